/*
 * Collects two selections, a set of customers and a set of people, for a workflow node, and then
 * either posts both id lists to a procedure endpoint or passes everything on to
 * GuaranteeAddTaskNextActivity. initData reads the launch intent and prefills the selections from
 * the node's task fields, either straight from preset id/value pairs or by asking the server for
 * names by id. Two picker screens return their choices through onActivityResult. Both lists feed
 * checkSelection and addCommonParams. A submit that the server accepts ends the screen with result
 * code 11. Both lists are shared mutable state, written by the prefill, the pickers and the
 * asynchronous name lookups.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.NestedScrollView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Fields used but not declared here (context, mAsyncHttpClient, mProgressDialog,
 * mSharedPreferencesHelper) come from BaseActivity. Clicks reach onClick through
 * ActivityClickListener wrappers that initData installs, not through direct registration.
 */
public class GuaranteeTransferCustomerActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The view fields stay null until initView calls ButterKnife.bind.
     */
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.guarantee_transfer_customer_ll_select_customer)
    LinearLayout llSelectCustomer;
    @BindView(R.id.guarantee_transfer_customer_ll_select_user)
    LinearLayout llSelectUser;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    /**
     * The right top-bar button is labelled "confirm" and relabelled "next step" when the node
     * needs further settings. Its click path branches the same way.
     */
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;
    @BindView(R.id.guarantee_transfer_customer_tv_select_customer)
    TextView tvSelectCustomer;
    @BindView(R.id.guarantee_transfer_customer_tv_user)
    TextView tvUser;
    /**
     * The caption above the chosen people changes only when mode is not 0.
     */
    @BindView(R.id.guarantee_transfer_customer_tv_user_title)
    TextView tvUserTitle;
    @BindView(R.id.guarantee_transfer_customer_nestedScrollView)
    NestedScrollView nestedScrollView;

    /**
     * Read from the "flag" extra. addCommonParams sends type "2" for 0 and type "1" for 1, and
     * sends no type parameter for any other value.
     */
    private int mode;
    /**
     * Created at declaration, so checkSelection and addCommonParams work before any pick. The
     * customer picker replaces it wholesale, while loadNamesByIds appends to it.
     */
    private List<SelectCustomerItemBean> selectedCustomers = new ArrayList<>();
    /**
     * Created in initData and filled by the preset prefill or by name lookups. onActivityResult
     * clears it and rebuilds it from the picker's map.
     */
    private List<SelectPersonChildItemBean> selectedPersons;
    /**
     * The grouped selection exactly as the person picker returned it. It is handed back to the
     * picker on the next open so earlier choices show up there.
     */
    private Map<String,List<Object>> selectedPersonMap;
    /**
     * Picks the submit endpoint. 0 posts node_id and procedure_id to the add URL, and any other
     * value posts data_id and log_id to the submit URL. It is also forwarded to the next-step
     * screen.
     */
    private int type;
    /**
     * Taken from the "bean" extra. initData and onClick read its nested fields without null
     * checks, so the launching intent has to carry it.
     */
    private GuaranteeNodeInfoBean nodeInfo;
    /**
     * These three ids come from the intent. They are sent with the request or forwarded unchanged
     * to the next-step screen.
     */
    private String procedureId;
    private String dataId;
    private String logId;

    /**
     * The two request codes tell the two picker results apart in onActivityResult.
     */
    private final int REQUEST_SELECT_CUSTOMER = 11;
    private final int REQUEST_SELECT_PERSON = 12;
    /**
     * Points at the running screen from initData until onDestroy clears it.
     */
    public static GuaranteeTransferCustomerActivity instance = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_transfer_customer;
    }

    @Override
    protected void initView() {
        // The views must be bound before any of them is touched.
        ButterKnife.bind(this);

        // 设置状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // Tints the status bar in the list-title colour.
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when an intent came back. resultCode is not checked, so any returned data for
        // this request code is applied.
        if(requestCode==REQUEST_SELECT_CUSTOMER&&data!=null){
            // Replaces the whole customer list, including anything the server lookup prefilled,
            // with the picker's "list" extra.
            selectedCustomers = (List<SelectCustomerItemBean>) data.getSerializableExtra("list");
            StringBuilder sb = new StringBuilder();
            // An empty selection hides the summary text instead of showing a blank line.
            if(selectedCustomers.size()!=0){
                tvSelectCustomer.setVisibility(View.VISIBLE);
            }else{
                tvSelectCustomer.setVisibility(View.GONE);
            }

            // Builds a summary with one name per line, capped at five. For example, 7 customers
            // give five names, a newline, "......", then the total-count text built from the totle
            // string, 7, and the a and customer strings.
            if(selectedCustomers.size()>5){
                for (int i = 0; i < 5; i++) {
                    if(i!=0){
                        sb.append("\n");
                        sb.append(selectedCustomers.get(i).customer_name);
                    }else{
                        sb.append(selectedCustomers.get(i).customer_name);
                    }
                }
                sb.append("\n");
                sb.append("......");
                sb.append(context.getString(R.string.totle));
                sb.append(selectedCustomers.size());
                sb.append(context.getString(R.string.a));
                sb.append(context.getString(R.string.customer));
            }else{
                // With five or fewer customers every name is listed. The newline is added only
                // before the second and later names, so no separator leads.
                for (int i = 0; i < selectedCustomers.size(); i++) {
                    if(i!=0){
                        sb.append("\n");
                        sb.append(selectedCustomers.get(i).customer_name);
                    }else{
                        sb.append(selectedCustomers.get(i).customer_name);
                    }
                }
            }
            tvSelectCustomer.setText(sb.toString());
        }else if(requestCode==REQUEST_SELECT_PERSON&&data!=null){
            // The person picker returns its selection wrapped in a SerializableMap under "map",
            // the same key that onClick uses when opening it.
            SerializableMap personMap = (SerializableMap) data.getExtras().get("map");

            selectedPersonMap = personMap.getListMap();
            // Clearing first makes the picker result the whole selection, so people prefilled from
            // the node are dropped unless they were picked again.
            selectedPersons.clear();

            // idList removes duplicates across groups. If the same id appears under two map keys,
            // only its first occurrence in map iteration order is kept.
            List<String> idList = new ArrayList<>();
            for (Map.Entry<String,List<Object>> entry:selectedPersonMap.entrySet()) {
                for (int i =0;i<entry.getValue().size();i++) {
                    // Each map value is cast to SelectPersonChildItemBean, so the picker has to
                    // store only that type in the lists.
                    SelectPersonChildItemBean itemBean = (SelectPersonChildItemBean) entry.getValue().get(i);
                    if(!idList.contains(itemBean.getId())){
                        idList.add(itemBean.getId());
                        selectedPersons.add(itemBean);
                    }
                }
            }

            StringBuilder sb = new StringBuilder();
            if(selectedPersons.size()!=0){
                tvUser.setVisibility(View.VISIBLE);
            }else{
                tvUser.setVisibility(View.GONE);
            }

            // People are joined by commas instead of newlines and capped at five. For example, 8
            // people give five comma-joined names, a newline, "......", the totle text, 8 and the
            // person string.
            if(selectedPersons.size()>5){
                for (int i=0;i<5;i++) {
                    if(i!=0){
                        sb.append(",");
                        sb.append(selectedPersons.get(i).getName());
                    }else{
                        sb.append(selectedPersons.get(i).getName());
                    }
                }
                sb.append("\n");
                sb.append("......");
                sb.append(context.getString(R.string.totle));
                sb.append(selectedPersons.size());
                sb.append(context.getString(R.string.person));
            }else{
                for (int i=0;i<selectedPersons.size();i++) {
                    if(i!=0){
                        sb.append(",");
                        sb.append(selectedPersons.get(i).getName());
                    }else{
                        sb.append(selectedPersons.get(i).getName());
                    }
                }
            }
            tvUser.setText(sb.toString());
        }else{
            // Any other request code, or a result without data, goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // View ids route each click, and the ids match the views bound above.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                //检查
                if(checkSelection()) {
                    // Because && binds tighter than ||, needGroup counts only if it is non-empty
                    // and not just ",". Any of the other four settings counts on its own. If any
                    // applies, submitting is left to the next-step screen (flag 4). Otherwise the
                    // transfer is posted from here.
                    if (!TextUtils.isEmpty(nodeInfo.other_obj.needGroup) && !",".equals(nodeInfo.other_obj.needGroup)
                            || nodeInfo.needAllot != null || nodeInfo.allinone.needInvalidUser != null
                            || nodeInfo.is_relate_customer == 1 || nodeInfo.is_relate_project == 1) {
                        // The next-step screen gets the node bean, the three ids and type, so it
                        // can make the same endpoint choice that submitTransfer makes.
                        Intent intent = new Intent(context, GuaranteeAddTaskNextActivity.class);
                        intent.putExtra("flag", 4);
                        intent.putExtra("bean", nodeInfo);
                        intent.putExtra("procedure_id", procedureId);
                        intent.putExtra("data_id", dataId);
                        intent.putExtra("log_id", logId);
                        intent.putExtra("type", type);
                        context.startActivity(intent);
                    } else {
                        submitTransfer();
                    }
                }
                break;
            case R.id.guarantee_transfer_customer_ll_select_customer://选择客户
                // The customer picker opens with flag 9 and the current list, so it can show what
                // is already chosen.
                Intent customerIntent = new Intent(context, SelectCustomerActivity.class);
                customerIntent.putExtra("flag", 9);
                customerIntent.putExtra("list", (Serializable) selectedCustomers);
                startActivityForResult(customerIntent,REQUEST_SELECT_CUSTOMER);
                break;
            case R.id.guarantee_transfer_customer_ll_select_user://选择转移对象
                // The person picker opens with flag 39. The current grouped map is wrapped in a
                // SerializableMap inside a Bundle, because a plain Map is not put into the extras
                // directly.
                Intent personIntent = new Intent(context,CheckPersonActivity.class);
                personIntent.putExtra("flag",39);
                SerializableMap personMap = new SerializableMap();
                personMap.setListMap(selectedPersonMap);
                Bundle perMapBundle = new Bundle();
                perMapBundle.putSerializable("map",personMap);

                personIntent.putExtras(perMapBundle);
                startActivityForResult(personIntent,REQUEST_SELECT_PERSON);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before the base teardown, so the static field does not keep pointing at a
        // destroyed screen.
        instance = null;//销毁时置为空
        super.onDestroy();
    }

    /**
     * 检查是否已选择客户和转移对象
     */
    private boolean checkSelection() {
        // Customers are checked before people, so only the first missing selection produces a
        // toast and the method returns false.
        if(selectedCustomers.size()==0){
            ToastCompat.makeToast(context, context.getString(R.string.visit_customer_hint),Toast.LENGTH_SHORT).show();
            return false;
        }else if(selectedPersons.size()==0){
            ToastCompat.makeToast(context, context.getString(R.string.ordermanage_analyse_person_trends_notice),Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void submitTransfer() {
        // Without a network the method only shows the no-network toast and sends nothing.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // Adds the shared fields with the "p_task_" prefix, for example p_task_customer_id_str
            // and p_task_user_id_str.
            addCommonParams(params,"p_task_");
            String url;
            // type 0 means the add endpoint with node and procedure ids. Any other value means the
            // submit endpoint with data and log ids.
            if(type==0){
                url = ApiUrls.siteBaseUrl+ApiUrls.procedureAddUrl;
                params.put("node_id", nodeInfo.node_id);
                params.put("procedure_id",procedureId);
            }else{
                url = ApiUrls.siteBaseUrl+ApiUrls.procedureSubmitUrl;
                params.put("data_id",dataId);
                params.put("log_id",logId);
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
            // Cookies from PersistentCookieStore are formatted with BrowserCompatSpec and passed
            // to post alongside the form parameters.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

            mAsyncHttpClient.post(null, url,cookieSpecBase.formatCookies((new PersistentCookieStore(context)).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    // The progress dialog opened in onStart is dismissed here, and any requests
                    // still pending for this context are cancelled.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, GuaranteeTransferCustomerActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject json) {
                    // On HTTP 200 the server message is always shown. Only a result that
                    // JsonDataParser reports as OK sets result code 11 with ispost=true and closes
                    // the screen. A failed result leaves the user on the screen to retry.
                    if (statusCode == 200) {
                        ToastCompat.makeToast(context,JsonDataParser.getMessage(json),Toast.LENGTH_SHORT).show();
                        if(JsonDataParser.isResultOk(json)){
                            Intent intent = new Intent();
                            intent.putExtra("ispost",true);
                            setResult(11,intent);
                            finish();
                        }
                    } else {
                        // A non-200 status shows the generic data failure toast and keeps the
                        // screen open.
                        ToastCompat.makeToast(context,R.string.data_fail,Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, json);
                }
            });
        } else {
            ToastCompat.makeToast(context,R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }

    //参数构造方法
    public void addCommonParams(RequestParams params,String tablePre) {
        // Builds the shared form fields under the given prefix. mode picks the type value, and
        // both selections are sent as comma-joined id strings.
        if(mode==0){
            params.put(tablePre+"type","2");
        }else if(mode==1){
            params.put(tablePre+"type","1");
        }

        // is_check_customer is always sent as "0".
        params.put(tablePre+"is_check_customer","0");

        // Joins ids with commas and no trailing separator. Customers with ids 3 and 8 give "3,8",
        // and an empty list gives an empty string.
        StringBuilder cIDSb = new StringBuilder();
        StringBuilder pIDSb = new StringBuilder();
        for (int i = 0; i < selectedCustomers.size(); i++) {
            if(i==0){
                cIDSb.append(selectedCustomers.get(i).customer_id);
            }else{
                cIDSb.append(",");
                cIDSb.append(selectedCustomers.get(i).customer_id);
            }
        }
        // Person ids are joined the same way, in list order. After a picker result that is the
        // deduplicated order built in onActivityResult.
        for (int i=0;i<selectedPersons.size();i++) {
            if(i==0){
                pIDSb.append(selectedPersons.get(i).getId());
            }else{
                pIDSb.append(",");
                pIDSb.append(selectedPersons.get(i).getId());
            }
        }

        params.put(tablePre+"customer_id_str",cIDSb.toString());
        params.put(tablePre+"user_id_str",pIDSb.toString());
    }

    @Override
    protected void initData() {
        // Stored first so that instance is set for the whole lifetime until onDestroy.
        instance = this;

        Intent intent = getIntent();

        // flag defaults to 0 when absent, which selects the first title and type "2" in
        // addCommonParams.
        mode = intent.getIntExtra("flag",0);

        if(mode==0) {
            tvTitle.setText(R.string.guarantee_transfer_customer_title);
        }else{
            tvTitle.setText(R.string.guarantee_transfer_customer_title2);
            tvUserTitle.setText(R.string.guarantee_transfer_customer_share_text);
        }

        //已选数据初始化
        selectedPersonMap = new HashMap<>();
        // Created here and not at declaration, so it exists before the preset prefill below adds
        // to it.
        selectedPersons = new ArrayList<>();

        tvBack.setVisibility(View.VISIBLE);
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);

        // type also defaults to 0, which selects the add endpoint. The node bean is required by
        // the checks that follow.
        type = intent.getIntExtra("type",0);
        nodeInfo = (GuaranteeNodeInfoBean) intent.getSerializableExtra("bean");
        procedureId = intent.getStringExtra("procedure_id");
        logId = getIntent().getStringExtra("log_id");
        dataId = getIntent().getStringExtra("data_id");
        //需要下一步设置时进入下个界面
        if (!TextUtils.isEmpty(nodeInfo.other_obj.needGroup) && !",".equals(nodeInfo.other_obj.needGroup)
                || nodeInfo.needAllot != null || nodeInfo.allinone.needInvalidUser != null
                || nodeInfo.is_relate_customer == 1 || nodeInfo.is_relate_project == 1) {
            // This is the same condition that onClick uses, so the label always matches what the
            // button will do.
            tvConfirm.setText(R.string.next_step);
        }

        //流程信息初始化
        if (nodeInfo.other_obj.task.size() != 0) {
            // Only tasks of type 1 prefill anything. Presets other than 2 and 3 hold ids that need
            // a server lookup (1 for customers, 2 for people). Presets 2 and 3 already carry the
            // ids and their display values.
            for(int i=0;i<nodeInfo.other_obj.task.size();i++){
                if(nodeInfo.other_obj.task.get(i).type == 1){
                    if(nodeInfo.other_obj.task.get(i).preset!=2 && nodeInfo.other_obj.task.get(i).preset!=3){
                        switch (nodeInfo.other_obj.task.get(i).name){
                            case "customerid":
                                // A non-empty fielddata value is sent as the id string. The names
                                // arrive asynchronously and are appended to the customer list.
                                String customerId = nodeInfo.other_obj.task.get(i).exts.fielddata.getValue();
                                if(!TextUtils.isEmpty(customerId)){
                                    loadNamesByIds(customerId,1);
                                }
                                break;
                            case "uids":
                                String userIds = nodeInfo.other_obj.task.get(i).exts.fielddata.getValue();
                                if(!TextUtils.isEmpty(userIds)){
                                    loadNamesByIds(userIds,2);
                                }
                                break;
                            default:
                                break;
                        }
                    }else{
                        switch (nodeInfo.other_obj.task.get(i).name){
                            case "uids":
                                String humansId=nodeInfo.other_obj.task.get(i).id;
                                // An empty id or "0" means no preset person, but the summary below
                                // is still refreshed.
                                if(!TextUtils.isEmpty(humansId) && !"0".equals(humansId)){
                                    // When both id and value hold commas they are split in
                                    // parallel and paired by index. For example, id "4,9" with
                                    // value "x,y" adds (x,4) and (y,9).
                                    if(humansId.contains(",") && nodeInfo.other_obj.task.get(i).value.contains(",")){
                                        String[]idS=humansId.split(",");
                                        String[]valueS=nodeInfo.other_obj.task.get(i).value.split(",");
                                        for(int j=0;j<idS.length;j++){
                                            SelectPersonChildItemBean itemBean = new SelectPersonChildItemBean(valueS[j],idS[j],"","","","");
                                            selectedPersons.add(itemBean);
                                        }
                                    }else{
                                        // Otherwise the whole id and value strings become a single
                                        // person.
                                        SelectPersonChildItemBean itemBean = new SelectPersonChildItemBean(nodeInfo.other_obj.task.get(i).value,humansId,"","","","");
                                        selectedPersons.add(itemBean);
                                    }
                                }
                                // Rebuilds the person summary in the same five-name, comma-joined
                                // format that onActivityResult uses.
                                StringBuilder sb = new StringBuilder();
                                if(selectedPersons.size()!=0){
                                    tvUser.setVisibility(View.VISIBLE);
                                }else{
                                    tvUser.setVisibility(View.GONE);
                                }

                                if(selectedPersons.size()>5){
                                    for (int j=0;j<5;j++) {
                                        if(j!=0){
                                            sb.append(",");
                                            sb.append(selectedPersons.get(j).getName());
                                        }else{
                                            sb.append(selectedPersons.get(j).getName());
                                        }
                                    }
                                    sb.append("\n");
                                    sb.append("......");
                                    sb.append(context.getString(R.string.totle));
                                    sb.append(selectedPersons.size());
                                    sb.append(context.getString(R.string.person));
                                }else{
                                    for (int j=0;j<selectedPersons.size();j++) {
                                        if(j!=0){
                                            sb.append(",");
                                            sb.append(selectedPersons.get(j).getName());
                                        }else{
                                            sb.append(selectedPersons.get(j).getName());
                                        }
                                    }
                                }
                                tvUser.setText(sb.toString());
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }

        // Click listeners are attached last, after the labels and prefilled data are set.
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        llSelectCustomer.setOnClickListener(new ActivityClickListener(this));
        llSelectUser.setOnClickListener(new ActivityClickListener(this));

    }

    /**
     * Looks up display names for a comma-joined id string. The parameter type here is the lookup
     * kind (1 customers, 2 people) and hides the field of the same name. Results are appended to
     * the matching list, and that list's summary is redrawn.
     */
    private void loadNamesByIds(final String ids, final int type){
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // The server receives the lookup kind and the raw id string.
            params.put("type",String.valueOf(type));
            params.put("ids",ids);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

            // Posts to the names endpoint with the same common parameters and cookies as
            // submitTransfer.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ ApiUrls.procedureNamesUrl,cookieSpecBase.formatCookies((new PersistentCookieStore(context)).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, GuaranteeTransferCustomerActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject json) {
                    if (statusCode == 200) {
                        if(JsonDataParser.isResultOk(json)){
                            // The reply's "names" string is expected to follow the order of ids.
                            String names=JsonDataParser.getDataString(json,"names");
                            // When both strings hold commas they are split and paired by index.
                            // For example, ids "5,6" with names "p,q" add (p,5) and (q,6).
                            if(ids.contains(",") && names.contains(",")){
                                String[]idS=ids.split(",");
                                String[]nameS=names.split(",");
                                for(int i=0;i<idS.length;i++){
                                    if(type==1){
                                        SelectCustomerItemBean itemBean = new SelectCustomerItemBean(nameS[i],idS[i],"","");
                                        selectedCustomers.add(itemBean);
                                    }else if(type==2){
                                        SelectPersonChildItemBean itemBean = new SelectPersonChildItemBean(nameS[i],idS[i],"","","","");
                                        selectedPersons.add(itemBean);
                                    }
                                }
                            }else{
                                // Otherwise the whole id and name strings form one entry.
                                if(type==1){
                                    // The customer entry is filled field by field after the
                                    // no-argument constructor.
                                    SelectCustomerItemBean itemBean = new SelectCustomerItemBean();
                                    itemBean.customer_id=ids;
                                    itemBean.customer_name=names;
                                    selectedCustomers.add(itemBean);
                                }else if(type==2){
                                    SelectPersonChildItemBean itemBean = new SelectPersonChildItemBean(names,ids,"","","","");
                                    selectedPersons.add(itemBean);
                                }
                            }
                            // Only the list for this lookup kind has its summary redrawn, in the
                            // same format used after a picker result.
                            if(type==1){
                                StringBuilder sb = new StringBuilder();
                                if(selectedCustomers.size()!=0){
                                    tvSelectCustomer.setVisibility(View.VISIBLE);
                                }else{
                                    tvSelectCustomer.setVisibility(View.GONE);
                                }

                                if(selectedCustomers.size()>5){
                                    for (int i = 0; i < 5; i++) {
                                        if(i!=0){
                                            sb.append("\n");
                                            sb.append(selectedCustomers.get(i).customer_name);
                                        }else{
                                            sb.append(selectedCustomers.get(i).customer_name);
                                        }
                                    }
                                    sb.append("\n");
                                    sb.append("......");
                                    sb.append(context.getString(R.string.totle));
                                    sb.append(selectedCustomers.size());
                                    sb.append(context.getString(R.string.a));
                                    sb.append(context.getString(R.string.customer));
                                }else{
                                    for (int i = 0; i < selectedCustomers.size(); i++) {
                                        if(i!=0){
                                            sb.append("\n");
                                            sb.append(selectedCustomers.get(i).customer_name);
                                        }else{
                                            sb.append(selectedCustomers.get(i).customer_name);
                                        }
                                    }
                                }
                                tvSelectCustomer.setText(sb.toString());
                            }else if(type==2) {
                                StringBuilder sb = new StringBuilder();
                                if (selectedPersons.size() != 0) {
                                    tvUser.setVisibility(View.VISIBLE);
                                } else {
                                    tvUser.setVisibility(View.GONE);
                                }

                                // The person summary is capped at five names joined by commas,
                                // followed by the total count.
                                if (selectedPersons.size() > 5) {
                                    for (int j = 0; j < 5; j++) {
                                        if (j != 0) {
                                            sb.append(",");
                                            sb.append(selectedPersons.get(j).getName());
                                        } else {
                                            sb.append(selectedPersons.get(j).getName());
                                        }
                                    }
                                    sb.append("\n");
                                    sb.append("......");
                                    sb.append(context.getString(R.string.totle));
                                    sb.append(selectedPersons.size());
                                    sb.append(context.getString(R.string.person));
                                } else {
                                    for (int j = 0; j < selectedPersons.size(); j++) {
                                        if (j != 0) {
                                            sb.append(",");
                                            sb.append(selectedPersons.get(j).getName());
                                        } else {
                                            sb.append(selectedPersons.get(j).getName());
                                        }
                                    }
                                }
                                tvUser.setText(sb.toString());
                            }
                        }
                    } else {
                        // A non-200 status shows the data failure toast and leaves both lists
                        // unchanged.
                        ToastCompat.makeToast(context,R.string.data_fail,Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, json);
                }
            });
        } else {
            ToastCompat.makeToast(context,R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }
}
