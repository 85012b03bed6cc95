/*
 * Binds an inflated edit menu layout: the public constructor locates its views with
 * ViewDataBinding.mapBindings, and the private one casts the mapped array into the root layout and
 * three text views. The layout has no variables or observed fields, so the binding cycle only
 * flips dirtyFlags: markDirtyAndRebind sets it and requests a rebind, and executeBindings clears
 * it.
 */
package com.branorix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.branorix.R;

public class EditMenuBinding extends AbstractEditMenuBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the array mapBindings returns; slot 0 is the root, so the
     * largest slot, 3, needs an array of 4.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.txt_append, 1);
        viewsWithIds.put(R.id.txt_rename, 2);
        viewsWithIds.put(R.id.txt_delete, 3);
    }
    // views
    private final android.widget.LinearLayout rootLayout;

    public EditMenuBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private EditMenuBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    /**
     * Starts with all bits set, so hasPendingBindings reports true until executeBindings first
     * runs; every access holds this object's monitor.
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
