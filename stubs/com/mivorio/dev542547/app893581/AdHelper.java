package com.mivorio.dev542547.app893581;

import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this project: it shows no ad and leaves the
 * ad layouts empty, so that the screens run.
 */
public final class AdHelper {
    private AdHelper() {
    }

    public static void loadAds(MivorioActivity activity, LinearLayout adLayout) {
    }

    public static void showAd(MivorioActivity activity, LinearLayout adLayout, AdConfig.Placement placement) {
    }
}
