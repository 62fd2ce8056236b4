/*
 * Shows the user's own position plus markers for customers returned by a server query limited to
 * the visible map area, a date range and a person or group. onResume starts locating; the
 * broadcast receiver stores the fix and posts refreshMsg, whose handler stops locating, draws and
 * recentres the own-position marker, and one second later posts updateMsg to load records for the
 * current bounds. Each successful response replaces customerLocations and redraws the markers, and
 * loadFinished stops map movements from starting loads while one is pending. Tapping a marker
 * opens an info window that leads to customer details or the user's profile.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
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
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.location.LocationCustomerBean;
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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class VisitManageCustomerOnMapActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener {

    private MapView mapView;
    private ImageView choiceIcon;
    private TextView titleView, backView;
    private ImageView zoomInView, zoomOutView;

    private IDaoweiApplication app;
    private LocationHelper locationLoader;
    private BDLocation location;

    private BaiduMap baiduMap;

    private String startDate;
    private String endDate;
    private String choiceId;
    private String choiceName;
    /**
     * Selects which id parameter loadVisitRecords sends: 0 or 1 sends choiceId as user_id, 2 sends
     * it as group_id with user_id "-1", and any other value sends neither.
     */
    private int choiceFlag;

    /**
     * Message codes for handler plus the request code for the choice screen; refreshMsg followed
     * by updateMsg forms the locate-then-load sequence.
     */
    private final int refreshMsg = 11;
    private final int choiceRequestCode = 12;
    private final int updateMsg = 13;
    private final int destroyMsg = 14;

    private LocationReceiver receiver = null;

    /**
     * Indexed by marker z-index: addCustomerMarkers gives marker i the zIndex i, and the info
     * window click uses it to fetch the bean, so the list and the drawn markers must come from the
     * same response.
     */
    private List<LocationCustomerBean> customerLocations = new ArrayList<LocationCustomerBean>();

    /**
     * Gate for reloads caused by map movement: false after a fresh fix and while markers are
     * redrawn, true once a request ends or is skipped for lack of network.
     */
    private boolean loadFinished = false;

    private BitmapDescriptor customerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_customer_location);
    private BitmapDescriptor myPositionIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_myposition);

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refreshMsg:
                    // Once a fix has arrived, the receiver and the locator are stopped, so this
                    // sequence runs once per locating session; onResume restarts locating only
                    // while location is still null.
                    unregisterLocationReceiver();
                    locationLoader.stopLocation(0);
                    app.setLocationTime(System.currentTimeMillis());
                    // Closing the gate keeps the recentring animation below from firing its own
                    // load through onMapStatusChangeFinish; the delayed load reopens it when its
                    // request finishes.
                    loadFinished = false;
                    showMyPosition(true);
                    // The bounds are read one second later, after the recentring started in
                    // showMyPosition, instead of right away.
                    handler.sendEmptyMessageDelayed(updateMsg, 1000);
                    break;

                case updateMsg:
                    // 请求数据
                    if (mapView.isShown()) {
                        // 获得地图边界
                        LatLng northeast = baiduMap.getMapStatus().bound.northeast; // 东北
                        LatLng southwest = baiduMap.getMapStatus().bound.southwest; // 西南
                        loadVisitRecords(northeast, southwest);
                    }
                    break;

                case destroyMsg:
                    // mapView.onDestroy runs here, from the message posted in onDestroy, and not
                    // directly inside the lifecycle callback.
                    mapView.onDestroy();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitmanage_customer_on_map;
    }

    @Override
    protected void initView() {
        // 系统栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        choiceIcon = (ImageView) findViewById(R.id.include_topbar_iv_choice);
        zoomInView = (ImageView) findViewById(R.id.visitmanage_customer_on_map_iv_zoomin);
        zoomOutView = (ImageView) findViewById(R.id.visitmanage_customer_on_map_iv_zoomout);
        mapView = (MapView) findViewById(R.id.visitmanage_customer_on_map_bmapsView);
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.visitplan_add_customer_hint);
        backView.setVisibility(View.VISIBLE);
        choiceIcon.setVisibility(View.VISIBLE);

        // 初始化各控件的点击事件
        backView.setOnClickListener(new ActivityClickListener(this));
        choiceIcon.setOnClickListener(new ActivityClickListener(this));
        zoomInView.setOnClickListener(new ActivityClickListener(this));
        zoomOutView.setOnClickListener(new ActivityClickListener(this));

        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // Starts one level below the map's maximum zoom, so the first view covers a small area and
        // the first query's bounds are narrow.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMaxZoomLevel() - 1));
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapStatusChangeListener(this);

        app = (IDaoweiApplication) getApplication();
        locationLoader = new LocationHelper(getApplicationContext(), app, null);

        // Default filter: today to today, choiceId "-1" with flag 0, so the first query sends
        // user_id -1.
        startDate = AppUtils.getToday();
        endDate = AppUtils.getToday();
        choiceId = "-1"; // 选择的部门或员工ID
        choiceFlag = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_iv_choice: // 选择条件
                // Passes the current filter to the choice screen; its answer comes back in
                // onActivityResult under choiceRequestCode.
                Intent intent = new Intent(context, VisitManageCustomerOnMapChoiceActivity.class);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                intent.putExtra("choiceId", choiceId);
                intent.putExtra("choiceName", choiceName);
                intent.putExtra("choiceFlag", choiceFlag);
                startActivityForResult(intent, choiceRequestCode);
                break;

            case R.id.include_topbar_tv_back: // 返回按钮
                finish();
                break;

            case R.id.visitmanage_customer_on_map_iv_zoomin: // 地图放大
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
                break;

            case R.id.visitmanage_customer_on_map_iv_zoomout: // 地图缩小
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data for this request code, whatever its resultCode, overwrites
        // the whole filter and reloads with the current bounds; a missing choiceFlag extra falls
        // back to 0.
        if (requestCode == choiceRequestCode && data != null) {
            startDate = data.getStringExtra("startDate");
            endDate = data.getStringExtra("endDate");
            choiceId = data.getStringExtra("choiceId");
            choiceName = data.getStringExtra("choiceName");
            choiceFlag = data.getIntExtra("choiceFlag", 0);
            handler.sendEmptyMessage(updateMsg);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        // Without a fix yet, locating starts and loading waits for the broadcast. With a fix, a
        // load runs only if no customers are held, so returning from a detail screen keeps the
        // existing markers.
        if (location != null) {
            // 数据为空时，才执行以下操作
            if (customerLocations.size() == 0) {
                // 获得地图边界
                LatLng northeast = baiduMap.getMapStatus().bound.northeast; // 东北
                LatLng southwest = baiduMap.getMapStatus().bound.southwest; // 西南
                loadVisitRecords(northeast, southwest);
            }
        } else {
            // 注册接收器
            registerLocationReceiver();
            locationLoader.setMode(0);
            // 定位开始
            locationLoader.startLocation();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Locating stops while the screen is paused, so no broadcast is handled in the background;
        // onResume starts it again if no fix was kept.
        unregisterLocationReceiver();
        locationLoader.stopLocation(0);
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.sendEmptyMessage(destroyMsg);
        // 释放标注资源
        customerIcon = null;
        myPositionIcon = null;
        super.onDestroy();
    }

    // 注册接收器
    private void registerLocationReceiver() {
        // The null check prevents a second registration, and unregisterLocationReceiver resets the
        // field so that a later onResume can register again.
        if (receiver == null) {
            receiver = new LocationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.location");
            registerReceiver(receiver, filter);
        }
    }

    // 注销接收器
    private void unregisterLocationReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
                BDLocation bdLocation;
                // A broadcast that arrives while the application holds no location is ignored, and
                // the receiver keeps waiting.
                if ((bdLocation = app.getLocation()) != null) {
                    location = bdLocation;
                    handler.sendEmptyMessage(refreshMsg);
                }
            }
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Runs after every pan, zoom or animation. While a request or redraw is in progress the
        // movement is dropped, not queued, so the markers can lag behind the final view until the
        // next move.
        if (loadFinished) { // 数据加载完毕，再进行下一次请求
            LatLng northeast = mapStatus.bound.northeast; // 东北
            LatLng southwest = mapStatus.bound.southwest; // 西南
            loadVisitRecords(northeast, southwest);
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        final TextView view = new TextView(context);
        view.setBackgroundResource(R.drawable.btn_location_white_bg_shape);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        view.setTextSize(15.0f);
        view.setPadding(25, 16, 27, 16);

        // 客户位置标注
        if (marker.getExtraInfo().getInt("flag") == 1) {
            String title = marker.getTitle();
            // Titles of up to 20 characters show in full; a 25-character title shows its first 20
            // characters followed by the ellipsis.
            if (title.length() < 21) {
                view.setText(title);
            } else {
                view.setText(title.substring(0, 20) + "···");
            }

            InfoWindow.OnInfoWindowClickListener markerListener = new InfoWindow.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick() {
                    // zIndex was set to the list position when the marker was drawn, so it indexes
                    // straight into customerLocations.
                    int index = marker.getZIndex();
                    LocationCustomerBean bean = customerLocations.get(index);
                    Intent intent = new Intent(context, CustomerInfoActivity.class);
                    intent.putExtra("customerid", bean.customer_id);
                    intent.putExtra("flag", 10);
                    context.startActivity(intent);
                }
            };

            LatLng latLng = marker.getPosition();
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_customer_location);
            // The negative y offset of one icon height lifts the window above the customer pin;
            // for a 60-pixel icon it sits 60 pixels up.
            InfoWindow infoWindow = new InfoWindow(bitmapDescriptor, latLng, -drawable.getIntrinsicHeight(), markerListener);

            baiduMap.showInfoWindow(infoWindow);
        } else if (marker.getExtraInfo().getInt("flag") == 2) { // 我的位置标注
            view.setText(marker.getTitle());

            InfoWindow.OnInfoWindowClickListener markerListener = new InfoWindow.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick() {
                    Intent intent = new Intent(context, SelfInfoActivity.class);
                    context.startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                }
            };

            LatLng latLng = marker.getPosition();
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_myposition);
            // The own-position window sits half an icon height plus 18 pixels up, so a 60-pixel
            // icon gives an offset of -48.
            InfoWindow infoWindow = new InfoWindow(bitmapDescriptor, latLng, -drawable.getIntrinsicHeight() / 2 - 18, markerListener);

            baiduMap.showInfoWindow(infoWindow);
        }
        return false;
    }

    // 请求拜访客户信息
    private void loadVisitRecords(LatLng northeast, LatLng southwest) {
        // With no network, no request is made, but loadFinished is still set so that a later map
        // movement can try again.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // 选择的员工
            if (choiceFlag == 0 || choiceFlag == 1) {
                params.put("user_id", choiceId);
            } else if (choiceFlag == 2) { // 选择的部门
                params.put("group_id", choiceId);
                params.put("user_id", "-1");
            }
            params.put("visit_start_date", startDate); // 开始日期
            params.put("visit_end_date", endDate); // 结束日期
            // lat1 and lng1 carry the south-west corner and lat2 and lng2 the north-east corner of
            // the visible area. Only page 1 with 30 rows is ever requested.
            params.put("lat1", String.valueOf(southwest.latitude)); // 经纬度1
            params.put("lng1", String.valueOf(southwest.longitude));
            params.put("lat2", String.valueOf(northeast.latitude)); // 经纬度2
            params.put("lng2", String.valueOf(northeast.longitude));
            params.put("transfer_type", "5"); // 转交类型
            params.put("currentPage", "1");
            params.put("pageSize", "30");

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // 附带cookie信息
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.findVisitCustomerUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response) && mapView.isShown()) {
                        // Each successful response shown on screen replaces the whole list.
                        // Otherwise the old list stays, and the markers are not redrawn.
                        customerLocations = JsonUtils.parsePaginationData(response, LocationCustomerBean.class);
                        addCustomerMarkers();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    // 请求已完成
                    loadFinished = true;
                    // Reopens the gate for map-movement loads, then asks the client to cancel
                    // requests tied to this context.
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }
            });
        } else {
            // 当前无网络
            loadFinished = true;
        }
    }

    // 添加客户位置地址所在的mark
    private void addCustomerMarkers() {
        if (mapView.isShown()) {
            // The gate stays closed during the redraw. showMyPosition clears the map, previous
            // customer markers included, before the new markers are added.
            loadFinished = false;
            showMyPosition(false);
            LocationCustomerBean bean;
            LatLng point;
            // One Bundle with flag 1 is shared by every customer marker, and only the zIndex tells
            // them apart.
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 1);
            MarkerOptions markerOptions = null;
            // A null list from parsing draws no customer markers and leaves only the own-position
            // marker.
            for (int i = 0; customerLocations != null && i < customerLocations.size(); i++) {
                bean = customerLocations.get(i);
                // Coordinates arrive as strings; a value Double.parseDouble cannot read throws
                // NumberFormatException and ends the loop.
                point = new LatLng(Double.parseDouble(bean.bd_lat), Double.parseDouble(bean.bd_lng));
                // Location type 1 shows the customer name alone; any other type appends " - " and
                // the location name.
                if (bean.cs_location_type == 1) {
                    markerOptions = new MarkerOptions().position(point).icon(customerIcon).title(bean.customer_name).zIndex(i).extraInfo(bundle).animateType(MarkerOptions.MarkerAnimateType.grow);
                } else {
                    markerOptions = new MarkerOptions().position(point).icon(customerIcon).title(bean.customer_name + " - " + bean.cs_location_name).zIndex(i).extraInfo(bundle).animateType(MarkerOptions.MarkerAnimateType.grow);
                }
                baiduMap.addOverlay(markerOptions);
            }
            loadFinished = true;
        }
    }

    // 我的位置标注
    private void showMyPosition(boolean flag) {
        // Clearing removes every overlay, so each call also drops the customer markers, which
        // callers redraw afterwards when they need them.
        baiduMap.clear();
        if (location != null) {
            LatLng latLng;
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 2);
            // The located coordinates go through BdCoordConverter.toBd before they become the
            // marker position.
            CoordinatePair temp = BdCoordConverter.toBd(location.getLatitude(), location.getLongitude());
            latLng = new LatLng(temp.getLatitude(), temp.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(myPositionIcon).title(context.getResources().getString(R.string.location_my_position)).extraInfo(bundle);
            baiduMap.addOverlay(markerOptions);
            // Only the refresh after a new fix recentres the map; redraws from addCustomerMarkers
            // pass false, so the user's current view stays in place.
            if (flag) {
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
                baiduMap.animateMapStatus(update);
            }
        }
    }
}
