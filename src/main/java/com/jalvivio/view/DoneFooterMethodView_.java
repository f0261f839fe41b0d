/*
 * Subclass of DoneFooterMethodView that inflates its layout and fills the child view fields that
 * the parent's bind relies on. Each of the three constructors runs init_, which registers this
 * object with its own OnViewChangedNotifier and looks up an AddressFormat. When onFinishInflate
 * runs, the layout is inflated into this view and the notifier calls onViewChanged, which finds
 * the children by id.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.utils.AddressFormat_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DoneFooterMethodView_
    extends DoneFooterMethodView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DoneFooterMethodView_(Context context) {
        super(context);
        init_();
    }

    public DoneFooterMethodView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DoneFooterMethodView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen once, so a second onFinishInflate call does not add the
        // layout's children again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.done_footer_method_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this one is swapped in for the
        // call and the previous one is restored afterwards, keeping other views' listeners apart.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        addressFormat = AddressFormat_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        methodPrice = (PriceView) hasViews.findViewById(R.id.method_price);
        methodAddress = (TextView) hasViews.findViewById(R.id.method_address);
        methodName = (TextView) hasViews.findViewById(R.id.method_name);
    }

}
