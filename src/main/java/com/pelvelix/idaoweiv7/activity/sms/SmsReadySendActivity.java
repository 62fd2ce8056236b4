/*
 * Shows the SMS send tasks the server returns for status 1 and 2, and lets the user delete one of
 * them. Each onResume posts the list query, and its response replaces dataList and hands it to the
 * adapter. showDeleteDialog saves a row position and task id in fields and opens a confirm dialog.
 * The dialog's confirm button reaches onClick, which calls deleteItem; deleteItem posts the saved
 * task id and, on an OK result, removes the row at the saved position. Both requests send the same
 * account parameters and cookies, and show the shared progress dialog while they run.
 */
package com.pelvelix.idaoweiv7.activity.sms;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 短信待发送页面
 */
public class SmsReadySendActivity extends BaseListActivity implements OnClickListener {
    // 顶部
    private TextView titleView;                // 页面标题

    // 主体
    private ListView listView;                 // 列表
    /**
     * Holds the rows from the latest list response; deleteItem removes from it by the index saved
     * in position.
     */
    private List<SmsSendTask> dataList;             // 短信列表数据
    private SmsReadySendAdapter adapter;               // 短信列表适配器
    /**
     * Created anew by each showDeleteDialog call and cancelled by onClick when either of its
     * buttons is pressed.
     */
    private Dialog deleteDialog;
    /**
     * Set only by showDeleteDialog and read later by deleteItem, so a delete targets the row
     * chosen when the dialog last opened.
     */
    private String taskId;
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_ready_send;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        listView = this.getListView();
        titleView.setText(R.string.sms_send_tv_ready);
        dataList = new ArrayList<>();
        // The adapter gets this activity, but it is attached to listView only once a load returns
        // at least one row.
        adapter = new SmsReadySendAdapter(mContext, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_notice_cancle:
                deleteDialog.cancel();
                break;
            case R.id.dialog_notice_confirm:
                // Closes the dialog first, then sends the delete for the taskId and position saved
                // when the dialog opened.
                deleteDialog.cancel();
                deleteItem();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, including the first one, so the list is fetched here rather
        // than in initData.
        loadReadyList();
        super.onResume();
    }

    /**
     * 删除选中短信列表
     */
    private void deleteItem() {
        // Without a network nothing is sent and only a toast is shown; by this point the dialog
        // has already been closed.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("task_id", taskId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended; for
            // example, "abc" and "7" give "abc7".
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // BrowserCompatSpec formats the cookies saved in PersistentCookieStore into header
            // form, and they are passed with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.timingDeleteUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new
                    JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // After each finish, every pending request tied to mContext is
                            // cancelled, with interruption allowed.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, SmsReadySendActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // For any 200 response the server message is toasted, even when the
                            // result is not OK; only an OK result changes the list.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    dataList.remove(position);    // 移除列表中的该项
                                    adapter.notifyDataSetChanged();  // 更新ListView界面数据
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载待发送列表
     */
    private void loadReadyList() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("status", "1,2");    //搜索状态，多种状态以","隔开
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.timingFindUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new
                    JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, SmsReadySendActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 response or a non-OK result leaves the current rows and
                            // adapter as they were.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // dataList is replaced by the parsed array. The list view is
                                    // attached only when it has at least one item; the adapter
                                    // always receives the new rows.
                                    dataList = JsonUtils.parseDataArray(response, SmsSendTask.class);
                                    adapter.setItems(dataList);
                                    if (dataList.size() != 0) {
                                        listView.setAdapter(adapter);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示删除条目对话框
     *
     * @param position 删除条目在列表中的位置
     * @param taskId   需要删除条目的id
     */
    public void showDeleteDialog(int position, String taskId) {
        // Saves the target before building the dialog, so onClick and deleteItem can read it after
        // the user confirms.
        this.taskId = taskId;
        this.position = position;
        deleteDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        deleteDialog.setContentView(R.layout.dialog_notice);
        // Stretches the dialog window to the full width, with a height that fits its content.
        deleteDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A touch outside the dialog dismisses it without deleting anything.
        deleteDialog.setCanceledOnTouchOutside(true);
        Button btnCancle = (Button) deleteDialog.findViewById(R.id.dialog_notice_cancle);
        Button btnConfirm = (Button) deleteDialog.findViewById(R.id.dialog_notice_confirm);
        TextView contentText = (TextView) deleteDialog.findViewById(R.id.dialog_notice_content);
        contentText.setText(mContext.getString(R.string.delete_content));
        // Both buttons get this activity, wrapped in ActivityClickListener, as their handler;
        // onClick tells them apart by view id.
        btnConfirm.setOnClickListener(new ActivityClickListener(this));
        btnCancle.setOnClickListener(new ActivityClickListener(this));
        deleteDialog.show();
    }
}
