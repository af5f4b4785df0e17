/*
 * Launches the app under Robolectric from the manifest's launch intent, as the launcher would. It
 * then prints the started activity's title and its visible view tree. main runs this one test
 * through JUnitCore, so it works as a plain program that exits 0 on success and 1 on failure.
 */
package com.lanranex.growingcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start on Robolectric, its host: resolves the launcher activity from the manifest,
 * starts it as Android does and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowingcameraStart {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(GrowingcameraStart.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// the device has its storage mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		// The launcher class is loaded by the name in the intent, so whichever activity the
		// manifest names is started.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() carries the activity through create, start, resume and visible, as a real launch
		// does.
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		System.out.println("Started " + cls.getSimpleName() + ": \"" + activity.getTitle() + "\"");
		print(activity.getWindow().getDecorView(), "");
	}

	static void print(View view, String indent) {
		// Views that are invisible or gone are skipped, along with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = view.getClass().getSimpleName();
		// Only ids in the app's own resource package, with top byte 0x7f, get their names printed.
		// Framework ids and generated ids stay bare.
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			line += " #" + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		if (view instanceof AdapterView) {
			line += " (" + ((AdapterView<?>) view).getCount() + " items)";
		}
		System.out.println(indent + line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Each level of depth adds two spaces of indent.
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
