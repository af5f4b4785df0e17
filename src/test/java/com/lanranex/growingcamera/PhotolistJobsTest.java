package com.lanranex.growingcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import photoserver.PhotoServer;

/** Jobs 6, 7 and 9: Photo list, Photo edit and an item's web page on the photo server. */
public class PhotolistJobsTest extends GrowingcameraTestBase {
	HttpServer server;

	@Before
	public void startPhotoServer() throws Exception {
		server = PhotoServer.start(80);
	}

	@After
	public void stopPhotoServer() {
		server.stop(0);
	}

	/** An item with three photos through Capture; returns its photo list. */
	static GrowingcameraPhotolistActivity itemWithPhotos(String... comments) {
		GrowingcameraChooseActivity choose = newItem(startApp(), "Lily", 0);
		GrowingcameraPreviewActivity capture = openCapture(choose);
		for (String comment : comments) {
			shoot(capture, comment);
		}
		click(choose, R.id.btngokakao);
		return follow(GrowingcameraPhotolistActivity.class);
	}

	/** Waits for the progress dialog of a background job to close. */
	static void awaitProgress() throws InterruptedException {
		Dialog progress = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 600 && progress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
	}

	/** A GIF frame's delay in hundredths of a second, as its graphic control extension gives it. */
	static String delay(ImageReader reader, int frame) throws Exception {
		IIOMetadataNode control = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(frame)
				.getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension").item(0);
		return control.getAttribute("delayTime");
	}

	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static long uid() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getLong("growinguniid", 0);
	}

	@Test
	public void photoListShowsRowsStepsThroughAndOpensPhotoEdit() throws Exception {
		GrowingcameraPhotolistActivity photos = itemWithPhotos("one", "two", "three");
		ListView list = photos.findViewById(R.id.historylistView1);
		assertEquals(3, list.getCount());
		View row = row(list, 1);
		assertEquals("two", ((TextView) row.findViewById(R.id.TextView02)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.listviewphoto)).getDrawable());
		SeekBar steps = photos.findViewById(R.id.seekBar1);
		for (int i = 0; i < 50 && steps.getProgress() == 0; i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(steps.getProgress() > 0);
		ImageView preview = photos.findViewById(R.id.photopreview);
		assertNotNull(preview.getDrawable());

		row.findViewById(R.id.btndetail).performClick();
		Intent edit = nextStarted();
		assertEquals(GrowingcameraPhotoEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(2, edit.getIntExtra("photoidx", 0));
		assertEquals(1, edit.getIntExtra("growidx", 0));
	}

	@Test
	public void makeAniWritesTheGifAndShareUploadsIt() throws Exception {
		GrowingcameraPhotolistActivity photos = itemWithPhotos("one", "two", "three");
		click(photos, R.id.btnShareAni);
		assertEquals("Please [Make Gif] First.", ShadowToast.getTextOfLatestToast());

		File away = new File(photoDir().getPath() + ".away");
		photoDir().renameTo(away);
		click(photos, R.id.btnMakeAni);
		press(DialogInterface.BUTTON_NEUTRAL);
		awaitProgress();
		assertEquals("Sorry.somthing Errors.", ShadowToast.getTextOfLatestToast());
		away.renameTo(photoDir());

		click(photos, R.id.btnMakeAni);
		press(DialogInterface.BUTTON_NEUTRAL);
		awaitProgress();
		File gif = new File(photoDir(), "growingphoto_1_" + uid() + ".gif");
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
			reader.setInput(in);
			assertEquals(3, reader.getNumImages(true));
			assertEquals("100", delay(reader, 2));
		}
		assertEquals(0, count("select app_quizcorrect from app_lanranex_growingcamera where _id=1"));

		click(photos, R.id.btnMakeAni);
		press(DialogInterface.BUTTON_POSITIVE);
		awaitProgress();
		assertEquals(1, count("select app_quizcorrect from app_lanranex_growingcamera where _id=1"));

		click(photos, R.id.btnShareAni);
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("growinguid=" + uid() + "&growingidx=1"));
	}

	@Test
	public void gifFramesTakeTheFirstFramesSizeAndTheirDelays() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		encoder.start(out);
		encoder.setRepeat(0);
		encoder.setDelay(1000);
		Bitmap first = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		first.eraseColor(Color.RED);
		assertTrue(encoder.addFrame(first));
		encoder.setDelay(3000);
		Bitmap other = Bitmap.createBitmap(20, 50, Bitmap.Config.ARGB_8888);
		other.eraseColor(Color.BLUE);
		assertTrue(encoder.addFrame(other));
		assertFalse(encoder.addFrame(null));
		encoder.finish();
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(out.toByteArray())));
		assertEquals(2, reader.getNumImages(true));
		java.awt.image.BufferedImage second = reader.read(1);
		assertEquals(40, second.getWidth());
		assertEquals(30, second.getHeight());
		assertEquals(0x0000FF, second.getRGB(20, 15) & 0xFFFFFF);
		String[] delays = { "100", "300" };
		for (int i = 0; i < 2; i++) {
			assertEquals(delays[i], delay(reader, i));
		}
	}

	@Test
	public void makeHtmlUploadsThePhotosSendsTheLinkAndTheServerShowsThePage() throws Exception {
		ResolveInfo kakao = new ResolveInfo();
		kakao.activityInfo = new ActivityInfo();
		kakao.activityInfo.packageName = "com.kakao.talk";
		kakao.activityInfo.name = "com.kakao.talk.Link";
		GrowingcameraPhotolistActivity photos = itemWithPhotos("one", "two");
		Intent link = new KakaoLink(photos, "http://photo-server.example/app/growingcamera/htmlsingleview.php?growinguid="
				+ uid() + "&growingidx=1", "com.kakao.android.image", "2.0", "Lily.", "[ANI CAMERA]", "UTF-8").getIntent();
		assertTrue(link.getDataString().startsWith("kakaolink://sendurl?msg=Lily.&url=http%3A%2F%2Fphoto-server.example"));
		String page = "http://www.photoapp.example/app/growingcamera/htmlsingleview.php?growinguid=" + uid() + "&growingidx=1";
		assertTrue(fetch(page).contains("No photos"));

		click(photos, R.id.btnKakaoTalk);
		assertEquals(null, nextStarted());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(link, kakao);

		click(photos, R.id.btnMakeHtml);
		press(DialogInterface.BUTTON_NEUTRAL);
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(page.replace("www.photoapp", "photo-server"), view.getDataString());

		File first = photoDir().listFiles((d, n) -> !n.startsWith("thumb_"))[0];
		File kept = new File(first.getPath() + ".bak");
		first.renameTo(kept);
		click(photos, R.id.btnMakeHtml);
		press(DialogInterface.BUTTON_POSITIVE);
		awaitProgress();
		assertEquals("Sorry.somthing Errors.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStarted());
		kept.renameTo(first);

		click(photos, R.id.btnMakeHtml);
		press(DialogInterface.BUTTON_POSITIVE);
		awaitProgress();
		assertEquals(link.getDataString(), nextStarted().getDataString());
		String html = fetch(page);
		assertEquals(2, html.split("<img src=\"data:image/jpeg;base64,").length - 1);
		assertTrue(html.indexOf("<p>one</p>") < html.indexOf("<p>two</p>"));
		assertTrue(html.contains("<h1>Lily</h1>"));

		click(photos, R.id.btnMakeHtml);
		assertEquals(link.getDataString(), nextStarted().getDataString());
		click(photos, R.id.btnKakaoTalk);
		assertEquals(link.getDataString(), nextStarted().getDataString());
	}

	static GrowingcameraPhotoEditActivity edit(int photoidx) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrowingcameraPhotoEditActivity.class);
		intent.putExtra("photoidx", photoidx);
		intent.putExtra("growidx", 1);
		return open(GrowingcameraPhotoEditActivity.class, intent);
	}

	@Test
	public void photoEditShowsStepsSharesAndDeletes() throws Exception {
		GrowingcameraPhotolistActivity photos = itemWithPhotos("one", "two", "three");
		row(photos.findViewById(R.id.historylistView1), 1).findViewById(R.id.btndetail).performClick();
		GrowingcameraPhotoEditActivity edit = follow(GrowingcameraPhotoEditActivity.class);
		assertEquals("two", ((TextView) edit.findViewById(R.id.textView1)).getText().toString());
		assertTrue(((TextView) edit.findViewById(R.id.textView2)).getText().toString().startsWith("2/3  "));
		ViewGroup content = edit.findViewById(android.R.id.content);
		ImageView zoom = (ImageView) content.getChildAt(1);
		assertNotNull(zoom.getDrawable());
		zoom.dispatchTouchEvent(CaptureJobsTest.touch(android.view.MotionEvent.ACTION_DOWN, 10, 10));
		zoom.dispatchTouchEvent(CaptureJobsTest.touch(android.view.MotionEvent.ACTION_MOVE, 30, 10));
		Matrix moved = new Matrix();
		moved.setTranslate(20, 0);
		assertEquals(moved, zoom.getImageMatrix());

		edit.findViewById(R.id.imagebtnNextPhoto).performClick();
		assertEquals(3, nextStarted().getIntExtra("photoidx", 0));
		edit.findViewById(R.id.imagebtnPrevPhoto).performClick();
		assertEquals(1, nextStarted().getIntExtra("photoidx", 0));
		click(edit, R.id.button1);
		assertEquals(Intent.ACTION_SEND, ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		click(edit, R.id.button2);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, count("select count(*) from app_lanranex_growingcamera_history"));
		click(edit, R.id.button2);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, count("select count(*) from app_lanranex_growingcamera_history where _id=2"));
		assertEquals(1, nextStarted().getIntExtra("photoidx", 0));
		assertEquals(2, new File(photoDir().getPath()).list((d, n) -> !n.startsWith("thumb_")).length);
	}

	@Test
	public void photoEditHidesMissingNeighboursAndDeletesToTheNextOrTheList() throws Exception {
		itemWithPhotos("one", "two");
		GrowingcameraPhotoEditActivity first = edit(1);
		assertEquals(View.GONE, first.findViewById(R.id.imagebtnPrevPhoto).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.imagebtnNextPhoto).getVisibility());
		assertEquals(View.GONE, edit(2).findViewById(R.id.imagebtnNextPhoto).getVisibility());
		click(first, R.id.button2);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, nextStarted().getIntExtra("photoidx", 0));

		GrowingcameraPhotoEditActivity last = edit(2);
		assertTrue(((TextView) last.findViewById(R.id.textView2)).getText().toString().startsWith("1/1  "));
		for (File photo : photoDir().listFiles()) {
			if (!photo.getName().startsWith("thumb_")) {
				Files.copy(photo.toPath(), new File(photo.getPath() + ".bak").toPath());
				photo.delete();
			}
		}
		click(last, R.id.button1);
		assertEquals("Sorry.somthing Errors.", ShadowToast.getTextOfLatestToast());
		for (File backup : photoDir().listFiles((d, n) -> n.endsWith(".bak"))) {
			backup.renameTo(new File(backup.getPath().replace(".bak", "")));
		}
		click(last, R.id.button2);
		press(DialogInterface.BUTTON_POSITIVE);
		Intent list = nextStarted();
		assertEquals(GrowingcameraPhotolistActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(1, list.getIntExtra("growingidx", 0));
	}
}
