/*
 * Shows a loading dialog that carries a cached advertisement and, in some variants, tells a
 * handler that loading has started. Every show variant builds a fresh CustAdLoadingDialog into the
 * shared static dialog field, fills its logo and text from AdUtils.getAdbean, wires an ad click
 * that opens ShowHtmlActivity, and then shows it. The static dialog, appContext and adbean are
 * shared by all callers, so setMsg, setAdText and dismisProDialog can only reach the most recent
 * dialog. Only the LoadHandler variants dismiss the previous dialog first and post a message whose
 * obj is the start time in milliseconds.
 */
package com.wellano.carfriend.drivingexam.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellano.carfriend.drivingexam.ShowHtmlActivity;
import com.wellano.carfriend.drivingexam.bean.AdBean;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.view.CustAdLoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class AdLoadDialogTools {

	protected static final String TAG = "AdLoadDialogTools";
	/**
	 * Holds only the latest dialog: each show overwrites it, and dismisProDialog clears it after
	 * closing.
	 */
	private static CustAdLoadingDialog dialog;
	private static Context appContext;
	/**
	 * The ad read by the latest show; each show replaces it.
	 */
	private static AdBean adbean;

	/**
	 * 广告 加载
	 * 
	 * @param activity
	 */
	public static void showProDialog(final Activity activity) {
		try {
			appContext = activity.getApplicationContext();
			dialog = new CustAdLoadingDialog(activity);
			// getAdbean returns the cached ad at once and also starts a background refresh, so a
			// newly fetched ad appears only on a later show.
			adbean = AdUtils.getAdbean(appContext);
			// Must run after the dialog is built, because it writes into the static dialog field.
			proccessAdview(adbean);
			setAdClickListener(activity, adbean);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自定义文本
	 * 
	 * @param activity
	 */
	public static void showProDialog(final Activity activity, String msg) {
		try {
			dialog = new CustAdLoadingDialog(activity);
			if (msg != null) {
				dialog.setMsg(msg);
			}
			appContext = activity.getApplicationContext();
			adbean = AdUtils.getAdbean(appContext);
			proccessAdview(adbean);
			setAdClickListener(activity, adbean);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 自定义文本,自定义广告文本
	 * 
	 * @param activity
	 */
	public static void showProDialog(final Activity activity, String msg, String adText) {
		try {
			dialog = new CustAdLoadingDialog(activity, adText);
			if (msg != null) {
				dialog.setMsg(msg);
			}
			appContext = activity.getApplicationContext();
			adbean = AdUtils.getAdbean(appContext);
			proccessAdview(adbean);
			// Set after proccessAdview, so the cached bean's text does not replace it.
			if (adText != null) {
				dialog.setAdText(adText);
			}
			setAdClickListener(activity, adbean);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the current dialog from the bean. An empty image or description falls back to the
	 * dialog's defaults, while a null bean leaves whatever the constructor set.
	 */
	private static void proccessAdview(AdBean adbean) {

		if (adbean == null) {
			return;
		}
		String img = adbean.getImg();
		String description = adbean.getDescription();
		if (TextUtils.isEmpty(img)) {
			dialog.setDefaultLogo();
		} else {
			dialog.setLogoUrl(img);
		}

		if (TextUtils.isEmpty(description)) {
			dialog.setDefaultAdtext();
		} else {
			dialog.setAdText(description);
		}
	}

	/**
	 * 自定义text,取消机制
	 * 
	 * @param activity，上下文
	 * @param text
	 *            ,要显示的text
	 * @param loadhandler
	 */
	public static void showProDialog(final Activity activity, final String text, final LoadHandler loadhandler) {

		// Passing true makes the shared helper send message what=1; showProDialogSync passes false
		// to get what=2.
		showProDialog(activity, text, loadhandler, true);

	}

	/**
	 * 自定义text,取消机制
	 * 
	 * @param activity，上下文
	 * @param text
	 *            ,要显示的text
	 * @param handler
	 */
	public static void showProDialog(final Activity activity, final String text, final Handler handler) {

		try {
			dialog = new CustAdLoadingDialog(activity);
			if (text != null) {
				dialog.setMsg(text);
			}
			appContext = activity.getApplicationContext();
			adbean = AdUtils.getAdbean(appContext);
			proccessAdview(adbean);
			setAdClickListener(activity, adbean);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Message 0 is sent once, whether or not the dialog was shown.
		handler.sendEmptyMessage(0);
	}

	/**
	 * 自定义text,取消机制
	 * 
	 * @param activity，上下文
	 * @param text
	 *            ,要显示的text
	 * @param loadhandler
	 */
	public static void showProDialogSync(final Activity activity, final String text, final LoadHandler loadhandler) {

		showProDialog(activity, text, loadhandler, false);

	}

	/**
	 * Follows the same steps as the private LoadHandler helper with what=1, but does not reset
	 * GlobalParams.isOpenAdview.
	 */
	public static void ShowProDialogWebhtml(final Activity activity, final String text, final LoadHandler loadhandler) {
		AdLoadDialogTools.dismisProDialog();
		final long stime = System.currentTimeMillis();

		try {

			dialog = new CustAdLoadingDialog(activity);
			if (text != null) {
				dialog.setMsg(text);
			}
			appContext = activity.getApplicationContext();
			adbean = AdUtils.getAdbean(appContext);
			proccessAdview(adbean);
			setAdClickListener(activity, adbean);
			dialog.show();

			// This is reached only if every step above succeeded; an exception skips the message,
			// so the handler never hears of the start.
			Message hmsg = Message.obtain();
			hmsg.what = 1;
			hmsg.obj = stime;
			loadhandler.sendMessage(hmsg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 自定义text,取消机制
	 * 
	 * @param activity，上下文
	 * @param text
	 *            ,要显示的text
	 * @param loadhandler
	 */
	private static void showProDialog(final Activity activity, final String text, final LoadHandler loadhandler,
			Boolean isAsync) {
		// Closes any dialog still showing, so the field is not overwritten while an old dialog
		// stays on screen.
		AdLoadDialogTools.dismisProDialog();
		// The flag is cleared here and set to true in the ad click callback, so it tells whether
		// the ad was opened since this dialog appeared.
		GlobalParams.isOpenAdview = false;
		Logger.i(TAG, "start:" + GlobalParams.isOpenAdview);
		final long stime = System.currentTimeMillis();

		try {

			dialog = new CustAdLoadingDialog(activity);
			if (text != null) {
				dialog.setMsg(text);
			}
			appContext = activity.getApplicationContext();
			adbean = AdUtils.getAdbean(appContext);
			proccessAdview(adbean);
			setAdClickListener(activity, adbean);
			dialog.show();

			// The message is sent only if the dialog showed without an exception. For example, an
			// async call starting at 1000 ms posts what=1 with obj=1000L, and a sync call posts
			// what=2.
			Message hmsg = Message.obtain();
			if (isAsync) {
				hmsg.what = 1;
			} else {
				hmsg.what = 2;
			}
			hmsg.obj = stime;
			loadhandler.sendMessage(hmsg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 关闭对话框，不管是否存在
	 */
	public static void dismisProDialog() {
		try {
			// Only a showing dialog is dismissed and nulled; a dialog that was built but is not
			// showing stays referenced.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
				Logger.i("dismisprodialog", "close.....");
			}
		} catch (Exception e) {
			Logger.i("dismisprodialog", "close...excption..");
			e.printStackTrace();
		}
	}

	/**
	 * Updates only the latest dialog, and does nothing before any show or after dismisProDialog.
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

	public static void setAdText(String adText) {
		try {
			if (dialog != null) {
				dialog.setAdText(adText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The callback captures the activity and bean of this show, so each dialog opens the URL of
	 * the ad it was built with.
	 */
	private static void setAdClickListener(final Activity activity, final AdBean bean) {
		if (dialog != null) {
			dialog.setAdClickCallBack(new CustAdLoadingDialog.AdClickCallBack() {

				@Override
				public void onAdClick() {
					Logger.i(TAG, "Ad click");
					GlobalParams.isOpenAdview = true;
					String html = "";
					if (bean != null) {
						html = bean.getUrl();
					}
					// An empty or missing URL falls back to a fixed forum page.
					if (TextUtils.isEmpty(html)) {
						html = "http://bbs.forum.example/forum.php?gid=41";
					}
					Logger.i(TAG, "Ad click" + html);
					MobclickAgent.onEvent(activity, "LoadDialogAdClick");
					// The intent is built with the application context but started from the
					// activity, so no new-task flag is needed.
					Intent intent = new Intent(appContext, ShowHtmlActivity.class);
					intent.putExtra("html", html);

					activity.startActivity(intent);
				}
			});
		}
	}

}
