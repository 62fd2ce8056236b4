/*
 * Shows a paged list of order-distribution records fetched from the allot list endpoint. The
 * intent's flag sets mode, which chooses the title, the status sent to the server, the timestamp
 * each row shows and how a tapped row opens its detail. loadOrders posts the query, and its
 * callbacks replace, extend or empty orderItems, feeding OrderDistributionListAdapter either the
 * records or a one-item hint list. Refresh and load-more arrive as XListView callbacks and are
 * ignored while canLoad is false, which is while a request is in flight. Results from the filter
 * and detail screens return through onActivityResult and may reload page 1.
 */
package com.pelvelix.idaoweiv7.activity.orderdistribution;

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
import com.pelvelix.idaoweiv7.activity.orderfinance.OrderFinanceActivity;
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
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 确认下定Activity
 */
public class OrderDistributionSureActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener
{
	@BindView(R.id.include_topbar_tv_title)         TextView    tvTitle;
	@BindView(R.id.include_topbar_iv_choice)        ImageView   ivChoice;
	@BindView(R.id.order_quotation_not_sure_list)   XListView   mListView;
	@BindView(R.id.order_quotation_not_sure_title)  RelativeLayout rel_title;
	
	/**
	 * Filled from the filter screen's result. Both dates are sent only when startDate is
	 * non-empty.
	 */
	private String startDate,endDate; // 开始  结束日期
	private List<OrderDistributionListItemBean> orderItems = new ArrayList<OrderDistributionListItemBean>();
	/**
	 * Increased before a load-more request and reduced again if that page fails or comes back
	 * empty.
	 */
	private int                         pageNo     = 1;                        // 下单历史页数
	/**
	 * Read from the response only on a first load or a refresh; load-more stops once pageNo
	 * reaches it.
	 */
	private int                         totalPages = 1;                        // 下单历史条目总页数
	/**
	 * A one-element list holding the no-data text, handed to the adapter in place of records.
	 */
	private List<String>                emptyHints = new ArrayList<String>(); // 空订单提示
	private OrderDistributionListAdapter adapter;                              // 下单历史Adapter
	private int                         mode;                                  // 接收传过来的标识
	/**
	 * The previous and latest tap times on the title bar, used to detect a double tap.
	 */
	private long                        lastClickTime, clickTime;              // 标题栏双击计时

	/**
	 * Cleared when a request starts and set again in onFinish, so refresh and load-more calls made
	 * during a request are dropped.
	 */
	private boolean canLoad = true;
	
	/*************************************** Init methods *********************************************************/
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_order_quotation_not_sure;
	}
	
	@Override
	protected void initView()
	{
		ButterKnife.bind(this);
	}
	
	@Override
	protected void initData()
	{
		// Defaults to 0 when the extra is absent, which behaves like any mode other than 1.
		mode = getIntent().getIntExtra("flag", 0);
		emptyHints.add(getString(R.string.no_data));
		if (mode == 1)
		{
			tvTitle.setText(R.string.order);
		}
		else
		{
			tvTitle.setText(R.string.order_distribution_sure);
		}
		
		ivChoice.setVisibility(View.VISIBLE);
		ivChoice.setOnClickListener(new ActivityClickListener(this));
		rel_title.setOnClickListener(new ActivityClickListener(this));
		mListView.setPullLoadEnable(true, true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new ItemClickListener(this));
		// The adapter is created here but attached to the list only after records or the hint list
		// arrive.
		adapter = new OrderDistributionListAdapter(mContext, mListView, mode);
		// loadType 0 marks a first load, which is the only load type that shows the progress
		// dialog.
		loadOrders(pageNo, 0);
	}
	
	/*************************************** Events *********************************************************/
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 从下定界面返回时
		if (requestCode == requestPost && data != null)
		{
			// A detail result reloads page 1 only when it reports isPost. A result without data
			// falls through to the superclass.
			if (data.getBooleanExtra("isPost", false))
			{
				pageNo = 1;
				loadOrders(pageNo, 0);
			}
			return;
		}
		// 从筛选界面返回时
		else if (requestCode == requestFilter && data != null)
		{
			// Storing the new range and resetting to page 1 makes the reload start from the first
			// filtered page.
			startDate = data.getStringExtra("startTime");
			endDate = data.getStringExtra("endTime");
			pageNo = 1;
			loadOrders(pageNo, 0);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed()
	{
		// Back is handed to the parent activity, whose type depends on mode, instead of finishing
		// this screen.
		if (mode == 1)
		{
			((OrderFinanceActivity) getParent()).returnToMain();
		}
		else
		{
			((OrderDistributionActivity) getParent()).returnToHome();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.include_topbar_iv_choice:
				Intent choiceIntent = new Intent(mContext, PlaceOrderListChoiceActivity.class);
				// The choice screen gets flag 3, and its result returns under requestFilter.
				choiceIntent.putExtra("flag", 3);
				startActivityForResult(choiceIntent, requestFilter);
				break;
			case R.id.order_quotation_not_sure_title:
				// 双击标题栏回到列表顶部
				lastClickTime = clickTime;
				clickTime = System.currentTimeMillis();
				// Taps at 1000 and 1200 ms differ by 200, which is under 300, so the list scrolls
				// to its first row; the first tap compares against 0 and does not qualify.
				if (clickTime - lastClickTime < 300)
				{
					mListView.setSelection(0);
				}
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions are one ahead of orderItems indexes, so position 3 opens orderItems[2];
		// position 0 and an empty list are ignored.
		if (position > 0 && orderItems.size() != 0)
		{
			Intent intent = new Intent(mContext, OrderDistributionPostInfoActivity.class);
			intent.putExtra("allot_id", orderItems.get(position - 1).allot_id);
			// In mode 1 the detail opens with flag 3 and returns no result. Otherwise it opens
			// with flag 1 under requestPost, whose result can trigger a reload.
			if (mode == 1)
			{
				intent.putExtra("flag", 3);
				mContext.startActivity(intent);
			}
			else
			{
				intent.putExtra("flag", 1);
				startActivityForResult(intent, requestPost);
			}
		}
	}
	
	@Override
	public void onLoadMore()
	{
		if (canLoad)
		{
			// With pageNo 2 and totalPages 3, the next call requests page 3. Once pageNo equals
			// totalPages, the no-more message is posted instead.
			if (pageNo + 1 <= totalPages)
			{
				pageNo++;
				loadOrders(pageNo, 1);
			}
			else
			{
				handler.sendEmptyMessage(msgNoMore);
			}
		}
	}
	
	@Override
	public void onRefresh()
	{
		if (canLoad)
		{
			// Refresh asks for page 1; pageNo is reset to 1 only when a successful response
			// arrives.
			loadOrders(1, 2);
		}
	}
	
	/**
	 * msgNoMore is a handler message code, while requestPost and requestFilter are request codes
	 * matched in onActivityResult.
	 */
	private final int          msgNoMore      = 11;                // 无更多数据
	private final int          requestPost    = 12;
	private final int          requestFilter  = 13;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 没有更多数据
			if (msg.what == msgNoMore)
			{
				// No request runs in the no-more case, so the spinners are stopped here rather
				// than in onFinish.
				ToastCompat.makeToast(mContext, R.string.no_more_order, Toast.LENGTH_SHORT).show();
				finishLoading();
			}
			super.handleMessage(msg);
		}
	};
	
	/*************************************** UI Methods ***********************************************************/
	
	/** 刷新或加载完成 */
	private void finishLoading()
	{
		// Stops both the refresh and load-more indicators and stamps the current time as the
		// refresh time.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(AppUtils.getDateTime());
	}
	
	/** 显示空View */
	private void showEmptyView()
	{
		// Swaps in the hint list only when no records are held, so a failed refresh keeps the rows
		// already shown.
		if (orderItems.size() == 0)
		{
			adapter.setData(emptyHints);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	/*************************************** Requests *************************************************************/
	/**
	 * 加载下单历史
	 *
	 * @param pNo 页号
	 * @param loadType 0:首次加载 1:加载更多 2:下拉刷新
	 */
	private void loadOrders(final int pNo, final int loadType)
	{
		if (NetworkUtil.isNetworkAvailable(mContext))
		{
			canLoad = false;
			RequestParams params = new RequestParams();
			// endDate is sent together with startDate and has no check of its own.
			if (!TextUtils.isEmpty(startDate))
			{
				params.put("startdate", startDate); // 开始时间
				params.put("enddate", endDate); // 截止时间
			}
			if (mode == 1)
			{
				// Mode 1 sends status -1; every other mode sends status 1.
				params.put("status", "-1"); // 状态
			}
			else
			{
				params.put("status", "1"); // 状态
			}
			params.put("is_auto","0"); // 是否自动
			params.put("dtype","1"); // 数据类型
			params.put("sort","2"); // 排序规则
			params.put("pageSize", "10"); // 页大小
			params.put("pageNo", String.valueOf(pNo)); // 页号
			params.put("os", "1"); // 操作系统
			params.put("ver", "9.55"); // 版本号
			// The token parameter is the stored token followed directly by the stored modelid.
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

			// Cookies from PersistentCookieStore are formatted with the browser-compatible spec
			// and passed along with the post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			String uri = ApiUrls.siteBaseUrl + ApiUrls.allotListUrl;
			mAsyncHttpClient.post(
					null, uri,
					cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params,
					null, new JsonHttpResponseHandler(mContext)
					{
						@Override
						public void onFailure(Throwable error, String content)
						{
							handleLoadError(loadType);
							super.onFailure(error, content);
						}
						
						@Override
						public void onFinish()
						{
							finishLoading();
							// Runs after success or failure, so this is where canLoad is restored
							// and the dialog is closed.
							canLoad = true;
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}
						
						@Override
						public void onStart()
						{
							if (loadType == 0)
							{
								AppUtils.showDialog(mProgressDialog,
										OrderDistributionSureActivity.this);
							}
							super.onStart();
						}
						
						@Override
						public void onSuccess(int statusCode, JSONObject response)
						{
							if (statusCode == 200)
							{
								if (JsonDataParser.isSuccess(response))
								{
									List<OrderDistributionListItemBean> items = JsonUtils.parseDataArray(
											response, OrderDistributionListItemBean.class);
									if (items.size() != 0)
									{
										if (loadType == 1)
										{
											// Load-more appends to the list the adapter already
											// holds, so notifying the adapter is enough to show
											// the new rows.
											orderItems.addAll(items);
										}
										else
										{
											// A first load or refresh replaces the records, resets
											// to page 1 and rereads totalPages, then attaches the
											// adapter again.
											pageNo = 1;
											totalPages = JsonDataParser.getTotalPage(response);
											orderItems.clear();
											orderItems = items;
											adapter.setData(orderItems);
											mListView.setAdapter(adapter);
										}
										adapter.notifyDataSetChanged();
									}
									else
									{
										if (loadType == 1)
										{
											// An empty load-more page undoes the increment made in
											// onLoadMore.
											--pageNo;
										}
										else
										{
											pageNo = 1;
											orderItems.clear();
											// A first load or refresh that returns no records
											// shows the hint row.
											showEmptyView();
										}
									}
								}
								else
								{
									handleLoadError(loadType);
								}
							}
							else
							{
								handleLoadError(loadType);
							}
							super.onSuccess(statusCode, response);
						}
						
						@Override
						public void onFailure(Throwable error, JSONObject errorResponse)
						{
							handleLoadError(loadType);
							super.onFailure(error, errorResponse);
						}
					});
		}
		else
		{
			handleLoadError(loadType);
			// No request runs, so onFinish never fires; the spinners are stopped here, and canLoad
			// stays true because it was never cleared.
			finishLoading();
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Load-more steps pageNo back by one, a first load drops all records, and a refresh keeps
	 * whatever is shown. The hint row then appears only if no records remain.
	 */
	private void handleLoadError(int loadType)
	{
		if (loadType == 1)
		{
			--pageNo;
		}
		else
		{
			if (loadType == 0)
			{
				orderItems.clear();
			}
		}
		showEmptyView();
	}
}
