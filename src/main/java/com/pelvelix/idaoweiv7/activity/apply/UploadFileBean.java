/*
 * Serializable record of one file to upload: an id, a display name, a size kept as text and the
 * java.io.File itself. All four are set in the constructor and can be replaced by setters. The
 * size is a String, so no unit or format is checked here.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import java.io.File;
import java.io.Serializable;

/**
 * 上传文件实体类
 */
public class UploadFileBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String id;
	private String fileName;
	private String fileSize;
	private File file;
	
	public UploadFileBean(String id, String fileName, String fileSize, File file)
	{
		super();
		this.id = id;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.file = file;
	}
	
	public File getFile() 
	{
		return file;
	}
	
	public String getFileName()
	{
		return fileName;
	}
	
	public String getFileSize()
	{
		return fileSize;
	}
	
	public String getId()
	{
		return id;
	}
	
	public void setFile(File file)
	{
		this.file = file;
	}
	
	public void setFileName(String fileName) 
	{
		this.fileName = fileName;
	}
	
	public void setFileSize(String fileSize) 
	{
		this.fileSize = fileSize;
	}
	
	public void setId(String id) 
	{
		this.id = id;
	}
}
