/*
 * Shows the details of one advertising delivery order and lets its owner modify or delete it.
 * initView binds the views with ButterKnife, and this must happen before initData or bindOrderInfo
 * touch any view field. initData reads the list row bean and its position from the launching
 * intent and calls loadOrderInfo. That method posts to the server, parses the reply into orderInfo
 * and hands it to bindOrderInfo, which fills every view and copies a few fields back into the row
 * bean. On leaving, goBack returns the updated row bean and position under result code
 * resultCodeReply, and a successful delete returns a "delete" flag instead.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketReplyActivity;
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

public class AdvertisingDeliveryOrdersInfoActivity extends BaseActivity {
    @BindView(R.id.advertising_deliveryorders_info_sv)
    ScrollView mScrollView;
    @BindView(R.id.advertising_deliveryorders_info_tv_orderid)
    TextView tvOrderid;
    @BindView(R.id.advertising_deliveryorders_info_tv_price_point)
    TextView tvPricePoint;
    @BindView(R.id.advertising_deliveryorders_info_tv_price)
    TextView tvPrice;
    @BindView(R.id.advertising_deliveryorders_info_tv_service_sum)
    TextView tvServiceSum;
    @BindView(R.id.advertising_deliveryorders_info_tv_reply)
    TextView tvReply;
    @BindView(R.id.advertising_deliveryorders_info_tv_execute_time)
    TextView tvExecuteTime;
    @BindView(R.id.advertising_deliveryorders_info_tv_completion_period)
    TextView tvCompletionPeriod;
    @BindView(R.id.advertising_deliveryorders_info_tv_article_title)
    TextView tvArticleTitle;
    @BindView(R.id.advertising_deliveryorders_info_tv_article_source_link)
    TextView tvArticleSourceLink;
    @BindView(R.id.advertising_deliveryorders_info_tv_remark)
    TextView tvRemark;
    @BindView(R.id.advertising_deliveryorders_info_tv_publish_fail_handle_type)
    TextView tvPublishFailHandleType;
    @BindView(R.id.advertising_deliveryorders_info_tv_status)
    TextView tvStatus;
    @BindView(R.id.file_show_pic_voice_video_gridview)
    MyGridView fileGridView;
    @BindView(R.id.file_show_file_line)
    TextView tvFileLine;
    @BindView(R.id.file_show_file_listview)
    MyListView fileListView;
    @BindView(R.id.advertising_deliveryorders_info_medias_listview)
    MyListView mediasListView;
    @BindView(R.id.advertising_deliveryorders_info_progress_listview)
    MyListView progressListView;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;

    @BindView(R.id.advertising_deliveryorders_info_ll_files)
    LinearLayout llFiles;

    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;

    /**
     * Stays null until the first successful load; the reply click checks for null before using it.
     */
    private AdvertisingOrderInfoBean orderInfo;

    /**
     * Row bean from the caller's list, passed in as "bean". bindOrderInfo refreshes its sum, title
     * and creation date, and a returning reply screen clears its unread count, so goBack can hand
     * the caller an up-to-date row.
     */
    private AdvertisingOrderListItemBean orderListItem;

    /**
     * Index of the row in the caller's list; it is only passed back unchanged so the caller knows
     * which row to update or remove.
     */
    private int position;

    /**
     * Used both as the request code for the reply screen and as the result code this activity
     * returns, so onActivityResult matches the reply screen by comparing requestCode with it.
     */
    private final int resultCodeReply = 0x0b;

    /**
     * Request code for the edit screen; any non-null result from it triggers a reload of the
     * order.
     */
    private final int requestCodeEdit = 0x0c;

    /**
     * Reply icon and unread badge. initData gives both explicit bounds because
     * setCompoundDrawables draws a drawable at its own bounds, and a drawable with no bounds set
     * would show at zero size.
     */
    private Drawable unreadDrawable,replyDrawable;

    /**
     * Every exit except a successful delete goes through here, so the caller always receives the
     * possibly updated row bean together with its position.
     */
    private void goBack(){
        Intent intent = new Intent();
        intent.putExtra("bean",orderListItem);
        intent.putExtra("position",position);
        setResult(resultCodeReply,intent);
        finish();
    }

    /**
     * Needs a non-null orderInfo; it is called only from loadOrderInfo after parsing succeeds.
     * Each call builds new adapters, so a reload after editing replaces the lists rather than
     * adding to them.
     */
    private void bindOrderInfo(){
        orderListItem.submit_sum = orderInfo.submit_sum;
        orderListItem.title = orderInfo.title;
        orderListItem.create_date = orderInfo.create_date;
        tvOrderid.setText(getString(R.string.order_id)+orderInfo.order_id);
        // The formatted sum is split at its last dot so the fraction can be styled apart: for
        // "12.50" the price view gets the label plus "12." and the point view gets "50". With no
        // dot, lastIndexOf gives -1, so the price view gets only the label and the point view gets
        // the whole string.
        String pricetotle = AppUtils.formatDecimal(String.valueOf(orderInfo.submit_sum));
        tvPrice.setText(getString(R.string.goods_totle)+pricetotle.substring(0,pricetotle.lastIndexOf(".") + 1));
        tvPricePoint.setText(pricetotle.substring(pricetotle.lastIndexOf(".") + 1));

        tvServiceSum.setText(getString(R.string.advertising_deliveryorders_info_service_sum)+"："+AppUtils.formatDecimal(String.valueOf(orderInfo.service_sum)));
        tvReply.setText(getString(R.string.interaction)+"("+orderInfo.replyCount+")");
        // When the value contains a space, only the text before the first space is kept, so "A B"
        // shows as "A". Null or empty values are shown as they are.
        String executeTime = orderInfo.execute_date;
        if (!TextUtils.isEmpty(executeTime) && executeTime.contains(" ")){
            executeTime = executeTime.substring(0,executeTime.indexOf(" "));
        }
        tvExecuteTime.setText(executeTime);
        // execute_cond is a 1-based index into the string array. A value of 0, or one larger than
        // the array, throws ArrayIndexOutOfBoundsException.
        tvCompletionPeriod.setText(getResources().getStringArray(R.array.advertising_order_completion_period)[orderInfo.execute_cond-1]);
        tvArticleTitle.setText(orderInfo.title);
        tvArticleSourceLink.setText(orderInfo.url);

        List<AttachFileBean> files = orderInfo.files;
        // Attachments are sorted by attach_type: 1 pictures, 2 videos, 4 voices, and any other
        // type goes to the plain file list.
        if (files != null && files.size() != 0){
            llFiles.setVisibility(View.VISIBLE);
            List<AttachFileBean> commonFiles = new ArrayList<>();
            List<AttachFileBean> videos = new ArrayList<>();
            List<AttachFileBean> pictures = new ArrayList<>();
            List<AttachFileBean> voices = new ArrayList<>();
            for (int i = 0;i < files.size();i++){
                AttachFileBean attachFileBean = files.get(i);
                if (attachFileBean.getAttach_type() == 1){
                    pictures.add(attachFileBean);
                } else if (attachFileBean.getAttach_type() == 2){
                    videos.add(attachFileBean);
                } else if (attachFileBean.getAttach_type() == 4){
                    voices.add(attachFileBean);
                } else {
                    commonFiles.add(attachFileBean);
                }
            }
            // The grid is hidden when there is no picture, video or voice attachment. The divider
            // line shows only when both the grid and the file list have content.
            if (videos.size() == 0 && pictures.size() == 0 && voices.size() == 0){
                fileGridView.setVisibility(View.GONE);
                tvFileLine.setVisibility(View.GONE);
            } else {
                fileGridView.setVisibility(View.VISIBLE);
                AttachPicVoiceVideoShowAdapter attachAdapter = new AttachPicVoiceVideoShowAdapter(mContext);
                fileGridView.setNumColumns(3);
                // Cell width is the screen width minus 131dp, divided over three columns with
                // integer division. For example, a 1080px screen at 3x density loses 393px, giving
                // (1080-393)/3 = 229px.
                int itemWidth = (AppUtils.getScreenWidth(mContext)-AppUtils.dpToPx(mContext,131.0F))/3;
                attachAdapter.setItemSize(itemWidth);
                attachAdapter.setAttachLists(voices,pictures,videos);
                fileGridView.setAdapter(attachAdapter);
                attachAdapter.notifyDataSetChanged();
                if (commonFiles.size() != 0){
                    tvFileLine.setVisibility(View.VISIBLE);
                } else {
                    tvFileLine.setVisibility(View.GONE);
                }
            }
            if (commonFiles.size() != 0){
                fileListView.setVisibility(View.VISIBLE);
                AttachFileAdapter adapter = new AttachFileAdapter(mContext,0);
                adapter.setFiles(commonFiles);
                fileListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                fileListView.setVisibility(View.GONE);
            }
        } else {
            llFiles.setVisibility(View.GONE);
        }
        tvRemark.setText(orderInfo.remark);
        // proc_type is also 1-based, so the same range rule as execute_cond applies.
        tvPublishFailHandleType.setText(getResources().getStringArray(R.array.advertising_order_publish_fail_handle_type)[orderInfo.proc_type-1]);

        // Only status 0 can show the operate button, and only when the stored user_id equals the
        // order's user_id. Every other listed status hides it. A status outside these cases leaves
        // both the button and the status text as they were.
        switch (orderInfo.status){
            case 0:
                if (mSharedPreferencesHelper.getString("user_id").equals(orderInfo.user_id)){
                    tvRightButton.setVisibility(View.VISIBLE);
                } else {
                    tvRightButton.setVisibility(View.GONE);
                }
                tvStatus.setText(mContext.getString(R.string.advertising_deliveryorders_list_status_loading_confirm));
                break;
            case 1:
                tvRightButton.setVisibility(View.GONE);
                tvStatus.setText(mContext.getString(R.string.advertising_deliveryorders_list_status_loading_pay));
                break;
            case 2:
                tvRightButton.setVisibility(View.GONE);
                tvStatus.setText(mContext.getString(R.string.advertising_deliveryorders_list_status_loading_delivery));
                break;
            case 3:
                tvRightButton.setVisibility(View.GONE);
                tvStatus.setText(mContext.getString(R.string.plantask_done));
                break;
            case -1:
                tvRightButton.setVisibility(View.GONE);
                tvStatus.setText(mContext.getString(R.string.project_status_cancle));
                break;
        }

        AdvertisingInfoShoppingListAdapter mediasAdapter = new AdvertisingInfoShoppingListAdapter(mContext);
        mediasAdapter.setBeans(orderInfo.orderDetails);
        mediasListView.setAdapter(mediasAdapter);
        mediasAdapter.notifyDataSetChanged();

        // close_info goes to the constructor and the status history goes through the setter; both
        // come from the same loaded order.
        AdvertisingInfoProgressListAdapter progressAdapter = new AdvertisingInfoProgressListAdapter(mContext,orderInfo.close_info);
        progressAdapter.setStatuses(orderInfo.orderStatuses);
        progressListView.setAdapter(progressAdapter);
        progressAdapter.notifyDataSetChanged();
        // Posting defers the scroll until the view has been laid out with the new list contents,
        // so the page opens at the top instead of wherever the filled lists left it.
        mScrollView.post(()->{
            mScrollView.scrollTo(0, 0);//当前这一帧将要绘制的时候立刻操作
            mScrollView.smoothScrollTo(0,0);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reply-screen result shows the icon without the unread badge, shows the count from the
        // "size" extra (0 when missing) and zeroes the row's unread count, which goBack then
        // reports to the caller.
        if (requestCode == resultCodeReply && data!= null){
            tvReply.setCompoundDrawables(null,replyDrawable,null,null);
            int replyCount = data.getIntExtra("size",0);
            tvReply.setText(getString(R.string.interaction)+"("+replyCount+")");
            orderListItem.replyNoReadCount = 0;
        } else if (requestCode == requestCodeEdit && data != null){
            loadOrderInfo(orderListItem.order_id);
        } else {
            super.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through goBack so the caller always gets a result and never a plain
        // cancel.
        goBack();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The save entry copies the voice file whose path is read under "willSaveVoicePath" to
        // external storage. Other menu items go to the superclass.
        switch (item.getItemId()) {
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"), mContext);
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reused as a hook for the menu key: it opens the operate dialog when the operate button
        // is visible, and returns false so no options menu appears.
        if (tvRightButton.getVisibility() == View.VISIBLE){
            showOperateDialog();
        }
        return false;
    }

    @OnClick({R.id.advertising_deliveryorders_info_tv_reply,R.id.include_topbar_tv_back,R.id.include_topbar_tv_right_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The reply screen gets the order id and flag 3, and is started with resultCodeReply
            // so its result is handled in onActivityResult.
            case R.id.advertising_deliveryorders_info_tv_reply:
                if (orderInfo != null) {
                    Intent intent = new Intent(mContext, MarketReplyActivity.class);
                    intent.putExtra("did", orderInfo.order_id);
                    intent.putExtra("flag", 3);
                    startActivityForResult(intent, resultCodeReply);
                }
                break;
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.include_topbar_tv_right_button:
                showOperateDialog();
                break;
        }
    }

    /**
     * Uses orderInfo.order_id, so it needs a loaded order; it is reached only through the confirm
     * button of the delete dialog.
     */
    private void deleteOrder(){
        if (NetworkUtil.isNetworkAvailable(mContext)) {

            RequestParams params = new RequestParams();
            params.put("order_id",orderInfo.order_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted in browser-compatible form and sent
            // with the request.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.mediaOrderDeleteUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // After each request finishes, the progress dialog is closed and every
                            // request tied to this context is cancelled.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,AdvertisingDeliveryOrdersInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {

                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                // The server message is shown in every case. Only an OK result
                                // ends the activity, returning "delete" and the position so the
                                // caller can drop the row; the row bean is not returned here.
                                if (JsonDataParser.isResultOk(response)){
                                    Intent intent = new Intent();
                                    intent.putExtra("delete", true);
                                    intent.putExtra("position", position);
                                    setResult(resultCodeReply, intent);
                                    finish();
                                }

                            }else{
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }else{
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a bottom dialog that fills the screen and offers two actions, modify and delete. The
     * cancel button and a tap on the background view both close it.
     */
    private void showOperateDialog() {
        final Dialog pictureDialog = new Dialog(mContext,
                R.style.MyDialogStyleBottom);
        pictureDialog.setContentView(R.layout.dialog_order_info_chooseimg);

        Window dialogWindow = pictureDialog.getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        Button btnCancle = (Button) pictureDialog
                .findViewById(R.id.orderinfo_chooseimg_btn_cancle);
        MyGridView gvGridView = (MyGridView) pictureDialog
                .findViewById(R.id.orderinfo_chooseimg_gv_gridview);
        TextView tvImageBg = (TextView) pictureDialog
                .findViewById(R.id.orderinfo_chooseimg_tv_bg);

        List<Integer> actions = new ArrayList<>();
        actions.add(OrderActionType.ACTION_MODIFY);
        actions.add(OrderActionType.ACTION_DELETE);

        OrderActionAdapter adapter = new OrderActionAdapter(mContext);
        adapter.setActions(actions);
        gvGridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        btnCancle.setOnClickListener(v -> pictureDialog.cancel());

        tvImageBg.setOnClickListener(v -> pictureDialog.cancel());

        gvGridView.setOnItemClickListener((parent, itemView, itemPosition, itemId) -> {
            // Modify opens the add screen in edit mode (flag 1) with the full order, under
            // requestCodeEdit, so that closing it with data reloads this page.
            if (actions.get(itemPosition) == OrderActionType.ACTION_MODIFY) {
                pictureDialog.cancel();
                Intent intent = new Intent(mContext, AdvertisingShoppingOrderAddActivity.class);
                intent.putExtra("flag",1);
                intent.putExtra("bean",orderInfo);
                startActivityForResult(intent,requestCodeEdit);
            } else if (actions.get(itemPosition) == OrderActionType.ACTION_DELETE) {
                pictureDialog.cancel();
                // Delete does not act at once; it opens a confirmation dialog first.
                showDeleteDialog();
            }
        });

        pictureDialog.show();
    }

    /**
     * Asks for confirmation; deleteOrder runs only after the confirm button, and the cancel button
     * or a tap outside just closes the dialog.
     */
    private void showDeleteDialog(){
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        // 取消按钮
        Button dialogCancle = (Button) dialog
                .findViewById(R.id.dialog_notice_cancle);
        // 确定按钮
        Button dialogConfirm = (Button) dialog
                .findViewById(R.id.dialog_notice_confirm);

        TextView contentTV = (TextView) dialog.findViewById(R.id.dialog_notice_content);
        contentTV.setText(mContext.getString(R.string.delete_content));

        dialogConfirm.setOnClickListener(v -> {
            dialog.cancel();
            deleteOrder();
        });

        dialogCancle.setOnClickListener(v -> dialog.cancel());

        dialog.show();
    }

    @Override
    protected void initData() {
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.order_info_title);
        tvRightButton.setText(R.string.operate);

        // Position defaults to 0 when missing. The bean is required, because its reply count and
        // order id are read right below.
        position = getIntent().getIntExtra("position",0);
        orderListItem = (AdvertisingOrderListItemBean) getIntent().getSerializableExtra("bean");

        unreadDrawable = ContextCompat.getDrawable(mContext,R.mipmap.icon_unread);
        replyDrawable = ContextCompat.getDrawable(mContext,R.mipmap.icon_blue_reply);

        unreadDrawable.setBounds(0,0,unreadDrawable.getMinimumWidth(),unreadDrawable.getMinimumHeight());
        replyDrawable.setBounds(0,0,replyDrawable.getMinimumWidth(),replyDrawable.getMinimumHeight());
        // A row with unread replies shows the unread badge to the right of the reply icon.
        if (orderListItem.replyNoReadCount > 0){
            tvReply.setCompoundDrawables(null,replyDrawable,unreadDrawable,null);
        } else {
            tvReply.setCompoundDrawables(null,replyDrawable,null,null);
        }


        // The list bean's order id is enough to fetch the full order; all other fields are filled
        // in later by bindOrderInfo.
        loadOrderInfo(orderListItem.order_id);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertising_deliveryorders_info;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Tints the status bar with the list title color.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    /**
     * Fetches the full order along with the extra info sections listed in ex_info, sent as is. It
     * is also used to refresh the page after an edit.
     */
    private void loadOrderInfo(String order_id) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {

            RequestParams params = new RequestParams();
            params.put("order_id",order_id);
            params.put("ex_info","1,2,3,4");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.mediaOrderGetUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,AdvertisingDeliveryOrdersInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // An OK reply that fails to parse, or a non-OK reply, changes nothing
                            // and shows no message; only a status other than 200 shows the
                            // data-fail toast.
                            if (statusCode == 200) {

                                if (JsonDataParser.isResultOk(response)){
                                    orderInfo = JsonUtils.parseDataObject(response, AdvertisingOrderInfoBean.class);
                                    if (orderInfo != null){
                                        bindOrderInfo();
                                    }
                                }

                            }else{
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }else{
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
