/*
 * Holds one image load. The fields are package-private so ImageRequestBuilder can fill them, and
 * only getters are public, so code outside the package cannot change a built request.
 */
package com.pelsavio.virdroid.image;

import android.widget.ImageView;

/**
 * One image to load, built by ImageRequestBuilder. The key (directory + url) names the image in the
 * bitmap cache and in ImageDatabase.
 */
public class ImageRequest {
    String key;
    String url;
    String fileName;
    String directory;
    CacheLocation location;
    ImageView imageView;

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public CacheLocation getLocation() {
        return location;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
