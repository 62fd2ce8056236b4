/*
 * Holds one project node as parsed from the server and passed between screens as a Serializable
 * Intent extra. The two list setters turn null into an empty list, so code that loops over
 * handleUsers or replyList after setting them through these methods needs no null check.
 * ProjectInfoNodeInfoActivity clears isDoing when a node is marked done.
 */
package com.pelvelix.idaoweiv7.activity.project;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 项目详情-详情节点bean
 */
public class ProjectInfoNodeItemBean implements Serializable{
    public String node_id;
    public String project_id;
    public String done_date;//完成时间、截止时间
    public String node_name; //节点名称
    public String node_desc; //节点描述
    /**
     * Only 0 counts as in progress; the detail screen shows any other value as done.
     */
    public int status=0;//*0任务进行中 1已完成

    public int node_no=0; //节点序号
    /**
     * The detail screen offers delete only when this is 0.
     */
    public int replyCount = 0;//动态数
    public List<CommonUserBean> handleUsers = new ArrayList<>();//*处理人列表
    public List<VisitReplyItemBean> replyList = new ArrayList<>();//回复列表

    public boolean isExpand = false;//扩展 展开情况 false：默认不展开
    public boolean isDoing = false; //扩展

    public void setHandleUsers(List<CommonUserBean> handleUsers) {
        // Null is replaced with a new empty list, so handleUsers stays non-null after this setter.
        if(handleUsers == null){
            handleUsers = new ArrayList<>();
        }
        this.handleUsers = handleUsers;
    }

    public void setReplyList(List<VisitReplyItemBean> replyList) {
        if(replyList == null){
            replyList = new ArrayList<>();
        }
        this.replyList = replyList;
    }
}
