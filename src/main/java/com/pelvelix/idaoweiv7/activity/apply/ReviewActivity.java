/*
 * Lets a reviewer act on one pending request by agreeing, rejecting or transferring it, and then
 * posts that decision to the server. initData reads the request type ("flag") and its serialized
 * bean from the Intent, then starts asynchronous loads: the approval flow for every type, plus the
 * applicant's yearly count and the signature requirement for all types except form review (9). The
 * loaded flow decides which approver pickers appear and whether a next approver is forced. Clicks
 * set reviewAction and the chosen user ids, results from picker screens fill those ids, and the
 * post button runs validateSubmit and then submitReview. On success, submitReview closes the
 * detail screen it reaches through a static reference and then finishes itself.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 *@描述:申请审核界面
 *
 */
public class ReviewActivity extends BaseActivity implements View.OnClickListener {
    private TextView backText;
    private TextView titleText;
    private TextView rightButton;
    private TextView reviewTitleText;
    private LinearLayout titleLayout;
    private TextView countText;
    private TextView unitText;
    private LinearLayout selectTransferLayout;
    private TextView transferNameText;
    private LinearLayout selectApprovalLayout;
    private LinearLayout selectApprovalCheckLayout;
    private TextView reloadText;
    private TextView approvalNameText;
    private TextView approvalLine1;
    private TextView approvalLine2;
    private LinearLayout agreeLayout;
    private LinearLayout rejectedLayout;
    private LinearLayout transferLayout;

    private LinearLayout agreeShowLayout;
    private LinearLayout rejectedShowLayout;
    private LinearLayout transferShowLayout;

    private LinearLayout noDataLayout;
    private LinearLayout contentLayout;

    private EditText agreeContentEdit;
    private EditText rejectedContentEdit;
    private EditText transferContentEdit;

    private CheckBox approvalCheckBox;
    private RadioButton agreeRadio;
    private RadioButton rejectedRadio;
    private RadioButton transferRadio;

    private LinearLayout flowLayout;
    private TextView flowLine;
    private TextView flowNameText;
    private ImageView addFlowImage;
    private CircleImageView flowPhoto;

    private LinearLayout signatureLayout;//选择签名布局
    private RelativeLayout signatureShowLayout;//已选择的签名布局
    private TextView signatureText;//选择签名
    private ImageView signatureImage;//签名图片
    private ImageView signatureDeleteImage;//删除签名

    /**
     * Bottom dialog from showApprovalDialog; its button ids are handled in onClick, which cancels
     * it before opening a picker.
     */
    private Dialog photoDialog;

    /**
     * Request type taken from the Intent extra "flag". Besides the named constants, 20 is used for
     * overtime and 24 for clock reissue. It picks the bean, the server codes and the title text
     * throughout the class.
     */
    private int flowType;
    /**
     * Flow rules parsed from the isPass response. It stays null until a successful load, and while
     * it is null the content layout is hidden and the no-data layout with its reload text is
     * shown.
     */
    private ApprovalFlow flowInfo = null;
    /**
     * -1 means no action chosen, 1 agree, 0 reject and 2 transfer. Agree and reject values are
     * sent as isAgree, and the flow load preselects 1.
     */
    private int reviewAction = -1;//审核动作

    /**
     * Values that flowType is compared against; 20 and 24 are compared as literals instead.
     */
    private final int typeCodeTwo = 2;
    private final int typeCodeFive = 5;//请假
    private final int typeCodeSix = 6;
    private final int typeCodeSeven = 7;//差旅
    private final int typeCodeEight = 8;
    private final int typeCodeNine = 9;//表单审核
    private final int typeCodeEleven = 11;
    private final int typeCodeTwelve = 12;
    private final int typeCodeThirteen = 13;
    private final int typeCodeFourteen = 14;
    /**
     * HTTP status that loadFlowInfo treats as success; the other handlers compare against the
     * literal 200.
     */
    private final int okResultCode = 200;

    private String approvalUserId;//选择同意时：选择的审核人id
    private String flowUserId;//选择同意时：选择的下一节点审核人
    private String transferUserId;//选择转审时选择的用户id
    private String applyUserId;//申请人id

    /**
     * Only the bean that matches flowType is read from the Intent, so the others stay null for the
     * life of the screen.
     */
    private PayoutInfoBean payoutInfo;
    private TravelInfoBean travelInfo;
    private ApplyOffInfoBean applyOffInfo;
    private RequestInfoBean requestInfo;
    private WorkOvertimeInfoBean workOvertimeInfo;
    private ReissueClockInfoBean reissueClockInfo;
    /**
     * Static handle to the detail screen, set in initData for non-form types. submitReview uses it
     * to set result 11 and finish that screen, and onDestroy clears it.
     */
    public static PayoutInfoActivity payoutActivity;
    /**
     * Static handle to the form detail screen, set in initData for type 9 and used and cleared the
     * same way as payoutActivity.
     */
    public static ApplyTableInfoActivity applyTableActivity;
    private ApplyTableInfoBean applyTableInfo;

    /**
     * Local file of the chosen signature. It is deleted when replaced, when removed, or when the
     * screen is destroyed, and it is uploaded as "sign_0" if set at submit time.
     */
    private String signaturePath;//签名图片的路径
    /**
     * For type 9 this comes from the Intent; for other types loadExtInfo sets it from the server.
     * validateSubmit refuses to post without a signature when it is 1.
     */
    private int needSignature = 0;//是否需要签名，1：需要
    /**
     * Preference key for the signed-in user's id, used to stop the reviewer from choosing
     * themselves.
     */
    private String userIdKey = "user_id";

    /**
     * 初始化
     */
    @Override
    protected void initData() {
        // Any flag other than 5, 6, 7, 8, 9, 20 or 24 leaves every bean null. initData writes
        // titleLayout and signatureLayout, so initView must already have bound the views.
        flowType = getIntent().getIntExtra("flag",0);
        if(flowType == typeCodeFive){
            applyOffInfo = (ApplyOffInfoBean)getIntent().getSerializableExtra("bean");
        }else if(flowType == typeCodeSix){
            requestInfo = (RequestInfoBean)getIntent().getSerializableExtra("bean");
        }else if(flowType == typeCodeSeven){
            travelInfo = (TravelInfoBean)getIntent().getSerializableExtra("bean");
        }else if(flowType == typeCodeEight){
            payoutInfo = (PayoutInfoBean)getIntent().getSerializableExtra("bean");
        }else if(flowType == typeCodeNine){
            applyTableInfo = (ApplyTableInfoBean)getIntent().getSerializableExtra("bean");
            // Form review stores the applicant id separately because its bean is not asked for a
            // user_id in this class.
            applyUserId = getIntent().getStringExtra("apply_user_id");
            // The title row shows the applicant's yearly count, and no count is loaded for form
            // review, so the row is hidden.
            titleLayout.setVisibility(View.GONE);
        }else if(flowType == 20){
            workOvertimeInfo = (WorkOvertimeInfoBean)getIntent().getSerializableExtra("bean");
        }else if(flowType == 24){
            reissueClockInfo = (ReissueClockInfoBean)getIntent().getSerializableExtra("bean");
        }

        if(flowType == typeCodeNine){
            applyTableActivity = ApplyTableInfoActivity.instance;
            // For form review the signature flag comes from the caller, not from the server.
            needSignature = getIntent().getIntExtra("need_sign",0);
            if(needSignature == 1)
                signatureLayout.setVisibility(View.VISIBLE);
            else
                signatureLayout.setVisibility(View.GONE);
        }else{
            payoutActivity = PayoutInfoActivity.instance;
            // These loads and loadFlowInfo run asynchronously and in parallel. loadExtInfo and
            // loadFlowInfo show and dismiss the same progress dialog, so the order of their
            // callbacks is not fixed.
            loadTitleCount();
            loadExtInfo();
        }
        // Runs for every type, because the flow response drives both the action defaults and
        // submitReview's process_id.
        loadFlowInfo();
    }

    /**
     * 组件初始化
     */
    @Override
    protected void initView() {

        // Stretches the window to full screen, and the tint manager colours the status bar area.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        backText = (TextView) findView(R.id.include_topbar_tv_back);
        rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
        reviewTitleText = (TextView) findView(R.id.review_title_text);
        countText = (TextView) findView(R.id.review_title_count);
        unitText = (TextView) findView(R.id.review_title_unit);
        transferNameText = (TextView) findView(R.id.review_tv_select_transfer);
        reloadText = (TextView) findView(R.id.review_tv_reload);
        approvalNameText = (TextView) findView(R.id.review_tv_select_approval);
        approvalLine1 = (TextView) findView(R.id.review_tv_select_approval_line1);
        approvalLine2 = (TextView) findView(R.id.review_tv_select_approval_line2);
        titleLayout = (LinearLayout) findView(R.id.review_title_ll);
        selectApprovalLayout = (LinearLayout) findView(R.id.review_ll_select_approval);
        agreeLayout = (LinearLayout) findView(R.id.review_ll_agree);
        rejectedLayout = (LinearLayout) findView(R.id.review_ll_rejected);
        transferLayout = (LinearLayout) findView(R.id.review_ll_transfer);
        selectTransferLayout = (LinearLayout) findView(R.id.review_ll_select_transfer);
        selectApprovalCheckLayout = (LinearLayout) findView(R.id.review_ll_select_approval_cb);
        agreeShowLayout = (LinearLayout) findView(R.id.review_ll_agree_show);
        rejectedShowLayout = (LinearLayout) findView(R.id.review_ll_rejected_show);
        transferShowLayout = (LinearLayout) findView(R.id.review_ll_transfer_show);
        noDataLayout = (LinearLayout) findView(R.id.review_ll_no_data);
        contentLayout = (LinearLayout) findView(R.id.review_ll_content);
        agreeContentEdit = (EditText) findView(R.id.review_et_agree_content);
        rejectedContentEdit = (EditText) findView(R.id.review_et_rejected_content);
        transferContentEdit = (EditText) findView(R.id.review_et_transfer_content);
        approvalCheckBox = (CheckBox) findView(R.id.review_cb_select_approval);
        agreeRadio = (RadioButton) findView(R.id.review_rb_agree);
        rejectedRadio = (RadioButton) findView(R.id.review_rb_rejected);
        transferRadio = (RadioButton) findView(R.id.review_rb_transfer);
        flowLayout = (LinearLayout) findView(R.id.review_ll_flow);
        flowLine = (TextView) findView(R.id.review_flow_tv_line);
        flowNameText = (TextView) findView(R.id.review_flow_tv_name);
        addFlowImage = (ImageView) findView(R.id.review_flow_iv_add);
        flowPhoto = (CircleImageView) findView(R.id.review_flow_ci_photo);
        signatureText = (TextView) findView(R.id.review_tv_signature);
        signatureLayout = (LinearLayout) findView(R.id.review_ll_signature_content);
        signatureImage = (ImageView) findView(R.id.review_iv_signature);
        signatureDeleteImage = (ImageView) findView(R.id.review_iv_signature_delete);
        signatureShowLayout = (RelativeLayout) findView(R.id.review_rel_signature_show);

        titleText.setText(R.string.reply_text);
        rightButton.setText(R.string.post);
        backText.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        // Each listener wraps this activity, and onClick switches on the same view ids that are
        // registered here.
        backText.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        titleLayout.setOnClickListener(new ActivityClickListener(this));
        //选择审批
        selectApprovalLayout.setOnClickListener(new ActivityClickListener(this));
        //是否选择了审批
        selectApprovalCheckLayout.setOnClickListener(new ActivityClickListener(this));
        //选择转审
        selectTransferLayout.setOnClickListener(new ActivityClickListener(this));
        //同意
        agreeLayout.setOnClickListener(new ActivityClickListener(this));
        //驳回
        rejectedLayout.setOnClickListener(new ActivityClickListener(this));
        //转审
        transferLayout.setOnClickListener(new ActivityClickListener(this));
        //重新加载
        reloadText.setOnClickListener(new ActivityClickListener(this));
        // Both the add icon and the photo open the next-node approver picker (request 13); the
        // photo is shown once someone is chosen.
        addFlowImage.setOnClickListener(new ActivityClickListener(this));
        flowPhoto.setOnClickListener(new ActivityClickListener(this));
        // Opens the signature screen for a result with request code 14.
        signatureText.setOnClickListener(new ActivityClickListener(this));
        signatureDeleteImage.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        // Layout that holds every view id bound in initView.
        return R.layout.activity_review;
    }

    /**
     * Set only in loadFlowInfo's free-flow branch, when the request exceeds the reviewer's own
     * limit. Nothing here sets it back to false, and while it is true, choosing agree forces a
     * further approver.
     */
    private boolean overLimit = false;//是否超限
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 11 approval user, 12 transfer user, 13 next-node approver, 14 signature.
        // resultCode is not checked, and a null data (such as a cancelled picker) falls through to
        // super.
        if(requestCode == 11 && data != null){
            // Stored for the optional extra approver that submitReview sends as next_review_id.
            approvalUserId = data.getStringExtra("user_id");
            approvalNameText.setText(data.getStringExtra("name"));
            return;
        }else if(requestCode == 12 && data != null){
            // Stored for the transfer request's next_review_id.
            transferUserId = data.getStringExtra("user_id");
            transferNameText.setText(data.getStringExtra("name"));
            return;
        }else if(requestCode == 13 && data != null){
            //流程审批人
            addFlowImage.setVisibility(View.GONE);
            flowPhoto.setVisibility(View.VISIBLE);
            // Replaces any preset next-node approver from the flow data; submitReview sends it as
            // new_next_uid.
            flowUserId = data.getStringExtra("user_id");
            flowNameText.setText(data.getStringExtra("name"));
            String photo = data.getStringExtra("photo");
            if(!TextUtils.isEmpty(photo)){
                // Paths that are not full URLs get the stored "headphotosrc" prefix, e.g. a
                // relative photo path is appended to that base before loading.
                if(!photo.startsWith("http"))
                    photo = mSharedPreferencesHelper.getString("headphotosrc") + photo;
                mImageLoader.displayImage(photo,flowPhoto, ImageOptions.getDisplayOptions());
            }else{
                // Cancels any load still pending on this view so an earlier photo cannot overwrite
                // the default image.
                mImageLoader.cancelDisplayTask(flowPhoto);
                flowPhoto.setImageResource(R.mipmap.default_logo);
            }
            return;
        }else if(requestCode == 14 && data != null){
            //选签名
            if(!TextUtils.isEmpty(signaturePath))
                FileUtils.deleteFile(signaturePath);

            signatureShowLayout.setVisibility(View.VISIBLE);
            signaturePath = data.getStringExtra("signaturePath");
            mImageLoader.displayImage("file://" + signaturePath,signatureImage, ImageOptions.getDisplayOptions());
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.include_topbar_tv_back:
                finish();
                break;
            // Posts only after every check in validateSubmit passes; validateSubmit shows the
            // toast for each failure itself.
            case R.id.include_topbar_tv_right_button:
                if(validateSubmit())
                    submitReview();
                break;
            case R.id.review_title_ll:
                //查看某个人的信息
                Intent intent = new Intent(context, ApplyInfoYearActivity.class);

                if(flowType == typeCodeFive){
                    intent.putExtra("type",1);
                    intent.putExtra("userid",applyOffInfo.user_id);
                }else if(flowType == typeCodeSix){
                    intent.putExtra("type",2);
                    intent.putExtra("userid",requestInfo.user_id);
                }else if(flowType == typeCodeSeven){
                    intent.putExtra("type",3);
                    intent.putExtra("userid",travelInfo.user_id);
                }else if(flowType == typeCodeEight){
                    intent.putExtra("type",4);
                    intent.putExtra("userid",payoutInfo.user_id);
                }else if(flowType == 20){
                    intent.putExtra("type",5);
                    intent.putExtra("userid",workOvertimeInfo.user_id);
                }else if(flowType == 24){
                    intent.putExtra("type",6);
                    intent.putExtra("userid",reissueClockInfo.user_id);
                }

                // History is shown for the current year.
                intent.putExtra("year_info", AppUtils.getYear());
                context.startActivity(intent);
                break;
            case R.id.review_ll_select_approval://点击选择审批
                showApprovalDialog();
                break;
            case R.id.review_ll_select_approval_cb://是否选择审批
                // The row toggles the checkbox itself. Unchecking clears approvalUserId and its
                // name, so submit sends no next_review_id.
                if(approvalCheckBox.isChecked()){
                    approvalCheckBox.setChecked(false);
                    approvalLine1.setVisibility(View.GONE);
                    approvalLine2.setVisibility(View.GONE);
                    selectApprovalLayout.setVisibility(View.GONE);
                    approvalUserId = "";
                    approvalNameText.setText("");
                }else{
                    approvalCheckBox.setChecked(true);
                    approvalLine1.setVisibility(View.VISIBLE);
                    approvalLine2.setVisibility(View.VISIBLE);
                    selectApprovalLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.review_ll_select_transfer://选择转审人
                // Flag 34 is the person-picker mode that is also used for the group approver
                // choice.
                intent = new Intent(context, SelectPersonActivity.class);
                intent.putExtra("flag",34);
                startActivityForResult(intent,12);
                break;
            case R.id.review_ll_agree://同意
                // Agree shows only its own memo box and radio, and hides the other two.
                reviewAction = 1;
                agreeRadio.setChecked(true);
                rejectedRadio.setChecked(false);
                transferRadio.setChecked(false);
                agreeShowLayout.setVisibility(View.VISIBLE);
                agreeContentEdit.requestFocus();

                rejectedShowLayout.setVisibility(View.GONE);
                transferShowLayout.setVisibility(View.GONE);
                // Over the limit, agreeing requires an extra approver: the box is checked and its
                // row is made unclickable, so the user cannot uncheck it.
                if(overLimit){
                    approvalCheckBox.setChecked(true);
                    selectApprovalCheckLayout.setClickable(false);
                    approvalLine1.setVisibility(View.VISIBLE);
                    approvalLine2.setVisibility(View.VISIBLE);
                    selectApprovalLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.review_ll_rejected://驳回
                // Reject leaves any chosen approver in place; submitReview only sends approvers
                // when reviewAction is 1.
                reviewAction = 0;
                agreeRadio.setChecked(false);
                rejectedRadio.setChecked(true);
                transferRadio.setChecked(false);
                agreeShowLayout.setVisibility(View.GONE);
                rejectedShowLayout.setVisibility(View.VISIBLE);
                transferShowLayout.setVisibility(View.GONE);
                rejectedContentEdit.requestFocus();
                break;
            case R.id.review_ll_transfer://转审
                // In a fixed flow (isFree 0), transfer is allowed only when isPass is non-zero.
                // Otherwise a toast shows and the earlier action stays selected.
                if(flowInfo.isFree == 0){
                    if(flowInfo.isPass == 0){
                        ToastCompat.makeToast(context,R.string.approval_flow_no_transfer_hint,Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                reviewAction = 2;
                agreeRadio.setChecked(false);
                rejectedRadio.setChecked(false);
                transferRadio.setChecked(true);
                agreeShowLayout.setVisibility(View.GONE);
                rejectedShowLayout.setVisibility(View.GONE);
                transferShowLayout.setVisibility(View.VISIBLE);
                transferContentEdit.requestFocus();
                break;
            case R.id.review_tv_reload://重新加载
                loadFlowInfo();
                break;
            // Cancel and background taps of the approval dialog only dismiss it.
            case R.id.chooseimg_btn_canle:
            case R.id.chooseimg_tv_bg:
                photoDialog.cancel();
                break;
            // The "photos" button is relabelled for picking an approver from the group, via the
            // person picker under request 11.
            case R.id.chooseimg_btn_photos:
                photoDialog.cancel();
                intent = new Intent(context, SelectPersonActivity.class);
                intent.putExtra("flag",34);
                startActivityForResult(intent,11);
                break;
            // The "camera" button is relabelled for picking a leader. Both buttons return under
            // request 11 and so fill approvalUserId.
            case R.id.chooseimg_btn_camare:
                photoDialog.cancel();

                intent = new Intent(context, SelectManagerActivity.class);
                intent.putExtra("flag",4);
                startActivityForResult(intent,11);
                break;
            case R.id.review_flow_iv_add://添加流程审批人
            case R.id.review_flow_ci_photo://重新选择流程审批人
                // When next is 1, the choice is limited to the candidate list in flowInfo.obj,
                // which is passed as a Serializable extra. Otherwise any person can be picked with
                // flag 35.
                if(flowInfo.next == 1){
                    intent = new Intent(context, SelectManagerActivity.class);
                    intent.putExtra("flag",5);
                    intent.putExtra("list",(Serializable) flowInfo.obj);
                    startActivityForResult(intent,13);
                }else{
                    intent = new Intent(context, SelectPersonActivity.class);
                    intent.putExtra("flag",35);
                    startActivityForResult(intent,13);
                }
                break;
            case R.id.review_tv_signature://选择签名
                intent = new Intent(context, ReviewSignatureActivity.class);
                startActivityForResult(intent,14);
                break;
            // Removes the file and clears the path, so validateSubmit asks again if a signature is
            // required.
            case R.id.review_iv_signature_delete://删除签名
                if(!TextUtils.isEmpty(signaturePath)){
                    FileUtils.deleteFile(signaturePath);
                    signaturePath = "";
                    signatureShowLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static screen references so they are not used after this screen is gone, and
        // removes a signature file that was never sent.
        payoutActivity = null;
        applyTableActivity = null;
        if(!TextUtils.isEmpty(signaturePath))
            FileUtils.deleteFile(signaturePath);
        super.onDestroy();
    }

    /**
     * 加载审核流程数据
     */
    private void loadFlowInfo(){
        // With no network, the no-data layout and a toast are shown instead, and flowInfo is left
        // unchanged.
        if(NetworkUtil.isNetworkAvailable(context)){
            RequestParams params = new RequestParams();
            String url =  ApiUrls.siteBaseUrl + ApiUrls.isPassUrl;
            // review_type codes: 5→1, 6→2, 7→3, 8→4, 9→6, 20→12, 24→6. item_id is sent only for
            // leave (the holiday type) and payout (the payout type).
            if(flowType == typeCodeFive){
                params.put("review_type", "1");
                params.put("obj_id",applyOffInfo.holidy_id);
                params.put("item_id",applyOffInfo.holidy_type);
            }else if(flowType == typeCodeSix){
                params.put("review_type", "2");
                params.put("obj_id",requestInfo.request_id);
            }else if(flowType == typeCodeSeven){
                params.put("review_type", "3");
                params.put("obj_id",travelInfo.travel_id);
            }else if(flowType == typeCodeEight){
                params.put("review_type", "4");
                params.put("obj_id",payoutInfo.payout_id);
                params.put("item_id",payoutInfo.payout_type);
            }else if(flowType == typeCodeNine){
                params.put("review_type", "6");
                params.put("obj_id",applyTableInfo.logId);
            }else if(flowType == 20){//加班
                params.put("review_type", "12");
                params.put("obj_id",workOvertimeInfo.overtime_id);
            }else if(flowType == 24){//补卡
                params.put("review_type", "6");
                params.put("obj_id",reissueClockInfo.add_id);
            }
            // os, ver, productid and token are the same common fields sent with every request in
            // this class.
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token field is the stored token with the stored model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token")+ mSharedPreferencesHelper.getString("modelid"));

            // Persisted cookies are formatted into request headers with the browser-compatible
            // cookie spec.
            BrowserCompatSpec compatSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(
                    null,
                    url,
                    compatSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ReviewActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // flowInfo is replaced only on status 200 with an OK result. On a
                            // failed reload the previous value is kept, so the content stays
                            // visible if it had loaded before.
                            if(statusCode == okResultCode){
                                if (JsonDataParser.isResultOk(response)) {
                                    flowInfo = JsonUtils.parseDataObject(response, ApprovalFlow.class);
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            // onFinish runs after success or failure, so all the UI is set here
                            // from whatever flowInfo holds.
                            if(flowInfo != null){
                                noDataLayout.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);
                                // Agree is preselected, so reviewAction is never -1 once the flow
                                // has loaded.
                                reviewAction = 1;

                                agreeRadio.setChecked(true);
                                agreeShowLayout.setVisibility(View.VISIBLE);
                                agreeContentEdit.requestFocus();

                                // Fixed flow: the optional extra-approver row is hidden. A
                                // next-node picker appears only when next is 1 or 2.
                                if(flowInfo.isFree == 0){//不自由流程
                                    selectApprovalCheckLayout.setVisibility(View.GONE);//审批选项隐藏

                                    if(flowInfo.next == 1 || flowInfo.next == 2){//显示下一个节点的人员选择
                                        flowLayout.setVisibility(View.VISIBLE);
                                        flowLine.setVisibility(View.VISIBLE);
                                        // An empty or "0" selectUid means the server preset
                                        // nobody: the add icon and the node name are shown and
                                        // flowUserId stays unset.
                                        if (TextUtils.isEmpty(flowInfo.selectUid) || "0".equals(flowInfo.selectUid)) {//下一个节点人员未指定时显示添加形式
                                            addFlowImage.setVisibility(View.VISIBLE);
                                            flowPhoto.setVisibility(View.GONE);
                                            flowNameText.setText(flowInfo.nodeName);
                                        } else{
                                            flowNameText.setText(flowInfo.selectUser.name);
                                            addFlowImage.setVisibility(View.GONE);
                                            flowPhoto.setVisibility(View.VISIBLE);
                                            // A preset approver becomes flowUserId, so validation
                                            // passes even if the user never opens the picker.
                                            flowUserId = flowInfo.selectUid;
                                            String photo = flowInfo.selectUser.extInfo.photo;
                                            if(!TextUtils.isEmpty(photo)){
                                                if(!photo.startsWith("http"))
                                                    photo = mSharedPreferencesHelper.getString("headphotosrc") + photo;
                                                mImageLoader.displayImage(photo,flowPhoto, ImageOptions.getDisplayOptions());
                                            }else{
                                                mImageLoader.cancelDisplayTask(flowPhoto);
                                                flowPhoto.setImageResource(R.mipmap.default_logo);
                                            }
                                        }
                                    }
                                }else{//自由流程
                                    // Free flow: the extra-approver checkbox can be used. have
                                    // equal to "1" means a limit applies, and myself holds that
                                    // limit.
                                    selectApprovalCheckLayout.setVisibility(View.VISIBLE);//审批选项可以选择
                                    String myself = flowInfo.myself;
                                    String have = flowInfo.have;
                                    if(!TextUtils.isEmpty(have) && !TextUtils.isEmpty(myself) && "1".equals(have)){
                                        // "-1" marks the request as over the limit without
                                        // comparing amounts.
                                        if("-1".equals(myself)){
                                            overLimit = true;
                                        }else{
                                            if(flowType == typeCodeFive){
                                                String count = applyOffInfo.holidyDayCount;
                                                // Leave type 3 is counted in hours and the last two
                                                // characters are cut off; other leave types cut one
                                                // character, and only when the day string is
                                                // present. E.g. "3.5" plus a one-character unit
                                                // parses to 3.5, which is over a myself of "3".
                                                if(applyOffInfo.type == 3){
                                                    if(applyOffInfo.holidyDayCount.contains(context.getString(R.string.hour))){
                                                        if(Double.parseDouble(count.substring(0, count.length() - 2)) > Double.parseDouble(myself)){
                                                            overLimit = true;
                                                        }
                                                    }
                                                }else{
                                                    if(applyOffInfo.holidyDayCount.contains(context.getString(R.string.day))){
                                                        if(Double.parseDouble(count.substring(0, count.length() - 1)) > Double.parseDouble(myself)){
                                                            overLimit = true;
                                                        }
                                                    }
                                                }
                                            }else if(flowType == typeCodeEight){
                                                // The payout sum is compared directly with the
                                                // limit, e.g. "1200" against "1000" sets overLimit.
                                                if(Double.parseDouble(payoutInfo.payout_sum) > Double.parseDouble(myself))
                                                    overLimit = true;
                                            }else if(flowType == 20){
                                                try{
                                                    // Duration is divided by 60 before comparing, e.g.
                                                    // 150 gives 2.5, which is over a limit of "2". A
                                                    // parse failure here is only logged and leaves
                                                    // overLimit unchanged.
                                                    if((Double.parseDouble(workOvertimeInfo.duration) / 60) > Double.parseDouble(myself))
                                                        overLimit = true;
                                                }catch(Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }

                                    // Same forced-approver state as choosing agree while over the
                                    // limit. It is applied now because agree is already
                                    // preselected.
                                    if(overLimit){
                                        approvalCheckBox.setChecked(true);
                                        selectApprovalCheckLayout.setClickable(false);
                                        approvalLine1.setVisibility(View.VISIBLE);
                                        approvalLine2.setVisibility(View.VISIBLE);
                                        selectApprovalLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else{
                                // No flow data: only the no-data layout with the reload text
                                // remains.
                                noDataLayout.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.GONE);
                            }

                            AppUtils.dismissDialog(mProgressDialog);
                            // Cancels requests for this context once the response is handled.
                            mAsyncHttpClient.cancelRequests(context,true);
                            super.onFinish();
                        }

                    });
        }else{
            // Shows the same no-data state as a failed load, so the reload text can retry.
            noDataLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载统计数量
     */
    private void loadTitleCount() {
        // Fetches the applicant's yearly total for this request type. With no network only a toast
        // is shown and the title row keeps its layout defaults.
        if(NetworkUtil.isNetworkAvailable(context)){
            RequestParams params = new RequestParams();
            String url = ApiUrls.siteBaseUrl + ApiUrls.reviewInfoYearUrl;
            if(flowType == typeCodeFive){
                params.put("user_id", applyOffInfo.user_id);
                params.put("review_type", "1");
            }else if(flowType == typeCodeSix){
                params.put("user_id", requestInfo.user_id);
                params.put("review_type", "2");
            }else if(flowType == typeCodeSeven){
                params.put("user_id", travelInfo.user_id);
                params.put("review_type", "3");
            }else if(flowType == typeCodeEight){
                params.put("user_id", payoutInfo.user_id);
                params.put("review_type", "4");
            }else if(flowType == 20){
                params.put("user_id", workOvertimeInfo.user_id);
                params.put("review_type", "12");
            }else if(flowType == 24){
                params.put("user_id", reissueClockInfo.user_id);
                params.put("review_type", "6");
            }
            // isDetail "0" asks for the summary figure that is read as a plain data string below.
            params.put("isDetail","0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+ mSharedPreferencesHelper.getString("modelid"));

            BrowserCompatSpec compatSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(
                    null,
                    url,
                    compatSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if(statusCode == 200){
                                if (JsonDataParser.isResultOk(response)) {
                                    // The data string is shown as is, except for payout and
                                    // overtime, which are reformatted.
                                    String count = JsonDataParser.getDataString(response);
                                    if(flowType == typeCodeFive){
                                        reviewTitleText.setText(R.string.review_applyoff_text);
                                        countText.setText(count);
                                        // The day unit is set only when the count is exactly
                                        // "0.0"; for other counts the unit keeps its layout text.
                                        if("0.0".equals(count))
                                            unitText.setText(R.string.day);
                                    }else if(flowType == typeCodeSix){
                                        reviewTitleText.setText(R.string.review_request_text);
                                        unitText.setText(R.string.count);
                                        countText.setText(count);
                                    }else if(flowType == typeCodeSeven){
                                        reviewTitleText.setText(R.string.review_travel_text);
                                        unitText.setText(R.string.count);
                                        countText.setText(count);
                                    }else if(flowType == typeCodeEight){
                                        reviewTitleText.setText(R.string.review_pay_text);
                                        unitText.setText("");
                                        // The payout total goes through formatDecimal and is shown
                                        // with no unit.
                                        countText.setText(AppUtils.formatDecimal(count));
                                    }else if(flowType == 20){
                                        reviewTitleText.setText(R.string.review_work_overtime_text);
                                        unitText.setText(R.string.hour);
                                        // Minutes are shown as hours with two decimals, e.g. "90"
                                        // becomes "1.50". A count that does not parse shows
                                        // "0.00".
                                        NumberFormat format = new DecimalFormat("0.00");
                                        double hour = 0d;
                                        try{
                                            hour = Double.parseDouble(count) / 60;
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                        countText.setText(format.format(hour));
                                    }else if(flowType == 24){
                                        reviewTitleText.setText(R.string.review_clock_text);
                                        unitText.setText(R.string.count);
                                        countText.setText(count);
                                    }
                                }
                            }else{
                                // A non-200 status toasts a failure. An OK status with a failed
                                // result changes nothing.
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context,true);
                            super.onFinish();
                        }
                    });
        }else{
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载扩展信息
     */
    private void loadExtInfo(){
        // Loads the extension settings for this request type to learn whether a signature is
        // required. With no network needSignature stays at its default 0 and no toast is shown.
        if(NetworkUtil.isNetworkAvailable(context)){
            RequestParams params = new RequestParams();
            String url =  ApiUrls.siteBaseUrl + ApiUrls.codeItemGetUrl;
            // code_item_id uses the same codes as review_type: 5→1, 6→2, 7→3, 8→4, 20→12, 24→6.
            if(flowType == typeCodeFive){//请假
                params.put("code_item_id","1");
            }else if(flowType == typeCodeSix){
                params.put("code_item_id","2");
            }else if(flowType == typeCodeSeven){
                params.put("code_item_id","3");
            }else if(flowType == typeCodeEight){
                params.put("code_item_id","4");
            }else if(flowType == 20){//加班
                params.put("code_item_id","12");
            }else if(flowType == 24){//补卡
                params.put("code_item_id","6");
            }
            params.put("isExtInfo","1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+ mSharedPreferencesHelper.getString("modelid"));

            BrowserCompatSpec compatSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(
                    null,
                    url,
                    compatSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ReviewActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if(statusCode == 200){
                                if (JsonDataParser.isResultOk(response)) {
                                    PayoutExtInfo info = JsonUtils.parseDataObject(response, PayoutExtInfo.class);
                                    // An empty extension list leaves needSignature unchanged.
                                    if(info != null && info.codeItemExtends.size() != 0){
                                        for(int i = 0;i < info.codeItemExtends.size();i++){
                                            // Only the first extension of type 5 is read; its
                                            // extinfo must be an integer, and 1 means a signature
                                            // is required. A non-numeric value is logged and the
                                            // flag keeps its previous value.
                                            if(info.codeItemExtends.get(i).type == 5){
                                                try{
                                                    needSignature = Integer.parseInt(info.codeItemExtends.get(i).extinfo);
                                                }catch(Exception e){
                                                    e.printStackTrace();
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }else{
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            // Set in onFinish so the signature row matches needSignature whether
                            // the request succeeded or failed.
                            if(needSignature == 1)
                                signatureLayout.setVisibility(View.VISIBLE);
                            else
                                signatureLayout.setVisibility(View.GONE);

                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context,true);
                            super.onFinish();
                        }
                    });
        }
    }

    /**
     * 判断所选用户是否为提交申请的人，是则返回1，否则返回0
     */
    private int applyOffInfo_or_applicant(String userId) {
        // && binds tighter than ||, and the conditional applies to the whole chain. Only the
        // clause for the current flowType compares ids, so it returns 1 when userId equals that
        // request's applicant and 0 otherwise. A null userId gives 0 because equals(null) is
        // false.
        return flowType == typeCodeFive && applyOffInfo.user_id.equals(userId)
                || flowType == typeCodeSix && requestInfo.user_id.equals(userId)
                || flowType == typeCodeSeven && travelInfo.user_id.equals(userId)
                || flowType == typeCodeEight && payoutInfo.user_id.equals(userId)
                || flowType == 20 && workOvertimeInfo.user_id.equals(userId)
                || flowType == 24 && reissueClockInfo.user_id.equals(userId)
                || flowType == typeCodeNine && applyUserId.equals(userId) ? 1 : 0;
    }

    /**
     * 验证是否可以提交
     */
    private boolean validateSubmit() {
        // Checks run in order: an action is chosen, a required signature is present, then the
        // action's own rules. The first failure toasts and returns false.
        if (reviewAction == -1) {
            ToastCompat.makeToast(context, R.string.approval_notice, Toast.LENGTH_SHORT).show();
            return false;
        }
        //如果是选择提交时，需要验证签名
        if (needSignature == 1 && TextUtils.isEmpty(signaturePath)) {
            ToastCompat.makeToast(context, R.string.review_need_signature_text_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        //验证审批人id
        //如果是同意
        if (reviewAction == 1) {
            // Computed before the checkbox test; it is only used when the box is checked.
            int isApplicant = applyOffInfo_or_applicant(approvalUserId);
            if (approvalCheckBox.isChecked()) {
                if (TextUtils.isEmpty(approvalUserId)) {
                    ToastCompat.makeToast(context,
                            R.string.apply_people_notice,
                            Toast.LENGTH_SHORT).show();
                    return false;
                }else if (mSharedPreferencesHelper.getString(userIdKey).equals(approvalUserId)) {//判断是否为本人
                    ToastCompat.makeToast(context, R.string.review_select_approval_selfhint, Toast.LENGTH_SHORT).show();
                    return false;
                } else if (isApplicant!=0) {//判断是否为提交申请的人
                    ToastCompat.makeToast(context, R.string.review_select_approval_posthint, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            //流程审批人
            isApplicant = applyOffInfo_or_applicant(flowUserId);
            if(flowInfo.next == 1 || flowInfo.next == 2){
                if(flowInfo.mustCheckNextUid == 1){
                    if (TextUtils.isEmpty(flowUserId)) {
                        ToastCompat.makeToast(context,
                                R.string.apply_people_notice,
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }else if (mSharedPreferencesHelper.getString(userIdKey).equals(flowUserId)) {//判断是否为本人
                        ToastCompat.makeToast(context, R.string.review_select_approval_selfhint, Toast.LENGTH_SHORT).show();
                        return false;
                    } else if (isApplicant!=0) {//判断是否为提交申请的人
                        ToastCompat.makeToast(context, R.string.review_select_approval_posthint, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
        } else if (reviewAction == 2) {
            // A transfer needs a target who is neither the reviewer nor the applicant, plus a
            // non-blank memo. Reject (0) needs no further checks.
            int isApplicant = applyOffInfo_or_applicant(transferUserId);
            if (TextUtils.isEmpty(transferUserId)) {
                ToastCompat.makeToast(context, R.string.review_select_transfer_hint, Toast.LENGTH_SHORT).show();
                return false;
            } else if (mSharedPreferencesHelper.getString(userIdKey).equals(transferUserId)) {//判断是否为本人
                ToastCompat.makeToast(context, R.string.review_select_transfer_self, Toast.LENGTH_SHORT).show();
                return false;
            } else if (isApplicant!=0) {//判断是否为提交申请的人
                ToastCompat.makeToast(context, R.string.review_select_transfer_post, Toast.LENGTH_SHORT).show();
                return false;
            } else if (TextUtils.isEmpty(transferContentEdit.getText().toString().trim())) {
                ToastCompat.makeToast(context, R.string.review_transfer_content_hint,Toast.LENGTH_SHORT).show();
                transferContentEdit.requestFocus();
                return false;
            }
        }
       // Reached for agree, reject or transfer once every rule for that action holds.
       return true;
    }

    /**
     * 提交审核
     */
    private void submitReview(){
        // Builds one POST for the chosen action. With no network only a toast is shown and the
        // screen stays open.
        if(NetworkUtil.isNetworkAvailable(context)){
            RequestParams params = new RequestParams();
            // Set below to the transfer URL when reviewAction is 2, and to the review URL
            // otherwise.
            String url = null;
            // processId comes from flowInfo, which is loaded before the content that holds the
            // post button's choices is shown.
            params.put("process_id",flowInfo.processId);

            // The empty list is replaced by the bean's review log for the known types, so the
            // search below finds the reviewer's pending entry.
            List<ReviewLogsBean> reviewLogs = new ArrayList<ReviewLogsBean>();
            if(flowType == typeCodeFive){
                reviewLogs = applyOffInfo.reviewLogs;
                // A transfer sends the type as reviewType; agree or reject sends it as type_id
                // together with the applicant's user_id. The bean version is sent for every type
                // except form review.
                if (reviewAction == 2) {
                    params.put("reviewType", "1");
                }else{
                    params.put("type_id", "1");
                    params.put("user_id",applyOffInfo.user_id);
                }
                params.put("version",String.valueOf(applyOffInfo.version));
            }else if(flowType == typeCodeSix){
                reviewLogs = requestInfo.reviewLogs;
                if (reviewAction == 2) {
                    params.put("reviewType", "2");
                }else{
                    params.put("type_id", "2");
                    params.put("user_id",requestInfo.user_id);
                }
                params.put("version",String.valueOf(requestInfo.version));
            }else if(flowType == typeCodeSeven){
                reviewLogs = travelInfo.reviewLogs;

                if (reviewAction == 2) {
                    params.put("reviewType", "3");
                }else{
                    params.put("type_id", "3");
                    params.put("user_id",travelInfo.user_id);
                }
                params.put("version",String.valueOf(travelInfo.version));
            }else if(flowType == typeCodeEight){
                reviewLogs = payoutInfo.reviewLogs;

                if (reviewAction == 2) {
                    params.put("reviewType", "4");
                }else{
                    params.put("type_id", "4");
                    params.put("user_id",payoutInfo.user_id);
                }
                params.put("version",String.valueOf(payoutInfo.version));
            }else if(flowType == 20){//加班
                reviewLogs = workOvertimeInfo.reviewLogs;

                if (reviewAction == 2) {
                    params.put("reviewType", "12");
                }else{
                    params.put("type_id", "12");
                    params.put("user_id",workOvertimeInfo.user_id);
                }
                params.put("version",String.valueOf(workOvertimeInfo.version));
            }else if(flowType == 24){//补卡
                reviewLogs = reissueClockInfo.reviewLogs;

                if (reviewAction == 2) {
                    // Clock reissue is sent as type "9" in this request.
                    params.put("reviewType", "9");
                }else{
                    params.put("type_id", "9");
                    params.put("user_id",reissueClockInfo.user_id);
                }
                params.put("version",String.valueOf(reissueClockInfo.version));
            }else if(flowType == typeCodeNine){
                reviewLogs = applyTableInfo.reviewLogs;
                if (reviewAction == 2) {
                    params.put("reviewType", "6");
                }else{
                    params.put("type_id", "6");
                    params.put("user_id",applyUserId);
                }
            }

            //假如是转审申请
            if (reviewAction == 2) {
                // Transfer posts to its own endpoint, with the target user as next_review_id and
                // the memo that validation required.
                url = ApiUrls.siteBaseUrl + ApiUrls.changeReviewToOtherUrl;
                params.put("next_review_id",transferUserId);//转审人id
                params.put("memo",transferContentEdit.getText().toString().trim());
            }else{
                url = ApiUrls.siteBaseUrl + ApiUrls.reviewAdaptUrl;

                // isAgree carries reviewAction directly: "1" for agree, "0" for reject.
                params.put("isAgree", String.valueOf(reviewAction));//同意与否
                String content = "";
                if(reviewAction == 0)
                    content = rejectedContentEdit.getText().toString().trim();
                else
                    content = agreeContentEdit.getText().toString().trim();
                // An empty memo is left out instead of being sent blank.
                if(!TextUtils.isEmpty(content))
                    params.put("memo", content);

                //审批人
                if(reviewAction == 1){
                    // The extra approver is sent only for agree, and only if the box is still
                    // checked and someone was picked.
                    if(approvalCheckBox.isChecked() && !TextUtils.isEmpty(approvalUserId))//假如选择了审批人
                        params.put("next_review_id", approvalUserId);
                }

                //流程审批人
                if(reviewAction == 1){
                    // The next-node approver is sent as new_next_uid only for agree in flows with
                    // next 1 or 2. A preset from the flow data counts as picked.
                    if(flowInfo.next == 1 || flowInfo.next == 2){
                        if(!TextUtils.isEmpty(flowUserId))//假如选择了审批
                            params.put("new_next_uid", flowUserId);
                    }
                }
            }

            // Walks the log from the newest entry back and takes the first entry that belongs to
            // this user and still has status 0. E.g. [A done, me done, me pending] gives index 2.
            // With no match, obj_id and review_id are not sent.
            if(reviewLogs.size() != 0){//假如是处理人列表不为空
                for (int i = reviewLogs.size() - 1; i >= 0; i--) {//从下往上检测，找到当前审批人的数据，当前审批人为此用户并且未处理
                    if (reviewLogs.get(i).user_id.equals(mSharedPreferencesHelper.getString("user_id"))&& reviewLogs.get(i).status == 0) {
                        params.put("obj_id", reviewLogs.get(i).obj_id);
                        params.put("review_id", reviewLogs.get(i).review_id);
                        break;
                    }
                }
            }

            //假如签名图片不为空
            if(!TextUtils.isEmpty(signaturePath)){
                // The signature file is attached as the multipart part "sign_0" under its own file
                // name. If the file cannot be opened, the error is logged and the request is sent
                // without it.
                try{
                    File newfile=new File(signaturePath);
                    InputStream inputStream =new FileInputStream(newfile);
                    params.put("sign_0",inputStream,newfile.getName());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+ mSharedPreferencesHelper.getString("modelid"));

            BrowserCompatSpec compatSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(
                    null,
                    url,
                    compatSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ReviewActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if(statusCode == 200){
                                // The server's message is toasted for any 200 response, whether or
                                // not its result is OK.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                // On an OK result, the screen the review was opened from is closed
                                // and then this one finishes. On a failed result the screen stays
                                // open for another try.
                                if (JsonDataParser.isResultOk(response)) {
                                    // Form review: closes the process-list screen if it exists,
                                    // including every entry with its component name in the
                                    // application's activity list, then sets result 11 on the form
                                    // detail screen and finishes it.
                                    if(flowType == typeCodeNine && applyTableActivity != null){//表单审核
                                        Intent intent = new Intent(
                                                applyTableActivity,
                                                ApproveingFragment.class);

                                        intent.putExtra("flag", flowType);
                                        if (com.pelvelix.idaoweiv7.activity.apply.ApplyTableReviewSelectPrcListActivity.instance != null) {
                                            List<Activity> templist = ((IDaoweiApplication) getApplication()).getActivityList();
                                            for (int j = 0; j < templist.size(); j++) {
                                                if (com.pelvelix.idaoweiv7.activity.apply.ApplyTableReviewSelectPrcListActivity.instance.getComponentName().equals(templist.get(j).getComponentName())) {
                                                    templist.get(j).finish();
                                                }
                                            }
                                            com.pelvelix.idaoweiv7.activity.apply.ApplyTableReviewSelectPrcListActivity.instance.finish();
                                        }

                                        // Result code 11 carries the flag so the caller can tell
                                        // which request type was handled.
                                        applyTableActivity.setResult(11,intent);
                                        // Finishes every tracked activity with the same component
                                        // as the detail screen, so duplicate instances are closed
                                        // too.
                                        List<Activity> templist = ((IDaoweiApplication)getApplication()).getActivityList();
                                        for(int j = 0;j < templist.size();j++){
                                            if(applyTableActivity.getComponentName().equals(templist.get(j).getComponentName())){
                                                templist.get(j).finish();
                                            }
                                        }
                                        applyTableActivity.finish();
                                    }else{
                                        // All other types close the detail screen the same way. If
                                        // it is already gone, only this screen finishes.
                                        if (payoutActivity != null) {
                                            Intent intent = new Intent(
                                                    payoutActivity,
                                                    ApproveingFragment.class);
                                            payoutActivity.setResult(11,intent);
                                            List<Activity> templist = ((IDaoweiApplication)getApplication()).getActivityList();
                                            for(int j = 0;j < templist.size();j++){
                                                if(payoutActivity.getComponentName().equals(templist.get(j).getComponentName())){
                                                    templist.get(j).finish();
                                                }
                                            }
                                            payoutActivity.finish();
                                        }
                                    }
                                    // Finishing here triggers onDestroy, which deletes the
                                    // signature file that was just uploaded.
                                    finish();
                                }
                            }else{
                                // A non-200 status toasts a generic failure and keeps the screen
                                // open.
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            // Dismisses the progress dialog whatever the outcome, then cancels the
                            // requests for this context.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context,true);
                            super.onFinish();
                        }
                    });
        }else{
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示选择审批人窗口
     */
    private void showApprovalDialog() {
        // A new dialog is built on each call and replaces photoDialog, so onClick always cancels
        // the one that is showing.
        photoDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        // Reuses the photo-choosing layout. The camera button is relabelled for picking a leader
        // and the photos button for picking from the group, and onClick handles both.
        photoDialog.setContentView(R.layout.dialog_photo_chooseing);
        photoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        Button camareButton = (Button) photoDialog
                .findViewById(R.id.chooseimg_btn_camare);
        Button photosButton = (Button) photoDialog
                .findViewById(R.id.chooseimg_btn_photos);
        Button canleButton = (Button) photoDialog
                .findViewById(R.id.chooseimg_btn_canle);
        TextView chooseImgTv = (TextView) photoDialog
                .findViewById(R.id.chooseimg_tv_bg);

        camareButton.setText(context.getString(R.string.payout_select_approval_dialog_leader));
        photosButton.setText(context.getString(R.string.payout_select_approval_dialog_group));

        // All four targets route to onClick, where each picker choice starts a screen under
        // request code 11.
        camareButton.setOnClickListener(new ActivityClickListener(this));
        photosButton.setOnClickListener(new ActivityClickListener(this));
        canleButton.setOnClickListener(new ActivityClickListener(this));
        chooseImgTv.setOnClickListener(new ActivityClickListener(this));
        photoDialog.show();
    }
}
