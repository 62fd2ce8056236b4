/*
 * Describes one process node together with its participants, logs, following nodes and settings,
 * and can nest further nodes through nextNodes and needAllot. The constructor and setters put
 * empty objects in place of null for most fields, so readers can iterate without checks, while
 * needAllot and Allinone's needInvalidUser start as null.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 节点明细
 **/

public class GuaranteeNodeInfoBean implements Serializable {
    //节点ID
    public String node_id;
    //节点名称
    public String name;
    //节点类型
    public int node_type;
    //审批方式
    public int proc_type;
    /**
     * Allinone and Other are inner classes, so each instance holds a hidden reference to its
     * enclosing node, and serializing one also serializes that node.
     */
    public Allinone allinone;
    //参与流程的人
    public Map<String, List<Object>> personMap;
    // 所有的参与人
    public List<CommonUserBean> userList;
    //    其他
    public Other other_obj;
    //    是否关联客户
    public int is_relate_customer;
    //  是否关联项目
    public int is_relate_project;
    //    扩展
    public String ext;
    //    备注
    public String remark;
    //返回的日志列表
    public List<GuaranteeTodoListTableLogBean> logs;
    //下一节点列表
    public List<GuaranteeNodeInfoBean> nextNodes;
    public List<GuaranteeNeedAllotBean> needAllot;

    public List<CommonUserBean> users;

    public GuaranteeNodeInfoBean() {
        node_type = 0;
        proc_type = 0;
        allinone = new Allinone();
        other_obj = new Other();
        is_relate_customer = 0;
        is_relate_project = 0;
        nextNodes = new ArrayList<>();
        // needAllot is the only list that starts as null, and it has no null-replacing setter, so
        // readers must check it.
        needAllot = null;
        personMap = new HashMap<>();
        userList = new ArrayList<>();
        logs = new ArrayList<>();
        users = new ArrayList<>();
    }

    /**
     * Each of these setters replaces a null argument with a fresh empty instance before storing
     * it.
     */
    public void setAllinone(Allinone allinone1) {
        if (allinone1 == null) {
            allinone1 = new Allinone();
        }
        allinone = allinone1;
    }

    public void setLogs(List<GuaranteeTodoListTableLogBean> logs1) {
        if (logs1 == null) {
            logs1 = new ArrayList<>();
        }
        logs = logs1;
    }

    public void setNextNodes(List<GuaranteeNodeInfoBean> nextNodes1) {
        if (nextNodes1 == null) {
            nextNodes1 = new ArrayList<>();
        }
        nextNodes = nextNodes1;
    }

    public void setOther_obj(Other other) {
        if (other == null) {
            other = new Other();
        }
        other_obj = other;
    }

    public class Allinone implements Serializable {
        //日志总数
        public int logCount;
        public List<GuaranteeNeedAllotBean> needInvalidUser;
        public Allinone() {
            logCount = 0;
            needInvalidUser = null;
        }
    }

    public class Other implements Serializable {
        public int range;
        public int reviewRule;
        //自定义表单id
        public String tableId;
        public String result;
        // 是否拆分组织架构
        public int isGroup;
        public String needGroup;
        //表单类型
        public int tableType;
        // 电子签名
        public int sign;


        //任务执行类型
        public int taskExeType;
        //任务类型
        public int taskType;
        //保存报送任务列表
        public List<GuaranteeTaskNodeBean> task;

        /**
         * tableId, result and needGroup are not set here and stay null until assigned; needGroup
         * becomes non-null only through its setter.
         */
        public Other() {
            range = 1;
            reviewRule = 1;
            isGroup = 0;
            tableType = 0;
            sign = 0;

            taskExeType = 1;
            taskType = 1;
            task = new ArrayList<>();
        }

        /**
         * Unlike the other setters, this one turns null into an empty string rather than an empty
         * object.
         */
        public void setNeedGroup(String needGroup1) {
            if (needGroup1 == null) {
                needGroup = "";
            }else{
                needGroup = needGroup1;
            }
        }

        public void setTask(List<GuaranteeTaskNodeBean> task1) {
            if (task1 == null) {
                task1 = new ArrayList<>();
            }
            task = task1;
        }
    }
}
