/*
 * Shows colleagues' last reported positions as markers on a Baidu map and lets the user open a
 * route to one of them in an installed map app or a web page. Points arrive as an array extra and
 * are kept in the points list. drawMarkers redraws every marker and label from that list, giving
 * each marker its list index as z-index so onMarkerClick can find its point again. Tapping a
 * marker opens an info window whose navigation icon calls showRouteDialog, which stores
 * selectedPoint for the route buttons handled in onClick. While the activity is resumed, a
 * broadcast receiver feeds pushed positions into addCurrentLocation, which replaces that client's
 * point and redraws.
 */
package com.pelvelix.idaoweiv7.activity.locationmanage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskAddActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PinyinUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import app.constants.listener.ActivityClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Handles clicks for the top bar, zoom icons and route dialog buttons, and listens for marker and
 * map taps; initData and showRouteDialog register these listeners.
 */
public class LocationManageMapActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener
{


    private TextView titleText;
    private TextView backText;
    private TextView rightButtonText;
    private MapView mapView;
    private BaiduMap baiduMap;

    private ImageView zoomOutView;
    private ImageView zoomInView;
    /**
     * Center requested by the caller, as decimal strings. It is read only when the list extra is
     * present, and when non-empty it takes priority over fitting the camera to all points.
     */
    private String latitude;
    private String longitude;
    /**
     * User ids sent as push_user_id when requesting live locations; the parameter is left out of
     * the request when this is null or empty.
     */
    private String pushUserIds;
    /**
     * Points shown on the map. A point's index here is the z-index its marker gets in drawMarkers,
     * so any reorder must be followed by a redraw before the next marker tap.
     */
    private List<LocationManagePointBean> points = new ArrayList<>();
    private IDaoweiApplication app;
    /**
     * Created anew by each showRouteDialog call; every route button case in onClick cancels it
     * after acting.
     */
    private Dialog routeDialog;
    /**
     * Point whose route is being chosen. showRouteDialog sets it, and every route branch, the
     * Sogou request and openSogouMap read it.
     */
    private LocationManagePointBean selectedPoint;
    /**
     * Non-null exactly while registered, so register and unregister can run repeatedly from
     * onResume and onPause without registering twice or unregistering an absent receiver.
     */
    private PushReceiver pushReceiver = null;
    /**
     * Message code the handler reacts to by destroying the map view.
     */
    private final int destroyMapMessage = 11;
    /**
     * Cleared on the first marker tap, so the extra zoom step in onMarkerClick happens once per
     * activity instance.
     */
    private boolean firstZoom = true;
    /**
     * One icon shared by all markers. The height of the same drawable also sets the info window
     * offset in onMarkerClick.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_red_location);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_locationmanage_map;
    }

    /**
     * Reads the points and optional center from the intent, labels and wires the top bar and zoom
     * icons, and defers drawing until the map has loaded. It uses views assigned in initView, so
     * initView must have run before it.
     */
    @Override
    protected void initData() {

        Intent intent = getIntent();
        pushUserIds = intent.getStringExtra("uids");
        if (intent.getSerializableExtra("list") != null) {

            // The extra is an array of objects, and each element is cast to the point type; an
            // element of another type fails with ClassCastException here.
            Object[] objs = (Object[]) intent.getSerializableExtra("list");
            for (Object obj : objs) {

                LocationManagePointBean point = (LocationManagePointBean) obj;
                points.add(point);
            }
            // Center coordinates are only taken together with a list. Without a list both stay
            // null and drawMarkers falls back to fitting the points.
            latitude = intent.getStringExtra("lat");
            longitude = intent.getStringExtra("lng");
        }

        titleText.setText(R.string.locationmanage_map_title);
        rightButtonText.setText(R.string.location_currunt_location);

        backText.setVisibility(View.VISIBLE);
        rightButtonText.setVisibility(View.VISIBLE);

        backText.setOnClickListener(new ActivityClickListener(LocationManageMapActivity.this));
        rightButtonText.setOnClickListener(new ActivityClickListener(LocationManageMapActivity.this));
        zoomOutView.setOnClickListener(new ActivityClickListener(LocationManageMapActivity.this));
        zoomInView.setOnClickListener(new ActivityClickListener(LocationManageMapActivity.this));

        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);

        // Drawing waits for the loaded callback, so overlays and the bounds-based camera move act
        // on a ready map.
        baiduMap.setOnMapLoadedCallback(() -> drawMarkers());
    }

    /**
     * Tints the status bar, looks up the views and map, and hides the built-in zoom controls in
     * favour of the two image views. It then starts the map one level below its maximum zoom.
     */
    @Override
    protected void initView() {

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        app = (IDaoweiApplication) getApplication();

        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        backText = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButtonText = (TextView) findViewById(R.id.include_topbar_tv_right_button);

        zoomOutView = (ImageView) findViewById(R.id.locationmanage_map_iv_zoomout);
        zoomInView = (ImageView) findViewById(R.id.locationmanage_map_iv_zoomin);

        mapView = (MapView) findViewById(R.id.locationmanage_map_bmapsView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // Example: a maximum zoom level of 21 starts the view at 20.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMaxZoomLevel()-1.0f));
    }

    /**
     * Dispatches by view id. Every route case depends on selectedPoint from showRouteDialog and on
     * app.getLocation(). A null location means only the destination is shown; otherwise a route
     * from the device position is planned.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.include_topbar_tv_back: // 返回按钮
            finish();
            break;
        case R.id.include_topbar_tv_right_button: // 当前位置

            sendLocationRequest();
            break;
        case R.id.locationmanage_map_iv_zoomout:
            
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());

            break;
        case R.id.locationmanage_map_iv_zoomin:

            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());

            break;
        case R.id.route_btn_baidu: // 路线选择 百度
            try {
                Intent intent;
                // Without a device fix, Baidu Maps is asked only to mark the destination with the
                // person's name and place text. With a fix, a transit route is requested.
                if (app.getLocation() == null) {
                    intent = Intent.parseUri("intent://map/marker?location=" + selectedPoint.lastpoint.bd_latitude + "," + selectedPoint.lastpoint.bd_longitude + "&title=" + selectedPoint.user.name + "&content=" + selectedPoint.lastpoint.locationinfo + "&src=examplecorp|exampleapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);

                } else {
                    // Baidu routes take Baidu coordinates on both ends, so the device position is
                    // converted while the destination uses the stored bd_ fields.
                    CoordinatePair bdPair = BdCoordConverter.toBd(app.getLocation()
                                                                     .getLatitude(), app.getLocation()
                                                                                        .getLongitude());
                    intent = Intent.parseUri("intent://map/direction?" + "origin=latlng:" + bdPair.getLatitude() + "," + bdPair.getLongitude() + "|name:" + app.getLocation()
                                                                                                                                           .getAddrStr() + "&" + "destination=latlng:" + selectedPoint.lastpoint.bd_latitude + "," + selectedPoint.lastpoint.bd_longitude + "|name:" + selectedPoint.lastpoint.locationinfo + // 终点
                                     "&mode=transit&" + // 导航路线方式
                                     "src=examplecorp|exampleapp#Intent;" + "scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
                }
                // Pinning the package makes the intent resolve only to the Baidu Maps app.
                intent.setPackage("com.baidu.BaiduMap");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            routeDialog.cancel();
            break;
        case R.id.route_btn_gaode: // 路线选择 高德
            // The Gaode links use the c_ coordinates and the raw device latitude and longitude,
            // unlike the Baidu cases, which convert.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (app.getLocation() == null) {
                intent.setData(Uri.parse("androidamap://viewMap?" + "sourceApplication=" + getResources().getString(R.string.app_name) + "&poiname=" + selectedPoint.user.name + "&" + "lat=" + selectedPoint.lastpoint.c_latitude + "&lon=" + selectedPoint.lastpoint.c_longitude + // 终点
                                       "&dev=0"));
            } else {
                intent.setData(Uri.parse("androidamap://route?" + "sourceApplication=" + getResources().getString(R.string.app_name) + "&slat=" + app.getLocation()
                                                                                                                                                   .getLatitude() + "&slon=" + app.getLocation()
                                                                                                                                                                                  .getLongitude() + "&sname=" + app.getLocation()
                                                                                                                                                                                                                                   .getAddrStr() + "&dlat=" + selectedPoint.lastpoint.c_latitude + "&" + "dlon=" + selectedPoint.lastpoint.c_longitude + "&dname=" + selectedPoint.lastpoint.locationinfo + // 终点
                                       "&dev=0&m=0&t=1&showType=1"));
            }

            intent.setPackage("com.autonavi.minimap");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            routeDialog.cancel();
            break;
        case R.id.route_btn_sougou: // 路线选择 搜狗

            // The Sogou case first asks the server to convert coordinates and opens the app from
            // the reply callback. The dialog is cancelled at once, before that reply arrives.
            requestSogouRoute();

            routeDialog.cancel();
            break;
        case R.id.route_btn_google: // 路线选择 谷歌

            Intent itt = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (app.getLocation() == null) {
                // Without a device fix, only the destination's c_ coordinates are shown; with one,
                // saddr and daddr are each a "lat lng" pair joined by a space.
                uri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + selectedPoint.lastpoint.c_latitude + "," + selectedPoint.lastpoint.c_longitude);
                itt.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            } else {
                uri = Uri.parse("http://maps.google.com/maps?f=d&" + "saddr=" + app.getLocation()
                                                                                   .getLatitude() + " " + app.getLocation()
                                                                                                             .getLongitude() + "&" + "daddr=" + selectedPoint.lastpoint.c_latitude + " " + selectedPoint.lastpoint.c_longitude + "&hl=en");
            }
            itt.setData(uri);
            itt.setPackage("com.google.android.apps.maps");
            itt.setFlags(0);
            context.startActivity(itt);
            routeDialog.cancel();

            break;
        case R.id.route_btn_web: // 路线选择 网页

            try {
                Intent internet;
                if (app.getLocation() == null) {
                    // The web variant builds Baidu web map links and URI-encodes the names and
                    // place text because they go into a browser URL. The destination place text
                    // also fills the destination region.
                    internet = Intent.parseUri("http://api.map.baidu.com/marker?location=" + selectedPoint.lastpoint.bd_latitude + "," + selectedPoint.lastpoint.bd_longitude + "&title=" + Uri.encode(selectedPoint.user.name) + "&content=" + Uri.encode(selectedPoint.lastpoint.locationinfo) + "&output=html&src=examplecorp|exampleapp", 0);

                } else {
                    CoordinatePair bdPair = BdCoordConverter.toBd(app.getLocation()
                                                                     .getLatitude(), app.getLocation()
                                                                                        .getLongitude());
                    internet = Intent.parseUri("http://api.map.baidu" + ".com/direction?" + "origin=latlng:" + bdPair.getLatitude() + "," + bdPair.getLongitude() + "|name:" + Uri.encode(app.getLocation()
                                                                                                                                                            .getAddrStr()) + "&" + "destination=latlng:" + selectedPoint.lastpoint.bd_latitude + "," + selectedPoint.lastpoint.bd_longitude + "|name:" + Uri.encode(selectedPoint.lastpoint.locationinfo) + // 终点
                                          "&origin_region=" + Uri.encode(app.getLocation()
                                                                 .getCity()) + "&destination_region=" + Uri.encode(selectedPoint.lastpoint.locationinfo) + "&mode=transit&" + // 导航路线方式
                                          "output=html&" + "src=examplecorp|exampleapp", 0);
                }
                // No package is set, so whichever app handles the http link opens it.
                internet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(internet);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            routeDialog.cancel();
            break;
         // Tapping the transparent background cancels the dialog, just like the cancel button.
         case R.id.route_chooseimg_tv_bg: // 路线选择 取消
          routeDialog.cancel();
          break;
        case R.id.route_btn_cancle: // 路线选择 取消
            routeDialog.cancel();
            break;
        }
    }


    /**
     * Posts a live location request and reports the outcome by toast. A progress dialog covers the
     * request. An OK result shows a notice, any other result shows the server's message, and
     * non-200 codes, failures or no network show a generic error.
     */
    private void sendLocationRequest() {

        if (NetworkUtil.isNetworkAvailable(context)) {
            // 准备网络请求
            RequestParams requestParams = new RequestParams();
            if (!TextUtils.isEmpty(pushUserIds)) {

                requestParams.put("push_user_id", pushUserIds);
            }
            requestParams.put("type", "1");
            requestParams.put("os", "1");
            requestParams.put("ver", "9.55");
            requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token value is the stored token followed directly by the stored model id, with
            // no separator.
            requestParams.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted into one cookie header value with
            // the browser-compatible spec and sent with the form parameters.
            mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.liveLocationUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), requestParams, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {

                    AppUtils.showDialog(mProgressDialog, LocationManageMapActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {

                    AppUtils.dismissDialog(mProgressDialog);
                    // Once this request finishes, any other requests tied to this context are
                    // cancelled too.
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    // A 200 reply still has to pass JsonDataParser.isResultOk; otherwise the
                    // server's message text is shown as given.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {

                            ToastCompat.makeToast(context, R.string.currunt_location_notice, Toast.LENGTH_SHORT).show();
                        }
                        else {

                            ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {

                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {

                    ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {

                    ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    super.onFailure(e, errorResponse);
                }

            });
        } else {// 无网络情况

            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Stops listening for pushed positions, drops the progress dialog and pending requests, then
     * pauses the map. Positions pushed while paused are not received here.
     */
    @Override
    protected void onPause() {
        unregisterPushReceiver();
        AppUtils.dismissDialog(mProgressDialog);
        mAsyncHttpClient.cancelRequests(context, true);
        mapView.onPause();
        super.onPause();
    }

    /**
     * Registers the receiver again, so pushed positions update the map only while the activity is
     * in front.
     */
    @Override
    protected void onResume() {
        registerPushReceiver();
        mapView.onResume();
        super.onResume();
    }

    /**
     * Destroys the map view from a queued message instead of inline, so mapView.onDestroy runs on
     * the main looper after onDestroy has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == destroyMapMessage) {
                mapView.onDestroy();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Queues the map destruction, drops the marker icon reference and clears the whole memory
     * cache of the singleton image loader.
     */
    @Override
    protected void onDestroy() {

        handler.sendEmptyMessage(destroyMapMessage);
        markerIcon = null;
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * Sends the destination, plus the device position when known, to the coordinate translation
     * endpoint as "lng,lat" pairs; the device position comes first, joined by ";". Example: device
     * 116.3,39.9 and destination 121.4,31.2 send "116.3,39.9;121.4,31.2". A usable reply builds
     * the Sogou link from translated points. Every other case, including no network, falls back to
     * openSogouMap with untranslated values.
     */
    private void requestSogouRoute() {
        // Captured once as final, so the callback uses the same location that shaped the request
        // even if the app's location changes meanwhile.
        final BDLocation userLocation = app.getLocation();
        // 网络判断
        if (NetworkUtil.isNetworkAvailable(context)) {
            // 准备网络请求
            RequestParams requestParams = new RequestParams();
            if (userLocation == null) {
                requestParams.put("points", selectedPoint.lastpoint.c_longitude + "," + selectedPoint.lastpoint.c_latitude);
            } else {
                requestParams.put("points", userLocation.getLongitude() + "," + userLocation.getLatitude() + ";" + selectedPoint.lastpoint.c_longitude + "," + selectedPoint.lastpoint.c_latitude);
            }
            requestParams.put("type", "2");
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            // Same cookie handling as the live location request, but no progress dialog is shown.
            mAsyncHttpClient.post(null, ApiUrls.go2MapTranslateUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), requestParams, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isStatusOk(response)) {
                            // Reply points follow the request order. With a device position, index
                            // 0 is the origin and index 1 the destination; without one, index 0 is
                            // the destination.
                            List<CoordinatePair> points = JsonDataParser.parsePoints(response);

                            // A null or empty list falls back to openSogouMap, as do a bad status
                            // and a non-200 code.
                            if (points != null && points.size() != 0) {
                                Intent sgIntent = new Intent(Intent.ACTION_VIEW);

                                if (userLocation == null)
                                    sgIntent.setData(Uri.parse("http://map.sogou.com/map_api?points=" + points.get(0).getLatitude() + "," + points.get(0).getLongitude() +
                                                               "(" + selectedPoint.lastpoint.locationinfo + ")&coordinfo=1&rc=0"));
                                else
                                    sgIntent.setData(Uri.parse("http://map.sogou.com/map_api?appid=SOGOU_APP_ID&allowback=1&from=" + points.get(0).getLatitude() + "," + points.get(0).getLongitude() + "(" + userLocation.getAddrStr() + ")&to=" + points.get(1).getLatitude() + "," + points.get(1).getLongitude() + "(" + selectedPoint.lastpoint.locationinfo + ")&maptype=m&rc=0&by=b&tactic=2&sw=0&coordinfo=1"));
                                sgIntent.setPackage("com.sogou.map.android.maps");
                                sgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(sgIntent);
                            } else {
                                openSogouMap(userLocation);
                            }
                        } else {
                            openSogouMap(userLocation);
                        }
                    }
                    else {
                        openSogouMap(userLocation);
                    }


                    super.onSuccess(statusCode, response);

                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    openSogouMap(userLocation);
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    openSogouMap(userLocation);
                    super.onFailure(e, errorResponse);
                }
            });
        } else {
            openSogouMap(userLocation);
        }
    }

    /**
     * Builds a pop-up with photo, chat, task and navigation actions for the tapped marker's point.
     * It shows the pop-up as an info window above the marker and pans the map to the marker.
     */
    @Override
    @SuppressLint({"InflateParams", "DefaultLocale"})
    public boolean onMarkerClick(Marker marker) {


        View view = getLayoutInflater().inflate(R.layout.popview_locationmanage_pop, null);
        ImageView headImageView = (CircleImageView)view.findViewById(R.id.locationmanage_pop_ci_photo);
        ImageView wechatImageView = (ImageView)view.findViewById(R.id.locationmanage_pop_iv_wechat);
        ImageView taskImageView = (ImageView)view.findViewById(R.id.locationmanage_pop_iv_task);
        ImageView navigationImageView = (ImageView)view.findViewById(R.id.locationmanage_pop_iv_navigation);


        // the marker's z-index is its position in points
        LocationManagePointBean point = points.get(marker.getZIndex());

        String headurl = point.user.extInfo.photo;
        // Relative photo paths are prefixed with the stored base path; empty values and values
        // already starting with http are used as they are.
        if (!TextUtils.isEmpty(headurl) && !headurl.startsWith("http")) {
            headurl = mSharedPreferencesHelper.getString("headphotosrc") + headurl;
        }
        mImageLoader.displayImage(headurl, headImageView, ImageOptions.getHeadPhotoOptions());


        // The lambdas capture this point, so an open pop-up keeps acting on it even after points
        // is rebuilt.
        navigationImageView.setOnClickListener(v -> showRouteDialog(point));
        taskImageView.setOnClickListener(v -> {

            Intent intent2 = new Intent(context, TaskAddActivity.class);
            intent2.putExtra("flag", 2);
            intent2.putExtra("user_id", point.user.user_id);
            intent2.putExtra("username", point.user.name);
            context.startActivity(intent2);
        });
        wechatImageView.setOnClickListener(v -> {
            List<ColleagueItemBean> list = new ArrayList<>();
            String name = point.user.name;
            // The chat target's index letter is the first character of the name's pinyin,
            // uppercased; a pinyin starting with "wang" gives "W", and an empty pinyin gives "".
            String pinyin = PinyinUtil.toPinyin(name);
            if (!TextUtils.isEmpty(pinyin)) {
                pinyin = pinyin.substring(0, 1).toUpperCase();
            }
            else {
                pinyin = "";
            }
            // Only id, photo, name and index letter are filled; other fields are empty strings.
            // The list travels as an Object array in the "list" extra.
            list.add(new ColleagueItemBean(point.user.user_id, "", point.user.extInfo.photo, "", name, "", pinyin));

            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("flag", 1);
            intent.putExtra("list", list.toArray());
            context.startActivity(intent);
        });
        headImageView.setOnClickListener(v -> {
            Intent intent1 = new Intent(context, ColleagueInfoActivity.class);
             intent1.putExtra("user_id", point.user.user_id);
             intent1.putExtra("flag", 1);
             context.startActivity(intent1);

        });

        // A negative y offset equal to the marker icon's height lifts the window above the pin
        // instead of covering it.
        InfoWindow mInfoWindow = new InfoWindow(view, marker.getPosition(), -ContextCompat.getDrawable(context, R.mipmap.icon_red_location).getIntrinsicHeight());
        
      
        baiduMap.showInfoWindow(mInfoWindow);

        // The first tap zooms in one step before panning; later taps only pan.
        if (firstZoom) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
            firstZoom = false;
        }

        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(marker.getPosition());
        baiduMap.animateMapStatus(status);
        return false;
    }

    /**
     * Any tap on bare map, like a tap on a map POI below, closes the open info window.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        baiduMap.hideInfoWindow();
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        baiduMap.hideInfoWindow();
    }

    /**
     * Accepts only the current-location action and hands its message extra, a JSON string, to
     * addCurrentLocation on the main thread.
     */
    public class PushReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                      .equals("com.pelvelix.idaoweiv7.activity" + ".curruntlocation")) {

                String message = intent.getStringExtra("message");
                addCurrentLocation(message);
            }
        }
    }

    /**
     * Stores the point and builds a full-screen dialog in the bottom dialog style. It routes all
     * the dialog's buttons through onClick and reveals rows for installed map apps.
     */
    public void showRouteDialog(LocationManagePointBean point) {
        selectedPoint = point;
        routeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        // 设置它的ContentView
        routeDialog.setContentView(R.layout.dialog_route_chooseing);
        routeDialog.getWindow()
                   .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        Button cancleBtn = (Button)routeDialog.findViewById(R.id.route_btn_cancle);
        Button baiduBtn = (Button)routeDialog.findViewById(R.id.route_btn_baidu);
        Button gaodeBtn = (Button)routeDialog.findViewById(R.id.route_btn_gaode);
        Button googleBtn = (Button)routeDialog.findViewById(R.id.route_btn_google);
        Button sougouBtn = (Button)routeDialog.findViewById(R.id.route_btn_sougou);
        Button webBtn = (Button)routeDialog.findViewById(R.id.route_btn_web);

        TextView transBgTv = (TextView)routeDialog.findViewById(R.id.route_chooseimg_tv_bg);

        MaterialRippleLayout baidu_mrl = (MaterialRippleLayout)routeDialog.findViewById(R.id.route_mrl_baidu);
        MaterialRippleLayout gaode_mrl = (MaterialRippleLayout)routeDialog.findViewById(R.id.route_mrl_gaode);
        MaterialRippleLayout google_mrl = (MaterialRippleLayout)routeDialog.findViewById(R.id.route_mrl_google);

        MaterialRippleLayout sougou_mrl = (MaterialRippleLayout)routeDialog.findViewById(R.id.route_mrl_sougou);

        TextView baidu_tv = (TextView)routeDialog.findViewById(R.id.route_tv_baidu_line);
        TextView gaode_tv = (TextView)routeDialog.findViewById(R.id.route_tv_gaode_line);
        TextView google_tv = (TextView)routeDialog.findViewById(R.id.route_tv_google_line);
        TextView sougou_tv = (TextView)routeDialog.findViewById(R.id.route_tv_sougou_line);

        cancleBtn.setOnClickListener(new ActivityClickListener(LocationManageMapActivity.this));
        baiduBtn.setOnClickListener(new ActivityClickListener(LocationManageMapActivity.this));
        gaodeBtn.setOnClickListener(new ActivityClickListener(LocationManageMapActivity.this));
        googleBtn.setOnClickListener(new ActivityClickListener(LocationManageMapActivity.this));
        sougouBtn.setOnClickListener(new ActivityClickListener(LocationManageMapActivity.this));
        webBtn.setOnClickListener(new ActivityClickListener(LocationManageMapActivity.this));
        transBgTv.setOnClickListener(new ActivityClickListener(LocationManageMapActivity.this));

        //控制地图导航图标显示隐藏
        List<String> packageList = new ArrayList<>();
        packageList.add("com.baidu.BaiduMap");
        packageList.add("com.autonavi.minimap");
        packageList.add("com.google.android.apps.maps");
        packageList.add("com.sogou.map.android.maps");
        MaterialRippleLayout[] rl_actions = new MaterialRippleLayout[]{baidu_mrl, gaode_mrl, google_mrl, sougou_mrl};
        TextView[] tv_lines = new TextView[]{baidu_tv, gaode_tv, google_tv, sougou_tv};
        // Each installed package is compared with all four names. A match makes that row and its
        // divider visible; rows with no match keep the visibility set in the layout.
        List<ApplicationInfo> installPackages = AppUtils.getInstalledApps(context);
        if (installPackages != null) {
            for (int i = 0; i < installPackages.size(); i++) {

                for (int j = 0; j < packageList.size(); j++) {

                    if (installPackages.get(i).packageName.equals(packageList.get(j))) {
                        rl_actions[j].setVisibility(View.VISIBLE);
                        tv_lines[j].setVisibility(View.VISIBLE);
                    }
                }
            }
            // The dialog is shown only when the installed app list is non-null.
            routeDialog.show();
        }
    }

    /**
     * Clears all overlays and redraws one marker and one name-and-time label per point, collecting
     * bounds as it goes. Each marker's z-index is the loop index i, which onMarkerClick uses to
     * look the point up again.
     */
    private void drawMarkers() {
        baiduMap.clear();
        LatLngBounds.Builder latLngBound = new LatLngBounds.Builder();
        for (int i = 0; i < points.size(); i++) {
            LocationManagePointBean point = points.get(i);
            // Coordinates are Baidu-system strings; a null or non-numeric value throws from
            // parseDouble and stops the redraw.
            LatLng latLng = new LatLng(Double.parseDouble(point.lastpoint.bd_latitude), Double.parseDouble(point.lastpoint.bd_longitude));
            OverlayOptions options = new MarkerOptions().position(latLng)
                                                         .icon(markerIcon)
                                                         .title(point.user.name)
                                                         .zIndex(i).animateType(MarkerOptions.MarkerAnimateType.grow);
            baiduMap.addOverlay(options);

            String time = point.lastpoint.clientdate;
            if (!TextUtils.isEmpty(time) && time.contains(":")) {
                // Keeps the text between the first space and the last colon, so "x 08:15:30"
                // becomes "08:15"; values without a colon are shown whole.
                time = time.substring(time.indexOf(" ") + 1, time.lastIndexOf(":"));
            }

            // Labels get a fixed high z-index, above marker z-indexes, which are only list
            // positions.
            OverlayOptions textOption = new TextOptions().bgColor(0xFF237BA0)
                                                         .fontSize(28)
                                                         .fontColor(0xFFFFFFFF)
                                                         .text("  " + point.user.name + time + "  ")
                                                         .position(latLng).zIndex(1000);
            baiduMap.addOverlay(textOption);

            latLngBound.include(latLng);
        }
        // A center from the intent takes priority and is reapplied on every redraw, including
        // redraws caused by pushed positions. Otherwise the camera fits all points; with no points
        // it is left where it is.
        if (!TextUtils.isEmpty(latitude)) {
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
            baiduMap.animateMapStatus(status);
        } else if (points.size() > 0) {

            MapStatusUpdate status = MapStatusUpdateFactory.newLatLngBounds(latLngBound.build());
            baiduMap.animateMapStatus(status);
        }
    }

    private void unregisterPushReceiver() {
        if (pushReceiver != null) {
            context.unregisterReceiver(pushReceiver);
            pushReceiver = null;
        }
    }

    private void registerPushReceiver() {
        if (pushReceiver == null) {
            pushReceiver = new PushReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.activity" + ".curruntlocation");
            // From Android 13 on, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from
            // this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(pushReceiver, filter);
            }
        }
    }

    /**
     * Parses the "info" object of a pushed message; if parsing yields null, nothing changes.
     * Otherwise every point with the same client_id is removed, a new point built from the message
     * is appended, and the map is redrawn. Example: points [A(c1), B(c2)] and a push for c1 give
     * [B, A'], so B's marker gets z-index 0 and the new one 1.
     */
    public void addCurrentLocation(String content) {

        CurruntLocationManagePoint currunt = JsonUtils.parseNamedObjectFromString(content, "info", CurruntLocationManagePoint.class);
        if (currunt != null) {
            if (points.size() != 0) {

                List<LocationManagePointBean> deletePoints = new ArrayList<>();
                for (int i = 0; i < points.size(); i++) {

                    LocationManagePointBean point = points.get(i);
                    // Requires client_id on every existing point; a null one throws here.
                    if (point.user.client_id.equals(currunt.client_id)) {
                        deletePoints.add(point);
                    }
                }

                points.removeAll(deletePoints);
            }

            // A freshly built point must already hold lastpoint, user and extInfo objects, since
            // their fields are assigned directly.
            LocationManagePointBean point = new LocationManagePointBean();
            point.ispoint = 1;
            point.lastpoint.bd_longitude = currunt.location_info.bd_longitude;
            point.lastpoint.bd_latitude = currunt.location_info.bd_latitude;
            point.lastpoint.c_latitude = currunt.location_info.c_latitude;
            point.lastpoint.c_longitude = currunt.location_info.c_longitude;
            point.lastpoint.locationinfo = currunt.location_info.locationinfo;
            point.lastpoint.serverdate = currunt.location_info.serverdate;
            point.lastpoint.clientdate = currunt.location_info.clientdate;
            point.user.user_id = currunt.user_id;
            point.user.client_id = currunt.client_id;
            point.user.name = currunt.location_name;

            // Pushed points start with a locsCount of "0".
            point.user.locsCount = "0";
            point.user.extInfo.photo = currunt.photo_url;
            points.add(point);
            drawMarkers();

        }
    }




    /**
     * Fallback Sogou link built without translation from the stored c_ coordinates and the raw
     * device position, as "lat,lng(name)" pairs. Unlike the translated links, it omits the
     * coordinfo flag.
     */
    private void openSogouMap(BDLocation userLocation)
    {
        Intent sgIntent = new Intent(Intent.ACTION_VIEW);

        if (userLocation == null)
        {

            sgIntent.setData(Uri.parse("http://map.sogou.com/map_api?points=" + selectedPoint.lastpoint.c_latitude + "," + selectedPoint.lastpoint.c_longitude + "(" + selectedPoint.lastpoint.locationinfo + ")&rc=0"));
        }
        else
        {

            sgIntent.setData(Uri.parse("http://map.sogou.com/map_api?appid=SOGOU_APP_ID&allowback=1&from=" + userLocation.getLatitude() + "," + userLocation.getLongitude() + "(" + userLocation.getAddrStr() + ")&to=" + selectedPoint.lastpoint.c_latitude + "," + selectedPoint.lastpoint.c_longitude + "(" + selectedPoint.lastpoint.locationinfo + ")&maptype=m&rc=0&by=b&tactic=2&sw=0"));
        }
        sgIntent.setPackage("com.sogou.map.android.maps");
        sgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(sgIntent);
    }

}
