/*
 * Holds one day's visit summary: date, total duration text and that day's records.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 拜访记录中 签到 日期数据源
 */
public class VisitDateBean {
	public String visit_date;
	public String sumduration;
	public List<VisitRecordBean> visitRecordByDate = new ArrayList<>();

	/**
	 * Null becomes an empty list so callers can read its size directly.
	 */
	public void setVisitRecordByDate(List<VisitRecordBean> visitRecordByDate) {
		this.visitRecordByDate = visitRecordByDate == null ? new ArrayList<>() : visitRecordByDate;
	}
}
