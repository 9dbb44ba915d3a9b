/*
 * Opens the bundled question database, copies it out of assets when the file is missing, and makes
 * sure the answer key is loaded.
 */
package com.wellano.carfriend.drivingexam.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.exercise.QuestionUtils;
import com.wellano.carfriend.drivingexam.util.DBUtils;

/**
 * 题库数据库(question_record、exam_answer、exam_record 等表)。题库随应用发布在
 * assets/question.db，第一次打开前复制到应用的数据库目录，所以这里不建表。
 */
public class QuestionDaoOpenHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "question.db";
	private static final int VERSION = 1;

	public QuestionDaoOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		// The copy runs in the constructor, before any getReadableDatabase call, so the helper
		// opens the copied file instead of creating an empty one.
		if (!context.getDatabasePath(DB_NAME).exists()) {
			DBUtils.copyAssetsDB2AppSync(DB_NAME, context);
		}
		// 答案解密的key，在练习界面设置之前(如从考试记录进入)也要可用
		if (GlobalParams.key == null) {
			GlobalParams.key = QuestionUtils.getKeyFromSp(context);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
