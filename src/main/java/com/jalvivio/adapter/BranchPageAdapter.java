/*
 * Backs a three-page ViewPager of branch pickers: positions 0 and 1 each build a branch list
 * fragment, the second with ordered(true), and position 2 builds a map fragment. Page titles are
 * looked up through Translations using the string resource for each position.
 * FragmentStatePagerAdapter may destroy and re-request pages, so getItem builds a new fragment on
 * every call.
 */
package com.jalvivio.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.jalvivio.aqt.R;
import com.jalvivio.fragment.AbstractBranchFragment;
import com.jalvivio.fragment.BranchListFragment_;
import com.jalvivio.fragment.BranchMapFragment_;
import com.jalvivio.translation.Translations;

import java.lang.ref.WeakReference;

/**
 * Adapter for {@link android.support.v4.view.ViewPager}
 */
public class BranchPageAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count returned by getCount; it must match the cases handled in getItem and
     * getPageTitle, or getItem throws for the extra position.
     */
    static int PAGES = 3;
    /**
     * Held weakly so the adapter does not keep the context alive; get() returns null once the
     * context has been collected.
     */
    private WeakReference<Context> mContext;

    public BranchPageAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = new WeakReference<>(context);
    }

    @Override
    public Fragment getItem(int position) {
        AbstractBranchFragment branchFragment = null;
        switch (position) {
            case 0:
                branchFragment = BranchListFragment_.builder().build();
                break;
            case 1:
                branchFragment = BranchListFragment_.builder().ordered(true).build();
                break;
            case 2:
                branchFragment = BranchMapFragment_.builder().build();
                break;
            default:
                throw new IllegalArgumentException(String.format("Fragment for position %s is not defined", String.valueOf(position)));
        }

        return branchFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title;
        switch (position) {
            case 0:
                title = Translations.getApiText(mContext.get(), R.string.order_delivery_store_sorting_name);
                break;
            case 1:
                title = Translations.getApiText(mContext.get(), R.string.order_delivery_store_sorting_distance);
                break;
            case 2:
                title = Translations.getApiText(mContext.get(), R.string.order_delivery_store_sorting_map);
                break;
            default:
                // Positions outside 0 to 2 fall back to the base class title.
                title = super.getPageTitle(position);
                break;
        }
        return title;
    }

    @Override
    public int getCount() {
        return PAGES;
    }
}
