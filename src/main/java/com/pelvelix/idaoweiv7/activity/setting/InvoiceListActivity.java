/*
 * Shows the signed-in user's invoice records in a list and lets the user add or delete them.
 * initView sets up the top bar with back and plus buttons. initData creates the list and adapter
 * and calls loadInvoices, which posts the user id and gives the adapter the array parsed from the
 * server. The plus button opens InvoiceAddActivity for a result, and onActivityResult reloads when
 * that screen returns data. deleteInvoice posts one record's basic_id and, on an ok result,
 * removes that same object from invoiceList, the list the adapter shows.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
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

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 描述：开发票信息列表
 */
public class InvoiceListActivity extends BaseListActivity implements View.OnClickListener{
	@Override
	protected int getLayoutId() {
		return R.layout.activity_invoice_list;
	}
	
	private TextView titleView,backView;
	private ImageView plusView;
	private ListView listView;
	
	/**
	 * Holds the list last parsed from the server; the adapter is handed this same list object, so
	 * removing an item from it changes what the adapter shows.
	 */
	private List<InvoiceListItemBean> invoiceList;
	private InvoiceListAdapter adapter;

	/**
	 * Request code for InvoiceAddActivity; its value equals the result code that screen sets after
	 * a save.
	 */
	private final int requestCode = 11;
	
	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		titleView = (TextView)findView(R.id.include_topbar_tv_title);
		backView = (TextView)findView(R.id.include_topbar_tv_back);
		plusView = (ImageView)findView(R.id.include_topbar_iv_plus);
		listView = (ListView) getListView();
		titleView.setText(R.string.selfinfo_invoice_text);
		backView.setVisibility(View.VISIBLE);
		plusView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		plusView.setOnClickListener(new ActivityClickListener(this));
	}

	/**
	 * 描述：初始化参数
	 */
	@Override
	protected void initData() {
		invoiceList = new ArrayList<>();
		// The adapter is attached to the list view only inside a successful load, so a failed
		// first load leaves the list with no adapter.
		adapter = new InvoiceListAdapter(this);
		
		loadInvoices();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.include_topbar_iv_plus:
			// No flag extra is passed, so InvoiceAddActivity opens in mode 0 and adds an invoice
			// for the current user.
			startActivityForResult(new Intent(mContext,
					InvoiceAddActivity.class), requestCode);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The add screen sets an intent only after an ok save; leaving it with back gives null
		// data, and the reload is skipped.
		if(requestCode == this.requestCode && data != null) {
			loadInvoices();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 描述：开发票列表
	 */
	private void loadInvoices() {
		if(NetworkUtil.isNetworkAvailable(mContext)){
			RequestParams params = new RequestParams();
			// The user id with type 1 asks for the user's own invoices, the same pair
			// InvoiceAddActivity sends in mode 0.
			params.put("objId", mSharedPreferencesHelper.getString("user_id"));
			params.put("type", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")+ mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase bcs = new BrowserCompatSpec();
			this.mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.invoiceListUrl,
					bcs.formatCookies(new PersistentCookieStore(mContext).getCookies()),
					params, null, new JsonHttpResponseHandler(mContext){

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, InvoiceListActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int httpCode, JSONObject jsonobj) {
							if(httpCode == HttpStatus.SC_OK){
								if(JsonDataParser.isResultOk(jsonobj)){
									// parseDataArray yields a new list, which replaces invoiceList
									// and becomes the adapter's items, so later deletions act on
									// this list.
									invoiceList = JsonUtils.parseDataArray(jsonobj, InvoiceListItemBean.class);
									adapter.setItems(invoiceList);
									// setAdapter runs on every ok load: the first time it attaches
									// the adapter, and later it sets the same adapter again.
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							}else{
								ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(httpCode, jsonobj);
						}
					});
		}else{
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 描述：删除开发票信息
	 */
	public void deleteInvoice(final InvoiceListItemBean invoice) {
		// The invoice is matched for removal with List.remove, and the bean does not override
		// equals, so it must be the very object held in invoiceList.
		if(NetworkUtil.isNetworkAvailable(mContext)){
			RequestParams params = new RequestParams();
			params.put("basicId", invoice.basic_id);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")+ mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase bcs = new BrowserCompatSpec();
			this.mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.invoiceDeleteUrl,
					bcs.formatCookies(new PersistentCookieStore(mContext).getCookies()),
					params, null, new JsonHttpResponseHandler(mContext){

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, InvoiceListActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int httpCode, JSONObject jsonobj) {
							if(httpCode == HttpStatus.SC_OK){
								// The server message is shown whether or not the deletion worked;
								// the row is removed locally only on an ok result, and the list is
								// not reloaded.
								ToastCompat.makeToast(mContext, JsonDataParser.getMessage(jsonobj), Toast.LENGTH_SHORT).show();
								if(JsonDataParser.isResultOk(jsonobj)){
									invoiceList.remove(invoice);
									adapter.notifyDataSetChanged();
								}
							}else{
								ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(httpCode, jsonobj);
						}
					});
		}else{
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
