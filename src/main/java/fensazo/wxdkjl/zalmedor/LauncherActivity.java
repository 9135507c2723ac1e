/*
 * Startup screen that gathers permissions, starts reporting, update-check and banner requests
 * through HttpUtil, and waits for a broadcast before moving to the ad splash screen. onCreate
 * registers the ShowAd receiver for the splash broadcast action. On Android M and up it runs the
 * three requests only if all five permissions are already granted, and otherwise asks for them
 * with request code 110; below M they run at once. The permission callback either runs the same
 * three requests or finishes. When the broadcast arrives, ShowAd starts AdSplashActivity and
 * closes this screen, and onDestroy unregisters the receiver.
 */
package fensazo.wxdkjl.zalmedor;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.fensazo.adsdklib.activity.AdSplashActivity;

import fensazo.wxdkjl.R;
import fensazo.wxdkjl.zalmedor.utils.HttpUtil;

public class LauncherActivity extends AppCompatActivity {

    public final int GO_MAIN = 0x5;
    public final int GO_MAIN_NOW = 0x6;

    ShowAd showAd;
    HttpUtil httpUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // Guarded so the receiver is registered once per instance; onDestroy unregisters under the
        // same non-null check, which keeps registration and unregistration paired.
        if (showAd == null) {
            showAd = new ShowAd();
            registerReceiver(showAd, new IntentFilter(getString(R.string.splash_brodcast)));
        }

        // Fetched before the branches below because each path that proceeds calls its three
        // request methods.
        httpUtil = HttpUtil.getHttpUtil(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int internet, readPhoneState, writeStorage, readStorage, readContacts;
            internet = ContextCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.INTERNET);
            readPhoneState = ContextCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.READ_PHONE_STATE);
            writeStorage = ContextCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            readStorage = ContextCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            readContacts = ContextCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.READ_CONTACTS);

            // All five must be granted. If even one is missing, the whole set goes to the system
            // dialog, including permissions already granted.
            if (readPhoneState == PackageManager.PERMISSION_GRANTED && writeStorage == PackageManager.PERMISSION_GRANTED && readStorage == PackageManager.PERMISSION_GRANTED && internet == PackageManager.PERMISSION_GRANTED && readContacts == PackageManager.PERMISSION_GRANTED) {
                httpUtil.client_report();
                httpUtil.check_update(httpUtil.LauncherActivityType, LauncherActivity.this);
                httpUtil.getAppBanner();
            } else {
                // Request code 110 must match the case in onRequestPermissionsResult, and the five
                // entries are listed in the order whose results are read there by index 0 to 4.
                ActivityCompat.requestPermissions(LauncherActivity.this, new String[]
                        {
                                Manifest.permission.INTERNET,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.READ_CONTACTS,
                        }, 110);
            }
        } else {
            httpUtil.client_report();
            httpUtil.check_update(httpUtil.LauncherActivityType, LauncherActivity.this);
            httpUtil.getAppBanner();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 110:
                // Needs every one of the five results granted; any denial, or an empty result
                // array from a cancelled dialog, finishes the activity without running the
                // requests.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED&&grantResults[1] == PackageManager.PERMISSION_GRANTED&&grantResults[2] == PackageManager.PERMISSION_GRANTED&&grantResults[3] == PackageManager.PERMISSION_GRANTED&&grantResults[4] == PackageManager.PERMISSION_GRANTED) {
                    httpUtil.client_report();
                    httpUtil.check_update(httpUtil.LauncherActivityType, LauncherActivity.this);
                    httpUtil.getAppBanner();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (showAd != null) {
            unregisterReceiver(showAd);
        }
    }

    /**
     * Starts the ad splash with extras naming this package and MainActivity, plus category id, pid
     * and app name from string resources and an empty ext_params; finishing afterwards removes the
     * launcher from the back stack.
     */
    class ShowAd extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent intent1 = new Intent(LauncherActivity.this, AdSplashActivity.class);
            intent1.putExtra("package_name", getPackageName());
            intent1.putExtra("class_name", MainActivity.class.getName());
            intent1.putExtra("category_id", getString(R.string.category_id));
            intent1.putExtra("pid", getString(R.string.pid));
            intent1.putExtra("app_name", getString(R.string.app_name));
            intent1.putExtra("ext_params", "");
            startActivity(intent1);
            finish();
        }
    }
}
