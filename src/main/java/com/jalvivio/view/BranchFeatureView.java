package com.jalvivio.view;

import android.content.Context;
import android.widget.TextView;

/**
 * One row of the branch detail's feature list, showing the feature's name.
 */
public class BranchFeatureView extends TextView {

    public BranchFeatureView(Context context) {
        super(context);
    }
}
