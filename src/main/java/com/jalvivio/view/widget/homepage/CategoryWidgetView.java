/*
 * Renders a titled vertical list of category rows, one CategoryGroupItemView per category. The
 * categories come from the shared bulk store and not from the widget, which supplies only the
 * title. isExpanded is passed to every row, so setExpanded must be called before bind.
 */
package com.jalvivio.view.widget.homepage;

import android.content.Context;
import android.widget.LinearLayout;

import com.jalvivio.response.BulkResponse;
import com.jalvivio.storage.Bulk;
import com.jalvivio.view.CategoryGroupItemView;
import com.jalvivio.view.CategoryGroupItemView_;
import com.jalvivio.view.HomepageItemView;

import java.util.List;

public class CategoryWidgetView extends LinearLayout implements IWidgetView<BulkResponse.CategoryWidget> {

    Bulk bulk;

    LinearLayout categoriesView;

    HomepageItemView categoryView;

    /**
     * Read only inside bind; changing it later does not affect rows that already exist.
     */
    boolean isExpanded = false;


    public CategoryWidgetView(Context context) {
        super(context);
    }


    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    @Override
    public void bind(BulkResponse.CategoryWidget categoryWidget) {
        // Old rows are removed first, so repeated binds do not stack duplicates.
        categoriesView.removeAllViewsInLayout();

        if (bulk.getCategories() != null && !bulk.getCategories().isEmpty()) {
            categoryView.setVisibility(VISIBLE);
            categoryView.setText(categoryWidget.getName());

            List<BulkResponse.Categories.Category> categories = bulk.getCategories();

            for (BulkResponse.Categories.Category category : categories) {
                CategoryGroupItemView itemView = CategoryGroupItemView_.build(getContext());
                itemView.bind(category, isExpanded);
                categoriesView.addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        } else {
            // With no stored categories the title hides, and the list stays empty after the clear
            // above.
            categoryView.setVisibility(GONE);
        }
    }

    public HomepageItemView getCategoryView() {
        return categoryView;
    }
}
