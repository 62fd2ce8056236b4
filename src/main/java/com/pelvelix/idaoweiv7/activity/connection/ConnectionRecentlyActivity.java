/*
 * Shows the recent-contacts list read page by page from the local DatabaseManager2 store, with
 * pull-to-refresh, load-more, an edit mode for selecting and deleting rows, and a long-press menu.
 * Every reload goes through loadData, which replaces the list or appends a page, then resets the
 * edit-bar labels and the list's refresh indicators. The call, message, email and chat actions
 * save the contact back as a recent entry before starting the matching system or chat screen;
 * calls to a linked customer also post a visit record to the server. The activity is cast to a
 * ConnectionActivity parent to show or hide that screen's bottom bar and to go home.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager2;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.ClockReasonAdapter;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PinyinUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;

/**
 * 联系人——最近联系页面
 */
public class ConnectionRecentlyActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.XListViewListener {
    /**
     * Rows currently loaded. List positions are one higher than indexes into this list, which is
     * why handlers skip position 0 and read position - 1.
     */
    private List<ConnectionRecentlyItemBean> recentItems;
    private XListView listView;
    private TextView titleView;
    private TextView rightButton;
    private LinearLayout editLayout;
    private TextView selectAllView;
    private TextView deleteView;
    private ConnectionRecentlyAdapter recentAdapter;
    /**
     * Holds only the "no data" placeholder string, which refreshAdapter shows when a reload
     * returns nothing.
     */
    private List<String> displayList = null;
    /**
     * Row ids stored as strings. The same list is handed to the adapter, so the adapter sees
     * changes made here after notifyDataSetChanged.
     */
    private List<String> selectedIds = null;
    /**
     * Page numbers here start at 1, and loadData is given currentPage - 1 as a zero-based page
     * index.
     */
    private int currentPage = 1;// 紧接着加载的页数
    /**
     * Re-read from the database on every load that is not an append.
     */
    private int totalPages = 1;
    /**
     * Cleared at the start of loadData and set again at its end. onLoadMore and onRefresh do
     * nothing while it is false.
     */
    private boolean canLoad = true;
    private final int MSG_NO_MORE_DATA = 11;
    /**
     * Item ids for the long-press menu, created in onCreateContextMenu and matched in
     * onContextItemSelected.
     */
    private final int MENU_DELETE = 12;
    private final int MENU_ADD_NOTE = 13;
    private boolean editMode = false;
    private Dialog phoneDialog;
    private Dialog deleteDialog;
    /**
     * Shows the no-more-data toast and closes the pull indicators when load-more has passed the
     * last page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NO_MORE_DATA) {
                ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                finishRefresh();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Closes both the pull-down and pull-up indicators and stamps the refresh time. It runs at the
     * end of every loadData and on the no-more-data message.
     */
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * Swaps the adapter over to the placeholder list.
     */
    private void refreshAdapter() {
        recentAdapter.setItems(displayList);
        listView.setAdapter(recentAdapter);
        recentAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh confirm dialog on each call and keeps it in deleteDialog. onClick has cases
     * for its confirm and cancel button ids, and those cases close this stored dialog.
     */
    private void showDeleteDialog() {
        deleteDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        deleteDialog.setContentView(R.layout.dialog_notice);
        deleteDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        deleteDialog.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) deleteDialog.findViewById(R.id.dialog_notice_cancle);
        Button confirmBtn = (Button) deleteDialog.findViewById(R.id.dialog_notice_confirm);
        TextView title = (TextView) deleteDialog.findViewById(R.id.dialog_notice_content);
        title.setText(context.getString(R.string.delete_content));

        confirmBtn.setOnClickListener(new ActivityClickListener(this));
        cancelButton.setOnClickListener(new ActivityClickListener(this));
        deleteDialog.show();
    }


    @Override
    protected void initView() {
        rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        listView = (XListView) findView(R.id.connection_recently_listview);
        editLayout = (LinearLayout) findView(R.id.connection_recently_ll_edit);
        selectAllView = (TextView) findView(R.id.connection_recently_tv_select_all);
        deleteView = (TextView) findView(R.id.connection_recently_tv_delete);

        recentItems = new ArrayList<>();
        displayList = new ArrayList<>();
        // Seeded once here, so the placeholder list always holds exactly one entry.
        displayList.add(getString(R.string.no_data));
        selectedIds = new ArrayList<>();
        recentAdapter = new ConnectionRecentlyAdapter(context, listView, this);
        rightButton.setText(R.string.edit);
        titleView.setText(R.string.connection_tv_recently);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new ActivityClickListener(this));
        selectAllView.setOnClickListener(new ActivityClickListener(this));
        deleteView.setOnClickListener(new ActivityClickListener(this));

        listView.setPullLoadEnable(true, true);// 设置可以上拉、下拉
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        // Long-pressing a row builds the menu in onCreateContextMenu.
        listView.setOnCreateContextMenuListener(this);
    }

    /**
     * Data is first loaded in onResume, not here.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connection_recently;
    }

    /**
     * In edit mode, this leaves edit mode, drops the selection and restores the parent's bottom
     * bar. Otherwise it asks the parent to open its home page.
     */
    public void goBack() {
        if (editMode) {
            editMode = !editMode;
            selectedIds.clear();
            editLayout.setVisibility(View.GONE);
            rightButton.setText(R.string.edit);
            ((ConnectionActivity) this.getParent()).showBottomBar();
            recentAdapter.setSelectMode(editMode);
            recentAdapter.notifyDataSetChanged();
        } else {
            ((ConnectionActivity) this.getParent()).openHome();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_right_button:
                // Leaving edit mode discards the selection.
                if (editMode) {
                    editMode = !editMode;
                    selectedIds.clear();
                    editLayout.setVisibility(View.GONE);
                    rightButton.setText(R.string.edit);
                    ((ConnectionActivity) this.getParent()).showBottomBar();
                } else {
                    editMode = !editMode;
                    selectAllView.setText(R.string.select_all);
                    rightButton.setText(R.string.canle);
                    editLayout.setVisibility(View.VISIBLE);
                    // The delete label shows the selection count, for example "Delete (0)" right
                    // after entering edit mode.
                    deleteView.setText(context.getString(R.string.delete) + " (" + selectedIds.size() + ")");
                    ((ConnectionActivity) this.getParent()).hideBottomBar();
                }
                recentAdapter.setSelectMode(editMode);
                recentAdapter.notifyDataSetChanged();
                break;
            case R.id.connection_recently_tv_select_all:
                // Select-all only covers rows already loaded. With 3 of 5 loaded rows selected,
                // the missing 2 are added. With all 5 selected, the selection is cleared.
                if (selectedIds.size() < recentItems.size()) {
                    for (ConnectionRecentlyItemBean item : recentItems) {
                        if (!selectedIds.contains(String.valueOf(item.id))) {
                            selectedIds.add(String.valueOf(item.id));
                        }
                    }
                    selectAllView.setText(R.string.select_all_cancel);
                } else {
                    selectedIds.clear();
                    selectAllView.setText(R.string.select_all);
                }
                recentAdapter.notifyDataSetChanged();
                deleteView.setText(context.getString(R.string.delete) + " (" + selectedIds.size() + ")");
                break;
            case R.id.connection_recently_tv_delete:
                // With nothing selected, the confirm dialog does not open.
                if (selectedIds.size() != 0) {
                    showDeleteDialog();
                }
                break;
            // On a successful database delete, the selection is cleared and the first page is
            // reloaded with flag 0. If the delete fails, the list and the selection stay as they
            // were.
            case R.id.dialog_notice_confirm:
                deleteDialog.cancel();
                if (DatabaseManager2.getInstance(context).deleteConnections(selectedIds)) {
                    selectedIds.clear();
                    deleteView.setText(context.getString(R.string.delete) + " (" + selectedIds.size() + ")");
                    currentPage = 1;
                    loadData(currentPage - 1, 0);
                }
                break;

            case R.id.dialog_notice_cancle:
                deleteDialog.cancel();
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = adapterContextMenuInfo.position;
        // Position 0, or an empty list, has no backing row, so the menu falls through to the
        // default handling.
        if (position <= 0 || recentItems.size() == 0) {
            return super.onContextItemSelected(item);
        }
        ConnectionRecentlyItemBean bean = recentItems.get(position - 1);
        switch (item.getItemId()) {
            case MENU_ADD_NOTE:
                Intent noteIntent = new Intent(context, ConnectionNoteActivity.class);
                noteIntent.putExtra("connect_id", bean.connect_id);
                noteIntent.putExtra("create_date", bean.create_date);
                noteIntent.putExtra("create_address", bean.create_address);
                context.startActivity(noteIntent);
                return true;
            // Removes the row from the database and from memory, then reloads the first page,
            // which replaces recentItems again.
            case MENU_DELETE:
                DatabaseManager2.getInstance(context).deleteConnectionById(bean.id);
                recentItems.remove(bean);
                recentAdapter.notifyDataSetChanged();
                currentPage = 1;
                loadData(currentPage - 1, 0);
                return true;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, MENU_ADD_NOTE, 0, context.getString(R.string.connection_recently_tv_add_note));
        menu.add(0, MENU_DELETE, 0, context.getString(R.string.delete));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * In edit mode a tap toggles the row's id in the selection. Otherwise it opens the contact
     * info screen with flag 3, the connect_id and the row's index in recentItems.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0 && recentItems.size() != 0) {
            if (editMode) {
                if (selectedIds.contains(String.valueOf(recentItems.get(position - 1).id))) {
                    selectedIds.remove(String.valueOf(recentItems.get(position - 1).id));
                } else {
                    selectedIds.add(String.valueOf(recentItems.get(position - 1).id));
                }
                recentAdapter.notifyDataSetChanged();
                // Keeps the select-all label showing "cancel" only while every loaded row is
                // selected.
                if (selectedIds.size() < recentItems.size()) {
                    selectAllView.setText(R.string.select_all);
                } else {
                    selectAllView.setText(R.string.select_all_cancel);
                }
                deleteView.setText(context.getString(R.string.delete) + " (" + selectedIds.size() + ")");
            } else {
                Intent intent = new Intent(context, ConnectionInfoActivity.class);
                intent.putExtra("flag", 3);
                intent.putExtra("connect_id", recentItems.get(position - 1).connect_id);
                intent.putExtra("position", position - 1);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        if (canLoad) {
            if (currentPage + 1 <= totalPages) {
                currentPage = currentPage + 1;
                loadData(currentPage - 1, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE_DATA);
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (canLoad) {
            currentPage = 1;
            loadData(currentPage - 1, 2);
        }
    }

    /**
     * Each time the screen resumes, edit mode is dropped and the first page is reloaded. Because
     * editMode is now false, loadData also clears the selection and hides the edit bar.
     */
    @Override
    protected void onResume() {
        editMode = false;
        currentPage = 1;
        loadData(currentPage - 1, 0);
        super.onResume();
    }

    public void callOrMessage(final ConnectionRecentlyItemBean bean) {
        // id 0 marks the record as an update of the recent contact, and time is set to now,
        // before it is saved.
        bean.id = 0;// 标识更新最近联系
        bean.time = AppUtils.getDateHourMinute();// 更新为当前时间
        // Wrapping both sides in commas matches last_phone only as a whole entry. With phone
        // "138,139", ",138,139," contains ",139,", but a last_phone of "13" would not match and
        // the number picker opens instead.
        if (("," + bean.phone + ",").contains("," + bean.last_phone + ",")
                || ("," + bean.contact_tel + ",").contains("," + bean.last_phone + ",")) {
            Intent intent;
            // Type 1 opens the dialer with the number filled in. Any other type opens an SMS
            // composer.
            if (bean.type == 1) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.last_phone));
                // 上报可联络
                if (!TextUtils.isEmpty(bean.link_cid) && !"0".equals(bean.link_cid)) {
                    reportVisit(bean);
                }
            } else {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + bean.last_phone));
            }
            // The recent entry is saved before the outside app starts.
            DatabaseManager2.getInstance(context).insertConnection(bean);
            context.startActivity(intent);
        } else {
            // Each picker entry is a label string followed by one number. Comma-separated fields
            // are split so that each number gets its own entry.
            String mobiles = bean.phone;
            String landlines = bean.contact_tel;
            final List<String> list = new ArrayList<>();
            if (mobiles.contains(",")) {
                String[] numbers = mobiles.split(",");
                for (String s : numbers) {
                    list.add(context.getString(R.string.connection_list_call_tv_phone) + s);
                }
            } else {
                list.add(context.getString(R.string.connection_list_call_tv_phone) + mobiles);
            }
            // Landline numbers are offered only for calls (type 1).
            if (bean.type == 1 && !TextUtils.isEmpty(landlines)) {
                if (landlines.contains(",")) {
                    String[] numbers = landlines.split(",");
                    for (String s : numbers) {
                        list.add(context.getString(R.string.connection_list_call_tv_tel) + s);
                    }
                } else {
                    list.add(context.getString(R.string.connection_list_call_tv_tel) + landlines);
                }
            }
            phoneDialog = new Dialog(context, R.style.MyDialogStyleBottom);
            phoneDialog.setContentView(R.layout.dialog_clock_reasons_picker);
            // The dialog fills the whole screen. A tap on the background view closes it, just like
            // the cancel button.
            phoneDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            phoneDialog.setCanceledOnTouchOutside(true);
            ListView infoListView = (ListView) phoneDialog.findViewById(R.id.dialog_clcok_reasons_listview);
            Button cancelButton = (Button) phoneDialog.findViewById(R.id.dialog_clcok_reasons_btn_cancle);
            TextView titleView = (TextView) phoneDialog.findViewById(R.id.dialog_clcok_reasons_tv_title);
            TextView bgightTextView = (TextView) phoneDialog.findViewById(R.id.dialog_clcok_reasons_tv_bg);
            titleView.setText(R.string.connection_list_tv_choose_number);
            cancelButton.setText(R.string.canle);

            ClockReasonAdapter adapter = new ClockReasonAdapter(context);
            adapter.setDisplayMode(1);
            adapter.setItems(list);
            infoListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The chosen number is the text after the first ':' in the entry. If the entry has no
            // ':', indexOf returns -1, so the whole entry is used.
            infoListView.setOnItemClickListener((parent, view, position, id) -> {
                String string = list.get(position);
                bean.last_phone = string.substring(string.indexOf(":") + 1, string.length());
                Intent phoneIntent;
                if (bean.type == 1) {
                    phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + string.substring(string.indexOf(":") + 1, string.length())));
                    // 上报可联络
                    if (!TextUtils.isEmpty(bean.link_cid) && !"0".equals(bean.link_cid)) {
                        reportVisit(bean);
                    }
                } else {
                    phoneIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + string.substring(string.indexOf(":") + 1, string.length())));
                }
                DatabaseManager2.getInstance(context).insertConnection(bean);
                // Puts the contact at the top of the loaded list at once, without waiting for a
                // reload.
                recentItems.add(0, bean);
                recentAdapter.notifyDataSetChanged();
                context.startActivity(phoneIntent);
                phoneDialog.cancel();
            });
            cancelButton.setOnClickListener(v -> phoneDialog.cancel());
            bgightTextView.setOnClickListener(v -> phoneDialog.cancel());
            phoneDialog.show();
        }
    }

    /**
     * Saves the contact as a recent entry with the current time, then opens a mail composer
     * addressed to bean.email.
     */
    public void sendEmail(ConnectionRecentlyItemBean bean) {
        bean.id = 0;// 标识更新最近联系
        bean.time = AppUtils.getDateHourMinute();// 更新为当前时间
        DatabaseManager2.getInstance(context).insertConnection(bean);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + bean.email));
        context.startActivity(intent);
    }

    public void openDetail(ConnectionRecentlyItemBean bean) {
        // A contact with user_type 3 and isHaveSaveMy 0 opens the notification screen. It is not
        // saved to recent contacts.
        if (bean.user_type == 3 && bean.isHaveSaveMy == 0) {
            Intent intent = new Intent(context, ConnectionNotifyMessageInfoActivity.class);
            intent.putExtra("flag", 3);
            intent.putExtra("recvUid", bean.link_uid);
            context.startActivity(intent);
        } else {
            bean.id = 0;// 标识更新最近联系
            bean.time = AppUtils.getDateHourMinute();// 更新为当前时间
            DatabaseManager2.getInstance(context).insertConnection(bean);
            List<Object> chatList = new ArrayList<>();
            // The index letter is the first character of the pinyin, upper-cased. For example
            // "zhang" gives "Z". An empty result gives null.
            String pinyin = PinyinUtil.toPinyin(bean.name);
            String letter = TextUtils.isEmpty(pinyin) ? null : pinyin.substring(0, 1).toUpperCase();
            ColleagueItemBean item = new ColleagueItemBean(bean.link_uid, bean.connect_id, bean.photo, bean.title, bean.name, bean.comp_name, letter);
            chatList.add(item);
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("flag", 1);
            // The chat screen receives flag 1 and an Object array that holds just this one
            // contact.
            intent.putExtra("list", chatList.toArray());
            context.startActivity(intent);
        }
    }

    /**
     * Reads one page synchronously from the database. position is the zero-based page index. flag
     * 1 appends the page, and any other flag replaces the list and re-reads the page count.
     */
    private void loadData(final int position, final int flag) {
        canLoad = false;
        String uid = mSharedPreferencesHelper.getString("user_id");
        List<ConnectionRecentlyItemBean> items = DatabaseManager2.getInstance(context).getConnections(uid, position);
        if (items.size() != 0) {
            if (flag != 1) {
                totalPages = DatabaseManager2.getInstance(context).getConnectionPageCount();
                recentItems.clear();
                // The old list is cleared and then replaced by the returned list, which the
                // adapter is then given.
                recentItems = items;
                recentAdapter.setItems(recentItems);
                // Hands the shared selection list and the current mode to the adapter again,
                // because the adapter is re-attached to the list view.
                recentAdapter.setSelectedIds(selectedIds);
                recentAdapter.setSelectMode(editMode);
                listView.setAdapter(recentAdapter);
                recentAdapter.notifyDataSetChanged();
            } else {
                recentItems.addAll(items);
                recentAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty reload shows the placeholder. An empty append steps currentPage back, so
            // the next load-more asks for the same page again. For example, currentPage 3 calls
            // loadData(2, 1), which comes back empty and sets currentPage to 2.
            if (flag != 1) {
                recentItems.clear();
                refreshAdapter();
            } else {
                currentPage = currentPage - 1;
            }
        }
        // Outside edit mode, no selection is kept and the edit bar stays hidden.
        if (!editMode) {
            selectedIds.clear();
            editLayout.setVisibility(View.GONE);
            rightButton.setText(R.string.edit);
        }

        if (selectedIds.size() < recentItems.size()) {
            selectAllView.setText(R.string.select_all);
        } else {
            selectAllView.setText(R.string.select_all_cancel);
        }
        canLoad = true;
        finishRefresh();
    }

    /**
     * Sends the visit record only when a network is available, and does nothing otherwise. The
     * response is not read; the handler only acts when the request finishes.
     */
    private void reportVisit(ConnectionRecentlyItemBean bean) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("customer_id", bean.link_cid);// 客户ID
            params.put("visit_type", String.valueOf(2));// 类型：联络
            params.put("meetwith", bean.connect_id);// 面谈人
            params.put("os", "1");// 客户端类型
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase bcs = new BrowserCompatSpec();
            // The stored cookies are turned into a Cookie header value by BrowserCompatSpec and
            // sent along with the form parameters.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitAddUrl, bcs.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // When the request finishes, every request tied to this context is
                            // cancelled, with interruption allowed.
                            ConnectionRecentlyActivity.this.mAsyncHttpClient.cancelRequests(ConnectionRecentlyActivity.this.context, true);
                            super.onFinish();
                        }
                    });
        }
    }
}
