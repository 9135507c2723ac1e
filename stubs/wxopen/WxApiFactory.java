/*
 * Stand-in for the WeChat open SDK's API factory (under another name), which is not served here.
 */
package wxopen;

import android.content.Context;

public class WxApiFactory {
    public static WxApi createApi(Context context, String appId) {
        return new WxApi(appId);
    }
}
