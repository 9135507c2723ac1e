/*
 * Lets the user pick apps to add. It lists launcher apps on the device that are neither on the
 * home screen nor this app, toggles a check on each tap, and on confirm returns the checked
 * package names as AppInfoLite objects. Callers start it through gotoListApp and receive the list
 * under EXTRA_APP_INFO_LIST in onActivityResult for REQUEST_SELECT_APP. Check state lives only in
 * items, which the adapter reads for every row.
 */
package fensazo.wxdkjl.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import fensazo.wxdkjl.R;
import fensazo.wxdkjl.VApp;
import fensazo.wxdkjl.VCommends;
import fensazo.wxdkjl.home.models.AppInfoLite;

/**
 * 添加应用：列出手机上可启动、首页还没有的应用，勾选后确定返回
 */
public class ListAppActivity extends AppCompatActivity {

    public static void gotoListApp(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ListAppActivity.class), VCommends.REQUEST_SELECT_APP);
    }

    /**
     * One row's data; checked is the only field that changes after loading.
     */
    static class Item {
        String packageName;
        String name;
        Drawable icon;
        boolean checked;
    }

    /**
     * Filled once by loadApps before the adapter is created; an index here equals the list
     * position.
     */
    final List<Item> items = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_app);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.zalmedor_main), 0);
        loadApps();
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled row is reused when given, and all three views are reset so the reused
                // row shows this item's state.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.list_app_item, parent, false);
                }
                Item item = items.get(position);
                ((ImageView) view.findViewById(R.id.list_app_icon)).setImageDrawable(item.icon);
                ((TextView) view.findViewById(R.id.list_app_name)).setText(item.name);
                ((CheckBox) view.findViewById(R.id.list_app_check)).setChecked(item.checked);
                return view;
            }
        };
        ListView listView = (ListView) findViewById(R.id.list_app_lv);
        // The empty view appears when every launcher app is already on the home screen.
        listView.setEmptyView(findViewById(R.id.list_app_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flipping the flag and notifying redraws the row from items, so the check box
                // follows the data rather than its own click state.
                items.get(position).checked = !items.get(position).checked;
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.list_app_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving here returns the activity's default canceled result with no data.
                finish();
            }
        });
        findViewById(R.id.list_app_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked items keep list order; if none is checked, an empty list is still
                // returned with RESULT_OK.
                ArrayList<AppInfoLite> list = new ArrayList<>();
                for (Item item : items) {
                    if (item.checked) {
                        list.add(new AppInfoLite(item.packageName));
                    }
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(VCommends.EXTRA_APP_INFO_LIST, list));
                finish();
            }
        });
    }

    void loadApps() {
        PackageManager packageManager = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A copy is used so that marking packages as seen does not change VApp.packNames; this
        // app's own package is added so it never lists itself.
        Set<String> seen = new HashSet<>(VApp.packNames);
        seen.add(getPackageName());
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(launcher, 0)) {
            String packageName = resolveInfo.activityInfo.packageName;
            // Set.add returns false for a package already present, which skips home-screen apps
            // and every launcher activity of a package after the first.
            if (seen.add(packageName)) {
                Item item = new Item();
                item.packageName = packageName;
                item.name = resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager).toString();
                item.icon = resolveInfo.activityInfo.applicationInfo.loadIcon(packageManager);
                items.add(item);
            }
        }
    }
}
