/*
 * Serializable model of one daily summary report: date, author, score, text sections, assist
 * users, attachments and custom fields. The constructor and the object setters swap null for empty
 * instances, so code that goes through them never meets a null user, score user or list. Assist
 * uids are kept as a comma-terminated string and assist names as a ", "-terminated string; the set
 * methods append in that form and the remove methods delete the first match.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DailySummeryBean implements Serializable {

    public String daily_id; // 日志id
    public String daily_date; // 日期
    public String user_id; // 发表用户
    public String comp_user_id; // 汇报给的用户
    public int codeitem_id;
    public double score; // 点评分数
    public String problem; // 今天遇到的问题
    public String plan; // 明天的计划
    public String summary; // 今日工作总结
    public String suggest; // 建议
    public String think;//想法
    public int newReplyCount; // 新回复的数量
    public String create_date; // 创建时间
    public String update_date; // 更新时间
    public ScoreUser scoreUser;
    public int daily_type; //日志类型
    /**
     * Defaults to 0 in the constructor, so a report cannot be scored until the data says
     * otherwise.
     */
    public int isCanscore; //　是否可以评分：　0:无法评分　1：可以评分
    public CommonUserBean user;//作者
    public String replyCount;//回复数量
    /**
     * Each entry ends with a comma, for example "3,7," for two ids.
     */
    public String assist_uids;//辅助对象uid
    public int assist_count;//辅助对象计数
    /**
     * Each entry ends with ", ", kept in the same order as assist_uids when both are added
     * together.
     */
    public String assist_unames;//辅助对象name
    public List<AttachFileBean> files;
    public List<DefinedBean> fields;

    public DailySummeryBean() {
        super();
        this.score = 0;
        this.newReplyCount = 0;
        this.daily_type=1;
        this.isCanscore=0;
        this.replyCount="0";
        this.assist_uids="";
        this.assist_count=0;
        this.assist_unames="";
        this.scoreUser = new ScoreUser();
        this.user = new CommonUserBean();
        this.files = new ArrayList<>();
        this.fields = new ArrayList<>();
    }

    public class ScoreUser implements Serializable {
        public String name;
    }

    public void removeAssistUids(String uid){
        // Prefixes a comma so the first entry matches too: "3,7," with uid 3 becomes ",3,7,", then
        // ",7,", then "7,". An absent uid or an empty string passes through unchanged.
        this.assist_uids = ("," + this.assist_uids).replaceFirst("," + uid + ",", ",").substring(1);
    }

    public void removeAssistUnames(String uname){
        // Wrapping both sides in ", " makes only whole names match, so removing "a" leaves "ab, "
        // alone.
        if(!TextUtils.isEmpty(this.assist_unames) && (", "+this.assist_unames+", ").contains(", "+uname+", ")){
            // For "a, b, " removing "a" gives ", a, b, ", then ", b, ", and cutting the
            // two-character prefix leaves "b, ".
            this.assist_unames = (", " + this.assist_unames).replaceFirst(", " + uname + ", ", ", ").substring(2);
        }
    }

    public void setAssist_uids(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            // Empty or null ids are skipped, so no bare comma is added.
            this.assist_uids = this.assist_uids + uid + ",";
        }
    }

    public void setAssist_unames(String uname) {
        if (!TextUtils.isEmpty(uname)) {
            this.assist_unames = this.assist_unames + uname + ", ";
        }
    }

    public void setScoreUser(DailySummeryBean.ScoreUser scoreUser) {
        // Swaps null for an empty ScoreUser so readers of scoreUser.name never hit a null holder.
        if(scoreUser==null){
            scoreUser=new DailySummeryBean.ScoreUser();
        }
        this.scoreUser = scoreUser;
    }

    public void setUser(CommonUserBean user) {
        if(user==null){
            user=new CommonUserBean();
        }
        this.user = user;
    }

    public void setFiles(List<AttachFileBean> files) {
        // A null list becomes an empty one, keeping the constructor's non-null rule for files.
        if(files==null){
            files=new ArrayList<>();
        }
        this.files = files;
    }

    public void setFields(List<DefinedBean> fields) {
        if(fields==null){
            fields=new ArrayList<>();
        }
        this.fields = fields;
    }
}
