package com.my.target;

import com.my.target.common.models.ImageData;
import com.my.target.common.models.VideoData;

/** What a card shows: its texts, its image and, for a video card, its video. */
public class CompanionBanner {
    private final String title;
    private final String description;
    private final String ctaText;
    private final ImageData image;
    private final VideoBannerData<VideoData> videoBanner;

    public CompanionBanner(String title, String description, String ctaText, ImageData image,
                           VideoBannerData<VideoData> videoBanner) {
        this.title = title;
        this.description = description;
        this.ctaText = ctaText;
        this.image = image;
        this.videoBanner = videoBanner;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCtaText() {
        return ctaText;
    }

    public ImageData getImage() {
        return image;
    }

    public VideoBannerData<VideoData> getVideoBanner() {
        return videoBanner;
    }
}
