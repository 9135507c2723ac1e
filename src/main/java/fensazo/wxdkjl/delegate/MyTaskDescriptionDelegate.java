/*
 * Prefixes the label shown for a task with the current virtual user's name in brackets, keeping
 * the icon and primary colour.
 */
package fensazo.wxdkjl.delegate;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

import com.lody.virtual.client.hook.delegate.TaskDescriptionDelegate;
import com.lody.virtual.os.VUserManager;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MyTaskDescriptionDelegate implements TaskDescriptionDelegate {

    @Override
    public ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription oldTaskDescription) {
        ActivityManager.TaskDescription newDescription = oldTaskDescription;
        if (newDescription != null) {
            String pre = "[" + VUserManager.get().getUserName() + "] ";
            String label = oldTaskDescription.getLabel() != null ? oldTaskDescription.getLabel() : "";
            // For example, user "2" and label "Chat" give "[2] Chat", while a label already
            // starting with "[2] " is returned unchanged, so repeated calls don't stack prefixes;
            // a null description is returned as null, and a null label becomes just the prefix.
            if (!label.startsWith(pre)) {
                newDescription = new ActivityManager.TaskDescription(
                        pre + label,
                        oldTaskDescription.getIcon(),
                        oldTaskDescription.getPrimaryColor());
            }
        }
        return newDescription;
    }

}
