/*
 * Lets the user pick one colleague from a list indexed by letter and returns the pick to the
 * calling activity. initData posts a group-tree request. On success, the tree is flattened
 * recursively, people are deduplicated by user id, and each gets an uppercase pinyin initial.
 * buildSections then groups them by initial and computes each group's starting offset, and a
 * message to the handler installs the adapter and pinned header. A side letter bar jumps through
 * sectionMap and flashes a floating overlay, which is added to the window in onResume and removed
 * in onPause. Tapping a row returns user_id and user_name with result code 11.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;
import com.pelvelix.idaoweiv7.activity.document.ColleagueListAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PinyinUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ColleagueListView;
import com.pelvelix.idaoweiv7.view.MyLetterListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 同事列表
 */
public class PlaceOrderSelectUserActivity extends BaseActivity implements MyLetterListView.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView include_topbar_tv_title;
	private TextView include_topbar_tv_back;

	private ColleagueListView colleague_listview;
	private MyLetterListView colleague_myletterlistview;

	private TextView overlay;
	/**
	 * Hides the letter overlay; it is reposted on each letter touch, so the overlay disappears 600
	 * ms after the last touch.
	 */
	private HideOverlayTask hideOverlayTask;
	private WindowManager windowManager;
	private RelativeLayout colleague_for_manage_title_layout;

	private List<ColleagueItemBean> colleagueItems = new ArrayList<>();
	/**
	 * Maps a section letter (or "#") to the list position where that section starts; filled by
	 * buildSections.
	 */
	private Map<String, Integer> sectionMap = new HashMap<>();
	/**
	 * Section keys in sorted order, with "#" first because '#' sorts before letters.
	 */
	private List<String> sectionList = new ArrayList<>();
	private Map<String, List<ColleagueItemBean>> sectionItemMap = new HashMap<>();
	/**
	 * Start offsets in the same order as sectionList, so entry i belongs to sectionList.get(i).
	 */
	private List<Integer> offsetList = new ArrayList<>();
	private ColleagueListAdapter adapter;
	/**
	 * lastClickTime and prevClickTime are the two most recent title taps, used to detect a double
	 * tap.
	 */
	private long lastClickTime, prevClickTime;// 标题上二次点击时间

	@Override
	protected int getLayoutId() {
		return R.layout.activity_colleague_for_manage;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		include_topbar_tv_title = (TextView) findViewById(R.id.include_topbar_tv_title);
		include_topbar_tv_back = (TextView) findViewById(R.id.include_topbar_tv_back);
		colleague_listview = (ColleagueListView) findViewById(R.id.colleague_for_manage_listview);
		colleague_myletterlistview = (MyLetterListView) findViewById(R.id.colleague_for_manage_myletterlistview);
		colleague_for_manage_title_layout = (RelativeLayout) findViewById(R.id.colleague_for_manage_title);
		// Inflated with no parent because it is added to the window manager later in onResume; it
		// stays invisible until a letter is touched.
		overlay = (TextView) LayoutInflater.from(mContext).inflate(R.layout.popview_colleague_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		hideOverlayTask = new HideOverlayTask();

		include_topbar_tv_title.setText(R.string.choice_text);
		colleague_myletterlistview.setOnTouchingLetterChangedListener(this);
		colleague_listview.setOnItemClickListener(new ItemClickListener(this));
		colleague_for_manage_title_layout.setOnClickListener(new ActivityClickListener(this));
		include_topbar_tv_back.setVisibility(View.VISIBLE);
		include_topbar_tv_back.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	protected void initData() {
		loadUserList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.colleague_for_manage_title:// 标题栏（二次单击后滚动到页首）
				// Two taps less than 300 ms apart scroll to the top. For example, taps at 1000 and
				// 1250 ms differ by 250 and scroll; the first tap compares against 0 and never
				// does.
				prevClickTime = lastClickTime;
				lastClickTime = System.currentTimeMillis();
				if (lastClickTime - prevClickTime < 300L) {
					colleague_listview.setSelection(0);// 滚动到页首
				}
				break;
			case R.id.include_topbar_tv_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onTouchingLetter(String s) {
		// A letter with no section does not move the list, but the overlay still shows that
		// letter.
		if (sectionMap.get(s) != null) {
			colleague_listview.setSelection(sectionMap.get(s));
		}
		overlay.setText(s);
		overlay.setVisibility(View.VISIBLE);
		// Removing the pending hide first restarts the 600 ms delay, so the overlay stays up while
		// the finger drags across letters.
		handler.removeCallbacks(hideOverlayTask);
		handler.postDelayed(hideOverlayTask, 600);
	}

	private class HideOverlayTask implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			// Only message 0 is handled; it is sent after buildSections has filled every
			// collection that the adapter is built from.
			if (msg.what == 0) {
				adapter = new ColleagueListAdapter(mContext, colleagueItems, sectionList, sectionItemMap, offsetList, 1);
				colleague_listview.setAdapter(adapter);
				colleague_listview.setOnScrollListener(adapter);
				colleague_listview.setPinnedHeaderView(LayoutInflater.from(mContext).inflate(R.layout.activity_colleaguelistview_header_item, colleague_listview, false));
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 加载顶级列表
	 */
	private void loadUserList() {
		// With no network, only a toast is shown and the list stays empty.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("allmember", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token with modelid appended directly after it.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// Stored cookies are formatted by the browser-compatible spec and passed with the
			// POST.
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupTreeUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					// Dismisses the progress dialog and cancels any requests for this context,
					// whether the call succeeded or not.
					mAsyncHttpClient.cancelRequests(mContext, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog, PlaceOrderSelectUserActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject jsonObject) {
					// Only a non-200 code gets the data_fail toast; a 200 response whose result is
					// not ok shows nothing.
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(jsonObject)) {
							// Cleared before refilling, so a second load does not duplicate
							// people.
							colleagueItems.clear();
							SelectPersonNode tree = JsonDataParser.parsePersonTree(jsonObject.toString());
							List<SelectPersonChildItemBean> persons = new ArrayList<>();
							collectPersons(tree, persons);
							List<String> users = new ArrayList<>();
							for (int i = 0; i < persons.size(); i++) {
								SelectPersonChildItemBean person = persons.get(i);
								// users records ids already added; someone listed under several
								// groups is kept once, with the groupName of their first
								// occurrence in the depth-first walk.
								if (users.contains(person.getUserId()))
									continue;
								String name = person.getName();
								name = PinyinUtil.toPinyin(name);
								String headLetter = "";
								// The initial is the first pinyin character in upper case; a name
								// whose pinyin starts with "zhang" gets "Z". An empty result
								// leaves "" and is grouped under "#".
								if (!TextUtils.isEmpty(name)) {
									headLetter = name.substring(0, 1).toUpperCase();
								}
								colleagueItems.add(new ColleagueItemBean(person.getUserId(), "", person.getPhoto(), person.groupName, person.getName(), "", headLetter));
								users.add(person.getUserId());
							}
							// With no people, no sections are built and no adapter is installed.
							if (colleagueItems.size() != 0) {
								buildSections();
								handler.sendEmptyMessage(0);
							}
						}
					} else {
						ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, jsonObject);
				}

			});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Walks the tree depth first and appends each node's own people before those of its sub-nodes.
	 * It does not descend below a node that is a leaf and not force-shown.
	 */
	private void collectPersons(SelectPersonNode node, List<SelectPersonChildItemBean> persons) {
		persons.addAll(node.getChildItems());
		// 叶子节点不递归
		if (!(node.isLeaf() && !node.isForceShow())) {
			// 递归
			for (int i = 0; i < node.getSubNodes().size(); i++) {
				collectPersons(node.getSubNodes().get(i), persons);
			}
		}

	}

	// 建立分类（分组）
	private void buildSections() {
		// 初始化集合
		sectionMap.clear();
		sectionItemMap.clear();
		sectionList.clear();
		offsetList.clear();
		// 以首字母进行分组
		for (int i = 0; i < colleagueItems.size(); i++) {
			ColleagueItemBean item = colleagueItems.get(i);// 遍历item取出每个同事对象
			// Entries whose initial starts with a letter get a section per initial; any other
			// initial, including an empty one, goes into the single "#" section.
			if (item.getFirst_name().matches("^[a-z,A-Z].*$")) { // 正则表达式，判断首字符是否是英文字母
				if (sectionList.contains(item.getFirst_name())) {
					sectionItemMap.get(item.getFirst_name()).add(item);
				} else {
					sectionList.add(item.getFirst_name());
					List<ColleagueItemBean> child = new ArrayList<>();
					child.add(item);
					sectionItemMap.put(item.getFirst_name(), child);
				}
			} else {
				if (sectionList.contains("#")) {
					sectionItemMap.get("#").add(item);
				} else {
					sectionList.add("#");
					List<ColleagueItemBean> child = new ArrayList<>();
					child.add(item);
					sectionItemMap.put("#", child);
				}
			}
		}
		// Sorting here fixes the display order, so offsets must be computed after it, not while
		// grouping.
		Collections.sort(sectionList);
		int stateTotal = 0;
		// Each offset is the running total of earlier section sizes. For example, "#" with 1, "A"
		// with 2 and "B" with 3 people give offsets 0, 1 and 4.
		for(int i = 0; i < sectionList.size(); i++) {
			sectionMap.put(sectionList.get(i), stateTotal);
			offsetList.add(stateTotal);
			stateTotal += sectionItemMap.get(sectionList.get(i)).size();// 计算并记录每一个首字母组所有的同事个数，从而得到其之前累计的个数，即总列表应偏移的距离
		}
	}

	@Override
	protected void onResume() {
		windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// The overlay window wraps its content and is neither touchable nor focusable, so touches
		// pass through to the list.
		final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// Added on every resume and removed on every pause, so each add has a matching removal;
		// adding twice without a removal would fail.
		windowManager.addView(overlay, lp);
		super.onResume();
	}

	@Override
	protected void onPause() {
		windowManager.removeViewImmediate(overlay);
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Turns the flat position into a section and an index within it. If the adapter reports
		// section "B" starting at 4, position 5 selects index 1 of B's list in sectionItemMap.
		int section = adapter.getSectionForPosition(i);
		ColleagueItemBean person = sectionItemMap.get(sectionList.get(section)).get(i - adapter.getPositionForSection(section));
		Intent intent = new Intent();
		intent.putExtra("user_id", person.getUser_id());
		intent.putExtra("user_name", person.getAddressBook_name());
		// The caller reads user_id and user_name under result code 11.
		setResult(11, intent);// 将数据返回到前一个activity
		finish();// 关闭当前activity
	}
}
