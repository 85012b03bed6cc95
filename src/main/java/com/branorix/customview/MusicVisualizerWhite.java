/*
 * Draws the same three random-height bars as MusicVisualizer. The paint color comes from the theme
 * attribute bubbleTextColor instead. A runnable reposts itself every 150 ms to redraw the view.
 * The two-argument constructor starts that loop, and window visibility changes restart or stop it.
 */
package com.branorix.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.branorix.R;

import java.util.Random;

public class MusicVisualizerWhite extends View {

    private final Context context;

    /**
     * Posts no runnable here; the animation begins when the window is reported VISIBLE.
     */
    public MusicVisualizerWhite(Context context) {
        super(context);
        this.context = context;
        // Reads bubbleTextColor from the context's theme. If the attribute does not resolve, the
        // default of 0 is used, which is fully transparent.
        TypedArray attributes = context.obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.bubbleTextColor});
        int color = attributes.getColor(0, 0);
        // Returns the TypedArray to its pool, so it must not be read after this call.
        attributes.recycle();
        paint.setColor(color);
    }

    private final Random random = new Random();
    private final Paint paint = new Paint();

    /**
     * Reposts before invalidating, so it keeps running until removeCallbacks cancels it.
     */
    private final Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            postDelayed(this, 150);
            invalidate();
        }
    };

    private boolean isLargeScreen() {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        try {
            if (!isLargeScreen()) {
                // Heights are nextInt(h / 1.5 - 19) + 20. For h = 60, nextInt(21) gives 20 to 40,
                // so the bar top falls between 20 and 40. A height too small for a positive bound
                // makes nextInt throw, which the catch absorbs.
                canvas.drawRect(dpToPx(0), getHeight() - (random.nextInt((int) (getHeight() / 1.5f) - 19) + 20), dpToPx(7), getHeight(), paint);
                canvas.drawRect(dpToPx(10), getHeight() - (random.nextInt((int) (getHeight() / 1.5f) - 19) + 20), dpToPx(17), getHeight(), paint);
                canvas.drawRect(dpToPx(20), getHeight() - (random.nextInt((int) (getHeight() / 1.5f) - 19) + 20), dpToPx(27), getHeight(), paint);
            } else {
                // Large screens draw from the full height rather than two thirds of it.
                canvas.drawRect(dpToPx(0), getHeight() - (random.nextInt((int) (getHeight() / 1.0f) - 5) + 20), dpToPx(7), getHeight(), paint);
                canvas.drawRect(dpToPx(10), getHeight() - (random.nextInt((int) (getHeight() / 1.0f) - 5) + 20), dpToPx(17), getHeight(), paint);
                canvas.drawRect(dpToPx(20), getHeight() - (random.nextInt((int) (getHeight() / 1.0f) - 5) + 20), dpToPx(27), getHeight(), paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Remove then post, so repeated VISIBLE calls never queue a second loop. INVISIBLE leaves
        // the loop running.
        if (visibility == View.VISIBLE) {
            removeCallbacks(invalidateRunnable);
            post(invalidateRunnable);
        } else if (visibility == View.GONE) {
            removeCallbacks(invalidateRunnable);
        }
    }

    /**
     * Truncating conversion from dp to pixels using the display density.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Unlike the one-argument constructor, this one starts the loop right away, before the view is
     * attached.
     */
    public MusicVisualizerWhite(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray attributes = context.obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.bubbleTextColor});
        int color = attributes.getColor(0, 0);
        attributes.recycle();
        paint.setColor(color);
        // Start animation
        removeCallbacks(invalidateRunnable);
        post(invalidateRunnable);
    }
}
