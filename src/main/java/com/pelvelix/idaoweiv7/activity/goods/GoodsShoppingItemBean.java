/*
 * Serializable cart line holding the price id, commodity id, count and remark, plus a nested
 * Commodity with display data, chosen unit and the price and unit lists. The send screen receives
 * these in its "list" extra and multiplies c_count by commodity.u_price for the total. It also
 * parses commodity_id and commodity.unit_id as integers, so both must be numeric strings.
 */
package com.pelvelix.idaoweiv7.activity.goods;

import com.pelvelix.idaoweiv7.activity.goodsmanage.GoodsPriceItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsShoppingItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String c_itemid;                        // 价格id
    public String commodity_id;                    // 商品id
    public double c_count = 0;                    // 数量
    public String remark;                        // 备注
    public Commodity commodity = new Commodity();

    public void setCommodity(Commodity commodity) {
        // Null becomes an empty Commodity, so code going through this setter always gets a
        // non-null commodity.
        this.commodity = commodity == null ? new Commodity() : commodity;
    }

    public class Commodity implements Serializable {
        public String c_name;                            // 商品名称
        public String c_pic;                            // 商品图片
        /**
         * Stays 0 until setUnits copies the first unit's price in, which would add nothing to the
         * order total.
         */
        public double u_price = 0;                        // 单价
        public String unit_name;                        // 计量名称
        public String unit_id;                            // 计量单位id
        public int isfavorite = 0;                        // 收藏状态
        public String specification;                    // 商品规格
        public List<Unit> units = new ArrayList<>();// 计量集合
        public List<GoodsPriceItemBean> commodityPrices = new ArrayList<>();    // 商品价格记录

        public class Unit implements Serializable {
            public String unit_id;                        // 计量id
            public double u_price;                        // 计量价格
        }

        public void setCommodityPrices(List<GoodsPriceItemBean> commodityPrices) {
            // Null becomes an empty list, so size checks on commodityPrices work without a null
            // test.
            this.commodityPrices = commodityPrices == null ? new ArrayList<GoodsPriceItemBean>() : commodityPrices;
        }

        public void setUnits(List<Unit> units) {
            if (units == null) {
                units = new ArrayList<>();
            }
            // The first unit becomes the default: units [{unit_id "3", u_price 2.5}] set unit_id
            // "3" and u_price 2.5. An empty or null list leaves both fields as they were.
            if (units.size() > 0) {
                unit_id = units.get(0).unit_id;
                u_price = units.get(0).u_price;
            }
            this.units = units;
        }
    }
}
