/*
 * Completes UserAccountView. The constructors inject the bus, and the first onFinishInflate
 * inflates the account layout into this view. The notifier then calls onViewChanged, which assigns
 * all seven view fields and runs initUi. There is no build() here, so an instance comes from XML
 * inflation, or from a constructor followed by onFinishInflate.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserAccountView_
    extends UserAccountView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated more than once when onFinishInflate is called
     * repeatedly.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserAccountView_(Context context) {
        super(context);
        init_();
    }

    public UserAccountView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UserAccountView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.user_account_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener is registered on this view's own notifier, and the previous notifier is
        // restored afterwards so registrations made by other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast expects the layout element to have that type; an element of another type
        // throws ClassCastException here.
        loginInfoTitle = ((TextView) hasViews.findViewById(R.id.login_info_title));
        avatarView = ((ImageView) hasViews.findViewById(R.id.user_avatar));
        emailView = ((TextView) hasViews.findViewById(R.id.user_email));
        accountView = ((LinearLayout) hasViews.findViewById(R.id.user_account));
        signIn = ((Button) hasViews.findViewById(R.id.sign_in));
        loginView = ((RelativeLayout) hasViews.findViewById(R.id.user_login));
        loginInfoPerex = ((TextView) hasViews.findViewById(R.id.login_info_perex));
        // Called last, so translation sees every annotated field assigned.
        initUi();
    }

}
