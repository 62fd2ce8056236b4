package com.pelvelix.idaoweiv7.activity.customer;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * isSend defaults to 1 and isExpand to false. files starts as an empty list unless a constructor
 * or setter replaces it.
 */
public class CustomerNoteItemBean implements Serializable {
    public int data_type;
    public int status;
    public String content;
    public String username;
    public String record_time;
    public List<AttachFileBean> files = new ArrayList<>();
    public int isSend = 1;
    public boolean isExpand = false;
    public String record_id;

    public CustomerNoteItemBean() {

    }

    public void setFiles(List<AttachFileBean> files) {
        // A null list becomes an empty one, so files is never null after this setter.
        if (files == null) {
            this.files = new ArrayList<>();
        } else {
            this.files = files;
        }
    }

    /**
     * 提示：不传递status , record_id
     * @param data_type datatype
     * @param content content
     * @param username username
     * @param record_time record_time
     * @param files files
     * @param isSend isSend
     */
    public CustomerNoteItemBean(int data_type, String content, String username, String record_time, List<AttachFileBean> files, int isSend) {
        // status stays 0 and record_id null with this constructor.
        this.data_type = data_type;
        this.content = content;
        this.username = username;
        this.record_time = record_time;
        // The constructors store files as given, null included, unlike setFiles.
        this.files = files;
        this.isSend = isSend;
    }

    /**
     * @param data_type datatype
     * @param content content
     * @param username username
     * @param record_time record_time
     * @param files files
     * @param isSend isSend
     * @param status status
     * @param record_id record_id
     */
    public CustomerNoteItemBean(int data_type, String content, String username, String record_time, List<AttachFileBean> files, int isSend, int status, String record_id) {
        this.data_type = data_type;
        this.content = content;
        this.username = username;
        this.record_time = record_time;
        this.files = files;
        this.isSend = isSend;
        this.status = status;
        this.record_id = record_id;
    }
}
