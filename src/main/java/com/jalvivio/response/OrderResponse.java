/*
 * Maps an order-creation JSON response onto Jackson-bound objects and lets most of them travel
 * between Android components as Parcelables. OrderResponse holds price lines, a list of tracker
 * entries of varying kinds, bank-transfer details, a direct-payment option and the texts for the
 * result screens. Jackson picks each tracker subclass from its "type" property, and it picks
 * PayUPayment for a direct payment whose type is "payu" and plain DirectPayment for any other
 * type. Each Parcelable here reads fields in its Parcel constructor in the order writeToParcel
 * writes them, and subclasses run the parent's read and write first. Changing one side without the
 * other shifts every later field.
 */
package com.jalvivio.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.entity.FBTrackerData;
import com.jalvivio.entity.FirebaseTrackerData;
import com.jalvivio.entity.Price;
import com.jalvivio.entity.ProductDetail;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.databind.annotation.NoClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown JSON keys are skipped, so extra server fields do not break parsing; fields absent from
 * the JSON keep their defaults, which are null except for the two lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderResponse implements Parcelable {

    /**
     * Android finds this field by name when it reads a parceled OrderResponse, and it rebuilds the
     * instance through the Parcel constructor.
     */
    public static final Creator<OrderResponse> CREATOR = new Creator<OrderResponse>() {
        @Override
        public OrderResponse createFromParcel(Parcel in) {
            return new OrderResponse(in);
        }

        @Override
        public OrderResponse[] newArray(int size) {
            return new OrderResponse[size];
        }
    };

    /**
     * Price lines of the order total, which getTotal searches. The list starts empty so that the
     * Parcel constructor can read into it.
     */
    @JsonProperty("order_price_total_info")
    List<Price> priceInfo = new ArrayList<>();

    /**
     * Declared with the abstract base type; during JSON parsing each element becomes the GA, FB or
     * Firebase subclass named by its "type" value.
     */
    @JsonProperty("trackers")
    List<OrderTrackerInfo> trackerInfos = new ArrayList<>();

    @JsonProperty("order_id")
    Integer id;

    @JsonProperty("payment_type_name")
    String payment;

    @JsonProperty("support_email")
    String email;

    /**
     * Bank-transfer details bound from the "pay_before" key; null when the response has none.
     */
    @JsonProperty("pay_before")
    BankPayment bankPayment;

    /**
     * Online-payment option; Jackson builds a PayUPayment here when its type is "payu" and a plain
     * DirectPayment otherwise.
     */
    @JsonProperty("pay")
    DirectPayment directPayment;

    /**
     * Settings is not Parcelable, so this field, like totalPriceVat, is neither written to nor
     * read from a Parcel. Both are null on an instance rebuilt from one.
     */
    @JsonProperty("order_settings")
    Settings settings;

    @JsonProperty("total_price_vat")
    Float totalPriceVat;

    public OrderResponse() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: id, payment, email, the two payment
     * objects, then the two lists.
     */
    public OrderResponse(Parcel in) {
        this.id = in.readInt();
        this.payment = in.readString();
        this.email = in.readString();
        this.bankPayment = in.readParcelable(BankPayment.class.getClassLoader());
        this.directPayment = in.readParcelable(DirectPayment.class.getClassLoader());
        // readList adds into the list passed in. This works because the field initializers have
        // already created both lists before this body runs.
        in.readList(this.priceInfo, Price.class.getClassLoader());
        in.readList(this.trackerInfos, OrderTrackerInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nested objects go through writeParcelable, which records their concrete class, so a
     * PayUPayment comes back as a PayUPayment. Lists go through writeList, which stores each
     * element together with its own type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.payment);
        dest.writeString(this.email);
        dest.writeParcelable(this.bankPayment, flags);
        dest.writeParcelable(this.directPayment, flags);
        dest.writeList(this.priceInfo);
        dest.writeList(this.trackerInfos);
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns the first Price whose type is exactly "price_to_pay", or null when the list is null
     * or holds no such entry. For example, with entries typed "delivery" and then "price_to_pay",
     * the second entry is returned.
     */
    public Price getTotal() {
        if (priceInfo != null) {
            for (Price price : priceInfo) {
                if (price.getType().equals("price_to_pay")) {
                    return price;
                }
            }
        }
        return null;
    }

    public String getPayment() {
        return payment;
    }

    public String getEmail() {
        return email;
    }

    public BankPayment getBankPayment() {
        return bankPayment;
    }

    public DirectPayment getDirectPayment() {
        return directPayment;
    }

    public List<Price> getPriceInfo() {
        return priceInfo;
    }

    public Settings getSettings() {
        return settings;
    }

    public List<OrderTrackerInfo> getTrackerInfos() {
        return trackerInfos;
    }

    /**
     * Jackson reads the "type" property to choose the subclass: "ga", "fb" and "firebase" map to
     * the three subclasses below. Because visible is set, the same value is also stored in the
     * type field. Any other value falls to the NoClass default instead of these subclasses.
     */
    @JsonSubTypes({
            @JsonSubTypes.Type(value = GAOrderTrackerInfo.class, name = "ga"),
            @JsonSubTypes.Type(value = FBOrderTrackerInfo.class, name = "fb"),
            @JsonSubTypes.Type(value = FirebaseOrderTrackerInfo.class, name = "firebase")
    })
    @JsonTypeInfo(
            use = JsonTypeInfo.Id.NAME,
            include = JsonTypeInfo.As.PROPERTY,
            property = "type",
            visible = true,
            defaultImpl = NoClass.class)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static abstract class OrderTrackerInfo implements Parcelable {

        // Discriminator copied from the JSON; the base class parcels only this string, and
        // subclasses add their own fields after it.
        @JsonProperty("type")
        String type;

        public OrderTrackerInfo() {
        }

        public OrderTrackerInfo(Parcel in) {
            this.type = in.readString();
        }

        public String getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
        }
    }

    @JsonTypeName("ga")
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GAOrderTrackerInfo extends OrderTrackerInfo {

        public static final Creator<GAOrderTrackerInfo> CREATOR = new Creator<GAOrderTrackerInfo>() {
            @Override
            public GAOrderTrackerInfo createFromParcel(Parcel in) {
                return new GAOrderTrackerInfo(in);
            }

            @Override
            public GAOrderTrackerInfo[] newArray(int size) {
                return new GAOrderTrackerInfo[size];
            }
        };

        /**
         * Calls super first so that type is read before data, matching writeToParcel, which writes
         * type and then data.
         */
        public GAOrderTrackerInfo(Parcel in) {
            super(in);
            this.data = in.readParcelable(GAOrderTackerData.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(data, flags);
        }

        /**
         * Order payload from the tracker's "data" key, written as a nested Parcelable after the
         * type string.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonProperty
        GAOrderTackerData data;

        public GAOrderTrackerInfo() {
        }

        public GAOrderTackerData getData() {
            return data;
        }

        public void setData(GAOrderTackerData data) {
            this.data = data;
        }

        /**
         * Order figures for a GA tracker entry: order id, revenue, shipping, affiliation, coupon
         * code and the product list.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class GAOrderTackerData implements Parcelable {

            public static final Creator<GAOrderTackerData> CREATOR = new Creator<GAOrderTackerData>() {
                @Override
                public GAOrderTackerData createFromParcel(Parcel in) {
                    return new GAOrderTackerData(in);
                }

                @Override
                public GAOrderTackerData[] newArray(int size) {
                    return new GAOrderTackerData[size];
                }
            };

            @JsonProperty
            List<OrderProduct> products;

            @JsonProperty("id")
            String id;

            @JsonProperty("revenue")
            Float revenue;

            @JsonProperty("shipping")
            Float shipping;

            @JsonProperty("affiliation")
            String affiliation;

            @JsonProperty("coupon_code")
            String couponCode;

            /**
             * The JSON path starts with an empty product list, which a "products" key in the data
             * then replaces.
             */
            public GAOrderTackerData() {
                this.products = new ArrayList<>();
            }

            /**
             * The read order mirrors writeToParcel: id, revenue, shipping, affiliation,
             * couponCode, then products.
             */
            public GAOrderTackerData(Parcel in) {
                this.id = in.readString();
                // readValue gives back null when writeValue stored null, so a missing revenue or
                // shipping survives the round trip as null rather than 0.
                this.revenue = (Float) in.readValue(Float.class.getClassLoader());
                this.shipping = (Float) in.readValue(Float.class.getClassLoader());
                this.affiliation = in.readString();
                this.couponCode = in.readString();
                // The list must exist before readList runs, because readList adds into it rather
                // than creating it.
                this.products = new ArrayList<>();
                in.readList(this.products, OrderProduct.class.getClassLoader());
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public Float getRevenue() {
                return revenue;
            }

            public Float getShipping() {
                return shipping;
            }

            public String getAffiliation() {
                return affiliation;
            }

            public String getCouponCode() {
                return couponCode;
            }

            public List<OrderProduct> getProducts() {
                return products;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * revenue and shipping are written as values, so either may be null.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
                dest.writeValue(this.revenue);
                dest.writeValue(this.shipping);
                dest.writeString(this.affiliation);
                dest.writeString(this.couponCode);
                dest.writeList(this.products);
            }
        }
    }

    /**
     * One product line of a GA order, holding only its list of product trackers.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderProduct implements Parcelable {

        public static final Creator<OrderProduct> CREATOR = new Creator<OrderProduct>() {
            @Override
            public OrderProduct createFromParcel(Parcel in) {
                return new OrderProduct(in);
            }

            @Override
            public OrderProduct[] newArray(int size) {
                return new OrderProduct[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The whole tracker list is written as one Java-serialized ArrayList, so the list and
            // its elements must be Serializable for the write to succeed.
            dest.writeSerializable((ArrayList) this.trackers);
        }

        /**
         * Reads back the serialized list; the cast is unchecked, so element types are not verified
         * here.
         */
        public OrderProduct(Parcel in) {
            this.trackers = (List<ProductDetail.TrackerProductInfo>) in.readSerializable();
        }

        @JsonProperty("trackers")
        List<ProductDetail.TrackerProductInfo> trackers;

        public OrderProduct() {

        }

        public List<ProductDetail.TrackerProductInfo> getTrackers() {
            return trackers;
        }
    }

    /**
     * Tracker entry with a FirebaseTrackerData payload, chosen for the "type" value "firebase".
     */
    @JsonTypeName("firebase")
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FirebaseOrderTrackerInfo extends OrderTrackerInfo {

        public static final Creator<FirebaseOrderTrackerInfo> CREATOR = new Creator<FirebaseOrderTrackerInfo>() {
            @Override
            public FirebaseOrderTrackerInfo createFromParcel(Parcel in) {
                return new FirebaseOrderTrackerInfo(in);
            }

            @Override
            public FirebaseOrderTrackerInfo[] newArray(int size) {
                return new FirebaseOrderTrackerInfo[size];
            }
        };

        @JsonProperty
        FirebaseTrackerData data;

        public FirebaseOrderTrackerInfo() {
        }

        /**
         * Reads only the serialized data object, matching writeToParcel, which writes only data.
         */
        protected FirebaseOrderTrackerInfo(Parcel in) {
            data = (FirebaseTrackerData) in.readSerializable();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(data);
        }

        public FirebaseTrackerData getData() {
            return data;
        }
    }

    @JsonTypeName("fb")
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FBOrderTrackerInfo extends OrderTrackerInfo {

        public static final Creator<FBOrderTrackerInfo> CREATOR = new Creator<FBOrderTrackerInfo>() {
            @Override
            public FBOrderTrackerInfo createFromParcel(Parcel in) {
                return new FBOrderTrackerInfo(in);
            }

            @Override
            public FBOrderTrackerInfo[] newArray(int size) {
                return new FBOrderTrackerInfo[size];
            }
        };

        @JsonProperty
        FBTrackerData data;

        public FBOrderTrackerInfo() {
        }

        /**
         * Uses the same single-field layout as the Firebase entry: data travels as a Serializable,
         * matching writeToParcel.
         */
        protected FBOrderTrackerInfo(Parcel in) {
            data = (FBTrackerData) in.readSerializable();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(data);
        }

        public FBTrackerData getData() {
            return data;
        }
    }

    /**
     * Success and failure texts for the order result screens, filled only from JSON. The success
     * texts come in general and payment variants; the failure texts have payment variants only.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Settings {

        public Settings() {
        }

        @JsonProperty("success_navbar")
        String successTitle;
        @JsonProperty("success_header")
        String successHeader;
        @JsonProperty("success_top_text")
        String successTopText;
        @JsonProperty("success_bottom_text")
        String successBottomText;
        @JsonProperty("success_payment_header")
        String successPaymentHeader;
        @JsonProperty("success_payment_top_text")
        String successPaymentTopText;

        @JsonProperty("fail_navbar")
        String failureTitle;
        @JsonProperty("fail_payment_header")
        String failurePaymentHeader;
        @JsonProperty("fail_payment_top_text")
        String failurePaymentTopText;

        public String getSuccessTitle() {
            return successTitle;
        }

        public String getSuccessHeader() {
            return successHeader;
        }

        public String getSuccessTopText() {
            return successTopText;
        }

        public String getSuccessBottomText() {
            return successBottomText;
        }

        public String getSuccessPaymentHeader() {
            return successPaymentHeader;
        }

        public String getSuccessPaymentTopText() {
            return successPaymentTopText;
        }

        public String getFailureTitle() {
            return failureTitle;
        }

        public String getFailurePaymentHeader() {
            return failurePaymentHeader;
        }

        public String getFailurePaymentTopText() {
            return failurePaymentTopText;
        }
    }

    /**
     * Bank-transfer details: account, bank code, variable symbol and IBAN, all kept as strings.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BankPayment implements Parcelable {

        public static final Creator<BankPayment> CREATOR = new Creator<BankPayment>() {
            @Override
            public BankPayment createFromParcel(Parcel in) {
                return new BankPayment(in);
            }

            @Override
            public BankPayment[] newArray(int size) {
                return new BankPayment[size];
            }
        };

        @JsonProperty("bank_account")
        String account;

        @JsonProperty("bank_code")
        String code;

        @JsonProperty("variable_symbol")
        String symbol;

        @JsonProperty("iban")
        String iban;

        public BankPayment() {
        }

        /**
         * Reads four strings in the order writeToParcel writes them; any of them may be null.
         */
        public BankPayment(Parcel in) {
            this.account = in.readString();
            this.code = in.readString();
            this.symbol = in.readString();
            this.iban = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.account);
            dest.writeString(this.code);
            dest.writeString(this.symbol);
            dest.writeString(this.iban);
        }

        public String getAccount() {
            return account;
        }

        public String getCode() {
            return code;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getIban() {
            return iban;
        }
    }

    /**
     * A "type" of "payu" selects PayUPayment. Any other or missing type uses DirectPayment itself
     * through defaultImpl, and visible keeps the value in the type field.
     */
    @JsonSubTypes({
            @JsonSubTypes.Type(value = PayUPayment.class, name = DirectPayment.PAYU)
    })
    @JsonTypeInfo(
            use = JsonTypeInfo.Id.NAME,
            include = JsonTypeInfo.As.PROPERTY,
            property = "type",
            visible = true,
            defaultImpl = DirectPayment.class)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DirectPayment implements Parcelable {

        public static final Creator<DirectPayment> CREATOR = new Creator<DirectPayment>() {
            @Override
            public DirectPayment createFromParcel(Parcel in) {
                return new DirectPayment(in);
            }

            @Override
            public DirectPayment[] newArray(int size) {
                return new DirectPayment[size];
            }
        };

        // PAYU is the type name bound to PayUPayment in the annotation above; the other strings
        // are public constants with no part in this class's parsing or parceling.
        public static final String PAYU = "payu";
        public static final String GOPAY = "gopay";
        public static final String PAYU_URL = "payu_url";
        public static final String CSOB_URL = "csob_url";
        public static final String GOPAY_URL = "gopay_url";

        @JsonProperty
        String type;

        @JsonProperty
        String url;

        @JsonProperty
        String description;

        @JsonProperty
        Icon icon;

        @Override
        public int describeContents() {
            return 0;
        }

        public DirectPayment() {
        }

        // The icon is parceled as its URL alone. An empty string means no icon and yields null;
        // any other value, including null, yields a new Icon holding that value. So an icon whose
        // URL was "" comes back as null, while an icon with a null URL comes back as an Icon with
        // a null URL.
        public DirectPayment(Parcel in) {
            this.type = in.readString();
            this.url = in.readString();
            this.description = in.readString();
            String iconUrl = in.readString();
            if (iconUrl != null && iconUrl.isEmpty()) {
                this.icon = null;
            } else {
                this.icon = new Icon();
                this.icon.setUrl(iconUrl);
            }
        }

        // Writes "" in place of a missing icon so that the Parcel constructor can tell this case
        // apart and restore a null icon.
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.url);
            dest.writeString(this.description);
            if (this.icon != null) {
                dest.writeString(this.icon.getUrl());
            } else {
                dest.writeString("");
            }
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        // True only for a non-null, non-empty url; a url made only of spaces still counts as
        // present.
        public boolean hasUrl() {
            return url != null && !url.equals("");
        }

        public String getDescription() {
            return description;
        }

        public Icon getIcon() {
            return icon;
        }

        // Wrapper whose only content is the icon image URL; it is not Parcelable and is parceled
        // through DirectPayment as that URL.
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static final class Icon {

            @JsonProperty
            String url;

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }
        }
    }

    /**
     * Chosen by Jackson for the type "payu". It adds an access token, a notify URL, an amount, a
     * currency and an external order id to the base fields.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PayUPayment extends DirectPayment {

        public static final Creator<PayUPayment> CREATOR = new Creator<PayUPayment>() {
            @Override
            public PayUPayment createFromParcel(Parcel in) {
                return new PayUPayment(in);
            }

            @Override
            public PayUPayment[] newArray(int size) {
                return new PayUPayment[size];
            }
        };

        /**
         * Declares its own description field, which hides the base one; getDescription below is
         * overridden to return this field.
         */
        @JsonProperty("description")
        String description;

        @JsonProperty("access_token")
        String accessToken;

        @JsonProperty("notify_url")
        String notifyUrl;

        /**
         * A primitive, so an absent total_amount reads as 0 rather than null, and it is parceled
         * with writeInt.
         */
        @JsonProperty("total_amount")
        int totalAmount;

        @JsonProperty("currency_code")
        String currencyCode;

        @JsonProperty("ext_order_id")
        String extOrderId;

        public PayUPayment() {
        }

        /**
         * super(in) first reads type, url, the base description and the icon. The remaining reads
         * must follow writeToParcel's order, with this class's description last.
         */
        public PayUPayment(Parcel in) {
            super(in);
            this.accessToken = in.readString();
            this.notifyUrl = in.readString();
            this.totalAmount = in.readInt();
            this.currencyCode = in.readString();
            this.extOrderId = in.readString();
            this.description = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the base layout first, then the PayU fields. Both description fields are
         * parceled: the base one by super and this class's one at the end.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.accessToken);
            dest.writeString(this.notifyUrl);
            dest.writeInt(this.totalAmount);
            dest.writeString(this.currencyCode);
            dest.writeString(this.extOrderId);
            dest.writeString(this.description);
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        /**
         * Returns this class's description field, not the base field that the super layout
         * parcels.
         */
        @Override
        public String getDescription() {
            return description;
        }

        public String getExtOrderId() {
            return extOrderId;
        }

        public String getNotifyUrl() {
            return notifyUrl;
        }

        public int getTotalAmount() {
            return totalAmount;
        }

    }
}
