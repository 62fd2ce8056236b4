/*
 * Screen for building the list of people to vote on, shown either as a photo grid without memos or
 * as a list with a memo per person, toggled by sbMemo. The person picker is opened from the
 * trailing add cell of either view, and its result is merged into the visible adapter's list by
 * user id. selectedMap and selectedLineMap mirror the picker's selection: they are sent when the
 * picker opens, replaced when it returns and pruned by removeItem. On confirm the visible
 * adapter's list is checked and returned to the caller under "list".
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.suke.widget.SwitchButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投票内容-选择人员
 */
public class VotePersonContentAddActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;
    @BindView(R.id.vote_person_content_add_sb_memo)
    SwitchButton sbMemo;
    @BindView(R.id.vote_person_content_add_gridview)
    MyGridView mGridView;
    @BindView(R.id.vote_person_content_add_recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Serves both as the request code for the picker and as the result code given to setResult on
     * confirm; onActivityResult compares against the literal 11, so these must stay equal.
     */
    private final int requestCode = 11;
    // 选择的人员
    private Map<String, List<Object>> selectedMap = new HashMap<>();
    /**
     * Second selection map, kept apart from selectedMap and exchanged with the picker under
     * "lineMap". Together the two maps are the picker's current selection, which removeItem edits
     * and onActivityResult replaces.
     */
    private Map<String, List<Object>> selectedLineMap = new HashMap<>();
    private VotePersonContentAddGridAdapter gridAdapter;
    private VotePersonContentAddAdapter recyclerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vote_person_content_add;
    }

    @Override
    protected void initData() {
        // Both adapters start out holding this one empty list instance.
        List<VoteItemBean> list = new ArrayList<>();
        // 表格布局
        gridAdapter = new VotePersonContentAddGridAdapter(this);
        gridAdapter.setItems(list);
        mGridView.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
        // 列表布局
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerAdapter = new VotePersonContentAddAdapter(this);
        recyclerAdapter.setItems(list);
        mRecyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();
        // The recycler adapter reports a tap on the position one past its last item as the add
        // action, matching the grid's trailing add cell.
        recyclerAdapter.setListener(position -> {
            if (position == recyclerAdapter.getItems().size()) {
                openPersonPicker();
            }
        });
        Intent intent = getIntent();
        // With flag 1 the caller passes a list to edit. The mode comes from the first item only: a
        // non-empty memo there selects the list layout with memos, otherwise the grid is used, and
        // an empty list also picks the grid.
        if (intent.getIntExtra("flag", 0) == 1) {
            List<VoteItemBean> items = (List<VoteItemBean>) intent.getSerializableExtra("list");
            boolean isMemo;
            if (items != null && items.size() > 0) {
                isMemo = !TextUtils.isEmpty(items.get(0).memo);
            } else {
                isMemo = false;
            }
            sbMemo.setChecked(isMemo);
            if (isMemo) {
                // 列表布局
                mGridView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                recyclerAdapter.setItems(items);
                recyclerAdapter.notifyDataSetChanged();
            } else {
                // 表格布局
                mGridView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                gridAdapter.setItems(items);
                gridAdapter.notifyDataSetChanged();
            }
        }
        // Registered only after the initial state is applied, so the setChecked call above does
        // not run onCheckedChanged and copy lists between the adapters.
        sbMemo.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initView() {
        // Fills the @BindView fields, which are null until this call.
        ButterKnife.bind(this);
        // 设置沉浸式
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        tvTitle.setText(R.string.vote_add_content_title);
        tvRightButton.setText(R.string.confirm);
        tvBack.setVisibility(View.VISIBLE);
        tvRightButton.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvRightButton.setOnClickListener(new ActivityClickListener(this));
        mGridView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // In memo mode every item must have a memo; otherwise a toast is shown and nothing
                // is returned. In grid mode the memos are blanked in place on the adapter's own
                // list, so no leftover memo leaves with the result.
                List<VoteItemBean> list = new ArrayList<>();
                if (sbMemo.isChecked()) {
                    list = recyclerAdapter.getItems();
                    // 判断是否填有投票说明
                    for (int i = 0; i < list.size(); i++) {
                        if (TextUtils.isEmpty(list.get(i).memo)) {
                            ToastCompat.makeToast(mContext, R.string.vote_add_content_memo_empty_notice, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else {
                    list = gridAdapter.getItems();
                    // 设置说明为空
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).memo = "";
                    }
                }
                // An empty list in either mode only shows a toast and keeps the screen open.
                if (list.size() != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("list", (Serializable) list);
                    // The result code is 11, the same value as requestCode, so the caller must
                    // test for that value.
                    setResult(requestCode, intent);
                    finish();
                } else {
                    ToastCompat.makeToast(mContext, R.string.vote_add_content_empty_notice, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any resultCode is accepted. Only request code 11 with non-null data is handled here, and
        // everything else goes to the superclass.
        if (requestCode == 11 && data != null) {
            List<SelectPersonChildItemBean> items = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            SerializableMap serializableMap = (SerializableMap) data.getExtras().get("map");
            SerializableMap serializableLineMap = (SerializableMap) data.getExtras().get("lineMap");
            // Ids of the selection as it stood before this result, collected before the maps are
            // replaced. They mark which rows came from the picker and may now be dropped.
            List<String> previousIds = new ArrayList<>();
            collectUserIds(selectedMap, previousIds);
            collectUserIds(selectedLineMap, previousIds);
            selectedMap = serializableMap.getListMap();
            selectedLineMap = serializableLineMap.getListMap();

            List<VoteItemBean> list = new ArrayList<>();
            if (sbMemo.isChecked()) {
                list = recyclerAdapter.getItems();
            } else {
                list = gridAdapter.getItems();
            }
            synchronized (this) {
                // Flattens both maps into items in map iteration order and skips any user id
                // already seen. A person found in both maps or in several groups therefore yields
                // one entry.
                for (Map.Entry<String, List<Object>> entry : selectedMap.entrySet()) {
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        SelectPersonChildItemBean item = (SelectPersonChildItemBean) entry.getValue().get(i);
                        if (!ids.contains(item.getUserId())) {
                            ids.add(item.getUserId());
                            items.add(item);
                        }
                    }
                }
                for (Map.Entry<String, List<Object>> entry : selectedLineMap.entrySet()) {
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        SelectPersonChildItemBean item = (SelectPersonChildItemBean) entry.getValue().get(i);
                        if (!ids.contains(item.getUserId())) {
                            ids.add(item.getUserId());
                            items.add(item);
                        }
                    }
                }
                // Existing items are matched by user id and kept, which preserves their memos. New
                // people are appended. People from the previous selection who are absent from the
                // returned maps are removed from the list here.
                for (int i = 0; i < items.size(); i++) {
                    SelectPersonChildItemBean selectPersonChildItemBean = items.get(i);
                    VoteItemBean item = null;
                    // Linear search for an existing row with this user id; a match is left
                    // untouched.
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).obj.user_id.equals(selectPersonChildItemBean.getUserId())) {
                            item = list.get(j);
                            break;
                        }
                    }
                    if (item == null) {
                        item = new VoteItemBean();
                        CommonUserBean commonUserBean = new CommonUserBean();
                        commonUserBean.name = selectPersonChildItemBean.getName();
                        commonUserBean.user_id = selectPersonChildItemBean.getUserId();
                        commonUserBean.groupsname = selectPersonChildItemBean.groupName;
                        commonUserBean.extInfo.photo = selectPersonChildItemBean.getPhoto();
                        commonUserBean.extInfo.title = selectPersonChildItemBean.getTitle();
                        item.obj = commonUserBean;
                        list.add(item);
                    }
                }
                // Example: the previous selection is A and B, and the list holds A (with a memo),
                // B and E, where E came from the starting intent. The picker returns A and D, so
                // ids is [A, D]. A keeps its memo, D is appended, B is removed because it was
                // selected before and is now absent, and E stays because it was never in
                // previousIds. The loop runs backward so remove(j) does not shift rows still to be
                // visited.
                for (int j = list.size() - 1; j >= 0; j--) {
                    String userId = list.get(j).obj.user_id;
                    if (previousIds.contains(userId) && !ids.contains(userId)) {
                        list.remove(j);
                    }
                }
            }
            // The merged list goes back to whichever adapter is currently visible.
            if (sbMemo.isChecked()) {
                recyclerAdapter.setItems(list);
                recyclerAdapter.notifyDataSetChanged();
            } else {
                gridAdapter.setItems(list);
                gridAdapter.notifyDataSetChanged();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.vote_person_content_add_sb_memo:
                // Switching modes hands the visible adapter's item list to the other one, so
                // people and any memos carry over. Leaving list mode also hides the soft keyboard.
                if (isChecked) {
                    // 列表布局
                    mGridView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    recyclerAdapter.setItems(gridAdapter.getItems());
                    recyclerAdapter.notifyDataSetChanged();
                } else {
                    // 表格布局
                    mGridView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    gridAdapter.setItems(recyclerAdapter.getItems());
                    gridAdapter.notifyDataSetChanged();
                    AppUtils.hideKeyboard(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's last cell, whose index equals the item count, is the add cell and opens the
        // picker.
        if (position == gridAdapter.getItems().size()) {
            openPersonPicker();
        }
    }

    /**
     * 打开人员选择
     */
    private void openPersonPicker() {
        // Wraps the current selection maps so the picker receives them under "map" and "lineMap",
        // the same keys onActivityResult reads back. The reply arrives there with requestCode 11.
        Intent intent = new Intent(mContext, CheckPersonActivity.class);
        intent.putExtra("flag", 38);
        SerializableMap myMap = new SerializableMap();
        myMap.setListMap(selectedMap);
        SerializableMap myLineMap = new SerializableMap();
        myLineMap.setListMap(selectedLineMap);
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", myMap);
        bundle.putSerializable("lineMap", myLineMap);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Appends the user id of every entry in every group of map to ids, without removing
     * duplicates. Each value must be a SelectPersonChildItemBean, or the cast throws
     * ClassCastException.
     */
    private void collectUserIds(Map<String, List<Object>> map, List<String> ids) {
        for (List<Object> group : map.values()) {
            for (Object o : group) {
                ids.add(((SelectPersonChildItemBean) o).getUserId());
            }
        }
    }

    /**
     * Takes a row position in the visible adapter. It drops that person from both selection maps
     * by user id, so the next picker launch and the pruning in onActivityResult no longer count
     * them, then removes the row and refreshes.
     */
    public void removeItem(int position) {
        VoteItemBean item;
        if (sbMemo.isChecked()) {
            item = recyclerAdapter.getItems().get(position);
        } else {
            item = gridAdapter.getItems().get(position);
        }
        for (Map.Entry<String, List<Object>> entry : selectedMap.entrySet()) {
            // Walks backward so remove(i) does not skip the entry that shifts into index i; every
            // matching entry in the group is removed.
            for (int i = entry.getValue().size() - 1; i >= 0; i--) {
                SelectPersonChildItemBean selectPersonChildItemBean = ((SelectPersonChildItemBean) entry.getValue().get(i));
                if (item.obj.user_id.equals(selectPersonChildItemBean.getUserId())) {
                    entry.getValue().remove(i);
                }
            }
        }
        for (Map.Entry<String, List<Object>> entry : selectedLineMap.entrySet()) {
            for (int i = entry.getValue().size() - 1; i >= 0; i--) {
                SelectPersonChildItemBean selectPersonChildItemBean = ((SelectPersonChildItemBean) entry.getValue().get(i));
                if (item.obj.user_id.equals(selectPersonChildItemBean.getUserId())) {
                    entry.getValue().remove(i);
                }
            }
        }
        if (sbMemo.isChecked()) {
            recyclerAdapter.getItems().remove(position);
            recyclerAdapter.notifyDataSetChanged();
        } else {
            gridAdapter.getItems().remove(position);
            gridAdapter.notifyDataSetChanged();
        }
    }
}
