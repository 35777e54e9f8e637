/*
 * Draws DOTS evenly spaced dots across the view's width, the current one opaque white and the rest
 * translucent. The highlight moves on every 300 ms through a Runnable posted to the view's own
 * queue; that Runnable posts itself again only while the view is shown. Visibility changes restart
 * the chain and detaching cancels it.
 */
package com.ralrevel.apk.modul.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one highlighted, that moves on to the next dot while the view is shown.
 */
public class ProgressBarDot extends View {
    static final int DOTS = 5;
    int activeDot = 0;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Wraps back to the first dot after the last one: with five dots, 4 becomes 0.
            activeDot = (activeDot + 1) % DOTS;
            invalidate();
            if (isShown()) {
                postDelayed(this, 300);
            }
        }
    };

    public ProgressBarDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Removing any pending step first keeps a repeated visibility event from starting a
        // second, parallel chain.
        removeCallbacks(step);
        if (isShown()) {
            postDelayed(step, 300);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) DOTS;
        float radius = Math.min(getHeight() / 2f, cell / 3f);
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(i == activeDot ? Color.WHITE : Color.argb(110, 255, 255, 255));
            canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
