/*
 * Lets the user pick a date range and, in mode 1, whether to list orders they submitted or orders
 * they manage, then returns the choice to the opening screen. The start date defaults to the first
 * day of the current month and the end date to today. Confirm checks the range and returns
 * startDate, endDate and, in mode 1 only, choiceFlag with result code 11. Back closes without a
 * result, so the caller receives null data.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

/**
 * 提交和处理过滤页
 */

public class GuaranteeProcessedChoiceActivity extends BaseActivity {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;

    @BindView(R.id.guarantee_processed_choice_tv_hint)
    TextView tvHint;
    @BindView(R.id.guarantee_processed_choice_tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.guarantee_processed_choice_tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.guarantee_processed_choice_iv_manager_post)
    ImageView ivManagerPost;
    @BindView(R.id.guarantee_processed_choice_iv_my_post)
    ImageView ivMyPost;
    @BindView(R.id.guarantee_processed_choice_ll_post)
    LinearLayout llPost;

    /**
     * Read from "flag" in initData; besides the hint text, it decides whether the post filter row
     * is shown and returned.
     */
    private int mode;// 0 处理时间 , 1 提交时间

    /**
     * Starts from the "choiceFlag" extra, default 1, and is toggled by the two post rows.
     */
    private int postFilter = 1; // 1 我提交的 ，2 我管理的

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_processed_choice;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void initData() {
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.choice_title);
        tvConfirm.setText(R.string.confirm);
        tvConfirm.setVisibility(View.VISIBLE);

        mode = getIntent().getIntExtra("flag", 0);
        postFilter = getIntent().getIntExtra("choiceFlag", 1);

        if (mode == 1) {
            llPost.setVisibility(View.VISIBLE);
            tvHint.setText(R.string.guarantee_post_choice_tv_post_time);
            // The check icon matching the incoming choice is shown; any value other than 1 marks
            // the managed option.
            if (postFilter == 1) {
                ivMyPost.setVisibility(View.VISIBLE);
            } else {
                ivManagerPost.setVisibility(View.VISIBLE);
            }
        } else {
            tvHint.setText(R.string.guarantee_post_choice_tv_handle_time);
        }

        // The current year-month with "-01" appended gives the first of the month.
        tvStartDate.setText(AppUtils.getYearMonth() + "-01");
        tvEndDate.setText(AppUtils.getToday());
    }

	private boolean isDateRangeValid() {
		// When AppUtils.isDateEarlier reports true for the start and end text, confirm is refused
		// with a toast and the screen stays open.
		if (AppUtils.isDateEarlier(tvStartDate.getText().toString(), tvEndDate.getText().toString())) {
			ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	@OnClick({R.id.include_topbar_tv_right_button, R.id.include_topbar_tv_back, R.id.guarantee_processed_choice_ll_manager_post,R.id.guarantee_processed_choice_ll_my_post,R.id.guarantee_processed_choice_ll_end_date,R.id.guarantee_processed_choice_ll_start_date})
	public void onViewClicked(View view) {
		switch (view.getId()) {
            case R.id.include_topbar_tv_right_button: { // 确定
                if (isDateRangeValid()) {
                    Intent intent = new Intent();
                    // choiceFlag is added only in mode 1, so a mode 0 caller gets just the two
                    // dates.
                    if(mode==1){
                        intent.putExtra("choiceFlag",postFilter);
                    }
                    // The dates are returned exactly as the text shown in the two fields.
                    intent.putExtra("startDate", tvStartDate.getText().toString());
                    intent.putExtra("endDate", tvEndDate.getText().toString());
                    setResult(11,intent);
                    finish();
                }
                break;
            }
			case R.id.include_topbar_tv_back: // 后退
				finish();
				break;
            case R.id.guarantee_processed_choice_ll_manager_post: // 我管理的
            {
                // Tapping the option that is already selected changes nothing; otherwise the value
                // and the two check icons switch together.
                if(postFilter!=2){
                    postFilter = 2;
                    ivManagerPost.setVisibility(View.VISIBLE);
                    ivMyPost.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.guarantee_processed_choice_ll_my_post: // 我提交的
            {
                if(postFilter!=1){
                    postFilter = 1;
                    ivMyPost.setVisibility(View.VISIBLE);
                    ivManagerPost.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.guarantee_processed_choice_ll_start_date:{
                // Each picker opens at the current time, not at the date already shown, and writes
                // its choice, formatted by AppUtils.formatDate, into its own field.
                YmdPickerDialog dialog = new YmdPickerDialog(context,System.currentTimeMillis());
                dialog.setDateSetListener((view1, time) -> tvStartDate.setText(AppUtils.formatDate(time)));
                dialog.show();
                break;
            }
            case R.id.guarantee_processed_choice_ll_end_date:{
                YmdPickerDialog dialog = new YmdPickerDialog(context,System.currentTimeMillis());
                dialog.setDateSetListener((view1, time) -> tvEndDate.setText(AppUtils.formatDate(time)));
                dialog.show();
                break;
            }
		}
	}

}
