/*
 * Shows a form for a new, edited or draft-restored order (sign-for) and either posts it with its
 * goods lines and attachments to the server or writes it to a local draft record. initData reads
 * the "flag" extra into mode (0 new, 1 edit, 2 draft) and fills fields. In mode 0, onResume may
 * start locating. LocationReceiver passes the location broadcast to handler, which loads the
 * nearest customer on a pool thread and fills the customer fields through customerMsg. Attachment
 * lists are shared with the application object: SelectFileActivity results are read back from it
 * and onDestroy clears it. Submit runs submitOrder, then postOrder, then addAttachmentParams; back
 * runs goBack, which offers saveDraft or a plain finish.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.location.LocationCustomerBean;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodStoreItemBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;

import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdhmPickerDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新增订货（签收）单
 */
public class OrderAddActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView, backView, rightButton;
	private LinearLayout customerLayout, sendDateLayout, fileLayout, selectManagerLayout, peopleLayout, receivingLayout;
	private TextView customerView, sendDateView, totalView, loadGetView, fileCountView, peopleView, receivingView;
	private EditText sendAddressView, alreadyGetView, remarkView;
	private CheckBox reviewCheckBox;
	/**
	 * Goods lines come from the "list" extra in modes 0 and 1, or are rebuilt from the draft in
	 * mode 2. Each line becomes one JSON detail on submit and one ";"-separated entry in a draft.
	 */
	private List<GoodItemBean> goodItems = new ArrayList<>();
	
	private LocationHelper locationHelper;
	private IDaoweiApplication application;
	/**
	 * Attached to alreadyGetView only between onResume and onPause, so text set while paused does
	 * not recompute the due amount.
	 */
	private AlreadyGetWatcher alreadyGetWatcher;
	/**
	 * null means not registered. registerLocationReceiver and unregisterLocationReceiver use this
	 * as their guard, so each side runs at most once per registration.
	 */
	private LocationReceiver locationReceiver = null;

	/**
	 * Message codes handled by handler; the request codes below pair startActivityForResult calls
	 * in onClick with the branches of onActivityResult.
	 */
	private final int locationMsg = 11, customerMsg = 12;
	private final int customerRequest = 13, fileRequest = 14, peopleRequest = 15, receivingRequest = 16;
	
	private Dialog noticeDialog;
	/**
	 * Set when the user picks a customer or a draft restores one. While it is true, onResume does
	 * not look up a nearby customer, which would overwrite that choice.
	 */
	private boolean customerChosen = false;
	/**
	 * The first customer returned by loadLocationCustomers. Once it is non-null, onResume stops
	 * starting new lookups.
	 */
	private LocationCustomerBean locationCustomer;
	
	/**
	 * receivingId is reset to "" whenever the customer changes, because a receiver is picked from
	 * the current customer's contacts.
	 */
	private String customerId = null, customerName = null, reviewUserId = null, receivingId;
	/**
	 * Attachment beans that are shown and uploaded; onActivityResult and initData replace or fill
	 * them from the application's shared lists.
	 */
	private List<UploadBitmapBean> pictures = new ArrayList<UploadBitmapBean>();
	private List<UploadFileBean> files = new ArrayList<UploadFileBean>();
	private List<UploadFileBean> movies = new ArrayList<UploadFileBean>();
	private List<UploadVoiceBean> voices = new ArrayList<UploadVoiceBean>();
	/**
	 * Server ids of attachments that already belong to an edited order. addAttachmentParams skips
	 * uploading any bean whose id appears here.
	 */
	private List<String> pictureIds = new ArrayList<String>();
	private List<String> voiceIds = new ArrayList<String>();
	private List<String> fileIds = new ArrayList<String>();
	private List<String> movieIds = new ArrayList<String>();
	
	private OrderInfoBean orderInfo;
	/**
	 * Stays 1 until loadPriceMode's reply says otherwise, so the amount field is editable by
	 * default.
	 */
	private int mode, priceMode = 1;  // priceMode，实收是否可编辑（0：否，1：是）
	
	/**
	 * Both cases touch views, so work from the receiver and from the network callback is funnelled
	 * through this handler.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 定位
			case locationMsg:
				// Stops listening as soon as one fix is in and records its time. onResume's
				// five-minute freshness check in draft mode reads that time.
				unregisterLocationReceiver();
				locationHelper.stopLocation(0);
				application.setLocationTime(System.currentTimeMillis());
				// 加载附近客户
				if (mode == 0)
					ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
						@Override
						public void run() {
							loadLocationCustomers();
						}
					});
				break;
			// 获取位置客户信息
			case customerMsg:
				// The nearest customer replaces customer and address, and any receiver picked
				// earlier is cleared since it belonged to a different customer.
				customerId = locationCustomer.customer_id;
				customerName = locationCustomer.customer_name;
				customerView.setText(customerName);
				sendAddressView.setText(locationCustomer.address);
				receivingView.setText("");
				receivingId = "";
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 实收内容改变监听
	class AlreadyGetWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			refreshLoadGet(false);
		}
	}

	/**
	 * Each branch needs non-null data. A picker that returns no data falls through to super and
	 * leaves the form unchanged.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == customerRequest) && (data != null)) {
			// The receiver is cleared only when the returned id differs from the current one. With
			// no customer yet (customerId null), equals is false and the receiver is cleared.
			String lastId = data.getStringExtra("customerID");
			if (!lastId.equals(customerId)) {
				receivingView.setText("");
				receivingId = "";
			}
			customerId = data.getStringExtra("customerID");
			customerName = data.getStringExtra("customerName");
			customerView.setText(customerName);
			sendAddressView.setText(data.getStringExtra("customerAddress"));
			customerChosen = true;
		} else if ((requestCode == fileRequest) && (data != null)) {
			// The file screen edits the application's shared lists, so all four lists are re-read
			// from there. The label then reads like "2 pics, 1 voice, 0 movies, 3 files" using the
			// string resources.
			pictures = application.getPendingBitmaps();
			files = application.getUploadFiles();
			voices = application.getUploadVoices();
			movies = application.getPendingFiles();
			fileCountView.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，"
							+ voices.size() + context.getString(R.string.upload_voice_count) + "，"
							+ movies.size() + context.getString(R.string.upload_movie_count) + "，"
							+ files.size() + context.getString(R.string.upload_file_count));
		} else if ((requestCode == peopleRequest) && (data != null)) {
			reviewUserId = data.getStringExtra("userid");
			peopleView.setText(data.getStringExtra("name"));
		} else if ((requestCode == receivingRequest) && (data != null)) {
			receivingId = data.getStringExtra("id");
			receivingView.setText(data.getStringExtra("name"));
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 判断是否有编辑
	private void goBack() {
		// In edit mode it always finishes without asking. Otherwise any filled date, amount,
		// receiver, remark, attachment or review user brings up the draft dialog. Customer and
		// address are not checked, so a form holding only those closes silently.
		if (mode != 1 && (!TextUtils.isEmpty(sendDateView.getText().toString())
			|| !TextUtils.isEmpty(alreadyGetView.getText().toString().trim()) || !TextUtils.isEmpty(receivingId)
			|| !TextUtils.isEmpty(remarkView.getText().toString().trim()) || pictures.size() != 0
			|| files.size() != 0 || voices.size() != 0 || movies.size() != 0 || !TextUtils.isEmpty(reviewUserId))) {
			noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
			noticeDialog.setContentView(R.layout.dialog_notice);
			noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			noticeDialog.setCanceledOnTouchOutside(true);
			Button cancel = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
			Button confirm = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
			TextView content = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
			content.setText(context.getString(R.string.drafts_dialog_text));
			
			// 保存草稿
			confirm.setOnClickListener(new ActivityClickListener(this));
			// 直接退出
			cancel.setOnClickListener(new ActivityClickListener(this));
			noticeDialog.show();
		} else
			finish();
	}
	
	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			goBack();
			break;
		case R.id.order_add_ll_customer:
			intent = new Intent(context, VisitCustomerListActivity.class);
			intent.putExtra("flag", 4);
			startActivityForResult(intent, customerRequest);
			break;
		case R.id.order_add_ll_senddate:
			// The picker opens at the current time. The chosen value is formatted to minute
			// precision, and submitOrder later compares that text with the current date-time.
			YmdhmPickerDialog ymdhmPickerDialog = new YmdhmPickerDialog(context, System.currentTimeMillis());
			ymdhmPickerDialog.setDateTimeSetListener(new YmdhmPickerDialog.OnDateTimeSetListener() {
				@Override
				public void onDateTimeSet(AlertDialog dialog, long date) {
					sendDateView.setText(AppUtils.formatDateMinute(date));
				}
			});
			ymdhmPickerDialog.show();
			break;
		case R.id.order_add_ll_file:
			intent = new Intent(context, SelectFileActivity.class);
			intent.putExtra("flag", 7);
			intent.putExtra("isLocation", true);
			startActivityForResult(intent, fileRequest);
			break;
		case R.id.order_add_ll_people:
			intent = new Intent(context, SelectPersonActivity.class);
			intent.putExtra("flag", 26);
			startActivityForResult(intent, peopleRequest);
			break;
		case R.id.order_add_ll_select_manager:
			// Unchecking clears the chosen reviewer and disables the picker, so submitOrder no
			// longer requires one. Checking only re-enables the picker.
			if (reviewCheckBox.isChecked()) {
				reviewCheckBox.setChecked(false);
				peopleLayout.setEnabled(false);
				reviewUserId = "";
				peopleView.setText("");
			} else {
				reviewCheckBox.setChecked(true);
				peopleLayout.setEnabled(true);
			}
			break;
		case R.id.order_add_ll_receiving:
			// The receiver list is loaded per customer, so without a customer only a hint toast is
			// shown.
			if (TextUtils.isEmpty(customerId)) {
				ToastCompat.makeToast(context, R.string.order_add_receiving_hint, Toast.LENGTH_SHORT).show();
				break;
			}
			intent = new Intent(context, SelectCustomerContactActivity.class);
			intent.putExtra("customerid", customerId);
			startActivityForResult(intent, receivingRequest);
			break;
		case R.id.include_topbar_tv_right_button:
			submitOrder();
			break;
		// saveDraft finishes the activity itself, so both dialog buttons end the screen.
		case R.id.dialog_notice_confirm:
			noticeDialog.cancel();
			saveDraft();
			break;
		case R.id.dialog_notice_cancle:
			noticeDialog.cancel();
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Drops bitmap references and empties every shared list in the application, so the next screen
	 * that uses them starts empty. The image loader's memory cache is also cleared.
	 */
	@Override
	protected void onDestroy() {
		//回收图片
		for (UploadBitmapBean bean: application.getPendingBitmaps())
			bean.setBitmap(null);
		application.getPendingBitmaps().clear();
		application.getUploadPaths().clear();
		application.getUploadFiles().clear();
		application.getUploadVoices().clear();
		application.getPendingFiles().clear();
		ImageLoader.getInstance().clearMemoryCache();

		super.onDestroy();
	}
	
	@Override
    protected void onPause() {
		// Location is stopped and the receiver removed here, so no fix can reach handler while the
		// screen is paused.
		alreadyGetView.removeTextChangedListener(alreadyGetWatcher);
	    unregisterLocationReceiver();
		locationHelper.stopLocation(0);
	    super.onPause();
	}

	@Override
	protected void onResume() {
		alreadyGetView.addTextChangedListener(alreadyGetWatcher);
		// New order with no customer yet: if the app holds no location, it registers for the
		// broadcast and starts locating. Otherwise it queries nearby customers at once on the
		// pool.
		if (mode == 0 && !customerChosen && locationCustomer == null) {
			if (application.getLocation() == null) {
				registerLocationReceiver();
				locationHelper.setMode(0);
				locationHelper.startLocation();
			} else {
				ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
					@Override
					public void run() {
						loadLocationCustomers();
					}
				});
			}
		} else if (mode == 2 && (application.getLocation() == null || !AppUtils.isWithinFiveMinutes(application.getLocationTime()))) {
			registerLocationReceiver();
			locationHelper.setMode(0);
			locationHelper.startLocation();
		}
	    super.onResume();
	}

	// 判断实收是否可编辑
	private void loadPriceMode() {
		// Asks the server whether the actual-received amount may be edited. Nothing happens
		// offline, so priceMode keeps its default of 1.
		if (NetworkUtil.isNetworkAvailable(context)) {
			// 设置参数
			RequestParams params = new RequestParams();
			params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
			//公用参数
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token with the stored modelid appended.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			// 设置cookies
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderIsInputUserUrl,
			cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							// The reply arrives asynchronously, possibly after
							// refreshLoadGet(true) already filled the field with the total.
							// Setting "0.00" here fires the watcher if it is attached, which
							// recomputes due as total minus zero.
							priceMode = JsonDataParser.parseIntData(response);
							// 不可编辑则为零
							if (priceMode == 0) {
								alreadyGetView.setText("0.00");
								alreadyGetView.setEnabled(false);
							}
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
	}
	
	// 加载附近客户信息
	private void loadLocationCustomers() {
		// Runs on a pool thread. With no location it still queries with latitude and longitude 0.
		if (NetworkUtil.isNetworkAvailable(context)) {
			// 设置参数
			RequestParams params = new RequestParams();
			BDLocation location = application.getLocation();
			if (location != null) {
				params.put("lat", String.valueOf(location.getLatitude()));
				params.put("lng", String.valueOf(location.getLongitude()));
			} else {
				params.put("lat", String.valueOf(0));
				params.put("lng", String.valueOf(0));
			}
			params.put("is_join_location", "1");
			// Page 1 with page size 1 means at most one customer comes back, and that one becomes
			// locationCustomer.
			params.put("currentPage", String.valueOf(1));
			params.put("pageSize", "1");
			params.put("data_status", "1");
			params.put("extendInfostr", "24");
			params.put("look_relation", "0");
			//公用参数
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			// 设置cookies
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerFindUrl,
			cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if (JsonDataParser.isResultOk(response)) {
							List<LocationCustomerBean> customers = JsonUtils.parsePaginationData(response, LocationCustomerBean.class);
							if (customers.size() != 0) {
								locationCustomer = customers.get(0);
								// View updates are left to handler's customerMsg case instead of
								// being done in this callback.
								handler.sendEmptyMessage(customerMsg);
							}
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
	}

	// 点击提交按钮触发判断事件
	private void submitOrder() {
		// Checks run in order and only the first failure shows its toast. The address field also
		// takes focus when it is the one missing; postOrder runs only when all checks pass.
		if (TextUtils.isEmpty(customerId)) {
			ToastCompat.makeToast(context, R.string.visit_customer_hint, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(sendDateView.getText().toString())) {
			ToastCompat.makeToast(context, R.string.order_add_senddate_hint, Toast.LENGTH_SHORT).show();
		} else if (AppUtils.isDateTimeEarlier(AppUtils.getDateTime(), sendDateView.getText().toString())) {
			ToastCompat.makeToast(context, R.string.order_add_date_late_notice, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(sendAddressView.getText().toString().trim())) {
			ToastCompat.makeToast(context, R.string.goods_shopping_add_send_address_hint, Toast.LENGTH_SHORT).show();
			sendAddressView.requestFocus();
		} else if (reviewCheckBox.isChecked() && TextUtils.isEmpty(reviewUserId)) {
			ToastCompat.makeToast(context, R.string.apply_people_notice, Toast.LENGTH_SHORT).show();
		} else
			postOrder();
	}
	
	// 提交订货（签收）单内容
	private void postOrder() {
		// Every exit path dismisses this progress dialog: onFinish after a request, the no-network
		// branch, and the outer catch.
		AppUtils.showDialog(mProgressDialog, this);
		try {
			double count;
			RequestParams params = new RequestParams();
			params.put("cid", customerId);
			params.put("is_bill", "1");
			params.put("osum", totalView.getText().toString());
			// 以"-"开头时去掉负号解析后取反，解析失败使用默认值0
			String insum = alreadyGetView.getText().toString();
			try {
				// For example "-12.5" becomes substring "12.5", parsed and negated to -12.5, sent
				// as "-12.5". An empty or non-numeric text throws NumberFormatException and "0" is
				// sent.
				params.put("insum", String.valueOf(insum.startsWith("-") ? -Double.parseDouble(insum.substring(1)) : Double.parseDouble(insum)));
			} catch (NumberFormatException e) {
				params.put("insum", "0");
			}
			params.put("senddate", sendDateView.getText().toString());
			params.put("remark", remarkView.getText().toString());
			params.put("sendaddr", sendAddressView.getText().toString());
			// 添加订货(签收)单明细信息
			JSONArray details = new JSONArray();
			for (int i = 0; i < goodItems.size(); i++) {
				GoodItemBean goodItem = goodItems.get(i);
				JSONObject detail = new JSONObject();
				// Commodity and unit ids must parse as integers. A failure throws out of the loop
				// into the outer catch, which dismisses the dialog and sends nothing.
				detail.put("commodity_id", Integer.parseInt(goodItem.getCommodity_id()));
				detail.put("price", goodItem.getReal_price());
				detail.put("remark", goodItem.getRemark());
				detail.put("unit_id", Integer.parseInt(goodItem.getUnit_id()));
				//发货仓库
				if (goodItem.getGoodStoreList()!=null && goodItem.getGoodStoreList().size()!=0){
					// Store ids are joined with commas, e.g. stores 3 and 7 give "3,7". Lines with
					// no store list omit hope_store.
					StringBuffer storeStr = new StringBuffer();
					for (int j = 0; j <goodItem.getGoodStoreList().size() ; j++) {
						if (j == 0){
							storeStr.append(goodItem.getGoodStoreList().get(j).store_id);
						} else {
							storeStr.append("," + goodItem.getGoodStoreList().get(j).store_id);
						}
					}
					detail.put("hope_store", storeStr.toString());
				}
				//以"-"开头时去掉负号解析后取反，解析失败使用默认值0
				String thisCount = goodItem.getCount();
				try {
					// A count of "-2" becomes -2.0; a count that fails to parse is sent as 0.
					thisCount = String.valueOf(thisCount.startsWith("-")? -Double.parseDouble(thisCount.substring(1)):Double.parseDouble(thisCount));
					count = Double.parseDouble(thisCount);
				} catch (NumberFormatException e) {
					count = 0;
				}
				detail.put("count", count);
				details.put(detail);
			}
			params.put("details", details.toString());
			// Copies are taken because addAttachmentParams removes from the id lists every id it
			// matches to a current attachment.
			List<String> originalPictureIds = new ArrayList<String>(pictureIds);
			List<String> originalVoiceIds = new ArrayList<String>(voiceIds);
			List<String> originalFileIds = new ArrayList<String>(fileIds);
			List<String> originalMovieIds = new ArrayList<String>(movieIds);
			addAttachmentParams(params);
			// Modes 0 and 2 send a location record, or an unknown-location record when no fix
			// exists, with status 0. Mode 1 sends the loaded order's status and payType instead.
			if (mode==0 || mode==2) {
				BDLocation location = application.getLocation();
				params.put("data", (location != null ? new LocationRecord().recordLocation(location, mSharedPreferencesHelper)
						: new LocationRecord().recordUnknownLocation(mSharedPreferencesHelper)).toString());
				params.put("offset", "0");
				params.put("pointtype", "5");
				params.put("status", "0");
			} else {
				params.put("status", String.valueOf(orderInfo.getStatus()));
				params.put("oid", orderInfo.getPayType());
				// At this point joinAttachIds sees only server ids that addAttachmentParams did
				// not match, i.e. attachments no longer in the lists. The full lists are then
				// restored from the copies.
				params.put("fids", joinAttachIds());  // 修改时需提供附件ID
				pictureIds = originalPictureIds;
				voiceIds = originalVoiceIds;
				fileIds = originalFileIds;
				movieIds = originalMovieIds;
			}
			if (reviewCheckBox.isChecked() && !TextUtils.isEmpty(reviewUserId))
				params.put("reviewuid", reviewUserId);  // 指定审批人ID
			if (!TextUtils.isEmpty(receivingId))
				params.put("receiving", receivingId);  // 收货人ID
			// 公用参数
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			if (NetworkUtil.isNetworkAvailable(context)) {
				// 设置cookies
				CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
				mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderCreateOrUpdateUrl,
						cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					// Closes the progress dialog and cancels any other requests for this context
					// once the post completes, whatever the outcome.
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						// The server's message is shown for every 200 reply; the screen changes
						// only when the result is OK.
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(response)) {
							// A new order opens OrderActivity with flag 1. It then finishes every
							// tracked activity whose component matches GoodsSelectedActivity, plus
							// its static instance.
							if (mode == 0) {
								Intent intent = new Intent(context, OrderActivity.class);
								intent.putExtra("flag", 1);
								context.startActivity(intent);
								if (GoodsSelectedActivity.instance != null) {
									List<Activity> activityList = ((IDaoweiApplication) getApplication()).getActivities();
									for (int i = 0; i < activityList.size(); i++) {
										if (GoodsSelectedActivity.instance.getComponentName().equals(activityList.get(i).getComponentName())) {
											activityList.get(i).finish();
										}
									}
									GoodsSelectedActivity.instance.finish();
								}
							} else if (mode == 1) {
								// An edit sets result code 11 with "ispost" on the goods screen
								// before finishing it, so the screen below that one receives the
								// result.
								if (GoodsSelectedActivity.instance != null) {
									Intent intent = new Intent(GoodsSelectedActivity.instance, OrderInfoActivity.class);
									intent.putExtra("ispost", true);
									GoodsSelectedActivity.instance.setResult(11, intent);
									List<Activity> activityList = ((IDaoweiApplication) getApplication()).getActivities();
									for (int i = 0; i < activityList.size(); i++) {
										if (GoodsSelectedActivity.instance.getComponentName().equals(activityList.get(i).getComponentName())) {
											activityList.get(i).finish();
										}
									}
									GoodsSelectedActivity.instance.finish();
								}
							}
							finish();
						}
					} else {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
			} else {
				AppUtils.dismissDialog(mProgressDialog);
				ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.dismissDialog(mProgressDialog);
		}
	}

	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast is forwarded only when the app already holds a location, so handler
			// never runs with a null fix.
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location") && application.getLocation() != null) {
				handler.sendEmptyMessage(locationMsg);
			}
		}
	}
	
	private void registerLocationReceiver() {
		// The null check stops a second registration when onResume runs again before
		// unregistering.
		if (locationReceiver == null) {
			locationReceiver = new LocationReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.pelvelix.idaoweiv7.location");
			registerReceiver(locationReceiver, filter);
		}
	}

	/**
	 * Writes one "|"-separated record: a fixed leading field, a title, the save time, the params
	 * text, then picture, voice, file and movie fields. initData splits this same layout back
	 * apart in mode 2.
	 */
	private void saveDraft() {
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(customerId))
			params.put("customerid", customerId + "," + customerView.getText().toString());
		params.put("senddate", sendDateView.getText().toString());
		params.put("address", sendAddressView.getText().toString().trim());
		params.put("alreadyget", alreadyGetView.getText().toString().trim());
		if (!TextUtils.isEmpty(receivingId))
			params.put("receiving", receivingId + "," + receivingView.getText().toString());
		params.put("remark", remarkView.getText().toString().trim());
		if (!TextUtils.isEmpty(reviewUserId))
			params.put("reviewUid", reviewUserId + "," + peopleView.getText().toString());
		params.put("total", totalView.getText().toString());
		// 添加订货(签收)单明细信息
		if (goodItems.size() != 0) {
			StringBuffer buffer = new StringBuffer();
			for (GoodItemBean goodItem : goodItems) {
				// 整个存储串每一字段用英文","隔开，每个Item间用英文";"隔开
				String remark = goodItem.getRemark();
				// 有特殊符号"|"则替换，在字符串分割为数组时不以特殊符号"|"为标识
				if (remark.contains("|"))
					remark = remark.replaceAll("\\|", "\\$\\$\\$\\$\\$");
				buffer.append(goodItem.getCommodity_id()).append(",").append(goodItem.getReal_price()).append(",").append(remark)
					  .append(",").append(goodItem.getUnit_id()).append(",").append(goodItem.getCount()).append(";");
			}
			params.put("goods", buffer.substring(0, buffer.lastIndexOf(";")));
		}
		if (reviewCheckBox.isChecked()) {
			params.put("ischeck", "1");
		} else {
			params.put("ischeck", "0");
		}
		StringBuffer pictureBuffer = new StringBuffer(), fileBuffer = new StringBuffer(), voiceBuffer = new StringBuffer(), movieBuffer = new StringBuffer();
		// Pictures and voices are stored by bean id, voices as "id duration". Files and movies are
		// stored by path and only when the file exists on disk.
		for (int i = 0; i < pictures.size(); i++)
			pictureBuffer.append(pictures.get(i).getId()).append(",");
		for (int i = 0; i < files.size(); i++) {
			File file=files.get(i).getFile();
			if (file.exists()) {
				fileBuffer.append(file.getPath()).append(",");
			}
		}
		for (int i = 0; i < movies.size(); i++) {
			File file=movies.get(i).getFile();
			if (file.exists()) {
				movieBuffer.append(file.getPath()).append(",");
			}
		}
		if (voices.size() != 0) {
			for (int i = 0; i < voices.size(); i++)
				voiceBuffer.append(voices.get(i).getId()).append(" ").append(voices.get(i).getDurtion()).append(",");
		}
		// Each list drops its trailing comma, and an empty list gives "", so the record always has
		// all eight fields.
		String pictureString = !TextUtils.isEmpty(pictureBuffer) ? pictureBuffer.substring(0, pictureBuffer.lastIndexOf(",")) : "";
		String voiceString = !TextUtils.isEmpty(voiceBuffer) ? voiceBuffer.substring(0, voiceBuffer.lastIndexOf(",")) : "";
		String fileString = !TextUtils.isEmpty(fileBuffer) ? fileBuffer.substring(0, fileBuffer.lastIndexOf(",")) : "";
		String movieString = !TextUtils.isEmpty(movieBuffer) ? movieBuffer.substring(0, movieBuffer.lastIndexOf(",")) : "";
		String string = "13|" + context.getString(R.string.drafts_order_post)
						+ "|" + AppUtils.getDateHourMinute() + "|" + params.toString() + "|" + pictureString
						+ "|" + voiceString + "|" + fileString + "|" + movieString;
		// The record is appended under the current user_id. The saved toast shows only on success,
		// but the screen finishes either way.
		if (FileUtils.appendRecord(context, mSharedPreferencesHelper.getString("user_id"), string))
			ToastCompat.makeToast(context, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
		finish();
	}
	
	private void unregisterLocationReceiver() {
		// Resetting to null lets registerLocationReceiver register again later, and makes a second
		// call here do nothing.
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	@Override
	protected void initView() {
		// Tints the status bar, binds the views and routes every clickable view through
		// ActivityClickListener to onClick. The reviewer picker starts disabled until review is
		// checked.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		application = (IDaoweiApplication) getApplication();
		locationHelper = new LocationHelper(getApplicationContext(), application, null);
		alreadyGetWatcher = new AlreadyGetWatcher();
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		customerLayout = (LinearLayout) findViewById(R.id.order_add_ll_customer);
		sendDateLayout = (LinearLayout) findViewById(R.id.order_add_ll_senddate);
		fileLayout = (LinearLayout) findViewById(R.id.order_add_ll_file);
		selectManagerLayout = (LinearLayout) findViewById(R.id.order_add_ll_select_manager);
		peopleLayout = (LinearLayout) findViewById(R.id.order_add_ll_people);
		receivingLayout = (LinearLayout) findViewById(R.id.order_add_ll_receiving);
		reviewCheckBox = (CheckBox) findViewById(R.id.order_add_cb_select_manager);
		customerView = (TextView) findViewById(R.id.order_add_tv_customer);
		sendDateView = (TextView) findViewById(R.id.order_add_tv_senddate);
		totalView = (TextView) findViewById(R.id.order_add_tv_total);
		loadGetView = (TextView) findViewById(R.id.order_add_tv_loadget);
		fileCountView = (TextView) findViewById(R.id.order_add_tv_file);
		peopleView = (TextView) findViewById(R.id.order_add_tv_people);
		receivingView = (TextView) findViewById(R.id.order_add_tv_receiving);
		sendAddressView = (EditText) findViewById(R.id.order_add_et_sendaddress);
		alreadyGetView = (EditText) findViewById(R.id.order_add_et_alreadyget);
		remarkView = (EditText) findViewById(R.id.order_add_et_remark);

		titleView.setText(R.string.order_add);
		rightButton.setText(R.string.post);
		backView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		peopleLayout.setEnabled(false);
		
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		customerLayout.setOnClickListener(new ActivityClickListener(this));
		sendDateLayout.setOnClickListener(new ActivityClickListener(this));
		fileLayout.setOnClickListener(new ActivityClickListener(this));
		peopleLayout.setOnClickListener(new ActivityClickListener(this));
		selectManagerLayout.setOnClickListener(new ActivityClickListener(this));
		receivingLayout.setOnClickListener(new ActivityClickListener(this));
	}
	
	// 连接附件ID串
	public String joinAttachIds() {
		// 拼接逗号分隔的附件ID串
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < pictureIds.size(); i++)
			buffer.append(pictureIds.get(i)).append(",");
		for (int i = 0; i < voiceIds.size(); i++)
			buffer.append(voiceIds.get(i)).append(",");
		for (int i = 0; i < fileIds.size(); i++)
			buffer.append(fileIds.get(i)).append(",");
		for (int i = 0; i < movieIds.size(); i++)
			buffer.append(movieIds.get(i)).append(",");
		return !TextUtils.isEmpty(buffer.toString()) ? buffer.substring(0, buffer.lastIndexOf(",")) : "";
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// A missing flag counts as a new order.
		mode = intent.getIntExtra("flag", 0);  // 0-新增，1-修改，2-草稿
		if (mode != 2) {  // 新增与修改
			// Modes 0 and 1 require the "list" extra as an array of GoodItemBean, plus the order
			// total text.
			Object[] gs = (Object[]) intent.getSerializableExtra("list");
			for (Object g:gs){
				goodItems.add((GoodItemBean) g);
			}

			totalView.setText(intent.getStringExtra("ordersum"));
		}
		if (mode == 1) {  // 修改
			orderInfo = (OrderInfoBean) intent.getSerializableExtra("bean");

			customerId = orderInfo.getCreateDate();
			customerName = orderInfo.getUpdateDate();
			customerView.setText(customerName);
			alreadyGetView.setText(orderInfo.getOrderId());
			// An order whose orderSource is 0 keeps its loaded actual amount and does not allow
			// editing it.
			if (orderInfo.orderSource == 0)
				alreadyGetView.setEnabled(false);
			if (orderInfo.getContact() != null) {
				receivingId = orderInfo.getContact().connect_id;
				receivingView.setText(orderInfo.getContact().name);
			}
			String customerPhone = orderInfo.getContactPhone();
			// 去除时分后的秒
			if (!TextUtils.isEmpty(customerPhone) && customerPhone.contains(":"))
				customerPhone = customerPhone.substring(0, customerPhone.lastIndexOf(":"));
			sendDateView.setText(customerPhone);
			sendAddressView.setText(orderInfo.getCustomerId());
			remarkView.setText(orderInfo.getCustomerName());

			List<OrderReviewLogsItemBean> reviewLogs = orderInfo.getReviewLogs();
			// The first review log's user becomes the preselected reviewer, with review checked.
			if (reviewLogs != null && reviewLogs.size() != 0) {
				reviewUserId = reviewLogs.get(0).user_id;
				peopleView.setText(reviewLogs.get(0).review_name);
				reviewCheckBox.setChecked(true);
				peopleLayout.setEnabled(true);
			}
			
			List<AttachFileBean> attach = orderInfo.getAttachFiles();
			if (attach != null && attach.size() != 0) {
				for (int i = 0; i < attach.size(); i++) {
					AttachFileBean bean = attach.get(i);
					// Type 1 is voice, 2 is picture, 4 is movie and anything else is a file. Every
					// id is also kept in the matching id list, so submit does not upload it again.
					if (bean.getAttach_type() == 1) {
						voices.add(new UploadVoiceBean(bean.getAttach_id(), bean.getAudio_duration()));
						voiceIds.add(bean.getAttach_id());
					} else if (bean.getAttach_type() == 2) {
						pictures.add(new UploadBitmapBean(bean.getAttach_id(), null));
						pictureIds.add(bean.getAttach_id());
					} else if (bean.getAttach_type() == 4) {
						movies.add(new UploadFileBean(bean.getAttach_id(),bean.getFilename(), bean.getFilesize(), new File("http")));
						movieIds.add(bean.getAttach_id());
					} else {
						files.add(new UploadFileBean(bean.getAttach_id(),bean.getFilename(), bean.getFilesize(), new File("http")));
						fileIds.add(bean.getAttach_id());
					}
				}
				// The lists are pushed into the application, where the file screen's result
				// handling and onDestroy reach them.
				application.setPendingBitmaps(pictures);
				application.setUploadFiles(files);
				application.setUploadVoices(voices);
				application.setPendingFiles(movies);
			}
		} else if (mode == 2) {  // 草稿
			// A draft from saveDraft splits into 8 parts, the attachment fields possibly empty.
			// Typed text may hold '|', '&' or '=': part 3 runs up to the four attachment fields at
			// the end. The length checks below read only the parts that exist.
			String[] dataSplit = AppUtils.splitDraft(intent.getStringExtra("data"), 4);
			
			// Field 3 holds the saved params as "&"-separated key=value pairs, the same format
			// saveDraft writes, split only before a key that saveDraft writes.
			String[] componentSplit = dataSplit[3].split("&(?=(customerid|senddate|address|alreadyget|receiving|remark|reviewUid|total|goods|ischeck)=)");
			// Keys that saveDraft does not write are ignored, so those fields keep their defaults.
			for (String component : componentSplit) {
				// Each pair is split at its first "="; a pair without "=" is skipped, so that field
				// keeps its default.
				String[] contentSplit = component.split("=", 2);
				if (contentSplit.length != 2)
					continue;
				if ("customerid".equals(contentSplit[0])) {
					// The stored "id,name" is split at commas; the id is the first part and the
					// shown name the second.
					customerId = contentSplit[1].split(",")[0];
					customerView.setText(contentSplit[1].split(",")[1]);
					customerChosen = true;
				} else if ("senddate".equals(contentSplit[0])) {
					sendDateView.setText(contentSplit[1]);
				} else if ("address".equals(contentSplit[0])) {
					sendAddressView.setText(contentSplit[1]);
				} else if ("alreadyget".equals(contentSplit[0])) {
					alreadyGetView.setText(contentSplit[1]);
				} else if ("total".equals(contentSplit[0])) {
					totalView.setText(contentSplit[1]);
				} else if ("receiving".equals(contentSplit[0])) {
					receivingId = contentSplit[1].split(",")[0];
					receivingView.setText(contentSplit[1].split(",")[1]);
				} else if ("remark".equals(contentSplit[0])) {
					remarkView.setText(contentSplit[1]);
				} else if ("goods".equals(contentSplit[0])) {
					// 整个存储串每一字段用英文","隔开，每个Item间用英文";"隔开
					// 有多个货品，则分隔为GoodItemBean
					if (contentSplit[1].contains(";")) {
						String[] goodSplit = contentSplit[1].split(";");
						for (String good : goodSplit) {
							String remark = good.split(",")[2];
							// 有特殊符号"\|"则替换，在字符串分割为数组时不以特殊符号"\|"为标识
							if (remark.contains("$$$$$"))
								remark = remark.replaceAll("\\$\\$\\$\\$\\$", "\\|");
							GoodItemBean item = new GoodItemBean(good.split(",")[0], "", "", good.split(",")[4],
									"", good.split(",")[3], "", "", "", "", "", remark, 0, 0,
									"", 0, Double.parseDouble(good.split(",")[1]), null, null, new ArrayList<GoodStoreItemBean>(),"");
							goodItems.add(item);
						}
					} else {
						// 仅一个货品
						String remark = contentSplit[1].split(",")[2];
						// 有特殊符号"\|"则替换，在字符串分割为数组时不以特殊符号"\|"为标识
						if (remark.contains("$$$$$"))
							remark = remark.replaceAll("\\$\\$\\$\\$\\$", "\\|");
						GoodItemBean item = new GoodItemBean(contentSplit[1].split(",")[0], "", "", contentSplit[1].split(",")[4],
								"", contentSplit[1].split(",")[3], "", "", "", "", "", remark, 0, 0,
								"", 0, Double.parseDouble(contentSplit[1].split(",")[1]), null, null, new ArrayList<GoodStoreItemBean>(),"");
						goodItems.add(item);
					}
				} else if ("ischeck".equals(contentSplit[0])) {
					if ("1".equals(contentSplit[1])) {
						reviewCheckBox.setChecked(true);
						peopleLayout.setEnabled(true);
					}
				} else if ("reviewUid".equals(contentSplit[0])) {
					reviewUserId = contentSplit[1].split(",")[0];
					peopleView.setText(contentSplit[1].split(",")[1]);
				}
			}
			
			// 数组长度为5，则含有照片
			if (dataSplit.length == 5) {
				String uriString = dataSplit[4];
				if (!TextUtils.isEmpty(uriString)) {
					// The parse helpers turn stored ids or paths back into beans, which are pushed
					// to the application like freshly chosen attachments.
					pictures.addAll(FileUtils.parseBitmapBeans(uriString));
					application.setPendingBitmaps(pictures);
				}
			}
			// 数组长度为6，则含有照片、语音
			else if (dataSplit.length == 6) {
				String pictureUri = dataSplit[4];
				if (!TextUtils.isEmpty(pictureUri)) {
					pictures.addAll(FileUtils.parseBitmapBeans(pictureUri));
					application.setPendingBitmaps(pictures);
				}
				String voiceUri = dataSplit[5];
				if (!TextUtils.isEmpty(voiceUri)) {
					voices.addAll(FileUtils.parseVoiceBeans(voiceUri));
					application.setUploadVoices(voices);
				}
			}
			// 数组长度为7，则含有照片、语音、文件
			else if (dataSplit.length == 7) {
				String pictureUri = dataSplit[4];
				if (!TextUtils.isEmpty(pictureUri)) {
					pictures.addAll(FileUtils.parseBitmapBeans(pictureUri));
					application.setPendingBitmaps(pictures);
				}
				String voiceUri = dataSplit[5];
				if (!TextUtils.isEmpty(voiceUri)) {
					voices.addAll(FileUtils.parseVoiceBeans(voiceUri));
					application.setUploadVoices(voices);
				}
				String fileUri = dataSplit[6];
				if (!TextUtils.isEmpty(fileUri)) {
					files.addAll(FileUtils.parseFileBeans(fileUri));
					application.setUploadFiles(files);
				}
			}
			// 数组长度为8，则含有照片、语音、文件、视频
			else if (dataSplit.length == 8) {
				String pictureUri = dataSplit[4];
				if (!TextUtils.isEmpty(pictureUri)) {
					pictures.addAll(FileUtils.parseBitmapBeans(pictureUri));
					application.setPendingBitmaps(pictures);
				}
				String voiceUri = dataSplit[5];
				if (!TextUtils.isEmpty(voiceUri)) {
					voices.addAll(FileUtils.parseVoiceBeans(voiceUri));
					application.setUploadVoices(voices);
				}
				String fileUri = dataSplit[6];
				if (!TextUtils.isEmpty(fileUri)) {
					files.addAll(FileUtils.parseFileBeans(fileUri));
					application.setUploadFiles(files);
				}
				String movieUri = dataSplit[7];
				if (!TextUtils.isEmpty(movieUri)) {
					movies.addAll(FileUtils.parseFileBeans(movieUri));
					application.setPendingFiles(movies);
				}
			}

			// 获取实收可修改标识(非修改情况下均需获取)
			loadPriceMode();
		} else {  // 新增
			loadPriceMode();
		}
		
		fileCountView.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，"
							+ voices.size() + context.getString(R.string.upload_voice_count) + "，"
							+ movies.size() + context.getString(R.string.upload_movie_count) + "，"
							+ files.size() + context.getString(R.string.upload_file_count));
		// When the order_must_review preference is 1, review is checked and its toggle disabled,
		// so every submit needs a reviewer.
		if (mSharedPreferencesHelper.getInt("order_must_review") == 1) {
			reviewCheckBox.setChecked(true);
			selectManagerLayout.setEnabled(false);
			peopleLayout.setEnabled(true);
		}
		// condition true fills an empty amount field according to priceMode, giving the initial
		// actual and due values.
		refreshLoadGet(true);
	}

	// 加载应送金额
	private void refreshLoadGet(boolean condition) {
		// Due equals total minus actual. For total "100" and actual "30" it shows 70 formatted. If
		// either text fails to parse, the total is shown as due.
		String totalString = totalView.getText().toString();
		double loadGet;
		String alreadyString = alreadyGetView.getText().toString();
		if (!TextUtils.isEmpty(alreadyString)) {
			try {
				// 以"-"开头时去掉负号解析后取反，解析失败直接显示总额
				loadGet = (totalString.startsWith("-") ? -Double.parseDouble(totalString.substring(1)) : Double.parseDouble(totalString))
						- (alreadyString.startsWith("-") ? -Double.parseDouble(alreadyString.substring(1)) : Double.parseDouble(alreadyString));
				loadGetView.setText(AppUtils.formatDecimal(String.valueOf(loadGet)));
			} catch (NumberFormatException e) {
				loadGetView.setText(totalString);
			}
		} else if (condition) {
			// With an empty amount on first load, priceMode 0 sets actual "0.00" and due to the
			// total. Otherwise actual equals the total and due is "0.00".
			if (priceMode == 0) {  // 0-禁止，1-可修改
				alreadyGetView.setText("0.00");
				loadGetView.setText(totalString);
			} else {
				alreadyGetView.setText(totalString);
				loadGetView.setText("0.00");
			}
		} else
			loadGetView.setText(totalString);
	}
	
	/**
	 * A bean whose id is in the server id list is not uploaded; instead its id is removed from
	 * that list. Every other bean is streamed under a prefix plus its list index, e.g. the third
	 * picture becomes "bitmapdocument2".
	 */
	public void addAttachmentParams(RequestParams params) {
		// 添加照片到参数中
		for (int i = 0; i < pictures.size(); i++) {
			UploadBitmapBean bean = pictures.get(i);
			if (!pictureIds.contains(bean.getId())) {
				// Pictures and voices use the bean id as a file path. A picture missing on disk is
				// skipped; a voice or file that cannot be opened is logged and skipped.
				File file = new File(bean.getId());
				if (file.exists()) {
					try {
						FileInputStream fis = new FileInputStream(file);
						params.put("bitmapdocument" + i, fis, file.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				pictureIds.remove(bean.getId());
			}
		}
		// 添加文件到参数中
		for (int i = 0; i < files.size(); i++) {
			UploadFileBean bean = files.get(i);
			if (!fileIds.contains(bean.getId())) {
				try {
					File file = bean.getFile();
					FileInputStream fis = new FileInputStream(file);
					params.put("filedocument" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				fileIds.remove(bean.getId());
			}
		}
		// 添加视频到参数中
		for (int i = 0; i < movies.size(); i++) {
			UploadFileBean bean = movies.get(i);
			if (!movieIds.contains(bean.getId())) {
				try {
					File file = bean.getFile();
					FileInputStream fis = new FileInputStream(file);
					params.put("moviedocument" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				movieIds.remove(bean.getId());
			}
		}
		// 添加语音到参数中
		for (int i = 0; i < voices.size(); i++) {
			UploadVoiceBean bean = voices.get(i);
			if (!voiceIds.contains(bean.getId())) {
				try {
					File file = new File(bean.getId());
					FileInputStream fis = new FileInputStream(file);
					params.put("voicedocument" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				voiceIds.remove(bean.getId());
			}
		}
	}
	
	@Override
	protected int getLayoutId() {
		// Layout inflated by BaseActivity for this screen.
		return R.layout.activity_order_add;
	}
}
