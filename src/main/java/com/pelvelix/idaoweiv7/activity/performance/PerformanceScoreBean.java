/*
 * Holds one employee's performance scores for a month or a year: three section totals, the
 * employee, comment and reply counts, a leader flag and detail objects for each section. The
 * total-score setters turn null or empty into "0". The object and list setters turn null into a
 * new instance or an empty list. The nowscore and person-score setters pass non-empty values
 * through AppUtils.formatDecimal. achievement_obj and action_obj start as null, so readers have to
 * check them, while user and other_obj start non-null.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PerformanceScoreBean {
    public String action_sum_score = "0";    //日常行为表现总分
    public String other_sum_score = "0";    //其它方面总分
    public String achievemen_sum_score = "0";    //成就指标总分
    public String high_score = "0";    //超越之星
    public String month;             //月份，有的是月份的值，有的则是年份的值
    public CommonUserBean user = new CommonUserBean();              //员工信息
    public String per;             //员工分数
    public int commentNum = 0;    //评论个数
    public int replyNum = 0;      //回复个数
    public int isLeader = 0;      //是否是部门负责人（0是普通成员，1是部分负责人）
    public OtherScore other_obj = new OtherScore();            //其它方面分数情况
    public AchievementScore achievement_obj = null;      //当前登录人的 成就指标
    public ActionScore action_obj = null;          //当前登录人的 日常行为表现
    public String data_id;          //数据id

    /**
     * An inner, non-static class, so each instance needs an enclosing PerformanceScoreBean;
     * ActionScore and OtherScore work the same way.
     */
    class AchievementScore {     //当前登录人的 成就指标
        public String target;                //目标值
        public String finish;               //完成值
        public String per;                  //完成率
        public String nowscore;               //现在的分数
        public String name;                 //分数标签名称

        public void setNowscore(String nowscore) {
            // Null and empty values are stored unchanged; anything else is reformatted by
            // AppUtils.formatDecimal.
            if (!TextUtils.isEmpty(nowscore)) {
                this.nowscore = AppUtils.formatDecimal(nowscore);
            } else {
                this.nowscore = nowscore;
            }
        }
    }

    public void setAchievemen_sum_score(String achievemen_sum_score) {
        // Null or empty input stores "0", so this total never becomes null through the setter.
        if (achievemen_sum_score == null || TextUtils.isEmpty(achievemen_sum_score)) {
            this.achievemen_sum_score = "0";
        } else {
            this.achievemen_sum_score = achievemen_sum_score;
        }
    }

    class ActionScore {                      // 当前登录人的 日常行为表现
        public String id;                          //当前的id
        public String name;                      //当前的名称
        public String nowscore;                  // 现在的分数
        public List<ActionDetail> details = new ArrayList<>();       //行为指标

        public void setNowscore(String nowscore) {
            if (!TextUtils.isEmpty(nowscore)) {
                this.nowscore = AppUtils.formatDecimal(nowscore);
            } else {
                this.nowscore = nowscore;
            }
        }

        /**
         * Null becomes an empty list, so details can be iterated without a null check.
         */
        public void setDetails(List<ActionDetail> details) {
            if (details == null) {
                this.details = new ArrayList<>();
            } else {
                this.details = details;
            }
        }

        /**
         * Nested inside ActionScore, so creating one needs an ActionScore instance.
         */
        class ActionDetail {
            public String id;
            public String name;
            public String nowscore;  //现在的分数

            public void setNowscore(String nowscore) {
                if (!TextUtils.isEmpty(nowscore)) {
                    this.nowscore = AppUtils.formatDecimal(nowscore);
                } else {
                    this.nowscore = nowscore;
                }
            }
        }
    }

    /**
     * Same rule as the other totals: null or empty becomes "0".
     */
    public void setAction_sum_score(String action_sum_score) {
        if (action_sum_score == null || TextUtils.isEmpty(action_sum_score)) {
            this.action_sum_score = "0";
        } else {
            this.action_sum_score = action_sum_score;
        }
    }

    /**
     * other_obj is created eagerly from this class, and setOther_obj replaces null with a new
     * instance.
     */
    class OtherScore {          //其它方面总分
        public String nowscore;                        //现在的分数
        public List<OtherPersonScore> others = new ArrayList<>();    //其它人给打的分

        public void setNowscore(String nowscore) {
            if (!TextUtils.isEmpty(nowscore)) {
                this.nowscore = AppUtils.formatDecimal(nowscore);
            } else {
                this.nowscore = nowscore;
            }
        }

        /**
         * Null becomes an empty list, keeping others iterable.
         */
        public void setOthers(List<OtherPersonScore> others) {
            if (others == null) {
                this.others = new ArrayList<>();
            } else {
                this.others = others;
            }
        }

        class OtherPersonScore {
            public String id;
            public String name;         //其它人的名字
            public String leadtotalscore;       //领导给打的分
            public String mytotalscore;         //本人给打的分

            /**
             * Both person-score setters follow the nowscore rule: non-empty values are formatted,
             * while null and empty are kept.
             */
            public void setLeadtotalscore(String leadtotalscore) {
                if (!TextUtils.isEmpty(leadtotalscore)) {
                    this.leadtotalscore = AppUtils.formatDecimal(leadtotalscore);
                } else {
                    this.leadtotalscore = leadtotalscore;
                }
            }

            public void setMytotalscore(String mytotalscore) {
                if (!TextUtils.isEmpty(mytotalscore)) {
                    this.mytotalscore = AppUtils.formatDecimal(mytotalscore);
                } else {
                    this.mytotalscore = mytotalscore;
                }
            }
        }
    }

    public void setOther_sum_score(String other_sum_score) {
        if (other_sum_score == null || TextUtils.isEmpty(other_sum_score)) {
            this.other_sum_score = "0";
        } else {
            this.other_sum_score = other_sum_score;
        }
    }

    /**
     * Null becomes an empty CommonUserBean, so user fields can be read without a null check.
     */
    public void setUser(CommonUserBean user) {
        this.user = user == null ? new CommonUserBean() : user;
    }

    public void setOther_obj(OtherScore other_obj) {
        this.other_obj = other_obj == null ? new OtherScore() : other_obj;
    }

}
