/*
 * Prepares a CategoryGroupItemView for use: the constructor reads the left and right name paddings
 * from resources and fetches the bus instance, and onFinishInflate inflates
 * category_group_item_view into this view once and fills the image, list, name and bottom-line
 * fields from it. Create it with build, which runs both steps; the constructor alone leaves the
 * view fields null.
 */
package com.jalvivio.view;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryGroupItemView_
    extends CategoryGroupItemView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public CategoryGroupItemView_(Context context) {
        super(context);
        init_();
    }

    public static CategoryGroupItemView build(Context context) {
        CategoryGroupItemView_ instance = new CategoryGroupItemView_(context);
        // Calling this by hand is what inflates instances built in code, since the framework only
        // calls it after inflating from XML.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag limits inflation and the field lookup to one run, whether the call comes from
        // build or from the framework.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.category_group_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Listeners register with whichever notifier is current, so this instance's is made
        // current for that call and the previous one is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        categoryNameRightPadding = resources_.getDimensionPixelSize(R.dimen.filter_list_item_padding_right);
        categoryNameLeftPadding = resources_.getDimensionPixelSize(R.dimen.filter_list_item_padding_left);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        categoryImageView = ((ImageView) hasViews.findViewById(R.id.category_image));
        categoriesView = ((LinearLayout) hasViews.findViewById(R.id.category_list));
        categoryNameView = ((HomepageItemView) hasViews.findViewById(R.id.category_name));
        bottomLine = hasViews.findViewById(R.id.category_bottom_line);
    }

}
