package com.jalvivio.fragment;

import android.view.View;

import com.jalvivio.analytics.Trackers;
import com.jalvivio.event.SearchRequestEvent;
import com.jalvivio.event.SearchSuggestionResponseEvent;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;
import com.jalvivio.view.SearchView;
import com.jalvivio.view.SuggestionsView;
import com.squareup.otto.Subscribe;

/**
 * Full-text search drawer: the search field with its suggestions. Typing asks the host for
 * suggestions, which come back as SearchSuggestionResponseEvent.
 */
public class SearchDrawerFragment extends JalvivioDrawerFragment {

    @Translate(translateSubcomponent = true)
    SearchView searchView;

    SuggestionsView suggestionsView;

    public void prepareView() {
        searchView.addSearchListener(new SearchView.SearchListener() {
            @Override
            public void onCancel() {
                suggestionsView.cancel();
            }
        });
        suggestionsView.setVisibility(View.GONE);
    }

    /**
     * Submits the typed text; empty text is never submitted.
     */
    void search() {
        if (searchView.isEnabled()) {
            jalvivioBus.post(new SearchRequestEvent(searchView.getSearchView().getText().toString()));
        }
    }

    @Subscribe
    public void onSearchResponse(SearchSuggestionResponseEvent event) {
        if (event.response != null) {
            // only show suggestions that still match the current query
            if (searchView.getSearchView().getText().toString().equals(event.fulltext)) {
                suggestionsView.bind(event.fulltext, event.response);
                suggestionsView.setVisibility(View.VISIBLE);
            } else {
                suggestionsView.cancel();
            }
        } else {
            suggestionsView.cancel();
        }
    }

    /**
     * Called after each homepage reload, when new translations may have arrived.
     */
    public void reloadTranslations() {
        Translations.translateAnnotations(getActivity(), this);
    }

    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.FULLTEXT_MENU);
    }
}
