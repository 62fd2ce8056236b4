/*
 * Serializable data holder for one course list entry: ids, title, file URL, download progress and
 * a tag list. Two setters normalise their input, while the full constructor assigns fields
 * directly.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import com.pelvelix.idaoweiv7.activity.quora.QuoraTagBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：知识宝库课程列表项Bean
 */
public class KnowledgeHallCourseListItemBean implements Serializable
{
    public String course_id;// 课程id
    public String title;// 标题
    public String fileURL;// 文件网络URL
    public String author_names;//作者名称拼接
    public int downloadStatus;// 下载状态
    public int completeSize;// 完成多少大小
    public int fileSize = 1;// 文件总大小
    public int type = 0;// 文件类型
    public int operate_status = 0;//操作状态
    public String create_date;
    public String ext_info;
    public List<QuoraTagBean> tagsList = new ArrayList<>();

    public KnowledgeHallCourseListItemBean()
    {
    }

    public void setFileURL(String fileURL)
    {
        if(!fileURL.startsWith("http"))
        {
            fileURL = "http://" + fileURL;
        }
        this.fileURL = fileURL;
    }

    /**
     * A null list becomes a new empty list, so after this setter tagsList can be iterated without
     * a null check.
     */
    public void setTagsList(List<QuoraTagBean> tagsList)
    {
        this.tagsList = tagsList == null?new ArrayList<QuoraTagBean>():tagsList;
    }

    /**
     * Assigns fileURL as given, without the scheme prefix that setFileURL adds.
     */
    public KnowledgeHallCourseListItemBean(String title, String fileURL, int downloadStatus, int completeSize, int fileSize, String course_id,int type)
    {
        this.title = title;
        this.fileURL = fileURL;
        this.downloadStatus = downloadStatus;
        this.completeSize = completeSize;
        this.fileSize = fileSize;
        this.course_id = course_id;
        this.type = type;
    }
}
