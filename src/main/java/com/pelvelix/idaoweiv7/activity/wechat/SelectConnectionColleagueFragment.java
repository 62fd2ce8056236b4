/*
 * Shows colleagues grouped into index sections so the user can pick one and return it to the host
 * activity's caller as a marker-delimited string. The data comes from the local database when the
 * cached list is less than a day old. Otherwise it comes from one of two server endpoints, chosen
 * by u_type. Either path ends with buildSectionIndex and then message 0 on handler, which builds
 * the adapter from contacts, sectionTitles, sectionContacts and sectionPositions. Typing in the
 * search box rebuilds the same structures from a database query. A letter strip jumps the list
 * through sectionIndexMap and shows a floating letter in a window that is added in onResume and
 * removed in onPause.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;
import app.database.DatabaseManager2;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.document.ColleagueListAdapter;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ColleagueListView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 描述：选择 同事 列表
 */
public class SelectConnectionColleagueFragment extends Fragment implements MyLetterListView.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {

	private Activity hostActivity;// Activity
	private AsyncHttpClient httpClient;// 网络异步加载客户端
	private PrefsStore prefs;// 轻量级存储
	private LoadingDialog loadingDialog;// 加载进度条
	private MyEditText searchEdit;// 搜索编辑框
	private TextView countText;// 统计数量
	private ColleagueListView listView;// 内容列表
	private MyLetterListView letterListView;// 自定义快速索引layout
	private SearchWatcher searchWatcher;// 自定义文本监听器
	private int searchType;// 判断是搜索还是列表内容，0：列表，1：搜索
	private String searchKeyword;// 搜索关键字
	/**
	 * Reassigned by each network load, cache read and search. buildSectionIndex and the handler
	 * read whichever list the field holds at that moment.
	 */
	private List<ColleagueItemBean> contacts;// 全部同事
	private List<String> sectionTitles;// 快速索引字母
	/**
	 * Runs parallel to sectionTitles: entry i is the flat list index where section i starts.
	 */
	private List<Integer> sectionPositions;// 快速索引字母在列表位置
	/**
	 * Keyed by section title, which is either the whole first_name value or "#". Each list holds
	 * its contacts in the order they appear in contacts.
	 */
	private Map<String, List<ColleagueItemBean>> sectionContacts;// 字母对应的列表内容
	/**
	 * Holds the same start indices as sectionPositions, keyed by title so that a touched letter
	 * can be looked up directly.
	 */
	private Map<String, Integer> sectionIndexMap;// 快速索引 列字母→列表位置 的自定义对应示意表
	private HideOverlayTask hideOverlayTask;// 隐藏悬浮字母的任务
	private TextView overlayText;// 悬浮窗口
	private WindowManager windowManager;// 窗口管理者
	private ColleagueListAdapter adapter;// 列表适配器
	
	// 显示内容列表
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 is sent after each index rebuild, so list updates happen when this handler
			// processes it. isAdded skips the update if the fragment has been detached in the
			// meantime.
			switch (msg.what) {
				case 0:
					if(isAdded()){
						// A fresh adapter is built for every message. setSearchFilter receives the
						// current mode and keyword.
						adapter = new ColleagueListAdapter(hostActivity, contacts, sectionTitles, sectionContacts, sectionPositions, 1);
						adapter.setSearchFilter(searchType, searchKeyword);
						listView.setAdapter(adapter);
						// The adapter doubles as the scroll listener, and the pinned header view
						// set next works together with it.
						listView.setOnScrollListener(adapter);
						//显示组标题
						listView.setPinnedHeaderView(LayoutInflater.from(hostActivity).inflate(R.layout.activity_colleaguelistview_header_item, listView, false));
						countText.setText(hostActivity.getString(R.string.find) + contacts.size() + hostActivity.getString(R.string.a));
					}
					break;
				default:break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onAttach(Context context) {
		// Assumes the host is an Activity. hostActivity is the context for every later call,
		// including the background database writes.
		hostActivity = (Activity) context;
		super.onAttach(context);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_wechat_select_connection_colleague_fragment, container, false);
		searchEdit = (MyEditText) view.findViewById(R.id.select_connection_colleague_et_search);
		countText = (TextView) view.findViewById(R.id.select_connection_colleague_tv_count);
		listView = (ColleagueListView) view.findViewById(R.id.select_connection_colleague_listview);
		letterListView = (MyLetterListView) view.findViewById(R.id.select_connection_colleague_myletterlistview);

		// 初始化 网络异步加载客户端、轻量级存储、搜索监听器、全部同事列表、快速索引字母列表、快速索引字母-内容、快速索引字母-同事列表对应表/字母-同事列表在列表位置、快速索引悬浮窗口、悬浮窗口线程
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		prefs = new PrefsStore(hostActivity, "IDaoweiV7");
		loadingDialog = LoadingDialog.createDialog(hostActivity);
		searchWatcher = new SearchWatcher();
		contacts = new ArrayList<ColleagueItemBean>();
		sectionIndexMap = new HashMap<String, Integer>();
		sectionTitles = new ArrayList<String>();
		sectionContacts = new HashMap<String, List<ColleagueItemBean>>();
		sectionPositions = new ArrayList<Integer>();
		hideOverlayTask = new HideOverlayTask();
		// Inflated without a parent because it is added as its own window in onResume, not into
		// this layout. It stays invisible until a letter is touched.
		overlayText = (TextView) inflater.inflate(R.layout.popview_colleague_overlay, null);
		overlayText.setVisibility(View.INVISIBLE);
		
		// 设置监听
		letterListView.setOnTouchingLetterChangedListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// 设置搜索类型为列表
		searchType = 0;
		String colleaguelist = prefs.getString("colleaguelist");// 本地存储的同事列表
		String colleaguelistTime = prefs.getString("colleaguelistTime");// 本地存储的同事列表时间
		int u_type = prefs.getInt("u_type");
		// 加载列表内容，本地缓存过期或为空时从网络加载
		if (!TextUtils.isEmpty(colleaguelist)) {
			if (AppUtils.getDaysBetweenDates(colleaguelistTime, AppUtils.getDateTime()) >= 1) {
				// u_type 1 selects the colleague endpoint, and any other value selects the
				// connection endpoint.
				if (u_type == 1) {
					loadColleagues();
				} else {
					loadConnections();
				}
			} else {
				contacts = DatabaseManager2.getInstance(hostActivity).getColleagues();
				if (contacts.size() != 0) {
					buildSectionIndex();
					handler.sendEmptyMessage(0);
				} else {
					if (u_type == 1) {
						loadColleagues();
					} else {
						loadConnections();
					}
				}
			}
		} else {
			if (u_type == 1) {
				loadColleagues();
			} else {
				loadConnections();
			}
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onPause() {
		// Undoes what onResume set up. It cancels in-flight requests tied to hostActivity and
		// removes the search watcher and the overlay window. removeViewImmediate relies on
		// windowManager having been assigned in onResume.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(hostActivity, true);
		searchEdit.removeTextChangedListener(searchWatcher);
		AppUtils.hideKeyboard(hostActivity);
		windowManager.removeViewImmediate(overlayText);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		searchEdit.addTextChangedListener(searchWatcher);
		// The overlay window is neither focusable nor touchable, so touches pass through to the
		// list and the letter strip beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayText, lp);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 清除图片内存缓存
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
	
	/**
	 * 描述：列表项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Maps the flat position to a contact: it takes the adapter's section for the position,
		// then subtracts that section's start to get the offset inside its list. Example: if
		// sections "#" (3 contacts) and "A" (2 contacts) start at 0 and 3, position 4 in section 1
		// gives offset 4 - 3 = 1, the second "A" contact.
		int section = adapter.getSectionForPosition(position);
		int position_ = adapter.getPositionForSection(section);
		ColleagueItemBean bean = sectionContacts.get(sectionTitles.get(section)).get(position - position_);
		// 跳转
		Intent intent = new Intent(hostActivity, ChatActivity.class);
		// Five fields, each preceded by the same marker, so the string starts with the marker.
		// Java concatenation turns a null field into "null".
		intent.putExtra("content", "pelvelix_connection_share;" +bean.getConnect_id() + "pelvelix_connection_share;"
				+ bean.getAddressBook_name() + "pelvelix_connection_share;" + bean.getTitle() + "pelvelix_connection_share;"
				+ bean.getCompany_name() + "pelvelix_connection_share;" + bean.getPhoto());
		// Result code 11 and this intent go back to whatever started the host activity, which then
		// closes.
		hostActivity.setResult(11, intent);
		hostActivity.finish();
	}
	
	/**
	 * 描述：加载 联系人 列表内容
	 */
	private void loadConnections() {
		// Without a network, only a toast is shown, and only while the fragment is attached. The
		// list stays as it was.
		if (NetworkUtil.isNetworkAvailable(hostActivity)) {
			RequestParams params = new RequestParams();
			// Requests the connection list in a single page of up to 999999 entries. The token is
			// the stored token with modelid appended.
			params.put("link_cid", prefs.getString("customer_id"));
			params.put("type", "2");
			params.put("connection_ex_info", "1,2,3,4");
			params.put("transfer_type", "1");
			params.put("currentPage", "1");
			params.put("pageSize", "999999");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// Cookies from the persistent store are formatted with browser-compatible rules and
			// sent with the post.
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.connectionListUrl, cookieSpecBase.formatCookies(
					new PersistentCookieStore(hostActivity).getCookies()), params, null, new JsonHttpResponseHandler(hostActivity) {
				@Override
				public void onFinish() {
					// Hides the dialog shown in onStart and cancels the remaining requests tied to
					// hostActivity.
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(hostActivity, true);
					super.onFinish();
				}
				
				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, hostActivity);
					super.onStart();
				}
				
				@Override
				public void onSuccess(int statusCode, JSONObject json) {
					// A non-200 status shows a failure toast. A 200 whose result is not OK, or
					// whose parse yields no contacts, leaves the display and the stores untouched.
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(json)) {
							contacts.clear();
							// 解析数据
							contacts = JsonDataParser.parseColleagueList(json);
							if (contacts.size() != 0) {
								// 建立索引并加载列表
								buildSectionIndex();
								handler.sendEmptyMessage(0);
								// 异步将数据保存数据库
								final List<ColleagueItemBean> contactsToStore = new ArrayList<ColleagueItemBean>(contacts);
								ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
									@Override
									public void run() {
										DatabaseManager2.getInstance(hostActivity).insertColleagues(contactsToStore);
									}
								});
							}
						}
					} else {
						if (isAdded()) {
							ToastCompat.makeToast(hostActivity, R.string.data_fail, Toast.LENGTH_SHORT).show();
						}
					}
					super.onSuccess(statusCode, json);
				}
			});
		} else {
			if (isAdded()) {
				ToastCompat.makeToast(hostActivity, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 描述：加载 同事 列表内容
	 */
	private void loadColleagues() {
		if (NetworkUtil.isNetworkAvailable(hostActivity)) {
			RequestParams params = new RequestParams();
			params.put("isHaveAccount", "-1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.accountListUrl, cookieSpecBase.formatCookies(
					new PersistentCookieStore(hostActivity).getCookies()), params, null, new JsonHttpResponseHandler(hostActivity) {
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(hostActivity, true);
					super.onFinish();
				}
				
				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, hostActivity);
					super.onStart();
				}
				
				@Override
				public void onSuccess(int statusCode, JSONObject json) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(json)) {
							contacts.clear();
							// 解析数据
							contacts = JsonDataParser.parseGroupedColleagues(json.toString());
							if (contacts.size() != 0) {
								// 存储“同事”列表到本地
								prefs.putString("colleaguelist", json.toString());
								prefs.putString("colleaguelistTime", AppUtils.getDateTime());
								// 建立索引并加载列表
								buildSectionIndex();
								handler.sendEmptyMessage(0);
								// 异步将数据保存数据库
								final List<ColleagueItemBean> contactsToStore = new ArrayList<ColleagueItemBean>(contacts);
								ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
									@Override
									public void run() {
										DatabaseManager2.getInstance(hostActivity).insertColleagues(contactsToStore);
									}
								});
							}
						}
					} else {
						if (isAdded()) {
							ToastCompat.makeToast(hostActivity, R.string.data_fail, Toast.LENGTH_SHORT).show();
						}
					}
					super.onSuccess(statusCode, json);
				}
			});
		} else {
			if (isAdded()) {
				ToastCompat.makeToast(hostActivity, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 描述：建立 快速索引字母列表、快速索引字母-内容列表、快速索引字母-内容列表在列表位置
	 */
	private void buildSectionIndex() {
		// All four structures are rebuilt from scratch out of contacts, so repeated calls give the
		// same result.
		sectionIndexMap.clear();
		sectionContacts.clear();
		sectionTitles.clear();
		sectionPositions.clear();
		ColleagueItemBean bean;
		// 建立快速索引字母列表、快速索引字母-内容列表
		for (int i = 0; i < contacts.size(); i++) {
			bean = contacts.get(i);
			// The grouping key is the whole first_name when it begins with an ASCII letter or a
			// comma, the characters in the class. Anything else, including an empty string, goes
			// to "#". A null first_name throws here.
			if (bean.getFirst_name().matches("^[a-z,A-Z].*$")) {
				if (sectionTitles.contains(bean.getFirst_name())) {
					sectionContacts.get(bean.getFirst_name()).add(bean);
				} else {
					sectionTitles.add(bean.getFirst_name());
					List<ColleagueItemBean> list1 = new ArrayList<ColleagueItemBean>();
					list1.add(bean);
					sectionContacts.put(bean.getFirst_name(), list1);
				}
			} else {
				if (sectionTitles.contains("#")) {
					sectionContacts.get("#").add(bean);
				} else {
					sectionTitles.add("#");
					List<ColleagueItemBean> list1 = new ArrayList<ColleagueItemBean>();
					list1.add(bean);
					sectionContacts.put("#", list1);
				}
			}
		}
		// 对分组进行排序
		Collections.sort(sectionTitles);
		// 建立快速索引字母-内容列表在列表位置
		int count = 0;
		for (int i = 0; i < sectionTitles.size(); i++) {
			sectionIndexMap.put(sectionTitles.get(i), count);
			sectionPositions.add(count);
			count += sectionContacts.get(sectionTitles.get(i)).size();
		}
	}

	/**
	 * 描述：触摸快速索引字母时定位列表并显示悬浮字母
	 */
	@Override
	public void onTouchingLetter(String s) {
		// Only titles that exist as sections move the list. A letter with no contacts still shows
		// in the overlay.
		if (sectionIndexMap.get(s) != null) {
			listView.setSelection(sectionIndexMap.get(s));
		}
		overlayText.setText(s);
		overlayText.setVisibility(View.VISIBLE);
		// Cancelling the pending hide first keeps the overlay up until 600 ms after the last touch
		// rather than the first.
		handler.removeCallbacks(hideOverlayTask);
		handler.postDelayed(hideOverlayTask, 600);
	}
	
	/**
	 * 描述：隐藏悬浮窗口
	 */
	private class HideOverlayTask implements Runnable {
		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 描述：自定义文本监听器
	 */
	private class SearchWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Search reads the database, not the network, so results depend on what an earlier
			// load stored. An empty box restores the full stored list and mode 0.
			contacts.clear();
			String searchString = s.toString();
			if (TextUtils.isEmpty(searchString)) {
				searchType = 0;
				searchKeyword = "";
				contacts = DatabaseManager2.getInstance(hostActivity).getColleagues();
			} else {
				searchType = 1;
				searchKeyword = s.toString();
				contacts = DatabaseManager2.getInstance(hostActivity).searchColleagues(searchKeyword);
			}
			// Rebuilds the index and posts message 0 even when the query finds nothing, so the
			// list and the count reflect an empty result.
			buildSectionIndex();
			handler.sendEmptyMessage(0);
		}
	}
}
