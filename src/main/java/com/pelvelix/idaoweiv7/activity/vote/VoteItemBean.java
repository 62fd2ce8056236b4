/*
 * Serializable holder for one vote item's server fields, including a CommonUserBean that starts
 * out non-null. The setter swaps a null argument for a fresh empty bean, so obj never becomes null
 * through it.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;

/**
 * 投票项
 */
public class VoteItemBean implements Serializable {
    public String memo; // 备注
    public String vote_id; // 投票ID
    public String item_id; // 投票项ID
    public String item_obj;
    public String sum_count; // 总投票数
    /**
     * An int flag, unlike the other fields, which are kept as strings.
     */
    public int isVote; // 当前员工是否投过
    public String create_time;
    public CommonUserBean obj= new CommonUserBean();

    public void setObj(CommonUserBean obj) {
        // A null argument is replaced by an empty bean, so callers can read obj's fields without a
        // null check. Direct assignment to the public field skips this guard.
        if (obj == null){
            obj = new CommonUserBean();
        }
        this.obj = obj;
    }
}
