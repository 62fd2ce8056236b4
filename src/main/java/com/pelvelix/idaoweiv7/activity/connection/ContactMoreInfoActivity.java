/*
 * Shows the goods indicators linked to one connection and lets the user add, replace, remove,
 * view, edit and save them. initData reads the launching intent, fills connectId, customerId and
 * connectionBean, then calls loadIndicators. A successful load replaces the indicators list and
 * rebinds the adapter. Each public row method stores the row index in position (and the indicator
 * kind in indicatorType) before starting another screen for a result, so onActivityResult can
 * patch that same row. Goods added here stay isSaved false until saveIndicators posts them and
 * reloads, and finishWithResult reports changes back to the caller.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.goodsmanage.GoodsManageGoodsListActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseAppCompatActivity;
import com.pelvelix.idaoweiv7.activity.valuematrix.ValueMatrixListItemBean;
import com.pelvelix.idaoweiv7.activity.valuematrix.ValueMatrixPersonalStatusActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the buttons of the save-confirmation dialog, handled in
 * onClick.
 */
public class ContactMoreInfoActivity extends BaseAppCompatActivity implements View.OnClickListener {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvSave;
    @BindView(R.id.contact_more_info_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.contact_more_info_tv_no_data)
    TextView tvNoData;
    @BindView(R.id.contact_more_info_ll_add_more)
    LinearLayout llAddMore;
    @BindView(R.id.contact_more_info_tv_add_more_line)
    TextView tvAddMoreLine;
    @BindView(R.id.contact_more_info_tv_add_more_line2)
    TextView tvAddMoreLine2;

    /**
     * Read from the "flag" extra: 0 shows the add-goods row and sends query_who; 2 and 4 also send
     * query_who; 3 builds the connection from separate extras; 2 never returns a result on exit;
     * 2, 3 and 4 get the visit hint when the list is empty.
     */
    private int entryMode;
    private String visitId;
    /**
     * Set by openIndicatorEditor and openIndicatorLook, read in onActivityResult to pick which
     * status to overwrite; any value other than 1 or 2 updates importance there.
     */
    private int indicatorType;//1态度2自信3重要程度
    /**
     * Row index shared between the method that launches a screen and onActivityResult, so only one
     * pending row is tracked at a time.
     */
    private int position;//当前操作的位置
    private ContactMoreInfoAdapter adapter;
    /**
     * Reassigned, not refilled, by each successful load, and the adapter is handed the new list
     * right after, so unsaved rows added locally are replaced by the server's list.
     */
    private List<ContactIndicatorBean> indicators = new ArrayList<>();//商品指标集合
    private Dialog dialog;
    /**
     * Also passed as the result code by finishWithResult, so the caller sees 11 as resultCode.
     */
    private final int requestLookCode = 11;
    private final int requestAddGoodsCode = 12;
    private final int requestInfoCode = 13;
    private final int requestReplaceGoodsCode = 14;
    private String customerId;
    private String connectId;
    private ConnectionInfoBean connectionBean;
    /**
     * Set by edit results and by look results; a later look that reports no change sets it back to
     * false.
     */
    private boolean changed = false;
    /**
     * Set once a save succeeds, so the caller is told of changes even when changed is false.
     */
    private boolean saved = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_more_info;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // 透明状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏
        tintManager.setTintVisible(true);
        // 设置背景资源
        tintManager.setTintResource(R.color.main_listtitle_color);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void initData() {
        // A missing extra defaults to 0, the only mode that shows the add-goods row.
        entryMode = getIntent().getIntExtra("flag", 0);
        visitId = getIntent().getStringExtra("visit_id");
        tvBack.setVisibility(View.VISIBLE);
        adapter = new ContactMoreInfoAdapter(this,entryMode);
        tvSave.setText(R.string.save);//设置文字
        //entryMode 3,由传入的信息创建一个connectionInfo
        if(entryMode == 3){
            connectId = getIntent().getStringExtra("connect_id");
            customerId = getIntent().getStringExtra("customer_id");
            String connectionName = getIntent().getStringExtra("name");
            String groupName = getIntent().getStringExtra("group_name");
            String photo = getIntent().getStringExtra("photo");
            String title = getIntent().getStringExtra("title");
            String customerName = getIntent().getStringExtra("customer_name");
            tvTitle.setText(connectionName);
            connectionBean = new ConnectionInfoBean();
            connectionBean.name = connectionName;
            connectionBean.connect_id = connectId;
            connectionBean.group_name = groupName;
            connectionBean.photo = photo;
            connectionBean.title = title;
            connectionBean.basic.customer_name = customerName;
        }else{
            // Every mode except 3 needs a "bean" extra, since the next line reads from it.
            connectionBean = (ConnectionInfoBean) getIntent().getSerializableExtra("bean");
            connectId = connectionBean.connect_id;
            customerId = connectionBean.link_cid;
            tvTitle.setText(connectionBean.name);
        }
        // Only mode 0 may add goods, so the add row and its divider lines are shown only here.
        if (entryMode == 0){
            llAddMore.setVisibility(View.VISIBLE);
            tvAddMoreLine.setVisibility(View.VISIBLE);
            tvAddMoreLine2.setVisibility(View.VISIBLE);
        }
        // Must run after connectId and customerId are set, because the request sends both.
        loadIndicators();
    }
    //点击监听
    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button,R.id.contact_more_info_ll_add_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finishWithResult();
                break;
            case R.id.include_topbar_tv_right_button:
                // True when any indicator is still unsaved; the dialog, and through it
                // saveIndicators, is reached only in that case, which keeps saveIndicators' id
                // list non-empty.
                boolean isSave = false;
                for(int i = 0 ; i < indicators.size() ; i++){
                    if(!indicators.get(i).isSaved){
                        isSave = true;
                        break;
                    }
                }
                if(isSave){
                    showAddHintDialog();
                }else{
                    ToastCompat.makeToast(context,R.string.contact_indicator_more_info_save_hint,Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.contact_more_info_ll_add_more://新增商品
                // Joins every current goods id with trailing commas, e.g. ids 7 and 9 give "7,9,",
                // then the last comma is cut to send "7,9" as the ids to exclude or mark.
                StringBuilder indicatorId = new StringBuilder();
                for(int i = 0 ; i < indicators.size() ; i++){
                    indicatorId.append(indicators.get(i).obj_id).append(",");
                }
                Intent intent = new Intent(context,GoodsManageGoodsListActivity.class);
                intent.putExtra("flag",1);
                // StringBuilder is a CharSequence, so this is empty only when there are no
                // indicators, and then no "ids" extra is sent.
                if(!TextUtils.isEmpty(indicatorId)){
                    intent.putExtra("ids",indicatorId.substring(0,indicatorId.length()-1));
                }
                startActivityForResult(intent,requestAddGoodsCode);
                break;
        }
    }
    /**
     * 有修改或已保存时返回结果，然后关闭页面
     */
    private void finishWithResult() {
        // Mode 2 never sets a result; otherwise isChange true is returned when changed or saved is
        // set, and no result at all when neither is.
        if (entryMode != 2) {
            if (changed) {
                Intent intent = new Intent();
                intent.putExtra("isChange", true);
                setResult(requestLookCode, intent);
            } else if (saved) {
                Intent intent = new Intent();
                intent.putExtra("isChange", true);
                setResult(requestLookCode, intent);
            }
        }
        finish();
    }
    /**
     * 返回键操作
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }
    /**
     * 商品数据
     */
    public void loadIndicators(){
        // Without network only a toast is shown and the list is left as it is.
        if(NetworkUtil.isNetworkAvailable(context)){
            RequestParams params = new RequestParams();
            params.put("customer_id",customerId);
            params.put("connection_id",connectId);
            params.put("quota_type","1");
            params.put("quota_types","2,3,4");
            // The current user's id is sent as query_who only for modes 0, 2 and 4; mode 3 queries
            // without it.
            if(entryMode == 0 || entryMode == 2 || entryMode == 4){
                params.put("query_who", mSharedPreferencesHelper.getString("user_id"));
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted into a header with the
            // browser-compatible cookie spec and sent along with the form parameters.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quotaSummaryUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(ContactMoreInfoActivity.this.mProgressDialog, ContactMoreInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(ContactMoreInfoActivity.this.mProgressDialog);
                            // Every request still on this client is cancelled when this one
                            // finishes.
                            ContactMoreInfoActivity.this.mAsyncHttpClient.cancelRequests(null, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status gives a failure toast; a 200 whose result is not OK
                            // changes nothing on screen.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    indicators.clear();
                                    indicators = JsonUtils.parseDataArray(response, ContactIndicatorBean.class);
                                    if (indicators.size() != 0) {
                                        tvNoData.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    } else {
                                        // With an empty list, modes 2, 3 and 4 replace the default
                                        // no-data text with the visit hint.
                                        if(entryMode == 2 || entryMode == 3 || entryMode == 4){
                                            tvNoData.setText(R.string.contact_indicator_info_tv_visit_hint);
                                        }
                                        tvNoData.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                    // The adapter gets the newly parsed list on every load, since
                                    // indicators was reassigned above.
                                    adapter.setContactList(indicators);
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastCompat.makeToast(ContactMoreInfoActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    }
            );
        } else {
            // 无网络
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 删除商品
     * position 删除第几个商品
     */
    public void removeIndicator(int position){
        // Removes the row locally only, with no request; later rows shift down by one, so all rows
        // are redrawn.
        this.position = position;
        indicators.remove(this.position);
        if(indicators.size() == 0){
            tvNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // With nothing left there is nothing to save, so the save button is hidden too.
            tvSave.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * 编辑指标
     * indicatorType 1:态度 2:自信程度 3:重要程度
     */
    public void openIndicatorEditor(int position,int indicatorType,String fillinID,int status){
        this.position = position;
        this.indicatorType = indicatorType;
        Intent intent;
        // Kind 3 opens the defined-add screen with the goods id; kind 2 opens the info screen with
        // flag 1 and the confidence status; any other kind opens it with flag 0.
        if(indicatorType == 3){
            intent = new Intent(context,ContactIndicatorDefinedAddActivity.class);
            intent.putExtra("commodity_id",indicators.get(position).obj_id);
        }else if(indicatorType == 2){
            intent = new Intent(context,ContactIndicatorInfoActivity.class);
            intent.putExtra("flag",1);
            intent.putExtra("confidence_status",status);
        }else{
            intent = new Intent(context,ContactIndicatorInfoActivity.class);
            intent.putExtra("flag",0);
        }
        intent.putExtra("fillin_id",fillinID);
        intent.putExtra("visit_id",visitId);
        startActivityForResult(intent,requestInfoCode);
    }
    /**
     * 查看指标
     * indicatorType 1:态度 2:自信程度 3:重要程度
     */
    public void openIndicatorLook(int position, int indicatorType, String fillId, int status){
        // The status is passed under a key chosen by kind (attitude 1, confidence 2, importance
        // 3); any other kind passes no status but still sends the kind as flag.
        this.position = position;
        this.indicatorType = indicatorType;
        Intent intent = new Intent(context,ContactIndicatorLookActivity.class);
        intent.putExtra("flag",indicatorType);
        if(indicatorType == 1){
            intent.putExtra("attitude_status",status);
        }else if(indicatorType == 2){
            intent.putExtra("confidence_status",status);
        }else if(indicatorType == 3){
            intent.putExtra("important_status",status);
        }
        intent.putExtra("fillin_id",fillId);
        intent.putExtra("user_id",indicators.get(position).user_id);
        intent.putExtra("visit_id",visitId);
        intent.putExtra("commodity_id",indicators.get(position).obj_id);//商品id
        startActivityForResult(intent,requestLookCode);
    }
    /**
     * 重新指定商品
     */
    public void replaceGoods(int position){
        this.position = position;
        // The id list includes the row being replaced, so its current goods id is sent along with
        // the others.
        StringBuilder indicatorId = new StringBuilder();
        for(int i = 0 ; i < indicators.size() ; i++){
            indicatorId.append(indicators.get(i).obj_id).append(",");
        }
        Intent intent = new Intent(context,GoodsManageGoodsListActivity.class);
        intent.putExtra("flag",1);
        if(!TextUtils.isEmpty(indicatorId)){
            intent.putExtra("ids",indicatorId.substring(0,indicatorId.length()-1));
        }
        startActivityForResult(intent,requestReplaceGoodsCode);
    }
    /**
     * 保存指标
     */
    public void saveIndicators(){
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            StringBuilder obj_id = new StringBuilder();
            // Only goods added on this screen and not yet saved are sent; rows from the server are
            // skipped.
            for(int i = 0 ; i <indicators.size() ; i++){
                if(!indicators.get(i).isSaved){
                    obj_id.append(indicators.get(i).obj_id).append(",");
                }
            }
            params.put("connection_id",connectId);//关系id
            params.put("customer_id",customerId);
            // Needs at least one unsaved indicator: lastIndexOf finds the trailing comma, so
            // "7,9," becomes "7,9". onViewClicked only reaches here through the dialog when one
            // exists.
            params.put("obj_id",obj_id.substring(0,obj_id.lastIndexOf(",")));//商品id
            params.put("quota_type","1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quotaBasicAddUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(ContactMoreInfoActivity.this.mProgressDialog, ContactMoreInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(ContactMoreInfoActivity.this.mProgressDialog);
                            ContactMoreInfoActivity.this.mAsyncHttpClient.cancelRequests(null, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server's message is shown for any 200 response, whether or
                                // not the result is OK.
                                ToastCompat.makeToast(ContactMoreInfoActivity.this.context,JsonDataParser.getMessage(response),Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // On success the save button is hidden and the list is
                                    // reloaded, so the new rows come back with the server's data.
                                    saved = true;
                                    tvSave.setVisibility(View.GONE);
                                    loadIndicators();
                                }
                            } else {
                                ToastCompat.makeToast(ContactMoreInfoActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    }
            );
        } else {
            // 无网络
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A look result overwrites changed with its isChange flag and patches the row only when it
        // is true.
        if(requestCode == requestLookCode && data != null){//详情回调
            changed = data.getBooleanExtra("isChange",false);
            if(changed) {
                //替换当前item
                if (indicatorType == 1) {
                    indicators.get(position).attitude.status = data.getIntExtra("status", 0);
                } else if (indicatorType == 2) {
                    indicators.get(position).confidence.status = data.getIntExtra("status", 0);
                } else {
                    indicators.get(position).importance.status = data.getIntExtra("status", 0);
                }
                adapter.notifyItemChanged(position);
            }
        }else if(requestCode == requestAddGoodsCode && data != null){//新增商品
            String goodID = data.getStringExtra("good_id");
            ContactIndicatorBean bean = new ContactIndicatorBean();
            bean.isSaved = false;//表示未保存
            bean.obj_id = goodID;
            bean.objname = data.getStringExtra("name");
            bean.obj_pic = data.getStringExtra("pic");
            if(indicators.size() == 0){
                tvNoData.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            indicators.add(bean);
            adapter.notifyItemInserted(indicators.size() - 1);
            recyclerView.scrollToPosition(indicators.size() - 1);
            tvSave.setVisibility(View.VISIBLE);
        }else if(requestCode == requestReplaceGoodsCode && data != null){
            indicators.get(position).obj_id = data.getStringExtra("good_id");
            indicators.get(position).objname = data.getStringExtra("name");
            indicators.get(position).obj_pic = data.getStringExtra("pic");
            adapter.notifyItemChanged(position);
        }else if(requestCode == requestInfoCode && data != null){
            changed = true;
            if (indicatorType == 1) {
                indicators.get(position).attitude.status = data.getIntExtra("status", 0);
            } else if (indicatorType == 2) {
                indicators.get(position).confidence.status = data.getIntExtra("status", 0);
            } else {
                indicators.get(position).importance.status = data.getIntExtra("status", 0);
            }
            adapter.notifyItemChanged(position);
        }else{
            // Also reached for any known request code returned with no data.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * 显示保存提示对话框
     */
    private void showAddHintDialog(){
        // A new dialog is built on each save click; the field keeps the latest so onClick can
        // close it.
        dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        Window window = dialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        Button btn_cancel = (Button) dialog.findViewById(R.id.dialog_notice_cancle); // 取消
        Button btn_confirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);// 确定
        TextView tvScoreContent = (TextView)dialog.findViewById(R.id.dialog_notice_content);
        tvScoreContent.setText(context.getString(R.string.contact_add_hint));
        btn_confirm.setOnClickListener(new ActivityClickListener(this));
        btn_cancel.setOnClickListener(new ActivityClickListener(this));
        dialog.show();
    }
    @Override
    public void onClick(View v) {
        // Both dialog buttons close the dialog; only confirm then starts the save request.
        switch (v.getId()) {
            case R.id.dialog_notice_cancle://取消对话框
                dialog.cancel();
                break;
            case R.id.dialog_notice_confirm://确定
                dialog.cancel();
                saveIndicators();
                break;
            default:
                break;
        }
    }
    /**
     * 打开达成现状
     */
    public void openPersonalStatus(int position){
        // Copies the row's basic id and user, plus the connection's fields, into the bean the
        // status screen expects.
        ValueMatrixListItemBean bean = new ValueMatrixListItemBean();
        bean.basic_id = indicators.get(position).basic_id;
        bean.user_id = indicators.get(position).user_id;
        bean.username = indicators.get(position).username;
        bean.connection.connect_id = connectionBean.connect_id;
        bean.connection.name = connectionBean.name;
        bean.connection.customer_name = connectionBean.basic.customer_name;
        bean.connection.group_name = connectionBean.group_name;
        bean.connection.photo = connectionBean.photo;
        bean.connection.title = connectionBean.title;

        Intent intent = new Intent(context,ValueMatrixPersonalStatusActivity.class);
        intent.putExtra("flag",1);
        intent.putExtra("goodId",indicators.get(position).obj_id);
        intent.putExtra("goodName",indicators.get(position).objname);
        intent.putExtra("bean",bean);
        // Started without a result, so nothing here is refreshed when that screen closes.
        context.startActivity(intent);
    }
}
