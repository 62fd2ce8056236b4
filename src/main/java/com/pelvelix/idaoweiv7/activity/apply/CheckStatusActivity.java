/*
 * Lets the user pick several visit reasons from a list and returns the chosen ids and names to the
 * caller. Reasons come from a cached JSON response in shared preferences when it is less than a
 * day old and non-empty. Otherwise they come from a POST to the code item list endpoint, which
 * also refreshes the cache. The selected-id list read from the launching intent is the same object
 * the adapter reads, so a tap toggles it here and the next redraw shows the new check state.
 * Confirm returns both lists with result code 11, while back finishes without setting a result.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 访问原因
 */
public class CheckStatusActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private TextView titleView;
	private TextView backView;
	private TextView rightButton;
	/**
	 * Reasons currently shown. Row positions in onItemClick index this list, so it must be the
	 * same list that is given to the adapter.
	 */
	private List<FieldBean> fieldBeans = new ArrayList<>();
	private CheckStatusListAdapter adapter;
	/**
	 * Parallel lists of chosen reason ids and names, replaced in initData by the intent's "idlist"
	 * and "namelist" extras. The caller must pass both, because a missing extra leaves null here.
	 */
	private ArrayList<String> selectedIds = new ArrayList<>();
	private ArrayList<String> selectedNames = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_check_status;
	}

	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		titleView = (TextView) findView(R.id.include_topbar_tv_title);
		backView = (TextView) findView(R.id.include_topbar_tv_back);
		rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
		listView = (ListView) findView(R.id.check_status_listview);

		titleView.setText(R.string.select_visit_reason_title);
		rightButton.setText(R.string.confirm);
		backView.setVisibility(View.VISIBLE);
		// Both top-bar buttons are routed through onClick, and row taps through onItemClick.
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		selectedIds = intent.getStringArrayListExtra("idlist");
		selectedNames = intent.getStringArrayListExtra("namelist");

		adapter = new CheckStatusListAdapter(mContext);
		// The list is passed by reference, so later changes made in onItemClick are seen by the
		// adapter.
		adapter.setSelectedIds(selectedIds);
		// Cached response text and the time it was stored; loadVisitReasons writes both together.
		String visitReasonType_info =  mSharedPreferencesHelper.getString("visitreasontype");
		String visitReasonType_time =  mSharedPreferencesHelper.getString("visitreasontypeTime");

		if(!TextUtils.isEmpty(visitReasonType_info)){
			// A cache that is one day old or more is fetched again rather than parsed.
			if(AppUtils.getDaysBetweenDates(visitReasonType_time, AppUtils.getDateTime()) >= 1){
				loadVisitReasons();
			}else{
				try {
					// On a JSONException, fieldBeans keeps its previous empty list, which the size
					// check below turns into a network load.
					fieldBeans = JsonUtils.parseDataArray(new JSONObject(visitReasonType_info), FieldBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if(fieldBeans.size()!=0){
					adapter.setFieldList(fieldBeans);
					listView.setAdapter(adapter);
					// The adapter is attached only once data exists, so the list stays empty while
					// loading or after a failed load.
					adapter.notifyDataSetChanged();
				}else{
					loadVisitReasons();
				}
			}
		} else {
			loadVisitReasons();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_tv_right_button:// 点击确定
				Intent intent = new Intent();
				// Returns both lists with their entries in the order they were selected.
				intent.putExtra("idlist",selectedIds);
				intent.putExtra("namelist",selectedNames);
				// The caller should check for result code 11 before reading "idlist" and
				// "namelist".
				setResult(11, intent);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FieldBean fieldBean= fieldBeans.get(position);
		// Tapping toggles membership. The name is removed by value, so if two reasons share one
		// name, the first equal entry is removed.
		if(selectedIds.contains(fieldBean.code_item_id)){
			selectedIds.remove(fieldBean.code_item_id);
			selectedNames.remove(fieldBean.codeitem_name);
		}else{
			selectedIds.add(fieldBean.code_item_id);
			selectedNames.add(fieldBean.codeitem_name);
		}
		adapter.notifyDataSetChanged();
	}
	// 联网获取拜访问题
	private void loadVisitReasons() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {

			RequestParams params = new RequestParams();
			// setid is fixed at 3 for this list of codes.
			params.put("setid",String.valueOf(3));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token",mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.codeItemListUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params,
					null, new JsonHttpResponseHandler(mContext) {

						@Override
						public void onFinish() {
							// Cancels this context's outstanding requests and closes the progress
							// dialog, whether the call succeeded or failed.
							mAsyncHttpClient.cancelRequests(mContext, true);
							AppUtils.dismissDialog(mProgressDialog);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, CheckStatusActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							switch (statusCode) {
							case 200:
								if(JsonDataParser
										.isResultOk(response)) {
									// The cache and timestamp are written only for an OK,
									// non-empty result, so an empty or failed reply keeps the old
									// cache.
									fieldBeans = JsonUtils.parseDataArray(response, FieldBean.class);
									if(fieldBeans.size()!=0){
										mSharedPreferencesHelper.putString("visitreasontype",response.toString());
										mSharedPreferencesHelper.putString("visitreasontypeTime", AppUtils.getDateTime());
										adapter.setFieldList(fieldBeans);
										listView.setAdapter(adapter);
										adapter.notifyDataSetChanged();
									}
								}
								break;
							default:
								// Non-200 codes show a data-failure toast; an OK status whose
								// result is not OK shows nothing.
								ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT)
										.show();
								break;
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

}
