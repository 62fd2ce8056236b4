/*
 * Wraps a track response: a path with a total count, start and end points, and a list of points.
 * Each point has two coordinate pairs and a collection time. The setters swap null for empty
 * objects or lists, so nested fields can be read without null checks.
 */
package com.pelvelix.idaoweiv7.activity.track;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackResponse
{
	public TrackPath tracks = new TrackPath();//轨迹路线

	public void setTracks(TrackPath tracks)
	{
		if(tracks == null)
		{
			tracks = new TrackPath();
		}

		this.tracks = tracks;
	}

	class TrackPath
	{
		public int total = 0;//总数
		public TrackPoint start_point = new TrackPoint();//起始点
		public TrackPoint end_point = new TrackPoint();//结束点
		public List<TrackPoint> points = new ArrayList<>();//轨迹点列表

		public TrackPath()
		{
		}

		public void setEnd_point(TrackPoint end_point)
		{
			if(end_point == null)
			{
				end_point = new TrackPoint();
			}

			this.end_point = end_point;
		}

		public void setPoints(List<TrackPoint> points)
		{
			if(points == null)
			{
				points = new ArrayList<>();
			}

			this.points = points;
		}

		public void setStart_point(TrackPoint start_point)
		{
			if(start_point == null)
			{
				start_point = new TrackPoint();
			}

			this.start_point = start_point;
		}

		class TrackPoint
		{
			public double longitude = 0;//经度
			public double c_longitude = 0;//经度
			public double latitude = 0;//纬度
			public double c_latitude = 0;//纬度
			public String loc_time = "0";//采集时间(yyyy-MM-dd HH:mm:ss)

			public TrackPoint()
			{
			}

			/**
			 * Non-empty input is passed through AppUtils.formatUnixTime with the pattern
			 * "yyyy-MM-dd HH:mm:ss"; null or empty input leaves the current value, which starts as
			 * "0".
			 */
			public void setLoc_time(String time)
			{
				if(!TextUtils.isEmpty(time))
				{
					loc_time = AppUtils.formatUnixTime(time,"yyyy-MM-dd HH:mm:ss");
				}
			}
		}
	}
}
