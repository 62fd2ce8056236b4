package com.pelvelix.idaoweiv7.activity.table;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.pelvelix.idaoweiv7.activity.apply.GroupBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeNodeInfoBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

public class TableAddActivity extends SwipeBackActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks{
    private int currentIndex = 0;
    private AsyncHttpClient httpClient;
    private Context context;
    private LoadingDialog loadingDialog;
    private IDaoweiApplication app;
    private Map<Integer, DefinedBean> definedBeanMap;
    private Map<Integer, ArrayList<String>> fieldIdToStrings;
    private LinearLayout contentLayout;
    /** 0：流程新增，其他：流程提交*/
    private int guaranteeType;
    private String dataId;
    private TextView rightButtonText;
    private PrefsStore preferences;
    /** 处理消息队列*/
    @SuppressLint("HandlerLeak")
    private Handler handler;
    private String procedureId;
    private String logId;
    private String processDataId;
    private GuaranteeNodeInfoBean guaranteeNodeInfo;
    private String oldObjId;
    private int dataCount;
    // 选择的部门
    private TextView departNameView;
    private String departId;
    private int mode;
    private List<ProjectListItemBean> selectedProjects;
    private List<SelectCustomerItemBean> selectedCustomers;
    private boolean locationPending;
    private int homeFlag;
    private int addType;
    private String tableId;
    private String dataId2;

    /**
     * 加载表单字段数据
     **/
    private void loadDefinedFields() {
        // Without network no request is made; the dialog is closed and a no-network toast is shown
        // instead.
        if (NetworkUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams();
            params.put("tid", tableId);
            // The record to load is oldObjId only when mode is 7 and addType is 1; every other
            // combination uses dataId2.
            if (mode == 7 && addType == 1) {
                params.put("dataid", oldObjId);
            } else {
                params.put("dataid", dataId2);
            }
            params.put("edit", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", preferences.getString("productid"));
            // The token is the stored token with modelid appended. All three requests in this
            // class build it the same way.
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));

            // Stored cookies are formatted into a cookie header on each request, so a fresh
            // PersistentCookieStore is read every call.
            CookieSpecBase specCompat = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.defTableDataInfoUrl,
                    specCompat.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            // The loading dialog is dismissed here rather than in onSuccess, so it
                            // closes even when the response is not usable.
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                boolean isResultOk = JsonDataParser.isResultOk(response);
                                if (isResultOk) {
                                    List<DefinedBean> definedLists = JsonUtils.parseDataArray(response, DefinedBean.class);

                                    // Definitions are keyed by field id, so a later entry with the
                                    // same id replaces an earlier one.
                                    for (int i = 0; i < definedLists.size(); i++) {
                                        definedBeanMap.put(definedLists.get(i).getField_id(), definedLists.get(i));
                                    }

                                    // The submit button is shown and values are filled only when
                                    // at least one definition arrived. An empty result leaves the
                                    // button as it was.
                                    if (definedBeanMap.size() != 0) {
                                        rightButtonText.setVisibility(View.VISIBLE);
                                        fillFieldValues();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            AppUtils.dismissDialog(loadingDialog);
            ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 提交数据
     */
    private void submitTableData(String checkTableDataId) {
        // Without network nothing is sent and no message is shown.
        if (NetworkUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams();
            String url;
            // A guaranteeType of 0 creates a new flow entry with node, procedure and related
            // customer/project ids. Any other value submits an existing step using data_id and
            // log_id.
            if (guaranteeType == 0) {
                url= ApiUrls.siteBaseUrl + ApiUrls.procedureAddUrl;
                params.put("node_id",guaranteeNodeInfo.node_id);
                params.put("procedure_id", procedureId);
                // 客户多选
                if(selectedCustomers.size() != 0){
                    StringBuilder customerIds = new StringBuilder();
                    for(int i = 0; i < selectedCustomers.size(); i++){
                        if(i != 0){
                            customerIds.append(",");
                        }
                        customerIds.append(selectedCustomers.get(i).customer_id);
                    }
                    params.put("relate_cids", customerIds.toString());
                }
                // 项目多选
                if(selectedProjects.size() != 0){
                    StringBuilder projectIds = new StringBuilder();
                    for(int i = 0; i < selectedProjects.size(); i++){
                        if(i != 0){
                            projectIds.append(",");
                        }
                        projectIds.append(selectedProjects.get(i).project_id);
                    }
                    params.put("relate_pids", projectIds.toString());
                }
            } else {
                url = ApiUrls.siteBaseUrl + ApiUrls.procedureSubmitUrl;
                // The old object id is sent as dataid only when addType is 1.
                if (addType == 1) {
                    params.put("dataid", oldObjId);
                }
                params.put("data_id", dataId);
                params.put("log_id", logId);
            }
            params.put("tableType", "1");
            // group_id is omitted when no department has been chosen.
            if (!TextUtils.isEmpty(departId)) {
                params.put("group_id", departId);
            }
            params.put("tid", guaranteeNodeInfo.other_obj.tableId);
            params.put("checkTableDataId", checkTableDataId);
            // Each array entry is {"nodeId": node_id, "userIds": "a,b"}. Duplicate user ids are
            // dropped, keeping first-occurrence order. For example, users u1, u2, u1 give "u1,u2".
            // The parameter is omitted when needAllot is null.
            if(guaranteeNodeInfo.needAllot != null){
                try{
                    JSONArray array = new JSONArray();
                    for(int i = 0; i < guaranteeNodeInfo.needAllot.size(); i++){
                        GuaranteeNodeInfoBean node = guaranteeNodeInfo.needAllot.get(i).node;
                        JSONObject object = new JSONObject();
                        object.put("nodeId",node.node_id);
                        StringBuilder sebe = new StringBuilder();
                        List<String> userIds = new ArrayList<>();
                        for(int j = 0; j < node.userList.size(); j++){
                            if(!userIds.contains(node.userList.get(j).user_id)){
                                userIds.add(node.userList.get(j).user_id);
                            }
                        }
                        for(int j = 0; j < userIds.size(); j++){
                            sebe.append(userIds.get(j));
                            sebe.append(",");
                        }
                        // This trims the trailing comma. If a node has no users, lastIndexOf
                        // returns -1 and substring throws, so the catch below sends allot_info as
                        // an empty string for the whole array, not just for that node.
                        object.put("userIds", sebe.substring(0, sebe.lastIndexOf(",")));
                        array.put(object);
                    }
                    params.put("allot_info", array.toString());
                } catch (Exception e){
                    params.put("allot_info", "");
                    e.printStackTrace();
                }
            }
            // This builds the same nodeId/userIds format as allot_info and sends it as
            // invalid_allot_info, with the same empty-string result on failure.
            if(guaranteeNodeInfo.allinone.needInvalidUser != null){
                try{
                    JSONArray array = new JSONArray();
                    for(int i = 0; i < guaranteeNodeInfo.allinone.needInvalidUser.size(); i++){
                        GuaranteeNodeInfoBean node = guaranteeNodeInfo.allinone.needInvalidUser.get(i).node;
                        JSONObject object = new JSONObject();
                        object.put("nodeId",node.node_id);
                        StringBuilder sebe = new StringBuilder();
                        List<String> userIds = new ArrayList<>();
                        for(int j = 0; j < node.userList.size(); j++){
                            if(!userIds.contains(node.userList.get(j).user_id)){
                                userIds.add(node.userList.get(j).user_id);
                            }
                        }
                        for(int j = 0; j < userIds.size(); j++){
                            sebe.append(userIds.get(j));
                            sebe.append(",");
                        }
                        object.put("userIds", sebe.substring(0, sebe.lastIndexOf(",")));
                        array.put(object);
                    }
                    params.put("invalid_allot_info", array.toString());
                } catch (Exception e){
                    params.put("invalid_allot_info", "");
                    e.printStackTrace();
                }
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", preferences.getString("productid"));
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));

            CookieSpecBase specCompat = new BrowserCompatSpec();
            httpClient.post(null, url,
                    specCompat.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // On HTTP 200 the screen closes whether the server accepted the data
                            // or not; only the toast differs. Any other status leaves the screen
                            // open.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // 提交表单成功
                                    ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.add_success, Toast.LENGTH_SHORT).show();
                                } else {
                                    // 提交表单失败
                                    ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.add_fail, Toast.LENGTH_SHORT).show();
                                }
                                goBack();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

    /**
     * 加载用户所在部门
     */
    private void loadUserGroups() {
        if (NetworkUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams();
            params.put("user_id", preferences.getString("user_id"));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", preferences.getString("productid"));
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));
            CookieSpecBase specCompat = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupRelationUrl,
                    specCompat.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Unlike the other two requests, this one has no loading dialog to
                            // close.
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                boolean isResultOk = JsonDataParser.isResultOk(response);
                                if (isResultOk) {
                                    List<GroupBean> groupLists = JsonUtils.parseDataArray(response, GroupBean.class);
                                    if (groupLists.size() > 0) {
                                        // The loop walks backwards so that remove(i) never shifts
                                        // entries that have not been checked yet. Only groups with
                                        // ismine == 1 are kept.
                                        for (int i = groupLists.size() - 1; i >= 0; i--) {
                                            if (groupLists.get(i).ismine != 1) {
                                                groupLists.remove(i);
                                            }
                                        }
                                    }
                                    // An empty dataId2 means a new record. A department is
                                    // preselected only when the user belongs to exactly one group.
                                    if (TextUtils.isEmpty(dataId2)) { // 新增
                                        if (groupLists.size() == 1) {
                                            departId = groupLists.get(0).group_id;
                                            departNameView.setText(groupLists.get(0).groupname);
                                        }
                                    } else {
                                        // When editing, the current departId is kept if it is
                                        // still among the user's groups; if several match, the
                                        // last match wins. Otherwise the single remaining group is
                                        // chosen, or the selection is cleared when there are zero
                                        // or several groups.
                                        boolean isExist = false;
                                        int position = -1;
                                        if (!TextUtils.isEmpty(departId)) {
                                            for (int i = 0; i < groupLists.size(); i++) {
                                                if (departId.equals(groupLists.get(i).group_id)) {
                                                    isExist = true;
                                                    position = i;
                                                }
                                            }
                                        }
                                        if (isExist) {
                                            departId = groupLists.get(position).group_id;
                                            departNameView.setText(groupLists.get(position).groupname);
                                        } else {
                                            if (groupLists.size() == 1) {
                                                departId = groupLists.get(0).group_id;
                                                departNameView.setText(groupLists.get(0).groupname);
                                            } else {
                                                departId = "";
                                                departNameView.setText("");
                                            }
                                        }
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // Without network the department is cleared, so submitTableData sends no group_id.
            departId = "";
        }
    }

    /**
     * 定位广播：等待定位且已取得位置时通知处理
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This acts only while a location is awaited and one is already available. The flag is
            // cleared before message 17 is sent, so later broadcasts do nothing until
            // locationPending is set again.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location") && locationPending
                    && app.getLocation() != null) {
                locationPending = false;
                handler.sendEmptyMessage(17);
            }
        }
    }
}
