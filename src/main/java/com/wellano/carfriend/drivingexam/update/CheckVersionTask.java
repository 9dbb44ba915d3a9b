/*
 * Fetches update details from the Umeng online parameter "updateconfig" and offers an update when
 * the remote version is newer. checkVersionByUmeng turns the parameter's JSON into an UpdataInfo,
 * or null. showUpdateResult takes that result and compares the two versions as floats. If the
 * remote one is newer, it opens the DownloadApkUtils dialog with the force flag and isMainApk
 * false.
 */
package com.wellano.carfriend.drivingexam.update;

import android.app.Activity;

import com.wellano.carfriend.drivingexam.util.DeviceUtils;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 获取及显示版本信息 服务器通过umeng统计添加的数据表updateconfig
 */
public class CheckVersionTask {
    public static final String TAG = "CheckVersionTask";

    /**
     * 检查当前版本
     */
    public static UpdataInfo checkVersionByUmeng(Activity context) {
        String updateconfig = MobclickAgent.getConfigParams(context,
                "updateconfig");
        Logger.i(TAG, "checkVersionByUmeng:" + updateconfig);
        UpdataInfo info = null;
        try {
            // All five keys must be present as values getString can return; a missing key or
            // unparsable text lands in the catch, so callers get null rather than a partly filled
            // UpdataInfo.
            JSONObject object = new JSONObject(updateconfig);

            String name = object.getString("name");
            String version = object.getString("version");
            String description = object.getString("description");
            String path = object.getString("path");
            String force = object.getString("forcedupdating");
            Logger.i(TAG, "force:" + force);

            info = new UpdataInfo();
            info.setName(name);
            info.setVersion(version);
            info.setPath(path);
            info.setDescription(description);
            info.setForceUpdate(force);

        } catch (Exception e) {
            Logger.e(TAG, "checkVersionByUmeng ex:" + e.toString());
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 显示升级提示
     */
    public static void showUpdateResult(UpdataInfo info, Activity context) {
        String curVersion = DeviceUtils.getVersion(context);
        float fcurV = DeviceUtils.conversVersion(curVersion);
        if (info != null) {
            float fremoV = info.getVersionFloat();
            Logger.i(TAG, "fcurV:" + fcurV);
            Logger.i(TAG, "fremoV:" + fremoV);
            // The remote version must be strictly greater, so an equal version shows no dialog; a
            // null info skips the check entirely.
            if (fremoV > fcurV) {
                Logger.e(TAG, "有更新");
                DownloadApkUtils utils = new DownloadApkUtils(context, info);
                boolean force = info.isForceUpdate();
                Logger.i(TAG, "descitp:" + info.getDescription());
                Logger.i(TAG, "url:" + info.getPath());
                utils.showCustomUpdataDialog(force, false);

            } else {
                Logger.e(TAG, "无更新");
            }
        }
    }
}
