/*
 * Binds a layout whose root, slot 0, is a SlidingUpPanelLayout, with no variables or observed
 * fields. The public constructor gathers the views into a 21-slot array, and the private one casts
 * slots into the base fields by position. It then clears the root tag, tags the root with this
 * binding and marks a rebind pending. One dirty flag, guarded by the instance lock, is the only
 * state.
 */
package com.branorix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.branorix.R;
import com.branorix.customview.FastScrollRecyclerViewEmptySupport;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class NowPlayingSheetBinding extends NowPlayingBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots 1 to 20 each appear once; slot 0 is the root.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appbar, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.img_folder, 3);
    sViewsWithIds.put(R.id.toolbar_title, 4);
    sViewsWithIds.put(R.id.rel_action_sheet, 5);
    sViewsWithIds.put(R.id.back_button, 6);
    sViewsWithIds.put(R.id.select_all, 7);
    sViewsWithIds.put(R.id.add_to_queue_button, 8);
    sViewsWithIds.put(R.id.add_all_button, 9);
    sViewsWithIds.put(R.id.delete_button, 10);
    sViewsWithIds.put(R.id.rel_layout, 11);
    sViewsWithIds.put(R.id.recycler_view, 12);
    sViewsWithIds.put(R.id.empty_view, 13);
    sViewsWithIds.put(R.id.txt_add_to_playlist, 14);
    sViewsWithIds.put(R.id.progressBar, 15);
    sViewsWithIds.put(R.id.bottom_layout, 16);
    sViewsWithIds.put(R.id.bottom_margin, 17);
    sViewsWithIds.put(R.id.dragView, 18);
    sViewsWithIds.put(R.id.lay_quick_controls, 19);
    sViewsWithIds.put(R.id.now_playing, 20);
  }

  /**
   * Java runs this -1 initializer after super returns but before the constructor body, so the
   * markDirty call there leaves the flag at 1.
   */
  private long mDirtyFlags = -1;

  @Override
  protected void executeBindings() {
    // Nothing is pushed into views; running bindings only clears the flag.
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

  /**
   * Called from the constructor, so a rebind is requested as soon as the binding exists.
   */
  public void markDirty() {
    synchronized(this) {
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  public NowPlayingSheetBinding(DataBindingComponent bindingComponent, View root) {
    // 21 slots: the highest mapped slot is 20, plus slot 0.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  private NowPlayingSheetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bindings[0] becomes slidingPanel and bindings[7] (select_all) becomes selectAllButton; a
    // wrong view class at any slot throws ClassCastException.
    super(bindingComponent, root, 0
        , (ImageView) bindings[9]
        , (ImageView) bindings[8]
        , (AppBarLayout) bindings[1]
        , (ImageView) bindings[6]
        , (LinearLayout) bindings[16]
        , (LinearLayout) bindings[17]
        , (ImageView) bindings[10]
        , (LinearLayout) bindings[18]
        , (TextView) bindings[13]
        , (ImageView) bindings[3]
        , (FrameLayout) bindings[19]
        , (FrameLayout) bindings[20]
        , (FrameLayout) bindings[15]
        , (FastScrollRecyclerViewEmptySupport) bindings[12]
        , (RelativeLayout) bindings[5]
        , (RelativeLayout) bindings[11]
        , (ImageView) bindings[7]
        , (SlidingUpPanelLayout) bindings[0]
        , (Toolbar) bindings[2]
        , (TextView) bindings[4]
        , (TextView) bindings[14]
        );
    // slidingPanel was set by super from bindings[0]; its tag is cleared after the tree walk.
    this.slidingPanel.setTag(null);
    setRootTag(root);
    markDirty();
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
}
