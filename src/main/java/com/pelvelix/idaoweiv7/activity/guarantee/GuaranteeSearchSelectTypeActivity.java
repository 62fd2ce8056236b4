/*
 * Shows a list passed in by the caller and returns the chosen entry with result code 11. The
 * "flag" extra picks one of two modes. With 0, the "list" extra holds DefinedBean entries and the
 * whole bean is returned. With any other value, it holds GuaranteeNodeInfoBean nodes and their
 * fields are returned as separate extras. initView creates the adapter and the lists that initData
 * then fills, so initView must run first.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：保证金-列表页/查件/审核 选项
 */
public class GuaranteeSearchSelectTypeActivity extends BaseListActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleView;
    private TextView backView;
    private ListView listView;

    // 数据适配器
    private DefinedTitleAdapter typeAdapter;
    // 传递过来的标题类型
    private int listType;
    // 列表页所需标题列表
    private List<DefinedBean> definedItems;
    // 查件/审核所需标题列表
    private List<GuaranteeNodeInfoBean> nodeItems;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drafts;
    }

    @Override
    protected void initData() {
        // A missing "flag" extra defaults to 0, the DefinedBean mode.
        listType = getIntent().getIntExtra("flag", 0);
        if (listType == 0){
            definedItems = (List<DefinedBean>) getIntent().getSerializableExtra("list");
            typeAdapter.setItems(definedItems,0);
        }else {
            nodeItems = (List<GuaranteeNodeInfoBean>) getIntent().getSerializableExtra("list");
            // The adapter receives 1 here for every non-zero flag, not the flag value itself.
            typeAdapter.setItems(nodeItems, 1);
        }
        listView.setAdapter(typeAdapter);
        typeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        backView = (TextView) findView(R.id.include_topbar_tv_back);
        listView = getListView();

        // initData overwrites whichever of these lists matches the mode with the list carried by
        // the Intent.
        definedItems = new ArrayList<>();
        nodeItems = new ArrayList<>();
        typeAdapter = new DefinedTitleAdapter(mContext);
        // 设置标题栏
        titleView.setText(R.string.please_choice);
        backView.setVisibility(View.VISIBLE);
        // 设置返回按钮及列表每项点击事件
        backView.setOnClickListener(new ActivityClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.include_topbar_tv_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // listType selects which list position indexes, matching the list handed to the adapter in
        // initData.
        if (listType == 0){
            intent.putExtra("bean", definedItems.get(position));
        }else {
            intent.putExtra("nodeId", nodeItems.get(position).node_id);
            intent.putExtra("logCount", nodeItems.get(position).allinone.logCount);
            intent.putExtra("nodeName", nodeItems.get(position).name);
            intent.putExtra("nodeType", nodeItems.get(position).node_type);
            intent.putExtra("procType", nodeItems.get(position).proc_type);
            // Reading allinone.logCount and other_obj.reviewRule requires each node to carry those
            // nested objects.
            intent.putExtra("reviewRule", nodeItems.get(position).other_obj.reviewRule);
            // deleteUser is set to 1 only when the node has node_type 8, taskType 17 and a task
            // named "invalidUser" with value "4"; otherwise the extra is absent. With tasks [A,
            // invalidUser=4, invalidUser=4], the loop stops at index 1 after the first match.
            if (nodeItems.get(position).node_type == 8 && nodeItems.get(position).other_obj.taskType == 17) {
                for (int j = 0; j < nodeItems.get(position).other_obj.task.size(); j++) {
                    if ("invalidUser".equals(nodeItems.get(position).other_obj.task.get(j).name)
                            && "4".equals(nodeItems.get(position).other_obj.task.get(j).value)) {
                        intent.putExtra("deleteUser", 1);
                        break;
                    }
                }
            }
        }
        setResult(11, intent);
        finish();
    }
}
