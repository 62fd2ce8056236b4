/*
 * Shows one project node's details and lets the user edit it, delete it or change its status, then
 * reports changes back to the screen that opened it. initData reads the project, the node and a
 * number list from the launching Intent and fills the views through refreshNodeViews. Editing
 * opens ProjectInfoNodeAddActivity for a result, after which loadNodeDetail refetches the node and
 * redraws it. deleteNode, loadNodeDetail and updateStatus each post to the server with the same
 * os, ver, productid and token parameters plus stored cookies, and show a progress dialog while
 * the request runs. The shared nodeItem and isChanged fields decide what goBack hands back when
 * the screen closes.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * @Description: 项目详情-项目节点详情
 */
public class ProjectInfoNodeInfoActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.project_node_info_tv_back)
    TextView tvBack;
    @BindView(R.id.project_node_info_iv_motify)
    ImageView ivMotify;
    @BindView(R.id.project_node_info_iv_delete)
    ImageView ivDelete;
    @BindView(R.id.project_node_info_tv_no)
    TextView tvNo;
    @BindView(R.id.project_node_info_tv_name)
    TextView tvName;
    @BindView(R.id.project_node_info_tv_done_date)
    TextView tvDoneDate;
    @BindView(R.id.project_node_info_tv_handle)
    TextView tvHandle;
    @BindView(R.id.project_node_info_tv_remark)
    TextView tvRemark;
    @BindView(R.id.project_node_info_ll_status)
    LinearLayout llStatus;
    @BindView(R.id.project_node_info_tv_status)
    TextView tvStatus;
    @BindView(R.id.project_node_info_iv_status)
    ImageView ivStatus;

    private ProjectInfoBean projectBean;//项目详情父bean
    private ProjectInfoNodeItemBean nodeItem;//节点详情bean
    /**
     * Read from the launching Intent; when true, refreshNodeViews shows the edit icon, may show
     * the delete icon, and enables the status row.
     */
    private boolean isHandle;//true：负责人 false：参与人
    /**
     * Passed on unchanged to the edit screen; initData replaces this empty list with the Intent's
     * list, which is null if that extra is absent.
     */
    private ArrayList<Integer> noIdList = new ArrayList<>();
    /**
     * Set once the node was edited or its status was changed; goBack returns nodeItem to the
     * caller only when this is true.
     */
    private boolean isChanged = false;

    /**
     * Used both as the request code for the edit screen and as the result code given to setResult
     * in goBack and deleteNode, so the caller sees 11 in either case.
     */
    private final int requestCode = 11;
    /**
     * Kept so onClick can cancel it; showDeleteDialog builds a new dialog each time, and onClick
     * expects that to have happened before a dialog button is pressed.
     */
    private Dialog noticeDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_info_node_info;
    }

    @Override
    protected void initData() {
        isHandle = getIntent().getBooleanExtra("isHandle",false);
        projectBean = (ProjectInfoBean)getIntent().getSerializableExtra("bean");
        nodeItem = (ProjectInfoNodeItemBean)getIntent().getSerializableExtra("itemBean");
        noIdList =  getIntent().getIntegerArrayListExtra("noList");

        // If itemBean is absent, nodeItem stays null and the views keep what the layout gives
        // them.
        if(nodeItem != null){
            refreshNodeViews();
        }
    }

    @Override
    protected void initView() {
        // Fills the annotated fields and click handlers; every view field is null until this runs.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(ProjectInfoNodeInfoActivity.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    /**
     * 重写onActivityResult方法，处理编辑节点之后的数据刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the edit screen's request code with a non-null Intent counts as an edit; the result
        // code is not checked, so any returned data triggers a reload.
        if(requestCode == this.requestCode && data != null){
            isChanged = true;
            // The change is marked before the reload, so goBack returns the node even if there is
            // no network or the refetch fails.
            loadNodeDetail();//刷新详情
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 点击返回键，处理页面跳转获取修改数据
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 页面跳转返回-修改之后返回带此次修改的数据
     */
    private void goBack(){
        // When nothing changed, no result is set and the caller gets the default cancelled result
        // with no data.
        if(isChanged){
            // This Intent only carries the extras back; its target class is never started.
            Intent backIntent = new Intent(mContext, ProjectRateFragment.class);
            backIntent.putExtra("itemBean",nodeItem);
            backIntent.putExtra("isChange",isChanged);
            setResult(this.requestCode,backIntent);
        }
        finish();
    }

    @OnClick({R.id.project_node_info_tv_back, R.id.project_node_info_iv_motify, R.id.project_node_info_iv_delete,
            R.id.project_node_info_ll_status})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.project_node_info_tv_back:
                goBack();
                break;
            case R.id.project_node_info_iv_motify:
                // Sends flag 1, the project, this node and the number list to
                // ProjectInfoNodeAddActivity; its result arrives in onActivityResult.
                Intent addIntent = new Intent(mContext,ProjectInfoNodeAddActivity.class);
                addIntent.putExtra("flag", 1);
                addIntent.putExtra("bean",projectBean);
                addIntent.putExtra("itemBean",nodeItem);
                addIntent.putIntegerArrayListExtra("noList",noIdList);
                startActivityForResult(addIntent, this.requestCode);
                break;
            case R.id.project_node_info_iv_delete:
                showDeleteDialog();
                break;
            case R.id.project_node_info_ll_status:
                showStatusDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // These ids are the delete confirmation dialog's buttons; confirming closes the dialog
            // before the delete request starts.
            case R.id.dialog_notice_confirm:
                noticeDialog.cancel();
                deleteNode();
                break;
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                break;
            default:
                break;
        }
    }

    /**
     * 显示双重确认删除dialog
     */
    private void showDeleteDialog(){
        // 创建Dialog并设置样式主题
        noticeDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(R.layout.dialog_notice);
        Window window = noticeDialog.getWindow();
        // Full width and content height, so the dialog spans the screen horizontally.
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeDialog.setCanceledOnTouchOutside(true);
        Button cancle = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
        Button confirm = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
        TextView content = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
        content.setText(mContext.getString(R.string.delete_content));
        // Both buttons get a listener built from this activity, which implements
        // View.OnClickListener, and onClick tells the two buttons apart by id.
        confirm.setOnClickListener(new ActivityClickListener(ProjectInfoNodeInfoActivity.this));
        cancle.setOnClickListener(new ActivityClickListener(ProjectInfoNodeInfoActivity.this));
        noticeDialog.show();

    }

    @SuppressLint("InflateParams")
    private void showStatusDialog(){
        // A null parent is used because the view is handed to the dialog through setView, hence
        // the lint suppression.
        View fieldView = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_y,null);
        String[] stauszArray = getResources().getStringArray(R.array.project_node_status);
        final NumberPicker numberPicker = (NumberPicker)fieldView.findViewById(R.id.y_date);
        numberPicker.setMinValue(0);
        // The picker ranges over the array's indices, so the chosen value is an index: with a
        // two-entry array, picking the second entry gives 1, and updateStatus sends that as the
        // new status.
        numberPicker.setMaxValue(stauszArray.length - 1);
        numberPicker.setDisplayedValues(stauszArray);
        // Always starts at index 0, not at the node's current status.
        numberPicker.setValue(0);

        // Confirm sends the picked index to updateStatus; cancel only closes the dialog.
        DialogUtils.createAlertDialogBuilder(mContext)
                .setTitle(mContext.getString(R.string.project_info_node_update_status))
                .setView(fieldView)
                .setPositiveButton(mContext.getString(R.string.confirm), (dialog1, which) -> updateStatus(numberPicker.getValue()) )
                .setNegativeButton(mContext.getString(R.string.canle), null)
                .create()
                .show();
    }

    /**
     * 刷新节点数据
     */
    private void refreshNodeViews(){
        tvNo.setText(String.valueOf(nodeItem.node_no));
        tvName.setText(nodeItem.node_name);
        tvDoneDate.setText(nodeItem.done_date);
        // Names are joined with commas in list order, e.g. users A and B give "A,B"; an empty list
        // leaves the text blank and isNodeHandler false.
        StringBuilder handleUserNames = new StringBuilder();
        StringBuilder handleUserIds = new StringBuilder();
        // Ids are compared as strings against the stored user_id, so a node handler who is not the
        // project handler can still change the status.
        String currentUserId = mSharedPreferencesHelper.getString("user_id");
        boolean isNodeHandler = false;
        for (int i = 0 ; i < nodeItem.handleUsers.size() ; i++){
            if(String.valueOf(nodeItem.handleUsers.get(i).user_id).equals(currentUserId)){
                isNodeHandler = true;
            }
            if(i == 0){
                handleUserNames.append(nodeItem.handleUsers.get(i).name);
                handleUserIds.append(nodeItem.handleUsers.get(i).user_id);
            }else {
                handleUserNames.append(",");
                handleUserNames.append(nodeItem.handleUsers.get(i).name);
                handleUserIds.append(",");
                handleUserIds.append(nodeItem.handleUsers.get(i).user_id);
            }
        }
        // Any status other than 0 is shown as done.
        if(nodeItem.status == 0){
            tvStatus.setText(R.string.plantask_undone);
        }else {
            tvStatus.setText(R.string.plantask_done);
        }
        tvHandle.setText(handleUserNames.toString());
        tvRemark.setText(nodeItem.node_desc);

        // This only ever makes the icons visible and never hides them; the delete icon is shown
        // only when the node has no replies.
        if(isHandle){
            ivMotify.setVisibility(View.VISIBLE);
            if(nodeItem.replyCount == 0){
                ivDelete.setVisibility(View.VISIBLE);
            }
        }

        // The status row can be used by the handler, or by a user whose user_id equals one of
        // the handler ids.
        if(!isHandle && !isNodeHandler){
            ivStatus.setVisibility(View.GONE);

            // With the row disabled and not clickable, a tap never reaches showStatusDialog.
            llStatus.setEnabled(false);
            llStatus.setClickable(false);
        }else {
            ivStatus.setVisibility(View.VISIBLE);

            llStatus.setEnabled(true);
            llStatus.setClickable(true);
        }
    }

    /**
     * 删除某个项目下的节点
     */
    public void deleteNode(){
        // Without a network only a toast is shown and no request is sent.
        if(!NetworkUtil.isNetworkAvailable(mContext)){
            ToastCompat.makeToast(mContext, R.string.no_net,Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("node_id", String.valueOf(nodeItem.node_id));
        params.put("project_id", nodeItem.project_id);
        // 版本信息
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        // The token sent is the stored token with the stored modelid appended directly;
        // loadNodeDetail and updateStatus build it the same way.
        params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
        // Cookies from the persistent store are formatted into request headers and sent with the
        // post.
        BrowserCompatSpec b = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.projectNodeDeleteUrl,
                b.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                params,null, new JsonHttpResponseHandler(mContext) {
                    @Override
                    public void onFinish() {
                        // Hides the progress dialog and cancels every pending request for this
                        // context once the request has ended.
                        AppUtils.dismissDialog(mProgressDialog);
                        mAsyncHttpClient.cancelRequests(mContext, true);
                        super.onFinish();
                    }

                    @Override
                    public void onStart() {
                        AppUtils.showDialog(mProgressDialog,ProjectInfoNodeInfoActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject result) {
                        // The server's message is shown whatever the result flag says; only a
                        // positive result closes the screen.
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            ToastCompat.makeToast(mContext,
                                    JsonDataParser.getMessage(result),
                                    Toast.LENGTH_SHORT).show();
                            if (JsonDataParser.isResultOk(result)) {
                                // isDelete tells the caller to drop the node; nodeItem is not sent
                                // back.
                                Intent deleteIntent = new Intent(mContext, ProjectRateFragment.class);
                                deleteIntent.putExtra("isDelete",true);
                                setResult(requestCode,deleteIntent);
                                finish();
                            }
                        } else {
                            ToastCompat.makeToast(mContext, R.string.data_fail,Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(statusCode, result);
                    }
                });
    }

    /**
     * 详情的数据刷新
     */
    public void loadNodeDetail(){
        if(!NetworkUtil.isNetworkAvailable(mContext)){
            ToastCompat.makeToast(mContext, R.string.no_net,Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("node_id", String.valueOf(nodeItem.node_id));
        params.put("extend_info", "3,4,5");
        params.put("transfer_type", "1");
        // 版本信息
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
        BrowserCompatSpec b = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.projectNodeGetUrl,
                b.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                params,null, new JsonHttpResponseHandler(mContext) {
                    @Override
                    public void onFinish() {
                        AppUtils.dismissDialog(mProgressDialog);
                        mAsyncHttpClient.cancelRequests(mContext, true);
                        super.onFinish();
                    }

                    @Override
                    public void onStart() {
                        AppUtils.showDialog(mProgressDialog,ProjectInfoNodeInfoActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject result) {
                        if (statusCode == HttpURLConnection.HTTP_OK) {

                            // A successfully parsed node replaces nodeItem as a whole and the
                            // views are redrawn; if parsing gives null, the old data stays on
                            // screen.
                            if (JsonDataParser.isResultOk(result)) {
                                ProjectInfoNodeItemBean bean =
                                        JsonUtils.parseDataObject(result, ProjectInfoNodeItemBean.class);
                                if(bean != null){
                                    nodeItem = bean;
                                    refreshNodeViews();
                                }
                            }
                        } else {
                            ToastCompat.makeToast(mContext, R.string.data_fail,Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(statusCode, result);
                    }
                });
    }

    public void updateStatus(final int status){
        if(!NetworkUtil.isNetworkAvailable(mContext)){
            ToastCompat.makeToast(mContext, R.string.no_net,Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("node_id", String.valueOf(nodeItem.node_id));
        params.put("status", String.valueOf(status));
        // 版本信息
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
        BrowserCompatSpec b = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.projectNodeSetStatusUrl,
                b.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                params,null, new JsonHttpResponseHandler(mContext) {
                    @Override
                    public void onFinish() {
                        AppUtils.dismissDialog(mProgressDialog);
                        mAsyncHttpClient.cancelRequests(mContext, true);
                        super.onFinish();
                    }

                    @Override
                    public void onStart() {
                        AppUtils.showDialog(mProgressDialog,ProjectInfoNodeInfoActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject result) {
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            ToastCompat.makeToast(mContext,
                                    JsonDataParser.getMessage(result),
                                    Toast.LENGTH_SHORT).show();
                            if (JsonDataParser.isResultOk(result)) {
                                // The local copy is updated instead of refetched: 0 shows undone,
                                // any other value shows done and clears isDoing, and isChanged
                                // makes goBack return the node.
                                isChanged = true;
                                nodeItem.status = status;
                                if(nodeItem.status == 0){
                                    tvStatus.setText(R.string.plantask_undone);
                                }else {
                                    tvStatus.setText(R.string.plantask_done);
                                    nodeItem.isDoing = false;
                                }
                            }
                        } else {
                            ToastCompat.makeToast(mContext, R.string.data_fail,Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(statusCode, result);
                    }
                });
    }
}
