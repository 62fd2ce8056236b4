/*
 * Serializable project log entry that is passed between screens, such as the "bean" extra the log
 * edit screen reads.
 */
package com.pelvelix.idaoweiv7.activity.project;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目日志 日志实体
 */
public class ProjectReportItemBean implements Serializable {
    private static final long SERIAL_VERSION = 1L;
    public String report_id;// 日志ID
    public String create_date;// 日志创建时间
    public String content;// 日志内容
    public String project_id;// 所属项目ID
    public CommonUserBean user = new CommonUserBean();// 日志用户信息
    public List<AttachFileBean> files = new ArrayList<>();// 附件集合
    /**
     * Both setters replace a null argument with an empty list or a new user, so these setters
     * never set files or user to null.
     */
    public void setFiles(List<AttachFileBean> files) {
        if (files == null)
            files = new ArrayList<>();
        this.files = files;
    }

    public void setUser(CommonUserBean user) {
        if (user == null)
            user = new CommonUserBean();
        this.user = user;
    }
}
