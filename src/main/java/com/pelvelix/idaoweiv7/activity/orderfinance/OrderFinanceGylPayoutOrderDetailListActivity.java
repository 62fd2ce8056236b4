/*
 * Shows one customer's payout detail for a date, with header fields and a list taken from a
 * serializable bean in the intent, and no network request. initView binds the views and creates
 * the adapter. initData then reads the date and bean extras and fills the header and the list, so
 * it depends on initView having run first. Tapping a row opens the posting info screen for that
 * row's allot_id, and a fast double tap on the title bar scrolls back to the top.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionListItemBean;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionPostInfoActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 进销存分销订单统计支出收款收货订单明细列表
 */
public class OrderFinanceGylPayoutOrderDetailListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    @BindView(R.id.order_finance_gyl_payout_order_detail_list_tv_customer)//分销客户名称
    TextView tvCustomer;

    @BindView(R.id.order_finance_gyl_payout_order_detail_list_tv_date)//月份
    TextView tvDate;

    @BindView(R.id.order_finance_gyl_payout_order_detail_list_tv_sum)//总计
    TextView tvSum;

    @BindView(R.id.order_finance_gyl_payout_order_detail_list_listview)
    ListView mListView;

    private OrderFinanceGylPayoutOrderDetailListAdapter adapter;

    /**
     * initData replaces this with the bean's list, and onItemClick indexes it, so it must stay the
     * same list object given to the adapter.
     */
    private List<OrderDistributionListItemBean> items = new ArrayList<>();

    // 双击标题栏回到列表顶部
    private long previousClickTime; //上次点击时间
    /**
     * The last two title-tap times in ms; both start at 0, so a first tap never scrolls.
     */
    private long lastClickTime; //当前点击时间
    @BindView(R.id.order_finance_gyl_payout_order_detail_list_title)
    RelativeLayout relTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_finance_gyl_payout_order_detail_list;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        tvDate.setText(intent.getStringExtra("date"));

        // The bean extra is required: if it is missing, bean is null and the next line fails.
        OrderDistributionListItemBean bean = (OrderDistributionListItemBean) getIntent().getSerializableExtra("bean");
        tvCustomer.setText(bean.customer.customer_name);
        // The total is taken from bean.amount as sent, not summed from dataList.
        tvSum.setText(mContext.getString(R.string.cost_add_tv_money_text) + AppUtils.formatDecimal(String.valueOf(bean.amount)));

        items = bean.dataList;

        // The adapter gets the same list object stored in items, which keeps tap positions aligned
        // with the rows.
        adapter.setItems(items);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        //动态设置界面显示内容
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.order_finance_payout_detail);

        tvBack.setOnClickListener(new ActivityClickListener(this));

        adapter = new OrderFinanceGylPayoutOrderDetailListAdapter(mContext);

        mListView.setOnItemClickListener(new ItemClickListener(this));
        relTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.order_finance_gyl_payout_order_detail_list_title:
                previousClickTime = lastClickTime;// 最近一次单击事件赋值给上次单击事件
                lastClickTime = System.currentTimeMillis();// 获取当前单击事件
                // Taps less than 300 ms apart count as a double tap, for example at 1000 ms and
                // then 1200 ms; the list then jumps to row 0.
                if ((lastClickTime - previousClickTime) < 300) {// 双击操作
                    mListView.setSelection(0);
                }
                break;
        }
    }

    //执行跳转
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, OrderDistributionPostInfoActivity.class);
        // The target screen receives flag 3 and the tapped row's allot_id.
        intent.putExtra("flag", 3);
        intent.putExtra("allot_id", items.get(position).allot_id);
        mContext.startActivity(intent);
    }

}
