/*
 * Binds a layout whose root is a DrawerLayoutFix and whose slot 1 is a CoordinatorLayout, with no
 * variables or observed fields. The public constructor collects the views into a 22-slot array,
 * and the private one casts slots into the base fields by position. It then clears the tags on
 * both of these views, tags the root with this binding and marks a rebind pending. The dirty flag
 * is then the only state, set by markDirty and cleared by executeBindings.
 */
package com.branorix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.branorix.R;
import com.branorix.widgets.DrawerLayoutFix;
import com.branorix.widgets.ShimmerTextView;
import com.branorix.customview.SquareImageView;

public class LockScreenBinding extends LockScreenBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Values start at 2 because slots 0 and 1, the drawer and the coordinator layout, have no entry
   * here.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_bg, 2);
    sViewsWithIds.put(R.id.lock_back, 3);
    sViewsWithIds.put(R.id.data_time_layout, 4);
    sViewsWithIds.put(R.id.tv_time, 5);
    sViewsWithIds.put(R.id.tv_date, 6);
    sViewsWithIds.put(R.id.ic_setting, 7);
    sViewsWithIds.put(R.id.bottom_layout, 8);
    sViewsWithIds.put(R.id.layTitle, 9);
    sViewsWithIds.put(R.id.tv_song_title, 10);
    sViewsWithIds.put(R.id.iv_btn_shuffle, 11);
    sViewsWithIds.put(R.id.iv_btn_pre, 12);
    sViewsWithIds.put(R.id.lay_play_pause, 13);
    sViewsWithIds.put(R.id.iv_btn_play_pause, 14);
    sViewsWithIds.put(R.id.iv_btn_next, 15);
    sViewsWithIds.put(R.id.sb_song_progress, 16);
    sViewsWithIds.put(R.id.tv_song_position, 17);
    sViewsWithIds.put(R.id.tv_song_duration, 18);
    sViewsWithIds.put(R.id.shimmer_tv, 19);
    sViewsWithIds.put(R.id.iv_album_art, 20);
    sViewsWithIds.put(R.id.img_updown, 21);
  }
  private final CoordinatorLayout coordinatorLayout;

  /**
   * Nonzero from construction, so hasPendingBindings is true until the first executeBindings.
   */
  private long mDirtyFlags = -1;
  public LockScreenBinding(DataBindingComponent bindingComponent, View root) {
    // 22 slots: the highest mapped slot is 21, plus slot 0.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
  }
  private LockScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bindings[0] fills drawerLayout and bindings[20] (iv_album_art) fills albumArt; the order
    // must match the base constructor's parameters.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[8]
        , (LinearLayout) bindings[4]
        , (DrawerLayoutFix) bindings[0]
        , (ImageView) bindings[7]
        , (ImageView) bindings[21]
        , (SquareImageView) bindings[20]
        , (ImageView) bindings[2]
        , (ImageView) bindings[15]
        , (ImageView) bindings[14]
        , (ImageView) bindings[12]
        , (ImageView) bindings[11]
        , (LinearLayout) bindings[13]
        , (LinearLayout) bindings[9]
        , (RelativeLayout) bindings[3]
        , (SeekBar) bindings[16]
        , (ShimmerTextView) bindings[19]
        , (TextView) bindings[6]
        , (TextView) bindings[18]
        , (TextView) bindings[17]
        , (TextView) bindings[10]
        , (TextView) bindings[5]
        );
    // Uses the field that super just stored from bindings[0].
    this.drawerLayout.setTag(null);
    // Kept only in this class; the base has no field for slot 1.
    this.coordinatorLayout = (CoordinatorLayout) bindings[1];
    this.coordinatorLayout.setTag(null);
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
    // Every variable id is refused.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
