/*
 * Wraps two SharedPreferences files behind a lazily created shared instance. The Appinfos file
 * keeps one string set of package names: setSAVEAPPINFO merges into it, and justSave replaces it.
 * reloadAppinfo turns package names into app entries in the application's list and then records
 * those names. The FirstWx file keeps a first-launch flag, a stored next-day date and a free flag.
 * A separate method finds an installed app by its display label.
 */
package fensazo.wxdkjl.zalmedor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import fensazo.wxdkjl.VApp;

public class Config {

    public static String downloadPath = Environment.getExternalStorageDirectory() + "/";

    public static String downloadApkName = "";
    public static boolean isDownLoad = false;

    private static Config config;
    private Context mContext;

    private static String FIRSTWX = "FIRSTWX";
    private static String FREEDAY = "FREEDAY";
    private static String FREE = "FREE";

    private SharedPreferences sharedPreferences;
    private SharedPreferences firstWxPreferences;


    public static String SAVEAPPINFO = "SAVEAPPINFO";


    /**
     * Synchronized so that concurrent first calls create only one instance. The first caller's
     * context is kept from then on, and contexts passed later are ignored.
     */
    public static synchronized Config getConfig(Context context) {
        if (config == null) {
            config = new Config(context);
        }
        return config;
    }

    public Config(Context context) {

        mContext = context;

        sharedPreferences = context.getSharedPreferences("Appinfos", Context.MODE_PRIVATE);

        firstWxPreferences = context.getSharedPreferences("FirstWx", Context.MODE_PRIVATE);

    }


    /**
     * Merges the given names into the stored ones, then writes a new copy. clear() also erases any
     * other keys in the Appinfos file. Example: stored {a} plus given {b, a} is saved as {a, b}.
     */
    public void setSAVEAPPINFO(Set<String> packName) {

        Set<String> olds = getSAVEAPPINFO();
        for (String newpn : packName) {
            olds.add(newpn);
        }
        Set<String> news = new HashSet<>(olds);
        sharedPreferences.edit().clear().putStringSet(SAVEAPPINFO, news).apply();
    }

    /**
     * Replaces the stored set with exactly the given names, dropping any earlier ones.
     */
    public void justSave(Set<String> packName) {

        Set<String> news = new HashSet<>(packName);
        sharedPreferences.edit().clear().putStringSet(SAVEAPPINFO, news).apply();
    }


    public Set<String> getSAVEAPPINFO() {

        // Returns an empty set when nothing has been saved yet.
        return sharedPreferences.getStringSet(SAVEAPPINFO, new HashSet<String>());

    }


    /**
     * For each name, it loads the label, package name, APK path and icon into a new entry and
     * appends it to the shared list. It then merges the names into storage and refreshes the
     * application's name list. The first failing lookup, such as a package no longer installed,
     * jumps to the log. Entries added before that failure stay in the list, and the set is not
     * saved.
     */
    public void reloadAppinfo(PackageManager packageManager, Set<String> packNameSets) {

        try {

            if (packNameSets != null && packNameSets.size() > 0) {
                for (String packName : packNameSets) {
                    PackageInfo packageInfo = packageManager.getPackageInfo(packName, 0);
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    AppInfoBean applicationInfoBean = new AppInfoBean();
                    applicationInfoBean.setName(applicationInfo.loadLabel(packageManager).toString());
                    applicationInfoBean.setPackageName(applicationInfo.packageName);
                    applicationInfoBean.setPackResource(applicationInfo.sourceDir);
                    applicationInfoBean.setIcon(applicationInfo.loadIcon(packageManager));
                    VApp.appInfoBeanList.add(applicationInfoBean);
                }
            }
            config.setSAVEAPPINFO(packNameSets);
            VApp.reLoadPackName();

        } catch (Exception e) {

            Log.e("zz", "添加出错：" + e.toString());
        }

    }


    /**
     * 第一次启动微信
     */
    public void setFIRSTWX() {
        SharedPreferences.Editor editor = firstWxPreferences.edit();
        editor.putBoolean(FIRSTWX, false).apply();
    }

    public Boolean getFIRSTWX() {

        // Reads true until setFIRSTWX has run once.
        return firstWxPreferences.getBoolean(FIRSTWX, true);

    }

    /**
     * 记录免费创建的日期（次日）
     */

    public void setFREEDAY() {
        // Stores the day after the call, formatted as year-month-day in the default time zone.
        // getFREEDAY returns null until this has run.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        String free = simpleDateFormat.format(calendar.getTime());
        firstWxPreferences.edit().putString(FREEDAY, free).apply();
    }

    public String getFREEDAY() {

        return firstWxPreferences.getString(FREEDAY, null);
    }

    /**
     * 是否免费创建
     */

    public void setFREE(boolean free) {
        firstWxPreferences.edit().putBoolean(FREE, free).apply();
    }

    public boolean getFREE() {
        // Reads false until setFREE(true) has been called.
        return firstWxPreferences.getBoolean(FREE, false);
    }


    List<PackageInfo> packageInfoList;

    /**
     * Loads all installed packages, keeps them in packageInfoList, and returns the application
     * info of the first one whose label exactly equals appName, or null if none match. When labels
     * are duplicated, the earliest package in the platform's list wins.
     */
    public ApplicationInfo checkApplicationInfoByName(PackageManager packageManager, String appName) {

        packageInfoList = packageManager.getInstalledPackages(0);
        ApplicationInfo ai = null;
        for (PackageInfo packageInfo : packageInfoList) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            String name = applicationInfo.loadLabel(packageManager).toString();
            if (name.equals(appName)) {
                ai = applicationInfo;
                break;
            }
        }
        return ai;
    }


}
