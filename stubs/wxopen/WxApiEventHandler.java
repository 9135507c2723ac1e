/*
 * Stand-in for the WeChat open SDK's event handler interface (under another name): receives the
 * requests and responses that WxApi.handleIntent finds in an intent.
 */
package wxopen;

import wxmodel.BaseRequest;
import wxmodel.BaseResponse;

public interface WxApiEventHandler {
    void onRequest(BaseRequest request);

    void onResponse(BaseResponse response);
}
