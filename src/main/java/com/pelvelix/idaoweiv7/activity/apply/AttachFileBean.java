/*
 * Carries one attachment's details. Its accessors use underscore names while the private fields
 * use camel case, and the seven-argument constructor fills those same private fields.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import java.io.Serializable;

/** 附件详细信息
 */

public class AttachFileBean implements Serializable {

	/* 附件名称 */
	private String filename;
	/* 附件id */
	private String attachId;
	/* 附件链接 */
	private String attachStorage;
	/* 附件类型 */
	private int attachType;
	/* 文件大小 */
	private String filesize;
	/* 上传时间 */
	private String updateTime;
	/* 录音时长 */
	private String audioDuration;

	/**
	 * Has no constructor argument; only setFileType changes it from 0.
	 */
	private int fileType = 0;
	/**
	 * Public fields set directly, outside the accessors. durationLong starts as "0" and isdown as
	 * 1.
	 */
	public double bd_longitude;// 经度
	public double bd_latitude;// 纬度
	public String url;
	public String durationLong = "0";
	public int isdown = 1;


	/**
	 * Leaves every private string null and attachType 0.
	 */
	public AttachFileBean() {}

	public String getAttach_id() {
		return attachId;
	}

	public String getAttach_storage() {
		return attachStorage;
	}

	public int getAttach_type() {
		return attachType;
	}

	public String getAudio_duration() {
		return audioDuration;
	}

	public int getFileType() {
		return fileType;
	}

	public String getFilename() {
		return filename;
	}

	public String getFilesize() {
		return filesize;
	}

	public String getUpdate_time() {
		return updateTime;
	}

	public void setAttach_id(String attach_id) {
		this.attachId = attach_id;
	}

	public void setAttach_storage(String attach_storage) {
		this.attachStorage = attach_storage;
	}

	public void setAttach_type(int attach_type) {
		this.attachType = attach_type;
	}

	public void setAudio_duration(String audio_duration) {
		this.audioDuration = audio_duration;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public void setUpdate_time(String update_time) {
		this.updateTime = update_time;
	}

	/**
	 * Argument order is filename, id, storage, type, size, update time, then audio duration;
	 * adjacent String arguments passed in the wrong order still compile.
	 */
	public AttachFileBean(
			String filename, String attach_id, String attach_storage,
			int attach_type, String filesize, String update_time,
			String audio_duration) {
		this.filename = filename;
		this.attachId = attach_id;
		this.attachStorage = attach_storage;
		this.attachType = attach_type;
		this.filesize = filesize;
		this.updateTime = update_time;
		this.audioDuration = audio_duration;
	}
}
