// Stand-in for PictureSelector 2.x's picker screen: a grid of the device's images (and videos when asked) from
// MediaStore, or from the public DCIM/Pictures/Movies folders when MediaStore has none; returns the picks as LocalMedia.
// Opened by the "/picture/PictureSelectorActivity" route (extras is_generate_config, count) it returns plain paths.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@Route(path = "/picture/PictureSelectorActivity")
public class PictureSelectorActivity extends Activity {
    private static final int VIDEO = 2;
    private final List<String> items = new ArrayList<>();
    private final List<String> picked = new ArrayList<>();
    private PictureSelectionConfig config;
    private boolean fromRoute;
    private boolean images;
    private boolean videos;
    private TextView done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromRoute = getIntent().getBooleanExtra("is_generate_config", false);
        if (fromRoute) {
            config = PictureSelectionConfig.getCleanInstance();
            config.maxSelectNum = getIntent().getIntExtra("count", config.maxSelectNum);
        } else {
            config = PictureSelectionConfig.getInstance();
        }
        images = config.mimeType != VIDEO;
        videos = config.mimeType != PictureMimeType.ofImage();
        load();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        TextView cancel = label(getString(R.string.picture_lib_cancel));
        cancel.setOnClickListener(v -> finish());
        done = label("");
        done.setOnClickListener(v -> {
            if (picked.size() >= Math.max(1, config.minSelectNum)) {
                deliver();
            }
        });
        done.setVisibility(config.selectionMode == PictureConfig.SINGLE ? View.GONE : View.VISIBLE);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar);
        if (items.isEmpty()) {
            TextView empty = label(getString(R.string.picture_lib_empty));
            empty.setGravity(Gravity.CENTER);
            root.addView(empty);
        }
        final int span = Math.max(1, config.imageSpanCount);
        final int cell = getResources().getDisplayMetrics().widthPixels / span;
        GridView grid = new GridView(this);
        grid.setNumColumns(span);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView
                        : new ImageView(PictureSelectorActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                boolean on = picked.contains(items.get(position));
                int pad = on ? cell / 12 : 0;
                view.setPadding(pad, pad, pad, pad);
                view.setBackgroundColor(on ? 0xFF2D9CDB : 0);
                DrawableRequestBuilder<File> request = Glide.with(PictureSelectorActivity.this)
                        .load(new File(items.get(position))).centerCrop();
                if (config.overrideWidth > 0 && config.overrideHeight > 0) {
                    request = request.override(config.overrideWidth, config.overrideHeight);
                }
                request.into(view);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> pick(items.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        refresh();
    }

    private TextView label(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(16);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private void load() {
        if (images) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        }
        if (videos) {
            boolean limit = config.videoSecond > 0;
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, limit ? MediaStore.Video.VideoColumns.DURATION + " <= ?" : null,
                    limit ? new String[]{String.valueOf(config.videoSecond * 1000L)} : null);
        }
        if (items.isEmpty()) {
            List<File> files = new ArrayList<>();
            for (String dir : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES}) {
                walk(Environment.getExternalStoragePublicDirectory(dir), files, 3);
            }
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                if (accept(file.getPath())) {
                    items.add(file.getPath());
                }
            }
        }
    }

    private void query(Uri uri, String selection, String[] args) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile() && accept(path) && !items.contains(path)) {
                    items.add(path);
                }
            }
        } catch (RuntimeException e) {
            // No media provider: the folders are listed instead.
        }
    }

    private void walk(File dir, List<File> out, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory() && depth > 0) {
                walk(child, out, depth - 1);
            } else if (child.isFile()) {
                out.add(child);
            }
        }
    }

    private static boolean isVideo(String path) {
        return path.toLowerCase(Locale.ROOT).matches(".*\\.(mp4|3gp|mkv|webm|avi|mov)$");
    }

    private boolean accept(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".gif")) {
            return images && config.isGif;
        }
        return isVideo(lower) ? videos : images && lower.matches(".*\\.(jpe?g|png|webp|bmp|heic)$");
    }

    private void pick(String path) {
        if (config.selectionMode == PictureConfig.SINGLE) {
            picked.clear();
            picked.add(path);
            deliver();
            return;
        }
        if (!picked.remove(path)) {
            boolean video = isVideo(path);
            int max = video ? config.maxVideoSelectNum : config.maxSelectNum;
            int count = 0;
            for (String p : picked) {
                if (isVideo(p) == video) {
                    count++;
                }
            }
            if (count >= max) {
                Toast.makeText(this, getString(R.string.picture_lib_max, max), Toast.LENGTH_SHORT).show();
                return;
            }
            picked.add(path);
        }
        refresh();
    }

    private void refresh() {
        done.setText(getString(R.string.picture_lib_done, picked.size(), config.maxSelectNum));
        adapter.notifyDataSetChanged();
    }

    private void deliver() {
        Intent data = new Intent();
        if (fromRoute) {
            data.putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(picked));
        } else {
            ArrayList<LocalMedia> result = new ArrayList<>();
            for (String path : picked) {
                LocalMedia media = new LocalMedia(path);
                if (config.enableCrop && !isVideo(path)) {
                    media.setCutPath(crop(path));
                }
                result.add(media);
            }
            data.putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /** Cuts the centre of the image to the configured aspect ratio into a cache JPEG; the original path on failure. */
    private String crop(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 2048);
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return path;
        }
        int rx = config.aspectRatioX > 0 ? config.aspectRatioX : source.getWidth();
        int ry = config.aspectRatioY > 0 ? config.aspectRatioY : source.getHeight();
        int w = source.getWidth();
        int h = (int) ((long) w * ry / rx);
        if (h > source.getHeight()) {
            h = source.getHeight();
            w = (int) ((long) h * rx / ry);
        }
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2,
                Math.max(1, w), Math.max(1, h));
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }
}
