/*
 * Lets the user choose who may take part in a vote and reports the choice to the screen that
 * opened it. Picking the open or outside option returns result code 11 with voteUType 2 or 3 and
 * closes the screen. Picking specific people opens CheckPersonActivity with flag 37 and the person
 * and line maps held here. That launch uses startActivity, so no result comes back through this
 * call. When the screen is opened with voteUType 1, the incoming maps and selected count restore
 * the earlier choice.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 投票选择权限人
 */
public class VoteAddVoteUserSelectActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.vote_add_vote_user_select_tv_open)
    TextView tvOpen;
    @BindView(R.id.vote_add_vote_user_select_ll_choice_person)
    LinearLayout llChoicePerson;
    @BindView(R.id.vote_add_vote_user_select_tv_choice_person)
    TextView tvChoicePerson;
    @BindView(R.id.vote_add_vote_user_select_tv_outside)
    TextView tvOutside;
    /**
     * The incoming mode. Only value 1 restores earlier selections; any other value leaves the maps
     * empty.
     */
    private int voteUserType;// 0默认1选择人2开放3对外
    /**
     * Together with lineMap, this is passed in on entry and forwarded unchanged to the person
     * picker. Both maps stay empty when no earlier choice is supplied.
     */
    private Map<String, List<Object>> personMap = new HashMap<>();// 人员map
    private Map<String, List<Object>> lineMap = new HashMap<>();
    /**
     * A static handle to the live screen. It is set in initView and cleared in onDestroy, so it
     * does not keep a finished activity reachable.
     */
    public static VoteAddVoteUserSelectActivity instance = null;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        voteUserType = intent.getIntExtra("voteUType", 0);
        if (voteUserType == 1) {// 选人添加
            // In mode 1 the caller must supply both "map" and "lineMap" as SerializableMap extras,
            // since they are cast and used directly.
            SerializableMap map = (SerializableMap) intent.getExtras().get("map");
            SerializableMap lineMapExtra = (SerializableMap) intent.getExtras().get("lineMap");
            this.personMap = map.getListMap();
            this.lineMap = lineMapExtra.getListMap();
            int size = intent.getIntExtra("size",0);
            // With a count of 0 or a missing "size" extra, the label keeps its layout text. For
            // example, a size of 4 shows the "choiced" string, then 4, then the "person" string.
            if(size > 0){
                tvChoicePerson.setText(getString(R.string.choiced) + size + getString(R.string.person));// 设置已选计数
            }
        }
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        tvTitle.setText(R.string.vote_add_person);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvOpen.setOnClickListener(new ActivityClickListener(this));
        llChoicePerson.setOnClickListener(new ActivityClickListener(this));
        tvOutside.setOnClickListener(new ActivityClickListener(this));
        instance = this;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.include_topbar_tv_back://返回按钮
                // Back sets no result, so the caller receives the default cancelled result.
                finish();
                break;
            case R.id.vote_add_vote_user_select_tv_open://开放
                intent = new Intent();
                intent.putExtra("voteUType", 2);
                setResult(11, intent);
                finish();
                break;
            case R.id.vote_add_vote_user_select_ll_choice_person://选择人员可见
                intent = new Intent(context, CheckPersonActivity.class);
                intent.putExtra("flag", 37);
                // The current selections are wrapped and sent along, so the picker starts from
                // them rather than from an empty choice.
                SerializableMap tmpmap = new SerializableMap();
                tmpmap.setListMap(this.personMap);
                SerializableMap tmpmapline = new SerializableMap();
                tmpmapline.setListMap(this.lineMap);
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", tmpmap);
                bundle.putSerializable("lineMap", tmpmapline);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case R.id.vote_add_vote_user_select_tv_outside://对外可见
                intent = new Intent();
                intent.putExtra("voteUType", 3);
                setResult(11, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vote_add_vote_user_select;
    }
}
