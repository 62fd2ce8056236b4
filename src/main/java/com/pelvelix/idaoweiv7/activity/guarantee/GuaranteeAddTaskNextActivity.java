/*
 * Shows the next step of a guarantee procedure task and sends it to the server. initData reads the
 * node description and ids from the launching Intent, then shows the group row, the customer and
 * project rows and the two user lists only when the node asks for them. Pickers started from
 * onClick and addUser answer through onActivityResult, which writes the picks into groupId,
 * selectedCustomers, selectedProjects or a node's user list. On confirm, checkAllotUsers gates
 * submitTask, which takes form fields from the static instance of the source form activity, adds
 * the picks, posts them, and on success closes the source form and this screen.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ApplySelectGroupActivity;
import com.pelvelix.idaoweiv7.activity.apply.GroupBean;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerAddActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceAddActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractAddActivity;
import com.pelvelix.idaoweiv7.activity.table.TableListActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitPlanAddActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.NestedScrollView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onClick below switches on the ids of the back and confirm buttons in the top bar and of the
 * group, customer and project rows. It is the target for every ActivityClickListener built in
 * initData.
 */
public class GuaranteeAddTaskNextActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;//返回按钮
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;//标题
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;//右边确认按钮
    @BindView(R.id.guarantee_add_task_next_ll_group)
    LinearLayout llGroup;//部门
    @BindView(R.id.guarantee_add_task_next_tv_group)
    TextView tvGroup;
    @BindView(R.id.guarantee_add_task_next_ll_select_customer)
    LinearLayout llSelectCustomer;//关联客户
    @BindView(R.id.guarantee_add_task_next_tv_select_customer)
    TextView tvSelectCustomer;
    @BindView(R.id.guarantee_add_task_next_ll_select_project)
    LinearLayout llSelectProject;//关联项目
    @BindView(R.id.guarantee_add_task_next_tv_select_project)
    TextView tvSelectProject;
    @BindView(R.id.guarantee_add_task_next_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.guarantee_add_nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.guarantee_add_task_next_iv_group_line1)
    ImageView ivGroupLine1;//部门
    @BindView(R.id.guarantee_add_task_next_iv_select_customer_line1)
    ImageView ivSelectCustomerLine1;//关联客户
    @BindView(R.id.guarantee_add_task_next_iv_select_project_line1)
    ImageView ivSelectProjectLine1;//关联项目
    @BindView(R.id.guarantee_add_task_next_iv_group_line2)
    ImageView ivGroupLine2;//部门
    @BindView(R.id.guarantee_add_task_next_iv_select_customer_line2)
    ImageView ivSelectCustomerLine2;//关联客户
    @BindView(R.id.guarantee_add_task_next_iv_select_project_line2)
    ImageView ivSelectProjectLine2;//关联项目
    /**
     * Holds the needInvalidUser list. It is made visible and given an adapter only when
     * nodeInfo.allinone.needInvalidUser is non-null.
     */
    @BindView(R.id.guarantee_add_task_next_delete_user_recyclerView)//删除的业务员
    RecyclerView deleteUserRecyclerView;

    /**
     * needAllotAdapter drives recyclerView and invalidUserAdapter drives deleteUserRecyclerView.
     * Each is created in initData only when its list exists, and deleteUser and onActivityResult
     * call notifyDataSetChanged on the one that matches the type they handle.
     */
    private GuaranteeAllotNodeAdapter needAllotAdapter, invalidUserAdapter;
    /**
     * Read from the "flag" extra with default 0. submitTask uses it twice: to pick which form
     * activity writes its fields into the request, and on success to pick which activity gets the
     * result and is closed. Values outside 0 to 7 add no form fields and close only this screen.
     */
    private int sourceFlag;//来源标识
    private int operationType;//操作类型 0新建 1 处理
    /**
     * addUser stores the row index and list type here right before starting a picker, and
     * onActivityResult reads both to know which node's user list gets the answer. deleteUser also
     * overwrites userListType, so the values always reflect the last row touched.
     */
    private int currentPosition, userListType;
    // 用户列表类型 1分配业务员节点 2已选中客户作废业务员节点
    private GuaranteeNodeInfoBean nodeInfo;
    /**
     * groupId stays null until loadGroupInfo finds exactly one group or the group picker answers,
     * and is set to "" when there is no network. submitTask sends group_id only when it is not
     * empty.
     */
    private String procedureId, dataId, logId, groupId;
    /**
     * Both lists start empty in initData and are replaced whole by picker results. They are sent
     * back to their picker as "list" so it opens with the current choice, and submitTask turns
     * them into relate_cids and relate_pids.
     */
    private List<SelectCustomerItemBean> selectedCustomers;
    private List<ProjectListItemBean> selectedProjects;

    /**
     * Request codes that tell onActivityResult which picker answered. REQUEST_CHECK_PERSON and
     * REQUEST_SELECT_PERSON also depend on currentPosition and userListType being set first by
     * addUser.
     */
    private final int REQUEST_GROUP = 11;
    private final int REQUEST_CHECK_PERSON = 12;
    private final int REQUEST_SELECT_PERSON = 13;
    private final int REQUEST_SELECT_CUSTOMER = 14;
    private final int REQUEST_SELECT_PROJECT = 15;

    @Override
    protected void initData() {
        // Both extras default to 0, so a missing "flag" is treated as the sales chance form and a
        // missing "type" as a new task.
        sourceFlag = getIntent().getIntExtra("flag", 0);
        operationType = getIntent().getIntExtra("type", 0);
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.next_step);
        tvConfirm.setText(R.string.confirm);
        tvConfirm.setVisibility(View.VISIBLE);
        selectedCustomers = new ArrayList<>();
        selectedProjects = new ArrayList<>();
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        // Unlike the customer and project rows, the group row gets its listener whether or not it
        // is shown.
        llGroup.setOnClickListener(new ActivityClickListener(this));
        // initData and later methods read nodeInfo.other_obj and nodeInfo.allinone without a null
        // check, so the caller must pass a bean with both filled.
        nodeInfo = (GuaranteeNodeInfoBean)getIntent().getSerializableExtra("bean");//节点的JOSN数据
        procedureId = getIntent().getStringExtra("procedure_id");//流程id
        // logId and dataId are read only for type 1 and stay null otherwise; submitTask sends them
        // only in its non-0 branch.
        if(operationType == 1){
            //处理流程
            logId = getIntent().getStringExtra("log_id");//日志id
            dataId = getIntent().getStringExtra("data_id");//数据id
        }

        // An empty needGroup or one that is exactly "," means no group is required. For example
        // "," hides the row, while "3," shows it and calls loadGroupInfo to try to preselect a
        // group. checkAllotUsers uses the same test, so the two must change together.
        if (!TextUtils.isEmpty(nodeInfo.other_obj.needGroup) && !",".equals(nodeInfo.other_obj.needGroup)) {
            //下一节点提示用户选择部门
            ivGroupLine1.setVisibility(View.VISIBLE);
            ivGroupLine2.setVisibility(View.VISIBLE);
            llGroup.setVisibility(View.VISIBLE);
            loadGroupInfo();
        }
        if (nodeInfo.is_relate_customer == 1) {
            //提示关联客户
            ivSelectCustomerLine1.setVisibility(View.VISIBLE);
            ivSelectCustomerLine2.setVisibility(View.VISIBLE);
            llSelectCustomer.setVisibility(View.VISIBLE);
            // The listener is set only here, so the customer row reacts to taps only when
            // is_relate_customer is 1; the project row below follows the same rule with
            // is_relate_project.
            llSelectCustomer.setOnClickListener(new ActivityClickListener(this));
        }
        if (nodeInfo.is_relate_project == 1) {
            //提示关联项目
            ivSelectProjectLine1.setVisibility(View.VISIBLE);
            ivSelectProjectLine2.setVisibility(View.VISIBLE);
            llSelectProject.setVisibility(View.VISIBLE);
            llSelectProject.setOnClickListener(new ActivityClickListener(this));
        }

        if (nodeInfo.needAllot != null) {
            //分配员工页面
            //分配业务员
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // The two lists are told apart by mode 1 and mode 2, the same numbers addUser,
            // deleteUser and onActivityResult use as type for needAllot and needInvalidUser.
            // setTaskNextActivity gives the adapter this activity.
            needAllotAdapter = new GuaranteeAllotNodeAdapter(mContext, 3);
            needAllotAdapter.setTaskNextActivity(this);
            needAllotAdapter.setMode(1);
            needAllotAdapter.setNodes(nodeInfo.needAllot);
            recyclerView.setAdapter(needAllotAdapter);
            needAllotAdapter.notifyDataSetChanged();
            // Both scroll calls bring the page back to the top after the list is filled; the same
            // pair runs again after the second list.
            nestedScrollView.scrollTo(0, 0);
            nestedScrollView.smoothScrollTo(0, 0);
        }
        if (nodeInfo.allinone.needInvalidUser != null) {
            //分配员工页面
            //分配客户已作废的业务员
            deleteUserRecyclerView.setVisibility(View.VISIBLE);
            deleteUserRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            invalidUserAdapter = new GuaranteeAllotNodeAdapter(mContext, 3);
            invalidUserAdapter.setTaskNextActivity(this);
            invalidUserAdapter.setMode(2);
            invalidUserAdapter.setNodes(nodeInfo.allinone.needInvalidUser);
            deleteUserRecyclerView.setAdapter(invalidUserAdapter);
            invalidUserAdapter.notifyDataSetChanged();
            nestedScrollView.scrollTo(0, 0);
            nestedScrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    protected void initView() {
        // Binds the @BindView fields. initData reads those fields, so it only works after this
        // bind has run.
        ButterKnife.bind(this);
        //初始化基本属性，状态栏提示颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // Colours the status bar with main_listtitle_color through SystemBarTintManager.
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_add_task_next;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                //返回按钮
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                //确认按钮
                if (checkAllotUsers())
                    submitTask();
                break;
            case R.id.guarantee_add_task_next_ll_group:
                //选择部门
                startActivityForResult(new Intent(mContext, ApplySelectGroupActivity.class), REQUEST_GROUP);
                break;
            case R.id.guarantee_add_task_next_ll_select_customer:
                //选择关联客户
                Intent customerIntent = new Intent(mContext, SelectCustomerActivity.class);
                // The current selection is sent as "list" so the picker opens with it; the "flag"
                // value is passed through as given.
                customerIntent.putExtra("list", (Serializable) selectedCustomers);
                customerIntent.putExtra("flag", 12);
                startActivityForResult(customerIntent, REQUEST_SELECT_CUSTOMER);
                break;
            case R.id.guarantee_add_task_next_ll_select_project:
                //选择关联项目
                Intent projectIntent = new Intent(mContext, SelectProjectActivity.class);
                // Same pattern as the customer picker, without a flag; the answer replaces
                // selectedProjects.
                projectIntent.putExtra("list", (Serializable) selectedProjects);
                startActivityForResult(projectIntent, REQUEST_SELECT_PROJECT);
                break;
        }
    }

    /**
     * Returns false and shows a toast at the first rule broken. A group is needed when needGroup
     * is set and is not just ",". Every needAllot node needs at least one user, and so does
     * every needInvalidUser node.
     */
    private boolean checkAllotUsers() {
        //检查是否已选择部门和业务员
        if (!TextUtils.isEmpty(nodeInfo.other_obj.needGroup) && !",".equals(nodeInfo.other_obj.needGroup) && TextUtils.isEmpty(groupId)) {
            ToastCompat.makeToast(mContext, mContext.getString(R.string.approval_flow_depart_notice_hint), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Checks run in order: group, then needAllot nodes by index, then needInvalidUser nodes.
        // The first empty node stops the check; with two nodes where only the second has no users,
        // the toast names the second node.
        if (nodeInfo.needAllot != null) {
            //分配员工
            for (int i = 0; i < nodeInfo.needAllot.size(); i++) {
                if (nodeInfo.needAllot.get(i).node.userList.size() == 0) {
                    ToastCompat.makeToast(mContext,
                            mContext.getString(R.string.guarantee_dispatch_tv_user_hint)
                                    + nodeInfo.needAllot.get(i).node.name +
                                    mContext.getString(R.string.guarantee_dispatch_tv_name_text),
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        if (nodeInfo.allinone.needInvalidUser != null) {
            //分配客户已作废的业务员
            for (int i = 0; i < nodeInfo.allinone.needInvalidUser.size(); i++) {
                if (nodeInfo.allinone.needInvalidUser.get(i).node.userList.size() == 0) {
                    // The toast text is the user hint, then the node name, then a trailing string
                    // that differs from the needAllot case so the user can tell which list is
                    // short.
                    ToastCompat.makeToast(mContext,
                            mContext.getString(R.string.guarantee_dispatch_tv_user_hint)
                                    + nodeInfo.allinone.needInvalidUser.get(i).node.name +
                                    mContext.getString(R.string.guarantee_dispatch_tv_delete_user_hint),
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    private void loadGroupInfo() {
        //得到部门数据
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token field is the stored token with modelid appended; submitTask builds it the
            // same way.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Stored cookies from PersistentCookieStore are formatted as request headers with
            // BrowserCompatSpec and sent with the post.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupRelationUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            // Asks the client to cancel requests held for mContext once this one
                            // ends, then lets the handler finish.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isSuccess(response)) {
                                    // Parses the response data array into GroupBean items.
                                    List<GroupBean> mList = JsonUtils.parseDataArray(response,
                                            GroupBean.class);
                                    if (mList.size() > 0) {
                                        // Walks from the end so removals do not shift items not
                                        // yet visited, keeping only groups with ismine equal to 1.
                                        // For example flags 1, 0, 1 leave the first and third
                                        // groups.
                                        for (int i = mList.size() - 1; i >= 0; i--) {
                                            if (mList.get(i).ismine != 1) {
                                                mList.remove(i);
                                            }
                                        }
                                    }
                                    // Only a single own group is preselected. With zero or
                                    // several, groupId is left as it was and the user picks from
                                    // the group row.
                                    if (mList.size() == 1) {
                                        groupId = mList.get(0).group_id;
                                        tvGroup.setText(mList.get(0).groupname);
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            groupId = "";
        }
    }

    private void submitTask() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            //判断是哪个页面发的请求 对新增页面参数赋值
            switch (sourceFlag){
                // 0 销售机会 1 客户 2 销售合同 3 拜访计划 4 客户转交 5 增员申请 6 减员申请  7 其它
                case 0:
                    if(SalesChanceAddActivity.currentInstance != null)
                        SalesChanceAddActivity.currentInstance.putFormParams(params,"p_task_");
                    break;
                case 1:
                    if(CustomerAddActivity.instance != null)
                        CustomerAddActivity.instance.addCustomerParams(params,"p_task_");
                    break;
                case 2:
                    if(SalesContractAddActivity.activeInstance != null)
                        SalesContractAddActivity.activeInstance.putContractParams(params,"p_task_");
                    break;
                case 3:
                    if(VisitPlanAddActivity.instance != null)
                        VisitPlanAddActivity.instance.putPlanParams(params,"p_task_");
                    break;
                case 4:
                    if(GuaranteeTransferCustomerActivity.instance != null)
                        GuaranteeTransferCustomerActivity.instance.addCommonParams(params,"p_task_");
                    break;
                case 5:
                    if(GuaranteeAddUserActivity.instance != null)
                        GuaranteeAddUserActivity.instance.fillParams(params,"p_task_");
                    break;
                case 6:
                    if(GuaranteeDeleteUserActivity.instance != null)
                        GuaranteeDeleteUserActivity.instance.addUserParams(params,"p_task_");
                    break;
                case 7:
                    if(GuaranteeAddActivity.instance != null)
                        GuaranteeAddActivity.instance.addFormParams(params);
                    break;
                default:
                    break;
            }

            String url;
            // Type 0 posts to procedureAddUrl with node, procedure and related ids; any other type
            // posts to procedureSubmitUrl with data_id and log_id.
            if (operationType == 0) {
                //新建任务
                url = ApiUrls.siteBaseUrl + ApiUrls.procedureAddUrl;
                params.put("node_id", nodeInfo.node_id);// 节点id
                params.put("procedure_id", procedureId);// 流程id
                //关联客户
                if (selectedCustomers.size() != 0) {
                    StringBuilder customerStr = new StringBuilder();
                    for (int i = 0; i < selectedCustomers.size(); i++) {
                        if (i != 0) {
                            customerStr.append(",");
                        }
                        customerStr.append(selectedCustomers.get(i).customer_id);
                    }
                    params.put("relate_cids", customerStr.toString());
                }
                //关联项目
                if (selectedProjects.size() != 0) {
                    StringBuilder projectStr = new StringBuilder();
                    for (int i = 0; i < selectedProjects.size(); i++) {
                        if (i != 0) {
                            projectStr.append(",");
                        }
                        projectStr.append(selectedProjects.get(i).project_id);
                    }
                    params.put("relate_pids", projectStr.toString());
                }
            } else {
                url = ApiUrls.siteBaseUrl + ApiUrls.procedureSubmitUrl;
                params.put("data_id", dataId);
                params.put("log_id", logId);
            }
            if (!TextUtils.isEmpty(groupId)) {
                params.put("group_id", groupId);
            }
            // allot_info is a JSON array with one object per needAllot node, each holding nodeId
            // and a comma-joined userIds string.
            if (nodeInfo.needAllot != null) {
                //分配业务员
                try {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < nodeInfo.needAllot.size(); i++){
                        GuaranteeNodeInfoBean node = nodeInfo.needAllot.get(i).node;
                        JSONObject obj = new JSONObject();
                        obj.put("nodeId", node.node_id);
                        StringBuilder userStr = new StringBuilder();
                        List<String> userList = new ArrayList<>();
                        // Removes repeated user ids while keeping first-seen order, for example
                        // u1, u2, u1 becomes u1, u2. onActivityResult can add the same id twice
                        // when it appears under two groups.
                        for (int j = 0; j < node.userList.size(); j++){
                            if(!userList.contains(node.userList.get(j).user_id)){
                                userList.add(node.userList.get(j).user_id);
                            }
                        }
                        for (int k = 0; k < userList.size(); k++){
                            userStr.append(userList.get(k));
                            userStr.append(",");
                        }
                        // Each id is appended with a comma, and substring up to the last comma
                        // drops the trailing one: "u1,u2," becomes "u1,u2". If a node has no
                        // users, lastIndexOf returns -1, substring throws, and the catch sends
                        // allot_info as "" for the whole array.
                        obj.put("userIds", userStr.substring(0,userStr.lastIndexOf(",")));//把分配的业务员加进去
                        array.put(obj);
                    }
                    params.put("allot_info", array.toString());
                } catch (Exception e) {
                    // The catch replaces the whole field, so one bad node drops the allocation for
                    // every node.
                    params.put("allot_info", "");
                    e.printStackTrace();
                }
            }
            if (nodeInfo.allinone.needInvalidUser != null) {
                //分配客户已作废的业务员
                try {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < nodeInfo.allinone.needInvalidUser.size(); i++){
                        GuaranteeNodeInfoBean node = nodeInfo.allinone.needInvalidUser.get(i).node;
                        JSONObject obj = new JSONObject();
                        obj.put("nodeId", node.node_id);
                        StringBuilder userStr = new StringBuilder();
                        List<String> userList = new ArrayList<>();
                        for (int j = 0; j < node.userList.size(); j++){
                            if(!userList.contains(node.userList.get(j).user_id)){
                                userList.add(node.userList.get(j).user_id);
                            }
                        }
                        for (int k = 0; k < userList.size(); k++){
                            userStr.append(userList.get(k));
                            userStr.append(",");
                        }
                        // Same joining as allot_info, e.g. u3, u3 gives "u3". An empty userList
                        // makes substring throw, and invalid_allot_info becomes "".
                        // checkAllotUsers checks these nodes before submit.
                        obj.put("userIds", userStr.substring(0,userStr.lastIndexOf(",")));//把分配的业务员加进去
                        array.put(obj);
                    }
                    params.put("invalid_allot_info", array.toString());
                } catch (Exception e) {
                    params.put("invalid_allot_info", "");
                    e.printStackTrace();
                }
            }

            // Common request fields are added last, after the form and task fields. Unlike
            // loadGroupInfo, user_id is not put here.
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            // Closes the progress dialog that onStart opened, for success and
                            // failure alike.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // 请求开始时显示进度条
                            AppUtils.showDialog(mProgressDialog, GuaranteeAddTaskNextActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The server message is shown for every 200 response, successful or
                            // not; only a response that JsonDataParser.isSuccess accepts closes
                            // screens.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(mContext,
                                        JsonDataParser.getMessage(response),
                                        Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isSuccess(response)) {
                                    // 定义intent，用于页面间传值
                                    Intent intent = new Intent();
                                    // The "ispost" flag goes to the source form's setResult
                                    // together with result code 11, for whichever screen started
                                    // that form.
                                    intent.putExtra("ispost",true);
                                    // 判断是哪个页面发的请求 关闭对应页面
                                    switch (sourceFlag) {
                                        // 0 销售机会 1 客户 2 销售合同 3 拜访计划 4 客户转交 5 增员申请 6 减员申请  7 其它
                                        case 0:
                                            if (SalesChanceAddActivity.currentInstance != null) {
                                                SalesChanceAddActivity.currentInstance.setResult(11, intent);
                                                // For each source, every activity in the
                                                // application's activity list with the same
                                                // component name as the form is finished, which
                                                // closes several open copies of the same screen;
                                                // then the stored instance itself is finished.
                                                List<Activity> activities1 = ((IDaoweiApplication) getApplication()).getActivityList();
                                                for (int i = 0; i < activities1.size(); i++) {
                                                    if (SalesChanceAddActivity.currentInstance.getComponentName().equals(activities1.get(i).getComponentName())) {
                                                        activities1.get(i).finish();
                                                    }
                                                }
                                                SalesChanceAddActivity.currentInstance.finish();
                                            }
                                            break;
                                        case 1:
                                            if (CustomerAddActivity.instance != null) {
                                                CustomerAddActivity.instance.setResult(11, intent);
                                                List<Activity> activities1 = ((IDaoweiApplication) getApplication()).getActivityList();
                                                for (int i = 0; i < activities1.size(); i++) {
                                                    if (CustomerAddActivity.instance.getComponentName().equals(activities1.get(i).getComponentName())) {
                                                        activities1.get(i).finish();
                                                    }
                                                }
                                                CustomerAddActivity.instance.finish();
                                            }
                                            break;
                                        case 2:
                                            if (SalesContractAddActivity.activeInstance != null) {
                                                SalesContractAddActivity.activeInstance.setResult(11, intent);
                                                List<Activity> activities1 = ((IDaoweiApplication) getApplication()).getActivityList();
                                                for (int i = 0; i < activities1.size(); i++) {
                                                    if (SalesContractAddActivity.activeInstance.getComponentName().equals(activities1.get(i).getComponentName())) {
                                                        activities1.get(i).finish();
                                                    }
                                                }
                                                SalesContractAddActivity.activeInstance.finish();
                                            }
                                            break;
                                        case 3:
                                            if (VisitPlanAddActivity.instance != null) {
                                                VisitPlanAddActivity.instance.setResult(11, intent);
                                                List<Activity> activities1 = ((IDaoweiApplication) getApplication()).getActivityList();
                                                for (int i = 0; i < activities1.size(); i++) {
                                                    if (VisitPlanAddActivity.instance.getComponentName().equals(activities1.get(i).getComponentName())) {
                                                        activities1.get(i).finish();
                                                    }
                                                }
                                                VisitPlanAddActivity.instance.finish();
                                            }
                                            break;
                                        case 4:
                                            if (GuaranteeTransferCustomerActivity.instance != null) {
                                                GuaranteeTransferCustomerActivity.instance.setResult(11, intent);
                                                List<Activity> activities1 = ((IDaoweiApplication) getApplication()).getActivityList();
                                                for (int i = 0; i < activities1.size(); i++) {
                                                    if (GuaranteeTransferCustomerActivity.instance.getComponentName().equals(activities1.get(i).getComponentName())) {
                                                        activities1.get(i).finish();
                                                    }
                                                }
                                                GuaranteeTransferCustomerActivity.instance.finish();
                                            }
                                            break;
                                        case 5:
                                            if (GuaranteeAddUserActivity.instance != null) {
                                                GuaranteeAddUserActivity.instance.setResult(11, intent);
                                                List<Activity> activities1 = ((IDaoweiApplication) getApplication()).getActivityList();
                                                for (int i = 0; i < activities1.size(); i++) {
                                                    if (GuaranteeAddUserActivity.instance.getComponentName().equals(activities1.get(i).getComponentName())) {
                                                        activities1.get(i).finish();
                                                    }
                                                }
                                                GuaranteeAddUserActivity.instance.finish();
                                            }
                                            break;
                                        case 6:
                                            if (GuaranteeDeleteUserActivity.instance != null) {
                                                GuaranteeDeleteUserActivity.instance.setResult(11, intent);
                                                List<Activity> activities1 = ((IDaoweiApplication) getApplication()).getActivityList();
                                                for (int i = 0; i < activities1.size(); i++) {
                                                    if (GuaranteeDeleteUserActivity.instance.getComponentName().equals(activities1.get(i).getComponentName())) {
                                                        activities1.get(i).finish();
                                                    }
                                                }
                                                GuaranteeDeleteUserActivity.instance.finish();
                                            }
                                            break;
                                        case 7:
                                            // For source 7, TableListActivity wins when it is
                                            // open: it gets the result and is closed, and any
                                            // GuaranteeAddActivity is closed too without a result.
                                            // Only when no TableListActivity instance exists does
                                            // GuaranteeAddActivity get the result.
                                            if (TableListActivity.activeInstance != null) {
                                                TableListActivity.activeInstance.setResult(11, intent);

                                                List<Activity> activities1 = ((IDaoweiApplication) getApplication()).getActivityList();

                                                for (int i = 0; i < activities1.size(); i++) {
                                                    if (TableListActivity.activeInstance.getComponentName().equals(activities1.get(i).getComponentName())) {
                                                        activities1.get(i).finish();
                                                    }
                                                }
                                                TableListActivity.activeInstance.finish();
                                                //同时关闭GuaranteeAddActivity页面
                                                if (GuaranteeAddActivity.instance != null) {
                                                    for (int i = 0; i < activities1.size(); i++) {
                                                        if (GuaranteeAddActivity.instance.getComponentName().equals(activities1.get(i).getComponentName())) {
                                                            activities1.get(i).finish();
                                                        }
                                                    }
                                                    GuaranteeAddActivity.instance.finish();
                                                }
                                            }else if (GuaranteeAddActivity.instance != null) {
                                                GuaranteeAddActivity.instance.setResult(11, intent);
                                                List<Activity> activities1 = ((IDaoweiApplication) getApplication()).getActivityList();
                                                for (int i = 0; i < activities1.size(); i++) {
                                                    if (GuaranteeAddActivity.instance.getComponentName().equals(activities1.get(i).getComponentName())) {
                                                        activities1.get(i).finish();
                                                    }
                                                }
                                                GuaranteeAddActivity.instance.finish();
                                            }
                                            break;
                                    }
                                    // This screen closes on every successful response, including a
                                    // sourceFlag that matched no case.
                                    finish();
                                }
                            } else {
                                // Any status other than 200 shows the generic data failure toast
                                // instead of the server message.
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // With no network nothing is sent and the user stays on this screen.
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called with a row index and list type 1 or 2. Both are stored for onActivityResult before a
     * picker starts.
     */
    public void addUser(int position, int type) {
        //添加业务员 部门
        currentPosition = position;
        userListType = type;
        switch (type){
            case 1:
                //分配业务员
                if (nodeInfo.needAllot.get(position).users.size() != 0) {
                    Intent intent = new Intent(mContext, GuaranteeSelectPersonActivity.class);
                    intent.putExtra("list", (Serializable) nodeInfo.needAllot.get(position).users);//预设置的业务员
                    intent.putExtra("selectedList", (Serializable) nodeInfo.needAllot.get(position).node.userList);//已选择的业务员
                    startActivityForResult(intent, REQUEST_SELECT_PERSON);
                } else {
                    Intent intent = new Intent(mContext, CheckPersonActivity.class);
                    intent.putExtra("flag", 35);
                    // personMap is wrapped in a SerializableMap so it can travel in the Bundle
                    // under "map"; CheckPersonActivity returns the edited map under the same key.
                    SerializableMap listMap = new SerializableMap();
                    listMap.setListMap(nodeInfo.needAllot.get(position).node.personMap);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("map", listMap);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CHECK_PERSON);
                }
                break;
            case 2:
                //分配客户已作废的业务员
                if (nodeInfo.allinone.needInvalidUser.get(position).users.size() != 0) {
                    Intent intent = new Intent(mContext, GuaranteeSelectPersonActivity.class);
                    intent.putExtra("list", (Serializable) nodeInfo.allinone.needInvalidUser.get(position).users);//预设置的业务员
                    intent.putExtra("selectedList", (Serializable) nodeInfo.allinone.needInvalidUser.get(position).node.userList);//已选择的业务员
                    startActivityForResult(intent, REQUEST_SELECT_PERSON);
                } else {
                    Intent intent = new Intent(mContext, CheckPersonActivity.class);
                    intent.putExtra("flag", 35);
                    SerializableMap listMap = new SerializableMap();
                    listMap.setListMap(nodeInfo.allinone.needInvalidUser.get(position).node.personMap);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("map", listMap);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CHECK_PERSON);
                }
                break;
        }


    }

    /**
     * Removes one user from the node at position in the list chosen by type, first from userList
     * and then from personMap, so a later CheckPersonActivity opening no longer shows that user as
     * picked.
     */
    public void deleteUser(int position, String userId, int type) {
        //删除业务员
        userListType = type;
        if(type == 1){
            //分配业务员
            for (int i = 0; i < nodeInfo.needAllot.get(position).node.userList.size(); i++) {
                // Only the first entry with a matching user_id is removed; the break ends the
                // search there.
                if (userId.equals(nodeInfo.needAllot.get(position).node.userList.get(i).user_id)) {
                    nodeInfo.needAllot.get(position).node.userList.remove(i);
                    break;
                }
            }
            needAllotAdapter.notifyDataSetChanged();
            // Each personMap group loses at most its first child with that user id, so a user
            // listed under several groups is removed from all of them.
            for (Map.Entry<String, List<Object>> entry : nodeInfo.needAllot.get(position).node.personMap.entrySet()) {
                for (int j = 0; j < entry.getValue().size(); j++) {
                    SelectPersonChildItemBean child = (SelectPersonChildItemBean) entry.getValue().get(j);
                    if (userId.equals(child.getUserId())) {
                        entry.getValue().remove(child);
                        break;
                    }
                }
            }
        } else if(type == 2){
            //分配客户已作废的业务员
            for (int i = 0; i < nodeInfo.allinone.needInvalidUser.get(position).node.userList.size(); i++) {
                if (userId.equals(nodeInfo.allinone.needInvalidUser.get(position).node.userList.get(i).user_id)) {
                    nodeInfo.allinone.needInvalidUser.get(position).node.userList.remove(i);
                    break;
                }
            }
            invalidUserAdapter.notifyDataSetChanged();
            for (Map.Entry<String, List<Object>> entry : nodeInfo.allinone.needInvalidUser.get(position).node.personMap.entrySet()) {
                for (int j = 0; j < entry.getValue().size(); j++) {
                    SelectPersonChildItemBean child = (SelectPersonChildItemBean) entry.getValue().get(j);
                    if (userId.equals(child.getUserId())) {
                        entry.getValue().remove(child);
                        break;
                    }
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //用于接收选择页面返回的数据
        if (requestCode == REQUEST_GROUP && data != null) {
            groupId = data.getStringExtra("group_id");
            tvGroup.setText(data.getStringExtra("group_name"));
        } else if (requestCode == REQUEST_CHECK_PERSON && data != null) {
            //选择用户 1分配业务员节点  2已选中客户作废业务员节点
            SerializableMap listMap = (SerializableMap) data.getExtras().get("map");
            switch (userListType){
                case 1://1分配业务员节点
                    // Storing the returned map lets the next CheckPersonActivity opening for this
                    // node start from these picks, and lets deleteUser keep it in step with
                    // userList.
                    nodeInfo.needAllot.get(currentPosition).node.personMap = listMap.getListMap();
                    nodeInfo.needAllot.get(currentPosition).node.userList.clear();
                    for (Map.Entry<String, List<Object>> entry : nodeInfo.needAllot.get(currentPosition).node.personMap.entrySet()) {
                        for (int j = 0; j < entry.getValue().size(); j++) {
                            SelectPersonChildItemBean child = (SelectPersonChildItemBean) entry.getValue().get(j);
                            CommonUserBean userBean = new CommonUserBean();
                            userBean.name = child.getName();
                            userBean.user_id = child.getUserId();
                            userBean.extInfo.photo = child.getPhoto();
                            nodeInfo.needAllot.get(currentPosition).node.userList.add(userBean);
                        }
                    }
                    needAllotAdapter.notifyDataSetChanged();
                    break;
                case 2://已选中客户作废业务员节点
                    nodeInfo.allinone.needInvalidUser.get(currentPosition).node.personMap = listMap.getListMap();
                    nodeInfo.allinone.needInvalidUser.get(currentPosition).node.userList.clear();
                    for (Map.Entry<String, List<Object>> entry : nodeInfo.allinone.needInvalidUser.get(currentPosition).node.personMap.entrySet()) {
                        for (int j = 0; j < entry.getValue().size(); j++) {
                            SelectPersonChildItemBean child = (SelectPersonChildItemBean) entry.getValue().get(j);
                            CommonUserBean userBean = new CommonUserBean();
                            userBean.name = child.getName();
                            userBean.user_id = child.getUserId();
                            userBean.extInfo.photo = child.getPhoto();
                            nodeInfo.allinone.needInvalidUser.get(currentPosition).node.userList.add(userBean);
                        }
                    }
                    invalidUserAdapter.notifyDataSetChanged();
                    break;
            }
        } else if (requestCode == REQUEST_SELECT_PERSON && data != null) {
            //选择用户
            switch (userListType){
                case 1://1分配业务员节点
                    // The returned list replaces userList whole; personMap is left untouched in
                    // this path.
                    nodeInfo.needAllot.get(currentPosition).node.userList = (List<CommonUserBean>) data.getSerializableExtra("list");
                    needAllotAdapter.notifyDataSetChanged();
                    break;
                case 2://已选中客户作废业务员节点
                    nodeInfo.allinone.needInvalidUser.get(currentPosition).node.userList = (List<CommonUserBean>) data.getSerializableExtra("list");
                    invalidUserAdapter.notifyDataSetChanged();
                    break;
            }
        } else if (requestCode == REQUEST_SELECT_CUSTOMER && data != null) {
            //选择客户
            selectedCustomers = (List<SelectCustomerItemBean>) data.getSerializableExtra("list");
            StringBuilder customerStr = new StringBuilder();
            for (int i = 0; i < selectedCustomers.size(); i++) {
                if (i != 0) {
                    customerStr.append(",");
                    customerStr.append(selectedCustomers.get(i).customer_name);
                } else {
                    customerStr.append(selectedCustomers.get(i).customer_name);
                }
            }
            tvSelectCustomer.setText(customerStr.toString());
        } else if (requestCode == REQUEST_SELECT_PROJECT && data != null) {
            //选择项目
            selectedProjects = (List<ProjectListItemBean>) data.getSerializableExtra("list");
            StringBuilder projectStr = new StringBuilder();
            for (int i = 0; i < selectedProjects.size(); i++) {
                if (i != 0) {
                    projectStr.append(",");
                    projectStr.append(selectedProjects.get(i).project_name);
                } else {
                    projectStr.append(selectedProjects.get(i).project_name);
                }
            }
            tvSelectProject.setText(projectStr.toString());
        } else {
            // Unknown request codes and answers with null data, such as a cancelled picker, go to
            // the base class and leave every selection as it was.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
