/*
 * Shows the settings screen. initView finds the back arrow and five row views, registers the
 * activity as the click listener for each one, and tints the status bar. onClick then acts on the
 * clicked view's id: it closes the screen, opens the web view activity with a url and title,
 * starts an update check, shows a dialog with two contact numbers, or opens the feedback screen.
 */
package fensazo.wxdkjl.zalmedor;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenletix.zalmedor.WebviewActivity;
import com.jaeger.library.StatusBarUtil;

import fensazo.wxdkjl.R;
import fensazo.wxdkjl.zalmedor.utils.ClientInfo;
import fensazo.wxdkjl.zalmedor.utils.HttpUtil;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView setting_back;
    /**
     * Created on the first update tap and reused for later taps, so the helper is fetched at most
     * once per activity instance.
     */
    HttpUtil httpUtil;
    LinearLayout setting_help, setting_about, setting_update, setting_kf, setting_advice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initView must run after setContentView, because findViewById only finds views in the
        // layout that has already been inflated.
        initView();
    }

    void initView() {
        setting_back = (ImageView) findViewById(R.id.setting_back);
        setting_back.setOnClickListener(this);
        setting_help = (LinearLayout) findViewById(R.id.setting_help);
        setting_help.setOnClickListener(this);
        setting_about = (LinearLayout) findViewById(R.id.setting_about);
        setting_about.setOnClickListener(this);
        setting_update = (LinearLayout) findViewById(R.id.setting_update);
        setting_update.setOnClickListener(this);
        setting_kf = (LinearLayout) findViewById(R.id.setting_kf);
        setting_kf.setOnClickListener(this);
        setting_advice = (LinearLayout) findViewById(R.id.setting_advice);
        setting_advice.setOnClickListener(this);
        // Tints the status bar with the app's main color. The last argument is the library's
        // overlay alpha, and 0 adds no darkening over that color.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.zalmedor_main), 0);
    }

    @Override
    public void onClick(View view) {
        // Each case must match an id wired in initView. Any other id falls to the default branch
        // and does nothing.
        switch (view.getId()) {
            case R.id.setting_back:
                finish();
                break;
            case R.id.setting_help:
                // Both web rows use the same two extra keys: url holds the page address and title
                // holds the heading text.
                startActivity(new Intent()
                        .setClass(SettingActivity.this, WebviewActivity.class)
                        .putExtra("url", "http://app.example/multiopen/h5/Help2.aspx")
                        .putExtra("title", "使用帮助")
                );
                break;
            case R.id.setting_about:
                // The about address is the base link with the installed version name appended. If
                // package info could not be read, getVersionName returns null, and string
                // concatenation appends the text null.
                startActivity(new Intent()
                        .setClass(SettingActivity.this, WebviewActivity.class)
                        .putExtra("url", HttpUtil.HyperLink_About + new ClientInfo(SettingActivity.this).getVersionName())
                        .putExtra("title", "关于我们")
                );
                break;
            case R.id.setting_update:
                if (httpUtil == null) {
                    httpUtil = HttpUtil.getHttpUtil(SettingActivity.this);
                }
                // Hands the update check the type constant that marks this caller, along with this
                // activity.
                httpUtil.check_update(httpUtil.SettingActivityType, this);
                break;
            case R.id.setting_kf:
                showCustomerService();
                break;
            case R.id.setting_advice:
                startActivity(new Intent().setClass(SettingActivity.this, AdviceActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Builds a styled dialog that lists both contact numbers from string resources. The positive
     * button copies the first number and the negative button copies the second, each followed by a
     * short toast. Either button also closes the dialog, as alert dialog buttons do by default.
     */
    void showCustomerService() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this, R.style.AlertDialog);
        builder.setTitle("联系客服");
        builder.setMessage("客服QQ1：" + getResources().getString(R.string.kefu_qq_1) +
                " (优先推荐)\n客服QQ2：" + getResources().getString(R.string.kefu_qq_2));
        builder.setPositiveButton("复制QQ1", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(getResources().getString(R.string.kefu_qq_1));
                Toast.makeText(SettingActivity.this, "已复制", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("复制QQ2", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(getResources().getString(R.string.kefu_qq_2));
                Toast.makeText(SettingActivity.this, "已复制", Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

}
