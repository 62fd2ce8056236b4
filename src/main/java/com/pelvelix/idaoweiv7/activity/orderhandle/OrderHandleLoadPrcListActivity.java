/*
 * Shows one page-by-page list of orders that the server filters and sorts, in one of two modes
 * picked by the "flag" extra: mode 0 and mode 1 each send their own status, type and sort fields.
 * Every load goes through loadOrders, and its type argument sets how the reply is used: 0 replaces
 * the list and shows a progress dialog, 1 appends the next page, and 2 replaces the list without
 * that dialog. The canLoad flag blocks refresh and load-more while a request is running. The
 * filter screen and the order detail screen send results back through onActivityResult, which
 * starts a reload. Sorting by distance in mode 1 first asks for a location fix, and a broadcast
 * receiver and the handler then start the reload.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.deliverynote.DeliveryNoteActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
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
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Acts as its own list listener, item-click listener and click listener, so one onClick switch
 * handles the title, the filter icon and every option in the sort popup.
 */
public class OrderHandleLoadPrcListActivity extends BaseActivity implements XListView.XListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private XListView listView;

	// 当前页是列表一(订单处理>出货类型>待出货)还是列表二（订单处理>装配送类型>待装配送）
	private int listType; // 0-列表一(订单处理>出货类型>待出货)，1--列表二（订单处理>装配送类型>待装配送）

	// 排序
	private PopupWindow sortPopup;
	private TextView orderDateSortBg,loadSendSortBg;
	private TextView orderDateAscView;
	private TextView orderDateDescView;
	private TextView sendDateAscView;
	private TextView sendDateDescView;
	private TextView loadSendDateAscView;
	private TextView distanceView;
	private Drawable checkedIcon;
	/**
	 * Used only when listType is 0, and read by loadOrders to choose the desc and stype fields.
	 */
	private int sortType;// 列表一:0 离发货日期最近,1 离发货日期最远,2 离订单日期最近,3 离订单日期最远
	/**
	 * Used only when listType is 1. A value of 1 makes every refresh wait for a location fix
	 * before it loads.
	 */
	private int loadSendSortType;// 列表二:0 离发货日期最近,1 距离最近

	// 定位
	private IDaoweiApplication application;
	private LocationHelper syncHelper;
	private BDLocation currentLocation;
	private LocationReceiver locationReceiver;
	/**
	 * Set by LocationReceiver when a fix arrives and cleared by the handler after it posts one
	 * reload, so a second queued MSG_LOCATION does not load again.
	 */
	private boolean pendingLocationLoad = false;

	// 上方布局
	private ImageView choiceIcon;
	private TextView titleView, countView, sortView, sortLineView;

	/**
	 * The value 4 is also handled, but only in mode 1, where it sends balance=1. In mode 0 no
	 * branch matches 4, so no userid is sent.
	 */
	private int choiceFlag= 0 ;// 筛选类型：0--默认（没有筛选条件,员工自己即可），1--筛选（按订单日期），2--筛选（按发货日期），3--筛选（按员工）
	private String choiceData; // 附加数据

	// 筛选
	private final int REQ_CHOICE = 14;

	// 订单集合以及数量
	private List<OrderItemBean> orders = new ArrayList<>();
	/**
	 * A one-entry placeholder that showEmptyIfNoData gives to the adapter when there are no orders
	 * to show.
	 */
	private List<String> emptyList = new ArrayList<>();
	private OrderListAdapter orderAdapter;

	// 加载分页和当前页
	private int pageNo = 1;
	/**
	 * Taken from the server on each replacing load. onLoadMore compares pageNo to it before asking
	 * for the next page.
	 */
	private int totalPages = 1;
	/**
	 * Set to false when a request is sent and back to true in onFinish. The no-network path never
	 * sets it to false.
	 */
	private boolean canLoad = true;

	// 消息通知
	private final int MSG_NO_MORE = 11;

	// Activity请求回调参数
	private final int REQ_ORDER_DETAIL = 12;
	private final int MSG_LOCATION = 13;

	private RelativeLayout titleLayout;

	/**
	 * The time of the newest title tap. The tap before it is kept in previousTitleClickTime so a
	 * double tap can be found.
	 */
	private long lastTitleClickTime;
	private long previousTitleClickTime;

	/**
	 * Each result branch needs a non-null data Intent. A result with no data, such as one from
	 * pressing back without setting a result, falls through to super and does not reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
		// 从订单详情返回，刷新列表
		if (requestCode == REQ_ORDER_DETAIL && data != null) {
			// In distance mode the list is not reloaded here. The location fix reaches the
			// handler, which calls loadOrders(1, 2), and onFinish later closes the dialog opened
			// here.
			if (listType == 1 && loadSendSortType == 1) {// 重新定位后刷新距离
				AppUtils.showDialog(mProgressDialog, this);
				registerLocationReceiver();
				syncHelper.setMode(0);
				syncHelper.startLocation();
			} else {// 直接刷新整个列表
				pageNo = 1;
				loadOrders(pageNo, 0);
			}
		} else if (requestCode == REQ_CHOICE && data != null) {// 筛选条件
			// 筛选类型：0--默认（没有筛选条件,员工自己即可），1--筛选（按订单日期），2--筛选（按发货日期），3--筛选（员工）
			choiceFlag = data.getIntExtra("choiceFlag", 0);
			// For choiceFlag 0 or 4, choiceData keeps its earlier value. loadOrders does not read
			// it for those flags.
			if (choiceFlag == 1 || choiceFlag == 2 || choiceFlag == 3) {// 按指定时间段和员工筛选
				choiceData = data.getStringExtra("choiceData");
			}
			// The count is reset before the reload, so a failed load does not leave the old
			// filter's total on screen.
			countView.setText("0");// 将显示数量设置默认值
			// 刷新数据
			pageNo = 1;
			loadOrders(pageNo, 0);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Does not call super. Back is passed to the hosting parent activity, and getParent() is cast
	 * by mode: OrderHandleActivity for mode 0 and DeliveryNoteActivity for mode 1.
	 */
	@Override
	public void onBackPressed() {
		if(listType==0) {
			((OrderHandleActivity) getParent()).goHome();//界面更新
		} else {
			((DeliveryNoteActivity) getParent()).returnToHome();//界面更新
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.orderhandle_loadprc_top_tv_sort:// 排序
				// The popup is placed full width with its top edge at the bottom of sortLineView.
				// For example, a line at screen y 300 with height 2 gives y 302.
				int[] location = new int[2];
				sortLineView.getLocationOnScreen(location);
				sortPopup.showAtLocation(sortLineView, Gravity.NO_GRAVITY, 0,
						location[1] + sortLineView.getHeight());
				break;
			case R.id.include_topbar_iv_choice: // 筛选
				// The filter screen gets flag 0 for mode 0 and flag 2 for mode 1, and it returns
				// its choice under REQ_CHOICE.
				Intent choiceIntent = new Intent(context, OrderHandlePrcedListChoiceActivity.class);
				if (listType == 0) {// 列表一
					choiceIntent.putExtra("flag", listType);
				} else {
					choiceIntent.putExtra("flag", 2);
				}
				startActivityForResult(choiceIntent, REQ_CHOICE);
				break;
			case R.id.orderhandle_loadprc_title:
				// 双击标题回到列表顶部
				previousTitleClickTime = lastTitleClickTime;
				lastTitleClickTime = System.currentTimeMillis();
				// Two taps 250 ms apart give 250 < 300, so the list jumps to the top.
				// lastTitleClickTime starts at 0, so the first tap never counts as a double tap.
				if (lastTitleClickTime - previousTitleClickTime < 300L) {
					listView.setSelection(0);
				}
				break;
			case  R.id.popview_orderhandle_loadprc_list_sort_tv_bg:
			case  R.id.popview_orderhandle_loadsend_list_sort_tv_bg:
				sortPopup.dismiss();
				break;

			// 列表一
			case R.id.popview_orderhandle_loadprc_list_sort_tv_senddate_asc://离发货日期最近
				sortPopup.dismiss();
				// Each sort option closes the popup but reloads page 1 only when the choice has
				// changed. It then highlights its own entry with the accent colour and checkedIcon
				// and clears the other entries.
				if (sortType != 0) {
					sortType = 0;
					orderDateAscView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
					orderDateDescView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
					sendDateAscView.setTextColor(ContextCompat.getColor(context, R.color.task_done_time_color));
					sendDateDescView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
					orderDateAscView.setCompoundDrawables(null, null, null, null);
					orderDateDescView.setCompoundDrawables(null, null, null, null);
					sendDateAscView.setCompoundDrawables(null, null, checkedIcon, null);
					sendDateDescView.setCompoundDrawables(null, null, null, null);
					pageNo = 1;
					loadOrders(pageNo, 0);
				}
				break;
			case R.id.popview_orderhandle_loadprc_list_sort_tv_senddate_desc://离发货日期最远
				sortPopup.dismiss();
				if (sortType != 1) {
					sortType = 1;
					orderDateAscView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
					orderDateDescView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
					sendDateAscView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
					sendDateDescView.setTextColor(ContextCompat.getColor(context, R.color.task_done_time_color));
					orderDateAscView.setCompoundDrawables(null, null, null, null);
					orderDateDescView.setCompoundDrawables(null, null, null, null);
					sendDateAscView.setCompoundDrawables(null, null, null, null);
					sendDateDescView.setCompoundDrawables(null, null, checkedIcon, null);
					pageNo = 1;
					loadOrders(pageNo, 0);
				}
				break;
			case  R.id.popview_orderhandle_loadprc_list_sort_tv_orderdate_asc://离订单日期最近
				sortPopup.dismiss();
				if (sortType != 2) {
					sortType = 2;
					orderDateAscView.setTextColor(ContextCompat.getColor(context, R.color.task_done_time_color));
					orderDateDescView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
					sendDateAscView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
					sendDateDescView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
					orderDateAscView.setCompoundDrawables(null, null, checkedIcon, null);
					orderDateDescView.setCompoundDrawables(null, null, null, null);
					sendDateAscView.setCompoundDrawables(null, null, null, null);
					sendDateDescView.setCompoundDrawables(null, null, null, null);
					pageNo = 1;
					loadOrders(pageNo, 0);
				}
				break;
			case  R.id.popview_orderhandle_loadprc_list_sort_tv_orderdate_desc://离订单日期最远
				sortPopup.dismiss();
				if (sortType != 3) {
					sortType = 3;
					orderDateAscView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
					orderDateDescView.setTextColor(ContextCompat.getColor(context, R.color.task_done_time_color));
					sendDateAscView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
					sendDateDescView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
					orderDateAscView.setCompoundDrawables(null, null, null, null);
					orderDateDescView.setCompoundDrawables(null, null, checkedIcon, null);
					sendDateAscView.setCompoundDrawables(null, null, null, null);
					sendDateDescView.setCompoundDrawables(null, null, null, null);
					pageNo = 1;
					loadOrders(pageNo, 0);
				}
				break;

			// 列表二
			case  R.id.popview_orderhandle_loadsend_list_sort_tv_senddate_asc://离发货日期最近
				sortPopup.dismiss();
				if (loadSendSortType != 0) {
					loadSendSortType = 0;
					loadSendDateAscView.setTextColor(ContextCompat.getColor(context, R.color.task_done_time_color));
					distanceView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
					loadSendDateAscView.setCompoundDrawables(null, null, checkedIcon, null);
					distanceView.setCompoundDrawables(null, null, null, null);
					pageNo = 1;
					loadOrders(pageNo, 0);
				}
				break;
			// Choosing distance does not load at once. It shows the dialog, listens for the
			// location broadcast and starts a one-time fix, and the handler's MSG_LOCATION then
			// starts the load.
			case R.id.popview_orderhandle_loadsend_list_sort_tv_distance://距离最近
				sortPopup.dismiss();
				if (loadSendSortType != 1) {
					loadSendSortType = 1;
					loadSendDateAscView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
					distanceView.setTextColor(ContextCompat.getColor(context, R.color.task_done_time_color));
					loadSendDateAscView.setCompoundDrawables(null, null, null, null);
					distanceView.setCompoundDrawables(null, null, checkedIcon, null);
					AppUtils.showDialog(mProgressDialog, this);
					registerLocationReceiver();
					syncHelper.setMode(0);
					syncHelper.startLocation();
				}
				break;
		}

	}

	/**
	 * The listener is set through ItemClickListener in initView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		// Position 0 is not an order, so position n maps to orders[n - 1]; position 3, for
		// example, opens orders.get(2). An empty orders list means the placeholder row is showing,
		// so taps are ignored.
		if (position > 0 && orders.size() != 0) {
			Intent intent = new Intent(context, OrderInfoActivity.class);
			intent.putExtra("oid", orders.get(position - 1).order_id);
			if (listType == 0) {
				intent.putExtra("flag", 2);
			} else {
				intent.putExtra("flag", 4);
			}
			// The read flag is cleared on the local item before the detail opens, and
			// notifyDataSetChanged redraws the row without its change mark.
			orders.get(position - 1).ischange = 0;
			startActivityForResult(intent, REQ_ORDER_DETAIL);
			// 切换阅读标记
			orderAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadMore() {
		if (canLoad) {
			// With pageNo 2 and totalPages 3, page 3 is requested. At pageNo 3 the handler shows a
			// "no more" toast and stops the footer spinner.
			if (pageNo + 1 <= totalPages) {
				pageNo = pageNo + 1;
				loadOrders(pageNo, 1);
			} else {
				handler.sendEmptyMessage(MSG_NO_MORE);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (canLoad) {
			// In distance mode a pull-to-refresh gets a new fix first. The reload then comes from
			// the handler rather than from here.
			if (listType == 1 && loadSendSortType == 1) {//距离最近
				registerLocationReceiver();
				syncHelper.setMode(0);
				syncHelper.startLocation();
			} else {
				loadOrders(1, 2);
			}
		}
	}

	// 停止刷新
	private void stopRefresh() {
		// Stops both the header and footer spinners and stamps the header with the current time.
		// It runs after every request and also on the no-network and no-more paths.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	/**
	 * 定位结果监听
	 */
	private class LocationReceiver extends BroadcastReceiver {
		/**
		 * Acts only on the app's location action, and only when the application already holds a
		 * fix. A broadcast without a fix leaves the receiver registered and waiting.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.pelvelix.idaoweiv7.location")) {
				if (application.getLocation() != null) {
					pendingLocationLoad = true;
					currentLocation = application.getLocation();
					handler.sendEmptyMessage(MSG_LOCATION);
				}
			}
		}
	}

	/**
	 * Registers at most one receiver. The null check makes repeat calls from sort, refresh and
	 * onActivityResult do nothing.
	 */
	private void registerLocationReceiver() {
		if (locationReceiver == null) {
			locationReceiver = new LocationReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.pelvelix.idaoweiv7.location");
			registerReceiver(locationReceiver, intentFilter);
		}
	}

	/**
	 * Sets the field to null so a later registerLocationReceiver can register again, and so a
	 * second call does not unregister twice.
	 */
	private void unregisterLocationReceiver() {
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	/**
	 * Runs on the main thread, so the list and views can be changed safely. MSG_LOCATION ends the
	 * location request before reloading, so one fix leads to at most one load.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOCATION:// 定位成定
					unregisterLocationReceiver();
					syncHelper.stopLocation(0);
					application.setLocationTime(System.currentTimeMillis());
					// The reload is posted rather than called, so it runs after this message has
					// been handled. It calls loadOrders with type 2, which replaces the list and
					// resets pageNo to 1 on success.
					if (pendingLocationLoad) {
						handler.postDelayed((Runnable) () -> {
								loadOrders(1, 2);
						}, 0);
						pendingLocationLoad = false;
					}
					break;
				case MSG_NO_MORE: // 没有更多
					ToastCompat.makeToast(context, R.string.no_more_order, Toast.LENGTH_SHORT)
							.show();
					stopRefresh();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Stops any location request in progress and drops the receiver. A distance reload that is
	 * still waiting when the screen pauses will therefore not arrive.
	 */
	@Override
	protected void onPause() {
		syncHelper.stopLocation(0);
		unregisterLocationReceiver();
		super.onPause();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_orderhandle_loadprc_list;
	}

	/**
	 * Finds the top bar, the count, the sort controls and the list. It turns on the filter icon
	 * and wires clicks and pull events back to this activity.
	 */
	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		countView = (TextView) findViewById(R.id.orderhandle_loadprc_top_tv_count);
		sortView = (TextView) findViewById(R.id.orderhandle_loadprc_top_tv_sort);
		sortLineView = (TextView) findViewById(R.id.orderhandle_loadprc_top_line);
		choiceIcon = (ImageView) findViewById(R.id.include_topbar_iv_choice);
		listView = (XListView) findViewById(R.id.orderhandle_loadprc_listview);
		titleLayout = (RelativeLayout) findViewById(R.id.orderhandle_loadprc_title);
		titleLayout.setOnClickListener(this);
		choiceIcon.setVisibility(View.VISIBLE);
		choiceIcon.setOnClickListener(new ActivityClickListener(this));
		sortView.setOnClickListener(new ActivityClickListener(this));
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	/**
	 * Must run after initView, because it writes to titleView and countView. It reads listType
	 * first, since the title, the popup layout and the starting query all depend on it.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected void initData() {
		listType = getIntent().getIntExtra("flag", 0);
		// Bounds must be set, because setCompoundDrawables draws the drawable at its own bounds.
		// Without them the check mark would not show.
		checkedIcon = ContextCompat.getDrawable(context, R.mipmap.icon_checked);
		checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(),
				checkedIcon.getMinimumHeight());
		application = (IDaoweiApplication) getApplication();
		syncHelper = new LocationHelper(getApplicationContext(), application,
				null);
		emptyList.add(getString(R.string.no_data));
		orderAdapter = new OrderListAdapter(context, listView, 1);
		View pView;
		// Only the chosen mode's popup is inflated. The sort views of the other mode stay null,
		// and their click cases cannot fire.
		if (listType == 0) {// 列表一
			titleView.setText(R.string.order_loadprc_title);
			pView = getLayoutInflater().inflate(
					R.layout.popview_orderhandle_loadprc_list_sort, null);
			orderDateAscView = (TextView) pView.findViewById(R.id.popview_orderhandle_loadprc_list_sort_tv_orderdate_asc);
			orderDateDescView = (TextView) pView.findViewById(R.id.popview_orderhandle_loadprc_list_sort_tv_orderdate_desc);
			sendDateAscView = (TextView) pView.findViewById(R.id.popview_orderhandle_loadprc_list_sort_tv_senddate_asc);
			sendDateDescView = (TextView) pView.findViewById(R.id.popview_orderhandle_loadprc_list_sort_tv_senddate_desc);
			orderDateSortBg = (TextView) pView.findViewById(R.id.popview_orderhandle_loadprc_list_sort_tv_bg);
			orderDateAscView.setOnClickListener(new ActivityClickListener(this));
			orderDateDescView.setOnClickListener(new ActivityClickListener(this));
			sendDateAscView.setOnClickListener(new ActivityClickListener(this));
			sendDateDescView.setOnClickListener(new ActivityClickListener(this));
			orderDateSortBg.setOnClickListener(new ActivityClickListener(this));
		} else {
			titleView.setText(R.string.order_loadsend_title);
			pView = getLayoutInflater().inflate(
					R.layout.popview_orderhandle_loadsend_list_sort, null);
			loadSendDateAscView = (TextView) pView.findViewById(R.id.popview_orderhandle_loadsend_list_sort_tv_senddate_asc);
			distanceView = (TextView) pView.findViewById(R.id.popview_orderhandle_loadsend_list_sort_tv_distance);
			loadSendSortBg = (TextView) pView
					.findViewById(R.id.popview_orderhandle_loadsend_list_sort_tv_bg);
			loadSendDateAscView.setOnClickListener(new ActivityClickListener(this));
			distanceView.setOnClickListener(new ActivityClickListener(this));
			loadSendSortBg.setOnClickListener(new ActivityClickListener(this));
		}
		// The width fills the parent, and the height is the content height. The transparent
		// background together with outside-touchable lets a tap outside close the popup.
		sortPopup = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this), true);
		sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		sortPopup.setOutsideTouchable(true);
		sortPopup.setFocusable(true);
		// Turning off clipping lets the popup, sized to the full screen height, run past the
		// window edges.
		sortPopup.setClippingEnabled(false);

		countView.setText("0");// 将显示数量设置默认值
		// The first load uses type 0, so it shows the progress dialog and fills the list from page
		// 1.
		loadOrders(pageNo, 0);
	}

	/**
	 * Rolls back after a failed load. Type 1 takes back the page number that onLoadMore moved
	 * forward, type 0 empties the list, and type 2 keeps what is shown.
	 */
	private void onLoadError(int type) {
		if (type == 1) {
			pageNo--;
		} else if (type == 0) {
			orders.clear();
		}
		showEmptyIfNoData();
	}

	/**
	 * Swaps in the placeholder only when orders is empty. A list that still holds data keeps it
	 * and keeps its count.
	 */
	private void showEmptyIfNoData() {
		if (orders.size() == 0) {
			countView.setText("0");// 将显示数量设置默认值
			orderAdapter.setItems(emptyList);
			listView.setAdapter(orderAdapter);
			orderAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The pageNo parameter hides the field of the same name. The field is only changed in the
	 * reply callbacks, through the outer-class reference.
	 */
	private void loadOrders(int pageNo, final int type) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Cleared in onFinish, which runs after success or failure. While it is false,
			// onRefresh and onLoadMore do nothing.
			canLoad = false;
			RequestParams params = new RequestParams();
			// **********筛选条件*************
			if (listType == 0) {
				params.put("status","0,4");
				params.put("handle","1,2");
				params.put("otype","1,3,4");
				// ******************排序****************
				if (sortType == 0) {// 发货日期近
					// Mode 0 sort mapping: sortType 0 and 1 send only desc, 0 or 1, so the
					// server's default order key is used. Types 2 and 3 add stype=1 with desc 0 or
					// 1.
					params.put("desc", "0");
				} else if (sortType == 1) {// 发货日期远
					params.put("desc", "1");
				} else if (sortType == 2) {// 订货日期近
					params.put("stype", "1");
					params.put("desc", "0");
				} else if (sortType == 3) {// 订货日期远
					params.put("stype", "1");
					params.put("desc", "1");
				}
				// 筛选类型：0--默认（没有筛选条件,员工自己即可），1--筛选（按订单日期），2--筛选（按发货日期），3--筛选（按员工）
				if (choiceFlag == 0) {// 默认（没有筛选条件,员工自己即可）
					params.put("userid",mSharedPreferencesHelper.getString("user_id"));
				} else if (choiceFlag == 1) {// 筛选（按订单日期）
					params.put("startdate", choiceData);
					params.put("dtype", "1");
					params.put("userid",mSharedPreferencesHelper.getString("user_id"));
				} else if (choiceFlag == 2) {// 筛选（按发货日期）
					params.put("startdate", choiceData);
					params.put("dtype", "2");
					params.put("userid",mSharedPreferencesHelper.getString("user_id"));
				} else if (choiceFlag == 3) {// 筛选（按员工）
					// Choosing your own id in the employee filter sends userid "0" instead of the
					// id itself.
					if (mSharedPreferencesHelper.getString("user_id").equals(choiceData)) {
						params.put("userid", "0");
					} else {
						params.put("userid", choiceData);
					}
				}
			} else {
				if (loadSendSortType == 0) {// 发货日期近
					params.put("dtype", "3");
				} else {
					params.put("stype", "4");
					// Distance sort sends the last fix from LocationReceiver. With no fix yet, it
					// sends "0" for both coordinates.
					if (currentLocation != null) {
						// 将经纬度传回服务器，按距离排序
						params.put("lat",
								String.valueOf(currentLocation.getLatitude()));
						params.put("lng",
								String.valueOf(currentLocation.getLongitude()));
					} else {
						params.put("lat", "0");
						params.put("lng", "0");
					}
				}
				params.put("desc", "0");
				params.put("send", "1");
				params.put("status","1,5");
				params.put("otype","1,3,4,5");
				// 筛选类型：2--按发货日期，4--按银行未结清
				if (choiceFlag == 2) {// 筛选（按发货日期）
					// Mode 1 reads only filters 2 and 4. Filters 1 and 3, which the mode-1 filter
					// screen may not return, add nothing here.
					params.put("startdate", choiceData);
					params.put("dtype", "1");
				} else if (choiceFlag == 4) {// 筛选（银行未结清）
					params.put("balance", "1");
				}
			}
			// Fields shared by both modes. The page size is 10, so a total of 23 orders gives 3
			// pages.
			params.put("new", "1");
			params.put("sdetails", "3,15");
			params.put("pageSize", "10");// 每页条数
			params.put("pageNo", String.valueOf(pageNo));
			params.put("os", "1");
			params.put("ver","9.55");
			params.put("productid",mSharedPreferencesHelper.getString("productid"));
			// The token field is the stored token joined directly to the stored modelid.
			params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
			// Stored cookies are formatted with the browser-compatible spec and passed as the
			// request's cookie argument.
			CookieSpecBase spec = new BrowserCompatSpec();
			List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
			// The callbacks read the final type argument to decide whether to show the dialog,
			// append or replace, and how to roll back.
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderListUrl,spec.formatCookies(cookies),params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onStart() {
					// Only type 0 shows the dialog. Type 1 and type 2 rely on the list's own
					// footer and header spinners.
					if (type == 0) {
						AppUtils.showDialog(mProgressDialog,
								OrderHandleLoadPrcListActivity.this);
					}
					super.onStart();
				}

				@Override
				public void onFinish() {
					stopRefresh();
					canLoad = true;
					AppUtils.dismissDialog(mProgressDialog);
					// After finishing, any other requests tied to this context are cancelled too,
					// so only one load can change the list at a time.
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							// Parses the page of orders from the response. An empty page is
							// handled in the else branch below, not as an error.
							List<OrderItemBean> data = JsonUtils.parsePaginationData(response,OrderItemBean.class);
							if (data.size() != 0) {
								// Type 1 appends to the current list without changing totalPages
								// or the count. Types 0 and 2 both replace the list, reset pageNo
								// to 1 and read the total pages and order count from this reply.
								if (type == 1) {
									orders.addAll(data);
									orderAdapter.notifyDataSetChanged();
								} else {
									OrderHandleLoadPrcListActivity.this.pageNo = 1;
									totalPages = JsonDataParser.getPageAmount(response);
									countView.setText(String.valueOf(JsonDataParser.getDataAmount(response)));
									orders.clear();
									// The field now points to the new list, and the adapter and
									// list view are given that same list again.
									orders = data;
									orderAdapter.setItems(orders);
									listView.setAdapter(orderAdapter);
									orderAdapter.notifyDataSetChanged();
								}
							} else {
								// An empty page while loading more rolls pageNo back so the next
								// pull asks for the same page. An empty first page clears the list
								// and shows the placeholder.
								if (type == 1) {
									OrderHandleLoadPrcListActivity.this.pageNo = OrderHandleLoadPrcListActivity.this.pageNo - 1;
								} else {
									OrderHandleLoadPrcListActivity.this.pageNo = 1;
									orders.clear();
									showEmptyIfNoData();
								}
							}
						} else {
							// Replies that are not OK, HTTP status other than 200, and both
							// failure callbacks all go to onLoadError with the same type.
							onLoadError(type);
						}

					} else {
						onLoadError(type);
					}
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFailure(Throwable e, String s) {
					onLoadError(type);
					super.onFailure(e, s);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					onLoadError(type);
					super.onFailure(e, errorResponse);
				}
			});
		} else {
			// Without a network no request is sent. The dialog that a distance reload may have
			// opened is closed here, the spinners stop, and canLoad stays true.
			AppUtils.dismissDialog(mProgressDialog);
			onLoadError(type);
			stopRefresh();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
