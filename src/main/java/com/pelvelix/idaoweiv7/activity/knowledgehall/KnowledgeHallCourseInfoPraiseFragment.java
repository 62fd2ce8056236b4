/*
 * Shows the users who praised a course in a five-column grid. The host can add or remove a user as
 * praise is toggled. The list comes through the constructor, which also stores it in the
 * fragment's arguments, and onCreateView reads it back from there and hands it to
 * PraiseUserAdapter. updatePraiseUser uses the adapter, so it works only after onCreateView has
 * run.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class KnowledgeHallCourseInfoPraiseFragment extends Fragment {
    /**
     * Stays an empty list when the no-argument constructor is used and no arguments are set.
     */
    private List<CommonUserBean> praiseUsers = new ArrayList<>();

    private RecyclerView recyclerView;

    /**
     * Set in onAttach, and used as the context for the adapter and the grid layout manager.
     */
    private Activity activity;
    private PraiseUserAdapter adapter;

    public KnowledgeHallCourseInfoPraiseFragment() {}

    public KnowledgeHallCourseInfoPraiseFragment(List<CommonUserBean> praiseUsers) {
        // Only the reference is stored. Later adds and removes here change the caller's list as
        // well. The arguments keep the list for a fragment the framework rebuilds.
        this.praiseUsers = praiseUsers;
        Bundle args = new Bundle();
        // The list's runtime type must be Serializable, or this cast throws.
        args.putSerializable("praiseUsers", (Serializable) praiseUsers);
        setArguments(args);
    }

    /**
     * On praise the user is added at the end, and that position is notified: with two users,
     * adding one notifies position 2.
     */
    public void updatePraiseUser(CommonUserBean praiseUser, boolean isPraise) {
        if (isPraise) {
            praiseUsers.add(praiseUser);
            adapter.notifyItemInserted(praiseUsers.size() - 1);
        } else {
            for (int i = 0; i < praiseUsers.size(); i++) {
                // Removal matches by user_id and notifies each index it removes.
                if (praiseUsers.get(i).user_id.equals(praiseUser.user_id)) {
                    praiseUsers.remove(i);
                    adapter.notifyItemRemoved(i);
                }
            }
        }
    }

    public List<CommonUserBean> getPraiseUsers() {
        return praiseUsers;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment the framework rebuilds gets its values back from the arguments.
        if (getArguments() != null) {
            praiseUsers = (List<CommonUserBean>) getArguments().getSerializable("praiseUsers");
        }
        View view = inflater.inflate(R.layout.activity_knowledge_hall_course_info_praise_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_praise_listview);
        adapter = new PraiseUserAdapter(activity);
        // Five columns per row in the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        adapter.setUsers(praiseUsers);
        recyclerView.setAdapter(adapter);

        return view;
    }
}
