/*
 * Binds a collapsing player layout that has no variables and no observed fields. The public
 * constructor walks the view tree once into a slot array, and the private one casts slots into the
 * base fields. One dirty flag records whether a rebind is pending: markDirty sets it and requests
 * a rebind, executeBindings clears it, and hasPendingBindings reads it, all under the instance
 * lock.
 */
package com.branorix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.branorix.R;
import com.branorix.customview.SquareImageView;
import com.branorix.widgets.FastScroller;

public class CollapsingPlayerBinding extends CollapsingPlayerBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots in the mapBindings array; slot 0 has no entry because it holds the root
   * CoordinatorLayout.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.collapsing_toolbar_appbarlayout, 1);
    sViewsWithIds.put(R.id.collapsing_toolbar_layout, 2);
    sViewsWithIds.put(R.id.song_image, 3);
    sViewsWithIds.put(R.id.now_playing_toolbar, 4);
    sViewsWithIds.put(R.id.bottom_layout, 5);
    sViewsWithIds.put(R.id.recycler_view, 6);
    sViewsWithIds.put(R.id.fast_scroller, 7);
  }
  private final CoordinatorLayout coordinatorRoot;

  /**
   * Starts nonzero, so a pending rebind is reported from construction until the first
   * executeBindings.
   */
  private long mDirtyFlags = -1;
  public CollapsingPlayerBinding(DataBindingComponent bindingComponent, View root) {
    // Eight slots: the highest mapped slot is 7, plus slot 0.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private CollapsingPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[5]
        , (AppBarLayout) bindings[1]
        , (CollapsingToolbarLayout) bindings[2]
        , (FastScroller) bindings[7]
        , (Toolbar) bindings[4]
        , (RecyclerView) bindings[6]
        , (SquareImageView) bindings[3]
        );
    this.coordinatorRoot = (CoordinatorLayout) bindings[0];
    // Clears the tag the tree walk used to find the root.
    this.coordinatorRoot.setTag(null);
    setRootTag(root);
    markDirty();
  }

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

  @Override
  public void invalidateAll() {
    markDirty();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variable id is accepted, so every call returns false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
