package com.ixranix.droidcar;

import android.os.AsyncTask;

import org.junit.rules.ExternalResource;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Test code: at the end of each test, lets the loads and tasks that it started on AsyncTask's pool (the lists'
 * CursorLoaders, the app's own AsyncTasks) finish before Robolectric resets. Robolectric makes a content provider
 * on its first use, on the application of that moment, and keeps it: a query still running after the reset would
 * make the next test's provider on this test's application, so that the next test's rows went to this test's
 * database ({@code @Rule public LoadsFinish loads = new LoadsFinish();}).
 */
public class LoadsFinish extends ExternalResource {
    @Override
    protected void after() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done;
        do {
            done = pool.getCompletedTaskCount();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (pool.getActiveCount() > 0 || pool.getCompletedTaskCount() != done);
    }
}
