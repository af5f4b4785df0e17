/*
 * Builds a kakaolink sendurl URI from a message, a URL and the app's details, and wraps it in an
 * ACTION_SEND intent. Callers ask isAvailable before starting getIntent().
 */
package com.lanranex.growingcamera;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The intent by which the KakaoTalk app sends a link message.
 */
public class KakaoLink {
	private final Context context;
	private final Intent intent;

	public KakaoLink(Context context, String url, String appId, String appVer, String msg,
			String appName, String encoding) throws UnsupportedEncodingException {
		this.context = context;
		// Each value is URL-encoded in the given charset, and an unknown charset name throws
		// UnsupportedEncodingException. apiver and type are fixed.
		String data = "kakaolink://sendurl?msg=" + URLEncoder.encode(msg, encoding)
				+ "&url=" + URLEncoder.encode(url, encoding)
				+ "&appid=" + URLEncoder.encode(appId, encoding)
				+ "&appver=" + URLEncoder.encode(appVer, encoding)
				+ "&appname=" + URLEncoder.encode(appName, encoding)
				+ "&apiver=2.0&type=link";
		intent = new Intent(Intent.ACTION_SEND, Uri.parse(data));
	}

	/** True when an installed app (KakaoTalk) takes the link intent. */
	public boolean isAvailable() {
		// MATCH_DEFAULT_ONLY counts only activities that accept default-category intents, as
		// startActivity needs.
		return !context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public Intent getIntent() {
		return intent;
	}
}
