/*
 * Serializable holder for one vote's details: creator, topic, type and selection codes, who may
 * vote or see results, deadline, memo, flags for the current user and page, and the list of vote
 * items. user and voteItemList start as empty objects, and the two setters replace a null argument
 * with a fresh empty one, so values set through them are never null.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投票详情bean
 */
public class VoteInfoBean implements Serializable {
    public CommonUserBean user = new CommonUserBean();
    public String vote_id;
    public String title;
    public String vote_type;//1,列表制，2，图片制，3，纯文本制
    public int select_mode;//1,单选，2，多选，3，排序
    public String uids;//是否可以查看结果的人
    public String vote_mode;//是否无记名
    public String vote_uids;//可以投票的人的id
    public String stop_time;//截止时间
    public String memo;
    public int isModify;//0 当前用户不是创建人    1 当前用户是创建人
    public int isVotePage;// 1投票发布页   2投票结果页
    public int isOver;//是否是过期投票
    //  0  是不支持重新投票
    //  1  是支持重新投票
    public int vote_u_type;//1 提投票人，2禁投票人, 3 被禁投人
    public List<VoteItemBean> voteItemList = new ArrayList<>();

    public void setUser(CommonUserBean user) {
        if (user == null) {
            user = new CommonUserBean();
        }
        this.user = user;
    }

    public void setVoteItemList(List<VoteItemBean> voteItemList) {
        if (voteItemList == null) {
            voteItemList = new ArrayList<>();
        }
        this.voteItemList = voteItemList;
    }
}
