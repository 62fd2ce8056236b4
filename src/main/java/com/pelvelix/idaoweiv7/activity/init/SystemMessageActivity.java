/*
 * Shows the system notification strings passed in through the "list" intent extra, using
 * SelectModelAdapter for the rows. onCreate tints the status bar and registers the activity with
 * the application. It then sets the title and back button and binds the list. Without the extra,
 * no adapter is set and the list stays empty. The back handler closes the page with a slide-out
 * animation.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackListActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;

/**
 * 系统通知页面
 * Package:com.pelvelix.idaoweiv7.activity.init
 */

public class SystemMessageActivity extends SwipeBackListActivity implements
        View.OnClickListener {

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            // overridePendingTransition is called right after finish so the exit uses the slide
            // animations instead of the default one.
            case R.id.include_topbar_tv_back://返回
                finish();
                overridePendingTransition(R.anim.anim_slide_left_in,
                        R.anim.anim_slide_right_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemmessage);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) getApplication()).addActivity(this);
        /*绑定组件：顶部标题及后退*/
        TextView tv_title = (TextView) this.findViewById(R.id.include_topbar_tv_title);
        TextView tv_back = (TextView) this.findViewById(R.id.include_topbar_tv_back);
        ListView listView = this.getListView();

        /*设置标题与后退*/
        tv_title.setText(R.string.push_systemnotifiction_text);//系统通知
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(new ActivityClickListener(SystemMessageActivity.this));

        /*数据源*/
        ArrayList<String> list = getIntent().getStringArrayListExtra("list");

        if (list!=null){
            SelectModelAdapter systemMsgAdapter = new SelectModelAdapter(SystemMessageActivity.this);
            systemMsgAdapter.setItems(list);
            listView.setAdapter(systemMsgAdapter);
            systemMsgAdapter.notifyDataSetChanged();
        }
    }
}
