/*
 * Pairs a date string with the DailySummeryBean for that date as one serializable entry; the
 * no-argument constructor leaves both null.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import java.io.Serializable;

public class DailySummeryItemBean implements Serializable {
    public String date;
    public DailySummeryBean dailySummeryBean;

    public DailySummeryItemBean() {
        super();
    }

    public DailySummeryItemBean(String date, DailySummeryBean dailySummeryBean) {
        super();
        this.date = date;
        this.dailySummeryBean = dailySummeryBean;
    }
}
