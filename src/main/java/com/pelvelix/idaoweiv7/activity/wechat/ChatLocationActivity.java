/*
 * Lets the user pick a place to send in a chat. The map is centred on the device fix, and each
 * time the map stops moving its centre is reverse-geocoded into a paged list of nearby places. The
 * confirm button returns the selected place to the caller as an encoded string. Fixes arrive by
 * broadcast: LocationReceiver copies the application's fix into location and posts msgLocation to
 * handler, which drops a marker and pans the map. The pan ends in onMapStatusChangeFinish, which
 * resets pageIndex and queries page 0, while onLoadMore asks for later pages. pageIndex, loadable
 * and mapChangeEnabled are shared between these callbacks and the handler.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.init.BaseAppCompatActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyRefreshFooter;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/*
 * 微聊-地图
 * */
public class ChatLocationActivity extends BaseAppCompatActivity implements View.OnClickListener, BaiduMap.OnMapStatusChangeListener,
        OnLoadMoreListener, LocationListAdapter.LocationItemClickListener {

    private IDaoweiApplication app;

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;
    @BindView(R.id.chat_locationmap_bmapsView)
    MapView mBmapsView;
    @BindView(R.id.chat_locationmap_image)
    ImageView ivImage;
    @BindView(R.id.chat_locationmap_location)
    ImageView ivLocation;
    @BindView(R.id.chat_locationmap_refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.chat_locationmap_recyclerview)
    RecyclerView recyclerView;

    /**
     * Null means not registered; registerLocationReceiver and unregisterLocationReceiver both test
     * and reset it, so the receiver is never registered twice or unregistered when absent.
     */
    private LocationReceiver receiver = null;
    /**
     * Set only by LocationReceiver; while still null the confirm button always takes the flag 1
     * branch and attaches no fix record.
     */
    private BDLocation location = null;//定位得到的地点

    /**
     * Message codes read by handler; msgLocation is posted once a fix has been copied into
     * location.
     */
    private final int msgLocation = 11; //定位结束
    private final int msgDestroyMap = 12; //销毁mBmapsView

    /**
     * Posted 500 ms after an item tap to turn map-driven queries back on.
     */
    private final int msgEnableMapChange = 13;//启用地图变动处理

    private LocationHelper locationHelper;// 定位服务
    /**
     * Marker icon used by the msgLocation branch; onDestroy drops the reference.
     */
    private BitmapDescriptor locationIcon =
            BitmapDescriptorFactory.fromResource(R.mipmap.icon_myposition);

    private BaiduMap baiduMap;

    private GeoCoder geoCoder;

    private LocationListAdapter adapter;

    /**
     * The same list instance is handed to the adapter in initView, so it is changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<LocationItem> items = new ArrayList<>();//地点列表

    /**
     * Zero marks a fresh query for a new centre; the geocoder callback clears the list only on
     * page 0 and appends on every other page.
     */
    private int pageIndex = 0;//分页查询页码

    /**
     * False while a reverse-geocode request is outstanding, so load-more pulls are ignored until
     * the callback answers.
     */
    private boolean loadable = true;//允许分页查询

    /**
     * Cleared by onItemClick so that panning to a tapped place does not reload the list and lose
     * the selection.
     */
    private boolean mapChangeEnabled = true;//启用地图变更

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_locationmap;
    }

    @Override
    protected void initData() {
        // The application object holds the latest fix read by LocationReceiver and receives the
        // fix time.
        app = (IDaoweiApplication) getApplication();

        // Started in startLocating and stopped in onPause and in LocationReceiver once a fix
        // arrives.
        locationHelper = new LocationHelper(getApplicationContext(), app, null);

        startBlinkAnimation();

        geoCoder = GeoCoder.newInstance();

        // One listener serves both the first page and every later page, told apart by pageIndex.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // BLANK INTENDED
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A new centre drops the old places before the result is checked, so the list
                // never mixes centres even when the new query fails.
                if (pageIndex == 0) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }
                // A null or failed result ends paging the same way an empty page does.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<LocationItem> nItems = JsonDataParser.buildLocationItems(result, pageIndex);
                    // An empty page marks no more data, so the footer stops offering further
                    // loads.
                    if (nItems.size() != 0) {
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setNoMoreData(false);
                        items.addAll(nItems);
                        adapter.notifyDataSetChanged();
                    } else {
                        refreshLayout.setNoMoreData(true);
                    }
                } else {
                    refreshLayout.setNoMoreData(true);
                }
                // Runs in every outcome: it stops the footer animation and lets onLoadMore send
                // the next request.
                refreshLayout.finishLoadMore();
                loadable = true;
            }
        });

    }

    @Override
    protected void initView() {
        // Must run before any bound view field is touched below.
        ButterKnife.bind(this);
        SystemBarTintManager mTintManager = new SystemBarTintManager(ChatLocationActivity.this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        tvTitle.setText(R.string.chat_select_location_title);
        tvRightButton.setText(R.string.confirm);
        tvRightButton.setVisibility(View.VISIBLE);
        tvBack.setVisibility(View.VISIBLE);
        mBmapsView.showZoomControls(false);
        baiduMap = mBmapsView.getMap();
        // Start one zoom level below the map's maximum.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMaxZoomLevel() - 1));
        // These listeners route the taps back to onClick below.
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvRightButton.setOnClickListener(new ActivityClickListener(this));
        ivLocation.setOnClickListener(new ActivityClickListener(this));
        baiduMap.setOnMapStatusChangeListener(this);
        refreshLayout.setRefreshFooter(new MyRefreshFooter(context));
        // Only pull-up paging is used; there is no pull-down refresh.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setFooterHeight(60.0F);
        adapter = new LocationListAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.setOnItemClickListener(this);
        // The adapter shares the activity's items list.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;

            case R.id.chat_locationmap_location:
                startLocating();
                break;
            case R.id.include_topbar_tv_right_button:
                // Takes the first selected item; onItemClick keeps at most one selected. With an
                // empty list or no tap, item stays null and the no_location toast is shown
                // instead.
                LocationItem item = null;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).selected) {
                        item = items.get(i);
                        break;
                    }
                }
                if (item != null) {
                    String content;
                    Intent intent = new Intent(context, ChatActivity.class);

                    LatLng latLng = item.latLng;
                    //坐标转换把百度坐标转换为腾讯坐标
                    CoordinatePair outData = BdCoordConverter.toGcj(latLng.latitude, latLng.longitude);
                    // With no fix yet, the distance is Double.MAX_VALUE, so the check below fails
                    // and the result gets flag 1 and no ldata.
                    double distance = location == null ? Double.MAX_VALUE
                            : AppUtils.getDistance(outData.getLongitude(), outData.getLatitude(), location.getLongitude(), location.getLatitude());
                    // The second field of content is the flag. It is 0 when the picked place is
                    // within 100 of the current fix, and the fix record is then attached as
                    // "ldata". It is 1 otherwise, with no record. Layout:
                    // "pelvelix_weixin_location;<flag>;<lat>,<lng>,pelvelix_weixin_location|<name>pelvelix_weixin_location|<address>".
                    // Name and address are joined with no separator before the marker text.
                    if (distance < 100) {
                        content = "pelvelix_weixin_location;0;" + outData.getLatitude() + "," + outData.getLongitude() + ",pelvelix_weixin_location|"
                                + item.name + "pelvelix_weixin_location|" + item.address;
                        // The fix record is built from the current fix and the shared preferences,
                        // then sent as its string form.
                        String ldata = new LocationRecord().recordLocation(location, mSharedPreferencesHelper).toString();
                        intent.putExtra("ldata", ldata);
                        intent.putExtra("locationflag", 0);
                    } else {
                        content = "pelvelix_weixin_location;1;" + outData.getLatitude() + "," + outData.getLongitude() + ",pelvelix_weixin_location|"
                                + item.name + "pelvelix_weixin_location|" + item.address;
                        intent.putExtra("locationflag", 1);
                    }

                    intent.putExtra("content", content);
                    // Result code 1 with content, locationflag and, for flag 0, ldata.
                    ChatLocationActivity.this.setResult(1, intent);
                    finish();

                } else {
                    ToastCompat.makeToast(context, R.string.no_location, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    /**
     * Fires after user drags and after the programmatic pans from the marker handler and item
     * taps.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (mapChangeEnabled) {
            // Resetting the page makes the geocoder callback clear the list before adding the new
            // places.
            pageIndex = 0;
            reverseGeoCodeCenter();
        }
    }

    @Override
    protected void onResume() {
        // Location is restarted on each resume; onPause stops it and unregisters the receiver,
        // keeping the two balanced.
        mBmapsView.onResume();
        startLocating();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mBmapsView.onPause();
        unregisterLocationReceiver();
        locationHelper.stopLocation(0);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so the caller gets no place.
        finish();
    }

    private void registerLocationReceiver() {
        // The guard makes repeated startLocating calls, such as taps on the location button, safe
        // while a search is running.
        if (receiver == null) {
            receiver = new LocationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.location");
            registerReceiver(receiver, filter);
        }
    }

    public void startLocating() {
        registerLocationReceiver();
        locationHelper.setMode(0);
        locationHelper.startLocation();
    }

    private void startBlinkAnimation() {
        // Alpha swings between half and full opacity, 100 ms each way, reversing without end so
        // the centre pin blinks.
        AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(100);//闪烁时间
        animation.setRepeatCount(Animation.INFINITE);//闪烁次数
        animation.setRepeatMode(Animation.REVERSE);//闪烁模式
        ivImage.setAnimation(animation);
        animation.start();
    }

    private void reverseGeoCodeCenter() {
        loadable = false;
        // The query uses the current map centre, so the results follow wherever the map has been
        // moved.
        LatLng center = baiduMap.getMapStatus().target;
        // Pages hold 10 places each; after two load-more pulls pageIndex is 2, which asks for
        // places 21 to 30.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(new LatLng(center.latitude, center.longitude))
                .newVersion(1)
                .pageNum(pageIndex)
                .pageSize(10));
    }

    @Override
    protected void onDestroy() {
        // Map destruction goes through the handler instead of being called directly, so it runs as
        // a later message.
        handler.sendEmptyMessage(msgDestroyMap);
        locationIcon = null;
        geoCoder.destroy();
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgLocation:
                    // Records the time of this fix on the application.
                    app.setLocationTime(System.currentTimeMillis());
                    // The fix is converted before it is placed on the map.
                    CoordinatePair outData = BdCoordConverter.toBd(location.getLatitude(), location.getLongitude());
                    LatLng latLng = new LatLng(outData.getLatitude(), outData.getLongitude());
                    MarkerOptions options = new MarkerOptions().position(latLng).icon(locationIcon);
                    // The marker is drawn only while the map view is shown; clear removes the
                    // previous marker first.
                    if (mBmapsView.isShown()) {
                        baiduMap.clear();
                        baiduMap.addOverlay(options);

                        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
                        // The pan ends in onMapStatusChangeFinish, which loads the places around
                        // the fix.
                        baiduMap.animateMapStatus(update);
                    }
                    break;
                case msgDestroyMap:
                    mBmapsView.onDestroy();
                    break;
                case msgEnableMapChange:
                    mapChangeEnabled = true;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void unregisterLocationReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    //广播，用来接收定位信息
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action; the check repeats it before acting.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
                // Broadcasts are ignored until the application has a fix. The first one stops
                // updates and unregisters, so later broadcasts do not re-centre the map.
                if (app.getLocation() != null) {
                    unregisterLocationReceiver();
                    locationHelper.stopLocation(0);
                    location = app.getLocation();
                    handler.sendEmptyMessage(msgLocation);
                }
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // A pull made while a request is pending does nothing, and the footer keeps loading until
        // the callback finishes it.
        if (loadable) {
            pageIndex++;
            reverseGeoCodeCenter();
        }
    }

    @Override
    public void onItemClick(LocationItem item, int position) {
        // Clearing every flag first keeps exactly one item selected.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = false;
        }
        item.selected = true;
        adapter.notifyDataSetChanged();
        // Without this, the pan below would end in onMapStatusChangeFinish, reload page 0 and wipe
        // the selection.
        mapChangeEnabled = false;//禁止地图变动带来的自动查询
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(item.latLng);
        baiduMap.animateMapStatus(update);
        // Map-driven queries come back on after 0.5 s.
        handler.sendEmptyMessageDelayed(msgEnableMapChange, 500);//隔0.5S重新启用
    }

}
