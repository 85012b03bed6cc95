package com.branorix.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Runs the shimmer of a {@link ShimmerTextView}: the light band sweeps across the text again
 * and again while the view is attached to a window.
 */
public class TextSizeAdjuster {

    private static final long SWEEP_MS = 1500;
    private ObjectAnimator animator;

    public void attach(ShimmerTextView view) {
        if (animator != null) animator.cancel();
        animator = ObjectAnimator.ofFloat(view, "gradientX", 0f, 1f);
        animator.setDuration(SWEEP_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }
}
