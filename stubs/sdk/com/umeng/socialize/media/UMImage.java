// Stand-in for Umeng share UMImage: an image to share (by path or URL) with an optional thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String source;
    private UMImage thumb;

    public UMImage(Context context, String source) {
        this.source = source;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "image " + source + (thumb == null ? "" : " thumb " + thumb.source);
    }
}
