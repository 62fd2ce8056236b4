/*
 * Filter screen for the order list. Each option puts a choiceFlag into one result intent (0 all, 1
 * order month, 2 status changed, 3 new reply), sets result code 11 and finishes. The order-date
 * option first opens a year-month picker, and adds the formatted month as choiceData only once a
 * month is picked. The back view finishes without a result, so the list screen receives no data
 * and keeps its current filter.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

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

/**
 * 我的传送稿 筛选
 **/
public class AdvertisingDeliveryOrdersListChoiceActivity extends BaseActivity{

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    /**
     * The target class on this intent is not used for navigation; the intent only carries extras
     * back through setResult.
     */
    private Intent resultIntent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertising_deliveryorders_list_choice;
    }

    @Override
    protected void initData() {
        resultIntent = new Intent(mContext, AdvertisingDeliveryOrdersListActivity.class);
        tvTitle.setText(R.string.choice_title);
        tvBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Tints the status bar area with the list title colour.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @OnClick({R.id.advertising_deliveryorders_list_choice_tv_all, R.id.advertising_deliveryorders_list_choice_tv_orderdate, R.id.advertising_deliveryorders_list_choice_tv_changestatus, R.id.advertising_deliveryorders_list_choice_tv_newreply, R.id.include_topbar_tv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.advertising_deliveryorders_list_choice_tv_all:
                resultIntent.putExtra("choiceFlag", 0);
                // The list screen reads only the extras and ignores this result code.
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.advertising_deliveryorders_list_choice_tv_orderdate:
                // The picker opens at the current time.
                YmPickerDialog yearMonthPicker = new YmPickerDialog(mContext, System.currentTimeMillis());
                yearMonthPicker.setYearMonthSetListener((dialog, timestamp) -> {
                    resultIntent.putExtra("choiceFlag", 1);
                    // The list screen appends day suffixes to this year-month string to build its
                    // date range.
                    resultIntent.putExtra("choiceData",AppUtils.formatYearMonth(timestamp));
                    setResult(11, resultIntent);
                    finish();
                });
                yearMonthPicker.show();
                break;
            case R.id.advertising_deliveryorders_list_choice_tv_changestatus:
                resultIntent.putExtra("choiceFlag", 2);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.advertising_deliveryorders_list_choice_tv_newreply:
                resultIntent.putExtra("choiceFlag", 3);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.include_topbar_tv_back:
                finish();
                break;
        }
    }
}
