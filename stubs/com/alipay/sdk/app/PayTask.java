/*
 * Stand-in for the Alipay client SDK's PayTask (com.alipay.sdk.app.PayTask), which is not served here.
 * Billing: it pays nothing. payV2 answers {"resultStatus":"6001"} (cancelled, unpaid) unless a test has
 * set another answer with setNextResultStatus (used only by tests; one-shot).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Tests only: the answer of the next payV2 call (then back to "6001"). */
    public static void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = nextResultStatus;
        nextResultStatus = null;
        if (status == null) {
            status = "6001";
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "6001".equals(status) ? "用户取消" : "");
        result.put("result", "");
        return result;
    }
}
