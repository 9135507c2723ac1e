/*
 * Stand-in for the okhttputils library com.zhy.http.okhttp (not served): only the members that the
 * app calls. It hands each request on to OkHttp 3 (served): the request runs on the calling thread
 * (the callers already are background threads) and its callback comes on the main thread; a
 * failure or a non-2xx answer is onError. Proxy settings of the JVM apply (OkHttp follows them).
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }
}
