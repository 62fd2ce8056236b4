package com.pelvelix.idaoweiv7.activity.farmsales;

/**
 * One row of a design's stage log: the stage, when it was set and by whom, and how many days it
 * has lasted.
 */
public class FarmSalesDesignStageListItemBean {

    public String stage_name;   //阶段名称
    public String create_date;  //设置时间
    public String passDay;      //持续天数
    /**
     * Starts non-null, so a row built locally can set user.name directly.
     */
    public User user = new User();

    public static class User {
        public String name;     //设置人
    }
}
