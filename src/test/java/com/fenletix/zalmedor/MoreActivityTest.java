/*
 * Checks that each entry on MoreActivity starts the expected page with its title and one payload
 * extra: three web pages under the h5 base URL, and the manager page, which gets the current
 * record string. One clone is saved first so the record string has content.
 */
package com.fenletix.zalmedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenletix.zalmedor.util.CloneUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    @Test
    public void eachItemOpensItsPage() {
        CloneUtil.saveCount(1);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, new Intent()).setup().get();
        String h5 = "http://multiopen.example/multiopen/h5/";
        check(more, R.id.item_problem_go, WebviewActivity.class, "常见问题", "url", h5 + "Help2.aspx");
        check(more, R.id.item_manager_go, ManagerActivity.class, "应用管理", "record", CloneUtil.getRecords());
        check(more, R.id.item_about_go, WebviewActivity.class, "关于我们", "url", h5 + "AboutUs.aspx?pid=3&v=1.0");
        check(more, R.id.item_share_go, SaveercodeActivity.class, "分享给朋友", "url", h5 + "DownloadQrCode.aspx?pid=3");
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each check sees only the intent
     * from its own click.
     */
    private void check(MoreActivity more, int item, Class<?> page, String title, String key, String value) {
        more.findViewById(item).performClick();
        Intent intent = shadowOf(more).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(value, intent.getStringExtra(key));
    }
}
