/*
 * Splash screen that checks the network and runtime permissions, then asks the server for the
 * latest version and, until a report has succeeded, reports device details. Both HTTP calls run on
 * worker threads and pass their raw response to the main-thread handler as what=1 (version) or
 * what=2 (report). The version branch either shows an update dialog or calls enterMainActivity.
 * The entered flag limits that call to a single launch of MainActivity after a one-second pause. A
 * successful report is stored in the "Login" preferences under "report" and in
 * ReportState.reported.
 */
package com.fenletix.zalmedor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.fenletix.zalmedor.util.AppInfo;
import com.fenletix.zalmedor.util.ClientUtil;
import com.fenletix.zalmedor.util.HttpUtil;
import com.fenletix.zalmedor.util.ReportState;

import fensazo.wxdkjl.zalmedor.utils.ClientInfo;
import fensazo.wxdkjl.zalmedor.utils.ToJson;
import fensazo.wxdkjl.zalmedor.utils.Update;
import fensazo.wxdkjl.zalmedor.utils.UpdateService;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends Activity {
	//上传参数
	String timestamp;
	String sign;
	String clientId;
	/**
	 * Assigned only once the permissions are granted, just before reportClient starts; the what=2
	 * branch of the handler writes to it.
	 */
	private SharedPreferences prefs;

	private String[] permissions={Manifest.permission.READ_PHONE_STATE,Manifest.permission_group.CAMERA,Manifest.permission_group.STORAGE,Manifest.permission.INTERNET,Manifest.permission_group.SMS};

	private Update versionInfo;
	/**
	 * Read and set only on the main thread, from handler messages and dialog callbacks.
	 */
	private boolean entered;
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 1:
					String result=msg.obj.toString();
					//解析json
					try {
						JSONObject jsonObject=new JSONObject(result);
						// A result_code other than "000", or a parse error caught below, skips the
						// update check and goes straight to MainActivity.
						if (jsonObject.getString("result_code").equals("000")){
							//解析获取json中的数据
							 versionInfo= ToJson.jsonToUpdate(result);
							// An update is offered only when the server's display version differs
							// from the installed version name and its numeric versioncode is
							// larger. For example, an installed code of 5 with a server value of
							// "6" shows the dialog, while "5" enters the app.
							if (versionInfo.getVersionshow()!=null&&!versionInfo.getVersionshow().equals(AppInfo.getVersionName(LauncherActivity.this))){
								//判断当前版本号小于服务器端返回的版本号
								if (AppInfo.getVersionCode(LauncherActivity.this)<Integer.parseInt(versionInfo.getVersioncode())){
									//更新版本，安装新app，显示更新对话框
									showUpdateDialog(versionInfo.getDownloadurl());
								}else{
									//是最新版本没有更新，直接进入主页面
									enterMainActivity();
								}
							}else{
								//是最新版本没有更新，直接进入主页面
								enterMainActivity();
							}
						}else{
							//请求失败，直接进入主页面
							enterMainActivity();
						}
					} catch (JSONException e) {
						enterMainActivity();
						e.printStackTrace();
					}
					break;
				case 2:
					String result2=msg.obj.toString();

						try {
							JSONObject jsonObject=new JSONObject(result2);
							if (jsonObject.getString("result_code").equals("000")){
								// The stored flag stops onCreate from calling reportClient on
								// later launches. A non-"000" reply leaves it unset, so the next
								// launch reports again.
								prefs.edit().putBoolean("report",true).apply();
								ReportState.reported=true;
							}else{
								ReportState.reported=false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed report response also moves on to MainActivity. The
							// entered flag prevents a second start if the version branch already
							// started it.
							enterMainActivity();
							ReportState.reported=false;
						}
					break;
			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		if (AppInfo.isNetworkAvailable(this)){
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
				// On API 23 and above, phone-state, write-storage and read-storage must all be
				// granted before any request is made. Otherwise they are requested with code 110,
				// and onRequestPermissionsResult repeats the same steps.
				int readPhoneState=ContextCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.READ_PHONE_STATE);
				int writeStorage=ContextCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				int readStorage=ContextCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
				if(readPhoneState==PackageManager.PERMISSION_GRANTED&&writeStorage==PackageManager.PERMISSION_GRANTED&&readStorage==PackageManager.PERMISSION_GRANTED){
					//请求服务器查询版本信息
					requestVersion();
					prefs = getSharedPreferences("Login", MODE_PRIVATE);
					if (!prefs.getBoolean("report",false)){
						reportClient();
					}
				}else{
					ActivityCompat.requestPermissions(LauncherActivity.this,new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 110);
				}
			}else{
				//请求服务器查询版本信息
				requestVersion();
				prefs = getSharedPreferences("Login", MODE_PRIVATE);
				if (!prefs.getBoolean("report",false)){
					reportClient();
				}
			}

		}else{
			// Without a network nothing is requested, and the activity stays on the splash layout.
			Toast.makeText(this,"当前无可用网络！",Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * 请求服务器查询版本信息
	 */
	private void requestVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking HTTP call made off the main thread; its result is forwarded as what=1
				// and parsed in the handler.
				String result=HttpUtil.sendRequest("http://api.example/multiopen/api/version.aspx?t=android&pid=3","");
				Message message=new Message();
				message.what=1;
				message.obj=result;
				System.out.println(result);
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * 显示更新对话框
	 * @param url 新版本下载地址
	 */
	private void showUpdateDialog(final String url) {
		new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK)
				.setTitle("更新提示")
				.setMessage("检测到新版本是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hands the download URL to UpdateService and closes the launcher without
						// entering MainActivity.
						Intent intent=new Intent(LauncherActivity.this,UpdateService.class);
						intent.putExtra("url",url);
						startService(intent);
						finish();
					}
				})
				.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining the update continues to MainActivity as if no newer version
						// existed.
						enterMainActivity();
					}
				}).show();
	}

	/**
	 * 生成上传参数，并上传客户端信息
	 */
	private void reportClient() {
		new Thread(){
			@Override
			public void run() {
				super.run();
				//获取设备信息
				ClientInfo deviceInfo=new ClientInfo(LauncherActivity.this);
				// The timestamp sent in the body is the same one appended to ClientUtil.SIGN_KEY
				// to build the sign.
				timestamp= ClientUtil.getTimestamp();//API验证签名参数，时间戳
				sign= ClientUtil.createSign(ClientUtil.SIGN_KEY+timestamp);
				clientId= ClientUtil.getClientId(LauncherActivity.this);
				// Device fields are sent as key=value pairs joined with &, and the response goes
				// to the handler as what=2.
				String result=HttpUtil.sendRequest("http://api.example/multiopen/api/ClientReport.aspx","timestamp="+timestamp+"&sign="+sign+"&client_id="+clientId+"&DeviceId="+deviceInfo.getDeviceId()+
						"&BRAND="+deviceInfo.getBRAND()+"&DEVICE="+deviceInfo.getDEVICE()+"&MODEL="+deviceInfo.getMODEL()+"&PRODUCT="+deviceInfo.getPRODUCT()+
						"&CODENAME="+deviceInfo.getCODENAME()+"&SDK="+deviceInfo.getSDK()+"&SDK_INT="+deviceInfo.getSDK_INT()+
						"&WidthPixels="+deviceInfo.getWidthPixels()+"&HeightPixels="+deviceInfo.getHeightPixels()+
						"&VersionCode="+deviceInfo.getVersionCode()+"&VersionName="+deviceInfo.getVersionName()+
						"&NetworkType="+deviceInfo.getNetworkType()+"&SimOperator="+deviceInfo.getSimOperator()+"&SimOperatorName="+deviceInfo.getSimOperatorName());
				Message message=new Message();
				message.what=2;
				message.obj=result;
				System.out.println(result);
				handler.sendMessage(message);
			}
		}.start();

	}

	/**
	 * 进入主界面
	 */
	private void enterMainActivity() {
		if (entered){//版本检查与客户端汇报都可能进入主界面，只进入一次
			return;
		}
		entered=true;
		new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					// Waits one second on this worker thread, then starts MainActivity and
					// finishes the launcher.
					sleep(1000);
					Intent intent=new Intent();
					intent.setClass(LauncherActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 110:
				// Indexes 0 to 2 follow the order of the three permissions requested with code
				// 110, and any denial finishes the launcher.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED
						&& grantResults[2] == PackageManager.PERMISSION_GRANTED) {
					//请求服务器查询版本信息
					requestVersion();
					prefs = getSharedPreferences("Login", MODE_PRIVATE);
					if (!prefs.getBoolean("report",false)){
						reportClient();
					}
				} else {
					// Permission Denied
					this.finish();
				}
				break;
		}
	}
}
