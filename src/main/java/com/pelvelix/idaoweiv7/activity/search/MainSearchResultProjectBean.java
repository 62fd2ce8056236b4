/*
 * Holds one project search result, whose fields are copied into a ProjectListItemBean when the row
 * is tapped.
 */
package com.pelvelix.idaoweiv7.activity.search;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：动态搜索结果-项目
 */
public class MainSearchResultProjectBean implements Serializable {
    public String rate;        // 进度
    public int level;          // 级别
    public String startdate;   // 开始日期
    public String project_name;// 项目名
    public int status;         // 项目状态
    public int is_reply;
    public String time_desc;   // 时间描述
    /**
     * Passed on to the project screen along with the other fields; it is not read in the search
     * list.
     */
    public int isRelation;     // 是否与本人相关
    public String project_id;  // 项目id
    public String enddate;     // 结束日期
    /**
     * Starts empty and the setter replaces null with a new list, so the handler list passed to the
     * project screen is not null when set through these paths.
     */
    public List<CommonUserBean> handleUsers = new ArrayList<>();// 经办人

    public void setHandleUsers(List<CommonUserBean> handleUsers) {
        this.handleUsers = handleUsers == null ? new ArrayList<CommonUserBean>() : handleUsers;
    }
}
