/*
 * Serializable roll-call record made of a done flag, the last located point, and the user with
 * nested extra info. Every nested object starts non-null and each setter replaces null with a
 * fresh empty instance, so the adapter can read bean.lastpoint fields and bean.user.extInfo.photo
 * without null checks. The nested classes are inner, non-static classes that hold a reference to
 * their enclosing object, so serializing them also serializes the outer bean, which is why every
 * level implements Serializable.
 */
package com.pelvelix.idaoweiv7.activity.locationmanage;

import java.io.Serializable;

/**************************************************************
 * 点名数据对象
 **************************************************************/
public class LocationManagePointBean implements Serializable {
    /**
     * 0 means not yet called; the adapter treats any non-zero value as done.
     */
    public int ispoint = 0;                   //是否点过名
    public LastPoint lastpoint = new LastPoint();//最后定位对象
    public User user = new User();            //人员对象

    public void setLastpoint(LastPoint lastpoint) {
        this.lastpoint = lastpoint == null ? new LastPoint() : lastpoint;
    }
    public void setUser(User user) {
        this.user = user == null ? new User() : user;
    }

    //最后定位
    public class LastPoint implements Serializable {
        /**
         * Coordinates are kept as strings defaulting to "0"; the adapter passes the bd pair to the
         * map screen.
         */
        public String bd_longitude = "0";   //百度经度
        public String bd_latitude = "0";    //百度纬度
        public String c_latitude = "0";     //c纬度
        public String c_longitude = "0";    //c经度
        public String locationinfo = "";    //地址
        public String serverdate = "";      //服务器中的时间
        public String clientdate = "";      //手机中的时间
    }

    //人员
    public class User implements Serializable {
        public ExtInfo extInfo = new ExtInfo(); //额外信息对象
        public String client_id;                //企业ID
        public String user_id;                  //用户ID
        public String name;                     //姓名
        /**
         * Kept as a string and shown with a localized suffix appended.
         */
        public String locsCount;                //定位数量

        public void setExtInfo(ExtInfo extInfo) {
            this.extInfo = extInfo == null ? new ExtInfo() : extInfo;
        }

        //用户额外信息对象
        public class ExtInfo implements Serializable {
            public String photo; //头像路径
        }
    }
}
