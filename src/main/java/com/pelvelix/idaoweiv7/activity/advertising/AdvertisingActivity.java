/*
 * Hosts three child screens as tabs in one body container and handles leaving to the main screen.
 * onCreate binds the views, tints the status bar, registers with the application, and opens the
 * tab named by the launching intent's "flag" extra. Tab clicks reuse the same indices through
 * switchTab, which embeds the child activity via the shared LocalActivityManager and then recolors
 * the tab bar. The home tab and the back key both end in returnToMain.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/*
 * 广告
 */
public class AdvertisingActivity extends SwipeBackGroupActivity {

	/**
	 * Container for the decor view of whichever embedded activity is showing; showInContainer
	 * empties and refills it on every tab switch.
	 */
	@BindView(R.id.advertising_body)
	LinearLayout llBody;
	@BindView(R.id.advertising_iv_mediapool)
	ImageView ivMediapool;
	@BindView(R.id.advertising_tv_mediapool)
	TextView tvMediapool;
	@BindView(R.id.advertising_iv_shopping)
	ImageView ivShopping;
	@BindView(R.id.advertising_tv_shopping)
	TextView tvShopping;
	@BindView(R.id.advertising_iv_deliveryorders)
	ImageView ivDeliveryorders;
	@BindView(R.id.advertising_tv_deliveryorders)
	TextView tvDeliveryorders;

	/**
	 * Set in onCreate before the first switchTab call; showInContainer depends on it being
	 * non-null.
	 */
	private LocalActivityManager localActivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertising);

		// Must run before switchTab below, because updateTabs and showInContainer use the bound
		// fields.
		ButterKnife.bind(this);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		IDaoweiApplication app = (IDaoweiApplication) getApplication();// 加入Activity
		app.addActivity(this);
		localActivityManager = getLocalActivityManager();

		// A missing extra gives 0, so the first tab opens by default; a value other than 0, 1 or 2
		// makes switchTab do nothing, leaving the body empty.
		int tag = getIntent().getIntExtra("flag", 0);
		switchTab(tag);
	}

	@OnClick({R.id.advertising_ll_home, R.id.advertising_ll_mediapool, R.id.advertising_ll_shopping, R.id.advertising_ll_deliveryorders})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.advertising_ll_home:
				returnToMain();
				break;
			case R.id.advertising_ll_mediapool: // 媒体池
				switchTab(0);
				break;
			case R.id.advertising_ll_shopping: // 购物车
				switchTab(1);
				break;
			case R.id.advertising_ll_deliveryorders: // 投放单
				switchTab(2);
				break;
			default:
				break;
		}
	}

	/**
	 * @Description:tab切换
	 * @param tag
	 */
	public void switchTab(int tag) {
		if (tag == 0) {// 媒体池
			showInContainer(AdvertisingMediaPoolListActivity.class);
			updateTabs(tag);
		} else if (tag == 1) {
			showInContainer(AdvertisingShoppingActivity.class);
			updateTabs(tag);
		} else if (tag == 2) {
			showInContainer(AdvertisingDeliveryOrdersListActivity.class);
			updateTabs(tag);
		}
	}

	/**
	 * 改变tab的字体和图片颜色
	 *
	 * @param tag
	 */
	private void updateTabs(int tag) {
		// Exactly one tab gets its pressed icon and color and the other two are reset, whatever
		// tab was active before; for example tag 2 presses only the third icon and label.
		switch (tag) {
			case 0:
				ivMediapool.setImageResource(R.mipmap.advertising_mediapool_press);
				ivShopping.setImageResource(R.mipmap.goods_shopping_normal);
				ivDeliveryorders.setImageResource(R.mipmap.order_list_normal);
				tvMediapool.setTextColor(ContextCompat.getColor(AdvertisingActivity.this, R.color.tab_text_press_color));
				tvShopping.setTextColor(ContextCompat.getColor(AdvertisingActivity.this, R.color.tab_text_normal_color));
				tvDeliveryorders.setTextColor(ContextCompat.getColor(AdvertisingActivity.this, R.color.tab_text_normal_color));
				break;
			case 1:
				ivMediapool.setImageResource(R.mipmap.advertising_mediapool_normal);
				ivShopping.setImageResource(R.mipmap.goods_shopping_press);
				ivDeliveryorders.setImageResource(R.mipmap.order_list_normal);
				tvMediapool.setTextColor(ContextCompat.getColor(AdvertisingActivity.this, R.color.tab_text_normal_color));
				tvShopping.setTextColor(ContextCompat.getColor(AdvertisingActivity.this, R.color.tab_text_press_color));
				tvDeliveryorders.setTextColor(ContextCompat.getColor(AdvertisingActivity.this, R.color.tab_text_normal_color));
				break;
			case 2:
				ivMediapool.setImageResource(R.mipmap.advertising_mediapool_normal);
				ivShopping.setImageResource(R.mipmap.goods_shopping_normal);
				ivDeliveryorders.setImageResource(R.mipmap.order_list_press);
				tvMediapool.setTextColor(ContextCompat.getColor(AdvertisingActivity.this, R.color.tab_text_normal_color));
				tvShopping.setTextColor(ContextCompat.getColor(AdvertisingActivity.this, R.color.tab_text_normal_color));
				tvDeliveryorders.setTextColor(ContextCompat.getColor(AdvertisingActivity.this, R.color.tab_text_press_color));
				break;
		}
	}

	/**
	 * 显示内嵌的activity
	 *
	 * @param clz
	 */
	public void showInContainer(Class clz) {
		// Removing the previous child's view first keeps only one embedded screen in the body.
		llBody.removeAllViews();
		Intent intent = new Intent(this,clz);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The class name serves as the embedded activity's id, so returning to a tab finds the one
		// already started under that id; with FLAG_ACTIVITY_SINGLE_TOP it is given the new intent
		// rather than being restarted.
		Window subActivity = localActivityManager.startActivity(clz.getName(), intent);
		View view = subActivity.getDecorView();
		llBody.addView(view);
	}

	/**
	 * 跳转到主页
	 */
	public void returnToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("model", String.valueOf(55));
		// The result must be set before finish so the caller receives code 11 with the "model"
		// extra.
		this.setResult(11, intent);
		finish();
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	/**
	 * 重写返回按钮监听事件，点击退出返回主页
	 */
	@Override
	public void onBackPressed() {
		// Routing back through returnToMain gives the same result and slide animation as the home
		// tab instead of the default finish.
		returnToMain();
	}

}
