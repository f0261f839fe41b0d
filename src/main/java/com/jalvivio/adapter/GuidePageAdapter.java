/*
 * Backs a four-page introductory guide ViewPager, building a new welcome, menu, zoom or filter
 * guide fragment for positions 0 to 3 each time the pager asks for a page.
 */
package com.jalvivio.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.jalvivio.fragment.AbstractGuideFragment;
import com.jalvivio.fragment.GuideFilterFragment_;
import com.jalvivio.fragment.GuideMenuFragment_;
import com.jalvivio.fragment.GuideWelcomeFragment_;
import com.jalvivio.fragment.GuideZoomFragment_;

/**
 * Adapter for {@link android.support.v4.view.ViewPager}
 */
public class GuidePageAdapter extends FragmentStatePagerAdapter {
    public GuidePageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        AbstractGuideFragment fragment = null;
        switch (position) {
            case 0:
                fragment = GuideWelcomeFragment_.builder().build();
                break;
            case 1:
                fragment = GuideMenuFragment_.builder().build();
                break;
            case 2:
                fragment = GuideZoomFragment_.builder().build();
                break;
            case 3:
                fragment = GuideFilterFragment_.builder().build();
                break;
            default:
                // Any position beyond 3 throws; getCount returning 4 keeps the pager from asking
                // for one.
                throw new IllegalArgumentException(String.format("Fragment for position %s is not defined", String.valueOf(position)));
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem.
        return 4;
    }
}
