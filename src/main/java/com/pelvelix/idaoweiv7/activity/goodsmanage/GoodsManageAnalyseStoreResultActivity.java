/*
 * Shows paged store-log statistics for one of three report kinds chosen by the "flag" extra (0, 1
 * or 2), filtered by a date range, store and product, and ordered by a sort mode the user can
 * change. initView builds the views and the sort popup; initData sets the report kind, default
 * filters and adapter, then loads page 1. Each later filter change (the choice screen, returned in
 * onActivityResult) or sort change (the popup, handled in onClick) resets currentPage to 1 and
 * calls requestData again. requestData builds form fields from type and sortType and posts them
 * with the stored cookies, and its callbacks fill, append to or empty the list. currentPage,
 * totalPages and canRequest are shared by the list's refresh and load-more callbacks and the
 * response handler, so paging stays correct only through the rollback done on failure.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 仓库日志综合查询——查询结果展示页
 */
public class GoodsManageAnalyseStoreResultActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    // 列表适配器
    private StoreAnalyseResultAdapter adapter;
    // 列表中没有数据时，显示的提示
    private List<String> emptyItems = new ArrayList<>();
    // 列表中的数据
    private List<GoodsManageDetail> items = new ArrayList<>();
    // popupwindow布局
    private View popView;
    // popupwindow
    private PopupWindow popupWindow;
    // 带选中按钮的图标
    private Drawable checkedIcon;
    // 是否可以发送请求
    private boolean canRequest = true;
    // 当前页数
    private int currentPage = 1;
    // 总页数
    private int totalPages = 1;
    // 无更多数据的提示
    private final int noMoreDataMessage = 11;//无更多数据
    // 筛选条件选择请求码
    private final int choiceRequestCode = 12;
    // 排序方式
    private int sortType = 1;
    // 开始日期
    private String startDate;
    // 结束日期
    private String endDate;
    // 仓库id
    private String storeId = "";
    // 仓库名称
    private String storeName = "";
    // 商品id
    private String commodityId = "";
    // 商品名
    private String commodityName = "";
    // 签收部门
    private String signerDepartment = "";
    // 页面类型
    private int type;
    /**
     * The title also acts as the button that opens the sort popup, and its text is rebuilt from
     * type and sortType whenever the sort changes.
     */
    private TextView titleText;
    /**
     * Shows the active range as the start date, " ~ " and the end date, and is rewritten after
     * every filter or sort change.
     */
    private TextView topText;
    private TextView backText;
    private ImageView choiceImage;
    private TextView timeSortText;
    private TextView compSortText;
    private TextView surnamesSortText;
    /**
     * This activity is the list's listener, so pulling down calls onRefresh and pulling up calls
     * onLoadMore.
     */
    private XListView listView;
    /**
     * The sort popup is placed just below this layout, using its position on screen and its
     * height.
     */
    private RelativeLayout titleLayout;

    /**
     * Supplies the layout in which initView looks up the title, range text, filter icon and list.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_goodsmanage_analyse_store_result;
    }

    /**
     * initData writes to titleText and to the popup's sort labels, so it depends on the views
     * found here.
     */
    @Override
    @SuppressLint("InflateParams")
    protected void initView() {
        // 沉浸式状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        titleText = (TextView) findView(R.id.goodsmanage_analyse_store_result_tv_title);
        topText = (TextView) findView(R.id.goodsmanage_analyse_store_result_tv_top);
        backText = (TextView) findView(R.id.goodsmanage_analyse_store_result_tv_back);
        choiceImage = (ImageView) findView(R.id.goodsmanage_analyse_store_result_iv_choice);
        listView = (XListView) findView(R.id.goodsmanage_analyse_store_result_listview);
        titleLayout =(RelativeLayout) findView(R.id.goodsmanage_analyse_store_result_title);
        // 列表中没有数据时，显示的提示
        emptyItems.add(getString(R.string.no_data));
        // The popup layout is inflated without a parent because it is shown in a PopupWindow
        // rather than added to this screen's view tree, which is why the InflateParams lint
        // warning is suppressed.
        popView = getLayoutInflater().inflate(R.layout.popview_connection_list_sort, null);

        // 标题中的按钮
        timeSortText = (TextView) popView.findViewById(R.id.popview_connection_sort_tv_time);
        compSortText = (TextView) popView.findViewById(R.id.popview_connection_sort_tv_comp);
        surnamesSortText = (TextView) popView.findViewById(R.id.popview_connection_sort_tv_surnames);
        TextView bgView = (TextView) popView.findViewById(R.id.popview_connection_sort_tv_bg);
        // The popup is as wide as the screen and as tall as the full screen, and the last argument
        // makes it focusable, so it receives touches and the back key first.
        popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                AppUtils.getFullScreenHeight(this), true);
        // A transparent background together with outside touch lets a tap outside the popup close
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Clipping is turned off because the popup is shown below the title bar at full-screen
        // height, so it extends past the bottom edge and would otherwise be clipped or shifted.
        popupWindow.setClippingEnabled(false);
        // Every listener here is built around this activity, and the ids of these seven views are
        // exactly the cases handled in onClick.
        bgView.setOnClickListener(new ActivityClickListener(this));
        backText.setOnClickListener(new ActivityClickListener(this));
        timeSortText.setOnClickListener(new ActivityClickListener(this));
        compSortText.setOnClickListener(new ActivityClickListener(this));
        surnamesSortText.setOnClickListener(new ActivityClickListener(this));
        titleText.setOnClickListener(new ActivityClickListener(this));
        choiceImage.setOnClickListener(new ActivityClickListener(this));

        // Enables the pull-up footer so that onLoadMore can fetch further pages.
        listView.setPullLoadEnable(true, true);
        // 下拉刷新和上拉加载的回调
        listView.setXListViewListener(this);
    }

    /**
     * Sets the report kind, the default filters and the adapter, then fires the first load in mode
     * 0, which shows the progress dialog.
     */
    @Override
    protected void initData() {
        checkedIcon = ContextCompat.getDrawable(context, R.mipmap.icon_checked);
        // The bounds are set once here because setCompoundDrawables, used when a sort option is
        // picked, draws the drawable at its own bounds; without them the check mark would have
        // zero size.
        checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());
        // Any value other than 0, 1 or 2 leaves the layout's default texts in place and sends no
        // type-specific fields in requestData.
        type = getIntent().getIntExtra("flag", 0);
        // Types 0 and 1 offer two sort options, so the third label is hidden; type 2 shows all
        // three with its own inbound labels.
        if(type==0){
            // 标题
            titleText.setText(getString(R.string.goodsmanage_analyse_btn_outstore_text)+"："+getString(R.string.goodsmanage_analyse_tv_outstore_sales));
            // 排序按钮
            timeSortText.setText(R.string.goodsmanage_analyse_tv_outstore_sales);
            compSortText.setText(R.string.goodsmanage_goods_tv_outstore_data);
            surnamesSortText.setVisibility(View.GONE);
        }else if(type==1){
            // 标题
            titleText.setText(getString(R.string.goodsmanage_analyse_btn_outstore_detail_text)+"："+getString(R.string.goodsmanage_analyse_tv_outstore_sales));
            // 排序按钮
            timeSortText.setText(R.string.goodsmanage_analyse_tv_outstore_sales);
            compSortText.setText(R.string.goodsmanage_goods_tv_outstore_data);
            surnamesSortText.setVisibility(View.GONE);
        }else if(type==2){
            // 标题
            titleText.setText(getString(R.string.goodsmanage_analyse_btn_instore_detail_text)+"："+context.getString(R.string.goodsmanage_goods_tv_instore_data));
            // 排序按钮
            timeSortText.setText(R.string.goodsmanage_goods_tv_instore_data);
            compSortText.setText(R.string.goodsmanage_goods_tv_goods_return_data);
            surnamesSortText.setText(R.string.wechat_order_instore);
        }

        // 开始时间
        startDate = AppUtils.getYearMonth() + "-01";
        // 结束时间
        endDate = AppUtils.getToday();
        // 默认全部仓库和商品
        storeName = getString(R.string.all);
        commodityName = getString(R.string.all);
        topText.setText(startDate+" ~ "+endDate);
        // 初始化列表适配器
        adapter = new StoreAnalyseResultAdapter(context, type, listView);
        requestData(currentPage, 0);
    }

    /**
     * Only the choice screen's result is handled, and only when it carries an Intent; resultCode
     * is not checked. getStringExtra returns null for a missing key, and TextUtils.isEmpty in
     * requestData treats a null id as all stores or products.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == choiceRequestCode && data != null) {
            startDate = data.getStringExtra("start_date");
            endDate = data.getStringExtra("end_date");
            storeId = data.getStringExtra("store_id");
            storeName = data.getStringExtra("store_name");
            commodityId = data.getStringExtra("commodity_id");
            commodityName = data.getStringExtra("commodity_name");
            // The signer department is read back only for type 1 in sort mode 2, the one
            // combination whose request sends signer_department.
            if(type==1&& sortType==2){
                signerDepartment= data.getStringExtra("signer_department");
            }
            topText.setText(startDate+" ~ "+endDate);
            // New filters restart paging at page 1 with mode 0, so the list is replaced rather
            // than appended to.
            currentPage = 1;
            requestData(currentPage, 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Picking a sort option always closes the popup. Only when that option differs from sortType
     * does the code recolour the labels, move the check mark, rebuild the title, pass the mode to
     * the adapter and reload page 1.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goodsmanage_analyse_store_result_tv_back:
                finish();
                break;
            case R.id.goodsmanage_analyse_store_result_tv_title:
                // getLocationOnScreen fills in x and y. For example, a title layout whose top is
                // at y 60 with a height of 120 places the popup at x 0, y 180, right under the
                // title.
                int[] location = new int[2];
                titleLayout.getLocationOnScreen(location);
                popupWindow.showAtLocation(titleLayout, Gravity.NO_GRAVITY,
                        0, location[1] + titleLayout.getHeight());
                break;
            case R.id.goodsmanage_analyse_store_result_iv_choice:
                // The current filters are sent so the choice screen opens with them filled in; the
                // same keys come back in onActivityResult.
                Intent intent = new Intent(context, GoodsManageAnalyseChoiceActivity.class);
                intent.putExtra("start_date", startDate);
                intent.putExtra("end_date", endDate);
                intent.putExtra("store_id", storeId);
                intent.putExtra("store_name", storeName);
                intent.putExtra("commodity_id", commodityId);
                intent.putExtra("commodity_name", commodityName);
                // Only type 1 in sort mode 2 asks the choice screen for a signer department (flag
                // 1) and passes the current one. In every other case the stored department is
                // cleared here, so a value left from that mode is dropped once the screen is
                // opened in another mode.
                if(type==1&& sortType==2){
                    intent.putExtra("flag", 1);
                    intent.putExtra("signer_department", signerDepartment);
                }else{
                    signerDepartment = "";
                }
                // The request code lets onActivityResult recognise this result.
                startActivityForResult(intent, choiceRequestCode);
                break;
            case R.id.popview_connection_sort_tv_time:
                popupWindow.dismiss();
                // Choosing the option that is already active only closes the popup and triggers no
                // reload.
                if (sortType != 1) {
                    sortType = 1;
                    timeSortText.setTextColor(ContextCompat.getColor(context,
                            R.color.task_done_time_color));
                    compSortText.setTextColor(ContextCompat.getColor(context,
                            R.color.main_title_color));
                    surnamesSortText.setTextColor(ContextCompat.getColor(context,
                            R.color.main_title_color));
                    timeSortText.setCompoundDrawables(null, null, checkedIcon, null);
                    compSortText.setCompoundDrawables(null, null, null, null);
                    surnamesSortText.setCompoundDrawables(null, null, null, null);
                    // 标题
                    if(type==0){
                        // 标题
                        titleText.setText(getString(R.string.goodsmanage_analyse_btn_outstore_text)+"："+getString(R.string.goodsmanage_analyse_tv_outstore_sales));
                    }else if(type==1){
                        // 标题
                        titleText.setText(getString(R.string.goodsmanage_analyse_btn_outstore_detail_text)+"："+getString(R.string.goodsmanage_analyse_tv_outstore_sales));
                    }else{
                        // 标题
                        titleText.setText(getString(R.string.goodsmanage_analyse_btn_instore_detail_text)+"："+context.getString(R.string.goodsmanage_goods_tv_instore_data));
                    }
                    // The adapter gets the same sort mode that requestData uses to choose its
                    // fields.
                    adapter.setMode(sortType);
                    topText.setText(startDate+" ~ "+endDate);
                    // Paging resets to page 1 before the reload in mode 0.
                    currentPage = 1;
                    requestData(currentPage, 0);
                }
                break;
            case R.id.popview_connection_sort_tv_comp:
                popupWindow.dismiss();
                // Sort mode 2 uses the pickup date range for outbound types and in_type 2 for type
                // 2.
                if (sortType != 2) {
                    sortType = 2;
                    timeSortText.setTextColor(ContextCompat.getColor(context,
                            R.color.main_title_color));
                    compSortText.setTextColor(ContextCompat.getColor(context,
                            R.color.task_done_time_color));
                    surnamesSortText.setTextColor(ContextCompat.getColor(context,
                            R.color.main_title_color));
                    timeSortText.setCompoundDrawables(null, null, null, null);
                    compSortText.setCompoundDrawables(null, null, checkedIcon, null);
                    surnamesSortText.setCompoundDrawables(null, null, null, null);
                    // 标题
                    if(type==0){
                        // 标题
                        titleText.setText(getString(R.string.goodsmanage_analyse_btn_outstore_text)+"："+getString(R.string.goodsmanage_goods_tv_outstore_data));
                    }else if(type==1){
                        // 标题
                        titleText.setText(getString(R.string.goodsmanage_analyse_btn_outstore_detail_text)+"："+getString(R.string.goodsmanage_goods_tv_outstore_data));
                    }else{
                        // 标题
                        titleText.setText(getString(R.string.goodsmanage_analyse_btn_instore_detail_text)+"："+getString(R.string.goodsmanage_goods_tv_goods_return_data));
                    }
                    adapter.setMode(sortType);
                    topText.setText(startDate+" ~ "+endDate);
                    currentPage = 1;
                    requestData(currentPage, 0);
                }
                break;
            case R.id.popview_connection_sort_tv_surnames:
                popupWindow.dismiss();
                // initData hides this option for types 0 and 1, so mode 3 is reached from the
                // popup when type is 2.
                if (sortType != 3) {
                    sortType = 3;
                    timeSortText.setTextColor(ContextCompat.getColor(context,
                            R.color.main_title_color));
                    compSortText.setTextColor(ContextCompat.getColor(context,
                            R.color.main_title_color));
                    surnamesSortText.setTextColor(ContextCompat.getColor(context,
                            R.color.task_done_time_color));
                    timeSortText.setCompoundDrawables(null, null, null, null);
                    compSortText.setCompoundDrawables(null, null, null, null);
                    surnamesSortText.setCompoundDrawables(null, null, checkedIcon, null);
                    if(type==0){
                        // 标题
                        titleText.setText(getString(R.string.goodsmanage_analyse_btn_outstore_text)+"："+getString(R.string.wechat_order));
                    }else if(type==1){
                        // 标题
                        titleText.setText(getString(R.string.goodsmanage_analyse_btn_outstore_detail_text)+"："+getString(R.string.wechat_order));
                    }else{
                        // 标题
                        titleText.setText(getString(R.string.goodsmanage_analyse_btn_instore_detail_text)+"："+getString(R.string.wechat_order_instore));
                    }
                    adapter.setMode(sortType);
                    topText.setText(startDate+" ~ "+endDate);
                    currentPage = 1;
                    requestData(currentPage, 0);
                }
                break;
            // Tapping the popup's background view closes it without changing the sort.
            case R.id.popview_connection_sort_tv_bg:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // canRequest blocks a second load while one is running. currentPage is advanced before the
        // request and rolled back on failure or an empty page. For example, at page 2 of 3 it asks
        // for page 3; at page 3 of 3 it posts the no-more-data message, which also stops the
        // footer.
        if (canRequest) {
            if (currentPage + 1 <= totalPages) {
                currentPage++;
                requestData(currentPage, 1);
            } else {
                messageHandler.sendEmptyMessage(noMoreDataMessage);
            }
        }
    }

    // 刷新
    @Override
    public void onRefresh() {
        // A refresh asks for page 1 in mode 2 without touching currentPage, which is set to 1 only
        // when a successful response arrives, so a failed refresh keeps the old paging.
        if (canRequest) {
            requestData(1, 2);
        }
    }

    // 停止刷新和加载更多，并更新刷新时间
    private void finishRefreshing() {
        // Both indicators are stopped because the same method ends refreshes and page loads alike.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    // 统一处理消息
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only noMoreDataMessage is acted on; other message codes go straight to the base
            // handler.
            if (message.what == noMoreDataMessage) {
                ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                finishRefreshing();
            }
            super.handleMessage(message);
        }
    };

    /**
     * 请求日志综合查询数据
     * @param page 当前页
     * @param mode 请求类型（0首次加载，1加载更多，2刷新）
     */
    private void requestData(final int page, final int mode) {
        // canRequest stays false until onFinish runs. With no network nothing is posted and
        // canRequest is left as it was, but a load-more page is still rolled back and the
        // indicators are stopped.
        if (NetworkUtil.isNetworkAvailable(context)) {
            canRequest = false;
            RequestParams params = new RequestParams();
            // Types 0 and 1 query outbound records (oprt_type 2) and type 2 queries inbound ones
            // (oprt_type 1). For outbound, sort mode 1 filters by operation date with out_type 2,
            // and sort mode 2 filters by pickup date with out_type 1.
            if(type==0){
                //操作类型（出/入库，1入库，2出库）
                params.put("oprt_type", "2");
                //统计分组（1商品明细按商品分组，2商品明细按提货人）
                if(sortType==1){
                    // 出库类型（0所有，1.微店 2.开单）
                    params.put("out_type", "2");
                    // 分组类型
                    params.put("group_type", "1");
                    // 操作日期开始时间yyyy-MM-dd
                    params.put("oprt_start_date", startDate);
                    // 操作日期结束时间yyyy-MM-dd
                    params.put("oprt_end_date", endDate);
                }else if(sortType==2){
                    // 出库类型(0所有，1微店出货，2开单出货)
                    params.put("out_type", "1");
                    // 分组类型
                    params.put("group_type", "2");
                    // In sort mode 2 the same start and end dates are sent as the pickup range
                    // instead of the operation range.
                    params.put("pick_start_date", startDate);
                    // 提货日期截止时间（微信开单中使用）
                    params.put("pick_end_date", endDate);
                }
                // 仓库id
                if (!TextUtils.isEmpty(storeId)) {
                    params.put("store_id", storeId);
                }
                // 商品id
                if (!TextUtils.isEmpty(commodityId)) {
                    params.put("commodity_id", commodityId);
                }
            }else if(type==1){
                //操作类型（出/入库，1入库，2出库）
                params.put("oprt_type", "2");
                //统计分组（1商品明细按商品分组，2商品明细按提货人）
                params.put("group_type", "0");
                // Unlike type 0, type 1 always sends group_type 0, whatever the sort mode.
                if(sortType==1){
                    // 出库类型（0所有，1.微店 2.开单）
                    params.put("out_type", "2");
                    // 操作日期开始时间yyyy-MM-dd
                    params.put("oprt_start_date", startDate);
                    // 操作日期结束时间yyyy-MM-dd
                    params.put("oprt_end_date", endDate);
                }else if(sortType==2){
                    // 出库类型(0所有，1微店出货，2开单出货)
                    params.put("out_type", "1");
                    // 提货日期开始（微信开单中使用）
                    params.put("pick_start_date", startDate);
                    // 提货日期截止时间（微信开单中使用）
                    params.put("pick_end_date", endDate);
                    // 签收部门
                    if (!TextUtils.isEmpty(signerDepartment)) {
                        params.put("signer_department", signerDepartment);
                    }
                }
                // 仓库id
                if (!TextUtils.isEmpty(storeId)) {
                    params.put("store_id", storeId);
                }
                // 商品id
                if (!TextUtils.isEmpty(commodityId)) {
                    params.put("commodity_id", commodityId);
                }
            }else if(type==2){
                // 操作类型（出/入库，1入库，2出库）
                params.put("oprt_type", "1");
                // 统计分组（1商品明细按商品分组，2商品明细按提货人）
                params.put("group_type", "0");
                // 操作日期开始时间yyyy-MM-dd
                params.put("oprt_start_date", startDate);
                // 操作日期结束时间yyyy-MM-dd
                params.put("oprt_end_date", endDate);
                //入库类型（0所有，1普通入库，2微店收货，3微店退货）
                if (sortType == 1) {
                    // For type 2 the sort mode maps directly onto in_type (1, 2 or 3), and the
                    // dates always filter by operation date.
                    params.put("in_type", "1");
                } else if (sortType == 2) {
                    params.put("in_type", "2");
                } else if (sortType == 3) {
                    params.put("in_type", "3");
                }
                // 仓库id
                if (!TextUtils.isEmpty(storeId)) {
                    params.put("store_id", storeId);
                }
                // 商品id
                if (!TextUtils.isEmpty(commodityId)) {
                    params.put("commodity_id", commodityId);
                }
            }
            // 当前页
            params.put("currentPage", String.valueOf(page));
            // 每页大小
            params.put("pageSize", "10");
            // 仓库权限1.仓管人有权限，2.非仓管人有权限
            params.put("store_type", "1");
            params.put("extend_info", "2,3");
            // 移动端请求类型
            params.put("os", "1");
            params.put("ver", "9.55");
            // 产品id
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // token
            params.put("token", mSharedPreferencesHelper.getString("token") +mSharedPreferencesHelper.getString("modelid"));
            // Stored cookies are formatted into a browser-compatible Cookie header for this post;
            // an empty store sends none.
            CookieSpecBase compatSpec = new BrowserCompatSpec();
            // Cookies are read from the persistent store afresh for each request.
            List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
            // The form fields are posted to the store-log statistics address built from ApiUrls,
            // and the handler below turns the outcome into list updates.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.storeLogStatisticUrl,
                    cookies.isEmpty() ? new ArrayList<Header>() : compatSpec.formatCookies(cookies),
                    params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFailure(Throwable throwable, String s) {
                            // A failure with a text body is handled the same way as any other
                            // failed load.
                            handleLoadFailure(mode);
                            super.onFailure(throwable, s);
                        }

                        @Override
                        public void onFinish() {
                            // onFinish is the single place that stops the indicators, sets
                            // canRequest back to true and hides the dialog; without it every later
                            // refresh or load-more would be ignored.
                            finishRefreshing();
                            canRequest = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            // Cancels any request still registered for this context, with true
                            // allowing running ones to be interrupted.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // Only the first load (mode 0) shows the blocking dialog; refresh and
                            // load-more rely on the list's own header and footer.
                            if (mode == 0) {
                                AppUtils.showDialog(mProgressDialog, GoodsManageAnalyseStoreResultActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A load counts as successful only with HTTP 200 and a result that
                            // JsonDataParser reports as ok; anything else goes to
                            // handleLoadFailure.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // 解析对象集合数据
                                    List<GoodsManageDetail> moreItems = JsonUtils.parsePaginationData(response, GoodsManageDetail.class);
                                    // A successful refresh is what resets paging to page 1.
                                    if (mode == 2) {
                                        currentPage = 1;
                                    }
                                    // A non-empty page is appended in mode 1. In modes 0 and 2 it
                                    // replaces the list, updates totalPages and sets the adapter
                                    // on the list again, which also swaps out any empty
                                    // placeholder.
                                    if (moreItems.size() != 0) {
                                        if (mode == 1) {
                                            // 加载更多数据
                                            items.addAll(moreItems);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // 刷新数据
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            items.clear();
                                            // The parsed page itself becomes the backing list and
                                            // is handed to the adapter, after the previous list
                                            // has been cleared.
                                            items = moreItems;
                                            adapter.setItems(items);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page in mode 1 undoes the earlier increment
                                        // (for example 3 back to 2). In modes 0 and 2 it empties
                                        // the list and shows the placeholder, leaving totalPages
                                        // as it was.
                                        if (mode == 1) {
                                            currentPage--;
                                        } else {
                                            items.clear();
                                            showEmptyIfNeeded();
                                        }
                                    }
                                } else {
                                    handleLoadFailure(mode);
                                }
                            } else {
                                handleLoadFailure(mode);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable throwable, JSONObject errorResponse) {
                            handleLoadFailure(mode);
                            super.onFailure(throwable, errorResponse);
                        }
                    });
        } else {
            // Without a network the load is treated like a failed one, and the indicators are
            // stopped here because no onFinish will follow.
            handleLoadFailure(mode);
            finishRefreshing();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 请求失败时
    private void handleLoadFailure(int mode) {

        // Only load-more advances currentPage before requesting, so only that mode is undone here.
        if (mode == 1) {
            currentPage--;
        }

        // Rows already on screen stay visible after a failed refresh, because the placeholder is
        // shown only when nothing is loaded.
        showEmptyIfNeeded();
    }

    // 显示空数据的提示
    private void showEmptyIfNeeded() {
        // When the list is empty, the adapter is given the one-item list holding the no-data text
        // and set on the list again.
        if (items.size() == 0) {
            adapter.setItems(emptyItems);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
