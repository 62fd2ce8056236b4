/*
 * Offers a list of fixed string options and returns the one picked, choosing both list and result
 * by the "flag" extra. Modes 0, 2 and 3 show the pay type array and return the choice to the
 * calling screen with result code 11. Mode 1 shows the contract status array and hands the choice
 * to SalesContractChoiceActivity.instance instead. The activity registers itself in the
 * application's activity list, which mode 1 walks to close the choice screen.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountCustomerIncomeAddActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

/**
 * 选择合同付款、收款类型及合同状态
 */
public class SelectContractPayTypeActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;// 上下文
    private ListView listView;
    private TextView backView;
    private TextView titleView;

    private String[] options;

    /**
     * Copied from the "flag" extra with default 0; 0, 2 and 3 are pay type pickers and 1 is the
     * status picker.
     */
    private int mode;

    @Override
    public void onClick(View view) {
        // Only the back view is wired to this listener, through ActivityClickListener.
        switch (view.getId()) {

            // 返回
            case R.id.include_topbar_tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_status);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);// 染色状态栏
        // 以活动管理器添加活动列表
        ((IDaoweiApplication) getApplication()).addActivity(this);
        mode = getIntent().getIntExtra("flag", 0);
        context = SelectContractPayTypeActivity.this;

        titleView = (TextView) this.findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) this.findViewById(R.id.include_topbar_tv_back);
        listView = (ListView) this.findViewById(R.id.select_status_listview);

        backView.setVisibility(View.VISIBLE);

        // 返回
        backView.setOnClickListener(new ActivityClickListener(this));

        // Any mode outside 0 to 3 leaves options unset.
        switch (mode) {
            case 0:
            case 2:
            case 3:
                titleView.setText(R.string.sales_contract_select_paytype_title);
                options = getResources().getStringArray(R.array.sales_contract_paytype);
                break;
            case 1:
                titleView.setText(R.string.sales_contract_select_status_title);
                options = getResources().getStringArray(R.array.sales_contract_status);
                break;
        }

        BaseAdapter adapter = new StatusListAdapter(context, options);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new ItemClickListener(this));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = null;
        // Each result intent only carries extras: setResult hands it to the caller without
        // starting the named class.
        switch (mode) {
            case 0:
                data = new Intent(context, SalesContractAddActivity.class);
                // 数据id
                data.putExtra("type", String.valueOf(position + 1));
                // 付款类型数据
                data.putExtra("name", options[position]);
                // Example: tapping the first row sends type "1" and that row's text as name; ids
                // are 1-based in modes 0, 2 and 3.
                setResult(11, data);
                break;
            case 3:
                data = new Intent(context, AccountCustomerIncomeAddActivity.class);
                // 数据id
                data.putExtra("type", String.valueOf(position + 1));
                // 收款类型数据
                data.putExtra("name", options[position]);
                setResult(11, data);
                break;
            case 1:
                // With no instance alive, nothing is returned and only this activity closes.
                if (SalesContractChoiceActivity.instance != null) {
                    // Status ids here are the 0-based position, unlike the pay types, and travel
                    // with choiceFlag 8.
                    data = new Intent(SalesContractChoiceActivity.instance, SalesContractListActivity.class);
                    // 合同状态数据id
                    data.putExtra("choiceData", String.valueOf(position));
                    // 合同状态数据
                    data.putExtra("choiceName", options[position]);
                    // 标记
                    data.putExtra("choiceFlag", 8);
                    // 返回选择结果
                    SalesContractChoiceActivity.instance.setResult(11, data);

                    // 关闭活动
                    List<Activity> activityList = ((IDaoweiApplication) getApplication()).getActivityList();
                    // Finishes each tracked activity whose component name matches the choice
                    // screen, then the choice screen itself, so the result set on it goes back to
                    // the screen that started it.
                    for (int i = 0; i < activityList.size(); i++) {
                        if (SalesContractChoiceActivity.instance.getComponentName().equals(activityList.get(i).getComponentName())) {
                            activityList.get(i).finish();
                        }
                    }
                    SalesContractChoiceActivity.instance.finish();
                }
                break;
            case 2:
                data = new Intent(context, SalesContractPayWriteActivity.class);
                // 数据id
                data.putExtra("type", String.valueOf(position + 1));
                // 付款类型数据
                data.putExtra("name", options[position]);
                setResult(11, data);
                break;

        }
        // Runs for every mode, so the picker closes after any tap.
        finish();
    }
}
