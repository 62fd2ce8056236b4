/*
 * Shows a paged order list in one of two modes picked by the intent's flag extra: 0 for payable
 * detail, 1 for receivable detail. initView wires the list and title bar; initData sets the title
 * and date filter, creates the adapter and requests page 1. requestData posts the filters to the
 * order list endpoint, and its callbacks replace or extend orderItems, set the total line and page
 * counters, and fall back to a single 'no data' row through rollbackPage and showEmptyState.
 * Refresh, load-more and the date filter all share pageIndex and pageCount, and canLoad keeps
 * refresh and load-more from starting while a request runs.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderItemBean;
import com.pelvelix.idaoweiv7.activity.placeorder.PlaceOrderInfoActivity;
import com.pelvelix.idaoweiv7.activity.placeorder.PlaceOrderListChoiceActivity;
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

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 一. 应付详细. 二. 待收详细.
 * 
 */
public class OrderFinancePayOutListActivity extends BaseActivity implements
    AdapterView.OnItemClickListener, View.OnClickListener, XListView.XListViewListener {
  @BindView(R.id.include_topbar_tv_back)
  TextView tvBack;
  @BindView(R.id.include_topbar_tv_title)
  TextView tvTitle;
  @BindView(R.id.include_topbar_iv_choice)
  ImageView ivChoice;
  @BindView(R.id.order_finance_payout_list_title)
  RelativeLayout relTitle;
  @BindView(R.id.order_finance_payout_list_tv_choice)
  TextView tvChoice; // 筛选日期
  @BindView(R.id.order_finance_payout_list_tv_sum)
  TextView tvSum; // 总金额
  @BindView(R.id.order_finance_payout_list_listview)
  XListView mListView;
  private List<OrderItemBean> orderItems = new ArrayList<>();
  private List<String> footerItems = new ArrayList<>();
  private OrderFinancePayOutListAdapter adapter;
  /**
   * Last page requested, 1-based. It is advanced before a load-more request and stepped back if
   * that page fails or comes back empty.
   */
  private int pageIndex = 1;
  /**
   * Total pages reported by the server. Only a first load or a refresh that returns rows updates
   * it; load-more never does.
   */
  private int pageCount = 1;
  private String startDate;
  private String endDate;
  private int payType; // 类型. 0:应付详细。1:待收详细
  /**
   * False from the moment a request is sent until its onFinish runs; refresh and load-more do
   * nothing in the meantime.
   */
  private boolean canLoad = true;
  private long lastClickTime; // 上次点击的时间
  private long clickTime; // 这次点击的时间
  private final int msgNoMore = 11;
  private final int requestChoice = 12; // 选择时间

  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == msgNoMore) {
        ToastCompat.makeToast(mContext, R.string.no_more_order, Toast.LENGTH_SHORT).show();
        finishLoading();
      }
      super.handleMessage(msg);
    }

  };

  @Override
  protected int getLayoutId() {
    return R.layout.activity_order_finance_payout_list;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the date-choice result with returned data is handled here, and resultCode is not
    // checked. The list restarts at page 1 as a first load, so the progress dialog shows and a
    // failure clears the rows.
    if (requestCode == requestChoice && data != null) { // 时间筛选
      startDate = data.getStringExtra("startTime");
      endDate = data.getStringExtra("endTime");
      pageIndex = 1;
      tvChoice.setText(startDate + " ~ " + endDate);
      // 清除总金额文本信息
      tvSum.setText("");

      requestData(pageIndex,0);

    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.include_topbar_tv_back: // 返回
        finish();
        break;

      case R.id.include_topbar_iv_choice: // 筛选
        Intent intent = new Intent(mContext, PlaceOrderListChoiceActivity.class);
        intent.putExtra("flag", 0);
        startActivityForResult(intent, requestChoice);
        break;

      // Two title taps less than 300 ms apart scroll to the top. Taps at 1000 and 1200 ms differ
      // by 200 and jump; the first tap after opening compares against 0 and never does.
      case R.id.order_finance_payout_list_title: // title
        lastClickTime = clickTime;
        clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 300) {
          mListView.setSelection(0);
        }
      default:
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Position 0 is not an order, so row n maps to orderItems[n - 1]. While only the 'no data' row
    // is shown, orderItems is empty and nothing opens.
    if (position > 0) {
      if (orderItems.size() != 0) {
        Intent intent = new Intent(mContext, PlaceOrderInfoActivity.class);
        intent.putExtra("order_id", orderItems.get(position - 1).order_id);
        if (payType == 1) { // 待收详细
          intent.putExtra("flag", 4);
        } else {
          intent.putExtra("flag", 2);
        }
        mContext.startActivity(intent);
      }
    }
  }

  @Override
  public void onLoadMore() {
    if (canLoad) {
      // With pageIndex 2 and pageCount 2 there is no page 3, so no request is sent; the handler
      // shows the no-more toast and stops the loading indicator instead.
      if ((pageIndex + 1) <= pageCount) {
        pageIndex++;
        requestData(pageIndex,1);
      } else {
        handler.sendEmptyMessage(msgNoMore);
      }
    }
  }

  @Override
  public void onRefresh() {
    if (canLoad) {
      // Asks for page 1 without resetting pageIndex first; pageIndex becomes 1 only when the reply
      // succeeds.
      requestData(1,2);
    }

  }

  private void finishLoading() {
    mListView.stopRefresh();
    mListView.stopLoadMore();
    mListView.setRefreshTime(AppUtils.getDateTime());
  }

  /**
   * 显示无数据状态.
   */
  private void showEmptyState() {
    // Acts only when no orders remain. The adapter is handed the single 'no data' string, which
    // makes it draw the empty footer row instead of order rows.
    if (orderItems.size() == 0) {
      tvSum.setText("");

      adapter.setData(footerItems);
      mListView.setAdapter(adapter);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void initView() {
    ButterKnife.bind(this);
    SystemBarTintManager tintManager = new SystemBarTintManager(this);
    tintManager.setStatusBarTintEnabled(true);
    tintManager.setTintResource(R.color.main_listtitle_color);
    tvBack.setVisibility(View.VISIBLE);
    tvBack.setOnClickListener(new ActivityClickListener(this));

    footerItems.add(getString(R.string.no_data));
    mListView.setPullLoadEnable(true, true);
    mListView.setXListViewListener(this);
    mListView.setOnItemClickListener(new ItemClickListener(this));

    relTitle.setOnClickListener(this);
  }

  @Override
  protected void initData() {
    Intent intent = getIntent();
    // Receivable mode (1) is fixed to the single date passed in, so start and end are equal and
    // the filter icon stays hidden. Payable mode starts unfiltered with the filter icon shown.
    payType = intent.getIntExtra("flag", 0);
    if (payType == 1) { // 待收明细
      tvTitle.setText(R.string.order_finance_income_detail);
      String date = intent.getStringExtra("date");
      tvChoice.setText(date);
      startDate = date;
      endDate = date;
    } else {
      tvTitle.setText(R.string.order_finance_payout_detail);
      tvChoice.setText(R.string.all);

      ivChoice.setVisibility(View.VISIBLE);
      ivChoice.setOnClickListener(new ActivityClickListener(this));
    }

    // The adapter must exist before the first request, because even the offline path reaches
    // showEmptyState, which uses it.
    adapter = new OrderFinancePayOutListAdapter(mContext,mListView,payType);
    requestData(pageIndex,0);
  }

  /**
   * 异步请求回来异常时让页码回滚
   * @param loadType 0:第一次加载；1:加载更多；2:刷新
   */
  private void rollbackPage(int loadType) {
    // Load-more undoes its page increment and keeps the rows already shown; a first load drops all
    // rows; a refresh keeps what it had. showEmptyState then changes the screen only if no rows
    // remain.
    if(loadType==1){
      pageIndex--;
    }else if(loadType==0){
      orderItems.clear();
    }
    showEmptyState();
  }

  /**
   * 获取服务器数据.
   */
  private void requestData(final int pageNo, final int loadType) {

    if (NetworkUtil.isNetworkAvailable(mContext)) {
      canLoad = false;
      RequestParams params = new RequestParams();
      params.put("stype", "1");
      params.put("sum", "1");
      params.put("userid", "-3");
      params.put("dtype", "2");

      if (payType == 0) { // 应付
        params.put("customerid", "-2");
        params.put("desc", "1");
      } else { // 待收
        params.put("desc", "0");
      }
      params.put("status", "3");
      params.put("sdetails", "1,7");
      // Date filters are sent only when a start date is set; an unfiltered payable list omits
      // both.
      if (!TextUtils.isEmpty(startDate)) {
        params.put("startdate", startDate);
        params.put("enddate", endDate);
      }

      params.put("pageSize", "10");
      params.put("pageNo", String.valueOf(pageNo));
      params.put("os", "1");
      params.put("ver", "9.55");
      params.put("productid", mSharedPreferencesHelper.getString("productid"));
      params.put("token", mSharedPreferencesHelper.getString("token")
              + mSharedPreferencesHelper.getString("modelid"));

      CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

      PersistentCookieStore myCookieStore = new PersistentCookieStore(
          mContext);

      mAsyncHttpClient
          .post(
              null,
              ApiUrls.siteBaseUrl + ApiUrls.orderListUrl,
              cookieSpecBase.formatCookies(myCookieStore
                  .getCookies()), params, null,new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                  // Only the first load shows the blocking progress dialog; refresh and load-more
                  // rely on the list's own indicators.
                  if (loadType == 0) {
                    AppUtils.showDialog(mProgressDialog,OrderFinancePayOutListActivity.this);
                  }
                  super.onStart();
                }

                @Override
                public void onFailure(Throwable e, String s) {
                  rollbackPage(loadType);
                  super.onFailure(e, s);
                }

                @Override
                public void onFailure(Throwable error, JSONObject errorResponse) {
                  rollbackPage(loadType);
                  super.onFailure(error, errorResponse);
                }

                @Override
                public void onFinish() {
                  // Runs after success or failure. It stops the list indicators, re-enables
                  // refresh and load-more, closes the dialog and cancels any remaining requests
                  // tied to this context.
                  finishLoading();
                  canLoad = true;
                  AppUtils.dismissDialog(mProgressDialog);
                  mAsyncHttpClient.cancelRequests(OrderFinancePayOutListActivity.this.mContext, true);
                  super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                  if (statusCode == HttpStatus.SC_OK) {
                    if (JsonDataParser.isResultOk(response)) {
                      List<OrderItemBean> retList = JsonUtils.parsePaginationData(response,
                              OrderItemBean.class);
                      // 筛选条件不为空, 设置总金额; 否则金额为空
                      if (!TextUtils.isEmpty(startDate)) {
                        String real_price = JsonDataParser.getOtherString(response, "real_price");
                        tvSum.setText(OrderFinancePayOutListActivity.this.mContext
                                .getString(R.string.cost_add_tv_money_text)
                                + AppUtils.formatDecimal(real_price));
                      } else {
                        tvSum.setText("");
                      }

                      // For load-more, a non-empty page is appended. Any other load type replaces
                      // orderItems with the returned list, reads the new page total and
                      // re-attaches the adapter, so the list starts again from the top.
                      if (retList.size() != 0) {
                        if(loadType == 1){
                          orderItems.addAll(retList);
                        }else{
                          pageIndex = 1;
                          pageCount = JsonDataParser.getPageAmount(response);
                          // Clearing before reassigning empties the old list object, which the
                          // adapter may still hold until setData below points it at the new one.
                          orderItems.clear();
                          orderItems = retList;
                          adapter.setData(orderItems);
                          mListView.setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();
                      } else {
                        if(loadType == 1){ // 加载更多, pageIndex 减 1
                          // An empty load-more reply means that page had no rows, so the counter
                          // returns to the last page that did.
                          pageIndex--;
                        }else{ // 刷新或初次加载
                          pageIndex = 1;
                          orderItems.clear();
                          showEmptyState();
                        }
                      }
                    }else {
                      rollbackPage(loadType);
                    }
                  } else {
                    rollbackPage(loadType);
                  }
                  super.onSuccess(statusCode, response);
                }
              });
    } else {
      // No callbacks run offline, so the page rollback and indicator stop that onFinish would do
      // happen here, and canLoad, never cleared, stays true.
      rollbackPage(loadType);
      finishLoading();
      ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
    }
  }
}
