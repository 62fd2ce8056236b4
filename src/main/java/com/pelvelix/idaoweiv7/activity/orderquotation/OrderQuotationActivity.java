/*
 * Tab host that shows either OrderQuotationNotSureActivity or OrderQuotationSureActivity inside
 * its body layout through a LocalActivityManager. onCreate binds the tab views, gives all three
 * tabs a click listener built on this activity, and opens tab 0. onClick switches on the view id:
 * the home tab leaves through returnHome, and the other two call showTab. showTab swaps the
 * embedded child window, then recolours the two tab icons and labels. The back key also goes
 * through returnHome, which sets a result for the caller before finishing.
 */
package com.pelvelix.idaoweiv7.activity.orderquotation;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * Describe:报价单 - 不确定报价和确定报价
 */
public class OrderQuotationActivity extends SwipeBackGroupActivity implements View.OnClickListener {

	private LinearLayout homeTab;
	private LinearLayout notSureTab;
	private LinearLayout sureTab;
	private ImageView notSureIcon;
	private ImageView sureIcon;
	private TextView notSureText;
	private TextView sureText;

	private LocalActivityManager activityManager;
	private LinearLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_quotation);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		((IDaoweiApplication)getApplication()).addActivity(this);

		// Used by switchActivity to start or reuse the child activities whose windows are embedded
		// in contentLayout.
		activityManager = this.getLocalActivityManager();

		contentLayout = (LinearLayout)findViewById(R.id.order_quotation_body);
		homeTab = (LinearLayout) findViewById(R.id.order_quotation_ll_home);
		notSureTab = (LinearLayout) findViewById(R.id.order_quotation_ll_not_sure);
		sureTab = (LinearLayout) findViewById(R.id.order_quotation_ll_sure);
		notSureIcon = (ImageView) findViewById(R.id.order_quotation_iv_not_sure);
		sureIcon = (ImageView) findViewById(R.id.order_quotation_iv_sure);
		notSureText = (TextView) findViewById(R.id.order_quotation_tv_not_sure);
		sureText = (TextView) findViewById(R.id.order_quotation_tv_sure);

		homeTab.setOnClickListener(new ActivityClickListener(this));
		notSureTab.setOnClickListener(new ActivityClickListener(this));
		sureTab.setOnClickListener(new ActivityClickListener(this));

		// Starts on index 0, so OrderQuotationNotSureActivity is the child shown on entry.
		showTab(0);
	}

	@Override
	public void onBackPressed() {
		// Back does not step between children; it always leaves through returnHome, so the caller
		// gets the same result as from the home tab.
		returnHome();
	}

	public void returnHome() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("model", String.valueOf(64));
		// Result code 11 with the "model" extra is handed back to the caller. The transition
		// override follows finish so that the slide animation applies to this exit.
		setResult(11,intent);
		finish();
		overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.order_quotation_ll_home:
				returnHome();
				break;
			case R.id.order_quotation_ll_not_sure:
				showTab(0);
				break;
			case R.id.order_quotation_ll_sure:
				showTab(1);
				break;
		}
	}

	public void showTab(int index) {
		if (index == 0) {
			// Only 0 and 1 are handled; any other index leaves both the content and the tabs
			// unchanged.
			switchActivity(OrderQuotationNotSureActivity.class);
			updateTabs(index);
		} else if (index == 1){
			switchActivity(OrderQuotationSureActivity.class);
			updateTabs(index);
		}
	}

	public void switchActivity(Class mClass) {
		// The old child window is removed first; otherwise both decor views would be stacked in
		// the layout.
		contentLayout.removeAllViews();
		Intent intent = new Intent(this,mClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The class name serves as the id, so each child is started once and then looked up again.
		// With FLAG_ACTIVITY_SINGLE_TOP, a running child stays alive and receives the new intent
		// instead of being recreated, which keeps its state across tab switches.
		Window window = activityManager.startActivity(mClass.getName(),intent);
		contentLayout.addView(window.getDecorView());
	}

	/**
	 * Exactly one tab shows the pressed icon and colour: index 0 highlights the not-sure tab, and
	 * 1 highlights the sure tab.
	 */
	private void updateTabs(int index) {
		switch (index) {
			case 0:
				notSureIcon.setImageResource(R.mipmap.icon_ready_quotation_press);
				sureIcon.setImageResource(R.mipmap.icon_quotation_normal);
				notSureText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
				sureText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
				break;
			case 1:
				notSureIcon.setImageResource(R.mipmap.icon_ready_quotation_normal);
				sureIcon.setImageResource(R.mipmap.icon_quotation_press);
				notSureText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
				sureText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
				break;
		}
	}
}
