/*
 * Shows a form for creating or editing a user account and either submits it to the server or hands
 * it on to a further step. initData reads the node bean and ids from the launching Intent,
 * prefills fields from the bean's task entries, and builds the role/level label. Picker rows start
 * selection activities for result, and onActivityResult stores each returned id next to its
 * display name. Confirm runs validateInput and then calls submit, or opens
 * GuaranteeAddTaskNextActivity with the same extras when the node needs more steps. submit and
 * fillParams turn the fields into "p_task_"-prefixed request parameters.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 添加用户岗或编辑用户信息表单
 */

public class GuaranteeAddUserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Top bar views: back finishes the screen, and the right button is relabelled in initData as
     * either confirm or next step.
     */
    @BindView(R.id.include_topbar_tv_back)
    TextView                    tvBack;          // 返回按钮
    @BindView(R.id.include_topbar_tv_title)
    TextView                    tvTitle;         // 标题
    @BindView(R.id.include_topbar_tv_right_button)
    TextView                    tvConfirm;       // 确定按钮

    /**
     * Free-text inputs; fillParams trims each one, and only the name is required by validateInput.
     */
    @BindView(R.id.guarantee_add_user_et_name)
    EditText                    etName;          // 姓名
    @BindView(R.id.guarantee_add_user_et_phone)
    EditText                    etPhone;         // 手机号码
    @BindView(R.id.guarantee_add_user_et_account)
    EditText                    etAccount;       // 登录账号
    @BindView(R.id.guarantee_add_user_et_secret)
    EditText                    etSecret;        // 登录密码
    @BindView(R.id.guarantee_add_user_et_position)
    EditText                    etPosition;      // 担任职位
    @BindView(R.id.guarantee_add_user_et_number)
    EditText                    etNumber;        // 员工编号
    
    /**
     * Each picker row is a clickable LinearLayout paired with a TextView; the TextView only shows
     * the chosen name, while the id sent to the server is kept in a separate field below.
     */
    @BindView(R.id.guarantee_add_user_ll_depart)
    LinearLayout                llDepart;        // 部门
    @BindView(R.id.guarantee_add_user_tv_depart)
    TextView                    tvDepart;
    @BindView(R.id.guarantee_add_user_ll_level)
    LinearLayout                llLevel;         // 职位级别
    @BindView(R.id.guarantee_add_user_tv_level)
    TextView                    tvLevel;
    @BindView(R.id.guarantee_add_user_ll_manager)
    LinearLayout                llManager;       // 直接上级
    @BindView(R.id.guarantee_add_user_tv_manager)
    TextView                    tvManager;
    @BindView(R.id.guarantee_add_user_ll_clock_rule)
    LinearLayout                llClockRule;     // 考勤规则
    @BindView(R.id.guarantee_add_user_tv_clock_rule)
    TextView                    tvClockRule;
    @BindView(R.id.guarantee_add_user_ll_track_rule)
    LinearLayout                llTrackRule;     // 外出规则
    @BindView(R.id.guarantee_add_user_tv_track_rule)
    TextView                    tvTrackRule;
    @BindView(R.id.guarantee_add_user_ll_center)
    LinearLayout                llCenter;        // 营业线
    @BindView(R.id.guarantee_add_user_tv_center)
    TextView                    tvCenter;
    @BindView(R.id.guarantee_add_user_ll_area)
    LinearLayout                llArea;          // 授权区域
    @BindView(R.id.guarantee_add_user_tv_area)
    TextView                    tvArea;

    /**
     * Static reference to the live screen, set in initData and cleared in onDestroy, so it is null
     * whenever no instance is showing.
     */
    public static GuaranteeAddUserActivity instance;

    /**
     * 0 means staff and 1 means leader in the role label; prefill from a groupId entry or the
     * level picker may change it, and -1 from the picker blocks validation.
     */
    private int                 roleFlag           = 0;            // 职位类型
    private String              departId;                          // 部门ID
    /**
     * Level 1 to 5 selects one of the five level strings; it starts at 1 so a new form shows a
     * default label, and -1 from the picker fails validation.
     */
    private int                 levelFlag          = 1;
    private String              leaderId;                          // 上级ID
    private String              attendRuleId;                      // 考勤规则ID
    private String              trackRuleId;                       // 外出规则ID
    /**
     * Held without surrounding commas, for example "3,5"; fillParams adds them back when sending.
     */
    private String              areaIds;                           // 授权区域ID
    private String              centerIds;                         // 营业线ID
    /**
     * 0 sends to the add URL with node_id and procedure_id; any other value sends to the submit
     * URL with data_id and log_id.
     */
    private int                 type;
    /**
     * These three ids come straight from the Intent, feed submit, and are forwarded unchanged to
     * the next-step screen.
     */
    private String              procedureId;
    private String              logId;
    private String              dataId;
    /**
     * Must be present in the Intent under "bean"; initData and onClick read its fields without a
     * null check.
     */
    private GuaranteeNodeInfoBean  nodeInfo;

    /**
     * Distinct request codes that let onActivityResult tell which picker returned; each must match
     * the code passed to startActivityForResult in onClick.
     */
    private final int           requestDepart      = 11;                 // 表单-选择部门
    private final int           requestLevel       = 12;                 // 表单-选择职位级别
    private final int           requestManager     = 13;                 // 表单-选择上级
    private final int           requestClockRule   = 14;                 // 表单-选择考勤规则
    private final int           requestTrackRule   = 15;                 // 表单-选择外出规则
    private final int           requestCenter      = 16;                 // 表单-选择营业线
    private final int           requestArea        = 17;                 // 表单-选择授权区域

    /*******************************   基类重写区   ******************************/

    /**
     * 获取布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_add_user;
    }

    /**
     * 初始化状态栏
     */
    @Override
    protected void initView() {
        // Fills every @BindView field; any view field read before this call is still null.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Publishing the instance here pairs with the reset in onDestroy.
        instance = this;
        Intent intent = getIntent();
        tvBack.setVisibility(View.VISIBLE);
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);

        // type defaults to 0, the add path, when the extra is absent; the string ids stay null if
        // missing.
        type = intent.getIntExtra("type",0);
        nodeInfo=(GuaranteeNodeInfoBean) intent.getSerializableExtra("bean");
        procedureId = intent.getStringExtra("procedure_id");
        logId = getIntent().getStringExtra("log_id");
        dataId = getIntent().getStringExtra("data_id");
        // The node name from the bean becomes the screen title.
        tvTitle.setText(nodeInfo.name);
        // By && binding tighter than ||, a non-empty needGroup other than a lone "," or any of the
        // other four markers means more steps follow, so confirm reads "next step"; onClick tests
        // the exact negation, so the two conditions must change together.
        if (!TextUtils.isEmpty(nodeInfo.other_obj.needGroup)&&!",".equals(nodeInfo.other_obj.needGroup)||
                nodeInfo.needAllot!=null||nodeInfo.allinone.needInvalidUser!=null
                ||nodeInfo.is_relate_customer==1||nodeInfo.is_relate_project==1){
            tvConfirm.setText(R.string.next_step);
        }


        /*****************************   回显数据 根据类型渲染    ********************************/

        if(nodeInfo.other_obj.task.size()!=0){
            for (int i = 0; i < nodeInfo.other_obj.task.size(); i++) {
                if(nodeInfo.other_obj.task.get(i).type==1){
                    // Entries with preset 2 carry the display text in value and the picker id in
                    // id, so both the text inputs and the picker rows can be restored.
                    if(nodeInfo.other_obj.task.get(i).preset==2){
                        switch (nodeInfo.other_obj.task.get(i).name){
                            case "name":
                                etName.setText(nodeInfo.other_obj.task.get(i).value);
                                break;
                            case "phone":
                                etPhone.setText(nodeInfo.other_obj.task.get(i).value);
                                break;
                            case "username":
                                etAccount.setText(nodeInfo.other_obj.task.get(i).value);
                                break;
                            case "password":
                                etSecret.setText(nodeInfo.other_obj.task.get(i).value);
                                break;
                            case "title":
                                etPosition.setText(nodeInfo.other_obj.task.get(i).value);
                                break;
                            case "jobNumber":
                                etNumber.setText(nodeInfo.other_obj.task.get(i).value);
                                break;
                            case "groupId":
                                // id 形如 部门ID_职位类型_职位级别
                                String[] strs;
                                // The id splits on "_" into depart, role and level: "12_1_3" gives
                                // departId "12", roleFlag 1, levelFlag 3; with no "_" or not
                                // exactly three parts, the defaults stay and departId remains
                                // null, though the department text is still shown.
                                String str = nodeInfo.other_obj.task.get(i).id;
                                if(str.contains("_")){
                                     strs = str.split("_");
                                    if(strs.length==3){
                                        departId = strs[0];
                                        roleFlag = Integer.parseInt(strs[1]);
                                        levelFlag = Integer.parseInt(strs[2]);
                                    }
                                }
                                tvDepart.setText(nodeInfo.other_obj.task.get(i).value);
                                break;
                            case "leaderId":
                                tvManager.setText(nodeInfo.other_obj.task.get(i).value);
                                leaderId= nodeInfo.other_obj.task.get(i).id;
                                break;
                            case "attendAuleId":
                                tvClockRule.setText(nodeInfo.other_obj.task.get(i).value);
                                attendRuleId= nodeInfo.other_obj.task.get(i).id;
                                break;
                            case "trackRuleId":
                                tvTrackRule.setText(nodeInfo.other_obj.task.get(i).value);
                                trackRuleId= nodeInfo.other_obj.task.get(i).id;
                                break;
                            case "areaIds":
                                tvArea.setText(nodeInfo.other_obj.task.get(i).value);
                                areaIds= nodeInfo.other_obj.task.get(i).id;
                                // Strips the wrapping commas: ",3,5," has lastIndexOf 4, so
                                // substring(1,4) gives "3,5"; for a lone ",", Math.max keeps the
                                // end at 1, giving "", which fillParams then leaves out.
                                if (areaIds.startsWith(",") && areaIds.endsWith(",")) {
                                    areaIds = areaIds.substring(1,Math.max(1,areaIds.lastIndexOf(",")));
                                }
                                break;
                            case "centerIds":
                                tvCenter.setText(nodeInfo.other_obj.task.get(i).value);
                                centerIds= nodeInfo.other_obj.task.get(i).id;
                                // Same comma stripping as the area ids, so fillParams can re-wrap
                                // the value exactly once.
                                if (centerIds.startsWith(",") && centerIds.endsWith(",")) {
                                    centerIds = centerIds.substring(1,Math.max(1,centerIds.lastIndexOf(",")));
                                }
                                break;

                        }

                    }else {
                        // Entries without preset 2 only fill the six text inputs, using
                        // exts.fielddata; picker rows and their ids keep their defaults here.
                        switch (nodeInfo.other_obj.task.get(i).name) {
                            case "name":                //名称
                                etName.setText(nodeInfo.other_obj.task.get(i).exts.fielddata.getValue());
                                break;
                            case "phone":               //手机号码
                                etPhone.setText(nodeInfo.other_obj.task.get(i).exts.fielddata.getValue());
                                break;
                            case "username":               //登录账号
                                etAccount.setText(nodeInfo.other_obj.task.get(i).exts.fielddata.getValue());
                                break;
                            case "password":               //登录密码
                                etSecret.setText(nodeInfo.other_obj.task.get(i).exts.fielddata.getValue());
                                break;
                            case "title":               //担任职位
                                etPosition.setText(nodeInfo.other_obj.task.get(i).exts.fielddata.getValue());
                                break;
                            case "jobNumber":               //员工编号
                                etNumber.setText(nodeInfo.other_obj.task.get(i).exts.fielddata.getValue());
                                break;

                        }
                    }

                }


            }
        }


        /*****************************   数据回显结束    ********************************/

        StringBuilder roleName = new StringBuilder();
        // The label is built from role then level, for example roleFlag 1 with levelFlag 3 gives
        // the leader string, " - ", then the level-3 string; any value outside these cases adds
        // nothing for that side.
        switch (roleFlag) {
            case 0:// 员工
                roleName.append(mContext.getString(R.string.project_info_person_text));
                break;
            case 1:// 负责人
                roleName.append(mContext.getString(R.string.sms_select_receiver_leader));
                break;
        }
        roleName.append(" - ");
        switch (levelFlag) {
            case 1:
                roleName.append(mContext.getString(R.string.guarantee_add_user_select_level_level1));
                break;
            case 2:
                roleName.append(mContext.getString(R.string.guarantee_add_user_select_level_level2));
                break;
            case 3:
                roleName.append(mContext.getString(R.string.guarantee_add_user_select_level_level3));
                break;
            case 4:
                roleName.append(mContext.getString(R.string.guarantee_add_user_select_level_level4));
                break;
            case 5:
                roleName.append(mContext.getString(R.string.guarantee_add_user_select_level_level5));
                break;
        }
        tvLevel.setText(roleName.toString());

        // Every clickable view goes through ActivityClickListener wrapping this activity, and
        // onClick sorts the events by view id.
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        llDepart.setOnClickListener(new ActivityClickListener(this));
        llLevel.setOnClickListener(new ActivityClickListener(this));
        llManager.setOnClickListener(new ActivityClickListener(this));
        llArea.setOnClickListener(new ActivityClickListener(this));
        llCenter.setOnClickListener(new ActivityClickListener(this));
        llClockRule.setOnClickListener(new ActivityClickListener(this));
        llTrackRule.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Clearing the static reference before super.onDestroy keeps it from pointing at a
        // destroyed screen.
        instance = null;
        super.onDestroy();
    }
    /**
     * 数据返回处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by request code and handled only when data is non-null; every other
        // case, including a picker closed without data, falls through to super.
        if (requestCode == requestDepart && data != null) {// 选择的部门
            departId = data.getStringExtra("choiceData");
            tvDepart.setText(data.getStringExtra("choiceName"));
        } else if (requestCode == requestLevel && data != null) {// 选择的职位级别
            // Missing extras become -1, which validateInput rejects, and the label rebuild below
            // then adds nothing for that value.
            roleFlag = data.getIntExtra("roleFlag", -1);
            levelFlag = data.getIntExtra("levelFlag", -1);
            StringBuilder roleName = new StringBuilder();
            switch (roleFlag) {
                case 0:// 员工
                    roleName.append(mContext.getString(R.string.project_info_person_text));
                    break;
                case 1:// 负责人
                    roleName.append(mContext.getString(R.string.sms_select_receiver_leader));
                    break;
            }
            roleName.append(" - ");
            switch (levelFlag) {
                case 1:
                    roleName.append(mContext.getString(R.string.guarantee_add_user_select_level_level1));
                    break;
                case 2:
                    roleName.append(mContext.getString(R.string.guarantee_add_user_select_level_level2));
                    break;
                case 3:
                    roleName.append(mContext.getString(R.string.guarantee_add_user_select_level_level3));
                    break;
                case 4:
                    roleName.append(mContext.getString(R.string.guarantee_add_user_select_level_level4));
                    break;
                case 5:
                    roleName.append(mContext.getString(R.string.guarantee_add_user_select_level_level5));
                    break;
            }
            tvLevel.setText(roleName.toString());
        } else if (requestCode == requestManager && data != null) {// 选择的上级
            // Each picker returns its own keys: user_id and name here, id and name for the rule
            // pickers, ids and names for areas and centers.
            leaderId = data.getStringExtra("user_id");
            tvManager.setText(data.getStringExtra("name"));
        } else if (requestCode == requestClockRule && data != null) {// 选择的考勤规则
            attendRuleId = data.getStringExtra("id");
            tvClockRule.setText(data.getStringExtra("name"));
        } else if (requestCode == requestTrackRule && data != null) {// 选择的外出规则
            trackRuleId = data.getStringExtra("id");
            tvTrackRule.setText(data.getStringExtra("name"));
        } else if (requestCode == requestArea && data != null) {// 选择的授权区域
            // Stored exactly as returned, with no comma stripping, so fillParams wraps whatever
            // format the picker sends.
            areaIds = data.getStringExtra("ids");
            tvArea.setText(data.getStringExtra("names"));
        } else if (requestCode == requestCenter && data != null) {// 选择的营业线
            centerIds = data.getStringExtra("ids");
            tvCenter.setText(data.getStringExtra("names"));
        } else {
            // Requests not handled above are passed to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back://返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button://确定
                // Nothing happens on confirm until name, department and level pass validation.
                if(validateInput()){
                    // This is the last step only when needGroup is empty or a lone ",", needAllot
                    // and needInvalidUser are null, and neither relate flag is 1; it mirrors the
                    // button-label test in initData.
                    if((TextUtils.isEmpty(nodeInfo.other_obj.needGroup)||",".equals(nodeInfo.other_obj.needGroup))
                            &&nodeInfo.needAllot==null
                            &&nodeInfo.allinone.needInvalidUser==null
                            &&nodeInfo.is_relate_customer!=1
                            &&(nodeInfo.is_relate_project!=1)){//最后一步
                        submit();
                    }else {
                        // Forwards the bean, the three ids and type with flag 5; this screen stays
                        // open and nothing is submitted from here on this path.
                        Intent intent2=new Intent(mContext,GuaranteeAddTaskNextActivity.class);
                        intent2.putExtra("flag",5);
                        intent2.putExtra("bean",nodeInfo);
                        intent2.putExtra("procedure_id",procedureId);
                        intent2.putExtra("data_id",dataId);
                        intent2.putExtra("log_id",logId);
                        intent2.putExtra("type",type);
                        mContext.startActivity(intent2);
                    }

                }
                break;
            case R.id.guarantee_add_user_ll_depart://部门
                // The department picker answers on requestDepart with choiceData as the id and
                // choiceName as the text.
                Intent intent = new Intent(mContext, SelectDepartActivity.class);
                intent.putExtra("flag", 33);
                startActivityForResult(intent, requestDepart);
                break;
            case R.id.guarantee_add_user_ll_level://职位级别
                Intent intent2 = new Intent(mContext, GuaranteeAddUserSelectLevelActivity.class);
                // The current role and level are passed so the level picker opens with them.
                intent2.putExtra("roleFlag", roleFlag);
                intent2.putExtra("levelFlag", levelFlag);
                startActivityForResult(intent2, requestLevel);
                break;
            case R.id.guarantee_add_user_ll_manager://直接上级
                // The person picker answers on requestManager with user_id and name.
                Intent intent3 = new Intent(mContext, SelectPersonActivity.class);
                intent3.putExtra("flag", 49);
                startActivityForResult(intent3, requestManager);
                break;
            case R.id.guarantee_add_user_ll_clock_rule://考勤规则
                // A single SelectTrackRuleActivity serves four pickers, told apart by the flag
                // extra, 0 to 3, and each answers on its own request code.
                Intent intent4 = new Intent(mContext, SelectTrackRuleActivity.class);
                intent4.putExtra("flag", 0);
                startActivityForResult(intent4, requestClockRule);
                break;
            case R.id.guarantee_add_user_ll_track_rule://外出规则
                Intent intent5 = new Intent(mContext, SelectTrackRuleActivity.class);
                intent5.putExtra("flag", 1);
                startActivityForResult(intent5, requestTrackRule);
                break;

            case R.id.guarantee_add_user_ll_area://授权区域
                Intent intent6 = new Intent(mContext, SelectTrackRuleActivity.class);
                intent6.putExtra("flag", 2);
                // The currently held ids, unwrapped, go to the picker; null is sent when nothing
                // has been chosen yet.
                intent6.putExtra("ids", areaIds);
                startActivityForResult(intent6, requestArea);
                break;
            case R.id.guarantee_add_user_ll_center://营业线
                Intent intent7 = new Intent(mContext, SelectTrackRuleActivity.class);
                intent7.putExtra("flag", 3);
                intent7.putExtra("ids", centerIds);
                startActivityForResult(intent7, requestCenter);
                break;
        }
    }

    /**
     * 参数验证
     */
    private boolean validateInput() {
        // Checks stop at the first failure in the order name, department, level, so only one toast
        // shows at a time; only the name field gets focus back.
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {// 姓名
            ToastCompat.makeToast(mContext, R.string.selfinfo_name_hint, Toast.LENGTH_SHORT).show();
            etName.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(departId)) {// 部门
            ToastCompat.makeToast(mContext, R.string.guarantee_add_user_depart_hint, Toast.LENGTH_SHORT).show();
            return false;
        } else if (roleFlag == -1 || levelFlag == -1) {// 职位级别
            ToastCompat.makeToast(mContext, R.string.guarantee_add_user_level_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * 提交
     */
    private void submit() {
        // Without a network nothing is sent and only a toast is shown.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            // The "p_task_" prefix turns each form key into the server field name, for example
            // "name" into "p_task_name".
            fillParams(params,"p_task_");
            String url;
            // type picks the endpoint and the ids that come with it, as described on the field.
            if(type==0){
                url = ApiUrls.siteBaseUrl + ApiUrls.procedureAddUrl;
                params.put("node_id",nodeInfo.node_id);
                params.put("procedure_id",procedureId);

            }else {
                url = ApiUrls.siteBaseUrl + ApiUrls.procedureSubmitUrl;
                params.put("data_id",dataId);
                params.put("log_id",logId);
            }

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token string followed directly by the stored
            // modelid string.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Stored cookies are formatted with the browser-compatible cookie spec and passed with
            // the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // Besides closing the progress dialog, finishing cancels any requests
                            // still tied to this context.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // The progress dialog opens when the request starts and is closed in
                            // onFinish.
                            AppUtils.showDialog(mProgressDialog, GuaranteeAddUserActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // On HTTP 200 the server's message is always shown, but the screen
                            // closes only when JsonDataParser reports a good result; other codes
                            // show a generic failure toast.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent i = new Intent();
                                    i.putExtra("ispost", true);
                                    // Returns result code 11 with ispost true so the caller can
                                    // tell that a post happened.
                                    GuaranteeAddUserActivity.this.setResult(11, i);
                                    GuaranteeAddUserActivity.this.finish();
                                }
                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }

                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 按前缀填充表单参数，可选项为空时不提交
     */
    public void fillParams(RequestParams params,String prefix) {
        // These four fields are always sent, which depends on validateInput having passed; role
        // and level go out as decimal strings.
        params.put(prefix+"name", etName.getText().toString().trim());//姓名
        params.put(prefix+"group_id", departId);
        params.put(prefix+"ismanager", String.valueOf(roleFlag));
        params.put(prefix+"level", String.valueOf(levelFlag));

        // Optional inputs are sent only when their trimmed text is non-empty, so blank fields are
        // left out rather than sent empty.
        if (!TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            params.put(prefix+"phone", etPhone.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(etAccount.getText().toString().trim())) {
            params.put(prefix+"username", etAccount.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(etSecret.getText().toString().trim())) {
            params.put(prefix+"password", etSecret.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(etPosition.getText().toString().trim())) {
            params.put(prefix+"title", etPosition.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(leaderId)) {
            params.put(prefix+"leaderId", leaderId);
        }
        if (!TextUtils.isEmpty(attendRuleId)) {
            params.put(prefix+"attendAuleId", attendRuleId);
        }
        if (!TextUtils.isEmpty(trackRuleId)) {
            params.put(prefix+"trackRuleId", trackRuleId);
        }
        if (!TextUtils.isEmpty(areaIds)) {
            // Area and center ids are re-wrapped in commas: "3,5" is sent as ",3,5,", the form
            // that initData strips on prefill.
            params.put(prefix+"areaIds", "," + areaIds + ",");
        }
        if (!TextUtils.isEmpty(centerIds)) {
            params.put(prefix+"centerIds", "," + centerIds + ",");
        }
        if (!TextUtils.isEmpty(etNumber.getText().toString().trim())) {
            params.put(prefix+"jobNumber", etNumber.getText().toString().trim());
        }
    }
}
