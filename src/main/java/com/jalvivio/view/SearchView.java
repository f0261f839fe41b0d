/*
 * A search field whose text drives three outputs: a search request posted on the bus when the
 * keyboard's search action fires, a suggestion request posted 150 ms after the last edit, and
 * change, focus and cancel callbacks to registered SearchListener objects. The fields searchView,
 * cancelButton and jalvivioBus are assigned by SearchView_, which then calls onInitUi and
 * prepareView. All the handlers here read those fields, so none may run earlier. mHandler and
 * mCallback are shared by the text watcher and onDetachedFromWindow, which cancels the pending
 * suggestion.
 */
package com.jalvivio.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.SearchRequestEvent;
import com.jalvivio.event.SearchSuggestionRequestEvent;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends FrameLayout {

    /**
     * Translations.translateAnnotations reads these annotations in onInitUi to set the field's
     * hint and the button's text.
     */
    @Translate(hint = R.string.search_placeholder)
    EditText searchView;
    @Translate(R.string.search_action_cancel)
    Button cancelButton;

    JalvivioBus jalvivioBus;

    List<SearchListener> mListeners;

    /**
     * Each SearchView has its own handler and pending callback.
     */
    private SearchHandler mHandler;

    /**
     * The most recent pending suggestion request; each edit replaces it.
     */
    private Runnable mCallback;

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    void onInitUi() {
        Translations.translateAnnotations(getContext(), this);
    }

    /**
     * Runs from every constructor, so the listener list and handler exist before any callback or
     * detach can use them.
     */
    private void init() {
        mListeners = new ArrayList<>();
        mHandler = new SearchHandler();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping listeners and the pending request means no suggestion event is posted after the
        // view leaves its window.
        mListeners.clear();
        mHandler.removeCallbacks(mCallback);
    }


    public void prepareView() {
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // An empty field posts no request, but the field is cleared in both cases.
                // Returning false leaves the action unconsumed for the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (textView.getText().length() != 0)
                        jalvivioBus.post(new SearchRequestEvent(textView.getText().toString()));
                    textView.setText(null);
                }
                return false;
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit first drops the request scheduled by the previous one. With the delay
                // below, typing "a" and then "b" 100 ms later cancels the request for "a", and
                // only "ab" is posted, 150 ms after the second key.
                mHandler.removeCallbacks(mCallback);
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    cancelButton.setVisibility(VISIBLE);
                } else {
                    cancelButton.setVisibility(GONE);
                }
                for (SearchListener listener : mListeners) {
                    listener.onChange();
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Debounce suggestion requests while the user is typing
                mCallback = new Runnable() {
                    @Override
                    public void run() {
                        jalvivioBus.post(new SearchSuggestionRequestEvent(editable.toString()));
                    }
                };
                mHandler.postDelayed(mCallback, 150);
            }

        });
        searchView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // The keyboard is shown on focus and hidden on losing it, before the listeners
                    // are told.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                for (SearchListener listener : mListeners) {
                    listener.onFocus(hasFocus);
                }
            }
        });
        // Starts hidden; the text watcher shows it once the field has text.
        cancelButton.setVisibility(GONE);
    }

    public void cancel() {
        // Listeners hear onCancel before the text is cleared. Clearing the text then runs the text
        // watcher, so they also get onChange and an empty suggestion request is scheduled.
        // clearFocus hides the keyboard if the field had focus.
        for (SearchListener listener : mListeners) {
            listener.onCancel();
        }
        searchView.setText(null);
        searchView.clearFocus();
        cancelButton.setVisibility(GONE);
    }

    public EditText getSearchView() {
        return searchView;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    @Override
    public boolean isEnabled() {
        return !searchView.getText().toString().isEmpty();
    }

    public void addSearchListener(SearchListener listener) {
        // Each listener is kept once, compared by equals.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that built the
     * view.
     */
    private static class SearchHandler extends Handler {

        public SearchHandler() {
        }

    }

    /**
     * A plain class with empty callbacks, so a subscriber overrides only the ones it needs.
     */
    public static class SearchListener {

        public void onChange() {

        }

        public void onCancel() {

        }

        public void onFocus(boolean hasFocus) {

        }

    }

}
