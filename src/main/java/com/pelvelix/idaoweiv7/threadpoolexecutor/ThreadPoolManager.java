/*
 * Lazily created singleton holding two background pools and a main-thread executor. One pool
 * orders queued PriorityRunnable work by priority, one runs plain tasks in FIFO order, and
 * MainThreadExecutor posts results back to the UI thread. Both pools share one factory, so all
 * their threads run at Android background priority.
 */
package com.pelvelix.idaoweiv7.threadpoolexecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @description 线程池管理
 * @Package {@link com.pelvelix.idaoweiv7.threadpoolexecutor}
 */
public class ThreadPoolManager {
    /**
     * volatile so that, under the double-checked locking in getInstance, no thread sees a
     * reference to a partly built instance.
     */
    private static volatile ThreadPoolManager instance;

    //cpu数量
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    //支持优先级处理的线程池
    private final PriorityThreadPoolExecutor priorityExecutor;
    //普通线程池
    private final ThreadPoolExecutor threadPoolExecutor;
    //线程回调切换到主线程
    private final Executor mainExecutor;

    private ThreadPoolManager() {
        PriorityThreadFactory threadFactory = new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Core and maximum are both twice the CPU count, so 4 cores give 8 threads; as built, no
        // thread beyond core exists for the 60-second keep-alive to end.
        priorityExecutor = new PriorityThreadPoolExecutor(cpuCount * 2, cpuCount * 2, 60, TimeUnit.SECONDS,
                threadFactory);
        threadPoolExecutor = new ThreadPoolExecutor(cpuCount * 2, cpuCount * 2,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);

        mainExecutor = new MainThreadExecutor();
    }

    public static ThreadPoolManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取带优先级处理的线程池
     */
    public ThreadPoolExecutor getPriorityExecutor() {
        return priorityExecutor;
    }

    /**
     * 获取普通线程池
     */
    public ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    /**
     * 线程切换到主线程
     */
    public Executor getMainExecutor() {
        return mainExecutor;
    }
}
