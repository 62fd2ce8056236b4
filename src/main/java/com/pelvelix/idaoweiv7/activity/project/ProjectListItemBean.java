/*
 * Holds one project entry of a list as a serializable bean: dates, name, status and flags are
 * public fields, with lists of follow, handle and join users, customers, defined fields and title
 * strings. Each list starts empty, and each list setter turns a null argument into a new empty
 * list, so code reading those lists needs no null check.
 */
package com.pelvelix.idaoweiv7.activity.project;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProjectListItemBean implements Serializable {
    /**
     * The rate is kept as a string and starts at "0" rather than null.
     */
    public String rate = "0";
    public int level = 1;
    public String startdate;
    public String project_name;
    public int status = 0;
    public String project_id;    //项目id
    public String time_desc;    //描述、备注
    public String enddate;    //项目结束时间（结项时间）
    public int is_reply = 0;    //是否有新回复
    public int is_report = 0;    //是否有新日报
    public int isRelation = 0;    //是否是自己进行中的项目
    public String handle_user_ids; //项目负责人ids
    public boolean isChecked; //条目是否选中
    public int project_type = 1; //项目类型

    /**
     * Each list starts as an empty ArrayList, so a bean made with the no-argument constructor
     * never exposes a null list.
     */
    public List<CommonUserBean> followUsers = new ArrayList<>();
    public List<CommonUserBean> handleUsers = new ArrayList<>();
    public List<CommonUserBean> joinUsers = new ArrayList<>();
    public List<SelectCustomerItemBean> customers = new ArrayList<>();
    public List<DefinedBean> fields = new ArrayList<>();
    public List<String> title = new ArrayList<>();

    /**
     * Keeps every field default, for example level 1, status 0 and project_type 1.
     */
    public ProjectListItemBean() {
    }

    public void setFollowUsers(List<CommonUserBean> followUsers) {
        // A non-null list is stored by reference, so later changes the caller makes to it show
        // through this bean.
        this.followUsers = followUsers == null ? new ArrayList<>() : followUsers;
    }

    public void setHandleUsers(List<CommonUserBean> handleUsers) {
        this.handleUsers = handleUsers == null ? new ArrayList<>() : handleUsers;
    }

    public void setJoinUsers(List<CommonUserBean> joinUsers) {
        this.joinUsers = joinUsers == null ? new ArrayList<>() : joinUsers;
    }

    public void setCustomers(List<SelectCustomerItemBean> customers) {
        this.customers = customers == null ? new ArrayList<>() : customers;
    }

    public void setFields(List<DefinedBean> fields) {
        this.fields = fields == null ? new ArrayList<>() : fields;
    }

    public void setTitle(List<String> title) {
        this.title = title == null ? new ArrayList<>() : title;
    }

    /**
     * Only eleven fields are set here; is_report, handle_user_ids, isChecked, project_type and the
     * other five lists keep their defaults.
     */
    public ProjectListItemBean(String rate, int level, String startdate, String project_name,
                               int status, String project_id, String time_desc, String enddate,
                               int is_reply, int isRelation, List<CommonUserBean> handleUsers) {
        this.rate = rate;
        this.level = level;
        this.startdate = startdate;
        this.project_name = project_name;
        this.status = status;
        this.project_id = project_id;
        this.time_desc = time_desc;
        this.enddate = enddate;
        this.is_reply = is_reply;
        this.isRelation = isRelation;
        this.handleUsers = handleUsers;
    }
}
