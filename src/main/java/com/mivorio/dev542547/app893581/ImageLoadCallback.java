/*
 * Hands an asynchronously decoded image to an ImageView only if the view's tag still names the
 * same path, so a reused view never shows an image it no longer expects.
 */
package com.mivorio.dev542547.app893581;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded image on its view, unless the view's tag shows it now waits for another path.
 */
public class ImageLoadCallback {
    private final ImageView view;
    private final String path;

    public ImageLoadCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onLoaded(BitmapDrawable drawable) {
        // The drawable is dropped if the tag names another path or is already null after an
        // earlier delivery. Clearing the tag marks the view as filled.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
