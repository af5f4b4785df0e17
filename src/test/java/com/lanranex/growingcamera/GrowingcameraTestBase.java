/*
 * Base for the app's Robolectric tests, with the camera and clock overrides installed. The helpers
 * act as a user would. open builds and records a screen, and follow opens whichever activity the
 * app started last. click, dialog and press act on views and alert dialogs, then run the main
 * looper so posted work finishes. newItem, openCapture and shoot chain these into the common
 * paths, while db and count read the app's database directly.
 */
package com.lanranex.growingcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user would, from its launcher, on Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceCamera.class, DeviceClock.class })
public abstract class GrowingcameraTestBase {

	@Before
	public void mountStorage() {
		// Every test starts with storage mounted; a test that needs another state sets it
		// afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	// Static so the static helpers can record the screens they open; it is emptied after every
	// test.
	static final List<ActivityController<?>> screens = new ArrayList<>();

	/** Closes the screens that the test opened, as leaving the app would. */
	@After
	public void closeScreens() {
		for (ActivityController<?> screen : screens) {
			// Takes each screen through pause, stop and destroy, so its teardown callbacks run
			// before the next test.
			screen.pause().stop().destroy();
		}
		screens.clear();
	}

	static <A extends Activity> A open(Class<A> cls, Intent intent) {
		ActivityController<A> screen = Robolectric.buildActivity(cls, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the launcher activity that the manifest names. */
	static GrowingcameraMylistActivity startApp() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Fails at once if the manifest's launcher is not My list.
		assertEquals(GrowingcameraMylistActivity.class.getName(), launch.getComponent().getClassName());
		return open(GrowingcameraMylistActivity.class, launch);
	}

	static Intent nextStarted() {
		// Idles first so that startActivity calls posted to the looper are recorded. Each read
		// also takes that intent off the queue.
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity that the app asked for last, which must be of the given class. */
	static <A extends Activity> A follow(Class<A> cls) {
		Intent intent = nextStarted();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		A activity = open(cls, intent);
		// Lets work the new screen posted during setup run before the test touches it.
		idle();
		return activity;
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static AlertDialog dialog() {
		idle();
		// Idles first so a dialog posted by the last click is showing before the latest one is
		// fetched.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	/** Through New: makes an item and returns the Choose screen it opens. */
	static GrowingcameraChooseActivity newItem(GrowingcameraMylistActivity mylist, String title, int category) {
		click(mylist, R.id.btngonew);
		GrowingcameraNewActivity form = follow(GrowingcameraNewActivity.class);
		((EditText) form.findViewById(R.id.txtTitle)).setText(title);
		((android.widget.Spinner) form.findViewById(R.id.spinner1)).setSelection(category);
		// Lets the spinner's selection listener run before the form is submitted.
		idle();
		click(form, R.id.btngopreview);
		return follow(GrowingcameraChooseActivity.class);
	}

	/** Opens Capture from Choose with the camera's surface made, as the device would. */
	static GrowingcameraPreviewActivity openCapture(GrowingcameraChooseActivity choose) {
		click(choose, R.id.btngocapture);
		GrowingcameraPreviewActivity capture = follow(GrowingcameraPreviewActivity.class);
		SurfaceView surface = capture.findViewById(R.id.camerapreview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// The preview surface is never made on its own, so the screen's own callbacks are called
		// by hand. A 480x640 size change follows, as a portrait device would report.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(0, 480, 640);
		return capture;
	}

	/** Presses the shutter and stores the photo with the given comment. */
	static void shoot(GrowingcameraPreviewActivity capture, String comment) {
		// Moves the paused clock ten seconds ahead, so each shot comes later than the last and
		// delayed work has already run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		click(capture, R.id.imgcapturecamera);
		AlertDialog ask = dialog();
		((EditText) shadowOf(ask).getView()).setText(comment);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	static File photoDir() {
		return new File(Environment.getExternalStorageDirectory(), "growingcamera");
	}

	static byte[] jpeg(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A single-color JPEG at quality 90 that BitmapFactory can decode.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	static SQLiteDatabase db() {
		// Builds a new helper on every call. It opens the same database file the app writes.
		return new DataBaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
	}

	static long count(String sql) {
		try (Cursor c = db().rawQuery(sql, null)) {
			// Returns the first column of the first row, so it also reads a single stored value,
			// not only a count.
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	static View row(ListView list, int position) {
		idle();
		// A ListView makes row views only once it is laid out. The 320x2000 layout leaves room for
		// every row these tests make, and the position is made relative to the first visible row.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 2000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
