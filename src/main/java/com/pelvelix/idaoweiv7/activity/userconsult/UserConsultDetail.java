/*
 * Carries the full record of one consult as public fields, plus its replies. setReplys keeps
 * replys non-null by replacing a null argument with an empty list, so readers can iterate it
 * without a check.
 */
package com.pelvelix.idaoweiv7.activity.userconsult;

import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;

import java.util.ArrayList;
import java.util.List;

public class UserConsultDetail {

    public String buyintent_id;                      //序号
    public String buyintent_time;                    //时间
    public String message;                           //用户留言
    public int contactor_sex = 0;                  //性别
    public String contactor;                         //姓名
    public String telphone;                          //电话
    public String email;                             //邮箱
    public String qq;                                //qq号码
    public String country_name;                      //国家
    public String province_name;                     //省份
    public String city_name;                         //城市
    /**
     * Stays -1 until assigned, which matches neither documented state.
     */
    public int isHadnle = -1;                       //0:未处理；1:已处理
    public String hadnle_memo;
    public String hadnle_time;                       //处理时间
    public String comp_name;                         //公司
    /**
     * Starts as an empty list, so it is non-null even before setReplys runs.
     */
    public List<VisitReplyItemBean> replys = new ArrayList<>(); //回复

    public void setReplys(List<VisitReplyItemBean> replys) {
        if (replys != null) {
            this.replys = replys;
        } else {
            this.replys = new ArrayList<>();
        }
    }
}
