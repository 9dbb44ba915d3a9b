/*
 * Makes sure the asset database is present in the databases folder, then opens it read-write and
 * passes raw queries and row edits straight to SQLiteDatabase. The copy has to run before
 * openDatabase, because that call has no create flag and fails on a missing file. Callers close
 * the Cursors they get, and call close when they are done with the object.
 */
package com.wellano.carfriend.drivingexam.questions.dbUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellano.carfriend.drivingexam.util.DBUtils;

import java.util.List;

/**
 * The new question bank: the asset questions_table6.db (tables as in DBHelper), copied into the
 * app's databases folder on first use and opened read-write.
 */
public class PersonDAO3 {
	private static final String DB_NAME = "questions_table6.db";
	private SQLiteDatabase db;

	public PersonDAO3(Context context) {
		DBUtils.copyAssetsDB2AppSync(DB_NAME, context);
		db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public Cursor select(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	public void insert(String table, List<ContentValues> list) {
		for (ContentValues values : list) {
			db.insert(table, null, values);
		}
	}

	/**
	 * Inserts the rows in one transaction (used to copy many rows in the bank update).
	 */
	public void insertRecord(String table, List<ContentValues> list) {
		// One transaction covers all the rows. If an exception comes before
		// setTransactionSuccessful, endTransaction rolls every row back, so the copy is all or
		// nothing.
		db.beginTransaction();
		try {
			for (ContentValues values : list) {
				db.insert(table, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * @return the number of rows changed
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		// A null whereClause deletes every row of the table. The return value is the number of
		// rows deleted.
		return db.delete(table, whereClause, whereArgs);
	}

	public void close() {
		db.close();
	}
}
