package com.norrator.zhongcai.util;

import android.content.Context;

/**
 * Unit conversion for sizes given in dp.
 */
public class DisplayUtils {
    /**
     * dp to px, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
