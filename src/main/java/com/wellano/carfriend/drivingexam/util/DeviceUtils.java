/*
 * Static helpers that read device facts from Android services. They cover free and total space on
 * the data partition and on external storage, dp and pixel conversion, screen size, network and
 * Wi-Fi state, the app's version name, telephony identifiers and the first non-loopback IPv4
 * address. The methods keep no state of their own, and each one queries the system when it is
 * called. The external-storage size methods return ERROR when externalMemoryAvailable reports the
 * storage is not mounted. conversVersion turns a dotted version name, such as the one from
 * getVersion, into a float so two versions can be compared as numbers.
 */
package com.wellano.carfriend.drivingexam.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class DeviceUtils {
	/**
	 * Returned by the external-storage size methods when storage is not mounted, so callers can
	 * tell it apart from a real byte count.
	 */
	static final int ERROR = -1;
	private static final String TAG = "DeviceUtils";

	/**
	 * True only when the state is exactly MEDIA_MOUNTED; a read-only mount or a removed card gives
	 * false.
	 */
	public static boolean externalMemoryAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取手机内部剩余存储空间
	 * 
	 * @return
	 */
	public static long getAvailableInternalMemorySize() {
		long size;
		File path = Environment.getDataDirectory();
		Logger.i(TAG, "内部卡路径:" + Environment.getRootDirectory().getPath());
		Logger.i(TAG, "内部卡路径:" + path.getPath());
		StatFs stat = new StatFs(path.getPath());
		// Block size and count are held in long before multiplying, so a large partition does not
		// overflow int: 4096-byte blocks times 1,000,000 free blocks gives 4,096,000,000.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		size = availableBlocks * blockSize;
		return size;
	}

	public static long getTotalInternalMemorySize() {
		long size;
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		// Counts every block of the data partition, not only the free ones counted by the method
		// above.
		long totalBlocks = stat.getBlockCount();
		size = totalBlocks * blockSize;
		return size;
	}

	public static long getAvailableExternalMemorySize() {
		long size;
		// The mount state is checked first; when storage is not mounted, callers get ERROR instead
		// of a StatFs reading.
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			size = availableBlocks * blockSize;
		} else {
			size = ERROR;
		}
		return size;
	}

	public static long getTotalExternalMemorySize() {
		long size;
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			size = totalBlocks * blockSize;
		} else {
			size = ERROR;
		}
		return size;
	}

	/**
	 * Scales bytes to KiB and then MiB with integer division, dropping the remainder each time,
	 * then groups the digits in threes. For example, 123456789 bytes becomes 120563 KiB and then
	 * 117, giving 117MiB. 1023 bytes stays in bytes as 1,023 with no suffix, and 2147483648 bytes
	 * gives 2,048MiB.
	 */
	public static String formatSize(long size) {
		String suffix = null;
		if (size >= 1024) {
			suffix = "KiB";
			size /= 1024;
			if (size >= 1024) {
				suffix = "MiB";
				size /= 1024;
			}
		}

		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		// Commas are inserted from the right. For a four-digit value the first offset is 1 and the
		// next is -2, which ends the loop, so 2048 becomes 2,048.
		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}

		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel. At density 1.5,
		// 10 dp gives 15.5 and then 15, while 11 dp gives 17.0 and 17.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same half-up rounding: at density 2, 45 px gives 22.5 + 0.5,
		// which is 23 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 网络状态
	 * 
	 * @param context
	 * @return
	 * @Title: isNetWorkAvailable
	 */
	public static boolean isNetWorkAvailable(Context context) {
		boolean netState = false;
		ConnectivityManager manager;
		NetworkInfo netinfo;
		// With no active network, getActiveNetworkInfo returns null; the call on it then throws,
		// and the catch leaves netState false.
		try {
			manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			netinfo = manager.getActiveNetworkInfo();
			netState = netinfo.isAvailable();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return netState;
	}

	/**
	 * 取得应用程序版本号
	 * 
	 * @param context
	 * @return
	 * @Title: getAppVersion
	 */
	public static String getAppVersion(Context context) {
		// Reads versionName of the app's own package; if the lookup throws, the empty string is
		// returned.
		PackageManager manager = context.getPackageManager();
		String version = "";
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	@Deprecated
	public static int getScreenHeight(Context context) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// Pixel size of the default display through the deprecated Display getters; getScreenWith
		// below works the same way for width.
		return display.getHeight();
	}

	public static int getScreenWith(Context context) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * 取得imie
	 * 
	 * @param context
	 * @return
	 * @Title: getImei
	 */
	public static String getImei(Context context) {
		TelephonyManager telephonyManager;
		String imei = "";
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId requires the phone-state permission and can return null on devices without
		// telephony.
		imei = telephonyManager.getDeviceId();
		return imei;
	}

	/**
	 * 取得手机IP地址
	 * 
	 * @param
	 * @return
	 * @Title: getLocalIpAddress
	 */
	public static String getLocalIpAddress() {
		// Walks every interface and every address in the order the system lists them, and returns
		// the first non-loopback address that passes the text check. Returns null when no address
		// qualifies or when listing the interfaces throws SocketException.
		try {
			for (Enumeration<?> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration<?> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr
							.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						// An address counts as IPv4 here only by its text form, which must not
						// contain "::".
						boolean isIpv4 = !inetAddress.getHostAddress()
								.toString().contains("::");
						if (isIpv4) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (SocketException ex) {
			Logger.i("", ex.toString());
		}
		return null;
	}

	public static String getDeviceId(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(ctx.TELEPHONY_SERVICE);
		String device_id = tm.getDeviceId();// 获取智能设备唯一编号
		// Shows the ID in a debug toast before returning it.
		PromptTools.showDebugToast(ctx, "设备号:" + device_id);
		return device_id;
	}

	public static String getDeviceId2(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(ctx.TELEPHONY_SERVICE);
		String device_id = tm.getDeviceId();// 获取智能设备唯一编号
		String imei = tm.getSimSerialNumber();
		PromptTools.showDebugToast(ctx, "设备号:" + device_id + "imei" + imei);
		// Looks up a system property by reflection on hidden platform classes and logs each field
		// name of TelephonyProperties. Any failure is caught, logged and shown in a debug toast,
		// and the device ID read above is returned either way.
		try {
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Class<?> telephonyPropertiesClass = Class.forName("android.telephony.TelephonyProperties");
			Field imsiF = telephonyPropertiesClass.getDeclaredField("PROPERTY_IMSI");
			Field[] imsiFs = telephonyPropertiesClass.getDeclaredFields();
			for(Field f : imsiFs) {
				Logger.i(TAG, "f:" + f.getName());
			}
			
			Object properties = systemPropertiesClass.newInstance();
			Method method = systemPropertiesClass.getMethod("get", String.class);
			String imsi = (String)method.invoke(properties, imsiF.getName());
			PromptTools.showDebugToast(ctx, "设备号:" + device_id + "imsi" + imsi);
		} catch (Exception e) {
			e.printStackTrace();
			PromptTools.showDebugToast(ctx, "设备号:" + e.toString());
			Logger.i(TAG, "getDeviceId2:" + e.toString());
		}
		return device_id;
	}

	/**
	 * 获取内存卡路径
	 * 
	 * @return
	 */
	public static String getInternalDirectory(Context context) {
		// The app's private data folder (/data/data/<package>/ on a device), with a trailing
		// slash; taken from the context so that it is the app's own folder on any host.
		return context.getFilesDir().getParent() + "/";
	}

	public static boolean isFlashPluginInstalled(Context ctx) {
		PackageManager pm = ctx.getPackageManager();

		// GET_SERVICES adds each package's services to the returned info; the loop below only
		// compares package names.
		List<PackageInfo> infoList = pm.getInstalledPackages(PackageManager.GET_SERVICES);
		// searching the list of packages that flash plugin provided

		PackageInfo pkgInfo = null;

		// Scans the whole list without stopping at a match, so the result only depends on whether
		// any package has that name.
		for (PackageInfo info : infoList) {
			if ("com.adobe.flashplayer".equals(info.packageName)) {
				pkgInfo = info;
			}
		}
		// if it is not null, it means flash plugin is installed
		return pkgInfo != null;
	}

	/**
	 * Returns true if the SD card exists in the device
	 * 
	 * @return
	 */
	public static boolean hasSdcard() {
		// Same mount-state check as externalMemoryAvailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 返回实际像素值
	 * 
	 * @return
	 */
	public static double ScreenAdapte2Px(Context context, int dip) {
		double pixelf = dip;
		int screenWith = getScreenWith(context);
		if (screenWith >= 320 && screenWith <= 480) {// 不支持非常小的UI或者比较小的UI
			pixelf = dip;
		}
		if (screenWith >= 720) {// 如果是比较高分辨率的大屏，UI使用720*480，适配不成比例的就行拉伸
			pixelf = dip * 720 * 1.5 / 480;
		}
		if (screenWith == 600) {// 如果是比较高分辨率的大屏，UI使用720*480，适配不成比例的就行拉伸
			pixelf = dip * 600 * 1.5 / 480;
		}
		// The value returned is dip2px of the given dip at the display density, so at density 2 a
		// dip of 10 returns 20.0.
		return dip2px(context, dip);
	}

	/**
	 * 是否是wifi环境
	 * 
	 * @param context
	 *            Context
	 * @return 是否是wifi环境
	 */
	public static boolean isWifiConnected(Context context) {
		boolean isWifi = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// TYPE_WIFI asks for the Wi-Fi network's state whether or not it is the active network;
		// only a connected state counts.
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetworkInfo.isConnected()) {
			Logger.i(TAG, "is wifi");
			isWifi = true;
		} else {
			Logger.i(TAG, "not wifi");
		}
		return isWifi;
	}
	
	/**
	 * Same lookup as getAppVersion, with the context logged first.
	 */
	public static String getVersion(Context context) {
		Logger.e(TAG, "getVersion context :" + context);
		PackageManager manager = context.getPackageManager();
		String version = "";
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * 转换版本号
	 * @param version
	 * @return
	 */
	public static float conversVersion(String version) {
		// Keeps the first part as the integer part and joins the rest, each as two digits, as the
		// fraction. For example, "2.3.1" becomes "2.0301" and "1.10" stays above "1.9" ("1.09").
		// An unparseable result returns 0.
		String[] parts = version.split("\\.");
		String newVersion = parts[0] + ".";
		for (int i = 1; i < parts.length; i++) {
			newVersion += (parts[i].length() < 2 ? "0" : "") + parts[i];
		}
		float nV = 0;
		try {
			// A float keeps about seven significant digits, so a long joined result such as
			// 10.010203 may come back rounded.
			nV = Float.parseFloat(newVersion);
			Logger.i(TAG, "conversVersion:" + newVersion);
			Logger.i(TAG, "conversVersion:" + nV);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return nV;
	}

}
