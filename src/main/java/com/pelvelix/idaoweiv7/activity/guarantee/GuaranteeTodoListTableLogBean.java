/*
 * Holds one approval log entry of a guarantee flow: sender, description, time, node details,
 * custom field values, and attachments such as signature files and linked tasks or schedules. The
 * constructors create every nested object and list, and each setter swaps a null argument for an
 * empty instance. Callers can therefore walk down user, exts, node_info_obj and their children
 * without null checks when the fields are filled through those setters. setExt also indexes the
 * custom fields by field id into privateDefinedMap.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 担保流程审批节点记录Bean
 *
 */

public class GuaranteeTodoListTableLogBean implements Serializable {

    public String log_id;                                                                  //日志id
    public String data_id;
    public CommonUserBean user;                                                           //发送人
    public String log_info;                                                               //日志描述
    public String create_date;                                                            //发送时间
    public int status = 0;                                                                //状态
    public int node_type = 1;                                                             //节点类型
    public String tableName;                                                              //节点名称
    public List<DefinedBean> ext;                                                         //额外信息
    /**
     * Filled only by setExt, keyed by each DefinedBean's field id, in the order the ids were first
     * inserted.
     */
    public Map<Integer, DefinedBean> privateDefinedMap = new LinkedHashMap<>();
    public NodeInfoObj node_info_obj;
    public Exts exts;                                                                     //附加信息

    public class NodeInfoObj implements Serializable{
        /**
         * Starting values that stay in place when nothing assigns these fields.
         */
        public String oldObjId = "0";
        public int isGroup = 0;
        public int tableType = 0;
        public int taskType = 1;
        /**
         * Starts as an empty list, and setTask keeps it non-null.
         */
        public List<GuaranteeTaskNodeBean> task;
        public TaskExts exts;
        public NodeInfoObj() {
            task = new ArrayList<>();
            exts = new TaskExts();
        }

        public void setExts(TaskExts exts) {
            if (exts == null) {
                exts = new TaskExts();
            }
            this.exts = exts;
        }

        public void setTask(List<GuaranteeTaskNodeBean> task) {
            if (task == null) {
                task = new ArrayList<>();
            }
            this.task = task;
        }

        /**
         * TaskExts and Task are inner classes, so each instance refers to its enclosing object,
         * and serialization carries those enclosing objects too.
         */
        public class TaskExts implements Serializable{

            public Task task;

            public TaskExts() {
                task = new Task();
            }

            public void setTask(Task task) {
                if (task == null) {
                    task = new Task();
                }
                this.task = task;
            }

            public class Task implements Serializable{
                public String reason;
            }
        }
    }

    public class Exts implements Serializable {

        public List<AttachFileBean> signFiles;                                     //签字文件列表
        public List<TaskDoMain> taskDomain;                                               //任务/日程

        public Exts() {
            signFiles = new ArrayList<>();
            taskDomain = new ArrayList<>();
        }

        public void setSignFiles(List<AttachFileBean> signFiles) {
            if (signFiles == null) {
                signFiles = new ArrayList<>();
            }
            this.signFiles = signFiles;
        }

        public void setTaskDomain(List<TaskDoMain> taskDomain) {
            if (taskDomain == null) {
                taskDomain = new ArrayList<>();
            }
            this.taskDomain = taskDomain;
        }

        public class TaskDoMain implements Serializable{

            /**
             * Starting values for the numeric fields. They stay 0 unless assigned.
             */
            public int plan_type = 0;                        //计划类型
            public String plan_id;
            public String name;                              //类型名称
            public String plan_date;                         //截止时间
            public String title;                             //标题
            public String user_id;                           //负责人id
            public String related_userids;                   //参与人id
            public String related_username;                  //参与人name
            public int plan_status = 0;                      //状态
            public String contract_id;                       //合同id
            public String chance_id;                         //机会id
            public String customer_name;                     //日程客户名称
            public String customer_id;                       //日程客户Id
            public String item_id;                           //日程事项ID
            public String item_name;                         //日程事项名称
            public Basic basic;                              //日程基础object
            public String target_desc;                       //目标描述

        /**
         * Creates basic up front, and setBasic swaps a null argument for a new Basic, so basic
         * stays non-null unless assigned null directly.
         */
        public TaskDoMain() {
                basic = new Basic();
            }

            public void setBasic(Basic basic) {
                if (basic == null) {
                    basic = new Basic();
                }
                this.basic = basic;
            }

            public class Basic implements Serializable{

                /**
                 * The coordinates are strings that start as "0", not numbers.
                 */
                public int cs_location_type = 1;
                public String bd_lng = "0";
                public String bd_lat = "0";
                public String cs_location_id;
                public String cs_location_name;
                public String cs_lat = "0";
                public String cs_lng = "0";
                public String customer_id;                                       //客户ID
                public String customer_name;                                     //客户名称
                public String address;                                           //客户地址

            }
        }
    }

    /**
     * Creates user, ext, exts and node_info_obj, so a new entry has no null nested objects. The
     * plain string fields still start as null.
     */
    public GuaranteeTodoListTableLogBean() {
        user = new CommonUserBean();
        ext = new ArrayList<>();
        exts = new Exts();
        node_info_obj = new NodeInfoObj();
    }

    public void setExt(List<DefinedBean> ext) {
        if (ext == null) {
            // A null list becomes empty, so ext is never null after this setter and no map entries
            // are added.
            ext = new ArrayList<>();
        }
        this.ext = ext;
        // The map is not cleared first, so a second call keeps the ids from the earlier list. A
        // repeated field id keeps its first position but maps to the later bean. For example, ids
        // 5, 3, 5 give the order 5, 3, with key 5 mapped to the third item.
        for (int i = 0; i < ext.size(); i++) {
            privateDefinedMap.put(ext.get(i).getField_id(), ext.get(i));
        }
    }

    public void setExts(Exts exts) {
        // Same null rule as the other setters: a missing object becomes a new empty one, so its
        // lists can be read directly.
        if (exts == null) {
            exts = new Exts();
        }
        this.exts = exts;
    }

    public void setNode_info_obj(NodeInfoObj node_info_obj) {
        if (node_info_obj == null) {
            node_info_obj = new NodeInfoObj();
        }
        this.node_info_obj = node_info_obj;
    }

    public void setUser(CommonUserBean user) {
        if (user == null) {
            user = new CommonUserBean();
        }
        this.user = user;
    }
}
