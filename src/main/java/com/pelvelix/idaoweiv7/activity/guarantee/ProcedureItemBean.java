/*
 * Serializable record of one procedure: its id, name and a count.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import java.io.Serializable;

public class ProcedureItemBean implements Serializable {
    public String procedure_id;
    public String name;
    public int count;
}
