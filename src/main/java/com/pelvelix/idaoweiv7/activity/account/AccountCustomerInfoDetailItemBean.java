/*
 * Holds one row of the account record list: type, amount, item, date, log id and read flag, plus
 * the owners and customer. The fragment uses type to choose the detail flag and log_id and item_id
 * to open the detail screen. setMoney formats the amount via AppUtils.formatDecimal and falls back
 * to the raw text if that throws. setOwnerUsers treats null as an empty list and appends each
 * owner's name to belongList; setBasicVo replaces null with an empty Customer.
 */
package com.pelvelix.idaoweiv7.activity.account;

import com.pelvelix.idaoweiv7.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountCustomerInfoDetailItemBean  implements Serializable{
    public int type;
    public String    money;
    public String    item_id;
    public String    itemName;
    public String    log_date;
    public String    log_id;
    public int       isread;             // 是否已读状态(1已读)

    /**
     * belongList is filled only through setOwnerUsers and lists owner names in ownerUsers order.
     */
    public List<String> belongList = new ArrayList<>();
    public List<OwnerUsers> ownerUsers = new ArrayList<>();
    public Customer basicVo = new Customer();

    public void setBasicVo(Customer basicVo) {
        if (basicVo == null) {
            this.basicVo = new Customer();
        } else {
            this.basicVo = basicVo;
        }
    }

    public void setMoney(String money) {
        try {
            this.money = AppUtils.formatDecimal(money);
        } catch (Exception e) {
            e.printStackTrace();
            this.money = money;
        }
    }

    /**
     * Each call appends to belongList without clearing it, so names from earlier calls remain.
     */
    public void setOwnerUsers(List<OwnerUsers> ownerUsers) {
        if (ownerUsers == null) {
            ownerUsers = new ArrayList<>();
        }
        this.ownerUsers = ownerUsers;
        // 存入归属人
        if(ownerUsers.size()!=0){
            for(int i=0;i<ownerUsers.size();i++){
                belongList.add(ownerUsers.get(i).name);
            }
        }

    }

    public class Customer implements Serializable {
        public String customer_id;
        public String customer_name;
    }

    public class OwnerUsers implements Serializable {
        public String name;
    }

}
