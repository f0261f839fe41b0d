/*
 * Base for RecyclerView adapters that hold a list of T and show each entry as a view of type V
 * wrapped in ViewWrapper. Subclasses supply the view through onCreateItemView and do their own
 * binding. bind replaces the contents and notifies.
 */
package com.jalvivio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivio.event.JalvivioBus;
import com.jalvivio.view.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewAdapterBase<T,V extends View> extends RecyclerView.Adapter<ViewWrapper<V>> {

    JalvivioBus jalvivioBus;

    Context context;

    /**
     * Created at declaration, so subclasses need no init step before bind.
     */
    protected List<T> items = new ArrayList<T>();

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public final ViewWrapper<V> onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewWrapper<V>(onCreateItemView(parent, viewType));
    }

    protected abstract V onCreateItemView(ViewGroup parent, int viewType);

    public void bind(List<T> items) {

        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
