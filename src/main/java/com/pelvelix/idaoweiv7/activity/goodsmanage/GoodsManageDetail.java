/*
 * Holds a commodity's name and specification together with a list of log entries; the setters
 * replace a null argument with an empty object or list, so values set through them are never null.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import java.util.ArrayList;
import java.util.List;

public class GoodsManageDetail {
    
    public CommodityBean commodity = new CommodityBean();
    
    public List<GoodsManageVo> logList = new ArrayList<GoodsManageVo>();

    public void setCommodity(CommodityBean commodity) {
        this.commodity = commodity == null ? new CommodityBean() : commodity;
    }

    public void setLogList(List<GoodsManageVo> logList) {
        this.logList = logList == null ? new ArrayList<>() : logList;
    }
    
    public class CommodityBean {
        
        public String c_name;
        
        public String specification;
    }
}
