/*
 * Reads app switches from boolean resources, through the context that MivorioApplication stores in
 * its onCreate.
 */
package com.mivorio.dev542547.app893581;

/**
 * App settings kept as resources.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return MivorioApplication.getAppContext().getResources().getBoolean(R.bool.wallpaper_disabled);
    }
}
