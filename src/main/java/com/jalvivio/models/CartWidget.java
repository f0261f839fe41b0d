/*
 * Models one entry of a cart's widget list, which Jackson builds polymorphically from the "type"
 * key. The subtype table maps each type string to a nested subclass, and any other or missing type
 * yields a plain CartWidget, so callers can read title and type on every widget and downcast for
 * the extras. Options carry selection state and free-form data, text fields carry validation
 * rules, page widgets wrap a Page, and voucher widgets carry a price and a list of values, each of
 * which may hold a rule error.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * CartWidget.java - Represents a cart widget.
 * It is used for sections, options, vouchers
 *
 */
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, use = JsonTypeInfo.Id.NAME, defaultImpl = CartWidget.class, property = "type", visible = true)
@JsonSubTypes({
        // Both "voucher" and "voucher_add" build a VoucherWidget, and only the type field, filled
        // because visible is true, tells them apart: {"type":"voucher_add","title":"Add"} gives a
        // VoucherWidget whose getType() returns "voucher_add".
        @JsonSubTypes.Type(name = "voucher", value = CartWidget.VoucherWidget.class),
        @JsonSubTypes.Type(name = "voucher_add", value = CartWidget.VoucherWidget.class),
        @JsonSubTypes.Type(name = "header", value = CartWidget.HeaderWidget.class),
        @JsonSubTypes.Type(name = "option", value = CartWidget.OptionWidget.class),
        @JsonSubTypes.Type(name = "page", value = CartWidget.PageWidget.class),
        @JsonSubTypes.Type(name = "textfield", value = CartWidget.TextFieldWidget.class) })
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartWidget {

    // These constants repeat the names in the subtype table above, so a change to one has to be
    // made in both.
    @SuppressWarnings("WeakerAccess") public static final String TYPE_VOUCHER = "voucher";
    @SuppressWarnings("WeakerAccess") public static final String TYPE_VOUCHER_ADD = "voucher_add";
    @SuppressWarnings("WeakerAccess") public static final String TYPE_OPTION = "option";
    @SuppressWarnings("WeakerAccess") public static final String TYPE_PAGE = "page";
    @SuppressWarnings("WeakerAccess") public static final String TYPE_HEADER = "header";
    public static final String TYPE_TEXTFIELD = "textfield";

    // Shared by every subtype, including the plain CartWidget used for unrecognised types.
    @JsonProperty String title;

    //Type of the cart widget, used to pick the widget subclass.
    @JsonProperty String type;

    //Title of the widget.
    public String getTitle() {
        return title;
    }

    //Type of the widget.
    public String getType() {
        return type;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OptionWidget extends CartWidget {

        /**
         * The initializer makes a widget whose JSON lacks is_selected report false rather than
         * null.
         */
        @JsonProperty(value = "is_selected", defaultValue = "false") Boolean isSelected = false;

        @JsonProperty String description;

        /**
         * Held as a raw Jackson tree, so any JSON object under "data" is kept as it came.
         */
        @JsonProperty ObjectNode data;

        @JsonProperty String value;

        //Is the option selected?
        public Boolean isSelected() {
            return isSelected;
        }

        public String getDescription() {
            return description;
        }

        public ObjectNode getData() {
            return data;
        }

        public String getValue() {
            return value;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TextFieldWidget extends CartWidget {

        /**
         * Null when the JSON has no "validation" key.
         */
        @JsonProperty Validation validation;

        public Validation getValidation() {return validation;}
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PageWidget extends CartWidget {

        @JsonProperty Page page;

        public Page getPage() {
            return page;
        }
    }

    // Adds nothing to the base class; the type "header" alone marks it.
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HeaderWidget extends CartWidget {
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VoucherWidget extends CartWidget {
        @JsonProperty
        ObjectNode data;
        /*Voucher text description*/
        @JsonProperty
        String description;
        /*Error is only read from JSON, never written*/
        @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
        Rule.Error error;
        /*Product item id*/
        @JsonProperty("item_id")
        String itemId;
        @JsonProperty
        String price;
        /**
         * Starts empty, so a voucher without a "values" key yields an empty list.
         */
        @JsonProperty
        List<Value> values = new ArrayList<>();

        public ObjectNode getData() {
            return data;
        }

        public String getDescription() {
            return description;
        }

        public String getItemId() {
            return itemId;
        }

        public List<Value> getValues() {
            return values;
        }

        public String getPrice() {
            return price;
        }

        public Rule.Error getError() {
            return error;
        }

        /*Single value of a voucher*/
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Value {
            @JsonProperty
            ObjectNode data;
            @JsonInclude(JsonInclude.Include.NON_NULL)
            Rule.Error error;
            @JsonProperty("item_id")
            String itemId;
            /**
             * Left out of serialized output when null.
             */
            @JsonInclude(JsonInclude.Include.NON_NULL)
            @JsonProperty
            String title;
            @JsonProperty
            String value;

            public ObjectNode getData() {
                return data;
            }

            public String getItemId() {
                return itemId;
            }

            public String getTitle() {
                return title;
            }

            public String getValue() {
                return value;
            }

            /**
             * The only setter among these widgets; the changed value is what Jackson writes when
             * the list is serialized again, as Voucher does for its parcel.
             */
            public void setValue(String value) {
                this.value = value;
            }

            /**
             * WRITE_ONLY excludes this property from serialization, so a Value written back to
             * JSON carries no error.
             */
            @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
            public Rule.Error getError() {
                return error;
            }
        }
    }
}
