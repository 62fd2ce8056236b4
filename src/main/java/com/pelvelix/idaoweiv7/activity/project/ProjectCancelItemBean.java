/*
 * Holds one project cancellation record: its id, text, creation time, attached files, and the
 * posting user with that user's photo.
 */
package com.pelvelix.idaoweiv7.activity.project;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:项目取消记录item实体
 */
public class ProjectCancelItemBean {
    public String reason_id;// 取消记录ID
    public String content;// 取消内容
    public String create_date;// 记录时间
    public List<AttachFileBean> files = new ArrayList<>();// 关联附件集合
    /**
     * files, user and user.extInfo all start non-null, so the adapter's item.user.extInfo.photo
     * chain does not fail on an instance built with the defaults.
     */
    public ProjectCancelUser user = new ProjectCancelUser();// 记录用户信息

    public class ProjectCancelUser {
        public String user_id;// 用户ID
        public String name;// 用户姓名
        public ProjectCancelUserExtInfo extInfo = new ProjectCancelUserExtInfo();// 用户扩展信息

        ProjectCancelUser() {}

        public class ProjectCancelUserExtInfo {
            public String photo;// 用户头像

            ProjectCancelUserExtInfo() {}
        }

    }
}
