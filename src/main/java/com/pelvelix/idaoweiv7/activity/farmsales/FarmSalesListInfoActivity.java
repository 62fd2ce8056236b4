/*
 * Shows one farm-sales plan as three swipeable tabs (info, follow-up, interaction), each backed by
 * a fragment that shares the same plan bean. The field currentPage links the tab headers, the
 * ViewPager and the network callbacks. Tab clicks move the pager, and the page listener then
 * restyles the headers, slides the underline and sets the title and operate button. The operate
 * dialog offers choices based on the loaded plan's data_status; these start other screens for a
 * result or post a status change. onActivityResult reloads the fragments or posts to the server,
 * and exitPage returns the bean, list position and transfer flag to the caller with result code
 * 11.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.project.ProjectCancleActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueReplyFragment;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 方案详情界面
 */
public class FarmSalesListInfoActivity extends BaseFragmentActivity {
	@BindView(R.id.include_topbar_tv_back)
	TextView tvBack;
	@BindView(R.id.include_topbar_tv_title)
	TextView tvTitle;
	@BindView(R.id.include_topbar_tv_right_button)
	TextView tvOperate;
	@BindView(R.id.farmsales_info_info)
	TextView tvInfo;
	@BindView(R.id.farmsales_info_follow)
	TextView tvFollow;
	@BindView(R.id.farmsales_info_interaction)
	TextView tvInteraction;
	/**
	 * Underline under the tabs, sized to one tab width in initData and moved by a
	 * TranslateAnimation on each page change.
	 */
	@BindView(R.id.farmsales_info_viewpager_line)
	TextView tvViewpagerLine;
	@BindView(R.id.farmsales_info_viewpager)
	ViewPager mViewpager;

	/**
	 * Normal and pressed icon pairs for the three tabs; the listener swaps between them, so each
	 * pair must keep the same bounds.
	 */
	private Drawable infoNormalIcon;
	private Drawable infoPressIcon;
	private Drawable followNormalIcon;
	private Drawable followPressIcon;
	private Drawable replyNormalIcon;
	private Drawable replyPressIcon;

	private FarmSalesInfoFragment infoFragment;     // 信息界面的碎片
	private FarmSalesFollowFragment followFragment;    //跟进界面的碎片
	private SalesClueReplyFragment<FarmSalesListItemBean> replyFragment;          //交互界面的碎片

	private ArrayList<Fragment> fragments;    //碎片条目的数组
	private MyFragmentPagerAdapter pagerAdapter;

	/**
	 * Selected tab index, 0 to 2, shared by the click handler, the page listener (where it is also
	 * the animation start) and changeDataStatus.
	 */
	private int currentPage = 0;            //当前的界面
	/**
	 * One third of the screen width, truncated: 1080 px gives 360, and 1081 px gives 360.33, which
	 * becomes 360.
	 */
	private int tabWidth;                    //tab条目的宽度

	private Dialog chooseDialog;
	private FarmSalesListItemBean item;
	private int position;
	private boolean addMode = false;
	/**
	 * Sent back to the caller as "isTransfer"; it becomes true after a successful status change or
	 * after a transfer that removes the current user.
	 */
	private boolean transferred = false;
	/**
	 * When 1, no bean is expected; a fresh bean is built from develop_id, and exitPage finishes
	 * without setting a result.
	 */
	private int entryFlag;
	private String developId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_farmsales_info;
	}

	@Override
	protected void initView() {
		// Binding must come first, because every @BindView field is null until this call.
		ButterKnife.bind(this);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResourceId(R.color.main_listtitle_color);

		tvTitle.setText(R.string.farmsales_design_info);
		tvOperate.setText(R.string.operate);
		tvBack.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		entryFlag = getIntent().getIntExtra("flag", 0);
		developId = getIntent().getStringExtra("develop_id");
		item = (FarmSalesListItemBean) getIntent().getSerializableExtra("bean");
		position = getIntent().getIntExtra("position", 0);
		addMode = getIntent().getBooleanExtra("isAdd", false);
		// Must be set before the underline width below and before any page animation, which
		// multiplies it by the page index.
		tabWidth = (int) (AppUtils.getScreenWidth(this) / 3.0);

		ViewGroup.LayoutParams layoutParams = tvViewpagerLine.getLayoutParams();
		layoutParams.width = tabWidth;
		tvViewpagerLine.setLayoutParams(layoutParams);

		//设置顶部tab的图标
		infoNormalIcon = ContextCompat.getDrawable(context, R.mipmap.sales_info_normal);
		infoPressIcon = ContextCompat.getDrawable(context, R.mipmap.sales_info_press);
		followNormalIcon = ContextCompat.getDrawable(context, R.mipmap.project_info_rate_normal);
		followPressIcon = ContextCompat.getDrawable(context, R.mipmap.project_info_rate_press);
		replyNormalIcon = ContextCompat.getDrawable(context, R.mipmap.sales_clue_reply_normal);
		replyPressIcon = ContextCompat.getDrawable(context, R.mipmap.sales_clue_reply_press);

		// setCompoundDrawables draws a drawable only with explicit bounds, so each icon gets its
		// minimum size here.
		infoNormalIcon.setBounds(0, 0, infoNormalIcon.getMinimumWidth(), infoNormalIcon.getMinimumHeight());
		infoPressIcon.setBounds(0, 0, infoPressIcon.getMinimumWidth(), infoPressIcon.getMinimumHeight());
		followNormalIcon.setBounds(0, 0, followNormalIcon.getMinimumWidth(), followNormalIcon.getMinimumHeight());
		followPressIcon.setBounds(0, 0, followPressIcon.getMinimumWidth(), followPressIcon.getMinimumHeight());
		replyNormalIcon.setBounds(0, 0, replyNormalIcon.getMinimumWidth(), replyNormalIcon.getMinimumHeight());
		replyPressIcon.setBounds(0, 0, replyPressIcon.getMinimumWidth(), replyPressIcon.getMinimumHeight());

		// Any bean passed in is discarded; the new one carries only develop_id.
		if (entryFlag == 1) {
			item = new FarmSalesListItemBean();
			item.develop_id = developId;
		}

		// All three fragments receive the same item instance, and the info fragment also gets the
		// operate button to control.
		infoFragment = new FarmSalesInfoFragment(item, tvOperate);
		followFragment = new FarmSalesFollowFragment(item);
		replyFragment = new SalesClueReplyFragment<FarmSalesListItemBean>(tvInteraction, item,7);

		fragments = new ArrayList<>();
		fragments = new ArrayList<>();
		fragments.add(infoFragment);
		fragments.add(followFragment);
		fragments.add(replyFragment);

		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewpager.setAdapter(pagerAdapter);
		// With three pages, a limit of 2 keeps every created page attached, which the isAdded
		// checks in the update methods rely on.
		mViewpager.setOffscreenPageLimit(2);
		mViewpager.setCurrentItem(currentPage);
		pagerAdapter.notifyDataSetChanged();
		// The listener is registered only after setCurrentItem, so the first tab's pressed style
		// must be applied by hand here.
		tvInfo.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));
		tvInfo.setCompoundDrawables(null, infoPressIcon, null, null);
		mViewpager.addOnPageChangeListener(new TabPageChangeListener());
	}

	/**
	 * Passes the count to the info fragment's setEndDate, but only while that fragment is
	 * attached.
	 */
	public void updateInteraction(String actionsCount){
		if (infoFragment.isAdded()) {
			infoFragment.setEndDate(actionsCount);
		}
	}

	@OnClick({R.id.include_topbar_tv_back,
			R.id.include_topbar_tv_right_button,
			R.id.farmsales_info_info,
			R.id.farmsales_info_follow,
			R.id.farmsales_info_interaction})
	public void onViewClicked(View view) {
		// Each tab click returns early if its page is already shown; otherwise it only moves the
		// pager, and the listener does all restyling.
		switch (view.getId()) {
			case R.id.include_topbar_tv_back:
				exitPage();
				break;
			case R.id.include_topbar_tv_right_button:
				// Design info is null until the info fragment has loaded it, and until then the
				// click does nothing.
				if (infoFragment.getDesignInfo() != null) {
					showOperateDialog();
				}
				break;
			case R.id.farmsales_info_info:
				if (currentPage == 0) {
					return;
				}
				currentPage = 0;
				mViewpager.setCurrentItem(currentPage);
				break;
			case R.id.farmsales_info_follow:
				if (currentPage == 1) {
					return;
				}
				currentPage = 1;
				mViewpager.setCurrentItem(currentPage);
				break;
			case R.id.farmsales_info_interaction:
				if (currentPage == 2) {
					return;
				}
				currentPage = 2;
				mViewpager.setCurrentItem(currentPage);
				break;
			default:
				break;
		}
	}

	/**
	 * There are three exits: with entryFlag 1 the screen just closes; in add mode with the add
	 * screen alive, that screen gets result 11 with "ispost" and this one closes without a result;
	 * otherwise the bean, position and transfer flag go back with result 11.
	 */
	private void exitPage() {
		if (entryFlag != 1) {
			if (addMode) {
				if (FarmSalesDesignAddActivity.instance != null) {
					Intent intent = new Intent(FarmSalesDesignAddActivity.instance, FarmSalesListActivity.class);
					intent.putExtra("ispost", true);
					FarmSalesDesignAddActivity.instance.setResult(11, intent);

					List<Activity> activityList = ((IDaoweiApplication) (getApplication())).getActivities();
					// Finishes every tracked activity whose component matches the add screen, not
					// just the static instance.
					for (int i = 0; i < activityList.size(); i++) {
						if (FarmSalesDesignAddActivity.instance.getComponentName().equals(activityList.get(i).getComponentName())) {
							(activityList.get(i)).finish();
						}
					}
					FarmSalesDesignAddActivity.instance.finish();
					finish();
					// Returns so that this screen sets no result of its own on this path.
					return;
				}
			}
			Intent intent = new Intent();
			intent.putExtra("bean", item);
			intent.putExtra("position", position);
			intent.putExtra("isTransfer", transferred);
			setResult(11, intent);
			finish();
		} else {
			finish();
		}
	}

	private void showOperateDialog() {
		chooseDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		chooseDialog.setContentView(R.layout.dialog_sales_clue_info_chooseimg);
		chooseDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Button cancle = (Button) chooseDialog.findViewById(R.id.sales_clue_info_chooseimg_btn_cancle);
		GridView gview_activity = (MyGridView) chooseDialog.findViewById(R.id
				.sales_clue_info_chooseimg_gv_gridview);
		TextView tv_bg = (TextView) chooseDialog.findViewById(R.id.sales_clue_info_chooseimg_tv_bg);
		List<Integer> choices = new ArrayList<>();
		// Status 0 offers only choice 4, status 1 offers choices 1 to 3, and any other status
		// leaves the grid empty.
		int dataStatus = infoFragment.getDesignInfo().data_status;
		if (dataStatus == 0) {// 已归档
			choices.add(4);
		} else if (dataStatus == 1) {// 进行中
			choices.add(1);
			choices.add(2);
			choices.add(3);
		}
		FarmSalesChoiceAdapter adapter = new FarmSalesChoiceAdapter(context);
		adapter.setChoices(choices);
		gview_activity.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		/**
		 * 取消操作
		 */
		cancle.setOnClickListener(view -> chooseDialog.cancel());
		/**
		 * 遮罩层退出
		 */
		tv_bg.setOnClickListener(view -> chooseDialog.cancel());
		// Dispatch uses the choice value, not the grid index; for example, with status 0 the list
		// is [4], so index 0 maps to 4 and reopens the plan.
		gview_activity.setOnItemClickListener((adapterView, view, i, l) -> {
			if (choices.get(i) == 1) {// 编辑方案
				chooseDialog.cancel();
				Intent intent = new Intent(context, FarmSalesDesignAddActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("bean", infoFragment.getDesignInfo());
				startActivityForResult(intent, requestCodeAdd);
			} else if (choices.get(i) == 2) {// 跟进人传递
				chooseDialog.cancel();
				// An empty map goes to the person picker, and the chosen ids come back under
				// requestCodeTransfer.
				HashMap<String, List<Object>> cType = new HashMap<>();
				Intent goTeamIntent = new Intent(context, CheckPersonActivity.class);
				goTeamIntent.putExtra("flag", 12);
				SerializableMap myMap = new SerializableMap();
				myMap.setListMap(cType);
				Bundle bundle = new Bundle();
				bundle.putSerializable("map", myMap);
				goTeamIntent.putExtras(bundle);
				startActivityForResult(goTeamIntent, requestCodeTransfer);
			} else if (choices.get(i) == 3) {// 取消方案
				chooseDialog.cancel();
				Intent intent = new Intent(context, ProjectCancleActivity.class);
				intent.putExtra("flag", 2);
				intent.putExtra("oid", item.develop_id);
				startActivityForResult(intent, requestCodeCancel);
			} else if (choices.get(i) == 4) {// 重开方案
				chooseDialog.cancel();
				changeDataStatus(1);
			}
		});
		chooseDialog.show();
	}

	/**
	 * 监听用户是否向左滑动，向右滑动，或者其他状态进行对应的响应
	 */
	private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			AppUtils.hideKeyboard(FarmSalesListInfoActivity.this);
			// The start offset uses the old currentPage, so it is computed before currentPage is
			// updated; for example, going from 0 to 2 with a width of 360 slides from 0 to 720,
			// and setFillAfter keeps the line there.
			Animation animation = new TranslateAnimation(tabWidth * currentPage, tabWidth * position, 0, 0);
			currentPage = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			if (currentPage == 0) {
				tvInfo.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));
				tvFollow.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				tvInteraction.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));

				tvInfo.setCompoundDrawables(null, infoPressIcon, null, null);
				tvFollow.setCompoundDrawables(null, followNormalIcon, null, null);
				tvInteraction.setCompoundDrawables(null, replyNormalIcon, null, null);

				tvTitle.setText(R.string.farmsales_design_info);
				// Wrapping both strings in commas makes the match whole-id only: ",3,14," does not
				// contain ",4,", whereas "3,14" would contain "4". The operate button shows only
				// for joined users.
				String user_ids = ("," + item.join_user_ids + ",");
				String user_id = ("," + mSharedPreferencesHelper.getString("user_id") + ",");
				if (user_ids.contains(user_id)) {
					tvOperate.setVisibility(View.VISIBLE);
				} else {
					tvOperate.setVisibility(View.GONE);
				}
			} else if (currentPage == 1) {
				tvInfo.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				tvFollow.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));
				tvInteraction.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));

				tvInfo.setCompoundDrawables(null, infoNormalIcon, null, null);
				tvFollow.setCompoundDrawables(null, followPressIcon, null, null);
				tvInteraction.setCompoundDrawables(null, replyNormalIcon, null, null);

				tvTitle.setText(R.string.farmsales_design_follow);
				tvOperate.setVisibility(View.GONE);
			} else if (currentPage == 2) {
				tvInfo.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				tvFollow.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				tvInteraction.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));

				tvInfo.setCompoundDrawables(null, infoNormalIcon, null, null);
				tvFollow.setCompoundDrawables(null, followNormalIcon, null, null);
				tvInteraction.setCompoundDrawables(null, replyPressIcon, null, null);

				tvTitle.setText(R.string.farmsales_design_interaction);
				tvOperate.setVisibility(View.GONE);
			}

			tvViewpagerLine.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Request codes that route results from the edit, transfer and cancel screens in
	 * onActivityResult.
	 */
	private final int requestCodeAdd = 101;
	private final int requestCodeTransfer = 102;
	private final int requestCodeCancel = 103;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch needs non-null data and ignores resultCode; any other request code goes to
		// the superclass.
		if (requestCode == requestCodeAdd && data != null) {
			infoFragment.loadData(item);
			followFragment.loadDetail(item);
		} else if(requestCode == requestCodeTransfer && data != null) {
			// Joins the picked ids with commas, so ["5","8"] becomes "5,8"; an empty list gives
			// "".
			ArrayList<String> list = data.getStringArrayListExtra("list");
			StringBuilder uids = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					uids.append(list.get(i));
				} else {
					uids.append(",").append(list.get(i));
				}
			}
			transferClue(uids.toString());
		} else if(requestCode == requestCodeCancel && data != null) {
			changeDataStatus(0);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 传递方案
	 */
	private void transferClue(final String uids) {
		// Posts the chosen ids as the new followers of this plan, sending the login token joined
		// with the model id and the stored cookies formatted as a header.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("develop_id", item.develop_id);
			params.put("transfer_ids", uids);
			params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

			mAsyncHttpClient.post(null,
					ApiUrls.siteBaseUrl + ApiUrls.developTransferUsersUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
					params, null, new JsonHttpResponseHandler(context) {

						@Override
						public void onFinish() {
							// The progress dialog opened in onStart is closed here, and pending
							// requests for this context are cancelled.
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, FarmSalesListInfoActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject object) {
							if (statusCode == 200) {
								ToastCompat.makeToast(context, JsonDataParser.getMessage(object),
										Toast.LENGTH_SHORT).show();
								if (JsonDataParser.isResultOk(object)) {
									List<String> list = new ArrayList<>();
									// Collects the reviewer user ids from the loaded design info
									// so the current user can be checked against them.
									for (int i = 0;
									     i < infoFragment.getDesignInfo().review_users_tmp.size();
									     i++) {
										list.add(infoFragment.getDesignInfo().review_users_tmp
											     .get(i).user_id);
									}
									// The user stays if listed among the targets or reviewers:
									// uids "5,8" with user 8 gives ",5,8," containing ",8,", so
									// the page reloads; otherwise the screen exits with
									// transferred set.
									String uid = "," + uids + ",";// 传递的人
									String admin = "," + mSharedPreferencesHelper.getString("user_id") + ",";// 登录用户
									if (uid.contains(admin)
									    || list.contains(mSharedPreferencesHelper.getString("user_id"))) {
										transferred = false;
										infoFragment.loadData(item);
										followFragment.loadDetail(item);
									} else {
										transferred = true;
										exitPage();
									}
								}
							} else {
								// 请求失败
								ToastCompat.makeToast(context, R.string.data_fail,
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, object);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT)
				.show();
		}
	}

	/**
	 * Posts a new data_status for the plan: 1 to reopen (choice 4) or 0 after the cancel screen
	 * returns.
	 */
	private void changeDataStatus(final int status) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("develop_id", item.develop_id);
			params.put("data_status", String.valueOf(status));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

			mAsyncHttpClient.post(null,
					ApiUrls.siteBaseUrl + ApiUrls.developUpdateDataStatusUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies())
					,
					params, null, new JsonHttpResponseHandler(context) {

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, FarmSalesListInfoActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject object) {
							if (statusCode == 200) {
								ToastCompat.makeToast(context, JsonDataParser.getMessage(object),
										Toast.LENGTH_SHORT).show();
								if (JsonDataParser.isResultOk(object)) {
									// Marks the plan as changed so the caller receives isTransfer
									// true on exit.
									transferred = true;
									infoFragment.setDataStatus(status);
									followFragment.updateDataStatus(status);
									// After the status changes to 0, the view jumps to the
									// follow-up tab unless it is already showing.
									if (status == 0 && currentPage != 1) {
										currentPage = 1;
										mViewpager.setCurrentItem(currentPage);
									}
								}
							} else {
								// 请求失败
								ToastCompat.makeToast(context, R.string.data_fail,
										Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, object);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT)
				.show();
		}
	}

	/**
	 * Passes the new stage to the info fragment, but only while it is attached.
	 */
	public void updateInfoText(String designStatus, String designStatusName) {
		if (infoFragment.isAdded()) {
			infoFragment.setStage(designStatus, designStatusName);
		}
	}

	/**
	 * Passes the joined user ids to the info fragment's setCsName, but only while it is attached.
	 */
	public void updateFollowList(String jointUserIds) {
		if (infoFragment.isAdded()) {
			infoFragment.setCsName(jointUserIds);
		}
	}

	@Override
	public void onBackPressed() {
		// The back key takes the same exit path as the back button, so the caller still receives
		// its result.
		exitPage();
	}

	/**
	 * Instead of building a menu, this opens the operate dialog when the operate button is visible
	 * and the design info is loaded. It returns false, so no options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (tvOperate.getVisibility() == View.VISIBLE
			    && infoFragment.getDesignInfo() != null) {
			showOperateDialog();
		}
		return false;
	}

}
