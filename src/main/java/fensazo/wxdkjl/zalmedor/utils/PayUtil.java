/*
 * Shows one of two payment-choice dialogs for an app name and a userId, and when either payment
 * row is tapped starts OrderActivity with subject, pay_way, money and type extras, then dismisses
 * the dialog. Both methods share static state: the latest Context, a builder kept until a dismiss
 * clears it, and the current dialog that the click handlers close. The price is fixed when the
 * class is initialized, from VApp.isTest, and each row is shown only when its VApp flag equals
 * "1".
 */
package fensazo.wxdkjl.zalmedor.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fensazo.wxdkjl.R;
import fensazo.wxdkjl.VApp;
import fensazo.wxdkjl.zalmedor.OrderActivity;

public class PayUtil {
    /**
     * Overwritten on every show call, and the click listeners read it when tapped, so they use the
     * context of the most recent call.
     */
    private static Context mContext;
    /**
     * Reused across calls until a dismiss sets it back to null, after which the next call builds a
     * new one with that call's context.
     */
    static AlertDialog.Builder builder;
    /**
     * The click handlers dismiss whichever dialog this holds at tap time, which is the one created
     * by the latest show call.
     */
    static AlertDialog alertDialog;
    /**
     * Evaluated once at class initialization: with isTest true every dialog and intent carries
     * "0.02", otherwise "8.80"; changing isTest afterwards has no effect.
     */
    static String money = VApp.isTest?"0.02":"8.80";

    public static void showPayDialog(Context context,final String appName, final int userId){
        mContext = context;
        if (builder == null) {
            builder = new AlertDialog.Builder(mContext, R.style.DialogTransparent);
        }
        // Inflated with no parent because the dialog supplies its own window for the view.
        View view = View.inflate(mContext, R.layout.pay_dialog, null);
        builder.setView(view);
        // setView must come before create, so the new dialog gets this call's layout and not one
        // left from an earlier call.
        alertDialog = builder.create();
        LinearLayout pay_way_wx = (LinearLayout) view.findViewById(R.id.pay_way_wx);
        TextView order_app_name = (TextView) view.findViewById(R.id.order_app_name);
        order_app_name.setText("订单详情：制作["+appName+"]分身");
        TextView order_title = (TextView) view.findViewById(R.id.order_title);
        // money appears twice, e.g. with "8.80" both the order amount and the promotional price
        // read 8.80.
        order_title.setText("订单金额：" + money + "元(原价38元，活动特价"+money+"元)");
        pay_way_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // This row and the other one build the same intent except for the pay_way value
                // ("8" here, "1" there) and the log line on the other row.
                intent.putExtra("subject", "制作" + appName + "分身");
                intent.putExtra("pay_way", "8");
                intent.putExtra("money", money);
                // userId travels as an int extra under the key "type".
                intent.putExtra("type",userId);
                intent.setClass(mContext, OrderActivity.class);
                mContext.startActivity(intent);
                // Dismissing fires the listener below, which clears the shared builder.
                alertDialog.dismiss();
            }
        });

        LinearLayout pay_way_ali = (LinearLayout) view.findViewById(R.id.pay_way_ali);
        pay_way_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("subject", "制作" + appName + "分身");
                intent.putExtra("pay_way", "1");
                intent.putExtra("money", money);
                intent.putExtra("type",userId);
                intent.setClass(mContext, OrderActivity.class);
                Log.e("zz","制作" + appName + "分身");
                mContext.startActivity(intent);
                alertDialog.dismiss();
            }
        });
        // INVISIBLE keeps each row's space in the layout; if neither flag equals "1" the dialog
        // offers no row to tap, and both flags must be non-null for equals to run.
        pay_way_ali.setVisibility(VApp.aliPay.equals("1")?View.VISIBLE:View.INVISIBLE);
        pay_way_wx.setVisibility(VApp.wxPay.equals("1")?View.VISIBLE:View.INVISIBLE);

        // Resetting the builder here is what makes the next call create a fresh builder instead of
        // reusing this one.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                builder = null;
            }
        });
        alertDialog.show();
    }

    /**
     * Same flow and intents as showPayDialog, but on free_pay_layout with RelativeLayout rows and
     * only the price text set.
     */
    public static void showFreePay(Context context,final String appName, final int userId){
        mContext = context;
        if (builder == null) {
            builder = new AlertDialog.Builder(mContext, R.style.DialogTransparent);
        }
        View view = View.inflate(mContext, R.layout.free_pay_layout, null);
        builder.setView(view);
        alertDialog = builder.create();
        RelativeLayout pay_way_wx = (RelativeLayout) view.findViewById(R.id.free_pay_rl_wx);
        TextView order_title = (TextView) view.findViewById(R.id.free_pay_money);
        // With money "8.80" the text reads "￥8.80元".
        order_title.setText("￥"+money+"元");
        pay_way_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("subject", "制作" + appName + "分身");
                intent.putExtra("pay_way", "8");
                intent.putExtra("money", money);
                intent.putExtra("type",userId);
                intent.setClass(mContext, OrderActivity.class);
                mContext.startActivity(intent);
                alertDialog.dismiss();
            }
        });

        RelativeLayout pay_way_ali = (RelativeLayout) view.findViewById(R.id.free_pay_rl_ali);
        pay_way_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("subject", "制作" + appName + "分身");
                intent.putExtra("pay_way", "1");
                intent.putExtra("money", money);
                intent.putExtra("type",userId);
                intent.setClass(mContext, OrderActivity.class);
                Log.e("zz","制作" + appName + "分身");
                mContext.startActivity(intent);
                alertDialog.dismiss();
            }
        });
        // Same visibility rule as in showPayDialog, applied to this layout's rows.
        pay_way_ali.setVisibility(VApp.aliPay.equals("1")?View.VISIBLE:View.INVISIBLE);
        pay_way_wx.setVisibility(VApp.wxPay.equals("1")?View.VISIBLE:View.INVISIBLE);

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                builder = null;
            }
        });
        alertDialog.show();
    }
}
