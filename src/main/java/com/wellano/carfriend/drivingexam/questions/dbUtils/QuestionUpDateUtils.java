/*
 * Moves saved practice data from the store read through PersonDAO into the store written through
 * PersonDAO3, one table per call. Each method selects every row of its source table and copies
 * chosen columns into a new ContentValues per row. It collects these in the shared list, closes
 * the cursor and passes the list to daoNew.insertRecord. Each call clears and refills that one
 * list, so calls must run one after another. The _id column is never copied, so the target assigns
 * its own keys.
 */
package com.wellano.carfriend.drivingexam.questions.dbUtils;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库升级工具类
 */
public class QuestionUpDateUtils {
	
	private PersonDAO daoOld;
	private PersonDAO3 daoNew;
	private List<ContentValues> questionsRecordBeen=new ArrayList<ContentValues>();
	
	/**
	 * Both DAOs are built from the same Activity, and nothing is read until an update method runs.
	 */
	public QuestionUpDateUtils(Activity activity){
		daoOld=new PersonDAO(activity);//旧的数据库操作	
		daoNew=new PersonDAO3(activity);//新的数据库操作
	}
	
	/**
	 * 题库升级（车型做题记录表的升级）
	 */
	public void updateQuestion(String table) {
		// The name is joined straight into the query and reused as the target. It must therefore
		// be a table present in both stores with the vehicle-table columns, such as xiaoche.
		String sql = "select * from " + table;
		Cursor cursor = daoOld.select(sql, null);
		if(questionsRecordBeen!=null){
			questionsRecordBeen.clear();
		}		
		while (cursor.moveToNext()) {
			ContentValues values = new ContentValues();
			// getColumnIndex returns -1 for an absent column, so the source table must hold every
			// column read here.
			values.put("ID",cursor.getInt(cursor.getColumnIndex("ID")));
			values.put("SHUNXU",cursor.getString(cursor.getColumnIndex("SHUNXU")));
			values.put("SUIJI",cursor.getString(cursor.getColumnIndex("SUIJI")));			
			values.put("ZHUANXIANG",cursor.getString(cursor.getColumnIndex("ZHUANXIANG")));
			values.put("WEIZUO",cursor.getString(cursor.getColumnIndex("WEIZUO")));
			// CUOTI and SHOUCANG are read as text. If the target column is declared integer,
			// SQLite type affinity stores a numeric string such as "3" as the integer 3.
			values.put("CUOTI",cursor.getString(cursor.getColumnIndex("CUOTI")));
			values.put("SHOUCANG",cursor.getString(cursor.getColumnIndex("SHOUCANG")));
			questionsRecordBeen.add(values);
		}
		cursor.close();
		// The rows are added to those the target table already holds.
		daoNew.insertRecord(table, questionsRecordBeen);
	}
	
	/**
	 * 题库升级(分数记录表的升级)
	 */
	public void updateScore(String table){
		// Only the target comes from the parameter; the source is always the old score table.
		String sql = "select * from score";
		if(questionsRecordBeen!=null){
			questionsRecordBeen.clear();
		}
		Cursor cursor = daoOld.select(sql, null);
		while (cursor.moveToNext()){
			ContentValues values=new ContentValues();
			values.put("ID",cursor.getInt(cursor.getColumnIndex("ID")));
			values.put("UPLOAD",cursor.getInt(cursor.getColumnIndex("UPLOAD")));
			values.put("CHOOSE",cursor.getString(cursor.getColumnIndex("CHOOSE")));
			values.put("QUESTION_COUNT",cursor.getInt(cursor.getColumnIndex("QUESTION_COUNT")));
			values.put("SCORE",cursor.getInt(cursor.getColumnIndex("SCORE")));
			values.put("USE_TIME",cursor.getInt(cursor.getColumnIndex("USE_TIME")));
			values.put("KEMU_TYPE",cursor.getInt(cursor.getColumnIndex("KEMU_TYPE")));
			values.put("PRACTICETYPE",cursor.getInt(cursor.getColumnIndex("PRACTICETYPE")));
			values.put("RIGHT_COUNT",cursor.getInt(cursor.getColumnIndex("RIGHT_COUNT")));
			// A second put under the same key replaces the first, so RIGHT_COUNT is sent as its
			// string form.
			values.put("RIGHT_COUNT",cursor.getString(cursor.getColumnIndex("RIGHT_COUNT")));
			values.put("DoTopicDate",cursor.getString(cursor.getColumnIndex("DoTopicDate")));
			questionsRecordBeen.add(values);
		}
		cursor.close();
		daoNew.insertRecord(table, questionsRecordBeen);
	}
	
	/**
	 * 题库升级(答题记录表的升级)
	 */
	public void updateRecord(String table){
		// As in updateScore, the source is fixed to record and only the target varies.
		String sql = "select * from record";
		if(questionsRecordBeen!=null){
			questionsRecordBeen.clear();
		}
		Cursor cursor = daoOld.select(sql, null);
		while (cursor.moveToNext()){
			ContentValues values=new ContentValues();
			values.put("ID",cursor.getInt(cursor.getColumnIndex("ID")));
			values.put("kemu",cursor.getInt(cursor.getColumnIndex("kemu")));
			values.put("jilu",cursor.getInt(cursor.getColumnIndex("jilu")));
			values.put("chexing",cursor.getString(cursor.getColumnIndex("chexing")));
			values.put("typeName",cursor.getString(cursor.getColumnIndex("typeName")));
			questionsRecordBeen.add(values);
		}
		cursor.close();
		daoNew.insertRecord(table, questionsRecordBeen);
	}
	
	/**
	 * 章节记录升级
	 */
	public void updatechapter(String table){
		// The source is fixed to chapter, while the parameter names the target that is emptied and
		// refilled below.
		String sql = "select * from chapter";
		if(questionsRecordBeen!=null){
			questionsRecordBeen.clear();
		}
		Cursor cursor = daoOld.select(sql, null);
		while (cursor.moveToNext()){
			ContentValues values=new ContentValues();
			values.put("ID",cursor.getInt(cursor.getColumnIndex("ID")));
			values.put("KEMU",cursor.getInt(cursor.getColumnIndex("KEMU")));
			values.put("COUNTS",cursor.getInt(cursor.getColumnIndex("COUNTS")));			
			values.put("MID",cursor.getInt(cursor.getColumnIndex("MID")));
			values.put("FID",cursor.getInt(cursor.getColumnIndex("FID")));
			values.put("STR",cursor.getString(cursor.getColumnIndex("STR")));
			values.put("PRACTICETYPE",cursor.getString(cursor.getColumnIndex("PRACTICETYPE")));
			questionsRecordBeen.add(values);
		}
		cursor.close();
		// The target is emptied first, so chapter rows are replaced. The other update methods add
		// to whatever rows the target already has. An empty old store (a fresh install) keeps
		// the bank's own chapters.
		if (questionsRecordBeen.isEmpty()) return;
		daoNew.delete(table, null, null);
		daoNew.insertRecord(table, questionsRecordBeen);
	}
	
}
