/*
 * Builds the binding for a layout whose root is a NestedScrollView. The public constructor
 * collects the 30 id-mapped views plus the root into an array, and the private one casts each slot
 * into the base fields by position. It then clears the root tag, tags the root with this binding
 * and marks a rebind pending. No variables are bound, so the dirty flag is the only state:
 * markDirty sets it, executeBindings clears it, and hasPendingBindings reads it.
 */
package com.branorix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.branorix.R;
import com.branorix.customview.RecyclerViewEmptySupport;
import com.branorix.widgets.ShimmerTextView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class DeviceTransferBinding extends DeviceTransferBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Each of slots 1 to 30 is used exactly once; slot 0 is the root and has no entry.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.lay_header, 1);
    sViewsWithIds.put(R.id.connected_device, 2);
    sViewsWithIds.put(R.id.lay_sender, 3);
    sViewsWithIds.put(R.id.img_qrcode, 4);
    sViewsWithIds.put(R.id.txt_device_id, 5);
    sViewsWithIds.put(R.id.bnt_stop, 6);
    sViewsWithIds.put(R.id.lay_receiver, 7);
    sViewsWithIds.put(R.id.my_circular_list, 8);
    sViewsWithIds.put(R.id.pulsator, 9);
    sViewsWithIds.put(R.id.txt_near_panda, 10);
    sViewsWithIds.put(R.id.bnt_stop_receive, 11);
    sViewsWithIds.put(R.id.layFilesView, 12);
    sViewsWithIds.put(R.id.layEmptyView, 13);
    sViewsWithIds.put(R.id.long_tap, 14);
    sViewsWithIds.put(R.id.recycler_view, 15);
    sViewsWithIds.put(R.id.bottom_frame, 16);
    sViewsWithIds.put(R.id.lay_send_receive, 17);
    sViewsWithIds.put(R.id.txt_receive, 18);
    sViewsWithIds.put(R.id.img_down, 19);
    sViewsWithIds.put(R.id.txt_send, 20);
    sViewsWithIds.put(R.id.img_send, 21);
    sViewsWithIds.put(R.id.lay_connected, 22);
    sViewsWithIds.put(R.id.txt_disconnect, 23);
    sViewsWithIds.put(R.id.txt_send_files, 24);
    sViewsWithIds.put(R.id.img_send_files, 25);
    sViewsWithIds.put(R.id.bottom_view, 26);
    sViewsWithIds.put(R.id.hack, 27);
    sViewsWithIds.put(R.id.lay_progress, 28);
    sViewsWithIds.put(R.id.progress, 29);
    sViewsWithIds.put(R.id.txt_messsage, 30);
  }
  private final NestedScrollView scrollRoot;

  private long mDirtyFlags = -1;
  public DeviceTransferBinding(DataBindingComponent bindingComponent, View root) {
    // 31 slots: the 30 mapped ones plus slot 0.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
  }
  private DeviceTransferBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are chosen per parameter, not in order: for example, bindings[6] (bnt_stop) becomes
    // bntStop and bindings[29] (progress) becomes progressBar. A view whose class differs from its
    // cast throws ClassCastException here.
    super(bindingComponent, root, 0
        , (TextView) bindings[6]
        , (TextView) bindings[11]
        , (FrameLayout) bindings[16]
        , (LinearLayout) bindings[26]
        , (TextView) bindings[2]
        , (LinearLayout) bindings[27]
        , (ImageView) bindings[19]
        , (ImageView) bindings[4]
        , (ImageView) bindings[21]
        , (ImageView) bindings[25]
        , (LinearLayout) bindings[22]
        , (LinearLayout) bindings[13]
        , (FrameLayout) bindings[12]
        , (LinearLayout) bindings[1]
        , (RelativeLayout) bindings[28]
        , (RelativeLayout) bindings[7]
        , (LinearLayout) bindings[17]
        , (LinearLayout) bindings[3]
        , (ShimmerTextView) bindings[14]
        , (RecyclerViewEmptySupport) bindings[8]
        , (ProgressBar) bindings[29]
        , (PulsatorLayout) bindings[9]
        , (RecyclerViewEmptySupport) bindings[15]
        , (TextView) bindings[5]
        , (TextView) bindings[23]
        , (TextView) bindings[30]
        , (TextView) bindings[10]
        , (LinearLayout) bindings[18]
        , (LinearLayout) bindings[20]
        , (LinearLayout) bindings[24]
        );
    this.scrollRoot = (NestedScrollView) bindings[0];
    this.scrollRoot.setTag(null);
    // Tags the root with this binding so it can be found from the view later.
    setRootTag(root);
    // Runs after the field initializer, so the flag ends at 1 with a rebind requested.
    markDirty();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // No view expressions exist, so executing only clears the pending flag.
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
   * The flag is written under the lock, but requestRebind runs after the lock is released.
   */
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
    return false;
  }

  /**
   * Local field count is 0, so no observable is ever registered and nothing is handled.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
