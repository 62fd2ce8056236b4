/*
 * Lets the user dispatch a guarantee workflow node: it reads the node (a GuaranteeNodeInfoBean)
 * and ids from the launching intent, shows the current and next nodes, and, where the node asks
 * for it, shows a group row, a customer row and a project row. Each next node and each node in
 * allinone.needInvalidUser keeps its own userList and personMap. The person picker edits them
 * through addUser and onActivityResult, and deleteUser edits them directly. selectedPosition and
 * listType carry the target node from addUser to onActivityResult. On confirm, checkBeforeSubmit
 * checks the choices and submitDispatch posts them to the add or the submit URL, depending on
 * dispatchType.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ApplySelectGroupActivity;
import com.pelvelix.idaoweiv7.activity.apply.GroupBean;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONObject;

public class GuaranteeDispatchActivity extends BaseActivity {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvPost;
    //0: new procedure, otherwise: existing data/log
    private int dispatchType;
    /**
     * Deserialized from the "bean" extra. Its nextNodes and allinone.needInvalidUser lists are the
     * model both adapters display, that addUser, deleteUser and onActivityResult change in place,
     * and that submitDispatch turns into JSON.
     */
    private GuaranteeNodeInfoBean nodeInfo;
    /**
     * procedureId is sent only when dispatchType is 0; dataId and logId are sent only for any
     * other dispatchType.
     */
    private String procedureId;
    private String dataId;
    private String logId;
    @BindView(R.id.guarantee_dispatch_tv_now_node)
    TextView tvNowNode;
    @BindView(R.id.guarantee_dispatch_tv_next_node)
    TextView tvNextNode;
    @BindView(R.id.guarantee_dispatch_recyclerView)
    RecyclerView recyclerView;
    private GuaranteeNodeListAdapter nextNodeAdapter;
    @BindView(R.id.guarantee_dispatch_iv_group_line1)
    ImageView ivGroupLine1;
    @BindView(R.id.guarantee_dispatch_iv_group_line2)
    ImageView ivGroupLine2;
    @BindView(R.id.guarantee_dispatch_tv_group)
    TextView tvGroup;
    @BindView(R.id.guarantee_dispatch_ll_group)
    LinearLayout llGroup;
    /**
     * Null or empty means no group. It is set by loadDefaultGroup when exactly one own group
     * exists, or by the group picker result. It is sent as group_id only when non-empty, and
     * checkBeforeSubmit requires it when needGroup asks for a group.
     */
    private String groupId;
    @BindView(R.id.guarantee_dispatch_iv_select_customer_line1)
    ImageView ivSelectCustomerLine1;
    @BindView(R.id.guarantee_dispatch_iv_select_customer_line2)
    ImageView ivSelectCustomerLine2;
    @BindView(R.id.guarantee_dispatch_tv_select_customer)
    TextView tvSelectCustomer;
    @BindView(R.id.guarantee_dispatch_ll_select_customer)
    LinearLayout llSelectCustomer;
    /**
     * Starts empty in initData and is replaced whole by the list the customer picker returns. Its
     * ids are joined into relate_cids only for a new procedure.
     */
    private List<SelectCustomerItemBean> selectedCustomers;
    @BindView(R.id.guarantee_dispatch_iv_select_project_line1)
    ImageView ivSelectProjectLine1;
    @BindView(R.id.guarantee_dispatch_iv_select_project_line2)
    ImageView ivSelectProjectLine2;
    @BindView(R.id.guarantee_dispatch_tv_select_project)
    TextView tvSelectProject;
    @BindView(R.id.guarantee_dispatch_ll_select_project)
    LinearLayout llSelectProject;
    /**
     * Same lifecycle as selectedCustomers, feeding relate_pids from the project picker.
     */
    private List<ProjectListItemBean> selectedProjects;
    @BindView(R.id.guarantee_dispatch_delete_user_recyclerView)
    RecyclerView deleteUserRecyclerView;
    /**
     * Created only when needInvalidUser is non-null, so the listType 2 paths depend on that list
     * existing.
     */
    private GuaranteeAllotNodeAdapter invalidUserAdapter;
    /**
     * selectedPosition and listType remember which node the person picker was opened for, because
     * the picker result carries only the chosen map. listType 1 indexes nextNodes and 2 indexes
     * allinone.needInvalidUser.
     */
    private int selectedPosition;
    private int listType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_dispatch;
    }

    @Override
    protected void initView() {
        // Binding must come before initData touches any @BindView field, or those views are still
        // null.
        ButterKnife.bind(this);

        // 1.获取状态栏管理理对象
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 2.激活状态栏色彩
        tintManager.setTintVisible(true);
        // 3.设置颜色
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    /**
     * Returns false at the first failing rule, after showing a toast for it. The rules are: a
     * group when needGroup requires one, at least one user on every next node, and at least one
     * user on every invalid-user node when that list exists. Passing these rules means every
     * userIds join in submitDispatch has at least one id to trim.
     */
    private boolean checkBeforeSubmit() {
        // A needGroup of a lone "," counts as no requirement. initData uses the same test to show
        // the group row, so the row and this check stay in step.
        if(!TextUtils.isEmpty(nodeInfo.other_obj.needGroup)&& !",".equals(nodeInfo.other_obj.needGroup)){
            if(TextUtils.isEmpty(groupId)){
                ToastCompat.makeToast(context, context.getString(R.string.approval_flow_depart_notice_hint), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        for (int i = 0; i < nodeInfo.nextNodes.size(); i++) {
            if(nodeInfo.nextNodes.get(i).userList.size()==0){
                // The toast text is a hint, then the node's name, then a suffix, so the user sees
                // which node still lacks people.
                ToastCompat.makeToast(context, context.getString(R.string.guarantee_dispatch_tv_user_hint)+nodeInfo.nextNodes.get(i).name+context.getString(R.string.guarantee_dispatch_tv_name_text), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if(nodeInfo.allinone.needInvalidUser!=null){
            for (int i = 0; i < nodeInfo.allinone.needInvalidUser.size(); i++) {
                if(nodeInfo.allinone.needInvalidUser.get(i).node.userList.size()==0){
                    ToastCompat.makeToast(context, context.getString(R.string.guarantee_dispatch_tv_user_hint)+nodeInfo.allinone.needInvalidUser.get(i).node.name+context.getString(R.string.guarantee_dispatch_tv_delete_user_hint), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Asks the server for the user's groups and preselects one only if exactly one belongs to the
     * user. The request runs asynchronously, so groupId may still be empty if the user confirms
     * before the reply arrives.
     */
    private void loadDefaultGroup() {
        if(NetworkUtil.isNetworkAvailable(context)){

            RequestParams params = new RequestParams();
            params.put("user_id",mSharedPreferencesHelper.getString("user_id"));
            params.put("os","1");
            params.put("ver","9.55");
            params.put("productid",mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with modelid appended directly, the same as in
            // submitDispatch.
            params.put("token",mSharedPreferencesHelper.getString("token") +
                    mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.groupRelationUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params,null,
                    new JsonHttpResponseHandler(context){

                        @Override
                        public void onFinish() {
                            // Cancels any requests still tied to this context once this one
                            // finishes.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isSuccess(response)) {
                                    List<GroupBean> groups= JsonUtils.parseDataArray(response, GroupBean.class);
                                    if(groups.size()>0){
                                        // Walks backwards so that remove(i) shifts only elements
                                        // already visited, leaving in the list only groups whose
                                        // ismine is 1.
                                        for (int i = groups.size()-1; i >= 0; i--) {
                                            if(groups.get(i).ismine!=1){
                                                groups.remove(i);
                                            }
                                        }
                                    }
                                    // Only an unambiguous match is filled in. For example, with
                                    // three groups of which two have ismine 1, nothing is
                                    // preselected and the user has to pick through the group row.
                                    if(groups.size()==1){
                                        groupId=groups.get(0).group_id;
                                        tvGroup.setText(groups.get(0).groupname);
                                    }

                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }else{
            // Offline, groupId is set empty, so a node that needs a group cannot pass
            // checkBeforeSubmit until one is picked.
            groupId="";
        }
    }

    /**
     * Builds the request parameters from the current model and posts them. On success it ends this
     * screen with a result for the caller. Offline, it only shows a toast and sends nothing.
     */
    private void submitDispatch() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            String url;
            // A new procedure (dispatchType 0) posts node_id, procedure_id and the optional
            // relation ids to the add URL. Otherwise data_id and log_id go to the submit URL, and
            // any picked customers or projects are not sent.
            if(dispatchType==0){
                url=ApiUrls.siteBaseUrl+ ApiUrls.procedureAddUrl;
                params.put("node_id",nodeInfo.node_id);
                params.put("procedure_id",procedureId);
                if(selectedCustomers.size()!=0){
                    // Comma-joins the ids without a trailing comma, for example customers 7 and 9
                    // give "7,9". An empty selection leaves relate_cids out entirely.
                    StringBuilder customerIds=new StringBuilder();
                    for (int i = 0; i < selectedCustomers.size(); i++) {
                        if(i!=0){
                            customerIds.append(",");
                        }
                        customerIds.append(selectedCustomers.get(i).customer_id);
                    }
                    params.put("relate_cids",customerIds.toString());
                }
                if(selectedProjects.size()!=0){
                    StringBuilder projectIds=new StringBuilder();
                    for (int i = 0; i < selectedProjects.size(); i++) {
                        if(i!=0){
                            projectIds.append(",");
                        }
                        projectIds.append(selectedProjects.get(i).project_id);
                    }
                    params.put("relate_pids",projectIds.toString());
                }
            }else{
                url=ApiUrls.siteBaseUrl+ ApiUrls.procedureSubmitUrl;
                params.put("data_id",dataId);
                params.put("log_id",logId);
            }
            if(!TextUtils.isEmpty(groupId)){
                params.put("group_id",groupId);
            }
            try{
                // allot_info is a JSON array with one object per next node holding nodeId, memo
                // (the node's remark) and userIds.
                JSONArray allotInfo = new JSONArray();
                for (int j = 0; j < nodeInfo.nextNodes.size(); j++) {
                    GuaranteeNodeInfoBean node = nodeInfo.nextNodes.get(j);
                    JSONObject nodeObj = new JSONObject();
                    nodeObj.put("nodeId", node.node_id);
                    nodeObj.put("memo", node.remark);

                    StringBuilder userIdList = new StringBuilder();
                    // Removes duplicate user ids while keeping first-seen order, so users u1, u2,
                    // u1 give "u1,u2".
                    List<String> userIds = new ArrayList<>();
                    for (int i = 0; i < node.userList.size(); i++) {
                        if (!userIds.contains(node.userList.get(i).user_id)) {
                            userIds.add(node.userList.get(i).user_id);
                        }
                    }
                    for (int i = 0; i < userIds.size(); i++) {
                        userIdList.append(userIds.get(i)).append(",");
                    }
                    // Cuts the string at the last comma to drop the trailing one. With no users,
                    // lastIndexOf gives -1 and substring throws, and the catch then sends
                    // allot_info as an empty string instead of stopping the submit.
                    nodeObj.put("userIds", userIdList.substring(0, userIdList.lastIndexOf(",")));
                    allotInfo.put(nodeObj);
                }
                params.put("allot_info",allotInfo.toString());
            }catch(Exception e){
                params.put("allot_info","");
                e.printStackTrace();
            }
            // invalid_allot_info is sent only when the invalid-user list exists. It uses the same
            // format as allot_info but has no memo field.
            if(nodeInfo.allinone.needInvalidUser!=null){
                try{
                    JSONArray allotInfo = new JSONArray();
                    for (int j = 0; j < nodeInfo.allinone.needInvalidUser.size(); j++) {
                        GuaranteeNodeInfoBean node = nodeInfo.allinone.needInvalidUser.get(j).node;
                        JSONObject nodeObj = new JSONObject();
                        nodeObj.put("nodeId", node.node_id);

                        StringBuilder userIdList = new StringBuilder();
                        List<String> userIds = new ArrayList<>();
                        for (int i = 0; i < node.userList.size(); i++) {
                            if (!userIds.contains(node.userList.get(i).user_id)) {
                                userIds.add(node.userList.get(i).user_id);
                            }
                        }
                        for (int i = 0; i < userIds.size(); i++) {
                            userIdList.append(userIds.get(i)).append(",");
                        }
                        nodeObj.put("userIds", userIdList.substring(0, userIdList.lastIndexOf(",")));
                        allotInfo.put(nodeObj);
                    }
                    params.put("invalid_allot_info",allotInfo.toString());
                }catch(Exception e){
                    params.put("invalid_allot_info","");
                    e.printStackTrace();
                }
            }
            params.put("os","1");
            params.put("ver","9.55");
            params.put("productid",mSharedPreferencesHelper.getString("productid"));
            params.put("token",mSharedPreferencesHelper.getString("token") +
                    mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params,null,
                    new JsonHttpResponseHandler(context){

                        @Override
                        public void onFinish() {
                            // Closes the progress dialog opened in onStart and cancels this
                            // context's requests.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, GuaranteeDispatchActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server's message is shown for any 200 reply. Only a
                                // successful one returns result code 11 with isPost set to true
                                // and closes the screen.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isSuccess(response)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isPost",true);
                                    setResult(11,intent);
                                    finish();

                                }
                            } else {
                                // Any other status gets the generic failure toast, and the screen
                                // stays open so the user can retry.
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initData() {

        tvBack.setVisibility(View.VISIBLE);
        tvPost.setText(R.string.confirm);
        tvPost.setVisibility(View.VISIBLE);

        selectedCustomers=new ArrayList<>();
        selectedProjects=new ArrayList<>();

        // A missing "flag" extra defaults to 0, which selects the new-procedure path in
        // submitDispatch.
        dispatchType=getIntent().getIntExtra("flag",0);
        nodeInfo= (GuaranteeNodeInfoBean) getIntent().getSerializableExtra("bean");
        procedureId=getIntent().getStringExtra("procedure_id");
        dataId=getIntent().getStringExtra("data_id");
        logId=getIntent().getStringExtra("log_id");
        tvTitle.setText(context.getString(R.string.guarantee_todo_list_item_tv_type_hint2));

        // Without a bean, only the top bar is set up. None of the node rows, adapters or the
        // default-group load are initialized.
        if(nodeInfo!=null){
            tvNowNode.setText(nodeInfo.name);
            StringBuilder nextNodeBuilder = new StringBuilder();

            for (int i = 0; i < nodeInfo.nextNodes.size(); i++) {
                // A node with node_type 1 shows its name, a separator, the post label and its ext
                // in 《》 brackets. Any other type shows only its name.
                if (nodeInfo.nextNodes.get(i).node_type == 1) {//岗位节点
                    nextNodeBuilder.append(nodeInfo.nextNodes.get(i).name).append(" | ").append(context.getString(R.string.post)).append("：《").append(nodeInfo.nextNodes.get(i).ext).append("》");
                } else {
                    nextNodeBuilder.append(nodeInfo.nextNodes.get(i).name);
                }
                // The newline goes only between entries. Three next nodes give two line breaks and
                // none after the last; a single node gets none.
                if(nodeInfo.nextNodes.size()>1){
                    if(i!=nodeInfo.nextNodes.size()-1){
                        nextNodeBuilder.append("\n");
                    }
                }
            }

            tvNextNode.setText(nextNodeBuilder.toString());
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Shows the group row under the same condition that checkBeforeSubmit enforces, and
            // starts the default-group lookup only when a group can be required.
            if(!TextUtils.isEmpty(nodeInfo.other_obj.needGroup)&& !",".equals(nodeInfo.other_obj.needGroup)){
                ivGroupLine1.setVisibility(View.VISIBLE);
                llGroup.setVisibility(View.VISIBLE);
                ivGroupLine2.setVisibility(View.VISIBLE);
                loadDefaultGroup();
            }
            // The customer and project rows appear only when their flag is exactly 1. Otherwise
            // the lists stay empty and no relation ids are sent.
            if(nodeInfo.is_relate_customer==1){
                ivSelectCustomerLine1.setVisibility(View.VISIBLE);
                ivSelectCustomerLine2.setVisibility(View.VISIBLE);
                llSelectCustomer.setVisibility(View.VISIBLE);
            }
            if(nodeInfo.is_relate_project==1){
                ivSelectProjectLine1.setVisibility(View.VISIBLE);
                ivSelectProjectLine2.setVisibility(View.VISIBLE);
                llSelectProject.setVisibility(View.VISIBLE);
            }
            // The adapter receives this activity and the same nextNodes list, so in-place edits to
            // that list appear after notifyDataSetChanged.
            nextNodeAdapter = new GuaranteeNodeListAdapter(context);
            nextNodeAdapter.setDispatchActivity(this);
            nextNodeAdapter.setNodes(nodeInfo.nextNodes);
            recyclerView.setAdapter(nextNodeAdapter);
            nextNodeAdapter.notifyDataSetChanged();

            if(nodeInfo.allinone.needInvalidUser!=null){
                deleteUserRecyclerView.setVisibility(View.VISIBLE);
                deleteUserRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                // The invalid-user list gets its own adapter in mode 2 and its own RecyclerView,
                // which is shown only when the server supplied needInvalidUser.
                invalidUserAdapter = new GuaranteeAllotNodeAdapter(context,0);
                invalidUserAdapter.setDispatchActivity(this);
                invalidUserAdapter.setMode(2);
                invalidUserAdapter.setNodes(nodeInfo.allinone.needInvalidUser);
                deleteUserRecyclerView.setAdapter(invalidUserAdapter);
                invalidUserAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Opens the person picker for one node and stores position and listType so that
     * onActivityResult can write the picked people back to the same node. A listType other than 1
     * or 2 only records the values and opens nothing.
     */
    public void addUser(int position, int listType) {
        selectedPosition=position;
        this.listType=listType;
        if(listType==1){
            Intent intentPerson = new Intent(context, CheckPersonActivity.class);
            // For next nodes, the picker flag is 34 when other_obj.range is 1 and 35 otherwise.
            // Invalid-user nodes always use 35.
            if(nodeInfo.other_obj.range==1){
                intentPerson.putExtra("flag", 34);
            }else{
                intentPerson.putExtra("flag", 35);
            }
            // The node's current personMap is wrapped in a SerializableMap under "map" so it can
            // cross the intent. The picker returns a map under the same key.
            SerializableMap myMap = new SerializableMap();
            myMap.setListMap(nodeInfo.nextNodes.get(position).personMap);
            Bundle bundle = new Bundle();
            bundle.putSerializable("map", myMap);
            intentPerson.putExtras(bundle);
            startActivityForResult(intentPerson, personRequestCode);
        }else if(listType==2){
            Intent intentPerson = new Intent(context, CheckPersonActivity.class);
            intentPerson.putExtra("flag", 35);
            SerializableMap myMap = new SerializableMap();
            myMap.setListMap(nodeInfo.allinone.needInvalidUser.get(position).node.personMap);
            Bundle bundle = new Bundle();
            bundle.putSerializable("map", myMap);
            intentPerson.putExtras(bundle);
            startActivityForResult(intentPerson, personRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null data, for example when the picker is cancelled, skips every branch here and falls
        // to super, leaving the model unchanged.
        if (requestCode == personRequestCode && data != null) {
            SerializableMap myMap = (SerializableMap) data.getExtras().get("map");
            if(listType==1){
                // Replaces the node's personMap and rebuilds userList from scratch, adding one
                // CommonUserBean per person across all map entries. For example, entries holding
                // two and one people give a userList of three. Every map value must be a
                // SelectPersonChildItemBean, or the cast throws.
                nodeInfo.nextNodes.get(selectedPosition).personMap = myMap.getListMap();
                nodeInfo.nextNodes.get(selectedPosition).userList.clear();
                for (Map.Entry<String, List<Object>> entry : nodeInfo.nextNodes.get(selectedPosition).personMap.entrySet()) {
                    for (int j = 0; j < entry.getValue().size(); j++) {

                        SelectPersonChildItemBean bean = (SelectPersonChildItemBean) entry.getValue().get(j);

                        CommonUserBean commonUserBean = new CommonUserBean();
                        commonUserBean.name = bean.getName();
                        commonUserBean.user_id = bean.getUserId();
                        commonUserBean.extInfo.photo =bean.getPhoto();
                        nodeInfo.nextNodes.get(selectedPosition).userList.add(commonUserBean);
                    }
                }

                nextNodeAdapter.notifyDataSetChanged();
            }else if(listType==2){
                nodeInfo.allinone.needInvalidUser.get(selectedPosition).node.personMap = myMap.getListMap();
                nodeInfo.allinone.needInvalidUser.get(selectedPosition).node.userList.clear();
                for (Map.Entry<String, List<Object>> entry : nodeInfo.allinone.needInvalidUser.get(selectedPosition).node.personMap.entrySet()) {
                    for (int j = 0; j < entry.getValue().size(); j++) {

                        SelectPersonChildItemBean bean = (SelectPersonChildItemBean) entry.getValue().get(j);

                        CommonUserBean commonUserBean = new CommonUserBean();
                        commonUserBean.name = bean.getName();
                        commonUserBean.user_id = bean.getUserId();
                        commonUserBean.extInfo.photo =bean.getPhoto();
                        nodeInfo.allinone.needInvalidUser.get(selectedPosition).node.userList.add(commonUserBean);
                    }
                }

                invalidUserAdapter.notifyDataSetChanged();
            }



        } else if (requestCode == groupRequestCode && data != null) {
            // The group picker returns both id and name, and the name is only displayed.
            groupId = data.getStringExtra("group_id");
            tvGroup.setText(data.getStringExtra("group_name"));
        } else if (requestCode == customerRequestCode && data != null) {
            // Replaces the whole selection and shows the names comma-joined, so customers A and B
            // display as "A,B". An empty list clears the text.
            selectedCustomers = (List<SelectCustomerItemBean>) data.getSerializableExtra("list");
            StringBuilder customerStr = new StringBuilder();
            for (int j = 0; j < selectedCustomers.size(); j++) {
                if (j != 0) {
                    customerStr.append(",");
                    customerStr.append(selectedCustomers.get(j).customer_name);
                } else {
                    customerStr.append(selectedCustomers.get(j).customer_name);
                }
            }
            tvSelectCustomer.setText(customerStr.toString());
        }  else if (requestCode == projectRequestCode && data != null) {
            // Same handling as customers: the whole selection is replaced and project_name values
            // are comma-joined for display.
            selectedProjects = (List<ProjectListItemBean>) data.getSerializableExtra("list");
            StringBuilder projectStr = new StringBuilder();
            for (int j = 0; j < selectedProjects.size(); j++) {
                if (j != 0) {
                    projectStr.append(",");
                    projectStr.append(selectedProjects.get(j).project_name);
                } else {
                    projectStr.append(selectedProjects.get(j).project_name);
                }
            }
            tvSelectProject.setText(projectStr.toString());
        } else {
            // Unknown request codes, and any result with null data, go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The four codes are distinct so that onActivityResult can send each picker's reply to its own
     * branch.
     */
    private final int groupRequestCode = 11;
    private final int personRequestCode = 12;
    private final int customerRequestCode = 13;
    private final int projectRequestCode = 14;
    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button, R.id.guarantee_dispatch_ll_group, R.id.guarantee_dispatch_ll_select_customer, R.id.guarantee_dispatch_ll_select_project})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // Nothing is posted unless every rule in checkBeforeSubmit passes.
                if(checkBeforeSubmit()){
                    submitDispatch();
                }
                break;
            case R.id.guarantee_dispatch_ll_group:
                Intent groupIntent = new Intent(context, ApplySelectGroupActivity.class);
                startActivityForResult(groupIntent, groupRequestCode);
                break;
            case R.id.guarantee_dispatch_ll_select_customer:
                Intent customersIntent = new Intent(context, SelectCustomerActivity.class);
                // The current selection goes to the picker so it can start from it. The customer
                // picker also gets flag 12.
                customersIntent.putExtra("list", (Serializable) selectedCustomers);
                customersIntent.putExtra("flag",12);
                startActivityForResult(customersIntent, customerRequestCode);
                break;
            case R.id.guarantee_dispatch_ll_select_project:
                Intent projectIntent = new Intent(context, SelectProjectActivity.class);
                projectIntent.putExtra("list", (Serializable) selectedProjects);
                startActivityForResult(projectIntent, projectRequestCode);
                break;
        }
    }

    /**
     * Removes the first userList entry whose user_id matches, then removes one matching person
     * from each personMap entry. This keeps the map sent to the next picker in step with the list
     * that will be submitted. userId must be non-null, since equals is called on it.
     */
    public void deleteUser(int position, String userId, int listType) {

        // Only listType is recorded. position is used right away and does not change
        // selectedPosition.
        this.listType=listType;
        if(listType == 1){
            for (int i = 0; i < nodeInfo.nextNodes.get(position).userList.size(); i++) {
                if(userId.equals(nodeInfo.nextNodes.get(position).userList.get(i).user_id)){
                    nodeInfo.nextNodes.get(position).userList.remove(i);
                    break;
                }
            }
            nextNodeAdapter.notifyDataSetChanged();
            for (Map.Entry<String, List<Object>> entry : nodeInfo.nextNodes.get(position).personMap.entrySet()) {
                for (int j = 0; j < entry.getValue().size(); j++) {
                    SelectPersonChildItemBean bean = (SelectPersonChildItemBean) entry.getValue().get(j);
                    if(userId.equals(bean.getUserId())){
                        // Breaking after the removal avoids skipping or shifting within that
                        // entry's list. The outer loop still visits every other entry, so a person
                        // listed under several keys is removed from each of them.
                        entry.getValue().remove(bean);
                        break;
                    }
                }
            }
        }else if(listType==2){
            for (int i = 0; i < nodeInfo.allinone.needInvalidUser.get(position).node.userList.size(); i++) {
                if(userId.equals(nodeInfo.allinone.needInvalidUser.get(position).node.userList.get(i).user_id)){
                    nodeInfo.allinone.needInvalidUser.get(position).node.userList.remove(i);
                    break;
                }
            }
            // Refreshes the invalid-user list the same way the next-node branch refreshes
            // nextNodeAdapter.
            invalidUserAdapter.notifyDataSetChanged();
            for (Map.Entry<String, List<Object>> entry : nodeInfo.allinone.needInvalidUser.get(position).node.personMap.entrySet()) {
                for (int j = 0; j < entry.getValue().size(); j++) {
                    SelectPersonChildItemBean bean = (SelectPersonChildItemBean) entry.getValue().get(j);
                    if(userId.equals(bean.getUserId())){
                        entry.getValue().remove(bean);
                        break;
                    }
                }
            }
        }
    }
}
