package com.fenletix.zalmedor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import wxopen.WxApi;
import wxopen.WxApiEventHandler;
import wxopen.WxApiFactory;

import com.fenletix.zalmedor.R;

public class WXPayEntryActivity extends Activity implements WxApiEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private WxApi api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_weipay_result);
    	api = WxApiFactory.createApi(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() pointing at the latest intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onRequest(wxmodel.BaseRequest baseReq) {
	}

	@Override
	public void onResponse(wxmodel.BaseResponse resp) {
    	// The result goes only to this app's package, with the response's errCode as an int extra.
    	sendBroadcast(new Intent("zalmedor.weixinpay.result").setPackage(getPackageName()).putExtra("errCode", resp.errCode));
    	// Closes once the payment response has been passed on.
    	this.finish();
	}
}
