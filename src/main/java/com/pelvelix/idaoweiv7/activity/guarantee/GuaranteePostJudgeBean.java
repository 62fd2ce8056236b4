/*
 * Holds the add-permission answer. The default state of -1 keeps the add button hidden, and
 * setNode swaps a null node for an empty one.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import java.io.Serializable;

public class GuaranteePostJudgeBean implements Serializable {
    public int state = -1;//状态值,小于0时不显示添加按钮
    public int isGroup = 0;
    public GuaranteeNodeInfoBean node = new GuaranteeNodeInfoBean();//节点信息封装的bean

    public void setNode(GuaranteeNodeInfoBean node) {
        if (node == null) {
            this.node = new GuaranteeNodeInfoBean();
        } else {
            this.node = node;
        }
    }
}
