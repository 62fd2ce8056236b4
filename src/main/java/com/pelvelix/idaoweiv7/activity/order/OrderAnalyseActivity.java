/*
 * Presents the order-analysis menu and opens the matching report page when a row is tapped.
 * initData runs after the layout is inflated in onCreate. It looks up every text row and layout
 * row and gives each a click listener built on this activity. onClick then maps each view id to a
 * numeric "flag" extra for OrderAnalyseResultActivity. The contact-ranking row instead opens its
 * own result activity. Back presses are passed to the hosting OrderActivity rather than closing
 * this screen.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;

/*******************************************************************************
 * <p/>
 * <p/>
 * 类描述：订货中的分析页面
 * <p>
 * <p/>
 ******************************************************************************/
public class OrderAnalyseActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Kept as the launching context for the intents built in onClick.
     */
    private Context context = this;


    /**
     * Title view from the shared top bar include; its text is set from a string resource in
     * initData.
     */
    private TextView tv_title;

    /**
     * Each of these text rows, and the four layout rows below, corresponds to one case in onClick.
     * Adding a row means a field here, a lookup and a listener in initData, and a case there.
     */
    private TextView tv_month_target;//当月目标
    private TextView tv_customer_target;//客户拜访目标
    private TextView tv_mysalestrends;//我的销售趋势
    private TextView tv_customer_rank;//客户排行
    private TextView tv_customer_instore_trends;//终端拜访趋势
    private TextView tv_goods_rank;//商品排行
    private TextView tv_goods_salestrends;//商品销量趋势
    private TextView tv_good_rank;//单品排行
    private TextView tv_good_salestrends;//单品销量趋势
    //商品&故障库存预警
    private TextView tv_imbalance;
    //region 联系人订货排行
    private TextView tvContactRank;
    //endregion
    private LinearLayout ll_agent_rank;//代理商销售排行
    private LinearLayout ll_agent_trends;//代理商销售排行趋势
    private LinearLayout ll_customer_rank;//客户销售排行
    private LinearLayout ll_customer_trends;//客户销售排行趋势

    /**
     * @param savedInstanceState Bundle对象
     * @return void
     * @Description 创建方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initData, because every findViewById there searches
        // this content view.
        setContentView(R.layout.activity_order_analyse);
        ((IDaoweiApplication) getApplication()).addActivity(this);
        // Calling initData before setContentView would leave every view field null, and the
        // setText and setOnClickListener calls would then fail.
        initData();
    }

    /**
     * @return void
     * @Description 初始化界面，控件，点击事件
     */
    private void initData() {
        // Ids prefixed include_topbar come from the shared top bar; the order_analyse ids belong
        // to this screen's layout.
        tv_title = (TextView) findViewById(R.id.include_topbar_tv_title);
        tv_month_target = (TextView) findViewById(R.id.order_analyse_tv_month_target);
        tv_customer_target = (TextView) findViewById(R.id.order_analyse_tv_customer_target);
        tv_mysalestrends = (TextView) findViewById(R.id.order_analyse_tv_mysalestrends);
        tv_customer_rank = (TextView) findViewById(R.id.order_analyse_tv_customer_rank);
        tv_customer_instore_trends = (TextView) findViewById(R.id.order_analyse_tv_customer_instore_trends);
        tv_goods_rank = (TextView) findViewById(R.id.order_analyse_tv_goods_rank);
        tv_goods_salestrends = (TextView) findViewById(R.id.order_analyse_tv_goods_salestrends);
        tv_good_rank = (TextView) findViewById(R.id.order_analyse_tv_good_rank);
        tv_good_salestrends = (TextView) findViewById(R.id.order_analyse_tv_good_salestrends);
        tv_imbalance = (TextView) findViewById(R.id.order_analyse_tv_imbalance);
        tvContactRank = (TextView) findViewById(R.id.order_analyse_tv_contact_rank);
        ll_agent_rank = (LinearLayout) findViewById(R.id.order_analyse_ll_agent_rank);
        ll_agent_trends = (LinearLayout) findViewById(R.id.order_analyse_ll_agent_trends);
        ll_customer_rank = (LinearLayout) findViewById(R.id.order_analyse_ll_customer_rank);
        ll_customer_trends = (LinearLayout) findViewById(R.id.order_analyse_ll_customer_trends);

        tv_title.setText(R.string.order_analyse_title);

        // Every row gets a separate ActivityClickListener wrapping this activity, which implements
        // View.OnClickListener with the onClick method below.
        tv_month_target.setOnClickListener(new ActivityClickListener(this));
        tv_customer_target.setOnClickListener(new ActivityClickListener(this));
        tv_mysalestrends.setOnClickListener(new ActivityClickListener(this));
        tv_customer_rank.setOnClickListener(new ActivityClickListener(this));
        tv_customer_instore_trends.setOnClickListener(new ActivityClickListener(this));
        tv_goods_rank.setOnClickListener(new ActivityClickListener(this));
        tv_goods_salestrends.setOnClickListener(new ActivityClickListener(this));
        tv_good_rank.setOnClickListener(new ActivityClickListener(this));
        tv_good_salestrends.setOnClickListener(new ActivityClickListener(this));
        tv_imbalance.setOnClickListener(new ActivityClickListener(this));
        tvContactRank.setOnClickListener(new ActivityClickListener(this));
        ll_agent_rank.setOnClickListener(new ActivityClickListener(this));
        ll_agent_trends.setOnClickListener(new ActivityClickListener(this));
        ll_customer_rank.setOnClickListener(new ActivityClickListener(this));
        ll_customer_trends.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * @param v View对象
     * @return void
     * @Description OnClick响应
     */
    @Override
    public void onClick(View v) {
        // One intent is built up front and shared by all flag cases; only the case that matches
        // the tapped id adds its flag and starts it.
        Intent analyse = new Intent(context, OrderAnalyseResultActivity.class);

        // An id with no case falls through the switch, so nothing is started and the intent is
        // dropped.
        switch (v.getId()) {
            // Example: tapping the monthly target row sends flag 0, and tapping the customer
            // ranking row sends flag 3 to the same result activity.
            case R.id.order_analyse_tv_month_target://当月目标
                analyse.putExtra("flag", 0);
                startActivity(analyse);
                break;
            case R.id.order_analyse_tv_customer_target://客户拜访目标
                analyse.putExtra("flag", 1);
                startActivity(analyse);
                break;
            case R.id.order_analyse_tv_mysalestrends://我的销售趋势
                analyse.putExtra("flag", 2);
                startActivity(analyse);
                break;
            case R.id.order_analyse_tv_customer_rank://客户排行
                analyse.putExtra("flag", 3);
                startActivity(analyse);
                break;
            case R.id.order_analyse_tv_customer_instore_trends://终端拜访趋势
                analyse.putExtra("flag", 4);
                startActivity(analyse);
                break;
            case R.id.order_analyse_tv_goods_rank://商品排行
                analyse.putExtra("flag", 5);
                startActivity(analyse);
                break;
            case R.id.order_analyse_tv_goods_salestrends://商品销量趋势
                analyse.putExtra("flag", 6);
                startActivity(analyse);
                break;
            case R.id.order_analyse_tv_good_rank://单品排行
                analyse.putExtra("flag", 7);
                startActivity(analyse);
                break;
            case R.id.order_analyse_tv_good_salestrends://单品销量趋势
                analyse.putExtra("flag", 8);
                startActivity(analyse);
                break;
            case R.id.order_analyse_tv_imbalance://商品&故障库存预警
                // The codes are not contiguous: after 8, this row sends 28 and the four layout
                // rows send 29 to 32.
                analyse.putExtra("flag", 28);
                startActivity(analyse);
                break;
            case R.id.order_analyse_tv_contact_rank: //联系人订货排行
                // No flag extra is put here, so that activity's getIntExtra("flag", 0) yields 0,
                // which makes its requestData send the current user's own user_id.
                Intent intent = new Intent(context, OrderAnalyseByContactRankResultActivity.class);
                startActivity(intent);
                break;
            case R.id.order_analyse_ll_agent_rank: //代理商销售排行
                analyse.putExtra("flag", 29);
                startActivity(analyse);
                break;
            case R.id.order_analyse_ll_agent_trends: //代理商销售排行趋势
                analyse.putExtra("flag", 30);
                startActivity(analyse);
                break;
            case R.id.order_analyse_ll_customer_rank: //客户销售排行
                analyse.putExtra("flag", 31);
                startActivity(analyse);
                break;
            case R.id.order_analyse_ll_customer_trends: //客户销售排行趋势
                analyse.putExtra("flag", 32);
                startActivity(analyse);
                break;
        }
    }

    /**
     * Back does not call super, so this activity is not finished here. It casts getParent() to
     * OrderActivity and calls goHome, which means it must be embedded inside an OrderActivity.
     */
    @Override
    public void onBackPressed() {
        ((OrderActivity) getParent()).goHome();
    }
}
