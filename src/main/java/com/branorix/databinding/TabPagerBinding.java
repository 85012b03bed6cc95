/*
 * Binds a layout whose root, slot 0, is a RelativeLayout, with no variables or observed fields.
 * The constructors map six slots and cast them into the base fields. markDirty, declared after
 * invalidateAll uses it, sets the one dirty flag and requests a rebind, and executeBindings clears
 * it.
 */
package com.branorix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.branorix.R;

public class TabPagerBinding extends TabPagerBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 5; slot 0 is the root.
    sViewsWithIds.put(R.id.back, 1);
    sViewsWithIds.put(R.id.container, 2);
    sViewsWithIds.put(R.id.controls_layout, 3);
    sViewsWithIds.put(R.id.tabs, 4);
    sViewsWithIds.put(R.id.NEXT_BUTTON, 5);
  }

  /**
   * Nonzero from construction, so hasPendingBindings is true until executeBindings runs.
   */
  private long mDirtyFlags = -1;

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
          return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    markDirty();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  public void markDirty() {
    synchronized(this) {
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  public TabPagerBinding(DataBindingComponent bindingComponent, View root) {
    // 6 slots: the highest mapped slot is 5, plus slot 0.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private TabPagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bindings[5] (NEXT_BUTTON) fills nextButton and bindings[2] (container) fills viewPager.
    super(bindingComponent, root, 0
        , (Button) bindings[5]
        , (ImageView) bindings[1]
        , (ViewPager) bindings[2]
        , (LinearLayout) bindings[3]
        , (RelativeLayout) bindings[0]
        , (TabLayout) bindings[4]
        );
    // Uses the rootLayout field that super just set from bindings[0].
    this.rootLayout.setTag(null);
    setRootTag(root);
    markDirty();
  }
}
