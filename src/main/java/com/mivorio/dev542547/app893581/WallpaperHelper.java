/*
 * Decides how a photo is handed off to become the wallpaper. useChooser is fixed at false.
 * hasFallback checks that some activity handles ACTION_SET_WALLPAPER before showFallback launches
 * it.
 */
package com.mivorio.dev542547.app893581;

import android.app.Activity;
import android.content.Intent;

/**
 * How the screens hand a photo on to be set as the wallpaper.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * Whether platforms below API 9 also go through the ATTACH_DATA chooser.
     */
    public static boolean useChooser() {
        return false;
    }

    /**
     * Whether an installed wallpaper picker can take over when no app takes the chooser.
     */
    public static boolean hasFallback() {
        // Uses the stored application context so it works without an activity, but it needs
        // MivorioApplication.onCreate to have run first.
        return MivorioApplication.getAppContext().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
