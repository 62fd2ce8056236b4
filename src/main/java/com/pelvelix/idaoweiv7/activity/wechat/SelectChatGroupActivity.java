/*
 * Lets the user pick a chat group from a list fetched from the server, then either opens that
 * group's chat or sends content into it, depending on the integer "flag" extra read in onCreate.
 * loadChatGroups fills groupList and attaches the adapter. onItemClick reads groupList by row
 * position and hands the group to sendSingleMessage for one text, picture or file, or to
 * sendMessageList for several existing messages. Both paths find or create a local chat row for
 * the group, post to the send endpoint, store each accepted message locally and collect in
 * selectedList those that landed in the dialog the user came from. The result then goes out either
 * as activity result 11 on SelectChatColleaguesActivity or as an update broadcast, and that picker
 * and this screen are finished.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager2;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackListActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 选择群组
 */
public class SelectChatGroupActivity extends SwipeBackListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView titleView;
    private TextView backView;
    private ListView listView;
    private AsyncHttpClient httpClient;
    private Context context;
    private PrefsStore prefs;
    /**
     * Filled only after a non-empty group fetch; until then the list view has no adapter, so no
     * row can be clicked.
     */
    private ChatGroupAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Replaced wholesale by the parsed server list in loadChatGroups; onItemClick indexes it by
     * row position, so it must be the same list the adapter shows.
     */
    private List<ChatGroupItemBean> groupList;
    /**
     * Mode chosen by the caller: 2 and 4 send content as text, 3 and 7 send content as a picture,
     * 5 resends chatBean, 6 and 8 forward beanList, and any other value, including the default 0,
     * opens the chosen group's chat instead of sending.
     */
    private int flag;
    /**
     * Source message for flag 5; sendMessage has a parameter of the same name that shadows it, so
     * there this field is reached as this.chatBean.
     */
    private ChatItemBean chatBean;
    /**
     * Message text for flags 2 and 4, or a local picture path for flags 3 and 7.
     */
    private String content;
    /**
     * Dialog the caller came from. A sent message is copied into selectedList only when the
     * server's dialog_id equals this value; only positive ids reach that test, so flags that leave
     * this at 0 collect nothing.
     */
    private int dialogId;
    /**
     * Messages to forward under flags 6 and 8, read from the "list" extra.
     */
    private List<ChatItemBean> beanList;
    /**
     * Sent messages that landed in dialogId; cleared at the start of each send and handed on as
     * the "list" extra of the broadcast or result intent.
     */
    private List<ChatItemBean> selectedList = new ArrayList<ChatItemBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_chatgroup);
        // 透明状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // add Activity
        ((IDaoweiApplication) getApplication()).addActivity(this);
        context = this;
        groupList = new ArrayList<ChatGroupItemBean>();
        // One shared client from SingleAsyncHttpClient serves the group fetch and both send paths
        // of this screen.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        adapter = new ChatGroupAdapter(context);
        loadingDialog = LoadingDialog.createDialog(context);
        // These preferences supply user_id, photourl, nicename for outgoing beans and productid,
        // token and modelid for every request.
        prefs = new PrefsStore(context, "IDaoweiV7");
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        listView = getListView();

        // 头标题固定相关设置
        titleView.setText(R.string.chat_group);
        backView.setVisibility(View.VISIBLE);

        // 监听
        backView.setOnClickListener(new ActivityClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));

        // 获取群组列表
        Intent intent = getIntent();
        // Defaults to 0 when no extra is given, which selects the open-chat path in onItemClick.
        flag = intent.getIntExtra("flag", 0);
        if (flag == 5) { // 分享
            // Flag 5 requires a serializable "bean" extra, because its dialog id is read
            // immediately.
            chatBean = (ChatItemBean) intent.getSerializableExtra("bean");
            dialogId = chatBean.getDialogId();
        } else if (flag == 6 || flag == 8) { // 多消息转发的时候
            // Unchecked cast: the "list" extra must be a serializable List of ChatItemBean.
            beanList = (List<ChatItemBean>) intent.getSerializableExtra("list");
            dialogId = intent.getIntExtra("dialog_id", 0);
        } else if (flag == 7) {
            dialogId = intent.getIntExtra("dialog_id", 0);
            content = intent.getStringExtra("content");
        } else {
            // Covers flags 2, 3 and 4 and the open-chat mode; dialogId stays 0 for all of them.
            content = intent.getStringExtra("content");
        }
        // The group list is requested once per creation; rows appear only after the response
        // arrives.
        loadChatGroups();
    }

    @Override
    public void onClick(View v) {
        // Only the top-bar back view is handled; tapping it closes the picker.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flags 2 through 8 send to the clicked group; 6 and 8 carry several messages, the others
        // one.
        if (flag == 2 || flag == 3 || flag == 4 || flag == 5 || flag == 6 || flag == 7 || flag == 8) {
            if (flag == 6 || flag == 8) { // 多消息转发
                sendMessageList(groupList.get(position));
            } else {
                sendSingleMessage(groupList.get(position));
            }
        } else { // 群
            // Any other flag opens the clicked group in ChatActivity, passing flag 2 and the group
            // bean.
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("flag", 2);
            intent.putExtra("bean", groupList.get(position));
            context.startActivity(intent);
            // Closes every registered activity whose component matches the colleague picker, then
            // the static instance itself, so neither picker stays under the opened chat.
            if (SelectChatColleaguesActivity.instance != null) {
                List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
                for (int i = 0; i < list.size(); i++) {
                    if (SelectChatColleaguesActivity.instance.getComponentName().equals(list.get(i).getComponentName())) {
                        list.get(i).finish();
                    }
                }
                SelectChatColleaguesActivity.instance.finish();
            }
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen hides the loading dialog and asks the client to cancel requests for
        // this context, interrupting a fetch or send still in progress.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context, true);
        super.onPause();
    }

    // 多个消息
    private void sendMessageList(ChatGroupItemBean groupBean) {
        // Cleared so the final broadcast holds only messages from this forward.
        selectedList.clear();
        // The local join row is looked up by getRemark(). getChatIdByGroupId returns -1 when no row
        // exists; the row is then inserted and its new id becomes the group id.
        ChatJoinItemBean joinBean = new ChatJoinItemBean(0, 1, 1, groupBean.dialog_id, groupBean.msgroup_name, groupBean.count_users, groupBean.msgroup_id,
                "", "", AppUtils.getDateTime(), null);
        int ret = DatabaseManager2.getInstance(context).getChatIdByGroupId(joinBean.getRemark());
        // 不存在这个聊天，插入
        if (ret == -1) {
            long result = DatabaseManager2.getInstance(context).insertChat(joinBean);
            // The id returned by insertChat is stored as the group id, so later updates on
            // joinBean refer to the row just created.
            joinBean.setGroupId(result);
        } else {
            joinBean.setGroupId(ret);
        }
        // One entry per queued message, set true by that message's success handler; the final
        // toast reports success if any entry is true.
        List<Boolean> results = new ArrayList<Boolean>();// 这个是个结果数组
        List<ChatItemBean> msgList = new ArrayList<ChatItemBean>();
        // Each source message is rebuilt as an outgoing bean owned by the current user; its
        // getLastContent value is copied because that is what the request sends as messageIds.
        for (int i = 0; i < beanList.size(); i++) {
            ChatItemBean bean0 = beanList.get(i);
            ChatItemBean bean = null; // 符合要求，要发送的bean
            // Text: the body is taken from getIcon, the same slot the picture and file branches
            // fill with a label string.
            if (bean0.getType() == 0) { // 文本
                bean = new ChatItemBean(0, prefs.getString("user_id"), "", bean0.getIcon(), "", 1, 0, 0, 1, prefs.getString("photourl"), prefs.getString("nicename"), bean0.getLastContent(), "", 0, 0, null, "", "");
            } else if (bean0.getStatus() == 2) { // 图片
                // A picture with top 1 and no summary is kept locally at the path in getTime, so
                // that path and a file name derived from it are copied; otherwise the summary
                // names it and the file name is summary plus ".jpg".
                if (bean0.getTop() == 1 && TextUtils.isEmpty(bean0.getSummary())) {
                    bean = new ChatItemBean(0, prefs.getString("user_id"), "", getString(R.string.chat_pic), bean0.getTime(), 1, 1, 1, 1, prefs.getString("photourl"), prefs.getString("nicename"), bean0.getLastContent(), "", 2, 0, null, "", FileUtils.getFileName(bean0.getTime()));
                } else {
                    bean = new ChatItemBean(0, prefs.getString("user_id"), "", getString(R.string.chat_pic), "", 1, 1, 1, 1, prefs.getString("photourl"), prefs.getString("nicename"), bean0.getLastContent(), bean0.getSummary(), 2, 0, null, "", bean0.getSummary() + ".jpg");
                }
            } else if (bean0.getStatus() == 3 || bean0.getStatus() == 4) { // 文件
                // Files follow the same split between a local path in getTime and a summary, and
                // copy the source URL and extra unchanged.
                if (bean0.getTop() == 1 && TextUtils.isEmpty(bean0.getSummary())) {
                    bean = new ChatItemBean(0, prefs.getString("user_id"), "", getString(R.string.chat_file), bean0.getTime(), 1, 1, 0, 1, prefs.getString("photourl"), prefs.getString("nicename"), bean0.getLastContent(), "", 3, 0, null, bean0.getSourceUrl(), bean0.getExtra());
                } else {
                    bean = new ChatItemBean(0, prefs.getString("user_id"), "", getString(R.string.chat_file), "", 1, 1, 0, 1, prefs.getString("photourl"), prefs.getString("nicename"), bean0.getLastContent(), bean0.getSummary(), 3, 0, null, bean0.getSourceUrl(), bean0.getExtra());
                }
            }
            // Messages matching no branch leave bean null and are skipped without notice; three
            // selected messages with one unmatched give msgList and results of size 2.
            if (bean != null) {
                msgList.add(bean);
                results.add(false);
            }
        }
        // When nothing qualifies, a failure toast is shown and no request is made.
        if (msgList.isEmpty()) {
            ToastCompat.makeToast(context, R.string.transfer_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // Starts the chain at index 0; each later message is sent from the previous request's
        // onFinish.
        sendMessagesSequentially(joinBean, msgList, 0, results);
    }

    // 顺序性发送消息，避免发送错乱
    private synchronized void sendMessagesSequentially(final ChatJoinItemBean joinBean, final List<ChatItemBean> msgList, final int index, final List<Boolean> results) {
        // Checked at every step; if the network is gone at step n, messages from n onward are not
        // sent and the chain ends with the no-network toast.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // Unlike sendMessage, this request names existing content through messageIds and adds
            // isTransmit and type, sending no msg_content and no file.
            params.put("dialog_id", String.valueOf(joinBean.getSortIndex()));
            params.put("messageIds", msgList.get(index).getLastContent());
            params.put("isTransmit", "1");
            params.put("type", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token parameter is the stored token with modelid appended.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            // Cookies from the persistent store are formatted into headers that accompany the
            // post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.sendMsgUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    // The dialog is shown at the start of every step, but only the last step
                    // dismisses it.
                    AppUtils.showDialog(loadingDialog, SelectChatGroupActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A non-200 status shows data_fail; a result that is not ok leaves
                    // results[index] false without a toast.
                    if (statusCode == HttpStatus.SC_OK) {
                        boolean ret = JsonDataParser.isResultOk(response);
                        if (ret) {
                            int dialog_id = (int) JsonDataParser.getDataLong(response, "dialog_id");
                            String message_id = JsonDataParser.getDataString(response, "message_id");
                            long timemillis = JsonDataParser.getDataLong(response, "system_current_time");
                            // Only a positive dialog_id counts as sent: the bean takes the server
                            // message_id, the server time and flag 1, and the join row takes the
                            // time and the message text before both are stored.
                            if (dialog_id > 0) {
                                msgList.get(index).setDialogId(dialog_id);
                                msgList.get(index).setRemark(AppUtils.formatDateTimeFromMillis(timemillis));
                                msgList.get(index).setFlag(1);
                                msgList.get(index).setLastContent(message_id);
                                joinBean.setCreator(AppUtils.formatDateTimeFromMillis(timemillis));
                                joinBean.setLastMessage(msgList.get(index).getIcon());
                                List<ChatItemBean> list0 = new ArrayList<ChatItemBean>();
                                list0.add(msgList.get(index));
                                // Only messages that landed in the dialog the user came from are
                                // collected for the broadcast.
                                if (dialog_id == dialogId) {
                                    selectedList.add(msgList.get(index));
                                }
                                DatabaseManager2.getInstance(context).insertChatRecords(list0);
                                DatabaseManager2.getInstance(context).updatePhotoForUser(msgList.get(index).getAvatar(), msgList.get(index).getName(), msgList.get(index).getDialogId());
                                DatabaseManager2.getInstance(context).updateChat(joinBean);
                                // Marks this step as successful for the any-success check on the
                                // last step.
                                results.set(index, true);
                            }
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    // With 3 messages, indexes 0 and 1 fall to the else branch and send 1 and 2;
                    // index 2 gives 3 >= 3 and ends the chain. onFinish runs whether or not the
                    // step succeeded, so one failed message does not stop the ones after it.
                    if ((index + 1) >= msgList.size()) { // 全部发送完毕
                        AppUtils.dismissDialog(loadingDialog);
                        httpClient.cancelRequests(context, true);
                        // 只要有一条发送成功，就显示发送成功
                        boolean ret = false;
                        for (int i = 0; i < results.size(); i++) {
                            if (results.get(i)) {
                                ret = true;
                                break;
                            }
                        }
                        if (ret) {
                            ToastCompat.makeToast(context, R.string.transfer_success, Toast.LENGTH_SHORT).show();
                        } else {
                            ToastCompat.makeToast(context, R.string.transfer_fail, Toast.LENGTH_SHORT).show();
                        }
                        // 广播给主界面，显示刚才发的消息（部分）
                        Intent intent = new Intent("com.pelvelix.idaoweiv7.activity.chat.update");
                        // The broadcast is sent even when selectedList is empty, for example when
                        // every message went to another dialog.
                        intent.putExtra("list", (Serializable) selectedList);
                        context.sendBroadcast(intent);

                        // Flag 8 also sets result 11 with ispost true on the colleague picker
                        // before closing it; other flags only close it.
                        if (flag == 8) {
                            if (SelectChatColleaguesActivity.instance != null) {
                                Intent intent3 = new Intent(SelectChatColleaguesActivity.instance, ChatPicRecordActivity.class);
                                intent3.putExtra("ispost", true);
                                SelectChatColleaguesActivity.instance.setResult(11, intent3);
                                List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
                                for (int i = 0; i < list.size(); i++) {
                                    if (SelectChatColleaguesActivity.instance.getComponentName().equals(list.get(i).getComponentName())) {
                                        list.get(i).finish();
                                    }
                                }
                                SelectChatColleaguesActivity.instance.finish();
                            }
                        } else {
                            if (SelectChatColleaguesActivity.instance != null) { // 选择同事界面隐去
                                List<Activity> list = ((IDaoweiApplication) getApplication()).getActivities();
                                for (int i = 0; i < list.size(); i++) {
                                    if (SelectChatColleaguesActivity.instance.getComponentName().equals(list.get(i).getComponentName())) {
                                        list.get(i).finish();
                                    }
                                }
                                SelectChatColleaguesActivity.instance.finish();
                            }
                        }
                        finish(); // 最终自己也消失
                    } else { // 否则继续发送
                        // Recurses with the next index; joinBean, msgList and results are shared
                        // by every step of the chain.
                        sendMessagesSequentially(joinBean, msgList, index + 1, results);
                    }
                    super.onFinish();
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 只发送一个消息
    private void sendSingleMessage(ChatGroupItemBean groupBean) {
        // Cleared so the result or broadcast carries only this send.
        selectedList.clear();
        ChatItemBean bean = null; // 符合要求，要发送的bean
        ChatJoinItemBean joinBean = new ChatJoinItemBean(0, 1, 1, groupBean.dialog_id, groupBean.msgroup_name, groupBean.count_users, groupBean.msgroup_id,
                "", "", AppUtils.getDateTime(), null);
        // Same find-or-insert of the local chat row as in sendMessageList.
        int ret = DatabaseManager2.getInstance(context).getChatIdByGroupId(joinBean.getRemark());
        // 不存在这个聊天，插入
        if (ret == -1) {
            long result = DatabaseManager2.getInstance(context).insertChat(joinBean);
            joinBean.setGroupId(result);
        } else {
            joinBean.setGroupId(ret);
        }
        // Flags 2 and 4 send content as text; lastContent starts as "0" and is replaced by the
        // server's message_id on success.
        if (flag == 2 || flag == 4) { // 文本
            bean = new ChatItemBean(0, prefs.getString("user_id"), "", content, "", 1, 0, 0, 1, prefs.getString("photourl"), prefs.getString("nicename"), "0", "", 0, 0, null, "", "");
        } else if (flag == 3 || flag == 7) { // 图片
            bean = new ChatItemBean(0, prefs.getString("user_id"), "", getString(R.string.chat_pic), content, 1, 1, 1, 1, prefs.getString("photourl"), prefs.getString("nicename"), "0", "", 2, 0, null, "", FileUtils.getFileName(content));
        } else {
            if (chatBean.getType() == 0) { // 文本
                bean = new ChatItemBean(0, prefs.getString("user_id"), "", chatBean.getIcon(), "", 1, 0, 0, 1, prefs.getString("photourl"), prefs.getString("nicename"), "0", "", 0, 0, null, "", "");
            } else {
                if (chatBean.getStatus() == 2) { // 图片
                    // A picture already local at the getTime path is used directly; otherwise it
                    // is looked up in the image directory as summary plus ".jpg", and a missing
                    // file stops with a toast.
                    if (chatBean.getTop() == 1 && TextUtils.isEmpty(chatBean.getSummary())) {
                        bean = new ChatItemBean(0, prefs.getString("user_id"), "", getString(R.string.chat_pic), chatBean.getTime(), 1, 1, 1, 1, prefs.getString("photourl"), prefs.getString("nicename"), "0", "", 2, 0, null, "", FileUtils.getFileName(chatBean.getTime()));
                    } else {
                        File dir = new File(FileUtils.getImageDir());
                        File file = new File(dir.getPath(), chatBean.getSummary() + ".jpg");
                        if (file.exists()) {
                            bean = new ChatItemBean(0, prefs.getString("user_id"), "", getString(R.string.chat_pic), file.getPath(), 1, 1, 1, 1, prefs.getString("photourl"), prefs.getString("nicename"), "0", "", 2, 0, null, "", file.getName());
                        } else {
                            ToastCompat.makeToast(context, R.string.load_pic_nodisk_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else if (chatBean.getStatus() == 3 || chatBean.getStatus() == 4) { // 文件
                    // The file path is either getTime or the file directory joined with summary
                    // plus extra; the built bean stores that path and the formatted file size.
                    File file = null;
                    if (chatBean.getTop() == 1 && TextUtils.isEmpty(chatBean.getSummary())) {
                        file = new File(chatBean.getTime());
                    } else {
                        File dir = new File(FileUtils.getFileDir());
                        file = new File(dir.getPath(), chatBean.getSummary() + chatBean.getExtra());
                    }
                    if (file.exists()) {
                        bean = new ChatItemBean(0, prefs.getString("user_id"), "", getString(R.string.chat_file), file.getPath(), 1, 1, 0, 1, prefs.getString("photourl"), prefs.getString("nicename"), "0", "", 3, 0, null, FileUtils.formatFileSize(file), chatBean.getExtra());
                    } else {
                        ToastCompat.makeToast(context, R.string.no_file, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }
        // Flag 5 with a source that is not type 0 and not status 2, 3 or 4 leaves bean null, so
        // nothing is sent and nothing is shown.
        if (bean != null) {
            sendMessage(joinBean, bean);
        }
    }

    // 发送消息
    private synchronized void sendMessage(final ChatJoinItemBean joinBean, final ChatItemBean chatBean) {
        // Here the parameter chatBean is the outgoing bean, while this.chatBean is the flag 5
        // source.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // Flags 3 and 7 upload the file at the outgoing bean's time path; a
            // FileNotFoundException from RequestParams.put ends with a no_file toast before any
            // request.
            if (flag == 3 || flag == 7) {
                try {
                    File file = new File(chatBean.getTime());
                    params.put("file", file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastCompat.makeToast(context, R.string.no_file, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (flag == 5) {
                // For flag 5 the source decides: text goes as msg_content, and statuses 2, 3 and 4
                // upload the local file whose path sendSingleMessage stored in the time slot.
                if (this.chatBean.getType() == 0) {
                    params.put("msg_content", chatBean.getIcon());
                } else {
                    if (this.chatBean.getStatus() == 2 || this.chatBean.getStatus() == 3 || this.chatBean.getStatus() == 4) { // 文件
                        try {
                            File file = new File(chatBean.getTime());
                            params.put("file", file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            ToastCompat.makeToast(context, R.string.no_file, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            } else {
                // Flags 2 and 4 send their text as msg_content.
                params.put("msg_content", chatBean.getIcon());
            }
            params.put("dialog_id", String.valueOf(joinBean.getSortIndex()));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.sendMsgUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog, SelectChatGroupActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Unlike the list path, a single send dismisses the dialog as soon as its one
                    // request finishes.
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == HttpStatus.SC_OK) {
                        boolean ret = JsonDataParser.isResultOk(response);
                        if (ret) {
                            int dialog_id = (int) JsonDataParser.getDataLong(response, "dialog_id");
                            String message_id = JsonDataParser.getDataString(response, "message_id");
                            long timemillis = JsonDataParser.getDataLong(response, "system_current_time");
                            // Storage happens only for a positive dialog_id, but the success toast
                            // and the closing steps below run for any ok result.
                            if (dialog_id > 0) {
                                chatBean.setDialogId(dialog_id);
                                chatBean.setRemark(AppUtils.formatDateTimeFromMillis(timemillis));
                                chatBean.setFlag(1);
                                chatBean.setLastContent(message_id);
                                joinBean.setCreator(AppUtils.formatDateTimeFromMillis(timemillis));
                                joinBean.setLastMessage(chatBean.getIcon());
                                List<ChatItemBean> list = new ArrayList<ChatItemBean>();
                                list.add(chatBean);
                                if (dialog_id == dialogId) {
                                    selectedList.add(chatBean);
                                }
                                DatabaseManager2.getInstance(context).insertChatRecords(list);
                                DatabaseManager2.getInstance(context).updatePhotoForUser(chatBean.getAvatar(), chatBean.getName(), chatBean.getDialogId());
                                DatabaseManager2.getInstance(context).updateChat(joinBean);
                            }
                            if (flag == 5 || flag == 7) {
                                ToastCompat.makeToast(context, R.string.transfer_success, Toast.LENGTH_SHORT).show();
                            } else {
                                ToastCompat.makeToast(context, R.string.share_success, Toast.LENGTH_SHORT).show();
                            }
                            // Flags 2, 3 and 4 return selectedList to the colleague picker as
                            // result 11 on an intent for ChatActivity and close it; flags 5 and 7
                            // broadcast the list instead.
                            if (flag != 5 && flag != 7) {
                                // 传值到聊天界面显示消息
                                if (SelectChatColleaguesActivity.instance != null) {
                                    Intent intent = new Intent(SelectChatColleaguesActivity.instance, ChatActivity.class);
                                    intent.putExtra("list", (Serializable) selectedList);
                                    SelectChatColleaguesActivity.instance.setResult(11, intent);
                                    List<Activity> list2 = ((IDaoweiApplication) getApplication()).getActivities();
                                    for (int i = 0; i < list2.size(); i++) {
                                        if (SelectChatColleaguesActivity.instance.getComponentName().equals(list2.get(i).getComponentName())) {
                                            list2.get(i).finish();
                                        }
                                    }
                                    SelectChatColleaguesActivity.instance.finish();
                                }
                            } else {
                                // 广播给主界面，显示刚才发的消息
                                Intent intent = new Intent("com.pelvelix.idaoweiv7.activity.chat.update");
                                intent.putExtra("list", (Serializable) selectedList);
                                context.sendBroadcast(intent);
                                if (SelectChatColleaguesActivity.instance != null) {
                                    List<Activity> list2 = ((IDaoweiApplication) getApplication()).getActivities();
                                    for (int i = 0; i < list2.size(); i++) {
                                        if (SelectChatColleaguesActivity.instance.getComponentName().equals(list2.get(i).getComponentName())) {
                                            list2.get(i).finish();
                                        }
                                    }
                                    SelectChatColleaguesActivity.instance.finish();
                                }
                            }
                            finish();
                        } else {
                            // A result that is not ok shows a failure toast and keeps this screen
                            // open, so another group can be chosen.
                            if (flag == 5 || flag == 7) {
                                ToastCompat.makeToast(context, R.string.transfer_fail, Toast.LENGTH_SHORT).show();
                            } else {
                                ToastCompat.makeToast(context, R.string.share_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 获取群组列表
    private void loadChatGroups() {
        // Without network only a toast appears and the list stays empty.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupInfoUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog, SelectChatGroupActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == HttpStatus.SC_OK) {
                        boolean ret = JsonDataParser.isResultOk(response);
                        if (ret) {
                            // Replaces groupList with the parsed "message_group_user" array; the
                            // adapter is updated only when the array is non-empty.
                            groupList = JsonUtils.parseDataNamedList(response, "message_group_user", ChatGroupItemBean.class);
                            if (groupList != null && groupList.size() != 0) {
                                adapter.setItems(groupList);
                                // The adapter is attached here rather than in onCreate, so rows
                                // and clicks exist only after a non-empty response.
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Only a non-200 status shows data_fail; an ok status with a failed result
                        // shows nothing.
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
