/*
 * Binds photo list items to rows inflated from the photolistview layout, showing a date text, a
 * comment and a resized photo drawable. Each row's detail button gets a listener tied to the row
 * position. A click flashes the photo id and opens the photo edit screen with that photo's ids.
 * The item list is held by reference, and getView rebinds every row in full.
 */
package com.lanranex.growingcamera;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

class photolistListviewAdaptor extends BaseAdapter {
	// **********************************************************************// 
	// **                    Listview Class                                 **//
	// **********************************************************************//
	private final ImageDownloader imageDownloader = new ImageDownloader();
	LayoutInflater mInflater;
	Context maincontext;
	MediaPlayer mp = new MediaPlayer();
	ArrayList<photolistListviewContentItem> ListviewContentItemlist;
	public photolistListviewAdaptor(Context context, ArrayList<photolistListviewContentItem> valListviewContentItemlist)
	{
		this.ListviewContentItemlist = valListviewContentItemlist;
		maincontext = context;
	    mInflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);	    
	}
	@Override
	public int getCount() {
		return this.ListviewContentItemlist.size();
	}
	@Override
	public Object getItem(int position) {
		return this.ListviewContentItemlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	private int selectedItem;
	class ViewHolder
	{
		TextView text;
		TextView text2;
		ImageView listviewphoto;
		ImageView btndetail;
		CheckBox chckview;
	}
	/**
	 * Only btndetail is handled; the position is captured when the row is bound, and getView
	 * replaces the listener on each bind so recycled rows point at their current item.
	 */
	class imageViewClickListener implements View.OnClickListener {
	    int position;
	    public imageViewClickListener(int position) {
	        this.position = position;
	    }
	    @Override
	    public void onClick(View v) {
	        switch (v.getId())
	        {
	        	case R.id.btndetail:
	        		// Concatenating with an empty string turns the int id into toast text, so
	        		// statesidx 15 shows "15".
	        		Toast.makeText(maincontext, ListviewContentItemlist.get(position).statesidx + "", Toast.LENGTH_LONG).show();
	        		Intent intent = new Intent(maincontext,GrowingcameraPhotoEditActivity.class);
	        		intent.putExtra("photoidx", ListviewContentItemlist.get(position).statesidx);
	        		intent.putExtra("growidx", ListviewContentItemlist.get(position).statesgrowidx);
	        		// Needed because maincontext may not be an Activity, and starting an activity
	        		// from such a context requires a new task.
	        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		maincontext.startActivity(intent);
	        		
				break;
			}
	        
	    	} 
	    
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		//get cell view
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.photolistview, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Views are looked up again on every bind, even when the holder comes from a recycled row.
		holder.text = (TextView) convertView.findViewById(R.id.TextView01);
		holder.text2 = (TextView) convertView.findViewById(R.id.TextView02);
		holder.btndetail = (ImageView) convertView.findViewById(R.id.btndetail);
		holder.listviewphoto = (ImageView) convertView.findViewById(R.id.listviewphoto);
		holder.btndetail.setOnClickListener(new imageViewClickListener(position));
		
		// A failure here is printed and the row is returned partly filled.
		try {
			holder.text.setText(ListviewContentItemlist.get(position).statesregdateymd);
			holder.text2.setText(ListviewContentItemlist.get(position).statescomment);
			holder.listviewphoto.setImageDrawable(ListviewContentItemlist.get(position).bmpResize);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	public void setSelectedItem(int value)
	{
		this.selectedItem = value;
	}
}
