package com.umeng.socialize.media;

/** Stand-in for the UMeng share SDK's web page share: url, title, thumb and description. */
public class UMWeb {
    private final String url;
    private String title, description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The text the platform app gets. */
    @Override
    public String toString() {
        return title + "\n" + description + "\n" + url + (thumb == null ? "" : "\n" + thumb.url);
    }
}
