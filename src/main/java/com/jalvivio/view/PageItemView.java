/*
 * Shows a Page's title in one text view, which must be assigned before bind() is called.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.models.Page;

public class PageItemView extends LinearLayout {

    TextView pageView;

    public PageItemView(Context context) {
        super(context);
    }

    public void bind(Page item) {
        pageView.setText(item.getTitle());
    }
}
