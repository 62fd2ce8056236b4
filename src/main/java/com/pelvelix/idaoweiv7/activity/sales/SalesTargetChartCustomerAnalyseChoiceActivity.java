/*
 * A filter screen for customer analysis. It picks one dimension, optionally a year and, when the
 * caller allows it, a department, then returns them all with result code 11. selectFlag records
 * the dimension: 3 industry, 4 type, 5 visit count, 6 other field. Switching to another built-in
 * dimension clears the field ids, the year and their labels. "Other field" is chosen in
 * SelectStatusActivity and the department in SelectDepartActivity, and both answers come back
 * through onActivityResult. initData reads views that initView finds, so initView has to run
 * first.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;

/**
 * 销售漏斗分析.客户分析筛选界面
 */
public class SalesTargetChartCustomerAnalyseChoiceActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;                     // 标题
	private TextView privateProprtyView;			// 私盘/共盘
	private TextView yearView;                      // 年筛选
	private TextView departView;				//部门
	private TextView backView;                      // 返回
	private TextView rightButtonView;               // 完成



	/**
	 * These request codes tell the two child screens apart in onActivityResult.
	 */
	private final int requestStatus = 11;           // 状态筛选
	private final int requestDepart = 12;           // 部门

	private LinearLayout industryLayout;			// 行业
	private LinearLayout typeLayout;				// 类别
	private LinearLayout visitCountLayout;			// 拜访次数
	private LinearLayout privateProprtyLayout;		// 选择私盘
	private LinearLayout yearLayout;                // 年筛选
	private LinearLayout departContentLayout;   //部门布局
	private LinearLayout departLayout;  //部门选择布局

	private ImageView industryImage;				// 行业
	private ImageView typeImage;					// 类别
	private ImageView visitCountImage;				// 拜访次数


	private int flag; // 上个界面传过来的标志位，1 时可选部门
	/**
	 * Starts from the caller's selectFlag, or 3 if none is passed. The dimension clicks and the
	 * other-field result update it, and confirm sends it back as choiceFlag.
	 */
	private int selectFlag; 		// 当前选中条件
	private String choiceData;		// 选择的时间
	private String exId;		  //该字段序号id
	private String exName;        //该字段名称
	private String fieldId;         //该字段id
	private String groupId;        //部门id

	private String groupName; //部门名称

	@Override
	protected void initData() {
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		// Only 4, 5 and 6 change the check marks below. Each of those branches hides
		// industryImage, so for 3 the layout's own marks are kept.
		selectFlag = intent.getIntExtra("selectFlag", 3);
		choiceData = intent.getStringExtra("choiceData");
		exId = intent.getStringExtra("ex_id");
		exName = intent.getStringExtra("ex_name");
		fieldId = intent.getStringExtra("field_id");
		titleView.setText(R.string.choice_title);
		rightButtonView.setText(R.string.confirm);
		backView.setVisibility(View.VISIBLE);
		rightButtonView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButtonView.setOnClickListener(new ActivityClickListener(this));
		industryLayout.setOnClickListener(new ActivityClickListener(this));
		typeLayout.setOnClickListener(new ActivityClickListener(this));
		visitCountLayout.setOnClickListener(new ActivityClickListener(this));
		privateProprtyLayout.setOnClickListener(new ActivityClickListener(this));
		yearLayout.setOnClickListener(new ActivityClickListener(this));
		yearView.setText(choiceData);
		//部门
		if(flag==1){
			groupId = intent.getStringExtra("group_id");
			groupName = intent.getStringExtra("group_name");
			departView.setText(groupName);
			departContentLayout.setVisibility(View.VISIBLE);
			departLayout.setOnClickListener(new ActivityClickListener(this));
		}

		if(selectFlag == 4){//类型
			industryImage.setVisibility(View.GONE);
			typeImage.setVisibility(View.VISIBLE);
		}else if(selectFlag == 5){//拜访次数
			industryImage.setVisibility(View.GONE);
			visitCountImage.setVisibility(View.VISIBLE);
		}else if(selectFlag == 6){//其他字段
			industryImage.setVisibility(View.GONE);
			privateProprtyView.setText(exName); // 其他字段选中时显示字段名称
		}
	}

	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		titleView = (TextView) findView(R.id.include_topbar_tv_title);
		privateProprtyView = (TextView) findView(R.id.sales_target_chart_customer_analyse_choice_tv_private_proprty);
		yearView = (TextView) findView(R.id.sales_target_chart_customer_analyse_choice_tv_year);
		departView = (TextView) findView(R.id.sales_target_chart_customer_analyse_choice_tv_depart);
		backView = (TextView) findView(R.id.include_topbar_tv_back);
		rightButtonView = (TextView) findView(R.id.include_topbar_tv_right_button);
		industryLayout = (LinearLayout) findView(R.id.sales_target_chart_customer_analyse_choice_ll_industy);
		typeLayout = (LinearLayout) findView(R.id.sales_target_chart_customer_analyse_choice_ll_type);
		visitCountLayout = (LinearLayout) findView(R.id.sales_target_chart_customer_analyse_choice_ll_visitcount);
		privateProprtyLayout = (LinearLayout) findView(R.id.sales_target_chart_customer_analyse_choice_ll_private_proprty);
		yearLayout = (LinearLayout) findView(R.id.sales_target_chart_customer_analyse_choice_ll_year);
		departContentLayout = (LinearLayout) findView(R.id.sales_target_chart_customer_analyse_choice_ll_depart_content);
		departLayout = (LinearLayout) findView(R.id.sales_target_chart_customer_analyse_choice_ll_depart);

		industryImage = (ImageView) findView(R.id.sales_target_chart_customer_analyse_choice_iv_industy);
		typeImage = (ImageView) findView(R.id.sales_target_chart_customer_analyse_choice_iv_type);
		visitCountImage = (ImageView) findView(R.id.sales_target_chart_customer_analyse_choice_iv_visitcount);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
		if (requestCode == requestStatus && returnIntent != null) {
			// A result is applied when the current dimension is not 6, or when the returned ex_id
			// or field_id differs from the stored one. For example, with selectFlag 6, exId "7"
			// and fieldId "2", picking the same field again changes nothing and the year is kept.
			// Returning exId "8" switches the field and clears the year and all three marks. When
			// selectFlag is not 6, short-circuiting means the returned ids are never compared.
			if (selectFlag != 6  || (selectFlag == 6 && !(returnIntent.getStringExtra("ex_id").equals(exId) && returnIntent.getStringExtra("field_id").equals(fieldId)))) { // 重新选择其他字段选项
				// 状态对应  3:行业 4:类型 5:拜访次数 6:其他字段
				selectFlag = 6;
				choiceData = "";
				exId = returnIntent.getStringExtra("ex_id");
				exName = returnIntent.getStringExtra("ex_name");
				fieldId = returnIntent.getStringExtra("field_id");
				industryImage.setVisibility(View.GONE);
				typeImage.setVisibility(View.GONE);
				visitCountImage.setVisibility(View.GONE);
				privateProprtyView.setText(exName);
				yearView.setText("");
			}
		}else if(requestCode == requestDepart&&returnIntent != null){//部门选择返回
			groupId = returnIntent.getStringExtra("group_id");
			groupName = returnIntent.getStringExtra("group_name");
			departView.setText(groupName);
		}else {
			super.onActivityResult(requestCode, resultCode, returnIntent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back: // 返回
				this.finish();
				break;
			case R.id.include_topbar_tv_right_button: // 完成
				// This intent only carries extras back through setResult; the named activity is
				// not started. Whatever values are current are returned, which can be empty
				// strings after a reset.
				Intent intent = new Intent(context, SalesTargetChartActivity.class);
				intent.putExtra("choiceFlag", selectFlag);
				intent.putExtra("choiceData", choiceData);
				intent.putExtra("ex_id", exId);
				intent.putExtra("ex_name",exName);
				intent.putExtra("field_id", fieldId);
				if(flag==1) {//部门
					intent.putExtra("group_id", groupId);
					intent.putExtra("group_name",groupName);
				}
				setResult(11,intent);
				finish();
				break;
			case R.id.sales_target_chart_customer_analyse_choice_ll_industy: // 行业选择
				// Nothing is reset when the current dimension is clicked again, so a chosen year
				// survives. Switching clears the other-field ids and the year, so stale values
				// from the old dimension are not sent.
				if(selectFlag != 3){
					selectFlag = 3;
					exId = "";
					exName = "";
					fieldId = "";
					choiceData = "";
					industryImage.setVisibility(View.VISIBLE);
					typeImage.setVisibility(View.GONE);
					visitCountImage.setVisibility(View.GONE);
					privateProprtyView.setText("");
					yearView.setText("");
				}
				break;

			case R.id.sales_target_chart_customer_analyse_choice_ll_type: // 类别选择
				if(selectFlag != 4){
					selectFlag = 4;
					exId = "";
					exName = "";
					fieldId = "";
					choiceData = "";
					industryImage.setVisibility(View.GONE);
					typeImage.setVisibility(View.VISIBLE);
					visitCountImage.setVisibility(View.GONE);
					privateProprtyView.setText("");
					yearView.setText("");
				}
				break;
			case R.id.sales_target_chart_customer_analyse_choice_ll_visitcount: // 拜访次数选择
				if(selectFlag != 5){
					selectFlag = 5;
					exId = "";
					exName = "";
					fieldId = "";
					choiceData = "";
					industryImage.setVisibility(View.GONE);
					typeImage.setVisibility(View.GONE);
					visitCountImage.setVisibility(View.VISIBLE);
					privateProprtyView.setText("");
					yearView.setText("");
				}
				break;
			case R.id.sales_target_chart_customer_analyse_choice_ll_private_proprty: // 其他字段选择
				// SelectStatusActivity is asked for mode 41. Its ex_id, ex_name and field_id come
				// back under requestStatus.
				Intent intent1 = new Intent(context, SelectStatusActivity.class);
				intent1.putExtra("flag", 41);  // 状态：41
				startActivityForResult(intent1, requestStatus);
				break;
			case R.id.sales_target_chart_customer_analyse_choice_ll_year: // 年选择
				YearPickerDialog yearDialog = new YearPickerDialog(context, System.currentTimeMillis());
				// Setting a year changes only choiceData and its label. The dimension stays as it
				// is.
				yearDialog.setOnYearSetListener((view, year) -> {
					choiceData = AppUtils.formatYear(year);
					yearView.setText(choiceData);
				});
				yearDialog.show();
				break;
			case R.id.sales_target_chart_customer_analyse_choice_ll_depart:
				// The department picker is launched with flag 19. Its group_id and group_name come
				// back under requestDepart.
				Intent intent2 = new Intent(context,SelectDepartActivity.class);
				intent2.putExtra("flag", 19);
				startActivityForResult(intent2, requestDepart);
				break;
			default:
				break;
		}
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_sales_target_chart_customer_analyse_choice;
	}
}
