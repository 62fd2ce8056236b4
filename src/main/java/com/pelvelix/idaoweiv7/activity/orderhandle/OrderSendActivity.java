/*
 * Collects a list of shippers for an order and posts them together with an order status change.
 * Each of the three pickers (own staff, other company, other person) is started with the same
 * request code. Every bean a picker returns is appended to senderList, which the adapter then
 * shows. submitSend turns the adapter's items into the sinfo JSON array, starts a track upload and
 * posts status 1 for the order id taken from the intent. On an ok reply it returns ispost=true and
 * closes.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.document.DocumentsShareActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderSendBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单发货活动类
 */
public class OrderSendActivity extends BaseListActivity implements View.OnClickListener {

	/**
	 * Shared request code for all three pickers, and also the result code sent back after a
	 * successful submit; the parameter of onActivityResult shadows it, hence this.requestCode
	 * there.
	 */
	private final int requestCode = 11;

	private TextView titleView;

	private TextView backView;

	private TextView rightButton;

	private TextView selfButton;

	private TextView otherCompanyButton;

	private TextView otherPersonButton;

	private ListView mListView;

	/**
	 * Order id from the "oid" extra, sent as the orderid parameter.
	 */
	private String orderId;

	/**
	 * Collects every picked shipper in the order picked; nothing here removes entries, and
	 * duplicates are kept.
	 */
	private List<OrderSendBean> senderList = new ArrayList<OrderSendBean>();

	private OrderHandleSenderAdapter senderAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_orderhandle_send;
	}

	@Override
	protected void initView() {
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setTintVisible(true);
		mTintManager.setTintResource(R.color.main_listtitle_color);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		selfButton = (TextView) findViewById(R.id.orderhandle_send_tv_self);
		otherCompanyButton = (TextView) findViewById(R.id.orderhandle_send_tv_other_company);
		otherPersonButton = (TextView) findViewById(R.id.orderhandle_send_tv_other_person);
		mListView = getListView();
		titleView.setText(R.string.orderhandle_send_title);
		rightButton.setText(R.string.confirm);
		backView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		selfButton.setOnClickListener(new ActivityClickListener(this));
		otherCompanyButton.setOnClickListener(new ActivityClickListener(this));
		otherPersonButton.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	protected void initData() {
		orderId = getIntent().getStringExtra("oid");
		senderAdapter = new OrderHandleSenderAdapter(context);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any returned bean is appended, regardless of which picker produced it or what resultCode
		// came back.
		if (requestCode == this.requestCode && data != null) {
			OrderSendBean bean = (OrderSendBean) data.getSerializableExtra("bean");

			senderList.add(bean);

			// Hands the whole list back to the adapter, and submitSend later reads it back through
			// getItems.
			senderAdapter.setItems(senderList);
			mListView.setAdapter(senderAdapter);
			senderAdapter.notifyDataSetChanged();

		}
		// super runs for every result, including the results handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 控件点击事件
	 * @param v                       当前点击视图
	 */
	@Override
	public void onClick(View v) {
		ArrayList<String> idsList;
		Intent intent;
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_tv_right_button:
				submitSend();
				break;
			case R.id.orderhandle_send_tv_self:
				// Gathers the uids of shippers already picked with type 1 and splits comma-joined
				// values, so "3,8" and "5" give [3, 8, 5]; the share screen receives this list as
				// idsList along with flag 1.
				idsList = new ArrayList<String>();
				for (int i = 0; i < senderList.size(); i++) {
					if (senderList.get(i).send_type == 1) {
						String str = senderList.get(i).send_uid;
						if (str.contains(",")) {
							String[] strArray = str.split(",");
							idsList.addAll(Arrays.asList(strArray));
						} else {
							idsList.add(str);
						}
					}
				}
				intent = new Intent(context, DocumentsShareActivity.class);
				intent.putExtra("flag", 1);
				intent.putStringArrayListExtra("idsList", idsList);
				startActivityForResult(intent, requestCode);
				break;
			case R.id.orderhandle_send_tv_other_company:
				intent = new Intent(context, SelectOrderOtherCompanySenderActivity.class);
				startActivityForResult(intent, requestCode);
				break;
			case R.id.orderhandle_send_tv_other_person:
				intent = new Intent(context, SelectOrderOtherPersonSenderActivity.class);
				startActivityForResult(intent, requestCode);
				break;
			default:
				break;
		}

	}

	/**
	 * 订单发货请求逻辑
	 */
	private void submitSend() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// 上传轨迹
			Intent intent = new Intent(context, TrackUploadService.class);
			// The track upload service is started with point type 40 before the post, whatever the
			// post's outcome.
			intent.putExtra("pointtype", 40);
			startService(intent);

			// 网络请求
			RequestParams params = new RequestParams();
			params.put("orderid", orderId); // 订单id
			// Status is fixed at "1" for this request.
			params.put("status", "1"); // 订单状态

			List<OrderSendBean> list = senderAdapter.getItems();
			// With no shippers picked, sinfo is left out and only the status change is sent.
			if (list.size() != 0) {
				JSONArray sInfoArray = new JSONArray();

				for (int i = 0; i < list.size(); i++) {
					JSONObject sinfo = new JSONObject();
					OrderSendBean bean = list.get(i);
					try {
						// 发货类型
						int type = bean.send_type;
						sinfo.put("type", type);

						// Type 1 sends the user ids. Types 2 and 3 pack text into memo instead:
						// type 2 with memo "note" and uid "X1" gives "note,X1", and type 3 puts
						// the user name between them. Other types carry only the type field.
						if (type == 1) {
							sinfo.put("uids", bean.send_uid);
							sinfo.put("memo", "");
						} else if (type == 2) {
							sinfo.put("uids", "");
							sinfo.put("memo", bean.send_memo + "," + bean.send_uid);
						} else if (type == 3) {
							sinfo.put("uids", "");
							sinfo.put("memo", bean.send_memo + "," + bean.sendUName + "," + bean.send_uid);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					sInfoArray.put(sinfo);
				}
				params.put("sinfo", sInfoArray.toString());
			}

			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderUptStatusUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(context,true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog, OrderSendActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(response)) {
							Intent intent = new Intent(context, OrderInfoActivity.class);
							intent.putExtra("ispost", true);
							// Inside the handler, requestCode refers to the field, so the result
							// code is 11.
							OrderSendActivity.this.setResult(requestCode, intent);
							OrderSendActivity.this.finish();
						}
					} else {
						ToastCompat.makeToast(context,R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

}
