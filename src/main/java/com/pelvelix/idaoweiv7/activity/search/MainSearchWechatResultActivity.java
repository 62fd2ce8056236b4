package com.pelvelix.idaoweiv7.activity.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;
import app.database.DatabaseManager2;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatItemBean;
import com.pelvelix.idaoweiv7.activity.wechat.ChatJoinItemBean;
import com.pelvelix.idaoweiv7.activity.wechat.FindChatRecordListAdapter;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

/**
 * 描述：搜索结果-微聊聊天记录（本地数据库）
 */
public class MainSearchWechatResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView backText;
    private TextView titleText;
    private ListView listView;
    private TextView emptyText;
    private List<ChatItemBean> records;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_search_wechat_result;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        backText = (TextView) findViewById(R.id.include_topbar_tv_back);
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        listView = (ListView) findViewById(R.id.main_search_wechat_result_listview);
        emptyText = (TextView) findViewById(R.id.main_search_wechat_result_tv_empty);

        titleText.setText(R.string.main_search_wechat);
        backText.setVisibility(View.VISIBLE);
        backText.setOnClickListener(new ActivityClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {
        String keyword = getIntent().getStringExtra("keyword");
        // The same text search that MainSearchActivity counted for this row.
        records = DatabaseManager2.getInstance(context).searchTextMessages(keyword);
        FindChatRecordListAdapter adapter = new FindChatRecordListAdapter(context, emptyText, listView);
        adapter.setKeyword(keyword);
        adapter.setItems(records);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.include_topbar_tv_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 打开所在会话并定位到该消息
        ChatItemBean record = records.get(position);
        ChatJoinItemBean chat = DatabaseManager2.getInstance(context).getChatByDialogId(record.getDialogId());
        if (chat != null) {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("flag", 3);
            intent.putExtra("bean", chat);
            intent.putExtra("message_id", record.getLastContent());
            startActivity(intent);
        }
    }
}
