/*
 * Header row of a filter group. It shows the parameter name, an up or down arrow for its expanded
 * state, and a marker when the parameter is checked.
 */
package com.jalvivio.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.R;
import com.jalvivio.response.SearchResponse;

public class FilterGroupItemView extends LinearLayout {

    TextView nameView;

    ImageView expandedView;

    ImageView selectedView;

    public FilterGroupItemView(Context context) {
        super(context);
    }

    public void bind(SearchResponse.Param param, boolean expanded) {
        nameView.setText(param.getName());
        // An expanded value of true shows the up arrow, and false shows the down arrow.
        expandedView.setImageDrawable(getResources().getDrawable(expanded ? R.drawable.icon_contextual_16_filter_up : R.drawable.icon_contextual_16_filter_down));
        setSelected(param.isChecked());
    }

    @Override
    public void setSelected(boolean selected) {
        // INVISIBLE rather than GONE keeps the marker's space. There is no null guard here, so the
        // views must be bound first.
        if(selected) {
            selectedView.setVisibility(View.VISIBLE);
        } else {
            selectedView.setVisibility(View.INVISIBLE);
        }
    }
}
