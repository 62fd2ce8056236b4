/*
 * User record with id, name and a nested extra info object holding the avatar path; setExtInfo
 * replaces null with an empty ExtInfo so extInfo stays non-null. Unlike
 * LocationManagePointBean.User, it is not Serializable.
 */
package com.pelvelix.idaoweiv7.activity.locationmanage;

/**************************************************************
 * 用户信息对象
 **************************************************************/
public class LocationManageUserInfo {
    public ExtInfo extInfo = new ExtInfo();  //额外信息对象
    public String user_id;                   //用户ID
    public String name;                      //姓名

    public void setExtInfo(ExtInfo extInfo) {
        this.extInfo = extInfo == null ? new ExtInfo() : extInfo;
    }

    //额外信息对象
    class ExtInfo {
        public String photo;                 //头像路径

        public ExtInfo() {}
    }
}
