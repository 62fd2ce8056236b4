/*
 * Hosts three tab screens inside one activity: the customer list, analysis and open-sea child
 * activities are started through the LocalActivityManager, and their windows are placed in
 * bodyLayout. onCreate finds the bottom-bar views, wires the click listeners, labels the customer
 * tab from the stored "modelname" preference and opens tab 0. A tab click calls selectTab, which
 * swaps the embedded child and repaints the tab icons and text colours. The home tab and the back
 * key both leave through exitActivity with a slide animation.
 */
package com.pelvelix.idaoweiv7.activity.customer;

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
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 文件描述：客户主界面
 */
public class CustomerActivity extends SwipeBackGroupActivity implements View.OnClickListener
{
	/**
	 * Obtained in onCreate before selectTab(0), which needs it to start the first child.
	 */
	private LocalActivityManager activityManager;
	private LinearLayout bodyLayout;		//选项卡显示制定布局Layout

	private LinearLayout homeTab;			// 主页按钮
	private LinearLayout customerTab;		// 客户按钮
	private LinearLayout analyseTab;		// 分析按钮
	private LinearLayout openseaTab;		// 公海按钮

	private ImageView customerIcon;			// 客户图标
	private ImageView analyseIcon;			// 分析图标
	private ImageView openseaIcon;			// 公海图标

	private TextView customerText;			// 客户文字
	private TextView analyseText;			// 分析文字
	private TextView openseaText;			// 公海文字

	/**
	 * Bottom bar that showContent and hideContent show and hide.
	 */
	private LinearLayout contentLayout;		// 主页底部栏布局

	private PrefsStore preferences;

	/**
	 * 退出activity
	 */
	public void exitActivity(){
		// finish() comes first and overridePendingTransition right after it, the order Android
		// needs for the slide to replace the default exit animation.
		this.finish();
		overridePendingTransition(R.anim.anim_slide_left_in,R.anim.anim_slide_right_out);
	}

	/**
	 * 隐藏活动内容
	 */
	public void hideContent() {
		contentLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示活动内容
	 */
	public void showContent() {
		contentLayout.setVisibility(View.VISIBLE);
	}

	/**返回键退出**/
	@Override
	public void onBackPressed()
	{
		// Back is routed through exitActivity so it closes with the same slide as the home tab.
		exitActivity();
	}

	/**
	 * 底部选项卡点击
	 */
	public void onClick(View v)
	{
		// Tab indexes are 0 for the customer list, 1 for analysis and 2 for open sea; the home tab
		// leaves the screen instead of switching.
		switch (v.getId())
		{
			//点击主页
			case R.id.customer_ll_home:
				exitActivity();
				break;

			// 点击客户
			case R.id.customer_ll_customer:
				selectTab(0);
				break;

			// 点击分析
			case R.id.customer_ll_analyse:
				selectTab(1);
				break;

			// 点击公海
			case R.id.customer_ll_opensea:
				selectTab(2);
				break;


			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);
		// 实现沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		((IDaoweiApplication) this.getApplication()).addActivity(this);

		// The preferences opened here supply the customer tab label set below.
		preferences 		= new PrefsStore(this,"IDaoweiV7");
		activityManager 	= this.getLocalActivityManager();

		this.bodyLayout 		= (LinearLayout) this.findViewById(R.id.customer_body);
		this.homeTab 			= (LinearLayout) this.findViewById(R.id.customer_ll_home);
		this.customerTab 		= (LinearLayout) this.findViewById(R.id.customer_ll_customer);
		this.analyseTab 		= (LinearLayout) this.findViewById(R.id.customer_ll_analyse);
		this.openseaTab 		= (LinearLayout) this.findViewById(R.id.customer_ll_opensea);
		this.contentLayout 		= (LinearLayout)this.findViewById(R.id.customer_ll);

		this.customerIcon    	= (ImageView)this.findViewById(R.id.customer_iv_customer);
		this.analyseIcon   		= (ImageView)this.findViewById(R.id.customer_iv_analyse);
		this.openseaIcon		= (ImageView)this.findViewById(R.id.customer_iv_opensea);

		this.customerText   	= (TextView)this.findViewById(R.id.customer_tv_customer);
		this.analyseText	   	= (TextView)this.findViewById(R.id.customer_tv_analyse);
		this.openseaText		= (TextView)this.findViewById(R.id.customer_tv_opensea);


		this.homeTab.setOnClickListener(new ActivityClickListener(CustomerActivity.this));
		this.customerTab   .setOnClickListener(new ActivityClickListener(CustomerActivity.this));
		this.analyseTab    .setOnClickListener(new ActivityClickListener(CustomerActivity.this));
		this.openseaTab	   .setOnClickListener(new ActivityClickListener(CustomerActivity.this));

		// 显示客户标题名字
		customerText.setText(preferences.getString("modelname"));

		// Called last, once the manager, body layout and tab views exist, so the customer list
		// shows on first open.
		selectTab(0);

	}

	/**
	 * 更新选项卡颜色
	 * @param index 选项卡序号
	 */
	private void updateTabColors(int index)
	{
		// Exactly one tab gets its pressed icon and pressed text colour and the other two get
		// normal ones; an index outside 0 to 2 leaves all of them unchanged.
		if (index == 0)
		{
			this.customerIcon.setImageResource(R.mipmap.customer_customer_press);
			this.analyseIcon.setImageResource(R.mipmap.analyse_normal);
			this.openseaIcon.setImageResource(R.mipmap.customer_opensea_normal);

			this.customerText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
			this.analyseText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			this.openseaText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
		}
		else if (index == 1)
		{
			this.customerIcon.setImageResource(R.mipmap.customer_customer_normal);
			this.analyseIcon.setImageResource(R.mipmap.analyse_press);
			this.openseaIcon.setImageResource(R.mipmap.customer_opensea_normal);

			this.customerText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			this.analyseText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
			this.openseaText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
		}
		else if (index == 2)
		{
			this.customerIcon.setImageResource(R.mipmap.customer_customer_normal);
			this.analyseIcon.setImageResource(R.mipmap.analyse_normal);
			this.openseaIcon.setImageResource(R.mipmap.customer_opensea_press);

			this.customerText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			this.analyseText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
			this.openseaText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
		}

	}

	/**
	 * 选项卡切换
	 * @param index 选项卡序号
	 */
	public void selectTab(int index)
	{
		// The child is switched before the colours are updated; an index outside 0 to 2 does
		// nothing.
		if (index == 0)
		{
			openSubActivity(CustomerListActivity.class);
			updateTabColors(index);

		}
		else if (index == 1)
		{
			openSubActivity(CustomerAnalyseActivity.class);
			updateTabColors(index);
		}
		else if (index == 2)
		{
			openSubActivity(CustomerOpenseaActivity.class);
			updateTabColors(index);
		}
	}

	/**
	 * 加载选项卡index对应表示的Activity
	 *
	 * @param cls 要加载的Activity类
	 */
	public void openSubActivity(Class cls)
	{
		// Clearing first keeps only the new child's window in the body.
		bodyLayout.removeAllViews();
		Intent intent = new Intent(this, cls);
		// 关键的一步，设置Activity的启动模式
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The class name serves as the child id, so reselecting a tab finds the child started
		// earlier; with the single-top flag above, that child is reused and handed the new intent
		// rather than recreated.
		Window window = activityManager.startActivity(cls.getName(), intent);
		// The child's decor view is what appears in the body, while the child itself stays managed
		// by this group's manager.
		bodyLayout.addView(window.getDecorView());
	}


}
