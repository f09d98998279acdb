/*
 * Resolves the current theme's colorPrimary to a color int.
 */
package com.mivorio.dev542547.app893581;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeResolver {
    private ThemeResolver() {
    }

    /**
     * The theme's colorPrimary.
     */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        // Passing true follows resource references, so data ends up holding the final color value
        // and not a reference to it.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
