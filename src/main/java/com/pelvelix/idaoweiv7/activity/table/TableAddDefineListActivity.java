/*
 * Shows the list of form categories the user can add data to and opens TableAddActivity for the
 * picked one. initData depends on the views bound in initView, creates the adapter and starts
 * loadData, which posts one request for all categories with the stored session cookies. On success
 * the parsed list replaces items and is handed to the adapter, and onItemClick indexes that same
 * list to pass the category's table_id as "tid".
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 自定义表单类别列表Activity
 */
public class TableAddDefineListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private TextView titleView;
	private ListView listView;

	private List<TableItemBean> items;
	private TableItemAdapter adapter;

	/**
	 * Set in initData and cleared in onDestroy, so it points to the live screen and is null once
	 * that screen is destroyed.
	 */
	public static TableAddDefineListActivity instance;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_table_defined_list;
	}

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		listView = (ListView) findViewById(R.id.table_defined_list_listview);
	}

	@Override
	protected void initData() {
		instance = this;
		items = new ArrayList<>();
		adapter = new TableItemAdapter(context);
		titleView.setText(R.string.table_add_title);
		listView.setOnItemClickListener(new ItemClickListener(this));
		loadData();
	}

	private void loadData() {
		// When offline no request is sent and no notice is shown; the list stays empty.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("uid", mSharedPreferencesHelper.getString("user_id"));
			params.put("pageNo", "1");
			// Page 1 with size 999999 fetches all categories in one response.
			params.put("pageSize","999999");
			params.put("addflag", "1");
			params.put("type", "1");
			params.put("data_type", "1");
			params.put("islookuid", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token joined directly with the stored modelid.
			params.put("token", mSharedPreferencesHelper.getString("token")+ mSharedPreferencesHelper.getString("modelid"));

			// Cookies kept by the persistent store are formatted into request headers so the
			// server sees the same session.
			PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
			BrowserCompatSpec spec = new BrowserCompatSpec();
			List<Header> cookies = spec.formatCookies(persistentCookieStore.getCookies());

			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.defTableListUrl, cookies, params, null, new JsonHttpResponseHandler(context) {

				@Override
				public void onFinish() {
					// Once this request ends, any other request still tied to this context is
					// cancelled too.
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							// items is replaced, not merged, so it always matches what the adapter
							// shows and what onItemClick indexes.
							items = JsonUtils.parsePaginationData(response, TableItemBean.class);
							adapter.setItems(items);
							// The adapter is attached only after a successful, result-ok response;
							// on failure the list has no adapter.
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
	}

	/**
	 * Back is passed to the host TableActivity so the whole tab screen closes with its result;
	 * this screen must be started inside that host.
	 */
	@Override
	public void onBackPressed() {
		((TableActivity) getParent()).backToHome();
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	/**
	 * position indexes items, the same list given to the adapter, so the id matches the tapped
	 * row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, TableAddActivity.class);
		intent.putExtra("tid", items.get(position).table_id);
		context.startActivity(intent);
	}

}
