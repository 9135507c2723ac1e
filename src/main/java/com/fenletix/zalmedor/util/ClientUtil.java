/*
 * Supplies request helpers: a timestamp and a sign taken from the fensazo HttpUtil, a client id,
 * and an image file name built from the timestamp. The client id comes from the device id first
 * and from ANDROID_ID second.
 */
package com.fenletix.zalmedor.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import fensazo.wxdkjl.zalmedor.utils.ClientInfo;

/**
 * 客户端编号、文件名与接口签名（时间戳和签名沿用 fensazo 的 HttpUtil）
 */
public class ClientUtil {

    /** 签名前缀 */
    public static final String SIGN_KEY = fensazo.wxdkjl.zalmedor.utils.HttpUtil.Sign;

    public static String getTimestamp() {
        return fensazo.wxdkjl.zalmedor.utils.HttpUtil.getnewtime();
    }

    public static String createSign(String text) {
        return fensazo.wxdkjl.zalmedor.utils.HttpUtil.stringToMD5(text);
    }

    /**
     * 客户端编号：设备编号，取不到时用 ANDROID_ID
     */
    public static String getClientId(Context context) {
        String id = null;
        try {
            // Reading the device id may require phone permission; a SecurityException is logged
            // and the ANDROID_ID fallback then runs.
            id = new ClientInfo(context).getDeviceId();
        } catch (SecurityException e) {
            Log.e("zz", "getDeviceId: " + e);
        }
        if (id == null || id.equals("")) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null: when both sources give nothing, the id is an empty string.
        return id == null ? "" : id;
    }

    /**
     * 保存图片用的文件名
     */
    public static String createFileName() {
        return "er_code_" + getTimestamp();
    }
}
