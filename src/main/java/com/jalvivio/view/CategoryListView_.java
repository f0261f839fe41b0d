/*
 * Completes a CategoryListView: the constructor supplies the trackers and bus instances, and
 * onFinishInflate inflates category_list into this view once, looks up the image, expander and
 * list views, and makes a tap on the expander call expand. Create it with build so that both steps
 * run before bind.
 */
package com.jalvivio.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryListView_
    extends CategoryListView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public CategoryListView_(Context context) {
        super(context);
        init_();
    }

    public static CategoryListView build(Context context) {
        CategoryListView_ instance = new CategoryListView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guarded so that repeated calls neither inflate twice nor attach a second copy of the
        // layout.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.category_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped for this instance's so the next line registers with it,
        // and the old one is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // trackers and jalvivioBus are assigned in the constructor, before bind can use them.
        trackers = Trackers_.getInstance_(getContext());
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        image = ((ImageView) hasViews.findViewById(R.id.category_image));
        categoryExpander = ((FrameLayout) hasViews.findViewById(R.id.category_expander));
        categoriesView = ((LinearLayout) hasViews.findViewById(R.id.category_list));
        // Skipped when the layout has no category_expander view, in which case no tap handler is
        // attached.
        if (categoryExpander!= null) {
            categoryExpander.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    expand();
                }
            });
        }
    }

}
