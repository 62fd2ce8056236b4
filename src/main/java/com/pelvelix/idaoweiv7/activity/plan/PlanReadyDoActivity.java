/*
 * Shows the user's to-do records (record_type 3) in a paged pull-to-refresh list, lets the user
 * add a record, resend a failed one and delete one, and shows a record count in the title. Each
 * server call is a form POST carrying the same os, ver, productid and token fields plus cookies
 * from PersistentCookieStore, and each handler cancels the context's requests in onFinish.
 * loadNotes fills noteList and drives currentPage and totalPages. On success, sendNote reloads
 * page 1, updateNoteStatus either patches one row or reloads, and both refresh the count.
 * showConfirmDialog stores the chosen record in fields that onClick reads on confirm, so it must
 * run before the confirm button can act.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerNoteItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 待办记录界面，功能：查询显示记录、添加记录、修改状态；顶部标题显示记录的数量
 */
public class PlanReadyDoActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    private PlanReadyDoAdapter adapter;
    /**
     * loadNotes replaces this with the parsed page on first load or refresh and appends to it on
     * load-more, and the done button inserts new records at index 0.
     */
    private List<CustomerNoteItemBean> noteList; // 记录列表
    /**
     * A single-entry list holding the no-data text, handed to the adapter in place of noteList
     * whenever noteList is empty.
     */
    private List<String> noDataList; // 无数据时的列表
    private XListView listView; // 记录列表
    /**
     * Set false when loadNotes starts a request and true again in that request's onFinish; the
     * offline branch never clears it.
     */
    private boolean loadEnabled = true; // 是否可以加载更多的标记（网络请求完成时才能再次请求）
    /**
     * A 1-based page number. onLoadMore increments it before requesting, and a failure or an empty
     * page decrements it again, so a failed request for page 3 leaves it at 2 and the next pull
     * asks for page 3 again.
     */
    private int currentPage = 1;
    /**
     * Updated only when a first load or refresh returns at least one record; onLoadMore stops once
     * currentPage + 1 exceeds it.
     */
    private int totalPages = 1;
    /**
     * Posted by onLoadMore when no page is left; handler then shows a toast and stops the list's
     * indicators.
     */
    private final int msgNoMoreData = 11; // 无更多数据
    private TextView backButton; // 返回按钮
    private TextView rightButton; // 取消按钮
    private ImageView plusIcon; // 添加记录按钮
    private TextView titleView;
    private RelativeLayout bottomLayout; // 底部输入布局
    private TextView bgView; // 输入时的背景
    private EditText contentEdit;
    private Button doneButton;
    private Dialog noticeDialog; // 确认框
    /**
     * These four fields are written together by showConfirmDialog and read when the dialog's
     * confirm button reaches onClick.
     */
    private int notePosition; // 对话框对应的记录位置
    private LinearLayout itemLayout; // 删除时要折叠的条目布局
    private CustomerNoteItemBean selectedNote; // 选中的记录
    private int dialogType; // 1：删除；其他：重新发送
    /**
     * Item id matched in onContextItemSelected; a context menu item with this id copies the
     * adapter's copied content.
     */
    private final int menuCopyId = 12; // 复制菜单项
    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgNoMoreData) {
                ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                // Stops the footer indicator started by the pull, since no request will finish it.
                onLoadComplete();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plan_ready_do;
    }

    @Override
    protected void initView() {
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);
        backButton = (TextView) findView(R.id.include_topbar_tv_back);
        rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
        plusIcon = (ImageView) findView(R.id.include_topbar_iv_plus);
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        listView = (XListView) findView(R.id.plan_ready_do_listview);
        bottomLayout = (RelativeLayout) findView(R.id.plan_ready_do_rel_bottom);
        bgView = (TextView) findView(R.id.plan_ready_do_tv_bg);
        contentEdit = (EditText) findView(R.id.plan_ready_do_et_content);
        doneButton = (Button) findView(R.id.plan_ready_do_btn_done);
        // The right button acts as the cancel button of the input area; onClick shows it together
        // with that area and hides it again.
        rightButton.setText(R.string.canle);
        titleView.setText(R.string.plan_ready_do);
        // Built once here and reused by showEmptyIfNeeded.
        noDataList = new ArrayList<>();
        noDataList.add(getString(R.string.no_data));
        noteList = new ArrayList<>();

        //adapter用于listview适配
        adapter = new PlanReadyDoAdapter(context, listView, this, mProgressDialog);

        backButton.setVisibility(View.VISIBLE); // 返回
        plusIcon.setVisibility(View.VISIBLE); // 显示加号按钮

        // Every click goes through ActivityClickListener back to onClick, which switches on the
        // view id.
        bgView.setOnClickListener(new ActivityClickListener(this));
        backButton.setOnClickListener(new ActivityClickListener(this));
        doneButton.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        plusIcon.setOnClickListener(new ActivityClickListener(this));
        // Enables both pull-down refresh and pull-up loading, which arrive as onRefresh and
        // onLoadMore.
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        // Type 0 is the only load type that shows the progress dialog; the list request and the
        // count request run side by side and update different views.
        loadNotes(currentPage, 0, false); // 加载记录列表
        updateTitleCount(); // 记录数量
    }

    /**
     * 记录数量
     */
    private void updateTitleCount() {

        // Offline, nothing is sent and the title keeps its plain text.
        if (NetworkUtil.isNetworkAvailable(context)) { // 判断网络是否可用

            // 设置params
            RequestParams params = new RequestParams();
            // The count is filtered by status 0 and the same record_type 3 that the list and add
            // calls use.
            params.put("status", "0");
            params.put("record_type", "3");
            params.put("os", "1"); // 手机系统标识
            params.put("ver", "9.55"); // 版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended, as in the other
            // requests here.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            //CookieSpec 类定义了一个 ClientCookie 响应头到一个 Cookie 对象的格式化或解析，反之亦然。基本上这是每一个 cookie 规范实现必须支持的最低限
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            // 访问网络，将参数提交给后台
            mAsyncHttpClient.post(
                    null,
                    ApiUrls.siteBaseUrl + ApiUrls.recordCountUrl,
                    cookieSpec.formatCookies(new PersistentCookieStore(context)
                            .getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            // 取消所有请求
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) { // 访问网络成功
                                // The count parsed by JsonDataParser.parseIntData follows the
                                // title in full-width parentheses; a count of 5 gives the title
                                // text followed by （5）.
                                titleView.setText(context.getString(R.string.plan_ready_do) + "（" + JsonDataParser.parseIntData(response) + "）");
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

    /**
     * @param position      记录位置
     * @param note          选中的记录
     * @param linearLayout  删除时要折叠的条目布局
     * @param type          类型（1：删除；其他：重新发送）
     */
    public void showConfirmDialog(int position, CustomerNoteItemBean note, LinearLayout linearLayout, int type) {
        // The arguments are kept in fields because the dialog buttons are routed to onClick, which
        // receives only the clicked view.
        this.notePosition = position;
        this.selectedNote = note;
        this.itemLayout = linearLayout;
        this.dialogType = type;
        // A new dialog is built on each call and replaces the field, so cancel and confirm act on
        // the dialog shown last.
        noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(R.layout.dialog_notice);
        noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeDialog.setCanceledOnTouchOutside(true); // 手指触摸对话框边框之外，对话框消失
        Button cancleButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle); // 取消
        Button confirmButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm); // 确认
        TextView contentView = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
        // Type 1 asks to confirm deletion; any other value asks to confirm resending.
        if (type == 1) {
            contentView.setText(context.getString(R.string.delete_content));
        } else {
            contentView.setText(context.getString(R.string.resend_content));
        }
        confirmButton.setOnClickListener(new ActivityClickListener(this));
        cancleButton.setOnClickListener(new ActivityClickListener(this));
        noticeDialog.show();
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            // 添加记录按钮
            case R.id.include_topbar_iv_plus:
                // Shows the input area and swaps the plus icon for the cancel button; the keyboard
                // is toggled after the field has taken focus.
                bottomLayout.setVisibility(View.VISIBLE); // 显示布局
                contentEdit.requestFocus();
                plusIcon.setVisibility(View.GONE); // 隐藏加号按钮
                rightButton.setVisibility(View.VISIBLE); // 显示取消按钮
                AppUtils.toggleKeyboard(this); // 显示软键盘
                break;
            // 添加记录中取消
            // 添加记录中最右边取消按钮
            case R.id.include_topbar_tv_right_button:
            // The top cancel button and a tap on the dim background behind the input both discard
            // the typed text and restore the top bar.
            case R.id.plan_ready_do_tv_bg:
                bottomLayout.setVisibility(View.GONE);
                contentEdit.setText("");
                contentEdit.clearFocus();
                AppUtils.hideKeyboard(this); // 隐藏软键盘
                plusIcon.setVisibility(View.VISIBLE); // 设置加号可见
                rightButton.setVisibility(View.GONE); // 设置取消隐藏
                break;
            // 添加完成按钮
            case R.id.plan_ready_do_btn_done:
                // The input area is closed first; the typed text is still read below and cleared
                // only after the record has been built.
                bottomLayout.setVisibility(View.GONE);
                contentEdit.clearFocus();
                AppUtils.hideKeyboard(this); // 隐藏软键盘
                plusIcon.setVisibility(View.VISIBLE); // 设置加号可见
                rightButton.setVisibility(View.GONE); // 设置取消隐藏
                // Blank or whitespace-only input is dropped without any request.
                if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    // The record is built locally from the trimmed text, the stored nicename and
                    // the current time, so it can be shown before the server answers.
                    CustomerNoteItemBean customerNoteItemBean = new CustomerNoteItemBean(0, contentEdit.getText().toString().trim(),
                            mSharedPreferencesHelper.getString("nicename"),
                            AppUtils.getDateTime(),
                            null,
                            0,
                            0,
                            ""
                    );
                    // Inserted at the top and shown with the adapter flag true; sendNote then sets
                    // its isSend to 1 or 2 and, on success, reloads page 1 so the server's records
                    // replace this local one.
                    noteList.add(0, customerNoteItemBean); // 插入第一个
                    adapter.setData(noteList, true);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    sendNote(customerNoteItemBean, 0);
                }
                contentEdit.setText("");
                break;
            case R.id.dialog_notice_cancle: // 取消
                noticeDialog.cancel();
                break;
            case R.id.dialog_notice_confirm: // 确认
                // selectedNote stays null until showConfirmDialog has run once, and the null check
                // guards against that case.
                noticeDialog.cancel();
                if (selectedNote != null) {
                    if (dialogType == 1) { // 删除
                        // Deletion animates the row away first; the status request with value 2
                        // starts only when the animation ends.
                        collapseItem(itemLayout, notePosition); // 折叠被点击的Item项
                    } else {
                        // isSend goes back to 0 for the resend, and sendNote later sets it to 1 on
                        // success or 2 on failure, refreshing the adapter each time.
                        selectedNote.isSend = 0;
                        adapter.notifyDataSetChanged();
                        sendNote(selectedNote, 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 菜单复制
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case menuCopyId: // 复制事件
                // The text put on the clipboard is whatever the adapter reports as its copied
                // content, stored as plain text.
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", adapter.getCopiedContent());
                clipboardManager.setPrimaryClip(clipData);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Ignored while a list request is running; that request's onFinish stops the footer.
        if (loadEnabled) {
            // With currentPage 2 and totalPages 3, page 3 is requested; with currentPage 3, the
            // no-more-data message is posted instead.
            if (currentPage + 1 <= totalPages) {
                currentPage++;
                loadNotes(currentPage, 1, false);
            } else {
                handler.sendEmptyMessage(msgNoMoreData);
            }
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Always asks for page 1 with type 2; currentPage goes back to 1 only when that page
        // returns records or an empty list, not when it fails.
        if (loadEnabled) {
            loadNotes(1, 2, false);
        }
    }

    /**
     * 还原页数
     *
     * @param type 加载方式
     */
    private void revertPage(int type) {
        // Only load-more advances currentPage before its request, so only that type is rolled
        // back; a failed load of page 4 returns currentPage to 3.
        if (type == 1) { // 加载更多
            currentPage--;
        }
        // After a failed load, the list falls back to the no-data row if nothing has been loaded.
        showEmptyIfNeeded();
    }

    /**
     * 加载完毕
     */
    private void onLoadComplete() {
        // Stops the header and the footer indicators, whichever one was running, and stamps the
        // refresh time.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 判断是否有数据
     */
    private void showEmptyIfNeeded() {
        // A non-empty list is left as it is, so a failed refresh keeps the records already shown.
        if (noteList.size() == 0) {
            adapter.setData(noDataList, false);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 折叠被点击的Item项
     *
     * @param target
     * @param position
     */
    private void collapseItem(View target, final int position) {
        // The row is collapsed before the server is asked, and the progress dialog appears as soon
        // as the animation starts.
        collapseView(target, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The progress dialog shown here is dismissed by the status update started when
                // the animation ends, either in its request's onFinish or when offline.
                AppUtils.showDialog(mProgressDialog, PlanReadyDoActivity.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Status 2 makes updateNoteStatus reload page 1 instead of patching one row;
                // selectedNote is read at this moment, when the animation ends.
                updateNoteStatus(position, 2, selectedNote);
            }
        });
    }

    /**
     * 高度收缩动画，结束时隐藏目标视图
     *
     * @param target
     * @param listener
     */
    private void collapseView(final View target, Animation.AnimationListener listener) {
        // The height is measured once at the start, and each frame sets a shrinking share of it:
        // with 120 px and an interpolated time of 0.25, the row becomes 120 - 30 = 90 px.
        final int originHeight = target.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the final frame the view is hidden rather than left at height 0.
                if (interpolatedTime == 1)
                    target.setVisibility(View.GONE);
                else {
                    target.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
                    target.requestLayout();  // 刷新帧
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Reports that the bounds change, so layout is redone on each frame.
                return true;
            }
        };
        if (listener != null)
            animation.setAnimationListener(listener);
        animation.setDuration(300);
        target.startAnimation(animation);

    }

    /**
     * 获取所有记录列表接口
     *
     * @param pageIndex 页码
     * @param type      加载方式（
     *                  首次初始化：0；
     *                  上拉加载更多：1；
     *                  下拉刷新重新加载：2；
     *                  ）
     * @param isWriting 传给适配器的状态标记
     */
    private void loadNotes(final int pageIndex, final int type, boolean isWriting) {
        if (NetworkUtil.isNetworkAvailable(context)) { // 检查网络
            // Blocks onLoadMore and onRefresh until this request's onFinish sets it back.
            loadEnabled = false;
            RequestParams params = new RequestParams();
            params.put("user_id", mSharedPreferencesHelper.getString("user_id")); // 用户id
            params.put("record_type", "3");
            params.put("currentPage", String.valueOf(pageIndex)); // 当前页数
            // Ten records per page; totalPages comes from the server response.
            params.put("pageSize", "10"); // 每页显示数量
            params.put("os", "1"); // 手机系统标识
            params.put("ver", "9.55"); // 版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(
                    null,
                    ApiUrls.siteBaseUrl + ApiUrls.recordListUrl,
                    cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            // Only the first load shows the progress dialog; pulls rely on the
                            // list's own indicators.
                            if (type == 0)
                                AppUtils.showDialog(mProgressDialog, PlanReadyDoActivity.this); // 初始化时显示
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // Shared clean-up once the request ends: indicators stop, loading is
                            // enabled again and the dialog is dismissed.
                            onLoadComplete();
                            loadEnabled = true;
                            AppUtils.dismissDialog(mProgressDialog); // 取消dialog
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // A 200 response can still report a failed result, and that case
                                // is rolled back like a network failure.
                                if (JsonDataParser.isResultOk(response)) {
                                    List<CustomerNoteItemBean> list = JsonUtils.parsePaginationData(response, CustomerNoteItemBean.class);
                                    if (list != null && list.size() != 0) {
                                        // Load-more appends the page to the current list, while
                                        // first load and refresh replace the whole list.
                                        if (type == 1) {
                                            noteList.addAll(list);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // totalPages is set only here, so later load-more
                                            // calls are bounded by the page count from the last
                                            // first page.
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            currentPage = 1;
                                            noteList.clear();
                                            // noteList now refers to the parsed list, which goes
                                            // to the adapter with isWriting; expanded rows are
                                            // reset and the adapter is attached again.
                                            noteList = list;
                                            adapter.setData(noteList, isWriting);
                                            adapter.resetExpanded();
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page on load-more undoes the page advance made
                                        // in onLoadMore, while an empty first page shows the
                                        // no-data row.
                                        if (type == 1) {
                                            currentPage--;
                                        } else {
                                            currentPage = 1;
                                            noteList.clear();
                                            showEmptyIfNeeded();
                                        }
                                    }
                                } else {
                                    revertPage(type);
                                }
                            } else {
                                revertPage(type);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            // Both failure overloads roll back in the same way as a bad response.
                            revertPage(type);
                            super.onFailure(error, content);
                        }

                        @Override
                        public void onFailure(Throwable error, JSONObject response) {
                            revertPage(type);
                            super.onFailure(error, response);
                        }
                    });
        } else {
            // Offline, nothing is requested: the page is rolled back, the indicators stop and a
            // no-network toast is shown, while loadEnabled stays true.
            revertPage(type);
            onLoadComplete();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 提交添加的记录
     *
     * @param note   记录
     * @param sendID 0：第一次发送；1：再次发送；
     */
    private void sendNote(final CustomerNoteItemBean note, final int sendID) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("content", note.content); // 记录内容
            params.put("record_type", "3");
            params.put("os", "1"); // 手机系统标识
            params.put("ver", "9.55"); // 版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(
                    null,
                    ApiUrls.siteBaseUrl + ApiUrls.recordAddUrl,
                    cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(context) {
                        private boolean hasSent = false;

                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context, true);
                            // hasSent belongs to this send and is set only when onSuccess sees
                            // status 200, so any other outcome (non-200, failure, no response)
                            // leaves it false and marks the note failed (isSend = 2).
                            if (!hasSent) { // 如果提交未成功
                                if (sendID == 0) { // 一次发送
                                    // The sent note object itself is marked, so list changes in
                                    // between cannot mark a different item as failed.
                                    note.isSend = 2; // 发送失败
                                } else { // 再次发送
                                    note.isSend = 2;
                                }
                                adapter.notifyDataSetChanged();
                            }
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (sendID == 0) { // 一次发送
                                    note.isSend = 1;
                                } else { // 再次发送
                                    note.isSend = 1; // 发送成功
                                }
                                hasSent = true;
                                adapter.notifyDataSetChanged();
                                // After a successful add, page 1 is reloaded with type 2 so the
                                // list shows the server's records, and the title count is
                                // refreshed.
                                currentPage = 1;
                                loadNotes(currentPage, 2, false); // 重新加载列表
                                updateTitleCount(); // 更新记录数量
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // Offline, the note is marked failed with 2 at once, without any request.
            note.isSend = 2;
            adapter.notifyDataSetChanged();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 修改记录状态
     *
     * @param position 记录位置
     * @param status   状态（0、1：只更新该条记录；其他：重新加载列表）
     * @param note     数据
     */
    public void updateNoteStatus(final int position, final int status, final CustomerNoteItemBean note) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // record_id comes from the note passed in, which on deletion is selectedNote.
            params.put("record_id", note.record_id); // 记录id
            params.put("status", String.valueOf(status));
            params.put("os", "1"); // 手机系统标识
            params.put("ver", "9.55"); // 版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(
                    null,
                    ApiUrls.siteBaseUrl + ApiUrls.recordUpdateUrl,
                    cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            // The dialog may already be showing from the start of collapseItem's
                            // animation; onFinish, or the offline branch, dismisses it.
                            AppUtils.showDialog(mProgressDialog, PlanReadyDoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // Statuses 0 and 1 patch the single record at position in place
                                // and collapse its expansion, so position must be a valid index
                                // into noteList; any other value, such as 2 from deletion, reloads
                                // page 1.
                                if (status == 0 || status == 1) {
                                    note.status = status;
                                    note.isExpand = false;
                                    noteList.set(position, note);
                                    adapter.resetExpanded();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    currentPage = 1;
                                    loadNotes(currentPage, 2, false);
                                }
                                // The count is refreshed after either branch.
                                updateTitleCount();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // Offline, the dialog shown by collapseItem is dismissed here and no status change is
            // sent.
            AppUtils.dismissDialog(mProgressDialog);
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
