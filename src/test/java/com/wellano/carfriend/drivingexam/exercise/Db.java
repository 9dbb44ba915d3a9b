/*
 * Opens the app's question.db read-only for each query and returns the first column of the first
 * row as an int.
 */
package com.wellano.carfriend.drivingexam.exercise;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/** Test helper: reads the app's question database as the app left it. */
public class Db {

	public static int get(String sql) {
		String path = RuntimeEnvironment.getApplication().getDatabasePath("question.db").getPath();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, null);
		// Returns -1 when the query gives no rows, for example for an id with no question_record.
		int v = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		db.close();
		return v;
	}

	static int error(int id) {
		return get("select error from question_record where id=" + id);
	}
}
