/*
 * Starts a third-party payment for an order passed in the launching intent and reports the outcome
 * to the caller. onCreate initializes the SDK and schedules a timer that posts a message to the
 * handler 2000 ms later. The handler builds the PayOrder from the intent's order_no and calls
 * FWPay.pay. The result returns through onActivityResult or the back key, and both set result code
 * 10011 before finishing.
 */
package com.fenletix.zalmedor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.fanwei.jubaosdk.shell.FWPay;
import com.fanwei.jubaosdk.shell.PayOrder;

import java.util.Timer;
import java.util.TimerTask;

public class JuBaoPayActivity extends Activity {
	Button btn_gopay;//确认支付
	Timer timer;
	/**
	 * Created during construction on the main thread, so the SDK call runs there rather than on
	 * the Timer's background thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			//3、构造PayOrder


			PayOrder order = new PayOrder()
					.setAppId("YOUR_APP_ID") // (必传参数)appId
					.setAmount("8.50") // (必传参数)交易金额(格式:10.00元形式;不是分)
					.setGoodsName("制作微信分身")//goodsName（商品名称）
					.setPayId("DK"+getIntent().getStringExtra("order_no")) // (必传参数)商户订单号
					.setPlayerId("YOUR_PLAYER_ID") // (必传参数)用户标识(中间支付可不传)
					.setChannelId("default"); // (可选参数)支付渠道(default 或 pay_channel列表中的值)

			//4、发起支付
			FWPay.pay(JuBaoPayActivity.this, order);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jubaopay);
		//1、初始化SDK

		FWPay.initialize(this, true);

		//2、延时构造订单并发起支付（只执行一次）
		timer=new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The first run posts the message and then cancels both the task and the timer, so
				// the 500 ms period never fires a second time.
				handler.sendEmptyMessage(0);
				cancel();
				timer.cancel();
			}
		},2000,500);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer if the activity is destroyed within the 2000 ms delay, so no payment is
		// started afterwards.
		timer.cancel();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the 8031/8032 request/result pair forwards the data and closes the screen; other
		// results leave it open.
		if (requestCode == 8031 && resultCode == 8032) {
			//返回数据
			setResult( 10011, data);

			finish();
		}
	}
	@Override
	public void onBackPressed() {
		// Pressing back reports code "2" in the extras under the same result code 10011.
		setResult( 10011, new Intent().putExtra("code","2"));
		super.onBackPressed();
		finish();
	}
}
