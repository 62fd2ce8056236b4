/*
 * Lets the user pick the criteria for a store batch analysis (analysis type, store, start and end
 * dates and an optional commodity) and hands them to GoodsManageAnalyseStoreBatchResultActivity.
 * initData fills the fields and labels from the launching intent. The row clicks in onClick open a
 * type picker, date dialogs, or the store and goods pickers, and onActivityResult writes the
 * picked store or commodity back into the fields. The analyse button checks the store and dates,
 * then either starts the result screen or, when opened with flag 1, returns the same extras as its
 * result. The fields hold the current criteria and are the only source for the outgoing intent.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.SelectGoodActivity;
import com.pelvelix.idaoweiv7.activity.orderhandle.SelectStoreListActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

/**
 * 商品分析 - 仓位分析 - 分析条件选择
 */
public class GoodsManageAnalyseStoreBatchChoiceActivity extends BaseActivity implements View.OnClickListener {
	@BindView(R.id.include_topbar_tv_back)
	TextView				tvBack;
	@BindView(R.id.include_topbar_tv_title)
	TextView				tvTitle;
	@BindView(R.id.goodsmanage_analyse_storebatch_choice_tv_analyse)
	TextView				tvAnalyse;

	@BindView(R.id.goodsmanage_analyse_storebatch_choice_tv_type)
	TextView				tvType;
	@BindView(R.id.goodsmanage_analyse_storebatch_choice_ll_type)
	LinearLayout			llType;
	@BindView(R.id.goodsmanage_analyse_storebatch_choice_tv_store)
	TextView				tvStore;
	@BindView(R.id.goodsmanage_analyse_storebatch_choice_ll_store)
	LinearLayout			llStore;
	@BindView(R.id.goodsmanage_analyse_storebatch_choice_tv_startdate)
	TextView				tvStartdate;
	@BindView(R.id.goodsmanage_analyse_storebatch_choice_ll_startdate)
	LinearLayout			llStartdate;
	@BindView(R.id.goodsmanage_analyse_storebatch_choice_tv_enddate)
	TextView				tvEnddate;
	@BindView(R.id.goodsmanage_analyse_storebatch_choice_ll_enddate)
	LinearLayout			llEnddate;
	@BindView(R.id.goodsmanage_analyse_storebatch_choice_tv_good)
	TextView				tvGood;
	@BindView(R.id.goodsmanage_analyse_storebatch_choice_ll_good)
	LinearLayout			llGood;

	/**
	 * Request code for the store picker; it is also used as the result code when criteria are
	 * returned to the result screen.
	 */
	private final int 		storeRequestCode    = 11;
	private final int		goodRequestCode     = 12;

	/**
	 * Index into the goodsmanage_analyse_storebatch_choice_type string array; it is used directly
	 * as an array index, so it must lie between 0 and the array length minus 1.
	 */
	private int 	type;
	/**
	 * A value of 1 means the criteria go back through setResult instead of starting a new result
	 * screen; any other value, including the default 0, starts one.
	 */
	private int     flag;
	private String 	storeId       	    = "";
	private String 	storeName			= "";
	private String	commodityId			= "";
	private String	commodityName	    = "";
	/**
	 * Dates are held as the display strings shown in the date rows; they stay null when the intent
	 * has no start_date or end_date and no date has been picked.
	 */
	private String 	startDate;
	private String	endDate;

	@Override
	protected void initData() {
		// Each getStringExtra yields null for a missing extra, which replaces the empty-string
		// defaults above. The bound TextViews are used here, so ButterKnife.bind in initView must
		// have run first.
		Intent intent			= getIntent();
		flag					= intent.getIntExtra("flag",0);
		type 					= intent.getIntExtra("type", 0);
		startDate				= intent.getStringExtra("start_date");
		endDate 				= intent.getStringExtra("end_date");
		storeId 				= intent.getStringExtra("store_id");
		storeName				= intent.getStringExtra("store_name");
		commodityId				= intent.getStringExtra("commodity_id");
		commodityName 			= intent.getStringExtra("commodity_name");
		// An intent without a type falls back to 0, which shows the first label of the array.
		tvType.setText(getResources().getStringArray(R.array.goodsmanage_analyse_storebatch_choice_type)[type]);
		tvStore.setText(storeName);
		tvStartdate.setText(startDate);
		tvEnddate.setText(endDate);
		tvGood.setText(commodityName);
	}

	@Override
	protected void initView() {
		ButterKnife.bind(this);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		tvTitle.setText(R.string.goodsmanage_goods_storebatch_analyse_title);
		tvBack.setVisibility(View.VISIBLE);
		tvBack.setOnClickListener(new ActivityClickListener(this));
		tvAnalyse.setOnClickListener(new ActivityClickListener(this));
		llType.setOnClickListener(new ActivityClickListener(this));
		llStore.setOnClickListener(new ActivityClickListener(this));
		llStartdate.setOnClickListener(new ActivityClickListener(this));
		llEnddate.setOnClickListener(new ActivityClickListener(this));
		llGood.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_goodsmanage_analyse_storebatch_choice;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A store or commodity result is only taken when data is present, and resultCode is not
		// checked. A picker that finishes without data falls through to the superclass and leaves
		// the fields as they were.
		if (requestCode == storeRequestCode && null != data) {
			storeId       = data.getStringExtra("sid");
			storeName     = data.getStringExtra("sname");
			tvStore.setText(storeName);
		} else if (requestCode == goodRequestCode && null != data) {
			commodityId		= data.getStringExtra("goodid");
			commodityName	= data.getStringExtra("goodname");
			tvGood.setText(commodityName);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.goodsmanage_analyse_storebatch_choice_tv_analyse:
				// A null or empty storeId blocks the analysis; the commodity may stay empty.
				if (TextUtils.isEmpty(storeId)) {
					ToastCompat.makeToast(mContext, R.string.order_goodsbatch_prepare_store, Toast.LENGTH_SHORT).show();
					return;
				}
				// When AppUtils.isDateEarlier(startDate, endDate) returns true, the request is
				// refused with the date notice and nothing is sent.
				if (AppUtils.isDateEarlier(startDate, endDate)) {
					ToastCompat.makeToast(mContext, R.string.goodsmanage_analyse_result_date_late_notice, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(mContext, GoodsManageAnalyseStoreBatchResultActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("start_date", startDate);
				intent.putExtra("end_date", endDate);
				intent.putExtra("store_id", storeId);
				intent.putExtra("store_name", storeName);
				intent.putExtra("commodity_id",commodityId);
				intent.putExtra("commodity_name", commodityName);
				// With flag 1 the extras go back with storeRequestCode (11) as the result code.
				// The result screen matches on its own request code, not on this value.
				if (flag == 1) {
					setResult(storeRequestCode,intent);
				} else {
					mContext.startActivity(intent);
				}
				// finish runs in both branches, so this screen does not stay on the back stack
				// under the result screen.
				finish();
				break;
			case R.id.goodsmanage_analyse_storebatch_choice_ll_type:
				// 选择分析类别
				final String[] storeTypes = getResources().getStringArray(R.array.goodsmanage_analyse_storebatch_choice_type);
				View yView = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_y, null);
				final NumberPicker typePicker  = (NumberPicker) yView.findViewById(R.id.y_date);
				typePicker.setMinValue(0);
				// Picker values are array indices: with three labels the range is 0 to 2, and
				// value 1 shows the second label.
				typePicker.setMaxValue(storeTypes.length - 1);
				typePicker.setDisplayedValues(storeTypes);
				typePicker.setValue(type);
				DialogUtils.createAlertDialogBuilder(mContext)
						.setTitle(mContext.getString(R.string.choice_analyse_type_text))
						.setView(yView)
						.setPositiveButton(mContext.getString(R.string.confirm), (dialog1, which) -> {
							// type changes only on confirm; cancelling keeps the previous index
							// and label.
							type = typePicker.getValue();
							tvType.setText(storeTypes[type]);
						})
						.setNegativeButton(mContext.getString(R.string.canle),null)
						.create()
						.show();
				break;
			case R.id.goodsmanage_analyse_storebatch_choice_ll_store:
				Intent storeIntent = new Intent(mContext, SelectStoreListActivity.class);
				storeIntent.putExtra("flag", 2);
				// The picked store comes back in onActivityResult under storeRequestCode, carrying
				// sid and sname.
				startActivityForResult(storeIntent, storeRequestCode);
				break;
			case R.id.goodsmanage_analyse_storebatch_choice_ll_startdate:
			{
				// The dialog opens at the current time, not at the date already chosen. The picked
				// millis are turned by AppUtils.formatDate into the string that is shown and later
				// sent.
				YmdPickerDialog datePicker = new YmdPickerDialog(mContext,System.currentTimeMillis());
				datePicker.setDateSetListener((timePicker, timeMillis)  -> {
						startDate = AppUtils.formatDate(timeMillis);
						tvStartdate.setText(startDate);
				});
				datePicker.show();
			}
				break;
			case R.id.goodsmanage_analyse_storebatch_choice_ll_enddate:
			{
				YmdPickerDialog datePicker = new YmdPickerDialog(mContext,System.currentTimeMillis());
				datePicker.setDateSetListener((timePicker, timeMillis)  -> {
						endDate = AppUtils.formatDate(timeMillis);
						tvEnddate.setText(endDate);
				});
				datePicker.show();
			}
				break;
			case R.id.goodsmanage_analyse_storebatch_choice_ll_good:
				Intent goodsIntent = new Intent(mContext,SelectGoodActivity.class);
				goodsIntent.putExtra("flag", 4);
				// The picked commodity comes back under goodRequestCode with goodid and goodname.
				startActivityForResult(goodsIntent, goodRequestCode);
				break;
		}
	}
}
