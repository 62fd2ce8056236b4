/*
 * Shows one approval record that is built from a custom form, and lets the user act on it.
 * initData sets up a two-page pager (progress, then replies) and calls loadApplyInfo. The response
 * fills applyInfo and fieldBeans and then runs renderFields, which rebuilds the field list, fills
 * the header texts and registers clickable link fields in three maps keyed by view id. It also
 * shows the action buttons allowed by entryFlag and the record status. onClick routes every
 * button, both delete-dialog buttons and every registered link; the edit, cancel and delete paths
 * either reload the record through loadApplyInfo or finish with result code 11. A layout-change
 * listener, active only between onResume and onPause, scrolls the page when the soft keyboard
 * opens or closes.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.activity.order.GoodsSelectedAdapter2;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.activity.table.TableInfoActivity;
import com.pelvelix.idaoweiv7.activity.table.TableRelationInfoActivity;
import com.pelvelix.idaoweiv7.activity.tablehandle.TableHandleSelectPrcListItemBean;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 审批（表单）详情
 */
public class ApplyTableInfoActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnLayoutChangeListener {

    /**
     * Replaced by each successful load. renderFields, the edit extras and openReviewSelect all
     * read it, so they depend on at least one load having succeeded before they run.
     */
    private ApplyTableInfoBean applyInfo;                // 当前审批的详情信息

    /**
     * Set in initView and cleared in onDestroy, so code that reaches this screen through the
     * static field sees null once the activity is destroyed.
     */
    public static ApplyTableInfoActivity instance;       // 表单详情Activity实例
    /**
     * Sent to the server as table_id or obj_id. It is also split on its first "-": with "7-42" the
     * part "42" is passed as did when editing and is compared against pending upload records.
     */
    private String logId;                                // 当前审批的ID

    /**
     * Replaced wholesale by applyInfo.fields on every load. renderFields walks it in list order,
     * so the rows appear in the order the server sent.
     */
    private List<DefinedBean> fieldBeans = new ArrayList<>();                               // 当前的审批的表单信息
    /**
     * Keyed by view id, which renderFields sets to the field's field_id. The default branch of
     * onClick looks up the clicked view's id here, so this map is the only link between a tapped
     * row and its bean. It is cleared at the start of every render.
     */
    private Map<Integer, DefinedBean> actionBeans = new HashMap<>();                        // 动作链接，用于区别要动作链接处理
    /**
     * Same id-to-bean lookup for type 28 fields. onClick reads the bean's data to choose the
     * target screen, and reads the part of its value after ";" as the target id.
     */
    private Map<Integer, DefinedBean> payoutLinkBeans = new HashMap<>();                    // 出账链接
    /**
     * Same id-to-bean lookup for type 19 fields. Its beans are handed to the relation screen
     * through a static field rather than intent extras.
     */
    private Map<Integer, DefinedBean> relationLinkBeans = new HashMap<>();                  // 关联项目

    /**
     * Holds the progress page at index 0 and the reply page at index 1. These indexes match
     * currentPage and the indicator offsets used in onPageSelected.
     */
    private ArrayList<Fragment> pageFragments;                     // ViewPager页面内容
    private PayoutInfoProgressFragment progressFragment;           // 进度Fragment
    /**
     * Built with the reply bar's own views so it can drive them. onLayoutChange also calls
     * scrollToBottom on it when the keyboard opens.
     */
    private PayoutInfoReplyFragment replyFragment;                 // 评论Fragment
    private MyFragmentPagerAdapter pagerAdapter;                   // ViewPager适配器

    private TextView backText;                    // 返回箭头
    private ImageView modifyIcon;                 // 修改按钮
    private ImageView deleteIcon;                 // 删除按钮
    private ImageView printIcon;                  // 打印按钮
    private TextView cancelText;                  // 撤销按钮
    private TextView reviewText;                  // 立即审批按钮
    private TextView statusText;                  // 单据状态
    private TextView tableIdText;                 // 单据编号
    private TextView createTimeText;              // 创建时间
    private TextView userNameText;                // 申请人
    private TextView groupNameText;               // 申请人部门
    private LinearLayout fieldContainer;          // 自定义字段容器
    /**
     * Receives every rendered field row. renderFields empties it first, so a reload never stacks a
     * second copy of the form.
     */
    private ViewPager contentPager;               // ViewPager，内容包括单据流程、回复
    private TextView progressTabText;             // 单据流程标题
    private TextView replyTabText;                // 单据回复标题
    private TextView tabIndicator;                // ViewPager指示器
    private ImageView voiceToggleIcon;            // 发送语音图标切换
    private ImageView cameraIcon;                 // 发送图片图标
    private EditText replyInput;                  // 回复输入框
    private TextView voiceButton;                 // 语音按钮
    private TextView sendButton;                  // 发送按钮
    /**
     * Visible only while the reply page is selected; onPageSelected toggles it.
     */
    private LinearLayout replyContainer;          // 回复布局
    private LinearLayout tabBar;                  // 选项卡布局(单据流程/单据回复)
    /**
     * The activity registers itself as this view's layout-change listener in onResume. Its
     * changing bottom edge is what reveals the soft keyboard.
     */
    private CoordinatorLayout coordinatorLayout;  // 垂直滚动容器
    /**
     * Made visible while the keyboard is open. Tapping it reaches onClick, which hides the
     * keyboard.
     */
    private TextView backgroundMask;              // 背景遮罩

    /**
     * A new dialog is created on each showDeleteDialog call. The dialog_notice cases in onClick
     * always cancel this one, so those cases only make sense while the delete dialog is the one
     * showing.
     */
    private Dialog deleteDialog;                                                  // 删除表单对话框
    /**
     * Its buttons use their own lambdas instead of onClick, so the dialog_notice cases in onClick
     * never act on this dialog.
     */
    private Dialog cancelDialog;                                                  // 撤销表单对话框
    /**
     * Both codes are final with constant initializers, which makes them compile-time constants.
     * That is what allows copyMenuItemId to be used as a case label in onContextItemSelected.
     */
    private final int editRequestCode = 101;                                      // 编辑表单请求码
    private final int copyMenuItemId = 102;                                       // 复制菜单编号
    /**
     * Overwritten whenever a field's context menu is built. It therefore holds the text of the
     * field whose menu was opened last, which is what the copy item puts on the clipboard.
     */
    private String copiedText;                                                    // 复制的文本内容
    /**
     * One pair of timestamps is shared by every text content row, because only one touch is
     * tracked at a time.
     */
    private long touchDownTime;                                                   // 触屏按下时间
    private long touchUpTime;                                                     // 触屏松开时间
    /**
     * Set after an edit returns or a cancel succeeds. exitWithResult reports result code 11 only
     * when this is true.
     */
    private boolean dataChanged = false;                                          // 数据是否有变动
    /**
     * A single instance, with its bounds set once in initView, is attached to every link row of
     * types 19, 24 and 28.
     */
    private Drawable arrowDrawable;                                               // 指向箭头图标

    /**
     * 0 means the progress page and 1 means the reply page. onPageSelected uses the old value as
     * the start of the indicator slide and then overwrites it.
     */
    private int currentPage = 0;                        // 当前页号
    /**
     * On a screen 1080 px wide this is 540. That value is both the indicator width and the
     * distance it slides per page.
     */
    private int halfScreenWidth;                        // 屏幕宽度的一半
    /**
     * Read from the "flag" extra; 0 when the extra is absent. renderFields uses it to choose which
     * action buttons may appear.
     */
    private int entryFlag;                              // 进入标示
    /**
     * Passed to the edit screen, compared with upload records and sent to openReviewSelect as tid.
     */
    private String tableId;                             // 表单编号
    /**
     * Taken from the data of the defined_user_id field. It stays null until a render has seen that
     * field, and is passed on to the review screens.
     */
    private String applyUserId;                         // 申请人id
    /**
     * Read from the intent (0 if absent) and passed unchanged to whichever review screen
     * openReviewSelect opens.
     */
    private int needSign;                               // 传给审批页面的need_sign
    private int screenHeight = 0;                       // 屏幕高度
    /**
     * One third of the screen height, for example 640 on a 1920 px screen. A bottom-edge change
     * larger than this is treated as the keyboard opening or closing.
     */
    private int keyboardThreshold = 0;                  // 软键盘抬起时的临界值


    @Override
    protected int getLayoutId() {
        // Supplies the layout that the base class inflates before initView looks up the views
        // below.
        return R.layout.activity_apply_table_info;
    }

    @Override
    protected void initView() {

        // 设置状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // Tints the status bar with the list title color so it matches the header.
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        // Published before any loading starts, so other code can reach this screen through the
        // static field while it is alive.
        instance = this;

        Intent intent = getIntent();
        // Missing int extras become 0, and missing string extras become null. tableId and logId
        // are used without null checks later, so callers pass both.
        entryFlag = intent.getIntExtra("flag", 0);
        needSign = intent.getIntExtra("need_sign", 0);
        tableId = intent.getStringExtra("tid");
        logId = intent.getStringExtra("log_id");

        // Looks up the header, tab and reply bar views. The reply bar views are also handed to
        // replyFragment in initData, so both objects act on the same widgets.
        backText = (TextView) findView(R.id.apply_table_info_tv_back);
        modifyIcon = (ImageView) findView(R.id.apply_table_info_iv_motify);
        deleteIcon = (ImageView) findView(R.id.apply_table_info_iv_delete);
        printIcon = (ImageView) findView(R.id.apply_table_info_iv_print);
        cancelText = (TextView) findView(R.id.apply_table_info_tv_cancel);
        reviewText = (TextView) findView(R.id.apply_table_info_tv_review);
        statusText = (TextView) findView(R.id.apply_table_info_tv_status);
        tableIdText = (TextView) findView(R.id.apply_table_info_tv_tableid);
        createTimeText = (TextView) findView(R.id.apply_table_info_tv_createtime);
        userNameText = (TextView) findView(R.id.apply_table_info_tv_username);
        groupNameText = (TextView) findView(R.id.apply_table_info_tv_groupName);
        fieldContainer = (LinearLayout) findView(R.id.apply_table_info_ll);
        contentPager = (ViewPager) findView(R.id.apply_table_info_viewpager);
        progressTabText = (TextView) findView(R.id.apply_table_info_tv_progress);
        replyTabText = (TextView) findView(R.id.apply_table_info_tv_reply);
        tabIndicator = (TextView) findView(R.id.apply_table_info_viewpager_line);
        voiceToggleIcon = (ImageView) findView(R.id.info_reply_iv_voiceorkeyborad);
        cameraIcon = (ImageView) findView(R.id.info_reply_iv_camera);
        replyInput = (EditText) findView(R.id.info_reply_edit);
        voiceButton = (TextView) findView(R.id.info_reply_voice);
        sendButton = (TextView) findView(R.id.info_reply_send);
        replyContainer = (LinearLayout) findView(R.id.apply_table_info_ll_reply);
        tabBar = (LinearLayout) findView(R.id.apply_table_info_ll_tab);
        coordinatorLayout = (CoordinatorLayout) findView(R.id.apply_table_info_ll_ctl);
        backgroundMask = (TextView) findView(R.id.apply_table_info_tv_bg);

        // setCompoundDrawables draws with whatever bounds the drawable already has. Without these
        // bounds the arrow would have zero size and not appear.
        arrowDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());

        // Each listener wraps this activity, and onClick has a case for each of these ids. Every
        // tap on them therefore ends up in onClick.
        backText.setOnClickListener(new ActivityClickListener(this));
        progressTabText.setOnClickListener(new ActivityClickListener(this));
        replyTabText.setOnClickListener(new ActivityClickListener(this));
        backgroundMask.setOnClickListener(new ActivityClickListener(this));
        modifyIcon.setOnClickListener(new ActivityClickListener(this));
        deleteIcon.setOnClickListener(new ActivityClickListener(this));
        printIcon.setOnClickListener(new ActivityClickListener(this));
        cancelText.setOnClickListener(new ActivityClickListener(this));
        reviewText.setOnClickListener(new ActivityClickListener(this));

        // 初始化滑块的位置
        halfScreenWidth = (int) (AppUtils.getScreenWidth(this) / 2.0);
        // Makes the indicator as wide as one of the two tabs, so its left edge is at 0 for page 0
        // and at halfScreenWidth for page 1.
        ViewGroup.LayoutParams layoutParams = tabIndicator.getLayoutParams();
        layoutParams.width = halfScreenWidth;
        tabIndicator.setLayoutParams(layoutParams);

        // Height of the default display. It is used only to derive keyboardThreshold.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();         // 获取屏幕高度
        keyboardThreshold = screenHeight / 3;                                      // 设置软键盘临界值

    }

    @Override
    protected void initData() {
        // The order in which fragments are added defines the page indexes, which must match
        // currentPage and the tab ids in onClick.
        pageFragments = new ArrayList<>();
        progressFragment = new PayoutInfoProgressFragment();
        // The reply bar views and tab text are passed in so the fragment can work the camera,
        // voice and send controls itself. The 18 is passed through as given.
        replyFragment = new PayoutInfoReplyFragment(replyTabText, 18, cameraIcon, voiceToggleIcon, sendButton, voiceButton, replyInput);
        replyFragment.setApplyActivity(this);
        // The record's logId is given to the reply fragment as its device id, so replies are tied
        // to this record.
        replyFragment.setDeviceId(logId);
        pageFragments.add(progressFragment);
        pageFragments.add(replyFragment);

        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), pageFragments);
        contentPager.setAdapter(pagerAdapter);
        // A limit of 2 is more than the two pages need, so both fragments stay created while the
        // user switches tabs. progressFragment remains usable whenever renderFields calls it.
        contentPager.setOffscreenPageLimit(2);
        contentPager.setCurrentItem(currentPage);
        // The listener is attached before loading starts, so tab colors and the indicator follow
        // any page change from then on.
        contentPager.addOnPageChangeListener(new MyViewPagerChangeListener());
        // Loading runs last, after progressFragment exists, because the success path calls
        // renderFields, which asks that fragment to load the progress list.
        loadApplyInfo();
    }

    /**
     * 点击事件回调
     */
    @Override
    public void onClick(View v) {
        // Fixed ids from the layout and the delete dialog are matched first. Any other id falls
        // through to the default branch, which treats it as a field_id registered by renderFields.
        switch (v.getId()) {
            case R.id.apply_table_info_tv_back:
                // The back arrow goes through exitWithResult, the same path as the back key, so
                // the list screen is told about changes either way.
                exitWithResult();
                break;
            case R.id.apply_table_info_iv_motify:      // 编辑
                // Editing is refused while hasNoPendingUpload finds a pending upload record for
                // this record's table and data id.
                if (hasNoPendingUpload()) {
                    Intent intent = new Intent(context, TableAddActivity.class);
                    intent.putExtra("flag", 4);
                    intent.putExtra("tid", tableId);
                    // Passes only the data id, the part of logId after its first "-". For "7-42"
                    // that is "42"; a logId with no "-" gives indexOf -1, so the whole string is
                    // passed.
                    intent.putExtra("did", logId.substring(logId.indexOf("-") + 1));
                    // Reads applyInfo, which is set because this icon only becomes visible inside
                    // renderFields after a successful load.
                    intent.putExtra("depart_id", applyInfo.depart_id);
                    intent.putExtra("depart_name", applyInfo.depart_name);
                    // The edit screen's answer comes back to onActivityResult under
                    // editRequestCode.
                    startActivityForResult(intent, editRequestCode);
                } else {
                    ToastCompat.makeToast(context, R.string.table_motify_with_video_upload_text, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.apply_table_info_iv_delete:      // 删除
                if (hasNoPendingUpload()) {
                    // Delete has the same pending-upload rule as edit, but it shows a confirmation
                    // dialog instead of leaving the screen.
                    showDeleteDialog();
                } else {
                    ToastCompat.makeToast(context, R.string.table_delete_with_video_upload_text, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.apply_table_info_iv_print:
                // Builds the print query from the fixed string type=6, this record's logId and
                // is_table=1, and opens it with the print title string.
                AppUtils.openPrintPage(this, ApiUrls.reviewPrintUrl + "type=6&obj_id=" + logId + "&is_table=1", context.getString(R.string.print_apply));
                break;
            case R.id.apply_table_info_tv_cancel:    // 撤销
                // Cancelling always asks for confirmation first; the request itself is sent from
                // the dialog's confirm lambda.
                showCancelDialog();
                break;
            case R.id.apply_table_info_tv_review:    // 立即审批
                // The review button first asks the server whether an approver must be chosen
                // before the review screen opens.
                openReviewSelect(tableId);
                break;
            case R.id.apply_table_info_tv_progress:    // 切换选项卡-进度
                // Tapping the tab that is already selected does nothing.
                if (currentPage == 0) {
                    return;
                }
                // The keyboard is hidden here only when switching to the progress page.
                // onPageSelected hides it again on every page change anyway.
                AppUtils.hideKeyboard(ApplyTableInfoActivity.this);
                currentPage = 0;                  // 记录当前页号
                contentPager.setCurrentItem(currentPage);
                break;
            case R.id.apply_table_info_tv_reply:      // 切换选项卡-评论
                if (currentPage == 1) {
                    return;
                }
                // The new page is stored before setCurrentItem, which triggers onPageSelected;
                // that callback reads currentPage as its animation start.
                currentPage = 1;                  // 记录当前页号
                contentPager.setCurrentItem(currentPage);
                break;
            case R.id.apply_table_info_tv_bg:
                AppUtils.hideKeyboard(ApplyTableInfoActivity.this);
                break;
            // These two ids belong to the buttons of the delete dialog, whose listeners are
            // wrapped around this activity in showDeleteDialog.
            case R.id.dialog_notice_cancle:              // 取消
                deleteDialog.cancel();
                break;
            case R.id.dialog_notice_confirm:             // 确定
                // The dialog is closed before the delete request starts, so the progress dialog
                // shown by the request is not covered by it.
                deleteDialog.cancel();
                deleteTable();
                break;

            default:
                // Each link view's id was set to its field_id, and each field is registered in
                // only one map, the one chosen by its ftype. The lookups below therefore find at
                // most the one bean for the tapped row.
                if (actionBeans.containsKey(v.getId())) {     // 动作链接
                    DefinedBean definedBean = actionBeans.get(v.getId());

                    // 判断是查看应用审批还是查看表单，2-查看应用审批，其他查看表单
                    if ("2".equals(definedBean.getMemo())) {     // 审批应用
                        // The link data has the form "tid,did". For "7,42" this opens another
                        // instance of this screen with tid "7", log_id "7-42" and flag 3.
                        Intent intent = new Intent(context, ApplyTableInfoActivity.class);
                        intent.putExtra("tid", definedBean.getData().split(",")[0]);
                        intent.putExtra("log_id", definedBean.getData().replaceAll(",", "-"));
                        intent.putExtra("flag", 3);
                        context.startActivity(intent);
                    } else {                                     // 查看表单
                        // For a form link with data "7,42", the form detail screen receives tid
                        // "7" and did "42".
                        Intent intent = new Intent(context, TableInfoActivity.class);
                        intent.putExtra("tid", definedBean.getData().split(",")[0]);
                        intent.putExtra("did", definedBean.getData().split(",")[1]);
                        intent.putExtra("flag", 4);
                        context.startActivity(intent);
                    }
                } else if (relationLinkBeans.containsKey(v.getId())) {   // 关联项目
                    // The relation bean is handed over through a static field of the target
                    // screen, so it must be assigned before startActivity.
                    TableRelationInfoActivity.relationInfo = relationLinkBeans.get(v.getId());
                    Intent intent = new Intent(context, TableRelationInfoActivity.class);
                    context.startActivity(intent);
                } else if (payoutLinkBeans.containsKey(v.getId())) {     // 出账相关的
                    DefinedBean definedBean = payoutLinkBeans.get(v.getId());
                    // Link values have the form "text;id", and only the id after ";" is sent. For
                    // "Trip;88" the id is "88".
                    String id = definedBean.getValue().split(";")[1];
                    Intent intent = new Intent(context, PayoutInfoActivity.class);
                    // The bean's data, "1" to "6", chooses both the flag value and the extra name
                    // under which the id is sent to PayoutInfoActivity.
                    switch (definedBean.getData()) {
                        case "1":                 // 请假
                            intent.putExtra("flag", 9);
                            intent.putExtra("holidy_id", id);
                            break;
                        case "2":                 // 申请，领用
                            intent.putExtra("flag", 10);
                            intent.putExtra("request_id", id);
                            break;
                        case "3":                 // 出差
                            intent.putExtra("flag", 11);
                            intent.putExtra("travel_id", id);
                            break;
                        case "4":                 // 出账
                            intent.putExtra("flag", 12);
                            intent.putExtra("payout_id", id);
                            break;
                        case "5":                 // 加班
                            intent.putExtra("flag", 21);
                            intent.putExtra("overtime_id", id);
                            break;
                        case "6":                 // 考勤补卡
                            intent.putExtra("flag", 25);
                            intent.putExtra("add_id", id);
                            break;
                    }
                    context.startActivity(intent);
                }
                break;
        }
    }

    /**
     * 上下文菜单点击处理
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Handles two menu items: the save item that the attachment adapter adds for voice files,
        // and the copy item that renderFields adds to text rows.
        switch (item.getItemId()) {
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                // The voice path is read from shared preferences under "willSaveVoicePath";
                // nothing in this screen writes that key.
                String path = mSharedPreferencesHelper.getString("willSaveVoicePath");
                VoicePlayer.saveToExternal(path, context);
                return true;
            case copyMenuItemId:                        // 复制
                // Puts the text from the most recently opened field menu on the system clipboard
                // under the label "Label".
                ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData clipData = ClipData.newPlainText("Label", copiedText);
                manager.setPrimaryClip(clipData);
                return true;
            default:
                // Any other item goes to the default handling.
                return super.onContextItemSelected(item);
        }
    }

    /**
     * 获取返回信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the edit request code with a non-null data intent causes a reload. The result code
        // is not checked, so the edit screen signals success by returning data.
        if (requestCode == editRequestCode && data != null) {  // 编辑
            dataChanged = true;
            // Marks the record as changed, so leaving reports it, and reloads it. renderFields
            // clears the old rows before drawing the new ones.
            loadApplyInfo();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // The hardware back key shares exitWithResult with the back arrow.
        exitWithResult();
    }

    // 此Activity销毁
    @Override
    protected void onDestroy() {
        // Clears the static reference so the destroyed activity is no longer reachable through it.
        instance = null;
        super.onDestroy();
    }

    /**
     * ViewPager页面切换监听
     */
    public class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {

            // Closes the keyboard on every page change, including the swipe and tab-tap paths.
            AppUtils.hideKeyboard(ApplyTableInfoActivity.this);
            // Slides the indicator from the old page's offset to the new one. Going from page 0 to
            // 1 with a half width of 540 moves it from x 0 to x 540.
            Animation animation = new TranslateAnimation(halfScreenWidth * currentPage, halfScreenWidth * arg0, 0, 0);
            currentPage = arg0;                  // 记录当前页号
            // A TranslateAnimation only moves what is drawn, not the view's layout. fillAfter
            // keeps the indicator drawn at its end position after the 300 ms slide.
            animation.setFillAfter(true);
            animation.setDuration(300);
            // The selected tab gets the highlight color, and the reply input bar is shown only on
            // the reply page.
            if (currentPage == 0) {
                progressTabText.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));
                replyTabText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                replyContainer.setVisibility(View.GONE);
            } else if (currentPage == 1) {
                progressTabText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                replyTabText.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));
                replyContainer.setVisibility(View.VISIBLE);
            }
            tabIndicator.startAnimation(animation);
        }
    }

    /**
     * 撤销我的申请
     */
    private void cancelApply() {
        // Asks the server to withdraw this submission. It reports no_net without sending anything
        // when the network is down, and reloads the record when the server confirms.
        if (NetworkUtil.isNetworkAvailable(context)) {        // 判断网络
            //封装请求参数
            RequestParams params = new RequestParams();
            // The fixed reviewType "6" is the same value sent as type in the print URL and passed
            // to progressFragment.loadUrl.
            params.put("reviewType", "6");
            params.put("obj_id", logId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended directly, with
            // no separator. All requests in this screen use this form.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from the persistent store are formatted into request headers by the Apache
            // BrowserCompatSpec, so the request carries the stored session.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.backReviewBySubmitterUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        // Runs after either outcome: closes the progress dialog and cancels any
                        // requests still tied to this context.
                        @Override
                        public void onFinish() {
                            // 关闭等待对话框
                            AppUtils.dismissDialog(mProgressDialog);
                            // 取消访问网络的异步请求
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        // Shows the shared progress dialog while the request is in flight.
                        @Override
                        public void onStart() {
                            // 开启等待对话框
                            AppUtils.showDialog(mProgressDialog, ApplyTableInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            // Only HTTP 200 is read. The server's message is shown whether or not
                            // the result is OK.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(json), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(json)) {
                                    // renderFields only ever makes action buttons visible, so the
                                    // cancel button is hidden here before the reload redraws the
                                    // record in its new status.
                                    dataChanged = true;
                                    cancelText.setVisibility(View.GONE);
                                    loadApplyInfo();
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, json);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除表单
     */
    private void deleteTable() {
        // Deletes the record identified by logId. On success it closes the screen with result code
        // 11, the same result exitWithResult sends after changes.
        if (NetworkUtil.isNetworkAvailable(context)) {        // 判断网络
            //封装请求参数
            RequestParams params = new RequestParams();
            params.put("table_id", logId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.deleteTableUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // 关闭等待对话框
                            AppUtils.dismissDialog(mProgressDialog);
                            // 取消访问网络的异步请求
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // 开启等待对话框
                            AppUtils.showDialog(mProgressDialog, ApplyTableInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(json), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(json)) {
                                    // The result intent carries ispost true, matching what
                                    // exitWithResult sends when dataChanged is set.
                                    Intent intent = new Intent(context, ApplyTableListActivity.class);
                                    intent.putExtra("ispost", true);
                                    setResult(11, intent);
                                    ApplyTableInfoActivity.this.finish();
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, json);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载审批详情
     */
    private void loadApplyInfo() {
        // Fetches the record detail by logId and renders it. It is called on first load, after an
        // edit returns and after a successful cancel.
        if (NetworkUtil.isNetworkAvailable(context)) {        // 判断网络
            //封装请求参数
            RequestParams params = new RequestParams();
            params.put("table_id", logId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.tableDetailUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // 关闭等待对话框
                            AppUtils.dismissDialog(mProgressDialog);
                            // 取消访问网络的异步请求
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // 开启等待对话框
                            AppUtils.showDialog(mProgressDialog, ApplyTableInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            // A 200 reply whose result is not OK shows nothing and leaves the
                            // previous render in place. Other status codes show the data_fail
                            // message.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(json)) {
                                    // If parsing yields null, nothing is rendered and applyInfo
                                    // becomes null.
                                    applyInfo = JsonUtils.parseDataObject(json, ApplyTableInfoBean.class);
                                    if (applyInfo != null) {
                                        // fieldBeans must be replaced before renderFields, because
                                        // that method reads only the field and never the response.
                                        fieldBeans = applyInfo.fields;
                                        renderFields();
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, json);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 退出页面
     */
    private void exitWithResult() {
        // With no change recorded the activity just finishes, so the caller gets the default
        // result and nothing refreshes the list.
        if (dataChanged) {
            Intent intent = new Intent(context, ApplyTableListActivity.class);
            intent.putExtra("ispost", true);
            // Result code 11 with ispost true tells the caller the record changed. The intent's
            // target class only carries the extra and is not started.
            setResult(11, intent);
        }
        finish();
    }

    /**
     * 显示撤销对话框
     */
    private void showCancelDialog() {
        // Builds a fresh bottom-styled confirmation dialog on every call, stretched to full width.
        cancelDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        cancelDialog.setContentView(R.layout.dialog_notice);
        cancelDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        cancelDialog.setCanceledOnTouchOutside(true);
        Button cancleBtn = (Button) cancelDialog.findViewById(R.id.dialog_notice_cancle);
        Button confirmBtn = (Button) cancelDialog.findViewById(R.id.dialog_notice_confirm);
        TextView content = (TextView) cancelDialog.findViewById(R.id.dialog_notice_content);
        content.setText(context.getString(R.string.payout_info_cancel_text));

        // Closes the dialog first and then sends the cancel request, whose progress dialog takes
        // over the screen.
        confirmBtn.setOnClickListener(v -> {
            cancelDialog.cancel();
            cancelApply();
        });

        // The cancel button just dismisses; nothing is sent.
        cancleBtn.setOnClickListener(v -> cancelDialog.cancel());
        cancelDialog.show();
    }

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog() {
        // Builds a fresh delete confirmation dialog and stores it in deleteDialog. onClick relies
        // on that field when either button is tapped.
        deleteDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        deleteDialog.setContentView(R.layout.dialog_notice);
        deleteDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        deleteDialog.setCanceledOnTouchOutside(true);
        Button cancleBtn = (Button) deleteDialog.findViewById(R.id.dialog_notice_cancle);
        Button confirmBtn = (Button) deleteDialog.findViewById(R.id.dialog_notice_confirm);
        TextView content = (TextView) deleteDialog.findViewById(R.id.dialog_notice_content);
        content.setText(context.getString(R.string.delete_content));

        // Both buttons are routed to onClick, whose dialog_notice cases cancel deleteDialog and,
        // for confirm, call deleteTable.
        confirmBtn.setOnClickListener(new ActivityClickListener(ApplyTableInfoActivity.this));
        cancleBtn.setOnClickListener(new ActivityClickListener(ApplyTableInfoActivity.this));
        deleteDialog.show();
    }

    /**
     * 渲染自定义字段
     */
    private void renderFields() {
        // 清除原有内容
        fieldContainer.removeAllViews();
        // Dropping the old maps together with the old views keeps ids from a previous render from
        // matching anything in onClick.
        actionBeans.clear();
        payoutLinkBeans.clear();
        relationLinkBeans.clear();

        // 准备公共的布局参数
        LinearLayout.LayoutParams dividerLineLParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // Title-only rows get 20 px top and bottom margins. Titles followed by a content row use
        // titleLParam, whose bottom margin of 10 keeps the value close under its title.
        LinearLayout.LayoutParams contentLParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLParam.setMargins(27, 20, 27, 20);
        LinearLayout.LayoutParams titleLParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLParam.setMargins(27, 20, 27, 10);

        // A divider at the top of the list; each field branch below adds its own divider after its
        // rows.
        TextView tempLine = new TextView(this);
        tempLine.setBackgroundResource(R.color.line);
        fieldContainer.addView(tempLine, dividerLineLParam);

        // Fields are drawn in list order. Each ftype branch appends a title, its content (or
        // nothing when empty) and usually a divider; unknown ftypes add nothing.
        for (int i = 0; i < fieldBeans.size(); i++) {
            DefinedBean definedBean = fieldBeans.get(i);
            int ftype = definedBean.getFtype();
            // Plain text-like types. Four special enames among them fill the header views instead
            // of adding rows.
            if (ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4 || ftype == 5 || ftype == 25 || ftype == 7
                    || ftype == 8 || ftype == 9 || ftype == 10 || ftype == 17 || ftype == 18 || ftype == 20
                    || ftype == 21 || ftype == 22 || ftype == 23 || ftype == 26 || ftype == 27 || ftype == 32) {  // 文本类字段
                // Header fields produce no row and no divider in the list.
                if ("defined_status".equals(definedBean.getEname())) {
                    statusText.setText(definedBean.getValue());
                } else if ("defined_data_id".equals(definedBean.getEname())) {
                    tableIdText.setText(definedBean.getTitle() + "：" + definedBean.getValue());
                } else if ("defined_create_date".equals(definedBean.getEname())) {
                    createTimeText.setText(definedBean.getTitle() + "：" + definedBean.getValue());
                } else if ("defined_user_id".equals(definedBean.getEname())) {
                    userNameText.setText(definedBean.getTitle() + "：" + definedBean.getValue());

                    // The applicant id comes from the data of this field, not from its displayed
                    // value, and is later passed to the review screens.
                    applyUserId = definedBean.getData();
                } else {
                    // 标题
                    final TextView titleTV = new TextView(this);
                    titleTV.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                    titleTV.setTextSize(12);
                    titleTV.setText(definedBean.getTitle());

                    String value = definedBean.getValue();

                    // An empty value shows only the title, with the contentLParam margins, and no
                    // value row.
                    if (!TextUtils.isEmpty(value)) {
                        fieldContainer.addView(titleTV, titleLParam);

                        final TextView contentTV = new TextView(this);
                        contentTV.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                        contentTV.setBackground(ContextCompat.getDrawable(context, R.drawable.main_item_selector));
                        contentTV.setTextSize(15);
                        // Types 1, 2, 3 and 17 turn phone numbers in the text into tappable links.
                        if (ftype == 1 || ftype == 2 || ftype == 3 || ftype == 17) {
                            contentTV.setAutoLinkMask(Linkify.PHONE_NUMBERS);   // 电话号码自动链接
                        }
                        // For type 17 with handle_type 1, each "|" becomes a line break, so "A|B"
                        // shows as two lines.
                        if (ftype == 17 && definedBean.getHandle_type() == 1 && value.contains("|")) {     // 将 | 改为换行
                            value = value.replaceAll("\\|", "\n");
                        }
                        contentTV.setText(value);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(27, 0, 27, 20);
                        fieldContainer.addView(contentTV, params);

                        // A long press opens this row's context menu, whose builder adds the copy
                        // item.
                        contentTV.setOnLongClickListener(v -> {
                            contentTV.showContextMenu();
                            return true;
                        });

                        // 为了取得按下和松开时间
                        contentTV.setOnTouchListener((v, event) -> {
                            // Timestamps each press. A press held 500 ms or longer consumes the
                            // ACTION_UP, so the view does not also treat the release after the
                            // long press as a tap; shorter presses fall through.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    touchDownTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    touchUpTime = System.currentTimeMillis();
                                    return touchUpTime - touchDownTime >= 500;
                                default:
                                    break;
                            }
                            return false;
                        });
                        // value may have been reassigned above, so it is not effectively final and
                        // cannot be captured by the lambda. This copy can.
                        String copyValue = value;
                        contentTV.setOnCreateContextMenuListener((menu, v, menuInfo) -> {

                            // Stores this row's text when its menu is built, so the copy item
                            // copies this row and not the one opened last time.
                            copiedText = copyValue;
                            menu.add(0, copyMenuItemId, 0, context.getString(R.string.copy));
                        });
                    } else {        // 直接将标题放入此布局尾部即可
                        fieldContainer.addView(titleTV, contentLParam);
                    }

                    // Divider after each non-header text field, whether it shows a value or only a
                    // title.
                    TextView tempLine2 = new TextView(this);
                    tempLine2.setBackgroundResource(R.color.line);
                    fieldContainer.addView(tempLine2, dividerLineLParam);
                }
            } else if (ftype == 6) {
                // Type 6 fields get a new arrow drawable for each row, with bounds set so
                // setCompoundDrawables can draw it.
                Drawable customerArrow = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
                customerArrow.setBounds(0, 0, customerArrow.getMinimumWidth(), customerArrow.getMinimumHeight());

                // 标题
                final TextView titleTV = new TextView(context);
                titleTV.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                titleTV.setTextSize(12);
                titleTV.setText(definedBean.getTitle());

                String value = definedBean.getValue();
                // The customer row is clickable only when handle_type is 2, the data starts with
                // "source:kehu" and the value is not empty.
                if (definedBean.getHandle_type() == 2 && definedBean.getData().startsWith("source:kehu")
                        && !TextUtils.isEmpty(value)) {     // 客户来源，可跳转客户详情
                    fieldContainer.addView(titleTV, titleLParam);

                    // Only this branch puts a divider line between the title and its value row.
                    TextView titleLine = new TextView(context);
                    titleLine.setBackgroundResource(R.color.line);
                    fieldContainer.addView(titleLine, dividerLineLParam);

                    final TextView contentTV = new TextView(context);
                    contentTV.setBackgroundResource(R.drawable.main_item_selector);
                    contentTV.setCompoundDrawables(null, null, customerArrow, null);
                    contentTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    // The id is set to field_id, but this row is not put in any map. Its own click
                    // lambda below handles it, not onClick.
                    contentTV.setId(definedBean.getField_id());
                    contentTV.setPadding(0, 30, 0, 30);
                    contentTV.setSingleLine(true);
                    contentTV.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                    contentTV.setTextSize(15);
                    contentTV.setLineSpacing(0.0f, Float.parseFloat("1.1"));
                    contentTV.setText(value);
                    // Opens the customer screen only when the bean has a customer_id; otherwise
                    // the tap does nothing.
                    contentTV.setOnClickListener(v -> {
                        if (!TextUtils.isEmpty(definedBean.customer_id)) {
                            Intent intent = new Intent(context, CustomerInfoActivity.class);
                            intent.putExtra("flag", 10);
                            intent.putExtra("customerid", definedBean.customer_id);
                            context.startActivity(intent);
                        }
                    });

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(27, 0, 27, 0);
                    fieldContainer.addView(contentTV, params);

                    // Adds ripple feedback to the clickable row after it has been added to the
                    // container.
                    MaterialRippleLayout.on(contentTV)
                            .rippleAlpha(0.2f)
                            .rippleOverlay(true)
                            .rippleHover(true)
                            .create();

                    contentTV.setOnLongClickListener(v -> {
                        contentTV.showContextMenu();
                        return true;
                    });
                    // value is never reassigned in this branch, so the lambda captures it
                    // directly.
                    contentTV.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                        copiedText = value;
                        menu.add(0, copyMenuItemId, 0, context.getString(R.string.copy));
                    });
                } else if (!TextUtils.isEmpty(value)) {
                    fieldContainer.addView(titleTV, titleLParam);

                    final TextView contentTV = new TextView(this);
                    contentTV.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                    contentTV.setBackground(ContextCompat.getDrawable(context, R.drawable.main_item_selector));
                    contentTV.setTextSize(15);
                    contentTV.setText(value);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(27, 0, 27, 20);
                    fieldContainer.addView(contentTV, params);

                    contentTV.setOnLongClickListener(v -> {
                        contentTV.showContextMenu();
                        return true;
                    });
                    contentTV.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                        copiedText = value;
                        menu.add(0, copyMenuItemId, 0, context.getString(R.string.copy));
                    });
                } else {        // 直接将标题放入此布局尾部即可
                    // Empty type 6 values fall back to a title-only row.
                    fieldContainer.addView(titleTV, contentLParam);
                }

                // All three type 6 layouts end with a divider.
                TextView tempLine2 = new TextView(this);
                tempLine2.setBackgroundResource(R.color.line);
                fieldContainer.addView(tempLine2, dividerLineLParam);
            } else if (ftype == 19) {     // 关联项目
                // 标题
                final TextView titleTV = new TextView(this);
                titleTV.setText(definedBean.getTitle());
                titleTV.setPadding(27, 20, 27, 20);
                // A value that is empty or the literal "[]" counts as no related items: the title
                // stays small and grey, and it gets no id or click listener.
                if (TextUtils.isEmpty(definedBean.getValue()) || "[]".equals(definedBean.getValue())) {
                    titleTV.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                    titleTV.setTextSize(12);
                } else {
                    titleTV.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                    titleTV.setTextSize(15);
                    titleTV.setCompoundDrawables(null, null, arrowDrawable, null);
                    titleTV.setCompoundDrawablePadding(10);
                    // Only non-empty relations are registered, so onClick can find the bean
                    // through this id.
                    titleTV.setId(definedBean.getField_id());
                    relationLinkBeans.put(definedBean.getField_id(), definedBean);
                    titleTV.setOnClickListener(new ActivityClickListener(ApplyTableInfoActivity.this));
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // For type 19 the title itself is the tappable row; the value is never displayed.
                fieldContainer.addView(titleTV, params);

                TextView tempLine2 = new TextView(this);
                tempLine2.setBackgroundResource(R.color.line);
                fieldContainer.addView(tempLine2, dividerLineLParam);

                // Same emptiness test as above, so only registered rows get the ripple.
                if (!TextUtils.isEmpty(definedBean.getValue()) && !"[]".equals(definedBean.getValue())) {
                    MaterialRippleLayout.on(titleTV)
                            .rippleAlpha(0.2f)
                            .rippleOverlay(true)
                            .rippleHover(true)
                            .create();
                }
            } else if (ftype == 24) {     // 动作链接
                // 标题
                final TextView titleTV = new TextView(this);
                titleTV.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                titleTV.setTextSize(12);
                titleTV.setText(definedBean.getTitle());

                // Type 24 uses the same empty or "[]" test; such links show only the title.
                if (TextUtils.isEmpty(definedBean.getValue()) || "[]".equals(definedBean.getValue())) {
                    // 直接将标题放入此布局尾部即可
                    fieldContainer.addView(titleTV, contentLParam);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(27, 20, 27, 0);
                    fieldContainer.addView(titleTV, params);

                    final TextView contentTV = new TextView(this);
                    contentTV.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                    contentTV.setTextSize(15);
                    contentTV.setCompoundDrawables(null, null, arrowDrawable, null);
                    contentTV.setCompoundDrawablePadding(10);
                    contentTV.setPadding(27, 10, 27, 20);
                    contentTV.setId(definedBean.getField_id());
                    // The raw value is shown as the link text. onClick later reads the bean's data
                    // and memo, not this text.
                    contentTV.setText(definedBean.getValue());

                    // Registered under its field_id so the default branch of onClick can open the
                    // linked approval or form.
                    actionBeans.put(definedBean.getField_id(), definedBean);
                    contentTV.setOnClickListener(new ActivityClickListener(ApplyTableInfoActivity.this));

                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    fieldContainer.addView(contentTV, params2);

                    MaterialRippleLayout.on(contentTV)
                            .rippleAlpha(0.2f)
                            .rippleOverlay(true)
                            .rippleHover(true)
                            .create();
                }

                TextView tempLine2 = new TextView(this);
                tempLine2.setBackgroundResource(R.color.line);
                fieldContainer.addView(tempLine2, dividerLineLParam);
            } else if (ftype == 28) {     // 关联请假、出差、出账等单据
                // 标题
                final TextView titleTV = new TextView(this);
                titleTV.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                titleTV.setTextSize(12);
                titleTV.setText(definedBean.getTitle());

                String value = definedBean.getValue();
                // A type 28 link is drawn only when its value contains ";", because the text
                // before ";" is shown and the text after it becomes the target id in onClick.
                if (TextUtils.isEmpty(value) || !value.contains(";")) {
                    // 直接将标题放入此布局尾部即可
                    fieldContainer.addView(titleTV, contentLParam);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(27, 20, 27, 0);
                    fieldContainer.addView(titleTV, params);

                    String linkText;
                    // The data picks the label. With data "3" and value "Trip;88" the row reads
                    // the travel label followed by "（Trip）". Unknown data gives empty text, but
                    // the row is still registered and clickable.
                    switch (definedBean.getData()) {
                        case "1":                 // 请假
                            linkText = context.getString(R.string.applyoff) + "（" + value.split(";")[0] + "）";
                            break;
                        case "2":                 // 申请,领用
                            linkText = context.getString(R.string.request) + "（" + value.split(";")[0] + "）";
                            break;
                        case "3":                 // 出差
                            linkText = context.getString(R.string.travel) + "（" + value.split(";")[0] + "）";
                            break;
                        case "4":                 // 出账
                            linkText = context.getString(R.string.payout) + "（" + value.split(";")[0] + "）";
                            break;
                        case "5":                 // 加班
                            linkText = context.getString(R.string.work_overtime) + "（" + value.split(";")[0] + "）";
                            break;
                        case "6":                 // 考勤补卡
                            linkText = context.getString(R.string.apply_list_attendance_clock) + "（" + value.split(";")[0] + "）";
                            break;
                        default:
                            linkText = "";
                            break;
                    }

                    final TextView contentTV = new TextView(this);
                    contentTV.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                    contentTV.setTextSize(15);
                    contentTV.setCompoundDrawables(null, null, arrowDrawable, null);
                    contentTV.setCompoundDrawablePadding(10);
                    contentTV.setPadding(27, 10, 27, 20);
                    contentTV.setId(definedBean.getField_id());
                    contentTV.setText(linkText);

                    // Registered so onClick can build the PayoutInfoActivity intent from this
                    // bean.
                    payoutLinkBeans.put(definedBean.getField_id(), definedBean);
                    contentTV.setOnClickListener(new ActivityClickListener(ApplyTableInfoActivity.this));

                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    fieldContainer.addView(contentTV, params2);

                    MaterialRippleLayout.on(contentTV)
                            .rippleAlpha(0.2f)
                            .rippleOverlay(true)
                            .rippleHover(true)
                            .create();
                }

                TextView tempLine2 = new TextView(this);
                tempLine2.setBackgroundResource(R.color.line);
                fieldContainer.addView(tempLine2, dividerLineLParam);
            } else if (ftype == 16) {     // 图片
                // 标题
                final TextView titleTV = new TextView(this);
                titleTV.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                titleTV.setTextSize(12);
                titleTV.setText(definedBean.getTitle());
                fieldContainer.addView(titleTV, titleLParam);

                final ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params3.setMargins(27, 0, 27, 20);

                // 加载图片
                String value = definedBean.getValue();
                // Type 16 always adds a title and an image view. The image is loaded only when a
                // value exists.
                if (!TextUtils.isEmpty(value)) {
                    String imageUrl;
                    if (value.startsWith("http")) {        // 图片地址是完整路径
                        imageUrl = value;
                    } else {                              // 图片地址需拼接完整路径
                        // Relative paths are prefixed with the stored "headphotosrc" value; values
                        // starting with "http" are used as given.
                        imageUrl = mSharedPreferencesHelper.getString("headphotosrc") + value;
                    }
                    mImageLoader.displayImage(imageUrl, imageView, ImageOptions.getDisplayOptions());
                }
                // The image view is added even without a value, leaving an empty slot under the
                // title.
                fieldContainer.addView(imageView, params3);

                TextView tempLine2 = new TextView(this);
                tempLine2.setBackgroundResource(R.color.line);
                fieldContainer.addView(tempLine2, dividerLineLParam);
            } else if (ftype == 11 || ftype == 12 || ftype == 13 || ftype == 14 || ftype == 31 || ftype == 33) {     // 附件类字段
                // 标题
                final TextView titleTV = new TextView(this);
                titleTV.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                titleTV.setTextSize(12);
                titleTV.setText(definedBean.getTitle());

                // 反序列化
                String value = definedBean.getValue();
                // Attachment values are parsed as a JSON array. A null or empty result shows only
                // the title.
                List<AttachFileBean> attachFiles = JsonUtils.parseJsonArrayFromString(value, AttachFileBean.class);

                if (attachFiles == null || attachFiles.size() == 0) {
                    fieldContainer.addView(titleTV, contentLParam);
                } else {
                    // 将标题放入此布局尾部
                    fieldContainer.addView(titleTV, titleLParam);
                    // Types 11, 12, 13, 31 and 33 use a four-column grid; type 14 uses a file
                    // list.
                    if (ftype == 11 || ftype == 12 || ftype == 13 || ftype == 31 || ftype == 33) {        // 网格展示
                        GridView noScrollGridView = new MyGridView(this);
                        noScrollGridView.setNumColumns(4);
                        noScrollGridView.setHorizontalSpacing(AppUtils.dpToPx(context, 10));
                        noScrollGridView.setVerticalSpacing(AppUtils.dpToPx(context, 10));

                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params2.setMargins(27, 0, 27, 20);
                        fieldContainer.addView(noScrollGridView, params2);

                        AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(context);
                        // Item size is a quarter of the screen width left after 64 dp. If 64 dp is
                        // 192 px on a 1080 px screen, each item is (1080 - 192) / 4 = 222 px.
                        adapter.setItemSize((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 64)) / 4);

                        // The adapter takes three lists. Type 13 files go in the second, type 33
                        // files in the first, and the remaining grid types in the third.
                        if (ftype == 13) {
                            adapter.setAttachLists(new ArrayList<>(), attachFiles, new ArrayList<>());
                        } else if (ftype == 33) {
                            // Before going in the first list, every type 33 file has its file type
                            // forced to 1.
                            for (int j = 0; j < attachFiles.size(); j++) {      // 将附件类型全部设置为1
                                attachFiles.get(j).setFileType(1);
                            }
                            adapter.setAttachLists(attachFiles, new ArrayList<>(), new ArrayList<>());
                        } else {
                            adapter.setAttachLists(new ArrayList<>(), new ArrayList<>(), attachFiles);
                        }
                        noScrollGridView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {        // 附件列表
                        // Type 14 attachments are shown in a list without dividers or a selection
                        // highlight.
                        ListView attachListView = new MyListView(this);
                        attachListView.setCacheColorHint(ContextCompat.getColor(context, R.color.none));
                        attachListView.setDivider(null);
                        attachListView.setSelector(R.color.none);

                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params2.setMargins(0, 0, 0, 0);
                        fieldContainer.addView(attachListView, params2);

                        // The adapter is created with 0 and given the parsed files.
                        AttachFileAdapter adapter = new AttachFileAdapter(context, 0);
                        adapter.setFiles(attachFiles);
                        attachListView.setAdapter(adapter);

                        adapter.notifyDataSetChanged();
                    }
                }

                TextView tempLine2 = new TextView(this);
                tempLine2.setBackgroundResource(R.color.line);
                fieldContainer.addView(tempLine2, dividerLineLParam);
            } else if (ftype == 15) {     // 商品
                // 标题
                final TextView titleTV = new TextView(this);
                titleTV.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                titleTV.setTextSize(12);
                titleTV.setText(definedBean.getTitle());

                // 反序列化
                List<GoodItemBean> goodBeans = JsonDataParser.parseGoodItems(definedBean.getValue(), context);

                // With no goods, only the title and a divider are added.
                if (goodBeans.size() == 0) {
                    fieldContainer.addView(titleTV, contentLParam);

                    // 分隔线
                    TextView tempLine2 = new TextView(this);
                    tempLine2.setBackgroundResource(R.color.line);
                    fieldContainer.addView(tempLine2, dividerLineLParam);
                } else {
                    // 将标题放入此布局尾部
                    fieldContainer.addView(titleTV, titleLParam);
                    // With goods, the title and a list are added. This branch adds no divider
                    // after the list.
                    MyListView attachListView = new MyListView(this);
                    attachListView.setBackgroundResource(R.color.login_bg);
                    attachListView.setCacheColorHint(ContextCompat.getColor(context, R.color.none));
                    attachListView.setDivider(null);
                    attachListView.setSelector(R.color.none);
                    // The goods list is disabled, so its rows are shown but do not respond to
                    // touch.
                    attachListView.setEnabled(false);

                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(0, 0, 0, 0);
                    fieldContainer.addView(attachListView, params2);
                    // The goods adapter is created with 2 and filled with the parsed items.
                    GoodsSelectedAdapter2 adapter = new GoodsSelectedAdapter2(context, 2);
                    adapter.addGoods(goodBeans);
                    attachListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // The department line comes from applyInfo, not from the field list, so it is set once
        // after the loop.
        groupNameText.setText(context.getString(R.string.apply_table_info_tv_group_text) + "：" + applyInfo.userGroupname);

        int status = applyInfo.status;
        // These branches only make buttons visible. A reload after a status change keeps buttons
        // shown earlier, except cancelText, which cancelApply hides itself.
        if (entryFlag == 0) {     // 自己创建的可以：撤销、删除、编辑
            switch (status) {
                case -1:
                case 0:
                    modifyIcon.setVisibility(View.VISIBLE);
                    deleteIcon.setVisibility(View.VISIBLE);
                    break;
                case 1:                 // 可以撤销
                    cancelText.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    printIcon.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (entryFlag == 1) {

            // With entryFlag 1 the review button appears whatever the status.
            reviewText.setVisibility(View.VISIBLE);
        } else {
            // Any other entry flag shows only the print icon, and only when the status is 2.
            if (status == 2) {
                printIcon.setVisibility(View.VISIBLE);
            }
        }

        // The progress page is loaded only when the record has a logId. The 6 is the same value
        // used as reviewType and as the print type.
        if (!TextUtils.isEmpty(applyInfo.logId)) {
            if (progressFragment != null) {
                // 加载单据流程
                progressFragment.loadUrl(6, applyInfo.logId);
            }
        }
        // Reselects the stored page so a reload keeps the tab the user was on.
        contentPager.setCurrentItem(currentPage);

    }

    // 模拟一次从选项卡下方向上滑动的触摸操作
    public void simulateSwipe() {
        // Runs on a pool thread because Instrumentation.sendPointerSync may not be called from the
        // main thread.
        PriorityRunnable priorityRunnable = new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                Instrumentation inst = new Instrumentation();

                // 先按下
                int[] location = new int[2];
                // Reads the tab bar's position in the window so the gesture can start just below
                // it.
                tabBar.getLocationInWindow(location);
                // Presses at x 0, 10 px below the tab bar, then moves up to and releases at a y
                // equal to the back arrow's height. With the tab bar at y 800 and 120 px tall, the
                // press starts at y 930.
                inst.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0,
                        location[1] + tabBar.getHeight() + 10, 0));

                // 再移动
                inst.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0,
                        backText.getHeight(), 0));

                // 最后松开
                inst.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0,
                        backText.getHeight(), 0));
            }
        };
        // Queued at high priority on the shared pool and returns immediately; the gesture runs
        // later on that pool thread.
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(priorityRunnable);
    }

    /**
     * 打开审批人选择界面
     */
    private void openReviewSelect(String tid) {
        // Asks the server whether approvers can be picked for this form, then opens either the
        // approver selection screen or the review screen directly.
        if (NetworkUtil.isNetworkAvailable(context)) {

            //封装请求参数
            RequestParams params = new RequestParams();
            params.put("tid", tid);
            params.put("type", "2");
            params.put("data_type", "2");
            params.put("islookuid", "1");
            // Requests up to 999 entries so the whole list arrives in one page.
            params.put("pageSize", "999");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.defTableListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // 关闭等待对话框
                            AppUtils.dismissDialog(mProgressDialog);
                            // 取消访问网络的异步请求
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // 开启等待对话框
                            AppUtils.showDialog(mProgressDialog, ApplyTableInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(json)) {
                                    List<TableHandleSelectPrcListItemBean> myReview = JsonUtils.parsePaginationData(json, TableHandleSelectPrcListItemBean.class);

                                    // A non-empty list opens the approver picker with that list.
                                    // An empty list opens the review screen with flag 9, without a
                                    // picker.
                                    if (myReview.size() > 0) {
                                        Intent intent = new Intent(context, ApplyTableReviewSelectPrcListActivity.class);
                                        // 传递审批详情信息
                                        intent.putExtra("bean", applyInfo);
                                        intent.putExtra("apply_user_id", applyUserId);
                                        intent.putExtra("need_sign", needSign);
                                        // The cast selects the Serializable overload of putExtra,
                                        // because the declared List type is not itself
                                        // Serializable.
                                        intent.putExtra("list", (Serializable) myReview);
                                        context.startActivity(intent);
                                    } else {     // 选择审批人不存在 直接跳转到审批页面
                                        Intent intent = new Intent(context, ReviewActivity.class);
                                        // 传递审批详情信息
                                        intent.putExtra("flag", 9);
                                        intent.putExtra("bean", applyInfo);
                                        intent.putExtra("need_sign", needSign);
                                        intent.putExtra("apply_user_id", applyUserId);
                                        context.startActivity(intent);
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, json);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断此表单是否有没上传的视频
     */
    private boolean hasNoPendingUpload() {
        // Reads the upload record file named after the stored user_id; its text lists pending
        // uploads.
        String record = FileUtils.readSdFile(context, mSharedPreferencesHelper.getString("user_id"));
        // Records are separated by "!!!!" and fields within a record by ";;;;". Text with no
        // "!!!!" is treated as holding no records.
        if (!TextUtils.isEmpty(record) && record.contains("!!!!")) {   // 判断是否有格式化的用于上传记录的字符串
            String[] tempRecordArrays = record.split("!!!!");
            for (String tempRecord : tempRecordArrays) {
                if (!TextUtils.isEmpty(tempRecord) && tempRecord.contains(";;;;")) {
                    String[] recordArray = tempRecord.split(";;;;");
                    // Only records with exactly 7 fields are checked: field 2 must equal tableId
                    // and field 3 must equal the data id from logId.
                    if (recordArray.length == 7) {
                        if (tableId.equals(recordArray[2])) {
                            // With logId "7-42" the data id is "42". A record whose fields 2 and 3
                            // are the table id and "42" makes the method return false.
                            String logId1 = logId.substring(logId.indexOf("-") + 1);
                            if (logId1.equals(recordArray[3])) {       //说明此表单有待上传的视频
                                return false;

                            }
                        }
                    }
                }
            }
        }
        // True means no matching record was found, including when the file text is empty.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Reads the window positions of the tab bar and the back arrow, so the scroll can place
        // the tab bar just under the header.
        int[] tabBarLocation = new int[2];
        int[] titleLocation = new int[2];
        tabBar.getLocationInWindow(tabBarLocation);
        backText.getLocationInWindow(titleLocation);

        // 软键盘弹出
        if ((oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold)) {
            // When the bottom edge shrinks by more than the threshold, the keyboard is treated as
            // opened. Zero bottoms are skipped so the first layout does not count. With the tab
            // bar at y 900, the arrow at y 50 and 120 px tall, this scrolls to 730.
            coordinatorLayout.scrollTo(0, (tabBarLocation[1] - titleLocation[1] - backText.getHeight()));
            // Moves the reply list to its latest entry so it stays visible above the keyboard.
            replyFragment.scrollToBottom();
            backgroundMask.setVisibility(View.VISIBLE);
        } else if ((oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardThreshold)) {
            // When the bottom edge grows by more than the threshold, the keyboard is treated as
            // closed. The scroll is set to the negated offset computed from the current positions,
            // and the mask is hidden.
            coordinatorLayout.scrollTo(0, -(tabBarLocation[1] - titleLocation[1] - backText.getHeight()));
            backgroundMask.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the listener is attached once and only
        // while the screen is in the foreground.
        coordinatorLayout.removeOnLayoutChangeListener(this);
        // Stops any voice playback when the screen leaves the foreground.
        VoicePlayer.getInstance(context).stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity for layout changes each time the screen resumes, undoing the
        // removal made in onPause.
        coordinatorLayout.addOnLayoutChangeListener(this);
    }
}
