/*
 * Shows the filter options for the account detail list, and either returns a choice to its caller
 * or opens a further screen. The all, new-input and new-out rows set result code 11 with a
 * choiceFlag of 0, 2 or 3 and then finish. The range row opens AccountDetailChoiceRangeActivity,
 * which reaches this screen through the static instance field, sets the result on it with
 * choiceFlag 1 and finishes it. The two type rows open SelectStatusActivity with flag 48 or 49.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 选择条件列表
 */
public class AccountDetailChoiceActivity extends BaseActivity {

	/**
	 * Set in initView and cleared in onDestroy so the range screen can reach the live screen. It
	 * is null before initView has run and after destruction.
	 */
	public static AccountDetailChoiceActivity instance;

	@BindView(R.id.include_topbar_tv_back)		TextView tvBack;
	@BindView(R.id.include_topbar_tv_title)		TextView tvTitle;
	@BindView(R.id.account_detail_choice_tv_all)			TextView tvAll;
	@BindView(R.id.account_detail_choice_tv_range)			TextView tvRange;
	@BindView(R.id.account_detail_choice_tv_newinput)			TextView tvNewInput;
	@BindView(R.id.account_detail_choice_tv_newout)			TextView tvNewOut;
	@BindView(R.id.account_detail_choice_tv_input_type)			TextView tvInputType;
	@BindView(R.id.account_detail_choice_tv_out_type)			TextView tvOutType;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_detail_choice;
	}

	@Override
	protected void initView() {
		// Must run first because the following lines use the bound views.
		ButterKnife.bind(this);
		instance = this;
		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.choice_title);
	}

	@Override
	protected void initData() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
	}

	@Override
	protected void onDestroy() {
		// Cleared before the super call, so the range screen's null check stops it from setting a
		// result on a destroyed screen.
		instance = null;
		super.onDestroy();
	}

	@OnClick({R.id.include_topbar_tv_back,R.id.account_detail_choice_tv_all, R.id.account_detail_choice_tv_range, R.id.account_detail_choice_tv_newinput, R.id.account_detail_choice_tv_newout,
			R.id.account_detail_choice_tv_input_type,R.id.account_detail_choice_tv_out_type})
	public void onViewClicked(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.account_detail_choice_tv_all:

				intent = new Intent(context, AccountDetailActivity.class);
				intent.putExtra("choiceFlag",0);
				// The intent is not started. setResult only hands its extras to the caller
				// together with code 11.
				setResult(11,intent);
				finish();
				break;
			case R.id.account_detail_choice_tv_range:

				intent = new Intent(context, AccountDetailChoiceRangeActivity.class);
				// Started without asking for a result. The range screen reports back by setting
				// the result on this screen itself.
				context.startActivity(intent);
				break;
			case R.id.account_detail_choice_tv_newinput:

				intent = new Intent(context, AccountDetailActivity.class);
				intent.putExtra("choiceFlag",2);
				setResult(11,intent);
				finish();
				break;
			case R.id.account_detail_choice_tv_newout:

				intent = new Intent(context, AccountDetailActivity.class);
				intent.putExtra("choiceFlag",3);
				setResult(11,intent);
				finish();
				break;
			case R.id.account_detail_choice_tv_input_type:
				intent = new Intent(context, SelectStatusActivity.class);
				intent.putExtra("flag", 48);
				context.startActivity(intent);
				break;
			case R.id.account_detail_choice_tv_out_type:
				intent = new Intent(context, SelectStatusActivity.class);
				intent.putExtra("flag", 49);
				context.startActivity(intent);
				break;
		}
	}

}
