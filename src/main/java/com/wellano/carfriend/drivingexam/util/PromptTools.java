/*
 * Helpers for toasts and for one progress dialog held in a static field. Each show call builds a
 * new ProBarDialog and replaces the field, dismisProDialog closes the current one and clears it,
 * and setMsg updates its text. Exceptions from dialog calls are caught and printed or logged.
 */
package com.wellano.carfriend.drivingexam.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.wellano.carfriend.drivingexam.view.ProBarDialog;

/**
 * 提示信息工具，Dialog、吐司等，请勿使用 Tools下的AdLoadDialogTools类
 *
 */
public class PromptTools {
	private final static String TAG = "PromptTools";
	private static ProBarDialog dialog;

	/**
	 * 显示调试消息，当前不做任何处理
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showDebugToast(Context context, String msg) {
	}

	/**
	 * 显示消息
	 * 
	 * @param mContext
	 * @param msg
	 */
	public static void showToast(Context mContext, String msg) {
		// Appending "" makes a null msg show as the text "null" instead of passing null.
		Toast.makeText(mContext, msg + "", Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示进度条
	 */
	public static void showProDialog(Activity activity) {
		try {
			dialog = new ProBarDialog(activity);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i(TAG, "showProDialog Ex:" + e.toString());
		}
	}

	/**
	 * 显示带文字的进度条
	 * 
	 */
	public static void showProDialog(Activity activity, String msg) {
		try {
			dialog = new ProBarDialog(activity, msg);
			if (msg != null) {
				dialog.setMsg(msg);
			}
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏进度条
	 */
	public static void dismisProDialog() {
		try {
			// The field is cleared only when the dialog was showing, so a hidden one stays
			// referenced and setMsg still reaches it.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i(TAG, "dismisProDialog Ex:" + e.toString());
		}
	}

	/**
	 * 修改ProDialog上的文字
	 * 
	 * @param msg
	 */
	public static void setMsg(String msg) {
		try {
			if (dialog != null) {
				dialog.setMsg(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
