/*
 * Shows a paged, searchable and filterable list of customers fetched from the server, and returns
 * the tapped customer to whichever screen opened it. The "flag" extra read in initData sets
 * listFlag, which picks the endpoint and request parameters in loadCustomers, which top-bar
 * buttons appear, and how onItemClick passes the choice back. Pull-to-refresh, load-more, the
 * search box, the filter screen and the add-customer screen each reset or advance pageIndex and
 * then call loadCustomers, whose callback either replaces or extends customers. canLoad is cleared
 * while a request is in flight and set again in onFinish, so refresh and load-more gestures made
 * in between are ignored. In modes 0 and 4 a refresh first waits for a location broadcast, which
 * the handler turns into a reload.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountCustomerIncomeAddActivity;
import com.pelvelix.idaoweiv7.activity.apply.PayoutAddActivity;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionAddActivity;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerAddActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customer.MenuTreeNode;
import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesAnalyseResultActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesDesignAddActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.location.LocationCustomerBean;
import com.pelvelix.idaoweiv7.activity.market.MarketUploadChoiceActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketUploadListActivity;
import com.pelvelix.idaoweiv7.activity.note.CostChoiceActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderAnalyseResultActivity;
import com.pelvelix.idaoweiv7.activity.orderreturn.OrderReturnOrderListActivity;
import com.pelvelix.idaoweiv7.activity.orderreturn.OrderReturnOrderListChoiceActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanChoiceActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanListActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanManageChoiceActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanManageListActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectChoiceActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceAddActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceChoiceActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractAddActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractChoiceActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractListActivity;
import com.pelvelix.idaoweiv7.activity.task.TaskChoiceActivity;
import com.pelvelix.idaoweiv7.activity.task.TaskListActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskManageChoiceActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskManageListActivity;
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
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 选择客户列表页
 */
public class VisitCustomerListActivity extends BaseActivity implements 
		XListView.XListViewListener, AdapterView.OnItemClickListener, View.OnClickListener, TextView.OnEditorActionListener
{
	//顶部Title相关
	private TextView		backButton, titleText, countText, topText;
	private ImageView		plusButton, choiceButton;
	private RelativeLayout	titleLayout;
	private MyEditText		searchEdit;
	/**
	 * Attached in onResume and removed in onPause, so one instance is listening across resume
	 * cycles.
	 */
	private SearchTextWatcher	searchWatcher;

	private XListView			listView;
	/**
	 * Rows currently shown. A first load or reload replaces this reference with the parsed page,
	 * and load-more appends to it. onItemClick reads index position - 1.
	 */
	private List<LocationCustomerBean> customers	= new ArrayList<LocationCustomerBean>();
	/**
	 * Holds one placeholder string. showEmptyList hands it to the same adapter when no customers
	 * are loaded.
	 */
	private List<String>	noDataList	= new ArrayList<String>();   //没有数据的列表

	/**
	 * pageIndex is the 1-based page last requested. pageCount and totalCount are taken from the
	 * response on every non-append load, and totalCount is shown in countText.
	 */
	private int pageIndex	= 1, pageCount	= 1, totalCount	= 0;
	/**
	 * msgRefresh and msgNoMore are the handler's message codes. reqAddCustomer and reqChoice are
	 * the request codes used with startActivityForResult and matched in onActivityResult.
	 */
	private final int	msgRefresh	= 11, msgNoMore	= 12, reqAddCustomer	= 13, reqChoice	= 14;
	/**
	 * False from the start of a request until its onFinish. While false, onRefresh and onLoadMore
	 * do nothing.
	 */
	private boolean		canLoad	= true;
	/**
	 * Chooses which filter loadCustomers adds: 0 none, 1 the search text, 2 to 9 the values
	 * returned by the filter screen.
	 */
	private int choiceFlag;    //查询类型标志
	private String	choiceId, choiceValue, exId, provinceId, cityId, countryId;
	/**
	 * listFlag is the mode taken from the intent. cityType records how deep the region pick went:
	 * 0 province only, 1 adds a city, 2 adds countryId as well.
	 */
	private int listFlag, cityType;		//列表显示标志
	private String	userId, groupId, areaId, centerId;
	/**
	 * Used only when choiceFlag is 8. Its level decides how many ancestor ids are sent.
	 */
	private MenuTreeNode	menuNode;

	private VisitCustomerListAdapter	adapter;
	/**
	 * Non-null exactly while a receiver is registered, which lets the register and unregister
	 * helpers be called repeatedly.
	 */
	private LocationReceiver	locationReceiver	= null;

	private IDaoweiApplication	app;
	/**
	 * Times of the last two taps on the title bar, used to detect a double tap.
	 */
	private long				clickTime, previousClickTime;    //单击时间，上次单击时间
	/**
	 * Started by onRefresh in modes 0 and 4. Stopped in onPause and when the location broadcast
	 * arrives.
	 */
	private LocationHelper locationUploader;

	/**
	 * Reloads page 1 when a child screen returns data. Any other request code, or a result with no
	 * data, goes to super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == reqAddCustomer && data != null)    //新增客户后刷新列表
		{
			// Clears any active search or filter, so the newly added customer appears in the
			// unfiltered list.
			choiceFlag = 0;
			pageIndex = 1;
			canLoad = true;
			loadCustomers(pageIndex, 0);
		}
		else if (requestCode == reqChoice && data != null)    //筛选客户后刷新列表
		{
			pageIndex = 1;
			// Each filter kind keeps its own fields. Values from an earlier filter stay set, but
			// loadCustomers reads only the fields that belong to the current choiceFlag.
			choiceFlag = data.getIntExtra("choiceFlag", 0);
			// Flags 2, 3, 5 and 6 carry only choiceID. Flag 7 also carries a field value and
			// "exid", which loadCustomers sends as a JSON relation.
			if (choiceFlag == 2 || choiceFlag == 3 || choiceFlag == 5 || choiceFlag == 6 || choiceFlag == 7)
			{
				choiceId = data.getStringExtra("choiceID");
				if (choiceFlag == 7)
				{
					choiceValue = data.getStringExtra("choiceValue");
					exId = data.getStringExtra("exid");
				}
			}
			else if (choiceFlag == 8)
			{
				menuNode = (MenuTreeNode)data.getSerializableExtra("node");
			}
			else if (choiceFlag == 9)
			{
				areaId = data.getStringExtra("areaId");
				centerId = data.getStringExtra("centerId");
			}
			else if (choiceFlag == 4)
			{
				// For deeper picks, the parent ids arrive as "pid" and "cid" and the picked id as
				// "choiceID". For example, cityType 1 stores pid as provinceId and choiceID as
				// cityId.
				cityType = data.getIntExtra("cityType", 0);
				if (cityType == 0)
				{
					provinceId = data.getStringExtra("choiceID");
				}
				else if (cityType == 1)
				{
					provinceId = data.getStringExtra("pid");
					cityId = data.getStringExtra("choiceID");
				}
				else if (cityType == 2)
				{
					provinceId = data.getStringExtra("pid");
					cityId = data.getStringExtra("cid");
					countryId = data.getStringExtra("choiceID");
				}
			}
			// Load mode 0 shows the progress dialog and replaces the list instead of appending to
			// it.
			loadCustomers(pageIndex, 0);
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Binds views, tints the status bar and wires the list, back, title and search listeners. The
	 * plus and filter buttons are made visible and clickable later in initData, depending on the
	 * mode.
	 */
	@Override
	protected void initView() {

		//设置状态栏颜色
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		//设置状态栏颜色
		tintManager.setTintResource(R.color.main_listtitle_color);

		titleText	= (TextView)findViewById(R.id.include_topbar_tv_title);
		topText		= (TextView)findViewById(R.id.visit_customerlist_top_text);
		titleLayout	= (RelativeLayout)findViewById(R.id.visit_customerlist_title);
		listView	= (XListView)findViewById(R.id.visit_customerlist_listview);
		searchEdit	= (MyEditText)findViewById(R.id.visit_customerlist_et_search);
		backButton	= (TextView)findViewById(R.id.include_topbar_tv_back);
		countText	= (TextView)findViewById(R.id.visit_customerlist_tv_count);
		plusButton	= (ImageView)findViewById(R.id.include_topbar_iv_plus);
		choiceButton	= (ImageView)findViewById(R.id.include_topbar_iv_choice);

		backButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.select_customer_title);
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		this.listView.setOnItemClickListener(new ItemClickListener(this));
		backButton.setOnClickListener(new ActivityClickListener(this));
		// Taps on the title bar feed the double-tap check in onClick.
		titleLayout.setOnClickListener(this);
		// A search runs only on the keyboard's search action (see onEditorAction), not on each
		// keystroke.
		searchEdit.setOnEditorActionListener(this);
	}

	@Override
	protected void initData() {
		// Defaults to mode 0 when the caller sends no flag.
		listFlag = getIntent().getIntExtra("flag", 0);
		noDataList.add(getString(R.string.no_data));
		searchWatcher = new SearchTextWatcher();
		app = (IDaoweiApplication)getApplication();
		locationUploader = new LocationHelper(getApplicationContext(), app,null);
		adapter = new VisitCustomerListAdapter(context, listView, listFlag);
		// Hides the top text for every flag from 1 to 25 except 4, so it stays visible for 0, 4
		// and any other value.
		if (listFlag == 1 || listFlag == 2  || listFlag == 3 || listFlag == 5 || listFlag == 6 || listFlag == 7 || listFlag == 8
				|| listFlag == 9 || listFlag == 10 || listFlag == 11 || listFlag == 12 || listFlag == 13 || listFlag == 14 || listFlag == 15
				|| listFlag == 16 || listFlag == 17 || listFlag == 18 || listFlag == 19 || listFlag == 20 || listFlag == 21 || listFlag == 22 || listFlag == 23 || listFlag == 24 || listFlag == 25)
		{
			topText.setVisibility(View.GONE);
		}
		// Only modes 17 and 25 carry an extra id, later sent as user_id or group_id.
		if (listFlag == 17)
			userId = getIntent().getStringExtra("user_id");
		else if (listFlag == 25)
			groupId = getIntent().getStringExtra("groupId");
		// The add button appears only in modes 0 and 16, and only when the stored customerAddFlag
		// preference equals "1".
		if ((listFlag == 0 || listFlag == 16) && "1".equals(mSharedPreferencesHelper.getString("customerAddFlag")))
		{
			plusButton.setVisibility(View.VISIBLE);
			plusButton.setOnClickListener(new ActivityClickListener(this));
		}
		// The filter button is offered only in mode 4.
		if (listFlag == 4)
		{
			choiceButton.setVisibility(View.VISIBLE);
			choiceButton.setOnClickListener(new ActivityClickListener(this));
		}
		// The first load requests page 1 in mode 0, which shows the progress dialog.
		loadCustomers(pageIndex, 0);		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_visit_customerlist;
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.include_topbar_iv_choice:    //筛选按钮点击
				Intent intent = new Intent(context, CustomerChoiceActivity.class);
				// Passes the last picked area and center ids along with flag 6 to the filter
				// screen. The result comes back through reqChoice.
				intent.putExtra("flag", 6);
				intent.putExtra("areaId", areaId);
				intent.putExtra("centerId", centerId);
				startActivityForResult(intent, reqChoice);
				break;
			case R.id.include_topbar_iv_plus:      //新增按钮点击
				Intent intentAddCustomer = new Intent(context, CustomerAddActivity.class);
				intentAddCustomer.putExtra("flag", 3);
				startActivityForResult(intentAddCustomer, reqAddCustomer);
				break;
			// Keeps the previous tap time before recording this one. Taps at 1000 and 1250 ms
			// differ by 250 < 300, so the list jumps to the top. The first tap compares against 0
			// and never qualifies.
			case R.id.visit_customerlist_title:		//标题菜单双击事件，回到顶部
				previousClickTime = clickTime;
				clickTime = System.currentTimeMillis();
				if (clickTime - previousClickTime < 300)
					listView.setSelection(0);
				break;
			case R.id.include_topbar_tv_back: // 关闭当前页,回到上一页
				this.finish();
				break;
		}
	}

	
	/**
	 * Ends both the refresh and the load-more indicators and stamps the refresh time. Called when
	 * a request finishes, when there are no more pages, and when there is no network.
	 */
	private void finishLoad()
	{
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}
	
	/**
	 * The null check lets onPause and the handler both call this without unregistering the same
	 * receiver twice, which Android rejects with an exception.
	 */
	private void unregisterLocationReceiver()
	{
		if (locationReceiver != null)
		{
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	/**
	 * Guarded so that repeated pulls register at most one receiver.
	 */
	private void registerLocationReceiver()
	{
		if (locationReceiver == null)
		{
			locationReceiver = new LocationReceiver();
			IntentFilter intentFilter = new IntentFilter();
			// Only broadcasts with exactly this action reach the receiver.
			intentFilter.addAction("com.pelvelix.idaoweiv7.location");
			registerReceiver(locationReceiver, intentFilter);
		}
	}

	/**
	 * 搜索关键字监听器
	 *   
	 */
	private class SearchTextWatcher implements TextWatcher
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Clearing the box while search results are shown reloads the unfiltered first page.
			// Clearing it while another filter is active changes nothing.
			if (TextUtils.isEmpty(s.toString()) && choiceFlag == 1)
			{
				choiceFlag = 0;
				pageIndex = 1;
				canLoad = true;
				loadCustomers(pageIndex, 0);
			}
		}
	}

	private class LocationReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Hands the event to the handler, which stops location updates and reloads on the main
			// thread.
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location"))
			{
				handler.sendEmptyMessage(msgRefresh);
			}
		}
	}

	/**
	 * Hands the tapped customer back by setting result code 11, then finishes this screen in every
	 * mode. A mode with no matching branch finishes without setting a result.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Data rows start at position 1, hence position - 1 below. When the placeholder row is
		// shown, customers is empty, so taps on it are ignored.
		if (position > 0 && customers.size() != 0)
		{
			// Mode 0 returns the whole bean under "bean". The other modes return separate id and
			// name extras.
			if (listFlag == 0)
			{
				Intent intent = new Intent();
				intent.putExtra("bean", customers.get(position - 1));
				setResult(11, intent);
			}
			else if (listFlag == 1)
			{
				// This branch and the other static-instance branches set the result on the other
				// choice screen, not on this one. They then finish every tracked activity with the
				// same component, so that screen's caller receives the customer. If the instance
				// is null, nothing is returned and this screen just closes.
				OrderReturnOrderListChoiceActivity activity = OrderReturnOrderListChoiceActivity.instance;
				if (activity != null)
				{
					// The target class only labels the result intent. setResult delivers the
					// intent to the caller's onActivityResult and does not launch it.
					Intent intent = new Intent(activity, OrderReturnOrderListActivity.class);
					intent.putExtra("choiceData", customers.get(position - 1).customer_id);
					intent.putExtra("choiceName", customers.get(position - 1).customer_name);
					intent.putExtra("choiceFlag", 2);
					activity.setResult(11, intent);
					List<Activity> list = ((IDaoweiApplication)getApplication()).getActivities();
					for (int i = 0; i < list.size(); i++)
					{
						if (activity.getComponentName().equals(list.get(i).getComponentName()))
						{
							list.get(i).finish();
						}
					}
					activity.finish();
				}
			}
			else if (listFlag == 2 || listFlag == 3)
			{
				Intent intent = new Intent(context, OrderAnalyseResultActivity.class);
				intent.putExtra("customerID", customers.get(position - 1).customer_id);
				intent.putExtra("customerName", customers.get(position - 1).customer_name);
				setResult(11, intent);
			}
			else if (listFlag == 4)
			{
				Intent intent = new Intent();
				intent.putExtra("customerID", customers.get(position - 1).customer_id);
				intent.putExtra("customerName", customers.get(position - 1).customer_name);
				// Mode 4 also returns the customer's address.
				intent.putExtra("customerAddress", customers.get(position - 1).address);
				setResult(11, intent);
			}
			else if (listFlag == 5)
			{
				Intent intent = new Intent(context, SalesChanceAddActivity.class);
				intent.putExtra("customerID", customers.get(position - 1).customer_id);
				intent.putExtra("customerName", customers.get(position - 1).customer_name);
				setResult(11, intent);
			}
			else if (listFlag == 6 || listFlag == 7)
			{
				SalesChanceChoiceActivity activity = SalesChanceChoiceActivity.instance;
				if (activity != null)
				{
					Intent intent = new Intent(activity, SalesChanceListActivity.class);
					intent.putExtra("choiceData", customers.get(position - 1).customer_id);
					intent.putExtra("choiceName", customers.get(position - 1).customer_name);
					intent.putExtra("choiceFlag", 5);
					activity.setResult(11, intent);
					List<Activity> list = ((IDaoweiApplication)getApplication()).getActivities();
					for (int i = 0; i < list.size(); i++)
					{
						if (activity.getComponentName().equals(list.get(i).getComponentName()))
						{
							list.get(i).finish();
						}
					}
					activity.finish();
				}
			}
			else if (listFlag == 8)
			{
				Intent intent = new Intent(context, SalesContractAddActivity.class);
				intent.putExtra("customerID", customers.get(position - 1).customer_id);
				intent.putExtra("customerName", customers.get(position - 1).customer_name);
				setResult(11, intent);
			}
			else if (listFlag == 9 || listFlag == 10)
			{
				SalesContractChoiceActivity activity = SalesContractChoiceActivity.instance;
				if (activity != null)
				{
					Intent intent = new Intent(activity, SalesContractListActivity.class);
					intent.putExtra("choiceData", customers.get(position - 1).customer_id);
					intent.putExtra("choiceName", customers.get(position - 1).customer_name);
					intent.putExtra("choiceFlag", 6);
					activity.setResult(11, intent);
					List<Activity> list = ((IDaoweiApplication)getApplication()).getActivities();
					for (int i = 0; i < list.size(); i++)
					{
						if (activity.getComponentName().equals(list.get(i).getComponentName()))
						{
							list.get(i).finish();
						}
					}
					activity.finish();
				}
			}
			else if (listFlag == 11)
			{
				PlanChoiceActivity activity = PlanChoiceActivity.instance;
				if (activity != null)
				{
					Intent intent = new Intent(activity, PlanListActivity.class);
					intent.putExtra("choiceData", customers.get(position - 1).customer_id);
					intent.putExtra("choiceName", customers.get(position - 1).customer_name);
					intent.putExtra("choiceFlag", 8);
					activity.setResult(11, intent);
					List<Activity> list = ((IDaoweiApplication)getApplication()).getActivities();
					for (int i = 0; i < list.size(); i++)
					{
						if (activity.getComponentName().equals(list.get(i).getComponentName()))
						{
							list.get(i).finish();
						}
					}
					activity.finish();
				}
			}
			else if (listFlag == 12)
			{
				// Modes 12 and 14 put the id under "choiceID", while the other static-instance
				// branches use "choiceData". Each target also expects its own choiceFlag value.
				PlanManageChoiceActivity activity = PlanManageChoiceActivity.current;
				if (activity != null)
				{
					Intent intent = new Intent(activity, PlanManageListActivity.class);
					intent.putExtra("choiceID", customers.get(position - 1).customer_id);
					intent.putExtra("choiceName", customers.get(position - 1).customer_name);
					intent.putExtra("choiceFlag", 10);
					activity.setResult(11, intent);
					List<Activity> list = ((IDaoweiApplication)getApplication()).getActivities();
					for (int i = 0; i < list.size(); i++)
					{
						if (activity.getComponentName().equals(list.get(i).getComponentName()))
						{
							list.get(i).finish();
						}
					}
					activity.finish();
				}
			}
			else if (listFlag == 13)
			{
				TaskChoiceActivity activity = TaskChoiceActivity.instance;
				if (activity != null)
				{
					Intent intent = new Intent(activity, TaskListActivity.class);
					intent.putExtra("choiceData", customers.get(position - 1).customer_id);
					intent.putExtra("choiceName", customers.get(position - 1).customer_name);
					intent.putExtra("choiceFlag", 6);
					activity.setResult(11, intent);
					List<Activity> list = ((IDaoweiApplication)getApplication()).getActivities();
					for (int i = 0; i < list.size(); i++)
					{
						if (activity.getComponentName().equals(list.get(i).getComponentName()))
						{
							list.get(i).finish();
						}
					}
					activity.finish();
				}
			}
			else if (listFlag == 14)
			{
				TaskManageChoiceActivity activity = TaskManageChoiceActivity.instance;
				if (activity != null)
				{
					Intent intent = new Intent(activity, TaskManageListActivity.class);
					intent.putExtra("choiceID", customers.get(position - 1).customer_id);
					intent.putExtra("choiceName", customers.get(position - 1).customer_name);
					intent.putExtra("choiceFlag", 8);
					activity.setResult(11, intent);
					List<Activity> list = ((IDaoweiApplication)getApplication()).getActivities();
					for (int i = 0; i < list.size(); i++)
					{
						if (activity.getComponentName().equals(list.get(i).getComponentName()))
						{
							list.get(i).finish();
						}
					}
					activity.finish();
				}
			}
			else if (listFlag == 15)
			{
				ProjectChoiceActivity activity = ProjectChoiceActivity.instance;
				if (activity != null)
				{
					Intent intent = new Intent(activity, ProjectListActivity.class);
					intent.putExtra("choiceData", customers.get(position - 1).customer_id);
					intent.putExtra("choiceName", customers.get(position - 1).customer_name);
					intent.putExtra("choiceFlag", 4);
					activity.setResult(11, intent);
					List<Activity> list = ((IDaoweiApplication)getApplication()).getActivities();
					for (int i = 0; i < list.size(); i++)
					{
						if (activity.getComponentName().equals(list.get(i).getComponentName()))
						{
							list.get(i).finish();
						}
					}
					activity.finish();
				}
			}
			else if (listFlag == 16)
			{
				Intent intent = new Intent(context, FarmSalesDesignAddActivity.class);
				intent.putExtra("customerID", customers.get(position - 1).customer_id);
				intent.putExtra("customerName", customers.get(position - 1).customer_name);
				// Mode 16 also returns the customer's status name.
				intent.putExtra("customerStatus", customers.get(position - 1).cs_name);
				setResult(11, intent);
			}
			else if (listFlag == 17)
			{
				Intent intent = new Intent(context, FarmSalesAnalyseResultActivity.class);
				intent.putExtra("customerID", customers.get(position - 1).customer_id);
				intent.putExtra("customerName", customers.get(position - 1).customer_name);
				setResult(11, intent);
			}
			else if (listFlag == 18)
			{
				Intent intent = new Intent(context, ConnectionAddActivity.class);
				intent.putExtra("customerID", customers.get(position - 1).customer_id);
				intent.putExtra("customerName", customers.get(position - 1).customer_name);
				setResult(11, intent);
			}
			else if (listFlag == 19)
			{
				Intent intent = new Intent(context, ConnectionInfoActivity.class);
				intent.putExtra("customerID", customers.get(position - 1).customer_id);
				intent.putExtra("customerName", customers.get(position - 1).customer_name);
				setResult(11, intent);
			}
			else if (listFlag == 20)
			{
				MarketUploadChoiceActivity activity = MarketUploadChoiceActivity.instance;
				if (activity != null)
				{
					Intent intent = new Intent(activity, MarketUploadListActivity.class);
					intent.putExtra("choiceData", customers.get(position - 1).customer_id);
					intent.putExtra("choiceName", customers.get(position - 1).customer_name);
					intent.putExtra("choiceFlag", 5);
					activity.setResult(11, intent);
					List<Activity> list = ((IDaoweiApplication)getApplication()).getActivities();
					for (int i = 0; i < list.size(); i++)
					{
						if (activity.getComponentName().equals(list.get(i).getComponentName()))
						{
							list.get(i).finish();
						}
					}
					activity.finish();
				}
			}
			else if (listFlag == 21)
			{
				Intent intent = new Intent(context, PayoutAddActivity.class);
				intent.putExtra("customerID", customers.get(position - 1).customer_id);
				intent.putExtra("customerName", customers.get(position - 1).customer_name);
				setResult(11, intent);
			}
			else if (listFlag == 22 || listFlag == 23)
			{
				Intent intent = new Intent(context, AccountCustomerIncomeAddActivity.class);
				intent.putExtra("customerID", customers.get(position - 1).customer_id);
				intent.putExtra("customerName", customers.get(position - 1).customer_name);
				setResult(11, intent);
			}
			else if (listFlag == 24)
			{
				Intent intent = new Intent(context, CostChoiceActivity.class);
				intent.putExtra("customerID", customers.get(position - 1).customer_id);
				intent.putExtra("customerName", customers.get(position - 1).customer_name);
				setResult(11, intent);
			}
			else if (listFlag == 25)
			{
				// Mode 25 returns the id and name in an intent with no target class.
				Intent intent = new Intent();
				intent.putExtra("customerID", customers.get(position - 1).customer_id);
				intent.putExtra("customerName", customers.get(position - 1).customer_name);
				setResult(11, intent);
			}
			// Runs for every mode after the branch above, including when a static instance was
			// null.
			finish();
		}
	}

	/**
	 * Modes 0 and 4 first request a fresh location. The reload happens when the location broadcast
	 * reaches the handler. Other modes reload page 1 straight away in mode 2: the list is replaced
	 * and no progress dialog is shown.
	 */
	@Override
	public void onRefresh() {
		if (canLoad)
		{
			if (listFlag == 0 || listFlag == 4)
			{
				registerLocationReceiver();
				locationUploader.setMode(0);
				locationUploader.startLocation();
			}
			else
			{
				pageIndex = 1;
				loadCustomers(pageIndex, 2);
			}
		}
	}

	/**
	 * Fetches the next page only while pages remain. For example, with pageCount 3, pageIndex 2
	 * moves to 3 and loads it, while pageIndex 3 posts msgNoMore. The increment is undone by
	 * onLoadError or by an empty result.
	 */
	@Override
	public void onLoadMore() {
		if (canLoad)
		{
			if (pageIndex + 1 <= pageCount)
			{
				pageIndex++;
				loadCustomers(pageIndex, 1);
			}
			else
			{
				handler.sendEmptyMessage(msgNoMore);
			}
		}
	}

	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// A blank query on the search action is consumed but starts no load. A non-blank query
		// switches choiceFlag to 1, which replaces any active filter.
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			if (!TextUtils.isEmpty(searchEdit.getText().toString().trim()))
			{
				choiceFlag = 1;
				pageIndex = 1;
				canLoad = true;
				loadCustomers(pageIndex, 0);
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * Stops location updates and drops the receiver, so a location fix that arrives after leaving
	 * the screen cannot trigger a reload. The text watcher is removed here and added back in
	 * onResume.
	 */
	@Override
	protected void onPause()
	{
		searchEdit.removeTextChangedListener(searchWatcher);
		unregisterLocationReceiver();
		locationUploader.stopLocation(0);
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		searchEdit.addTextChangedListener(searchWatcher);
		super.onResume();
	}

	/**
	 * msgRefresh stops location updates, records the time of the fix on the application and
	 * reloads page 1 without the dialog. msgNoMore shows a toast and stops the list indicators.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == msgRefresh)
			{
				unregisterLocationReceiver();
				locationUploader.stopLocation(0);
				app.setLocationTime(System.currentTimeMillis());
				pageIndex = 1;
				loadCustomers(pageIndex, 2);
			}
			else if (msg.what == msgNoMore)
			{
				ToastCompat.makeToast(context, R.string.no_more_customer, Toast.LENGTH_SHORT).show();
				finishLoad();
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 加载客户列表
	 * @param page
	 * @param loadMode 加载模式 0为第一次加载，1为加载更多，2为重新加载
	 */
	private void loadCustomers(final int page, final int loadMode)
	{
		// Without a network, the load counts as failed and the indicators stop. canLoad stays as
		// it was.
		if (NetworkUtil.isNetworkAvailable(context))
		{
			// Set back to true only in onFinish, which serialises requests started by the list
			// gestures.
			canLoad = false;
			String apiName;
			RequestParams params = new RequestParams();
			// Modes 9 and 10 use the sales customer endpoint, and only mode 10 adds uType. Every
			// other mode uses the general customer endpoint with the parameters built below.
			if (listFlag == 9 || listFlag == 10)
			{
				apiName = ApiUrls.siteBaseUrl + ApiUrls.findCustomerForSalesUrl;
				if (listFlag == 10)
					params.put("uType", "-4");
			}
			else
			{
				apiName = ApiUrls.siteBaseUrl + ApiUrls.customerFindUrl;
				params.put("look_relation", "0");
				// Mode 22 asks for one more extend-info code (23) than the other modes.
				if (listFlag == 22){
					params.put("extendInfostr", "1,3,10,23,24");
				}else{
					params.put("extendInfostr", "1,3,10,24");
				}
				// In these modes the coordinates are sent only when the application holds a
				// location, but is_join_location is sent in every case.
				if (listFlag == 1 || listFlag == 2  || listFlag == 4 || listFlag == 5 || listFlag == 6 || listFlag == 8 || listFlag == 11 || listFlag == 13 || listFlag == 16)
				{
					BDLocation location = app.getLocation();
					if (location != null)
					{
						params.put("lat", String.valueOf(location.getLatitude()));
						params.put("lng", String.valueOf(location.getLongitude()));
					}
					params.put("is_join_location", "1");
				}
				else if (listFlag == 18 || listFlag == 19 || listFlag == 24)
				{
					params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
				}
				else if (listFlag == 17)
					params.put("user_id", userId);
				else if (listFlag == 22)
					params.put("user_id", "-3");
				else if (listFlag == 23)
					params.put("user_id", "-4");
				else if (listFlag == 25)
				{
					params.put("user_id", "-2");
					params.put("group_id", groupId);
				}
				else
				{
					// The fallback covers the remaining modes: 0, 3, 7, 12, 14, 15, 20, 21 and any
					// unknown flag. Only mode 0 adds location here.
					params.put("user_id", "-1");
					params.put("group_id", "0");
					if (listFlag == 0)
					{
						BDLocation location = app.getLocation();
						if (location != null)
						{
							params.put("lat", String.valueOf(location.getLatitude()));
							params.put("lng", String.valueOf(location.getLongitude()));
						}
						params.put("is_join_location", "1");
					}
				}
			}
			// The search text is read when the request is built, so load-more during a search
			// reuses whatever is in the box.
			String value = searchEdit.getText().toString().trim();
			if (choiceFlag == 1 && !TextUtils.isEmpty(value)) {
				params.put("customer_name", value);
			} else if (choiceFlag == 2) {
				params.put("csStatusids", choiceId);
			} else if (choiceFlag == 5) {
				// Puts user_id a second time with the filter id, after the mode-based value set
				// above.
				params.put("user_id", choiceId);
			} else if (choiceFlag == 6) {
				params.put("industryids", choiceId);
			} else if(choiceFlag == 3){
				params.put("level", choiceId);
			} else if (choiceFlag == 7) {
				params.put("ex_id", exId);
				// An empty choiceId sends an empty defined_relation. Otherwise it sends a JSON
				// object; for example, choiceId "5" with value "x" gives
				// {"field_id":"5","value":"x"}.
				if (TextUtils.isEmpty(choiceId)) {
					params.put("defined_relation", "");
				} else {
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("field_id", choiceId);
						jsonObject.put("value", choiceValue);
						params.put("defined_relation", jsonObject.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (choiceFlag == 8) {
				// Level 2 sends its own id. Level 3 sends its parent's id and its own. Level 4
				// sends its grandparent's, its parent's and its own id. Any other level adds no
				// type filter.
				if(menuNode.getLevel() == 2){
					params.put("cstypeids", menuNode.getId());
				}else if(menuNode.getLevel() == 3){
					params.put("cstypeids", menuNode.getParent().getId());
					params.put("cstype2ids", menuNode.getId());
				}else if(menuNode.getLevel() == 4){
					params.put("cstypeids", menuNode.getParent().getParent().getId());
					params.put("cstype2ids", menuNode.getParent().getId());
					params.put("cstype3ids", menuNode.getId());
				}
			} else if (choiceFlag == 9) {
				params.put("areaids", areaId);
				params.put("centerids", centerId);
			} else if (choiceFlag == 4) {
				if (cityType == 0)
					params.put("provinceids", provinceId);
				else if (cityType == 1) {
					params.put("provinceids", provinceId);
					params.put("cityids", cityId);
				} else if (cityType == 2) {
					params.put("provinceids", provinceId);
					params.put("cityids", cityId);
					params.put("countryids", countryId);
				}
			}
			// Ten rows per page. currentPage is the page argument, not the pageIndex field.
			params.put("pageSize", "10");
			params.put("currentPage", String.valueOf(page));
			params.put("data_status", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token joined directly to the stored modelid.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			// Cookies from the persistent store are formatted with the browser-compatible cookie
			// spec and passed to the post call.
			CookieSpecBase cookies = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, apiName, cookies.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context)
			{
				@Override
				public void onSuccess(int statusCode, JSONObject response)
				{
					// A non-200 status or a result that is not ok takes the same error path as a
					// network failure.
					if (statusCode == 200)
					{
						if (JsonDataParser.isResultOk(response))
						{
							List<LocationCustomerBean> list = JsonUtils.parsePaginationData(response, LocationCustomerBean.class);
							// Load-more appends the page and leaves pageCount and the count text
							// alone. Other modes replace customers with the new page, refresh the
							// totals and reattach the adapter, which also replaces the
							// placeholder.
							if (list.size() != 0)
							{
								if (loadMode == 1) {//添加更多
									customers.addAll(list);
								} else {
									pageCount = JsonDataParser.getPageAmount(response);// 总页数
									totalCount = JsonDataParser.getDataAmount(response);// 总记录数
									countText.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));
									customers.clear();
									customers = list;
									adapter.setItems(customers);
									listView.setAdapter(adapter);
								}
								adapter.notifyDataSetChanged();
							}
							else
							{
								// An empty page during load-more undoes the increment, so the next
								// attempt asks for the same page again. For example, a request for
								// page 3 returns nothing and pageIndex goes back to 2. An empty
								// first load or reload clears the rows and shows the placeholder.
								if (loadMode == 1)			//加载更多时
									pageIndex--;
								else						//其他情况数据需要清空
								{
									totalCount = 0;
									countText.setText(context.getString(R.string.find) + totalCount + context.getString(R.string.a));
									customers.clear();
									showEmptyList();
								}
							}
						}
						else
						{
							onLoadError(loadMode);
						}
					}
					else
					{
						onLoadError(loadMode);
					}
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFailure(Throwable e, String s)
				{
					onLoadError(loadMode);
					super.onFailure(e, s);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse)
				{
					onLoadError(loadMode);
					super.onFailure(e, errorResponse);
				}

				@Override
				public void onStart()
				{
					// Only initial loads show the blocking dialog. Refresh and load-more rely on
					// the list's own indicators.
					if (loadMode == 0)
						AppUtils.showDialog(mProgressDialog, VisitCustomerListActivity.this);
					super.onStart();
				}

				@Override
				public void onFinish()
				{
					// Runs after both success and failure. It stops the indicators, re-enables
					// loading, closes the dialog and cancels any other requests tied to this
					// context.
					finishLoad();
					canLoad = true;
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

			});
		}
		else
		{
			onLoadError(loadMode);
			finishLoad();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 请求数据错误后的操作。
	 * @param loadMode
	 */
	private void onLoadError(int loadMode)
	{
		// A failed load-more undoes the page increment. The placeholder appears only when nothing
		// is loaded, so rows already shown stay after a failed load-more.
		if (loadMode == 1)
			pageIndex--;
		showEmptyList();
	}

	/**
	 * 没有数据时显示空列表
	 */
	private void showEmptyList()
	{
		// Only swaps in the placeholder when no customer rows are held. Otherwise the current list
		// is left as is.
		if (customers.size() == 0)
		{
			adapter.setItems(noDataList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
}
