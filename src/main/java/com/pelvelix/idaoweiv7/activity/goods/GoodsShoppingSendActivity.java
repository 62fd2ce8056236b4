/*
 * Collects delivery address, contact, phone, remark and delivery time for the cart lines passed in
 * the "list" extra, then posts them as one order. trySubmit validates the fields in order and
 * stops at the first problem. When the application's stored location is missing or fails the
 * five-minute check, it registers LocationReceiver and starts LocationHelper, and the broadcast
 * reaches postOrder through the handler. The canSendLocation flag lets only one broadcast trigger
 * a post until that post finishes or fails. On an accepted result the screen returns result code
 * 11 with ispost true and closes.
 */
package com.pelvelix.idaoweiv7.activity.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdhmPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交订单
 *
 */
public class GoodsShoppingSendActivity extends SwipeBackActivity implements View.OnClickListener {

	private Context context;
	private PrefsStore preferences;
	private AsyncHttpClient httpClient;
	private LoadingDialog progressDialog;
	private IDaoweiApplication app;

	private TextView titleView, backView, rightButton;
	private EditText addressEdit;
	private EditText contactEdit;
	private EditText contactPhoneEdit;
	private EditText remarkEdit;
	private LinearLayout sendDateLayout;
	private TextView sendDateView;

	private LocationReceiver locationReceiver = null;
	/**
	 * Used both as the handler message that triggers posting and as the result code returned to
	 * the calling screen.
	 */
	private final int sendResultCode = 11;
	/**
	 * Guard so repeated location broadcasts post only once; the receiver clears it, and it is set
	 * back when a post finishes, finds no network or throws.
	 */
	private boolean canSendLocation = true;
	private LocationHelper locationHelper;

	private List<GoodsShoppingItemBean> items;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:

			finish();

			break;
		case R.id.include_topbar_tv_right_button:

			trySubmit();

			break;
		case R.id.goods_shopping_send_ll_senddate:

			// The picker starts at the current time and writes a minute-precision string into
			// sendDateView, which trySubmit validates and postOrder sends as senddate.
			YmdhmPickerDialog dialog = new YmdhmPickerDialog(context, System.currentTimeMillis());
			dialog.setDateTimeSetListener((picker, dateTime) -> sendDateView.setText(AppUtils.formatDateMinute(dateTime)));
			dialog.show();

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_goods_shopping_send);

		// 创建状态栏的管理实例
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏设置
		tintManager.setTintVisible(true);
		// 设置一个颜色给系统栏
		tintManager.setTintResource(R.color.main_listtitle_color);

		((IDaoweiApplication) this.getApplication()).addActivity(this);
		this.context = this;
		this.httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		this.progressDialog = LoadingDialog.createDialog(context);
		this.preferences = new PrefsStore(context, "IDaoweiV7");
		this.app = (IDaoweiApplication) this.getApplication();

		this.titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		this.backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		this.rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);

		this.addressEdit = (EditText) findViewById(R.id.goods_shopping_send_et_sendaddress);
		this.contactEdit = (EditText) findViewById(R.id.goods_shopping_send_et_contact);
		this.contactPhoneEdit = (EditText) findViewById(R.id.goods_shopping_send_et_contactphone);
		this.remarkEdit = (EditText) findViewById(R.id.goods_shopping_send_et_remark);
		this.sendDateLayout = (LinearLayout) findViewById(R.id.goods_shopping_send_ll_senddate);
		this.sendDateView = (TextView) findViewById(R.id.goods_shopping_send_tv_senddate);

		this.titleView.setText(R.string.goods_shopping_add_send_title);
		this.rightButton.setText(R.string.post);
		this.backView.setVisibility(View.VISIBLE);
		this.rightButton.setVisibility(View.VISIBLE);
		this.backView.setOnClickListener(new ActivityClickListener(this));
		this.rightButton.setOnClickListener(new ActivityClickListener(this));
		this.sendDateLayout.setOnClickListener(new ActivityClickListener(this));

		this.items = new ArrayList<>();
		// The cart lines come from the caller's serialized "list" extra; postOrder reads each
		// one's count, price and ids.
		this.items = (List<GoodsShoppingItemBean>) getIntent().getSerializableExtra("list");

		this.locationHelper = new LocationHelper(getApplicationContext(), app, null);
	}

	@Override
	protected void onPause() {
		// Leaving the screen dismisses the dialog, cancels requests tied to this context, drops
		// the receiver and stops locating, so a pending submit does not carry on after pause.
		AppUtils.dismissDialog(progressDialog);
		AppUtils.hideKeyboard(this);
		httpClient.cancelRequests(context, true);
		unregisterLocationReceiver();
		locationHelper.stopLocation(0);
		super.onPause();
	}

	private void trySubmit() {
		// Checks run in this order and only the first failing one shows a message and, for text
		// fields, takes focus.
		if(TextUtils.isEmpty(addressEdit.getText().toString().trim())) {

			ToastCompat.makeToast(context, R.string.goods_shopping_add_send_address_hint, Toast.LENGTH_SHORT).show ();
			addressEdit.requestFocus();

		} else if(TextUtils.isEmpty(contactEdit.getText().toString().trim())) {

			ToastCompat.makeToast(context, R.string.contact_add_name_notice, Toast.LENGTH_SHORT).show ();
			contactEdit.requestFocus();

		} else if(TextUtils.isEmpty(contactPhoneEdit.getText().toString().trim())) {

			ToastCompat.makeToast(context, R.string.contact_add_phone_notice, Toast.LENGTH_SHORT).show ();
			contactPhoneEdit.requestFocus();

		} else if(TextUtils.isEmpty(sendDateView.getText().toString())) {

			ToastCompat.makeToast(context, R.string.goods_tv_shopping_send_date_hint, Toast.LENGTH_SHORT).show ();

		} else if(AppUtils.isDateTimeEarlier(AppUtils.getDateTime(), sendDateView.getText().toString())) {

			ToastCompat.makeToast(context, R.string.order_add_date_late_notice, Toast.LENGTH_SHORT).show ();

		} else{
			// The progress dialog stays up through any location wait and is dismissed on
			// postOrder's finish, no-network and error paths.
			AppUtils.showDialog(progressDialog, this);
			if (NetworkUtil.isNetworkAvailable(context)) {
				// A fresh fix is requested when no location is stored or its time fails the
				// five-minute check; otherwise the stored location is posted at once.
				if (app.getLocation() == null || ! AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
					registerLocationReceiver();
					locationHelper.setMode(0);
					locationHelper.startLocation();
				} else {
					postOrder();
				}
			} else {
				AppUtils.dismissDialog(progressDialog);
				ToastCompat.makeToast(this.context, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void postOrder() {
		try {
			if (NetworkUtil.isNetworkAvailable(context)) {
				RequestParams params = new RequestParams();
				// The total is the sum of count times unit price: 2 at 3.5 plus 1 at 4 gives 11.0,
				// which then goes through formatDecimal.
				double osum = 0;
				for (int i = 0; i < items.size(); i ++) {
					osum += items.get(i).c_count * items.get(i).commodity.u_price;
				}
				params.put("osum", AppUtils.formatDecimal(String.valueOf(osum)));
				params.put("senddate", sendDateView.getText().toString());
				params.put("remark", remarkEdit.getText().toString().trim());
				params.put("sendaddr", addressEdit.getText().toString().trim());
				params.put("contacts", contactEdit.getText().toString().trim());
				params.put("phone", contactPhoneEdit.getText().toString().trim());
				JSONArray array = new JSONArray();
				for (int i = 0; i < items.size(); i ++) {
					GoodsShoppingItemBean item = items.get(i);
					JSONObject object = new JSONObject();
					// Integer.parseInt throws on a non-numeric commodity_id or unit_id; the catch
					// below then dismisses the dialog and resets the guard without posting.
					object.put("commodity_id", Integer.parseInt(item.commodity_id));
					object.put("price", item.commodity.u_price);
					object.put("price_id", item.c_itemid);
					object.put("remark", "");
					object.put("unit_id", Integer.parseInt(item.commodity.unit_id));
					object.put("count", item.c_count);
					array.put(object);
				}
				params.put("details", array.toString());

				// Location payload built from the application's current location and the stored
				// preferences.
				params.put("data", new LocationRecord().recordLocation(app.getLocation(), preferences).toString());
				params.put("offset", "0");
				params.put("pointtype", "5");
				params.put("status", "0");
				params.put("otype", "2");
				params.put("gettype", "2");
				params.put("os", "1");
				params.put("ver", "9.55");
				params.put("productid", preferences.getString("productid"));
				// The token field is the stored token with the stored modelid appended.
				params.put("token", preferences.getString("token")+preferences.getString("modelid"));

				// Saved cookies are formatted into a Cookie header value and passed with the post.
				List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
				CookieSpecBase cookiePolicy = new BrowserCompatSpec();

				httpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.orderCreateOrUpdateUrl, cookiePolicy.formatCookies(cookies), params, null, new JsonHttpResponseHandler(this.context) {
					@Override
					public void onFinish() {
						// Runs after success or failure, so the dialog closes and canSendLocation
						// is reset in either case.
						AppUtils.dismissDialog(progressDialog);
						httpClient.cancelRequests(context, true);
						canSendLocation = true;
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						// Any 200 response toasts the server message, but the screen closes only
						// when JsonDataParser.isResultOk accepts the response.
						if(statusCode == 200){
							ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
							if(JsonDataParser.isResultOk(response)) {
								Intent intent = new Intent(context, GoodsShoppingActivity.class);
								intent.putExtra("ispost", true);
								// The caller sees sendResultCode with ispost true and can tell
								// that the order went through.
								setResult(sendResultCode, intent);
								finish();
							}
						} else {
							ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(statusCode, response);
					}
				});
			} else {
				AppUtils.dismissDialog(progressDialog);
				ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
				canSendLocation = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.dismissDialog(progressDialog);
			canSendLocation = true;
		}
	}

	/**
	 * 注册广播
	 */
	private void registerLocationReceiver() {
		// The null check keeps a second submit during a location wait from registering a duplicate
		// receiver.
		if (locationReceiver == null) {
			locationReceiver = new LocationReceiver();
			IntentFilter locationServiceFilter = new IntentFilter();
			locationServiceFilter.addAction("com.pelvelix.idaoweiv7.location");
			this.registerReceiver(locationReceiver, locationServiceFilter);
		}
	}

	/**
	 * 注销广播
	 */
	private void unregisterLocationReceiver() {
		// Resetting the field to null lets onPause and the handler both call this without
		// unregistering twice.
		if (locationReceiver != null) {
			this.unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the location broadcast action is handled; the filter in
			// registerLocationReceiver admits just that one.
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
				// 定位到达后只提交一次，提交结束后才允许再次提交
				if (canSendLocation) {
					canSendLocation = false;

					handler.sendEmptyMessage(sendResultCode);
				}
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages and postOrder run
	 * on the main looper.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case sendResultCode:
					// Stops listening first so later fixes are ignored, then stamps the location
					// time so a submit soon after can reuse the stored location.
					unregisterLocationReceiver();
					locationHelper.stopLocation(0);
					app.setLocationTime(System.currentTimeMillis());
					postOrder();
					break;
			}
			super.handleMessage(msg);
		}
	};

}
