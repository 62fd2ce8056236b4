/*
 * Shows one clock position on a Baidu map. The caller passes lat and lng as double extras.
 * initData converts them with BdCoordConverter, adds a marker there and pans to it, using the
 * baiduMap that initView sets up one level below maximum zoom. The map view's pause and resume
 * follow the activity lifecycle, and its destroy is deferred through a main-thread Handler.
 */
package com.pelvelix.idaoweiv7.activity.attendance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 打卡地图页面
 */

public class ClockMapActivity extends BaseActivity {
    @BindView(R.id.clock_map_bmapsView)
    MapView mMapView;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    private BaiduMap baiduMap;

    /**
     * Message code that tells the handler to destroy the map view; the handler acts on no other
     * value.
     */
    private final int destroyMessageWhat=11;
    //打卡位置标记图标
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_red_location);

    /**
     * Built with the no-argument constructor while the activity is created, so it uses the main
     * looper and runs mMapView.onDestroy only after the current onDestroy call has returned.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == destroyMessageWhat)
                mMapView.onDestroy();
            super.handleMessage(msg);
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.activity_clock_map;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        tvTitle.setText(R.string.chat_curunt_position);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        baiduMap = mMapView.getMap();
        // Zooms one step short of the map's maximum, for example to 20 when the maximum is 21.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMaxZoomLevel()-1));
        tvBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Map destruction is queued rather than called directly, so it happens after
        // super.onDestroy finishes.
        handler.sendEmptyMessage(destroyMessageWhat);
        markerIcon = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }


    @OnClick(R.id.include_topbar_tv_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.include_topbar_tv_back)
            finish();
    }


    // Converts the passed coordinates and centers the map on a marker there
    @Override
    protected void initData(){
        // Missing extras default to 0, so an intent without lat or lng puts the marker at the
        // converted point for 0, 0.
        Intent intent = getIntent();
        CoordinatePair bdLatlng = BdCoordConverter.toBd(
                intent.getDoubleExtra("lat", 0),intent.getDoubleExtra("lng", 0));
        LatLng latlng = new LatLng(bdLatlng.getLatitude(),bdLatlng.getLongitude());
        // A z-index of -1 keeps the marker below overlays at the default level; grow animates it
        // in as it is added.
        MarkerOptions locationMarkOptions = new MarkerOptions()
                .position(latlng)
                .icon(markerIcon)
                .zIndex(-1)
                .animateType(MarkerOptions.MarkerAnimateType.grow);
        baiduMap.addOverlay(locationMarkOptions);
        // baiduMap comes from initView, so this method must run after it.
        MapStatusUpdate mSu = MapStatusUpdateFactory.newLatLng(latlng);
        baiduMap.animateMapStatus(mSu);
    }
}
