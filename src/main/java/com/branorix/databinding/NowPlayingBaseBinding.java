/*
 * Exposes, as public final fields, the views of a layout: a SlidingUpPanelLayout, a Toolbar, six
 * image views, three text views, two frame layouts, a relative layout and a
 * FastScrollRecyclerViewEmptySupport list. A subclass passes the found views in once.
 */
package com.branorix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.branorix.customview.FastScrollRecyclerViewEmptySupport;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public abstract class NowPlayingBaseBinding extends ViewDataBinding {
  public final ImageView addAllButton;

  public final ImageView addToQueueButton;

  public final ImageView backButton;

  public final ImageView deleteButton;

  public final TextView emptyView;

  public final ImageView imgFolder;

  public final FrameLayout layQuickControls;

  /**
   * A FrameLayout, not a ProgressBar.
   */
  public final FrameLayout progressBar;

  public final FastScrollRecyclerViewEmptySupport recyclerView;

  public final RelativeLayout relActionSheet;

  public final ImageView selectAllButton;

  /**
   * The subclass clears this view's tag, relying on it being set here.
   */
  public final SlidingUpPanelLayout slidingPanel;

  public final Toolbar toolbar;

  public final TextView toolbarTitle;

  public final TextView txtAddToPlaylist;

  /**
   * Arguments are matched by position, and several are renamed on storage (selectAllParam,
   * slidingUpPanel, toolbarTitleText, addToPlaylistText), so edit the subclass's super call by
   * position. The six ImageView parameters share a type, so a swap among them still compiles.
   */
  protected NowPlayingBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView addAllButton, ImageView addToQueueButton, AppBarLayout appbar,
      ImageView backButton, LinearLayout bottomLayout, LinearLayout bottomMargin,
      ImageView deleteButton, LinearLayout dragView, TextView emptyView, ImageView imgFolder,
      FrameLayout layQuickControls, FrameLayout nowPlaying, FrameLayout progressBar,
      FastScrollRecyclerViewEmptySupport recyclerView, RelativeLayout relActionSheet,
      RelativeLayout relLayout, ImageView selectAllParam, SlidingUpPanelLayout slidingUpPanel,
      Toolbar toolbar, TextView toolbarTitleText, TextView addToPlaylistText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addAllButton = addAllButton;
    this.addToQueueButton = addToQueueButton;
    this.backButton = backButton;
    this.deleteButton = deleteButton;
    this.emptyView = emptyView;
    this.imgFolder = imgFolder;
    this.layQuickControls = layQuickControls;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.relActionSheet = relActionSheet;
    this.selectAllButton = selectAllParam;
    this.slidingPanel = slidingUpPanel;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitleText;
    this.txtAddToPlaylist = addToPlaylistText;
  }
}
