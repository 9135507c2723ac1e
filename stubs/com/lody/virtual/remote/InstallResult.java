/*
 * Stand-in for the virtual-space engine (not served, not rebuilt): see VirtualCore.
 */
package com.lody.virtual.remote;

public class InstallResult {
    public boolean isSuccess;
    public String packageName;
    public String error;
}
