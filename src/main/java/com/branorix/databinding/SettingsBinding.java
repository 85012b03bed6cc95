/*
 * Holds typed references to a settings screen: lock screen and shake check boxes inside their item
 * layouts, a theme switch with its text, and a toolbar. The protected constructor hands the
 * binding component, root and field count to ViewDataBinding and stores seven of the views in
 * public final fields.
 */
package com.branorix.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class SettingsBinding extends ViewDataBinding {
  public final CheckBox checkBox;

  public final CheckBox shakeCheckBox;

  public final ConstraintLayout lockScreenItem;

  public final ConstraintLayout shakeScreenItem;

  public final SwitchCompat themeSwitch;

  public final Toolbar toolbar;

  public final TextView themeText;

  /**
   * Order must match the subclass's casts one for one. The paired CheckBox and ConstraintLayout
   * parameters and the six TextViews make a swap easy to miss.
   */
  protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, CheckBox shakeCheckBox, ConstraintLayout lockScreenItem,
      ConstraintLayout shakeScreenItem, SwitchCompat themeSwitch, TextView lockScreenSummary,
      TextView shakeSummary, Toolbar toolbar, TextView shakeTitle, TextView themeText,
      TextView themeTitle, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.shakeCheckBox = shakeCheckBox;
    this.lockScreenItem = lockScreenItem;
    this.shakeScreenItem = shakeScreenItem;
    this.themeSwitch = themeSwitch;
    this.toolbar = toolbar;
    this.themeText = themeText;
  }
}
