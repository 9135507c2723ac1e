/*
 * Checks, shortly after the screen opens, whether a fixed package is installed inside the virtual
 * environment, installs it from the device's own copy if not, and then hands over to the loading
 * screen. onCreate reads a user id from the app name and schedules go() once after 200 ms. go()
 * does its lookups on a worker thread and reports back through MyHandler, which runs on the main
 * thread and either launches LoadingActivity (what 0) or shows the error text (what 1). The
 * handler is created in onCreate, before go() can run, because the worker posts to it.
 */
package fensazo.wxdkjl;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.os.VUserManager;
import com.lody.virtual.remote.InstallResult;

import java.util.Timer;
import java.util.TimerTask;

import fensazo.wxdkjl.home.LoadingActivity;

public class OneActivity extends AppCompatActivity {


    PackageManager packageManager;

    MyHandler handler;

    /**
     * Package looked up on the real device and then checked or installed in the virtual space;
     * MyHandler also passes it to LoadingActivity.
     */
    String packageName = "com.tencent.mm";//包名
    int userId = 1;
    TextView tv_go;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // the user id is taken from the app name, skipping its first two characters
        userId = Integer.parseInt(getResources().getString(R.string.app_name).substring(2));
        tv_go = (TextView) findViewById(R.id.tv_go);

        if (handler == null)
            handler = new MyHandler();

        // The period is 200 ms, but run() cancels both the task and the timer on its first tick,
        // so go() is called once, 200 ms after onCreate, on the timer's background thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancel();
                timer.cancel();
                go();
            }
        }, 200, 200);

    }

    void go() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                packageManager = getPackageManager();
                try {
                    PackageInfo info = packageManager.getPackageInfo(packageName, 0);
                    // The installed check uses user 0, not the userId field; a hit goes straight
                    // to launch.
                    boolean installed = VirtualCore.get().isAppInstalledAsUser(0, packageName);
                    Message message = new Message();
                    if (installed) {
                        handler.sendEmptyMessage(0);
                    } else {
                        VUserManager.get().createUser("" + userId, 2);
                        // Installs from the public APK path of the copy on the real device;
                        // getPackageInfo above throws when that package is absent, which lands in
                        // the catch below.
                        InstallResult result = VirtualCore.get().installPackage(info.applicationInfo.publicSourceDir, 0);
                        if (result.isSuccess) {
                            handler.sendEmptyMessage(0);
                        } else {
                            Log.e("zz", result.error);
                            message.obj = result.error;
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a missing package or a failing virtual-space call, is
                    // shown to the user as the exception text through what 1.
                    Message message = new Message();
                    message.obj = e.toString();
                    message.what = 1;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Built on the main thread in onCreate, so it binds to the main looper and its UI updates run
     * there; codes other than 0 and 1 are ignored.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LoadingActivity.launch(OneActivity.this, packageName, 0);
                    break;
                case 1:
                    tv_go.setText(msg.obj.toString());
                    break;
            }
        }
    }
}
