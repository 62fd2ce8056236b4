/*
 * Runs an on-site customer visit as a form with two states. In check-in mode (visitMode 0) the
 * user picks a customer, or one is passed in, fills the fields the visit rule asks for, and
 * submits a check-in with the current location. In check-out mode (visitMode 1) the visit's extra
 * items and related contacts are listed and a check-out can be submitted. State that outlives the
 * screen lives in PrefsStore: "visitdatacache" holds the active visit, "visitexceptioncache" equal
 * to 1 marks a visit in progress, and "visitrule" decides which rows are shown and which are
 * required. Location broadcasts reach LocationReceiver, which hands off to messageHandler; that
 * handler may start a nearby-customer lookup, whose result comes back through the same handler.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.CheckStatusActivity;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoBean;
import com.pelvelix.idaoweiv7.activity.connection.ContactMoreInfoActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.location.LocationCustomerBean;
import com.pelvelix.idaoweiv7.activity.order.SelectCustomerContactActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractListActivity;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.cardutil.CardVisitCustomerListItemBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreateView wraps this fragment in ActivityClickListener and ItemClickListener objects and
 * attaches them to the views, so all taps arrive at onClick, which switches on the view id, or at
 * onItemClick, which switches on the list id.
 */
public class DoorVisitFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private Activity activity;
	private AsyncHttpClient httpClient;
	private LoadingDialog loadingDialog;
	private ScrollView scrollView;
	private LinearLayout startLayout, endLayout, customerLayout;
	private TextView customerText, checkinTimeText, startCustomerText, startAddressNameText, endAddressText;
	private TextView startAddressText;
	private TextView startButton, endButton;
	private MaterialRippleLayout startRipple, endRipple;
	private ImageView startRefreshIcon, endRefreshIcon;
	private MyListView partsListView, contactListView;
	private LinearLayout ruleStartLayout, reasonLayout, meetWithLayout,
			chanceLayout, contractLayout, targetLayout, contactLayout;
	private TextView reasonText, meetWithText, chanceText, contractText;
	private ImageView reasonLine, meetWithLine, chanceLine,
			contractLine, targetLine, listLine;
	private EditText targetEdit;
	
	/**
	 * Message codes for messageHandler. MSG_LOCATION is sent by LocationReceiver after a fix is
	 * stored in currentLocation, and MSG_CUSTOMER is sent by loadNearbyCustomer after it replaces
	 * customerBean.
	 */
	private final int MSG_LOCATION = 11;
	private final int MSG_CUSTOMER = 12;
	
	/**
	 * Request codes passed to startActivityForResult from onClick. onActivityResult matches on
	 * these, and any result with null data goes to super.
	 */
	private final int REQUEST_CUSTOMER = 13;
	private final int REQUEST_REASON = 14;
	private final int REQUEST_CONTACT = 15;
	private final int REQUEST_CHANCE = 16;
	private final int REQUEST_CONTRACT = 17;
	private final int REQUEST_MEET_WITH = 18;

	private IDaoweiApplication app;
	private LocationHelper locationHelper;
	private BDLocation currentLocation;
	private Animation rotateAnimation = null;  // 刷新动画
	/**
	 * Once true, a new location fix no longer picks the nearby customer automatically. The
	 * arguments flags 1–4 set it, and so does a manual pick through REQUEST_CUSTOMER.
	 */
	private boolean customerPreset = false;  // 是否已指定客户（外部传入或手动选择）
	/**
	 * Kept as strings because validateCheckIn runs them through Double.parseDouble for the
	 * distance check. They are overwritten whenever customerBean changes.
	 */
	private String customerLat = "0", customerLng = "0";  // 全局保存客户经纬度
	/**
	 * Read from the "check_scope" preference in onCreateView. When it stays 0, whether because the
	 * preference is empty or the value is zero, validateCheckIn skips the distance check entirely.
	 */
	private double checkScope = 0;  // 坐标误差范围
	/**
	 * Stays -1 until onCreateView reads the preference. A value of 1 means a visit is checked in
	 * and not yet checked out; check-out, VisitEndReceiver and StatusChangeReceiver move it back.
	 */
	private int exceptionCacheFlag = -1;  // 拜访异常缓存标志
	/**
	 * Counts the fixes handled since locating started. messageHandler uses it to treat the first
	 * fix specially and to stop locating after repeated non-GPS fixes. restartLocating resets it
	 * to 0.
	 */
	private int locateRetryCount = 0;  // 百度重定位次数
	/**
	 * An empty customerId means no customer is chosen. In that state the meet-with, chance and
	 * contract pickers show a hint instead of opening, and validateCheckIn refuses the check-in.
	 */
	private String customerId, customerLocationId;
	private LocationCustomerBean customerBean;
	/**
	 * Holds either a comma-joined id list from the multi-select picker or a single id from the
	 * single-select picker. submitCheckIn sends it as "meetwith" only when it is non-empty.
	 */
	private String meetWithId;
	private ArrayList<String> meetWithIds = new ArrayList<>();
	private ArrayList<String> meetWithNames = new ArrayList<>();
	private String chanceId;
	private String contractId;
	/**
	 * Parallel lists: index i of reasonIds belongs to index i of reasonNames. Both are handed back
	 * to CheckStatusActivity so the previous choice can be shown there.
	 */
	private ArrayList<String> reasonIds = new ArrayList<>();
	private ArrayList<String> reasonNames = new ArrayList<>();
	/**
	 * Filled from a visit plan, either passed in through the arguments or fetched by
	 * loadVisitTarget. It is consumed once by applyVisitRules, which copies it into targetEdit and
	 * then resets it to "".
	 */
	private String targetDesc;
	private DoorVisitExtraAdapter partsAdapter;
	private List<DoorVisitExtraBean> partsList = new ArrayList<>();
	private ConnectionInfoAdapter connectionAdapter;
	private List<ConnectionInfoBean> connectionList = new ArrayList<>();

	private int visitMode = 0;  // 拜访模式：0=签到   1=签出
	private PrefsStore prefs;
	private StatusChangeReceiver statusReceiver;
	private LocationReceiver locationReceiver;
	private VisitEndReceiver endReceiver;
	private Bundle arguments;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them. Callers
	 * use newInstance, which carries the intent extras as arguments.
	 */
	public DoorVisitFragment() {
	}

	/**
	 * Registers the visit-end and status-change receivers here; they are unregistered in
	 * onDestroyView. The location receiver has its own shorter cycle in onResume and onPause. Each
	 * register method checks for null first, so calling it twice never registers twice.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle arg0)
	{
		// 注册拜访结束广播
		registerEndReceiver();
		// 注册拜访状态变更广播
		registerStatusReceiver();
		
		super.onActivityCreated(arg0);
	}
	
	/**
	 * Each branch copies the picker's result into fields and labels. Nothing is sent to the server
	 * until the check-in button is pressed. A result with null data, for example a cancelled
	 * picker, falls to super and leaves the current choice untouched.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if((requestCode == REQUEST_CUSTOMER) && (data != null))  // 选择客户
		{
			// The customer's coordinates are updated before refreshCustomer runs. refreshCustomer
			// compares the new customer_id with the old customerId to decide whether
			// customer-bound choices must be cleared.
			customerBean = (LocationCustomerBean) data.getSerializableExtra("bean");
			customerLat = customerBean.cs_lat;
			customerLng = customerBean.cs_lng;
			if (customerBean.cs_location_type == 1) {
				customerText.setText(customerBean.customer_name);
			} else {
				customerText.setText(customerBean.customer_name + " - " + customerBean.cs_location_name);
			}
			customerPreset = true;
			refreshCustomer();
		}
		else if((requestCode == REQUEST_REASON) && (data != null))  // 选择签到原因
		{
			// The names are joined for display with " | ". For example, names ["A", "B"] become "A
			// | B". The ids stay a list and are comma-joined only in submitCheckIn.
			reasonIds = data.getStringArrayListExtra("idlist");
			reasonNames = data.getStringArrayListExtra("namelist");
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < reasonNames.size(); i++) {
				if (i == 0) {
					sb.append(reasonNames.get(i));
				} else {
					sb.append(" | " + reasonNames.get(i));
				}
			}
			reasonText.setText(sb.toString());
		}
		else if((requestCode == REQUEST_MEET_WITH) && (data != null))  // 选择今日会面人（多选）
		{
			// Both lists are joined with commas, names for the label and ids for meetWithId. For
			// example, ids ["7", "9"] give meetWithId "7,9".
			meetWithIds = data.getStringArrayListExtra("cidlist");
			meetWithNames = data.getStringArrayListExtra("cnamelist");
			StringBuffer meetWithNamesSB = new StringBuffer();
			for(int i=0;i<meetWithNames.size();i++)
			{
				if(i > 0)
				{
					meetWithNamesSB.append(",");
					meetWithNamesSB.append(meetWithNames.get(i));
				}
				else
				{
					meetWithNamesSB.append(meetWithNames.get(i));
				}
			}
			meetWithText.setText(meetWithNamesSB.toString());

			StringBuffer meetWithIdSB = new StringBuffer();
			for(int i = 0; i < meetWithIds.size() ; i++)
			{
				if(i > 0)
				{
					meetWithIdSB.append(",");
					meetWithIdSB.append(meetWithIds.get(i));
				}
				else
				{
					meetWithIdSB.append(meetWithIds.get(i));
				}
			}
			meetWithId = meetWithIdSB.toString();
		}
		else if((requestCode == REQUEST_CONTACT) && (data != null))  // 选择今日会面人
		{
			// Single-select result: the id replaces meetWithId as it is, and the multi-select
			// lists are left untouched.
			meetWithId = data.getStringExtra("id");
			meetWithText.setText(data.getStringExtra("name"));
		}
		else if((requestCode == REQUEST_CHANCE) && (data != null))  // 选择跟进记录（销售机会）
		{
			chanceId = data.getStringExtra("chanceid");
			chanceText.setText(data.getStringExtra("chancename"));
		}
		else if((requestCode == REQUEST_CONTRACT) && (data != null))  // 选择跟进记录（合同）
		{
			contractId = data.getStringExtra("contractid");
			contractText.setText(data.getStringExtra("contractname"));
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onAttach(Context context)
	{
		// Every later call that needs a context uses this field, so it must be set before onCreate
		// and onCreateView run. onAttach guarantees that order.
		this.activity = (Activity) context;
		super.onAttach(context);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.doorvisit_ll_customer:  // 选择客户
				Intent customerIntent = new Intent(activity, VisitCustomerListActivity.class);
				startActivityForResult(customerIntent, REQUEST_CUSTOMER);
				break;
			case R.id.doorvisit_ll_reason:  // 选择签到原因
				Intent reasonIntent = new Intent(activity, CheckStatusActivity.class);
				reasonIntent.putExtra("idlist", reasonIds);
				reasonIntent.putExtra("namelist", reasonNames);
				startActivityForResult(reasonIntent, REQUEST_REASON);
				break;
			case R.id.doorvisit_ll_meetwith:  // 选择今日会面人
				// The meet-with, chance and contract pickers all need a customer id. Without one
				// they only show a hint and open nothing.
				if(TextUtils.isEmpty(customerId))
				{
					ToastCompat.makeToast(activity, R.string.order_add_receiving_hint, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// 获取拜访规则对象
					VisitFormBean visitForm_v7 = null;
					try
					{
						JSONObject visitRuleObj = new JSONObject(prefs.getString("visitrule"));
						visitForm_v7 = JsonUtils.parseDataNamedObject(visitRuleObj, "list", VisitFormBean.class);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

					// The picker depends on meetWithType in the rule. The value 2 opens the
					// multi-select CheckCustomerContactActivity, preloaded with the current ids
					// and names, and returns through REQUEST_MEET_WITH. Any other value opens
					// SelectCustomerContactActivity for a single pick through REQUEST_CONTACT. A
					// missing or unreadable rule leaves visitForm_v7 null, which falls back to 2.
					int mStatus = 2;  // 无拜访规则时默认为 2
					if(visitForm_v7 != null)
					{
						mStatus = Integer.parseInt(visitForm_v7.meetwith.meetWithType);
					}
					if(mStatus == 2)
					{
						Intent meetIntent = new Intent(activity, CheckCustomerContactActivity.class);
						meetIntent.putExtra("customer_id", customerId);
						meetIntent.putExtra("flag", 2);
						meetIntent.putStringArrayListExtra("cidlist", meetWithIds);
						meetIntent.putStringArrayListExtra("cnamelist", meetWithNames);
						startActivityForResult(meetIntent, REQUEST_MEET_WITH);
					}
					else
					{
						Intent i = new Intent(activity, SelectCustomerContactActivity.class);
						i.putExtra("flag", 4);
						i.putExtra("customerid", customerId);
						startActivityForResult(i, REQUEST_CONTACT);
					}
				}
				break;
			case R.id.doorvisit_ll_chance:  // 选择跟进记录（销售机会）
				if(TextUtils.isEmpty(customerId))
				{
					ToastCompat.makeToast(activity, R.string.order_add_receiving_hint, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent chanceIntent = new Intent(activity, SalesChanceListActivity.class);
					chanceIntent.putExtra("flag",12);
					chanceIntent.putExtra("customerid",customerId);
					// customerBean is read here without a check. This relies on customerId and
					// customerBean always being assigned together, in onCreateView and
					// refreshCustomer.
					chanceIntent.putExtra("customername",customerBean.customer_name);
					startActivityForResult(chanceIntent,REQUEST_CHANCE);
				}
				break;
			case R.id.doorvisit_ll_contract:  // 选择跟进记录（合同）
				if(TextUtils.isEmpty(customerId))
				{
					ToastCompat.makeToast(activity, R.string.order_add_receiving_hint, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent contractIntent = new Intent(activity, SalesContractListActivity.class);
					contractIntent.putExtra("flag",9);
					contractIntent.putExtra("customerid",customerId);
					contractIntent.putExtra("customername",customerBean.customer_name);
					startActivityForResult(contractIntent,REQUEST_CONTRACT);
				}
				break;
			case R.id.doorvisit_iv_refresh:  // 签到大图标刷新按钮
				// visitMode is set before restartLocating because it decides which refresh icon
				// spins and later stops.
				visitMode = 0;
				restartLocating();
				break;
			case R.id.doorvisit_iv_end_refresh:  // 签出大图标刷新按钮
				visitMode = 1;
				restartLocating();
				break;
			case R.id.doorvisit_tv_end:  // 签出按钮
				// Check-out needs both a location and a cached visit. If "visitdatacache" is
				// missing or cannot be parsed, nothing happens and no message is shown.
				if(currentLocation == null)
				{
					ToastCompat.makeToast(activity, R.string.no_location, Toast.LENGTH_SHORT).show();
				}
				else
				{
					String visitDataCache = prefs.getString("visitdatacache");
					VisitDataBean visitDataBean = JsonUtils.parseDataObjectFromString(visitDataCache, VisitDataBean.class);
					if(visitDataBean != null)
					{
						AppUtils.showDialog(loadingDialog, activity);
						// The end button stays disabled while the request runs, which blocks a
						// second submit. submitCheckOut re-enables it in onFinish, or right away
						// when there is no network.
						endButton.setEnabled(false);
						submitCheckOut(visitDataBean);
					}
				}
				break;
			case R.id.doorvisit_tv_start:  // 签到按钮
				// The dialog is shown and the button disabled before validation. When validation
				// fails, both are undone here. When it passes, submitCheckIn undoes them, either
				// in onFinish or in its no-network branch.
				AppUtils.showDialog(loadingDialog, activity);
				startButton.setEnabled(false);
				if(validateCheckIn())
				{
					// 请求签到
					submitCheckIn();
				}
				else
				{
					startButton.setEnabled(true);
					AppUtils.dismissDialog(loadingDialog);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 接收由其他地方跳转过来的参数
		if(getArguments() != null) {
			this.arguments = getArguments();
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.activity_doorvisit_fragment, container, false);
		// The HTTP client is shared. onPause and every onFinish call cancelRequests(activity,
		// true), which cancels all requests tied to this activity, not just the one that finished.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		prefs = new PrefsStore(activity, "IDaoweiV7");
		loadingDialog = LoadingDialog.createDialog(activity);
		// 控件初始化
		scrollView = (ScrollView) rootView.findViewById(R.id.doorvisit_sv);
		startLayout = (LinearLayout) rootView.findViewById(R.id.doorvisit_ll_start);
		customerLayout = (LinearLayout) rootView.findViewById(R.id.doorvisit_ll_customer);
		endLayout = (LinearLayout) rootView.findViewById(R.id.doorvisit_ll_end);
		customerText = (TextView) rootView.findViewById(R.id.doorvisit_tv_customer);
		checkinTimeText = (TextView) rootView.findViewById(R.id.doorvisit_tv_checkin_time);
		startCustomerText = (TextView) rootView.findViewById(R.id.doorvisit_tv_startcustomer);
		startAddressNameText = (TextView) rootView.findViewById(R.id.doorvisit_tv_start_addressname);
		startAddressText = (TextView) rootView.findViewById(R.id.doorvisit_tv_address);
		endAddressText = (TextView) rootView.findViewById(R.id.doorvisit_tv_end_address);
		startButton = (TextView) rootView.findViewById(R.id.doorvisit_tv_start);
		endButton = (TextView) rootView.findViewById(R.id.doorvisit_tv_end);
		startRipple = (MaterialRippleLayout) rootView.findViewById(R.id.doorvisit_mrl_start);
		endRipple = (MaterialRippleLayout) rootView.findViewById(R.id.doorvisit_mrl_end);
		partsListView = (MyListView) rootView.findViewById(R.id.doorvisit_listview);
		contactListView = (MyListView) rootView.findViewById(R.id.doorvisit_contact_listview);
		startRefreshIcon = (ImageView) rootView.findViewById(R.id.doorvisit_iv_refresh);
		endRefreshIcon = (ImageView) rootView.findViewById(R.id.doorvisit_iv_end_refresh);
		ruleStartLayout = (LinearLayout) rootView.findViewById(R.id.doorvisit_ll_start_rule);
		reasonLayout = (LinearLayout) rootView.findViewById(R.id.doorvisit_ll_reason);
		meetWithLayout = (LinearLayout) rootView.findViewById(R.id.doorvisit_ll_meetwith);
		chanceLayout = (LinearLayout) rootView.findViewById(R.id.doorvisit_ll_chance);
		contractLayout = (LinearLayout) rootView.findViewById(R.id.doorvisit_ll_contract);
		targetLayout = (LinearLayout) rootView.findViewById(R.id.doorvisit_ll_target);
		contactLayout = (LinearLayout) rootView.findViewById(R.id.doorvisit_ll_contact);
		reasonText = (TextView) rootView.findViewById(R.id.doorvisit_tv_reason);
		meetWithText = (TextView) rootView.findViewById(R.id.doorvisit_tv_meetwith);
		chanceText = (TextView) rootView.findViewById(R.id.doorvisit_tv_chance);
		contractText = (TextView) rootView.findViewById(R.id.doorvisit_tv_contract);
		reasonLine = (ImageView) rootView.findViewById(R.id.doorvisit_iv_reason_line);
		meetWithLine = (ImageView) rootView.findViewById(R.id.doorvisit_iv_meetwith_line);
		chanceLine = (ImageView) rootView.findViewById(R.id.doorvisit_iv_chance_line);
		contractLine = (ImageView) rootView.findViewById(R.id.doorvisit_iv_contract_line);
		targetLine = (ImageView) rootView.findViewById(R.id.doorvisit_iv_target_line);
		listLine = (ImageView) rootView.findViewById(R.id.doorvisit_listview_line);
		targetEdit = (EditText) rootView.findViewById(R.id.doorvisit_et_tergat);
		// 控件点击事件
		customerLayout.setOnClickListener(new ActivityClickListener(this));
		startButton.setOnClickListener(new ActivityClickListener(this));
		endButton.setOnClickListener(new ActivityClickListener(this));
		startRefreshIcon.setOnClickListener(new ActivityClickListener(this));
		endRefreshIcon.setOnClickListener(new ActivityClickListener(this));
		reasonLayout.setOnClickListener(new ActivityClickListener(this));
		meetWithLayout.setOnClickListener(new ActivityClickListener(this));
		chanceLayout.setOnClickListener(new ActivityClickListener(this));
		contractLayout.setOnClickListener(new ActivityClickListener(this));
		partsListView.setOnItemClickListener(new ItemClickListener(this));
		contactListView.setOnItemClickListener(new ItemClickListener(this));
		// 逻辑初始化
		app = (IDaoweiApplication) activity.getApplication();
		locationHelper = new LocationHelper(activity.getApplicationContext(), app, null);
		partsAdapter = new DoorVisitExtraAdapter(activity);
		connectionAdapter = new ConnectionInfoAdapter(activity, 0);
		// 读取签到范围与拜访异常缓存
		String scope = prefs.getString("check_scope");
		if(!TextUtils.isEmpty(scope))
		{
			checkScope = Double.parseDouble(scope);
		}
		// The in-progress flag is read before the arguments. When it is 1, an ongoing visit takes
		// priority and any customer passed in is ignored.
		this.exceptionCacheFlag = prefs.getInt("visitexceptioncache");
		/* 得到其他组件传过来的参数 */
		if (arguments != null && (arguments.getInt("flag") == 1 && exceptionCacheFlag != 1)) {
			CustomerInfoBean customerInfoBean = (CustomerInfoBean) arguments.getSerializable("bean");
			// 初始化
			customerBean = new LocationCustomerBean(customerInfoBean.customer_id, customerInfoBean.customer_name, "",
					customerInfoBean.address, customerInfoBean.cs_name,
					String.valueOf(customerInfoBean.bd_lat), String.valueOf(customerInfoBean.bd_lng),
					String.valueOf(customerInfoBean.cs_lat), String.valueOf(customerInfoBean.cs_lng),
					customerInfoBean.levelName, "0", String.valueOf(customerInfoBean.vphone_num),
					String.valueOf(customerInfoBean.checkin_num), customerInfoBean.creat_date,
					customerInfoBean.industry_name, customerInfoBean.remark,
					customerInfoBean.cs_type_name, customerInfoBean.cs_type2_name, customerInfoBean.cs_type3_name, "",
					customerInfoBean.area_name, customerInfoBean.project_name,
					customerInfoBean.province_name, customerInfoBean.city_name,
					customerInfoBean.code, customerInfoBean.cs_intro, customerInfoBean.cs_tele, customerInfoBean.cs_fax,
					customerInfoBean.cs_website, customerInfoBean.cs_employ, customerInfoBean.cs_income,
					customerInfoBean.contact_num, customerInfoBean.belong_name,
					customerInfoBean.cs_location_name, customerInfoBean.cs_location_id, customerInfoBean.cs_location_type);

			customerId = customerBean.customer_id;
			customerLocationId = customerBean.cs_location_id;
			customerLat = customerBean.cs_lat;
			customerLng = customerBean.cs_lng;
			// Location type 1 shows only the customer name. Any other type appends the location
			// name, for example "Acme - North Warehouse".
			if (customerBean.cs_location_type == 1) {
				customerText.setText(customerBean.customer_name);
			} else {
				customerText.setText(customerBean.customer_name + " - " + customerBean.cs_location_name);
			}
			customerPreset = true;

			// 拉取附加参数
			loadVisitTarget(customerBean.customer_id, customerBean.cs_location_id);
		} else if (arguments != null && (arguments.getInt("flag") == 2 && exceptionCacheFlag != 1)) {
			// The card-list bean already carries its coordinates as strings, so they go in
			// directly. Fields it lacks, such as level, phone count and industry, are "" or "0".
			CardVisitCustomerListItemBean cardVisitCustomerListItemBean = (CardVisitCustomerListItemBean) arguments.getSerializable("bean");
			// 初始化
			customerBean = new LocationCustomerBean(cardVisitCustomerListItemBean.customer_id, cardVisitCustomerListItemBean.customer_name,
					"", cardVisitCustomerListItemBean.address, "",
					cardVisitCustomerListItemBean.bd_lat, cardVisitCustomerListItemBean.bd_lng, cardVisitCustomerListItemBean.cs_lat, cardVisitCustomerListItemBean.cs_lng,
					"", "0", "0", "0", "", "",
					"", "", "", "", "",
					"", "", "", "",
					"", "", "", "", "", "",
					"", "", "",
					cardVisitCustomerListItemBean.cs_location_name, cardVisitCustomerListItemBean.cs_location_id, cardVisitCustomerListItemBean.cs_location_type);

			customerId = customerBean.customer_id;
			customerLocationId = customerBean.cs_location_id;
			customerLat = customerBean.cs_lat;
			customerLng = customerBean.cs_lng;
			if (customerBean.cs_location_type == 1) {
				customerText.setText(customerBean.customer_name);
			} else {
				customerText.setText(customerBean.customer_name + " - " + customerBean.cs_location_name);
			}
			customerPreset = true;

			// 拉取附加参数
			loadVisitTarget(customerBean.customer_id, customerBean.cs_location_id);
		} else if (arguments != null && (arguments.getInt("flag") == 3 && exceptionCacheFlag != 1)) {  // 拜访计划
			// 拜访目的，仅本页面使用
			VisitPlanItemBean planItemBean = (VisitPlanItemBean) arguments.getSerializable("bean");
			// 初始化
			customerBean = new LocationCustomerBean(planItemBean.basic.customer_id, planItemBean.basic.customer_name,
					"", planItemBean.basic.address, "",
					planItemBean.basic.bd_lat, planItemBean.basic.bd_lng, planItemBean.basic.cs_lat, planItemBean.basic.cs_lng,
					"", "0", "0", "0", "", "",
					"", "", "", "", "",
					"", "", "", "",
					"", "", "", "", "", "",
					"", "", "",
					planItemBean.basic.cs_location_name, planItemBean.basic.cs_location_id, planItemBean.basic.cs_location_type);

			customerId = customerBean.customer_id;
			customerLocationId = customerBean.cs_location_id;
			customerLat = customerBean.cs_lat;
			customerLng = customerBean.cs_lng;
			if (customerBean.cs_location_type == 1) {
				customerText.setText(customerBean.customer_name);
			} else {
				customerText.setText(customerBean.customer_name + " - " + customerBean.cs_location_name);
			}

			// The plan already carries its target, so this branch stores it for applyVisitRules in
			// onResume and skips loadVisitTarget, unlike the other flags.
			targetDesc = planItemBean.target_desc;
			customerPreset = true;
		} else if (arguments != null && (arguments.getInt("flag") == 4 && exceptionCacheFlag != 1)) {
			SelectCustomerItemBean selectCustomerItemBean = (SelectCustomerItemBean) arguments.getSerializable("bean");
			// 初始化
			customerBean = new LocationCustomerBean(selectCustomerItemBean.customer_id, selectCustomerItemBean.customer_name,
					"", selectCustomerItemBean.address, "",
					selectCustomerItemBean.bd_lat, selectCustomerItemBean.bd_lng, selectCustomerItemBean.cs_lat, selectCustomerItemBean.cs_lng,
					"", "0", "0", "0", "", "",
					"", "", "", "", "",
					"", "", "", "",
					"", "", "", "", "", "",
					"", "", "",
					selectCustomerItemBean.cs_location_name, selectCustomerItemBean.cs_location_id, selectCustomerItemBean.cs_location_type);

			customerId = customerBean.customer_id;
			customerLocationId = customerBean.cs_location_id;
			customerLat = customerBean.cs_lat;
			customerLng = customerBean.cs_lng;
			if (customerBean.cs_location_type == 1) {
				customerText.setText(customerBean.customer_name);
			} else {
				customerText.setText(customerBean.customer_name + " - " + customerBean.cs_location_name);
			}
			customerPreset = true;

			// 拉取附加参数
			loadVisitTarget(customerBean.customer_id, customerBean.cs_location_id);
		}
		return rootView;
	}

	/**
	 * Only the receivers registered in onActivityCreated are released here. The location receiver
	 * is released earlier, in onPause.
	 */
	@Override
	public void onDestroyView()
	{
		// 注销拜访结束广播
		unregisterEndReceiver();
		// 注销拜访状态变更广播
		unregisterStatusReceiver();

		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int vId = parent.getId();
		if (vId == R.id.doorvisit_contact_listview) {  // 相关人
			// The position indexes connectionList, which loadConnections fills at the same time it
			// gives the list to the adapter, so positions line up.
			String visitDataCache = prefs.getString("visitdatacache");
			VisitDataBean visitDataBean = JsonUtils.parseDataObjectFromString(visitDataCache, VisitDataBean.class);

			// 跳转到详情页
			Intent intentDetail = new Intent(activity, ContactMoreInfoActivity.class);
			intentDetail.putExtra("flag", 2);
			intentDetail.putExtra("bean", connectionList.get(position));
			intentDetail.putExtra("visit_id", visitDataBean.visit_id);
			activity.startActivity(intentDetail);

		} else if (vId == R.id.doorvisit_listview) {  // 拜访附加项
			String visitDataCache = prefs.getString("visitdatacache");
			VisitDataBean visitDataBean = JsonUtils.parseDataObjectFromString(visitDataCache, VisitDataBean.class);
			if (visitDataBean != null) {
				DoorVisitExtraBean extraBean = partsList.get(position);
				// When parts_type is 1, parts_content selects a built-in action: "0" opens
				// VisitLocaleActivity, "1" opens VisitSummeryActivity, "2" opens
				// SelectCustomerActivity with flag 4, and "3" opens a date picker that creates a
				// plan. Any other parts_type treats parts_content as the form id passed to
				// TableAddActivity.
				if (extraBean.parts_type == 1) {
					switch (extraBean.parts_content) {
						case "0":
							Intent intentMap = new Intent(activity, VisitLocaleActivity.class);
							intentMap.putExtra("visit_id", visitDataBean.visit_id);
							intentMap.putExtra("customer_name", visitDataBean.customer_name);
							activity.startActivity(intentMap);
							break;
						case "1":
							Intent intentId = new Intent(activity, VisitSummeryActivity.class);
							intentId.putExtra("visit_id", visitDataBean.visit_id);
							intentId.putExtra("customer_id", visitDataBean.customer_id);
							intentId.putExtra("customer_name", visitDataBean.customer_name);
							activity.startActivity(intentId);
							break;
						case "2":
							Intent customerIntentId = new Intent(activity, SelectCustomerActivity.class);
							customerIntentId.putExtra("visit_id", visitDataBean.visit_id);
							customerIntentId.putExtra("flag", 4);
							activity.startActivity(customerIntentId);
							break;
						case "3":
							YmdPickerDialog dialog = new YmdPickerDialog(activity, System.currentTimeMillis());
							// The chosen time is formatted and checked with AppUtils.isDateEarlier
							// against today. When that check holds, a notice is shown and no plan
							// is created; otherwise createPlan runs for the cached visit's
							// customer and location.
							dialog.setDateSetListener((view1, time) -> {
								String checkin_date = AppUtils.formatDate(time);
								if (AppUtils.isDateEarlier(AppUtils.getToday(), checkin_date)) {
									ToastCompat.makeToast(activity, R.string.plan_add_starttime_notice2, Toast.LENGTH_SHORT).show();
								} else {
									createPlan(checkin_date, visitDataBean.customer_id, visitDataBean.cs_location_id);
								}
							});
							dialog.show();
							break;
						default:
							break;
					}
				} else {
					Intent intent = new Intent(activity, TableAddActivity.class);
					intent.putExtra("flag", 2);
					intent.putExtra("tid", extraBean.parts_content);
					intent.putExtra("defined_visit_id", visitDataBean.visit_id);
					activity.startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onPause()
	{
		// Closes the dialog, cancels this activity's requests and stops location updates. The last
		// fix stays on the application object, so an onResume within five minutes can reuse it
		// without locating again.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(activity, true);
		AppUtils.hideKeyboard(activity);
		// 停止位置服务，但是不清空位置缓存
		unregisterLocationReceiver();
		locationHelper.stopLocation(0);
		
		super.onPause();
	}

	@Override
	public void onResume()
	{
		// Both preferences are read again because another screen, such as a check-out done
		// elsewhere, may have changed them while this one was paused.
		exceptionCacheFlag = prefs.getInt("visitexceptioncache");
		String visitDataCache = prefs.getString("visitdatacache");
		VisitDataBean visitDataBean = JsonUtils.parseDataObjectFromString(visitDataCache, VisitDataBean.class);
		// Only an in-progress visit with visit_type 1 switches to check-out mode. Other cached
		// types stay in check-in mode, where validateCheckIn blocks type 3.
		if (exceptionCacheFlag == 1 && visitDataBean != null && visitDataBean.visit_type == 1) {
			visitMode = 1;
			startLayout.setVisibility(View.GONE);
			endLayout.setVisibility(View.VISIBLE);
			startRipple.setVisibility(View.GONE);
			endRipple.setVisibility(View.VISIBLE);
			startCustomerText.setText(visitDataBean.customer_name);
			if (visitDataBean.cs_location_type != 1 && !TextUtils.isEmpty(visitDataBean.cs_location_name)) {
				startAddressNameText.setVisibility(View.VISIBLE);
				startAddressNameText.setText(visitDataBean.cs_location_name);
			} else {
				startAddressNameText.setVisibility(View.GONE);
			}
			checkinTimeText.setText(visitDataBean.checkin_time + " " + activity.getString(R.string.visit_end_title));
			// 待拜访项
			loadPartsList(visitDataBean.visit_id, visitDataBean.customer_id);
		} else {
			visitMode = 0;
			startLayout.setVisibility(View.VISIBLE);
			endLayout.setVisibility(View.GONE);
			startRipple.setVisibility(View.VISIBLE);
			endRipple.setVisibility(View.GONE);
		}
		// 拜访规则应用
		applyVisitRules();

		// 定位
		if (app.getLocation() == null || !AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
			registerLocationReceiver();
			startAddressText.setText(R.string.locationing);
			endAddressText.setText(R.string.locationing);
			if (visitMode == 0) {
				startRotateAnimation(startRefreshIcon);
			} else {
				startRotateAnimation(endRefreshIcon);
			}
			locationHelper.setMode(0);
			locationHelper.startLocation();
		} else {
			currentLocation = app.getLocation();
			String address = LocationRecord.formatAddress(currentLocation);
			if (!TextUtils.isEmpty(address)) {
				startAddressText.setText(address);
				endAddressText.setText(address);
			} else {
				startAddressText.setText(R.string.visit_start_location_address_empty);
				endAddressText.setText(R.string.visit_end_location_address_empty);
			}
			// 兼容外部传入客户
			if (!customerPreset && !(exceptionCacheFlag == 1)) {  // 当前为拜访中的状态时不进行请求
				// With a reused fix no MSG_LOCATION arrives, so the nearby-customer lookup is
				// started directly here instead.
				loadNearbyCustomer(currentLocation);
			}
		}

		super.onResume();
	}

	// 清空表单
	private void clearForm()
	{
		// Clears every check-in choice and field. customerBean, customerId and targetDesc are
		// kept. Runs after a successful check-in and when the visit-end broadcast arrives.
		reasonText.setText("");
		meetWithText.setText("");
		chanceText.setText("");
		contractText.setText("");
		targetEdit.setText("");
		meetWithNames.clear();
		meetWithIds.clear();
		reasonIds.clear();
		reasonNames.clear();
		meetWithId = "";
		chanceId = "";
		contractId = "";
	}

	// 客户切换后重新整理对应的客户数据
	private void refreshCustomer()
	{
		// 切换客户全局参数
		if (!customerBean.customer_id.equals(customerId)) {
			// 清空表单
			meetWithText.setText("");
			// Reached only when the customer id differs from customerId. Customer-bound choices
			// (meet-with, chance, contract) are dropped; reasons and targetEdit text are left as
			// they are. The plan target is then fetched again for the new customer.
			chanceText.setText("");
			contractText.setText("");
			meetWithNames.clear();
			meetWithIds.clear();
			meetWithId = "";
			chanceId = "";
			contractId = "";
			// 客户可用附加参数
			loadVisitTarget(customerBean.customer_id, customerBean.cs_location_id);
		}
		// 其他数据
		targetDesc = "";

		// Assigned only after the comparison above. On the first pick customerId is still null,
		// equals returns false and the form is cleared.
		customerId = customerBean.customer_id;
		customerLocationId = customerBean.cs_location_id;
	}

	// 刷新定位
	private void restartLocating()
	{
		// The count is reset so the next fix is handled as a first fix, which may trigger the
		// nearby-customer lookup.
		locateRetryCount = 0;
		registerLocationReceiver();
		startAddressText.setText(R.string.locationing);
		endAddressText.setText(R.string.locationing);
		if (visitMode == 0) {
			startRotateAnimation(startRefreshIcon);
		} else {
			startRotateAnimation(endRefreshIcon);
		}
		locationHelper.setMode(0);
		locationHelper.startLocation();
	}

	private void registerLocationReceiver()
	{
		// The null check keeps registration to at most one at a time. unregisterLocationReceiver
		// sets the field back to null, so the receiver can be registered again.
		if (locationReceiver == null) {
			locationReceiver = new LocationReceiver();
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction("com.pelvelix.idaoweiv7.location");
			activity.registerReceiver(locationReceiver, filter2);
		}
	}

	private void registerEndReceiver()
	{
		if (endReceiver == null) {
			endReceiver = new VisitEndReceiver();
			IntentFilter filter3 = new IntentFilter();
			filter3.addAction("com.pelvelix.idaoweiv7.visit.end");
			activity.registerReceiver(endReceiver, filter3);
		}
	}

	private void registerStatusReceiver()
	{
		if (statusReceiver == null) {
			statusReceiver = new StatusChangeReceiver();
			IntentFilter filter3 = new IntentFilter();
			filter3.addAction("com.pelvelix.idaoweiv7.visit.status.change");
			activity.registerReceiver(statusReceiver, filter3);
		}
	}
	
	/*
	 * 根据拜访规则显示相应控件及布局
	 */
	private void applyVisitRules()
	{
		// 获取拜访规则对象
		VisitFormBean visitForm_v7 = null;
		// Reads the "list" object of the cached rule JSON into VisitFormBean. A missing or
		// malformed preference throws, the exception is caught, and visitForm_v7 stays null, which
		// selects the default layout below.
		try
		{
			JSONObject visitRuleObj = new JSONObject(prefs.getString("visitrule"));
			visitForm_v7 = JsonUtils.parseDataNamedObject(visitRuleObj, "list", VisitFormBean.class);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		if(visitForm_v7 != null)
		{
			// When every rule value is "0", the whole rule section is hidden. Otherwise each row
			// and its divider are hidden for "0" and shown for any other value. validateCheckIn
			// treats only "1" as required, so a row with, say, "2" is shown but optional.
			if("0".equals(visitForm_v7.activity) && "0".equals(visitForm_v7.meetwith.meetWithStatus)
					&& "0".equals(visitForm_v7.chance) && "0".equals(visitForm_v7.contract)
					&& "0".equals(visitForm_v7.target))
			{
				ruleStartLayout.setVisibility(View.GONE);
			}
			else
			{
				ruleStartLayout.setVisibility(View.VISIBLE);
				// 显示签到原因
				if("0".equals(visitForm_v7.activity))
				{
					reasonLayout.setVisibility(View.GONE);
					reasonLine.setVisibility(View.GONE);
				}
				else
				{
					reasonLayout.setVisibility(View.VISIBLE);
					reasonLine.setVisibility(View.VISIBLE);
				}
				// 今日会面人
				if("0".equals(visitForm_v7.meetwith.meetWithStatus))
				{
					meetWithLine.setVisibility(View.GONE);
					meetWithLayout.setVisibility(View.GONE);
				}
				else
				{
					meetWithLine.setVisibility(View.VISIBLE);
					meetWithLayout.setVisibility(View.VISIBLE);
				}
				// 跟进记录（销售机会）
				if("0".equals(visitForm_v7.chance))
				{
					chanceLine.setVisibility(View.GONE);
					chanceLayout.setVisibility(View.GONE);
				}
				else
				{
					chanceLine.setVisibility(View.VISIBLE);
					chanceLayout.setVisibility(View.VISIBLE);
				}
				// 跟进记录（合同）
				if("0".equals(visitForm_v7.contract))
				{
					contractLine.setVisibility(View.GONE);
					contractLayout.setVisibility(View.GONE);
				}
				else
				{
					contractLine.setVisibility(View.VISIBLE);
					contractLayout.setVisibility(View.VISIBLE);
				}

				if("0".equals(visitForm_v7.target))
				{
					targetLine.setVisibility(View.GONE);
					targetLayout.setVisibility(View.GONE);
				}
				else
				{
					targetLine.setVisibility(View.VISIBLE);
					targetLayout.setVisibility(View.VISIBLE);
					// 填入拜访目的
					if(!TextUtils.isEmpty(targetDesc))
					{
						targetEdit.setText(targetDesc);
					}
				}
			}
		}
		else
		{
			// Without a rule, every row is shown except the contract row.
			ruleStartLayout.setVisibility(View.VISIBLE);
			reasonLine.setVisibility(View.VISIBLE);
			reasonLayout.setVisibility(View.VISIBLE);
			meetWithLine.setVisibility(View.VISIBLE);
			meetWithLayout.setVisibility(View.VISIBLE);
			chanceLine.setVisibility(View.VISIBLE);
			chanceLayout.setVisibility(View.VISIBLE);
			contractLine.setVisibility(View.GONE);
			contractLayout.setVisibility(View.GONE);
			targetLine.setVisibility(View.VISIBLE);
			targetLayout.setVisibility(View.VISIBLE);
			// 填入拜访目的
			if(!TextUtils.isEmpty(targetDesc))
			{
				targetEdit.setText(targetDesc);
			}
		}
		
		// The target is consumed once. Without this reset, every onResume would write the plan
		// target back into targetEdit and overwrite what the user typed.
		targetDesc = "";
	}

	/*
	 * 请求签到
	 */
	private void submitCheckIn()
	{
		// All optional fields are sent only when non-empty. The location fields rely on
		// validateCheckIn having already rejected a null currentLocation.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			// 请求参数
			RequestParams params = new RequestParams();
			LocationRecord record = new LocationRecord().recordLocation(currentLocation, prefs);
			params.put("customer_id", customerId);
			params.put("customer_location_id", customerLocationId);
			// Reason ids are comma-joined, so ["3", "5"] is sent as "activity_id" = "3,5". The key
			// is left out when no reason is chosen.
			if (reasonIds.size() != 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < reasonIds.size(); i++) {
					if (i == 0) {
						sb.append(reasonIds.get(i));
					} else {
						sb.append("," + reasonIds.get(i));
					}
				}
				params.put("activity_id", sb.toString());
			}
			String targetText = targetEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(targetText)) {
				params.put("target_desc", targetText);
			}
			if (!TextUtils.isEmpty(meetWithId)) {
				params.put("meetwith", meetWithId);
			}
			if (!TextUtils.isEmpty(chanceId)) {
				params.put("chance_id", chanceId);
			}
			if (!TextUtils.isEmpty(contractId)) {
				params.put("contract_id", contractId);
			}
			params.put("location_lat", String.valueOf(currentLocation.getLatitude()));
			params.put("location_lng", String.valueOf(currentLocation.getLongitude()));
			params.put("data", record.toString());
			params.put("offset", "0");
			params.put("visit_type", "1");
			params.put("is_check_last", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// Every request in this class sends the same auth pair: "productid", and "token" built
			// by appending the modelid preference to the token preference.
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			// 设置Cookie
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// Stored cookies are formatted into request headers through BrowserCompatSpec and
			// attached to the POST.
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitAddUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
				@Override
				public void onFinish() {
					// onFinish runs whether the request succeeded or failed, so the dialog and the
					// start button are always restored here.
					httpClient.cancelRequests(activity, true);
					AppUtils.dismissDialog(loadingDialog);
					startButton.setEnabled(true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							VisitCheckinBean visitBean = JsonUtils.parseDataObject(response, VisitCheckinBean.class);
							// A check-in counts as successful only when the server returns
							// visit_id greater than 0. Any other reply shows a failure message and
							// leaves the form as it is.
							if (visitBean != null && visitBean.visit_id > 0) {
								clearForm();
								try {
									// The active visit is cached wrapped under "data" and is read
									// back as VisitDataBean by onResume, onClick, onItemClick and
									// createPlan. The full customer bean is cached separately.
									JSONObject o = new JSONObject();
									JSONObject resultObj = new JSONObject();
									resultObj.put("visit_type", 1);  // 签到
									resultObj.put("cs_lat", customerLat);
									resultObj.put("cs_lng", customerLng);
									resultObj.put("customer_name", customerBean.customer_name);
									resultObj.put("customer_id", customerId);
									resultObj.put("checkin_date", visitBean.checkin_date);
									resultObj.put("checkin_time", visitBean.checkin_time);
									resultObj.put("visit_id", String.valueOf(visitBean.visit_id));
									resultObj.put("cs_location_name", customerBean.cs_location_name);
									resultObj.put("cs_location_id", customerLocationId);
									resultObj.put("cs_location_type", customerBean.cs_location_type);
									o.put("data", resultObj);
									prefs.putString("visitdatacache", o.toString());
									prefs.putString("visitcustomerdatacache", customerBean.toString());
									// The flag is written to prefs and to the field together. A
									// recreated fragment then restores check-out mode in onResume,
									// and this instance stops auto-selecting customers at once.
									prefs.putInt("visitexceptioncache", 1);
									exceptionCacheFlag = 1;
									// 切换界面
									visitMode = 1;
									startLayout.setVisibility(View.GONE);
									endLayout.setVisibility(View.VISIBLE);
									startRipple.setVisibility(View.GONE);
									endRipple.setVisibility(View.VISIBLE);
									startCustomerText.setText(customerBean.customer_name);
									if (customerBean.cs_location_type != 1 && !TextUtils.isEmpty(customerBean.cs_location_name)) {
										startAddressNameText.setVisibility(View.VISIBLE);
										startAddressNameText.setText(customerBean.cs_location_name);
									} else {
										startAddressNameText.setVisibility(View.GONE);
									}
									checkinTimeText.setText(visitBean.checkin_time + " " + activity.getString(R.string.visit_end_title));
									// 发送广播
									Intent intent = new Intent("com.pelvelix.idaoweiv7.visit.status.change");
									activity.sendBroadcast(intent);
									// 加载拜访附加项
									loadPartsList(String.valueOf(visitBean.visit_id), customerId);
								} catch (JSONException e) {
									e.printStackTrace();
									ToastCompat.makeToast(activity, R.string.visit_fail, Toast.LENGTH_SHORT).show();
								}
							} else {
								ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
						} else {
							// When the server reports failure, its own message is shown as it is.
							String message = JsonDataParser.getMessage(response);
							ToastCompat.makeToast(activity, message, Toast.LENGTH_SHORT).show();
						}
					} else {
						ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}

					super.onSuccess(statusCode, response);
				}
			});
		} else {
			AppUtils.dismissDialog(loadingDialog);
			ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
			startButton.setEnabled(true);
		}
	}
	
	/*
	 * 签到合规性验证
	 */
	private boolean validateCheckIn()
	{
		// exceptionCache == 1 && visitType == 3 说明面谈中
		VisitDataBean visitDataBean = JsonUtils.parseDataObjectFromString(prefs.getString("visitdatacache"), VisitDataBean.class);
		// 获取拜访规则对象
		VisitFormBean visitForm_v7 = null;
		try
		{
			JSONObject visitRuleObj = new JSONObject(prefs.getString("visitrule"));
			visitForm_v7 = JsonUtils.parseDataNamedObject(visitRuleObj, "list", VisitFormBean.class);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		// The checks run in order and stop at the first failure, which shows its own message. The
		// distance check applies only when checkScope is non-zero; with checkScope 500 and a
		// computed distance of 620 it fails. Note the argument order for getDistance: longitude
		// before latitude.
		if (exceptionCacheFlag == 1 && visitDataBean != null && visitDataBean.visit_type == 3) {
			ToastCompat.makeToast(activity, R.string.interview_ing, Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(customerId)) {
			ToastCompat.makeToast(activity, R.string.visit_customer_hint, Toast.LENGTH_SHORT).show();
			return false;
		} else if (currentLocation == null) {
			// 验证定位信息是否获取到
			ToastCompat.makeToast(activity, R.string.no_location, Toast.LENGTH_SHORT).show();
			return false;
		} else if (checkScope != 0 && AppUtils.getDistance(currentLocation.getLongitude(), currentLocation.getLatitude(), Double.parseDouble(customerLng), Double.parseDouble(customerLat)) > checkScope) {
			// 验证当前位置与所选拜访对象的距离是否超出常规签到距离
			ToastCompat.makeToast(activity, R.string.visit_distance_long_notice, Toast.LENGTH_SHORT).show();
			return false;
		} else if (visitForm_v7 != null) {
			// When a rule exists, each field whose rule value is exactly "1" must be filled. They
			// are checked in this order: meet-with, reason, chance, contract, then the trimmed
			// target text.
			if ("1".equals(visitForm_v7.meetwith.meetWithStatus) && TextUtils.isEmpty(meetWithId)) {
				// 验证必填项：今日会面人
				ToastCompat.makeToast(activity, R.string.visit_select_meetwith, Toast.LENGTH_SHORT).show();
				return false;
			} else if ("1".equals(visitForm_v7.activity) && reasonIds.size() == 0) {
				// 验证必填项：签到原因
				ToastCompat.makeToast(activity, R.string.visit_select_reason, Toast.LENGTH_SHORT).show();
				return false;
			} else if ("1".equals(visitForm_v7.chance) && TextUtils.isEmpty(chanceId)) {
				// 验证必填项：销售机会
				ToastCompat.makeToast(activity, R.string.visit_select_chance, Toast.LENGTH_SHORT).show();
				return false;
			} else if ("1".equals(visitForm_v7.contract) && TextUtils.isEmpty(contractId)) {
				// 验证必填项：合同
				ToastCompat.makeToast(activity, R.string.visit_select_contract, Toast.LENGTH_SHORT).show();
				return false;
			} else if ("1".equals(visitForm_v7.target) && TextUtils.isEmpty(targetEdit.getText().toString().trim())) {
				// 验证必填项：拜访结果
				ToastCompat.makeToast(activity, R.string.visit_result_text, Toast.LENGTH_SHORT).show();
				return false;
			} else {
				return true;
			}
		} else {
			// Without a rule, only the checks on the ongoing interview, the customer, the location
			// and the distance apply.
			return true;
		}
	}
	/*
	 * 销毁定位广播
	 */
	private void unregisterLocationReceiver()
	{
		// Setting the field to null lets registerLocationReceiver register a new receiver later,
		// and makes a second unregister call do nothing.
		if (locationReceiver != null) {
			activity.unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	private void unregisterEndReceiver()
	{
		if (endReceiver != null) {
			activity.unregisterReceiver(endReceiver);
			endReceiver = null;
		}
	}

	private void unregisterStatusReceiver()
	{
		if (statusReceiver != null) {
			activity.unregisterReceiver(statusReceiver);
			statusReceiver = null;
		}
	}
	
	/*
	 * 获取客户当天拜访计划的拜访目的
	 */
	private void loadVisitTarget(String customer_id, String customer_location_id)
	{
		// Asks for today's plan for this customer and location. On success it stores "target_desc"
		// and re-runs applyVisitRules, which places it into targetEdit when the target row is
		// enabled. With no network the call does nothing.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			RequestParams params = new RequestParams();
			params.put("customer_id", customer_id);
			params.put("cs_location_id", customer_location_id);
			params.put("plan_status", "-1");
			params.put("planDate", AppUtils.getToday());
			params.put("transfer_type", "4");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			// 设置Cookie
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.planGetUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
				@Override
				public void onFinish() {
					httpClient.cancelRequests(activity, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							targetDesc = JsonDataParser.getDataString(response, "target_desc");
							applyVisitRules();
						}
					}

					super.onSuccess(statusCode, response);
				}
			});
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message message) 
		{
			switch (message.what) 
			{
			case MSG_LOCATION:  // 定位结果
				// Records when this fix arrived. onResume compares this time against the
				// five-minute window to decide whether to reuse the location.
				app.setLocationTime(System.currentTimeMillis());
				String text = LocationRecord.formatAddress(currentLocation);
				if (!TextUtils.isEmpty(text)) {
					startAddressText.setText(text);
					endAddressText.setText(text);
				} else {
					startAddressText.setText(R.string.visit_start_location_address_empty);
					endAddressText.setText(R.string.visit_end_location_address_empty);
				}
				if (visitMode == 0) {
					stopAnimation(startRefreshIcon);
				} else {
					stopAnimation(endRefreshIcon);
				}
				// 判断定位信息是否更新，如果更新了就停止定位服务
				if (locateRetryCount == 0) {
					locateRetryCount++;
					if (!customerPreset && exceptionCacheFlag != 1) {  // 没有外部传入客户，且非拜访异常时，自动获取附近客户
						// The lookup is submitted to the shared priority executor at HIGH
						// priority. Its result comes back through MSG_CUSTOMER.
						ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
							@Override
							public void run() {
								/* 坐标信息 */
								loadNearbyCustomer(currentLocation);
							}
						});
					}
				} else {
					if (currentLocation.getLocType() == BDLocation.TypeGpsLocation) {
						// 停止定位服务
						unregisterLocationReceiver();
						locationHelper.stopLocation(0);
						locateRetryCount = 0;
						if (!customerPreset && exceptionCacheFlag != 1) {  // 没有外部传入客户，且非拜访异常时，自动获取附近客户
							ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
								@Override
								public void run() {
									/* 坐标信息 */
									loadNearbyCustomer(currentLocation);
								}
							});
						}
					} else {
						if (locateRetryCount < 10) {  // 多次之后还无数据的时候，停止定位服务
							locateRetryCount++;
						} else {
							// 停止定位服务
							unregisterLocationReceiver();
							locationHelper.stopLocation(0);
							locateRetryCount = 0;
						}
					}
				}
				break;
			case MSG_CUSTOMER:
				// Shows the customer that loadNearbyCustomer stored in customerBean and copies its
				// coordinates for the distance check. customerPreset stays false, so later lookups
				// may replace this customer.
				if (customerBean.cs_location_type == 1) {
					customerText.setText(customerBean.customer_name);
				} else {
					customerText.setText(customerBean.customer_name + " - " + customerBean.cs_location_name);
				}
				customerLat = customerBean.cs_lat;
				customerLng = customerBean.cs_lng;

				// 客户相关处理
				refreshCustomer();
				break;
			}

			super.handleMessage(message);
		}
	};

	private void stopAnimation(ImageView refreshIcon)
	{
		// The icon is checked for null first; clearing stops the spin started by
		// startRotateAnimation.
		if (refreshIcon != null) {
			refreshIcon.clearAnimation();
		}
	}
	
	// 待拜访项列表
	private void loadPartsList(final String visit_id, final String customer_id)
	{
		// Loads the extra items for the current visit. An entry whose parts_content is "4" is not
		// shown as a row; loadConnections is called instead, so that entry appears as the separate
		// contact list.
		if(NetworkUtil.isNetworkAvailable(activity))
		{
			RequestParams params = new RequestParams();
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			// 设置Cookie
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitPartsListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
				@Override
				public void onFinish() {
					httpClient.cancelRequests(activity, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							// The list is replaced, not merged. Only the first "4" entry is
							// removed, and the loop breaks right after, so the removal never skips
							// an index.
							partsList = JsonUtils.parseDataArray(response, DoorVisitExtraBean.class);
							if(partsList.size() > 0)
							{
								listLine.setVisibility(View.VISIBLE);

								// 删除项中的干系人
								for(int i = 0;i < partsList.size(); i++)
								{
									if("4".equals(partsList.get(i).parts_content))
									{
										partsList.remove(i);
										// 干系人请求
										loadConnections(visit_id, customer_id);
										break;
									}
								}
							}
							else
							{
								// An empty list hides both the divider and the contact section,
								// since loadConnections is never called in that case.
								listLine.setVisibility(View.GONE);
								contactLayout.setVisibility(View.GONE);
							}
							partsAdapter.setItems(partsList);
							partsListView.setAdapter(partsAdapter);
							partsAdapter.notifyDataSetChanged();
							// Scrolls back to the top after the lists change height, so the
							// check-out area stays in view.
							scrollView.scrollTo(0, 0);
							scrollView.smoothScrollTo(0, 0);
						}
					}

					super.onSuccess(statusCode, response);
				}
			});
		}
	}
	
	/**
	 * Copies the intent extras into a new Bundle and sets it as the fragment's arguments. onCreate
	 * reads them back. An intent without extras gives a fragment with no arguments, so no customer
	 * is preselected.
	 */
	public static DoorVisitFragment newInstance(Intent intent) {
		DoorVisitFragment fragment = new DoorVisitFragment();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			fragment.setArguments(new Bundle(bundle));
		}
		return fragment;
	}

	private void startRotateAnimation(ImageView icon)
	{
		// Each call loads a new animation. The linear interpolator keeps the rotation at an even
		// speed until stopAnimation clears it.
		rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_load_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		icon.startAnimation(rotateAnimation);
	}

	// 加载附近客户
	private void loadNearbyCustomer(BDLocation location)
	{
		// Requests page 1 with pageSize 1, so at most one customer comes back. When one does, it
		// replaces customerBean and MSG_CUSTOMER is posted so the label and form update run in
		// messageHandler.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			RequestParams params = new RequestParams();
			params.put("lat", String.valueOf(location.getLatitude()));
			params.put("lng", String.valueOf(location.getLongitude()));
			params.put("is_join_location", "1");
			params.put("currentPage", String.valueOf(1));
			params.put("pageSize", "1");
			params.put("data_status", "1");
			params.put("look_relation", "0");
			params.put("user_id", "-1");
			params.put("group_id", "0");
			params.put("extendInfostr", "24");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			// 设置Cookie
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerFindUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
				@Override
				public void onFinish() {
					httpClient.cancelRequests(activity, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							List<LocationCustomerBean> list = JsonUtils.parsePaginationData(response, LocationCustomerBean.class);
							if (list.size() != 0) {
								customerBean = list.get(0);
								// 刷新界面并处理切换客户逻辑
								messageHandler.sendEmptyMessage(MSG_CUSTOMER);
							}
						}
					}

					super.onSuccess(statusCode, response);
				}
			});
		}
	}

	/*
	 * 签出
	 */
	private void submitCheckOut(VisitDataBean visitDataBean)
	{
		// The visit id comes from the cached visit passed in by onClick. The location fields rely
		// on onClick having rejected a null currentLocation.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			// 请求参数
			RequestParams params = new RequestParams();
			LocationRecord record = new LocationRecord().recordLocation(currentLocation, prefs);
			params.put("visit_id", visitDataBean.visit_id);
			params.put("location_lat", String.valueOf(currentLocation.getLatitude()));
			params.put("location_lng", String.valueOf(currentLocation.getLongitude()));
			params.put("data", record.toString());
			params.put("offset", "0");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			// 设置Cookie
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitCheckoutUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
				@Override
				public void onFinish() {
					httpClient.cancelRequests(activity, true);
					AppUtils.dismissDialog(loadingDialog);
					endButton.setEnabled(true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						// On success the visit caches are removed and the flag is set to 0 in
						// prefs and in the field. The screen returns to check-in mode, and a
						// status broadcast lets other components update.
						if (JsonDataParser.isResultOk(response)) {
							ToastCompat.makeToast(activity, R.string.visit_end_success, Toast.LENGTH_SHORT).show();
							prefs.remove("visitdatacache");
							prefs.remove("visitcustomerdatacache");
							prefs.putInt("visitexceptioncache", 0);
							exceptionCacheFlag = 0;
							// 切换界面
							visitMode = 0;
							startLayout.setVisibility(View.VISIBLE);
							endLayout.setVisibility(View.GONE);
							startRipple.setVisibility(View.VISIBLE);
							endRipple.setVisibility(View.GONE);
							// 发送广播
							Intent intent = new Intent("com.pelvelix.idaoweiv7.visit.status.change");
							activity.sendBroadcast(intent);
						} else if (JsonDataParser.parseResultCode(response) == 3) {
							List<DoorVisitExtraBean> chapters = JsonUtils.parseDataArray(response, DoorVisitExtraBean.class);
							if (chapters.size() > 0) {
								ToastCompat.makeToast(activity, chapters.get(0).menu_name + activity.getString(R.string.visit_end_must_edit_notice), Toast.LENGTH_SHORT).show();
							}
						} else {
							String message = JsonDataParser.getMessage(response);
							ToastCompat.makeToast(activity, message, Toast.LENGTH_SHORT).show();
						}
					} else {
						ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}

					super.onSuccess(statusCode, response);
				}
			});
		} else {
			AppUtils.dismissDialog(loadingDialog);
			ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
			endButton.setEnabled(true);
		}
	}
	/*
	 * 干系人
	 */
	private void loadConnections(String visit_id, String customer_id)
	{
		// Loads the related contacts for this visit and customer. The contact section is shown
		// only when at least one comes back.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			RequestParams params = new RequestParams();
			params.put("customer_id", customer_id);
			params.put("visit_id", visit_id);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			// 设置Cookie
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.queryMeetWithUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
				@Override
				public void onFinish() {
					httpClient.cancelRequests(activity, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							// Replaces the list that onItemClick indexes into, and gives the same
							// list to the adapter, so tap positions match.
							connectionList = JsonUtils.parseDataArray(response, ConnectionInfoBean.class);
							if(connectionList.size() > 0)
							{
								contactLayout.setVisibility(View.VISIBLE);
								connectionAdapter.setItems(connectionList);
								contactListView.setAdapter(connectionAdapter);
								connectionAdapter.notifyDataSetChanged();
							}
							else
							{
								contactLayout.setVisibility(View.GONE);
							}

							scrollView.scrollTo(0, 0);
							scrollView.smoothScrollTo(0, 0);
						}
					}

					super.onSuccess(statusCode, response);
				}
			});
		}
	}
	/*
	 * 创建计划
	 */
	private void createPlan(String plan_date, String customer_id, String cs_location_id)
	{
		// "planDescInfo" is a JSON array holding one object, for example
		// [{"customer_id":"12","cs_location_id":"3"}]. The visit id is added only when a visit is
		// cached.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			RequestParams params = new RequestParams();
			params.put("plan_date", plan_date);
			JSONArray planDescInfoJson = new JSONArray();
			JSONObject jo = new JSONObject();
			try {
				jo.put("customer_id", customer_id);
				jo.put("cs_location_id", cs_location_id);
			} catch (Exception e) {
				// A failing put is only logged, and the object is sent with whatever keys it
				// already holds.
				e.printStackTrace();
			}
			planDescInfoJson.put(jo);
			params.put("planDescInfo", planDescInfoJson.toString());
			VisitDataBean visitDataBean = JsonUtils.parseDataObjectFromString(prefs.getString("visitdatacache"), VisitDataBean.class);
			if (visitDataBean != null) {
				params.put("visit_id", visitDataBean.visit_id);
			}
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			// 设置Cookie
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitPlanAddUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
				@Override
				public void onStart() {
					// 显示进度提示框
					AppUtils.showDialog(loadingDialog, activity);

					super.onStart();
				}

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(activity, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							String msg = JsonDataParser.getMessage(response);
							ToastCompat.makeToast(activity, msg, Toast.LENGTH_SHORT).show();
						} else {
							ToastCompat.makeToast(activity, R.string.visit_summary_createplan_notice, Toast.LENGTH_SHORT).show();
						}
					} else {
						ToastCompat.makeToast(activity, R.string.visit_summary_createplan_notice, Toast.LENGTH_SHORT).show();
					}

					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(activity, R.string.visit_summary_createplan_notice, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns the screen to check-in mode and clears the form. Only the in-memory flag is reset;
	 * the preferences are left as they are.
	 */
	private class VisitEndReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.visit.end")) 
			{
				exceptionCacheFlag = 0;
				// 切换界面
				visitMode = 0;
				startLayout.setVisibility(View.VISIBLE);
				endLayout.setVisibility(View.GONE);
				startRipple.setVisibility(View.VISIBLE);
				endRipple.setVisibility(View.GONE);
					
				// 清空表单
				clearForm();
			}
		}
	}


	/**
	 * Re-reads the in-progress flag from prefs. This keeps this instance in line with check-ins
	 * and check-outs made by any sender, including this fragment itself.
	 */
	private class StatusChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.visit.status.change"))
			{
				exceptionCacheFlag = prefs.getInt("visitexceptioncache");
			}
		}
	}

	/**
	 * The broadcast carries no location. The fix is read from the application object, and a null
	 * there is ignored, so no MSG_LOCATION is posted.
	 */
	private class LocationReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location"))
			{
				/* 坐标信息 */
				if(app.getLocation() != null)
				{
					currentLocation = app.getLocation();
					messageHandler.sendEmptyMessage(MSG_LOCATION);
				}
			}
		}
	}
}
