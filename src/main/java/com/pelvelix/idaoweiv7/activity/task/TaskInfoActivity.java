/*
 * Shows the detail screen for one task and lets the user remind, reset, delete or summarise it.
 * The task id, account id and entry flag come from the launching intent, and a detail request is
 * posted for that id. Its parsed result is rendered into the header, the attachment area, the
 * linked customers and a two-page pager of summary/progress and replies. Entry flags 4 and 5
 * select the customer-task path, which parses into a TaskDetailBean, while other flags parse into
 * a TaskDetail. Each action posts its own request with the same common parameters and cookies.
 * Layout shrinks or growths larger than a third of the screen height are treated as the keyboard
 * opening or closing, and the content scrolls in response.
 */
package com.pelvelix.idaoweiv7.activity.task;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;
import app.notification.PushNotifier;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskDetailBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Each view registered below with ActivityClickListener(this) has its id handled in onClick. The
 * customer list uses ItemClickListener(this), which pairs with onItemClick. The coordinator layout
 * reports size changes to onLayoutChange.
 */
public class TaskInfoActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, View.OnLayoutChangeListener {
    /**
     * Read from the "recv_id" extra and used as the task id everywhere: "tId" for the detail
     * request, "recvid" for remind and reset, "tid" for delete. It is also passed to the reply
     * fragment through setDeviceId.
     */
    private String recvId; // 任务ID
    /**
     * Only forwarded to the summary editor as "mainuid"; nothing else here reads it.
     */
    private String mainUid; // 主账号ID
    private TextView backView; // 返回按钮
    private TextView bgTextView; // 背景，点击收起键盘
    private TextView summeryView; // 任务总结按钮
    private TextView undoneView; // 任务重置按钮
    private ImageView notifyIcon; // 任务提醒按钮
    private ImageView deleteIcon; // 任务删除按钮
    private CircleImageView logoView; // 任务头像
    private TextView nameView; // 任务标题
    private TextView contentView; // 任务内容
    private ImageView statusIcon; // 任务状态图标
    private TextView doneTimeView; // 任务终止日期
    private TextView createTimeView; // 计划创建时间
    private TextView createTimeHintView; // 计划创建时间提示
    private LinearLayout filesLayout; // 附件区
    private TextView customerLineView; // 客户分隔线
    private MyListView customersListView; // 客户集合
    private MyGridView picVoiceVideoGrid;// 照片录音视频Grid
    private MyListView fileListView;// 文件listview
    private ViewPager viewPager; // 滑动ly
    private TextView progressTab; // 任务总结与汇报切换按钮（客户任务为进展）
    private TextView replyTab; // 评论切换按钮
    private TextView tabLine; // 切换标签下划线
    private TextView fileLine; // 文件列表上方分隔线
    private LinearLayout replyLayout; // 评论区
    private LinearLayout tabLayout; // 标签区
    private ImageView voiceOrKeyboardIcon; // 评论区语音/键盘切换按钮
    private ImageView cameraIcon; // 评论区相机按钮
    private EditText replyEdit; // 评论区输入框
    private TextView voiceButton; // 评论区录音按钮
    private TextView sendButton; // 评论区发送按钮
    /**
     * Holds exactly two fragments, summary first and replies second. Pager positions 0 and 1,
     * currentPage and the tab colouring in onPageSelected all rely on that order.
     */
    private ArrayList<Fragment> bgView; // Fragment集合
    private MyFragmentPagerAdapter pazeradapter;
    private TaskSummeryFragment summeryFragment; // 任务总结与汇报Fragment（客户任务为进展）
    private TaskReplyFragment replyFragment; // 评论Fragment
    /**
     * Filled only on the internal-task path (flag not 4 or 5), and only when parseTaskDetail
     * returns non-null; refreshView reads it in its else branch.
     */
    private TaskDetail taskSummeryBean;
    /**
     * Filled only on the customer-task path when parseTaskDetail2 returns non-null. markUndone
     * also reads its title and writes its type after a successful reset.
     */
    private TaskDetailBean taskBean; // 任务实体类
    /**
     * Holds the most recent delete confirmation. The confirm and cancel ids reach onClick only
     * from buttons inside this dialog, so it is assigned by showDeleteDialog before those cases
     * call cancel().
     */
    private Dialog dialog; // 提示对话框
    /**
     * Compared in onActivityResult to recognise a return from the summary editor started in
     * onClick.
     */
    private final int requestCode = 101; // 跳转至修改总结页的标识
    /**
     * Defaults to 0 when the extra is missing. 4 and 5 choose the customer-task layout, parser and
     * reply type. 3 and 4 stop finishWithResult from setting a result.
     */
    private int flag; // 入口标识
    private CoordinatorLayout coordinatorLayout;
    /**
     * Half the screen width. The underline moves by tabWidth times the page index; on a 1080 px
     * wide screen it is 540, so going to page 1 slides it from 0 to 540.
     */
    private int tabWidth; // 切换标签下划线宽度
    /**
     * Set when the summary editor returns data; finishWithResult then reports code 11 to the
     * caller.
     */
    private boolean hasChanged = false; // 任务状态是否发生了变化
    /**
     * Written both by the tab clicks in onClick and by onPageSelected. onPageSelected reads the
     * old value as the animation start before overwriting it.
     */
    private int currentPage = 0; // visiting page
    /**
     * Paired with touchUpTime in the content touch listener to tell a press of 500 ms or longer
     * from a short tap.
     */
    private long touchDownTime; // 点击时间
    private long touchUpTime;
    /**
     * Cleared at the start of refreshView and then replaced by the bean's own list. onItemClick
     * indexes it by the tapped row, so it must be the same list given to the customer adapter.
     */
    private List<TaskPlanCustomerItemBean> customerItems = new ArrayList<TaskPlanCustomerItemBean>();
    private List<ProgressBean> summeryProgressList = new ArrayList<ProgressBean>();
    private List<ProgressBean> replyList = new ArrayList<ProgressBean>();
    private final int pageCount = 1; // 页码
    /**
     * Height of the default display in pixels, captured once in initView.
     */
    private int screenHeight = 0;
    /**
     * A third of screenHeight, for example 640 on a 1920 px screen. onLayoutChange treats a
     * bottom-edge change larger than this as the keyboard appearing or disappearing.
     */
    private int scrollThreshold = 0;

    @Override
    protected int getLayoutId() {
        // The base activity inflates this layout before calling initView and initData, which look
        // up its views.
        return R.layout.activity_task_info_content;
    }

    @Override
    protected void initView() {
        //设置沉浸式状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // Tints the status bar area with the list-title colour.
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);// 通知栏所需颜色

        // 得到传入的参数
        Intent intent = getIntent();
        // flag defaults to 0 when absent, which takes the internal-task path throughout.
        recvId = intent.getStringExtra("recv_id");
        mainUid = intent.getStringExtra("mainuid");
        flag = intent.getIntExtra("flag", 0);

        backView = (TextView) findView(R.id.taskinfo_tv_back);
        summeryView = (TextView) findView(R.id.task_info_tv_summery);
        undoneView = (TextView) findView(R.id.taskmanage_info_tv_undone);
        notifyIcon = (ImageView) findView(R.id.taskmanage_info_iv_notify);
        deleteIcon = (ImageView) findView(R.id.taskmanage_info_iv_delete);
        logoView = (CircleImageView) findView(R.id.taskinfo_logo);
        nameView = (TextView) findView(R.id.taskinfo_name);
        contentView = (TextView) findView(R.id.taskinfo_content);
        statusIcon = (ImageView) findView(R.id.taskinfo_iv_status);

        doneTimeView = (TextView) findView(R.id.taskinfo_donetime);

        createTimeView = (TextView) findView(R.id.taskinfo_createtime);

        createTimeHintView = (TextView) findView(R.id.taskinfo_tv_createtime_hint);

        customerLineView = (TextView) findView(R.id.taskinfo_customerline);
        filesLayout = (LinearLayout) findView(R.id.taskinfo_ll_files);
        customersListView = (MyListView) findView(R.id.taskinfo_customers_listview);
        viewPager = (ViewPager) findView(R.id.taskinfo_viewpager);
        progressTab = (TextView) findView(R.id.taskinfo_tv_progress);
        replyTab = (TextView) findView(R.id.taskinfo_tv_reply);
        tabLine = (TextView) findView(R.id.taskinfo_viewpager_line);
        voiceOrKeyboardIcon = (ImageView) findView(R.id.info_reply_iv_voiceorkeyborad);
        cameraIcon = (ImageView) findView(R.id.info_reply_iv_camera);
        replyEdit = (EditText) findView(R.id.info_reply_edit);
        voiceButton = (TextView) findView(R.id.info_reply_voice);
        sendButton = (TextView) findView(R.id.info_reply_send);
        replyLayout = (LinearLayout) findView(R.id.task_info_ll_reply);
        tabLayout = (LinearLayout) findView(R.id.task_info_ll_tab);
        coordinatorLayout = (CoordinatorLayout) findView(R.id.task_info_ll_ctl);
        bgTextView = (TextView) findView(R.id.task_info_tv_bg);


        // These three views are looked up inside filesLayout rather than from the activity root,
        // so they are the children of the attachment section.
        fileLine = (TextView) filesLayout.findViewById(R.id.file_show_file_line);
        picVoiceVideoGrid = (MyGridView) filesLayout.findViewById(R.id.file_show_pic_voice_video_gridview);
        fileListView = (MyListView) filesLayout.findViewById(R.id.file_show_file_listview);

        // 客户任务时，入口标识是4或5
        if (flag == 4 || flag == 5) {
            // Renames the first tab for customer tasks; the fragment behind it is the same summary
            // fragment in both cases.
            progressTab.setText(R.string.progress);
        }

        // Every view registered here has its id handled in onClick. The background view only hides
        // the keyboard and is shown by onLayoutChange while the keyboard is up.
        bgTextView.setOnClickListener(new ActivityClickListener(this));
        backView.setOnClickListener(new ActivityClickListener(this));
        summeryView.setOnClickListener(new ActivityClickListener(this));
        notifyIcon.setOnClickListener(new ActivityClickListener(this));
        deleteIcon.setOnClickListener(new ActivityClickListener(this));
        undoneView.setOnClickListener(new ActivityClickListener(this));
        progressTab.setOnClickListener(new ActivityClickListener(this));
        replyTab.setOnClickListener(new ActivityClickListener(this));
        customersListView.setOnItemClickListener(new ItemClickListener(this));
        // Uses the full display height, so the one-third threshold stays fixed for the life of the
        // screen.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        scrollThreshold = screenHeight / 3;

        // 复制任务内容
        contentView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                // 记录触屏时间
                case MotionEvent.ACTION_UP:
                    touchUpTime = System.currentTimeMillis();
                    if (touchUpTime - touchDownTime >= 500) {
                        return true;
                    } else {
                        return false;
                    }
                case MotionEvent.ACTION_DOWN:
                    touchDownTime = System.currentTimeMillis();
                    break;
            }
            return false;
        });
        // Opens the context menu built by onCreateContextMenu, which refreshView registers on this
        // view only when there is content. Returning true marks the long press as handled.
        contentView.setOnLongClickListener(view -> {

            contentView.showContextMenu();

            return true;

        });

    }

    /**
     * 模拟从标签区下方向上滑动的触摸事件
     */
    public void simulateScroll() {
        // Runs on a pool thread because Instrumentation.sendPointerSync refuses to run on the main
        // thread. IMMEDIATE priority lets the gesture start ahead of queued work.
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(
                new PriorityRunnable(Priority.IMMEDIATE) {
                    @Override
                    public void run() {
                        Instrumentation inst = new Instrumentation();
                        int[] location = new int[2];
                        tabLayout.getLocationInWindow(location);
                        // The down event lands 10 px below the bottom of the tab area. The move
                        // and up events go to y equal to the back view's height, so the gesture
                        // drags the content upward. All three use x 0.
                        inst.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0,
                                location[1] + tabLayout.getHeight() + 10, 0));
                        inst.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0,
                                backView.getHeight(), 0));
                        inst.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0,
                                backView.getHeight(), 0));
                    }
                });
    }

    @Override
    protected void initData() {
        // 填充Fragment
        bgView = new ArrayList<Fragment>();
        // The summary fragment is the same for both task kinds; only the reply fragment's type
        // differs.
        summeryFragment = new TaskSummeryFragment();

        if (flag == 4 || flag == 5) { // 客户任务
            // Type 3 for customer tasks and 0 for internal ones. The fragment receives the reply
            // bar's controls so it can drive the input area that sits outside the pager.
            replyFragment = new TaskReplyFragment(replyTab, 3, cameraIcon, voiceOrKeyboardIcon, sendButton, voiceButton, replyEdit);
        } else {// 内部任务：评论
            replyFragment = new TaskReplyFragment(replyTab, 0, cameraIcon, voiceOrKeyboardIcon, sendButton, voiceButton, replyEdit);
        }
        // The reply fragment receives the task id through setDeviceId and a back-reference to this
        // activity.
        replyFragment.setDeviceId(recvId);
        replyFragment.setTaskActivity(this);

        // 设置切换标签下划线宽度
        tabWidth = (int) (AppUtils.getScreenWidth(this) / 2.0);
        ViewGroup.LayoutParams layoutParams = tabLine.getLayoutParams();
        layoutParams.width = tabWidth;
        tabLine.setLayoutParams(layoutParams);

        bgView.add(summeryFragment);
        bgView.add(replyFragment);
        pazeradapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), bgView);
        viewPager.setAdapter(pazeradapter);
        // A limit of 2 keeps both pages alive, so refreshView can push lists into either fragment
        // whichever page is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(new MyViewPagerChangeListener());

        // 加载任务信息
        loadTask(recvId);

    }

    /**
     * viewpager改变监听器
     */
    public class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // 任务滑动时也隐藏键盘
            AppUtils.hideKeyboard(TaskInfoActivity.this);
            // The animation is built from the old currentPage before it is overwritten. With
            // tabWidth 540, going from page 0 to 1 translates the underline from 0 to 540 px.
            Animation animation = new TranslateAnimation(tabWidth * currentPage, tabWidth * position, 0, 0);
            currentPage = position;
            animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
            animation.setDuration(300);// 动画持续时间，单位为毫秒
            // Page 0 hides the reply input bar and page 1 shows it, so the input bar is visible
            // only with the reply list.
            if (currentPage == 0) {
                progressTab.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));
                replyTab.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                replyLayout.setVisibility(View.GONE);
            } else if (currentPage == 1) {
                progressTab.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                replyTab.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));
                replyLayout.setVisibility(View.VISIBLE);
            }
            tabLine.startAnimation(animation);

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.taskinfo_tv_back:
                // The back label and the system back key both go through finishWithResult so the
                // caller can be told about changes.
                finishWithResult();
                break;
            case R.id.task_info_tv_summery: // 任务总结与汇报按钮点击（客户任务为进展），跳转至修改页
                // Opens the summary editor with flag 2. onActivityResult reloads the task when it
                // returns with data.
                intent = new Intent(context, PlanTaskSummeryActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("recv_id", recvId);
                intent.putExtra("mainuid", mainUid);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.taskmanage_info_iv_notify: // 任务提醒
                notifyTask();
                break;
            case R.id.taskmanage_info_iv_delete: // 任务删除
                showDeleteDialog();
                break;
            case R.id.taskmanage_info_tv_undone: // 任务重置
                markUndone();
                break;
            case R.id.taskinfo_tv_progress: // 总结或进展
                // Tapping the tab of the page already shown does nothing. Only the progress tab
                // hides the keyboard, since the reply page uses the input bar.
                if (currentPage == 0)
                    return;
                // 任务滑动时也隐藏键盘
                AppUtils.hideKeyboard(this);
                currentPage = 0;
                viewPager.setCurrentItem(currentPage);
                break;
            case R.id.taskinfo_tv_reply: // 评论
                if (currentPage == 1)
                    return;
                currentPage = 1;
                viewPager.setCurrentItem(currentPage);
                break;
            // 删除任务，确认按钮点击
            case R.id.dialog_notice_confirm:
                // The dialog is dismissed before the request starts, so a second tap cannot hit
                // confirm again.
                dialog.cancel();
                deleteTask();
                break;
            // 取消按钮点击
            case R.id.dialog_notice_cancle:
                dialog.cancel();
                break;
            // 背景点击，收起键盘
            case R.id.task_info_tv_bg:
                AppUtils.hideKeyboard(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying data counts as a change, whatever its resultCode. The task is
        // reloaded and super is skipped; other results fall through to super.
        if (requestCode == this.requestCode && data != null) {
            hasChanged = true;
            loadTask(recvId);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, CustomerInfoActivity.class);
        // The row position indexes customerItems, which refreshView set to the list shown by the
        // adapter. The customer screen gets flag 6 for customer tasks and 5 otherwise.
        intent.putExtra("customerid", customerItems.get(position).customer_id);
        if (flag == 4 || flag == 5) {
            intent.putExtra("flag", 6);
        } else {
            intent.putExtra("flag", 5);
        }
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        // Clears task alert and reset notifications whenever the screen comes to the front. It
        // then registers for layout changes so keyboard-driven height changes reach
        // onLayoutChange.
        PushNotifier.cancelTaskAlert();
        PushNotifier.cancelTaskReset();
        coordinatorLayout.addOnLayoutChangeListener(this);
        super.onResume();
    }

    /**
     * 返回键监听
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * 点击任务提醒
     */
    private void notifyTask() {
        // Nothing is sent offline; a no-network toast is shown instead. The same guard appears in
        // every request method here.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("recvid", recvId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // The persistent cookie store is formatted into a cookie header with the
            // browser-compatible spec. The progress dialog is shown in onStart and dismissed in
            // onFinish, which also cancels outstanding requests for this context.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.taskAlertUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, TaskInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    // A 200 with a failing result shows the server's message. Any other status
                    // shows the generic failure text.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            ToastCompat.makeToast(context, R.string.task_alert_notifyed, Toast.LENGTH_SHORT).show();
                        } else {
                            ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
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

    /**
     * 点击任务删除
     */
    private void deleteTask() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("tid", recvId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Posts to the delete URL with the task id under "tid", using the same progress-dialog
            // and cookie handling as the other requests.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.deleteTaskExUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, TaskInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    if (statusCode == 200) {
                        // The server message is toasted before the result is checked, so it
                        // appears on success and on failure.
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            // On success, listeners for this action are told the task is gone. The
                            // screen then finishes directly, not through finishWithResult, so no
                            // result code 11 is set.
                            Intent intent = new Intent(
                                    "com.pelvelix.idaoweiv7.activity.task.delete");
                            context.sendBroadcast(intent);
                            TaskInfoActivity.this.finish();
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

    /**
     * 返回时根据本页面有没有修改过状态，返回指定的RESULT_CODE
     */
    private void finishWithResult() {
        // For example, flag 0 or 5 with hasChanged gives result code 11 with "ispost" true. Flag 3
        // or 4, or no change, sets no result before finishing.
        if (hasChanged) {
            if (flag != 3 && flag != 4) {
                Intent it = new Intent();
                it.putExtra("ispost", true);
                setResult(11, it);
            }
        }
        finish();
    }

    /**
     * 点击任务重置
     */
    private void markUndone() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("recvid", recvId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Posts the reset request with "recvid". The progress dialog and cookies are handled
            // as in notifyTask.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.taskResettingUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, TaskInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // On success the view is updated locally instead of reloading. Type 0
                            // and the undone icon match refreshView's not-done branch: reminder
                            // shown, reset hidden. The toast appends the task title to the reset
                            // message.
                            ToastCompat.makeToast(context, context.getString(R.string.task_reset_notifyed) + taskBean.getTitle(), Toast.LENGTH_SHORT).show();
                            taskBean.setType(0);
                            statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_undone));
                            notifyIcon.setVisibility(View.VISIBLE);
                            undoneView.setVisibility(View.GONE);
                        } else {
                            ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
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

    /**
     * 点击任务删除弹出对话框
     */
    private void showDeleteDialog() {
        // A bottom-styled dialog stretched to full width. Its cancel and confirm buttons route
        // back to onClick by id, where confirm runs deleteTask.
        dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        Button cancle = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
        Button confirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
        TextView query = (TextView) dialog.findViewById(R.id.dialog_notice_content);

        query.setText(R.string.task_delete_notice);
        confirm.setOnClickListener(new ActivityClickListener(this));
        cancle.setOnClickListener(new ActivityClickListener(this));

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Reads the window positions of the tab area and the back view before deciding whether to
        // scroll.
        int[] location = new int[2];
        int[] viewLocation = new int[2];
        tabLayout.getLocationInWindow(location);
        backView.getLocationInWindow(viewLocation);
        // A zero bottom on either side is skipped so the first layout pass does not count. When
        // the bottom rises by more than the threshold, the keyboard is taken as shown. The content
        // scrolls so the tab area sits just under the back view: tab y 900, back y 60 and back
        // height 120 give 900 - 60 - 120 = 720. The reply list then scrolls to its end, and the
        // tap-to-hide background appears.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > scrollThreshold) {

            int dist = location[1] - viewLocation[1] - backView.getHeight();
            coordinatorLayout.scrollTo(0, dist);
            replyFragment.scrollToBottom();
            bgTextView.setVisibility(View.VISIBLE);
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > scrollThreshold) {
            int dist = -location[1] + viewLocation[1] + backView.getHeight();
            coordinatorLayout.scrollTo(0, dist);
            bgTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Item id 1 is the copy entry, matched in onContextItemSelected.
        menu.add(0, 1, 0, context.getString(R.string.copy));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ClipboardManager mClipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        switch (item.getItemId()) {
            case 1:
                // Copies the full task content text as plain text.
                mClipboardManager.setPrimaryClip(ClipData.newPlainText("Label", contentView.getText().toString()));
                return true;
            // Saves the voice file whose path is stored under "willSaveVoicePath". Any other id
            // goes to super.
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                String path = mSharedPreferencesHelper.getString("willSaveVoicePath");
                VoicePlayer.saveToExternal(path, context);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops any voice attachment playback when the screen leaves the foreground.
        VoicePlayer.getInstance(context).stop();

    }

    /**
     * 刷新数据
     */
    private void refreshView() {
        // The three lists are cleared first, then each branch replaces them with the parsed bean's
        // lists.
        customerItems.clear();
        summeryProgressList.clear();
        replyList.clear();
        if (flag == 4 || flag == 5) {// 客户任务
            createTimeHintView.setVisibility(View.GONE);
            // The customer branch reads the logo URL from getContent. A non-empty value not
            // starting with "http" is treated as relative and prefixed with "headphotosrc";
            // absolute and empty values pass through unchanged.
            String url = taskBean.getContent();
            if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                url = mSharedPreferencesHelper.getString("headphotosrc") + url;
            }
            mImageLoader.displayImage(url, logoView, ImageOptions.getHeadPhotoOptions());
            nameView.setText(taskBean.getTitle());// 标题
            // 任务内容
            String content = taskBean.getCreator();
            if (!TextUtils.isEmpty(content)) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(content);
                contentView.setOnCreateContextMenuListener(this);
            } else {
                contentView.setVisibility(View.GONE);
            }

            // 任务状态
            int status = taskBean.getType(); // 任务状态
            // Status 0 and 2 share the not-done icon and show the reminder button. 1 shows neither
            // button, and 3 shows the reset button. Other values leave the icon and buttons as
            // they were.
            if (status == 0 || status == 2) { // 未完成
                statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_undone));
                notifyIcon.setVisibility(View.VISIBLE);
                undoneView.setVisibility(View.GONE);
            } else if (status == 1) { // 已安排
                statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_arrangment));
                notifyIcon.setVisibility(View.GONE);
                undoneView.setVisibility(View.GONE);
            } else if (status == 3) { // 已完成
                statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_done));
                notifyIcon.setVisibility(View.GONE);
                undoneView.setVisibility(View.VISIBLE);
            }

            // 任务终止日期
            String doneTime = taskBean.getState();
            // Keeps the text between the first '-' and the last ':'. A value shaped year-month-day
            // hour:minute:second becomes month-day hour:minute. The value must contain a '-'
            // before its last ':', otherwise substring throws.
            doneTime = doneTime.substring(doneTime.indexOf("-") + 1, doneTime.lastIndexOf(":"));
            doneTimeView.setText(doneTime);

            // 任务创建时间
            String assginTime = taskBean.getEndDate();
            assginTime = assginTime.substring(assginTime.indexOf("-") + 1, assginTime.lastIndexOf(":"));
            // The creation line is the "from" label, then the start date, then the trimmed
            // end-date value, separated by two spaces.
            createTimeView.setText(getString(R.string.from) + "  " + taskBean.getStartDate() + "  " + assginTime);

            // 附件处理
            List<AttachFileBean> attachLists = taskBean.getAttachments();
            // A null or empty attachment list hides the whole section.
            if (attachLists == null || attachLists.size() == 0) {
                filesLayout.setVisibility(View.GONE);
            } else {
                filesLayout.setVisibility(View.VISIBLE);
                List<AttachFileBean> pics = new ArrayList<>();
                List<AttachFileBean> files = new ArrayList<>();
                List<AttachFileBean> voices = new ArrayList<>();
                List<AttachFileBean> videos = new ArrayList<>();
                for (int i = 0; i < attachLists.size(); i++) {
                    AttachFileBean attachFileBean = attachLists.get(i);
                    // Attachments are split by type: 1 is voice, 2 is picture, 4 is video, and any
                    // other value goes to the file list.
                    if (attachFileBean.getAttach_type() == 1) {
                        voices.add(attachFileBean);
                    } else if (attachFileBean.getAttach_type() == 2) {
                        pics.add(attachFileBean);
                    } else if (attachFileBean.getAttach_type() == 4) {
                        videos.add(attachFileBean);
                    } else {
                        files.add(attachFileBean);
                    }
                }

                // 显示照片、录音、视频
                if (pics.size() == 0 && voices.size() == 0 && videos.size() == 0) {
                    picVoiceVideoGrid.setVisibility(View.GONE);
                } else {
                    picVoiceVideoGrid.setVisibility(View.VISIBLE);
                    AttachPicVoiceVideoShowAdapter picVoiceVideoAdapter = new AttachPicVoiceVideoShowAdapter(context);
                    picVoiceVideoGrid.setNumColumns(3);
                    // The grid uses three columns, and each cell is a third of the screen width
                    // less 113 dp. At 1080 px and density 3, 113 dp is 339 px, so (1080 - 339) / 3
                    // = 247 px.
                    picVoiceVideoAdapter.setItemSize((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 113.0F)) / 3);
                    // Videos, voices and pictures are passed to the adapter in that order.
                    picVoiceVideoAdapter.setAttachLists(videos, voices, pics);
                    picVoiceVideoGrid.setAdapter(picVoiceVideoAdapter);
                    picVoiceVideoAdapter.notifyDataSetChanged();

                }

                // The separator line is shown or hidden together with the file list.
                if (files.size() != 0) {
                    fileLine.setVisibility(View.VISIBLE);
                    fileListView.setVisibility(View.VISIBLE);
                    AttachFileAdapter fileAdapter = new AttachFileAdapter(context, 0);
                    // 填充文件名集合
                    fileAdapter.setFiles(files);
                    fileListView.setAdapter(fileAdapter);
                    fileAdapter.notifyDataSetChanged();
                } else {
                    fileLine.setVisibility(View.GONE);
                    fileListView.setVisibility(View.GONE);
                }
            }

            // 关联客户
            customerItems = taskBean.getCustomers();
            if (customerItems == null || customerItems.size() == 0) {
                customerLineView.setVisibility(View.GONE);
                customersListView.setVisibility(View.GONE);
            } else {
                customerLineView.setVisibility(View.VISIBLE);
                customersListView.setVisibility(View.VISIBLE);
                TaskPlanCustomerAdapter customerAdapter = new TaskPlanCustomerAdapter(context);
                customerAdapter.setItems(customerItems);
                customersListView.setAdapter(customerAdapter);
                customerAdapter.notifyDataSetChanged();
            }
            summeryProgressList = taskBean.getProgressList();
            replyList = taskBean.getLatestProgress();

            // 当前用户为任务接收人时可写总结，不显示提醒与重置
            if (mSharedPreferencesHelper.getString("user_id").equals(taskBean.getTaskId())) {
                summeryView.setVisibility(View.VISIBLE);
                notifyIcon.setVisibility(View.GONE);
                undoneView.setVisibility(View.GONE);
            } else {
                summeryView.setVisibility(View.GONE);
            }
            // 当前用户为任务创建人时可删除
            if (mSharedPreferencesHelper.getString("user_id").equals(taskBean.getRemark())) {
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                deleteIcon.setVisibility(View.GONE);
            }

        } else { // 内部任务

            // The summary button is always visible on the internal path. The reminder, reset and
            // delete buttons are not changed in this branch.
            summeryView.setVisibility(View.VISIBLE);
            createTimeHintView.setVisibility(View.VISIBLE);

            String url = taskSummeryBean.getHeadPhoto();

            if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                url = mSharedPreferencesHelper.getString("headphotosrc") + url;
            }
            mImageLoader.displayImage(url, logoView, ImageOptions.getHeadPhotoOptions());
            nameView.setText(taskSummeryBean.getName());
            // 任务内容
            String content = taskSummeryBean.getContent();
            if (!TextUtils.isEmpty(content)) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(content);
                contentView.setOnCreateContextMenuListener(this);
            } else {
                contentView.setVisibility(View.GONE);
            }

            // 任务状态
            int status = taskSummeryBean.getStatus();
            // On the internal path the status only picks the icon; the buttons are not touched.
            if (status == 0 || status == 2) { // 未完成
                statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_undone));
            } else if (status == 1) { // 已安排
                statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_arrangment));
            } else if (status == 3) { // 已完成
                statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_done));
            }

            // 任务终止日期、任务创建日期
            String doneTime = taskSummeryBean.getDoneTime();
            // Trimmed the same way as on the customer path, so it needs a '-' before the last ':'.
            doneTime = doneTime.substring(doneTime.indexOf("-") + 1, doneTime.lastIndexOf(":"));
            doneTimeView.setText(doneTime);

            String assginTime = taskSummeryBean.getCreateTime();
            assginTime = assginTime.substring(assginTime.indexOf("-") + 1, assginTime.lastIndexOf(":"));
            // Unlike the customer path, only the trimmed creation time is shown, with the hint
            // view made visible.
            createTimeView.setText(assginTime);

            // 附件处理
            List<AttachFileBean> attachLists = taskSummeryBean.getAttachments();
            if (attachLists == null || attachLists.size() == 0) {
                filesLayout.setVisibility(View.GONE);
            } else {
                filesLayout.setVisibility(View.VISIBLE);
                List<AttachFileBean> pics = new ArrayList<>();
                List<AttachFileBean> files = new ArrayList<>();
                List<AttachFileBean> voices = new ArrayList<>();
                List<AttachFileBean> videos = new ArrayList<>();
                for (int i = 0; i < attachLists.size(); i++) {
                    AttachFileBean attachFileBean = attachLists.get(i);
                    if (attachFileBean.getAttach_type() == 1) {
                        voices.add(attachFileBean);
                    } else if (attachFileBean.getAttach_type() == 2) {
                        pics.add(attachFileBean);
                    } else if (attachFileBean.getAttach_type() == 4) {
                        videos.add(attachFileBean);
                    } else {
                        files.add(attachFileBean);
                    }
                }

                // 显示照片、录音、视频
                if (pics.size() == 0 && voices.size() == 0 && videos.size() == 0) {
                    picVoiceVideoGrid.setVisibility(View.GONE);
                } else {
                    picVoiceVideoGrid.setVisibility(View.VISIBLE);
                    AttachPicVoiceVideoShowAdapter picVoiceVideoAdatper = new AttachPicVoiceVideoShowAdapter(context);
                    picVoiceVideoGrid.setNumColumns(3);
                    picVoiceVideoAdatper.setItemSize((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 113.0F)) / 3);
                    picVoiceVideoAdatper.setAttachLists(videos, voices, pics);
                    picVoiceVideoGrid.setAdapter(picVoiceVideoAdatper);
                    picVoiceVideoAdatper.notifyDataSetChanged();

                }

                if (files.size() != 0) {
                    fileLine.setVisibility(View.VISIBLE);
                    fileListView.setVisibility(View.VISIBLE);
                    AttachFileAdapter fileAdapter = new AttachFileAdapter(context, 0);
                    // 填充文件名集合
                    fileAdapter.setFiles(files);
                    fileListView.setAdapter(fileAdapter);
                    fileAdapter.notifyDataSetChanged();
                } else {
                    fileLine.setVisibility(View.GONE);
                    fileListView.setVisibility(View.GONE);
                }
            }

            // 关联客户
            customerItems = taskSummeryBean.getCustomers();
            if (customerItems == null || customerItems.size() == 0) {
                customerLineView.setVisibility(View.GONE);
                customersListView.setVisibility(View.GONE);
            } else {
                customerLineView.setVisibility(View.VISIBLE);
                customersListView.setVisibility(View.VISIBLE);
                TaskPlanCustomerAdapter customerAdapter = new TaskPlanCustomerAdapter(context);
                customerAdapter.setItems(customerItems);
                customersListView.setAdapter(customerAdapter);
                customerAdapter.notifyDataSetChanged();
            }

            summeryProgressList = taskSummeryBean.getProgressList();
            // Replies come from getReplyList here, while the customer path uses getLatestProgress.
            replyList = taskSummeryBean.getReplyList();
        }

        // 设置评论
        replyTab.setText(context.getString(R.string.interaction) + "（" + replyList.size() + "）");
        // 填充总结/汇报
        summeryFragment.setProgressList(summeryProgressList);
        // 填充评论集合
        replyFragment.setProgressList(replyList);
        // Re-applies the current page so a reload keeps the tab the user was on.
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * 加载任务信息
     *
     * @param taskId 任务ID
     */
    private void loadTask(String taskId) {
        // Sends the id as "tId". The entry flag picks the parser, and refreshView runs only when
        // parsing returns a bean. A 200 whose result is not OK shows nothing and leaves the screen
        // as it was.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("tId", taskId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.taskInfoUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, TaskInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            if (flag != 4 && flag != 5) { // 内部任务
                                taskSummeryBean = JsonDataParser.parseTaskDetail(response);
                                if (taskSummeryBean != null) {
                                    refreshView();
                                }
                            } else {
                                TaskDetailBean bean = JsonDataParser.parseTaskDetail2(response);
                                if (bean != null) {
                                    taskBean = bean;
                                    refreshView();
                                }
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
}
