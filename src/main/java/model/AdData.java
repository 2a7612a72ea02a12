package model;

import java.util.List;

public final class AdData {
    private final int type;
    private final String contentId;
    private final String link;
    private final List<List<String>> images;

    public AdData(int type, String contentId, String link, List<List<String>> images) {
        this.type = type;
        this.contentId = contentId;
        this.link = link;
        this.images = images;
    }

    /** One of the {@link app.ads.AdType} codes. */
    public int getType() {
        return type;
    }

    public String getContentId() {
        return contentId;
    }

    public String getLink() {
        return link;
    }

    /** The image URLs in groups: one group a slide show. */
    public List<List<String>> getImages() {
        return images;
    }
}
