/*
 * Shows the announcement list, fetched from the server ten items per page and filtered to all
 * items, one month, or unread only. Every fetch goes through loadAnnouncements, and whichAction
 * sets how the result is merged: 0 replaces the list behind a progress dialog, 1 appends the next
 * page, and 2 is a pull-to-refresh that resets the page to 1 only on success. canRequest is false
 * while a fetch is in flight, so refresh and load-more gestures are ignored until onFinish.
 * Results from the add, detail and filter screens come back through onActivityResult, which
 * reloads from page 1. The screen can also mark every announcement read and sync a stored
 * colleague-line flag.
 */
package com.pelvelix.idaoweiv7.activity.announcement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;
import app.notification.PushNotifier;

import com.pelvelix.idaoweiv7.R;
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

/**
 * Acts as its own listener for pull-to-refresh and load-more, for list item clicks and for view
 * clicks.
 */
public class AnnouncementActivity extends BaseActivity implements XListView.XListViewListener, AdapterView.OnItemClickListener, View.OnClickListener{
	private RelativeLayout titleLayout;//标题
    private TextView backText;
    private TextView clearUnreadText;
	private ImageView addImage;
	private ImageView choiceImage;//筛选
	private TextView topText;
	private XListView listView;
	private AnnouncementListAdapter adapter;
	/**
	 * Rows in the list view sit one position after their index here because of the header row. A
	 * non-empty page-1 or refresh load replaces this reference with the freshly parsed list rather
	 * than filling the old one.
	 */
	private List<AnnouncementItem> announcements = new ArrayList<AnnouncementItem>();
	/**
	 * Holds the single "no data" string that the adapter shows in place of announcements when the
	 * list is empty.
	 */
	private List<String> placeholderList = new ArrayList<String>();

	private String selectedDate;

	/**
	 * Together with previousClickTime, this holds the times of the last two title taps, which are
	 * compared to detect a double tap.
	 */
	private long lastClickTime;//点击上次时间
	private long previousClickTime;//上次点击

	/**
	 * Raised before a load-more request and lowered again if that request fails or returns an
	 * empty page.
	 */
	private int currentPage = 1;
	/**
	 * Updated only by non-append loads, from the page count in the response.
	 */
	private int totalPages = 1;
	private boolean canRequest = true;

	/**
	 * msgNoMore is a Handler message code. The other two are request codes for the add screen and
	 * the filter screen.
	 */
	private final int msgNoMore = 11;
	private final int requestAddCode = 12;
	private final int requestChoiceCode = 13;

	//筛选标识，0-全部，1-日期，2-未读
	private int choiceFlag = 0;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_announcement;
	}

	@Override
	protected void initView() {
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.main_listtitle_color);//标题栏背景
		titleLayout = (RelativeLayout) findViewById(R.id.announcement_title);
		backText = (TextView) findViewById(R.id.announcement_tv_back);
		addImage = (ImageView) findViewById(R.id.announcement_iv_add);
		choiceImage = (ImageView) findViewById(R.id.announcement_iv_choice);
		topText = (TextView) findViewById(R.id.announcement_top_text);
		clearUnreadText = (TextView) findViewById(R.id.announcement_top_tv_clear_unread);
		listView = (XListView)findViewById(R.id.announcement_listview);
		listView.setPullLoadEnable(true, true);//下拉刷新和加载
		listView.setXListViewListener(this);//上滑加载或者下拉刷新监听
		listView.setOnItemClickListener(new ItemClickListener(this));
		backText.setOnClickListener(new ActivityClickListener(this));
		choiceImage.setOnClickListener(new ActivityClickListener(this));
        titleLayout.setOnClickListener(this);//标题
		clearUnreadText.setOnClickListener(new ActivityClickListener(this));
	}
	@Override
	protected void initData() {
		//暂时数据
		placeholderList.add(getString(R.string.no_data));
		adapter = new AnnouncementListAdapter(context, listView);
		// Only users with u_type 1 see the add button, and only they get its click listener.
		if(mSharedPreferencesHelper.getInt("u_type") == 1){
			addImage.setVisibility(View.VISIBLE);
			addImage.setOnClickListener(new ActivityClickListener(this));
		}else{
			addImage.setVisibility(View.GONE);
		}
		topText.setText(R.string.all);
		// Action 0 shows the progress dialog and empties the list if the request fails.
		loadAnnouncements(currentPage, 0);
		String colleagueLineFlag = mSharedPreferencesHelper.getString("colleagueLineFlag");
		String colleagueLineFlagTime = mSharedPreferencesHelper.getString("colleagueLineFlagTime");
		// Syncs when no flag is stored yet, or when the stored flag was saved at least one day
		// ago. For example, a flag saved the previous day gives a gap of 1, so the sync runs.
		if(!TextUtils.isEmpty(colleagueLineFlag)){
			int jiange = AppUtils.getDaysBetweenDates(colleagueLineFlagTime,AppUtils.getDateTime());
			if(jiange >= 1){
				syncColleagueLine();
			}
		}else{
			syncColleagueLine();
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * 返回
	 */
	public void goBack(){
		Intent cBackIntent = new Intent();
		// Hands result code 11 and a "model" extra of "30" back to the caller before closing with
		// a slide animation.
		cBackIntent.putExtra("model", String.valueOf(30));
		setResult(11, cBackIntent);
		finish();
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//返回后刷新数据
		if(requestCode == requestAddCode && data !=null){
			currentPage = 1;
			loadAnnouncements(currentPage,0);
		}else if(requestCode == requestChoiceCode && data != null){
			currentPage = 1;
			// A missing flag defaults to 0. Date mode puts the chosen month in the header, and
			// only unread mode shows the clear-unread button.
			choiceFlag = data.getIntExtra("choiceFlag", 0);
			if(choiceFlag == 1){
				selectedDate = data.getStringExtra("choiceDate");
				topText.setText(selectedDate);
				clearUnreadText.setVisibility(View.GONE);
			}else if(choiceFlag == 0){
				topText.setText(R.string.all);
				clearUnreadText.setVisibility(View.GONE);
			}else if(choiceFlag == 2){
				topText.setText(R.string.announcement_choice_unread);
				clearUnreadText.setVisibility(View.VISIBLE);
			}
			loadAnnouncements(currentPage,0);
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.announcement_tv_back:
			goBack();
			break;
		case R.id.announcement_iv_add:
			intent = new Intent(context, AnnouncementAddActivity.class);
			startActivityForResult(intent, requestAddCode);
			break;
		case R.id.announcement_iv_choice:
			intent = new Intent(context, AnnouncementChoiceActivity.class);
			startActivityForResult(intent, requestChoiceCode);
			break;
		case R.id.announcement_top_tv_clear_unread:
			markAllRead();
			break;
		case R.id.announcement_title://标题
			previousClickTime = lastClickTime;
			lastClickTime = System.currentTimeMillis();
			// Taps at 1000 ms and 1250 ms differ by 250, which is under 300, so the list scrolls
			// back to the top. The first tap compares against 0, so it never counts as a double
			// tap.
			if((lastClickTime - previousClickTime) < 300){
				listView.setSelection(0);
			}
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, so position 3 maps to item 2. The size check stops clicks on
		// the placeholder row.
		if(position > 0 &&announcements.size() != 0){
			AnnouncementItem item = announcements.get(position-1);
			Intent intent = new Intent().setClass(context, AnnouncementInfoActivity.class);
			intent.putExtra("notice_id",item.notice_id);
			intent.putExtra("istop",item.istop);
			// The row is marked read locally so it redraws at once. Opening the detail screen
			// under requestAddCode means a return with data reloads page 1.
			item.isread = 1;
			startActivityForResult(intent, requestAddCode);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onRefresh() {
		if(canRequest){
			//刷新请求第1页，成功后页面才重置到1
			loadAnnouncements(1,2);
		}
	}
	@Override
	public void onLoadMore() {
		if(canRequest){
			// With currentPage 2 and totalPages 3, page 3 is requested. At page 3 the "no more"
			// message is posted instead.
			if((currentPage + 1) <= totalPages){
				currentPage += 1;
				loadAnnouncements(currentPage,1);
			}else{
				//没有了
				messageHandler.sendEmptyMessage(msgNoMore);
			}
		}
	}

	@Override
	protected void onResume() {
		// Clears any pending announcement notification each time the screen comes to the front.
		PushNotifier.cancelAnnouncement();
		super.onResume();
	}
	
	//操作错误，还档
	private void rollbackLoad(int whichAction){
		// Action 1 undoes the page increment made in onLoadMore, and action 0 empties the list.
		// Action 2 keeps the current items, so a failed refresh leaves the list as it was.
		if(whichAction == 1){
			//加载页--
			currentPage -= 1;
		}else if(whichAction == 0){
			announcements.clear();
		}
		showEmptyState();
	}

	// 同步圈规则
	private void syncColleagueLine(){
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("stype", "56");
			params.put("os", "1");
			params.put("ver", "9.55");//此处将版本号写死
			params.put("productid",mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token followed directly by the stored modelid. All
			// three requests send it this way.
			params.put("token",mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// The stored cookies are formatted into a browser-style cookie string and sent with
			// the request.
			mAsyncHttpClient.post(null,ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl,cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),params,null,new JsonHttpResponseHandler(context){
				@Override
				public void onFinish() {
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if(statusCode == 200){
						if(JsonDataParser.isResultOk(response)){
							//保存圈子标识到本地
							String colleagueLineFlag = JsonDataParser.getDataString(response, "set_status");
							if(!TextUtils.isEmpty(colleagueLineFlag)){
								mSharedPreferencesHelper.putString("colleagueLineFlag",colleagueLineFlag);
								mSharedPreferencesHelper.putString("colleagueLineFlagTime", AppUtils.getDateTime());
							}
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
	}

	/**
	 * 停止刷新
	 */
	private void stopListRefresh(){
		listView.stopRefresh();
		listView.stopLoadMore();
		// Stops both the header and footer spinners and stamps the current time as the last
		// refresh time.
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	private void showEmptyState(){
		// Rebinds the adapter to the placeholder only when there are no announcements; otherwise
		// it does nothing.
		if(announcements.size() == 0){
			adapter.setData(placeholderList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	private void markAllRead(){
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("cond", String.valueOf(30));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",mSharedPreferencesHelper.getString("productid"));
			params.put("token",mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null,ApiUrls.siteBaseUrl + ApiUrls.clearReadUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,new JsonHttpResponseHandler(context) {

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog,AnnouncementActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// The server message is toasted whether or not the result is OK. On OK, every
					// loaded item is marked read in place and the list redraws without a reload.
					if (statusCode == 200) {
						// 成功!
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						boolean isResultOk = JsonDataParser.isResultOk(response);
						if (isResultOk){
							for (int i = 0; i < announcements.size(); i++) {
								announcements.get(i).isread = 1;
							}
							adapter.notifyDataSetChanged();
						}
					} else {
						// 失败！
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		}else{
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 获取公告列表
	 */
	private void loadAnnouncements(final int requestPage,final int whichAction){
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Cleared here and set back in onFinish, which blocks overlapping refresh and
			// load-more requests.
			canRequest = false;
			RequestParams params = new RequestParams();
			// Date mode appends the day suffixes -01 and -31 to selectedDate to form the start and
			// end of the range. Unread mode adds only the unread flag.
			if(choiceFlag == 1){
				params.put("startdate", selectedDate + "-01");
				params.put("enddate", selectedDate + "-31");
			}else if(choiceFlag == 2){
				params.put("unread", "1");
			}
			// The page comes from the caller, which lets a refresh ask for page 1 without touching
			// currentPage first.
			params.put("currentPage", String.valueOf(requestPage));
			params.put("pageSize", "10");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",mSharedPreferencesHelper.getString("productid"));
			params.put("token",mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(
					null,
					ApiUrls.siteBaseUrl + ApiUrls.noticeFindUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params,
					null, new JsonHttpResponseHandler(context) {

						@Override
						public void onFailure(Throwable e, String s) {
							rollbackLoad(whichAction);
							super.onFailure(e, s);
						}

						@Override
						public void onFinish() {
							stopListRefresh();
							canRequest = true;
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							// Only the initial or reload action shows the progress dialog; refresh
							// and load-more use the list's own spinners.
							if(whichAction == 0){
								AppUtils.showDialog(mProgressDialog,AnnouncementActivity.this);
							}
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								//成功
								if (JsonDataParser.isResultOk(response)){
									List<AnnouncementItem> announcementItems = JsonUtils.parsePaginationData(response, AnnouncementItem.class);
									// The page resets only after an OK refresh result, so a failed
									// refresh keeps the current page.
									if(whichAction == 2){
										currentPage = 1;
									}
									if(announcementItems.size() != 0){
										// An appended page adds to the current list and leaves
										// totalPages as it was.
										if(whichAction == 1){
											announcements.addAll(announcementItems);
											adapter.notifyDataSetChanged();
										}else{
											// A replace load takes the page count from the
											// response, swaps in the new list and rebinds the
											// adapter.
											totalPages = JsonDataParser.getPageAmount(response);
											announcements.clear();
											announcements = announcementItems;
											adapter.setData(announcements);
											listView.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									}else{
										// An empty page during load-more steps the page back. An
										// empty first page clears the list and shows the
										// placeholder.
										if(whichAction == 1){
											currentPage -= 1;
										}else{
											announcements.clear();
											showEmptyState();
										}
									}
								}else{
									// A result that is not OK is handled the same way as a network
									// failure.
									rollbackLoad(whichAction);
								}
							} else {
								// FAIL
								rollbackLoad(whichAction);
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							rollbackLoad(whichAction);
							super.onFailure(e, errorResponse);
						}
					});
		} else {
			// With no network no callbacks run, so the rollback and spinner stop happen here
			// directly. canRequest was never cleared on this path.
			rollbackLoad(whichAction);
			stopListRefresh();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Shows the "no more announcements" toast and stops the footer spinner that the
			// load-more gesture started.
			if(msg.what == msgNoMore){
				ToastCompat.makeToast(context, R.string.no_more_announcement, Toast.LENGTH_SHORT).show();
				stopListRefresh();
			}
			super.handleMessage(msg);
		}
	};
	

}
