/*
 * Shows the order statistics menu as the analyse tab inside OrderManageActivity and turns each tap
 * into the launch of a result screen. onCreate finds nineteen clickable entries, fifteen text rows
 * and four layout rows, and gives each an ActivityClickListener wrapping this activity. onClick
 * maps the tapped id to a target. Most entries open OrderAnalyseResultActivity with a distinct int
 * "flag", while three open their own dedicated result activities. The back key is passed up to the
 * hosting activity's goHome, so this screen relies on running as that activity's child.
 */
package com.pelvelix.idaoweiv7.activity.ordermanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.OrderAnalyseByContactRankResultActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderAnalyseResultActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;

/**
 * 订单相关统计界面
 */
public class OrderManageAnalyseActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Used as the launch context for every intent in onClick. It is this activity itself, set in
     * onCreate.
     */
    private Context context;
    private TextView titleText;
    /**
     * Text rows of the menu. All of them except sendText, contactRankText and profitEstimationText
     * lead to OrderAnalyseResultActivity.
     */
    private TextView monthTargetText;
    private TextView customerTargetText;
    private TextView salesTrendsText;
    private TextView personText;
    private TextView personTrendsText;
    private TextView customerRankText;
    private TextView customerInstoreTrendsText;
    private TextView goodsRankText;
    private TextView goodsSalesTrendsText;
    private TextView goodRankText;
    private TextView goodSalesTrendsText;
    private TextView departRankText;
    private TextView sendText;
    private TextView contactRankText;
    private TextView profitEstimationText;

    /**
     * Row containers, handled like the text entries but sending flags 33 to 36.
     */
    private LinearLayout agentRankLayout;
    private LinearLayout agentTrendsLayout;
    private LinearLayout customerRankLayout;
    private LinearLayout customerTrendsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordermanage_analyse);
        context = this;
        //将Activity添加到全局Application中
        ((IDaoweiApplication)this.getApplication()).addActivity(this);
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        monthTargetText = (TextView) findViewById(R.id.ordermanage_analyse_tv_month_target);
        customerTargetText = (TextView) findViewById(R.id.ordermanage_analyse_tv_customer_target);
        salesTrendsText = (TextView) findViewById(R.id.ordermanage_analyse_tv_salestrends);
        personText = (TextView) findViewById(R.id.ordermanage_analyse_tv_person);
        personTrendsText = (TextView) findViewById(R.id.ordermanage_analyse_tv_person_trends);
        customerRankText = (TextView) findViewById(R.id.ordermanage_analyse_tv_customer_rank);
        customerInstoreTrendsText = (TextView) findViewById(R.id.ordermanage_analyse_tv_customer_instore_trends);
        goodsRankText = (TextView) findViewById(R.id.ordermanage_analyse_tv_goods_rank);
        goodsSalesTrendsText = (TextView) findViewById(R.id.ordermanage_analyse_tv_goods_salestrends);
        goodRankText = (TextView) findViewById(R.id.ordermanage_analyse_tv_good_rank);
        goodSalesTrendsText = (TextView) findViewById(R.id.ordermanage_analyse_tv_good_salestrends);
        departRankText = (TextView) findViewById(R.id.ordermanage_analyse_tv_depart_rank);
        sendText = (TextView) findViewById(R.id.ordermanage_analyse_tv_send);
        contactRankText = (TextView) findViewById(R.id.ordermanage_analyse_tv_contact_rank);
        profitEstimationText = (TextView) findViewById(R.id.ordermanage_analyse_tv_profit_estimation);
        agentRankLayout = (LinearLayout) findViewById(R.id.ordermanage_analyse_ll_agent_rank);
        agentTrendsLayout = (LinearLayout)  findViewById(R.id.ordermanage_analyse_ll_agent_trends);
        customerRankLayout = (LinearLayout) findViewById(R.id.ordermanage_analyse_ll_customer_rank);
        customerTrendsLayout = (LinearLayout) findViewById(R.id.ordermanage_analyse_ll_customer_trends);
        titleText.setText(R.string.order_analyse_title);
        // Each of the nineteen entries gets its own listener wrapping this activity. An entry
        // added to the layout also needs a case in onClick; otherwise tapping it does nothing.
        monthTargetText.setOnClickListener(new ActivityClickListener(this));
        customerTargetText.setOnClickListener(new ActivityClickListener(this));
        salesTrendsText.setOnClickListener(new ActivityClickListener(this));
        personText.setOnClickListener(new ActivityClickListener(this));
        personTrendsText.setOnClickListener(new ActivityClickListener(this));
        customerRankText.setOnClickListener(new ActivityClickListener(this));
        customerInstoreTrendsText.setOnClickListener(new ActivityClickListener(this));
        goodsRankText.setOnClickListener(new ActivityClickListener(this));
        goodsSalesTrendsText.setOnClickListener(new ActivityClickListener(this));
        goodRankText.setOnClickListener(new ActivityClickListener(this));
        goodSalesTrendsText.setOnClickListener(new ActivityClickListener(this));
        departRankText.setOnClickListener(new ActivityClickListener(this));
        sendText.setOnClickListener(new ActivityClickListener(this));
        contactRankText.setOnClickListener(new ActivityClickListener(this));
        profitEstimationText.setOnClickListener(new ActivityClickListener(this));
        agentRankLayout.setOnClickListener(new ActivityClickListener(this));
        agentTrendsLayout.setOnClickListener(new ActivityClickListener(this));
        customerRankLayout.setOnClickListener(new ActivityClickListener(this));
        customerTrendsLayout.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // The default intent targets OrderAnalyseResultActivity. The three cases that open other
        // screens replace it with a fresh intent, so no flag meant for the default target reaches
        // them.
        Intent intent = new Intent(context,OrderAnalyseResultActivity.class);
        switch (v.getId()) {
            // Text entries send consecutive flags, one per entry in declaration order: month
            // target gets 9 and department rank gets 20. For example, tapping goods rank puts 16.
            case R.id.ordermanage_analyse_tv_month_target:
                intent.putExtra("flag", 9);
                context.startActivity(intent);
                break;
            case R.id.ordermanage_analyse_tv_customer_target:
                intent.putExtra("flag", 10);
                context.startActivity(intent);
                break;
            case R.id.ordermanage_analyse_tv_salestrends:
                intent.putExtra("flag", 11);
                context.startActivity(intent);
                break;
            case R.id.ordermanage_analyse_tv_person:
                intent.putExtra("flag", 12);
                context.startActivity(intent);
                break;
            case R.id.ordermanage_analyse_tv_person_trends:
                intent.putExtra("flag", 13);
                context.startActivity(intent);
                break;
            case R.id.ordermanage_analyse_tv_customer_rank:
                intent.putExtra("flag", 14);
                context.startActivity(intent);
                break;
            case R.id.ordermanage_analyse_tv_customer_instore_trends:
                intent.putExtra("flag", 15);
                context.startActivity(intent);
                break;
            case R.id.ordermanage_analyse_tv_goods_rank:
                intent.putExtra("flag", 16);
                context.startActivity(intent);
                break;
            case R.id.ordermanage_analyse_tv_goods_salestrends:
                intent.putExtra("flag", 17);
                context.startActivity(intent);
                break;
            case R.id.ordermanage_analyse_tv_good_rank:
                intent.putExtra("flag", 18);
                context.startActivity(intent);
                break;
            case R.id.ordermanage_analyse_tv_good_salestrends:
                intent.putExtra("flag", 19);
                context.startActivity(intent);
                break;
            case R.id.ordermanage_analyse_tv_depart_rank:
                intent.putExtra("flag", 20);
                context.startActivity(intent);

                break;
            case R.id.ordermanage_analyse_tv_send:

                // The new intent carries no extras, so the target receives no "flag" at all.
                intent = new Intent(context, OrderManageAnalyseResultActivity.class);
                context.startActivity(intent);
                break;
            case R.id.ordermanage_analyse_tv_contact_rank:
                intent = new Intent(context, OrderAnalyseByContactRankResultActivity.class);
                // This is the only dedicated result screen given a flag, and it is fixed at 1.
                intent.putExtra("flag", 1);
                context.startActivity(intent);
                break;
            case R.id.ordermanage_analyse_tv_profit_estimation:
                intent = new Intent(context, OrderAnalyseByProfitEstimationResultActivity.class);
                context.startActivity(intent);
                break;
            // The layout rows continue the numbering at 33 to 36 rather than after 20, so flags 21
            // to 32 are never sent from this screen.
            case R.id.ordermanage_analyse_ll_agent_rank:
                intent.putExtra("flag", 33);
                context.startActivity(intent);
                break;
            case R.id.ordermanage_analyse_ll_agent_trends:
                intent.putExtra("flag", 34);
                context.startActivity(intent);
                break;
            case R.id.ordermanage_analyse_ll_customer_rank:
                intent.putExtra("flag", 35);
                context.startActivity(intent);
                break;
            case R.id.ordermanage_analyse_ll_customer_trends:
                intent.putExtra("flag", 36);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * The cast holds only while this screen runs as a child of OrderManageActivity. Run on its
     * own, getParent() would be null or another type and this call would throw.
     */
    @Override
    public void onBackPressed() {
        ((OrderManageActivity)getParent()).goHome();
    }

}
