/*
 * Product-page buy button whose click posts a ProductBuyEvent with false on the bus. bind sets the
 * label from the widget and, for the "big" and "normal" styles, also the height, font, text size
 * and background color. Any other style, or a null style, keeps the layout's look and changes only
 * the label.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.ProductBuyEvent;
import com.jalvivio.response.ProductResponse;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;
import com.jalvivio.utils.ButtonDrawable;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class BuyWidgetView extends FrameLayout implements IWidgetView {

    JalvivioBus jalvivioBus;

    Trackers trackers;

    /**
     * Carries a translation key for translateAnnotations in onInitUi; bind later replaces the text
     * with the widget label.
     */
    @Translate(R.string.product_action_buy)
    Button buyBtn;

    public BuyWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ProductResponse.Widget widget, ProductResponse product) {
        // Throws ClassCastException if a widget of another type is passed.
        ProductResponse.ButtonBuyWidget buyWidget = (ProductResponse.ButtonBuyWidget) widget;
        buyBtn.setText(buyWidget.getLabel());
        // Stays null unless a known style loads a font, so the current typeface is kept otherwise.
        Typeface tf = null;
        LayoutParams lp = (LayoutParams) buyBtn.getLayoutParams();
        if (buyWidget.getStyle() != null) {
            switch (buyWidget.getStyle()) {
                case "big":
                    lp.height = getResources().getDimensionPixelSize(R.dimen.cart_buy_button_height);
                    tf = TypefaceUtils.load(getResources().getAssets(), "fonts/Roboto-Bold.ttf");
                    buyBtn.setTextSize(2, 20f);
                    ButtonDrawable.initDrawable(buyBtn, getResources().getColor(R.color.h1));
                    break;
                case "normal":
                    lp.height = getResources().getDimensionPixelSize(R.dimen.cart_button_height);
                    tf = TypefaceUtils.load(getResources().getAssets(), "fonts/Roboto-Light.ttf");
                    buyBtn.setTextSize(2, 14f);
                    ButtonDrawable.initDrawable(buyBtn, getResources().getColor(R.color.g1));
                    break;
            }
        }

        if(tf != null) {
            buyBtn.setTypeface(tf);
        }
        // Needed because lp.height was changed in place, which does not by itself trigger a new
        // layout.
        buyBtn.requestLayout();
    }

    public void buy() {
        jalvivioBus.post(new ProductBuyEvent(false));
    }

    void onInitUi() {
        Translations.translateAnnotations(getContext(), this);
    }
}
