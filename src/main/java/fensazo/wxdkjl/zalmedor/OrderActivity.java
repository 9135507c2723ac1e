/*
 * Creates a payment order on a server, hands it to PayActivity, then queries the order's result
 * and broadcasts success or failure. onCreate reads subject, pay_way, money and type from the
 * intent and calls getOrder() once after two seconds. Its XML reply reaches OrderHandler as
 * GET_ORDER, which parses order_no and order_info and, for pay_way "1", starts PayActivity for a
 * result. When that returns, checkOrder() runs after two more seconds and its JSON reply comes
 * back as CHECK_RESULT. Network errors arrive as ERROR; the failure paths and the final result all
 * end in finish().
 */
package fensazo.wxdkjl.zalmedor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import fensazo.wxdkjl.R;
import fensazo.wxdkjl.zalmedor.pay.PayActivity;
import fensazo.wxdkjl.zalmedor.utils.ClientInfo;
import fensazo.wxdkjl.zalmedor.utils.HttpUtil;

import okhttp3.Call;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class OrderActivity extends AppCompatActivity {

    /**
     * Message codes handled by OrderHandler; REQUEST_CODE ties startActivityForResult to the
     * matching case in onActivityResult.
     */
    private final int GET_ORDER = 0;
    private final int CHECK_RESULT = 1;
    private final int REQUEST_CODE = 0x2;

    private final int ERROR = 3;
    /**
     * order_no starts null and is filled by the GET_ORDER parse, and checkOrder() sends it, so the
     * check must follow a parsed order.
     */
    String subject, pay_way, money, order_no;
    OrderHandler handler;

    TextView order_description;

    /**
     * Taken from the caller's intent and echoed only in the success broadcast.
     */
    int type = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);

        Intent in = getIntent();
        subject = in.getStringExtra("subject");
        pay_way = in.getStringExtra("pay_way");
        money = in.getStringExtra("money");
        type = in.getIntExtra("type", 0);

        if (handler == null)
            handler = new OrderHandler();

        order_description = (TextView) findViewById(R.id.order_description);

        // The 100 ms period has no effect because run() cancels the task on its first tick, so
        // getOrder() runs once after 2000 ms on the timer thread; only the task is cancelled, not
        // the Timer.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                getOrder();
                cancel();
            }
        }, 2000, 100);
    }

    void getOrder() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String timestamp = HttpUtil.getnewtime();
                // The sign is the MD5 of HttpUtil.Sign followed by the same timestamp string that
                // is sent as a parameter.
                String sign = HttpUtil.stringToMD5(HttpUtil.Sign + timestamp);
                ClientInfo clientInfo = new ClientInfo(OrderActivity.this);

                Map<String, String> params = new HashMap<>();
                params.put("timestamp", timestamp);
                params.put("sign", sign);
                params.put("client_id", clientInfo.getDeviceId());
                // user_id comes from HttpUtil.PID, while the device id goes as client_id.
                params.put("user_id", HttpUtil.PID);
                params.put("pay_way", pay_way);
                params.put("pay_amount", money);
                params.put("subject", subject);
                // Asks for XML, which the GET_ORDER branch reads with a pull parser.
                params.put("data_type", "xml");
                Log.e("zz", "subject:" + subject);
                // Both callbacks only post to OrderHandler, so all parsing and UI work happens in
                // handleMessage.
                OkHttpUtils.post().url("http://app.example/multiopen/api/Order.aspx").params(params).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        handler.sendEmptyMessage(ERROR);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("zz", "response:" + response);
                        Message message = new Message();
                        message.what = GET_ORDER;
                        message.obj = response;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    void checkOrder() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String timestamp = HttpUtil.getnewtime();
                String sign = HttpUtil.stringToMD5(HttpUtil.Sign + timestamp);

                // Queries by the order_no parsed in GET_ORDER and is signed the same way as
                // getOrder().
                OkHttpUtils.post().url("http://app.example/multiopen/api/OrderQuery.aspx").addParams("timestamp", timestamp).addParams("sign", sign).addParams("order_no", order_no).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        handler.sendEmptyMessage(ERROR);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Message message = new Message();
                        message.obj = response;
                        message.what = CHECK_RESULT;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // The returned succeed extra does not decide the outcome; the server query
                // scheduled below does, so it runs whatever the payment screen reports.
                data.getIntExtra("succeed", 0);
                // Waits two seconds, then runs checkOrder() once, using the same
                // cancel-on-first-tick pattern as onCreate.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        checkOrder();
                        cancel();
                    }
                }, 2000, 100);
                break;

        }
    }

    /**
     * Skips super, so the activity's default key handling, including back, is bypassed; the screen
     * closes only through finish() calls in OrderHandler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    class OrderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_ORDER:
                    // An empty body counts as failure, so the toast tells the user to contact
                    // support and the screen closes.
                    if (msg.obj.toString().equals("") || msg.obj.toString() == null) {
                        Toast.makeText(OrderActivity.this, "创建支付订单失败！请联系客服", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    }
                    try {
                        String order_info = "";

                        XmlPullParser xmlPullParser = Xml.newPullParser();
                        xmlPullParser.setInput(new StringReader(msg.obj.toString()));
                        int event = xmlPullParser.getEventType();

                        // Walks every event and reads only start tags named order_no and
                        // order_info, with nextText() taking their text; for example,
                        // <r><order_no>A1</order_no><order_info>x</order_info></r> yields "A1" and
                        // "x".
                        while (event != XmlPullParser.END_DOCUMENT) {
                            switch (event) {
                                case XmlPullParser.START_TAG:
                                    if (xmlPullParser.getName().equals("order_no")) {
                                        order_no = xmlPullParser.nextText();
                                    }
                                    if (xmlPullParser.getName().equals("order_info")) {
                                        order_info = xmlPullParser.nextText();
                                    }
                                    break;
                            }
                            event = xmlPullParser.next();
                        }
                        // order_info starts as an empty string, so this branch is reached by a
                        // missing order_no tag, while an absent order_info passes on as empty.
                        if (order_no == null || order_info == null) {
                            Toast.makeText(OrderActivity.this, "创建支付订单失败！请联系客服", Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        }

                        order_description.setText("等待确认支付结果...");
                        Log.e("zz", "order_info : " + order_info);

                        Intent intent = new Intent();
                        // Only pay_way "1" starts a payment; any other value leaves the waiting
                        // text on screen with nothing further scheduled.
                        if (pay_way.equals("1")) {
                            intent.setClass(OrderActivity.this, PayActivity.class);
                            intent.putExtra("order_no", order_no);
                            intent.putExtra("order_info", order_info);
                            // The key is spelled orde_price, and whoever reads it must use that
                            // exact spelling.
                            intent.putExtra("orde_price", money);
                            startActivityForResult( intent, REQUEST_CODE);
                        }
                        break;

                    } catch (Exception e) {
                        // Parser errors, such as malformed XML, show a generic error toast and
                        // close the screen.
                        Toast.makeText(OrderActivity.this, "未知错误!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        finish();
                        break;
                    }
                // Expects JSON with data.order_state and treats states 3 and 8 as paid;
                // {"data":{"order_state":3}} broadcasts succeed=1 with type, and any other state
                // broadcasts succeed=0 without type.
                case CHECK_RESULT:
                    try {
                        Log.e("zz", "订单编号查询:" + msg.obj.toString());
                        JSONObject object = new JSONObject(msg.obj.toString());
                        int state = object.getJSONObject("data").getInt("order_state");
                        if (state == 3 || state == 8) {
                            sendBroadcast(new Intent(getResources().getString(R.string.request_brodcast)).putExtra("succeed", 1).putExtra("type", type));
                            finish();
                            break;
                        }
                        sendBroadcast(new Intent(getResources().getString(R.string.request_brodcast)).putExtra("succeed", 0));
                        finish();
                        break;

                    } catch (Exception e) {
                        // Unparseable JSON or a missing field is reported the same way as an
                        // unpaid order, with succeed=0.
                        sendBroadcast(new Intent(getResources().getString(R.string.request_brodcast)).putExtra("succeed", 0));
                        finish();
                        break;
                    }
                // Either network call failing lands here, so a failed status query shows the same
                // order-creation failure toast.
                case ERROR:
                    Toast.makeText(OrderActivity.this, "创建支付订单失败！请联系客服", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    }
}
