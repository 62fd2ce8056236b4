package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.database.DatabaseManager;
import app.database.DatabaseManager2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 离线下载任务（多线程断点续传）
 * 文件按线程数分段，每段的进度记在download_info表中；每写入一块，向handler发送
 * what=1、obj=文件地址、arg1=本次写入字节数的消息。
 */
public class DownloadTask {

    private static final int STATE_IDLE = 0;// 未下载或已停止
    private static final int STATE_DOWNLOADING = 1;// 下载中
    private static final int STATE_PAUSE = 2;// 暂停

    private String fileUrl;// 文件网络地址
    private String localFile;// 本地保存路径
    private int threadCount;// 线程数
    private Context context;
    private Handler handler;
    private DatabaseManager database;
    private List<DownloadThreadInfo> threadInfos;// 各线程下载记录
    private volatile int state = STATE_IDLE;
    /**
     * Raised on each start, so threads left over from an earlier start stop even if the task is
     * already downloading again.
     */
    private volatile int generation = 0;
    private int runningThreads = 0;

    public DownloadTask(String fileUrl, String dir, String fileName, int threadCount, Context context, Handler handler) {
        this.fileUrl = fileUrl;
        this.localFile = new File(dir, fileName).getPath();
        this.threadCount = threadCount;
        this.context = context;
        this.handler = handler;
        this.database = DatabaseManager2.getInstance(context);
    }

    public boolean isDownloading() {
        return state == STATE_DOWNLOADING;
    }

    /**
     * 获取下载信息。首次下载时读取文件大小、建立本地文件并保存分段记录；否则从数据库读取已有进度。
     * 取不到文件大小或建不了本地文件时返回null。
     */
    public DownloadResult getDownloadInfo() {
        if (database.isNotDownloading(fileUrl)) {
            int fileSize = readFileSize();
            if (fileSize <= 0) {
                return null;
            }
            try {
                File file = new File(localFile);
                file.getParentFile().mkdirs();
                RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
                accessFile.setLength(fileSize);
                accessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // 按线程数分段，最后一段包含余下的字节
            int count = Math.min(threadCount, fileSize);
            int range = fileSize / count;
            threadInfos = new ArrayList<DownloadThreadInfo>();
            for (int i = 0; i < count; i++) {
                int endPos = i == count - 1 ? fileSize - 1 : (i + 1) * range - 1;
                threadInfos.add(new DownloadThreadInfo(i, i * range, endPos, 0, fileUrl));
            }
            database.saveDownloadThreads(threadInfos);
            return new DownloadResult(fileSize, 0);
        }
        threadInfos = database.getDownloadThreads(fileUrl);
        int fileSize = 0;
        int completeSize = 0;
        for (DownloadThreadInfo info : threadInfos) {
            fileSize += info.endPos - info.startPos + 1;
            completeSize += info.completeSize;
        }
        return new DownloadResult(fileSize, completeSize);
    }

    /**
     * 开始下载：每个未完成的分段一个线程
     */
    public synchronized void start() {
        if (threadInfos == null || state == STATE_DOWNLOADING) {
            return;
        }
        state = STATE_DOWNLOADING;
        generation++;
        for (DownloadThreadInfo info : threadInfos) {
            if (info.startPos + info.completeSize <= info.endPos) {
                runningThreads++;
                new DownloadThread(info, generation).start();
            }
        }
        if (runningThreads == 0) {
            state = STATE_IDLE;
        }
    }

    /**
     * 暂停下载，各线程写完当前块后退出
     */
    public void pause() {
        state = STATE_PAUSE;
    }

    private synchronized void onThreadFinished(int threadGeneration) {
        runningThreads--;
        // The last running thread, of any start, leaves the task resumable, whether it finished or
        // failed.
        if (runningThreads == 0 && state == STATE_DOWNLOADING) {
            state = STATE_IDLE;
        }
    }

    private int readFileSize() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            return connection.getContentLength();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private class DownloadThread extends Thread {
        private DownloadThreadInfo info;
        private int threadGeneration;

        DownloadThread(DownloadThreadInfo info, int threadGeneration) {
            this.info = info;
            this.threadGeneration = threadGeneration;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            RandomAccessFile accessFile = null;
            InputStream inputStream = null;
            try {
                int from = info.startPos + info.completeSize;
                connection = (HttpURLConnection) new URL(fileUrl).openConnection();
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Range", "bytes=" + from + "-" + info.endPos);
                accessFile = new RandomAccessFile(localFile, "rwd");
                accessFile.seek(from);
                inputStream = connection.getInputStream();
                byte[] buffer = new byte[8192];
                int remaining = info.endPos - from + 1;
                int length;
                while (remaining > 0 && (length = inputStream.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
                    accessFile.write(buffer, 0, length);
                    remaining -= length;
                    synchronized (DownloadTask.this) {
                        if (threadGeneration != generation) {
                            break;
                        }
                        info.completeSize += length;
                    }
                    database.updateDownloadProgress(info.threadId, info.completeSize, fileUrl, context);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = fileUrl;
                    message.arg1 = length;
                    handler.sendMessage(message);
                    if (state != STATE_DOWNLOADING || threadGeneration != generation) {
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                    if (accessFile != null) accessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                onThreadFinished(threadGeneration);
            }
        }
    }
}
