/*
 * Tests HomeActivity's cloning flow against a local BackendServer on port 8731 and the VirtualCore
 * engine. The first clone of a package is free and opens through LoadingActivity. A later clone,
 * or a set isOnePay flag, brings up a pay dialog, and a clone made through the pay path exists
 * only when the pay result reports success. setUp resets the server, the engine and the Config and
 * HttpUtil singletons, installs the package on the device, and waits for the server's config to
 * arrive.
 */
package fensazo.wxdkjl.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.os.VUserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import fensazo.wxdkjl.R;
import fensazo.wxdkjl.Space;
import fensazo.wxdkjl.VApp;
import fensazo.wxdkjl.zalmedor.OrderActivity;
import fensazo.wxdkjl.zalmedor.pay.PayActivity;
import fensazo.wxdkjl.zalmedor.utils.Config;
import fensazo.wxdkjl.zalmedor.utils.HttpUtil;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Built fresh in setUp for each test, with the package name and the display name as extras.
     */
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        BackendServer.start(8731);
        // Called before every test so that server state from an earlier test does not carry over.
        BackendServer.resetState();
        Space.reset();
        // Any static field whose type is the class itself is nulled, which drops the instance
        // cached there by an earlier test.
        for (Class<?> singleton : new Class<?>[]{Config.class, HttpUtil.class}) {
            for (Field f : singleton.getDeclaredFields()) {
                if (f.getType() == singleton) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // These values differ from what the server sends (isOnePay 0, aliPay "1"), so the wait
        // loop below can tell when the config has been applied.
        VApp.isOnePay = 1;
        VApp.aliPay = "0";
        Space.installOnDevice("com.tencent.mm", "微信", Space.testApk("wechat.apk"));
        Intent intent = new Intent().putExtra("packageName", "com.tencent.mm").putExtra("Name", "微信");
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // the server's pay config and first-order flag (pid 102: version 1, flag2 0) arrive
        long end = System.currentTimeMillis() + 10000;
        // Ends when both values have arrived or after 10 seconds; the assertion after it turns a
        // timeout into a failure.
        while ((VApp.isOnePay != 0 || !VApp.aliPay.equals("1")) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, VApp.isOnePay);
    }

    @Test
    public void firstCloneIsFreeOnceAndOpensInItsUser() throws Exception {
        home.findViewById(R.id.home_new).performClick();
        assertTrue(VirtualCore.get().isAppInstalledAsUser(0, "com.tencent.mm"));
        // One row in home_list for the single clone just made.
        assertEquals(1, ((ListView) home.findViewById(R.id.home_list)).getCount());
        Intent launched = Space.open(Space.awaitStarted(home, LoadingActivity.class));
        assertEquals("com.tencent.mm", launched.getComponent().getPackageName());
        assertEquals("[1] 微信", VirtualCore.get().getTaskDescription("com.tencent.mm").getLabel());

        // the free one is used: the next clone is offered for payment
        home.findViewById(R.id.home_new).performClick();
        // With the free clone used up, the second press shows a dialog containing free_pay_rl_ali
        // and installs nothing for user 1.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.free_pay_rl_ali));
        assertFalse(VirtualCore.get().isAppInstalledAsUser(1, "com.tencent.mm"));
    }

    @Test
    public void failedFreeMakeKeepsTheFreeCloneAndAddsNoUser() {
        // With the package gone from the device, making the clone fails with the not-installed
        // toast. The assertions check that FREE is still false and that no user was created.
        shadowOf(home.getPackageManager()).deletePackage("com.tencent.mm");
        home.findViewById(R.id.home_new).performClick();
        assertEquals("未安装[微信]", ShadowToast.getTextOfLatestToast());
        assertFalse(Config.getConfig(home).getFREE());
        assertEquals(0, VUserManager.get().getUserCount());
    }

    @Test
    public void everyCloneIsPaidWhenTheFlagIsSet() {
        // Set after setUp, overriding the server's 0, so even the first press goes to the dialog
        // with pay_way_ali, and FREE stays false.
        VApp.isOnePay = 1;
        home.findViewById(R.id.home_new).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.pay_way_ali));
        assertFalse(Config.getConfig(home).getFREE());
    }

    @Test
    public void unpaidOrderMakesNoClone() throws Exception {
        // With FREE set true, the press opens the dialog containing free_pay_rl_ali, which is the
        // one payThroughAlipay clicks.
        Config.getConfig(home).setFREE(true);
        // No success status is set on PayTask here, so PayActivity does not return succeed=1 and
        // the order is never marked paid.
        payThroughAlipay();
        assertEquals("支付未完成，分身未制作", ShadowToast.getTextOfLatestToast());
        assertEquals(0, VirtualCore.get().getPackageInstalledUsers("com.tencent.mm").length);
    }

    @Test
    public void paidOrderMakesTheCloneAndOpensIt() throws Exception {
        Config.getConfig(home).setFREE(true);
        // "9000" is the status PayTask hands back next; this test expects it to make PayActivity
        // return succeed=1.
        PayTask.setNextResultStatus("9000");
        payThroughAlipay();
        assertTrue(VirtualCore.get().isAppInstalledAsUser(0, "com.tencent.mm"));
        assertEquals("com.tencent.mm", Space.open(Space.awaitStarted(home, LoadingActivity.class)).getComponent().getPackageName());
    }

    /** The pay dialog's Alipay way: the order from the server, PayActivity, the order query, the broadcast. */
    private void payThroughAlipay() throws Exception {
        home.findViewById(R.id.home_new).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.free_pay_rl_ali).performClick();
        // The pay option starts OrderActivity; Robolectric does not run started activities, so the
        // test builds it from that intent.
        Intent order = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        OrderActivity orderActivity = Robolectric.buildActivity(OrderActivity.class, order).setup().get();
        // OrderActivity gets the order from the server and starts PayActivity asynchronously; that
        // intent carries order_no.
        Intent pay = Space.awaitStarted(orderActivity, PayActivity.class);
        Activity payActivity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // The looper is pumped until PayActivity finishes with its result, or for at most 10
        // seconds.
        while (!payActivity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only on succeed=1 is the order marked paid on the server, so the order query that
        // follows can see it as paid.
        if (shadowOf(payActivity).getResultIntent().getIntExtra("succeed", 0) == 1) {
            BackendServer.markPaid(pay.getStringExtra("order_no"));
        }
        // Hands PayActivity's result code and intent to OrderActivity, as onActivityResult would.
        // The test then waits for OrderActivity to finish, and the last idle runs work posted
        // while it finished.
        shadowOf(orderActivity).receiveResult(pay, shadowOf(payActivity).getResultCode(), shadowOf(payActivity).getResultIntent());
        end = System.currentTimeMillis() + 10000;
        while (!orderActivity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
