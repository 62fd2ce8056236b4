/*
 * Shows a one-level pick list for the vote form and returns the chosen entry to the caller. The
 * "flag" extra picks the content: 0 fills three vote-type entries and 1 fills three privacy
 * entries, each with a code from "1" to "3" and a hint text. The list is handed to
 * VoteAddSelectListAdapter, and tapping a row sends that row's bean back with result code 11.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/***
 * 投票发布选择列表 VoteAddSelectListActivity
 */
public class VoteAddSelectListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.vote_add_select_list_listview)
    ListView mListView;
    private List<StatusBean> statusList = new ArrayList<>();
    /**
     * Read from the "flag" extra, defaulting to 0. Any value other than 0 or 1 leaves the list
     * empty and the title unchanged.
     */
    private int selectFlag;// 类别选择flag

    @Override
    protected void initData() {
        // Uses tvTitle and mListView, so initView must already have bound the views when this
        // runs.
        selectFlag = getIntent().getIntExtra("flag", 0);
        VoteAddSelectListAdapter adapter = new VoteAddSelectListAdapter(context);
        if(selectFlag == 0){//选择投票类型
            tvTitle.setText(R.string.vote_add_type);
            statusList.add(new StatusBean(getString(R.string.vote_add_type_person),"1",getString(R.string.vote_add_type_person_hint)));
            statusList.add(new StatusBean(getString(R.string.chat_pic),"2",getString(R.string.vote_add_type_pic_hint)));
            statusList.add(new StatusBean(getString(R.string.vote_add_type_text),"3",getString(R.string.vote_add_type_text_hint)));
        }else if(selectFlag == 1){//选择隐私类型
            tvTitle.setText(R.string.vote_add_privacy);
            statusList.add(new StatusBean(getString(R.string.vote_add_privacy_open),"1",getString(R.string.vote_add_privacy_open_hint)));
            statusList.add(new StatusBean(getString(R.string.vote_add_privacy_anonymous),"2",getString(R.string.vote_add_privacy_anonymous_hint)));
            statusList.add(new StatusBean(getString(R.string.vote_add_privacy_full_anonymous),"3",getString(R.string.vote_add_privacy_full_anonymous_hint)));
        }
        // The adapter keeps this same list instance, so a row position in onItemClick indexes the
        // bean that row displayed. For example, with flag 1, tapping row 2 returns the bean with
        // code "3".
        adapter.setStatusList(statusList);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        // ItemClickListener wraps this activity, so row taps end up in onItemClick below.
        mListView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back://返回
                // Back finishes without setResult, so the caller gets the default cancelled result
                // and no bean.
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The caller reads the tapped entry back under the "bean" key.
        intent.putExtra("bean", statusList.get(position));
        setResult(11, intent);
        finish();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_vote_add_select_list;
    }
}
