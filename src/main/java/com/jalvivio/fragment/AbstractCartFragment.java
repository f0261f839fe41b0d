/*
 * Base for cart steps. Each OrderInfoUpdateEvent redraws the price and the bottom panel from the
 * shared OrderInfo. While the order is invalid, the next button is hidden and the panel shows
 * either the first two invalid messages, a minimal/remaining price view, or nothing. Otherwise the
 * next button is shown. When the order carries an invalid button, tapping the labels container
 * posts a CartChangeStepEvent to the step that button names. The view fields and orderInfo are not
 * assigned in this class, so they must be set before an update event arrives.
 */
package com.jalvivio.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivio.adapter.CartPageAdapter;
import com.jalvivio.aqt.R;
import com.jalvivio.event.CartChangeStepEvent;
import com.jalvivio.event.OrderInfoUpdateEvent;
import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.storage.OrderInfo;
import com.jalvivio.translation.Translate;
import com.jalvivio.view.CartInvalidView;
import com.jalvivio.view.PriceView;
import com.squareup.otto.Subscribe;

import java.util.List;

public abstract class AbstractCartFragment extends JalvivioFragment {

    CartInvalidView invalidView;
    PriceView priceView;
    @Translate(R.string.order_billing_action_next_step)
    Button nextButton;
    View invalidLabelsContainer;
    TextView label1, label2;
    OrderInfo orderInfo;

    @Subscribe
    public void onOrderInfoUpdated(OrderInfoUpdateEvent event) {
        update();
    }

    protected void update() {
        // A null total hides the price view rather than binding an empty price.
        if (orderInfo.getTotal() != null) {
            priceView.bind(orderInfo.getTotal());
            priceView.setVisibility(View.VISIBLE);
        } else {
            priceView.setVisibility(View.GONE);
        }

        initBottomPanel();
    }

    public void prepareView() {

    }

    private void initBottomPanel() {
        // Returns early when any of these panel views is missing. nextButton is not checked and
        // must be non-null.
        if (invalidView == null || invalidLabelsContainer == null || label1 == null || label2 == null) {
            return;
        }
        if (orderInfo.isInvalid()) {
            nextButton.setVisibility(View.GONE);
            List<OrderInfoResponse.Label> labels = orderInfo.getInvalidMessages();
            // Two or more messages take priority and only the first two are shown. For example,
            // three labels show labels 0 and 1. A single message falls through to the price-based
            // view.
            if (labels != null && labels.size() >= 2) {
                invalidView.setVisibility(View.GONE);

                invalidLabelsContainer.setVisibility(View.VISIBLE);
                label1.setText(labels.get(0).getLabel());
                label2.setText(labels.get(1).getLabel());
            } else if (orderInfo.getMinimalPrice() != null || orderInfo.getRemainingPrice() != null) {
                invalidView.setVisibility(View.VISIBLE);

                invalidLabelsContainer.setVisibility(View.GONE);
                invalidView.bind(orderInfo.getMinimalPrice(), orderInfo.getRemainingPrice());
                invalidView.setVisibility(View.VISIBLE);
            } else {
                invalidView.setVisibility(View.GONE);
                invalidLabelsContainer.setVisibility(View.GONE);
            }
        } else {
            invalidView.setVisibility(View.GONE);
            invalidLabelsContainer.setVisibility(View.GONE);

            nextButton.setVisibility(View.VISIBLE);
        }

        // The listener is only ever attached, never removed, so the null check inside onClick
        // makes a tap do nothing once the invalid button is gone.
        if (orderInfo.getInvalidButton() != null) {
            invalidLabelsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // go to target step
                    if (orderInfo.getInvalidButton() != null) {
                        // Converts the API step name into a pager index before posting the step
                        // change.
                        int targetStep = CartPageAdapter.getStepIdxByApiName(orderInfo.getInvalidButton().getTargetStep());
                        jalvivioBus.post(new CartChangeStepEvent(targetStep));
                    }
                }
            });
        }
    }

    /**
     * Subclasses report whether the user may advance. Nothing in this class calls it.
     */
    protected abstract boolean canNext();
}
