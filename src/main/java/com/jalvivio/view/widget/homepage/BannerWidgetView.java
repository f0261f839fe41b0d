/*
 * Shows a swipeable, auto-advancing row of banner images in a 16:9 box, with a page indicator,
 * parallax transitions and analytics for views and clicks. prepareView wires the pager once its
 * child views exist. bind then hands the banners to the adapter and to the two lists that the
 * click and page-select handlers read. A handler posts a 4000 ms callback that moves to the next
 * page and reposts itself; bind, attaching to a window and each user drag restart that timer,
 * while an empty bind or detaching cancels it. A page's view event is reported once per distinct
 * banner, as the set's equality decides.
 */
package com.jalvivio.view.widget.homepage;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.jalvivio.activity.JalvivioActivity;
import com.jalvivio.adapter.BannerImageAdapter;
import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.BannerSelectEvent;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.view.HackyViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BannerWidgetView extends FrameLayout implements IWidgetView<BulkResponse.BannerWidget> {

    /**
     * Assigned by the subclass's init_ before any view is wired; receives a BannerSelectEvent for
     * each tapped banner.
     */
    JalvivioBus jalvivioBus;

    /**
     * Analytics sink for banner click and view events.
     */
    Trackers trackers;

    /**
     * Null until the subclass finds it in onViewChanged, so prepareView and every callback that
     * touches it must run after that lookup.
     */
    HackyViewPager imagesView;

    CirclePageIndicator pageIndicator;

    /**
     * Its getCount drives both the slideshow's wraparound and the last-page check in
     * CircularViewPagerHandler.
     */
    BannerImageAdapter imageAdapter;

    /**
     * Indexed by pager position in the click handler; null before the first bind, which
     * onAttachedToWindow checks for.
     */
    List<BulkResponse.BannerWidget.Banner> banners;


    // Forces a fixed duration for every page scroll.
    private static class BannerScroller extends Scroller {
        public BannerScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is discarded, so every scroll takes 1000 ms, whether it
            // settles a swipe or comes from setCurrentItem(..., true) in the slideshow.
            super.startScroll(startX, startY, dx, dy, 1000);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The four-argument form would otherwise use Scroller's default duration; it is pinned
            // to the same 1000 ms.
            super.startScroll(startX, startY, dx, dy, 1000);
        }
    }

    // Replaces the ViewPager's private scroller via reflection.
    private void setScroller(Scroller s) {
        try {
            Class<?> viewpager = ViewPager.class;
            // Reflection is used because ViewPager has no public scroller setter. If any of the
            // three exceptions is thrown, the pager keeps its default scroller and only the fixed
            // timing is lost.
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(imagesView, s);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Created in init from the constructor, so it exists before bind or any lifecycle callback
     * posts to it.
     */
    private SlideshowHandler mSlideshowHandler;

    /**
     * Static, holding the view only weakly, so queued callbacks do not keep the view alive; the
     * callback reads the view back through mContext.
     */
    private static class SlideshowHandler extends Handler {
        private WeakReference<BannerWidgetView> mContext = null;

        public SlideshowHandler(BannerWidgetView context) {
            mContext = new WeakReference<BannerWidgetView>(context);
        }

    }

    private Runnable mSlideshowCallback = new Runnable() {

        @Override
        public void run() {
            // Once the view has been collected, get returns null and the callback ends without
            // reposting, which stops the loop.
            BannerWidgetView autoScrollViewPager = mSlideshowHandler.mContext.get();
            if (autoScrollViewPager != null) {
                int itemCount = autoScrollViewPager.imageAdapter.getCount();
                int currentItem = autoScrollViewPager.imagesView.getCurrentItem();
                // Wraps to the first page after the last: with 3 banners and current item 2, (2 +
                // 1) % 3 = 0.
                int nextItem = (currentItem + 1) % itemCount;

                autoScrollViewPager.imagesView.setCurrentItem(nextItem, true);

                // Removing before posting leaves exactly one pending callback on this handler, so
                // the loop never doubles up.
                mSlideshowHandler.removeCallbacks(mSlideshowCallback);
                mSlideshowHandler.postDelayed(mSlideshowCallback, 4000);
            }
        }
    };

    /**
     * Separate copy of the bound banners, read by onPageSelected's bounds-checked lookup; cleared
     * and refilled on every bind.
     */
    ArrayList<BulkResponse.BannerWidget.Banner> bannerItems = new ArrayList<>();
    /**
     * Banners already reported as viewed; it is never cleared, so rebinding the same banners does
     * not report them again from this view.
     */
    HashSet<BulkResponse.BannerWidget.Banner> reportedBanners = new HashSet<>();

    public BannerWidgetView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mSlideshowHandler = new SlideshowHandler(this);
    }

    /**
     * Must run after imagesView and pageIndicator are assigned, which is why onViewChanged calls
     * it. The adapter and scroller are in place before the indicator is pointed at the pager.
     */
    public void prepareView() {
        imagesView.setAdapter(imageAdapter);

        // true reverses the drawing order, so pages are drawn from last to first while the
        // transformer moves them.
        imagesView.setPageTransformer(true, new ParallaxPageTransformer());

        // The same handler reports page views, restarts the timer on drags and wraps from the last
        // page.
        imagesView.addOnPageChangeListener(new CircularViewPagerHandler(imagesView));

        imagesView.setOnViewPagerClickListener(new HackyViewPager.OnPageClickListener() {
            @Override
            public void onViewPagerPageClick(ViewPager viewPager, int position) {
                // position indexes banners directly, so the adapter must show the banners in the
                // same order and count.
                final BulkResponse.BannerWidget.Banner banner = banners.get(position);
                TrackParams.Promotion params = new TrackParams.Promotion(banner.getTrackerInfos());
                // Click events are filed under the HOME screen type, whereas page-view events in
                // onPageSelected use the hosting activity's current screen.
                Trackers.Screen screen = Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.HOME).addParams(params);
                trackers.event(screen,  Trackers.Category.BANNER, Trackers.Action.CLICK, banner.getName());

                jalvivioBus.post(new BannerSelectEvent(banner));
            }
        });

        setScroller(new BannerScroller(imagesView.getContext()));

        pageIndicator.setViewPager(imagesView);

        // The size is set through a posted runnable because the width is only known after
        // measurement.
        setSize();
    }

    @Override
    public void bind(final BulkResponse.BannerWidget widget) {
        // An empty list clears banners and the adapter, and stops any pending slideshow
        // callback.
        if (!widget.getBanners().isEmpty()) {
            // The widget's list object is kept for click lookups, while bannerItems gets its own
            // copy.
            banners = widget.getBanners();
            bannerItems.clear();
            bannerItems.addAll(widget.getBanners());

            imageAdapter.bind(widget.getBanners());
            mSlideshowHandler.removeCallbacks(mSlideshowCallback);
            // Restarts the countdown so the first automatic advance comes a full 4000 ms after the
            // new content appears.
            mSlideshowHandler.postDelayed(mSlideshowCallback, 4000);
        } else {
            // Keeps banners non-null for the click handler; onAttachedToWindow still sees it empty
            // and does not restart the timer.
            banners = new ArrayList<>();
            bannerItems.clear();
            imageAdapter.bind(banners);
            mSlideshowHandler.removeCallbacks(mSlideshowCallback);
        }
    }

    private void setSize() {
        this.post(new Runnable() {
            @Override
            public void run() {
                int width = getMeasuredWidth();
                // Fixed 16:9 box: a 1080 px wide view gets round(1080 × 0.5625) = round(607.5) =
                // 608 px of height.
                int height = Math.round(width * (9.0f / 16.0f));
                imagesView.setLayoutParams(new LayoutParams(width, height));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the slideshow only when there are banners, so a view reattached after an empty
        // bind stays idle.
        if (banners != null && !banners.isEmpty()) {
            mSlideshowHandler.removeCallbacks(mSlideshowCallback);
            mSlideshowHandler.postDelayed(mSlideshowCallback, 4000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending advance while the view is off screen; onAttachedToWindow posts it
        // again.
        mSlideshowHandler.removeCallbacks(mSlideshowCallback);
        imagesView.clearOnPageChangeListeners();
    }

    /**
     * Non-static because it reads bannerItems, reportedBanners, trackers and the slideshow handler
     * of the enclosing view.
     */
    public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {
        private ViewPager mViewPager;
        /**
         * Last selected page, compared with the adapter's last index to decide whether to wrap to
         * page 0.
         */
        private int mCurrentPosition;
        /**
         * State before the current change, so an IDLE event can tell whether it followed a settle
         * animation.
         */
        private int mScrollState;

        public CircularViewPagerHandler(ViewPager viewpager) {
            this.mViewPager = viewpager;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Ignores positions past the bound list, such as a selection that arrives after a
            // rebind with fewer banners.
            if (bannerItems.size() > position) {
                BulkResponse.BannerWidget.Banner banner = bannerItems.get(position);
                if (!reportedBanners.contains(banner)) {
                    reportedBanners.add(banner);
                    TrackParams.Promotion params = new TrackParams.Promotion(banner.getTrackerInfos());
                    // The cast requires the hosting context to be the app's own activity subclass;
                    // any other context throws ClassCastException on the first banner not yet
                    // reported.
                    final JalvivioActivity context = (JalvivioActivity) getContext();
                    Trackers.Screen screen = context.getScreen().addParams(params);
                    trackers.event(screen, Trackers.Category.BANNER, Trackers.Action.VIEW, banner.getName());
                }
            }

            this.mCurrentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The new state is handled before it is stored, so handleScrollState still sees the
            // previous state in mScrollState.
            handleScrollState(state);
            this.mScrollState = state;
        }

        private void handleScrollState(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                setNextItemIfNeeded();
            }

            // A user drag pushes the next automatic advance to 4000 ms later, so the slideshow
            // does not jump right after a manual swipe.
            if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                mSlideshowHandler.removeCallbacks(mSlideshowCallback);
                mSlideshowHandler.postDelayed(mSlideshowCallback, 4000);
            }
        }

        private void setNextItemIfNeeded() {
            // An IDLE that follows SETTLING ends an animated move and is skipped; only an IDLE
            // reached straight from another state, such as DRAGGING, runs the wrap check.
            if (!isScrollStateSettling()) {
                handleSetNextItem();
            }
        }

        private boolean isScrollStateSettling() {
            return mScrollState == ViewPager.SCROLL_STATE_SETTLING;
        }

        // Wraps around to the first page once the last one is reached.
        private void handleSetNextItem() {
            final int lastPosition = mViewPager.getAdapter().getCount() - 1;
            // With 4 pages lastPosition is 3; if page 3 is current when the check runs, the pager
            // animates back to 0.
            if (lastPosition == mCurrentPosition) {
                mViewPager.setCurrentItem(0, true);
            }
        }
    }

    /**
     * Each page is first shifted back by its own scroll offset so it holds still, then its image
     * and parallax children are moved at their own speeds.
     */
    private static class ParallaxPageTransformer implements ViewPager.PageTransformer {

        public ParallaxPageTransformer() {
        }

        @Override
        public void transformPage(View view, float position) {
            View imagePartView = view.findViewById(R.id.image);
            View parallaxPartView = view.findViewById(R.id.parallax);

            int viewWidth = view.getWidth();

            if (position <= 1) {
                // For position ≤ 1 the page is pulled back by its offset: a 1000 px page at
                // position 0.5 gets -500, so it stays in place and the children do the moving.
                float translationX = viewWidth * -position;
                view.setTranslationX(translationX);
            }

            if (!((position >= -1) || (position <= 1))) {
                return;
            }

            if (imagePartView != null) {
                // Undoes that pull-back for the image, so the image slides at normal speed: at
                // position 0.5 it gets +500 and its net shift is the usual page offset.
                float translationX = viewWidth * position;
                imagePartView.setTranslationX(translationX);
            }

            if (parallaxPartView != null) {
                // Moves 1.5 times as fast and is centred when wider than the page; the subtraction
                // uses integer division. Page 1000, parallax 1200, position 0.5: 1000 × 1.5 × 0.5
                // − (200 / 2) = 750 − 100 = 650.
                float translationX = (viewWidth * 1.5f * position) - ((parallaxPartView.getWidth() - viewWidth) / 2);
                parallaxPartView.setTranslationX(translationX);
            }
        }
    }
}
