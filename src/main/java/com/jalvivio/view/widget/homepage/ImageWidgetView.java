/*
 * Loads the first image of an image widget with Glide, centre-cropped, and sizes it to keep the
 * image's proportions at the view's measured width. With no images the whole view is hidden.
 */
package com.jalvivio.view.widget.homepage;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvivio.response.BulkResponse;
import com.bumptech.glide.Glide;

public class ImageWidgetView extends FrameLayout implements IWidgetView<BulkResponse.ImageWidget> {


    ImageView imageView;

    public ImageWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(final BulkResponse.ImageWidget widget) {
        if (!widget.getImages().isEmpty()) {
            // Only the first image is used; any others in the list are ignored.
            final BulkResponse.ImageWidget.Image item = widget.getImages().get(0);
            final BulkResponse.Image image = item.getImage();
            Glide
                    .with(getContext())
                    .load(image.getUrl())
                    .dontAnimate()
                    .centerCrop()
                    .into(imageView);
            setVisibility(VISIBLE);

            // Sizing is deferred with post because the measured width is still 0 before layout.
            setSize(image.getWidth(), image.getHeight());
        } else {
            setVisibility(GONE);
        }
    }

    // Keeps the image's aspect ratio at the measured width.
    private void setSize(final int origW, final int origH) {
        post(new Runnable() {
            @Override
            public void run() {
                int width = getMeasuredWidth();
                // Height scales with width: an 800×400 image in a 1080 px view gets round(1080 /
                // 800 × 400) = 540; the float cast prevents integer division.
                int height = Math.round((float) width / origW * origH);
                imageView.setLayoutParams(new LayoutParams(width, height));
            }
        });
    }
}
