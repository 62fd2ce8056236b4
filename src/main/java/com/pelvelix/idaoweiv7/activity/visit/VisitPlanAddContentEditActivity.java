/*
 * Lets the user edit one customer entry of a visit plan being added. It receives a
 * SelectCustomerItemBean under the "bean" extra, shows its customer, address, task type, related
 * people and description, and writes changes back into that same bean. Task type and related
 * people are chosen in child screens, whose results update both the bean and the labels.
 * Confirming stores the trimmed description and returns the bean with result code 11, while going
 * back returns nothing.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 添加拜访计划内容编辑
 */
public class VisitPlanAddContentEditActivity extends BaseActivity implements OnClickListener {

    private TextView titleView;// 标题
    private TextView backView;// 返回
    private TextView rightButton;// 右侧按钮
    private TextView customerNameView;// 客户名称
    private TextView addressView;// 地址名称
    private TextView relationView;// 相关人员
    private TextView typeView;// 任务类型
    private LinearLayout relationLayout;// 相关人员布局
    private LinearLayout typeLayout;// 任务类型布局
    private EditText descEdit;// 任务描述

    /**
     * Request codes matched in onActivityResult to tell the task-type result from the people
     * result.
     */
    private final int typeRequestCode = 11;// 任务类型请求码
    private final int personRequestCode = 12;// 人员选择请求码

    /**
     * Edited in place and returned whole on confirm, so fields not touched here pass back
     * unchanged.
     */
    private SelectCustomerItemBean selectedCustomer;// 选择的客户（接口参数使用）
    /**
     * Keyed by group, with each value a list of SelectPersonChildItemBean. It is sent to the
     * people picker as the current selection and replaced by the map the picker returns.
     */
    private Map<String, List<Object>> relatedMap;// 已选择的相关人员

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        customerNameView = (TextView) findViewById(R.id.visitplan_add_content_edit_tv_customername);
        addressView = (TextView) findViewById(R.id.visitplan_add_content_edit_tv_adressname);
        typeLayout = (LinearLayout) findViewById(R.id.visitplan_add_content_edit_ll_type);
        relationLayout= (LinearLayout) findViewById(R.id.visitplan_add_content_edit_ll_relation_person);
        typeView = (TextView) findViewById(R.id.visitplan_add_content_edit_tv_type);
        relationView = (TextView) findViewById(R.id.visitplan_add_content_edit_tv_relation_person);
        descEdit = (EditText) findViewById(R.id.visitplan_add_content_edit_et_terget_desc);

        titleView.setText(R.string.visitplan_add_content_edit_title);
        rightButton.setText(R.string.confirm);
        backView.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        typeLayout.setOnClickListener(new ActivityClickListener(this));
        relationLayout.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        // Starts empty on each launch; the bean's existing related people are shown as text only.
        relatedMap = new HashMap<>();
        // initData requires the bean extra, since it is dereferenced right away.
        selectedCustomer = (SelectCustomerItemBean) getIntent().getSerializableExtra("bean");
        customerNameView.setText(selectedCustomer.customer_name);
        // The address row is hidden for location type 1 or when no location name is set.
        if (selectedCustomer.cs_location_type == 1 || TextUtils.isEmpty(selectedCustomer.cs_location_name)) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(selectedCustomer.cs_location_name);
        }
        descEdit.setText(selectedCustomer.target_desc);
        typeView.setText(selectedCustomer.item_name);
        relationView.setText(selectedCustomer.related_usernames);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitplan_add_content_edit;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.visitplan_add_content_edit_ll_type:// 选择任务类型
                intent = new Intent(context, SelectStatusActivity.class);
                // The picker is opened with flag 31, and its result is read back as cs_id and
                // cs_name.
                intent.putExtra("flag", 31);
                startActivityForResult(intent, typeRequestCode);
                break;
            case R.id.visitplan_add_content_edit_ll_relation_person:// 选择相关人员
                intent = new Intent(context, CheckPersonActivity.class);
                intent.putExtra("flag", 4);
                // The current selection is wrapped in a SerializableMap inside a Bundle, so the
                // picker receives it under "map".
                SerializableMap map = new SerializableMap();
                map.setListMap(relatedMap);
                Bundle bundle=new Bundle();
                bundle.putSerializable("map", map);
                intent.putExtras(bundle);
                startActivityForResult(intent, personRequestCode);
                break;
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:// 确定
                // Only the description is read from the form at confirm time; type and people were
                // already written into the bean when they were picked.
                selectedCustomer.target_desc = descEdit.getText().toString().trim();
                intent = new Intent();
                intent.putExtra("bean", selectedCustomer);
                // Result code 11 with the bean under "bean" is what the caller receives.
                setResult(11, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null intent means the picker closed without a choice, so the bean keeps its values.
        if (requestCode == typeRequestCode && intent != null) {
            selectedCustomer.item_id = intent.getStringExtra("cs_id");
            selectedCustomer.item_name = intent.getStringExtra("cs_name");
            typeView.setText(selectedCustomer.item_name);
        } else if (requestCode == personRequestCode && intent != null) {
            // The returned map replaces the stored selection entirely.
            relatedMap = ((SerializableMap) intent.getExtras().get("map")).getListMap();
            List<String> list = new ArrayList<String>();
            StringBuffer nameStringBuffer = new StringBuffer();
            StringBuffer idStringBuffer = new StringBuffer();
            Iterator<Entry<String, List<Object>>> iterator = relatedMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, List<Object>> entry = iterator.next();
                // Users are de-duplicated by user id across groups, and the first name seen for an
                // id is kept. Groups {X: [7/A], Y: [7/A, 9/B]} give ids [7, 9] and names "A、B、".
                for (int i = 0; i < (entry.getValue().size()); i++) {
                    SelectPersonChildItemBean item = (SelectPersonChildItemBean) entry.getValue().get(i);
                    if (!list.contains(item.getUserId())) {
                        list.add(item.getUserId());
                        nameStringBuffer.append(item.getName() + "、");
                    }
                }
            }
            // Ids are joined with commas and no trailing comma, so [7, 9] becomes "7,9".
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    idStringBuffer.append(list.get(i));
                } else {
                    idStringBuffer.append("," + list.get(i));
                }
            }

            // An empty selection yields empty ids and empty names.
            selectedCustomer.related_userids = idStringBuffer.toString();
            if (TextUtils.isEmpty(nameStringBuffer)) {
                relationView.setText("");
                selectedCustomer.related_usernames = "";
            } else {
                // Cutting at the last separator drops the trailing "、", so "A、B、" becomes "A、B".
                relationView.setText(nameStringBuffer.substring(0, nameStringBuffer.lastIndexOf("、")));
                selectedCustomer.related_usernames = nameStringBuffer.substring(0, nameStringBuffer.lastIndexOf("、"));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
