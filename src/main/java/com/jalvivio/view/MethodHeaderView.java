/*
 * Section header in a method list showing a divider's name; nameView is assigned by
 * MethodHeaderView_ after inflation and must be set before bind.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.adapter.MethodAdapter;

public class MethodHeaderView extends LinearLayout {

    TextView nameView;

    public MethodHeaderView(final Context context) {
        super(context);
    }

    public void bind(MethodAdapter.Divider divider) {
        nameView.setText(divider.getName());
    }

}
