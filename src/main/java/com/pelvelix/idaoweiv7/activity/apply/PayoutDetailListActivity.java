/*
 * Shows the expense items picked for a reimbursement, lets the user add, select, edit or delete
 * them, and hands the final choice back to PayoutAddActivity. selectedIds is the shared state:
 * loadCostList sends it to the server and rebuilds costList and the adapter, and updateTotal
 * recomputes totalMoney after each reload, clear or delete. Child screens start under three
 * request codes, and onActivityResult updates selectedIds and reloads. Any change sets modified,
 * and only then does goBack return the ids, total and bill count.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.audio.VoicePlayer;
import app.notification.PushNotifier;
import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.note.CostAddActivity;
import com.pelvelix.idaoweiv7.activity.note.CostInfoBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 费用报销中已选择的费用列表
 */

public class PayoutDetailListActivity extends BaseActivity implements View.OnClickListener{
    private TextView titleTextView;//动态标题
    private TextView backTextView;

    private MyListView listView;
    private PayoutDetailAdapter adapter;

    /**
     * Order matters: loadCostList joins the ids in this order, and a successful delete removes an
     * id by its value, not by index.
     */
    private ArrayList<String> selectedIds;//已经选择的费用ID列表
    private List<CostInfoBean> costList;//费用列表数据

    //启动其他Activity的请求码
    private final int editRequestCode = 11;
    private final int addRequestCode = 12;
    private final int selectRequestCode = 13;

    /**
     * Set by every add, edit, select or delete result; goBack sets no result at all while this is
     * false.
     */
    private boolean modified = false;//标记是否对费用进行过修改
    /**
     * initData replaces this default with the master_id extra, and the value is then forwarded
     * unchanged to the server, the edit screen and the select screen.
     */
    private String masterId = "0";//新建费用报销就传0 编辑费用报销就传对应报销的ID

    private Dialog photoDialog;//添加弹出框
    private LinearLayout addLayout;//添加布局

    private Dialog noticeDialog;//删除弹出框

    /**
     * Kept as formatted text and rebuilt from scratch by updateTotal, so it only matches costList
     * after updateTotal has run.
     */
    private String totalMoney = "0.00";
    private TextView totalTextView;
    /**
     * With this pattern 15.5 renders as "15.50" and 0.5 as "0.50", so the total always shows two
     * decimals and at least one integer digit.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##0.00");//金额显示格式

    @Override
    protected int getLayoutId(){
        return R.layout.activity_payout_detail_list;
    }

    @Override
    protected void initData() {
        // The caller is expected to pass a "select" list; with an empty list no request is made
        // and the screen starts with no rows.
        selectedIds = getIntent().getStringArrayListExtra("select");
        masterId = getIntent().getStringExtra("master_id");
        if(selectedIds.size()!=0){
            loadCostList();
        }
    }

    @Override
    protected void initView() {
        SystemBarTintManager mTintManager;

        mTintManager = new SystemBarTintManager(this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);
        titleTextView = (TextView) findView(R.id.include_topbar_tv_title);
        backTextView = (TextView) findView(R.id.include_topbar_tv_back);
        listView = (MyListView) findView(R.id.payout_detail_list_listview);
        addLayout = (LinearLayout) findView(R.id.payout_detail_list_ll_add);
        totalTextView = (TextView) findView(R.id.payout_detail_list_tv_total);

        adapter = new PayoutDetailAdapter(context,this);
        adapter.setMode(0);//0:报销 1：审核

        selectedIds = new ArrayList<String>();
        costList = new ArrayList<CostInfoBean>();

        titleTextView.setText(R.string.payout_add_tv_detail);
        backTextView.setVisibility(View.VISIBLE);
        backTextView.setOnClickListener(new ActivityClickListener(this));
        addLayout.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never checked; a non-null data Intent is the only sign that the child
        // screen succeeded.
        if((requestCode == addRequestCode)&&(data != null)){//添加费用成功返回
            // The new cost's id is appended before the reload so the server returns it together
            // with the earlier ones.
            selectedIds.add(data.getStringExtra("payout_id"));//添加新的费用
            loadCostList();
            modified = true;
        } else if((requestCode == editRequestCode)&&(data != null)){//编辑费用成功返回
            modified = true;
            loadCostList();
        } else if((requestCode == selectRequestCode)&&(data != null)){//选取费用成功返回
            // The select screen returns the full new selection, which replaces the old list rather
            // than merging with it.
            selectedIds = data.getStringArrayListExtra("select");
            if(selectedIds.size() != 0){
                loadCostList();
            }else{
                costList.clear();
                adapter.notifyDataSetChanged();
                updateTotal();
            }
            modified = true;
        }else{
            // Any other request code, or a result without data, goes to the base class unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //自定义的回退键处理方法
    @Override
    public void onBackPressed() {//系统的"返回"按钮
        goBack();
    }

    private void goBack(){
        // Without changes the activity just finishes and the caller keeps its own data.
        if(modified){
            //向前页面回传已经选择的费用信息
            int billCount = 0;
            if(costList.size() != 0){
                for(int i=0;i<costList.size();i++){
                    // Each bill_count must parse as an integer; bills "2" and "3" give a count of
                    // 5, sent back as the string "5".
                    billCount +=  Integer.parseInt(costList.get(i).bill_count);
                }
            }

            Intent intent=new Intent(context, PayoutAddActivity.class);
            intent.putStringArrayListExtra("select",selectedIds);//把该字符串ArrayList保存到Intent中
            // payout_sum and total_money both carry the same totalMoney value.
            intent.putExtra("payout_sum",totalMoney);//费用总额
            intent.putExtra("bill_count",String.valueOf(billCount));//发票总数
            intent.putExtra("total_money",totalMoney);
            // editRequestCode (11) is passed as the result code, so the caller must match on 11
            // rather than on RESULT_OK.
            setResult(editRequestCode,intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.include_topbar_tv_back://返回
                goBack();
                break;
            case R.id.payout_detail_list_ll_add://添加费用选项
                showAddDialog();
                break;
            case R.id.chooseimg_btn_camare://添加费用
                photoDialog.cancel();
                Intent addIntent = new Intent(context,CostAddActivity.class);
                // A new cost defaults its bill date to the last row's date, or to today when the
                // list is empty.
                if(costList.size()!=0){
                    addIntent.putExtra("bill_date",costList.get(costList.size()-1).bill_date);
                }else{
                    addIntent.putExtra("bill_date",AppUtils.getToday());
                }
                addIntent.putExtra("flag",3);
                startActivityForResult(addIntent,addRequestCode);
                break;
            case R.id.chooseimg_btn_photos://选择费用
                photoDialog.cancel();

                //查询该用户是否拥有费用模块权限
                if(PushNotifier.enabledModelIds.contains(String.valueOf(27))){
                    int billCount = 0;
                    Intent selectIntent=new Intent(context, PayoutSelectCostActivity.class);
                    selectIntent.putStringArrayListExtra("select",selectedIds);//把该字符串ArrayList保存到Intent中
                    selectIntent.putExtra("flag",1);//1：选择费用时用到的标识
                    selectIntent.putExtra("master_id",masterId);
                    selectIntent.putExtra("total_money",totalMoney);
                    if(costList.size() != 0){
                        for(int i=0;i<costList.size();i++){
                            billCount +=  Integer.parseInt(costList.get(i).bill_count);
                        }
                    }
                    // Here the bill count is put as an int extra, whereas goBack puts it as a
                    // String.
                    selectIntent.putExtra("bill_count",billCount);
                    startActivityForResult(selectIntent,selectRequestCode);
                }else{
                    ToastCompat.makeToast(context, R.string.payout_detail_list_dialog_select_detail_hint, android.widget.Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.chooseimg_btn_canle://取消添加弹框
                photoDialog.cancel();
                break;
            case R.id.chooseimg_tv_bg://取消添加弹窗
                photoDialog.cancel();
                break;
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                break;
            case R.id.dialog_notice_confirm:
                noticeDialog.cancel();
                // The row to delete is the position the adapter recorded as selected before
                // showDeleteDialog was shown.
                deleteCost(costList.get(adapter.getSelectedPosition()).payout_id);
                break;
            default:
                break;
        }
    }

    //上下文菜单
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        //判断当前menu是否处理
        switch(item.getItemId()){
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                // Saves the voice file whose path was stored in shared preferences under
                // "willSaveVoicePath".
                VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"),context);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    //加载已选择的费用列表数据
    private void loadCostList(){
        if(NetworkUtil.isNetworkAvailable(context)){//如果存在网络连接
            RequestParams params=new RequestParams();
            params.put("currentPage","1");
            // A single page with this size asks for every selected cost at once, so no paging is
            // handled.
            params.put("pageSize","999999");
            params.put("master_id",masterId);//新建费用报销就传0 编辑费用报销就传对应报销的ID
            params.put("other_id","0");//当前仅传0
            params.put("photo","1");//带图片
            params.put("backType","1");//json格式
            params.put("mType","1");//0：我的费用列表 1：根据费用主表ID返回费用列表

            //将已选择的费用列表ID拼为以“,”分割的字符串
            StringBuilder sb = new StringBuilder();
            for(int i=0;i<selectedIds.size();i++){
                if(i == 0){
                    sb.append(selectedIds.get(i));
                }else{
                    sb.append(",");
                    sb.append(selectedIds.get(i));
                }
            }
            params.put("payout_arr",sb.toString());//已选择的费用id

            params.put("os","1");
            params.put("ver", "9.55");
            params.put("productid",mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended directly, with
            // no separator.
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));

            // Saved cookies are turned into request headers so the call runs in the stored
            // session.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Header> cookies = cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ ApiUrls.payoutListUrl,cookies,params, null, new JsonHttpResponseHandler(context){
                @Override
                public void onStart() {
                    // called before request is started
                    AppUtils.showDialog(mProgressDialog,PayoutDetailListActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Only a 200 with an OK result replaces the data; any other response leaves
                    // costList and the total as they were.
                    if(statusCode == 200){
                        if(JsonDataParser.isResultOk(response)){
                            // costList becomes a new list object, so the adapter is given the new
                            // list and reattached to the list view.
                            costList = JsonUtils.parsePaginationData(response,CostInfoBean.class);
                            adapter.setCostList(costList);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            updateTotal();
                        }
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);//请求结束关闭等待框
                    // Cancels every request still tied to this context once this one ends.
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }
            });
        }else{//如果无网络连接
            ToastCompat.makeToast(context, R.string.no_net,android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    //更新费用总额
    private void updateTotal(){
        // Starts from "0.00" each time, so totals never carry over from an earlier list.
        totalMoney = "0.00";
        if(costList.size() != 0){
            for(int i=0;i<costList.size();i++){
                // Each payout_sum_str is added to the running total through AppUtils.addDecimal
                // using decimalFormat.
                totalMoney = AppUtils.addDecimal(totalMoney,costList.get(i).payout_sum_str,decimalFormat);
            }
            totalTextView.setText(getString(R.string.payout_detail_list_item_tv_total) + totalMoney);
            totalTextView.setVisibility(View.VISIBLE);
        }else{
            // With no rows the total line is hidden and totalMoney stays "0.00".
            totalTextView.setVisibility(View.GONE);
        }
    }

    //添加费用弹出框
    private void showAddDialog(){
        // A new dialog is built on every call and photoDialog points to the newest one, which the
        // onClick cases cancel.
        photoDialog = new Dialog(context, com.pelvelix.idaoweiv7.R.style.MyDialogStyleBottom);
        photoDialog.setContentView(com.pelvelix.idaoweiv7.R.layout.dialog_photo_chooseing);
        photoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button btn_camare = (Button) photoDialog.findViewById(com.pelvelix.idaoweiv7.R.id.chooseimg_btn_camare);
        Button btn_photos = (Button) photoDialog.findViewById(com.pelvelix.idaoweiv7.R.id.chooseimg_btn_photos);
        Button btn_canle = (Button) photoDialog.findViewById(com.pelvelix.idaoweiv7.R.id.chooseimg_btn_canle);
        TextView tv_bg = (TextView) photoDialog.findViewById(com.pelvelix.idaoweiv7.R.id.chooseimg_tv_bg);
        // The shared photo chooser layout is reused, with its two buttons relabelled as add cost
        // and select cost.
        btn_camare.setText(context.getString(R.string.payout_detail_list_dialog_add_detail));
        btn_photos.setText(context.getString(R.string.payout_detail_list_dialog_select_detail));
        btn_camare.setOnClickListener(new ActivityClickListener(this));
        btn_photos.setOnClickListener(new ActivityClickListener(this));
        btn_canle.setOnClickListener(new ActivityClickListener(this));
        tv_bg.setOnClickListener(new ActivityClickListener(this));
        photoDialog.show();
    }

    //删除费用提示框
    public void showDeleteDialog(){
        noticeDialog = new Dialog(context, com.pelvelix.idaoweiv7.R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(com.pelvelix.idaoweiv7.R.layout.dialog_notice);
        noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tapping outside closes the prompt, and no delete is made.
        noticeDialog.setCanceledOnTouchOutside(true);
        Button btn_cancle = (Button) noticeDialog.findViewById(com.pelvelix.idaoweiv7.R.id.dialog_notice_cancle);
        Button btn_confirm = (Button) noticeDialog.findViewById(com.pelvelix.idaoweiv7.R.id.dialog_notice_confirm);
        TextView content = (TextView) noticeDialog.findViewById(com.pelvelix.idaoweiv7.R.id.dialog_notice_content);
        content.setText(context.getString(R.string.delete_content));
        btn_confirm.setOnClickListener(new ActivityClickListener(this));
        btn_cancle.setOnClickListener(new ActivityClickListener(this));
        noticeDialog.show();
    }

    //进入编辑费用
    public void editCost(CostInfoBean costInfoBean){
        Intent editIntent = new Intent(context,CostAddActivity.class);
        editIntent.putExtra("bean",costInfoBean);
        editIntent.putExtra("master_id",masterId);
        editIntent.putExtra("flag",4);//4:编辑费用流程
        // When the edit screen returns data, onActivityResult marks the list modified and reloads
        // it under editRequestCode.
        startActivityForResult(editIntent,editRequestCode);
    }

    //删除费用
    private void deleteCost(String payoutId){
        if(NetworkUtil.isNetworkAvailable(context)){//如果存在网络连接
            RequestParams params=new RequestParams();
            params.put("payout_id",payoutId);
            params.put("os","1");
            params.put("ver", "9.55");
            params.put("productid",mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Header> cookies = cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ ApiUrls.payoutDeleteUrl,cookies,params, null, new JsonHttpResponseHandler(context){
                @Override
                public void onStart() {
                    // called before request is started
                    AppUtils.showDialog(mProgressDialog,PayoutDetailListActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if(statusCode == 200){
                        // The server's message is shown for every 200 response, whether or not the
                        // delete succeeded.
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), android.widget.Toast.LENGTH_SHORT).show();
                        if(JsonDataParser.isResultOk(response)){
                            modified = true;
                            // The selected position is read again when the response arrives, so
                            // the id and the row are removed together and the total is rebuilt.
                            selectedIds.remove(costList.get(adapter.getSelectedPosition()).payout_id);
                            costList.remove(adapter.getSelectedPosition());
                            adapter.notifyDataSetChanged();
                            updateTotal();
                        }
                    }else{
                        // For any status other than 200 a generic failure toast is shown and the
                        // list is not changed.
                        ToastCompat.makeToast(context, R.string.data_fail,android.widget.Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(context, true);
                    AppUtils.dismissDialog(mProgressDialog);//请求结束关闭等待框
                    super.onFinish();
                }
            });
        }else{//如果无网络连接
            ToastCompat.makeToast(context, R.string.no_net,android.widget.Toast.LENGTH_SHORT).show();
        }
    }

}
