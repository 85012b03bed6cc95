/*
 * RecyclerView that shows a separate empty view in its place while the attached adapter has zero
 * items. An adapter data observer keeps the two views' visibility opposite. The check runs on
 * every setAdapter call and on each full onChanged notification. Range notifications are ignored.
 */
package com.branorix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewEmptySupport extends RecyclerView {

    private View emptyView;

    /**
     * Does nothing until both an adapter and an empty view exist. After that, a count of 0 hides
     * this list and shows the empty view.
     */
    private final RecyclerView.AdapterDataObserver observer =
            new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    RecyclerView.Adapter adapter = getAdapter();
                    if (adapter != null && emptyView != null) {
                        if (adapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            RecyclerViewEmptySupport.this.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            RecyclerViewEmptySupport.this.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Detaches the observer from the adapter being replaced, so the old adapter stops driving
        // visibility.
        if (getAdapter() != null)
            getAdapter().unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        if (adapter != null)
            adapter.registerAdapterDataObserver(observer);
        // Registration does not call onChanged, so it is invoked here to apply the current count
        // at once.
        observer.onChanged();
    }

    /**
     * Only stores the view; visibility is applied at the next setAdapter or onChanged.
     */
    public void setEmptyView(View v) {
        emptyView = v;
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
