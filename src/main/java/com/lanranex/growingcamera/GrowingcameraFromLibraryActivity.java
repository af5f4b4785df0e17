/*
 * Lets the user pick a picture from the device, lay it semi-transparently over an earlier photo of
 * the same project, drag, pinch-scale and rotate it, then render it to a new JPEG and record it in
 * a SQLite history table. onCreate reads the project index from the launching intent, opens the
 * database, wires the seek bars, buttons and overlay touch handler, and calls galleryupdate to
 * fill the thumbnail Gallery from history rows ordered by app_regdate. Selecting a thumbnail runs
 * gaselect, which loads that photo as the base image and sets app_regdate; cropimage later uses
 * that value to give the new row a timestamp between the selected photo and the next one. The size
 * fields scaleWidth, scaleHeight, imgwidth and imgheight and the shared matrices are read and
 * written by the touch handler, the picker result, imagerotate, imagereset and cropimage alike.
 * Images live in the growingcamera folder on external storage, named by app_regdate, with a
 * "thumb_" prefix for thumbnails.
 */
package com.lanranex.growingcamera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.mocoplex.adlib.AdlibActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements OnItemSelectedListener so Gallery selection reaches onItemSelected, and ViewFactory
 * so mSwitcher builds its child views through makeView.
 */
public class GrowingcameraFromLibraryActivity extends AdlibActivity implements
		AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

	/**
	 * Request code for the image picker started by btnload; onActivityResult handles only this
	 * code.
	 */
	private static final int SELECT_PHOTO = 100;

	int screenheight = 0;
	int screenwidth = 0;
	float density;
	DisplayMetrics metrics;

	/* 이미지 비트맵 작업위한 Bitmap 변수 */
	Bitmap bitmaporiginal = null;
	Bitmap resizedbitmap = null;

	/* Thumnail 이미지 뷰어 */
	private ImageSwitcher mSwitcher;
	Gallery g;
	AnimationDrawable frameAnimation;
	private ListView l2;

	/* 쓰레드 관련변수 */
	Thread currentThread = null;
	Handler mHandler;

	/* 카메라 관련변수 */
	private Camera camera;
	Camera.Parameters parameters;

	/* 이미지 사이즈 조절 View */
	ImageView img, overlayimage, baseimageforcrop;
	int baseimgwidth;
	int baseimgheight;
	int forlastwidth = 480;
	int forlastheght = 600;
	/**
	 * Thumbnail width in dp units; BitmapResizePrc multiplies it by the screen density, so at
	 * density 2 thumbnails come out 140 pixels wide.
	 */
	int ThumbnailSize = 70;
	/**
	 * Last pinch scale factor; gaselect resets it to 1 when a new base photo is chosen.
	 */
	float newimgscale = 1.0F;

	String grow_serverdbidx, grow_part;
	Long grow_regdate;

	/**
	 * Holds the row count while galleryupdate runs, then the index of the last photo (count minus
	 * 1, never below 0); onActivityResult treats a value below 1 as at most one photo.
	 */
	int theTotal;// 화면의 전체 장수
	/**
	 * Project index from the launching intent; it filters history rows by app_idx and is part of
	 * the shared preference key written after a save.
	 */
	int growingidx = 0;// 총 Intent로 불려오는 그루잉 카메라의 현재 idx값
	/**
	 * Current on-screen layout size of the overlay, changed by pinching and rotating; cropimage
	 * divides scaleWidth by imgwidth to get the drawing scale.
	 */
	int scaleWidth = 0;
	int scaleHeight = 0;
	/**
	 * Overlay size before the current pinch, the base that pinch scale factors multiply.
	 */
	int imgwidth = 0;
	int imgheight = 0;
	Boolean trueorfalse;

	/* 저장되는 이미지이름 */
	private String selectedImagePath, filemanagerstring;
	String fileName;
	byte[] gifbytedata;
	FileOutputStream fos;
	Bitmap bicmap;

	/* 각 이미지 비트맵 리스트 */
	BitmapDrawable bmpResize;
	SeekBar cameraoverlayseekbar;
	
	/* DB 읽기 쓰기 변수 */
	public String searhword;
	private DataBaseHelper myDbHelper = null;
	SQLiteDatabase db, dbwrite;
	Cursor cr;
	ContentValues cv, cv2;
	AlertDialog.Builder alt_bld;
	ArrayList picBitmapIDList;

	/* 현재년월일에 관한 변수 */
	String lastgrowingidx;
	Calendar c;
	int day;
	int month;
	int year;
	/**
	 * Timestamp in milliseconds of the selected photo; it names the image files to share and is
	 * the lower bound when cropimage picks the new row's timestamp.
	 */
	long app_regdate;
	String myDate;
	SimpleDateFormat format;

	/* DB테이블에 저장할 변수들(관련 변수들 ) */
	List<String> appidx = new ArrayList<String>();
	List<String> appsubpart = new ArrayList<String>();
	List<String> appsubpartkorean = new ArrayList<String>();
	List<String> appsubpartbalum = new ArrayList<String>();
	List<String> appsubquizcorrect = new ArrayList<String>();
	/**
	 * mThumbIds and mRegdates are parallel lists indexed by Gallery position; an entry in
	 * mThumbIds is null when its thumbnail file is missing or cannot be decoded.
	 */
	List<BitmapDrawable> mThumbIds = new ArrayList<BitmapDrawable>();
	List<Long> mRegdates = new ArrayList<Long>();
	public String[] kidscafeapp_idx = new String[] {};
	public String[] kidscafeapp_subpart = new String[] {};
	public String[] kidscafeapp_subpartkorean = new String[] {};
	public String[] kidscafeapp_subpartbalum = new String[] {};
	public String[] kidscafeapp_quizcorrect = new String[] {};

	/**
	 * Released in onDestroy.
	 */
	MediaPlayer mp = new MediaPlayer();
	boolean shouldRun = true;
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since Android rejects window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photofromlibrary);
		setAdsContainer(R.id.ads);

		/*
		 * 전달 받아야새롭게 갱신되는 리스트 현재 프로젝트에 해당되는 인덱스값 받아옴.
		 */
		Intent intent = getIntent();
		// The intent must carry an extras bundle; if the growingidx key is absent, getInt returns
		// 0.
		growingidx = intent.getExtras().getInt("growingidx");
		
		/* 게임을 위한 데이터베이스 작업 */
		myDbHelper = new DataBaseHelper(this);

		// createDataBase runs before the database handles are opened; an IOException there ends
		// the activity with an Error instead of going on without data.
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		db = myDbHelper.getReadableDatabase();
		dbwrite = myDbHelper.getWritableDatabase();

		/*
		 * 핸드폰 해상도에 따른 이미지 리사이징 작업
		 */
		DisplayMetrics metrics = new DisplayMetrics();
		// Pixel sizes of the display; screenwidth is later passed to BitmapResizePrc as its
		// wantsize, where it is multiplied by the density.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		screenwidth = metrics.widthPixels;
		screenheight = metrics.heightPixels;
		System.out.println(screenwidth + ":" + screenheight);
		
		/* 이미지를 크롭하기위한 기본 사이즈 부분 */
		rly2 = (RelativeLayout) findViewById(R.id.prevRy);
		baseimageforcrop = (ImageView) findViewById(R.id.baseimageforcrop);
		// MATRIX scale type makes the view draw with whatever setImageMatrix supplies instead of
		// fitting the image.
		baseimageforcrop.setScaleType(ImageView.ScaleType.MATRIX);
		
		/* 이미지를 크롭하기위한 겹치는 부분 이미지 부분 */
		overlayimage = (ImageView) findViewById(R.id.overlayimage);
		overlayimage.setScaleType(ImageView.ScaleType.MATRIX);
		// Alpha 150 of 255 keeps the overlay partly transparent so the base photo shows through
		// while lining it up.
		overlayimage.setAlpha(150);

		/* 수직 seek bar */
		VerticalSeekBar cameraoverlayseekbarvertical = (VerticalSeekBar) findViewById(R.id.seekBar1vertical);
		// Range 0 to 255 matches setAlpha's input; progress 30 is set before the listener is
		// attached, so the overlay keeps alpha 150 until the bar is moved.
		cameraoverlayseekbarvertical.setMax(255);
		cameraoverlayseekbarvertical.setProgress(30);
		cameraoverlayseekbarvertical.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				overlayimage.setAlpha(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}});

		// Retrieve the ImageSwitcher from the layout file.
		mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
		// Tell the ImageSwitcher to use its own View factory to create child
		// Views.
		mSwitcher.setFactory(this);
		// Set up an In animation based on the framework-supplied fade-in
		// animation.
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		// Set up an Out animation based on the framework-supplied fade-out
		// animation.
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));


		// 미리보기용 이미지 ;
		g = (Gallery) findViewById(R.id.gallery);

		/*
		 * 다양한 버튼 작업들
		 */
		cameraoverlayseekbar = (SeekBar) findViewById(R.id.seekBar1he);
		Button btnLoadClick = (Button) findViewById(R.id.btnload);
		Button btnSaveClick = (Button) findViewById(R.id.btnsave);
		Button btnRotateClick = (Button) findViewById(R.id.btnrotate);
		Button btnResetClick = (Button) findViewById(R.id.btnreset);

		// One handler serves all four buttons and dispatches on the clicked view's id.
		View.OnClickListener buttonClick = new Button.OnClickListener() {

			public void onClick(View v) {
				switch (v.getId()) {

				case R.id.btnload:
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// The picked image comes back through onActivityResult with SELECT_PHOTO.
					startActivityForResult(
							Intent.createChooser(intent, "Select Picture"),
							SELECT_PHOTO);

					break;
				case R.id.btnsave:
					cropimage();
					break;
				case R.id.btnrotate:
					imagerotate();
					break;
				case R.id.btnreset:
					// 현재 사진을 공유한다
					fileName = app_regdate + ".jpg";
					String checkfile = "file:///mnt/sdcard//growingcamera/"
							+ fileName;
					File imageis = new File(Environment
							.getExternalStorageDirectory().toString()
							+ "/growingcamera/"
							+ fileName);
					// Shares only when the file exists; otherwise a toast is shown and nothing is
					// sent.
					if (imageis.exists()) {

						Intent share = new Intent(Intent.ACTION_SEND);
						
						share.setType("image/gif");
						 share.putExtra(Intent.EXTRA_STREAM,
						 Uri.fromFile(imageis));
						Log.e("filename", checkfile + "");
						startActivity(Intent.createChooser(share,
								"Share Image"));
					} else {
						Toast.makeText(
								GrowingcameraFromLibraryActivity.this
										.getApplicationContext(),
								"Sorry.somthing Errors.", Toast.LENGTH_SHORT)
								.show();
					}

					break;
				}

			}
		};

		btnLoadClick.setOnClickListener(buttonClick);
		btnSaveClick.setOnClickListener(buttonClick);
		btnRotateClick.setOnClickListener(buttonClick);
		btnResetClick.setOnClickListener(buttonClick);

		// One finger drags the overlay by changing its layout margins; a second finger switches to
		// ZOOM, where the finger spread scales the image matrix and the view size.
		overlayimage.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:

					// The start point is kept so each move adds the finger's offset from it to the
					// margins.
					savedMatrix.set(matrix);
					mousex = event.getX();
					mousey = event.getY();

					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// Finger distance when the second finger lands; later distances are divided by
					// it to get the scale.
					oldDist = spacing(event);
					savedMatrix.set(matrix);
					zoommode = "ZOOM";
					break;
				case MotionEvent.ACTION_UP:
					zoommode = "";
					break;
				case MotionEvent.ACTION_POINTER_UP:
					zoommode = "";
					break;
				case MotionEvent.ACTION_MOVE:
					// Compares by reference, which matches because zoommode only ever holds these
					// string literals, and Java interns literals.
					if (zoommode == "ZOOM") {
						// zoom 중일때
						float newDist = spacing(event);

						// Acts only while the two fingers are more than 3 pixels apart.
						if (newDist > 3f) {
							matrix.set(savedMatrix);
							// Scale is relative to the spread at pointer-down, applied to the
							// matrix saved then; for example 200 pixels growing to 300 gives 1.5.
							float scale = (newDist / oldDist);
							matrix.postScale(scale, scale, mid.x, mid.y);

							float[] value = new float[9];
							matrix.getValues(value);

							float[] savedValue = new float[9];
							savedMatrix2.getValues(savedValue);

							// Above 3x on either axis, the scale and translation fall back to the
							// last accepted matrix kept in savedMatrix2.
							if (value[Matrix.MSCALE_X] > 3f
									|| value[Matrix.MSCALE_Y] > 3f) {
								value[Matrix.MSCALE_X] = savedValue[Matrix.MSCALE_X];
								value[Matrix.MSCALE_Y] = savedValue[Matrix.MSCALE_Y];
								value[Matrix.MTRANS_X] = savedValue[Matrix.MTRANS_X];
								value[Matrix.MTRANS_Y] = savedValue[Matrix.MTRANS_Y];
							}

							// Translation is dropped because the overlay is positioned by layout
							// margins, not by the image matrix.
							value[Matrix.MTRANS_X] = 0;
							value[Matrix.MTRANS_Y] = 0;

							// 강제적으로 제한
							scaleWidth = (int) (imgwidth * scale);
							scaleHeight = (int) (imgheight * scale);

							if ((scaleWidth < imgwidth / 2)
									|| (scaleHeight < imgheight / 2)) {
								if (value[Matrix.MSCALE_X] < 1f)
									value[Matrix.MSCALE_X] = 0.5f;
								if (value[Matrix.MSCALE_Y] < 1f)
									value[Matrix.MSCALE_Y] = 0.5f;
								scale = 0.5f;
							}

							newimgscale = scale;

							// The view's new size comes from the final matrix factors, for example
							// 400 wide at 1.5 becomes 600.
							scaleWidth = (int) (imgwidth * value[Matrix.MSCALE_X]);
							scaleHeight = (int) (imgheight * value[Matrix.MSCALE_Y]);

							matrix.setValues(value);
							// Stores the accepted matrix so the next event that overshoots 3x can
							// revert to it.
							savedMatrix2.set(matrix);
							overlayimage.setImageMatrix(matrix);
							matrix.getValues(value);

							// Resizes the view to the scaled image so its bounds match what is
							// drawn.
							RelativeLayout.LayoutParams layoutPrarms = (RelativeLayout.LayoutParams) overlayimage
									.getLayoutParams();
							layoutPrarms.width = scaleWidth;
							layoutPrarms.height = scaleHeight;
							overlayimage.setLayoutParams(layoutPrarms);

							System.out.println("sipal----" + imgwidth + ":"
									+ imgheight);
							System.out.println("sipal----" + scale);
							System.out.println("sipal----" + scaleWidth + ":"
									+ scaleHeight);

						}

					} else // 이동
					{
						// Drag: the margins move by the finger's offset from the down position.
						RelativeLayout.LayoutParams layoutPrarms = (RelativeLayout.LayoutParams) overlayimage
								.getLayoutParams();
						int x = layoutPrarms.leftMargin
								+ (int) (event.getX() - mousex);
						int y = layoutPrarms.topMargin
								+ (int) (event.getY() - mousey);
						layoutPrarms.leftMargin = x;
						layoutPrarms.topMargin = y;
						overlayimage.setLayoutParams(layoutPrarms);
						
					}
					break;
				}
				// Consuming every event keeps later MOVE and UP events coming to this listener.
				return true;
			}
		});

		 // Photo index 0 matches no row, so galleryupdate selects the last photo.
		 galleryupdate(growingidx,0);

	}

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private Matrix savedMatrix2 = new Matrix();
	private float oldDist = 1.0F;
	private PointF start = new PointF();
	private PointF mid = new PointF();

	float mousex;
	float mousey;

	String zoommode = "";

	// --------------------------------------------------------------
	// Gallery Thumnail 이미지의 리스트되는 부분 작업에 필요한 메소드및 클래스들.
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
    		 // Each Gallery selection loads that photo as the base image.
    		 gaselect(position);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Builds the views mSwitcher swaps between: black background, filling the parent, image fitted
	 * and centered.
	 */
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(0xff000000);
		i.setAdjustViewBounds(true);
		i.setAlpha(250);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new ImageSwitcher.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		return i;
	}
	// Gallery Thumnail 이미지의 리스트되는 부분 작업에 필요한 메소드및 클래스들.



	private BitmapDrawable BitmapResizePrc2(Bitmap Src, int wantsize) {
		
		
		// Turns Src 45 degrees with a shift, then copies the top-left 300 by 300 pixels of the
		// result into the returned drawable; wantsize and the ratios below do not change the
		// output, and createBitmap throws IllegalArgumentException if the rotated bitmap is under
		// 300 pixels on a side.
		float[] value2 = new float[9];
		
		Context c = getApplicationContext();
		final float density = c.getResources().getDisplayMetrics().density;
		int wantsizedps = Math.round(wantsize * density);
		int forlastheightdps = Math.round(forlastheght * density);
		
		int width = Src.getWidth();
		int height = Src.getHeight();
		
		
		//이미지 가로 새로 비율
		float ratioWidth = wantsizedps / ((float)width);
		float ratioHeight = wantsizedps / ((float)height);
		
		Matrix matrix = new Matrix();
		Matrix matrix2 = new Matrix();
		float scale = 1;


        matrix.postScale(scale, scale );
        
        //라디안 각도가 아니라 그냥 각도임 0~ 360
        matrix.postRotate(45);
        matrix.postTranslate(-200, -20);

        Bitmap resizedBitmap = Bitmap.createBitmap(Src, 0, 0, width,
        		height, matrix, true);


        value2[0] = 1; // 가로 배율
        value2[4] = 1; // 세로 배율
        value2[2] = 15; // 가로 이동
        value2[5] = 10; // 세로 이동

        
        matrix2.postScale(1, 1);
        // Crops the fixed 300 by 300 region; matrix2 holds scale 1, so pixels are copied unscaled.
        Bitmap resizedBitmap1 = Bitmap.createBitmap(resizedBitmap, 0, 0, 300,
            300, matrix2, true);
       
        


        width = resizedBitmap.getWidth();
        height = resizedBitmap.getHeight();
        BitmapDrawable Result = new BitmapDrawable(resizedBitmap1);
        return Result;
	}
	
	/**
	 * Returns a copy whose width is wantsize times density (rounded) with the aspect ratio kept,
	 * turning landscape images to portrait; for example density 2 and wantsize 70 give 140, and a
	 * 400 by 300 source scaled by 140/300 and rotated comes out 140 by about 187.
	 */
	private BitmapDrawable BitmapResizePrc(Bitmap Src, int wantsize) {
		
		int wantsizedps = Math.round(wantsize * density);
		int width = Src.getWidth();
		int height = Src.getHeight();
		
		
		//이미지 가로 새로 비율
		float ratioWidth = ((float)wantsizedps) / ((float)width);
		float ratioHeight = ((float)wantsizedps) / ((float)height);
		
		Matrix matrix = new Matrix();
		float scale = 1;
		
		//가로가 더 긴 이미지는 세로 비율로 맞추고 90도 회전한다.
		if(width > height){
			scale = ratioHeight;	
			matrix.postRotate(90);
			
		}
		else{
			scale = ratioWidth;
		}
		
			//비율에 맞게 resize. aspect로.
			matrix.postScale(scale, scale);
			
			Bitmap resizedBitmap = Bitmap.createBitmap(Src,0, 0, width, height,
				matrix, true);

		BitmapDrawable Result = new BitmapDrawable(resizedBitmap);
		// Only a hint to the collector after large bitmap allocations.
		System.gc();
		return Result;
	}

	/**
	 * Deletes depth-first, children before their directory, because File.delete cannot remove a
	 * directory that still has entries.
	 */
	void DeleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles()) {
				DeleteRecursive(child);
			}

		fileOrDirectory.delete();
	}

	private static final int SELECT_PICTURE_ACTIVITY_RESULT_CODE = 0;

	@SuppressLint("SdCardPath") @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case SELECT_PHOTO:
			if (resultCode == RESULT_OK) {
				if (requestCode == SELECT_PHOTO) {
					// Tries the MediaStore file path first and falls back to the Uri's own path
					// when the provider gives none.
					Uri selectedImageUri = intent.getData();
					filemanagerstring = selectedImageUri.getPath();
					selectedImagePath = getPath(selectedImageUri);

					if (selectedImagePath != null) {
						System.out.println(selectedImagePath);
					} else {
						System.out.println("selectedImagePath is null");
					}

					if (filemanagerstring != null) {
						System.out.println(filemanagerstring);
					} else {
						System.out.println("filemanagerstring is null");
					}

					if (selectedImagePath != null) {
						System.out
								.println("selectedImagePath is the right one for you!");
					} else {
						System.out
								.println("filemanagerstring is the right one for you!");
					}

					selectedImagePath = getPath(selectedImageUri);
					if (selectedImagePath == null) {
						selectedImagePath = filemanagerstring;
					}

					try {
						// RGB_565 uses 2 bytes per pixel instead of 4, halving decode memory for
						// large photos; the picture has no alpha to lose.
						final BitmapFactory.Options bitmapoptions2 = new BitmapFactory.Options();
						bitmapoptions2.inDither = false;
						bitmapoptions2.inPurgeable = true;
						bitmapoptions2.inTempStorage = new byte[32 * 1024];
						bitmapoptions2.inPreferredConfig = Bitmap.Config.RGB_565;

						FileInputStream fileis = new FileInputStream(
								selectedImagePath);
						BufferedInputStream bufferedstream = new BufferedInputStream(
								fileis);
						// The buffer is sized from available(), which for a local file is its
						// remaining length, so one read loads the whole file.
						byte[] bMapArray = new byte[bufferedstream.available()];
						bufferedstream.read(bMapArray);
						Bitmap bMap = BitmapFactory.decodeByteArray(bMapArray,
								0, bMapArray.length, bitmapoptions2);
						
						
						// Scales the picked photo to the same width and orientation rule as the
						// base image from gaselect, so the two line up.
						BitmapDrawable bmpBIGResize2 = BitmapResizePrc(bMap,screenwidth);
						Log.e("bMap", bMap.getWidth() + ": " + bMap.getHeight());
						overlayimage.setImageDrawable(bmpBIGResize2);
						
						Drawable im = overlayimage.getDrawable();
				          
				        // The new image starts unscaled, so the layout size and the pre-pinch size
				        // both equal the drawable's size.
				        scaleWidth = im.getIntrinsicWidth();
						scaleHeight = im.getIntrinsicHeight();
						imgwidth = scaleWidth;
						imgheight = scaleHeight;
						
						// With at most one photo in the project there may be no base image, so the
						// loaded picture's size becomes the canvas size used by cropimage.
						if(theTotal < 1){
							baseimgwidth = scaleWidth;
							baseimgheight = scaleHeight;
						}
						
						Log.e("forlastwidth",forlastwidth + ": scaleWidth" + imgwidth);
						Log.e("forlastwidth",scaleHeight + ": scaleHeight" + imgheight);
				        
						RelativeLayout.LayoutParams layoutPrarms = (RelativeLayout.LayoutParams) overlayimage
								.getLayoutParams();
						// Resets the overlay to the top-left corner and alpha 150; the vertical
						// alpha bar keeps its old position.
						layoutPrarms.leftMargin = 0;
						layoutPrarms.topMargin = 0;
						layoutPrarms.width = scaleWidth;
						layoutPrarms.height = scaleHeight;
						overlayimage.setLayoutParams(layoutPrarms);
						overlayimage.setAlpha(150);

						if (fileis != null) {
							fileis.close();
						}
						if (bufferedstream != null) {
							bufferedstream.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();

					}

				}
			}
			break;

		}
	}

	/**
	 * Returns the DATA column of the first row for the Uri, or null when the query returns no
	 * cursor; getColumnIndexOrThrow throws if the provider lacks that column.
	 */
	public String getPath(Uri uri) {

		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} else {
			return null;
		}

	}
	
	/** Determine the space between the first two fingers */
	@SuppressLint("FloatMath") private float spacing(MotionEvent event) {
		// Straight-line distance between pointers 0 and 1, for example offsets 3 and 4 give 5; it
		// needs at least two pointers in the event.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Draws the overlay bitmap at its on-screen scale and position onto a blank canvas the size of
	 * the base image, asks for a comment, then on OK inserts a history row, writes the full image
	 * and a thumbnail, and reloads the gallery on the new row.
	 */
	@SuppressLint("DefaultLocale") private void cropimage(){
		// create the overlay bitmap
		
		baseimgwidth =  baseimgwidth > 0 ? baseimgwidth : screenwidth;
		baseimgheight = baseimgheight > 0 ? baseimgheight : screenheight;
		
		Matrix matrix2 = new Matrix();
		
        Drawable im = overlayimage.getDrawable();
        Bitmap resizedbitmap = ((BitmapDrawable) im).getBitmap();
        
        int bigwidth = im.getIntrinsicWidth();
        int bigheight = im.getIntrinsicHeight();
        System.out.println(imgwidth);
        System.out.println(imgheight);
        
        // Ratio of current layout width to pre-pinch width, the pinch scale applied to the bitmap;
        // for example 600 over 400 gives 1.5.
        float scalerepact = (scaleWidth / (float)imgwidth); //가로축이 변화하였을때
              
        System.out.println("===" +imgwidth + ":" + imgheight+"/"+scalerepact);
        System.out.println("===" + scaleWidth + ":" + scaleHeight+"/"+scalerepact);
        System.out.println("===" +baseimgwidth + ":" + baseimgheight+"/"+scalerepact);
        // matrix to transform the overlay bitmap so that it
        // aligns up exactly with the background bitmap
        matrix2.postScale(scalerepact, scalerepact);
        // The view's left and top, times density, place the overlay on the canvas.
        matrix2.postTranslate(overlayimage.getLeft()*density, overlayimage.getTop()*density);
        // Next we need a Paint object
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
     
        // now create a new Bitmap that's the same size as the background bitmap
        bicmap = Bitmap.createBitmap((int) (baseimgwidth * density), (int) (baseimgheight * density), Bitmap.Config.ARGB_8888);
        
        // initialise our Canvas with the new Bitmap
        Canvas canvas = new Canvas(bicmap);
        // Remember that the overlay Bitmap will be transformed, so we specify the matrix that we created for that
        canvas.drawBitmap(resizedbitmap, matrix2, paint);
        
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final AlertDialog alertd = alert.create();
		final EditText dialoginput = new EditText(this);
		// The comment field starts with today's month and day.
		dialoginput.setText(DateFormat.format("MM-dd", new Date()));
		alert.setTitle("Title");
		alert.setMessage("Please Enter Photo's Comment ^_^");
		alert.setView(dialoginput);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
				String app_comment = dialoginput.getText().toString();
				
				/*
				 * 사진 업데이트 및 인서트 부분 DB작업 app_regdate값은 현재 인덱스값에 의해 조사한다.
				 * 더하거나 빼준다.
				 */
				long app_regdate_next = 0;
				// Finds the first photo of this project taken after the selected one; the values
				// are numbers joined into the SQL text.
				Cursor cr = db.rawQuery("select _id,app_idx,app_regdate,app_comment from app_lanranex_growingcamera_history where " +
						"\tapp_idx="
								+ growingidx
								+ " and app_regdate>"
								+ app_regdate
								+ " order by app_regdate limit 1 ", null);
				
				int nextischeck = cr.getCount();
				while (cr.moveToNext()) {

					app_regdate_next = cr.getLong(2);
				}
				cr.close();
				// With a later photo, the new timestamp is the midpoint so it sorts between them,
				// for example 1000 and 2000 give 1500; otherwise the current time puts it last.
				if(nextischeck > 0){
							app_regdate = app_regdate + ((app_regdate_next - app_regdate) / 2 );
						
						} else {
							app_regdate = System.currentTimeMillis();
						}
				
							cv = new ContentValues();
							cv.put("app_idx", growingidx);
							cv.put("app_regdate", app_regdate);
							cv.put("app_comment", app_comment);
							// Orientation columns are stored as 0 for pictures that come from the
							// library.
							cv.put("app_azimuth", 0);
							cv.put("app_pitch", 0);
							cv.put("app_roll", 0);
							dbwrite.insert("app_lanranex_growingcamera_history", null,
									cv);
							int photoidx =0;
							// Reads back the new row's id so galleryupdate can select it.
							cr = db.rawQuery("SELECT last_insert_rowid() as last from app_lanranex_growingcamera_history", null);
							if (cr.moveToFirst())
							{
								photoidx = cr.getInt(0);
							}
							cr.close();
							
							try {
								
								/* 메인 이미지 파일저장 */
								File file = new File(
										Environment.getExternalStorageDirectory()
												.toString()
												+ "/growingcamera/"
												+ app_regdate + ".jpg");
								// Full image is written as JPEG quality 80, named by the new
								// app_regdate.
								FileOutputStream fos = new FileOutputStream(file);
								bicmap.compress(Bitmap.CompressFormat.JPEG, 80,
										fos);
								fos.close();
								
								/* 썸네일 이미지 파일저장 */
						BitmapDrawable Resizetumnail = BitmapResizePrc(bicmap,120);
						Bitmap thumbbicmap = Resizetumnail.getBitmap();
						
						File file2 = new File(
								Environment.getExternalStorageDirectory()
										.toString()
										+ "/growingcamera/"
										+ "thumb_" + app_regdate + ".jpg");
						
						FileOutputStream fos2 = new FileOutputStream(file2);
						thumbbicmap.compress(Bitmap.CompressFormat.JPEG, 30, fos2);
					
						
						fos2.close();
								
								// Recycling frees pixel memory at once; bicmap is cleared so the
								// next save renders a fresh bitmap.
								if(thumbbicmap != null){
									thumbbicmap.recycle();
								}
								
								if(bicmap != null){
									bicmap.recycle();
								}
								bicmap = null;
								System.gc();

							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							
							// Rebuilds the gallery from the database and selects the row just
							// inserted.
							galleryupdate(growingidx,photoidx);
							SharedPreferences defaultSharedPref = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor editor = defaultSharedPref.edit();
							
								// Sets a per-project preference flag to 1 after each saved photo.
								editor.putInt("anicamerachange" + growingidx, 1);
								editor.commit();
						
					}
				});
		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						alertd.dismiss();
					}
				});

		alert.show();
     
        return;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mp.release();
		db.close();
		dbwrite.close();
		myDbHelper.close();
	}

	/**
	 * Counts quarter turns 0 to 3 and wraps to 0 on the fourth.
	 */
	int globalrotate = 0;
	public void imagerotate() {

		float rotateTransx = 0, rotateTransy = 0;
		float scaledWidth = scaleWidth;
		float scaledHeight = scaleHeight;
		// Each call turns the current drawable bitmap a further 90 degrees, so the picture turns
		// cumulatively; globalrotate only picks the offsets below.
		globalrotate++;
		if(globalrotate == 4)
			globalrotate = 0;
			
		

		System.out.println("scaleWidth"+scaleWidth);
		System.out.println("scaleHeight"+scaleHeight);
		
		// 회전하면 가로 세로가 바뀐다
		int imsidelscalewidth = scaleWidth;
		scaleWidth = scaleHeight;
		scaleHeight = imsidelscalewidth;

		
		// Offset after rotation per quarter turn, using the already-swapped sizes: none, the new
		// width, both, or the new height.
		switch(globalrotate){	
		case 0:
			rotateTransx = 0;
			rotateTransy = 0;
			
			break;
			
		case 1:
			rotateTransx = scaleWidth;
			rotateTransy = 0;
			
			break;

		case 2:
			rotateTransx = scaleWidth;
			rotateTransy = scaleHeight;
			
			break;
			
		case 3:
			rotateTransx = 0;
			rotateTransy = scaleHeight;
			
			break;
		}
		
		System.out.println("scaleWidth"+scaleWidth);
		System.out.println("scaleHeight"+scaleHeight);
		
			Drawable im = overlayimage.getDrawable();
			imgwidth = im.getIntrinsicWidth();
			imgheight = im.getIntrinsicHeight();
			
			Log.e("11", imgwidth + ":" + imgheight);
			
			
	        Bitmap resizedbitmap = ((BitmapDrawable) im).getBitmap();
	
	        Log.e("11", resizedbitmap.getWidth() + ":" + resizedbitmap.getHeight());
	        
			Matrix immatrix = new Matrix();
			
			immatrix.postRotate(90);
			immatrix.postTranslate(rotateTransx, rotateTransy);
			Bitmap bicmap = Bitmap.createBitmap(resizedbitmap, 0, 0, resizedbitmap.getWidth(),
					resizedbitmap.getHeight(), immatrix, true);
			

			// Replaces the drawable with the rotated bitmap and reads its size back into imgwidth
			// and imgheight.
			overlayimage.setImageDrawable(new BitmapDrawable(bicmap));
			Drawable newDrawable = overlayimage.getDrawable();
			imgwidth = newDrawable.getIntrinsicWidth();
			imgheight = newDrawable.getIntrinsicHeight();
			Log.e("22", imgwidth + ":" + imgheight);
		RelativeLayout.LayoutParams layoutPrarms = (RelativeLayout.LayoutParams) overlayimage
				.getLayoutParams();
		
			// Keeps the view's current position and applies the swapped size.
			layoutPrarms.leftMargin = overlayimage.getLeft();
			layoutPrarms.topMargin = overlayimage.getTop();
			layoutPrarms.width = scaleWidth;
			layoutPrarms.height = scaleHeight;
			overlayimage.setLayoutParams(layoutPrarms);
			
			Log.e("33", scaleWidth + ":" + scaleHeight);
	}
	
	RelativeLayout rly2;
    /**
     * Clears the rotation count and image matrix, moves the overlay to the top-left, and takes the
     * current layout size as the new unscaled size; btnreset shares a photo instead of calling
     * this.
     */
    public void imagereset(){
    	
    	globalrotate = 0;
    	
		Matrix matrix = new Matrix();
		matrix.postScale(1, 1);
        matrix.postRotate(globalrotate);
        overlayimage.setImageMatrix(matrix);
        
        
		RelativeLayout.LayoutParams layoutPrarms = (RelativeLayout.LayoutParams) overlayimage
				.getLayoutParams();
			layoutPrarms.leftMargin = 0;
			layoutPrarms.topMargin = 0;
			layoutPrarms.width = scaleWidth;
			layoutPrarms.height = scaleHeight;
			overlayimage.setLayoutParams(layoutPrarms);
			
			imgwidth = scaleWidth;
			imgheight = scaleHeight;
    }
    
    int theTotalLoop = 0;
	public static ArrayList<photolistListviewContentItem> ListviewContents;
	photolistListviewAdaptor gadop;

	/**
	 * Loads the full-size file of the photo at position as the base image, resets all overlay
	 * sizes to its size and the scale to 1, and records its timestamp for cropimage and sharing.
	 */
	public void gaselect(int position) {

		// 선택된 사진을 크롭 기준 이미지로 불러온다
		String fileName = mRegdates.get(position) + ".jpg";
		// If the file is missing, bmpResize stays null, the base view is cleared and the size
		// fields keep their old values.
		File imageis = new File(Environment.getExternalStorageDirectory()
				.toString() + "/growingcamera/"
				+ fileName);
		BitmapDrawable bmpBIGResize = null;
		try {
			FileInputStream is = new FileInputStream(imageis);
			Bitmap bitmapBIGoriginal = BitmapFactory.decodeStream(is);
			is.close();

			bmpBIGResize = this.BitmapResizePrc(bitmapBIGoriginal, screenwidth);
			baseimgwidth = bmpBIGResize.getIntrinsicWidth();
			baseimgheight = bmpBIGResize.getIntrinsicHeight();
			
			imgwidth = baseimgwidth;
			imgheight = baseimgheight;
			
			scaleWidth = baseimgwidth;
			scaleHeight = baseimgheight;
			
			newimgscale = 1;
			
			Log.d("baseimgwidth: ", "baseimgwidth:" + baseimgwidth + "/" + baseimgheight);
			
			System.out.println(screenwidth + ":" + screenheight);

		} catch (FileNotFoundException e) {
			Log.d("error: ", String.format(
					"ShowPicture.java file[%s]Not Found"
					+Environment.getExternalStorageDirectory()
					.toString() + "/growingcamera/"+ fileName,
							fileName));
		} catch (IOException e) {
		}
		baseimageforcrop.setImageDrawable(bmpBIGResize);
		// Moves the bar to match; its listener selects the same Gallery position again.
		cameraoverlayseekbar.setProgress(position);
		app_regdate = mRegdates.get(position);
		System.gc();
	}
	
	/**
	 * Reloads every history row of the project in timestamp order into the parallel thumbnail and
	 * timestamp lists, rebinds the Gallery and seek bar, and selects the row whose _id equals
	 * photoselectidx, or the last photo.
	 */
	@SuppressLint("SimpleDateFormat") private void galleryupdate(int growingidx,int photoselectidx) {
		
		// Fresh lists so the new adapter sees only this load's rows.
		mThumbIds = new ArrayList<BitmapDrawable>();
		mRegdates = new ArrayList<Long>();
		picBitmapIDList = new ArrayList();
		
			cr = db.rawQuery(
					"select _id,app_idx,app_regdate,app_comment from app_lanranex_growingcamera_history where "
							+ "\tapp_idx=" + growingidx + " order by app_regdate", null);
			
				theTotal = cr.getCount();
				Toast.makeText(getApplicationContext(), theTotal + " Photos.", Toast.LENGTH_SHORT).show();
				
				int selphoto =0;
				boolean selphotobool = false;
				
				while (cr.moveToNext()) {
					int _id = cr.getInt(0);
					int app_idx = cr.getInt(1);
					// app_regdate is overwritten per row, so after the loop it holds the last
					// photo's timestamp, or keeps its old value when there are no rows.
					app_regdate = cr.getLong(2);
					String app_comment = cr.getString(3);

					@SuppressWarnings("deprecation")
					String date = new SimpleDateFormat("MM dd, yyyy hh:mm a")
							.format(app_regdate);
					
					fileName = "thumb_"+app_regdate + ".jpg";
					
					File imageis = new File(Environment
							.getExternalStorageDirectory().toString()
							+ "/growingcamera/"
							+ fileName);

					try {
						FileInputStream is = new FileInputStream(imageis);
						bitmaporiginal = BitmapFactory.decodeStream(is);
						is.close();
						// Stored thumbnails are scaled again to ThumbnailSize for display.
						if (bitmaporiginal != null)
							bmpResize = this.BitmapResizePrc(bitmaporiginal, ThumbnailSize);

					} catch (FileNotFoundException e) {
						Log.e("error: ", String.format(
								"ShowPicture.java file[%s]Not Found",
								fileName));

					} catch (IOException e) {
					}
					try{
						mThumbIds.add(bmpResize);
						mRegdates.add(app_regdate);
					}catch(Exception e){
						e.printStackTrace();
						Log.e("ERRRO", "ee" + e);
					}
					// Cleared so a row whose thumbnail fails to load adds null, not the previous
					// row's image.
					bmpResize = null;
					
					// selphoto counts rows before the match, ending as the matching row's
					// position, or as the row count when nothing matches.
					if(photoselectidx == _id)
					{
						selphotobool = true;
						Log.e("ERRRO", "ee" + photoselectidx + "." + _id);
					}
					
					if(selphotobool == false)
						selphoto++;
			
		}
				cr.close();
		
				
				g.setAdapter(new	ImageAdapter(this));
				g.setOnItemSelectedListener(this);
				
				// Turns the count into the last valid index for the seek bar, for example 5 photos
				// give 4.
				theTotal = theTotal > 0 ? theTotal-1: 0; 
				cameraoverlayseekbar.setMax(theTotal);
				cameraoverlayseekbar.setProgress(theTotal);
				cameraoverlayseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Dragging the bar selects that Gallery position, which reaches gaselect
						// through onItemSelected.
						g.setSelection(progress);
					}
		
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						shouldRun = false;
						theTotalLoop = 0;

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}});
				
				
				// No match or a match at position 0 both select the last photo; for example 5 rows
				// with photoselectidx 0 end at 5, above 4, so position 4 is used.
				if(selphoto == 0 || selphoto > theTotal){
					selphoto = theTotal;
				}
				
				g.setSelection(selphoto);
				
				g.invalidate();
			
	}
	
	/**
	 * Serves mThumbIds to the Gallery, creating a new ImageView per call; both item and id are the
	 * position itself.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {

			mContext = c;
		}

		public int getCount() {
			return mThumbIds.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext);
			i.setImageDrawable(mThumbIds.get(position));
			i.setAdjustViewBounds(true);
			i.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return i;
		}

	}

	/**
	 * Decodes in two passes: bounds only, then pixels, with a power-of-two sample size halved
	 * until either side would fall under 120; for example 1000 by 800 stops at scale 4, about 250
	 * by 200. It returns null on an IOException.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap bmgetcapture = null;

		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			// find the correct scale value.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < 120 || height_tmp / 2 < 120) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inTempStorage = new byte[16 * 1024];
			Log.e("scale", scale + "");
			FileInputStream fis2 = new FileInputStream(f);
			bmgetcapture = BitmapFactory.decodeStream(fis2, null, o2);
			fis2.close();
		} catch (IOException e) {
		}
		return bmgetcapture;
	}

}
