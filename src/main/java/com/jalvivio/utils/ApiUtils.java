/*
 * Turns product image models into URL strings, preferring the URL for a requested resolution and
 * falling back to the image's default URL.
 */
package com.jalvivio.utils;

import com.jalvivio.entity.Product;
import com.jalvivio.parcelable.StringList;

import java.util.List;

public class ApiUtils {

    public static StringList getImageUrls(List<Product.Image> images) {
        return getImageUrls(images, null);
    }

    /**
     * Keeps the order and count of images: each image gives one entry, which is null for a null
     * image. images itself must not be null.
     */
    public static StringList getImageUrls(List<Product.Image> images, String resolution) {
        StringList urls = new StringList();
        for (Product.Image image : images)
            urls.add(getImageUrl(image, resolution));
        return urls;
    }

    /**
     * Returns the URL of the first resolution whose name equals resolution exactly. With a null
     * resolution, no resolution list or no match, image.getUrl() is used; asking for "large" when
     * only "small" exists returns the default URL.
     */
    public static String getImageUrl(Product.Image image, String resolution) {
        if (image == null) return null;
        if (resolution != null) {
            if (image.getResolutions() != null) {
                for (Product.Image.Resolution singleResolution : image.getResolutions()) {
                    if (singleResolution.getResolution().equals(resolution)) {
                        return singleResolution.getUrl();
                    }
                }
            }
        }
        return image.getUrl();
    }

}
