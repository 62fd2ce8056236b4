/*
 * Lets the user pan a Baidu map under a fixed, blinking center icon and return the map center as
 * the chosen location. onCreate picks the starting center from the "flag" extra. onResume
 * registers LocationReceiver and starts LocationHelper, and onPause stops both. The receiver
 * copies the application's location into a field and posts to the handler, which ends locating and
 * draws one marker at the fix. The confirm button converts the center to GCJ and returns it with
 * result code 11, in a format chosen by flag.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;

import app.constants.listener.ActivityClickListener;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class SelectLocationActivity extends SwipeBackActivity implements View.OnClickListener {
	
	private TextView backButton; // 返回按钮
	private TextView rightButton; // 确定按钮
	private TextView addressView; // 地址内容TextView
	private TextView titleView; // 标题头
	private ImageView mapImageView; // 中心点图标icon
	private ImageView zoomInButton ;
	private ImageView zoomOutButton ;
	private ImageView locationButton ;
	private MapView mapView; // 百度MapView对象
	private BaiduMap baiduMap; // 百度地图对象
	private BDLocation location; // 百度定位对象
	private IDaoweiApplication app;
	/**
	 * Loaded once and reused for every marker the handler draws; set to null in onDestroy.
	 */
	private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_myposition); // 位置Icon对象
	/**
	 * flag is the "flag" extra, or 0 when it is absent; selectedId is read only when flag is not
	 * 0, 2 or 4, and is sent back only when flag is 1.
	 */
	private int selectedId , flag ;
	/**
	 * Preset location string from the intent; when it is non-empty, a location fix does not move
	 * the map, so the preset center is kept.
	 */
	private String latlng ;
	private final int locateWhat = 11;// 定位Handler What指令
	private final int destroyWhat = 12; // 关闭地图
	private LocationReceiver locationReceiver = null;
	private LocationHelper locationHelper;// IDW定位封装类
	// 封装百度地图，主线程处理类
	private Handler handler = new Handler() {
		// The anonymous handler is created with the no-argument constructor during field
		// initialization, so it uses the main thread's looper and may touch the map and views
		// here.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 定位
				case locateWhat:
					// A fix ends the location session: the receiver is dropped and locating is
					// stopped until the next onResume starts both again.
					unregisterLocationReceiver();
					locationHelper.stopLocation(0);// 停止定位
					app.setLocationTime(System.currentTimeMillis());
					CoordinatePair coordinatePair = BdCoordConverter.toBd(location.getLatitude(), location.getLongitude());
					LatLng latLng = new LatLng(coordinatePair.getLatitude(),coordinatePair.getLongitude());
					MarkerOptions myMarkerOptions = new MarkerOptions().position(latLng).icon(markerIcon);
					// Clearing first leaves only the latest fix marked; nothing is drawn while the
					// map view is not shown.
					if (mapView.isShown()){
						baiduMap.clear();
						baiduMap.addOverlay(myMarkerOptions);
						// Only flag 1 with no preset latlng recenters on the fix; every other mode
						// keeps the center chosen in onCreate.
						if (flag == 1){
							if (TextUtils.isEmpty(latlng)){
								MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
								baiduMap.animateMapStatus(update);
							}
						}
					}
					break;
				// This message is queued from onDestroy, so the map is released after the
				// activity's onDestroy has returned.
				case destroyWhat:
					mapView.onDestroy(); // 释放百度map
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_add_map);

		// 沉浸状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

		IDaoweiApplication myApplication = (IDaoweiApplication) getApplication();
		myApplication.addActivity(this);

		// 初始化页面空间对象
		app = (IDaoweiApplication) this.getApplication();
		locationHelper = new LocationHelper(getApplicationContext(), app,null);
		mapView = (MapView) findViewById(R.id.customer_add_map_bmapsView);
		addressView = (TextView) findViewById(R.id.customer_add_map_tv_address);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		mapImageView = (ImageView) findViewById(R.id.customer_add_map_image);
		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		zoomInButton = (ImageView) findViewById(R.id.customer_add_map_iv_zoomin);
		zoomOutButton = (ImageView) findViewById(R.id.customer_add_map_iv_zoomout);
		locationButton = (ImageView) findViewById(R.id.customer_add_map_iv_location);
		rightButton.setText(R.string.confirm);
		rightButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		addressView.setText(R.string.customer_select_location_notice);
		titleView.setText(R.string.customer_select_location_title);

		// The built-in zoom controls are hidden because the zoom in and zoom out image buttons
		// drive the map instead.
		mapView.showZoomControls(false);

		baiduMap = mapView.getMap();// 获取地图控制器
		MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(baiduMap.getMaxZoomLevel() - 1);
		baiduMap.animateMapStatus(update);  // 地图缩放大小控制
		startBlinkAnimation();// 中心点图标闪烁动画
		backButton.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		zoomInButton.setOnClickListener(new ActivityClickListener(this));
		zoomOutButton.setOnClickListener(new ActivityClickListener(this));
		locationButton.setOnClickListener(new ActivityClickListener(this));

		// flag chooses the start center. 4 uses the lat and lng extras as they are, 0 and 2 pass
		// them through toBd first, and any other value reads the "id" and "latlng" extras instead.
		// Missing coordinate extras default to 0.
		Intent itent = getIntent();
		flag = itent.getIntExtra("flag", 0);
		if (flag != 0 && flag != 2){
			if (flag == 4){
				double lat = itent.getDoubleExtra("lat", 0d);
				double lng = itent.getDoubleExtra("lng", 0d);
				MapStatusUpdate update1 = MapStatusUpdateFactory.newLatLng(new LatLng(lat,lng));
				baiduMap.animateMapStatus(update1);
			}else{
				selectedId = itent.getIntExtra("id", 0);
				latlng = itent.getStringExtra("latlng");
				// The comma check keeps the split from failing. The string is read in the order
				// the confirm button writes it, longitude first: for "113.3,23.1" the local lat
				// holds 113.3, and toBd receives 23.1 and then 113.3.
				if (!TextUtils.isEmpty(latlng) && latlng.contains(",")){
					double lat = Double.parseDouble(latlng.split(",")[0]);
					double lng = Double.parseDouble(latlng.split(",")[1]);
					CoordinatePair coordinatePair = BdCoordConverter.toBd(lng,lat);
					MapStatusUpdate update1 = MapStatusUpdateFactory.newLatLng(new LatLng(coordinatePair.getLatitude(),coordinatePair.getLongitude()));
					baiduMap.animateMapStatus(update1);
				}
			}
		}else{
			double lat = itent.getDoubleExtra("lat", 0d);
			double lng = itent.getDoubleExtra("lng", 0d);
			CoordinatePair coordinatePair = BdCoordConverter.toBd(lat,lng);
			MapStatusUpdate update1 = MapStatusUpdateFactory.newLatLng(new LatLng(coordinatePair.getLatitude(),coordinatePair.getLongitude()));
			baiduMap.animateMapStatus(update1);
		}
	}

	/**
	 * 设置中心点图标闪烁动画
	 */
	private void startBlinkAnimation() {
		// Alpha goes from 0.5 to full over 100 ms and reverses endlessly, so one dim-to-bright
		// cycle takes 200 ms, which is five pulses a second.
		AlphaAnimation blinkAnima = new AlphaAnimation(0.5f, 1);
		blinkAnima.setDuration(100);
		blinkAnima.setRepeatCount(AlphaAnimation.INFINITE);
		blinkAnima.setRepeatMode(Animation.REVERSE);
		mapImageView.setAnimation(blinkAnima);
		blinkAnima.start();
	}

	/**
	 * 注册地图广播，主要接收定位数据
	 */
	private void registerLocationReceiver() {
		// The null check means repeated onResume calls register at most one receiver.
		if (locationReceiver == null) {
			locationReceiver = new LocationReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.pelvelix.idaoweiv7.location");
			registerReceiver(locationReceiver, filter);
		}
	}
	
	/**
	 * 注销百度地图定位广播
	 */
	private void unregisterLocationReceiver() {
		// Called from both onPause and the handler; the null check stops a second call from
		// unregistering a receiver that is already gone.
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}
	
	/**
	 * 地图定位广播接收类
	 */
	private class LocationReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
				// Broadcasts that arrive before the application holds a location are ignored, so
				// the handler never reads a null location.
				if (app.getLocation() != null) {
					location = app.getLocation();
					handler.sendEmptyMessage(locateWhat);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		
		handler.sendEmptyMessage(destroyWhat);
		markerIcon = null;
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Undoes what onResume set up, so no fixes arrive while the screen is in the background.
		unregisterLocationReceiver();// 注销IDW地图接收器
		locationHelper.stopLocation(0);// 暂停定位
		mapView.onPause();// 暂停百度map
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mapView.onResume();// 恢复百度map
		registerLocationReceiver();// 注册IDW地图接收器
		locationHelper.setMode(0);
		locationHelper.startLocation();// 执行定位
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case  R.id.include_topbar_tv_back:
				finish();
			break;
			case  R.id.customer_add_map_iv_zoomin:
				baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
				break;
			case  R.id.customer_add_map_iv_zoomout:
				baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
				break;
			case  R.id.customer_add_map_iv_location:
				// location stays null until the first fix arrives, so this button does nothing
				// before then.
				if (location != null){
					CoordinatePair coordinatePair = BdCoordConverter.toBd(location.getLatitude(),location.getLongitude());
					LatLng latLng = new LatLng(coordinatePair.getLatitude(),coordinatePair.getLongitude());
					MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
					baiduMap.animateMapStatus(update);
				}
				break;
			case  R.id.include_topbar_tv_right_button:
				// The map center is the point under the fixed center icon, which is the point
				// being selected.
				MapStatus mapStatus = baiduMap.getMapStatus();
				LatLng center = mapStatus.target;
				// The center is converted from Baidu to GCJ coordinates before it is returned.
				CoordinatePair coordinatePair = BdCoordConverter.toGcj(center.latitude,center.longitude);
				Intent newIntent = new Intent();
				// flag 1 returns one string, longitude first, together with the id it was given: a
				// converted center of latitude 23.1 and longitude 113.3 gives "113.3,23.1,1,0".
				// Every other flag returns separate lat and lng doubles.
				if (flag == 1){
					newIntent.putExtra("latlng", coordinatePair.getLongitude()+","+coordinatePair.getLatitude()+","+1+","+0);
					newIntent.putExtra("id", selectedId);
				}else{
					newIntent.putExtra("lat", coordinatePair.getLatitude());
					newIntent.putExtra("lng", coordinatePair.getLongitude());
				}
				setResult(11, newIntent);
				finish();
			break;
		}
	}
}
