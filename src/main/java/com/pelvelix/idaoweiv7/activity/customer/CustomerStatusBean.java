/*
 * Holds one status log entry: the status name and update date, plus the user who made the change
 * and that user's photo. The setters replace null with new empty objects, so they never leave
 * updateUser or extInfo null.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import java.io.Serializable;

public class CustomerStatusBean  implements Serializable {


    public String status_name;
    public String update_date;

    public UpdateUser updateUser = new UpdateUser();//修改人

    public void setUpdateUser(UpdateUser updateUser) {
        this.updateUser = updateUser;
        if (updateUser == null) {
            this.updateUser = new UpdateUser();
        }
    }


    /**
     * A non-static inner class, so each instance is bound to an enclosing CustomerStatusBean.
     */
    public class UpdateUser implements Serializable {
        public String name; // 修改人
        public ExtInfo extInfo = new ExtInfo();

        UpdateUser() {}

        public void setExtInfo(ExtInfo extInfo) {
            if(extInfo != null) {
                this.extInfo = extInfo;
            } else {
                this.extInfo = new ExtInfo();
            }
        }

        public class ExtInfo implements Serializable {
            public String photo; // 修改人头像

            ExtInfo() {}
        }
    }
}
