/*
 * Shows a product's image pager with a page indicator, optional labels and an optional name, and
 * switches to a variant's images and labels when one is bound. bind(widget, product) must come
 * first, since prepareLabels reads the widget and both prepare methods fall back to the product.
 * prepareView, which runs once the views are assigned, connects the pager, the indicator and the
 * image-click event. Images and labels are rebuilt only when the new list differs from the one
 * held, so repeated binds with equal data leave the views untouched.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.adapter.ProductImageAdapter;
import com.jalvivio.entity.Product;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.entity.Variant;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.ProductImageSelectEvent;
import com.jalvivio.parcelable.StringList;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.response.ProductResponse;
import com.jalvivio.storage.Bulk;
import com.jalvivio.utils.ApiUtils;
import com.jalvivio.view.LabelItemView;
import com.jalvivio.view.LabelItemView_;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageWidgetView extends FrameLayout implements IVariantAwareWidget, IWidgetView {

    Bulk bulk;
    JalvivioBus jalvivioBus;

    IconPageIndicator pageIndicator;
    ViewPager imagesView;
    LinearLayout labelsView;
    TextView numberIndicator;
    TextView nameView;

    ProductImageAdapter imageAdapter;

    private ProductDetail mProduct;
    private Variant mVariant;
    private ProductResponse.ImageWidget mWidget;

    /**
     * List handed to the image adapter. Its contents are replaced in place and compared with each
     * new list to skip redundant rebinds.
     */
    private StringList mImages = new StringList();

    private List<Product.Label> mLabels = new ArrayList<>();

    public ImageWidgetView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {

        // Sizes the widget to the full screen width and half the screen height; for example, a
        // 1080x1920 display gives 1080x960.
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels / 2;

        setLayoutParams(new LinearLayout.LayoutParams(width, height));
        super.onFinishInflate();

    }

    public void prepareView() {

        // imageAdapter must be set before this; the number indicator later reads the count through
        // the pager's adapter.
        imagesView.setAdapter(imageAdapter);

        pageIndicator.setViewPager(imagesView);

        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateNumberPageIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        imageAdapter.setOnImageClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event carries the index of the page shown, not the image URL.
                jalvivioBus.post(new ProductImageSelectEvent(imagesView.getCurrentItem()));
            }
        });

    }

    private void updateNumberPageIndicator(int position) {

        // Locale.US keeps the digits ASCII; position 2 with 10 images shows "3/10".
        numberIndicator.setText(String.format(Locale.US,"%d/%d",position+1,imagesView.getAdapter().getCount()));

    }

    @Override
    public void bind(ProductResponse.Widget widget, ProductResponse product) {

        this.mWidget = (ProductResponse.ImageWidget) widget;
        this.mProduct = product;

        prepareImages();
        prepareLabels();

        // The widget's name flag only decides visibility; the text comes from the product, not the
        // widget.
        if (mWidget.hasName()) {
            nameView.setText(product.getName());
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.GONE);
        }

    }

    @Override
    public void bind(Variant variant) {
        this.mVariant = variant;

        prepareImages();
        prepareLabels();
    }

    private void prepareImages() {

        StringList img = null;

        // Variant images are used when the variant has any; both sources are requested at 640x640.
        if (mVariant != null && mVariant.getImages() != null && !mVariant.getImages().isEmpty()) {
            img = ApiUtils.getImageUrls(mVariant.getImages(), "640x640");
        } else if (mProduct.getImages() != null && !mProduct.getImages().isEmpty()) {
            img = ApiUtils.getImageUrls(mProduct.getImages(), "640x640");
        }

        // When neither source has images, the previous images and indicators stay as they were.
        if (img != null && !img.isEmpty() && !img.equals(mImages)) {
            mImages.clear();
            mImages.addAll(img);
            imageAdapter.bind(mImages);

            // One image shows no indicator, two to eight show the icon strip, and more than eight
            // switch to the numeric counter; for example, 12 images show text such as "1/12".
            if (1 < mImages.size()) {
                if (mImages.size() > 8) {
                    pageIndicator.setVisibility(GONE);
                    numberIndicator.setVisibility(VISIBLE);
                } else {
                    pageIndicator.setVisibility(VISIBLE);
                    numberIndicator.setVisibility(GONE);
                }

            } else {
                pageIndicator.setVisibility(GONE);
                numberIndicator.setVisibility(GONE);
            }

            pageIndicator.notifyDataSetChanged();

        }

        //Sync the page number indicator with the pager's current page.
        updateNumberPageIndicator(imagesView.getCurrentItem());

    }

    private void prepareLabels() {

        // Labels are never shown unless the widget has the label flag.
        if (mWidget.hasLabels()) {

            List<Product.Label> labels = null;

            if (mVariant != null && mVariant.getLabels() != null && !mVariant.getLabels().isEmpty()) {
                labels = mVariant.getLabels();
            } else if (mProduct.getLabels() != null && !mProduct.getLabels().isEmpty()) {
                labels = mProduct.getLabels();
            }

            // As with images, an empty result leaves the existing label views in place.
            if (labels != null && !labels.isEmpty() && !labels.equals(mLabels)) {

                labelsView.removeAllViewsInLayout();

                mLabels.clear();
                mLabels.addAll(labels);

                for (Product.Label label : mLabels) {

                    // Labels not found in the bulk store are skipped, so fewer views than labels
                    // can appear.
                    BulkResponse.Label bulkLabel = bulk.getLabel(label.getName());

                    if (bulkLabel != null) {
                        LabelItemView labelItemView = LabelItemView_.build(getContext());
                        labelItemView.bind(bulkLabel, true);
                        labelsView.addView(labelItemView);
                    }

                }

            }

        }

    }
}
