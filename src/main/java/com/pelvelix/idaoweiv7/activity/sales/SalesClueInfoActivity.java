/*
 * Shows one sales clue across three pages (follow records, replies and details), drives the
 * top-bar actions for the clue, and reports the clue back to the list screen when it closes.
 * initView binds the views, sizes the tab indicator and prepares the tab icons. initData must run
 * after it, because it builds the three fragments into the ViewPager and picks the opening tab.
 * Page changes go through MyOnPageChangeListener, which keeps currentTab, the tab styling and the
 * plus/operate buttons in step. The operate dialog, the status dialog and the results of started
 * screens lead to updateStatus or assignClue, which post to the server and update the detail
 * fragment or close the screen.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerAddActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 销售线索详情页
 */
public class SalesClueInfoActivity extends BaseFragmentActivity implements View.OnClickListener{
    private TextView titleView; //标题
    private TextView backView; //返回
    private TextView rightButtonView; //右侧按钮
    private ImageView plusView;//加号按钮
	/**
	 * The order of the fragments added in initData sets the page indices that currentTab and the
	 * tab clicks use: 0 is follow, 1 is reply and 2 is info.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();//fragment的list
	private TextView followTab;//跟踪tab
    private TextView replyTab;//回复tab
	private TextView infoTab;//详情tab
	private TextView indicatorLine;//底部指示线条
	/**
	 * One third of the screen width, set in initView. It is both the indicator's width and the
	 * step between tab positions, so tab n starts at tabWidth * n.
	 */
	private int tabWidth;//每个页卡的宽度
	private ViewPager viewPager; //页卡内容
    private MyFragmentPagerAdapter pagerAdapter;//pager的adapter
	/**
	 * Index of the page shown, 0 to 2. MyOnPageChangeListener reads it as the animation start
	 * before it overwrites it with the new page.
	 */
	private int currentTab = 0;//当前显示的页卡tab
    /**
     * The clue's index in the calling list. It is only echoed back in the result intent so the
     * list can find the item to update or remove.
     */
    private int position;//当前线索在列表中的position
    /**
     * Both dialogs are built again each time they are shown. onClick cancels whichever instance is
     * current, so these must be set before their buttons can fire.
     */
    private Dialog chooseImgDialog;//线索操作对话框
	private Dialog statusDialog;
	private SalesClueFollowRecordFragment<SalesClueItemBean> followFragment;//跟踪Fragment
    private SalesClueReplyFragment<SalesClueItemBean> replyFragment;//回复Fragment
    private SalesClueInfoFragment infoFragment;//详情fragment
	/**
	 * Shared with the fragments at construction. onActivityResult also changes its status
	 * directly, and backToList returns it to the list.
	 */
	public SalesClueItemBean clueBean;//线索列表选中项的bean
	/**
	 * Non-null only while registered, which lets register and unregister run repeatedly without
	 * registering twice.
	 */
	private ClueInfoDoneReceiver clueInfoDoneReceiver;//刷新广播监听器

    /**
     * These icons get their bounds in initView, because setCompoundDrawables draws a drawable with
     * its existing bounds and would show nothing with empty ones.
     */
    public Drawable followNormalDrawable;//线索
    public Drawable followPressDrawable;
    public Drawable replyNormalDrawable;//回复
    public Drawable chooseImgDrawable;
	public Drawable infoNormalDrawable;//详情
	public Drawable infoPressDrawable;
	public Drawable checkedDrawable;//已选中

    /**
     * Request codes that onActivityResult uses to tell which started screen returned. Any other
     * code falls through to the superclass.
     */
    private final int followAddRequestCode = 101;//跟踪添加请求码
    private final int editRequestCode = 102;//编辑线索的请求码
    private final int selectPersonRequestCode = 103;//选择分派人的请求码
	private final int chanceAddRequestCode = 104;//转销售机会页面请求码

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sales_clue_info;
	}

	@Override
	protected void initData() {
		// The bean and position come from the list screen. A missing position defaults to 0.
		Intent intent = getIntent();
		clueBean = (SalesClueItemBean)intent.getSerializableExtra("bean");
		position = intent.getIntExtra("position", 0);
		//是否默认打开详情tab
		int flag = intent.getIntExtra("flag", 0);

		// The fragments are given the tab views and bean read above, so this relies on initView
		// having assigned followTab and replyTab first.
		followFragment = new SalesClueFollowRecordFragment<>(followTab,clueBean,1);
		replyFragment = new SalesClueReplyFragment<>(replyTab,clueBean,1);
		infoFragment = new SalesClueInfoFragment(clueBean);

		//将fragment装进列表中
		fragments.add(followFragment);
		fragments.add(replyFragment);
		fragments.add(infoFragment);

		//ViewPager的adapter
		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
		// viewPager is assigned only in initView, so this method has to run after it.
		viewPager.setAdapter(pagerAdapter);
		//设置viewPager的缓存界面数
		viewPager.setOffscreenPageLimit(2);
		pagerAdapter.notifyDataSetChanged();
		//显示哪一页，0或1或2
		if (flag == 2) {
			infoTab.setTextColor(ContextCompat.getColor(mContext,R.color.plan_reply_text_color));
			infoTab.setCompoundDrawables(null, infoPressDrawable,null,null);
			currentTab = 2;
			float fromPostion = tabWidth * currentTab;
			float toPostion = tabWidth;
			Animation animation = new TranslateAnimation(fromPostion, toPostion, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(300);
			indicatorLine.startAnimation(animation);
		} else {
			followTab.setTextColor(ContextCompat.getColor(mContext,R.color.plan_reply_text_color));
			followTab.setCompoundDrawables(null, followPressDrawable,null,null);
		}
		// Moving away from page 0 triggers MyOnPageChangeListener, which styles all three tabs and
		// the top-bar buttons for the chosen page.
		viewPager.setCurrentItem(currentTab);
	}

	@Override
	protected void initView() {
		// Tints the status bar to match the title bar colour.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		//初始化UI控件
		titleView = (TextView)findViewById(R.id.include_topbar_tv_title);
		backView = (TextView)findViewById(R.id.include_topbar_tv_back);
		rightButtonView = (TextView)findViewById(R.id.include_topbar_tv_right_button);
		plusView = (ImageView) findViewById(R.id.include_topbar_iv_plus);
		followTab = (TextView)findViewById(R.id.sales_clue_info_tv_follow);
		replyTab = (TextView)findViewById(R.id.sales_clue_info_tv_reply);
		infoTab = (TextView)findViewById(R.id.sales_clue_info_tv_info);
		indicatorLine = (TextView)findViewById(R.id.sales_clue_info_viewpager_line);
		viewPager =(ViewPager)findViewById(R.id.sales_clue_info_viewpager);
		//标题,右侧按钮
		titleView.setText(R.string.sales_clue);
		rightButtonView.setText(R.string.operate);
		backView.setVisibility(View.VISIBLE);
		//添加点击事件
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButtonView.setOnClickListener(new ActivityClickListener(this));
        plusView.setOnClickListener(new ActivityClickListener(this));
		followTab.setOnClickListener(new ActivityClickListener(this));
        replyTab.setOnClickListener(new ActivityClickListener(this));
		infoTab.setOnClickListener(new ActivityClickListener(this));
		//对指示线条进行动画事件的监听
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		//每个tab宽度为屏幕的1/3
		tabWidth = AppUtils.getScreenWidth(this)/3;
		ViewGroup.LayoutParams lp = indicatorLine.getLayoutParams();
		lp.width = tabWidth;
		indicatorLine.setLayoutParams(lp);

        followNormalDrawable = ContextCompat.getDrawable(mContext, R.mipmap.sales_clue_follow_normal);
        followPressDrawable = ContextCompat.getDrawable(mContext, R.mipmap.sales_clue_follow_press);
        replyNormalDrawable = ContextCompat.getDrawable(mContext, R.mipmap.sales_clue_reply_normal);
        chooseImgDrawable = ContextCompat.getDrawable(mContext, R.mipmap.sales_clue_reply_press);
        infoNormalDrawable = ContextCompat.getDrawable(mContext, R.mipmap.sales_info_normal);
        infoPressDrawable = ContextCompat.getDrawable(mContext, R.mipmap.sales_info_press);
        checkedDrawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_checked);
        // Each icon is sized to its minimum dimensions so that setCompoundDrawables can show it.
        followNormalDrawable.setBounds(0, 0, followNormalDrawable.getMinimumWidth(), followNormalDrawable.getMinimumHeight());
        followPressDrawable.setBounds(0, 0, followPressDrawable.getMinimumWidth(), followPressDrawable.getMinimumHeight());
        replyNormalDrawable.setBounds(0, 0, replyNormalDrawable.getMinimumWidth(), replyNormalDrawable.getMinimumHeight());
        chooseImgDrawable.setBounds(0, 0, chooseImgDrawable.getMinimumWidth(), chooseImgDrawable.getMinimumHeight());
        infoNormalDrawable.setBounds(0, 0, infoNormalDrawable.getMinimumWidth(), infoNormalDrawable.getMinimumHeight());
        infoPressDrawable.setBounds(0, 0, infoPressDrawable.getMinimumWidth(), infoPressDrawable.getMinimumHeight());
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
	}

	/*点击监听的方法*/
	@Override
	public void onClick(View v) {
		Intent intent;
		// Besides the top bar and the tabs, this switch also handles the buttons of the operate
		// and status dialogs, which are wired to this activity through ActivityClickListener.
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				backToList();
				break;
			case R.id.include_topbar_iv_plus:
                // Opens the add-follow screen for this clue. Its result makes onActivityResult
                // reload the follow list.
                intent = new Intent(mContext, SalesClueFollowAddActivity.class);
                intent.putExtra("oid", clueBean.clue_id);
                intent.putExtra("flag", 1);
                startActivityForResult(intent, followAddRequestCode);
                break;
			case R.id.include_topbar_tv_right_button:
				// The operate dialog reads status from the loaded clue info, so taps before the
				// detail fragment has data are ignored.
				if (infoFragment.getClueInfo() != null) {
					showChooseImgDialog();
				}
				break;
			case R.id.sales_clue_info_tv_follow:
				// Tapping the tab that is already current does nothing. Otherwise the pager change
				// runs the page listener, which does the restyling.
				if (currentTab==0) {
					return;
				}
				currentTab = 0;
				viewPager.setCurrentItem(currentTab);
				break;
			case R.id.sales_clue_info_tv_reply:
				if (currentTab==1) {
					return;
				}
				currentTab = 1;
				viewPager.setCurrentItem(currentTab);
				break;
			case R.id.sales_clue_info_tv_info:
				if (currentTab==2) {
					return;
				}
				currentTab = 2;
				viewPager.setCurrentItem(currentTab);
				break;
            // The dialog's background area and its cancel button both just close it.
            case R.id.sales_clue_info_chooseimg_tv_bg:
            case R.id.sales_clue_info_chooseimg_btn_cancle:
                chooseImgDialog.cancel();
                break;
			case R.id.sales_clue_status_choice_nohandle:
				statusDialog.cancel();
				// Picking the status the clue already has only closes the dialog and sends no
				// request. The same holds for the next two choices.
				if (infoFragment.getClueInfo().status != 0) {
					updateStatus(0);
				}
				break;
			case R.id.sales_clue_status_choice_contacted:
				statusDialog.cancel();
				if (infoFragment.getClueInfo().status != 1) {
					updateStatus(1);
				}
				break;
			case R.id.sales_clue_status_choice_shutoff:
				statusDialog.cancel();
				if (infoFragment.getClueInfo().status != 2) {
					updateStatus(2);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 刷新右侧的按钮显示
	 */
	private void refreshOperateButtons() {
		// Only tabs 0 and 2 have actions: plus on follow, operate on details, and each is shown
		// only for the user's own clue. On tab 1 the buttons are left as they are.
		if (currentTab == 0) {
			if (infoFragment.isOwnClue()) {
				plusView.setVisibility(View.VISIBLE);
				rightButtonView.setVisibility(View.GONE);
			} else {
				plusView.setVisibility(View.GONE);
				rightButtonView.setVisibility(View.GONE);
			}
		} else if (currentTab == 2) {
			if (infoFragment.isOwnClue()) {
				plusView.setVisibility(View.GONE);
				rightButtonView.setVisibility(View.VISIBLE);
			} else {
				plusView.setVisibility(View.GONE);
				rightButtonView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 返回列表页面
	 */
	private void backToList() {
		// The list screen receives result code 11 with the possibly updated bean and its position.
		// The back arrow and the system back key both end here.
		Intent intent = new Intent(mContext,SalesClueListActivity.class);
		intent.putExtra("bean",clueBean);
		intent.putExtra("position",position);
		setResult(11,intent);
		finish();
	}
    /**
     * 动画效果变换事件的监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
			AppUtils.hideKeyboard(SalesClueInfoActivity.this);
            /*指示线条动画效果*/
            float fromPostion = tabWidth * currentTab;
            float toPostion = tabWidth * index;
            // 设置当前的index
            Animation animation = new TranslateAnimation(fromPostion, toPostion, 0, 0);
            currentTab = index;
            animation.setFillAfter(true);
            animation.setDuration(300);
            // Restyles every tab on every change, not just the two involved, so the result does
            // not depend on the previous page.
            if (currentTab == 0) {
                if (infoFragment.isOwnClue()) {
                    plusView.setVisibility(View.VISIBLE);
                } else {
                    plusView.setVisibility(View.GONE);
                }
                rightButtonView.setVisibility(View.GONE);
                followTab.setTextColor(ContextCompat.getColor(mContext,R.color.plan_reply_text_color));
                replyTab.setTextColor(ContextCompat.getColor(mContext,R.color.main_title_color));
                infoTab.setTextColor(ContextCompat.getColor(mContext,R.color.main_title_color));
                followTab.setCompoundDrawables(null, followPressDrawable,null,null);
                replyTab.setCompoundDrawables(null, replyNormalDrawable,null,null);
                infoTab.setCompoundDrawables(null, infoNormalDrawable,null,null);
            } else if (currentTab == 1){
                plusView.setVisibility(View.GONE);
                rightButtonView.setVisibility(View.GONE);
                followTab.setTextColor(ContextCompat.getColor(mContext,R.color.main_title_color));
                replyTab.setTextColor(ContextCompat.getColor(mContext,R.color.plan_reply_text_color));
                infoTab.setTextColor(ContextCompat.getColor(mContext,R.color.main_title_color));
                followTab.setCompoundDrawables(null, followNormalDrawable,null,null);
                replyTab.setCompoundDrawables(null, chooseImgDrawable,null,null);
                infoTab.setCompoundDrawables(null, infoNormalDrawable,null,null);
            } else if (currentTab == 2) {
                if (infoFragment.isOwnClue()) {
                    rightButtonView.setVisibility(View.VISIBLE);
                } else {
					rightButtonView.setVisibility(View.GONE);
                }
                plusView.setVisibility(View.GONE);
                followTab.setTextColor(ContextCompat.getColor(mContext,R.color.main_title_color));
                replyTab.setTextColor(ContextCompat.getColor(mContext,R.color.main_title_color));
                infoTab.setTextColor(ContextCompat.getColor(mContext,R.color.plan_reply_text_color));
                followTab.setCompoundDrawables(null, followNormalDrawable,null,null);
                replyTab.setCompoundDrawables(null, replyNormalDrawable,null,null);
                infoTab.setCompoundDrawables(null, infoPressDrawable,null,null);
            }
            // Because fillAfter is set, the line stays at its end position after the 300 ms slide.
            indicatorLine.startAnimation(animation);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

	/**
	 * 当从添加页面返回时，刷新列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The data != null checks make a back-out from any started screen, which gives no intent,
		// skip its branch and fall through to the superclass.
		if (requestCode == followAddRequestCode && data != null) {
			followFragment.loadRecords(clueBean);
			//添加跟踪后，修改列表对应项的状态
			if (clueBean.status == 0) {
				updateStatus(1);
			}
		} else if (requestCode == editRequestCode && data != null) {
			infoFragment.loadClueInfo(clueBean);
		} else if (requestCode == selectPersonRequestCode && data != null) {
			String userid = data.getStringExtra("userid");
			// Choosing the current user (the stored user_id) as the new assignee sends no request.
			if (!userid.equals(mSharedPreferencesHelper.getString("user_id"))) {
				assignClue(userid);
			}
		} else if (requestCode == chanceAddRequestCode && data != null) {
			// Returning from the sales-chance screen sets status 2 on both the bean and the detail
			// fragment locally, without a request from here.
			clueBean.status = 2;
			infoFragment.updateStatus(2);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 显示线索操作的对话框
	 */
	private void showChooseImgDialog() {
		// Built again on each call, with a full-screen window. The cancel button and the
		// background view close it through onClick.
		chooseImgDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
		chooseImgDialog.setContentView(R.layout.dialog_sales_clue_info_chooseimg);
		chooseImgDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Button btn_cancel = (Button) chooseImgDialog.findViewById(R.id.sales_clue_info_chooseimg_btn_cancle);
		GridView gv = (MyGridView) chooseImgDialog.findViewById(R.id.sales_clue_info_chooseimg_gv_gridview);
        TextView tv_bg = (TextView) chooseImgDialog.findViewById(R.id.sales_clue_info_chooseimg_tv_bg);
        List<Integer> dataList = new ArrayList<>();
		//状态为未联系
		if (infoFragment.getClueInfo().status == 0) {
			dataList.add(1);
			dataList.add(2);
			dataList.add(5);
		//状态为已联系时
		} else if (infoFragment.getClueInfo().status == 1) {
			dataList.add(1);
			dataList.add(2);

			if ("1".equals(mSharedPreferencesHelper.getString("customerAddFlag"))) {
				dataList.add(3);
			}
            dataList.add(4);
			dataList.add(5);
		//已关闭的线索
		} else if (infoFragment.getClueInfo().status == 2) {
			dataList.add(2);
		}

		// The adapter gets the same list that the click handler indexes by position i, so the
		// codes are read in the order they were added above.
		OrderChoiceAdapter gvAdapter = new OrderChoiceAdapter(mContext);
		gvAdapter.setActions(dataList);
		gv.setAdapter(gvAdapter);
		gvAdapter.notifyDataSetChanged();
		//设置监听
		btn_cancel.setOnClickListener(new ActivityClickListener(this));
		tv_bg.setOnClickListener(new ActivityClickListener(this));
		gv.setOnItemClickListener((adapterView, view, i, l) -> {
			Intent intent;
			//编辑线索
			if (dataList.get(i) == 1) {
				chooseImgDialog.cancel();
				intent = new Intent(mContext, SalesClueAddActivity.class);
				intent.putExtra("flag",1);
				intent.putExtra("bean",infoFragment.getClueInfo());
				startActivityForResult(intent,editRequestCode);
			//修改状态
			}else if (dataList.get(i) == 2) {
				chooseImgDialog.cancel();
				// Code 2 replaces this dialog with the status picker.
				showStatusDialog();
			//生成客户
			}else if (dataList.get(i) == 3) {
				chooseImgDialog.cancel();
				intent = new Intent(mContext, CustomerAddActivity.class);
				intent.putExtra("flag", 2);
				intent.putExtra("bean", infoFragment.getClueInfo());
				// Creating a customer is started without a request code, so its result never
				// reaches onActivityResult.
				mContext.startActivity(intent);
			//转销售机会
			}else if (dataList.get(i) == 4) {
				chooseImgDialog.cancel();
				intent = new Intent(mContext, SalesChanceAddActivity.class);
				intent.putExtra("flag",2);
				intent.putExtra("bean",infoFragment.getClueInfo());
				startActivityForResult(intent,chanceAddRequestCode);
			//重新指派
			}else if (dataList.get(i) == 5) {
				chooseImgDialog.cancel();
				intent = new Intent(mContext, SelectPersonActivity.class);
				intent.putExtra("flag",17);
				startActivityForResult(intent,selectPersonRequestCode);
			}
		});
		chooseImgDialog.show();
	}

	/**
	 * 显示线索状态选择的对话框
	 */
	private void showStatusDialog() {
		// Also built again on each call. Its three buttons are handled in onClick, which cancels
		// it and sends updateStatus only when the choice differs from the current status.
		statusDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
		statusDialog.setContentView(R.layout.dialog_sales_clue_status_chooseing);
		statusDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		statusDialog.setCanceledOnTouchOutside(true);
		//获取按钮
		Button btn_nohandle = (Button) statusDialog.findViewById(R.id.sales_clue_status_choice_nohandle);
		Button btn_contacted = (Button) statusDialog.findViewById(R.id.sales_clue_status_choice_contacted);
		Button btn_shutoff = (Button) statusDialog.findViewById(R.id.sales_clue_status_choice_shutoff);
		//设置当前状态为选中
		if (infoFragment.getClueInfo().status == 0) {
			btn_nohandle.setCompoundDrawables(null, null,checkedDrawable,null);
		} else if (infoFragment.getClueInfo().status == 1) {
			btn_contacted.setCompoundDrawables(null, null,checkedDrawable,null);
		} else if (infoFragment.getClueInfo().status == 2) {
			btn_shutoff.setCompoundDrawables(null, null,checkedDrawable,null);
		}
		//设置点击事件
		btn_nohandle.setOnClickListener(new ActivityClickListener(this));
		btn_contacted.setOnClickListener(new ActivityClickListener(this));
		btn_shutoff.setOnClickListener(new ActivityClickListener(this));
		statusDialog.show();
	}

	/**
	 * 更新状态
	 * @param statusValue 新的线索状态
	 */
	private void updateStatus(final int statusValue) {
		// Without a network the request is skipped and only a toast is shown.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("oid", clueBean.clue_id);
			params.put("status", String.valueOf(statusValue));
			params.put("type", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token with the stored modelid appended.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			//解析保存到本地的Cookies的值
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
			List<Header> cookieString = cookieSpecBase.formatCookies(cookieStore.getCookies());
			mAsyncHttpClient.post(null,ApiUrls.siteBaseUrl + ApiUrls.setStatusUrl, cookieString, params,null, new JsonHttpResponseHandler(mContext) {
				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog, SalesClueInfoActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int arg0, JSONObject arg1) {
					// On HTTP 200 the server's message is shown either way, but the detail
					// fragment takes the new status only when the result is OK. Any other code
					// shows a generic failure toast.
					if (arg0 == 200) {
						ToastCompat.makeToast(mContext, JsonDataParser.getMessage(arg1), Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(arg1)) {
							infoFragment.updateStatus(statusValue);
						}
					} else {
						ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}

					super.onSuccess(arg0, arg1);
				}

				@Override
				public void onFinish() {
					// Hides the progress dialog and cancels any other requests tied to this
					// context after each call, whether it succeeded or failed.
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(mContext, true);
					super.onFinish();
				}
			});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 重新指派线索
	 * @param userids 指派的人员id
	 */
	private void assignClue(final String userids) {
		// Follows the same request pattern as updateStatus, with the chosen user ids sent as uids
		// to the transfer endpoint.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("oid", clueBean.clue_id);
			params.put("uids", userids);
			params.put("source", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			//解析保存到本地的Cookies的值
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
			List<Header> cookieString = cookieSpecBase.formatCookies(cookieStore.getCookies());
			mAsyncHttpClient.post(null,ApiUrls.siteBaseUrl + ApiUrls.salesTransferUrl, cookieString, params,null, new JsonHttpResponseHandler(mContext) {
				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog, SalesClueInfoActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int arg0, JSONObject arg1) {
					if (arg0 == 200) {
						ToastCompat.makeToast(mContext, JsonDataParser.getMessage(arg1), Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(arg1)) {
							// After a successful reassignment the clue is handed back with
							// isremove set to true, and the screen closes, so the list can drop
							// it.
							Intent intent = new Intent(mContext,SalesClueListActivity.class);
							intent.putExtra("bean",clueBean);
							intent.putExtra("position",position);
							intent.putExtra("isremove",true);
							setResult(11,intent);
							finish();
						}
					} else {
						ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}

					super.onSuccess(arg0, arg1);
				}

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(mContext, true);
					super.onFinish();
				}
			});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 系统返回键点击监听的方法
	 */
	@Override
	public void onBackPressed() {
		// Goes through backToList so the list gets the result intent on the system back key too.
		backToList();
	}
	/**
	 * 右侧的按钮生成监听的方法
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Opens the operate dialog from the menu key, but only on the detail tab, with loaded
		// info, for the user's own clue. Returning false means no options menu is ever shown.
		if (currentTab == 2) {
			if (infoFragment.getClueInfo() != null) {
				if (infoFragment.isOwnClue()) {
					showChooseImgDialog();
				}
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		// Registered while the screen is in the foreground and unregistered in onPause, so
		// broadcasts sent in the background are not received.
		registerClueInfoReceiver();
		super.onResume();
	}

	/*注销Receiver*/
	@Override
	public void onPause() {
		unregisterClueInfoReceiver();
		super.onPause();
	}

	/*注册广播*/
	private void registerClueInfoReceiver() {
		// The null check keeps a second onResume from registering another receiver.
		if (clueInfoDoneReceiver == null) {
			clueInfoDoneReceiver = new ClueInfoDoneReceiver();
			IntentFilter deleteFilter = new IntentFilter();
			deleteFilter.addAction("com.pelvelix.idaoweiv7.clue.info.done");
			registerReceiver(clueInfoDoneReceiver,deleteFilter);
		}
	}

	/*销毁广播*/
	private void unregisterClueInfoReceiver(){
		// Clearing the field lets the next onResume register again and stops a second unregister
		// call.
		if (clueInfoDoneReceiver != null) {
			unregisterReceiver(clueInfoDoneReceiver);
			clueInfoDoneReceiver = null;
		}
	}
	/*刷新操作按钮的广播接收器*/
	private class ClueInfoDoneReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			//刷新右侧按钮
			if(intent.getAction().equals("com.pelvelix.idaoweiv7.clue.info.done")){
				// A broadcast with this action re-evaluates the plus and operate buttons, for
				// example after the detail fragment learns whether the clue is the user's own.
				refreshOperateButtons();
			}
		}
	}
}
