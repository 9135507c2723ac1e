/*
 * Stand-in for the virtual-space engine (not served, not rebuilt): see VirtualCore.
 */
package com.lody.virtual.client.hook.delegate;

import android.app.ActivityManager;

public interface TaskDescriptionDelegate {
    ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription oldTaskDescription);
}
