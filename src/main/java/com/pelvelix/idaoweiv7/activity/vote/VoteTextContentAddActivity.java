/*
 * Lets the user enter the text options of a vote, keeping each option's text in the memo field of
 * a VoteItemBean. The options go back to the caller under "list" with result code 11. A new vote
 * starts with three blank options; in edit mode (flag 1) the list passed in is shown instead. The
 * entered texts live in the adapter's items, which onClick reads on confirm.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoteTextContentAddActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;//返回
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;//标题
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;//确定
    @BindView(R.id.vote_text_content_add_recyclerView)
    RecyclerView mRecyclerView;
    private VoteTextContentAddAdapter adapter;//适配器

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vote_text_content_add;
    }

    /**
     *  数据初始化
     */
    @Override
    protected void initData() {

        List<VoteItemBean> list = new ArrayList<>();

        Intent intent = getIntent();
        int flag = intent.getIntExtra("flag", 0);
        // flag 1 means editing: the list from the intent replaces the defaults.
        if(flag == 1) {
            list = (List<VoteItemBean>) intent.getSerializableExtra("list");
        } else {
            // Three empty beans give three blank option rows to start with.
            list.add(new VoteItemBean());
            list.add(new VoteItemBean());
            list.add(new VoteItemBean());
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new VoteTextContentAddAdapter(this);
        adapter.setItems(list);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     *  视图初始化
     */
    @Override
    protected void initView() {
        // Binds the view fields that initData uses.
        ButterKnife.bind(this);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        tvTitle.setText(R.string.vote_add_content_title);
        tvRightButton.setText(R.string.confirm);
        tvBack.setVisibility(View.VISIBLE);
        tvRightButton.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvRightButton.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     *  按钮点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:// 返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button:// 确定
                // Confirm requires text in every option: the first empty memo shows a toast and
                // keeps the screen open.
                List<VoteItemBean> list = adapter.getItems();
                for(int i = 0; i < list.size(); i++) {
                    if(TextUtils.isEmpty(list.get(i).memo)) {
                        ToastCompat.makeToast(context, R.string.vote_add_content_text_empty_notice, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // An empty list is refused with a toast. Otherwise the options go back under
                // "list" with result code 11 and the screen closes.
                if(list.size() != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("list", (Serializable) list);
                    setResult(11, intent);
                    finish();
                } else {
                    ToastCompat.makeToast(context, R.string.vote_add_content_empty_notice, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
