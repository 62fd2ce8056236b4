/*
 * Collects one search value for a single field and hands it back to whichever choice screen
 * started the search. initData reads the "flag" extra. Mode 3 only sets a search title, while
 * other modes also read the field definition and module id and restrict the keyboard for integer
 * and decimal fields. On confirm, mode 3 returns the value as this screen's own result. Modes 0, 1
 * and 2 instead place the result on the live customer, report or approval choice screen, finish it
 * together with any matching activities the application tracks, and then close this screen.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ApprovedChoiceActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApprovedTableListActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.table.TableListActivity;
import com.pelvelix.idaoweiv7.activity.table.TableListChoiceActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

/**
 * 类描述：录入搜索条件
 */
public class CustomerPropertyEditActivity extends BaseActivity implements OnClickListener {

    private TextView titleView;                                      // 标题
    private TextView backView;                                       // 返回
    private TextView confirmView;                                    // 确定
    private EditText inputEdit;                                      // 输入框

    private int flag = 0;//0:客户搜索 1:报表搜索 2:审批搜索 3:选择搜索
    private DefinedBean bean;//字段定义
    private String tid;//模块ID

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_property_edit;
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
        inputEdit = (EditText) findViewById(R.id.customer_property_edit_et);

        confirmView.setText(R.string.confirm);

        backView.setVisibility(View.VISIBLE);
        confirmView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new ActivityClickListener(this));
        confirmView.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        Intent flagIntent = getIntent();
        flag = flagIntent.getIntExtra("flag", 0);
        // Mode 3 never reads bean or tid, so the confirm handler must not touch them in that mode.
        if(flag == 3){//选择搜索
            titleView.setText(R.string.search);
        }else{//默认搜索
            // Other modes require the "bean" and "tid" extras; tid is compared with the field's
            // table id on confirm.
            bean = (DefinedBean) flagIntent.getSerializableExtra("bean");
            tid = flagIntent.getStringExtra("tid");

            titleView.setText(bean.getTitle());
            // Field type 3 accepts only digits and minus, and type 4 also allows a dot. The key
            // listener decides which characters are accepted; other types keep free text.
            if(bean.getFtype() == 3){//整数
                inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputEdit.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
            }else if(bean.getFtype() == 4){//小数
                inputEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                inputEdit.setKeyListener(DigitsKeyListener.getInstance("1234567890.-"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // Leading and trailing spaces are dropped before any mode uses the value.
                String value = inputEdit.getText().toString().trim();
                // Mode 3 returns the value on this screen with result code 11 and accepts an empty
                // value, unlike the other modes.
                if(flag == 3){//选择搜索
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra("choiceValue",value);
                    setResult(11, dataIntent);
                    finish();
                }else{//默认搜索
                    // Empty input shows a toast and keeps the screen open.
                    if (TextUtils.isEmpty(value)) {
                        ToastCompat.makeToast(mContext, R.string.search_content_empty_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // Customer search sets the result on the customer choice screen, not on
                        // this one, so it reaches whoever started that screen. If the matching
                        // instance is null, nothing happens and this screen stays open; the same
                        // holds for modes 1 and 2.
                        if (flag == 0 && CustomerChoiceActivity.activeInstance != null) {//客户搜索
                            Intent dataIntent = new Intent();
                            dataIntent.putExtra("choiceFlag" ,7);
                            // The field id is sent as text, together with choiceFlag 7 and the
                            // field's exid.
                            dataIntent.putExtra("choiceID",String.valueOf(bean.getField_id()));
                            dataIntent.putExtra("choiceValue",value);
                            dataIntent.putExtra("exid", bean.getEx_id());
                            CustomerChoiceActivity.activeInstance.setResult(11,dataIntent);
                            // Finishes every tracked activity whose component matches the choice
                            // screen, then the static instance itself, so stacked copies are
                            // closed too.
                            List<Activity> activityList = ((IDaoweiApplication)CustomerPropertyEditActivity.this.getApplication()).getActivities();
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
                            // The property selection screen is closed the same way, and this
                            // screen closes last.
                            SelectPropertyActivity.instance.finish();
                            finish();
                        } else if(flag == 1 && TableListChoiceActivity.instance != null){//报表搜索
                            Intent dataIntent = new Intent(TableListChoiceActivity.instance,TableListActivity.class);
                            dataIntent.putExtra("choiceFlag" ,2);
                            // Report search encodes the condition as ename:value when the field's
                            // table id equals tid, and as ename_handId_tableId:value otherwise.
                            // For example, ename amount, table 12 and value 100 give amount:100
                            // with tid 12, or amount_handId_12:100 with tid 5.
                            if(tid.equals(String.valueOf(bean.getTable_id()))){//父模块
                                dataIntent.putExtra("choiceData",bean.getEname() + ":" + value);
                            }else{//子模块
                                dataIntent.putExtra("choiceData",bean.getEname() + "_handId_" +bean.getTable_id() + ":" + value);
                            }
                            // The result is set on the report choice screen before it and its
                            // tracked copies finish.
                            TableListChoiceActivity.instance.setResult(11,dataIntent);
                            List<Activity> activityList = ((IDaoweiApplication)CustomerPropertyEditActivity.this.getApplication()).getActivities();
                            for (int i = 0; i <activityList.size(); i++) {
                                if (TableListChoiceActivity.instance.getComponentName().equals(activityList.get(i).getComponentName())) {
                                    activityList.get(i).finish();
                                }
                            }
                            TableListChoiceActivity.instance.finish();
                            finish();
                        } else if(flag == 2 && ApprovedChoiceActivity.instance != null){//审批搜索
                            // Approval search mirrors the report branch, using choiceFlag 5 and
                            // the approval choice screen as the target.
                            Intent dataIntent = new Intent(ApprovedChoiceActivity.instance,ApprovedTableListActivity.class);
                            dataIntent.putExtra("choiceFlag" ,5);
                            if(tid.equals(String.valueOf(bean.getTable_id()))){//父模块
                                dataIntent.putExtra("choiceData",bean.getEname() + ":" + value);
                            }else{//子模块
                                dataIntent.putExtra("choiceData",bean.getEname() + "_handId_" +bean.getTable_id() + ":" + value);
                            }
                            ApprovedChoiceActivity.instance.setResult(11,dataIntent);
                            List<Activity> activityList = ((IDaoweiApplication)CustomerPropertyEditActivity.this.getApplication()).getActivities();
                            for (int i = 0; i <activityList.size(); i++) {
                                if (ApprovedChoiceActivity.instance.getComponentName().equals(activityList.get(i).getComponentName())) {
                                    activityList.get(i).finish();
                                }
                            }
                            ApprovedChoiceActivity.instance.finish();
                            finish();
                        }
                    }
                }

                break;
        }
    }
}
