/*
 * Exposes, as public final fields, a button, an image view, a ViewPager, a relative root layout
 * and a TabLayout, passed in once by a subclass.
 */
package com.branorix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public abstract class TabPagerBaseBinding extends ViewDataBinding {
  public final Button nextButton;

  public final ImageView backButton;

  public final ViewPager viewPager;

  public final RelativeLayout rootLayout;

  public final TabLayout tabLayout;

  /**
   * Arguments are matched by position, so the subclass's super call must follow this order.
   */
  protected TabPagerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button nextButton, ImageView backButton, ViewPager viewPager, LinearLayout controlsLayout,
      RelativeLayout rootLayout, TabLayout tabLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nextButton = nextButton;
    this.backButton = backButton;
    this.viewPager = viewPager;
    this.rootLayout = rootLayout;
    this.tabLayout = tabLayout;
  }
}
