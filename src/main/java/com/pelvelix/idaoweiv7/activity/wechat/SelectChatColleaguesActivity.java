/*
 * Lets the user pick contacts from an A–Z address list and then act on the picks: return them,
 * open a chat, or send shared or forwarded content to each picked contact. onCreate reads an
 * integer mode from the launching intent, or from an incoming ACTION_SEND share, and shows the
 * header entries that mode allows. It then fills the list from the local database or from the
 * server. Loaded contacts pass through groupColleaguesBySection into the shared section fields,
 * and handler message 0 rebuilds the adapter from them. Row taps toggle selectedList, and the
 * confirm button acts on it by mode. Sending runs one HTTP request at a time, and each onFinish
 * starts the next request until the last one finishes the activity.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager2;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.document.ColleagueListAdapter;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ColleagueListView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.MyLetterListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 聊天：通讯录联系人选择
 */
public class SelectChatColleaguesActivity extends SwipeBackActivity implements
		View.OnClickListener, MyLetterListView.OnTouchingLetterChangedListener,
		AdapterView.OnItemClickListener {
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy, so it is null
	 * whenever no instance exists.
	 */
	public static SelectChatColleaguesActivity instance = null;
	private Context context;
	private WindowManager windowManager; // 设置屏幕管理器
	private TextView titleText;// 标题文字
	private MyEditText searchEdit;// 搜索栏
	private TextView backButton;// 返回按钮
	private TextView confirmButton;// 确认按钮
	private ColleagueListView listView;// 联系人列表
	private MyLetterListView letterListView; // A-Z侧滑列表
	private TextView overlayText;// A-Z字母提示
	private ColleagueListAdapter colleagueAdapter = null;// 联系人列表适配器

	private searchTextWatcher searchWatcher;// 检索框内容变化监听器
	private PrefsStore prefs;
	private LoadingDialog loadingDialog;
	private AsyncHttpClient httpClient;
	/**
	 * Mode read from the intent extra "flag" (default 0); onCreate may change it to 4 for shared
	 * text or 3 for a shared image. 0 opens ChatActivity, 1 returns the picks with result 22, 2
	 * and 4 share text, 3 and 7 share an image, 5 forwards one message, and 6 and 8 forward a list
	 * of messages.
	 */
	private int flag;
	/**
	 * Conversation the content comes from; only sent messages whose returned dialog_id equals this
	 * value are collected into sentMessageList for the broadcast or result.
	 */
	private int dialogId;
	private List<ColleagueItemBean> colleagues = new ArrayList<>();// 所有的联系人
	/**
	 * Maps each section title to the flat index of its first contact; onTouchingLetter jumps with
	 * it. Filled by groupColleaguesBySection.
	 */
	private Map<String, Integer> sectionIndexes = new HashMap<>();// 联系人的标题及索引
	private List<String> sectionTitles = new ArrayList<>();// 联系人的标题
	/**
	 * The same first-contact offsets as sectionIndexes, kept in sorted title order for the
	 * adapter.
	 */
	private List<Integer> sectionOffsets = new ArrayList<>();// 每组偏移
	private Map<String, List<ColleagueItemBean>> sectionGroups = new HashMap<>();// 分组的员工列表
	private String searchKeyword;
	/**
	 * 0 while the search box is empty and 1 while a keyword is typed; passed to the adapter
	 * together with searchKeyword.
	 */
	private int searchMode;
	private TextView groupLine, agentLine, departLine;
	private LinearLayout groupLayout, agentLayout, departLayout;
	private TextView departText;
	/**
	 * Read from prefs "u_type". The value 1 loads the staff list and shows the agent/customer and
	 * department entries. Any other value loads the customer contact lists.
	 */
	private int userType;
	private HideOverlayTask hideOverlayTask;
	/**
	 * Text to share for modes 2 and 4, or a local image path for modes 3 and 7.
	 */
	private String content;// 分享的内容
	// 选中的联系人列表
	private List<ColleagueItemBean> selectedList = new ArrayList<>();
	// 进行点击选择之前就有的选中项列表
	private List<ColleagueItemBean> preList = new ArrayList<>();
	// 选择代理和客户的请求码
	private final int REQUEST_SELECT = 11;
	/**
	 * Single message being forwarded in mode 5; its dialog id becomes dialogId.
	 */
	private ChatItemBean chatItem;// 发送的消息
	/**
	 * Messages being forwarded in modes 6 and 8, taken from the intent extra "list".
	 */
	private List<ChatItemBean> chatItems;
	private List<ChatItemBean> sentMessageList = new ArrayList<>();// 被成功发送的消息列表
	private List<ChatJoinItemBean> forwardJoinList;// 逐个转发的会话列表
	private int forwardJoinIndex;// 当前转发的会话索引
	/**
	 * Created on the main thread during construction, so the adapter is always rebuilt on that
	 * thread even when a message is sent from a network callback. It also runs the delayed
	 * HideOverlayTask.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 means the section fields have just been rebuilt; a new adapter is created
			// from them each time rather than notifying the old one.
			if (msg.what == 0) {
				// 设置适配器
				colleagueAdapter = new ColleagueListAdapter(context,
						colleagues, sectionTitles, sectionGroups,
						sectionOffsets, 0);
				// Passes the current search mode and keyword so the new adapter knows whether it
				// is showing a search result.
				colleagueAdapter.setSearchFilter(searchMode, searchKeyword);
				listView.setAdapter(colleagueAdapter);
				// The adapter also listens to scrolling, which the pinned section header set below
				// depends on.
				listView.setOnScrollListener(colleagueAdapter);
				listView.setPinnedHeaderView(LayoutInflater.from(context)
						.inflate(R.layout.activity_colleaguelistview_header_item,
								listView, false));
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the agent/customer picker's reply replaces selectedList, and the result code is not
		// checked. Checked marks on list rows are re-derived from selectedList only the next time
		// groupColleaguesBySection runs.
		if (requestCode == REQUEST_SELECT && data != null) {
			selectedList.clear();
			Object[] lists = (Object[]) data
					.getSerializableExtra("list");
			// A missing array leaves selectedList empty after the clear.
			if (lists != null) {
				for (int i = 0; i < lists.length; i++) {
					selectedList.add((ColleagueItemBean) lists[i]);
				}
			}
		} else {
			// Every other request, and a REQUEST_SELECT reply without data, goes to the base
			// class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 返回按钮
		case R.id.include_topbar_tv_back:
			finish();
			break;
		// 确定按钮
		case R.id.include_topbar_tv_right_button:
			// Mode 0 opens ChatActivity with flag 1 only when something was picked; the screen
			// closes either way.
			if (flag == 0) {
				if (selectedList.size() != 0) {
					intent = new Intent(context, ChatActivity.class);
					intent.putExtra("flag", 1);
					intent.putExtra("list", selectedList.toArray());
					context.startActivity(intent);
				}
				finish();
			} else if (flag == 1) {
				// Mode 1 returns the selected array with result code 22 even when it is empty; the
				// intent is only used as the result data.
				intent = new Intent(context, ChatJoinPersonDetailActivity.class);
				intent.putExtra("list", selectedList.toArray());
				setResult(22, intent);
				finish();
			} else {
				// For the sending modes an empty selection does nothing and the screen stays open;
				// modes 6 and 8 forward the message list and the rest send a single message.
				if (selectedList.size() != 0) {
					if (flag == 6 || flag == 8) {
						// 转发消息
						forwardChatItems(selectedList);
					} else {
						// 分享消息
						shareContentToColleagues(selectedList);
					}
				}
			}
			break;
		// 代理和客户
		case R.id.select_colleagues_header_ll_agentandcustomer:
			// Sends both the preselected and the current picks so the other screen can show them;
			// its reply comes back through onActivityResult with REQUEST_SELECT.
			intent = new Intent(context, SelectAgentAndCustomerActivity.class);
			intent.putExtra("list", preList.toArray());
			intent.putExtra("selectlist", selectedList.toArray());
			startActivityForResult(intent, REQUEST_SELECT);
			break;
		// 分组
		case R.id.select_colleagues_header_ll_group:
			// Hands the same mode and payload to the group screen so it can send from there; modes
			// 6 and 8 also pass the message list and dialog id, and mode 7 passes the dialog id.
			intent = new Intent(context, SelectChatGroupActivity.class);
			intent.putExtra("flag", flag);
			intent.putExtra("content", content);
			intent.putExtra("bean", chatItem);
			if (flag == 6 || flag == 8) {
				intent.putExtra("list", (Serializable) chatItems);
				intent.putExtra("dialog_id", dialogId);
			} else if (flag == 7) {
				intent.putExtra("dialog_id", dialogId);
			}
			context.startActivity(intent);
			break;
		// 部门
		case R.id.select_colleagues_header_ll_depart:
			intent = new Intent(context, CheckPersonActivity.class);
			// Translates this screen's mode into CheckPersonActivity's own mode: 2 and 4 become
			// 18, 3 becomes 24, 5 becomes 25 with the bean, 6 becomes 26, 7 becomes 27, and 8
			// becomes 28, each with the content. Any other mode gets 16. The department entry is
			// never wired for mode 1.
			if (flag == 2 || flag == 3
					|| flag == 4 || flag == 5
					|| flag == 6 || flag == 7
					|| flag == 8) {
				if (flag == 2 || flag == 4) {
					intent.putExtra("flag", 18);
				} else if (flag == 3) {
					intent.putExtra("flag", 24);
				} else if (flag == 6) {
					intent.putExtra("list", (Serializable) chatItems);
					intent.putExtra("dialog_id", dialogId);
					intent.putExtra("flag", 26);
				} else if (flag == 7) {
					intent.putExtra("dialog_id", dialogId);
					intent.putExtra("flag", 27);
				} else if (flag == 8) {
					intent.putExtra("list", (Serializable) chatItems);
					intent.putExtra("dialog_id", dialogId);
					intent.putExtra("flag", 28);
				} else {
					intent.putExtra("flag", 25);
					intent.putExtra("bean", chatItem);
				}
				intent.putExtra("content", content);
			} else {
				intent.putExtra("flag", 16);
			}

			// Two empty maps are sent under "map" and "lineMap", so the department picker opens
			// with no earlier picks.
			SerializableMap serializableMap = new SerializableMap();
			Map<String, List<Object>> map = new HashMap<>();
			serializableMap.setListMap(map);
			SerializableMap serializableMapLine = new SerializableMap();
			Map<String, List<Object>> map1 = new HashMap<>();
			serializableMapLine.setListMap(map1);

			Bundle bundleAdd = new Bundle();
			bundleAdd
					.putSerializable("map", serializableMap);
			bundleAdd.putSerializable("lineMap",
					serializableMapLine);
			intent.putExtras(bundleAdd);
			context.startActivity(intent);
			break;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_chatcolleagues);
		// 设置屏幕宽、高
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintEnabled(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		//添加Activity到堆栈
		((IDaoweiApplication)getApplication()).addActivity(this);
		instance = this;
		// One shared HTTP client is used for every request here; onPause and several onFinish
		// handlers cancel all of its requests for this context.
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		context = this;
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		userType = prefs.getInt("u_type");// 用户类型
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		searchEdit = (MyEditText) findViewById(R.id.select_colleagues_et_search);
		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
		confirmButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		listView = (ColleagueListView) findViewById(R.id.select_colleagues_listview);
		letterListView = (MyLetterListView) findViewById(R.id.select_colleagues_myletterlistview);
		// 代理客户等信息
		View headerView = LayoutInflater.from(context).inflate(
				R.layout.activity_select_chatcolleagues_header, null);
		groupLine = (TextView) headerView
				.findViewById(R.id.select_colleagues_header_group_line);
		agentLine = (TextView) headerView
				.findViewById(R.id.select_colleagues_header_agentandcustomer_line);
		departLine = (TextView) headerView
				.findViewById(R.id.select_colleagues_header_depart_line);
		groupLayout = (LinearLayout) headerView
				.findViewById(R.id.select_colleagues_header_ll_group);
		agentLayout = (LinearLayout) headerView
				.findViewById(R.id.select_colleagues_header_ll_agentandcustomer);
		departLayout = (LinearLayout) headerView
				.findViewById(R.id.select_colleagues_header_ll_depart);
		departText = (TextView) headerView
				.findViewById(R.id.select_colleagues_header_tv_depart);
		// The header row takes adapter position 0, which is why onItemClick subtracts one from the
		// tapped position.
		listView.addHeaderView(headerView, null, true);
		
		searchWatcher = new searchTextWatcher();
		hideOverlayTask = new HideOverlayTask();

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent because onResume adds it to the WindowManager as a floating
		// view rather than to this layout.
		overlayText = (TextView) inflater.inflate(
				R.layout.popview_colleague_overlay, null);
		overlayText.setVisibility(View.INVISIBLE);

		// 设置顶部导航条
		titleText.setText(R.string.contact_list_title);
		confirmButton.setText(R.string.confirm);

		backButton.setVisibility(View.VISIBLE);
		confirmButton.setVisibility(View.VISIBLE);

		// Both buttons, like the header entries below, route their clicks to onClick through
		// ActivityClickListener.
		backButton.setOnClickListener(new ActivityClickListener(this));
		confirmButton.setOnClickListener(new ActivityClickListener(this));

		letterListView.setOnTouchingLetterChangedListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));

		// 接收flag和传递过来的数据
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		// Mode 1 requires the "list" extra to be an array of ColleagueItemBean; these contacts
		// stay checked and cannot be unticked.
		if (flag == 1) {// 预选的联系人
			Object[] uids = (Object[]) intent
					.getSerializableExtra("list");
			for (Object uid : uids) {
				preList.add((ColleagueItemBean) uid);
			}
		} else if (flag == 5) { // 转发消息
			// Mode 5 requires the "bean" extra, because its dialog id is read immediately.
			chatItem = (ChatItemBean) intent
					.getSerializableExtra("bean");
			dialogId = chatItem.getDialogId();
		} else if (flag == 6 || flag == 8) { // 转发多条消息
			chatItems = (List<ChatItemBean>) intent
					.getSerializableExtra("list");
			dialogId = intent.getIntExtra("dialog_id", 0);
		} else if (flag == 7) {
			content = intent.getStringExtra("content");
			dialogId = intent.getIntExtra("dialog_id", 0);
		} else if (flag == 2
				|| flag == 3) {
			content = intent.getStringExtra("content");
		} else {
			// No known mode was given, so the intent is checked for an ACTION_SEND share from
			// another app.
			String action = intent.getAction();
			String type = intent.getType();

			if (Intent.ACTION_SEND.equals(action) && type != null) {
				if ("text/plain".equals(type)) {
					String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
					if (!TextUtils.isEmpty(sharedText)) {
						flag = 4;
						// For text containing "http", the link runs from the first "http" to the
						// end. If there is no EXTRA_SUBJECT, the subject is the text before it;
						// for example, "Look: http…" gives the subject "Look: ". The content is
						// then the marker, the link, the marker again and the subject.
						if (sharedText.contains("http")) {
							String url = sharedText.substring(sharedText
									.indexOf("http"));
							String subject = intent
									.getStringExtra(Intent.EXTRA_SUBJECT);
							if (TextUtils.isEmpty(subject)) {
								subject = sharedText.substring(0, sharedText.indexOf("http"));
							}
							
							content = "pelvelix_outside_link_share;" + url
									+ "pelvelix_outside_link_share;" + subject;
						} else {
							content = sharedText;
						}
					}
				} else if (type.startsWith("image/")) {
					Uri imageUri = (Uri) intent
							.getParcelableExtra(Intent.EXTRA_STREAM);
					String path = AppUtils.getFilePath(context, imageUri);
					if (!TextUtils.isEmpty(path)) {
						File file = new File(path);
						if (file.exists() && file.length() != 0) {
							flag = 3;
							content = file.getPath();
						}
					}
				}
			}
		}

		// Mode 1 only returns picks, so the group entry and its divider are hidden.
		if (flag == 1) {
			groupLayout.setVisibility(View.GONE);
			groupLine.setVisibility(View.GONE);
		} else {
			groupLayout.setOnClickListener(new ActivityClickListener(this));
		}
		// 代理和客户信息入口
		if (userType == 1) {
			agentLayout.setVisibility(View.VISIBLE);
			agentLine.setVisibility(View.VISIBLE);
			agentLayout.setOnClickListener(new ActivityClickListener(this));

			// 部门-组织架构入口
			if (flag != 1) {
				String colleagueLineFlag = prefs
						.getString("colleagueLineFlag");
				// A stored value of "1" selects the alternate label for the department entry; any
				// other value, or none, keeps the default label.
				if (!TextUtils.isEmpty(colleagueLineFlag)
						&& "1".equals(colleagueLineFlag)) {
					departText.setText(R.string.selfinfo_group_line);
				} else {
					departText.setText(R.string.selfinfo_group);
				}
				departLayout.setVisibility(View.VISIBLE);
				departLine.setVisibility(View.VISIBLE);
				departLayout.setOnClickListener(new ActivityClickListener(this));
			}
		}

		// Raw response and timestamp written by loadWechatColleagues; only that method stores
		// them.
		final String colleagueListResp = prefs
				.getString("wechatcolleaguelist");
		final String colleagueListTime = prefs
				.getString("wechatcolleaguelistTime");

		// The database is used only when a cached response exists, its timestamp is less than one
		// day old, and the database returns at least one contact. In every other case the list is
		// fetched from the server for the current user type.
		if (!TextUtils.isEmpty(colleagueListResp)) {
			int days = AppUtils.getDaysBetweenDates(colleagueListTime,
					AppUtils.getDateTime());
			// 如果缓存的时间戳超过一天，则向服务器请求数据，否则从本地数据库获取
			if (days >= 1) {
				if (userType == 1) {// 员工列表
					loadWechatColleagues();
				} else {// 客户的联系人列表
					loadCustomerColleagues();
				}
			} else {
				// Replaces the colleagues list with the one read from the database instead of
				// filling the old list.
				colleagues = DatabaseManager2.getInstance(context)
						.getChatColleagues();
				if (colleagues.size() != 0) {
					groupColleaguesBySection();
					handler.sendEmptyMessage(0);
				} else {
					if (userType == 1) {// 员工列表
						loadWechatColleagues();
					} else {// 客户的联系人列表
						loadCustomerColleagues();
					}
				}
			}
		} else {
			if (userType == 1) {// 员工列表
				loadWechatColleagues();
			} else {// 客户的联系人列表
				loadCustomerColleagues();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle first and frees the image loader's memory cache, because the
		// list avatars are no longer shown.
		instance = null;
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	/**
	 * 适配器列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adjusts for the header row; a tap on the header itself (position 0) is ignored.
		int i = position - 1;
		if (i < 0) {
			return;
		}
		// The section is found from the flat index, and the index within that section's group is
		// the flat index minus the section's first position. For example, if the section starts at
		// 3 and i is 4, the second contact of that group is used.
		int section = colleagueAdapter.getSectionForPosition(i);
		List<ColleagueItemBean> groups = sectionGroups
				.get(sectionTitles.get(section));
		int index = i
				- colleagueAdapter.getPositionForSection(section);
		ColleagueItemBean bean = groups.get(index);
		CheckBox cb = (CheckBox) view
				.findViewById(R.id.colleague_item_cb_select);

		// 如果所点击的联系人是预选项，则不允许取消
		for (ColleagueItemBean item : preList) {
			if (bean.getUser_id().equals(item.getUser_id())) {
				return;
			}
		}

		if (bean.isChecked()) {// 选中之后再点击取消
			bean.setChecked(false);
			cb.setChecked(false);
			// Every selected entry with the same user id is collected first and then removed
			// together, which avoids changing selectedList while iterating over it.
			List<ColleagueItemBean> rm = new ArrayList<>();
			for (ColleagueItemBean s : selectedList) {
				if (bean.getUser_id().equals(s.getUser_id())) {
					rm.add(s);
				}
			}
			selectedList.removeAll(rm);

		} else {// 选中之前
			bean.setChecked(true);
			cb.setChecked(true);
			// Adding needs no duplicate check because the bean was unchecked, and a second tap
			// takes the removal branch.
			selectedList.add(bean);
		}
	}

	@Override
	protected void onPause() {
		// Cancels any load or send still running for this context when the screen leaves the
		// foreground, then undoes each attachment made in onResume. windowManager is only assigned
		// in onResume, so this depends on onResume having run first.
		httpClient.cancelRequests(context, true);
		AppUtils.dismissDialog(loadingDialog);
		searchEdit.removeTextChangedListener(searchWatcher);
		AppUtils.hideKeyboard(this);
		windowManager.removeViewImmediate(overlayText);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The watcher is attached only while the screen is resumed, so the list reacts to typing
		// only then.
		searchEdit.addTextChangedListener(searchWatcher);
		// The overlay neither takes focus nor intercepts touches, so touches still reach the list
		// beneath it; the translucent format lets its background blend with the screen.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// The overlay is added to the window here and removed again in onPause, once per
		// resume/pause cycle.
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayText, lp);
		super.onResume();
	}

	/**
	 * 检索监听器
	 */
	private class searchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Clears the list object the current adapter was built from before replacing it.
			// Search reads only the local database: an empty keyword reloads every contact, and
			// any other keyword runs a database search. Either way the sections are rebuilt and
			// the adapter is recreated.
			colleagues.clear();
			String keyword = s.toString();
			if (TextUtils.isEmpty(keyword)) {
				searchMode = 0;
				searchKeyword = "";
				colleagues = DatabaseManager2
						.getInstance(context).getChatColleagues();
			} else {
				searchMode = 1;
				searchKeyword = keyword;
				colleagues = DatabaseManager2
						.getInstance(context).searchColleagues(keyword);
			}
			groupColleaguesBySection();
			handler.sendEmptyMessage(0);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	/**
	 * 转发聊天消息到被选中的会话，逐条循环发送
	 */
	private synchronized void sendMessagesSequentially(final List<ChatItemBean> MegList,
			final ChatJoinItemBean joinBean, final int position,
			final List<Boolean> list, final boolean isLast) {
		// Forwards each message by sending its getLastContent value as messageIds with isTransmit
		// set to 1. The recipient is the first member of the conversation. No text or file is
		// attached, and one request carries one message.
		if (NetworkUtil.isNetworkAvailable(context)) {
			final RequestParams params = new RequestParams();
			// Requires the conversation to have at least one member; beans built in
			// forwardChatItems always hold exactly the chosen contact.
			params.put("user_ids", joinBean.getMembers().get(0).getUser_id());
			params.put("type", "0");
			params.put("messageIds", MegList.get(position).getLastContent());
			params.put("isTransmit", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// The token parameter is the stored token followed by the stored modelid.
			params.put("token", prefs.getString("token")
					+ prefs.getString("modelid"));
			BrowserCompatSpec spec = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					context);
			// Cookies from the persistent store are formatted into request headers by the
			// browser-compatible cookie spec.
			List<Header> myCookies = spec.formatCookies(myCookieStore.getCookies());
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.sendMsgUrl,
					myCookies, params, null, new JsonHttpResponseHandler(
							context) {
						@Override
						public void onStart() {
							AppUtils.showDialog(loadingDialog, SelectChatColleaguesActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode,
								JSONObject response) {
							if (statusCode == 200) {// 获取响应成功
								if (JsonDataParser.isResultOk(response)) {
									int dialog_id = (int) JsonDataParser.getDataLong(response, "dialog_id");
									int group_id = (int) JsonDataParser.getDataLong(response, "group_id");
									String message_id = JsonDataParser.getDataString(response, "message_id");
									long sys_time = JsonDataParser.getDataLong(response, "system_current_time");
									// 发送成功，赋dial_id给自己
									if (dialog_id > 0) {
										// Updates the message built in forwardChatItems with the
										// server's dialog id, send time and message id before it
										// is stored.
										ChatItemBean message = MegList.get(position);
										message.setDialogId(dialog_id);
										message.setRemark(AppUtils.formatDateTimeFromMillis(sys_time));
										message.setFlag(1);
										message.setLastContent(message_id);
										// 更新收件人时间戳
										joinBean.setCreator(AppUtils.formatDateTimeFromMillis(sys_time));
										// 消息本地入库
										List<ChatItemBean> messageList = new ArrayList<>();
										messageList.add(message);
										
										// Only messages that land in the source conversation are
										// added to the list that is broadcast at the end.
										if(dialog_id == dialogId){
											sentMessageList.add(message);
										}
										
										DatabaseManager2.getInstance(context)
												.insertChatRecords(messageList);
										DatabaseManager2
												.getInstance(
														context)
												.updatePhotoForUser(message.getAvatar(),
														message.getName(),
														message.getDialogId());
										// 创建被转发人，自动会话列表
										if (joinBean.getSortIndex() <= 0) {
											joinBean.setSortIndex(dialog_id);
											joinBean.setRemark(String.valueOf(group_id));
											long id = DatabaseManager2
													.getInstance(context).insertChat(joinBean);
											joinBean.setGroupId(id);
										}
										// 会话列表更新时间戳和聊天内容,存入数据库
										joinBean.setLastMessage(message.getIcon());
										DatabaseManager2
												.getInstance(context)
												.updateChatByBean(joinBean);
										// One entry per successful message; the final step only
										// checks whether this list is empty.
										list.add(true);
									}
								}
							} else {
								ToastCompat.makeToast(context,
										R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFinish() {
							// Messages for one conversation are sent one after another from
							// onFinish, starting at index 0. Only the call marked isLast shows the
							// toast, broadcasts sentMessageList and closes the screen. Otherwise
							// the next conversation is started.
							if (position + 1 < MegList.size()) {
								sendMessagesSequentially(MegList, joinBean,
										position + 1, list, isLast);
							} else {
								// The last conversation's last message ends the whole run.
								if (isLast) {// 转发结束
									AppUtils.dismissDialog(loadingDialog);
									httpClient.cancelRequests(context, true);
									// Any single successful message, in any conversation, is
									// reported as success.
									if (list.size() == 0) {
										ToastCompat.makeToast(
												context, R.string.transfer_fail,
												Toast.LENGTH_SHORT).show();
									} else {
										ToastCompat.makeToast(context, R.string.transfer_success,
												Toast.LENGTH_SHORT).show();
									}
									
									// Other screens listening for this action receive the messages
									// that reached the source conversation; the screen then
									// closes.
									Intent brdintent = new Intent(
											"com.pelvelix.idaoweiv7.activity.chat.update");
									brdintent.putExtra("list",
											(Serializable) sentMessageList);
									context.sendBroadcast(brdintent);
									finish();
								} else {
									// Moves on to the next conversation and recomputes isLast.
									// With three conversations, the calls use index 0 with isLast
									// false, index 1 with isLast false, then index 2 with isLast
									// true.
									forwardJoinIndex++;
									sendMessagesSequentially(MegList,
											forwardJoinList.get(forwardJoinIndex), 0, list,
											forwardJoinIndex == forwardJoinList.size() - 1);
								}
							}
							super.onFinish();
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 转发聊天消息
	 */
	private void forwardChatItems(List<ColleagueItemBean> colleagueList) {
		// Starts each forward with an empty result list, so the broadcast carries only this run's
		// messages.
		sentMessageList.clear();
		// 1、查询被转发者(会话)数据库是否存在，如果不存在则逐个创建
		List<ChatJoinItemBean> list = new ArrayList<>();
		List<Boolean> isSuccessList = new ArrayList<>();
		for (ColleagueItemBean bean : colleagueList) {
			// 查询被转发者是否存在数据库
			ChatJoinItemBean joinBean = DatabaseManager2
					.getInstance(context).getChatByUserId(bean.getUser_id());
			if (joinBean != null) {
				list.add(joinBean);
			} else {
				List<ColleagueItemBean> l = new ArrayList<>();
				l.add(bean);
				joinBean = new ChatJoinItemBean(0, 0, 1,
						0, bean.getAddressBook_name(), "0",
						"", "", bean.getPhoto(),
						AppUtils.getDateTime(), l);
				list.add(joinBean);
			}
		}
		
		// 2、构造需转发的消息体
		List<ChatItemBean> AllList = new ArrayList<>();
		// Builds one outgoing message per source item. Type 0 becomes text using the item's icon
		// value as the body; status 2 becomes an image; status 3 or 4 becomes a file. Any other
		// item is skipped. Every built message keeps the item's getLastContent, which is later
		// sent as messageIds.
		for (int i = 0; i < chatItems.size(); i++) {
			ChatItemBean item = chatItems.get(i);
			ChatItemBean message = null;
			if (item.getType() == 0) {
				message = new ChatItemBean(0, prefs.getString("user_id"),
						"", item.getIcon(), "", 1, 0,
						0,
						1,
						prefs.getString("photourl"),
						prefs.getString("nicename"),
						item.getLastContent(), "", 0, 0, null,
						"", "");
			} else if (item.getStatus() == 2) {
				// When top is 1 and there is no summary, the item's getTime value is passed to
				// FileUtils.getFileName as a path; otherwise the name is the summary plus ".jpg".
				if (item.getTop() == 1
						&& TextUtils.isEmpty(item.getSummary())) {
					message = new ChatItemBean(0, prefs.getString("user_id"),
							"", getString(R.string.chat_pic), item.getTime(), 1, 1,
							1,
							1,
							prefs.getString("photourl"),
							prefs.getString("nicename"),
							item.getLastContent(), "", 2, 0, null,
							"", FileUtils.getFileName(item.getTime()));
				} else {
					message = new ChatItemBean(0, prefs.getString("user_id"),
							"", getString(R.string.chat_pic), "", 1, 1,
							1,
							1,
							prefs.getString("photourl"),
							prefs.getString("nicename"),
							item.getLastContent(), item.getSummary(),
							2, 0, null, "",
							item.getSummary() + ".jpg");
				}
			} else if (item.getStatus() == 3
					|| item.getStatus() == 4) {
				if (item.getTop() == 1
						&& TextUtils.isEmpty(item.getSummary())) {
					message = new ChatItemBean(0, prefs.getString("user_id"),
							"", getString(R.string.chat_file), item.getTime(), 1, 1,
							0, 1,
							prefs.getString("photourl"),
							prefs.getString("nicename"),
							item.getLastContent(), "", 3, 0, null,
							item.getSourceUrl(), item.getExtra());
				} else {
					message = new ChatItemBean(0, prefs.getString("user_id"),
							"", getString(R.string.chat_file), "", 1, 1,
							0, 1,
							prefs.getString("photourl"),
							prefs.getString("nicename"),
							item.getLastContent(), item.getSummary(),
							3, 0, null,
							item.getSourceUrl(), item.getExtra());
				}
			}
			
			if(message != null) AllList.add(message);
		}

		// 3、逐个会话发送全部消息
		// Every conversation gets the same message list. Conversations are sent one after another;
		// only the last one is passed isLast=true, and that call ends the screen.
		if (AllList.isEmpty()) {
			ToastCompat.makeToast(context, R.string.transfer_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		forwardJoinList = list;
		forwardJoinIndex = 0;
		// Starts with the first conversation; the selection is non-empty here because onClick
		// checks it, and a single conversation is marked last immediately.
		sendMessagesSequentially(AllList, list.get(0), 0, isSuccessList, list.size() == 1);
	}
	
	/**
	 * 获取同事列表
	 */
	private void loadWechatColleagues() {
		// Fetches the staff list with isHaveAccount set to 1; the loading dialog is shown in
		// onStart and dismissed in onFinish whatever the outcome.
		if (NetworkUtil.isNetworkAvailable(context)) {
			final RequestParams params = new RequestParams();
			params.put("isHaveAccount", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token")
					+ prefs.getString("modelid"));
			BrowserCompatSpec compatSpec = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					context);
			List<Header> myCookies = compatSpec.formatCookies(myCookieStore
					.getCookies());

			httpClient.post(null, ApiUrls.siteBaseUrl
					+ ApiUrls.accountListUrl, myCookies, params, null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(loadingDialog, SelectChatColleaguesActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode,
								JSONObject response) {
							if (statusCode == 200) {// 获取响应成功
								if (JsonDataParser.isResultOk(response)) {
									colleagues.clear();
									colleagues = JsonDataParser.parseGroupedColleagues(response.toString());
									// An empty parse leaves the previous cache, sections and
									// adapter untouched.
									if (colleagues.size() != 0) {
										// Stores the raw response and the current time; onCreate
										// uses them the next time the screen opens to decide
										// whether the database copy is fresh.
										prefs.putString(
												"wechatcolleaguelist",
												response.toString());
										prefs.putString(
												"wechatcolleaguelistTime",
												AppUtils.getDateTime());
										// 将获取的联系人数据按照姓名首字母分组
										groupColleaguesBySection();
										handler.sendEmptyMessage(0);
										// 缓存至数据库
										ThreadPoolManager
												.getInstance()
												.getPriorityExecutor()
												.submit(new PriorityRunnable(
														Priority.HIGH) {
													public void run() {
														DatabaseManager2
																.getInstance(
																		context)
																.insertChatColleagues(colleagues);
													}
												});
									}
								}
							} else {
								ToastCompat.makeToast(context,
										R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * 获取客户的联系人列表
	 */
	private void loadCustomerColleagues() {
		// Fetches the customer's own user list; unlike the staff load, it writes no prefs cache,
		// so users other than type 1 never have a stored timestamp from this path.
		if (NetworkUtil.isNetworkAvailable(context)) {
			final RequestParams params = new RequestParams();
			params.put("customer_id", prefs.getString("customer_id"));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token")
					+ prefs.getString("modelid"));
			BrowserCompatSpec compatSpec = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					context);
			List<Header> myCookies = compatSpec.formatCookies(myCookieStore
					.getCookies());
			httpClient.post(null, ApiUrls.siteBaseUrl
					+ ApiUrls.customerUsersByIdUrl, myCookies, params, null,
					new JsonHttpResponseHandler(context) {
						// Always starts the second request in onFinish, on success or failure; the
						// loading dialog stays up until that request finishes.
						@Override
						public void onFinish() {
							httpClient.cancelRequests(context, true);
							loadCustomerContacts();
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(loadingDialog, SelectChatColleaguesActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode,
								JSONObject response) {
							if (statusCode == 200) {// 获取响应成功
								if (JsonDataParser.isResultOk(response)) {
									// Replaces the list here; loadCustomerContacts then appends
									// its results to this same list.
									colleagues.clear();
									colleagues = JsonDataParser.parseGroupedColleagues(response
											.toString());
									if (colleagues.size() != 0) {
										// 将获取的联系人数据按照姓名首字母分组
										groupColleaguesBySection();
										handler.sendEmptyMessage(0);
										// 缓存至数据库
										ThreadPoolManager
												.getInstance()
												.getPriorityExecutor()
												.submit(new PriorityRunnable(
														Priority.HIGH) {
													public void run() {
														DatabaseManager2
																.getInstance(
																		context)
																.insertChatColleagues(colleagues);
													}
												});
									}
								}
							} else {
								ToastCompat.makeToast(context,
										R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 根据联系人名字的首字母进行分组并排序
	 */
	private void groupColleaguesBySection() {
		// Rebuilds all four section structures from scratch, so this can run again after each load
		// or search.
		sectionIndexes.clear();
		sectionGroups.clear();
		sectionTitles.clear();
		sectionOffsets.clear();
		// The user's own entry is collected and removed only after the loop, so the indexes used
		// inside the loop stay valid.
		List<ColleagueItemBean> nouse_lists = new ArrayList<>();// 不需要的联系人（自己）
		for (int index = 0; index < colleagues.size(); index++) {
			ColleagueItemBean bean = colleagues.get(index);
			if (prefs.getString("user_id").equals(bean.getUser_id())) {// 剔除自己
				nouse_lists.add(bean);
				continue;
			}
			// 根据用户ID获得其选择状态(重新选择的)
			for (ColleagueItemBean s : selectedList) {
				if (bean.getUser_id().equals(s.getUser_id())) {
					bean.setChecked(true);
				}
			}
			// 预选项(传递过来的人)
			for (ColleagueItemBean s : preList) {
				if (bean.getUser_id().equals(s.getUser_id())) {
					bean.setChecked(true);
				}
			}

			// The whole getFirst_name value, not just its first character, becomes the section
			// title when the regex matches its start; everything else goes under "#".
			// getFirst_name must not be null.
			if (bean.getFirst_name().matches("^[a-z,A-Z].*$")) {
				if (sectionTitles.contains(bean.getFirst_name())) {
					sectionGroups.get(bean.getFirst_name()).add(bean);
				} else {
					sectionTitles.add(bean.getFirst_name());
					List<ColleagueItemBean> list = new ArrayList<>();
					list.add(bean);
					sectionGroups.put(bean.getFirst_name(), list);
				}
			} else {
				if (sectionTitles.contains("#")) {
					sectionGroups.get("#").add(bean);
				} else {
					sectionTitles.add("#");
					List<ColleagueItemBean> list = new ArrayList<>();
					list.add(bean);
					sectionGroups.put("#", list);
				}
			}
		}
		// 剔除不需要的
		colleagues.removeAll(nouse_lists);
		// Natural String order puts "#" before letters and capitals before lowercase letters.
		Collections.sort(sectionTitles);
		// Offsets accumulate group sizes in sorted order. For example, groups "#" (1), "A" (3) and
		// "B" (2) give the offsets 0, 1 and 4.
		int offset = 0;
		for (int i = 0; i < sectionTitles.size(); i++) {
			sectionIndexes.put(sectionTitles.get(i), offset);
			sectionOffsets.add(offset);
			offset += sectionGroups.get(sectionTitles.get(i)).size();
		}
	}

	/**
	 * 侧滑快速查找联系人
	 */
	@Override
	public void onTouchingLetter(String s) {
		int position = 0;
		// Jumps only when the touched letter is an existing section title; the letter is still
		// shown in the overlay either way.
		if (sectionIndexes.get(s) != null) {
			position = sectionIndexes.get(s);
			listView.setSelection(position);
		}
		overlayText.setText(s);
		overlayText.setVisibility(View.VISIBLE);
		// Removing the pending task first restarts the timer, so the overlay hides 600 ms after
		// the last letter change rather than after the first one.
		handler.removeCallbacks(hideOverlayTask);
		handler.postDelayed(hideOverlayTask, 600);
	}

	/**
	 * 隐藏字母提示
	 */
	private class HideOverlayTask implements Runnable {
		@Override
		public void run() {
			// Hiding uses GONE, although onCreate starts the overlay as INVISIBLE; neither takes
			// touches because of the window flags.
			overlayText.setVisibility(View.GONE);
		}
	}

	/**
	 * 分享内容到所选中的联系人
	 */
	private void shareContentToColleagues(List<ColleagueItemBean> colleagueList) {
		// Resolves one conversation per picked contact in the same way as forwardChatItems and
		// prefills a false result for each, so sendMessageToTarget can mark success by position.
		sentMessageList.clear();
		List<ChatJoinItemBean> joinList = new ArrayList<>();
		List<Boolean> isSuccessList = new ArrayList<>();
		for (ColleagueItemBean bean : colleagueList) {
			// 查询被转发者是否存在数据库
			ChatJoinItemBean joinBean = DatabaseManager2
					.getInstance(context).getChatByUserId(bean.getUser_id());
			if (joinBean != null) {
				joinList.add(joinBean);
			} else {
				List<ColleagueItemBean> l = new ArrayList<>();
				l.add(bean);
				joinBean = new ChatJoinItemBean(0, 0, 1,
						0, bean.getAddressBook_name(), "0",
						"", "", bean.getPhoto(),
						AppUtils.getDateTime(), l);
				joinList.add(joinBean);
			}
			
            // 初始化发送结果
            isSuccessList.add(false);
		}

		// Builds one message for every target. Modes 2 and 4 send the text, and modes 3 and 7 send
		// the image at the content path. Any other mode forwards chatItem as text, image or file.
		// The fifth constructor argument holds the local path that sendMessageToTarget later
		// uploads through getTime.
		ChatItemBean message = null;
		if (flag == 2
				|| flag == 4) {// 文本分享
			message = new ChatItemBean(0, prefs.getString("user_id"), "",
					content, "", 1, 0,
					0,
					1,
					prefs.getString("photourl"),
					prefs.getString("nicename"),
					"0", "", 0, 0,
					null, "", "");
		} else if (flag == 3
				|| flag == 7) {// 图片分享
			message = new ChatItemBean(0, prefs.getString("user_id"), "",
					getString(R.string.chat_pic), content, 1, 1,
					1,
					1,
					prefs.getString("photourl"),
					prefs.getString("nicename"),
					"0", "",
					2, 0, null, "",
					FileUtils.getFileName(content));
		} else {// 聊天消息转发
			if (chatItem.getType() == 0) {// 文本
				message = new ChatItemBean(0, prefs.getString("user_id"),
						"", chatItem.getIcon(), "", 1, 0,
						0,
						1,
						prefs.getString("photourl"),
						prefs.getString("nicename"),
						"0", "", 0, 0,
						null, "", "");
			} else if (chatItem.getStatus() == 2) {
				// 图片
				if (chatItem.getTop() == 1
						&& TextUtils.isEmpty(chatItem.getSummary())) {
					message = new ChatItemBean(0, prefs.getString("user_id"),
							"", getString(R.string.chat_pic), chatItem.getTime(), 1, 1,
							1,
							1,
							prefs.getString("photourl"),
							prefs.getString("nicename"),
							"0", "", 2,
							0, null, "", FileUtils.getFileName(chatItem.getTime()));
				} else {
					// Without a direct path, the image is looked up as the summary plus ".jpg" in
					// the image directory; if the file is missing, a toast is shown and nothing is
					// sent.
					File file = new File(FileUtils.getImageDir());
					File f = new File(file.getPath(), chatItem.getSummary()
							+ ".jpg");
					if (f.exists()) {
						message = new ChatItemBean(0, prefs.getString("user_id"),
								"", getString(R.string.chat_pic), f.getPath(), 1,
								1, 1,
								1,
								prefs.getString("photourl"),
								prefs.getString("nicename"),
								"0", "", 2,
								0, null, "", f.getName());
					} else {
						ToastCompat.makeToast(context,R.string.load_pic_nodisk_fail, 
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			} else if (chatItem.getStatus() == 3
					|| chatItem.getStatus() == 4) {
				// 语音和文件
				File f;
				if (chatItem.getTop() == 1
						&& TextUtils.isEmpty(chatItem.getSummary())) {
					// A voice or file item uses getTime as its path, or the summary plus the extra
					// value in the file directory; the file must exist, and its formatted size is
					// stored with the message.
					f = new File(chatItem.getTime());
				} else {
					File file = new File(FileUtils.getFileDir());
					f = new File(file.getPath(),chatItem.getSummary() + chatItem.getExtra());
				}
				if (f.exists()) {
					message = new ChatItemBean(0, prefs.getString("user_id"),
							"", getString(R.string.chat_file), f.getPath(), 1,
							1, 0,
							1, prefs.getString("photourl"),
							prefs.getString("nicename"),
							"0", "", 3, 0,
							null, FileUtils.formatFileSize(f),
							chatItem.getExtra());
				} else {
					ToastCompat.makeToast(context,
							R.string.no_file, Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		// 消息体，被转发人列表，发送结果集合
		if(message != null) sendMessageToTarget(joinList, message, 0, isSuccessList);
	}

	/**
	 * 发送聊天消息到被选中的会话，逐个循环发送
	 */
	private synchronized void sendMessageToTarget(final List<ChatJoinItemBean> joinList,
			final ChatItemBean message, final int position, final List<Boolean> isSuccessList) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			final RequestParams params = new RequestParams();
			// Modes 3 and 7 upload the file at the message's getTime path. Mode 5 sends text or
			// uploads the stored file, depending on the source item. Every other mode sends the
			// message's icon value as msg_content.
			if (flag == 3 || flag == 7) {
				// 图片消息
				try {
					params.put("file", new File(message.getTime()));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ToastCompat.makeToast(context, R.string.no_file,Toast.LENGTH_SHORT)
							.show();
					// A missing file stops the chain at this conversation with a toast.
					return;
				}
			} else if (flag == 5) {
				if (chatItem.getType() == 0) {
					params.put("msg_content", message.getIcon());
				} else if (chatItem.getStatus() == 2
						|| chatItem.getStatus() == 3
						|| chatItem.getStatus() == 4) {
					try {
						params.put("file", new File(message.getTime()));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						ToastCompat.makeToast(context, R.string.no_file,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			} else {
				params.put("msg_content", message.getIcon());
			}

			// A conversation not yet stored is addressed by its first member's user id with type
			// 0; dialog_id is sent for every conversation, including unstored ones.
			if (joinList.get(position).getSortIndex() <= 0) {
				params.put("type", "0");
				params.put("user_ids", joinList.get(position).getMembers()
						.get(0).getUser_id());
			}
			params.put("dialog_id", String.valueOf(joinList.get(position)
					.getSortIndex()));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token")
					+ prefs.getString("modelid"));
			BrowserCompatSpec spec = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					context);
			List<Header> myCookies = spec.formatCookies(myCookieStore.getCookies());
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.sendMsgUrl,
					myCookies, params, null, new JsonHttpResponseHandler(
							context) {

						@Override
						public void onStart() {
							AppUtils.showDialog(loadingDialog, SelectChatColleaguesActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode,
								JSONObject response) {
							if (statusCode == 200) {// 获取响应成功
								if (JsonDataParser.isResultOk(response)) {
									int dialog_id = (int) JsonDataParser.getDataLong(response, "dialog_id");
									int group_id = (int) JsonDataParser.getDataLong(response,"group_id");
									String message_id = JsonDataParser.getDataString(response, "message_id");
									long sys_time = JsonDataParser.getDataLong(response,"system_current_time");
									
									// The same message object is reused for every conversation, so
									// each success overwrites its dialog id, time and message id
									// before storing it again.
									if (dialog_id > 0) {
										// 发送成功，赋dial_id给自己
										message.setDialogId(dialog_id);
										message.setRemark(AppUtils.formatDateTimeFromMillis(sys_time));
										message.setFlag(1);
										message.setLastContent(message_id);
										// 更新收件人时间戳
										joinList.get(position).setCreator(AppUtils.formatDateTimeFromMillis(sys_time));
										// 消息本地入库
										List<ChatItemBean> list = new ArrayList<>();
										list.add(message);
										
										if(dialog_id == dialogId){
											sentMessageList.add(message);
										}
										
										DatabaseManager2.getInstance(context)
												.insertChatRecords(list);
										DatabaseManager2
												.getInstance(
														context)
												.updatePhotoForUser(message.getAvatar(),
														message.getName(),
														message.getDialogId());
										// 创建被转发人，自动会话列表
										if (joinList.get(position).getSortIndex() <= 0) {
											joinList.get(position).setSortIndex(dialog_id);
											joinList.get(position).setRemark(String.valueOf(group_id));
											long id = DatabaseManager2
													.getInstance(context)
													.insertChat(joinList.get(position));
											joinList.get(position).setGroupId(id);
										}
										// 会话列表更新时间戳和聊天内容,存入数据库
										joinList.get(position).setLastMessage(message.getIcon());
										DatabaseManager2
												.getInstance(context)
												.updateChatByBean(joinList.get(position));
										
										// Marks only this position; failed or non-positive
										// responses keep the prefilled false.
										isSuccessList.set(position, true);
									}
								}
							} else {
								ToastCompat.makeToast(context,
										R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFinish() {
							// Sends to the next conversation after this request finishes, so
							// requests never overlap; after the last one it reports and closes.
							if (position + 1 < joinList.size()) {
								sendMessageToTarget(joinList, message,
										position + 1, isSuccessList);
							} else {
								AppUtils.dismissDialog(loadingDialog);
								httpClient.cancelRequests(context, true);

								// 判断发送结果，至少有1个人发送成功即为成功
								boolean isSuccess = false;
								// The run counts as successful when at least one conversation
								// succeeded.
								for(int i = 0; i < isSuccessList.size(); i++){
									if(isSuccessList.get(i)){
										isSuccess = true;
										break;
									}
								}
								
								if(isSuccess){
									// Modes 5 and 7 report with the transfer messages; the other
									// modes use the share messages.
									if(flag == 5 || flag == 7){
										ToastCompat.makeToast(context, R.string.transfer_success,
												Toast.LENGTH_SHORT).show();
									}else{
										ToastCompat.makeToast(context, R.string.share_success,
												Toast.LENGTH_SHORT).show();
									}
								}else{
									if(flag == 5 || flag == 7){
										ToastCompat.makeToast(context, R.string.transfer_fail,
												Toast.LENGTH_SHORT).show();
									}else{
										ToastCompat.makeToast(context, R.string.share_fail,
												Toast.LENGTH_SHORT).show();
									}
								}
									
								
								// Modes 5 and 7 broadcast the messages that reached the source
								// conversation. The other modes return them as the activity result
								// with code 11. The screen closes in both cases.
								if(flag == 5 || flag == 7){
									Intent brdintent = new Intent("com.pelvelix.idaoweiv7.activity.chat.update");
									brdintent.putExtra("list", (Serializable) sentMessageList);
									context.sendBroadcast(brdintent);
								}else{
									Intent intent = new Intent();
									intent.putExtra("list", (Serializable) sentMessageList);
									setResult(11, intent);
								}
								
								finish();
							}
							super.onFinish();
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 获取客户联系人列表
	 */
	private void loadCustomerContacts() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			final RequestParams params = new RequestParams();
			// Requests agent and customer company users for the stored customer id, with u_type
			// "2,3"; it runs only from loadCustomerColleagues' onFinish.
			params.put("user_id", "-3");
			params.put("group_id", "0");
			params.put("customer_id", prefs.getString("customer_id"));
			params.put("u_type", "2,3");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token")
					+ prefs.getString("modelid"));
			params.put("os", "1");
			params.put("ver", "9.55");
			BrowserCompatSpec compatSpec = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					context);
			List<Header> myCookies = compatSpec.formatCookies(myCookieStore
					.getCookies());
			httpClient.post(null, ApiUrls.siteBaseUrl
					+ ApiUrls.agentCustomerCompUserUrl,
					myCookies,
					params,
					null,
					new JsonHttpResponseHandler(
							context) {
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(context,
									true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode,
								JSONObject response) {
							if (statusCode == 200) {// 获取响应成功
								if (JsonDataParser.isResultOk(response)) {
									List<ColleagueItemBean> customers = JsonDataParser.parseColleagueList(
											response.toString());
					
									// Appends to whatever loadCustomerColleagues left in
									// colleagues, so the grouped list combines both responses.
									colleagues.addAll(customers);
					
									// Regrouping rebuilds every section and removes the user's own
									// entry again before the combined list is written to the
									// database.
									if (colleagues.size() != 0) {
										// 将获取的联系人数据按照姓名首字母分组
										groupColleaguesBySection();
										handler.sendEmptyMessage(0);
					
										// 缓存至数据库
										ThreadPoolManager
												.getInstance()
												.getPriorityExecutor()
												.submit(new PriorityRunnable(
														Priority.HIGH) {
													public void run() {
														DatabaseManager2
																.getInstance(
																		context)
																.insertChatColleagues(colleagues);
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
			// Dismisses the dialog that the previous request's onStart showed, because this
			// request never starts without a network.
			AppUtils.dismissDialog(loadingDialog);
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
