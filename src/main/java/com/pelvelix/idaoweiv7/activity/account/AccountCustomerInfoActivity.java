/*
 * Shows one customer's money summary: balance, total income and expense, amounts waiting for a
 * contract or an invoice, an animated ring, and four swipeable pages for detail, income, expense
 * and invoices. initView binds the views, builds the add popup and reads the customer id, name and
 * entry flag from the launching intent; initData then builds the pages around that id and calls
 * loadCustomerInfo. The server reply is parsed into customerInfo, and showCustomerInfo fills the
 * header and starts the ring, which advances one step at a time through a pool task and the
 * handler. Adding income, expense or an invoice starts another screen for a result;
 * onActivityResult refreshes the affected pages and reloads the summary, and finishWithResult
 * reports the change back to the caller.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractBillingOutAddActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.RoundProgressBar;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 客户收支信息-主页面
 */
public class AccountCustomerInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Index of the selected page: 0 detail, 1 income, 2 expense, 3 invoice, matching the order in
     * which initData adds the fragments. Tab clicks and onPageSelected both write it.
     */
    private int currentTab = 0;
    private TextView backView;
    private TextView customerNameView,surplusView,incomeTotalView,outTotalView,contractWaitView,orderWaitView;
    private LinearLayout contractWaitLayout,orderWaitLayout; //待签约、待开票点击
    private ImageView addView;
    private TextView detailTab,incomeTab,outTab,ticketTab;
    private ViewPager viewPager;
    private RoundProgressBar roundProgressBar;
    private ArrayList<Fragment> fragments;
    private MyFragmentPagerAdapter pagerAdapter;
    private AccountCustomerInfoDetailFragment detailFragment; //客户详情
    private AccountCustomerInfoIncomeFragment incomeFragment; //收入列表
    private AccountCustomerInfoOutFragment outFragment; //支出列表
    private AccountCustomerInfoInvoiceFragment invoiceFragment; //开票列表
    /**
     * Current ring value. Each animation step adds 1 until it reaches progressMax;
     * showCustomerInfo resets it to 0 for every new load.
     */
    private int progress; //进度条进度
    private View popView; //添加弹窗布局
    private PopupWindow addPopup; //添加弹出框
    private TextView popBgView,popIncomeLineView,popIncomeView,popOutView,popTicketView; //空白背景、收入分隔线、收入添加、支出添加、开票添加
    /**
     * Request code shared by the income and expense add screens; finishWithResult also passes the
     * same value, 11, as the result code to the caller.
     */
    private final int popAddRequestCode = 11; //收入、支出弹出框点击请求码
    private final int invoiceRequestCode = 12; //开票请求码
    /**
     * The what value of the only message the handler acts on; each one it receives schedules the
     * next animation step.
     */
    private final int progressMessage = 13; //进度条消息

    /**
     * Read from the "flag" extra, default 0. Only when it is 0 does finishWithResult send a result
     * back.
     */
    private int entryFlag; //入口标志
    private AccountSummaryBean customerInfo; //信息实体
    private int progressMax; //进度条最大值
    private String customerId; //客户id
    private String customerName; //客户名称
    /**
     * Set only after an add screen reports a successful post, so leaving the screen tells the
     * caller to refresh only when something was really saved.
     */
    private boolean dataChanged = false; //是否刷新数据
    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_customer_info;
    }

    /**
     * The add screens' resultCode is not checked; only the "ispost" extra decides whether to
     * refresh. A result for code 11 or 12 with null data falls through to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 收入、支出
        if (requestCode == popAddRequestCode && null != data) {
            boolean isPost = data.getBooleanExtra("ispost",false);
            // 0 means income and 1 means expense, as sent by the popup clicks; refreshAfterChange
            // picks the page to reload by this value.
            int type = data.getIntExtra("flag",0);
            if (isPost) {
                dataChanged = true;
                refreshAfterChange(type);
            }
        } else if(requestCode == invoiceRequestCode && null != data){// 开发票
            // An invoice does not change the summary figures here, so only the invoice list is
            // refreshed and the summary is not reloaded.
            boolean isPost = data.getBooleanExtra("ispost",false);
            if (isPost && invoiceFragment != null){
                invoiceFragment.refreshList();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same path as the back button so the caller still gets the changed
        // result.
        finishWithResult();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 返回
            case R.id.account_customer_info_tv_back:
                finishWithResult();
                break;
            // 跳转客户详情
            case R.id.account_customer_info_tv_customer_name:
                // Opens the customer detail screen with flag 10; it is started without a result,
                // so nothing here is refreshed on return.
                Intent intent_customer = new Intent(mContext,CustomerInfoActivity.class);
                intent_customer.putExtra("flag",10);
                intent_customer.putExtra("customerid",customerId);
                mContext.startActivity(intent_customer); // 进入相应的详情界面
                break;
            // 添加
            case R.id.account_customer_info_iv_add:
                // Finds the add icon's position on screen so the popup's top edge sits right under
                // it: x is 0 and y is the icon's top plus its height.
                int[] location = new int[2];
                addView.getLocationOnScreen(location);
                addPopup.showAtLocation(addView, Gravity.NO_GRAVITY, 0, location[1] + addView.getHeight());
                break;
            // 待签约
            case R.id.account_customer_info_ll_contract_wait:
                // Opens the pending list only when the amount is not zero: contract_wait "0" or
                // "0.00" parses to 0 and the click does nothing; before the first load
                // customerInfo is null and the click is ignored too.
                if (customerInfo != null && 0 != Double.parseDouble(customerInfo.contract_wait)){
                    Intent intent = new Intent(mContext,AccountCustomerInfoSelectContractActivity.class);
                    intent.putExtra("flag",2);
                    intent.putExtra("customer_id",customerId);
                    mContext.startActivity(intent);
                }
                break;
            // 待开票
            case R.id.account_customer_info_ll_order_wait:
                // Same check as the pending-contract case, using order_wait and flag 3 instead of
                // flag 2.
                if (customerInfo != null && 0 != Double.parseDouble(customerInfo.order_wait)){
                    Intent intent_order_wait = new Intent(mContext,AccountCustomerInfoSelectContractActivity.class);
                    intent_order_wait.putExtra("flag",3);
                    intent_order_wait.putExtra("customer_id",customerId);
                    mContext.startActivity(intent_order_wait);
                }
                break;
            // 客户信息
            case R.id.account_customer_info_tv_detail:
                // Clicking the tab that is already shown does nothing. Otherwise setCurrentItem
                // moves the pager, and its listener restyles the tabs.
                if (currentTab == 0) return;
                currentTab = 0;
                viewPager.setCurrentItem(currentTab);
                break;
            // 收入
            case R.id.account_customer_info_tv_income:
                if (currentTab == 1) return;
                currentTab = 1;
                viewPager.setCurrentItem(currentTab);
                break;
            // 支出
            case R.id.account_customer_info_tv_out:
                if (currentTab == 2) return;
                currentTab = 2;
                viewPager.setCurrentItem(currentTab);
                break;
            // 开发票
            case R.id.account_customer_info_tv_ticket:
                if (currentTab == 3) return;
                currentTab = 3;
                viewPager.setCurrentItem(currentTab);
                break;
            // 空白背景
            case R.id.popview_account_customer_info_add_tv_bg:
                // The popup covers the whole screen, so a tap on its empty background area closes
                // it.
                addPopup.dismiss();
                break;
            // 收入添加
            case R.id.popview_account_customer_info_add_tv_income:
                addPopup.dismiss();
                // Flag 0 asks the add screen for income; its result comes back under
                // popAddRequestCode with the same flag value, which picks the list to refresh.
                Intent intent = new Intent(mContext,AccountCustomerIncomeAddActivity.class); // 进入添加收入界面
                intent.putExtra("flag", 0);
                intent.putExtra("customer_id", customerId);
                intent.putExtra("customer_name", customerName);
                startActivityForResult(intent,popAddRequestCode);
                break;
            // 支出添加
            case R.id.popview_account_customer_info_add_tv_out:
                addPopup.dismiss();
                // Flag 1 asks the same add screen for an expense entry.
                intent = new Intent(mContext,AccountCustomerIncomeAddActivity.class); // 进入添加支出界面
                intent.putExtra("flag", 1);
                intent.putExtra("customer_id", customerId);
                intent.putExtra("customer_name", customerName);
                startActivityForResult(intent,popAddRequestCode);
                break;
            // 开发票
            case R.id.popview_account_customer_info_add_tv_ticket:
                addPopup.dismiss();
                // The invoice screen gets the customer id under "cid" and reports back under
                // invoiceRequestCode, which only refreshes the invoice list.
                intent = new Intent(mContext,SalesContractBillingOutAddActivity.class); // 进入添加开发票界面
                intent.putExtra("flag", 2);
                intent.putExtra("cid",customerId);
                startActivityForResult(intent,invoiceRequestCode);
                break;
            default:
                break;
        }
    }

    /**
     * Ends the screen. If it was opened with entry flag 0 and something was saved, the caller gets
     * isChange true and the latest balance string from customerInfo; otherwise no result is set.
     */
    private void finishWithResult() {
        if (this.entryFlag == 0 && dataChanged) {
            Intent intent = new Intent();
            intent.putExtra("isChange", true);
            // surplus_total comes from the most recent loadCustomerInfo, which refreshAfterChange
            // runs again after each save.
            intent.putExtra("surplus", customerInfo.surplus_total);
            setResult(popAddRequestCode, intent);
        }
        finish();
    }

    /**
     * 启动进度条动画
     */
    private void startProgressAnimation(){
        // Each task does one step: if the ring is below its target it adds 1, sleeps 10 ms, draws
        // the value and posts progressMessage, and the handler then submits the next task. With
        // progressMax 30 this gives 30 steps, at least 300 ms in all; once progress reaches the
        // target a task does nothing and the chain stops.
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH){
            @Override
            public void run() {
                // If progressMax is 0 or negative, the first task already fails this test, so the
                // ring stays at 0.
                if (progress < progressMax){
                    try {
                        progress++;
                        Thread.sleep(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    roundProgressBar.setProgress(progress);
                    // Posting back to the handler, which runs on the main thread, is what chains
                    // the steps; nothing is sent once the target is reached.
                    handler.sendEmptyMessage(progressMessage);
                }
            }
        });
    }
    
    /**
     * Binds every view, builds the add popup, reads the intent extras and wires the click
     * listeners. It must run before initData, which uses the customerId read here.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        // 改变状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        // set a custom tint color for status bar
        tintManager.setTintResource(R.color.main_listtitle_color);
        backView = (TextView) findView(R.id.account_customer_info_tv_back);
        addView = (ImageView) findView(R.id.account_customer_info_iv_add);
        surplusView = (TextView) findView(R.id.account_customer_info_tv_surplus);
        customerNameView = (TextView) findView(R.id.account_customer_info_tv_customer_name);
        incomeTotalView = (TextView) findView(R.id.account_customer_info_tv_incomed);
        outTotalView = (TextView) findView(R.id.account_customer_info_tv_all_out);
        contractWaitView = (TextView) findView(R.id.account_customer_info_tv_contract_wait);
        contractWaitLayout = (LinearLayout) findView(R.id.account_customer_info_ll_contract_wait);
        orderWaitView = (TextView) findView(R.id.account_customer_info_tv_order_wait);
        orderWaitLayout = (LinearLayout) findView(R.id.account_customer_info_ll_order_wait);
        detailTab = (TextView) findView(R.id.account_customer_info_tv_detail);
        incomeTab = (TextView) findView(R.id.account_customer_info_tv_income);
        outTab = (TextView) findView(R.id.account_customer_info_tv_out);
        ticketTab = (TextView) findView(R.id.account_customer_info_tv_ticket);
        viewPager = (ViewPager) findView(R.id.account_customer_info_viewpager);
        roundProgressBar = (RoundProgressBar) findView(R.id.account_customer_info_roundprogressbar);

        // The popup layout is inflated without a parent because the PopupWindow, not the activity
        // layout, holds it.
        popView = getLayoutInflater().inflate(R.layout.popview_account_customer_info_add, null);
        popBgView = (TextView) popView.findViewById(R.id.popview_account_customer_info_add_tv_bg);
        popIncomeLineView = (TextView) popView.findViewById(R.id.popview_account_customer_info_add_tv_income_line);
        popIncomeView = (TextView) popView.findViewById(R.id.popview_account_customer_info_add_tv_income);
        popOutView = (TextView) popView.findViewById(R.id.popview_account_customer_info_add_tv_out);
        popTicketView = (TextView) popView.findViewById(R.id.popview_account_customer_info_add_tv_ticket);
        // 设置PopupWindow布局
        addPopup = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(AccountCustomerInfoActivity.this), true);
        // The window spans the full screen width and height and takes focus. A transparent
        // background lets outside touches reach the window while the layout itself draws the
        // dimmed area.
        addPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 允许触摸弹窗外部
        addPopup.setOutsideTouchable(true);
        // 不限制在屏幕范围内
        addPopup.setClippingEnabled(false);

        Intent intent = getIntent();
        // entryFlag and customerId come from the same launch intent; customerName is shown at
        // once, before any network reply.
        entryFlag = getIntent().getIntExtra("flag",0);
        customerId = intent.getStringExtra("customer_id");
        customerName = intent.getStringExtra("customer_name");

        // Every listener below is an ActivityClickListener built on this activity, and their view
        // ids are the cases handled in onClick.
        customerNameView.setText(customerName);
        // 返回
        backView.setOnClickListener(new ActivityClickListener(this));
        // 添加
        addView.setOnClickListener(new ActivityClickListener(this));
        // 客户名称
        customerNameView.setOnClickListener(new ActivityClickListener(this));
        // 详情
        detailTab.setOnClickListener(new ActivityClickListener(this));
        // 收入
        incomeTab.setOnClickListener(new ActivityClickListener(this));
        // 待签约
        contractWaitLayout.setOnClickListener(new ActivityClickListener(this));
        // 待开票
        orderWaitLayout.setOnClickListener(new ActivityClickListener(this));
        // 支出
        outTab.setOnClickListener(new ActivityClickListener(this));
        // 开票
        ticketTab.setOnClickListener(new ActivityClickListener(this));
        // 收入添加
        popIncomeView.setOnClickListener(new ActivityClickListener(this));
        // 支出
        popOutView.setOnClickListener(new ActivityClickListener(this));
        // 开票
        popTicketView.setOnClickListener(new ActivityClickListener(this));
        // 弹窗背景
        popBgView.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * Posts the customer id and the common parameters to the summary endpoint along with the
     * stored cookies. A good reply replaces customerInfo and redraws the header. Without a network
     * it only shows a toast, and customerInfo keeps its previous value.
     */
    public  void loadCustomerInfo(){
        //判断网络
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            //客户id
            params.put("customer_id", customerId);
            // extend_info "3" and transfer_type "1" are sent as fixed values for this request.
            params.put("extend_info", "3");
            params.put("transfer_type", "1");
            // 基础参数
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored model id appended directly,
            // with no separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // The stored cookies are formatted in browser-compatible style and passed to the post
            // call together with the parameters.
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            //设置cookie
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.bankrollGetTotalUrl, cookieSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()),params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onStart() {
                    // A progress dialog is shown for the whole request and closed in onFinish,
                    // which runs whether the request succeeds or fails.
                    AppUtils.showDialog(mProgressDialog, AccountCustomerInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);

                    // Cancels any requests still tied to this context once this one ends.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A 200 reply whose result flag is not ok is dropped silently; only a status
                    // other than 200 shows the data_fail toast.
                    if (statusCode == 200) {
                        //判断数据是否正确
                        if (JsonDataParser.isResultOk(response)) {
                            //解析数据
                            customerInfo = JsonUtils.parseDataObject(response, AccountSummaryBean.class);
                            // showCustomerInfo reads customerInfo fields without its own null
                            // check, so it is called only after a parse that returns a value.
                            if (customerInfo != null){
                                showCustomerInfo(); //显示客户信息
                            }
                        }
                    } else {
                        // customerInfo is not cleared here, so the header keeps whatever the last
                        // good load showed.
                        ToastCompat.makeToast(mContext, R.string.data_fail,Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            // Without a network no request is made and the dialog is never shown.
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示客户信息
     */
    private void showCustomerInfo() {
        //权限判断
        addView.setVisibility(View.VISIBLE);
        //无录入权限时隐藏添加收入
        if (customerInfo.isCanInput == 0){
            // When the user cannot enter income, the income add entry and its separator line are
            // both hidden; the expense and invoice entries stay. The add icon becomes visible only
            // after the first good load.
            popIncomeLineView.setVisibility(View.GONE);
            popIncomeView.setVisibility(View.GONE);
        }

        //客户结余按万四舍五入为0时显示原值，否则以万为单位显示
        if (Math.round(Float.parseFloat(customerInfo.surplus_total)/10000)==0){
            // Shows the raw string when the balance divided by 10000 rounds to 0, for example
            // "4999" gives 0.4999 and rounds to 0. "5000" gives 0.5, which Math.round turns into
            // 1, so it takes the scaled branch; "-5000" gives -0.5, which rounds to 0 and is shown
            // raw.
            surplusView.setText(customerInfo.surplus_total);
        }else {
            // Scaled branch: "25000" becomes 2.5, is passed through formatDecimal, and the million
            // string resource is appended as the unit.
            surplusView.setText(AppUtils.formatDecimal(String.valueOf(Float.parseFloat(customerInfo.surplus_total)/10000)) + mContext.getString(R.string.million));
        }

        //累计收入、累计支出
        incomeTotalView.setText(customerInfo.income_total);
        // The totals and pending amounts are shown exactly as the server sent them, with no
        // scaling.
        outTotalView.setText(customerInfo.expend_total);
        //待签约、待开票
        contractWaitView.setText(customerInfo.contract_wait);
        orderWaitView.setText(customerInfo.order_wait);
        //进度条
        roundProgressBar.setProgress(0);
        // The ring target is the balance as a percentage of total income: surplus "300" and income
        // "1000" give 0.3 × 100, so 30. A balance larger than income gives a target above 100.
        progressMax = Math.round(Float.parseFloat(customerInfo.surplus_total)/Float.parseFloat(customerInfo.income_total)*100);
        progress = 0;
        // Starting from 0 on every load replays the animation after each refresh.
        startProgressAnimation();
    }


    /**
     * Builds the four pages once for customerId, attaches them to the pager and then loads the
     * summary, so the header fills only after the pages are in place.
     */
    @Override
    protected void initData() {
        fragments = new ArrayList<Fragment>();
        // The null checks keep existing fragments, so calling this again does not replace them.
        if (detailFragment == null) detailFragment = AccountCustomerInfoDetailFragment.newInstance(customerId);
        if (incomeFragment == null) incomeFragment = AccountCustomerInfoIncomeFragment.newInstance(customerId);
        if (outFragment == null) outFragment = AccountCustomerInfoOutFragment.newInstance(customerId);
        if (invoiceFragment == null) invoiceFragment = AccountCustomerInfoInvoiceFragment.newInstance(customerId);
        fragments.add(detailFragment);
        fragments.add(incomeFragment);
        fragments.add(outFragment);
        fragments.add(invoiceFragment);

        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all four pages alive (current plus three), so the refresh calls from
        // onActivityResult reach live fragments whichever page is showing.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(currentTab);

        // The listener is attached after setCurrentItem, so the first tab's pressed style is not
        // set by it and comes from the layout.
        viewPager.addOnPageChangeListener(new MyViewPagerChangeListener());

        loadCustomerInfo();
    }

    /**
     * 当viewpager的页出现变化时，执行此监听
     */
    public class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * 当某一页出现时执行此方法
         */
        @Override
        public void onPageSelected(int index) {
            //隐藏软键盘
            AppUtils.hideKeyboard(AccountCustomerInfoActivity.this);
            // Runs for both swipes and tab clicks, so currentTab always follows the visible page.
            // Each branch paints the selected tab white on its pressed shape and the other three
            // in the title color on their normal shapes.
            currentTab = index;
            if (currentTab == 0) {
                // 设置点击背景图片
                detailTab.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                incomeTab.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                outTab.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                ticketTab.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                detailTab.setBackgroundResource(R.drawable.account_customer_info_left_press_shape);
                incomeTab.setBackgroundResource(R.drawable.account_customer_info_middle_normal_shape);
                outTab.setBackgroundResource(R.drawable.account_customer_info_middle_normal_shape);
                ticketTab.setBackgroundResource(R.drawable.account_customer_info_right_normal_shape);
            } else if (currentTab == 1) {
                // 设置点击背景图片
                detailTab.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                incomeTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                outTab.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                ticketTab.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                detailTab.setBackgroundResource(R.drawable.account_customer_info_left_normal_shape);
                incomeTab.setBackgroundResource(R.drawable.account_customer_info_middle_press_shape);
                outTab.setBackgroundResource(R.drawable.account_customer_info_middle_normal_shape);
                ticketTab.setBackgroundResource(R.drawable.account_customer_info_right_normal_shape);
            } else if (currentTab == 2) {
                // 设置点击背景图片
                detailTab.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                incomeTab.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                outTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                ticketTab.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                detailTab.setBackgroundResource(R.drawable.account_customer_info_left_normal_shape);
                incomeTab.setBackgroundResource(R.drawable.account_customer_info_middle_normal_shape);
                outTab.setBackgroundResource(R.drawable.account_customer_info_middle_press_shape);
                ticketTab.setBackgroundResource(R.drawable.account_customer_info_right_normal_shape);
            } else if (currentTab == 3) {
                // 设置点击背景图片
                detailTab.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                incomeTab.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                outTab.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                ticketTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                detailTab.setBackgroundResource(R.drawable.account_customer_info_left_normal_shape);
                incomeTab.setBackgroundResource(R.drawable.account_customer_info_middle_normal_shape);
                outTab.setBackgroundResource(R.drawable.account_customer_info_middle_normal_shape);
                ticketTab.setBackgroundResource(R.drawable.account_customer_info_right_press_shape);
            }
        }
    }

    /**
     * 修改数据后，对有影响的Fragment进行刷新.
     */
    public void refreshAfterChange(int type) {
        // Type 0 reloads the income list and type 1 refreshes the expense list; any other type
        // reloads neither list. The detail page and the summary are reloaded in every case.
        if(type == 0 && incomeFragment != null){ // 收入
            incomeFragment.reload();
        } else if (type == 1 && outFragment != null){ //支出
            outFragment.refresh();
        }

        if(detailFragment != null) {
            detailFragment.reload();
        }

        // Reloading the summary gives finishWithResult an up-to-date surplus_total and replays the
        // ring.
        loadCustomerInfo();
    }

    /**
     * Handler:进度条动画
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Created while the activity is being built on the main thread, so each step's message is
        // handled there and the next pool task is submitted from the main thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case progressMessage: //进度条动态效果
                    // Each message here submits exactly one next step; the stop test runs inside
                    // the task.
                    startProgressAnimation();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
