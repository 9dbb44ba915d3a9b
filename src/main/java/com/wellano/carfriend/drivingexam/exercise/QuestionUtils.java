/*
 * Provides helpers for the exercise screens of a driving-exam app. Static methods download files
 * or images over URLConnection, turn a question's answer string into a bitmask, draw random
 * question ids, and format times. Instance methods store and read the last question id and page
 * index in a private SharedPreferences file opened by the constructor. Each save/get pair builds
 * the same key from the lesson, exercise way, chapter or enforce id, so both sides of a pair must
 * be called with matching arguments.
 */
package com.wellano.carfriend.drivingexam.exercise;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.bean.QuestionBean;
import com.wellano.carfriend.drivingexam.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 
 * 题目的工具类
 * 
 */
public class QuestionUtils {

	private static final String TAG = "QuestionUtils";
	/**
	 * Each answer option has its own bit (bits 0, 4, 8 and 12), so several options can be OR-ed
	 * into one int without overlap.
	 */
	public final static int ANSWER_A = 0x0001;
	public final static int ANSWER_B = 0x0010;
	public final static int ANSWER_C = 0x0100;
	public final static int ANSWER_D = 0x1000;

	/**
	 * 科目一
	 */
	public static final int LESSON_ONE = 1;
	/**
	 * 科目二
	 */
	public static final int LESSON_TWO = 2;

	/**
	 * 科目三
	 */
	public static final int LESSON_THREE = 3;

	/**
	 * 科目四
	 */
	public static final int LESSON_FOUR = 4;

	/**
	 * 顺序模式
	 */
	public static final int EXERCISE_WAY_ORDER = 0;
	/**
	 * 章节模式
	 */
	public static final int EXERCISE_WAY_CHAPTER = 1;
	/**
	 * 随机模式
	 */
	public static final int EXERCISE_WAY_RANDOM = 2;
	/**
	 * 模拟模式
	 */
	public static final int EXERCISE_WAY_SIMULATE = 3;
	/**
	 * 强化模式
	 */
	public static final int EXERCISE_WAY_ENFORCE = 4;

	/**
	 * This one preferences file holds every last-id and last-page entry written and read by the
	 * instance methods.
	 */
	private SharedPreferences mSp;

	public QuestionUtils(Context mContext) {
		super();
		mSp = mContext.getSharedPreferences("exerceise", Context.MODE_PRIVATE);
	}

	/**
	 * 加载从服务器加载数据
	 * 
	 * @param url
	 * @param context
	 * @return
	 */
	public static long getFlashFileFromServer2SD(Context context, String url) {
		// Starts at -1 and grows by each chunk length. A failure before any read returns -1, and a
		// 3000-byte download returns 2999.
		long size = -1;
		String localPath = renameFileName(context, url);
		Logger.i(TAG, "sd 卡的目录:" + localPath);
		FileOutputStream fos = null;
		InputStream input = null;
		try {
			// The local file is opened before the connection, so a failed connection still leaves
			// an empty file at localPath.
			fos = new FileOutputStream(localPath);
			URL mUrl = new URL(url);
			URLConnection mConn = mUrl.openConnection();
			// The connect timeout is 5 seconds and each read may wait 10 seconds. Timeouts and
			// other failures are logged and swallowed, not rethrown.
			mConn.setConnectTimeout(5 * 1000);
			mConn.setReadTimeout(10 * 1000);
			input = mConn.getInputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				size += len;
			}
			Logger.i(TAG, "------------------获取服务器动画完成----------------" + size);
			input.close();
			fos.close();
		} catch (Exception e) {
			Logger.i(TAG, "获取服务器动画异常:" + e.toString());
		} finally {
			// Closes what an exception left open; closing again after a full read does nothing.
			try {
				if (input != null) {
					input.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				Logger.i(TAG, "获取服务器动画异常:" + e.toString());
			}
		}
		return size;
	}

	public static ByteArrayOutputStream getImageByteArrOSFromServer(String url) {
		// The stream is returned even when the download fails, so it may be empty or hold only the
		// bytes read before the failure; callers should check its size.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();// 创建内存输出流对象
		try {
			URL mUrl = new URL(url);
			URLConnection mConn = mUrl.openConnection();
			mConn.setConnectTimeout(5 * 1000);
			mConn.setReadTimeout(10 * 1000);
			InputStream inStream = mConn.getInputStream();
			int len;
			byte[] buffer = new byte[1024];
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			Logger.i(TAG, "------------------获取服务器图片完成----------------" + outStream.size());
			Logger.i(TAG, "read copy to Db ...." + outStream.size());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i(TAG, "获取服务器图片异常:" + e.toString());
		}
		return outStream;
	}

	private static String renameFileName(Context context, String url) {
		// Files go into a folder named after the package at the root of external storage, and the
		// folder is created when it is missing.
		String pathRoot = Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/";
		File f = new File(pathRoot);
		if (!f.exists()) {
			f.mkdirs();
		}
		String fileName = url.replace("http://", "swf/");
		fileName = fileName.replace("/", "_");
		String localPath = pathRoot + fileName;
		new File(localPath).setReadable(true, false);
		return localPath;
	}

	/**
	 * 
	 * @param mQuestion
	 * @return
	 */
	public static int transAnswerFomat(QuestionBean mQuestion) {
		int mCorrectAnswer = 0;
		// A null question returns -1, which is kept apart from 0, the result when no option
		// matches.
		if (mQuestion == null)
			return -1;
		int iTa = 0;
		String ta = mQuestion.getTa();
		try {
			// If ta does not parse, iTa stays 0, and a type 1 or 2 question then returns 0.
			iTa = Integer.parseInt(ta);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		/*
		 * 1="判断题"; 2="单选题"; 3="多选题";
		 */
		if (mQuestion.getType() == 1 || mQuestion.getType() == 2) {
			// True/false and single-choice answers hold one number from 1 to 4 that maps to a
			// single bit; any other value leaves the mask at 0.
			if (iTa == 1) {
				Logger.i(TAG, "iTa==1");
				mCorrectAnswer = mCorrectAnswer | ANSWER_A;// A：0001
			} else if (iTa == 2) {
				Logger.i(TAG, "iTa==2");
				mCorrectAnswer = mCorrectAnswer | ANSWER_B;// 0010
			} else if (iTa == 3) {
				Logger.i(TAG, "iTa==3");
				mCorrectAnswer = mCorrectAnswer | ANSWER_C;// 0100
			} else if (iTa == 4) {
				Logger.i(TAG, "iTa==4");
				mCorrectAnswer = mCorrectAnswer | ANSWER_D;// 1000
			}
		}

		if (mQuestion.getType() == 3) {
			// Multiple-choice answers are checked digit by digit. For example, "134" gives
			// ANSWER_A | ANSWER_C | ANSWER_D = 0x1101, and the order of the digits does not
			// matter.
			if (ta.contains("1")) {
				mCorrectAnswer = mCorrectAnswer | ANSWER_A;
			}
			if (ta.contains("2")) {
				mCorrectAnswer = mCorrectAnswer | ANSWER_B;
			}
			if (ta.contains("3")) {
				mCorrectAnswer = mCorrectAnswer | ANSWER_C;
			}
			if (ta.contains("4")) {
				mCorrectAnswer = mCorrectAnswer | ANSWER_D;
			}

		}
		return mCorrectAnswer;
	}

	/**
	 * 
	 * @param id
	 * @return
	 */
	public static List<Integer> getRandomId(int id) {
		// Returns a random permutation of 1..id. Repeated draws are rejected, so the loop slows as
		// the list fills. An id of 0 or less returns an empty list.
		List<Integer> list = new ArrayList<Integer>();
		Random rand = new Random();
		while (list.size() < id) {
			int n = rand.nextInt(id) + 1;
			if (!list.contains(n)) {
				list.add(n);
			}
		}
		// 输出
		for (int i = 0; i < list.size(); i++) {
			Logger.i(TAG, "----------------" + i);
			Logger.i(TAG, "random num:" + String.valueOf(list.get(i)));
		}
		return list;
	}

	/**
	 * 随机获取到的questionid
	 * 
	 * @param start 开始位置
	 * @param end 随机范围大小, 也是返回的个数
	 */
	public static List<Integer> getRandomId(int start, int end) {
		List<Integer> list = new ArrayList<Integer>();
		Random rand = new Random();
		while (list.size() < end) {
			// Draws fall in start..start+end-1, and the loop collects all end of them. For
			// example, start 5 and end 3 give a shuffle of 5, 6 and 7.
			int n = rand.nextInt(end) + start;
			if (!list.contains(n)) {
				list.add(n);
			}
		}
		return list;
	}

	/**
	 * 随机获取到的questionid
	 * 
	 * @param start 开始位置
	 * @param end 随机范围大小
	 * @param number 返回的个数
	 */
	public static List<Integer> getRandomId(int start, int end, int number) {
		List<Integer> list = new ArrayList<Integer>();
		Random rand = new Random();
		// The loop ends only when number is at most end, since only end distinct values can be
		// drawn.
		while (list.size() < number) {
			int n = rand.nextInt(end) + start;
			if (!list.contains(n)) {
				list.add(n);
			}
		}
		Logger.i(TAG, "=======================" + list.size());
		// 输出
		for (int i = 0; i < list.size(); i++) {
			Logger.i(TAG, "random num:" + String.valueOf(list.get(i)));
		}
		Logger.i(TAG, "=======================" + list.size());
		return list;
	}

	/**
	 * 从给定的列表中随机获取questionid
	 * 
	 * @param mIds 候选的id列表
	 * @param number 返回的个数
	 */
	public static List<Integer> getRandomIdFList(List<Integer> mIds, int number) {
		List<Integer> list = new ArrayList<Integer>();
		Random rand = new Random();
		int start = 0;
		// Picks are made by index into mIds. An empty list makes nextInt throw, and number must
		// not exceed the count of distinct ids in mIds or the loop never ends.
		int size = mIds.size();
		while (list.size() < number) {
			int n = rand.nextInt(size) + start;
			Integer id = mIds.get(n);
			if (!list.contains(id)) {
				list.add(id);
			}
		}
		Logger.i(TAG, "=======================" + list.size());
		// 输出
		for (int i = 0; i < list.size(); i++) {
			Logger.i(TAG, "random num:" + String.valueOf(list.get(i)));
		}
		Logger.i(TAG, "=======================" + list.size());
		return list;
	}

	/**
	 * 开启线程的方法获取到随机数
	 * 
	 * @param start
	 * @param end
	 * @param h
	 */
	public static void getRandomIdAsync(final int start, final int end, final Handler h) {
		new Thread() {
			@Override
			public void run() {
				List<Integer> list = new ArrayList<Integer>();
				Random rand = new Random();
				while (list.size() < end - start + 1) {
					// Candidates are start..end inclusive and the loop stops once all of them are
					// in the list.
					int n = rand.nextInt(end + 1);
					if (!list.contains(n)) {
						if (n >= start) {
							list.add(n);
						}
					}
				}
				// 输出
				for (int i = 0; i < list.size(); i++) {
					Logger.i(TAG, "----------------" + i);
					Logger.i(TAG, "random num:" + String.valueOf(list.get(i)));
				}
				// The shuffled start..end list travels as the message's obj and is handled on the
				// Handler's own thread, not on this worker thread.
				Message msg = h.obtainMessage();
				msg.obj = list;
				h.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 保存顺序上次的题目位置
	 * 
	 * @param lastIndex
	 * @param lesson
	 * @param exeWay
	 */
	public void saveLastId(int lastIndex, int lesson, int exeWay, int chapter, String enforceId) {
		// Keys are concatenated with no separators. For example, lesson 1, chapter way 1 and
		// chapter 3 give "last_id_113". Other ways key only on lesson and way.
		String key = "last_id_" + lesson + exeWay;
		if (exeWay == EXERCISE_WAY_CHAPTER) {
			key = "last_id_" + lesson + exeWay + chapter;
		}
		if (exeWay == EXERCISE_WAY_ENFORCE) {
			key = "last_id_" + lesson + exeWay + enforceId;
		}
		SharedPreferences.Editor edit = mSp.edit();
		edit.putInt(key, lastIndex);
		// commit writes synchronously, so getLastId sees the value as soon as this returns.
		edit.commit();
	}

	/**
	 * 获取到上次题目的位置
	 * 
	 * @param lesson
	 * @param exeWay
	 * @return
	 */
	public int getLastId(int lesson, int exeWay, int chapter, String enforceId) {
		String key = "last_id_" + lesson + exeWay;
		if (exeWay == EXERCISE_WAY_CHAPTER) {
			key = "last_id_" + lesson + exeWay + chapter;
		}
		if (exeWay == EXERCISE_WAY_ENFORCE) {
			key = "last_id_" + lesson + exeWay + enforceId;
		}
		// An entry that was never saved reads as 0.
		int id = mSp.getInt(key, 0);
		Logger.i(TAG, "上次练习到的地方:" + key + ":" + id);
		return id;
	}

	/**
	 * 保存顺序上次的题目页面位置
	 * 
	 * @param lastIndex
	 * @param lesson
	 * @param exeWay
	 */
	public void savaLastPageIndex(int lastIndex, int lesson, int exeWay, int chapter, String enforceId) {
		// The "last_page_" prefix keeps page positions apart from the "last_id_" question
		// positions, even when both use the same arguments.
		String key = "last_page_" + lesson + exeWay;
		if (exeWay == EXERCISE_WAY_CHAPTER) {
			key = "last_page_" + lesson + exeWay + chapter;
		}
		if (exeWay == EXERCISE_WAY_ENFORCE) {
			key = "last_page_" + lesson + exeWay + enforceId;
		}
		Logger.i("savaLastPageIndex:", "chapter:" + chapter);
		Logger.i("savaLastPageIndex:", "enforce:" + enforceId);
		Logger.i("savaLastPageIndex", "name:" + key);
		Logger.i("savaLastPageIndex", "index:" + lastIndex);
		SharedPreferences.Editor edit = mSp.edit();
		edit.putInt(key, lastIndex);
		edit.commit();
	}

	/**
	 * 获取到上次题目的位置
	 * 
	 * @param lesson
	 * @param exeWay
	 * @return
	 */
	public int getLastPageIndex(int lesson, int exeWay, int chapter, String enforceId) {
		String key = "last_page_" + lesson + exeWay;
		if (exeWay == EXERCISE_WAY_CHAPTER) {
			key = "last_page_" + lesson + exeWay + chapter;
		}
		if (exeWay == EXERCISE_WAY_ENFORCE) {
			key = "last_page_" + lesson + exeWay + enforceId;
		}
		// An entry that was never saved reads as page 0.
		int index = mSp.getInt(key, 0);
		Logger.i(TAG, "上次练习到的地方:" + key + ":" + index);
		return index;
	}

	/**
	 * 
	 * @return 返回的日期格式是 yy-MM-dd HH:mm:ss
	 */
	public static String getDate() {
		// The year has two digits. A new formatter is made on each call, so no formatter is shared
		// between threads.
		SimpleDateFormat formatBuilder = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Long currentTime = System.currentTimeMillis();
		Date date = new Date(currentTime);
		String dateStr = formatBuilder.format(date);
		Logger.i(TAG, "dateStr:" + dateStr);
		return dateStr;
	}

	/**
	 * 格式化时间:
	 * 
	 * @param daojishi
	 * @return
	 */
	public static String fomateTime(long daojishi) {
		// Only minutes and seconds of the millisecond count are shown, and minutes wrap at 60. For
		// example, 125000 gives "02:05".
		SimpleDateFormat formatBuilder = new SimpleDateFormat("mm:ss");
		Date date = new Date(daojishi);
		String dateStr = formatBuilder.format(date);
		Logger.i(TAG, "dateStr:" + dateStr);
		return dateStr;
	}

	/**
	 * 从sp中得到key
	 * 
	 * @param mContext
	 * @return
	 */
	public static final String getKeyFromSp(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("userconfig",
				Context.MODE_PRIVATE);
		// When no "key" is stored in "userconfig", the jiakao string resource is used as the
		// default.
		String key = sp.getString("key", mContext.getString(R.string.jiakao));
		if (TextUtils.isEmpty(key)) {
			Logger.i(TAG, mContext.getString(R.string.key_tip));
		}
		// The suffix is added even to an empty key, which then returns "x" after only a logged
		// tip.
		key = key + "x";
		return key;
	}

}
