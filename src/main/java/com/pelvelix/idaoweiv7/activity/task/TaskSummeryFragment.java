/*
 * Shows a list of progress entries in a RecyclerView inside the host activity and lets a context
 * menu copy text to the clipboard. The host passes entries in through setProgressList, which hands
 * them to the adapter and redraws. The entries are also kept in a field, so onCreateView can give
 * them to a newly built adapter. onAttach must run before onCreateView, because the adapter,
 * layout manager and clipboard lookup all use the stored host activity.
 */
package com.pelvelix.idaoweiv7.activity.task;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class TaskSummeryFragment extends Fragment {
    private Activity hostActivity;
    private RecyclerView summaryList;
    private TaskSummaryAdapter adapter;
    private TextView summaryView;
    private View rootView;
    private List<ProgressBean> progressList = new ArrayList<>();

    //receive progress beans from hoster
    public void setProgressList(List<ProgressBean> progressList) {
        // Precondition: onCreateView must already have run, because the adapter is only created
        // there and is dereferenced on the next line.
        this.progressList = progressList;
        adapter.setBeans(this.progressList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        // The context is cast to Activity, so this fragment can only be attached to an Activity
        // host.
        this.hostActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Menu id 2 copies whatever text the adapter reports from getCopiedContent at the
            // moment the item is chosen.
            case 2:
                // 复制到粘贴版
                ClipboardManager cmb = (ClipboardManager) hostActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", adapter.getCopiedContent());
                cmb.setPrimaryClip(clipData);
                return true;
            default:
                // Other ids go to the Fragment default, so the menu event can continue to other
                // handlers.
                return super.onContextItemSelected(item);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_task_progress_fragment, container, false);
        summaryList = (RecyclerView) rootView.findViewById(R.id.taskinfo_fragment_summery_listview);
        summaryView = (TextView) rootView.findViewById(R.id.taskinfo_fragment_summery_view);

        adapter = new TaskSummaryAdapter(hostActivity);
        summaryList.setLayoutManager(new LinearLayoutManager(hostActivity));
        // A new adapter is built on every view creation and is given the retained progressList, so
        // entries set earlier reappear when the view is rebuilt.
        adapter.setBeans(progressList);
        summaryList.setAdapter(adapter);

        // The summary view is made visible whether or not the list has entries.
        summaryView.setVisibility(View.VISIBLE);
        return rootView;
    }
}
