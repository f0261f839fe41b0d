/*
 * Records which page covers most of the screen as paging scrolls, and passes every touch through a
 * GestureDetector so that a confirmed single tap calls the listener with that page index.
 * Interception is turned off entirely while a fake drag is running.
 */
package com.jalvivio.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ViewPager that ignores IllegalArgumentException (pointerIndex out of range) thrown while
 * intercepting touch events, and reports single taps on the current page.
 **/
public class HackyViewPager extends ViewPager {

    private OnPageClickListener mOnPageClickListener;
    GestureDetector tapGestureDetector;

    /**
     * Starts at 0 and changes only in onPageScrolled.
     */
    int selectedPos = 0;
    
    public HackyViewPager(Context context) {
        super(context);
        setup();
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        tapGestureDetector = new GestureDetector(getContext(), new TapGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Never intercepts during a fake drag, so children keep receiving touches.
            return !isFakeDragging() && super.onInterceptTouchEvent(ev);
        } catch (final IllegalArgumentException e) {
            // Treated as not intercepted, leaving the event with the child.
            return false;
        }
    }

    public void setOnViewPagerClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector sees each event first; when it reports the event handled, paging skips that
        // event.
        return tapGestureDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mOnPageClickListener != null) {
                mOnPageClickListener.onViewPagerPageClick(HackyViewPager.this, selectedPos);
            }
            // No listener set still counts the tap as handled.
            return true;
        }
    }
    
    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // position is the page on the left, so an offset of 0.5 or more means the next page fills
        // most of the screen, e.g. position 2 at offset 0.7 selects 3.
        if (positionOffset < 0.5f) selectedPos = position;
        else selectedPos = (position + 1);
    }

    public interface OnPageClickListener {
        public void onViewPagerPageClick(ViewPager pager, int position);
    }

}
