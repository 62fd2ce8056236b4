/*
 * Shows a paged list of daily summaries pulled from the server, with filtering, scoring, "assist"
 * toggling and clearing of unread marks. initData sets the date range to today and calls
 * loadDailyList, and later loads come from pull-to-refresh, load-more, or the filter, add and
 * detail screens via onActivityResult. Every network action posts RequestParams plus stored
 * cookies and a token through mAsyncHttpClient, then patches the shared dailyList and calls
 * notifyDataSetChanged on the one adapter. Scoring needs showScoreDialog to run first, because it
 * sets selectedDaily and scoreEditText, which submitScore and submitScoreRequest read.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.daily.DailySummeryAddActivity;
import com.pelvelix.idaoweiv7.activity.daily.DailySummeryBean;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.anim.BounceAnimator;
import com.pelvelix.idaoweiv7.anim.ViewAnimations;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.XListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class DailyManageSummeryActivity extends BaseListActivity  implements XListView.XListViewListener,TextView.OnEditorActionListener{
    @BindView(R.id.dailymanage_summery_list_ll_top)
    LinearLayout llTop;
    @BindView(R.id.dailymanage_summery_list_tv_title)
    TextView tvTitle;
    @BindView(R.id.dailymanage_summery_list_tv_top)
	TextView tvTop;
    @BindView(R.id.dailymanage_summery_list_tv_clear_unread)
    TextView tvClearRead;

	/**
	 * Taken from the base class's list view in initView, so initView must run before anything
	 * touches it.
	 */
	private XListView listView;
	private ClipboardManager clipboardManager;

	private DailyManageSummaryListAdapter adapter;
	/**
	 * Backing list for the adapter; loadDailyList replaces it with the parsed page on a fresh
	 * load, so code must re-read the field rather than keep an old reference.
	 */
	private List<DailySummeryBean> dailyList = new ArrayList<>();
	/**
	 * Holds a single "no data" string that showEmptyIfNoData hands to the adapter in place of
	 * summaries.
	 */
	private List<String> emptyTips = new ArrayList<>();
	/**
	 * The date range and chosen user ids are sent only when filterFlag is 0; they start as today
	 * and are replaced by the filter screen's result.
	 */
	private String startDate,endDate,choiceId,choiceName;
	/**
	 * filterFlag 0 means a date/user query, 1 new replies, 2 new summaries; pageNo is the last
	 * page shown and totalPages comes from the server on a fresh load.
	 */
	private int filterFlag,pageNo = 1,totalPages = 1;
	/**
	 * Times of the last two title taps, compared to detect a double tap.
	 */
	private long lastClickTime,prevClickTime;
	private Dialog scoreDialog;
	private MyEditText scoreEditText;
	/**
	 * False while loadDailyList has a request in flight, so refresh and load-more do not start a
	 * second one.
	 */
	private boolean canLoad = true;

	private final int MSG_NO_MORE_DATA = 11;
	private final int REQUEST_FILTER = 12;
	public final int REQUEST_ADD = 13;
	public final int REQUEST_DATE = 14;
	public final int REQUEST_DETAIL = 15;
	private final int MENU_COPY_SUMMARY = 0X3E9;
	/**
	 * The summary being scored; set by showScoreDialog and updated in place when the score request
	 * succeeds.
	 */
	private DailySummeryBean selectedDaily;

	/**
	 * Cleared before each list request and set only when a good page arrives, so onFinish can tell
	 * whether to undo the page step or clear the list.
	 */
	private boolean hasLoaded = false;

	/**
	 * Filter selections round-tripped through the choice screen as SerializableMap extras so it
	 * can reopen with the same choices.
	 */
	private Map<String, List<Object>> filterMap = new HashMap<>();//筛选
	private Map<String, List<Object>> lineFilterMap = new HashMap<>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_dailymanage_summery_list;
	}

	@Override
	protected void initView() {
		ButterKnife.bind(this);
		listView = (XListView) getListView();
		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	}
	
	@Override
	protected void initData() {
		// The "no data" tip and the adapter must exist before the first load, because its
		// callbacks fill the adapter or fall back to the tip.
		tvTitle.setText(R.string.summery);
		emptyTips.add(getString(R.string.no_data));
		adapter = new DailyManageSummaryListAdapter(this, listView);
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		// Both ends set to today, so the first request asks only for today's summaries.
		startDate = AppUtils.getToday();
		endDate = AppUtils.getToday();
		loadDailyList(pageNo, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_FILTER && data != null) {
			SerializableMap myMap = (SerializableMap) data.getExtras().get("map");
			SerializableMap myLineMap = (SerializableMap) data.getExtras().get("lineMap");
			// A filter result replaces all filter state and restarts at page 1 with loadType 0,
			// which shows the progress dialog and clears the list if nothing comes back.
			filterMap = myMap.getListMap();
			lineFilterMap = myLineMap.getListMap();
			startDate = data.getStringExtra("startDate");
			endDate = data.getStringExtra("endDate");
			choiceId = data.getStringExtra("choiceId");
			choiceName = data.getStringExtra("choiceName");
			filterFlag = data.getIntExtra("flag", 0);
			// Flag 1 shows the top bar with the clear-unread button; flag 2 shows the bar without
			// it; flag 0 hides the bar.
			if (filterFlag == 0) {
			    llTop.setVisibility(View.GONE);
			}else if (filterFlag == 1) {
			    llTop.setVisibility(View.VISIBLE);
			    tvClearRead.setVisibility(View.VISIBLE);
				tvTop.setText(R.string.choice_newreply);
			}else if (filterFlag == 2) {
			    llTop.setVisibility(View.VISIBLE);
			    tvClearRead.setVisibility(View.GONE);
				tvTop.setText(R.string.choice_newsummery);
			}
			
			pageNo = 1;
			loadDailyList(pageNo, 0);
		} else if (requestCode == REQUEST_ADD && data != null) {
			pageNo = 1;
			loadDailyList(pageNo, 0);
		} else if (requestCode == REQUEST_DATE && data != null) {
			// A summary was added or changed for a given date, so only the current user's entry
			// for that date is fetched and swapped in.
			loadDailyByDate(data.getStringExtra("dailydate"));
		}else if (requestCode == REQUEST_DETAIL && data != null){
		    // The detail screen returns the edited bean; it replaces the loaded entry with the
		    // same daily_id, and the list is left as is when none matches.
		    DailySummeryBean bean = (DailySummeryBean) data.getSerializableExtra("bean");
		    for (int i = 0; i < dailyList.size(); i++) {
                if (bean.daily_id.equals(dailyList.get(i).daily_id)) {
                    dailyList.set(i, bean);
                    break;
                }
            }
		    adapter.notifyDataSetChanged();
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		((DailyManageActivity)getParent()).goHome();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 10001 copies the summary text stored in preferences, the save id writes the stored voice
		// file to external storage, and MENU_COPY_SUMMARY copies the text the adapter picked.
		switch (item.getItemId()) {
        case 10001:
             clipboardManager.setPrimaryClip(ClipData.newPlainText("Label",
				mSharedPreferencesHelper.getString("summerycontent")));
             return true;
        case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
			 VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"),mContext);
        	 return true;
        case MENU_COPY_SUMMARY:
        	clipboardManager.setPrimaryClip(ClipData.newPlainText("Label",
        			adapter.getCopiedText()));
        	return true;
        }
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The IME Done key on the score field submits like the confirm button; other actions fall
		// through to default handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			submitScore();
			return true;
		} 
		return false;
	}

	@Override
	public void onLoadMore() {
		// Load-more steps pageNo up only while it stays within totalPages; e.g. pageNo 2 of 3
		// loads page 3, while pageNo 3 of 3 just shows "no more data" and stops the footer.
		if (canLoad) {
			if (pageNo + 1 <= totalPages) {
				pageNo++;
				loadDailyList(pageNo, 1);
			} else {
				handler.sendEmptyMessage(MSG_NO_MORE_DATA);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (canLoad) {
			// Refresh asks for page 1 with loadType 2; the pageNo field is reset only once a
			// non-empty page arrives.
			loadDailyList(1, 2);
		}
	}
	
	@OnClick({R.id.dailymanage_summery_list_iv_choice
            , R.id.dailymanage_summery_list_tv_clear_unread
            , R.id.dailymanage_summery_list_title
            , R.id.dailymanage_summery_list_iv_add})
	public void onViewClicked(View v) {
		switch (v.getId()) {
		case R.id.dailymanage_summery_list_title:
			// Two taps on the title within 300 ms scroll to the top; e.g. taps at 1000 and 1200 ms
			// differ by 200 and jump, taps 400 ms apart do not.
			prevClickTime = lastClickTime;
			lastClickTime = System.currentTimeMillis();
			if (lastClickTime - prevClickTime < 300)
				listView.setSelection(0);
			break;
		case R.id.dailymanage_summery_list_iv_add:
		    Intent addIntent = new Intent(mContext, DailySummeryAddActivity.class);
		    // Flag 3 is passed to the add screen, and any non-null result reloads page 1.
		    addIntent.putExtra("flag", 3);
            startActivityForResult(addIntent, REQUEST_ADD);
			break;
		case R.id.dailymanage_summery_list_iv_choice:
			Intent choiceIntent = new Intent(mContext,
					DailyManageSummeryChoiceActivity.class);
			// The current range, user choice and both filter maps go to the choice screen, which
			// sends them back as the REQUEST_FILTER result.
			choiceIntent.putExtra("startDate", startDate);
			choiceIntent.putExtra("endDate", endDate);
			choiceIntent.putExtra("choiceId", choiceId);
			choiceIntent.putExtra("choiceName", choiceName);
			SerializableMap myMap = new SerializableMap();
			myMap.setListMap(filterMap);
			SerializableMap myLineMap = new SerializableMap();
			myLineMap.setListMap(lineFilterMap);
			Bundle bundle = new Bundle();
			bundle.putSerializable("map", myMap);
			bundle.putSerializable("lineMap", myLineMap);
			choiceIntent.putExtras(bundle);
			// 为intent初始化新的Bundle 存放可序列化的对象
			startActivityForResult(choiceIntent, REQUEST_FILTER);
			break;
		case R.id.dailymanage_summery_list_tv_clear_unread:
		    clearUnread();
		    break;
		default:
			break;
		}
	}

    private void submitScore() {
		// Reads the field that showScoreDialog bound, so this must only run while that dialog
		// exists.
		String s = scoreEditText.getText().toString();
		if (!TextUtils.isEmpty(s)) {
			try {
				// The entry is checked against the max score stored as "score_setting"; e.g. "12"
				// against "10" only shows the limit toast and keeps the dialog open. A non-numeric
				// entry or setting throws and shows the error toast.
				if (Double.parseDouble(s) > Double.parseDouble(mSharedPreferencesHelper.getString("score_setting"))) {
					ToastCompat.makeToast(mContext,
							mContext.getString(R.string.dialog_daily_score_notice) + mSharedPreferencesHelper.getString("score_setting") + mContext.getString(R.string.mins_text),
										Toast.LENGTH_SHORT).show();
				} else {
					// The keyboard is hidden before the dialog is cancelled, since the focus token
					// is read from the dialog's current focus.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(scoreDialog.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					scoreDialog.cancel();
					submitScoreRequest(s);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				ToastCompat.makeToast(mContext,
						R.string.dialog_daily_score_error_notice,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			ToastCompat.makeToast(mContext,
					R.string.dialog_daily_score_empty_notice,
					Toast.LENGTH_SHORT).show();
		}
	}
    
    private void clearUnread() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			// The condition carries the current filterFlag, so unread marks are cleared for the
			// view on screen.
			params.put("cond", "20," + filterFlag);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token with the model id appended, as in every request
			// here.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			// Stored cookies are formatted into a header value by the browser-compatible spec and
			// passed with the post.
			CookieSpecBase spec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.clearReadUrl,
					spec.formatCookies(new PersistentCookieStore(mContext)
							.getCookies()), params, null,
					new JsonHttpResponseHandler(mContext) {
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(
									mContext,true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog,DailyManageSummeryActivity.this);
							super.onStart();
						}
						
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								ToastCompat.makeToast(mContext,
										JsonDataParser.getMessage(response),
										Toast.LENGTH_SHORT).show();
								
								if (JsonDataParser.isResultOk(response)){
								    // On success with filter 1, every loaded item's new-reply
								    // count is zeroed locally instead of reloading.
								    if (filterFlag == 1) {
								        for (int i = 0;i < dailyList.size();i++) {
                                            dailyList.get(i).newReplyCount = 0;
                                        }
								        adapter.notifyDataSetChanged();
                                    }
								}
							} else {
								ToastCompat.makeToast(mContext,
										R.string.data_fail,
										Toast.LENGTH_SHORT).show();
							}
							
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net,
					Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Runs on the main thread to show the "no more data" toast and stop the list's refresh and
	 * load-more indicators.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_NO_MORE_DATA) {
				ToastCompat.makeToast(mContext,
                        R.string.no_more_data, Toast.LENGTH_SHORT).show();
				finishRefresh();
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Stops both the header and footer spinners and stamps the refresh time, whichever kind of
	 * load ended.
	 */
	private void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	private void showEmptyIfNoData() {
		// Only when nothing is loaded, the adapter is given the tip list and re-attached so a
		// single "no data" row shows.
		if (dailyList.size() == 0) {
			adapter.setItems(emptyTips);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("InflateParams")
	public void showScoreDialog(final DailySummeryBean dailySummeryBean, double existingScore) {
		selectedDaily = dailySummeryBean;
		scoreDialog = new Dialog(mContext,
				R.style.MyDialogStyleBottom);
		scoreDialog.setContentView(R.layout.dialog_daily_score);
		scoreDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scoreDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		scoreEditText = (MyEditText) scoreDialog.findViewById(R.id.dialog_daily_score_et);
		TextView title = (TextView) scoreDialog.findViewById(R.id.dialog_daily_score_title);
		Button confirmButton = (Button) scoreDialog.findViewById(R.id.dialog_daily_score_btn_confirm);
		Button cancelButton = (Button) scoreDialog.findViewById(R.id.dialog_daily_score_btn_cancle);
		// A positive existing score is pre-filled; zero or less leaves the field empty.
		if (existingScore > 0) {
			scoreEditText.setText(String.valueOf(existingScore));
		}
		// The title shows the max score from "score_setting" between full-width brackets.
		title.setText(mContext.getString(R.string.dialog_daily_score_title) + "（" + mSharedPreferencesHelper.getString("score_setting") + mContext.getString(R.string.daily_score_rule) + "）");
		confirmButton.setOnClickListener(view -> submitScore());
		cancelButton.setOnClickListener(view -> {
		    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(scoreDialog.getCurrentFocus()
		         .getWindowToken(),
		         InputMethodManager.HIDE_NOT_ALWAYS);
			scoreDialog.cancel();
		});

		scoreEditText.setOnEditorActionListener(this);
		scoreDialog.show();
	}
	
	/**
	 * Undoes a failed load: load-more (1) steps pageNo back, a fresh load (0) drops the list,
	 * refresh (2) keeps what is shown; any case then shows the tip if the list is empty.
	 */
	private void resetPageOrList(int loadType) {
		if (loadType == 1) {
			pageNo--;
		} else if (loadType == 0) {
			dailyList.clear();
		}
		
		showEmptyIfNoData();
	}
	
	private void submitScoreRequest(final String s) {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			// The date and the summary owner's comp_user_id identify which daily is scored.
			params.put("dailydate", selectedDaily.daily_date);
			params.put("uid", selectedDaily.comp_user_id);
			params.put("s", s);
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			params.put("os", "1");
			params.put("ver", "9.55");
			CookieSpecBase spec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dailyScoreUrl,
					spec.formatCookies(new PersistentCookieStore(mContext)
							.getCookies()), params, null,
					new JsonHttpResponseHandler(mContext) {

						@Override
						public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(
                                    mContext,true);
							super.onFinish();
						}

						@Override
						public void onStart() {
                            AppUtils.showDialog(mProgressDialog,DailyManageSummeryActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
								if (JsonDataParser.isResultOk(response)) {
									// The score is rounded to one decimal with US symbols so the
									// formatted text always uses a dot that parseDouble can read;
									// e.g. "8.37" becomes "8.4" and then 8.4.
									NumberFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
									selectedDaily.score = Double.parseDouble(df.format(Double.parseDouble(s)));
									selectedDaily.scoreUser.name = mSharedPreferencesHelper.getString("nicename");
									// The id returned in the response is stored on the bean, so
									// later actions such as assist use the server's daily id.
									selectedDaily.daily_id = JsonDataParser.getDataString(response);
									adapter.notifyDataSetChanged();
								}
							} else {
								ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * loadType 0 is a fresh load with a progress dialog, 1 appends the next page, 2 is a pull
	 * refresh; the pageNo parameter shadows the field, so field updates use the qualified name.
	 */
	private void loadDailyList(final int pageNo, final int loadType) {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			canLoad = false;
			hasLoaded = false;
			RequestParams params = new RequestParams();
			// Filter 0 sends the date range and either the chosen user ids or, when none are
			// chosen, group_type; filters 1 and 2 send group_type with a read or new flag instead.
			if (filterFlag == 0) {
				params.put("sdate", startDate);
				params.put("edate", endDate);
				if (!TextUtils.isEmpty(choiceId)) {
					params.put("uIds", choiceId);
				}else {
					params.put("group_type", "2");
				}
			}else if (filterFlag == 1) {
				params.put("group_type", "2");
				params.put("read", "0");//未读
			}else if (filterFlag == 2) {
				params.put("group_type", "2");
				params.put("new", "0");
			}
			
			params.put("pageNo", String.valueOf(pageNo));
			// Pages are 10 items long.
			params.put("pageSize", "10");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase spec = new BrowserCompatSpec();
			mAsyncHttpClient.post(
					null,
					ApiUrls.siteBaseUrl + ApiUrls.dailyManageUrl,
					spec.formatCookies(new PersistentCookieStore(mContext)
							.getCookies()), params, null,
					new JsonHttpResponseHandler(mContext) {

						@Override
						public void onFinish() {
							// Runs however the request ends: it re-enables loading, and if no good
							// page was accepted it rolls back the page step or clears the list.
							finishRefresh();
							canLoad = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(
                                    mContext,true);
							if (!hasLoaded) {
								DailyManageSummeryActivity.this.resetPageOrList(loadType);
							}
							super.onFinish();
						}

						@Override
						public void onStart() {
							// Only fresh loads show the blocking dialog; refresh and load-more
							// rely on the list's own indicators.
							if (loadType == 0) {
                                AppUtils.showDialog(mProgressDialog,DailyManageSummeryActivity.this);
							}
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200
									&& JsonDataParser.isResultOk(response)) {
								hasLoaded = true;
								List<DailySummeryBean> list = JsonUtils.parsePaginationData(response, DailySummeryBean.class);
								// A non-empty load-more page is appended; any other non-empty load
								// replaces the list, resets to page 1, takes the new page count
								// and re-attaches the adapter.
								if (list.size() != 0) {
									if (loadType == 1) {
										dailyList.addAll(list);
										adapter.notifyDataSetChanged();
									} else {
										DailyManageSummeryActivity.this.pageNo = 1;
										totalPages = JsonDataParser.getPageAmount(response);
										dailyList.clear();
										dailyList = list;
							
										adapter.setItems(dailyList);
										listView.setAdapter(adapter);
										adapter.notifyDataSetChanged();
									}
								} else {
									// An empty load-more page undoes the increment from
									// onLoadMore; an empty fresh load or refresh clears the list
									// and shows the tip.
									if (loadType == 1) {
										DailyManageSummeryActivity.this.pageNo--;
									}else{
										DailyManageSummeryActivity.this.pageNo = 1;
										dailyList.clear();
										DailyManageSummeryActivity.this.showEmptyIfNoData();
									}
								}
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			// With no network the same rollback as a failed request runs, and the spinners are
			// stopped here because no callback will do it.
			DailyManageSummeryActivity.this.resetPageOrList(loadType);
			finishRefresh();
			ToastCompat.makeToast(mContext, R.string.no_net,
                    Toast.LENGTH_SHORT).show();
		}
	}
	
	private void loadDailyByDate(final String date) {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			// Fetches the current user's summary for that date; "readstatus" is sent as "0".
			params.put("uid", mSharedPreferencesHelper.getString("user_id"));
			params.put("date", date);
			params.put("readstatus", "0");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			params.put("os", "1");
			params.put("ver", "9.55");
			CookieSpecBase spec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dailyInfoDetailUrl,
					spec.formatCookies(new PersistentCookieStore(mContext).getCookies()),
					params, null,
					new JsonHttpResponseHandler(mContext) {
						@Override
						public void onFinish() {
							mAsyncHttpClient.cancelRequests(
									mContext,true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									DailySummeryBean bean = JsonUtils.parseDataObject(response, DailySummeryBean.class);
									if (bean != null) {
										// The fetched bean's user_id is copied to comp_user_id,
										// the field used both to match list entries and by the
										// score request.
										bean.comp_user_id = bean.user_id;
										for (int i = 0; i < dailyList.size(); i++) {
											// Only the entry with the same date that belongs to
											// the current user is replaced; if none matches, the
											// list stays as it was.
											if (bean.daily_date.equals(dailyList.get(i).daily_date) && mSharedPreferencesHelper.getString("user_id").equals(dailyList.get(i).comp_user_id)) {
												dailyList.set(i, bean);
												break;
											}
										}
										adapter.notifyDataSetChanged();
									}
								}
							} else {
								ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * type 1 adds the current user's assist and any other value removes it; the local bean is
	 * changed only after the server reports success.
	 */
	public void toggleAssist(final DailySummeryBean dailySummeryBean, final int type, final ImageView iv) {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("daily_id", dailySummeryBean.daily_id);
			params.put("type", String.valueOf(type));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase spec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dailyAssistUrl,
					spec.formatCookies(new PersistentCookieStore(mContext)
							.getCookies()), params, null,
					new JsonHttpResponseHandler(mContext) {
						@Override
						public void onFinish() {
							mAsyncHttpClient.cancelRequests(
									mContext,true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200
									&& JsonDataParser.isResultOk(response)) {
								// The icon bounces after a 500 ms delay as feedback once the
								// server accepts the change.
								ViewAnimations.create(new BounceAnimator()).setDelay(500L).into(iv);
								// Name, user id and count are updated together so the adapter
								// shows a consistent assist state; e.g. a count of 3 becomes 4 on
								// add, or 2 on removal.
								if (type == 1) {
									dailySummeryBean.setAssist_unames(mSharedPreferencesHelper.getString("nicename"));
									dailySummeryBean.setAssist_uids(mSharedPreferencesHelper.getString("user_id"));
									dailySummeryBean.assist_count++;
								} else {
									dailySummeryBean.removeAssistUnames(mSharedPreferencesHelper.getString("nicename"));
                                    dailySummeryBean.removeAssistUids(mSharedPreferencesHelper.getString("user_id"));
									dailySummeryBean.assist_count--;
								}
								adapter.notifyDataSetChanged();
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
		
	}
}
