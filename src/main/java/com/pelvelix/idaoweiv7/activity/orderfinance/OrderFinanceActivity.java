/*
 * Hosts three tabs, finance, orders and goods, by starting a child activity through a
 * LocalActivityManager and placing its window's decor view in llBody. Which finance and order
 * screens load depends on the freshCuType value read from shared preferences on each tab switch:
 * 1, 2, or anything else. initView binds the views and takes the manager that showTab and
 * showTabWithFlag need, and initData then opens the finance tab. The home tab and the back key
 * both return to MainActivity with result 11.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseGroupActivity;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionSureActivity;
import com.pelvelix.idaoweiv7.activity.placeorder.PlaceOrderListActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class OrderFinanceActivity extends BaseGroupActivity implements View.OnClickListener {
	@BindView(R.id.order_finance_body)
	LinearLayout llBody;
	@BindView(R.id.order_finance_ll_home)
	LinearLayout llHome;
	@BindView(R.id.order_finance_iv_finance)
	ImageView ivFinance;
	@BindView(R.id.order_finance_tv_finance)
	TextView tvFinance;
	@BindView(R.id.order_finance_ll_finance)
	LinearLayout llFinance;
	@BindView(R.id.order_finance_iv_order)
	ImageView ivOrder;
	@BindView(R.id.order_finance_tv_order)
	TextView tvOrder;
	@BindView(R.id.order_finance_ll_order)
	LinearLayout llOrder;
	@BindView(R.id.order_finance_iv_goods)
	ImageView ivGoods;
	@BindView(R.id.order_finance_tv_goods)
	TextView tvGoods;
	@BindView(R.id.order_finance_ll_goods)
	LinearLayout llGoods;
	/**
	 * Null until initView sets it; both tab methods use it.
	 */
	private LocalActivityManager lam;

	@Override
	protected void initData() {
		selectTab(0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_finance;
	}

	@Override
	protected void initView() {
		ButterKnife.bind(this);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		lam = getLocalActivityManager();
		// All four tabs share this activity's onClick, which switches on the clicked view's id.
		llHome.setOnClickListener(new ActivityClickListener(this));
		llFinance.setOnClickListener(new ActivityClickListener(this));
		llOrder.setOnClickListener(new ActivityClickListener(this));
		llGoods.setOnClickListener(new ActivityClickListener(this));
	}

	public void showTab(Class ref) {
		// Clears the previous child's view so only one tab's window is shown.
		llBody.removeAllViews();
		Intent intent = new Intent(this, ref);
		// The class name is the id; with FLAG_ACTIVITY_SINGLE_TOP, a child already running under
		// that id is kept and gets the intent through onNewIntent instead of being built again.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = lam.startActivity(ref.getName(), intent);
		llBody.addView(window.getDecorView());
	}

	/**
	 * 返回主页面
	 */
	public void returnToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// MainActivity receives "model" as the string "67" with result code 11.
		intent.putExtra("model", String.valueOf(67));
		setResult(11, intent);
		finish();
		// Called after finish so the closing slide animation applies.
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	/**
	 * 重写该方法，实现手机物理返回键返回主页面
	 */
	@Override
	public void onBackPressed() {
		returnToMain();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_finance_ll_home:
				returnToMain();
				break;
			case R.id.order_finance_ll_finance:
				selectTab(0);
				break;
			case R.id.order_finance_ll_order:
				selectTab(1);
				break;
			case R.id.order_finance_ll_goods:
				selectTab(2);
				break;
			default:
				break;
		}
	}

	public void selectTab(int index) {
		// Read again on every call, so a changed value takes effect at the next tab switch. 1
		// picks the customer screens, 2 the supplier ones, and any other value the last branch.
		int freshCuType = mSharedPreferencesHelper.getInt("freshCuType");
		if (index == 0) {
			if (freshCuType == 1) {
				showTab(OrderFinanceCustomerFinanceActivity.class);// 配送商客户财务
			}else if(freshCuType == 2){
				showTab(OrderFinanceGysFinanceActivity.class);// 供应商财务
			}else {
				showTab(OrderFinanceGylFinanceActivity.class);// 供应链商财务
			}
			updateTabIcons(index);
		} else if (index == 1) {
			if (freshCuType == 1) {
				// Types 1 and other both use PlaceOrderListActivity, told apart by the "flag"
				// extra, 3 or 4; type 2 gets the distribution list with flag 1.
				showTabWithFlag(PlaceOrderListActivity.class, 3);
			}else if (freshCuType == 2) {
				showTabWithFlag(OrderDistributionSureActivity.class, 1);// 供应商订单分配列表
			}else {
				showTabWithFlag(PlaceOrderListActivity.class, 4);
			}
			updateTabIcons(index);
		} else if (index == 2) {
			// The goods tab loads the same screen for every freshCuType.
			showTab(OrderFinanceGoodActivity.class);
			updateTabIcons(index);
		}
	}

	/**
	 * Same as showTab but adds an int "flag" extra; the id is still the class name, so
	 * PlaceOrderListActivity keeps one id whichever flag it is given.
	 */
	public void showTabWithFlag(Class<?> ref, int flag) {
		llBody.removeAllViews();
		Intent intent = new Intent(this, ref);
		intent.putExtra("flag", flag);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = lam.startActivity(ref.getName(), intent);
		llBody.addView(window.getDecorView());
	}

	/**
	 * 根据点击下标选择相关图标亮显
	 *
	 * @param index 点击下标
	 */
	private void updateTabIcons(int index) {
		// Highlights the chosen tab's icon and text and resets the other two; an index outside 0
		// to 2 changes nothing.
		switch (index) {
			case 0:
				ivFinance.setImageResource(R.mipmap.icon_quotation_press);
				ivOrder.setImageResource(R.mipmap.order_list_normal);
				ivGoods.setImageResource(R.mipmap.goods_goods_normal);
				tvFinance.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
				tvOrder.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
				tvGoods.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
				break;
			case 1:
				ivFinance.setImageResource(R.mipmap.icon_quotation_normal);
				ivOrder.setImageResource(R.mipmap.order_list_press);
				ivGoods.setImageResource(R.mipmap.goods_goods_normal);
				tvFinance.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
				tvOrder.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
				tvGoods.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
				break;
			case 2:
				ivFinance.setImageResource(R.mipmap.icon_quotation_normal);
				ivOrder.setImageResource(R.mipmap.order_list_normal);
				ivGoods.setImageResource(R.mipmap.goods_goods_press);
				tvFinance.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
				tvOrder.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
				tvGoods.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
				break;
			default:
				break;
		}
	}
}
