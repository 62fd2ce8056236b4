/*
 * Filter screen for the work-summary list. It receives a date range and a person, department or
 * label selection through its starting intent, lets the user change them, and hands them back with
 * result code 11. Dates are picked with YmdPickerDialog and stored as formatted strings. People
 * are chosen in CheckPersonActivity, whose two returned maps are flattened in onActivityResult
 * into a comma-joined id string and name string. Every result intent carries flag, startDate,
 * endDate, choiceId, choiceName and the two maps under "map" and "lineMap". Flag 0 returns the
 * edited filters, while flags 1 and 2 return today's date with an empty selection.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作总结筛选
 */
public class DailyManageSummeryChoiceActivity extends BaseActivity {

    @BindView(R.id.dailymanage_summery_choice_tv_startdate)
    TextView tvStartdate;
    @BindView(R.id.dailymanage_summery_choice_tv_enddate)
    TextView tvEnddate;
    @BindView(R.id.dailymanage_summery_choice_tv_person)
    TextView tvPerson;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    // 回复开始日期
    private String startDate;
    // 回复结束日期
    private String endDate;
    // 选择的人员、部门、标签id
    private String choiceId;
    // 选择的人员、部门、标签名字
    private String choiceName;
    // 选择人员的请求码
    private final int requestCode = 11;

    // 选择部门人员
    private Map<String, List<Object>> personMap = new HashMap<String, List<Object>>();
    // 选择标签人员
    private Map<String, List<Object>> lineMap = new HashMap<String, List<Object>>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dailymanage_summery_choice;
    }

    /**
     * Requires the starting intent to carry both SerializableMap extras, "map" and "lineMap".
     * Their list maps become the current selection that later clicks send on. The labels filled
     * here are bound in initView, so that method must already have run.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");
        choiceId = intent.getStringExtra("choiceId");
        choiceName = intent.getStringExtra("choiceName");

        // 获取序列化的部门人员map
        SerializableMap map = (SerializableMap) intent.getExtras().get("map");
        SerializableMap lmap = (SerializableMap) intent.getExtras().get("lineMap");
        personMap = map.getListMap();
        lineMap = lmap.getListMap();
        tvStartdate.setText(startDate);
        tvEnddate.setText(endDate);
        // A null or empty choiceId means no one is selected, which is shown as the "all" label
        // instead of choiceName.
        if (TextUtils.isEmpty(choiceId)) {
            tvPerson.setText(R.string.all);
        } else {
            tvPerson.setText(choiceName);
        }
    }

    @Override
    protected void initView() {
        // Must come before any use of the view fields, which stay null until ButterKnife.bind
        // runs.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活通知栏著色
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        tvTitle.setText(R.string.choice_title);
        tvBack.setVisibility(View.VISIBLE);
    }

    /**
     * Handles only the reply from the person picker. The request code must be 11, read through
     * this. because the parameter shadows the field, and data must be non-null; anything else goes
     * to the superclass. resultCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        // 判断是哪个Activity的返回
        if (requestCode == this.requestCode && data != null) {
            // 获取序列化的数据
            SerializableMap map = (SerializableMap) data.getExtras().get("map");
            SerializableMap lmap = (SerializableMap) data.getExtras().get("lineMap");
            // The returned maps replace the previous selection as a whole rather than being merged
            // into it.
            personMap = map.getListMap();
            lineMap = lmap.getListMap();
            // 对ID去重，对名字进行拼接
            List<String> ids = new ArrayList<String>();
            StringBuffer names = new StringBuffer();

            // Both maps hold SelectPersonChildItemBean values, and an id already seen is skipped,
            // so a person reached through both a department and a label is listed once. Example:
            // personMap {d1:[(1,Tom),(2,Ann)]} and lineMap {t1:[(2,Ann),(3,Bo)]} give ids [1,2,3]
            // and names "Tom,Ann,Bo,".
            for (Map.Entry<String, List<Object>> entry : personMap.entrySet()) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    SelectPersonChildItemBean bean = (SelectPersonChildItemBean)
                            entry.getValue().get(i);
                    if (!ids.contains(bean.getId())) {
                        ids.add(bean.getId());
                        names.append(bean.getName());
                        names.append(",");
                    }
                }
            }

            // Label members are read after department members, so for an id found in both maps the
            // name taken is the one from personMap.
            for (Map.Entry<String, List<Object>> entry : lineMap.entrySet()) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    SelectPersonChildItemBean bean = (SelectPersonChildItemBean)
                            entry.getValue().get(i);
                    if (!ids.contains(bean.getId())) {
                        ids.add(bean.getId());
                        names.append(bean.getName());
                        names.append(",");
                    }
                }
            }

            // Joins the ids with commas and no trailing separator, so [1,2,3] becomes "1,2,3" and
            // an empty list becomes the empty string.
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                if (i == 0) {
                    str.append(ids.get(i));
                } else {
                    str.append(",");
                    str.append(ids.get(i));
                }
            }
            choiceId = str.toString();
            // names is empty only when no id was collected. In that case choiceName is reset to
            // match the empty choiceId, and the label shows "all".
            if (TextUtils.isEmpty(names)) {
                choiceName = "";
                tvPerson.setText(R.string.all);
            } else {
                // Removes the trailing comma left by the loops: "Tom,Ann,Bo," becomes
                // "Tom,Ann,Bo".
                choiceName = names.substring(0, names.lastIndexOf(","));
                tvPerson.setText(choiceName);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick({R.id.dailymanage_summery_choice_tv_confirm, R.id
            .dailymanage_summery_choice_ll_startdate, R.id
            .dailymanage_summery_choice_ll_enddate, R.id
            .dailymanage_summery_choice_ll_person, R.id
            .dailymanage_summery_choice_tv_new_reply, R.id
            .dailymanage_summery_choice_tv_new_summery, R.id
            .include_topbar_tv_back})
    public void onViewClicked(View view) {
        Intent intent = null;
        Bundle bundle = null;
        SerializableMap map = null;
        SerializableMap lmap = null;
        // Each case that returns to the caller uses result code 11; the cases differ only in the
        // flag and in the values they send.
        switch (view.getId()) {
            case R.id.dailymanage_summery_choice_tv_confirm:
                // When AppUtils.isDateEarlier(startDate, endDate) returns true, only a notice is
                // shown and the screen stays open with its values unchanged.
                if (AppUtils.isDateEarlier(startDate, endDate)) {
                    ToastCompat.makeToast(context, R.string
                            .goodsmanage_analyse_result_date_late_notice, Toast
                            .LENGTH_SHORT).show();
                    break;
                }

                intent = new Intent();
                // Flag 0 carries the edited filters. The maps go back alongside choiceId and
                // choiceName, in the same "map" and "lineMap" form that initData reads.
                intent.putExtra("flag", 0);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                intent.putExtra("choiceId", choiceId);
                intent.putExtra("choiceName", choiceName);

                map = new SerializableMap();
                map.setListMap(personMap);
                lmap = new SerializableMap();
                lmap.setListMap(lineMap);
                bundle = new Bundle();
                bundle.putSerializable("map", map);
                bundle.putSerializable("lineMap", lmap);
                intent.putExtras(bundle);
                setResult(11, intent);
                finish();
                break;
            case R.id.dailymanage_summery_choice_ll_startdate:
                // The picker opens on the current time, not on the stored startDate. Its listener
                // argument, named year, is passed to AppUtils.formatDate, and the result replaces
                // both the field and the label.
                YmdPickerDialog startYmdPickerDialog = new
                        YmdPickerDialog(context, System.currentTimeMillis());
                startYmdPickerDialog.setDateSetListener((dialog, year) -> {
                    // 设置开始时间
                    startDate = AppUtils.formatDate(year);
                    tvStartdate.setText(startDate);
                });

                startYmdPickerDialog.show();
                break;
            case R.id.dailymanage_summery_choice_ll_enddate:
                YmdPickerDialog endYmdPickerDialog = new
                        YmdPickerDialog(context, System.currentTimeMillis());
                // Same as the start date but writes endDate. Nothing here compares the two dates;
                // that check runs only on confirm.
                endYmdPickerDialog.setDateSetListener((dialog, year) -> {
                    // 设置结束时间
                    endDate = AppUtils.formatDate(year);
                    tvEnddate.setText(endDate);
                });
                endYmdPickerDialog.show();
                break;
            case R.id.dailymanage_summery_choice_ll_person:
                // 选择人员
                intent = new Intent(context, CheckPersonActivity
                        .class);
                // Sends flag 32 and the current maps to CheckPersonActivity. Its reply arrives in
                // onActivityResult under the same request code 11.
                intent.putExtra("flag", 32);
                map = new SerializableMap();
                map.setListMap(personMap);
                lmap = new SerializableMap();
                lmap.setListMap(lineMap);
                bundle = new Bundle();
                bundle.putSerializable("map", map);
                bundle.putSerializable("lineMap", lmap);
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.dailymanage_summery_choice_tv_new_reply:
                intent = new Intent();
                // Flag 1 resets the filter: today as both start and end, empty ids and names, and
                // both maps cleared in place before they are wrapped and sent.
                intent.putExtra("flag", 1);
                intent.putExtra("startDate", AppUtils.getToday());
                intent.putExtra("endDate", AppUtils.getToday());
                intent.putExtra("choiceId", "");
                intent.putExtra("choiceName", "");
                personMap.clear();
                map = new SerializableMap();
                map.setListMap(personMap);
                lineMap.clear();
                lmap = new SerializableMap();
                lmap.setListMap(lineMap);
                bundle = new Bundle();
                bundle.putSerializable("map", map);
                bundle.putSerializable("lineMap", lmap);
                intent.putExtras(bundle);
                setResult(11, intent);
                finish();
                break;
            case R.id.dailymanage_summery_choice_tv_new_summery:
                intent = new Intent();
                // Identical to the flag 1 reset except for the flag value 2.
                intent.putExtra("flag", 2);
                intent.putExtra("startDate", AppUtils.getToday());
                intent.putExtra("endDate", AppUtils.getToday());
                intent.putExtra("choiceId", "");
                intent.putExtra("choiceName", "");
                personMap.clear();
                map = new SerializableMap();
                map.setListMap(personMap);
                lineMap.clear();
                lmap = new SerializableMap();
                lmap.setListMap(lineMap);
                bundle = new Bundle();
                bundle.putSerializable("map", map);
                bundle.putSerializable("lineMap", lmap);
                intent.putExtras(bundle);
                setResult(11, intent);
                finish();
                break;
            case R.id.include_topbar_tv_back:
                // Leaves without setResult, so the caller gets the default canceled result with no
                // intent and none of the extras above.
                finish();
                break;
            default:
                break;
        }
    }
}
