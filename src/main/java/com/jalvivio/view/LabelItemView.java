/*
 * Label badge whose background and icon are picked by name from the label's icon type, with the
 * name text optional. imageView and nameView are assigned by LabelItemView_ after inflation, which
 * has to happen before bind.
 */
package com.jalvivio.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.R;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.utils.ResourceUtils;

public class LabelItemView extends LinearLayout {

    ImageView imageView;

    TextView nameView;

    public LabelItemView(final Context context) {
        super(context);
    }

    /**
     * Hides the name by default.
     */
    public void bind(BulkResponse.Label label) {
        bind(label, false);
    }

    public void bind(BulkResponse.Label label, boolean showName) {
        // Drawable names are built from the icon type; for type "sale" this looks up rounded_sale
        // here and label_sale on the next line.
        setBackgroundResource(ResourceUtils.getId("rounded_" + label.getIconType(), R.drawable.class));
        imageView.setImageResource(ResourceUtils.getId("label_" + label.getIconType(), R.drawable.class));
        if (showName) {
            nameView.setText(label.getName());
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.GONE);
        }
    }

}
