/*
 * Lets the user pick goods from a paged, searchable server list in one of three modes, taken from
 * the intent flag. loadGoods posts each page request. Its callbacks fill goodsList, set the totals
 * or show a no-data placeholder. Refresh, load-more, the search key and clearing the search box
 * all call loadGoods with a load type that decides whether rows are appended or replaced. Item
 * taps and the select-all row keep the checked state on each bean, the adapter's checked list and
 * the selected count in step. Confirm returns the checked list or posts the ids to the server.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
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
 * 描述：选择商品列表
 */
public class SelectGoodsListActivity extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener,TextView.OnEditorActionListener,XListView.XListViewListener {

    private Context context;
    private AsyncHttpClient httpClient;
    private LoadingDialog loadingDialog;

    private XListView listView;
    private TextView titleView, backView, confirmView,countView,selectedCountView;
    private MyEditText searchEditText;
    private LinearLayout allLayout;
    private CheckBox allCheckBox;
    private SearchTextWatcher searchWatcher;

    /**
     * Rows of the current search and paging state. A first load or a refresh replaces the whole
     * list, and load-more appends to it.
     */
    private List<GoodItemBean> goodsList;
    private SelectGoodsAdapter adapter;

    /**
     * Set to 1 by a search from the keyboard and back to 0 when the box is emptied. Only while it
     * is 1 does loadGoods send the search text.
     */
    private int searching;
    /**
     * A one-entry list holding the no-data string. The adapter is pointed at it whenever goodsList
     * ends up empty.
     */
    private List<String> emptyList = null;
    /**
     * Works as an in-flight guard. loadGoods clears it before posting and onFinish sets it again,
     * so refresh and load-more gestures are ignored while a request is pending.
     */
    private boolean canLoadMore = true;
    /**
     * Last page requested. Load-more advances it before the request and winds it back if that page
     * comes back empty or fails.
     */
    private int pageNo = 1;
    /**
     * Page count from the last first load or refresh. load-more stops once pageNo reaches it.
     */
    private int totalPages = 1;
    private String storeId;
    private int totalCount = 0;

    private int mode; // 0:新品   1:促销品  2:门店商品
    private PrefsStore prefs;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsmanage_select_goods_list);
        // 状态栏着色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // The mode defaults to 0 when the caller passes no flag.
        mode = getIntent().getIntExtra("flag",0);
        context = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        prefs = new PrefsStore(context, "IDaoweiV7");
        ((IDaoweiApplication) getApplication()).addActivity(this);
        // Goods the caller already holds. They go to the adapter and set the starting selected
        // count.
        List<GoodItemBean> items = (List<GoodItemBean>) getIntent().getSerializableExtra("list");
        searchWatcher = new SearchTextWatcher();
        goodsList = new ArrayList<>();
        emptyList = new ArrayList<>();
        emptyList.add(context.getString(R.string.no_data));
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView)findViewById(R.id.include_topbar_tv_back);
        confirmView = (TextView)findViewById(R.id.goodsmanage_select_goods_list_tv_confirm);
        searchEditText = (MyEditText)findViewById(R.id.goodsmanage_select_goods_list_et_search);
        allLayout = (LinearLayout)findViewById(R.id.goodsmanage_select_goods_list_ll_all);
        listView = (XListView)findViewById(R.id.goodsmanage_select_goods_list_listview);
        countView = (TextView)findViewById(R.id.goodsmanage_select_goods_list_tv_count);
        selectedCountView = (TextView)findViewById(R.id.goodsmanage_select_goods_list_tv_selected);
        allCheckBox = (CheckBox)findViewById(R.id.goodsmanage_select_goods_list_cb_all);
        // The adapter receives the select-all checkbox and the list view as well as the
        // preselected items.
        adapter =new SelectGoodsAdapter(context, allCheckBox,items,listView);
        if(mode == 0){  // 0:新品
            titleView.setText(R.string.goodsmanage_good_new_add_title);
        }else if(mode == 1){  // 1:促销品
            titleView.setText(R.string.goodsmanage_good_sale_add_title);
        }else{  // 2:门店商品
            // Only store mode reads a store id, and loadGoods sends it as store_id.
            storeId = getIntent().getStringExtra("sid");
            titleView.setText(R.string.select_good_title);
        }
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        confirmView.setOnClickListener(new ActivityClickListener(this));
        allLayout.setOnClickListener(new ActivityClickListener(this));
        listView.setPullLoadEnable(true,true);
        listView.setXListViewListener(this);
        // Taps go through ItemClickListener, which is given this activity, and they end up in
        // onItemClick.
        listView.setOnItemClickListener(new ItemClickListener(this));
        searchEditText.setOnEditorActionListener(this);
        selectedCountView.setText(String.valueOf(items.size()));
        // The first page is loaded with load type 0, which shows the loading dialog.
        loadGoods(pageNo, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.goodsmanage_select_goods_list_ll_all:   // 全选
                // Does nothing while no rows are loaded, for example while the placeholder is
                // shown.
                if(goodsList.size() != 0){
                    if(allCheckBox.isChecked()){ // 取消全选
                        // Unselecting clears the whole checked list, including entries that are
                        // not in goodsList, such as preselected items from the caller.
                        adapter.getCheckedItems().clear();
                        allCheckBox.setChecked(false);
                        for (int i = 0; i < goodsList.size(); i++) {
                            goodsList.get(i).setChecked(false);
                        }
                    }else{ // 全选
                        allCheckBox.setChecked(true);
                        // Builds the set of checked ids so that selecting all adds only rows whose
                        // commodity_id is not already checked. Items checked on earlier pages or
                        // passed in are not duplicated.
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; i < adapter.getCheckedItems().size(); i++) {
                            ids.add(adapter.getCheckedItems().get(i).getCommodity_id());
                        }
                        for (int i = 0; i < goodsList.size(); i++) {
                            if(!ids.contains(goodsList.get(i).getCommodity_id()))
                                adapter.getCheckedItems().add(goodsList.get(i));
                        }
                    }
                    selectedCountView.setText(String.valueOf(adapter.getCheckedItems().size()));
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.goodsmanage_select_goods_list_tv_confirm:  // 确定提交
                if(mode == 2){   // 不需要走接口，只需要把选中项数据返回
                    Intent intent = new Intent();
                    // The caller receives the adapter's checked list as a Serializable extra under
                    // list, with result code 11, and no request is made.
                    intent.putExtra("list",(Serializable)adapter.getCheckedItems());
                    setResult(11,intent);
                    finish();
                }else{ // 新品和促销品通过接口提交
                    // At least one item must be checked before a submit. Otherwise only a notice
                    // is shown.
                    if(adapter.getCheckedItems().size() != 0){
                        submitSelected();
                    }else{
                        ToastCompat.makeToast(context, R.string.goodsmanage_good_new_sale_add_notice, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions are not consumed. A search action is always consumed, even when the
        // box is blank and nothing is loaded.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                searching = 1;
                // A new search restarts from page 1 and reopens the in-flight guard, so it is sent
                // even if a previous load is still pending.
                pageNo = 1;
                canLoadMore = true;
                loadGoods(pageNo, 0);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is never mapped to a goods row. Rows are read at position minus one, so
        // position 1 is goodsList index 0.
        if (position > 0 && goodsList.size() != 0) {
            GoodItemBean item = goodsList.get(position - 1);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.goodsmanage_select_goods_list_item_iv_check);
            if (!item.isChecked()) {
                item.setChecked(true);
                checkBox.setChecked(true);
                adapter.getCheckedItems().add(item);
                // After a check, the select-all box is ticked only if every loaded row's
                // commodity_id appears among the checked ids.
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < adapter.getCheckedItems().size(); i++) {
                    ids.add(adapter.getCheckedItems().get(i).getCommodity_id());
                }
                boolean all = true;
                for (int i = 0; i < goodsList.size(); i++) {
                    if(!ids.contains(goodsList.get(i).getCommodity_id())){
                        all = false;
                        break;
                    }
                }
                if(all){
                    allCheckBox.setChecked(true);
                }else{
                    allCheckBox.setChecked(false);
                }
            } else {
                item.setChecked(false);
                checkBox.setChecked(false);
                // Matching is by commodity_id, not by object. Every checked entry with the same id
                // is removed, including copies that came in through the caller's list.
                List<GoodItemBean> removeItems = new ArrayList<>();
                for (GoodItemBean itemBean : adapter.getCheckedItems()) {
                    if(item.getCommodity_id().equals(itemBean.getCommodity_id())){
                        removeItems.add(itemBean);
                    }
                }
                adapter.getCheckedItems().removeAll(removeItems);
                // Removing any item means not all rows are checked, so the select-all box is
                // cleared without a scan.
                allCheckBox.setChecked(false);
            }
            selectedCountView.setText(String.valueOf(adapter.getCheckedItems().size()));
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoadMore) {
            // Example: with totalPages 3 and pageNo 2, page 3 is requested; with pageNo 3, message
            // 11 is sent instead and shows the no-more-data notice.
            if (pageNo + 1 <= totalPages) {
                ++pageNo;
                loadGoods(pageNo, 1);
            } else {
                handler.sendEmptyMessage(11);
            }
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen drops the dialog and keyboard and cancels requests bound to this
        // context, so no callback updates the list while paused.
        AppUtils.dismissDialog(loadingDialog);
        // The watcher is removed here and added again in onResume, so text changes fire it only
        // while the screen is in front.
        searchEditText.removeTextChangedListener(searchWatcher);
        AppUtils.hideKeyboard(this);
        httpClient.cancelRequests(context, true);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        if (canLoadMore) {
            // A refresh always asks for page 1 with load type 2. On success the rows are replaced
            // without a loading dialog.
            loadGoods(1, 2);
        }
    }

    @Override
    protected void onResume() {
        searchEditText.addTextChangedListener(searchWatcher);
        super.onResume();
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires only when the box becomes empty after a keyboard search. It then reloads the
            // unfiltered first page with the dialog shown.
            if (TextUtils.isEmpty(s.toString()) && searching == 1) {
                searching = 0;
                pageNo = 1;
                canLoadMore = true;
                loadGoods(pageNo, 0);
            }
        }
    }

    /**
     * Handles only the no-more-data message from onLoadMore. It shows a notice and stops the
     * list's refresh and load-more indicators.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case noMoreMessage:
                    ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    refreshListView();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Value sent by onLoadMore when no pages remain.
     */
    private final int noMoreMessage = 11;

    /**
     * Ends both pull indicators and stamps the header with the current time. It runs after every
     * load, whatever the outcome.
     */
    private void refreshListView() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    // 新品和促销品提交
    private void submitSelected() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // Joins the checked ids with commas and no trailing comma. For example, ids 5, 8 and 9
            // give 5,8,9.
            StringBuffer commodity_ids = new StringBuffer();
            for (int i = 0; i < adapter.getCheckedItems().size(); i++) {
                if(i==0){
                    commodity_ids.append(adapter.getCheckedItems().get(i).getCommodity_id());
                }else{
                    commodity_ids.append("," + adapter.getCheckedItems().get(i).getCommodity_id());
                }
            }
            params.put("commodity_ids", commodity_ids.toString());
            // New-goods mode sends isnew=1 and promotion mode sends issales=1, in place of the 0
            // values loadGoods uses to list candidates. Each mode also starts TrackUploadService
            // with its own point type.
            if(mode == 0){  // 新品
                // 加货品新品添加轨迹
                Intent intent = new Intent(context, TrackUploadService.class) ;
                intent.putExtra("pointtype",33) ;
                startService(intent) ;
                params.put("isnew","1");
            }else if(mode == 1){ // 促销品
                // 加货品促销品添加轨迹
                Intent intent = new Intent(context, TrackUploadService.class) ;
                intent.putExtra("pointtype",34) ;
                startService(intent) ;
                params.put("issales","1");
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token parameter is the stored token with the stored model id appended. The same
            // pair goes with every request here.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies saved by PersistentCookieStore are formatted into a cookie header with the
            // browser-compatible spec and sent with the post.
            httpClient.post(null,ApiUrls.siteBaseUrl + ApiUrls.settingCommodityUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog,SelectGoodsListActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The server message is shown for any 200 reply. Only a result the
                            // parser reports as OK returns ispost=true with code 11 and closes the
                            // screen.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent intent = new Intent(context, GoodsManageGoodsNewOrSaleListActivity.class);
                                    intent.putExtra("ispost",true);
                                    setResult(11,intent);
                                    finish();
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 加载商品列表，loadType：0 首次加载，1 加载更多，2 下拉刷新
    private void loadGoods(final int currentPage, final int loadType) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Cleared before posting, so further refresh and load-more calls are ignored until
            // onFinish sets it again.
            canLoadMore = false;
            RequestParams params = new RequestParams();
            String condition = searchEditText.getText().toString().trim();
            // The search text is sent only while a keyboard search is active. Typing without
            // pressing search does not filter.
            if (searching == 1 && !TextUtils.isEmpty(condition)) {
                params.put("cond", condition);
            }
            // Modes 0 and 1 ask for goods not yet marked new or on sale, and mode 2 asks for one
            // store's goods.
            if(mode == 0){ // 新品
                params.put("isnew","0");
            }else if(mode == 1){ // 促销品
                params.put("issales","0");
            }else if(mode == 2){ // 门店商品列表
                params.put("store_id", storeId);
            }
            // Pages are fixed at 10 rows. With totalPages 4 at most 40 rows are loaded through
            // load-more.
            params.put("pageNo", String.valueOf(currentPage));
            params.put("pageSize", "10");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null,ApiUrls.siteBaseUrl + ApiUrls.commodityListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onStart() {
                            // Only the first load shows the dialog. Refresh and load-more rely on
                            // the list's own indicators.
                            if (loadType == 0) { // 首次加载时显示加载框
                                AppUtils.showDialog(loadingDialog,SelectGoodsListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success and failure alike: it ends the indicators,
                            // reopens the guard and closes the dialog.
                            refreshListView();
                            canLoadMore = true;
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<GoodItemBean> data = JsonDataParser.parseGoodsList(response.toString());
                                    if (data.size() != 0) {
                                        // A load-more page is appended to the rows already shown.
                                        // The totals and paging from the first load stay as they
                                        // were.
                                        if (loadType == 1) {
                                            goodsList.addAll(data);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // A first load or a refresh resets paging to page 1,
                                            // rereads the page and row totals, and points the
                                            // adapter at the new list, which replaces the
                                            // placeholder if it was showing.
                                            pageNo = 1;
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            totalCount = JsonDataParser.getDataAmount(response);
                                            countView.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));
                                            goodsList.clear();
                                            goodsList = data;
                                            adapter.setItems(goodsList);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty load-more page takes back the page number
                                        // advanced in onLoadMore, and the rows shown stay
                                        // unchanged.
                                        if (loadType == 1) {
                                            pageNo--;
                                        } else {
                                            // An empty first page or refresh zeroes the count,
                                            // clears the rows and shows the no-data placeholder.
                                            pageNo = 1;
                                            totalCount = 0;
                                            countView.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));
                                            goodsList.clear();
                                            showEmptyView();
                                        }
                                    }
                                } else {
                                    // A result the parser rejects is handled like a network
                                    // failure.
                                    handleLoadFailure(loadType);
                                }
                            } else {
                                handleLoadFailure(loadType);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable error, JSONObject errorResponse) {
                            handleLoadFailure(loadType);
                            super.onFailure(error, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            handleLoadFailure(loadType);
                            super.onFailure(error, content);
                        }
                    });
        } else {
            // Without a network, the same rollback and placeholder logic runs, and the indicators
            // are stopped here because no onFinish will follow.
            handleLoadFailure(loadType);
            refreshListView();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleLoadFailure(int loadType) {
        // Only load-more advanced pageNo before requesting, so only that case steps it back. For
        // example, a failed request for page 3 leaves pageNo at 2.
        if (loadType == 1) {
            pageNo--;
        }
        showEmptyView();
    }

    private void showEmptyView() {
        // The placeholder replaces the list only when no rows are loaded, so a failed refresh or
        // load-more keeps the rows already shown.
        if (goodsList.size() == 0) {
            adapter.setItems(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
