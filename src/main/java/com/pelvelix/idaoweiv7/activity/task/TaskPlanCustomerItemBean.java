/*
 * Serializable pair of a customer's id and name, kept as public strings.
 */
package com.pelvelix.idaoweiv7.activity.task;

import java.io.Serializable;

public class TaskPlanCustomerItemBean implements Serializable {
    public String customer_id;				// 客户ID
    public String customer_name;			// 客户名称
}
