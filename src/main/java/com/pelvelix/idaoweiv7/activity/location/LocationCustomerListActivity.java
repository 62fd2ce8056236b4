/*
 * Shows a paged list of customers with location data, lets the user search it by name, and opens a
 * chosen customer's route in a map app or a web page. loadCustomers posts the page number, search
 * keyword and last known position, then either replaces the list or appends to it depending on its
 * flag. Pull-to-refresh first starts a location request; a broadcast then sends MSG_REFRESH
 * through the handler, which reloads page one. The fields currentPage, totalPages, mode and
 * isGetMore hold the paging and search state between these callbacks. showRouteDialog must store
 * the chosen customer in lcb before any navigation button runs, because every map branch reads its
 * coordinates and address.
 */
package com.pelvelix.idaoweiv7.activity.location;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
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
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Receives list pull and load-more callbacks, list row taps, view clicks (title, back and every
 * route-dialog button) and the search key from the soft keyboard.
 */
public class LocationCustomerListActivity extends BaseActivity implements XListView.XListViewListener, AdapterView.OnItemClickListener,
	View.OnClickListener, TextView.OnEditorActionListener{
    private TextView backView; //返回控件
    private TextView titleView; //标题View
    private Dialog routeDialog; //导航选择
    private XListView listView;
    private MyEditText searchEditText; //客户查找框
    /**
     * Replaced by the parsed page on refresh or search and appended to on load-more; list
     * positions are offset by one from indexes here.
     */
    private List<LocationCustomerBean> customers = new ArrayList<LocationCustomerBean>(); //客户列表
    private RelativeLayout titleLayout; //标题的Layout
    /**
     * Set by showRouteDialog and read by every navigation branch of onClick and the Sogou methods,
     * so a route button must not run before it is set.
     */
    private LocationCustomerBean lcb; //要跳转的保存的客户实体类
    private IDaoweiApplication app;
    /**
     * clickTime starts at 0, so the first title tap always gives a large interval and never
     * scrolls.
     */
    private long lastClickTime, clickTime; //点击标题的时间

    private List<String> list_result_empty = new ArrayList<String>(); //数据为空提示

    /**
     * Decremented again when a load-more request fails or returns nothing, so it always names the
     * last page actually shown.
     */
    private int currentPage = 1; //当前页
    private int totalPages = 1;  //page总数

    private final int MSG_REFRESH = 11; //刷新完成
    private final int MSG_NO_MORE = 12; //没有更多客户了

    /**
     * Cleared when a request is sent and set again in onFinish, so refresh and load-more do
     * nothing while a request is running.
     */
    private boolean isGetMore = true; //是否可以获取更多
    private SearchTextWatcher searchTextWatcher; //搜索输入框输入监听
    private LocationCustomerListAdapter listAdapter; // 客户列表适配器
    
    /**
     * Sends the keyword as customer_name only while this is 1; MSG_REFRESH does not reset it, so a
     * refresh during a search keeps filtering.
     */
    private int mode; //搜索为1，正常加载和下拉刷新为0
    private LocationHelper pageHelper; //百度地图定位
    private LocationReceiver receiver = null; //地址刷新广播
	
    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_customerlist;
    }

    @Override
    protected void onPause() {
        // The watcher is attached only while the activity is resumed, and any running location
        // request and receiver are dropped here so no broadcast arrives in the background.
        searchEditText.removeTextChangedListener(searchTextWatcher);
        unregisterLocationReceiver();
        pageHelper.stopLocation(0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        searchEditText.addTextChangedListener(searchTextWatcher);
        super.onResume();
    }

    @Override
    protected void initData() {
        list_result_empty.add(getString(R.string.no_data));
        searchTextWatcher = new SearchTextWatcher();
        app = (IDaoweiApplication) getApplication();
        pageHelper = new LocationHelper(getApplicationContext(), app, null);
        // The adapter is given listView, so initView must already have bound the list before this
        // runs.
        listAdapter = new LocationCustomerListAdapter(listView, this);
        // Flag 0 means the first or a fresh load: the progress dialog is shown and the result
        // replaces the list.
        loadCustomers(currentPage, 0);
    }

    @Override
    protected void initView() {
        //开启沉浸式标题栏-----------
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        //----------------------

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        titleLayout = (RelativeLayout) findViewById(R.id.location_customerlist_title);
        listView = (XListView) findViewById(R.id.location_customerlist_listview);
        searchEditText = (MyEditText) findViewById(R.id.location_customerlist_et_search);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        backView.setVisibility(View.VISIBLE);

        titleView.setText(R.string.customer);
        backView.setOnClickListener(new ActivityClickListener(this));
        titleLayout.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(this); //监听搜索按钮点击事件
        //设置listview上拉加载，下拉刷新的监听xlistview
        listView.setPullLoadEnable(true, true);
        // Pull-down calls onRefresh and pull-up calls onLoadMore; both are ignored while isGetMore
        // is false.
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * Runs only for the keyboard's search action; it returns true for that action even when the
     * keyword is blank, so the key is still consumed without a request.
     */
    @Override
    /**
	 * EditText的搜索按钮点击事件
	 */
    public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                String keyWord = searchEditText.getText().toString().trim(); //搜索关键字
                if (!TextUtils.isEmpty(keyWord)) {
                    // Switching to search mode and restarting at page one makes loadCustomers send
                    // the keyword and replace, not append, the list.
                    mode = 1;
                    currentPage = 1; //每次去从第一页开始
                    isGetMore = true;
                    loadCustomers(currentPage, 0); // 请求客户数据
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
	 * 点击事件监听器
	 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.location_customerlist_title: // 点击两下滚动到顶部
                // The previous tap time is shifted before the new one is read, so the interval
                // always compares the two most recent taps; taps at 1000 and 1250 ms give 250,
                // which is under 300 and scrolls to the top.
                lastClickTime = clickTime;

                clickTime = System.currentTimeMillis();
                long timeinterval = clickTime - lastClickTime; //点击间隔
                //-----当点击间隔小于300时为双击滑动到顶部
                if (timeinterval < 300) {
                    listView.setSelection(0);
                }
                break;
            case R.id.route_chooseimg_tv_bg:
                routeDialog.cancel();
                break;
            case R.id.route_btn_cancle:
                routeDialog.cancel();
                break;
            case R.id.route_btn_baidu: //百度地图导航
                try {
                    // Without a current position the Baidu app only marks the customer; with one
                    // it plans a transit route from here to the customer, using the customer's
                    // bd_lat and bd_lng.
                    Intent intent  = null;
                    //尝试从url中解析出Intent
                    if (app.getLocation() == null) { //如果不能定位
                        //地图
                        intent = Intent.parseUri("intent://map/marker?location="+
                                lcb.bd_lat+","+lcb.bd_lng+
                                "&title="+lcb.customer_name+"&content="+lcb.address+
                                "&src=acmesoft|fieldapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
                    } else {
                        //路线
                        CoordinatePair loc = BdCoordConverter.toBd(app.getLocation().getLatitude(), app.getLocation().getLongitude()); //当前经纬度--转化为百度经纬度
                        // The device position is converted with BdCoordConverter.toBd before it
                        // goes into the route, while the destination already uses the customer's
                        // Baidu fields.
                        intent = Intent.parseUri("intent://map/direction?origin=latlng:"+
                                loc.getLatitude()+","+loc.getLongitude()+"|name:"+
                                app.getLocation().getAddrStr()+"&destination=latlng:"+
                                lcb.bd_lat+","+lcb.bd_lng+"|name:"+lcb.address+
                                "&mode=transit&src=acmesoft|fieldapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
                    }
                    // Restricting the package makes the parsed intent open only the Baidu map app
                    // and no other handler.
                    intent.setPackage("com.baidu.BaiduMap");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                routeDialog.cancel();
                break;
            case R.id.route_btn_gaode: //高德地图导航
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                // The Gaode branches use the customer's cs_lat and cs_lng and the raw device
                // position, with no conversion, unlike the Baidu branches.
                if (app.getLocation() == null) {
                    intent.setData(Uri.parse("androidamap://viewMap?sourceApplication="+
                            getResources().getString(R.string.app_name)+
                            "&poiname="+lcb.customer_name +
                            "&lat="+lcb.cs_lat +
                            "&lon="+lcb.cs_lng +
                            "&dev=0"));
                } else {
                    intent.setData(Uri.parse("androidamap://route?sourceApplication="+
                            getResources().getString(R.string.app_name)+
                            "&slat="+app.getLocation().getLatitude()+
                            "&slon="+app.getLocation().getLongitude()+
                            "&sname="+app.getLocation().getAddrStr()+
                            "&dlat="+lcb.cs_lat+
                            "&dlon="+lcb.cs_lng+
                            "&dname="+lcb.address+
                            "&dev=0&m=0&t=1&showType=1"));
                }
                intent.setPackage("com.autonavi.minimap"); 
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                routeDialog.cancel();
                break;
            case R.id.route_btn_google: //谷歌地图导航
            	Intent googleIntent = new Intent(android.content.Intent.ACTION_VIEW);
            	Uri uri = null;
                if (app.getLocation() == null) {
                	// With no position a single point query is shown, and the intent is pinned to
                	// the Maps activity by class name as well as by package.
                	uri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="+
                			lcb.cs_lat+","+lcb.cs_lng);
                	googleIntent.setClassName("com.google.android.apps.maps", 
                			"com.google.android.maps.MapsActivity");
                } else {
                	// Origin and destination are passed as latitude and longitude separated by a
                	// space.
                	uri = Uri.parse("http://maps.google.com/maps?f=d&" +
            			"saddr=" + app.getLocation().getLatitude() + " " + app.getLocation().getLongitude() +
            			"&daddr=" + lcb.cs_lat + " " + lcb.cs_lng +
            			"&hl=en");
                }
                googleIntent.setData(uri);
                googleIntent.setPackage("com.google.android.apps.maps");
                googleIntent.setFlags(0);
                // Flags are cleared here, and the start goes through context instead of the
                // activity itself.
                context.startActivity(googleIntent);
                routeDialog.cancel();
                break;
            case R.id.route_btn_sougou: //搜狗地图导航
            	// The Sogou app is started later from a network callback, while the dialog is
            	// closed at once.
            	navigateBySogou();
                routeDialog.cancel();
            	break;
            case R.id.route_btn_web: //网页导航
                try {
                	// The web route uses the same Baidu coordinates as the app branch but builds
                	// http URLs with every name URL-encoded and output=html, and sets no package,
                	// so any app that handles the link can open it.
                	Intent it = null;
                	//尝试从url中解析出Intent
                	if (app.getLocation() == null) { //如果不能定位
                		//地图
                		it = Intent.parseUri("http://api.map.baidu.com/marker?location="+
                				lcb.bd_lat+","+lcb.bd_lng+
                				"&title="+Uri.encode(lcb.customer_name)+"&content="+Uri.encode(lcb.address)+
                				"&output=html&src=acmesoft|fieldapp", 0);
                	} else {
                		//路线
                		CoordinatePair loc = BdCoordConverter.toBd(app.getLocation().getLatitude(), app.getLocation().getLongitude()); //当前经纬度--转化为百度经纬度
                		// The city from the current position is passed as origin_region and the
                		// customer address as destination_region.
                		it = Intent.parseUri("http://api.map.baidu.com/direction?origin=latlng:"+
                				loc.getLatitude()+","+loc.getLongitude()+"|name:"+
                				Uri.encode(app.getLocation().getAddrStr())+"&destination=latlng:"+
                				lcb.bd_lat+","+lcb.bd_lng+"|name:"+Uri.encode(lcb.address)+
                				"&origin_region="+Uri.encode(app.getLocation().getCity())+"&destination_region="+Uri.encode(lcb.address)+
                				"&mode=transit&output=html&src=acmesoft|fieldapp", 0);
                	}
                	// Both parse failures are only printed, and the dialog is still closed
                	// afterwards.
                	it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	startActivity(it);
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
     * 搜狗地图导航
     */
    public void navigateBySogou(){
    	// The position is read once into a final local so the response callbacks use the same
    	// value that was sent.
    	final BDLocation loc = app.getLocation();
    	if (NetworkUtil.isNetworkAvailable(context)) {
    		RequestParams params = new RequestParams();
    		if (loc == null) {
    			// Points are sent as longitude,latitude; without a position only the customer is
    			// sent, so the reply holds one pair, and with one the origin comes first and then
    			// the customer, giving two pairs.
    			params.put("points", lcb.cs_lng +","+ lcb.cs_lat);
    		} else {
    			params.put("points", loc.getLongitude() +","+ loc.getLatitude() +";"+
    					lcb.cs_lng +","+ lcb.cs_lat);
    		}
    		// type 2 is sent unchanged with every conversion request.
    		params.put("type", "2");
    		//Cookie 规范
    		CookieSpecBase spec = new BrowserCompatSpec();
    		@SuppressWarnings("deprecation")
			PersistentCookieStore ps = new PersistentCookieStore(context);
    		// Stored cookies are formatted into one header value and sent with the request.
    		mAsyncHttpClient.post(null, ApiUrls.go2MapTranslateUrl, 
    				spec.formatCookies(ps.getCookies()), 
    				params, null, 
    				new JsonHttpResponseHandler(context){
				@Override
				public void onSuccess(int httpStatusCode, JSONObject mJsonData) {
					if (httpStatusCode == 200) {
						if (JsonDataParser.isStatusOk(mJsonData)) {
							// The converted pairs come back in the order sent, so index 0 is the
							// origin and index 1 the customer when a position was given.
							List<CoordinatePair> ps = JsonDataParser.parsePoints(mJsonData);
							if (ps == null || ps.size() == 0) {
								//坐标转换失败，打开网页或者APP
			    				openSogouMapFallback(loc);
							} else {
								//坐标转换成功，打开APP
								Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
					    		// A response with no pairs, a failed status, a non-200 code,
					    		// either failure callback or no network all go to
					    		// openSogouMapFallback.
					    		if (loc == null) {
					    			intent.setData(Uri.parse("http://map.sogou.com/map_api?points="+
						    				ps.get(0).getLatitude()+","+ps.get(0).getLongitude()
						    				+"("+lcb.address+")&coordinfo=1&rc=0"));
					    		} else {
					    			// With a position, this needs two converted pairs and reads
					    			// index 1 for the customer.
					    			intent.setData(Uri.parse("http://map.sogou.com/map_api?appid=YOUR_SOGOU_APP_ID"+
						    				"&allowback=1&from="+ps.get(0).getLatitude()+","+ps.get(0).getLongitude()
						    				+"("+loc.getAddrStr()+")&to="+ps.get(1).getLatitude()+","+ps.get(1).getLongitude()
						    				+"("+lcb.address+")&maptype=m&rc=0&by=b&tactic=2&sw=0&coordinfo=1"));
					    		}
					    		intent.setPackage("com.sogou.map.android.maps");
					    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    		startActivity(intent);
							}
						} else {
							//坐标转换失败，打开网页或者APP
		    				openSogouMapFallback(loc);
						}
					} else {
						//坐标转换失败，打开网页或者APP
		    			openSogouMapFallback(loc);
					}
					super.onSuccess(httpStatusCode, mJsonData);
				}
				@Override
				public void onFailure(Throwable e, JSONObject datas) {
					//坐标转换失败，打开网页或者APP
    				openSogouMapFallback(loc);
					super.onFailure(e, datas);
				}
				@Override
				public void onFinish() {
    				// Requests tied to this context are cancelled when the call finishes, whatever
    				// its result.
    				mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}
				@Override
				public void onFailure(Throwable e, String s) {
					//坐标转换失败，打开网页或者APP
					openSogouMapFallback(loc);
					super.onFailure(e, s);
				}});
    	} else {
    		//坐标转换失败，打开网页或者APP
			openSogouMapFallback(loc);
    	}    
    }
    
    
    /**
     * 显示导航选择对话框
     * @param lcb
     */
    public void showRouteDialog(LocationCustomerBean lcb) {
    	// The chosen customer is kept here for whichever button the user then presses.
    	this.lcb = lcb;
        //导航驾车地址
        List<String> navigator = new ArrayList<String>();
        // The order of these package names must match the ripple and line arrays below, because
        // index j selects the row for the package at j.
        navigator.add("com.baidu.BaiduMap");
        navigator.add("com.autonavi.minimap");
        navigator.add("com.google.android.apps.maps");
        navigator.add("com.sogou.map.android.maps");
        //创建dialog
        routeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        // The dialog is rebuilt on each call, so routeDialog always refers to the dialog for the
        // latest customer.
        routeDialog.setContentView(R.layout.dialog_route_chooseing);
        // The dialog window fills the screen in both directions.
        routeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Every button and the background view go to this activity's onClick, which closes the
        // dialog for each of them.
        Button btn_cancle = (Button) routeDialog.findViewById(R.id.route_btn_cancle);
        Button btn_baidu = (Button) routeDialog.findViewById(R.id.route_btn_baidu);
        Button btn_gaode = (Button) routeDialog.findViewById(R.id.route_btn_gaode);
        Button btn_google = (Button) routeDialog.findViewById(R.id.route_btn_google);
        Button btn_sougou = (Button) routeDialog.findViewById(R.id.route_btn_sougou);
        Button btn_web = (Button) routeDialog.findViewById(R.id.route_btn_web);
        TextView tv_bg = (TextView) routeDialog.findViewById(R.id.route_chooseimg_tv_bg);
        //ripple
        MaterialRippleLayout mrp_baidu = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_baidu);
        MaterialRippleLayout mrp_gaode = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_gaode);
        MaterialRippleLayout mrp_google = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_google);
        MaterialRippleLayout mrp_sougou = (MaterialRippleLayout) routeDialog.findViewById(R.id.route_mrl_sougou);
        //line
        TextView tv_lb = (TextView) routeDialog.findViewById(R.id.route_tv_baidu_line);
        TextView tv_lg = (TextView) routeDialog.findViewById(R.id.route_tv_gaode_line);
        TextView tv_lgl = (TextView) routeDialog.findViewById(R.id.route_tv_google_line);
        TextView tv_ls = (TextView) routeDialog.findViewById(R.id.route_tv_sougou_line);
        //监听
        btn_cancle.setOnClickListener(new ActivityClickListener(this));
        btn_baidu.setOnClickListener(new ActivityClickListener(this));
        btn_gaode.setOnClickListener(new ActivityClickListener(this));
        btn_google.setOnClickListener(new ActivityClickListener(this));
        btn_sougou.setOnClickListener(new ActivityClickListener(this));
        btn_web.setOnClickListener(new ActivityClickListener(this));
        tv_bg.setOnClickListener(new ActivityClickListener(this));
        View[] ripple = {mrp_baidu, mrp_gaode, mrp_google, mrp_sougou};
        View[] line = {tv_lb, tv_lg, tv_lgl, tv_ls};
        
        // Each installed package is compared with all four navigator entries; a match shows that
        // row and its divider, and rows with no match are left as the layout sets them.
        List<ApplicationInfo> apps = AppUtils.getInstalledApps(context);
        if (apps != null) {
        	//已安装的地图APP显示对应导航项
        	for (int i = 0; i < apps.size(); i++) {
        		ApplicationInfo app = apps.get(i);
        		for (int j = 0; j < navigator.size(); j++) {
        			if (app.packageName.equals(navigator.get(j))) {
        				ripple[j].setVisibility(View.VISIBLE);
        				line[j].setVisibility(View.VISIBLE);
        			}
        		}
        	}
        	// The dialog is shown only when the installed app list is not null; otherwise nothing
        	// appears.
        	routeDialog.show();
        }
    }



    /**
     * 当listview点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is not a customer row, so position 1 maps to index 0; taps on the empty
        // placeholder do nothing because customers is empty then.
        if (position > 0) {
            if (customers.size() != 0) {
                Intent intent = new Intent(context, CustomerInfoActivity.class); //进入客户详情页面
                intent.putExtra("customerid", customers.get((position - 1)).customer_id);
                // The customer id goes to the detail screen with flag 10.
                intent.putExtra("flag", 10);
                context.startActivity(intent);
            }
        }
    }

    /*
   * (non-Javadoc)
   *
   * @see
   * com.pelvelix.idaoweiv7.view.XListView.XListViewListener#onRefresh()
   * 刷新
   */
    @Override
    public void onRefresh() {
        // Refresh does not load at once: it registers the receiver and starts a location request,
        // and the reload happens when the location broadcast arrives.
        if (isGetMore){
        	registerLocationReceiver();
        	pageHelper.setMode(0);
        	pageHelper.startLocation();
        }
    }

    /*
   * (non-Javadoc)
   *
   * @see
   * com.pelvelix.idaoweiv7.view.XListView.XListViewListener#onLoadMore()
   * 上拉加载
   */
    @Override
    public void onLoadMore() {
        if (isGetMore) {
            // With totalPages 3 and currentPage 2, page 3 is requested; at page 3 the check 4 <= 3
            // fails and only the no-more message is shown.
            if (currentPage + 1 <= totalPages) {
                currentPage = currentPage + 1;
                loadCustomers(currentPage, 1);
            } else {
                // MSG_NO_MORE also ends the pull animation, which would otherwise keep spinning.
                handler.sendEmptyMessage(MSG_NO_MORE); //加载完最后一页，没有更多客户的提示
            }
        }
    }

    /**
     * EditText的文字输入监听器
     *
     */
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Only clearing the box while in search mode reloads; clearing it in normal mode does
            // nothing, and the two empty methods below are required by TextWatcher.
            if (TextUtils.isEmpty(s.toString()) && mode == 1) {
                mode = 0;
                currentPage = 1; //每次去从第一页开始
                isGetMore = true;
                loadCustomers(currentPage, 0); //更新数据
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    }

    /**
     * 刷新客户列表的Handler
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A short notice is shown and the list's pull indicators are stopped.
                case MSG_NO_MORE: //没有更多客户了
                    ToastCompat.makeToast(context, R.string.no_more_customer, Toast.LENGTH_SHORT).show();
                    finishListLoading();
                    break;
                case MSG_REFRESH: //刷新
                	// The receiver and location request are dropped before loading, so a later
                	// broadcast does not start a second reload, and the time of this location
                	// update is stored on the application.
                	unregisterLocationReceiver();
                	pageHelper.stopLocation(0);
                	app.setLocationTime(System.currentTimeMillis());
                    currentPage = 1; //每次去从第一页开始
                    // Flag 2 replaces the list like flag 0 but shows no progress dialog, because
                    // the list's own pull header is already showing.
                    loadCustomers(currentPage, 2);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 访问请求客户数据
     *
     * @param page
     * @param flag
     */
    private void loadCustomers(int page, int flag) {
        if (NetworkUtil.isNetworkAvailable(context)) { //网络可用
            // Set before the request and reset in onFinish; the offline branch below never clears
            // it.
            isGetMore = false;
            RequestParams params = new RequestParams();// 请求参数
            BDLocation location = app.getLocation();
            // Without a known position no lat and lng are sent.
            if(location != null){
            	params.put("lat", String.valueOf(location.getLatitude()));
            	params.put("lng", String.valueOf(location.getLongitude()));
            }
            String key = searchEditText.getText().toString().trim();
            // The keyword is read again from the box, so it is sent only when search mode is on
            // and the box is not blank.
            if (mode == 1 && !TextUtils.isEmpty(key)) { //搜索数据
                params.put("customer_name", key); // 这是搜索关键字
            }

            params.put("is_join_location", "1");
            params.put("user_id", "-1");
            params.put("group_id", "0"); // group_id=0--》传0
            params.put("currentPage", String.valueOf(page));
            params.put("pageSize", "10");
            params.put("data_status", "1");
            params.put("extendInfostr", "1,10,24");
            params.put("look_relation", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token followed directly by the stored modelid.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            //Cookie 规范
            CookieSpecBase spec = new BrowserCompatSpec();
            @SuppressWarnings("deprecation")
			PersistentCookieStore ps = new PersistentCookieStore(context);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerFindUrl, 
            		spec.formatCookies(ps.getCookies()), 
            		params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    // Only flag 0 shows the progress dialog; onFinish dismisses it for every flag.
                    if (flag == 0){
                    	AppUtils.showDialog(mProgressDialog, LocationCustomerListActivity.this); //开始加载时,显示正在加载
                    } 
                    super.onStart();
                }

                @Override
                public void onSuccess(int httpStatusCode, JSONObject response) {
                    if (httpStatusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<LocationCustomerBean> list = JsonUtils.parsePaginationData(response, LocationCustomerBean.class);
                            if (list.size() != 0) {
                                // Flag 1 appends the new page to the list the adapter already
                                // holds and keeps totalPages as it was.
                                if (flag == 1) {
                                    customers.addAll(list); //上拉加载，添加

                                    listAdapter.notifyDataSetChanged();
                                } else {
                                    // Only replacing loads read the page count, so totalPages
                                    // always comes from the last page-one or search response.
                                    totalPages = JsonDataParser.getPageAmount(response); // 获取Page总数
                                    // The old list is emptied and then swapped for the parsed one,
                                    // which is handed to the adapter and set again on the list.
                                    customers.clear(); //刷新，清空加载
                                    customers = list;
                                    listAdapter.setList(customers);
                                    listView.setAdapter(listAdapter);
                                    listAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty load-more page undoes the increment made in onLoadMore,
                                // so the same page is asked for next time.
                                if (flag == 1) { //上拉加载，加载为空
                                    currentPage--;
                                } else { //刷新或第一次进入
                                    // An empty first page clears the list so showEmptyPlaceholder
                                    // sees zero customers and shows the no-data row.
                                    customers.clear(); //清空
                                    showEmptyPlaceholder();
                                }
                            }
                        } else {
                            // A bad result or a non-200 code is handled the same as a network
                            // failure.
                            handleLoadFailure(flag);
                        }
                    } else {
                        handleLoadFailure(flag);
                    }
                    super.onSuccess(httpStatusCode, response);
                }

                @Override
                public void onFailure(Throwable error, JSONObject response) {
                    handleLoadFailure(flag);
                    super.onFailure(error, response);
                }

                @Override
                public void onFailure(Throwable error, String response) {
                    handleLoadFailure(flag);
                    super.onFailure(error, response);
                }

                @Override
                public void onFinish() {
                	// The pull indicators stop and isGetMore is restored on every outcome, success
                	// or failure.
                	finishListLoading();

                    isGetMore = true;
                    AppUtils.dismissDialog(mProgressDialog); //cancel进度条
                    mAsyncHttpClient.cancelRequests(context, true); //取消请求
                    super.onFinish();
                }
            });
        } else {
            // Offline, the placeholder and page rollback apply as for a failed request, and the
            // indicators are stopped here since no onFinish will run.
            handleLoadFailure(flag);
            finishListLoading();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show(); // 网络不可用
        }
    }

    /**
     * 加载数据失败时的处理
     * @param flag
     */
    private void handleLoadFailure(int flag) {
    	// Only flag 1 rolls back the page, because only load-more advanced it before the request.
    	if (flag == 1) {
    		currentPage--;
    	} 
    	// The placeholder replaces the list only when no customers are held, so a failed load-more
    	// keeps the rows already shown.
    	showEmptyPlaceholder();
    }
    
    /**
     * listview刷新结束
     */
    private void finishListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // The refresh time shown in the list header is updated each time loading ends.
        listView.setRefreshTime(AppUtils.getDateTime()); //更新刷新时间
    }


    /**
     * 注册定位接受器
     */
    private void registerLocationReceiver() {
    	// The null check makes repeated refresh pulls register only one receiver.
    	if(receiver == null){
    		receiver = new LocationReceiver();
    		IntentFilter filter = new IntentFilter();
    		filter.addAction("com.pelvelix.idaoweiv7.location");
    		registerReceiver(receiver, filter);
    	}
    }
    
    /**
     * 注销定位接受器
     */
    private void unregisterLocationReceiver() {
    	// The field is reset after unregistering, so a second call does nothing and a later
    	// refresh can register again.
    	if(receiver != null){
    		unregisterReceiver(receiver);
    		receiver = null;
    	}
    }

    /**
     * 显示空布局
     */
    private void showEmptyPlaceholder() {
    		// The adapter is switched to the single no-data string and set again on the list.
    		if (customers.size() == 0) {
    			listAdapter.setList(list_result_empty);
    			listView.setAdapter(listAdapter);
    			listAdapter.notifyDataSetChanged();
    		}
    }

    /**
     * 接收定位结果
     *
     */
    private class LocationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the location action is handled; the reload itself runs on the handler, which
			// clears this receiver.
			if (action.equals("com.pelvelix.idaoweiv7.location")) {
				handler.sendEmptyMessage(MSG_REFRESH);
			}
		}
    }
    
    /**
     * 打开搜狗地图
     * @param location
     */
    private void openSogouMapFallback(BDLocation location) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		// Unlike the converted path, this uses the customer's cs_lat and cs_lng as they are;
		// without a position it shows only the customer point.
		if (location == null) {
			intent.setData(Uri.parse("http://map.sogou.com/map_api?points="+
					lcb.cs_lat+","+lcb.cs_lng+"("+
					lcb.address+")&rc=0"));
		} else {
			// With a position it plans a route from the raw device position to the customer, with
			// the same options as the converted path but without coordinfo=1.
			intent.setData(Uri.parse("http://map.sogou.com/map_api?appid=YOUR_SOGOU_APP_ID"+
					"&allowback=1&from="+location.getLatitude()+","+location.getLongitude()+"("+
					location.getAddrStr()+")&to="+
					lcb.cs_lat+","+lcb.cs_lng+"("+
					lcb.address+")&maptype=m&rc=0&by=b&tactic=2&sw=0"));
		}
		intent.setPackage("com.sogou.map.android.maps");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
    }
}
