/*
 * Carries one follow-up result as seven public String fields, held in
 * FarmSalesControlProcessInfoBean's results list; the no-arg constructor leaves all of them null.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import java.io.Serializable;

public class FarmSalesControlResultBean implements Serializable{
    public String result_id;//	实际跟进流程id
    public String do_date;//	实际跟进日期
    public String do_address;//	实际跟进地址
    public String my_users;//	实际跟进-我方人员
    public String other_users;//	实际跟进-对方人员
    public String desc_info;//	实际跟进描述
    public String last_update_date;//	更新日期

    public FarmSalesControlResultBean(){
    }

    /**
     * Assigns its seven String arguments in declared order; because all share one type, swapped
     * arguments compile without error.
     */
    public FarmSalesControlResultBean(String result_id, String do_date, String do_address, String my_users, String other_users, String desc_info, String last_update_date) {
        this.result_id = result_id;
        this.do_date = do_date;
        this.do_address = do_address;
        this.my_users = my_users;
        this.other_users = other_users;
        this.desc_info = desc_info;
        this.last_update_date = last_update_date;
    }
}
