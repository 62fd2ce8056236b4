/*
 * Paged order picker for one customer: it loads orders from the order-list endpoint ten per page,
 * shows them in a pull-to-refresh list, and returns the tapped order to the caller. initData reads
 * the customer id and requests page 1 as an initial load; onLoadMore requests the next page and
 * onRefresh requests page 1 again. requestOrders clears loadEnabled while a request is in flight,
 * so further pulls are ignored until onFinish sets it back. pageNo is advanced before a load more
 * and stepped back through rollbackPage or the empty-page branch when that page brings nothing.
 * The handler shows a no-more toast when the last known page has already been loaded.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 选择订单
 */
public class SelectOrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.XListViewListener
{
    @BindView(R.id.include_topbar_tv_back)              TextView       tvBack;        // 返回
    @BindView(R.id.include_topbar_tv_title)             TextView       tvTitle;       // 标题
    @BindView(R.id.account_customer_info_select_contract_listview)
    XListView     mListView;            // 列表

    /**
     * Replaced by the parsed list on an initial load or refresh and extended on load more.
     */
    private List<SelectOrderListItemBean>   items           = new ArrayList<>(); // 数据
    /**
     * One entry holding the no-data text; the adapter shows it when there are no orders.
     */
    private List<String>                    emptyTips       = new ArrayList<>(); // 空布局
    /**
     * Created in initData and reattached to the list whenever its data is replaced.
     */
    private SelectOrderListAdapter          adapter;

    /**
     * requestOrders has a parameter of the same name, so its callbacks change this field through
     * SelectOrderListActivity.this.
     */
    private int             pageNo        = 1;     // 请求页码
    /**
     * Taken from the server only on an initial load or refresh; starting at 1 means a load more
     * before any data arrives sends no request.
     */
    private int             pageCount     = 1;     // 总页数
    /**
     * False from the start of a request until its onFinish; refresh and load more do nothing while
     * it is false.
     */
    private boolean         loadEnabled   = true;  // 是否可以加载
    private String          customerId;
    /**
     * Message code sent to the handler when no further page exists.
     */
    private final int noMoreMessageCode = 11;// 无更多订单消息

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_account_customer_info_select_contract;
    }

    @Override
    protected void initView()
    {
        ButterKnife.bind(this); //动态注入view

        // 设置沉浸模式
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        tvBack.setVisibility(View.VISIBLE);
        mListView.setOnItemClickListener(new ItemClickListener(this));
        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);
    }

    @Override
    protected void initData()
    {
        customerId = getIntent().getStringExtra("customerId");
        tvTitle.setText(R.string.account_customer_invoice_select_order_title);
        emptyTips.add(context.getString(R.string.no_data));
        adapter = new SelectOrderListAdapter(context, mListView);
        // Operation 0 is the only one that shows the progress dialog.
        requestOrders(pageNo, 0);
    }

    @OnClick({R.id.include_topbar_tv_back})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.include_topbar_tv_back://返回
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Tapped positions sit one above the item index, so position 0 is ignored and tapping
        // position 1 returns items[0]; an empty list returns nothing even when the empty tip is
        // tapped.
        if (position <= 0 || items.size() == 0)
        {
            return;
        }
        Intent intent = new Intent();
        // The chosen order goes back under "bean" with result code 11.
        intent.putExtra("bean", items.get(position - 1));
        setResult(11, intent);
        finish();
    }


    @Override
    public void onLoadMore()
    {
        if (loadEnabled)
        {
            // With pageCount 3 and pageNo 3, 4 <= 3 fails, so no request is made and the handler
            // shows the no-more toast.
            if (pageNo + 1 <= pageCount)
            {
                // Advanced before the request; a failed or empty page steps it back so the same
                // page is requested next time.
                pageNo++;
                requestOrders(pageNo, 1);
            }
            else
            {
                handler.sendEmptyMessage(noMoreMessageCode);
            }
        }
    }

    @Override
    public void onRefresh()
    {
        if (loadEnabled)
        {
            // A refresh always asks for page 1; pageNo itself is reset only when the reply is
            // handled.
            requestOrders(1, 2);
        }
    }

    /** 结束刷新 */
    private void finishLoading()
    {
        // Stops both the refresh and load-more indicators, whichever one was active, and stamps
        // the refresh time.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    /** 显示空布局 */
    private void showEmptyView()
    {
        // Only acts when there are no items, so a failed load more leaves the rows already shown
        // in place.
        if (items.size() == 0)
        {
            adapter.setData(emptyTips);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取订单列表
     * @param operation 操作类型：0=初始化，1=加载更多，2=刷新
     * */
    private void requestOrders(final int pageNo, final int operation)
    {
        if (NetworkUtil.isNetworkAvailable(context))
        {
            // Set back to true in onFinish; the offline branch below never clears it.
            loadEnabled = false;

            // 设置参数
            RequestParams params = new RequestParams();
            params.put("userid", mSharedPreferencesHelper.getString("user_id"));
            params.put("customerid", customerId);
            // Filter values are sent as fixed strings with every page request.
            params.put("status", "1,3,5");
            params.put("trans_type", "5");
            params.put("desc", "1");
            params.put("details", "1");
            params.put("new", "1");
            params.put("sdetails", "7,15");
            params.put("pageNo", String.valueOf(pageNo));
            // Fixed page size of 10.
            params.put("pageSize", String.valueOf(10));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // cookie
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context)
            {
                @Override
                public void onStart()
                {
                    // Only the initial load shows a dialog; refresh and load more rely on the
                    // list's own indicators.
                    if (operation == 0)
                    {
                        AppUtils.showDialog(mProgressDialog, SelectOrderListActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish()
                {
                    finishLoading();
                    // Loading is re-enabled after every reply, whether it succeeded or failed.
                    loadEnabled = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response)
                {
                    if (statusCode == 200)
                    {
                        if (JsonDataParser.isResultOk(response))
                        {
                            List<SelectOrderListItemBean> listInfo = JsonDataParser.parseOrderList(response);
                            if (listInfo.size() != 0)
                            {

                                // Load more appends the new orders after the existing ones and
                                // refreshes the adapter.
                                if (operation == 1)
                                {
                                    for (SelectOrderListItemBean info : listInfo)
                                    {
                                        items.add(info);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                else
                                {
                                    // An initial load or refresh takes the server's page count,
                                    // resets pageNo to 1 and swaps in the new list before
                                    // reattaching the adapter.
                                    pageCount = JsonDataParser.getPageAmount(response);
                                    SelectOrderListActivity.this.pageNo = 1;
                                    items.clear();
                                    items = listInfo;
                                    adapter.setData(items);
                                    mListView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            else // 无数据
                            {
                                if (operation == 1)
                                {
                                    // An empty page on load more undoes the earlier increment, so
                                    // the next pull asks for the same page again.
                                    --SelectOrderListActivity.this.pageNo;
                                }
                                else
                                {
                                    // An empty reply to an initial load or refresh clears the list
                                    // and shows the no-data tip.
                                    SelectOrderListActivity.this.pageNo = 1;
                                    items.clear();
                                    showEmptyView();
                                }
                            }
                        }
                        else
                        {
                            // A reply that is not ok is handled like a failure: the page is
                            // stepped back and the empty tip shown if nothing is listed.
                            rollbackPage(operation);
                        }
                    }
                    else
                    {
                        rollbackPage(operation);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable e, String response)
                {
                    // Both failure callbacks roll back in the same way.
                    rollbackPage(operation);
                    super.onFailure(e, response);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse)
                {
                    rollbackPage(operation);
                    super.onFailure(e, errorResponse);
                }
            });
        }
        else
        {
            // Offline, no request runs and no onFinish follows, so the page is rolled back and the
            // indicators stopped here.
            rollbackPage(operation);
            finishLoading();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 恢复页码
     * @param operation 操作类型
     * */
    private void rollbackPage(int operation)
    {
        // Only load more advanced the page; first load starts at 1 and refresh sets it to 1 only on
        // success, so there is nothing to undo.
        if (operation == 1)
        {
            // Undoes the increment made in onLoadMore, e.g. a failed request for page 3 leaves
            // pageNo at 2.
            --SelectOrderListActivity.this.pageNo;
        }
        showEmptyView();
    }

    /**
     * Created with no looper argument, so messages are handled on the thread that builds the
     * activity.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only the no-more code is handled: it shows the toast and stops the load-more
            // indicator.
            if (msg.what == noMoreMessageCode) // 无更多
            {
                ToastCompat.makeToast(context, R.string.no_more_order, Toast.LENGTH_SHORT).show();
                finishLoading();
            }
            super.handleMessage(msg);
        }
    };

}
