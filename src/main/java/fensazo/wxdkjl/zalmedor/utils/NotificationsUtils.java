/*
 * Reports whether the app may post notifications, using the support library's compat check so it
 * also answers on older Android versions.
 */
package fensazo.wxdkjl.zalmedor.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationsUtils {

    /**
     * 通知栏权限是否开启（下载进度显示在通知栏）
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
