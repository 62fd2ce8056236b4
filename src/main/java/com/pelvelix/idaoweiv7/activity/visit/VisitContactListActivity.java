/*
 * Shows the contacts met on one visit and reports whether any of them were changed. initView reads
 * "customer_id" and "visit_id" from the intent and prepares an empty adapter. initData then posts
 * both ids to the meet-with endpoint and fills the list from the JSON reply. Tapping a row opens
 * the contact detail for result. That result sets isChanged, and goBack turns it into a result for
 * the caller.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoBean;
import com.pelvelix.idaoweiv7.activity.connection.ContactMoreInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class VisitContactListActivity extends BaseListActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private TextView titleText, backButton;
	
	private ListView listView;
	
	private ConnectionInfoAdapter contactAdapter;

	private String customerId;
	
	/**
	 * Sent both in the list request and to each contact detail screen.
	 */
	private String visitId;
	
	/**
	 * Used both as the request code for the detail screen and as the result code returned to the
	 * caller.
	 */
	private final int requestCode = 11;
	
	/**
	 * Starts empty and is replaced by the parsed reply; row taps index into it, so it must match
	 * the adapter's items.
	 */
	private List<ConnectionInfoBean> contacts;
	
	/**
	 * Each result from the detail screen overwrites this flag, so a later result carrying false
	 * clears an earlier true.
	 */
	private boolean isChanged = false;
	
	/**
	 * 回到上一个页面
	 */
	private void goBack() {
		// With no change, no result is set, so the caller sees the default result and no data.
		if (isChanged) {
			Intent intent=new Intent();
			intent.putExtra("isChange", true);
			this.setResult(requestCode, intent);
		}
		this.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results with another request code, or with no data, go to the base class and leave
		// isChanged as it was.
		if (requestCode == this.requestCode && data != null) {
			isChanged = data.getBooleanExtra("isChange",false);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		this.goBack();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.include_topbar_tv_back) {
			this.goBack();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		// The tapped contact, the visit id and flag 4 are passed; the result comes back in
		// onActivityResult under requestCode 11.
		Intent intent = new Intent(context, ContactMoreInfoActivity.class);
		intent.putExtra("bean", contacts.get(position));
		intent.putExtra("visit_id", visitId);
		intent.putExtra("flag", 4);
		this.startActivityForResult(intent, this.requestCode);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_payout_select_receiver_list;
	}
	
	/**
	 * 获取联系人信息
	 */
	private void loadContacts() {
		// With no network, no request is sent and the list stays empty, with no message shown.
		if (NetworkUtil.isNetworkAvailable(context)) {

			RequestParams params = new RequestParams();
			params.put("customer_id", customerId);
			params.put("visit_id", visitId);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token with the stored modelid appended directly,
			// with no separator.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			// Cookies from the persistent store are formatted as browser-compatible headers and
			// sent with the post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.queryMeetWithUrl,
					cookieSpecBase.formatCookies(myCookieStore.getCookies()),
					params,null, new JsonHttpResponseHandler(context) {

						@Override
						public void onFinish() {
							// Cancels any remaining requests tied to this context once this one
							// finishes, successful or not.
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {

							// On a non-200 status or a result that is not ok, the old list and
							// adapter are left untouched.
							if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
								contacts = JsonUtils.parseDataArray(response, ConnectionInfoBean.class);
								contactAdapter.setItems(contacts);
								listView.setAdapter(contactAdapter);
								contactAdapter.notifyDataSetChanged();
							}
							
							super.onSuccess(statusCode, response);
						}
						
					});
		}
	}

	@Override
	protected void initData() {
		this.loadContacts();
	}

	@Override
	protected void initView() {
		// 初始化状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		Intent intent = getIntent();
		// Read here, before initData uses them in the request; a missing extra gives null.
		customerId = intent.getStringExtra("customer_id");
		visitId = intent.getStringExtra("visit_id");

		titleText = (TextView) this.findView(R.id.include_topbar_tv_title);
		backButton = (TextView) this.findView(R.id.include_topbar_tv_back);
		listView = this.getListView();

		titleText.setText(R.string.meetwith_list_title);

		// The adapter is attached to the list only after a successful load, so the list has no
		// adapter until then.
		contactAdapter = new ConnectionInfoAdapter(context, 1);
		contacts = new ArrayList<ConnectionInfoBean>();
		
		backButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
	}
}
