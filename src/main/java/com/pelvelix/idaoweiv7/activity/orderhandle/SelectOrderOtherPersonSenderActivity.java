/*
 * Collects details of another person who will carry the order, namely a required name, a sex
 * picked in SelectSexActivity and a phone, and returns them in an OrderSendBean with send_type 3
 * and result code 11. Views and click handling are bound by ButterKnife in initView through the
 * generated binding class. initData writes to those bound fields, so it depends on initView having
 * run first.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderSendBean;
import com.pelvelix.idaoweiv7.activity.sales.SelectSexActivity;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class SelectOrderOtherPersonSenderActivity extends BaseActivity {
    /**
     * Identifies the sex picker result. The value matches the result code this screen returns, but
     * the two are used in different roles.
     */
    private final int sexRequestCode=11;

    @BindView(R.id.include_topbar_tv_back)
    TextView includeTopbarTvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView includeTopbarTvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView includeTopbarTvRightButton;
    @BindView(R.id.select_other_person_sender_et_sendname)
    EditText selectOtherPersonSenderEtSendname;
    @BindView(R.id.select_other_person_sender_tv_sex)
    TextView selectOtherPersonSenderTvSex;
    @BindView(R.id.select_other_person_sender_et_sendphone)
    EditText selectOtherPersonSenderEtSendphone;

    @Override
    protected void initData() {
        includeTopbarTvTitle.setText(R.string.order_send_other_person_add_title);
        includeTopbarTvRightButton.setText(R.string.confirm);
        includeTopbarTvBack.setVisibility(View.VISIBLE);
        includeTopbarTvRightButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        // Fills the @BindView fields and attaches the @OnClick handler. It must precede any use of
        // those fields.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_other_person_sender;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == sexRequestCode && data!=null){
            // choiceFlag 1 shows the boy label and 2 shows the girl label. A missing extra
            // defaults to 0, and 0 or any other value leaves the current text unchanged.
            int sex = data.getIntExtra("choiceFlag", 0);
            if (sex == 1) {
                selectOtherPersonSenderTvSex.setText(R.string.boy);
            } else if (sex == 2) {
                selectOtherPersonSenderTvSex.setText(R.string.girl);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives clicks from back, confirm and the sex row, dispatched by the generated binding's
     * listeners.
     */
    @OnClick({R.id.include_topbar_tv_back, R.id.select_other_person_sender_ll_sex, R.id.include_topbar_tv_right_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                String sendName = selectOtherPersonSenderEtSendname.getText().toString().trim();
                // Only the trimmed name is required. Sex and phone may be empty.
                if(TextUtils.isEmpty(sendName)){
                    ToastCompat.makeToast(mContext, R.string.order_sendusername_hint, Toast.LENGTH_SHORT).show();
                }else {
                    OrderSendBean bean = new OrderSendBean();
                    bean.send_type = 3;//他人带送
                    bean.send_memo=sendName;//他人名
                    // The sex is stored as the label text on screen, not as a code, so with no
                    // choice made it carries whatever text the layout shows initially.
                    bean.sendUName = selectOtherPersonSenderTvSex.getText().toString();//他人性别
                    bean.send_uid=selectOtherPersonSenderEtSendphone.getText().toString().trim();//他人电话
                    Intent intent = new Intent(mContext,OrderSendActivity.class);
                    intent.putExtra("bean", bean);
                    // Same result code as the company sender screen. The bean's send_type, 3 here
                    // and 2 there, is what tells the two apart.
                    setResult(11, intent);
                    finish();
                }
                break;
            case R.id.select_other_person_sender_ll_sex:
                Intent intent1 = new Intent(mContext, SelectSexActivity.class);
                startActivityForResult(intent1, sexRequestCode);
                break;
        }
    }
}
