/*
 * Shows four cart step icons with indices 0 to 3 (overview, delivery, billing, recapitulation). It
 * marks the selected one and reports icon taps by index to an optional listener.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CartPageIndicatorView extends LinearLayout {

    ImageView overviewView;

    ImageView deliveryView;

    ImageView billingView;

    ImageView recapitulationView;

    public interface OnIndicatorIconClickListener {
        void onIndicatorIconClick(int index);
    }

    OnIndicatorIconClickListener listener = null;

    public CartPageIndicatorView(Context context) {
        super(context);
    }

    public CartPageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartPageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnIndicatorIconClickListener getListener() {
        return listener;
    }

    public void setListener(OnIndicatorIconClickListener listener) {
        this.listener = listener;
    }

    /**
     * Selects only the icon whose index matches; any index outside 0 to 3 leaves all four
     * unselected.
     */
    public void bind(int selectedIndex) {
        overviewView.setSelected(selectedIndex == 0);
        deliveryView.setSelected(selectedIndex == 1);
        billingView.setSelected(selectedIndex == 2);
        recapitulationView.setSelected(selectedIndex == 3);
    }

    /**
     * With no listener set, taps are dropped.
     */
    private void click(int index) {
        if (listener != null) {
            listener.onIndicatorIconClick(index);
        }
    }

    /**
     * Invoked by the click listeners that CartPageIndicatorView_ attaches. Each index matches the
     * one bind uses for the same icon.
     */
    void onClickOverview() {
        click(0);
    }

    void onClickDelivery() {
        click(1);
    }

    void onClickBilling() {
        click(2);
    }

    void onClickRecapitulation() {
        click(3);
    }

}
