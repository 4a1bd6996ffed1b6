/*
 * Posts an ongoing notification with a moving progress bar, then downloads the package file on the
 * io scheduler. Back on the main thread, it rewrites the same notification to a finished state and
 * tells the listener. One builder is reused for every post, so the title, icons and ticker stay
 * set and only the text and progress change. The notification id is fixed, so a second download
 * replaces the first one's notification.
 */
package cn.lormedex.feizao.update;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lormedex.feizao.R;

import java.io.File;

import cn.lormedex.feizao.fmk.appupdate.DownloadListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import tv.guojiang.core.network.NetworkClient;

/**
 * Downloads a new package of the app into the app's files ("packageName.apk") under a
 * notification that shows the download going, then done or failed. The listener hears
 * type 0 (done) or 1 (failed).
 */
public class UpdateManager {
    private static final String CHANNEL_ID = "update";
    private static final int NOTIFICATION_ID = 0x0d0;

    public void startDownload(Activity activity, String packageName, String appLabel, Bitmap largeIcon,
                              String tickerText, String url, DownloadListener listener) {
        final Context context = activity.getApplicationContext();
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating a channel with an id that already exists
        // updates its name rather than adding a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appLabel, NotificationManager.IMPORTANCE_LOW));
        }
        // Progress with max 0 and indeterminate true draws a moving bar with no percentage.
        // Ongoing keeps the user from swiping the notification away while the download runs.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_social_live)
                .setLargeIcon(largeIcon)
                .setTicker(tickerText)
                .setContentTitle(appLabel)
                .setContentText(context.getString(R.string.a_update_downloading))
                .setProgress(0, 0, true)
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());

        // The file name comes only from packageName inside getFilesDir(), so every download for
        // the same package writes to the same path.
        File target = new File(context.getFilesDir(), packageName + ".apk");
        NetworkClient.getInstance().download(url, target)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    // Clearing the progress and the ongoing flag turns the bar off and lets the
                    // user swipe the finished notification away.
                    builder.setProgress(0, 0, false).setOngoing(false)
                            .setContentText(context.getString(R.string.a_update_download_done));
                    manager.notify(NOTIFICATION_ID, builder.build());
                    listener.onStateChanged(0, 100);
                }, error -> {
                    builder.setProgress(0, 0, false).setOngoing(false)
                            .setContentText(context.getString(R.string.a_update_download_failed));
                    manager.notify(NOTIFICATION_ID, builder.build());
                    listener.onStateChanged(1, 0);
                });
    }
}
