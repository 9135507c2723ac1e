/*
 * Draws a three-quarter circle outline sized to the view and, after startAnim is called, spins the
 * whole view around its centre without end. The arc is recomputed from the current width and
 * height on every draw, so it scales with the layout.
 */
package fensazo.wxdkjl.zalmedor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 加载中的小圆圈，startAnim() 后一直旋转
 */
public class OWLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public OWLoadingView(Context context) {
        this(context, null);
    }

    public OWLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The alpha byte 0xFF makes the stroke fully opaque.
        paint.setColor(0xFF2B7DE9);
    }

    public void startAnim() {
        // The pivot is half the view's width and height, so the view turns around its own centre.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        // Repeats until the view's animation is cleared or replaced; the linear interpolator keeps
        // the speed even, at one turn per second.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 100x80 view gives a stroke of 8 and an oval from (8,8) to (92,72). Insetting
        // by the stroke keeps the line, which straddles the oval's edge, inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Sweeps 270 degrees clockwise from three o'clock; the 90-degree gap is what makes the
        // rotation visible. useCenter false draws only the arc, not a wedge.
        canvas.drawArc(oval, 0, 270, false, paint);
    }
}
