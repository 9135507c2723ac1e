/*
 * Reports device, SIM and build details and the app's own version for a given context. The
 * constructor fetches the telephony service, fills display metrics and loads this package's info
 * once. The getters then read from those stored objects or directly from Build fields. If package
 * info cannot be found, the version getters return null instead of throwing.
 */
package fensazo.wxdkjl.zalmedor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ClientInfo {
    private Context context;
    private TelephonyManager tm;
    private DisplayMetrics dm;
    private PackageInfo pi;

    /**
     * Only NameNotFoundException is caught, and it leaves pi null. Display metrics are filled
     * before that lookup, so width and height are set either way.
     */
    public ClientInfo(Context context) {
        this.context = context;
        // 得到服务
        tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

        // 获取窗口大小
        dm = new DisplayMetrics();
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);

            // 获取包的信息,版本号等
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备编号，取不到时用序列号
     *
     * @return 编号
     */
    public String getDeviceId() {
        // A null or empty telephony id falls back to the serial property, which may itself be
        // null.
        String deviceId = tm.getDeviceId();
        if (deviceId == null || deviceId.equals("")) {
            deviceId = getSerialNum();
        }
        return deviceId;
    }

    /**
     * 获取SIM卡运营商编号
     *
     * @return 编号
     */
    public String getSimOperator() {
        return tm.getSimOperator();
    }

    /**
     * 获取网络运营商信息
     *
     * @return 信息
     */
    public String getSimOperatorName() {
        return tm.getSimOperatorName();
    }

    /**
     * 获取SIM卡的序列号
     *
     * @return 序列号
     */
    public String getSimSerialNumber() {
        return tm.getSimSerialNumber();
    }

    public String getSubscriberId() {
        return tm.getSubscriberId();
    }

    public String getNetworkType() {
        // Returns the platform's numeric network type constant as text, not a name.
        return String.valueOf(tm.getNetworkType());
    }

    public String getPhoneType() {
        // The phone type is likewise the platform's int constant, turned into text.
        return String.valueOf(tm.getPhoneType());
    }

    /**
     * 获取设备序列号
     *
     * @return 序列号
     */
    public String getSerialNum() {
        String serial = null;
        try {
            // Reflection reaches the hidden SystemProperties class. get is static, so the receiver
            // passed to invoke is ignored. Any reflection failure is printed, and null is
            // returned.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    /**
     * 获取设备品牌
     *
     * @return 品牌
     */
    public String getBRAND() {
        return android.os.Build.BRAND;
    }

    /**
     * 设备名称
     *
     * @return 名称
     */
    public String getDEVICE() {
        return android.os.Build.DEVICE;
    }

    public String getMODEL() {
        return android.os.Build.MODEL;
    }

    public String getPRODUCT() {
        return android.os.Build.PRODUCT;
    }

    public String getCODENAME() {
        return android.os.Build.VERSION.CODENAME;
    }

    public String getSDK() {
        return android.os.Build.VERSION.SDK;
    }

    public String getSDK_INT() {
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    public String getRELEASE() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 显示设备的宽度
     *
     * @return 宽度
     */
    public int getWidthPixels() {
        return dm.widthPixels;
    }

    /**
     * 显示设备的高度
     *
     * @return 高度
     */
    public int getHeightPixels() {
        return dm.heightPixels;
    }

    /**
     * 客户端的版本号
     *
     * @return 版本号
     */
    public String getVersionCode() {
        // versionCode is converted to text. The result is null only when the constructor's package
        // lookup failed.
        return pi != null ? String.valueOf(pi.versionCode) : null;
    }

    /**
     * 获取版本名称
     *
     * @return 名称
     */
    public String getVersionName() {
        return pi != null ? pi.versionName : null;
    }
}
