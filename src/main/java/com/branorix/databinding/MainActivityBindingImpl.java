/*
 * Creates a MainActivityBinding from an inflated view tree. mapBindings sorts the listed ids into
 * a 26-slot array, the slots are cast and passed to the parent constructor, and two more views,
 * slots 0 and 1, are kept in private fields here. Construction ends by tagging the root with this
 * binding and calling invalidateAll, which sets the dirty flag; executeBindings later clears it.
 * With no variables or observed fields, setVariable and onFieldChange always return false.
 */
package com.branorix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.branorix.R;

public class MainActivityBindingImpl extends MainActivityBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Covers slots 2 to 25 only. Slots 0 and 1 have no id entry, so mapBindings fills them from
     * view tags instead.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.drawer_layout, 2);
        viewsWithIds.put(R.id.sliding_layout, 3);
        viewsWithIds.put(R.id.rel_lay, 4);
        viewsWithIds.put(R.id.loader, 5);
        viewsWithIds.put(R.id.main_content, 6);
        viewsWithIds.put(R.id.appbar, 7);
        viewsWithIds.put(R.id.toolbar, 8);
        viewsWithIds.put(R.id.toolbar_title, 9);
        viewsWithIds.put(R.id.rel_action_sheet, 10);
        viewsWithIds.put(R.id.back_button, 11);
        viewsWithIds.put(R.id.add_to_queue_button, 12);
        viewsWithIds.put(R.id.add_all_button, 13);
        viewsWithIds.put(R.id.delete_button, 14);
        viewsWithIds.put(R.id.rel_action_sheet_connected, 15);
        viewsWithIds.put(R.id.back_button_connected, 16);
        viewsWithIds.put(R.id.txt_item, 17);
        viewsWithIds.put(R.id.tabs, 18);
        viewsWithIds.put(R.id.viewpager, 19);
        viewsWithIds.put(R.id.image_sort_order, 20);
        viewsWithIds.put(R.id.bottom_margin, 21);
        viewsWithIds.put(R.id.dragView, 22);
        viewsWithIds.put(R.id.lay_quick_controls, 23);
        viewsWithIds.put(R.id.now_playing, 24);
        viewsWithIds.put(R.id.nav_view, 25);
    }
    // views
    private final RelativeLayout mboundView0;
    /**
     * Slot 1 view, held only so its tag can be cleared; no public field exposes it or the slot 0
     * view.
     */
    private final LinearLayout mboundView1;

    public MainActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 26 is the array length, one more than the highest slot 25. A larger slot number without
        // a larger count would fall outside the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, includes, viewsWithIds));
    }
    private MainActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: toolbar_title maps to slot 9, so bindings[9] is cast to TextView and becomes
        // toolbarTitle. The ninth argument, bindings[2], becomes drawerLayout.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (com.google.android.material.appbar.AppBarLayout) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[22]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[2]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[20]
            , (android.widget.FrameLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[6]
            , (com.google.android.material.navigation.NavigationView) bindings[25]
            , (android.widget.FrameLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[4]
            , (com.sothree.slidinguppanel.SlidingUpPanelLayout) bindings[3]
            , (com.branorix.customview.CustomTabLayout) bindings[18]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[17]
            , (androidx.viewpager.widget.ViewPager) bindings[19]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Both tag-found views get their tags cleared after lookup, leaving the tags free.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);

        // The root points at this binding before the first rebind is requested.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 alone is enough: hasPendingBindings only tests for nonzero.
                dirtyFlags = 0x1L;
        }
        // Called outside the lock, so scheduling the rebind does not hold this object's monitor.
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
            // Runs during the rebind that invalidateAll requests; until then the flag stays 1.
            dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every id is refused because the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so there is never a change to apply.
        return false;
    }
}
