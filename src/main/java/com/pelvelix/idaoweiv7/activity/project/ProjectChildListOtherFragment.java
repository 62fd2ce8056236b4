/*
 * Shows the child projects not related to the user on the third tab, filled only through
 * updateList by the activity. Its rows get no click listener, so tapping them opens nothing.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class ProjectChildListOtherFragment extends Fragment {
    private Activity hostActivity;
    private ListView listView;
    private ProjectListAdapter adapter;
    private List<ProjectListItemBean> items = new ArrayList<>();

    /**
     * Keeps the given list by reference and attaches the adapter again; it does nothing while the
     * fragment is not attached and relies on onCreateView having created listView and adapter.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_project_child_frament, container, false);
        listView = (ListView) rootView.findViewById(R.id.project_child_frament_listview);
        // Unlike the other two tabs, no item click listener is set on this list.
        adapter = new ProjectListAdapter(hostActivity);
        return rootView;
    }
}
