/*
 * Shows a list of clone records passed in as a comma-separated string, and lets the user open,
 * install or remove each clone. onCreate reads the intent extras in initViews, so parseRecords
 * must run after it. parseRecords turns the text into AppRecord objects and asks the package
 * manager whether each one is installed. RecordAdapter renders the rows and routes actions through
 * a confirm dialog. Uninstalls go through startActivityForResult with the record id as request
 * code, and onActivityResult checks that the package is gone before it clears files and reloads
 * the records from CloneUtil.
 */
package com.fenletix.zalmedor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenletix.zalmedor.util.CloneUtil;
import com.fenletix.zalmedor.util.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cm.AppRecord;

/**
 * 应用管理
 */
public class ManagerActivity extends Activity {
    /**
     * Raw record text from the "record" extra. It is refilled from CloneUtil.getRecords after a
     * successful uninstall.
     */
    private String recordText = null;
    private LinearLayout topBar;
    private LinearLayout backButton;
    private TextView titleView;
    private ListView recordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);
        initViews();
        // initViews has already copied the extra into recordText; parsing before it would always
        // give an empty list.
        List<AppRecord> appRecords = parseRecords(recordText);
        RecordAdapter recordAdapter = new RecordAdapter(appRecords, this);
        recordList.setAdapter(recordAdapter);
    }

    private void initViews() {
        topBar = (LinearLayout) findViewById(R.id.apply_manager_top);
        backButton = (LinearLayout) topBar.findViewById(R.id.btn_top);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) topBar.findViewById(R.id.top_title);
        titleView.setText(getIntent().getStringExtra("title"));
        recordText = getIntent().getStringExtra("record");
        recordList = (ListView) findViewById(R.id.lv_applyManager);
        PermissionUtil.applyStyle(this, topBar, 2);
    }

    /**
     * Last parsed list. When the text was nonempty, the adapter built in onCreate holds this same
     * object, so removals in the adapter also show here.
     */
    private List<AppRecord> records;

    /**
     * Empty or null text returns a fresh empty list without touching the records field, so the
     * field keeps its previous value (null on first load).
     */
    private List<AppRecord> parseRecords(String recordText) {
        if (recordText == null || recordText.equals("")) {
            return new ArrayList<>();
        }
        PackageManager packageManager = getPackageManager();
        records = new ArrayList<>();
        // This local array shadows the field, which is why the list is reached through
        // this.records below.
        String[] records = recordText.split(",");
        for (int i = 0; i < records.length; i++) {
            if (records[i].equals("") || records[i] == null) {
                continue;
            }
            // Each entry splits on dots into time, id and type; for example "1200.05.1" gives time
            // "1200", id "05" and type "1". An entry with fewer than three parts makes the
            // indexing below throw.
            String[] record = records[i].split("[.]");
            AppRecord appRecord = new AppRecord();
            appRecord.setTime(record[0]);
            appRecord.setId(record[1]);
            appRecord.setType(record[2]);
            // Installed means a launchable package exists at the fixed prefix plus the id text,
            // for example prefix + "05".
            Intent launchIntent = packageManager.getLaunchIntentForPackage("com.fenletix.zxwx" + appRecord.getId());
            if (launchIntent == null) {
                appRecord.setInstalled(false);
            } else {
                appRecord.setInstalled(true);
            }
            this.records.add(appRecord);
        }
        return this.records;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the record id parsed as an int, so its leading zero is lost; codes
        // below 10 get it back. For example 5 becomes prefix + "05", while 12 stays prefix + "12".
        String packageName = "com.fenletix.zxwx" + requestCode;
        if (requestCode < 10) {
            packageName = "com.fenletix.zxwx0" + requestCode;
        }
        PackageManager packageManager = getPackageManager();
        // getPackageInfo throws when the package is absent, so the cleanup below runs only after
        // the uninstall really happened; if the user cancelled, nothing changes.
        try {
            packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The file name uses the unpadded number, for example base5.db for id "05".
            String dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.com.zx.multiopen/data/files/base" + requestCode + ".db";
            File file = new File(dataPath);
            if (file.exists()) {
                file.delete();
            }
            // CloneUtil.cloneId was set to this record's id when the dialog was confirmed. On
            // success the list is reloaded from CloneUtil and a new adapter replaces the old one.
            if (CloneUtil.deleteRecords(records)) {
                recordText = CloneUtil.getRecords();
                List<AppRecord> appRecords = parseRecords(recordText);
                RecordAdapter recordAdapter = new RecordAdapter(appRecords, this);
                recordList.setAdapter(recordAdapter);
            }
        }
    }

    /**
     * ListView适配器
     */
    class RecordAdapter extends BaseAdapter {
        /**
         * In the normal case this is the same list as the activity's records field, so removals
         * here change both.
         */
        private List<AppRecord> records;
        private Context context;

        public RecordAdapter(List<AppRecord> records, Context context) {
            this.records = records;
            this.context = context;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because rows have no stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled: a row is inflated and its child views cached in a ViewHolder tag
            // only once, and later calls reuse that tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_apply_item, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_list_head);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_list_title);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_list_time);
                viewHolder.installButton = (ImageView) convertView.findViewById(R.id.iv_list_install);
                viewHolder.uninstallButton = (ImageView) convertView.findViewById(R.id.iv_list_uninstall);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final AppRecord record = records.get(position);
            // The id is parsed as an int for the file path, so "05" becomes 5; a non-numeric id
            // throws here.
            final int appNumber = Integer.parseInt(record.getId());
            // every type currently uses the WeChat icon
            if (Integer.parseInt(record.getType()) == 1) {
            }
            viewHolder.icon.setImageResource(R.mipmap.item_icon_weixin);
            viewHolder.titleView.setText("微信" + record.getId());
            viewHolder.timeView.setText(record.getTime());
            // The same button opens an installed clone or starts installing a missing one.
            viewHolder.installButton.setImageResource(record.isInstalled() ? R.mipmap.manager_open : R.mipmap.manager_install);
            viewHolder.installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String packageName = "com.fenletix.zxwx" + record.getId();
                    String dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.com.zx.multiopen/data/files/base" + appNumber + ".db";
                    File file = new File(dataPath);
                    PackageManager pm = context.getPackageManager();
                    Intent intent = pm.getLaunchIntentForPackage(packageName);
                    // Fallback order: launch the installed package, otherwise install from the
                    // saved archive file, otherwise ask the user through a type 1 dialog.
                    if (intent == null) {
                        if (file.exists()) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse("file://" + dataPath), "application/vnd.android.package-archive");
                            startActivity(intent);
                        } else {
                            showConfirmDialog("此秘书已经不存在!请重新制作!", 1, record);
                        }
                    } else {
                        startActivity(intent);
                    }
                }
            });
            viewHolder.uninstallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmDialog("是否确定删除？", 2, record);
                }
            });
            return convertView;
        }

        /**
         * Type 1 is the missing-clone prompt, and both of its buttons delete the record from
         * CloneUtil and from the list. Type 2 is the delete prompt: confirming opens the system
         * uninstall screen and the rest happens in onActivityResult, while cancelling does nothing
         * more.
         */
        private void showConfirmDialog(String message, final int type, final AppRecord record) {
            new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Set before either branch so that CloneUtil knows which record is
                            // meant when deleteRecords runs, here or in onActivityResult.
                            CloneUtil.cloneId = "" + record.getId();
                            if (type == 2) {
                                String packageName = "com.fenletix.zxwx" + record.getId();
                                // The request code carries the record id, for example "05" as 5,
                                // which onActivityResult turns back into the package name. The
                                // context must be the ManagerActivity for the cast that follows.
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.DELETE");
                                Uri packageUri = Uri.parse("package:" + packageName);
                                intent.setData(packageUri);
                                ((ManagerActivity) context).startActivityForResult(intent, Integer.parseInt(record.getId()));
                            } else {
                                if (CloneUtil.deleteRecords(records)) {
                                    // The row is removed only if CloneUtil reports success, which
                                    // keeps the list in step with the stored records;
                                    // notifyDataSetChanged then redraws the rows.
                                    records.remove(records.indexOf(record));
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            CloneUtil.cloneId = "" + record.getId();
                            if (type == 1) {
                                if (CloneUtil.deleteRecords(records)) {
                                    records.remove(records.indexOf(record));
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    })
                    .show();
        }

        /**
         * Cached child views of one row, stored as that row view's tag.
         */
        class ViewHolder {
            ImageView icon;
            TextView titleView;
            TextView timeView;
            ImageView installButton;
            ImageView uninstallButton;
        }
    }

}
