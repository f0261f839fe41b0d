/*
 * Backs the four-step checkout ViewPager and maps each step index to the step name used by the
 * API, and back again. Indices 0 to 3 map to cart, delivery_payment, customer_info and
 * checkout_summary, and getItem builds the fragment for the same index, so both switches and
 * getCount must stay aligned.
 */
package com.jalvivio.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.jalvivio.fragment.AbstractCartFragment;
import com.jalvivio.fragment.CartBillingFragment_;
import com.jalvivio.fragment.CartDeliveryFragment_;
import com.jalvivio.fragment.CartOverviewFragment_;
import com.jalvivio.fragment.CartRecaputilationFragment_;

/**
 * Adapter for {@link android.support.v4.view.ViewPager}
 */
public class CartPageAdapter extends FragmentStatePagerAdapter {
    public CartPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Unknown indices give an empty string; for example, 2 gives customer_info and 7 gives "".
     */
    public static String getStepApiName(int index) {
        String stepName;
        switch (index) {
            case 0: {
                stepName = "cart";
                break;
            }
            case 1: {
                stepName = "delivery_payment";
                break;
            }
            case 2: {
                stepName = "customer_info";
                break;
            }
            case 3: {
                stepName = "checkout_summary";
                break;
            }
            default: {
                stepName = "";
                break;
            }
        }
        return stepName;
    }

    /**
     * The default label shares the cart case, so any unknown name, including the empty string from
     * getStepApiName, maps to step 0; a null value throws NullPointerException from the string
     * switch.
     */
    public static int getStepIdxByApiName(String value) {
        int idx;
        switch (value) {
            default:
            case "cart": {
                idx = 0;
                break;
            }
            case "delivery_payment": {
                idx = 1;
                break;
            }
            case "customer_info": {
                idx = 2;
                break;
            }
            case "checkout_summary": {
                idx = 3;
                break;
            }
        }
        return idx;
    }

    @Override
    public Fragment getItem(int position) {
        AbstractCartFragment cartFragment = null;
        switch (position) {
            case 0:
                cartFragment = CartOverviewFragment_.builder().build();
                break;
            case 1:
                cartFragment = CartDeliveryFragment_.builder().build();
                break;
            case 2:
                cartFragment = CartBillingFragment_.builder().build();
                break;
            case 3:
                cartFragment = CartRecaputilationFragment_.builder().build();
                break;
            default:
                throw new IllegalArgumentException(String.format("Fragment for position %s is not defined", String.valueOf(position)));
        }

        return cartFragment;
    }

    @Override
    public int getCount() {
        // Fixed at four steps to match the cases in getItem and getStepApiName.
        return 4;
    }
}
