/*
 * Wraps Activity.startActivity so that screens launch others through one static method.
 */
package com.mivorio.dev542547.app893581;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {
    private IntentLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
