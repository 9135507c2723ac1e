/*
 * Downloads the file named by each start command's "url" extra on a new background thread, writing
 * it to an .apk file named after app_name in the external storage root. Every chunk written sends
 * a "DolowingPro" broadcast with a percent string and the file path; any failure sends "-1" and
 * posts a toast to the main thread. onCreate sets path before any onStartCommand uses it, and each
 * start spawns its own thread, all writing the same file and the shared max and total fields.
 */
package fensazo.wxdkjl.zalmedor.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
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

public class UpdateService extends Service{
    //下载地址
    private String urlPath;
    //文件存储的路径
    private String path;
    // 最大值
    private int max;
    //记录下载文件的大小
    private int total;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //文件存储的路径
        path=Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+".apk";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY below means the system does not recreate the service with a null
        // intent, so the extra is read directly.
        urlPath = intent.getStringExtra("url");
        Log.e("zz","更新地址:"+urlPath);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // 创建存储文件
                    File file = new File(path);
                    // Deleting and recreating gives an empty file, so bytes from an earlier
                    // download are never mixed in.
                    if(file.exists()) {// 如果文件存在的话删除掉
                        file.delete();
                    }
                    file.createNewFile(); // 空建一个文件
                    URL url = new URL(urlPath);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    // This 5000 ms limit covers connecting only; no read timeout is set.
                    conn.setConnectTimeout(5000);
                    // Any status other than 200 is turned into an exception so the catch block
                    // reports -1.
                    if(conn.getResponseCode()==200) {
                        max = conn.getContentLength();// 获取文件的大小
                        Log.e("得到的下载文件总大小", "" + max);
                        InputStream inputStream = conn.getInputStream();
                        // The file is written only when a stream is returned; otherwise nothing is
                        // read and no progress is sent.
                        if(inputStream !=null) {
                            FileOutputStream outputStream = new FileOutputStream(file);
                            BufferedInputStream bf = new BufferedInputStream(inputStream);
                            total = 0;
                            byte[] bytes = new byte[1024];
                            int len = 0;
                            while((len = bf.read(bytes))!= -1) {
                                Log.e("Max--------------",""+max);
                                outputStream.write(bytes, 0, len);
                                total = total + len;
                                Log.e("total-----------",""+total);
                                // Float division then truncation, e.g. 512000 of 1024000 bytes
                                // gives 50; with an unknown size every chunk reports 0.
                                int progress = max > 0 ? (int)(((float)total / (float)max) * 100) : 0;
                                sendTotal(""+progress);
                                Log.e("发送改变广播",""+progress);
                            }
                            // With a known size the last chunk already reports 100, so this extra
                            // report is sent only when the size was unknown.
                            if(max <= 0) {//未知大小：下载完才报告完成
                                sendTotal("100");
                            }
                            inputStream.close();
                            outputStream.close();
                            bf.close();
                        }
                    } else {
                        throw new Exception("更新地址返回 " + conn.getResponseCode());
                    }
                }catch(Exception e) {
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
        // Returned at once, while the download continues on its own thread.
        return START_NOT_STICKY;
    }

    // 销毁
    //发送下载进度：百分比，为-1表示下载失败
    void sendTotal(String total) {
        // Receivers must register for this exact action string; path is included so they can find
        // the downloaded file.
        Intent ins = new Intent("DolowingPro");
        ins.putExtra("total", total);
        ins.putExtra("path", path);
        sendBroadcast(ins);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("zz","更新服务停止");
    }
}
