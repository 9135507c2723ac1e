/*
 * Draws a pulsing set of filled orange circles at the view's centre. Each ring is stored as a pair
 * of numeric strings, one per list, at the same index. onDraw paints every ring, then, while
 * running, grows the rings, adds a new ring and drops the oldest. It calls invalidate each time so
 * the next frame follows. start and stop only flip the flag, so a stopped view keeps redrawing its
 * frozen rings.
 */
package com.fenletix.zalmedor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WhewView extends View {

    /**
     * Caps a ring's growth and sets the spacing between rings: 255/5 gives a new ring every 51
     * frames.
     */
    private int maxRadius = 255;

    private boolean running = false;

    private Paint paint;

    /**
     * Opacity per ring, kept as decimal strings that are parsed every frame; index i matches index
     * i in radii.
     */
    private List<String> alphas = new ArrayList<String>();

    private List<String> radii = new ArrayList<String>();

    public WhewView(Context context) {
        super(context);
        init();
    }

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WhewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#fe911c"));
        alphas.add("255");
        radii.add("0");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.setBackgroundColor(0);
        for (int i = 0; i < alphas.size(); i++) {
            int alpha = Integer.parseInt(alphas.get(i));
            int radius = Integer.parseInt(radii.get(i));
            paint.setAlpha(alpha);
            // On displays wider than 720 pixels, rings start 300 pixels out instead of 50, so a
            // ring's drawn radius runs from 300 to 555 there.
            int widthPixels = getResources().getDisplayMetrics().widthPixels;
            if (widthPixels > 720) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + 300, paint);
            } else {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + 50, paint);
            }
            // Each ring fades out while it grows, until it is transparent or at full size
            if (running) {
                // Opacity and radius change by one step together, so a ring that starts at 255 and
                // 0 reaches both limits on the same frame, 255 frames in.
                if (alpha > 0 && radius < maxRadius) {
                    alphas.set(i, (alpha - 1) + "");
                    radii.set(i, (radius + 1) + "");
                }
            }
        }
        // Start a new ring once the newest one has grown a fifth of the way
        if (running && Integer.parseInt(radii.get(radii.size() - 1)) == maxRadius/5) {
            alphas.add("255");
            radii.add("0");
        }
        // While running continuously, the oldest ring has long stopped by the time the tenth
        // arrives; removing it keeps the list at nine.
        if (running && radii.size() == 10) {
            radii.remove(0);
            alphas.remove(0);
        }
        // Requesting a redraw from inside onDraw drives the animation, and the loop continues even
        // after stop.
        invalidate();
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
