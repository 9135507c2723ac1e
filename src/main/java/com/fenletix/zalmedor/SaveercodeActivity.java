/*
 * Shows a web page given by the "url" extra and lets the user save what it renders to the device
 * gallery. The save button calls saveImage, which takes a file name from ClientUtil, draws the
 * WebView's captured picture into a bitmap in captureBitmap, inserts it through MediaStore and
 * then broadcasts a media scan request. A toast reports success or failure, and a WebChromeClient
 * keeps the progress bar in step with page loading.
 */
package com.fenletix.zalmedor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenletix.zalmedor.util.ClientUtil;
import com.fenletix.zalmedor.util.PermissionUtil;

import java.io.File;

/**
 * 保存二维码
 */
public class SaveercodeActivity extends Activity {
    private LinearLayout topBar;
    private LinearLayout backButton;
    private TextView titleView;
    private TextView saveButton;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        initViews();
    }

    private void initViews() {
        topBar = (LinearLayout) findViewById(R.id.save_top);
        backButton = (LinearLayout) topBar.findViewById(R.id.btn_top);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) topBar.findViewById(R.id.top_title);
        titleView.setText(getIntent().getStringExtra("title"));
        // The shared top bar has a hidden text button, which this screen shows and turns into the
        // save action.
        saveButton = (TextView) topBar.findViewById(R.id.btn_er);
        saveButton.setText("保存二维码");
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveImage()) {
                    Toast.makeText(SaveercodeActivity.this, "二维码已保存到系统图库", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SaveercodeActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
        PermissionUtil.applyStyle(this, topBar, 2);

        progressBar = (ProgressBar) findViewById(R.id.save_bar);

        webView = (WebView) findViewById(R.id.save_info);
        webView.loadUrl(getIntent().getStringExtra("url"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // At 100 the bar hides; any lower value shows it again, so a reload after a
                // finished load brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * Name of the last saved image, set anew on every save.
     */
    String fileName = "";

    private Bitmap captureBitmap() {
        // capturePicture records the whole page content, so the bitmap is as large as the page and
        // not just the visible area.
        Picture picture = webView.capturePicture();
        if (picture.getWidth() == 0 || picture.getHeight() == 0) {//页面未加载完成
            return null;
        }
        // ARGB_8888 takes four bytes per pixel, so a 1080 by 2000 page needs about 8.6 MB.
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        picture.draw(canvas);
        return bitmap;
    }

    private boolean saveImage() {
        fileName = ClientUtil.createFileName();
        Bitmap bitmap = captureBitmap();
        if (bitmap == null) {
            return false;
        }
        // insertImage returns null when the insert fails, and that case is reported as an error.
        String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, fileName, "er_code");
        if (url == null) {
            return false;
        }
        // The broadcast depends on the API level: KITKAT and newer get a scan request for one
        // file, older versions a media-mounted broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
            intent.setData(uri);

            sendBroadcast(intent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory() + url)));
        }
        return true;
    }
}
