/*
 * Shows one sales contract as five swipeable pages: follow-ups, payment records, replies, billing
 * and contract details. A ViewPager drives the pages, and currentTab mirrors its selected index.
 * initView binds the top bar, tab labels and tab icons. initData then reads the contract and list
 * position from the launching Intent, builds the five fragments in a fixed order and picks the
 * starting page. Tab taps and swipes both end in onPageSelected, which restyles the tabs, slides
 * the underline and shows or hides the plus and operate buttons using the detail fragment's
 * permission checks. The plus button and the operate and status dialogs start child screens or a
 * status-change request, and each returning result reloads the matching fragment.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 销售 - 合同详情页面
 */

public class SalesContractInfoActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * List index read from the "position" extra (0 when absent); it is not used here except to be
     * sent back unchanged with the contract in finishWithResult.
     */
    private  int position;

    private TextView titleView;// 标题
    private TextView backView;// 返回按钮
    private TextView rightButton;// 操作
    private ImageView plusButton;// 新增
    private TextView followTab;// 跟进
    private TextView payRecordTab;// 付款记录
    private TextView replyTab;// 回复
    private TextView billingTab;// 开票
    private TextView infoTab;// 合同详情
    private TextView tabLine;// 下划线
    private ViewPager viewPager;// 内容区域
    private SalesClueFollowRecordFragment<SalesContractItemBean> followFragment;// 跟进fragment
    private SalesContractPayRecordFragment payRecordFragment;// 付款记录fragment
    private SalesClueReplyFragment<SalesContractItemBean> replyFragment;// 回复fragment
    private SalesContractBillingFragment billingFragment;// 开票fragment
    private SalesContractInfoFragment infoFragment;// 合同详情fragment
    private MyFragmentPagerAdapter pagerAdapter;// viewPager适配
    /**
     * The order in which initData adds fragments fixes the page indices: 0 follow-up, 1 payment
     * records, 2 reply, 3 billing, 4 contract detail. Every currentTab comparison in this class
     * depends on that order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();// fragments数组
    /**
     * Kept equal to the pager's selected page. onPageSelected reads the old value as the underline
     * animation's start offset before overwriting it.
     */
    private int currentTab = 0;// 当前页卡
    /**
     * One fifth of the screen width, matching five tabs. The underline for page n sits at tabWidth
     * * n; for example, a 1080 px screen gives 216, so page 3 is at 648.
     */
    private int tabWidth;// 分页卡宽度
    /**
     * Read from the "bean" extra and handed to all five fragments when they are built. Its
     * contract_id and customer fields feed the child-screen Intents and the status request, and
     * the bean is returned to the caller on exit.
     */
    public SalesContractItemBean contractBean;// 合同信息

    public Drawable followIconNormal;// 跟进tab icon normal状态
    public Drawable followIconPressed;// 跟进tab icon pressed状态
    public Drawable payIconNormal;// 付款记录tab icon normal状态
    public Drawable payIconPressed;// 付款记录tab icon pressed状态
    public Drawable replyIconNormal;// 回复tab icon normal状态
    public Drawable replyIconPressed;// 回复tab icon pressed状态
    public Drawable billingIconNormal;// 开票tab icon normal状态
    public Drawable billingIconPressed;// 开票tab icon pressed状态
    public Drawable infoIconNormal;// 合同详情tab icon normal状态
    public Drawable infoIconPressed;// 合同详情tab icon pressed状态
    /**
     * Drawn on the right of the status button that matches the contract's current status in the
     * status dialog.
     */
    public Drawable checkedIcon;// 状态选中icon

    /**
     * Both dialogs are rebuilt each time they are shown. The cancel cases in onClick assume the
     * matching dialog has already been created.
     */
    private Dialog operateDialog;// 操作按钮dialog
    private Dialog statusDialog;// 选择合同状态dialog

    /**
     * Null whenever the receiver is not registered. The null checks in the register and unregister
     * helpers keep it registered at most once.
     */
    private StatusReceiver statusReceiver;// 状态改变广播

    // 请求码
    private final int REQUEST_FOLLOW_ADD = 101;// 新增跟进 requestCode
    /**
     * Together with REQUEST_FOLLOW_ADD, these codes are matched in onActivityResult to decide
     * which fragment reloads its data.
     */
    private final int REQUEST_CONTRACT_EDIT = 102;// 修改合同 requestCode
    private final int REQUEST_PAY_PLAN_ADD = 103;// 新增付款计划 requestCode
    private final int REQUEST_BILLING_ADD = 104;// 新增开票信息 requestCode

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_contract_info;
    }
    @Override
    protected void initView() {
        // 沉浸式状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // Tints the status bar with the title color so it blends into the top bar.
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        plusButton = (ImageView) findViewById(R.id.include_topbar_iv_plus);
        followTab = (TextView) findViewById(R.id.sales_contract_info_tv_follow);
        payRecordTab = (TextView) findViewById(R.id.sales_contract_info_tv_payrecord);
        replyTab = (TextView) findViewById(R.id.sales_contract_info_tv_reply);
        billingTab = (TextView) findViewById(R.id.sales_contract_info_tv_billing);
        infoTab = (TextView) findViewById(R.id.sales_contract_info_tv_info);
        tabLine = (TextView) findViewById(R.id.sales_contract_info_viewpager_line);
        viewPager = (ViewPager) findViewById(R.id.sales_contract_info_viewpager);

        titleView.setText(R.string.contract);// 标题
        rightButton.setText(R.string.operate);
        backView.setVisibility(View.VISIBLE);

        // Every clickable view gets an ActivityClickListener built around this activity. onClick
        // below switches on these same view ids.
        backView.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        plusButton.setOnClickListener(new ActivityClickListener(this));
        followTab.setOnClickListener(new ActivityClickListener(this));
        payRecordTab.setOnClickListener(new ActivityClickListener(this));
        replyTab.setOnClickListener(new ActivityClickListener(this));
        billingTab.setOnClickListener(new ActivityClickListener(this));
        infoTab.setOnClickListener(new ActivityClickListener(this));
        // Taps on the tabs and swipes both reach this listener, so all tab styling lives in
        // onPageSelected.
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // 获取屏幕宽度;给下划线设置宽度为 屏幕宽度/5
        tabWidth = AppUtils.getScreenWidth(this) / 5;
        // Sets the underline to exactly one tab wide so that the translate offsets in tabWidth
        // steps line up with the tabs.
        ViewGroup.LayoutParams layoutParams = tabLine.getLayoutParams();
        layoutParams.width = tabWidth;
        tabLine.setLayoutParams(layoutParams);

        // Normal and pressed icons for each tab are loaded once here and swapped in onPageSelected
        // as the selection changes.
        followIconNormal = ContextCompat.getDrawable(context,R.mipmap.sales_clue_follow_normal);
        followIconPressed = ContextCompat.getDrawable(context,R.mipmap.sales_clue_follow_press);
        payIconNormal = ContextCompat.getDrawable(context,R.mipmap.sales_contract_pay_normal);
        payIconPressed = ContextCompat.getDrawable(context,R.mipmap.sales_contract_pay_press);
        replyIconNormal = ContextCompat.getDrawable(context,R.mipmap.sales_clue_reply_normal);
        replyIconPressed = ContextCompat.getDrawable(context,R.mipmap.sales_clue_reply_press);
        billingIconNormal = ContextCompat.getDrawable(context,R.mipmap.sales_contract_billing_normal);
        billingIconPressed = ContextCompat.getDrawable(context,R.mipmap.sales_contract_billing_press);
        infoIconNormal = ContextCompat.getDrawable(context,R.mipmap.sales_info_normal);
        infoIconPressed = ContextCompat.getDrawable(context,R.mipmap.sales_info_press);
        checkedIcon = ContextCompat.getDrawable(context,R.mipmap.icon_checked);
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws a drawable only
        // inside the bounds already set on it. These calls give each icon its minimum size so it
        // is visible.
        followIconNormal.setBounds(0, 0, followIconNormal.getMinimumWidth(), followIconNormal.getMinimumHeight());
        followIconPressed.setBounds(0, 0, followIconPressed.getMinimumWidth(), followIconPressed.getMinimumHeight());
        payIconNormal.setBounds(0, 0, payIconNormal.getMinimumWidth(), payIconNormal.getMinimumHeight());
        payIconPressed.setBounds(0, 0, payIconPressed.getMinimumWidth(), payIconPressed.getMinimumHeight());
        replyIconNormal.setBounds(0, 0, replyIconNormal.getMinimumWidth(), replyIconNormal.getMinimumHeight());
        replyIconPressed.setBounds(0, 0, replyIconPressed.getMinimumWidth(), replyIconPressed.getMinimumHeight());
        billingIconNormal.setBounds(0, 0, infoIconNormal.getMinimumWidth(), infoIconNormal.getMinimumHeight());
        billingIconPressed.setBounds(0, 0, infoIconPressed.getMinimumWidth(), infoIconPressed.getMinimumHeight());
        infoIconNormal.setBounds(0, 0, infoIconNormal.getMinimumWidth(), infoIconNormal.getMinimumHeight());
        infoIconPressed.setBounds(0, 0, infoIconPressed.getMinimumWidth(), infoIconPressed.getMinimumHeight());
        checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());
    }
    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The caller must supply the contract bean; the fragments and the Intents built in onClick
        // read its fields directly.
        contractBean = (SalesContractItemBean) intent.getSerializableExtra("bean");
        position = intent.getIntExtra("position", 0);

        // A "flag" of 3 opens on payment records and 2 opens on contract detail. Any other value,
        // including the default 0, opens on follow-ups.
        int comeFrom = intent.getIntExtra("flag",0);// 跳转页面
        // The follow, payment and reply fragments also receive their tab views along with the
        // contract.
        followFragment = new SalesClueFollowRecordFragment<>(followTab, contractBean,3);
        payRecordFragment = new SalesContractPayRecordFragment(payRecordTab, contractBean);
        replyFragment = new SalesClueReplyFragment<>(replyTab, contractBean,3);
        billingFragment = new SalesContractBillingFragment(contractBean);
        infoFragment = new SalesContractInfoFragment(contractBean);
        fragments.add(followFragment);
        fragments.add(payRecordFragment);
        fragments.add(replyFragment);
        fragments.add(billingFragment);
        fragments.add(infoFragment);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 keeps all five pages alive at once. This lets infoFragment answer
        // getContractInfo and canOperate while any other tab is showing.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter.notifyDataSetChanged();

        // Preselects payment records: highlights that tab, sets currentTab to 1 and moves the
        // underline to one tabWidth before the pager is switched below.
        if(comeFrom == 3) {//定位到付款记录页
            payRecordTab.setTextColor(ContextCompat.getColor(context,R.color.plan_reply_text_color));
            payRecordTab.setCompoundDrawables(null, payIconPressed, null, null);
            currentTab = 1;
            Animation animation = new TranslateAnimation(tabWidth * 1, tabWidth * currentTab, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(300);
            tabLine.startAnimation(animation);
        } else if(comeFrom == 2) {//定位到合同详情页
            infoTab.setTextColor(ContextCompat.getColor(context,R.color.plan_reply_text_color));
            infoTab.setCompoundDrawables(null, infoIconPressed, null, null);
            currentTab = 4;
            Animation animation = new TranslateAnimation(tabWidth * currentTab, tabWidth, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(300);
            tabLine.startAnimation(animation);
        } else {
            // Page 0 is already the pager's current item, so setCurrentItem(0) below reports no
            // selection. That is why the follow tab is highlighted and the plus button shown here
            // directly.
            followTab.setTextColor(ContextCompat.getColor(context,R.color.plan_reply_text_color));
            followTab.setCompoundDrawables(null, followIconPressed, null, null);
            plusButton.setVisibility(View.VISIBLE);
        }
        // Moves the pager to the chosen start page; currentTab already holds that index.
        viewPager.setCurrentItem(currentTab);
    }
    @Override
    protected void onResume() {
        // The receiver is live only between onResume and onPause, so broadcasts sent while this
        // screen is paused are not delivered here.
        registerStatusReceiver();
        super.onResume();
    }
    @Override
    public void onPause() {
        unregisterStatusReceiver();
        super.onPause();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch requires a non-null data Intent, and resultCode is not checked. Any other
        // combination falls through to the superclass.
        if(requestCode == REQUEST_FOLLOW_ADD && data != null) {//跟进添加页面返回
            followFragment.loadRecords(contractBean);
        } else if(requestCode == REQUEST_CONTRACT_EDIT && data != null) {//合同修改页面返回
            infoFragment.loadContract(contractBean);
        } else if(requestCode == REQUEST_PAY_PLAN_ADD && data != null) {//付款计划新增页面返回
            payRecordFragment.loadPayRecords(contractBean);
        } else if(requestCode == REQUEST_BILLING_ADD && data != null) {//开票信息新增页面返回
            billingFragment.loadBillingItems(contractBean);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onClick(View view) {
        // Top-bar buttons, the five tabs and the buttons inside both dialogs all share this
        // handler, told apart by view id.
        switch(view.getId()) {
            case R.id.include_topbar_tv_back://返回
                finishWithResult();
                break;
            case R.id.include_topbar_tv_right_button:
                // The operate dialog needs the loaded contract info, because its action list
                // depends on the contract status. Until the detail fragment has it, the tap does
                // nothing.
                if(infoFragment.getContractInfo() != null) {
                    showOperateDialog();
                }
                break;
            case R.id.include_topbar_iv_plus://新增
                // What the plus button opens depends on the current page. Pages 2 and 4 have no
                // branch, and onPageSelected hides the button on those pages.
                if(currentTab == 0) {//跟进页面
                    Intent addIntent = new Intent(context,SalesClueFollowAddActivity.class);
                    addIntent.putExtra("oid", contractBean.contract_id);
                    addIntent.putExtra("flag", 3); // 合同跟进
                    startActivityForResult(addIntent,REQUEST_FOLLOW_ADD);
                } else if(currentTab == 1) {//付款计划页面
                    // Gathers the number of each existing payment record as a string and passes
                    // them as "list". For example, records numbered 1 and 2 give ["1", "2"]. While
                    // the records are still null, the tap does nothing.
                    if(payRecordFragment.getPayRecords() != null) {
                        ArrayList<String> numbers = new ArrayList<>();
                        for(int i = 0;i<payRecordFragment.getPayRecords().size();i++) {
                            numbers.add(String.valueOf(payRecordFragment.getPayRecords().get(i).number));
                        }
                        Intent planIntent = new Intent(context, SalesContractPayPlanAddActivity.class);
                        planIntent.putExtra("cid", contractBean.contract_id);
                        planIntent.putStringArrayListExtra("list", numbers);
                        startActivityForResult(planIntent,REQUEST_PAY_PLAN_ADD);
                    }
                } else if(currentTab == 3) {//开票信息页面
                    // The billing form gets the contract id as "oid" and the customer id as "cid",
                    // so contractBean.customer must be set.
                    Intent billingIntent = new Intent(context, SalesContractBillingAddActivity.class);
                    billingIntent.putExtra("oid", contractBean.contract_id);
                    billingIntent.putExtra("cid", contractBean.customer.customer_id);
                    startActivityForResult(billingIntent,REQUEST_BILLING_ADD);
                }
                break;
            case R.id.sales_contract_info_tv_follow:
                // Taps on the tab already showing return at once. Otherwise the pager switch
                // reports the new page to onPageSelected, which restyles the tabs and buttons.
                if (currentTab == 0)
                    return;
                currentTab = 0;
                viewPager.setCurrentItem(currentTab);
                break;
            case R.id.sales_contract_info_tv_payrecord:
                if (currentTab == 1)
                    return;
                currentTab = 1;
                viewPager.setCurrentItem(currentTab);
                break;
            case R.id.sales_contract_info_tv_reply:
                if (currentTab == 2)
                    return;
                currentTab = 2;
                viewPager.setCurrentItem(currentTab);
                break;
            case R.id.sales_contract_info_tv_billing:
                if (currentTab == 3)
                    return;
                currentTab = 3;
                viewPager.setCurrentItem(currentTab);
                break;
            case R.id.sales_contract_info_tv_info:
                if (currentTab == 4)
                    return;
                currentTab = 4;
                viewPager.setCurrentItem(currentTab);
                break;
            // The cancel button and the full-screen background of the operate dialog both dismiss
            // it.
            case R.id.sales_clue_info_chooseimg_btn_cancle://dialog -- 取消按钮
            case R.id.sales_clue_info_chooseimg_tv_bg://dialog --背景
                operateDialog.cancel();
                break;
            // Each status button closes the dialog and sends a request only when the chosen status
            // (0 to 3, in button order) differs from the contract's current one.
            case R.id.sales_contract_status_choice_before://状态选择 待定
                statusDialog.cancel();
                if(infoFragment.getContractInfo().status != 0) {
                    changeContractStatus(0);
                }
                break;
            case R.id.sales_contract_status_choice_ing://状态选择 进行中
                statusDialog.cancel();
                if(infoFragment.getContractInfo().status != 1) {
                    changeContractStatus(1);
                }
                break;
            case R.id.sales_contract_status_choice_over://状态选择 已完结
                statusDialog.cancel();
                if(infoFragment.getContractInfo().status != 2) {
                    changeContractStatus(2);
                }
                break;
            case R.id.sales_contract_status_choice_end://状态选择 已终止
                statusDialog.cancel();
                if(infoFragment.getContractInfo().status != 3) {
                    changeContractStatus(3);
                }
                break;
            default: break;
        }
    }
    @Override
    public void onBackPressed() {
        finishWithResult();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns false, so no options menu is shown. When called on the detail page with contract
        // info loaded and edit permission (canOperate(1)), it opens the operate dialog instead.
        if(currentTab == 4) {
            if(infoFragment.getContractInfo() != null) {
                if(infoFragment.canOperate(1)) {//修改
                    showOperateDialog();
                }
            }
        }
        return false;
    }
    /**
     * 退出前携带状态改变数据返回到列表
     */
    private void finishWithResult() {
        // Shared by the top-bar back view and the system back key. It returns result code 11 with
        // the possibly updated contract bean and its list position.
        Intent contractintent = new Intent();
        contractintent.putExtra("bean", contractBean);
        contractintent.putExtra("position", position);
        setResult(11, contractintent);
        finish();
    }
    /**
     * 监听器 -- 页卡切换
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The animation is built from the old currentTab offset to the new one before currentTab
         * is overwritten. For example, going from page 1 to 3 with tabWidth 216 slides the
         * underline from 216 to 648.
         */
        @Override
        public void onPageSelected(int position) {
            // Hides the soft keyboard on every page change.
            AppUtils.hideKeyboard(SalesContractInfoActivity.this);
            Animation animation = new TranslateAnimation(tabWidth * currentTab, tabWidth * position, 0, 0);
            currentTab = position;
            // Fill-after keeps the underline at its destination after the 300 ms slide ends.
            animation.setFillAfter(true);
            animation.setDuration(300);

            // Each branch colors one tab with plan_reply_text_color and its pressed icon, resets
            // the other four to normal, and sets the plus and operate buttons for that page.
            if(currentTab == 0) {//跟进页面
                plusButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                followTab.setTextColor(ContextCompat.getColor(context,R.color.plan_reply_text_color));
                payRecordTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                replyTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                billingTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                infoTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));

                followTab.setCompoundDrawables(null, followIconPressed, null, null);
                payRecordTab.setCompoundDrawables(null, payIconNormal, null, null);
                replyTab.setCompoundDrawables(null, replyIconNormal, null, null);
                billingTab.setCompoundDrawables(null, billingIconNormal, null, null);
                infoTab.setCompoundDrawables(null, infoIconNormal, null, null);
            } else if(currentTab == 1) {//付款记录页面
                // On payment records, the plus button shows only when the detail fragment grants
                // add permission (canOperate(0)). The operate button stays hidden everywhere
                // except the detail page.
                if(infoFragment.canOperate(0)) {//判断是否具有增加权限
                    plusButton.setVisibility(View.VISIBLE);
                } else {
                    plusButton.setVisibility(View.GONE);
                }
                rightButton.setVisibility(View.GONE);
                followTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                payRecordTab.setTextColor(ContextCompat.getColor(context,R.color.plan_reply_text_color));
                replyTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                billingTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                infoTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));

                followTab.setCompoundDrawables(null, followIconNormal, null, null);
                payRecordTab.setCompoundDrawables(null, payIconPressed, null, null);
                replyTab.setCompoundDrawables(null, replyIconNormal, null, null);
                billingTab.setCompoundDrawables(null, billingIconNormal, null, null);
                infoTab.setCompoundDrawables(null, infoIconNormal, null, null);
            } else if(currentTab == 2) {//回复页面
                // The reply page offers neither adding nor operating.
                plusButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                followTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                payRecordTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                replyTab.setTextColor(ContextCompat.getColor(context,R.color.plan_reply_text_color));
                billingTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                infoTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));

                followTab.setCompoundDrawables(null, followIconNormal, null, null);
                payRecordTab.setCompoundDrawables(null, payIconNormal, null, null);
                replyTab.setCompoundDrawables(null, replyIconPressed, null, null);
                billingTab.setCompoundDrawables(null, billingIconNormal, null, null);
                infoTab.setCompoundDrawables(null, infoIconNormal, null, null);
            } else if(currentTab == 3) {//开票页面
                if(infoFragment.canOperate(0)) {//判断是否具有增加权限
                    plusButton.setVisibility(View.VISIBLE);
                } else {
                    plusButton.setVisibility(View.GONE);
                }
                rightButton.setVisibility(View.GONE);
                followTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                payRecordTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                replyTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                billingTab.setTextColor(ContextCompat.getColor(context,R.color.plan_reply_text_color));
                infoTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));

                followTab.setCompoundDrawables(null, followIconNormal, null, null);
                payRecordTab.setCompoundDrawables(null, payIconNormal, null, null);
                replyTab.setCompoundDrawables(null, replyIconNormal, null, null);
                billingTab.setCompoundDrawables(null, billingIconPressed, null, null);
                infoTab.setCompoundDrawables(null, infoIconNormal, null, null);
            } else if(currentTab == 4) {//合同详情页面
                plusButton.setVisibility(View.GONE);
                // On the detail page, the operate button appears only with edit permission
                // (canOperate(1)), and adding is never offered.
                if(infoFragment.canOperate(1)) {//修改
                    rightButton.setVisibility(View.VISIBLE);
                } else {
                    rightButton.setVisibility(View.GONE);
                }
                followTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                payRecordTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                replyTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                billingTab.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                infoTab.setTextColor(ContextCompat.getColor(context,R.color.plan_reply_text_color));

                followTab.setCompoundDrawables(null, followIconNormal, null, null);
                payRecordTab.setCompoundDrawables(null, payIconNormal, null, null);
                replyTab.setCompoundDrawables(null, replyIconNormal, null, null);
                billingTab.setCompoundDrawables(null, billingIconNormal, null, null);
                infoTab.setCompoundDrawables(null, infoIconPressed, null, null);

            }

            // The underline slide starts only after the tab styles and buttons have been updated
            // for the new page.
            tabLine.startAnimation(animation);
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }
    /**
     * dialog （操作）
     */
    private void showOperateDialog() {
        // 弹出操作选择框
        operateDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        // The dialog layout fills the screen. Its background view catches taps outside the grid
        // and closes the dialog through onClick.
        operateDialog.setContentView(R.layout.dialog_sales_clue_info_chooseimg);
        // 宽度设置全屏
        operateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        Button cancel_btn = (Button) operateDialog
                .findViewById(R.id.sales_clue_info_chooseimg_btn_cancle);
        GridView gridview = (MyGridView) operateDialog
                .findViewById(R.id.sales_clue_info_chooseimg_gv_gridview);// 选择功能
        TextView bgTv = (TextView)operateDialog.findViewById(R.id.sales_clue_info_chooseimg_tv_bg);
        List<Integer> actions = new ArrayList<>();
        // The action list depends on the contract status. Status 0 or 1 gives [1, 9], meaning edit
        // plus change status; any other status gives only [9]. The grid position indexes this
        // list.
        int status = infoFragment.getContractInfo().status;
        if(status == 0 || status == 1) {
            actions.add(1);// 编辑
            actions.add(9);// 修改合同状态
        } else {
            actions.add(9);// 修改合同状态
        }
        // The adapter turns each action code into a grid cell; the list order decides the cell
        // order.
        OrderChoiceAdapter adapter = new OrderChoiceAdapter(context);
        adapter.setActions(actions);
        gridview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // 取消弹窗
        cancel_btn.setOnClickListener(new ActivityClickListener(this));
        bgTv.setOnClickListener(new ActivityClickListener(this));
        // Action 1 opens the contract form in edit mode (flag 1) with the fragment's current
        // contract info, under REQUEST_CONTRACT_EDIT. Action 9 chains to the status dialog. Both
        // close this dialog first.
        gridview.setOnItemClickListener((AdapterView<?> parent, View view,int position, long id) -> {
            if(actions.get(position) == 1) {
                // 编辑合同
                operateDialog.cancel();
                Intent editIntent = new Intent(context,SalesContractAddActivity.class);// 修改
                editIntent.putExtra("flag", 1);
                editIntent.putExtra("bean", infoFragment.getContractInfo());
                startActivityForResult(editIntent,REQUEST_CONTRACT_EDIT);
            } else if(actions.get(position) == 9) {
                // 修改状态
                operateDialog.cancel();
                showStatusDialog();
            }
        });
        // Shown only once the listeners are attached, so no tap can arrive before they are set.
        operateDialog.show();
    }
    /**
     * dialog （状态修改）
     */
    private void showStatusDialog() {
        // Unlike the operate dialog, this one wraps its height, so a tap outside it cancels it via
        // setCanceledOnTouchOutside.
        statusDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        statusDialog.setContentView(R.layout.dialog_sales_contract_status_chooseing);
        statusDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        statusDialog.setCanceledOnTouchOutside(true);
        Button beforeBtn = (Button) statusDialog
                .findViewById(R.id.sales_contract_status_choice_before);
        Button ingBtn = (Button) statusDialog
                .findViewById(R.id.sales_contract_status_choice_ing);
        Button overBtn = (Button) statusDialog
                .findViewById(R.id.sales_contract_status_choice_over);
        Button endBtn = (Button) statusDialog
                .findViewById(R.id.sales_contract_status_choice_end);

        // Marks the button matching the contract's current status with the check icon. A status
        // outside 0 to 3 leaves every button unmarked.
        int currentStatus = infoFragment.getContractInfo().status;
        if(currentStatus == 0) {
            beforeBtn.setCompoundDrawables(null,null,checkedIcon,null);
        } else if(currentStatus == 1) {
            ingBtn.setCompoundDrawables(null,null,checkedIcon,null);
        } else if(currentStatus == 2) {
            overBtn.setCompoundDrawables(null,null,checkedIcon,null);
        } else if(currentStatus == 3) {
            endBtn.setCompoundDrawables(null,null,checkedIcon,null);
        }
        // 状态选择
        beforeBtn.setOnClickListener(new ActivityClickListener(this));
        // These taps come back to onClick, which closes the dialog and calls changeContractStatus
        // only for a different status.
        ingBtn.setOnClickListener(new ActivityClickListener(this));
        overBtn.setOnClickListener(new ActivityClickListener(this));
        endBtn.setOnClickListener(new ActivityClickListener(this));
        statusDialog.show();
    }
    /**
     * 修改合同状态
     */
    private void changeContractStatus(int status) {
        // Without a network connection, nothing is sent and only a toast appears.
        if(NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // Posts the contract id as "oid", the new status, and the fixed fields type, os and
            // ver. The token is the stored token string with the stored modelid appended directly
            // after it.
            params.put("oid", contractBean.contract_id);
            params.put("status", String.valueOf(status));
            params.put("type", "3");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Stored cookies are formatted as request headers with BrowserCompatSpec and sent with
            // the POST.
            CookieSpecBase bCS = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.setStatusUrl,
                    bCS.formatCookies(new PersistentCookieStore(context).getCookies()), params,
                    null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Closes the progress dialog and cancels any outstanding requests for
                            // this context once the call ends, whether it succeeded or failed.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }
                        @Override
                        public void onStart() {
                            // Shows the shared progress dialog while the request runs.
                            AppUtils.showDialog(mProgressDialog,SalesContractInfoActivity.this);
                            super.onStart();
                        }
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // On HTTP 200 the server's message is shown as a toast. The detail
                            // fragment's status changes only when the parser reports a good
                            // result, so later status checks and the dialog's check mark follow
                            // the server's answer. Any other code shows a generic failure toast.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response),
                                        Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    infoFragment.updateStatus(status);
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 注册状态改变广播
     */
    private void registerStatusReceiver() {
        // 1.实例化广播监听器
        if (statusReceiver == null) {
            // Registered only when none is held, so repeated onResume calls do not register a
            // second receiver.
            statusReceiver = new StatusReceiver();
            // 2.将广播监听器绑定为动态注册
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.contract.info.done");
            registerReceiver(statusReceiver,filter);
        }
    }
    /**
     * 状态更新广播
     */
    private class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the contract-info-done action refreshes the buttons.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.contract.info.done")) {
                updateOperateVisibility();
            }
        }
    }
    /**
     * 注销状态改变广播
     */
    private void unregisterStatusReceiver() {
        if (statusReceiver != null) {
            // Clearing the field lets the next onResume register a fresh receiver.
            unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
    }
    /**
     * 根据当前页面更新权限对应控件
     */
    private void updateOperateVisibility() {
        // Repeats the button rules of onPageSelected for pages 1, 3 and 4, without restyling the
        // tabs. On pages 0 and 2 the buttons are left as they are.
        if(currentTab == 1 || currentTab == 3) {
            if(infoFragment.canOperate(0)) {//判断是否具有增加权限
                plusButton.setVisibility(View.VISIBLE);
            } else {
                plusButton.setVisibility(View.GONE);
            }
            rightButton.setVisibility(View.GONE);
        } else if(currentTab == 4) {//合同详情页面
            plusButton.setVisibility(View.GONE);
            if(infoFragment.canOperate(1)) {//修改
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }
        }
    }
}
