/*
 * Serializable holder for one customer's profile: identity, owner, region, classification, contact
 * details, coordinates, counters and attachments. create_user, sysAttaches and the nested extInfo
 * start as empty objects. Their setters swap a null argument for a new empty instance, so code
 * that writes through those setters can read them without null checks.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerInfoBean implements Serializable{
    /**
     * Fixed at 1, so Java serialization treats older and newer field layouts as compatible as long
     * as this value is not changed.
     */
    private static final long serialVersionUID = 1L;

    public String customer_id;//客户id
    public String customer_name;//客户名称
    public String code;//客户编号
    public int isGroup;

    public String creat_date;//创建时间
    public String belong_user_id;//归属人id
    public String belong_name;//归属人名称
    public String looker_user_id;
    public String remark;//备注信息
    public String level;//级别id
    public String levelName;//级别名称
    /**
     * The country fields start as empty strings, unlike the other region fields, which start null.
     */
    public String country_id = "";
    public String country_name = "";
    public String province_id;
    public String province_name;
    public String city_id;
    public String city_name;
    public String area_id;
    public String area_name;
    public String address;//地址
    public String ex_id;
    public String ex_name;
    public String center_id;
    public String center_name;
    public String project_id;
    public String project_name;
    public String cs_id;
    public String cs_name;
    /**
     * contact_num is a String defaulting to "0", while the check-in and call counts below are ints
     * defaulting to 0.
     */
    public String contact_num = "0";//联系人个数
    public int checkin_num = 0;//签到次数
    public int vphone_num = 0;//通话次数
    public int isCanAccount = 0;
    public List<AttachFileBean> sysAttaches = new ArrayList<>();//附件
    public CreateUser create_user = new CreateUser();

    public void setCreate_user(CreateUser create_user) {
        this.create_user = create_user==null?new CreateUser():create_user;
    }

    /**
     * As a non-static inner class, CreateUser keeps a reference to its enclosing CustomerInfoBean,
     * and serializing it also serializes that bean. The same holds for ExtInfo and its CreateUser.
     */
    class CreateUser implements Serializable{
        public String name;
        public ExtInfo extInfo = new ExtInfo();

        public CreateUser() {
        }

        class ExtInfo implements Serializable{
            public String photo;

            public ExtInfo() {
            }
        }

        public void setExtInfo(ExtInfo extInfo) {
            this.extInfo = extInfo==null?new ExtInfo():extInfo;
        }
    }

    public String cs_type;//客户类型id
    public String cs_type_name;//客户类型名称
    public String cs_type2;
    public String cs_type2_name;
    public String cs_type3;
    public String cs_type3_name;
    public String industry_name;//行业名称
    public String cs_tele;//固定电话
    public String cs_fax;//传真
    public String cs_website;//网址
    public String cs_intro;//企业介绍
    /**
     * Unset coordinates read as 0.0 rather than null. The Baidu pair is stored separately from
     * cs_lat and cs_lng.
     */
    public double cs_lat = 0.0;//纬度
    public double cs_lng = 0.0;//经度
    public double bd_lat = 0.0;//百度纬度
    public double bd_lng = 0.0;//百度经度
    public String cs_location_id;//客户位置id
    public String cs_location_name;//客户位置名称
    public int cs_location_type = 1;//客户位置类型
    public String cs_employ;//客户人数
    public String cs_income;//客户收益
    public String cs_Industry;
    public void setSysAttaches(List<AttachFileBean> sysAttaches) {
        this.sysAttaches = sysAttaches==null?new ArrayList<AttachFileBean>():sysAttaches;
    }
}
