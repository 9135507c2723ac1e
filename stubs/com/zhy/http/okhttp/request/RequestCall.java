/*
 * Stand-in for okhttputils (not served), see com.zhy.http.okhttp.OkHttpUtils: runs the request on
 * the calling thread and hands the answer to the callback on the main thread.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final StringCallback callback) {
        final Call call = OkHttpUtils.getOkHttpClient().newCall(request);
        Handler main = new Handler(Looper.getMainLooper());
        try (Response response = call.execute()) {
            final String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("request failed, response's code is : " + response.code());
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    // The id is always 0 here; the library passes the id set on the request
                    // builder, which these stub builders lack.
                    callback.onResponse(body, 0);
                }
            });
        } catch (final Exception e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, 0);
                }
            });
        }
    }
}
