/*
 * Shows a customer-type tree and returns the tapped node to the chooser screen. initData uses the
 * cached menu JSON under "customertypetype" if it is under a day old and parses to a root.
 * Otherwise requestMenu posts for set 4 with status 1 and caches any response that parses.
 * showMenu hands the root to a tree adapter. A tap looks up the node among the adapter's visible
 * nodes and sets it as CustomerChoiceActivity's result with choiceFlag 8, after which the chooser
 * and this screen both finish.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.goodsmanage.CategoryTreeAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class SelectCustomerTypeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView titleView;
	private TextView backView;
	private MyListView listView;
	private ScrollView scrollView;

	/**
	 * Stays null until a cached or fetched response parses; showMenu runs only after a non-null
	 * check.
	 */
	private MenuTreeNode menuRoot;
	/**
	 * Created in initData before any load begins, so showMenu can use it whichever path supplies
	 * the data.
	 */
	private CategoryTreeAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_customertype;
	}

	@Override
	protected void initView() {
		SystemBarTintManager systemBarTintManager = new SystemBarTintManager(
				this);
		systemBarTintManager.setTintVisible(true);
		systemBarTintManager.setTintResource(R.color.main_listtitle_color);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		listView = (MyListView) findViewById(R.id.select_customertype_mylistview);
		scrollView = (ScrollView) findViewById(R.id.select_customertype_sv);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	private void requestMenu() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("status", "1");
			params.put("set_id", String.valueOf(4));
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
					ApiUrls.siteBaseUrl+ApiUrls.menuTreeUrl, cookieSpecBase
							.formatCookies(new PersistentCookieStore(context)
							.getCookies()), params, null,
					new JsonHttpResponseHandler(context) {

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							// Besides dismissing the dialog, this also calls cancelRequests for
							// this context.
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog,
									SelectCustomerTypeActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									menuRoot = JsonDataParser
											.parseMenuTree2(response.toString());
									// The cache is written only when the response parses to a
									// root, so a reply that fails to parse is never cached.
									if (menuRoot != null) {
										mSharedPreferencesHelper
												.putString("customertypetype",
														response.toString());
										mSharedPreferencesHelper
												.putString("customertypetypeTime",
														AppUtils.getDateTime());
										showMenu();
									}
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

	/**
	 * Order: the root is added and level filtering applied before the adapter is attached.
	 * toggleNode(1) is called after notifying, and the scroll view is reset to 0,0 both at once
	 * and smoothly.
	 */
	private void showMenu() {
		adapter.addNode(menuRoot);
		adapter.filterByLevel(2);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		adapter.toggleNode(1);
		scrollView.scrollTo(0, 0);
		scrollView.smoothScrollTo(0, 0);
	}

	@Override
	protected void initData() {
		titleView.setText(R.string.please_choice);
		adapter = new CategoryTreeAdapter(context);
		String customerType = mSharedPreferencesHelper
				.getString("customertypetype");
		String customerTypeTime = mSharedPreferencesHelper
				.getString("customertypetypeTime");
		if (!TextUtils.isEmpty(customerType)) {
			// A cache one or more days old is refetched instead of used.
			if (AppUtils.getDaysBetweenDates(customerTypeTime,
					AppUtils.getDateTime()) >= 1) {
				requestMenu();
			} else {
				// A cached string that does not parse to a root also triggers a request.
				menuRoot = JsonDataParser.parseMenuTree2(customerType);
				if (menuRoot != null) {
					showMenu();
				} else {
					requestMenu();
				}
			}

		} else {
			requestMenu();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(CustomerChoiceActivity.activeInstance!=null){
			// position indexes the adapter's visible nodes, so the tap maps to the node shown in
			// that row.
			MenuTreeNode node = adapter.getVisibleNodes().get(position);
			Intent intent = new Intent();
			intent.putExtra("node", node);
			intent.putExtra("choiceFlag", 8);
			CustomerChoiceActivity.activeInstance.setResult(11, intent);
			List<Activity> list = ((IDaoweiApplication) getApplication())
					.getActivities();
			// Finishes every tracked activity with the chooser's component name, then the static
			// instance.
			for (int i = 0; i < list.size(); i++) {
				if (CustomerChoiceActivity.activeInstance.getComponentName().equals(list.get(i).getComponentName()))
					list.get(i).finish();
			}		
			CustomerChoiceActivity.activeInstance.finish();
		}
		// This screen closes on every tap, even when no chooser instance is live to receive a
		// result.
		finish();
	}
}
