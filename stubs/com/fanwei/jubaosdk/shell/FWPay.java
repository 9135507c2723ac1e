/*
 * Stand-in for the JuBao payment SDK's FWPay (com.fanwei.jubaosdk.shell.FWPay), which is not served
 * here. Billing: it takes the order and pays nothing. It keeps the last order (lastOrder) and never
 * reports a result, so the paying screen stays until the user goes back.
 */
package com.fanwei.jubaosdk.shell;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class FWPay {

    private static volatile PayOrder lastOrder;
    private static volatile boolean initialized;

    public static void initialize(Context context, boolean debug) {
        initialized = true;
    }

    public static void pay(Activity activity, PayOrder order) {
        lastOrder = order;
        Log.e("zz", "FWPay stand-in: order " + (order == null ? null : order.getPayId()) + " taken, not paid"
                + (initialized ? "" : " (not initialized)"));
    }

    /** The last order handed to pay, or null. */
    public static PayOrder lastOrder() {
        return lastOrder;
    }
}
