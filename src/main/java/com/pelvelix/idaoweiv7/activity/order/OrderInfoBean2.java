/*
 * Order data holding a driver-info object, a user with nested extra info, and a creation date.
 * Each setter replaces null with a fresh empty object, so a field set through its setter is never
 * null.
 */
package com.pelvelix.idaoweiv7.activity.order;

public class OrderInfoBean2 {

    public DriverInfo json_info = new DriverInfo();

    public OrderUser user = new OrderUser();

    public String create_date;

    public void setJson_info(DriverInfo json_info) {
        this.json_info = json_info == null ? new DriverInfo() : json_info;
    }

    public void setUser(OrderUser user) {
        this.user = user == null ? new OrderUser() : user;
    }

    class OrderUser {

        public String name;

        public ExtInfo extInfo = new ExtInfo();

        public OrderUser() {
        }

        public void setExtInfo(ExtInfo extInfo) {
            this.extInfo = extInfo == null ? new ExtInfo() : extInfo;
        }

        class ExtInfo {
            public String photo;

            public ExtInfo() {
            }
        }
    }
}
