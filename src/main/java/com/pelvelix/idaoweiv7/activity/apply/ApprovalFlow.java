/*
 * Holds one approval flow step: flags and ids, a list of manager beans and a nested selected-user
 * object. The setters for the list, the selected user and its extInfo replace null with new empty
 * instances.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import java.util.ArrayList;
import java.util.List;

public class ApprovalFlow {

    public String processId;
    public int next;
    public int isPass;
    public int isFree;
    public String selectUid;
    public SelectedUser selectUser = new SelectedUser();
    public String have;
    public String myself;
    public String nodeName;
    public int mustCheckNextUid;

    public List<ManagerBean> obj = new ArrayList<>();
    public void setObj(List<ManagerBean> obj) {
        this.obj = obj == null ? new ArrayList<ManagerBean>() : obj;
    }

    public void setSelectUser(SelectedUser selectUser) {
        this.selectUser = selectUser == null ? new SelectedUser() : selectUser;
    }

    /**
     * An inner (non-static) class, so creating one needs an enclosing ApprovalFlow instance; the
     * constructor builds an empty UserExtInfo up front.
     */
    public class SelectedUser {
        public String name;
        public UserExtInfo extInfo;

        public SelectedUser() {
            extInfo = new UserExtInfo();
        }

        public void setExtInfo(UserExtInfo extInfo) {
            this.extInfo = extInfo == null ? new UserExtInfo() : extInfo;
        }

        /**
         * Also an inner class, bound to an enclosing SelectedUser instance.
         */
        public class UserExtInfo {
            public String photo;
        }
    }
}
