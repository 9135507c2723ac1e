/*
 * Tests the clone record store in CloneUtil under Robolectric. It covers saving counts, the
 * comma-separated record string, deleting records that were read back from ManagerActivity's list,
 * and a failing save when the storage folder's path is taken by a file. Each record is expected to
 * match "something.NN.1", where NN is the two-digit clone number.
 */
package com.fenletix.zalmedor;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import cm.AppRecord;

import com.fenletix.zalmedor.util.CloneUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloneUtilTest {
    @Test
    public void recordsAreSavedParsedAndDeleted() {
        assertTrue(CloneUtil.saveCount(1));
        assertTrue(CloneUtil.saveCount(1));
        assertEquals(2, CloneUtil.getCount());
        // Two saves of 1 produce clone numbers 01 and 02, joined by a comma.
        assertTrue(CloneUtil.getRecords().matches("[^.,]+\\.01\\.1,[^.,]+\\.02\\.1"));

        ListAdapter adapter = ((ListView) Robolectric.buildActivity(ManagerActivity.class, new Intent().putExtra("record",
                CloneUtil.getRecords())).setup().get().findViewById(R.id.lv_applyManager)).getAdapter();
        List<AppRecord> records = new ArrayList<>();
        // The records are taken from the adapter so that deleteRecords gets the same AppRecord
        // objects the manager screen builds.
        for (int i = 0; i < adapter.getCount(); i++) records.add((AppRecord) adapter.getItem(i));

        CloneUtil.cloneId = "01";
        assertTrue(CloneUtil.deleteRecords(records));
        assertTrue(CloneUtil.saveCount(1));
        // Only 02 survives the delete, and the next save takes 03, so freed numbers are not
        // reused.
        assertTrue(CloneUtil.getRecords().matches("[^.,]+\\.02\\.1,[^.,]+\\.03\\.1"));
    }

    @Test
    public void saveFailsWhenTheFileCannotBeWritten() throws Exception {
        // A plain file with the name of the storage folder blocks saving, so saveCount returns
        // false and the count stays 0.
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".com.zx.multiopen").createNewFile());
        assertFalse(CloneUtil.saveCount(1));
        assertEquals(0, CloneUtil.getCount());
    }
}
