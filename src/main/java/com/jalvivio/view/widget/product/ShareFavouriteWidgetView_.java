/*
 * Builds the share/favourite widget by inflating its layout once. The constructor fills in the
 * bus, tracker and wish list and registers for the view-changed callback. The callback finds both
 * buttons, wires wishList() and share() to their taps, then calls prepareView() for styling and
 * translation.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.storage.WishList_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareFavouriteWidgetView_
    extends ShareFavouriteWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a repeated onFinishInflate from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShareFavouriteWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static ShareFavouriteWidgetView build(Context context) {
        ShareFavouriteWidgetView_ instance = new ShareFavouriteWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_product_share_favourite_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These are set in the constructor, so share(), wishList() and prepareWishList() have them
        // before any tap or bind().
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        trackers = Trackers_.getInstance_(getContext());
        wishList = WishList_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        wishListButton = ((Button) hasViews.findViewById(R.id.wish_list));
        shareButton = ((Button) hasViews.findViewById(R.id.share));
        // Each click handler is attached only if its button exists in the layout.
        if (wishListButton!= null) {
            wishListButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    wishList();
                }

            })
            ;
        }
        if (shareButton!= null) {
            shareButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    share();
                }

            })
            ;
        }
        // Called after both lookups, because prepareView styles and translates both buttons.
        prepareView();
    }

}
