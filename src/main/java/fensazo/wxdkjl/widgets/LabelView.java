/*
 * Text view subclass that only passes its constructors through, giving layouts a distinct type for
 * the label.
 */
package fensazo.wxdkjl.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 图标角上的小标签（如"免安装"）
 */
public class LabelView extends AppCompatTextView {

    public LabelView(Context context) {
        super(context);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
