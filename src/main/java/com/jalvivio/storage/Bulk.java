/*
 * Holds the app-wide bulk response and answers lookups on it: categories, chat and feed settings,
 * labels, pages, widgets, user and enabled modules. init() installs an empty response with empty
 * settings and categories, and setResponse later swaps in another response and posts a
 * BulkUpdateEvent on the bus. Most getters return null, false or an empty list while no response
 * is held. Category lookups walk the category tree depth-first and read the field to match by
 * reflection.
 */
package com.jalvivio.storage;

import com.jalvivio.activity.AbstractProductActivity;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.BulkUpdateEvent;
import com.jalvivio.models.Page;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.util.Sorter;
import com.jalvivio.response.BulkResponse;
import com.crashlytics.android.Crashlytics;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Bulk {

    @Bean
    JalvivioBus jalvivioBus;
    @Pref
    Configuration_ configuration;
    private BulkResponse mResponse;

    /**
     * Settings and categories are created so the nested getters get past their null checks before
     * a real response arrives.
     */
    public void init() {
        mResponse = new BulkResponse();

        BulkResponse.Settings settings = new BulkResponse.Settings();
        mResponse.setSettings(settings);

        BulkResponse.Categories categories = new BulkResponse.Categories();
        mResponse.setCategories(categories);
    }

    public List<BulkResponse.Categories.Category> getCategories() {
        if (mResponse == null || mResponse.getCategories() == null) return null;
        return mResponse.getCategories().getCategories();
    }

    public BulkResponse.Settings.Chat getChat() {
        if (mResponse == null || mResponse.getSettings() == null) return null;
        return mResponse.getSettings().getChat();
    }

    public BulkResponse.Categories.Category getCategoryById(String id) {
        if (mResponse == null || mResponse.getCategories() == null) return null;
        return findCategory(mResponse.getCategories().getCategories(), "id", id);
    }

    public BulkResponse.Categories.Category getCategoryByExternalId(String externalId) {
        if (mResponse == null || mResponse.getCategories() == null) return null;
        return findCategory(mResponse.getCategories().getCategories(), "externalId", externalId);
    }

    /**
     * The feed zoom is shifted down by one, e.g. zoom 2 gives level 1; without feed settings it
     * falls back to the LIST ordinal.
     */
    public int getDetailLevel() {
        return mResponse != null && mResponse.getSettings() != null && mResponse.getSettings().getFeed() != null ? mResponse.getSettings().getFeed().getZoom() - 1 : AbstractProductActivity.DetailLevel.LIST.ordinal();
    }

    /**
     * Maps the feed sort key to a field: both price keys give PRICE_VAT and name_asc gives NAME;
     * any other key, or no sort settings, gives null.
     */
    public  Sorter.Order getOrder() {
        Sorter.Order order = null;
        if (hasSortSettings()) {
            switch (mResponse.getSettings().getFeed().getSort()) {
                case "price_asc":
                case "price_desc":
                    order = Sorter.Order.PRICE_VAT;
                    break;
                case "name_asc":
                    order = Sorter.Order.NAME;
                    break;
            }
        }
        return order;
    }

    /**
     * Pairs with getOrder: price_asc and name_asc give ASC, price_desc gives DESC, and anything
     * else gives null.
     */
    public  Sorter.Direction getDirection() {
        Sorter.Direction direction = null;
        if (hasSortSettings()) {
            switch (mResponse.getSettings().getFeed().getSort()) {
                case "price_asc":
                case "name_asc":
                    direction = Sorter.Direction.ASC;
                    break;
                case "price_desc":
                    direction = Sorter.Direction.DESC;
                    break;
            }
        }
        return direction;
    }

    private boolean hasSortSettings() {
        return mResponse != null && mResponse.getSettings() != null && mResponse.getSettings().getFeed() != null && mResponse.getSettings().getFeed().getSort() != null;
    }

    /**
     * Returns the URL of the first page flagged as terms and conditions, or null when none is
     * flagged or no response is held.
     */
    public String getTermsAndConditionsUrl() {
        if (mResponse != null) {
            for (Page page : mResponse.getPages()) {
                if (page.isTac()) {
                    return page.getUrl();
                }
            }
            return null;
        } else {
            return null;
        }

    }

    /**
     * Matches labels by exact name and returns the first hit, or null.
     */
    public BulkResponse.Label getLabel(String name) {
        if (mResponse != null) {
            for (BulkResponse.Label label : mResponse.getLabels()) {
                if (label.getName().equals(name)) {
                    return label;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public BulkResponse.Label getLabel(Integer id) {
        if (mResponse != null) {
            for (BulkResponse.Label label : mResponse.getLabels()) {
                if (label.getId().equals(id)) {
                    return label;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * The b2b module is not looked up in the module list; it counts as enabled when the
     * application price is changeable. Other modules are enabled when their name is in the modules
     * list, e.g. with modules [chat] a check for chat is true; without a response the result is
     * false.
     */
    public boolean isModuleEnabled(String module) {
        boolean result = false;
        if (mResponse != null) {
            if (module.equals("b2b")) {
                if (mResponse.getApplication() != null && mResponse.getApplication().getPrice() != null) {
                    result = mResponse.getApplication().getPrice().isChangeable();
                }
            } else {
                if (mResponse.getModules() != null) {
                    result = mResponse.getModules().contains(module);
                }
            }
        }
        return result;
    }

    public BulkResponse.User getUser() {
        return mResponse != null ? mResponse.getUser() : null;
    }


    /**
     * Unlike getUser, these fall back to a new empty list rather than null when no response is
     * held.
     */
    public List<com.jalvivio.models.Page> getPages() {
        return mResponse != null ? mResponse.getPages() : new ArrayList<>();
    }

    public List<BulkResponse.Widget> getWidgets() {
        return mResponse != null ? mResponse.getWidgets() : new ArrayList<>();
    }

    public BulkResponse getResponse() {
        return mResponse;
    }

    /**
     * The posted flag is true when either response is null or their hash codes differ, and false
     * only when both exist with equal hash codes. The response is swapped before posting, so a
     * listener that reads it afterwards gets the new one.
     */
    public void setResponse(BulkResponse bulkResponse) {

        boolean fullyEquals = mResponse == null || bulkResponse == null || mResponse.hashCode() != bulkResponse.hashCode();
        mResponse = bulkResponse;
        jalvivioBus.post(new BulkUpdateEvent(fullyEquals));
    }

    public boolean hasResponse() {
        return mResponse != null;
    }

    /**
     * Requires a held response with categories, which init() provides; no null check is made here.
     */
    public boolean hasSubcategoriesOpened() {
        return mResponse.getCategories().hasSubcategoriesOpened();
    }

    // Depth-first search for the category whose named field equals the given value, read via reflection
    private BulkResponse.Categories.Category findCategory(List<BulkResponse.Categories.Category> categories, String fieldName, String fieldValue) {
        BulkResponse.Categories.Category result = null;
        for (BulkResponse.Categories.Category category : categories) {
            Class<?> clazz = category.getClass();

            try {
                // getDeclaredField sees only fields declared on the category's runtime class, not
                // inherited ones; a missing field is logged and the loop moves on to the next
                // category.
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object value = field.get(category);

                // The value is compared with a String, so a field of another type never matches.
                // On a miss the children are searched, e.g. looking for id 5 under a top category
                // with id 1 whose items hold id 5 returns that child.
                if (value == null || !value.equals(fieldValue)) {
                    if (category.getItems() != null && !category.getItems().isEmpty()) {
                        result = findCategory(category.getItems(), fieldName, fieldValue);
                    }
                    // A failed child search leaves result null, so the loop goes on to the next
                    // sibling; a hit stops it.
                    if (result != null) break;
                } else {
                    result = category;
                    break;
                }
            } catch (NoSuchFieldException e) {
                Crashlytics.getInstance().core.logException(e);
            } catch (IllegalAccessException e) {
                Crashlytics.getInstance().core.logException(e);
            }

        }
        return result;
    }

}
