/*
 * Holds one business indicator: its name and id, a data block with separate market and customer
 * field lists, and a flat itemBeanList that FarmSalesOperateInfoAdapter displays. The setters
 * replace null with empty containers, so readers of data, market and customer can skip null checks
 * when values come in through them.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import java.util.ArrayList;
import java.util.List;

//经营作战图信息
public class FarmSalesOperateItemBean {

    public String item_name;                                    //指标名称
    public String item_id;                                      //指标ID

    public OperateItemData data = new OperateItemData();
    public class OperateItemData {
        public List<FarmSalesAnalyseItemBean> market = new ArrayList<>();    //市场状况
        public List<FarmSalesAnalyseItemBean> customer = new ArrayList<>();  //客户需求
        public void setMarket(List<FarmSalesAnalyseItemBean> market) {
            this.market = market == null ? new ArrayList<FarmSalesAnalyseItemBean>() : market;
        }
        public void setCustomer(List<FarmSalesAnalyseItemBean> customer) {
            this.customer = customer == null ? new ArrayList<FarmSalesAnalyseItemBean>() : customer ;
        }
    }
    public void setData(OperateItemData data) {
        this.data = data == null ? new OperateItemData() : data;
    }

    /**
     * Starts empty. The three-argument constructor replaces it with the caller's list as given.
     */
    public List<FarmSalesAnalyseItemBean> itemBeanList = new ArrayList<>();

    public FarmSalesOperateItemBean() {
    }

    /**
     * The analyse argument is stored as item_id, and name is stored as item_name.
     */
    public FarmSalesOperateItemBean(String name, String analyse, List<FarmSalesAnalyseItemBean> itemBeanList) {
        this.item_name = name;
        this.item_id = analyse;
        this.itemBeanList = itemBeanList;

    }
}
