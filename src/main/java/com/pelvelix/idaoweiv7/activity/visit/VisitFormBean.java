/*
 * Holds visit form settings: linked fields, meet-with options, and photo and attachment flags kept
 * as strings with defaults.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.text.TextUtils;

public class VisitFormBean {

	public String activity;
	public String chance;
	public String contract;
	public String target;

	public MeetWithBean meetwith = new MeetWithBean();

	public String visitLivePhoto;		  //拜访现场照片
	public String visitLiveIsmust = "2";		  //拜访现场照片是否必填
	public String visiSummaryPhoto;		  //拜访小结照片
	public String visiSummaryPhotoIsmust = "2";           //拜访小结照片是否必填
	public String visitAttachFile = "2";		   //拜访添加附件
	public String visitAttachVoice = "2";		   //拜访添加语音
	/**
	 * Unlike the other attach flags, video defaults to "0".
	 */
	public String visitAttachVideo = "0";	   //拜访添加视频

	/**
	 * Non-static inner class, so each MeetWithBean needs an enclosing VisitFormBean instance.
	 */
	public class MeetWithBean {
		public String meetWithType = "2";   // 为空时取 "2"
		public String meetWithStatus;

		public void setMeetWithType(String meetWithType) {
			// Null or empty input is stored as "2".
			this.meetWithType = TextUtils.isEmpty(meetWithType)?"2":meetWithType;
		}
	}
}
