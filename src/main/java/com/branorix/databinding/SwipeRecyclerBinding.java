/*
 * Binds a layout whose root, slot 0, is a RelativeLayout, with no variables or observed fields.
 * The public constructor gathers six slots, and the private one casts them into the base fields.
 * One dirty flag under the instance lock tracks a pending rebind.
 */
package com.branorix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branorix.R;
import com.branorix.customview.FastScrollRecyclerViewEmptySupport;

public class SwipeRecyclerBinding extends SwipeRecyclerBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots 1 to 5; slot 0 is the root and has no entry.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.lay_play, 1);
    sViewsWithIds.put(R.id.swipeRefreshLayout, 2);
    sViewsWithIds.put(R.id.recycler_view, 3);
    sViewsWithIds.put(R.id.empty_view, 4);
    sViewsWithIds.put(R.id.pbHeaderProgress, 5);
  }

  /**
   * Nonzero at start, so a rebind is pending until executeBindings first runs.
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

  public void markDirty() {
    synchronized(this) {
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  public SwipeRecyclerBinding(DataBindingComponent bindingComponent, View root) {
    // 6 slots: the highest mapped slot is 5, plus slot 0.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private SwipeRecyclerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bindings[4] (empty_view) fills emptyView and bindings[5] (pbHeaderProgress) fills
    // progressBar.
    super(bindingComponent, root, 0
        , (TextView) bindings[4]
        , (TextView) bindings[1]
        , (RelativeLayout) bindings[0]
        , (ProgressBar) bindings[5]
        , (FastScrollRecyclerViewEmptySupport) bindings[3]
        , (SwipeRefreshLayout) bindings[2]
        );
    // rootLayout holds bindings[0], set by super.
    this.rootLayout.setTag(null);
    setRootTag(root);
    markDirty();
  }

  @Override
  public void invalidateAll() {
    markDirty();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variable id is accepted.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
