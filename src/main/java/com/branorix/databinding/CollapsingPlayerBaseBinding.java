/*
 * Gives callers direct, typed references to a toolbar and a square song image from an inflated
 * layout, so no view lookup is needed after construction; a subclass finds all views and hands
 * them in once.
 */
package com.branorix.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.branorix.customview.SquareImageView;
import com.branorix.widgets.FastScroller;

public abstract class CollapsingPlayerBaseBinding extends ViewDataBinding {
  public final Toolbar nowPlayingToolbar;

  public final SquareImageView songImage;

  /**
   * Passes component, root and local field count to the base binding before storing the two views
   * in final fields.
   */
  protected CollapsingPlayerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bottomLayout, AppBarLayout appbarLayout,
      CollapsingToolbarLayout collapsingToolbarLayout, FastScroller fastScroller,
      Toolbar nowPlayingToolbar, RecyclerView recyclerView, SquareImageView songImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nowPlayingToolbar = nowPlayingToolbar;
    this.songImage = songImage;
  }
}
