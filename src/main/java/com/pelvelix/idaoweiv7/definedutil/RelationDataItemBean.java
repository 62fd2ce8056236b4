/*
 * Holds the state of one relation data entry being added or edited. Images, voices and files are
 * attached per item, each kind in its own map keyed by a string. The relation items themselves are
 * kept in a map keyed by integer, and dataid is needed to upload attachments while editing. The
 * fields start as empty HashMaps, but the setters and the full constructor store whatever is
 * passed, including null. The UseSparseArrays lint suppression covers the Integer-keyed HashMap.
 */
package com.pelvelix.idaoweiv7.definedutil;

import android.annotation.SuppressLint;

import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关联模块的添加数据项实体类
 */
@SuppressLint("UseSparseArrays")
public class RelationDataItemBean implements Serializable {

	/**
	 * 此语句想表达的意思是
	 * 如果源数据有调整add、delete的过程，序列化还能正常进行
	 * */
	private static final long serialVersionUID = 1L;

	// 添加关联数据，通过点击Item进入的选择相册等的页面：与Item一一对应
	private Map<String, List<UploadBitmapBean>> relationBitmapMap = new HashMap<>();
	/**
	 * Like the bitmap map, it is keyed per item, with each key holding that item's voice
	 * recordings.
	 */
	private Map<String, List<UploadVoiceBean>> relationVoiceMap = new HashMap<>();
	/**
	 * Like the bitmap map, it is keyed per item, with each key holding that item's attached files.
	 */
	private Map<String, List<UploadFileBean>> relationFileMap = new HashMap<>();

	// 每一个关联的数据项
	private Map<Integer, RelationItemBean> relationItemBeansMap = new HashMap<>();

	private String dataid; // 编辑列表的时候，需要关联id，上传附件到服务器

	/**
	 * Leaves dataid null and all maps empty.
	 */
	public RelationDataItemBean() {

	}

	public String getDataid() {
		return dataid;
	}

	/**
	 * The live map is returned, so callers change this bean's state directly.
	 */
	public Map<String, List<UploadBitmapBean>> getRelationBitmapMap() {
		return relationBitmapMap;
	}

	public Map<String, List<UploadFileBean>> getRelationFileMap() {
		return relationFileMap;
	}

	public Map<Integer, RelationItemBean> getRelationItemBeansMap() {
		return relationItemBeansMap;
	}

	public Map<String, List<UploadVoiceBean>> getRelationVoiceMap() {
		return relationVoiceMap;
	}

	public void setDataid(String dataid) {
		this.dataid = dataid;
	}

	public void setRelationBitmapMap(
			Map<String, List<UploadBitmapBean>> relationBitmapMap) {
		this.relationBitmapMap = relationBitmapMap;
	}

	public void setRelationFileMap(Map<String, List<UploadFileBean>> relationFileMap) {
		this.relationFileMap = relationFileMap;
	}

	public void setRelationItemBeansMap(
			Map<Integer, RelationItemBean> relationItemBeansMap) {
		this.relationItemBeansMap = relationItemBeansMap;
	}

	public void setRelationVoiceMap(Map<String, List<UploadVoiceBean>> relationVoiceMap) {
		this.relationVoiceMap = relationVoiceMap;
	}

	/**
	 * The passed maps are stored as given, not copied, so later changes by the caller show up
	 * here.
	 */
	public RelationDataItemBean(
			Map<String, List<UploadBitmapBean>> relationBitmapMap,
			Map<String, List<UploadVoiceBean>> relationVoiceMap, Map<String, List<UploadFileBean>> relationFileMap,
			Map<Integer, RelationItemBean> relationItemBeansMap, String dataid) {
		super();
		this.relationBitmapMap = relationBitmapMap;
		this.relationVoiceMap = relationVoiceMap;
		this.relationFileMap = relationFileMap;
		this.relationItemBeansMap = relationItemBeansMap;
		this.dataid = dataid;
	}

}
