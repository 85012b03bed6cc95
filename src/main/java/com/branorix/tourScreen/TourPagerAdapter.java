/*
 * Supplies the tour's pages to the ViewPager: the caller fixes the page count, and each position
 * becomes a TourPageFragment for that same index.
 */
package com.branorix.tourScreen;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TourPagerAdapter extends FragmentStatePagerAdapter {

    private final int pageCount;

    public TourPagerAdapter(FragmentManager manager, int pageCount) {
        super(manager);
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0, 1 and 2 return null, so pageCount must stay at 3 or below.
        Fragment fragment = null;
        switch (position){
            case 0:
                fragment = TourPageFragment.newInstance(position, "");
                break;
            case 1:
                fragment = TourPageFragment.newInstance(position, "");
                break;
            case 2:
                fragment = TourPageFragment.newInstance(position, "");
                break;
        }

        return fragment;
    }
}
