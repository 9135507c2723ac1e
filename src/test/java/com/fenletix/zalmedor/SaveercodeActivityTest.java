/*
 * Robolectric test of SaveercodeActivity. It checks that the activity loads the intent's "url"
 * extra into its WebView, then presses the save button three times: once while the page draws
 * nothing, once with a working write into the media store, and once with a media provider whose
 * insert returns null. The DrawnWebView shadow controls what capturePicture records through its
 * static size field, which the test changes between presses. The order of steps matters because
 * the later presses rely on the output stream and the provider registered before them.
 */
package com.fenletix.zalmedor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SaveercodeActivityTest.DrawnWebView.class)
public class SaveercodeActivityTest {
    // the device's WebView draws its page (Robolectric's draws nothing)
    @Implements(WebView.class)
    public static class DrawnWebView extends ShadowWebView {
        /**
         * Side in pixels of the square picture that capturePicture records; 0 yields an empty
         * Picture. It is static and shared by the whole test, so it is set back to 120 after the
         * first press.
         */
        static int size = 120;

        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            // With size 0 nothing is recorded and the picture's width and height stay 0; the first
            // press expects the error toast in this case.
            if (size == 0) return picture;
            // At the default size this records a 120 by 120 black square, so the saved image has
            // content.
            picture.beginRecording(size, size).drawColor(Color.BLACK);
            picture.endRecording();
            return picture;
        }
    }

    /**
     * Registered under the "media" authority in place of the media store. Its insert answers null,
     * so a save gets no Uri to write to.
     */
    public static class RefusingGallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void loadsTheQrPageAndSavesItToTheGallery() {
        String url = "http://multiopen.example/multiopen/h5/DownloadQrCode.aspx?pid=3";
        SaveercodeActivity page = Robolectric.buildActivity(SaveercodeActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "分享给朋友")).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.save_info)).getLastLoadedUrl());
        // the gallery's first image (Robolectric's file streams can't close on this JVM)
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        DrawnWebView.size = 0; // not loaded yet
        page.findViewById(R.id.btn_er).performClick();
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
        DrawnWebView.size = 120;
        // Bytes the activity writes through an output stream opened on this Uri land in image, so
        // a non-zero size proves the picture was encoded and written.
        shadowOf(page.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), image);
        page.findViewById(R.id.btn_er).performClick();
        assertEquals("二维码已保存到系统图库", ShadowToast.getTextOfLatestToast());
        assertTrue(image.size() > 0);

        // From here the media authority resolves to RefusingGallery, so the third press expects
        // the error toast again.
        Robolectric.setupContentProvider(RefusingGallery.class, "media");
        page.findViewById(R.id.btn_er).performClick();
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
    }
}
