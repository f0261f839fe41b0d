/*
 * Drives an animated expandable list of search filters: each group is a SearchResponse.Param and
 * its children are that param's values. addAll rebuilds the groups from a Filter, taking either
 * manufacturers, labels and every param, or only the properties named in allowedParams, which are
 * read by reflection through PropertyUtils. Only params with a name and at least one value are
 * kept, so empty filters never show as groups.
 */
package com.jalvivio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivio.response.SearchResponse;
import com.jalvivio.utils.PropertyUtils;
import com.jalvivio.view.AnimatedExpandableListView;
import com.jalvivio.view.FilterGroupItemView;
import com.jalvivio.view.FilterGroupItemView_;
import com.jalvivio.view.FilterItemView;
import com.jalvivio.view.FilterItemView_;
import com.crashlytics.android.Crashlytics;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    Context context;

    List<SearchResponse.Param> items;

    protected void init() {
        items = new ArrayList<>();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Relies on add having rejected params with null values, so getValues() is not null here.
        return items.get(groupPosition).getValues().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getValues().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are the param's hashCode widened to long; hasStableIds below reports these ids
        // as stable.
        return items.get(groupPosition).hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the group id times the value's hashCode, computed in long so it does not
        // overflow; for example, a group hash of 7 and a value hash of 11 give 77.
        return getGroupId(groupPosition) * ((SearchResponse.Param.Value) items.get(groupPosition).getValues().get(childPosition)).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        FilterGroupItemView groupItemView = null;
        if (view != null && view instanceof FilterGroupItemView) {
            groupItemView = (FilterGroupItemView) view;
        } else {
            groupItemView = FilterGroupItemView_.build(context);
        }

        groupItemView.bind((SearchResponse.Param) getGroup(groupPosition), isExpanded);

        return groupItemView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        FilterItemView filterItemView = null;
        if (view != null && view instanceof FilterItemView) {
            filterItemView = (FilterItemView) view;
        } else {
            filterItemView = FilterItemView_.build(context);
        }

        filterItemView.bind((SearchResponse.Param.Value) getChild(groupPosition, childPosition));
        return filterItemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void addAll(SearchResponse.Filter filter, List<String> allowedParams) {
        items.clear();

        // An empty allowedParams list means no restriction: manufacturers, then labels, then each
        // param in filter order.
        if(allowedParams.isEmpty()) {
            add(filter.getManufacturers());
            add(filter.getLabels());
            for (SearchResponse.Param param : filter.getParams()) {
                add(param);
            }
        } else {
            for (String propertyName : allowedParams) {
                try {
                    // Each allowed name is read from the filter by reflection, and the groups
                    // follow the order of allowedParams.
                    Object value = PropertyUtils.getProperty(filter, propertyName);

                    if (value instanceof SearchResponse.Param) {
                        //Single value
                        add((SearchResponse.Param) value);
                    } else if (value instanceof List) {
                        // Because the cast is unchecked, a list of some other type fails with
                        // ClassCastException only when its elements are read in this loop.
                        for (SearchResponse.Param param : (List<SearchResponse.Param>) value) {
                            add(param);
                        }
                    } else if (value != null) {
                        // Properties of any other type are reported to Crashlytics without being
                        // thrown, and a null property is skipped silently.
                        IllegalArgumentException exception = new IllegalArgumentException("Unknown property class " + value.getClass());
                        Crashlytics.getInstance().core.logException(exception);
                    }

                } catch (InvocationTargetException e) {
                    // A reflection failure for one property is logged, and the loop moves on to
                    // the next name.
                    Crashlytics.getInstance().core.logException(e);
                } catch (IllegalAccessException e) {
                    Crashlytics.getInstance().core.logException(e);
                }
            }
        }

        notifyDataSetChanged();
    }

    private void add(SearchResponse.Param param) {
        // Rejects null params, unnamed params and params with no values, for example a label group
        // whose value list is empty.
        if (param != null && param.getName() != null && param.getValues() != null && !param.getValues().isEmpty()) {
            items.add(param);
        }
    }
}
