/*
 * Shows a location shared in a chat on the map and hands it to an outside map app or the browser
 * for directions. initView binds the views and sets up the top bar and map; initData then reads
 * the "content" extra, which needs the baiduMap and views set in initView. initData parses
 * latitude and longitude, converts them with BdCoordConverter.toBd for the marker, centres the
 * map, and fills in the name and address or asks the server for them. Tapping the marker or the
 * right top-bar button opens a bottom dialog whose buttons build intents for map apps. The shared
 * fields address, locationName and both coordinate pairs are read later by those buttons, and
 * reverseGeocodeAddress can replace address after the page has opened.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 聊天页地图
 */
public class ChatMapActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener {
    
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack; // 返回
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;
    @BindView(R.id.chat_map_bmapsView)
    MapView mMapView; // 底图
    @BindView(R.id.chat_map_tv_name)
    TextView tvLocationName; // 位置名
    @BindView(R.id.chat_map_tv_address)
    TextView tvLocationAddress; // 位置地址

    private BaiduMap baiduMap;
    /**
     * Marker bitmap created when the activity is constructed and used by initData; onDestroy drops
     * the reference.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_currunt_track);
    private IDaoweiApplication application;
    /**
     * Raw coordinates parsed from the message; the non-Baidu app intents and the reverse geocode
     * use these unconverted values.
     */
    private double longitude;
    private double latitude;
    /**
     * The same point after BdCoordConverter.toBd; it places the marker and goes into the Baidu app
     * and Baidu web URIs.
     */
    private double markerLongitude;
    private double markerLatitude;
    /**
     * Both start empty: an empty address makes initData ask the server for one, and an empty
     * locationName makes the route URIs fall back to the title text.
     */
    private String address = "";
    private String locationName = "";
    /**
     * Message code that the handler below matches before destroying the map view.
     */
    private final int destroyMessageWhat = 11;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == destroyMessageWhat) {
                mMapView.onDestroy();
            }
            super.handleMessage(msg);
        }
    };
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_map;
    }

    /* 初始化各个控件 */
    @Override
    protected void initView() {
        // Fills the @BindView fields; every later use of tvTitle, mMapView and the other views
        // depends on this running first.
        ButterKnife.bind(this);
        // 设置状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        application = (IDaoweiApplication) getApplication();
        tvTitle.setText(R.string.chat_location_text);
        tvRightButton.setText(R.string.route);
        // 隐藏缩放控件和比例尺
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        // Kept in a field because initData, the zoom buttons and the marker listener all act on
        // this map.
        baiduMap = mMapView.getMap();
        // 设置地图的默认缩放级别
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMaxZoomLevel() - 1));
        tvBack.setVisibility(View.VISIBLE);
        tvRightButton.setVisibility(View.VISIBLE);
        // 地图标识点击事件
        baiduMap.setOnMarkerClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Only schedules the map view's destruction; see the handler above.
        handler.sendEmptyMessage(destroyMessageWhat);
        markerIcon = null;
        super.onDestroy();
    }

    /** markerClick */
    @Override
    public boolean onMarkerClick(Marker marker) {
        /* 点击图标，导航 */
        openRouteChooser();
        return false;
    }

    @Override
    protected void onPause() {
        // The MapView is given the activity's pause and resume so the map pauses and resumes with
        // the page.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    /**
     * The four ids are wired by ChatMapActivity_ViewBinding, which forwards each click here.
     */
    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button, R.id.chat_map_iv_zoomout, R.id.chat_map_iv_zoomin})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.include_topbar_tv_back:// 返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                openRouteChooser();
                break;
            case R.id.chat_map_iv_zoomout:
                // Each zoom button moves the map one zoom level, animated.
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                break;
            case R.id.chat_map_iv_zoomin:
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
                break;
        }
    }
    /**
     * 获得从聊天页面传过来的数据
     */
    @Override
    protected void initData() {
        // Expected content: the prefix "pelvelix_weixin_location;", an ignored leading field, ";",
        // then "lat,lon". It may be followed by "pelvelix_weixin_location|name" and
        // "pelvelix_weixin_location|address". Latitude comes first. Content without the prefix or
        // without a comma leaves the map empty.
        String content = getIntent().getStringExtra("content");
        if (content.startsWith("pelvelix_weixin_location;") && content.contains(",")) {
            String[] split ;
            // Splitting on a prefix that starts the string gives an empty first element, so [1] is
            // everything after it. For example, "pelvelix_weixin_location;x;30.5,114.3" gives
            // "x;30.5,114.3".
            String location = content.split("pelvelix_weixin_location;")[1];
            if (location.contains("pelvelix_weixin_location|")) { // 得到了位置标题和  address 描述
                // split takes a regular expression, so the pipe is escaped; a bare | would mean
                // alternation. For
                // "x;30.5,114.3pelvelix_weixin_location|Parkpelvelix_weixin_location|1 Road" the
                // result is ["x;30.5,114.3", "Park", "1 Road"].
                split = location.split("pelvelix_weixin_location\\|");
                // latlon[0] is the ignored leading field and latlon[1] is "30.5,114.3" in the
                // example above.
                String[] latlon = split[0].split(";");
                // Name and address are taken only when both suffixes are present; with just one
                // suffix both fields stay empty.
                if (split.length > 2) {
                    locationName = split[1];
                    address = split[2];
                }
                // Latitude comes before the comma: "30.5,114.3" gives latitude 30.5 and longitude
                // 114.3.
                String[] aim = latlon[1].split(",");
                latitude = Double.parseDouble(aim[0]);
                longitude = Double.parseDouble(aim[1]);
            } else {
                // 得到地址的纬度和经度
                String[] position = location.split(";");
                split = position[1].split(",");
                latitude = Double.parseDouble(split[0]);
                longitude = Double.parseDouble(split[1]);
            }
            // The converted pair is stored separately so the raw latitude and longitude stay
            // available for the apps that take them unconverted.
            CoordinatePair coordinatePair = BdCoordConverter.toBd(latitude,longitude);
            markerLatitude = coordinatePair.getLatitude();
            markerLongitude = coordinatePair.getLongitude();
            LatLng sourceLatLng = new LatLng(markerLatitude,markerLongitude);
            // 设置覆盖物
            MarkerOptions option = new MarkerOptions()
                    .position(sourceLatLng)
                    .icon(markerIcon)
                    .zIndex(-1)
                    .animateType(MarkerOptions.MarkerAnimateType.grow);
            baiduMap.addOverlay(option);
            // 使地图中心居于覆盖物
            MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(sourceLatLng);
            baiduMap.animateMapStatus(u2);
            // With both name and address, the name goes in the first view and the address is shown
            // below it. With only an address, the address goes in the name view. With no address,
            // the server is asked for one, and any name is not shown.
            if (!TextUtils.isEmpty(address)) {
                if (!TextUtils.isEmpty(locationName)) {
                    tvLocationName.setText(locationName);
                    tvLocationAddress.setVisibility(View.VISIBLE);
                    tvLocationAddress.setText(address);
                } else {
                    tvLocationName.setText(address);
                }
            } else {
                // Unconverted coordinates are sent; the reply updates the address field and the
                // name view.
                reverseGeocodeAddress(latitude,longitude);
            }
        }
    }

    /**
     * 打开路线选择
     */
    private void openRouteChooser() {
        // Not filtered here; the order of these four package names must match the views and lines
        // arrays in showRouteDialog, because an index in one selects a row in the other.
        List<String> installedNames = new ArrayList<>();
        installedNames.add("com.baidu.BaiduMap");
        installedNames.add("com.autonavi.minimap");
        installedNames.add("com.google.android.apps.maps");
        installedNames.add("com.sogou.map.android.maps");
        showRouteDialog(installedNames);
    }

    /**
     * 显示路线选择dialog
     * @param installedNames 地图应用的包名
     */
    private void showRouteDialog(List<String> installedNames) {
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_route_chooseing);
        // The dialog fills the window in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //布局dialog属性设置
        Button routeBtnCancle = (Button) dialog.findViewById(R.id.route_btn_cancle);
        Button routeBtnBaidu = (Button) dialog.findViewById(R.id.route_btn_baidu);
        Button routeBtnGaode = (Button) dialog.findViewById(R.id.route_btn_gaode);
        Button routeBtnGoogle = (Button) dialog.findViewById(R.id.route_btn_google);
        Button routeBtnSougou = (Button) dialog.findViewById(R.id.route_btn_sougou);
        Button routeBtnWeb = (Button) dialog.findViewById(R.id.route_btn_web);
        TextView routeTvBg = (TextView) dialog.findViewById(R.id.route_chooseimg_tv_bg);
        MaterialRippleLayout mrlBaidu = (MaterialRippleLayout) dialog.findViewById(R.id.route_mrl_baidu);
        MaterialRippleLayout mrlGaode = (MaterialRippleLayout) dialog.findViewById(R.id.route_mrl_gaode);
        MaterialRippleLayout mrlGoogle = (MaterialRippleLayout) dialog.findViewById(R.id.route_mrl_google);
        MaterialRippleLayout mrlSogou = (MaterialRippleLayout) dialog.findViewById(R.id.route_mrl_sougou);
        TextView tvBaidu = (TextView) dialog.findViewById(R.id.route_tv_baidu_line);
        TextView tvGaode = (TextView) dialog.findViewById(R.id.route_tv_gaode_line);
        TextView tvGoogle = (TextView) dialog.findViewById(R.id.route_tv_google_line);
        TextView tvSougou = (TextView) dialog.findViewById(R.id.route_tv_sougou_line);
        // Rows and divider lines in the same order as the package list passed in.
        View[] views = {mrlBaidu,mrlGaode,mrlGoogle,mrlSogou};
        View[] lines = {tvBaidu,tvGaode,tvGoogle,tvSougou};
        List<ApplicationInfo> packages = AppUtils.getInstalledApps(mContext); // 已安装的软件
        if (null != packages) {
            // Each installed app whose package is in the list makes the row and line at that list
            // index visible; the other rows keep the visibility set in the layout.
            for (int appIndex = 0; appIndex < packages.size(); appIndex++) { // 所有安装的软件
                for (int i = 0; i < installedNames.size(); i++) {
                    if (packages.get(appIndex).packageName.equals(installedNames.get(i))) {
                        views[i].setVisibility(View.VISIBLE);
                        lines[i].setVisibility(View.VISIBLE);
                    }
                }
            }
            // If the installed-app list is null, the dialog is not shown, though the listeners
            // below are still attached.
            dialog.show();
        }
        // 取消
        routeBtnCancle.setOnClickListener(view -> dialog.cancel());
        routeTvBg.setOnClickListener(view -> dialog.cancel());

        // 百度
        routeBtnBaidu.setOnClickListener(view -> {
            try {
                Intent intentBaidu = null;
                // A null location from the application means the user's current position is
                // unknown; every route button branches on this.
                if (null==application.getLocation()) {
                    String desc = tvTitle.getText().toString();
                    if (!TextUtils.isEmpty(locationName)) {
                        desc = locationName;
                    }
                    // parseUri turns the "intent:" URI into an intent carrying the bdapp scheme
                    // and the package named at the end.
                    intentBaidu = Intent.parseUri("intent://map/marker?location="+markerLatitude+","+markerLongitude+"&title="+Uri.encode(desc)+
                            "&content="+Uri.encode(address)+"&src=examplecorp|exampleapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",0);
                } else {
                    CoordinatePair coordinatePair = BdCoordConverter.toBd(application.getLocation().getLatitude(),application.getLocation().getLongitude());
                    intentBaidu = Intent.parseUri("intent://map/direction?origin=latlng:"+coordinatePair.getLatitude()+","+coordinatePair.getLongitude()+
                            "|name:"+Uri.encode(application.getLocation().getAddrStr())+"&destination=latlng:"+markerLatitude+","+markerLongitude+
                            "|name:"+Uri.encode(address)+"&mode=transit&src=examplecorp|exampleapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",0);
                }
                intentBaidu.setPackage("com.baidu.BaiduMap");
                intentBaidu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentBaidu);
            } catch (URISyntaxException e) {
                // A malformed URI is only logged; the dialog is still closed below.
                e.printStackTrace();
            }
            dialog.cancel();
        });

        // 高德
        routeBtnGaode.setOnClickListener(view -> {
            Intent intentGaode = new Intent(Intent.ACTION_VIEW);
            Uri uri = null;
            if (null==application.getLocation()) {
                String desc = tvTitle.getText().toString();
                if (!TextUtils.isEmpty(locationName)) {
                    desc = locationName;
                }
                uri = Uri.parse("androidamap://viewMap?sourceApplication="+ getString(R.string.app_name)+"&poiname="+desc+"&lat="+
                        latitude+"&lon="+longitude+"&dev=0");
            } else {
                uri = Uri.parse("androidamap://route?sourceApplication="+getString(R.string.app_name)+"&slat="+
                        application.getLocation().getLatitude()+"&slon="+application.getLocation().getLongitude()+"&sname="+
                        application.getLocation().getAddrStr()+"&dlat="+latitude+"&dlon="+longitude+"&dname="+address+"&dev=0" +
                        "&m=0&t=1&showType=1");
            }
            intentGaode.setData(uri);
            intentGaode.setPackage("com.autonavi.minimap");
            intentGaode.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentGaode);
            dialog.cancel();
        });

        // 谷歌
        routeBtnGoogle.setOnClickListener(view -> {
            Intent google = new Intent(Intent.ACTION_VIEW);
            Uri guri = null;
            if (null==application.getLocation()) {
                guri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="+latitude+","+longitude);
                google.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");
            } else {
                guri = Uri.parse("http://maps.google.com/maps?" +
                        "f=d&saddr="+application.getLocation().getLatitude()+" "+application.getLocation().getLongitude()+
                        "&daddr="+latitude+" "+longitude+"&hl=en");
            }
            google.setData(guri);
            google.setPackage("com.google.android.apps.maps");
            // Clears all flags, unlike the other buttons, which use FLAG_ACTIVITY_NEW_TASK.
            google.setFlags(0);
            startActivity(google);
            dialog.cancel();
        });

        // 搜狗
        routeBtnSougou.setOnClickListener(view -> {
            // The request is asynchronous, so the dialog closes before any Sogou map intent is
            // started.
            openSogouRouteFromServer();
            dialog.cancel();
        });

        // 手机浏览器
        routeBtnWeb.setOnClickListener(view -> {
            Intent intentBaidu = null;
            try {
                if (null==application.getLocation()) { // 没有定位到用户的当前地点
                    String desc = tvTitle.getText().toString();
                    if (!TextUtils.isEmpty(locationName)) {
                        desc = locationName;
                    }
                    intentBaidu = Intent.parseUri("http://api.map.baidu.com/marker?location="+markerLatitude+","+markerLongitude+"&title="+Uri.encode(desc)+
                            "&content="+Uri.encode(address)+"&output=html&src=examplecorp|exampleapp",0);
                } else {
                    CoordinatePair coordinatePair = BdCoordConverter.toBd(application.getLocation().getLatitude(),application.getLocation().getLongitude());
                    intentBaidu = Intent.parseUri("http://api.map.baidu.com/direction?origin=latlng:"+coordinatePair.getLatitude()+","+coordinatePair.getLongitude()+
                            "|name:"+Uri.encode(application.getLocation().getAddrStr())+"&destination=latlng:"+markerLatitude+","+markerLongitude+
                            "|name:"+Uri.encode(address)+"&origin_region="+Uri.encode(application.getLocation().getCity())+"&destination_region="+Uri.encode(address)+
                            "&mode=transit&output=html&src=examplecorp|exampleapp",0);
                }
                intentBaidu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentBaidu);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
                dialog.cancel();
        });
    }

    /** 坐标经服务器转换后唤起搜狗地图，失败时直接用原坐标唤起 */
    private void openSogouRouteFromServer() {
        // Read once and captured as final so the network callbacks use the same position as the
        // request.
        final BDLocation location = application.getLocation();
        // When offline, openSogouMap is called straight away with the raw coordinates.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            if (null==location){ // 没有定位到地址
                // Points go as "lon,lat" with the user first and pairs joined by ";". For a user
                // at 30.6,114.2 and a target at 30.5,114.3 this gives "114.2,30.6;114.3,30.5".
                params.put("points",longitude+","+latitude);
            } else {
                params.put("points",location.getLongitude()+","+location.getLatitude()+";"+longitude+","+latitude);
            }
            params.put("type","2");

            // Cookies saved in the persistent store are formatted into one header string and sent
            // with the request.
            CookieSpecBase specBase = new BrowserCompatSpec();
            PersistentCookieStore mCookieStore = new PersistentCookieStore(mContext);
            mAsyncHttpClient.post(null, ApiUrls.go2MapTranslateUrl, specBase.formatCookies(mCookieStore.getCookies()), params,null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status, a status that is not ok, or an empty point list
                            // all fall back to openSogouMap with the raw coordinates.
                            if (statusCode==200) {
                                if (JsonDataParser.isStatusOk(response)) {
                                    List<CoordinatePair> points = JsonDataParser.parsePoints(response);
                                    if (null!=points && points.size()!=0) {
                                        Intent sogou = new Intent(Intent.ACTION_VIEW);
                                        Uri sgUri;
                                        if (null != location) {
                                            // points.get(0) is taken as the origin and
                                            // points.get(1) as the destination, the same order in
                                            // which they were sent.
                                            sgUri = Uri.parse("http://map.sogou.com/map_api?appid=YOUR_SOGOU_APP_ID&allowback=1&from="+
                                                    points.get(0).getLatitude()+","+points.get(0).getLongitude()+"("+location.getAddrStr()+")"+
                                                    "&to="+points.get(1).getLatitude()+","+points.get(1).getLongitude()+"("+address+")&maptype=m&rc=0&by=b&tactic=2&sw=0&coordinfo=1");
                                        } else {
                                            // Without the user's position, only one point was
                                            // sent, so points.get(0) is the target.
                                            sgUri = Uri.parse("http://map.sogou.com/map_api?points="+points.get(0).getLatitude()+","+points.get(0).getLongitude()+"("+address+")"+
                                                    "&coordinfo=1&rc=0");
                                        }
                                        sogou.setData(sgUri);
                                        sogou.setPackage("com.sogou.map.android.maps");
                                        sogou.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(sogou);
                                    } else {
                                        openSogouMap(location);
                                    }
                                } else {
                                    openSogouMap(location);
                                }
                            } else {
                                openSogouMap(location);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable throwable, JSONObject response) {
                            openSogouMap(location);
                            super.onFailure(throwable, response);
                        }

                        @Override
                        public void onFailure(Throwable throwable, String content) {
                            openSogouMap(location);
                            super.onFailure(throwable, content);
                        }
                        @Override
                        public void onFinish() {
                            // Cancels every request tied to this context, including the one that
                            // just finished.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        } else {
            openSogouMap(location);
        }

    }

    /**
     * Same Sogou URIs as the server path, built from the unconverted coordinates and without
     * coordinfo.
     */
    private void openSogouMap(BDLocation location) {
        Intent sogou = new Intent(Intent.ACTION_VIEW);
        Uri sgUri;
        if (null != location) {
            sgUri = Uri.parse("http://map.sogou.com/map_api?appid=YOUR_SOGOU_APP_ID&allowback=1&from="+location.getLatitude()+","+location.getLongitude()+
                    "("+location.getAddrStr()+")&to="+latitude+","+longitude+"("+address+")&maptype=m&rc=0&by=b&tactic=2&sw=0");
        } else {
            sgUri = Uri.parse("http://map.sogou.com/map_api?points="+latitude+","+longitude+"("+address+")&rc=0");
        }
        sogou.setData(sgUri);
        sogou.setPackage("com.sogou.map.android.maps");
        sogou.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(sogou);
    }

    /**
     * 逆地理编码 Post
     */
    private void reverseGeocodeAddress(double latitude, double longitude) {
        // When offline nothing is sent, and the name view stays empty.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("lng",longitude+"");
            params.put("lat",latitude+"");
            params.put("os",1+"");
            params.put("ver","9.55");
            params.put("productid",mSharedPreferencesHelper.getString("productid"));
            // The token value is the stored token with the stored modelid appended.
            params.put("token",mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase specBase = new BrowserCompatSpec();
            PersistentCookieStore mCookieStore = new PersistentCookieStore(mContext);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.locationDescUrl, specBase.formatCookies(mCookieStore.getCookies()),
                    params,null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode==200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // Overwrites the shared address so later route intents also
                                    // carry the server's text.
                                    address = JsonDataParser.getDataString(response, "address");
                                    tvLocationName.setText(address);
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        }
    }
}
