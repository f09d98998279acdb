/*
 * Helpers for column sizing: whether column scaling is switched on in resources, and a reference
 * width that does not change with orientation.
 */
package com.mivorio.dev542547.app893581;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static boolean isColumnScalingEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.column_scaling_enabled);
    }

    /**
     * The width column counts are meant for: the screen's width in portrait, in pixels.
     */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Takes the smaller display side, so a 1920x1080 screen gives 1080 in either orientation.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
