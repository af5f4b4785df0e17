/*
 * Holds one row's data for khjlabkidscafeinformationListviewAdaptor as package-private fields that
 * are set once in the constructor and then read directly by that adaptor.
 */
package com.lanranex.growingcamera;

import android.graphics.drawable.BitmapDrawable;

public class khjlabkidscafeinformationListviewContentItem {	
	
	int statesidx;
	String statepart;
	String statequestion;
	String statekorean;
	String statebalum;
	int statequiztype;
	String statequizanswer;
	int statequizcorrect;
	long statequiztime;
	String statequizlevel;
	BitmapDrawable statebitmap;
	boolean statechecked;
	long growinguniid;
	/**
	 * Takes growinguniid first, ahead of statesidx, which differs from the field order; of these
	 * values the adaptor reads only growinguniid, statesidx, statepart, statequestion,
	 * statequiztime and statebitmap.
	 */
	public khjlabkidscafeinformationListviewContentItem(long valgrowinguniid,int valstatesidx, String valstatepart, String valstatequestion, String valstatekorean, String valstatebalum,
			int valstatequiztype, String valstatequizanswer, int valstatequizcorrect, long valstatequiztime, String valstatequizlevel, boolean valstatechecked,BitmapDrawable valstatebitmap)
	{
		this.growinguniid = valgrowinguniid;
		this.statesidx = valstatesidx;
		this.statepart = valstatepart;
		this.statequestion = valstatequestion;
		this.statekorean = valstatekorean;
		this.statebalum = valstatebalum;
		this.statequiztype = valstatequiztype;
		this.statequizanswer = valstatequizanswer;
		this.statequizcorrect = valstatequizcorrect;
		this.statequiztime = valstatequiztime;
		this.statequizlevel = valstatequizlevel;
		this.statechecked = valstatechecked;
		this.statebitmap = valstatebitmap;
	}
}
