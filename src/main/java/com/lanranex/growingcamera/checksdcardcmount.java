/*
 * Maps the current external-storage state to a yes/no answer for callers that want to use the
 * card. Unless the card is plainly mounted, it tells the user why through a long toast. Construct
 * it with a context first, because every toast is built from that stored context.
 */
package com.lanranex.growingcamera;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

public class checksdcardcmount {
	/**
	 * Used only to build toasts, so it must be able to show them at the time checksdcardboolean
	 * runs.
	 */
	private Context context;

	public checksdcardcmount(Context contextsource)
	{
		context = contextsource;
	}
	/**
	 * Returns true for mounted, checking and read-only; the last two still show a toast. All other
	 * states return false.
	 */
	public boolean checksdcardboolean() {
		// Starts true so that the checking and read-only branches, which assign nothing, end with
		// a true result.
		boolean cardstate = true;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_BAD_REMOVAL.equals(state)) {
			Toast.makeText(context, "Memory Card was removed before it was unmounted", Toast.LENGTH_LONG).show();
			cardstate = false;
		} else if (Environment.MEDIA_CHECKING.equals(state)) {
			Toast.makeText(context, "Memory Card is present and being disk-checked", Toast.LENGTH_LONG).show();
		} else if (Environment.MEDIA_MOUNTED.equals(state)) {
			cardstate = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			Toast.makeText(context, "Memory Card is present and mounted with readonly access", Toast.LENGTH_LONG).show();
		} else if (Environment.MEDIA_NOFS.equals(state)) {
			Toast.makeText(context, "Memory Card is present but is blank or using unsupported file system", Toast.LENGTH_LONG).show();
			cardstate = false;
		} else if (Environment.MEDIA_REMOVED.equals(state)) {
			Toast.makeText(context, "Memory Card is not present", Toast.LENGTH_LONG).show();
			cardstate = false;
		} else if (Environment.MEDIA_SHARED.equals(state)) {
			Toast.makeText(context, "Memory Card is present but shared via USB mass storage", Toast.LENGTH_LONG).show();
			cardstate = false;
		} else if (Environment.MEDIA_UNMOUNTABLE.equals(state)) {
			Toast.makeText(context, "Memory Card is present but cannot be mounted", Toast.LENGTH_LONG).show();
			cardstate = false;
		} else if (Environment.MEDIA_UNMOUNTED.equals(state)) {
			Toast.makeText(context, "Memory Card is present but not mounted", Toast.LENGTH_LONG).show();
			cardstate = false;
		} else {
			Toast.makeText(context, "Memory Card is not available", Toast.LENGTH_LONG).show();
			cardstate = false;
		}
		return cardstate;
	}
}
