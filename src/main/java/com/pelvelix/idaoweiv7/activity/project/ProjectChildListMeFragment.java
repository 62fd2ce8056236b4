/*
 * Shows the child projects related to the user on the second tab, and every row opens the detail
 * screen. The activity feeds it the isRelation-1 subset through updateList. An edited item
 * returned from the detail screen replaces its entry here and, matched by project_id, in the full
 * list of the all fragment.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: 项目子页面--与我有关
 */
public class ProjectChildListMeFragment extends Fragment implements AdapterView.OnItemClickListener {
    private Activity hostActivity;
    private ListView listView;
    private ProjectListAdapter adapter;
    private List<ProjectListItemBean> items = new ArrayList<>();

    /**
     * Request code for the detail screen, distinct from the activity's 101 and the all fragment's
     * 14.
     */
    private final int requestCode = 24;

    public ProjectChildListMeFragment() {
    }

    /**
     * The given list is kept by reference and the adapter is attached again; the call does nothing
     * while the fragment is not attached and relies on onCreateView having created listView and
     * adapter.
     */
    public void updateList(List<ProjectListItemBean> items) {
        FragmentActivity activity = getActivity();
        if (isAdded() && activity != null) {
            this.items = items;
            adapter.setItems(this.items);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    public List<ProjectListItemBean> getItems() {
        return items;
    }

    public ProjectListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && data != null) {
            // position indexes this fragment's own list, not the full list, because the detail
            // screen was opened with the position from this tab; it defaults to 0 when missing.
            int positionTemp = data.getIntExtra("position", 0);
            ProjectListItemBean beanTemp = (ProjectListItemBean) data.getSerializableExtra("bean");
            items.set(positionTemp, beanTemp);
            adapter.notifyDataSetChanged();
            // 同时更新全部的列表
            ProjectChildListAllFragment allFragment = ((ProjectChildListActivity) getActivity()).getAllFragment();
            List<ProjectListItemBean> allItems = allFragment.getItems();
            for (int i = 0; i < allItems.size(); i++) {
                if (beanTemp.project_id.equals(allItems.get(i).project_id)) {
                    allItems.set(i, beanTemp);
                }
            }
            allFragment.getAdapter().notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_project_child_frament, container, false);
        listView = (ListView) rootView.findViewById(R.id.project_child_frament_listview);
        adapter = new ProjectListAdapter(hostActivity);
        listView.setOnItemClickListener(new ItemClickListener(this));
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 直接进入详情页
        items.get(position).is_reply = 0;
        items.get(position).is_report = 0;
        Intent intent = new Intent(hostActivity, ProjectInfoActivity.class);
        intent.putExtra("bean", items.get(position));
        intent.putExtra("position", position);
        startActivityForResult(intent, requestCode);
        adapter.notifyDataSetChanged();
    }
}
