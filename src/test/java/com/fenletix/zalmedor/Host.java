/*
 * Shared host setup for the Robolectric tests. start brings up the local backend on port 8731,
 * clears its state and the static report flag and clone ID, and grants the storage and phone-state
 * permissions. await drives the main looper while it waits for a condition. install registers a
 * fake launchable app in the package manager. Each test class calls start in its @Before, so one
 * test's reports and clone ID do not leak into the next.
 */
package com.fenletix.zalmedor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.fenletix.zalmedor.util.CloneUtil;
import com.fenletix.zalmedor.util.ReportState;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

// the host's side: backend, permissions, apps, waiting
final class Host {
    static void start() throws Exception {
        BackendServer.start(8731);
        BackendServer.resetState();
        ReportState.reported = false;
        CloneUtil.cloneId = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // runs the main looper until done (threads and timers are real)
    static void await(int seconds, BooleanSupplier done) throws InterruptedException {
        // The deadline uses the wall clock because the background threads run in real time.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // The sleep gives worker threads time to progress. idle then runs what they posted to
            // the main looper, such as handler callbacks, which would otherwise never run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void install(String pkg) throws Exception {
        // A MAIN/LAUNCHER filter on "pkg.Main" makes the package look installed and launchable to
        // code that queries launcher activities.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
