/*
 * Feeds a Gallery widget one image cell per photo entry, reading each entry's bitmap from a list
 * held by reference, so callers call notifyDataSetChanged after changing that list.
 */
package com.lanranex.growingcamera;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class galleryadaptor extends BaseAdapter{
	private Context ctx;
	int imageBackground;
	ImageView imageView;
	ArrayList<GrowingcameraPreviewActivity.galleryphotoinfos> galleryphotoinfositemlist;
	public galleryadaptor(Context c, ArrayList<GrowingcameraPreviewActivity.galleryphotoinfos> valgalleryphotoinfositemlist)
	{
		
		ctx = c;
		TypedArray ta = c.obtainStyledAttributes(R.styleable.Gallery1);
		// Reads the first attribute of the Gallery1 styleable as a background resource, falling
		// back to 1 when the theme leaves it unset; the array is recycled right after.
		imageBackground=ta.getResourceId(0,1);
		ta.recycle();
		galleryphotoinfositemlist = valgalleryphotoinfositemlist;
	}
	@Override
	public int getCount() {
		return galleryphotoinfositemlist.size();
	}
	@Override
	public Object getItem(int position) {
		return galleryphotoinfositemlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Builds a fresh 136 by 102 cell on each call rather than reusing convertView, and FIT_XY
		// stretches the bitmap to fill it.
		ImageView iv = new ImageView(ctx);
		iv.setImageBitmap(galleryphotoinfositemlist.get(position).bitmap);				
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(new Gallery.LayoutParams(136, 102));		
		iv.setBackgroundResource(imageBackground);		
		return iv;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
