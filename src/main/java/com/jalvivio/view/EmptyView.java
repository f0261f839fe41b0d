/*
 * Simple view holding a header and a message text. The message can come from a string resource or
 * a plain string. A subclass sets the views and then calls initUi to translate the header.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;

public class EmptyView extends LinearLayout {
	
	TextView emptyView;

	@Translate(R.string.general_text_appology)
    TextView emptyTextHeader;

	public EmptyView(Context context) {
		super(context);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Takes a string resource id, not a number to display.
	 */
	public void setText(int textId) {
		emptyView.setText(textId);
	}

    public void setText(String text) {
        emptyView.setText(text);
    }

    void initUi() {
        Translations.translateAnnotations(getContext(), this);
    }
}
