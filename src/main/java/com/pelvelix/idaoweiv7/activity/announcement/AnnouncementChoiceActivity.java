/*
 * Shows a screen for choosing how announcements are filtered and hands the choice back to the
 * caller. Each option puts a choiceFlag extra into one shared result intent (0 all, 1 by month
 * plus a choiceDate, 2 unread), sets result code 11 and finishes.
 */
package com.pelvelix.idaoweiv7.activity.announcement;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;

public class AnnouncementChoiceActivity extends BaseActivity {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    /**
     * Result intent, created in initData and filled by onViewClicked; it is only passed to
     * setResult here, never started.
     */
    private Intent intent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_announcement_choice;
    }

    @Override
    protected void initData() {
        // tvTitle is assigned by ButterKnife.bind in initView, so this relies on initView having
        // run before initData.
        tvTitle.setText(R.string.announcement_choice_title);

        intent = new Intent(context, AnnouncementActivity.class);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        tvBack.setVisibility(View.VISIBLE);
    }


    @OnClick({R.id.include_topbar_tv_back, R.id.announcementchoice_tv_all, R.id.announcementchoice_tv_month, R.id.announcementchoice_tv_unread})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                // Back finishes without calling setResult, so the caller gets the default canceled
                // result and no choiceFlag.
                finish();
                break;
            case R.id.announcementchoice_tv_all:  //查看全部
                intent.putExtra("choiceFlag", 0);
                setResult(11, intent);
                finish();
                break;
            case R.id.announcementchoice_tv_month:  //按月查看
                // The picker starts at the current time. Only its callback sets the result and
                // finishes; nothing else on this path closes the activity.
                YmPickerDialog picker = new YmPickerDialog(context, System.currentTimeMillis());
                picker.setYearMonthSetListener((d, t) -> {
                    intent.putExtra("choiceFlag", 1);
                    // choiceDate is added only on this path; it holds t as formatted by
                    // AppUtils.formatYearMonth.
                    intent.putExtra("choiceDate", AppUtils.formatYearMonth(t));
                    setResult(11, intent);
                    finish();
                });
                picker.show();
                break;
            case R.id.announcementchoice_tv_unread: //仅看未读
                intent.putExtra("choiceFlag", 2);
                setResult(11, intent);
                finish();
                break;
        }
    }

}
