/*
 * Exposes, as public final fields, a text view, a relative root layout, a progress bar, a
 * fast-scroll list and a SwipeRefreshLayout, passed in once by a subclass.
 */
package com.branorix.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branorix.customview.FastScrollRecyclerViewEmptySupport;

public abstract class SwipeRecyclerBaseBinding extends ViewDataBinding {
  public final TextView emptyView;

  public final RelativeLayout rootLayout;

  public final ProgressBar progressBar;

  public final FastScrollRecyclerViewEmptySupport recyclerView;

  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Arguments are matched by position; emptyView and layPlay are both TextViews, so swapping them
   * in the subclass call still compiles.
   */
  protected SwipeRecyclerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emptyView, TextView layPlay, RelativeLayout rootLayout, ProgressBar progressBar,
      FastScrollRecyclerViewEmptySupport recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.rootLayout = rootLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }
}
