/*
 * Shows a menu of customer analysis entries whose labels combine the stored model name with fixed
 * strings, and launches a result screen for the tapped entry. onCreate registers the activity with
 * the application, builds the labels and attaches ActivityClickListener instances made with this
 * activity. onClick maps each view id to a flag for CustomerAnalyseResultActivity, except the
 * private-property entry, which opens SelectStatusActivity. Back presses are handed to the parent
 * CustomerActivity instead of closing this screen.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.PrefsStore;

public class CustomerAnalyseActivity extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * Holds this activity itself; every launch goes through it.
	 */
	private Context context;
	private TextView total_count, total_visitdurtion,tv_title,
			total_status, total_level, total_indusity, total_area,
			total_categroy,total_privateproperty;
	/**
	 * Backed by the "IDaoweiV7" store; its "modelname" entry prefixes the title and five of the
	 * labels.
	 */
	private PrefsStore preferences;
	/**
	 * Requires this activity to be hosted inside a CustomerActivity parent, since the cast and
	 * call run on every back press.
	 */
	@Override
	public void onBackPressed() {
		((CustomerActivity)getParent()).exitActivity();
	}
	@Override
	public void onClick(View v) {
		// Built on every click, even when the private-property branch launches a different intent.
		Intent intent = new Intent(context,CustomerAnalyseResultActivity.class);
		switch (v.getId()) {
		// Flags 0 to 6 follow the order visit count, visit duration, status, level, industry, area
		// and category; the result screen receives only that number.
		case R.id.customer_analyse_tv_visitcount:
			intent.putExtra("flag", 0);
			context.startActivity(intent);
			break;
		case R.id.customer_analyse_tv_visitdurtion:
			intent.putExtra("flag", 1);
			context.startActivity(intent);
			break;
		case R.id.customer_analyse_tv_customerstatus:
			intent.putExtra("flag", 2);
			context.startActivity(intent);
			break;
		case R.id.customer_analyse_tv_customerlevel:
			intent.putExtra("flag", 3);
			context.startActivity(intent);
			break;
		case R.id.customer_analyse_tv_customerindusty:
			intent.putExtra("flag", 4);
			context.startActivity(intent);
			break;
		case R.id.customer_analyse_tv_customerarea:
			intent.putExtra("flag", 5);
			context.startActivity(intent);
			break;
		case R.id.customer_analyse_tv_customercatergy:
			intent.putExtra("flag", 6);
			context.startActivity(intent);
			break;
		case R.id.customer_analyse_tv_customerprivate_property:
			// Uses its own intent with flag 33, so the analysis result screen is not opened for
			// this entry.
			Intent statusintent = new Intent(context, SelectStatusActivity.class);
			statusintent.putExtra("flag", 33);// 选择私有化属性
			context.startActivity(statusintent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_analyse);
		IDaoweiApplication app = (IDaoweiApplication) getApplication();
		app.addActivity(this);
		context = this;
		preferences = new PrefsStore(context, "IDaoweiV7");
		tv_title = (TextView)findViewById(R.id.include_topbar_tv_title);
		total_count = (TextView) findViewById(R.id.customer_analyse_tv_visitcount);
		total_visitdurtion = (TextView) findViewById(R.id.customer_analyse_tv_visitdurtion);
		total_status = (TextView) findViewById(R.id.customer_analyse_tv_customerstatus);
		total_level = (TextView) findViewById(R.id.customer_analyse_tv_customerlevel);
		total_indusity = (TextView) findViewById(R.id.customer_analyse_tv_customerindusty);
		total_area = (TextView) findViewById(R.id.customer_analyse_tv_customerarea);
		total_categroy = (TextView) findViewById(R.id.customer_analyse_tv_customercatergy);
		total_privateproperty = (TextView) findViewById(R.id.customer_analyse_tv_customerprivate_property);
		// The title is the model name followed by the analyse string.
		tv_title.setText(preferences.getString("modelname")+ context.getString(R.string.analyse));
		// These five labels follow the pattern an + model name + topic + analyse; visit count,
		// visit duration and private property keep the text from the layout.
		total_status.setText(context.getString(R.string.an)
				+ preferences.getString("modelname")
				+ context.getString(R.string.status)
				+ context.getString(R.string.analyse));
		total_level.setText(context.getString(R.string.an)
				+ preferences.getString("modelname")
				+ context.getString(R.string.customer_level)
				+ context.getString(R.string.analyse));
		total_indusity.setText(context.getString(R.string.an)
				+ preferences.getString("modelname")
				+ context.getString(R.string.customer_choice_industy_text)
				+ context.getString(R.string.analyse));
		total_area.setText(context.getString(R.string.an)
				+ preferences.getString("modelname")
				+ context.getString(R.string.customer_analyse_customerarea)
				+ context.getString(R.string.analyse));
		total_categroy.setText(context.getString(R.string.an)
				+ preferences.getString("modelname")
				+ context.getString(R.string.customer_type_text)
				+ context.getString(R.string.analyse));
				
		// Each entry gets its own ActivityClickListener built on this activity, whose onClick
		// dispatches by view id.
		total_count.setOnClickListener(new ActivityClickListener(this));
		total_visitdurtion.setOnClickListener(new ActivityClickListener(this));
		total_status.setOnClickListener(new ActivityClickListener(this));
		total_level.setOnClickListener(new ActivityClickListener(this));
		total_indusity.setOnClickListener(new ActivityClickListener(this));
		total_area.setOnClickListener(new ActivityClickListener(this));
		total_categroy.setOnClickListener(new ActivityClickListener(this));
		total_privateproperty.setOnClickListener(new ActivityClickListener(this));
	}
}
