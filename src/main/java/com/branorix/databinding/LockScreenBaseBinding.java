/*
 * Exposes, as public final fields, the views of a layout whose root is a DrawerLayoutFix: seven
 * image views, a SquareImageView, five text views, a ShimmerTextView, a SeekBar, and a linear and
 * a relative layout. A subclass finds them and passes them in once through the constructor.
 */
package com.branorix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.branorix.widgets.DrawerLayoutFix;
import com.branorix.widgets.ShimmerTextView;
import com.branorix.customview.SquareImageView;

public abstract class LockScreenBaseBinding extends ViewDataBinding {
  /**
   * Holds the root view; the subclass clears its tag through this field.
   */
  public final DrawerLayoutFix drawerLayout;

  public final ImageView settingsIcon;

  public final ImageView imgUpDown;

  /**
   * This is the customview SquareImageView, the same class the collapsing player uses (the widgets
   * name stood for it).
   */
  public final SquareImageView albumArt;

  public final ImageView bgImage;

  public final ImageView nextButton;

  public final ImageView playPauseButton;

  public final ImageView prevButton;

  public final ImageView shuffleButton;

  public final LinearLayout playPauseLayout;

  public final RelativeLayout lockBackLayout;

  public final SeekBar progressSeekBar;

  public final ShimmerTextView shimmerText;

  public final TextView dateText;

  public final TextView durationText;

  public final TextView positionText;

  public final TextView titleText;

  public final TextView timeText;

  /**
   * Arguments are matched by position, and many are renamed on storage (lockBackParam to
   * lockBackLayout, seekBar to progressSeekBar, shimmerParam to shimmerText, the text parameters
   * to their Text fields), so edit the subclass's super call by position, not by name. The seven
   * ImageView parameters share one type, so a swap among them still compiles.
   */
  protected LockScreenBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomLayout, LinearLayout dataTimeLayout, DrawerLayoutFix drawerLayout,
      ImageView settingsIcon, ImageView imgUpDown, SquareImageView albumArt, ImageView bgImage,
      ImageView nextButton, ImageView playPauseButton, ImageView prevButton,
      ImageView shuffleButton, LinearLayout playPauseLayout, LinearLayout titleLayout,
      RelativeLayout lockBackParam, SeekBar seekBar, ShimmerTextView shimmerParam, TextView dateParam,
      TextView durationParam, TextView positionParam, TextView titleParam, TextView timeParam) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.settingsIcon = settingsIcon;
    this.imgUpDown = imgUpDown;
    this.albumArt = albumArt;
    this.bgImage = bgImage;
    this.nextButton = nextButton;
    this.playPauseButton = playPauseButton;
    this.prevButton = prevButton;
    this.shuffleButton = shuffleButton;
    this.playPauseLayout = playPauseLayout;
    this.lockBackLayout = lockBackParam;
    this.progressSeekBar = seekBar;
    this.shimmerText = shimmerParam;
    this.dateText = dateParam;
    this.durationText = durationParam;
    this.positionText = positionParam;
    this.titleText = titleParam;
    this.timeText = timeParam;
  }
}
