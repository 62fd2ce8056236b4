package com.pelvelix.idaoweiv7.activity.knowledgehall;

/**
 * 离线下载的下载信息：文件总大小和已完成大小
 */
public class DownloadResult {
    private int fileSize;// 文件总大小
    private int completeSize;// 已完成大小

    public DownloadResult(int fileSize, int completeSize) {
        this.fileSize = fileSize;
        this.completeSize = completeSize;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getCompleteSize() {
        return completeSize;
    }
}
