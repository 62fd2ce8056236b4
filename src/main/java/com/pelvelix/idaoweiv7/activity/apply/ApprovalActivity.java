/*
 * Hosts the approval section as a tab container: a bottom bar of four tabs (apply, approval, cc,
 * analyse) and a home button, with the selected tab's child activity embedded in a body layout.
 * onCreate finds the views and starts a server check that may reveal the cc tab. It then opens the
 * tab given by the intent's "flag" extra. Tab clicks go through switchTab, which calls
 * showTabActivity to start the child in the LocalActivityManager and swap its decor view into the
 * body, then updateTabIcons to highlight the matching tab. Back and home both end in returnToMain,
 * which finishes with a result for MainActivity.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.notification.PushNotifier;
import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

public class ApprovalActivity extends SwipeBackGroupActivity implements View.OnClickListener
{
    // 整个body
    private LinearLayout bodyLayout;
    // 首页按钮
    private LinearLayout homeLayout;
    // 申请按钮
    private LinearLayout applyLayout;
    // 审批按钮
    private LinearLayout approvalLayout;
    //抄送
    private LinearLayout ccLayout;

    /**
     * Container for the analyse tab, index 3; tapping it embeds ApprovalAnalyseActivity.
     */
    private LinearLayout analyseLayout;
    // 申请图标
    private ImageView applyIcon;
    // 审批图标
    private ImageView approvalIcon;
    //抄送图标
    private ImageView ccIcon;

    private ImageView analyseIcon;
    // 申请文字
    private TextView applyText;
    // 审批文字
    private TextView approvalText;
    //抄送文字
    private TextView ccText;

    private TextView analyseText;

    // 子Activity管理者
    private LocalActivityManager localActivityManager;

    /**
     * Holds this activity; used for colors, preferences, the network check and the response
     * handler.
     */
    private Context context;

    /**
     * Shared client from SingleAsyncHttpClient; the response handler cancels this context's
     * requests when a call finishes.
     */
    private AsyncHttpClient httpClient;

    /**
     * Preferences file "IDaoweiV7", read for productid, token and modelid when the request is
     * built.
     */
    private PrefsStore sharedPreferencesHelper;

    @Override
    public void onBackPressed()
    {
        // Back does not step to an earlier tab; it leaves the section the same way the home button
        // does.
        returnToMain();
    }

    @Override
    public void onClick(View view)
    {
        // The four tab containers map to indexes 0–3 of switchTab, while the home container leaves
        // the section.
        switch (view.getId())
        {
            // 首页
            case R.id.approval_ll_home:
            {
                returnToMain();
                break;
            }
            // 申请
            case R.id.approval_ll_apply:
            {
                switchTab(0);
                break;
            }
            // 审批
            case R.id.approval_ll_approval:
            {
                switchTab(1);
                break;
            }
            case R.id.approval_ll_cc:
            {
                switchTab(2);
                break;
            }
            case R.id.approval_ll_analyse:
            {
                switchTab(3);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);

        // Tints the status bar with the list title color.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        ((IDaoweiApplication) this.getApplication()).addActivity(this);
        // 设置子Activity管理者
        localActivityManager = this.getLocalActivityManager();

        // context must be set before PrefsStore and checkApprovalTurn run, because both use it.
        context = this;

        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();

        sharedPreferencesHelper = new PrefsStore(context, "IDaoweiV7");

        // 内容主布局
        bodyLayout = (LinearLayout) this.findViewById(R.id.approval_body);
        // 首页按钮
        homeLayout = (LinearLayout) this.findViewById(R.id.approval_ll_home);
        // 申请按钮
        applyLayout = (LinearLayout) this.findViewById(R.id.approval_ll_apply);
        // 审批按钮
        approvalLayout = (LinearLayout) this.findViewById(R.id.approval_ll_approval);

        ccLayout = (LinearLayout) this.findViewById(R.id.approval_ll_cc);

        analyseLayout = (LinearLayout) this.findViewById(R.id.approval_ll_analyse);
        // 申请图标
        applyIcon = (ImageView) this.findViewById(R.id.approval_iv_apply);
        // 审批图标
        approvalIcon = (ImageView) this.findViewById(R.id.approval_iv_approval);
        //抄送图标
        ccIcon = (ImageView) this.findViewById(R.id.approval_iv_cc);

        analyseIcon = (ImageView) this.findViewById(R.id.approval_iv_analyse);
        // 申请文字
        applyText = (TextView) this.findViewById(R.id.approval_tv_apply);
        // 审批文字
        approvalText = (TextView) this.findViewById(R.id.approval_tv_approval);
        //抄送
        ccText = (TextView) this.findViewById(R.id.approval_tv_cc);

        analyseText = (TextView) this.findViewById(R.id.approval_tv_analyse);

        // Each listener wraps this activity, so every tap here ends in onClick above.
        homeLayout.setOnClickListener(new ActivityClickListener(this));
        applyLayout.setOnClickListener(new ActivityClickListener(this));
        approvalLayout.setOnClickListener(new ActivityClickListener(this));
        ccLayout.setOnClickListener(new ActivityClickListener(this));
        analyseLayout.setOnClickListener(new ActivityClickListener(this));

        //审批页面检查层级
        checkApprovalTurn();
        // 默认选中申请页面
        int postion = this.getIntent().getIntExtra("flag", 0);

        // The flag extra picks the starting tab and defaults to 0 when absent; a value outside 0–3
        // matches no case, so the body stays empty and no tab is highlighted. The cc check started
        // just before is asynchronous, so the cc tab can appear after this tab is shown.
        switchTab(postion);
    }

    @Override
    protected void onResume()
    {
        // Clears approval notifications each time the container comes back to the foreground,
        // before the superclass resume runs.
        PushNotifier.cancelApprovals();
        super.onResume();
    }

    /**
     * 更新4个标签的显示状态
     *
     * @param postion 在这里的位置
     */
    private void updateTabIcons(int postion)
    {
        // Exactly one tab gets the press icon and press text color, and the other three get the
        // normal ones. For example, postion 2 sets ccIcon to approval_cc_press and ccText to
        // tab_text_press_color. Any other value changes nothing.
        switch (postion)
        {
            case 0:
            {
                // 跳转申请
                applyIcon.setImageResource(R.mipmap.approval_apply_press);
                approvalIcon.setImageResource(R.mipmap.approval_approval_normal);
                ccIcon.setImageResource(R.mipmap.approval_cc_normal);
                analyseIcon.setImageResource(R.mipmap.analyse_normal);
                applyText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_press_color));
                approvalText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                ccText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                analyseText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                break;
            }
            case 1:
            {
                // 跳转审批
                applyIcon.setImageResource(R.mipmap.approval_apply_normal);
                approvalIcon.setImageResource(R.mipmap.approval_approval_press);
                ccIcon.setImageResource(R.mipmap.approval_cc_normal);
                analyseIcon.setImageResource(R.mipmap.analyse_normal);
                applyText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                approvalText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_press_color));
                ccText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                analyseText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                break;
            }
            case 2:
            {
                // 跳转抄送
                applyIcon.setImageResource(R.mipmap.approval_apply_normal);
                approvalIcon.setImageResource(R.mipmap.approval_approval_normal);
                ccIcon.setImageResource(R.mipmap.approval_cc_press);
                analyseIcon.setImageResource(R.mipmap.analyse_normal);
                applyText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                approvalText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                ccText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_press_color));
                analyseText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                break;
            }
            case 3:
            {
                applyIcon.setImageResource(R.mipmap.approval_apply_normal);
                approvalIcon.setImageResource(R.mipmap.approval_approval_normal);
                ccIcon.setImageResource(R.mipmap.approval_cc_normal);
                analyseIcon.setImageResource(R.mipmap.analyse_press);
                applyText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                approvalText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                ccText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_normal_color));
                analyseText.setTextColor(ContextCompat.getColor(context, R.color.tab_text_press_color));
                break;
            }
            default:
                break;
        }
    }

    /**
     * 返回到主页
     */
    public void returnToMain()
    {
        // The result code and the "model" extra both carry 11 back to the caller that started this
        // section.
        Intent i = new Intent(ApprovalActivity.this, MainActivity.class);
        i.putExtra("model", String.valueOf(11));
        setResult(11, i);
        // overridePendingTransition is called right after finish so the slide animation applies to
        // this exit.
        ApprovalActivity.this.finish();
        ApprovalActivity.this.overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    /**
     * 切换标签
     *
     * @param postion 在这里的位置
     */
    public void switchTab(int postion)
    {
        // Each case embeds the child activity first and then updates the tab bar; values outside
        // 0–3 do neither.
        switch (postion)
        {
            case 0:
            {
                this.showTabActivity(ApplyActivity.class);
                updateTabIcons(postion);
                break;
            }
            case 1:
            {
                this.showTabActivity(ApprovalListActivity.class);
                updateTabIcons(postion);
                break;
            }
            case 2:
            {
                this.showTabActivity(ApprovalCcActivity.class);
                updateTabIcons(postion);
                break;
            }
            case 3:
            {
                this.showTabActivity(ApprovalAnalyseActivity.class);
                updateTabIcons(postion);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 显示标签对应的Activity
     */
    @SuppressWarnings("rawtypes")
    public void showTabActivity(Class c)
    {
        // Clears the previous child's view so only one tab's content sits in the body.
        bodyLayout.removeAllViews();
        Intent intent = new Intent(this, c);
        // Because the class name is the id and SINGLE_TOP is set, LocalActivityManager reuses a
        // child already started under that id instead of building a new one, so switching back
        // keeps that tab's state.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window = localActivityManager.startActivity(c.getName(), intent);
        // The returned window's decor view is what shows the child's UI inside this layout.
        bodyLayout.addView(window.getDecorView());
    }

    /**
     * 判断审批是否有更多层级，有则显示抄送
     */
    private void checkApprovalTurn()
    {
        // With no network the request is skipped, and the cc tab keeps its layout-defined
        // visibility.
        if (NetworkUtil.isNetworkAvailable(context))
        {
            RequestParams params = new RequestParams();
            params.put("all", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", sharedPreferencesHelper.getString("productid"));
            // The token is sent as the stored token with modelid appended; for example, "abc" and
            // "7" give "abc7".
            params.put("token", sharedPreferencesHelper.getString("token") + sharedPreferencesHelper.getString("modelid"));

            // Cookies from the persistent store are formatted into a cookie header string for the
            // post.
            BrowserCompatSpec spec = new BrowserCompatSpec();
            PersistentCookieStore cookieStore = new PersistentCookieStore(context);

            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.isTurnUrl, spec.formatCookies(cookieStore.getCookies()), params,
                    null, new JsonHttpResponseHandler(context)
                    {
                        public void onFinish()
                        {
                            // Cancels any remaining requests tied to this context once the call
                            // ends.
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response)
                        {
                            // The response is read only for HTTP 200 with a result the parser
                            // accepts; the cc tab is shown when isTurn is 1 and is never hidden
                            // here.
                            if (statusCode == 200 && JsonDataParser.isResultOk(response))
                            {
                                // The long read from the data is narrowed to int before it is
                                // compared.
                                int isTurn = (int) JsonDataParser.getDataLong(response, "isTurn");
                                if (isTurn == 1)
                                {
                                    ccLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }
}
