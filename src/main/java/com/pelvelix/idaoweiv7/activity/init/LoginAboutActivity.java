/*
 * Form where a visitor enters a company name, phone and remark and submits them to the buy-intent
 * endpoint; it also links to the feature introduction screen. initView tints the status bar and
 * binds the views. initData sets the title and routes the three clickable views to onClick.
 * onClick validates the fields in order and calls submitAboutForm, which adds fixed values, posts
 * the form and clears it when the server reports success. Both the top back button and the system
 * Back key go through goBack, so they share the same exit animation.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.setting.FuctionIntroduceActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.json.JSONObject;

/**
 * 文件描述：购买意向
 */
public class LoginAboutActivity extends BaseActivity implements View.OnClickListener{
    private TextView titleText;  //标题
    private TextView backText;  //返回
    private TextView postText;  //提交
    private TextView aboutText;  //关于
    /**
     * These MyEditText fields supply the shake animation used to flag an empty entry.
     */
    private MyEditText compNameEdit,phoneEdit,remarkEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_about;
    }

    @Override
    protected void initView() {
        //设置状态栏显示与背景
        SystemBarTintManager tintManager=new SystemBarTintManager(LoginAboutActivity.this);
        //激活状态栏
        tintManager.setTintVisible(true);
        //设置颜色
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        backText = (TextView) findView(R.id.include_topbar_tv_back);
        postText = (TextView) findView(R.id.login_about_tv_post);
        aboutText = (TextView) findView(R.id.login_about_tv_about);
        compNameEdit = (MyEditText) findView(R.id.login_about_et_compname);
        phoneEdit = (MyEditText) findView(R.id.login_about_et_phone);
        remarkEdit = (MyEditText) findView(R.id.login_about_et_remark);
    }

    /**
     * 返回事件（包括点击顶部返回按钮与点击手机自带返回按钮）
     */
    private void goBack(){
        // The slide-left-in and right-out transition reverses the one used when opening the
        // introduction screen.
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.login_about_tv_post:
                // Values are trimmed, so a field holding only spaces counts as empty.
                String compNameStr=compNameEdit.getText().toString().trim();
                String phoneStr=phoneEdit.getText().toString().trim();
                String remarkStr=remarkEdit.getText().toString().trim();

                // Fields are checked in screen order and only the first empty one is flagged: a
                // toast, focus, and a shake of 3. Nothing is sent until all three are filled.
                if (TextUtils.isEmpty(compNameStr)) {
                    ToastCompat.makeToast(context, R.string.login_compname_hint,Toast.LENGTH_SHORT).show();
                    compNameEdit.requestFocus();
                    compNameEdit.startAnimation(compNameEdit.createShakeAnimation(3));
                } else if(TextUtils.isEmpty(phoneStr)){
                    ToastCompat.makeToast(context, R.string.login_phone_hint,Toast.LENGTH_SHORT).show();
                    phoneEdit.requestFocus();
                    phoneEdit.startAnimation(phoneEdit.createShakeAnimation(3));
                }else if(TextUtils.isEmpty(remarkStr)){
                    ToastCompat.makeToast(context, R.string.login_about_remark_hint,Toast.LENGTH_SHORT).show();
                    remarkEdit.requestFocus();
                    remarkEdit.startAnimation(remarkEdit.createShakeAnimation(3));
                }else{
                    submitAboutForm(compNameStr,phoneStr,remarkStr);
                }
                break;
            case R.id.login_about_tv_about: //关于
                Intent intent=new Intent(context, FuctionIntroduceActivity.class);
                context.startActivity(intent);
                // Opening slides right-in and left-out, the mirror of goBack's transition.
                overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                break;
        }
    }

    /**
     * 提交我要了解表单
     */
    private void submitAboutForm(String compNameStr, String phoneStr, String remarkStr){
        // Offline, only the no_net toast appears; nothing is sent and the entered text is kept.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("comp_name", compNameStr);//所属公司名称
            params.put("telephone", phoneStr);//手机号码
            params.put("message", remarkStr);//备注
            // The sex, contact name (a string resource), region ids and flags are fixed values;
            // the user supplies only the three form fields.
            params.put("sex", "0");//性别
            params.put("contactor",getString(R.string.login_contactor));//联系人
            params.put("province", "1");//省ID
            params.put("city", "100");//市ID
            params.put("country_id", "100100");//区县ID
            params.put("iswebsite", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.buyIntentAddUrl, params,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            // The progress dialog opens on start and is dismissed in onFinish,
                            // which runs after success or failure.
                            AppUtils.showDialog(mProgressDialog, LoginAboutActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);//请求结束后取消本页面的请求
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (200 == statusCode) {
                                // The server's message is shown whatever the result. The form is
                                // cleared only when JsonDataParser.isResultOk accepts the
                                // response, so a rejected entry can be corrected and sent again.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if(JsonDataParser.isResultOk(response)){
                                    compNameEdit.setText("");
                                    phoneEdit.setText("");
                                    remarkEdit.setText("");
                                }
                            } else {  //请求失败
                                // A non-200 status shows data_fail and leaves the fields
                                // untouched.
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
        titleText.setText(R.string.login_about_title);
        backText.setVisibility(View.VISIBLE);
        // Each view gets an ActivityClickListener wrapping this activity, so all three clicks end
        // up in onClick.
        backText.setOnClickListener(new ActivityClickListener(this));
        postText.setOnClickListener(new ActivityClickListener(this));
        aboutText.setOnClickListener(new ActivityClickListener(this));
    }
}
