/*
 * Lets the user pick customers from a paged server list and hands the picks back, either as a
 * result list to the caller or, in mode 4, as a relation update posted for a visit. initData reads
 * the launch mode and any pre-selected list from the intent, then fetches page 1. Refresh,
 * load-more, search, sort and the scope popup all start fetches through requestCustomers, whose
 * loadType decides whether a page replaces or extends customerList. Item clicks toggle isChecked
 * on the row bean and keep selectedList in step, and confirm reads selectedList. The enable flag
 * and currentPage/totalPageNum coordinate paging across these callbacks.
 */
package com.pelvelix.idaoweiv7.activity.taskmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitPlanItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * One instance serves as click, pull-list, item-click and editor-action listener; several views
 * get it wrapped in ActivityClickListener or ItemClickListener.
 */
public class SelectCustomerActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private TextView titleTextView;

    private TextView backTextView;

    private TextView countTextView;

    private TextView comfirmTextView;

    /**
     * Shows selectedList.size(); rewritten in initData and after every toggle in onItemClick.
     */
    private TextView selectedTextView;

    /**
     * Created in initData with the mode; its data is switched between customerList and the
     * one-line emptyData placeholder.
     */
    private SelectCustomerAdapter adapter;

    /**
     * Launch mode from the "flag" extra, default 0. It picks the title, request parameters,
     * whether the scope popup and sort button exist, how unchecking matches entries, and what
     * confirm does.
     */
    private int mode;

    /**
     * Read only in mode 4 and sent as visit_id when confirming.
     */
    private String visitId;

    /**
     * Read only in mode 8 and sent as user_id in place of the scope values.
     */
    private String userId;

    private SearchTextWatcher searchTextWatcher;

    /**
     * Rows on screen. List positions are offset by one, so position p maps to index p - 1. Full
     * loads reassign this reference to the response list and hand it to the adapter again.
     */
    public List<SelectCustomerItemBean> customerList = new ArrayList<>();

    /**
     * Picks kept across pages, searches and scope changes. Every mode except 4 replaces it with
     * the "list" extra, so callers in those modes pass that extra.
     */
    public List<SelectCustomerItemBean> selectedList = new ArrayList<>();

    /**
     * Filled only in mode 3; plan items with plan_status 1 lock the rows that share their customer
     * and location ids.
     */
    private List<VisitPlanItemBean> visitPlanItemList = new ArrayList<>();

    private XListView listView;

    /**
     * Single placeholder row shown by showEmptyState when no customers are loaded.
     */
    private List<String> emptyData = new ArrayList<>();

    /**
     * 0 after picking the "mine" entry in the popup, 1 after the "manage" entry; in modes 2, 3 and
     * 10 it chooses which user_id/group_id pair is sent.
     */
    private int scopeType;

    private TextView mineTextView;

    private TextView manageTextView;

    private TextView bgTextView;

    private RelativeLayout titleRelativeLayout;

    /**
     * Built only in modes 2, 3 and 10, the same modes in which the title gets a click listener, so
     * the title case in onClick finds it non-null.
     */
    private PopupWindow popupWindow;

    private View view;

    private MyEditText searchEditText;

    private ImageView sortView;

    // 第一次被选中时间
    private long firstClickTime;

    // 第二次被选中时间
    private long secondClickTime;

    /**
     * Last page requested. onLoadMore advances it before the request, and an empty or failed
     * load-more rolls it back.
     */
    private int currentPage = 1;

    /**
     * Page total from the last full load; onLoadMore stops at this page.
     */
    private int totalPageNum = 1;

    /**
     * Server's total match count, shown in countTextView; reset to 0 on empty or failed full
     * loads.
     */
    private int count = 0;

    // 1 表示按搜索框内容查询
    private int applyType = 0;

    // 排序方式 7 升序 8 降序
    private int apply = 7;

    /**
     * What-code posted to messageHandler when load-more runs past the last page.
     */
    private final int NO_MORE_MESSAGE = 11;

    /**
     * False while a customer request is running and set back in onFinish; onRefresh and onLoadMore
     * do nothing while it is false.
     */
    private boolean enable = true;

    /**
     * Uses views bound in initView, so those must already be found when this runs.
     */
    @SuppressWarnings("unchecked")
    @SuppressLint("InflateParams")
    @Override
    protected void initData() {
        emptyData.add(getString(R.string.no_data));

        searchTextWatcher = new SearchTextWatcher();

        // Shows a count of 0 until the first response arrives.
        countTextView.setText(mContext.getString(R.string.find) + count + mContext.getString(R.string.a));

        Intent intent = getIntent();
        // A missing "flag" gives 0, which falls through to the final else branch.
        mode = intent.getIntExtra("flag", 0);
        // Mode 4 reads no "list" extra, so selectedList starts empty and confirm posts the
        // relation instead of returning a result.
        if (mode == 4) // 重新关联客户
        {
            visitId = intent.getStringExtra("visit_id");
            titleTextView.setText(R.string.select_relationcustomer_title);
        } else if (mode == 8) {
            titleTextView.setText(R.string.select_customer_title);
            userId = intent.getStringExtra("userId");
            selectedList = (List<SelectCustomerItemBean>) intent.getSerializableExtra("list");
        } else if (mode == 2 || mode == 3 || mode == 10) {
            titleTextView.setText(R.string.select_mine_customer);
            selectedList = (List<SelectCustomerItemBean>) intent.getSerializableExtra("list");
            // Only mode 3 also receives plan items, which lock already planned customer locations.
            if (mode == 3) {
                // 多一个olist参数，已添加到拜访计划上的客户选项不可再选
                visitPlanItemList = (List<VisitPlanItemBean>) intent.getSerializableExtra("olist");
            }
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.track_title_arrow_down);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // size first; without bounds the arrow would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleTextView.setCompoundDrawables(null, null, drawable, null);
            titleTextView.setOnClickListener(new ActivityClickListener(this));

            // The popup layout is inflated with no parent because the PopupWindow, not the
            // activity layout, hosts it.
            view = getLayoutInflater().inflate(R.layout.popview_select_customer_pop, null);
            mineTextView = (TextView) view.findViewById(R.id.popview_select_customer_pop_tv_mine);
            manageTextView = (TextView) view.findViewById(R.id.popview_select_customer_pop_tv_manage);
            bgTextView = (TextView) view.findViewById(R.id.popview_select_customer_pop_tv_bg);

            // Full width and full screen height so the bg view can cover the screen below the
            // title; focusable so it takes touches while shown.
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this), true);
            // A transparent background together with outside touchable lets taps outside the
            // content dismiss the popup; disabling clipping lets it extend past the window bounds.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setClippingEnabled(false);
            mineTextView.setOnClickListener(new ActivityClickListener(this));
            manageTextView.setOnClickListener(new ActivityClickListener(this));
            bgTextView.setOnClickListener(new ActivityClickListener(this));

        } else {
            titleTextView.setText(R.string.select_customer_title);
            selectedList = (List<SelectCustomerItemBean>) intent.getSerializableExtra("list");
        }

        // Sorting is offered only in modes 2, 3 and 10, the same modes that send order_type.
        if ((mode == 2 || mode == 3 || mode == 10)) {
            sortView.setImageResource(R.mipmap.select_customer_sort_asc);
            sortView.setVisibility(View.VISIBLE);

            sortView.setOnClickListener(new ActivityClickListener(this));
        }

        selectedTextView.setText(String.valueOf(selectedList.size()));

        // The pre-selected list is handed to the adapter so rows already picked show as checked.
        adapter = new SelectCustomerAdapter(mode, mContext, listView);
        adapter.setCheckedItems(selectedList);

        // applyType is 0 here, so this is a full load (loadType 0) with the progress dialog.
        requestCustomers(currentPage, applyType);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            // Shows the scope popup directly under the title bar: y is the bar's top on screen
            // plus its height, e.g. top 72 and height 96 put it at 168.
            case R.id.include_topbar_tv_title: {
                int[] location = new int[2];
                titleRelativeLayout.getLocationOnScreen(location);
                popupWindow.showAtLocation(titleRelativeLayout, Gravity.NO_GRAVITY, 0, location[1] + titleRelativeLayout.getHeight());
            }
            break;
            // A refetch happens only when the scope actually changes. applyType is kept, so an
            // active search still filters the new scope.
            case R.id.popview_select_customer_pop_tv_mine:
                popupWindow.dismiss();
                if (scopeType != 0) {
                    scopeType = 0;

                    titleTextView.setText(R.string.select_mine_customer);
                    currentPage = 1;
                    enable = true;
                    requestCustomers(currentPage, 0);
                }
                break;
            case R.id.popview_select_customer_pop_tv_manage:
                popupWindow.dismiss();
                if (scopeType != 1) {
                    scopeType = 1;

                    titleTextView.setText(R.string.select_manage_customer);
                    currentPage = 1;
                    enable = true;
                    requestCustomers(currentPage, 0);
                }
                break;
            case R.id.popview_select_customer_pop_tv_bg:
                popupWindow.dismiss();
                break;
            // Double tap on the title bar scrolls to the top. Each tap shifts the stored times,
            // e.g. taps at 1000 ms and 1250 ms give a diff of 250, below 300, so it scrolls; the
            // first ever tap compares against 0 and never counts.
            case R.id.select_customer_title:
                firstClickTime = secondClickTime;
                secondClickTime = System.currentTimeMillis();
                // 两次点击相差的时间
                long diff = secondClickTime - firstClickTime;

                if (diff < 300) {
                    // 执行双击动作
                    listView.setSelection(0);
                }
                break;
            // Toggles between 8 and 7 and swaps the icon, then reloads page 1 as a full load so
            // the list is rebuilt in the new order.
            case R.id.select_customer_iv_sort:
                if (apply == 8) {
                    apply = 7;
                    sortView.setImageResource(R.mipmap.select_customer_sort_asc);
                } else {
                    apply = 8;
                    sortView.setImageResource(R.mipmap.select_customer_sort_desc);
                }
                currentPage = 1;
                requestCustomers(currentPage, 0);
                break;
            // Mode 4 joins the selected customer ids with commas, e.g. ids a and b give "a,b", and
            // posts them; with nothing selected confirm does nothing. Other modes return
            // selectedList under "list" with result code 11.
            case R.id.select_customer_tv_confirm:
                if (mode == 4) {
                    // 如果是重新关联客户
                    if (selectedList.size() != 0) {
                        StringBuffer ids = new StringBuffer();
                        for (int i = 0; i < selectedList.size(); i++) {
                            if (i > 0) {
                                ids.append(",");
                                ids.append(selectedList.get(i).customer_id);
                            } else {
                                ids.append(selectedList.get(i).customer_id);
                            }
                        }
                        submitRelationCustomers(ids.toString());
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("list", (Serializable) selectedList);
                    SelectCustomerActivity.this.setResult(11, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only acts when customerList is empty: the adapter is switched to the placeholder row and
     * re-attached so the list redraws.
     */
    private void showEmptyState() {
        if (customerList.size() == 0) {
            adapter.setData(emptyData);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Load-more (1) rolls back the page it advanced; a full load (0) zeroes the count and drops
     * the rows. Refresh (2) changes neither, so the rows already shown stay.
     */
    private void handleLoadFailure(int loadType) {
        if (loadType == 1) {
            currentPage--;
        } else if (loadType == 0) {
            count = 0;
            countTextView.setText(mContext.getString(R.string.find) + count + mContext.getString(R.string.a));

            customerList.clear();
        }

        showEmptyState();
    }

    /**
     * Marks as checked each row whose customer_id and cs_location_id both match a plan item with
     * plan_status 1. The rows are not added to selectedList, and onItemClick refuses to toggle
     * them. It never unchecks, so running it again after an append is harmless.
     */
    private void markPlannedCustomers() {
        for (int i = 0; i < customerList.size(); i++) {
            for (int j = 0; j < visitPlanItemList.size(); j++) {
                if (customerList.get(i).customer_id.equals(visitPlanItemList.get(j).basic.customer_id) &&
                        customerList.get(i).cs_location_id.equals(visitPlanItemList.get(j).basic.cs_location_id) &&
                        visitPlanItemList.get(j).plan_status == 1) {
                    customerList.get(i).isChecked = true;
                }
            }
        }
    }

    // loadType: 0 首次加载, 1 加载更多, 2 下拉刷新
    private void requestCustomers(final int currentPage, final int loadType) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            enable = false;
            RequestParams params = new RequestParams();
            // Scope parameters depend on mode; in modes 2, 3 and 10 scopeType chooses between the
            // two user_id/group_id sets.
            if (mode == 1 || mode == 9 || mode == 11) {
                params.put("user_id", "0");
            } else if (mode == 2 || mode == 3 || mode == 10) {
                params.put("is_join_location", "1");
                if (scopeType == 0) {
                    params.put("user_id", "0");
                } else {
                    params.put("user_id", "-1");
                    params.put("group_id", "0");
                }
            } else if (mode == 8) {
                params.put("is_join_location", "1");
                params.put("user_id", userId);
            } else {
                params.put("user_id", "-1");
                params.put("group_id", "0");
            }
            // A name filter is sent only after a search was submitted (applyType 1) and the box
            // still holds text.
            String searchString = searchEditText.getText().toString().trim();
            if (applyType == 1 && !TextUtils.isEmpty(searchString)) {
                params.put("customer_name", searchString);
            }
            if (mode == 2 || mode == 3 || mode == 10) {
                params.put("order_type", String.valueOf(apply));
            }
            // Pages hold 10 rows, so page n covers rows 10(n-1)+1 to 10n.
            params.put("currentPage", String.valueOf(currentPage));
            params.put("pageSize", String.valueOf(10));
            params.put("data_status", "1");
            params.put("look_relation", "0");
            String extendInfo = "10,12,18,24";
            params.put("extendInfostr", extendInfo);

            params.put("os", "1");
            params.put("ver", "9.55");
            String productId;
            productId = mSharedPreferencesHelper.getString("productid");
            params.put("productid", productId);
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies saved in PersistentCookieStore are formatted into headers and sent with the
            // request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerFindUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    // Only full loads show the blocking dialog; refresh and load-more rely on the
                    // list's own indicators.
                    if (loadType == 0) {
                        AppUtils.showDialog(mProgressDialog, SelectCustomerActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Runs after every outcome: stops the list animations, allows the next refresh
                    // or load-more, and closes the dialog.
                    stopListRefresh();
                    enable = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(int statusCode, JSONObject content) {
                    if (200 == statusCode) {
                        if (JsonDataParser.isResultOk(content)) {
                            List<SelectCustomerItemBean> resultList = JsonUtils.parsePaginationData(content, SelectCustomerItemBean.class);
                            if (resultList.size() != 0) {
                                // In mode 10, pre-selected entries without a location take the
                                // cs_location_id of the first row in this page with the same
                                // customer_id and cs_location_type 1; entries whose customer is
                                // not on this page keep an empty id.
                                if (mode == 10 && selectedList.size() != 0) {
                                    for (int i = 0; i < selectedList.size(); i++) {
                                        if (TextUtils.isEmpty(selectedList.get(i).cs_location_id)) {
                                            for (int j = 0; j < resultList.size(); j++) {
                                                if (selectedList.get(i).customer_id.equals(resultList.get(j).customer_id) && resultList.get(j).cs_location_type == 1) {
                                                    selectedList.get(i).cs_location_id = resultList.get(j).cs_location_id;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Load-more appends; in mode 3 the planned rows are marked again
                                // because the new page has fresh beans.
                                if (loadType == 1) {
                                    customerList.addAll(resultList);
                                    if (mode == 3) {
                                        markPlannedCustomers();
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    SelectCustomerActivity.this.currentPage = 1;
                                    totalPageNum = JsonDataParser.getPageAmount(content);
                                    count = JsonDataParser.getDataAmount(content);
                                    countTextView.setText(mContext.getString(R.string.find) + count + mContext.getString(R.string.a));

                                    customerList.clear();
                                    customerList = resultList;
                                    if (mode == 3) {
                                        markPlannedCustomers();
                                    }
                                    adapter.setData(customerList);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // 数据为空
                                if (loadType == 1) {
                                    SelectCustomerActivity.this.currentPage -= 1;
                                } else {
                                    SelectCustomerActivity.this.currentPage = 1;
                                    count = 0;
                                    countTextView.setText(mContext.getString(R.string.find) + count + mContext.getString(R.string.a));

                                    customerList.clear();
                                    showEmptyState();
                                }
                            }
                        } else {
                            // 获取数据失败
                            handleLoadFailure(loadType);
                        }
                    } else {
                        handleLoadFailure(loadType);
                    }
                    super.onSuccess(statusCode, content);
                }

                @Override
                public void onFailure(Throwable error, JSONObject content) {
                    // Both failure variants roll back the same way as a bad result.
                    handleLoadFailure(loadType);
                    super.onFailure(error, content);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    handleLoadFailure(loadType);
                    super.onFailure(error, content);
                }
            });
        } else {
            // Offline: the same rollback runs, and enable is left unchanged because it is cleared
            // only when a request is sent.
            handleLoadFailure(loadType);

            stopListRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the visit id with the comma-joined customer ids. On HTTP 200 the server's message is
     * shown whatever the result, and the screen closes only when the result is ok; no result is
     * set for the caller.
     */
    private void submitRelationCustomers(String customerIds) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("visit_id", visitId);
            params.put("relation_cusid", customerIds);
            params.put("os", "1");
            params.put("ver", "9.55");
            String productId;
            productId = mSharedPreferencesHelper.getString("productid");
            params.put("productid", productId);
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.editRelationCusUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, SelectCustomerActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject content) {
                    if (200 == statusCode) {
                        String message = JsonDataParser.getMessage(content);
                        ToastCompat.makeToast(mContext, message, Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(content)) {
                            finish();
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, content);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_customer;
    }

    @Override
    protected void initView() {
        // Tints the status bar with the list title colour before binding the views.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleTextView = (TextView) findViewById(R.id.include_topbar_tv_title);
        countTextView = (TextView) findViewById(R.id.select_customer_tv_count);
        comfirmTextView = (TextView) findViewById(R.id.select_customer_tv_confirm);
        selectedTextView = (TextView) findViewById(R.id.select_customer_tv_selected);
        titleRelativeLayout = (RelativeLayout) findViewById(R.id.select_customer_title);
        backTextView = (TextView) findViewById(R.id.include_topbar_tv_back);
        listView = (XListView) findViewById(R.id.select_customer_listview);
        searchEditText = (MyEditText) findViewById(R.id.select_customer_et_search);
        sortView = (ImageView) findViewById(R.id.select_customer_iv_sort);

        backTextView.setVisibility(View.VISIBLE);
        backTextView.setOnClickListener(new ActivityClickListener(this));

        comfirmTextView.setOnClickListener(new ActivityClickListener(this));

        // The title bar gets this activity directly, not wrapped, and its clicks drive the
        // double-tap timing in onClick.
        titleRelativeLayout.setOnClickListener(this);

        listView.setPullLoadEnable(true, true);
        // Pull-down goes to onRefresh and pull-up to onLoadMore.
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));

        searchEditText.setOnEditorActionListener(this);
    }

    /**
     * Refresh asks for page 1 with loadType 2, replacing the rows without the progress dialog; the
     * page counter is reset in onSuccess.
     */
    @Override
    public void onRefresh() {
        if (enable) {
            requestCustomers(1, 2);
        }
    }

    /**
     * Example: on page 3 of 3 the next page 4 exceeds the total, so no request is sent and the
     * no-more message is posted instead.
     */
    @Override
    public void onLoadMore() {
        if (enable) {
            if (currentPage + 1 <= totalPageNum) {
                currentPage = currentPage + 1;
                requestCustomers(currentPage, 1);
            } else {
                messageHandler.sendEmptyMessage(NO_MORE_MESSAGE);
            }
        }
    }

    /**
     * Ends both pull indicators and stamps the current time as the last refresh.
     */
    private void stopListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * After showing the no-more toast it also stops the list's pull indicators, which would
     * otherwise keep spinning.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NO_MORE_MESSAGE) {
                ToastCompat.makeToast(mContext, R.string.no_more_customer, Toast.LENGTH_SHORT).show();
                stopListRefresh();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The search watcher is attached on each resume and removed on each pause, so it is never
     * registered twice and ignores text changes while paused.
     */
    @Override
    protected void onResume() {
        searchEditText.addTextChangedListener(searchTextWatcher);
        super.onResume();
    }

    @Override
    protected void onPause() {
        searchEditText.removeTextChangedListener(searchTextWatcher);
        super.onPause();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3 is EditorInfo.IME_ACTION_SEARCH. An empty query is consumed but starts nothing, and a
        // search always reloads from page 1 as a full load.
        if (actionId == 3) {
            String searchString = searchEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(searchString)) {
                applyType = 1;
                currentPage = 1;
                enable = true;
                requestCustomers(currentPage, 0);
            }

            return true;
        }
        return false;
    }

    /**
     * Watches only for the box being cleared after a search.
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
            // Checking applyType keeps plain clearing with no submitted search from refetching;
            // once the search is dropped, page 1 of the unfiltered list is loaded.
            if (TextUtils.isEmpty(s.toString()) && applyType == 1) {
                applyType = 0;
                currentPage = 1;
                enable = true;
                requestCustomers(currentPage, applyType);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Position 0 is skipped, and so are clicks on the placeholder row shown when customerList
        // is empty.
        if (position > 0 && customerList.size() != 0) {
            SelectCustomerItemBean customerItemBean = customerList.get(position - 1);
            // In mode 3 rows of planned customer locations cannot be toggled.
            if (mode == 3) {
                for (int i = 0; i < visitPlanItemList.size(); i++) {
                    if (customerItemBean.customer_id.equals(visitPlanItemList.get(i).basic.customer_id) &&
                            customerItemBean.cs_location_id.equals(visitPlanItemList.get(i).basic.cs_location_id)
                            && visitPlanItemList.get(i).plan_status == 1) {
                        return;
                    }
                }
            }

            CheckBox box = (CheckBox) v.findViewById(R.id.select_customer_item_cb_select);
            if (customerItemBean.isChecked) {
                customerItemBean.isChecked = false;
                box.setChecked(false);

                // Unchecking removes every selectedList entry for this customer, matched by
                // customer and location in modes 2, 3, 8 and 10 and by customer id alone
                // otherwise. Matches are collected first and removed afterwards so the list is not
                // changed while being iterated.
                List<SelectCustomerItemBean> olist = new ArrayList<>();
                for (SelectCustomerItemBean fSelectCustomerItemBean : selectedList) {
                    if (mode == 2 || mode == 3 || mode == 8 || mode == 10) {
                        if (customerItemBean.customer_id.equals(fSelectCustomerItemBean.customer_id) &&
                                customerItemBean.cs_location_id.equals(fSelectCustomerItemBean.cs_location_id)) {
                            olist.add(fSelectCustomerItemBean);
                        }
                    } else {
                        if (customerItemBean.customer_id.equals(fSelectCustomerItemBean.customer_id)) {
                            olist.add(fSelectCustomerItemBean);
                        }
                    }
                }
                selectedList.removeAll(olist);
            } else {
                // Checking resets status to 0 and adds this same bean object to selectedList.
                customerItemBean.isChecked = true;
                box.setChecked(true);
                customerItemBean.status = 0;
                selectedList.add(customerItemBean);
            }

            selectedTextView.setText(String.valueOf(selectedList.size()));

            // The checkbox was already set by hand; notifying keeps the adapter's rows consistent
            // with isChecked.
            adapter.notifyDataSetChanged();
        }
    }
}
