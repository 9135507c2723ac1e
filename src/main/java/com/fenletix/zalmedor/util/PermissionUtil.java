/*
 * Two activity helpers. One requests only the permissions not yet granted, with the answer
 * arriving in the activity's onRequestPermissionsResult under the given requestCode. The other
 * tints the status bar through StatusBarUtil, using either the main color or the top bar's color.
 */
package com.fenletix.zalmedor.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import com.fenletix.zalmedor.R;

public class PermissionUtil {

    /**
     * 申请尚未获得的权限，permissions 为空时申请电话和存储权限
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (permissions == null) {
            permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only missing permissions are collected, so a fully granted set sends no request and
            // no result callback arrives.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * 状态栏着色：1 为主色，2 取顶栏的颜色
     */
    public static void applyStyle(Activity activity, View topBar, int style) {
        int color = activity.getResources().getColor(R.color.zalmedor_main);
        // Any style other than 2, a null top bar, or a background that is not a plain
        // ColorDrawable keeps the main color.
        if (style == 2 && topBar != null && topBar.getBackground() instanceof ColorDrawable) {
            color = ((ColorDrawable) topBar.getBackground()).getColor();
        }
        StatusBarUtil.setColor(activity, color, 0);
    }
}
