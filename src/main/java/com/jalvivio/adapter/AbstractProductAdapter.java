package com.jalvivio.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.jalvivio.entity.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Product list shared by the product grids; subclasses build the rows.
 */
public abstract class AbstractProductAdapter extends BaseAdapter {

    Context context;

    List<Product> items;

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

        // Product ids are strings, so the row position serves as the id.
        return position;
    }

    public void clear() {

        items.clear();
        notifyDataSetChanged();
    }
}
