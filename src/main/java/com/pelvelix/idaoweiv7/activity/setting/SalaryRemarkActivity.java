/*
 * Shows the remark thread for one salary record and lets the user add a remark. The record id
 * arrives as the "log_id" intent extra. initData wires the clicks and then calls loadReplies,
 * which posts to the reply-list endpoint and either fills the list or shows the empty text. The
 * plus icon opens a bottom input panel, and posting calls submitReply, which on success closes the
 * panel and reloads the list. A context-menu item copies reply text to the clipboard.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.market.ReplyAdapter;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.NestedScrollView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 类描述：工资备注主类
 */
public class SalaryRemarkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Wraps the reply list; it is hidden and replaced by tvEmpty when a load returns no replies.
     */
    @BindView(R.id.salary_remark_scrollview)
    NestedScrollView scrollView;
    @BindView(R.id.salary_remark_list)
    MyListView mListView;
    @BindView(R.id.salary_remark_tv_empty)
    TextView tvEmpty;
    /**
     * Tapping this view closes the input panel and discards the draft text.
     */
    @BindView(R.id.salary_remark_tv_bg)
    TextView tvBg;
    @BindView(R.id.salary_remark_btn_post)
    Button btnPost;
    @BindView(R.id.salary_remark_et_content)
    EditText etContent;
    /**
     * Input panel holding etContent and btnPost; it stays hidden until the plus icon is tapped and
     * is hidden again after a successful post or a tap on tvBg.
     */
    @BindView(R.id.salary_remark_rel_bottom)
    RelativeLayout relBottom;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle; // 名称
    @BindView(R.id.include_topbar_iv_plus)
    ImageView ivAdd; // 添加

    /**
     * Record id read from the "log_id" extra in initData and sent as "did" with both the list
     * request and the add request; it is null if the extra is absent.
     */
    private String logId;
    /**
     * Replaced wholesale by the parsed list on each successful load rather than appended to.
     */
    private List<VisitReplyItemBean> replyItems = new ArrayList<>();
    private ReplyAdapter adapter;

    /**
     * Menu item id checked in onContextItemSelected; the context-menu entry that should copy text
     * must carry this same id.
     */
    public final int copyItemId = 11;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_salary_remark;
    }


    @Override
    protected void initView() {
        // Fills the @BindView fields from the inflated layout; they are null before this call.
        ButterKnife.bind(this);

        // Tints the status bar with the list-title color.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void initData() {
        logId = getIntent().getStringExtra("log_id");

        tvTitle.setText(R.string.salary_info_remark);
        tvBack.setVisibility(View.VISIBLE);
        ivAdd.setVisibility(View.VISIBLE);
        // All four views route their clicks through ActivityClickListener, which is handed this
        // activity; the switch in onClick handles their ids.
        tvBack.setOnClickListener(new ActivityClickListener(this));
        ivAdd.setOnClickListener(new ActivityClickListener(this));
        tvBg.setOnClickListener(new ActivityClickListener(this));
        btnPost.setOnClickListener(new ActivityClickListener(this));

        // The adapter exists before loadReplies so the success callback can hand it data; it is
        // attached to mListView only once a non-empty list arrives.
        adapter = new ReplyAdapter(context, 8);

        loadReplies();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_iv_plus:
                relBottom.setVisibility(View.VISIBLE);
                etContent.requestFocus();
                // Focus is requested before the keyboard is toggled so that typed input lands in
                // etContent.
                AppUtils.toggleKeyboard(this);
                break;
            case R.id.salary_remark_tv_bg:
                relBottom.setVisibility(View.GONE);
                etContent.setText("");
                etContent.clearFocus();
                // The panel is hidden and the draft cleared before the soft keyboard is toggled
                // off with HIDE_NOT_ALWAYS.
                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.salary_remark_btn_post:
                // Whitespace-only input counts as empty: the text is trimmed, and if nothing
                // remains a hint toast shows instead of a request; submitReply sends the same
                // trimmed text.
                if(!TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    submitReply();
                }else {
                    ToastCompat.makeToast(context, R.string.customer_feedback_content_hint, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Returns true only for copyItemId, after placing adapter.getCopyText() on the clipboard as
     * plain text; any other item is passed to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == copyItemId) {
            // 获取系统剪贴板
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
            ClipData clip = ClipData.newPlainText("Label", adapter.getCopyText());

            // 把数据集设置（复制）到剪贴板
            clipboard.setPrimaryClip(clip);
        } else {
            return super.onContextItemSelected(item);
        }
        return true;
    }

    // 加载评论
    private void loadReplies() {
        // Without a network a no_net toast shows, no request is made and the list keeps what it
        // already showed.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();

            params.put("did", logId);
            params.put("type", "29");
            params.put("clear", "1");
            params.put("pageNo", "1");
            // Page 1 with a page size of 9999999 asks for all replies in one request; nothing here
            // loads further pages.
            params.put("pageSize", "9999999");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token is the stored token with the stored modelid appended; for example, "abc"
            // and "7" give "abc7".
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString( "modelid"));

            // Stored cookies are formatted into header form by BrowserCompatSpec and sent with the
            // request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            // A progress dialog covers the screen from request start until
                            // onFinish dismisses it.
                            AppUtils.showDialog(mProgressDialog, SalaryRemarkActivity.this);

                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // 取消当前页面的请求
                            mAsyncHttpClient.cancelRequests(context, true);

                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status shows data_fail, while a 200 whose result is not OK
                            // leaves the screen unchanged.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    replyItems = JsonUtils.parsePaginationData(response, VisitReplyItemBean.class);

                                    // An empty list swaps the scroll view for tvEmpty, and a
                                    // non-empty one does the reverse.
                                    if(replyItems.size() != 0) {
                                        tvEmpty.setVisibility(View.GONE);
                                        scrollView.setVisibility(View.VISIBLE);

                                        adapter.setData(replyItems, false);
                                        // The adapter is reattached on every load, and the view
                                        // then scrolls back to the top both immediately and
                                        // smoothly.
                                        mListView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        scrollView.scrollTo(0, 0);
                                        scrollView.smoothScrollTo(0,0);
                                    } else {
                                        tvEmpty.setVisibility(View.VISIBLE);
                                        scrollView.setVisibility(View.GONE);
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

    // 评论提交
    private void submitReply() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();

            params.put("did", logId);
            params.put("type", "29"); // 该模块类型
            params.put("content", etContent.getText().toString().trim()); // 评论提交参数
            params.put("os", "1");
            // Unlike loadReplies, productid here is the fixed "1" and the token is sent without
            // modelid.
            params.put("productid", "1");
            params.put("ver", "9.55");
            params.put("token", mSharedPreferencesHelper.getString("token"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyAddUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, SalaryRemarkActivity.this);

                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // 取消当前页面的请求
                            mAsyncHttpClient.cancelRequests(context, true);

                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server's message is toasted for any 200 response, whether OK
                                // or not; only an OK result closes the panel, clears the draft,
                                // hides the keyboard and reloads the list through loadReplies.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    relBottom.setVisibility(View.GONE);
                                    etContent.setText("");
                                    etContent.clearFocus();
                                    AppUtils.hideKeyboard(SalaryRemarkActivity.this);
                                    loadReplies();
                                }
                            }

                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
