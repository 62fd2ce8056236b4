/*
 * Shows the tables available to the current user and opens a table's record list when one is
 * tapped. initData creates the empty list and adapter. loadTableList then posts a single request
 * with pageNo 1 and pageSize 999999 and, on an ok response, gives the parsed items to the adapter.
 * Tapping a row starts TableListActivity with that table's id, name and data count. Back is passed
 * to the parent TableActivity, so this screen must run inside one.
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

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class TableListDefineListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private TextView	titleView;
	private ListView listView;
	
	/**
	 * Starts empty and is replaced by the parsed response; onItemClick indexes it by position, so
	 * it must match the adapter's data.
	 */
	private List<TableItemBean> tableItems;
	private TableSelectAdapter adapter;
	
	/**
	 * 加载主表列表
	 */
	private void loadTableList()
	{
		// Without a network connection nothing is requested and no message is shown, so the list
		// stays empty.
		if (NetworkUtil.isNetworkAvailable(mContext))
        {
			RequestParams params		= new RequestParams();
			params.put("uid",			mSharedPreferencesHelper.getString("user_id"));
			params.put("pageNo",		"1");
			params.put("pageSize",		"999999");
			params.put("listflag",		"1");
			params.put("dstatus",		"-1");
			params.put("type",			"1");
			params.put("data_type",		"1");
			params.put("islookuid",		"1");
			params.put("reddot",		"1");
			params.put("os",			"1");
			params.put("ver",			"9.55");
			params.put("productid",		mSharedPreferencesHelper.getString("productid"));
			String userToken = mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
			params.put("token",			userToken);

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
			List<Header> cookies = cookieSpecBase.formatCookies(myCookieStore.getCookies());

			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.defTableListUrl,cookies,params,null,new JsonHttpResponseHandler(mContext)
            {
				@Override
				public void onFinish() 
				{
					// Cancels any remaining requests for this context once this one finishes.
					mAsyncHttpClient.cancelRequests(mContext, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) 
				{
					// A non-200 status or a result that is not ok leaves tableItems and the list
					// unchanged.
					if (statusCode == HttpURLConnection.HTTP_OK) 
					{
						if (JsonDataParser.isResultOk(response)) 
						{
							// 解析主表列表并显示
							tableItems			= JsonUtils.parsePaginationData(response,TableItemBean.class);
							// The same adapter instance is reused on each load, so a reload
							// replaces the shown data in place.
							adapter.setData(tableItems,0);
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
	 * Does not call super, so back never finishes this activity itself; the cast requires the
	 * parent to be a TableActivity.
	 */
	@Override
	public void onBackPressed() 
	{
		((TableActivity) getParent()).backToHome();
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_table_defined_list;
	}

	@Override
	protected void initView() {
		titleView					= (TextView) findViewById(R.id.include_topbar_tv_title);
		listView					= (ListView) findViewById(R.id.table_defined_list_listview);
	}

	@Override
	protected void initData() 
	{
		// Both must exist before loadTableList, because onSuccess uses the adapter and taps index
		// tableItems.
		tableItems					= new ArrayList<TableItemBean>();
		adapter						= new TableSelectAdapter(mContext);
		
		titleView.setText(R.string.table_list_title);
		listView.setOnItemClickListener(new ItemClickListener(this));
		loadTableList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		Intent intent			= new Intent(mContext, TableListActivity.class);
		// Passes the tapped table's id, name and data count, read from the same position in
		// tableItems.
		intent.putExtra("tid", tableItems.get(position).table_id);
		intent.putExtra("name", tableItems.get(position).name);
		intent.putExtra("count", tableItems.get(position).dataNum);
		mContext.startActivity(intent);

		
	}

}
