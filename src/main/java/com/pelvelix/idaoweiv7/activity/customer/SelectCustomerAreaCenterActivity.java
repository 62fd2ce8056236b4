/*
 * Picks one customer area and one service center from two lists of code items. For each list,
 * onResume uses the cached JSON in preferences if it exists, is under a day old and parses to a
 * non-empty list. Otherwise it posts a request (setid 5 for areas, 8 for centers), and a
 * successful reply refreshes the cache and shows the list. showAreas and showCenters use the lists
 * and adapters created in initData. Taps keep exactly one checked item per list and record its id.
 * Confirm hands both ids back through CustomerChoiceActivity's result and finishes that screen
 * together with this one.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.plan.PlanSelectTypeAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择客户区域或服务中心
 */
public class SelectCustomerAreaCenterActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView titleView;
	private TextView backView;
	private TextView rightButton;
	private MyListView areaListView;
	private MyListView centerListView;

	/**
	 * Both lists use the same adapter class. Each adapter gets its items and is attached to its
	 * list only in showAreas or showCenters, so a list stays empty until its data arrives.
	 */
	private PlanSelectTypeAdapter areaAdapter, centerAdapter;

	/**
	 * Both start as empty lists in initData and are later replaced whole by parsed results.
	 */
	private List<FieldBean> areas, centers;
	/** 选择客户选择的区域 */
	private String areaId;
	/** 选择客户选择的服务中心 */
	private String centerId;
	/** 区域和服务中心标识 **/
	private int flag;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_customer_choice_select_area_center;
	}

	@Override
	protected void initView() {
		SystemBarTintManager systemBarTintManager = new SystemBarTintManager(
				this);
		systemBarTintManager.setTintVisible(true);
		systemBarTintManager.setTintResource(R.color.main_listtitle_color);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		areaListView = (MyListView) findViewById(R.id.customer_choice_select_area_center_area_listview);
		centerListView = (MyListView) findViewById(R.id.customer_choice_select_area_center_center_listview);
	}

	/**
	 * Marks every item whose code_item_id equals the preselected areaId. A null or empty areaId
	 * marks none.
	 */
	private void showAreas() {
		if (!TextUtils.isEmpty(areaId)) {
			for (int i = 0; i < areas.size(); i++) {
				if (areaId.equals(areas.get(i).code_item_id)) {
					areas.get(i).isChecked = true;
				}
			}
		}
		areaAdapter.setItems(areas);
		areaListView.setAdapter(areaAdapter);
		areaAdapter.notifyDataSetChanged();
	}

	/**
	 * Same as showAreas, for centers and centerId.
	 */
	private void showCenters() {
		if (!TextUtils.isEmpty(centerId)) {
			for (int i = 0; i < centers.size(); i++) {
				if (centerId.equals(centers.get(i).code_item_id)) {
					centers.get(i).isChecked = true;
				}
			}
		}
		centerAdapter.setItems(centers);
		centerListView.setAdapter(centerAdapter);
		centerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		areaId = intent.getStringExtra("areaId");
		centerId = intent.getStringExtra("centerId");
		// flag decides the choiceFlag in the result: 0 sends 10 and 1 sends 9. Any other value
		// sends no choiceFlag.
		flag = intent.getIntExtra("flag", 0);

		titleView.setText(R.string.choice_title);
		rightButton.setText(R.string.confirm);
		backView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		areas = new ArrayList<FieldBean>();
		centers = new ArrayList<FieldBean>();
		areaAdapter = new PlanSelectTypeAdapter(context);
		centerAdapter = new PlanSelectTypeAdapter(context);
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		areaListView.setOnItemClickListener(new ItemClickListener(this));
		centerListView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.include_topbar_tv_right_button:
			// With no live chooser instance, confirm only closes this screen.
			if (CustomerChoiceActivity.activeInstance != null) {
				Intent intent = new Intent();
				if (flag == 0) {
					intent.putExtra("choiceFlag", 10);
				} else if (flag == 1) {
					intent.putExtra("choiceFlag", 9);
				}
				// Either id may be null if the caller passed none and the user tapped nothing in
				// that list.
				intent.putExtra("areaId", areaId);
				intent.putExtra("centerId", centerId);
				// The result is set on the chooser rather than on this activity, so it reaches
				// whoever started the chooser.
				CustomerChoiceActivity.activeInstance.setResult(11, intent);
				List<Activity> list = ((IDaoweiApplication) getApplication())
						.getActivities();
				// Finishes every tracked activity that shares the chooser's component name, then
				// the static instance itself.
				for (int i = 0; i < list.size(); i++) {
					if (CustomerChoiceActivity.activeInstance.getComponentName()
							.equals(list.get(i).getComponentName()))
						list.get(i).finish();
				}
				CustomerChoiceActivity.activeInstance.finish();
			}
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One handler serves both lists; the parent view's id tells them apart.
		if (parent.getId() == R.id.customer_choice_select_area_center_area_listview) {
			FieldBean areaBean = areas.get(position);
			areaId = areaBean.code_item_id;
			// Keeps a single selection by checking only items whose code equals the tapped one.
			// Example: tapping the second row of codes [1, 3, 5] leaves only the item with code 3
			// checked. Duplicate codes would be checked together.
			for (int i = 0; i < areas.size(); i++) {
				areas.get(i).isChecked = areaBean.code_item_id.equals(areas
						.get(i).code_item_id) ? true : false;
			}
			areaAdapter.notifyDataSetChanged();
		} else if (parent.getId() == R.id.customer_choice_select_area_center_center_listview) {
			FieldBean centerBean = centers.get(position);
			centerId = centerBean.code_item_id;
			for (int i = 0; i < centers.size(); i++) {
				centers.get(i).isChecked = centerBean.code_item_id
						.equals(centers.get(i).code_item_id) ? true : false;
			}
			centerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {

		String customerArea = mSharedPreferencesHelper
				.getString("customerregiontype");
		String customerAreaTime = mSharedPreferencesHelper
				.getString("customerregiontypeTime");
		if (!TextUtils.isEmpty(customerArea)) {
			// Refetches when the cache is one or more days old by getDaysBetweenDates.
			if (AppUtils.getDaysBetweenDates(customerAreaTime,
					AppUtils.getDateTime()) >= 1) {
				requestAreas();
			} else {
				// If parsing throws, areas keeps its earlier content. On the first resume that is
				// the empty list from initData, which leads to a request.
				try {
					areas = JsonUtils.parseDataArray(new JSONObject(
							customerArea), FieldBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (areas.size() != 0) {
					showAreas();
				} else {
					requestAreas();
				}
			}

		} else {
			requestAreas();
		}
		// The center list follows the same cache rules under its own keys.
		String customerCenter = mSharedPreferencesHelper
				.getString("customercentertype");
		String customerCenterTime = mSharedPreferencesHelper
				.getString("customercentertypeTime");
		if (!TextUtils.isEmpty(customerCenter)) {
			if (AppUtils.getDaysBetweenDates(customerCenterTime,
					AppUtils.getDateTime()) >= 1) {
				requestCenters();
			} else {
				try {
					centers = JsonUtils.parseDataArray(new JSONObject(
							customerCenter), FieldBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (centers.size() != 0) {
					showCenters();
				} else {
					requestCenters();
				}
			}

		} else {
			requestCenters();
		}

		// Both loads start before super.onResume runs.
		super.onResume();
	}

	/**
	 * Posts to the code-item list URL with setid 5. The token parameter is the stored token
	 * followed by the stored modelid.
	 */
	private void requestAreas() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("setid", String.valueOf(5));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			params.put(
					"token",
					mSharedPreferencesHelper.getString("token")
							+ mSharedPreferencesHelper
									.getString("modelid"));
			// Formats the stored cookies with BrowserCompatSpec into the cookie header passed to
			// post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(
					null,
					ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl, cookieSpecBase
							.formatCookies(new PersistentCookieStore(context)
									.getCookies()), params, null,
					new JsonHttpResponseHandler(context) {

						@Override
						public void onFinish() {
							// The progress dialog shown in onStart is dismissed here.
							AppUtils.dismissDialog(mProgressDialog);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog,
									SelectCustomerAreaCenterActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// Only a 200 status with an ok result replaces the list. A non-200
							// status shows a failure toast. A 200 whose result is not ok changes
							// nothing on screen.
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									areas = JsonUtils.parseDataArray(response,
											FieldBean.class);
									// Only a non-empty reply is cached, so an empty one is fetched
									// again on the next resume; showAreas still runs and shows the
									// empty list.
									if (areas.size() != 0) {
										mSharedPreferencesHelper
												.putString("customerregiontype",
														response.toString());
										mSharedPreferencesHelper
												.putString("customerregiontypeTime",
														AppUtils.getDateTime());
									}
									showAreas();
								}
							} else {
								ToastCompat.makeToast(context,
										R.string.data_fail,
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}
					});

		} else {
			// Without network only a toast appears, and the current list stays as it is.
			ToastCompat.makeToast(context, R.string.no_net,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Mirrors requestAreas with setid 8 and the center cache keys.
	 */
	private void requestCenters() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("setid", String.valueOf(8));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			params.put(
					"token",
					mSharedPreferencesHelper.getString("token")
							+ mSharedPreferencesHelper
									.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(
					null,
					ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl, cookieSpecBase
							.formatCookies(new PersistentCookieStore(context)
									.getCookies()), params, null,
					new JsonHttpResponseHandler(context) {

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog,
									SelectCustomerAreaCenterActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									centers = JsonUtils.parseDataArray(
											response, FieldBean.class);
									// As with areas, only a non-empty list is cached, but
									// showCenters always runs.
									if (centers.size() != 0) {
										mSharedPreferencesHelper
												.putString("customercentertype",
														response.toString());
										mSharedPreferencesHelper
												.putString("customercentertypeTime",
														AppUtils.getDateTime());
									}
									showCenters();
								}
							} else {
								ToastCompat.makeToast(context,
										R.string.data_fail,
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}
					});

		} else {
			ToastCompat.makeToast(context, R.string.no_net,
					Toast.LENGTH_SHORT).show();
		}
	}
}
