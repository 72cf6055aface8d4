// Stand-in for PictureSelector 2.x PictureMimeType: media kind codes (0 all, 1 images, 2 videos) and a web-path test.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }

    public static boolean isHttp(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }
}
