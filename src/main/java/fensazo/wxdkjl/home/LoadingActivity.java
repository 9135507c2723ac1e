/*
 * Shown briefly while a clone starts. launch puts the package name and user id into the intent,
 * and onCreate checks that the engine has the app for that user. It then shows the icon and label
 * read from the engine's copy of the APK, and after a short delay asks VirtualCore to launch the
 * app before finishing.
 */
package fensazo.wxdkjl.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

import fensazo.wxdkjl.R;

/**
 * 打开分身：显示应用图标和名称，由引擎以该用户启动应用后关闭
 */
public class LoadingActivity extends AppCompatActivity {

    private static final String PKG_NAME = "pkg";
    private static final String USER_ID = "userId";

    public static void launch(Context context, String packageName, int userId) {
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.putExtra(PKG_NAME, packageName);
        intent.putExtra(USER_ID, userId);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        final String packageName = getIntent().getStringExtra(PKG_NAME);
        // A missing user id extra defaults to user 0.
        final int userId = getIntent().getIntExtra(USER_ID, 0);
        InstalledAppInfo installedAppInfo = VirtualCore.get().getInstalledAppInfo(packageName, 0);
        // Both the engine install and the per-user install are checked, so a user without the app
        // ends here with a message.
        if (installedAppInfo == null || !VirtualCore.get().isAppInstalledAsUser(userId, packageName)) {
            Toast.makeText(this, "应用未安装", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(installedAppInfo.apkPath, 0);
        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // Setting both source paths lets loadIcon and loadLabel read resources from the
            // archive, which getPackageArchiveInfo leaves unset.
            applicationInfo.sourceDir = installedAppInfo.apkPath;
            applicationInfo.publicSourceDir = installedAppInfo.apkPath;
            ((ImageView) findViewById(R.id.loading_icon)).setImageDrawable(applicationInfo.loadIcon(packageManager));
            ((TextView) findViewById(R.id.loading_name)).setText(applicationInfo.loadLabel(packageManager));
        }
        // Posting with a 500 ms delay lets the icon and name show before the launch; the activity
        // finishes whether or not the launch succeeds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!VirtualCore.get().launchApp(userId, packageName)) {
                    Toast.makeText(LoadingActivity.this, "无法打开", Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        }, 500);
    }
}
