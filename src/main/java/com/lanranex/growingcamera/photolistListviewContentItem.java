/*
 * Holds one photo row's ids, registration time, preformatted date text, comment and resized
 * drawable for photolistListviewAdaptor, which shows the date text rather than the raw time.
 */
package com.lanranex.growingcamera;

import android.graphics.drawable.BitmapDrawable;

public class photolistListviewContentItem {	
	
	int statesidx;
	int statesgrowidx;
	long statesregdate;
	String statesregdateymd;
	String statescomment;
	BitmapDrawable bmpResize;
	public photolistListviewContentItem(int valstatesidx, int valstatesgrowidx ,long appRegdate, String appRegdateymd, String valstatecomment, BitmapDrawable valbmpResize)
	{
		this.statesidx = valstatesidx;
		this.statesregdate = appRegdate;
		this.statesregdateymd = appRegdateymd;
		this.statescomment = valstatecomment;
		this.statesgrowidx = valstatesgrowidx;
		this.bmpResize = valbmpResize;
	}
}
