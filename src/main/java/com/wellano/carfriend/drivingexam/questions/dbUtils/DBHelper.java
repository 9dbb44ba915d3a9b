/*
 * Creates and versions the local SQLite store questions_table.db through SQLiteOpenHelper, which
 * runs onCreate the first time the file is opened and onUpgrade when DB_VERSION is higher than the
 * version stored in the file. onCreate builds eight tables: user, with question text and answer
 * columns; xiaoche, huoche, keche and motuoche, which share one column set; and chapter, score and
 * record. onUpgrade drops and rebuilds only user and chapter, discarding their rows. onUpgrade2
 * does the same for the other six tables, but only when a caller invokes it with an open database.
 */
package com.wellano.carfriend.drivingexam.questions.dbUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	// 数据库的名字，用于创建数据库
	private static String DB_NAME = "questions_table.db";
	// 数据库的版本号
	private static int DB_VERSION = 1;

	/**
	 * @param context
	 *            需要传入一个上下文
	 */
	public DBHelper(Context context) {
		// Because the name and version are fixed statics, every instance opens the same file.
		// Raising DB_VERSION from 1 to 2 makes the next open of an existing file call
		// onUpgrade(db, 1, 2) instead of onCreate.
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * 首次创建表的时候方法回调
	 */
	public void onCreate(SQLiteDatabase db) {
		// Rows are keyed by the autoincrement _id. The separate ID column has no unique
		// constraint, so one ID may appear in several rows. SQLite does not enforce varchar
		// lengths, so these sizes do not cut off longer text.
		String sql = "create table user(_id integer primary key autoincrement,ID integer,TYPE integer,"
				+
				// 数据库建表的字段
				"INTNUMBER varchar(20),STRTPPE integer," +
				"STRTYPE_L integer," +
				"LICENSETYPE varchar(50),QUESTION varchar(100),"
				+
				// 答案
				"ANSWER_A varchar(50),ANSWER_B varchar(50),ANSWER_C varchar(50),ANSWER_D varchar(50),ANSWER_E varchar(50),ANSWER_F varchar(50),ANSWER_G varchar(50),ANSWERTRUE varchar(20),EXPLAIN varchar(50),"
				+
				"BESTANSWERID varchar(50),KEMU integer,JIESHI_FROM varchar(50),ERROR integer,MORETYPES varchar(50),CHAPTERID integer,SINAIMG varchar(180),VIDEO_URL varchar(100),"
				+
				// 收藏
				"FAVERITE integer,DIFF_DEGREE integer,ISSY integer," +
				"IMAGE varchar(180),COUNTS integer,STR varchar(20))";
		// The four vehicle tables have identical columns, which lets
		// QuestionUpDateUtils.updateQuestion copy any of them by table name alone.
		String sql_xiaoche = "create table xiaoche(_id integer primary key autoincrement,ID integer,SHUNXU varchar(20),SUIJI varchar(20),ZHUANXIANG varchar(20),WEIZUO varchar(20),CUOTI integer,SHOUCANG integer )";
		String sql_huoche = "create table huoche(_id integer primary key autoincrement,ID integer,SHUNXU varchar(20),SUIJI varchar(20),ZHUANXIANG varchar(20),WEIZUO varchar(20),CUOTI integer,SHOUCANG integer)";
		String sql_keche = "create table keche(_id integer primary key autoincrement,ID integer,SHUNXU varchar(20),SUIJI varchar(20),ZHUANXIANG varchar(20),WEIZUO varchar(20),CUOTI integer,SHOUCANG integer)";
		String sql_motuoche = "create table motuoche(_id integer primary key autoincrement,ID integer,SHUNXU varchar(20),SUIJI varchar(20),ZHUANXIANG varchar(20),WEIZUO varchar(20),CUOTI integer,SHOUCANG integer)";
		String sql_chapter = "create table chapter(_id integer primary key autoincrement,ID integer,MID integer,STR varchar(20),FID integer,KEMU integer,COUNTS integer,PRACTICETYPE varchar(20))";
		String sql_score = "create table score(_id integer primary key autoincrement,ID varchar(600),CHOOSE varchar(300),UPLOAD integer,QUESTION_COUNT integer,SCORE integer,USE_TIME integer,KEMU_TYPE integer,PRACTICETYPE integer,RIGHT_COUNT integer,DoTopicDate varchar(30)) ";
		String sql_answer_record = "create table record(_id integer primary key autoincrement,ID integer,chexing varchar(20),kemu integer,typeName varchar(40),jilu integer)";
		// SQLiteOpenHelper runs onCreate inside a transaction. If any statement throws, none of
		// the tables is kept, and creation runs again on the next open.
		db.execSQL(sql);
		db.execSQL(sql_xiaoche);
		db.execSQL(sql_huoche);
		db.execSQL(sql_keche);
		db.execSQL(sql_motuoche);
		db.execSQL(sql_chapter);
		db.execSQL(sql_score);
		db.execSQL(sql_answer_record);
	}

	/**
	 * db：当前操作的数据库
	 * 
	 * oldVersion：旧版本的版本号
	 * 
	 * newVersion：新版本的版本号
	 */
	// 版本号升级时更新数据库
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 新版本号必须大于旧版本
		if (newVersion > oldVersion) {
			// SQLiteOpenHelper calls onUpgrade only with a higher new version, so the guard holds
			// whenever the framework calls it. A plain drop table fails if the table is missing,
			// so both tables must already exist. Their rows are discarded, so data to keep must be
			// read out first.
			String sql = "drop table user";
			String sql_chapter = "drop table chapter";
			db.execSQL(sql);
			db.execSQL(sql_chapter); // 升级时删掉
			// These two tables are recreated with the same columns as in onCreate, so after an
			// upgrade they are empty and shaped as on a fresh install.
			sql = "create table user(_id integer primary key autoincrement,ID integer,TYPE integer,"
					+ "INTNUMBER varchar(20),STRTPPE integer,STRTYPE_L integer,LICENSETYPE varchar(50),QUESTION varchar(100),"
					+ // 答案
					"ANSWER_A varchar(50),ANSWER_B varchar(50),ANSWER_C varchar(50),ANSWER_D varchar(50),ANSWER_E varchar(50),ANSWER_F varchar(50),ANSWER_G varchar(50),ANSWERTRUE varchar(20),EXPLAIN varchar(50),"
					+
					"BESTANSWERID varchar(50),KEMU integer,JIESHI_FROM varchar(50),ERROR integer,MORETYPES varchar(50),CHAPTERID integer,SINAIMG varchar(180),VIDEO_URL varchar(100),"
					+ // 收藏
					"FAVERITE integer,DIFF_DEGREE integer,ISSY integer," +
					"IMAGE varchar(180),COUNTS integer,STR varchar(20))";
			sql_chapter = "create table chapter(_id integer primary key autoincrement,ID integer,MID integer,STR varchar(20),FID integer,KEMU integer,COUNTS integer,PRACTICETYPE varchar(20))";
			db.execSQL(sql);
			db.execSQL(sql_chapter); //升级时创建
		}
	}
	/*
	 * db：当前操作的数据库
	 * 
	 * oldVersion：旧版本的版本号
	 * 
	 * newVersion：新版本的版本号
	 */
	// 版本号升级时更新数据库
	public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 新版本号必须大于旧版本
		if (newVersion > oldVersion) {
			// SQLiteOpenHelper never calls this method. With newVersion 2 and oldVersion 1 it
			// drops all six tables, which must exist, and loses their rows. With equal versions it
			// does nothing.
			String sql_xiaoche = "drop table xiaoche";
			String sql_huoche = "drop table huoche";
			String sql_keche = "drop table keche";
			String sql_motuoche = "drop table motuoche";
			String sql_score = "drop table score";
			String sql_answer_record = "drop table record";
			db.execSQL(sql_xiaoche);
			db.execSQL(sql_huoche);
			db.execSQL(sql_keche);
			db.execSQL(sql_motuoche);
			db.execSQL(sql_score);
			db.execSQL(sql_answer_record);
			sql_xiaoche = "create table xiaoche(_id integer primary key autoincrement,ID integer,SHUNXU varchar(20),SUIJI varchar(20),ZHUANXIANG varchar(20),WEIZUO varchar(20),CUOTI integer,SHOUCANG integer)";
			sql_huoche = "create table huoche(_id integer primary key autoincrement,ID integer,SHUNXU varchar(20),SUIJI varchar(20),ZHUANXIANG varchar(20),WEIZUO varchar(20),CUOTI integer,SHOUCANG integer)";
			sql_keche = "create table keche(_id integer primary key autoincrement,ID integer,SHUNXU varchar(20),SUIJI varchar(20),ZHUANXIANG varchar(20),WEIZUO varchar(20),CUOTI integer,SHOUCANG integer)";
			sql_motuoche = "create table motuoche(_id integer primary key autoincrement,ID integer,SHUNXU varchar(20),SUIJI varchar(20),ZHUANXIANG varchar(20),WEIZUO varchar(20),CUOTI integer,SHOUCANG integer)";
			sql_score = "create table score(_id integer primary key autoincrement,ID varchar(600),CHOOSE varchar(300),UPLOAD integer,QUESTION_COUNT integer,SCORE integer,USE_TIME integer,KEMU_TYPE integer,PRACTICETYPE integer,RIGHT_COUNT integer,DoTopicDate varchar(20)) ";
			sql_answer_record = "create table record(_id integer primary key autoincrement,ID integer,chexing varchar(20),kemu integer,typeName varchar(40),jilu integer)";
			db.execSQL(sql_xiaoche);
			db.execSQL(sql_huoche);
			db.execSQL(sql_keche);
			db.execSQL(sql_motuoche);
			db.execSQL(sql_score);
			db.execSQL(sql_answer_record);
		}
	}
}
