/*
 * Builds a usable AddressHeaderView. The constructor registers this instance as a listener on its
 * own notifier and injects the AddressFormat. The first onFinishInflate then inflates the header
 * layout and fires the notifier, whose callback finds the name and address text views. The static
 * build factory runs both steps, so bind works on what it returns.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.utils.AddressFormat_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressHeaderView_ extends AddressHeaderView
        implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation one-time, so a second onFinishInflate, after build has already called it,
     * does not add the layout's children again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AddressHeaderView_(Context context) {
        super(context);
        init_();
    }

    public static AddressHeaderView build(Context context) {
        AddressHeaderView_ instance = new AddressHeaderView_(context);
        // Without this call the layout is never inflated and bind would dereference null text
        // views.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.adress_header_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own, so the registration
        // below lands there; it is then restored so setup elsewhere is unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        addressFormat = AddressFormat_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once, from the notifier, after inflation; the ids must exist in the header layout
        // or the fields stay null.
        nameView = (TextView) hasViews.findViewById(R.id.address_name);
        addressView = (TextView) hasViews.findViewById(R.id.address_info);
    }

}
