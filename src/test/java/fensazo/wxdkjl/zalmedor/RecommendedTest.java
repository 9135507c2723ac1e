/*
 * Checks the recommended tiles, each test starting fresh and going through to the main screen. An
 * APK tile downloads through DownloadService and then asks to install the file, or prompts for
 * settings when notifications are off. The 加速模块 tile downloads behind a progress dialog through
 * AppBannerDownloadService, installs into the virtual space and opens from there. 活动专区 opens the
 * browser. Robolectric only records the services the app starts, so each test builds its service
 * by hand from the recorded intent.
 */
package fensazo.wxdkjl.zalmedor;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static fensazo.wxdkjl.zalmedor.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.lody.virtual.client.core.VirtualCore;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import fensazo.wxdkjl.Space;
import fensazo.wxdkjl.home.LoadingActivity;
import fensazo.wxdkjl.zalmedor.utils.*;

/** The recommended tiles. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedTest {
    /**
     * Shadow of the system notification manager, taken once the main screen is up; tests use it to
     * count notifications and to turn them off.
     */
    ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        start();
        launch();
        toMain();
        notifications = shadowOf(app().getSystemService(NotificationManager.class));
    }

    @After
    public void tearDown() {
        stop();
    }

    /**
     * True only when the intent asks to install that file: its data is the file's URI and its type
     * is the APK MIME type.
     */
    static boolean installs(Intent i, File apk) {
        return ("file://" + apk).equals(i.getDataString()) && "application/vnd.android.package-archive".equals(i.getType());
    }

    @Test
    public void apkTileDownloadsThenInstallsTheFileOtherTilesOpenTheBrowser() throws Exception {
        press("推荐工具", false);
        Intent download = shadowOf(app()).getNextStartedService();
        // The service runs only once it is built here; startCommand(0, 1) delivers the recorded
        // intent with start id 1.
        DownloadService service = Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1).get();
        assertNotNull(app().getSystemService(NotificationManager.class).getNotificationChannel("download"));
        File apk = new File(Environment.getExternalStorageDirectory(), "推荐工具.apk");
        started(i -> installs(i, apk));
        assertEquals(new File(AppsTest.TOOL).length(), apk.length());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, notifications.size());

        // The second press finds the file already there, so it asks to install at once and starts
        // no download.
        press("推荐工具", false);
        assertTrue(installs(started(i -> true), apk));
        assertNull(shadowOf(app()).getNextStartedService());

        press("活动专区", false);
        assertEquals("http://app.backend.example/multiopen/h5/Activity.aspx", started(i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString());
    }

    @Test
    public void apkTileWithNotificationsOffPromptsForSettings() throws Exception {
        // Notifications are turned off before the press, so the tile prompts instead of
        // downloading.
        notifications.setNotificationsEnabled(false);
        press("推荐工具", false);
        assertTrue(message(dialog()).startsWith("此应用需要开启通知栏权限"));
        click(dialog(), BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SETTINGS, started(i -> true).getAction());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void loadtypeTileDownloadsWithProgressInstallsIntoSpaceAndOpens() throws Exception {
        press("加速模块", false);
        AlertDialog progress = dialog();
        assertTrue(progress.isShowing());
        Intent download = shadowOf(app()).getNextStartedService();
        AppBannerDownloadService service = Robolectric.buildService(AppBannerDownloadService.class, download).create().get();
        // onStartCommand is called directly rather than through the controller, so its return
        // value can be checked.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(download, 0, 1)); // no restart with a null intent
        Intent loading = started(i -> is(i, LoadingActivity.class));
        assertEquals("com.example.tool", loading.getStringExtra("pkg"));
        assertNotNull(VirtualCore.get().getInstalledAppInfo("com.example.tool", 0));
        assertFalse(progress.isShowing());
        // opened from the space: the device has no copy of it
        assertEquals("com.example.tool.Main", Space.open(loading).getComponent().getClassName());
        // The label ends with the tile's title, as the registered TaskDescriptionDelegate left it
        // at launch.
        assertTrue(VirtualCore.get().getTaskDescription("com.example.tool").getLabel().endsWith("] 加速模块"));
    }

    @Test
    public void loadtypeDownloadErrorTellsClosesTheDialogAndKeepsNoFile() throws Exception {
        press("加速模块", false);
        AlertDialog progress = dialog();
        Intent download = shadowOf(app()).getNextStartedService().putExtra("url", "http://app.backend.example/multiopen/files/missing.apk");
        Robolectric.buildService(AppBannerDownloadService.class, download).create().startCommand(0, 1);
        await(() -> !progress.isShowing());
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
        // No file is left at the intent's path after the failure.
        assertFalse(new File(download.getStringExtra("path")).exists());
    }
}
