// Stand-in for Umeng share UMVideo: a video URL to share with thumbnail, title and description.
package com.umeng.socialize.media;

public class UMVideo {

    private final String url;
    private UMImage thumb;
    private String title;
    private String description;

    public UMVideo(String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "video " + url + " \"" + title + "\" " + description + " (" + thumb + ")";
    }
}
