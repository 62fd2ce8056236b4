/*
 * Loads the approval flow that applies to an application being created or edited, shows it, lets
 * the user pick approvers, and submits the application with those approvers. The application can
 * be leave, travel, expense, form, request, overtime or clock correction. initData reads the
 * application fields from the launching Intent by type, then loadApprovalFlow asks the server
 * which flow applies. The parsed result approvalInfo selects one of two modes: a single approver
 * chosen through a dialog (approvalInfo.type 3), or a grid of flow nodes where some nodes need a
 * person. Picks come back through onActivityResult and are written into selectedUserId or into
 * flowNodes at selectedIndex. On submit, checkApprovers validates the picks. Forms are then handed
 * to TableAddActivity.instance, and every other type goes through submitApproval, which also takes
 * attachments from the add screen's static instance and closes that screen on success.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 审核流程界面
 */
public class ApprovalFlowActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Key used to read the signed-in user's id from mSharedPreferencesHelper in checkApprovers, so
     * that the user cannot name themselves as the single approver.
     */
    private String userIdKey = "user_id";

    /**************************控件***********************/

    private MyGridView freeFlowGrid;//自由流程

    /**
     * Single-approver row; it is made visible only when the loaded flow has type 3, and tapping it
     * opens the chooser dialog from showPhotoChooser.
     */
    private LinearLayout peopleLayout;//流程左侧布局

    /**
     * Holds the node grid; it is made visible only for flows other than type 3 that carry no
     * alterMsg.
     */
    private LinearLayout freeFlowLayout;//流程右侧布局

    /**
     * Shown when no flow could be loaded: no network, or approvalInfo still null when the request
     * finishes.
     */
    private LinearLayout noDataLayout;//无数据布局

    private TextView backButton;//返回按钮

    private TextView rightButton;//右部按钮

    private TextView titleView;//标题

    private TextView reloadView;//重新加载按钮

    private TextView peopleTextView;//指定人

    /**
     * Shows approvalInfo.alterMsg; while that message is non-empty, tapping submit does nothing.
     */
    private TextView flowHintText;//流程提示

    /**
     * Hidden together with line2Image when there is no data or when the hint text replaces the
     * flow.
     */
    private ImageView line1Image;//流程左侧分割线

    private ImageView line2Image;//流程右侧分割线

    /**
     * Rebuilt on every showPhotoChooser call; its buttons send clicks back into onClick, where
     * each branch cancels it before acting.
     */
    private Dialog photoDialog;//选择审批人对话框控件

    /**************************常量***********************/

    private final int typeHoliday = 0;//休假类型

    private final int typeTravel = 1;//出差类型

    private final int typePayout = 2;//费用类型

    /**
     * Forms differ from the other types: the flow request sends type "2" with tableId as
     * perm_type, and submission is delegated to TableAddActivity instead of submitApproval.
     */
    private final int typeTable = 3;//表单类型

    /**
     * Overtime (5) and clock correction (6) have no named constants; the code compares
     * approvalType against the literals 5 and 6.
     */
    private final int typeRequest = 4;//申请类型

    /**
     * Both response handlers compare statusCode against this value before reading the body.
     */
    private final int httpOk = 200;//网络请求结果-正常

    /**
     * Used for both single-approver pickers (leader and group). It is also reused as the
     * resultCode that the add screens receive in setResult after a successful submission.
     */
    private final int requestCodeLeader = 11;//选择人员回调请求

    /**
     * Picker for a node's approver through SelectManagerActivity; the result is written into
     * flowNodes at selectedIndex.
     */
    private final int requestCodeNode = 12;//选择节点审批人回调请求

    /**
     * Picker for type 4 nodes through SelectPersonActivity; onActivityResult handles it exactly
     * like requestCodeNode.
     */
    private final int requestCodeGroup = 13;//选择人员回调请求

    /**************************变量***********************/

    private int selectedIndex;//被选中的节点所在的位置

    /**
     * Only meaningful when approvalInfo.type is 3. It is sent as review_user_id, or passed to
     * tableApplyPost for forms.
     */
    private String selectedUserId;//审批人编号

    /**
     * Read from the "flag" extra with default 0, so a missing extra is treated as leave.
     */
    private int approvalType;//流程来源类型 0 休假管理 1 出差管理 2 费用报销 3 表单 4 我的申请 5 加班申请 6 补考勤

    /**
     * Read from the "motify" extra with default 0. For expense only 3 selects the update URL; the
     * other types use 1. The expense success branch also accepts 1 and 2.
     */
    private int motifyFlag;//流程来源修改标记 0 新增 1 修改 3 修改报销审批人

    /**
     * Stays null until a load returns an OK result, and a null value makes submit show a hint
     * toast. A later failed reload does not clear it, so the previously loaded flow is kept.
     */
    private ApplyDetailResult approvalInfo;//审批流程详情

    /**
     * Starts as an empty list and is then replaced by approvalInfo.obj.processInfos. The same list
     * object is given to flowAdapter, so picks written in onActivityResult appear after
     * notifyDataSetChanged.
     */
    private List<ApprovalNodeBean> flowNodes;//流程节点

    /**
     * Tags of the optional expense fields that are enabled; submitApproval sends a field's value
     * only when its tag is in this list.
     */
    private ArrayList<String> normalList = new ArrayList<String>();//报销信息项

    /**
     * Present only when an existing leave is being edited; it supplies holidy_id and version for
     * the update call.
     */
    private ApplyOffInfoBean  applyOffInfo;//休假详情

    /**
     * Edit-mode source of add_id and version for the clock-correction update call.
     */
    private ReissueClockInfoBean reissueClockInfo;//补考勤详情

    /**
     * Edit-mode source of travel_id and version for the travel update call.
     */
    private TravelInfoBean travelInfo;//出差详情

    /**
     * Used only when motifyFlag is 3, to supply payout_id and version for the approver update
     * call.
     */
    private PayoutInfoBean payoutInfo;//费用详情

    /**
     * Edit-mode source of overtime_id and version for the overtime update call.
     */
    private WorkOvertimeInfoBean overtimeInfo;//加班申请详情

    private String holidyType;//休假类型-type

    private String holidyDate;//休假日期-date

    private String holidyMemo;//休假备注-memo

    /**
     * Sent only as inCond when loading the flow, so the number of days can affect which flow the
     * server returns; it is not part of the submission.
     */
    private String holidyDatesNum;//请假天数

    private String goDate;//出差日期-goDate

    private String fromCityName;//出发地点-fromCityName

    private String cityName;//目的地点-cityName

    private String travelMemo;//出差说明-memo

    /**
     * Like holidyDatesNum, sent only as inCond in the flow request.
     */
    private String travelDatesNum;//出差天数

    /**
     * Sent as item when loading the flow and as payout_type when submitting.
     */
    private String payoutType;//费用类型-payout_type

    /**
     * Sent as inCond when loading the flow and as payout_sum when submitting.
     */
    private String payoutSum;//报销总金额-payout_sum

    private String payoutIds;//报销费用id-payout_ids

    private String causeDesc;//报销事由

    private String secretDesc;//报销保密说明

    private String expenseMemo;//报销备注

    /**
     * Goes into extInfo as guser when loading. It is submitted as have_user_id only when
     * "isHaveUser" is in normalList and the value is non-empty.
     */
    private String haveUserId;//执行对象

    /**
     * Goes into extInfo as ggroup when loading. It is submitted as group_id only when "isGroup" is
     * enabled and the value is non-empty.
     */
    private String groupId;//部门

    private String projectId;//所属项目

    private String travelId;//所属行程

    private String payeeName;//对方名称

    private String payeeInfo;//对方信息

    private String customerId;//选择的客户id

    /**
     * Sent as perm_type in the form flow request in place of a fixed code.
     */
    private String tableId;//表单编号

    /**
     * Sent as inCond in the form flow request.
     */
    private String tableData;//表单提交数据

    /**
     * Sent as item when loading the flow and as request_type when submitting.
     */
    private String requestType;//申请类型

    private String requestInfoText;//申请信息

    private RequestInfoBean requestBean;//我的申请详情

    private String startTimeOvertime;//加班开始时间-start_time_overtime

    private String endTimeOvertime;//加班结束时间-end_time_overtime

    private String memoOvertime;//加班说明-memo_overtime

    /**
     * Sent only as inCond and as nothing else; the submission carries start time, end time and
     * memo instead.
     */
    private String durationOvertime;//加班时长-duration_overtime

    /**
     * Submitted under the key clock_order.
     */
    private String clockType;//补考勤类型

    private String clockTime;//补考勤时间

    private String clockReason;//补考勤事由

    /**
     * Read from the "group_id" extra. It is sent as group_ids on every flow load and as
     * select_group_id on node-flow submissions.
     */
    private String selectGroupId;//选人组件选择审核人保存的群组id

    private ApprovalFlowAdapter flowAdapter;//流程适配器

    /**
     * Static handle set in initView and cleared in onDestroy, so other screens can reach this
     * activity while it exists.
     */
    public static ApprovalFlowActivity instance=null;

    /**
     * Layout resource id handed to BaseActivity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_approval_flow;
    }

    /**
     * Reads the common extras first, then only the extras belonging to approvalType, and finally
     * starts the flow request that needs those values.
     */
    @Override
    protected void initData() {
        Intent intent=getIntent();
        approvalType=intent.getIntExtra("flag", 0);
        motifyFlag=intent.getIntExtra("motify", 0);
        selectGroupId=intent.getStringExtra("group_id");
        // Extra keys are specific to each type. "memo" and "bean" are reused across types but land
        // in different fields.
        if(approvalType==typeHoliday){//休假管理
            holidyType=intent.getStringExtra("holidy_type");
            holidyDatesNum=intent.getStringExtra("datesNum");
            holidyDate=intent.getStringExtra("holidy_date");
            holidyMemo=intent.getStringExtra("memo");
            applyOffInfo= (ApplyOffInfoBean) intent.getSerializableExtra("bean");
        }else if(approvalType==typeTravel){//出差管理
            goDate=intent.getStringExtra("go_date");
            travelDatesNum=intent.getStringExtra("datesNum");
            fromCityName=intent.getStringExtra("fromcityname");
            cityName=intent.getStringExtra("cityname");
            travelMemo=intent.getStringExtra("memo");
            travelInfo= (TravelInfoBean) intent.getSerializableExtra("bean");
        }else if(approvalType==typePayout){//费用报销
            payoutType=intent.getStringExtra("payout_type");
            payoutSum=intent.getStringExtra("payout_sum");
            payoutIds=intent.getStringExtra("payout_ids");
            // Replaces the empty default list with the tags sent by the expense screen.
            normalList=intent.getStringArrayListExtra("normalList");
            causeDesc=intent.getStringExtra("cause_desc");
            secretDesc=intent.getStringExtra("secret_desc");
            expenseMemo=intent.getStringExtra("memo");
            haveUserId=intent.getStringExtra("have_user_id");
            groupId=intent.getStringExtra("groupId");
            projectId=intent.getStringExtra("project_id");
            travelId=intent.getStringExtra("travel_id");
            payeeName=intent.getStringExtra("payee_name");
            payeeInfo=intent.getStringExtra("payee_info");
            customerId=intent.getStringExtra("customer_id");
            payoutInfo= (PayoutInfoBean) intent.getSerializableExtra("bean");
        }else if(approvalType==typeTable){//表单
            tableId=intent.getStringExtra("table_id");
            tableData=intent.getStringExtra("table_data");
        }else if(approvalType==typeRequest){//申请
            requestType=intent.getStringExtra("request_type");
            requestInfoText=intent.getStringExtra("request_info");
            requestBean= (RequestInfoBean) intent.getSerializableExtra("bean");
        }else if(approvalType==5){//加班申请
            startTimeOvertime=intent.getStringExtra("start_time_overtime");
            endTimeOvertime=intent.getStringExtra("end_time_overtime");
            memoOvertime=intent.getStringExtra("memo_overtime");
            durationOvertime=intent.getStringExtra("duration_overtime");
            overtimeInfo= (WorkOvertimeInfoBean) intent.getSerializableExtra("bean");
        }else if(approvalType==6){//补考勤
            clockType=intent.getStringExtra("type");
            clockTime=intent.getStringExtra("time");
            clockReason=intent.getStringExtra("reason");
            reissueClockInfo= (ReissueClockInfoBean) intent.getSerializableExtra("bean");
        }
        // Called only after all extras are read, because the request parameters come from those
        // fields.
        loadApprovalFlow();
    }

    @Override
    protected void initView() {
        // Tints the system status bar with the title bar colour.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // Published here so that other screens can find this activity through the static field.
        instance = this;

        peopleLayout= (LinearLayout) findView(R.id.approval_flow_ll_people);
        freeFlowLayout= (LinearLayout) findView(R.id.approval_flow_ll_free_flow_people);
        noDataLayout= (LinearLayout) findView(R.id.approval_flow_ll_no_data);
        freeFlowGrid= (MyGridView) findView(R.id.approval_flow_free_flow_grid);

        backButton=(TextView)findView(R.id.include_topbar_tv_back);
        titleView=(TextView)findView(R.id.include_topbar_tv_title);
        rightButton=(TextView)findView(R.id.include_topbar_tv_right_button);
        reloadView= (TextView) findView(R.id.approval_flow_tv_reload);
        peopleTextView= (TextView) findView(R.id.approval_flow_tv_people);
        flowHintText= (TextView) findView(R.id.approval_flow_tv_flow_hint_text);

        line1Image= (ImageView) findView(R.id.approval_flow_iv_line1);
        line2Image= (ImageView) findView(R.id.approval_flow_iv_line2);

        // Empty placeholder until a successful load replaces it with the server's node list.
        flowNodes=new ArrayList<ApprovalNodeBean>();
        // Created now but attached to the grid only after a successful load in onFinish.
        flowAdapter=new ApprovalFlowAdapter(context);

        backButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.approval_flow_title);
        rightButton.setText(R.string.post);

        // Every clickable view goes through an ActivityClickListener built with this activity, and
        // the grid goes through ItemClickListener, with onClick and onItemClick as the handlers.
        backButton.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        peopleLayout.setOnClickListener(new ActivityClickListener(this));
        reloadView.setOnClickListener(new ActivityClickListener(this));
        freeFlowGrid.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both single-approver pickers return here. resultCode is ignored, so only a null Intent
        // (a cancelled pick) leaves selectedUserId unchanged.
        if (requestCode == requestCodeLeader && data != null) {
            selectedUserId = data.getStringExtra("user_id");
            peopleTextView.setText(data.getStringExtra("name"));
        }else if (requestCode == requestCodeNode && data != null){//选择审核人后返回结果
            String userId = data.getStringExtra("user_id");
            String headPic = data.getStringExtra("photo");
            String userName = data.getStringExtra("name");
            flowNodes.get(selectedIndex).user_id=userId;
            flowNodes.get(selectedIndex).photo=headPic;
            flowNodes.get(selectedIndex).node_name=userName;
            flowAdapter.notifyDataSetChanged();
        }else if(requestCode==requestCodeGroup && data!=null){//选人组件选择审核人
            String userId = data.getStringExtra("user_id");
            String headPic = data.getStringExtra("photo");
            String userName = data.getStringExtra("name");
            flowNodes.get(selectedIndex).user_id=userId;
            flowNodes.get(selectedIndex).photo=headPic;
            flowNodes.get(selectedIndex).node_name=userName;
            flowAdapter.notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back://返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button://提交
                // Submitting requires a loaded flow; without one, the else branch shows a hint
                // toast.
                if(approvalInfo!=null){
                    // A non-empty alterMsg blocks submission without any further message, because
                    // the hint is already on screen.
                    if(TextUtils.isEmpty(approvalInfo.alterMsg)){
                        if(checkApprovers()){
                            // Forms build the approver JSON here and let TableAddActivity post it;
                            // the post happens only while that screen's static instance still
                            // exists.
                            if(approvalType==3){//表单提交
                                AppUtils.showDialog(mProgressDialog, this);
                                JSONObject json = new JSONObject();
                                try {
                                    // A node is user-chosen when its rule is 1, or when it is the
                                    // first node and its rule is 5. Keys are 1-based node
                                    // positions. Example: nodes [rule 5 type 2, rule 0 type 1
                                    // range 2 users [A], rule 1 type 1 users empty] give {"1":
                                    // node 0's user_id, "2": A's user_id}, and the third node is
                                    // left out.
                                    for (int i = 0; i < flowNodes.size(); i++){
                                        if(flowNodes.get(i).rule==1 || (i==0 && flowNodes.get(i).rule==5)){//或签
                                            if(flowNodes.get(i).type==1){//指定人
                                                if(flowNodes.get(i).users.size()!=0){
                                                    json.put(String.valueOf(i + 1), flowNodes.get(i).user_id);
                                                }
                                            }else{
                                                json.put(String.valueOf(i + 1), flowNodes.get(i).user_id);
                                            }
                                        }else if(flowNodes.get(i).type==1 && (flowNodes.get(i).range==2||flowNodes.get(i).range==4) && flowNodes.get(i).users.size()!=0){//指定人
                                            // A fixed node with type 1 and range 2 or 4 sends its
                                            // first listed candidate without asking the user.
                                            json.put(String.valueOf(i + 1), flowNodes.get(i).users.get(0).user_id);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if(TableAddActivity.instance!=null){
                                    // Hands the progress dialog, the single approver, the loaded
                                    // flow and the node JSON to the form screen.
                                    TableAddActivity.instance.tableApplyPost(mProgressDialog,selectedUserId,approvalInfo,json.toString());
                                }
                            }else{//流程提交
                                submitApproval();
                            }
                        }
                    }
                }else{//审核流程为空
                    ToastCompat.makeToast(context, R.string.approval_flow_post_hint, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.approval_flow_ll_people://审核人
                // The people row is visible only in type 3 mode, so the chooser opens only there.
                showPhotoChooser();
                break;
            case R.id.chooseimg_btn_canle:
                photoDialog.cancel();
                break;
            // The camera-labelled button is relabelled in showPhotoChooser to pick a leader;
            // SelectManagerActivity opens with flag 1.
            case R.id.chooseimg_btn_camare://选择领导审核人
                photoDialog.cancel();
                Intent leaderIntent=new Intent(context,SelectManagerActivity.class);
                leaderIntent.putExtra("flag",1);
                startActivityForResult(leaderIntent, requestCodeLeader);
                break;
            // Group-based pick through SelectPersonActivity with flag 35. It returns under
            // requestCodeLeader, so the result sets selectedUserId like a leader pick.
            case R.id.chooseimg_btn_photos://按群组选择审核人
                photoDialog.cancel();
                Intent personIntent= new Intent(context,SelectPersonActivity.class);
                personIntent.putExtra("flag",35);
                startActivityForResult(personIntent, requestCodeLeader);
                break;
            // Tapping the dialog background closes it without choosing.
            case R.id.chooseimg_tv_bg:
                photoDialog.cancel();
                break;
            case R.id.approval_flow_tv_reload://重新加载流程
                // Sends the same flow request again, built from the fields read in initData.
                loadApprovalFlow();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only user-chosen nodes (rule 1, or rule 5 at position 0) react to taps. selectedIndex is
        // stored before the picker starts and is read back in onActivityResult.
        if(flowNodes.get(position).rule==1 || (position==0 && flowNodes.get(position).rule==5)){//或签
            selectedIndex=position;
            // Type 4 nodes pick from the whole person list rather than from a candidate list.
            if(flowNodes.get(position).type==4){//选人组件
                Intent intent = new Intent(context, SelectPersonActivity.class);
                intent.putExtra("flag",35);
                startActivityForResult(intent, requestCodeGroup);
            }else{
                // Type 1 nodes open the picker only when they carry candidates, passed as the
                // "list" extra with flag 2.
                if(flowNodes.get(position).type==1){//指定人
                    if(flowNodes.get(position).users.size()!=0){
                        Intent intent = new Intent(context, SelectManagerActivity.class);
                        intent.putExtra ("flag", 2);
                        intent.putExtra("list",(Serializable)(flowNodes.get(position).users));
                        startActivityForResult(intent, requestCodeNode);
                    }
                }else{
                    // Nodes of any other type always open the picker, even when their candidate
                    // list is empty.
                    Intent intent = new Intent(context, SelectManagerActivity.class);
                    intent.putExtra ("flag", 2);
                    intent.putExtra("list",(Serializable)(flowNodes.get(position).users));
                    startActivityForResult(intent, requestCodeNode);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared first so that other screens stop reaching this activity while it is being
        // destroyed.
        instance = null;
        super.onDestroy();
    }

    /**
     * 检测所选审批人
     * @return true 所选审核人正常 false 所选审核人不正常
     */
    private boolean checkApprovers() {
        // Type 3 mode needs exactly one approver: one must be chosen, and it must not be the
        // signed-in user. Each failure shows its own toast.
        if(approvalInfo.type==3){
            if(TextUtils.isEmpty(selectedUserId)){
                ToastCompat.makeToast(context, R.string.apply_people_notice,Toast.LENGTH_SHORT).show();
                return false;
            }else if(mSharedPreferencesHelper.getString(userIdKey).equals(selectedUserId)){
                ToastCompat.makeToast(context, R.string.apply_people_notice_hint,Toast.LENGTH_SHORT).show();
                return false;
            }
        }else{
            // In node mode, every user-chosen node must have a user_id. The one exception is a
            // type 1 node with an empty candidate list, which may stay blank and is then left out
            // of node_param.
            for(int i=0;i<flowNodes.size();i++){
                //需要选择审核人的节点尚未选择
                if((flowNodes.get(i).rule==1 || (i==0 && flowNodes.get(i).rule==5)) && TextUtils.isEmpty(flowNodes.get(i).user_id)){
                    if(flowNodes.get(i).type!=1){
                        ToastCompat.makeToast(context,R.string.approval_flow_people_notice_hint,Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if(flowNodes.get(i).users.size()!=0){//指定人
                        ToastCompat.makeToast(context,R.string.approval_flow_people_notice_hint,Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
        }
        // Reached when type 3 passes both checks or when no node is missing a pick.
        return true;
    }

    /**
     * 加载审批流程
     */
    private void loadApprovalFlow() {
        // Without a network nothing is requested; the no-data layout and a toast are shown
        // instead.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // Each application type supplies its own type, perm_type, inCond and item values.
            // Clock correction sends only type and perm_type, and forms use type "2".
            if (approvalType == typeHoliday) {//休假管理
                params.put("type", "1");
                params.put("perm_type", "1");
                params.put("inCond", holidyDatesNum);
                params.put("item", holidyType);
            } else if (approvalType == typeTravel) {//出差管理
                params.put("type", "1");
                params.put("perm_type", "3");
                params.put("inCond", travelDatesNum);
            } else if (approvalType == typePayout) {//费用报销
                params.put("type", "1");
                params.put("perm_type", "4");
                params.put("inCond", payoutSum);
                params.put("item", payoutType);
                // extInfo holds only the non-empty keys. For example, a set haveUserId with an
                // empty groupId yields {"guser": haveUserId}, and both empty yields {}.
                try {
                    JSONObject json = new JSONObject();
                    if (!TextUtils.isEmpty(haveUserId)) {
                        json.put("guser", haveUserId);
                    }
                    if (!TextUtils.isEmpty(groupId)) {
                        json.put("ggroup", groupId);
                    }
                    params.put("extInfo", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (approvalType == typeTable) {//表单
                params.put("type", "2");
                params.put("perm_type", tableId);
                params.put("inCond", tableData);
            } else if (approvalType == typeRequest) {//申请
                params.put("type", "1");
                params.put("perm_type", "2");
                params.put("item", requestType);
            } else if (approvalType == 5) {//加班申请
                params.put("type", "1");
                params.put("perm_type", "12");
                params.put("inCond", durationOvertime);
                params.put("item", "12");
            } else if (approvalType == 6) {//补考勤
                params.put("type", "1");
                params.put("perm_type", "6");
            }
            // Sent for every type, even when no group id was passed in.
            params.put("group_ids",selectGroupId);
            // Client parameters shared with submitApproval. The token is the stored token followed
            // directly by the stored modelid.
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            //cookies
            CookieSpecBase spec = new BrowserCompatSpec();
            // Cookies from PersistentCookieStore are formatted by BrowserCompatSpec and posted
            // together with the parameters to the flow lookup URL.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.permByCondUrl,
                    spec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // approvalInfo is replaced only on status 200 with an OK result flag;
                            // any other response leaves the earlier value in place.
                            if (statusCode == httpOk && JsonDataParser.isResultOk(response)) {
                                approvalInfo = JsonUtils.parseDataObject(response, ApplyDetailResult.class);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onStart() {
                            // Shows the progress dialog when the request starts; onFinish
                            // dismisses it.
                            AppUtils.showDialog(mProgressDialog, ApprovalFlowActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // onFinish runs after success or failure alike, and picks the layout
                            // only from whether approvalInfo is set.
                            if (approvalInfo != null) {
                                noDataLayout.setVisibility(View.GONE);
                                line1Image.setVisibility(View.VISIBLE);
                                line2Image.setVisibility(View.VISIBLE);
                                // Type 3 flows hide the node grid and show the single-approver
                                // row.
                                if(approvalInfo.type==3){//指定人
                                    freeFlowLayout.setVisibility(View.GONE);
                                    peopleLayout.setVisibility(View.VISIBLE);
                                }else{
                                    // The hint replaces the flow and the dividers. The node grid
                                    // is not filled, so submit stays blocked while alterMsg is
                                    // set.
                                    if(!TextUtils.isEmpty(approvalInfo.alterMsg)){//流程提示信息
                                        flowHintText.setVisibility(View.VISIBLE);
                                        line1Image.setVisibility(View.GONE);
                                        line2Image.setVisibility(View.GONE);
                                        flowHintText.setText(approvalInfo.alterMsg);
                                    }else{
                                        // flowNodes and the adapter share this list, which keeps
                                        // the grid, checkApprovers and the submit JSON in step.
                                        flowNodes=approvalInfo.obj.processInfos;
                                        freeFlowLayout.setVisibility(View.VISIBLE);
                                        peopleLayout.setVisibility(View.GONE);
                                        flowAdapter.setNodes(flowNodes);
                                        freeFlowGrid.setAdapter(flowAdapter);
                                        flowAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                line1Image.setVisibility(View.GONE);
                                line2Image.setVisibility(View.GONE);
                            }
                            // Dismisses the dialog and cancels any requests still tied to this
                            // context before the base handler runs.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }
                    });
        } else {
            // Offline path: shows the empty layout and a no-network toast, and leaves any earlier
            // flow in place.
            noDataLayout.setVisibility(View.VISIBLE);
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交流程信息
     */
    private void submitApproval() {
        // Called only from onClick, after approvalInfo is loaded and checkApprovers has passed.
        // Forms never reach this method.
        if (NetworkUtil.isNetworkAvailable(context)) {
            AppUtils.showDialog(mProgressDialog, this);
            RequestParams params = new RequestParams();
            // Each type branch sets the endpoint: an update URL when editing with a detail bean,
            // otherwise an add URL.
            String url = "";
            if (approvalType == typeHoliday) {//休假管理
                // Attachments are added by the leave add screen through its static instance; if
                // that screen is gone, no files are added.
                if (ApplyOffAddActivity.currentInstance != null) {
                    ApplyOffAddActivity.currentInstance.attachFiles(params);
                }
                // Editing needs both motifyFlag 1 and the detail bean; without the bean the leave
                // is submitted as new.
                if (motifyFlag == 1 && applyOffInfo != null) {//修改
                    url = ApiUrls.siteBaseUrl + ApiUrls.updateHolidayUrl;
                    params.put("holidy_id", applyOffInfo.holidy_id);
                    params.put("version", String.valueOf(applyOffInfo.version));
                    if (ApplyOffAddActivity.currentInstance != null) {
                        // fids carries the ids of attachments the add screen already holds, so
                        // existing files are kept on update.
                        params.put("fids", ApplyOffAddActivity.currentInstance.getUploadIds());
                    }
                } else {//新增
                    url = ApiUrls.siteBaseUrl + ApiUrls.addHolidayUrl;
                    // Only new submissions start TrackUploadService with a pointtype extra; the
                    // update paths do not start it.
                    Intent intentHoliday = new Intent(context, TrackUploadService.class);
                    intentHoliday.putExtra("pointtype", 30);
                    startService(intentHoliday);
                }
                params.put("holidy_type", holidyType);
                params.put("holidy_date", holidyDate);
                params.put("memo", holidyMemo);
            } else if (approvalType == typeTravel) {//出差管理
                if (TravelAddActivity.instance != null) {
                    TravelAddActivity.instance.addUploadFiles(params);
                }
                if (motifyFlag == 1 && travelInfo != null) {//修改
                    params.put("travel_id", travelInfo.travel_id);
                    params.put("version", String.valueOf(travelInfo.version));
                    url = ApiUrls.siteBaseUrl + ApiUrls.updateTravelUrl;
                    if (TravelAddActivity.instance != null) {
                        params.put("fids", TravelAddActivity.instance.joinAttachmentIds());
                    }
                } else {//新增
                    Intent intentTravel = new Intent(context, TrackUploadService.class);
                    intentTravel.putExtra("pointtype", 30);
                    startService(intentTravel);
                    url = ApiUrls.siteBaseUrl + ApiUrls.addTravelUrl;
                }
                params.put("go_date", goDate);
                params.put("fromcityname", fromCityName);
                params.put("cityname", cityName);
                params.put("memo", travelMemo);
            } else if (approvalType == typePayout) {//费用报销
                if (PayoutAddActivity.activityInstance != null) {
                    PayoutAddActivity.activityInstance.attachFiles(params);
                }
                // Expense uses motifyFlag 3 instead of 1 for its update path, which changes the
                // approver of an existing expense.
                if (motifyFlag == 3 && payoutInfo != null) {//修改报销审批人
                    params.put("payout_id", payoutInfo.payout_id);
                    params.put("version", String.valueOf(payoutInfo.version));
                    url = ApiUrls.siteBaseUrl + ApiUrls.updatePayoutReviewUrl;
                    if (PayoutAddActivity.activityInstance != null) {
                        params.put("fids", PayoutAddActivity.activityInstance.joinServerIds());
                    }
                } else {//新增
                    Intent intentPayout = new Intent(context, TrackUploadService.class);
                    intentPayout.putExtra("pointtype", 30);
                    startService(intentPayout);
                    url = ApiUrls.siteBaseUrl + ApiUrls.addPayoutReviewUrl;
                }
                params.put("payout_type", payoutType);
                params.put("payout_sum", payoutSum);
                params.put("payout_ids", payoutIds);
                // Sends only the optional fields whose tags are present. For example,
                // ["isCauseDesc", "isPayee"] adds cause_desc, payee_type "1", payee_name and
                // payee_info; id fields are also skipped when they are empty.
                for (int i = 0; i < normalList.size(); i++) {
                    if ("isCauseDesc".equals(normalList.get(i))) {
                        params.put("cause_desc", causeDesc);
                    } else if ("isSecretDesc".equals(normalList.get(i))) {
                        params.put("secret_desc", secretDesc);
                    } else if ("isExpenseMemo".equals(normalList.get(i))) {
                        params.put("memo", expenseMemo);
                    } else if ("isHaveUser".equals(normalList.get(i))) {
                        if (!TextUtils.isEmpty(haveUserId)) {
                            params.put("have_user_id", haveUserId);
                        }
                    } else if ("isGroup".equals(normalList.get(i))) {
                        if (!TextUtils.isEmpty(groupId)) {
                            params.put("group_id", groupId);
                        }
                    } else if ("isProject".equals(normalList.get(i))) {
                        if (!TextUtils.isEmpty(projectId)) {
                            params.put("project_id", projectId);
                        }
                    } else if ("isTravel".equals(normalList.get(i))) {
                        if (!TextUtils.isEmpty(travelId)) {
                            params.put("travel_id", travelId);
                        }
                    } else if ("isPayee".equals(normalList.get(i))) {
                        params.put("payee_type", "1");
                        params.put("payee_name", payeeName);
                        params.put("payee_info", payeeInfo);
                    } else if ("isCustomer".equals(normalList.get(i))) {
                        if (!TextUtils.isEmpty(customerId)) {
                            params.put("customer_id", customerId);
                        }
                    }
                }
                // Sent on every expense submission, both new and update.
                params.put("payout_is_new", "1");
            } else if (approvalType == typeRequest) {//申请
                if (RequestAddActivity.instance != null) {
                    RequestAddActivity.instance.appendUploadParams(params);
                }
                // For requests, the edit path also needs both motifyFlag 1 and requestBean;
                // otherwise the add URL is used.
                if (motifyFlag == 1 && requestBean != null) {//修改
                    if (RequestAddActivity.instance != null) {
                        params.put("fids", RequestAddActivity.instance.joinAttachIds());
                    }
                    params.put("request_id", requestBean.request_id);
                    params.put("version", String.valueOf(requestBean.version));
                    url = ApiUrls.siteBaseUrl + ApiUrls.updateRequestUrl;
                } else {//新增
                    Intent intentRequest = new Intent(context, TrackUploadService.class);
                    intentRequest.putExtra("pointtype", 30);
                    startService(intentRequest);
                    url = ApiUrls.siteBaseUrl + ApiUrls.addRequestUrl;
                }
                params.put("request_type", requestType);
                params.put("request_info", requestInfoText);
            } else if (approvalType == 5) {//加班申请
                if (WorkOvertimeAddActivity.instance != null) {
                    WorkOvertimeAddActivity.instance.attachFiles(params);
                }
                // For overtime, the edit path also needs both motifyFlag 1 and overtimeInfo;
                // otherwise the add URL is used.
                if (motifyFlag == 1 && overtimeInfo != null) {//修改
                    url = ApiUrls.siteBaseUrl + ApiUrls.updateOvertimeUrl;
                    params.put("overtime_id", overtimeInfo.overtime_id);
                    params.put("version", String.valueOf(overtimeInfo.version));
                    if (WorkOvertimeAddActivity.instance != null) {
                        params.put("fids", WorkOvertimeAddActivity.instance.getAttachIds());
                    }
                } else {//新增
                    url = ApiUrls.siteBaseUrl + ApiUrls.addOvertimeUrl;
                    Intent intentOvertime = new Intent(context, TrackUploadService.class);
                    intentOvertime.putExtra("pointtype", 30);
                    startService(intentOvertime);
                }
                params.put("start_time_overtime", startTimeOvertime);
                params.put("end_time_overtime", endTimeOvertime);
                params.put("memo_overtime", memoOvertime);
            } else if (approvalType == 6) {//补考勤
                if (ReissueClockAddActivity.instance != null) {
                    ReissueClockAddActivity.instance.addAttachmentParams(params);
                }
                // For clock correction, the edit path also needs both motifyFlag 1 and
                // reissueClockInfo; otherwise the add URL is used.
                if (motifyFlag == 1 && reissueClockInfo != null) {//修改
                    url = ApiUrls.siteBaseUrl + ApiUrls.updateAttendAddUrl;
                    params.put("add_id", reissueClockInfo.add_id);
                    params.put("version", String.valueOf(reissueClockInfo.version));
                    if (ReissueClockAddActivity.instance != null) {
                        params.put("fids", ReissueClockAddActivity.instance.getAttachmentIds());
                    }
                } else {//新增
                    url = ApiUrls.siteBaseUrl + ApiUrls.addAttendAddUrl;
                    Intent intentAttend = new Intent(context, TrackUploadService.class);
                    intentAttend.putExtra("pointtype", 30);
                    startService(intentAttend);
                }
                params.put("clock_order", clockType);
                params.put("add_datetime", clockTime);
                params.put("memo", clockReason);
            }
            // Type 3 flows send only review_user_id; node flows send perm_id, node_param and
            // select_group_id.
            if (approvalInfo.type == 3) {//指定人审核流程
                params.put("review_user_id", selectedUserId);
            } else {//自由流程
                params.put("perm_id", approvalInfo.perm_id);
                try {
                    JSONObject json = new JSONObject();
                    // Uses the same node rules and 1-based keys as the form path in onClick.
                    for (int i = 0; i < flowNodes.size(); i++) {
                        if (flowNodes.get(i).rule == 1 || (i == 0 && flowNodes.get(i).rule == 5)) {//或签
                            if (flowNodes.get(i).type == 1) {//指定人
                                if (flowNodes.get(i).users.size() != 0) {
                                    json.put(String.valueOf(i + 1), flowNodes.get(i).user_id);
                                }
                            } else {
                                json.put(String.valueOf(i + 1), flowNodes.get(i).user_id);
                            }
                        } else if (flowNodes.get(i).type == 1 && (flowNodes.get(i).range == 2 || flowNodes.get(i).range == 4) && flowNodes.get(i).users.size() != 0) {//指定人
                            json.put(String.valueOf(i + 1), flowNodes.get(i).users.get(0).user_id);
                        }
                    }
                    // Put after the loop inside the try, so an exception in the loop leaves
                    // node_param out of the request entirely.
                    params.put("node_param", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("select_group_id",selectGroupId);
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            //cookies
            CookieSpecBase spec = new BrowserCompatSpec();
            // Posts to the URL chosen by the type branch, with the same cookie header as the flow
            // request.
            mAsyncHttpClient.post(null, url, spec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Any 200 response shows the server's message; only an OK result flag
                            // goes on to close screens.
                            if (statusCode == httpOk) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // Each type branch runs only if its add screen still exists.
                                    // It sets that screen's result with requestCodeLeader and an
                                    // Intent carrying a post flag. It then finishes every tracked
                                    // activity with the same component name, and finally the
                                    // instance itself.
                                    if (approvalType == typeHoliday && ApplyOffAddActivity.currentInstance != null) {//请假
                                        if (motifyFlag == 1) {
                                            Intent intentvol = new Intent(context, PayoutInfoActivity.class);
                                            intentvol.putExtra("ispost", true);
                                            ApplyOffAddActivity.currentInstance.setResult(requestCodeLeader, intentvol);
                                        } else if (motifyFlag == 0) {
                                            Intent intentvol = new Intent(context, ApplyOffListActivity.class);
                                            intentvol.putExtra("ispost", true);
                                            ApplyOffAddActivity.currentInstance.setResult(requestCodeLeader, intentvol);
                                        }
                                        // The application's activity list can hold several copies
                                        // of the same screen class; comparing component names
                                        // closes them all.
                                        List<Activity> activities = ((IDaoweiApplication) getApplication()).getActivityList();
                                        for (int i = 0; i < activities.size(); i++) {
                                            if (ApplyOffAddActivity.currentInstance.getComponentName().equals(
                                                    activities.get(i).getComponentName())) {
                                                activities.get(i).finish();
                                            }
                                        }
                                        ApplyOffAddActivity.currentInstance.finish();
                                    } else if (approvalType == typeTravel && TravelAddActivity.instance != null) {//出差
                                        if (motifyFlag == 1) {
                                            Intent intentTravel = new Intent(context, PayoutInfoActivity.class);
                                            intentTravel.putExtra("ispost", true);
                                            TravelAddActivity.instance.setResult(requestCodeLeader, intentTravel);
                                        } else if (motifyFlag == 0) {
                                            Intent intentTravel = new Intent(context, TravelListActivity.class);
                                            intentTravel.putExtra("ispost", true);
                                            TravelAddActivity.instance.setResult(requestCodeLeader, intentTravel);
                                        }
                                        List<Activity> activities = ((IDaoweiApplication) getApplication()).getActivityList();
                                        for (int i = 0; i < activities.size(); i++) {
                                            if (TravelAddActivity.instance.getComponentName().equals(
                                                    activities.get(i).getComponentName())) {
                                                activities.get(i).finish();
                                            }
                                        }
                                        TravelAddActivity.instance.finish();
                                    } else if (approvalType == typePayout && PayoutAddActivity.activityInstance != null) {//费用报销
                                        // For expense, flags 1 and 2 report isPost and flag 3
                                        // reports isChange. Flag 0 also sets a result on
                                        // PayoutSelectCostActivity and closes it when that screen
                                        // is still open.
                                        if (motifyFlag == 1 || motifyFlag == 2) {
                                            Intent intentvol = new Intent(context, PayoutListActivity.class);
                                            intentvol.putExtra("isPost", true);
                                            PayoutAddActivity.activityInstance.setResult(requestCodeLeader, intentvol);
                                        } else if (motifyFlag == 3) {//修改审核人
                                            Intent intentvol = new Intent(context, PayoutInfoActivity.class);
                                            intentvol.putExtra("isChange", true);
                                            PayoutAddActivity.activityInstance.setResult(requestCodeLeader, intentvol);
                                        } else if (motifyFlag == 0) {//添加
                                            if (PayoutSelectCostActivity.instance != null) {
                                                Intent intentvol = new Intent(PayoutSelectCostActivity.instance, PayoutListActivity.class);
                                                intentvol.putExtra("isPost", true);
                                                PayoutSelectCostActivity.instance.setResult(requestCodeLeader, intentvol);
                                                List<Activity> activities = ((IDaoweiApplication) getApplication()).getActivityList();
                                                for (int i = 0; i < activities.size(); i++) {
                                                    if (PayoutSelectCostActivity.instance.getComponentName().equals(
                                                            activities.get(i).getComponentName())) {
                                                        activities.get(i).finish();
                                                    }
                                                }
                                                PayoutSelectCostActivity.instance.finish();
                                            }
                                        }
                                        // For every expense flag, all tracked copies of the
                                        // expense add screen are then closed.
                                        List<Activity> activities = ((IDaoweiApplication) getApplication()).getActivityList();
                                        for (int i = 0; i < activities.size(); i++) {
                                            if (PayoutAddActivity.activityInstance.getComponentName().equals(
                                                    activities.get(i).getComponentName())) {
                                                activities.get(i).finish();
                                            }
                                        }
                                        PayoutAddActivity.activityInstance.finish();
                                    } else if (approvalType == typeRequest && RequestAddActivity.instance != null) {//我的申请
                                        if (motifyFlag == 1) {
                                            Intent intentRequest = new Intent(context, PayoutInfoActivity.class);
                                            intentRequest.putExtra("ispost", true);
                                            RequestAddActivity.instance.setResult(requestCodeLeader, intentRequest);
                                        } else if (motifyFlag == 0) {
                                            Intent intentRequest = new Intent(context, RequestListActivity.class);
                                            intentRequest.putExtra("ispost", true);
                                            RequestAddActivity.instance.setResult(requestCodeLeader, intentRequest);
                                        }
                                        List<Activity> activities = ((IDaoweiApplication) getApplication()).getActivityList();
                                        for (int i = 0; i < activities.size(); i++) {
                                            if (RequestAddActivity.instance.getComponentName()
                                                    .equals(activities.get(i).getComponentName())) {
                                                activities.get(i).finish();
                                            }
                                        }
                                        RequestAddActivity.instance.finish();
                                    } else if (approvalType == 5 && WorkOvertimeAddActivity.instance != null) {// 加班申请
                                        if (motifyFlag == 1) {
                                            Intent intentOvertime = new Intent(context, PayoutInfoActivity.class);
                                            intentOvertime.putExtra("ispost", true);
                                            WorkOvertimeAddActivity.instance.setResult(requestCodeLeader, intentOvertime);
                                        } else if (motifyFlag == 0) {
                                            Intent intentOvertime = new Intent(context, WorkOvertimeListActivity.class);
                                            intentOvertime.putExtra("ispost", true);
                                            WorkOvertimeAddActivity.instance.setResult(requestCodeLeader, intentOvertime);
                                        }
                                        List<Activity> activities = ((IDaoweiApplication) getApplication()).getActivityList();
                                        for (int i = 0; i < activities.size(); i++) {
                                            if (WorkOvertimeAddActivity.instance.getComponentName()
                                                    .equals(activities.get(i).getComponentName())) {
                                                activities.get(i).finish();
                                            }
                                        }
                                        WorkOvertimeAddActivity.instance.finish();
                                    } else if (approvalType == 6 && ReissueClockAddActivity.instance != null) {//补考勤
                                        if (motifyFlag == 1) {
                                            Intent intentAttend = new Intent(context, PayoutInfoActivity.class);
                                            intentAttend.putExtra("ispost", true);
                                            ReissueClockAddActivity.instance.setResult(requestCodeLeader, intentAttend);
                                        } else if (motifyFlag == 0) {
                                            Intent intentAttend = new Intent(context, ReissueClockListActivity.class);
                                            intentAttend.putExtra("ispost", true);
                                            ReissueClockAddActivity.instance.setResult(requestCodeLeader, intentAttend);
                                        }
                                        List<Activity> activities = ((IDaoweiApplication) getApplication()).getActivityList();
                                        for (int i = 0; i < activities.size(); i++) {
                                            if (ReissueClockAddActivity.instance.getComponentName()
                                                    .equals(activities.get(i).getComponentName())) {
                                                activities.get(i).finish();
                                            }
                                        }
                                        ReissueClockAddActivity.instance.finish();
                                    }
                                    // This activity finishes after any OK result, even when no add
                                    // screen was left to close.
                                    ApprovalFlowActivity.this.finish();
                                }
                            } else {
                                // A status other than 200 shows a generic failure toast, and the
                                // activity stays open so the user can retry.
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ApprovalFlowActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // Cancels this context's requests before dismissing the dialog, for
                            // both outcomes.
                            mAsyncHttpClient.cancelRequests(context, true);
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }
                    });
        } else {
            // Offline: only a toast is shown, and nothing is posted.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 弹出选择审核人的对话框
     */
    private void showPhotoChooser(){
        // Builds a fresh bottom-styled dialog stretched to match the parent in both directions,
        // replacing any earlier instance in photoDialog.
        photoDialog= new Dialog(context, R.style.MyDialogStyleBottom);
        photoDialog.setContentView(R.layout.dialog_photo_chooseing);
        photoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
        Button  cameraBt = (Button) photoDialog.findViewById(R.id.chooseimg_btn_camare);
        Button  album     = (Button) photoDialog.findViewById(R.id.chooseimg_btn_photos);
        Button  cancelBt = (Button) photoDialog.findViewById(R.id.chooseimg_btn_canle);
        TextView bgTv     = (TextView) photoDialog.findViewById(R.id.chooseimg_tv_bg);
        // Relabels the camera and photo buttons to the leader and group choices. All four views
        // report to onClick, which branches on their ids.
        cameraBt.setText(context.getString(R.string.payout_select_approval_dialog_leader));
        album.setText(context.getString(R.string.payout_select_approval_dialog_group));
        cameraBt.setOnClickListener(new ActivityClickListener(this));
        album.setOnClickListener(new ActivityClickListener(this));
        cancelBt.setOnClickListener(new ActivityClickListener(this));
        bgTv.setOnClickListener(new ActivityClickListener(this));
        photoDialog.show();
    }
}
