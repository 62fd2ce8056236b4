/*
 * Analysis tab of the account screen. The user picks an analysis type in a picker dialog and then
 * taps one of four report entries; each entry opens AccountAnalyseResultActivity with the chosen
 * type under "type" and the report's index from 0 to 3 under "flag". Choosing the last type hides
 * the balance and all-inputed entries. initData sets text on titleView, which is only found in
 * initView, so initView has to run first. Back is passed up to the hosting AccountActivity.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountAnalyseActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleView;
    private TextView typeView;
    private TextView balanceView;
    private TextView balanceLine;
    private TextView allInputedLine;
    private TextView inputedView;
    private TextView allInputedView;
    private TextView outView;

    /**
     * Picker index from 0 to 3; stays 0 (the first entry) until the user confirms a choice.
     */
    private int analyseType;

    /**
     * One intent is reused for all four report entries, so each tap overwrites both "type" and
     * "flag" before starting it.
     */
    private Intent resultIntent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_analyse;
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.analyse);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findView(R.id.include_topbar_tv_title);

        typeView = (TextView) findView(R.id.account_analyse_tv_type);
        balanceView = (TextView) findView(R.id.account_analyse_tv_balance);
        balanceLine = (TextView) findView(R.id.account_analyse_tv_balance_line);
        inputedView = (TextView) findView(R.id.account_analyse_tv_inputed);
        allInputedView = (TextView) findView(R.id.account_analyse_tv_all_inputed);
        allInputedLine = (TextView) findView(R.id.account_analyse_tv_all_inputed_line);
        outView = (TextView) findView(R.id.account_analyse_tv_out);

        typeView.setOnClickListener(new ActivityClickListener(this));
        balanceView.setOnClickListener(new ActivityClickListener(this));
        inputedView.setOnClickListener(new ActivityClickListener(this));
        allInputedView.setOnClickListener(new ActivityClickListener(this));
        outView.setOnClickListener(new ActivityClickListener(this));

        resultIntent = new Intent(mContext, AccountAnalyseResultActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_analyse_tv_type:
                // The order of this list fixes the picker indices: 0 is the choice_customer entry
                // and 1 to 3 are the three type strings. The index becomes analyseType.
                final List< String > typeList = new ArrayList<>();
                typeList.add(mContext.getString(R.string.choice_customer));
                typeList.add(mContext.getString(R.string.account_analyse_type1));
                typeList.add(mContext.getString(R.string.account_analyse_type2));
                typeList.add(mContext.getString(R.string.account_analyse_type3));

                View reportTypeView = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_y,
                        null);
                final NumberPicker typePicker = (NumberPicker) reportTypeView
                        .findViewById(R.id.y_date);
                typePicker.setMinValue(0);
                // With four entries the range is 0 to 3, one value for each displayed string.
                typePicker.setMaxValue(typeList.size() - 1);
                typePicker.setDisplayedValues(typeList.toArray(new String[typeList.size()]));
                // The picker always opens on index 0, whatever was chosen before.
                typePicker.setValue(0);

                DialogUtils.createAlertDialogBuilder(mContext).setTitle(mContext.getString(R.string.please_choice))
                        .setView(reportTypeView)
                        .setPositiveButton(mContext.getString(R.string.confirm),
                            (dialog, which) -> {
                                // 显示对应的报表类型
                                typeView.setText(typeList.get(typePicker.getValue()));
                                // Changes only on confirm; cancelling keeps the earlier choice.
                                analyseType = typePicker.getValue();
                                // Index 3 hides the balance and all-inputed entries with their
                                // divider lines, leaving the inputed and out entries. Any other
                                // index shows all four again.
                                if(analyseType == 3){
                                    balanceView.setVisibility(View.GONE);
                                    balanceLine.setVisibility(View.GONE);
                                    allInputedLine.setVisibility(View.GONE);
                                    allInputedView.setVisibility(View.GONE);
                                }else{
                                    balanceView.setVisibility(View.VISIBLE);
                                    balanceLine.setVisibility(View.VISIBLE);
                                    allInputedLine.setVisibility(View.VISIBLE);
                                    allInputedView.setVisibility(View.VISIBLE);
                                }
                            }).setNegativeButton(mContext.getString(R.string.canle), null).create().show();
                break;
            case R.id.account_analyse_tv_balance:
                // The result activity reads "flag" into its analyseType (0 gives the balance
                // report, which loads at once without dates) and "type" into its queryType.
                resultIntent.putExtra("type",analyseType);
                resultIntent.putExtra("flag", 0);
                mContext.startActivity(resultIntent);
                break;
            case R.id.account_analyse_tv_inputed:
                resultIntent.putExtra("type",analyseType);
                resultIntent.putExtra("flag", 1);
                mContext.startActivity(resultIntent);
                break;
            case R.id.account_analyse_tv_all_inputed:
                resultIntent.putExtra("type",analyseType);
                resultIntent.putExtra("flag", 2);
                mContext.startActivity(resultIntent);
                break;
            case R.id.account_analyse_tv_out:
                resultIntent.putExtra("type",analyseType);
                resultIntent.putExtra("flag", 3);
                mContext.startActivity(resultIntent);
                break;
        }
    }

    /**
     * Assumes this activity is hosted as a tab inside AccountActivity, since getParent() is cast
     * to that class.
     */
    @Override
    public void onBackPressed() {
        ((AccountActivity)getParent()).returnToHome();
    }
}
