/*
 * Holds one serializable course trailer entry; both list fields start empty and their setters turn
 * null into a new empty list, so readers can loop over them without null checks.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KnowledgeHallTrailerListItemBean implements Serializable{

    public String course_date;//课程时间
    public String notice_id;//公告id
    public String title;//课程标题
    public List<AttachFileBean> files = new ArrayList<>();//附件
    public List<KnowledgeHallCourseAuthorBean> authorList = new ArrayList<>();//作者

    public void setAuthorList(List<KnowledgeHallCourseAuthorBean> authorList) {
        // A null from the caller becomes an empty list, keeping the field non-null.
        if(authorList == null){
            authorList = new ArrayList<>();
        }
        this.authorList = authorList;
    }

    public void setFiles(List<AttachFileBean> files) {
        if(files == null){
            files = new ArrayList<>();
        }
        this.files = files;
    }
}
