/*
 * Checks that WebviewActivity loads the "url" extra and shows the "title" extra in its top bar. It
 * also checks that the activity drives its ProgressBar from the WebChromeClient it installs: below
 * 100 the bar is visible and follows the progress, and at 100 it is hidden.
 */
package com.fenletix.zalmedor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    @Test
    public void loadsItsUrlWithTitleAndHidesProgressAtHundred() {
        String url = "http://multiopen.example/multiopen/h5/Help2.aspx";
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "常见问题")).setup().get();
        WebView web = page.findViewById(R.id.web_info);
        ProgressBar bar = page.findViewById(R.id.problem_bar);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("常见问题", ((TextView) page.findViewById(R.id.web_top).findViewById(R.id.top_title)).getText().toString());

        // The client is taken from the shadow and called directly, because Robolectric's WebView
        // does not report progress by itself.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        // 100 is the value that hides the bar; 40 left it shown with a progress of 40.
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }
}
