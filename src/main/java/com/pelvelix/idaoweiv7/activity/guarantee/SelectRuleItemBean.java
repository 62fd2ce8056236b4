/*
 * Serializable record of one rule: its id and name.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import java.io.Serializable;

public class SelectRuleItemBean implements Serializable {
    public String rule_id;
    public String rule_name;
}
