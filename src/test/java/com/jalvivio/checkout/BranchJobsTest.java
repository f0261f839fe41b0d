/*
 * Tests of choosing a branch for a pick-up delivery, driven from a cart through the statically
 * imported Shopper helpers. branchList chooses the pick-up method and opens the BranchActivity_ it
 * starts. That activity has three tabs: branches by name (0), by distance (1) and a map (2).
 * listed reads the names on the current tab, and pick opens the first branch's detail. One test
 * runs without a location and checks that choosing a branch while the backend is stopped leaves
 * the order's branch alone. The other grants location, checks distance order and map markers, and
 * checks that choosing a branch returns to the same cart instance and lets the checkout move past
 * the delivery step.
 */
package com.jalvivio.checkout;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.jalvivio.activity.BranchActivity_;
import com.jalvivio.activity.BranchDetailActivity_;
import com.jalvivio.activity.CartActivity_;
import com.jalvivio.aqt.R;
import com.jalvivio.host.Host;
import com.jalvivio.storage.OrderInfo_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import static com.jalvivio.checkout.Shopper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The branches of a pick-up delivery, by name, by distance, on the map, in detail, chosen. */
@RunWith(RobolectricTestRunner.class)
public class BranchJobsTest {

    /** The checkout on its delivery step, a branch pick-up chosen: returns the branch list it opens. */
    private static BranchActivity_ branchList(CartActivity_ cart) throws Exception {
        next(cart);
        // Choosing this method row must start the branch list. The started intent is checked by
        // class name before the activity is opened from it.
        tapRow((ListView) view(cart, R.id.method_list), "Pick up at a branch");
        Intent started = Host.nextStartedActivity();
        assertEquals(BranchActivity_.class.getName(), started.getComponent().getClassName());
        BranchActivity_ branches = open(BranchActivity_.class, started);
        View progress = branches.findViewById(R.id.progress_bar);
        // The wait requires GONE, not just any state other than visible. The extra 100 ms lets the
        // list bind its rows.
        assertTrue("the branches did not load", Host.runUntil(() -> progress.getVisibility() == View.GONE, WAIT));
        Host.run(100);
        return branches;
    }

    /** The branch names of the tab shown, in the order listed. */
    private static String listed(BranchActivity_ branches) {
        ViewPager pager = (ViewPager) branches.findViewById(R.id.viewpager);
        RecyclerView list = null;
        // The pager also keeps neighbouring pages as children. A RecyclerView counts only when its
        // child is the view of the fragment the adapter gives for the current item.
        for (int i = 0; i < pager.getChildCount() && list == null; i++) {
            RecyclerView found = find(pager.getChildAt(i), RecyclerView.class);
            if (found != null && ((android.app.Fragment) ((com.jalvivio.adapter.BranchPageAdapter) pager.getAdapter())
                    .instantiateItem(pager, pager.getCurrentItem())).getView() == pager.getChildAt(i)) {
                list = found;
            }
        }
        assertNotNull("no list on this tab", list);
        StringBuilder out = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each item is bound into a new holder instead of read from laid-out rows, so rows off
            // screen are listed too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.append(((android.widget.TextView) holder.itemView.findViewById(R.id.branch_name)).getText()).append('\n');
        }
        return out.toString();
    }

    private static void tab(BranchActivity_ branches, int position) throws Exception {
        ((TabLayout) branches.findViewById(R.id.tabs)).getTabAt(position).select();
        View progress = branches.findViewById(R.id.progress_bar);
        Host.runUntil(() -> progress.getVisibility() == View.GONE, WAIT);
        Host.run(100);
    }

    @Test
    public void branchesByNameAndWithoutALocation() throws Exception {
        BranchActivity_ branches = branchList(cartWith("201"));
        // The name tab lists the branches alphabetically.
        assertEquals("Central Branch\nNorth Branch\nRiverside Branch\n", listed(branches));
        tab(branches, 1);
        // With no location permission or known location, the distance tab shows the
        // location-not-found toast.
        assertEquals(text(R.string.general_error_location_not_found), toast());

        // choosing a branch while the shop can't be reached says so and keeps the order's branch
        tab(branches, 0);
        BranchDetailActivity_ detail = open(BranchDetailActivity_.class, pick(branches));
        String before = OrderInfo_.getInstance_(detail).getDeliveryBranchId();
        // The backend is stopped after the detail has loaded but before the branch is chosen. The
        // select request therefore fails, the activity stays open and the stored branch id is
        // unchanged.
        Host.stopBackend();
        detail.findViewById(R.id.select).performClick();
        assertTrue("no error shown", Host.runUntil(() -> text(R.string.general_error_api).equals(toast()), WAIT));
        assertTrue(!detail.isFinishing());
        assertEquals(before, OrderInfo_.getInstance_(detail).getDeliveryBranchId());
    }

    /** Taps the first branch of the first tab: returns the detail it starts. */
    private static Intent pick(BranchActivity_ branches) {
        ViewPager pager = (ViewPager) branches.findViewById(R.id.viewpager);
        RecyclerView list = find(((android.app.Fragment) ((com.jalvivio.adapter.BranchPageAdapter) pager.getAdapter())
                .instantiateItem(pager, 0)).getView(), RecyclerView.class);
        // The first row is bound with view type 0. Clicking it starts BranchDetailActivity_, whose
        // intent is returned for the caller to open.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent started = Host.nextStartedActivity();
        assertEquals(BranchDetailActivity_.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void branchesByDistanceOnTheMapAndChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((ShadowApplication) Shadow.extract(app)).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(49.5900);
        here.setLongitude(17.2500);
        here.setTime(System.currentTimeMillis());
        ((ShadowLocationManager) Shadow.extract(app.getSystemService(Context.LOCATION_SERVICE)))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        CartActivity_ cart = cartWith("201");
        BranchActivity_ branches = branchList(cart);
        tab(branches, 1);
        // Sorted by distance from the point set above, Riverside comes first and Central last.
        assertEquals("Riverside Branch\nNorth Branch\nCentral Branch\n", listed(branches));

        tab(branches, 2);
        SupportMapFragment map = (SupportMapFragment) ((FragmentActivity) branches).getSupportFragmentManager().findFragmentById(R.id.map);
        List<GoogleMap> ready = new ArrayList<>();
        // The callback adds the map once it is ready. The wait then continues until that map also
        // has markers.
        map.getMapAsync(ready::add);
        Host.runUntil(() -> !ready.isEmpty() && !ready.get(0).getMarkers().isEmpty(), WAIT);
        List<String> titles = new ArrayList<>();
        for (Marker marker : ready.get(0).getMarkers()) {
            titles.add(marker.getTitle());
        }
        // Only checks that a Riverside marker is among the titles, not the full set.
        assertTrue(titles.toString(), titles.contains("Riverside Branch"));

        tab(branches, 0);
        BranchDetailActivity_ detail = open(BranchDetailActivity_.class, pick(branches));
        Host.run(300);
        // Collects every text in the detail window, so each part can be found wherever the layout
        // puts it.
        String shown = Host.texts(detail.getWindow().getDecorView());
        for (String part : new String[]{"Central Branch", "Main Square 1", "+420 500 000 001", "central@shop.example",
                "Monday", "08:00", "Card payment", "Next to the town hall.", "Entrance from the courtyard."}) {
            assertTrue(part + " in\n" + shown, shown.contains(part));
        }

        detail.findViewById(R.id.select).performClick();
        assertTrue("choosing did not return to the checkout", Host.runUntil(detail::isFinishing, WAIT));
        Intent back = Host.nextStartedActivity();
        assertEquals(CartActivity_.class.getName(), back.getComponent().getClassName());
        // The checkout is restarted with FLAG_ACTIVITY_CLEAR_TOP. clearTop must give back the very
        // cart instance the test began with.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        CartActivity_ again = clearTop(back);
        assertTrue(again == cart);
        loaded(again);
        // The cart is back on step 1, the delivery step, where a payment row can be chosen.
        assertEquals(1, step(again));
        tapRow((ListView) view(again, R.id.method_list), "Cash at the branch");
        loaded(again);
        menu(again, R.id.action_next);
        loaded(again);
        // Reaching step 2 shows that the branch chosen in the detail was accepted for the pick-up.
        assertEquals("the chosen branch did not satisfy the pick-up", 2, step(again));
    }
}
