/*
 * Extends the app bar's coordinator behavior so that a fling, which arrives as non-touch nested
 * scrolling, is stopped once the bar is fully expanded or fully collapsed. Both nested scroll
 * callbacks first let the base behavior move the bar, then pass the vertical delta to one shared
 * check.
 */
package com.branorix.helpers;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    @Override
    public void onNestedScroll(
            final CoordinatorLayout coordinatorLayout,
            final AppBarLayout appBarLayout,
            final View target,
            final int dxConsumed,
            final int dyConsumed,
            final int dxUnconsumed,
            final int dyUnconsumed,
            final int type) {
        super.onNestedScroll(
            coordinatorLayout, appBarLayout, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type
        );
        // Passes the unconsumed vertical distance, the part the scrolling child could not use.
        fixStuckAppBar(dyUnconsumed, appBarLayout, target, type);
    }

    @Override
    public void onNestedPreScroll(
            final CoordinatorLayout coordinatorLayout,
            final AppBarLayout abl,
            final View target,
            final int dx,
            final int dy,
            final int[] consumed,
            final int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        // Here dy is the delta offered before the child scrolls.
        fixStuckAppBar(dy, abl, target, type);
    }

    private void fixStuckAppBar(
            final int directionY,
            final AppBarLayout appBarLayout,
            final View target,
            final int type) {
        // Touch scrolling is left alone; only fling-driven scrolling is checked.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            final int topOffset = getTopAndBottomOffset();
            // Example: with a total scroll range of 168 px, an offset of -168 and a positive delta
            // mean the bar is fully collapsed and still being pushed to collapse; an offset of 0
            // and a negative delta mean it is fully expanded.
            if ((directionY < 0 && topOffset == 0) ||
                    (directionY > 0 && topOffset == -appBarLayout.getTotalScrollRange())) {
                // The app bar has reached its end, so stop the non-touch (fling) scroll
                // to keep it from getting stuck.
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
