/*
 * Homepage search box that shows suggestions below it for the current query. prepareView wires the
 * search callbacks once the child views exist, and bind sets the hint. onSearchResponse, reached
 * through WidgetManager, decides whether a suggestion response is shown or discarded.
 */
package com.jalvivio.view.widget.homepage;

import android.content.Context;
import android.widget.LinearLayout;

import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.SearchSuggestionResponseEvent;
import com.jalvivio.event.WidgetScrollEvent;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.view.SearchView;
import com.jalvivio.view.SuggestionsView;
import com.jalvivio.view.WidgetSearchView;

public class SearchWidgetView extends LinearLayout implements IWidgetView<BulkResponse.SearchWidget> {

    SuggestionsView suggestions;

    WidgetSearchView search;

    JalvivioBus jalvivioBus;

    public SearchWidgetView(Context context) {
        super(context);
    }

    public void prepareView() {
        search.addSearchListener(new SearchView.SearchListener() {
            @Override
            public void onCancel() {
                suggestions.cancel();
            }

            @Override
            public void onFocus(boolean hasFocus) {
                // Posts a scroll event naming this widget on every focus change, whether focus is
                // gained or lost.
                jalvivioBus.post(new WidgetScrollEvent(SearchWidgetView.this));
            }
        });
        // Suggestions start hidden and become visible only when a matching response arrives.
        suggestions.setVisibility(GONE);
    }

    @Override
    public void bind(BulkResponse.SearchWidget widget) {
        search.getSearchView().setHint(widget.getHint());
    }

    public void onSearchResponse(SearchSuggestionResponseEvent event) {
        if(event.response!=null) {
            // only show suggestions that still match the current query
            if(search.getSearchView().getText().toString().equals(event.fulltext)) {
                suggestions.bind(event.fulltext, event.response);
                suggestions.setVisibility(VISIBLE);
            } else {
                suggestions.cancel();
            }
        } else {
            // A null response cancels both the search view and the suggestions.
            search.cancel();
            suggestions.cancel();
        }
    }
}
