/*
 * Jackson-bound model of an order in progress: its products, the delivery options with the payment
 * types each allows, vouchers, discounts, price summaries, client addresses, address-form
 * validation rules and invalid-state messages. Each nested static class mirrors a nested JSON
 * object, and each ignores JSON keys it does not declare. After binding, setters let callers
 * overwrite the chosen delivery, branch, payment, summary, vouchers, products and client info.
 * Price lists are scanned by type, and the "price_primary" entry is exposed as a single string.
 */
package com.jalvivio.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.entity.Price;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.entity.Variant;
import com.jalvivio.models.CartWidget;
import com.jalvivio.models.DeliveryAddress;
import com.jalvivio.models.PaymentAddress;
import com.jalvivio.models.Validation;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderInfoResponse {
    /**
     * With no name given, the JSON key is the field name, "trackers".
     */
    @JsonProperty
    List<ProductDetail.TrackerProductInfo> trackers;
    @JsonProperty("client_info")
    ClientInfo clientInfo;
    @JsonProperty("delivery_type_id")
    Integer deliveryTypeId;
    @JsonProperty("delivery_branch_id")
    String deliveryBranchId;
    /**
     * The JSON key "payment_type_id" is exposed through getPaymentId and setPaymentId.
     */
    @JsonProperty("payment_type_id")
    Integer paymentId;
    @JsonProperty("delivery_branch")
    Branch branch;
    /**
     * The JSON key "payment_delivery_types" binds to delivery options, and each one carries its
     * own list of payment types.
     */
    @JsonProperty("payment_delivery_types")
    List<Delivery> deliveries;
    @JsonProperty("products")
    List<Product> products;
    @JsonProperty("summary")
    Summary summary;
    @JsonProperty("voucher")
    Vouchers vouchers;
    /**
     * Starts as an empty list, so getWidgets returns a list rather than null when the key is
     * absent.
     */
    @JsonProperty
    List<CartWidget> widgets = new ArrayList<>();
    @JsonProperty("transaction_id")
    String transactionId;
    @JsonProperty("form_validations")
    FormValidation formValidation;
    /**
     * Starts as an empty list, so callers can iterate it when the JSON has no "discounts" key.
     */
    @JsonProperty("discounts")
    List<Discount> discounts = new ArrayList<>();
    @JsonProperty("invalid_button")
    InvalidButton invalidButton;
    /**
     * Raw typed price entries. Callers pick the type they need, as the getPrice helpers do for
     * "price_primary".
     */
    @JsonProperty("order_price_total_info")
    List<Price> orderPriceTotalInfo;
    @JsonProperty("order_price_min_info")
    List<Price> orderPriceMinInfo;
    @JsonProperty("order_vat_info")
    List<Price> orderVatInfo;
    /**
     * Display/label pairs for messages shown when the order cannot proceed.
     */
    @JsonProperty("invalid_messages")
    List<Label> invalidMessages;
    @JsonProperty("order_product_unavailable")
    List<Label> orderProductUnavailable;

    public List<ProductDetail.TrackerProductInfo> getTrackers() {
        return trackers;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public InvalidButton getInvalidButton() {
        return invalidButton;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public FormValidation getFormValidation() {
        return formValidation;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setDeliveryTypeId(Integer deliveryId) {
        this.deliveryTypeId = deliveryId;
    }

    public void setDeliveryBranchId(String branch) {
        this.deliveryBranchId = branch;
    }

    public void setBranch(Branch branch) {
        this.branch = branch;
    }

    public void setPaymentId(Integer id) {
        this.paymentId = id;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    public void setVouchers(Vouchers vouchers) {
        this.vouchers = vouchers;
    }

    public List<Delivery> getDeliveries() {
        return deliveries;
    }

    public Summary getSummary() {
        return summary;
    }

    public List<Discount> getDiscounts() {
        return discounts;
    }

    public Integer getPaymentId() {
        return paymentId;
    }

    public Integer getDeliveryTypeId() {
        return deliveryTypeId;
    }

    public String getDeliveryBranchId() {
        return deliveryBranchId;
    }

    public Branch getBranch() {
        return branch;
    }

    public List<Price> getOrderPriceTotalInfo() {
        return orderPriceTotalInfo;
    }

    public List<Price> getOrderPriceMinInfo() {
        return orderPriceMinInfo;
    }

    public List<Price> getOrderVatInfo() {
        return orderVatInfo;
    }

    public List<Label> getOrderProductUnavailable() {
        return orderProductUnavailable;
    }

    public List<CartWidget> getWidgets() {
        return widgets;
    }

    public List<Label> getInvalidMessages() {
        return invalidMessages;
    }

    /**
     * Order line that reuses the ProductDetail fields. It narrows getParams to the default
     * variant's parameters and adds an id match.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Product extends ProductDetail {
        // Variant params of the default variant, sorted by name
        @Override
        public List<com.jalvivio.entity.Product.Param> getParams() {
            // Stays empty when there is no default variant id, or when no variant has that id.
            List<com.jalvivio.entity.Product.Param> paramsReturn = new ArrayList<>();
            if (getDefaultVariantId()==null)
                return paramsReturn;

            for (Variant var : getVariants()) {
                if (var.getId().equals(getDefaultVariantId())) {
                    // Scans the full parameter list from ProductDetail and keeps only variant
                    // parameters tied to the default variant. For example, for variant "v2", a
                    // variant param with ids [v1,v2] is kept, one with [v1] is dropped, and a
                    // non-variant param is dropped.
                    for (com.jalvivio.entity.Product.Param par : super.getParams()) {
                        if (par.isVariant())
                            if (par.getVariantIds().contains(var.getId()))
                                paramsReturn.add(par);
                    }
                    // String.compareTo sorts by UTF-16 code point, so the order is case-sensitive:
                    // "Size" sorts before "color".
                    Collections.sort(paramsReturn, new Comparator<com.jalvivio.entity.Product.Param>() {
                        @Override
                        public int compare(final com.jalvivio.entity.Product.Param object1, final com.jalvivio.entity.Product.Param object2) {
                            return object1.getName().compareTo(object2.getName());
                        }
                    });
                    // Only the first variant with a matching id is used. Any later duplicate ids
                    // are ignored.
                    break;
                }
            }
            return paramsReturn;
        }

        /**
         * Matches on product id and variant id. The variant comparison handles null, so two null
         * variant ids count as equal. With getId() "5" and getVariantId() null, isEqual("5", null)
         * is true and isEqual("5", "a") is false. A null productId is always false.
         */
        public boolean isEqual(String productId, String variantId) {
            if (productId == null) return false;
            return productId.equals(getId()) && ((getVariantId() == null) ? variantId == null : getVariantId().equals(variantId));
        }


        /**
         * Builds the base com.jalvivio.entity.Product from the parcel, so unparcelled objects have
         * that type rather than this nested Product.
         */
        public static final Parcelable.Creator<com.jalvivio.entity.Product> CREATOR = new Parcelable.Creator<com.jalvivio.entity.Product>() {
            @Override
            public com.jalvivio.entity.Product createFromParcel(Parcel source) {
                return new com.jalvivio.entity.Product(source);
            }

            @Override
            public com.jalvivio.entity.Product[] newArray(int size) {
                // Array used by Android when unparcelling arrays. Its slots start as null.
                return new com.jalvivio.entity.Product[size];
            }
        };
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Discount {
        @JsonProperty("name")
        String name;
        @JsonProperty("price_info")
        List<Price> priceInfo;

        public String getName() {
            return name;
        }

        /**
         * Returns the value of the first entry whose type is "price_primary". For [price_secondary
         * "10", price_primary "12"] it returns "12". It returns null when priceInfo is null or no
         * entry matches.
         */
        public String getPrice() {
            if (priceInfo != null)
                for (Price price : priceInfo) {
                    if (price.getType().equals("price_primary"))
                        return price.getValue();
                }
            return null;
        }

        public List<Price> getPriceInfo() {
            return priceInfo;
        }

        /**
         * Compares name and priceInfo without failing on null. priceInfo is compared with
         * List.equals, element by element in order. Because of the getClass check, an instance of
         * a subclass never equals a Discount.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Discount discount = (Discount) o;

            if (name != null ? !name.equals(discount.name) : discount.name != null) return false;
            return priceInfo != null ? priceInfo.equals(discount.priceInfo) : discount.priceInfo == null;
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields as equals, so equal discounts hash alike. A null field
            // adds 0, so a discount with both fields null hashes to 0.
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (priceInfo != null ? priceInfo.hashCode() : 0);
            return result;
        }
    }

    /**
     * Delivery option that carries the payment types usable with it and whether a branch must be
     * chosen.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Delivery extends Method {
        @JsonProperty("payment_types")
        List<Payment> payments = new ArrayList<>();
        /**
         * False when the JSON has no "has_branches" key.
         */
        @JsonProperty("has_branches")
        Boolean hasBranches = false;

        public List<Payment> getPayments() {
            return payments;
        }

        public Boolean hasBranches() {
            return hasBranches;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Payment extends Method {
        /**
         * "pay_before" flag. It defaults to false when the key is absent.
         */
        @JsonProperty("pay_before")
        Boolean before = false;

        public Boolean isPaidBefore() {
            return before;
        }
    }

    /**
     * Shared base for delivery and payment options: id, name, typed prices, image, description and
     * a selected flag.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Method {
        @JsonProperty("id")
        Integer id;
        @JsonProperty("name")
        String name;
        @JsonProperty("price_info")
        List<Price> priceInfo;
        @JsonProperty("img")
        String image;
        /**
         * False when the key is absent. setSelected can change it locally after binding.
         */
        @JsonProperty("selected")
        Boolean selected = false;
        @JsonProperty("description")
        String description;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Same lookup as Discount.getPrice: the first "price_primary" value, or null when there is
         * none or priceInfo is null.
         */
        public String getPrice() {
            if (priceInfo != null)
                for (Price price : priceInfo) {
                    if (price.getType().equals("price_primary"))
                        return price.getValue();
                }
            return null;
        }

        public List<Price> getPriceInfo() {
            return priceInfo;
        }

        public Boolean isSelected() {
            return selected;
        }

        /**
         * Takes a primitive boolean, so it always stores true or false, never null.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getImage() {
            return image;
        }
    }

    @Deprecated
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Vouchers {
        @JsonProperty("vouchers")
        List<Voucher> vouchers = new ArrayList<>();
        @JsonProperty("invalid")
        Integer invalid;
        @JsonProperty("add_another")
        Boolean insertable = true;

        public List<Voucher> getVouchers() {
            return vouchers;
        }

        /**
         * Returns the raw Integer from "invalid", not a Boolean, despite the is- prefix. It is
         * null when the key is absent.
         */
        public Integer isInvalid() {
            return invalid;
        }

        public Boolean isInsertable() {
            return insertable;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Voucher {
            @JsonProperty("name")
            String name;
            /**
             * The JSON key "external_id" is exposed as getId.
             */
            @JsonProperty("external_id")
            String id;
            @JsonProperty("price_info")
            List<Price> priceInfo;
            /**
             * Minimal price including VAT, from "minimal_price_vat". It is null when absent.
             */
            @JsonProperty("minimal_price_vat")
            Float minimal;
            /**
             * Per-voucher invalid flag. "message" carries the accompanying text.
             */
            @JsonProperty("invalid")
            Boolean invalid = false;
            @JsonProperty("message")
            String message;

            public String getName() {
                return name;
            }

            public String getId() {
                return id;
            }

            /**
             * Returns the first "price_primary" value of this voucher, or null when there is none
             * or priceInfo is null.
             */
            public String getPrice() {
                if (priceInfo != null)
                    for (Price price : priceInfo) {
                        if (price.getType().equals("price_primary"))
                            return price.getValue();
                    }
                return null;
            }

            public List<Price> getPriceInfo() {
                return priceInfo;
            }

            public Float getMinimal() {
                return minimal;
            }

            public Boolean isInvalid() {
                return invalid;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Branch {
        @JsonProperty("name")
        String name;
        @JsonProperty("city")
        String city;
        @JsonProperty("street")
        String street;
        @JsonProperty("postal")
        String postal;

        public String getName() {
            return name;
        }

        public String getCity() {
            return city;
        }

        public String getStreet() {
            return street;
        }

        public String getPostal() {
            return postal;
        }

        @JsonIgnore
        public String getAddress() {
            StringBuilder address = new StringBuilder();
            if (getStreet() != null) {
                address.append(getStreet());
                if (getPostal() != null || getCity() != null)
                    address.append(", ");
            }
            if (getPostal() != null) {
                address.append(getPostal());
                if (getCity() != null)
                    address.append(" ");
            }
            if (getCity() != null)
                address.append(getCity());
            return address.toString();
        }

    }

    /**
     * Order totals as Float values, mostly including VAT. minPrice is the minimum order price, and
     * remainingPrice comes from "min_another_product_price_vat".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Summary {
        @JsonProperty("product_price_vat")
        Float products;
        @JsonProperty("product_before_discount_price_vat")
        Float beforeDiscount;
        @JsonProperty("total_price_vat")
        Float price;
        @JsonProperty("min_order_price_vat")
        Float minPrice;
        @JsonProperty("min_another_product_price_vat")
        Float remainingPrice;
        /**
         * False when the key is absent. setInvalid lets callers override it after binding.
         */
        @JsonProperty("invalid")
        Boolean invalid = false;

        public Float getBeforeDiscount() {
            return beforeDiscount;
        }

        public Float getProducts() {
            return products;
        }

        public Float getPrice() {
            return price;
        }

        public Float getMinPrice() {
            return minPrice;
        }

        public Boolean isInvalid() {
            return invalid;
        }

        public void setInvalid(Boolean invalidity) {
            this.invalid = invalidity;
        }

        public Float getRemainingPrice() {
            return remainingPrice;
        }
    }

    /**
     * Client data that is also written back out. With NON_NULL, a field left null is omitted from
     * serialized JSON rather than written as null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ClientInfo {
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("delivery_address")
        DeliveryAddress deliveryAddress;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("payment_address")
        PaymentAddress paymentAddress;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty
        String note;

        public DeliveryAddress getDeliveryAddress() {
            return deliveryAddress;
        }

        public PaymentAddress getPaymentAddress() {
            return paymentAddress;
        }

        public String getNote() {
            return note;
        }

        public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
            this.deliveryAddress = deliveryAddress;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setPaymentAddress(PaymentAddress paymentAddress) {
            this.paymentAddress = paymentAddress;
        }
    }

    /**
     * Validation rules and default values for the delivery and payment address forms.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FormValidation {
        @JsonProperty("delivery_address")
        Form deliveryAddress;
        @JsonProperty("payment_address")
        Form paymentAddress;

        public Form getPaymentAddress() {
            return paymentAddress;
        }

        public Form getDeliveryAddress() {
            return deliveryAddress;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Form {
            @JsonProperty
            Inputs inputs;

            public Inputs getInputs() {
                return inputs;
            }


            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Inputs {
                @JsonProperty()
                Input name;
                @JsonProperty()
                Input surname;
                @JsonProperty()
                Input company;
                @JsonProperty()
                Input phone;
                @JsonProperty()
                Input street;
                @JsonProperty()
                Input postal;
                @JsonProperty()
                Input email;
                @JsonProperty()
                Input city;
                @JsonProperty("company_id")
                Input companyId;
                @JsonProperty("company_vat_id")
                Input companyVatId;
                @JsonProperty()
                Input note;

                /**
                 * Public no-argument constructor so Jackson can instantiate the class before
                 * filling its fields.
                 */
                public Inputs() {
                }

                /**
                 * Maps a FIELDS constant to its input, so callers can loop over the enum instead
                 * of calling each getter. All eleven constants have a case, so the trailing null
                 * is reached only for a constant that has no case. A returned null can also mean
                 * the JSON omitted that input.
                 */
                public Input get(FIELDS fields) {
                    switch (fields) {
                        case CITY:
                            return city;
                        case COMPANY:
                            return company;
                        case COMPANY_ID:
                            return companyId;
                        case COMPANY_VAT_ID:
                            return companyVatId;
                        case EMAIL:
                            return email;
                        case NAME:
                            return name;
                        case NOTE:
                            return note;
                        case PHONE:
                            return phone;
                        case POSTAL:
                            return postal;
                        case STREET:
                            return street;
                        case SURNAME:
                            return surname;
                    }
                    return null;
                }


                public Input getCity() {
                    return city;
                }

                public Input getCompany() {
                    return company;
                }

                public Input getCompanyId() {
                    return companyId;
                }

                public Input getCompanyVatId() {
                    return companyVatId;
                }

                public Input getEmail() {
                    return email;
                }

                public Input getName() {
                    return name;
                }

                public Input getNote() {
                    return note;
                }

                public Input getPhone() {
                    return phone;
                }

                public Input getPostal() {
                    return postal;
                }

                public Input getStreet() {
                    return street;
                }

                public Input getSurname() {
                    return surname;
                }

                /**
                 * One form field's validation rule plus a "default_value" used to prefill it.
                 */
                @JsonIgnoreProperties(ignoreUnknown = true)
                public static class Input {
                    @JsonProperty
                    Validation validation;
                    @JsonProperty("default_value")
                    String defaultValue;

                    public String getDefaultValue() {
                        return defaultValue;
                    }

                    public Validation getValidation() {
                        return validation;
                    }
                }

                /**
                 * Keys accepted by get, one per Input field.
                 */
                public enum FIELDS {
                    NAME, SURNAME, COMPANY, PHONE, STREET, POSTAL, EMAIL, CITY, COMPANY_ID, COMPANY_VAT_ID, NOTE
                }
            }

        }
    }

    /**
     * Target step named by "target_step" when the order is invalid.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InvalidButton {
        @JsonProperty("target_step")
        String targetStep;

        public String getTargetStep() {
            return targetStep;
        }
    }

    /**
     * Pair of strings, "display" and "label", used for invalid-order and unavailable-product
     * messages.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Label {
        @JsonProperty
        String display;
        @JsonProperty
        String label;

        public String getDisplay() {
            return display;
        }

        public String getLabel() {
            return label;
        }
    }
}
