/*
 * Lists the current user's orders awaiting delivery, fetching them again from the order-list
 * endpoint on each resume when the network is up. From a row the user can open the order's detail
 * screen, mark it complete, or start navigation to the customer in an installed map app or a web
 * map. A row tap stores its index in selectedPosition, and the detail result, the route dialog,
 * the route buttons and order completion all read that shared index, so it must be set before any
 * of them runs. Device location is cached on the application object: initData starts a request
 * when that fix is missing or stale, a broadcast receiver passes arrivals to the handler, and the
 * handler stops locating and records the time. Each route button builds an origin-to-customer
 * route when a fix exists and only a destination view otherwise.
 */
package com.pelvelix.idaoweiv7.activity.ordersend;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerBean2;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.OrderItemBean;
import com.pelvelix.idaoweiv7.activity.orderconfirm.PlaceOrderListAdapter;
import com.pelvelix.idaoweiv7.activity.placeorder.PlaceOrderInfoActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import app.constants.listener.ActivityClickListener;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Acts as the adapter's row and operate-button listener, and as the click target for every button
 * in the route dialog, each of which is wrapped in an ActivityClickListener that points back to
 * this activity.
 */
public class OrderSendReadySendActivity extends BaseActivity implements PlaceOrderListAdapter.ItemClickListener, PlaceOrderListAdapter.OperateClickListener,View.OnClickListener {

    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.order_send_ready_send_recyclerview)
    RecyclerView recyclerview;    // 列表
    @BindView(R.id.order_send_ready_send_empty)
    TextView tvEmpty;

    private PlaceOrderListAdapter orderAdapter;
    /**
     * Rows in adapter order, so a position from the adapter indexes straight into this list;
     * loadOrders replaces it, while completion and a changed detail result remove single rows from
     * it.
     */
    private List<OrderItemBean> orderList;

    private IDaoweiApplication app;
    private LocationHelper locationHelper; //定位帮助类
    /**
     * Null means no receiver is registered, and both helper methods test this, so repeated
     * register or unregister calls register at most once and unregister at most once.
     */
    private LocationReceiver locationReceiver = null; //定位服务接收

    private Dialog routeDialog;//路径选择dialog
    private Dialog operateDialog;
    /**
     * Built by showRouteDialog from the selected order's customer; the bd_lat/bd_lng pair feeds
     * the Baidu app and web URLs, and the cs_lat/cs_lng pair feeds the Gaode, Google and Sogou
     * URLs.
     */
    private CustomerBean2 customerLocation;// 客户的经纬度

    private final int editRequestCode = 11; // 订单详情的请求码

    /**
     * Written by onItemClick and onOperateClick, then read later by onActivityResult,
     * showRouteDialog, the complete action and the completion response, so it must still point at
     * the intended row when those run.
     */
    private int selectedPosition; // 列表中选中的item

    private final int refreshMessageWhat = 13; // 定位成功刷新位置
    /**
     * Created with the activity, so it runs on that thread's looper; the receiver only posts a
     * message here, and the teardown work happens in handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            // Only the refresh message does anything, and it is sent only after the application
            // already holds a location.
            if (msg.what == refreshMessageWhat) {
                // 获取到位置后停止定位并移除receiver
                unregisterLocationReceiver();
                locationHelper.stopLocation(0);
                //记录最后一次位置获取成功的时间
                app.setLocationTime(System.currentTimeMillis());
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_send_ready_send;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        app = (IDaoweiApplication) this.getApplication();
        // The helper writes fixes into the application object, which is where the receiver and the
        // route buttons read them.
        locationHelper = new LocationHelper(getApplicationContext(), app, null);

        tvTitle.setText(R.string.order_send_ready_send);

        orderList = new ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        // Uses the same value 3 that onItemClick passes as the "flag" extra to the detail screen.
        orderAdapter = new PlaceOrderListAdapter(context, 3);
        orderAdapter.setItemClickListener(this);
        orderAdapter.setOperateListener(this);
        // Location is only requested here when there is no cached fix or the cached fix's time no
        // longer counts as recent under AppUtils.isWithinFiveMinutes. Otherwise the stored app location is
        // reused by the route buttons.
        if (app.getLocation() == null || !AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
            // 如果位置为空或位置时间已过期，则重新获取
            registerLocationReceiver();
            locationHelper.setMode(0);
            locationHelper.startLocation();
        }
    }

    /**
     * 注册定位服务
     */
    private void registerLocationReceiver(){
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.location");
            registerReceiver(locationReceiver, filter);
        }
    }

    /**
     * 移除定位服务
     */
    private void unregisterLocationReceiver(){
        if (locationReceiver != null ) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a row removed locally after the detail screen
        // is followed at once by a full reload from the server.
        loadOrders();
    }

    @Override
    protected void onPause() {
        // Stops locating and drops the receiver whenever the activity leaves the foreground, so a
        // fix that arrives later never reaches this activity's handler.
        unregisterLocationReceiver();
        locationHelper.stopLocation(0);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the detail screen's request code with non-null data, and returns without
        // calling super for it. When "isChange" is true, the row at selectedPosition is removed.
        // For example, with 3 rows and row 1 selected, 2 rows remain and the adapter is notified.
        // If the last row is removed, the empty text is shown instead and the adapter is not
        // notified.
        if (requestCode == editRequestCode && data != null) {
            if (data.getBooleanExtra("isChange", false)) {
                orderList.remove(selectedPosition);
                if (orderList.size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    orderAdapter.notifyDataSetChanged();
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onOperateClick(int position) {
        // Stores the row before the dialog opens, because both dialog actions read
        // selectedPosition.
        selectedPosition = position;
        showOperateDialog();
    }

    /**
     * 加载待配送订单
     */
    private void loadOrders() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("userid", mSharedPreferencesHelper.getString("user_id"));
            params.put("status", "1");
            params.put("handle", "1");
            params.put("otype", "1,3,4");
            params.put("desc", "0");
            params.put("stype", "1");
            params.put("pageSize", "999");
            params.put("pageNo", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended directly after
            // it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies saved in the persistent store are formatted into one header value and passed
            // with the post; the same steps repeat for every request in this class.
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            PersistentCookieStore cookieStore = new PersistentCookieStore(context);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderListUrl, cookieSpec.formatCookies(cookieStore.getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            // The progress dialog opened here is closed in onFinish.
                            AppUtils.showDialog(mProgressDialog,OrderSendReadySendActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The UI changes only for status 200 with a successful result; any
                            // other response leaves the list and its visibility as they were.
                            if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                                List<OrderItemBean> list = JsonUtils.parsePaginationData(response, OrderItemBean.class);
                                if (list.size() != 0) {
                                    tvEmpty.setVisibility(View.GONE);
                                    recyclerview.setVisibility(View.VISIBLE);
                                    orderList.clear();
                                    orderList = list;
                                    orderAdapter.setItems(orderList);
                                    // The adapter is attached to the RecyclerView only here, so
                                    // the list has no adapter until the first non-empty response
                                    // arrives.
                                    recyclerview.setAdapter(orderAdapter);
                                    orderAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty result shows the empty text and hides the list, but
                                    // orderList keeps its earlier contents.
                                    tvEmpty.setVisibility(View.VISIBLE);
                                    recyclerview.setVisibility(View.GONE);
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                    }
            );

        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        // The background view and the cancel button both close the route dialog; every other case
        // reads customerLocation, which showRouteDialog must have filled in.
        switch (v.getId()) {
            case R.id.route_chooseimg_tv_bg:
            case R.id.route_btn_cancle:
                routeDialog.cancel();
                break;
            case R.id.route_btn_baidu:
                Intent intent;
                try {
                    // Without a fix, the app shows a marker at the customer's bd coordinates. With
                    // a fix, it asks for driving directions, and the device position is first
                    // passed through BdCoordConverter.toBd so the origin is in the same form as
                    // the customer's bd_lat/bd_lng.
                    if (app.getLocation() == null) {
                        intent = Intent.parseUri("intent://map/marker?location=" + customerLocation.bd_lat + "," + customerLocation.bd_lng + "&title=" + customerLocation.customer_name + "&content="
                                + customerLocation.address + "&src=examplecorp|exampleapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
                    } else {
                        CoordinatePair bd = BdCoordConverter.toBd(app.getLocation().getLatitude(), app.getLocation().getLongitude());

                        intent = Intent.parseUri("intent://map/direction?origin=latlng:" + bd.getLatitude() + "," + bd.getLongitude() + "|name:" + app.getLocation().getAddrStr()
                                + "&destination=latlng:" + customerLocation.bd_lat + "," + customerLocation.bd_lng + "|name:" + customerLocation.address
                                + "&mode=driving&src=examplecorp|exampleapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
                    }
                    // Pins the intent to that package, whose button showRouteDialog makes visible
                    // only when the package is found among the installed apps.
                    intent.setPackage("com.baidu.BaiduMap");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                routeDialog.cancel();
                break;

            case R.id.route_btn_gaode:
                // Uses the customer's cs coordinates and the raw device coordinates, with no
                // conversion; names and addresses go into the URI without encoding.
                intent = new Intent(android.content.Intent.ACTION_VIEW);
                Uri gaodeuri = null;
                if (app.getLocation() == null) {
                    gaodeuri = Uri.parse("androidamap://viewMap?sourceApplication=" + getResources().getString(R.string.app_name)
                            + "&poiname=" + customerLocation.customer_name + "&lat=" + customerLocation.cs_lat + "&lon=" + customerLocation.cs_lng + "&dev=0");

                } else {
                    gaodeuri = Uri.parse("androidamap://route?sourceApplication=" + getResources().getString(R.string.app_name) + "&slat="
                            + app.getLocation().getLatitude() + "&slon=" + app.getLocation().getLongitude() + "&sname=" + app.getLocation().getAddrStr()
                            + "&dlat=" + customerLocation.cs_lat + "&dlon=" + customerLocation.cs_lng + "&dname=" + customerLocation.address + "&dev=0&m=0&t=0&showType=1");
                }
                intent.setData(gaodeuri);
                intent.setPackage("com.autonavi.minimap");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                routeDialog.cancel();
                break;

            case R.id.route_btn_google:
                // Without a fix, it opens a location query for the customer and targets a named
                // activity class; with a fix, it asks for directions, with each point given as
                // "lat lng" separated by a space. Flags are cleared to 0, and the intent is
                // started through context.
                intent = new Intent(Intent.ACTION_VIEW);
                Uri googleUri = null;
                if (app.getLocation() == null) {
                    googleUri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + customerLocation.cs_lat + "," + customerLocation.cs_lng);
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                } else {
                    googleUri = Uri.parse("http://maps.google.com/maps" + "?f=d&saddr=" + app.getLocation().getLatitude() +
                            " " + app.getLocation().getLongitude() + "&daddr=" + customerLocation.cs_lat +
                            " " + customerLocation.cs_lng + "&hl=en");
                }
                intent.setData(googleUri);
                intent.setPackage("com.google.android.apps.maps");
                intent.setFlags(0);
                context.startActivity(intent);
                routeDialog.cancel();
                break;

            case R.id.route_btn_sougou:
                // openSogouMap may finish asynchronously, so the dialog is cancelled before the
                // map opens; customerLocation stays set for the callback.
                openSogouMap();
                routeDialog.cancel();
                break;

            case R.id.route_btn_web:
                // Opens the Baidu web API with no package set, so any handler for the http URI can
                // take it. Unlike the app intent, the names here are passed through Uri.encode,
                // and the customer address is also used as the destination region.
                Intent intent2 = null;
                try {
                    if (app.getLocation() == null) {
                        intent2 = Intent.parseUri("http://api.map.baidu.com/marker?location=" + customerLocation.bd_lat + "," + customerLocation.bd_lng + "&title=" + Uri.encode(customerLocation.customer_name) + "&content="
                                + Uri.encode(customerLocation.address) + "&output=html&src=examplecorp|exampleapp", 0);
                    } else {
                        CoordinatePair bd = BdCoordConverter.toBd(app.getLocation().getLatitude(), app.getLocation().getLongitude());

                        intent2 = Intent.parseUri("http://api.map.baidu.com/direction?origin=latlng:" + bd.getLatitude() + "," + bd.getLongitude() + "|name:" + Uri.encode(app.getLocation().getAddrStr())
                                + "&destination=latlng:" + customerLocation.bd_lat + "," + customerLocation.bd_lng + "|name:" + Uri.encode(customerLocation.address)
                                + "&origin_region=" + Uri.encode(app.getLocation().getCity()) + "&destination_region=" + Uri.encode(customerLocation.address) + "&mode=driving&output=html&src=examplecorp|exampleapp", 0);
                    }
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                routeDialog.cancel();
                break;
        }
    }

    /**
     * 选择出行方式的Dialog
     */
    @SuppressWarnings("all")
    public void showRouteDialog(){
        // Copies the six customer fields of the selected order into customerLocation, and every
        // route button reads that copy afterwards.
        customerLocation = new CustomerBean2();
        customerLocation.bd_lat = orderList.get(selectedPosition).customer.bd_lat;
        customerLocation.bd_lng = orderList.get(selectedPosition).customer.bd_lng;
        customerLocation.customer_name = orderList.get(selectedPosition).customer.customer_name;
        customerLocation.address = orderList.get(selectedPosition).customer.address;
        customerLocation.cs_lat = orderList.get(selectedPosition).customer.cs_lat;
        customerLocation.cs_lng = orderList.get(selectedPosition).customer.cs_lng;

        // The order here must match the mrlButton and lineButton arrays, because index i links a
        // package to its row. For example, if only "com.autonavi.minimap" is installed, then i = 1
        // and the Gaode row and its line become visible.
        List<String> packageNameList = new ArrayList<>();
        packageNameList.add("com.baidu.BaiduMap");
        packageNameList.add("com.autonavi.minimap");
        packageNameList.add("com.google.android.apps.maps");
        packageNameList.add("com.sogou.map.android.maps");

        routeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        routeDialog.setContentView(R.layout.dialog_route_chooseing);
        routeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        Button btnCancle = routeDialog.findViewById(R.id.route_btn_cancle);
        Button btnBaidu = routeDialog.findViewById(R.id.route_btn_baidu);
        Button btnGaode = routeDialog.findViewById(R.id.route_btn_gaode);
        Button btnGoogle = routeDialog.findViewById(R.id.route_btn_google);
        Button btnSougou = routeDialog.findViewById(R.id.route_btn_sougou);
        Button btnWeb = routeDialog.findViewById(R.id.route_btn_web);
        TextView btnBg = routeDialog.findViewById(R.id.route_chooseimg_tv_bg);

        MaterialRippleLayout mrlBaidu = routeDialog.findViewById(R.id.route_mrl_baidu);
        MaterialRippleLayout mrlGaode = routeDialog.findViewById(R.id.route_mrl_gaode);
        MaterialRippleLayout mrlGoogle = routeDialog.findViewById(R.id.route_mrl_google);
        MaterialRippleLayout mrlSougou = routeDialog.findViewById(R.id.route_mrl_sougou);

        TextView lineBaidu = routeDialog.findViewById(R.id.route_tv_baidu_line);
        TextView lineGaode = routeDialog.findViewById(R.id.route_tv_gaode_line);
        TextView lineGoogle = routeDialog.findViewById(R.id.route_tv_google_line);
        TextView lineSougou = routeDialog.findViewById(R.id.route_tv_sougou_line);

        btnCancle.setOnClickListener(new ActivityClickListener(this));
        btnBaidu.setOnClickListener(new ActivityClickListener(this));
        btnGaode.setOnClickListener(new ActivityClickListener(this));
        btnGoogle.setOnClickListener(new ActivityClickListener(this));
        btnSougou.setOnClickListener(new ActivityClickListener(this));
        btnWeb.setOnClickListener(new ActivityClickListener(this));
        btnBg.setOnClickListener(new ActivityClickListener(this));

        // Only these four rows are toggled here; the cancel, web and background views keep
        // whatever visibility the layout gives them.
        View[] mrlButton = new View[]{mrlBaidu, mrlGaode, mrlGoogle, mrlSougou};
        View[] lineButton = new View[]{lineBaidu, lineGaode, lineGoogle, lineSougou};
        List<ApplicationInfo> appList = AppUtils.getInstalledApps(context);
        // Each installed app is compared with each of the four packages. The dialog is shown only
        // when the installed-app list is non-null; with null, no route dialog appears.
        if (appList!=null){
            for (int k = 0; k < appList.size(); k++) {
                for (int i = 0; i < packageNameList.size(); i++) {
                    if (appList.get(k).packageName.equals(packageNameList.get(i))) {
                        mrlButton[i].setVisibility(View.VISIBLE);
                        lineButton[i].setVisibility(View.VISIBLE);
                    }
                }
            }
            routeDialog.show();
        }
    }

    /**
     * 显示操作的dialog
     */
    public void showOperateDialog(){
        // Builds a new dialog on each call; both actions close it first and then use the
        // selectedPosition set in onOperateClick.
        operateDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        operateDialog.setContentView(R.layout.dialog_order_send_operate);
        operateDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        operateDialog.setCanceledOnTouchOutside(true);

        TextView route = (TextView) operateDialog.findViewById(R.id.order_send_operate_tv_route);
        TextView done = (TextView) operateDialog.findViewById(R.id.order_send_operate_tv_done);

        route.setOnClickListener(new ActivityClickListener(v -> {
            operateDialog.cancel();
            showRouteDialog();
        }));
        done.setOnClickListener(new ActivityClickListener(v -> {
            operateDialog.cancel();
            completeOrder(orderList.get(selectedPosition).order_id);
        }));

        operateDialog.show();
    }

    @Override
    public void onItemClick(int position) {
        // Stores the row so onActivityResult removes the same row when the detail screen reports a
        // change.
        selectedPosition = position;
        Intent intent = new Intent(context, PlaceOrderInfoActivity.class);
        intent.putExtra("order_id", orderList.get(position).order_id);
        intent.putExtra("flag", 3);
        startActivityForResult(intent, editRequestCode);
    }

    /**
     * 搜狗地图(用作跳转路径规划)
     */
    public void openSogouMap(){
        // The location is captured once as a final local, so the callbacks and every fallback use
        // the fix as it was at click time, even if the application's location changes meanwhile.
        final BDLocation location = app.getLocation();
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // Points are sent as "lng,lat", longitude first. For example, a customer at cs_lng
            // 116.4 and cs_lat 39.9 gives "116.4,39.9".
            if (location == null) {
                params.put("points", customerLocation.cs_lng + "," + customerLocation.cs_lat);
            } else {
                // With a fix, the device point comes first and a ";" separates it from the
                // customer point, for example "116.3,39.8;116.4,39.9". The response is then read
                // in the same order: point 0 is the origin and point 1 is the destination.
                params.put("points", location.getLongitude() + "," + location.getLatitude() + ";" + customerLocation.cs_lng + "," + customerLocation.cs_lat);
            }
            params.put("type", "2");
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            PersistentCookieStore cookieStore = new PersistentCookieStore(context);
            mAsyncHttpClient.post(null, ApiUrls.go2MapTranslateUrl, cookieSpec.formatCookies(cookieStore.getCookies()), params,
                    null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Every path that cannot use returned points falls back to
                            // openSogouMapDirect: a non-200 status, a bad status, an empty or null
                            // point list, either failure callback, and having no network.
                            if (statusCode == 200) {
                                if (JsonDataParser.isStatusOk(response)) {
                                    List<CoordinatePair> points = JsonDataParser.parsePoints(response);
                                    if (points != null && points.size() != 0) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri = null;
                                        if (location == null) {
                                            // The URL takes lat before lng, the reverse of the
                                            // order sent in the request, so the returned pair is
                                            // read back as latitude and then longitude.
                                            uri = Uri.parse("http://map.sogou.com/map_api?points=" + points.get(0).getLatitude() + "," + points.get(0).getLongitude()
                                                    + "(" + customerLocation.address + ")&coordinfo=1&rc=0");
                                        } else {
                                            uri = Uri.parse("http://map.sogou.com/map_api?appid=YOUR_SOGOU_APP_ID&allowback=1&from=" + points.get(0).getLatitude() + "," + points.get(0).getLongitude()
                                                    + "(" + location.getAddrStr() + ")&to=" + points.get(1).getLatitude() + "," + points.get(1).getLongitude()
                                                    + "(" + customerLocation.address + ")&maptype=m&rc=0&by=b&tactic=2&sw=0&coordinfo=1");
                                        }
                                        intent.setData(uri);
                                        intent.setPackage("com.sogou.map.android.maps");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else {
                                        openSogouMapDirect(location);
                                    }
                                } else {
                                    openSogouMapDirect(location);
                                }
                            } else {
                                openSogouMapDirect(location);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            openSogouMapDirect(location);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, String errorResponse) {
                            openSogouMapDirect(location);
                            super.onFailure(e, errorResponse);
                        }
                    });
        } else {
            openSogouMapDirect(location);
        }
    }

    /**
     * Opens the Sogou map with the customer's untranslated cs coordinates and the raw device fix.
     * It leaves out the coordinfo parameter that the translated URLs add, and shows only the
     * destination when location is null.
     */
    private void openSogouMapDirect(BDLocation location) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        if (location == null) {
            uri = Uri.parse("http://map.sogou.com/map_api?points=" + customerLocation.cs_lat + "," + customerLocation.cs_lng
                    + "(" + customerLocation.address + ")&rc=0");
        } else {
            uri = Uri.parse("http://map.sogou.com/map_api?appid=YOUR_SOGOU_APP_ID&allowback=1&from=" + location.getLatitude() + "," + location.getLongitude()
                    + "(" + location.getAddrStr() + ")&to=" + customerLocation.cs_lat + "," + customerLocation.cs_lng
                    + "(" + customerLocation.address + ")&maptype=m&rc=0&by=b&tactic=2&sw=0");
        }
        intent.setData(uri);
        intent.setPackage("com.sogou.map.android.maps");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 定位服务接收类
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A fix is acted on only when the application already holds a location; otherwise the
            // receiver stays registered and waits for the next broadcast.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
                if (app.getLocation() != null) {
                    //刷新地址
                    handler.sendEmptyMessage(refreshMessageWhat);
                }
            }
        }
    }

    /************************************************* 网络请求 **********************************************************/

    /**
     * 完成订单
     */
    public void completeOrder(String orderId){
        // Posts status "12" for the given order. On a 200 response the server message is always
        // shown as a toast, but the row is removed only when the result is ok. Without a network
        // it only shows a toast.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("orderid", orderId);
            params.put("status", "12");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            PersistentCookieStore cookieStore = new PersistentCookieStore(context);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderUptStatusUrl, cookieSpec.formatCookies(cookieStore.getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,OrderSendReadySendActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // Removes the row at selectedPosition as it stands when the
                                    // response arrives, then notifies the adapter before the list
                                    // is swapped for the empty text.
                                    orderList.remove(selectedPosition);
                                    orderAdapter.notifyDataSetChanged();
                                    if (orderList.size() == 0) {
                                        recyclerview.setVisibility(View.GONE);
                                        tvEmpty.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                    }
            );
        }else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

}
