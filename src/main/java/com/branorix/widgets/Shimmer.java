/*
 * Moves a ShimmerTextView's band forward by posting a runnable to the view every frame. The
 * runnable keeps its own x, so each call to attach starts a separate sweep. The loop stops once
 * the view is no longer attached.
 */
package com.branorix.widgets;

/**
 * Runs the shimmer of a {@link ShimmerTextView}: the light band sweeps across the text again
 * and again, one step per frame, while the view is attached to a window.
 */
public class Shimmer {

    private static final long SWEEP_MS = 1500;
    private static final long FRAME_MS = 40;

    public void attach(ShimmerTextView view) {
        view.post(new Runnable() {
            private float x;

            @Override
            public void run() {
                // Each frame adds 40 / 1500 ≈ 0.027, so one sweep takes about 37 frames. The
                // modulo wraps x back to 0 to start again.
                x = (x + (float) FRAME_MS / SWEEP_MS) % 1f;
                view.setGradientX(x);
                // The next frame is posted only while attached, so a detached view ends the loop.
                if (view.isAttachedToWindow()) view.postDelayed(this, FRAME_MS);
            }
        });
    }
}
