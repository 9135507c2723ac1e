/*
 * Stand-in for the WeChat open SDK's API object (under another name), which is not served here.
 * handleIntent hands the response that the intent carries (int extra "errCode", optional String
 * extra "errStr") to the handler's onResponse; an intent without one gives false.
 */
package wxopen;

import android.content.Intent;

import wxmodel.BaseResponse;

public class WxApi {
    private final String appId;

    WxApi(String appId) {
        this.appId = appId;
    }

    public boolean handleIntent(Intent intent, WxApiEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra("errCode")) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra("errCode", BaseResponse.ERR_COMM);
        response.errStr = intent.getStringExtra("errStr");
        handler.onResponse(response);
        return true;
    }
}
