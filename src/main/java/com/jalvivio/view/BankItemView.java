/*
 * Label-and-value row whose label text comes from a translation resource named in the view's
 * BankItemView styleable attributes. Each constructor reads that attribute into mLabel before any
 * child views exist. prepareView later writes the label followed by a colon, and setValue fills
 * the value text. So the child views must be wired before either method is called.
 */
package com.jalvivio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.R;
import com.jalvivio.translation.Translations;

public class BankItemView extends LinearLayout {
    TextView labelView;

    TextView valueView;

    private String mLabel;

    public BankItemView(Context context) {

        super(context);
        init(null, 0);
    }


    public BankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public BankItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        TypedArray typedArray;
        // attrs may be null when the view is built in code, in which case no attribute value is
        // found.
        typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BankItemView, defStyle, 0);
        try {
            // Index 0 is the first attribute in the BankItemView styleable; when it is absent the
            // default 0 is passed to Translations.
            int apiHint = typedArray.getResourceId(0, 0);
            mLabel = Translations.getApiText(getContext(), apiHint);
        } finally {
            // The finally block recycles the TypedArray even if the translation lookup throws.
            typedArray.recycle();
        }
    }

    public void prepareView() {
        // For example, a label of Account is shown as Account:.
        this.labelView.setText(mLabel + ":");
    }

    public  void  setValue(String value){
        this.valueView.setText(value);
    }
}
