/*
 * Tests the splash flow from the launcher activity. With the server's version unchanged, it posts
 * one report for pid 102, loads the tiles and goes through AdSplashActivity to MainActivity. With
 * version 2 set, it shows the update dialog: accepting starts UpdateService and declining goes
 * straight on. Robolectric does not run started services, so the tests build UpdateService from
 * the started intent themselves.
 */
package fensazo.wxdkjl.zalmedor;

import static android.content.DialogInterface.*;
import static fensazo.wxdkjl.zalmedor.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.SeekBar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import fensazo.wxdkjl.R;
import fensazo.wxdkjl.zalmedor.utils.UpdateService;
import server.BackendServer;

/** The splash screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        // Nothing is saved, so the grid holds only the built-in tiles.
        start();
    }

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void splashReportsFindsNoUpdateLoadsTilesAndOpensMainThroughAd() throws Exception {
        Activity launcher = launch();
        toMain();
        assertTrue(launcher.isFinishing());
        assertEquals(1, BackendServer.reports().size());
        assertTrue(BackendServer.reports().get(0).contains("pid=102"));
        // Seven tiles come before the three recommended ones at positions 7 to 9, and the Add tile
        // is last at 10.
        assertArrayEquals(new int[]{7, 8, 9, 10}, new int[]{pos("推荐工具"), pos("加速模块"), pos("活动专区"), pos("")});
    }

    @Test
    public void newerVersionUpdateDownloadsWithProgressAndOpensInstaller() throws Exception {
        AlertDialog update = updateDialog();
        assertEquals("修复已知问题，提升稳定性", message(update));
        click(update, BUTTON_POSITIVE);
        AlertDialog progress = dialog();
        // Delivers the started intent to onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        File apk = new File(Environment.getExternalStorageDirectory(), "分身1.apk");
        // Waits for the installer intent for that file, then checks that the whole TOOL file was
        // written and the progress bar reached 100.
        started(i -> RecommendedTest.installs(i, apk));
        assertEquals(new File(AppsTest.TOOL).length(), apk.length());
        assertEquals(100, ((SeekBar) progress.findViewById(R.id.download_skb)).getProgress());
    }

    @Test
    public void laterUpdateGoesOnToMain() throws Exception {
        click(updateDialog(), BUTTON_NEGATIVE);
        assertNotNull(toMain());
        // Declining the update starts no service.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void failedUpdateDownloadTellsAndGoesOnToMain() throws Exception {
        click(updateDialog(), BUTTON_POSITIVE);
        // Points the download at a file the server does not have, so the service fails; the main
        // screen still opens and the failure toast shows.
        Intent download = shadowOf(app()).getNextStartedService().putExtra("url", "http://app.backend.example/multiopen/files/missing.apk");
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        assertNotNull(toMain());
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
    }

    static AlertDialog updateDialog() throws Exception {
        // Sets version 2 ("1.1") for pid 102, so the splash finds an update and shows the dialog.
        BackendServer.setVersion("102", 2, "1.1");
        launch();
        // dialog() idles the looper on each poll, so the wait also moves the splash forward.
        await(() -> dialog() != null);
        return dialog();
    }
}
