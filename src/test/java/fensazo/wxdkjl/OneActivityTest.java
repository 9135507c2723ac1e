/*
 * Tests OneActivity against the VirtualCore engine. With the test package on the device, the
 * package is cloned into user 0 and LoadingActivity is started; once opened, it launches that
 * package with a task label naming the user. With nothing installed, the lookup error ends up as
 * the text of tv_go. Space empties the engine before each test, so installs from one test do not
 * carry into the next.
 */
package fensazo.wxdkjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fensazo.wxdkjl.home.LoadingActivity;

@RunWith(RobolectricTestRunner.class)
public class OneActivityTest {

    @Before
    public void emptySpace() throws Exception {
        // Clears the maps and collections held by VirtualCore and VUserManager and makes user 0
        // current again.
        Space.reset();
    }

    @Test
    public void installsWeChatIntoTheSpaceAndOpensIt() throws Exception {
        Space.installOnDevice("com.tencent.mm", "微信", Space.testApk("wechat.apk"));
        OneActivity activity = Robolectric.buildActivity(OneActivity.class).setup().get();

        Intent loading = Space.awaitStarted(activity, LoadingActivity.class);
        assertTrue(VirtualCore.get().isAppInstalledAsUser(0, "com.tencent.mm"));
        Intent launched = Space.open(loading);
        assertEquals("com.tencent.mm", launched.getComponent().getPackageName());
        // the engine ran VApp's task delegate: the clone's task carries its user's name
        assertEquals("[1] 微信", VirtualCore.get().getTaskDescription("com.tencent.mm").getLabel());
    }

    @Test
    public void showsTheErrorWhenWeChatIsMissing() throws Exception {
        OneActivity activity = Robolectric.buildActivity(OneActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.tv_go);
        // The work finishes asynchronously; the loop pumps the main looper every 50 ms for up to
        // 10 seconds until tv_go gets any text.
        long end = System.currentTimeMillis() + 10000;
        while (text.getText().length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This test never calls installOnDevice, so the package lookup fails and its exception
        // name shows in the text.
        assertTrue(text.getText().toString().contains("NameNotFoundException"));
    }
}
