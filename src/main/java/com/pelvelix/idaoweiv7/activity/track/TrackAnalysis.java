/*
 * Holds the result of a track analysis as a list of items, each with a stay duration, start and
 * end time strings, notes and a stay point with two coordinate pairs; every setter swaps null for
 * an empty list or object, so readers can dereference these fields without checks.
 */
package com.pelvelix.idaoweiv7.activity.track;

import java.util.ArrayList;
import java.util.List;

/***
 * 轨迹点分析实体类
 */
public class TrackAnalysis
{
	public List<TrackAnalysisItem> analysis = new ArrayList<>();//轨迹分析结果列表

	public void setAnalysis(List<TrackAnalysisItem> analysis)
	{
		if(analysis == null)
		{
			analysis = new ArrayList<>();
		}

		this.analysis = analysis;
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing TrackAnalysis.
	 */
	class TrackAnalysisItem
	{
		public int duration = 0;//停留时长
		public String start_time = "0";//开始时间
		public String end_time = "0";//结束时间
		public TrackNotes notes = new TrackNotes();//备注信息
		public StayPoint stay_point = new StayPoint();//停留点

		public TrackAnalysisItem()
		{
		}

		public void setNotes(TrackNotes notes)
		{
			if(notes == null)
			{
				notes = new TrackNotes();
			}

			this.notes = notes;
		}

		public void setStay_point(StayPoint stay_point)
		{
			if(stay_point == null)
			{
				stay_point = new StayPoint();
			}

			this.stay_point = stay_point;
		}

		class StayPoint
		{
			public double longitude = 0;//经度
			public double c_longitude = 0;//经度
			public double latitude = 0;//纬度
			public double c_latitude = 0;//纬度

			public StayPoint()
			{
			}
		}
	}
}
