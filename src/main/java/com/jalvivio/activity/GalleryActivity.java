/*
 * Full-screen gallery that pages through the images in a StringList, starting at a given index,
 * and keeps the system bars in low-profile mode. It closes on the close button or an
 * ImageGalleryCloseEvent. Bus registration lasts from onStart to onStop, so close and click events
 * arrive only while the activity is started.
 */
package com.jalvivio.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalvivio.adapter.ImageGalleryPagerAdapter;
import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.ImageGalleryClickEvent;
import com.jalvivio.event.ImageGalleryCloseEvent;
import com.jalvivio.parcelable.StringList;
import com.jalvivio.view.HackyViewPager;
import com.squareup.otto.Subscribe;

public class GalleryActivity
    extends AppCompatActivity
{

    HackyViewPager imagesViewPager;
    StringList images;
    Integer item;
    String productName;
    JalvivioBus jalvivioBus;
    Trackers trackers;
    ImageGalleryPagerAdapter imagesAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        dim();
        trackers.view(getScreen());
    }

    @Override
    protected void onStart() {
        jalvivioBus.register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        jalvivioBus.unregister(this);
        super.onStop();
    }

    /**
     * Needs images, item and the pager to be set first. item is unboxed to int here, so it must
     * not be null.
     */
    protected void prepareView() {
        imagesAdapter.bind(images);
        imagesViewPager.setAdapter(imagesAdapter);
        imagesViewPager.setCurrentItem(item);
    }

    // Switches the system bars to low-profile mode
    private void dim() {
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    public void close() {
        finish();
    }

    /**
     * Ignores the requested animations and always uses the zoom pair for every transition this
     * activity asks for.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.animator.zoom_in, R.animator.zoom_out);
    }

    @Subscribe
    public void onImageGalleryClose(ImageGalleryCloseEvent event) {
        finish();
    }

    /**
     * A tap can bring the system bars back, so each gallery click applies low-profile mode again.
     */
    @Subscribe
    public void onImageGalleryClick(ImageGalleryClickEvent event) {
        dim();
    }

    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.PRODUCT_IMAGE_GALLERY).addParams(new TrackParams.ScreenSubname(productName));
    }

}
