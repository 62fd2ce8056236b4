/*
 * Lists the people who have and have not read an announcement, or who have and have not voted in a
 * vote, depending on the "flag" extra. initData reads the intent extras, sets the title and calls
 * loadData. loadData posts to a list endpoint and, on an OK result, replaces unreadUsers and
 * readUsers and calls updateView to fill the counts and grids. The reminder button calls
 * notifyUnread, which posts the same id to a remind endpoint and shows the server's message. Both
 * requests send the same common parameters and the cookies from PersistentCookieStore, and show
 * the progress dialog from onStart until onFinish.
 */
package com.pelvelix.idaoweiv7.activity.announcement;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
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
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class AnnouncementRecevierActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView titleView;
    private TextView backView;
    private ImageView notifyView;//催办按钮
    private ScrollView scrollView;
    private TextView unreadTitleView;//未读标题
    private TextView readedTitleView;//已读标题
    private TextView readedNamesView;//已读人员
    private MyGridView unreadGridView;//未读/未投票人员gridview
    private MyGridView readGridView;//已读人员gridview
    private UnreadUserAdapter unreadAdapter;//未读适配器
    private ReadedUserAdapter readAdapter;//已读适配器
    /**
     * Both lists are replaced by new lists in loadData, not filled in place, so updateView must
     * rebind them to the adapters after each load.
     */
    private List<RecevierUser> unreadUsers = new ArrayList<>();//未读/未投票数据集
    private List<RecevierUser> readUsers = new ArrayList<>();//已读/已投票数据集
    private int flagType;//区分 公告0 或 投票1
    /**
     * Taken from the "nid" extra; sent as "nid" for announcements and as "vote_id" for votes.
     */
    private String noticeId;
    /**
     * From the "isOver" extra, default 0; the reminder button is shown only while this is 0 and
     * someone is still unread.
     */
    private int isOver;

    @Override
    public void onClick(View v) {
        // Only the reminder and back ids are handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.include_topbar_iv_notify://催办按钮
                notifyUnread();
                break;
            case R.id.include_topbar_tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is looked up in unreadUsers because only the unread grid is given this
        // listener in initView; the read grid gets none.
        Intent intent = new Intent(context, ColleagueInfoActivity.class);
        intent.putExtra("user_id", unreadUsers.get(position).user_id);
        intent.putExtra("flag", 1);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_announcement_recevier;
    }

    @Override
    protected void initView() {
        // Tints the status bar with the list title color before the views are bound.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        backView = (TextView) findView(R.id.include_topbar_tv_back);
        notifyView = (ImageView) findView(R.id.include_topbar_iv_notify);
        scrollView = (ScrollView)findView(R.id.announcement_recevier_scrollview);
        unreadTitleView = (TextView) findView(R.id.announcement_recevier_tv_unread);
        readedTitleView = (TextView) findView(R.id.announcement_recevier_tv_readed);
        readedNamesView = (TextView) findView(R.id.announcement_recevier_tv_readed_name);
        unreadGridView = (MyGridView) findView(R.id.announcement_recevier_unread_gridview);
        readGridView = (MyGridView) findView(R.id.announcement_receiver_read_user_listview);
        // The back view is made visible here, and both top-bar views and the unread grid are
        // handed listeners built around this activity, whose onClick and onItemClick handle the
        // events.
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        notifyView.setOnClickListener(new ActivityClickListener(this));
        unreadGridView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {
        // The adapter is created before loadData so that updateView can bind to it when the
        // response arrives.
        unreadAdapter = new UnreadUserAdapter(context);
        Intent intent = getIntent();
        // A missing "flag" extra gives 0, so the screen falls back to announcement mode.
        flagType = intent.getIntExtra("flag", 0);//0为通知 1为投票
        isOver = intent.getIntExtra("isOver",0);
        noticeId = intent.getStringExtra("nid");
        // In vote mode the vote title is used and the compound drawables on both section titles
        // are cleared; announcement mode keeps them.
        if (flagType == 1) {
            titleView.setText(R.string.vote_add_person_text);
            unreadTitleView.setCompoundDrawables(null, null, null, null);
            readedTitleView.setCompoundDrawables(null, null, null, null);
        } else {
            titleView.setText(R.string.announcement_add_tv_recevier);
        }
        // initData uses views bound in initView, so initView has to run first.
        loadData(noticeId);
    }

    /**
     * 发送催办信息
     */
    private void notifyUnread() {
        // With no network a toast is shown and no request is sent.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        String url;
        // Votes go to the vote reminder endpoint with "vote_id"; announcements go to the notice
        // reminder endpoint with "nid" and status "0", while loadData sends "-1".
        if (flagType == 1) {
            url = ApiUrls.siteBaseUrl + ApiUrls.voteSendRemindUrl;
            params.put("vote_id", noticeId);
        } else {
            url = ApiUrls.siteBaseUrl + ApiUrls.noticeRemindPushUrl;
            params.put("nid", noticeId);
            params.put("status", "0");
        }
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        // The token parameter is the stored token with the model id appended, so "abc" and "7" are
        // sent as "abc7".
        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
        // Stored cookies are formatted with BrowserCompatSpec and passed to the post call
        // alongside the form parameters.
        CookieSpecBase specCookie = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, url, specCookie.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onFinish() {
                AppUtils.dismissDialog(mProgressDialog);
                // After the dialog closes, every request still tied to this context is cancelled,
                // with interruption allowed.
                mAsyncHttpClient.cancelRequests(AnnouncementRecevierActivity.this.context, true);
                super.onFinish();
            }
            @Override
            public void onStart() {
                AppUtils.showDialog(mProgressDialog, AnnouncementRecevierActivity.this);
                super.onStart();
            }
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Only the HTTP status is checked here; a 200 reply shows the message from the
                // response, whatever its result field says.
                if (statusCode == 200) {
                    ToastCompat.makeToast(AnnouncementRecevierActivity.this.context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                } else {
                    ToastCompat.makeToast(AnnouncementRecevierActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(statusCode, response);
            }
        });
    }

    /**
     * 更新ui
     */
    private void updateView() {
        if (flagType == 1) {
            // Each title gets its count in full-width parentheses, so 3 unvoted users show the
            // label followed by "（3）".
            unreadTitleView.setText(context.getString(R.string.vote_info_unvote_person_text) + "（" + unreadUsers.size() + "）");
            readedTitleView.setText(context.getString(R.string.vote_info_voted_person_text) + "（" + readUsers.size() + "）");
        } else {
            unreadTitleView.setText(context.getString(R.string.unread_person_title) + "（" + unreadUsers.size() + "）");
            readedTitleView.setText(context.getString(R.string.readed_person_title) + "（" + readUsers.size() + "）");
        }
        // The data is set and the adapter reattached on every call, because loadData replaces the
        // list objects.
        unreadAdapter.setData(unreadUsers);
        unreadGridView.setAdapter(unreadAdapter);
        unreadAdapter.notifyDataSetChanged();

        if (flagType == 1) {
            // Vote mode shows voters as one comma-separated line, for example "A, B, C"; the first
            // name gets no separator, and an empty list gives an empty string.
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < readUsers.size(); i++) {
                if (i == 0) {
                    names.append(readUsers.get(i).name);
                } else {
                    names.append(", ").append(readUsers.get(i).name);
                }
            }
            readedNamesView.setText(names.toString());
        } else {
            // Announcement mode shows the read grid, hides the name line and builds a new
            // ReadedUserAdapter on each update.
            readGridView.setVisibility(View.VISIBLE);
            readedNamesView.setVisibility(View.GONE);
            readAdapter = new ReadedUserAdapter(context);
            readAdapter.setData(readUsers);
            readGridView.setAdapter(readAdapter);
            readAdapter.notifyDataSetChanged();
        }
        // Three unread with isOver 0 shows the button; zero unread, or any nonzero isOver, hides
        // it.
        if (unreadUsers.size()>0&&isOver==0){
            notifyView.setVisibility(View.VISIBLE);
        }else {
            notifyView.setVisibility(View.GONE);
        }
        // Scrolls to the top both at once and smoothly after the grids have been refilled.
        scrollView.scrollTo(0, 0);// 滚动条跳滚动到头部
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * 加载数据
     */
    private void loadData(String noticeId) {
        // Same network guard as notifyUnread: a toast and no request, so the lists stay empty.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        String url;
        // Votes use the vote users endpoint with "vote_id"; announcements use the read status
        // endpoint with "nid" and status "-1".
        if (flagType == 1) {
            url = ApiUrls.siteBaseUrl + ApiUrls.voteUsersByVoteUrl;
            params.put("vote_id", noticeId);
        } else {
            url = ApiUrls.siteBaseUrl + ApiUrls.noticeReadStatusUsersUrl;
            params.put("nid", noticeId);
            params.put("status", "-1");
        }
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
        CookieSpecBase specCookie = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, url, specCookie.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onFinish() {
                AppUtils.dismissDialog(mProgressDialog);
                mAsyncHttpClient.cancelRequests(AnnouncementRecevierActivity.this.context, true);
                super.onFinish();
            }
            @Override
            public void onStart() {
                AppUtils.showDialog(mProgressDialog, AnnouncementRecevierActivity.this);
                super.onStart();
            }
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Both a 200 status and an OK result are required; otherwise the lists and the
                // screen are left as they are.
                if (statusCode == 200&& JsonDataParser.isResultOk(response)) {
                    if (flagType == 1) {
                        // The response keys differ by mode: "notVoteUsers" and "voteUsers" for
                        // votes, "unread" and "read" for announcements.
                        unreadUsers = JsonUtils.parseDataNamedList(response, "notVoteUsers", RecevierUser.class);// 解析未投票用户列表
                        readUsers = JsonUtils.parseDataNamedList(response, "voteUsers", RecevierUser.class);// 解析投票用户列表
                    } else {
                        unreadUsers = JsonUtils.parseDataNamedList(response, "unread", RecevierUser.class);// 解析公告未读用户列表
                        readUsers = JsonUtils.parseDataNamedList(response, "read", RecevierUser.class);// 解析公告已读用户列表
                    }
                    updateView();
                }
                super.onSuccess(statusCode, response);
            }
        });
    }

}
