// Stand-in for the ad SDK's activity, which is not to be had here: it shows no ad.
package com.mocoplex.adlib;

import android.app.Activity;

public class AdlibActivity extends Activity {
	/** The ad SDK would put its banner into this container; the stand-in leaves it empty. */
	public void setAdsContainer(int containerId) {
	}
}
