package com.pelvelix.idaoweiv7.activity.valuematrix;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.goodsmanage.GoodsManageGoodsListActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 价值矩阵筛选: month, good and persons for the current matrix tab. The chosen values go back to
 * ValueMatrixActivity with result code 11 under the same keys they came in with.
 */
public class ValueMatrixChoiceActivity extends BaseActivity implements View.OnClickListener {
    private TextView timeView;
    private TextView goodView;
    private TextView personView;

    private String choiceTime;
    private String choiceGoodName;
    private String choiceGoodId;
    private String choicePersonName;
    private String choicePersonId;
    private Map<String, List<Object>> personMap; //人员选择界面的选中项

    private final int requestGood = 11;
    private final int requestPerson = 12;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_value_matrix_choice;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        TextView backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        TextView titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        TextView confirmView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        timeView = (TextView) findViewById(R.id.value_matrix_choice_tv_time);
        goodView = (TextView) findViewById(R.id.value_matrix_choice_tv_good);
        personView = (TextView) findViewById(R.id.value_matrix_choice_tv_person);
        titleView.setText(R.string.choice_title);
        confirmView.setText(R.string.confirm);
        backView.setVisibility(View.VISIBLE);
        confirmView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        confirmView.setOnClickListener(new ActivityClickListener(this));
        timeView.setOnClickListener(new ActivityClickListener(this));
        goodView.setOnClickListener(new ActivityClickListener(this));
        personView.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        choiceTime = intent.getStringExtra("choiceTime");
        choiceGoodName = intent.getStringExtra("choiceGoodName");
        choiceGoodId = intent.getStringExtra("choiceGoodId");
        choicePersonName = intent.getStringExtra("choicePersonName");
        choicePersonId = intent.getStringExtra("choicePersonId");
        personMap = ((SerializableMap) intent.getExtras().get("map")).getListMap();
        if (personMap == null) {
            personMap = new HashMap<>();
        }
        timeView.setText(choiceTime);
        goodView.setText(choiceGoodName);
        personView.setText(choicePersonName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                Intent resultIntent = new Intent();
                resultIntent.putExtra("choiceTime", choiceTime);
                resultIntent.putExtra("choiceGoodName", choiceGoodName);
                resultIntent.putExtra("choiceGoodId", choiceGoodId);
                resultIntent.putExtra("choicePersonName", choicePersonName);
                resultIntent.putExtra("choicePersonId", choicePersonId);
                SerializableMap serializableMap = new SerializableMap();
                serializableMap.setListMap(personMap);
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", serializableMap);
                resultIntent.putExtras(bundle);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.value_matrix_choice_tv_time:
                YmPickerDialog picker = new YmPickerDialog(mContext, System.currentTimeMillis());
                picker.setYearMonthSetListener((dialog, date) -> {
                    choiceTime = AppUtils.formatYearMonth(date);
                    timeView.setText(choiceTime);
                });
                picker.show();
                break;
            case R.id.value_matrix_choice_tv_good:
                // Flag 2 lists only the goods that carry quotas.
                Intent goodIntent = new Intent(mContext, GoodsManageGoodsListActivity.class);
                goodIntent.putExtra("flag", 2);
                startActivityForResult(goodIntent, requestGood);
                break;
            case R.id.value_matrix_choice_tv_person:
                Intent personIntent = new Intent(mContext, CheckPersonActivity.class);
                personIntent.putExtra("flag", 13);
                SerializableMap selectedMap = new SerializableMap();
                selectedMap.setListMap(personMap);
                Bundle personBundle = new Bundle();
                personBundle.putSerializable("map", selectedMap);
                personIntent.putExtras(personBundle);
                startActivityForResult(personIntent, requestPerson);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestGood && data != null) {
            choiceGoodId = data.getStringExtra("good_id");
            choiceGoodName = data.getStringExtra("name");
            goodView.setText(choiceGoodName);
        } else if (requestCode == requestPerson && data != null) {
            personMap = ((SerializableMap) data.getExtras().get("map")).getListMap();
            // The chosen persons are joined with commas; none chosen means all persons ("-1").
            List<String> ids = new ArrayList<>();
            StringBuilder names = new StringBuilder();
            for (List<Object> persons : personMap.values()) {
                for (Object person : persons) {
                    SelectPersonChildItemBean bean = (SelectPersonChildItemBean) person;
                    if (!ids.contains(bean.getUserId())) {
                        ids.add(bean.getUserId());
                        names.append(names.length() == 0 ? "" : ",").append(bean.getName());
                    }
                }
            }
            if (ids.isEmpty()) {
                choicePersonId = "-1";
                choicePersonName = getString(R.string.all_person);
            } else {
                choicePersonId = TextUtils.join(",", ids);
                choicePersonName = names.toString();
            }
            personView.setText(choicePersonName);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
