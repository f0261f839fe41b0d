/*
 * Completes SuggestionsView. Every constructor injects the bus and Bulk, so the view behaves the
 * same whether it is created in code or from XML. The first onFinishInflate inflates the
 * suggestions layout into this view. The notifier then calls onViewChanged, which assigns the view
 * fields and attaches the helper's click handler. The view fields stay null until that inflation
 * has run.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.storage.Bulk_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SuggestionsView_
    extends SuggestionsView
    implements HasViews, OnViewChangedListener
{

    /**
     * True after the first inflation; later calls only forward to the superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SuggestionsView_(Context context) {
        super(context);
        init_();
    }

    public SuggestionsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SuggestionsView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.suggestions_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view on its own notifier and then restores the previous one, so
        // registrations made by other views stay separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        bulk = Bulk_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        helperView = ((LinearLayout) hasViews.findViewById(R.id.helper));
        suggestionsView = ((LinearLayout) hasViews.findViewById(R.id.list));
        textView = ((TextView) hasViews.findViewById(R.id.text));
        dividerView = hasViews.findViewById(R.id.divider);
        {
            // The helper is looked up as a plain View; if the layout has no element with this id,
            // no handler is attached and search can't be reached by a tap.
            View view = hasViews.findViewById(R.id.helper);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Delegates to search, which ignores empty text.
                        SuggestionsView_.this.search();
                    }

                }
                );
            }
        }
    }

}
