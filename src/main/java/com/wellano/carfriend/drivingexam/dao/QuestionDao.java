/*
 * Reads and writes a SQLite question bank and its exam tables through QuestionDaoOpenHelper,
 * opening a database handle on each call and closing it before returning. Most methods wrap their
 * work in a lock on QuestionDao.class, so all instances share one lock. The Java monitor is
 * reentrant, so a method that holds it can call another that takes it again. The async getters run
 * a query on a new thread and post the result to the handler, which passes it to the CallBack
 * stored by the latest async call. Answers are read from the encrypted enta column and decoded
 * with GlobalParams.key when a question is loaded.
 */
package com.wellano.carfriend.drivingexam.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.wellano.carfriend.drivingexam.bean.ExamRecordBean;
import com.wellano.carfriend.drivingexam.bean.QuestionBean;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.wellano.carfriend.drivingexam.util.XXTEA;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuestionDao {
	private QuestionDaoOpenHelper helper;
	/**
	 * Holds the callback from the most recent getQuestionById, getIds or getBeans call. The
	 * handler reads it only when a result message arrives, so the callback stored at delivery time
	 * is the one that receives the result.
	 */
	private CallBack callBack;
	private static final String TAG="QuestionDao";
	/**
	 * Message codes for the handler. Only GET_ONE, GET_MUT and GET_IDS have cases there, so a
	 * message carrying another code would be ignored.
	 */
	public static final int GET_ONE=0;
	public static final int GET_MUT=1;
	public static final int GET_ALL=2;
	public static final int GET_IDS=3;
	public static final int INSERT_OVER=4;

	/**
	 * result receives the single QuestionBean for GET_ONE. resultList receives the list for
	 * GET_MUT and GET_IDS.
	 */
	public interface CallBack<T>{
		public void result(T t);
		void resultList(List<T> list);
	}

	/**
	 * The handler field initializer runs here too, so the DAO must be built on a thread with a
	 * Looper, and callbacks run on that thread.
	 */
	public QuestionDao(Context context) {
		helper=new QuestionDaoOpenHelper(context);
	}


	/** 通过id获取一个JavaBean对象 */
	public  <T> void  getQuestionById(final int id,CallBack<T> callBack){
		// Stored before the worker starts, so the handler finds it when the message arrives.
		this.callBack=callBack;
		new Thread(){
			public void run(){
				QuestionBean bean=null;
				// getBeanById takes the same lock again, which the reentrant monitor allows.
				synchronized (QuestionDao.class) {
					bean=getBeanById(id);
				}

				// obtainMessage ties the message to this handler, so sendMessage moves the bean,
				// possibly null, from the worker thread to the handler's thread.
				Message msg=handler.obtainMessage();
				msg.what=GET_ONE;
				msg.obj=bean;
				handler.sendMessage(msg);

				Logger.i(TAG,"get one is finsh");
			}
		}.start();
	}


	/** 通过id保持图片  */
	public void saveImageByQuestionId(int id, ByteArrayOutputStream os) {
		Logger.i(TAG, "正在保存id为:" + id + "------图片");
		long line = 0;
		synchronized (QuestionDao.class) {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("image", os.toByteArray());
			// The bytes go into the image column of the row with this id. line is the affected row
			// count, which is 0 when no such id exists.
			line = db.update("question_record", values, "id=?", new String[]{"" + id});
			db.close();
		}
		if (line > 0) {
			Logger.i(TAG, "成功保存图片...." + id);
		}
	}
	/** 通过ImageUrl保持图片  */
	public void saveImageByQuestionUrl(String imageurl, ByteArrayOutputStream os) {
		Logger.i(TAG, "正在保存imageurl为:" + imageurl + "------图片");
		long line = 0;
		synchronized (QuestionDao.class) {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("image", os.toByteArray());
			// Every row whose imageurl equals the given string gets the same bytes, so questions
			// sharing one picture are all filled by a single call.
			line = db.update("question_record", values, "imageurl=?", new String[]{imageurl});
			db.close();
		}
		if (line > 0) {
			Logger.i(TAG, "成功保存图片...." + imageurl);
		}
	}




	/** 通过id获取一个JavaBean对象 */
	public QuestionBean getBeanById(int id) {
		synchronized (QuestionDao.class) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			QuestionBean bean = null;
			try {
				db = helper.getReadableDatabase();

				// id is an int, so the concatenated query holds only a number. An id with no row
				// never enters the loop and leaves bean null.
				String sql = " select * from question_record where id =" + id;
				cursor = db.rawQuery(sql, null);

				// If several rows match, each pass replaces bean and the last one is returned.
				while (cursor.moveToNext()) {
					bean = new QuestionBean();
					int Id = cursor.getInt(cursor.getColumnIndex("id"));// id
					String question = cursor.getString(cursor.getColumnIndex("question"));// 提干
					String answer_a = cursor.getString(cursor.getColumnIndex("answer_a"));// 答案A
					String answer_b = cursor.getString(cursor.getColumnIndex("answer_b"));// 答案B
					String answer_c = cursor.getString(cursor.getColumnIndex("answer_c"));// 答案C
					String answer_d = cursor.getString(cursor.getColumnIndex("answer_d"));// 答案D
					String bestAn = cursor.getString(cursor.getColumnIndex("bestanswer"));// 解析
					// HTML line breaks become newlines, then everything from the last "可以参考"
					// onward is dropped, so "A<br>B可以参考C" becomes "A\nB". A null bestanswer throws
					// here, and the catch returns null.
					bestAn = bestAn.replace("<br>", "\n");

					if (bestAn.contains("可以参考")) {
						bestAn = bestAn.substring(0, bestAn.lastIndexOf("可以参考"));
					}

					String imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));// 图片url
					// srcta is only logged. The answer kept on the bean comes from enta.
					String srcta = cursor.getString(cursor.getColumnIndex("ta"));

					String enta = cursor.getString(cursor.getColumnIndex("enta"));// 正确答案
					// With a key longer than five characters, the plaintext is the answer number
					// plus the id, as getAnSwers builds it. For example, ta 13 at id 5 was stored
					// as the encryption of "18", and 18 - 5 gives "13". Text that parseInt cannot
					// read makes the method return null. With a shorter key, the decrypted text is
					// used as it is.
					String tempTa = XXTEA.Decrypt(enta, GlobalParams.key);

					String ta="";
					if(GlobalParams.key.length()>5){
						ta=(Integer.parseInt(tempTa)-Id)+"";
					}else{
						ta=tempTa;
					}

					int Type = cursor.getInt(cursor.getColumnIndex("Type"));// 类型
					int error=cursor.getInt(cursor.getColumnIndex("error"));
					int faverite=cursor.getInt(cursor.getColumnIndex("faverite"));

					// Each digit 1 to 4 maps to a letter and is checked on its own, so "13" gives
					// "A C " and "42" gives "B D". The order of digits in ta does not matter, and
					// a repeated digit counts once.
					String correctAnswer = "";
					if (ta.contains("1")) {
						correctAnswer += "A ";
					}
					if (ta.contains("2")) {
						correctAnswer += "B ";
					}
					if (ta.contains("3")) {
						correctAnswer += "C ";
					}
					if (ta.contains("4")) {
						correctAnswer += "D";
					}

					Bitmap imageBitmap = null;
					// Rows whose url ends in ".swf" never get a bitmap, even when a blob is
					// stored. A null imageurl leaves it null too.
					if (imageurl != null && !imageurl.endsWith(".swf")) {
						byte[] image = cursor.getBlob(cursor.getColumnIndex("image"));
						if (image != null) {
							imageBitmap = Utils.byteArr2BitMap(image);
						}
					}


					Logger.i(TAG, "-------------------------");
					Logger.i(TAG, "id" + Id);
					Logger.i(TAG, "question " + question);
					Logger.i(TAG, "answer_a " + answer_a);
					Logger.i(TAG, "answer_b " + answer_b);
					Logger.i(TAG, "answer_c " + answer_c);
					Logger.i(TAG, "answer_d " + answer_d);
					Logger.i(TAG, "bestanswer " + bestAn);
					Logger.i(TAG, "imageurl " + imageurl);
					Logger.i(TAG, "ta " + ta);
					Logger.i(TAG, "enta " + enta);
					Logger.i(TAG, "srcta " + srcta);

					Logger.i(TAG, "Type " + Type);
					Logger.i(TAG, "correctAnswer " + correctAnswer);

					bean.setId(Id);
					bean.setQuestion(question);
					bean.setImageurl(imageurl);
					bean.setAnswer_a(answer_a);
					bean.setAnswer_b(answer_b);
					bean.setAnswer_c(answer_c);
					bean.setAnswer_d(answer_d);
					bean.setTa(ta);
					bean.setCorrectAnswer(correctAnswer);
					bean.setType(Type);
					bean.setBestanswer(bestAn);
					bean.setImageBitmap(imageBitmap);
					bean.setError(error);
					bean.setFaverite(faverite);
				}
				// Closes on the normal path. The catch closes on the failure path.
				cursor.close();
				db.close();


			} catch (Exception e) {
				e.printStackTrace();
				Logger.i(TAG, "getBeanByid" + e.toString());
				cursor.close();
				db.close();
				bean = null;
			}
			return bean;

		}
	}





	/** 通过moretype等条件备选ids*/
	public <T> void  getIds(final String moretype,final int start,final int end,CallBack<T> callBack){
		this.callBack=callBack;
		new Thread(){
			public void run(){
				// getIdListByMoretype locks on its own, so this thread needs no outer block.
				List<Integer> idList=getIdListByMoretype(moretype, start, end);

				Message msg=handler.obtainMessage();
				msg.what=GET_IDS;
				msg.obj=idList;
				handler.sendMessage(msg);

				Logger.i(TAG,"get ids is finsh");
			}
		}.start();
	}

	public List<Integer> getIdListByMoretype(String moretype,int start,int end){
		List<Integer> idList=new ArrayList<Integer>();
		// Bounds are exclusive: start 0 and end 101 select ids 1 to 100. LIKE with % on both sides
		// matches moretype as a substring, so a row tagged "ab" is found for "a" or for "b".
		String sql=" select id from question_record where moretype like ? and id > "+start+" and id< "+end;
		String[] args=new String[]{"%"+moretype+"%"};

		// "undo" instead selects rows whose error flag is 0, with the same exclusive bounds and no
		// bound argument. It ignores the moretype column.
		if("undo".equals(moretype)){
			Logger.i(TAG,"未做题");
			sql=" select * from question_record where error = 0 and id > "+start+" and id < "+end;
			args=null;
		}

		Logger.i(TAG, "sql:" + sql);
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=helper.getReadableDatabase();
			Cursor cursor=db.rawQuery(sql, args);

			while(cursor.moveToNext()){
				int id=cursor.getInt(cursor.getColumnIndex("id"));
				Logger.i(TAG, "getIdListByMoretype id:" + id);
				idList.add(id);
			}
			Logger.i(TAG, "idList:" + idList.size());

			cursor.close();
			db.close();
		}

		return idList;

	}
	/** 通过error标记查询ids*/
	public List<Integer> getErrorIdsByMark(int start,int end){
		List<Integer> idList=new ArrayList<Integer>();
		// Same exclusive bounds as getIdListByMoretype, keeping only rows marked error 1.
		String sql=" select id from question_record where error = 1 and id > "+start+" and id< "+end;

		Logger.i(TAG, "sql:" + sql);
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=helper.getReadableDatabase();
			Cursor cursor=db.rawQuery(sql, null);

			while(cursor.moveToNext()){
				int id=cursor.getInt(cursor.getColumnIndex("id"));
				idList.add(id);
			}
			Logger.i(TAG, "getErrorIdsByMark idList:" + idList.size());

			cursor.close();
			db.close();
		}
		return idList;
	}
	/** 通过faverite标记查询ids*/
	public List<Integer> getFaveriteIdsByMark(int start,int end){
		List<Integer> idList=new ArrayList<Integer>();
		// Same exclusive bounds, keeping only rows whose faverite flag is 1.
		String sql=" select id from question_record where faverite = 1 and id > "+start+" and id< "+end;
		Logger.i(TAG, "sql:" + sql);
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=helper.getReadableDatabase();
			Cursor cursor=db.rawQuery(sql, null);

			while(cursor.moveToNext()){
				int id=cursor.getInt(cursor.getColumnIndex("id"));
				idList.add(id);
			}
			Logger.i("getFaveriteIdsByMark","getFaveriteIdsByMark idList:"+idList.size());
			Logger.i("getFaveriteIdsByMark", "start end:" + start + ":" + end);
			cursor.close();
			db.close();
		}
		return idList;
	}

	/** 根据sql查询ids*/
	public List<Integer> getIdsByRang(String sql){
		List<Integer> idList=new ArrayList<Integer>();
		Logger.i(TAG, "sql:" + sql);
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=helper.getReadableDatabase();
			Cursor cursor=db.rawQuery(sql, null);

			while(cursor.moveToNext()){
				int id=cursor.getInt(cursor.getColumnIndex("id"));
				idList.add(id);
			}
			Logger.i("getFaveriteIdsByMark","getFaveriteIdsByMark idList:"+idList.size());
			cursor.close();
			db.close();
		}
		return idList;
	}


	/** 添加QuestionBena到数据库中  */
	public void add(QuestionBean bean) {
		synchronized (QuestionDao.class) {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			Logger.i(TAG, "add --------" + bean.getId());
			Logger.i(TAG, "add --------" + bean.getImageurl());
			values.put("id", bean.getId());
			values.put("question", bean.getQuestion());
			values.put("answer_a", bean.getAnswer_a());
			values.put("answer_b", bean.getAnswer_b());
			values.put("answer_c", bean.getAnswer_c());
			values.put("answer_d", bean.getAnswer_d());
			values.put("ta", bean.getTa());
			values.put("imageurl", bean.getImageurl());

			// The explanation is cut before its first "http", so the text from the first link
			// onward is not stored. A null bestanswer throws here, before the insert.
			String bestAn = bean.getBestanswer();
			if (bestAn.contains("http")) {
				bestAn = bestAn.substring(0, bestAn.indexOf("http"));
			}

			values.put("bestanswer", bestAn);
			values.put("Type", bean.getType());
			// Only these columns are written. In this class, enta is set only by updataEncrypTa,
			// and error, faverite, moretype and image only by their own update methods.
			db.insert("question_record", null, values);
			db.close();
			Logger.i(TAG, "add --------over");
		}
	}


	/** 通过id修改类型（如添加易做题..） */
	public void updateMoretypeById(int id,String moretype){
		Logger.i(TAG,"-----------------------------------------------");
		long line=0;
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=helper.getWritableDatabase();

			// The read and the update run under one lock, so the append cannot interleave with
			// other writers in this class.
			String sql="select moretype from question_record where id="+id;

			Cursor cursor=db.rawQuery(sql, null);
			String oldMoretype="";
			while(cursor.moveToNext()){
				oldMoretype=cursor.getString(cursor.getColumnIndex("moretype"));
				Logger.i(TAG, "getIdListByMoretype oldMoretype:" + oldMoretype);
			}
			String newMoretype;
			// moretype is a string of tags joined with no separator. Old "ab" plus "c" gives
			// "abc", while "b" is already contained and leaves it unchanged. A missing row keeps
			// oldMoretype as "", so newMoretype is moretype and the update touches no row.
			if(oldMoretype!=null){
				if(oldMoretype.contains(moretype)){
					newMoretype=oldMoretype;
				}else{
					newMoretype=oldMoretype+moretype;
				}
			}else{
				newMoretype=moretype;
			}

			Logger.i(TAG, "new moretype:" + newMoretype);
			ContentValues values=new ContentValues();
			values.put("moretype", newMoretype);
			line=db.update("question_record", values, "id=?", new String[]{""+id});
			db.close();
		}
		if(line>0){
			Logger.i(TAG,"保存类型...."+id+":"+moretype);
		}
	}

	/** 获取一些JavaBean对象 */
	public <T>  void getBeans(final int startId,final int count,CallBack<T> callBack) {
		this.callBack=callBack;
		new Thread(){
			public void run(){
				List<QuestionBean> beans=null;
				synchronized (QuestionDao.class) {
					// getMutBeans takes no lock itself. This block serializes it with the other
					// database work.
					beans=getMutBeans(startId, count);
				}

				Message msg=handler.obtainMessage();
				msg.what=GET_MUT;
				msg.obj=beans;
				handler.sendMessage(msg);

				// getMutBeans returns a list, possibly empty, so size() is called on a non-null
				// value.
				Logger.i(TAG,"获取多条信息"+beans.size());
			}
		}.start();

	}


	/** 通过id获取图片 */
	public Bitmap getBitmapById(int startId) {
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=helper.getReadableDatabase();

			// Returns null if no row has this id. With several matching rows, the last row's image
			// wins.
			String sql=" select image from question_record where id = "+startId;

			Logger.i(TAG, "getMutBeans sql:" + sql);
			Cursor cursor=db.rawQuery(sql, null);
			Bitmap imageBitmap=null;
			while(cursor.moveToNext()){
				byte[] image=cursor.getBlob(cursor.getColumnIndex("image"));
				imageBitmap = Utils.byteArr2BitMap(image);
			}
			cursor.close();
			db.close();

			return imageBitmap;
		}
	}
	/** 获取一些JavaBean对象 */
	public List<QuestionBean> getMutBeans(int startId, int count) {
		List<QuestionBean>list=new ArrayList<QuestionBean>();

		SQLiteDatabase db=helper.getReadableDatabase();

		// This is SQLite's LIMIT offset,count form. startId is a row offset, not an id, so startId
		// 10 and count 5 return the 11th to 15th rows in scan order.
		String sql=" select * from question_record limit "+startId+","+count;

		Logger.i(TAG, "getMutBeans sql:" + sql);
		Cursor cursor=db.rawQuery(sql, null);

		while(cursor.moveToNext()){
			QuestionBean bean=new QuestionBean();
			int id=cursor.getInt(cursor.getColumnIndex("id"));// id
			String question=cursor.getString(cursor.getColumnIndex("question"));// 提干
			String answer_a=cursor.getString(cursor.getColumnIndex("answer_a"));// 答案A
			String answer_b=cursor.getString(cursor.getColumnIndex("answer_b"));// 答案B
			String answer_c=cursor.getString(cursor.getColumnIndex("answer_c"));// 答案C
			String answer_d=cursor.getString(cursor.getColumnIndex("answer_d"));// 答案D
			String bestAn=cursor.getString(cursor.getColumnIndex("bestanswer"));// 解析


			String imageurl=cursor.getString(cursor.getColumnIndex("imageurl"));// 图片url
			// The plain ta column is read and discarded. ta takes the decrypted enta text
			// directly, and no correctAnswer is built in this method.
			cursor.getString(cursor.getColumnIndex("ta"));
			String enta=cursor.getString(cursor.getColumnIndex("enta"));// 正确答案
			String ta=XXTEA.Decrypt(enta,GlobalParams.key);

			int Type=cursor.getInt(cursor.getColumnIndex("Type"));// 类型

			Bitmap imageBitmap = null;
			// A missing imageurl or image blob leaves the bitmap null.
			if (imageurl != null && !imageurl.endsWith(".swf")) {
				byte[] image = cursor.getBlob(cursor.getColumnIndex("image"));
				imageBitmap = Utils.byteArr2BitMap(image);
			}



			bean.setId(id);
			bean.setQuestion(question);
			bean.setImageurl(imageurl);

			bean.setAnswer_a(answer_a);
			bean.setAnswer_b(answer_b);
			bean.setAnswer_c(answer_c);
			bean.setAnswer_d(answer_d);
			bean.setTa(ta);
			bean.setType(Type);

			bean.setBestanswer(bestAn);
			bean.setImageBitmap(imageBitmap);
			list.add(bean);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Runs saveIds on a new thread under the shared lock and returns at once. Nothing signals when
	 * it finishes.
	 */
	public void saveRandomIds(final String tablename, final List<Integer> idList) {
		new Thread(){
			public void run(){
				synchronized (QuestionDao.class) {
					saveIds(tablename, idList);
				}
			}
		}.start();
	}

	private void saveIds(String table,List<Integer> ids){
		try {
			SQLiteDatabase db=helper.getWritableDatabase();


			// The table is emptied first, so it ends holding only the given ids, inserted in list
			// order. An empty list leaves it empty.
			db.delete(table, null, null);
			for(Integer i:ids){
				ContentValues values=new ContentValues();
				values.put("id", i);
				db.insert(table, null, values);
			}

			db.close();
			Logger.i(TAG, "save ids is ok");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i(TAG, "saveIds发生异常了..."+e.toString());
		}
	}

	/** 设置错误标记int 0未做  1错误  2正确 */
	public boolean markErrorById(int id,int mark){
			synchronized (QuestionDao.class) {
				SQLiteDatabase db=helper.getWritableDatabase();

				ContentValues values=new ContentValues();
				values.put("error", mark);
				// Returns true only when a row with this id exists and was updated.
				long line=db.update("question_record", values, "id=?", new String[]{""+id});

				db.close();
				if (line > 0) {
					Logger.i(TAG, "错误标识成功....." + mark);
					return true;
				}
				return false;
			}
	}

	/** 切换收藏标记，返回切换后是否为收藏 */
	public boolean changeFaveriteById(int id){
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=helper.getWritableDatabase();

			ContentValues values=new ContentValues();

			String sql="select faverite from question_record where id="+id;
			Cursor cursor=db.rawQuery(sql, null);
			// newFaverite becomes 1 only when the stored value is 0. A missing row or any non-zero value
			// gives 0, so the result is true only for a switch from 0 to 1.
			int newFaverite=0;
			while(cursor.moveToNext()){
				int oldFaverite=cursor.getInt(cursor.getColumnIndex("faverite"));
				if(oldFaverite==0){
					newFaverite=1;
				}
			}

			values.put("faverite", newFaverite);
			long line=db.update("question_record", values, "id=?", new String[]{""+id});
			Logger.i("changeFaveriteById","changeFaveriteById line:"+line+"id:"+id);

			db.close();

			return newFaverite==1;//new 是否生效
		}

	}
	/**
	 * Clears the flag whatever its current value, whereas changeFaveriteById toggles it.
	 */
	public void removeFaveById(int id){
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=helper.getWritableDatabase();

			ContentValues values=new ContentValues();

			values.put("faverite", 0);
			long line=db.update("question_record", values, "id=?", new String[]{""+id});
			Logger.i("changeFaveriteById","removeFaveriteById :"+line+"id:"+id);

			db.close();
		}

	}


	public void deleteAllPic() {
			synchronized (QuestionDao.class) {
				SQLiteDatabase db=helper.getWritableDatabase();
				// Sets image to null in every row and leaves other columns untouched.
				String sql="update question_record set image=null";
				db.execSQL(sql);
				db.close();
			}
	}


	/** 通过error值查询总数*/
	public int getCountByArg(int start,int end,int mark) {
			synchronized (QuestionDao.class) {
				SQLiteDatabase db=helper.getReadableDatabase();
				// Counts rows by stepping through the cursor, with exclusive bounds on the id.
				String sql=" select * from question_record where error = "+mark+" and id > "+start+" and id < "+end;
				Cursor cursor=db.rawQuery(sql, null);

				int count=0;
				while(cursor.moveToNext()){
					count++;
				}

				Logger.i(TAG,"getCountByArg:"+mark+":"+count);
				db.close();
				return count;
			}
	}

	/** 通过error标记查询errorid*/
	public List<Integer> getIdsByErrMark(int start,int end,int mark,int count){
			synchronized (QuestionDao.class) {
				List<Integer> idList=new ArrayList<Integer>();
				String sql=" select id from question_record where error = "+mark+" and id > "+start+" and id< "+end;
				// mark 12 selects rows with error 1 or 2. count caps the list: 3 stops after three
				// ids, and 0 means no cap.
				if(mark==12){
					sql=" select id from question_record where error in(1,2) and id > "+start+" and id< "+end;
				}
				Logger.i(TAG, "sql:" + sql);
				SQLiteDatabase db=helper.getReadableDatabase();
				Cursor cursor=db.rawQuery(sql, null);

				while(cursor.moveToNext()){
					int id=cursor.getInt(cursor.getColumnIndex("id"));
					idList.add(id);
					if(count!=0&&idList.size()==count){
						break;
					}
				}
				Logger.i("getFaveriteIdsByMark","getFaveriteIdsByMark idList:"+idList.size());
				Logger.i("getFaveriteIdsByMark", "start end:" + start + ":" + end);
				cursor.close();
				db.close();
				return idList;
			}
	}


	/** 设置id范围内的error标记*/
	public void setErrorDefault(int st,int en,int mark){
		Logger.i(TAG, "setErrorDefault");
			synchronized (QuestionDao.class) {
				SQLiteDatabase db=helper.getWritableDatabase();
				// BETWEEN is inclusive: st 1 and en 100 update ids 1 to 100.
				String sql="update question_record set error = "+mark+" where id between "+st+" and "+en;
				db.execSQL(sql);
				db.close();
			}
	}

	//-----------------保存用户的练习成绩
	public void saveExamIds(String examtime,int lesson,List<Integer>ids){
		// One handle is passed to every insert, so the loop does not reopen the database for each
		// id. Each id gets an exam_answer row with ta 0 for this examtime and lesson, and the map
		// version of savaExamAnswer later updates that row.
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=helper.getWritableDatabase();
			try {

				for(Integer id:ids){
					savaExamAnswer(db,examtime, lesson,id, 0);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(TAG,"saveExamIds:"+e.toString());
			}
			db.close();
		}
	}
	public void savaExamAnswer(String examtime,int lesson,Map<Integer,Integer> map) {
		// Locks QuestionDao.class like the other writers of this database. A null map is logged
		// first. keySet() then throws, the catch logs it, and nothing is written.
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=null;
			try {
				if(map==null){
					Logger.e(TAG,"savaExamAnswer map = null:");
				}else{
					Logger.e(TAG,"savaExamAnswer map != null:");
				}
				Set<Integer> keySet=map.keySet();
				db=helper.getWritableDatabase();
				for(Integer key:keySet){
					int ta=map.get(key);
					// Only rows already inserted for this id and examtime change. A key with no
					// such row makes the update affect nothing. examtime is bound as an argument.
					String sql = "update exam_answer set ta=" + ta + " where id =" + key + " and examtime=?";
					db.execSQL(sql, new Object[]{examtime});
				}
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(TAG, "savaExamAnswer:" + e.toString());
				if(db!=null){
					db.close();
				}
			}
		}
	}

	/**
	 * Opens and closes its own handle on each call, unlike the overload that receives one.
	 */
	private void savaExamAnswer(String examtime,int lesson,int id,int ta) {
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=helper.getWritableDatabase();
			ContentValues values=new ContentValues();
			values.put("examtime", examtime);
			values.put("lesson", lesson);
			values.put("id", id);
			values.put("ta", ta);
			db.insert("exam_answer", null, values);

			db.close();
		}
		Logger.i(TAG, "savaAnswer --------over");
	}



	private void savaExamAnswer(SQLiteDatabase db,String examtime,int lesson,int id,int ta) {
		ContentValues values=new ContentValues();
		values.put("examtime", examtime);
		values.put("lesson", lesson);
		values.put("id", id);
		values.put("ta", ta);
		// The caller owns db and closes it. This method takes no lock, so the caller must hold it,
		// as saveExamIds does.
		db.insert("exam_answer", null, values);
		Logger.i(TAG, "savaAnswer --------over");
	}



	public Map<Integer,Integer> getExmaAnswersByTime(String time) {
		Map<Integer,Integer> map=new HashMap<Integer, Integer>();
			synchronized (QuestionDao.class) {
				SQLiteDatabase db=helper.getReadableDatabase();
				String sql=" select * from exam_answer where examtime = ?";
				Cursor cursor=db.rawQuery(sql, new String[]{time});

				while(cursor.moveToNext()){
					int id=cursor.getInt(cursor.getColumnIndex("id"));
					int ta=cursor.getInt(cursor.getColumnIndex("ta"));
					// Rows that share an id overwrite each other, so the map keeps the last ta for
					// each id.
					map.put(id, ta);
				}
				cursor.close();
				db.close();
				return map;
			}
	}

	public List<Integer> getExmaIdsByTime(String time) {
		List<Integer> list=new ArrayList<>();
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=helper.getReadableDatabase();
			String sql=" select * from exam_answer where examtime = ?";
			Cursor cursor=db.rawQuery(sql, new String[]{time});

			while(cursor.moveToNext()){
				// Ids come back in cursor order, and an id stored twice for one examtime appears
				// twice.
				int id=cursor.getInt(cursor.getColumnIndex("id"));
				list.add(id);
			}
			cursor.close();
			db.close();
			return list;
		}
	}

	public void clearExamRecords() {
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=helper.getWritableDatabase();
			// delete with a null where clause removes every row and returns how many were removed.
			int count=db.delete("exam_record", null, null);
			Logger.i(TAG, "成功删除" + count + "行数据");
			db.close();
		}
	}

	public void clearExamAnswers() {
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=helper.getWritableDatabase();
			int count=db.delete("exam_answer", null, null);
			Logger.i(TAG, "成功删除" + count + "行数据");
			db.close();
		}
	}
	public void clearLesson1Random() {
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=helper.getWritableDatabase();
			int count=db.delete("lesson_one_random", null, null);
			Logger.i(TAG, "成功删除" + count + "行数据");
			db.close();
		}
	}
	public void clearLesson4Random() {
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=helper.getWritableDatabase();
			int count=db.delete("lesson_four_random", null, null);
			Logger.i(TAG, "成功删除" + count + "行数据");
			db.close();
		}
	}

	public void setErrorDefault(){
		Logger.i(TAG, "setErrorDefault");
			synchronized (QuestionDao.class) {
				SQLiteDatabase db=helper.getWritableDatabase();
				// Resets both flags for ids 0 to 2338 inclusive.
				String sql="update question_record set error=0,faverite=0 where id between 0 and 2338";
				db.execSQL(sql);
				db.close();
			}
	}
	/**
	 * Executes one statement from the caller under the lock. execSQL returns no rows, so it suits
	 * updates, not queries.
	 */
	public void setColumnValue(String sql){
			synchronized (QuestionDao.class) {
				SQLiteDatabase db=helper.getWritableDatabase();
				db.execSQL(sql);
				db.close();
			}
	}
	/**
	 * Each step takes the lock on its own, so other writers in this class can run between steps.
	 * When it finishes, the four tables are empty and error, faverite and ignore are 0 within
	 * their id ranges.
	 */
	public void setDataDefault() {
		clearExamRecords();
		clearExamAnswers();
		clearLesson1Random();
		clearLesson4Random();

		setErrorDefault();
		setAsIgnorDefaultById();

	}


	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the DAO.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			Logger.i(TAG, "收到数据");
			switch (msg.what) {
				case GET_ONE:
					// msg.obj is null when getBeanById found no row or failed. It is passed on
					// unchanged.
					QuestionBean bean=(QuestionBean) msg.obj;
					if(callBack!=null){
						callBack.result(bean);
					}
					break;
				case GET_MUT:
					List<QuestionBean>beanlist=(List<QuestionBean>)msg.obj;
					if(callBack!=null){
						callBack.resultList(beanlist);
					}
					break;
				case GET_IDS:
					List<Integer> idList=(List<Integer>)msg.obj;
					if(callBack!=null){
						callBack.resultList(idList);
					}
					break;
			}
		};
	};

	public Map<Integer, String> getAnSwers() {
		Map<Integer,String> map=new HashMap<Integer, String>();

		Logger.i(TAG,"--------加密数据----------");
			synchronized (QuestionDao.class) {
				SQLiteDatabase db=helper.getReadableDatabase();
				String sql=" select * from question_record where id between 0 and 2338";
				Cursor cursor=db.rawQuery(sql, null);

				while(cursor.moveToNext()){
					int id=cursor.getInt(cursor.getColumnIndex("id"));// id
					// ta is read as an int, so ta + id + "" adds first and then makes a string.
					// For example, ta 13 at id 5 encrypts "18", which getBeanById reverses by
					// subtracting the id.
					int ta=cursor.getInt(cursor.getColumnIndex("ta"));
					String sTa=XXTEA.Encrypt(ta+id+"", GlobalParams.key);
					Logger.i(TAG, "id:" + id + "enta:" + sTa);

					// The map from id to encrypted text is meant to be passed to updataEncrypTa.
					map.put(id, sTa);
				}
				cursor.close();
				db.close();
				return map;
			}
	}

	public void updataEncrypTa(Map<Integer,String> map){
		Logger.i(TAG,"--------保存加密数据----------"+map.size());
			synchronized (QuestionDao.class) {

				Set<Integer> keySet=map.keySet();
				SQLiteDatabase db=helper.getWritableDatabase();

				for(Integer key:keySet){
					String enta=map.get(key);
					// enta is placed inside single quotes in the statement. key is an Integer, so
					// only a number follows "id =".
					String sql="update question_record set enta= '"+enta+"' where id ="+key;
					Logger.i(TAG,"保存---------id-"+key);
					db.execSQL(sql);
				}
				db.close();
			}

		Logger.i(TAG,"--------完成保存加密数据----------");
	}

	public void clearAswer() {
		Logger.i(TAG,"clearAswer");
			synchronized (QuestionDao.class) {
				SQLiteDatabase db=helper.getWritableDatabase();
				// Sets ta to 0 for ids 0 to 2338 inclusive. enta is left alone, so getBeanById
				// still reads answers from it.
				String sql="update question_record set ta=0 where id between 0 and 2338";

				db.execSQL(sql);
				db.close();
			}
	}
	public void setAsIgnorById(int flag,int id) {
		Logger.i(TAG,"setAsIgnerById");
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=helper.getWritableDatabase();
			String sql="update question_record set ignore = "+flag+" where id="+id;

			db.execSQL(sql);
			db.close();
		}
	}
	public void setAsIgnorDefaultById() {
		Logger.i(TAG,"setAsIgnerById");
		synchronized (QuestionDao.class) {
			SQLiteDatabase db=helper.getWritableDatabase();
			// Bounds are exclusive here, covering ids 1 to 2337.
			String sql="update question_record set ignore = 0 where id>0 and id<2338";

			db.execSQL(sql);
			db.close();
		}
	}

	public List<Integer> getIdsByIgnore(int startId,int endId,int ignore) {
		// Widening each bound by one turns the exclusive comparison into an inclusive range: 1 and
		// 100 become id > 0 and id < 101, which is ids 1 to 100.
		startId=startId-1;
		endId=endId+1;
			synchronized (QuestionDao.class) {
				List<Integer> idList=new ArrayList<Integer>();
				String sql=" select id from question_record where ignore="+ignore+" and id > "+startId+" and id< "+endId;
				Logger.i(TAG, "sql:" + sql);
				SQLiteDatabase db=helper.getReadableDatabase();
				Cursor cursor=db.rawQuery(sql, null);

				while(cursor.moveToNext()){
					int id=cursor.getInt(cursor.getColumnIndex("id"));
					idList.add(id);
				}
				Logger.i(TAG,"getIdsNotContainIgnore idList:"+idList.size());
				cursor.close();
				db.close();
				return idList;
			}
	}



	public void addExamRecord(ExamRecordBean bean) {
		// This block locks ExamRecordDao.class, so it is serialized with code that locks that
		// class, not with the QuestionDao.class blocks in this file.
		synchronized (ExamRecordDao.class) {
			SQLiteDatabase db=helper.getWritableDatabase();
			ContentValues values=new ContentValues();
			values.put("examtime",bean.getExamTime());
			values.put("name",bean.getExamName());
			values.put("usedtime",bean.getUseTime());
			values.put("score",bean.getScore());
			values.put("lesson",bean.getLesson());
			db.insert("exam_record",null,values);
			db.close();
			Logger.i(TAG, "add --------over");
		}
	}
}
