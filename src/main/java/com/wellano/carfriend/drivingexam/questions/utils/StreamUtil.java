/*
 * Downloads images over HTTP into a drivingExamCache folder under the app's internal files
 * directory and decodes them back into bitmaps. downloadBitmap opens the URL and passes the
 * response stream to writeToSysFromInput, with the URL's last path segment as the file name;
 * writeToSysFromInput makes the folder and file and copies the bytes. getBitmapFromUrl rebuilds
 * that same path to decode the file, while the external polyvdownload helpers and getSysPath build
 * separate paths.
 */
package com.wellano.carfriend.drivingexam.questions.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class StreamUtil {

	public static String getPath(){
		return Environment.getExternalStorageDirectory().getPath()+"/polyvdownload";
	}
	/**
	 * 
	 * @param url 文件名
	 * @param in	文件输入流
	 * @return
	 */
	public static boolean writeToSysFromInput(String url,InputStream in,Context context){
		File file=null;
		OutputStream out=null;
		try{
			// The folder is made first; without it createNewFile fails, the FileOutputStream below
			// throws, and the method returns false.
			createSysInnerFileDir(context);
			file=createSysInnerFile(url,context);
			
			// FileOutputStream truncates an existing file, so downloading the same name again
			// overwrites it.
			out=new FileOutputStream(file);
			byte[] buff=new byte[1024];
			int len=0;
			while((len=(in.read(buff)))!=-1){
				out.write(buff,0,len);
			}
			out.flush();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				in.close();
			}catch(Exception e2){
				e2.printStackTrace();
			}
			try{
				out.close();
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 创建文件目录
	 */
	public static File creatSDDir(){
		File file = new File(getPath());
		if(!file.exists()){
			file.mkdir();
		}
		return file;
	}
	/**
	 * 通过路径加上相应的名字来创建文件
	 */
	public static File creatSDFile(String mName){
		File file = new File(getPath()+"/"+mName);
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	/**
	 * 创建系统内部文件目录
	 */
	public static File createSysInnerFileDir(Context context){
		File mFile = new File(context.getApplicationContext().getFilesDir()+"/drivingExamCache");
		if (!mFile.exists()) {
			mFile.mkdir();
		}
		return mFile;
	}
	/**
	 * 创建系统内部文件
	 */
	public static File createSysInnerFile(String url,Context context) {
		File file = new File(context.getApplicationContext().getFilesDir()+"/drivingExamCache" + "/" + url);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 获取系统内部路径
	 */
	public static String getSysPath(Context context) {
		return context.getApplicationContext().getFilesDir()+"/media";
	}

	/**
	 * 根据请求路径获取本地图片: the copy that downloadBitmap saved, named by the URL's last segment.
	 */
	public static Bitmap getBitmapFromUrl(String urlPath,Context context){
		String bitmapName = UrlUtils.getImgNameFromUrl(urlPath);
		Log.e("bitmap", "getBitmapFromUrl: "+createSysInnerFileDir(context) +"/"+bitmapName);
		// decodeFile returns null when the file is absent or is not a decodable image.
		// createSysInnerFileDir is called here only for its path, and it also makes the folder if
		// it is missing.
		return BitmapFactory.decodeFile(createSysInnerFileDir(context)+"/"+bitmapName);
	}

	/**
	 * 下载图片
	 */
	public static boolean downloadBitmap(String urlPath,Context context){
		InputStream iStream = null;
		URL urlObj;
		try {
			urlObj = new URL(urlPath);
			HttpURLConnection urlConn = (HttpURLConnection) urlObj.openConnection();
			iStream = urlConn.getInputStream();

			// A URL ending in /img/sign.png is stored as drivingExamCache/sign.png. False comes
			// from a malformed URL, a connection error or a failed copy.
			return StreamUtil.writeToSysFromInput(UrlUtils.getImgNameFromUrl(urlPath),iStream,context);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
