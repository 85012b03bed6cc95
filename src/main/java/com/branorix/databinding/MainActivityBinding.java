/*
 * Exposes typed references to the main screen's views: a drawer, a content area with toolbar, tabs
 * and view pager, a navigation view, a loader and a sort order button. The protected constructor
 * receives every view the subclass found. It passes the binding component, root and field count to
 * ViewDataBinding and keeps ten of the views in public final fields. Callers read these fields
 * instead of looking views up.
 */
package com.branorix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.branorix.customview.CustomTabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public abstract class MainActivityBinding extends ViewDataBinding {
  /**
   * Filled from slot 2, the drawer_layout view.
   */
  public final DrawerLayout drawerLayout;

  /**
   * Filled from slot 20, the image_sort_order view; if that view is not a FloatingActionButton,
   * the subclass cast fails.
   */
  public final FloatingActionButton sortOrderFab;

  public final RelativeLayout loaderLayout;

  public final CoordinatorLayout mainContent;

  public final NavigationView navView;

  public final CustomTabLayout tabs;

  public final Toolbar toolbar;

  public final TextView toolbarTitle;

  public final TextView itemText;

  /**
   * Filled from slot 19, the viewpager view.
   */
  public final ViewPager viewPager;

  /**
   * Parameters are matched by position, and several share a type (ImageView, LinearLayout,
   * RelativeLayout, FrameLayout), so a reordered call compiles yet binds the wrong view.
   */
  protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView addAllButton, ImageView addToQueueButton, AppBarLayout appbar,
      ImageView backButton, ImageView backButtonConnected, LinearLayout bottomMargin,
      ImageView deleteButton, LinearLayout dragView, DrawerLayout drawerLayout,
      FloatingActionButton sortOrderFab, FrameLayout quickControlsContainer,
      RelativeLayout loaderLayout, CoordinatorLayout mainContent, NavigationView navView,
      FrameLayout nowPlaying, RelativeLayout relActionSheet,
      RelativeLayout relActionSheetConnected, RelativeLayout relLay,
      SlidingUpPanelLayout slidingLayout, CustomTabLayout tabs, Toolbar toolbar,
      TextView toolbarTitle, TextView itemText, ViewPager viewPager) {
    // The subclass passes 0 as the field count, since it observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.sortOrderFab = sortOrderFab;
    this.loaderLayout = loaderLayout;
    this.mainContent = mainContent;
    this.navView = navView;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.itemText = itemText;
    this.viewPager = viewPager;
  }
}
