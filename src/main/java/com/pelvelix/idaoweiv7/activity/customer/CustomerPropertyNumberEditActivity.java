/*
 * Collects a from/to number range for one customer field and returns it to the customer choice
 * screen as a search condition. initData reads the field definition from the "bean" extra to set
 * the title. Confirm requires at least one bound, places the result on the live customer choice
 * screen, closes that screen, the property selection screen and their tracked copies, and then
 * closes itself.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

/**
 * 类描述：录入数值范围搜索条件
 */
public class CustomerPropertyNumberEditActivity extends BaseActivity implements OnClickListener {

    private TextView titleView;                 // 标题
    private TextView backView;                  // 返回
    private TextView confirmView;               // 确定
    private EditText fromEdit;                  // 输入框
    private EditText toEdit;                    // 输入框
    private DefinedBean bean;                                 // 字段定义

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_property_number_edit;
    }

    @Override
    protected void initView() {
        //设置状态栏背景
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        confirmView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        fromEdit = (EditText) findViewById(R.id.customer_property_number_edit_et_from);
        toEdit = (EditText) findViewById(R.id.customer_property_number_edit_et_to);

        confirmView.setText(R.string.confirm);

        backView.setVisibility(View.VISIBLE);
        confirmView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new ActivityClickListener(this));
        confirmView.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        Intent flagIntent = getIntent();
        // The bean extra must be present; its title becomes the screen title, and its field id and
        // exid go into the result.
        bean = (DefinedBean) flagIntent.getSerializableExtra("bean");
        titleView.setText(bean.getTitle());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // Both bounds are trimmed and then sent as typed, without being parsed as numbers.
                String valueFrom = fromEdit.getText().toString().trim();
                String valueTo = toEdit.getText().toString().trim();
                // Input is rejected only when both bounds are empty; focus then moves to the from
                // box.
                if (TextUtils.isEmpty(valueFrom) && TextUtils.isEmpty(valueTo)) {
                    ToastCompat.makeToast(mContext, R.string.customer_search_number_content_empty_text, Toast.LENGTH_SHORT).show();
                    fromEdit.requestFocus();
                } else {
                    // If no customer choice screen is alive, confirm does nothing and this screen
                    // stays open.
                    if (CustomerChoiceActivity.activeInstance != null) {
                        Intent dataIntent = new Intent();
                        dataIntent.putExtra("choiceFlag" ,7);
                        dataIntent.putExtra("choiceID",String.valueOf(bean.getField_id()));
                        // The bounds are joined with a semicolon and either one may be empty: from
                        // 10 with no upper bound gives "10;", and only an upper bound of 50 gives
                        // ";50".
                        dataIntent.putExtra("choiceValue",valueFrom + ";" + valueTo);
                        dataIntent.putExtra("exid", bean.getEx_id());
                        // The result goes on the customer choice screen so that it reaches that
                        // screen's caller, using choiceFlag 7 as single-value customer search
                        // does.
                        CustomerChoiceActivity.activeInstance.setResult(11,dataIntent);
                        // Every tracked activity matching the choice screen is finished, then the
                        // same is done for the property selection screen, and this screen closes
                        // last.
                        List<Activity> activityList = ((IDaoweiApplication)CustomerPropertyNumberEditActivity.this.getApplication()).getActivities();
                        for (int i = 0; i <activityList.size(); i++) {
                            if (CustomerChoiceActivity.activeInstance.getComponentName().equals(activityList.get(i).getComponentName())) {
                                activityList.get(i).finish();
                            }
                        }
                        CustomerChoiceActivity.activeInstance.finish();
                        for (int i = 0; i <activityList.size(); i++) {//关闭属性选择界面
                            if (SelectPropertyActivity.instance.getComponentName().equals(activityList.get(i).getComponentName())) {
                                activityList.get(i).finish();
                            }
                        }
                        SelectPropertyActivity.instance.finish();
                        finish();
                    }
                }
                break;
        }
    }
}
