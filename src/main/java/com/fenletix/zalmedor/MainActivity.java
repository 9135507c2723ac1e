/*
 * Runs a screen that builds clone packages. A tap on the make button either starts a free build or
 * first places a paid order. After that it requests a build from the server, downloads two files
 * to external storage, shows a timed progress count and opens the package installer. Background
 * threads report back only through the handler's message codes. The shared ready flag blocks a
 * second start until a path ends in success or failure. Payment outcomes return through
 * onActivityResult (request codes 10010 and 10011) or through the registered broadcast receiver,
 * and each success path resumes at startMake.
 */
package com.fenletix.zalmedor;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import fensazo.wxdkjl.zalmedor.pay.PayActivity;
import com.fenletix.zalmedor.util.AppInfo;
import com.fenletix.zalmedor.util.ClientUtil;
import com.fenletix.zalmedor.util.CloneUtil;
import com.fenletix.zalmedor.util.HttpUtil;
import com.fenletix.zalmedor.util.PermissionUtil;
import com.fenletix.zalmedor.view.RoundImageView;
import com.fenletix.zalmedor.view.WhewView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
	private RoundImageView photoView;
	private TextView makeButton;
	private ImageView moreButton;
	private TextView indicatorText,progressText;
	private WhewView waitView;
	/**
	 * Handles the "zalmedor.weixinpay.result" broadcast that carries an errCode from the payment
	 * flow.
	 */
	private PayResultReceiver payResultReceiver;

	/**
	 * Request fields are written by the worker threads just before each POST, so they always hold
	 * the values of the most recent request.
	 */
	String timestamp = "";
	String sign = "";
	String appName = "";
	String packageName = "";
	String clientId = "";
	/**
	 * Fixed user id sent with every order and build request.
	 */
	String userId = "102";
	String subject = "";
	/**
	 * Selects the payment screen in the ORDER_DESCRIPTION case: 1 opens PayActivity, 3 opens
	 * JuBaoPayActivity.
	 */
	int payWay = 1;
	/**
	 * False while an order or build is running; every completion, error and payment-failure path
	 * sets it back to true.
	 */
	boolean ready = true;
	private SharedPreferences prefs;
	/**
	 * Holds the raw build response first, then only the apk_url value once MAKE_DESCRIPTION has
	 * parsed it.
	 */
	String apkUrl = "";
	/**
	 * One more than the stored clone count, sent as app_num.
	 */
	int appNum;
	int storageMode = 1;//为2时下载到QQ路径
	int productId = 3;
	/**
	 * Timer tick count from 0 to 10; SHOW_PROGRESS displays it as tens of percent.
	 */
	int progress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clone_maker);
		payResultReceiver = new PayResultReceiver();
		// Registered before any order can start, because the WeChat-pay result arrives as this
		// broadcast.
		registerReceiver(payResultReceiver, new IntentFilter("zalmedor.weixinpay.result"));
		initViews();
	}

	private void initViews() {
		makeButton = (TextView) findViewById(R.id.item_make);
		makeButton.setOnClickListener(this);
		waitView = (WhewView) findViewById(R.id.wv);
		photoView = (RoundImageView)findViewById(R.id.my_photo);
		waiImage = (ImageView)findViewById(R.id.item_wai);
		moreButton = (ImageView) findViewById(R.id.item_more);
		moreButton.setOnClickListener(this);
		indicatorText = (TextView)findViewById(R.id.tv_indicator);
		progressText = (TextView)findViewById(R.id.tv_progress);
		prefs = getSharedPreferences("Login", Context.MODE_PRIVATE);

		// Asks for permissions at startup with request code 1; later storage writes and saveCount
		// depend on what is granted.
		PermissionUtil.requestPermissions(this, null, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_make:

			// Refreshed on every tap and sent with both the order and the build request.
			clientId = ClientUtil.getClientId(this);
			if (AppInfo.isNetworkAvailable(this)) {
				if(ready) {
					// Worked cases: a stored count of 0 gives appNum 1, which is a free build via
					// startMake(""); a count of 1 gives 2, which needs a paid order; a count of 20
					// gives 21, which is refused.
					appNum = CloneUtil.getCount() + 1;
					if (appNum > 1) {
						if (appNum > 20) {
							Toast.makeText(this, "已达到分身最大支持数:20", Toast.LENGTH_LONG).show();
							return;
						}
						// With Alipay installed the order is placed at once with payWay 1;
						// otherwise the dialog lets the user pick.
						if (isAlipayInstalled()) {
							payWay = 1;
							createOrder();
						} else {
							showPayDialog();
						}
					} else {
						startMake("");
					}
				}else {
					Toast.makeText(this, "请等待当前分身制作完成", Toast.LENGTH_LONG).show();
				}
			}else {
				Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
			}
			break;
			case R.id.item_more:
				// The More screen is opened only while no order or build is in progress.
				if(ready)
				startActivity(new Intent().setClass(this,MoreActivity.class));
				else
					Toast.makeText(this, "请等待当前分身制作完成", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}

	}


	/**
	 * Both buttons place an order, with payWay 1 if Alipay is installed and 3 otherwise. The
	 * cancel button also stores "Nomore" in the Login preferences. Tapping the logo only closes
	 * the dialog.
	 */
	private void showTipDialog(){
		final SweetAlertDialog tipDialog = new SweetAlertDialog(this);
		tipDialog.changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
		tipDialog.showCancelButton(true);
		tipDialog.setTitleText("温馨提示");
		tipDialog.setContentText("制作第一个微信分身免费，第二个8.5元，按个收费。");
		tipDialog.setConfirmButton("开始制作分身 ", new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
					if(isAlipayInstalled()){
						payWay = 1;
					}else{
						payWay = 3;
					}
					createOrder();
				sweetAlertDialog.cancel();
			}
		});
		tipDialog.setCancelButton("不再提示", new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				prefs.edit().putBoolean("Nomore", true).commit();
				if(isAlipayInstalled()){
					payWay = 1;
				}else{
					payWay = 3;
				}
				createOrder();
				sweetAlertDialog.cancel();
			}
		});

		tipDialog.show();
		tipDialog.findViewById(R.id.logoIb).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				tipDialog.cancel();
			}
		});
	}

	private ImageView waiImage;
	/**
	 * The first tick comes after 500 ms and later ticks every 1000 ms. Each tick raises progress
	 * and posts SHOW_PROGRESS. The tick that finds progress at 10 posts message 2, so completion
	 * comes about 10.5 s after start.
	 */
	private void startProgress(){
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(progress==10)
				{
					handler.sendEmptyMessage(2);
					// Cancelling both the task and the timer ends the timer thread, so no further
					// ticks are posted.
					cancel();
					timer.cancel();
				}else {
					progress++;
					handler.sendEmptyMessage(SHOW_PROGRESS);
				}
			}
		},500,1000);
	}
	/**
	 * Marks the screen busy, signs a timestamp and posts an order for a fixed 8.50 amount with the
	 * current payWay. The raw reply is handed to the handler, which parses it on the main thread.
	 */
	private void createOrder(){
		new Thread(){
			public void run() {
				super.run();
				ready = false;
				Message msg1 = new Message();
				msg1.what = SHOW_DESCRIPTION;
				msg1.obj = "正在制作订单...";
				handler.sendMessage(msg1);
				timestamp = ClientUtil.getTimestamp();
				// The signature covers SIGN_KEY joined with the same timestamp that is sent beside
				// it.
				sign = ClientUtil.createSign(ClientUtil.SIGN_KEY + timestamp);
				subject = "制作微信分身";

					HttpUtil httpUtil = new HttpUtil();
					String json = httpUtil.post("http://server.example/multiopen/api/Order.aspx",
							"timestamp=" + timestamp + "&sign=" + sign
									+ "&client_id=" + clientId + "&user_id="
									+ userId + "&subject=" + subject
									+ "&pay_way=" + payWay + "&pay_amount=8.50");

					Message message = new Message();
					message.what = ORDER_DESCRIPTION;
					message.obj = json;
					handler.sendMessage(message);

			};
		}.start();

	}

	/**
	 * Switches the UI to its busy state on the calling thread, then posts the build request from a
	 * worker thread. An empty orderNo means the free first build; any other value is attached as
	 * order_no.
	 */
	private void startMake(final String orderNo) {

		if (AppInfo.isNetworkAvailable(this)) {
			makeButton.setText("正在制作");
			waiImage.setVisibility(View.INVISIBLE);
			waitView.setVisibility(View.VISIBLE);
			waitView.start();
			Toast.makeText(this, "开始制作,请耐心等候", Toast.LENGTH_LONG).show();
			new Thread(new Runnable() {
				public void run() {
					ready = false;
					Message msg1 = new Message();
					msg1.what = SHOW_DESCRIPTION;
					msg1.obj = "正在请求服务器...";
					handler.sendMessage(msg1);
					timestamp = ClientUtil.getTimestamp();
					sign = ClientUtil.createSign(ClientUtil.SIGN_KEY + timestamp);
					appName = "微信";
					packageName = "com.tencent.mm";
					HttpUtil httpUtil = new HttpUtil();
					String json="";
					// The only difference between the two requests is the order_no parameter.
					if(orderNo.equals("")||orderNo==null) {
						json = httpUtil
								.post("http://server.example/multiopen/api/AppMake.aspx",
										"timestamp=" + timestamp + "&sign=" + sign
												+ "&client_id=" + clientId
												+ "&app_name=" + appName
												+ "&pakegename=" + packageName
												+ "&app_num=" + appNum
												+ "&user_id=" + userId
												+"&pid=" + productId);
					}
					else {
						json = httpUtil
								.post("http://server.example/multiopen/api/AppMake.aspx",
										"timestamp=" + timestamp + "&sign=" + sign
												+ "&client_id=" + clientId
												+ "&app_name=" + appName
												+ "&pakegename=" + packageName
												+ "&app_num=" + appNum
												+ "&user_id=" + userId
												+ "&order_no=" + orderNo +"&pid=" + productId);

					}

					Message message = new Message();
					message.what = MAKE_DESCRIPTION;
					// apkUrl keeps the raw JSON only until MAKE_DESCRIPTION replaces it with the
					// parsed apk_url.
					apkUrl = json;
					message.obj = json;
					handler.sendMessage(message);

				};
			}).start();

		} else {
			Toast.makeText(this, "当前无可用网络！", Toast.LENGTH_LONG).show();
		}
	}



	/**
	 * Target of downloadFile; when storageMode is 2 the field is overwritten with qqPath and keeps
	 * that value for later calls.
	 */
	String wechatPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.com.zx.multiopen/data/files/com.tencent.mm/base.ks";
	String qqPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.com.zx.multiopen/data/files/com.tencent.qq/base.ks";
	/*
	 * Get请求,获取数据
	 */
	public void downloadFile(final String requestUrl) {
		// Copies the response body of requestUrl to wechatPath in 64-byte chunks. On success it
		// posts SHOW_RESULT, which starts the apk download. A malformed URL or any I/O failure
		// posts ERROR_XMLFILE instead.
		new Thread() {
			public void run() {
				super.run();
				try {

					URL url = new URL(requestUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();

					if(storageMode==2){
						wechatPath = qqPath;
					}
					// Parent folders are created only when the file is absent; an existing file is
					// overwritten by the output stream.
					File file = new File(wechatPath);
					if(!file.exists())
					{
						File parent = new File(file.getParent());
						parent.mkdirs();
					}
					InputStream in = conn.getInputStream();

					OutputStream os = new FileOutputStream(wechatPath);

					byte[] buf = new byte[64];

					int len  = 0;

					while((len = in.read(buf)) != -1){
						os.write(buf,0,len);
					}
					in.close();
					os.close();
					handler.sendEmptyMessage(SHOW_RESULT);

				} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR_XMLFILE);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR_XMLFILE);
				}
			};
		}.start();
	}

	/**
	 * Set in SHOW_RESULT before downloadApk starts, and read again by message 5 to build the
	 * install URI.
	 */
	String outputPath = "";

	/**
	 * Streams the apk to outputPath in the same way as downloadFile; errors post ERROR_XMLFILE.
	 */
	public void downloadApk(final String requestUrl) {
		new Thread() {
			public void run() {
				super.run();
				try {

					URL url = new URL(requestUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();

					File file = new File(outputPath);
					if(!file.exists())
					{
						File parent = new File(file.getParent());
						parent.mkdirs();
					}
					InputStream in = conn.getInputStream();

					OutputStream os = new FileOutputStream(file);

					byte[] buf = new byte[64];

					int len  = 0;

					while((len = in.read(buf)) != -1){
						os.write(buf,0,len);
					}
					in.close();
					os.close();
					startProgress();//下载完成后才显示制作进度并报告成功

				} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR_XMLFILE);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR_XMLFILE);
				}
			};
		}.start();
	}

	/**
	 * For 10010 the "succeed" extra decides the outcome. 1 resumes the build with the returned
	 * order_no, 2 and 3 hide the texts and clear the busy state, and 0 changes nothing. For 10011
	 * a "code" of "0" resumes with the stored orderNo, "1" reports failure and any other value
	 * reports cancellation.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 10010:
				switch (data.getIntExtra("succeed",0)){
					case 0:
						break;
					case 1:
						startMake(data.getStringExtra("order_no"));
						break;
					case 2:
						progressText.setVisibility(View.INVISIBLE);
						indicatorText.setVisibility(View.INVISIBLE);
						ready = true;
						break;
					case 3:
						progressText.setVisibility(View.INVISIBLE);
						indicatorText.setVisibility(View.INVISIBLE);
						ready = true;
						break;
				}
			break;
			case 10011:
				String result = data.getStringExtra("code");
				if (result.equals("0")) {
					// This path returns no order number, so the one saved in ORDER_DESCRIPTION is
					// used.
					startMake(orderNo);
				} else if (result.equals("1")) {
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
					progressText.setVisibility(View.INVISIBLE);
					indicatorText.setVisibility(View.INVISIBLE);
					ready = true;
				} else {
					Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
					progressText.setVisibility(View.INVISIBLE);
					indicatorText.setVisibility(View.INVISIBLE);
					ready = true;
				}
				break;
		}
	}

	/**
	 * A missing launch intent for the Alipay package is treated as not installed.
	 */
	private boolean isAlipayInstalled(){
		return getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone") != null;
	}

	/**
	 * The WeChat row sets payWay 3 and the Alipay row sets payWay 1, then each places the order.
	 * The window is sized to 60% of display height and 90% of width; for example, 1080x1920 gives
	 * 972x1152.
	 */
	private void showPayDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.pay_dialog, null);
		LinearLayout way_wx = (LinearLayout)view.findViewById(R.id.pay_way_wx);
		way_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payWay = 3;
				createOrder();
				dialog.dismiss();
			}
		});
		LinearLayout way_ali = (LinearLayout)view.findViewById(R.id.pay_way_ali);
		way_ali.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payWay = 1;
				createOrder();
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		Display d = this.getWindowManager().getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.height = (int) (d.getHeight() * 0.6);
		p.width = (int) (d.getWidth() * 0.9);
		dialogWindow.setAttributes(p);
		dialog.show();
	}

	/**
	 * Written only on the payWay 3 path, and read by the receiver and by request 10011.
	 */
	String orderNo = "";

	/**
	 * errCode defaults to 1 when absent, which matches no branch, so such a broadcast has no
	 * effect. 0 with a stored order resumes the build, 0 without one reports an unknown error, -1
	 * reports failure and -2 reports a user cancel.
	 */
	class PayResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int payCode = intent.getIntExtra("errCode",1);
			if (payCode==0){
				if(orderNo.equals("")||orderNo==null) {
					ready = true;
					waitView.setVisibility(View.GONE);
					progressText.setVisibility(View.INVISIBLE);
					indicatorText.setVisibility(View.INVISIBLE);
					Toast.makeText(MainActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
				}else {
					ready = false;
					Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					startMake(orderNo);
				}
			}
			else if (payCode==-1){
				ready = true;
				waitView.setVisibility(View.GONE);
				progressText.setVisibility(View.INVISIBLE);
				indicatorText.setVisibility(View.INVISIBLE);
				Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
			}
			else if (payCode==-2){
				ready = true;
				waitView.setVisibility(View.GONE);
				progressText.setVisibility(View.INVISIBLE);
				indicatorText.setVisibility(View.INVISIBLE);
				Toast.makeText(MainActivity.this, "用户手动取消支付", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Messages 2 and 5 are sent as bare numbers from the timers.
	 */
	private static final int ORDER_DESCRIPTION = 111;
	private static final int MAKE_DESCRIPTION = 3;
	private static final int SHOW_DESCRIPTION = 110;
	private static final int SHOW_PROGRESS = 10086;
	private static final int ERROR_XMLFILE = 10088;
	private static final int SHOW_RESULT = 10087;
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and every view update from the workers passes through here.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Ends a build. ready becomes true either way. If saveCount(1) succeeds, the UI is
			// reset and message 5 is scheduled 2000 ms later; otherwise a write-permission error
			// is shown.
			case 2:
				progress = 0;
				ready = true;
				progressText.setText("制作成功!");
				if(CloneUtil.saveCount(1)){
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							handler.sendEmptyMessage(5);
							cancel();
							timer.cancel();
						}
						}, 2000,100);
					makeButton.setText("点击制作");
					waiImage.setVisibility(View.VISIBLE);
					if(waitView.isRunning()){
						waitView.stop();
					}
					waitView.setVisibility(View.GONE);
					progressText.setVisibility(View.INVISIBLE);
					indicatorText.setVisibility(View.INVISIBLE);
				}else{
					progressText.setText("无法向本地文件写入数据!");
					Toast.makeText(MainActivity.this, "错误!无法向本地文件写入数据,请确保已经允许此权限", Toast.LENGTH_LONG).show();
				}
				break;
			case ORDER_DESCRIPTION:
				try{
					JSONObject j = new JSONObject(msg.obj.toString());
					// "000" is the success code for both the order and the build replies.
					if (j.getString("result_code").equals("000")) {
						if(payWay==1){
							Intent payIntent = new Intent();
							payIntent.setClass(MainActivity.this,PayActivity.class);
							payIntent.putExtra("order_no", j.getString("order_no"));
							// The payment result returns to onActivityResult as request 10010.
							startActivityForResult(payIntent,10010);
						}else if(payWay==3){
							orderNo = j.getString("order_no");
							startActivityForResult(new Intent()
									.setClass(MainActivity.this,JuBaoPayActivity.class)
									.putExtra("order_no",orderNo)
									,10011);
						}
					}else {
						ready = true;
						progressText.setText(j.getString("result_desc"));
						Toast.makeText(MainActivity.this, j.getString("result_desc"), Toast.LENGTH_SHORT).show();
					}
				}catch(JSONException e){
					ready = true;
					progressText.setText("未知错误!");
					Toast.makeText(MainActivity.this, "未知错误!", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			case MAKE_DESCRIPTION:
				try{
					JSONObject j = new JSONObject(msg.obj.toString());
					if (j.getString("result_code").equals("000")) {
						apkUrl = j.getString("apk_url");
						// The md5file_url file is fetched first; apk_url waits in a field until
						// SHOW_RESULT.
						downloadFile(j.getString("md5file_url"));
					}else {
						ready = true;
						progressText.setText(j.getString("result_desc"));
						Toast.makeText(MainActivity.this, j.getString("result_desc"), Toast.LENGTH_SHORT).show();
					}
				}catch(JSONException e){
					ready = true;
					progressText.setText("未知错误");
					Toast.makeText(MainActivity.this, "未知错误!", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			case SHOW_DESCRIPTION:
				progressText.setVisibility(View.VISIBLE);
				progressText.setText(msg.obj.toString());
				break;
			case SHOW_PROGRESS:
				indicatorText.setVisibility(View.VISIBLE);
				// Worked case: progress 3 shows "30%", and progress 10 shows "100%" because "10"
				// is joined with "0%".
				indicatorText.setText(progress>10?"100%":progress +"0%");
				break;
			case SHOW_RESULT:
				// Uses count + 1 because saveCount runs only in message 2; for example, a stored
				// count of 1 writes base2.db.
				outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.com.zx.multiopen/data/files/base"+(CloneUtil.getCount()+1)+".db";
				progressText.setText("服务器请求成功!开始制作分身");
				downloadApk(apkUrl);
				break;
			case ERROR_XMLFILE:
				ready = true;
				progressText.setText("下载失败!");
				Toast.makeText(MainActivity.this, "下载失败!", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(MainActivity.this, "制作成功!请安装", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + outputPath),
						"application/vnd.android.package-archive");
				startActivity(intent);
				break;
			default:
				break;
			}

		};
	};

}
