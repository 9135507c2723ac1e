/*
 * Shared helpers for the engine tests. reset wipes the state held in VirtualCore and VUserManager
 * through reflection, while testApk and installOnDevice put a launchable package into
 * Robolectric's package manager. awaitStarted and open follow the app's asynchronous launches by
 * idling the main looper. The tests shown call reset first, then install, then build the activity,
 * then await and open.
 */
package fensazo.wxdkjl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.os.VUserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;

import fensazo.wxdkjl.home.LoadingActivity;

/** Test helper: the device's apps, the engine's space emptied, and waiting on the app's threads. */
public class Space {

    public static void reset() throws Exception {
        // Every declared field of both singletons is read; any Map or Collection is emptied in
        // place, and other fields keep their values.
        for (Object o : new Object[]{VirtualCore.get(), VUserManager.get()}) {
            for (Field f : o.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object v = f.get(o);
                if (v instanceof Map) ((Map<?, ?>) v).clear();
                if (v instanceof Collection) ((Collection<?>) v).clear();
            }
        }
        // User 0 is made current again, which is the user the tests check installs against.
        VUserManager.get().setCurrentUser(0);
    }

    public static String testApk(String name) throws Exception {
        // Resolves the APK from the test classpath under /apk/. getResource answers null for a
        // missing name, so toURI then throws a NullPointerException.
        return new File(Space.class.getResource("/apk/" + name).toURI()).getPath();
    }

    /** Puts an app with a launcher activity on the device, its APK at apkPath. */
    public static void installOnDevice(String packageName, String label, String apkPath) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apkPath;
        info.applicationInfo.publicSourceDir = apkPath;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The launcher activity is named packageName + ".Main", for example
        // com.example.notes.Main. Its MAIN/LAUNCHER filter is what lets a launch intent resolve to
        // it.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            // This call can throw a checked exception, which is rethrown unchecked so callers need
            // no throws clause.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the activity has started one of cls, and answers that intent. */
    public static Intent awaitStarted(Activity activity, Class<?> cls) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so started intents for other
            // classes are consumed and skipped while waiting.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
            Thread.sleep(50);
        }
        // fail throws an AssertionError, so the return below is only there for the compiler.
        fail("not started: " + cls.getName());
        return null;
    }

    /** LoadingActivity as the host starts it: answers the app's intent that the engine started. */
    public static Intent open(Intent loading) {
        // Building LoadingActivity with the awaited intent runs it as the host would. One second
        // of idling lets its posted and delayed work run before the application-level started
        // intent is read.
        Robolectric.buildActivity(LoadingActivity.class, loading).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
