/*
 * Shows the photos recorded for one growing-camera entry and lets the user delete that entry.
 * onCreate reads the entry's history rows, loads each row's thumbnail from external storage into a
 * gallery, and keeps each row's registration time in a parallel list. Selecting a gallery item
 * uses that time to load the matching full-size image into an image switcher. The delete button
 * asks for confirmation, removes the entry and its history rows, flags the change in shared
 * preferences and returns to the list screen.
 */
package com.lanranex.growingcamera;

import android.app.Activity;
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
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GrowingcameraPhotoDelActivity extends Activity implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory{
	private ListView l2;
	ArrayList picBitmapIDList;
	ImageView img;
	SQLiteDatabase db, dbwrite;
	private DataBaseHelper myDbHelper = null;
	BitmapDrawable bmpResize;
	long app_regdate;
	String grow_serverdbidx;
	int growingidx;
	int theTotal, theTotalLoop=0;
	FileOutputStream fos;
	SimpleDateFormat format;
	photolistListviewAdaptor gadop;
	AlertDialog.Builder alt_bld;
	byte[] gifbytedata;
	public static ArrayList<photolistListviewContentItem> ListviewContents;
	Calendar c;
	SeekBar cameraoverlayseekbar;
	Bitmap bitmaporiginal = null;
	Bitmap resizedbitmap = null;
	Thread currentThread = null;
	MediaPlayer mp = new MediaPlayer();
	Handler mHandler;
	List<String> appidx = new ArrayList<String>();
	List<String> appsubpart = new ArrayList<String>();
	List<String> appsubpartkorean = new ArrayList<String>();
	List<String> appsubpartbalum = new ArrayList<String>();
	List<String> appsubquizcorrect = new ArrayList<String>();
	/**
	 * mThumbIds and mRegdates are filled together, one entry per history row, so a gallery
	 * position indexes both lists; ImageAdapter shows the thumbnails and onItemSelected rebuilds
	 * file names from the registration times.
	 */
	List<BitmapDrawable> mThumbIds = new ArrayList<BitmapDrawable>();
	List<Long> mRegdates = new ArrayList<Long>();
	int year;
	int month;
	int day;
	String myDate;
	String grow_part;
	String lastgrowingidx;
	public String searhword;
	Long grow_regdate;
	ContentValues cv,cv2;
	private ImageSwitcher mSwitcher;
	public String[] kidscafeapp_idx = {};
	public String[] kidscafeapp_subpart = {};
	public String[] kidscafeapp_subpartkorean = {};
	public String[] kidscafeapp_subpartbalum = {};
	public String[] kidscafeapp_quizcorrect = {};
	Boolean trueorfalse;
	AnimationDrawable frameAnimation;
	SharedPreferences defaultSharedPref;
	long growinguniid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photodel);
		
		Intent intent = getIntent();
		// getExtras() is read without a null check, so the starting intent must carry the
		// "growingidx" extra.
		growingidx = intent.getExtras().getInt("growingidx");
		
		defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// When no id has been stored yet, the current time in milliseconds is used as the default.
		growinguniid = defaultSharedPref.getLong("growinguniid", System.currentTimeMillis());
		

		// Initialize DB
		myDbHelper = new DataBaseHelper(this);
		try {
			// createDataBase must succeed before either handle below is opened; a failure is
			// rethrown as an Error and ends the activity.
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		db = myDbHelper.getReadableDatabase();
		dbwrite = myDbHelper.getWritableDatabase();
		
		// growingidx is an int, so appending it directly gives a numeric match on app_idx, for
		// example "app_idx=7".
		Cursor cr = db.rawQuery("select _id,app_idx,app_regdate,app_comment from app_lanranex_growingcamera_history where "+
				"	app_idx="+growingidx, null);
		theTotal = cr.getCount();
		Toast.makeText(getApplicationContext(), theTotal+" Photos.", Toast.LENGTH_SHORT).show();
		while (cr.moveToNext()) {
			int _id = cr.getInt(0);
			int _app_idx = cr.getInt(1);
			app_regdate = cr.getLong(2);
			String _comment = cr.getString(3);
			SimpleDateFormat sdfNow = new SimpleDateFormat("MM dd, yyyy HH:mm a");
			String tmp_now = sdfNow.format(app_regdate);

			// Thumbnails use a "thumb_" prefix on the same registration-time name that
			// onItemSelected uses for the full image; regdate 1300000000000 gives
			// "thumb_1300000000000.jpg".
			String fileName = "thumb_" + app_regdate + ".jpg";
			File f = new File(Environment.getExternalStorageDirectory().toString() + "/growingcamera/" + fileName);

			try {
				FileInputStream is = new FileInputStream(f);
				bitmaporiginal = BitmapFactory.decodeStream(is);
				is.close();
				if (bitmaporiginal != null)
					bmpResize = BitmapResizePrc(bitmaporiginal, 70);
			} catch (FileNotFoundException e) {
				Log.d("error: ", String.format("ShowPicture.java file[%s]Not Found", fileName));
			} catch (IOException e) {
			}

			try {
				// bmpResize is reset to null at the end of each pass, so a missing or undecodable
				// thumbnail adds a null entry; both lists stay the same length and positions stay
				// aligned.
				mThumbIds.add(bmpResize);
				mRegdates.add(app_regdate);
			} catch (Exception ee) {
				ee.printStackTrace();
				Log.e("ERRRO", "ee" + ee);
			}

			if (bitmaporiginal != null)
				bitmaporiginal.recycle();
			bmpResize = null;
		}
		cr.close();

		
		/** Button Click Event Start */
		Button btnDelClick = (Button)findViewById(R.id.btndel);
		View.OnClickListener buttonClick = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btndel:
					alt_bld = new AlertDialog.Builder(GrowingcameraPhotoDelActivity.this);
					alt_bld.setMessage(Html.fromHtml("Do you Delete this ?")).setCancelable(false)
					.setPositiveButton("Yes, Delete It.", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							
							dbwrite = myDbHelper.getWritableDatabase();
							// The entry row is matched by its _id, and its history rows by
							// app_idx, both using growingidx.
							dbwrite.delete("app_lanranex_growingcamera", "_id="+growingidx, null);
							dbwrite.delete("app_lanranex_growingcamera_history", "app_idx="+growingidx, null);
							dbwrite.close();
							Intent i = new Intent(getApplicationContext(), GrowingcameraMylistActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							startActivity(i);
							// finish() does not end this method, so the preference write below
							// still runs after the list screen is started.
							finish();
							
							//Flag Save
							SharedPreferences defaultSharedPref = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor editor = defaultSharedPref.edit();
							// The key is suffixed with the entry index, so each entry has its own
							// change flag.
							editor.putInt("anicamerachange"+growingidx, 1);
							editor.commit();
						}
					})
					.setNegativeButton("Cancle.", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

					AlertDialog alert = alt_bld.create();
					alert.setTitle("Delete All Photos.");
					alert.setIcon(R.drawable.btndelgrowing);
					alert.show();			
					
					break;
				}
			}
		};
		btnDelClick.setOnClickListener(buttonClick);
		/** Button Click Event End */
		
		mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
        mSwitcher.setFactory(this);
        mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in));
        mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out));
        
        Gallery g = (Gallery) findViewById(R.id.gallery);
        g.setAdapter(new ImageAdapter(this));
        g.setOnItemSelectedListener(this);
        
        
	}
	
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// Full-size images are named by registration time without the "thumb_" prefix, using the
		// time stored at this gallery position.
		String fileName= mRegdates.get(position)+".jpg";
		File f = new File(Environment.getExternalStorageDirectory().toString() + "/growingcamera/" + fileName);
		Bitmap bitmapBIGoriginal = null;
		BitmapDrawable bmpBIGResize = null;

		try {
			FileInputStream is = new FileInputStream(f);
			bitmapBIGoriginal = BitmapFactory.decodeStream(is);
			is.close();
			// Full images are scaled so their longer side is 480 dp before display.
			bmpBIGResize = BitmapResizePrc(bitmapBIGoriginal, 480);
		} catch (FileNotFoundException e) {
			Log.d("error: ", String.format("ShowPicture.java file[%s]Not Found", fileName));
		} catch (IOException e) {
		}

		// If the file was missing, bmpBIGResize is still null and the switcher is given no image.
		mSwitcher.setImageDrawable(bmpBIGResize);

		if (bitmapBIGoriginal != null)
			bitmapBIGoriginal.recycle();
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player and closes the read handle, the write handle and the helper opened
		// in onCreate.
		mp.release();
		db.close();
		dbwrite.close();
		myDbHelper.close();
	}

	/**
	 * Called by the ImageSwitcher through setFactory to build the views it fades between; each
	 * view fills the frame on black and fits the image inside it.
	 */
	public View makeView() {
        ImageView i = new ImageView(this);
        i.setBackgroundColor(0xFF000000);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        return i;
    }
	  
	/**
	 * Supplies the gallery from mThumbIds; each item is its own position, and getView builds a new
	 * ImageView on every call instead of reusing convertView.
	 */
	public class ImageAdapter extends BaseAdapter {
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
                Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
            return i;
        }

        private Context mContext;
    }
	
	/**
	 * Scales Src evenly so its longer side equals wantsize in density-independent pixels. For
	 * example, at density 2.0 and wantsize 70 the target is 140 px; a 1000x600 source gives ratio
	 * 0.14 and a 140x84 result. A square source takes the height branch, which gives the same
	 * ratio.
	 */
	private  BitmapDrawable BitmapResizePrc(Bitmap Src, int wantsize) {
		/** Density dpi Only Use */
		Context context = getApplicationContext();
		float scale = context.getResources().getDisplayMetrics().density;
		int wantsizedps = Math.round(wantsize*scale);
		
		int width = Src.getWidth();
		int height = Src.getHeight();
		float ratio = 0;
		if(width > height) {
			ratio = (float)wantsizedps/width;
		}else{
			ratio = (float)wantsizedps/height;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(ratio, ratio);
		// createBitmap applies the matrix to the whole source with filtering on and returns a new
		// bitmap, leaving Src for the caller to recycle.
		Bitmap resizedBitmap = Bitmap.createBitmap(Src, 0, 0, width, height, matrix, true);
		return new BitmapDrawable(resizedBitmap);
	}
	
	void DeleteRecursive(File fileOrDirectory) {
	    // Children are deleted depth-first before their parent, because File.delete only removes a
	    // directory once it is empty.
	    if (fileOrDirectory.isDirectory()) for (File child : fileOrDirectory.listFiles())
	        DeleteRecursive(child);
	    fileOrDirectory.delete();
	}
}
