/*
 * Lets the user enter an order's logistics details: departure time, arrival address, and driver
 * name and phone. initData fills in the name and phone fields first. When the order's pay status
 * is 0, they come from the order's send list passed in the intent; otherwise they come from a
 * server request in loadDriverInfo. The confirm button checks that the time and address are
 * filled, then submitLogistics starts TrackUploadService and posts the four fields. On a
 * successful result it returns result code 11 with "ispost" set to true, then finishes.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoBean;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoBean2;
import com.pelvelix.idaoweiv7.activity.order.OrderSendBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdhmPickerDialog;

import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流信息填写
 */
public class OrderHandleLogisticsAddActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Serialized order passed in under the "bean" extra; initData reads it and both requests take
	 * their order_id from it.
	 */
	private OrderInfoBean orderInfo;
	private EditText addressEdit,nameEdit,phoneEdit;

	private TextView timeText;

	@Override
	protected void initView()
	{

		// Colours the status bar with the list title colour before the views are looked up.
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.main_listtitle_color);// 设置状态栏颜色
        TextView titleText = (TextView) findView(R.id.include_topbar_tv_title);
        TextView backText = (TextView) findView(R.id.include_topbar_tv_back);
		TextView confirmText = (TextView) findView(R.id.include_topbar_tv_right_button);
		LinearLayout timeLayout = (LinearLayout) findView(R.id.orderhandle_logistics_add_ll_time);
		timeText = (TextView) findView(R.id.orderhandle_logistics_add_tv_time);
		addressEdit = (EditText) findView(R.id.orderhandle_logistics_add_et_address);
		nameEdit = (EditText) findView(R.id.orderhandle_logistics_add_et_name);
		phoneEdit = (EditText) findView(R.id.orderhandle_logistics_add_et_phone);

		titleText.setText(R.string.order_logistics_title);
		confirmText.setText(R.string.confirm);

		backText.setVisibility(View.VISIBLE);
		confirmText.setVisibility(View.VISIBLE);

        // The back button, confirm button and time row are the three ids handled in onClick.
        backText.setOnClickListener(new ActivityClickListener(OrderHandleLogisticsAddActivity.this));
		confirmText.setOnClickListener(new ActivityClickListener(OrderHandleLogisticsAddActivity.this));
		timeLayout.setOnClickListener(new ActivityClickListener(OrderHandleLogisticsAddActivity.this));
	}

	@Override
	protected void initData()
	{
		// Assumes the caller always supplies "bean"; a missing extra makes the getPayStatus call
		// below fail. This method also writes into nameEdit and phoneEdit, so initView must
		// already have assigned them.
		orderInfo = (OrderInfoBean) getIntent().getSerializableExtra("bean");
		// Pay status 0 prefills from local send records; any other status falls through to
		// loadDriverInfo and asks the server for the driver.
		if(orderInfo.getPayStatus() == 0)
		{
			List<OrderSendBean> sendBeans = orderInfo.getSendList();
			// With no send records the fields simply stay empty.
			if(sendBeans == null || sendBeans.size() == 0) return;

			OrderSendBean customerSendInfo = null;
			for(int i = 0;i<sendBeans.size();i++)
			{
				// Only the first record whose send_type is 3 is used; later matches are ignored.
				if(sendBeans.get(i).send_type == 3)
				{
					customerSendInfo = sendBeans.get(i);
					break;
				}
			}

			if(customerSendInfo != null)
			{
				// send_memo is split on commas, and which pieces fill the fields depends on the
				// count. For "A" or "A,B", only the name gets "A". For "A,B,C", the name gets "A"
				// and the phone gets "C". With four or more pieces, both stay null and setText
				// clears the fields.
				String[] memos = customerSendInfo.send_memo.split(",");
				String name = null;
				String phone = null;
				if(memos.length == 1)
				{
					name = memos[0];
				}
				else if(memos.length == 2)
				{
					name = memos[0];
				}
				else if(memos.length == 3)
				{
					name = memos[0];
					phone = memos[2];
				}
				nameEdit.setText(name);
				phoneEdit.setText(phone);
			}
		}
		else loadDriverInfo();
	}

	/**
	 * 	获取承运人信息
	 */
	private void loadDriverInfo()
	{
		// With no network this returns quietly and leaves the fields empty, with no toast.
		if(NetworkUtil.isNetworkAvailable(context))
		{
			final RequestParams params = new RequestParams();
			params.put("order_id",orderInfo.getPayType());
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token followed directly by the stored modelid, the same
			// pattern submitLogistics uses.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.inputLogListUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context)
					{
						@Override
						public void onFinish()
						{
							// Cancels every request still tied to this context once this one ends,
							// whatever its outcome.
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response)
						{
							if(200 == statusCode)
							{
								// The first element of the parsed data array supplies the driver
								// name and phone. An empty array leaves the fields unchanged.
								if (JsonDataParser.isResultOk(response))
								{
									List<OrderInfoBean2> data = JsonUtils.parseDataArray(response, OrderInfoBean2.class);
									if(data.size() != 0)
									{
										OrderInfoBean2 bean = data.get(0);
										nameEdit.setText(bean.json_info.driver_name);
										phoneEdit.setText(bean.json_info.driver_phone);
									}
								}
							}
							super.onSuccess(statusCode, response);
						}
					});
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_orderhandle_logistics_add;
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.include_topbar_tv_back:// 返回
				finish();
				break;
			case R.id.include_topbar_tv_right_button://确定
				String date = timeText.getText().toString();
				String company = addressEdit.getText().toString().trim();
				// The time is checked before the address, so only one hint shows at a time. Focus
				// moves only for the missing address, since the time comes from the picker dialog.
				// Name and phone are not required.
				if(TextUtils.isEmpty(date))
				{
					ToastCompat.makeToast(context, R.string.orderhandle_logistics_add_time_hint,Toast.LENGTH_SHORT).show();
				}
				else if(TextUtils.isEmpty(company))
				{
					ToastCompat.makeToast(context, R.string.orderhandle_logistics_add_address_hint,Toast.LENGTH_SHORT).show();
					addressEdit.requestFocus();
				}
				else
				{
					submitLogistics();
				}
				break;
			case R.id.orderhandle_logistics_add_ll_time:
				YmdhmPickerDialog ymdPickerDialog = new YmdhmPickerDialog(context, System.currentTimeMillis());
				// The picker opens at the current time, and the chosen millisecond value is
				// written to timeText as a formatted date and minute string. That text is exactly
				// what gets submitted as driver_date.
				ymdPickerDialog.setDateTimeSetListener((timePicker, l) -> timeText.setText(AppUtils.formatDateMinute(l)));
				ymdPickerDialog.show();
				break;
		}
	}

	/**
	 * 	提交物流信息
	 */
	private void submitLogistics()
	{
		if (NetworkUtil.isNetworkAvailable(context))
		{
			// The track upload service is started with point type 104 before the post is sent, so
			// it runs even if the submission later fails.
			Intent intent = new Intent(context, TrackUploadService.class);
			intent.putExtra("pointtype", 104);
			startService(intent);

			final RequestParams params = new RequestParams();
			params.put("order_id",orderInfo.getPayType());
			JSONObject jsonObject = new JSONObject();
			try
			{
				// Address, phone and name are trimmed, but the time is sent as displayed. A
				// JSONException only prints a stack trace, and the request still goes out with
				// whatever fields were added.
				jsonObject.put("driver_date",timeText.getText().toString());
				jsonObject.put("arrivel_address",addressEdit.getText().toString().trim());
				jsonObject.put("driver_phone",phoneEdit.getText().toString().trim());
				jsonObject.put("driver_name",nameEdit.getText().toString().trim());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			params.put("input_info",jsonObject.toString());
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.inputLogAddUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context)
					{
						@Override
						public void onStart()
						{
							AppUtils.showDialog(mProgressDialog, OrderHandleLogisticsAddActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish()
						{
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response)
						{
							if (statusCode == 200)
							{
								// On HTTP 200 the server's message is shown as a toast whether or
								// not the result is OK. Any other status shows the generic
								// data_fail text instead.
								ToastCompat.makeToast(context, JsonDataParser.getMessage(response),Toast.LENGTH_SHORT)
										.show();
								if(JsonDataParser.isResultOk(response))
								{
									Intent intent = new Intent();
									intent.putExtra("ispost",true);
									// Result code 11 with "ispost" set to true tells the caller
									// the logistics were saved. A failed result keeps the screen
									// open for another try.
									setResult(11,intent);
									finish();
								}
							}
							else
							{
								ToastCompat.makeToast(context, R.string.data_fail,Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, response);
						}
					});
		}
		else
		{
			ToastCompat.makeToast(context, R.string.no_net,Toast.LENGTH_SHORT).show();
		}
	}

}
