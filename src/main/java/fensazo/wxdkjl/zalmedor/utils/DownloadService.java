/*
 * Downloads an APK from the "url" extra to Config.downloadPath plus the "downloadApkName" extra
 * plus ".apk", and shows a progress notification while it runs. onStartCommand builds the
 * notification and hands the work to a new thread. download streams the data into a ".tmp" file
 * beside the target, renames it into place, and posts the ending back to the main thread through
 * the handler. On success the notification is cancelled, the installer opens on the file and the
 * service stops. On any exception the temporary file is deleted, a failure toast shows and the
 * service stops.
 */
package fensazo.wxdkjl.zalmedor.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载推荐应用：保存到 Config.downloadPath + 名称 + ".apk"，通知栏显示进度，下载完成后打开安装界面并停止服务
 */
public class DownloadService extends Service {
    /**
     * One ID for the whole download, so each progress update replaces the same notification and
     * cancel removes it.
     */
    private static final int NOTIFY_ID = 0x10;
    private static final String CHANNEL_ID = "download";
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * Tied to the main looper so that cancelling the notification, showing the toast, starting the
     * installer and calling stopSelf run on the UI thread rather than on the download thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it only runs when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent.getStringExtra("url");
        final String name = intent.getStringExtra("downloadApkName");
        // These fields are set here, before the thread starts, because download reads them from
        // that thread.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel API exists only from Android O on; on older versions NotificationCompat
        // ignores the channel ID given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        // Progress starts at 0 of 100. Ongoing stops the user from swiping the notification away
        // mid-download. Only-alert-once keeps the repeated notify calls in download from alerting
        // again.
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载[" + name + "]")
                .setProgress(100, 0, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        notificationManager.notify(NOTIFY_ID, builder.build());
        // Network I/O must not run on the main thread, so the download runs on a separate thread
        // and reports back through handler.
        new Thread() {
            @Override
            public void run() {
                download(url, name);
            }
        }.start();
        // If the process is killed, the service is not restarted, so an interrupted download is
        // not resumed.
        return START_NOT_STICKY;
    }

    /**
     * Runs on the worker thread. Exactly one of the two posted runnables reaches the main thread,
     * and each one ends by stopping the service.
     */
    void download(String urlPath, final String name) {
        final File file = new File(Config.downloadPath + name + ".apk");
        //先写到临时文件，下载完成再改名，未下载完的文件不会被当作已下载
        File tmp = new File(file.getPath() + ".tmp");
        try {
            // mkdirs also returns false when the folder already exists, so its result is ignored;
            // a real failure shows up when FileOutputStream opens the file.
            tmp.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(urlPath).openConnection();
            // Five-second limit for connecting; a timeout throws and goes to the failure path.
            conn.setConnectTimeout(5000);
            // Any status other than 200, redirects included, is treated as a failed download.
            if (conn.getResponseCode() != 200) {
                throw new Exception("下载地址返回 " + conn.getResponseCode());
            }
            // The value is -1 when the server sends no length; the progress code below handles
            // that case.
            int max = conn.getContentLength();
            InputStream inputStream = conn.getInputStream();
            FileOutputStream outputStream = new FileOutputStream(tmp);
            byte[] bytes = new byte[4096];
            int len, total = 0, shown = 0;
            while ((len = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
                total += len;
                // Multiplying as a long keeps total*100 from overflowing an int once total passes
                // about 21 MB. Example: max 2,000,000 and total 1,000,000 gives 100,000,000 /
                // 2,000,000 = 50. With an unknown length the bar stays at 0.
                int progress = max > 0 ? (int) (total * 100L / max) : 0;
                // Notifies only when the whole percent goes up, which is at most 100 updates,
                // instead of once per 4 KB chunk.
                if (progress > shown) {
                    shown = progress;
                    builder.setProgress(100, progress, false).setContentText(progress + "%");
                    notificationManager.notify(NOTIFY_ID, builder.build());
                }
            }
            outputStream.close();
            inputStream.close();
            // A failed rename throws into the catch below, which deletes the temporary file.
            if (!tmp.renameTo(file)) {
                throw new Exception("无法保存 " + file);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notificationManager.cancel(NOTIFY_ID);
                    openInstaller(file);
                    stopSelf();
                }
            });
        } catch (Exception e) {
            // The catch covers every step, including the non-200 check and the rename, so a
            // partial file is always removed.
            Log.e("zz", "下载出错：" + e.toString());
            tmp.delete();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notificationManager.cancel(NOTIFY_ID);
                    Toast.makeText(getApplicationContext(), "[" + name + "]下载失败", Toast.LENGTH_SHORT).show();
                    stopSelf();
                }
            });
        }
    }

    void openInstaller(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //Android N 起不能直接共享 file:// 的Uri，与首页安装已下载文件的做法相同
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + file.getPath()), "application/vnd.android.package-archive");
        // NEW_TASK is required because the activity is started from a Service context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
