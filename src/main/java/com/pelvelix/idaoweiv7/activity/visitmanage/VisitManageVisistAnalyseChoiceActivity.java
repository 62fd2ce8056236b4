/*
 * Shows the visit-analysis menu and opens the analysis screen for the entry tapped. initView finds
 * the entries, sets the title and attaches an ActivityClickListener built around this activity to
 * each entry. onClick then starts the matching activity, usually with a numeric choiceFlag extra.
 * initData has nothing to load.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;

/**
 * 拜访分析
 */
public class VisitManageVisistAnalyseChoiceActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView titleView;
	private TextView dayView;//天
	private TextView timeIntervalView; //时段
	private TextView durationView; //时长
	private TextView typeView;//类型
	private TextView resonCountView;//拜访原因和次数
	private TextView resonTimeView;//原因和时间分布
	private TextView resonTimeRankView;
	private TextView durationTotalView;//时间汇总
	private LinearLayout outdoorDaysLayout;//外出天数分析
	
	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		dayView = (TextView) findViewById(R.id.visitmanage_visit_analyse_choice_tv_day);
		timeIntervalView = (TextView) findViewById(R.id.visitmanage_visit_analyse_choice_tv_time_interval);
        durationView = (TextView) findViewById(R.id.visitmanage_visit_analyse_choice_tv_durtion);
        typeView= (TextView) findViewById(R.id.visitmanage_visit_analyse_choice_tv_type);
        resonCountView = (TextView) findViewById(R.id.visitmanage_visit_analyse_choice_tv_reson_count);
        resonTimeView = (TextView) findViewById(R.id.visitmanage_visit_analyse_choice_tv_reson_time);
        resonTimeRankView = (TextView) findViewById(R.id.visitmanage_visit_analyse_choice_tv_reson_time_rank);
        durationTotalView = (TextView) findViewById(R.id.visitmanage_visit_analyse_choice_tv_durtion_totle);
        outdoorDaysLayout = (LinearLayout) findViewById(R.id.visitmanage_visit_analyse_choice_ll_outdoor_days);
		titleView.setText(R.string.visitmanage_visitanalyse);
		// Each entry gets its own listener instance wrapping this activity; onClick tells the
		// entries apart only by view id.
		dayView.setOnClickListener(new ActivityClickListener(this));
		timeIntervalView.setOnClickListener(new ActivityClickListener(this));
		durationView.setOnClickListener(new ActivityClickListener(this));
		typeView.setOnClickListener(new ActivityClickListener(this));
		resonCountView.setOnClickListener(new ActivityClickListener(this));
		resonTimeView.setOnClickListener(new ActivityClickListener(this));
		resonTimeRankView.setOnClickListener(new ActivityClickListener(this));
		durationTotalView.setOnClickListener(new ActivityClickListener(this));
		outdoorDaysLayout.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * Back hands control to the parent VisitManageActivity instead of finishing. This works only
     * while the activity runs embedded in that parent; otherwise getParent() is null or of another
     * type and the cast or call fails.
     */
    @Override
    public void onBackPressed() {
        ((VisitManageActivity) getParent()).returnToMain();
    }

	@Override
	protected void initData() {}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_visitmanage_visit_analyse_choice;
	}

	@Override
	public void onClick(View v) {
        // Built before the switch because most entries differ only in the choiceFlag they put on
        // it. The last two entries build their own intents and leave this one unused.
        Intent intent = new Intent(context, VisitManageVisitAnalyseActivity.class);
		switch(v.getId()){
		case R.id.visitmanage_visit_analyse_choice_tv_day:
			// The values sent to this screen are 1 to 5, 7 and 8, one per entry, all under the
			// same key.
			intent.putExtra("choiceFlag", 1);
			context.startActivity(intent);
			break;
		case R.id.visitmanage_visit_analyse_choice_tv_time_interval:
			intent.putExtra("choiceFlag", 2);
			context.startActivity(intent);
			break;
		case R.id.visitmanage_visit_analyse_choice_tv_durtion:
			intent.putExtra("choiceFlag", 3);
			context.startActivity(intent);
			break;
		case R.id.visitmanage_visit_analyse_choice_tv_type:
			intent.putExtra("choiceFlag", 4);
			context.startActivity(intent);
			break;
		case R.id.visitmanage_visit_analyse_choice_tv_reson_count:
			intent.putExtra("choiceFlag", 5);
			context.startActivity(intent);
			break;
		case R.id.visitmanage_visit_analyse_choice_tv_reson_time:
			intent.putExtra("choiceFlag", 7);
			context.startActivity(intent);
			break;
		case R.id.visitmanage_visit_analyse_choice_tv_reson_time_rank:
			intent.putExtra("choiceFlag", 8);
			context.startActivity(intent);
			break;
		case R.id.visitmanage_visit_analyse_choice_tv_durtion_totle:
            // This uses the same key and value 4 as the type entry, but goes to a different
            // activity, so the number means only what its receiver reads it as.
            Intent customerIntent = new Intent(context, VisitManageCustomerAnalyseActivity.class);
            customerIntent.putExtra("choiceFlag", 4);
            context.startActivity(customerIntent);
			break;
		case R.id.visitmanage_visit_analyse_choice_ll_outdoor_days:
            // Outdoor-days analysis is started with no extras.
            Intent outdooIntent = new Intent(context, VisitManageVisitOutdoorDaysAnalyseActivity.class);
            context.startActivity(outdooIntent);
			break;
		}
	}
}
