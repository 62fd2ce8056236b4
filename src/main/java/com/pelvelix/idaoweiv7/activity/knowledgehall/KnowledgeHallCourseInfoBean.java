/*
 * Holds one course's fields as parsed from JSON, along with the lists of its tags, authors,
 * praising users and related courses. The list setters swap a null for an empty list, so code
 * reading these lists never meets null.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.quora.QuoraTagBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：知识讲堂课程信息
 */
public class KnowledgeHallCourseInfoBean implements Serializable {
    public String course_id;
    public String title;
    public String fileURL;
    public String remark;
    public String create_date;
    public String author_names;
    public String ext_info;

    /**
     * The counts stay 0 when the response does not set them.
     */
    public int assist_count = 0;
    public int replyCount = 0;
    public int type = 0;

    public List<QuoraTagBean> tagsList = new ArrayList<>();// 课程标签
    public List<KnowledgeHallCourseAuthorBean> authorList = new ArrayList<>();
    public List<CommonUserBean> assistUserList = new ArrayList<>();
    public List<KnowledgeHallCourseInfoBean> beRelatedList = new ArrayList<>();

    /**
     * A null argument is replaced by a new empty list; otherwise the given list is stored as is,
     * not copied.
     */
    public void setTagsList(List<QuoraTagBean> tagsList) {
        if (tagsList == null) {
            this.tagsList = new ArrayList<>();
        } else {
            this.tagsList = tagsList;
        }
    }

    public void setAuthorList(List<KnowledgeHallCourseAuthorBean> authorList) {
        if (authorList == null) {
            this.authorList = new ArrayList<>();
        } else {
            this.authorList = authorList;
        }
    }

    public void setAssistUserList(List<CommonUserBean> assistUserList) {
        if (assistUserList == null) {
            this.assistUserList = new ArrayList<>();
        } else {
            this.assistUserList = assistUserList;
        }
    }

    public void setBeRelatedList(List<KnowledgeHallCourseInfoBean> beRelatedList) {
        if (beRelatedList == null) {
            this.beRelatedList = new ArrayList<>();
        } else {
            this.beRelatedList = beRelatedList;
        }
    }

    public void setFileURL(String fileURL) {
        if (!fileURL.startsWith("http")) {
            fileURL = "http://" + fileURL;
        }
        this.fileURL = fileURL;
    }
}
