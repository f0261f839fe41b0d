/*
 * Renders one OrderInfoResponse.Method as a selectable row: either a remote image or the method's
 * name, an optional description, a price and a selector whose state also sets the text colors. The
 * view fields and orderInfo are not assigned in this class, so bind() and setSelected() must not
 * run before a subclass has set them. For a Delivery, bind() reads the shared OrderInfo and may
 * show the chosen branch instead of the description. bind() ends by calling setSelected() with the
 * method's own flag, so one bind call sets up the whole row.
 */
package com.jalvivio.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.R;
import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.storage.OrderInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class MethodItemView extends LinearLayout {

    TextView nameView;

    PriceView priceView;

    View selectorView;

    TextView descriptionView;

    ImageView imageView;

    OrderInfo orderInfo;

    public MethodItemView(Context context) {
        super(context);
    }

    public void bind(OrderInfoResponse.Method method) {

        // Only one of image and name is shown. Each branch sets both visibilities so a reused row
        // never keeps the other case's state, and the name text is cleared so no stale name
        // remains.
        if (method.getImage() != null) {
            nameView.setText(null);
            nameView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            // Glide's RESULT disk strategy caches the transformed image rather than the source,
            // and dontAnimate skips the fade-in when a row is rebound.
            Glide.with(getContext())
                    .load(method.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .into(imageView);
        } else {
            nameView.setText(method.getName());
            nameView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }

        String desc = method.getDescription();

        // The selected delivery method shows its chosen branch instead of the description
        if(method instanceof OrderInfoResponse.Delivery) {
            // The branch replaces the description only when the stored delivery id equals this
            // method's id and a branch is stored; otherwise desc stays the method's own
            // description.
            if(orderInfo.getDeliveryId() != null && orderInfo.getDeliveryId().equals(method.getId())) {
                if(orderInfo.getBranch() != null) {
                    desc = orderInfo.getBranch().getName() + "\n" + orderInfo.getBranch()
                            .getAddress();
                }
            }
        }

        // A null or empty description hides the field, and setText(null) clears text left from an
        // earlier bind.
        if (desc != null && !desc.isEmpty()) {
            descriptionView.setText(desc);
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setText(null);
            descriptionView.setVisibility(View.GONE);
        }

        priceView.bind(method.getPrice());

        setSelected(method.isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        // The same color goes to the name, the description and the price, so the whole row
        // switches together with the checkbox drawable.
        if (selected) {
            selectorView.setBackgroundResource(R.drawable.icon_contextual_16_checkbox1);
            int color = ContextCompat.getColor(getContext(), com.jalvivio.aqt.R.color.a4);
            nameView.setTextColor(color);
            descriptionView.setTextColor(color);
            priceView.setPriceColor(color);
        } else {
            selectorView.setBackgroundResource(R.drawable.icon_contextual_16_checkbox0);
            int color = ContextCompat.getColor(getContext(), com.jalvivio.aqt.R.color.a3);
            nameView.setTextColor(color);
            descriptionView.setTextColor(color);
            priceView.setPriceColor(color);
        }
    }
}
