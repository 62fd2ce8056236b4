/*
 * Shows a read-only summary of a return order passed in through the intent: the return amount,
 * customer, order id and order sum, followed by a list of only the goods that have a positive
 * return count. initView binds the views and tints the status bar, initData fills them, and the
 * back button closes the screen.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 退货单商品明细
 */
public class OrderReturnOrderGoodsDetailActivity extends BaseActivity {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.order_return_order_goods_detail_tv_sum)
    TextView tvSum;
    @BindView(R.id.order_return_order_goods_detail_tv_customer)
    TextView tvCustomer;
    @BindView(R.id.order_return_order_goods_detail_tv_orderid)
    TextView tvOrderid;
    @BindView(R.id.order_return_order_goods_detail_tv_ordersum)
    TextView tvOrdersum;
    @BindView(R.id.order_return_order_goods_detail_listView)
    MyListView mListView;
    @BindView(R.id.order_return_order_goods_detail_scrollview)
    ScrollView mScrollview;

    /**
     * Order passed under the intent extra key "bean"; initData dereferences it at once, so the
     * caller must supply it.
     */
    private SelectOrderListItemBean selectedBean;

    /**
     * Uses the bound views, so the bind in initView must have run first.
     */
    @Override
    protected void initData() {
        selectedBean = (SelectOrderListItemBean) getIntent().getSerializableExtra("bean");
        tvTitle.setText(R.string.order_return_order_detail);
        tvSum.setText(AppUtils.formatAmount(selectedBean.returnAmount));
        tvCustomer.setText(selectedBean.customerName);
        tvOrderid.setText(selectedBean.orderId);
        tvOrdersum.setText(selectedBean.orderSum);
        List<OrderGoodDetailItemBean> bean = selectedBean.goodsList;
        // Filtering copies matches into a new list rather than removing items from goodsList; for
        // return counts 2, 0 and 1 the list shows two rows, and an empty goodsList shows none.
        List<OrderGoodDetailItemBean> beanGoods = new ArrayList<>();
        // only goods with a positive return count are shown
        for (int i = 0; i < bean.size(); i++) {
            if (bean.get(i).returnCount > 0) {
                beanGoods.add(bean.get(i));
            }
        }
        GoodsDetailListAdapter mAdapter = new GoodsDetailListAdapter(mContext);
        mAdapter.setItems(beanGoods);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Resets the scroll position to the top once the list has been filled.
        mScrollview.scrollTo(0, 0);
        mScrollview.smoothScrollTo(0, 0);
    }

    @Override
    protected void initView() {
        // Must come before the view calls below, which would otherwise hit null fields.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);// 激活状态栏色彩模式
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        tvBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_return_order_goods_detail;
    }

    @OnClick(R.id.include_topbar_tv_back)
    public void onViewClicked() {
        this.finish();
    }
}
