/*
 * Holds one follow-up record's text, creation time, author and attachments; its setters replace
 * null attachments and trim a trailing newline.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个跟进记录 Bean
 */
public class RemarkBean {

    public List<AttachFileBean> files = new ArrayList<>();// 跟进记录附件
    public String remark;// 跟进记录
    public String create_date;// 跟进记录创建时间
    public String userName;// 跟进记录创建人名称
    public String userPhoto;// 创建人头像

    public void setFiles(List<AttachFileBean> files) {
        // A null list becomes an empty one, so callers can iterate without a null check.
        this.files = files == null ? new ArrayList<>() : files;
    }

    public void setRemark(String remark) {
        remark = remark.replaceAll("\\n","\n");
        // Removes at most one trailing newline: "abc\n" becomes "abc", "abc\n\n" becomes "abc\n".
        this.remark = TextUtils.isEmpty(remark) ? remark : (remark.endsWith("\n") ? remark.substring(0,remark.lastIndexOf("\n")) : remark);
    }
}
