/*
 * Shows a price range slider for a search response's price bounds, with the chosen bounds printed
 * beside it. bind works out the step and tick count from the model's min and max, shows the view
 * only when a price exists and min differs from max, and maps each thumb index back to a price.
 * Every thumb change updates the labels at once but posts a FilterPriceUpdateEvent on the bus only
 * after 200 ms with no further change. Lifting or cancelling a touch on the bar sends both bounds
 * to trackers. The static handler and runnable reach only the most recently constructed instance,
 * through a weak reference.
 */
package com.jalvivio.view;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.FilterPriceUpdateEvent;
import com.jalvivio.response.SearchResponse;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;
import com.edmodo.rangebar.RangeBar;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Locale;

public class FilterPriceView extends LinearLayout {

    //--------------------------------------------------------------------------------------------
    //   Attributes
    //--------------------------------------------------------------------------------------------

    @Translate(R.string.filter_group_price)
    TextView priceLabel;
    /**
     * Assigned by FilterPriceView_.onViewChanged after inflation, so they are null until the
     * layout is inflated.
     */
    TextView rangeMin;
    TextView rangeMax;
    RangeBar rangeBar;

    /**
     * Injected in FilterPriceView_.init_ during construction.
     */
    JalvivioBus jalvivioBus;
    Trackers trackers;

    private NumberFormat mNumberFormat;

    /**
     * Set by bind: ticks span mMin..mMax in steps of mStep price units.
     */
    private int mTickCount;
    private float mMax;
    private float mMin;
    private int mStep;

    /**
     * Last bounds chosen on the bar, read by the delayed callback and by trackChange; both stay 0
     * until the first index change.
     */
    private float mCurrentMin;
    private float mCurrentMax;

    /**
     * Static, so every instance shares one handler, and each init replaces it with one bound to
     * the newest view.
     */
    private static FilterHandler mHandler;
    /**
     * Looks the view up when it runs rather than capturing it, and does nothing once the view has
     * been collected.
     */
    private static Runnable mCallback = new Runnable() {
        @Override
        public void run() {
            FilterPriceView view = mHandler.mContext.get();
            if (view != null) {
                view.jalvivioBus.post(new FilterPriceUpdateEvent(view.mCurrentMin, view.mCurrentMax));
            }
        }
    };

    /**
     * Holds the view weakly so a pending delayed post does not keep a detached view in memory.
     */
    private static class FilterHandler extends Handler {

        private WeakReference<FilterPriceView> mContext;

        public FilterHandler(FilterPriceView context) {
            mContext = new WeakReference<FilterPriceView>(context);
        }

    }

    //--------------------------------------------------------------------------------------------
    //   Views presenter
    //--------------------------------------------------------------------------------------------

    public FilterPriceView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Czech grouping with no fraction digits, so a price is shown as a grouped whole number.
        mNumberFormat = NumberFormat.getNumberInstance(new Locale("cs", "CZ"));
        mNumberFormat.setMaximumFractionDigits(0);

        mHandler = new FilterHandler(this);
    }

    public void prepareView() {
        Translations.translateAnnotations(getContext(), this);
        setVisibility(View.GONE);
    }

    public void bind(SearchResponse.Filter model) {
        // A missing price or a zero-width range (where log10 of 0 would give no usable step) hides
        // the view instead.
        if (model.getPrice() != null && !model.getPrice().getMin().equals(model.getPrice().getMax())) {
            mMin = model.getPrice().getMin();
            mMax = model.getPrice().getMax();
            // Step is one power of ten below the range's magnitude, and at least 1. For example, min 100 and max
            // 5100 give a range of 5000, log10 3.69 truncated to 3, so step 10^2 = 100 and 50
            // ticks.
            mStep = Math.max(1, (int) Math.pow(10, (int) Math.log10(mMax - mMin) - 1));
            // Rounded, so a range that is not a multiple of the step still gets a tick: min 0 and
            // max 1250 give step 100 and 12.5 rounded to 13 ticks.
            mTickCount = Math.round((mMax - mMin) / mStep);

            // The listener is removed while the bar is reset, so any notification the reset calls
            // raise cannot reach a listener set up for an earlier range.
            rangeBar.setOnRangeBarChangeListener(null);
            rangeBar.setTickCount(mTickCount);
            rangeMin.setText(mNumberFormat.format(mMin));
            rangeMax.setText(mNumberFormat.format(mMax));

            // Valid indices run from 0 to mTickCount - 1; this selects the whole range.
            rangeBar.setThumbIndices(0, mTickCount - 1);
            rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

                @Override
                public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
                    // Clamps both indices into 0..mTickCount - 1 before they are turned into
                    // prices.
                    leftThumbIndex = leftThumbIndex <= 0 ? 0 : leftThumbIndex;
                    rightThumbIndex = (mTickCount - 1) <= rightThumbIndex ? mTickCount - 1 : rightThumbIndex;

                    // Index i maps to mMin + i * mStep, e.g. min 100, step 100, index 3 gives 400.
                    mCurrentMin = mMin + (mStep * leftThumbIndex);
                    mCurrentMax = mMin + (mStep * rightThumbIndex);

                    if (leftThumbIndex == 0 && mCurrentMin > mMin) {
                        mCurrentMin = mMin;
                    }

                    // The last index lands below the true maximum (100..5100 with 50 ticks: index
                    // 49 gives 5000), so it snaps to mMax. Equal indices select a single price,
                    // and any other right index covers its whole step, e.g. index 10 gives 1100 +
                    // 100 = 1200.
                    if (rightThumbIndex == mTickCount - 1 && mCurrentMax < mMax) {
                        mCurrentMax = mMax;
                    } else if (leftThumbIndex == rightThumbIndex) {
                        mCurrentMax = mCurrentMin;
                    } else {
                        mCurrentMax += mStep;
                    }

                    // Labels follow the thumbs immediately; only the bus event waits.
                    rangeMin.setText(mNumberFormat.format(mCurrentMin));
                    rangeMax.setText(mNumberFormat.format(mCurrentMax));

                    // Dropping the pending post before reposting means a continuous drag yields
                    // one event, sent 200 ms after the last change.
                    mHandler.removeCallbacks(mCallback);
                    mHandler.postDelayed(mCallback, 200);
                }

            });

            // Returns false so the RangeBar still receives every touch; tracking happens only when
            // the gesture ends.
            rangeBar.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        trackChange();
                    }
                    return false;
                }
            });

            setVisibility(View.VISIBLE);
        } else {
            // Detached so a bar left from an earlier bind stops updating the shared bounds while
            // hidden.
            rangeBar.setOnRangeBarChangeListener(null);
            setVisibility(View.GONE);
        }
    }

    /**
     * Sends two events, min then max, each rounded to a whole number, using the bounds from the
     * last index change.
     */
    private void trackChange() {
        trackers.event(Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.FILTER_MENU).addParams(new TrackParams.Value(Math.round(mCurrentMin))), Trackers.Category.FILTER_PRICE, Trackers.Action.SET, "min");
        trackers.event(Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.FILTER_MENU).addParams(new TrackParams.Value(Math.round(mCurrentMax))), Trackers.Category.FILTER_PRICE, Trackers.Action.SET, "max");
    }


}
