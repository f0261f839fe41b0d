/*
 * Runs the app against a backend built from the default shop data plus three shop trackers and
 * tracker entries on product 101, then checks each tracker type end to end. shopWithTrackers
 * writes the changed shop JSON to a file, and Host is pointed at that file before any activity is
 * built. The test waits for the homepage's bulk request and reads the stored trackers back from
 * Realm. It then clicks the cart widget and checks the Google Analytics event. Finally it opens
 * product 101 and checks that Firebase, Google Analytics and the Facebook logger each saw the
 * view, and that the screen holds the Branch indexing data.
 */
package com.jalvivio;

import android.os.Bundle;
import android.util.Pair;
import android.view.ViewGroup;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvivio.activity.DetailActivity_;
import com.jalvivio.activity.HomepageActivity_;
import com.jalvivio.analytics.TrackParams;
import com.jalvivio.aqt.R;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.host.Host;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.storage.TrackersStorage_;
import com.jalvivio.storage.model.Tracker;
import com.jalvivio.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Trackers: the bulk's trackers are stored and each type's wrapper gets views and events. */
@RunWith(RobolectricTestRunner.class)
public class TrackerJobsTest {

    @Test
    public void bulkTrackersAreStoredAndEachTypeReceivesViewsAndEvents() throws Exception {
        // The backend must serve the rewritten shop file before the homepage starts, so that the
        // bulk response it asks for already carries the three trackers.
        Host.backend(shopWithTrackers());
        Host.bindSpiceServices();
        Host.installed();
        // With debug on and APP_EVENTS logging, the Facebook SDK writes "Created app event" log
        // lines, which ShadowLog captures. The Facebook check at the end relies on those lines.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // The configured app id is used twice below: in the backend log key of the bulk request,
        // and as the client id expected on the Google Analytics hit.
        String appId = new Configuration_(RuntimeEnvironment.getApplication()).id().get();

        HomepageActivity_ home = Robolectric.buildActivity(HomepageActivity_.class).setup().get();
        ViewGroup widgets = (ViewGroup) home.findViewById(R.id.widget_list);
        // Waits up to 30000 ms for two things: the widgets must be laid out (more than one child),
        // and the backend must have logged the bulk request for this app. Trackers are stored from
        // the bulk answer, so reading storage before that point would find nothing.
        assertTrue(Host.runUntil(() -> widgets.getChildCount() > 1
                && !Host.backendLog("aqt/bulk [" + appId + "]").isEmpty(), 30000));
        TrackersStorage_ storage = TrackersStorage_.getInstance_(home);
        // The storage must be bound to a Realm before findAll and unbound afterwards. Each tracker
        // is turned into "type trackerAppId".
        storage.bind(Realm.getDefaultInstance());
        List<String> stored = new ArrayList<>();
        for (Tracker tracker : storage.findAll()) {
            stored.add(tracker.getType() + " " + tracker.getTrackerAppId());
        }
        storage.unbind();
        // The expected order and ids match the trackers array that shopWithTrackers builds: ga,
        // then fb, then firebase.
        assertEquals("[ga UA-00000000-1, fb 1234, firebase app]", stored.toString());

        // Counts the hits sent so far, so the hit at index hits is the one the click produces, not
        // an earlier screen view.
        int hits = GoogleAnalytics.getInstance(home).getSentHits().size();
        home.findViewById(R.id.cart_widget).performClick();
        Map<String, String> event = GoogleAnalytics.getInstance(home).getSentHits().get(hits);
        // Joins the hit's type (&t), category (&ec), action (&ea), label (&el), screen name (&cd),
        // tracking id (&tid) and client id (&cid). This shows the event was tagged with the Home
        // screen, the ga tracker's id and the app id.
        assertEquals("event button click Cart Home UA-00000000-1 " + appId, String.join(" ", event.get("&t"),
                event.get("&ec"), event.get("&ea"), event.get("&el"), event.get("&cd"), event.get("&tid"), event.get("&cid")));

        // Same snapshot as for the GA hits: the first event logged after this count must be the
        // product view.
        int logged = FirebaseAnalytics.getInstance(home).getLoggedEvents().size();
        DetailActivity_ detail = Robolectric.buildActivity(DetailActivity_.class, DetailActivity_.intent(home).product("101").get()).setup().get();
        assertTrue("no product view reached Firebase", Host.runUntil(
                () -> FirebaseAnalytics.getInstance(home).getLoggedEvents().size() > logged, 30000));
        Pair<String, Bundle> view = FirebaseAnalytics.getInstance(home).getLoggedEvents().get(logged);
        assertEquals("view_item", view.first);
        assertEquals("101", view.second.getString("item_id"));
        // 24.9 is the double "price" param that shopWithTrackers puts on product 101's firebase
        // entry. It is compared within a tolerance of 0.001.
        assertEquals(24.9, view.second.getDouble("price"), 0.001);
        boolean productView = false;
        for (Map<String, String> hit : GoogleAnalytics.getInstance(home).getSentHits()) {
            // With |=, any screenview hit anywhere in the list whose screen name is
            // "ProductDetail-" followed by the product name makes the check pass.
            productView |= "screenview".equals(hit.get("&t")) && "ProductDetail-Cotton T-shirt".equals(hit.get("&cd"));
        }
        assertTrue("no product view reached Google Analytics", productView);
        boolean facebook = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Looks for the SDK's debug log line for the fb event named in product 101's tracker
            // data.
            facebook |= item.msg.contains("Created app event") && item.msg.contains("fb_mobile_content_view");
        }
        assertTrue("no product view reached Facebook's AppEventsLogger", facebook);
        // the same view hands Branch's indexer the product's indexing data (with no Branch session
        // here, Branch's SDK makes no link to list), and the screen stays open
        assertEquals("Cotton T-shirt", Util.getFirstInstance(detail.getScreen().getParams(TrackParams.ProductTrackDatas.class)
                .getDatas(), ProductDetail.BranchIdxTrackerProductInfo.class).getData().getTitle());
        assertFalse(detail.isFinishing());
    }

    /** The default shop with ga, fb and firebase trackers, and product 101 carrying fb, firebase and Branch indexing data. */
    private static String shopWithTrackers() throws Exception {
        // Reads the default shop data as a tree. putArray sets a "trackers" field on the shop,
        // replacing any that was already there.
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode shop = (ObjectNode) mapper.readTree(new File(Host.DEFAULT_DATA));
        ArrayNode trackers = shop.putArray("trackers");
        trackers.addObject().put("type", "ga").put("tracking_id", "UA-00000000-1");
        trackers.addObject().put("type", "fb").put("tracking_id", "1234");
        trackers.addObject().put("type", "firebase").put("tracking_id", "app");
        // Only the product whose id is "101" gets tracker entries. If the default data has no such
        // product, nothing is added and the product-view checks fail.
        for (Object product : shop.get("products")) {
            ObjectNode p = (ObjectNode) product;
            if (p.get("id").asText().equals("101")) {
                ArrayNode data = p.putArray("trackers");
                ObjectNode fb = data.addObject().put("type", "fb").put("event_type", "product_detail");
                // The fb entry carries the event name, a value_to_sum of 24.9 and a single string
                // param fb_content_id of "101".
                fb.putObject("data").put("event", "fb_mobile_content_view").put("value_to_sum", 24.9).putArray("params")
                        .addObject().put("name", "fb_content_id").put("value_type", "string").put("value", "101");
                ObjectNode firebase = data.addObject().put("type", "firebase").put("event_type", "product_detail");
                ArrayNode params = firebase.putObject("data").put("event", "view_item").putArray("params");
                params.addObject().put("name", "item_id").put("value_type", "string").put("value", "101");
                // The value_type "double" matches the getDouble the test uses to read the price
                // back from the Firebase bundle.
                params.addObject().put("name", "price").put("value_type", "double").put("value", 24.9);
                // The branch_app_indexing entry's title "Cotton T-shirt" is the one the test reads
                // from the detail screen's track params.
                data.addObject().put("type", "branch_app_indexing").put("event_type", "product_detail").putObject("data")
                        .put("id", "product/101").put("title", "Cotton T-shirt").put("description", "Soft organic cotton")
                        .put("url", "https://shop.example/product/101").put("img", "https://shop.example/img/101-640.png")
                        .putObject("metadata").put("product_id", "101");
            }
        }
        // The path is relative to the working directory and is overwritten on each run. The caller
        // receives it and passes it to Host.backend.
        String path = "target/shop-trackers.json";
        mapper.writeValue(new File(path), shop);
        return path;
    }
}
