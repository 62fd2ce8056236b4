/*
 * Lets the user pick how visit plans are filtered: all, a single date, a group or an employee. The
 * first two end this screen with result code 11 and a choiceFlag: 0 for all, or 1 with the
 * formatted date as choiceData. The group and employee choices open picker screens with plain
 * startActivity, so no result comes back here. A static instance points at this screen from
 * initData until onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 选择筛选维度
 */

public class VisitManageVisitPlanChoiceActivity extends BaseActivity implements View.OnClickListener {

	
	@BindView(R.id.include_topbar_tv_back) TextView tvBack;
    @BindView(R.id.include_topbar_tv_title) TextView tvTitle;
    @BindView(R.id.visitmanage_visitplan_choice_tv_all) TextView tvAll;
    @BindView(R.id.visitmanage_visitplan_choice_tv_time) TextView tvTime;
    @BindView(R.id.visitmanage_visitplan_choice_tv_group) TextView tvGroup;
    @BindView(R.id.visitmanage_visitplan_choice_tv_person) TextView tvPerson;
    /**
     * Set in initData and cleared in onDestroy, so it refers only to a screen that has not been
     * destroyed.
     */
    public static VisitManageVisitPlanChoiceActivity instance;
    private Intent resultIntent;
@Override
protected void initData() {
	instance = this;
	 tvTitle.setText(R.string.visitplan_choice_title);
	 // One intent is reused for every result; each branch writes choiceFlag before setResult.
	 resultIntent = new Intent(mContext, VisitManageVisistPlanActivity.class);
}
@Override
protected void initView() {
	 ButterKnife.bind(this);
     SystemBarTintManager tintManager = new SystemBarTintManager(this);
     tintManager.setTintVisible(true);
     tintManager.setTintResource(R.color.main_listtitle_color);
     tvBack.setVisibility(View.VISIBLE);
     tvBack.setOnClickListener(new ActivityClickListener(this));
     tvAll.setOnClickListener(new ActivityClickListener(this));
     tvTime.setOnClickListener(new ActivityClickListener(this));
     tvGroup.setOnClickListener(new ActivityClickListener(this));
     tvPerson.setOnClickListener(new ActivityClickListener(this));
}
@Override
protected int getLayoutId() {
	return R.layout.activity_visitmanage_visitplan_choice;
}
@Override
public void onClick(View v) {
	switch(v.getId()){
	case R.id.include_topbar_tv_back:
		finish();
		break;
	case R.id.visitmanage_visitplan_choice_tv_all: //全选拜访维度
		resultIntent.putExtra("choiceFlag",0);
		setResult(11, resultIntent);
		finish();
		break;
    case R.id.visitmanage_visitplan_choice_tv_time: //按时间
		YmdPickerDialog dialog = new YmdPickerDialog(mContext, System.currentTimeMillis());
		// The result is set and the screen finishes only inside the date listener, once a date is
		// chosen.
		dialog.setDateSetListener((view, millis) -> {
            resultIntent.putExtra("choiceFlag",1);
            resultIntent.putExtra("choiceData", AppUtils.formatDate(millis));
            setResult(11, resultIntent);
            finish();
		});
		dialog.show();
		break;
	case R.id.visitmanage_visitplan_choice_tv_group: //按部门
		// Started without startActivityForResult, so the picker's outcome does not reach this
		// screen and the screen stays open.
		Intent groupIntent = new Intent(mContext, SelectDepartActivity.class);
		groupIntent.putExtra("flag", 35);
		mContext.startActivity(groupIntent);
		break;
	case R.id.visitmanage_visitplan_choice_tv_person: //按员工
		Intent intent = new Intent(mContext, SelectPersonActivity.class);
		intent.putExtra("flag",18);
		mContext.startActivity(intent);
		break;
	}
}
@Override
protected void onDestroy() {
	instance = null; 
	super.onDestroy();
}
}
