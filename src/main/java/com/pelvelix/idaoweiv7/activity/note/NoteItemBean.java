/*
 * Serializable holder for a note's title, text content and attached files, all set through its
 * constructor.
 */
package com.pelvelix.idaoweiv7.activity.note;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoteItemBean implements Serializable{

    public String content;
    /**
     * The empty-list initializer is replaced by whatever the constructor receives, including null.
     */
    public List<NoteFileBean> files = new ArrayList<>();
    public String title;

    public NoteItemBean(String title, String content, List<NoteFileBean> files) {
        this.title = title;
        this.content = content;
        this.files = files;
    }
}
