/*
 * Sends a form-encoded POST with a UTF-8 body and returns the whole response decoded as UTF-8. The
 * instance method post only forwards to the static sendRequest. Any exception, including a timeout
 * or an error status that makes getInputStream throw, is logged and gives an empty string, and the
 * connection is disconnected in every case.
 */
package com.fenletix.zalmedor.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 表单 POST：返回响应内容，失败时返回 ""
 */
public class HttpUtil {

    public String post(String url, String params) {
        return sendRequest(url, params);
    }

    public static String sendRequest(String url, String params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connect and read keep a stalled server from blocking the
            // calling thread indefinitely.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] body = (params == null ? "" : params).getBytes("UTF-8");
            // Fixed-length streaming sends the body without buffering it and requires exactly
            // body.length bytes to be written.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("zz", "post " + url + ": " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
