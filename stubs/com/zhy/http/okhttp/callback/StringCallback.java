/*
 * Stand-in for okhttputils (not served), see com.zhy.http.okhttp.OkHttpUtils: the answer as text,
 * on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
