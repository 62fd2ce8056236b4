/*
 * Serializable record of a sales opportunity analysis, with text fields, three integer scores and
 * the responsible user's name.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import java.io.Serializable;

//销售机会分析
public class FarmSalesSalesAnalyseBean implements Serializable {

    public String analyse_id;       //分析ID
    public String title;            //主题
    public String last_update_date; //时间
    public int chance;              //机会
    public int cost;                //投入
    public int not_satisfy;         //不满意度
    public String problem;          //问题
    public String my_product;       //我方产品
    public String difficulty;       //难点
    public String benefit;          //利益

    public User user = new User();  //负责人
    /**
     * Null is replaced by an empty User, so user.name can be read without checking user for null.
     * User is an inner class, so serializing it also serializes this bean.
     */
    public void setUser(User user) {
        this.user = user;
        if (this.user == null) {
            this.user = new User();
        }
    }
    class User implements Serializable {
        public String name;
    }
}
