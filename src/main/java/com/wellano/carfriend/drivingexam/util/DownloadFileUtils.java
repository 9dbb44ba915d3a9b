/*
 * Downloads a file over HTTP in an AsyncTask and resumes from the bytes already on disk.
 * startDownload validates the URL and stores it in netFilePath, which the task reads. The task
 * fetches the total size and records it in the shared "video" preferences, keyed by URL. It then
 * picks a folder, sends a Range request starting at the local length, writes the body in place and
 * reports progress to the listener on the UI thread. isDownloaded, getDownProgress and
 * getLocalFileLenth read the recorded size rather than asking the server, so they depend on an
 * earlier task run, and each of them rewrites localFilePath.
 */
package com.wellano.carfriend.drivingexam.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 下载文件
 * 
 */
public class DownloadFileUtils {
	/**
	 * Used for the preferences, the private folder path and the failure toast.
	 */
	private Context context;

	public DownloadFileUtils(Context context) {
		super();
		this.context = context;
	}

	 protected static final String TAG = "DownloadFileUtils";
	/** 下载文件的本地路径 即保存的文件路径 **/
	public String localFilePath = "";
	/** 默认是内部私有 **/
	public static final int MODE_PRIVATE = Context.MODE_PRIVATE;
	/**
	 * Subfolder created under the chosen storage root; every download is written here.
	 */
	public static final String videFolder = "drivingvideo";// 文件下载后存放的路徑
	/**
	 * Static, so one preferences handle is shared by every instance; it is created on first use.
	 */
	private static SharedPreferences sp;
	/**
	 * URL of the latest startDownload call; the task reads this field, not its execute argument.
	 */
	private String netFilePath = "";// 网络下载路径
	/**
	 * Kept so stopDownload can cancel the running task.
	 */
	private MyAsyTask mAsyTask;
	private ProgressListener progressListener;

	/**
	 * Receives the bytes on disk and the total bytes; the total is -1 when the server sent no
	 * length or none was recorded.
	 */
	public static interface ProgressListener {
		void updateProgress(long localLenth, long netLenth);
	}

	/**
	 * 开始下载
	 * 
	 * @param netPath
	 *            文件下载url
	 */
	public void startDownload(String netPath) {
		// Trimming comes first, so a URL with leading spaces still passes the http check. A blank
		// URL, or one not starting with http, is ignored without notice.
		netPath = netPath.trim();
		if (TextUtils.isEmpty(netPath) || !netPath.startsWith("http")) {
			return;
		}
		this.netFilePath = netPath;
		mAsyTask = new MyAsyTask();
		mAsyTask.execute(netPath);
	}

	/**
	 * 开始下载， 会在初始化进度接口中更新一下进度
	 * 
	 * @param netPath
	 * @param listener
	 */
	public void startDownload(String netPath, ProgressListener listener) {
		// The listener is stored even when the URL is rejected below.
		this.progressListener = listener;
		netPath = netPath.trim();
		this.netFilePath = netPath;
		Logger.i(TAG, "startDownload netFilePath:" + netFilePath);
		if (TextUtils.isEmpty(netPath) || !netPath.startsWith("http")) {
			return;
		}

		// Both figures come from what an earlier run recorded, so a URL never downloaded gives a
		// total of -1. Reading the local size also creates an empty file at the computed path when
		// none exists.
		long netFileLenth = getNetFileLenth(netPath);// 总大小;
		Long localFileSize = getLocalFileLenth(netPath);// 本地大小
		if (listener != null) {
			listener.updateProgress(localFileSize, netFileLenth);// 初始化进度
		}
		mAsyTask = new MyAsyTask();
		mAsyTask.execute(netPath);
	}

	/**
	 * 获取保存在本地的文件大小
	 * 
	 * @param netFilePath
	 * 
	 */
	public long getLocalFileLenth(String netFilePath) {
		// The folder depends on the recorded size and current free space. The path found here
		// matches the task's path only while both still lead to the same folder.
		long netFileLenth = getNetFileLenth(netFilePath);
		localFilePath = getStoreDir(netFileLenth) + "/"
				+ netFileName2LocalFileName(netFilePath);// 本地存放位置
		return getLocalFileSize(localFilePath);
	}
	
	public String getLocalFilePath (String netFilePath) {
		long netFileLenth = getNetFileLenth(netFilePath);
		localFilePath = getStoreDir(netFileLenth) + "/"
				+ netFileName2LocalFileName(netFilePath);// 本地存放位置
		return localFilePath;
	}

	/**
	 * 把网络路径的文件名称转换为本地文件名 用于本地存储为文件名，一般把url的文件名转换为适合保存本地的名称
	 * 
	 * @param netPath
	 * @return
	 */
	public String netFileName2LocalFileName(String netPath) {
		String subNetPath = netPath.substring(netPath.indexOf("//") + 1);
		Logger.i(TAG, "subNetPath:" + subNetPath);
		String localFile = subNetPath.replace("/", "_");
		Logger.i(TAG, "localFile:" + localFile);
		return localFile;
	}

	/**
	 * 获取需要下载文件的大小
	 * 
	 * @param url
	 * @return
	 */
	public long getNetFileSize(String url) {
		// Stays -1 when the status is not 200, the entity is missing or the request throws;
		// getContentLength also gives -1 when the server sends no length.
		long nFileLength = -1;
		HttpClient client = null;
		int statusCode = 0;
		client = new DefaultHttpClient();
		// Only the socket read timeout is set, to 5000 ms.
		client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
				5000);
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			statusCode = response.getStatusLine().getStatusCode();

			HttpEntity entity = response.getEntity();
			if (entity != null && statusCode == 200) {
				nFileLength = entity.getContentLength();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "getNetFileSize EX:" + e.toString());
		} finally {
			// Runs in finally, so the connection is released on every path even though the body is
			// never read.
			client.getConnectionManager().shutdown();
		}
		return nFileLength;
	}

	/**
	 * 获取本地文件的大小
	 * 
	 * @param fileName
	 * @return
	 */
	public static Long getLocalFileSize(String fileName) {
		// A missing file is created empty and reported as 0, so asking for the size also makes the
		// file. If creation throws, the error is logged and file.length() gives 0 for the missing
		// file.
		File file = new File(fileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
				return 0L;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(TAG, "异常getLocalFileSize:" + e.toString());
				Logger.e(TAG, "异常getLocalFileSize:" + fileName);
			}

		}
		return file.length();
	}

	/**
	 * Runs the transfer off the UI thread; each progress update is a pair of bytes on disk and
	 * total bytes.
	 */
	class MyAsyTask extends AsyncTask<String, Long, Long> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Long doInBackground(String... params) {
			long netFileLenght = getNetFileSize(netFilePath);
			// Recorded only when the length is known, so isDownloaded and getDownProgress can
			// later work without a request.
			saveNetFileLenth(netFilePath, netFileLenght);// 保存总文件大小，用于后续判断

			localFilePath = getStoreDir(netFileLenght) + "/"
					+ netFileName2LocalFileName(netFilePath);

			long localFileLenght = getLocalFileSize(localFilePath);

			Logger.i(TAG, "本地大小" + localFileLenght);
			Logger.i(TAG, "netFileLenght大小" + netFileLenght);
			publishProgress(localFileLenght, netFileLenght);
			// Equal sizes end the task before any request. The local size is never negative, so a
			// total of -1 always leads to a request.
			if (localFileLenght == netFileLenght) {
				Logger.i(TAG, "已下载完成");
				return null;
			}

			HttpClient client = new DefaultHttpClient();
			client.getParams().setIntParameter(
					HttpConnectionParams.SO_TIMEOUT, 5000);
			HttpGet get = new HttpGet(netFilePath);
			// Asks only for the bytes after what is on disk: with 3000 bytes local the header is
			// bytes=3000-.
			get.addHeader("Range", "bytes=" + localFileLenght + "-");// 在头里面设置下载其实位置信息。
			try {
				HttpResponse response = client.execute(get);
				int statusCode = response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				// Accepts any status below 400. A partial answer (206) is written starting at the
				// local length; a server that ignores Range answers 200 with the whole file, which
				// is written from the start.
				if (entity != null && statusCode < 400) {
					if (statusCode == 200) {
						localFileLenght = 0;
					}
					File file = new File(localFilePath);
					// Mode rwd writes each chunk's content straight through to storage. Seeking to
					// the local length appends after the existing bytes, or overwrites from offset
					// 0 after a 200 answer.
					RandomAccessFile outputStream = new RandomAccessFile(file,
							"rwd");
					outputStream.seek(localFileLenght);
					InputStream inputStream = entity.getContent();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
						localFileLenght += len;
						Logger.d(TAG, "下载进度:" + localFileLenght + ":" + netFileLenght);
						// Cancellation is checked after each write of up to 1024 bytes. Bytes
						// already written stay on disk, and the next run resumes from them.
						if (isCancelled()) {
							Logger.d(TAG, "终止本次下载------------------");
							return null;
						}
						publishProgress(localFileLenght, netFileLenght);
					}
					outputStream.close();
					inputStream.close();
					client.getConnectionManager().shutdown();
					publishProgress(localFileLenght, netFileLenght);

					// setReadable(true, false) grants read access to all users, not only the
					// owner.
					if (file.setReadable(true, false)) {
						Logger.i(TAG, "ok....");
					}
					Logger.i(TAG, "下载完成");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Logger.i(TAG, "doInBackground异常：" + e.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Logger.i(TAG, "doInBackground 异常：" + e.toString());
			}
			return null;
		}

		/**
		 * Runs on the UI thread; values[0] is the local length and values[1] the total.
		 */
		protected void onProgressUpdate(Long... values) {
			long localLenth = values[0];
			long netLenth = values[1];
			if (progressListener != null) {
				progressListener.updateProgress(localLenth, netLenth);
			}
			Logger.d(TAG, "-----localLenth:" + localLenth + "netLenth" + netLenth);
		}

		@Override
		protected void onPostExecute(Long result) {
			// A file of 500 bytes or less when the task ends counts as a failed download and is
			// reported with a toast. AsyncTask does not call this after a cancel, so a stopped
			// download shows no toast.
			File file = new File(localFilePath);
			if (file.length() <= 500) {
				Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * 停止下载
	 */
	public void stopDownload() {
		if (mAsyTask != null) {
			// cancel(true) also interrupts the worker thread; clearing the field lets a later
			// startDownload create a fresh task.
			mAsyTask.cancel(true);// true表示不执行接下来的工作
			mAsyTask = null;// 释放内存
		}

	}

	/**
	 * 文件是否已经下载 判断的是sd卡文件和本地大小一致
	 * 
	 * @return
	 */
	public boolean isDownloaded(String netPath) {
		// Complete means the local size equals the recorded total; with no recorded total (-1), it
		// is false for any file.
		long netLenght = getNetFileLenth(netPath);// 总大小
		localFilePath = getStoreDir(netLenght) + "/"
				+ netFileName2LocalFileName(netPath);
		long localLenght = getLocalFileSize(localFilePath);// 本地大小

		Logger.d(TAG, "isDownloaded netPath" + netPath);
		Logger.d(TAG, "isDownloaded 本地大小" + localLenght);
		Logger.d(TAG, "isDownloaded netFileLenght大小" + netLenght);
		Logger.d(TAG, "isDownloaded (localLenght-netLenght)"
				+ (localLenght - netLenght));
		if ((localLenght - netLenght) == 0) {
			Logger.d(TAG, "isDownloaded 已下载完成");
			return true;
		}
		Logger.d(TAG, "isDownloaded 未下载完成: " + localLenght + ":"
				+ netLenght);
		return false;

	}

	/**
	 * 文件是下载文件进度
	 * 
	 * @return
	 */
	public int getDownProgress(String netPath, int max) {
		long netLenght = getNetFileLenth(netPath);// 总大小
		localFilePath = getStoreDir(netLenght) + "/"
				+ netFileName2LocalFileName(netPath);
		long localLenght = getLocalFileSize(localFilePath);// 本地大小

		Logger.d(TAG, "isDownloaded netPath" + netPath);
		Logger.d(TAG, "isDownloaded 本地大小" + localLenght);
		Logger.d(TAG, "isDownloaded netFileLenght大小" + netLenght);
		Logger.d(TAG, "isDownloaded (localLenght-netLenght)"
				+ (localLenght - netLenght));

		// Multiplying before dividing keeps integer precision: with max 100, 300 bytes local and a
		// total of 1200, it computes 30000 / 1200 = 25.
		long downPrgrs = max * localLenght / netLenght;
		return (int) downPrgrs;
	}

	/**
	 * 获取本地地址
	 * 
	 * @return
	 */
	public String getLocalPath() {
		// Path set by the last query or task run; empty before either.
		return localFilePath;
	}

	/**
	 * Prefers mounted external storage when its free space exceeds the size, and otherwise the
	 * app's private folder when the data partition has more space. The subfolder is created if it
	 * is missing. An unknown size of -1 passes both space checks.
	 */
	private String getStoreDir(Long netFileLenght) {
		String dir = null;
		long exSize = DeviceUtils.getAvailableExternalMemorySize();
		long inSize = DeviceUtils.getAvailableInternalMemorySize();
		Logger.i(TAG, "外存:" + exSize);
		Logger.i(TAG, "内存:" + inSize);
		if (DeviceUtils.externalMemoryAvailable() && exSize > netFileLenght) {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath();
			Logger.i(TAG, "Sd exist and space is enough:");
		} else {
			if (inSize > netFileLenght) {
				Logger.i(TAG, "Sd not exist or not enough :");
				dir = DeviceUtils.getInternalDirectory(context);
			} else {
				Logger.i(TAG, "space is enough");
			}
		}
		dir = dir + "/" + videFolder;
		Logger.i(TAG, "getStoreDir:" + dir);
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}

	/**
	 * 保存 需要下载文件的总大小到 sp
	 * 
	 * @param netPath
	 * @param lenth
	 */
	private void saveNetFileLenth(String netPath, long lenth) {
		// A negative length means unknown and leaves any earlier value in place.
		if (lenth < 0) {
			return;// 文件不存在
		}
		if (sp == null) {
			sp = context.getSharedPreferences("video", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong(netPath, lenth);
		// commit writes synchronously; it is called from the task's background thread.
		edit.commit();
	}

	/**
	 * 从 preference 中获取 下载文件总大小
	 * 
	 * @param netPath
	 * @return
	 */
	public long getNetFileLenth(String netPath) {
		if (sp == null) {
			sp = context.getSharedPreferences("video", Context.MODE_PRIVATE);
		}
		// Gives -1 when nothing was recorded for this exact URL string.
		return sp.getLong(netPath, -1);
	}
}
