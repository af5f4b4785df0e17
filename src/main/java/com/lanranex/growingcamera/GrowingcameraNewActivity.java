/*
 * Form that adds a new subject. The click handler reads the title from the text field and the
 * category last picked in the spinner. It inserts them with the current time into
 * app_lanranex_growingcamera and reads back the new row id. It then opens the choose screen with
 * that id and finishes itself, so the form is not left on the back stack.
 */
package com.lanranex.growingcamera;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.mocoplex.adlib.AdlibActivity;

public class GrowingcameraNewActivity extends AdlibActivity {
	EditText txtTitle;

	
	private SQLiteDatabase db;
	private SQLiteDatabase dbwrite;
	private Cursor cr;

	private ContentValues cv2;

	private Toast mytoast;
	private DataBaseHelper myDbHelper = null;
	/**
	 * Stays "ALL" until the spinner reports a selection.
	 */
	String growingtypevalues="ALL";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newform);
		setAdsContainer(R.id.ads);
		Toast.makeText(getBaseContext(), getString(R.string.newformtitlecomment), Toast.LENGTH_LONG).show();
		
		myDbHelper = new DataBaseHelper(this);
		dbwrite = myDbHelper.getWritableDatabase();
		db = myDbHelper.getReadableDatabase();
		dbwrite = myDbHelper.getWritableDatabase();
		// One ContentValues is reused across clicks; each insert overwrites the same three keys.
		cv2 = new ContentValues();

		txtTitle = (EditText) findViewById(R.id.txtTitle);
		Button btnGoPreviewClick=(Button)this.findViewById(R.id.btngopreview);
		btnGoPreviewClick.setMinimumHeight(150);
		btnGoPreviewClick.setMinimumWidth(150);
		View.OnClickListener buttonClick = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int growingidx=0;
				long timestemp=System.currentTimeMillis();
				String textString = txtTitle.getText().toString();
				// An empty or whitespace-only title shows a toast and writes nothing.
				if ((textString == null) || (textString.trim().length() == 0)) {
					Toast.makeText(getBaseContext(),"Please Enter Subject", Toast.LENGTH_LONG).show();
				} else {
					cv2.put("app_question", textString);
					cv2.put("app_part", growingtypevalues);
					// The creation time in milliseconds goes into app_quiztime, which the list
					// screen reads back as column 8.
					cv2.put("app_quiztime", timestemp);							
					dbwrite.insert("app_lanranex_growingcamera", null, cv2);
					// last_insert_rowid gives the id of the row just inserted; growingidx stays 0
					// if the cursor returns no row.
					cr = db.rawQuery("select last_insert_rowid()", null);
					while (cr.moveToNext()) {
						growingidx=cr.getInt(0);
					} cr.close();
					Intent intent = new Intent(GrowingcameraNewActivity.this, GrowingcameraChooseActivity.class);
					intent.putExtra("growingidx", growingidx);
					// NO_HISTORY plus finish() mean Back from the choose screen does not come back
					// to this form.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					GrowingcameraNewActivity.this.finish();
				}
			}
		};
		btnGoPreviewClick.setOnClickListener(buttonClick);

		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		spinner.setOnItemSelectedListener(new MyOnItemSelectedListener());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cr = null;
		cv2 = null;
		db.close();
		dbwrite.close();
		myDbHelper.close();
		finish();
		System.gc();
	}


	/**
	 * Only records the pick; it takes effect at the next insert.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			growingtypevalues=parent.getItemAtPosition(pos).toString();
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			//한일이 없음.
		}

	}

}
