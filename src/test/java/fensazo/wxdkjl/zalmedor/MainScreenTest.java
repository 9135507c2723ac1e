/*
 * Checks the main screen after a fresh start with one saved package: the order of the grid's
 * tiles, the rolling line that names one of those tiles, and the settings button that opens the
 * settings screen.
 */
package fensazo.wxdkjl.zalmedor;

import static fensazo.wxdkjl.zalmedor.AppRun.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;
import java.util.regex.*;

import fensazo.wxdkjl.*;

/** The main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void gridRollingLineAndSettings() throws Exception {
        // The package is put on the device before start saves its name, so the saved entry can
        // show as the 小工具 tile.
        Space.installOnDevice("com.example.tool", "小工具", AppsTest.TOOL);
        start("com.example.tool");
        launch();
        MainActivity main = toMain();
        List<String> tiles = names();
        assertEquals(Arrays.asList("微信", "QQ", "陌陌", "微博", "支付宝", "淘宝", "王者荣耀", "小工具",
                "推荐工具", "加速模块", "活动专区", ""), tiles);

        TextView line = main.findViewById(R.id.zalmedor_main_laba_text);
        // The line fills in later, so await keeps idling the main looper until it has text.
        await(() -> line.getText().length() > 0);
        Matcher m = Pattern.compile("用户 \\d\\d\\*\\*\\*\\d\\d在[1-5]分钟前制作了一个\\[(.+)]分身").matcher(line.getText());
        assertTrue(line.getText().toString(), m.matches());
        assertTrue(tiles.contains(m.group(1)));

        main.findViewById(R.id.zalmedor_main_setting).performClick();
        assertTrue(is(started(i -> true), SettingActivity.class));
    }
}
