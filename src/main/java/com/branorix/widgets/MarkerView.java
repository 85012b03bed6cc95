/*
 * A draggable marker image that reports its gestures to one MarkerListener. A down touch records
 * the screen x and calls markerTouchStart. Each move reports the total horizontal distance since
 * that down. Up or cancel calls markerUp. The listener does the actual repositioning.
 */
package com.branorix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/** A start or end marker of the ringtone cutter, dragged sideways over the waveform. */
public class MarkerView extends AppCompatImageView {

    /** Told how far the marker was dragged since the touch went down, and when it is let go. */
    public interface MarkerListener {
        void markerTouchStart(MarkerView marker);

        void markerMove(MarkerView marker, float dx);

        void markerUp(MarkerView marker);
    }

    private MarkerListener listener;
    /**
     * The screen x of the touch that began the current drag.
     */
    private float downX;

    public MarkerView(Context context) {
        this(context, null);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, the marker behaves like a plain image view.
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because they stay fixed while the listener moves
                // this view. View-relative x would shift under the finger as the marker moves.
                downX = event.getRawX();
                listener.markerTouchStart(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is cumulative, not per event. A finger 30 px right of where it went down
                // reports 30 on every move at that spot.
                listener.markerMove(this, event.getRawX() - downX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.markerUp(this);
                break;
        }
        // Every event is consumed while a listener is set, so the marker keeps getting the rest of
        // the gesture.
        return true;
    }
}
