/*
 * Lets the user search the text messages of one chat, passed in as the "bean" extra, and jump to a
 * chosen hit. initView finds the views and sets the listeners, then initData builds the adapter
 * over the shared records list, with picTextView doubling as the adapter's empty view. Pressing
 * the search key queries the database and swaps in a new list, and clearing the box empties the
 * list. Tapping a row hands the message id back through ChatJoinPersonDetailActivity and closes
 * the screens.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.database.DatabaseManager2;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 ：在该群中查找聊天纪录
 */
public class FindChatRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private TextView cancelTextView;
    private MyEditText searchEditText;
    private TextView picTextView;
    private ListView resultListView;
    /**
     * Handed to the adapter by reference, so clearing it here also empties what the list shows;
     * each search replaces it with a fresh list, which is passed to the adapter again.
     */
    private List<ChatItemBean> records = new ArrayList<ChatItemBean>();
    private FindChatRecordListAdapter adapter;
    private ChatJoinItemBean bean;
    private SearchTextWatcher searchWatcher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_chat_record;
    }

    @Override
    protected void initData() {
        // The chat being searched; its sort index keys the query, and it is forwarded in every
        // intent this screen starts.
        bean = (ChatJoinItemBean) getIntent().getSerializableExtra("bean");
        //输入监听
        searchWatcher = new SearchTextWatcher();
        // Uses picTextView and resultListView, so initView must already have run; a null list view
        // here would make the adapter's notifyDataSetChanged throw.
        adapter = new FindChatRecordListAdapter(context, picTextView, resultListView);
        adapter.setItems(records);
        resultListView.setAdapter(adapter);
        // With records still empty, this hides the list and shows picTextView.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);

        cancelTextView = (TextView) findViewById(R.id.find_chat_record_tv_cancle);
        searchEditText = (MyEditText) findViewById(R.id.find_chat_record_et_search);
        resultListView = (ListView) findViewById(R.id.find_chat_record_listview);
        picTextView = (TextView) findViewById(R.id.find_chat_record_pic);
        cancelTextView.setOnClickListener(new ActivityClickListener(this));
        picTextView.setOnClickListener(new ActivityClickListener(this));
        resultListView.setOnItemClickListener(new ItemClickListener(this));
        searchEditText.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.find_chat_record_tv_cancle://取消
                finish();
                break;
            case R.id.find_chat_record_pic://聊天图片

                intent = new Intent(context, ChatPicRecordActivity.class);
                intent.putExtra("bean", bean);
                context.startActivity(intent);
                break;
        }

    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the keyboard's search action is consumed; other actions return false and keep their
        // default handling. A blank or whitespace-only key is still consumed but leaves the
        // current results as they are.
        if (i == EditorInfo.IME_ACTION_SEARCH) {//软键盘搜索键

            String key = searchEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(key)) {
                records = DatabaseManager2.getInstance(context).searchTextMessagesInDialog(String.valueOf(bean.getSortIndex()), key);

                // The keyword must be set before the refresh, since getView highlights with it and
                // calls contains on it for every row.
                adapter.setKeyword(key);
                adapter.setItems(records);
                adapter.notifyDataSetChanged();

            }

            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (ChatJoinPersonDetailActivity.currentInstance != null) {
            Intent intent = new Intent(ChatJoinPersonDetailActivity.currentInstance, ChatActivity.class);
            intent.putExtra("bean", bean);
            // records is the same list the adapter shows, so position indexes the tapped row.
            intent.putExtra("message_id", records.get(position).getLastContent());
            // Result code 11 with the chat and message id is set before the finish calls below,
            // because a result set after finish is not delivered to the caller.
            ChatJoinPersonDetailActivity.currentInstance.setResult(11, intent);
            List<Activity> activityArray = ((IDaoweiApplication) getApplication()).getActivities();
            for (int a = 0; a < activityArray.size(); a++) {
                // Finishes every tracked activity with the same component, not only
                // currentInstance.
                if (ChatJoinPersonDetailActivity.currentInstance.getComponentName().equals(activityArray.get(a).getComponentName())) {
                    activityArray.get(a).finish();
                }
            }
            ChatJoinPersonDetailActivity.currentInstance.finish();

        }
        // Runs whether or not currentInstance exists, so a tap always leaves this screen.
        finish();
    }

    @Override
    protected void onPause() {
        // Paired with onResume so exactly one watcher is attached while the screen is visible;
        // without the removal, each resume would add another.
        searchEditText.removeTextChangedListener(searchWatcher); //移除监听
        AppUtils.hideKeyboard(this);//隐藏键盘
        super.onPause();
    }

    @Override
    protected void onResume() {
        searchEditText.addTextChangedListener(searchWatcher); //添加监听
        super.onResume();
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            // Only an emptied box changes the results here; typing alone never searches, because
            // that waits for the search key.
            if (TextUtils.isEmpty(editable.toString())) {
                records.clear();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }
}
