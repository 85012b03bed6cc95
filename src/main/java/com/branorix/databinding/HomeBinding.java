/*
 * Holds typed references to the views of a home screen layout: a header strip with recently
 * played, album, artist, genre and recently added sections (each with a layout, text, image and
 * divider), a refreshable list with an empty view, and a header progress bar. A subclass looks the
 * views up and hands them to the protected constructor. The constructor passes the binding
 * component, root and field count on to ViewDataBinding, then stores each view in a public final
 * field. Callers read these fields instead of calling findViewById.
 */
package com.branorix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branorix.customview.FastScrollRecyclerViewEmptySupport;

public abstract class HomeBinding extends ViewDataBinding {
  /**
   * Filled from the view with id empty_view, which the subclass finds in slot 26.
   */
  public final TextView emptyView;

  public final LinearLayout hackLayout;

  public final ImageView albumImage;

  public final ImageView artistImage;

  public final ImageView genreImage;

  public final ImageView recentlyAddedImage;

  public final ImageView recentlyPlayedImage;

  public final LinearLayout albumLayout;

  public final LinearLayout artistLayout;

  public final LinearLayout genreLayout;

  /**
   * Filled from the lay_header view in slot 1.
   */
  public final HorizontalScrollView headerScrollView;

  public final TextView playLabel;

  public final LinearLayout recentlyAddedLayout;

  public final LinearLayout recentlyPlayedLayout;

  public final LinearLayout recentlyPlayedEmptyLayout;

  /**
   * Receives slot 0, the inflated root itself, so it is the top of the whole view tree.
   */
  public final RelativeLayout rootLayout;

  public final LinearLayout albumDivider;

  public final LinearLayout artistDivider;

  public final LinearLayout genreDivider;

  public final LinearLayout recentlyPlayedDivider;

  public final LinearLayout recentlyAddedDivider;

  public final ProgressBar headerProgress;

  /**
   * Typed as the app's own view class, so the subclass cast throws ClassCastException if the
   * layout puts another view class under recycler_view.
   */
  public final FastScrollRecyclerViewEmptySupport recyclerView;

  public final SwipeRefreshLayout swipeRefreshLayout;

  public final TextView albumText;

  public final TextView artistText;

  public final TextView genreText;

  public final TextView playText;

  public final TextView recentlyAddedText;

  public final TextView recentlyPlayedText;

  /**
   * Arguments are matched by position only. Many neighbours share ImageView, LinearLayout or
   * TextView types, so two swapped arguments still compile but store the wrong view.
   */
  protected HomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emptyView, LinearLayout hackLayout, ImageView albumImage, ImageView artistImage,
      ImageView genreImage, ImageView recentlyAddedImage, ImageView recentlyPlayedImage,
      LinearLayout albumLayout, LinearLayout artistLayout, LinearLayout genreLayout,
      HorizontalScrollView headerScrollView, TextView playLabel,
      LinearLayout recentlyAddedLayout, LinearLayout recentlyPlayedLayout,
      LinearLayout recentlyPlayedEmptyLayout, RelativeLayout rootLayout,
      FrameLayout sortingLayout, View lineDivider, LinearLayout albumDivider,
      LinearLayout artistDivider, LinearLayout genreDivider,
      LinearLayout recentlyPlayedDivider, LinearLayout recentlyAddedDivider,
      ProgressBar headerProgress, FastScrollRecyclerViewEmptySupport recyclerView,
      SwipeRefreshLayout swipeRefreshLayout, TextView albumText, TextView artistText,
      TextView genreText, TextView playText, TextView recentlyAddedText,
      TextView recentlyPlayedText) {
    // Java requires this call first. The subclass passes 0 for _localFieldCount, so no observable
    // fields are tracked.
    super(_bindingComponent, _root, _localFieldCount);
    // Plain assignments with no checks: a view that the layout lacks arrives as null and stays
    // null in its field, so it fails only when a caller uses it.
    this.emptyView = emptyView;
    this.hackLayout = hackLayout;
    this.albumImage = albumImage;
    this.artistImage = artistImage;
    this.genreImage = genreImage;
    this.recentlyAddedImage = recentlyAddedImage;
    this.recentlyPlayedImage = recentlyPlayedImage;
    this.albumLayout = albumLayout;
    this.artistLayout = artistLayout;
    this.genreLayout = genreLayout;
    this.headerScrollView = headerScrollView;
    this.playLabel = playLabel;
    this.recentlyAddedLayout = recentlyAddedLayout;
    this.recentlyPlayedLayout = recentlyPlayedLayout;
    this.recentlyPlayedEmptyLayout = recentlyPlayedEmptyLayout;
    this.rootLayout = rootLayout;
    this.albumDivider = albumDivider;
    this.artistDivider = artistDivider;
    this.genreDivider = genreDivider;
    this.recentlyPlayedDivider = recentlyPlayedDivider;
    this.recentlyAddedDivider = recentlyAddedDivider;
    this.headerProgress = headerProgress;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.albumText = albumText;
    this.artistText = artistText;
    this.genreText = genreText;
    this.playText = playText;
    this.recentlyAddedText = recentlyAddedText;
    this.recentlyPlayedText = recentlyPlayedText;
  }
}
