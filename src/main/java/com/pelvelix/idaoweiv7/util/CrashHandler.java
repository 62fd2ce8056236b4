package com.pelvelix.idaoweiv7.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    
    private Context context;
    
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static final String VERSION_CODE_LABEL = "versionCode：";
    
    private CrashHandler() {
    }
    
    /**
     * Writes the full trace, then each cause in the chain, to the work log.
     */
    private void logException(Throwable exception) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        exception.printStackTrace(pw);
        Throwable cause = exception.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        String stackTrace = sw.toString();
        pw.close();

        FileUtils.appendWorkLog("EXEPTION :" + exception.getLocalizedMessage() + "/r/n"
                + stackTrace, 1);
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a non-null throwable with a null message. Only
        // then does the previous handler get it, and only if one exists. Every other path logs
        // out.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            AppUtils.logout(context);// 登出
        }
    }
    
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }
    
    /**
     * The previous default handler is kept so crashes this class declines can be passed on. init
     * must run before a crash, or context stays null.
     */
    public void init(Context ctx) {
        context = ctx;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    private boolean handleException(Throwable ex) {
        // A null throwable counts as handled.
        if (ex == null) {
            return true;
        }
        final String message = ex.getLocalizedMessage();
        if (message == null) {
            return false;
        }
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
            
            @Override
            public void run() {
                Looper.prepare();
                FileUtils.appendWorkLog(message, 1);
                Looper.loop();
                //登出
                AppUtils.logout(context);
            }
        });
        logDeviceInfo(context);
        logException(ex);
        return true;
    }
    
    private void logDeviceInfo(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                String versionName = info.versionName;
                int versionCode = info.versionCode;
                FileUtils.appendWorkLog(versionName + "/r/n" + VERSION_CODE_LABEL + versionCode, 1);
            }
            // Logs every declared field of Build via reflection, the name followed directly by its
            // value. Any failure is only printed.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                FileUtils.appendWorkLog(field.getName() + field.get(null), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
