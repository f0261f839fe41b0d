/*
 * Models one combined JSON payload that Jackson maps into nested data holders: cart count, last
 * notification, application version and price options, chat and feed settings, the category tree,
 * labels, modules, user, home widgets, trackers and pages. Nearly every class is marked to ignore
 * unknown JSON keys, and most list fields start as empty lists, so an absent key leaves an empty
 * list rather than null. Widgets, banners and promotion trackers are polymorphic: each entry's
 * "type" key picks the subclass, and a type value not in the table becomes a null entry. Image and
 * Category can also be flattened into an Android Parcel. hashCode fingerprints the whole response
 * through its JSON form.
 */
package com.jalvivio.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.activity.AbstractProductActivity;
import com.jalvivio.entity.Notification;
import com.jalvivio.entity.Product;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.NoClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Each section of the payload is optional: object fields stay null when their key is absent, while
 * list fields keep their empty initial lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BulkResponse {

    /**
     * With no name given, the JSON key is taken from the field name, so this reads "cart".
     */
    @JsonProperty
    Cart cart;
    @JsonProperty("last_notification")
    Notification notification;
    @JsonProperty("application")
    Application application;
    @JsonProperty("settings")
    Settings settings;
    @JsonProperty("category")
    Categories categories;
    /**
     * Entries are the top-level Label class with name, rank and icon; LabelWidget has its own
     * smaller Label type.
     */
    @JsonProperty("labels")
    List<Label> labels = new ArrayList<>();
    @JsonProperty("modules")
    List<String> modules = new ArrayList<>();
    @JsonProperty("user")
    User user;

    /**
     * Each element's concrete class comes from its own type key through the Widget subtype table;
     * unknown types arrive as null elements, so code walking this list must expect nulls.
     */
    @JsonProperty("home_widgets")
    List<Widget> widgets = new ArrayList<>();

    /**
     * Holds BulkResponse.Tracker entries (type plus tracking id), not the Tracker nested inside
     * Settings.Chat.
     */
    @JsonProperty("trackers")
    List<Tracker> trackers = new ArrayList<>();

    @JsonProperty("page_list")
    List<com.jalvivio.models.Page> pages = new ArrayList<>();

    /**
     * Starts true on every new instance, including those Jackson builds, so a caller must call
     * setFromCache(false) to mark a response as fresh. Because isFromCache is a public boolean
     * getter, default Jackson serialization includes this flag, so it also feeds hashCode below.
     */
    boolean fromCache = true;

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public Cart getCart() {
        return cart;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    public Application getApplication() {
        return application;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public List<Label> getLabels() {
        return labels;
    }

    public Categories getCategories() {
        return categories;
    }

    /**
     * Linear search over the top-level categories only, returning the first whose id equals
     * categoryId, or null if none does; nested items are not searched. Requires categories and
     * each top-level id to be non-null. Example: with top-level ids "3" and "7", asking for "7"
     * returns the second entry, while asking for the id of a child of "3" returns null.
     */
    public Categories.Category getCategory(String categoryId){
        for (Categories.Category category : categories.getCategories()){
            if (category.getId().equals(categoryId)) return category;
        }
        return null;
    }

    public void setCategories(Categories categories) {
        this.categories = categories;
    }

    public List<com.jalvivio.models.Page> getPages() {
        return pages;
    }

    public Notification getNotification() {
        return notification;
    }

    public User getUser() {
        return user;
    }

    public List<Tracker> getTrackers() {
        return trackers;
    }

    public List<String> getModules() {
        return modules;
    }

    public List<Widget> getWidgets() {
        return widgets;
    }

    /**
     * Application data: app id, a locale-update flag, version information and price-type options.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Application {
        @JsonProperty("app_id")
        String id;
        /**
         * Jackson's databind does not apply defaultValue when reading, so an absent update_locale
         * leaves this primitive at its Java default of false; the attribute only documents that.
         */
        @JsonProperty(defaultValue = "false", value = "update_locale")
        boolean updateLocale;
        @JsonProperty("version")
        Version version;
        @JsonProperty("price_type")
        Price price;



        /**
         * Price-type options: whether the primary price type may be changed, the current primary
         * type, and the list of selectable types.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Price {
            /**
             * Boxed and initialised to false, so an absent key reads as false; an explicit JSON
             * null replaces it with null, which isChangeable returns unchanged.
             */
            @JsonProperty("can_change_primary_price")
            Boolean changeable = false;
            @JsonProperty("primary_price_type")
            String primary;
            @JsonProperty("primary_price_types")
            List<Type> types = new ArrayList<>();

            public Boolean isChangeable() {
                return changeable;
            }

            public String getPrimary() {
                return primary;
            }

            public List<Type> getTypes() {
                return types;
            }

            /**
             * One selectable price type, pairing an id with its display label.
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Type {
                @JsonProperty("id")
                String id;
                @JsonProperty("label")
                String label;

                public String getId() {
                    return id;
                }

                public String getLabel() {
                    return label;
                }
            }
        }

        /**
         * Current and latest version strings plus an optional update prompt; nothing here compares
         * the two versions.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Version {
            @JsonProperty("current_version")
            String current;
            @JsonProperty("latest_version")
            String latest;
            @JsonProperty("update")
            Update update;

            public String getCurrent() {
                return current;
            }

            public String getLatest() {
                return latest;
            }

            public Update getUpdate() {
                return update;
            }

            /**
             * Update prompt shown to the user, with type expected to be one of TYPE_MINOR or
             * TYPE_MAJOR.
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Update {
                @JsonProperty("type")
                String type;
                @JsonProperty("title")
                String title;
                @JsonProperty("description")
                String description;

                public static final String TYPE_MINOR = "minor";
                public static final String TYPE_MAJOR = "major";

                public String getType() {
                    return type;
                }

                public String getTitle() {
                    return title;
                }

                public String getDescription() {
                    return description;
                }

                /**
                 * Both checks call equals on type, so type must be non-null; any value other than
                 * "major" or "minor" makes both return false.
                 */
                public boolean isMajor() {
                    return type.equals(TYPE_MAJOR);
                }
                public boolean isMinor() {
                    return type.equals(TYPE_MINOR);
                }
            }
        }

        public String getId() {
            return id;
        }

        public Version getVersion() {
            return version;
        }

        public Price getPrice() {
            return price;
        }

        public boolean isUpdateLocale() {
            return updateLocale;
        }
    }

    /**
     * Holds only the number of products in the cart; CartResponse reuses this class for its own
     * payload.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Cart {
        /**
         * Stays 0 when cart_product_count is absent from the JSON.
         */
        @JsonProperty("cart_product_count")int cartProductCount = 0;

        public int getCartProductCount() {
            return cartProductCount;
        }

        public void setCartProductCount(int productCount) {
            this.cartProductCount = productCount;
        }

        /**
         * Adds a delta to the current count instead of replacing it; a negative argument lowers
         * it, e.g. a count of 3 plus -1 gives 2.
         */
        public void addCartProductCount(int productCount) {
            this.cartProductCount += productCount;
        }
    }


    /**
     * Settings block with the chat configuration and the product feed defaults.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Settings {
        @JsonProperty
        Chat chat;
        @JsonProperty("product_feed")
        Feed feed;

        public Feed getFeed() {
            return feed;
        }

        public Chat getChat() {
            return chat;
        }

        /**
         * Chat configuration: provider type, account key, appearance flags and tracker entries
         * that carry visitor data.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Chat {

            /**
             * Unlike the top-level Tracker, this one wraps a data block of tags and a visitor.
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Tracker {
                @JsonProperty Data data;

                @JsonIgnoreProperties(ignoreUnknown = true)
                public static class Data {
                    @JsonProperty ArrayList<String> tags = new ArrayList<>();
                    @JsonProperty Visitor visitor;

                    public ArrayList<String> getTags() {
                        return tags;
                    }

                    public Visitor getVisitor() {
                        return visitor;
                    }

                    /**
                     * Visitor details as given in the JSON; any of name, email and phone may be
                     * null.
                     */
                    @JsonIgnoreProperties(ignoreUnknown = true)
                    public static class Visitor {
                        @JsonProperty String name;
                        @JsonProperty String email;
                        @JsonProperty String phone;

                        public String getEmail() {
                            return email;
                        }

                        public String getName() {
                            return name;
                        }

                        public String getPhone() {
                            return phone;
                        }
                    }
                }

                public Data getData() {
                    return data;
                }
            }

            /**
             * Three on/off display switches for the chat.
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Appearance {
                /**
                 * defaultValue is not applied by Jackson when reading; absent keys keep false,
                 * from the initialisers here and the primitive default for productDetailButton.
                 */
                @JsonProperty(defaultValue = "false", value = "left_panel")
                boolean leftPanel = false;
                @JsonProperty(defaultValue = "false", value = "product_detail_button")
                boolean productDetailButton;
                @JsonProperty(defaultValue = "false", value = "floating_button")
                boolean floatingButton = false;

                public boolean isFloatingButton() {
                    return floatingButton;
                }

                public boolean isLeftPanel() {
                    return leftPanel;
                }

                public boolean isProductDetailButton() {
                    return productDetailButton;
                }
            }

            @JsonProperty String type;
            /**
             * Starts as a fresh Appearance with every flag false, so getAppearance is non-null
             * when the JSON omits the key.
             */
            @JsonProperty Appearance appearance= new Appearance();
            @JsonProperty ArrayList<Tracker> trackers = new ArrayList<>();
            @JsonProperty("account_key") String accountKey;

            /**
             * Looks only at the first tracker and ignores any others; returns null when the list
             * is empty, when the first tracker has no data, or when that data has no visitor.
             * Example: trackers [A with visitor V, B] gives V, but [A without data, B with visitor
             * W] gives null, not W.
             */
            public Tracker.Data.Visitor getVisitor(){
                if (trackers.size() > 0){
                    Tracker tracker = trackers.get(0);
                    if (tracker.getData() != null){
                        return tracker.getData().getVisitor();
                    }
                }
                return null;
            }

            public String getAccountKey() {
                return accountKey;
            }

            public Appearance getAppearance() {
                return appearance;
            }

            public ArrayList<Tracker> getTrackers() {
                return trackers;
            }

            public String getType() {
                return type;
            }
        }

        /**
         * Default sort order and zoom level for product lists.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Feed {
            @JsonProperty("sort")
            String sort;
            /**
             * When zoom is absent the default is the ordinal of LIST in
             * AbstractProductActivity.DetailLevel, so it follows that enum's declaration order; if
             * LIST were declared second the default would be 1.
             */
            @JsonProperty("zoom")
            Integer zoom = AbstractProductActivity.DetailLevel.LIST.ordinal();

            /**
             * Known values for sort; the field is a plain string and is never checked against
             * these here.
             */
            public static final String SORT_PRICE_DESC = "price_desc";
            public static final String SORT_PRICE_ASC = "price_asc";
            public static final String SORT_NAME_ASC = "name_asc";
            public static final String SORT_DEFAULT = "rank_asc";

            public Integer getZoom() {
                return zoom;
            }

            public String getSort() {
                return sort;
            }
        }
    }

    /**
     * An image URL with optional pixel size, used by categories, image widgets and banners, and
     * Parcelable so it can travel inside a Category.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Image implements Parcelable {
        @JsonProperty("url")
        String url;
        /**
         * Boxed so a missing width or height stays null rather than reading as 0.
         */
        @JsonProperty("width")
        Integer width;
        @JsonProperty("height")
        Integer height;

        /**
         * Lets Jackson create instances; the Parcel constructor is reached only through CREATOR.
         */
        public Image(){}

        /**
         * The read order must match writeToParcel exactly. After unparceling, width and height are
         * null exactly when they were null before writing.
         */
        protected Image(Parcel in) {
            url = in.readString();
            width = (Integer) in.readValue(Integer.class.getClassLoader());
            height = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public String getUrl() {
            return url;
        }

        public Integer getWidth() {
            return width;
        }

        public Integer getHeight() {
            return height;
        }

        /**
         * Returns 0 because the parceled data holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Width and height are written as values, so either may be null.
            dest.writeString(url);
            dest.writeValue(width);
            dest.writeValue(height);
        }

        @Override
        public String toString() {
            return "Image{" +
                    "url='" + url + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }

        /**
         * Android looks up this static field, which must be named CREATOR, to rebuild Image
         * objects and typed arrays from a Parcel.
         */
        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }

    /**
     * The category tree plus a flag saying whether subcategories start expanded.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Categories {

        /**
         * defaultValue is documentation only for Jackson; an absent key keeps the initialiser's
         * false.
         */
        @JsonProperty(value = "has_subcategories_opened", defaultValue = "false")
        boolean hasSubcategoriesOpened = false;
        @JsonProperty("categories")
        List<Category> categories = new ArrayList<>();

        public List<Category> getCategories() {
            return categories;
        }

        public boolean hasSubcategoriesOpened() {
            return hasSubcategoriesOpened;
        }

        /**
         * A node of the category tree, compared and hashed by id only, and Parcelable so whole
         * subtrees can be passed through a Parcel.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Category implements Parcelable {
            @JsonProperty("id")
            String id;
            @JsonProperty("external_id")
            String externalId;
            @JsonProperty("name")
            String name;
            @JsonProperty("category_text")
            String categoryText;
            @JsonProperty("image")
            Image image;
            @JsonProperty("icon_url")
            String icon;
            /**
             * Stays 0 when products_count is absent from the JSON.
             */
            @JsonProperty("products_count")
            Integer count = 0;
            /**
             * Children use this same class, so the tree nests as deep as the JSON does; a leaf
             * keeps an empty list.
             */
            @JsonProperty("category_items")
            List<Category> items = new ArrayList<>();
            @JsonProperty("hide_header")
            Boolean hidden = false;

            /**
             * Lets Jackson create instances; the Parcel constructor is used only by CREATOR.
             */
            public Category(){}

            /**
             * Reads fields in exactly the order writeToParcel writes them; changing one side
             * without the other shifts every later field. The items initialiser runs before this
             * body, so readList appends the parceled children into an existing empty list, each
             * child rebuilt through this same constructor. hidden becomes true only when the
             * stored byte is 1.
             */
            public Category(Parcel in){
                id = in.readString();
                externalId = in.readString();
                name = in.readString();
                categoryText = in.readString();
                // Android's readParcelable returns null when a null image was written, so a
                // missing image survives the round trip.
                image = in.readParcelable(Image.class.getClassLoader());
                icon = in.readString();
                count = in.readInt();
                in.readList(items, Category.class.getClassLoader());
                hidden = (1 == in.readByte());
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(externalId);
                dest.writeString(name);
                dest.writeString(categoryText);
                dest.writeParcelable(image, flags);
                dest.writeString(icon);
                dest.writeInt(count);
                dest.writeList(items);
                // Stored as one byte, 1 for true and 0 for false, matching the check in the Parcel
                // constructor.
                dest.writeByte((byte) (hidden ? 1 : 0));
            }

            public static final Creator<Category> CREATOR = new Creator<Category>() {
                @Override
                public Category createFromParcel(Parcel in) {
                    return new Category(in);
                }

                @Override
                public Category[] newArray(int size) {
                    return new Category[size];
                }
            };

            public String getId() {
                return id;
            }

            public String getExternalId() {
                return externalId;
            }

            public String getName() {
                return name;
            }

            public Image getImage() {
                return image;
            }

            public String getIcon() {
                return icon;
            }

            public Integer getCount() {
                return count;
            }

            public List<Category> getItems() {
                return items;
            }

            public Boolean isHidden() {
                return hidden;
            }

            public String getCategoryText() {
                return categoryText;
            }

            /**
             * Two categories are equal when their ids are equal, whatever their name, count or
             * children; the receiver's id must be non-null, and hashCode uses the same id so both
             * stay consistent.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof Category)) return false;

                Category category = (Category) o;

                return id.equals(category.id);

            }

            //INFO: according to equal's method contract, if two objects are equal, then their hashcodes must be equal
            @Override
            public int hashCode() {
                return id.hashCode();
            }
        }

    }

    /**
     * A product label with name, description, rank and icon type.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Label {
        @JsonProperty("id")
        Integer id;
        @JsonProperty("name")
        String name;
        @JsonProperty("description")
        String description;
        @JsonProperty("rank")
        Integer rank;
        @JsonProperty("icon_type")
        String iconType;

        List<PromotionTrackerInfo> trackerInfos = new ArrayList<>();

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public Integer getRank() {
            return rank;
        }

        public String getIconType() {
            return iconType;
        }

        public List<PromotionTrackerInfo> getTrackerInfos() {
            return trackerInfos;
        }

        public void setTrackerInfos(List<PromotionTrackerInfo> trackerInfos) {
            this.trackerInfos = trackerInfos;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class User {
        @JsonProperty("id")
        Integer id;
        @JsonProperty("username")
        String username;
        @JsonProperty("email")
        String email;
        @JsonProperty("avatar")
        String avatar;
        @JsonProperty("price_group")
        String group;

        public Integer getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getEmail() {
            return email;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGroup() {
            return group;
        }
    }

    /**
     * A top-level tracker: a type string and its tracking id.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Tracker {
        @JsonProperty("type")
        String type;
        @JsonProperty("tracking_id")
        String tracking_id;

        public String getType() {
            return type;
        }

        public String getTracking_id() {
            return tracking_id;
        }
    }

    /**
     * The JSON key "type" selects the subclass from the table below and, being visible, is also
     * copied into the type field. Type values not listed deserialize to null because defaultImpl
     * is NoClass, so one unknown widget yields a null entry instead of failing the whole response.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, visible = true, defaultImpl = NoClass.class, include = JsonTypeInfo.As.PROPERTY, property = "type")
    @JsonSubTypes({
            // Names come from the Widget constants below, and each subclass's @JsonTypeName
            // repeats the same string, so a changed type value must be changed in both places.
            @JsonSubTypes.Type(value = SearchWidget.class, name = Widget.SEARCH),
            @JsonSubTypes.Type(value = CategoryWidget.class, name = Widget.CATEGORY),
            @JsonSubTypes.Type(value = ImageWidget.class, name = Widget.IMAGE),
            @JsonSubTypes.Type(value = CarouselWidget.class, name = Widget.CAROUSEL),
            @JsonSubTypes.Type(value = LabelWidget.class, name = Widget.LABEL),
            @JsonSubTypes.Type(value = BannerWidget.class, name = Widget.BANNER),
            @JsonSubTypes.Type(value = LastVisitedWidget.class, name = Widget.LAST_VISITED),
    })
    public static abstract class Widget {
        @JsonProperty("type")
        String type;

        public static final String SEARCH = "search";
        public static final String CATEGORY = "category";
        public static final String IMAGE = "image";
        public static final String CAROUSEL = "carousel";
        public static final String LABEL = "label";
        public static final String BANNER = "banner";
        // The last-visited carousel has its own type value and maps to LastVisitedWidget, not
        // CarouselWidget.
        public static final String LAST_VISITED = "carousel_last_visited";

        public String getType() {
            return type;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName("search")
    public static class SearchWidget extends Widget {
        /**
         * The widget's JSON "name" is read into hint.
         */
        @JsonProperty("name")
        String hint;

        public String getHint() {
            return hint;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName("category")
    public static class CategoryWidget extends Widget {
        @JsonProperty("name")
        String name;

        public String getName() {
            return name;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName("image")
    public static class ImageWidget extends Widget {
        /**
         * Image here resolves to the nested ImageWidget.Image wrapper, not BulkResponse.Image;
         * each entry holds the real image under its own image key.
         */
        @JsonProperty("images")
        List<Image> images = new ArrayList<>();

        public List<Image> getImages() {
            return images;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Image{
            @JsonProperty("image")
            BulkResponse.Image image;

            public BulkResponse.Image getImage() {
                return image;
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName("carousel")
    public static class CarouselWidget extends Widget {
        @JsonProperty("carousel_id")
        String id;
        @JsonProperty("name")
        String name;
        /**
         * Has no initialiser, so it is null when the products key is absent, unlike trackerInfos.
         */
        @JsonProperty("products")
        List<Product> products;
        /**
         * Each entry is typed by its own type key; only "ga" maps to a class, and other types give
         * null entries.
         */
        @JsonProperty("trackers")
        List<PromotionTrackerInfo> trackerInfos = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Product> getProducts() {
            return products;
        }

        public List<PromotionTrackerInfo> getTrackerInfos() {
            return trackerInfos;
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName("label")
    public static class LabelWidget extends Widget {
        /**
         * Label here is the nested LabelWidget.Label, holding only an id and trackers; this list
         * is null when the key is absent.
         */
        @JsonProperty("labels")
        List<Label> labels;

        public List<Label> getLabels() {
            return labels;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Label{
            @JsonProperty("id")
            Integer id;
            @JsonProperty("trackers")
            List<PromotionTrackerInfo> trackerInfos = new ArrayList<>();

            public Integer getId() {
                return id;
            }

            public List<PromotionTrackerInfo> getTrackerInfos() {
                return trackerInfos;
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName("banner")
    public static class BannerWidget extends Widget {

        /**
         * Null when the banners key is absent; each entry's subclass comes from its type key.
         */
        @JsonProperty("banners")
        List<Banner> banners;

        /**
         * Banner type values, used as the subtype names in the Banner table below.
         */
        public static final String TYPE_IMAGE = "image";
        public static final String TYPE_PAGE = "page";
        public static final String TYPE_CATEGORY = "category";
        public static final String TYPE_PRODUCT = "product";


        public List<Banner> getBanners() {
            return banners;
        }

        /**
         * Banner is concrete yet still polymorphic: "page", "category", "product" or "image" picks
         * a subclass, unlisted types become null entries, and the type key is also copied into the
         * type field.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonSubTypes({
                @JsonSubTypes.Type(value = PageBanner.class, name = TYPE_PAGE),
                @JsonSubTypes.Type(value = CategoryBanner.class, name = TYPE_CATEGORY),
                @JsonSubTypes.Type(value = ProductBanner.class, name = TYPE_PRODUCT),
                @JsonSubTypes.Type(value = ImageBanner.class, name = TYPE_IMAGE),
        })
        @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, visible = true, defaultImpl = NoClass.class, include = JsonTypeInfo.As.PROPERTY, property = "type")
        public static class Banner {
            @JsonProperty("type")
            String type;

            // Image resolves to BulkResponse.Image here, since BannerWidget declares no nested
            // Image.
            @JsonProperty("image")
            Image image;

            // A second, optional image, held separately from the main image.
            @JsonProperty("parallax")
            Image parallax;

            @JsonProperty("name")
            String name;

            @JsonProperty("trackers")
            List<PromotionTrackerInfo> trackerInfos = new ArrayList<>();

            public String getType() {
                return type;
            }

            public Image getImage() {
                return image;
            }

            public Image getParallax() {
                return parallax;
            }

            public String getName() {
                return name;
            }

            public List<PromotionTrackerInfo> getTrackerInfos() {
                return trackerInfos;
            }

            @Override
            public String toString() {
                return "Banner{" +
                        "type='" + type + '\'' +
                        ", image=" + image +
                        ", parallax=" + parallax +
                        '}';
            }
        }

        /**
         * Points at a category through the id under data.category_id.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonTypeName("category")
        public static class CategoryBanner extends Banner {
            @JsonProperty("data")
            Data data;

            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Data{
                @JsonProperty("category_id")
                String id;

                public String getId() {
                    return id;
                }
            }

            public Data getData() {
                return data;
            }
        }

        /**
         * Points at a page through the url under data.url.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonTypeName("page")
        public static class PageBanner extends Banner {
            @JsonProperty("data")
            Data data;

            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Data{
                @JsonProperty("url")
                String url;

                public String getUrl() {
                    return url;
                }
            }

            public Data getData() {
                return data;
            }
        }


        /**
         * Points at a product through data.product_id, with an optional variant_id.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonTypeName("product")
        public static class ProductBanner extends Banner {
            @JsonProperty("data")
            Data data;

            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Data{
                @JsonProperty("product_id")
                String productId;

                @JsonProperty("variant_id")
                String variantId;

                public String getProductId() {
                    return productId;
                }

                public String getVariantId() {
                    return variantId;
                }
            }

            public Data getData() {
                return data;
            }
        }

        /**
         * Adds no fields; it exists so type "image" maps to a class instead of becoming null.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonTypeName("image")
        public static class ImageBanner extends Banner {

        }
    }

    /**
     * Carries only a name and trackers; unlike CarouselWidget it has no products list in the JSON.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName("carousel_last_visited")
    public static class LastVisitedWidget extends Widget {
        @JsonProperty("name")
        String name;
        @JsonProperty("trackers")
        List<PromotionTrackerInfo> trackerInfos = new ArrayList<>();

        public String getName() {
            return name;
        }

        public List<PromotionTrackerInfo> getTrackerInfos() {
            return trackerInfos;
        }
    }

    /**
     * Promotion trackers use the same type-driven scheme; only "ga" is mapped, so any other type
     * value yields a null entry in the owning list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, visible = true, defaultImpl = NoClass.class, include = JsonTypeInfo.As.PROPERTY, property = "type")
    @JsonSubTypes({
            @JsonSubTypes.Type(value = GAPromotionTrackerInfo.class, name = "ga"),
    })
    public static abstract class PromotionTrackerInfo {
        @JsonProperty("type")
        String type;

        public String getType() {
            return type;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeName("ga")
    public static class GAPromotionTrackerInfo extends PromotionTrackerInfo {
        @JsonProperty
        GAPromotionTrackerData data;

        /**
         * JSON keys id, name, creative and position are taken from the field names; position is
         * kept as a string.
         */
        public static class GAPromotionTrackerData {
            @JsonProperty
            String id;
            @JsonProperty
            String name;
            @JsonProperty
            String creative;
            @JsonProperty
            String position;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCreative() {
                return creative;
            }

            public String getPosition() {
                return position;
            }
        }

        public GAPromotionTrackerData getData() {
            return data;
        }
    }

    /**
     * Serializes this response with a new ObjectMapper and hashes the resulting JSON string, so
     * responses with identical serialized content get the same value and a change to any
     * serialized field changes it, collisions aside. Public getters such as isFromCache are
     * serialized too, so the fromCache flag is part of the hash. If serialization fails, the
     * exception is logged to Crashlytics and the per-instance Object hash is returned instead.
     */
    @Override
    public int hashCode() {

        ObjectMapper mapper = new ObjectMapper();
        int cacheHash = 0;

        try {
            cacheHash = mapper.writeValueAsString(this).hashCode();
        } catch (JsonProcessingException e) {
            Crashlytics.getInstance().core.logException(e);
            cacheHash = super.hashCode();
        }
        return cacheHash;
    }
}
