/*
 * Works as both an item decoration and an item touch listener of a RecyclerView, so the caller
 * must register it both ways. It must also add getScrollListener for scrolling during a drag to be
 * handled. onInterceptTouchEvent starts a drag only when a down touch lands inside the handle view
 * of a row. Later moves update dragOffset, and onDrawOver applies it as the row's translation. On
 * release the row snaps back, and the listener hears the move only if the row ended on another
 * position.
 */
package com.branorix.widgets;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag to reorder for a RecyclerView: a touch that goes down on a row's handle (the view with the
 * handle id) lifts that row, which follows the finger; on release the listener is told the row's
 * old and new position.
 */
public class ReorderHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    /** Told where a dragged row went. */
    public interface ReorderListener {
        void onSongMoved(int from, int to);
    }

    /**
     * -1 equals View.NO_ID. findViewById finds nothing for it, so no drag can start until
     * setViewHandleId is called.
     */
    private int viewHandleId = -1;
    private ReorderListener reorderListener;
    /**
     * Adapter position of the row being dragged; NO_POSITION when idle.
     */
    private int dragPosition = RecyclerView.NO_POSITION;
    private float downY;
    /**
     * Vertical distance from the down point, applied to dragView as its translation.
     */
    private float dragOffset;
    /**
     * Non-null exactly while a drag is in progress; the scroll and touch paths check it.
     */
    private View dragView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dragView != null) {
                // A scroll of dy moves the dragged row with the content. Lowering downY by the
                // same amount raises the next offset by dy, so the row stays under the finger.
                // Example: dy 30 turns downY 400 into 370, and a finger at 450 then gives offset
                // 80 instead of 50.
                downY -= dy;
                recyclerView.invalidateItemDecorations();
            }
        }
    };

    public void setViewHandleId(int viewHandleId) {
        this.viewHandleId = viewHandleId;
    }

    public void setReorderListener(ReorderListener reorderListener) {
        this.reorderListener = reorderListener;
    }

    /**
     * The helper never adds this listener itself; the caller must.
     */
    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // After a drag starts, every later event is intercepted so that onTouchEvent receives
            // it. Otherwise events pass through to the list.
            return dragView != null;
        }
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        if (row == null) {
            return false;
        }
        View handle = row.findViewById(viewHandleId);
        // Rows without a visible handle cannot be dragged.
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect hit = new Rect();
        // getHitRect is in the coordinates of the handle's parent. The loop adds each ancestor's
        // left and top until it reaches the row, giving the rect in row coordinates.
        handle.getHitRect(hit);
        View parent = (View) handle.getParent();
        while (parent != row && parent != null) {
            hit.offset(parent.getLeft(), parent.getTop());
            parent = (View) parent.getParent();
        }
        // The touch is moved into row coordinates by subtracting the row's left and top before
        // testing the handle rect.
        if (!hit.contains((int) (e.getX() - row.getLeft()), (int) (e.getY() - row.getTop()))) {
            return false;
        }
        dragView = row;
        dragPosition = rv.getChildAdapterPosition(row);
        downY = e.getY();
        // A new drag starts with the row untranslated.
        dragOffset = 0;
        return true;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragOffset = e.getY() - downY;
                rv.invalidateItemDecorations();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The drop target is read before the row's translation is reset.
                int to = targetPosition(rv, e.getY());
                // Clearing dragView before the redraw keeps onDrawOver from putting the
                // translation back.
                dragView.setTranslationY(0);
                dragView = null;
                rv.invalidateItemDecorations();
                // Only a real release reports a move. A cancel or a drop on the same position just
                // returns the row to its place.
                if (reorderListener != null && e.getActionMasked() == MotionEvent.ACTION_UP
                        && to != RecyclerView.NO_POSITION && to != dragPosition) {
                    reorderListener.onSongMoved(dragPosition, to);
                }
                dragPosition = RecyclerView.NO_POSITION;
                break;
        }
    }

    /** The position of the row under y, or the first or last row past the list's ends. */
    private int targetPosition(RecyclerView rv, float y) {
        // The row under the list's horizontal middle at the release y.
        View under = rv.findChildViewUnder(rv.getWidth() / 2f, y);
        if (under != null) {
            return rv.getChildAdapterPosition(under);
        }
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        if (adapter == null || rv.getChildCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        // A release above the first visible row maps to position 0. Any other miss, such as below
        // the last row, maps to the adapter's last position.
        return y < rv.getChildAt(0).getTop() ? 0 : adapter.getItemCount() - 1;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (dragView != null) {
            // Runs on each decoration redraw, which the touch and scroll paths trigger, so the row
            // follows the finger every frame.
            dragView.setTranslationY(dragOffset);
        }
    }
}
