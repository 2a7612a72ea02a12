package com.my.target.common.models;

public class VideoData {
    private final int width;
    private final int height;

    public VideoData(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
