/*
 * Stand-in for the virtual-space engine com.lody.virtual: the engine is not served and is not
 * rebuilt here. A plain in-memory space with no sandbox: it remembers which packages were
 * installed into it and, per user (VUserManager), which of them each user holds. Launching an
 * app for a user makes that user current, passes the app's task description through the
 * registered TaskDescriptionDelegate, as the engine does for a clone's task, and starts the
 * launcher activity (the first activity) of the archive that was installed into the space.
 */
package com.lody.virtual.client.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lody.virtual.client.hook.delegate.TaskDescriptionDelegate;
import com.lody.virtual.os.VUserManager;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VirtualCore {
    private static final VirtualCore INSTANCE = new VirtualCore();
    private final Map<String, InstalledAppInfo> apps = new HashMap<>();
    private final Map<String, Set<Integer>> users = new HashMap<>();
    private final Map<String, ActivityManager.TaskDescription> tasks = new HashMap<>();
    private Context context;
    private TaskDescriptionDelegate taskDescriptionDelegate;

    public static VirtualCore get() {
        return INSTANCE;
    }

    public void startup(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public void setTaskDescriptionDelegate(TaskDescriptionDelegate delegate) {
        taskDescriptionDelegate = delegate;
    }

    /** Installs the archive into the space, for user 0. */
    public synchronized InstallResult installPackage(String apkPath, int flags) {
        InstallResult result = new InstallResult();
        PackageInfo info = apkPath == null ? null
                : context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info == null) {
            result.error = "无法解析安装包: " + apkPath;
            return result;
        }
        result.packageName = info.packageName;
        apps.put(info.packageName, new InstalledAppInfo(info.packageName, apkPath));
        installPackageAsUser(0, info.packageName);
        result.isSuccess = true;
        return result;
    }

    /** Adds a package that is already in the space for another user. */
    public synchronized boolean installPackageAsUser(int userId, String packageName) {
        if (!apps.containsKey(packageName)) {
            return false;
        }
        if (!users.containsKey(packageName)) {
            users.put(packageName, new HashSet<Integer>());
        }
        return users.get(packageName).add(userId);
    }

    public synchronized InstalledAppInfo getInstalledAppInfo(String packageName, int flags) {
        return apps.get(packageName);
    }

    public synchronized boolean isAppInstalledAsUser(int userId, String packageName) {
        return users.containsKey(packageName) && users.get(packageName).contains(userId);
    }

    public synchronized int[] getPackageInstalledUsers(String packageName) {
        Set<Integer> set = users.containsKey(packageName) ? users.get(packageName) : new HashSet<Integer>();
        int[] ids = new int[set.size()];
        int i = 0;
        for (int id : new java.util.TreeSet<>(set)) {
            ids[i++] = id;
        }
        return ids;
    }

    /** Launches the app of the space for that user from the archive installed into the space; false when that user does not hold it. */
    public boolean launchApp(int userId, String packageName) {
        if (!isAppInstalledAsUser(userId, packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        InstalledAppInfo app = getInstalledAppInfo(packageName, 0);
        PackageInfo archive = pm.getPackageArchiveInfo(app.apkPath, PackageManager.GET_ACTIVITIES);
        if (archive == null || archive.activities == null || archive.activities.length == 0) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(packageName, archive.activities[0].name);
        VUserManager.get().setCurrentUser(userId);
        archive.applicationInfo.sourceDir = app.apkPath;
        archive.applicationInfo.publicSourceDir = app.apkPath;
        ActivityManager.TaskDescription task = new ActivityManager.TaskDescription(archive.applicationInfo.loadLabel(pm).toString());
        if (taskDescriptionDelegate != null) {
            task = taskDescriptionDelegate.getTaskDescription(task);
        }
        tasks.put(packageName, task);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /** The task description of the app's last launch, as the delegate left it. */
    public synchronized ActivityManager.TaskDescription getTaskDescription(String packageName) {
        return tasks.get(packageName);
    }
}
