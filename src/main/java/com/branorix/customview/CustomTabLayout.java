/*
 * TabLayout that loads a condensed semibold font from assets in each constructor. After every
 * layout pass it applies that font to each TextView directly inside each tab. Tabs added later get
 * the font on the next layout.
 */
package com.branorix.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {

    private Typeface typeface;

    public CustomTabLayout(Context context) {
        super(context);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "IBMPlexSansCondensed-SemiBold.ttf");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs the base layout first so the tab views exist before their text is restyled.
        super.onLayout(changed, l, t, r, b);
        // Treats the first child as the tab strip, a ViewGroup whose children are the tab views.
        // Only direct TextView children of each tab receive the typeface.
        ViewGroup vg = (ViewGroup) getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) ((TextView) tabViewChild).setTypeface(typeface);
            }
        }
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "IBMPlexSansCondensed-SemiBold.ttf");
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "IBMPlexSansCondensed-SemiBold.ttf");

    }
}
