/*
 * Runnable that carries a fixed Priority, which PriorityThreadPoolExecutor reads to order waiting
 * tasks; its own run body is empty.
 */
package com.pelvelix.idaoweiv7.threadpoolexecutor;

/**
 * @description 对任务设置优先级 实现runnable
 * @Package {@link com.pelvelix.idaoweiv7.threadpoolexecutor}
 */
public class PriorityRunnable implements Runnable {
    private final Priority priority;

    public PriorityRunnable(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }

    @Override
    public void run() {

    }
}
