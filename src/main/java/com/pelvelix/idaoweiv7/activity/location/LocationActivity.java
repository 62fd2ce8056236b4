/*
 * Shows a map centred on the device's position and plots customers whose locations fall inside the
 * visible map area. A fresh position arrives as a broadcast, and the receiver hands it to the
 * handler. The handler then redraws the own-position marker and, after a delay, asks the server
 * for customers within the current bounds. Each finished map move asks the server again, guarded
 * by the shared `loaded` flag. Tapping a customer marker opens a popup that links to the
 * customer's details or to a route chooser, whose buttons launch external navigation apps or a web
 * page.
 */
package com.pelvelix.idaoweiv7.activity.location;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;
import app.constants.listener.ActivityClickListener;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.setting.SelfInfoActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * Activity that owns the map, its markers and popups, and the location receiver; it also serves as
 * the click handler for the top bar, the map controls and the route dialog buttons.
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener,
		BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapClickListener
{
	private TextView titleView;
	private TextView addressView;
	private TextView backView;
	private TextView rightButton;
	private ImageView zoomInView;
	private ImageView zoomOutView;
	private ImageView locateView;

	private MapView mapView;
	private BaiduMap baiduMap;

	private IDaoweiApplication app;
	private LocationHelper locationHelper;

	// 当前位置
	private BDLocation currentLocation;
	// 导航对话框
	private Dialog routeDialog;

	// 导航客户
	private LocationCustomerBean selectedCustomer;

	// 客户popupView
	private View popupView;

	// Handler message
	private final int MSG_UPDATE_LOCATION = 11;
	/**
	 * Message codes handled by `handler`: update the location, refresh the customers for the
	 * visible bounds, and destroy the map view.
	 */
	private final int MSG_REFRESH_MAP = 12;
	private final int MSG_DESTROY_MAP = 13;

	/**
	 * Non-null only while registered, so `registerLocationReceiver` and
	 * `unregisterLocationReceiver` stay paired and never register twice.
	 */
	private LocationReceiver locationReceiver = null;

	/**
	 * Holds the customers from the last successful load. Each marker's zIndex is its index in this
	 * list, which `onMarkerClick` uses to find the customer again.
	 */
	private List<LocationCustomerBean> customerList = new ArrayList<LocationCustomerBean>();
	/**
	 * Gate for loading on map moves. It is false while markers are being redrawn or a position
	 * update is in progress. It becomes true after drawing, after a request finishes, or when
	 * there is no network.
	 */
	private boolean loaded = false;
	/**
	 * Set when a load succeeded while the map was not shown. `onResume` reads it and reloads.
	 */
	private boolean reloadOnResume = false;

	private BitmapDescriptor customerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_customer_location);
	private BitmapDescriptor myPositionIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_myposition);

	/**
	 * Runs on the main thread, so the map and view work triggered by the broadcast receiver and by
	 * `onDestroy` happens here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_UPDATE_LOCATION:
					// Position updates are one-shot. Once a fix arrives, the receiver and the
					// location request are stopped until the next resume without a known position.
					unregisterLocationReceiver();
					locationHelper.stopLocation(0);

					app.setLocationTime(System.currentTimeMillis());

					String address = LocationRecord.formatAddress(currentLocation);
					addressView.setText(getString(R.string.currunt_position) + address);

					// Clearing `loaded` keeps the map move started by `showMyPosition(true)` from
					// triggering its own load. Instead, the delayed refresh reads the bounds one
					// second later, once the map has had time to move to the new centre.
					loaded = false;
					showMyPosition(true);
					// 更新地图
					handler.sendEmptyMessageDelayed(MSG_REFRESH_MAP, 1000);
					break;

				case MSG_REFRESH_MAP:
					// A refresh only loads while the map is visible. A hidden map skips the load
					// entirely.
					if (mapView.isShown()) {
						LatLng northeast = baiduMap.getMapStatus().bound.northeast;
						LatLng southwest = baiduMap.getMapStatus().bound.southwest;
						loadCustomersInBounds(northeast, southwest);
					}
					break;

				case MSG_DESTROY_MAP:
					// Posted from `onDestroy`, so the map view is destroyed on a later pass of the
					// message loop, after `super.onDestroy()` has returned.
					mapView.onDestroy();
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Closes the screen with a slide animation. The back key and the top-bar back button both
	 * route here.
	 */
	public void goBack()
	{
		this.finish();
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	@Override
	public void onBackPressed()
	{
		goBack();
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch(id)
		{
		case R.id.include_topbar_tv_back:
			goBack();
			break;

		case R.id.include_topbar_tv_right_button:
			Intent intent = new Intent(context, LocationCustomerListActivity.class);
			context.startActivity(intent);
			break;

		case R.id.location_iv_zoomin:
			baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
			break;

		case R.id.location_iv_zoomout:
			baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
			break;

		case R.id.location_iv_location:
			// Re-centring is skipped until a first position has been received.
			if (currentLocation != null)
			{
				// The device position is converted with `BdCoordConverter.toBd` before it is
				// placed on the map. The same conversion is used for the own-position marker.
				CoordinatePair p = BdCoordConverter.toBd(currentLocation.getLatitude(), currentLocation.getLongitude());
				LatLng point = new LatLng(p.getLatitude(), p.getLongitude());
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
				baiduMap.animateMapStatus(update);
			}
			break;

		case R.id.route_btn_cancle:
			routeDialog.cancel();
			break;

		case R.id.route_btn_baidu:
			try {
				// Builds an intent URI that routes in transit mode from the converted current
				// position to the customer's `bd_lat`/`bd_lng`. The package is pinned to the
				// `com.baidu.BaiduMap` app.
				CoordinatePair p = BdCoordConverter.toBd(currentLocation.getLatitude(), currentLocation.getLongitude());
				
				String intentUri = "intent://map/direction?"
						+
						"origin=latlng:"
						+
						p.getLatitude()
						+
						","
						+
						p.getLongitude()
						+
						"|name:"
						+
						currentLocation.getAddrStr()
						+
						"&destination=latlng:"
						+
						selectedCustomer.bd_lat
						+
						","
						+
						selectedCustomer.bd_lng
						+
						"|name:"
						+
						selectedCustomer.address
						+
						"&mode=transit"
						+
						"&src=examplecompany|exampleapp"
						+
						"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
				// A malformed URI only logs the exception. The dialog is still cancelled
				// afterwards.
				Intent intent2 = Intent.parseUri(intentUri, 0);
				intent2.setPackage("com.baidu.BaiduMap");
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2);
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
			}
			routeDialog.cancel();
			break;

		case R.id.route_btn_gaode:
			// Unlike the Baidu options, this route and the Google one use the raw device latitude
			// and longitude and the customer's `cs_lat`/`cs_lng`, not the converted values.
			Intent gaodeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
					"androidamap://route?sourceApplication=" + getResources().getString(R.string.app_name) + "&slat=" + currentLocation.getLatitude() + "&slon=" + currentLocation.getLongitude()
							+ "&sname=" + currentLocation.getAddrStr() + "&dlat=" + selectedCustomer.cs_lat + "&dlon=" + selectedCustomer.cs_lng + "&dname=" + selectedCustomer.address + "&dev=0&m=0&t=1&showType=1"));

			gaodeIntent.setPackage("com.autonavi.minimap");
			gaodeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(gaodeIntent);
			routeDialog.cancel();
			break;

		case R.id.route_btn_sougou:
			showSogouRoute();
			routeDialog.cancel();
			break;

		case R.id.route_btn_google:
			// The saddr and daddr values are written as "lat lng" pairs separated by a space.
			Intent googleintent = new Intent(Intent.ACTION_VIEW, Uri.parse(
						"http://maps.google.com/maps?f=d&saddr=" + currentLocation.getLatitude() + " " + currentLocation.getLongitude()
								+ "&daddr=" + selectedCustomer.cs_lat + " " + selectedCustomer.cs_lng + "&hl=en"));
			googleintent.setPackage("com.google.android.apps.maps");
			googleintent.setFlags(0);
			context.startActivity(googleintent);

			routeDialog.cancel();
			break;

		case R.id.route_btn_web:
			try {
				// Web fallback with the same converted coordinates as the app intent. Here the
				// address, city and region fields are URI-encoded, and the intent is not pinned to
				// a package.
				CoordinatePair p = BdCoordConverter.toBd(currentLocation.getLatitude(), currentLocation.getLongitude());
				
				String intentUri = "http://api.map.baidu.com/direction?"
						+
						"origin=latlng:"
						+
						p.getLatitude()
						+
						","
						+
						p.getLongitude()
						+
						"|name:"
						+
						Uri.encode(currentLocation.getAddrStr())
						+
						"&destination=latlng:"
						+
						selectedCustomer.bd_lat
						+
						","
						+
						selectedCustomer.bd_lng
						+
						"|name:"
						+
						Uri.encode(selectedCustomer.address)
						+
						"&origin_region="
						+
						Uri.encode(currentLocation.getCity())
						+
						"&destination_region="
						+
						Uri.encode(selectedCustomer.address)
						+
						"&mode=transit"
						+
						"&output=html"
						+
						"&src=examplecompany|exampleapp";
				Intent intent2 = Intent.parseUri(intentUri, 0);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2);
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
			}
			routeDialog.cancel();
			break;

		case R.id.route_chooseimg_tv_bg:
			routeDialog.cancel();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// Icon fields are dropped here, while the map view itself is destroyed through the handler
		// message.
		handler.sendEmptyMessage(MSG_DESTROY_MAP);
		customerIcon = null;
		myPositionIcon = null;
		super.onDestroy();
	}

	@Override
	public void onMapClick(LatLng point) {
		// Tapping empty map or a map POI removes the customer popup and the own-position info
		// window.
		clearPopup();
	}

	@Override
	public void onMapPoiClick(MapPoi poi) {
		clearPopup();
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		// Once `loaded` is true, every finished pan or zoom reloads customers for the new
		// south-west/north-east bounds.
		if (loaded) {
			LatLngBounds bounds = status.bound;
			loadCustomersInBounds(bounds.northeast, bounds.southwest);
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status, int reason) {
	}

	@SuppressLint("InflateParams")
	@Override
	public boolean onMarkerClick(Marker marker) {
		// The marker's extra "flag" tells the kinds apart: 1 is a customer marker from
		// `drawCustomerMarkers`, and 2 is the own-position marker from `showMyPosition`.
		if (marker.getExtraInfo().getInt("flag") == 1) {
			clearPopup();
			popupView = getLayoutInflater().inflate(R.layout.popview_location_pop, null);
			TextView customerView = (TextView) popupView.findViewById(R.id.pop_location_customername);
			ImageView routesView = (ImageView) popupView.findViewById(R.id.pop_location_routes);
			// The zIndex was set to the list index when drawing. For example, the marker drawn at
			// i = 3 returns `customerList.get(3)`.
			final LocationCustomerBean customer = customerList.get(marker.getZIndex());
			// Titles up to 20 characters show whole. Longer ones are cut to their first 20
			// characters plus "···", so a 25-character title shows 20 characters and the ellipsis.
			if (marker.getTitle().length() < 21) {
				customerView.setText(marker.getTitle());
			} else {
				customerView.setText(marker.getTitle().substring(0, 20) + "···");
			}
			// The negative yOffset equal to the customer icon's height lifts the popup so it sits
			// above the icon instead of covering it.
			MapViewLayoutParams layoutParam = new MapViewLayoutParams.Builder()
					.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
					.position(marker.getPosition())
					.width(MapViewLayoutParams.WRAP_CONTENT)
					.height(MapViewLayoutParams.WRAP_CONTENT)
					.yOffset(-ContextCompat.getDrawable(context, R.mipmap.icon_customer_location).getIntrinsicHeight()).build();
			mapView.addView(popupView, layoutParam);
			// 跳转到客户详情页面
			customerView
					.setOnClickListener(v -> {
						Intent intent = new Intent(context, CustomerInfoActivity.class);
						intent.putExtra("customerid", customer.customer_id);
						intent.putExtra("flag", 10);
						context.startActivity(intent);
					});

			// 显示导航对话框
			routesView
					.setOnClickListener(v -> {
						// Stores the customer so the route buttons in `onClick` know the
						// destination.
						selectedCustomer = customer;
						List<String> packageList = new ArrayList<String>();
						// Order matters: index j here matches `layouts[j]` and `lines[j]` in
						// `showRouteChooser`, which are Baidu, Gaode, Google, Sogou.
						packageList.add("com.baidu.BaiduMap");
						packageList.add("com.autonavi.minimap");
						packageList.add("com.google.android.apps.maps");
						packageList.add("com.sogou.map.android.maps");
						showRouteChooser(packageList);
					});
		} else if (marker.getExtraInfo().getInt("flag") == 2) {
			// The own-position bubble is built as a `TextView` in code and turned into a bitmap
			// for an `InfoWindow`. Tapping it opens the self-info screen.
			TextView textView = new TextView(context);
			textView.setBackgroundResource(R.drawable.btn_location_white_bg_shape);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(ContextCompat.getColor(context, R.color.text_color));
			textView.setTextSize(15);
			textView.setPadding(25, 16, 27, 16);
			textView.setText(marker.getTitle());

			InfoWindow.OnInfoWindowClickListener infoWindwoListener = () -> {
				Intent intent = new Intent(context, SelfInfoActivity.class);
				context.startActivity(intent);
				overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
			};
			clearPopup();
			// The vertical offset is minus half the position icon's height minus 18. For an icon
			// 60 px high, that is -30 - 18 = -48.
			InfoWindow mInfoWindow =  new InfoWindow(BitmapDescriptorFactory.fromView(textView), marker.getPosition(),
					-ContextCompat.getDrawable(context, R.mipmap.icon_myposition).getIntrinsicHeight()/2-18, infoWindwoListener);
			baiduMap.showInfoWindow(mInfoWindow);
		}
		// Both marker kinds return false.
		return false;
	}

	@Override
	protected void onPause() {
		// Stopping location here pairs with the restart in `onResume` when no position is known
		// yet.
		unregisterLocationReceiver();
		locationHelper.stopLocation(0);
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();

		// With a known position, a resume only reloads when no customers are held or a result
		// came while the map was hidden. Without one, it starts a fresh location request and
		// waits for the broadcast.
		if (currentLocation != null) {
			if (customerList.size() == 0 || reloadOnResume) {
				reloadOnResume = false;
				LatLngBounds bounds = baiduMap.getMapStatus().bound;
				loadCustomersInBounds(bounds.northeast, bounds.southwest);
			}
		} else {
			registerLocationReceiver();
			locationHelper.setMode(0);
			locationHelper.startLocation();
		}
		super.onResume();
	}

	/**
	 * Asks the server to translate both points, then opens the Sogou map app with the returned
	 * coordinates. Every other outcome falls back to `openSogouMapApp` with the untranslated ones:
	 * no network, a non-200 status, a bad status, an empty point list, or either failure callback.
	 */
	private void showSogouRoute()
	{
		if (NetworkUtil.isNetworkAvailable(context))
		{
			RequestParams params = new RequestParams();
			// Points are sent longitude first, separated by ";". Current lat 31.2, lng 121.4 and
			// customer cs_lat 31.3, cs_lng 121.5 give "121.4,31.2;121.5,31.3".
			params.put("points", currentLocation.getLongitude() + "," + currentLocation.getLatitude()
					+ ";"
					+ selectedCustomer.cs_lng + "," + selectedCustomer.cs_lat);
			params.put("type", "2");
			BrowserCompatSpec spec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.go2MapTranslateUrl, spec.formatCookies((new PersistentCookieStore(context)).getCookies()), params, null,
					// Abstract async http response
					new JsonHttpResponseHandler(context) {

						@Override
						public void onFinish()
						{
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject object)
						{
							if (statusCode == 200)
							{
								if (JsonDataParser.isStatusOk(object))
								{
									// 解析点
									List<CoordinatePair> points = JsonDataParser.parsePoints(object);
									if (points != null && points.size() != 0)
									{
										// Element 0 of the parsed points is used as the origin and
										// element 1 as the destination. The coordinates appear
										// latitude first, with each address in parentheses.
										Intent sogouIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
												"http://map.sogou.com/map_api?appid=YOUR_SOGOU_APP_ID&allowback=1&from="
												+ points.get(0).getLatitude() + "," + points.get(0).getLongitude()
														+ "(" + currentLocation.getAddrStr() + ")"
														+ "&to=" + points.get(1).getLatitude() + "," + points.get(1).getLongitude()
														+ "(" + selectedCustomer.address + ")"
														+ "&maptype=m&rc=0&by=b&tactic=2&sw=0&coordinfo=1"));
										sogouIntent.setPackage("com.sogou.map.android.maps");
										sogouIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(sogouIntent);
									}
									else
									{
										openSogouMapApp();
									}
								}
								else
								{
									openSogouMapApp();
								}

							}
							else
							{
								openSogouMapApp();
							}
							super.onSuccess(statusCode, object);
						}

						@Override
						public void onFailure(Throwable throwable, JSONObject error)
						{
							openSogouMapApp();
							super.onFailure(throwable, error);
						}

						@Override
						public void onFailure(Throwable throwable, String error)
						{
							openSogouMapApp();
							super.onFailure(throwable, error);
						}
					});
		}
		else
		{
			openSogouMapApp();
		}

	}

	// 打开搜狗地图应用
	private void openSogouMapApp()
	{
		// Fallback route with the raw device latitude/longitude and the customer's
		// `cs_lat`/`cs_lng`. It drops the coordinate-info parameter that the translated route
		// adds.
		Intent sogouIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"http://map.sogou.com/map_api?appid=YOUR_SOGOU_APP_ID&allowback=1&from="
				+ currentLocation.getLatitude() + "," + currentLocation.getLongitude()
						+ "(" + currentLocation.getAddrStr() + ")"
						+ "&to=" + selectedCustomer.cs_lat + "," + selectedCustomer.cs_lng
						+ "(" + selectedCustomer.address + ")"
						+ "&maptype=m&rc=0&by=b&tactic=2&sw=0"));
		sogouIntent.setPackage("com.sogou.map.android.maps");
		sogouIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(sogouIntent);
	}

	/**
	 * Removes the customer popup view, if any, and hides any info window. Both marker kinds call
	 * it, so only one popup shows at a time.
	 */
	private void clearPopup()
	{
		if (popupView != null)
		{
			mapView.removeView(popupView);
			popupView = null;
		}
		baiduMap.hideInfoWindow();
	}

	/**
	 * Listens for the app's location broadcast. Later calls are ignored while a receiver is
	 * already registered.
	 */
	private void registerLocationReceiver() {
		if (locationReceiver == null) {
			locationReceiver = new LocationReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.pelvelix.idaoweiv7.location");
			registerReceiver(locationReceiver, filter);
		}
	}

	/**
	 * Receives the location broadcast and passes the fix to the handler.
	 */
	private class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
				// A broadcast with no stored location is ignored, and the receiver stays
				// registered for the next one.
				if (app.getLocation() != null) {
					currentLocation = app.getLocation();
					handler.sendEmptyMessage(MSG_UPDATE_LOCATION);
				}
			}
		}
	}

	// 绘制客户位置标记
	private void drawCustomerMarkers()
	{
		// Redraw clears the whole map through `showMyPosition(false)`, which does not re-centre
		// it, and then adds one marker per customer.
		if (mapView.isShown())
		{
			// `loaded` stays false while overlays are being replaced, so map moves in between do
			// not start another load.
			loaded = false;
			showMyPosition(false);
			Bundle bundle = new Bundle();
			// One bundle marked flag 1 is shared by every customer marker. `onMarkerClick` tells
			// customers apart by zIndex instead.
			bundle.putInt("flag", 1);

			for (int i = 0; i < customerList.size(); i++)
			{
				LocationCustomerBean customer = customerList.get(i);
				// `bd_lat`/`bd_lng` are parsed as doubles with no fallback, so a non-numeric value
				// throws here.
				LatLng point = new LatLng(Double.parseDouble(customer.bd_lat), Double.parseDouble(customer.bd_lng));

				MarkerOptions markerOptions;
				// When `cs_location_type` is 1, the title is the customer name alone. Any other
				// type appends " - " and the location name.
				if (customer.cs_location_type == 1) {
					markerOptions = new MarkerOptions().position(point)
							.icon(customerIcon)
							.title(customer.customer_name)
							.zIndex(i)
							.extraInfo(bundle)
							.animateType(MarkerOptions.MarkerAnimateType.grow);
				}
				else {
					markerOptions = new MarkerOptions().position(point)
							.icon(customerIcon)
							.title(customer.customer_name + " - " + customer.cs_location_name)
							.zIndex(i)
							.extraInfo(bundle)
							.animateType(MarkerOptions.MarkerAnimateType.grow);
				}
				baiduMap.addOverlay(markerOptions);
			}
			loaded = true;
		}
	}

	/**
	 * Unregisters only when registered and clears the field, so calling it twice, as `onPause`
	 * followed by the handler can, does nothing the second time.
	 */
	private void unregisterLocationReceiver() {
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	@Override
	protected void initData() {
		// The location helper is built with the application object so the fix can be read back
		// through `app.getLocation()` in the receiver.
		app = (IDaoweiApplication) getApplication();
		locationHelper = new LocationHelper(getApplicationContext(),
				app, null);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_location;
	}

	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		addressView = (TextView) findViewById(R.id.location_tv_address);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		zoomInView = (ImageView) findViewById(R.id.location_iv_zoomin);
		zoomOutView = (ImageView) findViewById(R.id.location_iv_zoomout);
		locateView = (ImageView) findViewById(R.id.location_iv_location);
		mapView = (MapView) findViewById(R.id.location_bmapsView);

		titleView.setText(R.string.location);
		rightButton.setText(R.string.customer);
		rightButton.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);
		mapView.showZoomControls(false);

		baiduMap = mapView.getMap();
		// Starts the map one step below its maximum zoom level.
		baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap
				.getMaxZoomLevel() - 1));

		zoomInView.setOnClickListener(new ActivityClickListener(this));
		zoomOutView.setOnClickListener(new ActivityClickListener(this));
		locateView.setOnClickListener(new ActivityClickListener(this));

		rightButton.setOnClickListener(new ActivityClickListener(this));
		backView.setOnClickListener(new ActivityClickListener(this));

		baiduMap.setOnMarkerClickListener(this);
		baiduMap.setOnMapStatusChangeListener(this);
		baiduMap.setOnMapClickListener(this);
	}

	// 绘制个人位置
	private void showMyPosition(boolean animate)
	{
		// Clears every overlay, customer markers included, before adding the own-position marker.
		baiduMap.clear();
		Bundle bundle = new Bundle();
		bundle.putInt("flag", 2);
		// Requires `currentLocation` to be set. The handler and `drawCustomerMarkers` only reach
		// here after a position has been received.
		CoordinatePair p = BdCoordConverter.toBd(currentLocation.getLatitude(), currentLocation.getLongitude());
		LatLng point = new LatLng(p.getLatitude(), p.getLongitude());
		MarkerOptions markerOptions = new MarkerOptions().position(point)
				.icon(myPositionIcon)
				.title(context.getResources().getString(R.string.location_my_position))
				.extraInfo(bundle);
		baiduMap.addOverlay(markerOptions);

		// 移动地图中心点到当前位置
		if (animate)
		{
			// Centring is animated only for a fresh position. Redraws after a load leave the view
			// where the user put it.
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
			baiduMap.animateMapStatus(update);
		}
	}

	// 加载当前屏幕内的地图数据
	private void loadCustomersInBounds(LatLng northEast, LatLng southWest)
	{
		// With no network, the request is skipped and only `loaded` is reset, so the next map move
		// tries again.
		if (NetworkUtil.isNetworkAvailable(context))
		{
			RequestParams params = new RequestParams();
			// lat1/lng1 take the south-west corner and lat2/lng2 the north-east corner of the
			// visible area.
			params.put("lat1", String.valueOf(southWest.latitude));
			params.put("lng1", String.valueOf(southWest.longitude));
			params.put("lat2", String.valueOf(northEast.latitude));
			params.put("lng2", String.valueOf(northEast.longitude));
			params.put("user_id", "-1");
			params.put("group_id", "0");
			params.put("is_join_location", "1");
			params.put("currentPage", "1");
			// Requests only the first page, with a page size of 30.
			params.put("pageSize", "30");
			params.put("data_status", "1");
			params.put("extendInfostr", "");
			params.put("look_relation", "0");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token with the stored modelid appended directly after
			// it.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
		BrowserCompatSpec spec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerFindUrl, spec.formatCookies((new PersistentCookieStore(context)).getCookies()), params, null,
					// Abstract async http response
					new JsonHttpResponseHandler(context) {

						@Override
						public void onFinish()
						{
							// Reset on every finish, success or not, so a failed request does not
							// block later loads on map moves.
							loaded = true;
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject object)
						{
							if (statusCode == 200)
							{
								if (JsonDataParser.isResultOk(object))
								{
									// The popup is removed before the list is replaced, because
									// its customer index would no longer match the new list.
									clearPopup();// 清除popup

									// 解析客户位置数据
									if (mapView.isShown())
									{
										// Parsed only while the map is shown, so hidden results do
										// not replace the list that marker zIndex values point
										// into.
										customerList = JsonUtils.parsePaginationData(object, LocationCustomerBean.class);

										drawCustomerMarkers();// 绘制标记
									}
									else
									{
										// The result is discarded here. `onResume` sees this flag
										// and reloads for the current bounds.
										reloadOnResume = true;
									}
								}
							}

							super.onSuccess(statusCode, object);
						}
					});
		}
		else
		{
			// Lets map moves retry the load once the network returns.
			loaded = true;
		}
	}

	/**
	 * 显示地图导航选择器
	 * 
	 * @param packageList
	 *            导航软件包名称列表
	 */
	private void showRouteChooser(List<String> packageList)
	{
		// Creates a new dialog on each call and keeps it in `routeDialog`, which the button cases
		// in `onClick` cancel.
		routeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		routeDialog.setContentView(R.layout.dialog_route_chooseing);
		routeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		Button cancleBtn = (Button) routeDialog.findViewById(R.id.route_btn_cancle);
		Button baiduBtn = (Button) routeDialog.findViewById(R.id.route_btn_baidu);
		Button gaodeBtn = (Button) routeDialog.findViewById(R.id.route_btn_gaode);
		Button googleBtn = (Button) routeDialog.findViewById(R.id.route_btn_google);
		Button sougouBtn = (Button) routeDialog.findViewById(R.id.route_btn_sougou);
		Button webBtn = (Button) routeDialog.findViewById(R.id.route_btn_web);
		TextView bgView = (TextView) routeDialog.findViewById(R.id.route_chooseimg_tv_bg);

		// ripple layout
		MaterialRippleLayout baiduRipple = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_baidu);
		MaterialRippleLayout gaodeRipple = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_gaode);
		MaterialRippleLayout google = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_google);
		MaterialRippleLayout sougou = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_sougou);

		// 分隔线
		TextView baiduLine = (TextView) routeDialog.findViewById(R.id.route_tv_baidu_line);
		TextView gaodeLine = (TextView) routeDialog.findViewById(R.id.route_tv_gaode_line);
		TextView googleLine = (TextView) routeDialog.findViewById(R.id.route_tv_google_line);
		TextView sougouLine = (TextView) routeDialog.findViewById(R.id.route_tv_sougou_line);

		cancleBtn.setOnClickListener(new ActivityClickListener(this));
		baiduBtn.setOnClickListener(new ActivityClickListener(this));
		gaodeBtn.setOnClickListener(new ActivityClickListener(this));
		googleBtn.setOnClickListener(new ActivityClickListener(this));
		sougouBtn.setOnClickListener(new ActivityClickListener(this));
		webBtn.setOnClickListener(new ActivityClickListener(this));

		bgView.setOnClickListener(new ActivityClickListener(this));

		// 根据已安装的应用显示可导航的方式
		View[] layouts = { baiduRipple, gaodeRipple, google, sougou };
		// Each app's ripple layout and divider are shown only when a package in `packageList` at
		// the same index is installed. The web button is outside these arrays.
		View[] lines = { baiduLine, gaodeLine, googleLine, sougouLine };
		List<ApplicationInfo> installedApps = AppUtils.getInstalledApps(context);
		// The dialog is shown only when the installed-app list could be read.
		if (installedApps != null)
		{
			for (int i = 0; i < installedApps.size(); i++)
			{
				for (int j = 0; j < packageList.size(); j++)
				{
					if (installedApps.get(i).packageName.equals(packageList.get(j)))
					{
						layouts[j].setVisibility(View.VISIBLE);
						lines[j].setVisibility(View.VISIBLE);
					}
				}
			}
			// Shown after all installed apps have been checked against every package.
			routeDialog.show();
		}

	}
}
