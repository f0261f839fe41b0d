/*
 * Produces a ready AddressListItem. Construction injects the AddressFormat and registers this view
 * on a private notifier. The first onFinishInflate inflates the list-item layout and notifies, so
 * onViewChanged can fill nameView and addressView. build runs construction and that inflation
 * together, which is why callers should create instances through it before calling bind.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.utils.AddressFormat_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressListItem_ extends AddressListItem
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the list-item layout from being inflated twice if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AddressListItem_(Context context) {
        super(context);
        init_();
    }

    public static AddressListItem build(Context context) {
        AddressListItem_ instance = new AddressListItem_(context);
        // This step is what creates the child views; skipping it leaves the text fields null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.address_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration is made on this instance's notifier, and the previous global notifier is
        // restored afterwards so other views' setup is not disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        addressFormat = AddressFormat_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both ids are looked up in the freshly inflated list-item layout; a missing id leaves
        // that field null.
        nameView = (TextView) hasViews.findViewById(R.id.address_name);
        addressView = (TextView) hasViews.findViewById(R.id.address_info);
    }

}
