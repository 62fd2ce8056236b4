/*
 * Shows the forms that can be analysed as an expandable list and opens TableAnalyseResultActivity
 * for a tapped child row. initView binds the title bar, list and click handlers; initData creates
 * the adapter and calls loadData, which requests all forms with the "tongji" parameter and, if any
 * come back, shows them with the first group expanded. A child tap picks the report kind from the
 * child's position in its group, and a quick double tap on the title bar scrolls back to the top.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * 自定义表单统计分析表单列表Activity
 */
public class TableAnalyseActivity extends BaseActivity implements View.OnClickListener,ExpandableListView.OnChildClickListener{

	private ExpandableListView listView;

	private TableAnalyseAdapter adapter;
	/**
	 * Starts as an empty list rather than null; loadData replaces it with the parsed groups.
	 */
	private List<TableAnalyseGroup> groups = new ArrayList<TableAnalyseGroup>();

	/**
	 * Times of the last two taps on the title bar, used to detect a double tap.
	 */
	private long previousClickTime;
	private long lastClickTime;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_table_analyse_defined_list;
	}

	@Override
	protected void initView() {
		TextView titleView = (TextView) findView(R.id.include_topbar_tv_title);
		RelativeLayout titleLayout = (RelativeLayout) findView(R.id.table_analyse_defined_list_title);
		listView = (ExpandableListView) findView(R.id.table_analyse_defined_list_listview);
		titleView.setText(R.string.table_analyse_title);
		titleLayout.setOnClickListener(this);
		listView.setOnChildClickListener(this);
	}

	@Override
	protected void initData() {
		adapter = new TableAnalyseAdapter(context, 0);
		loadData();
	}

	private void loadData() {

		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("uid", mSharedPreferencesHelper.getString("user_id"));
			params.put("pageNo", "1");
			params.put("pageSize", "999999");
			// Unlike the add list request, this one sends "tongji" instead of "addflag"; the rest
			// of the parameters match.
			params.put("tongji", "1");
			params.put("type", "1");
			params.put("data_type", "1");
			params.put("islookuid", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")+ mSharedPreferencesHelper.getString("modelid"));

			PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
			BrowserCompatSpec spec = new BrowserCompatSpec();
			List<Header> cookies = spec.formatCookies(persistentCookieStore.getCookies());

			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.defTableListUrl, cookies, params, null, new JsonHttpResponseHandler(context) {

				@Override
				public void onFinish() {
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							groups = JsonUtils.parsePaginationData(response, TableAnalyseGroup.class);
							// The adapter is attached only when at least one group exists, since
							// expandGroup(0) needs a first group.
							if (groups.size() > 0) {
								adapter.setGroups(groups);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								// The first group opens by default so its children are visible
								// without a tap.
								listView.expandGroup(0);
							}
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.table_analyse_defined_list_title:
			// The older tap time shifts back before the new one is read; taps at 1000 ms and 1250
			// ms differ by 250 ms, under 300, so the list jumps to the top. The first tap compares
			// against 0 and never triggers.
			previousClickTime = lastClickTime;
			lastClickTime = System.currentTimeMillis();
			if(lastClickTime - previousClickTime < 300) {
				listView.setSelection(0);
			}
			break;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The last child opens flag 1, the second-to-last opens flag 0, and any other child opens
		// flag 2 with that child's ename. With 5 children: position 4 gives flag 1, position 3
		// gives flag 0, and 0 to 2 give flag 2; with a single child, position 0 is the last and
		// gives flag 1.
		if(childPosition == adapter.getChildrenCount(groupPosition) - 1) {
			Intent intent = new Intent(context, TableAnalyseResultActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("tid", adapter.getGroup(groupPosition).table_id);
			context.startActivity(intent);
		} else if(childPosition == adapter.getChildrenCount(groupPosition) - 2) {
			Intent intent = new Intent(context, TableAnalyseResultActivity.class);
			intent.putExtra("flag", 0);
			intent.putExtra("tid", adapter.getGroup(groupPosition).table_id);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, TableAnalyseResultActivity.class);
			intent.putExtra("flag", 2);
			intent.putExtra("tid", adapter.getGroup(groupPosition).table_id);
			intent.putExtra("fename", adapter.getChild(groupPosition, childPosition).getEname());
			context.startActivity(intent);
		}

		// false reports the click as not consumed.
		return false;
	}

	/**
	 * Back closes the whole tab host through its backToHome, so this screen must run inside
	 * TableActivity.
	 */
	@Override
	public void onBackPressed() {
		((TableActivity) getParent()).backToHome();
	}

}
