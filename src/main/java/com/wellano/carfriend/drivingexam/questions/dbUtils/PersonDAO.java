/*
 * Opens DBHelper's database once, in the constructor, and keeps the handle for the object's
 * lifetime; there is no close method here. select only runs raw SQL, and the caller must close
 * each Cursor it gets.
 */
package com.wellano.carfriend.drivingexam.questions.dbUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The old question store questions_table.db, opened through DBHelper (created empty if absent).
 * Read only: the bank update copies its progress into PersonDAO3.
 */
public class PersonDAO {
	private SQLiteDatabase db;

	public PersonDAO(Context context) {
		db = new DBHelper(context).getReadableDatabase();
	}

	public Cursor select(String sql, String[] selectionArgs) {
		// The selectionArgs fill the ? placeholders of sql in order; null is allowed when there
		// are none.
		return db.rawQuery(sql, selectionArgs);
	}
}
