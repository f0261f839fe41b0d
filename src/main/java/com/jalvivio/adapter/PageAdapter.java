/*
 * Backs a ListView of Page entries shown as PageItemView rows in rank order. bind sorts the given
 * list in place by ascending rank, copies it into items and notifies. getView reuses a recycled
 * PageItemView or builds a new one. init must run first to create the list.
 */
package com.jalvivio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvivio.models.Page;
import com.jalvivio.view.PageItemView;
import com.jalvivio.view.PageItemView_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PageAdapter extends BaseAdapter {

    Context context;

    List<Page> items;

    protected void init() {

        this.items = new ArrayList<>();

    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Uses the page's own id, narrowed by intValue, rather than the position.
        return items.get(position).getId().intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PageItemView view;

        if (convertView == null || !(convertView instanceof PageItemView)) {

            view = PageItemView_.build(context);
        } else {

            view = (PageItemView) convertView;
        }

        view.bind((Page) getItem(position));
        return view;
    }

    public void bind(List<Page> items) {

        this.items.clear();

        Collections.sort(items, new Comparator<Page>() {

            @Override
            public int compare(Page lhs, Page rhs) {

                // Ascending rank: ranks 3 and 1 give 2, so rank 1 sorts first. The caller's list
                // is reordered as well.
                return lhs.getRank().intValue() - rhs.getRank().intValue();
            }
        });

        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
