/*
 * Stand-in for the maker's ad SDK (com.fensazo.adsdklib, not served): the splash ad screen. It
 * shows no ad: it opens the activity named by its extras package_name/class_name, then finishes.
 */
package com.fensazo.adsdklib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AdSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra("package_name");
        String className = getIntent().getStringExtra("class_name");
        if (packageName != null && className != null) {
            startActivity(new Intent().setClassName(packageName, className));
        }
        finish();
    }
}
