/*
 * Shows a paged, filterable list of orders; the intent extra "flag" selects one of three modes.
 * Flag 0 and flag 2 use the order list title; any other value uses the done-orders title. The
 * modes also differ in the request filters, the filter screen, the detail flag and the back
 * behaviour. loadOrders is the single request path; its loadType argument is 0 for the first or
 * filtered load with a dialog, 1 to append the next page, or 2 to pull-refresh. pageNo, totalPages
 * and canRequest are shared between loadOrders and the list callbacks. Results from the filter and
 * detail screens reset to page 1 and reload.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.deliverynote.DeliveryNoteActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderItemBean;
import com.pelvelix.idaoweiv7.activity.order.OrderListAdapter;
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

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class OrderHandlePrcedListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener, AdapterView.OnItemClickListener
{
	private ImageView choiceIcon;
	private TextView titleText,countText,choiceText,backText;
	private XListView listView;
	private RelativeLayout titleLayout;
	private OrderListAdapter adapter;
	private List<OrderItemBean> orderItems = new ArrayList<>();
	private List<String> emptyHint = new ArrayList<>();

	/**
	 * pageNo is the last page requested. totalPages is refreshed only when a load replaces the
	 * list. flag is the mode read from the intent.
	 */
	private int pageNo = 1,totalPages = 1,flag;
	/**
	 * Cleared when a request starts and set again in onFinish, so refresh and load-more are
	 * ignored while a request is in flight.
	 */
	private boolean canRequest = true;
	private String choiceData,startDate,endDate;
	/**
	 * The two most recent taps on the title bar, compared in onClick to detect a double tap.
	 */
	private long lastClickTime,previousClickTime;
	private final int
			MSG_NO_MORE = 11, 	//提示"加载完成"
			REQUEST_CHOICE = 12,	//筛选请求code
			REQUEST_DETAIL = 13;	//销售单详情请求code
	private int choiceFlag = 0; // 筛选类型

	/**
	 * Runs on the thread that created the activity. Its only message tells the user there are no
	 * more pages and stops the list's loading indicators.
	 */
	private Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == MSG_NO_MORE)
			{
				ToastCompat.makeToast(context, R.string.no_more_order,Toast.LENGTH_SHORT).show();
				stopListLoading();// 停止加载数据
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results without data, such as a cancelled filter, leave the current list and filter
		// untouched.
		if(requestCode == REQUEST_CHOICE && data != null)
		{
			choiceFlag = data.getIntExtra("choiceFlag",0);
			// Filter types 1 to 3 carry a single value in choiceData, and type 5 carries a start
			// and end date. Any other type, such as 0 or 4, reads no extra values.
			if(choiceFlag == 1 || choiceFlag == 2 || choiceFlag == 3)
			{
				choiceData = data.getStringExtra("choiceData");
			}
			else if(choiceFlag == 5)
			{
				startDate = data.getStringExtra("choiceStartDate");
				endDate = data.getStringExtra("choiceEndDate");
			}
			// Only mode 2 shows the filter label: "all" for type 0, otherwise the stored start and
			// end dates.
			if(flag == 2)
			{
				if(choiceFlag == 0)
					choiceText.setText(getString(R.string.all) + " / ");
				else
					choiceText.setText(startDate + " ~ " + endDate + " / ");
			}
			countText.setText("0");
			pageNo = 1;
			loadOrders(pageNo, 0);
		}
		else if(requestCode == REQUEST_DETAIL && data != null)
		{
			// Returning from an order's details clears the filter back to type 0 and reloads the
			// first page, since the order may have changed.
			pageNo = 1;
			countText.setText("0");
			choiceFlag = 0;
			if(flag == 2)
				choiceText.setText(getString(R.string.all) + " / ");
			loadOrders(pageNo, 0);
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// In modes 0 and 1 this activity is hosted inside a parent activity, and back is passed to
		// it. Mode 2 runs on its own and simply finishes.
		if(flag == 0)
			((OrderHandleActivity)getParent()).goHome();
		else if(flag == 2){
			finish();
		}else
			((DeliveryNoteActivity)getParent()).returnToHome();
	}

	@Override
	protected void initView()
	{

		Intent intent = getIntent();
		// flag must be read here, because initData's first load and every later request branch on
		// it.
		flag = intent.getIntExtra("flag", 0);

		if(flag == 2){
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setStatusBarTintResource(R.color.main_listtitle_color);// 设置状态栏颜色
		}

		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		choiceIcon = (ImageView) findViewById(R.id.include_topbar_iv_choice);
		countText = (TextView) findViewById(R.id.order_list_tv_top_text);
		listView = (XListView) findViewById(R.id.order_list_listview);
		titleLayout = (RelativeLayout) findViewById(R.id.order_list_title);
		backText = (TextView) findViewById(R.id.include_topbar_tv_back);
		choiceText = (TextView) findViewById(R.id.order_list_tv_choice);
		choiceIcon.setVisibility(View.VISIBLE);
		choiceIcon.setOnClickListener(new ActivityClickListener(this));
		titleLayout.setOnClickListener(this);

		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));

		if(flag == 0 || flag == 2){
			titleText.setText(R.string.order_list_title);

			// Mode 2 starts already filtered by the date range from the intent (choiceFlag 5). It
			// also shows its own back button.
			if(flag == 2){
				choiceFlag = 5;
				startDate = intent.getStringExtra("choiceStartDate");
				endDate = intent.getStringExtra("choiceEndDate");
				choiceText.setText(startDate + " ~ " + endDate + " / ");
				backText.setVisibility(View.VISIBLE);
				backText.setOnClickListener(new ActivityClickListener(this));
			}
		}else{
			titleText.setText(R.string.order_done_title);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.include_topbar_iv_choice:
			if(flag == 2){
				Intent intent = new Intent(context, OrderListWechatChoiceActivity.class);
				startActivityForResult(intent, REQUEST_CHOICE);
			}else{
				Intent intent = new Intent(context, OrderHandlePrcedListChoiceActivity.class);
				intent.putExtra("flag", flag);
				startActivityForResult(intent, REQUEST_CHOICE);
			}
			break;
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.order_list_title:
			// 双击标题回到列表顶部
			previousClickTime = lastClickTime;
			lastClickTime = System.currentTimeMillis();
			// Two taps less than 300 ms apart scroll to the top. Example: taps at 1000 and 1250
			// give 250, which counts. A first tap compares against 0 and never does.
			if((lastClickTime - previousClickTime) < 300){
				listView.setSelection(0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore()
	{
		if (canRequest)
		{
			// Example: with totalPages 3 and pageNo 3, 4 is more than 3, so page 4 is not
			// requested and the "no more" message is sent instead.
			if ((pageNo + 1) <= totalPages)
			{
				pageNo++;
				loadOrders(pageNo, 1);
			}else{
				uiHandler.sendEmptyMessage(MSG_NO_MORE);
			}
		}
	}

	@Override
	public void onRefresh()
	{
		if(canRequest)
		{
			// A refresh always requests page 1 with loadType 2, which replaces the list without
			// showing the progress dialog.
			loadOrders(1, 2);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Position 0 is skipped and every position is shifted down by one. The size check stops a
		// tap on the "no data" hint row from opening anything.
		if(position > 0 && orderItems.size() != 0){
			Intent intent = new Intent(context, OrderInfoActivity.class);
			// 传销售单id
			intent.putExtra("oid", orderItems.get(position-1).order_id);
			// The detail screen gets flag 3 for mode 0, 9 for mode 2 and 5 for any other mode.
			if(flag == 0)
				intent.putExtra("flag", 3);
			else if(flag == 2)
				intent.putExtra("flag", 9);
			else
				intent.putExtra("flag", 5);
			startActivityForResult(intent, REQUEST_DETAIL);
		}
	}

	/**
	 * 停止刷新、加载数据，初始化刷新、分页控件
	 */
	private void stopListLoading()
	{
		listView.stopLoadMore();// 停止加载数据
		listView.stopRefresh();// 停止刷新
		listView.setRefreshTime(AppUtils.getDateTime());// 设置刷新时间
	}

	/**
	 * 显示提示文本
	 */
	private void showEmptyList()
	{
		// Does nothing when orders are present. Otherwise it shows the single "no data" string
		// through the same adapter and zeroes the count.
		if (orderItems.size() == 0)
		{
			countText.setText("0");
			adapter.setItems(emptyHint);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void initData()
	{
		emptyHint.add(getString(R.string.no_data));
		// The adapter is created here, so a load must not reach showEmptyList or a success before
		// initData runs.
		adapter = new OrderListAdapter(context,listView,1);
		countText.setText("0");
		loadOrders(pageNo, 0);
	}

	/**
	 * 数据请求失败后，回滚页数据
	 */
	private void rollbackPage(int loadType)
	{
		// If a failed request was a load-more, pageNo is decremented so the next pull asks for the
		// same page again. A failed first load empties the list. A failed refresh keeps the old
		// rows.
		if (loadType == 1)
		{
			pageNo--;
		}
		else if (loadType == 0)
		{
			orderItems.clear();
		}
		showEmptyList();
	}

	/**
	 * 请求订单接口
	 *
	 * @param pageNumber
	 *            请求页数
	 * @param loadType
	 *            请求类型
	 */
	private void loadOrders(final int pageNumber, final int loadType)
	{
		if (NetworkUtil.isNetworkAvailable(context))
		{
			// Only set on the network path. The no-network branch below never blocks later
			// requests.
			canRequest = false;

			final RequestParams params = new RequestParams();
			if(flag == 0)
			{
				params.put("status", "1,3,4,5");
				params.put("handle", "1,2");
				params.put("stype", "1");
				params.put("otype", "1,3,4");
				params.put("desc", "1");
				// Mode 0 filters: type 0 limits orders to the current user. Types 1 and 2 add
				// choiceData as the start date with dtype 1 or 2. Type 3 filters by the chosen
				// user id, sending "0" when it is the current user's own id.
				if(choiceFlag == 0)
				{
					params.put("userid", mSharedPreferencesHelper.getString("user_id"));
				}
				else if(choiceFlag == 1)
				{
					params.put("startdate",choiceData);
					params.put("dtype", "1");
					params.put("userid", mSharedPreferencesHelper.getString("user_id"));
				}
				else if(choiceFlag == 2)
				{
					params.put("startdate",choiceData);
					params.put("dtype", "2");
					params.put("userid", mSharedPreferencesHelper.getString("user_id"));
				}
				else if(choiceFlag == 3)
				{
					if(mSharedPreferencesHelper.getString("user_id").equals(choiceData))
						params.put("userid", "0");
					else
						params.put("userid", choiceData);
				}
			}
			else if(flag == 2)
			{
				// Mode 2 sends fixed filters and adds a date range only for type 5. Resetting to
				// type 0 therefore drops the date limits.
				params.put("userid", "-1");
				params.put("dtype", "2");
				params.put("stype", "1");
				params.put("desc", "1");
				params.put("otype", "5");
				params.put("handle","1");
				params.put("status","-1,0,1,3,4,5");
				if(choiceFlag == 5)
				{
					params.put("startdate",startDate);
					params.put("enddate",endDate);
				}

			}
			else
			{
				// Other modes map type 1 to dtype 3 and type 2 to dtype 1, both using choiceData
				// as the start date. Type 4 adds the balance flag instead.
				params.put("status", "3");
				params.put("send", "1");
				params.put("otype", "1,3,4,5");
				if(choiceFlag == 1)
				{
					params.put("startdate",choiceData);
					params.put("dtype", "3");
				}
				else if(choiceFlag == 2)
				{
					params.put("startdate",choiceData);
					params.put("dtype", "1");
				}
				else if(choiceFlag == 4)
				{
					params.put("balance", "1");
				}
			}
			// The parameters from here on are shared by all modes. Pages are fixed at 10 orders.
			params.put("new", "1");
			params.put("sdetails", "3,15");
			params.put("pageSize", "10");
			params.put("pageNo", String.valueOf(pageNumber));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderListUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context)
					{
						@Override
						public void onStart()
						{
							// Only loadType 0 shows the blocking dialog, because the list's own
							// indicators cover refresh and load-more.
							if (loadType == 0)
							{
								AppUtils.showDialog(mProgressDialog, OrderHandlePrcedListActivity.this);
							}
							super.onStart();
						}

						@Override
						public void onFinish()
						{
							mAsyncHttpClient.cancelRequests(context, true);
							stopListLoading();
							// Re-enabling requests here covers success and both failure paths
							// alike.
							canRequest = true;
							AppUtils.dismissDialog(mProgressDialog);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response)
						{
							if (statusCode == 200)
							{
								if (JsonDataParser.isResultOk(response))
								{
									List<OrderItemBean> orderList = JsonUtils.parsePaginationData(response,
											OrderItemBean.class);
									if (orderList.size() != 0)
									{
										// Load-more only appends to orderItems and calls
										// notifyDataSetChanged, without calling setItems again.
										if (loadType == 1)
										{
											orderItems.addAll(orderList);
											adapter.notifyDataSetChanged();
										}
										else
										{
											// Replacing the list resets paging, the page count and
											// the total shown in countText from the response.
											pageNo = 1;
											totalPages = JsonDataParser.getPageAmount(response);
											countText.setText(String.valueOf(JsonDataParser.getDataAmount(response)));
											orderItems.clear();
											orderItems = orderList;
											adapter.setItems(orderItems);
											listView.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									}
									else
									{
										// An empty page during load-more undoes the increment. An
										// empty first load or refresh clears the list and shows
										// the hint.
										if (loadType == 1)
											pageNo--;
										else
										{
											pageNo = 1;
											orderItems.clear();
											showEmptyList();
										}
									}
								}
								else
									rollbackPage(loadType);
							}
							else
								rollbackPage(loadType);
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFailure(Throwable arg0, String arg1)
						{
							// Both failure overloads roll back in the same way as a non-OK result.
							rollbackPage(loadType);
							super.onFailure(arg0, arg1);
						}

						@Override
						public void onFailure(Throwable arg0, JSONObject arg1)
						{
							rollbackPage(loadType);
							super.onFailure(arg0, arg1);
						}

					});
		}
		else
		{
			// With no network there is no request or onFinish, so the indicators are stopped here
			// directly.
			rollbackPage(loadType);
			stopListLoading();
			ToastCompat.makeToast(context, R.string.no_net,Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_order_list;
	}
}
