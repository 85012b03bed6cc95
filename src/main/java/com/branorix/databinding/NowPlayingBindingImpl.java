/*
 * Binds the now-playing screen layout: a static table gives each id-bearing view a slot,
 * mapBindings fills an array of slots from the inflated root, and the private constructor casts
 * each slot into the superclass's view fields. The layout binds no variables or expressions, so a
 * rebind pass only clears a dirty flag, setVariable accepts nothing and field changes trigger no
 * work. Construction ends by marking the binding dirty and requesting a pass.
 */
package com.branorix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.branorix.R;

/**
 * Only the constructors do real work; the overrides below satisfy ViewDataBinding for a layout
 * that binds no variables.
 */
public class NowPlayingBindingImpl extends NowPlayingBinding {

    /**
     * No included layouts, so mapBindings collects only this layout's own views.
     */
    private static final IncludedLayouts includes = null;
    /**
     * Maps each layout view id to its slot in the bindings array. Slot 0 is taken by the root, so
     * ids start at 1, and no two ids may share a slot.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // Slot numbers need not match the superclass parameter order: back_image is slot 1 and the
        // first view argument, but bottom_layout, slot 36, is the second.
        viewsWithIds.put(R.id.back_image, 1);
        // The appbar and collapsing toolbar take slots 2 and 3 but are the third and fourth view
        // arguments.
        viewsWithIds.put(R.id.collapsing_toolbar_appbarlayout, 2);
        viewsWithIds.put(R.id.collapsing_toolbar_layout, 3);
        viewsWithIds.put(R.id.song_image, 4);
        viewsWithIds.put(R.id.lay_timer_back, 5);
        viewsWithIds.put(R.id.lay_shuffle, 6);
        viewsWithIds.put(R.id.image_shuffle, 7);
        viewsWithIds.put(R.id.img_timer, 8);
        viewsWithIds.put(R.id.txt_shuffle, 9);
        viewsWithIds.put(R.id.layRigntoneBack, 10);
        viewsWithIds.put(R.id.layRingtone, 11);
        viewsWithIds.put(R.id.img_cutting, 12);
        viewsWithIds.put(R.id.txt_cut, 13);
        viewsWithIds.put(R.id.lay_clean_main, 14);
        viewsWithIds.put(R.id.lay_clean, 15);
        viewsWithIds.put(R.id.img_clean, 16);
        viewsWithIds.put(R.id.txt_clean, 17);
        viewsWithIds.put(R.id.layLyrics, 18);
        viewsWithIds.put(R.id.imgSearch, 19);
        viewsWithIds.put(R.id.txt_lyrics, 20);
        viewsWithIds.put(R.id.lay_seek_bar, 21);
        viewsWithIds.put(R.id.txtCurrentTime, 22);
        viewsWithIds.put(R.id.song_progress, 23);
        viewsWithIds.put(R.id.txtTotalTime, 24);
        viewsWithIds.put(R.id.previous, 25);
        viewsWithIds.put(R.id.lay_play_pause, 26);
        viewsWithIds.put(R.id.iv_btn_play_pause, 27);
        viewsWithIds.put(R.id.image_next, 28);
        viewsWithIds.put(R.id.now_playing_toolbar, 29);
        viewsWithIds.put(R.id.title, 30);
        viewsWithIds.put(R.id.nested_scroll_view, 31);
        viewsWithIds.put(R.id.playlist, 32);
        viewsWithIds.put(R.id.lay_play_list, 33);
        viewsWithIds.put(R.id.playlist_title, 34);
        viewsWithIds.put(R.id.img_down, 35);
        viewsWithIds.put(R.id.bottom_layout, 36);
        viewsWithIds.put(R.id.recycler_view, 37);
        // fast_scroller holds the highest slot; adding a view means a new slot above it and a
        // larger array size passed to mapBindings.
        viewsWithIds.put(R.id.fast_scroller, 38);
    }
    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;

    /**
     * The public entry point: builds the slot array from root, then hands it to the private
     * constructor.
     */
    public NowPlayingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 39 must be one above the highest slot, which is 38. A view whose id is missing
        // from the inflated layout leaves its slot null, so the field it feeds is null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 39, includes, viewsWithIds));
    }
    private NowPlayingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order. A view of
        // another class in the layout fails its cast with ClassCastException. The 0 means no
        // observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[36]
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[3]
            , (com.branorix.widgets.FastScroller) bindings[38]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[31]
            , (androidx.appcompat.widget.Toolbar) bindings[29]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.TextView) bindings[34]
            , (android.widget.ImageView) bindings[25]
            , (androidx.recyclerview.widget.RecyclerView) bindings[37]
            , (android.widget.ImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[23]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[24]
            );
        // Slot 0 holds the root, which is not a superclass field; the cast fails unless the
        // layout's root is a CoordinatorLayout.
        this.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the tag the layout gave the root. setRootTag then ties this binding to the root
        // view.
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        // The rebind is requested, not run, here; ViewDataBinding schedules it, and its
        // executeBindings pass then clears the flag.
        markDirtyAndRebind();
    }
    /**
     * Starts at -1, with every bit set, so hasPendingBindings reports true until the first
     * executeBindings pass.
     */
    private long dirtyFlags = -1L;
    /**
     * Called by ViewDataBinding during a pass, whether from the scheduled rebind or from
     * executePendingBindings.
     */
    @Override
    protected void executeBindings() {
        // The flag is only touched under this lock, so calls from different threads see one
        // consistent value.
        synchronized(this) {
            // No expressions are bound, so a pass only marks the binding clean.
            dirtyFlags = 0L;
        }
    }
    /**
     * Reports whether a pass is due, reading the flag under the same lock that executeBindings and
     * markDirtyAndRebind take.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending: -1 before the first pass, or 1 after
            // markDirtyAndRebind.
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    // this is to trigger a call and restart the binding cycle
    public void markDirtyAndRebind() {
        synchronized(this) {
            // Raised before the rebind is requested, so hasPendingBindings stays true until that
            // pass clears it.
            dirtyFlags = 1L;
        }
        // Asks ViewDataBinding to schedule a pass; the flag stays 1 until executeBindings runs.
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        // With nothing bound, invalidating everything only sets the flag and requests a pass.
        markDirtyAndRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false reports every variable id as unknown; nothing is stored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // False means no observed field change needs a rebind; with 0 local fields passed up, none
        // is observed anyway.
        return false;
    }
}
