/*
 * Shows one sales chance in three pager tabs (follow records, replies, details) and runs the
 * actions that change it. initView finds the views and prepares the tab icons; initData then reads
 * the chance from the starting intent, builds the three fragments and picks the first tab.
 * MyOnPageChangeListener keeps the tab colours, icons, indicator and the top-bar plus and operate
 * buttons in step with currentTab. The operate dialog either opens other screens for a result,
 * which onActivityResult handles, or posts transfer and status requests itself. Every finish in
 * this class sets result code 11 with the chance and its list position.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 机会跟进
 */
public class SalesChanceInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Non-null only while registered, so register and unregister can each be called more than once
	 * without double registering.
	 */
	private ChanceDoneReceiver changeReceiver;
	/**
	 * Holds the most recently shown operate dialog so onClick can cancel it from its background
	 * view and cancel button.
	 */
	private Dialog chooseDialog;
	private TextView titleView;
	private TextView backView;
	private TextView operateView;
	private ImageView plusView;
	private TextView followView;
	private TextView replyView;
	private TextView infoView;
	private TextView indicatorView;
	private ViewPager viewPager;
	private MyFragmentPagerAdapter pagerAdapter;
	/**
	 * One third of the screen width; the indicator is this wide and moves in steps of it.
	 */
	private int tabWidth;
	private ArrayList<Fragment> fragments = new ArrayList<>();
	/**
	 * Read from the intent extra "bean"; its chance_id is the oid sent by every request and
	 * follow-add screen, and it is handed back to the caller on finish.
	 */
	public SalesChanceItemBean chanceItem;
	/**
	 * Caller's list index, read from the intent and echoed back unchanged in each result.
	 */
	private int position;
	/**
	 * 0 follow, 1 reply, 2 info; matches the pager page index, because the fragments are added in
	 * that order.
	 */
	private int currentTab = 0; // 默认是选中第一个标签
	private SalesClueFollowRecordFragment<SalesChanceItemBean> followFragment;
	private SalesClueReplyFragment<SalesChanceItemBean> replyFragment;
	private SalesChanceInfoFragment infoFragment;
	/**
	 * Public and shared by every tab switch; the bounds set in initView must stay set, or
	 * setCompoundDrawables draws nothing.
	 */
	public Drawable followNormalDrawable;
	public Drawable followPressDrawable;
	public Drawable replyNormalDrawable;
	public Drawable replyPressDrawable;
	public Drawable infoNormalDrawable;
	public Drawable infoPressDrawable;
	/**
	 * Request codes are matched in onActivityResult; 103 and 104 both lead to requestAssignUsers
	 * but with different type values.
	 */
	private final int requestCodeAddFollow = 101;
	private final int requestCodeEditChance = 102;
	private final int requestCodeChooseUsers = 103;
	private final int requestCodeChoosePersons = 104;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sales_clue_info;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result is acted on only when it has data; resultCode is not consulted, so any returned
		// intent counts.
		if (requestCode == requestCodeAddFollow && data != null) {
			followFragment.loadRecords(chanceItem);
		} else if (requestCode == requestCodeEditChance && data != null) {
			infoFragment.loadChanceInfo(chanceItem);
		} else if ((requestCode == requestCodeChooseUsers || requestCode == requestCodeChoosePersons) && data != null) {
			ArrayList<String> uidList = data.getStringArrayListExtra("list");
			// Joins the chosen ids with commas, e.g. ["4","9","15"] gives "4,9,15"; an empty list
			// gives an empty string.
			StringBuffer uidBuffer = new StringBuffer();
			for (int j = 0; j < uidList.size(); j++) {
				if (j == 0) {
					uidBuffer.append(uidList.get(j));
				} else {
					uidBuffer.append("," + uidList.get(j));
				}
			}
			// The choose-users path sends type 1 and the choose-persons path type 2;
			// requestAssignUsers handles the two types differently on success.
			if(requestCode == requestCodeChooseUsers){
				requestAssignUsers(uidBuffer.toString(), 1);
			}else{
				requestAssignUsers(uidBuffer.toString(), 2);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key goes through the same result path as the top-bar back button, so the caller
		// always gets the chance back.
		finishWithResult();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finishWithResult();
			break;
		case R.id.include_topbar_tv_right_button:
			// The dialog reads status from the loaded chance info, so it is not opened before the
			// info fragment has it.
			if (infoFragment.getChanceInfo() != null) {
				showOperateDialog();
			}
			break;
		case R.id.sales_clue_info_tv_follow:
			// Clicking the tab already shown does nothing; otherwise the pager switch triggers
			// onPageSelected, which restyles the tabs and top-bar buttons.
			if (currentTab == 0) {
				return;
			}
			currentTab = 0;
			viewPager.setCurrentItem(currentTab);
			break;
		case R.id.sales_clue_info_tv_reply:
			if (currentTab == 1) {
				return;
			}
			currentTab = 1;
			viewPager.setCurrentItem(currentTab);
			break;
		case R.id.sales_clue_info_tv_info:
			if (currentTab == 2) {
				return;
			}
			currentTab = 2;
			viewPager.setCurrentItem(currentTab);
			break;
		// These two ids live in the operate dialog's layout, not the activity's; both just close
		// the dialog.
		case R.id.sales_clue_info_chooseimg_tv_bg:
			chooseDialog.cancel();
			break;
		case R.id.sales_clue_info_chooseimg_btn_cancle:
			chooseDialog.cancel();
			break;
		case R.id.include_topbar_iv_plus:
			// Opens the follow-add screen with the chance id; its result reloads the follow
			// records.
			Intent intent = new Intent(mContext,SalesClueFollowAddActivity.class);
			intent.putExtra("oid", chanceItem.chance_id);
			intent.putExtra("flag", 2);
			startActivityForResult(intent, requestCodeAddFollow);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 更新操作按钮
	 */
	private void updateTopbarButtons(){
		// Tab 1 is not handled here because onPageSelected already hides both buttons on that tab
		// and ownership does not change that.
		if (currentTab == 0) {
			if (infoFragment.isOwner()) {
				plusView.setVisibility(View.VISIBLE);
				operateView.setVisibility(View.GONE);
			} else {
				plusView.setVisibility(View.GONE);
				operateView.setVisibility(View.GONE);
			}
			
		} else if (currentTab == 2) {
			if (infoFragment.isOwner()) {
				plusView.setVisibility(View.GONE);
				operateView.setVisibility(View.VISIBLE);
			} else {
				plusView.setVisibility(View.GONE);
				operateView.setVisibility(View.GONE);
			}
			
		}
	}

	private class ChanceDoneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ownership may only be known after the info fragment loads, so this broadcast
			// re-applies the owner-dependent button visibility for the current tab.
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.chance.info.done")) {
				updateTopbarButtons();
			}
		}
	}
	
	/**
	 * 完成页面，返回到上一个页面
	 */
	private void finishWithResult() {
		// Result code 11 with the chance and position; the caller can refresh that row from it.
		Intent intent = new Intent();
		intent.putExtra("bean", chanceItem);
		intent.putExtra("position", position);
		setResult(11, intent);
		finish();
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int page, float offset, int offsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// Hides the soft keyboard, which a text field on one of the pages may have opened,
			// before the switch.
			AppUtils.hideKeyboard(SalesChanceInfoActivity.this);
			// Built before currentTab is updated so the start offset is the old tab; e.g. with
			// tabWidth 360, going from tab 0 to tab 2 slides 0 to 720 pixels.
			Animation animation = new TranslateAnimation(tabWidth * currentTab, tabWidth * index, 0, 0);

			currentTab = index;
			// index表示被选中
			animation.setFillAfter(true);
			animation.setDuration(300);

			// Each branch sets the selected tab to the highlight colour and pressed icon and the
			// other two to normal; the plus button shows only on tab 0 and the operate button only
			// on tab 2, and each only for the owner.
			if (currentTab == 0) {
				if (infoFragment.isOwner()) {
					plusView.setVisibility(View.VISIBLE);
				}else{
					plusView.setVisibility(View.GONE);
				}

				operateView.setVisibility(View.GONE);
				followView.setTextColor(ContextCompat.getColor(mContext, R.color.plan_reply_text_color));
				replyView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
				infoView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
				followView.setCompoundDrawables(null, followPressDrawable, null, null);
				replyView.setCompoundDrawables(null, replyNormalDrawable, null, null);
				infoView.setCompoundDrawables(null, infoNormalDrawable, null, null);

			} else if (currentTab == 1) {
				plusView.setVisibility(View.GONE);
				operateView.setVisibility(View.GONE);

				followView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
				replyView.setTextColor(ContextCompat.getColor(mContext, R.color.plan_reply_text_color));
				infoView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
				followView.setCompoundDrawables(null, followNormalDrawable, null, null);
				replyView.setCompoundDrawables(null, replyPressDrawable, null, null);
				infoView.setCompoundDrawables(null, infoNormalDrawable, null, null);

			} else if (currentTab == 2) {
				plusView.setVisibility(View.GONE);
				if (infoFragment.isOwner()) {
					operateView.setVisibility(View.VISIBLE);
				} else {
					operateView.setVisibility(View.GONE);
				}
				followView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
				replyView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
				infoView.setTextColor(ContextCompat.getColor(mContext, R.color.plan_reply_text_color));
				followView.setCompoundDrawables(null, followNormalDrawable, null, null);
				replyView.setCompoundDrawables(null, replyNormalDrawable, null, null);
				infoView.setCompoundDrawables(null, infoPressDrawable, null, null);
			}

			indicatorView.startAnimation(animation);
		}

	}

	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		operateView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		plusView = (ImageView) findViewById(R.id.include_topbar_iv_plus);
		followView = (TextView) findViewById(R.id.sales_clue_info_tv_follow);
		replyView = (TextView) findViewById(R.id.sales_clue_info_tv_reply);
		infoView = (TextView) findViewById(R.id.sales_clue_info_tv_info);
		indicatorView = (TextView) findViewById(R.id.sales_clue_info_viewpager_line);
		viewPager = (ViewPager) findViewById(R.id.sales_clue_info_viewpager);

		titleView.setText(R.string.chance);
		operateView.setText(R.string.operate);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		operateView.setOnClickListener(new ActivityClickListener(this));
		plusView.setOnClickListener(new ActivityClickListener(this));

		followView.setOnClickListener(new ActivityClickListener(this));
		replyView.setOnClickListener(new ActivityClickListener(this));
		infoView.setOnClickListener(new ActivityClickListener(this));
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

		// E.g. a 1080-pixel-wide screen gives tabWidth 360, and the indicator line is resized to
		// match.
		tabWidth = AppUtils.getScreenWidth(this) / 3;
		ViewGroup.LayoutParams lp = indicatorView.getLayoutParams();
		lp.width = tabWidth;
		indicatorView.setLayoutParams(lp);

		followNormalDrawable = ContextCompat.getDrawable(mContext,R.mipmap.sales_clue_follow_normal);
		followPressDrawable = ContextCompat.getDrawable(mContext,R.mipmap.sales_clue_follow_press);
		replyNormalDrawable = ContextCompat.getDrawable(mContext,R.mipmap.sales_clue_reply_normal);
		replyPressDrawable = ContextCompat.getDrawable(mContext,R.mipmap.sales_clue_reply_press);
		infoNormalDrawable = ContextCompat.getDrawable(mContext,
				R.mipmap.sales_info_normal);
		infoPressDrawable = ContextCompat.getDrawable(mContext,
				R.mipmap.sales_info_press);


		// setCompoundDrawables uses each drawable's current bounds, so they are sized to their
		// minimum dimensions once here.
		followNormalDrawable.setBounds(0, 0,
				followNormalDrawable.getMinimumWidth(),
				followNormalDrawable.getMinimumHeight());
		followPressDrawable.setBounds(0, 0,
				followPressDrawable.getMinimumWidth(),
				followPressDrawable.getMinimumHeight());
		replyNormalDrawable.setBounds(0, 0,
				replyNormalDrawable.getMinimumWidth(),
				replyNormalDrawable.getMinimumHeight());
		replyPressDrawable.setBounds(0, 0,
				replyPressDrawable.getMinimumWidth(),
				replyPressDrawable.getMinimumHeight());
		infoNormalDrawable.setBounds(0, 0,
				infoNormalDrawable.getMinimumWidth(),
				infoNormalDrawable.getMinimumHeight());
		infoPressDrawable.setBounds(0, 0,
				infoPressDrawable.getMinimumWidth(),
				infoPressDrawable.getMinimumHeight());
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// The chance must be passed in as a Serializable under "bean"; the info tab, follow
		// records and replies all load from it.
		chanceItem = (SalesChanceItemBean) intent.getSerializableExtra("bean");
		position = intent.getIntExtra("position", 0);
		int flag = intent.getIntExtra("flag", 0);

		// Insertion order defines the pager page index, which currentTab and the tab click cases
		// rely on.
		followFragment = new SalesClueFollowRecordFragment<>(followView, chanceItem,2);
		replyFragment = new SalesClueReplyFragment<>(replyView, chanceItem,2);
		infoFragment = new SalesChanceInfoFragment(chanceItem);
		fragments.add(followFragment);
		fragments.add(replyFragment);
		fragments.add(infoFragment);

		FragmentManager fragmentManager = getSupportFragmentManager();
		pagerAdapter = new MyFragmentPagerAdapter(fragmentManager, fragments);
		viewPager.setAdapter(pagerAdapter);
		// With three pages, a limit of 2 keeps every fragment alive, so infoFragment can answer
		// isOwner and getChanceInfo from any tab.
		viewPager.setOffscreenPageLimit(2);
		pagerAdapter.notifyDataSetChanged();

		// Flags 1 and 3 open on the info tab and style it up front; any other flag, including a
		// missing one, opens on the follow tab.
		if (flag == 1  || flag == 3) { // 进入信息页面
			infoView.setTextColor(ContextCompat.getColor(mContext, R.color.plan_reply_text_color));
			infoView.setCompoundDrawables(null, infoPressDrawable, null, null);
			currentTab = 2;

			Animation animation = new TranslateAnimation(tabWidth * currentTab, tabWidth, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(300);
			indicatorView.startAnimation(animation);

		} else { // 默认进入的都是跟进页面
			followView.setTextColor(ContextCompat.getColor(mContext, R.color.plan_reply_text_color));
			followView.setCompoundDrawables(null, followPressDrawable, null, null);
		}

		// Moves the pager to the chosen tab; for the default tab 0 this is a no-op.
		viewPager.setCurrentItem(currentTab);
	}

	/**
	 *  操作选项的弹框
	 */
	private void showOperateDialog() {

		// A new dialog is built each time, so the action list always reflects the chance status at
		// the moment it is opened.
		chooseDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
		chooseDialog.setContentView(R.layout.dialog_sales_clue_info_chooseimg);
		// Fills the whole window so the background view covers the rest of the screen; tapping it
		// cancels the dialog.
		chooseDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Button cancleBtn = (Button) chooseDialog.findViewById(R.id.sales_clue_info_chooseimg_btn_cancle);
		MyGridView gridView = (MyGridView) chooseDialog.findViewById(R.id.sales_clue_info_chooseimg_gv_gridview);
		TextView tvBg = (TextView) chooseDialog.findViewById(R.id.sales_clue_info_chooseimg_tv_bg);

		final List<Integer> showCharacterArr = new ArrayList<>();
		// The action codes shown depend on the chance status: status 0 gives only code 8, status 1
		// gives codes 1, 6, 5, 7 and 13, and any other status gives an empty grid.
		if (infoFragment.getChanceInfo().status == 0 ) {
			showCharacterArr.add(8);
		} else if(infoFragment.getChanceInfo().status == 1 ){
				showCharacterArr.add(1);;
				showCharacterArr.add(6);
				showCharacterArr.add(5);
				showCharacterArr.add(7);
			showCharacterArr.add(13);
		}

		final OrderChoiceAdapter adapter = new OrderChoiceAdapter(mContext);
		adapter.setActions(showCharacterArr);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// 底部的布局
		cancleBtn.setOnClickListener(new ActivityClickListener(this));
		tvBg.setOnClickListener(new ActivityClickListener(this));

		// item上的布局
		gridView.setOnItemClickListener((parent, view, position, id) -> {
			// In this lambda position is the grid cell index, shadowing the position field; it
			// picks the action code from showCharacterArr.
			if (showCharacterArr.get(position) == 1) {
				chooseDialog.cancel();
				Intent intentToEdit = new Intent(mContext, SalesChanceAddActivity.class);
				intentToEdit.putExtra("flag", 1);
				intentToEdit.putExtra("bean", infoFragment.getChanceInfo());
				startActivityForResult(intentToEdit, requestCodeEditChance);
			} else if(showCharacterArr.get(position) == 6){
				chooseDialog.cancel();
				HashMap<String, List<Object>> selectMap = new HashMap<>();
				Intent chooseMemberIntent = new Intent(mContext, CheckPersonActivity.class);
				// Flag 8 on the person picker pairs with requestCodeChoosePersons, and flag 9
				// below with requestCodeChooseUsers; both start with an empty selection map.
				chooseMemberIntent.putExtra("flag", 8);
				SerializableMap tmpMap = new SerializableMap();
				tmpMap.setListMap(selectMap);
				Bundle bundle = new Bundle();
				bundle.putSerializable("map", tmpMap);
				chooseMemberIntent.putExtras(bundle);
				startActivityForResult(chooseMemberIntent, requestCodeChoosePersons);
			}else if(showCharacterArr.get(position) == 5){
				chooseDialog.cancel();
				HashMap<String, List<Object>> selectMap = new HashMap<>();
				Intent chooseMemberIntent = new Intent(mContext, CheckPersonActivity.class);
				chooseMemberIntent.putExtra("flag", 9);
				SerializableMap tmpMap = new SerializableMap();
				tmpMap.setListMap(selectMap);
				Bundle bundle = new Bundle();
				bundle.putSerializable("map", tmpMap);
				chooseMemberIntent.putExtras(bundle);
				startActivityForResult(chooseMemberIntent, requestCodeChooseUsers);
			} else if(showCharacterArr.get(position) == 7){
				chooseDialog.cancel();
				// Code 7 sends status 0 and code 8 sends status 1, the status under which the
				// other of these two codes is offered.
				requestChangeStatus(0);
			}else if(showCharacterArr.get(position) == 8){
				chooseDialog.cancel();
				requestChangeStatus(1);
			}else if(showCharacterArr.get(position) == 13){
				chooseDialog.cancel();
				Intent intent4 = new Intent(mContext, SalesContractAddActivity.class);
				intent4.putExtra("flag", 2);// 跳转到添加合同
				intent4.putExtra("bean", infoFragment.getChanceInfo());
				// Started without a result code, so returning from the contract screen triggers no
				// reload here.
				mContext.startActivity(intent4);
			}
		});
		chooseDialog.show();
	}

	private void registerChangeReceiver() {
		// Registered in onResume and dropped in onPause, so broadcasts are handled only while the
		// activity is in the foreground.
		if (changeReceiver == null) {
			changeReceiver = new ChanceDoneReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.pelvelix.idaoweiv7.chance.info.done");
			registerReceiver(changeReceiver, filter);
		}
	}

	private void unregisterChangeReceiver() {
		if (changeReceiver != null) {
			unregisterReceiver(changeReceiver);
			changeReceiver = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Opens the operate dialog from the menu key only on the info tab, for an owner with
		// loaded info.
		if (currentTab == 2) {
			if (infoFragment.getChanceInfo() != null) {
				if (infoFragment.isOwner()) {
					showOperateDialog();
				}
			}
		}
		// Returning false means no options menu is ever shown; this method is used only as a
		// trigger for the dialog.
		return false;
	}

	@Override
	public void onPause() {
		// Pairs with registerChangeReceiver in onResume; the null check in each keeps the pair
		// balanced across repeated pause and resume.
		unregisterChangeReceiver();
		super.onPause();
	}

	@Override
	protected void onResume() {
		registerChangeReceiver();
		super.onResume();
	}
	/**
	 *  请求转移 操作人
	 */
	private void requestAssignUsers(final String uids, final int type) {
		// Offline, only a no_net toast is shown and nothing is sent.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams rp = new RequestParams();
			rp.put("oid", chanceItem.chance_id);
			rp.put("source", "2");
			rp.put("uids", uids);
			rp.put("type", String.valueOf(type));
			rp.put("os", "1");
			rp.put("ver", "9.55");
			rp.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token with the stored modelid appended.
			rp.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			BrowserCompatSpec bcs = new BrowserCompatSpec();
			// Cookies from the persistent store are formatted into request headers so the server
			// sees the stored session.
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.salesTransferUrl, bcs.formatCookies(new PersistentCookieStore(mContext).getCookies()), rp, null, new JsonHttpResponseHandler(mContext) {

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(SalesChanceInfoActivity.this.mProgressDialog);
					// Dismisses the progress dialog shown in onStart and cancels any other
					// requests tied to this context.
					SalesChanceInfoActivity.this.mAsyncHttpClient.cancelRequests(SalesChanceInfoActivity.this.mContext, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(SalesChanceInfoActivity.this.mProgressDialog, SalesChanceInfoActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						ToastCompat.makeToast(SalesChanceInfoActivity.this.mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(response)) {
							if(type == 2){
								infoFragment.loadChanceInfo(chanceItem);
							}else {
								//判断 操作人中是否还有自己
								if (("," + uids + ",").contains("," + SalesChanceInfoActivity.this.mSharedPreferencesHelper.getString("user_id") + ",")) {
									infoFragment.loadChanceInfo(chanceItem);
								} else {
									// When the current user is no longer among the assignees, the
									// activity closes with isremove set so the caller can drop the
									// row at position.
									Intent intent = new Intent(SalesChanceInfoActivity.this.mContext, SalesChanceListActivity.class);
									intent.putExtra("bean", chanceItem);
									intent.putExtra("position", position);
									intent.putExtra("isremove", true);
									setResult(11, intent);
									finish();
								}
							}
						}
					} else {
						// A non-200 status shows the generic data_fail toast; the server message
						// is shown only for 200.
						ToastCompat.makeToast(SalesChanceInfoActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * 修改机会状态
	 */
	private void requestChangeStatus(final int status) {
		// Same request pattern as requestAssignUsers, with the new status and type 2 in place of
		// uids.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams rp = new RequestParams();
			rp.put("oid", chanceItem.chance_id);
			rp.put("status", String.valueOf(status));
			rp.put("type", "2");
			rp.put("os", "1");
			rp.put("ver", "9.55");
			rp.put("productid", mSharedPreferencesHelper.getString("productid"));
			rp.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			BrowserCompatSpec bcs = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.setStatusUrl, bcs.formatCookies(new PersistentCookieStore(mContext).getCookies()), rp, null, new JsonHttpResponseHandler(mContext) {

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(SalesChanceInfoActivity.this.mProgressDialog);
					SalesChanceInfoActivity.this.mAsyncHttpClient.cancelRequests(SalesChanceInfoActivity.this.mContext, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(SalesChanceInfoActivity.this.mProgressDialog, SalesChanceInfoActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						ToastCompat.makeToast(SalesChanceInfoActivity.this.mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						// Only a successful result passes the new status to the info fragment;
						// otherwise the toast with the server message is the only effect.
						if (JsonDataParser.isResultOk(response)) {
							// 更新机会的状态
							infoFragment.setStatus(status);
						}
					} else {
						// A non-200 status leaves the shown status unchanged and shows the
						// data_fail toast.
						ToastCompat.makeToast(SalesChanceInfoActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

}
