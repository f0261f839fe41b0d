/*
 * Wires GalleryActivity to its collaborators, views and launch extras. onCreate makes this
 * activity's view-change notifier current and fills the adapter, bus and tracker fields. It also
 * reads the extras and any saved state, runs the base onCreate, and then sets the layout. Setting
 * the layout fires onViewChanged, which binds the pager, hooks up the close button and calls
 * prepareView. IntentBuilder_ puts images, item and productName under the keys that injectExtras_
 * reads back.
 */
package com.jalvivio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivio.adapter.ImageGalleryPagerAdapter_;
import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.ImageGalleryClickEvent;
import com.jalvivio.event.ImageGalleryCloseEvent;
import com.jalvivio.parcelable.StringList;
import com.jalvivio.view.HackyViewPager;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GalleryActivity_ extends GalleryActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be restored once the base onCreate returns.
        // init_ must run while this one is current so its listener registration lands here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_gallery);
    }

    /**
     * Order matters: extras are read first and saved state last, so on recreation the saved images
     * and item replace the intent's values.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imagesAdapter = ImageGalleryPagerAdapter_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        trackers = Trackers_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Each overload fires the notifier after attaching content, so onViewChanged sees the new view
     * tree and prepareView runs again.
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
        // Below platform version 5 the back key is routed to onBackPressed by hand, once per press
        // (repeat count 0).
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
     * The close view is looked up only to attach its listener. prepareView runs last, after
     * imagesViewPager is assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        imagesViewPager = ((HackyViewPager) hasViews.findViewById(R.id.images));
        View view_close = hasViews.findViewById(R.id.close);
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GalleryActivity_.this.close();
                }

            }
            );
        }
        prepareView();
    }

    /**
     * images is read as a Parcelable and item as a Serializable, matching how IntentBuilder_
     * stores them. Keys that are absent leave their fields untouched.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("images")) {
                images = ((StringList) extras_.getParcelable("images"));
            }
            if (extras_.containsKey("item")) {
                item = ((Integer) extras_.getSerializable("item"));
            }
            if (extras_.containsKey("productName")) {
                productName = ((String) extras_.getString("productName"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    @Subscribe
    public void onImageGalleryClick(ImageGalleryClickEvent event) {
        super.onImageGalleryClick(event);
    }

    @Override
    @Subscribe
    public void onImageGalleryClose(ImageGalleryCloseEvent event) {
        super.onImageGalleryClose(event);
    }

    /**
     * productName is not saved here. It comes from the intent extras, which init_ reads on every
     * onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("images", images);
        outState.putSerializable("item", item);
    }

    /**
     * getParcelable and getSerializable return null for absent keys, so a saved bundle overwrites
     * both fields, even with null.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            images = ((StringList) savedInstanceState.getParcelable("images"));
            item = ((Integer) savedInstanceState.getSerializable("item"));
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GalleryActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, GalleryActivity_.class);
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

        /**
         * The cast selects the Parcelable overload, which is why injectExtras_ reads the list back
         * with getParcelable.
         */
        public GalleryActivity_ .IntentBuilder_ images(StringList images) {
            return super.extra("images", (Parcelable) images);
        }

        /**
         * The Integer is stored as an object, and injectExtras_ reads it back with getSerializable
         * and casts it to Integer.
         */
        public GalleryActivity_ .IntentBuilder_ item(Integer item) {
            return super.extra("item", item);
        }

        public GalleryActivity_ .IntentBuilder_ productName(String productName) {
            return super.extra("productName", productName);
        }

    }

}
