/*
 * Stand-in for the virtual-space engine (not served, not rebuilt): see VirtualCore.
 */
package com.lody.virtual.remote;

public class InstalledAppInfo {
    public final String packageName;
    public final String apkPath;

    public InstalledAppInfo(String packageName, String apkPath) {
        this.packageName = packageName;
        this.apkPath = apkPath;
    }
}
