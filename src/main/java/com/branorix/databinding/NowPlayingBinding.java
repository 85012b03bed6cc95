/*
 * Holds typed references to a now playing screen's views: cover art, playback buttons, a seek bar
 * with elapsed and duration text, a list with a fast scroller, and title, artist and album text.
 * The protected constructor takes many views from a subclass, passes the binding component, root
 * and field count to ViewDataBinding, and copies some of them into public final fields. Several
 * fields take parameters with other names. So a field name alone does not say which view it holds;
 * the assignments in the constructor are the only record.
 */
package com.branorix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.branorix.widgets.FastScroller;

public abstract class NowPlayingBinding extends ViewDataBinding {
  /**
   * Takes the artImage parameter of the same name.
   */
  public final ImageView artImage;

  public final RelativeLayout headerLayout;

  public final AppBarLayout appBar;

  public final FastScroller fastScroller;

  public final ImageView shuffleButton;

  public final ImageView repeatButton;

  public final ImageView favoriteButton;

  public final ImageView queueButton;

  public final ImageView moreButton;

  public final LinearLayout controlsLayout;

  public final LinearLayout progressLayout;

  public final LinearLayout infoLayout;

  /**
   * Holds albumDetailsLayout, not the albumLayout parameter, which goes to headerLayout.
   */
  public final RelativeLayout albumLayout;

  public final LinearLayout lyricsLayout;

  public final LinearLayout actionsLayout;

  public final LinearLayout titleLayout;

  public final LinearLayout detailsLayout;

  public final NestedScrollView nestedScrollView;

  public final Toolbar toolbar;

  public final LinearLayout bottomLayout;

  public final TextView durationText;

  public final ImageView coverImage;

  /**
   * A plain RecyclerView; fastScroller is a separate view and is not attached to it here.
   */
  public final RecyclerView recyclerView;

  public final ImageView nextImage;

  public final AppCompatSeekBar seekBar;

  public final TextView titleText;

  public final TextView artistText;

  public final TextView timeLabel;

  public final TextView elapsedText;

  public final RelativeLayout backgroundLayout;

  public final TextView albumText;

  /**
   * Parameter order is the contract with the subclass. Many neighbours share ImageView,
   * LinearLayout or TextView types, so swapping two arguments compiles but stores the wrong view.
   */
  protected NowPlayingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView artImage, RelativeLayout albumLayout, AppBarLayout appBarLayout,
      CollapsingToolbarLayout collapsingToolbar, FastScroller fastScroller,
      ImageView imgShuffle, ImageView imgRepeat, ImageView previousImage, ImageView imgPlay,
      ImageView favoriteButton, ImageView eqButton, ImageView imgQueue, ImageView imgMore,
      LinearLayout controlsLayout, LinearLayout progressLayout, LinearLayout titleLayout,
      RelativeLayout albumDetailsLayout, LinearLayout infoLayout, LinearLayout lyricsLayout,
      LinearLayout lyricsLay, RelativeLayout lyricsTitleLayout, LinearLayout detailsLayout,
      LinearLayout volumeLayout, NestedScrollView nestedScrollView, Toolbar toolbar,
      LinearLayout bottomLayout, TextView durationText, ImageView coverImage,
      RecyclerView recyclerView, ImageView nextImage, AppCompatSeekBar seekBarDuration,
      TextView lyricsTitle, TextView lyricsText, TextView txtArtist, TextView txtAlbum,
      TextView txtGenre, TextView txtMime, TextView elapsedText) {
    // Java requires this call first; _localFieldCount passes straight through to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.artImage = artImage;
    // headerLayout receives the albumLayout parameter; appBar receives appBarLayout.
    this.headerLayout = albumLayout;
    this.appBar = appBarLayout;
    this.fastScroller = fastScroller;
    // The img parameters map to button fields: imgShuffle to shuffleButton, imgRepeat to
    // repeatButton, imgQueue to queueButton, imgMore to moreButton.
    this.shuffleButton = imgShuffle;
    this.repeatButton = imgRepeat;
    this.favoriteButton = favoriteButton;
    this.queueButton = imgQueue;
    this.moreButton = imgMore;
    this.controlsLayout = controlsLayout;
    this.progressLayout = progressLayout;
    // These layout fields shift by one name: infoLayout takes titleLayout, lyricsLayout takes
    // infoLayout, actionsLayout takes lyricsLay, titleLayout takes detailsLayout and detailsLayout
    // takes volumeLayout.
    this.infoLayout = titleLayout;
    this.albumLayout = albumDetailsLayout;
    this.lyricsLayout = infoLayout;
    this.actionsLayout = lyricsLay;
    this.titleLayout = detailsLayout;
    this.detailsLayout = volumeLayout;
    this.nestedScrollView = nestedScrollView;
    this.toolbar = toolbar;
    this.bottomLayout = bottomLayout;
    this.durationText = durationText;
    this.coverImage = coverImage;
    this.recyclerView = recyclerView;
    this.nextImage = nextImage;
    // seekBar takes seekBarDuration.
    this.seekBar = seekBarDuration;
    // titleText takes lyricsTitle.
    this.titleText = lyricsTitle;
    this.artistText = txtArtist;
    // timeLabel takes txtMime; backgroundLayout takes lyricsTitleLayout and albumText takes
    // txtAlbum.
    this.timeLabel = txtMime;
    this.elapsedText = elapsedText;
    this.backgroundLayout = lyricsTitleLayout;
    this.albumText = txtAlbum;
  }
}
