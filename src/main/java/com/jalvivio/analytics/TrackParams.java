/*
 * Defines the parameter objects that callers attach to a Trackers.Screen through addParams, so
 * each tracker backend can read extra analytics data; Screen.getParams later finds one by its
 * class. Each nested subclass carries one kind of payload: screen-name suffix parts, promotion
 * infos keyed by runtime class, product impressions, cart and checkout steps, product click or
 * add-to-cart data, a campaign URL, a list of product tracker infos, or a single numeric value.
 * Cart and Product are built through static factory methods that set the action together with the
 * matching data, while the others take their data in a public constructor.
 */
package com.jalvivio.analytics;

import com.jalvivio.entity.ProductDetail;
import com.jalvivio.entity.Variant;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.response.OrderResponse;
import com.jalvivio.storage.OrderInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no state of its own; it is the common type that Screen stores in its parameter list and
 * matches with isInstance.
 */
public class TrackParams {
    public static class ScreenSubname extends TrackParams {
        String[] subnames;

        public ScreenSubname(String... names) {
            this.subnames = names;
        }

        /**
         * Joins the parts with "-" between them. For example, ("shoes", "red") gives "shoes-red",
         * and a single part is returned unchanged. Returns null when no parts were passed, which
         * Screen.getName treats as no suffix.
         */
        public String getScreenNamePostfix() {
            String scn = null;
            if (subnames != null && subnames.length > 0) {
                StringBuilder str = new StringBuilder();
                int ii = 0;
                for (String name : subnames) {
                    str.append(name);
                    ii++;
                    // The counter runs one ahead of the index, so the dash is left out only after
                    // the last part.
                    if (ii < subnames.length) {
                        str.append("-");
                    }
                }
                scn = str.toString();
            }
            return scn;
        }
    }

    public static class Promotion extends TrackParams {
        /**
         * Keyed by each info's exact runtime class, so at most one info per class is kept.
         */
        HashMap<Class<? extends BulkResponse.PromotionTrackerInfo>, BulkResponse.PromotionTrackerInfo> bannerInfosMap = new HashMap<>();

        public Promotion(List<BulkResponse.PromotionTrackerInfo> bannerInfos) {
            bannerInfosMap.clear();
            for (BulkResponse.PromotionTrackerInfo info : bannerInfos) {
                // A later info of the same class replaces an earlier one.
                bannerInfosMap.put(info.getClass(), info);
            }
        }

        /**
         * Looks up by exact class, so asking for a supertype finds nothing and returns null. The
         * unchecked cast holds because each key is the class of its own value.
         */
        public <T> T getTrackerInfo(Class<T> type) {
            return (T) bannerInfosMap.get(type);
        }
    }

    public static class Impression extends TrackParams {
        String name;
        List<ProductDetail.TrackerProductInfo> orderInfos = new ArrayList<>();

        public Impression(String name, List<ProductDetail.TrackerProductInfo> orderInfos) {
            this.name = name;
            this.orderInfos = orderInfos;
        }
    }

    public static class Cart extends TrackParams {
        public enum ACTION {
            ADD,
            CHECKOUT,
            CHECKOUT_OPTIONS,
            PURCHASE
        }

        ACTION action;
        int checkoutStep;
        String checkoutOptions;
        List<HashMap<String, ProductDetail.TrackerProductInfo>> productInfoMaps = new ArrayList<>();
        List<OrderResponse.OrderTrackerInfo> orderInfos = new ArrayList<>();

        /**
         * Builds one map per product of the order, keyed by each tracker info's type; a repeated
         * type keeps the last info. A null order leaves the list empty, and the factories rely on
         * this before putting in their own data.
         */
        private Cart(int checkoutStep, OrderInfo order, ACTION action) {
            this.checkoutStep = checkoutStep;
            this.action = action;

            productInfoMaps.clear();
            if (order != null) {
                for (OrderInfoResponse.Product prod : order.getProducts()) {
                    HashMap<String, ProductDetail.TrackerProductInfo> infoList = new HashMap<>();
                    for (ProductDetail.TrackerProductInfo info : prod.getTrackerInfos()) {
                        infoList.put(info.getType(), info);
                    }
                    productInfoMaps.add(infoList);
                }
            }
        }

        public static TrackParams.Cart checkout(int step, OrderInfo order) {
            TrackParams.Cart cartItem = new TrackParams.Cart(step, order, ACTION.CHECKOUT);
            return cartItem;
        }

        /**
         * Uses the caller's maps as given instead of building them from an order.
         */
        public static TrackParams.Cart checkout(int step, List<HashMap<String, ProductDetail.TrackerProductInfo>> productInfoMaps) {
            TrackParams.Cart cartItem = new TrackParams.Cart(step, null, ACTION.CHECKOUT);
            cartItem.productInfoMaps = productInfoMaps;
            return cartItem;
        }

        /**
         * Carries the order tracker infos and no product maps.
         */
        public static TrackParams.Cart purchase(int step, List<OrderResponse.OrderTrackerInfo> orderInfos) {
            TrackParams.Cart cartItem = new TrackParams.Cart(step, null, ACTION.PURCHASE);
            cartItem.orderInfos = orderInfos;
            cartItem.productInfoMaps.clear();
            return cartItem;
        }

        public static TrackParams.Cart checkoutOptions(int step, String option) {
            TrackParams.Cart cartItem = new TrackParams.Cart(step, null, ACTION.CHECKOUT_OPTIONS);
            cartItem.checkoutOptions = option;
            return cartItem;
        }

        public List<HashMap<String, ProductDetail.TrackerProductInfo>> getProductInfoMaps() {
            return productInfoMaps;
        }
    }

    public static class Product extends TrackParams {
        enum Action {
            CLICK, ADD
        }
        /**
         * CLICK is the default, but both factories still set the action explicitly.
         */
        Action action = Action.CLICK;
        String productActionList;
        Variant variant;
        List<ProductDetail.TrackerProductInfo> productInfos = new ArrayList<>();

        public static TrackParams.Product click(String productActionList, List<ProductDetail.TrackerProductInfo> productInfos) {
            TrackParams.Product trackerParams = new TrackParams.Product();
            trackerParams.productInfos = productInfos;
            trackerParams.productActionList = productActionList;
            trackerParams.action = Action.CLICK;
            return trackerParams;
        }

        public static TrackParams.Product addToCart(List<ProductDetail.TrackerProductInfo> productInfos, Variant variant) {
            TrackParams.Product trackerParams = new TrackParams.Product();
            trackerParams.productInfos = productInfos;
            trackerParams.variant = variant;
            trackerParams.action = Action.ADD;
            return trackerParams;
        }
    }

    public static class CampaignUrl extends TrackParams {
        String url;
        public CampaignUrl(String url) {
            this.url = url;
        }

    }

    public static class ProductTrackDatas extends TrackParams {
        List<ProductDetail.TrackerProductInfo> datas;

        public ProductTrackDatas(List<ProductDetail.TrackerProductInfo> datas) {
            this.datas = datas;
        }

        public List<ProductDetail.TrackerProductInfo> getDatas() {
            return datas;
        }
    }

    public static class Value extends TrackParams{
        long value;

        public Value(long value){
            this.value = value;
        }

    }
}
