/*
 * Shows update and download dialogs, downloads an APK on a background thread with resume support,
 * and launches the system installer. showCustomUpdataDialog leads to showDownLoadProgress, which
 * builds the progress dialog, stores the name, version and main-package flag in fields, and starts
 * MyAsyTask. The task picks a storage location, stores it in the shared static localApkPath and
 * resumes from the current file length with a Range request. On completion it shows the install
 * button and opens the installer, and a BootReceiver registered then deletes the APK once a
 * package is added.
 */
package com.wellano.carfriend.drivingexam.update;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.util.DeviceUtils;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.wellano.carfriend.drivingexam.util.Logger;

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

public class DownloadApkUtils {
    protected static final String TAG = "DownloadApkUtils";

    private UpdataInfo info;
    private Context context;
    private Dialog dialog;
    private ProgressBar pd;
    private TextView download_title;
    private Button bt_ok;
    private Button bt_cancel;
    private Button btn_install;

    private String appName;
    private String version;
    /**
     * Static, so whatever path the latest task chose is what the install button, the retry button
     * and BootReceiver act on; it stays empty until a task's doInBackground sets it.
     */
    public static String localApkPath = "";

    /**
     * The running download, if any; the retry button cancels and replaces it, and the cancel
     * button cancels and clears it.
     */
    private MyAsyTask mAsyTask;

    private boolean isMainApk = false;

    public DownloadApkUtils(Context context, UpdataInfo info) {
        this.context = context;
        this.info = info;
    }

    /**
     * 是否强制更新协议 , 是否是主安装包
     * 
     * @param isForceUpdate
     *            为true时,不显示稍后更新
     */
    public void showCustomUpdataDialog(boolean isForceUpdate, boolean isMainApk) {

        // The local dialog and buttons shadow the fields of the same names, so this prompt is
        // never stored and only the progress dialog built later is reachable from the task.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        View suView = View.inflate(context, R.layout.update_version_dialog,
                null);
        dialog.setContentView(suView);
        TextView title = (TextView) suView.findViewById(R.id.title);
        TextView tip_content = (TextView) suView.findViewById(R.id.tip_content);
        RelativeLayout bt_cancel_rl = (RelativeLayout) suView
                .findViewById(R.id.bt_cancel_rl);
        RelativeLayout layout = (RelativeLayout) suView
                .findViewById(R.id.bt_ok_rl);
        Button bt_ok = (Button) suView.findViewById(R.id.bt_ok);
        Button bt_cancel = (Button) suView.findViewById(R.id.bt_cancel);
        bt_ok.setText("立即更新");
        bt_cancel.setText("稍后更新");

        dialog.setCancelable(false);

        tip_content.setText(info.getDescription());
        // For the main package it shows upgrade wording and cannot be closed with back; otherwise
        // it shows download wording and back may close it. CheckVersionTask passes false, so its
        // prompts use the download wording.
        if (isMainApk) {
            title.setText("升级提醒:" + "您好," + info.getName() + "可以升级到"
                    + info.getVersion() + "版本");
        } else {
            title.setText("学车不用户您好,\n正在下载" + info.getName() + info.getVersion()
                    + "版本");
            bt_ok.setText("立即下载");
            bt_cancel.setText("稍后下载");
            dialog.setCancelable(true);
        }
        // Forcing hides the whole row holding the later button, leaving only the update button.
        if (isForceUpdate) {
            bt_cancel_rl.setVisibility(View.GONE);
        }
        bt_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Both buttons close this prompt first, so it is never showing alongside the
                // progress dialog.
                showDownLoadProgress(isMainApk);
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try {
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示升级进度
     * 
     * @param isMainApk
     *            是否是主安装包
     */
    public void showDownLoadProgress(final boolean isMainApk) {
        String url = info.getPath();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "更新地址有误", Toast.LENGTH_LONG).show();
        }
        // These fields feed MyAsyTask: appName and version build the file name, and isMainApk
        // decides what onPostExecute does with the progress dialog.
        this.isMainApk = isMainApk;
        version = info.getVersion();
        appName = info.getName();

        try {
            dialog = new Dialog(context, R.style.dialog);
            dialog.setCanceledOnTouchOutside(false);
            // Not cancellable for the main package, so the user must use the buttons; other
            // downloads are made cancellable just below.
            dialog.setCancelable(false);
            View suView = View.inflate(context,
                    R.layout.update_progress_dialog, null);
            dialog.setContentView(suView);
            bt_ok = (Button) suView.findViewById(R.id.bt_ok);
            bt_cancel = (Button) suView.findViewById(R.id.bt_cancel);
            btn_install = (Button) suView.findViewById(R.id.btn_install);
            pd = (ProgressBar) suView.findViewById(R.id.download_progress);
            download_title = (TextView) suView.findViewById(R.id.download_title);

            if (!isMainApk) {
                dialog.setCancelable(true);
                bt_cancel.setText("取消");
                download_title.setText("正在下载:" + appName);
            }

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ok button acts as retry. Deleting the file first makes getLocalFileSize return 0, so
        // the new task requests the whole file instead of resuming.
        bt_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btn_install.setVisibility(View.GONE);
                download_title.setText("正在下载," + appName + "...");
                
                Logger.i(TAG, "重新下载本地文件:" + localApkPath);
                File apkFile = new File(localApkPath);
                apkFile.delete();
                
                // cancel(true) makes the old task's loop stop at its next isCancelled check, and a
                // new instance is required because an AsyncTask can run only once.
                if (mAsyTask != null) {
                    mAsyTask.cancel(true);
                    mAsyTask = null;
                    mAsyTask = new MyAsyTask();
                } else {
                    mAsyTask = new MyAsyTask();
                }
                mAsyTask.execute(info.getPath());
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mAsyTask != null) {
                    mAsyTask.cancel(true);
                    mAsyTask = null;
                }
                // For the main package, cancel hands over to ExitApplication's exit() rather than
                // closing the dialog. Other downloads just close it and leave any partial file for
                // a later resume.
                if (!isMainApk) {
                    try {

                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ExitApplication.getInstance().exit();
                }
            }
        });
        // Installs whatever file localApkPath names at click time, using the APK MIME type;
        // NEW_TASK is set because context may not be an Activity.
        btn_install.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                File apkFile = new File(localApkPath);
                if (!apkFile.exists()) {
                    Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        mAsyTask = new MyAsyTask();
        mAsyTask.execute(url);
    }

    /**
     * Downloads the path in info into localApkPath and reports (bytes written, total) as progress.
     * The result is always null, so onPostExecute judges success by isSpaceOk and the file's
     * length against totalLenth.
     */
    class MyAsyTask extends AsyncTask<String, Long, Long> {

        private boolean isSpaceOk = true;
        private long localLenth = 0;
        private long totalLenth = 0;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Long doInBackground(String... params) {
            isSpaceOk = true;
            String url = info.getPath();
            // This is -1 when the size could not be read; totalLenth keeps it for the length check
            // in onPostExecute.
            Long netFileLenght = getNetFileSize(url);
            totalLenth = netFileLenght;
            long exSize = DeviceUtils.getAvailableExternalMemorySize();
            long inSize = DeviceUtils.getAvailableInternalMemorySize();

            // External storage is the first choice. The file name joins name and version, e.g.
            // name "App" and version "2.1" give "App2.1.apk" under the storage root.
            localApkPath = Environment.getExternalStorageDirectory() + "/"
                    + appName + version + ".apk";

            Logger.i(TAG, "外存:" + exSize);
            Logger.i(TAG, "内存:" + inSize);

            // External storage is used only when mounted and its free bytes exceed the file size.
            // Internal storage follows under the same rule, and failing both sets isSpaceOk false
            // with no download.
            if (DeviceUtils.externalMemoryAvailable()
                    && exSize > netFileLenght) {
                Logger.i(TAG, "Sd exist :");
            } else if (inSize > netFileLenght) {
                Logger.i(TAG, "Sd not exist :");
                localApkPath = DeviceUtils.getInternalDirectory(context)
                        + appName + version + ".apk";
            } else {
                isSpaceOk = false;
                return null;
            }

            Logger.i(TAG, "xzz" + localApkPath);
            Logger.i(TAG,
                    "正在下载本地url---------------------------------:\n" + url);

            Long localFileLenght = getLocalFileSize(localApkPath);
            // A local file already as long as the remote one counts as finished and is not fetched
            // again. Long.equals compares values, which == would not reliably do for boxed Longs.
            if (localFileLenght.equals(netFileLenght)) {
                Logger.i(TAG, "已下载完成");
            } else {
                Logger.i(TAG, "本地大小" + localFileLenght);
                Logger.i(TAG, "netFileLenght大小" + netFileLenght);
                HttpClient httpClient = new DefaultHttpClient();
                httpClient.getParams().setIntParameter("http.socket.timeout",
                        5000);

                // 断点续传:从本地已有长度处继续下载
                HttpGet httpGet = new HttpGet(url);
                // With 300000 bytes on disk the header reads "bytes=300000-". A 206 answer then
                // carries only the remaining bytes, which are written from offset 300000.
                httpGet.addHeader("Range", "bytes=" + localFileLenght + "-");
                try {
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    int code = httpResponse.getStatusLine().getStatusCode();
                    HttpEntity entity = httpResponse.getEntity();
                    // A body with any status below 400 is written. Error statuses or a missing
                    // body leave the file unchanged, and onPostExecute reports that as a failure
                    // by length.
                    if (entity != null && code < 400) {
                        // 200 means the server ignored Range and sends the whole file from its start
                        if (code == 200) {
                            localFileLenght = 0L;
                        }
                        File file = new File(localApkPath);
                        // With "rwd", each chunk's content is written straight to storage. Opening
                        // does not truncate, so the seek can append after the existing bytes.
                        RandomAccessFile randomAccessFile = new RandomAccessFile(
                                file, "rwd");
                        randomAccessFile.seek(localFileLenght);
                        InputStream stream = entity.getContent();
                        int len = 0;
                        byte[] buffer = new byte[1024];
                        while ((len = stream.read(buffer)) != -1) {
                            randomAccessFile.write(buffer, 0, len);
                            localFileLenght += len;
                            Logger.i(TAG, "下载进度:" + localFileLenght + ":"
                                    + netFileLenght);
                            // Checked after every chunk of up to 1024 bytes. Once cancelled,
                            // AsyncTask calls onCancelled instead of onPostExecute, so no toast or
                            // installer follows a cancel.
                            if (isCancelled()) {
                                Logger.i(TAG, "终止本次下载------------------");
                                return null;
                            }
                            publishProgress(localFileLenght, netFileLenght);
                        }

                        randomAccessFile.close();
                        stream.close();
                        httpClient.getConnectionManager().shutdown();
                        publishProgress(netFileLenght, localFileLenght);
                        // Makes the APK readable by every app, which the package installer needs
                        // when the file sits in the app's internal directory.
                        if (file.setReadable(true, false)) {
                            Logger.i(TAG, "ok....");
                        }
                        Logger.i(TAG, "下载完成");

                    }
                } catch (ClientProtocolException cp) {
                    cp.printStackTrace();
                    Logger.i(TAG, "异常：" + cp.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.i(TAG, "异常：" + e.toString());
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // Values arrive as (downloaded, total) bytes and the bar is scaled in bytes, e.g.
            // 524288 of 1048576 shows it half full; both are cast to int.
            long downloaded = values[0];
            long total = values[1];

            Logger.i(TAG, "-----count:" + downloaded + "progress" + total);

            pd.setMax((int) total);
            pd.setProgress((int) downloaded);
        }

        @Override
        protected void onPostExecute(Long result) {
            // Complete only with the whole file: a dropped connection, an error status or too
            // little space leaves it short or missing.
            if (!isSpaceOk || new File(localApkPath).length() != totalLenth) {
                // The message tells lack of space apart from other failures such as a dropped
                // connection.
                Toast.makeText(context, isSpaceOk ? "下载失败，请重试" : "存储空间不足，下载失败", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            download_title.setText(appName + "下载完成");
            // Max 1 with progress 1 fills the bar whatever the byte counts were.
            pd.setMax(1);
            pd.setProgress(1);
            btn_install.setVisibility(View.VISIBLE);

            // The main package's dialog stays open so its install button remains reachable; for
            // other downloads it closes, leaving the installer opened below.
            if (!isMainApk) {
                try {

                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Logger.i(TAG, "下载完毕,。。。。。。准备打开" + localApkPath);
            File apkFile = new File(localApkPath);
            // Files of 500 bytes or less are treated as failed downloads and are not handed to the
            // installer.
            if (apkFile.length() > 500) {
                // Registered just before opening the installer so that the package-added broadcast
                // can trigger deletion of this APK.
                installedRecever = new BootReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                context.registerReceiver(installedRecever, intentFilter);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * 获取本地文件大小
     */
    public static Long getLocalFileSize(String localFilePath) {
        // File.length() is 0 for a missing file, so a first download sends "bytes=0-".
        File file = new File(localFilePath);
        return file.length();
    }

    /**
     * 获取网络文件大小,失败时返回-1
     */
    public static Long getNetFileSize(String url) {
        // The whole file is requested just to read Content-Length. The value stays -1 when the
        // status is not 200 or the call fails, and getContentLength itself is negative when the
        // server sends no length.
        Long count = -1L;
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setIntParameter("http.socket.timeout", 5000);

        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            int code = httpResponse.getStatusLine().getStatusCode();
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null && code == 200) {
                count = entity.getContentLength();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shutting down the manager ends the connection without reading the body, whether the
            // request succeeded or failed.
            httpClient.getConnectionManager().shutdown();
        }

        return count;
    }

    private BootReceiver installedRecever;

    // 外部广播接收器
    public class BootReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("安装了包名的程序");

            // Only a package-added event deletes the file at the shared localApkPath; the package
            // name is only logged.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = intent.getDataString();
                System.out.println("安装了:" + packageName + "包名的程序");

                Logger.i(TAG, "安装了:" + packageName + "包名的程序,准备删apk包");

                File apkFile = new File(localApkPath);
                if (apkFile.delete()) {
                    Logger.i(TAG, "成功删除:" + packageName + "apk包");

                } else {
                    Logger.i(TAG, "删 除失败:" + packageName + "apk包");
                }
            }
            // Unregisters after the first broadcast of either kind, so a removal event arriving
            // first stops listening without deleting the file.
            context.unregisterReceiver(installedRecever);
        }
    }
}
