/*
 * Runs offline course downloads as a bound service that keeps one DownloadTask per URL.
 * startCourseDownload and resumeDownload run on a high-priority pool thread: each reuses or
 * creates the task, reads its download info, records sizes, starts it and reports to the caller's
 * Handler (what 1 for started or permission denied, what 2 for no download info). The task reports
 * byte counts to progressHandler on the service's thread. That handler adds them up, rebuilds the
 * matching list item, marks the item finished in the database once it reaches full size, and tells
 * the listener a second later. removeDownload pauses the task and then clears every record of the
 * URL after a delay.
 */
package com.pelvelix.idaoweiv7.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import app.database.DatabaseManager;
import app.database.DatabaseManager2;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.knowledgehall.DownloadResult;
import com.pelvelix.idaoweiv7.activity.knowledgehall.DownloadTask;
import com.pelvelix.idaoweiv7.activity.knowledgehall.KnowledgeHallCourseListItemBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 知识中心 ----- 离线下载服务
 */
public class KnowledgeDownloadService extends Service {

    /**
     * Every bind gets this same binder, and its getService() gives callers the service object
     * itself.
     */
    public IBinder binder = new LocalBinder();

    /**
     * Replaced in onCreate by the rows from the local download database, then grown by
     * startCourseDownload and shrunk by removeDownload.
     */
    public static List<KnowledgeHallCourseListItemBean> courseItems = new ArrayList<>();
    /**
     * Used as a set, with each URL stored as both key and value; membership decides whether a new
     * download is written to the database.
     */
    public static Map<String, String> downloadedUrls = new HashMap<>();
    /**
     * One task per URL, so a repeated start or resume reuses the existing task instead of opening
     * a second one.
     */
    public static Map<String, DownloadTask> downloadTasks = new HashMap<>();
    /**
     * Advanced once a second by the timer started in onCreate.
     */
    public static int elapsedSeconds = 0;

    public final String downloadDir = FileUtils.getDownloadDir();	//获取下载路径

    /**
     * Bytes received so far per URL; the handler adds each message's arg1 to the stored value.
     */
    private Map<String, Integer> completedSizes = new HashMap<>();
    /**
     * Total file size per URL, stored when a download is started or resumed.
     */
    private Map<String, Integer> fileSizes = new HashMap<>();
    /**
     * Holds the item the handler rebuilt most recently. The delayed callback reads this field when
     * it fires, so it reports the newest item, not the one from the message that scheduled it.
     */
    private KnowledgeHallCourseListItemBean lastUpdatedBean = null;

    /**
     * May be null; both callbacks check it before calling.
     */
    private DownloadListener listener;

    //数据库
    private DatabaseManager courseDatabase;

    //下载任务
    private DownloadTask currentTask;

    // 下载时间计时器
    private ScheduledThreadPoolExecutor executor;

    // 下载的Handler
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A what of 1 is a progress report: obj is the file URL and arg1 is the bytes added.
            // Example: stored 4000 plus arg1 1000 gives 5000. This expects completedSizes to hold
            // the URL already. startCourseDownload posts that seed to this same handler before the
            // task starts.
            if (msg.what == 1) {
                String fileUrl = (String) msg.obj;
                int size = completedSizes.get(fileUrl) + msg.arg1;
                completedSizes.put(fileUrl, size);
                synchronized (courseItems) {
                    for (int i = 0; i < courseItems.size(); i++) {
                        KnowledgeHallCourseListItemBean item = courseItems.get(i);
                        // Entries for other URLs are skipped; every entry with this URL is
                        // rewritten, duplicates included.
                        if (!item.fileURL.equals(fileUrl)) continue;

                        // Reaching the total marks the item done (status 1) and writes the final
                        // size to the database. Example: fileSize 5000 and size 5000 gives status
                        // 1.
                        if (size >= item.fileSize) {
                            courseItems.set(i, new KnowledgeHallCourseListItemBean(
                                    item.title,
                                    item.fileURL,
                                    1,
                                    size,
                                    item.fileSize,
                                    item.course_id,
                                    item.type));
                            courseDatabase.updateLocalDownloadStatus(size, 1, fileUrl);
                        } else {
                            // Below the total, the item keeps status 0 and only the in-memory copy
                            // is updated; the database is left alone.
                            courseItems.set(i, new KnowledgeHallCourseListItemBean(
                                    item.title,
                                    item.fileURL,
                                    0,
                                    size,
                                    item.fileSize,
                                    item.course_id,
                                    item.type));
                        }
                        lastUpdatedBean = courseItems.get(i);
                    }

                    // 延迟一秒回调最新进度
                    postDelayed(() -> {
                        // Each progress message schedules its own callback one second later.
                        if (listener != null && lastUpdatedBean != null)
                            listener.onItemProgress(lastUpdatedBean);
                    }, 1000);
                }
            }
        }
    };

    public class LocalBinder extends Binder {
        public KnowledgeDownloadService getService() {
            return KnowledgeDownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化知识大厅数据库
        courseDatabase = DatabaseManager2.getInstance(this);
        //获取本地下载记录
        courseItems = courseDatabase.getLocalDownloads();
        for (KnowledgeHallCourseListItemBean item : courseItems) {
            // Seeding the set keeps downloads already in the database from being inserted a second
            // time.
            downloadedUrls.put(item.fileURL, item.fileURL);
        }
        // 下载时间计时器
        executor = new ScheduledThreadPoolExecutor(1);
        // The initial delay is 0, so the count reaches 1 at once and then rises by one each
        // second.
        executor.scheduleAtFixedRate(() -> {
            elapsedSeconds += 1;
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onDestroy() {
        // shutdownNow stops the timer thread; without it the counting would go on after the
        // service is gone.
        if (executor != null) executor.shutdownNow();
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    // 1. 开始或继续下载（新任务）
    public void startCourseDownload(String fileUrl, String filePath, Handler handler, KnowledgeHallCourseListItemBean bean, int playFlag) {
        // Without storage permission the caller still receives what 1, and a toast explains the
        // denial.
        if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
            // The extension runs from the URL's last dot, so the URL must contain one. Example:
            // filePath "lesson" and ".../a.mp4" give "lesson.mp4".
            String fileName = filePath + fileUrl.substring(fileUrl.lastIndexOf("."));
            ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
                @Override
                public void run() {
                    // Runs on a pool thread and reuses any task already kept for this URL.
                    currentTask = downloadTasks.get(fileUrl);
                    if (currentTask == null) {
                        // The stored name is prefixed with the course id. Example: course_id 42
                        // gives "42lesson.mp4".
                        currentTask = new DownloadTask(fileUrl, downloadDir, bean.course_id + fileName,
                                playFlag, KnowledgeDownloadService.this, progressHandler);
                        downloadTasks.put(fileUrl, currentTask);
                    }
                    // A task that is already running is left alone, and the caller gets no
                    // message.
                    if (currentTask.isDownloading()) return;

                    DownloadResult result = currentTask.getDownloadInfo();    //获取下载信息
                    if (result != null) {
                        bean.completeSize = result.getCompleteSize();
                        bean.fileSize = result.getFileSize();

                        // Database and map changes are posted to progressHandler so they run on
                        // the same thread as progress handling. They are queued before start() is
                        // called.
                        progressHandler.post(() -> {
                            if (!downloadedUrls.containsKey(fileUrl)) {
                                // 课程写入数据库 (增)
                                courseDatabase.insertLocalDownload(bean);
                                courseItems.add(bean);
                                downloadedUrls.put(fileUrl, fileUrl);
                            }
                            // 更新! 下载进度
                            completedSizes.put(fileUrl, result.getCompleteSize());
                            fileSizes.put(fileUrl, bean.fileSize);
                        });

                        currentTask.start();    //开始下载

                        // A what of 1 tells the caller the download was started.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        // With no download info, nothing is recorded or started, and the caller
                        // gets what 2.
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                }
            });
        } else {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
            ToastCompat.makeToast(this, R.string.permission_save_denied_hint, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    // 暂停任务
    public void pauseTask(DownloadTask task) {
        // Only pauses the task. It stays in downloadTasks, so a later resume picks up the same
        // object.
        task.pause();
    }

    // 2. 恢复下载
    public void resumeDownload(String fileUrl, String filePath, Handler handler, int playFlag) {
        if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
            ThreadPoolManager.getInstance().getPriorityExecutor().submit(
                    new PriorityRunnable(Priority.HIGH) {
                        @Override
                        public void run() {
                            // The base name comes from the saved database row. Unlike
                            // startCourseDownload, filePath is put in front of it here.
                            String nameData = courseDatabase.getLocalDownloadName(fileUrl);
                            String fileName = nameData + fileUrl.substring(fileUrl.lastIndexOf("."));
                            currentTask = downloadTasks.get(fileUrl);

                            if (currentTask == null) {
                                currentTask = new DownloadTask(fileUrl, downloadDir, filePath + fileName,
                                        playFlag, KnowledgeDownloadService.this, progressHandler);
                                downloadTasks.put(fileUrl, currentTask);
                            }
                            if (currentTask.isDownloading()) return;

                            DownloadResult result = currentTask.getDownloadInfo();    //获取下载信息
                            // Missing download info is reported to the caller as what 2, and
                            // nothing is started.
                            if (result == null || "".equals(fileName)) {
                                Message message = new Message();
                                message.what = 2;
                                handler.sendMessage(message);
                            } else {
                                // 没有记录时存入当前进度
                                if (!completedSizes.containsKey(fileUrl)) {
                                    completedSizes.put(fileUrl, result.getCompleteSize());
                                }
                                if (!fileSizes.containsKey(fileUrl)) {
                                    fileSizes.put(fileUrl, result.getFileSize());
                                }
                                //开始下载
                                currentTask.start();

                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        }
                    });
        } else {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
            ToastCompat.makeToast(this, R.string.permission_save_denied_hint, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    // 3. 删除下载
    public void removeDownload(String fileUrl) {
        // The task is paused first so it stops downloading before its records are removed.
        DownloadTask task = downloadTasks.get(fileUrl);
        if (null != task) task.pause();

        // 延时一秒后清理记录
        progressHandler.postDelayed(() -> {
            courseDatabase.deleteDownloadByUrl(fileUrl);
            for (int i = 0; i < courseItems.size(); i++) {
                if (!courseItems.get(i).fileURL.equals(fileUrl)) continue;
                // The decrement rechecks index i after the shift, so every entry with this URL is
                // removed.
                courseItems.remove(i--);
            }
            downloadedUrls.remove(fileUrl);
            downloadTasks.remove(fileUrl);
            completedSizes.remove(fileUrl);
            fileSizes.remove(fileUrl);

            // The listener hears of the removal only after all maps, the list and the database row
            // are cleared.
            if (listener != null) {
                listener.onItemRemoved(fileUrl);
            }
        }, 1000);
    }

    /**
     * Both callbacks are invoked from progressHandler.
     */
    public interface DownloadListener {
        public void onItemProgress(KnowledgeHallCourseListItemBean item);

        public void onItemRemoved(String url);
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
