/*
 * Spinner whose setAdapter, after the normal adapter swap, clears both the pending and the current
 * selected position, so a freshly set adapter starts with no selection.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Method;

public class VariantSpinner extends Spinner {
    public VariantSpinner(Context context) {
        super(context);
    }

    public VariantSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VariantSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter);
        // Reset the selection so no item is preselected after the adapter changes
        try {
            // Both setters are found by name on AdapterView, made accessible and called with
            // INVALID_POSITION; any reflection failure is logged to Crashlytics and swallowed,
            // which leaves the adapter set with its default selection.
            Method m = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, AdapterView.INVALID_POSITION);
            m = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, AdapterView.INVALID_POSITION);
        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
        }
    }
}
