/*
 * Shows a letter-indexed list of reviewers fetched from the server and hands the picked person's
 * user_id back to an earlier choice screen. initData reads flag and tid from the intent and calls
 * loadReviewers. On success, managers is filled (with flag 1, only from nodes whose approver ids
 * include the current user) and groupByFirstLetter builds the section structures. Message 0 to
 * handler then builds the adapter. onItemClick maps the list position back to a section item, and
 * the letter bar scrolls the list and flashes an overlay that is added to the window in onResume
 * and removed in onPause.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ManagerBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.orderreturn.OrderReturnOrderListActivity;
import com.pelvelix.idaoweiv7.activity.orderreturn.OrderReturnOrderListChoiceActivity;
import com.pelvelix.idaoweiv7.activity.table.TableListActivity;
import com.pelvelix.idaoweiv7.activity.table.TableListChoiceActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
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
import org.json.JSONObject;

/**
 * 选择审批人
 */
public class SelectReviewPersonActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, MyLetterListView.OnTouchingLetterChangedListener {
	/**
	 * Flat list of every reviewer for the current request; it is cleared on each successful
	 * response before being refilled.
	 */
	private List<ManagerBean> managers = new ArrayList<>();

	private ReviewPersonAdapter adapter;// 联系人列表适配器

	/**
	 * Maps a section title to the list position of its first row; onTouchingLetter uses it to
	 * scroll.
	 */
	private Map<String, Integer> sectionIndexes = new HashMap<>();// 存放分类下标

	private List<String> sectionTitles = new ArrayList<>();// 存放分类字母

	/**
	 * Section title to its members; the whole first_name string is the key, so "a" and "A" would
	 * form separate sections.
	 */
	private Map<String, List<ManagerBean>> sectionItems = new HashMap<>();// 存放以分类字母成员

	/**
	 * Start position of each section in sectionTitles order; handed to the adapter alongside the
	 * titles.
	 */
	private List<Integer> sectionPositions = new ArrayList<>();

	private ColleagueListView listView;// 列表
	private MyLetterListView letterListView;// 分类字母列表
	private TextView titleView;// 标题
	private TextView backView;// 返回
	private WindowManager windowManager;
	private TextView overlayView;
	private HideOverlayTask hideOverlayTask;

	/**
	 * Chooses both the request sent in loadReviewers and which caller receives the result in
	 * onItemClick; defaults to 0 when the extra is absent.
	 */
	private int flag;
	/**
	 * Only used when flag is 1, as the oid of the request.
	 */
	private String tid;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.include_topbar_tv_back) {
			finish();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_review_person;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		tid = intent.getStringExtra("tid");

		// Starts the network request; the list stays empty until the response arrives.
		loadReviewers();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		listView = (ColleagueListView) findViewById(R.id.select_review_person_listview);
		letterListView = (MyLetterListView) findViewById(R.id.select_review_person_myletterlistview);
		titleView.setText(R.string.choice_order_post);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		letterListView.setOnTouchingLetterChangedListener(this);
		hideOverlayTask = new HideOverlayTask();
		// Inflated without a parent because it is attached straight to the WindowManager in
		// onResume, not to the activity layout.
		overlayView = (TextView) LayoutInflater.from(context).inflate(R.layout.popview_colleague_overlay, null);
		overlayView.setVisibility(View.INVISIBLE);
	}

	// 异步加载审批人列表
	private void loadReviewers() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			if (flag == 1) {
				params.put("oid", tid);
				params.put("type", "6");
				params.put("islike", "1");
			} else {
				params.put("oid", mSharedPreferencesHelper.getString("user_id"));
				params.put("type", "5");
			}
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token followed directly by the stored modelid.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			BrowserCompatSpec bCompatSpec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.reviewTurnInfoUrl,
					bCompatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							// Cancels any other requests still tied to this context once this one
							// ends, then hides the progress dialog opened in onStart.
							mAsyncHttpClient.cancelRequests(context, true);
							AppUtils.dismissDialog(mProgressDialog);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, SelectReviewPersonActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// A non-200 status shows the data_fail toast; a 200 whose result is
							// not OK shows nothing and leaves the old list as it was.
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									managers.clear();
									List<SelectReviewPersonListBean> list =
											JsonUtils.parseDataNamedList(response,
													"list", SelectReviewPersonListBean.class);

									// flag 为1时需要处理数据，取我能审批的下级
									if (flag == 1) {
										if (list.size() != 0) {
											for (int i = 0; i < list.size(); i++) {
												// Wrapping both the id list and the user id in
												// commas matches whole ids only. Example: obj_id
												// "N-3400,3401" gives ",3400,3401,", which contains
												// ",3400," but not ",340,".
												String to = ",";

												// split("-")[1] takes the text between the first and
												// second dash, so an obj_id with no dash is skipped
												// rather than failing on the index.
												if (!TextUtils.isEmpty(list.get(i).obj_id) && list.get(i).obj_id.contains("-")) {
													// 取出节点中间部分审核人，中间用逗号隔开
													String canApprovedPersons = (to + list.get(i).obj_id.split("-")[1] + to);

													// 取我能审批的人，判断自己的id是否存在于这个中间部分中
													if (canApprovedPersons.contains(to + mSharedPreferencesHelper.getString("user_id") + to)) {
														managers.addAll(list.get(i).userList);
													}
												}
											}
										}
									} else {
										if (list.size() != 0) {
											for (int i = 0; i < list.size(); i++) {
												managers.addAll(list.get(i).userList);
											}
										}
									}

									// With no reviewers, grouping and adapter setup are skipped,
									// so the list keeps whatever adapter it had, or stays empty.
									if (managers != null && managers.size() != 0) {
										groupByFirstLetter();
										// The UI work is handed to the handler, which was created
										// on the activity's thread.
										SelectReviewPersonActivity.this.handler.sendEmptyMessage(0);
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

	// 按名字首字母分组
	private void groupByFirstLetter() {
		sectionIndexes.clear();
		sectionItems.clear();
		sectionTitles.clear();
		sectionPositions.clear();
		for (int i = 0; i < managers.size(); i++) {
			ManagerBean item = managers.get(i);
			// Names matching the pattern get their own section; all others share the "#" section.
			if (item.first_name.matches("^[a-z,A-Z].*$")) {
				if (sectionTitles.contains(item.first_name)) {
					sectionItems.get(item.first_name).add(item);
				} else {
					sectionTitles.add(item.first_name);
					List<ManagerBean> items = new ArrayList<>();
					items.add(item);
					sectionItems.put(item.first_name, items);
				}
			} else {
				if (sectionTitles.contains("#")) {
					sectionItems.get("#").add(item);
				} else {
					sectionTitles.add("#");
					List<ManagerBean> items = new ArrayList<>();
					items.add(item);
					sectionItems.put("#", items);
				}
			}
		}
		// Sorting happens after bucketing, so positions are computed in display order, not in the
		// order the names arrived.
		Collections.sort(sectionTitles);
		int position = 0;
		for (int i = 0; i < sectionTitles.size(); i++) {
			sectionIndexes.put(sectionTitles.get(i), position);
			sectionPositions.add(position);
			position += sectionItems.get(sectionTitles.get(i)).size();
		}
	}

	@Override
	protected void onPause() {
		// Pairs with the addView in onResume; each resume adds the overlay and each pause removes
		// it.
		windowManager.removeViewImmediate(overlayView);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The overlay window neither takes touches nor focus, so touches pass through to the list
		// beneath while a letter is shown.
		android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlayView, lp);
		super.onResume();
	}

	// 列表项目点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Splits the flat position into a section and an offset within it. Example: with starts 0,
		// 1, 3, position 4 lies in section 2, and 4 − 3 = 1 picks that section's second member.
		int section = adapter.getSectionForPosition(position);
		ManagerBean manager = sectionItems.get(sectionTitles.get(section)).get(position - adapter.getPositionForSection(section));

		Intent intent;
		// Each flag sets result 11 on the static instance of its choice screen, then finishes
		// every tracked activity of that class and the instance itself, so the result reaches
		// whoever opened that screen. Any other flag only closes this screen.
		if (flag == 0) {
			intent = new Intent(OrderHandlePrcedListChoiceActivity.instance, OrderHandlePrcedListActivity.class);
			intent.putExtra("choiceFlag", 3);
			intent.putExtra("choiceData", manager.user_id);
			OrderHandlePrcedListChoiceActivity.instance.setResult(11, intent);
			List<Activity> mList =  ((IDaoweiApplication)getApplication()).getActivities();
			for(int i=0;i<mList.size();i++){
				if(OrderHandlePrcedListChoiceActivity.instance.getComponentName().equals(mList.get(i).getComponentName())){
					mList.get(i).finish();
				}
			}
			OrderHandlePrcedListChoiceActivity.instance.finish();
		} else if (flag == 1) {
			intent = new Intent(TableListChoiceActivity.instance, TableListActivity.class);
			intent.putExtra("choiceFlag", 4);
			intent.putExtra("choiceData", manager.user_id);
			TableListChoiceActivity.instance.setResult(11, intent);
            List<Activity> mList =  ((IDaoweiApplication)getApplication()).getActivities();
            for(int i=0;i<mList.size();i++){
                if(TableListChoiceActivity.instance.getComponentName().equals(mList.get(i).getComponentName())){
                    mList.get(i).finish();
                }
            }
			TableListChoiceActivity.instance.finish();
		} else if (flag == 2) {
            intent = new Intent(OrderReturnOrderListChoiceActivity.instance, OrderReturnOrderListActivity.class);
            intent.putExtra("choiceFlag", 4);
            intent.putExtra("choiceData", manager.user_id);
            // Only this branch also sends the chosen person's name.
            intent.putExtra("choiceName", manager.name);
            OrderReturnOrderListChoiceActivity.instance.setResult(11, intent);
            List<Activity> mList =  ((IDaoweiApplication)getApplication()).getActivities();
            for(int i=0;i<mList.size();i++){
                if(OrderReturnOrderListChoiceActivity.instance.getComponentName().equals(mList.get(i).getComponentName())){
                    mList.get(i).finish();
                }
            }
            OrderReturnOrderListChoiceActivity.instance.finish();
        }
		// Always closes this screen, whichever flag branch ran.
		finish();
	}

	/**
	 * 标题列表字母点击监听
	 */
	@Override
	public void onTouchingLetter(String s) {
		// Letters with no section still show the overlay but leave the scroll position alone.
		if (sectionIndexes.get(s) != null) {
			listView.setSelection(sectionIndexes.get(s));
		}
		overlayView.setText(s);
		overlayView.setVisibility(View.VISIBLE);
		// Removing the pending hide first makes rapid letter changes restart the 600 ms timer
		// instead of hiding early.
		handler.removeCallbacks(hideOverlayTask);
		handler.postDelayed(hideOverlayTask, 600);
	}

	/**
	 * 隐藏字母提示浮层
	 */
	private class HideOverlayTask implements Runnable {
		@Override
		public void run() {
			overlayView.setVisibility(View.GONE);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The adapter gets the same lists and maps that groupByFirstLetter filled;
				// onItemClick reads them back, so both must stay in step.
				adapter = new ReviewPersonAdapter(context, managers,
						sectionTitles, sectionItems, sectionPositions);
				listView.setAdapter(adapter);
				listView.setOnScrollListener(adapter);
				listView.setPinnedHeaderView(LayoutInflater.from(context).inflate(R.layout.activity_colleaguelistview_header_item, listView,
																				  false));
			}
			super.handleMessage(msg);
		}
	};
}
