/*
 * Single filter value row showing its text, a count, and a selection marker with a matching
 * background colour.
 */
package com.jalvivio.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.response.SearchResponse;

public class FilterItemView extends LinearLayout {

    TextView countView;

    ImageView selectedView;

    TextView nameView;

    public FilterItemView(Context context) {
        super(context);
    }

    public void bind(SearchResponse.Param.Value value) {
        nameView.setText(value.getValue());

        // A non-null moreCount takes priority and gets a plus sign, so 5 gives "+5". Otherwise the
        // plain count is shown, so 12 gives "12".
        if (value.getMoreCount() != null) {
            countView.setText("+" + value.getMoreCount());
        } else {
            countView.setText(String.valueOf(value.getCount()));
        }

        setSelected(value.isChecked());
    }

    @Override
    public void setSelected(boolean selected) {
        // Does nothing until the marker view is bound, so calls made before inflation have no
        // effect. Selected uses colour f3 and a visible marker; unselected uses f1 and an
        // invisible marker that keeps its space.
        if (selectedView != null) {
            if(selected) {
                selectedView.setVisibility(View.VISIBLE);
                setBackgroundColor(getResources().getColor(R.color.f3));
            } else {
                selectedView.setVisibility(View.INVISIBLE);
                setBackgroundColor(getResources().getColor(R.color.f1));
            }

        }
    }
}
