/*
 * Serializable pair of an id and a duration string for a voice clip to upload. getDurtion and
 * setDurtion read and write the duration field.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import java.io.Serializable;

/**
 * 上传语音实体类
 */
public class UploadVoiceBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String id;
	private String duration;
	
	public UploadVoiceBean(String id, String duration)
	{
		super();
		this.id = id;
		this.duration = duration;
	}
	
	public String getDurtion()
	{
		return duration;
	}
	
	public String getId()
	{
		return id;
	}
	
	public void setDurtion(String durtion)
	{
		this.duration = durtion;
	}
	
	public void setId(String id) 
	{
		this.id = id;
	}
}
