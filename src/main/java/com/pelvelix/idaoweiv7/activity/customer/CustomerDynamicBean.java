/*
 * Holds one customer activity record: the customer, acting user, item, data and object ids, a type
 * code, a creation time, a table name and a grouping marker.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

public class CustomerDynamicBean {

    public long customer_id;//客户ID
    public int user_id;//操作用户ID
    public CommonUserBean user= new CommonUserBean();//操作用户头像、iD、名称、归为
    public long item_id;//数据项ID,即tion_item_id
    public long data_id;//数据ID
    public String obj_id;//对象ID
    public int type;//动态类型,见后台对象
    public String create_time;//操作时间
    public String tableName = ""; // 显示自定义表格名称
    public int isGroup = 0; // 0:单条记录->创建,m:单条记录->编辑,n:多条记录->创建,r:多条记录->编辑

    /**
     * A null argument is replaced by a new CommonUserBean, so user stays non-null after this call
     * as well as after construction.
     */
    public void setUser(CommonUserBean user) {
        if(user==null){
            user= new CommonUserBean();
        }
        this.user = user;
    }
}
