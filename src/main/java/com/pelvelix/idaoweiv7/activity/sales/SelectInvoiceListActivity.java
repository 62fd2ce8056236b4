/*
 * Lists the invoices for one object id passed in as "cid" and returns the chosen invoice's
 * basic_id to the caller. initData builds the adapter and calls loadInvoices, which posts to the
 * invoice list URL with session parameters and persisted cookies. Its handler shows a progress
 * dialog from start to finish. On a good result it replaces invoices and hands the same list to
 * InvoiceListAdapter, so positions in onItemClick match rows on screen. The plus button opens
 * InvoiceAddActivity, and a result carrying data from it triggers another load.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.activity.setting.InvoiceAddActivity;
import com.pelvelix.idaoweiv7.activity.setting.InvoiceListItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class SelectInvoiceListActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private List<InvoiceListItemBean> invoices;
	private InvoiceListAdapter adapter;
	private TextView titleView;
	private TextView backView;
	private ImageView addButton;
	private ListView listView;
	private String objectId;
	/**
	 * Request code for the add-invoice screen. onActivityResult compares against this field
	 * explicitly because its parameter of the same name hides it.
	 */
	private final int requestCode=11; //新增发票的请求码

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the add-invoice request with a non-null result intent reloads. A null intent, as
		// from a plain back press there, skips the reload and falls through to super.
		if (requestCode == this.requestCode && data != null) {
			loadInvoices();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back://返回
				finish();
				break;
			case R.id.include_topbar_iv_plus://添加
				Intent intent = new Intent(context,
						InvoiceAddActivity.class);
				intent.putExtra("flag", 2);
				intent.putExtra("cid", objectId);
				// The same request code field is what onActivityResult checks before reloading.
				startActivityForResult(intent, requestCode);
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		// The drafts layout must contain the top-bar ids looked up in initView and the list
		// returned by getListView.
		return R.layout.activity_drafts;
	}
	
	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		
		titleView = (TextView) findView(R.id.include_topbar_tv_title);
		backView = (TextView) findView(R.id.include_topbar_tv_back);
		addButton = (ImageView) findView(R.id.include_topbar_iv_plus);
		listView = getListView();
		
		titleView.setText(R.string.selfinfo_invoice_text);
		backView.setVisibility(View.VISIBLE);
		addButton.setVisibility(View.VISIBLE);

		backView.setOnClickListener(new ActivityClickListener(this));
		addButton.setOnClickListener(new ActivityClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
	}
	
	@Override
	protected void initData() {
		// Read once here and reused by every load and by the add button.
		objectId = getIntent().getStringExtra("cid");
		// Starts empty so onItemClick has a list before the first load; a successful response
		// replaces it with the parsed list.
		invoices = new ArrayList<InvoiceListItemBean>();
		adapter = new InvoiceListAdapter(context);
		loadInvoices();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent();
		// Result code 11 carries the tapped invoice's basic_id back to the caller.
		intent.putExtra("id", invoices.get(position).basic_id);
		setResult(11, intent);
		finish();
	}
	
	private void loadInvoices() {
		// Without a network the load stops before the dialog appears, leaving the current list as
		// it is.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastCompat.makeToast(context,
					R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}
	    RequestParams params = new RequestParams();
		params.put("objId",objectId);
		params.put("type","2");
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", mSharedPreferencesHelper.getString("productid"));
		// The token parameter is the stored token with modelid appended directly, with no
		// separator.
		params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

		// BrowserCompatSpec turns the cookies saved by PersistentCookieStore into request headers,
		// so the post carries the stored session.
		CookieSpecBase cs =new BrowserCompatSpec();
		// 把持久化的cookie格式化成请求头，随请求一起发送
		List<Cookie> cookies =new PersistentCookieStore(context).getCookies();

		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.invoiceListUrl, cs.formatCookies(cookies), params, null, new JsonHttpResponseHandler(context) {
			@Override
			public void onFinish() {
				AppUtils.dismissDialog(SelectInvoiceListActivity.this.mProgressDialog);
				// After the dialog is dismissed, any outstanding requests tied to this context are
				// cancelled as well.
				SelectInvoiceListActivity.this.mAsyncHttpClient.cancelRequests(SelectInvoiceListActivity.this.context, true);
				super.onFinish();
			}

			@Override
			public void onStart() {
				AppUtils.showDialog(SelectInvoiceListActivity.this.mProgressDialog, SelectInvoiceListActivity.this);
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject object) {
				// A 200 whose result is not ok leaves the list untouched with no message; only
				// other status codes show the data_fail toast.
				if (statusCode == 200) {
					if(JsonDataParser.isResultOk(object)){
						invoices = JsonUtils.parseDataArray(object,InvoiceListItemBean.class);
						adapter.setItems(invoices);
						// The first success attaches the adapter; later successes set the same
						// adapter again before the refresh.
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				} else {
					ToastCompat.makeToast(SelectInvoiceListActivity.this.context,R.string.data_fail, Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(statusCode, object);
			}
		});
	}
	
}
