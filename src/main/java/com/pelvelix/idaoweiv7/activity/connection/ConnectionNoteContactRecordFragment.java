/*
 * Shows connection records read from the local database for the current user and an optional
 * filter key, one page per query, and lets the user select and delete them. loadRecords is the
 * single path from the database into the list. onResume, pull-to-refresh, load-more and a
 * confirmed delete all call it with a page offset and a load type, and it rebuilds or extends
 * items and brings the edit bar back in step. The items list, the selectedIds list of record ids
 * as strings, page/totalPages and the editMode flag are shared by the click handlers and the
 * loader. Deleting needs edit mode, a non-empty selection and then a confirmation in a dialog.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager2;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脉（记录）界面
 */
@SuppressLint("ValidFragment")
public
class ConnectionNoteContactRecordFragment extends Fragment implements View.OnClickListener, XListView.XListViewListener, AdapterView.OnItemClickListener {
    private Activity activity;
    private XListView listView;
    private LinearLayout editLayout;
    private ConnectionNoteRecordAdapter adapter;
    private List<ConnectionRecentlyItemBean> items;
    private TextView tvSelectAll;
    private TextView tvDelete;
    /**
     * Single-row placeholder holding the "no data" text, handed to the adapter instead of beans
     * when a full load returns nothing.
     */
    private List<String> emptyList = null;
    /**
     * One-based page counter; the loader is always given page minus one, so page 1 reads offset 0.
     */
    private int page = 1;
    private int totalPages = 1;
    /**
     * Cleared while loadRecords runs and set again at its end; onLoadMore and onRefresh do nothing
     * while it is false.
     */
    private boolean loading = true;
    /**
     * Passed unchanged into the database query; it stays null when the no-argument constructor is
     * used.
     */
    private String filterKey;
    private boolean editMode = false;// 编辑模式
    private TextView rightButton;
    /**
     * Ids of checked records kept as strings and compared with String.valueOf(item.id), so the
     * toggle and select-all code add an id at most once.
     */
    private List<String> selectedIds = null;
    private PrefsStore prefs;
    /**
     * Kept in a field so the confirm and cancel branches of onClick can close the dialog built by
     * showDeleteDialog.
     */
    private Dialog dialog;//自定义对话框
    private final int NO_MORE_WHAT = 11;

    //提示无更多数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NO_MORE_WHAT:
                    ToastCompat.makeToast(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    stopRefreshing();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //构造方法
    public ConnectionNoteContactRecordFragment(){}

    /**
     * rightButton is the host's top-bar edit button; it is null with the no-argument constructor,
     * which is why onCreateView and loadRecords check it.
     */
    public ConnectionNoteContactRecordFragment(TextView rightButton,String key) {
        this.rightButton = rightButton;
        this.filterKey = key;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = new PrefsStore(activity, "IDaoweiV7");
        View view = inflater.inflate(R.layout.activity_connection_note_contact_record_fragment, container, false);
        listView = (XListView) view.findViewById(R.id.connection_note_contact_record_listview);
        editLayout = (LinearLayout) view.findViewById(R.id.connection_note_contact_record_ll_edit);
        tvSelectAll = (TextView) view.findViewById(R.id.connection_note_contact_record_tv_select_all);
        tvDelete = (TextView) view.findViewById(R.id.connection_note_contact_record_tv_delete);
        items = new ArrayList<>();
        emptyList = new ArrayList<>();
        emptyList.add(getString(R.string.no_data));
        adapter = new ConnectionNoteRecordAdapter(activity, listView);
        selectedIds = new ArrayList<>();
        if(rightButton != null){
            rightButton.setOnClickListener(new ActivityClickListener(this));
        }
        tvSelectAll.setOnClickListener(new ActivityClickListener(this));
        tvDelete.setOnClickListener(new ActivityClickListener(this));
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        return view;
    }

    /**
     * 界面初始化加载数据函数
     */
    @Override
    public void onResume() {
        // Each return to the screen leaves edit mode and reloads from the first page; loadRecords
        // then hides the edit bar because editMode is false.
        editMode = false;
        page = 1;
        loadRecords(page - 1, 0);
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of items, so position 0 is ignored and position 1 maps to
        // items[0]; the size check keeps taps on the "no data" row from indexing an empty list.
        if (position > 0 && items.size() != 0) {
            if (editMode) {
                // 切换选中状态
                if (selectedIds.contains(String.valueOf(items.get(position - 1).id))) {
                    selectedIds.remove(String.valueOf(items.get(position - 1).id));
                } else {
                    selectedIds.add(String.valueOf(items.get(position - 1).id));
                }
                adapter.notifyDataSetChanged();
                // The select-all label follows the count: with 5 items and 5 ids checked it offers
                // cancel, with 4 checked it offers select all.
                if (selectedIds.size() < items.size()) {
                    tvSelectAll.setText(R.string.select_all);
                } else {
                    tvSelectAll.setText(R.string.select_all_cancel);
                }
                tvDelete.setText(activity.getString(R.string.delete) + " (" + selectedIds.size() + ")");
            }
        }
    }

    //控件点击事件封装
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles edit mode; leaving it drops every selection, while entering it keeps
            // selectedIds as they are and shows their count on the delete label.
            case R.id.include_topbar_tv_right_button:// 编辑按钮
                if (editMode) {
                    editMode = false;
                    selectedIds.clear();
                    editLayout.setVisibility(View.GONE);
                    rightButton.setText(R.string.edit);
                } else {
                    editMode = true;
                    rightButton.setText(R.string.canle);
                    tvSelectAll.setText(R.string.select_all);
                    editLayout.setVisibility(View.VISIBLE);
                    tvDelete.setText(activity.getString(R.string.delete) + " (" + selectedIds.size() + ")");
                }
                // The adapter gets the new mode in both branches so rows redraw with or without
                // their check state.
                adapter.setSelectMode(editMode);
                adapter.notifyDataSetChanged();
                break;

            case R.id.connection_note_contact_record_tv_select_all:// 全选
                // Fewer ids than items means at least one row is unchecked, so every missing id is
                // added; otherwise the whole selection is cleared.
                if (selectedIds.size() < items.size()) {
                    for (ConnectionRecentlyItemBean info : items) {
                        if (!selectedIds.contains(String.valueOf(info.id))) {
                            selectedIds.add(String.valueOf(info.id));
                        }
                    }
                    tvSelectAll.setText(R.string.select_all_cancel);
                } else {
                    selectedIds.clear();
                    tvSelectAll.setText(R.string.select_all);
                }
                adapter.notifyDataSetChanged();
                tvDelete.setText(activity.getString(R.string.delete) + " (" + selectedIds.size() + ")");
                break;

            case R.id.connection_note_contact_record_tv_delete:// 删除
                // With nothing selected the delete tap is ignored and no dialog appears.
                if (selectedIds.size() != 0) showDeleteDialog();
                break;

            case R.id.dialog_notice_confirm:
                dialog.cancel();
                // Only a successful delete clears the selection and reloads from page 1 as a full
                // replace; on failure the selection and the list stay as they were.
                if (DatabaseManager2.getInstance(activity).deleteConnections(selectedIds)) {
                    selectedIds.clear();
                    tvDelete.setText(activity.getString(R.string.delete) + " (" + selectedIds.size() + ")");
                    page = 1;
                    loadRecords(page - 1, 0);
                }
                break;
            case R.id.dialog_notice_cancle:
                dialog.cancel();
                break;
        }
    }

    /**
     * 加载数据
     *
     * @param page     数据开始位置
     * @param loadType 加载数据类型
     */
    private void loadRecords(int page, int loadType) {
        loading = false;
        // Queries with the zero-based offset given by the caller, the filter key and the stored
        // user id.
        List<ConnectionRecentlyItemBean> items2 = DatabaseManager2.getInstance(activity).getConnectionsByIds(filterKey,prefs.getString("user_id"), page);
        if (items2.size() != 0) {
            // Load type 1 appends a further page; types 0 and 2 both replace the list and reread
            // the page count.
            if (loadType == 1) {
                items.addAll(items2);
                adapter.notifyDataSetChanged();
            } else {
                totalPages = DatabaseManager2.getInstance(activity).getConnectionPageCount();
                items.clear();
                // The old list is emptied and replaced by the freshly read one, which the adapter
                // receives together with the shared selection and the current mode.
                items = items2;
                adapter.setItems(items);
                adapter.setCheckedIds(selectedIds);
                adapter.setSelectMode(editMode);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty extra page rolls back the increment made in onLoadMore, so the next
            // load-more asks for the same page again; an empty full load shows the placeholder
            // instead.
            if (loadType == 1) {
                this.page--;
            } else {
                items.clear();
                showEmptyList();
            }
        }
        // Outside edit mode any leftover selection is dropped and the edit bar hidden, keeping the
        // bar in step with the mode.
        if (!editMode) {
            selectedIds.clear();
            editLayout.setVisibility(View.GONE);
            if (rightButton != null) {
                rightButton.setText(R.string.edit);
            }
        }
        if (selectedIds.size() < items.size()) {
            tvSelectAll.setText(R.string.select_all);
        } else {
            tvSelectAll.setText(R.string.select_all_cancel);
        }
        loading = true;
        stopRefreshing();
    }

    /**
     * 停止刷新后的相关控件状态
     */
    private void stopRefreshing() {
        // Ends both the pull-refresh and the load-more indicators, since every kind of load
        // finishes through this method.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 显示空列表数据状态
     */
    private void showEmptyList() {
        // The adapter gets the placeholder strings in place of beans and is reattached so the
        // single "no data" row shows.
        adapter.setItems(emptyList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除提示框
     */
    private void showDeleteDialog() {
        // A new full-width dialog is built on each delete tap; its buttons are handled by the
        // dialog_notice_confirm and dialog_notice_cancle cases in onClick.
        dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        Button btnCancle = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
        Button btnConfirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
        TextView contentTextView = (TextView) dialog.findViewById(R.id.dialog_notice_content);
        contentTextView.setText(activity.getString(R.string.delete_content));
        btnConfirm.setOnClickListener(new ActivityClickListener(this));
        btnCancle.setOnClickListener(new ActivityClickListener(this));
        dialog.show();
    }

    @Override
    public void onLoadMore() {
        if(loading == true){ // 加载完才能往下加载
            // Example: on page 2 of 3, page becomes 3 and loadRecords gets offset 2 in append
            // mode; on page 3 of 3 the no-more message is posted instead.
            if (page + 1 <= totalPages) {
                page++;
                loadRecords(page - 1, 1);
            } else {
                handler.sendEmptyMessage(NO_MORE_WHAT);
            }
        }
    }

    @Override
    public void onRefresh() {
        if(loading == true){ // 加载完才能刷新
            // Refresh restarts at page 1 but uses load type 2, which replaces the list the same
            // way the first load does.
            page = 1;
            loadRecords(page - 1, 2);
        }
    }
}
