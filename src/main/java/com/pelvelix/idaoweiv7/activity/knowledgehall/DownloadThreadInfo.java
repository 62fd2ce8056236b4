package com.pelvelix.idaoweiv7.activity.knowledgehall;

/**
 * 离线下载的单个线程记录（对应数据库download_info表的一行）
 */
public class DownloadThreadInfo {
    public int threadId;// 线程id
    public int startPos;// 开始位置
    public int endPos;// 结束位置
    public int completeSize;// 已完成大小
    public String url;// 下载地址

    public DownloadThreadInfo(int threadId, int startPos, int endPos, int completeSize, String url) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.completeSize = completeSize;
        this.url = url;
    }
}
