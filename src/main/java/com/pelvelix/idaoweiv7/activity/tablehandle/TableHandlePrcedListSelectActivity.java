/*
 * Lists the forms the user has already processed inside TableHandleActivity's second tab. initData
 * sets the title and click handler, then calls loadList. loadList posts a query built from stored
 * preferences and cookies. On a successful reply it swaps in the parsed list and shows it through
 * the adapter in mode 2. Tapping a row opens TableListActivity for that form, and a returned
 * result with data triggers a reload.
 */
package com.pelvelix.idaoweiv7.activity.tablehandle;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.table.TableItemBean;
import com.pelvelix.idaoweiv7.activity.table.TableListActivity;
import com.pelvelix.idaoweiv7.activity.table.TableSelectAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;

import app.constants.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 表单审批内Acitivty 已审批列表
 */
public class TableHandlePrcedListSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Bound in initView; initData relies on that binding to set the title and click handler.
	 */
	private ListView listView;
	private TextView titleText;
	
	// Data
	private List<TableItemBean> items;
	private TableSelectAdapter adapter;
	/**
	 * Request code for TableListActivity, checked again in onActivityResult.
	 */
	private final int requestCode = 11;
	
	/*
	 * Overriding
	 */
	
	@Override
	public void onBackPressed() {
		((TableHandleActivity) getParent()).goHome();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// 进入表单列表界面
		TableItemBean tableItemBean = items.get(position);
		Intent intent = new Intent(context, TableListActivity.class);
		intent.putExtra("tid", tableItemBean.table_id);
		intent.putExtra("name", tableItemBean.name);
		intent.putExtra("count", tableItemBean.dataNum);
		// This screen sends flag 3 where the pending-list screen sends 2.
		intent.putExtra("flag", 3);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_table_defined_list;
	}

	@Override
	protected void initView() {
		this.titleText = (TextView)findViewById(R.id.include_topbar_tv_title);
		this.listView = (ListView)findViewById(R.id.table_defined_list_listview);
	}

	@Override
	protected void initData() {
		// Init member vars
		this.items = new ArrayList<TableItemBean>();
		this.adapter = new TableSelectAdapter(context);

        this.titleText.setText(R.string.table_list_title);
		this.listView.setOnItemClickListener(new ItemClickListener(this));

		this.loadList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理后重新进入刷新列表
		if(requestCode == this.requestCode && data != null){
			// Reloads whenever the request code matches and data is non-null, regardless of result
			// code. super is called afterwards in every case.
			this.loadList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/*
	 * Private
	 */

	/**
	 * 加载列表
	 */
	private void loadList() {
		// With no network the request is skipped, and the list keeps its last contents.
		if(NetworkUtil.isNetworkAvailable(context)){

			RequestParams params = new RequestParams();
			params.put("uid", mSharedPreferencesHelper.getString("user_id"));// uid 用户编号
			params.put("handle", "1");
			// hstatus "1" and handleprcedlistflag set this screen apart from the pending list,
			// which sends "0,-1" and handlelistflag.
			params.put("hstatus", "1");
			params.put("dstatus", "-1");
			params.put("pageNo", "1");
			// A single page 1 of size 999999 is requested; no later page is loaded.
			params.put("pageSize", "999999");
			params.put("handleprcedlistflag", "1");
			params.put("type", "1");
			params.put("data_type", "1");
			params.put("islookuid", "1");

			params.put("reddot", "0");
			
			params.put("os", "1");
	        params.put("ver", "9.55");
	        params.put("productid", mSharedPreferencesHelper.getString("productid"));
	        // The token is the stored token and modelid joined together.
	        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

			// Stored cookies are formatted into one header value with the browser-compatible spec.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.defTableListUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							// Cancel requests
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// Update UI
							if (statusCode == 200) {
								// A non-200 status or a non-OK result leaves the displayed list
								// unchanged.
								if (JsonDataParser.isResultOk(response)) {
									items = JsonUtils.parsePaginationData(response, TableItemBean.class);
									// 显示表单列表
									adapter.setData(items, 2);
									// Setting the adapter on each success is what first attaches
									// it to the list view.
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							}
							super.onSuccess(statusCode, response);
						}
					});
		}
	}

}
