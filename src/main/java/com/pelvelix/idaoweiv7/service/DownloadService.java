/*
 * Downloads one file per start request into app storage on a pool thread, choosing the source and
 * target from the intent's integer "flag" extra. onStartCommand sets the shared fields dir, file
 * and fileName and rejects targets that resolve outside dir. It then submits one of three
 * streaming routines to a priority executor. The id and cookie routines report back through two
 * Handlers built in onCreate: progressHandler updates or cancels the notification and opens the
 * finished file, and errorHandler shows a toast and then asks progressHandler to clean up. The
 * plain-URL routine skips the handlers, broadcasts downloadFinishAction and stops the service
 * itself.
 */
package com.pelvelix.idaoweiv7.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.cookie.Cookie;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 下载服务
 * */
public class DownloadService extends Service {
    /**
     * Set to the service itself in onCreate so the anonymous handlers and worker runnables can
     * pass it to toasts, cookie stores and FileUtils.
     */
    private Context context;
    private PrefsStore prefs;

    /**
     * Built in onCreate on the main thread, so the notification work and openFile run there.
     * Message codes: 0 is progress with the percent in arg1, 1 is finished, 2 is clean-up after an
     * error.
     */
    private Handler progressHandler;
    /**
     * Code 0 shows the connect-failure toast and code 1 the file I/O toast; both then forward code
     * 2 to progressHandler.
     */
    private Handler errorHandler;
    /**
     * From getContentLength, which is -1 when the server gives no usable length.
     */
    private int totalBytes;
    /**
     * Last percent posted to progressHandler, so updateProgress can send only real changes.
     */
    private int lastPercent;
    private int downloadedBytes;
    private int readCount;
    /**
     * dir and file are read by the worker thread when its task runs, so they hold whatever the
     * latest onStartCommand assigned.
     */
    private File dir = null;
    private File file = null;
    /**
     * Static so other components can see that a download is running; the finish handler, the error
     * clean-up, downloadUrl and the rejection branches reset it to false.
     */
    public static boolean downloading = false;
    /**
     * One fixed id, so every progress notify replaces the same entry and cancel removes it.
     */
    private final int notificationId = 10001;
    private NotificationManager notificationManager;
    private RemoteViews notificationView;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Only flag 2 changes it, to false; then downloadById sends no progress or error messages and
     * stops the service directly.
     */
    private boolean notifyEnabled = true;
    /**
     * Sent by downloadUrl whenever it ends, whether the file was written or deleted.
     */
    public static final String downloadFinishAction = "com.pelvelix.idaoweiv7.service.download.finish";
    /**
     * Display name handed to FileUtils.openFile; for flags 1 and 2 it is also part of the stored
     * file name.
     */
    private String fileName;
    /**
     * 创建
     */
    @Override
    public void onCreate() {
        this.context = this;
        // Holds the "token" value that downloadById puts into the attachment URL.
        prefs = new PrefsStore(this.context, "IDaoweiV7");
        // 获取通知管理器
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // 进度处理器
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // The bar's maximum is 100 and arg1 is a percent from updateProgress. The
                        // RemoteViews change only shows after the notification is posted again,
                        // hence the notify call.
                        notificationView.setProgressBar(R.id.download_notifiction_progress, 100, msg.arg1, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                        break;
                    case 1:
                        // Finish order: remove the notification, clear the flag, stop the service,
                        // then open the downloaded file.
                        notificationManager.cancel(notificationId);
                        downloading = false;
                        stopSelf();
                        // 打开附件
                        FileUtils.openFile(context, fileName, file, true);
                        break;
                    case 2:
                        // Arrives only from errorHandler, after its toast.
                        notificationManager.cancel(notificationId);
                        downloading = false;
                        break;
                }
            }
        };
        // 错误处理器
        errorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Used for malformed URLs and for any non-I/O exception, including the
                        // null-stream RuntimeException.
                        ToastCompat.makeToast(context, R.string.download_connect_fail, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        ToastCompat.makeToast(context, R.string.download_file_io_exception, Toast.LENGTH_SHORT).show();
                        break;
                }
                // Always forwarded, so the notification is removed and the flag cleared whatever
                // the error code was.
                progressHandler.sendEmptyMessage(2);
            }
        };
        super.onCreate();
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 运行
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing, and the default return value of super is used unchanged.
        if (intent != null) {
            downloading = true;
            // 下载附件
            // 检查是否已授权读写权限
            if (EasyPermissions.hasPermissions(context, PermissionUtils.storagePermissions)) {
                dir = new File(FileUtils.getFileDir());//构造附件路径目录
                // A missing flag counts as 0, the attachment-by-id case.
                int flag = intent.getIntExtra("flag", 0);
                fileName = intent.getStringExtra("name");
                // An empty or missing name falls back to the current time in milliseconds, so
                // later name building never gets null.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = String.valueOf(System.currentTimeMillis());
                }
                switch (flag) {
                    case 0:// 下载附件（带id）
                        String attachId = intent.getStringExtra("id");
                        // The stored file is named by the attachment id alone.
                        file = new File(dir.getPath(), attachId);// 构造文件对象
                        // Canonical-path check: an id such as "../x" resolves to a path outside
                        // dir, so the request is dropped and the service stops.
                        if (!isInsideDir(dir, file)) {
                            downloading = false;
                            stopSelf();
                            break;
                        }
                        // 判断同名文件是否存在
                        if (file.exists()) {
                            stopSelf();
                            FileUtils.openFile(context, fileName, file, true);
                        } else {
                            submitDownloadById(attachId);
                        }
                        break;
                    case 1://通过URL下载（带cookie）
                        // For this flag the URL arrives in the "id" extra, not in "url".
                        String picUrl = intent.getStringExtra("id");
                        file = new File(dir.getPath(), FileUtils.getFileName(fileName));// 构造文件对象
                        if (!isInsideDir(dir, file)) {
                            downloading = false;
                            stopSelf();
                            break;
                        }
                        // 判断同名文件是否存在
                        if (file.exists()) {
                            stopSelf();
                            FileUtils.openFile(context, fileName, file, true);
                        } else {
                            submitDownloadWithCookie(picUrl);
                        }
                        break;
                    case 2://下载带id的附件，不显示通知
                        attachId = intent.getStringExtra("id");
                        // The name joins id and display name, e.g. id "12" with name "a.pdf" gives
                        // "12a.pdf".
                        file = new File(dir.getPath(), attachId + fileName);// 构造文件对象
                        if (!isInsideDir(dir, file)) {
                            downloading = false;
                            stopSelf();
                            break;
                        }
                        // 判断同名文件是否存在
                        if (file.exists() && file.length() > 0) {
                            stopSelf();
                        } else {
                            notifyEnabled = false;
                            submitDownloadById(attachId);
                        }
                        break;
                    case 3://下载更新APK
                        String apkUrl = intent.getStringExtra("url");
                        // The APK is always named after the app, in the download directory, and is
                        // downloaded again even if present.
                        fileName = this.getString(R.string.app_name) + ".apk";// 文件名
                        dir = new File(FileUtils.getDownloadDir());//构造路径目录
                        file = new File(dir.getPath(), fileName);// 构造文件对象
                        submitDownloadWithCookie(apkUrl);
                        break;
                    case 4://直接通过URL下载
                        String downloadFileUrl = intent.getStringExtra("url");
                        dir = new File(FileUtils.getSecondaryDir());//构造路径目录
                        // The name is taken from the URL; with no existence check, any earlier
                        // file of that name is replaced.
                        file = new File(dir.getPath(), FileUtils.getFileNameFromUrl(downloadFileUrl));// 构造文件对象
                        if (!isInsideDir(dir, file)) {
                            downloading = false;
                            stopSelf();
                            break;
                        }
                        submitDownloadUrl(downloadFileUrl);
                        break;
                    case 5:// 直接通过URL下载
                        String wpDownloadUrl = intent.getStringExtra("url");
                        // Same as flag 4 but in the primary directory.
                        dir = new File(FileUtils.getPrimaryDir());// 构造文件路径目录
                        file = new File(dir.getPath(), FileUtils.getFileNameFromUrl(wpDownloadUrl));// 构造文件对象
                        if (!isInsideDir(dir, file)) {
                            downloading = false;
                            stopSelf();
                            break;
                        }
                        submitDownloadUrl(wpDownloadUrl);
                        break;
                }
            } else {
                ToastCompat.makeToast(context, getString(R.string.permission_save_denied_hint), Toast.LENGTH_SHORT).show();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 下载附件（带id）
     */
    private void downloadById(String id) {
        // The counters are fields that outlive one job, so they are reset before updateProgress
        // reads them.
        totalBytes = 0;
        readCount = 0;
        downloadedBytes = 0;
        lastPercent = 0;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // The old file is deleted and an empty one created before connecting, so a failed
            // request leaves either nothing or that empty file, which the catch blocks delete.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            // The server URL is built from ApiUrls constants, the attachment id and the stored
            // token.
            final String url = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "id=" + id + "&token=" + prefs.getString("token") + "&os=1&ver=9.55&productid=1";//构造URL
            connection = (HttpURLConnection) new URL(url).openConnection();
            //向服务器发送携带cookie的请求
            if (!new PersistentCookieStore(context).getCookies().isEmpty()) {
                connection.setRequestProperty("cookie", new PersistentCookieStore(context).getCookies().get(0).getName() + "=" + new PersistentCookieStore(context).getCookies().get(0).getValue());
            }
            connection.connect();
            // When this is -1, updateProgress computes negative percents and never posts progress,
            // but the download still completes.
            totalBytes = connection.getContentLength();
            inputStream = connection.getInputStream();
            if (inputStream != null) {
                // 写入文件
                fileOutputStream = new FileOutputStream(file);
                // 1 MiB buffer; the loop ends when read returns -1 at end of stream.
                byte[] buffer = new byte[1024 * 1024];
                while ((readCount = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, readCount);
                    downloadedBytes += readCount;
                    if (notifyEnabled) {
                        updateProgress(0);
                    }
                }
                // In silent mode the finish handler is skipped, so the file is not opened.
                if (notifyEnabled) {
                    progressHandler.sendEmptyMessage(1);
                } else {
                    stopSelf();
                }
            } else {
                throw new RuntimeException("stream is null");
            }
        } catch (MalformedURLException e) {
            // The three catches differ only in which toast code they send; each deletes the
            // partial file.
            if (notifyEnabled) {
                errorHandler.sendEmptyMessage(0);
            }
            if (file.exists()) {
                file.delete();
            }
        } catch (IOException e) {
            if (notifyEnabled) {
                errorHandler.sendEmptyMessage(1);
            }
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            if (notifyEnabled) {
                errorHandler.sendEmptyMessage(0);
            }
            if (file.exists()) {
                file.delete();
            }
        } finally {
            // Streams are closed in the same order on success and failure; a close failure is only
            // printed.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 直接通过URL下载
     */
    private void downloadUrl(String fileUrl) {
        // No progress is reported here, so only readCount is reset.
        readCount = 0;
        URL downloadUrl = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            downloadUrl = new URL(fileUrl);//构造URL
            connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.connect();
            inputStream = connection.getInputStream();
            if (inputStream != null) {
                // 写入文件
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024 * 1024];
                while ((readCount = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, readCount);
                }
            } else {
                throw new RuntimeException("stream is null");
            }
        } catch (Exception e) {
            if (file.exists()) {
                file.delete();
            }
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                // Both branches clear the flag, broadcast and stop the service, so listeners get
                // the action even after a failed download and must check the file themselves.
                downloading = false;
                Intent intent = new Intent(downloadFinishAction);
                context.sendBroadcast(intent);
                stopSelf();
            } catch (IOException e) {
                e.printStackTrace();
                downloading = false;
                Intent intent = new Intent(downloadFinishAction);
                context.sendBroadcast(intent);
                stopSelf();
            }
        }
    }


    /**
     * 通过URL下载（带cookie）
     */
    private void downloadWithCookie(String apkUrl) {
        // Same flow as downloadById, but with the caller's URL and with progress and error
        // messages always sent.
        totalBytes = 0;
        readCount = 0;
        downloadedBytes = 0;
        lastPercent = 0;
        URL downloadUrl = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            downloadUrl = new URL(apkUrl);//构造URL
            connection = (HttpURLConnection) downloadUrl.openConnection();
            //向服务器发送携带cookie的请求
            if (!new PersistentCookieStore(context).getCookies().isEmpty()) {
                connection.setRequestProperty("cookie", new PersistentCookieStore(context).getCookies().get(0).getName() + "=" + new PersistentCookieStore(context).getCookies().get(0).getValue());
            }
            connection.connect();
            totalBytes = connection.getContentLength();
            inputStream = connection.getInputStream();
            if (inputStream != null) {
                // 写入文件
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024 * 1024];
                while ((readCount = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, readCount);
                    downloadedBytes += readCount;
                    updateProgress(0);
                }
                // Leads to the file being opened by progressHandler, which for the APK case opens
                // the new package.
                progressHandler.sendEmptyMessage(1);
            } else {
                throw new RuntimeException("stream is null");
            }
        } catch (MalformedURLException e) {
            errorHandler.sendEmptyMessage(0);
            if (file.exists()) {
                file.delete();
            }
        } catch (IOException e) {
            errorHandler.sendEmptyMessage(1);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            errorHandler.sendEmptyMessage(0);
            if (file.exists()) {
                file.delete();
            }
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 提交下载任务
     */
    private void submitDownloadById(final String id) {
        // Runs at HIGH priority on a pool thread. The notification is built first, so
        // notificationView and notificationBuilder exist before the first progress message reaches
        // the main thread.
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                if (notifyEnabled) {
                    showProgressNotification();
                }
                downloadById(id);
            }
        });
    }

    /**
     * 提交下载任务(直接通过URL下载)
     */
    private void submitDownloadUrl(final String downloadUrl) {
        // No notification is shown for plain URL downloads.
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                downloadUrl(downloadUrl);
            }
        });
    }

    /**
     * 提交下载任务(带cookie)
     */
    private void submitDownloadWithCookie(final String apkUrl) {
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                // Always shown here, because downloadWithCookie always posts progress.
                showProgressNotification();
                downloadWithCookie(apkUrl);
            }
        });
    }


    /**
     * 显示下载进度通知
     */
    private void showProgressNotification() {
        // A new builder and view are made for each download and replace the fields the progress
        // handler uses.
        notificationBuilder = new NotificationCompat.Builder(context, "idaowei");
        notificationBuilder.setAutoCancel(false);
        // Ongoing, so the user cannot swipe it away while the transfer runs; only
        // progressHandler's cancel removes it.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setSmallIcon(R.mipmap.notifiction_icon);
        notificationBuilder.setTicker(getString(R.string.downloading));
        notificationBuilder.setContentTitle(getString(R.string.downloading));
        notificationBuilder.setContentText(getString(R.string.downloading_notice));
        notificationView = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
        notificationBuilder.setContent(notificationView);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Repeated notify calls for progress update the entry without alerting again.
        notificationBuilder.setOnlyAlertOnce(true);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }


    /**
     * 通知进度发生改变
     */
    public void updateProgress(int status) {
        // Percent is downloaded/total*100, and a message is sent only when its integer part
        // exceeds lastPercent by more than 1. Example: with lastPercent 10, 11.9% gives 11, which
        // is not above 11, so nothing is sent; 12.3% gives 12 and is posted. The bar therefore
        // moves in steps of at least two points, which keeps main-thread messages few.
        Double percent = Double.valueOf(((downloadedBytes) / (double) totalBytes) * 100);
        if (percent.intValue() > lastPercent + 1) {
            lastPercent = percent.intValue();
            Message message = progressHandler.obtainMessage();
            // status becomes the message code; every caller passes 0, the progress update.
            message.what = status;
            message.arg1 = lastPercent;
            progressHandler.sendMessage(message);
        }
    }

    /**
     * 判断文件是否位于目录内
     */
    private static boolean isInsideDir(File base, File target) {
        try {
            // Canonical paths resolve ".." segments and links, so a target cannot leave base by
            // name tricks.
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // The trailing separator stops a sibling such as base "/a/dl" from matching target
            // "/a/dl2/x"; a target equal to base itself also fails.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside, so the download is rejected.
            return false;
        }
    }

    /**
     * Binding is not supported; the service works only through start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
