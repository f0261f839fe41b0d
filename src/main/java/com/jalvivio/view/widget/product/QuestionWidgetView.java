/*
 * Shows a button whose label comes from the question widget data. A tap records a tracking event
 * and posts a ProductQuestionEvent on the bus for other code to handle. The button, tracker and
 * bus fields are filled in before bind() is called.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jalvivio.activity.JalvivioActivity;
import com.jalvivio.activity.DetailActivity;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.ProductQuestionEvent;
import com.jalvivio.response.ProductResponse;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;

public class QuestionWidgetView
    extends FrameLayout
    implements IWidgetView
{

    @Translate(R.string.product_action_buy)
    Button questionBtn;

    /**
     * The label set in bind() goes on this reference, so if bind() runs after the translation it
     * replaces the translated text.
     */
    Button questionButton;

    JalvivioBus jalvivioBus;

    Trackers trackers;

    public QuestionWidgetView(Context context) {
        super(context);
    }

    void onInitUi() {
        Translations.translateAnnotations(this.getContext(), this);
    }

    @Override
    public void bind(ProductResponse.Widget widget, ProductResponse product) {
        // The widget must be a QuestionWidget, otherwise this cast throws a ClassCastException.
        ProductResponse.QuestionWidget w = (ProductResponse.QuestionWidget) widget;
        questionButton.setText(w.getLabel());
    }

    public void question() {
        // The context must be an JalvivioActivity, or this cast fails.
        JalvivioActivity a = (JalvivioActivity) getContext();
        trackers.event(a.getScreen(), Trackers.Category.BUTTON, Trackers.Action.CLICK, DetailActivity.TRACKER_BTN_NAMES.PRODUCT_QUESTION.getLabel());
        // The event carries no data, so a subscriber learns only that the question action was
        // requested.
        jalvivioBus.post(new ProductQuestionEvent());
    }

}
