package com.jalvivio.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header rows above the items. Each header fills a whole row: its first cell holds
 * the header at the grid's full width and the other cells of the row stay empty. Positions passed
 * to listeners count those cells, and getItemAtPosition returns null for them, so item positions
 * start after the headers. Assumes the default left gravity and column-width stretching.
 */
public class HeaderGridView extends GridView {

    private final List<HeaderRow> headers = new ArrayList<>();
    private HeaderAdapter headerAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        HeaderRow row = new HeaderRow(getContext());
        row.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headers.add(row);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        headerAdapter = (adapter == null) ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only now; the header rows take that many cells each.
        if (headerAdapter != null) {
            headerAdapter.setColumns(getNumColumns());
        }
    }

    /**
     * Holds a header and measures it across the whole grid instead of one column.
     */
    private class HeaderRow extends FrameLayout {

        HeaderRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Empty cell beside a header, as tall as that header so the next row starts below it.
     */
    private static class RowFiller extends View {

        private final View header;

        RowFiller(Context context, View header) {
            super(context);
            this.header = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    /**
     * Puts the header cells before the wrapped adapter's items and forwards its changes.
     */
    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter adapter;
        private int columns = 1;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        void setColumns(int columns) {
            if (columns > 0 && columns != this.columns) {
                this.columns = columns;
                notifyDataSetChanged();
            }
        }

        private int headerCells() {
            return headers.size() * columns;
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return headers.isEmpty() && adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position >= headerCells()) {
                return adapter.getItemViewType(position - headerCells());
            }
            // Header cells never go to the grid's recycler, so no item gets a header as its view.
            return ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            HeaderRow row = headers.get(position / columns);
            return position % columns == 0 ? row : new RowFiller(getContext(), row);
        }
    }
}
