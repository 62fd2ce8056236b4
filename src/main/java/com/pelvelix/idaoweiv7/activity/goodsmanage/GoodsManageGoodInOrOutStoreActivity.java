/*
 * Shows one month of paged stock records of one of three kinds, picked by the "flag" intent extra:
 * 0 for in-store, 1 for out-store and 2 for batch in-store records. initData sets the title,
 * builds the adapters, puts the current year-month in the date label and loads page 1. loadData
 * posts a query chosen by kind, with the month, the page and the session values and cookies, then
 * fills the list for that kind or shows a one-row "no data" placeholder. The XListView refresh and
 * load-more callbacks call loadData with a paging mode, and they share currentPage, totalPage and
 * loadflag with the response handler. Item clicks open detail screens, the add icon opens an entry
 * screen whose result reloads the list, and the date icon picks another month and reloads.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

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
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 类描述：进销存-入库、出库、批量入库总记录界面
 */

public class GoodsManageGoodInOrOutStoreActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,XListView.XListViewListener{
    /**控件*/
    private TextView              backTv,titleTv;
    /**
     * Its text is the query month sent with every request; for batch records "-01" and "-31" are
     * added to it to form a date range.
     */
    private TextView              dateTv;
    private ImageView dateIv,addIv;
    private XListView             listView;

    /**
     * One list per record kind; only the list that matches flag is filled. A page-1 load replaces
     * the reference, and the adapter then gets the new list through setItems.
     */
    private List<GoodInStoreItemBean>            inList = new ArrayList<>();
    private List<GoodOutStoreItemBean>           outList = new ArrayList<>();
    private List<GoodStoreBatchItemBean>          batchList   = new ArrayList<>();

    /**适配器*/
    private InOutStoreAdapter inAdapter;
    /**
     * Used only for batch records (flag 2); in-store and out-store records both go through
     * inAdapter, which is built with the flag.
     */
    private GoodsManageGoodStoreBatchListAdapter batchAdapter;

    /**
     * A one-element list holding the "no data" string, which showNoData hands to an adapter when
     * the current kind's list is empty.
     */
    private List<String> listLocal = new ArrayList<>();

    /**当前页码*/
    private int currentPage = 1;

    /**总页数*/
    private int totalPage = 1;

    /**是否有加载*/
    private boolean loadflag = true;

    /**入库，出库，批量*/
    private int flag;

    /**
     * Sent by onLoadMore when the last page is already shown.
     */
    final int msgNoData = 11;                  //提示没有更多的数据！

    /**
     * Request code for the add screen; onActivityResult reloads only for this code.
     */
    final int ADD_MSG = 12;                //新增

    /**
     * Runs on the thread that built the activity: it shows the no-more-data toast and stops the
     * footer's loading state, so the load-more spinner does not keep turning.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == msgNoData){
                ToastCompat
                        .makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                refleashFootView();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goodsmanage_inorout_store;
    }

    @Override
    protected void initView() {

        //设置开启沉浸式状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        tintManager.setTintVisible(true);
        // 设置状态栏背景色
        tintManager.setTintResource(R.color.main_listtitle_color);
        backTv = (TextView) findView(R.id.goodsmanage_inorout_store_tv_back);
        titleTv= (TextView) findView(R.id.goodsmanage_inorout_store_tv_title);
        dateTv = (TextView) findView(R.id.goodsmanage_inorout_store_tv_top);
        dateIv = (ImageView) findView(R.id.goodsmanage_inorout_store_iv_date);
        addIv = (ImageView) findView(R.id.goodsmanage_inorout_store_iv_add);
        listView= (XListView) findView(R.id.goodsmanage_inorout_store_listview);

        listLocal.add(getString(R.string.no_data));

        backTv.setVisibility(View.VISIBLE);
        dateIv.setVisibility(View.VISIBLE);
        addIv.setVisibility(View.VISIBLE);

        backTv.setOnClickListener(new ActivityClickListener(this));
        dateIv.setOnClickListener(new ActivityClickListener(this));
        addIv.setOnClickListener(new ActivityClickListener(this));

        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {

        /**获取是入库、出库还是批量入库*/
        flag = getIntent().getIntExtra("flag", 0);
        if(flag == 0){
            titleTv.setText(R.string.goodsmanage_goods_tv_instore_record);
        }else if(flag == 1){
            titleTv.setText(R.string.goodsmanage_goods_tv_outstore_record);
        }else if(flag == 2){
            titleTv.setText(R.string.goodsmanage_goods_tv_storebatch_record);
        }
        inAdapter = new InOutStoreAdapter(mContext,flag,listView);
        batchAdapter = new GoodsManageGoodStoreBatchListAdapter(mContext,listView);

        dateTv.setText(AppUtils.getYearMonth());
        // Mode 0 is the first load, the only mode that shows the progress dialog.
        loadData(currentPage, 0);
    }

    /**退回上一页码*/
    private void rollbackPage(int flag){
        if(flag == 1){
            currentPage--;
        }
        showNoData();
    }

    /**
     * 上拉加载、刷新及第一次加载数据
     * @param currentyPage  当前页码
     * @param flag 分页标志 0为第一次加载 1为加载更多  2为下拉刷新
     * */
    private void loadData(final int currentyPage, final int flag) {
        // With no network the page is rolled back and the list animations are stopped before
        // returning, because no response handler will run to do it.
        if(!NetworkUtil.isNetworkAvailable(mContext)){
            rollbackPage(flag);
            refleashFootView();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }

        /**入库、出库*/
        String url = "";
        RequestParams params = new RequestParams();
        // In-store and out-store queries page with "currentPage" and filter with
        // "oprt_date_month"; the batch query pages with "pageNo" and filters with a start/end date
        // range.
        if(this.flag == 0 || this.flag == 1){
            if (this.flag == 0){
                url = ApiUrls.siteBaseUrl + ApiUrls.storeInFindUrl;
                params.put("extend_info", "1,2,3");
            }else{
                url = ApiUrls.siteBaseUrl + ApiUrls.storeOutFindUrl;
                params.put("out_type", "0");
                params.put("extend_info", "1,2,3");
            }
            params.put("transfer_type", "1");
            params.put("oprt_date_month", dateTv.getText().toString());
            params.put("currentPage", String.valueOf(currentyPage));
            params.put("pageSize", "10");
        }else{
            /**批量入库*/
            if(this.flag == 2){
                url = ApiUrls.siteBaseUrl + ApiUrls.batchListUrl;
                params.put("startdate",dateTv.getText().toString() + "-01");
                params.put("enddate", dateTv.getText().toString() + "-31");
                params.put("detail", "0");
                params.put("pageNo", String.valueOf(currentyPage));
                params.put("pageSize", "10");
            }
        }
        // These values are sent for every kind; the token is the stored token followed directly by
        // the stored modelid.
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        params.put("token",mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
        // Cookies kept in the persistent store are formatted into request headers, so the post
        // carries the saved session.
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
        List<Cookie> cookies = cookieStore.getCookies();
        List<Header> cookieString = cookieSpecBase.formatCookies(cookies);
        mAsyncHttpClient.post(null, url, cookieString, params,null, new JsonHttpResponseHandler(mContext) {
            @Override
            public void onStart() {
                // Only the first load shows the progress dialog; refresh and load-more rely on the
                // list's own header and footer.
                if(flag == 0){
                    AppUtils.showDialog(mProgressDialog,GoodsManageGoodInOrOutStoreActivity.this);
                }
                super.onStart();
            }
            /**解析数据*/
            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                if(statusCode == 200){
                    if(JsonDataParser.isResultOk(json)){
                        // A refresh asks for page 1, so after an OK result the page counter is
                        // reset to match. A failed refresh leaves it unchanged.
                        if(flag == 2){
                            currentPage = 1;
                        }
                        if(GoodsManageGoodInOrOutStoreActivity.this.flag == 0){
                            List<GoodInStoreItemBean> list = JsonUtils.parsePaginationData(json, GoodInStoreItemBean.class);
                            // Load-more appends to the list already shown. Any other mode replaces
                            // the list, reads the page count again and reattaches the adapter,
                            // which also clears the placeholder row.
                            if(list.size() != 0){
                                if(flag == 1){
                                    inList.addAll(list);
                                    inAdapter.notifyDataSetChanged();
                                }else{
                                    totalPage = JsonDataParser.getPageAmount(json);
                                    inList.clear();
                                    inList = list;
                                    inAdapter.setItems(inList);
                                    listView.setAdapter(inAdapter);
                                    inAdapter.notifyDataSetChanged();
                                }
                            }else{
                                // An empty page during load-more undoes the increment. An empty
                                // first load or refresh clears the old rows and shows the
                                // placeholder.
                                if(flag == 1){
                                    currentPage--;
                                }else{
                                    inList.clear();
                                    showNoData();
                                }
                            }
                        }else{
                            if(GoodsManageGoodInOrOutStoreActivity.this.flag == 1){
                                List<GoodOutStoreItemBean> list = JsonUtils.parsePaginationData(json, GoodOutStoreItemBean.class);
                                if(list.size() != 0){
                                    if(flag == 1){
                                        outList.addAll(list);
                                        // Out-store rows use the same adapter as in-store rows.
                                        inAdapter.notifyDataSetChanged();
                                    }else{
                                        totalPage = JsonDataParser.getPageAmount(json);
                                        outList.clear();
                                        outList = list;
                                        inAdapter.setItems(outList);
                                        listView.setAdapter(inAdapter);
                                        inAdapter.notifyDataSetChanged();
                                    }
                                }else{
                                    if(flag == 1){
                                        currentPage--;
                                    }else{
                                        outList.clear();
                                        showNoData();
                                    }
                                }
                            }else if(GoodsManageGoodInOrOutStoreActivity.this.flag == 2){
                                List<GoodStoreBatchItemBean> list = JsonUtils.parsePaginationData(json, GoodStoreBatchItemBean.class);
                                if(list.size() != 0){
                                    if(flag == 1){
                                        batchList.addAll(list);
                                        batchAdapter.notifyDataSetChanged();
                                    }else{
                                        totalPage = JsonDataParser.getPageAmount(json);
                                        batchList.clear();
                                        batchList = list;
                                        batchAdapter.setItems(batchList);
                                        listView.setAdapter(batchAdapter);
                                        batchAdapter.notifyDataSetChanged();
                                    }
                                }else{
                                    if(flag == 1){
                                        currentPage--;
                                    }else{
                                        batchList.clear();
                                        showNoData();
                                    }
                                }
                            }
                        }
                    }else {
                        // A response that JsonDataParser does not accept is handled like a failed
                        // request.
                        rollbackPage(flag);
                    }
                }else {
                    rollbackPage(flag);
                }
                super.onSuccess(statusCode, json);
            }
            /**dismiss dialog and refresh the footView*/
            @Override
            public void onFinish() {
                /**refresh*/
                refleashFootView();
                // Runs when the request ends. It stops both list animations, sets loadflag back to
                // true, closes the dialog and cancels any other requests still pending for this
                // context.
                loadflag = true;
                /**dismiss*/
                AppUtils.dismissDialog(mProgressDialog);
                mAsyncHttpClient.cancelRequests(mContext, true);
                super.onFinish();
            }
            @Override
            public void onFailure(Throwable error, JSONObject errorResponse) {
                // Both failure overloads roll back the page in the same way, whichever form the
                // error body takes.
                rollbackPage(flag);
                super.onFailure(error, errorResponse);
            }
            @Override
            public void onFailure(Throwable error, String errorResponse) {
                rollbackPage(flag);
                super.onFailure(error, errorResponse);
            }
        });
    }

    /**刷新ListView*/
    private void refleashFootView() {
        // Called on no network, at request end and on the no-more-data message, so the header and
        // footer never stay in their loading state.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**列表无数据时显示暂无数据*/
    private void showNoData() {
        // In-store and out-store records share inAdapter, so the placeholder goes into that
        // adapter for both kinds; batch records use batchAdapter.
        if((flag == 0 && inList.size() == 0) || (flag == 1 && outList.size() == 0)){
            inAdapter.setItems(listLocal);
            listView.setAdapter(inAdapter);
            inAdapter.notifyDataSetChanged();
        }else if(flag == 2 && batchList.size() == 0){
            batchAdapter.setItems(listLocal);
            listView.setAdapter(batchAdapter);
            batchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * XListView加载更多
     */
    @Override
    public void onLoadMore() {
        // With totalPage 3: at currentPage 2 the counter becomes 3 and page 3 is loaded in mode 1;
        // at currentPage 3, 4 > 3, so only the no-more-data message is sent.
        if(loadflag){
            if(currentPage + 1 <= totalPage){
                currentPage ++;
                loadData(currentPage, 1);
            }else{
                handler.sendEmptyMessage(msgNoData);
            }
        }
    }

    /**
     * XListView刷新
     */
    @Override
    public void onRefresh() {
        // Always asks for page 1 in mode 2. currentPage becomes 1 only if the response is OK.
        if(loadflag){
            loadData(1, 2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are offset by one: position 0 is ignored, and the record index is position
        // - 1.
        if(position > 0){
            if(flag == 0 || flag == 1){
                Intent intent = new Intent(mContext,GoodsManageGoodInOrOutStoreInfoActivity.class);
                intent.putExtra("flag", flag);
                if(flag == 0){
                    // An empty list means the placeholder row is showing, which has no record to
                    // open.
                    if(inList.size() == 0)
                        return;
                    intent.putExtra("bean", inList.get(position-1));
                    mContext.startActivity(intent);
                }else{
                    if(outList.size() == 0)
                        return;
                    intent.putExtra("bean", outList.get(position-1));
                    mContext.startActivity(intent);
                }

            }else if(flag == 2){
                // The batch detail screen gets only the record, with no flag.
                Intent intent = new Intent(mContext,GoodsManageGoodStoreBatchInfoActivity.class);
                if(batchList.size() == 0)
                    return;
                intent.putExtra("bean", batchList.get(position-1));
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The list reloads only if the add screen returned data. It goes back to the current month
        // and page 1 in mode 0, so a month picked earlier is replaced.
        if(requestCode == ADD_MSG){
            if(data != null){
                currentPage = 1;
                dateTv.setText(AppUtils.getYearMonth());
                loadData(currentPage,0);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goodsmanage_inorout_store_iv_add:

                Intent intent = null;
                // In-store and out-store entries share one screen, which gets the kind through the
                // flag; batch entries have their own screen.
                if(flag == 0 || flag == 1){
                    intent = new Intent(mContext,GoodsManageGoodInstoreActivity.class);
                    intent.putExtra("flag", flag);
                }else if(flag == 2){
                    intent = new Intent(mContext,GoodsManageGoodStoreBatchActivity.class);
                }

                startActivityForResult(intent,ADD_MSG);
                break;
            case R.id.goodsmanage_inorout_store_iv_date:
                // The picker opens at the current time. The chosen value comes back as a string of
                // milliseconds; it is formatted to a year-month, and page 1 of that month is
                // loaded in mode 0.
                YmPickerDialog ymp = new YmPickerDialog(mContext, System.currentTimeMillis());
                ymp.setYearMonthSetListener((dialog, date) -> {
                    dateTv.setText(AppUtils.formatYearMonth(Long.valueOf(date)));
                    currentPage = 1;
                    loadData(currentPage,0);
                });
                ymp.show();
                break;
            case R.id.goodsmanage_inorout_store_tv_back:
                finish();
                break;

            default:
                break;
        }
    }
}
