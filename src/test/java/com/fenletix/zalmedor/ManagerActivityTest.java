/*
 * Tests ManagerActivity's list of clone records. Each row shows the clone's title and an open or
 * install icon, depending on whether its package is installed. Tapping opens the app or starts the
 * installer on its base file. Uninstall asks for confirmation and starts a system delete; the
 * record and data file go only after an OK result, and a cancelled result keeps them. setUp saves
 * two records, creates only clone 1's data file and installs only clone 1's package.
 */
package com.fenletix.zalmedor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenletix.zalmedor.util.CloneUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ManagerActivityTest {
    private ManagerActivity manager;
    private File data1, data2;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Two saves give records 01 and 02.
        CloneUtil.saveCount(1);
        CloneUtil.saveCount(1);
        String files = Environment.getExternalStorageDirectory() + "/.com.zx.multiopen/data/files/";
        data1 = new File(files + "base1.db");
        data2 = new File(files + "base2.db");
        data1.getParentFile().mkdirs();
        data1.createNewFile();
        // Only clone 01 is installed, so row 0 shows the open icon and row 1 the install icon.
        Host.install("com.fenletix.zxwx01");
        manager = Robolectric.buildActivity(ManagerActivity.class,
                new Intent().putExtra("record", CloneUtil.getRecords()).putExtra("title", "应用管理")).setup().get();
    }

    private View row(int position) {
        ListView list = manager.findViewById(R.id.lv_applyManager);
        // Builds a fresh row straight from the adapter, without laying out the list.
        return list.getAdapter().getView(position, null, list);
    }

    private String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_list_title)).getText().toString();
    }

    private int state(View row) {
        // Returns the resource ID the icon's drawable was made from, which shows whether it is the
        // open or the install image.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_list_install)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsRecordsAndOpensOrInstalls() throws Exception {
        View first = row(0), second = row(1);
        assertEquals("微信01", title(first));
        assertEquals(R.mipmap.manager_open, state(first));
        assertEquals(R.mipmap.manager_install, state(second));

        first.findViewById(R.id.iv_list_install).performClick();
        // Tapping an installed clone starts its package.
        assertEquals("com.fenletix.zxwx01", shadowOf(manager).getNextStartedActivity().getPackage());
        // The base file for clone 02 is created before the tap, so the installer intent points at
        // an existing file.
        data2.createNewFile();
        second.findViewById(R.id.iv_list_install).performClick();
        Intent install = shadowOf(manager).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(data2.getPath(), install.getData().getPath());
    }

    @Test
    public void cancelledUninstallOfCloneTenKeepsItsRecord() throws Exception {
        // Records 03 through 10 are added, making ten rows; row 9 is clone 10, which checks a
        // two-digit number.
        for (int i = 3; i <= 10; i++) CloneUtil.saveCount(1);
        Host.install("com.fenletix.zxwx10");
        manager = Robolectric.buildActivity(ManagerActivity.class, new Intent().putExtra("record", CloneUtil.getRecords())).setup().get();
        row(9).findViewById(R.id.iv_list_uninstall).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.await(5, () -> shadowOf(manager).peekNextStartedActivity() != null);
        // A cancelled uninstall leaves the record, so ".10.1" is still the last entry.
        shadowOf(manager).receiveResult(shadowOf(manager).getNextStartedActivity(), Activity.RESULT_CANCELED, null); // kept
        assertTrue(CloneUtil.getRecords().endsWith(".10.1"));
    }

    @Test
    public void deleteUninstallsThenRecordAndDataGo() throws Exception {
        row(0).findViewById(R.id.iv_list_uninstall).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.await(5, () -> shadowOf(manager).peekNextStartedActivity() != null);
        Intent uninstall = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.fenletix.zxwx01", uninstall.getDataString());

        // The package is removed before the OK result arrives, as a real uninstall would do.
        shadowOf(manager.getPackageManager()).removePackage("com.fenletix.zxwx01");
        shadowOf(manager).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertFalse(data1.exists());
        // Only 02 is left, and it moves up to row 0.
        assertTrue(CloneUtil.getRecords().matches("[^.,]+\\.02\\.1"));
        assertEquals("微信02", title(row(0)));
    }
}
