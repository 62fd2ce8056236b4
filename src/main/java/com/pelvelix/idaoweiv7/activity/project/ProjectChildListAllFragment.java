/*
 * Shows the full child-project list on the first tab and opens the detail screen only for items
 * related to the user. The activity fills it through updateList. An edited item returned from the
 * detail screen replaces its entry here and, matched by project_id, in the list of the
 * related-to-me fragment.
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
 * @ClassName: 项目子页面--全部
 */
public class ProjectChildListAllFragment extends Fragment implements AdapterView.OnItemClickListener {
    private Activity hostActivity;
    private ListView listView;
    private ProjectListAdapter adapter;
    private List<ProjectListItemBean> items = new ArrayList<>();

    /**
     * Request code for the detail screen, distinct from the activity's 101 and the related-to-me
     * fragment's 24.
     */
    private final int requestCode = 14;

    public ProjectChildListAllFragment() {
    }

    /**
     * The given list is kept by reference, not copied, and the adapter is attached again; the call
     * relies on onCreateView having created listView and adapter, and does nothing while the
     * fragment is not attached.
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
            // position falls back to 0 when missing and indexes the list this fragment holds now,
            // so that list must still match the one the detail screen was opened from.
            int positionTemp = data.getIntExtra("position", 0);
            ProjectListItemBean beanTemp = (ProjectListItemBean) data.getSerializableExtra("bean");
            items.set(positionTemp, beanTemp);
            adapter.notifyDataSetChanged();
            // 同时更新与我有关的列表
            ProjectChildListMeFragment meFragment = ((ProjectChildListActivity) getActivity()).getMeFragment();
            List<ProjectListItemBean> meItems = meFragment.getItems();
            for (int i = 0; i < meItems.size(); i++) {
                if (beanTemp.project_id.equals(meItems.get(i).project_id)) {
                    meItems.set(i, beanTemp);
                }
            }
            meFragment.getAdapter().notifyDataSetChanged();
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
        // 只有与我有关的才能进入详情
        if (items.get(position).isRelation == 1) {
            items.get(position).is_reply = 0;
            items.get(position).is_report = 0;
            Intent intent = new Intent(hostActivity, ProjectInfoActivity.class);
            intent.putExtra("bean", items.get(position));
            intent.putExtra("position", position);
            startActivityForResult(intent, requestCode);
            adapter.notifyDataSetChanged();
        }
    }
}
