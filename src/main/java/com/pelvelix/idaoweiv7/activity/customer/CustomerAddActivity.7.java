package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;
import lib.frame.core.listener.ActivityClickListener;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.gardanex.a_2;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.customerclue.CustomerClueInfoBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeNodeInfoBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueInfoBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import java.io.File;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Screen for creating or editing a customer. The intent extra "flag" picks the mode (see mode),
 * and initData prefills the form for it.
 */
public class CustomerAddActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
	/**
	 * Set in initData to the most recently created instance. It is never cleared here.
	 */
	public static CustomerAddActivity instance;

	private TextView nameLabel;//标题
	private TextView submitButton;//提交按钮
	private EditText nameEdit;//客户名称
	private EditText addressEdit;//地址
	private EditText cityEdit;//省市区
	private EditText exidEdit;//客户组
	private ImageView modifyAddressIcon;
	private ImageView firstIcon;

	private String exId;//客户组id
	private String cityId;//市id
	private String provinceId;//省id
	private String country;//国家id
	private String[] extraPairs;//草稿键值对

	private CustomerInfoBean customerInfo;//客户信息
	private List<ContactInfoBean> contacts;//联系人信息
	private File imageDir;//图片路径

	private GuaranteeNodeInfoBean nodeInfo;//工作流节点信息 流程节点信息
	private String procedureId;//流程id
	private String logId;//日志id
	private String dataId;//数据id
	private a_2 ocrHelper;//识别图片中文字
	private SalesClueInfoBean salesClueInfo; // 销售线索
	private CustomerClueInfoBean customerClueInfo; // 客户线索
	private int dataMode;
	private LocationHelper dialogHelper;
	private IDaoweiApplication app;
	private int mode;//0 新建 1 修改 2 销售线索 4 草稿 6 工作流 7 客户线索
	private final int fixedCode;
	private String draftKey;
	@SuppressLint("HandlerLeak")
	private Handler handler;

	/**
	 * Only read by the forward-geocode callback. Set it right before each geoCoder.geocode call,
	 * because the result arrives later and is handled by whatever value is current then.
	 */
	private int geocodeStatus;//地理编码状态 0 地址转经纬度确认地址 1经纬度获取 2经纬度获取省市区 3获取地址显示
	private GeoCoder geoCoder;
	private double latitude;
	private double longitude;
	private AddressTextWatcher addressWatcher;
	private boolean addressEdited2;
	private boolean isGroup;
	private boolean submitting;

	/**
	 * Runs recognition on the given bitmap and always posts message 0x21 with key "result". On any
	 * exception the result is an empty string, so the handler still gets a reply.
	 */
	public class BitmapRecognizeTask implements Runnable {
		private Bitmap bitmap;

		public BitmapRecognizeTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			String text; //识别到的文字
			try {
				// 识别图片中的文字
				text = ocrHelper.a("auto", bitmap);
			} catch (Exception e) {
				text = "";
				e.printStackTrace();
			}
			Bundle data = new Bundle();
			data.putString("result", text);
			Message msg = new Message();
			msg.what = 0x21;
			msg.setData(data);
			handler.sendMessage(msg);
			// Recycled only after the message is queued; the bitmap is not part of the message.
			// The caller must not use the bitmap after handing it to this task.
			bitmap.recycle();
			bitmap = null;
		}
	}

	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only this action is handled. It does nothing while the application has no location.
			if (action.equals("com.pelvelix.idaoweiv7.location")) {
				if (app.getLocation() != null) {
					BDLocation location = app.getLocation();
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// 地址
					String address = LocationRecord.formatAddress(location);
					if (!TextUtils.isEmpty(address)) {
						//定位地址
						addressEdit.removeTextChangedListener(addressWatcher);
						addressEdit.setText(address);
						addressEdit.addTextChangedListener(addressWatcher);
					}
					// Sent whenever a location arrives, even when no address could be formatted.
					handler.sendEmptyMessage(0x14);
					// A last argument of 0 passes region names from the location. The workflow
					// branch passes ids with 1.
					selectRegion(location.getProvince(), location.getCity(), location.getDistrict(), 0);
				}
			}
		}
	}

	class AddressTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Set only by typing after the watcher is attached; programmatic fills detach it
			// first.
			addressEdited = true;
		}
	}
	@Override
	protected void initData() {
		instance = this;
		app = (IDaoweiApplication) getApplication();
		dialogHelper = new LocationHelper(getApplicationContext(), app, null);
		//缓存路径
		imageDir = new File(FileUtils.getCachePath());
		ocrHelper = new a_2(mContext, getString(com.pelvelix.idaoweiv7.R.string.gardanex_key));
		addressWatcher = new AddressTextWatcher();
		// 地址查询 创建 geoCoder 实例
		geoCoder = GeoCoder.newInstance();
		// 地址查询 设置查询结果监听者
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// 地址查询 对地理编码结果或反地理编码结果的响应
				AppUtils.dismissDialog(mProgressDialog);
				// On a failed lookup in status 0, the map picker opens only if the address was
				// edited. It starts at the app location, or the last stored coordinates if there
				// is none. Other statuses re-enable submit and show the address error.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					if (geocodeStatus == 0) {
						if (addressEdited2) {
							// Reset first, so one edit opens the picker at most once.
							addressEdited2 = false;
							Intent mapIntent = new Intent(mContext, SelectLocationActivity.class);
							BDLocation location = app.getLocation();
							mapIntent.putExtra("lat", location == null ? latitude : location.getLatitude());
							mapIntent.putExtra("lng", location == null ? longitude : location.getLongitude());
							startActivityForResult(mapIntent, 0x15);
						}
					} else {
						// 提示地址异常
						submitButton.setEnabled(true);
						ToastCompat.makeToast(mContext, com.pelvelix.idaoweiv7.R.string.customer_add_address_error_notice, Toast.LENGTH_SHORT).show();
					}
				} else {
					// Only converted coordinates are stored in latitude/longitude, so later use
					// sees converted values.
					CoordinatePair coordinatePair = BdCoordConverter.toGcj(result.getLocation().latitude, result.getLocation().longitude);
					latitude = coordinatePair.getLatitude();
					longitude = coordinatePair.getLongitude();
					if (geocodeStatus == 0) {
						// 启动到地图
						Intent intent = new Intent(mContext, SelectLocationActivity.class);
						intent.putExtra("lat", latitude);
						intent.putExtra("lng", longitude);
						startActivityForResult(intent, 0x15);
					} else if (geocodeStatus == 1) {
						// 地址已转换为经纬度 继续根据经纬度请求获取省市区
						submitButton.setEnabled(true);
						// Status 1 chains a second lookup from the coordinates to the region.
						requestAddressByLocation(latitude, longitude, 1);
					} else if (geocodeStatus == 2 && !submitting) {
						geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
								.location(new LatLng(result.getLocation().latitude, result.getLocation().longitude)).radius(500));
					}
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// 反地址查询 对地理编码结果或反地理编码结果的响应
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					// A failed reverse lookup clears the form instead of keeping stale region
					// values.
					clearFormFields();
				} else {
					selectRegion(result.getAddressDetail().province, result.getAddressDetail().city, result.getAddressDetail().district, 0);
				}
			}
		});
		Intent intent = getIntent();
		//mode=0 正常新建
		mode = intent.getIntExtra("flag", 0);
		switch (mode) {
			case 1:
				//1 修改
				nameLabel.setText(mContext.getString(com.pelvelix.idaoweiv7.R.string.motify) + mSharedPreferencesHelper.getString("modelname"));
				modifyAddressIcon.setVisibility(View.GONE);
				firstIcon.setVisibility(View.GONE);
				// 修改客户数据回显
				customerInfo = (CustomerInfoBean) intent.getSerializableExtra("bean");
				nameEdit.setText(customerInfo.customer_name);
				addressEdit.setText(customerInfo.address);
				cityId = customerInfo.city_id;
				provinceId = customerInfo.province_id;
				country = customerInfo.country_id;
				// When province and city names match, the city is dropped to avoid repeating it:
				// "A","A","B" shows "AB", otherwise "A","C","B" shows "ACB".
				if (customerInfo.province_name.equals(customerInfo.city_name)){
					cityEdit.setText(customerInfo.province_name + customerInfo.country_name);
				}else{
					cityEdit.setText(customerInfo.province_name + customerInfo.city_name + customerInfo.country_name);
				}
				exId = customerInfo.ex_id;
				isGroup = customerInfo.isGroup == 1;
				exidEdit.setText(customerInfo.ex_name);
				latitude = customerInfo.cs_lat;
				longitude = customerInfo.cs_lng;
				// The isGroup flag decides which kind of custom definition is loaded. Both the
				// edit and draft paths follow it.
				if (isGroup) {
					loadDefinedGroups();
				} else {
					loadDefinedFields();
				}
				break;
			case 2:
				//2 销售线索
				nameLabel.setText(com.pelvelix.idaoweiv7.R.string.customer_add_title);
				modifyAddressIcon.setOnClickListener(new ActivityClickListener(this));
				firstIcon.setOnClickListener(new ActivityClickListener(this));
				salesClueInfo = (SalesClueInfoBean) intent.getSerializableExtra("bean");
				nameEdit.setText(salesClueInfo.comp_name);
				addressEdit.setText(salesClueInfo.address);
				provinceId = salesClueInfo.province;
				cityId = salesClueInfo.city;
				country = salesClueInfo.country_id;
				if (salesClueInfo.provinceName.equals(salesClueInfo.cityName)){
					cityEdit.setText(salesClueInfo.provinceName + salesClueInfo.countryName);
				}else{
					cityEdit.setText(salesClueInfo.provinceName + salesClueInfo.cityName + salesClueInfo.countryName);
				}
				if (!TextUtils.isEmpty(salesClueInfo.name) && !TextUtils.isEmpty(salesClueInfo.title) && !TextUtils.isEmpty(salesClueInfo.phone)) {
					// 主要联系人处理
					contacts.add(new ContactInfoBean("", salesClueInfo.phone, "", AppUtils.getDateTime(), "", salesClueInfo.name, "", "", "", salesClueInfo.title, "", "", "", "",
							"", salesClueInfo.phone, "", "", salesClueInfo.department, "", "", "", "", "", "", 0, ""));
				}
				// 地址查询
				addressEdit.addTextChangedListener(addressWatcher);
				// Geocoding only runs when the clue has an address. The city hint is whatever
				// cityEdit holds at this point.
				if (!TextUtils.isEmpty(salesClueInfo.address)) {// 根据地址查询省市区经纬度
					if (!TextUtils.isEmpty(provinceId)) {
						submitting = true;
					}
					geocodeStatus = 2;
					geoCoder.geocode(new GeoCodeOption().city(cityEdit.getText().toString()).address(addressEdit.getText().toString().trim()));
				}
				break;
			case 4:
				//4 草稿跳转
				modifyAddressIcon.setOnClickListener(new ActivityClickListener(this));
				firstIcon.setOnClickListener(new ActivityClickListener(this));
				// 草稿数据转换回显
				String[] arr = intent.getStringExtra("data").split("\\|");
				nameLabel.setText(arr[1]);
				extraPairs = arr[3].split("&");
				String[] datas;
				for (String s : extraPairs) {
					datas = s.split("=");
					// Pairs with an empty value, or a value containing '=', split into other than
					// two parts and are ignored.
					if (datas.length == 2) {
						if ("exid".equals(datas[0])) {
							// "exid" and "province" values are "id,display name"; other keys hold
							// a single value.
							draftKey = datas[1].split(",")[0];
							exId = datas[1].split(",")[0];
							exidEdit.setText(datas[1].split(",")[1]);
						} else if ("name".equals(datas[0])) {
							nameEdit.setText(datas[1]);
						} else if ("address".equals(datas[0])) {
							addressEdit.setText(datas[1]);
						} else if ("province".equals(datas[0])) {
							provinceId = datas[1].split(",")[0];
							cityEdit.setText(datas[1].split(",")[1]);
						} else if ("city".equals(datas[0])) {
							cityId = datas[1];
						} else if ("country".equals(datas[0])) {
							country = datas[1];
						} else if ("bd_lat".equals(datas[0])) {
							// parseDouble throws on a malformed number, which aborts initData.
							latitude = Double.parseDouble(datas[1]);
						} else if ("bd_lng".equals(datas[0])) {
							longitude = Double.parseDouble(datas[1]);
						} else if ("isGroup".equals(datas[0])) {
							isGroup = Boolean.parseBoolean(datas[1]);
						}
					}
				}
				// Custom fields are loaded only when the draft carried a group id.
				if (!TextUtils.isEmpty(exId)) {
					//加载自定义项
					if (isGroup) {
						loadDefinedGroups();
					} else {
						loadDefinedFields();
					}
				}
				break;
			case 6:
				//6 工作流跳转
				nameLabel.setText(com.pelvelix.idaoweiv7.R.string.customer_add_title);
				modifyAddressIcon.setOnClickListener(new ActivityClickListener(this));
				firstIcon.setOnClickListener(new ActivityClickListener(this));
				dataMode = intent.getIntExtra("type", 0);
				nodeInfo = (GuaranteeNodeInfoBean) intent.getSerializableExtra("bean");
				procedureId = intent.getStringExtra("procedure_id");
				logId = getIntent().getStringExtra("log_id");
				dataId = getIntent().getStringExtra("data_id");
				// && binds tighter than ||, so the group clause means "needGroup not empty and not
				// just a comma". Any true clause turns submit into a next-step button.
				if (!TextUtils.isEmpty(nodeInfo.other_obj.needGroup) && !",".equals(nodeInfo.other_obj.needGroup) ||
						nodeInfo.needAllot != null ||
						nodeInfo.allinone.needInvalidUser != null ||
						nodeInfo.is_relate_customer==1 ||
						nodeInfo.is_relate_project==1) submitButton.setText(com.pelvelix.idaoweiv7.R.string.next_step);
				// 得到任务节点有值的区域和地址
				boolean hasLocation = false;
				boolean isArea = false;
				// Only type-1 tasks prefill the form. Preset 2 reads value/id directly; other
				// presets read exts.fielddata.
				if (nodeInfo.other_obj.task.size() != 0) {
					for (int i = 0; i < nodeInfo.other_obj.task.size(); i++) {
						if (nodeInfo.other_obj.task.get(i).type == 1) {
							if (nodeInfo.other_obj.task.get(i).preset == 2) {
								switch (nodeInfo.other_obj.task.get(i).name) {
									case "customer_name":
										String name = nodeInfo.other_obj.task.get(i).value;
										nameEdit.setText(name);
										break;
									case "address":
										String address = nodeInfo.other_obj.task.get(i).value;
										if (TextUtils.isEmpty(address)) {
											break;
										}
										// 地址
										addressEdit.setText(address);
										// The watcher is attached only after setText, so the
										// prefilled address is not treated as edited.
										addressEdit.addTextChangedListener(addressWatcher);
										geocodeStatus = 3;
										// Status 3 only stores coordinates. The city hint depends
										// on task order: an area task later in the list has not
										// filled cityEdit yet.
										geoCoder.geocode(new GeoCodeOption().city(cityEdit.getText().toString()).address(address));
										hasLocation = true;
										break;
									case "area":
										String exids = nodeInfo.other_obj.task.get(i).id;
										isArea = true;
										// The area value is "province,city" with an optional
										// ",country".
										if (!TextUtils.isEmpty(exids) && exids.contains(",")) {
											String[] areaids = exids.split(",");
											provinceId = areaids[0];
											cityId = areaids[1];
											if (areaids.length > 2) {
												country = areaids[2];
											}
											cityEdit.setText(nodeInfo.other_obj.task.get(i).value);
											// Region is already given, so a later status-2 region
											// lookup would be skipped.
											submitting = true;
										}
										break;
								}
							} else {
								switch (nodeInfo.other_obj.task.get(i).name) {
									case "customer_name":
										String name = nodeInfo.other_obj.task.get(i).exts.fielddata.getValue();
										nameEdit.setText(name);
										break;
									case "address":
										String address = nodeInfo.other_obj.task.get(i).exts.fielddata.getValue();
										if (TextUtils.isEmpty(address)) {
											break;
										}
										// 地址
										addressEdit.setText(address);
										addressEdit.addTextChangedListener(addressWatcher);
										geocodeStatus = 3;
										geoCoder.geocode(new GeoCodeOption().city(cityEdit.getText().toString()).address(address));
										hasLocation = true;
										break;
									case "area":
										String exids = nodeInfo.other_obj.task.get(i).exts.fielddata.getValue();
										isArea = true;
										if (!TextUtils.isEmpty(exids) && exids.contains(",")) {
											String[] areaids = exids.split(",");
											provinceId = areaids[0];
											cityId = areaids[1];
											if (areaids.length > 2) {
												country = areaids[2];
											}
											// Here the values are ids, hence 1.
											selectRegion(provinceId, cityId, country, 1);
										}
										break;
								}
							}
						}
					}
				}
				// 取当前位置
				if (!hasLocation) {
					// A stored location is used only if recent. Otherwise a fresh fix is started
					// when permissions are held, or they are requested.
					if (app.getLocation() != null && AppUtils.isNearNow(app.getLocationTime())) {
						// 经纬度
						BDLocation location = app.getLocation();
						latitude = location.getLatitude();
						longitude = location.getLongitude();
						// 省市区
						if (!isArea) {
							selectRegion(location.getProvince(), location.getCity(), location.getDistrict(), 0);
						}
						// 地址
						String address = LocationRecord.formatAddress(location);
						if (!TextUtils.isEmpty(address)) {
							addressEdit.removeTextChangedListener(addressWatcher);
							addressEdit.setText(address);
							addressEdit.addTextChangedListener(addressWatcher);
						}
					} else if (EasyPermissions.hasPermissions(this, PermissionUtils.locationPhoneStoragePermissions)) {
						refreshLayout();
					} else {
						PermissionUtils.requestPermissions(this, mContext, 2, 35);
					}
				}
				break;
			case 7:
				//7 客户线索
				nameLabel.setText(com.pelvelix.idaoweiv7.R.string.customer_add_title);
				modifyAddressIcon.setOnClickListener(new ActivityClickListener(this));
				firstIcon.setOnClickListener(new ActivityClickListener(this));
				customerClueInfo = (CustomerClueInfoBean) intent.getSerializableExtra("bean");
				nameEdit.setText(customerClueInfo.name);
				addressEdit.setText(customerClueInfo.address);
				provinceId = customerClueInfo.province_id;
				cityId = customerClueInfo.city_id;
				country = customerClueInfo.country_id;
				cityEdit.setText(customerClueInfo.area_info);
				if (!TextUtils.isEmpty(customerClueInfo.leader) && !TextUtils.isEmpty(customerClueInfo.tele1)) {
					// 主要联系人处理
					contacts.add(new ContactInfoBean("", customerClueInfo.tele1, "", AppUtils.getDateTime(), "", customerClueInfo.leader, "", "", "",
							mContext.getString(com.pelvelix.idaoweiv7.R.string.customer_clue_add_leader), "", "", "", "",
							"", customerClueInfo.tele2, "", "", "", "", "", "", "", "", "", 0, ""));
				}
				// 地址查询
				addressEdit.addTextChangedListener(addressWatcher);
				if (!TextUtils.isEmpty(customerClueInfo.address)) {// 根据地址查询省市区经纬度
					if (!TextUtils.isEmpty(provinceId)) {
						submitting = true;
					}
					geocodeStatus = 2;
					geoCoder.geocode(new GeoCodeOption().city(cityEdit.getText().toString()).address(addressEdit.getText().toString().trim()));
				}
				break;
			default:
				//0 正常新建 及其他
				if (mode == 0) {
					nameLabel.setText(mContext.getString(com.pelvelix.idaoweiv7.R.string.customer_create) + mSharedPreferencesHelper.getString("modelname"));
				} else {
					nameLabel.setText(com.pelvelix.idaoweiv7.R.string.customer_add_title);
				}
				modifyAddressIcon.setOnClickListener(new ActivityClickListener(this));
				firstIcon.setOnClickListener(new ActivityClickListener(this));
				if (app.getLocation() != null && AppUtils.isNearNow(app.getLocationTime())) {
					// 经纬度
					BDLocation location = app.getLocation();
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// 省市区
					selectRegion(location.getProvince(), location.getCity(), location.getDistrict(), 0);
					// 地址
					String address = LocationRecord.formatAddress(location);
					if (!TextUtils.isEmpty(address)) {
						addressEdit.removeTextChangedListener(addressWatcher);
						addressEdit.setText(address);
						addressEdit.addTextChangedListener(addressWatcher);
					}
				} else if (EasyPermissions.hasPermissions(this, PermissionUtils.locationPhoneStoragePermissions)) {
					refreshLayout();
				} else {
					PermissionUtils.requestPermissions(this, mContext, 2, 35);
				}
				break;
		}
	}
}
