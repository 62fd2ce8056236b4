/*
 * Lets the user add or edit one income or expense entry for a customer ledger and post it to the
 * server. The int extra "flag" picks the mode (0/1 add income or expense, 2/3 edit them). It also
 * decides the wording, which rows are shown and what each picker is asked for. initView finds the
 * views and creates the attachment lists, and initData fills them from the intent and, in edit
 * mode, from the detail bean. Picker results come back through onActivityResult into the fields
 * that submit sends. Attachments are shared with the application object, which is cleared in
 * onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sales.SelectContractPayTypeActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 客户台账-填写收入/支出
 */
public class AccountCustomerIncomeAddActivity extends BaseActivity implements View.OnClickListener {
	// 头部控件
	private TextView titleView, backView, confirmView, hintView;
	// 标签Text控件
	private TextView typeTextView, dateTextView;
	// 选择内容Text控件
	private TextView itemView, belongerView, customerView, groupView, payTypeView, ticketView, fileCountView;
	// 输入备注的View控件
	private EditText remarkEdit, moneyEdit;
	// 点击区域布局
	private LinearLayout typeLayout, belongerLayout, payTypeLayout, customerLayout,
			ticketLayout, fileLayout, groupLayout, timeLayout;
	// 支出时隐藏的分割线控件
	private TextView ticketLine1View, ticketLine2View, remarkLineView;
	// 日期
	private TextView dateView;
	private int flag = 0;//类型（0.新增收入；1.新增支出；2.编辑收入；3.编辑支出）
	/**
	 * Read from the "bean" extra only in edit modes (2 and 3), where it also supplies log_id on
	 * submit; it stays null when adding.
	 */
	private AccountCustomerInfoDetailInfoBean detailBean; // 详细数据
	//附件
	private List<UploadFileBean> files;
	/**
	 * These lists hold the current attachments. In edit mode initData seeds them from the existing
	 * attachments; after the file picker returns they are replaced by the application's shared
	 * lists.
	 */
	private List<UploadBitmapBean> pictures;
	private List<UploadFileBean> movies;
	private List<UploadVoiceBean> voices;
	private List<String> uploadPaths; // 上传文件路径
	private IDaoweiApplication appApplication;
	/**
	 * These four lists hold the ids of attachments that already existed when editing began.
	 * attachFiles removes each id still present, and whatever is left is what buildDeleteAttachIds
	 * reports for deletion.
	 */
	private List<String> picId;
	private List<String> voiceId;
	private List<String> fileId;
	private List<String> movieId;
	// 提交参数
	private String ticketFlag;
	/**
	 * These values are sent by submit: itemId is the chosen type, customerId the customer and
	 * ownerUids the belonger. groupId, payType and ticketFlag are sent only when not empty.
	 */
	private String itemId;
	private String customerId;
	/**
	 * Comes from the detail bean or the belonger picker, and is cleared when a different customer
	 * is picked.
	 */
	private String ownerUids;
	private String customerName;
	private String groupId;
	private String payType;
	// 页面传递值的Request Code
	private final int typeRequestCode = 11;
	private final int belongerRequestCode = 12;
	private final int payTypeRequestCode = 13;
	private final int groupRequestCode = 14;
	private final int fileRequestCode = 15;
	private final int customerRequestCode = 16;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_customer_income_add;
	}

	@Override
	protected void initData() {
		// The views and attachment lists used here are assigned in initView, so this must run
		// after it.
		Intent intent = getIntent();
		// A missing extra gives 0, which is add income.
		flag = intent.getIntExtra("flag", 0);
		customerId = getIntent().getStringExtra("customer_id");
		customerName = getIntent().getStringExtra("customer_name");
		// Expense modes hide the pay type and invoice rows. Since the flag 3 branch below loads
		// neither value, pay_type and is_ticket stay empty and are not sent for expenses.
		if (flag == 1 || flag == 3) {
			titleView.setText(R.string.account_analyse_out);
			hintView.setText(R.string.account_customer_out_add_hint);
			typeTextView.setText(R.string.account_customer_out_add_type);
			dateTextView.setText(R.string.account_customer_income_add_out_text);
			ticketLine1View.setVisibility(View.GONE);
			ticketLine2View.setVisibility(View.GONE);
			remarkLineView.setVisibility(View.GONE);
			payTypeLayout.setVisibility(View.GONE);
			ticketLayout.setVisibility(View.GONE);
		} else {
			titleView.setText(R.string.account_analyse_income);
		}
		// A customer passed in the intent is shown at once; the customer picker can still replace
		// it.
		if (!TextUtils.isEmpty(customerId)) {
			customerView.setText(customerName);
		}
		// Defaults to today; edit mode overwrites this with the saved date below.
		dateView.setText(AppUtils.getToday());
		if (flag == 2 || flag == 3) { // 编辑
			detailBean = (AccountCustomerInfoDetailInfoBean) getIntent().getSerializableExtra("bean");
			if (flag == 2) {
				// -1 means no pay type. A positive value indexes the array at value - 1, so 2
				// shows the second entry, and 0 also shows the first entry.
				if (detailBean.pay_type != -1) {
					payType = String.valueOf(detailBean.pay_type);
					if (detailBean.pay_type > 0) {
						payTypeView.setText(this.getResources().getStringArray(R.array.sales_contract_paytype)[detailBean.pay_type - 1]);
					} else {
						payTypeView.setText(this.getResources().getStringArray(R.array.sales_contract_paytype)[0]);
					}
				}
				// -1 means unset and 0 shows "no"; any other value shows "yes". ticketFlag keeps
				// the raw number either way.
				if (detailBean.is_ticket != -1) {
					ticketFlag = String.valueOf(detailBean.is_ticket);
					if (detailBean.is_ticket == 0) {
						ticketView.setText(context.getString(R.string.no));
					} else {
						ticketView.setText(context.getString(R.string.yes));
					}
				}
			}
			itemView.setText(detailBean.itemName);
			itemId = detailBean.item_id;
			moneyEdit.setText(detailBean.money);
			List<String> belongList = detailBean.belongList;
			// Joins belonger names with commas and no trailing comma, so ["A","B"] gives "A,B"; an
			// empty list leaves the view blank.
			StringBuilder sb = new StringBuilder();
			if (belongList.size() != 0) {
				for (int i = 0; i < belongList.size(); i++) {
					if (i == belongList.size() - 1) {
						sb.append(belongList.get(i));
					} else {
						sb.append(belongList.get(i));
						sb.append(",");
					}
				}
			}
			belongerView.setText(sb.toString());
			String datetime = detailBean.log_date;
			// Only the text before the first space is kept, so a date-time value shows just its
			// date part.
			if (!TextUtils.isEmpty(datetime)) {
				if (datetime.contains(" ")) {
					String date = datetime.substring(0, datetime.indexOf(" "));
					dateView.setText(date);
				} else {
					dateView.setText(datetime);
				}
			}
			ownerUids = detailBean.owner_uids;
			remarkEdit.setText(detailBean.remark);
			
			// 群组
			if (!TextUtils.isEmpty(detailBean.group_id)) {
				groupId = detailBean.group_id;
				groupView.setText(detailBean.group_name);
			}
			// 获取传递过来的附件列表数据，然后根据附件类型进行分类添加
			List<AttachFileBean> sysAttaches = detailBean.sysAttaches;

			// Attachments are sorted by attach_type. Each id goes into both a bean list and an id
			// list, so attachFiles can tell existing attachments from newly picked ones.
			if (sysAttaches != null && sysAttaches.size() != 0) {
				for (int i = 0; i < sysAttaches.size(); i++) {
					AttachFileBean attachBean = sysAttaches.get(i);
					//将文件信息放入相应的文件集合里
					if (attachBean.getAttach_type() == 1) { //附件类型(1:录音、2:图片、4:视频、其它:文档)
						voices.add(new UploadVoiceBean(attachBean.getAttach_id(), attachBean.getAudio_duration()));
						voiceId.add(attachBean.getAttach_id());
					} else if (attachBean.getAttach_type() == 2) {
						pictures.add(new UploadBitmapBean(attachBean.getAttach_id(), null));
						picId.add(attachBean.getAttach_id());
					} else if (attachBean.getAttach_type() == 4) {
						movies.add(new UploadFileBean(attachBean.getAttach_id(), attachBean.getFilename(), attachBean.getFilesize(), new File("http")));
						movieId.add(attachBean.getAttach_id());
					} else {
						files.add(new UploadFileBean(attachBean.getAttach_id(), attachBean.getFilename(), attachBean.getFilesize(), new File("http")));
						fileId.add(attachBean.getAttach_id());
					}
				}
				// 将已经存在的附件放入公用类中
				appApplication.setPendingBitmaps(pictures);
				appApplication.setUploadFiles(files);
				appApplication.setUploadVoices(voices);
				appApplication.setPendingFiles(movies);
			}
		}
		// 附件数量
		fileCountView.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，" +
				voices.size() + context.getString(R.string.upload_voice_count) + "，" + movies.size() + context.getString(R.string.upload_movie_count) + "，"
				+ files.size() + context.getString(R.string.upload_file_count));
	}

	@Override
	protected void initView() {
		// 状态条颜色
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
		// Assigned here so initData and onDestroy can reach the shared attachment lists.
		appApplication = (IDaoweiApplication) getApplication();
		titleView = (TextView) findView(R.id.include_topbar_tv_title);
		backView = (TextView) findView(R.id.include_topbar_tv_back);
		confirmView = (TextView) findView(R.id.include_topbar_tv_right_button);
		
		hintView = (TextView) findView(R.id.account_customer_income_add_hint); // Hint
		itemView = (TextView) findView(R.id.account_customer_income_add_tv_type); // 类型内容
		typeTextView = (TextView) findView(R.id.account_customer_income_add_tv_type_text); // 类型
		belongerView = (TextView) findView(R.id.account_customer_income_add_tv_belonger); // 所属人内容
		customerView = (TextView) findView(R.id.account_customer_income_add_tv_customer); // 客户内容
		groupView = (TextView) findView(R.id.account_customer_income_add_tv_group); // 群组内容
		payTypeView = (TextView) findView(R.id.account_customer_income_add_tv_pay_type); // 支付方式内容
		ticketView = (TextView) findView(R.id.account_customer_income_add_tv_ticket); // 开具发票内容
		ticketLine1View = (TextView) findView(R.id.account_customer_income_add_tv_ticket_line1); // 开具发票分割线
		ticketLine2View = (TextView) findView(R.id.account_customer_income_add_tv_ticket_line2); // 开具发票分割线
		fileCountView = (TextView) findView(R.id.account_customer_income_add_tv_file); // 附件内容

		remarkLineView = (TextView) findView(R.id.account_customer_income_add_et_remark_line); // 备注分割线
		remarkEdit = (EditText) findView(R.id.account_customer_income_add_et_remark); // 备注
		moneyEdit = (EditText) findView(R.id.account_customer_income_add_et_money); // 金额内容
		// 点击布局
		typeLayout = (LinearLayout) findView(R.id.account_customer_income_add_ll_type);
		belongerLayout = (LinearLayout) findView(R.id.account_customer_income_add_ll_belonger);
		groupLayout = (LinearLayout) findView(R.id.account_customer_income_add_ll_group);
		payTypeLayout = (LinearLayout) findView(R.id.account_customer_income_add_ll_pay_type); // 支付方式布局
		ticketLayout = (LinearLayout) findView(R.id.account_customer_income_add_ll_ticket); // 开具发票布局
		fileLayout = (LinearLayout) findView(R.id.account_customer_income_add_ll_file);
		
		customerLayout = (LinearLayout) findView(R.id.account_customer_income_add_ll_customer); // 指定客户布局
		timeLayout = (LinearLayout) findView(R.id.account_customer_income_add_ll_time);
		dateView = (TextView) findView(R.id.account_customer_income_add_tv_time);
		dateTextView = (TextView) findView(R.id.account_customer_income_add_tv_time_text);

		backView.setVisibility(View.VISIBLE);
		confirmView.setText(R.string.confirm);
		confirmView.setVisibility(View.VISIBLE);

		/**
		 * 点击事件
		 */
		backView.setOnClickListener(new ActivityClickListener(this));
		confirmView.setOnClickListener(new ActivityClickListener(this));
		typeLayout.setOnClickListener(new ActivityClickListener(this));
		belongerLayout.setOnClickListener(new ActivityClickListener(this));
		groupLayout.setOnClickListener(new ActivityClickListener(this));
		payTypeLayout.setOnClickListener(new ActivityClickListener(this));
		ticketLayout.setOnClickListener(new ActivityClickListener(this));
		fileLayout.setOnClickListener(new ActivityClickListener(this));
		customerLayout.setOnClickListener(new ActivityClickListener(this));
		timeLayout.setOnClickListener(new ActivityClickListener(this));

		// Created empty here; initData adds existing attachments to these lists in edit mode.
		pictures = new ArrayList<>();
		uploadPaths = new ArrayList<>();
		files = new ArrayList<>();
		movies = new ArrayList<>();
		voices = new ArrayList<>();
		picId = new ArrayList<>();
		voiceId = new ArrayList<>();
		fileId = new ArrayList<>();
		movieId = new ArrayList<>();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.include_topbar_tv_back: // 返回
			finish();
			break;
		case R.id.include_topbar_tv_right_button: // 确定
			// Nothing is posted unless every required field passes validateInput.
			if (validateInput()) {
				submit();
			}
			break;
		case R.id.account_customer_income_add_ll_type: // 类型
			intent = new Intent(context, SelectStatusActivity.class);
			// Income modes (0, 2) ask the status picker for option set 42 and expense modes for
			// 43.
			if (flag == 0 || flag == 2) { // 选项为收入类型
				intent.putExtra("flag", 42); 
			} else { // 选项为支出类型
				intent.putExtra("flag", 43);
			}
			startActivityForResult(intent, typeRequestCode);
			break;
		case R.id.account_customer_income_add_ll_belonger: // 所属人
			// The belonger picker receives customerId, so a customer must be chosen first;
			// otherwise only a hint toast is shown.
			if (!TextUtils.isEmpty(customerId)) {
				intent = new Intent(context, AccountCustomerSelectBelongActivity.class);
				if (flag == 0 || flag == 2) { // 收入
					intent.putExtra("flag", 0);
				} else {
					intent.putExtra("flag", 1);
				}
				intent.putExtra("customer_id", customerId);
				startActivityForResult(intent, belongerRequestCode);
			} else {
				ToastCompat.makeToast(context, R.string.account_customer_info_add_hint, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.account_customer_income_add_ll_group: // 所在群组
			intent = new Intent(context, SelectDepartActivity.class);
			intent.putExtra("flag", 31);
			startActivityForResult(intent, groupRequestCode);
			break;
		case R.id.account_customer_income_add_ll_pay_type: // 支付方式
			intent = new Intent(context, SelectContractPayTypeActivity.class);
			intent.putExtra("flag", 3);
			startActivityForResult(intent, payTypeRequestCode);
			break;
		case R.id.account_customer_income_add_ll_ticket: // 开具发票
			final List<String> ynList = new ArrayList<>();
			ynList.add(context.getString(R.string.no));
			ynList.add(context.getString(R.string.yes));
			// A two-value picker where the index doubles as the flag: 0 is "no" and 1 is "yes",
			// matching how initData reads is_ticket.
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_y, null);
			final NumberPicker picker = (NumberPicker) view.findViewById(R.id.y_date);
			picker.setMinValue(0);
			picker.setMaxValue(ynList.size() - 1);
			picker.setDisplayedValues(ynList.toArray(new String[ynList.size()]));
			picker.setValue(0);
			DialogUtils.createAlertDialogBuilder(context)
					.setTitle(context.getString(R.string.please_choice))
					.setView(view)
					.setPositiveButton(context.getString(R.string.confirm), (dialog, which) -> {
						ticketView.setText(ynList.get(picker.getValue()));
						ticketFlag = String.valueOf(picker.getValue());
					}).setNegativeButton(context.getString(R.string.canle), null).create().show();
			break;
		case R.id.account_customer_income_add_ll_file: // 附件
			intent = new Intent(context, SelectFileActivity.class);
			intent.putExtra("flag",  6);
			startActivityForResult(intent, fileRequestCode);
			break;

		case R.id.account_customer_income_add_ll_customer: // 指定客户
			intent = new Intent(context, VisitCustomerListActivity.class);
			// Income modes ask the customer list for mode 22 and expense modes for 23.
			if (flag == 0 || flag == 2) { // 客户收入
				intent.putExtra("flag",  22);
			} else { // 客户支出
				intent.putExtra("flag",  23);
			}
			startActivityForResult(intent, customerRequestCode);
			break;
		case R.id.account_customer_income_add_ll_time: // 日期
			// The picker opens at the current time, not the date shown. The chosen millis are
			// formatted into dateView, whose text submit sends as log_date.
			YmdPickerDialog datePickerDialog = new YmdPickerDialog(context, System.currentTimeMillis());
			datePickerDialog.setDateSetListener((view1, mills) -> dateView.setText(AppUtils.formatDate(mills)));
			datePickerDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch requires non-null data; a result without data leaves all fields as they
		// were.
		if (requestCode == typeRequestCode && data != null) { // 类型
			itemId = data.getStringExtra("cs_id");
			itemView.setText(data.getStringExtra("cs_name"));
			return;
		} else if (requestCode == belongerRequestCode && data != null) { // 所属人
			ownerUids = data.getStringExtra("user_id");
			if (!TextUtils.isEmpty(data.getStringExtra("group_name"))) {
				belongerView.setText(data.getStringExtra("name") + "【" + data.getStringExtra("group_name") + "】");
			} else {
				belongerView.setText(data.getStringExtra("name"));
			}
			return;
		} else if (requestCode == groupRequestCode && data != null) { // 群组
			groupId = data.getStringExtra("group_id");
			groupView.setText(data.getStringExtra("group_name"));
			return;
		} else if (requestCode == payTypeRequestCode && data != null) { // 支付方式
			payType = data.getStringExtra("type");
			payTypeView.setText(data.getStringExtra("name"));
			return;
		} else if (requestCode == fileRequestCode && data != null) {
			// Takes the application's lists in place of the local ones, so attachFiles and the
			// count summary see the picker's additions and removals.
			pictures = appApplication.getPendingBitmaps();
			uploadPaths = appApplication.getUploadPaths();
			files = appApplication.getUploadFiles();
			voices = appApplication.getUploadVoices();
			movies = appApplication.getPendingFiles();
			// 附件数量
			fileCountView.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，" +
					voices.size() + context.getString(R.string.upload_voice_count) + "，" + movies.size() + context.getString(R.string.upload_movie_count) + "，"
					+ files.size() + context.getString(R.string.upload_file_count));
			return;
		} else if (requestCode == customerRequestCode && data != null) {
			// Picking a different customer clears the belonger, because the belonger choices are
			// loaded for a specific customer id; picking the same one keeps it.
			String id = data.getStringExtra("customerID");
			customerView.setText(data.getStringExtra("customerName"));
			if (TextUtils.isEmpty(customerId)) {
				customerId = id;
			} else {
				if (!customerId.equals(id)) { // 不同客户
					customerId = id;
					ownerUids = "";
					belongerView.setText("");
				}
			}
		}
		// Only the customer branch and unmatched request codes reach the superclass call; the
		// other branches return early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Deletes the files recorded in uploadPaths, then empties the shared lists. Bitmaps are set to
		// null first so the beans drop their references.
		FileUtils.deleteFiles(uploadPaths);
		for (UploadBitmapBean bean : appApplication.getPendingBitmaps()) {
			bean.setBitmap(null);
		}
		appApplication.getPendingBitmaps().clear();
		appApplication.getUploadPaths().clear();
		appApplication.getUploadFiles().clear();
		appApplication.getUploadVoices().clear();
		appApplication.getPendingFiles().clear();
		super.onDestroy();
	}

	private void submit() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			// 标记（0.添加收入；1.添加支出；2.修改收入；3.修改支出）
			if (flag == 0 || flag == 2) { // 收入
				params.put("type", "1");
			} else {
				params.put("type", "2");
			}
			// 文件上传
			List<String> originalPicId = new ArrayList<>(picId);
			List<String> originalVoiceId = new ArrayList<>(voiceId);
			List<String> originalFileId = new ArrayList<>(fileId);
			List<String> originalMovieId = new ArrayList<>(movieId);
			attachFiles(params);
			String url;
			// Edit mode posts to the update URL with log_id and the delete list. The list must be
			// built after attachFiles, since it is made of the ids that attachFiles left behind.
			if (flag == 2 || flag == 3) { // 收入支出编辑
				url = ApiUrls.siteBaseUrl + ApiUrls.bankrollUpdateUrl;
				params.put("log_id", detailBean.log_id); //收入支出记录id
				params.put("del_attach_ids",buildDeleteAttachIds()); //待删除附件id集合（用逗号隔开）
				picId = originalPicId;
				voiceId = originalVoiceId;
				fileId = originalFileId;
				movieId = originalMovieId;
			} else { // 收入支出新增
				url = ApiUrls.siteBaseUrl + ApiUrls.bankrollAddUrl;
			}
			params.put("customer_id", customerId); //客户id
			params.put("item_id", itemId);
			params.put("money", moneyEdit.getText().toString().trim());
			if (!TextUtils.isEmpty(groupId)) {
				params.put("group_id", groupId);
			}
			if (!TextUtils.isEmpty(payType)) {
				params.put("pay_type", payType);
			}
			if (!TextUtils.isEmpty(ticketFlag)) {
				params.put("is_ticket", ticketFlag); //开具发票（0.无；1.有）
			}
			params.put("remark", remarkEdit.getText().toString().trim());
			params.put("owner_uids", ownerUids);
			// 日期
			params.put("log_date", dateView.getText().toString() + " 00:00:00");
			
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token followed directly by the stored modelid.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			// Cookies from the persistent store are formatted into a single header value passed to
			// post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog, AccountCustomerIncomeAddActivity.this);
					super.onStart();
				}

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					// Runs after any outcome: it hides the progress dialog, cancels this context's
					// requests and re-enables the confirm button.
					mAsyncHttpClient.cancelRequests(context,true);
					confirmView.setEnabled(true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// The server message is shown for any 200 response. The screen closes only
					// when JsonDataParser reports the result as OK.
					if (statusCode == 200) {
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						// 保存
						if (JsonDataParser.isResultOk(response)) {
							Intent intent = new Intent();
							intent.putExtra("ispost", true);
							intent.putExtra("flag", flag);
							// Result code 11 with ispost=true and the mode flag lets the caller
							// see that an entry was saved.
							setResult(11,intent);
							finish();
						}
					} else {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			// With no network nothing is posted, and the confirm button is re-enabled.
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			confirmView.setEnabled(true);
		}
	}

	/**
	 * 点击确定判断是否填写为空
	 *
	 */
	private boolean validateInput() {
		// Checks run in the order customer, money, type, belonger; the first failure shows its
		// toast and returns false. Money is only checked for being non-empty.
		if (TextUtils.isEmpty(customerId)) { // 是否选择客户
			ToastCompat.makeToast(context, R.string.account_customer_income_add_customer_hint, Toast.LENGTH_SHORT).show();
			return false;
		}
		String money = moneyEdit.getText().toString().trim(); // 金额
		if (TextUtils.isEmpty(money)) {
			ToastCompat.makeToast(context, R.string.account_customer_income_add_money_hint, Toast.LENGTH_SHORT).show();
			moneyEdit.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(itemId)) { // 类型
			if (flag == 0 || flag == 2) {
				ToastCompat.makeToast(context, R.string.account_customer_income_add_type_choice_hint, Toast.LENGTH_SHORT).show();
			} else {
				ToastCompat.makeToast(context, R.string.account_customer_out_add_type_choice_hint, Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		if (TextUtils.isEmpty(ownerUids)) { // 所属人
			ToastCompat.makeToast(context, R.string.account_customer_income_add_belonger_hint, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 编辑添加选择的图片、音频、视频以及其它文件
	 * @param params Request param
	 *
	 */
	public void attachFiles(RequestParams params) {
		// For each kind, an item whose id is in the matching id list already exists: it is not
		// uploaded and its id is removed. Example: picId [A, B], the user removed B and added a
		// new picture, so pictures is [A, new]. A is removed from picId, the new one is sent as
		// "bitmapdocument1", and picId ends as [B], to be deleted.
		for (int i = 0; i < this.pictures.size(); i++) { //图片类型
			UploadBitmapBean localBitmapBean = this.pictures.get(i);
			String fileID = localBitmapBean.getId();
			if (!picId.contains(fileID)) {
				//过滤已经存在的附件
				Bitmap localBitmap = localBitmapBean.getBitmap();
				// A picture without a bitmap is skipped; otherwise it is sent as JPEG at quality
				// 80 under a millis-based name.
				if (localBitmap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					localBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
					ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
					// The key uses the list index i, so kept attachments leave gaps in the
					// numbering.
					params.put("bitmapdocument" + i, isBm, System.currentTimeMillis() + ".jpg");
				}
			} else {
				this.picId.remove(fileID);
			}
		}
		for (int i = 0; i < this.files.size(); i++) { //文档类型
			UploadFileBean localFileBean = this.files.get(i);
			// If a file cannot be opened, the error is printed and only that file is left out; the
			// loop goes on.
			if (!this.fileId.contains(localFileBean.getId())) {
				try {
					File localFile = localFileBean.getFile();
					FileInputStream localFileInputStream = new FileInputStream(localFile);
					params.put("filedocument" + i, localFileInputStream, localFile.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				this.fileId.remove(localFileBean.getId());
			}
		}
		for (int i = 0; i < this.movies.size(); i++) { //视频类型
			UploadFileBean localFileBean = this.movies.get(i);
			if (!this.movieId.contains(localFileBean.getId())) {
				try {
					File localFile = localFileBean.getFile();
					FileInputStream localFileInputStream = new FileInputStream(localFile);
					params.put("moviedocument" + i, localFileInputStream, localFile.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				this.movieId.remove(localFileBean.getId());
			}
		}
		for (int i = 0; i < this.voices.size(); i++) { //音频类型
			UploadVoiceBean localVoiceBean = this.voices.get(i);
			if (!this.voiceId.contains(localVoiceBean.getId())) {
				try {
					// For newly recorded voices the bean id is used as the local file path.
					File localFile = new File(localVoiceBean.getId());
					FileInputStream localFileInputStream = new FileInputStream(localFile);
					params.put("voicedocument" + i, localFileInputStream, localFile.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				this.voiceId.remove(localVoiceBean.getId());
			}
		}
	}
	/**
	 * 编辑删除的附件id集合
	 * 
	 * @return 逗号分隔的附件id，没有时为空字符串
	 */
	public String buildDeleteAttachIds() {
		// Joins the remaining ids in the order pictures, voices, files, movies, each followed by a
		// comma. Example: picId [p1] and fileId [f2] give "p1,f2," before trimming.
		StringBuffer localStringBuffer = new StringBuffer();
		for (int i = 0; i < this.picId.size(); i++) {//图片
			localStringBuffer.append(this.picId.get(i));
			localStringBuffer.append(",");
		}
		for (int i = 0; i < this.voiceId.size(); i++) {//音频
			localStringBuffer.append(this.voiceId.get(i));
			localStringBuffer.append(",");
		}
		for (int i = 0; i < this.fileId.size(); i++) {//文件
			localStringBuffer.append(this.fileId.get(i));
			localStringBuffer.append(",");
		}
		for (int i = 0; i < this.movieId.size(); i++) {//视频
			localStringBuffer.append(this.movieId.get(i));
			localStringBuffer.append(",");
		}
		// Cuts the buffer at the last comma, so "p1,f2," becomes "p1,f2"; when no ids remain the
		// result is "".
		return !TextUtils.isEmpty(localStringBuffer.toString()) ? localStringBuffer
				.substring(0, localStringBuffer.lastIndexOf(",")) : "";
	}
}
