/*
 * Serializable record for one sales lead in a list. It holds the dates, type and stage codes with
 * their names, a read flag and collaborator ids, plus a nested customer and a list of
 * collaborating users. The nested classes are inner classes, so serializing one of them also
 * serializes the enclosing bean.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FarmSalesListItemBean implements Serializable {

    public String start_date;       //创建时间
    public int develop_type;        //销售线索类型
    public int stage;               //销售阶段
    public String develop_id;       //销售线索ID
    public int is_read;             //阅读标记
    public String join_user_ids;    //协作人ID
    public String stage_update_time;//销售阶段最后一次更新时间
    public String develop_type_name;//销售线索类型
    public String stage_name;       //销售阶段

    /**
     * Initialised here, so it is non-null after either constructor. CustomerTmp has a private
     * constructor, so code outside this class can create one only through reflection.
     */
    public CustomerTmp customer_tmp = new CustomerTmp();
    public class CustomerTmp implements Serializable {
        public String customer_id;      //客户ID
        public String customer_name;    //客户名称

        private CustomerTmp() {
        }
    }

    /**
     * Starts empty, so callers can iterate without a null check.
     */
    public List<UserTmp> join_users_tmp = new ArrayList<>();
    public class UserTmp implements Serializable {
        public String groupsname;       //员工群组
        public String name;             //员工名称
    }

    public FarmSalesListItemBean() {
    }

    /**
     * Sets only the scalar fields and leaves customer_tmp and join_users_tmp at their defaults.
     */
    public FarmSalesListItemBean(String start_date, int develop_type, int stage, String develop_id, int is_read, String join_user_ids, String stage_update_time, String develop_type_name, String stage_name) {
        this.start_date = start_date;
        this.develop_type = develop_type;
        this.stage = stage;
        this.develop_id = develop_id;
        this.is_read = is_read;
        this.join_user_ids = join_user_ids;
        this.stage_update_time = stage_update_time;
        this.develop_type_name = develop_type_name;
        this.stage_name = stage_name;
    }
}
