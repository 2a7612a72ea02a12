package com.my.target.common.models;

import android.graphics.Bitmap;

public class ImageData {
    private final int width;
    private final int height;
    private final Bitmap bitmap;

    /** A size of 0 is unknown; the bitmap may be null until loaded. */
    public ImageData(int width, int height, Bitmap bitmap) {
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
