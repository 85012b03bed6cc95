/*
 * FastScrollRecyclerView that trades visibility with an optional empty view. An observer on the
 * current adapter shows the empty view and hides this list when the adapter has no items, and does
 * the reverse otherwise. Nothing happens until both an adapter and an empty view are set.
 */
package com.branorix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FastScrollRecyclerViewEmptySupport extends FastScrollRecyclerView {

    private View emptyView;

    /**
     * Overrides only onChanged, so range notifications such as notifyItemInserted leave the empty
     * view as it was.
     */
    private final RecyclerView.AdapterDataObserver observer =
            new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    RecyclerView.Adapter adapter = getAdapter();
                    if (adapter != null && emptyView != null) {
                        if (adapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            setVisibility(View.VISIBLE);
                        }
                    }
                }
            };

    public FastScrollRecyclerViewEmptySupport(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Unregisters from the old adapter before replacing it, so a discarded adapter can no
        // longer toggle this view.
        if (getAdapter() != null)
            getAdapter().unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        if (adapter != null)
            adapter.registerAdapterDataObserver(observer);
        // Registering does not fire the observer, so the empty check is run by hand for the new
        // adapter.
        observer.onChanged();
    }

    public void setEmptyView(View v) {
        emptyView = v;
    }

    public FastScrollRecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScrollRecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
