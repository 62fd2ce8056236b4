/*
 * Holds one row of a to-do, done or copied guarantee list, with its current node and approval
 * record. Constructors create the nested objects, and the setters replace a null argument with a
 * new empty object. So nowNode, and its own nowNode and tableLog, stay non-null unless a field is
 * assigned null directly.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import java.io.Serializable;

/**
 * 待办、已办、抄送Bean
 *
 */
public class GuaranteeTodoListBean implements Serializable {

    public String data_id;                           //数据ID
    public String firstTableName;
    public NowNodeBean nowNode;                      //当前担保流程节点信息
    public int status = 0;                           //状态
    /**
     * The list screen sets this to 0 when the detail screen reports the item as read.
     */
    public int replyRCount = 0;                      //未读回复数

    /**
     * NowNodeBean is an inner class, so each instance refers to its enclosing bean, and Java
     * serialization writes that bean along with it.
     */
    public class NowNodeBean implements Serializable{

        public int readrCount = 0;                   //未读数
        public GuaranteeNodeInfoBean nowNode;        //当前节点信息
        public GuaranteeTodoListTableLogBean tableLog;     //审批记录

        public NowNodeBean() {
            nowNode = new GuaranteeNodeInfoBean();
            tableLog = new GuaranteeTodoListTableLogBean();
        }

        public void setNowNode(GuaranteeNodeInfoBean nowNode) {
            if (nowNode == null) {
                nowNode = new GuaranteeNodeInfoBean();
            }
            this.nowNode = nowNode;
        }

        public void setTableLog(GuaranteeTodoListTableLogBean tableLog) {
            if (tableLog == null) {
                tableLog = new GuaranteeTodoListTableLogBean();
            }
            this.tableLog = tableLog;
        }
    }

    public GuaranteeTodoListBean() {
        nowNode = new NowNodeBean();
    }

    public void setNowNode(NowNodeBean nowNode) {
        if (nowNode == null) {
            nowNode = new NowNodeBean();
        }
        this.nowNode = nowNode;
    }

}
