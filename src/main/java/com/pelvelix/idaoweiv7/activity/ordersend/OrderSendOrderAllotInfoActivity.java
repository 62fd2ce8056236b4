/*
 * Shows one order's allotment details and lets the user submit the order as picked. initView binds
 * the views and tints the status bar. initData, which uses those bound views, reads the "order_id"
 * extra, sets up the top bar and both lists, then calls loadAllotInfo. loadAllotInfo posts the
 * order id to the order-info endpoint and splits the goods it gets back into a done list and an
 * undone list, each shown in its own RecyclerView. The top bar's right button calls submitPick,
 * which posts a status change and, when it succeeds, returns result 11 with isPost set to true.
 */
package com.pelvelix.idaoweiv7.activity.ordersend;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class OrderSendOrderAllotInfoActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.include_topbar_tv_back)
	TextView tvBack;
	@BindView(R.id.include_topbar_tv_title)
	TextView tvTitle;
	@BindView(R.id.include_topbar_tv_right_button)
	TextView tvPost;
	@BindView(R.id.order_send_order_allot_info_customer_name)
	TextView tvCustomerName;
	@BindView(R.id.order_send_order_allot_info_no)
	TextView tvNo;
	@BindView(R.id.order_send_order_allot_info_address)
	TextView tvAddress;
	@BindView(R.id.order_send_order_allot_info_done_text)
	TextView tvDoneText;
	@BindView(R.id.order_send_order_allot_info_done_list)
	RecyclerView doneListView;
	@BindView(R.id.order_send_order_allot_info_undo_text)
	TextView tvUndoText;
	@BindView(R.id.order_send_order_allot_info_undo_list)
	RecyclerView undoListView;

	/**
	 * Both adapters are built once in initData, and neither is attached to its RecyclerView until
	 * a load succeeds and its list has items.
	 */
	private OrderSendOrderAllotInfoAdapter undoAdapter,doneAdapter;
	private String orderId;
	private OrderInfoBean orderInfo;
	/**
	 * doneGoods gets the goods whose allot count is not 0.0, and undoGoods gets those whose count
	 * is exactly 0.0. Both start empty and only loadAllotInfo's success handler adds to them.
	 */
	private List<GoodItemBean> doneGoods = new ArrayList<GoodItemBean>();
	private List<GoodItemBean> undoGoods = new ArrayList<GoodItemBean>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.include_topbar_tv_right_button:
			submitPick();
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_send_order_allot_info;
	}

	@Override
	protected void initData() {
		// getStringExtra gives null when the extra is missing, and both requests then send that
		// value as the order id.
		orderId = getIntent().getStringExtra("order_id");
		tvBack.setVisibility(View.VISIBLE);
		tvBack.setOnClickListener(new ActivityClickListener(this));
		tvPost.setVisibility(View.VISIBLE);
		tvPost.setText(R.string.order_send_ready_pick_take_post);
		tvPost.setOnClickListener(new ActivityClickListener(this));
		tvTitle.setText(R.string.order_send_take_tile);
		// A RecyclerView needs a layout manager before it can lay out items, so both get one here,
		// ahead of any adapter.
		doneListView.setLayoutManager(new LinearLayoutManager(context));
		undoListView.setLayoutManager(new LinearLayoutManager(context));
		doneAdapter = new OrderSendOrderAllotInfoAdapter(context, 0);
		undoAdapter = new OrderSendOrderAllotInfoAdapter(context, 0);
		// Called last because its success handler uses the adapters made on the lines above.
		loadAllotInfo();
	}

	@Override
	protected void initView() {
		// Binding has to happen before initData touches any @BindView field; otherwise those
		// fields are still null.
		ButterKnife.bind(this);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
	}

	/**
	 * Without a network it shows a toast and returns before sending anything, so every section
	 * keeps the state it has in the layout.
	 */
	private void loadAllotInfo(){
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("orderid", orderId);
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", mSharedPreferencesHelper.getString("productid"));
		// The token sent is the stored token with the model id appended; for example, "abc" and
		// "7" give "abc7".
		params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
		CookieSpecBase bcs = new BrowserCompatSpec();
		// Cookies from the persistent store are formatted as headers through BrowserCompatSpec and
		// sent with the form parameters.
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderInfoUrl, bcs.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context){

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// The screen only changes when the status is 200 and the body reports success; in
				// every other case only the super handler runs.
				if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
					orderInfo = JsonDataParser.parseOrderInfo(response, context);
					if(orderInfo != null){
						tvCustomerName.setText(orderInfo.getUpdateDate());
						tvNo.setText(context.getString(R.string.meeting_vmnumber_text) + orderInfo.sendTime);
						if(!TextUtils.isEmpty(orderInfo.getRemark())){
							tvAddress.setVisibility(View.VISIBLE);
							tvAddress.setText(orderInfo.getRemark());
						}else{
							tvAddress.setVisibility(View.GONE);
						}
						List<GoodItemBean> goods = orderInfo.getGoodsList();
						// Example: goods with allot counts 2.0, 0.0 and 0.5 put the first and
						// third into doneGoods and the second into undoGoods.
						for(int i = 0 ; i < goods.size() ; i ++){
							if(goods.get(i).getAllot_count() != 0.0){
								doneGoods.add(goods.get(i));
							}else{
								undoGoods.add(goods.get(i));
							}
						}
						// A section's title and list are hidden together when its list is empty,
						// so an order with nothing allotted shows only the undone section.
						if(doneGoods.size() != 0){
							tvDoneText.setVisibility(View.VISIBLE);
							doneListView.setVisibility(View.VISIBLE);
							doneAdapter.setItems(doneGoods);
							doneListView.setAdapter(doneAdapter);
							doneAdapter.notifyDataSetChanged();
						}else{
							tvDoneText.setVisibility(View.GONE);
							doneListView.setVisibility(View.GONE);
						}
						if(undoGoods.size() != 0){
							tvUndoText.setVisibility(View.VISIBLE);
							undoListView.setVisibility(View.VISIBLE);
							undoAdapter.setItems(undoGoods);
							undoListView.setAdapter(undoAdapter);
							undoAdapter.notifyDataSetChanged();
						}else{
							tvUndoText.setVisibility(View.GONE);
							undoListView.setVisibility(View.GONE);
						}
					}
				}
				super.onSuccess(statusCode, response);
			}

			@Override
			public void onFailure(Throwable error, JSONObject response) {
				super.onFailure(error, response);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onStart() {
				// The progress dialog shown here is dismissed in onFinish, which follows both
				// success and failure.
				AppUtils.showDialog(mProgressDialog, OrderSendOrderAllotInfoActivity.this);
				super.onStart();
			}

			@Override
			public void onFinish() {
				AppUtils.dismissDialog(mProgressDialog);
				// After the dialog is dismissed, cancelRequests is called for this context with
				// interruption allowed.
				mAsyncHttpClient.cancelRequests(context, true);
				super.onFinish();
			}
		});
	}

	/**
	 * 描述：提交领取.
	 *
	 */
	public void submitPick() {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("orderid", orderId);
		// Apart from the endpoint, status "1" is the only parameter that differs from the ones
		// loadAllotInfo sends.
		params.put("status", "1");
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", mSharedPreferencesHelper.getString("productid"));
		params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
		CookieSpecBase bcs = new BrowserCompatSpec();
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderUptStatusUrl, bcs.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// Only a 200 status with a successful result closes the screen; every other
				// outcome shows the data_fail toast and leaves the screen open.
				if (statusCode == 200) {
					if (JsonDataParser.isResultOk(response)) {
						ToastCompat.makeToast(context, R.string.order_send_order_allot_pick_hint, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("isPost", true);
						// Sends result code 11 with isPost set to true, so the caller can tell
						// that a submit went through.
						setResult(11, intent);
						finish();
					}else{
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
				}else{
					ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(statusCode, response);
			}

			@Override
			public void onStart() {
				AppUtils.showDialog(mProgressDialog, OrderSendOrderAllotInfoActivity.this);
				super.onStart();
			}

			@Override
			public void onFinish() {
				AppUtils.dismissDialog(mProgressDialog);
				mAsyncHttpClient.cancelRequests(context, true);
				super.onFinish();
			}
		});
	}
}
