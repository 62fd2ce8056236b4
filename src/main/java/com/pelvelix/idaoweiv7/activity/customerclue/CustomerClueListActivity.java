/*
 * Shows a paged list of customer clues that can be narrowed by a name search and by industry and
 * region filters, and opens a clue's detail screen on tap. Every load goes through loadClues,
 * which posts the filters, a page number and a page size of 10. Depending on loadType it replaces
 * the list (0 with a progress dialog, 2 from pull-to-refresh) or appends to it (1 from load-more).
 * The search box, the filter screen's result and the list gestures set the shared fields (pageNo,
 * searchType, the filter strings, canLoad) before calling loadClues, and the response callbacks
 * update them afterwards. canLoad is cleared while a request runs and set again in onFinish, so
 * refresh and load-more do not start a second request.
 */
package com.pelvelix.idaoweiv7.activity.customerclue;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;
import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 线索主页
 * @Description: 线索主页
 */

public class CustomerClueListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, XListView.XListViewListener{

    @BindView(R.id.include_topbar_tv_back) TextView tvBack;//标题栏返回

    @BindView(R.id.include_topbar_tv_title) TextView tvTitle;//标题

    @BindView(R.id.include_topbar_iv_choice) ImageView ivChoice;//标题栏右边按钮

    @BindView(R.id.customer_clue_list_title) RelativeLayout relTitle;

    @BindView(R.id.customer_clue_list_et_search) MyEditText etSearch;

    @BindView(R.id.customer_clue_list_tv_count) TextView tvCount;//线索数量

    @BindView(R.id.customer_clue_list_listview) XListView mListView;//线索列表

    private CustomerClueAdapter adapter;//适配器

    private SearchWatcher searchWatcher;//搜索框文字监听器

    private List<CustomerClueListItemBean> clueList = new ArrayList<>();//线索列表数据

    private List<String> emptyList = new ArrayList<>();//没有数据时传入适配器用的list

    /**
     * Together with previousClickTime this keeps the last two title-bar tap times, so onClick can
     * spot a double tap.
     */
    private long lastClickTime;//最后一次点击标题栏时间

    private long previousClickTime;//前一次点击标题栏时间

    /**
     * Page last requested or shown. Load-more raises it before its request, and a failure or an
     * empty page lowers it again. Every non-append load resets it to 1.
     */
    private int pageNo = 1;//列表起始页

    /**
     * 1 while a name search is active, 0 otherwise. loadClues sends the search text only when this
     * is 1, and SearchWatcher uses it to know that a search must be undone.
     */
    private int searchType;//是否搜索

    /**
     * Taken from each non-append response. onLoadMore compares pageNo + 1 against it, so pageNo 3
     * with totalPages 3 means no further request.
     */
    private int totalPages = 1;//总页数

    private int totalCount = 0;//搜索到的总数

    private final int noMoreDataWhat = 11;//没有数据时handler传的标志值

    /**
     * Request code for the filter screen. onActivityResult treats a result as filters only when
     * this code matches and data is present.
     */
    private final int choiceRequestCode = 12;//筛选条件请求码

    /**
     * The filter strings are copied from the filter screen's result. Each is sent only when
     * non-empty, so null or empty means no restriction.
     */
    private String industry;//所属行业筛选条件

    private String provinceId;//所属地区省筛选条件

    private String cityId;//所属地区市筛选条件

    private String countryId;//所属地区区筛选条件

    /**
     * Cleared when a request is sent and set again in onFinish. onRefresh and onLoadMore do
     * nothing while it is false, but search, filter and clear-search reloads call loadClues
     * without checking it.
     */
    private boolean canLoad = true;//是否可加载标志

    //点击返回键
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:// 标题栏返回按钮
                goBack();
                break;

            case R.id.include_topbar_iv_choice:// 选择按钮
                // Opens the filter screen; its result comes back through onActivityResult under
                // choiceRequestCode.
                startActivityForResult(new Intent(context, CustomerClueListChoiceActivity.class), choiceRequestCode);
                break;

            case R.id.customer_clue_list_title:// 标题栏
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                // 双击标题栏返回顶部
                if(lastClickTime - previousClickTime < 300){
                    mListView.setSelection(0);
                }
                break;
        }
    }

    /**
     * 点击搜索或完成键时
     * @param   v   TextView
     * @param   actionId    actionId
     * @param   event   事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed. With empty or blank text it still returns true
        // but loads nothing.
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            if(!TextUtils.isEmpty(etSearch.getText().toString().trim())) {// 搜索内容不为空时
                searchType = 1;//设置搜索标志
                // A new search always restarts at page 1.
                pageNo = 1;
                canLoad = true;
                loadClues(pageNo, 0);//根据搜索条件加载线索列表
            }
            return true;
        }
        return false;
    }

    /**
     * 列表项点击
     * @param   parent  parentView
     * @param   view    当前点击视图
     * @param   position    当前位置
     * @param   id  id
     *
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and position n maps to clueList index n - 1, so position 1 opens
        // the first clue. While only the no-data row is shown, clueList is empty and the tap is
        // ignored.
        if((position > 0) && (clueList.size() != 0)) {
            Intent intent = new Intent(context, CustomerClueInfoActivity.class);
            intent.putExtra("clue_id", clueList.get(position - 1).clue_id);//点击的线索id
            startActivity(intent);
        }
    }

    /**
     * 上拉加载更多处理
     */
    @Override
    public void onLoadMore() {
        if(canLoad) {
            // For example, pageNo 2 with totalPages 3 requests page 3 and appends it. At pageNo 3
            // the check fails and the handler shows the no-more-data toast instead.
            if (pageNo + 1 <= totalPages) {// 总页数大于下一页
                pageNo += 1;
                loadClues(pageNo, 1);
            } else {
                handler.sendEmptyMessage(noMoreDataWhat);
            }
        }
    }

    /**
     * 离开页面时
     *
     */
    @Override
    protected void onPause() {
        // Dismisses the dialog, detaches the search watcher and cancels requests tied to this
        // context while the screen is away. The watcher stays detached until onResume, so text
        // changes made in between do not reach SearchWatcher.
        AppUtils.dismissDialog(mProgressDialog);
        etSearch.removeTextChangedListener(searchWatcher);
        mImageLoader.clearMemoryCache();//清理缓存
        mAsyncHttpClient.cancelRequests(context, true);
        AppUtils.hideKeyboard(this);
        super.onPause();
    }

    /**
     * 下拉刷新处理
     */
    @Override
    public void onRefresh() {
        if(canLoad) {
            // Refresh always restarts at page 1 with loadType 2: the list is replaced, and the
            // progress dialog is not shown. pageNo goes back to 1 once page 1 has arrived.
            loadClues(1, 2);
        }
    }

    /**
     * 进入页面时
     *
     */
    @Override
    protected void onResume() {
        // Pairs with the removal in onPause, so one watcher is attached while the screen is
        // visible.
        etSearch.addTextChangedListener(searchWatcher);
        super.onResume();
    }

    /**
     * 返回上一页
     *
     */
    private void goBack() {
        this.finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    /**
     * 显示空状态
     *
     */
    private void showEmptyState(){
        // Acts only when there is no clue data: the adapter gets emptyList, which holds the single
        // no-data string added in initData, and is reattached to the list.
        if(clueList.size() == 0){
            adapter.setData(emptyList);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 停止加载刷新和加载更多
     */
    private void stopListLoading() {
        // Called after requests, offline attempts and the no-more-data message, so the pull header
        // and load-more footer stop spinning; the shown refresh time is updated each time.
        mListView.stopLoadMore();// 停止加载更多
        mListView.stopRefresh();//停止刷新
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initData() {
        tvBack.setVisibility(View.VISIBLE);
        ivChoice.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.customer_clue);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        ivChoice.setOnClickListener(new ActivityClickListener(this));
        relTitle.setOnClickListener(new ActivityClickListener(this));

        mListView.setPullLoadEnable(true, true);//允许下拉刷新和上拉加载
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new ItemClickListener(this));

        etSearch.setOnEditorActionListener(this);
        // totalCount is still 0 here, so the counter reads zero until the first response arrives.
        tvCount.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));//搜索结果数

        // The no-data row and the adapter must exist before the first loadClues, because its
        // callbacks and showEmptyState use them.
        emptyList.add(getString(R.string.no_data));
        searchWatcher = new SearchWatcher();
        adapter = new CustomerClueAdapter(context, mListView);

        loadClues(pageNo, 0);//加载线索列表数据
    }

    /**
     * 设置状态栏
     */
    @Override
    protected void initView() {
        // The bound view fields are null until this runs, so it has to come before any code that
        // touches them.
        ButterKnife.bind(this);

        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);//设置通知栏背景色
    }

    /**
     * 获取页面布局文件id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_clue_list;
    }

    /**
     * 活动返回值处理
     * @param   requestCode 请求码
     * @param   resultCode  结果码
     * @param   data    返回数据
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result that carries data counts; the result code is not checked. When the filter
        // screen is left with its back button it finishes without a result, data is null and
        // nothing reloads.
        if(requestCode == choiceRequestCode && data != null) {
            pageNo = 1;
            // Clearing the text and searchType makes the filters replace any active name search.
            // The platform delivers this result before onResume, while the watcher is still
            // detached from onPause, so the clear does not trigger a second reload.
            etSearch.setText("");
            searchType = 0;
            int flag = data.getIntExtra("flag", 0);// 是否显示全部线索
            // A non-zero flag comes from the filter screen's all option and clears every filter.
            // Otherwise the four extras are taken as sent; a missing one leaves its field null,
            // which loadClues treats like empty.
            if(flag != 0) {
                provinceId = "";
                cityId = "";
                countryId = "";
                industry = "";
            }else{
                provinceId = data.getStringExtra("pid");
                cityId = data.getStringExtra("cid");
                countryId = data.getStringExtra("countryid");
                industry = data.getStringExtra("industry");
            }
            loadClues(pageNo, 0);// 加载线索列表
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 搜索框内容监听
     */
    private class SearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reacts only when the box becomes empty after a search: it drops the name and reloads
            // page 1, keeping the industry and region filters. Typing alone never loads; a search
            // needs the IME search action.
            if(TextUtils.isEmpty(s.toString())) {// 搜索内容为空时
                if(searchType == 1){// 之前有过搜索情况
                    searchType = 0;// 改为初始加载状态
                    pageNo=1;
                    canLoad = true;
                    loadClues(pageNo, 0);// 加载初始线索列表
                }
            }
        }
    }

    /**
     * 网络请求失败
     * @param   loadType    加载类型
     *
     */
    private void handleLoadFailure(int loadType){
        // For example, load-more raised pageNo from 2 to 3 and the request failed, so pageNo goes
        // back to 2 and the next pull asks for page 3 again. On a full reload the list keeps its
        // old rows, or shows the no-data row if it has none.
        if(loadType == 1){// 加载更多时
            pageNo--;// 加载更多失败后，页码恢复
        }
        showEmptyState();
    }

    /**
     * 加载线索列表
     * @param   pageNo  页码
     * @param   loadType    加载类型
     *
     */
    private void loadClues(final int pageNo, final int loadType){
        // The pageNo parameter shadows the field, so the callbacks write the field through
        // CustomerClueListActivity.this.pageNo.
        if(NetworkUtil.isNetworkAvailable(context)){
            // Blocks refresh and load-more until onFinish sets it again.
            canLoad = false;
            RequestParams params = new RequestParams();

            if(searchType == 1 && !TextUtils.isEmpty(etSearch.getText().toString().trim())){
                params.put("name", etSearch.getText().toString().trim());//搜索客户名称
            }

            if(!TextUtils.isEmpty(industry)){
                params.put("industry",industry);
            }

            if(!TextUtils.isEmpty(provinceId)){
                params.put("province_id",provinceId);
            }

            if(!TextUtils.isEmpty(cityId)){
                params.put("city_id",cityId);
            }

            if(!TextUtils.isEmpty(countryId)){
                params.put("country_id",countryId);
            }

            // The page size is fixed at 10. This is the argument, which can differ from the field
            // because refresh passes 1.
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", String.valueOf(10));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Stored cookies are formatted into request headers with browser-compatible rules and
            // sent along with the post.
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.clueSearchUrl
                    , cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                /**
                 * 请求成功
                 * @param statusCode    状态码
                 * @param response      返回的JSON
                 */
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Only a 200 status whose body passes isResultOk is used; every other outcome
                    // goes through handleLoadFailure.
                    if(statusCode == 200){
                        if(JsonDataParser.isResultOk(response)){
                            List<CustomerClueListItemBean> tempClueList = JsonUtils.parsePaginationData(response, CustomerClueListItemBean.class);
                            if(tempClueList.size() != 0) {
                                if(loadType == 1){// 加载更多时
                                    // Appending leaves totalPages and totalCount as they came with
                                    // page 1.
                                    clueList.addAll(tempClueList);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    // Any non-append load (initial, search, filter or refresh)
                                    // resets the page to 1 and takes the page and row totals from
                                    // this response.
                                    CustomerClueListActivity.this.pageNo = 1;
                                    totalPages = JsonDataParser.getPageAmount(response);// 总页数
                                    totalCount = JsonDataParser.getDataAmount(response);// 搜索到的总数
                                    tvCount.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));//线索数量

                                    // The old list is emptied, then the field points at the new
                                    // page's list, which is handed to the adapter and reattached.
                                    clueList.clear();
                                    clueList = tempClueList;
                                    adapter.setData(clueList);
                                    mListView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page during load-more undoes the increment, for example
                                // 3 back to 2. An empty reload means no clue matches, so the count
                                // shows 0 and the no-data row appears.
                                if (loadType == 1) {// 加载更多时
                                    CustomerClueListActivity.this.pageNo--;// 没有更多数据，页码恢复
                                }else{
                                    CustomerClueListActivity.this.pageNo = 1;
                                    totalCount = 0;
                                    tvCount.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));//线索数量
                                    clueList.clear();
                                    showEmptyState();
                                }
                            }
                        }else{
                            handleLoadFailure(loadType);
                        }
                    }else{
                        handleLoadFailure(loadType);
                    }
                    super.onSuccess(statusCode, response);
                }

                /**
                 * 请求失败
                 * @param   throwable    错误信息
                 * @param   errorResponse   错误回应JSON
                 *
                 */
                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                    handleLoadFailure(loadType);
                    super.onFailure(throwable, errorResponse);
                }

                /**
                 * 请求失败
                 * @param   throwable    错误信息
                 * @param   errorResponse   错误回应内容
                 *
                 */
                @Override
                public void onFailure(Throwable throwable, String errorResponse) {
                    handleLoadFailure(loadType);
                    super.onFailure(throwable, errorResponse);
                }

                @Override
                public void onStart() {
                    // Only loadType 0 shows the dialog; refresh and load-more rely on the list's
                    // own header and footer.
                    if(loadType == 0) {
                        AppUtils.showDialog(mProgressDialog, CustomerClueListActivity.this);
                    }
                    super.onStart();
                }

                /**
                 * 请求完成
                 */
                @Override
                public void onFinish() {
                    // Runs after success or failure: it stops the indicators, lets refresh and
                    // load-more run again and dismisses the dialog.
                    stopListLoading();//停止刷新和加载更多
                    canLoad = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }
            });
        }else{
            // When offline nothing is sent. A load-more rolls back pageNo as on failure, the
            // indicators stop and a no-network toast appears. canLoad was never cleared, so the
            // gestures stay enabled.
            handleLoadFailure(loadType);
            stopListLoading();//停止刷新和加载更多
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles only the no-more-data message posted by onLoadMore; any other message just gets the
     * default handling.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == noMoreDataWhat) {
                ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                stopListLoading();//停止刷新和加载更多
            }
            super.handleMessage(msg);
        }
    };
}
