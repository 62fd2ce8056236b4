package com.pelvelix.idaoweiv7.activity.note;

import java.io.Serializable;

/**
 * 笔记附件：type 0 为图片，1 为语音；path 为本地文件路径或服务器附件 id；duration 为语音秒数（图片为 "0"）
 */
public class NoteFileBean implements Serializable {

    public int type;
    public String path;
    public String duration;

    public NoteFileBean(int type, String path, String duration) {
        this.type = type;
        this.path = path;
        this.duration = duration;
    }
}
