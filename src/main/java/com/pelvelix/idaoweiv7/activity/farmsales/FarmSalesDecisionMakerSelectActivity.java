/*
 * Shows a single- or multi-choice list whose title, items, optional hints and return intent depend
 * on an integer "flag" from the launching intent. onCreate reads the flag, then initViews builds
 * the views, empty lists, adapter and result intent, and loadOptions fills the lists from string
 * resources and binds them to the list view. That order matters, because loadOptions writes into
 * lists and an adapter that only initViews creates. A choice ends the screen with result code 11,
 * the chosen names and their 1-based positions.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionAddActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerContactAddActivity;
import com.pelvelix.idaoweiv7.activity.customerclue.CustomerClueListChoiceActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.project.ProjectAddActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 功能:根据flag加载不同的选项列表，选择后将结果返回给调用页面
 */
public class FarmSalesDecisionMakerSelectActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView backButton,titleText;	    // 返回按钮、标题
    private ListView listView;
    private TextView rightButton;			// 确定
    private SelectStatusAdapter2 adapter;   // 列表适配器
    /**
     * Selects the option set. Flags 0, 1, 2 and 38 to 43 have branches; any other value matches
     * none, so no title or options are set.
     */
    private int flag = 0;
    // 返回的intent
    private Intent resultIntent = null;
    private List<String> names;	            // 数据列表
    /**
     * Holds row positions as decimal strings in the order they were tapped, and that order carries
     * into the returned names and ids.
     */
    private List<String> selectedIds;		// 选中项的位置
    private List<String> hints;             // 提示文字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmsales_decision_maker_select);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        IDaoweiApplication application = (IDaoweiApplication) this.getApplication();
        application.addActivity(this);
        // Defaults to 0, the decision-maker trait list, when the caller passes no flag.
        flag = getIntent().getIntExtra("flag", 0);
        // Must run before loadOptions, which adds to names and hints and calls the adapter created
        // here.
        initViews();
        loadOptions();
    }

    /**
     * 加载视图控件
     */
    private void initViews() {
        backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        listView = (ListView) findViewById(R.id.farmsales_select_status_listview);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);

        rightButton.setText(R.string.confirm);
        // Created empty; loadOptions later supplies the names and, for flags 1 and 41 only, the
        // hints.
        adapter = new SelectStatusAdapter2(this, flag);
        names = new ArrayList<>();
        selectedIds = new ArrayList<>();
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ActivityClickListener(this));
        if (flag == 0) { // 决策人特征
            titleText.setText(R.string.farmsales_decision_maker_select_char);
            resultIntent = new Intent(this, FarmSalesDecisionMakerAddActivity.class);
        } else if(flag == 1) { // 项目管理=>添加节点
            // hints exists only for flags 1, 2 and 41, and loadOptions fills it only for 1 and 41.
            hints = new ArrayList<>();
            titleText.setText(R.string.please_choice);
            resultIntent = new Intent(this, ProjectAddActivity.class);
        } else if (flag == 2) { // 客户线索=>行业
            hints = new ArrayList<>();
            titleText.setText(R.string.please_choice);
            resultIntent = new Intent(this, CustomerClueListChoiceActivity.class);
        } else if (flag==42||flag==43){ // 性别
            titleText.setText(R.string.please_choice);
            switch (flag) {
                case 42:
                    resultIntent = new Intent(this, CustomerContactAddActivity.class);
                    break;
                case 43:
                    resultIntent = new Intent(this, ConnectionAddActivity.class);
                    break;
            }
        } else if(flag == 38 || flag == 39 || flag == 40) { // 竞品相关选项
            titleText.setText(R.string.please_choice);
            resultIntent = new Intent(this, FarmSalesFollowCompProductAddActivity.class);
        }  else if (flag == 41) { // 决控阶段
            hints = new ArrayList<>();
            titleText.setText(R.string.farmsales_follow_add_control_stage);
            resultIntent = new Intent(this, FarmSalesFollowControlAddActivity.class);
        }
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * 加载选择项数据
     */
    private void loadOptions() {
        if (flag == 0) { // 决策人特征
            String[] decision_types = getResources().getStringArray(R.array.farmsales_decision_add_char);
            Collections.addAll(names, decision_types);
        } else if (flag == 1) { // 项目管理=>添加节点
            String[] nodes = getResources().getStringArray(R.array.project_add_node_text);
            Collections.addAll(names, nodes);
            String[] nodesHint = getResources().getStringArray(R.array.project_add_node_hint_text);
            Collections.addAll(hints, nodesHint);
            adapter.setHints(hints);
        } else if (flag == 2){ // 客户线索=>行业
            String[] decision_types = getResources().getStringArray(R.array.customer_clue_industry);
            Collections.addAll(names, decision_types);
        } else if (flag == 42 || flag == 43) { // 性别
            String[] sexs = getResources().getStringArray(R.array.farmsales_pig_farm_expand_sex);
            Collections.addAll(names, sexs);
            // For both sex lists, one extra option from a separate string resource is appended
            // after the array items, so it is always the last row.
            names.add(getResources().getString(R.string.connection_add_tv_sex_secret));
        } else if(flag == 38 || flag == 39 || flag == 40) { // 竞品相关选项
            // Flags 39 and 40 share this array; flag 38 replaces it just below with its own array.
            String[] competitor = getResources().getStringArray(R.array.farmsales_follow_sales_ourchance);
            if(flag == 38) {
                competitor = getResources().getStringArray(R.array.farmsales_follow_sales_dissafication);
            }
            Collections.addAll(names, competitor);
        } else if(flag == 41) { // 决控阶段
            String[] nodes = getResources().getStringArray(R.array.farmsales_follow_control_stage);
            Collections.addAll(names, nodes);
            String[] nodesHint = getResources().getStringArray(R.array.farmsales_follow_control_stage_hint);
            Collections.addAll(hints, nodesHint);
            adapter.setHints(hints);
        }
        // Runs for every flag after the branch-specific loading, so the list shows whatever ended
        // up in names, which is empty for an unmatched flag.
        adapter.setNames(names);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) { // 点击事件
        int viewId = v.getId();
        if (viewId == R.id.include_topbar_tv_back) {
            finish();
        } else if(viewId == R.id.include_topbar_tv_right_button) { // 提交
            // Confirm path: each stored position is parsed to look up its name and written back
            // 1-based and comma-joined. Example: tapping rows 2 then 0 gives selectedIds
            // ["2","0"], so "position" is "3,1" and "name" lists row 2's text then row 0's. With
            // nothing selected both extras are empty.
            ArrayList<String> selectedNames = new ArrayList<>();
            StringBuilder ids = new StringBuilder();
            for(int i = 0;i < selectedIds.size();i++) {
                selectedNames.add(names.get(Integer.parseInt(selectedIds.get(i))));
                if(i == 0) {
                    ids.append(Integer.parseInt(selectedIds.get(i))+1);
                } else {
                    ids.append(",").append(Integer.parseInt(selectedIds.get(i)) + 1);
                }
            }
            resultIntent.putExtra("position", ids.toString());
            resultIntent.putStringArrayListExtra("name", selectedNames);
            // Both return paths use result code 11, and the caller receives resultIntent whatever
            // activity class it names, since setResult does not start that component.
            setResult(11, resultIntent);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // 列表条目点击事件（多选时切换选中状态）
        // In multi-select mode a tap only toggles the row and redraws; nothing is returned until
        // the confirm button is pressed.
        if (adapter.getSelectMode()) {
            if (selectedIds.contains(String.valueOf(position))) {
                // Because the list holds Strings, this calls remove(Object), deleting the matching
                // value rather than the element at that index.
                selectedIds.remove(String.valueOf(position));
            } else {
                selectedIds.add(String.valueOf(position));
            }
            adapter.notifyDataSetChanged();
        } else {
            // Single-choice mode returns at once. Here "name" is one String, while the confirm
            // path puts an ArrayList<String> under the same key, and "position" is 1-based, so row
            // 0 gives "1".
            resultIntent.putExtra("name", names.get(position));
            resultIntent.putExtra("position", String.valueOf(position + 1));
            setResult(11, resultIntent);
            finish();
        }
    }
}
