/*
 * Starts an app-update download through UpdateManager, passing a notification label, ticker text
 * and large icon built from resources, then shows a "downloading" toast. The inner UpdateCallback
 * watches state changes and shows a failure toast when the download reports type 1.
 */
package com.lormedex.feizao.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.lormedex.feizao.fmk.appupdate.DownloadListener;
import cn.lormedex.feizao.update.UpdateManager;

import com.lormedex.feizao.R;

import tv.guojiang.core.util.ContextProvider;

/**
 * 应用更新
 */
public class AppUpdater {
    private Activity activity;

    public AppUpdater(Activity activity) {
        this.activity = activity;
    }

    public void startUpdate(String url) {
        UpdateManager updateManager = new UpdateManager();

        String appLabelName = activity.getString(R.string.a_update_app_name, "banBen");

        int icoResId = R.drawable.icon_social_live;

        Bitmap largeIcon = BitmapFactory.decodeResource(activity.getResources(), icoResId);

        String tickerText = activity.getString(R.string.a_update_tick_text, "banBen");

        updateManager.startDownload(
                activity,
                activity.getPackageName(),
                appLabelName,
                largeIcon,
                tickerText,
                url,
                new UpdateCallback()
        );

        // Posted with runOnUiThread so the toast is shown on the UI thread whichever thread calls
        // startUpdate.
        activity.runOnUiThread(() -> showDownloading());
    }

    private static void showDownloading() {
        ContextProvider.showToast(R.string.a_update_downloading);
    }

    private class UpdateCallback extends DownloadListener {

        @Override
        public void onStateChanged(int type, int value) {
            // 1 表示下载失败
            if (type == 1) {
                // The failure toast is routed to the UI thread; every other type and value is
                // ignored.
                activity.runOnUiThread(() -> showDownloadFailed());
            }
        }

        private void showDownloadFailed() {
            ContextProvider.showToast(R.string.a_update_download_failed);
        }
    }

}
