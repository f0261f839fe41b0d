/*
 * Shows one category's name and item count, and on a tap posts a CategorySelectEvent with that
 * category's id and name on the bus.
 */
package com.jalvivio.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.CategorySelectEvent;
import com.jalvivio.response.BulkResponse;

public class CategoryItemView extends LinearLayout {

    TextView count;
    TextView name;
    JalvivioBus jalvivioBus;

    public CategoryItemView(Context context) {
        super(context);
    }

    /**
     * Needs name, count and jalvivioBus set first, as CategoryItemView_.build does; a later
     * setOnClickListener call, such as the one in CategoryListView, replaces the listener set
     * here.
     */
    public void bind(final BulkResponse.Categories.Category category) {
        name.setText(category.getName());
        count.setText(String.valueOf(category.getCount()));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jalvivioBus.post(new CategorySelectEvent(category.getId(), category.getName()));
            }
        });
    }

}
