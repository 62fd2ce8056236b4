/*
 * Shows one income or expense entry of a counterparty customer and lets its author edit or delete
 * it. initData reads flag, log_id and item_id from the intent and turns item_id into bizType, then
 * loadDetail posts log_id to the bankroll get endpoint. On a good reply fillDetail fills the
 * views, with a different branch for each bizType. Clicks on linked rows open the contract, order,
 * return or payout screens, the edit icon opens AccountCustomerIncomeAddActivity for a result, and
 * the delete icon asks through a dialog before deleteLog posts. The shared changed flag is set
 * after a reload that follows an edit, or after a delete, and makes goBack hand an isChange result
 * to the caller.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.apply.PayoutInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoActivity;
import com.pelvelix.idaoweiv7.activity.orderreturn.OrderReturnOrderInfoActivity;
import com.pelvelix.idaoweiv7.activity.sales.CommonCustomerBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractInfoActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractItemBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractPayRecordItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 功能：往来客户详情 收入详情
 */

public class AccountCustomerInfoDetailInfoActivity extends BaseActivity implements View.OnClickListener{
	/** 列表信息*/
	private TextView titleView,
			backView,
			dateView,
			dateTextView,
			inputerView,
			inputerTextView,
			contractView,
			signerView,
			orderView,
			postOrderView,
			ticketView,
			payTypeView,
			remarkView,
			belongView,
			groupView,
			typeView,
			moneyView,
			goodsReturnView,
			fileShowLineTvView, // 附件显示区没有附件的情况下显示的分割线
			fileShowLineView, // 图片语音视频区域的分割线
			customerView;
	/**
	 * fillDetail sets these rows visible depending on bizType; only llGroup, llFileShow and
	 * listFile are ever set back to GONE, so the other rows stay shown after a reload.
	 */
	private LinearLayout llContract,
			llRemark,
			llFile,
			llFileShow,
			llOrder,
			llPostOrder,
			llPayType,
			llIsTicket,
			llSigner,
			llGoodsReturn,
			llGroup;
	private ImageView ivEdit, ivDelete;
	private MyGridView gridPicVoiceVideo; // 展示图片、语音、视频的区域
	private MyListView listFile; // 展示文件的区域
	
	/**
	 * Raw item_id extra; initData parses it with Integer.parseInt, which throws
	 * NumberFormatException when the extra is null or not a whole number.
	 */
	private String itemId;
	/**
	 * Identifies the entry for both the detail request and the delete request.
	 */
	private String logId;
	/**
	 * Read with default 0; it picks the title, the date label and the pay type rows in the manual
	 * branch, the flag sent to the edit screen, and the flag echoed back in goBack.
	 */
	private int flag; // 0 收入 1 支出
	/**
	 * fillDetail compares this with four fixed codes; any other value falls into the last branch,
	 * for manually added entries.
	 */
	private int bizType; // 流水类型，取自item_id
	/**
	 * Null until the first successful load and replaced on every later one; the click handlers
	 * read obj, customer_id and basicVo from it.
	 */
	private AccountCustomerInfoDetailInfoBean detailBean; // 流水详情数据
	
	/**
	 * Built anew by each showDeleteDialog call; the cancel and confirm cases in onClick act on the
	 * latest one.
	 */
	private Dialog deleteDialog;
	
	/** 附件显示区域*/
	private List<AttachFileBean> otherAttaches = new ArrayList<AttachFileBean>(); // 存放文件附件
	/**
	 * These lists and otherAttaches above are filled by attach_type in fillDetail and passed to
	 * the adapters; fillDetail clears them first, so a reload after an edit does not show entries
	 * twice.
	 */
	private List<AttachFileBean> picAttaches = new ArrayList<AttachFileBean>(); // 存放图片附件
	private List<AttachFileBean> voiceAttaches = new ArrayList<AttachFileBean>(); // 存放录音附件
	private List<AttachFileBean> videoAttaches = new ArrayList<AttachFileBean>(); // 存放视频附件
	
	/**
	 * Used both as the request code for the edit screen and as the resultCode that goBack passes
	 * to setResult.
	 */
	private final int REQUEST_CODE = 11;
	/**
	 * Set after a successful delete or a reload after a save; goBack only sets a result while it
	 * is true.
	 */
	private boolean changed = false; // 是否修改了列表中的数据
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_customer_info_detail_info;
	}
	
	@Override
	protected void initView() {
		// The status bar is tinted before the views are looked up.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);//激活状态栏设置  
        tintManager.setTintResource(R.color.main_listtitle_color);//设置上方状态栏颜色
        /** 列表信息*/
		titleView = findView(R.id.account_customer_info_detail_info_tv_title);
		backView = findView(R.id.account_customer_info_detail_info_tv_back);
		ivEdit = findView(R.id.account_customer_info_detail_info_iv_motify);
		ivDelete = findView(R.id.account_customer_info_detail_info_iv_delete);
		moneyView = findView(R.id.account_customer_info_detail_info_tv_money);
		typeView = findView(R.id.account_customer_info_detail_info_tv_type);
		belongView = findView(R.id.account_customer_info_detail_info_tv_belong);
		groupView = findView(R.id.account_customer_info_detail_info_tv_group);
		payTypeView = findView(R.id.account_customer_info_detail_info_tv_pay_type);
		ticketView = findView(R.id.account_customer_info_detail_info_tv_ticket);
		remarkView = findView(R.id.account_customer_info_detail_info_tv_remark);
		contractView = findView(R.id.account_customer_info_detail_info_tv_contract);
		signerView = findView(R.id.account_customer_info_detail_info_tv_signer);
		inputerView = findView(R.id.account_customer_info_detail_info_tv_inputer);
		inputerTextView = findView(R.id.account_customer_info_detail_info_tv_inputer_text);
		dateView = findView(R.id.account_customer_info_detail_info_tv_date);
		dateTextView = findView(R.id.account_customer_info_detail_info_tv_date_text);
		postOrderView = findView(R.id.account_customer_info_detail_info_out_tv_post_order);
		orderView = findView(R.id.account_customer_info_detail_info_tv_order);
		customerView = findView(R.id.account_customer_info_detail_info_tv_customer);
		llGroup = findView(R.id.account_customer_info_detail_info_ll_group);
		llSigner = findView(R.id.account_customer_info_detail_info_ll_signer);
		llPostOrder = findView(R.id.account_customer_info_detail_info_out_ll_post_order);
		llContract = findView(R.id.account_customer_info_detail_info_ll_contract);
		llRemark = findView(R.id.account_customer_info_detail_info_ll_remark);
		llIsTicket = findView(R.id.account_customer_info_detail_info_ll_is_ticket);
		llPayType = findView(R.id.account_customer_info_detail_info_ll_pay_type);
		llFile = findView(R.id.account_customer_info_detail_info_ll_file);
		llFileShow = findView(R.id.account_customer_info_detail_info_ll_file_show);
		fileShowLineTvView = findView(R.id.account_customer_info_detail_info_ll_file_show_line);
		llOrder = findView(R.id.account_customer_info_detail_info_ll_order);
		llGoodsReturn = findView(R.id.account_customer_info_detail_info_ll_goods_return);
		goodsReturnView = findView(R.id.account_customer_info_detail_info_tv_goods_return);
		// These three views are looked up inside llFileShow rather than the activity, because they
		// come from the attachment area it contains.
		fileShowLineView = (TextView)llFileShow.findViewById(R.id.file_show_file_line);
		gridPicVoiceVideo = (MyGridView)llFileShow.findViewById(R.id.file_show_pic_voice_video_gridview);
		listFile = (MyListView)llFileShow.findViewById(R.id.file_show_file_listview);
		
		// Each listener wraps this activity, so every click ends in onClick, which dispatches on
		// the view id.
		backView.setVisibility(View.VISIBLE);
		// 本页面的点击事件的监听处理
		backView.setOnClickListener(new ActivityClickListener(this));
		llOrder.setOnClickListener(new ActivityClickListener(this));
		llGoodsReturn.setOnClickListener(new ActivityClickListener(this));
		llPostOrder.setOnClickListener(new ActivityClickListener(this));
		llContract.setOnClickListener(new ActivityClickListener(this));
		ivEdit.setOnClickListener(new ActivityClickListener(this));
		ivDelete.setOnClickListener(new ActivityClickListener(this));
		
		
	}
	
	@Override
	protected void initData() {
		// A missing flag counts as 0, so the income title is shown.
		flag = getIntent().getIntExtra("flag", 0);
		logId = getIntent().getStringExtra("log_id");
		itemId = getIntent().getStringExtra("item_id");
		
		if(flag == 1) {
			titleView.setText(R.string.account_customer_out_info);
		} else {
			titleView.setText(R.string.account_customer_income_info);
		}
		
		// Must be parsed before loadDetail, because the reply is handed to fillDetail, which
		// branches on bizType.
		bizType = Integer.parseInt(itemId);
		loadDetail();
	}
	
	/**
	 * 跳转到修改页面之后的刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the edit screen's result is handled here, and only when data is non-null;
		// resultCode is not checked, and the ispost extra decides whether to reload. Returning
		// skips super for this request code.
		if(requestCode == REQUEST_CODE && data != null) {
			boolean ispost = data.getBooleanExtra("ispost", false);
			if(ispost) {
				changed = true;
				loadDetail();
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 加载详情
	 */
	private void loadDetail() {
		// Without a network only a toast appears; the views keep whatever they showed before.
		if(NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("log_id", logId);
			// Sent as a fixed string with every detail request, together with the fixed transport,
			// os and ver values below.
			params.put("extend_info", "1,2,3,4,5,6,7,8");
			params.put("transfer_type", "2");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token with the stored modelid appended.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			// Cookies from the persistent store are formatted into one header value in
			// browser-compatible style and sent with the post.
			CookieSpecBase spec=new BrowserCompatSpec(); 
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.bankrollGetUrl, spec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
				
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					// cancelRequests with this context cancels every request bound to it, not only
					// this one, once the call finishes.
					mAsyncHttpClient.cancelRequests(AccountCustomerInfoDetailInfoActivity.this.mContext, true);
					super.onFinish();
				}
				
				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog, AccountCustomerInfoDetailInfoActivity.this);
					super.onStart();
				}
				
				@Override
				public void onSuccess(int statusCode, JSONObject responseObj) {
					// Only an HTTP 200 with an ok result and a parsable data object reaches
					// fillDetail; any other reply leaves the screen unchanged and shows no
					// message.
					if(statusCode == 200 && JsonDataParser.isResultOk(responseObj)) {
						detailBean = JsonUtils.parseDataObject(responseObj, AccountCustomerInfoDetailInfoBean.class);
						if(detailBean != null) {
							fillDetail();
						}
					}
					super.onSuccess(statusCode, responseObj);
				}
			});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 填充详情内容
	 */
	private void fillDetail() {
		// 清空图片，语音，视频，文件对应的列表
		voiceAttaches.clear();
		picAttaches.clear();
		otherAttaches.clear();
		videoAttaches.clear();

		/** 列表信息*/
		if(detailBean.type == 1) { // 添加字符 + -
			moneyView.setText("+ " + detailBean.money);
			moneyView.setTextColor(ContextCompat.getColor(mContext, R.color.account_income_text_color));
		} else {
			moneyView.setText("- " + detailBean.money);
			moneyView.setTextColor(ContextCompat.getColor(mContext, R.color.apply_status_handling));
		}
		typeView.setText(detailBean.itemName);
		List<String> list = detailBean.belongList;
		// Joins the names with commas and no trailing comma: ["A","B"] becomes "A,B", and an empty
		// list gives an empty string.
		StringBuilder builder = new StringBuilder(); // 负责人
		if(list.size() != 0) {
			for(int i = 0; i < list.size(); i++) {
				if(i == list.size()-1) {
					builder.append(list.get(i));
				} else {
					builder.append(list.get(i));
					builder.append(",");
				}
			}
		}
		belongView.setText(builder.toString()); // 负责人
		/** 来往客户*/
		customerView.setText(detailBean.basicVo.customer_name);
		/** 根据类型确定填入数据与显示的内容*/
		if (bizType == 46228) { // 收款
			// 收款人姓名
			inputerView.setText(detailBean.obj.paymentUserName);
			// 显示收款日期
			String payment_date = detailBean.obj.payment_date;
			if(!TextUtils.isEmpty(payment_date)) {
				if(payment_date.contains(" ")) {
					String string = payment_date.substring(0, payment_date.indexOf(" "));
					dateView.setText(string);
				} else {
					dateView.setText(payment_date);
				}
			}
			// 显示付款方式
			llPayType.setVisibility(View.VISIBLE);
			// 显示是否有发票
			llIsTicket.setVisibility(View.VISIBLE);
			// 备注
			llRemark.setVisibility(View.VISIBLE);
			// 合同信息
			llContract.setVisibility(View.VISIBLE);
			// The contract title and signer are set only when contract_id is non-empty; otherwise
			// the row is shown with its previous text.
			if(!TextUtils.isEmpty(detailBean.obj.contract_id)) {
				contractView.setText(detailBean.obj.contract.title);
				signerView.setText(detailBean.obj.contract.signUserName);
			}
			llSigner.setVisibility(View.VISIBLE);
			/** 输入人与输入时间*/
			inputerTextView.setText(R.string.account_customer_detail_info_inputer_text1);
			dateTextView.setText(R.string.account_customer_info_detail_info_tv_contract_date_text);
			/** 付款方式*/
			if(detailBean.pay_type > 0) {
				payTypeView.setText(getResources().getStringArray(R.array.sales_contract_paytype)[detailBean.pay_type-1]);
			} else {
				payTypeView.setText(getResources().getStringArray(R.array.sales_contract_paytype)[0]);
			}
			/** 是否有发票*/
			if(detailBean.is_ticket == 0) {
				ticketView.setText(mContext.getString(R.string.no));
			} else {
				ticketView.setText(mContext.getString(R.string.yes));
			}
			/** 备注*/
			remarkView.setText(detailBean.remark);
			llContract.setVisibility(View.VISIBLE);
		} else if(bizType == 46227) { // 订单收入
			inputerView.setText(detailBean.obj.userName);
			String income_date = detailBean.obj.income_date;
			if(!TextUtils.isEmpty(income_date)) {
				if(income_date.contains(" ")) {
					String string = income_date.substring(0, income_date.indexOf(" "));
					dateView.setText(string);
				} else {
					dateView.setText(income_date);
				}
			}
			// 显示关联订单
			llOrder.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(detailBean.obj.order_id)) {
				orderView.setText(detailBean.obj.order_id);
			}
		} else if(bizType == 46824) { // 退货
			// Every review with status 4 overwrites the name and date, so the last one in the list
			// wins; with none, both views keep their previous text.
			for(int i = 0; i < detailBean.obj.reviews.size(); i++) {
				if(4 == detailBean.obj.reviews.get(i).status) {
					inputerView.setText(detailBean.obj.reviews.get(i).review_name);
					String update_time = detailBean.obj.reviews.get(i).update_time;
					if(!TextUtils.isEmpty(update_time)) {
						if(update_time.contains(" ")) {
							String string = update_time.substring(0, update_time.indexOf(" "));
							dateView.setText(string);
						} else {
							dateView.setText(update_time);
						}
					}
				}
			}
			// 显示关联退货单
			llGoodsReturn.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(detailBean.obj.back_id)) {
				goodsReturnView.setText(detailBean.obj.back_id);
			}
		} else if(bizType == 46229) { // 报销单
			/** 备注*/
			llRemark.setVisibility(View.VISIBLE);
			llPostOrder.setVisibility(View.VISIBLE);
			// The shown number is "BX", then the part of log_date before its first space with
			// dashes removed, then payout_id. For example, log_date "a-b-c d" and payout 7 give
			// "BXabc7". If log_date has no space, its dashes are kept.
			if(!TextUtils.isEmpty(detailBean.obj.payout_id)) {
				String log_date = detailBean.log_date;
				if(!TextUtils.isEmpty(log_date) && log_date.contains(" ")) {
					log_date = log_date.substring(0, log_date.indexOf(" ")).replaceAll("-", "");
				}
				postOrderView.setText("BX" + log_date + detailBean.obj.payout_id);
			}
			remarkView.setText(detailBean.remark);
			/** 输入人与输入时间*/
			inputerTextView.setText(R.string.account_customer_detail_info_inputer_text2);
			dateTextView.setText(R.string.account_customer_info_detail_info_tv_apply_post_text);
			inputerView.setText(detailBean.obj.user.name);
			String create_time = detailBean.obj.create_time;
			if(!TextUtils.isEmpty(create_time)) {
				if(create_time.contains(" ")) {
					String string = create_time.substring(0, create_time.indexOf(" "));
					dateView.setText(string);
				} else {
					dateView.setText(create_time);
				}
			}
		} else { // 手动添加的收入或支出
			// 填充录入人信息
			inputerView.setText(detailBean.commitUserVo.name);
			// 显示日期
			String log_date = detailBean.log_date;
			if(!TextUtils.isEmpty(log_date)) {
				if(log_date.contains(" ")) {
					String string = log_date.substring(0, log_date.indexOf(" "));
					dateView.setText(string);
				} else {
					dateView.setText(log_date);
				}
			}
			// 该信息是否由当前用户添加
			if(mSharedPreferencesHelper.getString("user_id").equals(detailBean.commitUserVo.user_id)) {
				// 能进行编辑者，一定可以对信息进行删除
				ivEdit.setVisibility(View.VISIBLE);
				ivDelete.setVisibility(View.VISIBLE);
			}
			inputerTextView.setText(R.string.account_customer_detail_info_inputer_text1);
			if(flag == 0) {
				dateTextView.setText(R.string.account_customer_income_add_input_text);
			} else {
				dateTextView.setText(R.string.account_customer_income_add_out_text);
			}
			// 备注
			llRemark.setVisibility(View.VISIBLE);
			// Pay type and invoice rows appear only for income entries (flag 0), and use the same
			// 1-based pay_type lookup as the first branch.
			if(flag == 0) {
				// 显示付款方式
				llPayType.setVisibility(View.VISIBLE);
				// 显示是否有发票
				llIsTicket.setVisibility(View.VISIBLE);
				/** 付款方式*/
				if(detailBean.pay_type > 0) {
					payTypeView.setText(getResources().getStringArray(R.array.sales_contract_paytype)[detailBean.pay_type-1]);
				} else {
					payTypeView.setText(getResources().getStringArray(R.array.sales_contract_paytype)[0]);
				}
				/** 是否有发票*/
				if(detailBean.is_ticket == 0) {
					ticketView.setText(mContext.getString(R.string.no));
				} else {
					ticketView.setText(mContext.getString(R.string.yes));
				}
			}
			/** 备注*/
			remarkView.setText(detailBean.remark);
			/** 经济组*/
			if(!TextUtils.isEmpty(detailBean.group_id)) {
				llGroup.setVisibility(View.VISIBLE);
				groupView.setText(detailBean.group_name);
			} else {
				llGroup.setVisibility(View.GONE);
			}
			/** 系统附件*/
			List<AttachFileBean> attachFileBeans = detailBean.sysAttaches;
			llFile.setVisibility(View.VISIBLE);
			// Non-empty attachments are split by attach_type: 1 into pictures, 2 into voice, 4
			// into video, and any other value into the file list.
			if(attachFileBeans != null && attachFileBeans.size() != 0) {
				llFileShow.setVisibility(View.VISIBLE);
				fileShowLineTvView.setVisibility(View.GONE);
				for(int i = 0; i < attachFileBeans.size(); i++) {
					AttachFileBean bean = attachFileBeans.get(i);
					// 是否是图片附件
					if (bean.getAttach_type()==1){
						picAttaches.add(bean);
					} else // 是否是语音附件
					if (bean.getAttach_type()==2){
						voiceAttaches.add(bean);
					} else // 是否是视频附件
					if (bean.getAttach_type()==4){
						videoAttaches.add(bean);
					} else {
						otherAttaches.add(bean);
					}
				}
				// 展示图片语音视频区域
				if(voiceAttaches.size() == 0 && picAttaches.size() == 0 && videoAttaches.size() == 0) {
					/* 附件界面展现控件封装*/
					gridPicVoiceVideo.setVisibility(View.GONE);
					// 附件界面文件区域和图片语音视频区域的分割线
					fileShowLineView.setVisibility(View.GONE);
				} else {
					gridPicVoiceVideo.setVisibility(View.VISIBLE);
					/* 附件界面展现控件封装*/
					AttachPicVoiceVideoShowAdapter attachPicVoiceVideoShowAdapter = new AttachPicVoiceVideoShowAdapter(mContext);
					// 列数
					gridPicVoiceVideo.setNumColumns(3);
					// 每个item的宽：（屏幕宽度-140dp）/3
					int width = (AppUtils.getScreenWidth(mContext) - AppUtils.dpToPx(mContext, 140f));
					attachPicVoiceVideoShowAdapter.setItemSize(width/3);
					// The adapter takes video, voice, picture, unlike the order the lists are
					// declared in.
					attachPicVoiceVideoShowAdapter.setAttachLists(videoAttaches, voiceAttaches, picAttaches);
					gridPicVoiceVideo.setAdapter(attachPicVoiceVideoShowAdapter);
					attachPicVoiceVideoShowAdapter.notifyDataSetChanged();
					// 附件界面文件区域和图片语音视频区域的分割线
					if(otherAttaches.size() != 0) {
						fileShowLineView.setVisibility(View.VISIBLE);
					} else {
						fileShowLineView.setVisibility(View.GONE);
					}
				}
				// 展示文件区域
				if(otherAttaches.size() != 0) {
					listFile.setVisibility(View.VISIBLE);
					/* 附件界面展现控件封装*/
					AttachFileAdapter attachFileAdapter = new AttachFileAdapter(mContext, 0);
					attachFileAdapter.setFiles(otherAttaches);
					listFile.setAdapter(attachFileAdapter);
					attachFileAdapter.notifyDataSetChanged();
				} else {
					listFile.setVisibility(View.GONE);
				}
			} else { // 隐藏附件区域
				// With no attachments the whole show area is hidden, and the standalone divider
				// line takes its place.
				llFileShow.setVisibility(View.GONE);
				// 附件界面区域
				fileShowLineTvView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 文件区保存文件功能
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		//监听文件保存的点击事件
		if (item.getItemId() == AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID){
			VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"),mContext);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 点击监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 删除流水信息*/
		case R.id.account_customer_info_detail_info_iv_delete:
			showDeleteDialog();
			break;
		/** 编辑流水信息*/
		case R.id.account_customer_info_detail_info_iv_motify:
		{
			Intent intent = new Intent(mContext, AccountCustomerIncomeAddActivity.class);
			// An income entry opens the edit screen with flag 2 and an expense with flag 3; the
			// result comes back through onActivityResult under REQUEST_CODE.
			if(flag == 0) {
				intent.putExtra("flag", 2);
			} else {
				intent.putExtra("flag", 3);
			}
			intent.putExtra("bean", detailBean);
			intent.putExtra("customer_id", detailBean.customer_id);
			intent.putExtra("customer_name", detailBean.basicVo.customer_name);
			startActivityForResult(intent, REQUEST_CODE);
		}
			break;
		/** 点击跳转合同*/
		case R.id.account_customer_info_detail_info_ll_contract:
		{
			// Each jump below happens only when the linked id is non-empty; otherwise the click
			// does nothing.
			if(!TextUtils.isEmpty(detailBean.obj.contract_id)) {
				Intent intent = new Intent(mContext, SalesContractInfoActivity.class);
				ArrayList<SalesContractPayRecordItemBean> list = new ArrayList<>();
				// Builds a minimal contract item carrying only the contract id, an empty pay
				// record list and the customer id, enough for the contract info screen opened with
				// flag 3.
				SalesContractItemBean bean = new SalesContractItemBean("", "", "", detailBean.obj.contract_id, "", "", 0, 0, 1, 0, list);
				CommonCustomerBean customer = new CommonCustomerBean();
				customer.customer_id = detailBean.customer_id;
				bean.setCustomer(customer);

				intent.putExtra("flag", 3);
				intent.putExtra("bean", bean);
				mContext.startActivity(intent);
			}
		}
			break;
		/** 点击跳转订单*/
		case R.id.account_customer_info_detail_info_ll_order:
		{
			if(!TextUtils.isEmpty(detailBean.obj.order_id)) {
				Intent intent = new Intent(mContext, OrderInfoActivity.class);
				intent.putExtra("flag", 7);
				intent.putExtra("oid", detailBean.obj.order_id);
				mContext.startActivity(intent);
			}
		}
			break;
		/** 点击跳转退货*/
		case R.id.account_customer_info_detail_info_ll_goods_return:
		{
			// 如果倒入的订单退货id不为空，则代表有退货
			if(!TextUtils.isEmpty(detailBean.obj.back_id)) {
				Intent intent = new Intent(mContext, OrderReturnOrderInfoActivity.class);
				intent.putExtra("flag", 3);
				intent.putExtra("back_id", detailBean.obj.back_id);
				mContext.startActivity(intent);
			}
		}
			break;
		/** 点击跳转付款*/
		case R.id.account_customer_info_detail_info_out_ll_post_order:
		{
			// 如果倒入的付款id不为空，则代表有付款
			if(!TextUtils.isEmpty(detailBean.obj.payout_id)) {
				Intent intent = new Intent(mContext, PayoutInfoActivity.class);
				intent.putExtra("flag", 16);
				intent.putExtra("payout_id", detailBean.obj.payout_id);
				mContext.startActivity(intent);
			}
		}
			break;
		/** 返回键*/
		case R.id.account_customer_info_detail_info_tv_back:
			goBack();
			break;
		/** dialog*/
		/** dialog中取消按钮的监听事件*/
		case R.id.dialog_notice_cancle:
			// The dialog's buttons use ActivityClickListener(this), so their clicks land in this
			// switch as well.
			deleteDialog.cancel();
			break;
		/** dialog中确定按钮的监听事件*/
		case R.id.dialog_notice_confirm:
			// 使对话框消失，执行请求
			deleteDialog.cancel();
			deleteLog();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示删除的提示信息
	 */
	private void showDeleteDialog() {
		// A new dialog is made on each call, anchored at the bottom style, full width and as tall
		// as its content.
		deleteDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
		deleteDialog.setContentView(R.layout.dialog_notice);
		deleteDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		deleteDialog.setCanceledOnTouchOutside(true);
		Button cancelBtn = (Button)deleteDialog.findViewById(R.id.dialog_notice_cancle);
		Button confirmBtn = (Button)deleteDialog.findViewById(R.id.dialog_notice_confirm);
		TextView content = (TextView)deleteDialog.findViewById(R.id.dialog_notice_content);
		// Both buttons route back into onClick through their ids.
		content.setText(mContext.getString(R.string.delete_content)); // 设置dialog的提示信息
		// 设置按钮的监听事件
		confirmBtn.setOnClickListener(new ActivityClickListener(this));
		cancelBtn.setOnClickListener(new ActivityClickListener(this));
		deleteDialog.show();
	}

	/**
	 * 删除流水信息
	 */
	private void deleteLog() {
		if(NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("log_id", logId);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase spec=new BrowserCompatSpec(); 
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.bankrollDeleteUrl, spec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
				
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(AccountCustomerInfoDetailInfoActivity.this.mContext, true);
					super.onFinish();
				}
				
				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog, AccountCustomerInfoDetailInfoActivity.this);
					super.onStart();
				}
				
				@Override
				public void onSuccess(int statusCode, JSONObject responseObj) {
					// Any HTTP 200 shows the server's message, but only an ok result marks the
					// data changed and closes the screen, so a refused delete leaves the user on
					// this page.
					if(statusCode == 200) { // 删除成功后，返回上一界面
						ToastCompat.makeToast(AccountCustomerInfoDetailInfoActivity.this.mContext, JsonDataParser.getMessage(responseObj), Toast.LENGTH_SHORT).show();
						if(JsonDataParser.isResultOk(responseObj)) {
							changed = true;
							goBack();
						}
					}
					super.onSuccess(statusCode, responseObj);
				}
			});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 返回到列表页面，如果修改过数据则刷新列表页
	 */
	private void goBack() {
		// Without a change, finish returns with no result set, and the caller sees no isChange
		// extra.
		if(changed) {
			Intent intent = new Intent();
			intent.putExtra("isChange", true);
			intent.putExtra("flag", flag);
			setResult(REQUEST_CODE, intent);
		}
		finish();
	}

	/**
	 * 点击按键，会调用onBackPressed()方法，此处为点击手机下方的返回键的监听事件
	 */
	@Override
	public void onBackPressed() {
		// super is not called, so the system back key also goes through goBack and can deliver the
		// isChange result.
		goBack(); // 返回列表页
	}
	
}
