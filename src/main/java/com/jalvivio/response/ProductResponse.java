/*
 * Maps a product-detail JSON payload onto ProductDetail plus an ordered list of page widgets of
 * different kinds. For each product_widgets entry, Jackson reads its type property and picks the
 * matching nested Widget subclass from the registry on Widget, and it also stores that string in
 * the type field. Callers then query the parsed object: hasWidget checks for a widget kind by
 * exact class, and getSelectedVariant picks the variant flagged as selected. Unknown JSON keys are
 * ignored at every level, and a Parcelable creator rebuilds Product instances from a Parcel.
 */
package com.jalvivio.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.entity.Product;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.entity.Variant;
import com.jalvivio.models.CartSettings;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.databind.annotation.NoClass;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductResponse extends ProductDetail {
    /**
     * Keeps the payload's order. An entry whose type is not registered on Widget deserializes as
     * null instead of failing, because defaultImpl is NoClass, so the list can hold nulls.
     */
    @JsonProperty("product_widgets")
    List<Widget> widgets;

    /**
     * Returns the list as parsed; it stays null when the payload has no product_widgets key.
     */
    public List<Widget> getWidgets() {
        return widgets;
    }

    /**
     * Compares runtime classes with ==, so subclasses do not count: with only a
     * ButtonPlusMinusWidget in the list, hasWidget(ButtonPlusMinusWidget.class) is true but
     * hasWidget(ButtonBuyWidget.class) is false. Null entries are skipped, and the loop reads
     * widgets directly, so it expects the list to be present.
     */
    public boolean hasWidget(Class<? extends Widget> clazz) {
        for (Widget widget : widgets) {
            if (widget != null && widget.getClass() == clazz) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scans in list order and returns the first variant whose isSelected() is true, ignoring any
     * later selected ones. Returns null when the variant list is missing, empty or has no selected
     * entry.
     */
    public Variant getSelectedVariant() {
        if (getVariants() != null) {
            for (Variant variant : getVariants()) {
                if (variant.isSelected()) {
                    return variant;
                }
            }
        }

        return null;
    }

    /**
     * Registered under the same string as Widget.LAST_VISITED. Unlike CarouselWidget it holds no
     * products, only a name and trackers, and trackers is an empty list when absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName("carousel_last_visited")
    public static class LastVisitedWidget extends Widget {
        @JsonProperty("name")
        String name;
        @JsonProperty("trackers")
        List<BulkResponse.PromotionTrackerInfo> trackerInfos = new ArrayList<>();

        public String getName() {
            return name;
        }

        public List<BulkResponse.PromotionTrackerInfo> getTrackerInfos() {
            return trackerInfos;
        }
    }

    /**
     * Holds a named product list plus an optional filter. Products and filter stay null when their
     * keys are absent, while trackers falls back to an empty list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName("carousel")
    public static class CarouselWidget extends Widget {
        @JsonProperty("name")
        String name;
        @JsonProperty("products")
        List<Product> products;
        @JsonProperty("carousel_filter")
        Filter filter;
        @JsonProperty("trackers")
        List<BulkResponse.PromotionTrackerInfo> trackerInfos = new ArrayList<>();

        public String getName() {
            return name;
        }

        public Filter getFilter() {
            return filter;
        }

        public List<Product> getProducts() {
            return products;
        }

        public List<BulkResponse.PromotionTrackerInfo> getTrackerInfos() {
            return trackerInfos;
        }

        /**
         * Read from carousel_filter, and either string may be null. toString prints the values as
         * they are, e.g. Filter{id='12', relation='null'}.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Filter {
            @JsonProperty("product_id")
            String id;
            @JsonProperty("product_relation_id")
            String relation;

            public String getId() {
                return id;
            }

            public String getRelation() {
                return relation;
            }

            @Override
            public String toString() {
                return "Filter{" +
                        "id='" + id + '\'' +
                        ", relation='" + relation + '\'' +
                        '}';
            }
        }
    }

    /**
     * Marker subclasses like this one carry only the inherited type and label, and their class
     * alone is what hasWidget matches.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName(Widget.DESCRIPTION)
    public static class DescriptionWidget extends Widget {
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName(Widget.PARAMS)
    public static class ParamsWidget extends Widget {
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName(Widget.SHARE_FAVOURITE)
    public static class ShareFavouriteWidget extends Widget {
    }

    /**
     * Declares its own label field, hiding Widget.label, and overrides getLabel to return it.
     * Trackers default to an empty list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName(Widget.ZOPIM_QUESTION)
    public static class ZopimQuestionWidget extends Widget {
        @JsonProperty
        String label;
        @JsonProperty()
        List<BulkResponse.Settings.Chat.Tracker> trackers = new ArrayList<>();

        @Override
        public String getLabel() {
            return label;
        }

        public List<BulkResponse.Settings.Chat.Tracker> getTrackers() {
            return trackers;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName(Widget.BUTTON_QUESTION)
    public static class QuestionWidget extends Widget {
    }

    /**
     * Inherits style and its normal default from ButtonBuyWidget, and adds cart settings, which
     * stay null when cart_settings is absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName(Widget.BUTTON_PLUS_MINUS)
    public static class ButtonPlusMinusWidget extends ButtonBuyWidget {
        @JsonProperty("cart_settings")
        CartSettings cartSettings;

        public CartSettings getCartSettings() {
            return cartSettings;
        }
    }

    /**
     * Has the same fields as ButtonBuyWidget. Only its class differs, and that is what tells
     * button_express_checkout apart from button_buy after parsing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName(Widget.BUTTON_EXPRESS_CHECKOUT)
    public static class ExpressCheckoutWidget extends ButtonBuyWidget {
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName(Widget.BUTTON_BUY)
    public static class ButtonBuyWidget extends Widget {
        /**
         * Known style values. Style is a plain string, so other values from the payload pass
         * through unchanged.
         */
        public static final String STYLE_NORMAL = "normal";
        public static final String STYLE_BIG = "big";

        /**
         * Starts as normal and is replaced only when the payload has a style key.
         */
        @JsonProperty
        String style = STYLE_NORMAL;

        public String getStyle() {
            return style;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName(Widget.SELECT_VARIANT)
    public static class SelectVariantWidget extends Widget {
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName(Widget.PRODUCT_NAME)
    public static class ProductNameWidget extends Widget {
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName(Widget.IMAGE)
    public static class ImageWidget extends Widget {
        /**
         * These boxed flags default to false when their keys are missing. An explicit JSON null
         * leaves them null, so hasLabels() and hasName() can return null.
         */
        @JsonProperty("has_labels")
        Boolean hasLabels = false;

        @JsonProperty("has_product_name")
        Boolean hasName = false;

        public Boolean hasLabels() {
            return hasLabels;
        }

        public Boolean hasName() {
            return hasName;
        }
    }

    /**
     * Registry that maps each type string to its subclass. A new widget kind needs an entry here
     * as well as its class, otherwise it parses as null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSubTypes({
            @JsonSubTypes.Type(value = ImageWidget.class, name = Widget.IMAGE),
            @JsonSubTypes.Type(value = ProductNameWidget.class, name = Widget.PRODUCT_NAME),
            @JsonSubTypes.Type(value = SelectVariantWidget.class, name = Widget.SELECT_VARIANT),
            @JsonSubTypes.Type(value = ButtonBuyWidget.class, name = Widget.BUTTON_BUY),
            @JsonSubTypes.Type(value = ButtonPlusMinusWidget.class, name = Widget.BUTTON_PLUS_MINUS),
            @JsonSubTypes.Type(value = ExpressCheckoutWidget.class, name = Widget.BUTTON_EXPRESS_CHECKOUT),
            @JsonSubTypes.Type(value = QuestionWidget.class, name = Widget.BUTTON_QUESTION),
            @JsonSubTypes.Type(value = ZopimQuestionWidget.class, name = Widget.ZOPIM_QUESTION),
            @JsonSubTypes.Type(value = ShareFavouriteWidget.class, name = Widget.SHARE_FAVOURITE),
            @JsonSubTypes.Type(value = ParamsWidget.class, name = Widget.PARAMS),
            @JsonSubTypes.Type(value = DescriptionWidget.class, name = Widget.DESCRIPTION),
            @JsonSubTypes.Type(value = LastVisitedWidget.class, name = Widget.LAST_VISITED),
            @JsonSubTypes.Type(value = CarouselWidget.class, name = Widget.CAROUSEL)
    })
    @JsonTypeInfo(property = "type", use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, visible = true, defaultImpl = NoClass.class)
    public static abstract class Widget {
        // Type strings as they appear in the payload. They feed both the @JsonSubTypes entries and
        // the subclasses' @JsonTypeName.
        public static final String IMAGE = "main_img";
        public static final String PRODUCT_NAME = "product_name";
        public static final String SELECT_VARIANT = "select_variant";
        public static final String BUTTON_BUY = "button_buy";
        public static final String BUTTON_EXPRESS_CHECKOUT = "button_express_checkout";
        public static final String BUTTON_QUESTION = "button_question";
        public static final String ZOPIM_QUESTION = "button_question_zopim";
        public static final String BUTTON_PLUS_MINUS = "button_plus_minus";
        public static final String SHARE_FAVOURITE = "share_and_favorite";
        public static final String PARAMS = "params";
        public static final String DESCRIPTION = "description_html";
        public static final String LAST_VISITED = "carousel_last_visited";
        public static final String CAROUSEL = "carousel";

        // Filled from the same property Jackson uses to choose the subclass, because the type info
        // is declared visible.
        @JsonProperty("type")
        String type;
        @JsonProperty("label")
        String label;

        public String getType() {
            return type;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Builds plain Product objects, not ProductResponse, through Product's Parcel constructor.
     * newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<Product> CREATOR =
            new Parcelable.Creator<Product>() {

                @Override
                public Product createFromParcel(Parcel parcel) {
                    return new Product(parcel);
                }

                @Override
                public Product[] newArray(int i) {
                    return new Product[i];
                }
            };
}
