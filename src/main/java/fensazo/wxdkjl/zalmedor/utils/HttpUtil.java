/*
 * Talks to a backend over HTTP for payment settings, a first-purchase-free flag, a device report,
 * update checks and promoted-app banners, and runs the in-app update download. Each request starts
 * on a new thread through OkHttpUtils, and most responses are wrapped in a Message whose what code
 * selects a branch of the shared MyHandler. That branch parses the body and writes into static
 * VApp fields or drives dialogs. Signed requests send a timestamp together with stringToMD5 of
 * Sign plus that same timestamp. The update flow runs check_update, then GET_VERSION, then
 * showUpdateDialog, then DownloadReceiver and UPDATE_PROGRESS, and on the launcher screen ends
 * with GO_MAIN and GO_MAIN_NOW.
 */
package fensazo.wxdkjl.zalmedor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import fensazo.wxdkjl.R;
import fensazo.wxdkjl.VApp;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class HttpUtil {

    /**
     * Message.what codes that MyHandler switches on. Each request callback or broadcast posts one
     * of these.
     */
    public final int PAY_SETTING = 1;
    public final int ONE_FREE = 2;
    public final int GET_VERSION = 3;
    public final int UPDATE_PROGRESS = 4;
    public final int GET_BANNER = 5;
    public final int GO_MAIN = 6;
    public final int GO_MAIN_NOW = 7;
    public final int GET_ORDER = 8;
    public final int GET_APP_BANNER = 9;
    /**
     * Values for activityType. Launcher mode moves on to GO_MAIN after update outcomes, while
     * setting mode shows a Toast instead.
     */
    public int LauncherActivityType =1;
    public int SettingActivityType =2;
    /**
     * Starts in launcher mode until check_update overwrites it.
     */
    int activityType = LauncherActivityType;
    static final String HttpBase = "http://app.backend.example";
    public static String PID = "102";
    /**
     * Prefix that is concatenated with the request timestamp and hashed by stringToMD5 to form the
     * sign parameter.
     */
    public static String Sign = "uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp=";
    /**
     * These URLs are computed once at class initialisation, so HttpUpdate and HyperLink_About keep
     * the PID value present at that moment even if PID is reassigned later.
     */
    public static final String HttpMain = HttpBase + "/multiopen/api/";
    public static final String PaySetting = HttpMain + "PayConfig.aspx";
    public static final String HttpUpdate = HttpMain + "version.aspx?t=android&pid=" + PID;
    public static final String HttpMake = HttpMain + "AppMake.aspx";
    public static final String HttpReport = HttpMain + "ClientReport.aspx";
    public static final String HttpOrder = HttpMain + "Order.aspx";
    public static final String HttpOrderCheck = HttpMain + "OrderQuery.aspx";
    public static final String HttpSms = HttpMain + "ShortUrl.aspx";
    public static final String HttpBanner = HttpMain + "TjList.aspx";

    /**
     * Notify endpoints for the two payment channels, on a different host from HttpBase.
     */
    public static final String HttpAliPay = "http://config.backend-two.example/multiopen/pay/alipay/notify.aspx";
    public static final String HttpWxPay = "http://config.backend-two.example/multiopen/pay/wxpay/notify.aspx";
    //是否首冲免费
    public static final String HttpIsOnePay = "http://config.backend-two.example/multiopen/config/vivo_order_config.xml";
    //网页链接
    public static final String HyperLink = HttpBase + "/multiopen/h5/";
    //填写会员地址
    public static final String HyperLink_Register = HyperLink + "Register.aspx?fr=android_app&client_id=";
    /**
     * Registration page keyed by an aid query value instead of client_id.
     */
    public static final String HyperLink_Aid = HyperLink + "Register.aspx?aid=";
    //代理登录地址
    public static final String HyperLink_P_Login = HyperLink + "AgentCommisionMain.aspx?fr=android_app&client_id=";
    //联系我们
    public static final String HyperLink_About = HyperLink + "AboutUs.aspx?pid=" + PID + "&v=";
    //帮助界面
    public static final String HyperLink_Problem = HyperLink + "Help2.aspx";
    //保存二维码界面
    public static final String HyperLink_Save = HyperLink + "DownloadQrCode.aspx?pid=" + "7";
    //二维码界面
    public static final String HyperLink_QrCode = HyperLink + "UserQrCode.aspx?fr=android_app&uid=";
    //代理主界面
    public static final String HyperLink_Main = HyperLink + "AgentCommission.aspx?fr=android_app&client_id=";
    /**
     * Used for Toasts, dialogs, receiver registration, services and ClientInfo. check_update
     * replaces it on the shared instance.
     */
    private Context mContext;
    /**
     * Shared instance created lazily by getHttpUtil.
     */
    private static HttpUtil httpUtil;

    /**
     * Hashes the UTF-8 bytes of str and returns the 16-byte digest as 32 upper-case hex
     * characters. Returns null if the algorithm or encoding is unavailable, and that null then
     * goes out as the sign parameter.
     */
    public static String stringToMD5(String str) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        // Two hex digits per digest byte.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Integer.toHexString drops leading zeros, so values below 0x10 are padded. Byte 0x0A
            // gives "0" + "a" and then "0A". Byte -1 is masked to 255, which gives "ff" and then
            // "FF".
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString().toUpperCase();
    }

    /**
     * Returns the current local time as a 14-digit yyyyMMddHHmmss string on a 24-hour clock. A new
     * formatter is made on each call because SimpleDateFormat is not thread-safe and callers run
     * on separate worker threads.
     */
    public static String getnewtime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /**
     * Posts timestamp, sign and pid to PaySetting and hands the body to the PAY_SETTING branch. On
     * failure it only logs, so the VApp payment fields keep their earlier values.
     */
    public void getPaySetting() {
        new Thread() {
            public void run() {
                super.run();
                String timestamp = getnewtime();
                // The sign must be built from the same timestamp string that is sent, so
                // getnewtime is called only once per request.
                String sign = stringToMD5(Sign + timestamp);
                OkHttpUtils
                        .post()//
                        .url(PaySetting)
                        .addParams("timestamp", timestamp)
                        .addParams("sign", sign)
                        .addParams("pid", PID)
                        .build()//
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("zz", "获取支付配置出错：" + e.toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Queues the message onto the looper the handler was built on, so
                                // parsing and VApp writes happen there and not on the network
                                // thread.
                                Message msg = new Message();
                                msg.what = PAY_SETTING;
                                msg.obj = response;
                                handler.sendMessage(msg);

                            }
                        });
            }
        }.start();
    }

    /**
     * Fetches the XML config with an unsigned GET and passes it to the ONE_FREE branch. On error
     * it only logs, and VApp.isOnePay stays unchanged.
     */
    public void getIsOnePay() {
        new Thread() {
            public void run() {
                super.run();
                try {
                    OkHttpUtils
                            .get()//
                            .url(HttpIsOnePay)
                            .build()//
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.e("zz", "获取[第一个是否免费]出错：" + e.toString());
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Message msg = new Message();
                                    // The first character of the body is dropped before the text
                                    // reaches the XML parser.
                                    msg.obj = response.substring(1);
                                    msg.what = ONE_FREE;
                                    handler.sendMessage(msg);
                                }
                            });
                } catch (Exception e) {

                }
            }
        }.start();
    }

    /**
     * Synchronized lazy singleton. The Context passed on later calls is ignored once the instance
     * exists.
     */
    public static synchronized HttpUtil getHttpUtil(Context mContext) {
        if (httpUtil == null) {
            httpUtil = new HttpUtil(mContext);
        }
        return httpUtil;
    }

    /**
     * MyHandler is created without an explicit Looper, so it binds to the looper of the
     * constructing thread. That thread must have one, or the Handler constructor throws.
     */
    public HttpUtil(Context mContext) {
        this.mContext = mContext;
        if (handler == null) {
            handler = new MyHandler();
        }
    }

    /**
     * Collects device details through ClientInfo on a worker thread and posts them with a signed
     * timestamp to HttpReport. The response is only logged, and no handler message is sent.
     */
    public void client_report() {
        new Thread() {

            public void run() {
                super.run();
                ClientInfo clientInfo = new ClientInfo(mContext);
                String timestamp = getnewtime();
                String sign = stringToMD5(Sign + timestamp);
                Map<String, String> params = new HashMap<>();
                params.put("timestamp", timestamp);
                params.put("sign", sign);
                // The same device id is sent under two keys, client_id and DeviceId.
                params.put("client_id", clientInfo.getDeviceId());
                params.put("DeviceId", clientInfo.getDeviceId());
                params.put("BRAND", clientInfo.getBRAND());
                params.put("DEVICE", clientInfo.getDEVICE());
                params.put("MODEL", clientInfo.getMODEL());
                params.put("PRODUCT", clientInfo.getPRODUCT());
                params.put("CODENAME", clientInfo.getCODENAME());
                params.put("SDK", clientInfo.getSDK());
                params.put("SDK_INT", clientInfo.getSDK_INT());
                // The params map holds only Strings, so the pixel sizes are turned into text by
                // appending them to an empty string.
                params.put("WidthPixels", clientInfo.getWidthPixels() + "");
                params.put("HeightPixels", clientInfo.getHeightPixels() + "");
                params.put("VersionCode", clientInfo.getVersionCode());
                params.put("VersionName", clientInfo.getVersionName());
                params.put("NetworkType", clientInfo.getNetworkType());
                params.put("SimOperator", clientInfo.getSimOperator());
                params.put("SimOperatorName", clientInfo.getSimOperatorName());
                params.put("pid", PID);
                OkHttpUtils
                        .post()//
                        .url(HttpReport)
                        .params(params)
                        .build()//
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("zz", "客户端汇报出错：" + e.toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("zz", "客户端汇报成功：" + response);
                            }
                        });
            }
        }.start();
    }


    //软件更新
    public void check_update(int activityType, Context mContext) {
        // Overwrites the shared instance's Context and mode before the request. The GET_VERSION
        // branch reads both later, so they decide where dialogs appear and whether outcomes go to
        // GO_MAIN or to a Toast.
        this.mContext = mContext;
        this.activityType = activityType;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The update request is posted with no timestamp or sign parameters.
                OkHttpUtils
                        .post()//
                        .url(HttpUpdate)
                        .build()//
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("zz", "检查更新出错：" + e.toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Message message = new Message();
                                message.what = GET_VERSION;
                                message.obj = response;
                                // Calls handleMessage directly instead of queueing, so the
                                // GET_VERSION branch runs synchronously inside this callback.
                                handler.handleMessage(message);
                            }
                        });
            }
        }).start();
    }

    //获取推广app
    public void getAppBanner() {
        // Posts a signed request for promoted apps in the category set by the App_Category_id
        // string resource, and hands the body to the GET_APP_BANNER branch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String timestamp = getnewtime();
                String sign = stringToMD5(Sign + timestamp);
                String category_id = mContext.getString(R.string.App_Category_id);
                Map<String, String> params = new HashMap<>();
                params.put("timestamp", timestamp);
                params.put("sign", sign);
                params.put("category_id", category_id);

                OkHttpUtils
                        .post()//
                        .url(HttpBanner)
                        .params(params)
                        .build()//
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("zz", "获取推荐App广告失败：" + e.toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Message message = new Message();
                                message.obj = response;
                                message.what = GET_APP_BANNER;
                                handler.sendMessage(message);
                            }
                        });
            }
        }).

                start();
    }

    /**
     * The single handler that every request callback and the download receiver post to.
     */
    MyHandler handler;

    /**
     * Parses each response by its what code. All parsing failures are swallowed or turned into
     * GO_MAIN or a Toast, so no exception leaves handleMessage through the JSON and XML paths.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reads the "alipay" and "wxpay" keys in that order. If only wxpay is missing,
                // aliPay is already updated and wxPay keeps its old value.
                case PAY_SETTING:
                    try {
                        JSONObject job = new JSONObject(msg.obj.toString());
                        VApp.aliPay = job.getString("alipay");
                        VApp.wxPay = job.getString("wxpay");
                    } catch (Exception e) {
                    }
                    break;
                // Walks the XML. Each pid tag sets the current pid, and version, flag1 and flag2
                // are taken only while that pid equals PID. The installed version code is then
                // compared. Take version 5: an installed 4 gets flag1, an installed 5 gets flag2,
                // and an installed 6 leaves VApp.isOnePay unchanged. With no matching pid, version
                // stays 0, so any installed code above 0 leaves the flag unchanged.
                case ONE_FREE:
                    try {
                        XmlPullParser pullParser = Xml.newPullParser();
                        pullParser.setInput(new StringReader(msg.obj.toString()));
                        String pid = null;
                        int version = 0;
                        int flag1 = 1;
                        int flag2 = 1;
                        int type = pullParser.getEventType();
                        while (type != XmlPullParser.END_DOCUMENT) {
                            switch (type) {
                                case XmlPullParser.START_TAG:
                                    // A version or flag tag that comes before any pid tag makes
                                    // pid.equals throw. The catch swallows this, so nothing from
                                    // that document is applied.
                                    if (pullParser.getName().equals("pid")) {
                                        // nextText leaves the parser on the matching pid end tag.
                                        // Its name is still "pid", so the later checks in this
                                        // pass do not match, and next() moves past it.
                                        pid = pullParser.nextText();
                                    }
                                    if (pullParser.getName().equals("version") && pid.equals(PID)) {
                                        version = Integer.parseInt(pullParser.nextText());
                                        Log.e("zz", "version:" + version);
                                    }
                                    if (pullParser.getName().equals("flag1") && pid.equals(PID)) {
                                        flag1 = Integer.parseInt(pullParser.nextText());
                                        Log.e("zz", "flag1:" + flag1);
                                    }
                                    if (pullParser.getName().equals("flag2") && pid.equals(PID)) {
                                        flag2 = Integer.parseInt(pullParser.nextText());
                                        Log.e("zz", "flag2:" + flag2);
                                    }
                                    break;
                            }
                            type = pullParser.next();
                        }
                        // The installed version code comes from ClientInfo and must parse as an
                        // int, or the whole result is dropped.
                        int mVersion = Integer.parseInt((new ClientInfo(mContext)).getVersionCode());
                        if (mVersion < version) {
                            VApp.isOnePay = flag1;
                        } else if (mVersion == version) {
                            VApp.isOnePay = flag2;
                        }
                    } catch (Exception e) {
                    }
                    break;
                // A result_code of "000" counts as success. The dialog is shown only when
                // versionshow is non-null and the installed code is lower than the remote code.
                // For example, installed 10 with remote "12" opens the dialog, while remote "10"
                // falls to GO_MAIN or the "already latest" Toast. On the launcher, every other
                // outcome, including parse errors, still goes on to GO_MAIN.
                case GET_VERSION:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getString("result_code").equals("000")) {
                            update = ToJson.jsonToUpdate(msg.obj.toString());
                            if (update.getVersionshow() != null &&
                                    Integer.parseInt((new ClientInfo(mContext)).getVersionCode()) < Integer.parseInt(update.getVersioncode())) {
                                showUpdateDialog(update.getDownloadurl(), update.getContent());
                            } else {
                                if(activityType==LauncherActivityType) {
                                    handler.sendEmptyMessage(GO_MAIN);
                                }else {
                                    Toast.makeText(mContext, "当前已是最新版", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if(activityType==LauncherActivityType) {
                                handler.sendEmptyMessage(GO_MAIN);
                            }else {
                                Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        if(activityType==LauncherActivityType) {
                            handler.sendEmptyMessage(GO_MAIN);
                        }else {
                            Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // The intent comes from DownloadReceiver with "path" and "total" as strings. total
                // is parsed as a double and truncated, so "57.8" becomes 57. This branch uses the
                // dialog views created by the update button in showUpdateDialog, so that must have
                // run first.
                case UPDATE_PROGRESS:
                    Intent intent = (Intent) msg.obj;
                    String path = intent.getStringExtra("path");
                    int total = (int) Double.parseDouble(intent.getStringExtra("total"));
                    // A negative total closes the progress dialog, unregisters the receiver and
                    // continues to the main screen.
                    if (total < 0) {//下载失败
                        download_ad.dismiss();
                        mContext.unregisterReceiver(downloadReceiver);
                        downloadReceiver = null;
                        handler.sendEmptyMessage(GO_MAIN);
                        break;
                    }
                    // total is treated as a percentage out of 100.
                    download_skb.setMax(100);
                    download_skb.setProgress(total);
                    download_total.setText(total + "/100");
                    // In launcher mode the non-cancelable dialog stays on screen after completion,
                    // and only setting mode dismisses it. The service is stopped before the
                    // installer is launched.
                    if (total >= 100) {
                        if(activityType==SettingActivityType) {
                            download_ad.dismiss();
                        }
                        Toast.makeText(mContext, "下载完成，请安装", Toast.LENGTH_SHORT).show();
                        mContext.stopService(new Intent().setClass(mContext, UpdateService.class));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            /**
                             * 在Android N中，应用间共享文件时，不能在应用间暴露 file:/// 类型的Uri，否则会出现
                             * FileUriExposedException 异常，会导致文件共享失败
                             */
                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());
                            // Same installer intent as the older-SDK branch. The only difference
                            // is the policy reset above.
                            Intent intent2 = new Intent(Intent.ACTION_VIEW);
                            intent2.setDataAndType(Uri.parse("file://" + path),
                                    "application/vnd.android.package-archive");
                            mContext.startActivity(intent2);
                        } else {
                            Intent intent2 = new Intent(Intent.ACTION_VIEW);
                            intent2.setDataAndType(Uri.parse("file://" + path),
                                    "application/vnd.android.package-archive");
                            mContext.startActivity(intent2);
                        }
                        // Guarded because unregistering a receiver that is not registered throws
                        // IllegalArgumentException. Nulling the field marks it as gone for
                        // GO_MAIN_NOW.
                        if (downloadReceiver != null) {
                            mContext.unregisterReceiver(downloadReceiver);
                            downloadReceiver = null;
                        }
                    }
                    break;
                // Launcher mode only. The task cancels itself and its Timer on the first run, so
                // it fires once after 500 ms, and the period never comes into play. Posting from
                // the Timer thread brings GO_MAIN_NOW back onto the handler's looper.
                case GO_MAIN:
                    if(activityType==LauncherActivityType) {
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                cancel();
                                timer.cancel();
                                handler.sendEmptyMessage(GO_MAIN_NOW);
                            }
                        }, 500, 500);
                    }
                    break;
                // Releases the download receiver if it is still registered, then broadcasts the
                // action named by the splash_brodcast string resource.
                case GO_MAIN_NOW:
                    if (downloadReceiver != null) {
                        mContext.unregisterReceiver(downloadReceiver);
                        downloadReceiver = null;
                    }
                    mContext.sendBroadcast(new Intent().setAction(mContext.getResources().getString(R.string.splash_brodcast)));
                    break;
                // On result_code "000", each array element becomes an AppInfoBean with type 1,
                // empty name and package, and its image, title and url. It is added only when the
                // list does not already contain it by AppInfoBean's equals. An exception part way
                // through keeps the beans already added.
                case GET_APP_BANNER:
                    try {
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        if (jo.getString("result_code").equals("000")) {
                            JSONArray jsonArray = jo.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                AppInfoBean appInfoBean = new AppInfoBean();
                                appInfoBean.setName("");
                                appInfoBean.setPackageName("");
                                appInfoBean.setAppType(1);
                                appInfoBean.setBig_image(jsonObject.get("big_image").toString());
                                appInfoBean.setTitle(jsonObject.get("title").toString());
                                appInfoBean.setUrl(jsonObject.get("url").toString());

                                if (!VApp.appInfoBeanList.contains(appInfoBean)) {
                                    VApp.appInfoBeanList.add(appInfoBean);
                                }
                            }
                            // Removes addAppInfoBean and appends it again, so after every
                            // successful parse it sits last in the list, whatever order earlier
                            // calls left.
                            if (VApp.appInfoBeanList.contains(VApp.addAppInfoBean)) {
                                VApp.appInfoBeanList.remove(VApp.appInfoBeanList.indexOf(VApp.addAppInfoBean));
                            }
                            VApp.appInfoBeanList.add(VApp.addAppInfoBean);
                        }

                    } catch (Exception e) {

                    }
                    break;
            }
        }
    }

    /**
     * Created by the update button in showUpdateDialog and driven by UPDATE_PROGRESS.
     */
    AlertDialog download_ad;
    SeekBar download_skb;
    TextView download_total;
    /**
     * Holds the most recently parsed update response.
     */
    private Update update;

    /**
     * Builds the update prompt on mContext. "更新" starts the download, and "稍后更新" posts GO_MAIN, so
     * on the launcher both buttons lead on.
     */
    void showUpdateDialog(final String url, String content) {
        AlertDialog.Builder ad = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        ad.setTitle("更新提示");
        ad.setMessage(content);
        ad.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //下载
                downloadReceiver = new DownloadReceiver();
                // Only broadcasts with this exact action reach the receiver. It is registered
                // before the service starts so that no early progress broadcast is missed.
                IntentFilter filter = new IntentFilter();
                filter.addAction("DolowingPro");
                mContext.registerReceiver(downloadReceiver, filter);
                View view = View.inflate(mContext, R.layout.download_layout, null);
                download_skb = (SeekBar) view.findViewById(R.id.download_skb);
                download_total = (TextView) view.findViewById(R.id.download_total);
                // Not cancelable, so the user cannot dismiss it. It is closed by the failure path
                // or, in setting mode, by completion in UPDATE_PROGRESS.
                download_ad = new AlertDialog.Builder(mContext, R.style.AlertDialog)
                        .setTitle("正在下载")
                        .setView(view)
                        .setCancelable(false)
                        .create();
                download_ad.show();
                // The download URL is passed to UpdateService as the "url" extra.
                Intent intent = new Intent(mContext, UpdateService.class);
                intent.putExtra("url", url);
                mContext.startService(intent);
            }
        });
        ad.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                handler.sendEmptyMessage(GO_MAIN);
            }
        });
        ad.show();
    }

    /**
     * Non-null while registered. Every unregister site sets it back to null so that it is not
     * unregistered twice.
     */
    DownloadReceiver downloadReceiver;

    /**
     * Forwards each progress broadcast, intent and all, as an UPDATE_PROGRESS message, so progress
     * handling happens in MyHandler.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message message = new Message();
            message.obj = intent;
            message.what = UPDATE_PROGRESS;
            handler.sendMessage(message);
        }
    }
}
