package com.pelvelix.idaoweiv7.activity.customermanage;

import java.io.Serializable;

/**
 * 选择人员时组织机构树中的一个人员（部门节点下的 users 元素）
 */
public class SelectPersonChildItemBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String userId;// 用户id
    private String name;// 姓名
    private String photo;// 头像
    private String title;// 职务
    private String phone;// 电话
    private String clientId;// 推送id
    private String pinyin;// 姓名拼音，用于搜索
    private boolean checked = false;// 是否勾选
    private boolean selected = false;// 是否为当前选中人员
    public String groupName;// 所属部门名称
    public String label;// 人员标签
    public int memberType;// 成员类型

    public SelectPersonChildItemBean() {
    }

    public SelectPersonChildItemBean(String name, String userId, String photo) {
        this.name = name;
        this.userId = userId;
        this.photo = photo;
    }

    public SelectPersonChildItemBean(String name, String userId, String photo, String title, String phone, String clientId) {
        this(name, userId, photo);
        this.title = title;
        this.phone = phone;
        this.clientId = clientId;
    }

    /** 与 getUserId 相同：人员的id就是用户id */
    public String getId() {
        return userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
