/*
 * Runs each submitted Runnable on the Android main thread by posting it to a Handler bound to the
 * main Looper; execute returns at once and tasks run later in posting order.
 */
package com.pelvelix.idaoweiv7.threadpoolexecutor;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * @description 主线程调用动作
 * @Package {@link com.pelvelix.idaoweiv7.threadpoolexecutor}
 */
public class MainThreadExecutor implements Executor {
    //绑定主线程的looper，任务都投递到主线程（UI线程）执行
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(@NonNull Runnable runnable) {
        handler.post(runnable);
    }
}
