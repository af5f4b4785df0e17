/*
 * Lists every subject stored in the local SQLite database, or only those of the category picked in
 * the spinner, each with a small picture taken from its newest photo and a count of its history
 * rows. onCreate sets up the per-install id, the picture folder, the database helper, today's date
 * fields and the spinner. Both onResume and each spinner pick call SubjectListXml. That method
 * refills the shared static ListviewContents, runs the queries, loads the thumbnails and attaches
 * a fresh adapter. Tapping a row opens the photo list for that subject, and the button opens the
 * new-subject form. The database handles opened by the last SubjectListXml call are closed in
 * onDestroy.
 */
package com.lanranex.growingcamera;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.mocoplex.adlib.AdlibActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Suppresses the lint warning about building SimpleDateFormat without an explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class GrowingcameraMylistActivity extends AdlibActivity {
	/**
	 * Captured once in onCreate from Calendar, so month is zero-based and gets 1 added when date
	 * strings are built.
	 */
	int day, month, year;
	String myDate;
	SimpleDateFormat format;
	Calendar c;
	/**
	 * Holds the decoded thumbnail of the row being built and is recycled once that row is done.
	 */
	Bitmap bitmaporiginal = null;
	Bitmap resizedbitmap = null;
	/**
	 * Scaled drawable for the current row; it is reset to null after each row so a subject with no
	 * photo does not show the previous row's picture.
	 */
	BitmapDrawable bmpResize;
	SQLiteDatabase db;
	SQLiteDatabase dbwrite;
	/**
	 * Read from preferences in onCreate and passed into every list item.
	 */
	long growinguniid;

	SharedPreferences defaultSharedPref;

	private Toast mytoast;
	ImageView img;

	MediaPlayer mp = new MediaPlayer();

	List<String> appidx    				= new ArrayList<String>();
	List<String> appsubpart    			= new ArrayList<String>();
	List<String> appsubpartkorean    			= new ArrayList<String>();
	List<String> appsubpartbalum    			= new ArrayList<String>();
	/**
	 * Gets one entry per subject row and is copied into kidscafeapp_quizcorrect after the loop.
	 */
	List<String> appsubquizcorrect    			= new ArrayList<String>();

	public String[] kidscafeapp_idx    		= {};
	public String[] kidscafeapp_subpart    		= {};
	public String[] kidscafeapp_subpartkorean    		= {};
	public String[] kidscafeapp_subpartbalum    		= {};
	public String[] kidscafeapp_quizcorrect    		= {};

	public String searhword;

	private ListView l2;
	/**
	 * Static and shared with the adapter; SubjectListXml clears and refills it in place on each
	 * rebuild.
	 */
	public static ArrayList<khjlabkidscafeinformationListviewContentItem> ListviewContents;

	private DataBaseHelper myDbHelper = null;
	/**
	 * Category text from the spinner; while it equals wherequerynot ("ALL") the query has no
	 * filter.
	 */
	String growingtypevalues="ALL";
	String wherequerycategory="";
	String wherequerynot="ALL";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.khjlablazyhistory);
		setAdsContainer(R.id.ads);
		Toast.makeText(getBaseContext(), getString(R.string.mylistcomment), Toast.LENGTH_SHORT).show();
		defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(GrowingcameraMylistActivity.this);
		// The id is stored on the first launch, so every screen and the web page name the same one.
		if (!defaultSharedPref.contains("growinguniid")) {
			defaultSharedPref.edit().putLong("growinguniid", System.currentTimeMillis()).commit();
		}
		growinguniid=defaultSharedPref.getLong("growinguniid",System.currentTimeMillis());
		// The growingcamera folder under external storage is created only when this check passes,
		// and thumbnails are later read from it.
		if (new checksdcardcmount(this).checksdcardboolean()) {
			new File(Environment.getExternalStorageDirectory(), "growingcamera").mkdirs();
		}
        
		Button btnGoNewClick=(Button)this.findViewById(R.id.btngonew);
		btnGoNewClick.setMinimumHeight(150);
		btnGoNewClick.setMinimumWidth(150);
		View.OnClickListener buttonClick = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GrowingcameraMylistActivity.this, GrowingcameraNewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			}
		};
		btnGoNewClick.setOnClickListener(buttonClick);
		ListviewContents = new ArrayList<khjlabkidscafeinformationListviewContentItem>();
		
		myDbHelper = new DataBaseHelper(this);

		// An IOException from creating the database becomes an Error, which ends the activity
		// instead of leaving it without data.
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		c = Calendar.getInstance();

		day = c.get(Calendar.DAY_OF_MONTH);
		month = c.get(Calendar.MONTH);
		year = c.get(Calendar.YEAR);

		
	
		// A Spinner normally reports its first selection once laid out, so the list is also built
		// through this listener, not only through onResume.
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		spinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
		

	}
	
	/**
	 * Rebuilding on every resume makes a subject added in the new-subject form show up on return.
	 */
	@Override
	protected  void onResume(){
		super.onResume();
		SubjectListXml();
	}
	
	/**
	 * Closes the handles from the most recent SubjectListXml call, then the helper that owns them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mp.release();
		dbwrite.close();
		db.close();
		myDbHelper.close();
		finish();
	}

	

	/**
	 * Rebuilds the list from the database: one row per subject, its newest thumbnail scaled to 70
	 * dp, then a new adapter and click handler on the ListView.
	 */
	public void SubjectListXml() {
		// Each call fetches the handles again and overwrites the fields, which onDestroy later
		// closes.
		db = myDbHelper.getReadableDatabase();
		dbwrite = myDbHelper.getWritableDatabase();
		// month + 1 turns Calendar's zero-based month into a calendar month, so January (0) is
		// written as 1.
		myDate = new String(year + "-"
				+ (month + 1) + "-" + day + " 00:00:01");
		

		format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		ListviewContents.clear();
		appidx.clear();
		appsubpart.clear();
		appsubpartkorean.clear();
		appsubpartbalum.clear();
		appsubquizcorrect.clear();

		try {
			Log.e("string", searhword);
		} catch (Exception ex) {

			Log.e("Server Msg Send",
					"Send Message Failure : " + ex.toString());
		}

		Long datefirst = 0L;
		Long datesecond = 0L;
		try {
			Date date = format.parse(myDate);
			c.setTime(date);
			datesecond = c.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		myDate = new String(year + "-"
				+ (month + 1) + "-" + day + " 23:59:59");
		Log.e("DATE",year+":"+(month)+":"+day+":");

		format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			Date date = format.parse(myDate);
			c.setTime(date);
			datefirst = c.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Log.e("growingtypevalues",growingtypevalues+"");
		String[] queryArgs = null;
		// Choosing "ALL" drops the WHERE clause. Any other category is bound through the ?
		// placeholder, so the spinner text is never spliced into the SQL.
		if(growingtypevalues.equals(wherequerynot)){
			wherequerycategory="";
		}else{
			wherequerycategory=" where a.app_part=?";
			queryArgs = new String[] { growingtypevalues };
		}
		// The starpoint subquery counts the history rows whose app_idx matches the subject's _id,
		// so a subject with no photos gets 0.
		String query = "select a._id ,a.app_part,a.app_question,a.app_korean,a.app_balum,a.app_quiztype,a.app_quizanswer,a.app_quizcorrect,a.app_quiztime,a.app_quizlevel,(select COALESCE(count(_id),0)  FROM app_lanranex_growingcamera_history as b where b.app_idx=a._id) as  starpoint from app_lanranex_growingcamera as a"+wherequerycategory;
		Cursor cr = db.rawQuery(query, queryArgs);
		int count = cr.getCount();
		while (cr.moveToNext()) {
			int app_id = cr.getInt(0);
			String app_part = cr.getString(1);
			String app_question = cr.getString(2);
			String app_korean = cr.getString(3);
			String app_balum = cr.getString(4);
			int app_quiztype = cr.getInt(5);
			String app_quizanswer = cr.getString(6);
			int app_quizcorrect = cr.getInt(7);
			long app_quiztime = cr.getLong(8);
			String app_quizlevel = cr.getString(9);
			appsubquizcorrect.add(Integer.toString(app_quizcorrect));
			Log.e("app_quizcorrect",app_quiztime+"+"+appsubquizcorrect.size());
			// Fetches only the newest history row, by app_regdate descending. app_id is an int, so
			// concatenating it yields a plain number.
			Cursor cr2 = db.rawQuery("select _id,app_idx,app_regdate,app_comment  from app_lanranex_growingcamera_history  where app_idx=" + app_id+ " order by app_regdate desc limit 1",null);
			while (cr2.moveToNext()) {
				Long app_photo_regdate = cr2.getLong(2);
				// The thumbnail name comes from the stored timestamp: app_regdate 1000 gives
				// thumb_1000.jpg in the growingcamera folder.
				String fileName = "thumb_"+app_photo_regdate + ".jpg";
				File f = new File(Environment
						.getExternalStorageDirectory().toString()+ "/growingcamera/" + fileName);
				try {
								FileInputStream is = new FileInputStream(f);
								bitmaporiginal = BitmapFactory.decodeStream(is);
								is.close();
								// If the file is missing or cannot be decoded, bmpResize stays null
								// and the row is shown without an image.
								if (bitmaporiginal != null)
									bmpResize = BitmapResizePrc(bitmaporiginal, 70);
				} catch (FileNotFoundException e) {
								Log.d("error: ", String.format("ShowPicture.java file[%s]Not Found", fileName));
								
				} catch (IOException e) {
				}
			}
			// The full-size bitmap is released once its scaled drawable has been made.
			if(bitmaporiginal!=null){
				bitmaporiginal.recycle();
			}
			cr2.close();
			try {
				// If the item constructor throws, the error is logged and that subject is left out
				// of the list.
				ListviewContents.add(new khjlabkidscafeinformationListviewContentItem(growinguniid,app_id,app_part,app_question,app_korean,app_balum,app_quiztype,app_quizanswer,app_quizcorrect,app_quiztime,app_quizlevel,false,bmpResize));
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ERRRO","ee"+e);
			}
			bmpResize=null;
		} cr.close();
		kidscafeapp_quizcorrect = appsubquizcorrect.toArray(new String[appsubquizcorrect.size()]);
		Log.e("0position","0size"+appsubquizcorrect.size());
		

		// A new adapter is set on each rebuild, over the same static list.
		l2 = (ListView) findViewById(R.id.historylistView1);
		l2.setAdapter(new khjlabkidscafeinformationListviewAdaptor(getApplicationContext(),ListviewContents));
		l2.setItemsCanFocus(true);
		l2.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// position indexes ListviewContents directly, so it depends on the adapter showing that
		// list in the same order.
		l2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getBaseContext(),
						GrowingcameraPhotolistActivity.class);
				intent.putExtra("growingidx", ListviewContents.get(position).statesidx);
				Log.e("ListviewContents.get(position).statesidx", ListviewContents.get(position).statesidx+"");
				// CLEAR_TOP brings back an existing photo-list screen instead of stacking another;
				// NEW_TASK is used because getBaseContext() starts it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		

	}


	/**
	 * Fits the bitmap into a square of wantsize dp while keeping its aspect ratio by applying the
	 * smaller of the two scale factors. Example: with density 2 and wantsize 70 the box is 140 px;
	 * a 400x200 image gives scales 0.35 and 0.7, so 0.35 is used and the result is 140x70.
	 */
	private BitmapDrawable BitmapResizePrc(Bitmap Src, int wantsize) {

		float density = getApplicationContext().getResources().getDisplayMetrics().density;
		int wantsizedps=Math.round(wantsize*density);	    	

		int width = Src.getWidth();

		int height = Src.getHeight();

		float scaleWidth = ((float) wantsizedps) / width;

		float scaleHeight = ((float) wantsizedps) / height;

		Matrix matrix = new Matrix();

		float temp = (scaleWidth <= scaleHeight ? scaleWidth : scaleHeight);

		matrix.postScale(temp, temp);

		Bitmap resizedBitmap = Bitmap.createBitmap(Src, 0, 0, width, height, matrix, true);

		return new BitmapDrawable(resizedBitmap);

	}
	

	/**
	 * Stores the picked category and rebuilds the list right away with the new filter.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			Toast.makeText(parent.getContext(),
					" "+parent.getItemAtPosition(pos).toString() + " selected ",
					Toast.LENGTH_LONG).show();
			growingtypevalues=parent.getItemAtPosition(pos).toString();
			SubjectListXml();
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			//한일이 없음.
		}

	}


}
