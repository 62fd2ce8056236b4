/*
 * Shows the analysis tab's menu of report entries and starts the matching screen when one is
 * tapped. onCreate binds seven text entries and registers a listener built on this activity for
 * each, and onClick dispatches on the view id. The first three entries go to
 * GoodsManageAnalyseResultActivity and the next three to GoodsManageAnalyseStoreResultActivity,
 * each with a "flag" extra naming the report. The batch detail entry opens
 * GoodsManageAnalyseStoreBatchChoiceActivity with default filters. The screen runs embedded inside
 * GoodsManageActivity, and back presses are forwarded to that host.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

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

/**
 * 类描述：商品仓库分析界面
 */
public class GoodsManageAnalyseActivity extends SwipeBackActivity implements View.OnClickListener {

    private Context context;
    private TextView titleText;
    private TextView categoryText;
    private TextView singleGoodsText;
    private TextView customerText;
    private TextView outStoreText;
    private TextView outStoreDetailText;
    private TextView inStoreDetailText;
    private TextView storeBatchDetailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsmanage_analyse);

        // 添加Activity到堆栈
        ((IDaoweiApplication) getApplication()).addActivity(this);
        
        context = this;
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        categoryText = (TextView) findViewById(R.id.goodsmanage_analyse_tv_catorgy);
        singleGoodsText = (TextView) findViewById(R.id.goodsmanage_analyse_tv_singlegoods);
        customerText = (TextView) findViewById(R.id.goodsmanage_analyse_tv_customer);
        outStoreText = (TextView) findViewById(R.id.goodsmanage_analyse_tv_outstore);
        outStoreDetailText = (TextView) findViewById(R.id.goodsmanage_analyse_tv_outstore_detail);
        inStoreDetailText = (TextView) findViewById(R.id.goodsmanage_analyse_tv_instore_detail);
        storeBatchDetailText = (TextView) findViewById(R.id.goodsmanage_analyse_tv_storebatch_detail);

        titleText.setText(R.string.analyse);

        categoryText.setOnClickListener(new ActivityClickListener(this));
        singleGoodsText.setOnClickListener(new ActivityClickListener(this));
        customerText.setOnClickListener(new ActivityClickListener(this));
        outStoreText.setOnClickListener(new ActivityClickListener(this));
        outStoreDetailText.setOnClickListener(new ActivityClickListener(this));
        inStoreDetailText.setOnClickListener(new ActivityClickListener(this));
        storeBatchDetailText.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onBackPressed() {
        ((GoodsManageActivity) getParent()).goBack();
    }

    @Override
    public void onClick(View view) {
        // Both intents are built before the switch, and each case sets "flag" on one of them. On
        // the result screen, 0, 1 and 2 go with the category, single goods and customer entries.
        // On the store result screen, 0, 1 and 2 go with the stock-out, stock-out detail and
        // stock-in detail entries.
        Intent intent = new Intent(context, GoodsManageAnalyseResultActivity.class);
        Intent intent1 = new Intent(context, GoodsManageAnalyseStoreResultActivity.class);
        switch (view.getId()) {
            case R.id.goodsmanage_analyse_tv_catorgy:
                intent.putExtra("flag", 0);
                context.startActivity(intent);
                break;
            case R.id.goodsmanage_analyse_tv_singlegoods:
                intent.putExtra("flag", 1);
                context.startActivity(intent);
                break;
            case R.id.goodsmanage_analyse_tv_customer:
                intent.putExtra("flag", 2);
                context.startActivity(intent);
                break;
            case R.id.goodsmanage_analyse_tv_outstore:
                intent1.putExtra("flag", 0);
                context.startActivity(intent1);
                break;
            case R.id.goodsmanage_analyse_tv_outstore_detail:
                intent1.putExtra("flag", 1);
                context.startActivity(intent1);
                break;
            case R.id.goodsmanage_analyse_tv_instore_detail:
                intent1.putExtra("flag", 2);
                context.startActivity(intent1);
                break;
            case R.id.goodsmanage_analyse_tv_storebatch_detail:
                // Batch detail replaces intent1 with the choice screen and fills every filter that
                // screen reads. It sends type 0, a start date of AppUtils.getYearMonth() with
                // "-01" appended, and AppUtils.getToday() as the end date. Store and commodity ids
                // and the store name are empty, and the commodity name is the localized "all"
                // label so that field is not blank.
                intent1 = new Intent(context, GoodsManageAnalyseStoreBatchChoiceActivity.class);
                intent1.putExtra("type", 0);
                intent1.putExtra("start_date", AppUtils.getYearMonth()+"-01");
                intent1.putExtra("end_date", AppUtils.getToday());
                intent1.putExtra("store_id", "");
                intent1.putExtra("store_name", "");
                intent1.putExtra("commodity_id", "");
                intent1.putExtra("commodity_name", getString(R.string.all));
                context.startActivity(intent1);
                break;
        }
    }
}
