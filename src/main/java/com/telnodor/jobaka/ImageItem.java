/*
 * Holds one bitmap and its title, fixed at construction, since there are no setters.
 */
package com.telnodor.jobaka;

import android.graphics.Bitmap;

/**
 * One bundled picture of the image grid and its title.
 */
public class ImageItem {

    private Bitmap image;
    private String title;

    public ImageItem(Bitmap image, String title) {
        this.image = image;
        this.title = title;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
