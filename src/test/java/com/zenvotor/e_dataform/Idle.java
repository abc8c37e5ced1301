package com.zenvotor.e_dataform;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs the main looper until background work (AsyncTask, the app executor, service threads,
 * Retrofit calls) has given the expected state.
 */
public class Idle {

    public static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call())
                return;
            Thread.sleep(25);
        }
        fail("timed out");
    }
}
