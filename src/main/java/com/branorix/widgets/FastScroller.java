/*
 * A vertical fast-scroll bar tied to one RecyclerView. A scroll listener keeps thumbShare, the
 * thumb's place from 0 to 1, in step with the list's scrolling. Touches on the bar set that share
 * from the finger and scroll the list to the matching adapter position. onDraw paints the thumb
 * from thumbShare, and paints bubbleText beside it while the drag lasts. setRecyclerView must be
 * called before touches do anything.
 */
package com.branorix.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A scroll bar beside a RecyclerView: its thumb follows the list, and dragging it scrolls the list
 * to the same share of its length, showing the adapter's bubble text for that row.
 */
public class FastScroller extends View {

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    /**
     * Shared by the scroll listener and onTouchEvent and read by onDraw; always kept between 0 and
     * 1.
     */
    private float thumbShare;
    private String bubbleText;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            // The distance the list can scroll: total content height minus the visible part.
            int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
            // A list that fits on screen has a range of 0 or less, so the thumb stays at the top
            // rather than dividing by zero. Example: range 2000, extent 500, offset 750 gives 750
            // / 1500 = 0.5.
            thumbShare = range <= 0 ? 0 : (float) rv.computeVerticalScrollOffset() / range;
            invalidate();
        }
    };

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Only one list is followed at a time; the listener is moved off the old list so it stops
        // updating this thumb.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The text of the bubble while the thumb is dragged, or null. */
    public String getBubbleText() {
        return bubbleText;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no list or adapter there is nothing to scroll, so the touch gets the default View
        // handling.
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int count = recyclerView.getAdapter().getItemCount();
                // An empty list still consumes the touch, but the thumb does not move.
                if (count == 0) {
                    return true;
                }
                // The finger's y as a share of the bar's height, clamped to 0..1. max(1, height)
                // avoids dividing by zero before layout. Example: height 800, y 200 gives 0.25.
                thumbShare = Math.max(0, Math.min(1, event.getY() / Math.max(1, getHeight())));
                // With 40 items, 0.25 maps to position 10. At the very bottom the share 1 gives
                // 40, which is clamped to the last index, 39.
                int position = Math.min(count - 1, (int) (thumbShare * count));
                recyclerView.scrollToPosition(position);
                // Adapters that do not implement ScrollBubbleProvider show no bubble text.
                if (recyclerView.getAdapter() instanceof ScrollBubbleProvider) {
                    bubbleText = ((ScrollBubbleProvider) recyclerView.getAdapter()).getBubbleText(position);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling the touch clears the bubble; the thumb keeps its place.
                bubbleText = null;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb is an eighth of the bar's height and fills its right half.
        float thumbHeight = getHeight() / 8f;
        // top runs from 0 to height minus thumb height, so at share 1 the thumb's bottom meets the
        // bar's bottom.
        float top = thumbShare * (getHeight() - thumbHeight);
        canvas.drawRect(getWidth() / 2f, top, getWidth(), top + thumbHeight, thumbPaint);
        if (bubbleText != null) {
            canvas.drawText(bubbleText, 0, top + thumbHeight / 2, textPaint);
        }
    }
}
