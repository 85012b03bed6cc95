/*
 * Binds an inflated popup menu: seven LinearLayout options and seven TextViews under a
 * LinearLayout root. mapBindings collects them into a 15-slot array, and the private constructor
 * passes the root and every option view to the superclass, which keeps the root as menuLayout.
 * Binding has no variables or observed fields, so it only sets and clears dirtyFlags.
 */
package com.branorix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.branorix.R;

public class PopupMenuBinding extends AbstractPopupMenuBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Ids come in pairs, a LinearLayout at an odd slot and a TextView at the next even slot; 7
     * pairs reach slot 14, hence 15 slots with the root at 0.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.lay_add_to_playlist, 1);
        viewsWithIds.put(R.id.txt_add_to_playlist, 2);
        viewsWithIds.put(R.id.lay_popup_song_append, 3);
        viewsWithIds.put(R.id.popup_song_append, 4);
        viewsWithIds.put(R.id.lay_popup_song_delete, 5);
        viewsWithIds.put(R.id.popup_song_delete, 6);
        viewsWithIds.put(R.id.lay_popup_song_set_as_ringtone, 7);
        viewsWithIds.put(R.id.popup_song_set_as_ringtone, 8);
        viewsWithIds.put(R.id.lay_popup_rename_file, 9);
        viewsWithIds.put(R.id.popup_rename_file, 10);
        viewsWithIds.put(R.id.lay_popup_share_file, 11);
        viewsWithIds.put(R.id.popup_share_file, 12);
        viewsWithIds.put(R.id.lay_popup_song_info, 13);
        viewsWithIds.put(R.id.popup_song_info, 14);
    }

    public PopupMenuBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, includes, viewsWithIds));
    }
    private PopupMenuBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in the superclass parameter order: all LinearLayouts first, then all TextViews,
        // so slot 9 is passed before slot 11 and slot 3 after both.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            );
        // No separate root field here; the root LinearLayout is reached through the inherited
        // menuLayout, assigned in the superclass constructor, so it is already set by this point.
        this.menuLayout.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    /**
     * Starts at -1 and stays nonzero until executeBindings runs, which is what hasPendingBindings
     * tests.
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
