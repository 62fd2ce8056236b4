/*
 * Shows a customer filter menu whose visible rows, labels and result target depend on the "flag"
 * and "showType" extras read in onCreate. Tapping "all" returns result code 11 with choiceFlag 0
 * and closes the screen. Most other rows open a picker screen with startActivity rather than for a
 * result. The static activeInstance is set in onCreate and cleared in onDestroy; the allot filter
 * screen uses it to set this activity's result and finish it. The screen also registers itself in
 * the application's activity list, which the allot screen scans to finish matching instances.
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
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.activity.sms.SmsSelectContactActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class CustomerChoiceActivity extends SwipeBackActivity implements View.OnClickListener
{
	private Context context;
	private PrefsStore prefs;

	private TextView tvTitle;
	private TextView tvPersonLine;
	private TextView tvIndustryLine;
	private TextView tvCategoryLine;
	private TextView tvCenterLine;
	private TextView tvPrivatePropertyLine;
	private TextView tvAllotLine;
	private TextView tvGroupLine;
	private TextView tvBack;
	private TextView tvAll;
	private TextView tvStatus;
	private TextView tvLevel;
	private TextView tvArea;
	private TextView tvPerson;
	private TextView tvIndustry;
	private TextView tvCategory;
	private TextView tvCenter;
	private TextView tvPrivateProperty;
	private TextView tvAllot;
	private TextView tvGroup;
	/**
	 * Intent returned by the "all" row; its target class is chosen in onCreate from flag (0 or 2,
	 * 5, 6, or any other value) and travels with the result.
	 */
	private Intent resultIntent;
	private int flag;			// 选择器标识
	private int showType;
	/**
	 * Read from the extras only when flag is neither 0 nor 2, otherwise null; passed unchanged to
	 * the area-center picker.
	 */
	private String areaId;
	private String centerId;

	// 当前实例，分配筛选页面确认后通过它返回结果并关闭
	public static CustomerChoiceActivity activeInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_choice);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);//通知栏所需颜色

		// Both extras default to 0, so a caller that sends neither gets the flag 0 layout: reduced
		// rows, the open-sea result target and the model-name labels.
		flag = getIntent().getIntExtra("flag", 0);
		showType = getIntent().getIntExtra("showType", 0);

		context = this;
		// Overwritten by each newly created instance; the allot screen null-checks it before
		// setting a result on it and finishing it.
		activeInstance = this;
		((IDaoweiApplication)getApplication()).addActivity(this);
		prefs = new PrefsStore(context, "IDaoweiV7");

		tvTitle = (TextView)findViewById(R.id.include_topbar_tv_title);
		tvPersonLine = (TextView)findViewById(R.id.customerchoice_tv_person_line);
		tvIndustryLine = (TextView)findViewById(R.id.customerchoice_tv_industy_line);
		tvCategoryLine = (TextView)findViewById(R.id.customerchoice_tv_catergy_line);
		tvCenterLine = (TextView)findViewById(R.id.customerchoice_tv_center_line);
		tvPrivatePropertyLine = (TextView)findViewById(R.id.customerchoice_tv_private_proprty_line);
		tvAllotLine = (TextView)findViewById(R.id.customerchoice_tv_allot_line);
		tvGroupLine = (TextView)findViewById(R.id.customerchoice_tv_group_line);
		tvBack = (TextView)findViewById(R.id.include_topbar_tv_back);
		tvAll = (TextView)findViewById(R.id.customerchoice_tv_all);
		tvStatus = (TextView)findViewById(R.id.customerchoice_tv_status);
		tvLevel = (TextView)findViewById(R.id.customerchoice_tv_level);
		tvArea = (TextView)findViewById(R.id.customerchoice_tv_area);
		tvPerson = (TextView)findViewById(R.id.customerchoice_tv_person);
		tvIndustry = (TextView)findViewById(R.id.customerchoice_tv_industy);
		tvCategory = (TextView)findViewById(R.id.customerchoice_tv_catergy);
		tvCenter = (TextView)findViewById(R.id.customerchoice_tv_center);
		tvPrivateProperty = (TextView)findViewById(R.id.customerchoice_tv_private_proprty);
		tvAllot = (TextView)findViewById(R.id.customerchoice_tv_allot);
		tvGroup = (TextView)findViewById(R.id.customerchoice_tv_group);

		tvTitle.setText(R.string.choice_title);

		// Flags 0 and 2 hide the industry, category, center and private-property rows with their
		// divider lines and leave areaId and centerId null. Flags 5 and 6 keep every row but
		// change the result target, and any other value targets the customer list.
		if (flag == 0 || flag == 2) {
			tvIndustryLine.setVisibility(View.GONE);
			tvCategoryLine.setVisibility(View.GONE);
			tvCenterLine.setVisibility(View.GONE);
			tvPrivatePropertyLine.setVisibility(View.GONE);
			tvIndustry.setVisibility(View.GONE);
			tvCategory.setVisibility(View.GONE);
			tvCenter.setVisibility(View.GONE);
			tvPrivateProperty.setVisibility(View.GONE);
			resultIntent= new Intent(context, CustomerOpenseaActivity.class);
		}
		else if(flag==5){
            areaId = getIntent().getStringExtra("areaId");
            centerId = getIntent().getStringExtra("centerId");
            resultIntent = new Intent(context, SmsSelectContactActivity.class);
        }
		else if(flag==6){
            areaId = getIntent().getStringExtra("areaId");
            centerId = getIntent().getStringExtra("centerId");
            resultIntent = new Intent(context, VisitCustomerListActivity.class);
        }
		else {
			areaId = getIntent().getStringExtra("areaId");
			centerId = getIntent().getStringExtra("centerId");
			resultIntent = new Intent(context, CustomerListActivity.class);
		}
		// The person row is made visible only for flags 2, 3 and 5, with its own label for flag 2;
		// flags 3 and 5 also reveal the group row and give it a listener.
		if (flag == 2 || flag == 3 || flag==5){
			if (flag == 2) {
				tvPerson.setText(R.string.customer_choice_person);
			}
			else if (flag == 3 || flag==5) {
				tvPerson.setText(R.string.choice_person);
				tvGroupLine.setVisibility(View.VISIBLE);
				tvGroup.setVisibility(View.VISIBLE);
				tvGroup.setOnClickListener(new ActivityClickListener(this));
			}
			tvPerson.setVisibility(View.VISIBLE);
			tvPersonLine.setVisibility(View.VISIBLE);
			tvPerson.setOnClickListener(new ActivityClickListener(this));
		}

		// The allot row appears only for flags 1, 3 and 4, and only when showType is 0; for
		// example, flag 3 with showType 1 shows the person and group rows but no allot row.
		if ((flag == 1 || flag ==3 || flag == 4) && (showType == 0)) {
			tvAllotLine.setVisibility(View.VISIBLE);
			tvAllot.setVisibility(View.VISIBLE);
			tvAllot.setOnClickListener(new ActivityClickListener(this));
		}

		// Each label is built as the "an" string, then the stored "modelname" preference, then a
		// suffix. Flag 1 also relabels industry and category, and every other flag keeps the
		// layout's own text.
		if (flag == 0) {
			tvStatus.setText(context.getString(R.string.an) + prefs.getString("modelname") + context.getString(R.string.status));
			tvLevel.setText(context.getString(R.string.an) + prefs.getString("modelname") + context.getString(R.string.customer_level));
			tvArea.setText(context.getString(R.string.an) + prefs.getString("modelname") + context.getString(R.string.customer_choice_area_text));
		} else if (flag == 1) {
			tvStatus.setText(context.getString(R.string.an) + prefs.getString("modelname") + context.getString(R.string.status));
			tvLevel.setText(context.getString(R.string.an) + prefs.getString("modelname") + context.getString(R.string.customer_level));
			tvArea.setText(context.getString(R.string.an) + prefs.getString("modelname") + context.getString(R.string.customer_choice_area_text));
			tvIndustry.setText(context.getString(R.string.an) + prefs.getString("modelname") + context.getString(R.string.customer_choice_industy_text));
			tvCategory.setText(context.getString(R.string.an) + prefs.getString("modelname") + context.getString(R.string.customer_type_text));
		}

		tvBack.setVisibility(View.VISIBLE);
		tvBack.setOnClickListener(new ActivityClickListener(this));
		tvAll.setOnClickListener(new ActivityClickListener(this));
		tvStatus.setOnClickListener(new ActivityClickListener(this));
		tvLevel.setOnClickListener(new ActivityClickListener(this));
		tvArea.setOnClickListener(new ActivityClickListener(this));
		// Listeners are attached even to rows hidden above; a GONE view cannot be tapped, so they
		// only fire where the row is shown.
		tvIndustry.setOnClickListener(new ActivityClickListener(this));
		tvCategory.setOnClickListener(new ActivityClickListener(this));
		tvCenter.setOnClickListener(new ActivityClickListener(this));
		tvPrivateProperty.setOnClickListener(new ActivityClickListener(this));
	}

	/**
	 * Dispatches by view id. Every picker is opened with startActivity, so no result comes back
	 * here from them; only the back and "all" rows close this screen from this method.
	 */
	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.customerchoice_tv_all:
				// choiceFlag 0 marks the unfiltered choice; the allot screen sends 9 under the
				// same result code 11.
				resultIntent.putExtra("choiceFlag", 0);
				setResult(11, resultIntent);
				finish();
				break;
			case R.id.customerchoice_tv_status:// 状态
				intent = new Intent(context, SelectStatusActivity.class);
				intent.putExtra("flag", 14);
				context.startActivity(intent);
				break;
			case R.id.customerchoice_tv_level:// 等级
				intent = new Intent(context, SelectStatusActivity.class);
				intent.putExtra("flag", 15);
				context.startActivity(intent);
				break;
			case R.id.customerchoice_tv_area:// 地区
				intent = new Intent(context, ChoiceCityActivity.class);
				context.startActivity(intent);
				break;
			case R.id.customerchoice_tv_person:// 人员
				intent = new Intent(context, SelectPersonActivity.class);
				// The person picker gets flag 3 for flag 3, 4 for flag 2 and 38 for flag 5. The
				// row is only visible for those three flags, so the path that sends no flag is not
				// reached by a tap.
				if (flag == 3) {
					intent.putExtra("flag", 3);
				}
				else if (flag == 2) {
					intent.putExtra("flag", 4);
				}
				else if (flag == 5) {
					intent.putExtra("flag", 38);
				}
				context.startActivity(intent);
				break;
			case R.id.customerchoice_tv_industy:// 行业
				intent = new Intent(context, SelectStatusActivity.class);
				intent.putExtra("flag", 17);
				context.startActivity(intent);
				break;
			case R.id.customerchoice_tv_catergy:// 分类
				intent = new Intent(context, SelectCustomerTypeActivity.class);
				context.startActivity(intent);
				break;
			case R.id.customerchoice_tv_center: //选择地区中心
				intent = new Intent(context, SelectCustomerAreaCenterActivity.class);
				intent.putExtra("areaId",areaId);
				intent.putExtra("centerId",centerId);
				// The center picker gets flag 1 for flags 5 and 6 and 0 otherwise, along with
				// areaId and centerId, which may be null.
				if(flag==5||flag==6){
					intent.putExtra("flag",1);
				}else{
					intent.putExtra("flag",0);
				}
				context.startActivity(intent);
				break;
			case R.id.customerchoice_tv_private_proprty:
				intent = new Intent(context, SelectStatusActivity.class);
				intent.putExtra("flag",21);
				context.startActivity(intent);
				break;
			case R.id.customerchoice_tv_allot:
				intent = new Intent(context, CustomerChoiceTranferChoiceActivity.class);
				context.startActivity(intent);
				break;
			case R.id.customerchoice_tv_group:
				intent = new Intent(context, SelectDepartActivity.class);
				intent.putExtra("flag",22);
				context.startActivity(intent);
				break;
			default:

				break;
		}
	}	
	
	@Override
	protected void onDestroy() {
		// Cleared before teardown so the allot screen's null check stops it from setting a result
		// on, or finishing, a destroyed activity.
		activeInstance = null;
		super.onDestroy();
	}
}
