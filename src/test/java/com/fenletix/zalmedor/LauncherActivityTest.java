/*
 * Tests LauncherActivity's start-up paths against the local backend. An up-to-date version goes to
 * MainActivity and reports to the backend only once across two launches. A newer server version
 * shows an update dialog, and its positive button starts UpdateService with the APK URL and
 * finishes the launcher. A denied permission finishes the launcher, and no network shows a toast
 * without asking for permissions.
 */
package com.fenletix.zalmedor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenletix.zalmedor.util.ReportState;

import fensazo.wxdkjl.zalmedor.utils.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private LauncherActivity launch() {
        return Robolectric.buildActivity(LauncherActivity.class, new Intent()).setup().get();
    }

    @Test
    public void currentVersionGoesToMainAndReportsOnce() throws Exception {
        // There are two launches in one test. The "report" flag in the "Login" preferences
        // survives between them, and the final count of 1 shows the second launch sent no report.
        for (int run = 0; run < 2; run++) {
            ShadowActivity launcher = shadowOf(launch());
            // The wait covers both the navigation and the saved flag, so the report cannot land
            // after the assertions.
            Host.await(10, () -> launcher.peekNextStartedActivity() != null && RuntimeEnvironment.getApplication()
                    .getSharedPreferences("Login", Context.MODE_PRIVATE).getBoolean("report", false));
            assertEquals(MainActivity.class.getName(), launcher.getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(1, BackendServer.reports().size());
    }

    @Test
    public void newerVersionOffersUpdateThroughUpdateService() throws Exception {
        BackendServer.setVersion("3", 2, "2.0");
        LauncherActivity launcher = launch();
        Host.await(10, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ReportState.reported);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The launcher finishes itself after starting the update service, so its finishing marks
        // the point at which the service intent is there.
        Host.await(5, launcher::isFinishing);
        Intent service = shadowOf(launcher).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // The URL is the one the backend announced for the new version.
        assertEquals("http://api.example/multiopen/files/tool.apk", service.getStringExtra("url"));
    }

    @Test
    public void deniedPermissionsClose() {
        // Only the write-storage permission is denied; the other two stay granted from Host.start.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LauncherActivity launcher = launch();
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        // 110 is the request code the activity used. In the grant results, 0 is PERMISSION_GRANTED
        // and -1 is PERMISSION_DENIED, so a single denial is enough to finish.
        launcher.onRequestPermissionsResult(110, asked, new int[]{0, -1, 0});
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void noNetworkOnlyToasts() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LauncherActivity launcher = launch();
        assertEquals("当前无可用网络！", ShadowToast.getTextOfLatestToast());
        // No permission request shows that the network check comes before permissions are asked
        // for.
        assertNull(shadowOf(launcher).getLastRequestedPermission());
    }
}
