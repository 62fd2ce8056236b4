/*
 * One payslip record as four public strings; the list shows its name and date.
 */
package com.pelvelix.idaoweiv7.activity.setting;

/**
 * 工资条记录
 */
public class SalaryRecord {
    public String salary_id;
    public String salary_name;
    public String create_date;
    public String log_id;
}
