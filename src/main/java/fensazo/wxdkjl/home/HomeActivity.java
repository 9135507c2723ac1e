/*
 * Screen for one app's clones. It lists the virtual users that have the package installed, opens a
 * clone through LoadingActivity, and creates new clones. Creation goes from nextUserId to
 * newClone, which chooses the payment dialog, a free clone, or the free-pay dialog. After payment,
 * a broadcast reaches PayResult, which calls makeClone with the user id carried in "type". The
 * list is rebuilt in onResume and after each clone, and the receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package fensazo.wxdkjl.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.os.VUserManager;
import com.lody.virtual.remote.InstallResult;

import java.util.ArrayList;
import java.util.List;

import fensazo.wxdkjl.R;
import fensazo.wxdkjl.VApp;
import fensazo.wxdkjl.zalmedor.utils.Config;
import fensazo.wxdkjl.zalmedor.utils.HttpUtil;
import fensazo.wxdkjl.zalmedor.utils.PayUtil;

/**
 * 一个应用的分身：列出空间里持有该应用的用户，点击打开，新建分身
 */
public class HomeActivity extends AppCompatActivity {

    String packageName;
    String name;
    ListView home_list;
    /**
     * Parallel to the list rows: row i opens userIds.get(i), so loadClones fills both together.
     */
    List<Integer> userIds = new ArrayList<>();
    Config config;
    PayResult payResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        packageName = getIntent().getStringExtra("packageName");
        name = getIntent().getStringExtra("Name");
        config = Config.getConfig(this);
        ((TextView) findViewById(R.id.home_title)).setText(name);
        findViewById(R.id.home_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.home_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newClone();
            }
        });
        home_list = (ListView) findViewById(R.id.home_list);
        home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoadingActivity.launch(HomeActivity.this, packageName, userIds.get(position));
            }
        });
        payResult = new PayResult();
        // Registered for the activity's lifetime; payment broadcasts with this action received
        // during that time lead to makeClone or a toast.
        registerReceiver(payResult, new IntentFilter(getString(R.string.request_brodcast)));
        HttpUtil httpUtil = HttpUtil.getHttpUtil(this);
        // Both requests go through the fensazo HttpUtil; newClone reads VApp.isOnePay later, when
        // the user asks for a clone.
        httpUtil.getPaySetting();
        httpUtil.getIsOnePay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up clones made or removed while another screen was
        // showing.
        loadClones();
    }

    void loadClones() {
        userIds.clear();
        List<String> names = new ArrayList<>();
        for (int userId : VirtualCore.get().getPackageInstalledUsers(packageName)) {
            userIds.add(userId);
            // Each row shows the app name plus the virtual user's name, which makeClone sets to
            // the user count plus one when it creates a user.
            names.add(name + " 分身" + VUserManager.get().getUserName(userId));
        }
        home_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /**
     * 新分身的用户：第一个还没有此应用的用户，都有时为新用户
     */
    int nextUserId() {
        // Example: with users 0 to 2 where 0 and 1 already have the app, 2 is returned; if all
        // three have it, 3 is returned and makeClone creates that user.
        int count = VUserManager.get().getUserCount();
        for (int userId = 0; userId < count; userId++) {
            if (!VirtualCore.get().isAppInstalledAsUser(userId, packageName)) {
                return userId;
            }
        }
        return count;
    }

    /**
     * 首单标志为1时每个分身都收费；为0时第一个免费一次
     */
    void newClone() {
        int userId = nextUserId();
        // The user id is chosen before payment and passed along, so the clone made after payment
        // goes to this user.
        if (VApp.isOnePay == 1) {
            PayUtil.showPayDialog(this, name, userId);
        } else if (!config.getFREE()) {
            // The free flag is set only when the clone was really made, so a failed install leaves
            // the free clone available.
            if (makeClone(userId)) {
                config.setFREE(true);
            }
        } else {
            PayUtil.showFreePay(this, name, userId);
        }
    }

    /**
     * 应用装入空间后为该用户制作分身并打开；装不进空间时返回false
     */
    boolean makeClone(int userId) {
        // The package is installed into the engine from the device's APK only when the engine does
        // not already know it; later clones skip this step.
        if (VirtualCore.get().getInstalledAppInfo(packageName, 0) == null) {
            InstallResult result;
            try {
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(packageName, 0);
                result = VirtualCore.get().installPackage(applicationInfo.publicSourceDir, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A package missing from the device becomes a failed result, so the same toast
                // path reports it.
                result = new InstallResult();
                result.error = "未安装[" + name + "]";
            }
            if (!result.isSuccess) {
                Toast.makeText(this, result.error, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        VUserManager userManager = VUserManager.get();
        // Users are created until the target exists, each named after the count plus one; with one
        // user, the next is named "2".
        while (!userManager.exists(userId)) {
            userManager.createUser("" + (userManager.getUserCount() + 1), 0);
        }
        VirtualCore.get().installPackageAsUser(userId, packageName);
        loadClones();
        LoadingActivity.launch(this, packageName, userId);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payResult);
    }

    class PayResult extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any succeed value other than 1, including 0 for a payment still processing, counts
            // as not paid.
            if (intent.getIntExtra("succeed", 0) == 1) {
                // The user id travels in the "type" extra; a missing extra gives user 0.
                makeClone(intent.getIntExtra("type", 0));
            } else {
                Toast.makeText(HomeActivity.this, "支付未完成，分身未制作", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
