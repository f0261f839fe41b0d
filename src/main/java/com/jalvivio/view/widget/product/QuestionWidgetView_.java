/*
 * Builds the question widget by inflating its layout once and then wiring it. The constructor
 * fills the tracker and bus fields and registers for the view-changed callback. After inflation,
 * the callback finds the button, points both button fields at it, attaches the click handler and
 * applies translations.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuestionWidgetView_
    extends QuestionWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps onFinishInflate from inflating and notifying twice when build() and an XML inflater
     * both call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public QuestionWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static QuestionWidgetView build(Context context) {
        QuestionWidgetView_ instance = new QuestionWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_product_question_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The tracker and bus are set in the constructor, so question() can use them from the
        // first click.
        trackers = Trackers_.getInstance_(getContext());
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        questionBtn = ((Button) hasViews.findViewById(R.id.question));
        // Both fields point at one Button, so translation and bind() write their labels to the
        // same view.
        questionButton = questionBtn;
        // If the layout has no view with this id, no click handler is attached and question() is
        // never called from a tap.
        if (questionBtn!= null) {
            questionBtn.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    question();
                }

            });
        }
        // Runs after the button is found, because translation fills the annotated questionBtn
        // field.
        onInitUi();
    }

}
