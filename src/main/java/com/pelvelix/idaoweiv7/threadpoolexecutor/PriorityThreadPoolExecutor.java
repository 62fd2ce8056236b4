/*
 * Thread pool whose waiting tasks are taken by Priority instead of arrival order. submit wraps a
 * PriorityRunnable in a comparable future, and the PriorityBlockingQueue keeps the highest
 * priority at its head. The ordering applies only to queued tasks: while fewer than corePoolSize
 * threads exist, a new task gets its own thread at once.
 */
package com.pelvelix.idaoweiv7.threadpoolexecutor;

import android.support.annotation.NonNull;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @description 带优先级的线程池
 * @Package {@link com.pelvelix.idaoweiv7.threadpoolexecutor}
 */
public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {
    /**
     * The priority queue is unbounded, so once the core threads are busy, tasks wait in it and the
     * pool grows no further toward maximumPoolSize.
     */
    public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                      long keepAliveTime,
                                      TimeUnit unit,
                                      ThreadFactory threadFactory) {
        //1、常驻数 2、最大线程 3、线程超过核心线程，闲的回收时间 4、时间类型 5、Task的优先级队列 6、线程工厂设置优先级
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                new PriorityBlockingQueue<Runnable>(), threadFactory);
    }

    /**
     * Future around a PriorityRunnable; its compareTo is the only ordering the queue uses, so
     * tasks of equal priority have no fixed order between them.
     */
    private static final class PriorityFutureTask extends FutureTask<PriorityRunnable>
            implements Comparable<PriorityFutureTask> {
        private final PriorityRunnable task;

        public PriorityFutureTask(PriorityRunnable priorityRunnable) {
            //call类型传null
            super(priorityRunnable, null);
            task = priorityRunnable;
        }

        @Override
        public int compareTo(@NonNull PriorityFutureTask priorityFutureTask) {
            // Ordinals are compared in reverse: this HIGH (2) against another LOW (0) gives 0 - 2
            // = -2, so this sorts first and is handed out before the LOW task.
            Priority priority = task.getPriority();
            Priority priorityFutureTaskPriority = priorityFutureTask.task.getPriority();
            //逆序比较，优先级高的排在队列前面先执行
            return priorityFutureTaskPriority.ordinal() - priority.ordinal();
        }
    }

    //重载这个方法，实现队列调度的优先级
    @Override
    @NonNull
    public Future<?> submit(Runnable task) {
        //包装成可比较优先级的任务
        PriorityFutureTask priorityFutureTask = new PriorityFutureTask((PriorityRunnable) task);
        //插入 PriorityBlockingQueue 时通过 compareTo 排序
        execute(priorityFutureTask);
        // The cast above requires a PriorityRunnable and throws ClassCastException otherwise; the
        // returned future gives null from get once the task has run.
        return priorityFutureTask;
    }
}
