/*
 * Shows customer visit points on a Baidu map and, outside plan mode, the device's own position,
 * then hands a chosen destination to an external navigation app. Intent extras pick the mode, the
 * list of plan items and the selected index. drawPlanMarkers puts one marker per item, joins them
 * with a red line, centres on the selected item and opens its popup. In position mode a single
 * location fix arrives by broadcast, is stored in currentLocation and passed to mHandler, which
 * stops locating and redraws the map with a my-position marker. A popup's route icon opens a
 * chooser of installed navigation apps, and each choice builds a URI from currentLocation and
 * selectedItem in the coordinate form that app takes.
 */
package com.pelvelix.idaoweiv7.activity.visit;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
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
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import app.constants.listener.ActivityClickListener;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 地图导航、我的位置
 */
public class VisitPlanMapActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener {
    //UI
    private TextView backView, addressView,titleView;
    private ImageView zoomInView, zoomOutView;
    /**
     * Bar that shows the current address; it is hidden in plan mode, where no location is taken.
     */
    private LinearLayout addressLayout;
    //定位
    private LocationHelper locationHelper;
    /**
     * Last location fix taken from the application. It stays null until the first broadcast
     * arrives, and the route handlers and the my-position marker all read it.
     */
    private BDLocation currentLocation;
    //弹窗
    private Dialog routeDialog;
    /**
     * Plan item whose route icon was last tapped; every route case in onClick and the Sogou
     * request read its bd_lat, bd_lng and address.
     */
    private VisitPlanItemBean selectedItem;
    // 地图
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Index into planItems of the item the map centres on and whose popup opens. It starts from
     * the intent extra and is replaced by a tapped marker's z-index, which drawPlanMarkers sets to
     * the same index.
     */
    private int position; //选中marker的位置

    //其他
    private IDaoweiApplication app;
    /**
     * Replaced in initData by the serialized list from the intent. The marker loop accepts a null
     * list, but the centring step in drawPlanMarkers needs an item at position.
     */
    private List<VisitPlanItemBean> planItems=new ArrayList<VisitPlanItemBean>();
    /**
     * Read from the "flag" extra with default 0, so a missing extra selects the my-position mode,
     * which starts locating and keeps the address bar.
     */
    private int visitFlag; // 1：拜访计划地图 其他：我的位置
    //消息处理what
    private final int locationMsgWhat = 11;
    private final int destroyMsgWhat = 12;

    /**
     * Non-null exactly while registered. Register and unregister both check it, so repeated calls
     * from onPause, onResume and the handler never register twice or unregister an absent
     * receiver.
     */
    private LocationReceiver locationReceiver = null; // 开启定位广播接收器

    /**
     * One descriptor per icon, shared by every customer marker and by the my-position marker;
     * onDestroy drops both references.
     */
    private BitmapDescriptor customerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_customer_location);
    private BitmapDescriptor myPositionIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_myposition);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitplan_map;
    }

    /**
     * Finds the views and hides the map's own zoom controls in favour of the two image buttons.
     * All clicks go through ActivityClickListener wrappers back to onClick, and marker taps go to
     * onMarkerClick.
     */
    @Override
    protected void initView() {

        SystemBarTintManager tintManager = new SystemBarTintManager(this); // 创建状态栏的管理实例
        tintManager.setStatusBarTintEnabled(true); // 激活状态栏设置
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color); // 设置状态栏颜色

        app = (IDaoweiApplication) getApplication();
        titleView = (TextView)findViewById(R.id.include_topbar_tv_title);
        addressView = (TextView) findViewById(R.id.visitplan_map_tv_address);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        zoomInView = (ImageView) findViewById(R.id.visitplan_map_iv_zoomin);
        zoomOutView = (ImageView) findViewById(R.id.visitplan_map_iv_zoomout);
        mapView = (MapView) findViewById(R.id.visitplan_map_bmapsView);
        addressLayout = (LinearLayout) findViewById(R.id.visitplan_map_ll_address);

        backView.setVisibility(View.VISIBLE);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // Starts one level below the maximum zoom; the later centring in drawPlanMarkers uses
        // newLatLng, which moves only the centre, so this zoom level is kept.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMaxZoomLevel()-1));

        zoomInView.setOnClickListener(new ActivityClickListener(this));
        zoomOutView.setOnClickListener(new ActivityClickListener(this));
        backView.setOnClickListener(new ActivityClickListener(this));
        baiduMap.setOnMarkerClickListener(this);
    }

    // 初始化数据
    @Override
    protected void initData() {
        // 获取上个页面传递来的数据
        Intent intent = getIntent();
        // Reads the mode, selected index and list before anything is drawn, because the plan-mode
        // title and drawPlanMarkers both index planItems with position. For example, flag 1 and
        // position 2 title the page with item 2's user name and plan date.
        visitFlag = intent.getIntExtra("flag", 0);
        position = intent.getIntExtra("position",0);
        planItems= (List<VisitPlanItemBean>) intent.getSerializableExtra("list");
        // Built in both modes because onPause stops it on every pause, whatever the mode.
        locationHelper = new LocationHelper(getApplicationContext(), app, null); // 定位帮助类
        if(visitFlag==1) {
            titleView.setText(planItems.get(position).doUser.name+" "+planItems.get(position).plan_date);
            addressLayout.setVisibility(View.GONE);
        }else{
            titleView.setText(R.string.visitplan_map_title);
            // The receiver is registered before startLocation, so a broadcast sent as soon as
            // locating begins already has a receiver.
            registerLocationReceiver(); // 开启定位广播接收器
            // 开启定位
            locationHelper.setMode(0);
            locationHelper.startLocation();
        }
        // Drawn in both modes. In my-position mode the markers are drawn again once the fix
        // arrives, because showMyPositionMarker clears the map first.
        drawPlanMarkers();
    }

    /**
     * Single handler for the zoom buttons, the back button and every button of the route dialog.
     * The route cases read currentLocation and selectedItem, which the route icon set before
     * opening the dialog, and each case closes the dialog afterwards.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.visitplan_map_iv_zoomin://放大
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());

                break;
            case R.id.visitplan_map_iv_zoomout://缩小
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                break;
            case R.id.include_topbar_tv_back://返回
                finish();
                break;
            // The dialog background and the cancel button both just dismiss the chooser.
            case R.id.route_chooseimg_tv_bg:
            case R.id.route_btn_cancle:
                //取消
                routeDialog.cancel();
                break;
            case R.id.route_btn_baidu: //百度地图
                try {
                    // The device fix is converted with toBd because the destination already comes
                    // as bd_lat and bd_lng, so both ends of the route use the same coordinate
                    // form.
                    CoordinatePair point1 = BdCoordConverter.toBd(currentLocation.getLatitude(), currentLocation.getLongitude());

                    // 百度地图
                    intent = Intent.parseUri("intent://map/direction?"
                                    + "origin=latlng:" + point1.getLatitude() + "," + point1.getLongitude() + "|name:" + currentLocation.getAddrStr()
                                    + "&destination=latlng:" + selectedItem.basic.bd_lat + "," + selectedItem.basic.bd_lng + "|name:" + selectedItem.basic.address
                                    + "&mode=transit&src=examplecorp|exampleapp#Intent;" + "scheme=bdapp;package=com.baidu.BaiduMap;end"
                            , 0);
                    // Pins the parsed intent to the Baidu map package. A URI that fails to parse
                    // is only logged, and the dialog is still cancelled below.
                    intent.setPackage("com.baidu.BaiduMap");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                routeDialog.cancel();
                break;
            case R.id.route_btn_gaode: //高德地图
                intent = new Intent(Intent.ACTION_VIEW);
                // The destination is converted from Baidu coordinates with toGcj for this app,
                // while the origin is the fix as received. Both bd values are parsed from strings,
                // so a non-numeric value throws NumberFormatException here.
                CoordinatePair gcjPoint = BdCoordConverter.toGcj(Double.parseDouble(selectedItem.basic.bd_lat), Double.parseDouble(selectedItem.basic.bd_lng));// 获取转化后高德坐标
                intent.setData(Uri.parse("androidamap://route?"
                        + "sourceApplication=" + getResources().getString(R.string.app_name)
                        + "&slat=" + currentLocation.getLatitude()
                        + "&slon=" + currentLocation.getLongitude()
                        + "&sname=" + currentLocation.getAddrStr()
                        + "&dlat=" + gcjPoint.getLatitude()
                        + "&dlon=" + gcjPoint.getLongitude()
                        + "&dname=" + selectedItem.basic.address
                        + "&dev=0&m=0&t=1&showType=1"
                ));
                intent.setPackage("com.autonavi.minimap");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                routeDialog.cancel();
                break;
            case R.id.route_btn_google: //谷歌地图
                intent = new Intent(Intent.ACTION_VIEW);
                // Uses the same toGcj conversion as the Gaode case. saddr and daddr are each a
                // latitude and a longitude separated by a space. Flags are reset to none, unlike
                // the other cases, which set FLAG_ACTIVITY_NEW_TASK.
                CoordinatePair gcjPoint3 = BdCoordConverter.toGcj(Double.parseDouble(selectedItem.basic.bd_lat), Double.parseDouble(selectedItem.basic.bd_lng));// 获取转化后高德坐标
                intent.setData(Uri.parse("http://maps.google.com/maps" +
                        "?f=d&saddr=" + currentLocation.getLatitude()+" "+ currentLocation.getLongitude() +
                        "&daddr=" + gcjPoint3.getLatitude() + " " + gcjPoint3.getLongitude() +
                        "&hl=en"
                ));
                intent.setPackage("com.google.android.apps.maps");
                intent.setFlags(0);
                context.startActivity(intent);
                routeDialog.cancel();
                break;
            case R.id.route_btn_sougou: //搜狗地图
                // The dialog is cancelled as soon as the request is sent. The Sogou app is opened
                // later from the response callbacks, or at once when no network is available.
                requestSogouRoute();
                routeDialog.cancel();
                break;
            case R.id.route_btn_web://网页
                try {
                    // Builds Baidu's HTML direction page with the same toBd origin as the app case
                    // and URL-encodes the names, city and destination region. No package is set,
                    // so the system chooses which app opens the link.
                    CoordinatePair point11 = BdCoordConverter.toBd(currentLocation.getLatitude(), currentLocation.getLongitude());
                    // 百度地图 html
                    intent = Intent.parseUri("http://api.map.baidu.com/direction?"
                            + "origin=latlng:" + point11.getLatitude() + "," + point11.getLongitude() + "|name:" + Uri.encode(currentLocation.getAddrStr())
                            + "&destination=latlng:" + selectedItem.basic.bd_lat + "," + selectedItem.basic.bd_lng + "|name:" + Uri.encode(selectedItem.basic.address)
                            + "&origin_region=" + Uri.encode(currentLocation.getCity()) + "&destination_region=" + Uri.encode(selectedItem.basic.address)
                            + "&mode=transit&output=html&src=examplecorp|exampleapp", 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                routeDialog.cancel();
                break;

            default:
                break;
        }
    }

    /**
     * The map view is destroyed through a handler message, so mapView.onDestroy runs on a later
     * pass of the message loop, after this method and super.onDestroy have returned.
     */
    @Override
    protected void onDestroy() {
        mHandler.sendEmptyMessage(destroyMsgWhat);
        customerIcon = null;
        myPositionIcon = null;
        super.onDestroy();
    }
    /**
     * Tells marker kinds apart by the "flag" int in the extra bundle: 1 for plan markers from
     * drawPlanMarkers, 2 for the my-position marker added by showMyPositionMarker.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        // 点击客户，显示弹窗
        if (marker.getExtraInfo().getInt("flag") == 1) {
            // The z-index doubles as the list index because drawPlanMarkers sets zIndex(i). For
            // example, the third item has z-index 2, so planItems.get(2) is shown.
            position = marker.getZIndex(); // 记录点击的Marker在列表中的位置

            showCustomerPopup(planItems.get(position),marker.getPosition());
        } else if(marker.getExtraInfo().getInt("flag") == 2){ // 点击我的位置，显示弹窗
            // The marker title goes into a styled TextView that is turned into a bitmap for the
            // info window. Taps then arrive through the window's click listener, which opens the
            // profile page.
            TextView textView = new TextView(context);
            String str = marker.getTitle();
            textView.setBackgroundResource(R.drawable.btn_location_white_bg_shape);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            textView.setTextSize(15.0F);
            textView.setPadding(25,16,27,16);
            textView.setText(str);
            InfoWindow.OnInfoWindowClickListener listener=new InfoWindow.OnInfoWindowClickListener(){
                public void onInfoWindowClick() {
                    Intent intent = new Intent(context, SelfInfoActivity.class);
                    context.startActivity(intent);
                    VisitPlanMapActivity.this.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                }
            };
            // The y offset lifts the window above the marker by half the my-position icon's height
            // plus 18 more pixels; for example, a 60 px icon gives -48.
            InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(textView),marker.getPosition(), -ContextCompat.getDrawable(context, R.mipmap.icon_myposition).getIntrinsicHeight()/2-18, listener);
            baiduMap.showInfoWindow(mInfoWindow);//显示此infoWindow
        }
        return false;
    }

    /**
     * Locating is stopped and the receiver unregistered on every pause, whatever the mode;
     * onResume restarts them only under its own condition.
     */
    @Override
    protected void onPause() {
        mapView.onPause();
        unregisterLocationReceiver();
        locationHelper.stopLocation(0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        // Locating resumes if it was stopped by onPause before the first fix arrived.
        if (visitFlag != 1 && currentLocation == null && locationReceiver == null) {
            registerLocationReceiver();
            locationHelper.setMode(0);
            locationHelper.startLocation();
        }
        super.onResume();
    }

    /**
     * 绑定弹出导航路线框内容
     * @param visitPlanItemBean 客户拜访项
     * @param position 弹窗所在坐标
     */
    @SuppressLint("InflateParams")
    private void showCustomerPopup(final VisitPlanItemBean visitPlanItemBean, LatLng position){
        // Builds the customer info window from a layout and places it above the marker. The name
        // links to the customer page and the route icon links to the navigation chooser.
        View inflate = getLayoutInflater().inflate(R.layout.popview_location_pop,null);
        TextView customername = (TextView) inflate.findViewById(R.id.pop_location_customername);
        ImageView routes = (ImageView)inflate.findViewById(R.id.pop_location_routes);
        if(visitFlag==1){
            // Plan mode takes no location fix, so the route icon is hidden there.
            routes.setVisibility(View.GONE);
        }
        // Location type 1 shows the customer name alone; other types append the location name,
        // giving "A - B".
        String nameStr=visitPlanItemBean.basic.cs_location_type==1? visitPlanItemBean.basic.customer_name:
                (visitPlanItemBean.basic.customer_name+" - "+visitPlanItemBean.basic.cs_location_name);
        // Names of up to 20 characters show in full; a 25-character name shows its first 20
        // characters followed by an ellipsis.
        if(nameStr.length()<21)
            customername.setText(nameStr);
        else
            customername.setText(nameStr.substring(0, 20)+"···");

        // Offset by the full customer icon height, so the window sits on top of the icon rather
        // than over it.
        InfoWindow mInfoWindow = new InfoWindow(inflate, position,-ContextCompat.getDrawable(context, R.mipmap.icon_customer_location).getIntrinsicHeight());
        baiduMap.showInfoWindow(mInfoWindow);

        customername.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(context, CustomerInfoActivity.class);
                i.putExtra("customerid", visitPlanItemBean.basic.customer_id);
                i.putExtra("flag", 7);
                context.startActivity(i);
            }
        });

        // 用户点击路线，弹出导航软件选择框
        routes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // selectedItem is what onClick's route cases read. Without a fix none of them can
                // build an origin, so the chooser is not opened.
                selectedItem=visitPlanItemBean;
                if (currentLocation == null) return;
                // The order of these four names must match the layouts and lines arrays in
                // showRouteChooser, which use the same index.
                List<String> installedPackageName=new ArrayList<String>();
                installedPackageName.add("com.baidu.BaiduMap"); //百度
                installedPackageName.add("com.autonavi.minimap"); //高德
                installedPackageName.add("com.google.android.apps.maps"); //谷歌
                installedPackageName.add("com.sogou.map.android.maps"); //搜狗
                showRouteChooser(installedPackageName);
            }
        });
    }

    /**
     * 展示导航规划软件选择框
     * @param installedPackageName  候选导航软件包名，已安装的才显示
     */
    @SuppressLint("UseSparseArrays")
    private void showRouteChooser(List<String> installedPackageName) {
        // Creates a fresh full-screen dialog on each call and routes all its buttons to onClick
        // through ActivityClickListener.
        routeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        routeDialog.setContentView(R.layout.dialog_route_chooseing);
        routeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        Button routeChoosedialogBtnCancle = (Button) routeDialog
                .findViewById(R.id.route_btn_cancle);
        Button routeChoosedialogBtnBaidu = (Button) routeDialog
                .findViewById(R.id.route_btn_baidu);
        Button routeChoosedialogBtnGaode = (Button) routeDialog
                .findViewById(R.id.route_btn_gaode);
        Button routeChoosedialogBtnGoogle = (Button) routeDialog
                .findViewById(R.id.route_btn_google);
        Button routeChoosedialogBtnSougou = (Button) routeDialog
                .findViewById(R.id.route_btn_sougou);
        Button routeChoosedialogBtnWeb = (Button) routeDialog
                .findViewById(R.id.route_btn_web);
        TextView RouteChoosedialogChooseImgTvBg = (TextView) routeDialog
                .findViewById(R.id.route_chooseimg_tv_bg);

        MaterialRippleLayout baiduLayout= (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_baidu);
        MaterialRippleLayout gaodeLayout= (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_gaode);
        MaterialRippleLayout googleLayout= (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_google);
        MaterialRippleLayout sougouLayout= (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_sougou);

        TextView baiduLine = (TextView) routeDialog.findViewById(R.id.route_tv_baidu_line);
        TextView gaodeLine= (TextView) routeDialog.findViewById(R.id.route_tv_gaode_line);
        TextView googleLine= (TextView) routeDialog.findViewById(R.id.route_tv_google_line);
        TextView sougouLine= (TextView) routeDialog.findViewById(R.id.route_tv_sougou_line) ;

        routeChoosedialogBtnCancle.setOnClickListener(new ActivityClickListener(this));
        routeChoosedialogBtnBaidu.setOnClickListener(new ActivityClickListener(this));
        routeChoosedialogBtnGaode.setOnClickListener(new ActivityClickListener(this));
        routeChoosedialogBtnGoogle.setOnClickListener(new ActivityClickListener(this));
        routeChoosedialogBtnSougou.setOnClickListener(new ActivityClickListener(this));
        routeChoosedialogBtnWeb.setOnClickListener(new ActivityClickListener(this));
        RouteChoosedialogChooseImgTvBg.setOnClickListener(new ActivityClickListener(this));

        // Index j of installedPackageName selects layouts[j] and lines[j]. A candidate that is not
        // installed keeps its row's visibility as set by the layout.
        View[] layouts = {baiduLayout, gaodeLayout, googleLayout, sougouLayout};
        View[] lines = {baiduLine, gaodeLine, googleLine, sougouLine};
        List<ApplicationInfo> information = AppUtils.getInstalledApps(context);
        if (information != null) {
            // Compares every installed app with every candidate. For example, with only the Baidu
            // package installed, just layouts[0] and lines[0] are made visible.
            for (int i = 0; i < information.size(); i++) {
                for (int j = 0; j < installedPackageName.size(); j++) {
                    if (information.get(i).packageName.equals(installedPackageName.get(j))) {
                        layouts[j].setVisibility(View.VISIBLE);
                        lines[j].setVisibility(View.VISIBLE);
                    }
                }
            }
            // The dialog is shown only when getInstalledApps returns a list; routeDialog refers to
            // the new dialog either way, so the cancel cases act on it.
            routeDialog.show();
        }
    }

    /**
     * Sogou导航
     * @param point 目的地坐标
     */
    private void startSogouNavigation(CoordinatePair point) {
        // Opens the Sogou map app with the fix as start and the given point as end, each as
        // latitude,longitude followed by a bracketed address. This is the path taken whenever the
        // translation service gives no usable answer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://map.sogou.com/map_api" +
                "?appid=SOGOU_APP_ID"+
                "&allowback=1"+
                "&from=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude()+"("+ currentLocation.getAddrStr() +")"+
                "&to=" +point.getLatitude() + "," + point.getLongitude() + "("+selectedItem.basic.address +")" +
                "&maptype=m"+
                "&rc=0"+
                "&by=b"+
                "&tactic=2"+
                "&sw=0"
        ));
        intent.setPackage("com.sogou.map.android.maps");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * 请求到搜狗火星地址
     */
    private void requestSogouRoute(){
         // Converts the destination with toGcj first, so every fallback already has a point.
         // Without a network it navigates at once; otherwise it posts both points for translation
         // and navigates with the result.
         final CoordinatePair point = BdCoordConverter.toGcj(Double.parseDouble(selectedItem.basic.bd_lat), Double.parseDouble(selectedItem.basic.bd_lng));
        if(!NetworkUtil.isNetworkAvailable(context)){ // 网络错误
            startSogouNavigation(point);
            return;
        }

        RequestParams params = new RequestParams();
        // Points are sent longitude first, origin then destination, separated by a semicolon. For
        // example, a fix at 39.92,116.28 and a destination at 39.93,116.29 send
        // "116.28,39.92;116.29,39.93".
        params.put("points", currentLocation.getLongitude()+","+currentLocation.getLatitude()+";"+point.getLongitude()+","+point.getLatitude()); // "116.28102,39.924423;116.281,39.92421"
        params.put("type","2"); // 搜狗：2
        // 应用于PersistentCookie
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

        // Cookies from the persistent store are formatted into a header with the
        // browser-compatible spec, so the request carries the app's stored cookies.
        mAsyncHttpClient.post(null, ApiUrls.go2MapTranslateUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context){
            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                // Falls back to the locally converted point on a non-200 code, a not-ok status or
                // an empty point list.
                if (statusCode == 200) {
                    if(!JsonDataParser.isStatusOk(data)){
                        startSogouNavigation(point);
                    }else{
                        List points = JsonDataParser.parsePoints(data);
                        if(points==null||points.size()==0){
                            startSogouNavigation(point);
                        }else{
                            // points[0] is taken as the translated origin and points[1] as the
                            // destination, matching the request order; coordinfo=1 is added only
                            // on this path.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("http://map.sogou.com/map_api" +
                                            "?appid=SOGOU_APP_ID" +
                                            "&allowback=1" +
                                            "&from=" +((CoordinatePair)points.get(0)).getLatitude()+","+((CoordinatePair)points.get(0)).getLongitude() + "("+currentLocation.getAddrStr()+")" +
                                            "&to=" +((CoordinatePair)points.get(1)).getLatitude()+","+((CoordinatePair)points.get(1)).getLongitude() + "(" +selectedItem.basic.address +")" +
                                            "&maptype=m"+
                                            "&rc=0"+
                                            "&by=b"+
                                            "&tactic=2"+
                                            "&sw=0"+
                                            "&coordinfo=1"
                            ));
                            intent.setPackage("com.sogou.map.android.maps");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                }else{
                    startSogouNavigation(point);
                }
                super.onSuccess(statusCode, data);
            }
            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                // Both failure overloads fall back to navigating with the locally converted point.
                startSogouNavigation(point);
                super.onFailure(e, errorResponse);
            }
            @Override
            public void onFailure(Throwable error, String strMsg) {
                startSogouNavigation(point);
                super.onFailure(error, strMsg);
            }
            @Override
            public void onFinish() {
                // Cancels any requests still tied to this context once this one ends.
                mAsyncHttpClient.cancelRequests(context, true);
                super.onFinish();
            }
        });
    }

    /**
     * 和定位相关
     */
    // 显示我的位置
    private void showMyPositionMarker(){
        // 地图可见
        if(mapView.isShown()) {
            // 清除地图上的Overlay
            baiduMap.clear();
            // 重新画拜访计划的Marker(客户)
            drawPlanMarkers();

            // Runs only while the map view is shown. Clearing removes every overlay, so the plan
            // markers, line and popup are redrawn before the my-position marker is added. That
            // marker is tagged with flag 2 for onMarkerClick.
            Bundle extraInfo=new Bundle();
            extraInfo.putInt("flag",2);
            // 我的位置
            CoordinatePair point = BdCoordConverter.toBd(currentLocation.getLatitude(), currentLocation.getLongitude()); // 转换百度坐标
            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
            OverlayOptions option2 = new MarkerOptions()
                    .position(latLng)
                    .icon(myPositionIcon)
                    .title(context.getResources().getString(R.string.location_my_position))
                    .extraInfo(extraInfo);
            baiduMap.addOverlay(option2);
        }
    }

    /**
     * 开启定位广播
     */
    private void registerLocationReceiver() {
        // Guarded by the null check, so a second call while the receiver is registered does
        // nothing.
        if (locationReceiver == null) { // 判断广播是否开启
            locationReceiver = new LocationReceiver();
            IntentFilter filter2 = new IntentFilter();
            filter2.addAction("com.pelvelix.idaoweiv7.location");
            registerReceiver(locationReceiver, filter2);
        }
    }
    /**
     * 关闭定位广播
     */
    private void unregisterLocationReceiver() {
        // Clearing the field afterwards lets registerLocationReceiver and onResume see that no
        // receiver is active.
        if (locationReceiver != null){
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }
    /**
     * Adds the markers and the route line from planItems, then centres on planItems[position] and
     * opens its popup. It needs a non-empty list and a valid position, because that last step
     * indexes the list directly.
     */
    private void drawPlanMarkers(){
        //批量添加Marker
        Bundle bundle1=new Bundle();
        // One bundle with flag 1 is shared by every plan marker; only the z-index tells the
        // markers apart.
        bundle1.putInt("flag",1);
        List<LatLng> latLngs=new ArrayList<LatLng>();
        for(int i=0;planItems!=null&&i<planItems.size();i++) {
            VisitPlanItemBean item=planItems.get(i);
            LatLng latLng=new LatLng(Double.parseDouble(item.basic.bd_lat), Double.parseDouble(item.basic.bd_lng));
            // zIndex(i) stores the list index for onMarkerClick; titles follow the same type rule
            // as the popup name.
            OverlayOptions option =item.basic.cs_location_type==1? new MarkerOptions().position(latLng).icon(customerIcon).title(item.basic.customer_name).zIndex(i).extraInfo(bundle1).animateType(MarkerOptions.MarkerAnimateType.grow)
                    : new MarkerOptions().position(latLng).icon(customerIcon).title(item.basic.customer_name+" - "+item.basic.cs_location_name).zIndex(i).extraInfo(bundle1).animateType(MarkerOptions.MarkerAnimateType.grow);
            baiduMap.addOverlay(option);
            // Points are collected in list order. With two or more items the red line, drawn at
            // z-index -1 below the markers, joins the visits in the order they were passed.
            latLngs.add(latLng);
        }
        // 拜访路线的绘制
        if(planItems!=null&&planItems.size()>1){
            //创建OverlayOptions属性
            OverlayOptions polylineOption = new PolylineOptions().width(6).color(0xFFFF0000).points(latLngs).zIndex(-1);
            //在地图上添加该图层
            baiduMap.addOverlay(polylineOption);
        }
        //控制中心:
        LatLng cenpt = new LatLng( Double.parseDouble(planItems.get(position).basic.bd_lat),  Double.parseDouble(planItems.get(position).basic.bd_lng));
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(cenpt);
        //改变地图状态
        baiduMap.animateMapStatus(mMapStatusUpdate);
        // Opens the popup for the centred item at the same point, so after each redraw the
        // selected customer's window shows again.
        showCustomerPopup(planItems.get(position),cenpt);
    }

    /**
     * App定位广播接受器
     */
    private class LocationReceiver extends BroadcastReceiver {

        /**
         * Ignores the broadcast while the application has no location, so currentLocation only
         * ever changes to a non-null value; the rest of the work is handed to mHandler.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // 接受定位广播
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
                if (app.getLocation() == null) return;
                currentLocation = app.getLocation();
                mHandler.sendEmptyMessage(locationMsgWhat);
            }

        }

    }

    //消息处理
    private Handler mHandler = new Handler() {
        // A location message ends locating after the first result, updates the address line and
        // redraws the markers; the destroy message finishes the map view.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case locationMsgWhat:
                    // Stamps the application with the time of this fix, then stops further
                    // updates, so each start of locating yields one fix.
                    app.setLocationTime(System.currentTimeMillis());// 记录定位时间
                    unregisterLocationReceiver();locationHelper.stopLocation(0);// 关闭定位广播和停止定位

                    String addressStr = LocationRecord.formatAddress(currentLocation);
                    addressView.setText(context.getString(R.string.currunt_position)+ addressStr);
                    showMyPositionMarker();
                    break;
                case destroyMsgWhat:
                    mapView.onDestroy();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

}
