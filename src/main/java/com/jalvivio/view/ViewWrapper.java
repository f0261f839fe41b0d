/*
 * Holder that keeps the item view with its own type, so adapters get it back through getView
 * without casting.
 */
package com.jalvivio.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView holder for a single item view.
 */
public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {

    private V view;

    public ViewWrapper(V itemView) {
        super(itemView);
        view = itemView;
    }

    public V getView() {
        return view;
    }
}
