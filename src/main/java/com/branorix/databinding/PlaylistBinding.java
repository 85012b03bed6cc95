/*
 * Binds an inflated playlist screen built from a HorizontalScrollView, several LinearLayouts with
 * TextView labels, a SwipeRefreshLayout, a RecyclerViewEmptySupport, a FastScroller, a ProgressBar
 * and a plain View under a RelativeLayout root. mapBindings gathers the 21 id'd views plus the
 * root into a 22-slot array, and the private constructor casts each slot and passes it to the
 * superclass in its parameter order. No variables or observable fields exist, so rebinding only
 * sets and clears dirtyFlags.
 */
package com.branorix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.branorix.R;

public class PlaylistBinding extends AbstractPlaylistBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slot numbers run 1 to 21 in the order the ids are put here; slot 0 is the root, so
     * mapBindings is asked for 22 slots. Adding a view means adding a slot and raising that count.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.lay_play_list, 1);
        viewsWithIds.put(R.id.lay_create_playlist, 2);
        viewsWithIds.put(R.id.txt_create_playlist, 3);
        viewsWithIds.put(R.id.lay_party, 4);
        viewsWithIds.put(R.id.txt_party, 5);
        viewsWithIds.put(R.id.lay_meditate, 6);
        viewsWithIds.put(R.id.txt_meditate, 7);
        viewsWithIds.put(R.id.lay_oldies, 8);
        viewsWithIds.put(R.id.txt_oldies, 9);
        viewsWithIds.put(R.id.lay_relax, 10);
        viewsWithIds.put(R.id.txt_relax, 11);
        viewsWithIds.put(R.id.lay_gym, 12);
        viewsWithIds.put(R.id.txt_gym, 13);
        viewsWithIds.put(R.id.line, 14);
        viewsWithIds.put(R.id.swipeRefreshLayout, 15);
        viewsWithIds.put(R.id.recycler_view, 16);
        viewsWithIds.put(R.id.fast_scroller, 17);
        viewsWithIds.put(R.id.emptyView, 18);
        viewsWithIds.put(R.id.pbHeaderProgress, 19);
        viewsWithIds.put(R.id.bottom_view, 20);
        viewsWithIds.put(R.id.hack, 21);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;

    public PlaylistBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, includes, viewsWithIds));
    }
    private PlaylistBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view's type in the layout, or construction throws
        // ClassCastException; for example slot 1 is cast to HorizontalScrollView and slot 16 to
        // RecyclerViewEmptySupport.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (com.branorix.widgets.FastScroller) bindings[17]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.HorizontalScrollView) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.view.View) bindings[14]
            , (android.widget.ProgressBar) bindings[19]
            , (com.branorix.customview.RecyclerViewEmptySupport) bindings[16]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            );
        // Slot 0 is the RelativeLayout root; its inflation tag is cleared before setRootTag
        // attaches this binding to the root view.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    /**
     * Initialised to -1 so a binding reports pending work from creation; the constructor then sets
     * it to 1 and executeBindings resets it to 0.
     */
    private long dirtyFlags = -1L;
    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    // this is to trigger a call and restart the binding cycle
    public void markDirtyAndRebind() {
        synchronized(this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        markDirtyAndRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
