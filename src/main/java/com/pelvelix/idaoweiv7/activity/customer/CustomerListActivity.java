/*
 * Shows a paged list of customers fetched from the server and, on the customer home and
 * customer-management pages, a Baidu map that loads the customers inside the visible viewport.
 * pageType, read from the launching intent, decides the title, which buttons appear, which sort
 * popup is inflated and which parameters loadCustomers and loadMapCustomers send. The list and the
 * map keep separate filter fields, so a filter chosen in one view leaves the other view's filter
 * alone. Location results arrive as a broadcast to LocationReceiver, which hands them to the
 * Handler; the Handler then reloads either the list (distance sort) or the map around the new
 * position. An edit mode ticks customers into selectedIds for an operation screen, and a route
 * dialog launches an installed map app or a web map for directions to one customer.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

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
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageActivity;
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
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Listener registrations below pass this activity either directly or wrapped in
 * ActivityClickListener or ItemClickListener, and onClick switches on the clicked view id for
 * every button here: the title bar, sort popup, edit bar and route dialog.
 */
public class CustomerListActivity extends BaseActivity implements View.OnClickListener,
        XListView.XListViewListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapClickListener {
    /**
     * The 1-based page last requested. onLoadMore raises it before sending the request, and the
     * load paths lower it again when that extra page comes back empty or fails, so it keeps
     * matching the last page actually shown.
     */
    private int currentPage = 1;                    //当前页码
    /**
     * Only updated from a full (non-load-more) response. Starting at 1 means an onLoadMore before
     * any data arrives finds 2 > 1 and only shows the no-more toast.
     */
    private int totalPages = 1;                     //总页数
    /**
     * The match count from the last full response, shown in countText between the find and unit
     * strings. Reset to 0 whenever a full load returns nothing or fails.
     */
    private int customerCount = 0;                  //客户总数

    private TextView titleText;                     //标题
    private TextView mapToggleText;                     //切换地图显示标题
    private TextView countText;                     //客户总数
    private TextView selectedCountText;             //选中客户数量
    private TextView nextButton;                    //下一步（编辑状态）
    private TextView backButton;                    //返回
    private TextView editButton;                    //编辑
    private ImageView addButton;                    //客户添加
    private ImageView choiceButton;                 //客户筛选
    private ImageView sortButton;                   //客户排序
    private XListView listView;                     //客户列表
    private RelativeLayout mapContainer;            //地图容器
    private LinearLayout mainLayout;                 //列表父布局
    private RelativeLayout titleLayout;             //标题栏
    private LinearLayout titleClickLayout;          //标题栏点击布局（切换地图用）
    private LinearLayout selectAllLayout;           //全选布局
    private LinearLayout bottomLayout;              //下一步布局
    private LinearLayout sortLayout;                //排序布局
    private MyEditText searchEdit;                  //搜索框
    private CheckBox selectAllCheck;                //全选复选框
    private TextView distanceSortText;              //按距离排序
    private TextView visitDescSortText;             //按拜访时间降序排序
    private TextView visitAscSortText;              //按拜访时间升序排序
    private TextView createDescSortText;            //按客户创建时间降序排序
    private TextView createAscSortText;             //按客户创建时间升序排序
    private TextView sortBackgroundText;            //排序弹窗背景控件
    /**
     * Serves both the real customer rows and the single no-data hint row; setData switches between
     * customerList and emptyHintList. Its checkable flag is what the rest of the class reads to
     * decide whether edit mode is on.
     */
    private CustomerListAdapter2 adapter;           //客户列表适配器
    private SearchTextWatcher searchWatcher;        //搜索框监听器
    private PopupWindow sortPopup;                  //排序PopupWindow
    private View sortView;                          //排序
    private Drawable checkedIcon;                   //选中图标
    private Drawable mapIcon;                       //“显示地图”图标
    private Drawable listIcon;                      //“显示列表”图标
    private IDaoweiApplication app;                 //全局变量
    /**
     * Set once from the "flag" extra and never changed. Page 2 starts with the map toggle, edit
     * and add buttons hidden, and it sets up no BaiduMap.
     */
    private int pageType;                           //页面类型：0-客户首页，1-客户管理首页，2-员工客户列表
    /**
     * Applies to the list view only. loadCustomers reads it together with choiceId, choiceValue,
     * exId, the address ids, customerTypeNode or centerId/areaId, depending on the value. A value
     * of 9 makes reloads go through loadUserCustomers instead.
     */
    private int choiceFlag;                         //筛选种类：0-无，1-搜索框，2-状态，3-级别，4-地区，5-员工，6-行业，7-自定义字段，8-客户类型，9-按员工及日期，10-中心区域，11-分组
    /**
     * 0 makes loadCustomers send the current coordinates instead of order_type, and makes
     * onRefresh fetch a new location first. Any other value is sent as order_type unchanged. The
     * default is 0 on pageType 0 and 1 on the other pages.
     */
    private int sortOrder;                          //排序方式：0-距离，1-创建时间降序，2-创建时间升序，3-拜访时间降序，4-拜访时间升序
    private String choiceId;                        //筛选值ID
    private String choiceValue;                     //自定义字段筛选的值
    /**
     * A cityType of 0, 1 or 2 sends the province id alone, the province and city ids, or the
     * province, city and county ids.
     */
    private int cityType;                           //地址筛选类型
    private String provinceId;                      //省级地址
    private String cityId;                          //市级地址
    private String countryId;                       //区级地址
    private String exId;                            //自定义字段筛选扩展id
    /**
     * A node at level 2, 3 or 4. The loaders walk up getParent() from it: for example, a level-4
     * node sends its grandparent as cstypeids, its parent as cstype2ids and itself as cstype3ids.
     */
    private MenuTreeNode customerTypeNode;          //客户类型筛选值节点
    private String centerId;                        //中心筛选
    private String areaId;                          //区域筛选
    /**
     * Comes from the user_id extra on pageType 2, and every list request from that page sends it
     * as user_id.
     */
    private String userId;                          //员工客户列表的用户ID
    /**
     * Filled from filter 9's result, together with startDate and endDate, and read only by
     * loadUserCustomers.
     */
    private String visitUserId;                     //按员工及日期筛选的用户ID
    private String startDate;                       //筛选起始日期
    private String endDate;                         //筛选终止日期
    /**
     * Decides where filter and add results go. 0 updates the list fields and reloads the list; 1
     * updates the map* fields and reloads the current viewport.
     */
    private int viewMode;                      //页面展示方式：0-列表，1-地图
    /**
     * A full load replaces this with a new list object and hands it to the adapter through
     * setData. Any reference kept to the old object stops tracking what is shown.
     */
    private List<CustomerBean2> customerList = new ArrayList<CustomerBean2>();           //客户列表
    /**
     * A one-element list holding the no-data string. showEmptyList hands it to the same adapter
     * when customerList is empty, and the size check in onItemClick keeps that hint row from being
     * clicked.
     */
    private List<String> emptyHintList = new ArrayList<String>();      //无数据提示
    /**
     * False from the start of a loadCustomers request until its onFinish. onLoadMore and onRefresh
     * do nothing while it is false, so gestures cannot stack up requests.
     */
    private boolean canLoadMore = true;             //主列表是否可以加载更多

    /**
     * One descriptor shared by every customer marker. onMarkerClick reads the height of the same
     * resource to lift the popup above the pin.
     */
    private BitmapDescriptor customerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_customer_location);          //客户地图标注图标
    private MapView mapView;                        //地图
    private BaiduMap baiduMap;                      //地图
    private View markerInfoView;                    //markerInfo视图
    private BitmapDescriptor myPositionIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_myposition);        //我的位置标注图标
    /**
     * The map view's copy of the filter, kept apart from choiceFlag so that switching views keeps
     * each view's filter. It goes back to 0 when a customer add or info screen returns data in map
     * mode.
     */
    private int mapChoiceFlag;                      //地图筛选种类，取值同choiceFlag
    private String mapChoiceId;                     //地图筛选值ID
    private String mapChoiceValue;                  //地图自定义字段筛选的值
    private int mapCityType;                        //地图地址筛选类型
    private String mapProvinceId;                   //地图省级地址
    private String mapCityId;                       //地图市级地址
    private String mapCountryId;                    //地图区级地址
    private String mapExId;                         //地图自定义字段筛选扩展id
    private MenuTreeNode mapCustomerTypeNode;       //地图客户类型筛选值节点
    private String mapCenterId;                     //地图中心筛选
    private String mapAreaId;                       //地图区域筛选

    private ImageView zoomInButton;                 //放大
    private ImageView zoomOutButton;                //缩小
    /**
     * The result of the last viewport load. Each marker's zIndex is its index in this list, which
     * is how onMarkerClick finds the customer behind a marker.
     */
    private List<CustomerBean2> mapCustomers = new ArrayList<CustomerBean2>();           //地图显示的客户列表

    /**
     * 11, 13, 16 and 17 are Handler message codes; 12, 14 and 15 are request codes for
     * startActivityForResult.
     */
    private final int msgNoMore = 11;               //到底没数据
    private final int requestChoice = 12;           //筛选
    private final int msgLocate = 13;               //定位
    private final int requestAdd = 14;              //添加客户请求码
    private final int requestOperate = 15;          //操作客户请求码
    private final int msgRefreshMap = 16;           //刷新地图客户

    /**
     * Set after a list reload caused by an add, delete or update. While it is set, the next switch
     * to the map fetches a new location and reloads the markers instead of keeping the old ones.
     * loadMapCustomers clears it.
     */
    private boolean needsReload = false;            //需要重新加载客户（其他页面对客户信息进行修改后）

    private LocationHelper listLoader;         //定位用
    private BDLocation location = null;        //定位坐标
    private LocationReceiver locationReceiver = null;   //定位广播接收器
    /**
     * Set by LocationReceiver when a position arrives. The msgLocate case reloads data only while
     * it is true, then clears it.
     */
    private boolean locationPending = false;    //收到定位后是否需要刷新数据
    /**
     * onResume reads this once and resets it to false.
     */
    private boolean restartLocation = false;    //暂停时是否有未完成的定位请求

    /**
     * Together with previousTapTime2, this lets the customer_list_title case in onClick detect two
     * taps less than 300 ms apart.
     */
    private long lastTapTime;                   //上次点击时间（用于双击回到列表顶部）
    private long previousTapTime2;              //前次点击时间（用于双击回到列表顶部）
    /**
     * Set by showRouteDialog and read by every route button case and by both Sogou helpers. The
     * dialog must therefore be shown for a customer before those buttons can act on it.
     */
    private CustomerBean2 selectedCustomer;         //要显示路线的客户信息

    private final int msgDestroyMap = 17;           //销毁地图
    /**
     * False while this class moves the map or redraws markers itself, so that
     * onMapStatusChangeFinish does not start a second viewport load. It is set back to true when a
     * viewport load finishes or cannot start.
     */
    private boolean mapReady = false;               //地图是否可以按视野加载客户

    /**
     * 页面消息处理
     */
    private Handler handler = new Handler() {
        // The handler is created with the activity on the main thread, so map and view calls in
        // these cases are allowed. The broadcast receiver, onLoadMore and onDestroy hand their
        // work to it by message code.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by onLoadMore when no page is left. No request will finish the footer
                // spinner in this case, so finishRefresh is called here.
                case msgNoMore:
                    if (pageType == 0) {
                        ToastCompat.makeToast(mContext, mContext.getString(R.string.no_more_customer_text1) + mSharedPreferencesHelper.getString("modelname") + mContext.getString(R.string.no_more_customer_text2), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastCompat.makeToast(mContext, R.string.no_more_customer, Toast.LENGTH_SHORT).show();
                    }
                    finishRefresh();
                    break;
                case msgLocate:
                    // A fix is used once: the receiver and location updates stop on the first
                    // broadcast. The stored time lets initData reuse a recent fix through
                    // AppUtils.isWithinFiveMinutes.
                    unregisterLocationReceiver();
                    listLoader.stopLocation(0);
                    app.setLocationTime(System.currentTimeMillis());
                    // A position only causes a reload if LocationReceiver marked it pending. In
                    // list mode the reload asks for page 1 as a pull refresh (mode 2), so a failed
                    // request leaves the current rows in place.
                    if (locationPending) {
                        if (viewMode == 0) {
                            // With a 0 ms delay the load is simply queued behind this message
                            // instead of running inside it.
                            handler.postDelayed(() -> {
                                loadCustomers(1, 2);
                            }, 0L);
                        } else if (viewMode == 1) {
                            // Clearing mapReady stops the centring animation's status-change
                            // callback from loading customers. The msgRefreshMap sent one second
                            // later performs that load once.
                            mapReady = false;
                            drawMyPosition(true);
                            handler.sendEmptyMessageDelayed(msgRefreshMap, 1000);
                        }
                        locationPending = false;
                    }
                    break;
                case msgRefreshMap:
                    // Skipped when the map is not on screen, for example when the user switched
                    // back to the list during the one-second delay. It reads whatever viewport the
                    // map has when the message runs.
                    if (mapView.isShown()) {
                        LatLngBounds latLngBounds = baiduMap.getMapStatus().bound;
                        LatLng northeast = latLngBounds.northeast;// 东北角
                        LatLng southwest = latLngBounds.southwest;// 西南角
                        loadMapCustomers(northeast, southwest);
                    }
                    break;
                // Sent from onDestroy, so the map view is destroyed only after the activity's own
                // onDestroy has returned.
                case msgDestroyMap:
                    mapView.onDestroy();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 接收定位广播
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored, and so is a broadcast that arrives before the application
            // object holds a location. The position is read from the application, not from the
            // intent.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
                if (app.getLocation() != null) {
                    locationPending = true;
                    location = app.getLocation();
                    handler.sendEmptyMessage(msgLocate);
                }
            }
        }
    }

    /**
     * 注册广播
     */
    private void registerLocationReceiver() {
        // The null check means repeated calls from refresh, a sort change or the map toggle
        // register at most one receiver. Unregistering resets the field, so the next call
        // registers again.
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
            IntentFilter getChatFilter = new IntentFilter();
            getChatFilter.addAction("com.pelvelix.idaoweiv7.location");
            registerReceiver(locationReceiver, getChatFilter);
        }
    }

    /**
     * 取消广播注册
     */
    private void unregisterLocationReceiver() {
        // Does nothing when no receiver is registered, which lets msgLocate and onPause both call
        // it without checking first.
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    /**
     * 下拉刷新、上拉显示更多时，关闭刷新视图
     */
    private void finishRefresh() {
        // Stops both the pull-refresh header and the load-more footer, whichever one started, and
        // stamps the current time as the header's last refresh time.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The "flag" extra selects the page: 0 is the customer home, 1 is customer management, and
        // 2 is one employee's customers, which also needs the username and user_id extras.
        pageType = intent.getIntExtra("flag", 0);
        if (pageType == 2) {
            // 创建状态栏的管理器
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 启用状态栏着色
            tintManager.setTintEnabled(true);
            // 设置状态栏颜色
            tintManager.setTintResource(R.color.main_listtitle_color);
        }
        app = (IDaoweiApplication) getApplication();
        // A single LocationHelper is created here and reused by every location request on this
        // screen, each started with setMode(0) then startLocation.
        listLoader = new LocationHelper(getApplicationContext(), app, null);
        emptyHintList.add(getString(R.string.no_data));
        searchWatcher = new SearchTextWatcher();
        // setCompoundDrawables draws a drawable at its current bounds, so each icon gets bounds
        // equal to its minimum size before it is attached to a TextView.
        checkedIcon = ContextCompat.getDrawable(mContext, R.mipmap.icon_checked);         //选中图标
        checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());     //选中图标
        mapIcon = ContextCompat.getDrawable(mContext, R.mipmap.icon_track_map_small);     //地图图标
        mapIcon.setBounds(0, 0, mapIcon.getMinimumWidth(), mapIcon.getMinimumHeight());
        listIcon = ContextCompat.getDrawable(mContext, R.mipmap.icon_track_list_small);     //列表图标
        listIcon.setBounds(0, 0, listIcon.getMinimumWidth(), listIcon.getMinimumHeight());

        // The adapter receives this activity and pageType, so its rows can call back into this
        // class, for example showRouteDialog.
        adapter = new CustomerListAdapter2(mContext, listView, pageType, this);

        addButton.setOnClickListener(new ActivityClickListener(this));
        // A customerAddFlag preference of "0" hides the add button; any other stored value leaves
        // it visible.
        if ("0".equals(mSharedPreferencesHelper.getString("customerAddFlag"))) {
            addButton.setVisibility(View.GONE);
        }

        // 按照不同页面状态初始化不同控件
        if (pageType == 0) {
            // 客户首页
            // 标题
            searchEdit.setHint(mContext.getString(R.string.customerlist_search) + mSharedPreferencesHelper.getString("modelname"));
            // The title and the search hint both use the module name saved in preferences, the
            // same name the no-more toast uses.
            titleText.setText(mSharedPreferencesHelper.getString("modelname"));
            mapToggleText.setText(R.string.show_map);
            mapToggleText.setCompoundDrawables(mapIcon, null, null, null);

            editButton.setOnClickListener(new ActivityClickListener(this));
            selectAllLayout.setOnClickListener(new ActivityClickListener(this));
            zoomInButton.setOnClickListener(new ActivityClickListener(this));
            zoomOutButton.setOnClickListener(new ActivityClickListener(this));
            titleClickLayout.setOnClickListener(new ActivityClickListener(this));
            nextButton.setOnClickListener(new ActivityClickListener(this));
            mapView.showZoomControls(false);
            // baiduMap is only obtained on pageType 0 and 1, and every map call in this class goes
            // through it.
            baiduMap = mapView.getMap();
            // 设置缩放级别
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMaxZoomLevel() - 1));
            // The map starts one level below its maximum zoom. This activity receives marker
            // clicks, viewport changes and map taps, and onMapStatusChangeFinish drives the
            // viewport loads.
            baiduMap.setOnMarkerClickListener(this);
            baiduMap.setOnMapStatusChangeListener(this);
            baiduMap.setOnMapClickListener(this);

            // pageType 0 inflates its own sort layout, while pages 1 and 2 share the
            // customer-management layout. Both layouts must contain all six ids looked up after
            // this block.
            sortView = getLayoutInflater().inflate(R.layout.popview_customer_list_sort, null);
        } else if (pageType == 1) {
            // 客户管理首页
            titleText.setText(R.string.customer);
            mapToggleText.setText(R.string.show_map);
            mapToggleText.setCompoundDrawables(mapIcon, null, null, null);

            editButton.setOnClickListener(new ActivityClickListener(this));
            selectAllLayout.setOnClickListener(new ActivityClickListener(this));
            zoomInButton.setOnClickListener(new ActivityClickListener(this));
            zoomOutButton.setOnClickListener(new ActivityClickListener(this));
            titleClickLayout.setOnClickListener(new ActivityClickListener(this));
            nextButton.setOnClickListener(new ActivityClickListener(this));
            mapView.showZoomControls(false);
            baiduMap = mapView.getMap();
            // 设置缩放级别
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMaxZoomLevel() - 1));
            baiduMap.setOnMarkerClickListener(this);
            baiduMap.setOnMapStatusChangeListener(this);
            baiduMap.setOnMapClickListener(this);

            // Customer management starts sorted by creation time, newest first, so its first load
            // needs no location.
            sortOrder = 1;
            sortView = getLayoutInflater().inflate(R.layout.popview_customermanage_list_sort, null);
        } else if (pageType == 2) {
            // 员工客户列表
            titleText.setText(intent.getStringExtra("username") + getString(R.string.customer_list_person_text));
            mapToggleText.setVisibility(View.GONE);

            // Page 2 shows a back button instead of edit and add, and loads only the customers of
            // this user id.
            userId = intent.getStringExtra("user_id");
            backButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            backButton.setOnClickListener(new ActivityClickListener(this));
            sortOrder = 1;
            sortView = getLayoutInflater().inflate(R.layout.popview_customermanage_list_sort, null);
        }

        distanceSortText = sortView.findViewById(R.id.popview_customer_list_sort_tv_distance);
        visitDescSortText = sortView.findViewById(R.id.popview_customer_list_sort_tv_visittime_desc);
        visitAscSortText = sortView.findViewById(R.id.popview_customer_list_sort_tv_visittime_asc);
        createDescSortText = sortView.findViewById(R.id.popview_customer_list_sort_tv_createtime_desc);
        createAscSortText = sortView.findViewById(R.id.popview_customer_list_sort_tv_createtime_asc);
        sortBackgroundText = sortView.findViewById(R.id.popview_customer_list_sort_tv_bg);

        // The popup is as tall as the full screen and has clipping turned off, so it can reach
        // past the window edge. The transparent background with outside-touchable set lets an
        // outside touch dismiss it, and the background text view inside it dismisses it as well.
        sortPopup = new PopupWindow(sortView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this), true);
        sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sortPopup.setOutsideTouchable(true);
        sortPopup.setFocusable(true);
        sortPopup.setClippingEnabled(false);

        distanceSortText.setOnClickListener(new ActivityClickListener(this));
        visitDescSortText.setOnClickListener(new ActivityClickListener(this));
        visitAscSortText.setOnClickListener(new ActivityClickListener(this));
        createDescSortText.setOnClickListener(new ActivityClickListener(this));
        createAscSortText.setOnClickListener(new ActivityClickListener(this));
        sortBackgroundText.setOnClickListener(new ActivityClickListener(this));

        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));

        choiceButton.setOnClickListener(new ActivityClickListener(this));
        // The title bar takes this activity as its listener directly; its clicks feed the
        // double-tap check that scrolls the list to the top.
        titleLayout.setOnClickListener(this);

        sortButton.setOnClickListener(new ActivityClickListener(this));
        searchEdit.setOnEditorActionListener(this);

        // Shows a count of 0 until the first full response arrives.
        countText.setText(mContext.getString(R.string.find) + customerCount + mContext.getString(R.string.a));

        if (pageType == 0) {
            // The customer home sorts by distance by default, so it needs a position first. A
            // cached application position under five minutes old is reused; otherwise a location
            // request starts, and the first load happens from msgLocate as a pull refresh.
            if (app.getLocation() != null && AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
                location = app.getLocation();
                loadCustomers(currentPage, 0);
            } else {
                AppUtils.showDialog(mProgressDialog, this);
                registerLocationReceiver();
                listLoader.setMode(0);
                listLoader.startLocation();
            }
        } else {
            // The other pages sort by creation time and load page 1 straight away with the
            // progress dialog.
            loadCustomers(currentPage, 0);
        }
    }


    @Override
    protected void onResume() {
        // The map view has to receive the activity's resume, pause and destroy calls; onPause and
        // msgDestroyMap forward the other two.
        mapView.onResume();
        // Restarts a location request that onPause dropped, so a refresh or sort that was waiting
        // for a position still completes.
        if (restartLocation) {
            restartLocation = false;
            registerLocationReceiver();
            listLoader.setMode(0);
            listLoader.startLocation();
        }
        // The watcher is attached only while the activity is resumed. onActivityResult runs before
        // onResume, so its searchEdit.setText("") calls do not trigger the watcher's reload on top
        // of the load they start themselves.
        searchEdit.addTextChangedListener(searchWatcher);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        // Pausing drops any pending location request, so a fix that would arrive later is not
        // delivered to this screen; onResume starts the request again.
        restartLocation = locationReceiver != null;
        unregisterLocationReceiver();
        listLoader.stopLocation(0);
        // Pairs with the addTextChangedListener in onResume, so the watcher is never attached
        // twice.
        searchEdit.removeTextChangedListener(searchWatcher);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destruction of the map view is posted rather than called directly; see the msgDestroyMap
        // case.
        handler.sendEmptyMessage(msgDestroyMap);
        // Drops the references to the two marker descriptors once the map is going away.
        customerIcon = null;
        myPositionIcon = null;
        super.onDestroy();
    }

    /**
     * 隐藏marker弹窗
     */
    private void hideMarkerInfo() {
        // Removes both kinds of popup: the custom view added for a customer marker and the SDK
        // info window used for the my-position marker. Calling it before showing a new popup keeps
        // at most one on screen.
        if (markerInfoView != null) {
            mapView.removeView(markerInfoView);
            markerInfoView = null;
        }
        baiduMap.hideInfoWindow();    //隐藏气泡
    }

    /**
     * 列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a customer row, so row n maps to customerList[n - 1]. When
        // customerList is empty the only row is the no-data hint, and clicks on it are ignored.
        if (position > 0 && customerList.size() != 0) {
            CustomerBean2 customerBean = customerList.get(position - 1);
            // In edit mode a tap toggles the row. The bean's isChecked flag, the row's CheckBox
            // and the selectedIds entry are all updated together so they stay consistent.
            if (adapter.isCheckable()) {
                CheckBox cb_select = view.findViewById(R.id.customerlist_item_cb);
                if (customerBean.isChecked) {
                    customerBean.isChecked = false;
                    cb_select.setChecked(false);
                    selectedIds.remove(customerBean.customer_id);
                    // Any unticked row means not everything is selected, so select-all is cleared
                    // without rescanning the list.
                    selectAllCheck.setChecked(false);
                } else {
                    customerBean.isChecked = true;
                    cb_select.setChecked(true);
                    selectedIds.add(customerBean.customer_id);
                    // Ticking a row can complete the selection, so the whole list is rescanned to
                    // decide the select-all state.
                    updateSelectAllState();
                }
                selectedCountText.setText(String.valueOf(selectedIds.size()));
                adapter.notifyDataSetChanged();
            } else {
                // Outside edit mode, a tap opens the customer's info screen, with flag 0 from the
                // customer home and 10 from the other pages. It uses requestAdd, so data returned
                // from the info screen resets the filter and reloads just like a newly added
                // customer.
                Intent intent = new Intent(mContext, CustomerInfoActivity.class);
                intent.putExtra("customerid", customerBean.customer_id);
                if (pageType == 0) {
                    intent.putExtra("flag", 0);
                } else {
                    intent.putExtra("flag", 10);
                }
                startActivityForResult(intent, requestAdd);
            }
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Example: with currentPage 2 and totalPages 3, page 3 is requested. With currentPage 3
        // and totalPages 3, the no-more message is sent instead. A request still in flight makes
        // the gesture do nothing.
        if (canLoadMore) {
            if (currentPage + 1 <= totalPages) {
                currentPage += 1;
                loadCustomers(currentPage, 1);
            } else {
                handler.sendEmptyMessage(msgNoMore);
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (canLoadMore) {
            // Under distance sort a new position is fetched first and the list reload happens from
            // msgLocate. The other sorts reload page 1 at once as mode 2, which resets currentPage
            // to 1 when the response arrives.
            if (sortOrder == 0) {
                registerLocationReceiver();
                listLoader.setMode(0);
                listLoader.startLocation();
            } else {
                loadCustomers(1, 2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_list_ll_cb://全选
                // selectedIds is rebuilt from scratch. A checked box (all or part selected)
                // unticks everything; an unchecked box ticks every customer loaded so far. Pages
                // that have not been loaded yet are not included.
                selectedIds.clear();
                if (selectAllCheck.isChecked()) {   //现在是全选/半选状态,点击,则全部都不选了
                    selectAllCheck.setChecked(false);
                    for (int i = 0; i < customerList.size(); i++) {
                        customerList.get(i).isChecked = false;
                    }
                } else {                            //现在是全不选状态,点击,则全选
                    selectAllCheck.setChecked(true);
                    for (int i = 0; i < customerList.size(); i++) {
                        customerList.get(i).isChecked = true;
                        selectedIds.add(customerList.get(i).customer_id);
                    }
                }
                selectedCountText.setText(String.valueOf(selectedIds.size()));
                // The list is handed to the adapter again so the rows redraw with the new
                // isChecked values.
                adapter.setData(customerList, sortOrder);
                adapter.notifyDataSetChanged();
                break;
            case R.id.customer_list_ll_title://切换列表、地图
                // Switching back to the list only changes which views are visible; the list data
                // is not reloaded.
                if (viewMode == 1) {
                    viewMode = 0;
                    editButton.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.VISIBLE);
                    mapContainer.setVisibility(View.GONE);
                    mapToggleText.setText(R.string.show_map);
                    mapToggleText.setCompoundDrawables(mapIcon, null, null, null);
                } else {
                    viewMode = 1;
                    editButton.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.GONE);
                    mapContainer.setVisibility(View.VISIBLE);
                    mapToggleText.setText(R.string.show_list);
                    mapToggleText.setCompoundDrawables(listIcon, null, null, null);
                    // With a known position and no pending reload, markers are loaded only if the
                    // map has none yet, so earlier markers and their viewport are kept. Otherwise
                    // a new location is requested, and msgLocate centres the map and loads the
                    // viewport.
                    if (location != null && !needsReload) {
                        if (mapCustomers.size() == 0) {
                            mapReady = false;
                            drawMyPosition(true);
                            handler.sendEmptyMessageDelayed(msgRefreshMap, 1000);
                        }
                    } else {
                        registerLocationReceiver();
                        listLoader.setMode(0);
                        listLoader.startLocation();
                    }
                }
                break;
            case R.id.customer_list_iv_add://新增
                // Shares requestAdd with the info screen; onActivityResult reloads the visible
                // view when data comes back.
                Intent contactIntent = new Intent(mContext, CustomerAddActivity.class);
                startActivityForResult(contactIntent, requestAdd);
                break;
            case R.id.customer_list_iv_choice://筛选
                Intent choiceIntent = new Intent(mContext, CustomerChoiceActivity.class);
                // The picker's flag depends on the page (1 for home, 3 for management, 4 for
                // staff). showType and the area and center ids tell it which view is asking and
                // what that view's current area/center filter is.
                if (pageType == 0) {
                    choiceIntent.putExtra("flag", 1);
                } else if (pageType == 1) {
                    choiceIntent.putExtra("flag", 3);
                } else if (pageType == 2) {
                    choiceIntent.putExtra("flag", 4);
                }
                choiceIntent.putExtra("showType", viewMode);
                if (viewMode == 0) {
                    choiceIntent.putExtra("areaId", areaId);
                    choiceIntent.putExtra("centerId", centerId);
                } else {
                    choiceIntent.putExtra("areaId", mapAreaId);
                    choiceIntent.putExtra("centerId", mapCenterId);
                }
                startActivityForResult(choiceIntent, requestChoice);
                break;
            case R.id.customer_list_iv_sort://排序
                int[] locationSort = new int[2];
                // The popup's top edge is placed at the bottom of the sort bar. Example: a sort
                // bar at screen y 300 with a height of 120 puts the popup's top at 420.
                sortLayout.getLocationOnScreen(locationSort);
                sortPopup.showAtLocation(sortLayout, Gravity.NO_GRAVITY, 0, locationSort[1] + sortLayout.getHeight());
                break;
            case R.id.customer_list_title://回列表顶部
                // Only the list view reacts. Example: taps at 1000 ms and 1250 ms are 250 ms
                // apart, which is under 300, so the list jumps to row 0; a third tap at 1700 ms is
                // 450 ms after the second and does nothing.
                if (viewMode == 0) {
                    previousTapTime2 = lastTapTime;
                    lastTapTime = System.currentTimeMillis();
                    if (lastTapTime - previousTapTime2 < 300) {
                        listView.setSelection(0);
                    }
                }
                break;
            case R.id.customer_list_iv_zoomin://放大
                // Zooming animates the map, and the resulting onMapStatusChangeFinish loads the
                // customers for the new viewport if mapReady is true.
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
                break;
            case R.id.customer_list_iv_zoomout://缩小
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                break;
            case R.id.customer_list_tv_edit://编辑
                // Entering edit mode turns off the map toggle, hides the keyboard, shows the
                // bottom bar with a count of 0, and asks the parent activity to hide its content
                // (home) or its tab bar (management). The page relies on being hosted inside that
                // parent.
                if (!adapter.isCheckable()) {   //点击编辑按钮
                    titleClickLayout.setClickable(false);
                    editButton.setText(R.string.done);
                    adapter.setCheckable(true);
                    AppUtils.hideKeyboard(this);
                    bottomLayout.setVisibility(View.VISIBLE);
                    selectedCountText.setText("0");
                    if (pageType == 0) {
                        ((CustomerActivity) getParent()).hideContent();
                    } else if (pageType == 1) {
                        ((CustomerManageActivity) getParent()).hideTabBar();
                    }
                } else {    //点击完成按钮
                    // Leaving edit mode clears every tick and selectedIds, then undoes each change
                    // made when edit mode was entered.
                    titleClickLayout.setClickable(true);
                    selectedIds.clear();
                    for (int i = 0; i < customerList.size(); i++) {
                        customerList.get(i).isChecked = false;
                    }
                    editButton.setText(R.string.edit);
                    adapter.setCheckable(false);
                    adapter.setData(customerList, sortOrder);
                    selectAllCheck.setChecked(false);
                    bottomLayout.setVisibility(View.GONE);
                    if (pageType == 0) {
                        ((CustomerActivity) getParent()).showContent();
                    } else if (pageType == 1) {
                        ((CustomerManageActivity) getParent()).showTabBar();
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.customer_list_tv_back://返回
                finish();
                break;
            case R.id.customer_list_tv_next://下一步
                // At least one customer must be ticked. The id list and pageType are passed to the
                // operation screen, and its result is handled under requestOperate.
                if (selectedIds.size() == 0) {
                    if (pageType == 0) {
                        ToastCompat.makeToast(mContext, mContext.getString(R.string.please_choice_first) + mSharedPreferencesHelper.getString("modelname"), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastCompat.makeToast(mContext, mContext.getString(R.string.order_add_receiving_hint), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intentOperate = new Intent(mContext, CustomerOperateActivity.class);
                    intentOperate.putStringArrayListExtra("list", selectedIds);
                    intentOperate.putExtra("flag", pageType);
                    startActivityForResult(intentOperate, requestOperate);
                }
                break;
            case R.id.popview_customer_list_sort_tv_bg://关闭弹窗
                sortPopup.dismiss();
                break;
            case R.id.popview_customer_list_sort_tv_distance://距离排序
                sortPopup.dismiss();
                // Choosing the current sort again does nothing. Choosing distance highlights that
                // entry, shows the progress dialog and requests a position; the reload runs from
                // msgLocate as a pull refresh, which also dismisses the dialog when it finishes.
                if (sortOrder != 0) {
                    sortOrder = 0;
                    distanceSortText.setTextColor(ContextCompat.getColor(mContext, R.color.task_done_time_color));
                    visitDescSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    visitAscSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    createDescSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    createAscSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));

                    distanceSortText.setCompoundDrawables(null, null, checkedIcon, null);
                    visitDescSortText.setCompoundDrawables(null, null, null, null);
                    visitAscSortText.setCompoundDrawables(null, null, null, null);
                    createDescSortText.setCompoundDrawables(null, null, null, null);
                    createAscSortText.setCompoundDrawables(null, null, null, null);

                    AppUtils.showDialog(mProgressDialog, this);
                    registerLocationReceiver();
                    listLoader.setMode(0);
                    listLoader.startLocation();
                }
                break;
            case R.id.popview_customer_list_sort_tv_visittime_asc://拜访时间升序
                sortPopup.dismiss();
                // Each non-distance sort works the same way: the chosen entry alone gets the
                // highlight colour and the check icon, then page 1 is loaded in full with the
                // progress dialog. No position is needed because sortOrder goes out as order_type.
                if (sortOrder != 4) {
                    sortOrder = 4;
                    distanceSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    visitDescSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    visitAscSortText.setTextColor(ContextCompat.getColor(mContext, R.color.task_done_time_color));
                    createDescSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    createAscSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));

                    distanceSortText.setCompoundDrawables(null, null, null, null);
                    visitDescSortText.setCompoundDrawables(null, null, null, null);
                    visitAscSortText.setCompoundDrawables(null, null, checkedIcon, null);
                    createDescSortText.setCompoundDrawables(null, null, null, null);
                    createAscSortText.setCompoundDrawables(null, null, null, null);

                    currentPage = 1;
                    loadCustomers(currentPage, 0);
                }
                break;
            case R.id.popview_customer_list_sort_tv_visittime_desc://拜访时间降序
                sortPopup.dismiss();
                // Same steps as above, for visit time newest first (sortOrder 3).
                if (sortOrder != 3) {
                    sortOrder = 3;
                    distanceSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    visitDescSortText.setTextColor(ContextCompat.getColor(mContext, R.color.task_done_time_color));
                    visitAscSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    createDescSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    createAscSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));

                    distanceSortText.setCompoundDrawables(null, null, null, null);
                    visitDescSortText.setCompoundDrawables(null, null, checkedIcon, null);
                    visitAscSortText.setCompoundDrawables(null, null, null, null);
                    createDescSortText.setCompoundDrawables(null, null, null, null);
                    createAscSortText.setCompoundDrawables(null, null, null, null);

                    currentPage = 1;
                    loadCustomers(currentPage, 0);
                }
                break;
            case R.id.popview_customer_list_sort_tv_createtime_asc://创建时间升序
                sortPopup.dismiss();
                // Same steps, for creation time oldest first (sortOrder 2).
                if (sortOrder != 2) {
                    sortOrder = 2;
                    distanceSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    visitDescSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    visitAscSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    createDescSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    createAscSortText.setTextColor(ContextCompat.getColor(mContext, R.color.task_done_time_color));

                    distanceSortText.setCompoundDrawables(null, null, null, null);
                    visitDescSortText.setCompoundDrawables(null, null, null, null);
                    visitAscSortText.setCompoundDrawables(null, null, null, null);
                    createDescSortText.setCompoundDrawables(null, null, null, null);
                    createAscSortText.setCompoundDrawables(null, null, checkedIcon, null);

                    currentPage = 1;
                    loadCustomers(currentPage, 0);
                }
                break;
            case R.id.popview_customer_list_sort_tv_createtime_desc://创建时间降序
                sortPopup.dismiss();
                // Same steps, for creation time newest first (sortOrder 1).
                if (sortOrder != 1) {
                    sortOrder = 1;
                    distanceSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    visitDescSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    visitAscSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    createDescSortText.setTextColor(ContextCompat.getColor(mContext, R.color.task_done_time_color));
                    createAscSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));

                    distanceSortText.setCompoundDrawables(null, null, null, null);
                    visitDescSortText.setCompoundDrawables(null, null, null, null);
                    visitAscSortText.setCompoundDrawables(null, null, null, null);
                    createDescSortText.setCompoundDrawables(null, null, checkedIcon, null);
                    createAscSortText.setCompoundDrawables(null, null, null, null);

                    currentPage = 1;
                    loadCustomers(currentPage, 0);
                }
                break;
            case R.id.route_btn_baidu:  //百度导航
                try {
                    Intent baiduMap = null;
                    // Without a known position, the Baidu app only marks the customer using its
                    // bd_lat/bd_lng. With a position, the phone's coordinates are converted with
                    // BdCoordConverter.toBd so that both ends of the transit route use the same
                    // coordinate system as the customer's bd_* values.
                    if (app.getLocation() == null) {
                        baiduMap = Intent.parseUri("intent://map/marker?location=" + selectedCustomer.bd_lat + "," + selectedCustomer.bd_lng + "&title=" + selectedCustomer.customer_name
                                + "&content=" + selectedCustomer.address + "&src=acmesoft|fieldapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
                    } else {
                        CoordinatePair phonePair = BdCoordConverter.toBd(app.getLocation().getLatitude(), app.getLocation().getLongitude());
                        baiduMap = Intent.parseUri("intent://map/direction?origin=latlng:" + phonePair.getLatitude() + "," + phonePair.getLongitude() + "|name:" + app.getLocation().getAddrStr()
                                + "&destination=latlng:" + selectedCustomer.bd_lat + "," + selectedCustomer.bd_lng + "|name:" + selectedCustomer.address
                                + "&mode=transit&src=acmesoft|fieldapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
                    }
                    // Pinning the package makes the intent open the Baidu app and no other
                    // handler. This button is only made visible by showRouteDialog when that
                    // package is installed.
                    baiduMap.setPackage("com.baidu.BaiduMap");
                    baiduMap.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(baiduMap);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                routeDialog.cancel();
                break;
            case R.id.route_btn_web://web端百度导航
                try {
                    Intent baiduWebIntent;
                    // The web variant builds the same marker or transit request as an http page
                    // and encodes the name, address and city with Uri.encode so they survive
                    // inside the query string.
                    if (app.getLocation() == null) {
                        baiduWebIntent = Intent.parseUri("http://api.map.baidu.com/marker?location=" + selectedCustomer.bd_lat + "," + selectedCustomer.bd_lng
                                + "&title=" + Uri.encode(selectedCustomer.customer_name) + "&content=" + Uri.encode(selectedCustomer.address) + "&output=html&src=acmesoft|fieldapp", 0);
                    } else {
                        CoordinatePair phonePair = BdCoordConverter.toBd(app.getLocation().getLatitude(), app.getLocation().getLongitude());
                        baiduWebIntent = Intent.parseUri("http://api.map.baidu.com/direction?origin=latlng:" + phonePair.getLatitude() + "," + phonePair.getLongitude()
                                + "|name:" + Uri.encode(app.getLocation().getAddrStr()) + "&destination=latlng:" + selectedCustomer.bd_lat + "," + selectedCustomer.bd_lng + "|name:" + Uri.encode(selectedCustomer.address)
                                + "&origin_region=" + Uri.encode(app.getLocation().getCity()) + "&destination_region=" + Uri.encode(selectedCustomer.address) + "&mode=transit&output=html&src=acmesoft|fieldapp", 0);
                    }
                    baiduWebIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(baiduWebIntent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                routeDialog.cancel();
                break;
            case R.id.route_btn_gaode://高德地图导航
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The Gaode request uses the customer's cs_lat/cs_lng and the phone's raw
                // coordinates, not the bd_* values or the converted coordinates used by the Baidu
                // routes.
                if (app.getLocation() == null) {
                    intent.setData(Uri.parse("androidamap://viewMap?sourceApplication=" + getResources().getString(R.string.app_name) + "&poiname=" + selectedCustomer.customer_name + "&lat=" + selectedCustomer.cs_lat + "&lon=" + selectedCustomer.cs_lng + "&dev=0"));
                } else {
                    intent.setData(Uri.parse("androidamap://route?sourceApplication=" + getResources().getString(R.string.app_name) + "&slat=" + app.getLocation().getLatitude() + "&slon=" + app.getLocation().getLongitude() + "&sname=" + app.getLocation().getAddrStr()
                            + "&dlat=" + selectedCustomer.cs_lat + "&dlon=" + selectedCustomer.cs_lng + "&dname=" + selectedCustomer.address + "&dev=0&m=0&t=1&showType=1"));
                }
                intent.setPackage("com.autonavi.minimap");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                routeDialog.cancel();
                break;
            case R.id.route_btn_google://谷歌导航
                Intent googleIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                // Without a position, Google Maps only shows the customer's location, through an
                // explicit class name. With a position, it asks for directions; each end is "lat
                // lng", with a space between the two numbers.
                if (app.getLocation() == null) {
                    uri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + selectedCustomer.cs_lat + "," + selectedCustomer.cs_lng);
                    googleIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                } else {
                    uri = Uri.parse("http://maps.google.com/maps?f=d&saddr=" + app.getLocation().getLatitude() + " " + app.getLocation().getLongitude() + "&daddr="
                            + selectedCustomer.cs_lat + " " + selectedCustomer.cs_lng + "&hl=en");
                }
                googleIntent.setData(uri);
                googleIntent.setPackage("com.google.android.apps.maps");
                // setFlags(0) clears the flags, so unlike the other buttons this intent carries no
                // NEW_TASK flag.
                googleIntent.setFlags(0);
                mContext.startActivity(googleIntent);
                routeDialog.cancel();
                break;
            case R.id.route_btn_sougou://搜狗地图导航
                // The Sogou route first asks the server to convert the coordinates, so the app may
                // open only after the HTTP request completes.
                routeBySogou();
                routeDialog.cancel();
                break;
            case R.id.route_btn_cancle://取消
            // The cancel button and the dim background behind the dialog both just close it.
            case R.id.route_chooseimg_tv_bg://导航选择弹窗 背景
                routeDialog.cancel();
                break;
            default:
                break;
        }
    }

    public void routeBySogou() {
        // The position is captured once, so the success handler, both failure handlers and the
        // fallback all use the same value, even if the application's location changes during the
        // request.
        final BDLocation currentLocation = app.getLocation();
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            if (currentLocation == null) {
                // Points are "lng,lat" pairs separated by ";", phone first. Example: phone (120.1,
                // 30.2) and customer (121.5, 31.2) give "120.1,30.2;121.5,31.2".
                params.put("points", selectedCustomer.cs_lng + "," + selectedCustomer.cs_lat);
            } else {
                params.put("points", currentLocation.getLongitude() + "," + currentLocation.getLatitude()
                        + ";" + selectedCustomer.cs_lng + "," + selectedCustomer.cs_lat);
            }
            params.put("type", "2");
            // The saved cookies are formatted into a header value and sent with the request;
            // loadCustomers, loadUserCustomers and loadMapCustomers do the same.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // 先转换坐标，再打开搜狗地图
            mAsyncHttpClient.post(null, ApiUrls.go2MapTranslateUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status, a status that JsonDataParser does not accept, or
                            // an empty or missing point list all fall back to openSogouMap with
                            // the unconverted coordinates.
                            if (statusCode == 200) {
                                if (JsonDataParser.isStatusOk(response)) {
                                    List<CoordinatePair> coordinatePairList = JsonDataParser.parsePoints(response);
                                    if (coordinatePairList == null || coordinatePairList.size() == 0) {
                                        openSogouMap(currentLocation);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // Converted points come back in the order they were sent.
                                        // Without a position, index 0 is the customer; with one,
                                        // index 0 is the start and index 1 the destination.
                                        if (currentLocation == null) {
                                            intent.setData(Uri.parse("http://map.sogou.com/map_api?points=" + coordinatePairList.get(0).getLatitude() + "," + coordinatePairList.get(0).getLongitude() + "(" + selectedCustomer.address + ")&coordinfo=1&rc=0"));
                                        } else {
                                            intent.setData(Uri.parse("http://map.sogou.com/map_api?appid=SOGOU_APP_ID&allowback=1&from=" + coordinatePairList.get(0).getLatitude() + "," + coordinatePairList.get(0).getLongitude()
                                                    + "(" + currentLocation.getAddrStr() + ")&to=" + coordinatePairList.get(1).getLatitude() + "," + coordinatePairList.get(1).getLongitude() + "(" + selectedCustomer.address + ")&maptype=m&rc=0&by=b&tactic=2&sw=0&coordinfo=1"));
                                        }
                                        intent.setPackage("com.sogou.map.android.maps");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                } else {
                                    openSogouMap(currentLocation);
                                }
                            } else {
                                openSogouMap(currentLocation);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            // Every failure also falls back to opening Sogou with the unconverted
                            // coordinates, so a tap always ends in an attempt to open the app.
                            openSogouMap(currentLocation);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, String response) {
                            openSogouMap(currentLocation);
                            super.onFailure(e, response);
                        }

                        @Override
                        public void onFinish() {
                            // Once the request finishes, every request still pending for this
                            // context is cancelled.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        } else {
            // Offline, there is no conversion step and the unconverted coordinates are used.
            openSogouMap(currentLocation);
        }
    }

    /**
     * The fallback uses the customer's cs_lat/cs_lng directly. Each point is written as
     * "lat,lng(label)", with the customer address as the label, and the phone address as the start
     * label when a position is known.
     */
    private void openSogouMap(BDLocation currentLocation) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (currentLocation == null) {
            intent.setData(Uri.parse("http://map.sogou.com/map_api?points=" + selectedCustomer.cs_lat + "," + selectedCustomer.cs_lng + "(" + selectedCustomer.address + ")&rc=0"));
        } else {
            intent.setData(Uri.parse("http://map.sogou.com/map_api?appid=SOGOU_APP_ID&allowback=1&from=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude()
                    + "(" + currentLocation.getAddrStr() + ")&to=" + selectedCustomer.cs_lat + "," + selectedCustomer.cs_lng + "(" + selectedCustomer.address + ")&maptype=m&rc=0&by=b&tactic=2&sw=0"));
        }
        intent.setPackage("com.sogou.map.android.maps");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Created again on every showRouteDialog call. The route cases in onClick cancel whichever
     * instance was shown last.
     */
    private Dialog routeDialog; //导航选择弹窗
    public void showRouteDialog(CustomerBean2 customerBean2) {
        selectedCustomer = customerBean2;
        // The order of these package names must match rippleArr and lineArr below: index 0 is
        // Baidu, 1 Gaode, 2 Google and 3 Sogou.
        List<String> packageName = new ArrayList<String>();
        packageName.add("com.baidu.BaiduMap");
        packageName.add("com.autonavi.minimap");
        packageName.add("com.google.android.apps.maps");
        packageName.add("com.sogou.map.android.maps");

        routeDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        routeDialog.setContentView(R.layout.dialog_route_chooseing);
        // The dialog window fills the screen, so the background text view covers everything
        // outside the buttons, and tapping it cancels the dialog through onClick.
        routeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button routeBaidu, routeGaode, routeGoogle, routeSougou, routeWeb;
        Button btn_cancle;
        TextView btn_background;
        MaterialRippleLayout layout_gaode, layout_baidu, layout_google, layout_sougou;
        TextView tv_baidu, tv_gaode, tv_google, tv_sougou;

        // 取消
        btn_cancle = (Button) routeDialog.findViewById(R.id.route_btn_cancle);
        // 百度地图导航
        routeBaidu = (Button) routeDialog.findViewById(R.id.route_btn_baidu);
        // 高德地图导航
        routeGaode = (Button) routeDialog.findViewById(R.id.route_btn_gaode);
        // 谷歌地图导航
        routeGoogle = (Button) routeDialog.findViewById(R.id.route_btn_google);
        // 搜狗地图导航
        routeSougou = (Button) routeDialog.findViewById(R.id.route_btn_sougou);
        // web百度地图
        routeWeb = (Button) routeDialog.findViewById(R.id.route_btn_web);
        // 对话框背景
        btn_background = (TextView) routeDialog.findViewById(R.id.route_chooseimg_tv_bg);

        layout_baidu = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_baidu);
        layout_gaode = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_gaode);
        layout_google = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_google);
        layout_sougou = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_sougou);

        tv_baidu = (TextView) routeDialog.findViewById(R.id.route_tv_baidu_line);
        tv_gaode = (TextView) routeDialog.findViewById(R.id.route_tv_gaode_line);
        tv_google = (TextView) routeDialog.findViewById(R.id.route_tv_google_line);
        tv_sougou = (TextView) routeDialog.findViewById(R.id.route_tv_sougou_line);

        // Every button's click reaches onClick through the ActivityClickListener wrapper, where
        // the route cases read selectedCustomer.
        btn_cancle.setOnClickListener(new ActivityClickListener(this));
        routeBaidu.setOnClickListener(new ActivityClickListener(this));
        routeGaode.setOnClickListener(new ActivityClickListener(this));
        routeGoogle.setOnClickListener(new ActivityClickListener(this));
        routeSougou.setOnClickListener(new ActivityClickListener(this));
        routeWeb.setOnClickListener(new ActivityClickListener(this));
        btn_background.setOnClickListener(new ActivityClickListener(this));

        MaterialRippleLayout[] rippleArr = {layout_baidu, layout_gaode, layout_google, layout_sougou};
        TextView[] lineArr = {tv_baidu, tv_gaode, tv_google, tv_sougou};

        //在这里处理只显示已安装的导航选择
        List<ApplicationInfo> pakageList = AppUtils.getInstalledApps(mContext);
        // When the installed-app list is null the dialog is not shown at all.
        if (pakageList != null) {
            // Each installed package is compared with the four map packages, and a match makes
            // that row and its divider visible. Example: if only Gaode is installed, only index 1
            // is shown; the web row and cancel keep their layout visibility.
            for (int i = 0; i < pakageList.size(); i++) {
                for (int j = 0; j < packageName.size(); j++) {
                    if (pakageList.get(i).packageName.equals(packageName.get(j))) {
                        rippleArr[j].setVisibility(View.VISIBLE);
                        lineArr[j].setVisibility(View.VISIBLE);
                    }
                }
            }
            routeDialog.show();
        }
    }

    /**
     * 排序、下拉刷新
     *
     * @param currentPage        页码
     * @param loadMoreOrPullFresh 是否为加载更多：0-默认，1-加载更多，2-下拉刷新
     */
    private void loadCustomers(final int currentPage, final int loadMoreOrPullFresh) {
        // The currentPage parameter shadows the field, so the callbacks change the field through
        // CustomerListActivity.this. Mode 0 is a normal load with the progress dialog, 1 appends
        // the next page, and 2 is a pull refresh that resets the page to 1.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Cleared again in onFinish, so the list takes no new load-more or refresh gestures
            // while this request is in flight.
            canLoadMore = false; //本次请求加载完成前，不能再次加载
            RequestParams requestParams = new RequestParams();
            if (pageType == 0) {    //客户首页
                String filter = searchEdit.getText().toString().trim();
                // A search needs choiceFlag 1 and non-blank text. Flag 1 with blank text matches
                // no filter branch, so no filter parameter is sent at all.
                if (choiceFlag == 1 && !TextUtils.isEmpty(filter)) {  //搜索
                    requestParams.put("customer_name", filter);
                } else {
                    if (choiceFlag == 2) {  //状态
                        requestParams.put("csStatusids", choiceId);
                    } else if (choiceFlag == 3) {   //级别
                        requestParams.put("level", choiceId);
                    } else if (choiceFlag == 4) {   //地区
                        // The same cumulative address rule is used by all three pages and by the
                        // map.
                        if (cityType == 0) {
                            requestParams.put("provinceids", provinceId);
                        } else if (cityType == 1) {
                            requestParams.put("provinceids", provinceId);
                            requestParams.put("cityids", cityId);
                        } else if (cityType == 2) {
                            requestParams.put("provinceids", provinceId);
                            requestParams.put("cityids", cityId);
                            requestParams.put("countryids", countryId);
                        }
                    } else if (choiceFlag == 6) {   //行业
                        requestParams.put("industryids", choiceId);
                    } else if (choiceFlag == 7) {   //自定义字段
                        requestParams.put("ex_id", exId);
                        // An empty choiceId sends an empty defined_relation. Otherwise a JSON
                        // object is sent: choiceId "12" with value "A" becomes
                        // {"field_id":"12","value":"A"}.
                        if (TextUtils.isEmpty(choiceId)) {
                            requestParams.put("defined_relation", "");
                        } else {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("field_id", choiceId);
                                json.put("value", choiceValue);
                                requestParams.put("defined_relation", json.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (choiceFlag == 8) {   // 客户类型
                        // A node at any level other than 2, 3 or 4 adds no customer-type
                        // parameter.
                        if (customerTypeNode.getLevel() == 2) {
                            requestParams.put("cstypeids", customerTypeNode.getId());
                        } else if (customerTypeNode.getLevel() == 3) {
                            requestParams.put("cstypeids", customerTypeNode.getParent().getId());
                            requestParams.put("cstype2ids", customerTypeNode.getId());
                        } else if (customerTypeNode.getLevel() == 4) {
                            requestParams.put("cstypeids", customerTypeNode.getParent().getParent().getId());
                            requestParams.put("cstype2ids", customerTypeNode.getParent().getId());
                            requestParams.put("cstype3ids", customerTypeNode.getId());
                        }
                    } else if (choiceFlag == 10) {   // 中心区域
                        requestParams.put("areaids", areaId);
                        requestParams.put("centerids", centerId);
                    }
                }
                // The customer home sends checkin_uid_type 1 and no user_id or group_id.
                requestParams.put("checkin_uid_type", "1");
            } else if (pageType == 1) {     //客户管理
                String filter = searchEdit.getText().toString().trim();
                // For management, "all" means user_id -1 and group_id 0. Most filters add the same
                // pair; the employee filter (5) puts choiceId in user_id instead, the group filter
                // (11) puts it in group_id, and filters 8 and 10 send neither.
                if (choiceFlag == 0) {  //全部
                    requestParams.put("user_id", "-1");
                    requestParams.put("group_id", "0");
                } else if (choiceFlag == 1 && !TextUtils.isEmpty(filter)) {  //搜索
                    requestParams.put("customer_name", filter);
                    requestParams.put("user_id", "-1");
                    requestParams.put("group_id", "0");
                } else {
                    if (choiceFlag == 2) {  //状态
                        requestParams.put("csStatusids", choiceId);
                        requestParams.put("user_id", "-1");
                        requestParams.put("group_id", "0");
                    } else if (choiceFlag == 3) {   //级别
                        requestParams.put("level", choiceId);
                        requestParams.put("user_id", "-1");
                        requestParams.put("group_id", "0");
                    } else if (choiceFlag == 4) {   //地区
                        if (cityType == 0) {
                            requestParams.put("provinceids", provinceId);
                        } else if (cityType == 1) {
                            requestParams.put("provinceids", provinceId);
                            requestParams.put("cityids", cityId);
                        } else if (cityType == 2) {
                            requestParams.put("provinceids", provinceId);
                            requestParams.put("cityids", cityId);
                            requestParams.put("countryids", countryId);
                        }
                        requestParams.put("user_id", "-1");
                        requestParams.put("group_id", "0");
                    } else if (choiceFlag == 5) {   //员工
                        requestParams.put("user_id", choiceId);
                    } else if (choiceFlag == 6) {   //行业
                        requestParams.put("industryids", choiceId);
                        requestParams.put("user_id", "-1");
                        requestParams.put("group_id", "0");
                    } else if (choiceFlag == 7) {   //自定义字段
                        requestParams.put("user_id", "-1");
                        requestParams.put("group_id", "0");
                        requestParams.put("ex_id", exId);
                        if (TextUtils.isEmpty(choiceId)) {
                            requestParams.put("defined_relation", "");
                        } else {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("field_id", choiceId);
                                json.put("value", choiceValue);
                                requestParams.put("defined_relation", json.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (choiceFlag == 8) {   // 客户类型
                        if (customerTypeNode.getLevel() == 2) {
                            requestParams.put("cstypeids", customerTypeNode.getId());
                        } else if (customerTypeNode.getLevel() == 3) {
                            requestParams.put("cstypeids", customerTypeNode.getParent().getId());
                            requestParams.put("cstype2ids", customerTypeNode.getId());
                        } else if (customerTypeNode.getLevel() == 4) {
                            requestParams.put("cstypeids", customerTypeNode.getParent().getParent().getId());
                            requestParams.put("cstype2ids", customerTypeNode.getParent().getId());
                            requestParams.put("cstype3ids", customerTypeNode.getId());
                        }
                    } else if (choiceFlag == 10) {   // 中心区域
                        requestParams.put("areaids", areaId);
                        requestParams.put("centerids", centerId);
                    } else if (choiceFlag == 11) {  // 分组
                        requestParams.put("user_id", "-1");
                        requestParams.put("group_id", choiceId);
                    }
                }
                // Management and the staff page both send checkin_uid_type 2.
                requestParams.put("checkin_uid_type", "2");
            } else if (pageType == 2) {     //员工客户列表
                // On the staff page user_id and group_id are fixed, whatever the filter is.
                requestParams.put("user_id", userId);
                requestParams.put("group_id", "0");

                String filter = searchEdit.getText().toString().trim();
                if (choiceFlag == 1 && !TextUtils.isEmpty(filter)) {  //搜索
                    requestParams.put("customer_name", filter);
                } else {
                    if (choiceFlag == 2) {  //状态
                        requestParams.put("csStatusids", choiceId);
                    } else if (choiceFlag == 3) {   //级别
                        requestParams.put("level", choiceId);
                    } else if (choiceFlag == 4) {   //地区
                        if (cityType == 0) {
                            requestParams.put("provinceids", provinceId);
                        } else if (cityType == 1) {
                            requestParams.put("provinceids", provinceId);
                            requestParams.put("cityids", cityId);
                        } else if (cityType == 2) {
                            requestParams.put("provinceids", provinceId);
                            requestParams.put("cityids", cityId);
                            requestParams.put("countryids", countryId);
                        }
                    } else if (choiceFlag == 6) {   //行业
                        requestParams.put("industryids", choiceId);
                    } else if (choiceFlag == 7) {   //自定义字段
                        requestParams.put("ex_id", exId);
                        if (TextUtils.isEmpty(choiceId)) {
                            requestParams.put("defined_relation", "");
                        } else {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("field_id", choiceId);
                                json.put("value", choiceValue);
                                requestParams.put("defined_relation", json.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (choiceFlag == 8) {   // 客户类型
                        if (customerTypeNode.getLevel() == 2) {
                            requestParams.put("cstypeids", customerTypeNode.getId());
                        } else if (customerTypeNode.getLevel() == 3) {
                            requestParams.put("cstypeids", customerTypeNode.getParent().getId());
                            requestParams.put("cstype2ids", customerTypeNode.getId());
                        } else if (customerTypeNode.getLevel() == 4) {
                            requestParams.put("cstypeids", customerTypeNode.getParent().getParent().getId());
                            requestParams.put("cstype2ids", customerTypeNode.getParent().getId());
                            requestParams.put("cstype3ids", customerTypeNode.getId());
                        }
                    } else if (choiceFlag == 10) {   // 中心区域
                        requestParams.put("areaids", areaId);
                        requestParams.put("centerids", centerId);
                    }
                }

                requestParams.put("checkin_uid_type", "2");
            }

            // Distance sort needs coordinates. Without a known position it sends "0" for both, so
            // the server still receives a value.
            if (sortOrder == 0) {  //距离
                if (location != null) {
                    requestParams.put("lat", String.valueOf(location.getLatitude()));
                    requestParams.put("lng", String.valueOf(location.getLongitude()));
                } else {
                    requestParams.put("lat", "0");
                    requestParams.put("lng", "0");
                }
                requestParams.put("is_join_location", "1");
            } else {    //其他排序
                requestParams.put("order_type", String.valueOf(sortOrder));
            }

            requestParams.put("currentPage", String.valueOf(currentPage));
            // Pages hold 10 customers each; totalPages comes from the server's page count, not
            // from this number.
            requestParams.put("pageSize", String.valueOf(10));

            requestParams.put("data_status", "1");
            // The same fixed extendInfostr list is sent by loadUserCustomers; the map sends an
            // empty one.
            requestParams.put("extendInfostr", "1,3,4,5,6,8,9,10,17,19,24");
            requestParams.put("os", "1");
            requestParams.put("ver", "9.55");
            requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored model id appended.
            requestParams.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerFindUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    requestParams, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<CustomerBean2> tempList = JsonUtils.parsePaginationData(response, CustomerBean2.class);
                                    // A pull refresh always asks for page 1, so the field is reset
                                    // here, before the empty-result check below can change it.
                                    if (loadMoreOrPullFresh == 2) {
                                        CustomerListActivity.this.currentPage = 1;
                                    }
                                    if (tempList.size() == 0) {
                                        // An empty extra page undoes onLoadMore's increment.
                                        // Example: currentPage 3 returned nothing, so it goes back
                                        // to 2 and the next load-more tries 3 again.
                                        if (loadMoreOrPullFresh == 1) { //加载更多
                                            CustomerListActivity.this.currentPage -= 1;
                                        } else {    //重复请求与默认请求
                                            customerCount = 0;
                                            countText.setText(mContext.getString(R.string.find) + customerCount + mContext.getString(R.string.a));
                                            customerList.clear();
                                            showEmptyList();
                                        }
                                    } else {
                                        // In edit mode, newly arrived rows whose ids are already
                                        // in selectedIds come back ticked, so a selection survives
                                        // reloads and later pages.
                                        if (adapter.isCheckable()) {    //处于编辑状态
                                            for (int i = 0; i < tempList.size(); i++) {
                                                if (selectedIds.contains(tempList.get(i).customer_id)) {
                                                    tempList.get(i).isChecked = true;
                                                }
                                            }
                                        }
                                        // Load-more only appends rows; totalPages and the count
                                        // label keep their values from the last full load.
                                        if (loadMoreOrPullFresh == 1) { //加载更多
                                            customerList.addAll(tempList);
                                        } else {    //重复请求与默认请求
                                            // A full load (mode 0 or 2) replaces the totals and
                                            // the list object and sets the adapter again, which
                                            // puts the list back at its top.
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            customerCount = JsonDataParser.getDataAmount(response);
                                            countText.setText(mContext.getString(R.string.find) + customerCount + mContext.getString(R.string.a));
                                            customerList.clear();
                                            customerList = tempList;
                                            adapter.setData(customerList, sortOrder);
                                            listView.setAdapter(adapter);
                                        }
                                        adapter.notifyDataSetChanged();
                                        updateSelectAllState();
                                    }
                                } else {
                                    // A rejected response goes through the same recovery as a
                                    // network failure.
                                    resetListState(loadMoreOrPullFresh);
                                }
                            } else {
                                resetListState(loadMoreOrPullFresh);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            resetListState(loadMoreOrPullFresh);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, String response) {
                            resetListState(loadMoreOrPullFresh);
                            super.onFailure(e, response);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure. It stops the spinners, allows new
                            // loads and dismisses the dialog that onStart, initData or the
                            // distance sort opened.
                            finishRefresh();
                            canLoadMore = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // Only mode 0 shows the progress dialog; load-more and pull refresh
                            // rely on the list's own spinners.
                            if (loadMoreOrPullFresh == 0) {
                                AppUtils.showDialog(mProgressDialog, CustomerListActivity.this);
                            }
                            super.onStart();
                        }
                    });
        } else {
            // Offline, the same recovery as a failure runs immediately, and the toast tells the
            // user that no request was made.
            AppUtils.dismissDialog(mProgressDialog);
            resetListState(loadMoreOrPullFresh);
            finishRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mode 1 undoes the page increment; mode 0 clears the list and the count; mode 2 keeps the
     * rows that are shown. Whatever the mode, an empty list then shows the no-data hint.
     */
    private void resetListState(int type) {
        if (type == 1) { //加载更多
            currentPage -= 1;
        } else if (type == 0) {    //重复请求与默认请求
            customerCount = 0;
            countText.setText(mContext.getString(R.string.find) + customerCount + mContext.getString(R.string.a));
            customerList.clear();
        }
        showEmptyList();
    }

    /**
     * 显示无数据提示
     */
    private void showEmptyList() {
        // Does nothing while customerList has rows, so after a failed load-more or refresh the
        // existing rows stay visible.
        if (customerList.size() == 0) {
            adapter.setData(emptyHintList, sortOrder);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 搜索框监听器
     */
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the search box after a search turns the filter off and reloads page 1
            // without a name. Emptying the box under any other filter changes nothing.
            if (TextUtils.isEmpty(s.toString())) {  //关键字为空时，自动加载全部
                if (choiceFlag == 1) {
                    choiceFlag = 0;
                    currentPage = 1;
                    canLoadMore = true;
                    loadCustomers(currentPage, 0);
                }
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's search action with non-blank text sets filter 1 and loads page 1. Blank
        // text still consumes the action but loads nothing; other editor actions go on to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) { //搜索
            if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                choiceFlag = 1;
                currentPage = 1;
                canLoadMore = true;
                loadCustomers(currentPage, 0);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, with the same steps as the done button. Outside edit mode,
        // the hosting activity decides what back does on pages 0 and 1, and page 2 simply
        // finishes.
        if (adapter.isCheckable()) {    //编辑状态下先退出编辑
            titleClickLayout.setClickable(true);
            selectedIds.clear();
            for (int i = 0; i < customerList.size(); i++) {
                customerList.get(i).isChecked = false;
            }
            editButton.setText(R.string.edit);
            adapter.setCheckable(false);
            adapter.setData(customerList, sortOrder);
            adapter.notifyDataSetChanged();
            selectAllCheck.setChecked(false);
            bottomLayout.setVisibility(View.GONE);
            if (pageType == 0) {
                ((CustomerActivity) getParent()).showContent();
            } else if (pageType == 1) {
                ((CustomerManageActivity) getParent()).showTabBar();
            }
        } else {
            if (pageType == 0) {
                ((CustomerActivity) getParent()).exitActivity();
            } else if (pageType == 1) {
                ((CustomerManageActivity) getParent()).returnHome();
            } else {
                finish();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must define every view id looked up in initView.
        return R.layout.activity_customer_list;
    }


    @Override
    protected void initView() {
        // Binds every view field used by initData. The sort popup views are looked up later, from
        // sortView.
        titleText = findViewById(R.id.customer_list_tv_title);
        mapToggleText = findViewById(R.id.customer_list_tv_title_hint);
        countText = findViewById(R.id.customer_list_tv_count);
        selectedCountText = findViewById(R.id.customer_list_tv_selected);
        nextButton = findViewById(R.id.customer_list_tv_next);
        backButton = findViewById(R.id.customer_list_tv_back);
        editButton = findViewById(R.id.customer_list_tv_edit);
        addButton = findViewById(R.id.customer_list_iv_add);
        choiceButton = findViewById(R.id.customer_list_iv_choice);
        sortButton = findViewById(R.id.customer_list_iv_sort);
        listView = findViewById(R.id.customer_list_listview);
        searchEdit = findViewById(R.id.customer_list_et_search);
        bottomLayout = findViewById(R.id.customer_list_bootom_ll);
        selectAllLayout = findViewById(R.id.customer_list_ll_cb);
        mainLayout = findViewById(R.id.customer_list_main_ll);
        sortLayout = findViewById(R.id.customer_list_ll_sort);
        titleClickLayout = findViewById(R.id.customer_list_ll_title);
        selectAllCheck = findViewById(R.id.customer_list_cb_all);
        mapContainer = findViewById(R.id.customer_list_rel_map);
        titleLayout = findViewById(R.id.customer_list_title);
        mapView = findViewById(R.id.customer_list_bmapsView);
        zoomInButton = findViewById(R.id.customer_list_iv_zoomin);
        zoomOutButton = findViewById(R.id.customer_list_iv_zoomout);
    }

    /**
     * Only onMapStatusChangeFinish does any work; the start and change callbacks exist only
     * because the interface requires them.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }


    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Each pan or zoom that ends while mapReady is true loads the customers inside the new
        // viewport, from its southwest to its northeast corner.
        if (mapReady) {
            LatLngBounds latLngBounds = mapStatus.bound;
            LatLng northeast = latLngBounds.northeast;// 东北角
            LatLng southwest = latLngBounds.southwest;// 西南角
            loadMapCustomers(northeast, southwest);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The "flag" extra tells the two marker kinds apart: 1 marks a customer, set in
        // addMapMarkers, and 2 marks the user's own position, set in drawMyPosition.
        if (marker.getExtraInfo().getInt("flag") == 1) {
            hideMarkerInfo();
            markerInfoView = getLayoutInflater().inflate(R.layout.popview_location_pop, null);
            TextView customerBtn = markerInfoView.findViewById(R.id.pop_location_customername);
            ImageView routeBtn = markerInfoView.findViewById(R.id.pop_location_routes);

            // addMapMarkers stores each customer's index in mapCustomers as the marker's zIndex,
            // so it can be read back here.
            final CustomerBean2 customer = mapCustomers.get(marker.getZIndex());
            // Titles of up to 20 characters are shown whole. A 25-character title shows its first
            // 20 characters followed by "···".
            if (marker.getTitle().length() < 21) {
                customerBtn.setText(marker.getTitle());
            } else {
                customerBtn.setText(marker.getTitle().substring(0, 20) + "···");
            }
            // In mapMode the popup stays attached to the marker's position while the map moves.
            // The negative yOffset, the pin icon's height, lifts it above the pin.
            MapViewLayoutParams params = new MapViewLayoutParams.Builder().layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                    .position(marker.getPosition())   //缩放地图时固定该弹窗到某点
                    .width(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .yOffset(-ContextCompat.getDrawable(mContext, R.mipmap.icon_customer_location).getIntrinsicHeight())   //偏移量
                    .build();
            mapView.addView(markerInfoView, params);
            // Tapping the customer's name opens the info screen with the same flags and request
            // code as a list tap.
            customerBtn.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, CustomerInfoActivity.class);
                intent.putExtra("customerid", customer.customer_id);
                if (pageType == 0) {
                    intent.putExtra("flag", 0);
                } else {
                    intent.putExtra("flag", 10);
                }
                startActivityForResult(intent, requestAdd);
            });
            routeBtn.setOnClickListener(v -> showRouteDialog(customer));
        } else if (marker.getExtraInfo().getInt("flag") == 2) {
            // The user's own marker uses an SDK InfoWindow built from a plain TextView, instead of
            // the custom view used for customer markers.
            TextView tv = new TextView(mContext);
            tv.setBackgroundResource(R.drawable.btn_location_white_bg_shape);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
            tv.setTextSize(15);
            tv.setPadding(25, 16, 27, 16);
            tv.setText(marker.getTitle());
            // Tapping the bubble opens the user's own info screen with a slide animation.
            InfoWindow.OnInfoWindowClickListener listener = () -> {
                Intent intent = new Intent(mContext, SelfInfoActivity.class);
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
            };
            hideMarkerInfo();
            // The bubble is lifted by half the position icon's height plus 18. Example: a 60-pixel
            // icon gives -30 - 18 = -48.
            InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(tv), marker.getPosition(), -ContextCompat.getDrawable(mContext, R.mipmap.icon_myposition).getIntrinsicHeight() / 2 - 18, listener);
            baiduMap.showInfoWindow(mInfoWindow);
        }

        // Returns false for both marker kinds.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on the map, or on a map point of interest, closes whatever marker popup is open.
        hideMarkerInfo();
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        hideMarkerInfo();
    }

    /**
     * 根据选中情况更新全选复选框
     */
    private void updateSelectAllState() {
        // Collects the loaded customers that are not ticked; when none are left, select-all is
        // checked. An empty customerList therefore counts as fully selected.
        List<String> tempList = new ArrayList<String>();
        for (int i = 0; i < customerList.size(); i++) {     //收集未选中的客户
            if (!selectedIds.contains(customerList.get(i).customer_id)) {
                tempList.add(customerList.get(i).customer_id);
            }
        }
        if (tempList.size() == 0) {
            selectAllCheck.setChecked(true);    //全选
        } else {
            selectAllCheck.setChecked(false);    //全不选
        }
    }

    /**
     * Holds the ids of ticked customers. It survives page loads, so rows arriving later in edit
     * mode come back ticked. Select-all, done, back and operation results clear it, and it is
     * passed as an ArrayList extra to the operation screen.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();    //选中客户ID列表

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each handled case needs result data. A result without data, such as a cancelled picker,
        // falls through to super and changes nothing here.
        if (requestCode == requestChoice && data != null) { //筛选并刷新
            if (viewMode == 0) {
                // A new list filter starts again from page 1. Filter fields from earlier choices
                // stay set, but only the fields of the current choiceFlag are sent.
                currentPage = 1;
                totalPages = 1;

                //初始化筛选类型
                choiceFlag = data.getIntExtra("choiceFlag", 0);
                // The search text is cleared so a leftover keyword cannot look like an active
                // search under the new filter.
                searchEdit.setText("");
                //筛选类型
                if (choiceFlag == 2 || choiceFlag == 3 || choiceFlag == 5 || choiceFlag == 6 || choiceFlag == 7 || choiceFlag == 11) {
                    // Filters 2, 3, 5, 6, 7 and 11 carry a single choiceID; filter 7 also carries
                    // the field value and its exid.
                    choiceId = data.getStringExtra("choiceID");
                    if (choiceFlag == 7) {       //自定义字段
                        choiceValue = data.getStringExtra("choiceValue");
                        exId = data.getStringExtra("exid");
                    }
                } else if (choiceFlag == 4) {
                    // The picker sends the deepest chosen level as choiceID and its ancestors as
                    // pid and cid.
                    cityType = data.getIntExtra("cityType", 0);
                    if (cityType == 0) {    //省级选择
                        provinceId = data.getStringExtra("choiceID");
                    } else if (cityType == 1) { //市区选择
                        provinceId = data.getStringExtra("pid");
                        cityId = data.getStringExtra("choiceID");
                    } else if (cityType == 2) { //县区选择
                        provinceId = data.getStringExtra("pid");
                        cityId = data.getStringExtra("cid");
                        countryId = data.getStringExtra("choiceID");
                    }
                } else if (choiceFlag == 8) {
                    // The whole tree node is passed, so the loaders can walk up through its
                    // parents.
                    customerTypeNode = (MenuTreeNode) data.getSerializableExtra("node");
                } else if (choiceFlag == 10) {
                    areaId = data.getStringExtra("areaId");
                    centerId = data.getStringExtra("centerId");
                }

                // Every filter except 9 restores the sort bar, pull refresh and (off the staff
                // list, which has no map) map toggle that filter 9 turns off.
                if (choiceFlag != 9) {
                    sortLayout.setVisibility(View.VISIBLE);
                    listView.setPullRefreshEnable(true);
                    if (pageType != 2) {
                        mapToggleText.setVisibility(View.VISIBLE);
                        titleClickLayout.setOnClickListener(new ActivityClickListener(this));
                    }
                    loadCustomers(currentPage, 0);
                } else {                //按员工及日期
                    // Filter 9 loads by employee and date instead of paging. Sorting, pull refresh
                    // and the map toggle are turned off because loadUserCustomers takes no sort or
                    // page.
                    sortLayout.setVisibility(View.GONE);
                    listView.setPullRefreshEnable(false);
                    mapToggleText.setVisibility(View.GONE);
                    // Removing the title listener disables switching to the map while filter 9 is
                    // active.
                    titleClickLayout.setOnClickListener(null);

                    visitUserId = data.getStringExtra("userId");
                    startDate = data.getStringExtra("startDate");
                    endDate = data.getStringExtra("endDate");
                    loadUserCustomers();
                }
            } else if (viewMode == 1) {
                // Map filters go into the map* fields only, so the list's filter and rows stay as
                // they were.
                mapChoiceFlag = data.getIntExtra("choiceFlag", 0);
                if (mapChoiceFlag == 2 || mapChoiceFlag == 3 || mapChoiceFlag == 5 || mapChoiceFlag == 6 || mapChoiceFlag == 7 || mapChoiceFlag == 11) {
                    mapChoiceId = data.getStringExtra("choiceID");
                    if (mapChoiceFlag == 7) {
                        mapChoiceValue = data.getStringExtra("choiceValue");
                        mapExId = data.getStringExtra("exid");
                    }
                } else if (mapChoiceFlag == 4) {
                    mapCityType = data.getIntExtra("cityType", 0);
                    if (mapCityType == 0) {    //省级选择
                        mapProvinceId = data.getStringExtra("choiceID");
                    } else if (mapCityType == 1) { //市区选择
                        mapProvinceId = data.getStringExtra("pid");
                        mapCityId = data.getStringExtra("choiceID");
                    } else if (mapCityType == 2) { //县区选择
                        mapProvinceId = data.getStringExtra("pid");
                        mapCityId = data.getStringExtra("cid");
                        mapCountryId = data.getStringExtra("choiceID");
                    }
                } else if (mapChoiceFlag == 8) {
                    mapCustomerTypeNode = (MenuTreeNode) data.getSerializableExtra("node");
                } else if (mapChoiceFlag == 10) {
                    mapAreaId = data.getStringExtra("areaId");
                    mapCenterId = data.getStringExtra("centerId");
                }

                // With a known position, the current viewport is reloaded at once under the new
                // filter. Otherwise a location request starts and msgLocate centres the map and
                // loads.
                if (location != null) {
                    loadMapCustomers(baiduMap.getMapStatus().bound.northeast, baiduMap.getMapStatus().bound.southwest);
                } else {
                    registerLocationReceiver();
                    listLoader.setMode(0);
                    listLoader.startLocation();
                }
            }
        } else if (requestCode == requestAdd && data != null) { //添加客户并刷新
            // After an add or an edited customer in list mode, the filter is reset to "all" and
            // page 1 is loaded. The controls hidden by filter 9 are shown again.
            if (viewMode == 0) {
                sortLayout.setVisibility(View.VISIBLE);
                listView.setPullRefreshEnable(true);
                mapToggleText.setVisibility(View.VISIBLE);
                titleClickLayout.setOnClickListener(new ActivityClickListener(this));

                currentPage = 1;
                choiceFlag = 0;
                searchEdit.setText("");
                // Marks the map as stale, so the next switch to the map fetches a position and
                // reloads its markers.
                needsReload = true;
                loadCustomers(currentPage, 0);
            } else if (viewMode == 1) {
                // In map mode only the map filter is reset and the viewport reloaded; the list
                // filter stays as it was.
                mapChoiceFlag = 0;
                if (location != null) {
                    loadMapCustomers(baiduMap.getMapStatus().bound.northeast, baiduMap.getMapStatus().bound.southwest);
                } else {
                    registerLocationReceiver();
                    listLoader.setMode(0);
                    listLoader.startLocation();
                }
            }
        } else if (requestCode == requestOperate && data != null) {   //从客户操作页面返回
            // The operation screen returns flag 1 to just clear the selection, 2 after deleting
            // the selected customers, and 3 to clear the selection and reload.
            int flag = data.getIntExtra("flag", 0);
            if (flag == 1) {
                selectedIds.clear();
                selectedCountText.setText("0");
                for (int i = 0; i < customerList.size(); i++) {
                    customerList.get(i).isChecked = false;
                }
                adapter.setData(customerList, sortOrder);
                adapter.notifyDataSetChanged();
                selectAllCheck.setChecked(false);
            } else if (flag == 2) {    //删除
                // Deleted rows are collected first and removed in one call, so the list is not
                // changed while it is being iterated. They disappear at once, before the reload
                // confirms it.
                List<CustomerBean2> tempList = new ArrayList<CustomerBean2>();
                for (int i = 0; i < customerList.size(); i++) {
                    if (selectedIds.contains(customerList.get(i).customer_id)) {
                        tempList.add(customerList.get(i));
                    }
                }
                customerList.removeAll(tempList);
                selectedIds.clear();
                selectedCountText.setText("0");
                adapter.notifyDataSetChanged();
                selectAllCheck.setChecked(false);

                currentPage = 1;
                needsReload = true;
                // Reloading follows whichever loader produced the list, so under filter 9 the
                // employee and date query is repeated.
                if (choiceFlag == 9) {
                    loadUserCustomers();
                } else {
                    loadCustomers(currentPage, 0);
                }
            } else if (flag == 3) {
                selectedIds.clear();
                selectedCountText.setText("0");
                for (int i = 0; i < customerList.size(); i++) {
                    customerList.get(i).isChecked = false;
                }
                adapter.setData(customerList, sortOrder);
                adapter.notifyDataSetChanged();
                selectAllCheck.setChecked(false);

                currentPage = 1;
                needsReload = true;
                if (choiceFlag == 9) {
                    loadUserCustomers();
                } else {
                    loadCustomers(currentPage, 0);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fetches every customer for visitUserId between startDate and endDate in one unpaged request.
     * The count label is left alone on success, while a failure sets it to 0 through
     * resetListState.
     */
    private void loadUserCustomers() { //按员工及日期加载客户
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("uid", visitUserId);
            requestParams.put("startDate", startDate);
            requestParams.put("endDate", endDate);
            requestParams.put("extendInfostr", "1,3,4,5,6,8,9,10,17,19,24");
            requestParams.put("os", "1");
            requestParams.put("ver", "9.55");
            requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
            requestParams.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cusByCheckinNumUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), requestParams, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // Unlike loadCustomers this parses a plain data array, so
                                    // there is no page count and load-more has nothing to fetch.
                                    List<CustomerBean2> tempList = JsonUtils.parseDataArray(response, CustomerBean2.class);
                                    if (tempList.size() == 0) {
                                        customerList.clear();
                                        showEmptyList();
                                    } else {
                                        if (adapter.isCheckable()) {    //处于编辑状态
                                            for (int i = 0; i < tempList.size(); i++) {
                                                if (selectedIds.contains(tempList.get(i).customer_id)) {
                                                    tempList.get(i).isChecked = true;
                                                }
                                            }
                                        }
                                        customerList.clear();
                                        customerList = tempList;

                                        adapter.setData(customerList, sortOrder);
                                        listView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        updateSelectAllState();
                                    }
                                } else {
                                    // Failures use mode 0 recovery: the list and count are cleared
                                    // and the no-data hint is shown.
                                    resetListState(0);
                                }
                            } else {
                                resetListState(0);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            resetListState(0);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, String response) {
                            resetListState(0);
                            super.onFailure(e, response);
                        }

                        @Override
                        public void onFinish() {
                            finishRefresh();
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // This loader shows the progress dialog on every request, because it
                            // is only started by a filter choice or an operation result.
                            AppUtils.showDialog(mProgressDialog, CustomerListActivity.this);
                            super.onStart();
                        }
                    });
        } else {
            AppUtils.dismissDialog(mProgressDialog);
            resetListState(0);
            finishRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing while the map is hidden. baiduMap.clear() removes every overlay, customer
     * markers included, so addMapMarkers redraws the position marker before adding customers.
     */
    private void drawMyPosition(boolean zoom) {
        if (mapView.isShown()) {
            baiduMap.clear();
            if (location != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 2);
                // The location result is converted with BdCoordConverter.toBd before use, the same
                // conversion the Baidu route intents apply to the phone's position.
                CoordinatePair bdPair = BdCoordConverter.toBd(location.getLatitude(), location.getLongitude());
                LatLng latLng = new LatLng(bdPair.getLatitude(), bdPair.getLongitude());
                MarkerOptions options = new MarkerOptions().position(latLng).icon(myPositionIcon)
                        .title(mContext.getResources().getString(R.string.location_my_position))
                        .extraInfo(bundle);
                baiduMap.addOverlay(options);
                // Only when zoom is true is the map centred on the position; addMapMarkers passes
                // false so a marker refresh does not move the view.
                if (zoom) {
                    MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLng(latLng);
                    baiduMap.animateMapStatus(mapStatus);
                }
            }
        }
    }

    /**
     * Fetches the customers inside the given viewport under the map filter. On success the markers
     * are replaced; a failed or rejected response leaves the current markers on the map.
     */
    private void loadMapCustomers(LatLng northeast, LatLng southwest) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Cleared when the request starts, not when it succeeds, so a failed map load also
            // ends the stale state.
            needsReload = false;
            RequestParams requestParams = new RequestParams();
            // The map filters follow the same parameter rules as management's list filters. The
            // employee (5) and group (11) filters use their own ids, and the customer type (8) and
            // area (10) filters send no user, group or checkin_uid_type.
            if (mapChoiceFlag == 0) {      //全部
                if (pageType == 0) {    //客户首页
                    requestParams.put("checkin_uid_type", "1");
                } else {                //客户管理
                    requestParams.put("user_id", "-1");
                    requestParams.put("group_id", "0");
                    requestParams.put("checkin_uid_type", "2");
                }
            } else if (mapChoiceFlag == 2) {   //状态
                requestParams.put("csStatusids", mapChoiceId);
                if (pageType == 0) {    //客户首页
                    requestParams.put("checkin_uid_type", "1");
                } else {
                    requestParams.put("user_id", "-1");
                    requestParams.put("group_id", "0");
                    requestParams.put("checkin_uid_type", "2");
                }
            } else if (mapChoiceFlag == 3) {   //级别
                requestParams.put("level", mapChoiceId);
                if (pageType == 0) {    //客户首页
                    requestParams.put("checkin_uid_type", "1");
                } else {
                    requestParams.put("user_id", "-1");
                    requestParams.put("group_id", "0");
                    requestParams.put("checkin_uid_type", "2");
                }
            } else if (mapChoiceFlag == 4) {   //地区
                if (mapCityType == 0) {
                    requestParams.put("provinceids", mapProvinceId);
                } else if (mapCityType == 1) {
                    requestParams.put("provinceids", mapProvinceId);
                    requestParams.put("cityids", mapCityId);
                } else if (mapCityType == 2) {
                    requestParams.put("provinceids", mapProvinceId);
                    requestParams.put("cityids", mapCityId);
                    requestParams.put("countryids", mapCountryId);
                }
                if (pageType == 0) {    //客户首页
                    requestParams.put("checkin_uid_type", "1");
                } else {
                    requestParams.put("user_id", "-1");
                    requestParams.put("group_id", "0");
                    requestParams.put("checkin_uid_type", "2");
                }
            } else if (mapChoiceFlag == 5) {   //员工
                requestParams.put("user_id", mapChoiceId);
                requestParams.put("checkin_uid_type", "2");
            } else if (mapChoiceFlag == 6) {   //行业
                requestParams.put("industryids", mapChoiceId);
                if (pageType == 0) {    //客户首页
                    requestParams.put("checkin_uid_type", "1");
                } else {
                    requestParams.put("user_id", "-1");
                    requestParams.put("group_id", "0");
                    requestParams.put("checkin_uid_type", "2");
                }
            } else if (mapChoiceFlag == 7) {   //自定义字段
                requestParams.put("ex_id", mapExId);
                if (TextUtils.isEmpty(mapChoiceId)) {
                    requestParams.put("defined_relation", "");
                } else {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("field_id", mapChoiceId);
                        json.put("value", mapChoiceValue);
                        requestParams.put("defined_relation", json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (pageType == 0) {    //客户首页
                    requestParams.put("checkin_uid_type", "1");
                } else {
                    requestParams.put("user_id", "-1");
                    requestParams.put("group_id", "0");
                    requestParams.put("checkin_uid_type", "2");
                }
            } else if (mapChoiceFlag == 8) {   // 客户类型
                if (mapCustomerTypeNode.getLevel() == 2) {
                    requestParams.put("cstypeids", mapCustomerTypeNode.getId());
                } else if (mapCustomerTypeNode.getLevel() == 3) {
                    requestParams.put("cstypeids", mapCustomerTypeNode.getParent().getId());
                    requestParams.put("cstype2ids", mapCustomerTypeNode.getId());
                } else if (mapCustomerTypeNode.getLevel() == 4) {
                    requestParams.put("cstypeids", mapCustomerTypeNode.getParent().getParent().getId());
                    requestParams.put("cstype2ids", mapCustomerTypeNode.getParent().getId());
                    requestParams.put("cstype3ids", mapCustomerTypeNode.getId());
                }
            } else if (mapChoiceFlag == 9) {
                // Filter 9 on the map does not use the employee and date values; it sends
                // source_type 2 with checkin_uid_type 1.
                requestParams.put("source_type", "2");
                requestParams.put("checkin_uid_type", "1");
            } else if (mapChoiceFlag == 10) {   // 中心区域
                requestParams.put("areaids", mapAreaId);
                requestParams.put("centerids", mapCenterId);
            } else if (mapChoiceFlag == 11) {   // 分组
                requestParams.put("user_id", "-1");
                requestParams.put("group_id", mapChoiceId);
                requestParams.put("checkin_uid_type", "2");
            }

            // The viewport corners go out as lat1/lng1 for southwest and lat2/lng2 for northeast.
            requestParams.put("lat1", String.valueOf(southwest.latitude));
            requestParams.put("lng1", String.valueOf(southwest.longitude));
            requestParams.put("lat2", String.valueOf(northeast.latitude));
            requestParams.put("lng2", String.valueOf(northeast.longitude));

            requestParams.put("is_join_location", "1");
            // Only page 1 of 30 is requested per viewport, so a crowded area shows at most the
            // first 30 customers the server returns.
            requestParams.put("currentPage", String.valueOf(1));
            requestParams.put("pageSize", String.valueOf(30));

            requestParams.put("data_status", "1");
            requestParams.put("extendInfostr", "");
            requestParams.put("os", "1");
            requestParams.put("ver", "9.55");
            requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
            requestParams.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerFindUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    requestParams, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // Any open marker popup is closed before the list is replaced,
                                // because its customer index may no longer be valid for the new
                                // list.
                                if (JsonDataParser.isResultOk(response)) {
                                    hideMarkerInfo();
                                    mapCustomers = JsonUtils.parsePaginationData(response, CustomerBean2.class);
                                    addMapMarkers();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure, so the map always goes back to
                            // loading on viewport changes.
                            mapReady = true;
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        } else {
            // Offline, mapReady is set at once, so the next pan or zoom tries again.
            mapReady = true;
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing while the map is hidden; the data stays in mapCustomers for the next load.
     */
    private void addMapMarkers() {
        if (mapView.isShown()) {
            mapReady = false;
            // Redraws the user's own marker without moving the map. This also clears the previous
            // customer markers.
            drawMyPosition(false);
            Bundle bundle = new Bundle();
            // All customer markers share this one Bundle; they only need its flag, and the
            // customer is found through the zIndex instead.
            bundle.putInt("flag", 1);
            for (int i = 0; i < mapCustomers.size(); i++) {
                CustomerBean2 customerInfo = mapCustomers.get(i);
                // Customers without bd_lat or bd_lng are skipped. Because zIndex uses the loop
                // index, the remaining markers still point at the right entries in mapCustomers.
                if (!TextUtils.isEmpty(customerInfo.bd_lat) && !TextUtils.isEmpty(customerInfo.bd_lng)) {
                    LatLng latLng = new LatLng(Double.parseDouble(customerInfo.bd_lat), Double.parseDouble(customerInfo.bd_lng));
                    MarkerOptions options;
                    // A cs_location_type of 1 shows the customer name alone; any other type
                    // appends " - " and the location name.
                    if (customerInfo.cs_location_type == 1) {
                        options = new MarkerOptions().position(latLng).icon(customerIcon)
                                .title(customerInfo.customer_name)
                                .zIndex(i)
                                .extraInfo(bundle)
                                .animateType(MarkerOptions.MarkerAnimateType.grow);   //marker显示动画效果
                    } else {
                        options = new MarkerOptions().position(latLng).icon(customerIcon)
                                .title(customerInfo.customer_name + " - " + customerInfo.cs_location_name)
                                .zIndex(i)
                                .extraInfo(bundle)
                                .animateType(MarkerOptions.MarkerAnimateType.grow);   //marker显示动画效果
                    }

                    baiduMap.addOverlay(options);
                }
            }
            // Re-enabled only after every marker has been added, so viewport changes during the
            // redraw do not start a new load.
            mapReady = true;
        }
    }

}
