package com.pelvelix.idaoweiv7.activity.init;

import android.app.Activity;
import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.RelationDataItemBean;
import com.pelvelix.idaoweiv7.util.CrashHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用类：保存打开的页面和各页面之间共享的数据
 * 同一份数据在不同页面里有不同的名字，别名方法都指向同一个字段
 */
public class IDaoweiApplication extends Application {

	private List<Activity> activityList = new ArrayList<Activity>();

	// 定位
	private LocationClient locationClient;
	private BDLocation location;
	private long locationTime;

	// 附件选择页（SelectFileActivity、DefinedAddPictrueActivity）确认的附件
	private List<UploadBitmapBean> pendingBitmaps = new ArrayList<UploadBitmapBean>();	// 图片（拍照）
	private List<UploadBitmapBean> uploadBitmaps = new ArrayList<UploadBitmapBean>();	// 相册图片（电话拜访小结）
	private List<String> uploadPaths = new ArrayList<String>();							// 本地文件路径
	private List<UploadFileBean> uploadFiles = new ArrayList<UploadFileBean>();			// 文件
	private List<UploadVoiceBean> uploadVoices = new ArrayList<UploadVoiceBean>();		// 语音
	private List<UploadFileBean> pendingFiles = new ArrayList<UploadFileBean>();		// 视频

	// 自定义字段的附件，key为字段id
	private Map<Integer, List<UploadBitmapBean>> bitmapsById = new HashMap<Integer, List<UploadBitmapBean>>();
	private Map<Integer, List<UploadVoiceBean>> voicesById = new HashMap<Integer, List<UploadVoiceBean>>();
	private Map<Integer, List<UploadFileBean>> filesById = new HashMap<Integer, List<UploadFileBean>>();
	private Map<Integer, List<UploadFileBean>> attachmentsById = new HashMap<Integer, List<UploadFileBean>>();	// 视频
	private Map<Integer, List<GoodItemBean>> goodItemsById = new HashMap<Integer, List<GoodItemBean>>();
	// 自定义字段原有附件的id（编辑时比对出删除的附件），key为字段id
	private Map<Integer, List<String>> definedBitmapIds = new HashMap<Integer, List<String>>();		// 图片
	private Map<Integer, List<String>> definedVoiceIds = new HashMap<Integer, List<String>>();	// 语音
	private Map<Integer, List<String>> definedFileIds = new HashMap<Integer, List<String>>();		// 文件
	private Map<Integer, List<String>> definedVideoIds = new HashMap<Integer, List<String>>();	// 视频

	// 关联表单（明细）字段的附件，key为关联字段id，再按ename
	private Map<Integer, Map<String, List<UploadBitmapBean>>> relationBitmapMaps = new HashMap<Integer, Map<String, List<UploadBitmapBean>>>();
	private Map<Integer, Map<String, List<UploadVoiceBean>>> relationVoiceMaps = new HashMap<Integer, Map<String, List<UploadVoiceBean>>>();
	private Map<Integer, Map<String, List<UploadFileBean>>> relationFileMaps = new HashMap<Integer, Map<String, List<UploadFileBean>>>();
	// 关联数据：新加的、原有的、删除的原有数据，key为关联字段id
	private Map<Integer, List<RelationDataItemBean>> relationItems = new HashMap<Integer, List<RelationDataItemBean>>();
	private Map<Integer, List<RelationDataItemBean>> relationItemsB = new HashMap<Integer, List<RelationDataItemBean>>();
	private Map<Integer, List<RelationDataItemBean>> relationItemsC = new HashMap<Integer, List<RelationDataItemBean>>();
	private Map<Integer, Map<Integer, DefinedBean>> relationDefines = new HashMap<Integer, Map<Integer, DefinedBean>>();
	// 原有关联数据修改时附件的状态，key为关联字段id，再按数据id
	private Map<Integer, Map<String, List<StatusBean>>> statusMapsU = new HashMap<Integer, Map<String, List<StatusBean>>>();	// 拍照
	private Map<Integer, Map<String, List<StatusBean>>> statusMapsV = new HashMap<Integer, Map<String, List<StatusBean>>>();	// 录音
	private Map<Integer, Map<String, List<StatusBean>>> statusMapsC = new HashMap<Integer, Map<String, List<StatusBean>>>();	// 附件

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init(this);
		// 各页面直接使用ImageLoader.getInstance()
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	// 取出某个id的集合，没有时新建
	private static <K, V> Map<K, V> mapOf(Map<Integer, Map<K, V>> maps, int id) {
		Map<K, V> map = maps.get(id);
		if (map == null) {
			map = new HashMap<K, V>();
			maps.put(id, map);
		}
		return map;
	}

	private static <T> void addTo(Map<Integer, List<T>> lists, int id, T item) {
		List<T> list = lists.get(id);
		if (list == null) {
			list = new ArrayList<T>();
			lists.put(id, list);
		}
		list.add(item);
	}

	/********************************* 页面栈 *********************************/

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public List<Activity> getActivities() {
		return activityList;
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	/**
	 * 关闭所有页面（退出登录等）
	 */
	public void finishAllActivities() {
		for (Activity activity : activityList) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	public void finishActivities() { finishAllActivities(); }

	/********************************* 定位 *********************************/

	public LocationClient getLocationClient() {
		if (locationClient == null) {
			locationClient = new LocationClient(getApplicationContext());
		}
		return locationClient;
	}

	public BDLocation getLocation() {
		return location;
	}

	public void setLocation(BDLocation location) {
		this.location = location;
	}

	public long getLocationTime() {
		return locationTime;
	}

	public void setLocationTime(long locationTime) {
		this.locationTime = locationTime;
	}

	public BDLocation getCurrentLocation() { return location; }
	public BDLocation getBdLocation() { return location; }
	public BDLocation getLocationInfo() { return location; }
	public BDLocation getLocationResult() { return location; }

	/********************************* 附件选择页的附件 *********************************/

	public List<UploadBitmapBean> getPendingBitmaps() {
		return pendingBitmaps;
	}

	public void setPendingBitmaps(List<UploadBitmapBean> pendingBitmaps) {
		this.pendingBitmaps = pendingBitmaps;
	}

	public List<UploadBitmapBean> getPicList() { return pendingBitmaps; }
	public void setPicList(List<UploadBitmapBean> list) { pendingBitmaps = list; }
	public List<UploadBitmapBean> getPictures() { return pendingBitmaps; }
	public void setPictures(List<UploadBitmapBean> list) { pendingBitmaps = list; }
	public List<UploadBitmapBean> getBitmapList() { return pendingBitmaps; }
	public void setBitmapList(List<UploadBitmapBean> list) { pendingBitmaps = list; }
	public List<UploadBitmapBean> getPicBitmapList() { return pendingBitmaps; }
	public List<UploadBitmapBean> getCustomerBitmaps() { return pendingBitmaps; }

	public List<UploadBitmapBean> getUploadBitmaps() {
		return uploadBitmaps;
	}

	public void setUploadBitmaps(List<UploadBitmapBean> uploadBitmaps) {
		this.uploadBitmaps = uploadBitmaps;
	}

	public List<String> getUploadPaths() {
		return uploadPaths;
	}

	public void setUploadPaths(List<String> uploadPaths) {
		this.uploadPaths = uploadPaths;
	}

	public List<String> getAttachList() { return uploadPaths; }
	public List<String> getTempAttachments() { return uploadPaths; }
	public List<String> getPathList() { return uploadPaths; }
	public List<String> getPhotoPaths() { return uploadPaths; }
	public List<String> getPicPathList() { return uploadPaths; }
	public List<String> getPendingUploads() { return uploadPaths; }
	public List<String> getStringList() { return uploadPaths; }
	public List<String> getSubTableUploadPaths() { return uploadPaths; }
	public List<String> getRelationVoiceList() { return uploadPaths; }

	public List<UploadFileBean> getUploadFiles() {
		return uploadFiles;
	}

	public void setUploadFiles(List<UploadFileBean> uploadFiles) {
		this.uploadFiles = uploadFiles;
	}

	public List<UploadFileBean> getFileList() { return uploadFiles; }
	public void setFileList(List<UploadFileBean> list) { uploadFiles = list; }
	public List<UploadFileBean> getFiles() { return uploadFiles; }
	public void setFiles(List<UploadFileBean> list) { uploadFiles = list; }

	public List<UploadVoiceBean> getUploadVoices() {
		return uploadVoices;
	}

	public void setUploadVoices(List<UploadVoiceBean> uploadVoices) {
		this.uploadVoices = uploadVoices;
	}

	public List<UploadVoiceBean> getVoiceList() { return uploadVoices; }
	public void setVoiceList(List<UploadVoiceBean> list) { uploadVoices = list; }
	public List<UploadVoiceBean> getVoices() { return uploadVoices; }
	public void setVoices(List<UploadVoiceBean> list) { uploadVoices = list; }

	public List<UploadFileBean> getPendingFiles() {
		return pendingFiles;
	}

	public void setPendingFiles(List<UploadFileBean> pendingFiles) {
		this.pendingFiles = pendingFiles;
	}

	public List<UploadFileBean> getMovieList() { return pendingFiles; }
	public void setMovieList(List<UploadFileBean> list) { pendingFiles = list; }
	public List<UploadFileBean> getMovies() { return pendingFiles; }
	public void setMovies(List<UploadFileBean> list) { pendingFiles = list; }
	public List<UploadFileBean> getUploadMovies() { return pendingFiles; }

	/********************************* 自定义字段的附件 *********************************/

	public Map<Integer, List<UploadBitmapBean>> getBitmapsById() {
		return bitmapsById;
	}

	public void putBitmapsById(int fieldId, List<UploadBitmapBean> bitmaps) {
		bitmapsById.put(fieldId, bitmaps);
	}

	public Map<Integer, List<UploadBitmapBean>> getBitmapMap() { return bitmapsById; }
	public Map<Integer, List<UploadBitmapBean>> getUploadBitmapMap() { return bitmapsById; }
	public Map<Integer, List<UploadBitmapBean>> getDefinedBitmaps() { return bitmapsById; }
	public Map<Integer, List<UploadBitmapBean>> getDefinedBitmapMap() { return bitmapsById; }
	public Map<Integer, List<UploadBitmapBean>> getDefinedPicMap() { return bitmapsById; }
	public Map<Integer, List<UploadBitmapBean>> getFieldBitmapMap() { return bitmapsById; }
	public Map<Integer, List<UploadBitmapBean>> getBitmapFieldMap() { return bitmapsById; }
	public Map<Integer, List<UploadBitmapBean>> getFieldBitmaps() { return bitmapsById; }
	public Map<Integer, List<UploadBitmapBean>> getImageListMap() { return bitmapsById; }
	public void putUploadBitmaps(int fieldId, List<UploadBitmapBean> list) { putBitmapsById(fieldId, list); }
	public void putImageBeans(int fieldId, List<UploadBitmapBean> list) { putBitmapsById(fieldId, list); }
	public void putBitmaps(int fieldId, List<UploadBitmapBean> list) { putBitmapsById(fieldId, list); }
	public void putDefinedPics(int fieldId, List<UploadBitmapBean> list) { putBitmapsById(fieldId, list); }
	public void setDefinedBitmaps(int fieldId, List<UploadBitmapBean> list) { putBitmapsById(fieldId, list); }
	public void setFieldBitmaps(int fieldId, List<UploadBitmapBean> list) { putBitmapsById(fieldId, list); }
	public void setBitmapList(int fieldId, List<UploadBitmapBean> list) { putBitmapsById(fieldId, list); }

	public Map<Integer, List<UploadVoiceBean>> getVoicesById() {
		return voicesById;
	}

	public void putVoicesById(int fieldId, List<UploadVoiceBean> voices) {
		voicesById.put(fieldId, voices);
	}

	public Map<Integer, List<UploadVoiceBean>> getVoiceMap() { return voicesById; }
	public Map<Integer, List<UploadVoiceBean>> getDefinedVoices() { return voicesById; }
	public Map<Integer, List<UploadVoiceBean>> getDefinedVoiceMap() { return voicesById; }
	public Map<Integer, List<UploadVoiceBean>> getFieldVoiceMap() { return voicesById; }
	public Map<Integer, List<UploadVoiceBean>> getVoiceFieldMap() { return voicesById; }
	public Map<Integer, List<UploadVoiceBean>> getVoiceListMap() { return voicesById; }
	public void putUploadVoices(int fieldId, List<UploadVoiceBean> list) { putVoicesById(fieldId, list); }
	public void putVoiceBeans(int fieldId, List<UploadVoiceBean> list) { putVoicesById(fieldId, list); }
	public void putDefinedVoices(int fieldId, List<UploadVoiceBean> list) { putVoicesById(fieldId, list); }
	public void setDefinedVoices(int fieldId, List<UploadVoiceBean> list) { putVoicesById(fieldId, list); }
	public void setFieldVoices(int fieldId, List<UploadVoiceBean> list) { putVoicesById(fieldId, list); }
	public void setVoiceList(int fieldId, List<UploadVoiceBean> list) { putVoicesById(fieldId, list); }

	public Map<Integer, List<UploadFileBean>> getFilesById() {
		return filesById;
	}

	public void putFilesById(int fieldId, List<UploadFileBean> files) {
		filesById.put(fieldId, files);
	}

	public Map<Integer, List<UploadFileBean>> getFileMap() { return filesById; }
	public Map<Integer, List<UploadFileBean>> getFieldFileMap() { return filesById; }
	public Map<Integer, List<UploadFileBean>> getDefinedFiles() { return filesById; }
	public Map<Integer, List<UploadFileBean>> getDefinedFileMap() { return filesById; }
	public Map<Integer, List<UploadFileBean>> getFieldFiles() { return filesById; }
	public Map<Integer, List<UploadFileBean>> getFileListMap() { return filesById; }
	public void putFieldFiles(int fieldId, List<UploadFileBean> list) { putFilesById(fieldId, list); }
	public void putUploadFiles(int fieldId, List<UploadFileBean> list) { putFilesById(fieldId, list); }
	public void putFileBeans(int fieldId, List<UploadFileBean> list) { putFilesById(fieldId, list); }
	public void putFiles(int fieldId, List<UploadFileBean> list) { putFilesById(fieldId, list); }
	public void putDefinedFiles(int fieldId, List<UploadFileBean> list) { putFilesById(fieldId, list); }
	public void setDefinedFiles(int fieldId, List<UploadFileBean> list) { putFilesById(fieldId, list); }
	public void setFieldFiles(int fieldId, List<UploadFileBean> list) { putFilesById(fieldId, list); }
	public void setFileList(int fieldId, List<UploadFileBean> list) { putFilesById(fieldId, list); }

	// 视频字段（DefinedAddVideoActivity）
	public Map<Integer, List<UploadFileBean>> getAttachmentsById() {
		return attachmentsById;
	}

	public void putAttachments(int fieldId, List<UploadFileBean> files) {
		attachmentsById.put(fieldId, files);
	}

	public Map<Integer, List<UploadFileBean>> getExtraFieldListMap() { return attachmentsById; }
	public void putSecondaryUploadFiles(int fieldId, List<UploadFileBean> list) { putAttachments(fieldId, list); }
	public void putStorageFileBeans(int fieldId, List<UploadFileBean> list) { putAttachments(fieldId, list); }

	// 关联物品字段
	public Map<Integer, List<GoodItemBean>> getGoodItemsById() {
		return goodItemsById;
	}

	public void putGoodItems(int fieldId, List<GoodItemBean> goods) {
		goodItemsById.put(fieldId, goods);
	}

	public Map<Integer, List<GoodItemBean>> getGoodsMap() { return goodItemsById; }
	public Map<Integer, List<GoodItemBean>> getFieldListMap() { return goodItemsById; }
	public void putSelectedGoods(int fieldId, List<GoodItemBean> list) { putGoodItems(fieldId, list); }
	public void setSelectedGoods(int fieldId, List<GoodItemBean> list) { putGoodItems(fieldId, list); }

	// 原有图片id
	public Map<Integer, List<String>> getDefinedBitmapIds() {
		return definedBitmapIds;
	}

	public void setDefinedBitmapIds(int fieldId, List<String> ids) {
		definedBitmapIds.put(fieldId, ids);
	}

	public Map<Integer, List<String>> getDefinedPicIdMap() { return definedBitmapIds; }
	public Map<Integer, List<String>> getFieldBitmapIdMap() { return definedBitmapIds; }
	public Map<Integer, List<String>> getDefinedBitmapDelMap() { return definedBitmapIds; }
	public void putDefinedPicIds(int fieldId, List<String> ids) { setDefinedBitmapIds(fieldId, ids); }
	public void setFieldBitmapIds(int fieldId, List<String> ids) { setDefinedBitmapIds(fieldId, ids); }
	public void setDefinedBitmapDels(int fieldId, List<String> ids) { setDefinedBitmapIds(fieldId, ids); }
	public void putImageAttachIds(int fieldId, List<String> ids) { setDefinedBitmapIds(fieldId, ids); }
	public void setPicAttachIds(int fieldId, List<String> ids) { setDefinedBitmapIds(fieldId, ids); }

	// 原有语音id
	public Map<Integer, List<String>> getDefinedVoiceIds() {
		return definedVoiceIds;
	}

	public void setDefinedVoiceIds(int fieldId, List<String> ids) {
		definedVoiceIds.put(fieldId, ids);
	}

	public Map<Integer, List<String>> getDefinedVoiceIdMap() { return definedVoiceIds; }
	public Map<Integer, List<String>> getFieldVoiceIdMap() { return definedVoiceIds; }
	public Map<Integer, List<String>> getDefinedVoiceDelMap() { return definedVoiceIds; }
	public void putDefinedVoiceIds(int fieldId, List<String> ids) { setDefinedVoiceIds(fieldId, ids); }
	public void setFieldVoiceIds(int fieldId, List<String> ids) { setDefinedVoiceIds(fieldId, ids); }
	public void setDefinedVoiceDels(int fieldId, List<String> ids) { setDefinedVoiceIds(fieldId, ids); }
	public void putVoiceAttachIds(int fieldId, List<String> ids) { setDefinedVoiceIds(fieldId, ids); }
	public void setVoiceAttachIds(int fieldId, List<String> ids) { setDefinedVoiceIds(fieldId, ids); }

	// 原有文件id
	public Map<Integer, List<String>> getDefinedFileIds() {
		return definedFileIds;
	}

	public void setDefinedFileIds(int fieldId, List<String> ids) {
		definedFileIds.put(fieldId, ids);
	}

	public Map<Integer, List<String>> getDefinedFileIdMap() { return definedFileIds; }
	public Map<Integer, List<String>> getFieldFileIdMap() { return definedFileIds; }
	public Map<Integer, List<String>> getDefinedFileDelMap() { return definedFileIds; }
	public void putDefinedFileIds(int fieldId, List<String> ids) { setDefinedFileIds(fieldId, ids); }
	public void setFieldFileIds(int fieldId, List<String> ids) { setDefinedFileIds(fieldId, ids); }
	public void setDefinedFileDels(int fieldId, List<String> ids) { setDefinedFileIds(fieldId, ids); }
	public void putFileAttachIds(int fieldId, List<String> ids) { setDefinedFileIds(fieldId, ids); }
	public void setFileAttachIds(int fieldId, List<String> ids) { setDefinedFileIds(fieldId, ids); }

	// 原有视频id
	public Map<Integer, List<String>> getDefinedVideoIds() {
		return definedVideoIds;
	}

	public void putStorageAttachIds(int fieldId, List<String> ids) {
		definedVideoIds.put(fieldId, ids);
	}

	/********************************* 关联表单（明细） *********************************/

	public Map<String, List<UploadBitmapBean>> getRelationBitmapMap(int fieldId) {
		return mapOf(relationBitmapMaps, fieldId);
	}

	public Map<Integer, Map<String, List<UploadBitmapBean>>> getRelationBitmapMaps() {
		return relationBitmapMaps;
	}

	public void setRelationBitmapMap(int fieldId, Map<String, List<UploadBitmapBean>> map) {
		relationBitmapMaps.put(fieldId, map);
	}

	public void putBitmapMap(int fieldId, String ename, List<UploadBitmapBean> bitmaps) {
		getRelationBitmapMap(fieldId).put(ename, bitmaps);
	}

	public void addRelationBitmaps(int fieldId, String ename, List<UploadBitmapBean> bitmaps) {
		Map<String, List<UploadBitmapBean>> map = getRelationBitmapMap(fieldId);
		if (map.get(ename) == null) {
			map.put(ename, new ArrayList<UploadBitmapBean>());
		}
		map.get(ename).addAll(bitmaps);
	}

	public Map<String, List<UploadBitmapBean>> getBitmapMap(int fieldId) { return getRelationBitmapMap(fieldId); }
	public Map<String, List<UploadBitmapBean>> getSubTableBitmapMap(int fieldId) { return getRelationBitmapMap(fieldId); }
	public Map<String, List<UploadBitmapBean>> getTableImageMap(int fieldId) { return getRelationBitmapMap(fieldId); }
	public Map<String, List<UploadBitmapBean>> getRelationBitmaps(int fieldId) { return getRelationBitmapMap(fieldId); }

	public Map<String, List<UploadVoiceBean>> getRelationVoiceMap(int fieldId) {
		return mapOf(relationVoiceMaps, fieldId);
	}

	public Map<Integer, Map<String, List<UploadVoiceBean>>> getRelationVoiceMaps() {
		return relationVoiceMaps;
	}

	public void setRelationVoiceMap(int fieldId, Map<String, List<UploadVoiceBean>> map) {
		relationVoiceMaps.put(fieldId, map);
	}

	public void putVoiceMap(int fieldId, String ename, List<UploadVoiceBean> voices) {
		getRelationVoiceMap(fieldId).put(ename, voices);
	}

	public Map<String, List<UploadVoiceBean>> getVoiceMap(int fieldId) { return getRelationVoiceMap(fieldId); }
	public Map<String, List<UploadVoiceBean>> getSubTableVoiceMap(int fieldId) { return getRelationVoiceMap(fieldId); }
	public Map<String, List<UploadVoiceBean>> getTableVoiceMap(int fieldId) { return getRelationVoiceMap(fieldId); }

	public Map<String, List<UploadFileBean>> getRelationFileMap(int fieldId) {
		return mapOf(relationFileMaps, fieldId);
	}

	public Map<Integer, Map<String, List<UploadFileBean>>> getRelationFileMaps() {
		return relationFileMaps;
	}

	public void setRelationFileMap(int fieldId, Map<String, List<UploadFileBean>> map) {
		relationFileMaps.put(fieldId, map);
	}

	public void putFormFiles(int fieldId, String ename, List<UploadFileBean> files) {
		getRelationFileMap(fieldId).put(ename, files);
	}

	public Map<String, List<UploadFileBean>> getFormFileMap(int fieldId) { return getRelationFileMap(fieldId); }
	public Map<String, List<UploadFileBean>> getTableFileMap(int fieldId) { return getRelationFileMap(fieldId); }
	public Map<String, List<UploadFileBean>> getRelationFiles(int fieldId) { return getRelationFileMap(fieldId); }

	// 新加的关联数据（未保存），没有时为null
	public List<RelationDataItemBean> getRelationItems(int fieldId) {
		return relationItems.get(fieldId);
	}

	public void addRelationItem(int fieldId, RelationDataItemBean item) {
		addTo(relationItems, fieldId, item);
	}

	public Map<Integer, List<RelationDataItemBean>> getRelationItemsP() {
		return relationItems;
	}

	public List<RelationDataItemBean> getUnsavedRelationData(int fieldId) { return getRelationItems(fieldId); }
	public List<RelationDataItemBean> getEditedRows(int fieldId) { return getRelationItems(fieldId); }
	public List<RelationDataItemBean> getSelectedList(int fieldId) { return getRelationItems(fieldId); }
	public void addRelationData(int fieldId, RelationDataItemBean item) { addRelationItem(fieldId, item); }

	// 原有的关联数据（已保存），没有时为null
	public List<RelationDataItemBean> getRelationItemsB(int fieldId) {
		return relationItemsB.get(fieldId);
	}

	public void putRelationItemsB(int fieldId, List<RelationDataItemBean> items) {
		relationItemsB.put(fieldId, items);
	}

	public void addRelationDataItem(int fieldId, RelationDataItemBean item) {
		addTo(relationItemsB, fieldId, item);
	}

	public Map<Integer, List<RelationDataItemBean>> getRelationItemsX() {
		return relationItemsB;
	}

	public List<RelationDataItemBean> getSavedRelationData(int fieldId) { return getRelationItemsB(fieldId); }
	public List<RelationDataItemBean> getEditedItems(int fieldId) { return getRelationItemsB(fieldId); }
	public List<RelationDataItemBean> getSelectedGroupList(int fieldId) { return getRelationItemsB(fieldId); }

	// 删除的原有关联数据
	public void addRelationItemC(int fieldId, RelationDataItemBean item) {
		addTo(relationItemsC, fieldId, item);
	}

	public Map<Integer, List<RelationDataItemBean>> getRelationItemsMap() {
		return relationItemsC;
	}

	public List<RelationDataItemBean> getCandidateList(int fieldId) { return relationItemsC.get(fieldId); }

	// 关联表单的字段定义，没有时为null
	public Map<Integer, DefinedBean> getRelationDefines(int fieldId) {
		return relationDefines.get(fieldId);
	}

	public void putRelationDefines(int fieldId, Map<Integer, DefinedBean> defines) {
		relationDefines.put(fieldId, defines);
	}

	public Map<Integer, Map<Integer, DefinedBean>> getDefinedBeans() {
		return relationDefines;
	}

	public Map<String, List<StatusBean>> getStatusMapU(int fieldId) {
		return mapOf(statusMapsU, fieldId);
	}

	public Map<String, List<StatusBean>> getStatusMap(int fieldId) {
		return mapOf(statusMapsV, fieldId);
	}

	public Map<String, List<StatusBean>> getStatusMapC(int fieldId) {
		return mapOf(statusMapsC, fieldId);
	}

	public Map<Integer, Map<String, List<StatusBean>>> getStatusMapsA() {
		return statusMapsU;
	}

	public Map<Integer, Map<String, List<StatusBean>>> getStatusMapsB() {
		return statusMapsV;
	}

	public Map<Integer, Map<String, List<StatusBean>>> getStatusMapsC() {
		return statusMapsC;
	}
}
