/*
 * Menu screen: four rows and a back button all use this activity as their click listener, and
 * onClick routes by view id. Help and about open WebviewActivity and share opens
 * SaveercodeActivity, each with "url" and "title" extras. The manager row passes the stored clone
 * records to ManagerActivity.
 */
package com.fenletix.zalmedor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenletix.zalmedor.util.AppInfo;
import com.fenletix.zalmedor.util.CloneUtil;
import com.fenletix.zalmedor.util.PermissionUtil;

/**
 * 更多页面
 */
public class MoreActivity extends Activity implements View.OnClickListener {
    private ImageView backButton;
    private RelativeLayout problemItem;
    private RelativeLayout managerItem;
    private RelativeLayout aboutItem;
    private RelativeLayout shareItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moer);
        initViews();
    }

    private void initViews() {
        problemItem = (RelativeLayout) findViewById(R.id.item_problem_go);
        problemItem.setOnClickListener(this);
        managerItem = (RelativeLayout) findViewById(R.id.item_manager_go);
        managerItem.setOnClickListener(this);
        aboutItem = (RelativeLayout) findViewById(R.id.item_about_go);
        aboutItem.setOnClickListener(this);
        shareItem = (RelativeLayout) findViewById(R.id.item_share_go);
        shareItem.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.more_back);
        backButton.setOnClickListener(this);
        PermissionUtil.applyStyle(this, null, 1);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here fall through and do nothing.
        switch (view.getId()) {
            case R.id.more_back:
                finish();
                break;

            case R.id.item_problem_go:
                Intent problemIntent = new Intent();
                problemIntent.setClass(this, WebviewActivity.class).putExtra("url", "http://multiopen.example/multiopen/h5/Help2.aspx").putExtra("title", "常见问题");
                startActivity(problemIntent);
                break;

            case R.id.item_manager_go:
                // A null from CloneUtil is sent as an empty string, which ManagerActivity parses
                // into an empty list.
                String applist = CloneUtil.getRecords();
                Intent managerIntent = new Intent();
                managerIntent.setClass(this, ManagerActivity.class);
                managerIntent.putExtra("record", applist == null ? "" : applist);
                managerIntent.putExtra("title", "应用管理");
                startActivity(managerIntent);
                break;

            case R.id.item_about_go:
                Intent aboutIntent = new Intent();
                // The about address carries the app version name as its v query parameter.
                aboutIntent.setClass(this, WebviewActivity.class).putExtra("url", "http://multiopen.example/multiopen/h5/AboutUs.aspx?pid=3&v=" + AppInfo.getVersionName(this)).putExtra("title", "关于我们");
                startActivity(aboutIntent);
                break;

            case R.id.item_share_go:
                Intent shareIntent = new Intent();
                // Share goes to the screen that can save the shown page as an image, not to the
                // plain web screen.
                shareIntent.setClass(this, SaveercodeActivity.class).putExtra("url", "http://multiopen.example/multiopen/h5/DownloadQrCode.aspx?pid=3").putExtra("title", "分享给朋友");
                startActivity(shareIntent);
                break;
        }
    }
}
