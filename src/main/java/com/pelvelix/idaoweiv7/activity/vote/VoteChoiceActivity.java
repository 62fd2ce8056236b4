/*
 * Collects vote filter criteria (a start date, an end date and a topic) and returns them to the
 * caller. The dates start as the first day of the current month and today. Each can be replaced
 * through a YmdPickerDialog, and each is kept only as the text of its label. Confirm checks the
 * two dates with AppUtils.isDateEarlier and either shows a notice or returns all three values with
 * result code 11.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

/***
 * 投票筛选页VoteChoiceActivity
 */
public class VoteChoiceActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.vote_choice_tv_confirm)
    TextView tvConfirm;
    //开始时间
    @BindView(R.id.vote_choice_ll_startdate)
    LinearLayout llStartdate;
    @BindView(R.id.vote_choice_tv_startdate)
    TextView tvStartdate;
    //结束时间
    @BindView(R.id.vote_choice_ll_enddate)
    LinearLayout llEnddate;
    @BindView(R.id.vote_choice_tv_enddate)
    TextView tvEnddate;
    //主题
    @BindView(R.id.vote_choice_et_topic)
    EditText etTopic;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vote_choice;
    }

    @Override
    protected void initData() {
        // Appending "-01" to the current year-month gives the first day of this month as the
        // default start.
        tvStartdate.setText(AppUtils.getYearMonth() + "-01");
        tvEnddate.setText(AppUtils.getToday());
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        tvTitle.setText(R.string.choice_title);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        llStartdate.setOnClickListener(new ActivityClickListener(this));
        llEnddate.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back://返回按钮
                // Back leaves without setResult, so the caller gets the default cancelled result.
                finish();
                break;
            case R.id.vote_choice_ll_startdate://开始时间选择
                // The picker always opens at the current time, not at the date already shown. The
                // chosen millis are formatted back into the label, which is the only place the
                // date is kept.
                YmdPickerDialog startDatePicker = new YmdPickerDialog(context, System.currentTimeMillis());
                startDatePicker.setDateSetListener((dialog, millis) ->
                        tvStartdate.setText(AppUtils.formatDate(millis))
                );
                startDatePicker.show();
                break;
            case R.id.vote_choice_ll_enddate://结束时间选择
                // Works the same way as the start picker but writes into the end label.
                YmdPickerDialog endDatePicker = new YmdPickerDialog(context, System.currentTimeMillis());
                endDatePicker.setDateSetListener((dialog, millis) ->
                        tvEnddate.setText(AppUtils.formatDate(millis))
                );
                endDatePicker.show();
                break;
            case R.id.vote_choice_tv_confirm://确定
                // The dates are compared as label strings, so the defaults and AppUtils.formatDate
                // must produce text that isDateEarlier can read. When it returns true, the screen
                // stays open and shows a toast.
                if (AppUtils.isDateEarlier(tvStartdate.getText().toString(), tvEnddate.getText().toString())) {
                    ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("choiceStartDate", tvStartdate.getText().toString());
                    intent.putExtra("choiceEndDate", tvEnddate.getText().toString());
                    // The topic is trimmed, so blank input comes back as an empty string. The
                    // dates are sent exactly as shown.
                    intent.putExtra("choiceTopic", etTopic.getText().toString().trim());
                    setResult(11, intent);
                    finish();
                }
                break;
        }
    }
}
