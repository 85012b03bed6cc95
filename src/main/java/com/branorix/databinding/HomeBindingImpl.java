/*
 * Builds a HomeBinding from an inflated view tree. Layout ids are mapped to slot numbers,
 * mapBindings collects the views into a 32-slot array, and each slot is cast to its view type and
 * passed to the parent constructor. The public constructor gathers the array; the private one
 * consumes it, clears the root's tag, attaches this binding to the root and marks it dirty. There
 * are no layout variables or observed fields. So setVariable and onFieldChange refuse everything,
 * and executeBindings only resets the flag that invalidateAll sets and hasPendingBindings reads.
 */
package com.branorix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.branorix.R;

public class HomeBindingImpl extends HomeBinding  {

    /**
     * Null because no other binding layouts are nested in this one, so mapBindings has nothing
     * extra to create.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the bindings array. A second put for the same id would
     * replace the earlier slot, since ids are the keys.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 31 are all distinct. With slot 0 for the root, they fill exactly the 32
        // entries requested below. Adding a view needs a new slot, a larger count and a matching
        // argument in the private constructor.
        viewsWithIds.put(R.id.lay_header, 1);
        viewsWithIds.put(R.id.lay_recently_played, 2);
        viewsWithIds.put(R.id.txt_recently_played, 3);
        viewsWithIds.put(R.id.img_recently_played, 4);
        viewsWithIds.put(R.id.line_recently, 5);
        viewsWithIds.put(R.id.lay_album, 6);
        viewsWithIds.put(R.id.txt_album, 7);
        viewsWithIds.put(R.id.img_album, 8);
        viewsWithIds.put(R.id.line_album, 9);
        viewsWithIds.put(R.id.lay_artist, 10);
        viewsWithIds.put(R.id.txt_artist, 11);
        viewsWithIds.put(R.id.img_artist, 12);
        viewsWithIds.put(R.id.line_artist, 13);
        viewsWithIds.put(R.id.lay_genre, 14);
        viewsWithIds.put(R.id.txt_genre, 15);
        viewsWithIds.put(R.id.img_genre, 16);
        viewsWithIds.put(R.id.line_genre, 17);
        viewsWithIds.put(R.id.lay_recently_added, 18);
        viewsWithIds.put(R.id.txt_recently_added, 19);
        viewsWithIds.put(R.id.img_recently_added, 20);
        viewsWithIds.put(R.id.line_recently_added, 21);
        viewsWithIds.put(R.id.hack, 22);
        viewsWithIds.put(R.id.lay_sorting, 23);
        viewsWithIds.put(R.id.lay_play, 24);
        viewsWithIds.put(R.id.pbHeaderProgress, 25);
        viewsWithIds.put(R.id.empty_view, 26);
        viewsWithIds.put(R.id.swipeRefreshLayout, 27);
        viewsWithIds.put(R.id.recycler_view, 28);
        viewsWithIds.put(R.id.lay_recently_played_empty, 29);
        viewsWithIds.put(R.id.txt_play, 30);
        viewsWithIds.put(R.id.line, 31);
    }

    public HomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings runs first so its array can feed the private constructor. For example, the
        // view with id empty_view lands in bindings[26] and becomes emptyView. A slot whose view
        // is not found stays null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 32, includes, viewsWithIds));
    }
    private HomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order, not slot order; for example, bindings[22]
        // (hack) comes second and becomes hackLayout. Each cast must match the real view class, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[26]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.HorizontalScrollView) bindings[1]
            , (android.widget.TextView) bindings[24]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[23]
            , (android.view.View) bindings[31]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.ProgressBar) bindings[25]
            , (com.branorix.customview.FastScrollRecyclerViewEmptySupport) bindings[28]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[27]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 is not in viewsWithIds, so mapBindings found the root by its tag. Clearing the
        // tag after lookup leaves it free for other use.
        this.rootLayout.setTag(null);

        // Stores this binding on the root view so it can later be fetched from that view.
        setRootTag(root);
        // Last step, so the first rebind is requested only after every field is assigned. The
        // all-ones initializer value of dirtyFlags is replaced here by 1.
        invalidateAll();
    }

    /**
     * Overwrites the flag instead of OR-ing bits in, which is enough while only one flag exists.
     */
    public void invalidateAll() {
        // Uses the same monitor as hasPendingBindings and executeBindings, so a thread reading the
        // long flag sees the whole new value.
        synchronized(this) {
                // Only bit 0 is used. Any nonzero value makes hasPendingBindings() report true until executeBindings() clears it.
                dirtyFlags = 0x1L;
        }
        // Called after the lock is released and after the flag is set, so hasPendingBindings() already reports true
        // by then.
        requestRebind();
    }

    // reports whether any dirty flag is still set
    @Override
    public boolean hasPendingBindings() {
        // The lock makes a write from invalidateAll on another thread visible here.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // nothing to bind; only clears the dirty flags
    @Override
    protected void executeBindings() {
        // Clearing to 0 is what makes hasPendingBindings return false afterwards. No view is
        // touched because the layout has no expressions to apply.
        synchronized(this) {
            // After this, only another invalidateAll call sets the flag again.
            dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    /**
     * No layout variables exist, so every id is refused: the value is neither checked nor stored.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * Nothing is observed, so no change can mark this binding dirty or request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
