/*
 * Sends Google Analytics hits, with enhanced ecommerce data, for screen views, transactions,
 * events and timings. init must run first: it configures the shared GoogleAnalytics instance,
 * creates the tracker every other method sends through, tags it with the client id and enables
 * advertising id collection. view and transaction build screen-view hits carrying cart, order and
 * product data, event builds an event hit from cart, promotion, impression, product and value
 * parameters, and time sends a timing hit. createGAProduct and initTransactionProductAction turn
 * the server's GA records into library Products and transaction fields for all three hit builders.
 */
package com.jalvivio.analytics;

import android.content.Context;
import android.util.Log;

import com.jalvivio.entity.ProductDetail;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.response.OrderResponse;
import com.jalvivio.utils.Util;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalyticsTracker
        extends TrackerWrapper
{

    /**
     * Created in init; every hit in this class is sent through it, after the screen name is set on
     * it.
     */
    Tracker mApplicationTracker;

    @Override
    public boolean isModuleEnable(Context context)
    {
        // Always enabled; no resource flag is read.
        return true;
    }

    @Override
    public void init(String trackingId, String clientId)
    {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        // Queued hits are dispatched every 10 seconds; flush sends them sooner.
        analytics.setLocalDispatchPeriod(10);
        mApplicationTracker = analytics.newTracker(trackingId);
        // The client id is also stored in custom dimension 1, so it is reported as a dimension as
        // well as in the client id field.
        mApplicationTracker.set("&cd1",clientId);
        mApplicationTracker.setClientId(clientId);
        mApplicationTracker.enableAdvertisingIdCollection(true);
    }

    @Override
    public void view(Trackers.Screen screen)
    {
        // The name is set on the tracker before the hit is built, so the send below carries it.
        mApplicationTracker.setScreenName(screen.getName());

        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        // Without cart data, the hit is a plain screen view, with campaign parameters if a
        // campaign URL is present.
        if (screen.hasParams(TrackParams.Cart.class))
        {
            TrackParams.Cart cart = screen.getParams(TrackParams.Cart.class);

            ProductAction productAction = null;
            // Maps CHECKOUT, ADD and CHECKOUT_OPTIONS to GA product actions, the last through a
            // literal action string.
            switch (cart.action)
            {
                case CHECKOUT:
                    productAction = new ProductAction(ProductAction.ACTION_CHECKOUT);
                    break;
                case ADD:
                    productAction = new ProductAction(ProductAction.ACTION_ADD);
                    break;
                case CHECKOUT_OPTIONS:
                    productAction = new ProductAction("checkout_options");
                    break;
            }

            // A negative step means none: e.g. -1 leaves the step unset, while 0 or more is passed
            // on.
            if (cart.checkoutStep >= 0)
                productAction.setCheckoutStep(cart.checkoutStep);
            if (cart.checkoutOptions != null)
                productAction.setCheckoutOptions(cart.checkoutOptions);

            OrderResponse.GAOrderTrackerInfo gaOrderTrackerInfo = null;
            // The first order record typed "ga" is cast and used; later ones are ignored.
            for (OrderResponse.OrderTrackerInfo orderTrackerInfo : cart.orderInfos)
            {
                if (orderTrackerInfo.getType().equals("ga"))
                {
                    gaOrderTrackerInfo = (OrderResponse.GAOrderTrackerInfo) orderTrackerInfo;
                    break;
                }
            }

            if (gaOrderTrackerInfo != null)
            {
                // Transaction fields come from the GA order, then every "ga" tracker of each
                // ordered product becomes a Product on the hit.
                initTransactionProductAction(productAction, gaOrderTrackerInfo);

                for (OrderResponse.OrderProduct op : gaOrderTrackerInfo.getData().getProducts())
                {
                    for (ProductDetail.TrackerProductInfo tpi : op.getTrackers())
                    {
                        if (tpi.getType().equals("ga"))
                        {
                            screenViewBuilder.addProduct(createGAProduct(((ProductDetail.GATrackerProductInfo) tpi).getData()));
                        }
                    }
                }
            }
            screenViewBuilder.setProductAction(productAction);

            // Each map contributes its "ga" entry, cast to a GA record; maps without one are
            // skipped.
            if (cart.productInfoMaps != null)
            {
                for (HashMap<String, ProductDetail.TrackerProductInfo> productInfoMap : cart.productInfoMaps)
                {
                    if (productInfoMap.get("ga") != null)
                    {
                        screenViewBuilder.addProduct(createGAProduct(((ProductDetail.GATrackerProductInfo) productInfoMap.get("ga")).getData()));
                    }
                }
            }
        }


        if (screen.hasParams(TrackParams.CampaignUrl.class))
        {
            // Campaign parameters are parsed from the URL onto the same screen-view hit.
            screenViewBuilder.setCampaignParamsFromUrl(screen.getParams(TrackParams.CampaignUrl.class).url);
        }
        mApplicationTracker.send(screenViewBuilder.build());
    }

    /**
     * Builds the same screen-view hit as view, but finds the GA order through
     * Util.getFirstInstance and sets the product action only after every product has been added.
     */
    @Override
    public void transaction(Trackers.Screen screen)
    {
        mApplicationTracker.setScreenName(screen.getName());

        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        if (screen.hasParams(TrackParams.Cart.class))
        {
            TrackParams.Cart cart = screen.getParams(TrackParams.Cart.class);

            ProductAction transactionProductAction = null;
            // Besides view's three cases, PURCHASE maps to the purchase action.
            switch (cart.action)
            {
                case CHECKOUT:
                    transactionProductAction = new ProductAction(ProductAction.ACTION_CHECKOUT);
                    break;
                case ADD:
                    transactionProductAction = new ProductAction(ProductAction.ACTION_ADD);
                    break;
                case CHECKOUT_OPTIONS:
                    transactionProductAction = new ProductAction("checkout_options");
                    break;
                case PURCHASE:
                    transactionProductAction = new ProductAction(ProductAction.ACTION_PURCHASE);
                    break;
            }

            if (cart.checkoutStep >= 0)
                transactionProductAction.setCheckoutStep(cart.checkoutStep);
            if (cart.checkoutOptions != null)
                transactionProductAction.setCheckoutOptions(cart.checkoutOptions);

            // Transaction fields are filled only when the cart holds a GA order record; otherwise
            // the action keeps just its type, step and options.
            OrderResponse.GAOrderTrackerInfo gaOrderTrackerInfo = Util.getFirstInstance(cart.orderInfos, OrderResponse.GAOrderTrackerInfo.class);
            if (gaOrderTrackerInfo != null)
            {
                initTransactionProductAction(transactionProductAction, gaOrderTrackerInfo);

                for (OrderResponse.OrderProduct op : gaOrderTrackerInfo.getData().getProducts())
                {
                    for (ProductDetail.TrackerProductInfo tpi : op.getTrackers())
                    {
                        if (tpi.getType().equals("ga"))
                        {
                            Product product = createGAProduct((((ProductDetail.GATrackerProductInfo) tpi).getData()));
                            screenViewBuilder.addProduct(product);
                        }
                    }
                }
            }

            // Products from the maps follow the order's products on the same hit.
            if (cart.productInfoMaps != null)
            {
                for (HashMap<String, ProductDetail.TrackerProductInfo> productInfoMap : cart.productInfoMaps)
                {
                    if (productInfoMap.get("ga") != null)
                    {
                        Product product = createGAProduct(((ProductDetail.GATrackerProductInfo) productInfoMap.get("ga")).getData());
                        screenViewBuilder.addProduct(product);
                    }
                }
            }
            screenViewBuilder.setProductAction(transactionProductAction);
        }

        // Sent even without cart data, as a plain screen view.
        mApplicationTracker.send(screenViewBuilder.build());
    }

    @Override
    public void flush()
    {
        // Sends queued hits now instead of waiting for the dispatch period set in init.
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    /**
     * Converts a GA tracker record into a library Product, copying its fields and then its custom
     * dimensions and metrics by index.
     */
    private Product createGAProduct(ProductDetail.GATrackerProductInfo.GATrackerData clientProduct)
    {
        Product product = new Product()
                .setId(clientProduct.getId())
                .setName(clientProduct.getName())
                .setVariant(clientProduct.getVariantValue())
                .setPrice(clientProduct.getPrice())
                .setPosition(clientProduct.getPosition())
                .setQuantity(clientProduct.getCount())
                .setBrand(clientProduct.getManufacturer())
                .setCouponCode(clientProduct.getCouponCode());
        for (ProductDetail.GATrackerProductInfo.GATrackerData.Pair pair : clientProduct.getCustomDimensions())
        {
            product.setCustomDimension(pair.getIndex(), pair.getValue());
        }
        // Metric values must be integer strings: "3" is set as 3, while "2.5" fails to parse, is
        // logged and skipped, and the remaining metrics still apply.
        for (ProductDetail.GATrackerProductInfo.GATrackerData.Pair pair : clientProduct.getCustomMetrics())
        {
            try
            {
                product.setCustomMetric(pair.getIndex(), Integer.parseInt(pair.getValue()));
            } catch (NumberFormatException e)
            {
                Log.e(GoogleAnalyticsTracker.class.getSimpleName(), "custom metric parse error", e);
            }
        }
        return product;
    }

    /**
     * Copies the order's affiliation, revenue, shipping, id and coupon onto the action; revenue
     * and shipping are narrowed with floatValue, so both must be non-null.
     */
    private void initTransactionProductAction(ProductAction productAction, OrderResponse.GAOrderTrackerInfo gaOrderTrackerInfo)
    {
        productAction.setTransactionAffiliation(gaOrderTrackerInfo.getData().getAffiliation());
        productAction.setTransactionRevenue(gaOrderTrackerInfo.getData().getRevenue().floatValue());
        productAction.setTransactionShipping(gaOrderTrackerInfo.getData().getShipping().floatValue());
        productAction.setTransactionId(gaOrderTrackerInfo.getData().getId());
        productAction.setTransactionCouponCode(gaOrderTrackerInfo.getData().getCouponCode());
    }

    @Override
    public void event(Trackers.Screen screen, Trackers.Category category, Trackers.Action action, String label, Trackers.EventType eventType)
    {
        // An event hit is built and sent only when an action is given; the category must then be
        // non-null too, since its name is read.
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        if (action != null)
        {
            eventBuilder
                    .setCategory(category.getName())
                    .setAction(action.getName())
                    .setLabel(label)
                    .build();
            // Set before the hit is built so the send at the end carries this screen.
            mApplicationTracker.setScreenName(screen.getName());

            if (screen.hasParams(TrackParams.Cart.class))
            {
                TrackParams.Cart cart = screen.getParams(TrackParams.Cart.class);

                // Defaults to a detail action, so a cart action outside the three mapped cases,
                // such as PURCHASE, is reported as detail.
                ProductAction productAction = new ProductAction(ProductAction.ACTION_DETAIL);
                switch (cart.action)
                {
                    case CHECKOUT:
                        productAction = new ProductAction(ProductAction.ACTION_CHECKOUT);
                        break;
                    case ADD:
                        productAction = new ProductAction(ProductAction.ACTION_ADD);
                        break;
                    case CHECKOUT_OPTIONS:
                        productAction = new ProductAction("checkout_options");
                        break;
                }

                if (cart.checkoutStep >= 0)
                    productAction.setCheckoutStep(cart.checkoutStep);
                if (cart.checkoutOptions != null)
                    productAction.setCheckoutOptions(cart.checkoutOptions);

                OrderResponse.GAOrderTrackerInfo gaOrderTrackerInfo = Util.getFirstInstance(cart.orderInfos, OrderResponse.GAOrderTrackerInfo.class);
                if (gaOrderTrackerInfo != null)
                {
                    // Transaction fields are added to the event's action too when a GA order
                    // record is present.
                    initTransactionProductAction(productAction, gaOrderTrackerInfo);
                    for (OrderResponse.OrderProduct op : gaOrderTrackerInfo.getData().getProducts())
                    {
                        // Unlike view, only the first GA tracker of each ordered product is added.
                        ProductDetail.GATrackerProductInfo productInfo = Util.getFirstInstance(op.getTrackers(), ProductDetail.GATrackerProductInfo.class);
                        if (productInfo != null)
                        {
                            eventBuilder.addProduct(createGAProduct(productInfo.getData()));
                        }
                    }
                }

                eventBuilder.setProductAction(productAction);

                if (cart.productInfoMaps != null)
                {
                    for (HashMap<String, ProductDetail.TrackerProductInfo> productInfoMap : cart.productInfoMaps)
                    {
                        if (productInfoMap.get("ga") != null)
                        {
                            ProductDetail.GATrackerProductInfo imp = (ProductDetail.GATrackerProductInfo) productInfoMap.get("ga");
                            eventBuilder.addProduct(createGAProduct(imp.getData()));
                        }
                    }
                }
            }
            // A promotion is added only when the GA promotion record exists, and the promotion
            // action reuses the event's action name.
            if (screen.hasParams(TrackParams.Promotion.class))
            {
                TrackParams.Promotion promotion = screen.getParams(TrackParams.Promotion.class);
                if (promotion != null)
                {
                    BulkResponse.GAPromotionTrackerInfo trackerInfo = promotion.getTrackerInfo(BulkResponse.GAPromotionTrackerInfo.class);
                    if (trackerInfo != null)
                    {
                        BulkResponse.GAPromotionTrackerInfo.GAPromotionTrackerData data = trackerInfo.getData();
                        Promotion prom = new Promotion()
                                .setCreative(data.getCreative())
                                .setId(data.getId())
                                .setPosition(data.getPosition())
                                .setName(data.getName());
                        eventBuilder.setPromotionAction(action.getName());
                        eventBuilder.addPromotion(prom);
                    }
                }
            }
            if (screen.hasParams(TrackParams.Impression.class))
            {
                TrackParams.Impression impression = screen.getParams(TrackParams.Impression.class);
                if (impression != null)
                {
                    // The first GA record in the impression's list is added under the impression
                    // list name.
                    ProductDetail.GATrackerProductInfo imp = Util.getFirstInstance(impression.orderInfos, ProductDetail.GATrackerProductInfo.class);
                    if (imp != null)
                    {
                        eventBuilder.addImpression(createGAProduct(imp.getData()), impression.name);
                    }
                }
            }
            if (screen.hasParams(TrackParams.Product.class))
            {
                TrackParams.Product product = screen.getParams(TrackParams.Product.class);
                if (product != null)
                {
                    ProductDetail.GATrackerProductInfo imp = Util.getFirstInstance(product.productInfos, ProductDetail.GATrackerProductInfo.class);
                    if (imp != null)
                    {
                        Product productBuilder = createGAProduct(imp.getData());
                        // A variant in the parameters overrides the one copied from the record.
                        if (product.variant != null)
                            productBuilder.setVariant(product.variant.getValue());
                        eventBuilder.addProduct(productBuilder);
                    }
                    // Only ADD and CLICK map to a product action; if a product action list is
                    // given it is set on that action.
                    ProductAction productAction = null;
                    switch (product.action)
                    {
                        case ADD:
                            productAction = new ProductAction(ProductAction.ACTION_ADD);
                            break;
                        case CLICK:
                            productAction = new ProductAction(ProductAction.ACTION_CLICK);
                            break;
                    }
                    if (product.productActionList != null)
                        productAction.setProductActionList(product.productActionList);
                    // This product action is set on the same builder after any cart action set
                    // above.
                    eventBuilder.setProductAction(productAction);
                }
            }
            if (screen.hasParams(TrackParams.Value.class))
            {
                TrackParams.Value value = screen.getParams(TrackParams.Value.class);
                // An event value, when present, is attached as the hit's value.
                eventBuilder.setValue(value.value);
            }
            mApplicationTracker.send(eventBuilder.build());
        }
    }

    @Override
    public void time(Trackers.Screen screen, Trackers.Category category, long millis)
    {
        // A timing hit carries only the category and the elapsed milliseconds, under the current
        // screen name.
        Map<String, String> timingMap = new HitBuilders.TimingBuilder()
                .setCategory(category.getName())
                .setValue(millis)
                .build();
        mApplicationTracker.setScreenName(screen.getName());
        mApplicationTracker.send(timingMap);
    }
}
