/*
 * Shows a filter menu for the processed order list and hands the chosen filter back to the caller
 * with result code 11 and a "choiceFlag" extra. onCreate reads the caller's "flag" extra, which
 * decides which rows are shown and how the date rows are labelled, and routes each row's click to
 * onClick through ActivityClickListener. In onClick, some choices finish at once with a flag. The
 * two date rows open a YmdPickerDialog and finish only after a date is picked, adding it as
 * "choiceData". The reviewer row opens SelectReviewPersonActivity and leaves this screen open.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

public class OrderHandlePrcedListChoiceActivity extends SwipeBackActivity implements View.OnClickListener{
    private Context context;
    //主题栏中返回按钮--控件
    private TextView backText;
    //中心标题
    private TextView titleText;
    //全部订单
    private TextView allText;
    //订货日期
    private TextView orderdateText;
    //发货日期
    private TextView senddateText;

    /**
     * Built once in onCreate and reused by every choice, so an extra put in by one branch stays in
     * it for any later branch; it is addressed to OrderHandlePrcedListActivity.
     */
    private Intent resultIntent;

    /**
     * Screen mode taken from the caller's "flag" extra: 0 (also the value when the extra is
     * absent) keeps the reviewer row, while 1 and 2 swap it for the shipping-cycle row.
     */
    private int flag;

    private TextView senddateLine;
    //审核人
    private TextView personText;
    private TextView personLine;
    //装运周期
    private TextView loadpyText;
    private TextView loadpyLine;

    /**
     * Refers to the current screen from the end of onCreate until onDestroy, and is null outside
     * that span.
     */
    public static OrderHandlePrcedListChoiceActivity instance = null;
    @Override
    public void onClick(View v) {
        // Flags sent back: 0 for all orders, 1 for the send-date row, 2 for the order-date row, 4
        // for the shipping cycle; every branch that finishes uses result code 11.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back://返回
                this.finish();
                break;
            case R.id.orderhandle_prced_choice_tv_all://全部订单
                resultIntent.putExtra("choiceFlag", 0);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.orderhandle_prced_choice_tv_senddate://发货日期
                // The picker opens at the current time, and nothing is returned until its listener
                // fires; dismissing it without a date leaves this screen open with no result set.
                final YmdPickerDialog ymdPickerDialogs = new YmdPickerDialog(context, System.currentTimeMillis());
                ymdPickerDialogs.setDateSetListener((dialog, date) -> {
                    resultIntent.putExtra("choiceFlag", 1);
                    resultIntent.putExtra("choiceData", AppUtils.formatDate(date));
                    setResult(11, resultIntent);
                    finish();
                });
                ymdPickerDialogs.show();
                break;
            // Flag 2 is returned even in modes 1 and 2, where onCreate gives this row a different
            // label.
            case R.id.orderhandle_prced_choice_tv_orderdate://订货日期
                final YmdPickerDialog ymdPickerDialogo = new YmdPickerDialog(context, System.currentTimeMillis());
                ymdPickerDialogo.setDateSetListener((dialog, date) -> {
                    resultIntent.putExtra("choiceFlag", 2);
                    resultIntent.putExtra("choiceData", AppUtils.formatDate(date));
                    setResult(11, resultIntent);
                    finish();
                });
                ymdPickerDialogo.show();
                break;
            case R.id.orderhandle_prced_choice_tv_person://审核人
                // Opened with startActivity, not startActivityForResult, so no result from the
                // reviewer screen comes back to onClick.
                Intent  intent=new Intent(context,SelectReviewPersonActivity.class);
                context.startActivity(intent);
                break;

            case R.id.orderhandle_prced_choice_tv_loadpy://装运周期
                // The shipping-cycle row gets a click listener only in modes 1 and 2, so this
                // branch runs only in those modes.
                resultIntent.putExtra("choiceFlag", 4);
                setResult(11, resultIntent);
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderhandle_prced_list_choice);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);//通知栏所需颜色

        flag=getIntent().getIntExtra("flag", 0);
        // 获得实例对象
        context = this;
        // Set before any click can happen, so other code holding the static reference sees this
        // screen as soon as its views are ready.
        instance = this;
        ((IDaoweiApplication) getApplication()).addActivity(this);

        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        loadpyLine=(TextView)findViewById(R.id.orderhandle_prced_choice_tv_loadpy_line);
        personLine=(TextView)findViewById(R.id.orderhandle_prced_choice_tv_person_line);
        backText = (TextView) findViewById(R.id.include_topbar_tv_back);
        allText = (TextView) findViewById(R.id.orderhandle_prced_choice_tv_all);
        senddateText = (TextView) findViewById(R.id.orderhandle_prced_choice_tv_senddate);
        senddateLine = (TextView) findViewById(R.id.orderhandle_prced_choice_tv_senddate_line);
        orderdateText= (TextView) findViewById(R.id.orderhandle_prced_choice_tv_orderdate);
        personText=(TextView) findViewById(R.id.orderhandle_prced_choice_tv_person);
        loadpyText=(TextView) findViewById(R.id.orderhandle_prced_choice_tv_loadpy);

        titleText.setText(R.string.order_list_choice_title);

        // Prepared before the listeners are attached, because every result branch in onClick
        // writes into this Intent.
        resultIntent = new Intent(context, OrderHandlePrcedListActivity.class);

        // 主题栏中返回事件
        backText.setVisibility(View.VISIBLE);
        // Each listener wraps this activity, so all rows end up in the single onClick, which tells
        // them apart by view id.
        backText.setOnClickListener(new ActivityClickListener(this));
        allText.setOnClickListener(new ActivityClickListener(this));
        senddateText.setOnClickListener(new ActivityClickListener(this));
        orderdateText.setOnClickListener(new ActivityClickListener(this));
        personText.setOnClickListener(new ActivityClickListener(this));

        // Mode 1 hides the reviewer row, shows the shipping-cycle row and relabels both date rows;
        // the flags the date rows return stay 1 and 2.
        if(flag==1){
            personText.setVisibility(View.GONE);
            personLine.setVisibility(View.GONE);
            loadpyText.setVisibility(View.VISIBLE);
            loadpyLine.setVisibility(View.VISIBLE);
            loadpyText.setOnClickListener(new ActivityClickListener(this));

            senddateText.setText(R.string.choice_senddonedate);
            orderdateText.setText(R.string.choice_sendrequiredate);
        }else if(flag==2){
            personText.setVisibility(View.GONE);
            personLine.setVisibility(View.GONE);
            loadpyText.setVisibility(View.VISIBLE);
            loadpyLine.setVisibility(View.VISIBLE);
            loadpyText.setOnClickListener(new ActivityClickListener(this));

            senddateText.setVisibility(View.GONE);
            senddateLine.setVisibility(View.GONE);
            orderdateText.setText(R.string.choice_sendrequiredate);
        }

    }



    @Override
    protected void onDestroy() {
        // Cleared before the base teardown so the static field no longer points at a finishing
        // screen.
        instance = null;
        super.onDestroy();
    }


}
