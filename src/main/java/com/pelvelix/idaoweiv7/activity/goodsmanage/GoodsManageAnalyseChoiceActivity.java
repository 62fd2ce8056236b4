/*
 * Lets the user edit the filters of a store analysis report: start and end date, store, goods and,
 * for type 1, a signer department. initData fills the fields and labels from the launching intent,
 * and the date rows open a YmdPickerDialog. The store and goods rows start picker screens whose
 * answers arrive in onActivityResult. Confirm checks the dates and returns every filter as extras
 * with result code 11, while the back button finishes without setting a result.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.SelectGoodActivity;
import com.pelvelix.idaoweiv7.activity.orderhandle.SelectStoreListActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

/**
 * 类描述：商品仓库分析选择界面
 */
public class GoodsManageAnalyseChoiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "flag" extra. 1 is the only value that shows the signer department row and
     * adds it to the result; any other value leaves that row untouched and omits it.
     */
    private int type;
    private TextView titleText;
    private TextView backText;// 返回
    private TextView rightButton;// 标题右侧按钮
    private LinearLayout startDateLayout;
    private LinearLayout endDateLayout;
    private LinearLayout storeLayout;
    private LinearLayout goodLayout;
    private LinearLayout signerDepartmentLayout;
    private TextView startDateText;
    private TextView endDateText;
    private TextView storeText;
    private TextView goodText;
    private TextView signerDepartmentLineText;
    private EditText signerDepartmentEdit;

    /**
     * These fields hold the current filter values and are what confirm sends back; the labels
     * mirror them for display.
     */
    private String startDate;
    private String endDate;
    private String storeId;
    private String storeName;
    private String commodityId;
    private String commodityName;

    /**
     * Request codes that tell onActivityResult which picker answered: 11 for the store, 12 for the
     * goods.
     */
    private final int storeRequestCode = 11;
    private final int goodRequestCode = 12;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goodsmanage_analyse_choice;
    }

    @Override
    protected void initView() {
        // 通知栏同步颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        
        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        backText = (TextView) findView(R.id.include_topbar_tv_back);
        rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
        startDateLayout = (LinearLayout) findView(R.id.goodsmanage_analyse_choice_ll_start_date);
        endDateLayout = (LinearLayout) findView(R.id.goodsmanage_analyse_choice_ll_end_date);
        storeLayout = (LinearLayout) findView(R.id.goodsmanage_analyse_choice_ll_store);
        goodLayout = (LinearLayout) findView(R.id.goodsmanage_analyse_choice_ll_good);
        signerDepartmentLayout= (LinearLayout) findView(R.id.goodsmanage_analyse_choice_ll_signer_department);
        startDateText = (TextView) findView(R.id.goodsmanage_analyse_choice_tv_start_date);
        endDateText = (TextView) findView(R.id.goodsmanage_analyse_choice_tv_end_date);
        storeText = (TextView) findView(R.id.goodsmanage_analyse_choice_tv_store);
        goodText = (TextView) findView(R.id.goodsmanage_analyse_choice_tv_good);
        signerDepartmentLineText= (TextView) findView(R.id.goodsmanage_analyse_choice_tv_signer_department_line);
        signerDepartmentEdit= (EditText) findView(R.id.goodsmanage_analyse_choice_et_signer_department);

        titleText.setText(R.string.choice_title);
        rightButton.setText(R.string.confirm);
        backText.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        backText.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        startDateLayout.setOnClickListener(new ActivityClickListener(this));
        endDateLayout.setOnClickListener(new ActivityClickListener(this));
        storeLayout.setOnClickListener(new ActivityClickListener(this));
        goodLayout.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing "flag" gives 0. Missing string extras give null, which leaves the labels empty
        // and is returned as null unless the user picks a value.
        type = intent.getIntExtra("flag", 0);
        startDate = intent.getStringExtra("start_date");
        endDate = intent.getStringExtra("end_date");
        storeId = intent.getStringExtra("store_id");
        storeName = intent.getStringExtra("store_name");
        commodityId = intent.getStringExtra("commodity_id");
        commodityName = intent.getStringExtra("commodity_name");
        // For type 1, the signer department row and its divider line are made visible and the edit
        // box is prefilled from the extra.
        if(type == 1){
            String signerDepartment = intent.getStringExtra("signer_department");
            signerDepartmentLineText.setVisibility(View.VISIBLE);
            signerDepartmentLayout.setVisibility(View.VISIBLE);
            signerDepartmentEdit.setText(signerDepartment);
        }

        startDateText.setText(startDate);
        endDateText.setText(endDate);
        storeText.setText(storeName);
        goodText.setText(commodityName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-null data intent is read, and the result code is not checked, so any picker
        // answer with data updates the filter. Other request codes, or a null data intent, fall
        // through to the superclass.
        if (requestCode == storeRequestCode && data != null) {
            storeId = data.getStringExtra("sid");
            storeName = data.getStringExtra("sname");
            storeText.setText(storeName);
        } else if (requestCode == goodRequestCode && data != null) {
            commodityId = data.getStringExtra("goodid");
            commodityName = data.getStringExtra("goodname");
            goodText.setText(commodityName);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        YmdPickerDialog ymdPickerDialog = null;
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // The check reads the displayed texts, which initData and the date listeners keep
                // equal to startDate and endDate. When AppUtils.isDateEarlier returns true, the
                // toast is shown and the screen stays open with nothing returned.
                if (AppUtils.isDateEarlier(startDateText.getText().toString(), endDateText.getText().toString())) {
                    ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
                } else {
                    // This intent only carries extras back through setResult and is never started,
                    // so its target class has no effect here.
                    intent = new Intent(context, GoodsManageAnalyseStoreResultActivity.class);
                    intent.putExtra("start_date", startDate);
                    intent.putExtra("end_date", endDate);
                    intent.putExtra("store_id", storeId);
                    intent.putExtra("store_name", storeName);
                    intent.putExtra("commodity_id", commodityId);
                    intent.putExtra("commodity_name", commodityName);
                    if(type == 1){
                        // The department text is trimmed, so an entry of only spaces comes back as
                        // an empty string.
                        String signerDepartment = signerDepartmentEdit.getText().toString().trim();
                        intent.putExtra("signer_department", signerDepartment);
                    }
                    // The caller must match result code 11 to pick up the new filters.
                    setResult(11, intent);
                    finish();
                }
                break;
            case R.id.goodsmanage_analyse_choice_ll_start_date:
                // Each dialog opens at the current time, not at the date already chosen. The
                // listener writes the formatted date to both the field and its label, so the
                // confirm check and the returned extras agree.
                ymdPickerDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                ymdPickerDialog.setDateSetListener((datePicker, millseconds) -> {
                    startDate = AppUtils.formatDate(millseconds);
                    startDateText.setText(startDate);
                });
                ymdPickerDialog.show();
                break;
            case R.id.goodsmanage_analyse_choice_ll_end_date:
                ymdPickerDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                ymdPickerDialog.setDateSetListener((datePicker, millseconds) -> {
                    endDate = AppUtils.formatDate(millseconds);
                    endDateText.setText(endDate);
                });
                ymdPickerDialog.show();
                break;
            case R.id.goodsmanage_analyse_choice_ll_good:
                intent = new Intent(context, SelectGoodActivity.class);
                // SelectGoodActivity is opened with flag 4 and answers with "goodid" and
                // "goodname" under goodRequestCode.
                intent.putExtra("flag", 4);
                startActivityForResult(intent, goodRequestCode);
                break;
            case R.id.goodsmanage_analyse_choice_ll_store:
                intent = new Intent(context, SelectStoreListActivity.class);
                // The store picker is opened with flag 2 and answers with "sid" and "sname" under
                // storeRequestCode.
                intent.putExtra("flag", 2);
                startActivityForResult(intent, storeRequestCode);
                break;
        }
    }
}
