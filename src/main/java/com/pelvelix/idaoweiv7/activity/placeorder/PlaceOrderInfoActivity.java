/*
 * Shows one order's details in three pager tabs, lets the user move the order to its next status,
 * and edits or deletes it depending on the launch mode in `flag`. `initView` reads `flag` and the
 * order id from the launching intent and wires the views. `initData` builds the pager and calls
 * `loadOrderInfo`. That request fills `orderInfo` and then `bindOrderInfo`, and when it finishes
 * it chains into `loadProgress`, which feeds the progress tab and closes the shared progress
 * dialog. Status updates, edits and reviews set `orderChanged` and reload the order, and
 * `finishWithResult` reports a change to the caller with result code 11.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.audio.VoicePlayer;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderActionAdapter;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoBean;
import com.pelvelix.idaoweiv7.activity.order.OrderItemBean;
import com.pelvelix.idaoweiv7.activity.ordermanage.OrderManageReviewActivity;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueReplyFragment;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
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
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * All click listeners are wrapped in `ActivityClickListener` around this activity, so taps on the
 * title bar, tabs, operate button and bottom dialog all arrive in the single `onClick` switch.
 */
public class PlaceOrderInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Launch mode read from the intent's "flag" extra, default 0. It decides which title
	 * operation, operate-button action, customer fields, dialog actions and result extras apply;
	 * the code branches on 0 to 4.
	 */
	private int flag;
	/**
	 * Id from the "order_id" extra; `initData`, the goods fragment and `loadProgress` use this
	 * value, while later reloads and status updates use `orderInfo.getPayType()` instead.
	 */
	private String orderId;
    /**
     * Copy of `orderInfo.getStatus()` taken in `bindOrderInfo` (or set to 14 by `markCancelled`);
     * `onClick` reads it to choose the status code to send.
     */
    private int orderStatus;
	private TextView titleBackView, titleOperateView;
	private TextView orderIdText, remarkText;
	private TextView progressTab, goodsTab, replyTab;
	private TextView statusText, orderDateText;
	private TextView operateButton;
	/**
	 * Pages are in the order goods (0), progress (1), reply (2), which is the numbering
	 * `currentTab` and the tab clicks rely on.
	 */
	private MyFragmentPagerAdapter pagerAdapter;
	private ViewPager viewPager;
    private PlaceOrderInfoProgressFragment progressFragment;
    private PlaceOrderInfoGoodsFragment goodsFragment;
	/**
	 * Receives `replyTab` itself so the fragment can work on that tab view directly.
	 */
	private SalesClueReplyFragment<OrderItemBean> replyFragment;

	//客户信息
	private LinearLayout customerLayout;
	private TextView customerNameText, customerAreaText, customerAddressText;

	/**订单详情bean*/
	private OrderInfoBean orderInfo;

	/**
	 * Rebuilt on every `showChooseDialog` call; kept as a field only so `onClick` can cancel it
	 * when its cancel button or background is tapped.
	 */
	private Dialog chooseDialog;
	//当前页,默认选中第一页
	private int currentTab = 0;    

	private final int editRequestCode = 102;//编辑下单请求码
	private final int reviewRequestCode = 1101;//审核下单请求码
	private boolean orderChanged = false;    //订单数据是否已更改

	@Override
	protected int getLayoutId() {
		// Layout resource for the activity.
		return R.layout.activity_place_order_info;
	}

	@Override
	protected void initView() {
		//状态栏颜色
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		// Both extras must be read here, before `initData`, because the goods fragment and the
		// first load take `flag` and `orderId` from these fields.
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag",0);
		orderId = intent.getStringExtra("order_id");
		
		titleBackView = (TextView) findView(R.id.place_order_info_title_tv_back);
		titleOperateView = (TextView) findView(R.id.place_order_info_title_tv_operate);
		orderIdText = (TextView) findView(R.id.place_order_info_tv_orderid);
		remarkText = (TextView) findView(R.id.place_order_info_tv_remark);
		progressTab = (TextView) findView(R.id.place_order_info_tv_progress);
		goodsTab = (TextView) findView(R.id.place_order_info_tv_goods);
		replyTab = (TextView) findView(R.id.place_order_info_tv_reply);
		statusText = (TextView) findView(R.id.place_order_info_tv_status);
		orderDateText = (TextView) findView(R.id.place_order_info_tv_order_date);
		operateButton = (TextView) findView(R.id.place_order_info_tv_operate);
		viewPager = (ViewPager) findView(R.id.place_order_info_viewpager);

		customerLayout = (LinearLayout) findView(R.id.place_order_info_ll_customer);
		customerNameText = (TextView) findView(R.id.place_order_info_customer_name);
		customerAreaText = (TextView) findView(R.id.place_order_info_customer_area);
		customerAddressText = (TextView) findView(R.id.place_order_info_tv_customer_address);

		// A separate listener wrapper per view, each delegating to this activity's `onClick`.
		titleBackView.setOnClickListener(new ActivityClickListener(this));
		titleOperateView.setOnClickListener(new ActivityClickListener(this));
		progressTab.setOnClickListener(new ActivityClickListener(this));
		goodsTab.setOnClickListener(new ActivityClickListener(this));
		replyTab.setOnClickListener(new ActivityClickListener(this));
		operateButton.setOnClickListener(new ActivityClickListener(this));

	}

	@Override
	protected void initData() {
		//viewpager相关
		ArrayList<Fragment> list = new ArrayList<>();
		progressFragment = PlaceOrderInfoProgressFragment.newInstance();
		// The goods fragment gets the mode and id at creation; its status and goods list arrive
		// later through `updateStatus` and `setGoods` in `bindOrderInfo`.
		goodsFragment = PlaceOrderInfoGoodsFragment.newInstance(flag, orderId);
		OrderItemBean bean = new OrderItemBean();
		bean.order_id = orderId;
		// The reply fragment gets a bare `OrderItemBean` holding only `order_id`, plus the reply
		// tab view and the value 4.
		replyFragment = new SalesClueReplyFragment<>(replyTab, bean, 4);
		list.add(goodsFragment);
		list.add(progressFragment);
		list.add(replyFragment);
		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				list);
		viewPager.setAdapter(pagerAdapter);
		// With only three pages, a limit of 3 keeps every fragment alive, so `goodsFragment` and
		// `progressFragment` still exist when the responses call into them while another tab is
		// shown.
		viewPager.setOffscreenPageLimit(3);
		viewPager.addOnPageChangeListener(new MyViewPagerChangeListener());
		// Starts on page 0 (goods); the order request follows right after, and its chained
		// `loadProgress` closes the loading dialog.
		viewPager.setCurrentItem(currentTab);

		//订单数据获取
        loadOrderInfo(orderId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A null result intent skips both branches and falls through to `super`, so nothing
		// reloads.
		if (requestCode == editRequestCode && intent != null) {    //编辑下单返回后处理
			if (intent.getBooleanExtra("isMotify",false)) {//修改订单
				orderChanged = true;
				// Reloads by the id held in `orderInfo`, which assumes the first load already
				// succeeded. The changed flag makes the later finish report a result.
				loadOrderInfo(orderInfo.getPayType());
			}
		} else if (requestCode == reviewRequestCode && intent != null) {//审核订单返回
			// Any non-null return from the review screen counts as a change, with no extra
			// checked.
			orderChanged = true;
			loadOrderInfo(orderInfo.getPayType());

		} else {
			// Other request codes, such as those started by the fragments, are passed to the
			// superclass.
			super.onActivityResult(requestCode, resultCode, intent);
		}

	}

	@Override
	public void onBackPressed() {
		// Back goes through the same path as the title back button, so a change is never lost just
		// by pressing back.
		finishWithResult();
	}

	private void finishWithResult() {
        // If nothing changed, `setResult` is not called and the caller gets the default cancelled
        // result.
        if (orderChanged) {
            Intent intent = new Intent();
            if (flag == 2) {
                intent.putExtra("isreview", true);
            }else  {
                intent.putExtra("ispost", true);
            }
            // Result code 11 with "isreview" for review mode (flag 2) and "ispost" for every other
            // mode; `updateOrderStatus` uses the same code with its own extras.
            setResult(11, intent);
        }
        finish();
	}

	@Override
	public void onClick(View v) {
		// The tab clicks only move the pager; text colours and backgrounds change in
		// `onPageSelected`, which also runs when the user swipes.
		switch (v.getId()) {
		case R.id.place_order_info_title_tv_back://标题栏-返回按钮
            finishWithResult();
			break;
		case R.id.place_order_info_title_tv_operate://标题栏-操作按钮
			showChooseDialog();
			break;
		case R.id.place_order_info_tv_progress://下单进程
			// Clicking the tab already shown returns early, so the pager is not asked to move
			// again.
			if (currentTab == 1) {
				return;
			}
			currentTab = 1;
			viewPager.setCurrentItem(currentTab);
			break;
		case R.id.place_order_info_tv_goods://下单商品
			if (currentTab == 0) {
				return;
			}
			currentTab = 0;
			viewPager.setCurrentItem(currentTab);
			break;
		case R.id.place_order_info_tv_reply://下单回复
			if (currentTab == 2) {
				return;
			}
			currentTab = 2;
			viewPager.setCurrentItem(currentTab);
			break;
		case R.id.place_order_info_tv_operate://操作
			// Each transition is sent only when the mode and current status match. For example,
			// flag 3 with status 14 sends "3" and with status 1 sends "12"; flag 1 with status 0
			// sends "9". Any other pair does nothing.
			if( flag ==1){
				if( orderStatus == 0){//未确定下单-->已确定下单
					updateOrderStatus("9");
				}
			}else if( flag ==3){
				if( orderStatus == 14){
					updateOrderStatus("3");
				}else if( orderStatus == 1){
					updateOrderStatus("12");
				}
			}else if (flag == 2) {    //审核下单
				Intent reviewIntent = new Intent(context, OrderManageReviewActivity.class);
				reviewIntent.putExtra("oid", orderInfo.getPayType());
				reviewIntent.putExtra("user_id", orderInfo.getRealSum());
				reviewIntent.putExtra("flag", 2);
				startActivityForResult(reviewIntent, reviewRequestCode);
			}
			break;
		case R.id.orderinfo_chooseimg_btn_cancle://操作选择底部弹窗-取消按钮
		case R.id.orderinfo_chooseimg_tv_bg://操作选择底部弹窗-背景
			// Both the cancel button and the dark background of the bottom dialog close it the
			// same way.
			chooseDialog.cancel();
			break;
		
		default:
			break;
		}
		
	}
	
	/**
	 * viewpager滑动监听
	 */
	public class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Hides the keyboard on every page change, since the reply page may have left it open.
			AppUtils.hideKeyboard(PlaceOrderInfoActivity.this);
			currentTab = arg0;
			// Exactly one tab gets white text and the pressed background (left, middle or right
			// shape); the other two get the title colour and normal shapes. Indices outside 0 to 2
			// change nothing.
			if (currentTab == 0) {
				goodsTab.setTextColor(ContextCompat.getColor(context,R.color.white));
				progressTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
				replyTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
				goodsTab.setBackgroundResource(R.drawable.account_customer_info_left_press_shape);
				progressTab.setBackgroundResource(R.drawable.account_customer_info_middle_normal_shape);
				replyTab.setBackgroundResource(R.drawable.account_customer_info_right_normal_shape);
			} else if (currentTab == 1) {
				goodsTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
				progressTab.setTextColor(ContextCompat.getColor(context,R.color.white));
				replyTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
				goodsTab.setBackgroundResource(R.drawable.account_customer_info_left_normal_shape);
				progressTab.setBackgroundResource(R.drawable.account_customer_info_middle_press_shape);
				replyTab.setBackgroundResource(R.drawable.account_customer_info_right_normal_shape);
			} else if (currentTab == 2) {
				goodsTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
				progressTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
				replyTab.setTextColor(ContextCompat.getColor(context,R.color.white));
				goodsTab.setBackgroundResource(R.drawable.account_customer_info_left_normal_shape);
				progressTab.setBackgroundResource(R.drawable.account_customer_info_middle_normal_shape);
				replyTab.setBackgroundResource(R.drawable.account_customer_info_right_press_shape);
			}
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Nothing happens before the first load has filled `orderInfo`.
		OrderInfoBean orderInfo = this.orderInfo;
		if (orderInfo != null) {
			int status = orderInfo.getStatus();
			if (flag == 0) {
				// These are the same mode and status pairs that make the title operate button
				// visible in `bindOrderInfo`, so the menu key opens the same dialog.
				if (status == 0 || status == 6 || status == 7 || status == 8) {
					showChooseDialog();
				}
			} else if (flag == 1) {
				if (status == 0 || status == 9) {
					showChooseDialog();
				}
			}
		}
		// Returning false means no options menu is shown; the only effect is the dialog opened
		// above.
		return false;
	}

	/**
	 * 操作选择底部弹窗
	 */
	private void showChooseDialog() {
		// A new full-screen bottom dialog on each call; the new instance replaces the one in
		// `chooseDialog`.
		chooseDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		chooseDialog.setContentView(R.layout.dialog_order_info_chooseimg);
		Window dialogWindow = chooseDialog.getWindow();
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		Button btn_cancle = (Button) chooseDialog
				.findViewById(R.id.orderinfo_chooseimg_btn_cancle);
		MyGridView gv_gridview = (MyGridView) chooseDialog
				.findViewById(R.id.orderinfo_chooseimg_gv_gridview);
		TextView tv_bg = (TextView) chooseDialog
				.findViewById(R.id.orderinfo_chooseimg_tv_bg);
		//可以选择的操作类型列表
		List<Integer> msgActions = new ArrayList<>();
		// Action 1 (edit) is always offered. The list is final in effect because the item-click
		// lambda below reads it by position.
		msgActions.add(1);
		if (flag == 0) {    //flag为0时才有删除
			msgActions.add(5);    //删除
		}

		final OrderActionAdapter msgActionAdapter = new OrderActionAdapter(context);
		msgActionAdapter.setActions(msgActions);
		gv_gridview.setAdapter(msgActionAdapter);
		msgActionAdapter.notifyDataSetChanged();
		btn_cancle.setOnClickListener(new ActivityClickListener(PlaceOrderInfoActivity.this));
		tv_bg.setOnClickListener(new ActivityClickListener(PlaceOrderInfoActivity.this));
		// The clicked position maps to an action through `msgActions`. With flag 0 the list is [1,
		// 5], so position 0 edits and position 1 deletes.
		gv_gridview.setOnItemClickListener((parent, view, position, id) -> {
			if( msgActions.get(position) == 1){
				chooseDialog.cancel();
				Intent intent = new Intent(context, PlaceOrderCarActivity.class);
				intent.putExtra("flag", 1);
				// The edit screen is opened with flag 1 and type 0 for flag 0 or type 1 otherwise,
				// and receives the whole `orderInfo`. Its return is handled in `onActivityResult`.
				if( flag == 0 ){
					intent.putExtra("type", 0);
				}else{
					intent.putExtra("type", 1);
				}
				intent.putExtra("bean", orderInfo);
				startActivityForResult(intent, editRequestCode);//打开编辑下单页
			}else if( msgActions.get(position) == 5){
				chooseDialog.cancel();
				showNoticeDialog();
			}

		});

		chooseDialog.show();

	}
	/**
	 * 删除提示框
	 */
	private void showNoticeDialog(){
		// Confirmation dialog. Tapping outside or cancel closes it without a request; only confirm
		// posts status "2".
		final Dialog dialog = new Dialog(context,R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_notice);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);

		Button cancleButton = (Button)dialog.findViewById(R.id.dialog_notice_cancle);
		Button confirmButton = (Button)dialog.findViewById(R.id.dialog_notice_confirm);
		TextView tv_content = (TextView) dialog.findViewById(R.id.dialog_notice_content);
		tv_content.setText(context.getString(R.string.delete_content));

		// For flag 0, a successful "2" in `updateOrderStatus` finishes this screen with "ispost"
		// instead of reloading.
		confirmButton.setOnClickListener(v -> {
            dialog.cancel();
            updateOrderStatus("2");
        });

		cancleButton.setOnClickListener(v -> dialog.cancel());

		dialog.show();

	}

	/**
	 * 下单基础信息填充
	 */
	private void bindOrderInfo() {
		orderIdText.setText(orderInfo.getPayType());
        // When `getAllotCount()` is 5, `reason` overwrites the value from `getUpdateDate()` before
        // it is shown as the customer name, so the change stays in `orderInfo`.
        if (orderInfo.getAllotCount() == 5) {
            orderInfo.setUpdateDate(orderInfo.reason);
        }
		customerNameText.setText(orderInfo.getUpdateDate());

        String remarkStr = orderInfo.getRemark();   //备注
        // An empty or null remark hides the line entirely instead of showing the bare hint.
        if (!TextUtils.isEmpty(remarkStr)) {
            remarkText.setVisibility(View.VISIBLE);
            remarkText.setText(getString(R.string.remark_hint) + remarkStr);
        } else {
            remarkText.setVisibility(View.GONE);
        }
		// Stored before the branches below, which use `orderStatus` to choose the title operation
		// and operate button.
		orderStatus =  orderInfo.getStatus();
		// Maps each known status (-1, 0, 1, 3 to 14) to its label; 2 and any other value clear the
		// text.
		if (orderInfo.getStatus() == -1) {
			statusText.setText(context.getString(R.string.advertising_deliveryorders_list_status_loading_pay));
		} else if (orderInfo.getStatus() == 0) {
			statusText.setText(context.getString(R.string.advertising_deliveryorders_list_status_loading_confirm));
		} else if (orderInfo.getStatus() == 1) {
			statusText.setText(context.getString(R.string.place_order_info_status_text2));
		} else if (orderInfo.getStatus() == 3) {
			statusText.setText(context.getString(R.string.plantask_done));
		} else if (orderInfo.getStatus() == 4) {
			statusText.setText(context.getString(R.string.place_order_info_status_text3));
		} else if (orderInfo.getStatus() == 5) {
			statusText.setText(context.getString(R.string.order_status_sending));
		} else if (orderInfo.getStatus() == 6) {
			statusText.setText(context.getString(R.string.order_status_loading_approval));
		} else if (orderInfo.getStatus() == 7) {
			statusText.setText(context.getString(R.string.order_status_approvaling));
		} else if (orderInfo.getStatus() == 8) {
			statusText.setText(context.getString(R.string.order_status_approval_refrused));
		} else if (orderInfo.getStatus() == 9){
			statusText.setText(context.getString(R.string.order_confirm_sure));
		}else if (orderInfo.getStatus() == 10){
			statusText.setText(context.getString(R.string.order_quotation_text1));
		} else if (orderInfo.getStatus() == 11){
			statusText.setText(context.getString(R.string.place_order_info_status_text4));
		} else if (orderInfo.getStatus() == 12){
			statusText.setText(context.getString(R.string.place_order_info_status_text5));
		} else if (orderInfo.getStatus() == 13){
			statusText.setText(context.getString(R.string.place_order_info_status_text6));
		} else if (orderInfo.getStatus() == 14){
			statusText.setText(context.getString(R.string.place_order_info_status_text7));
		}else {
			statusText.setText("");
		}

		// The title operate button appears only for flag 0 with status 0, 6, 7 or 8, and for flag
		// 1 with status 0 or 9; every other mode hides it.
		if (flag == 0) {
			if (orderStatus == 0 || orderStatus == 6
                    || orderStatus == 7 || orderStatus == 8) {
				titleOperateView.setVisibility(View.VISIBLE);
			} else {
				titleOperateView.setVisibility(View.GONE);
			}
		} else if (flag == 1) {
			if( orderStatus == 0 || orderStatus == 9 ){
				titleOperateView.setVisibility(View.VISIBLE);
			}else {
				titleOperateView.setVisibility(View.GONE);
			}
		} else {
			titleOperateView.setVisibility(View.GONE);
		}
		// Customer layout, address and operate button depend on the mode. A button shown once
		// stays visible through later binds, because the branches here only show it, except in
		// review mode.
		if( flag == 3){
			customerAddressText.setVisibility(View.VISIBLE);
			customerAddressText.setText(context.getString(R.string.customer_address)+"："+ orderInfo.getDeliveryAddress());
			customerLayout.setVisibility(View.VISIBLE);
			// For other statuses in this mode the button text and visibility are left as they
			// were.
			if (orderStatus == 14) {
				operateButton.setText(R.string.plantask_done);
				operateButton.setVisibility(View.VISIBLE);
			} else if (orderStatus == 1) {
				operateButton.setText(R.string.order_send_done);
				operateButton.setVisibility(View.VISIBLE);
			}
		}else if(flag == 1){
			customerLayout.setVisibility(View.VISIBLE);
			customerAreaText.setText( orderInfo.getAreaName());
			if( orderStatus == 0 ){//未确定下单
				operateButton.setText(R.string.order_confirm_not_sure_text);
				operateButton.setVisibility(View.VISIBLE);
			}
		}else if (flag == 2) {
			// Review mode shows the operate button only while the status is 6 or 7 and the current
			// user has an open review step.
			boolean isReviewer = false;
			if (orderInfo.getStatus() == 6 || orderInfo.getStatus() == 7) {
				// Walks the review logs from last to first and stops at the first entry with
				// status 0 whose `user_id` equals the stored "user_id" preference.
				for (int i = orderInfo.getReviewLogs().size() - 1; i >= 0; i--) {
					if (orderInfo.getReviewLogs().get(i).status == 0
							&& orderInfo.getReviewLogs().get(i).user_id.equals(mSharedPreferencesHelper.getString("user_id"))) {
						isReviewer = true;
						break;
					}
				}
				if (isReviewer) {
					operateButton.setText(R.string.review);
					operateButton.setVisibility(View.VISIBLE);
				} else {
					operateButton.setVisibility(View.GONE);
				}
			} else {
				operateButton.setVisibility(View.GONE);
			}
		}else if(flag ==4){
			customerLayout.setVisibility(View.VISIBLE);
			customerAreaText.setVisibility(View.GONE);
		}

		String ordertime = orderInfo.getMemo();
		// Cuts everything from the last colon onward. For example "ab:cd:ef" is shown as "ab:cd".
		String orderdate = ordertime.substring(0,ordertime.lastIndexOf(":"));
		orderDateText.setText(context.getString(R.string.order_date)+orderdate);

		// The goods count in the tab title comes from this list's size, for example 3 items gives
		// the goods label followed by "(3)".
		List goodsList = orderInfo.getGoodsList();
		goodsTab.setText(context.getString(R.string.place_order_info_goods)+"("+goodsList.size()+")");
		// The status goes to the fragment before the goods so the list is shown with the current
		// status.
		goodsFragment.updateStatus(orderStatus);
		goodsFragment.setGoods(goodsList);

		// Reapplies the selected page after the bind, so a reload does not move away from the tab
		// the user was on.
		viewPager.setCurrentItem(currentTab);
	}

	/**
	 * Changes the status and label locally only; no request is posted, and the title button and
	 * operate button are not recomputed.
	 */
	public void markCancelled() {
	    orderStatus = 14;
	    orderInfo.setStatus(14);
        statusText.setText(context.getString(R.string.place_order_info_status_text7));
    }

    private void loadOrderInfo(String orderId) {
        // With no network only a toast is shown; neither the order nor the progress request is
        // made.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("orderid", orderId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored "modelid" appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies saved by `PersistentCookieStore` are turned into request headers by
            // `BrowserCompatSpec`.
            List<Header> cookie = new BrowserCompatSpec().formatCookies(new PersistentCookieStore(context).getCookies());

            // The progress dialog shown in `onStart` is not closed here; `onFinish` hands off to
            // `loadProgress`, whose own finish or no-network path closes it.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderInfoUrl, cookie, params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, PlaceOrderInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure alike, so the progress tab is always
                            // requested after an order request completes.
                            loadProgress();
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject obj) {
                            // A non-200 code reaching `onSuccess` shows the generic data failure
                            // toast.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(obj)) {
                                    // orderInfo is kept when parsing yields null, and binding
                                    // runs only for a non-null result. A 200 response whose
                                    // result is not ok changes nothing and shows no toast.
                                    OrderInfoBean info = JsonDataParser.parseOrderInfo(obj, context);
                                    if (info != null) {
                                        orderInfo = info;
                                        bindOrderInfo();
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, obj);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Uses the key "oid" and the id from the launching intent, and its response merges the status
	 * log with the review logs from `orderInfo`.
	 */
	private void loadProgress() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("oid", orderId);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

			List<Header> cookie = new BrowserCompatSpec().formatCookies(new PersistentCookieStore(context).getCookies());

			// The chained request adds no `onStart`, because the dialog from `loadOrderInfo` is
			// still open.
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderStatusLogListUrl, cookie, params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onSuccess(int httpResultCode, JSONObject obj) {
					if (httpResultCode == 200) {
						if (JsonDataParser.isResultOk(obj)) {
							// Logs come from the response's data array in the order the server
							// gives.
							List<PlaceOrderApprovalLog> logs = JsonUtils.parseDataArray(obj, PlaceOrderApprovalLog.class);
                            // When the order has loaded, a synthetic first entry with status -5 is
                            // put at index 0. It uses the order's `getMemo()` value as its date
                            // and a user built from `getRealSum()` and `getOrderSum()`, so the
                            // progress list starts with that entry.
                            if (orderInfo != null) {
                                PlaceOrderApprovalLog bean = new PlaceOrderApprovalLog();
                                bean.status = -5;
                                bean.create_date = orderInfo.getMemo();
                                CommonUserBean userBean = new CommonUserBean();
                                userBean.user_id = orderInfo.getRealSum();
                                userBean.name = orderInfo.getOrderSum();
                                bean.user = userBean;
                                logs.add(0, bean);
                            }

							// If the order failed to load, an empty review-log list is passed so
							// the fragment never receives null.
							progressFragment.updateLogs(logs, orderInfo != null ? orderInfo.getReviewLogs() : new ArrayList<>());
						}
					}
					super.onSuccess(httpResultCode, obj);
				}

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					// Once done, any remaining requests for this context are cancelled with
					// interruption allowed.
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}
			});
		} else {
			// Without a network the dialog opened by `loadOrderInfo` is still closed here.
			AppUtils.dismissDialog(mProgressDialog);
			mAsyncHttpClient.cancelRequests(context, true);
		}
	}

	/**
	 * Posts a new status code for the loaded order, and then reloads or finishes depending on the
	 * mode.
	 */
	public void updateOrderStatus(final String status) {
	    if (NetworkUtil.isNetworkAvailable(context)) {
	        RequestParams params = new RequestParams();
	        // Status "3" starts `TrackUploadService` with point type 37 and adds "is_sign" before
	        // the request is sent, so the service starts whether or not the post succeeds.
	        if ("3".equals(status)) {
	            Intent trackIntent = new Intent(context, TrackUploadService.class);
	            trackIntent.putExtra("pointtype", 37);
	            startService(trackIntent);
	            params.put("is_sign", "1");
	        }
	        // The order id comes from `orderInfo`, so this requires a completed load.
	        params.put("orderid", orderInfo.getPayType());
	        params.put("status", status);
	        params.put("os", "1");
	        params.put("ver", "9.55");
	        params.put("productid", mSharedPreferencesHelper.getString("productid"));
	        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

	        List<Header> cookie = new BrowserCompatSpec().formatCookies(new PersistentCookieStore(context).getCookies());

	        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderUptStatusUrl, cookie, params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, PlaceOrderInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject obj) {
                            if (statusCode == 200) {
                            	// Every 200 response shows the server's message first, whether or
                            	// not the result is ok.
                            	ToastCompat.makeToast(context,JsonDataParser.getMessage(obj), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(obj)) {
                                    // Flag 0: a delete ("2") finishes with "ispost"; any other
                                    // status marks the order changed and reloads it in place.
                                    if (flag == 0) {
                                        if ("2".equals(status)) {
                                            Intent intent = new Intent();
                                            intent.putExtra("ispost", true);
                                            setResult(11, intent);
                                            finish();
                                        } else {
                                            orderChanged = true;
                                            loadOrderInfo(orderInfo.getPayType());
                                        }
                                    } else if (flag == 1 || flag == 3) {
                                        Intent intent = new Intent();
                                        intent.putExtra("isChange", true);
                                        setResult(11, intent);
                                        finish();

                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, obj);
                        }
                    });
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles context-menu items raised by the goods fragment and the attachment adapter, and
	 * passes unknown ids to `super`.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Item id 21 is handed to the goods fragment's `startCounting`.
            case 21:
                goodsFragment.startCounting();
                return true;
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                // The voice file to save is the path stored under "willSaveVoicePath".
                VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"), context);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
	}
}
