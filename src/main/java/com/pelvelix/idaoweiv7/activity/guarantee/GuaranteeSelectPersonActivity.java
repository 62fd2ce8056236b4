/*
 * Lets the user tick people from a list passed in by the caller and returns the ticked ones.
 * initData replaces users and selectedUsers with the "list" and "selectedList" extras and gives
 * both to the adapter. Each row tap flips that user's isChecked flag and checkbox, and adds the
 * user to selectedUsers or removes them from it. The confirm button returns selectedUsers under
 * "list" with result code 11, while back finishes without setting a result.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：保证金-审核-转办时选择人员
 */
public class GuaranteeSelectPersonActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;

    private TextView titleView;
    private TextView backView;
    private TextView confirmView;
    // 适配器
    private SelectManagerAdapter personAdapter;
    // 数据集合
    private List<CommonUserBean> users = new ArrayList<>();
    /** 当前已选人员集合 */
    private List<CommonUserBean> selectedUsers = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_manager;
    }

    @Override
    protected void initData() {
        // Both fields are overwritten with the lists carried by the Intent, and those references
        // are passed to the adapter.
        users = (List<CommonUserBean>) getIntent().getSerializableExtra("list");
        selectedUsers = (List<CommonUserBean>) getIntent().getSerializableExtra("selectedList");

        personAdapter = new SelectManagerAdapter(mContext);
        personAdapter.setUsers(users);
        personAdapter.setSelectedUsers(selectedUsers);
        listView.setAdapter(personAdapter);
        personAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        confirmView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        listView = (ListView) findViewById(R.id.select_manager_listview);

        titleView.setText(R.string.select_person_title);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        confirmView.setText(R.string.confirm);
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setOnClickListener(new ActivityClickListener(this));

        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.include_topbar_tv_back) {
            finish();
        }else if (id == R.id.include_topbar_tv_right_button){
            Intent intent = new Intent();
            // The cast selects the Serializable putExtra overload. The caller gets selectedUsers
            // as it stands now: the entries passed in first, then users in the order they were
            // ticked.
            intent.putExtra("list",(Serializable)selectedUsers);
            setResult(11, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommonUserBean bean = users.get(position);
        // The checkbox on the tapped row is set directly, so it changes at once without notifying
        // the adapter.
        CheckBox selectCheckbox = view.findViewById(R.id.select_manager_item_cb_select);// 选中CheckBox
        if (bean.isChecked){
            bean.isChecked = false;
            selectCheckbox.setChecked(false);
            // Matches are collected first and removed after the loop, because removing from
            // selectedUsers while iterating it would throw ConcurrentModificationException. Every
            // entry with the same user_id goes, even one passed in by the caller that is a
            // different object from bean. bean.user_id must not be null.
            List<CommonUserBean> delSelectUser = new ArrayList<>();
            for (CommonUserBean selUser: selectedUsers) {
                if (bean.user_id.equals(selUser.user_id)){
                    delSelectUser.add(selUser);
                }
            }
            selectedUsers.removeAll(delSelectUser);
        }else {
            bean.isChecked = true;
            selectCheckbox.setChecked(true);
            // Adds the tapped bean object itself to the end of selectedUsers.
            selectedUsers.add(bean);
        }
    }
}
