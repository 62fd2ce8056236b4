/*
 * Offers the filter choices for the track report and returns them to the calling screen. The
 * reset, date and trip choices each set result code 11 with an Intent whose type extra is 0, 1 or
 * 3, and then finish; the date choice first waits for the picker and adds the formatted date as
 * data. The organization choice instead starts SelectDepartActivity with flag 21 through
 * startActivity, so no result comes back here and this screen stays open. While alive, the
 * activity is reachable through the static instance field, which initData sets and onDestroy
 * clears.
 */
package com.pelvelix.idaoweiv7.activity.trackmanage;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

/**
 * 轨迹管理-报表查询选择（所属组织、日期、是否出差）
 */
public class TrackManageChoiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the live activity between initData and onDestroy, and is null otherwise.
     */
    public static TrackManageChoiceActivity instance;       // 当前类实例

    private TextView titleView;     // 标题
    private TextView backView;      // 返回
    private TextView allView;       // 默认
    private TextView dateView;      // 选择日期
    private TextView groupView;     // 所属组织
    private TextView outView;       // 出差

    @Override
    protected int getLayoutId() {
        return R.layout.activity_track_manage_choice;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Finishing without setResult leaves the caller with null data, which it passes to
            // super.
            case R.id.include_topbar_tv_back:   // 返回
                finish();
                break;
            case R.id.track_manage_choice_tv_all:   // 默认
                intent = new Intent();
                intent.putExtra("type", 0);
                // Result code 11 is the same number the caller uses as its request code, but the
                // caller checks only requestCode and data.
                setResult(11, intent);
                finish();
                break;
            case R.id.track_manage_choice_tv_date:  // 选择日期
                // The picker opens at the current time. The result is sent and the screen finishes
                // only from the date-set callback, where outDate is formatted by
                // AppUtils.formatDate.
                YmdPickerDialog datePicker = new YmdPickerDialog(mContext, System.currentTimeMillis());
                datePicker.setDateSetListener((dialog, outDate) -> {
                    Intent dateIntent = new Intent();
                    dateIntent.putExtra("type", 1);
                    String choiceDate = AppUtils.formatDate(outDate);
                    dateIntent.putExtra("data", choiceDate);
                    setResult(11, dateIntent);
                    finish();
                });
                datePicker.show();
                break;
            case R.id.track_manage_choice_tv_group: // 所属组织
                intent = new Intent(mContext, SelectDepartActivity.class);
                intent.putExtra("flag", 21);
                // Started without a request code, so a choice made there never reaches this
                // activity's results.
                mContext.startActivity(intent);
                break;
            case R.id.track_manage_choice_tv_isout: // 是否出差
                intent = new Intent();
                intent.putExtra("type", 3);
                setResult(11, intent);
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        instance = this;
        titleView.setText(R.string.choice_title);
        backView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new ActivityClickListener(this));
        allView.setOnClickListener(new ActivityClickListener(this));
        dateView.setOnClickListener(new ActivityClickListener(this));
        groupView.setOnClickListener(new ActivityClickListener(this));
        outView.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initView() {
        // 改变顶部状态栏颜色(沉浸式)
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        // 获得控件引用并且初始化
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        allView = (TextView) findViewById(R.id.track_manage_choice_tv_all);
        dateView = (TextView) findViewById(R.id.track_manage_choice_tv_date);
        groupView = (TextView) findViewById(R.id.track_manage_choice_tv_group);
        outView = (TextView) findViewById(R.id.track_manage_choice_tv_isout);
    }

    @Override
    protected void onDestroy() {
        // Cleared before super so that the static field does not keep the destroyed activity
        // reachable.
        instance = null;
        super.onDestroy();
    }
}
