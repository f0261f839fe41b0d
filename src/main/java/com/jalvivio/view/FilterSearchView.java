/*
 * SearchView variant whose cancel notifies every registered listener's onCancel, then clears the
 * text field and removes its focus; the constructors only pass their arguments through.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;

public class FilterSearchView extends SearchView {

    //--------------------------------------------------------------------------------------------
    //   Views presenter
    //--------------------------------------------------------------------------------------------

    public FilterSearchView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public FilterSearchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterSearchView(final Context context) {
        super(context);
    }

    //--------------------------------------------------------------------------------------------
    //   Utils
    //--------------------------------------------------------------------------------------------

    @Override
    public void cancel() {
        // Listeners run before the field is cleared, so the text is still in it while they run.
        for (SearchListener listener : mListeners) {
            listener.onCancel();
        }

        searchView.setText(null);
        searchView.clearFocus();
    }
}
