package com.pelvelix.idaoweiv7.activity.connection;

import java.io.Serializable;

/**
 * 最近联系人（拨号盘）记录，对应本地数据库 connectionlist 表的一行
 */
public class ConnectionRecentlyItemBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public int id;// 本地记录id，0 表示新的联系记录
    public String connect_id;// 联系人id
    public int type;// 联系方式：1电话 2短信 4邮件
    public String user_id;// 当前登录用户id
    public String name;// 联系人姓名
    public String title;// 职务
    public String comp_name;// 公司名称
    public String customer_name;// 所属客户名称
    public String time;// 联系时间
    public String phone;// 手机号（逗号分隔）
    public String contact_tel;// 座机号（逗号分隔）
    public String last_phone;// 最近一次联系的号码
    public int isHaveAccount;// 是否有账号
    public String photo;// 头像
    public String create_date;// 联系人创建日期
    public String create_address;// 联系人创建地点
    public String link_uid;// 关联的用户id
    public int user_type;// 联系人类型：2客户联系人 3同事
    public String email;// 邮箱
    public int isHaveSaveMy;// 是否已存为自己的联系人
    public String link_cid;// 关联的客户id

    public ConnectionRecentlyItemBean(int id, String connect_id, int type, String user_id, String name, String title,
                                      String comp_name, String customer_name, String time, String phone, String contact_tel,
                                      String last_phone, int isHaveAccount, String photo, String create_date,
                                      String create_address, String link_uid, int user_type, String email,
                                      int isHaveSaveMy, String link_cid) {
        this.id = id;
        this.connect_id = connect_id;
        this.type = type;
        this.user_id = user_id;
        this.name = name;
        this.title = title;
        this.comp_name = comp_name;
        this.customer_name = customer_name;
        this.time = time;
        this.phone = phone;
        this.contact_tel = contact_tel;
        this.last_phone = last_phone;
        this.isHaveAccount = isHaveAccount;
        this.photo = photo;
        this.create_date = create_date;
        this.create_address = create_address;
        this.link_uid = link_uid;
        this.user_type = user_type;
        this.email = email;
        this.isHaveSaveMy = isHaveSaveMy;
        this.link_cid = link_cid;
    }
}
