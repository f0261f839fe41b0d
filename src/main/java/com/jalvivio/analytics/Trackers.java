/*
 * Holds the live list of tracker wrappers and fans each analytics call out to them. The list is
 * rebuilt in one of two ways: from stored tracker records by init, which also runs when a
 * TrackersUpdateEvent arrives on the Otto bus, or from a server response by addTrackers, which
 * also replaces the stored records. Both paths then append the Firebase and Branch indexers. view,
 * event, time and transaction drop calls for screens of type UNDEFINED, and every dispatch skips
 * null wrappers and those whose module is disabled.
 */
package com.jalvivio.analytics;

import android.content.Context;

import com.jalvivio.event.TrackersUpdateEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.storage.TrackersStorage;
import com.jalvivio.storage.model.Tracker;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class Trackers {
    /**
     * configuration, trackersStorage and context must be assigned before init or addTrackers runs;
     * configuration.id() supplies the id passed to each wrapper's init.
     */
    Configuration_ configuration;

    TrackersStorage trackersStorage;

    Context context;


    public enum EventType {
        undefined,
        product_add_to_wishlist,
        product_add_to_cart,
        product_detail,
        checkout_init,
        payment_info_add,
        purchase
    }

    public enum Action {
        CLICK("click"),
        OPEN("open"),
        CLOSE("close"),
        CHECK("check"),
        UNCHECK("uncheck"),
        USE("use"),
        SET("set"),
        VIEW("view"),
        SELECT("select"),
        PINCH_TO_ZOOM("pinchToZoom");

        private String name;

        Action(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum Category {
        SCREEN("screen"),
        BUTTON("button"),
        INPUT("input"),
        MENU("menu"),
        DELIVERY("delivery"),
        PAYMENT("payment"),
        BANNER("banner"),
        CAROUSEL("carousel"),
        LABEL("label"),
        PAGE("page"),
        NOTIFICATION("notification"),
        PUSH_NOTIFICATION("pushNotification"),
        PRODUCTS("products"),
        PRODUCTS_SORT("productsSort"),
        PRODUCTS_SCROLL("productsScroll"),
        PRODUCT("product"),
        PRODUCT_VARIANT("productVariant"),
        CATEGORY("category"),
        BRANCH("branch"),
        FILTER_FULLTEXT("filterFulltext"),
        FILTER_PARAM("filterParam"),
        FILTER_PRICE("filterPrice");

        private String name;
        private String subcategory;

        Category(String name) {
            this.name = name;
        }

        /**
         * Stores the subcategory on the shared enum constant, so it stays in effect for every
         * later use of that constant until set again. Returns the same constant for chaining.
         */
        public Category setSubcategory(String subcat) {
            subcategory = subcat;
            return this;
        }

        /**
         * For example, PRODUCT with subcategory "detail" gives "product-detail"; a null or empty
         * subcategory gives just the name.
         */
        public String getName() {
            StringBuilder builder = new StringBuilder();
            builder.append(name);
            if (subcategory != null && !subcategory.equals("")) {
                builder.append("-").append(subcategory);
            }
            return builder.toString();
        }

    }

    /**
     * May hold null entries, because init adds createInstance results without checking them; every
     * dispatch loop tests for null.
     */
    List<TrackerWrapper> trackerWrappers = new ArrayList<>();

    /**
     * Binds storage to the default Realm only around the read, then unbinds. Wrappers are replaced
     * wholesale, not merged.
     */
    void init() {
        trackersStorage.bind(Realm.getDefaultInstance());
        List<Tracker> trackers = trackersStorage.findAll();
        trackerWrappers.clear();
        for (Tracker tracker : trackers) {
            trackerWrappers.add(TrackerWrapper.createInstance(context, tracker, configuration.id().get()));
        }
        trackersStorage.unbind();
        addIndexers();
    }

    @Subscribe
    public void onTrackersUpdated(TrackersUpdateEvent event) {
        init();
    }

    /**
     * Clears both the in-memory list and the stored records before adding, so the result mirrors
     * only the new list. Unknown types are neither kept nor saved.
     */
    public void addTrackers(List<BulkResponse.Tracker> trackers) {
        trackerWrappers.clear();
        trackersStorage.bind(Realm.getDefaultInstance());
        trackersStorage.deleteAll();
        for (BulkResponse.Tracker tracker : trackers) {
            TrackerWrapper wrapper = TrackerWrapper.createInstance(context, tracker, configuration.id().get());
            if (wrapper != null) {
                trackerWrappers.add(wrapper);
                trackersStorage.save(wrapper);
            }
        }
        trackersStorage.unbind();
        addIndexers();
    }

    /**
     * The indexers are appended after each rebuild with empty ids and are not saved, so they are
     * added again on every init or addTrackers call.
     */
    private void addIndexers() {
        trackersStorage.bind(Realm.getDefaultInstance());
        trackerWrappers.add(TrackerWrapper.createInstance(context, "firebase_app_indexing", "", ""));
        trackerWrappers.add(TrackerWrapper.createInstance(context, "branch_app_indexing", "", ""));
        trackersStorage.unbind();
    }

    public static class Screen {
        public enum SCREEN_TYPE {
            UNDEFINED("undefined"),
            HOME("Home"),
            CART("Cart"),
            CHECKOUT_DELIVERY_PAYMENT("CheckoutDeliveryPayment"),
            CHECKOUT_ADDRESS("CheckoutAddress"),
            CHECKOUT_SUMMARY("CheckoutSummary"),
            CHECKOUT_SENT("CheckoutSent"),
            CHECKOUT_PAYMENT_GATEWAY_RETURN("CheckoutPaymentGatewayReturn"),
            PRODUCT_DETAIL("ProductDetail"),
            PRODUCT_IMAGE_GALLERY("ProductImageGallery"),
            PRODUCT_QUESTION("ProductQuestion"),
            LOGIN("Login"),
            PAGE("Page"),
            CATEGORY("Category"),
            PRODUCTS_LIST("ProductsList"),
            PRODUCTS_LIST_SEARCH("ProductsListSearch"),
            PRODUCTS_LIST_FAVOURITE("ProductsListFavourite"),
            FILTER_MENU("FilterMenu"),
            USER_MENU("UserMenu"),
            ABOUT("About"),
            HELP("Help"),
            FULLTEXT_MENU("FulltextMenu"),
            NOTIFICATIONS_LIST("NotificationsList"),
            BRANCH_DETAIL("BranchDetail"),
            BRANCHES_LIST("BranchesList"),
            BRANCHES_LIST_LOCATION("BranchesListLocation"),
            BRANCHES_LIST_MAP("BranchesListMap"),
            USER_ADDRESS_SELECT("UserAddressSelect"),
            PUSH_NOTIFICATIONS("PushNotifications");

            private String name;

            SCREEN_TYPE(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }
        }

        SCREEN_TYPE screenType = SCREEN_TYPE.UNDEFINED;

        private List<TrackParams> paramList = new ArrayList<>();

        /**
         * Creates a fresh screen with no params; chain addParams to attach them.
         */
        public static Screen get(SCREEN_TYPE type) {
            Screen screen = new Screen();
            screen.screenType = type;
            return screen;
        }

        /**
         * For example, PRODUCT_DETAIL with a ScreenSubname of ("shoes", "red") gives
         * "ProductDetail-shoes-red". Without a subname, or with one given no parts, only the type
         * name is returned.
         */
        public String getName() {
            StringBuilder name = new StringBuilder();
            name.append(screenType.getName());
            if (hasParams(TrackParams.ScreenSubname.class)) {
                TrackParams.ScreenSubname scrLabel = getParams(TrackParams.ScreenSubname.class);
                if (scrLabel.getScreenNamePostfix() != null) {
                    name.append("-");
                    name.append(scrLabel.getScreenNamePostfix());
                }
            }
            return name.toString();
        }

        public Screen addParams(TrackParams params) {
            paramList.add(params);
            return this;
        }

        /**
         * Returns the first param that is an instance of the type, so subclasses match and earlier
         * additions win. Returns null when none matches.
         */
        public <T> T getParams(Class<T> type) {
            T result = null;
            for (TrackParams trackerParam : paramList) {
                if (type.isInstance(trackerParam)) {
                    result = (T) trackerParam;
                    break;
                }
            }
            return result;
        }

        public boolean hasParams(Class<? extends TrackParams> type) {
            boolean ret = false;
            for (TrackParams trackerParam : paramList) {
                if (type.isInstance(trackerParam)) {
                    ret = true;
                    break;
                }
            }
            return ret;
        }


    }

    public void view(Screen screen) {
        // UNDEFINED screens are never reported, and UNDEFINED is also the type of a Screen built
        // without get.
        if (screen.screenType != Screen.SCREEN_TYPE.UNDEFINED) {
            for (TrackerWrapper trackerWrapper : trackerWrappers) {
                if (trackerWrapper != null && trackerWrapper.isModuleEnable(context)) {
                    trackerWrapper.view(screen);
                }
            }
        }
    }

    public void event(Screen screen, Category category, Action action, String label) {
        // Defaults the event type to undefined.
        event(screen, category, action, label, EventType.undefined);
    }

    public void event(Screen screen, Category category, Action action, String label, EventType eventType) {
        if (screen.screenType != Screen.SCREEN_TYPE.UNDEFINED) {
            for (TrackerWrapper trackerWrapper : trackerWrappers) {
                if (trackerWrapper != null && trackerWrapper.isModuleEnable(context)) {
                    trackerWrapper.event(screen, category, action, label, eventType);
                }
            }
        }
    }

    public void time(Screen screen, Category category, long timeMillis) {
        if (screen.screenType != Screen.SCREEN_TYPE.UNDEFINED) {
            for (TrackerWrapper trackerWrapper : trackerWrappers) {
                if (trackerWrapper != null && trackerWrapper.isModuleEnable(context)) {
                    trackerWrapper.time(screen, category, timeMillis);
                }
            }
        }
    }

    public void transaction(Screen screen) {
        if (screen.screenType != Screen.SCREEN_TYPE.UNDEFINED) {
            for (TrackerWrapper trackerWrapper : trackerWrappers) {
                if (trackerWrapper != null && trackerWrapper.isModuleEnable(context)) {
                    trackerWrapper.transaction(screen);
                }
            }
        }
    }

    public void flush() {
        // Unlike the other dispatchers, flush does not depend on a screen.
        for (TrackerWrapper trackerWrapper : trackerWrappers) {
            if (trackerWrapper != null && trackerWrapper.isModuleEnable(context)) {
                trackerWrapper.flush();
            }
        }
    }


}   // end Trackers
