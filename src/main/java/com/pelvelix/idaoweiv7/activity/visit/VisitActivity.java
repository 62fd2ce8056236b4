/*
 * Hosts the visit screens: a bottom tab bar and a body area showing one embedded child activity at
 * a time. initData reads an int "flag" and an optional "bean" from the launching intent, then
 * calls switchTab with that flag. switchTab picks the child class. It then calls one of the
 * showSubActivity variants, which clear the body, start the child through the LocalActivityManager
 * and add its decor view. Finally updateTabColors highlights the matching tab. The home tab and
 * the back key both call returnToMain, which finishes with a result for MainActivity.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoBean;
import com.pelvelix.idaoweiv7.activity.init.BaseGroupActivity;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.cardutil.CardVisitCustomerListItemBean;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 陪同拜访主页面,显示各Tab子activity页面.
 */

public class VisitActivity extends BaseGroupActivity implements View.OnClickListener {
	/**
	 * Holds the decor view of the embedded child currently shown; every show method empties it
	 * first, so it never holds more than the view it just added.
	 */
	private LinearLayout bodyLayout;
	private LinearLayout homeTab;
	private LinearLayout visitTab;
	private LinearLayout planTab;
	private LinearLayout followTab;
	private LinearLayout recordTab;
	/**
	 * Set in initView; every show method needs it, so no tab can be switched before initView has
	 * run.
	 */
	private LocalActivityManager localActivityManager;
	private ImageView visitIcon, planIcon, followIcon, recordIcon;
	private TextView visitText, planText, followText, recordText;
	/**
	 * Only the bean matching the launch flag (3, 5, 6 or 7) is read from the intent; the other
	 * three stay null for the life of this activity.
	 */
	private CustomerInfoBean customerInfo;
	private CardVisitCustomerListItemBean cardVisitCustomer;
	private VisitPlanItemBean visitPlanItem;
	private SelectCustomerItemBean selectCustomer;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_visit;
	}
	
	// 根据sub activity的类class加载component
	public void showSubActivity(Class class_) {
		// 要操作的是body，所以先清空全部
		bodyLayout.removeAllViews();
		// Without removeAllViews above, the new child's decor view would be stacked below the
		// previous one in the body.
		Intent intent = new Intent(this, class_);
		// 启动activity page,并在body中显示
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The class name is the embedding id, so each child class has one id in the manager. With
        // FLAG_ACTIVITY_SINGLE_TOP, showing the same class again can hand the intent to the
        // existing instance instead of building a new one.
        Window mWindow = localActivityManager.startActivity(
				class_.getName(), intent);
		bodyLayout.addView(mWindow.getDecorView());
	}

	@Override
	protected void initData() {
        Intent parentIntent = this.getIntent();
        // A missing flag gives 0, which opens the plain visit tab; a flag outside 0–7 matches no
        // switchTab case and leaves the body empty.
        int flag = parentIntent.getIntExtra("flag", 0);
        if(flag == 3){
            customerInfo = (CustomerInfoBean) parentIntent.getSerializableExtra("bean");
        }else if(flag == 5){
            cardVisitCustomer = (CardVisitCustomerListItemBean) parentIntent.getSerializableExtra("bean");
        }else if (flag == 6) {
            visitPlanItem = (VisitPlanItemBean) parentIntent.getSerializableExtra("bean");
        }else if(flag == 7){
            selectCustomer = (SelectCustomerItemBean) parentIntent.getSerializableExtra("bean");
        }
        // Uses bodyLayout and localActivityManager, so this call needs initView to have run before
        // initData.
        switchTab(flag);
	}
	
	@Override
	protected void initView() {
		// 初始化状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		localActivityManager = getLocalActivityManager();

		bodyLayout = (LinearLayout) findViewById(R.id.visit_body);
		homeTab = (LinearLayout) findViewById(R.id.visit_ll_home);
		visitTab = (LinearLayout) findViewById(R.id.visit_ll_visit);
		planTab = (LinearLayout) findViewById(R.id.visit_ll_plan);
		followTab = (LinearLayout) findViewById(R.id.visit_ll_follow);
		recordTab = (LinearLayout) findViewById(R.id.visit_ll_record);
		
		visitIcon = (ImageView) findViewById(R.id.visit_iv_visit);
		planIcon = (ImageView) findViewById(R.id.visit_iv_plan);
		followIcon = (ImageView) findViewById(R.id.visit_iv_follow);
		recordIcon = (ImageView) findViewById(R.id.visit_iv_record);
		
		visitText = (TextView) findViewById(R.id.visit_tv_visit);
		planText = (TextView) findViewById(R.id.visit_tv_plan);
		followText = (TextView) findViewById(R.id.visit_tv_follow);
		recordText = (TextView) findViewById(R.id.visit_tv_record);

		homeTab.setOnClickListener(new ActivityClickListener(this));
		visitTab.setOnClickListener(new ActivityClickListener(this));
		planTab.setOnClickListener(new ActivityClickListener(this));
		followTab.setOnClickListener(new ActivityClickListener(this));
		recordTab.setOnClickListener(new ActivityClickListener(this));

	}

	@Override
	public void onClick(View v) {
		// The follow tab maps to 4, not 3, because switchTab keeps 3 for opening the visit page
		// with a customer bean.
		switch (v.getId()) {
		case R.id.visit_ll_home:
			this.returnToMain(); // 返回主页面
			break;
		case R.id.visit_ll_visit:
			this.switchTab(0);
			break;
		case R.id.visit_ll_plan:
			this.switchTab(1);
			break;
		case R.id.visit_ll_record:
			this.switchTab(2);
			break;
		case R.id.visit_ll_follow:
			this.switchTab(4);
			break;
		default:
			break;
		}
	}

	/**
	 * Values 0, 1, 2 and 4 open a tab page with no bean. Values 3, 5, 6 and 7 open
	 * VisitPageActivity with the bean stored by initData. For example, a launch with flag 6 calls
	 * showSubActivityWithPlan, which sends the child flag 3.
	 */
	public void switchTab(int tabNum) {
		switch (tabNum) {
		case 0:
			this.showSubActivity(VisitPageActivity.class);
			updateTabColors(tabNum);
			break;
		case 1:
			this.showSubActivity(VisitPlanActivity.class);
			updateTabColors(tabNum);
			break;
		case 2:
			this.showSubActivity(VisitRecordActivity.class);
			updateTabColors(tabNum);
			break;
		case 3:
			// The bean cases highlight tab 0 because they show the visit page; updateTabColors has
			// no case for 3, 5, 6 or 7 and would change nothing.
			this.showSubActivityWithCustomer(VisitPageActivity.class, customerInfo);
			updateTabColors(0);
			break;
		case 4:
			this.showSubActivity(VisitFollowCustomerListActivity.class);
			updateTabColors(tabNum);
			break;
		case 5:
			this.showSubActivityWithCardCustomer(VisitPageActivity.class, cardVisitCustomer);
			updateTabColors(0);
			break;
		case 6:
			this.showSubActivityWithPlan(VisitPageActivity.class, visitPlanItem);
			updateTabColors(0);
			break;
        case 7:
            this.showSubActivityWithSelectCustomer(VisitPageActivity.class, selectCustomer);
            updateTabColors(0);
            break;
		default:
			break;
		}
	}

    /**
     * Same as showSubActivity, but the child also gets the bean and flag 4, telling it the bean is
     * a SelectCustomerItemBean; passing a null bean still sends flag 4.
     */
    public void showSubActivityWithSelectCustomer(Class class_, SelectCustomerItemBean newBean) {
        bodyLayout.removeAllViews();
        Intent intent = new Intent(this, class_);
        intent.putExtra("bean", newBean);
        intent.putExtra("flag", 4);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window;
        window = localActivityManager.startActivity(class_.getName(), intent);
        bodyLayout.addView(window.getDecorView());
    }

    public void showSubActivityWithCustomer(Class class_, CustomerInfoBean newBean) {
		bodyLayout.removeAllViews();
		Intent intent = new Intent(this, class_);
		intent.putExtra("bean", newBean);
		// The child flag (1 here, 2, 3 and 4 in the sibling methods) is a separate numbering from
		// this activity's launch flags 3, 5, 6 and 7.
		intent.putExtra("flag", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window;
		window = localActivityManager.startActivity(class_.getName(), intent);
		bodyLayout.addView(window.getDecorView());
	}

	public void showSubActivityWithCardCustomer(Class class_,
			CardVisitCustomerListItemBean newBean) {
		bodyLayout.removeAllViews();
		Intent intent = new Intent(this, class_);
		intent.putExtra("bean", newBean);
		intent.putExtra("flag", 2);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window;
		window = localActivityManager.startActivity(class_.getName(), intent);
		bodyLayout.addView(window.getDecorView());
	}

    public void showSubActivityWithPlan(Class class_,
                                                VisitPlanItemBean newBean) {
        bodyLayout.removeAllViews();
        Intent intent = new Intent(this, class_);
        intent.putExtra("bean", newBean);
        intent.putExtra("flag", 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window;
        window = localActivityManager.startActivity(class_.getName(), intent);
        bodyLayout.addView(window.getDecorView());
    }

	/**
	 * Sets the pressed icon and text color on the chosen tab and the normal ones on the other
	 * three. Only 0, 1, 2 and 4 are handled, matching the ids switchTab uses for the four visible
	 * tabs.
	 */
	private void updateTabColors(int tabNum) {
		switch (tabNum) {
		case 0:
			visitIcon.setImageResource(R.mipmap.visit_door_press);
			planIcon.setImageResource(R.mipmap.visit_plan_normal);
			recordIcon.setImageResource(R.mipmap.visit_record_normal);
			followIcon.setImageResource(R.mipmap.visit_follow_normal);
			
			visitText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
			planText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			recordText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			followText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			break;
		case 1:
			visitIcon.setImageResource(R.mipmap.visit_door_normal);
			planIcon.setImageResource(R.mipmap.visit_plan_press);
			recordIcon.setImageResource(R.mipmap.visit_record_normal);
			followIcon.setImageResource(R.mipmap.visit_follow_normal);
			
			visitText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			planText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
			recordText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			followText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			break;
		case 2:
			visitIcon.setImageResource(R.mipmap.visit_door_normal);
			planIcon.setImageResource(R.mipmap.visit_plan_normal);
			recordIcon.setImageResource(R.mipmap.visit_record_press);
			followIcon.setImageResource(R.mipmap.visit_follow_normal);
			
			visitText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			planText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			recordText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
			followText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			break;
		// 4 is the follow tab; no case 3 exists, so any other value leaves the tab bar unchanged.
		case 4:
			visitIcon.setImageResource(R.mipmap.visit_door_normal);
			planIcon.setImageResource(R.mipmap.visit_plan_normal);
			recordIcon.setImageResource(R.mipmap.visit_record_normal);
			followIcon.setImageResource(R.mipmap.visit_follow_press);
			
			visitText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			planText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			recordText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_normal_color));
			followText.setTextColor(ContextCompat.getColor(this,R.color.tab_text_press_color));
			break;
		default:
			break;
		}
	}
	
	public void returnToMain() {
		Intent fromFlag = new Intent(this, MainActivity.class);
		// MainActivity gets "model" as the string "25" with result code 11; the value is a String,
		// not an int extra.
		fromFlag.putExtra("model", String.valueOf(25));
		setResult(11, fromFlag);
		finish();
		// Called after finish so the slide animation replaces the default close transition.
		overridePendingTransition(R.anim.anim_slide_left_in,
				R.anim.anim_slide_right_out);
	}

	@Override
	public void onBackPressed() {
		// Back goes through returnToMain, so pressing back also sets the result.
		this.returnToMain();
	}

}
