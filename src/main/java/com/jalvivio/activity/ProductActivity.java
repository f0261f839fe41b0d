/*
 * Lists products for a category filter and puts a category header above the list. prepareView
 * resolves the first id in the filter's category path from the bulk data, titles the screen from
 * it unless a title exists, and finishes when the id is unknown. getScreen reports a category
 * screen, or an undefined one when no category text exists.
 */
package com.jalvivio.activity;

import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.event.CategoryExpandEvent;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.view.CategoryListView;
import com.jalvivio.view.CategoryListView_;
import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Subscribe;

public class ProductActivity extends AbstractProductActivity {

	@Override
	protected void prepareView() {
		// Prepare category detail (top section within list)
		if (filter != null && filter.getCategoryPathIds() != null && !filter.getCategoryPathIds().isEmpty()) {
			// Only the first id of the path is used; a path [12, 40] resolves category 12.
			BulkResponse.Categories.Category category = bulk.getCategoryById(filter.getCategoryPathIds().get(0));

			if (category != null) {
				if (title == null) {
					prepareActionBarTitle(category.getName());
				}

				// The header is added only when the category has an image or at least one child
				// item.
				if (category.getImage() != null || (category.getItems() != null && !category.getItems().isEmpty())) {
					CategoryListView categoriesView = CategoryListView_.build(this);
					categoriesView.setListView(productsView);
					categoriesView.bind(category, bulk.hasSubcategoriesOpened());
					// adding header to list

					productsView.addHeaderView(categoriesView);

				}

				Crashlytics.getInstance().core.setString("Last category", category.getName());
			} else {
				// Category id is unknown to the bulk data
				finish();
			}
		}

		// The base prepareView runs in every branch, including after finish().
		super.prepareView();
	}

    @Subscribe
	public void onCategoryExpanded(CategoryExpandEvent event) {
		productsView.forceLayout();
	}

	@Override
	public Trackers.Screen getScreen() {
		Trackers.Screen screen;

		String categoryText = getCategoryText();
		if(categoryText == null) {
			Crashlytics.getInstance().core.logException(new IllegalStateException("categoryText missing"));

			screen = Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.UNDEFINED);
		} else {
			screen = Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.CATEGORY).addParams(new TrackParams.ScreenSubname(categoryText));
		}

		return screen;
	}

}
