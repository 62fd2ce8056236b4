/*
 * Holds a procedure approval record: its ids, reply count, customer and project link flags, status
 * and node list.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程审批实体
 */

public class GuaranteeProcedureBean {
    public String data_id;
    public String procedure_id;                 // 流程id
    public int replyRCount = 0;                 // 评论数量
    public int is_relate_customer = 0;          // 是否关联客户
    public int is_relate_project = 0;           // 是否关联项目
    public int status = 0;                      // 当前状态
    public List<GuaranteeNodeInfoBean> nodes = new ArrayList<>();  // 流程节点

    public void setNodes(List<GuaranteeNodeInfoBean> nodes) {
        // Null becomes an empty list, so this setter never leaves nodes null.
        this.nodes = nodes == null ? new ArrayList<>() : nodes;
    }
}
