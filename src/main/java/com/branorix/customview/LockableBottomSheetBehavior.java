/*
 * BottomSheetBehavior whose dragging can be switched off with setLocked. While locked, the touch
 * and nested-scroll overrides skip the base behavior and report that nothing was intercepted,
 * handled, started or flung, so the sheet stays where it is. When unlocked, every override defers
 * to the base class.
 */
package com.branorix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private boolean locked = false;

    /**
     * No-argument constructor for creating the behavior in code. The Context and AttributeSet
     * constructor is the one CoordinatorLayout uses when a layout names this behavior.
     */
    public LockableBottomSheetBehavior() {
    }

    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect at the next touch or nested-scroll callback; no other state is reset.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }


    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!locked) {
            return super.onInterceptTouchEvent(parent, child, event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!locked) {
            return super.onTouchEvent(parent, child, event);
        }
        return false;
    }

    /**
     * Skipped while locked, so the base step that settles the sheet after a nested scroll does not
     * run.
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, V child, View dependency) {
        if (!locked) {
            super.onStopNestedScroll(parent, child, dependency);
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        if (!locked) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        }
    }

    /**
     * Returning false declines the nested scroll, so CoordinatorLayout does not route that
     * gesture's later pre-scroll and stop callbacks to this behavior.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, V child, View directTargetChild, View target, int nestedScrollAxes) {
        if (!locked) {
            return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
        }
        return false;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        if (!locked) {
            return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        }
        return false;
    }


}
