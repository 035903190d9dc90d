/*
 * Checks the server for a newer build, asks the user, then downloads it and opens the package
 * installer. checkAPK fetches JSON through NetWorkTool, and showDialog runs only when the response
 * code is 200, data is present, the activity is alive, the server version_code exceeds the
 * installed one and hide-update is off. Confirming closes the dialog and starts download, whose
 * onSuccess passes the saved file to install. The same Activity is carried through every step.
 */
package com.web.webproject.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.web.webproject.Bean.ResultBuild;
import com.web.webproject.Network.DownloadCallback;
import com.web.webproject.Network.IUpdateHttpService;
import com.web.webproject.Network.NetWorkTool;
import com.web.webproject.Network.OKHttpUpdateHttpService;
import com.web.webproject.Tools.AppTools;
import com.web.webproject.Tools.Tools;
import com.web.webproject.UrlContest;
import com.web.webproject.view.UpdataAPKDialog;
import com.xuexiang.xutil.tip.ToastUtils;

import java.io.File;

/**
 * 检查更新: 服务器版本较新且本版本未选"不再提醒"时弹窗, 确定后下载安装包并交给安装器
 */
public class UpdataApkTool {

    private static final UpdataApkTool instance = new UpdataApkTool();

    public static UpdataApkTool getInstance() {
        return instance;
    }

    public void checkAPK(final Activity activity) {
        NetWorkTool.instant().checkAPK(activity, new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String json) {
                // Parses the response envelope with ResultBuild, turning its data string into a
                // JsonObject through the supplied callback.
                ResultBuild.Result<JsonObject> result = new ResultBuild<JsonObject>().fromJson(json, new ResultBuild.getData<JsonObject>() {
                    @Override
                    public JsonObject getData(String data) {
                        return JsonParser.parseString(data).getAsJsonObject();
                    }
                });
                if (result.getCode() != 200 || result.getData() == null || Tools.isDestroy(activity)) {
                    return;
                }
                JsonObject version = result.getData();
                // Example: installed 12 with server 12 shows nothing, while server 13 shows the
                // dialog unless updates are hidden. If the installed version cannot be read,
                // getVersionCode gives 0 and any positive server code counts as newer.
                if (version.get("version_code").getAsInt() <= getVersionCode(activity) || AppTools.getInstance().getHideUpdate()) {
                    return;
                }
                showDialog(activity, version.get("update_info").getAsString());
            }

            @Override
            public void onError(Throwable throwable) {
                Los.e("检查更新失败", throwable.getLocalizedMessage());
            }
        });
    }

    private void showDialog(final Activity activity, String info) {
        final UpdataAPKDialog dialog = new UpdataAPKDialog(activity);
        dialog.setUpdateInfo(info);
        dialog.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first; after that the download reports only through toasts,
                // since onProgress does nothing.
                dialog.dissmiss();
                download(activity);
            }
        });
        dialog.show();
    }

    private void download(final Activity activity) {
        // This app-specific external folder is private to the app, so writing update.apk there
        // needs no shared-storage permission.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        new OKHttpUpdateHttpService().download(UrlContest.updataURL, dir.getAbsolutePath(), "update.apk", new DownloadCallback() {
            @Override
            public void onStart() {
                ToastUtils.toast("Downloading the new version…");
            }

            @Override
            public void onProgress(float progress, long total) {
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.toast("Download failed: " + e.getLocalizedMessage());
            }

            @Override
            public void onSuccess(File file) {
                install(activity, file);
            }
        });
    }

    private void install(Activity activity, File apk) {
        // The authority must equal the one declared for the app's FileProvider, here package name
        // plus .fileprovider; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK starts it in its
        // own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private int getVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
