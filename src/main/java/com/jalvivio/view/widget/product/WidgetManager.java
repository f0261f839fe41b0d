/*
 * Keeps the list of product widgets and passes page-level changes on to them. A selected variant
 * goes to every widget that is variant-aware. A resume or a wish-list change tells each
 * ShareFavouriteWidgetView to refresh its icon. init() must run before add() or any dispatch.
 */
package com.jalvivio.view.widget.product;

import com.jalvivio.entity.Variant;
import com.jalvivio.event.WishListUpdateEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetManager {

    private List<IWidgetView> mWidgets;

    public void init() {
        mWidgets = new ArrayList<>();
    }

    public void add(IWidgetView view) {
        // The contains check keeps a widget from being added twice, so each widget gets each
        // dispatch only once.
        if (!mWidgets.contains(view)) {
            mWidgets.add(view);
        }
    }

    /**
     * Widgets that are not variant-aware are skipped.
     */
    public void onProductVariantSelected(Variant variant) {
        for (IWidgetView widget : mWidgets) {
            if (widget instanceof IVariantAwareWidget) {
                ((IVariantAwareWidget) widget).bind(variant);
            }
        }
    }

    /**
     * The same refresh as onWishListUpdated, so the wish-list icon is current again when the
     * screen resumes.
     */
    public void onResume() {
        for (IWidgetView widget : mWidgets) {
            if (widget instanceof ShareFavouriteWidgetView) {
                ((ShareFavouriteWidgetView) widget).onWishListUpdated();
            }
        }
    }

    public void onWishListUpdated(WishListUpdateEvent event) {
        for (IWidgetView widget : mWidgets) {
            if (widget instanceof ShareFavouriteWidgetView) {
                ((ShareFavouriteWidgetView) widget).onWishListUpdated();
            }
        }
    }

}
