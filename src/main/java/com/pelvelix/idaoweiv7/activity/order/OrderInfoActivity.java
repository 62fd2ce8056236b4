/*
 * Shows one order's details, fetched from the server by order id, and runs the actions a user may
 * take on it. loadOrder posts the request, and on a good reply it stores the parsed bean in
 * orderInfo and calls bindOrderInfo. bindOrderInfo fills the header views, the dispatch memo and
 * the attachments, then hands progress entries, goods and payment data to the three pager
 * fragments. The "flag" extra read into entryFlag decides which tab opens first, which actions the
 * bottom dialog offers and whether the delivery bar can appear. Each action opens another screen
 * or posts a status change, and most results come back through onActivityResult, which reloads the
 * order. Most handlers read orderInfo without a null check, so they need a completed load;
 * dataChanged decides whether leaving reports result 11 with "ispost".
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;
import app.constants.listener.ActivityClickListener;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.connection.ContactInputOrderActivity;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleLogisticsAddActivity;
import com.pelvelix.idaoweiv7.activity.orderhandle.OrderPrepareActivity;
import com.pelvelix.idaoweiv7.activity.orderhandle.OrderSendActivity;
import com.pelvelix.idaoweiv7.activity.ordermanage.OrderManageReviewActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Every click listener below is given this activity, and the view ids registered with them are the
 * ones handled by the switch in onClick. This includes buttons inside the two dialogs, which are
 * rebuilt each time they open.
 */
public class OrderInfoActivity extends BaseFragmentActivity implements View.OnClickListener{

    private TextView backView; // 返回
    private TextView operateView; // 操作
    private TextView customerNameView; // 客户名称
    private TextView orderIdView; // 订单编号
    private TextView sendAddressView; // 客户地址
    private TextView remarkView; // 备注
    private TextView sendMemoView;// 派单备注
    private TextView receivingView;//收货人信息
    private TextView progressTab; // 进度Tab
    private TextView goodsTab; // 商品Tab
    private TextView payTab; // 回款Tab
    /**
     * Divider above the plain-file list. bindOrderInfo shows it only when at least one attachment
     * is not a picture, voice or video.
     */
    private TextView fileLineView;
    private TextView emptyFileView;// 无文件
    private LinearLayout sendAddressLayout; // 客户地址栏
    private LinearLayout fileLayout; // 文件布局
    private LinearLayout sendLayout; // 派单布局
    private MyGridView picGridView; // 图片
    private MyListView fileListView; // 文件
    private TextView sendTimeView; // 开始时间/结束时间文本
    private ViewPager viewPager; // 切换View

    /**
     * Index of the visible page: 0 is progress, 1 is goods, 2 is payment, matching the order in
     * which initData adds the fragments. Tab clicks and the page listener keep it in step, and
     * bindOrderInfo applies it again after every reload.
     */
    private int currentPage = 0; // 当前页

    /**
     * A new dialog is built on each call to showChooseImageDialog. The cancel cases in onClick use
     * whichever instance was built last.
     */
    private Dialog chooseImageDialog; // 选择操作对话框
    /**
     * Built by showRouteDialog. The map cases in onClick cancel it after launching, or after
     * trying to launch, the chosen app.
     */
    private Dialog routeDialog; // 选择导航方式对话框

    private IDaoweiApplication app; // appliaction
    /**
     * Read from the "flag" extra, defaulting to 0. Flags 7 and 8 open on the payment tab, flags 4
     * and 5 are the only ones that can show the delivery bar, and each flag group gets its own set
     * of actions in showChooseImageDialog.
     */
    private int entryFlag; // 进入类型
    private MyFragmentPagerAdapter pagerAdapter; // 适配器
    private OrderInfoProgressFragment progressFragment;//订单进度
    private OrderInfoSelectedFragment selectedFragment;//订单商品
    private OrderInfoPayFragment payFragment; // 回款信息
    /**
     * Set inside bindOrderInfo's loop to the dispatch entry whose send_uid equals the stored
     * "user_id". It is not reset before that loop, so a reload with no matching entry keeps the
     * earlier value. It is handed to the sign screen as "sendbean".
     */
    private OrderSendBean currentSendBean = null; // 当前发件人

    private final int payRequestCode = 101; // 回款界面请求号
    private final int goodsRequestCode = 102; // 追加商品界面请求号
    /**
     * Shared by the prepare action (6) and the ship action (7), so onActivityResult treats results
     * from both screens the same way: it marks data changed and reloads.
     */
    private final int prepareRequestCode = 103; // 备货界面请求号
    private final int reviewRequestCode = 104; // 审核界面请求号
    /**
     * Used by the sign screen from both the delivery bar and action 10, and also by the logistics
     * action (12). A result with data from any of them reloads the order.
     */
    private final int signRequestCode = 105; // 签收界面请求号
    /**
     * The person picker returns a "userid" extra under this code, and onActivityResult passes it
     * to transferOrder.
     */
    private final int personRequestCode = 106; // 人员选择界面

    /**
     * Sent as "type" by submitOrderSend. bindOrderInfo derives it from the current user's dispatch
     * times: 0 when there is no start time, 1 when there is a start but no end. A successful start
     * submission moves it from 0 to 1.
     */
    private int sendStep; // 标注下一步是执行合同开始派单还是合同结束派单   0：执行合同开始派单   1：合同结束派单
    /**
     * Read only by finishWithResult. It is set after a delivery step, a prepare or review result,
     * or a successful "complete" status change, so the caller learns that it should refresh.
     */
    private boolean dataChanged = false; // 标注是否有数据改变
    /**
     * Null until the first load succeeds. Each later successful load replaces it with a new parsed
     * bean, which discards local edits such as the order type set after printing.
     */
    private OrderInfoBean orderInfo = null; // 订单详情实体对象

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_info;
    }

    @Override
    protected void initView() {
        // Tints the status bar, then looks up all views. The three attachment views are searched
        // inside fileLayout rather than in the whole activity, because they belong to that
        // container.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);// 设置上方状态栏颜色
        app = (IDaoweiApplication)getApplication();
        entryFlag = getIntent().getIntExtra("flag", 0);
        // Assigns the inherited context field that dialogs, toasts, adapters and request handlers
        // use throughout this class.
        context = this;
        backView = (TextView)findView(R.id.order_info_title_tv_back);
        operateView = (TextView)findView(R.id.order_info_title_tv_operate);
        customerNameView = (TextView)findView(R.id.order_info_tv_customername);
        orderIdView = (TextView)findView(R.id.order_info_tv_orderid);
        sendAddressView = (TextView)findView(R.id.order_info_tv_sendaddress);
        remarkView = (TextView)findView(R.id.order_info_tv_remark);
        sendMemoView = (TextView)findView(R.id.order_info_tv_sendmemo);
        progressTab = (TextView)findView(R.id.orderinfo_tv_progress);
        goodsTab = (TextView)findView(R.id.orderinfo_tv_goods);
        payTab = (TextView)findView(R.id.orderinfo_tv_payinfo);
        receivingView = (TextView) findView(R.id.order_info_tv_receiving);
        emptyFileView = (TextView)findView(R.id.order_info_tv_view);
        sendAddressLayout = (LinearLayout)findView(R.id.order_info_ll_sendaddress);
        fileLayout = (LinearLayout)findView(R.id.order_info_ll_file);
        fileLineView = (TextView)fileLayout.findViewById(R.id.file_show_file_line);
        picGridView = (MyGridView)fileLayout.findViewById(R.id.file_show_pic_voice_video_gridview);
        fileListView = (MyListView)fileLayout.findViewById(R.id.file_show_file_listview);
        sendLayout = (LinearLayout)findView(R.id.order_info_ll_send);
        sendTimeView = (TextView)findView(R.id.order_info_tv_send);
        viewPager = (ViewPager)findView(R.id.order_info_viewpager);

        // Title, delivery bar and tab clicks all go through onClick. The tab cases there ignore a
        // click on the tab that is already showing.
        backView.setOnClickListener(new ActivityClickListener(this));
        operateView.setOnClickListener(new ActivityClickListener(this));
        sendTimeView.setOnClickListener(new ActivityClickListener(this));
        progressTab.setOnClickListener(new ActivityClickListener(this));
        goodsTab.setOnClickListener(new ActivityClickListener(this));
        payTab.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * The list order (progress, goods, payment) fixes the page indices that currentPage and the
     * tab cases use. With three pages, an offscreen limit of 3 keeps every fragment retained, so
     * bindOrderInfo can push data to pages that are not visible.
     */
    @Override
    protected void initData() {
        // 订单进度，已选商品，回款信息
        ArrayList<Fragment> fgs = new ArrayList<>();
        progressFragment = new OrderInfoProgressFragment();
        selectedFragment = new OrderInfoSelectedFragment();
        payFragment = new OrderInfoPayFragment();
        fgs.add(progressFragment);
        fgs.add(selectedFragment);
        fgs.add(payFragment);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fgs);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new MyViewPagerChangeListener());
        // 进入类型为7或8时默认显示回款页
        if(entryFlag==7 || entryFlag == 8)
        {
            currentPage = 2;
        }
        viewPager.setCurrentItem(currentPage);
        // The view stays empty until this asynchronous request answers. With no network, a toast
        // appears and orderInfo stays null.
        loadOrder(getIntent().getStringExtra("oid"));
    }

    /**
     * Used as a hook for the menu key: once an order is loaded it opens the action dialog.
     * Returning false keeps the system options menu from being displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(orderInfo!=null){
            showChooseImageDialog();
        }
        return false;
    }

    // 点击事件处理函数
    @Override
    public void onClick(View v) {
        // Tab cases set currentPage before moving the pager. The page listener then sets the same
        // value and restyles the tabs, so swiping and clicking end in the same state.
        switch (v.getId()){
            case R.id.order_info_title_tv_back: // 返回
                finishWithResult();
                break;
            case R.id.order_info_title_tv_operate: // 操作
                showChooseImageDialog();
                break;
            case R.id.order_info_tv_send: // 开始配送/已送达
                submitOrderSend();
                break;
            case R.id.orderinfo_tv_progress: // 进度Tab
                if(currentPage == 0){
                    return;
                }
                currentPage = 0;
                viewPager.setCurrentItem(currentPage);
                break;
            case R.id.orderinfo_tv_goods: // 已选商品Tab
                if(currentPage == 1){
                    return;
                }
                currentPage = 1;
                viewPager.setCurrentItem(currentPage);
                break;
            case R.id.orderinfo_tv_payinfo: // 回款Tab
                if(currentPage == 2){
                    return;
                }
                currentPage = 2;
                viewPager.setCurrentItem(currentPage);
                break;
            // Tapping the dimmed background and tapping the cancel button both just close the
            // action dialog, without choosing an action.
            case R.id.orderinfo_chooseimg_tv_bg: // 操作对话框背景
                chooseImageDialog.cancel();
                break;
            case R.id.orderinfo_chooseimg_btn_cancle: // 操作对话框取消按钮
                chooseImageDialog.cancel();
                break;
            case R.id.route_chooseimg_tv_bg: // 导航方式对话框背景
                routeDialog.cancel();
                break;
            case R.id.route_btn_cancle: // 导航方式对话框取消按钮
                routeDialog.cancel();
                break;
            // Without a location it opens a marker on the order's getSendPersonPhone and
            // getSendPerson values, with getUpdateDate as title and getCustomerId as content. With
            // a location, the current latitude and longitude are first converted by
            // BdCoordConverter.toBd and used as the origin of a transit route.
            case R.id.route_btn_baidu: // 百度地图
                try {
                    Intent intent;
                    //没有定位
                    if(null == app.getLocation())
                    {
                        // The text starts with "intent:" so Intent.parseUri builds the full intent
                        // from the string. The values are joined without encoding, whereas the web
                        // case encodes each one.
                        intent = Intent.parseUri("intent://map/marker?location=" +orderInfo.getSendPersonPhone()+","+orderInfo.getSendPerson() + "&title=" + orderInfo.getUpdateDate() + "&content=" + orderInfo.getCustomerId()+"&src=samplevendor|sampleapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
                    }
                    //有定位
                    else
                    {
                        CoordinatePair gcjCoordinatePair = BdCoordConverter.toBd(app.getLocation().getLatitude(), app.getLocation().getLongitude());
                        intent = Intent.parseUri
                                (
                                        "intent://map/direction?origin=latlng:"
                                                +gcjCoordinatePair.getLatitude()+","+gcjCoordinatePair.getLongitude()+"|name:"
                                                +app.getLocation().getAddrStr()+"&destination=latlng:"
                                                +orderInfo.getSendPersonPhone()+","+orderInfo.getSendPerson()+"|name:"
                                                +orderInfo.getCustomerId()+"&mode=transit&src=samplevendor|sampleapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"
                                ,
                                        0);
                    }
                    // Restricting the package makes only that map app able to receive the intent.
                    // A URISyntaxException from parsing skips the launch, but the dialog is still
                    // cancelled.
                    intent.setPackage("com.baidu.BaiduMap");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    //不处理
                    e.printStackTrace();
                }
                routeDialog.cancel();
                break;
            // Gaode case: getAreaId is put in the latitude slot and getAreaName in the longitude
            // slot. The device's own position is sent unconverted, unlike the Baidu cases.
            case R.id.route_btn_gaode: // 高德地图
                Intent intent=new Intent(Intent.ACTION_VIEW);
                Uri uri;
                //没有定位
                if(null == app.getLocation())
                {
                    uri = Uri.parse("androidamap://viewMap?sourceApplication=" +getString(R.string.app_name)+ "&poiname=" +orderInfo.getUpdateDate()+ "&lat=" +orderInfo.getAreaId()+ "&lon=" +orderInfo.getAreaName()+ "&dev=0");
                }
                //有定位
                else
                {
                    uri = Uri.parse("androidamap://route?sourceApplication=" +getString(R.string.app_name)+ "&slat=" +app.getLocation().getLatitude()+ "&slon=" +app.getLocation().getLongitude()+ "&sname=" +app.getLocation().getAddrStr()+ "&dlat=" +orderInfo.getAreaId()+ "&dlon=" +orderInfo.getAreaName()+ "&dname=" +orderInfo.getCustomerId()+"&dev=0&m=0&t=1&showType=1");
                }
                intent.setData(uri);
                intent.setPackage("com.autonavi.minimap");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                routeDialog.cancel();
                break;
            // Reuses the intent and uri variables declared in the Gaode case, since all cases of a
            // switch share one scope. Moving or deleting that case would break compilation here.
            case R.id.route_btn_google: // 谷歌地图
                intent = new Intent(Intent.ACTION_VIEW);
                //没有定位
                if(null == app.getLocation())
                {
                    // Without a location it shows the order point with an explicit Maps activity
                    // class. With a location it asks for directions, with each coordinate pair
                    // joined by a space.
                    uri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" +orderInfo.getAreaId()+ "," +orderInfo.getAreaName());
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                }
                //有定位
                else
                {
                    uri = Uri.parse("http://maps.google.com/maps?f=d&saddr=" +app.getLocation().getLatitude()+ " " +app.getLocation().getLongitude()+ "&daddr=" +orderInfo.getAreaId()+ " " +orderInfo.getAreaName()+"&hl=en");
                }
                intent.setData(uri);
                intent.setPackage("com.google.android.apps.maps");
                // Clearing the flags means this launch, unlike the other map cases, does not carry
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(0);
                startActivity(intent);
                routeDialog.cancel();
                break;
            // The Sogou route is asynchronous: the dialog closes right away, and the map opens
            // only when requestSogouRoute's reply or fallback arrives.
            case R.id.route_btn_sougou: // 搜狗地图
                requestSogouRoute();
                routeDialog.cancel();
                break;
            // Opens the web map in any browser. Intent.parseUri on a plain http string returns an
            // ACTION_VIEW intent with that data, and each value is passed through Uri.encode.
            case R.id.route_btn_web: // 网页
                try {
                    Intent intent21;
                    //没有定位
                    if(null == app.getLocation())
                    {
                        intent21 = Intent.parseUri("http://api.map.baidu.com/marker?location=" + Uri.encode(orderInfo.getSendPersonPhone()) +","+Uri.encode(orderInfo.getSendPerson()) + "&title=" + Uri.encode(orderInfo.getUpdateDate()) + "&content=" + Uri.encode(orderInfo.getCustomerId())+"&output=html&src=samplevendor|sampleapp", 0);
                    }
                    //有定位
                    else
                    {
                        // The same toBd conversion as the Baidu app case. The city of the current
                        // location becomes origin_region, and getCustomerId is used as both the
                        // destination name and the destination region.
                        CoordinatePair gcjCoordinatePair = BdCoordConverter.toBd(app.getLocation().getLatitude(), app.getLocation().getLongitude());
                        intent21 = Intent.parseUri
                                (
                                        "http://api.map.baidu.com/direction?origin=latlng:"
                                                +gcjCoordinatePair.getLatitude()+","+gcjCoordinatePair.getLongitude()+"|name:"
                                                +Uri.encode(app.getLocation().getAddrStr())+"&destination=latlng:"
                                                +Uri.encode(orderInfo.getSendPersonPhone())+","+Uri.encode(orderInfo.getSendPerson())+"|name:"
                                                +Uri.encode(orderInfo.getCustomerId())+"&origin_region="
                                                +Uri.encode(app.getLocation().getCity())+"&destination_region="
                                                +Uri.encode(orderInfo.getCustomerId())+"&mode=transit&output=html&src=samplevendor|sampleapp"
                                ,
                                        0);
                    }
                    intent21.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent21);
                } catch (URISyntaxException e) {
                    //不处理
                    e.printStackTrace();
                }
                routeDialog.cancel();
                break;
        }
    }

    // 上下文菜单点击
    @Override
    public boolean onContextItemSelected(MenuItem mi) {
        if (mi.getItemId() == AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID) {
            String willSaveVoicePath =mSharedPreferencesHelper.getString("willSaveVoicePath");
            VoicePlayer.saveToExternal(willSaveVoicePath, context);
            return true;
        }
        return super.onContextItemSelected(mi);
    }

    // 点击返回键的处理
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    // 页卡切换监听
    public class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Hides the keyboard first, in case a page being left had an input focused.
            AppUtils.hideKeyboard(OrderInfoActivity.this);
            currentPage = arg0;
            if(currentPage == 0){
                progressTab.setTextColor(ContextCompat.getColor(context, R.color.white));
                goodsTab.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                payTab.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                progressTab.setBackgroundResource(R.drawable.account_customer_info_left_press_shape);
                goodsTab.setBackgroundResource(R.drawable.account_customer_info_middle_normal_shape);
                payTab.setBackgroundResource(R.drawable.account_customer_info_right_normal_shape);
            } else if(currentPage == 1){
                progressTab.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                goodsTab.setTextColor(ContextCompat.getColor(context, R.color.white));
                payTab.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                progressTab.setBackgroundResource(R.drawable.account_customer_info_left_normal_shape);
                goodsTab.setBackgroundResource(R.drawable.account_customer_info_middle_press_shape);
                payTab.setBackgroundResource(R.drawable.account_customer_info_right_normal_shape);
            } else if(currentPage == 2){
                progressTab.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                goodsTab.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                payTab.setTextColor(ContextCompat.getColor(context, R.color.white));
                progressTab.setBackgroundResource(R.drawable.account_customer_info_left_normal_shape);
                goodsTab.setBackgroundResource(R.drawable.account_customer_info_middle_normal_shape);
                payTab.setBackgroundResource(R.drawable.account_customer_info_right_press_shape);
            }
        }
    }

    // 设置返回结果并关闭
    private void finishWithResult(){
        if(dataChanged){
            Intent intent = new Intent();
            intent.putExtra("ispost", true);
            setResult(11, intent);
        }
        finish();
    }

    // 提交派单信息
    private void submitOrderSend(){
        if(NetworkUtil.isNetworkAvailable(context)){
            Intent intent = new Intent(context, TrackUploadService.class);
            intent.putExtra("pointtype", 41);
            startService(intent);
            RequestParams params = new RequestParams();
            params.put("oid", orderInfo.getOrderId());
            params.put("type", String.valueOf(sendStep));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.sendStatusUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context){
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, OrderInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            // Any 200 reply shows the server's message, even when the result is
                            // not ok. Only an ok result changes local state.
                            if(statusCode == 200){
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(json), Toast.LENGTH_SHORT).show();
                                if(JsonDataParser.isResultOk(json)){
                                    dataChanged = true;
                                    // 开始派单后刷新详情，结束派单后跳到签收界面
                                    if(sendStep == 0){
                                        sendStep = 1;
                                        sendTimeView.setText(R.string.order_info_send_endtime_text);
                                        loadOrder(orderInfo.getOrderId());
                                    } else if(sendStep == 1){
                                        sendLayout.setVisibility(View.GONE);
                                        Intent intent = new Intent(context, OrderSignActivity.class);
                                        intent.putExtra("sendbean", currentSendBean);
                                        intent.putExtra("cid",orderInfo.getCreateDate());
                                        intent.putExtra("bean",orderInfo.getContact());
                                        intent.putExtra("otype",orderInfo.getAllotCount());
                                        startActivityForResult(intent, signRequestCode);
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, json);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 显示选择对话框
    private void showChooseImageDialog(){
        chooseImageDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        chooseImageDialog.setContentView(R.layout.dialog_order_info_chooseimg);
        Window window = chooseImageDialog.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        Button cancleBtn = (Button)chooseImageDialog.findViewById(R.id.orderinfo_chooseimg_btn_cancle);
        GridView gridView = (MyGridView)chooseImageDialog.findViewById(R.id.orderinfo_chooseimg_gv_gridview);
        TextView bgView = (TextView)chooseImageDialog.findViewById(R.id.orderinfo_chooseimg_tv_bg);
        /**
         *  1追加商品
         *  2确认回款
         *  3订单跟踪
         *  4确认完成
         *  5取消订单
         *  6确认进度
         *  7确认发货
         *  8审核
         *  9改派
         *  10确认签收
         *  11导航
         *  12物流
         *  13打印
         */
        final List<Integer> actions = new ArrayList<>();
        // Flags 0 and 8: add goods (1) and cancel (5) need order type 0 and either status 0 with
        // no review logs, or status 6 or 8. Payment (2) needs a nonzero orderSource, tracking (3)
        // is added unconditionally, and complete (4) needs status 0, 1 or 4.
        if(entryFlag == 0 || entryFlag == 8){
            if(orderInfo.getOrderType() == 0 && ((orderInfo.getStatus() == 0 && (orderInfo.getReviewLogs() == null || orderInfo.getReviewLogs().size() == 0)) || orderInfo.getStatus() == 6 || orderInfo.getStatus() == 8)){
                actions.add(1);
                actions.add(5);
            }
            if(orderInfo.orderSource != 0){
                actions.add(2);
            }
            actions.add(3);
            if(orderInfo.getStatus() == 0 || orderInfo.getStatus() == 1 || orderInfo.getStatus() == 4){
                actions.add(4);
            }
        } else if(entryFlag == 2 || entryFlag == 3){
            // Flags 2 and 3: prepare (6) and logistics (12) only when orderState is 1, and ship
            // (7) additionally needs status 0 or 4.
            if(orderInfo.orderState == 1){
                actions.add(6);
                if(orderInfo.getStatus() == 0 || orderInfo.getStatus() == 4){
                    actions.add(7);
                }
                actions.add(12);
            }
            if(orderInfo.orderSource != 0){
                actions.add(2);
            }
            actions.add(3);
        } else if(entryFlag == 4 || entryFlag == 5){
            // Flags 4 and 5: status 1 gives reassign (9) and navigate (11), status 5 gives sign
            // (10) and navigate, and status 3 gives sign only. Payment is left out when
            // getAllotCount is 5.
            if(orderInfo.getAllotCount() != 5 && orderInfo.orderSource != 0){
                actions.add(2);
            }
            if(1 == orderInfo.getStatus()){
                actions.add(9); // 改派
            }
            if(3 == orderInfo.getStatus() || 5 == orderInfo.getStatus()){
                actions.add(10);
            }
            if(1 == orderInfo.getStatus() || 5 == orderInfo.getStatus()){
                actions.add(11); // 导航
            }
        } else if(entryFlag == 6){
            // Flag 6: cancel needs status 0, order type 0 and a stored user_id equal to
            // getRealSum. Completion is offered for statuses 0, 1, 3, 4 and 5.
            if(orderInfo.getStatus() == 0 && orderInfo.getOrderType() == 0 && mSharedPreferencesHelper.getString("user_id").equals(orderInfo.getRealSum())){
                actions.add(5); // 作废
            }
            actions.add(3);
            if(orderInfo.getStatus() == 0 || orderInfo.getStatus() == 1 || orderInfo.getStatus() == 3 || orderInfo.getStatus() == 4 || orderInfo.getStatus() == 5){
                actions.add(4);
            }
        } else if(entryFlag == 9){
            actions.add(3);
        } else  {
            // Flags 1, 7 and any other value not matched above end here. Review (8) is offered
            // only when the stored user_id appears in the review logs and the status is 6 or 7;
            // the loop stops at the first match.
            actions.add(3);
            boolean isInOrderReviewLogs = true; // 为false时表示自己是待审批订单的审批人之一
            List<OrderReviewLogsItemBean> reviewLogs = orderInfo.getReviewLogs(); // 审批人列表
            for (int i = 0; reviewLogs!=null && i<reviewLogs.size(); i++) {
                OrderReviewLogsItemBean item = reviewLogs.get(i);
                if(mSharedPreferencesHelper.getString("user_id").equals(item.user_id) && (orderInfo.getStatus() == 6 || orderInfo.getStatus() == 7)){
                    isInOrderReviewLogs = false;
                    break;
                }
            }
            if(!isInOrderReviewLogs){
                actions.add(8); // 审核
            }
            if(orderInfo.orderSource != 0){
                actions.add(2);
            }
        }
        // Every branch reaches this line, so print is offered for all entry flags, as the last
        // cell.
        actions.add(13);
        OrderActionAdapter adapter = new OrderActionAdapter(context);
        adapter.setActions(actions);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        cancleBtn.setOnClickListener(new ActivityClickListener(this));
        bgView.setOnClickListener(new ActivityClickListener(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the contact-input screen when any goods line has a contacts_id that is
                // neither empty nor "0", and the goods picker otherwise. Both get flag 1 and the
                // whole order bean, and their result reloads the order.
                if(actions.get(position) == 1){ // 追加商品
                    chooseImageDialog.cancel();
                    boolean isCSService = false; // 标记是否是CS订单
                    List<GoodItemBean> goodsList = orderInfo.getGoodsList();
                    for(int i=0;i<goodsList.size();i++){
                        GoodItemBean goodItemBean = goodsList.get(i);
                        if(!TextUtils.isEmpty(goodItemBean.contacts_id) && !"0".equals(goodItemBean.contacts_id)){
                            isCSService = true;
                            break;
                        }
                    }
                    Intent intent;
                    if(isCSService){
                        intent = new Intent(context, ContactInputOrderActivity.class);
                    } else {
                        intent = new Intent(context, GoodsSelectedActivity.class);
                    }
                    intent.putExtra("flag", 1);
                    intent.putExtra("bean",orderInfo);
                    startActivityForResult(intent, goodsRequestCode);
                }else if(actions.get(position) == 2){ // 确认回款
                    chooseImageDialog.cancel();
                    Intent intent = new Intent(context, OrderWritePayActivity.class);
                    // getSendAddress is passed as "order_sum", the same value bindOrderInfo gives
                    // the payment fragment as the order total.
                    intent.putExtra("order_sum", orderInfo.getSendAddress());
                    intent.putExtra("income_sum", orderInfo.getIncomeSum());
                    intent.putExtra("order_id", orderInfo.getOrderId());
                    startActivityForResult(intent, payRequestCode);
                } else if(actions.get(position) == 3){ // 订单跟踪
                    chooseImageDialog.cancel();
                    // Started without a request code, so returning from tracking triggers no
                    // reload.
                    Intent intent = new Intent(context,OrderTrackActivity.class);
                    intent.putExtra("bean",orderInfo);
                    context.startActivity(intent);
                } else if(actions.get(position) == 4){ // 确认完成
                    chooseImageDialog.cancel();
                    // Status "3" makes updateOrderStatus add is_sign and, on success, reload in
                    // place rather than close.
                    updateOrderStatus("3");
                } else if(actions.get(position) == 5){ // 取消订单
                    chooseImageDialog.cancel();
                    showDeleteDialog();
                } else if(actions.get(position) == 6){ // 派单手机确认进度（订单处理-备货）
                    chooseImageDialog.cancel();
                    Intent intent = new Intent(context, OrderPrepareActivity.class);
                    // The hint is suppressed for entry flag 3 or priority 2. Example: entry flag 2
                    // with priority 1 gives showHint true.
                    boolean showHint = !(entryFlag == 3 || orderInfo.priority == 2);
                    intent.putExtra("bean", orderInfo);
                    intent.putExtra("showHint", showHint);
                    startActivityForResult(intent, prepareRequestCode);
                } else if(actions.get(position) == 7){ // 确认发货（订单处理-物流）
                    chooseImageDialog.cancel();
                    // getContactName is the value bindOrderInfo shows as the prepare time. When it
                    // is empty only a toast appears; the ship screen still opens.
                    if(TextUtils.isEmpty(orderInfo.getContactName())){
                        ToastCompat.makeToast(context, R.string.order_handle_no_prepare, Toast.LENGTH_SHORT).show();
                    }
                    Intent intent = new Intent(context, OrderSendActivity.class);
                    intent.putExtra("oid", orderInfo.getOrderId());
                    startActivityForResult(intent, prepareRequestCode);
                } else if(actions.get(position) == 8){ // 审核
                    chooseImageDialog.cancel();
                    Intent intent = new Intent(context, OrderManageReviewActivity.class);
                    intent.putExtra("oid", orderInfo.getOrderId());
                    // getRealSum is passed as "user_id", the same value that flag 6 compares with
                    // the stored user_id.
                    intent.putExtra("user_id", orderInfo.getRealSum());
                    startActivityForResult(intent, reviewRequestCode);
                } else if(actions.get(position) == 9){ // 改派
                    chooseImageDialog.cancel();
                    Intent intent = new Intent(context, SelectPersonActivity.class);
                    // Flag 27 asks the picker for a person. The chosen "userid" returns through
                    // personRequestCode and becomes the transfer target.
                    intent.putExtra("flag", 27);
                    startActivityForResult(intent, personRequestCode);
                } else if(actions.get(position) == 10){ // 确认签收
                    chooseImageDialog.cancel();
                    Intent intent = new Intent(context, OrderSignActivity.class);
                    intent.putExtra("sendbean", currentSendBean);
                    intent.putExtra("cid", orderInfo.getCreateDate());
                    intent.putExtra("bean",orderInfo.getContact());
                    intent.putExtra("otype",orderInfo.getAllotCount());
                    intent.putExtra("flag",1);
                    startActivityForResult(intent, signRequestCode);
                } else if(actions.get(position) == 11){ // 导航
                    chooseImageDialog.cancel();
                    // The package order must match the items and lines arrays in showRouteDialog
                    // (Baidu, Gaode, Google, Sogou), because it matches installed apps by index.
                    List<String> packages = new ArrayList<>();
                    packages.add("com.baidu.BaiduMap");
                    packages.add("com.autonavi.minimap");
                    packages.add("com.google.android.apps.maps");
                    packages.add("com.sogou.map.android.maps");
                    showRouteDialog(packages);
                } else if(actions.get(position) == 12){ // 物流
                    chooseImageDialog.cancel();
                    Intent intent = new Intent(context, OrderHandleLogisticsAddActivity.class);
                    intent.putExtra("bean", orderInfo);
                    startActivityForResult(intent, signRequestCode);
                } else if(actions.get(position) == 13){ // 打印
                    chooseImageDialog.cancel();
                    // After opening the print page, the order type is set to 1 on the local bean.
                    // Actions 1 and 5, which need type 0, disappear from the dialog until a reload
                    // replaces the bean.
                    AppUtils.openPrintPage(OrderInfoActivity.this, ApiUrls.orderPrintUrl+"oid="+orderInfo.getOrderId(), context.getString(R.string.print_order));
                    orderInfo.setOrderType(1);
                }
            }
        });
        chooseImageDialog.show();
    }

    // 显示删除确认框
    private void showDeleteDialog(){
        final Dialog deleteDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        deleteDialog.setContentView(R.layout.dialog_notice);
        Window window = deleteDialog.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        deleteDialog.setCanceledOnTouchOutside(true);
        Button cancleBtn = (Button)deleteDialog.findViewById(R.id.dialog_notice_cancle);
        Button confirmBtn = (Button)deleteDialog.findViewById(R.id.dialog_notice_confirm);
        TextView contentView = (TextView)deleteDialog.findViewById(R.id.dialog_notice_content);
        contentView.setText(context.getString(R.string.delete_content));
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.cancel();
                updateOrderStatus("2");
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.cancel();
            }
        });
        deleteDialog.show();
    }

    // 绑定赋值
    private void bindOrderInfo(){
        operateView.setVisibility(View.VISIBLE);
        orderIdView.setText(orderInfo.getOrderId());
        // Writing reason into the bean, not just into the view, means later readers of
        // getUpdateDate, such as the map marker titles, also see the reason.
        if(5 == orderInfo.getAllotCount()){// 类型为5时用reason作为显示名称
            orderInfo.setUpdateDate(orderInfo.reason);
        }
        customerNameView.setText(orderInfo.getUpdateDate());
        // getCustomerId is shown as the address line and also serves as the destination name in
        // every navigation URL.
        String remark=orderInfo.getCustomerId();//客户地址
        if(!TextUtils.isEmpty(remark)){
            sendAddressLayout.setVisibility(View.VISIBLE);
            sendAddressView.setText(remark);
        }else{
            sendAddressLayout.setVisibility(View.GONE);
        }
        /**
         * 收货人信息
         */
        ContactItemBean bean = orderInfo.getContact();
        // Builds "label：name", then appends each non-empty number after "，". Example: name A,
        // empty phone, contact_tel 123 gives "label：A，123".
        if(bean!=null){
            receivingView.setVisibility(View.VISIBLE);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(context.getString(R.string.order_add_receiving));
            stringBuffer.append("：");
            stringBuffer.append(bean.name);
            if(!TextUtils.isEmpty(bean.phone)){
                stringBuffer.append("，");
                stringBuffer.append(bean.phone);
            }
            if(!TextUtils.isEmpty(bean.contact_tel)){
                stringBuffer.append("，");
                stringBuffer.append(bean.contact_tel);
            }
            receivingView.setText(stringBuffer);
        }else{
            receivingView.setVisibility(View.GONE);
        }
        remark=orderInfo.getCustomerName();//介绍
        if(!TextUtils.isEmpty(remark)){
            remarkView.setVisibility(View.VISIBLE);
            remarkView.setText(getString(R.string.intruduce)+remark);
        }else{
            remarkView.setVisibility(View.GONE);
        }
        // 派单备注
        List<OrderSendBean> sendBeanList = orderInfo.getSendList();
        if(sendBeanList==null || sendBeanList.size() == 0){
            sendMemoView.setVisibility(View.GONE);
        } else {
            sendMemoView.setVisibility(View.VISIBLE);
            // 手机派单
            StringBuffer sendingCompanyStr = new StringBuffer(); // 手机派单人员名称拼接字符串
            // 他人名称
            StringBuffer otherPersonStr = new StringBuffer(); // 其他物流人员名称拼接字符串
            // 快递公司
            StringBuffer otherCompanyStr = new StringBuffer(); // 其他物流公司名称拼接字符串
            for(int i=0;i<sendBeanList.size();i++){
                OrderSendBean sendBean = sendBeanList.get(i);
                if(mSharedPreferencesHelper.getString("user_id").equals(sendBean.send_uid)){
                    currentSendBean = sendBean;
                }
                if(sendBean.send_type == 1){ // 如果是手机派单
                    sendingCompanyStr.append(sendBean.sendUName);
                    sendingCompanyStr.append(" | ");
                } else if(sendBean.send_type == 2){ // 如果是快递公司
                    String sendCompany = null;
                    String sendMemo = null;
                    String telephoneNo = null;
                    String sendNumber = null;
                    // send_memo is a comma list read by field count: company; then phone; then
                    // tracking number; then a note. A fifth field is ignored, and six or more
                    // leave everything null, so the company appends as the text "null". Example:
                    // "C,T,N,M" produces "N[M]，label[T]，C | ".
                    String[] msg = sendBean.send_memo.split(",");
                    if(msg.length==1){
                        sendCompany = msg[0];
                    }else if(msg.length==2){
                        sendCompany = msg[0];
                        telephoneNo = msg[1];
                    }else if(msg.length==3){
                        sendCompany = msg[0];
                        telephoneNo = msg[1];
                        sendNumber = msg[2];
                    }else if(msg.length==4 || msg.length==5){
                        sendCompany = msg[0];
                        telephoneNo = msg[1];
                        sendNumber = msg[2];
                        sendMemo = msg[3];
                    }
                    if(!TextUtils.isEmpty(sendNumber)){
                        if(!TextUtils.isEmpty(sendMemo)){
                            otherCompanyStr.append(sendNumber);
                            otherCompanyStr.append("[");
                            otherCompanyStr.append(sendMemo);
                            otherCompanyStr.append("]，");
                        }else{
                            otherCompanyStr.append(sendNumber+"，");
                        }
                    }

                    if(!TextUtils.isEmpty(telephoneNo)){
                        otherCompanyStr.append(context.getString(R.string.order_sendnumber)+"["+telephoneNo+"]"+"，");
                    }
                    otherCompanyStr.append(sendCompany);
                    otherCompanyStr.append(" | ");
                } else if(sendBean.send_type == 3){ // 如果是其他
                    String sendCompany = null;
                    String sendMemo = null;
                    String telephoneNo = null;
                    // Here the second field is a note and the third a phone. Example: "C,M,T"
                    // produces "C，M，T | ", and "C" alone produces "C | ".
                    String[] msg = sendBean.send_memo.split(",");
                    if(msg.length==1){
                        sendCompany = msg[0];
                    }else if(msg.length==2){
                        sendCompany = msg[0];
                        sendMemo = msg[1];
                    }else if(msg.length==3){
                        sendCompany = msg[0];
                        sendMemo = msg[1];
                        telephoneNo = msg[2];
                    }
                    otherPersonStr.append(sendCompany);
                    if(!TextUtils.isEmpty(sendMemo)){
                        otherPersonStr.append("，"+sendMemo);
                    }
                    if(!TextUtils.isEmpty(telephoneNo)){
                        otherPersonStr.append("，"+telephoneNo);
                    }
                    otherPersonStr.append(" | ");
                }
            }
            // 填值
            String sendingCompany = sendingCompanyStr.toString();
            String otherCompanyStr2 = otherCompanyStr.toString();
            String otherPersonStr2 = otherPersonStr.toString();
            // Writes up to three lines in fixed order (phone-dispatch names, courier entries,
            // other people), each only when its buffer is non-empty. Example: only a courier entry
            // gives one line with the company label. All three empty hides the view, even though a
            // dispatch list exists.
            if(!TextUtils.isEmpty(sendingCompany)){
                sendingCompany = sendingCompany.substring(0, sendingCompany.lastIndexOf(" | "));
                if(!TextUtils.isEmpty(otherCompanyStr2)){
                    otherCompanyStr2 = otherCompanyStr2.substring(0, otherCompanyStr2.lastIndexOf(" | "));
                    if(!TextUtils.isEmpty(otherPersonStr2)){
                        otherPersonStr2 = otherPersonStr2.substring(0, otherPersonStr2.lastIndexOf(" | "));
                        sendMemoView.setText(context.getString(R.string.order_sendname) + sendingCompany+"\n"+context.getString(R.string.order_other_company_sendname) + otherCompanyStr2+"\n"+context.getString(R.string.order_send_other_person) + "：" + otherPersonStr2);
                    } else {
                        sendMemoView.setText(context.getString(R.string.order_sendname) + sendingCompany+"\n"+context.getString(R.string.order_other_company_sendname) + otherCompanyStr2);
                    }
                } else {
                    if(!TextUtils.isEmpty(otherPersonStr2)){
                        otherPersonStr2 = otherPersonStr2.substring(0, otherPersonStr2.lastIndexOf(" | "));
                        sendMemoView.setText(context.getString(R.string.order_sendname) + sendingCompany + "\n" + context.getString(R.string.order_send_other_person) + "：" + otherPersonStr2);
                    } else {
                        sendMemoView.setText(context.getString(R.string.order_sendname) + sendingCompany);
                    }
                }
            } else {
                if(!TextUtils.isEmpty(otherCompanyStr2)){
                    otherCompanyStr2 = otherCompanyStr2.substring(0, otherCompanyStr2.lastIndexOf(" | "));
                    if(!TextUtils.isEmpty(otherPersonStr2)){
                        otherPersonStr2 = otherPersonStr2.substring(0, otherPersonStr2.lastIndexOf(" | "));
                        sendMemoView.setText(context.getString(R.string.order_other_company_sendname) + otherCompanyStr2+"\n"+context.getString(R.string.order_send_other_person) + "：" + otherPersonStr2);
                    } else {
                        sendMemoView.setText(context.getString(R.string.order_other_company_sendname) + otherCompanyStr2);
                    }
                } else {
                    if(!TextUtils.isEmpty(otherPersonStr2)){
                        otherPersonStr2 = otherPersonStr2.substring(0, otherPersonStr2.lastIndexOf(" | "));
                        sendMemoView.setText(context.getString(R.string.order_send_other_person) + "：" + otherPersonStr2);
                    } else {
                        sendMemoView.setVisibility(View.GONE);
                    }
                }
            }
        }
        String memo = orderInfo.getMemo(); // 订单时间
        String sendDate =  orderInfo.getSendDate(); // 配送时间
        String prepareDate = orderInfo.getContactName(); // 备货时间
        String postDate = orderInfo.getPostDate(); // 发货时间
        String recivedDate =  orderInfo.getOrderDate(); // 订单确认时间
        String payDate = orderInfo.getStatusText(); // 回款时间
        //订单日期只取到分
        if(!TextUtils.isEmpty(memo) && memo.contains(":")){
            memo = memo.substring(0 , memo.lastIndexOf(":"));
        }
        //配送时间只取到分
        if(!TextUtils.isEmpty(sendDate) && sendDate.contains(":")){
            sendDate = sendDate.substring(0 , sendDate.lastIndexOf(":"));
        }
        // Entries are appended in insertion order, each tagged with a leading kind code: 0 placed,
        // 10 paid, 1 review, 2 prepared, 3 shipped, 4 reassigned, 5 delivery start, 6 delivery
        // end, 9 signed, 7 delivery date, 8 arrival confirmed. The placed entry is added
        // unconditionally.
        List<OrderSendParams> progresses = new ArrayList<>();
        progresses.add(new OrderSendParams(0, orderInfo.getOrderSum(), getString(R.string.post),memo,null));
        if(!TextUtils.isEmpty(payDate)&& payDate.contains(":")){
            payDate = payDate.substring(0,payDate.lastIndexOf(":"));
            progresses.add(new OrderSendParams(10, orderInfo.getOrderSum(), getString(R.string.order_pay),payDate,null));
        }
        List<OrderReviewLogsItemBean> reviewLogs = orderInfo.getReviewLogs();
        for (int i = 0;reviewLogs != null && i < reviewLogs.size(); i++) {
            OrderReviewLogsItemBean item = reviewLogs.get(i);
            String updateTime = item.update_time;
            updateTime = updateTime.substring(0, updateTime.lastIndexOf(":"));
            StringBuffer sb = new StringBuffer();
            sb.append(item.review_name + "：");
            // Review status -1 reads as refused, 0 as pending, and 1 or 2 as done. Any other value
            // leaves only "name：" plus the optional "|memo".
            if(item.status == -1){
                sb.append(context.getString(R.string.order_status_approval_refrused));
            } else if(item.status == 0){
                sb.append(context.getString(R.string.order_status_loading_approval));
            } else if(item.status == 1 || item.status == 2){
                sb.append(context.getString(R.string.apply_status_done));
            }
            if(!TextUtils.isEmpty(item.memo)){
                sb.append("|" + item.memo);
            }
            progresses.add(new OrderSendParams(1,sb.toString(),getString(R.string.order_approval),updateTime,null));
        }
        if(!TextUtils.isEmpty(prepareDate)){
            progresses.add(new OrderSendParams(2, orderInfo.getDistance(), getString(R.string.order_handle_prepare),prepareDate.substring(0, prepareDate.lastIndexOf(":")),null));
        }
        if(!TextUtils.isEmpty(postDate)){
            progresses.add(new OrderSendParams(3, orderInfo.getDeliveryAddress(), getString(R.string.order_handle_post),postDate.substring(0, postDate.lastIndexOf(":")),null));
        }
        if(sendBeanList != null && sendBeanList.size() != 0){
            for(int i=0;i<sendBeanList.size();i++){
                OrderSendBean sendBean = sendBeanList.get(i);
                // A dispatch entry with a tran_uid other than empty or "0" counts as a
                // reassignment and shows "from→to" with the cut tran_time.
                if(!TextUtils.isEmpty(sendBean.tran_uid) && !"0".equals(sendBean.tran_uid)){
                    progresses.add(new OrderSendParams(4, sendBean.tranUName + "→" + sendBean.sendUName, getString(R.string.order_change_sender), sendBean.tran_time.substring(0, sendBean.tran_time.lastIndexOf(":")),null));
                }
            }
            for (int i = 0; i < sendBeanList.size(); i++) {
                OrderSendBean sendBean = sendBeanList.get(i);
                if(sendBean.send_type == 1){
                    String sendDateStart = sendBean.send_ontime;
                    String sendDateEnd = sendBean.send_endtime;
                    String userName = sendBean.sendUName;
                    // Only phone dispatches (type 1) add delivery entries. An end time adds kind 6
                    // with the bean attached. With a start but no end, kind 9 is added only when a
                    // signer other than "0", a sign remark or files exist, and it carries an empty
                    // time.
                    if(!TextUtils.isEmpty(sendDateStart)){
                        progresses.add(new OrderSendParams(5, userName, getString(R.string.order_info_send_ontime_text), sendDateStart.substring(0, sendDateStart.lastIndexOf(":")),null));
                    }
                    if(!TextUtils.isEmpty(sendDateEnd)){
                        progresses.add(new OrderSendParams(6, userName, getString(R.string.order_info_send_endtime_text), sendDateEnd.substring(0, sendDateEnd.lastIndexOf(":")),sendBean));
                    } else {
                        if(!TextUtils.isEmpty(sendDateStart)){
                            if((TextUtils.isEmpty(sendBean.signer) || "0".equals(sendBean.signer)) && TextUtils.isEmpty(sendBean.sign_remark) && (sendBean.files==null || sendBean.files.size() == 0)){
                                //未签收
                            } else {
                                progresses.add(new OrderSendParams(9, userName, getString(R.string.order_sign_title), "",sendBean));
                            }
                        }
                    }
                }
            }
        }
        // The delivery-date entry is added for every order whose getAllotCount is not 5, even when
        // the date is empty.
        if(orderInfo.getAllotCount()!=5){
            progresses.add(new OrderSendParams(7, "", getString(R.string.orderinfo_send_date), sendDate,null));
        }
        if(!TextUtils.isEmpty(recivedDate)){
            progresses.add(new OrderSendParams(8, orderInfo.getExpressNo(), getString(R.string.order_confirm_arrivel), recivedDate.substring(0, recivedDate.lastIndexOf(":")),null));
        }
        List<AttachFileBean> fileLists = orderInfo.getAttachFiles();
        // Attachments are sorted by type: 1 pictures, 2 voice, 4 video, anything else files. Media
        // share the grid and files use the list, and each part hides itself when it has nothing.
        if(fileLists!=null&&fileLists.size()!=0){
            fileLayout.setVisibility(View.VISIBLE);
            emptyFileView.setVisibility(View.GONE); // 空视图不显示
            List<AttachFileBean> voiceAttachList = new ArrayList<>();
            List<AttachFileBean> fileAttachList = new ArrayList<>();
            List<AttachFileBean> picAttachList = new ArrayList<>();
            List<AttachFileBean> videoAttachList =new ArrayList<>();
            //分离文件类型
            for (int i = 0; i < fileLists.size(); i++) {
                AttachFileBean fileBean=fileLists.get(i);
                if(fileBean.getAttach_type()==1){
                    picAttachList.add(fileBean);
                }else if(fileBean.getAttach_type()==2){
                    voiceAttachList.add(fileBean);
                }else if(fileBean.getAttach_type()==4){
                    videoAttachList.add(fileBean);
                }else{
                    fileAttachList.add(fileBean);
                }
            }
            if(voiceAttachList.size() == 0 && picAttachList.size() == 0 && videoAttachList.size() == 0){
                picGridView.setVisibility(View.GONE);
            } else {
                picGridView.setVisibility(View.VISIBLE);
                AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(context);
                // Each grid cell is a quarter of the screen width left after 67dp. Example: a
                // 1080px screen at density 3 gives (1080 − 201) / 4 = 219px with integer division.
                int picWidth = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 67.0F))/4;
                adapter.setItemSize(picWidth);
                adapter.setAttachLists(videoAttachList, picAttachList, voiceAttachList);
                picGridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            if(fileAttachList.size()==0){
                fileLineView.setVisibility(View.GONE);
                fileListView.setVisibility(View.GONE);
            }else{
                fileLineView.setVisibility(View.VISIBLE);
                fileListView.setVisibility(View.VISIBLE);
                AttachFileAdapter mAdatpter = new AttachFileAdapter(context, 0);
                mAdatpter.setFiles(fileAttachList);
                fileListView.setAdapter(mAdatpter);
                mAdatpter.notifyDataSetChanged();
            }
        }else{
            fileLayout.setVisibility(View.GONE);
            emptyFileView.setVisibility(View.VISIBLE); // 空视图显示
        }
        // The bar shows the start label when the current user's dispatch has no start time, the
        // end label when it has a start but no end, and is hidden when both exist or the user has
        // no dispatch. Other entry flags leave the bar as it was.
        if(entryFlag == 4 || entryFlag == 5){ // 我接收和我发出才有派单
            if(currentSendBean == null){ // 当前账号无派单
                sendLayout.setVisibility(View.GONE);
            } else { // 当前账号有派单
                String sendDateStart = currentSendBean.send_ontime;
                String sendDateEnd = currentSendBean.send_endtime;
                if(TextUtils.isEmpty(sendDateStart)){
                    sendStep = 0;
                    sendTimeView.setText(R.string.order_info_send_ontime_text);
                    sendLayout.setVisibility(View.VISIBLE);
                } else if(TextUtils.isEmpty(sendDateEnd)){
                    sendStep = 1;
                    sendTimeView.setText(R.string.order_info_send_endtime_text);
                    sendLayout.setVisibility(View.VISIBLE);
                } else { // 起始结束都有
                    sendLayout.setVisibility(View.GONE);
                }
            }
        }
        progressFragment.setProgressItems(progresses);
        List<GoodItemBean> goodsItems = orderInfo.getGoodsList();
        selectedFragment.setGoods(goodsItems);
        List<InComeLogBean> incomeLogs = orderInfo.getIncomeLogs();
        // getSendAddress is passed as the order total here, the same value action 2 sends as
        // "order_sum". getAllotCount is passed along as well.
        String orderSum = orderInfo.getSendAddress();
        String incomeSum = orderInfo.getIncomeSum();
        payFragment.setPayInfo(orderSum, incomeSum, incomeLogs,orderInfo.getAllotCount());
        // Applying currentPage again keeps the tab the user was on after a reload.
        viewPager.setCurrentItem(currentPage);
    }

    // 查询搜狗地图的实际坐标
    public void requestSogouRoute(){
        final BDLocation location = app.getLocation();
        if(NetworkUtil.isNetworkAvailable(context)){
            RequestParams params=new RequestParams();
            if(null == location)
            {
                params.put("points", orderInfo.getAreaName()+","+orderInfo.getAreaId());
            }
            else
            {
                params.put("points", location.getLongitude() + "," + location.getLatitude() + ";"+orderInfo.getAreaName()+","+orderInfo.getAreaId());
            }
            params.put("type", "2");
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.go2MapTranslateUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context){
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            if(statusCode == 200){
                                if(JsonDataParser.isStatusOk(json)){
                                    List<CoordinatePair> coordinate = JsonDataParser.parsePoints(json);
                                    if(coordinate==null || coordinate.size()==0){
                                        openSogouMap(location);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri;
                                        // Without a location the single converted point is shown
                                        // as a marker. With a location, the first converted pair
                                        // is the origin and the second the destination, labelled
                                        // with getCustomerId.
                                        if(null == location){
                                            uri = Uri.parse("http://map.sogou.com/map_api?points=" + coordinate.get(0).getLatitude()+","+ coordinate.get(0).getLongitude()+"(" +orderInfo.getCustomerId()+")&coordinfo=1&rc=0");
                                        } else {
                                            uri = Uri.parse("http://map.sogou.com/map_api?appid=YOUR_SOGOU_APP_ID&allowback=1&from=" + coordinate.get(0).getLatitude()+","+ coordinate.get(0).getLongitude()+"(" +location.getAddrStr()+")&to=" +coordinate.get(1).getLatitude()+","+ coordinate.get(1).getLongitude()+"(" +orderInfo.getCustomerId() +")&maptype=m&rc=0&by=b&tactic=2&sw=0&coordinfo=1");
                                        }
                                        intent.setData(uri);
                                        intent.setPackage("com.sogou.map.android.maps");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                } else {
                                    openSogouMap(location);
                                }
                            } else {
                                openSogouMap(location);
                            }
                            super.onSuccess(statusCode, json);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            openSogouMap(location);
                            super.onFailure(error, content);
                        }

                        @Override
                        public void onFailure(Throwable error, JSONObject json) {
                            openSogouMap(location);
                            super.onFailure(error, json);
                        }
                    });
        } else {
            openSogouMap(location);
        }
    }

    // 显示导航对话框
    @SuppressLint("UseSparseArrays")
    private void showRouteDialog(List<String> packages){
        routeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        routeDialog.setContentView(R.layout.dialog_route_chooseing);
        Window window = routeDialog.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        Button cancleBtn = (Button)routeDialog.findViewById(R.id.route_btn_cancle);
        Button baiduBtn = (Button)routeDialog.findViewById(R.id.route_btn_baidu);
        Button gaodeBtn = (Button)routeDialog.findViewById(R.id.route_btn_gaode);
        Button googleBtn = (Button)routeDialog.findViewById(R.id.route_btn_google);
        Button sogouBtn = (Button)routeDialog.findViewById(R.id.route_btn_sougou);
        Button webBtn = (Button)routeDialog.findViewById(R.id.route_btn_web);

        TextView bgView = (TextView)routeDialog.findViewById(R.id.route_chooseimg_tv_bg);
        MaterialRippleLayout baiduLayout =(MaterialRippleLayout)routeDialog.findViewById(R.id.route_mrl_baidu);
        MaterialRippleLayout gaodeLayout = (MaterialRippleLayout)routeDialog.findViewById(R.id.route_mrl_gaode);
        MaterialRippleLayout googleLayout = (MaterialRippleLayout)routeDialog.findViewById(R.id.route_mrl_google);
        MaterialRippleLayout sogouLayout = (MaterialRippleLayout)routeDialog.findViewById(R.id.route_mrl_sougou);

        TextView baiduLineView = (TextView)routeDialog.findViewById(R.id.route_tv_baidu_line);
        TextView gaodeLineView = (TextView)routeDialog.findViewById(R.id.route_tv_gaode_line);
        TextView googleLineView = (TextView)routeDialog.findViewById(R.id.route_tv_google_line);
        TextView sogouLineView = (TextView)routeDialog.findViewById(R.id.route_tv_sougou_line);
        cancleBtn.setOnClickListener(new ActivityClickListener(this));
        baiduBtn.setOnClickListener(new ActivityClickListener(this));
        gaodeBtn.setOnClickListener(new ActivityClickListener(this));
        googleBtn.setOnClickListener(new ActivityClickListener(this));
        sogouBtn.setOnClickListener(new ActivityClickListener(this));
        webBtn.setOnClickListener(new ActivityClickListener(this));
        bgView.setOnClickListener(new ActivityClickListener(this));
        final View items[] = new View[]{baiduLayout, gaodeLayout, googleLayout, sogouLayout};
        View lines[] = new View[]{baiduLineView, gaodeLineView, googleLineView, sogouLineView};
        List<ApplicationInfo> apps = AppUtils.getInstalledApps(context);
        if(apps==null){
            return;
        }
        for (int i = 0; i < apps.size(); i++) {
            ApplicationInfo info = apps.get(i);
            for (int j = 0; j < packages.size(); j++) {
                if(info.packageName.equals(packages.get(j))){
                    items[j].setVisibility(View.VISIBLE);
                    lines[j].setVisibility(View.VISIBLE);
                }
            }
        }
        routeDialog.show();
    }

    // 更新订单状态
    private void updateOrderStatus(final String status){
        if(NetworkUtil.isNetworkAvailable(context)){
            RequestParams params = new RequestParams();
            if("3".equals(status)){
                Intent intent = new Intent(context, TrackUploadService.class);
                intent.putExtra("pointtype", 37);
                startService(intent);
                params.put("is_sign", "1");
            }

            params.put("orderid", orderInfo.getOrderId());
            params.put("status",status);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderUptStatusUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context){
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, OrderInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            if(statusCode == 200){
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(json), Toast.LENGTH_SHORT).show();
                                if(JsonDataParser.isResultOk(json)){
                                    // 确认完成后刷新详情，其他状态返回上一页
                                    if("3".equals(status)){
                                        dataChanged = true;
                                        loadOrder(orderInfo.getOrderId());
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("ispost", true);
                                        setResult(11, intent);
                                        finish();
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context,R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, json);
                        }
                    });
        } else {
            ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 加载订单详情
    private void loadOrder(String orderId){
        if(NetworkUtil.isNetworkAvailable(context)){
            RequestParams params = new RequestParams();
            params.put("orderid", orderId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderInfoUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context){
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, OrderInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            if(statusCode == 200){
                                if(JsonDataParser.isResultOk(json)){
                                    OrderInfoBean parsed = JsonDataParser.parseOrderInfo(json, context);
                                    // Skipping a null parse keeps orderInfo usable by the handlers
                                    // that dereference it without checks.
                                    if (parsed != null) {
                                        orderInfo = parsed;
                                        bindOrderInfo();
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context,R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, json);
                        }
                    });
        } else {
            ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 转派订单
    private void transferOrder(String userId){
        if(NetworkUtil.isNetworkAvailable(context)){
            Intent intent = new Intent(context, TrackUploadService.class);
            intent.putExtra("pointtype", 77);
            startService(intent);
            RequestParams params = new RequestParams();
            params.put("oid", orderInfo.getOrderId());
            params.put("to", userId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.sendTransferUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context){
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, OrderInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            if(statusCode == 200){
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(json), Toast.LENGTH_SHORT).show();
                                if(JsonDataParser.isResultOk(json)){
                                    Intent intent = new Intent(context, OrderListActivity.class);
                                    intent.putExtra("ispost", true);
                                    setResult(11, intent);
                                    finish();
                                }
                            } else {
                                ToastCompat.makeToast(context,R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, json);
                        }
                    });
        } else {
            ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 提交入账记录操作，成功后刷新详情
    public void confirmIncomeLog(InComeLogBean bean){
        if(NetworkUtil.isNetworkAvailable(context)){
            RequestParams params = new RequestParams();
            params.put("log_id", bean.log_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.deleteInComeLogUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context){
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, OrderInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            if(statusCode == 200){
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(json), Toast.LENGTH_SHORT).show();
                                if(JsonDataParser.isResultOk(json)){
                                    loadOrder(orderInfo.getOrderId());
                                }
                            } else {
                                ToastCompat.makeToast(context,R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, json);
                        }
                    });
        } else {
            ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 打开搜狗地图
    private void openSogouMap(BDLocation location){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if(null == location){
            uri = Uri.parse("http://map.sogou.com/map_api?points=" + orderInfo.getAreaId()+ "," +orderInfo.getAreaName()+"(" +orderInfo.getCustomerId()+")&rc=0");
        } else {
            uri = Uri.parse("http://map.sogou.com/map_api?appid=YOUR_SOGOU_APP_ID&allowback=1&from=" + location.getLatitude()+ "," +location.getLongitude()+"(" +location.getAddrStr()+")&to=" +orderInfo.getAreaId()+ "," +orderInfo.getAreaName()+ "("  +orderInfo.getCustomerId() +")&maptype=m&rc=0&by=b&tactic=2&sw=0");
        }
        intent.setData(uri);
        intent.setPackage("com.sogou.map.android.maps");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Each known request code acts only when the returned intent is not null; otherwise the call
     * falls to the superclass. Prepare or ship and review results also mark data changed, while
     * payment, goods, sign and logistics results only reload. A picked person starts a transfer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == payRequestCode && data != null){ // 确认回款
            loadOrder(orderInfo.getOrderId());
        } else if(requestCode == goodsRequestCode && data != null){ // 追加商品
            loadOrder(orderInfo.getOrderId());
        } else if(requestCode == prepareRequestCode && data != null){
            dataChanged = true;
            loadOrder(orderInfo.getOrderId());
        } else if(requestCode == reviewRequestCode && data != null){ // 审核
            dataChanged = true;
            loadOrder(orderInfo.getOrderId());
        } else if(requestCode == signRequestCode && data != null){ // 签收
            loadOrder(orderInfo.getOrderId());
        } else if(requestCode == personRequestCode && data != null){
            transferOrder(data.getStringExtra("userid"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
