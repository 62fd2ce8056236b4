/*
 * Thread factory whose threads first set their Android thread priority to the constructor's value
 * and then run the pool's runnable; ThreadPoolManager passes the background level.
 */
package com.pelvelix.idaoweiv7.threadpoolexecutor;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

/**
 * @description 优先级工厂
 * 新建的线程在执行任务前先设置进程级的线程优先级
 * @Package {@link com.pelvelix.idaoweiv7.threadpoolexecutor}
 */
public class PriorityThreadFactory implements ThreadFactory {
    private final int priority;

    public PriorityThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        //在task.run前面设置优先级
        Runnable wrapperRunnable = () -> {
            try {
                // This runs on the new thread itself, so only that thread's priority changes; a
                // failure is swallowed and the task still runs.
                android.os.Process.setThreadPriority(priority);
            } catch (Throwable throwable) {
            }
            runnable.run();
        };
        //线程
        return new Thread(wrapperRunnable);
    }
}
