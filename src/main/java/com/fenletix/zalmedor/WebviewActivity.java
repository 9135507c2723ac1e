/*
 * Generic web screen: the title extra goes into the shared top bar, and the url extra is loaded
 * into a WebView with JavaScript on. A progress bar follows page loading until it reaches 100, and
 * the back area of the top bar closes the screen.
 */
package com.fenletix.zalmedor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenletix.zalmedor.util.PermissionUtil;

/**
 * 加载网页，可能是常见问题，可能是关于我们
 */
public class WebviewActivity extends Activity {
    private LinearLayout top;
    private TextView top_title;
    private ProgressBar problem_bar;
    private WebView problem_web;
    private LinearLayout web_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
    }

    private void initView() {
        web_top = (LinearLayout) findViewById(R.id.web_top);
        top = (LinearLayout) web_top.findViewById(R.id.btn_top);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        top_title = (TextView) web_top.findViewById(R.id.top_title);
        top_title.setText(getIntent().getStringExtra("title"));
        PermissionUtil.applyStyle(this, web_top, 2);

        problem_bar = (ProgressBar) findViewById(R.id.problem_bar);

        problem_web = (WebView) findViewById(R.id.web_info);
        // Both extras are read without checks; MoreActivity, one of the callers, always sets them.
        problem_web.loadUrl(getIntent().getStringExtra("url"));
        problem_web.getSettings().setJavaScriptEnabled(true);
        problem_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at full progress and reappears for any later load below 100.
                if (newProgress == 100) {
                    problem_bar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == problem_bar.getVisibility()) {
                        problem_bar.setVisibility(View.VISIBLE);
                    }
                    problem_bar.setProgress(newProgress);
                }
            }
        });
    }
}
