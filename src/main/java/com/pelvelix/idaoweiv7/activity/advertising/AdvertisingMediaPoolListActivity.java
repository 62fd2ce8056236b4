/*
 * Shows a paged list of advertising media accounts for one media type, fetched from the server ten
 * at a time, with a keyword search, a type picker popup, a filter screen for account type and
 * price range, and a dialog that adds one priced account to the cart. Every change of type,
 * search, filter result or cleared search resets page to 1 and calls loadList in mode 0;
 * pull-to-refresh uses mode 2 and scrolling to the end uses mode 1 to append. loadList reads the
 * shared mediaType, searchMode, accountType and price fields when it builds the request, and
 * writes items, page, totalPages and totalCount from the response. canLoad is false while a
 * request is running, so refresh and load-more triggers are ignored until onFinish sets it back.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class AdvertisingMediaPoolListActivity extends BaseActivity implements XListView.XListViewListener ,
        AdapterView.OnItemClickListener,TextView.OnEditorActionListener {

    @BindView(R.id.advertising_mediapool_list_tv_title)
    TextView tvTitle;

    @BindView(R.id.advertising_mediapool_list_rel_title)
    RelativeLayout relTitle;

    @BindView(R.id.advertising_mediapool_list_et_search)
    MyEditText etSearch;

    @BindView(R.id.advertising_mediapool_list_tv_count)
    TextView tvCount;

    @BindView(R.id.advertising_mediapool_list_listview)
    XListView mListView;

    /**
     * Popup views are inflated by hand in initView because they are not part of the activity
     * layout that ButterKnife binds.
     */
    private ListView popupListView;
    private TextView popupBgView;
    private View popupView;
    private PopupWindow popupWindow;

    /**
     * Titles for the type picker; row position p corresponds to mediaType String.valueOf(p + 1).
     */
    private String[] mediaTypes;
    private String mediaType;                       //媒体类型
    private String accountType;                     //粉丝类型
    private AdvertisingMediaPoolListAdapter adapter;
    /**
     * Rows shown by the adapter; list click positions are offset by one into this list, and it is
     * replaced rather than filled on every non-append load.
     */
    private List<AdvertisingAccountBean> items = new ArrayList<AdvertisingAccountBean>();
    /**
     * Single placeholder row given to the adapter in place of items when there is nothing to show.
     */
    private List<String> noDataList = new ArrayList<>();
    /**
     * Last page requested; load-more raises it before loading and failure paths lower it again, so
     * it stays equal to the last page actually shown.
     */
    private int page = 1;
    /**
     * Page count reported by the last replacing load; load-more stops at this value.
     */
    private int totalPages = 1;
    private int totalCount = 0;
    /**
     * Cleared when a request starts and set again in onFinish; search and the cleared-search
     * watcher set it back to true themselves before loading.
     */
    private boolean canLoad = true;                  //是否可以执行加载（获取）数据的操作
    private SearchTextWatcher searchWatcher;
    /**
     * Together with prevClickTime it detects a double tap on the title bar.
     */
    private long lastClickTime; //上次点击事件
    private long prevClickTime; //上上次点击事件
    private final int noMoreMsg = 11;               //没有更多了的提示
    private final int choiceRequestCode = 12;       //筛选界面跳转到此界面请求的requestcode
    private int searchMode;                        //搜索模式，如果为0则是未搜索模式，如果为1则是搜索模式
    private String priceLow = "";                    //价格筛选起始值
    private String priceHigh = "";                  //价格筛选终点值


    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertising_mediapool_list;
    }

    /**
     * Builds the type popup at full screen height and wires list, popup and search callbacks;
     * clicks on the translucent background area dismiss the popup.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        ButterKnife.bind(this);
        popupView = getLayoutInflater().inflate(R.layout.popview_advertising_mediapool_list_pop, null);
        popupBgView = popupView.findViewById(R.id.popview_advertising_mediapool_list_tv_bg);
        popupListView = popupView.findViewById(R.id.popview_advertising_mediapool_list_listview);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);

        // Both pull-to-refresh and load-more are enabled; the callbacks arrive in onRefresh and
        // onLoadMore.
        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);

        // Both lists route item clicks to onItemClick, which tells them apart by the parent view
        // id.
        mListView.setOnItemClickListener(new ItemClickListener(this));
        popupListView.setOnItemClickListener(new ItemClickListener(this));
        etSearch.setOnEditorActionListener(this);

        popupBgView.setOnClickListener(view -> popupWindow.dismiss());

    }

    /**
     * The watcher is attached only while the activity is resumed, so setText("") in
     * onActivityResult, which Android runs before onResume, does not start a second load through
     * afterTextChanged.
     */
    @Override
    protected void onResume() {
        etSearch.addTextChangedListener(searchWatcher);
        super.onResume();
    }

    @Override
    protected void onPause() {
        etSearch.removeTextChangedListener(searchWatcher);
        super.onPause();
    }

    @Override
    protected void initData() {
        // searchWatcher must exist before onResume registers it.
        searchWatcher = new SearchTextWatcher();
        noDataList.add(getString(R.string.no_data));
        adapter = new AdvertisingMediaPoolListAdapter(this, mListView);
        mediaTypes = getResources().getStringArray(R.array.advertising_media_type);
        // Type "1" matches mediaTypes[0] set as the title below, so the first popup row is the
        // selected one at start.
        mediaType = "1";
        accountType = getString(R.string.all);
        tvTitle.setText(mediaTypes[0]);
        tvCount.setText(mContext.getString(R.string.find) + totalCount + mContext.getString(R.string.a));
        // First load uses mode 0, which shows the progress dialog and replaces the list.
        loadList(page, 0);
    }

    @OnClick({R.id.advertising_mediapool_list_tv_title, R.id.advertising_mediapool_list_rel_title,R.id.advertising_mediapool_list_iv_choice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.advertising_mediapool_list_tv_title:
                GoodsStoreAdapter goodsAdapter = new GoodsStoreAdapter(mContext);
                goodsAdapter.setItems(mediaTypes);
                popupListView.setAdapter(goodsAdapter);
                goodsAdapter.notifyDataSetChanged();
                int[] topViewLocation = new int[2];
                relTitle.getLocationOnScreen(topViewLocation);
                // Opens the popup just under the title bar: the y offset is the bar's top on
                // screen plus its height.
                popupWindow.showAtLocation(relTitle, Gravity.NO_GRAVITY, 0, topViewLocation[1] + relTitle.getHeight());
                break;
            case R.id.advertising_mediapool_list_rel_title:
                // Two taps on the title bar less than 300 ms apart scroll the list to the top; on
                // the very first tap lastClickTime is still 0, so the gap is large and nothing
                // scrolls.
                prevClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - prevClickTime < 300) {
                    mListView.setSelection(0);
                }
                break;

            case R.id.advertising_mediapool_list_iv_choice:
                // Passes the current filters to the filter screen; the result comes back through
                // onActivityResult with the same extra keys.
                Intent choiceIntent = new Intent(mContext, AdvertisingMediaPoolListChoiceActivity.class);
                choiceIntent.putExtra("mediaId", mediaType);
                choiceIntent.putExtra("accountType", accountType);
                choiceIntent.putExtra("choicePriceLow", priceLow);
                choiceIntent.putExtra("choicePriceHeigh", priceHigh);
                startActivityForResult(choiceIntent, choiceRequestCode);
                break;
        }

    }

    @Override
    public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                searchMode = 1;
                accountType = getString(R.string.all);
                priceLow = "";
                priceHigh = "";
                page = 1;
                canLoad = true;
                loadList(page, 0);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.advertising_mediapool_list_listview:
                // Position 0 is never opened and position p opens items[p - 1]; the empty check
                // keeps the no-data placeholder row from being treated as an account.
                if (position > 0 && items.size() != 0) {
                    Intent intent = new Intent(mContext, AdvertisingMediaPoolInfoActivity.class);
                    intent.putExtra("media_type", mediaType);
                    intent.putExtra("source_id", items.get(position - 1).source_id);
                    mContext.startActivity(intent);
                }
                break;

            case R.id.popview_advertising_mediapool_list_listview:
                popupWindow.dismiss();
                // Picking the type already shown does nothing but close the popup; for example,
                // tapping row 2 while mediaType is "3" does nothing beyond that.
                if (!String.valueOf(position + 1).equals(mediaType)) {
                    tvTitle.setText(mediaTypes[position]);
                    mediaType = String.valueOf(position + 1);
                    if ("1".equals(mediaType)) {
                        etSearch.setHint(R.string.advertising_mediapool_list_search_by_wechat_nikename);
                    } else if ("2".equals(mediaType)) {
                        etSearch.setHint(R.string.advertising_mediapool_list_search_by_sina_weibo);
                    } else if ("3".equals(mediaType)) {
                        etSearch.setHint(R.string.advertising_mediapool_list_search_by_exclusive_nikename);
                    } else if ("4".equals(mediaType)) {
                        etSearch.setHint(R.string.advertising_mediapool_list_search_by_net_red_live);
                    } else if ("5".equals(mediaType)) {
                        etSearch.setHint(R.string.advertising_mediapool_list_search_by_website);
                    } else if ("6".equals(mediaType)) {
                        etSearch.setHint(R.string.advertising_mediapool_list_search_by_headline);
                    }
                    // searchMode must be 0 before setText(""): the registered watcher fires on
                    // that call and would otherwise start a second load alongside the one below.
                    searchMode = 0;
                    etSearch.setText("");
                    accountType = getString(R.string.all);
                    priceLow = "";
                    priceHigh = "";

                    page = 1;
                    loadList(page, 0);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh always asks for page 1 in mode 2, which replaces the list but keeps the old rows
        // if the request fails.
        if (canLoad) {
            loadList(1, 2);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // With totalPages 3 and page 3, no request is sent; a message shows the no-more toast
            // and stops the footer spinner.
            if (page + 1 <= totalPages) {
                page++;
                loadList(page, 1);
            } else {
                handler.sendEmptyMessage(noMoreMsg);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying data for the filter request replaces the filters, leaves search mode
        // and reloads page 1; other requests go to the base class.
        if(requestCode==choiceRequestCode&&data!=null){
            accountType = data.getStringExtra("accountType");
            priceLow = data.getStringExtra("choicePriceLow");
            priceHigh = data.getStringExtra("choicePriceHeigh");
            searchMode = 0;
            etSearch.setText("");
            page = 1;
            loadList(page, 0);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * getParent() is cast to AdvertisingActivity, so this screen must be hosted as a child of that
     * activity.
     */
    @Override
    public void onBackPressed() {
        ((AdvertisingActivity) getParent()).returnToMain();
    }

    /**
     * 提示没有数据
     */
    private void showNoDataIfEmpty() {
        // Swaps the placeholder row into the adapter only when no account rows are left.
        if (items.size() == 0) {
            adapter.setItems(noDataList);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载列表数据后处理
     */
    private void finishListLoading() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * Mode 1 undoes the page increment made by onLoadMore, mode 0 empties the list, and mode 2
     * keeps the rows already shown.
     */
    private void handleLoadFailure(int type) {
        if (type == 1) {
            page--;
        } else if(type == 0){
            items.clear();
        }
        showNoDataIfEmpty();
    }

    /**
     * 搜索监听器
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only the transition to empty text while in search mode reloads the unfiltered list;
            // typing text never loads by itself, because search starts from the keyboard action.
            if (TextUtils.isEmpty(editable.toString())) {
                if (searchMode == 1) {
                    searchMode = 0;
                    page = 1;
                    canLoad = true;
                    loadList(page, 0);
                }
            }
        }
    }


    /**
     * 购物车对话框
     */
    public void showAddShoppingDialog(final AdvertisingAccountBean item) {
        // Bottom-style dialog sized to the whole window; touching outside it or the background
        // view closes it without adding anything.
        final Dialog dialog = new Dialog(mContext,R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_advertising_mediapool_add_shopping);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvBg = dialog.findViewById(R.id.dialog_advertising_mediapool_list_add_shopping_tv_bg);
        ListView priceListView = dialog.findViewById(R.id.dialog_advertising_mediapool_list_add_shopping_listview);
        TextView tvAdd = dialog.findViewById(R.id.dialog_advertising_mediapool_list_add_shopping_tv_add);
        final AdvertisingMediaPoolAddShoppingPriceListAdapter adapter = new AdvertisingMediaPoolAddShoppingPriceListAdapter(mContext);
        // The dialog marks rows through isChecked on the item's own price objects, so a selection
        // stays on those objects after the dialog closes.
        final List<AdvertisingAccountBean.AccountPriceInfo> list = item.priceInfo;
        adapter.setPriceList(list);
        priceListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        tvAdd.setOnClickListener(v -> {
            // Takes the first checked price; when none is checked, or its price_id is empty, a
            // toast asks for a price and the dialog stays open.
            String pid="";
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChecked) {
                    pid = list.get(i).price_id;
                    break;
                }
            }
            if (!TextUtils.isEmpty(pid)) {
                dialog.cancel();
                addShoppingCart(item.source_id, pid);
            } else {
                ToastCompat.makeToast(mContext,R.string.advertising_mediapool_list_price_notice,Toast.LENGTH_SHORT).show();
            }

        });

        tvBg.setOnClickListener(view -> dialog.cancel());

        priceListView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Tapping a checked row unchecks it; tapping an unchecked row checks it alone, unless
            // its price_status is 3 or 4, in which case nothing changes.
            if(list.get(i).isChecked){
                list.get(i).isChecked = false;
            }else{
                if(list.get(i).price_status!=3&&list.get(i).price_status!=4){   //价格状态为3或4的不可选
                    for(int j=0;j<list.size();j++){
                        list.get(j).isChecked = false;
                    }
                    list.get(i).isChecked = true;
                }
            }
            adapter.notifyDataSetChanged();

        });

        dialog.show();

    }

    /**
     * 获取媒体列表
     *
     * @param pageNo 页数
     * @param refresh 加载模式，0为重新加载并显示加载框，1为加载更多，2为下拉刷新
     */
    private void loadList(int pageNo, final int refresh) {
        // Without a network no request is sent: the failure rules for the mode still apply, the
        // list spinners stop and a toast is shown.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Cleared before the request is built, so refresh and load-more are ignored until
            // onFinish.
            canLoad = false;
            RequestParams params = new RequestParams();
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", "10");
            params.put("media_type", mediaType);

            // Type "4" requests are also filtered by name_type.
            if("4".equals(mediaType)){
                params.put("name_type","1,2");
            }

            // The keyword is sent only in search mode, so text left in the field after leaving
            // search mode has no effect.
            if (searchMode == 1 && !TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                params.put("name", etSearch.getText().toString().trim());
            }
            // When both bounds are set they are sorted before sending: low "50" and high "20"
            // become start_price 20 and end_price 50. Both values must parse as numbers here. Any
            // price bound also adds the price_status filter.
            if (!TextUtils.isEmpty(priceLow) && !TextUtils.isEmpty(priceHigh)) { //价格都不为空的情况下
                if (Double.parseDouble(priceLow) > Double.parseDouble(priceHigh)) { //高低调换
                    params.put("start_price", priceHigh);
                    params.put("end_price", priceLow);
                } else {
                    params.put("start_price", priceLow);
                    params.put("end_price", priceHigh);
                }
                params.put("price_status", "1,2,5");

            }else if(!TextUtils.isEmpty(priceLow)){//最小值不为空的情况下
                params.put("start_price", priceLow);
                params.put("price_status", "1,2,5");
            }else if(!TextUtils.isEmpty(priceHigh)){//最大值不为空的情况下
                params.put("end_price", priceHigh);
                params.put("price_status", "1,2,5");
            }
            // The "all" label means no user_type filter.
            if(!getString(R.string.all).equals(accountType)){
                params.put("user_type",accountType);
            }

            params.put("contain_price", "1");   //获取账号时带价格
            params.put("data_status", "1");
            params.put("trans_type", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token followed directly by the model id.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase spec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.mediaSourceFindUrl, spec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    // Only mode 0 shows the blocking progress dialog; refresh and load-more rely
                    // on the list's own spinners.
                    if (refresh == 0) {
                        AppUtils.showDialog(mProgressDialog, AdvertisingMediaPoolListActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Runs after success and failure alike, so spinners stop, the dialog closes
                    // and canLoad is restored whatever the outcome.
                    finishListLoading();
                    canLoad = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<AdvertisingAccountBean> loadItems = JsonUtils.parsePaginationData(response, AdvertisingAccountBean.class);
                            if (loadItems.size() != 0) {
                                // Mode 1 appends to the current rows; modes 0 and 2 read the page
                                // and item totals, replace items with the new page and reset page
                                // to 1.
                                if (refresh == 1) {
                                    items.addAll(loadItems);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    totalCount = JsonDataParser.getDataAmount(response);
                                    tvCount.setText(mContext.getString(R.string.find) + totalCount + mContext.getString(R.string.a));
                                    items.clear();
                                    items = loadItems;
                                    page = 1;
                                    adapter.setItems(items);
                                    adapter.setMediaType(mediaType);
                                    mListView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page in mode 1 undoes the page increment; in modes 0
                                // and 2 the count shows 0 and the placeholder row appears.
                                if (refresh == 1) {
                                    page--;
                                } else {
                                    totalCount = 0;
                                    tvCount.setText(mContext.getString(R.string.find) + totalCount + mContext.getString(R.string.a));
                                    items.clear();
                                    page = 1;
                                    showNoDataIfEmpty();
                                }
                            }
                        } else {
                            // A response that is not OK or not status 200 follows the same rules
                            // as a network failure.
                            handleLoadFailure(refresh);
                        }
                    } else {
                        handleLoadFailure(refresh);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    handleLoadFailure(refresh);
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    handleLoadFailure(refresh);
                    super.onFailure(e, errorResponse);
                }
            });
        } else {  //无网络情况
            handleLoadFailure(refresh);
            finishListLoading();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 添加商品到购物车
     *
     * @param cid 媒体id
     * @param pid 价格Id
     */
    private void addShoppingCart(String cid, String pid) {
        // Adds one unit of the chosen price to the cart with c_type "3"; on status 200 the toast
        // shows whatever message the server returned.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("cid", cid);
            params.put("count", "1");
            params.put("pid", pid);
            params.put("c_type", "3");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase spec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cartAddUrl, spec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, AdvertisingMediaPoolListActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the no-more message posted by onLoadMore: shows the toast and stops the footer
     * spinner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == noMoreMsg) {
                ToastCompat.makeToast(mContext, R.string.no_more_advertising_mediapool, Toast.LENGTH_SHORT).show();
                finishListLoading();
            }
            super.handleMessage(msg);
        }
    };

}
