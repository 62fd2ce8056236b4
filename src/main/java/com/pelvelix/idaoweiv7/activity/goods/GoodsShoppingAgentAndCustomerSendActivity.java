/*
 * Lets the user fill in and submit a goods order with a send date, delivery address, optional
 * receiver, remark and attachments, priced from goods items passed in by Intent or rebuilt from a
 * saved draft. onCreate either reads the "list" extra or parses a pipe-separated draft string,
 * then sums count times unit price into totalPrice. submit validates the form, then uploads at
 * once when the application already holds a recent location. Otherwise it starts LocationHelper
 * and waits for a location broadcast, whose first arrival reaches uploadOrder through the handler.
 * Leaving a non-empty form offers to save it as a draft in the same layout onCreate reads, and
 * attachment lists are shared with the application object, which onDestroy empties.
 */
package com.pelvelix.idaoweiv7.activity.goods;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.SelectCustomerContactActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;

import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmdhmPickerDialog;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onClick switches on the view id of the top bar buttons, the three form rows and the draft
 * dialog's two buttons.
 */
public class GoodsShoppingAgentAndCustomerSendActivity extends SwipeBackActivity implements View.OnClickListener {

	private Context context;
	private AsyncHttpClient httpClient;
	private LoadingDialog loadingDialog;
	private PrefsStore prefs;
	/**
	 * app and appInstance are both the Application cast to IDaoweiApplication; location state is
	 * read through app and attachment lists through appInstance.
	 */
	private IDaoweiApplication app;
	private IDaoweiApplication appInstance;
	private LocationHelper locationHelper;
	
	private TextView titleView;
	private TextView backView;
	private TextView rightButtonView;
	private LinearLayout sendDateLayout;
	private TextView sendDateView;
	private LinearLayout receiveLayout;
	private TextView receiveView;
	private TextView priceView;
	private LinearLayout fileLayout;
	private TextView fileView;
	private EditText addressView;
	private EditText remarkView;
	
	/**
	 * Ordered goods lines; each adds c_count times commodity.u_price to totalPrice and becomes one
	 * entry of the details JSON array on upload.
	 */
	private List<GoodsShoppingItemBean> goodsItems;
	/**
	 * Receiver id chosen in SelectCustomerContactActivity or restored from a draft; when empty, no
	 * receiver is sent and the draft omits the field.
	 */
	private String receivingId;
	/**
	 * Formatted sum fixed once in onCreate and sent as osum; it is not recomputed later.
	 */
	private String totalPrice;
	
	private Dialog noticeDialog;
	
	private List<UploadBitmapBean> pictures; // 图片
	private List<UploadFileBean> files; // 文件集合
	private List<UploadFileBean> movies; // 视频文件
	private List<UploadVoiceBean> voices; // 语音
	private final int fileRequestCode = 11;
	
	private final int contactRequestCode = 12;
	
	private LocationReceiver locationReceiver = null;
	private final int locationWhat = 13;
	/**
	 * Guard for the location broadcast: true while a broadcast may start an upload. The receiver
	 * sets it false on first use so later broadcasts are ignored, and each end of uploadOrder sets
	 * it back to true.
	 */
	private boolean submitting = true;
	
	private int sourceFlag; // 0-来源于发货，1-来源于草稿
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_shopping_agent_and_customer_send);

		// 设置状态栏背景颜色
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication)getApplication()).addActivity(this);

		context = this;
		prefs = new PrefsStore(context, "IDaoweiV7");
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		app = (IDaoweiApplication) this.getApplication();
		appInstance = ((IDaoweiApplication) this.getApplication());
		
		titleView = (TextView) this.findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) this.findViewById(R.id.include_topbar_tv_back);
		rightButtonView = (TextView) this.findViewById(R.id.include_topbar_tv_right_button);
		sendDateView = (TextView) this.findViewById(R.id.goods_shopping_agent_and_customer_send_tv_senddate);
		receiveView = (TextView) this.findViewById(R.id.goods_shopping_agent_and_customer_send_tv_receive);
		priceView = (TextView) this.findViewById(R.id.goods_shopping_agent_and_customer_send_tv_price);
		fileView = (TextView) this.findViewById(R.id.goods_shopping_agent_and_customer_send_tv_file);
		fileLayout = (LinearLayout) this.findViewById(R.id.goods_shopping_agent_and_customer_send_ll_file);
		receiveLayout = (LinearLayout) this.findViewById(R.id.goods_shopping_agent_and_customer_send_ll_receive);
		sendDateLayout = (LinearLayout) this.findViewById(R.id.goods_shopping_agent_and_customer_send_ll_senddate);
		addressView = (EditText) this.findViewById(R.id.goods_shopping_agent_and_customer_send_et_sendaddress);
		remarkView = (EditText) this.findViewById(R.id.goods_shopping_agent_and_customer_send_et_remark);
		
		// 接收数据
		sourceFlag = getIntent().getIntExtra("flag", 0);
		
		// Set title
		titleView.setText(R.string.order_add);
		rightButtonView.setText(R.string.post);

		// Set visibility
		backView.setVisibility(View.VISIBLE);
		rightButtonView.setVisibility(View.VISIBLE);

		// Set onClickListener
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButtonView.setOnClickListener(new ActivityClickListener(this));
		fileLayout.setOnClickListener(new ActivityClickListener(this));
		receiveLayout.setOnClickListener(new ActivityClickListener(this));
		sendDateLayout.setOnClickListener(new ActivityClickListener(this));
		
		locationHelper = new LocationHelper(this.getApplicationContext(), app, null);
		
		pictures = new ArrayList<UploadBitmapBean>();
		files = new ArrayList<UploadFileBean>();
		movies = new ArrayList<UploadFileBean>();
		voices = new ArrayList<UploadVoiceBean>();
		goodsItems = new ArrayList<GoodsShoppingItemBean>();
		
		// A draft source rebuilds the form from the saved record; otherwise the goods come from
		// the "list" extra and the address defaults to the one stored in preferences.
		if (sourceFlag == 1) {
			String str = getIntent().getStringExtra("data");
			// Index 3 holds the RequestParams text written by saveDraft, read as name=value pairs
			// joined by "&". Typed text may hold '|', '&' or '=': index 3 runs up to the four
			// attachment fields at the end, pairs are split only before a key that saveDraft
			// writes, and each at its first '='.
			String[] strings = AppUtils.splitDraft(str, 4);
			String[] dataStrings = strings[3].split("&(?=(senddate|address|remark|receivingId|goods)=)");
			for (int i = 0; i < dataStrings.length; i++) {
				String[] string = dataStrings[i].split("=", 2);
				if (string.length == 2) {
					if ("receivingId".equals(string[0])) {
						// saveDraft stores this value as the id and display name joined by a
						// comma, so the first piece is the id and the second the text shown.
						receivingId = string[1].split(",")[0];
						receiveView.setText(string[1].split(",")[1]);
					} else if ("senddate".equals(string[0])) {
						sendDateView.setText(string[1]);
					} else if ("address".equals(string[0])) {
						addressView.setText(string[1]);
					} else if ("remark".equals(string[0])) {
						remarkView.setText(string[1]);
					} else if ("goods".equals(string[0])) {
						// Each goods entry holds five comma-separated fields in the order
						// saveDraft writes: commodity id, count, unit price, unit id, item id. For
						// example "12,2.0,3.5,7,99;13,1.0,10.0,8,100" yields two items; without a
						// ';' the whole value is one item.
						if (string[1].contains(";")) {
							String[] goos = string[1].split(";");
							for (int j = 0; j < goos.length; j++) {
								GoodsShoppingItemBean goodsShoppingItemBean = new GoodsShoppingItemBean();
								goodsShoppingItemBean.commodity_id= goos[j].split(",")[0];
								goodsShoppingItemBean.commodity.unit_id = goos[j].split(",")[3];
								goodsShoppingItemBean.c_itemid = goos[j].split(",")[4];
								goodsShoppingItemBean.commodity.u_price = Double.parseDouble(goos[j].split(",")[2]);
								goodsShoppingItemBean.c_count = Double.parseDouble(goos[j].split(",")[1]);
								goodsItems.add(goodsShoppingItemBean);
							}
						} else {
							GoodsShoppingItemBean goodsShoppingItemBean = new GoodsShoppingItemBean();
							goodsShoppingItemBean.commodity_id= string[1].split(",")[0];
							goodsShoppingItemBean.commodity.unit_id = string[1].split(",")[3];
							goodsShoppingItemBean.c_itemid = string[1].split(",")[4];
							goodsShoppingItemBean.commodity.u_price = Double.parseDouble(string[1].split(",")[2]);
							goodsShoppingItemBean.c_count = Double.parseDouble(string[1].split(",")[1]);
							goodsItems.add(goodsShoppingItemBean);
						}
					}
				}
			}
			
			// A draft from saveDraft has 8 fields; an empty attachment field is kept as "" and
			// skipped by the isEmpty checks. At length 4 no attachments are restored.
			if (strings.length == 5) {
				String pic = strings[4];
				if (!TextUtils.isEmpty(pic)) {
					pictures.addAll(FileUtils.parseBitmapBeans(pic));
					appInstance.setPendingBitmaps(pictures);
				}
			} else if (strings.length == 6) {
				String pic = strings[4];
				if (!TextUtils.isEmpty(pic)) {
					pictures.addAll(FileUtils.parseBitmapBeans(pic));
					appInstance.setPendingBitmaps(pictures);
				}
				String voice = strings[5];
				if (!TextUtils.isEmpty(voice)) {
					voices.addAll(FileUtils.parseVoiceBeans(voice));
					appInstance.setUploadVoices(voices);
				}
			} else if (strings.length == 7) {
				String pic = strings[4];
				if (!TextUtils.isEmpty(pic)) {
					pictures.addAll(FileUtils.parseBitmapBeans(pic));
					appInstance.setPendingBitmaps(pictures);
				}
				String voice = strings[5];
				if (!TextUtils.isEmpty(voice)) {
					voices.addAll(FileUtils.parseVoiceBeans(voice));
					appInstance.setUploadVoices(voices);
				}
				String file = strings[6];
				if (!TextUtils.isEmpty(file)) {
					files.addAll(FileUtils.parseFileBeans(file));
					appInstance.setUploadFiles(files);
				}
			} else if (strings.length == 8) {
				String pic = strings[4];
				if (!TextUtils.isEmpty(pic)) {
					pictures.addAll(FileUtils.parseBitmapBeans(pic));
					appInstance.setPendingBitmaps(pictures);
				}
				String voice = strings[5];
				if (!TextUtils.isEmpty(voice)) {
					voices.addAll(FileUtils.parseVoiceBeans(voice));
					appInstance.setUploadVoices(voices);
				}
				String file = strings[6];
				if (!TextUtils.isEmpty(file)) {
					files.addAll(FileUtils.parseFileBeans(file));
					appInstance.setUploadFiles(files);
				}
				// Videos are stored as file paths like files, so the same parser is used and the
				// result goes into movies.
				String video = strings[7];
				if (!TextUtils.isEmpty(video)) {
					movies.addAll(FileUtils.parseFileBeans(video));
					appInstance.setPendingFiles(movies);
				}
			}
		} else {
			// The intent's list may be absent, leaving goodsItems null; the sum loop below checks
			// for that.
			addressView.setText(prefs.getString("address"));
			goodsItems = (List<GoodsShoppingItemBean>) getIntent().getSerializableExtra("list");
		}
		
		// Summary order is pictures, voices, videos, files, each count followed by its label;
		// onActivityResult rebuilds the same text after the picker returns.
		fileView.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，" + voices.size() + context.getString(R.string.upload_voice_count) + "，"
				+ movies.size() + context.getString(R.string.upload_movie_count) + "，" + files.size() + context.getString(R.string.upload_file_count));
		
		// Example: items of 2 × 3.5 and 1 × 10.0 sum to 17.0 before AppUtils.formatDecimal formats
		// it for display and upload.
		double sum = 0;
		if (goodsItems != null && goodsItems.size() != 0) {
			for (int i = 0; i < goodsItems.size(); i++) {
				GoodsShoppingItemBean goodsShoppingItemBean = goodsItems.get(i);
				sum += goodsShoppingItemBean.c_count * goodsShoppingItemBean.commodity.u_price;
			}
		}
		
		totalPrice = AppUtils.formatDecimal(String.valueOf(sum));
		priceView.setText(totalPrice);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back: // 返回事件
			goBack();
			break;
		case R.id.include_topbar_tv_right_button: //发货订单发布事件 
			submit();
			break;
			
		case R.id.goods_shopping_agent_and_customer_send_ll_senddate: // 收货日期选择
			// The picker opens at the current time; the chosen value is written back as a
			// date-minute string, which submit later checks.
			YmdhmPickerDialog ymdhmPickerDialog = new YmdhmPickerDialog(context, System.currentTimeMillis());
			// 设置日期时间弹出框监听器
			ymdhmPickerDialog.setDateTimeSetListener((dialog, dateTime) -> sendDateView.setText(AppUtils.formatDateMinute(dateTime)));
			ymdhmPickerDialog.show(); // 显示日期时间弹出框
			break;
		case R.id.goods_shopping_agent_and_customer_send_ll_file: // 选择附件
			Intent fileIntent = new Intent(context, SelectFileActivity.class);
			fileIntent.putExtra("flag", 21); // 界面标识，区别不同传值界面
			fileIntent.putExtra("isLocation", true); // 是否需要定位标识
			startActivityForResult(fileIntent, fileRequestCode);
			break;
		case R.id.goods_shopping_agent_and_customer_send_ll_receive: // 选择接收人
			Intent contactIntent = new Intent(context, SelectCustomerContactActivity.class);
			contactIntent.putExtra("flag", 2); // 界面标识，区别不同传值界面
			contactIntent.putExtra("customerid", prefs.getString("customer_id")); // 客户id
			startActivityForResult(contactIntent, contactRequestCode);
			break;
		// Cancel in the draft dialog leaves without saving anything.
		case R.id.dialog_notice_cancle:
			noticeDialog.cancel();
			finish();
			break;
		// Confirm saves the form as a draft; saveDraft finishes the activity itself.
		case R.id.dialog_notice_confirm:
			noticeDialog.cancel();
			saveDraft();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 返回处理
	 */
	private void goBack() {
		// The form counts as empty only when date, trimmed address, receiver, trimmed remark and
		// all four attachment lists are empty; goods items are not checked, so a screen opened
		// with goods but nothing typed closes at once.
		if (TextUtils.isEmpty(sendDateView.getText().toString()) && TextUtils.isEmpty(addressView.getText().toString().trim())
				&& TextUtils.isEmpty(receivingId) && TextUtils.isEmpty(remarkView.getText().toString().trim())
				&& pictures.size() == 0 && files.size() == 0 && voices.size() == 0 && movies.size() == 0) {
			finish();
		} else {
			// Otherwise a bottom dialog asks about keeping a draft; its buttons are handled in
			// onClick by their ids.
			noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
			noticeDialog.setContentView(R.layout.dialog_notice);
			noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			noticeDialog.setCanceledOnTouchOutside(true);
			Button btnCancle = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
			Button btnConfirm = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
			TextView contentView = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
			contentView.setText(context.getString(R.string.drafts_dialog_text));
			btnConfirm.setOnClickListener(new ActivityClickListener(this));
			btnCancle.setOnClickListener(new ActivityClickListener(this));
			noticeDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data Intent falls through to the superclass and changes nothing here.
		if (requestCode == fileRequestCode && data != null) {
			// After the file picker, all four lists are re-read from the application object rather
			// than from the returned Intent, replacing the local references.
			pictures = appInstance.getPendingBitmaps(); // 图片
			files = appInstance.getUploadFiles(); // 文件
			voices = appInstance.getUploadVoices();
			movies = appInstance.getPendingFiles(); // 视频
			fileView.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，" + voices.size() + context.getString(R.string.upload_voice_count) + "，"
					+ movies.size() + context.getString(R.string.upload_movie_count) + "，" + files.size() + context.getString(R.string.upload_file_count));
		} else if (requestCode == contactRequestCode && data != null) {
			// The contact screen returns the receiver id and display name as extras.
			receivingId = data.getStringExtra("id");
			receiveView.setText(data.getStringExtra("name"));
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}
	
	@Override
	protected void onDestroy() {
		// Bitmaps are dropped from each pending bean before the shared lists are cleared, so the
		// application's lists are empty after this screen closes.
		List<UploadBitmapBean> pendingBitmaps = appInstance.getPendingBitmaps(); // 图片
		for (UploadBitmapBean bean : pendingBitmaps) {
			bean.setBitmap(null);
		}
		appInstance.getPendingBitmaps().clear(); // 图片
		appInstance.getUploadPaths().clear();
		appInstance.getUploadFiles().clear(); // 文件
		appInstance.getUploadVoices().clear();
		appInstance.getPendingFiles().clear(); // 视频
		// 清除图片内存缓存
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Colse dialog
		AppUtils.dismissDialog(loadingDialog);
		
		// Hide keyboard
		AppUtils.hideKeyboard(this);
		
		// Pausing cancels this context's requests and any pending location wait; a submit
		// interrupted this way does not upload and must be started again.
		httpClient.cancelRequests(context, true);
		unregisterLocationReceiver();
		locationHelper.stopLocation(0);
		super.onPause();
	}

	/**
	 * Registers at most one receiver for the location action; the null check keeps repeated
	 * submits from registering it twice.
	 */
	private void registerLocationReceiver() {
		if (null == locationReceiver) {
			locationReceiver = new LocationReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.pelvelix.idaoweiv7.location");
			this.registerReceiver(locationReceiver, filter);
		}
	}
	
	/**
	 * 保存草稿
	 */
	private void saveDraft() {
		// RequestParams is used here only to produce the name=value text that onCreate splits
		// again; nothing is sent.
		RequestParams params = new RequestParams();
		params.put("senddate", sendDateView.getText().toString());
		params.put("address", addressView.getText().toString().trim());
		params.put("remark", remarkView.getText().toString().trim());
		// Stored with the display name so a restored draft can show the receiver without another
		// lookup.
		if (!TextUtils.isEmpty(receivingId)) {
			params.put("receivingId", receivingId + "," + receiveView.getText().toString());
		}
		
		if (goodsItems != null && goodsItems.size() != 0) {
			StringBuffer commodityids = new StringBuffer();
			for (GoodsShoppingItemBean goodsShoppingItemBean : goodsItems) {
				commodityids.append(goodsShoppingItemBean.commodity_id).append(",").append(goodsShoppingItemBean.c_count)
				.append(",").append(goodsShoppingItemBean.commodity.u_price).append(",").append(goodsShoppingItemBean.commodity.unit_id).append(",").append(goodsShoppingItemBean.c_itemid).append(";");
			}
			// The substring drops the trailing ';', e.g. "a;b;" becomes "a;b".
			params.put("goods", commodityids.substring(0, (commodityids.lastIndexOf(";"))));
		}
		
		StringBuffer pics = new StringBuffer();
		StringBuffer document = new StringBuffer();
		StringBuffer voice = new StringBuffer();
		StringBuffer vedio = new StringBuffer();
		// Pictures are saved by id, which uploadOrder also opens as a file path; files and videos
		// keep only entries whose file still exists.
		for (int j = 0; j < pictures.size(); j++) {
			UploadBitmapBean upload = pictures.get(j);
			pics.append(upload.getId()).append(",");
		}
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i).getFile();
			if (file.exists()) {
				document.append(file.getPath()).append(",");
			}
		}
		for (int i = 0; i < movies.size(); i++) {
			File file = movies.get(i).getFile();
			if (file.exists()) {
				vedio.append(file.getPath()).append(",");
			}
		}
		if (voices.size() != 0) {
			for (int i = 0; i < voices.size(); i++) {
				// Each voice is saved as id and duration separated by a space, entries joined by
				// commas.
				voice.append(voices.get(i).getId()).append(" ").append(voices.get(i).getDurtion()).append(",");
			}
		}
		
		String pi = "";
		String vo = "";
		String doc = "";
		String vedi = "";
		// Each non-empty buffer loses its trailing comma; an empty one stays "" so the draft
		// always has all eight fields.
		if (!TextUtils.isEmpty(pics)) {
			pi = pics.substring(0, pics.lastIndexOf(","));
		}
		if (!TextUtils.isEmpty(voice)) {
			vo = voice.substring(0, voice.lastIndexOf(","));
		}
		if (!TextUtils.isEmpty(document)) {
			doc = document.substring(0, document.lastIndexOf(","));
		}
		if (!TextUtils.isEmpty(vedio)) {
			vedi = vedio.substring(0, vedio.lastIndexOf(","));
		}
		// Field layout is tag|title|time|params|pictures|voices|files|videos, and onCreate reads
		// it back by index, the attachments as the last four fields.
		String draftsString = "14" + "|" 
				+ context.getString(R.string.drafts_order_post) + "|" 
				+ AppUtils.getDateHourMinute() + "|" 
				+ params.toString() + "|"
				+ pi + "|"
				+ vo + "|"
				+ doc + "|"
				+ vedi;
		// The record is appended under the current user id; the toast appears only when the write
		// succeeds, but the activity finishes either way.
		boolean isSaveOK = FileUtils.appendRecord(context, prefs.getString("user_id"), draftsString);
		if (isSaveOK) {
			ToastCompat.makeToast(context, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show(); // 保存草稿成功
		}
		finish();
	}
	
	private void unregisterLocationReceiver() {
		if (null != locationReceiver) {
			this.unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}
	
	private class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the first broadcast while submitting is true posts a message; the upload work
			// runs on the handler rather than in onReceive.
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
				if (submitting)
				{
					submitting = false;
					handler.sendEmptyMessage(locationWhat);
				}
			}
		}
	}
	
	/**
	 * Runs the deferred upload: stops listening and locating, stamps the application's location
	 * time so a later submit may reuse the location, then uploads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == locationWhat) {
				unregisterLocationReceiver();
				locationHelper.stopLocation(0);
				app.setLocationTime(System.currentTimeMillis());
				uploadOrder();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 提交
	 */
	public void submit() {
		// 时间校验
		if (TextUtils.isEmpty(sendDateView.getText().toString())) {
			// Checks run in order and stop at the first failure: missing date, the chosen date
			// compared with now by AppUtils.isDateTimeEarlier, then empty address.
			ToastCompat.makeToast(context, R.string.goods_shopping_receive_date, Toast.LENGTH_SHORT).show();
		} else if (AppUtils.isDateTimeEarlier(AppUtils.getDateTime(), sendDateView.getText().toString())) {
			ToastCompat.makeToast(context, R.string.order_add_date_late_notice, Toast.LENGTH_SHORT).show(); // 发货时间不能小于当前时间
		} else if (TextUtils.isEmpty(addressView.getText().toString().trim())) {
			ToastCompat.makeToast(context, R.string.goods_shopping_add_send_address_hint, Toast.LENGTH_SHORT).show();
			addressView.requestFocus();
		} else {
			// 显示加载框
			AppUtils.showDialog(loadingDialog, this);
			if (NetworkUtil.isNetworkAvailable(context)) {
				// A stored location whose time AppUtils.isWithinFiveMinutes accepts is reused;
				// otherwise a fresh fix is requested and the upload continues in the handler.
				if (null != app.getLocation() && AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
					//处理提交
					uploadOrder();
				} else {
					registerLocationReceiver();
					locationHelper.setMode(0);
					locationHelper.startLocation();
				}
			} else {
				AppUtils.dismissDialog(loadingDialog);
				ToastCompat.makeToast(context, R.string.no_net,Toast.LENGTH_SHORT).show();// 没有网络
			}
		}
	}
	
	public void uploadOrder() {
		try {
			// Network is checked again because this can run later, after a location wait.
			if (NetworkUtil.isNetworkAvailable(context)) {
				RequestParams params = new RequestParams();
				//图片
				for (int j = 0; j < pictures.size(); j++) {
					// Part names carry the list index, e.g. bitmapdocument0, bitmapdocument1; a
					// missing picture file is skipped, leaving a gap in the numbering.
					File file = new File(pictures.get(j).getId());
					if (file.exists()) {
						FileInputStream fisBitmap;
						try {
							fisBitmap = new FileInputStream(file);
							params.put("bitmapdocument" + j, fisBitmap, file.getName());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				//文件
				for (int i = 0; i < files.size(); i++) {
					try {
						File file = files.get(i).getFile();
						FileInputStream fisFile = new FileInputStream(file);
						params.put("filedocument" + i, fisFile, file.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				//视频
				for (int j = 0; j < movies.size(); j++) {
					try {
						File movie = movies.get(j).getFile();
						FileInputStream fisMovie = new FileInputStream(movie);
						params.put("moviedocument" + j, fisMovie, movie.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				//语音
				for (int k = 0; k < voices.size(); k++) {
					try {
						File voice = new File(voices.get(k).getId());
						FileInputStream fisVoice = new FileInputStream(voice);
						params.put("voicedocument" + k, fisVoice, voice.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				params.put("cid", prefs.getString("customer_id"));
				params.put("osum", totalPrice);
				params.put("senddate", sendDateView.getText().toString());
				params.put("remark", remarkView.getText().toString().trim());
				params.put("sendaddr", addressView.getText().toString().trim());
				
				//接收人id
				if (!TextUtils.isEmpty(receivingId)) {
					params.put("receiving", receivingId);
				}
				
				// 订单数据
				JSONArray resultArray = new JSONArray();
				// Each goods item becomes one JSON object; commodity_id and unit_id must parse as
				// integers, otherwise the outer catch ends the attempt before any request is sent.
				for (int i = 0; i < goodsItems.size(); i++) {
					GoodsShoppingItemBean goodShopping = goodsItems.get(i);
					JSONObject goodsObject = new JSONObject();
					goodsObject.put("commodity_id", Integer.parseInt(goodShopping.commodity_id));
					goodsObject.put("price", goodShopping.commodity.u_price);
					goodsObject.put("price_id", goodShopping.c_itemid);
					goodsObject.put("remark", "");
					goodsObject.put("unit_id", Integer.parseInt(goodShopping.commodity.unit_id));
					goodsObject.put("count", goodShopping.c_count);
					resultArray.put(goodsObject);
				}
				params.put("details", resultArray.toString());
				
				// 位置信息
				params.put("data", new LocationRecord().recordLocation(app.getLocation(), prefs).toString());
				params.put("offset", "0");
				params.put("pointtype", "5");
				params.put("status", "0");
				
				// The order type sent depends on the stored u_type: 2 maps to "4", any other value
				// to "3".
				if (prefs.getInt("u_type") == 2) {
					params.put("otype", "4");
				} else {
					params.put("otype", "3");
				}
				// 操作系统：1 安卓
				params.put("os", "1");
				params.put("ver", "9.55");
				params.put("productid", prefs.getString("productid"));
				// The token sent is the stored token with the model id appended.
				params.put("token", prefs.getString("token") + prefs.getString("modelid"));
				
				// Stored cookies are formatted into header form with the browser-compatible spec
				// and passed with the post.
				CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
				httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderCreateOrUpdateUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
						new JsonHttpResponseHandler(context) {
							
							@Override
							public void onFinish() {
								// onFinish reopens the location guard so the user can submit again
								// after success or failure.
								AppUtils.dismissDialog(loadingDialog);
								httpClient.cancelRequests(context, true);//退出请求
								submitting = true;
								super.onFinish();
							}

							@Override
							public void onSuccess(int statusCode, JSONObject response) {
								// The server's message is shown whatever the result; only a result
								// JsonDataParser accepts closes the screen.
								if (statusCode == 200) {
									ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show(); //发布状态提示
									if(JsonDataParser.isResultOk(response)) {
										// Only an order from the send flow reports back with
										// result code 11 and ispost so the caller can refresh; a
										// draft-sourced order just finishes.
										if (sourceFlag == 0) {
											//设置返回时刷新数据
											Intent resultIntent = new Intent(context, GoodsShoppingActivity.class);
											resultIntent.putExtra("ispost", true);
											setResult(11, resultIntent);
										}
										finish();
									}
								} else {
									ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show(); //操作失败
								}
								super.onSuccess(statusCode, response);
							}	
						});
			} else {
				AppUtils.dismissDialog(loadingDialog);
				ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show(); //没有网络
				submitting = true;
			}
		} catch (Exception e) {
			// Any exception while building the request ends the attempt with the dialog dismissed
			// and no request sent.
			e.printStackTrace();
			AppUtils.dismissDialog(loadingDialog);
			submitting = true;
		}
	}

}
