package com.pelvelix.idaoweiv7.activity.table;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeAllotNodeAdapter;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeNodeInfoBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.activity.privatemodel.PrivateModelActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 签呈添加Activity
 */
public class TableAddActivity extends SwipeBackActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
	private LinearLayout contentLayout;
	
	private Context context;
	private PrefsStore preferences;
	
	private IDaoweiApplication app;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/** 签呈功能点字段实体类集合 */
	private Map<Integer, DefinedBean> definedBeans;
	
	/** 签呈功能点可编辑控件集合 */
	// key：字段ID，Value：控件
	private Map<Integer, EditText> editTexts;
	// 按钮控件
	private Map<Integer, Button> buttonMap;
	// 文本控件
	private Map<Integer, TextView> textViews;
	// 图片控件
	private Map<Integer, ImageView> fieldImageViews;
	// 选中的人员
	private Map<Integer, Map<String, List<Object>>> checkPersonDataMap;
	
	private Map<Integer, Map<String, List<Object>>> fieldGroupMaps;
	
	private Map<Integer, Map<String, Object>> dateDataMap;
	
	private Map<Integer, ArrayList<String>> fieldIdToStrings;
	private Map<Integer, ArrayList<String>> fieldOptionLists;
	private Map<Integer, List<Map<String, Map<String, String>>>> fieldNestedValues;
	private Map<Integer, ArrayList<String>> audioPaths;
	/** 字段ID与对应的值 */
	private Map<Integer, String> valueMap;
	private Map<Integer, String> imageUrls;
	private Map<Integer, Set<Integer>> linkedFieldIds;
	
	/** 当前选中的部门ID */
	private String departId;
	// 当前选中的人员ID
	private String nextUserId;
	
    private int homeFlag;
     
    private int dataCount;
    
    private String dataId2; // 数据ID
    
    private int mode;
    
    private int stateFlag = 0;
    
    private String applyUserId;
    
    private List<String> stringList; // 添加的图片路径
    private TextView departNameView; // 部门控件
    
    private List<SelectCustomerItemBean> selectedCustomers; // 选中的客户
    private List<ProjectListItemBean> selectedProjects; // 选中的项目
    
    private RelativeLayout signatureLayout; // 签名布局
    private ImageView signatureImage; // 签名图片
    private String signaturePath; // 签名路径
    private File photoDir; // 照片目录
    private File photoFile; // 照片路径
    private long photoTimestamp; // 时间戳
    /**
     * The camera, image-pick and image-delete results (26, 27, 28) all act on this field ID, so it
     * must be set before those screens are opened.
     */
    private int currentImageFieldId; // 当前编辑图片id
    private TextView customerNameText; // 客户名
    private TextView projectNameText; // 项目名
    private TextView personNameText; // 人
    
	/** 保单节点修改数据 */
	private GuaranteeNodeInfoBean guaranteeNodeInfo;
	// 当前选中项索引
	private int selectedItemIndex;
	// 当前操作节点类型 ： 1 待分配，2 呈批
	private int nodeType;
	// 待分配节点适配器
	private GuaranteeAllotNodeAdapter allotAdapter;
	// 呈批节点适配器
	private GuaranteeAllotNodeAdapter invalidUserAdapter;
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Most results are handled only when data is non-null. Only the camera result checks
		// resultCode, and 16061 checks neither.
		if (requestCode == 14 && data != null) { // 添加产品完成后返回
			int fieldId = data.getIntExtra("field_id", 0);
			String allPrice = data.getStringExtra("sum");
			Button button = buttonMap.get(fieldId);
			EditText editText = null;
			for (Map.Entry<Integer, EditText> entry : editTexts.entrySet()) {
				EditText text = entry.getValue();
				// The total-price box of a goods field is found by its tag, the field's ename plus
				// "_allprice". If no box carries that tag, only the button and the stored goods
				// change, and valueMap is left as it was.
				if ((definedBeans.get(fieldId).getEname() + "_allprice").equals(text.getTag())) {
					editText = text;
					break;
				}
			}
			List<GoodItemBean> list = new ArrayList<>();
			
			if (data.getSerializableExtra("list") != null) {
				Object[] objects = (Object[]) data.getSerializableExtra("list");
				for (int i = 0; objects != null && i < objects.length; i++) {
					GoodItemBean clsPro = (GoodItemBean) objects[i];
					list.add(clsPro);
				}
			}

			// 将选中的产品存储到application对象中
			app.setSelectedGoods(fieldId, list);
			if (list.size() != 0) {
				button.setText(R.string.selected);
				if (editText != null) {
					editText.setText(allPrice);
					valueMap.put(fieldId, allPrice);
				}
			} else {
				button.setText("");
				if (editText != null) {
					editText.setText("");
					valueMap.remove(fieldId);
				}
			}
		} else if (requestCode == 11 && data != null) {
			DefinedFieldViews.updateBitmapButtonState(data, 0, buttonMap, stringList, app, 0);
		} else if (requestCode == 12 && data != null){
			DefinedFieldViews.updateVoiceButtonState(data, 0, buttonMap, stringList, app, 0);
		} else if (requestCode == 13 && data != null){
			DefinedFieldViews.setFileResult(data, 0, buttonMap, app, 0);
		} else if (requestCode == 43 && data != null){
			DefinedFieldViews.updateFileButtonState(data, 0, buttonMap, app, 0);
			// After it is handled here, this result is also passed on to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 15 && data != null){
			DefinedFieldViews.applyBundleResult(this, data, valueMap, 0, definedBeans, buttonMap, editTexts, fieldImageViews, imageUrls, textViews, linkedFieldIds, fieldIdToStrings);
		} else if (requestCode == 16 && data != null){
			DefinedFieldViews.applyMultiSelectResult(this, data, valueMap, 0, definedBeans, buttonMap, editTexts, fieldImageViews, imageUrls, textViews, linkedFieldIds, fieldIdToStrings, fieldOptionLists, audioPaths, fieldNestedValues);
		} else if (requestCode == 18 && data != null){
			DefinedFieldViews.applyLocationSelection(data, buttonMap, valueMap);
		} else if (requestCode == 19 && data != null){
			int fieldId = data.getIntExtra("field_id", 0);
			Button button = buttonMap.get(fieldId);
			if ((app.getEditedRows(fieldId) != null && app.getEditedRows(fieldId).size() != 0) || (app.getEditedItems(fieldId) != null && app.getEditedItems(fieldId).size() != 0)) {
				button.setText(R.string.edited);
			} else {
				button.setText("");
			}
		} else if (requestCode == 21 && data != null){ // 选择指定人员
			int fieldId = data.getIntExtra("field_id", 0);
			Button button = buttonMap.get(fieldId);
			Map<String, List<Object>> map = ((SerializableMap) data.getExtras().get("map")).getMap();

			checkPersonDataMap.put(fieldId, map);
			StringBuffer stringBuffer = new StringBuffer();
			StringBuffer valueBuffer = new StringBuffer();
			for (Map.Entry<String, List<Object>> entry : map.entrySet()) {
				for (int x = 0; x < entry.getValue().size(); x++) {
					SelectPersonChildItemBean bean = (SelectPersonChildItemBean) entry.getValue().get(x);
					// The collected IDs are wrapped in commas before the test so an ID only
					// matches as a whole. For example, with "12,3," collected, ",12,3,," contains
					// ",12," but not ",1,", so user 1 is still added and a second 12 is skipped. A
					// user picked under several groups is listed only once.
					if (!("," + valueBuffer + ",").contains("," + bean.getUserId() + ",")) {
						stringBuffer.append(bean.getName() + ",");
						valueBuffer.append(bean.getUserId() + ",");
					}
				}
			}
			if (TextUtils.isEmpty(valueBuffer)) {
				valueMap.remove(fieldId);
			} else {
				// Every appended ID ends with a comma, so cutting at the last comma drops only the
				// trailing one: "5,9," becomes "5,9". An empty selection removes the field's value
				// rather than storing an empty string.
				valueMap.put(fieldId, valueBuffer.substring(0, valueBuffer.lastIndexOf(",")));
			}
			if (TextUtils.isEmpty(stringBuffer)) {
				button.setText("");
			} else {
				// Names are trimmed the same way, so "Li,Wang," is shown as "Li,Wang".
				button.setText(stringBuffer.substring(0, stringBuffer.lastIndexOf(",")));
			}
		} else if (requestCode == 22 && data != null) {
			int fieldId = data.getIntExtra("field_id", 0);
			Button button = buttonMap.get(fieldId);
			button.setText(R.string.selected);
			valueMap.put(fieldId, data.getStringExtra("did"));
		} else if (requestCode == 23 && data != null) {
			nextUserId = data.getStringExtra("user_id");
			personNameText.setText(data.getStringExtra("name"));
		} else if (requestCode == 26 && resultCode == Activity.RESULT_OK) { // 选择调用系统相机
			// If photoFile is null it is rebuilt as photoDir/<photoTimestamp>.jpg. This only finds
			// the captured photo while both fields still hold the values used to name it.
			if (photoFile == null) {
				photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
			}
			if (photoFile.exists()) {
				// A file that exists but is empty is ignored, so no bitmap is stored and the
				// button text is left unchanged.
				if (photoFile.length() != 0) { // 判断非空
					imageLoader.loadImage("file://" + photoFile.getAbsolutePath(), ImageOptions.getLocalOptions(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}
		
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadBitmap) {
							// The image is decoded again synchronously rather than taken from
							// loadBitmap. It is compressed with the application's image setting
							// and saved at quality 80 over the same path, so the file on disk
							// becomes the compressed copy.
							Bitmap bitmap = imageLoader.loadImageSync(imageUri);
							if (bitmap != null) {
								bitmap = ImageOptions.drawLocation(bitmap, app.getLocation(), context);
								ImageOptions.writeLocationExif(photoFile.getPath(), app.getLocation());
								ImageOptions.saveBitmap(bitmap, photoFile.getPath(), 80);
								List<UploadBitmapBean> list = new ArrayList<UploadBitmapBean>();
								list.add(new UploadBitmapBean(photoFile.getPath(), bitmap));
								// Each call hands putUploadBitmaps a list holding one bitmap for
								// the current image field.
								app.putUploadBitmaps(currentImageFieldId, list);
								stringList.add(photoFile.getPath());
								Button button = buttonMap.get(currentImageFieldId);
								button.setText(R.string.added);
							}
						}
		
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
						}
		
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
		
						}
					});
				}
			}
		} else if (requestCode == 27 && data != null) { // 选择多图片
			final String file = data.getStringExtra("path");
			Bitmap bitmap = imageLoader.loadImageSync("file://" + file, ImageOptions.getLocalOptions());
			if (bitmap != null) {
				ImageOptions.saveCompressedBitmap(bitmap, file, 80);
				List<UploadBitmapBean> list = new ArrayList<UploadBitmapBean>();
				list.add(new UploadBitmapBean(file, bitmap));
				app.putUploadBitmaps(currentImageFieldId, list);
				Button button = buttonMap.get(currentImageFieldId);
				button.setText(R.string.added);
			}
		} else if (requestCode == 28 && data != null) { // 删除多图片
			if (app.getUploadBitmapMap().containsKey(currentImageFieldId)) {
				List<UploadBitmapBean> list = app.getUploadBitmapMap().get(currentImageFieldId);
				if (list != null) {
					for (UploadBitmapBean bean : list) {
						bean.setBitmap(null);
					}
				}
			}
			// The entry is removed even when it was absent. Any bitmaps in it are released first
			// by setting them to null.
			app.getUploadBitmapMap().remove(currentImageFieldId);
			Button button = buttonMap.get(currentImageFieldId);
			button.setText("");
		} else if (requestCode == 29 && data != null){
			DefinedFieldViews.fillDecodedText(data, editTexts);
		} else if (requestCode == 30 && data != null){
			// Result 30 only starts a second selection. That selection returns as 31 and is
			// handled in the same way as 15.
			DefinedFieldViews.startSelectAction(0, data, 31, this, definedBeans);
		} else if (requestCode == 31 && data != null){
			DefinedFieldViews.applyBundleResult(this, data, valueMap, 0, definedBeans, buttonMap, editTexts, fieldImageViews, imageUrls, textViews, linkedFieldIds, fieldIdToStrings);
		} else if (requestCode == 25 && data != null) { // 选择部门
			departId = data.getStringExtra("group_id");
			departNameView.setText(data.getStringExtra("group_name"));
		} else if (requestCode == 32 && data != null){
			DefinedFieldViews.handlePersonSelectResult(data, buttonMap, valueMap, fieldGroupMaps);
		} else if (requestCode == 33 && data != null){
			DefinedFieldViews.applyMenuTreeSelection(data, buttonMap, valueMap, dateDataMap);
		} else if (requestCode == 34 && data != null){
			DefinedFieldViews.showSelectedTextInEdit(data, editTexts, fieldIdToStrings, fieldOptionLists);
		} else if (requestCode == 16061) {
			if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) { // 提示权限不可用
				ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1)
						+ "，" + context.getString(R.string.app_name)
						+ context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == 37 && data != null) {
			int fieldId = data.getIntExtra("id", 0);
			Button button = buttonMap.get(fieldId);
			// This result carries the field ID under "id", while result 22 uses "field_id".
			button.setText(R.string.selected);
			valueMap.put(fieldId, data.getStringExtra("did"));
		} else if (requestCode == 38 && data != null) { // 保单节点修改
			SerializableMap serializableMap = (SerializableMap) data.getExtras().get("map");
			// nodeType 1 edits needAllot and 2 edits allinone.needInvalidUser. selectedItemIndex
			// must be a valid index into that list. Any other nodeType leaves the data unchanged.
			switch (nodeType) {
				case 1:
					guaranteeNodeInfo.needAllot.get(selectedItemIndex).node.personMap = serializableMap.getMap();
					// userList is cleared and rebuilt from the new personMap so the two stay in
					// step. A person appearing under two groups is added twice here, unlike in
					// result 21.
					guaranteeNodeInfo.needAllot.get(selectedItemIndex).node.userList.clear();
					for (Map.Entry<String, List<Object>> entry : guaranteeNodeInfo.needAllot.get(selectedItemIndex).node.personMap.entrySet()) {
						for (int x = 0; x < entry.getValue().size(); x++) {
							SelectPersonChildItemBean child = (SelectPersonChildItemBean) entry.getValue().get(x);
							CommonUserBean userBean = new CommonUserBean();
							userBean.name = child.getName();
							userBean.user_id = child.getUserId();
							userBean.extInfo.photo = child.getPhoto();
							guaranteeNodeInfo.needAllot.get(selectedItemIndex).node.userList.add(userBean);
						}
					}
					allotAdapter.notifyDataSetChanged();
					break;
				case 2:
					guaranteeNodeInfo.allinone.needInvalidUser.get(selectedItemIndex).node.personMap = serializableMap.getMap();
					guaranteeNodeInfo.allinone.needInvalidUser.get(selectedItemIndex).node.userList.clear();
					for (Map.Entry<String, List<Object>> entry : guaranteeNodeInfo.allinone.needInvalidUser.get(selectedItemIndex).node.personMap.entrySet()) {
						for (int x = 0; x < entry.getValue().size(); x++) {
							SelectPersonChildItemBean child = (SelectPersonChildItemBean) entry.getValue().get(x);
							CommonUserBean userBean = new CommonUserBean();
							userBean.name = child.getName();
							userBean.user_id = child.getUserId();
							userBean.extInfo.photo = child.getPhoto();
							guaranteeNodeInfo.allinone.needInvalidUser.get(selectedItemIndex).node.userList.add(userBean);
						}
					}
					invalidUserAdapter.notifyDataSetChanged();
					break;
			}
		} else if (requestCode == 39 && data != null) { // 保单节点修改
			switch (nodeType) {
				case 1:
					// The user list is replaced with the returned one, and personMap is not
					// touched.
					guaranteeNodeInfo.needAllot.get(selectedItemIndex).node.userList = (List<CommonUserBean>) data.getSerializableExtra("list");
					allotAdapter.notifyDataSetChanged();
					break;
				case 2:
					guaranteeNodeInfo.allinone.needInvalidUser.get(selectedItemIndex).node.userList = (List<CommonUserBean>) data.getSerializableExtra("list");
					invalidUserAdapter.notifyDataSetChanged();
					break;
			}
		} else if(requestCode == 40 && data != null){ // 确定签名
			// The previous signature file is deleted before the new path is stored, so only the
			// latest signature file is kept.
			if (!TextUtils.isEmpty(signaturePath)) {
				FileUtils.deleteFile(signaturePath);
			}
			signatureLayout.setVisibility(View.VISIBLE);
			signaturePath = data.getStringExtra("signaturePath");
			imageLoader.displayImage("file://" + signaturePath, signatureImage, ImageOptions.getDisplayOptions());
		} else if (requestCode == 41 && data != null) {
			DefinedFieldViews.handleSignatureResult(data, buttonMap, app, 0, 0);
		} else if (requestCode == 42 && data != null) {
			DefinedFieldViews.fillRegionFromIntent(data, buttonMap, valueMap);
		} else if (requestCode == 44 && data != null) { // 审批客户
			selectedCustomers = (List<SelectCustomerItemBean>) data.getSerializableExtra("list");
			StringBuilder builder = new StringBuilder();
			// Names are joined with commas and no trailing comma: two customers A and B give
			// "A,B". An empty list gives an empty string.
			for (int i = 0; i < selectedCustomers.size(); i++) {
				if (i != 0) {
					builder.append(",");
					builder.append(selectedCustomers.get(i).customer_name);
				} else {
					builder.append(selectedCustomers.get(i).customer_name);
				}
			}
			customerNameText.setText(builder.toString());
		} else if (requestCode == 45 && data != null) { // 审批项目
			selectedProjects = (List<ProjectListItemBean>) data.getSerializableExtra("list");
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < selectedProjects.size(); i++) {
				if (i != 0) {
					builder.append(",");
					builder.append(selectedProjects.get(i).project_name);
				} else {
					builder.append(selectedProjects.get(i).project_name);
				}
			}
			projectNameText.setText(builder.toString());
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 返回键点击事件
	 */
	@Override
	public void onBackPressed() {
		// With one record in mode 0, the activity is hosted inside PrivateModelActivity, so
		// closing goes through that parent.
		if (dataCount == 1 && mode == 0) {
			((PrivateModelActivity) getParent()).finishWithAnimation();
		} else if (mode == 0 || mode == 2 || (mode == 4 && TextUtils.isEmpty(dataId2))) {
			showDraftDialog();
		} else {
			// Mode 5 sends the data ID back with result code 11 before finishing. Other modes just
			// finish.
			if (mode == 5) {
				Intent draft = new Intent(context, TableInfoActivity.class);
				draft.putExtra("dataid", dataId2);
				setResult(11, draft);
			}
			finish();
		}
	}
}
