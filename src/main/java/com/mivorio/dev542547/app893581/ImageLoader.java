/*
 * Loads images from the app's assets behind an in-memory cache. A cache hit returns the drawable
 * at once. A miss decodes on one background thread and reports back through a Runnable posted to
 * the main looper. The map is touched only by load and by that posted Runnable, so it needs no
 * lock as long as load itself is called on the main thread. Every caller shares one instance
 * through getInstance.
 */
package com.mivorio.dev542547.app893581;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Decodes bundled assets off the main thread and keeps the results in memory.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    private final Context context;
    /**
     * Only read and written on the main thread.
     */
    private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();
    /**
     * A single worker decodes one asset at a time, in the order the requests arrive.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the shared instance does
            // not hold on to an activity.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the drawable at once when it is in memory. Otherwise returns null and hands the
     * decoded drawable to the callback on the main thread.
     */
    public BitmapDrawable load(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable != null) {
            return drawable;
        }
        // Two misses for the same path before the first finishes both decode, and the later put
        // replaces the earlier entry.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = context.getAssets().open(assetPath);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    // A failed open or read leaves bitmap null, and decodeStream also returns null
                    // for data it cannot decode.
                    e.printStackTrace();
                }
                final BitmapDrawable loaded = bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failures are not cached, so a later load tries again, but this callback
                        // still receives null.
                        if (loaded != null) {
                            drawables.put(assetPath, loaded);
                        }
                        callback.onLoaded(loaded);
                    }
                });
            }
        });
        return null;
    }
}
