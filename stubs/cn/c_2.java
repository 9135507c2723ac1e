/*
 * Stand-in for a tip-dialog library that ships under obfuscated names (cn.c_2 with c_2.a_2 and
 * c_2.b_2), which is not served here. A plain android.app.Dialog on stubs/res/layout/c_2_dialog.xml
 * (title, text, the logoIb close image, confirm and cancel buttons), with the members that
 * com.fenletix.zalmedor.MainActivity.showTipDialog calls.
 */
package cn;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class c_2 extends Dialog {

    /** Cancel button listener. */
    public interface a_2 {
        void a(c_2 dialog);
    }

    /** Confirm button listener. */
    public interface b_2 {
        void a(c_2 dialog);
    }

    private int alertType;

    public c_2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.c_2_dialog);
        findViewById(R.id.c_2_confirm).setVisibility(View.GONE);
        findViewById(R.id.c_2_cancel).setVisibility(View.GONE);
    }

    /** Alert type (icon style of the library; kept, not drawn). */
    public c_2 c(int type) {
        alertType = type;
        return this;
    }

    /** Shows or hides the cancel button. */
    public c_2 a(boolean showCancel) {
        findViewById(R.id.c_2_cancel).setVisibility(showCancel ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Title text. */
    public c_2 a(String title) {
        ((TextView) findViewById(R.id.c_2_title)).setText(title);
        return this;
    }

    /** Content text. */
    public c_2 b(String content) {
        ((TextView) findViewById(R.id.c_2_content)).setText(content);
        return this;
    }

    /** Confirm button text and listener. */
    public c_2 a(String text, final b_2 listener) {
        return button(R.id.c_2_confirm, text, new Runnable() {
            @Override
            public void run() {
                listener.a(c_2.this);
            }
        });
    }

    /** Cancel button text and listener. */
    public c_2 a(String text, final a_2 listener) {
        return button(R.id.c_2_cancel, text, new Runnable() {
            @Override
            public void run() {
                listener.a(c_2.this);
            }
        });
    }

    private c_2 button(int id, String text, final Runnable action) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
        return this;
    }
}
