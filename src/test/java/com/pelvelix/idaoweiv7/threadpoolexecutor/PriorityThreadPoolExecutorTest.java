package com.pelvelix.idaoweiv7.threadpoolexecutor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Waiting work runs by its priority, most urgent first, whatever the order it came in. */
public class PriorityThreadPoolExecutorTest {

    private static PriorityRunnable task(Priority priority, Runnable work) {
        return new PriorityRunnable(priority) {
            @Override
            public void run() {
                work.run();
            }
        };
    }

    @Test
    public void waitingWorkRunsMostUrgentFirst() throws Exception {
        PriorityThreadPoolExecutor pool = new PriorityThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
                new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND));
        CountDownLatch busy = new CountDownLatch(1);
        List<Priority> ran = Collections.synchronizedList(new ArrayList<Priority>());
        // the only thread is busy while the rest comes in
        pool.submit(task(Priority.MEDIUM, () -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }));
        List<Future<?>> queued = new ArrayList<>();
        for (Priority priority : Arrays.asList(Priority.LOW, Priority.HIGH, Priority.MEDIUM, Priority.IMMEDIATE)) {
            queued.add(pool.submit(task(priority, () -> ran.add(priority))));
        }
        busy.countDown();
        for (Future<?> done : queued) {
            done.get(5, TimeUnit.SECONDS);
        }
        pool.shutdown();

        assertEquals(Arrays.asList(Priority.IMMEDIATE, Priority.HIGH, Priority.MEDIUM, Priority.LOW), ran);
    }
}
