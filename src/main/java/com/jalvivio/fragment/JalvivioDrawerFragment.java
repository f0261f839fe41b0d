/*
 * Fragment base that holds a DrawerLayout supplied by its owner, with a getter and setter and no
 * other behavior.
 */
package com.jalvivio.fragment;

import android.support.v4.widget.DrawerLayout;

public abstract class JalvivioDrawerFragment extends JalvivioFragment {

    private DrawerLayout mDrawerLayout;

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;
    }
}
