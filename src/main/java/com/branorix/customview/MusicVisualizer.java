/*
 * View that draws three bars of random height in the theme color from AppUtils.getThemeColor. A
 * self-reposting runnable invalidates it about every 150 ms. The two-argument constructor starts
 * the animation at once. onWindowVisibilityChanged restarts it when the window turns visible and
 * stops it when the window is gone.
 */
package com.branorix.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.branorix.util.AppUtils;

import java.util.Random;

public class MusicVisualizer extends View {

    private final Context context;

    /**
     * Posts no runnable here; the animation starts once onWindowVisibilityChanged reports VISIBLE.
     */
    public MusicVisualizer(Context context) {
        super(context);
        this.context = context;
        paint.setColor(AppUtils.getThemeColor(context));
    }

    private final Random random = new Random();
    private final Paint paint = new Paint();

    /**
     * Reposts itself before invalidating, so it keeps running until removeCallbacks clears it.
     * Callers remove it before posting so that only one copy stays queued.
     */
    private final Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            postDelayed(this, 150);
            invalidate();
        }
    };

    /**
     * True for large and extra-large screens, since the masked size values rise with screen size.
     */
    private boolean isLargeScreen() {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        try {
            if (!isLargeScreen()) {
                // Each bar's height is nextInt(h / 1.5 - 19) + 20 pixels. For h = 90, nextInt(41)
                // gives 20 to 60, so the bar top lies between 30 and 70. If h / 1.5 is under 20
                // the bound is not positive and nextInt throws, and the catch below absorbs it.
                canvas.drawRect(dpToPx(0), getHeight() - (random.nextInt((int) (getHeight() / 1.5f) - 19) + 20), dpToPx(7), getHeight(), paint);
                canvas.drawRect(dpToPx(10), getHeight() - (random.nextInt((int) (getHeight() / 1.5f) - 19) + 20), dpToPx(17), getHeight(), paint);
                canvas.drawRect(dpToPx(20), getHeight() - (random.nextInt((int) (getHeight() / 1.5f) - 19) + 20), dpToPx(27), getHeight(), paint);
            } else {
                // Large screens base the random range on the full height, not on two thirds of it.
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

        // An INVISIBLE window keeps the runnable posted; only GONE stops it.
        if (visibility == View.VISIBLE) {
            removeCallbacks(invalidateRunnable);
            post(invalidateRunnable);
        } else if (visibility == View.GONE) {
            removeCallbacks(invalidateRunnable);
        }
    }

    /**
     * Scales dp by display density and truncates. The bars are 7 dp wide and start at 0, 10 and 20
     * dp.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public MusicVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint.setColor(AppUtils.getThemeColor(context));
        // Start animation
        removeCallbacks(invalidateRunnable);
        post(invalidateRunnable);
    }
}
