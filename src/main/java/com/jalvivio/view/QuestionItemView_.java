/*
 * Concrete QuestionItemView that inflates question_item_view into itself once and then assigns its
 * five child views by id. The constructors taking an AttributeSet let it be created from XML,
 * where the framework calls onFinishInflate. A view made in code with the one-argument constructor
 * gets its children only once onFinishInflate is called on it.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuestionItemView_ extends QuestionItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public QuestionItemView_(Context context) {
        super(context);
        init_();
    }

    public QuestionItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public QuestionItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated, and the fields from being reassigned, a
        // second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.question_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view with its own notifier and then restores the previous one; no
        // services are fetched here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only assigns fields; bind can run once these are set.
        stockStatusView = (TextView) hasViews.findViewById(R.id.stock_status);
        imageView = (ImageView) hasViews.findViewById(R.id.image);
        paramsView = (LinearLayout) hasViews.findViewById(R.id.param_list);
        nameView = (TextView) hasViews.findViewById(R.id.name);
        pricesView = (LinearLayout) hasViews.findViewById(R.id.price_list);
    }
}
