package com.pelvelix.idaoweiv7.activity.customer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueInfoBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedGroupBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * This is the customer entry form. Each picker screen reports back through onActivityResult under
 * its own request code, and every handled code returns early.
 */
public class CustomerAddActivity extends BaseActivity implements View.OnClickListener,
		EasyPermissions.PermissionCallbacks {

	private int dataMode;
	private int mode;

	private CustomerInfoBean customerInfo;
	private SalesClueInfoBean salesClueInfo;

	private boolean isGroup;
	private String exId;

	private TextView countView;
	private String procedureId;
	private TextView leftTagView;
	private boolean addressEdited;
	private boolean addressFixed;

	private LinearLayout containerLayout;
	private LinearLayout secondContainer;
	private LinearLayout thirdContainer;

	private long captureTime;
	private File imageDir;
	private File captureFile;

	private Map<Integer, Map<String,List<Object>>> cityDataMap;
	private Map<Integer, Map<String,Object>> extraDataMap;
	private Map<Integer, DefinedBean> definedBeanMap;
	private List<DefinedGroupBean> definedGroups;
	private Map<Integer, DefinedBean> definedBeans;
	private Map<Integer, DefinedBean> optionalFieldMap;
	private Map<Integer, EditText> definedEditTexts;
	private Map<Integer, TextInputLayout> definedLayoutMap;
	private Map<Integer, ImageView> definedImageMap;
	private Map<Integer, String> definedTextMap;
	private List<String> bottomTags;
	private Map<String, EditText> editTextByNameMap;
	private Map<String, TextInputLayout> fieldLayouts;
	private Map<Integer, String> definedValues;
	private Map<String, String> fieldValues;
	private List<String> imagePaths;
	private List<String> listOne;
	private Map<Integer, ArrayList<String>> definedFileIds;
	private Map<Integer, ArrayList<String>> fromSelectedMap;
	private Map<Integer, ArrayList<String>> fromNameSelectedMap;

	private GeoCoder geoCoder;

	private List<String> contactIds;
	private List<ContactInfoBean> contacts;

	private double latitude = 0;
	private double longitude = 0;
	private final int maxFieldCount;

	private String provinceId;
	private String cityId;
	private String country;

	private EditText exidEdit;
	private EditText cityEdit;

	private IDaoweiApplication app;

	private Map<String, Object> extraParams;

	private boolean submitting;

	/**
	 * This fills the coordinates and address from the application's latest fix. When there is no
	 * fix, nothing changes.
	 */
	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
				if (app.getLocation() == null) {
					return;
				}
				BDLocation location = app.getLocation();
				latitude = location.getLatitude();
				longitude = location.getLongitude();

				String address = LocationRecord.formatAddress(location);
				if (!TextUtils.isEmpty(address)) {
					// The watcher is detached around setText so it does not react to this
					// programmatic fill. An empty address keeps the current text.
					addressEdit.removeTextChangedListener(addressWatcher);
					addressEdit.setText(address);
					addressEdit.addTextChangedListener(addressWatcher);
				}

				handler.sendEmptyMessage(20);

				selectRegion(location.getProvince(),location.getCity(),location.getDistrict(),0);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every value in the returned map must be a MenuTreeNode, or the cast fails. Nodes are
		// grouped by tree level, and a deeper node also adds its ancestors. For example, picking
		// level-4 node D under C under B gives B at level 2, C at level 3 and D at level 4. Nodes
		// at any other level are ignored.
		if(requestCode==13&&data!=null) {//点击确定后的监听 编辑客户类型
			SerializableMap serializableMap = (SerializableMap) data.getSerializableExtra("map");
			extraParams = serializableMap.getObjectMap();

			// 按级别收集所选客户类型的id和名称
			List<String> level2 = new ArrayList<>();
			List<String> level3 = new ArrayList<>();
			List<String> level4 = new ArrayList<>();

            List<String> level2Name = new ArrayList<>();
            List<String> level3Name = new ArrayList<>();
            List<String> level4Name = new ArrayList<>();

			// The contains checks keep ids unique. A name is appended only together with its id,
			// so each name list stays index-aligned with its id list.
			for(Map.Entry<String, Object> entry : extraParams.entrySet()){
			    MenuTreeNode menuTreeNode = (MenuTreeNode) entry.getValue();
			    if(menuTreeNode.getLevel() == 2){
                    if(!level2.contains(menuTreeNode.getId())){
                        level2.add(menuTreeNode.getId());
                        level2Name.add(menuTreeNode.getName());
                    }
                }else if (menuTreeNode.getLevel() == 3){
			        if(!level2.contains(menuTreeNode.getParent().getId())){
                        level2.add(menuTreeNode.getParent().getId());
                        level2Name.add(menuTreeNode.getParent().getName());
                    }
                    if(!level3.contains(menuTreeNode.getId())){
                        level3.add(menuTreeNode.getId());
                        level3Name.add(menuTreeNode.getName());
                    }
                }else if(menuTreeNode.getLevel() == 4){
                    if(!level2.contains(menuTreeNode.getParent().getParent().getId())){
                        level2.add(menuTreeNode.getParent().getParent().getId());
                        level2Name.add(menuTreeNode.getParent().getParent().getName());
                    }
                    if(!level3.contains(menuTreeNode.getParent().getId())){
                        level3.add(menuTreeNode.getParent().getId());
                        level3Name.add(menuTreeNode.getParent().getName());
                    }
                    if(!level4.contains(menuTreeNode.getId())){
                        level4.add(menuTreeNode.getId());
                        level4Name.add(menuTreeNode.getName());
                    }
                }
			}

            // Ids are comma-joined per level, e.g. "b1,b2". The text reads like "<big
            // label>A|B;<middle label>C;". A level with nothing selected is stored as "", so an
            // earlier selection is overwritten rather than kept.
            StringBuilder desc = new StringBuilder();

            StringBuilder level2Ids = new StringBuilder();
            StringBuilder level3Ids = new StringBuilder();
            StringBuilder level4Ids = new StringBuilder();

            if(level2.size() != 0){
                for(int m=0;m<level2.size();m++){
                    if(m == 0){
                        level2Ids.append(level2.get(m));
                        desc.append(context.getString(R.string.customer_type_big)).append(level2Name.get(m));
                    }else {
                        level2Ids.append(",").append(level2.get(m));
                        desc.append("|").append(level2Name.get(m));
                    }
                }
                fieldValues.put("cs_type", level2Ids.toString());
                desc.append(";");
            }else{
                fieldValues.put("cs_type", "");
            }
            if(level3.size() != 0){
                for(int m=0;m<level3.size();m++){
                    if(m == 0){
                        level3Ids.append(level3.get(m));
                        desc.append(context.getString(R.string.customer_type_middle)).append(level3Name.get(m));
                    }else {
                        level3Ids.append(",").append(level3.get(m));
                        desc.append("|").append(level3Name.get(m));
                    }
                }
                fieldValues.put("cs_type2", level3Ids.toString());
                desc.append(";");
            }else{
                fieldValues.put("cs_type2", "");
            }
            if(level4.size() != 0){
                for(int m=0;m<level4.size();m++){
                    if(m == 0){
                        level4Ids.append(level4.get(m));
                        desc.append(context.getString(R.string.customer_type_small)).append(level4Name.get(m));
                    }else {
                        level4Ids.append(",").append(level4.get(m));
                        desc.append("|").append(level4Name.get(m));
                    }
                }
                fieldValues.put("cs_type3", level4Ids.toString());
                desc.append(";");
            }else{
                fieldValues.put("cs_type3", "");
            }
            editTextByNameMap.get("customer_type").setText(desc.toString());

			return;
		}
		if(requestCode==14&&data!=null){
			fieldValues.put("cs_id", data.getStringExtra("cs_id"));
			editTextByNameMap.get("cs_id").setText(data.getStringExtra("cs_name"));
			return;
		}
		if(requestCode==15&&data!=null){//点击确定后的监听 编辑城市
			provinceId = data.getStringExtra("pid");
			cityId = data.getStringExtra("cid");
			country = data.getStringExtra("countyid");

			String province= data.getStringExtra("pname");
			String city= data.getStringExtra("cname");
			String county = data.getStringExtra("countyname");
			// A missing county becomes "" so the text does not show "null".
			if(TextUtils.isEmpty(county)){
				county = "";
			}

			//省名与市名相同时只显示一次
			if(province.equals(city)) {
				cityEdit.setText(province+county);
			}else {
				cityEdit.setText(province+city+county);
			}
			// This marks the region as picked here, so a later map result (code 21) skips the
			// reverse geocode.
			submitting = true;
			return;
		}
		if(requestCode==21&&data!=null){//点击确定后的监听 编辑地图
			// Missing extras give 0, 0.
			latitude = data.getDoubleExtra("lat", 0);
			longitude = data.getDoubleExtra("lng", 0);
			addressFixed = true;
			// A hand-edited address is kept. Only an unedited one is refilled from the picked
			// point.
			if (!addressEdited) {
				requestAddressByLocation(latitude, longitude, 0);
			}

			if(!submitting){
				// Baidu's GeoCoder is given Baidu coordinates, so the picked point is converted
				// first. The search radius is 500 m.
				CoordinatePair bdLatLng = BdCoordConverter.toBd(latitude, longitude);
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(bdLatLng.getLatitude(), bdLatLng.getLongitude())).radius(500));
			}
			return;
		}
		if(requestCode==17&&data!=null){//点击确定后的监听 编辑行业
			fieldValues.put("cs_Industry", data.getStringExtra("cs_id"));
			editTextByNameMap.get("cs_Industry").setText(data.getStringExtra("cs_name"));
			return;
		}
		if(requestCode==29&&data!=null){//客戶select界面
			if(TextUtils.isEmpty(exId)){
				//为空第一次，直接去加载
				exId=data.getStringExtra("cs_id");
				exidEdit.setText(data.getStringExtra("cs_name"));
				isGroup=data.getBooleanExtra("isGroup",false);
				// Mode 6 uses its own field loader whatever the group flag is.
				if (mode == 6){
					loadFieldsForMode();
				} else {
					if(isGroup){
						loadDefinedGroups();
					}else{
						loadDefinedFields();
					}
				}
			}else if(!data.getStringExtra("cs_id").equals(exId)||data.getBooleanExtra("isGroup",false)!=isGroup){
				// 选择发生变化，清空已加载的表单后重新加载
				exId=data.getStringExtra("cs_id");
				exidEdit.setText(data.getStringExtra("cs_name"));
				isGroup=data.getBooleanExtra("isGroup",false);

				// Everything built for the previous selection is dropped before reloading, so its
				// fields, values, files and images cannot mix into the new form.
				containerLayout.removeAllViews();
				secondContainer.removeAllViews();

				definedBeanMap.clear();
				definedGroups.clear();
				definedBeans.clear();
				optionalFieldMap.clear();
				listOne.clear();
				bottomTags.clear();
				contactIds.clear();
				definedEditTexts.clear();
				definedLayoutMap.clear();
				definedTextMap.clear();
				definedImageMap.clear();
				editTextByNameMap.clear();
				fieldLayouts.clear();
				fieldValues.clear();
				definedValues.clear();
				definedFileIds.clear();
				fromSelectedMap.clear();
				fromNameSelectedMap.clear();
				extraParams.clear();

				// Each bean's bitmap is unset before the lists are cleared, so beans still
				// referenced elsewhere let go of it.
				for (UploadBitmapBean bitmapBean : app.getPendingBitmaps()) {
					bitmapBean.setBitmap(null);
				}
				app.getPendingBitmaps().clear();
				app.getUploadPaths().clear();
				for (Map.Entry<Integer, List<UploadBitmapBean>> entry : app.getBitmapsById().entrySet()) {
					for (int i = 0; i < entry.getValue().size(); i++) {
						entry.getValue().get(i).setBitmap(null);
					}
				}
				app.getBitmapsById().clear();
				app.getVoicesById().clear();
				app.getFilesById().clear();
				app.getStringListsById().clear();
				app.getStringListsByType().clear();
				app.getStringListsByKey().clear();

				// The files are removed from disk and the image memory cache is emptied before the
				// path list itself is cleared.
				FileUtils.deleteFiles(imagePaths);
				ImageLoader.getInstance().clearMemoryCache();

				imagePaths.clear();

				containerLayout.setVisibility(View.GONE);
				thirdContainer.setVisibility(View.GONE);

				if (mode == 6){
					loadFieldsForMode();
				} else {
					if(isGroup){
						loadDefinedGroups();
					}else{
						loadDefinedFields();
					}
				}
			}
			return;
		}
		if(requestCode==16&&data!=null){//点击确定后的监听 编辑级别
			fieldValues.put("level", data.getStringExtra("cs_id"));
			editTextByNameMap.get("level").setText(data.getStringExtra("cs_name"));
			return;
		}
		if(requestCode==18&&data!=null){//点击确定后的监听 编辑区域
			fieldValues.put("area_id", data.getStringExtra("cs_id"));
			editTextByNameMap.get("area_id").setText(data.getStringExtra("cs_name"));
			return;
		}
		if(requestCode==28&&data!=null){//点击确定后的监听 编中心
			fieldValues.put("center_id", data.getStringExtra("cs_id"));
			editTextByNameMap.get("center_id").setText(data.getStringExtra("cs_name"));
			return;
		}
		if(requestCode==11&&data!=null) {
			// 自定义控件选择照片
			int index1 = 0;
			DefinedFieldViews.updateImageAddedHint(data, index1, definedEditTexts,
					imagePaths, app, index1);
			return;
		}
		if (requestCode == 12 && data != null) {
			DefinedFieldViews.setVoiceResult(data, 0, definedEditTexts, imagePaths,
					app, 0);
			return;
		}
		if (requestCode == 19 && data != null) {
			DefinedFieldViews.updateFileAddedHint(data, 0, definedEditTexts, app, 0);
			return;
		}
		if (requestCode == 22 && data != null) {
			DefinedFieldViews.setLocationResult(data, definedEditTexts, definedValues);
			return;
		}
		if (requestCode == 23 && data != null) {
			DefinedFieldViews.applyTextResult(this, data, definedValues, definedEditTexts);
			return;
		}
		if (requestCode == 24 && data != null) {
			DefinedFieldViews.applyMultiSelectText(data, definedValues, definedEditTexts,
					definedFileIds, fromSelectedMap, fromNameSelectedMap);
			return;
		}
		if (requestCode == 26 && data != null) {
			// In these modes the label follows the contacts held by this screen. Other modes rely
			// on the "count" extra, where a missing count means none.
			if (mode == 0 || mode == 3 || mode == 2 || mode == 4 || mode == 5 || mode == 6 || mode == 7) {
				if (null != contacts && contacts.size() != 0) {
					editTextByNameMap.get("customer_contacts").setText(R.string.added);
				} else {
					editTextByNameMap.get("customer_contacts").setText("");
				}
			} else {
				if (data.getIntExtra("count", 0) == 0) {
					editTextByNameMap.get("customer_contacts").setText("");
				} else {
					editTextByNameMap.get("customer_contacts").setText(R.string.added);
				}
			}
			return;
		}
		if (requestCode == 27 && data != null) {
			imagePaths = app.getUploadPaths();
			// The logo label shows added only while bitmaps are pending.
			if (app.getPendingBitmaps().size() != 0) {
				editTextByNameMap.get("customer_logo").setText(R.string.added);
			} else {
				editTextByNameMap.get("customer_logo").setText("");
			}
			return;
		}
		if (requestCode == 30 && data != null) {
			DefinedFieldViews.applyPersonSelection(data, definedEditTexts, definedValues, cityDataMap);
			return;
		}
		if (requestCode == 31 && data != null) {
			DefinedFieldViews.applyMenuSelection(data, definedEditTexts, definedValues, extraDataMap);
			return;
		}
		// This is the only branch that checks resultCode, so a cancelled capture is ignored.
		if (requestCode == 32 && resultCode == RESULT_OK) {
			if (captureFile == null) {
				// When captureFile is null, the expected path is rebuilt from imageDir and
				// captureTime. For example, captureTime 1700 gives "1700.jpg".
				captureFile = new File(imageDir.getPath(), captureTime + ".jpg");
			}
			// A missing or zero-byte file means nothing was captured, so no load is attempted.
			if (captureFile.exists() && captureFile.length() != 0) {
				mImageLoader.loadImage("file://" + captureFile.getAbsolutePath(), ImageOptions.defaultOptions(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						Bitmap b = mImageLoader.loadImageSync(imageUri);
						// The path is recorded only when a bitmap was actually decoded.
						if (b != null) {
							imagePaths.add(captureFile.getPath());
							recognizeBitmap(b);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}
			return;
		}

		// 16061 is the request code EasyPermissions uses for its app-settings screen. On return,
		// missing permissions only produce a notice.
		if (requestCode == 16061) {
			if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
				ToastCompat.makeToast(this,
						context.getString(R.string.permission_denied_notice1) + "，"
								+ context.getString(R.string.app_name)
								+ context.getString(R.string.permission_denied_notice3) + "。",
						Toast.LENGTH_LONG).show();
			}
			return;
		}
		// Unhandled codes, and handled codes whose data is null, fall through to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back is routed through goBack instead of the default behaviour.
		goBack();
	}
}
