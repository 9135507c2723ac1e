/*
 * Tests clone making from MainActivity end to end against the local backend. The first clone is
 * free and ends with the installer opening an APK written under the external-storage data folder.
 * Later clones go through PayActivity, and only a paid order makes one. A failed APK download
 * reports failure, while the 20-clone limit and a missing network stop the request before any
 * order is made. The helpers open the activity, wait for the installer, place an order by tapping
 * the make item, and run PayActivity until it finishes.
 */
package com.fenletix.zalmedor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenletix.zalmedor.util.CloneUtil;

import fensazo.wxdkjl.zalmedor.pay.PayActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    private ShadowActivity shadow;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadow = shadowOf(main);
    }

    // the APK that the installer opens at the end
    private File awaitInstaller(int count) throws Exception {
        // Waits up to 25 seconds for both the saved count and the installer start, since the build
        // includes a download and writing files.
        Host.await(25, () -> CloneUtil.getCount() == count && shadow.peekNextStartedActivity() != null);
        Intent installer = shadow.getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("制作成功!请安装", ShadowToast.getTextOfLatestToast());
        // The installer's data Uri path is where the APK sits on disk.
        return new File(installer.getData().getPath());
    }

    private Intent order() throws Exception {
        main.findViewById(R.id.item_make).performClick();
        // Placing an order goes through the backend, so the started activity appears only after
        // waiting.
        Host.await(10, () -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    private Intent pay(Intent request) throws Exception {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, request).setup().get();
        // PayActivity finishes itself once payment ends, and its result intent is then ready.
        Host.await(10, pay::isFinishing);
        return shadowOf(pay).getResultIntent();
    }

    @Test
    public void firstCloneIsFreeAndOpensTheInstaller() throws Exception {
        open();
        TextView progress = main.findViewById(R.id.tv_progress);
        main.findViewById(R.id.item_make).performClick();
        Host.await(10, () -> progress.getVisibility() == View.VISIBLE);
        // A second tap while the progress text is visible is refused with a toast, so only one
        // clone is built at a time.
        main.findViewById(R.id.item_make).performClick();
        assertEquals("请等待当前分身制作完成", ShadowToast.getTextOfLatestToast());

        File apk = awaitInstaller(1);
        assertEquals("制作成功!", progress.getText().toString());
        String data = Environment.getExternalStorageDirectory() + "/.com.zx.multiopen/data/files/";
        // The APK is saved as base1.db in the data files folder, and clone 01 gets the package
        // name com.fenletix.zxwx01.
        assertEquals(data + "base1.db", apk.getPath());
        assertEquals("com.fenletix.zxwx01", main.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).packageName);
        // A non-empty base.ks must also be written under the com.tencent.mm folder.
        assertTrue(new File(data + "com.tencent.mm/base.ks").length() > 0);
        assertTrue(CloneUtil.getRecords().matches("[^.,]+\\.01\\.1"));
    }

    @Test
    public void laterClonesNeedAPaidOrderEach() throws Exception {
        // With 2 already saved, the next clone is number 3 and needs a paid order.
        CloneUtil.saveCount(2);
        // Alipay is registered as installed so the pay flow can find it.
        Host.install("com.eg.android.AlipayGphone");
        open();
        Intent request = order();
        assertEquals(PayActivity.class.getName(), request.getComponent().getClassName());
        Intent result = pay(request);
        assertEquals(3, result.getIntExtra("succeed", -1));
        // A cancelled result hides the progress text and leaves the backend order at state 1.
        shadow.receiveResult(request, Activity.RESULT_CANCELED, result);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_progress).getVisibility());
        assertEquals(1, BackendServer.orderState(request.getStringExtra("order_no")));

        request = order();
        assertTrue(BackendServer.markPaid(request.getStringExtra("order_no")));
        // "9000" is the result status the Alipay SDK uses for a successful payment. The order is
        // also marked paid on the backend.
        PayTask.setNextResultStatus("9000");
        Intent paid = pay(request);
        shadow.receiveResult(request, Activity.RESULT_OK, paid);
        File apk = awaitInstaller(3);
        // The third clone is saved as base3.db with package com.fenletix.zxwx03.
        assertTrue(apk.getPath().endsWith("/base3.db"));
        assertEquals("com.fenletix.zxwx03", main.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).packageName);
        assertTrue(CloneUtil.getRecords().endsWith(".03.1"));

        // the order is used: it makes no second clone
        shadow.receiveResult(request, Activity.RESULT_OK, paid);
        // Sending the same paid result again ends in the unpaid-order toast, and the count stays
        // 3.
        Host.await(10, () -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, CloneUtil.getCount());
    }

    @Test
    public void failedApkDownloadTellsAndMakesNoClone() throws Exception {
        open();
        // outputPath is set by hand because downloadApk is called directly, without going through
        // the make flow.
        main.outputPath = Environment.getExternalStorageDirectory() + "/.com.zx.multiopen/data/files/base1.db";
        // The backend does not serve this file, so the download fails.
        main.downloadApk("http://server.example/multiopen/files/missing.apk");
        Host.await(5, () -> "下载失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, CloneUtil.getCount());
        assertNull(shadow.peekNextStartedActivity());
    }

    @Test
    public void refusesTheTwentyFirstAndWithoutNetwork() {
        // Twenty saved clones is the limit, so the click is refused with the limit toast.
        CloneUtil.saveCount(20);
        open();
        main.findViewById(R.id.item_make).performClick();
        assertEquals("已达到分身最大支持数:20", ShadowToast.getTextOfLatestToast());
        // Taking the network away makes the next click fail on the network check. lastOrderNo is
        // null, which shows no order was created in either case.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.item_make).performClick();
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.lastOrderNo());
    }
}
