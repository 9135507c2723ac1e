/*
 * Shows a three-column grid built from the shared VApp.appInfoBeanList and acts on taps according
 * to each entry's type. Type 0 entries open an installed package through HomeActivity, or the app
 * list when their name is empty. Other entries either download and install an APK on the device,
 * fetch an APK and install it into VirtualCore, or open their URL. Download progress arrives
 * through the AppDownload receiver, goes to MyHandler on the main thread, and at 100 calls
 * openApk, which installs if needed and posts OPENAPK so LoadingActivity is launched. A Timer also
 * posts to the same handler every few seconds to refresh the banner text.
 */
package fensazo.wxdkjl.zalmedor;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.jaeger.library.StatusBarUtil;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import fensazo.wxdkjl.R;
import fensazo.wxdkjl.VApp;
import fensazo.wxdkjl.VCommends;
import fensazo.wxdkjl.zalmedor.utils.AppBannerDownloadService;
import fensazo.wxdkjl.zalmedor.utils.AppInfoBean;
import fensazo.wxdkjl.zalmedor.utils.Config;
import fensazo.wxdkjl.zalmedor.utils.DownloadService;
import fensazo.wxdkjl.zalmedor.utils.MyGridViewAdapter;
import fensazo.wxdkjl.zalmedor.utils.NotificationsUtils;
import fensazo.wxdkjl.zalmedor.utils.OWLoadingView;
import fensazo.wxdkjl.zalmedor.utils.RecyclerItemClickListener;
import fensazo.wxdkjl.home.HomeActivity;
import fensazo.wxdkjl.home.ListAppActivity;
import fensazo.wxdkjl.home.LoadingActivity;
import fensazo.wxdkjl.home.models.AppInfoLite;

public class MainActivity extends AppCompatActivity{
	/**
	 * Message codes handled by MyHandler; UPDATE_NOTIFY is accepted but does nothing.
	 */
	private final int RANDOM_TEXT=0x000;
	private final int UPDATE_NOTIFY=0x001;
	private final int APPDOWNLOAD=0x002;
	private final int OPENAPK=0x003;
	/**
	 * Banner timer; it is cancelled and set to null in onPause, onStop and onDestroy, and
	 * goAnimation makes a new one.
	 */
	Timer timer;
	RecyclerView zalmedor_main_rv;
	TextView zalmedor_main_laba_text;
	ImageView zalmedor_main_setting;
	MyGridViewAdapter myGridViewAdapter;
	Random random;
	/**
	 * Both values are always redrawn by randomText in the range 10 to 99.
	 */
	int one=10;
	int two=20;
	/**
	 * Only randomText uses this field; the click handlers declare local variables with the same
	 * name.
	 */
	String appName=null;
	String text=null;
	MyHandler handler;
	PackageManager packageManager;
	Config config;
	Animation upAnim;
	AppDownload appDownload;
	NumberProgressBar numberProgressBar;
	/**
	 * The spinner shown while initializing, paired with numberProgressBar for the download
	 * percent; showAppDownload rebinds both to a newly inflated view on every call.
	 */
	OWLoadingView app_download_w;
	AlertDialog.Builder appdownloadad;
	AlertDialog appalertDialog;
	Bundle bundle;
	/**
	 * Set on each banner click and read later by openApk on its own thread, so a newer click
	 * changes which file gets installed.
	 */
	String appBannerPath;
	Set<String> packNameSets;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zalmedor_main);
		// The handler must exist before initView starts the timer, because every timer tick calls
		// handler.sendEmptyMessage.
		if(handler==null){
			handler=new MyHandler();
		}
		if(config==null){
			config=Config.getConfig(this);
		}
		if(appDownload==null){
			appDownload=new AppDownload();
			// The action is the appdownload_brodcast resource string; each broadcast must carry
			// the path and total extras that AppDownload reads.
			registerReceiver(appDownload,new IntentFilter(getResources().getString(R.string.appdownload_brodcast)));
		}
		initView();
	}

	void initView(){
		StatusBarUtil.setColor(this,getResources().getColor(R.color.zalmedor_main),0);
		zalmedor_main_laba_text=(TextView) findViewById(R.id.zalmedor_main_laba_text);
		goAnimation();
		zalmedor_main_rv=(RecyclerView)findViewById(R.id.zalmedor_main_rv);
		zalmedor_main_rv.setLayoutManager(new GridLayoutManager(this,3));
		myGridViewAdapter=new MyGridViewAdapter(this,VApp.appInfoBeanList);
		zalmedor_main_rv.setAdapter(myGridViewAdapter);
		// Positions index VApp.appInfoBeanList directly, so the adapter must show that list in the
		// same order.
		zalmedor_main_rv.addOnItemTouchListener(new RecyclerItemClickListener(this, zalmedor_main_rv, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if(packageManager==null){
					packageManager=getPackageManager();
				}
				AppInfoBean appInfoBean=VApp.appInfoBeanList.get(position);
				int appType=appInfoBean.getAppType();
				// For type 0, an empty name marks the add tile; any other name is a package
				// expected to be installed on the device.
				if(appType==0){
					String name=appInfoBean.getName();
					if(name==null||name.equals("")){
						ListAppActivity.gotoListApp(MainActivity.this);
					}else{
						String packageName=appInfoBean.getPackageName();
						Intent intent=packageManager.getLaunchIntentForPackage(packageName);
						// A null launch intent means the package cannot be launched here, so the
						// store page is offered instead.
						if(intent==null){
							Toast.makeText(MainActivity.this,"未安装["+name+"]，请先安装官方原版应用",Toast.LENGTH_SHORT).show();
							Intent intent1=new Intent("android.intent.action.VIEW");
							Uri appUri=Uri.parse("market://details?id="+packageName);
							intent1.setData(appUri);
							try {
								startActivity(intent1);
							} catch (ActivityNotFoundException e) {//没有应用商店
								e.printStackTrace();
							}
						}else{
							try {
								PackageInfo packageInfo=packageManager.getPackageInfo(packageName,0);
								// The label is loaded from the installed package, not taken from
								// the bean, and is passed to HomeActivity with the package name.
								String label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
								startActivity(
									new Intent()
									.putExtra("packageName",appInfoBean.getPackageName())
									.putExtra("Name",label)
									.setClass(MainActivity.this,HomeActivity.class)
								);
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				}else{
					String appName=appInfoBean.getTitle();
					String url =appInfoBean.getUrl();
					// The URL is checked in order: ending in ".apk", then containing "loadtype",
					// and otherwise it is opened with ACTION_VIEW. A URL ending in ".apk" that
					// also contains "loadtype" takes the first branch.
					if(url.endsWith(".apk")){
						// The lookup uses the title; if a matching app is already installed it is
						// launched directly.
						ApplicationInfo applicationInfo=config.checkApplicationInfoByName(packageManager,appName);
						if(applicationInfo==null){
							// Only one DownloadService download runs at a time; the check compares
							// class names of running services.
							if(isServiceRunning(DownloadService.class.getName())){
								Toast.makeText(MainActivity.this,"另一个任务正在下载",Toast.LENGTH_SHORT).show();
							}else{
								// A cached file at Config.downloadPath + title + ".apk" skips the
								// download.
								if(checkApkIsExists(appName)){
									//如果APK已存在，则直接安装
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
										StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
										StrictMode.setVmPolicy(builder.build());
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setDataAndType(Uri.parse("file://"+Config.downloadPath+appName+".apk"), "application/vnd.android.package-archive");
										startActivity(intent);
									}else{
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setDataAndType(Uri.parse("file://"+Config.downloadPath+appName+".apk"), "application/vnd.android.package-archive");
										startActivity(intent);
									}
								}else{
									// With notifications off, Lollipop and later show the settings
									// prompt and do not download; older versions download anyway.
									if(NotificationsUtils.isNotificationEnabled(MainActivity.this)){
										// Static field set before the service starts, alongside
										// the same name passed as an extra.
										Config.downloadApkName=appName;
										Toast.makeText(MainActivity.this,"即将下载["+appName+"]",Toast.LENGTH_SHORT).show();
										Intent intent=new Intent(MainActivity.this,DownloadService.class);
										intent.putExtra("url",url);
										intent.putExtra("downloadApkName",appName);
										startService(intent);
									}else{
										if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
											notifyShow();
										}else{
											Config.downloadApkName=appName;
											Toast.makeText(MainActivity.this,"即将下载["+appName+"]",Toast.LENGTH_SHORT).show();
											Intent intent=new Intent(MainActivity.this,DownloadService.class);
											intent.putExtra("url",url);
											intent.putExtra("downloadApkName",appName);
											startService(intent);
										}
									}
								}
							}
						}else{
							Intent intent=packageManager.getLaunchIntentForPackage(applicationInfo.packageName);
							startActivity(intent);
						}
					}else if(url.contains("loadtype")){
						// Banner APKs are stored at the root of external storage as title +
						// ".apk".
						appBannerPath=Environment.getExternalStorageDirectory()+"/";
						appBannerPath+=appName+".apk";
						final File file=new File(appBannerPath);
						if(file.exists()){
							String packageName=getArchivePackageName(appBannerPath);
							// If the archive's package is already in VirtualCore, it launches at
							// once with no dialog.
							InstalledAppInfo installedAppInfo = VirtualCore.get().getInstalledAppInfo(packageName, 0);
							if(installedAppInfo!=null){
								LoadingActivity.launch(MainActivity.this,packageName,0);
							}else{
								// The dialog opens in its initializing state, and openApk installs
								// the existing file on a background thread.
								showAppDownload(appName);
								appalertDialog.setTitle("正在初始化");
								app_download_w.setVisibility(View.VISIBLE);
								numberProgressBar.setVisibility(View.GONE);
								openApk();
							}
						}else{
							// Progress for this download returns through AppDownload broadcasts
							// and drives the dialog shown here.
							showAppDownload(appName);
							Intent intent = new Intent();
							intent.setClass(MainActivity.this,AppBannerDownloadService.class);
							intent.putExtra("url",url);
							intent.putExtra("name",appName);
							intent.putExtra("path",appBannerPath);
							startService(intent);
						}
					}else{
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					}
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
				AppInfoBean appInfoBean=VApp.appInfoBeanList.get(position);
				if(appInfoBean.getAppType()==0){
					if(appInfoBean.getName()==null||appInfoBean.getName().equals("")){
						//如果名称为空，说明是添加应用图标
					}else{
						String appName=appInfoBean.getName();
						// Entries matching a fixed list of seven names cannot be removed; all
						// other type 0 entries go to the confirm dialog.
						if(!appName.equals("微信")&&!appName.equals("QQ")&&!appName.equals("陌陌")&&!appName.equals("微博")&&!appName.equals("支付宝")&&!appName.equals("淘宝")&&!appName.equals("王者荣耀")){//这些信息不可删除
							delete(appInfoBean);
						}else{
							Toast.makeText(MainActivity.this,"系统应用不可删除",Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(MainActivity.this,"推荐应用不可删除",Toast.LENGTH_SHORT).show();
				}
			}
		}));
		zalmedor_main_setting=(ImageView)findViewById(R.id.zalmedor_main_setting);
		zalmedor_main_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(MainActivity.this,SettingActivity.class));
			}
		});
	}

	/**
	 * Builds the banner sentence. For example, if one is 37, two is 82 and the minute draw gives
	 * 3, the text shows "37***82", "3" and the name of a random grid entry.
	 */
	void randomText(){
		if(random==null){
			random=new Random();
		}
		one=random.nextInt(90)+10;
		two=random.nextInt(90)+10;
		// The list must not be empty, because nextInt(0) throws IllegalArgumentException. An empty
		// name, such as the add tile, is replaced by a fixed default.
		appName=VApp.appInfoBeanList.get(random.nextInt(VApp.appInfoBeanList.size())).getName();
		if(appName==null||appName.equals("")){
			appName="微信";
		}
		text="用户 "+one+"***"+two+"在"+(random.nextInt(5)+1)+"分钟前制作了一个["+appName+"]分身";
	}

	public void goAnimation() {
		if(timer==null){
			timer=new Timer();
		}
		if(upAnim==null){
			// Slides the text up 150 px over one second and does not keep the end position, so the
			// view snaps back and onAnimationEnd swaps in the new text.
			upAnim = new TranslateAnimation(0,0,0,-150);
			upAnim.setFillAfter(false);
			upAnim.setDuration(1000);
			upAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					zalmedor_main_laba_text.setText(text);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
		}
		// The first tick comes one second after scheduling; run executes on the timer thread, so
		// it only posts to the handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(RANDOM_TEXT);
			}
		},1000,5000);//每5秒通过Handler在主线程更新一次滚动文字
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(packageManager==null){
			packageManager=getPackageManager();
		}
		// The set is rebuilt on each result, so it holds only the packages returned this time.
		packNameSets=new HashSet<>();
		if(resultCode==RESULT_OK&&data!=null){
			ArrayList<AppInfoLite> list=data.getParcelableArrayListExtra(VCommends.EXTRA_APP_INFO_LIST);
			// A null list leaves the set empty, but reloadAppinfo still runs with it.
			if(list!=null){
				for(AppInfoLite info:list){
					packNameSets.add(info.packageName);
				}
			}
			try {
				config.reloadAppinfo(packageManager,packNameSets);
				myGridViewAdapter.update(VApp.appInfoBeanList);
			}catch (Exception e){
				Log.e("zz","出错："+e.toString());
			}
		}
	}

	boolean checkApkIsExists(String appName){
		File file=new File(Config.downloadPath+appName+".apk");
		return file.exists();
	}

	public boolean isServiceRunning(String serviceName) {
		boolean isRunning = false;
		try {
			if (!"".equals(serviceName) && null != serviceName) {
				ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
				// Scans up to 500 running services for a matching class name. A null or empty
				// name, or any exception, gives false.
				List<ActivityManager.RunningServiceInfo> serviceList=activityManager.getRunningServices(500);
				for (int i = 0; i < serviceList.size(); i++) {
					if (serviceList.get(i).service.getClassName().equals(serviceName)) {
						isRunning = true;
					}
				}
			}
		} catch (Exception e) {
			isRunning = false;
		}
		return isRunning;
	}

	void delete(final AppInfoBean appInfoBean){
		AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.AlertDialog);
		builder.setTitle("提示");
		builder.setMessage("即将移除应用["+appInfoBean.getName()+"]？");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Removal is refused while VirtualCore still has this package installed.
				InstalledAppInfo installedAppInfo=VirtualCore.get().getInstalledAppInfo(appInfoBean.getPackageName(),0);
				if(installedAppInfo!=null){
					Toast.makeText(MainActivity.this,"请先删除此应用的分身",Toast.LENGTH_SHORT).show();
					return;
				}
				Set<String> packageNameSets=config.getSAVEAPPINFO();
				boolean success=packageNameSets.remove(appInfoBean.getPackageName());
				// Only when the package was in the saved set is it persisted, dropped from the
				// shared list, and the package names and grid refreshed.
				if(success){
					config.justSave(packageNameSets);
					VApp.appInfoBeanList.remove(appInfoBean);
					VApp.refreshPackNames();
					myGridViewAdapter.update(VApp.appInfoBeanList);
				}else{
					Toast.makeText(MainActivity.this,"无法删除",Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("取消",null);
		builder.show();
	}

	void notifyShow(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.AlertDialog);
		builder.setTitle("提示");
		builder.setMessage("此应用需要开启通知栏权限\n1.找到[通知与状态栏]\n2.点击[通知管理]\n3.找到["+getResources().getString(R.string.app_name)+"]\n4.点击允许通知");
		builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				openNotificationServiceSettings();
			}
		});
		builder.setNegativeButton("取消",null);
		builder.show();
	}

	@TargetApi(22)
	private void openNotificationServiceSettings() {
		try {
			// Opens the general settings screen, which is why the dialog lists steps for finding
			// the notification page.
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	void showAppDownload(String appName){
		View view=View.inflate(this, R.layout.appbanner_download,null);
		numberProgressBar=(NumberProgressBar) view.findViewById(R.id.app_download);
		app_download_w=(OWLoadingView) view.findViewById(R.id.app_download_w);
		// A new builder and dialog are made only after the dismiss listener has cleared
		// appdownloadad. While the dialog is still open, it is reused with the new view and title.
		if(appdownloadad==null){
			appdownloadad=new AlertDialog.Builder(this, R.style.AlertDialog);
			appalertDialog=appdownloadad.create();
		}
		appalertDialog.setTitle("正在开启["+appName+"]模块");
		appalertDialog.setView(view);
		appalertDialog.setCancelable(false);
		appalertDialog.show();
		appalertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				appdownloadad=null;
			}
		});
	}

	String getArchivePackageName(String appBannerPath){
		String packageName=null;
		// Returns null when the archive cannot be parsed. It relies on the packageManager field,
		// which onItemClick sets before it can get here.
		PackageInfo pi=packageManager.getPackageArchiveInfo(appBannerPath,PackageManager.GET_ACTIVITIES);
		if(pi!=null){
			packageName=pi.packageName;
		}
		return packageName;
	}

	void openApk(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs on a new thread, so it uses whatever appBannerPath holds at that
				// moment.
				final String packageName=getArchivePackageName(appBannerPath);
				InstalledAppInfo installedAppInfo = VirtualCore.get().getInstalledAppInfo(packageName, 0);
				if(installedAppInfo!=null){//判断是否已经安装了
					//请求主线成更新
					appalertDialog.dismiss();
					final Timer timer1=new Timer();
					// Cancelling both the task and the timer on its first run turns this repeating
					// schedule into a single delayed post one second later.
					timer1.schedule(new TimerTask() {
							@Override
							public void run() {//是一个新的线程，非主线程
								cancel();
								timer1.cancel();
								Message message=new Message();
								message.what=OPENAPK;
								message.obj=packageName;
								handler.sendMessage(message);
							}
						}, 1000, 1000);
				}else{//如果没有安装--开始安装
					// If the install fails, the dialog stays open and only the toast is shown.
					final InstallResult installResult = VirtualCore.get().installPackage(appBannerPath, 0);
					if(installResult.isSuccess){
						appalertDialog.dismiss();
						final Timer timer1=new Timer();
						timer1.schedule(new TimerTask() {
							@Override
							public void run() {//是一个新的线程，非主线程
								cancel();
								timer1.cancel();
								Message message=new Message();
								message.what=OPENAPK;
								message.obj=installResult.packageName;
								handler.sendMessage(message);
							}
						}, 1000, 1000);
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MainActivity.this,"抱歉，无法打开",Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping the timer halts the banner; onResume recreates it only when it is null.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(timer==null){
			goAnimation();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop has set timer to null, so this call makes a new timer. onResume then finds it
		// non-null and skips goAnimation, so only one timer runs.
		goAnimation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if(appDownload!=null){
			unregisterReceiver(appDownload);
		}
		// Ends the whole process once the activity is destroyed.
		System.exit(0);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Created on the main thread in onCreate, so handleMessage runs on the main looper for both
	 * timer and broadcast messages.
	 */
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case RANDOM_TEXT:
					randomText();
					zalmedor_main_laba_text.startAnimation(upAnim);
					break;
				case UPDATE_NOTIFY:
					break;
				case APPDOWNLOAD:
					bundle=msg.getData();
					int total=bundle.getInt("total");//下载的总进度，当达到100，表示下载完成，为-1表示下载失败
					// Branches on the progress value: -1 closes the dialog, 45 updates the bar to
					// 45, and 100 switches to the spinner.
					if(total<0){
						appalertDialog.dismiss();
					}else if(total>=100){
						appalertDialog.setTitle("正在初始化");
						app_download_w.setVisibility(View.VISIBLE);
						app_download_w.startAnim();
						numberProgressBar.setVisibility(View.GONE);
						final Timer timer1=new Timer();
						// Fires once after two seconds; openApk then starts its own thread for the
						// install.
						timer1.schedule(new TimerTask() {
							@Override
							public void run() {//是一个新的线程，非主线程
								cancel();
								timer1.cancel();
								openApk();
							}
						}, 2000, 1000);
					}else{
						numberProgressBar.setVisibility(View.VISIBLE);
						numberProgressBar.setProgress(total);
						app_download_w.setVisibility(View.GONE);

					}
					break;
				case OPENAPK:
					// obj carries the package name set by openApk.
					LoadingActivity.launch(MainActivity.this,msg.obj.toString(),0);
					break;
			}
		}
	}

	class AppDownload extends BroadcastReceiver {
		Bundle bundle;

		@Override
		public void onReceive(Context context, Intent intent) {
			Message message=new Message();
			message.what=APPDOWNLOAD;
			String apkPath= intent.getStringExtra("path");//下载的APK路径
			// The total extra arrives as a string; a missing or non-numeric value makes parseInt
			// throw NumberFormatException.
			int total=Integer.parseInt(intent.getStringExtra("total"));//已发送过来的下载进度百分比
			bundle=new Bundle();
			bundle.putInt("total",total);//先将数据放入到bundle里面
			bundle.putString("path",apkPath);
			message.setData(bundle);//将Bundle数据放入到Message里
			handler.sendMessage(message);
		}
	}
}
