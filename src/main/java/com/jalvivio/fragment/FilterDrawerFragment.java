/*
 * Drives a drawer where the user builds a search filter by checking values in an expandable list
 * and adjusting a price range. Each check, uncheck or price change edits the request filter
 * mFilter and refreshes the cancel button, and through update() it posts a FilterUpdateEvent and
 * logs analytics events; commit() posts a FilterCommitEvent instead. mFilters holds the options
 * from the last search response. It is used to tell manufacturer and label groups apart from other
 * params and to judge whether the price differs from its full range. The view fields and
 * filterAdapter must be assigned before prepareView() runs.
 */
package com.jalvivio.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.adapter.FilterAdapter;
import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.FilterCommitEvent;
import com.jalvivio.event.FilterPriceUpdateEvent;
import com.jalvivio.event.FilterUpdateEvent;
import com.jalvivio.request.SearchRequest;
import com.jalvivio.response.SearchResponse;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;
import com.jalvivio.utils.AnimationUtils;
import com.jalvivio.view.AnimatedExpandableListView;
import com.jalvivio.view.FilterPriceView;
import com.jalvivio.view.FilterPriceView_;
import com.jalvivio.view.SearchView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterDrawerFragment extends SearchDrawerFragment {

    /**
     * Status row, shown with the filter list and hidden while suggestions are visible.
     */
    LinearLayout statusView;

    @Translate(R.string.filter_action_done)
    TextView commitView;

    /**
     * Expandable list of filter groups, with the price view as its footer.
     */
    AnimatedExpandableListView filterView;

    TextView countView;
    FilterAdapter filterAdapter;
    /**
     * Filter being edited; it is what update(), reset() and commit() post on the bus.
     */
    private SearchRequest.Entity.Filter mFilter;
    /**
     * Options from the search response; group names and price totals are read from it.
     */
    private SearchResponse.Filter mFilters;

    /**
     * Built in prepareView() and bound to data only in setPrices().
     */
    private FilterPriceView mFilterPriceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts with empty objects so the restriction checks and tracking have objects to read
        // before setFilter() or setFilters() supply real data.
        mFilter = new SearchRequest.Entity.Filter();
        mFilters = new SearchResponse.Filter();
    }

    void onInitUi() {
        // Fills each @Translate-annotated view with its translated text, so the views must already
        // be bound.
        Translations.translateAnnotations(getActivity(), this);
    }

    @Override
    public void prepareView() {
        // The price view is added below as a list footer, so it scrolls with the groups.
        mFilterPriceView = FilterPriceView_.build(getActivity());
        searchView.addSearchListener(new SearchView.SearchListener() {
            @Override
            public void onChange() {
                onSearchChanged();
            }

            @Override
            public void onCancel() {
                onSearchCanceled();
            }
        });
        // The filter list starts visible and the suggestions hidden; onSearchChanged() swaps them.
        suggestionsView.setVisibility(View.GONE);

        filterView.addFooterView(mFilterPriceView);
        filterView.setAdapter(filterAdapter);
        filterView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Turns the group's arrow from 0 to 180 degrees; returning false leaves expanding
                // and collapsing to the list itself.
                AnimationUtils.createRotateAnimator(v.findViewById(R.id.expanded), 0f, 180f).start();

                return false;
            }
        });
        filterView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override

            public void onGroupCollapse(int groupPosition) {
                // Only logs which group was closed; filter state is untouched.
                SearchResponse.Param param = (SearchResponse.Param) filterAdapter.getGroup(groupPosition);
                trackers.event(getScreen(), Trackers.Category.FILTER_PARAM, Trackers.Action.CLOSE, param.getName());
            }
        });
        filterView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                SearchResponse.Param param = (SearchResponse.Param) filterAdapter.getGroup(groupPosition);
                trackers.event(getScreen(), Trackers.Category.FILTER_PARAM, Trackers.Action.OPEN, param.getName());
            }
        });
        filterView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Flips the tapped value's checked flag and mirrors it into mFilter, so the
                // adapter's flags and the request filter stay in step.
                SearchResponse.Param param = (SearchResponse.Param) filterAdapter.getGroup(groupPosition);
                SearchResponse.Param.Value child = (SearchResponse.Param.Value) filterAdapter.getChild(groupPosition, childPosition);

                child.setChecked(!child.isChecked());

                if (child.isChecked()) {
                    addRestriction(param, child);
                } else {
                    removeRestriction(param, child);
                }

                // Redraws so the new check state shows.
                filterAdapter.notifyDataSetChanged();

                // Cancel is offered here only while any restriction, price included, is active.
                if (isFilterEnabled()) {
                    searchView.getCancelButton().setText(getApiText(R.string.filter_action_cancel_filter));
                    searchView.getCancelButton().setVisibility(View.VISIBLE);
                } else {
                    searchView.getCancelButton().setVisibility(View.GONE);
                }

                // Posts the changed filter and logs it after the button state is settled.
                update();

                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * Bus handler for price view changes: it creates the price object on first use, then copies
     * the event's min and max. Example: with totals 0..500, an event of 50..500 makes
     * hasPriceRestrictions() true, so the cancel button appears.
     */
    @Subscribe
    public void onRestrictorPriceChanged(FilterPriceUpdateEvent event) {
        if (mFilter.getPrice() == null) {
            mFilter.setPrice(new SearchRequest.Entity.Filter.Price());
        }
        mFilter.getPrice().setMin(event.min);
        mFilter.getPrice().setMax(event.max);

        if (isFilterEnabled()) {
            searchView.getCancelButton().setText(getApiText(R.string.filter_action_cancel_filter));
            searchView.getCancelButton().setVisibility(View.VISIBLE);
        } else {
            searchView.getCancelButton().setVisibility(View.GONE);
        }

        update();
    }

    /**
     * Logs the "search" click, then posts the current filter together with whether any restriction
     * is active.
     */
    public void commit() {
        trackers.event(getScreen(), Trackers.Category.BUTTON, Trackers.Action.CLICK, "search");
        jalvivioBus.post(new FilterCommitEvent(mFilter, isFilterEnabled()));
    }

    /**
     * A null argument keeps the current filter; otherwise this works on a clone of the argument.
     */
    public void setFilter(SearchRequest.Entity.Filter filter) {
        if (filter != null) {
            mFilter = filter.clone();
        }
    }

    /**
     * Null is ignored. The price is seeded from the response only when mFilter has none, so a
     * price already set through setFilter() or the price view survives; setFilter() must be called
     * first for that to hold.
     */
    public void setFilters(SearchResponse.Filter filters, List<String> labels) {
        if (filters != null) {
            mFilters = filters;

            filterAdapter.addAll(filters, labels);

            if (mFilter.getPrice() == null) {
                setPrices(filters);
            }
        }
    }

    /**
     * Shows the count, making the view visible on the first call.
     */
    public void setCount(int count) {
        countView.setText(String.valueOf(count));
        countView.setVisibility(View.VISIBLE);
    }

    /**
     * Seeds the selected range from the response's min and max and binds the price view to the
     * response. A price restriction counts as active only if these differ from the min and max
     * totals.
     */
    private void setPrices(SearchResponse.Filter filters) {

        SearchRequest.Entity.Filter.Price price = new SearchRequest.Entity.Filter.Price();
        price.setMin(filters.getPrice().getMin());
        price.setMax(filters.getPrice().getMax());

        mFilter.setPrice(price);

        mFilterPriceView.bind(filters);
    }

    /**
     * Clears every check in the adapter, replaces mFilter with a new one, then posts the update;
     * unlike update(), nothing is logged.
     */
    private void reset() {
        for (int i = 0; i < filterAdapter.getGroupCount(); i++) {
            for (int j = 0; j < filterAdapter.getChildrenCount(i); j++) {
                ((SearchResponse.Param.Value) filterAdapter.getChild(i, j)).setChecked(false);
            }
        }
        filterAdapter.notifyDataSetChanged();
        mFilter = new SearchRequest.Entity.Filter();
        jalvivioBus.post(new FilterUpdateEvent(mFilter, isFilterEnabled()));
    }

    /**
     * Every edit path ends here: the filter is posted first, then logged.
     */
    private void update() {
        jalvivioBus.post(new FilterUpdateEvent(mFilter, isFilterEnabled()));
        trackFilterUsed();
    }

    /**
     * Logs one event per part of the filter. Labels and manufacturers are each followed by a
     * space, so labels "a" and "b" give "a b ". Price bounds are rounded to whole numbers, so 99.6
     * is sent as 100.
     */
    private void trackFilterUsed() {
        if (mFilter.getFulltext() != null && !mFilter.getFulltext().equals("")) {
            trackers.event(getScreen(), Trackers.Category.FILTER_FULLTEXT, Trackers.Action.USE, mFilter.getFulltext());
        }

        // One event per param, with the param name as subcategory.
        for (SearchRequest.Entity.Filter.Param eFilterParam : mFilter.getParams()) {
            trackers.event(getScreen(), Trackers.Category.FILTER_PARAM.setSubcategory(eFilterParam.getName()), Trackers.Action.USE,
                    eFilterParam.getValuesAsString());

        }

        // Skipped when there are no labels, so no event carries an empty string; manufacturers
        // follow the same rule.
        if (mFilter.getLabels().size() > 0) {
            StringBuilder labelBuilder = new StringBuilder();
            for (String label : mFilter.getLabels()) {
                labelBuilder.append(label).append(" ");
            }
            trackers.event(getScreen(), Trackers.Category.FILTER_PARAM.setSubcategory("LABEL"),
                    Trackers.Action.USE, labelBuilder.toString());
        }
        if (mFilter.getManufacturers().size() > 0) {
            StringBuilder manufacturesBuilder = new StringBuilder();
            for (String ms : mFilter.getManufacturers()) {
                manufacturesBuilder.append(ms).append(" ");
            }

            trackers.event(getScreen(), Trackers.Category.FILTER_PARAM.setSubcategory("MANUFACTURERS"),
                    Trackers.Action.USE, manufacturesBuilder.toString());
        }

        // The price is logged whenever it is set, even if it equals the full range.
        if (mFilter.getPrice() != null) {
            trackers.event(getScreen().addParams(new TrackParams.Value(Math.round(mFilter.getPrice().getMin().floatValue()))),
                    Trackers.Category.FILTER_PRICE, Trackers.Action.USE, "min");
            trackers.event(getScreen().addParams(new TrackParams.Value(Math.round(mFilter.getPrice().getMax().floatValue()))),
                    Trackers.Category.FILTER_PRICE, Trackers.Action.USE, "max");
        }

    }

    /**
     * True when any of the four kinds of restriction is present; this drives the cancel button and
     * is sent with each filter event.
     */
    private boolean isFilterEnabled() {
        return hasManufacturerRestriction() || hasLabelRestriction() || hasParamRestriction() || hasPriceRestrictions();
    }

    /**
     * Null and empty both count as no restriction; the label and param checks follow the same
     * rule.
     */
    private boolean hasManufacturerRestriction() {
        return mFilter.getManufacturers() != null && !mFilter.getManufacturers().isEmpty();
    }

    private boolean hasLabelRestriction() {
        return mFilter.getLabels() != null && !mFilter.getLabels().isEmpty();
    }

    private boolean hasParamRestriction() {
        return mFilter.getParams() != null && !mFilter.getParams().isEmpty();
    }

    /**
     * Compares the selected bounds to the response's totals, not to its min and max, and a
     * differing min or max is enough. Example: totals 0..1000 with selection 0..800 give true, and
     * 0..1000 gives false. Returns false when either price object is missing.
     */
    private boolean hasPriceRestrictions() {
        return mFilters.getPrice() != null && mFilter.getPrice() != null && (
                !mFilter.getPrice().getMin().equals(mFilters.getPrice().getMinTotal()) ||
                        !mFilter.getPrice().getMax().equals(mFilters.getPrice().getMaxTotal()));
    }

    /**
     * Routes the value by group name. The response's manufacturer group name adds it to
     * manufacturers, its label group name adds it to labels, and any other name adds it to a named
     * param whose values list collects the checked values.
     */
    private void addRestriction(SearchResponse.Param param, SearchResponse.Param.Value value) {
        if (param.getName().equals(mFilters.getManufacturers().getName())) { // Manufacturer
            mFilter.getManufacturers().add(value.getValue());
            trackers.event(getScreen(), Trackers.Category.FILTER_PARAM.setSubcategory(param.getName()),
                    Trackers.Action.CHECK, value.getValue());
        } else if (param.getName().equals(mFilters.getLabels().getName())) { // Label
            mFilter.getLabels().add(value.getValue());
            trackers.event(getScreen(), Trackers.Category.FILTER_PARAM.setSubcategory(param.getName()),
                    Trackers.Action.CHECK, value.getValue());
        } else { // Others
            // Builds an empty param with this name and adds it only if the list does not already
            // contain one equal to it, as Param's equals decides.
            SearchRequest.Entity.Filter.Param filterParam = new SearchRequest.Entity.Filter.Param();
            filterParam.setName(param.getName());
            filterParam.setValues(new ArrayList<String>());

            if (!mFilter.getParams().contains(filterParam)) {
                mFilter.getParams().add(filterParam);
            }

            // Adds the value to each stored param with a matching name and logs a CHECK event for
            // each.
            for (Object possibleEFilterParam : mFilter.getParams()) {
                SearchRequest.Entity.Filter.Param eFilterParam = (SearchRequest.Entity.Filter.Param) possibleEFilterParam;
                if (eFilterParam.getName().equals(param.getName())) {
                    eFilterParam.getValues().add(value.getValue());
                    trackers.event(getScreen(), Trackers.Category.FILTER_PARAM.setSubcategory(param.getName()),
                            Trackers.Action.CHECK, value.getValue());
                }
            }
        }
        // A value was just added, so the cancel button is shown without asking isFilterEnabled().
        searchView.getCancelButton().setText(getApiText(R.string.filter_action_cancel_filter));
        searchView.getCancelButton().setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of addRestriction(): removes the value from the matching collection and logs an
     * UNCHECK event.
     */
    private void removeRestriction(SearchResponse.Param param, SearchResponse.Param.Value value) {
        if (param.getName().equals(mFilters.getManufacturers().getName())) { // Manufacturer
            mFilter.getManufacturers().remove(value.getValue());
            trackers.event(getScreen(), Trackers.Category.FILTER_PARAM.setSubcategory(param.getName()),
                    Trackers.Action.UNCHECK, value.getValue());
        } else if (param.getName().equals(mFilters.getLabels().getName())) { // Label
            mFilter.getLabels().remove(value.getValue());
            trackers.event(getScreen(), Trackers.Category.FILTER_PARAM.setSubcategory(param.getName()),
                    Trackers.Action.UNCHECK, value.getValue());
        } else { // Others
            // An iterator is used so a param whose last value is removed can be dropped inside the
            // loop; otherwise hasParamRestriction() would stay true for an empty param.
            Iterator<SearchRequest.Entity.Filter.Param> iterator = mFilter.getParams().iterator();
            while (iterator.hasNext()) {
                SearchRequest.Entity.Filter.Param eFilterParam = iterator.next();
                if (eFilterParam.getName().equals(param.getName())) {
                    eFilterParam.getValues().remove(value.getValue());
                    trackers.event(getScreen(), Trackers.Category.FILTER_PARAM.setSubcategory(param.getName()),
                            Trackers.Action.UNCHECK, value.getValue());

                    if (eFilterParam.getValues().isEmpty()) {
                        iterator.remove();
                    }
                }
            }
        }
        // Hides the cancel button once nothing is restricted; showing it is left to the caller.
        if (!isFilterEnabled()) {
            searchView.getCancelButton().setVisibility(View.GONE);
        }

    }

    /**
     * While the search field is active, cancel closes the suggestions; otherwise it clears the
     * filter, but only if something is restricted.
     */
    private void onSearchCanceled() {
        if (searchView.isEnabled()) {
            suggestionsView.cancel();
        } else if (isFilterEnabled()) {
            reset();
        }
    }
    /**
     * Switches between suggestion mode and filter mode according to whether the search view is
     * enabled. In suggestion mode cancel is always shown; in filter mode it is shown only while a
     * restriction is active.
     */
    private void onSearchChanged() {
        if (searchView.isEnabled()) {
            filterView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            suggestionsView.setVisibility(View.VISIBLE);
            searchView.getCancelButton().setText(getApiText(R.string.filter_action_cancel_filter));
            searchView.getCancelButton().setVisibility(View.VISIBLE);
        } else {
            suggestionsView.setVisibility(View.GONE);
            filterView.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);

            if (isFilterEnabled()) {
                searchView.getCancelButton().setText(getApiText(R.string.filter_action_cancel_filter));
                searchView.getCancelButton().setVisibility(View.VISIBLE);
            } else {
                searchView.getCancelButton().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.FILTER_MENU);
    }
}
