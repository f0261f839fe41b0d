/*
 * Wires HelpActivity to its collaborators and views. onCreate makes this activity's view-change
 * notifier current and fills the configuration, tracker and bus fields. It then runs the base
 * onCreate and sets the layout. Setting the layout fires onViewChanged, which binds the indicator,
 * pager and background image and calls prepareView. No extras or saved state are read, and
 * IntentBuilder_ only aims the intent at this class.
 */
package com.jalvivio.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.GuideNextStepEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.view.HackyViewPager;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpActivity_ extends HelpActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs while this instance's notifier is current, so its registration attaches here.
        // It must also come first because the base onCreate writes to the configuration that init_
        // creates.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_help);
    }

    private void init_(Bundle savedInstanceState) {
        configuration = new Configuration_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        trackers = Trackers_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
    }

    /**
     * Notifies after attaching content, so onViewChanged finds the new views and prepareView runs
     * again on every setContentView.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform version 5 the first back press is routed to onBackPressed by hand. That
        // call may step back one page rather than leave the activity.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0))
            {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * All three fields are assigned before prepareView, which uses each of them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        pageIndicator = ((CirclePageIndicator) hasViews.findViewById(R.id.page_indicator));
        viewPager = ((HackyViewPager) hasViews.findViewById(R.id.pages));
        bck = ((ImageView) hasViews.findViewById(R.id.background_img));
        prepareView();
    }

    @Override
    @Subscribe
    public void onHelpNextStep(GuideNextStepEvent event) {
        super.onHelpNextStep(event);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<HelpActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, HelpActivity_.class);
        }

        /**
         * Launch order: support fragment, then platform fragment, then Activity context. A plain
         * Context starts the activity without a result, and requestCode is dropped.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

    }

}
