/*
 * Shows a per-category breakdown of approvals for one employee or group over a time range taken
 * from the launching Intent, and opens ApprovalAnalyseInfoActivity for the tapped category.
 * initData reads the extras and calls loadListData, whose reply string showData parses into
 * statusList, with a header row for reviewType 1, 2 or 4. For reviewType 4 it also builds a popup
 * and calls fetchStatusSetting, which can swap the plain title for a clickable one. That popup
 * switches titleFlag between payment-type mode (loadListData) and account-source mode
 * (loadAnalyseData). statusList, the adapter and titleFlag are shared by both loaders and by
 * onItemClick.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 审批类分析页面
 */
public class ApprovalAnalyseByCatorgyActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private TextView titleView, payoutTypeView, accountSourceView, bgView, titleClickView;
	private RelativeLayout titleBar;
	private TextView backView;
	private ListView listView;
	/**
	 * Copied from the Intent extras "time_before", "time_after" and "id" in initData, then
	 * forwarded unchanged in every request and to the detail screen.
	 */
	private String timeBefore, timeAfter, targetId;
	/**
	 * Rows shown by the list; showData and loadAnalyseData rebuild it in place, and onItemClick
	 * indexes it by list position.
	 */
	private List<StatusBean> statusList;
	private GoodStoreAdapter adapter;
	/**
	 * choiceFlag 0 targets employees and anything else a group. manageFlag 0 uses the by-time
	 * endpoint; any other value uses the self endpoint, with rStatus "1,2" for 1 and "3"
	 * otherwise. reviewType picks the approval kind.
	 */
	private int choiceFlag, manageFlag, reviewType;
	/**
	 * Starts at 0, which is payment-type mode, and only the two popup choices change it.
	 */
	private int titleFlag; //title 点击标记，区分付款申请类 按付款类型和按账户来源

	private View popupView = null;
	/**
	 * Created in initData only when reviewType is 4; it stays null otherwise.
	 */
	private PopupWindow popupWindow = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_approval_analyse_by_catorgy;
	}

	@Override
	protected void initView() {
		//状态栏颜色设置
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setTintVisible(true);
		mTintManager.setTintResource(R.color.main_listtitle_color);

		titleView = (TextView) findView(R.id.approval_analyse_by_catorgy_tv_title);
		titleClickView = (TextView) findView(R.id.approval_analyse_by_catorgy_tv_title_click);
		titleBar = (RelativeLayout) findView(R.id.approval_analyse_by_catorgy_title);
		backView = (TextView) findView(R.id.approval_analyse_by_catorgy_tv_back);
		// getListView comes from BaseListActivity; the adapter is attached only after data
		// arrives, in showData or loadAnalyseData.
		listView = getListView();

		// Each listener wraps this activity, which implements both View.OnClickListener and
		// AdapterView.OnItemClickListener.
		backView.setOnClickListener(new ActivityClickListener(this));
		titleClickView.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void initData() {
		titleView.setText(R.string.approval_analyse_by_catorgy_title);
		Intent intent = getIntent();
		choiceFlag = intent.getIntExtra("choiceFlag", 0);
		manageFlag = intent.getIntExtra("manageFlag", 0);
		// When an extra is absent, choiceFlag and manageFlag default to 0 and reviewType defaults
		// to 1.
		reviewType = intent.getIntExtra("reviewType", 1);
		targetId = intent.getStringExtra("id");
		timeBefore = intent.getStringExtra("time_before");
		timeAfter = intent.getStringExtra("time_after");
		statusList = new ArrayList<>();
		adapter = new GoodStoreAdapter(mContext);
		// The first load always runs in payment-type mode, since titleFlag is still 0 here.
		loadListData();

		if(reviewType == 4){
			popupView = getLayoutInflater().inflate(R.layout.popview_approval_analyse_pay_account_pop, null);
			payoutTypeView = popupView.findViewById(R.id.popview_approval_analyse_pay_account_pop_tv_payout_type);
			accountSourceView = popupView.findViewById(R.id.popview_approval_analyse_pay_account_pop_tv_account_source);
			bgView = popupView.findViewById(R.id.popview_approval_analyse_pay_account_pop_tv_bg);

			// Full-screen-height popup. The transparent background together with outside touch
			// lets taps outside close it, and bgView covers the shaded area with its own dismiss
			// click.
			popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this), true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// With clipping disabled the popup may extend past the screen bounds when it is placed
			// below the title bar.
			popupWindow.setClippingEnabled(false);

			payoutTypeView.setOnClickListener(new ActivityClickListener(this));
			accountSourceView.setOnClickListener(new ActivityClickListener(this));
			bgView.setOnClickListener(new ActivityClickListener(this));

            // This is the only branch that asks the server whether to show the clickable title,
            // and the only code here that makes titleClickView visible runs inside it, after the
            // popup is built.
            fetchStatusSetting();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.approval_analyse_by_catorgy_tv_back: // 返回
			finish();
			break;
		case R.id.approval_analyse_by_catorgy_tv_title_click: // 付款类型/账户来源
			// Places the popup at screen x 0, directly under the title bar. For a bar whose top is
			// at y 50 and whose height is 120, the popup's top lands at y 170.
			int outLocParent[] = new int[2];
			titleBar.getLocationOnScreen(outLocParent);
			popupWindow.showAtLocation(titleBar, Gravity.NO_GRAVITY, 0, outLocParent[1] + titleBar.getHeight());
			break;
		case R.id.popview_approval_analyse_pay_account_pop_tv_payout_type: // 按付款类型显示
			popupWindow.dismiss();
			// Reloads only when the mode actually changes, so picking the current mode again just
			// closes the popup.
			if(titleFlag != 0){
				titleFlag = 0;
				titleClickView.setText(R.string.approval_analyse_by_catorgy_title);
				loadListData();
			}
			break;
		case R.id.popview_approval_analyse_pay_account_pop_tv_account_source: // 按账户来源显示
			popupWindow.dismiss();
			if(titleFlag != 1){
				titleFlag = 1;
				titleClickView.setText(R.string.payout_analyse_tv_source_title);
				// Account-source data comes from a different endpoint and is stored without a
				// header row.
				loadAnalyseData();
			}
			break;
		case R.id.popview_approval_analyse_pay_account_pop_tv_bg: // 阴影部分(popview的背景)
			popupWindow.dismiss();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header row and ignored only in payment-type mode with reviewType 1, 2
		// or 4. Positions index statusList directly, with no offset.
		boolean hasHeader = titleFlag == 0 && (reviewType == 1 || reviewType == 2 || reviewType == 4);
		// Example: with reviewType 2 and titleFlag 0, tapping position 0 does nothing and position
		// 1 sends the label of statusList.get(1). With titleFlag 1, position 0 also opens the
		// detail screen.
		if(position>0 || !hasHeader){
			Intent intent = new Intent(mContext, ApprovalAnalyseInfoActivity.class);
			intent.putExtra("manageFlag", manageFlag);
			intent.putExtra("choiceFlag", choiceFlag);
			intent.putExtra("reviewType", reviewType);
			intent.putExtra("id", targetId);
			intent.putExtra("time_before", timeBefore);
			intent.putExtra("time_after", timeAfter);
			// The tapped row's label becomes obj_type. The detail screen sends it back to the
			// server as obj_type, or as pay_account in account-source mode.
			intent.putExtra("obj_type", statusList.get(position).getLabel());
			intent.putExtra("titleFlag", titleFlag);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 加载列表数据
	 * */
	private void loadListData(){

		//如果手机在连接网络的情况下
		if(NetworkUtil.isNetworkConnected(mContext)){
			// Endpoint and filter key depend on manageFlag and choiceFlag. For example, manageFlag
			// 0 with choiceFlag 0 sends userIdList to infoByTimeUrl, while manageFlag 1 with
			// choiceFlag 1 sends group_id plus rStatus "1,2" to infoForMySelfUrl.
			RequestParams params = new RequestParams();
            String url;
            if (manageFlag == 0){
                url = ApiUrls.siteBaseUrl + ApiUrls.infoByTimeUrl;
                if (choiceFlag == 0) {//按员工分析
                    params.put("userIdList", targetId);
                } else {
                    params.put("group_id", targetId);
                }
            }else{
                url = ApiUrls.siteBaseUrl + ApiUrls.infoForMySelfUrl;
                if (choiceFlag == 0) {//按员工分析
                    params.put("chart_ids", targetId);
                } else {
                    params.put("group_id", targetId);
                }
                if (manageFlag == 1){
                    params.put("rStatus","1,2");
                }else{
                    params.put("rStatus","3");
                }
            }

			params.put("review_type", String.valueOf(reviewType));
			// Unlike the detail screen, which sends isPage 1 with currentPage and pageSize, this
			// request sends isPage 0 and no page fields.
			params.put("isDetail", "1");
			params.put("isPage", "0");
			params.put("time_before", timeBefore);
			params.put("time_after", timeAfter);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token with the stored modelid appended.
			params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
			// Stored cookies are formatted into request headers with BrowserCompatSpec and passed
			// to the post call.
			PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			List<Header> cookieString = cookieSpecBase.formatCookies(cookieStore.getCookies());

			mAsyncHttpClient.post(null, url, cookieString, params, null, new JsonHttpResponseHandler(mContext) {

				@Override
				public void onStart() {
					// The progress dialog spans the request: it is shown on start and dismissed in
					// onFinish.
					AppUtils.showDialog(mProgressDialog,ApprovalAnalyseByCatorgyActivity.this);
					super.onStart();
				}

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(mContext, true);
					super.onFinish();
				}

			    @Override
                public void onSuccess(int statusCode, JSONObject response) {
			        // A non-200 status shows a failure toast. A 200 reply that is not OK, or that
			        // has empty data, leaves the list unchanged.
			        if (statusCode == 200){
                        if (JsonDataParser.isResultOk(response)){
                            String listData = JsonDataParser.getDataString(response);
                            if(!TextUtils.isEmpty(listData)){
                                showData(listData);
                            }
                        }
                    }else{
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
		}else{
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
     * 付款申请显示设置的接口
     * */
    private void fetchStatusSetting(){
        // Runs silently: no dialog is shown, and there is no toast when offline or when the reply
        // is not usable.
        if(NetworkUtil.isNetworkConnected(mContext)){
            RequestParams params = new RequestParams();
            params.put("stype", "69");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Header> cookieString = cookieSpecBase.formatCookies(cookieStore.getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.getSingleSetUrl, cookieString,params,null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            String setStatus = JsonDataParser.getStringValue(response, "set_status");
                            if (!TextUtils.isEmpty(setStatus)){
                                // Only a set_status of "1" swaps the plain title for the clickable
                                // one that opens the popup; any other value keeps the plain title.
                                if ("1".equals(setStatus)){
                                    titleView.setVisibility(View.GONE);
                                    titleClickView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }

    }

	/**
	 * 按账户来源加载数据
	 * @method  loadAnalyseData
	 */
	private void loadAnalyseData(){

		//如果手机在连接网络的情况下
		if(NetworkUtil.isNetworkConnected(mContext)){
			RequestParams params = new RequestParams();
			params.put("start_date", timeBefore);
			params.put("end_date", timeAfter);
			// Sends type "2" with user_ids for employee analysis (choiceFlag 0), and type "1" with
			// group_id otherwise.
			if (choiceFlag == 0) {
				params.put("type", "2");
				params.put("user_ids", targetId);
			} else {
				params.put("type", "1");
				params.put("group_id", targetId);
			}
			// count_type is manageFlag plus one; for example, manageFlag 1 sends "2".
			params.put("count_type", String.valueOf((manageFlag + 1)));
			params.put("web", "1");
			params.put("click", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
			PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			List<Header> cookieString = cookieSpecBase.formatCookies(cookieStore.getCookies());
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.payAccountReportUrl, cookieString, params, null, new JsonHttpResponseHandler(mContext) {

				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog,ApprovalAnalyseByCatorgyActivity.this);
					super.onStart();
				}

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(mContext, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode,JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							List<StatusBean> tempList = JsonDataParser.parseStatusList(response);
							// statusList is emptied and refilled in place, so the same list object
							// is handed to the adapter.
							statusList.clear();
							statusList.addAll(tempList);
							adapter.setItems(statusList);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					} else {
						ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		}else{
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 展示数据
	 * @method   showData
	 */
	private void showData(String listData) {

		// listData is a comma-separated list of id:name:number entries. For example,
		// "3:Sick:2.5,4:Annual:0.0" with reviewType 1 keeps only Sick.
		List<StatusBean> tempList = new ArrayList<StatusBean>();
		// Without a comma, the whole string is read as one entry.
		if (listData.contains(",")) {
			String[] strs = listData.split(",");
			for (String s : strs) {
				// Each entry needs at least three colon-separated parts. A shorter entry throws
				// ArrayIndexOutOfBoundsException, and a non-numeric number throws
				// NumberFormatException where it is parsed.
				String statusId = s.split(":")[0];
				String statusName = s.split(":")[1];
				String num = s.split(":")[2];
				if(reviewType == 1){
					// For reviewType 1 only the exact text "0.0" is dropped, so an entry with
					// number "0" is kept.
					if(!"0.0".equals(num)){
						StatusBean statusBean = new StatusBean(statusName,statusId,num);
						tempList.add(statusBean);
					}
				}else{
					// Other review types drop entries whose number parses to zero, and reviewType
					// 4 amounts pass through AppUtils.formatDecimal before display.
					if(Double.parseDouble(num) != 0){
						StatusBean statusBean = new StatusBean(statusName,statusId,(reviewType==4)? AppUtils.formatDecimal(num):num);
						tempList.add(statusBean);
					}
				}
			}
		} else {
			String statusId = listData.split(":")[0];
			String statusName = listData.split(":")[1];
			String num = listData.split(":")[2];
			// The single-entry path applies the numeric zero test to every review type, including
			// 1.
			if(Double.parseDouble(num) != 0){
				StatusBean statusBean = new StatusBean(statusName,statusId,(reviewType==4)? AppUtils.formatDecimal(num):num);
				tempList.add(statusBean);
			}
		}
		// statusList is rebuilt in place, so a reply whose entries are all zero leaves it empty
		// with no header row.
		statusList.clear();
		if(tempList.size()!=0){
			// The header row has an empty id and column titles in the name and number slots.
			// onItemClick skips its position 0 in payment-type mode.
			if(reviewType == 1){
				StatusBean statusBean = new StatusBean(mContext.getString(R.string.applyoff_add_tv_category),"",mContext.getString(R.string.knowledge_hall_course_item_duration));
				statusList.add(statusBean);
			}else if(reviewType == 2){
				StatusBean statusBean = new StatusBean(mContext.getString(R.string.request_add_tv_category),"",mContext.getString(R.string.counts));
				statusList.add(statusBean);
			}else if(reviewType == 4){
				StatusBean statusBean = new StatusBean(mContext.getString(R.string.customer_feedback_catogery),"",mContext.getString(R.string.money_text));
				statusList.add(statusBean);
			}
			statusList.addAll(tempList);
		}
		// The adapter is set again on every load so the list shows the rebuilt statusList.
		adapter.setItems(statusList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
}
