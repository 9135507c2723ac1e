/*
 * Downloads the url extra into the file named by the path extra, on a background thread, and
 * reports progress by broadcast. onStartCommand stores both extras in fields. A new thread then
 * recreates the target file, opens an HTTP connection and copies the body in 1024-byte chunks,
 * broadcasting a percentage after each chunk. Any failure, including a non-200 status, deletes the
 * file and broadcasts -1. onBind returns null, so the service can only be started, not bound.
 */
package fensazo.wxdkjl.zalmedor.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import fensazo.wxdkjl.R;

public class AppBannerDownloadService extends Service {

    /**
     * Content length from the response; it is -1 when the server sends none, which switches
     * progress to the unknown-size path.
     */
    private int max;
    /**
     * Running count of bytes written, reset to 0 before the copy loop.
     */
    private int total;
    /**
     * These fields are shared with the worker thread and replaced by each start command.
     */
    private String urlPath;
    private String path;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        path = intent.getStringExtra("path");
        urlPath = intent.getStringExtra("url");
        Log.e("zz", "更新地址:" + urlPath);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {

                    File file = new File(path);
                    // Deleting and recreating the file leaves it empty, so no bytes from an
                    // earlier download remain.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();

                    URL url = new URL(urlPath);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // The 5 s limit applies only to connecting; no read timeout is set here.
                    conn.setConnectTimeout(5000);
                    if (conn.getResponseCode() == 200) {
                        max = conn.getContentLength();
                        Log.e("得到的下载文件总大小", "" + max);
                        InputStream inputStream = conn.getInputStream();

                        if (inputStream != null) {

                            FileOutputStream outputStream = new FileOutputStream(file);
                            BufferedInputStream bf = new BufferedInputStream(inputStream);
                            byte[] b = new byte[1024];
                            int len;
                            total = 0;
                            while ((len = bf.read(b)) != -1) {
                                Log.e("Max--------------", "" + max);
                                outputStream.write(b, 0, len);
                                total = total + len;
                                Log.e("total-----------", "" + total);
                                // Float division avoids integer truncation to 0. With max 2048,
                                // the first 1024-byte chunk gives 0.5, so progress is 50. When max
                                // is 0 or -1, each chunk reports 0 instead of dividing by it.
                                int progress = max > 0 ? (int) (((float) total / (float) max) * 100) : 0;
                                sendTotal("" + progress);
                            }
                            if (max <= 0) {//未知大小：下载完才报告完成
                                sendTotal("100");
                            }
                            inputStream.close();
                            outputStream.close();
                            bf.close();
                        }

                    } else {
                        // Throwing sends a bad status into the same catch block, so it is also
                        // reported as -1.
                        throw new Exception("下载地址返回 " + conn.getResponseCode());
                    }
                } catch (Exception e) {
                    // Removes the partial or empty file before the failure is broadcast.
                    new File(path).delete();
                    //进度为-1：下载失败
                    sendTotal("-1");
                    // Toast 只能在主线程显示
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "更新失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();
        // Not sticky: if the process is killed, the service is not recreated, and the download is
        // dropped.
        return START_NOT_STICKY;
    }

    //发送下载进度：百分比，为-1表示下载失败
    void sendTotal(String total) {
        // The action string comes from a resource, so receivers must register for that same
        // string. Each broadcast carries the progress text and the target path.
        Intent in = new Intent(getResources().getString(R.string.appdownload_brodcast));
        in.putExtra("total", total);
        in.putExtra("path", path);
        sendBroadcast(in);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("zz", "更新服务停止");
    }
}
