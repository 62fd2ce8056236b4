/*
 * Holds one colleague's profile. Account and organisation fields sit at the top level, personal
 * and employment details in the nested ExtInfo, and the birthplace levels as Area objects. The
 * setters turn a null extInfo or Area into an empty instance, set isHaveAccount once a non-empty
 * username arrives, and derive firstName from the pinyin of the name.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.util.PinyinUtil;

import java.io.Serializable;

public class ColleagueInfoBean implements Serializable {
    public String username;//账户
    public String client_id;
    public String user_id;//用户ID
    public String center_names;//部门
    public String area_names;//团队
    public String groupParentNames;//分组
    public int isCanManage = 0; //  是否可管理
    public int isHaveAccount = 0;
    public ExtInfo extInfo = new ExtInfo();

    /**
     * Null is replaced by an empty ExtInfo, so readers of extInfo after this setter need no null
     * check.
     */
    public void setExtInfo(ExtInfo extInfo) {
        if (extInfo == null) extInfo = new ExtInfo();
        this.extInfo = extInfo;
    }

    /**
     * Only ever raises the flag: a later empty username leaves isHaveAccount at 1.
     */
    public void setUsername(String username) {
        this.username = username;
        if (!TextUtils.isEmpty(username)) isHaveAccount = 1;
    }

    /**
     * This is a non-static inner class, so each instance keeps a reference to its enclosing
     * ColleagueInfoBean, and serializing an ExtInfo also serializes that bean.
     */
    class ExtInfo implements Serializable {
        public String name;//姓名
        public String firstName;//姓名首字母
        public String address;//联系地址
        public String company_name;//公司名称
        public String title; // 职务
        public String phone;//手机
        public String connect_id;
        public int marriage_status = 0; //  婚姻状况
        public int political_status = 1;  //  政治面貌
        public int hr_utype = 1;
        public int work_status = 1; // 在职状态
        public String contact_tel;//电话
        public String email;//电子邮箱
        public String qq;//QQ号
        public String weixin;//微信号
        public String work_date;//工作日期
        public String join_work_date;  //  入职日期
        public String real_work_date; // 实际入职日期
        public String contract_end_date;//合同到期时间
        public String in_comp_date;//入职时间
        public String birthday;//生日
        public String photo;//头像
        public String remark;//备注
        public Area birth_province = new Area();//籍贯(省)
        public Area birth_city = new Area();//籍贯(市)
        public Area birth_country = new Area();//籍贯(区)

        public ExtInfo() {
        }

        /**
         * Like the province and country setters, this swaps null for an empty Area so the field is
         * never null after the call.
         */
        public void setBirth_city(Area birth_city) {
            if (birth_city == null) birth_city = new Area();
            this.birth_city = birth_city;
        }

        public void setBirth_country(Area birth_country) {
            if (birth_country == null) birth_country = new Area();
            this.birth_country = birth_country;
        }

        public void setBirth_province(Area birth_province) {
            if (birth_province == null) birth_province = new Area();
            this.birth_province = birth_province;
        }

        /**
         * firstName becomes the uppercased first letter of the pinyin form; for example, pinyin
         * "li" gives "L". If the conversion comes back empty, firstName keeps its previous value.
         */
        public void setName(String name) {
            this.name = name;
            String firstName = PinyinUtil.toPinyin(name);
            if (!TextUtils.isEmpty(firstName))
                this.firstName = firstName.substring(0, 1).toUpperCase();
        }

        /**
         * Also a non-static inner class, so each Area is tied to its ExtInfo.
         */
        class Area implements Serializable {
            public String name;
        }
    }
}
