/*
 * Shows a paged list of people for one date and one category picked by the "getType" intent extra,
 * fetched from the server 20 rows at a time, and opens a person's colleague page when their row is
 * tapped. initData sets the title and sends the first request. Pull-down refresh and pull-up
 * load-more both go through loadPersonList, which turns canLoad off until the response's onFinish,
 * so a gesture made while a request is running does nothing. currentPage and totalPages are shared
 * between onLoadMore and the response callbacks: load-more advances the page before sending and
 * steps it back when that page fails or comes back empty. When the list ends up empty, a one-row
 * placeholder is shown through the same adapter.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendancemanage.AttendanceAdapter;
import com.pelvelix.idaoweiv7.activity.attendancemanage.AttendanceRecord;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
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

public class DailyManageNoDailyPersonListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.XListViewListener {
	@BindView(R.id.planmanage_today_noplan_listview) XListView mListView;
	@BindView(R.id.include_topbar_tv_back) TextView tvBack;
	@BindView(R.id.include_topbar_tv_title) TextView tvTitle;

	/**
	 * On the first load and on refresh this is replaced by the parsed page; on load-more the new
	 * page is appended to it.
	 */
	private List<AttendanceRecord> personList = new ArrayList<>();//没日报人员列表

	/**
	 * Holds a single no_data string, filled in initData, and is given to the adapter when there
	 * are no people to show.
	 */
	private List<String> emptyPlaceholder = new ArrayList<>();//空白占位
	private AttendanceAdapter adapter;//考勤人员列表适配器

	/**
	 * Turned off when a request is sent and back on in its onFinish; onLoadMore and onRefresh
	 * return without acting while it is off.
	 */
	private boolean canLoad = true;
	private int currentPage = 1;//当前页码
	private int totalPages = 1;//总页数

	/**
	 * Times of the last two title taps, compared to detect a double tap.
	 */
	private long currentClickTime,lastClickTime;

	/**
	 * Sent to the handler when load-more is asked for past the last page, so no request is made.
	 */
	private final int msgNoMoreData = 0x0000000b;//没有更多数据
	private int getType;//1未考勤人数,2未外访人数,3未拟计划人数,4未写工作安排人数,5未下单人数,6未填表单人数,7未写日报人数,8已写日报人数
	private String dateStr;
	@Override protected void initView(){
		ButterKnife.bind(this);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		tvBack.setVisibility(View.VISIBLE);
		mListView.setPullLoadEnable(true, true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new ItemClickListener(this));
	}
	@Override protected int getLayoutId(){return R.layout.activity_planmanage_today_noplan;}
	@Override protected void initData(){
		Intent intent = getIntent();
		getType = intent.getIntExtra("getType",0);
		dateStr = intent.getStringExtra("date_str");
		String count = intent.getStringExtra("count");
		// The title is label, full-width colon, count and the person unit; for example getType 7
		// with count "3" gives the no_summery text, then "：3", then the unit. Any other getType
		// leaves the title as it is.
		switch (getType){
			case 1:tvTitle.setText(getString(R.string.no_attendance)+"："+count+getString(R.string.person));break;
			case 2:tvTitle.setText(getString(R.string.no_visit)+"："+count+getString(R.string.person));break;
			case 3:tvTitle.setText(getString(R.string.no_plan)+"："+count+getString(R.string.person));break;
			case 4:tvTitle.setText(getString(R.string.no_task)+"："+count+getString(R.string.person));break;
			case 5:tvTitle.setText(getString(R.string.no_order)+"："+count+getString(R.string.person));break;
			case 6:tvTitle.setText(getString(R.string.no_table)+"："+count+getString(R.string.person));break;
			case 7:tvTitle.setText(getString(R.string.no_summery)+"："+count+getString(R.string.person));break;
			case 8:tvTitle.setText(getString(R.string.have_summery)+"："+count+getString(R.string.person));break;
		}
		emptyPlaceholder.add(getString(R.string.no_data));
		// The adapter is not attached to the list until data or the placeholder arrives.
		adapter = new AttendanceAdapter(mContext, mListView, 9);//考勤人员列表适配器
		loadPersonList(currentPage,0);
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are offset by one, so position 1 maps to personList index 0. The size check stops a
		// tap on the placeholder row from indexing an empty list.
		if(position > 0 && personList.size() != 0) {
			// 点击某行联系人时进入该联系人个人信息页面
			Intent intent = new Intent(mContext, ColleagueInfoActivity.class);
			intent.putExtra("user_id", personList.get(position - 1).user_id);
			intent.putExtra("flag", 1);
			mContext.startActivity(intent);
		}
	}
	@Override public void onLoadMore(){
		if(canLoad) {
			// Example: with currentPage 2 and totalPages 2, page 3 would exceed the total, so the
			// "no more data" toast is shown instead of a request.
			if(currentPage + 1 <= totalPages) {
				currentPage = currentPage + 1;
				loadPersonList(currentPage,1);
			} else {
				handler.sendEmptyMessage(msgNoMoreData);
			}
		}
	}

	@Override public void onRefresh(){
		if(canLoad) {
			// Refresh always asks for page 1; currentPage is set back to 1 only when a non-empty
			// or empty result arrives.
			loadPersonList(1,2);
		}
	}

	@OnClick({R.id.include_topbar_tv_back, R.id.planmanage_today_noplan_title})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.planmanage_today_noplan_title:
				// 双击事件，返回listview顶端
				lastClickTime = currentClickTime;
				currentClickTime = System.currentTimeMillis();
				// Two taps within 300 ms scroll the list to the top. On the very first tap the
				// previous time is 0, so it never counts as a double tap.
				if(currentClickTime - lastClickTime < 300) {
					mListView.setSelection(0);
				}
				break;
			default:
				break;
		}
	}

	private Handler handler = new Handler(){
		@Override public void handleMessage(Message msg){
			if(msg.what == msgNoMoreData){
				ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
				// No request runs in this case, so the load-more footer must be stopped here;
				// otherwise it would stay spinning.
				finishLoading();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 加载更多、下拉刷新结束
	 */
	private void finishLoading(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(AppUtils.getDateTime());
	}
	/**
	 * 设置等待无数据占位
	 */
	private void showEmptyState(){
		if(personList.size() == 0) {
			adapter.setData(emptyPlaceholder);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 发请求
	 * @param pageNo 页码
	 * @param loadType 1,加载更多	2,下拉刷新	其他,页面初始化
	 */
	private void loadPersonList(final int pageNo, final int loadType){
		// The offline branch calls finishLoading itself, because no response callbacks, and so no
		// onFinish, will run.
		if(NetworkUtil.isNetworkAvailable(mContext)) {
			canLoad = false;
			RequestParams params = new RequestParams();
			params.put("new", "1");
			params.put("group_type", "2");
			params.put("date_str", dateStr);//日期
			params.put("getType", String.valueOf(getType));// 1未考勤 2未外访
			params.put("pageNo", String.valueOf(pageNo));
			params.put("pageSize", "20");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase bc = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.haveNoInfoUrl,
					bc.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext){
						@Override public void onFailure(Throwable throwable, String s){
							handleLoadFailure(loadType);
							super.onFailure(throwable, s);
						}
						// Runs after either success or failure: stops the refresh and load-more
						// indicators, re-enables loading and closes the dialog.
						@Override public void onFinish(){
							finishLoading();
							canLoad = true;
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext,true);
							super.onFinish();
						}
						@Override public void onStart(){
							// Loading dialog control
							if(loadType == 0) {
								AppUtils.showDialog(mProgressDialog, DailyManageNoDailyPersonListActivity.this);
							}
							super.onStart();
						}
						@Override public void onSuccess(int statusCode, JSONObject response){
							if(statusCode == 200) {
								if(JsonDataParser.isResultOk(response)) {
									List<AttendanceRecord> persons = JsonUtils.parsePaginationData(response, AttendanceRecord.class);
									if(persons.size() != 0) {
										if(loadType == 1) {// 上拉加载更多
											personList.addAll(persons);
											adapter.notifyDataSetChanged();
										} else {
											// A first load or refresh starts paging over: the page
											// count is read from this response and the list is
											// replaced, not appended.
											currentPage = 1;
											totalPages = JsonDataParser.getPageAmount(response);
											personList.clear();
											personList = persons;
											adapter.setData(personList);
											mListView.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									} else {
										if(loadType == 1) {
											// An empty load-more page undoes the increment made in
											// onLoadMore, so the next pull asks for the same page
											// again.
											currentPage--;
										} else {
											currentPage = 1;
											personList.clear();
											showEmptyState();
										}
									}
								} else {
									handleLoadFailure(loadType);
								}
							} else {
								handleLoadFailure(loadType);
							}
							super.onSuccess(statusCode, response);
						}
						@Override public void onFailure(Throwable throwable, JSONObject errorResponse){
							handleLoadFailure(loadType);
							super.onFailure(throwable, errorResponse);
						}
					});
		}else{
			handleLoadFailure(loadType);
			finishLoading();
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 请求失败，恢复页码并显示空占位
	 */
	private void handleLoadFailure(int loadType){
		// Load-more steps the page back. A failed first load clears the list. A failed refresh
		// keeps whatever was already shown, and showEmptyState changes nothing unless the list is
		// empty.
		if(loadType == 1) {// 上拉加载更多
			currentPage--;
		} else if(loadType == 0){//第一次加载失败，清空列表，显示占位
			personList.clear();
		}
		showEmptyState();
	}
}
