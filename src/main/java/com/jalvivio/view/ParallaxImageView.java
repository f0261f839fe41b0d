/*
 * Shows a banner image cropped to fill its view, with an optional parallax image laid over it at
 * the size given in the banner data. bind() does nothing when the banner has no image. With
 * sizeToWidth it posts a resize that sets the main image to a 16:9 height once its width is
 * measured. The image views are assigned from outside and must be set before bind().
 */
package com.jalvivio.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvivio.response.BulkResponse;
import com.bumptech.glide.Glide;

public class ParallaxImageView extends FrameLayout {

    ImageView imageView;

    ImageView parallaxView;

    public ParallaxImageView(Context context) {
        super(context);
    }

    public void bind(BulkResponse.BannerWidget.Banner banner, boolean sizeToWidth) {
        BulkResponse.Image image = banner.getImage();

        if (image != null) {
            Glide.with(getContext())
                    .load(image.getUrl())
                    .centerCrop()
                    .into(imageView);

            BulkResponse.Image parallax = banner.getParallax();

            if (parallax != null) {
                // The parallax image's own width and height become the view's layout size, in
                // pixels.
                FrameLayout.LayoutParams params = new LayoutParams(parallax.getWidth(),
                        parallax.getHeight());
                parallaxView.setLayoutParams(params);

                Glide.with(getContext())
                        .load(parallax.getUrl())
                        .dontAnimate()
                        .centerCrop()
                        .into(parallaxView);
            }

            // Only the main image is resized; the parallax view keeps the size set above.
            if (sizeToWidth) {
                setSize(imageView);
            }
        }
    }

    private void setSize(final View view) {
        // Posting defers the work until after layout, when getMeasuredWidth() returns the real
        // width instead of zero.
        view.post(new Runnable() {
            @Override
            public void run() {
                int width = view.getMeasuredWidth();
                // 16:9 aspect ratio
                int height = Math.round(width * (9f / 16f));
                LayoutParams params = new LayoutParams(width, height);
                view.setLayoutParams(params);
            }
        });
    }
}
