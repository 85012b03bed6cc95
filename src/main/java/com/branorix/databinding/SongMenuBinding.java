/*
 * Binds an inflated song menu made of seven TextView options under a LinearLayout root.
 * mapBindings fills an 8-slot array, the private constructor casts the slots and forwards them in
 * superclass parameter order, and the binding cycle only toggles dirtyFlags because there are no
 * variables or observed fields.
 */
package com.branorix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.branorix.R;

public class SongMenuBinding extends AbstractSongMenuBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slots 1 to 7 follow insertion order; the root occupies slot 0, giving 8 slots in total.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.popup_song_play_next, 1);
        viewsWithIds.put(R.id.popup_song_add_to_playlist, 2);
        viewsWithIds.put(R.id.popup_song_remove_playlist, 3);
        viewsWithIds.put(R.id.popup_song_remove, 4);
        viewsWithIds.put(R.id.txt_ringtone, 5);
        viewsWithIds.put(R.id.txt_rename, 6);
        viewsWithIds.put(R.id.txt_info, 7);
    }
    // views
    private final android.widget.LinearLayout rootLayout;

    public SongMenuBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }
    private SongMenuBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass order starts with slot 2 (popup_song_add_to_playlist), then slot 1
        // (popup_song_play_next), so the cast indexes here are not sequential.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's inflation tag before setRootTag attaches this binding, then
        // markDirtyAndRebind sets dirtyFlags to 1 and requests the first pass.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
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
        // No layout variables exist, so every variable id is rejected with false and nothing is
        // stored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, since the local field count is zero, so no field
        // change can trigger a rebind.
        return false;
    }
}
