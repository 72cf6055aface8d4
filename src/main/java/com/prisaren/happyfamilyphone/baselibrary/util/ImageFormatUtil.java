package com.prisaren.happyfamilyphone.baselibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Image compression before upload, EXIF copying, and bubble sizes for pictures and videos.
 */
public class ImageFormatUtil {

    /** Longest side of a picture or video bubble, in dp. */
    private static final int BUBBLE_MAX_DP = 135;
    /** Shortest side of a bubble, in dp. */
    private static final int BUBBLE_MIN_DP = 50;
    private static final String[] EXIF_TAGS = {ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_FLASH, ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP};

    /**
     * Scales the picture so neither side exceeds maxSide.
     */
    public static String makeImg(String path, int maxSide) {
        return makeImg(path, (float) maxSide, (float) maxSide);
    }

    /**
     * Scales the picture down (never up) so its long side fits the larger bound and its short side
     * the smaller, and writes it as a JPEG "copy_" file with the source's EXIF. Returns the new
     * path, or "" when the source cannot be decoded or written.
     */
    public static String makeImg(String path, float maxWidth, float maxHeight) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return "";
        }
        float scale = Math.min(1f, Math.min(Math.max(maxWidth, maxHeight) / Math.max(width, height),
                Math.min(maxWidth, maxHeight) / Math.min(width, height)));
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));
        options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (width / (options.inSampleSize * 2) >= targetWidth && height / (options.inSampleSize * 2) >= targetHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return "";
        }
        if (bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        File target = FileUtil.newCopyFile(path, ".jpg");
        boolean written;
        try (OutputStream out = new FileOutputStream(target)) {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            e.printStackTrace();
            written = false;
        } finally {
            bitmap.recycle();
        }
        if (!written) {
            target.delete();
            return "";
        }
        setExif(path, target.getAbsolutePath());
        return target.getAbsolutePath();
    }

    /**
     * Copies orientation, time, camera and GPS tags from one JPEG to another.
     */
    public static void setExif(String sourcePath, String targetPath) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath) || sourcePath.equals(targetPath)) {
            return;
        }
        try {
            ExifInterface source = new ExifInterface(sourcePath);
            ExifInterface target = new ExifInterface(targetPath);
            for (String tag : EXIF_TAGS) {
                String value = source.getAttribute(tag);
                if (value != null) {
                    target.setAttribute(tag, value);
                }
            }
            target.saveAttributes();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The bubble size in dp under the keys "width" and "height": the media's upright aspect ratio
     * with the long side at 135 dp. Empty when the size cannot be read.
     */
    public static Map<String, Integer> getImageViewSize(Context context, String path, boolean isImage) {
        Map<String, Integer> size = new HashMap<>();
        if (TextUtils.isEmpty(path)) {
            return size;
        }
        int width = 0;
        int height = 0;
        int rotation = 0;
        if (isImage) {
            if (!new File(path).isFile()) {
                return size;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            width = options.outWidth;
            height = options.outHeight;
            try {
                int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Orientations 5 to 8 are quarter turns (with or without a mirror).
                rotation = orientation >= ExifInterface.ORIENTATION_TRANSPOSE ? 90 : 0;
            } catch (IOException | RuntimeException ignored) {
                rotation = 0;
            }
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (path.startsWith("http")) {
                    retriever.setDataSource(path, new HashMap<String, String>());
                } else {
                    retriever.setDataSource(path);
                }
                width = FormatUtil.parseIntSafely(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
                height = FormatUtil.parseIntSafely(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
                rotation = FormatUtil.parseIntSafely(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        if (width <= 0 || height <= 0) {
            return size;
        }
        if (rotation % 180 != 0) {
            int swap = width;
            width = height;
            height = swap;
        }
        int longSide = Math.max(width, height);
        int shortSide = Math.max(BUBBLE_MIN_DP, Math.round((float) BUBBLE_MAX_DP * Math.min(width, height) / longSide));
        size.put("width", width >= height ? BUBBLE_MAX_DP : shortSide);
        size.put("height", width >= height ? shortSide : BUBBLE_MAX_DP);
        return size;
    }
}
