/*
 * Tests the main screen's grid of apps through AppRun. The Add tile opens ListAppActivity,
 * offering only device apps not yet on the grid. A long press removes a saved app, unless it is a
 * default app, a recommended tile, or has clones in the engine. A tap opens HomeActivity for an
 * installed app, or the market page for a missing one. Each test installs device apps sharing one
 * APK, starts the app fresh, and reaches the main screen; tearDown pauses it.
 */
package fensazo.wxdkjl.zalmedor;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static fensazo.wxdkjl.zalmedor.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lody.virtual.client.core.VirtualCore;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Set;

import fensazo.wxdkjl.*;
import fensazo.wxdkjl.home.*;

/** Adding apps, removing an added app, opening an app. */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {
    /**
     * Path relative to the working directory; LaunchTest also compares the downloaded update's
     * size against this file.
     */
    static final String TOOL = "stubs/server/data/files/tool.apk";

    @After
    public void tearDown() {
        // Runs after every test, including failing ones, so no main screen keeps running into the
        // next test.
        stop();
    }

    /** Started with these apps (package, label) on the device, the first saved on the grid. */
    static void startWith(boolean saved, String... apps) throws Exception {
        // apps is read in pairs, package then label, and every app gets TOOL as its APK; an odd
        // count indexes past the end.
        for (int i = 0; i < apps.length; i += 2) Space.installOnDevice(apps[i], apps[i + 1], TOOL);
        // When saved is true, only the first package is put on the grid.
        if (saved) start(apps[0]); else start();
        launch();
        toMain();
    }

    /**
     * Answers null when nothing has been stored under SAVEAPPINFO.
     */
    static Set<String> saved() {
        return app().getSharedPreferences("Appinfos", 0).getStringSet("SAVEAPPINFO", null);
    }

    @Test
    public void addTileOffersAppsNotOnGridAndSavesChosen() throws Exception {
        startWith(false, "com.example.notes", "便签", "com.tencent.mm", "微信");
        press("", false);
        // The Add tile starts ListAppActivity for a result; the test builds that activity and
        // passes its result back itself.
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        Activity list = Robolectric.buildActivity(ListAppActivity.class, request.intent).setup().get();
        ListView apps = list.findViewById(R.id.list_app_lv);
        // Only one of the two device apps is offered, because com.tencent.mm is already on the
        // grid as a default tile.
        assertEquals(1, apps.getAdapter().getCount());
        apps.performItemClick(null, 0, 0);
        list.findViewById(R.id.list_app_ok).performClick();
        shadowOf(main.get()).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(Collections.singleton("com.example.notes"), saved());
        // The chosen app's tile sits right before the Add tile, and the Add tile is last.
        assertEquals("便签", names().get(pos("") - 1));
        assertEquals(names().size() - 1, pos(""));
    }

    @Test
    public void longPressRemovesAddedApp() throws Exception {
        startWith(true, "com.example.notes", "便签");
        // hold=true keeps the touch down for one second, which is long enough to count as a long
        // press.
        press("便签", true);
        assertEquals("即将移除应用[便签]？", message(dialog()));
        click(dialog(), BUTTON_POSITIVE);
        assertFalse(names().contains("便签"));
        assertTrue(saved().isEmpty());
    }

    @Test
    public void defaultAppsRecommendedTilesAndAppsWithClonesAreKept() throws Exception {
        startWith(true, "com.example.tool", "小工具");
        // Installing TOOL into the engine gives the saved com.example.tool a clone, so its removal
        // is refused after the confirmation.
        VirtualCore.get().installPackage(TOOL, 0);
        press("微信", true);
        assertEquals("系统应用不可删除", getTextOfLatestToast());
        press("推荐工具", true);
        assertEquals("推荐应用不可删除", getTextOfLatestToast());
        press("小工具", true);
        click(dialog(), BUTTON_POSITIVE);
        assertEquals("请先删除此应用的分身", getTextOfLatestToast());
        assertTrue(names().contains("小工具"));
        assertEquals(Collections.singleton("com.example.tool"), saved());
    }

    @Test
    public void appOpensItsClonesOrTheMarketWhenMissing() throws Exception {
        startWith(false, "com.tencent.mm", "微信");
        press("微信", false);
        // The predicate accepts anything, so this takes whichever activity is started next.
        Intent home = started(i -> true);
        assertTrue(is(home, HomeActivity.class));
        assertEquals("com.tencent.mm", home.getStringExtra("packageName"));
        assertEquals("微信", home.getStringExtra("Name"));

        press("QQ", false);
        assertEquals("未安装[QQ]，请先安装官方原版应用", getTextOfLatestToast());
        Intent market = started(i -> true);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The QQ tile's package is not on the device, so the tap opens the market details page for
        // com.tencent.mobileqq.
        assertEquals("market://details?id=com.tencent.mobileqq", market.getDataString());

        // With checkActivities on, an intent that resolves to no activity cannot start. A count of
        // 2 means the second QQ press still showed its toast without an exception escaping.
        shadowOf(app()).checkActivities(true); // no app store on the device
        press("QQ", false);
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
