/*
 * Starts the VirtualCore engine and builds the home screen's icon list when the process starts.
 * The list holds the fixed default apps, then an add icon, and is then handed with the package
 * manager and saved info to Config.reloadAppinfo. Static fields share this list, the add icon and
 * the set of listed package names with activities. reLoadPackName and refreshPackNames keep
 * packNames in step after entries are added or removed.
 */
package fensazo.wxdkjl;

import android.app.Application;
import android.content.pm.PackageManager;

import com.lody.virtual.client.core.VirtualCore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import fensazo.wxdkjl.delegate.MyTaskDescriptionDelegate;
import fensazo.wxdkjl.zalmedor.utils.AppInfoBean;
import fensazo.wxdkjl.zalmedor.utils.Config;

public class VApp extends Application {

    public static List<AppInfoBean> appInfoBeanList = new ArrayList<>();
    public static AppInfoBean addAppInfoBean;
    //首页已有应用的包名，添加应用时不再列出
    public static Set<String> packNames = new HashSet<>();
    public static String aliPay = "0";
    public static String wxPay = "0";
    /**
     * HomeActivity.newClone reads this: 1 sends every new clone through payment, and any other
     * value allows one free clone.
     */
    public static int isOnePay = 1;
    public static boolean isTest = false;

    /**
     * Name and package pairs; DEFAULT_ICONS must keep the same order and length, because
     * loadAppInfo indexes both arrays with the same i.
     */
    private static final String[][] DEFAULT_APPS = {
            {"微信", "com.tencent.mm"}, {"QQ", "com.tencent.mobileqq"}, {"陌陌", "com.immomo.momo"},
            {"微博", "com.sina.weibo"}, {"支付宝", "com.eg.android.AlipayGphone"},
            {"淘宝", "com.taobao.taobao"}, {"王者荣耀", "com.tencent.tmgp.sgame"}};
    private static final int[] DEFAULT_ICONS = {R.mipmap.item_icon_weixin, R.mipmap.app_qq, R.mipmap.app_momo,
            R.mipmap.app_weibo, R.mipmap.app_alipay, R.mipmap.app_taobao, R.mipmap.app_wzry};

    @Override
    public void onCreate() {
        super.onCreate();
        // Startup runs before any other VirtualCore call in the app, and the task description
        // delegate is set right after it.
        VirtualCore.get().startup(this);
        VirtualCore.get().setTaskDescriptionDelegate(new MyTaskDescriptionDelegate());
        loadAppInfo();
    }

    void loadAppInfo() {
        PackageManager packageManager = getPackageManager();
        appInfoBeanList = new ArrayList<>();
        for (int i = 0; i < DEFAULT_APPS.length; i++) {
            AppInfoBean appInfoBean = new AppInfoBean();
            appInfoBean.setName(DEFAULT_APPS[i][0]);
            appInfoBean.setPackageName(DEFAULT_APPS[i][1]);
            try {
                // The device's own icon for the app is preferred; if the package is not installed,
                // the bundled icon at the same index is used.
                appInfoBean.setIcon(packageManager.getApplicationIcon(DEFAULT_APPS[i][1]));
            } catch (PackageManager.NameNotFoundException e) {
                appInfoBean.setIcon(getResources().getDrawable(DEFAULT_ICONS[i]));
            }
            appInfoBeanList.add(appInfoBean);
        }
        addAppInfoBean = new AppInfoBean();
        // The add icon has an empty name and no package name, so refreshPackNames leaves it out of
        // packNames.
        addAppInfoBean.setName("");
        addAppInfoBean.setIcon(getResources().getDrawable(R.mipmap.app_add));
        appInfoBeanList.add(addAppInfoBean);
        Config config = Config.getConfig(this);
        config.reloadAppinfo(packageManager, config.getSAVEAPPINFO());
    }

    /**
     * 添加应用后：添加图标移到最后，刷新包名
     */
    public static void reLoadPackName() {
        // Removing and re-adding moves the add icon to the end; remove uses AppInfoBean.equals, so
        // the first equal entry is the one taken out.
        appInfoBeanList.remove(addAppInfoBean);
        appInfoBeanList.add(addAppInfoBean);
        refreshPackNames();
    }

    /**
     * 删除应用后：刷新包名
     */
    public static void refreshPackNames() {
        Set<String> names = new HashSet<>();
        for (AppInfoBean appInfoBean : appInfoBeanList) {
            if (appInfoBean.getPackageName() != null && !appInfoBean.getPackageName().equals("")) {
                names.add(appInfoBean.getPackageName());
            }
        }
        // A new set replaces the old one instead of being cleared in place, so a reader holding
        // the old set never sees it half rebuilt.
        packNames = names;
    }
}
