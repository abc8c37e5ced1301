package com.zenvotor.e_dataform;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

    /** Waits until the AsyncTasks started so far have done their background work, then runs the main looper. */
    public static void asyncTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(5, TimeUnit.SECONDS))
            fail("timed out");
        until(() -> true);
    }
}
