/*
 * Copies SQLite database files from the APK assets to the app's database directory, and from that
 * directory to external storage. copydb2sd and copyAssetsDB2App run the copy on a new thread and,
 * if given a handler, send it message what=0 whose obj is the result text. copyAssetsDB2AppSync
 * copies on the calling thread and discards the text. copydb2sd must store its context in the
 * static mContext before its thread starts, because copyDataBase2SD reads the context from there.
 */
package com.wellano.carfriend.drivingexam.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DBUtils {
	
	private static final String TAG = "DBUtils";
	/**
	 * Set only by copydb2sd and read by copyDataBase2SD, so the latest caller's context is used.
	 */
	private static Context mContext;
	
	/**
	 * 将db 复制到扩展卡
	 * @param srcDb app里数据库名称 
	 * @param desDb 到sd卡的数据库名称
	 */
	public static void copydb2sd(final String srcDb,final String desDb,Context context,final Handler handler){
		mContext = context;
		new Thread(){
			@Override
			public void run() {
				Logger.i(TAG, "开始复制db...:");
				String msgInfo = copyDataBase2SD(srcDb,desDb);
				if(handler!=null){
					Message msg=handler.obtainMessage();
					msg.obj=msgInfo;
					msg.what=0;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	public static void copyAssetsDB2App(final String assetdbName,final Context  context,final Handler handler){
		new Thread(){
			@Override
			public void run() {
				Logger.i(TAG, "开始复制db...:");
				String msgInfo = copyAssetsDB2App(assetdbName,context);
				if(handler!=null){
					Message msg=handler.obtainMessage();
					msg.obj=msgInfo;
					msg.what=0;
					handler.sendMessage(msg);
				}
				
			}
		}.start();
	}
	
	
	public static void copyAssetsDB2AppSync(final String assetdbName,final Context  context){
			copyAssetsDB2App(assetdbName,context);
	}
	
	
	/**
	 * Returns a result text for success, skip or failure; it never throws to the caller.
	 */
	private static String copyAssetsDB2App(String dbName,Context context){
		// The parent of getDatabasePath is the app's databases folder, which is created if missing
		// so the output file can be opened.
		String appDatabaseDir = context.getDatabasePath(dbName).getParent() + "/";
		File dir = new File(appDatabaseDir);
		Log.i(TAG, "app数据库路径:"+appDatabaseDir);
		Log.i(TAG, "数据库名称:"+dbName);
		if(!dir.exists()){
			dir.mkdirs();
		}
		File file = new File(appDatabaseDir + dbName);
		if(file.exists()){
			// The size is measured in MB. A 102400-byte file gives about 0.098 and is overwritten
			// from assets, while a 204800-byte file gives about 0.195 and is kept.
			double size = file.length()/(1024.0 * 1024);
			Logger.i(TAG, "file.length()"+file.length());
			if(size > 0.1){//超过0.1M,就不管
				Log.i(TAG, "数据库已存在，没须copy,大小:"+size+"/M");
				return "数据库已存在，没须copy,大小:"+size+"/M";
			}
		}
		try {
			InputStream is = context.getAssets().open(dbName);
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf=new byte[1024];
			int len;
			// Copies in 1 KB chunks until read returns -1 at the end of the asset.
			while ((len = is.read(buf))!=-1) {
				fos.write(buf,  0,  len);
			}
			is.close();
			fos.close();
			
			double size = file.length()/(1024.0 * 1024);
			Log.i(TAG, "拷贝数据库成功:"+dbName+" "+size+"/M");
			return "拷贝数据库成功:"+dbName+" "+size+"/M";
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "拷贝数据失败:"+dbName+e.toString());
			return "拷贝数据失败:"+dbName;
		}
	}

	/**
	 * 
	 * @param srcDb app里数据库名称 
	 * @param desDb 到sd卡的数据库名称
	 */
	private static String copyDataBase2SD(String srcDb,String desDb){
		String dbPath="";
		// Appending the File turns it into its path string, so the copy lands at the root of
		// external storage under the name desDb.
		dbPath+=Environment.getExternalStorageDirectory();
		dbPath=dbPath+"/"+desDb;
		Log.i(TAG, "dbPath:"+dbPath);
    	try {
    		File file=new File(mContext.getDatabasePath(srcDb).getPath());
    	    FileInputStream iStream = new FileInputStream(file);
    	    OutputStream myOutput = new FileOutputStream(dbPath);
    	    byte[] buffer = new byte[1024];
    	    int length;
    	    // Stops at the first read that returns no bytes.
    	    while ((length = iStream.read(buffer)) > 0) {
    	        myOutput.write(buffer, 0, length);
      	    }
    	    Log.i(TAG, "复制db成功:");
    	    // Close and release resources.
    	    myOutput.flush();
    	    myOutput.close();
    	    iStream.close();
    	    
		} catch (Exception e) {
			 Log.i(TAG, "复制db失败:" + e.toString());
			return "复制db失败:" + e.toString();
		}
    	return "复制度db成功:"+desDb;
	}
	

}
