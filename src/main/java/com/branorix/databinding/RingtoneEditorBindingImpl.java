/*
 * Builds a RingtoneEditorBinding from an inflated view tree. mapBindings fills an 18-slot array
 * using the id-to-slot table. The private constructor casts each slot into the parent's parameter
 * order, then clears the root's tag, attaches the binding to the root and marks it dirty. The
 * layout has no variables or observed fields, so setVariable and onFieldChange refuse everything
 * and executeBindings only resets the flag.
 */
package com.branorix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.branorix.R;

public class RingtoneEditorBindingImpl extends RingtoneEditorBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Ids for slots 1 to 17; the root takes slot 0 and is not listed. Example: chk_ringtone maps
     * to 16, so bindings[16] becomes ringtoneCheckBox.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.toolbar, 1);
        viewsWithIds.put(R.id.lin_lay_top, 2);
        viewsWithIds.put(R.id.mark_start, 3);
        viewsWithIds.put(R.id.txt_start, 4);
        viewsWithIds.put(R.id.mark_end, 5);
        viewsWithIds.put(R.id.txt_end, 6);
        viewsWithIds.put(R.id.txt_duration, 7);
        viewsWithIds.put(R.id.txt_duration_value, 8);
        viewsWithIds.put(R.id.waveform, 9);
        viewsWithIds.put(R.id.marker_end, 10);
        viewsWithIds.put(R.id.marker_start, 11);
        viewsWithIds.put(R.id.info, 12);
        viewsWithIds.put(R.id.rew, 13);
        viewsWithIds.put(R.id.play, 14);
        viewsWithIds.put(R.id.btn_forward, 15);
        viewsWithIds.put(R.id.chk_ringtone, 16);
        viewsWithIds.put(R.id.txt_save, 17);
    }

    public RingtoneEditorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 18 covers slots 0 to 17. The count and the highest slot must grow together when a view
        // is added.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, includes, viewsWithIds));
    }
    private RingtoneEditorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The fifth argument, bindings[0], is the root and becomes topLayout. A root view that is
        // not a LinearLayout would fail that cast.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.CheckBox) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (com.branorix.widgets.MarkerView) bindings[10]
            , (com.branorix.widgets.MarkerView) bindings[11]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.ImageButton) bindings[14]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[17]
            , (android.widget.EditText) bindings[4]
            , (com.branorix.widgets.WaveformView) bindings[9]
            );
        // topLayout is the root here, so this clears the tag mapBindings used to find it.
        this.topLayout.setTag(null);

        setRootTag(root);
        // The field initializer left dirtyFlags at all ones; this narrows it to 1 and requests the
        // first rebind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 alone makes hasPendingBindings() true until executeBindings() runs.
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
        // The flag stays 0 until invalidateAll runs again, the only method here that sets it.
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Refuses every id; the argument is neither stored nor checked.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change can trigger a rebind.
        return false;
    }
}
