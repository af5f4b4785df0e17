/*
 * Binds a list of content items to rows inflated from the listview layout, each showing a part
 * label, a question text and a thumbnail drawable. Each row has three image buttons whose clicks
 * go to one listener type that finds the row's item by position. One button opens a choose screen,
 * one opens a single-view web page in a browser, and one opens a delete screen. The item list is
 * held by reference, so changes show after notifyDataSetChanged.
 */
package com.lanranex.growingcamera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

class khjlabkidscafeinformationListviewAdaptor extends BaseAdapter {
	// **********************************************************************// 
	// **                    Listview Class                                 **//
	// **********************************************************************//
	LayoutInflater mInflater;
	Context maincontext;
	MediaPlayer mp = new MediaPlayer();
	ArrayList<khjlabkidscafeinformationListviewContentItem> ListviewContentItemlist;
	public khjlabkidscafeinformationListviewAdaptor(Context context, ArrayList<khjlabkidscafeinformationListviewContentItem> valListviewContentItemlist)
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

	/**
	 * Created once per inflated row and stored as the row's tag; getView still looks up every
	 * child view on each bind, so the holder only carries the latest references.
	 */
	class ViewHolder
	{
		TextView text;
		TextView text2;
		ImageView imgbtnphotodel;
		ImageView imgthumb;
		ImageView listenlang;
		ImageView gophotoedit;
		CheckBox chckview;
	}
	/**
	 * Captures the row position at bind time; because getView attaches a new listener on every
	 * bind, a recycled row's buttons act on the item it currently shows. Ids other than the three
	 * handled do nothing.
	 */
	class imageViewClickListener implements View.OnClickListener {
	    int position;
	    public imageViewClickListener(int position) {
	        this.position = position;
	    }
	    @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	        case R.id.listenlang:
	        	Intent intent = new Intent(maincontext,GrowingcameraChooseActivity.class);
	        	intent.putExtra("growingidx", ListviewContentItemlist.get(position).statesidx);
	        	intent.putExtra("app_subject", ListviewContentItemlist.get(position).statequestion);
	        	// The context may not be an Activity, and starting an activity from a non-Activity
	        	// context needs FLAG_ACTIVITY_NEW_TASK.
	        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	maincontext.startActivity(intent);
	            break;
	        case R.id.gophotoedit:
	        	// Item ids go into the query string as-is; for growinguniid 42 and statesidx 7 the
	        	// query ends in growinguid=42&growingidx=7.
	        	Uri uri = Uri.parse( "http://www.photoapp.example/app/growingcamera/htmlsingleview.php?growinguid="+ListviewContentItemlist .get(position).growinguniid+"&growingidx="+ListviewContentItemlist.get(position).statesidx);
	    		Intent it = new Intent(Intent.ACTION_VIEW, uri); 
	    		// NO_HISTORY keeps the launched activity out of the back stack once the user
	    		// leaves it.
	    		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_HISTORY);
	    		maincontext.startActivity(it); 
	        	break;
	        	
	        case R.id.imgbtnphotodel:
	        	Intent intent2 = new Intent(maincontext,GrowingcameraPhotoDelActivity.class);
	        	intent2.putExtra("growingidx", ListviewContentItemlist.get(position).statesidx);
	        	intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_HISTORY);
	        	maincontext.startActivity(intent2);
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
			convertView = mInflater.inflate(R.layout.listview, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.text = (TextView) convertView.findViewById(R.id.TextView01);
		holder.text2 = (TextView) convertView.findViewById(R.id.TextView02);
		holder.listenlang = (ImageView) convertView.findViewById(R.id.listenlang);
		holder.listenlang.setOnClickListener(new imageViewClickListener(position));
		holder.gophotoedit = (ImageView) convertView.findViewById(R.id.gophotoedit);
		holder.gophotoedit.setOnClickListener(new imageViewClickListener(position));
		holder.imgbtnphotodel = (ImageView) convertView.findViewById(R.id.imgbtnphotodel);
		holder.imgbtnphotodel.setOnClickListener(new imageViewClickListener(position));
		holder.imgthumb = (ImageView) convertView.findViewById(R.id.imgthumb);
		
		
		// Any exception while binding is printed and swallowed, so the row is still returned with
		// whatever was set before the failure.
		try {
			// DateFormat.format accepts a Number as epoch milliseconds, so statequiztime 0 gives
			// "01 01, 1970" when the default time zone is UTC.
			SimpleDateFormat sdf = new SimpleDateFormat("MM dd, yyyy");
			String dateCustom = sdf.format(ListviewContentItemlist.get(position).statequiztime);
			holder.text.setText(ListviewContentItemlist.get(position).statepart );
			holder.text2.setText(ListviewContentItemlist.get(position).statequestion);
			
				System.out.println(ListviewContentItemlist.get(position).statepart);
				
				// MATRIX with the default identity matrix draws the drawable at its own size from
				// the top-left corner, without scaling it into the view.
				holder.imgthumb.setScaleType(ImageView.ScaleType.MATRIX);
				holder.imgthumb.setImageDrawable(ListviewContentItemlist.get(position).statebitmap);
			
					

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	/**
	 * Shows a share confirmation that the back key cannot dismiss because setCancelable is false;
	 * maincontext must be able to host a dialog window, such as an Activity.
	 */
	public void prepareAlertDialog() {
		/* build alert dialog */
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(maincontext);
		// Html.fromHtml turns the br tag into a line break in the message.
		alt_bld.setMessage(Html.fromHtml("Do you share this Ani? <br> ( Will Server Upload. )")).setCancelable(false)
			 .setPositiveButton("Yes, share this.", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				   
			   }
			 })
			 .setNegativeButton("Cancle.Not Make Gif", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
			    //  if user select "No", just cancel this dialog and continue with app
			    dialog.cancel();
			   }
			 });
		AlertDialog alert = alt_bld.create();
		/* Set the Alert Dialog Message */
		alert.setTitle("Make Ani Share Option.");
		alert.setIcon(R.drawable.alerticonshare);
		alert.show();
	}
	

}
