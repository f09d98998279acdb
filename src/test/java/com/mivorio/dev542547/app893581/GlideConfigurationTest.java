/*
 * Loads a bundled JPEG through Glide under Robolectric and checks that the bitmap is decoded as
 * ARGB_8888, which shows the app's Glide module was found and applied.
 */
package com.mivorio.dev542547.app893581;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {
    @Test
    public void glideFindsTheModuleAndDecodesJpegsAsArgb8888() throws Exception {
        Uri photo = Uri.parse("file:///android_asset/Gallery185319/gallery_893581_542547_185319/photo_1.jpg");
        final Bitmap[] loaded = new Bitmap[1];
        // The target asks for 60x40, and onResourceReady stores the bitmap in a one-slot array so
        // the lambda below can read it.
        Glide.with(RuntimeEnvironment.getApplication()).load(photo).asBitmap().into(new SimpleTarget<Bitmap>(60, 40) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                loaded[0] = bitmap;
            }
        });
        // The result is delivered through the main looper, so the looper has to be run until the
        // bitmap arrives.
        Loop.until(() -> loaded[0] != null);
        assertEquals(Bitmap.Config.ARGB_8888, loaded[0].getConfig());
    }
}
