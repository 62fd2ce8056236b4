package com.pelvelix.idaoweiv7.activity.sales;

import java.io.Serializable;

/**
 * 名片识别结果：识别应答 "result" 中的同名字段
 */
public class ScanResultBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;//姓名
    public String company;//公司
    public String companyName;//公司名称
    public String job;//职务
    public String position;//职位
    public String department;//部门
    public String depart;//部门
    public String mobile;//手机
    public String cellphone;//手机
    public String phone;//电话
    public String tel;//电话
    public String telephone;//电话
    public String fax;//传真
    public String email;//邮箱
    public String qq;
    public String weixin;//微信
    public String website;//网址
    public String address;//地址
    public String workAddress;//工作地址
    public String postcode;//邮编
    public String remark;//备注
}
