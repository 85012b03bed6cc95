/*
 * A DrawerLayout subclass that adds no behavior of its own; both constructors hand their arguments
 * unchanged to DrawerLayout.
 */
package com.branorix.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The drawer layout of the lock screen.
 */
public class DrawerLayoutFix extends DrawerLayout {

    public DrawerLayoutFix(Context context) {
        super(context);
    }

    public DrawerLayoutFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
