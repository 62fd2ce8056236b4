/*
 * Lets the user lower a contact's attitude level and save it to the server. initData reads
 * fillin_id, visit_id, content and the current level (1 to 4, or 0 for none) from the intent and
 * shows its label. Tapping the label opens a bottom sheet of the four levels, and picking a lower
 * one opens a confirmation dialog that keeps the choice in pendingStatus. Confirming copies it
 * into status and updates the label, and only the save button sends status through submitAttitude.
 * After a successful save the indicator detail screen gets result 11 and closes together with this
 * screen.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 联系人指标态度-我的认可度
 */
public class ContactIndicatorAttitudeStatusActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Level picker; built anew on every tap of the label and dismissed from onClick.
     */
    private Dialog typeDialog;//选择对话框

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;

    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvPost;

    @BindView(R.id.contact_indicator_attitude_status_tv_status)
    TextView tvStatus;

    /**
     * Confirmation dialog built by showConfirmDialog; both of its buttons dismiss it through
     * onClick.
     */
    private Dialog noticeDialog;
    
    /**
     * Level that submitAttitude sends; it starts equal to currentAttitude and changes only when a
     * confirmation is accepted.
     */
    private int status;//当前选中的指标

    /**
     * Level offered by the open confirmation dialog. It becomes status only on confirm.
     */
    private int pendingStatus;

    /**
     * Taken from the intent and sent unchanged with each save.
     */
    private String fillinId;

    /**
     * Optional; sent only when non-empty.
     */
    private String visitId;

    /**
     * Content text from the intent, sent back unchanged with each save.
     */
    private String content;

    /**
     * Level passed in by the caller; it never changes here, so the picker compares choices against
     * it rather than against a newly confirmed status.
     */
    private int currentAttitude;//指标

    @Override
    protected void initView() {
        // Binds the annotated fields and the onViewClicked handler to this activity's views.
        ButterKnife.bind(ContactIndicatorAttitudeStatusActivity.this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void initData() {
        fillinId = getIntent().getStringExtra("fillin_id");
        visitId = getIntent().getStringExtra("visit_id");
        content = getIntent().getStringExtra("content");
        currentAttitude = getIntent().getIntExtra("attitude_status", 0);
        // Level 0 means none is set, so the label keeps its layout text; otherwise the level
        // indexes the title array from 1, so level 3 shows element 2.
        if (currentAttitude != 0) {
            tvStatus.setText(this.getResources().getStringArray(R.array.contact_indicator_attitude_title)[currentAttitude - 1]);
        }
        // Because status starts at the current level, saving without a confirmed change sends that
        // level back unchanged.
        status = currentAttitude;
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.contact_indicator_attitude_status_title);
        // The top bar's right button becomes the save button that calls submitAttitude.
        tvPost.setText(R.string.save);
        tvPost.setVisibility(View.VISIBLE);
    }

    /** 给联系人指标-我的认可度打标 **/
    private void submitAttitude() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("fillin_id", fillinId);
        // quota_type is always "2", and status is sent as a decimal string such as "2".
        if(!TextUtils.isEmpty(visitId)) params.put("visit_id", visitId);
        params.put("quota_type", "2");
        params.put("content", content);
        params.put("status", String.valueOf(status));

        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        // token and modelid are joined and sent as one token value.
        params.put("token", mSharedPreferencesHelper.getString("token")
                + mSharedPreferencesHelper.getString("modelid"));

        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quotaFillinUpdateUrl,
                cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null,
                new JsonHttpResponseHandler(context) {
                    @Override
                    public void onFinish() {
                        // Closes the progress dialog after any outcome and cancels requests still
                        // registered for this context.
                        AppUtils.dismissDialog(mProgressDialog);
                        mAsyncHttpClient.cancelRequests(context, true);
                        super.onFinish();
                    }

                    @Override
                    public void onStart() {
                        AppUtils.showDialog(mProgressDialog, ContactIndicatorAttitudeStatusActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(final int statusCode, final JSONObject response) {
                        if (statusCode == 200) {
                            // For HTTP 200 the server's message is shown whatever the result; any
                            // other code shows a generic failure toast instead.
                            ToastCompat.makeToast(
                                    context, JsonDataParser.getMessage(response),
                                    Toast.LENGTH_SHORT).show();

                            if (JsonDataParser.isResultOk(response)) {
                                // 结束界面
                                if(ContactIndicatorInfoActivity.instance != null) {
                                    Intent intent = new Intent();
                                    intent.putExtra("status", status);
                                    ContactIndicatorInfoActivity.instance.setResult(11,intent);
                                    List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
                                    for (int i = 0; i < list.size(); i++) {
                                        if (ContactIndicatorInfoActivity.instance.getComponentName().equals(list.get(i).getComponentName())) {
                                            list.get(i).finish();
                                        }
                                    }
                                    ContactIndicatorInfoActivity.instance.finish();
                                }
                                // This screen closes on success even when no detail screen
                                // instance is set.
                                ContactIndicatorAttitudeStatusActivity.this.finish();
                            }
                        } else {
                            ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(statusCode, response);
                    }
                });
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button,R.id.contact_indicator_attitude_status_tv_status})
    public void onViewClicked(View view) {
        // Back finishes, the right button saves, and the label opens the level picker.
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                submitAttitude();
                break;
            case R.id.contact_indicator_attitude_status_tv_status:
                showAttitudeDialog();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_indicator_attitude_status;
    }

    /** 显示认可度对话框 **/
    private void showAttitudeDialog() {
        // A full-screen bottom-style dialog with four level rows, a cancel row and a background
        // row; tapping cancel or the background only dismisses it.
        typeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        typeDialog.setContentView(R.layout.dialog_contact_indicator_attitude_status);
        typeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        typeDialog.setCanceledOnTouchOutside(true);
        TextView tv_type1 = (TextView)typeDialog.findViewById(R.id.contact_indicator_attitude_status_tv_type1);
        TextView tv_type2 = (TextView)typeDialog.findViewById(R.id.contact_indicator_attitude_status_tv_type2);
        TextView tv_type3 = (TextView)typeDialog.findViewById(R.id.contact_indicator_attitude_status_tv_type3);
        TextView tv_type4 = (TextView)typeDialog.findViewById(R.id.contact_indicator_attitude_status_tv_type4);
        TextView tv_cancel = (TextView)typeDialog.findViewById(R.id.contact_indicator_attitude_status_tv_cancel);
        TextView tv_bg = (TextView)typeDialog.findViewById(R.id.contact_indicator_attitude_status_tv_bg);
        // All six rows send their clicks to onClick through ActivityClickListener objects built on
        // this activity.
        tv_type1.setOnClickListener(new ActivityClickListener(this));
        tv_type2.setOnClickListener(new ActivityClickListener(this));
        tv_type3.setOnClickListener(new ActivityClickListener(this));
        tv_type4.setOnClickListener(new ActivityClickListener(this));
        tv_cancel.setOnClickListener(new ActivityClickListener(this));
        tv_bg.setOnClickListener(new ActivityClickListener(this));
        typeDialog.show();
    }

    /**
     * Handles picker rows and confirmation buttons; a level opens a confirmation only when it is
     * lower than currentAttitude.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With currentAttitude 3, levels 1 and 2 open the confirmation, level 3 shows the
            // already-selected hint and level 4 the other hint; with currentAttitude 0 no row
            // opens a confirmation.
            case R.id.contact_indicator_attitude_status_tv_type1:
                // Any current level from 2 to 4 allows level 1; at 1 or 0 only the
                // already-selected hint appears.
                if (currentAttitude > 1) {
                    typeDialog.dismiss();
                    showConfirmDialog(context.getString(R.string.contact_indicator_attitude_title1), 1);
                } else {
                    ToastCompat.makeToast(context, R.string.contact_indicator_attitude_status_selected_hint, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.contact_indicator_attitude_status_tv_type2:
                if (currentAttitude > 2) {
                    typeDialog.dismiss();
                    showConfirmDialog(context.getString(R.string.contact_indicator_attitude_title2), 2);
                } else if (currentAttitude == 2){
                    ToastCompat.makeToast(context, R.string.contact_indicator_attitude_status_selected_hint, Toast.LENGTH_SHORT).show();
                } else {
                    ToastCompat.makeToast(context, R.string.contact_indicator_attitude_status_selected_hint1, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.contact_indicator_attitude_status_tv_type3:
                if (currentAttitude > 3) {
                    typeDialog.dismiss();
                    showConfirmDialog(context.getString(R.string.contact_indicator_attitude_title3), 3);
                } else if (currentAttitude == 3){
                    ToastCompat.makeToast(context, R.string.contact_indicator_attitude_status_selected_hint, Toast.LENGTH_SHORT).show();
                } else {
                    ToastCompat.makeToast(context, R.string.contact_indicator_attitude_status_selected_hint1, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.contact_indicator_attitude_status_tv_type4:
                // Level 4 never opens a confirmation, because no current level is above it.
                if (currentAttitude < 4) {
                    ToastCompat.makeToast(context, R.string.contact_indicator_attitude_status_selected_hint1, Toast.LENGTH_SHORT).show();
                } else {
                    ToastCompat.makeToast(context, R.string.contact_indicator_attitude_status_selected_hint, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.contact_indicator_attitude_status_tv_cancel:
            case R.id.contact_indicator_attitude_status_tv_bg:
                typeDialog.dismiss();
                break;
            // Cancel only closes the confirmation; status and pendingStatus keep their values.
            case R.id.dialog_notice_cancle:
                noticeDialog.dismiss();
                break;
            // status and the label change here, and the save button sends the request.
            case R.id.dialog_notice_confirm:
                noticeDialog.dismiss();
                status = pendingStatus;
                // showConfirmDialog sets pendingStatus to 1, 2 or 3 before its confirm button gets
                // a listener, so status - 1 is a valid index into the title array here.
                tvStatus.setText(context.getResources().getStringArray(R.array.contact_indicator_attitude_title)[status - 1]);
                break;
        }
    }
    
    /**
     * 是否修改对话框
     */
    private void showConfirmDialog(String content, int statusInt){

        // Built anew for each offered level, with height wrapping its content.
        noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(R.layout.dialog_notice);
        noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeDialog.setCanceledOnTouchOutside(true);

        Button confirm = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
        Button cancle = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
        TextView tvContent = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
        // The message quotes the label now shown, which after an earlier confirmation is that
        // confirmed level rather than currentAttitude's label.
        String oldContent = tvStatus.getText().toString();
        tvContent.setText(context.getString(R.string.contact_indicator_attitude_now_is) +
                "“" + oldContent + "”" + "," + context.getString(R.string.contact_indicator_attitude_confirm_to_change) +
                "“" + content + "“" + "？");
        confirm.setOnClickListener(new ActivityClickListener(this));
        cancle.setOnClickListener(new ActivityClickListener(this));
        // The new level is kept aside and becomes status only when the dialog is confirmed.
        pendingStatus = statusInt;

        noticeDialog.show();
    }
}
