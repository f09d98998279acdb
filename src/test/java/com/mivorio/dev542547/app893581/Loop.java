/*
 * Test helper that runs queued main-thread work until a condition holds.
 */
package com.mivorio.dev542547.app893581;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs the main looper until a condition holds, for work that comes back from a background thread.
 */
final class Loop {
    private Loop() {
    }

    static void until(Callable<Boolean> condition) throws Exception {
        // Runs at most 200 rounds of 10 ms each, about 2 seconds. The final assert fails the test
        // if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
