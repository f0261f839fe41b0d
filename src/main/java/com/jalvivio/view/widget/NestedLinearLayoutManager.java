/*
 * LinearLayoutManager whose onMeasure sizes the RecyclerView to its content by measuring every
 * adapter item. Along the orientation it sums the item sizes; across it takes the first item's
 * size. An EXACTLY spec overrides the computed size, while AT_MOST and UNSPECIFIED keep it. For
 * example, a horizontal list with items 100x50, 120x60 and 80x40 measures 300x50, or 360x50 under
 * an EXACTLY width of 360.
 */
package com.jalvivio.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class NestedLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch array shared by every measureScrapChild call: index 0 is width and index 1 is
     * height, both including margins.
     */
    private int[] mMeasuredDimension = new int[2];

    public NestedLinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public NestedLinearLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public NestedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Measures all child items so the list takes the size of its content.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int height = 0;
        int width = 0;

        // With zero items the loop is skipped and the size is 0x0 unless a spec is EXACTLY.
        for (int i = 0; i < getItemCount(); i++) {
            measureScrapChild(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);
            if (getOrientation() == HORIZONTAL) {
                width += mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                height += mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }
        // Each case falls through into empty cases, so only EXACTLY changes width; AT_MOST keeps
        // the content width even when it is larger than the limit.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {

        View view;
        try {
            // A position the recycler cannot supply leaves view null and a size of zero in the array.
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            view = null;
            measuredDimension[0] = 0;
            measuredDimension[1] = 0;
        }
        if (view != null) {
            // Margins come from RecyclerView.LayoutParams, so the item's layout params must be of
            // that type.
            final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            // The manager's padding is passed so the child spec leaves room for it, together with
            // the item's own width and height params.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);

            // Margins are added so the sums in onMeasure cover the full space each item takes.
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

            // Hands the view back to the recycler so the layout pass after measuring can reuse it.
            recycler.recycleView(view);
        }
    }
}
