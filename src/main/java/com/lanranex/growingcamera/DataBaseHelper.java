/*
 * Creates and opens the app's SQLite database at version 1 with two tables. The first holds items,
 * and the second holds photo rows, each with an app_idx, a timestamp, a comment and three angles.
 * onCreate runs only when the database file does not yet exist.
 */
package com.lanranex.growingcamera;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * Opens the app's database: the growing items and the history of their photos.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "growingcamera.db";

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table app_lanranex_growingcamera (_id integer primary key autoincrement, app_part text, app_question text, app_korean text, app_balum text, app_quiztype integer, app_quizanswer text, app_quizcorrect integer, app_quiztime integer, app_quizlevel text)");
		db.execSQL("create table app_lanranex_growingcamera_history (_id integer primary key autoincrement, app_idx integer, app_regdate integer, app_comment text, app_azimuth integer, app_pitch integer, app_roll integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Makes sure the database and its tables exist before the screens query them. */
	public void createDataBase() throws IOException {
		try {
			// Opening the database for writing runs onCreate on first use. The handle is not kept,
			// because callers open their own.
			getWritableDatabase();
		} catch (RuntimeException e) {
			// Any open failure reaches the caller as an IOException.
			throw new IOException(e);
		}
	}
}
