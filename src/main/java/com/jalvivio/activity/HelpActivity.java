/*
 * Walk-through of guide pages in a view pager with a circle page indicator, shown over a
 * background image with the action bar hidden. Creating the activity stores true in the help
 * preference. Pages change on a GuideNextStepEvent from the bus, or go back one step on the back
 * key. Bus registration lasts from onStart to onStop.
 */
package com.jalvivio.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.jalvivio.R;
import com.jalvivio.adapter.GuidePageAdapter;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.GuideNextStepEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.utils.HCenterVTopTransformation;
import com.jalvivio.view.HackyViewPager;
import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

public class HelpActivity extends AppCompatActivity {

    CirclePageIndicator pageIndicator;

    HackyViewPager viewPager;

    Configuration_ configuration;

    JalvivioBus jalvivioBus;

    ImageView bck;

    private GuidePageAdapter mPageAdapter;

    Trackers trackers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here, before any view exists. prepareView, which hands it to the
        // pager, runs only after the layout is set.
        mPageAdapter = new GuidePageAdapter(getFragmentManager());
        // Stores true in the help preference on every creation, recreation included.
        configuration.help().put(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackers.view(getScreen());
    }

    @Override
    protected void onStart() {
        super.onStart();
        jalvivioBus.register(this);
    }

    @Override
    protected void onStop() {
        jalvivioBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back on the first page leaves the activity. On any later page it steps back one, e.g.
        // from page 2 to page 1.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            setStep(viewPager.getCurrentItem() - 1);
        }
    }

    public void prepareView() {
        Glide.with(this).load(R.drawable.back).bitmapTransform(new HCenterVTopTransformation(this)).into(bck);
        setupActionBar();
        viewPager.setAdapter(mPageAdapter);
        pageIndicator.setViewPager(viewPager);
    }

    @Subscribe
    public void onHelpNextStep(GuideNextStepEvent event) {
        // Jumps straight to the page index carried by the event, with no range check here.
        setStep(event.step);
    }

    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.HELP);
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    private void setStep(int step) {
        viewPager.setCurrentItem(step);
    }

}
