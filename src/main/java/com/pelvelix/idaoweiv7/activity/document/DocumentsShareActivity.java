/*
 * Lets the user pick colleagues from an alphabetically indexed list, then either shares a document
 * with them or, when the flag extra is 1, hands them back to the caller as an OrderSendBean.
 * onResume fills colleagues from a cache in preferences and the database (used while under a day
 * old) or from one of three server requests. groupColleaguesByLetter then builds section keys,
 * offsets and per-key lists, and messageHandler installs a fresh list adapter over them. Item taps
 * toggle a bean's checked flag and add it to, or remove it from, selectedColleagues, which the
 * horizontal strip shows; the agent/customer picker can replace that selection wholesale. The
 * letter bar scrolls to a section start and flashes a floating overlay, which is attached to the
 * window in onResume and detached in onPause.
 */
package com.pelvelix.idaoweiv7.activity.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;
import app.database.DatabaseManager2;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.OrderSendBean;
import com.pelvelix.idaoweiv7.activity.orderhandle.OrderSendActivity;
import com.pelvelix.idaoweiv7.activity.wechat.SelectAgentAndCustomerActivity;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ColleagueListView;
import com.pelvelix.idaoweiv7.view.HorizontalListView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyLetterListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves as its own click, item-click and index-letter listener; the ItemClickListener and
 * ActivityClickListener wrappers set up in onCreate are given this instance.
 */
public class DocumentsShareActivity extends SwipeBackActivity implements View.OnClickListener, MyLetterListView.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {

	private Context context; // 上下文对象
	private AsyncHttpClient httpClient; // 网络请求对象
	private LoadingDialog loadingDialog; // 等待框
	private PrefsStore preferences; // 轻量级存储对象
	private TextView backView; // 左上角返回键
	private TextView titleView; // 头部标题
	private TextView rightButton; // 头部右侧按钮

	public List<ColleagueItemBean> colleagues; // 同事数据
	/**
	 * The strip adapter holds this exact list instance, so it must be changed in place (clear,
	 * add, removeAll) and never reassigned.
	 */
	public List<ColleagueItemBean> selectedColleagues; // 已选同事数据
	/**
	 * Maps each section key to the flat list position of its first colleague; it is filled
	 * together with sectionOffsets, which holds the same numbers in sorted key order.
	 */
	public Map<String, Integer> letterPositions; // 索引对应的位置
	public List<String> sectionLetters; // 索引列表
	/**
	 * Per-key colleague lists; onItemClick reads the tapped bean from here rather than from
	 * colleagues.
	 */
	public Map<String, List<ColleagueItemBean>> sectionColleagues; // 索引对应的同事信息
	public List<Integer> sectionOffsets; // 各索引分组的起始位置

	private ColleagueListView colleagueListView; // 同事列表
	private ColleagueListAdapter colleagueAdapter; // 同事列表适配器
	private HorizontalListView selectedListView; // 已选同事列表
	private SelectedPersonAdapter selectedAdapter; // 已选同事列表适配器
	private MyLetterListView letterListView; // 首字母选择器
	private TextView overlayView; // 首字母提醒文本框
	private HideOverlayTask hideOverlayTask; // 定时提醒任务
	private WindowManager windowManager; // 窗口管理器

	/**
	 * Replaced by the caller's idsList extra when sourceFlag is 1; colleagues whose user_id
	 * appears here are dropped before grouping.
	 */
	private ArrayList<String> excludedUserIds = new ArrayList<String>(); // 排除的用户ID
	private String docId; // 文档ID
	private int userType; // 登录用户类型
	/**
	 * With 0, the chosen ids are posted as a document share and the chat colleague cache is used.
	 * With 1, the choice is returned through setResult and the plain colleague cache is used.
	 */
	private int sourceFlag; // 来源标识（0或1）
	/**
	 * Serves both as the request code for the agent/customer picker and as the result code passed
	 * to setResult in mode 1.
	 */
	private final int requestCode = 11; // 请求码
	private LinearLayout agentLayout;
	private TextView agentLine;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for code 11 that carry data replace the selection; anything else goes to
		// the superclass.
		if (requestCode == this.requestCode && data != null) {
			selectedColleagues.clear();
			// Read as Object[] because the picker was started with toArray() arrays; if the extra
			// is missing, the loop guard leaves the selection empty.
			Object[] ordersToSelect = (Object[]) data.getSerializableExtra("list");
			for (int i = 0; ordersToSelect != null && i < ordersToSelect.length; i++) {
				selectedColleagues.add((ColleagueItemBean) ordersToSelect[i]);
			}
			selectedAdapter.notifyDataSetChanged();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_share);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		IDaoweiApplication app = (IDaoweiApplication) getApplication();
		app.addActivity(this);
		
		this.context = this;
		this.httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		this.loadingDialog = LoadingDialog.createDialog(this.context);
		// This preference file supplies u_type, customer_id, productid, token, modelid and the
		// cached colleague JSON that onResume checks.
		this.preferences = new PrefsStore(context, "IDaoweiV7");
		this.colleagues = new ArrayList<ColleagueItemBean>();
		this.selectedColleagues = new ArrayList<ColleagueItemBean>();
		this.letterPositions = new HashMap<String, Integer>();
		this.sectionLetters = new ArrayList<String>();
		this.sectionOffsets = new ArrayList<Integer>();;
		this.sectionColleagues = new HashMap<String, List<ColleagueItemBean>>();
		
		this.titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		this.agentLine = (TextView) findViewById(R.id.document_share_tv_agentandcustomer_line);
		this.backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		this.rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		this.colleagueListView = (ColleagueListView) findViewById(R.id.document_share_listview);
		this.selectedListView = (HorizontalListView) findViewById(R.id.document_share_hlistview);
		this.letterListView = (MyLetterListView) findViewById(R.id.document_share_myletterlistview);
		this.agentLayout = (LinearLayout) findViewById(R.id.document_share_ll_agentandcustomer);
		this.hideOverlayTask = new HideOverlayTask();
		// Inflated without a parent because onResume adds it directly to the WindowManager rather
		// than to this layout.
		this.overlayView = (TextView) LayoutInflater.from(context).inflate(R.layout.popview_colleague_overlay, null);
		this.overlayView.setVisibility(View.INVISIBLE);
		
		this.titleView.setText(R.string.wechat_colleague_title);
		this.rightButton.setText(R.string.confirm);
		this.backView.setVisibility(View.VISIBLE);
		this.rightButton.setVisibility(View.VISIBLE);
		this.letterListView.setOnTouchingLetterChangedListener(this);
		this.colleagueListView.setOnItemClickListener(new ItemClickListener(DocumentsShareActivity.this));
		this.backView.setOnClickListener(new ActivityClickListener(this));
		this.rightButton.setOnClickListener(new ActivityClickListener(this));
		
		// Binding the adapter to selectedColleagues itself lets later in-place edits plus
		// notifyDataSetChanged refresh the strip.
		selectedAdapter = new SelectedPersonAdapter(context);
		selectedAdapter.setItems(selectedColleagues);
		selectedListView.setAdapter(selectedAdapter);
		selectedAdapter.notifyDataSetChanged();
		
		Intent intent = getIntent();
		docId = intent.getStringExtra("doc_id");
		sourceFlag = intent.getIntExtra("flag", 0);

		if (sourceFlag == 1) { // 读取需排除的用户ID
			// Mode 1 takes its exclusions from the caller and never reads u_type, so userType
			// stays 0 in this mode.
			excludedUserIds = intent.getStringArrayListExtra("idsList");
		} else { // 用户类型为1时显示代理商及客户入口
			// Only u_type 1 shows the agent/customer entry; the same value later picks which
			// loader onResume calls.
			userType = preferences.getInt("u_type");
			if(userType == 1)
			{
				agentLayout.setVisibility(View.VISIBLE);
				agentLine.setVisibility(View.VISIBLE);
				agentLayout.setOnClickListener(new ActivityClickListener(this));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the image loader's in-memory bitmaps when this screen goes away.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.include_topbar_tv_back: // 左上角返回键
			finish();
			break;
		case R.id.document_share_ll_agentandcustomer: // 选择代理商及客户
			 // An empty array goes as list and the current selection as selectlist; the answer
			 // arrives in onActivityResult under requestCode.
			 intent = new Intent(context,SelectAgentAndCustomerActivity.class);
			 ArrayList<ColleagueItemBean> list = new ArrayList<ColleagueItemBean>();
			 intent.putExtra("list", list.toArray());
			 intent.putExtra("selectlist", selectedColleagues.toArray());
			 startActivityForResult(intent, requestCode);
			 break;
		case R.id.include_topbar_tv_right_button:
			if (sourceFlag == 0) {
				// Mode 0 refuses to share with nobody and shows a notice instead.
				if (selectedColleagues.size()==0) {
					ToastCompat.makeToast(context, R.string.documents_share_notice, Toast.LENGTH_SHORT).show();
				} else {
					// Builds a trailing-comma list and cuts at the last comma: ids 7 and 9 give
					// "7,9," and then "7,9".
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < selectedColleagues.size(); i++) {
						sb.append(selectedColleagues.get(i).getUser_id()).append(",");
					}
					shareDocument(docId, sb.substring(0, sb.lastIndexOf(",")));
				}
			} else {
				if (selectedColleagues.size() == 0) {
					// Mode 1 with nothing picked closes without calling setResult.
					finish();
				} else {
					StringBuffer sb = new StringBuffer();
					StringBuffer sbName = new StringBuffer();
					ColleagueItemBean item;
					for (int i = 0; i < selectedColleagues.size(); i++) {
						item = selectedColleagues.get(i);
						sb.append(item.getUser_id()).append(",");
						sbName.append(item.getAddressBook_name()).append(" | ");
					}
					OrderSendBean bean = new OrderSendBean();
					bean.send_type = 1;
					// Names are joined the same way with " | ", so picks A and B give "A | B"
					// after the trailing separator is cut.
					bean.sendUName = sbName.substring(0, sbName.lastIndexOf(" | "));
					bean.send_uid = sb.substring(0, sb.lastIndexOf(","));

					intent = new Intent(this.context, OrderSendActivity.class);
					intent.putExtra("bean", bean);
					// The result code is requestCode (11), so the caller has to test for 11 rather
					// than RESULT_OK.
					setResult(requestCode, intent);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Converts the flat position into a section index and an index within that section. If the
		// adapter reports that section 2 starts at position 3, a tap at position 4 picks element 1
		// of that key's list.
		int section = colleagueAdapter.getSectionForPosition(position);
		ColleagueItemBean selectedColleague = sectionColleagues.get(sectionLetters.get(section)).get(position - colleagueAdapter.getPositionForSection(section));
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.colleague_item_cb_select);
		if (selectedColleague.isChecked()) {
			selectedColleague.setChecked(false);
			checkBox.setChecked(false);
			// Removes every selected entry with the tapped user_id instead of removing by
			// identity, because beans returned from the picker are different objects with the same
			// ids.
			List<ColleagueItemBean> selected = new ArrayList<ColleagueItemBean>();
			for (ColleagueItemBean bean : selectedColleagues) {
				if (selectedColleague.getUser_id().equals(bean.getUser_id())) {
					selected.add(bean);
				}
			}
			selectedColleagues.removeAll(selected);
		} else {
			selectedColleague.setChecked(true);
			checkBox.setChecked(true);
			// New picks go to the front, so the strip shows the most recent choice first.
			selectedColleagues.add(0, selectedColleague);
		}
		selectedAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		// Cancels in-flight requests tied to this context when the screen leaves the foreground.
		httpClient.cancelRequests(context, true);
		// Pairs with the addView in onResume, since the overlay is attached again on every resume.
		windowManager.removeViewImmediate(overlayView);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Loads only while the list is empty, so returning from the picker keeps the list already
		// shown.
		if (colleagues.size() == 0) {
			String allColleagues;
			String saveTime;
			if (sourceFlag == 0) {
				allColleagues = preferences.getString("wechatcolleaguelist");
				saveTime = preferences.getString("wechatcolleaguelistTime");
			} else {
				allColleagues = preferences.getString("colleaguelist");
				saveTime = preferences.getString("colleaguelistTime");
			}
			if (!TextUtils.isEmpty(allColleagues)) {
				// A cache that is one day old or older is ignored and the server is asked again.
				if (AppUtils.getDaysBetweenDates(saveTime, AppUtils.getDateTime()) >= 1) {
					if (sourceFlag == 0) {
						if(userType == 1){
							// In mode 0, u_type 1 fetches the account list; other types fetch the
							// customer's users, followed by all users.
							loadColleagueList();
						}else{
							loadCustomerColleagues();
						}
					} else {
						loadColleagueList();
					}
				} else {
					if (sourceFlag == 0) {
						// A fresh cache marker still reads the actual rows from the database, and
						// an empty table falls back to the network below.
						colleagues = DatabaseManager2.getInstance(context).getChatColleagues();
					} else {
						colleagues = DatabaseManager2.getInstance(context).getColleagues();
					}
					if (colleagues.size() == 0) {
						if (sourceFlag == 0) {
							if(userType == 1){
								loadColleagueList();
							}else{
								loadCustomerColleagues();
							}
						} else {
							loadColleagueList();
						}
					} else {
						// Mode 1 removes colleagues whose id is in the caller's exclusion list
						// before grouping.
						if (sourceFlag == 1) {
							List<ColleagueItemBean> list = new ArrayList<ColleagueItemBean>();
							for (int i = 0; i < colleagues.size(); i++) {
								if (excludedUserIds.contains(colleagues.get(i).getUser_id())) {
									list.add(colleagues.get(i));
								}
							}
							colleagues.removeAll(list);
						}
						groupColleaguesByLetter();
						// Message 0 makes messageHandler build a new adapter over the freshly
						// grouped lists.
						messageHandler.sendEmptyMessage(0);
					}
				}
			} else {
				if (sourceFlag == 0) {
					if(userType == 1){
						loadColleagueList();
					}else{
						loadCustomerColleagues();
					}
				} else {
					loadColleagueList();
				}
			}
		}

		// The overlay is neither focusable nor touchable, so touches still reach the list and the
		// letter bar underneath.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The overlay is attached on every resume and removed in onPause.
		windowManager.addView(overlayView, layoutParams);
		super.onResume();
	}

	/**
	 * 加载全部同事信息
	 */
	private void loadAllColleagues() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			// Requests users of types 2 and 3 under the stored customer_id; the token sent is the
			// stored token with modelid appended.
			params.put("user_id", "-3");
			params.put("group_id", "0");
			params.put("customer_id", preferences.getString("customer_id"));
			params.put("u_type", "2,3");
			params.put("productid", preferences.getString("productid"));
			params.put("token", preferences.getString("token") + preferences.getString("modelid"));
			params.put("os", "1");
			params.put("ver", "9.55");
			List<Header> cookie = new BrowserCompatSpec().formatCookies(new PersistentCookieStore(context).getCookies());
			// This handler has no onStart, so the dialog opened by loadCustomerColleagues stays up
			// through both requests until this onFinish closes it.
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.agentCustomerCompUserUrl, cookie, params, null, new JsonHttpResponseHandler(context) {

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == HttpStatus.SC_OK) {
						if (JsonDataParser.isResultOk(response)) {
							List<ColleagueItemBean> allColleagues = JsonDataParser.parseColleagueList(response.toString());

							// The results are appended to the list loaded by
							// loadCustomerColleagues, so the display shows the customer's users
							// followed by these.
							colleagues.addAll(allColleagues);
							if (colleagues.size() != 0) {
								groupColleaguesByLetter();
								messageHandler.sendEmptyMessage(0);

								ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {

									@Override
									public void run() {
										// Saves the combined list to the chat table on a
										// background thread, after the UI refresh has been queued.
										DatabaseManager2.getInstance(context).insertChatColleagues(colleagues);
									}

								});
							}
						}
					} else {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			// This runs from the first request's onFinish while its dialog is still showing, so
			// the no-network branch must also close the dialog.
			AppUtils.dismissDialog(loadingDialog);
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载我的同事列表
	 */
	private void loadColleagueList() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			// Mode 0 sends isHaveAccount 1 and mode 1 sends -1.
			if (sourceFlag == 0) {
				params.put("isHaveAccount", "1");
			} else {
				params.put("isHaveAccount", "-1");
			}
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferences.getString("productid"));
			params.put("token", preferences.getString("token") + preferences.getString("modelid"));
			List<Header> cookie = new BrowserCompatSpec().formatCookies(new PersistentCookieStore(context).getCookies());
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.accountListUrl, cookie, params, null, new JsonHttpResponseHandler(context) {

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, DocumentsShareActivity.this);
					super.onStart();
				}

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == HttpStatus.SC_OK) {
						if (JsonDataParser.isResultOk(response)) {
							colleagues.clear();
							// The parsed list replaces the field outright, so any adapter built
							// earlier keeps the old, now cleared, list until message 0 rebuilds
							// it.
							colleagues = JsonDataParser.parseGroupedColleagues(response.toString());
							if (colleagues.size() != 0) {
								if (sourceFlag == 0) {
									// The raw JSON and its time are stored under the keys onResume
									// reads, which starts a new one-day window.
									preferences.putString("wechatcolleaguelist", response.toString());
									preferences.putString("wechatcolleaguelistTime", AppUtils.getDateTime());

									ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {

										@Override
										public void run() {
											DatabaseManager2.getInstance(context).insertChatColleagues(colleagues);
										}

									});
								} else {
									preferences.putString("colleaguelist", response.toString());
									preferences.putString("colleaguelistTime", AppUtils.getDateTime());
									// The copy is taken before exclusions are removed, so the
									// database keeps the full list while the screen shows the
									// filtered one.
									final List<ColleagueItemBean> colleaguesToStore = new ArrayList<ColleagueItemBean>(colleagues);
									
									ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {

										@Override
										public void run() {
											DatabaseManager2.getInstance(context).insertColleagues(colleaguesToStore);
										}

									});

									List<ColleagueItemBean> list = new ArrayList<ColleagueItemBean>();
									for (int i = 0; i < colleagues.size(); i++) {
										if (excludedUserIds.contains(colleagues.get(i).getUser_id())) {
											list.add(colleagues.get(i));
										}
									}
									colleagues.removeAll(list);
								}
								groupColleaguesByLetter();
								messageHandler.sendEmptyMessage(0);
							}
						}
					} else {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 按客户ID加载同事列表，完成后再加载全部同事信息
	 */
	private void loadCustomerColleagues() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("customer_id", preferences.getString("customer_id"));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferences.getString("productid"));
			params.put("token", preferences.getString("token") + preferences.getString("modelid"));
			List<Header> cookie = new BrowserCompatSpec().formatCookies(new PersistentCookieStore(context).getCookies());
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerUsersByIdUrl, cookie, params, null, new JsonHttpResponseHandler(context) {

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, DocumentsShareActivity.this);
					super.onStart();
				}

				@Override
				public void onFinish() {
					// onFinish always chains to loadAllColleagues, even after a failed or non-OK
					// response, and leaves the dialog open for that call.
					httpClient.cancelRequests(context, true);
					loadAllColleagues();
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == HttpStatus.SC_OK) {
						if (JsonDataParser.isResultOk(response)) {
							colleagues.clear();
							// Unlike loadColleagueList, this writes no preference cache entry,
							// only the database rows.
							colleagues = JsonDataParser.parseGroupedColleagues(response.toString());
							if (colleagues.size() != 0) {
								groupColleaguesByLetter();
								messageHandler.sendEmptyMessage(0);

								ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {

									@Override
									public void run() {
										DatabaseManager2.getInstance(context).insertChatColleagues(colleagues);
									}

								});
							}
						}
					} else {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 根据首字母分组
	 */
	private void groupColleaguesByLetter() {
		// All four structures are cleared first so that repeated calls rebuild the index from
		// scratch.
		letterPositions.clear();
		sectionColleagues.clear();
		sectionLetters.clear();
		sectionOffsets.clear();

		List<ColleagueItemBean> secColleagues;
		for (int i = 0; i < colleagues.size(); i++) {
			ColleagueItemBean bean = colleagues.get(i);
			String firstName = bean.getFirst_name();
			// Names whose first_name starts with an ASCII letter are keyed by the whole first_name
			// string; all others share the "#" section.
			if (firstName.matches("^[a-z,A-Z].*$")) {
				if (sectionLetters.contains(firstName)) {
					sectionColleagues.get(firstName).add(bean);
				} else {
					sectionLetters.add(firstName);
					secColleagues = new ArrayList<ColleagueItemBean>();
					secColleagues.add(bean);
					sectionColleagues.put(firstName, secColleagues);
				}
			} else {
				if (sectionLetters.contains("#")) {
					sectionColleagues.get("#").add(bean);
				} else {
					sectionLetters.add("#");
					secColleagues = new ArrayList<ColleagueItemBean>();
					secColleagues.add(bean);
					sectionColleagues.put("#", secColleagues);
				}
			}
		}
		// Keys B, A, B and 9 give sections B, A and # in the order first seen, which sort to #, A,
		// B because '#' has a lower code than letters.
		Collections.sort(sectionLetters); // 按照字符编码进行升序排序

		int pos = 0;
		// Running offsets: with one # name, one A name and two B names, the starts are 0, 1 and 2,
		// and the total reaches 4.
		for (int i = 0; i < sectionLetters.size(); i++) {
			letterPositions.put(sectionLetters.get(i), pos);
			sectionOffsets.add(pos);
			pos += sectionColleagues.get(sectionLetters.get(i)).size();
		}
	}

	@Override
	public void onTouchingLetter(String s) {
		Integer position = letterPositions.get(s);
		// Letters with no section leave the scroll position unchanged, but the overlay still shows
		// the letter.
		if (position != null) {
			colleagueListView.setSelection(position);
		}
		overlayView.setText(s);
		overlayView.setVisibility(View.VISIBLE);
		// Removing the pending hide first restarts the 600 ms timer, so the overlay stays visible
		// while the finger keeps moving.
		messageHandler.removeCallbacks(hideOverlayTask);
		messageHandler.postDelayed(hideOverlayTask, 600);
	}

	/**
	 * 分享文档
	 * 
	 * @param docId
	 *            文档ID
	 * @param shareUserIds
	 *            分享的同事ID
	 */
	private void shareDocument(String docId, String shareUserIds) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// 开启轨迹上传服务
			Intent trackService = new Intent(context, TrackUploadService.class);
			trackService.putExtra("pointtype", 50); // 操作点标识
			startService(trackService);

			RequestParams params = new RequestParams();
			params.put("doc_id", docId);
			// shareUserIds is the comma-joined id string built in onClick.
			params.put("share_userids", shareUserIds);
			// The sharer is the logged-in user_id from preferences, while docId comes from the
			// starting intent.
			params.put("user_id", preferences.getString("user_id"));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferences.getString("productid"));
			params.put("token", preferences.getString("token") + preferences.getString("modelid"));
			List<Header> cookie = new BrowserCompatSpec().formatCookies(new PersistentCookieStore(context).getCookies());
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.docShareUrl, cookie, params, null, new JsonHttpResponseHandler(context) {

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, DocumentsShareActivity.this);
					super.onStart();
				}

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == HttpStatus.SC_OK) {
						// The server's message is shown for any 200 reply, but the screen closes
						// only when the result is OK.
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(response)) {
							finish();
						}
					} else {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 线程任务：隐藏首字母提醒文本框
	 */
	private class HideOverlayTask implements Runnable {

		@Override
		public void run() {
			// GONE hides the overlay until the next letter touch sets it VISIBLE again.
			overlayView.setVisibility(View.GONE);
		}
	}

	/** 消息处理器 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// A new adapter is built each time because the loaders reassign colleagues, and an
				// old adapter would keep pointing at the replaced list.
				colleagueAdapter = new ColleagueListAdapter(context, colleagues, sectionLetters, sectionColleagues, sectionOffsets, 0);
				colleagueListView.setAdapter(colleagueAdapter);
				colleagueListView.setOnScrollListener(colleagueAdapter);

				// Inflated with the list as parent only for layout parameters and not attached;
				// the list itself draws it as the pinned section header.
				View headerView = LayoutInflater.from(context).inflate(R.layout.activity_colleaguelistview_header_item, colleagueListView, false);
				colleagueListView.setPinnedHeaderView(headerView);
			}
			super.handleMessage(msg);
		}
	};
}
