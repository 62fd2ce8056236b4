/*
 * Offers a choice between sales amount and sales quantity and returns it to the caller as a
 * "sumType" extra with result code 11. The "flag" extra picks the class named in the result intent
 * and flips the sumType values: with flag 2, amount gives 2 and quantity 1; with other flags,
 * amount gives 1 and quantity 2.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.ordermanage.OrderTargetListActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 销售目标设置类别选择界面
 */
public class OrderTargetSetTypeChoiceActivity extends SwipeBackActivity implements View.OnClickListener
{

    private Context context;// 当前上下文

    private TextView titleView;// 标题栏标题
    private TextView backView;// 标题栏返回按钮
    private TextView salesMoneyView;// 销售金额
    private TextView salesCountView;// 销售数量

    private Intent resultIntent;// 结果跳转

    /**
     * From the "flag" extra; 1 and 2 are matched explicitly, any other value including the default
     * 0 takes the last branch.
     */
    private int flag;// 标记

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_target_set_type_choice);
        // 实例化状态条
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏
        tintManager.setTintVisible(true);
        // 设置状态栏颜色
        tintManager.setTintResource(R.color.main_listtitle_color);

        context = this;
        IDaoweiApplication app = (IDaoweiApplication) getApplication();
        // Registers this activity with the application object.
        app.addActivity(this);
        flag = getIntent().getIntExtra("flag", 0);

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        salesMoneyView = (TextView) findViewById(R.id.order_target_set_type_choice_tv_salesmoney);
        salesCountView = (TextView) findViewById(R.id.order_target_set_type_choice_tv_salescount);

        titleView.setText(R.string.please_choice);
        // The intent is only returned as result data through setResult; this activity never starts
        // it.
        if (flag == 1)
        {
            resultIntent = new Intent(context, OrderTargetListActivity.class);
        }
        else if(flag == 2)
        {
            resultIntent = new Intent(context, OrderAnalyseResultActivity.class);
        }
        else
        {
            resultIntent = new Intent(context, OrderCustomerTargetListActivity.class);
        }

        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(OrderTargetSetTypeChoiceActivity.this));
        salesMoneyView.setOnClickListener(new ActivityClickListener(OrderTargetSetTypeChoiceActivity.this));
        salesCountView.setOnClickListener(new ActivityClickListener(OrderTargetSetTypeChoiceActivity.this));

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.include_topbar_tv_back:
                // 返回操作
                finish();
                break;
            case R.id.order_target_set_type_choice_tv_salesmoney:
                // 销售金额
                if (flag == 2)
                {
                    // Example: with flag 2, tapping amount returns sumType 2; with flag 1, it
                    // returns 1.
                    resultIntent.putExtra("sumType", 2);
                }
                else
                {
                    resultIntent.putExtra("sumType", 1);
                }
                // Both choices use result code 11 and close the page at once; back closes it
                // without setting a result.
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.order_target_set_type_choice_tv_salescount:
                // 销售数量
                if (flag == 2)
                {
                    resultIntent.putExtra("sumType", 1);
                }
                else
                {
                    resultIntent.putExtra("sumType", 2);
                }
                setResult(11, resultIntent);
                finish();
                break;
            default:
                break;
        }
    }

}
