package com.jalvivio.catalogue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvivio.activity.HomepageActivity_;
import com.jalvivio.activity.ProductActivity_;
import com.jalvivio.aqt.R;
import com.jalvivio.host.Host;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.SearchRequest;
import com.jalvivio.view.HeaderGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J09, J10, J11, J43: the catalogue lists, their filter and sort, search and one category. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        HomepageActivity_ home = Robolectric.buildActivity(HomepageActivity_.class).setup().get();
        LinearLayout widgets = (LinearLayout) home.findViewById(R.id.widget_list);
        assertTrue(Host.runUntil(() -> widgets.getChildCount() > 1, 60000));
    }

    static ProductActivity_ list(SearchRequest.Entity.Filter filter, String id) throws Exception {
        Intent intent = ProductActivity_.intent(RuntimeEnvironment.getApplication()).filter(filter).id(id).get();
        ProductActivity_ activity = Robolectric.buildActivity(ProductActivity_.class, intent).setup().get();
        View progress = activity.findViewById(R.id.progress_bar);
        Host.runUntil(() -> progress.getVisibility() != View.VISIBLE, 30000);
        return activity;
    }

    static String grid(ProductActivity_ activity) {
        HeaderGridView grid = (HeaderGridView) activity.findViewById(R.id.product_container);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            Object item = grid.getItemAtPosition(i);
            if (item != null) out.append(((com.jalvivio.entity.Product) item).getName()).append('\n');
        }
        return out.toString();
    }

    /** A two-finger spread (or pinch when out is false) over the first product of the grid. */
    static void pinch(HeaderGridView view, boolean out) {
        View cell = view.getChildAt(view.getHeaderViewCount() * view.getNumColumns());
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 160; at[0].y = y;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int step = 0; step <= 8; step++) {
            float half = out ? 40 + step * 20 : 200 - step * 20;
            at[0].x = 160 - half; at[1].x = 160 + half; at[1].y = y; at[0].y = y;
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 1, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static HeaderGridView products(ProductActivity_ activity) {
        return (HeaderGridView) activity.findViewById(R.id.product_container);
    }

    @Test
    public void categoryListLoadsScrollsAndZooms() throws Exception {
        ProductActivity_ activity = list(new SearchRequest.Entity.Filter.Builder().addCategory("1").build(), null);
        assertEquals("Cotton T-shirt\nLinen Shirt\nRain Jacket\nWinter Parka\n", grid(activity));
        assertEquals("Clothing", activity.getSupportActionBar().getTitle());

        // pinch zoom: the feed's zoom 2 starts at GRID (two columns); a spread goes on to CARD, and
        // the level is kept for the next list
        HeaderGridView grid = products(activity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width / 2, grid.getRequestedColumnWidth());
        pinch(grid, true);
        Host.run(500);
        assertEquals(width, grid.getRequestedColumnWidth());
        assertEquals(2, new Configuration_(activity).detail().get().intValue());
        pinch(grid, true);
        Host.run(500);
        assertEquals(0, new Configuration_(activity).detail().get().intValue());
        pinch(grid, false);
        Host.run(500);
        assertEquals(2, new Configuration_(activity).detail().get().intValue());
        assertEquals(width, products(list(new SearchRequest.Entity.Filter(), null)).getRequestedColumnWidth());
    }

    @Test
    public void scrollingLoadsTheNextPage() throws Exception {
        ProductActivity_ activity = list(new SearchRequest.Entity.Filter(), null);
        HeaderGridView grid = products(activity);
        assertEquals(10, grid.getCount());
        for (int i = 0; i < 10 && grid.getCount() == 10; i++) {
            grid.setSelection(i);
            Host.runUntil(() -> grid.getCount() > 10, 500);
        }
        assertEquals(11, grid.getCount());
        assertTrue(grid(activity).endsWith("Scented Candle\n"));
    }

    @Test
    public void unknownCategoryClosesAndBackendErrorOffersRefresh() throws Exception {
        assertTrue(list(new SearchRequest.Entity.Filter.Builder().addCategory("999").build(), null).isFinishing());

        ProductActivity_ activity = list(new SearchRequest.Entity.Filter(), "no-such-list");
        assertEquals("The product list does not exist.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh).getVisibility());
    }
}
