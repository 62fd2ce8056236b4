/*
 * Shows a form where the user enters a reason and sees a list of users to be made invalid, then
 * either moves on to a follow-up screen or posts the result directly. initData reads the node
 * bean, the procedure, log and data ids and a type from the intent. It prefills the reason and the
 * user list from the node's task entries and picks the label for the confirm button. onClick
 * applies the same five-part test to choose between launching GuaranteeAddTaskNextActivity with
 * flag 6 and calling submitDelete. submitDelete builds the user parameters through addUserParams,
 * picks the add or submit endpoint by type, and posts with the stored cookies. On a successful
 * reply it finishes with result code 11 and "ispost" true.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 失效用户 - 失效原因填写
 *
 */
public class GuaranteeDeleteUserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in initData and cleared in onDestroy, so any reader must handle null once the screen is
     * gone.
     */
    public static GuaranteeDeleteUserActivity instance;

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;

    @BindView(R.id.guarantee_delete_user_et_reason)
    EditText etReason;
    @BindView(R.id.guarantee_delete_user_listview)
    MyListView mListview;

    private GuaranteeDeleteUserAdapter userAdapter;

    /**
     * Node definition taken from the "bean" extra. initData and onClick dereference it and its
     * other_obj and allinone members without null checks, so the caller must supply all of them.
     */
    private GuaranteeNodeInfoBean nodeInfo;
    /**
     * Starts empty, so addUserParams sends an empty user_id unless a preset invalidUser task
     * replaces the list. After that it is the list held inside the node bean.
     */
    private List<CommonUserBean> invalidUsers = new ArrayList<>();

    private String procedureId;
    private String logId;
    private String dataId;
    /**
     * 0 selects the add endpoint in submitDelete and any other value selects the submit endpoint.
     * It defaults to 0 when the extra is missing.
     */
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_delete_user;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        // 设置状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void initData() {
        instance = GuaranteeDeleteUserActivity.this;

        // 获取传递数据
        Intent intent = getIntent();

        // 显示返回按钮
        tvBack.setVisibility(View.VISIBLE);

        // 显示确定按钮
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);

        type = intent.getIntExtra("type",0);
        nodeInfo = (GuaranteeNodeInfoBean)intent.getSerializableExtra("bean");
        procedureId = intent.getStringExtra("procedure_id");
        logId = getIntent().getStringExtra("log_id");
        dataId = getIntent().getStringExtra("data_id");

        userAdapter = new GuaranteeDeleteUserAdapter(mContext);

        // 设置节点名称
        tvTitle.setText(nodeInfo.name);
        // && binds tighter than ||, so this reads as: needGroup is non-empty and not a lone comma,
        // or any of the four other conditions holds. When true the button says next step, and
        // onClick opens the next screen instead of submitting.
        if(!TextUtils.isEmpty(nodeInfo.other_obj.needGroup) && !",".equals(nodeInfo.other_obj.needGroup)
                || nodeInfo.needAllot != null
                || nodeInfo.allinone.needInvalidUser != null
                || nodeInfo.is_relate_customer == 1
                || nodeInfo.is_relate_project == 1
                ){ // 需要进入下一步
            tvConfirm.setText(R.string.next_step);
        }

        // 初始化布局数据
        if(nodeInfo.other_obj.task.size() != 0){
            for(int j=0;j<nodeInfo.other_obj.task.size();j++){
                if(nodeInfo.other_obj.task.get(j).type == 1){
                    if(nodeInfo.other_obj.task.get(j).preset == 2){
                        switch(nodeInfo.other_obj.task.get(j).name){
                            case "invalidRemark": // 失效原因描述
                                etReason.setText(nodeInfo.other_obj.task.get(j).value);
                                break;
                            case "invalidUser": // 失效用户
                                invalidUsers = nodeInfo.other_obj.task.get(j).exts.invalidUsers;
                                userAdapter.setUsers(invalidUsers);
                                // The adapter is attached only in this case, so without a preset
                                // invalidUser task the list stays empty.
                                mListview.setAdapter(userAdapter);
                                userAdapter.notifyDataSetChanged();
                                break;
                        }
                    } else {
                        switch(nodeInfo.other_obj.task.get(j).name){
                            case "invalidRemark": // 失效原因描述
                                etReason.setText(nodeInfo.other_obj.task.get(j).exts.fielddata.getValue());
                                break;
                        }
                    }
                }
            }
        }

        // 监听
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.include_topbar_tv_back: // 返回按钮

                finish();

                break;
            case R.id.include_topbar_tv_right_button: // 确定按钮
                // Must stay the same as the test in initData, or the button label and the action
                // it takes would disagree.
                if(!TextUtils.isEmpty(nodeInfo.other_obj.needGroup) && !",".equals(nodeInfo.other_obj.needGroup)
                        || nodeInfo.needAllot != null
                        || nodeInfo.allinone.needInvalidUser != null
                        || nodeInfo.is_relate_customer == 1
                        || nodeInfo.is_relate_project == 1
                        ){ // 需要进入下一步
                    Intent intent = new Intent(mContext,GuaranteeAddTaskNextActivity.class);
                    intent.putExtra("flag",6);
                    intent.putExtra("bean",nodeInfo);
                    intent.putExtra("procedure_id",procedureId);
                    intent.putExtra("data_id",dataId);
                    intent.putExtra("log_id",logId);
                    intent.putExtra("type",type);
                    // Started with startActivity rather than for a result, so nothing the next
                    // screen does comes back through this activity's result path, and this screen
                    // stays open underneath it.
                    mContext.startActivity(intent);
                } else {
                    submitDelete();
                }

                break;
        }
    }

    /**
     * 流程新增或审批通过提交
     */
    private void submitDelete(){
        // 检测网络是否可用
        if(NetworkUtil.isNetworkAvailable(mContext)){
            RequestParams params = new RequestParams();
            // Adds p_task_user_id, p_task_status and p_task_reason to the request before the
            // endpoint-specific keys.
            addUserParams(params,"p_task_");

            String url;
            // type 0 posts node_id and procedure_id to the add endpoint; any other type posts
            // data_id and log_id to the submit endpoint.
            if(type == 0){ // 提交新增审批

                url = ApiUrls.siteBaseUrl + ApiUrls.procedureAddUrl;

                params.put("node_id",nodeInfo.node_id);         // 节点id
                params.put("procedure_id",procedureId);     // 流程id

            } else { // 提交审批通过

                url = ApiUrls.siteBaseUrl + ApiUrls.procedureSubmitUrl;

                params.put("data_id",dataId); // 关联数据id
                params.put("log_id",logId); // 审批日志id

            }
            params.put("os","1");
            params.put("ver","9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token is the stored token with the stored model id appended directly, with no
            // separator.
            params.put("token",mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted in browser-compatible form and sent
            // with this post. An empty store sends no cookie header.
            List<Cookie> cookies = new PersistentCookieStore(mContext).getCookies();
            mAsyncHttpClient.post(null, url, cookies.isEmpty() ? new ArrayList<Header>() : cookieSpecBase.formatCookies(cookies), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, GuaranteeDeleteUserActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Any 200 reply shows the server's message, but the screen returns only when
                    // isSuccess also holds. Any other status shows a generic failure and leaves
                    // the screen open.
                    if (statusCode == 200) {
                        ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();

                        // 提交成功则返回结果并关闭页面
                        boolean isSuccess = JsonDataParser.isSuccess(response);
                        if(isSuccess){
                            Intent intent = new Intent();
                            intent.putExtra("ispost",true);

                            // Result code 11 with "ispost" true is the only result this screen
                            // sets; closing with back sets none.
                            setResult(11,intent);
                            finish();
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }

                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext,R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference so it does not outlive the destroyed activity.
        instance = null;
        super.onDestroy();
    }

    /**
     * 添加用户参数
     */
    public void addUserParams(RequestParams params,String parItems){
        // Joins the user ids with commas and no comma at either end; for example, ids 5, 8 and 13
        // become "5,8,13", and an empty list gives "".
        StringBuilder userIds = new StringBuilder();
        for(int i = 0;i < invalidUsers.size();i++){
            if(i == 0){
                userIds.append(invalidUsers.get(i).user_id);
            } else {
                userIds.append(",");
                userIds.append(invalidUsers.get(i).user_id);
            }
        }
        // Every key is prefixed with parItems; with "p_task_" the keys become p_task_user_id,
        // p_task_status and p_task_reason. Status is always "0", and the reason is trimmed of
        // surrounding whitespace.
        params.put(parItems + "user_id",userIds.toString());
        params.put(parItems + "status","0");
        params.put(parItems + "reason",etReason.getText().toString().trim());
    }
}
