/*
 * Shows one visit location on a Baidu map, together with a user's check-in and check-out points
 * and a one-line visit summary. The caller passes the plan item, user id, user name and check-in
 * date as Intent extras. initView wires the views and the zoom level. initData reads the extras,
 * sets the title, and waits for the map to finish loading before it places the customer marker and
 * sends two POST requests. The stats response fills the top text, and the records response is
 * drawn as icons with time labels, after which the camera is fitted around every drawn point.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 访问管理-路线图
 *
 */
public class VisitManageVisitMapActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView subtitleView;
    private TextView backView;
    private TextView rightButton;
    private ImageView zoomInView;
    private ImageView zoomOutView;
    private TextView topTextView;
    private MapView mapView;
    /**
     * Supplies bd_lat and bd_lng, which are parsed with Double.parseDouble in two methods, so both
     * must be numeric strings. It also supplies customer_id and cs_location_id, which both
     * requests send.
     */
    private VisitManageVisitPlanItemBean visitPlanItem; //必传的拜访点经纬度来源
    private String userId; //拜访人id，用于加载路线点和记录
    private String userName;
    /**
     * Sent unchanged as checkin_date with the records request; the stats request uses its own
     * computed date range instead.
     */
    private String checkinDate; //签到日期
    private BaiduMap baiduMap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitmanage_visitmap;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        titleView = (TextView) findViewById(R.id.visitmanage_visitmap_tv_title);
        subtitleView = (TextView) findViewById(R.id.visitmanage_visitmap_tv_littile_title);
        backView = (TextView) findViewById(R.id.visitmanage_visitmap_tv_back);
        rightButton = (TextView) findViewById(R.id.visitmanage_visitmap_tv_right_button);
        topTextView = (TextView) findViewById(R.id.visitmanage_visitmap_tv_top);
        zoomInView = (ImageView) findViewById(R.id.visitmanage_visitmap_iv_zoomin);
        zoomOutView = (ImageView) findViewById(R.id.visitmanage_visitmap_iv_zoomout);
        mapView = (MapView) findViewById(R.id.visitmanage_visitmap_bmapsView);
        rightButton.setText(R.string.look);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // Starts one step below the maximum zoom. For example, a maximum of 21 gives a starting
        // level of 20.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMaxZoomLevel() - 1)); //缩放到最大级别减一
        // All four clickable views wrap this activity in an ActivityClickListener, so their taps
        // end up in onClick below, which switches on the view id.
        zoomInView.setOnClickListener(new ActivityClickListener(this));
        zoomOutView.setOnClickListener(new ActivityClickListener(this));
        backView.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        // The "bean" extra is required, because visitPlanItem.basic is read right away. The three
        // loads are deferred to the map-loaded callback so that overlays and camera moves act on a
        // ready map. The customer marker centres the map first, and when the records response
        // arrives later, its bounds animation replaces that view.
        Intent intent = getIntent();
        visitPlanItem = (VisitManageVisitPlanItemBean) intent.getSerializableExtra("bean");
        userId = intent.getStringExtra("user_id");
        userName = intent.getStringExtra("username");
        checkinDate = intent.getStringExtra("checkin_date");
        //标题
        if (visitPlanItem.basic.cs_location_type == 1) { //主签到点
            // Both branches use the customer name as the title. Only cs_location_type 1 hides the
            // subtitle; any other value shows cs_location_name beneath it.
            titleView.setText(visitPlanItem.basic.customer_name);
            subtitleView.setVisibility(View.GONE);
        } else {
            titleView.setText(visitPlanItem.basic.customer_name);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(visitPlanItem.basic.cs_location_name);
        }
        //必须等到地图加载完成了之后才可以执行下一个操作
        baiduMap.setOnMapLoadedCallback(() -> {
            //添加圆点上客户地址
            addCustomerMarker();
            //加载拜访统计
            loadVisitStats();
            //加载签到记录并画标记
            loadCheckinRecords();
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.visitmanage_visitmap_iv_zoomin: //放大
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
                break;
            case R.id.visitmanage_visitmap_iv_zoomout: //缩小
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                break;
            case R.id.visitmanage_visitmap_tv_back:
                finish();
                break;
            case R.id.visitmanage_visitmap_tv_right_button: //查看客户详情
                // Opens the customer detail screen for this plan item's customer_id and passes
                // flag 10 along with it.
                Intent intent = new Intent(mContext, CustomerInfoActivity.class);
                intent.putExtra("customerid", visitPlanItem.basic.customer_id);
                intent.putExtra("flag", 10);
                mContext.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // mapView.onDestroy is not called here directly. A message with what 11 is queued instead,
        // and the handler calls it on a later turn of its looper, after this method and
        // super.onDestroy have returned.
        mHandler.sendEmptyMessage(destroyMessageWhat);
        customerMarkerIcon = null;
        checkInMarkerIcon = null;
        checkOutMarkerIcon = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Forwards the activity's pause and resume to the MapView, as the Baidu SDK expects its
        // map view to follow the host lifecycle.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * These descriptors are created once per activity instance, as part of field initialisation.
     * The customer marker and both record methods share them, and each drawing method checks that
     * its bitmap is not recycled before use.
     */
    private BitmapDescriptor customerMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_customer_location);
    private BitmapDescriptor checkInMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_checkin);
    private BitmapDescriptor checkOutMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_checkout);

    //加载此区域客户统计数据
    private void loadVisitStats() {
        // Without a network, no request is sent and only a no_net toast appears, so the top text
        // keeps its layout value.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("visit_user_id", userId);
            params.put("customer_id", visitPlanItem.basic.customer_id);
            params.put("cs_location_id", visitPlanItem.basic.cs_location_id);
            // Asks for stats over the range from AppUtils.getDateDaysAgo(30, today) to today.
            // Unlike the records request, it does not use checkinDate.
            params.put("start_date", AppUtils.getDateDaysAgo(30, AppUtils.getToday()));
            params.put("end_date", AppUtils.getToday());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token is the stored token followed directly by the stored modelid, with no
            // separator. For example, "abc" and "7" give "abc7". The records request builds it the
            // same way.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted into one header value with the
            // browser-compatible spec and sent with the request. onFinish calls cancelRequests on
            // the shared client for mContext before the base handler finishes.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.queryVisitHeadUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A non-200 status shows data_fail. A 200 status whose body fails isResultOk
                    // leaves the screen unchanged without a message.
                    if (statusCode == 200) { //返回成功
                        //校验返回code是否异常
                        if (JsonDataParser.isResultOk(response)) {
                            Map<String, String> map = JsonDataParser.parseVisitSummary(response);
                            // The text is built from the user name, the top-text string,
                            // visitcount, the count string, a full-width comma, the duration hint
                            // and sumduration. For example, visitcount "3" and sumduration "2h"
                            // read "<name> <text> 3 <count>，<hint> 2h". An empty or null map
                            // leaves the text as it is.
                            if (null != map && map.size() != 0) {
                                //设置顶部文本
                                topTextView.setText(userName + " " + mContext.getString(R.string.visitmanage_visitmap_top_text) + " " + map.get("visitcount") + " " + mContext.getString(R.string.count) + "，" +
                                        mContext.getString(R.string.visit_durtion_hint) + " " + map.get("sumduration"));
                            }
                        }
                    } else {
                        ToastCompat.makeToast(VisitManageVisitMapActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    //加载此区域签到记录
    private void loadCheckinRecords() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("customer_id", visitPlanItem.basic.customer_id);
            params.put("cs_location_id", visitPlanItem.basic.cs_location_id);
            params.put("user_id", userId);
            params.put("checkin_date", checkinDate);
            params.put("visit_type", "1,3");
            params.put("extendInfostr", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitInfoByUserDateUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) { //返回成功
                        //校验返回code是否异常
                        if (JsonDataParser.isResultOk(response)) {
                            // Each element of the response's data array becomes a VisitCheckRecord
                            // and is handed straight to the drawing step; there is no filtering
                            // here.
                            List<VisitCheckRecord> datas = JsonUtils.parseDataArray(response, VisitCheckRecord.class);
                            drawRecordMarkers(datas);
                        }
                    } else {
                        ToastCompat.makeToast(VisitManageVisitMapActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    //增加客户圆点
    private void addCustomerMarker() {
        // Skips drawing when the map view is not shown or the shared icon has been recycled.
        // Otherwise it adds a growing marker, titled with the customer name, at the plan item's
        // coordinates and pans to it.
        if (mapView.isShown() && !customerMarkerIcon.getBitmap().isRecycled()) {
            LatLng ll = new LatLng(Double.parseDouble(visitPlanItem.basic.bd_lat), Double.parseDouble(visitPlanItem.basic.bd_lng));
            MarkerOptions markerOptions = new MarkerOptions().position(ll).icon(customerMarkerIcon).title(visitPlanItem.basic.customer_name).animateType(MarkerOptions.MarkerAnimateType.grow);
            baiduMap.addOverlay(markerOptions);
            MapStatusUpdate update1 = MapStatusUpdateFactory.newLatLng(ll);
            baiduMap.animateMapStatus(update1);
        }
    }

    /**
     * Because the field is final and set from a literal, it is a constant variable, which is what
     * lets it serve as a case label in handleMessage.
     */
    private final int destroyMessageWhat = 11;
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * activity. Here that is the main thread, so mapView.onDestroy runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case destroyMessageWhat:
                    mapView.onDestroy();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void drawRecordMarkers(List<VisitCheckRecord> datas) {
        // The gate checks only checkInMarkerIcon. The bounds builder is seeded with the visit
        // point before the loop, so the final bounds are never empty. With zero records, the
        // camera fits just that one point.
        if (mapView.isShown() && !checkInMarkerIcon.getBitmap().isRecycled()) {
            //获取周边经纬度的范围
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            //把拜访点的经纬度点在地图框中包含进来，防止无法包括拜访点的情况
            builder.include(new LatLng(Double.parseDouble(visitPlanItem.basic.bd_lat), Double.parseDouble(visitPlanItem.basic.bd_lng)));
            // A record can add zero, one or two points. Check-in and check-out are tested
            // independently, so a record with only a check-in draws only the check-in marker.
            for (int i = 0; i < datas.size(); i++) {
                VisitCheckRecord record = datas.get(i);
                // A check-in is drawn only when its time is non-empty and both coordinates are
                // non-zero. A record at latitude 0 or longitude 0 is skipped and not added to the
                // bounds.
                if (!TextUtils.isEmpty(record.checkin_time) && record.checkInLocation.bd_latitude != 0 && record.checkInLocation.bd_longitude != 0) {
                    //先加起点
                    LatLng ll = new LatLng(record.checkInLocation.bd_latitude, record.checkInLocation.bd_longitude);
                    builder.include(ll);
                    //添加图标
                    MarkerOptions markerOptions = new MarkerOptions().position(ll).zIndex(10).icon(checkInMarkerIcon).animateType(MarkerOptions.MarkerAnimateType.grow);
                    baiduMap.addOverlay(markerOptions);
                    //添加标注
                    String showTime = record.checkin_time.substring(0, record.checkin_time.lastIndexOf(":"));
                    // The label has a fully opaque coloured background, white 28-size text, and
                    // two spaces of padding on each side of the time.
                    TextOptions options = new TextOptions().bgColor(0xFF237BA0).fontSize(28).fontColor(0xFFFFFFFF).text("  " + showTime + "  ").position(ll).zIndex(20);
                    baiduMap.addOverlay(options);
                }
                // Check-outs follow the same rules as check-ins, but use checkout_time,
                // checkOutLocation and the check-out icon. The same colon rule applies to
                // checkout_time.
                if (!TextUtils.isEmpty(record.checkout_time) && record.checkOutLocation.bd_latitude != 0 && record.checkOutLocation.bd_longitude != 0) {
                    //再加终点
                    LatLng ll2 = new LatLng(record.checkOutLocation.bd_latitude, record.checkOutLocation.bd_longitude);
                    builder.include(ll2);
                    //添加图标
                    MarkerOptions checkoutMarkerOptions = new MarkerOptions().position(ll2).zIndex(10).icon(checkOutMarkerIcon).animateType(MarkerOptions.MarkerAnimateType.grow);
                    baiduMap.addOverlay(checkoutMarkerOptions);
                    //添加标注
                    String showTime = record.checkout_time.substring(0, record.checkout_time.lastIndexOf(":"));
                    TextOptions options = new TextOptions().bgColor(0xFF237BA0).fontSize(28).fontColor(0xFFFFFFFF).text("  " + showTime + "  ").position(ll2).zIndex(20);
                    baiduMap.addOverlay(options);
                }
            }
            //调整可视框到合适点
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
