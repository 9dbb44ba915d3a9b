/*
 * Reads and deletes rows of exam_record in the question database. Every operation opens the
 * database, does its work and closes it while holding a lock on the class, so calls from different
 * instances never overlap. Lesson 0 means no subject filter.
 */
package com.wellano.carfriend.drivingexam.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellano.carfriend.drivingexam.bean.ExamRecordBean;
import com.wellano.carfriend.drivingexam.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试记录 exam_record(由 QuestionDao.addExamRecord 写入)，lesson 为0时表示所有科目
 */
public class ExamRecordDao {
	private static final String TAG = "ExamRecordDao";
	private QuestionDaoOpenHelper helper;

	public ExamRecordDao(Context context) {
		helper = new QuestionDaoOpenHelper(context);
	}

	/** 某科目的全部考试记录，按考试先后 */
	public List<ExamRecordBean> getExamRecordByLesson(int lesson) {
		if (lesson == 0) {
			return query(null, null);
		}
		return query("lesson = ?", new String[] { lesson + "" });
	}

	/** 某科目某天(yy-MM-dd)的考试记录，按考试先后 */
	public List<ExamRecordBean> getExamRecordByLesson(int lesson, String day) {
		if (lesson == 0) {
			// The day match is a LIKE prefix: the day followed by '%' matches every examtime that
			// starts with that yy-MM-dd text.
			return query("examtime like ?", new String[] { day + "%" });
		}
		return query("lesson = ? and examtime like ?", new String[] { lesson + "", day + "%" });
	}

	public void clearRecord(int lesson) {
		synchronized (ExamRecordDao.class) {
			// The lock also covers the close, so no other call through this DAO can have the
			// database closed under it.
			SQLiteDatabase db = helper.getWritableDatabase();
			int count;
			if (lesson == 0) {
				count = db.delete("exam_record", null, null);
			} else {
				count = db.delete("exam_record", "lesson = ?", new String[] { lesson + "" });
			}
			// count is the number of rows delete reports as removed.
			Logger.i(TAG, "clearRecord lesson:" + lesson + " count:" + count);
			db.close();
		}
	}

	private List<ExamRecordBean> query(String where, String[] args) {
		List<ExamRecordBean> list = new ArrayList<ExamRecordBean>();
		synchronized (ExamRecordDao.class) {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Ordering by rowid returns the records in insertion order.
			Cursor cursor = db.query("exam_record", null, where, args, null, null, "rowid");
			while (cursor.moveToNext()) {
				ExamRecordBean bean = new ExamRecordBean();
				bean.setExamTime(cursor.getString(cursor.getColumnIndex("examtime")));
				bean.setExamName(cursor.getString(cursor.getColumnIndex("name")));
				bean.setUseTime(cursor.getString(cursor.getColumnIndex("usedtime")));
				bean.setScore(cursor.getInt(cursor.getColumnIndex("score")));
				bean.setLesson(cursor.getInt(cursor.getColumnIndex("lesson")));
				list.add(bean);
			}
			cursor.close();
			db.close();
		}
		return list;
	}
}
