/*
 * Receives WeChat Pay results through the Open SDK. Each incoming intent is handed to the API
 * object, which calls back onResp. onResp rebroadcasts the result code inside this app's package
 * and then closes the activity.
 */
package com.fenletix.zalmedor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.fenletix.zalmedor.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_weipay_result);
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that getIntent returns this latest intent once the reused activity has been
		// relaunched.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {
    	// setPackage limits delivery to this app's receivers, and errCode passes the SDK's result
    	// code on unchanged.
    	sendBroadcast(new Intent("zalmedor.weixinpay.result").setPackage(getPackageName()).putExtra("errCode", resp.errCode));
    	this.finish();
	}
}
