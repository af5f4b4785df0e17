/*
 * Drives the Capture and From library screens end to end, with the camera handing back real JPEGs.
 * Each test makes an item from the launcher, opens Capture and shoots through the shared helpers.
 * It then checks the history rows, the photo and thumbnail files in photoDir, and the screen's
 * widgets. PickedImages answers the picker's content query, so the library screen can turn a
 * picked image's URI into a file path.
 */
package com.lanranex.growingcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Jobs 4 and 5: Capture and From library. */
public class CaptureJobsTest extends GrowingcameraTestBase {

	/**
	 * Reads every item's history timestamps, oldest first. The tests use them for order and to
	 * name photo files as regdate.jpg and thumb_regdate.jpg.
	 */
	static List<Long> regdates() {
		List<Long> regdates = new ArrayList<>();
		try (Cursor c = db().rawQuery("select app_regdate from app_lanranex_growingcamera_history order by app_regdate", null)) {
			while (c.moveToNext()) {
				regdates.add(c.getLong(0));
			}
		}
		return regdates;
	}

	/**
	 * Builds one pointer per x,y pair, with ids 0, 1 and so on. touch(ACTION_MOVE, 100,100,
	 * 250,100) gives two pointers 150 px apart. For pointer-down and pointer-up actions the caller
	 * must shift the pointer index in.
	 */
	static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void captureSavesPhotosOverlaysTheChosenOneAndShowsAngles() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The orientation sensor is registered before Capture opens, so the screen has one to
		// listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		GrowingcameraPreviewActivity capture = openCapture(newItem(startApp(), "Bean", 0));
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// The expected labels are the first reading minus the latest: 10-15=-5, 20-18=2 and
		// 30-33=-3.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 10, 20, 30 }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 15, 18, 33 }).build());
		assertEquals("Z:-5", ((TextView) capture.findViewById(R.id.txtazimuth)).getText().toString());
		assertEquals("P:2", ((TextView) capture.findViewById(R.id.txtpitch)).getText().toString());
		assertEquals("R:-3", ((TextView) capture.findViewById(R.id.txtroll)).getText().toString());

		shoot(capture, "first");
		shoot(capture, "second");
		List<Long> regdates = regdates();
		assertEquals(2, regdates.size());
		Bitmap photo = BitmapFactory.decodeFile(new File(photoDir(), regdates.get(0) + ".jpg").getPath());
		// The camera delivers 640x480 landscape JPEGs, and the saved photo is expected upright at
		// 480 wide and 640 high.
		assertEquals(480, photo.getWidth());
		assertEquals(640, photo.getHeight());
		assertNotNull(BitmapFactory.decodeFile(new File(photoDir(), "thumb_" + regdates.get(0) + ".jpg").getPath()));
		// The stored angles are the latest raw reading, not the differences shown on screen.
		assertEquals(1, count("select count(*) from app_lanranex_growingcamera_history where app_comment='first' and app_azimuth=15 and app_pitch=18 and app_roll=33"));

		Gallery gallery = capture.findViewById(R.id.gallery1);
		assertEquals(2, gallery.getCount());
		((SeekBar) capture.findViewById(R.id.seekBar1)).setProgress(1);
		((SeekBar) capture.findViewById(R.id.seekBar1)).setProgress(0);
		// Moving the horizontal bar to 1 and back to 0 must leave the gallery on the first photo.
		assertEquals(0, gallery.getSelectedItemPosition());
		// Clicking a photo lays it over the preview at its full 640 px height.
		gallery.performItemClick(null, 0, 0);
		ImageView overlay = capture.findViewById(R.id.cameraoverlayimg);
		assertEquals(640, overlay.getDrawable().getIntrinsicHeight());
		View vertical = capture.findViewById(R.id.seekBar1vertical);
		// A touch at the top of the vertical bar makes the overlay fully opaque (255). A touch at
		// its bottom makes it fully clear (0).
		vertical.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 0));
		assertEquals(255, overlay.getImageAlpha());
		vertical.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, vertical.getHeight()));
		assertEquals(0, overlay.getImageAlpha());

		// A tap on the background asks the camera to autofocus.
		capture.findViewById(R.id.background).performClick();
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());

		ViewGroup content = capture.findViewById(android.R.id.content);
		// The content frame's second child is the drawing layer. A stroke from (50,50) to (100,50)
		// must leave paint at its middle, (75,50), in that layer's mBitmap.
		View drawing = content.getChildAt(1);
		drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
		drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 50));
		drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 50));
		Bitmap strokes = ReflectionHelpers.getField(drawing, "mBitmap");
		assertTrue(Color.alpha(strokes.getPixel(75, 50)) > 0);
	}

	@Test
	public void aPhotoTakenWithAnEarlierOneSelectedFallsBetweenItAndTheNext() {
		GrowingcameraPreviewActivity capture = openCapture(newItem(startApp(), "Ivy", 0));
		shoot(capture, "a");
		shoot(capture, "b");
		List<Long> before = regdates();
		// count returns the first column of the first row. Here it fetches b's timestamp and
		// checks that b is the later photo.
		assertTrue(count("select app_regdate from app_lanranex_growingcamera_history where app_comment='b'") == before.get(1));
		((Gallery) capture.findViewById(R.id.gallery1)).performItemClick(null, 0, 0);
		// With the first photo selected, the new shot takes the midpoint of that photo's timestamp
		// and the next one's: 1000 and 3000 give 2000.
		shoot(capture, "between");
		List<Long> after = regdates();
		assertEquals(before.get(0) + (before.get(1) - before.get(0)) / 2, (long) after.get(1));
		assertEquals(1, count("select count(*) from app_lanranex_growingcamera_history where app_comment='between' and app_regdate=" + after.get(1)));
		// The selection moves to the new photo, now at position 1.
		assertEquals(1, ((Gallery) capture.findViewById(R.id.gallery1)).getSelectedItemPosition());

		ImageView overlay = capture.findViewById(R.id.cameraoverlayimg);
		Drawable shown = overlay.getDrawable();
		// Once the file behind position 2 is deleted, clicking that photo leaves the overlay as it
		// was.
		new File(photoDir(), after.get(2) + ".jpg").delete();
		((Gallery) capture.findViewById(R.id.gallery1)).performItemClick(null, 2, 0);
		assertEquals(shown, overlay.getDrawable());
	}

	@Test
	public void captureGoesOnAfterAPauseAndAfterLeavingTheScreen() {
		GrowingcameraPreviewActivity capture = openCapture(newItem(startApp(), "Rose", 0));
		ActivityController<?> screen = screens.get(screens.size() - 1);
		// A pause and resume alone must leave the camera able to shoot.
		screen.pause().resume();
		shoot(capture, "after pause");
		SurfaceView surface = capture.findViewById(R.id.camerapreview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		screen.pause();
		// The callback list is copied first, so a callback that removes or adds itself during the
		// call cannot disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceDestroyed(holder);
		}
		// Returning to the screen replays what a device does: the surface is made again, then
		// given its 480x640 size.
		screen.stop().restart().start().resume();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(0, 480, 640);
		shoot(capture, "after return");
		assertEquals(2, count("select count(*) from app_lanranex_growingcamera_history where app_comment like 'after %'"));
	}

	@Test
	public void flashCyclesOnTorchOffAuto() {
		GrowingcameraPreviewActivity capture = openCapture(newItem(startApp(), "Fern", 0));
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		TextView flash = capture.findViewById(R.id.txtcamerafocus);
		String[] modes = { "on", "torch", "off", "auto" };
		// From the screen's starting mode, each click moves to the next one. The label and the
		// camera parameter must change together through on, torch, off and auto.
		for (String mode : modes) {
			flash.performClick();
			assertEquals("FLASH " + mode.toUpperCase(), flash.getText().toString());
			assertEquals(mode, camera.getParameters().getFlashMode());
		}
	}

	/** The device's image picker: answers the DATA column of a picked image's URI. */
	public static class PickedImages extends ContentProvider {
		/**
		 * Read on every query. Null yields a row whose DATA is null.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void fromLibraryLaysAPickedImageOverTheBaseAndSavesIt() throws Exception {
		GrowingcameraChooseActivity choose = newItem(startApp(), "Moss", 0);
		GrowingcameraPreviewActivity capture = openCapture(choose);
		shoot(capture, "a");
		shoot(capture, "b");
		// Takes any queued started intent off the queue, so the follow below reads the one the
		// library button starts.
		nextStarted();
		click(choose, R.id.btngofromlibrary);
		GrowingcameraFromLibraryActivity library = follow(GrowingcameraFromLibraryActivity.class);
		Gallery gallery = library.findViewById(R.id.gallery);
		assertEquals(2, gallery.getCount());
		((SeekBar) library.findViewById(R.id.seekBar1he)).setProgress(0);
		// Setting the bar to 0 selects the first photo and loads it as the base image.
		idle();
		assertEquals(0, gallery.getSelectedItemPosition());
		assertNotNull(((ImageView) library.findViewById(R.id.baseimageforcrop)).getDrawable());

		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			out.write(jpeg(200, 100, Color.BLUE));
		}
		Robolectric.setupContentProvider(PickedImages.class, "media");
		// Without a path the pick can't be resolved, so the overlay must stay empty.
		PickedImages.path = null;
		click(library, R.id.btnload);
		Intent chooser = nextStarted();
		shadowOf(library).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/6")));
		assertEquals(null, ((ImageView) library.findViewById(R.id.overlayimage)).getDrawable());
		PickedImages.path = picked.getPath();
		click(library, R.id.btnload);
		chooser = nextStarted();
		// The load button starts a chooser that wraps an ACTION_GET_CONTENT intent.
		Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		shadowOf(library).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ImageView overlay = library.findViewById(R.id.overlayimage);
		Drawable image = overlay.getDrawable();
		// The 200x100 picture is expected as a 320x640 overlay.
		assertEquals(320, image.getIntrinsicWidth());
		assertEquals(640, image.getIntrinsicHeight());

		// A one-finger drag from (10,10) to (40,30) moves the overlay's left and top margins by 30
		// and 20.
		overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
		overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40, 30));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) overlay.getLayoutParams();
		assertEquals(30, params.leftMargin);
		assertEquals(20, params.topMargin);
		overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// Two fingers 100 px apart spread to 150 apart. That 1.5 scale turns the 320 px width into
		// 480.
		overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 250, 100));
		assertEquals(480, overlay.getLayoutParams().width);
		// After the second finger lifts, dragging with the one that stays keeps the size.
		overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 250, 100));
		overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 100));
		overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 110, 100));
		assertEquals(480, overlay.getLayoutParams().width);

		// Rotating swaps the overlay's sides, so its width becomes 640.
		click(library, R.id.btnrotate);
		assertEquals(640, overlay.getDrawable().getIntrinsicWidth());

		// Confirming the save with the first photo selected stores a third photo, second by
		// timestamp, with its full image and thumbnail.
		click(library, R.id.btnsave);
		press(DialogInterface.BUTTON_POSITIVE);
		List<Long> regdates = regdates();
		assertEquals(3, regdates.size());
		assertNotNull(BitmapFactory.decodeFile(new File(photoDir(), regdates.get(1) + ".jpg").getPath()));
		assertNotNull(BitmapFactory.decodeFile(new File(photoDir(), "thumb_" + regdates.get(1) + ".jpg").getPath()));
		assertEquals(3, gallery.getCount());

		// The share button starts a chooser around ACTION_SEND for the saved photo. After that
		// photo's file is deleted, the button shows an error toast instead.
		click(library, R.id.btnreset);
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		new File(photoDir(), regdates.get(1) + ".jpg").delete();
		click(library, R.id.btnreset);
		assertEquals("Sorry.somthing Errors.", ShadowToast.getTextOfLatestToast());
	}
}
