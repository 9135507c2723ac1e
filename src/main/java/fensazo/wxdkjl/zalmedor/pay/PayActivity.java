/*
 * Runs an Alipay payment for one order and finishes with a result code and a "succeed" value.
 * payV2 runs on a background thread, and its status is mapped on the UI thread by finishWith. The
 * done flag stops finishWith from replacing a result already set by a back press.
 */
package fensazo.wxdkjl.zalmedor.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import fensazo.wxdkjl.R;

/**
 * 支付宝支付 (pay_way 1): extras order_no, order_info, orde_price.
 * 结果 "succeed": 1 已支付 (9000), 0 处理中 (8000), 2 失败, 3 取消 (6001); 以及 "order_no".
 */
public class PayActivity extends Activity {

    private String orderNo;
    private boolean done = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);

        Intent in = getIntent();
        orderNo = in.getStringExtra("order_no");
        final String orderInfo = in.getStringExtra("order_info") == null ? "" : in.getStringExtra("order_info");
        String price = in.getStringExtra("orde_price");
        ((TextView) findViewById(R.id.order_description)).setText(price == null ? "正在支付..." : "正在支付 " + price + " 元...");
        // 默认结果: 取消 (返回键也会得到结果)
        setResult(RESULT_CANCELED, new Intent().putExtra("succeed", 3).putExtra("order_no", orderNo));

        // payV2 blocks until the payment flow ends, so it runs off the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> result = new PayTask(PayActivity.this).payV2(orderInfo, true);
                // A null result map gives a null status, which finishWith maps to 2.
                final String status = result == null ? null : result.get("resultStatus");
                Log.e("zz", "pay resultStatus : " + status);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWith(status);
                    }
                });
            }
        }.start();
    }

    private void finishWith(String status) {
        // A late status is ignored once back was pressed or the activity is closing, so the cancel
        // result stands.
        if (done || isFinishing()) {
            return;
        }
        done = true;
        int succeed;
        if ("9000".equals(status)) {
            succeed = 1;
        } else if ("8000".equals(status)) {
            succeed = 0;
        } else if ("6001".equals(status)) {
            succeed = 3;
        } else {
            succeed = 2;
        }
        // Only status 9000 gives RESULT_OK; a processing payment (8000) returns RESULT_CANCELED
        // with succeed 0, so callers must read the extra.
        setResult(succeed == 1 ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("succeed", succeed).putExtra("order_no", orderNo));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Marks done so that a payment thread finishing later cannot overwrite this cancel result.
        done = true;
        setResult(RESULT_CANCELED, new Intent().putExtra("succeed", 3).putExtra("order_no", orderNo));
        finish();
    }
}
