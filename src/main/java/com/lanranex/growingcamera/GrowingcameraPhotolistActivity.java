/*
 * Shows the photo history of one growing item, chosen by the growingidx extra, as a thumbnail
 * list, a seek bar and a large preview that a background ticker moves forward once a second.
 * onResume loads the item and its history rows, ordered by registration date, into
 * ListviewContents. The list adapter, the slideshow, GIF encoding and the HTML upload all read
 * that list by position. The GIF path encodes every thumbnail into one animated file on external
 * storage and can post it to the server. The HTML path posts each full-size photo, then marks the
 * page as made in preferences and sends a KakaoLink message; both paths run on plain threads
 * behind a progress dialog that is dismissed back on the UI thread.
 */
package com.lanranex.growingcamera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.mocoplex.adlib.AdlibActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Extends AdlibActivity, so the layout must contain the R.id.ads container handed to
 * setAdsContainer in onCreate.
 */
public class GrowingcameraPhotolistActivity extends AdlibActivity {
	static final Charset kakaoLinkCharset = Charset.forName("UTF-8");
	static final String kakaoLinkEncoding = kakaoLinkCharset.name();
	private String type = "";
	private String apiVer = "2.0";
	private String appId;
	private String appName = "";
	private String version;
	private String url;
	private String encoding;
	private String msg;
	private Uri data;
	private Intent intent;
	private Context context;
	private ArrayList<Map<String, String>> arrMetaInfo = null;
	Bitmap bitmaporiginal = null;
	Bitmap resizedbitmap = null;
	ImageView img;
	Thread currentThread = null;

	AlertDialog.Builder alt_bld;
	MediaPlayer mp = new MediaPlayer();

	String app_subject;
	/**
	 * Public and static, and replaced with a fresh list on every onResume; the adapter built in
	 * that same onResume wraps the new list.
	 */
	public static ArrayList<photolistListviewContentItem> ListviewContents;
	ArrayList picBitmapIDList;

	BitmapDrawable bmpResize;
	AnimationDrawable frameAnimation;
	SQLiteDatabase db, dbwrite;
	ContentValues cv, cv2;
	/**
	 * app_regdate ends up holding the registration date of the last history row read in onResume,
	 * which is the newest one because of the ordering; sendkakaotalk builds its thumbnail name
	 * from it.
	 */
	long app_regdate, growinguniid;
	private ListView l2;
	photolistListviewAdaptor gadop;
	/**
	 * theTotal is the history row count from the last onResume. Every loop and modulo over the
	 * photos depends on it, so it must match the size of ListviewContents.
	 */
	int growingidx, theTotal;
	String app_part, grow_part, grow_serverdbidx, lastgrowingidx;
	Long grow_regdate;
	SharedPreferences defaultSharedPref;
	Calendar c;
	int year, month, day;
	SimpleDateFormat format;
	String myDate;
	Boolean trueorfalse;
	List<String> appidx = new ArrayList<String>();
	List<String> appsubpart = new ArrayList<String>();
	List<String> appsubpartkorean = new ArrayList<String>();
	List<String> appsubpartbalum = new ArrayList<String>();
	List<String> appsubquizcorrect = new ArrayList<String>();

	public String[] kidscafeapp_idx = new String[] {};
	public String[] kidscafeapp_subpart = new String[] {};
	public String[] kidscafeapp_subpartkorean = new String[] {};
	public String[] kidscafeapp_subpartbalum = new String[] {};
	public String[] kidscafeapp_quizcorrect = new String[] {};
	public String searhword;
	SeekBar cameraoverlayseekbar;
	/**
	 * Gate read by DeviceThread on every tick. Touching the seek bar clears it, which pauses the
	 * slideshow, and the play button sets it again.
	 */
	boolean shouldRun = true;
	/**
	 * Created in onResume on the main thread, so its messages are handled on the UI thread where
	 * RequestService may touch views.
	 */
	Handler mHandler;

	private DataBaseHelper myDbHelper = null;

	/**
	 * Opens the database and reads the item's part and question. The starting intent must carry
	 * the int extra growingidx, or the getExtras call fails.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photolist);
		setAdsContainer(R.id.ads);
		myDbHelper = new DataBaseHelper(this);
		// createDataBase must finish before either database handle is opened; a failure here ends
		// the activity with an Error instead of running without data.
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		db = myDbHelper.getReadableDatabase();
		dbwrite = myDbHelper.getWritableDatabase();
		defaultSharedPref = PreferenceManager
				.getDefaultSharedPreferences(GrowingcameraPhotolistActivity.this);
		// Falls back to the current time in milliseconds when the preference is absent; the value
		// becomes part of the GIF file name and of the web page URL.
		growinguniid = defaultSharedPref.getLong("growinguniid",
				System.currentTimeMillis());
		Intent intent = getIntent();
		growingidx = intent.getExtras().getInt("growingidx");
		Cursor cr = db
				.rawQuery(
						"select app_part,app_question from app_lanranex_growingcamera where _id="
								+ growingidx, null);
		// _id selects at most one row, so the loop keeps that row's values; if none matches,
		// app_part and app_subject stay null.
		while (cr.moveToNext()) {
			app_part = cr.getString(0);
			app_subject = cr.getString(1);
		}
		cr.close();
		Log.e("app_part", app_part + "");
		Button btnMakeAniClick = (Button) findViewById(R.id.btnMakeAni);
		Button btnMakeHtmlClick = (Button) findViewById(R.id.btnMakeHtml);
		Button btnShareAniClick = (Button) findViewById(R.id.btnShareAni);
		Button btnPlayAniClick = (Button) findViewById(R.id.btnPlayAni);
		Button btnKakaoTalkClick = (Button) findViewById(R.id.btnKakaoTalk);

		// One listener serves all five buttons and branches on the view id.
		View.OnClickListener buttonClick = new View.OnClickListener() {
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.btnMakeAni:
					alt_bld = new AlertDialog.Builder(
							GrowingcameraPhotolistActivity.this);
					// Positive means make and upload, neutral means make without uploading; the
					// boolean passed to makeanigifprogress carries that choice.
					alt_bld.setMessage(
							Html.fromHtml(getString(R.string.photolistgifmessage)))
							.setCancelable(false)
							.setPositiveButton(
									getString(R.string.photolistgifmakeshare),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											makeanigifprogress(true);

										}
									})
							.setNeutralButton(
									getString(R.string.photolistgifmakeprivate),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											makeanigifprogress(false);
											dialog.cancel();
										}
									})
							.setNegativeButton(
									getString(R.string.photolistgifcancle),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = alt_bld.create();
					alert.setTitle("Make Ani Share Option.");
					alert.setIcon(R.drawable.alerticonshare);
					alert.show();
					break;
				// Sharing works only from the GIF file that makeanigifprogress writes under the
				// same growingidx and growinguniid name, so the button shows a toast until that
				// file exists.
				case R.id.btnShareAni: {
					String checkfile = "file:///mnt/sdcard/growingcamera/growingphoto_"
							+ growingidx + "_" + growinguniid + ".gif"; // 성공적으로
																		// Gif
																		// 만들고
																		// 켰을때만
																		// 보고
																		// Share할수
																		// 있게..
					File file = new File(
							(Environment.getExternalStorageDirectory()
									.toString())
									+ "/growingcamera"
									+ "/growingphoto_"
									+ growingidx + "_" + growinguniid + ".gif");

					
					  if (file.exists() == true) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM,
                                Uri.fromFile(file));
                        share.putExtra(Intent.EXTRA_SUBJECT, "Ani Camera");
                        // The text extra carries the web page link, while the stream extra carries
                        // the GIF file itself.
                        share.putExtra(
                                Intent.EXTRA_TEXT,
                                "http://photo-server.example/app/growingcamera/htmlsingleview.php?growinguid="
                                        + growinguniid + "&growingidx="
                                        + growingidx);
						
						Log.e("filename", checkfile + "");
						startActivity(Intent.createChooser(share, "Share Image"));

					} else {
						Toast.makeText(getApplicationContext(),
								"Please [Make Gif] First.", Toast.LENGTH_SHORT)
								.show();
					}

				}
					break;

				case R.id.btnMakeHtml:
					defaultSharedPref = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					// The flag defaults to 1, so an item never built as a page shows the make/view
					// dialog. htmlmakeprogress stores 0 after a fully successful upload, and after
					// that this button sends the link directly.
					int changed = defaultSharedPref.getInt("anicamerachange"
							+ growingidx, 1);
					if (changed > 0) {
						alt_bld = new AlertDialog.Builder(
								GrowingcameraPhotolistActivity.this);
						alt_bld.setMessage(
								Html.fromHtml(getString(R.string.photolisthtmlmessage)))
								.setCancelable(false)
								.setPositiveButton(
										getString(R.string.photolisthtmlmake),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												htmlmakeprogress();
											}
										})
								.setNeutralButton(
										getString(R.string.photolisthtmlview),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												htmlviewprogress();
												dialog.cancel();
											}
										})
								.setNegativeButton(
										getString(R.string.photolisthtmlcancle),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						AlertDialog shareAlert = alt_bld.create();
						shareAlert.setTitle("Make Ani Share Option.");
						shareAlert.setIcon(R.drawable.alerticonshare);
						shareAlert.show();
					} else {
						sendkakaotalk();
					}
					break;

				case R.id.btnKakaoTalk:
					sendkakaotalk();
					break;

				// Only resumes the slideshow ticks; it falls through to default and does nothing
				// else. The position continues from theTotalLoop, which a seek bar touch resets to
				// 0.
				case R.id.btnPlayAni:
					shouldRun = true;
				default:
					break;
				}
			}
		};
		btnMakeAniClick.setOnClickListener(buttonClick);
		btnMakeHtmlClick.setOnClickListener(buttonClick);
		btnShareAniClick.setOnClickListener(buttonClick);
		btnPlayAniClick.setOnClickListener(buttonClick);
		btnKakaoTalkClick.setOnClickListener(buttonClick);

		// Both views are looked up after the listeners are set, so they exist before onResume,
		// which always runs after onCreate and uses them.
		cameraoverlayseekbar = (SeekBar) findViewById(R.id.seekBar1);
		img = (ImageView) findViewById(R.id.photopreview);

	}

	/**
	 * progress is a position in the adapter, 0 to theTotal - 1. The method moves the list to that
	 * row, highlights it and shows its thumbnail at 300 dp in the preview.
	 */
	public void changePreviewImage(int progress) {
		File f;
		FileInputStream is;

		photolistListviewContentItem pis = (photolistListviewContentItem) gadop
				.getItem(progress);
		l2.setSelection(progress);
		gadop.setSelectedItem(progress);
		// Thumbnails are stored as thumb_<registration millis>.jpg in the growingcamera folder on
		// external storage; the same rule is used in onResume and makegif.
		String fileName = "thumb_" + pis.statesregdate + ".jpg";
		f = new File((Environment.getExternalStorageDirectory().toString())
				+ "/growingcamera/" + fileName);
		try {
			is = new FileInputStream(f);
			bitmaporiginal = BitmapFactory.decodeStream(is);
			is.close();
			img.setScaleType(ImageView.ScaleType.MATRIX);
			// When decoding returns null the preview is cleared. When the file is missing, the
			// catch below only logs and the previous preview stays on screen.
			bmpResize = bitmaporiginal != null ? BitmapResizePrc(bitmaporiginal, 300) : null;
			img.setImageDrawable(bmpResize);

		} catch (FileNotFoundException e) {
			Log.d("error: ",
					String.format("ShowPicture.java file[%s]Not Found",
							fileName));

		} catch (IOException e) {
		}

	}

	/**
	 * Rebuilds everything from the database on each resume, so photos added while the activity was
	 * in the background appear when it comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		
		ListviewContents = new ArrayList<photolistListviewContentItem>();
		picBitmapIDList = new ArrayList();

		Log.e("onResult", "ff");

		// Column 7 is app_quizcorrect and column 8 is app_quiztime. They are read into
		// grow_serverdbidx and grow_regdate, and doFileUpload writes the server reply back into
		// app_quizcorrect.
		Cursor cr = db
				.rawQuery(
						"select a._id ,a.app_part,a.app_question,a.app_korean,a.app_balum,a.app_quiztype,a.app_quizanswer,a.app_quizcorrect,a.app_quiztime,a.app_quizlevel from app_lanranex_growingcamera as a where _id="
								+ growingidx, null);
		while (cr.moveToNext()) {
			grow_part = cr.getString(1);
			grow_regdate = cr.getLong(8);
			grow_serverdbidx = cr.getString(7);
		}
		cr.close();

		// Ordering by app_regdate fixes the list position of every photo; the seek bar, GIF frames
		// and uploaded photoidx values all follow this order.
		cr = db.rawQuery(
				"select _id,app_idx,app_regdate,app_comment from app_lanranex_growingcamera_history where 	app_idx="
						+ growingidx + " order by app_regdate", null);
		theTotal = cr.getCount();
		// With 5 photos the bar runs from 0 to 4, one step per photo, matching the adapter
		// positions.
		cameraoverlayseekbar.setMax(theTotal - 1);
		cameraoverlayseekbar.setProgress(0);
		cameraoverlayseekbar.incrementProgressBy(1);
		while (cr.moveToNext()) {
			int photo_idx = cr.getInt(0);
			int app_idx = cr.getInt(1);
			app_regdate = cr.getLong(2);
			String app_comment = cr.getString(3);
			// For example, 0 milliseconds formats in UTC as "01 01, 1970 00:00 AM".
			String app_regdate_ymd = new SimpleDateFormat(
					"MM dd, yyyy HH:mm a").format(app_regdate);
			String fileName = "thumb_" + app_regdate + ".jpg";
			File f = new File(
					(Environment.getExternalStorageDirectory().toString())
							+ "/growingcamera/" + fileName);
			try {
				FileInputStream is = new FileInputStream(f);
				bitmaporiginal = BitmapFactory.decodeStream(is);
				is.close();
				img.setScaleType(ImageView.ScaleType.MATRIX);
				// List rows get a 70 dp thumbnail, smaller than the 300 dp preview.
				if (bitmaporiginal != null)
					bmpResize = BitmapResizePrc(bitmaporiginal, 70);
			} catch (FileNotFoundException e) {
				Log.d("error: ",
						String.format("ShowPicture.java file[%s]Not Found",
								fileName));
			} catch (IOException e) {
			}

			try {
				ListviewContents.add(new photolistListviewContentItem(photo_idx,
						app_idx, app_regdate, app_regdate_ymd, app_comment,
						bmpResize));
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ERRRO", "ee" + e);
			}
			// Cleared so that a row without a thumbnail does not show the previous row's.
			bmpResize = null;

		}
		cr.close();

		l2 = (ListView) findViewById(R.id.historylistView1);
		gadop = new photolistListviewAdaptor(getApplicationContext(),
				ListviewContents);
		l2.setAdapter(gadop);
		l2.setItemsCanFocus(false);
		// Only called when there is at least one row, since position 0 would not exist in an empty
		// adapter.
		l2.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		if (theTotal > 0) {
			changePreviewImage(0);
		}
		
		
		// Dragging the bar drives the preview directly.
		cameraoverlayseekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						changePreviewImage(progress);
					}

					// A touch pauses automatic advance and resets the loop counter, so a later
					// play starts again from the first photo.
					public void onStartTrackingTouch(SeekBar seekBar) {
						shouldRun = false;
						theTotalLoop = 0;

					}

					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// With no photos, ticks are ignored, because the modulo in RequestService would
				// divide by zero.
				if (theTotal > 0) {
					RequestService();
				}
			}
		};

		// Stops the previous ticker before starting a new one, so repeated resumes never leave two
		// threads posting ticks.
		if (currentThread != null) {
			DeviceThreadSTOP();
		}
		currentThread = new DeviceThread(mHandler);
		((DeviceThread) currentThread).setRunningState(true);
		currentThread.start();

	}

	/**
	 * The ticker is stopped before the databases close, and the MediaPlayer created with the field
	 * is released here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DeviceThreadSTOP();
		mp.release();
		db.close();
		dbwrite.close();
		myDbHelper.close(); // create 함수에서 create, open을 다해주므로 닫기만하면된다.
		finish();
		System.gc();
	}

	/**
	 * Ticker that posts an empty message to mHandler every second while running is true and
	 * shouldRun is set; the handler does the actual UI work.
	 */
	public class DeviceThread extends Thread {
		/**
		 * Boxed Boolean with no initial value; setRunningState must be called before start, or the
		 * unboxing in run fails.
		 */
		private Boolean running;
		int intTimer = 0;

		/**
		 * Assigns the outer activity's mHandler, not a field of the thread, so the handler passed
		 * in replaces the activity's handler.
		 */
		public DeviceThread(Handler h) {

			mHandler = h;
		}

		public void run() {
			while (running) {
				// SystemClock.sleep ignores interrupts, so after DeviceThreadSTOP the loop ends
				// only when it wakes and sees running set to false, at most one second later.
				SystemClock.sleep(1000);
				if (shouldRun == true) {
					Message msg = mHandler.obtainMessage();
					mHandler.sendMessage(msg);
				}
			}

		}

		public void setRunningState(boolean state) {
			this.running = state;
			Log.e("running", running + "");
		}
	}

	/**
	 * Stretches to exactly newWidth by newHeight without keeping the aspect ratio; note that the
	 * height parameter comes first.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	}

	/**
	 * Fits the bitmap inside a square of wantsize dp, keeping the aspect ratio. With density 2 and
	 * wantsize 300 the box is 600 px; a 1200x800 image gives scales 0.5 and 0.75, the smaller one
	 * wins, and the result is 600x400.
	 */
	private BitmapDrawable BitmapResizePrc(Bitmap Src, int wantsize) {
		float scale = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		int wantsizedps = Math.round(wantsize * scale);
		Bitmap resizedBitmap = null;
		int width = Src.getWidth();
		int height = Src.getHeight();
		float scaleWidth = ((float) wantsizedps) / width;
		float scaleHeight = ((float) wantsizedps) / height;
		Matrix matrix = new Matrix();
		if (scaleWidth <= scaleHeight) {
			scaleHeight = scaleWidth;
		}
		matrix.postScale(scaleHeight, scaleHeight);
		resizedBitmap = Bitmap.createBitmap(Src, 0, 0, width, height, matrix,
				true);

		return new BitmapDrawable(resizedBitmap);
	}

	/**
	 * Builds an animated GIF in memory with one frame per thumbnail, in list order, and returns
	 * its bytes; the list must already be filled by onResume.
	 */
	private byte[] makegif() {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		encoder.start(bos);
		// The 1000 delay is set before the first frame is added and again after each one.
		encoder.setRepeat(0);
		encoder.setDelay(1000);

		for (photolistListviewContentItem imsilistview : ListviewContents) {
			File f;
			FileInputStream is;

			String fileName = "thumb_" + imsilistview.statesregdate + ".jpg";
			f = new File((Environment.getExternalStorageDirectory().toString())
					+ "/growingcamera/" + fileName);
			is = null;
			try {
				is = new FileInputStream(f);
			} catch (FileNotFoundException e1) {
				Log.d("error: ",
						String.format("ShowPicture.java file[%s]Not Found",
								fileName));

			}
			// A missing thumbnail leaves is null here, and that null stream is still passed to the
			// decoder and the resulting bitmap to addFrame.
			Bitmap bitmapgiforiginal = BitmapFactory.decodeStream(is);
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			encoder.addFrame(bitmapgiforiginal);
			encoder.setDelay(1000);

		}
		// A longer delay is set just before finish is called.
		encoder.setDelay(3000);
		encoder.finish();
		return bos.toByteArray();
	}

	/**
	 * Stops the ticker only if it is still alive; setting running to false is what actually ends
	 * the loop.
	 */
	public void DeviceThreadSTOP() {
		if (currentThread != null && currentThread.isAlive()) {
			currentThread.interrupt();
			((DeviceThread) currentThread).setRunningState(false);
			// obtainMessage with no arguments yields what = 0, so this drops any ticks already
			// queued but not yet handled.
			mHandler.removeMessages(0);
			currentThread = null;
			Log.e("out", "outof");
		}
	}

	/**
	 * Counts ticks since the last reset; RequestService turns it into a position with a modulo.
	 */
	int theTotalLoop = 0;

	public void RequestService() {
		// Advance the preview to the next photo, wrapping around at the end.
		int imsigress = theTotalLoop % theTotal;
		// For example, with theTotal = 3 the counter values 0, 1, 2, 3, 4 give positions 0, 1, 2,
		// 0, 1.
		cameraoverlayseekbar.setProgress(imsigress);
		changePreviewImage(imsigress);
		theTotalLoop++;
	}

	/**
	 * Written by the GIF worker thread in makeanigifprogress, read by doFileUpload on that same
	 * thread, and set to null when the upload ends.
	 */
	byte[] gifbytedata;

	FileOutputStream fos;

	/**
	 * Runs on the worker thread started by makeanigifprogress, so it may block on the network.
	 * gifbytedata must be set before the call.
	 */
	public void doFileUpload() {

		try {

			// NO_WRAP keeps the Base64 text on one line before it is form-encoded.
			String encodedGif = Base64.encodeToString(gifbytedata,
					Base64.NO_WRAP);

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("growsubject", grow_part));
			nameValuePairs
					.add(new BasicNameValuePair("growregdate", grow_regdate
							+ ""));
			nameValuePairs.add(new BasicNameValuePair("image", encodedGif));
			nameValuePairs.add(new BasicNameValuePair("imagename", grow_regdate
					+ ""));
			Log.e("grow_regdate", grow_regdate + "");
			try {
				HttpParams params = new BasicHttpParams();
				params.setParameter("http.protocol.version",
						HttpVersion.HTTP_1_1);
				HttpClient httpclient = new DefaultHttpClient(params);
				HttpPost httppost = new HttpPost(
						"http://photo-server.example/app/growingcamera/gifuploader.php");
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"utf8"));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();

				InputStream is = entity.getContent();

				StringBuffer b = new StringBuffer();
				// Reads the reply one byte at a time and casts each byte to a char, so only
				// single-byte text comes through unchanged.
				for (int ch; (ch = is.read()) != -1; b.append((char) ch))
					;
				// The trimmed reply is stored as the item's server index, both in this field and
				// in the app_quizcorrect column of the item's row.
				grow_serverdbidx = b.toString().trim();
				Log.e("Test", "result = " + grow_serverdbidx);
				ContentValues cv = new ContentValues();
				cv.put("app_quizcorrect", grow_serverdbidx);

				dbwrite.update("app_lanranex_growingcamera", cv, "_id="
						+ growingidx, null);
			} catch (Exception e) {
				// Toasts must be shown on the UI thread, hence runOnUiThread from this worker.
				Log.e("log_tag", "Error in http connection " + e.toString());
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "Sorry.somthing Errors.", Toast.LENGTH_SHORT).show();
					}
				});
			}

			Log.i("tag", gifbytedata.length + "bytes written successed ... finish!!");

		} catch (Exception e) {
			Log.i("tag", "exception " + e.getMessage());
		}
		// Releases the encoded GIF whether or not the upload worked.
		gifbytedata = null;

	}

	/**
	 * Shows a blocking progress dialog, then on a new thread encodes the GIF, writes it to
	 * external storage, uploads it only when upload is true, and dismisses the dialog on the UI
	 * thread.
	 */
	public void makeanigifprogress(final boolean upload) {
		final ProgressDialog pbarDialog = ProgressDialog.show(
				GrowingcameraPhotolistActivity.this, "Please wait...",
				"Make Ani...");
		new Thread(new Runnable() {
			public void run() {
				gifbytedata = makegif();

				// The output name matches the file the share button looks for, so a successful
				// write makes sharing possible.
				try {
					fos = new FileOutputStream(
							(Environment.getExternalStorageDirectory()
									.toString())
									+ "/growingcamera"
									+ "/growingphoto_"
									+ growingidx
									+ "_"
									+ growinguniid
									+ ".gif");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pbarDialog.dismiss();
							Toast.makeText(getApplicationContext(), "Sorry.somthing Errors.", Toast.LENGTH_SHORT).show();
						}
					});
					// If the file cannot be opened, the method stops here, so no upload happens.
					return;
				}
				// A write failure is only logged; the dialog is still dismissed and the upload, if
				// requested, still runs.
				try {
					fos.write(gifbytedata);
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if(upload)
					doFileUpload();
				

				runOnUiThread(new Runnable() {
					public void run() {
						pbarDialog.dismiss();
					}
				});
			}
		}).start();
	}

	/**
	 * Sends the item's web page link through KakaoLink, with the item's question followed by a
	 * period as the message text. Nothing is started when the link reports it is not available.
	 */
	public void sendkakaotalk() {
		String strMessage = app_subject+".";
		// The same page address is used by the share intent and by htmlviewprogress; growinguniid
		// and growingidx identify the page.
		String strURL = "http://photo-server.example/app/growingcamera/htmlsingleview.php?growinguid="
				+ growinguniid + "&growingidx=" + growingidx;
		String strAppId = "com.kakao.android.image";
		String strAppVer = "2.0";
		String strAppName = "[ANI CAMERA]";
		String thumbPath = "file:///mnt/sdcard/growingcamera/thumb_"
				+ app_regdate + ".jpg";
		File file = new File((Environment.getExternalStorageDirectory()
				.toString())
				+ "/growingcamera"
				+ "/thumb_"
				+ app_regdate
				+ ".jpg");
		// Errors raised while building the link are printed and ignored, so the user sees nothing.
		try {
			KakaoLink link = new KakaoLink(this, strURL,
					strAppId, // 카카오톡으로부터 수신받을 수 있도록 개발사가 부여한 앱 아이디
					strAppVer, // 카카오톡으로부터 수신받을 수 있도록 개발사가 부여한 앱 버전
					strMessage, // 카카오톡으로부터 수신받을 수 있도록 개발사가 부여한 메시지
					strAppName, // 카카오톡으로부터 수신받을 수 있도록 개발사가 부여한 앱 이름
					"UTF-8");

			if (link.isAvailable()) {
				startActivity(link.getIntent());
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uploads every full-size photo in list order on a worker thread. The page is marked as made
	 * and the link is sent only if no photo failed.
	 */
	public void htmlmakeprogress() {
		final ProgressDialog pbarDialog = ProgressDialog.show(
				GrowingcameraPhotolistActivity.this, "Please wait...",
				"Make HTML PAGE...");
		new Thread(new Runnable() {
			public void run() {
				boolean failed = false;
				// One failed photo does not stop the loop; the flag is set and the remaining
				// photos are still sent.
				for (int i = 0; i < theTotal; i++) {
					try {

						photolistListviewContentItem pis = (photolistListviewContentItem) gadop
								.getItem(i);
						// Full-size photos are stored as <registration millis>.jpg, the same name
						// as the thumbnail without the thumb_ prefix.
						String fileName = pis.statesregdate + ".jpg";
						File f = new File(
								(Environment.getExternalStorageDirectory()
										.toString()) + "/growingcamera/"
										+ fileName);
						BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
						decodeOptions.inDither = false;
						decodeOptions.inPurgeable = true;
						decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565; // 1/2
																					// 줄어든다.
						FileInputStream fis = new FileInputStream(f);
						Bitmap bmgetcapture = BitmapFactory.decodeStream(fis,
								null, decodeOptions);
						fis.close();

						Matrix matrix = new Matrix();
						// Fits the photo inside a 600 px box with the aspect ratio kept, the same
						// rule as BitmapResizePrc but in raw pixels; a 3000x2000 photo scales by
						// 0.2 to 600x400.
						float scaleWidth = ((float) 600)
								/ bmgetcapture.getWidth();
						float scaleHeight = ((float) 600)
								/ bmgetcapture.getHeight();
						if (scaleWidth <= scaleHeight) {
							scaleHeight = scaleWidth;
						}
						matrix.postScale(scaleHeight, scaleHeight);
						Bitmap resizedBitmap = Bitmap.createBitmap(
								bmgetcapture, 0, 0, bmgetcapture.getWidth(),
								bmgetcapture.getHeight(), matrix, true);

						// Re-encodes as JPEG at quality 70 before Base64, which keeps the form
						// post small.
						ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
						resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 70,
								byteArray);

						String encodedImage = Base64.encodeToString(
								byteArray.toByteArray(), Base64.NO_WRAP);

						ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs
								.add(new BasicNameValuePair("growinguniid",
										growinguniid + ""));
						// photoidx is the list position, 0 to theTotal - 1, so the server receives
						// the photos in registration order.
						nameValuePairs.add(new BasicNameValuePair("photoidx", i
								+ ""));
						nameValuePairs.add(new BasicNameValuePair("growidx",
								growingidx + ""));
						nameValuePairs.add(new BasicNameValuePair("growpart",
								app_part));
						nameValuePairs.add(new BasicNameValuePair(
								"growsubject", app_subject + ""));
						nameValuePairs.add(new BasicNameValuePair(
								"growregdate", grow_regdate + ""));
						nameValuePairs.add(new BasicNameValuePair(
								"imagesubject", pis.statescomment + ""));
						nameValuePairs.add(new BasicNameValuePair(
								"imageregdate", pis.statesregdate + ""));
						nameValuePairs.add(new BasicNameValuePair("image",
								encodedImage));
						nameValuePairs.add(new BasicNameValuePair("imagename",
								grow_regdate + ""));
						try {
							HttpParams params = new BasicHttpParams();
							params.setParameter(
									"http.protocol.version",
									HttpVersion.HTTP_1_1);
							HttpClient httpclient = new DefaultHttpClient(
									params);
							HttpPost httppost = new HttpPost(
									"http://photo-server.example/app/growingcamera/htmlmake_uploadjpeg.php");
							httppost.setEntity(new UrlEncodedFormEntity(
									nameValuePairs, "utf8"));
							HttpResponse response = httpclient
									.execute(httppost);
							HttpEntity entity = response.getEntity();

							InputStream is = entity.getContent();

							StringBuffer b = new StringBuffer();
							for (int ch; (ch = is.read()) != -1; b
									.append((char) ch))
								;
							// Each reply overwrites grow_serverdbidx, so after the loop it holds
							// the reply for the last photo that answered.
							grow_serverdbidx = b.toString().trim();
							Log.e("Test" + i, "result = " + grow_serverdbidx);
						} catch (Exception e) {
							Log.e("log_tag", "Error in http connection "
									+ e.toString());
							failed = true;
						}
					} catch (Exception e) {
						Log.e("log_tag", "Error in http connection "
								+ e.toString());
						failed = true;
					}
				}
				// Copied into a final local so the UI runnable below can read the outcome.
				final boolean uploaded = !failed;

				runOnUiThread(new Runnable() {
					public void run() {
						pbarDialog.dismiss();
						// The page counts as made, and its link goes out, only when every photo
						// was uploaded.
						if (!uploaded) {
							Toast.makeText(getApplicationContext(), "Sorry.somthing Errors.", Toast.LENGTH_SHORT).show();
							return;
						}

						SharedPreferences defaultSharedPref2 = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = defaultSharedPref2
								.edit();
						// Storing 0 makes the btnMakeHtml button skip the dialog and send the link
						// directly next time.
						editor.putInt("anicamerachange" + growingidx, 0);
						editor.commit();
						sendkakaotalk();
					}
				});
			}
		}).start();
	}

	/**
	 * Opens the item's web page in whatever app handles the URL; the page exists only after
	 * htmlmakeprogress has uploaded the photos.
	 */
	public void htmlviewprogress() {

		Uri uri = Uri
				.parse("http://photo-server.example/app/growingcamera/htmlsingleview.php?growinguid="
						+ growinguniid + "&growingidx=" + growingidx); // missing
																		// 'http://'
																		// will
																		// cause
																		// crashed
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

}
