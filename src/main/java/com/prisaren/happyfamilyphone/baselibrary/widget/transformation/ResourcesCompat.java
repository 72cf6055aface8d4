/*
 * Converts dp to whole pixels, using the density read once at creation.
 */
package com.prisaren.happyfamilyphone.baselibrary.widget.transformation;

import android.content.Context;

/**
 * Unit conversion on a context's display metrics: ResourcesCompat.with(ctx).dip(6) gives pixels.
 */
public class ResourcesCompat {

    private final float density;

    private ResourcesCompat(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static ResourcesCompat with(Context context) {
        return new ResourcesCompat(context);
    }

    public int dip(float dp) {
        // Adding 0.5 rounds half up: 6 dp at density 2.75 is 16.5, which gives 17.
        return (int) (dp * density + 0.5f);
    }
}
