/*
 * Fragment that lists a contract's payment plans and registered payments together with the
 * received and remaining totals. When it was built with a contract, onActivityCreated starts two
 * independent requests: one returns a count that sets the adapter's edit mode, the other returns
 * the totals and the record list. The adapter's context menu is handled here: deletions go through
 * operatePayRecord, which reloads on success, and edits open the plan or payment screen for a
 * result, whose non-null return triggers a reload. All requests use the shared client and are
 * canceled on pause.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 *
 * 功能描述：销售-合同详情-回款记录
 */
public class SalesContractPayRecordFragment extends Fragment{
	private TextView remainText;
	private TextView paySumText;
	private ListView listView;

	private TextView titleView;

	private Activity activity;
	/**
	 * Created in onCreateView but attached to listView only after the first successful list load.
	 */
	private PayRecordAdapter adapter;
	private AsyncHttpClient client;
	private LoadingDialog loadingDialog;// 加载框
	private PrefsStore prefs;
	/**
	 * Replaced as a whole by each successful list load; the edit menu reads it to collect used
	 * installment numbers.
	 */
	private List<SalesContractPayRecordItemBean> payRecords;
	/**
	 * Set only by the two-argument constructor; the no-argument constructor leaves it null, and
	 * then onActivityCreated loads nothing.
	 */
	private SalesContractItemBean contract;
	private int recordCount;
	/**
	 * Request codes for the plan-edit and payment-edit screens; onActivityResult also accepts 21.
	 */
	private final int editRequestCode = 26;
	private final int writeRequestCode = 27;
	public SalesContractPayRecordFragment() {
		payRecords = new ArrayList<SalesContractPayRecordItemBean>();
	}
	
	/**
	 * Keeps the host's title view so the record count can be shown in it after each load.
	 */
	@SuppressLint("ValidFragment")
	public SalesContractPayRecordFragment(TextView titleView,SalesContractItemBean contract) {
		payRecords = new ArrayList<SalesContractPayRecordItemBean>();
		this.titleView = titleView;
		this.contract = contract;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// client, prefs and adapter are created in onCreateView, which runs before this callback,
		// so both requests can use them; their responses may arrive in either order.
		if (contract != null) {
			loadRecordCount(contract);
			loadPayRecords(contract);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-null result intent triggers a reload, whatever the result code; a screen closed
		// without setting a result returns null data and causes no request.
		if (requestCode == 21 || requestCode == editRequestCode || requestCode == writeRequestCode) {
			if (data != null) {
				loadPayRecords(contract);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onAttach(Context context) {
		// The context is cast to Activity, so the fragment must be attached to an Activity.
		activity = (Activity)context;
		super.onAttach(context);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Type 1 deletes a plan and type 2 deletes a registered payment; both act on the bean
			// the adapter marked as selected.
			case PayRecordAdapter.MENU_PLAN_DELETE://删除回款计划
				operatePayRecord(adapter.getSelectedBean(), 1);
				return true;
			case PayRecordAdapter.MENU_PAYMENT_DELETE://删除登记回款记录
				operatePayRecord(adapter.getSelectedBean(), 2);
				return true;
			case PayRecordAdapter.MENU_PLAN_EDIT:   //修改回款计划
				// Collects every installment number in the list and removes the selected record's
				// own number; for example, numbers 1, 2, 3 with 2 selected give ["1", "3"].
				// remove(Object) drops only the first match.
				ArrayList<String> list = new ArrayList<>();
				for (int i = 0;i < payRecords.size(); i++) {
					list.add(String.valueOf(payRecords.get(i).number));
				}
				list.remove(String.valueOf(adapter.getSelectedBean().number));
				Intent intent = new Intent(activity, SalesContractPayPlanAddActivity.class);
				intent.putExtra("bean", adapter.getSelectedBean());//计划回款对象实体
				intent.putStringArrayListExtra("list", list);//已获得期数集合
				intent.putExtra("flag", 1);//页面标记 0：添加 1：修改
				startActivityForResult(intent, editRequestCode);
				return true;
			case PayRecordAdapter.MENU_PAYMENT_EDIT://修改登记回款记录
				Intent write = new Intent(activity, SalesContractPayWriteActivity.class);
				write.putExtra("bean", adapter.getSelectedBean());
				write.putExtra("flag", 1);//页面标记 0：登记回款 1：修改登记回款
				startActivityForResult(write, writeRequestCode);
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_sales_contract_info_payrecord_fragment, container, false);
		remainText = (TextView) view.findViewById(R.id.sales_contract_info_payrecord_fragment_tv_loadpay);
		paySumText = (TextView) view.findViewById(R.id.sales_contract_info_payrecord_fragment_tv_sum);
		listView = (ListView) view.findViewById(R.id.sales_contract_info_payrecord_fragment_listview);
		// These objects are set up here rather than in the constructor because they need the
		// attached activity.
		client = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(activity);
		prefs = new PrefsStore(activity, "IDaoweiV7");
		adapter = new PayRecordAdapter(activity,this);
		return view;
	}

	@Override
	public void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		client.cancelRequests(activity, true);
		super.onPause();
	}

	private void loadRecordCount(SalesContractItemBean contract) {
		// Returns silently when offline and shows no loading dialog; the count is optional display
		// state.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("cid", contract.contract_id);
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", prefs.getString("productid"));
		params.put("token", prefs.getString("token") + prefs.getString("modelid"));
		
		CookieSpecBase spec = new BrowserCompatSpec();
		client.post(null,
				ApiUrls.siteBaseUrl + ApiUrls.isPaymentUserUrl,
				spec.formatCookies(new PersistentCookieStore(activity).getCookies()), 
				params, null, new JsonHttpResponseHandler(activity) {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
							// The integer data from the response is handed to the adapter as its
							// edit mode, and the list is redrawn with it.
							recordCount = JsonDataParser.parseIntData(response);
							adapter.setEditMode(recordCount);
							adapter.notifyDataSetChanged();
						}
						super.onSuccess(statusCode, response);
					}
					
					@Override
					public void onFinish() {
						client.cancelRequests(activity, true);
						super.onFinish();
					}
		});
	}

	/**
	 * Exposes the live list, so callers see each reload's replacement list only when they call
	 * this again.
	 */
	public List<SalesContractPayRecordItemBean> getPayRecords() {
		return payRecords;
	}

	/**
	 * Public so that onActivityResult and operatePayRecord can refresh the list after a change;
	 * the toast is guarded by isAdded because the fragment may be detached.
	 */
	public void loadPayRecords(SalesContractItemBean contract) {
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			if (isAdded()) {
				ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		RequestParams params = new RequestParams();
		params.put("cid", contract.contract_id);
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", prefs.getString("productid"));
		params.put("token", prefs.getString("token") + prefs.getString("modelid"));
		CookieSpecBase spec = new BrowserCompatSpec();
		client.post(null,
				ApiUrls.siteBaseUrl + ApiUrls.paymentListUrl,
				spec.formatCookies(new PersistentCookieStore(activity).getCookies()),
				params, null, new JsonHttpResponseHandler(activity) {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if (statusCode == 200) {
							if (JsonDataParser.isResultOk(response)) {
								// The field shown as paid is real_sum, and the remainder is
								// real_sum minus pay_sum; for example, 10000 and 6000 show 4000.
								double paySum = JsonDataParser.getContractAmount(response, "real_sum");
								double remainSum = paySum - JsonDataParser.getContractAmount(response, "pay_sum");
								paySumText.setText(AppUtils.formatDecimal(String.valueOf(paySum)));
								remainText.setText(AppUtils.formatDecimal(String.valueOf(remainSum)));
								payRecords = JsonUtils.parseDataNamedList(response, "list", SalesContractPayRecordItemBean.class);
								// getString needs an attached fragment, so the title count is
								// updated only while added.
								if (isAdded()) {
									titleView.setText(getString(R.string.sales_contract_info_payrecord)+"("+payRecords.size()+")");
								}
								adapter.setRecords(payRecords);
								// The adapter is reattached on every load; the first load is when
								// the list view first gets it.
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						} else {
							if (isAdded()) {
								ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFinish() {
						AppUtils.dismissDialog(loadingDialog);
						client.cancelRequests(activity, true);
						super.onFinish();
					}

					@Override
					public void onStart() {
						AppUtils.showDialog(loadingDialog,activity);
						super.onStart();
					}
				});
	}
	
	
	/**
	 * Deletes one record on the server, identified by contract id and installment number rather
	 * than by payment id, with type choosing plan or payment.
	 */
	public void operatePayRecord(SalesContractPayRecordItemBean record,
			final int type) {
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			if (isAdded()) {
				ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		RequestParams params = new RequestParams();
		params.put("cid", record.contract_id);
		params.put("number", String.valueOf(record.number));
		params.put("type",  String.valueOf(type));
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", prefs.getString("productid"));
		params.put("token", prefs.getString("token") + prefs.getString("modelid"));
		CookieSpecBase spec = new BrowserCompatSpec();
		client.post(null, ApiUrls.siteBaseUrl + ApiUrls.paymentDeleteUrl,
				spec.formatCookies(new PersistentCookieStore(activity).getCookies()),
				params, null, new JsonHttpResponseHandler(activity) {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if (statusCode == 200) {
							// The server message is shown for every 200 reply; only an ok result
							// triggers a reload, and that reload uses the fragment's contract
							// field.
							ToastCompat.makeToast(activity, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
							if (JsonDataParser.isResultOk(response)) {
								loadPayRecords(contract);
							}
						} else {
							if (isAdded()) {
								ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFinish() {
						AppUtils.dismissDialog(loadingDialog);
						client.cancelRequests(activity, true);
						super.onFinish();
					}

					@Override
					public void onStart() {
						AppUtils.showDialog(loadingDialog,activity);
						super.onStart();
					}
				});
	}
	
}
