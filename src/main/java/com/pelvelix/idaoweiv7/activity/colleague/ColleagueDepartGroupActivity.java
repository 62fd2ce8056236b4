/*
 * Shows one group node of the organisation tree as a list. The node arrives as a serialized
 * SelectPersonNode under the "bean" intent extra, its name becomes the title, and
 * ColleagueDepartAdapter renders its contents and also gets the subtitle view. initView must run
 * before initData, because initData writes to titleView, listView and subtitleView, which are only
 * assigned in initView.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 组织架构-分组
 **/
public class ColleagueDepartGroupActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private TextView backView, titleView, subtitleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_colleague_depart;
    }

    @Override
    protected void initData() {
        // There is no null check: if the "bean" extra is absent, the next line throws.
        SelectPersonNode bean = (SelectPersonNode) getIntent().getSerializableExtra("bean");

        titleView.setText(bean.getName());

        //list适配器
        ColleagueDepartAdapter adapter = new ColleagueDepartAdapter(context, subtitleView);
        // The node is bound before the adapter is attached, so the first layout of the list
        // already sees its data.
        adapter.bindNode(bean, 1);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        backView = (TextView) findView(R.id.include_topbar_tv_back);
        subtitleView = (TextView) findView(R.id.include_topbar_tv_littile_title);
        listView = (ListView) findView(R.id.colleague_depart_listview);

        // setTextSize with a plain float uses scaled pixels, so this is 18sp.
        subtitleView.setTextSize(18);
        backView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new ActivityClickListener(ColleagueDepartGroupActivity.this));
    }

    /**
     * Finishes the activity when the top-bar back view is clicked; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
        }
    }
}
