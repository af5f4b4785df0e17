/*
 * Runs a full-screen camera preview for one growing series, chosen by the growingidx intent extra,
 * with a past photo of that series laid over the preview at adjustable alpha so a new shot can be
 * lined up with it. The SurfaceHolder callbacks drive the camera: surfaceCreated opens it and the
 * databases, surfaceChanged configures it and starts the preview, and surfaceDestroyed releases
 * both. galleryupdate loads the series' thumbnails from the history table and external storage
 * into a Gallery, and picking an item loads its full photo as the overlay and sets app_regdate. A
 * capture in jpegCallback derives a new timestamp from app_regdate, writes the photo and a
 * thumbnail named by it, and after the user confirms a comment inserts a history row and reloads
 * the gallery. Orientation readings are shown as differences from baseline values that each
 * capture resets.
 */
package com.lanranex.growingcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registered as its own SurfaceHolder callback in onCreate and as its own orientation listener in
 * onResume.
 */
public class GrowingcameraPreviewActivity extends Activity implements
		SurfaceHolder.Callback, SensorEventListener {
	int screenheight = 0;
	int screenwidth = 0;
	boolean isPreviewRunning = false;
	/**
	 * Timestamp in milliseconds of the selected or last photo; it names the photo files, and
	 * jpegCallback places the next capture relative to it.
	 */
	long app_regdate;
	/**
	 * Series id from the launching intent; every history query and insert filters on or stores
	 * this value.
	 */
	int growingidx;
	String app_comment;
	EditText dialoginput;
	BitmapFactory.Options bitmapoptions;
	private Bitmap mBitmapGradient;
	private final BitmapFactory.Options mOptions = new BitmapFactory.Options();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getAssets();
		Intent intent = getIntent();
		// Requires the launching intent to carry extras, because getExtras() is used without a
		// null check.
		growingidx = intent.getExtras().getInt("growingidx");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Listening to this sensor starts in onResume and stops in onPause.
		mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, which runs on the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.previewlayout);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		density = displaymetrics.density;
		screenwidth = displaymetrics.widthPixels;
		screenheight = displaymetrics.heightPixels;
		// db serves queries and dbwrite serves inserts; surfaceDestroyed closes both and
		// surfaceCreated opens them again.
		myDbHelper = new DataBaseHelper(this);
		dbwrite = myDbHelper.getWritableDatabase();
		db = myDbHelper.getReadableDatabase();
		dbwrite = myDbHelper.getWritableDatabase();
		cv2 = new ContentValues();
		this.cv = new ContentValues();
		// MyView is a finger-drawing layer placed over the preview; its strokes use mPaint,
		// configured below.
		MyView mDraw = new MyView(this);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xFFFF0000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// A 15-pixel normal blur with 20-pixel round strokes turns drawn lines into soft red
		// bands.
		mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
		mPaint.setStrokeWidth(20);
		surfaceView = (SurfaceView) findViewById(R.id.camerapreview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// The legacy Camera preview needs a push-buffer surface on older Android versions.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Views added later draw on top, so the drawing layer sits over the preview and the
		// control layout over both.
		addContentView(mDraw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		controlInflater = LayoutInflater.from(getBaseContext());
		View viewControl = controlInflater.inflate(R.layout.control, null);
		LayoutParams layoutParamsControl = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addContentView(viewControl, layoutParamsControl);
		VerticalSeekBar cameraoverlayseekbarvertical = (VerticalSeekBar) viewControl.findViewById(R.id.seekBar1vertical);
		// The range 0 to 255 matches the alpha range setAlpha takes; the listener is attached
		// after setProgress(30), so that value only reaches the overlay once the bar moves.
		cameraoverlayseekbarvertical.setMax(255);
		cameraoverlayseekbarvertical.setProgress(30);
		cameraoverlayseekbarvertical.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// cemeraoverlayimg is assigned further down in onCreate, before any user drag can
				// fire this.
				cemeraoverlayimg.setAlpha(progress);
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		txtsensor_azimuth = (TextView) findViewById(R.id.txtazimuth);
		txtsensor_pitch = (TextView) findViewById(R.id.txtpitch);
		txtsensor_roll = (TextView) findViewById(R.id.txtroll);
		iv = new ImageView(this);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.background);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(iv, lp);
		this.ga = (Gallery) findViewById(R.id.gallery1);
		// Passes 0 as the selected id, so unless a row has _id 0 galleryupdate selects the last
		// photo and sets app_regdate to its timestamp.
		galleryupdate(growingidx, 0);
		cemeraoverlayimg = (ImageView) findViewById(R.id.cameraoverlayimg);
		this.ga.setOnItemClickListener(new Gallery.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Each item is a galleryphotoinfos; its timestamp names the full-size file and
				// becomes app_regdate, so the next capture is placed after this photo.
				galleryphotoinfos pis = (galleryphotoinfos) gadop.getItem(position);
				app_regdate = pis.photoregdate;
				String fileName = pis.photoregdate + ".jpg";
				File f = new File(Environment.getExternalStorageDirectory().toString() + "/growingcamera/" + fileName);
				FileInputStream is = null;
				try {
					is = new FileInputStream(f);
				} catch (FileNotFoundException e) {
					Log.d("error: ", String.format("ShowPicture.java file[%s]Not Found", fileName));
					return;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half width and half height, a quarter of the pixels.
				options.inSampleSize = 2;
				options.inPurgeable = true;
				bitmaporiginal = BitmapFactory.decodeStream(is, null, options);
				try {
					is.close();
				} catch (IOException e) {
				}
				// decodeStream gives null for data it cannot decode; the overlay then keeps its
				// previous image.
				if (bitmaporiginal == null) {
					return;
				}
				// getResizedBitmap takes the height first, so this yields 640 tall by 480 wide
				// whatever the source shape.
				resizedbitmap = getResizedBitmap(bitmaporiginal, 640, 480);
				cemeraoverlayimg.setImageBitmap(resizedbitmap);
				float width = bitmaporiginal.getWidth();
				float height = bitmaporiginal.getHeight();
				Log.d("image size: ", "width:" + width + "height:" + height);
				float photowidthHeightDiffrenceX = 0;
				float photowidthHeightDiffrenceY = 0;
				if (height > width) {
					photowidthHeightDiffrenceX = height / cameraPreviewSizeWidth;
					photowidthHeightDiffrenceY = width / cameraPreviewSizeHeight;
				} else {
					photowidthHeightDiffrenceX = height / cameraPreviewSizeHeight;
					photowidthHeightDiffrenceY = width / cameraPreviewSizeWidth;
				}
				Log.d("image size2: ", "width:" + resizedbitmap.getWidth() + "height:" + resizedbitmap.getHeight());
			}
		});
		// touches tracks the flash mode 1 to 4; starting at 1 means the first tap moves to 2,
		// flash on.
		touches = 1;
		final TextView txtCameraFocus = (TextView) findViewById(R.id.txtcamerafocus);
		txtCameraFocus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				touches++;
				// Wrapping after 4 makes taps cycle on, torch, off, auto.
				if (touches > 4) {
					touches = 1;
				}
				// Parameters are read fresh each tap so the settings made in surfaceChanged are
				// kept.
				parameters = camera.getParameters();
				switch (touches) {
				case 1:
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
					txtCameraFocus.setText("FLASH AUTO");
					break;
				case 2:
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					txtCameraFocus.setText("FLASH ON");
					break;
				case 3:
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					txtCameraFocus.setText("FLASH TORCH");
					break;
				case 4:
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					txtCameraFocus.setText("FLASH OFF");
					break;
				}
				camera.setParameters(parameters);
				v.invalidate();
			}
		});
		ImageView imgCaptureCamera = (ImageView) findViewById(R.id.imgcapturecamera);
		imgCaptureCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Only the JPEG callback is given; shutter and raw are null. The preview stops
				// after capture until jpegCallback restarts it.
				camera.takePicture(null, null, jpegCallback);
				// Runs right after the request, before jpegCallback has saved anything; the new
				// photo shows once galleryupdate builds a new adapter.
				gadop.notifyDataSetChanged();
			}
		});
		RelativeLayout layoutBackground = (RelativeLayout) findViewById(R.id.background);
		layoutBackground.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap on the background starts one autofocus pass; the callback ignores the
				// result.
				camera.autoFocus(myAutoFocusCallback);
				Log.e("focus", "callbak");
			}
		});
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	float azimuth_angle;
	float pitch_angle;
	float roll_angle;
	int val_azimuth = 0;
	int val_pitch = 0;
	int val_roll = 0;

	/**
	 * For the orientation sensor, values 0, 1 and 2 are azimuth, pitch and roll in degrees.
	 */
	public void onSensorChanged(SensorEvent event) {
		azimuth_angle = event.values[0];
		pitch_angle = event.values[1];
		roll_angle = event.values[2];
		// A baseline still at 0 is taken from the current reading, so one that truncates to 0 is
		// taken again from the next reading.
		if (val_azimuth == 0) {
			val_azimuth = (int) azimuth_angle;
		}
		if (val_pitch == 0) {
			val_pitch = (int) pitch_angle;
		}
		if (val_roll == 0) {
			val_roll = (int) roll_angle;
		}
		synchronized (this) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ORIENTATION:
			default:
				// Shown values are baseline minus reading, truncated: a baseline azimuth of 120
				// and a reading of 95.6 give (int) 24.4, shown as Z:24.
				int checkazimuth = (int) (val_azimuth - azimuth_angle);
				int checkpitch = (int) (val_pitch - pitch_angle);
				int checkroll = (int) (val_roll - roll_angle);
				txtsensor_azimuth.setText("Z:" + checkazimuth);
				txtsensor_pitch.setText("P:" + checkpitch);
				txtsensor_roll.setText("R:" + checkroll);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A camera still held here is released and opened again on the surface that survived the
		// pause, as surfaceCreated does not run for it.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
			surfaceCreated(surfaceHolder);
			surfaceChanged(surfaceHolder, PixelFormat.TRANSLUCENT, surfaceView.getWidth(), surfaceView.getHeight());
		}
		mSensorManager.registerListener(this, mOrientation,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sensor updates stop while paused; onResume registers the listener again.
		mSensorManager.unregisterListener(this);
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this activity from the surface before the databases are closed.
		surfaceHolder.removeCallback(this);
		dbwrite.close();
		db.close();
		myDbHelper.close();
		finish();
		System.gc();
	}
	/**
	 * True while the preview runs; surfaceChanged stops a running preview first because settings
	 * such as preview size cannot change during preview.
	 */
	boolean previewing = false;
	public void surfaceChanged(final SurfaceHolder holder, int format,
			int width, int height) {
		if (previewing) {
			this.camera.stopPreview();
			previewing = false;
		}
		// camera is null when Camera.open failed or the camera was released, and then nothing is
		// configured.
		if (camera != null) {
			try {
				this.parameters = this.camera.getParameters();
				parameters.setPictureFormat(ImageFormat.JPEG);
				// Sets JPEG quality 70 through the raw string key instead of setJpegQuality.
				parameters.set("jpeg-quality", 70);
				List<Size> picSizes = parameters.getSupportedPictureSizes();
				for (Size size : picSizes) {
					Log.e("picsize:", size.width + " / " + size.height);
				}
				// Auto focus is set only when listed, since setParameters rejects an unsupported
				// focus mode.
				if (parameters.getSupportedFocusModes().contains(
						Camera.Parameters.FOCUS_MODE_AUTO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}
				// The activity is locked to portrait in onCreate, so this branch is the usual one:
				// both the preview and the saved JPEG are rotated 90 degrees.
				if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
					parameters.set("orientation", "portrait");
					parameters.set("rotation", 90);
					camera.setDisplayOrientation(90);
					parameters.setRotation(90);
				} else {
					parameters.set("orientation", "landscape");
					camera.setDisplayOrientation(0);
					parameters.setRotation(0);
				}
				// setSize picks a preview size with the picture's aspect ratio and stores the
				// picture-to-preview ratios in cameraPreviewSizeWidth and cameraPreviewSizeHeight.
				setSize(parameters, width, height);
				camera.setParameters(parameters);
				// Uses the field surfaceHolder, the same holder this callback was registered on in
				// onCreate.
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
				previewing = true;
			} catch (IOException e) {
				camera.stopPreview();
				camera.release();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calls setDisplayOrientation through reflection; getMethod throws where the method is absent,
	 * and every exception is swallowed, so the call then does nothing.
	 */
	protected void setDisplayOrientation(Camera camera, int angle) {
		Method downPolymorphic;
		try {
			downPolymorphic = camera.getClass().getMethod( "setDisplayOrientation", new Class[] { int.class });
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { angle });
		} catch (Exception e1) {
		}
	}

	/**
	 * Turns the torch on with the given parameters, then sets display orientation from the screen
	 * rotation: 90 degrees at natural rotation, 180 at 270, unchanged at 90 and 180.
	 */
	public void setFlash(Camera.Parameters mparameters) {
		mparameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(mparameters);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();         
		int displayRotation = display.getRotation(); //rotation constant 
		switch (displayRotation) {
		case Surface.ROTATION_0: camera.setDisplayOrientation(90);  break; 
		case Surface.ROTATION_90: break; 
		case Surface.ROTATION_180: break; 
		case Surface.ROTATION_270: camera.setDisplayOrientation(180); break; 
		} 

	}
	public void surfaceCreated(SurfaceHolder holder) {
		// The databases that surfaceDestroyed closed are opened again.
		db = myDbHelper.getReadableDatabase();
		dbwrite = myDbHelper.getWritableDatabase();
		try {
			// Camera.open() opens the first back-facing camera; if it throws, for example when
			// another app holds the camera, the activity finishes.
			camera = Camera.open();
		} catch (Exception e) {
			finish();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// After this, camera is null, so the camera is opened again only when surfaceCreated runs
		// for a new surface.
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
			previewing = false;
		}
		db.close();
		dbwrite.close();
		// Dropping these references lets the bitmap memory be reclaimed while the surface is gone.
		resizedbitmap= null; 
		bitmaporiginal= null; 
		}

	/**
	 * Returns a new bitmap the size of the given one holding a single filled circle at the given
	 * centre and radius, shaded by a white-to-black gradient fixed at centre (200, 200) with
	 * radius 200 and clamped beyond it; the given bitmap's pixels are not drawn.
	 */
	private Bitmap makeRadGrad(float circleX, float circleY, float radius, Bitmap bitmap) {
		RadialGradient gradient = new RadialGradient(200, 200, 200, 0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
		Bitmap tempBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(tempBitmap);
		Paint p = new Paint();
		p.setDither(true);
		p.setShader(gradient);
		p.setColor(0xFF000000);
		c.drawCircle(circleX, circleY, radius, p);
		return tempBitmap;
	}

	// Draws the foggy window image with a soft transparent hole at the given circle
	private Bitmap drawFoggyWindowWithTransparentCircle(Canvas canvas, float circleX, float circleY, float radius) {
		BitmapDrawable foggyWindow = (BitmapDrawable) getResources().getDrawable(R.drawable.foggy_window);
		Bitmap foggyWindowBmp = foggyWindow.getBitmap();
		Bitmap tempBitmap = Bitmap.createBitmap(foggyWindowBmp.getWidth(), foggyWindowBmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(tempBitmap);
		// Copying into a new ARGB_8888 bitmap gives a mutable canvas with alpha, which the
		// resource bitmap need not have.
		tempCanvas.drawBitmap(foggyWindowBmp, 0, 0, null);
		RadialGradient gradient = new RadialGradient(circleX, circleY, radius, 0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
		Paint p = new Paint();
		p.setShader(gradient);
		p.setColor(0xFF000000);
		// DST_OUT removes destination alpha in proportion to source alpha, so the centre, opaque
		// in the gradient, becomes fully clear, while the transparent edge leaves the fog intact.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		tempCanvas.drawCircle(circleX, circleY, radius, p);
		return tempBitmap;
	}

	/**
	 * A stroke in progress lives in mPath and is drawn with mPaint; when the finger lifts it is
	 * committed into mBitmap.
	 */
	public class MyView extends View {
		private static final float MINP = 0.25f;
		private static final float MAXP = 0.75f;
		private Bitmap mBitmap;
		private Canvas mCanvas;
		private Path mPath = new Path();
		private Paint mBitmapPaint;

		public MyView(Context c) {
			super(c);
			mBitmapPaint = new Paint(Paint.DITHER_FLAG);
			// With DST_OUT, drawing mBitmap removes destination pixels where committed strokes are
			// opaque, instead of painting the strokes' colour.
			mBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// A fresh bitmap is made on each size change, so strokes committed earlier are
			// dropped.
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
			canvas.drawPath(mPath, mPaint);
		}

		private float mX, mY;
		/**
		 * Moves under 4 pixels on both axes are ignored, which keeps the path from collecting tiny
		 * segments.
		 */
		private static final float TOUCH_TOLERANCE = 4;

		private void touch_start(float x, float y) {
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
		}

		private void touch_move(float x, float y) {
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				// Curves to the midpoint with the last point as control, smoothing the stroke:
				// last point (10, 10) and new point (20, 14) add a quad ending at (15, 12).
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;
			}
		}

		private void touch_up() {
			// Ends the stroke at the last accepted point, draws it into mBitmap and clears the
			// live path for the next touch.
			mPath.lineTo(mX, mY);
			mCanvas.drawPath(mPath, mPaint);
			mPath.reset();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touch_start(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touch_up();
				invalidate();
				break;
			}
			// Returning true for every action keeps the move and up events of a gesture coming to
			// this view.
			return true;
		}
	}

	/**
	 * Holds one point and a draw flag; only the flag can change after construction.
	 */
	public class drawPoint {
		private float x;
		private float y;
		private boolean draw;

		public drawPoint(float x, float y, boolean d) {
			this.x = x;
			this.y = y;
			this.draw = d;
		}

		public boolean getDraw() {
			return draw;
		}

		public void setDraw(boolean _draw) {
			this.draw = _draw;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}
	}

	private DataBaseHelper myDbHelper = null;
	InputStream istr = null;
	ArrayList<Bitmap> picBitmapList;
	Button buttonTakePicture;
	Button buttonImsi;
	private SensorManager mSensorManager;
	private Sensor mOrientation;
	DisplayMetrics metrics;
	float density;
	ImageView iv;
	Paint mPaint;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	private Camera camera;
	Parameters parameters;
	TextView txtsensor_azimuth;
	TextView txtsensor_pitch;
	TextView txtsensor_roll;
	Bitmap bitmap;
	Gallery ga;
	galleryadaptor gadop;
	ArrayList picBitmapIDList;
	ContentValues cv;
	ContentValues cv2;
	SQLiteDatabase db;
	SQLiteDatabase dbwrite;
	/**
	 * Picture-to-preview size ratios set in setSize: a 2048x1536 picture with a 640x480 preview
	 * gives 3.2 and 3.2.
	 */
	float cameraPreviewSizeWidth;
	float cameraPreviewSizeHeight;
	/**
	 * Shows the selected past photo over the preview, with alpha from the vertical seek bar.
	 */
	ImageView cemeraoverlayimg;
	Bitmap bitmaporiginal;
	Bitmap resizedbitmap;
	Bitmap bm;
	float Mx1, My1;
	float x;
	float y;
	AlertDialog.Builder alert;
	LayoutInflater controlInflater = null;
	int touches;
	/**
	 * Scales each axis on its own, so the aspect ratio is not kept, and the height comes first: a
	 * 1024x768 bitmap with newHeight 640 and newWidth 480 gets 480/1024 = 0.46875 across and
	 * 640/768 ≈ 0.833 down. Filtering is off, so pixels are sampled without smoothing.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bm, 0, 0, width, height,matrix, false);
	}
	/**
	 * Picks a timestamp, saves the full image and a thumbnail, resets the orientation baseline,
	 * then asks for a comment before any history row is written.
	 */
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			Boolean bitmapsave = false;
			Boolean bitmappreviewsave = false;
			long app_regdate_next = 0;
			// Finds the first photo of this series taken after app_regdate; both values are
			// numbers joined into the SQL text.
			Cursor cr = db.rawQuery("select _id,app_idx,app_regdate,app_comment from app_lanranex_growingcamera_history where " + "\tapp_idx=" + growingidx + " and app_regdate>" + app_regdate + " order by app_regdate limit 1 ", null);
			int nextischeck = cr.getCount();
			while (cr.moveToNext()) {
				app_regdate_next = cr.getLong(2);
			}
			cr.close();
			// Place the new photo halfway between the selected one and the next one, or at the current time
			if (nextischeck > 0) {
				// Selected 1000 and next 3000 give 2000; the division truncates, so neighbours 1
				// ms apart give the selected photo's own timestamp.
				app_regdate += ((app_regdate_next - app_regdate) / 2);
			} else {
				app_regdate = System.currentTimeMillis();
			}
			BitmapFactory.Options bitmapoptions = new BitmapFactory.Options();
			bitmapoptions.inDither = true;
			bitmapoptions.inPurgeable = true;
			bitmapoptions.inInputShareable = false;
			bitmapoptions.inTempStorage = new byte[32768];
			// RGB_565 halves memory against ARGB_8888 and drops alpha, which a JPEG does not
			// carry.
			bitmapoptions.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bmgetcapture = BitmapFactory.decodeByteArray(data, 0, data.length, bitmapoptions);
			int tempW = bmgetcapture.getWidth();
			int tempH = bmgetcapture.getHeight();
			// A capture wider than tall is rotated 90 degrees clockwise, so stored photos are
			// taller than wide or square.
			if (tempW > tempH) {
				Matrix mtx = new Matrix();
				mtx.postRotate(90);
				bmgetcapture = Bitmap.createBitmap(Bitmap.createBitmap( bmgetcapture, 0, 0, tempW, tempH, mtx, true));
			}
			// Named by the timestamp in milliseconds, the name the gallery and the overlay load
			// by.
			String picName = Environment.getExternalStorageDirectory().toString()+ "/growingcamera/" + app_regdate + ".jpg";
			File myCaptureFile = new File(picName);
			try {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				bmgetcapture.compress(Bitmap.CompressFormat.JPEG, 60, bos);
				bos.flush();
				bos.close();
				System.gc();
				bitmapsave = true;
			} catch (Exception e) {
				Log.e("Tag", e.toString());
			}
			String thumb_picName = Environment.getExternalStorageDirectory().toString()+ "/growingcamera/" + "thumb_" + app_regdate + ".jpg";
			File myCapturethumbFile = new File(thumb_picName);
			Log.e("myCaptureFile", thumb_picName);
			// Thumbnail source is the saved file decoded again with power-of-two downsampling: a
			// 1536x2048 photo gets scale 8 and decodes to 192x256, then is stored at quality 30.
			bmgetcapture = decodeFile(myCaptureFile);
			try {
				BufferedOutputStream bosthumb = new BufferedOutputStream(new FileOutputStream(myCapturethumbFile));
				bmgetcapture.compress(Bitmap.CompressFormat.JPEG, 30, bosthumb);
				bosthumb.flush();
				bosthumb.close();
				System.gc();
				bitmappreviewsave = true;
			} catch (Exception e) {
			}
			// The current orientation becomes the new baseline, so readouts show drift from this
			// shot's pose; the same values go into the history row.
			val_azimuth = (int) azimuth_angle;
			val_pitch = (int) pitch_angle;
			val_roll = (int) roll_angle;
			// The dialog appears only if both files were written; otherwise no history row is
			// inserted for this capture.
			if (bitmapsave && bitmappreviewsave) {
				AlertDialog.Builder alert = new AlertDialog.Builder(GrowingcameraPreviewActivity.this);
				final AlertDialog alertd = alert.create();
				final EditText dialoginput = new EditText(GrowingcameraPreviewActivity.this);
				CharSequence giveMeDate = DateFormat.format("MM-dd", new java.util.Date());
				dialoginput.setText(giveMeDate);
				alert.setTitle("Title");
				alert.setMessage("Please Enter Photo's Comment ^_^");
				alert.setView(dialoginput);
				alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						app_comment = dialoginput.getText().toString();
						// cv is the activity's field, reused across captures; each put replaces
						// the value left under that key by the previous insert.
						cv.put("app_idx", growingidx);
						cv.put("app_regdate", app_regdate);
						cv.put("app_comment", app_comment);
						cv.put("app_azimuth", val_azimuth);
						cv.put("app_pitch", val_pitch);
						cv.put("app_roll", val_roll);
						dbwrite.insert("app_lanranex_growingcamera_history", null, cv);
						// Reads the id of the row just inserted so galleryupdate can select it.
						Cursor cr = db.rawQuery("SELECT last_insert_rowid() as last from app_lanranex_growingcamera_history", null);
						int photoidx = 0;
						if (cr.moveToFirst()) {
							photoidx = cr.getInt(0);
						}
						cr.close();
						// Rebuilding with the new id selects the new photo and sets app_regdate to
						// its timestamp, so the next capture is placed after it.
						galleryupdate(growingidx,photoidx);
						cemeraoverlayimg.setAlpha(150); 
						SharedPreferences defaultSharedPref2 = PreferenceManager.getDefaultSharedPreferences(GrowingcameraPreviewActivity.this.getApplicationContext());
						Editor editor = defaultSharedPref2.edit();
						// Stores 1 under anicamerachange plus the series id in the default shared
						// preferences.
						editor.putInt("anicamerachange"+growingidx,1);
						editor.commit();
					}
				});
				alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						alertd.dismiss();
					}
				});
				alert.show();
			}
			// The camera stops its preview after takePicture, so it is restarted here without
			// waiting for the dialog's answer.
			camera.startPreview();
		}
	};
	Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean arg0, Camera arg1) {
		}
	};

	// Picks a preview size whose reduced aspect ratio matches the picture size
	private Camera.Parameters setSize(Parameters parameters, int w, int h) {
		Log.e("<<picture>>", "W:" + parameters.getPictureSize().width + "H:" + parameters.getPictureSize().height);
		Log.e("<<preview>>", "W:" + parameters.getPreviewSize().width + "H:" + parameters.getPreviewSize().height);
		int tempWidth = parameters.getPictureSize().width;
		int tempHeight = parameters.getPictureSize().height;
		int preRatioWidth = 0, preRatioHeight = 0;
		// Computed before the preview size is changed below, so these describe the preview size
		// the camera had when setSize was called.
		cameraPreviewSizeWidth = (float) parameters.getPictureSize().width / parameters.getPreviewSize().width;
		cameraPreviewSizeHeight = (float) parameters.getPictureSize().height / parameters.getPreviewSize().height;
		Log.e("<<picture>>", "W:" + cameraPreviewSizeWidth + "H:"+ cameraPreviewSizeHeight);
		int factor = 2;
		int remainderWidth = 0;
		int remainderHeight = 0;
		int picRatioWidth = 0;
		int picRatioHeight = 0;
		// Divides both sides by their smallest shared factor until none is left, which reduces the
		// size to its lowest ratio. For example, 2048x1536 halves down to 4x3, and 640x480 halves
		// to 20x15, then divides by 5 to reach 4x3. If the two sides share no factor, the ratio
		// stays 0:0.
		while (tempWidth >= factor && tempHeight >= factor) {
			remainderWidth = tempWidth % factor;
			remainderHeight = tempHeight % factor;
			if (remainderWidth == 0 && remainderHeight == 0) {
				picRatioWidth = tempWidth / factor;
				picRatioHeight = tempHeight / factor;
				Log.e("<<picture>>", "PictureWidth :" + tempWidth + "/" + factor + "결과:" + picRatioWidth + "나머지:"+ remainderWidth);
				Log.e("<<preview>>", "PictureHeight :" + tempHeight + "/" + factor + "결과:" + picRatioHeight+ "나머지:" + remainderHeight);
				tempWidth = picRatioWidth;
				tempHeight = picRatioHeight;
			} else {
				factor++;
			}
		}
		Log.e("<<최종결과>>", "최종결과 " + picRatioWidth + ":" + picRatioHeight);
		// Each supported preview size is reduced the same way; the first whose ratio matches is
		// set, and if none matches the preview size stays unchanged.
		List<Size> previewSizeList = parameters.getSupportedPreviewSizes();
		for (Size size : previewSizeList) {
			tempWidth = size.width;
			tempHeight = size.height;
			preRatioWidth = 0;
			preRatioHeight = 0;
			factor = 2;
			while (tempWidth >= factor && tempHeight >= factor) {
				remainderWidth = tempWidth % factor;
				remainderHeight = tempHeight % factor;
				if (remainderWidth == 0 && remainderHeight == 0) {
					preRatioWidth = tempWidth / factor;
					preRatioHeight = tempHeight / factor;
					tempWidth = preRatioWidth;
					tempHeight = preRatioHeight;
				} else {
					factor++;
				}
			}
			if (picRatioWidth == preRatioWidth && picRatioHeight == preRatioHeight) {
				parameters.setPreviewSize(size.width, size.height);
				break;
			}
		}
		return parameters;
	}

	/**
	 * Decodes in two passes: the first reads only the bounds, the second decodes with a
	 * power-of-two inSampleSize. Halving goes on while both halved sides stay at least 120, so
	 * larger images end with their shorter side from 120 to 239 pixels. On an IOException the
	 * result is null.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap bmgetcapture = null;
		try {
			BitmapFactory.Options bitmapoptions = new BitmapFactory.Options();
			bitmapoptions.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			// With inJustDecodeBounds set, this returns null and fills only outWidth and
			// outHeight.
			bmgetcapture = BitmapFactory.decodeStream(fis, null, bitmapoptions);
			fis.close();
			final int REQUIRED_SIZE = 120;
			int width_tmp = bitmapoptions.outWidth, height_tmp = bitmapoptions.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inTempStorage = new byte[16 * 1024];
			Log.e("scale", scale + "");
			FileInputStream fis1 = new FileInputStream(f);
			bmgetcapture = BitmapFactory.decodeStream(fis1, null, o2);
			fis1.close();
		} catch (IOException e) {
		}
		return bmgetcapture;
	}

	/**
	 * Rebuilds the gallery from every history row of the series in timestamp order, loading each
	 * thumbnail from storage, and selects the row whose _id equals photoselectidx, or the last row
	 * if none does. It also sets app_regdate to the selected row's timestamp and sizes the lower
	 * seek bar to the photo count minus one.
	 */
	private void galleryupdate(int growingidx, int photoselectidx) {
		BitmapFactory.Options bitmapoptions = new BitmapFactory.Options();
		bitmapoptions.inDither = false;
		bitmapoptions.inPurgeable = true;
		bitmapoptions.inPreferredConfig = Bitmap.Config.RGB_565;
		picBitmapList = new ArrayList<Bitmap>();
		picBitmapIDList = new ArrayList();
		Cursor cr = db.rawQuery("select _id,app_regdate,app_comment,app_azimuth,app_pitch,app_roll from app_lanranex_growingcamera_history where " + "\tapp_idx=" + growingidx + " order by app_regdate", null);
		int theTotal = 0;
		int selphoto = 0;
		boolean selphotobool = false;
		int photo_idx;
		long app_regdate_local = app_regdate;
		String app_comment;
		int app_azimuth;
		int app_pitch;
		int app_roll;
		theTotal = cr.getCount();
		Log.e("theTotal", theTotal + "");
		while (cr.moveToNext()) {
			photo_idx = cr.getInt(0);
			app_regdate_local = cr.getLong(1);
			app_comment = cr.getString(2);
			app_azimuth = cr.getInt(3);
			app_pitch = cr.getInt(4);
			app_roll = cr.getInt(5);
			// Formats with the device's default locale and time zone.
			SimpleDateFormat f = new SimpleDateFormat("MM dd, yyyy hh:mm a");
			String app_regdate_ymd = f.format(new Date(app_regdate_local));
			String fileName = "thumb_" + app_regdate_local + ".jpg";
			File f1 = new File(Environment.getExternalStorageDirectory().toString() + "/growingcamera/" + fileName);
			FileInputStream is = null;
			try {
				is = new FileInputStream(f1);
			} catch (FileNotFoundException e) {
				Log.d("error: ",String.format("ShowPicture.java file[%s]Not Found", fileName));
			}
			// A row whose thumbnail file is missing is still added, which keeps gallery positions
			// aligned with history rows.
			Bitmap thumbbitmap = BitmapFactory.decodeStream(is, null, bitmapoptions);
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				picBitmapIDList.add(new galleryphotoinfos(thumbbitmap, photo_idx, app_regdate_local, app_regdate_ymd, app_comment, app_azimuth, app_pitch, app_roll));
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ERRRO", "ee" + e);
			}
			// selphoto counts the rows before the match, which is the match's gallery position.
			if(photoselectidx==photo_idx){
				selphotobool=true;
				app_regdate= app_regdate_local;
				Log.e("ERRRO", "ee" + photoselectidx+"."+photo_idx);
			}
			if(!selphotobool){
				selphoto++;
			}
		}
		// Without a match, app_regdate becomes the last row's timestamp, or stays unchanged when
		// the series has no rows.
		if(selphotobool==false){
			app_regdate= app_regdate_local;
		}
		cr.close();
		gadop = new galleryadaptor(getApplicationContext(), picBitmapIDList);
		this.ga.setAdapter(gadop);
		// Seek bar maximum is the last gallery index: 5 photos give 0 to 4, while 0 or 1 photo
		// give 0.
		if (theTotal > 1) {
			theTotal = theTotal - 1;
		} else {
			theTotal = 0;
		}
		SeekBar cameraoverlayseekbar = (SeekBar) findViewById(R.id.seekBar1);
		cameraoverlayseekbar.setMax(theTotal);
		cameraoverlayseekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				ga.setSelection(progress);
				Log.e("p", progress + "");
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Without a match selphoto equals the row count, one past the last index, and is clamped
		// to it: 5 rows give 5, clamped to 4.
		if(selphoto==0||(selphoto>theTotal)){
			selphoto=theTotal;
		}
		ga.setSelection(selphoto);
		gadop.notifyDataSetChanged();
		System.gc();

	}
	/**
	 * One gallery entry: thumbnail, history row id, timestamp in milliseconds and as formatted
	 * text, comment, and the orientation values stored with the photo.
	 */
	public class galleryphotoinfos {
		Bitmap bitmap;
		int photoidx;
		long photoregdate;
		String photoregdateymd;
		String photocomment;
		int photoazimuth;
		int photopitch;
		int photoroll;
		public galleryphotoinfos(Bitmap valbitmap, int valphotoidx,long valphotoregdate, String valphotoregdateymd, String valphotocomment, int valphotoazimuth, int valphotopitch, int valphotoroll) {
			this.bitmap = valbitmap;
			this.photoidx = valphotoidx;
			this.photoregdate = valphotoregdate;
			this.photoregdateymd = valphotoregdateymd;
			this.photocomment = valphotocomment;
			this.photoazimuth = valphotoazimuth;
			this.photopitch = valphotopitch;
			this.photoroll = valphotoroll;
		}
	}

}
