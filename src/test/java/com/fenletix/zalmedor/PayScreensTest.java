/*
 * Tests the other two payment paths. Choosing the WeChat option in MainActivity's pay dialog leads
 * to JuBaoPayActivity, which submits an FWPay order whose pay ID is "DK" plus the order number and
 * reports cancel when back is pressed. Closing JuBaoPayActivity early leaves FWPay with no new
 * order. WeChat pay responses delivered to WXPayEntryActivity reach MainActivity as a failure or
 * cancel toast.
 */
package com.fenletix.zalmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.fanwei.jubaosdk.shell.FWPay;
import com.fanwei.jubaosdk.shell.PayOrder;
import com.fenletix.zalmedor.util.CloneUtil;
import com.fenletix.zalmedor.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

// The JuBao pay screen and the WeChat pay entry
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.start();
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    }

    @Test
    public void juBaoTakesTheOrderAndBackCancels() throws Exception {
        // With one clone saved, the next one needs payment, so the pay dialog appears.
        CloneUtil.saveCount(1);
        main.findViewById(R.id.item_make).performClick();
        // The WeChat option in this dialog starts JuBaoPayActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_way_wx).performClick();
        ShadowActivity shadowMain = shadowOf(main);
        Host.await(10, () -> shadowMain.peekNextStartedActivity() != null);
        Intent request = shadowMain.getNextStartedActivity();
        assertEquals(JuBaoPayActivity.class.getName(), request.getComponent().getClassName());

        JuBaoPayActivity jubao = Robolectric.buildActivity(JuBaoPayActivity.class, request).setup().get();
        String orderNo = request.getStringExtra("order_no");
        // The order reaches FWPay only after a delay, so the test waits for a last order whose pay
        // ID is "DK" plus the order number.
        Host.await(10, () -> FWPay.lastOrder() != null && ("DK" + orderNo).equals(FWPay.lastOrder().getPayId()));
        jubao.onBackPressed();
        // Passes JuBao's result code and intent to MainActivity by hand, as the system would on
        // return.
        shadowMain.receiveResult(request, shadowOf(jubao).getResultCode(), shadowOf(jubao).getResultIntent());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_progress).getVisibility());
        // After a cancel, the backend order stays at state 1.
        assertEquals(1, BackendServer.orderState(orderNo));
    }

    @Test
    public void juBaoClosedBeforeItsDelayPaysNothing() throws Exception {
        // FWPay.lastOrder is static and outlives single tests, so the test compares against the
        // value held before.
        PayOrder before = FWPay.lastOrder();
        ActivityController<JuBaoPayActivity> jubao = Robolectric.buildActivity(JuBaoPayActivity.class, new Intent().putExtra("order_no", "1")).setup();
        jubao.get().onBackPressed();
        jubao.pause().stop().destroy();
        // After a 2.5-second wait and a looper idle, any delayed task has had its chance to run;
        // an unchanged last order shows none was submitted.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, FWPay.lastOrder());
    }

    @Test
    public void weChatResponsesReachMainActivity() throws Exception {
        // -1 is a general failure and -2 is the WeChat SDK's user-cancel code, and each maps to
        // its own toast.
        respond(-1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        respond(-2);
        assertEquals("用户手动取消支付", ShadowToast.getTextOfLatestToast());
    }

    // WeChat answers the way the SDK sends its messages: the pay response in a checked intent.
    private void respond(int errCode) throws Exception {
        PayResp response = new PayResp();
        response.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = main.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The response is written into the same bundle as the token entry, as a real WeChat reply
        // would carry it.
        response.toBundle(args.bundle);
        MMessageActV2.send(main, args);
        // send starts the entry activity from outside any activity, so its intent is taken from
        // the application's shadow.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(main.getApplication()).getNextStartedActivity()).setup();
        Host.await(5, () -> ShadowToast.shownToastCount() > 0);
    }
}
