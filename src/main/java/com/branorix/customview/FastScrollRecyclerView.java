/*
 * Draws section labels in a strip along the right edge and claims touches in that strip to jump
 * the list. Drawing, interception and touch handling all read the sections through
 * getIndexSections, so hiding the bar both removes the labels and returns the strip to ordinary
 * scrolling.
 */
package com.branorix.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with an index bar down its right edge: the sections come from the adapter's
 * SectionIndexer, and touching a section scrolls to its first row.
 */
public class FastScrollRecyclerView extends RecyclerView {

    private boolean indexBarVisible = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FastScrollRecyclerView(Context context) {
        super(context);
        init();
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // Twelve scaled pixels, so the labels follow the user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexBarVisibility(boolean visible) {
        indexBarVisible = visible;
        invalidate();
    }

    public boolean isIndexBarVisible() {
        return indexBarVisible;
    }

    /** The sections of the index bar, or none when hidden or the adapter has none. */
    public Object[] getIndexSections() {
        if (!indexBarVisible || !(getAdapter() instanceof SectionIndexer)) return new Object[0];
        Object[] sections = ((SectionIndexer) getAdapter()).getSections();
        return sections == null ? new Object[0] : sections;
    }

    /** Scrolls to the first row of the section at this index of the bar. */
    public void scrollToSection(int section) {
        if (!(getAdapter() instanceof SectionIndexer)) return;
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
        // LinearLayoutManager can put the row at the very top with offset 0; other layout managers
        // get the plain scrollToPosition, which need not place it at the top.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }

    private float barWidth() {
        // 24 density-independent pixels; the same width sets both where labels are centred and
        // which touches the bar claims.
        return 24 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = getIndexSections();
        if (sections.length == 0) return;
        // Each section gets an equal band: a 600-pixel view with 10 sections gives 60-pixel bands,
        // and label 3 sits on a baseline of 210 plus half the text size.
        float step = (float) getHeight() / sections.length;
        float x = getWidth() - barWidth() / 2;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), x, step * i + step / 2 + paint.getTextSize() / 2, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true takes the gesture from the rows, so this touch and its later moves go to
        // onTouchEvent.
        if (getIndexSections().length > 0 && event.getX() >= getWidth() - barWidth()) return true;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Object[] sections = getIndexSections();
        if (sections.length > 0 && event.getX() >= getWidth() - barWidth() && getHeight() > 0) {
            // For example, y = 250 in a 600-pixel view with 10 sections gives 2500 / 600,
            // truncated to 4.
            int section = (int) (event.getY() * sections.length / getHeight());
            // Clamping puts drags above or below the view on the first or last section.
            scrollToSection(Math.max(0, Math.min(sections.length - 1, section)));
            return true;
        }
        return super.onTouchEvent(event);
    }
}
