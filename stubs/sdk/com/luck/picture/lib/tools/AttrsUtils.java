// Stand-in for PictureSelector 2.x AttrsUtils: reads a colour attribute from the context's theme (0 when unset).
package com.luck.picture.lib.tools;

import android.content.Context;
import android.content.res.TypedArray;

public class AttrsUtils {
    public static int getTypeValueColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }
}
