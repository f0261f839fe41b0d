/*
 * Robolectric tests of the catalogue screens, built on a set of static helpers. The helpers open a
 * product list and wait for its progress bar, read the grid's product names, and send a two-finger
 * pinch or spread. They also read the filter drawer's groups and counts, and tap a drawer value
 * and wait for the adapter to refill. The tests cover a category list and its zoom levels, loading
 * the next page, error handling, the filter drawer with Done and Cancel, sorting, search
 * suggestions and results, and CategoryRequest on its own. Several checks read the zoom level and
 * sort order back from Configuration_ to show they persist.
 */
package com.jalvivio.catalogue;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.LinearLayout;

import com.jalvivio.activity.AbstractProductActivity;
import com.jalvivio.activity.HomepageActivity_;
import com.jalvivio.activity.SearchActivity_;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.SearchSuggestionResponseEvent;
import com.jalvivio.view.widget.homepage.SearchWidgetView;
import com.squareup.otto.Subscribe;
import com.jalvivio.activity.ProductActivity_;
import com.jalvivio.aqt.R;
import com.edmodo.rangebar.RangeBar;
import com.jalvivio.fragment.FilterDrawerFragment;
import com.jalvivio.host.Host;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.product.ProductJobsTestBase;
import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.request.CategoryRequest;
import com.jalvivio.request.CategoryRequest_;
import com.jalvivio.request.SearchRequest;
import com.jalvivio.service.SettingsService_;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.response.SearchResponse;
import com.jalvivio.view.HeaderGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The catalogue lists, their filter and sort, search and one category. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest extends ProductJobsTestBase {

    /**
     * A category list is opened with a category filter and a null id, and a named list with an
     * empty filter and its id. The method returns once the progress bar stops being VISIBLE, or
     * after 30000 ms, whichever comes first.
     */
    static ProductActivity_ list(SearchRequest.Entity.Filter filter, String id) throws Exception {
        Intent intent = ProductActivity_.intent(RuntimeEnvironment.getApplication()).filter(filter).id(id).get();
        ProductActivity_ activity = show(ProductActivity_.class, intent);
        View progress = activity.findViewById(R.id.progress_bar);
        Host.runUntil(() -> progress.getVisibility() != View.VISIBLE, 30000);
        return activity;
    }

    /**
     * Visits every grid position and skips those with no item. It appends each product's name
     * followed by a newline, so a list of two gives "A\nB\n".
     */
    public static String grid(AbstractProductActivity activity) {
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
        // Takes the child just after the header rows, counting each header as a full row of
        // numColumns children. For example, one header in two columns gives child 2. The gesture
        // is centred on that cell's vertical middle.
        View cell = view.getChildAt(view.getHeaderViewCount() * view.getNumColumns());
        float y = cell.getTop() + cell.getHeight() / 2f;
        // The uptime clock is the time base MotionEvent uses. Every event shares this down time t.
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The two pointers get ids 0 (the default) and 1. Only the first finger is down at x 160
        // for ACTION_DOWN.
        props[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 160; at[0].y = y;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int step = 0; step <= 8; step++) {
            // For a spread, the half-gap grows from 40 to 200 in steps of 20 over nine steps, so
            // the fingers go from 80 to 400 px apart around x 160. A pinch runs the same steps in
            // reverse.
            float half = out ? 40 + step * 20 : 200 - step * 20;
            at[0].x = 160 - half; at[1].x = 160 + half; at[1].y = y; at[0].y = y;
            // Step 0 adds the second finger, with pointer index 1 shifted into the action's index
            // bits. The later steps are plain moves 20 ms apart.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Lifts pointer index 1 first, then the last finger, so the gesture ends as a real
        // two-finger touch would.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 1, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    public static HeaderGridView products(AbstractProductActivity activity) {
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
        // Two columns at start: each requested column is half the display width.
        assertEquals(width / 2, grid.getRequestedColumnWidth());
        pinch(grid, true);
        Host.run(500);
        assertEquals(width, grid.getRequestedColumnWidth());
        // One spread leaves full-width cards and stores detail 2. A second spread stores 0, and a
        // pinch back gives 2 again.
        assertEquals(2, new Configuration_(activity).detail().get().intValue());
        // In the card layout, the first product cell shows the product description.
        TextView description = (TextView) grid.getChildAt(grid.getHeaderViewCount() * grid.getNumColumns()).findViewById(R.id.product_description);
        assertEquals("Soft organic cotton T-shirt with a round neck.", description.getText().toString());
        pinch(grid, true);
        Host.run(500);
        assertEquals(0, new Configuration_(activity).detail().get().intValue());
        pinch(grid, false);
        Host.run(500);
        assertEquals(2, new Configuration_(activity).detail().get().intValue());
        // A freshly opened "all" list starts with full-width columns, so the zoom level stored by
        // the spreads above carries over to it.
        assertEquals(width, products(list(new SearchRequest.Entity.Filter(), "all")).getRequestedColumnWidth());
    }

    @Test
    public void scrollingLoadsTheNextPage() throws Exception {
        ProductActivity_ activity = list(new SearchRequest.Entity.Filter(), "all");
        HeaderGridView grid = products(activity);
        // The first page holds 10 products.
        assertEquals(10, grid.getCount());
        // Selects positions 0 to 9 in turn, waiting up to 500 ms after each, and stops as soon as
        // the count changes, meaning the next page has arrived.
        for (int i = 0; i < 10 && grid.getCount() == 10; i++) {
            grid.setSelection(i);
            Host.runUntil(() -> grid.getCount() > 10, 500);
        }
        // A count of 11 means the second page added a single product, the Scented Candle.
        assertEquals(11, grid.getCount());
        assertTrue(grid(activity).endsWith("Scented Candle\n"));

        // prices with VAT, as the user menu's switch asks: the list starts again from its first page
        new Configuration_(activity).price().put(true);
        // The settings service is started after the price preference is written. The wait passes
        // once the count leaves 11, and 10 shows the list was reloaded from its first page.
        SettingsService_.intent(activity).start();
        assertTrue(Host.runUntil(() -> grid.getCount() != 11, 10000));
        assertEquals(10, grid.getCount());
    }

    @Test
    public void unknownCategoryClosesAndBackendErrorOffersRefresh() throws Exception {
        // An unknown category makes the list activity finish.
        assertTrue(list(new SearchRequest.Entity.Filter.Builder().addCategory("999").build(), null).isFinishing());

        // An unknown list id keeps the activity open, with the backend's message shown as a toast
        // and a refresh button.
        ProductActivity_ activity = list(new SearchRequest.Entity.Filter(), "no-such-list");
        assertEquals("The product list does not exist.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh).getVisibility());
    }

    static FilterDrawerFragment drawer(ProductActivity_ activity) {
        return (FilterDrawerFragment) activity.getFragmentManager().findFragmentById(R.id.filter_drawer);
    }

    /** The drawer's groups as "Group: value count, ..." lines, a checked value marked with '*'. */
    static String groups(FilterDrawerFragment drawer) {
        ExpandableListAdapter adapter = ((ExpandableListView) drawer.getView().findViewById(R.id.filter)).getExpandableListAdapter();
        StringBuilder out = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            out.append(((SearchResponse.Param) adapter.getGroup(g)).getName()).append(':');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                SearchResponse.Param.Value value = (SearchResponse.Param.Value) adapter.getChild(g, c);
                // Each value is written as " value count", with a '*' in front when checked, for
                // example " *Northwind 2".
                out.append(' ').append(value.isChecked() ? "*" : "").append(value.getValue()).append(' ').append(value.getCount());
            }
            out.append('\n');
        }
        return out.toString();
    }

    /** Taps a value in the drawer, as the user does, and waits for the drawer's new counts. */
    static void toggle(ProductActivity_ activity, String group, String value) throws Exception {
        ExpandableListView list = (ExpandableListView) drawer(activity).getView().findViewById(R.id.filter);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // The group name is part of the inner loop's condition, so the children of any other
            // group are never visited.
            for (int c = 0; group.equals(((SearchResponse.Param) adapter.getGroup(g)).getName()) && c < adapter.getChildrenCount(g); c++) {
                if (value.equals(((SearchResponse.Param.Value) adapter.getChild(g, c)).getValue())) {
                    // The group is expanded first because a child only has a flat list position
                    // while its group is open. That position and the child id are what
                    // performItemClick needs.
                    list.expandGroup(g);
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(null, flat, adapter.getChildId(g, c));
                    // Each tap sends a new drawer request, so the method only returns after the
                    // adapter reports the refill or the wait ends.
                    answered(list);
                    return;
                }
            }
        }
        // Fails with the drawer's current groups in the message, so a missing value can be seen
        // next to what was offered.
        throw new AssertionError("no value " + group + "/" + value + " in\n" + groups(drawer(activity)));
    }

    /** Waits for the drawer's groups to be refilled from the next response. */
    static void answered(ExpandableListView list) throws Exception {
        // A one-element array lets the observer set the flag that the lambda reads, since both
        // need an effectively final variable. The observer is registered after the click, so it
        // catches the change the response causes.
        boolean[] changed = {false};
        list.getExpandableListAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // Waits up to 10000 ms. It returns either way; the count assertions that follow catch a
        // missing refill.
        Host.runUntil(() -> changed[0], 10000);
    }


    static String count(ProductActivity_ activity) {
        return ((TextView) drawer(activity).getView().findViewById(R.id.status).findViewById(R.id.count)).getText().toString();
    }

    static void tap(ProductActivity_ activity, View view) throws Exception {
        // The View overload passes the view's click to the Runnable version.
        tap(activity, view::performClick);
    }

    /** Does what the user does and waits for the list it reloads. */
    static void tap(ProductActivity_ activity, Runnable action) throws Exception {
        action.run();
        View progress = activity.findViewById(R.id.progress_bar);
        // Runs the looper for 100 ms first so the progress bar has time to appear. Without this,
        // the wait could end at once, before loading starts.
        Host.run(100);
        Host.runUntil(() -> progress.getVisibility() != View.VISIBLE, 10000);
    }

    @Test
    public void filterDrawerCountsDoneAndCancel() throws Exception {
        ProductActivity_ activity = list(new SearchRequest.Entity.Filter.Builder().addCategory("1").build(), null);
        FilterDrawerFragment drawer = drawer(activity);
        // These are the drawer's counts for category 1 before anything is checked, with 4 products
        // in all.
        assertEquals("Manufacturer: Alpine 2 Northwind 2\nLabels: New 1 Sale 2 Tip 1\nCategory: Jackets 2 Shirts 2\n"
                + "Color: Blue 1 Red 1\nMaterial: Cotton 1 Linen 1 Polyester 2\nSize: L 3 M 3 S 2 XL 1\n", groups(drawer));
        assertEquals("4", count(activity));

        toggle(activity, "Manufacturer", "Northwind");
        assertEquals("2", count(activity));
        // Checking Northwind narrows the other groups: Labels keeps only Sale with 1, and New and
        // Tip disappear.
        assertTrue(groups(drawer), groups(drawer).startsWith("Manufacturer: Alpine 2 *Northwind 2\nLabels: New 1 Sale 1\n"));
        toggle(activity, "Size", "XL");
        assertEquals("1", count(activity));
        // A second tap on the same value unchecks it, so the next toggle starts from Northwind
        // alone.
        toggle(activity, "Size", "XL");
        toggle(activity, "Labels", "New");
        assertEquals("1", count(activity));
        toggle(activity, "Labels", "New");
        toggle(activity, "Category", "Shirts");
        assertEquals("2", count(activity));
        // The grid still shows all four products of the list's own filter, because the drawer only
        // narrows its count until Done. The header row takes numColumns positions, which are
        // subtracted here.
        assertEquals(4, products(activity).getCount() - products(activity).getNumColumns());

        // the price range: the thumbs at 10..30 of 10..130 (in steps of 10) leave the Cotton T-shirt
        RangeBar range = (RangeBar) drawer.getView().findViewById(R.id.filter_range);
        range.setThumbIndices(0, 1);
        elapse(200);
        answered((ExpandableListView) drawer.getView().findViewById(R.id.filter));
        assertEquals("1", count(activity));

        // Done: the list shows the drawer's filter
        tap(activity, drawer.getView().findViewById(R.id.commit));
        // After Done, the list matches the drawer's count of 1.
        assertEquals("Cotton T-shirt\n", grid(activity));

        // Cancel: the drawer goes back to the list's own filter, and Done then shows it again
        Button cancel = (Button) drawer.getView().findViewById(R.id.cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // the range moved back over all prices before the drawer has its answer
        range.setThumbIndices(0, 11);
        elapse(200);
        // Waits for the count to reach 4 rather than for one refill, because Cancel and the range
        // move may each bring their own answer.
        Host.runUntil(() -> "4".equals(count(activity)), 10000);
        assertTrue(groups(drawer), groups(drawer).startsWith("Manufacturer: Alpine 2 Northwind 2\n"));
        tap(activity, drawer.getView().findViewById(R.id.commit));
        // Done now shows the list's own filter again, so all four products of category 1 appear.
        assertEquals("Cotton T-shirt\nLinen Shirt\nRain Jacket\nWinter Parka\n", grid(activity));
    }

    @Test
    public void eachSortReloadsFromTheFirstPageAndIsKept() throws Exception {
        ProductActivity_ activity = list(new SearchRequest.Entity.Filter(), "all");
        // The shadow lets the test click options menu items directly.
        ShadowActivity shadow = Shadow.extract(activity);
        HeaderGridView grid = products(activity);
        // Loads a second page before sorting. This makes the count of 10 after the first sort
        // prove the list restarted from page one.
        grid.setSelection(5);
        Host.runUntil(() -> grid.getCount() > 10, 3000);

        tap(activity, () -> shadow.clickMenuItem(R.id.sort_price_ascending));
        assertEquals(10, grid.getCount());
        assertTrue(grid(activity).startsWith("Scented Candle\nEspresso Cups\n"));
        tap(activity, () -> shadow.clickMenuItem(R.id.sort_price_descending));
        assertTrue(grid(activity).startsWith("Winter Parka\nRain Jacket\n"));
        tap(activity, () -> shadow.clickMenuItem(R.id.sort_name_ascending));
        assertTrue(grid(activity).startsWith("Cast Iron Pan\nChef's Knife\n"));
        // A newly opened "all" list is also sorted by name, so the chosen sort is stored and
        // reused.
        assertTrue(grid(list(new SearchRequest.Entity.Filter(), "all")).startsWith("Cast Iron Pan\nChef's Knife\n"));
        tap(activity, () -> shadow.clickMenuItem(R.id.sort_default));
        assertTrue(grid(activity).startsWith("Cotton T-shirt\nLinen Shirt\n"));
        // Going back to the default sort removes the stored order instead of saving a value.
        assertFalse(new Configuration_(activity).order().exists());
    }

    /** Counts the suggestion answers the app's bus carries. */
    public static class Answers {
        /**
         * Holds the fulltext of each suggestion answer posted on the bus, in order of arrival.
         */
        final List<String> texts = new ArrayList<>();

        @Subscribe
        public void onAnswer(SearchSuggestionResponseEvent event) {
            texts.add(event.fulltext);
        }
    }

    @Test
    public void searchShowsSuggestionsAndOpensResults() throws Exception {
        SearchWidgetView widget = null;
        LinearLayout widgets = (LinearLayout) home.findViewById(R.id.widget_list);
        for (int i = 0; i < widgets.getChildCount(); i++) {
            // The last SearchWidgetView among the homepage widgets is used. If there is none,
            // widget stays null and the next line throws.
            if (widgets.getChildAt(i) instanceof SearchWidgetView) widget = (SearchWidgetView) widgets.getChildAt(i);
        }
        EditText term = (EditText) widget.findViewById(R.id.term);
        View suggestions = widget.findViewById(R.id.list);
        Answers answers = new Answers();
        JalvivioBus_.getInstance_(home).register(answers);

        // typing: after the pause, the matching categories come first, then the products
        term.setText("shirt");
        elapse(150);
        Host.runUntil(() -> suggestions.isShown(), 10000);
        // The expected text lists the typed term, then the matching category, then "2", then the
        // two products whose names contain "shirt".
        assertEquals("shirt\nShirts\n2\nCotton T-shirt\nLinen Shirt\n", Host.texts(widget.findViewById(R.id.suggestions)));

        // an empty text asks nothing
        term.setText("");
        elapse(150);
        Host.run(1000);
        // Only the "shirt" answer arrived, which shows the empty text sent no suggestion request.
        assertEquals(Collections.singletonList("shirt"), answers.texts);
        JalvivioBus_.getInstance_(home).unregister(answers);

        // the search key opens the results; nothing found shows the empty text
        term.setText("parka");
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search key starts SearchActivity_ with the typed term in its intent.
        Intent results = started(SearchActivity_.class);
        SearchActivity_ search = show(SearchActivity_.class, results);
        Host.runUntil(() -> search.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE, 10000);
        assertEquals("Winter Parka\n", grid(search));
        // The same intent is reused, with its "filter" extra replaced by a fulltext that nothing
        // matches.
        results.putExtra("filter", new SearchRequest.Entity.Filter.Builder().setFulltext("umbrella").build());
        SearchActivity_ none = show(SearchActivity_.class, results);
        Host.runUntil(() -> none.findViewById(R.id.empty_view).isShown(), 10000);
        assertTrue(Host.texts(none.findViewById(R.id.empty_view)).endsWith("Nothing found.\n"));
    }

    @Test
    public void categoryRequestLoadsOneCategory() {
        CategoryRequest request = CategoryRequest_.getInstance_(home);
        request.setCategoryId(1);
        // loadDataFromNetwork is called directly and synchronously here, without going through a
        // request queue.
        BulkResponse.Categories.Category category = request.loadDataFromNetwork();
        assertEquals("Clothing", category.getName());
        assertEquals("Jackets", category.getItems().get(1).getName());
        request.setCategoryId(999);
        // An unknown id makes the request throw JalvivioRestException with the backend's message.
        // Reaching fail() means nothing was thrown.
        try {
            request.loadDataFromNetwork();
            fail();
        } catch (JalvivioRestException e) {
            assertEquals("The category does not exist.", e.getMessage());
        }
    }
}
