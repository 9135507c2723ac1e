/*
 * Checks the settings screen, reached from a fresh start through the main screen's settings button
 * and built from the intent that button started. The help and about rows open WebviewActivity
 * pages. The update check answers according to the version the backend reports. The service row
 * copies one of two numbers, depending on the dialog button pressed.
 */
package fensazo.wxdkjl.zalmedor;

import static android.content.DialogInterface.*;
import static fensazo.wxdkjl.zalmedor.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.ClipboardManager;
import android.content.Intent;

import com.fenletix.zalmedor.WebviewActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import fensazo.wxdkjl.R;
import server.BackendServer;

/** The settings screen, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        start();
        launch();
        toMain().findViewById(R.id.zalmedor_main_setting).performClick();
        settings = Robolectric.buildActivity(SettingActivity.class, started(i -> true)).setup().get();
    }

    @After
    public void tearDown() {
        stop();
    }

    /**
     * Clicks the row, checks that it opened WebviewActivity with that title, and returns the
     * intent so the caller can read its url extra.
     */
    Intent page(int row, String title) throws Exception {
        settings.findViewById(row).performClick();
        Intent page = started(i -> true);
        assertTrue(is(page, WebviewActivity.class));
        assertEquals(title, page.getStringExtra("title"));
        return page;
    }

    @Test
    public void pagesUpdateCheckAndServiceNumbers() throws Exception {
        assertEquals("http://app.example/multiopen/h5/Help2.aspx", page(R.id.setting_help, "使用帮助").getStringExtra("url"));
        assertEquals("http://app.backend.example/multiopen/h5/AboutUs.aspx?pid=102&v=1.0",
                page(R.id.setting_about, "关于我们").getStringExtra("url"));

        settings.findViewById(R.id.setting_update).performClick();
        // The answer comes back from the backend asynchronously, so the test waits for the toast
        // instead of checking it right away.
        await(() -> "当前已是最新版".equals(getTextOfLatestToast()));

        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        settings.findViewById(R.id.setting_kf).performClick();
        // The positive button copies the first number and the negative button the second; both
        // show the same toast.
        click(dialog(), BUTTON_POSITIVE);
        assertEquals("800100201", clipboard.getText().toString());
        settings.findViewById(R.id.setting_kf).performClick();
        click(dialog(), BUTTON_NEGATIVE);
        assertEquals("800100202", clipboard.getText().toString());
        assertEquals("已复制", getTextOfLatestToast());
    }

    @Test
    public void updateCheckWithNewerVersionShowsUpdateDialog() throws Exception {
        BackendServer.setVersion("102", 2, "1.1");
        settings.findViewById(R.id.setting_update).performClick();
        await(() -> dialog() != null);
        assertEquals("更新", dialog().getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals("修复已知问题，提升稳定性", message(dialog()));
    }
}
