/*
 * Holds one order's display fields as public strings; the two money setters pass their input
 * through AppUtils.formatDecimal and store "0.00" whenever that call throws, while every other
 * field is assigned directly.
 */
package com.pelvelix.idaoweiv7.activity.ordermanage;

import com.pelvelix.idaoweiv7.util.AppUtils;

public class OrderDetail {
    public String user_name;
    public String order_sum;
    public String order_id;
    public String customer_name;
    public String order_date;
    public String thisPriceSum;

    public void setOrder_sum(String order_sum) {
        try {
            this.order_sum = AppUtils.formatDecimal(order_sum);
        } catch (Exception e) {
            e.printStackTrace();
            this.order_sum = "0.00";
        }
    }

    public void setThisPriceSum(String thisPriceSum) {
        try {
            this.thisPriceSum = AppUtils.formatDecimal(thisPriceSum);
        } catch (Exception e) {
            e.printStackTrace();
            this.thisPriceSum = "0.00";
        }
    }
}
