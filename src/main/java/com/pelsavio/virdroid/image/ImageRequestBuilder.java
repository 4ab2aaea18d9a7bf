/*
 * Collects request fields through chained setters and copies them into a new ImageRequest in
 * build, which rejects a null or empty URL with IllegalArgumentException.
 */
package com.pelsavio.virdroid.image;

import android.widget.ImageView;

public class ImageRequestBuilder {
    private String url;
    private String fileName;
    private String directory;
    private CacheLocation location;
    private ImageView imageView;

    public ImageRequest build() {
        ImageRequest request = new ImageRequest();

        if (this.url != null && this.url.length() > 0) {
            request.key = this.directory + this.url;
            request.url = this.url;
            request.fileName = this.fileName;
            request.directory = this.directory;
            request.location = this.location;
            request.imageView = this.imageView;
        }
        else {
            throw new IllegalArgumentException("Request url is invalid.");
        }

        return request;
    }

    public ImageRequestBuilder setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public ImageRequestBuilder setLocation(CacheLocation location) {
        this.location = location;
        return this;
    }

    public ImageRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageRequestBuilder setDirectory(String directory) {
        this.directory = directory;
        return this;
    }


}
