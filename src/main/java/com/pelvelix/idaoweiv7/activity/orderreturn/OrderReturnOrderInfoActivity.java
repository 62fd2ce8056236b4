/*
 * Shows one return order's details and the actions allowed on it. initData reads "flag" and
 * "back_id" from the launching intent, builds three tab fragments (progress, goods, money) in a
 * ViewPager and posts a detail request; a successful response is parsed into orderInfo, and
 * bindData pushes it into the header views, the attachment lists and the three fragments. The flag
 * picks the starting tab, whether the request sends clear=1, which actions the bottom operate
 * dialog offers and which flag is passed on to the order screen. Edit, approve and
 * approval-history screens are started for a result, and their returned data triggers a reload
 * that sets hasChanged. Leaving through finishWithResult, or a successful delete, then reports
 * result code 11 with ispost=true.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoActivity;
import com.pelvelix.idaoweiv7.activity.ordermanage.OrderManageReviewActivity;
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
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * context, mSharedPreferencesHelper, mAsyncHttpClient and mProgressDialog are not declared here,
 * so they come from BaseFragmentActivity.
 */
public class OrderReturnOrderInfoActivity extends BaseFragmentActivity
{

    // 要导航到的页面
    private int currentPage = 0;
    /**
     * Only onActivityResult sets this, and finishWithResult reads it to decide whether the caller
     * gets result 11.
     */
    private boolean hasChanged = false; // 是否有数据的修改
    /**
     * Read from the intent with default 0. showOperateDialog handles values 0 to 3, and loadDetail
     * sends clear=1 only when it is 0.
     */
    private int flag;

    @BindView(R.id.order_return_order_info_viewpager)
    ViewPager mViewpager;
    /**
     * Created in initData and filled by bindData after each successful load.
     */
    private OrderReturnOrderInfoProgressFragment progressFragment;
    private OrderReturnOrderInfoGoodsDetailFragment goodsDetailFragment;
    private OrderReturnOrderInfoMoneyFragment moneyFragment;

    /**
     * The order in which initData adds fragments here fixes the page indices used by currentPage
     * and the tab buttons.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Stays null until the first successful detail load, and is only ever replaced by a non-null
     * parse result. onCreateOptionsMenu checks it before opening the dialog.
     */
    private OrderReturnOrderInfoBean orderInfo;

    private final int REQUEST_CODE_ADD = 101; // 修改
    /**
     * The approval-history screen is also started with this code, so returned data from either
     * screen causes a reload.
     */
    private final int REQUEST_CODE_PRC = 102; // 审批

    // 头部信息
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack; // 返回
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle; // 标题
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton; // 操作

    @BindView(R.id.order_return_order_info_tv_id)
    TextView tvId; // 退货单编号
    @BindView(R.id.order_return_order_info_tv_customername)
    TextView tvCustomername; // 客户名称
    @BindView(R.id.order_return_order_info_tv_address)
    TextView tvAddress; // 客户地址
    @BindView(R.id.order_return_order_info_tv_reason)
    TextView tvReason; // 退货原因
    /**
     * Attachment container. bindData shows it when the order has attachments and otherwise shows
     * tvView in its place.
     */
    @BindView(R.id.order_return_order_info_ll_file)
    LinearLayout llFile;

    /**
     * Holds attachments of type 1, 2 and 4; every other type goes to fileListView, with tvFileLine
     * shown alongside it.
     */
    @BindView(R.id.file_show_pic_voice_video_gridview)
    MyGridView fileGridView;
    @BindView(R.id.file_show_file_listview)
    MyListView fileListView; // 其他文件
    @BindView(R.id.file_show_file_line)
    TextView tvFileLine;

    @BindView(R.id.order_return_order_info_tv_progress)
    TextView tvProgress; // 跟进流程
    @BindView(R.id.order_return_order_info_tv_goodsdetail)
    TextView tvGoodsdetail; // 商品明细
    @BindView(R.id.order_return_order_info_tv_money)
    TextView tvMoney; // 金额明细
    @BindView(R.id.order_return_order_info_tv_view)
    TextView tvView;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_order_return_order_info;
    }

    @Override
    protected void initView()
    {
        // Must run before any @BindView field is used, including tvBack just below.
        ButterKnife.bind(this);
        // Colours the status bar with the list title colour.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        tvBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData()
    {
        // The right button is given its text here, but bindData only makes it visible once data
        // has arrived.
        tvTitle.setText(R.string.order_return_order_info_title);
        tvRightButton.setText(R.string.operate);

        Intent intent = getIntent();
        // Read before the starting page and before loadDetail, because both depend on it.
        flag = intent.getIntExtra("flag", 0);
        // Passed straight to loadDetail; if the extra is absent it is null.
        String backId = intent.getStringExtra("back_id");

        progressFragment = new OrderReturnOrderInfoProgressFragment();
        goodsDetailFragment = new OrderReturnOrderInfoGoodsDetailFragment();
        moneyFragment = new OrderReturnOrderInfoMoneyFragment();

        fragments.add(progressFragment);
        fragments.add(goodsDetailFragment);
        fragments.add(moneyFragment);
        // The adapter gets the list in progress, goods, money order, matching indices 0, 1 and 2.
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewpager.setAdapter(pagerAdapter);
        // With three pages and a limit of 3, no page is destroyed when it is off screen, so
        // bindData can fill all three fragments whichever one is showing.
        mViewpager.setOffscreenPageLimit(3);
        mViewpager.addOnPageChangeListener(new MyViewPagerChangeListener());

        // Flag 3 opens on the money tab; every other flag starts on progress.
        if (flag == 3)
		{
			currentPage = 2;
		}
		mViewpager.setCurrentItem(currentPage); // 设置要显示的Fragment

        // The first load. The response arrives asynchronously, so the views stay empty until
        // bindData runs.
        loadDetail(backId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // resultCode is not examined; any non-null data returned by the edit screen counts as a
        // change. The reload uses the backId of the order already loaded.
        if (requestCode == REQUEST_CODE_ADD && data != null)
        {
            hasChanged = true;
            loadDetail(orderInfo.backId);
            // Returning here skips the base class for both handled request codes; all other codes
            // reach super below.
            return;
        }
        else if (requestCode == REQUEST_CODE_PRC && data != null)
        {
            hasChanged = true;
            loadDetail(orderInfo.backId);
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 滑动监听
     */
    public class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener
    {

        /**
         * Scroll state and offsets are not needed; only page selection matters.
         */
        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        // 页面切换时，改变相关按钮的文字颜色和背景色
        @Override
        public void onPageSelected(int index)
        {
            // Tab clicks check this same field, so clicking the tab that is already selected does
            // nothing.
            currentPage = index;
            if (currentPage == 0)
            {
                tvProgress.setTextColor(ContextCompat.getColor(context, R.color.white));
                tvGoodsdetail.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                tvMoney.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                tvProgress.setBackgroundResource(R.drawable.account_customer_info_left_press_shape);
                tvGoodsdetail.setBackgroundResource(R.drawable.account_customer_info_middle_normal_shape);
                tvMoney.setBackgroundResource(R.drawable.account_customer_info_right_normal_shape);
            }
            else if (currentPage == 1)
            {
                tvProgress.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                tvGoodsdetail.setTextColor(ContextCompat.getColor(context, R.color.white));
                tvMoney.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                tvProgress.setBackgroundResource(R.drawable.account_customer_info_left_normal_shape);
                tvGoodsdetail.setBackgroundResource(R.drawable.account_customer_info_middle_press_shape);
                tvMoney.setBackgroundResource(R.drawable.account_customer_info_right_normal_shape);
            }
            else if (currentPage == 2)
            {
                tvProgress.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                tvGoodsdetail.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                tvMoney.setTextColor(ContextCompat.getColor(context, R.color.white));
                tvProgress.setBackgroundResource(R.drawable.account_customer_info_left_normal_shape);
                tvGoodsdetail.setBackgroundResource(R.drawable.account_customer_info_middle_normal_shape);
                tvMoney.setBackgroundResource(R.drawable.account_customer_info_right_press_shape);
            }
        }
    }

    /**
     * Goes through finishWithResult so that a change made in a child screen is reported even when
     * leaving with the system back key.
     */
    @Override
    public void onBackPressed()
    {
        finishWithResult();
    }

    // 右键更多
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (orderInfo != null)
        {
            showOperateDialog();
        }
        return false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Handles the save entry of the attachment grid's context menu by saving the path stored
        // in preferences under willSaveVoicePath.
        switch (item.getItemId())
        {
            // 保存到外部路径
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"), context);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button, R.id.order_return_order_info_tv_progress, R.id.order_return_order_info_tv_goodsdetail, R.id.order_return_order_info_tv_money})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            // Both back paths go through finishWithResult.
            case R.id.include_topbar_tv_back: // 返回
                finishWithResult();
                break;
            case R.id.include_topbar_tv_right_button: // 更多...
                showOperateDialog();
                break;
            case R.id.order_return_order_info_tv_progress: // 跟进流程
                // Each tab sets currentPage before setCurrentItem. The page change then fires
                // onPageSelected, which restyles the buttons.
                if (currentPage == 0)
                    return;
                currentPage = 0;
                mViewpager.setCurrentItem(0);
                break;
            case R.id.order_return_order_info_tv_goodsdetail: // 商品明细
                if (currentPage == 1)
                    return;
                currentPage = 1;
                mViewpager.setCurrentItem(1);
                break;
            case R.id.order_return_order_info_tv_money: // 金额明细
                if (currentPage == 2)
                    return;
                currentPage = 2;
                mViewpager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Without a change the activity finishes with no explicit result, so the caller sees
     * RESULT_CANCELED with no data.
     */
    private void finishWithResult()
    {
        if (hasChanged)
        {
            Intent intent = new Intent();
            intent.putExtra("ispost", true);
            this.setResult(11, intent);
        }
        this.finish();
    }


    // 弹出操作的浮动框
    private void showOperateDialog()
    {
        // Builds a full-screen dialog of action tiles. tvBg fills the space behind the tiles, so
        // tapping outside them cancels just like the cancel button.
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_order_info_chooseimg);
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        Button cancle = (Button) dialog.findViewById(R.id.orderinfo_chooseimg_btn_cancle);
        // The view is cast to MyGridView but kept as a plain GridView; only the GridView adapter
        // and click API are used.
        GridView gridView = (MyGridView) dialog.findViewById(R.id.orderinfo_chooseimg_gv_gridview);
        TextView tvBg = (TextView) dialog.findViewById(R.id.orderinfo_chooseimg_tv_bg);

        // Action codes, as handled in onItemClick: 1 opens the order, 2 edits, 3 deletes, 4
        // approves and 5 shows approval history. Code 1 is always offered.
        final List<Integer> itemLists = new ArrayList<>();
        itemLists.add(1);
        // Flag 0 adds edit and delete when status is 0 or 2. Flag 1 adds approve when status is 0.
        // Flags 2 and 3 add history only when the stored user_id matches postUserId and status is
        // 2 or 3. Any other flag offers only code 1. For example, flag 1 with status 1 gives [1].
        switch (flag)
        {
            case 0:
                if (orderInfo.status == 0 || orderInfo.status == 2)
                {
                    itemLists.add(2);
                    itemLists.add(3);
                }
                break;
            case 1:
                if (orderInfo.status == 0)
                {
                    itemLists.add(4);
                }
                break;
            case 2:
                if (mSharedPreferencesHelper.getString("user_id").equals(orderInfo.postUserId))
                {
                    if (orderInfo.status == 2 || orderInfo.status == 3)
                    {
                        itemLists.add(5);
                    }
                }
                break;
            case 3:
                if (mSharedPreferencesHelper.getString("user_id").equals(orderInfo.postUserId))
                {
                    if (orderInfo.status == 2 || orderInfo.status == 3)
                    {
                        itemLists.add(5);
                    }
                }
                break;
        }

        // The grid position equals the index in itemLists, and onItemClick depends on this to map
        // a tap back to its code.
        OrderChoiceAdapter adapter = new OrderChoiceAdapter(context);
        adapter.setItems(itemLists);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });

        tvBg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // get returns an Integer, and comparing it with the int literal unboxes it, so
                // this compares values rather than references.
                if (itemLists.get(position) == 1)
                {
                    dialog.cancel();
                    // Opens the original order by orderId; this activity does not reload when it
                    // returns.
                    Intent intent = new Intent(context, OrderInfoActivity.class);
                    intent.putExtra("oid", orderInfo.orderId); // 订单iid
                    // Maps this screen's flag to the order screen's flag: 0 gives 0; 1 gives 2
                    // when status is 0 and 3 otherwise; 2 or 3 give 1. Any other value sends no
                    // flag extra.
                    if (flag == 0)
                    {
                        intent.putExtra("flag", 0);
                    }
                    else if (flag == 1)
                    {
                        if (orderInfo.status == 0)
                        {
                            intent.putExtra("flag", 2);
                        }
                        else
                        {
                            intent.putExtra("flag", 3);
                        }
                    }
                    else if (flag == 2 || flag == 3)
                    {
                        intent.putExtra("flag", 1);
                    }
                    context.startActivity(intent);
                }
                else if (itemLists.get(position) == 2) // 修改
                {
                    dialog.cancel();
                    // Opens the return editor in edit mode with the current bean. Data returned
                    // under REQUEST_CODE_ADD reloads this screen.
                    Intent intent = new Intent(context, OrderReturnOrderAddActivity.class);
                    intent.putExtra("flag", 1); // 退货单编辑
                    intent.putExtra("bean", orderInfo);
                    startActivityForResult(intent, REQUEST_CODE_ADD);
                }
                else if (itemLists.get(position) == 3) // 删除
                {
                    dialog.cancel();
                    // Deletion is confirmed in a second dialog before any request is sent.
                    showDeleteDialog();
                }
                else if (itemLists.get(position) == 4) // 审批
                {
                    dialog.cancel();
                    // Approval needs only the return id. Returned data triggers a reload through
                    // REQUEST_CODE_PRC.
                    Intent intent = new Intent(context, OrderReturnOrderPrcActivity.class);
                    intent.putExtra("back_id", orderInfo.backId); // 退货Id
                    startActivityForResult(intent, REQUEST_CODE_PRC);
                }
                else if (itemLists.get(position) == 5) // 审批历史
                {
                    dialog.cancel();
                    Intent intent = new Intent(context, OrderManageReviewActivity.class);
                    // "oid" carries the return id here, not an order id.
                    intent.putExtra("flag", 1);
                    intent.putExtra("oid", orderInfo.backId); // 退货Id
                    startActivityForResult(intent, REQUEST_CODE_PRC);
                }
            }
        });
        dialog.show();
    }

    /**
     * Confirm closes the dialog and calls deleteOrder; cancel or a tap outside only dismisses it.
     */
    private void showDeleteDialog()
    {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);

        Button cancle = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
        Button confirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
        TextView tvContent = (TextView) dialog
                .findViewById(R.id.dialog_notice_content);

        tvContent.setText(context.getString(R.string.delete_content));

        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
                deleteOrder();
            }

        });
        cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Sends a delete request for orderInfo.backId with the same common fields as loadDetail. It
     * does nothing but show a toast when the network is unavailable.
     */
    private void deleteOrder()
    {
        if (NetworkUtil.isNetworkAvailable(context))
        {
            String url = ApiUrls.siteBaseUrl + (ApiUrls.orderBackDeleteUrl);
            RequestParams params = new RequestParams();
            params.put("back_id", orderInfo.backId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token field is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies saved in the persistent store are formatted into request headers using the
            // browser-compatible cookie spec.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            this.mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context)
                    {

                        // Runs after success or failure: it hides the progress dialog and cancels
                        // any requests still tied to this context.
                        @Override
                        public void onFinish()
                        {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart()
                        {
                            AppUtils.showDialog(mProgressDialog, OrderReturnOrderInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response)
                        {
                            // On HTTP 200 the server's message is shown whatever the outcome. Only
                            // a result judged OK finishes with result 11 and ispost=true, whatever
                            // hasChanged holds.
                            if (statusCode == 200)
                            {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) // 词条删除成功
                                {
                                    Intent intent = new Intent();
                                    intent.putExtra("ispost", true);
                                    OrderReturnOrderInfoActivity.this.setResult(11, intent);
                                    OrderReturnOrderInfoActivity.this.finish();
                                }
                            }
                            else
                            {
                                // A status other than 200 shows the generic failure text and
                                // leaves the screen open.
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
        else
        {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载订单详情
     */
    private void loadDetail(String backId)
    {
        if (NetworkUtil.isNetworkAvailable(context))
        {
            String url = ApiUrls.siteBaseUrl + (ApiUrls.orderBackDetailUrl);
            RequestParams params = new RequestParams();
            params.put("back_id", backId);
            if (flag == 0)
            {
                params.put("clear", "1");
            }
            params.put("details", "2,3,4,5");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            this.mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context)
                    {

                        @Override
                        public void onFinish()
                        {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart()
                        {
                            AppUtils.showDialog(mProgressDialog, OrderReturnOrderInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response)
                        {
                            if (statusCode == 200)
                            {
                                // If the result is not OK, no toast is shown and the screen keeps
                                // what it had.
                                if (JsonDataParser.isResultOk(response))
                                {
                                    // orderInfo is kept when parsing returns null. In
                                    // that case nothing is bound and the old header and tabs stay
                                    // on screen.
                                    OrderReturnOrderInfoBean info = JsonDataParser.parseOrderReturnInfo(response);
                                    if (info != null)
                                    {
                                        orderInfo = info;
                                        bindData();
                                    }
                                }
                            }
                            else
                            {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
        else
        {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    // 以下为数据填充区
    private void bindData()
    {
        // The operate button becomes visible only here, after data exists for showOperateDialog to
        // use.
        tvRightButton.setVisibility(View.VISIBLE);

        tvId.setText(orderInfo.backId);
        tvCustomername.setText(orderInfo.customerName);
        tvAddress.setText(orderInfo.address);
        // The reason is shown after its label and a full-width colon.
        tvReason.setText(getString(R.string.order_return_order_reason) + "：" + orderInfo.reason);

        List<AttachFileBean> filess = orderInfo.attachFiles;
        if (filess.size() != 0)
        {
            llFile.setVisibility(View.VISIBLE);
            tvView.setVisibility(View.GONE);

            List<AttachFileBean> videoFiles = new ArrayList<>();
            List<AttachFileBean> otherFiles = new ArrayList<>();
            List<AttachFileBean> imgFiles = new ArrayList<>();
            List<AttachFileBean> figureSoundFiles = new ArrayList<>();

            // Sorts by attach type: 1 goes to imgFiles, 2 to videoFiles, 4 to figureSoundFiles,
            // and every other type to otherFiles.
            for (int i = 0; i < filess.size(); i++)
            {
                AttachFileBean attBean = filess.get(i);
                if (attBean.getAttach_type() == 1)
                {
                    imgFiles.add(attBean);
                }
                else if (attBean.getAttach_type() == 2)
                {
                    videoFiles.add(attBean);
                }
                else if (attBean.getAttach_type() == 4)
                {
                    figureSoundFiles.add(attBean);
                }
                else
                {
                    otherFiles.add(attBean);
                }
            }

            // When only "other" files exist, the grid is hidden and just the list is shown.
            if (videoFiles.size() == 0 && imgFiles.size() == 0
                    && figureSoundFiles.size() == 0)
            {
                fileGridView.setVisibility(View.GONE);
            }
            else
            {
                fileGridView.setVisibility(View.VISIBLE);
                AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(context);
                // Four tiles share the screen width minus 67dp, using integer division. For
                // example, a 1080 px screen where dpToPx gives 201 yields (1080 - 201) / 4 = 219
                // px per tile.
                int itemWidth = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 67.0F)) / 4;
                adapter.setItemSize(itemWidth);
                // The adapter receives the sound, image and video lists in that order.
                adapter.setAttachLists(figureSoundFiles, imgFiles, videoFiles);
                fileGridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            // The separator line and the list are shown or hidden together.
            if (otherFiles.size() != 0)
            {
                tvFileLine.setVisibility(View.VISIBLE);
                fileListView.setVisibility(View.VISIBLE);
                AttachFileAdapter adapter = new AttachFileAdapter(context, 0);
                adapter.setFiles(otherFiles);
                fileListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            else
            {
                tvFileLine.setVisibility(View.GONE);
                fileListView.setVisibility(View.GONE);
            }
        }
        else
        {
            // With no attachments, tvView takes the place of the attachment block.
            llFile.setVisibility(View.GONE);
            tvView.setVisibility(View.VISIBLE);
        }

        // The first entry, of type 0, is always the poster with the post time. Each review item is
        // then added as type 1 (approval states) or type 2 (return states), depending on its
        // status.
        List<OrderProgressItem> items = new ArrayList<>();
        items.add(new OrderProgressItem(0, orderInfo.postUserName, getString(R.string.post), orderInfo.postTime, "", null));

        for (int i = 0; i < orderInfo.reviewItems.size(); i++)
        {
            OrderReturnOrderReviewItemBean bean = orderInfo.reviewItems.get(i);
            // Statuses 1 and 2 share the same label. Any status not listed, such as 3, adds no
            // entry, so the timeline can be shorter than reviewItems.
            switch (bean.status)
            {
                case -1: // 审批未通过
                    items.add(new OrderProgressItem(1, bean.userName, getString(R.string.approval_rejected), bean.time, bean.content, bean.attachments));
                    break;
                case 0: // 审批中
                    items.add(new OrderProgressItem(1, bean.userName, getString(R.string.order_status_loading_approval), bean.time, bean.content, bean.attachments));
                    break;
                case 1:
                case 2: // 审批通过
                    items.add(new OrderProgressItem(1, bean.userName, getString(R.string.apply_status_done), bean.time, bean.content, bean.attachments));
                    break;
                case 4: // 已退货
                    items.add(new OrderProgressItem(2, bean.userName, getString(R.string.order_status_prced), bean.time, bean.content, bean.attachments));
                    break;
                case 5: // 退货中
                    items.add(new OrderProgressItem(2, bean.userName, getString(R.string.order_status_loading_prc), bean.time, bean.content, bean.attachments));
                    break;
            }
        }

        // 进度
        progressFragment.setItems(items);
        // 商品
        goodsDetailFragment.setItems(orderInfo.goodsList);
        // 金额
        moneyFragment.showSums(orderInfo.totalMoney, orderInfo.paidMoney, orderInfo.unpaidMoney);

        // Reapplies the remembered tab after a reload, so a flag-3 screen or a tab picked by the
        // user stays selected.
        mViewpager.setCurrentItem(currentPage); // 设置要显示的Fragment
    }
}
