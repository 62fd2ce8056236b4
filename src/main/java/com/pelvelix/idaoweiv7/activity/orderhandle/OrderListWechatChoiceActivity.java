/*
 * Returns a filter for the official-site order list: either all orders, or a start and end date
 * range. getLayoutId supplies the layout. initView binds the annotated fields with ButterKnife and
 * attaches the click handlers. initData fills in the range from the first day of the current month
 * to today, which needs the views initView binds. onClick returns result code 11, with
 * "choiceFlag" 0 for all orders, or 5 together with "choiceStartDate" and "choiceEndDate" once the
 * range passes the date check.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 微官网订单查询条件
 */
public class OrderListWechatChoiceActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.include_topbar_tv_back)
    //主题栏中返回按钮--控件
            TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    //中心标题
            TextView tvTitle;
    @BindView(R.id.order_list_wechat_choice_tv_all)
    //全部订单
            TextView tvAll;
    @BindView(R.id.order_list_wechat_choice_tv_startdate)
    //起始日期
            TextView tvStartdate;
    @BindView(R.id.order_list_wechat_choice_ll_startdate)
    LinearLayout llStartdate;
    @BindView(R.id.order_list_wechat_choice_tv_enddate)
    //截止日期
            TextView tvEnddate;
    @BindView(R.id.order_list_wechat_choice_ll_enddate)
    LinearLayout llEnddate;
    @BindView(R.id.order_list_wechat_choice_tv_confirm)
    //确定
            TextView tvConfirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list_wechat_choice;
    }

    @Override
    protected void initData() {
        // Appends day "-01" to the current year and month, giving the first day of this month as
        // the default start.
        tvStartdate.setText(AppUtils.getYearMonth() + "-01");
        tvEnddate.setText(AppUtils.getToday());
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        //设置顶部模块布局
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);//设置是否显示通知栏
        tintManager.setTintResource(R.color.main_listtitle_color);//通知栏所需颜色
        tvTitle.setText(R.string.choice_title);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvAll.setOnClickListener(new ActivityClickListener(this));
        llStartdate.setOnClickListener(new ActivityClickListener(this));
        llEnddate.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:// 返回
                this.finish();
                break;
            case R.id.order_list_wechat_choice_tv_all://全部订单
                // A new Intent is built for each result, so no extras from another choice come
                // along.
                Intent intent1 = new Intent();
                intent1.putExtra("choiceFlag", 0);
                setResult(11, intent1);
                finish();
                break;
            case R.id.order_list_wechat_choice_ll_startdate://起始日期
                // Picking a date only changes the label; nothing is returned until confirm is
                // pressed. The picker always opens at the current time, not at the label's date.
                final YmdPickerDialog ymdPickerDialogs = new YmdPickerDialog(context, System.currentTimeMillis());
                ymdPickerDialogs.setDateSetListener((view, date) -> tvStartdate.setText(AppUtils.formatDate(date)));
                ymdPickerDialogs.show();
                break;
            case R.id.order_list_wechat_choice_ll_enddate://截至日期
                final YmdPickerDialog ymdPickerDialoge = new YmdPickerDialog(context, System.currentTimeMillis());
                ymdPickerDialoge.setDateSetListener((view, date) -> tvEnddate.setText(AppUtils.formatDate(date)));
                ymdPickerDialoge.show();
                break;
            case R.id.order_list_wechat_choice_tv_confirm://确定
                //判断输入日期是否符合标准
                if (AppUtils.isDateEarlier(tvStartdate.getText().toString(), tvEnddate.getText().toString())) {
                    ToastCompat.makeToast(context, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent2 = new Intent();
                    intent2.putExtra("choiceFlag", 5);
                    intent2.putExtra("choiceStartDate", tvStartdate.getText().toString());
                    intent2.putExtra("choiceEndDate", tvEnddate.getText().toString());
                    setResult(11, intent2);
                    finish();
                }
                break;
        }
    }
}
