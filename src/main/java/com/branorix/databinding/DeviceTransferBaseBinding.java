/*
 * Exposes the views of one layout as public final fields: text views, image views, linear,
 * relative and frame layouts, two RecyclerViewEmptySupport lists, a PulsatorLayout, a
 * ShimmerTextView and a ProgressBar. A subclass finds the views and passes them in through the
 * single constructor, after which the references never change.
 */
package com.branorix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.branorix.customview.RecyclerViewEmptySupport;
import com.branorix.widgets.ShimmerTextView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public abstract class DeviceTransferBaseBinding extends ViewDataBinding {
  public final TextView bntStop;

  public final TextView bntStopReceive;

  public final TextView connectedDevice;

  public final ImageView imgQrcode;

  public final LinearLayout layConnected;

  public final LinearLayout layEmpty;

  public final FrameLayout layFilesView;

  public final LinearLayout layHeader;

  public final RelativeLayout layProgress;

  public final RelativeLayout layReceiver;

  public final LinearLayout laySendReceive;

  public final LinearLayout laySender;

  public final ShimmerTextView longTap;

  /**
   * Shares its type with recyclerView, so a swap between the two is not caught by the compiler.
   */
  public final RecyclerViewEmptySupport myCircularList;

  public final PulsatorLayout pulsator;

  public final RecyclerViewEmptySupport recyclerView;

  public final TextView txtDeviceId;

  public final TextView txtDisconnect;

  public final TextView txtMessage;

  public final TextView txtNearPanda;

  /**
   * Filled from the constructor's progress parameter.
   */
  public final ProgressBar progressBar;

  /**
   * Typed LinearLayout, like txtSend and txtSendFiles; it is not a TextView.
   */
  public final LinearLayout txtReceive;

  public final LinearLayout txtSend;

  public final LinearLayout txtSendFiles;

  /**
   * Arguments are matched by position, so each subclass super call must list views in exactly this
   * order; two views of the same type swapped there still compile and land in each other's fields.
   * Component, root and local field count reach the base binding before any field is set.
   */
  protected DeviceTransferBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView bntStop, TextView bntStopReceive, FrameLayout bottomFrame, LinearLayout bottomView,
      TextView connectedDevice, LinearLayout hack, ImageView imgDown, ImageView imgQrcode,
      ImageView imgSend, ImageView imgSendFiles, LinearLayout layConnected, LinearLayout layEmpty,
      FrameLayout layFilesView, LinearLayout layHeader, RelativeLayout layProgress,
      RelativeLayout layReceiver, LinearLayout laySendReceive, LinearLayout laySender,
      ShimmerTextView longTap, RecyclerViewEmptySupport myCircularList, ProgressBar progress,
      PulsatorLayout pulsator, RecyclerViewEmptySupport recyclerView, TextView txtDeviceId,
      TextView txtDisconnect, TextView txtMessage, TextView txtNearPanda, LinearLayout txtReceive,
      LinearLayout txtSend, LinearLayout txtSendFiles) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bntStop = bntStop;
    this.bntStopReceive = bntStopReceive;
    this.connectedDevice = connectedDevice;
    this.imgQrcode = imgQrcode;
    this.layConnected = layConnected;
    this.layEmpty = layEmpty;
    this.layFilesView = layFilesView;
    this.layHeader = layHeader;
    this.layProgress = layProgress;
    this.layReceiver = layReceiver;
    this.laySendReceive = laySendReceive;
    this.laySender = laySender;
    this.longTap = longTap;
    this.myCircularList = myCircularList;
    this.progressBar = progress;
    this.pulsator = pulsator;
    this.recyclerView = recyclerView;
    this.txtDeviceId = txtDeviceId;
    this.txtDisconnect = txtDisconnect;
    this.txtMessage = txtMessage;
    this.txtNearPanda = txtNearPanda;
    this.txtReceive = txtReceive;
    this.txtSend = txtSend;
    this.txtSendFiles = txtSendFiles;
  }
}
