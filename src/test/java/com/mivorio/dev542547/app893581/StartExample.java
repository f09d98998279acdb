/*
 * Starts the app's launcher activity under Robolectric the way a home screen would, then saves a
 * drawing of its window as a PNG. The launcher activity is looked up from the manifest through the
 * package manager, built and set up, and the main looper is pumped for about a second so that work
 * handed back from other threads is applied before the decor view is drawn into a bitmap and
 * written out.
 */
package com.mivorio.dev542547.app893581;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start, as the Android host does it: finds the launcher activity through the manifest,
 * starts it and writes a picture of its window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // get(0) throws IndexOutOfBoundsException when no activity in this package handles
        // MAIN/LAUNCHER; with several, the first one returned is used.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // The intent handed to the activity names the resolved component, as a launcher's intent
        // would.
        launch.setClassName(context, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

        // The thumbnails are decoded off the main thread and handed back to it.
        for (int i = 0; i < 50; i++) {
            // The real sleep gives the decoding threads wall-clock time; idleFor then moves the
            // paused main looper's clock 20 ms and runs what has become due, so 50 rounds cover
            // about one second of both.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
        View window = activity.getWindow().getDecorView();
        // The size comes from the layout pass that setup() ran; a zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if the target folder does not exist.
        OutputStream out = new FileOutputStream("target/start.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Started " + launcher.activityInfo.name + "; its window is in target/start.png");
    }
}
