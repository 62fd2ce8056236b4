/*
 * Holds search conditions that travel as a group: match starts as "0", conds starts empty, and
 * setConds turns null into a new empty list. ConditionItem is an inner, non-static class, so each
 * one needs an enclosing instance to be created.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import java.util.ArrayList;
import java.util.List;

public class ConnectionSearchCondition {

    public String match;
    public List<ConditionItem> conds;

    public ConnectionSearchCondition() {
        this.match = "0";
        this.conds = new ArrayList<>();
    }

    public void setConds(List<ConditionItem> conds) {
        if (conds == null) {
            this.conds = new ArrayList<>();
        } else {
            this.conds = conds;
        }
    }

    public class ConditionItem {
        public String operator1;
        public String num1;
        public String operator2;
        public String num2;
        public String sense;
    }
}
