/*
 * Builds a SettingsBinding from an inflated view tree. mapBindings places each listed id in a
 * 13-slot array, and the private constructor casts the slots into the parent's order. It keeps the
 * root in a private field so its tag can be cleared, then attaches itself to the root and calls
 * invalidateAll. With no variables or observed fields, setVariable and onFieldChange return false
 * and executeBindings just clears the flag.
 */
package com.branorix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.branorix.R;

public class SettingsBindingImpl extends SettingsBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slots 1 to 12. Example: lay_theme maps to 11, which is cast to SwitchCompat and stored as
     * themeSwitch. Slot 0, the root, is found without this table.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.toolbar, 1);
        viewsWithIds.put(R.id.item_lock_screen, 2);
        viewsWithIds.put(R.id.txt_title, 3);
        viewsWithIds.put(R.id.textView2, 4);
        viewsWithIds.put(R.id.checkBox, 5);
        viewsWithIds.put(R.id.item_shake_screen, 6);
        viewsWithIds.put(R.id.txt_shake_title, 7);
        viewsWithIds.put(R.id.textView_shake, 8);
        viewsWithIds.put(R.id.checkBox_shake, 9);
        viewsWithIds.put(R.id.txt_theme_1, 10);
        viewsWithIds.put(R.id.lay_theme, 11);
        viewsWithIds.put(R.id.txt_theme, 12);
    }
    // views
    private final ConstraintLayout mboundView0;

    public SettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 13 slots: slot 0 for the root plus the 12 listed ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includes, viewsWithIds));
    }
    private SettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.CheckBox) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.appcompat.widget.SwitchCompat) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            );
        // The root is kept as a ConstraintLayout only so its tag can be cleared; no public field
        // exposes it.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        // Runs last, so the requested rebind always meets a fully built binding.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // reports whether any dirty flag is still set
    @Override
    public boolean hasPendingBindings() {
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
        synchronized(this) {
            // Leaves the flag at 0, so hasPendingBindings reports false until the next
            // invalidateAll.
            dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is refused and the value is ignored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so no change is ever handled.
        return false;
    }
}
