package com.branorix.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list with an index bar for fast scrolling. For now it only keeps whether the bar shows.
 */
public class FastScrollRecyclerView extends RecyclerView {

    private boolean indexBarVisible = true;

    public FastScrollRecyclerView(Context context) {
        super(context);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIndexBarVisibility(boolean visible) {
        indexBarVisible = visible;
    }

    public boolean isIndexBarVisible() {
        return indexBarVisible;
    }
}
