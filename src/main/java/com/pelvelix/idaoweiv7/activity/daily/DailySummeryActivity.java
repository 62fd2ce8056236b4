/*
 * Shows one day's work summary for a user and date read from the launching Intent, lets other
 * users score it, and opens the discussion and add/edit screens. initData reads the extras and
 * calls loadSummary, which posts to the detail API and hands the parsed bean to fillViews;
 * fillViews decides which blocks, buttons and attachment lists are visible. Scoring runs
 * showScoreDialog, then confirmScore, then postScore, and a successful score calls loadSummary
 * again. A result from the add/edit screen also reloads through onActivityResult. goBack reports
 * the list position to the caller only when the discussion entry was opened from an unread state.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketReplyActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 总结，汇报
 */

public class DailySummeryActivity extends BaseActivity implements View.OnCreateContextMenuListener, TextView.OnEditorActionListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_iv_motify)
    ImageView ivMotify;
    /**
     * The top bar's right text button is reused as the scoring button; its visibility is set by
     * fillViews and updateScoreVisibility, never in initView.
     */
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvPost;
    //…………总结………………
    @BindView(R.id.daily_summery_info_tv_date)
    TextView tvDate;
    /**
     * Holds the "by" + scorer name + score line, with the score part coloured red by a span in
     * fillViews.
     */
    @BindView(R.id.daily_summery_info_tv_score)
    TextView tvScore;
    @BindView(R.id.daily_summery_info_tv_interaction)
    TextView tvInteraction;
    @BindView(R.id.daily_summery_info_tv_no_summery_text)
    TextView tvNoSummeryText;
    @BindView(R.id.daily_summery_info_tv_summery)
    TextView tvSummery;
    @BindView(R.id.daily_summery_info_tv_summery_text)
    TextView tvSummeryText;
    @BindView(R.id.daily_summery_info_tv_think)
    TextView tvThink;
    @BindView(R.id.daily_summery_info_tv_think_text)
    TextView tvThinkText;
    @BindView(R.id.daily_summery_info_tv_question)
    TextView tvQuestion;
    @BindView(R.id.daily_summery_info_tv_question_text)
    TextView tvQuestionText;
    @BindView(R.id.daily_summery_info_tv_sugestion)
    TextView tvSugestion;
    @BindView(R.id.daily_summery_info_tv_sugestion_text)
    TextView tvSugestionText;
    @BindView(R.id.daily_summery_info_tv_tommerow_plan)
    TextView tvPlan;
    @BindView(R.id.daily_summery_info_tv_tommerow_plan_text)
    TextView tvPlanText;
    @BindView(R.id.daily_summery_info_tv_files)
    TextView tvFiles;
    @BindView(R.id.daily_summery_info_tv_createdate)
    TextView tvCreateDate;
    /**
     * Only one of llDefault (fixed summary, think, problem, suggestion and plan fields) and
     * llDefine (server-defined fields) is visible, chosen by daily_type in fillViews.
     */
    @BindView(R.id.daily_summery_info_ll_default)
    LinearLayout llDefault;
    @BindView(R.id.daily_summery_info_ll_define)
    LinearLayout llDefine;
    @BindView(R.id.daily_summery_info_ll_summery)
    LinearLayout llSummery;
    @BindView(R.id.daily_summery_info_ll_files)
    LinearLayout llFiles;
    /**
     * Grid for pictures, voices and videos; the list below it holds every other attachment type.
     */
    @BindView(R.id.file_show_pic_voice_video_gridview)
    MyGridView mGridView;
    @BindView(R.id.file_show_file_line)
    TextView tvFileLine;
    @BindView(R.id.file_show_file_listview)
    MyListView fileListView;

    /**
     * Last bean parsed by loadSummary; stays null until the first successful response, and is
     * replaced on each reload.
     */
    private DailySummeryBean summaryBean;
    /**
     * userId is the owner of the summary being viewed and is compared with the stored "user_id"
     * preference to decide whether scoring is offered; date is sent to every request and also used
     * as the discussion title.
     */
    private String userId, date;
    private ClipboardManager clipboardManager;
    /**
     * Read from the "flag" extra; 0 selects the branch that shows the add/edit button and may open
     * the add screen automatically, any other value the read-only branch with scoring.
     */
    private int mode;
    private int isRead; // 1为已打开 0为未打开
    /**
     * Echoed back unchanged to the caller in goBack so it can find the row to refresh.
     */
    private int position;

    /**
     * Both are recreated on each showScoreDialog call and read by confirmScore, so confirmScore
     * must only run while a dialog is showing.
     */
    private Dialog scoreDialog;
    private MyEditText scoreEdit;

    /**
     * Request code for DailySummeryAddActivity; onActivityResult matches on it to reload.
     */
    private final int requestCodeAdd = 13;
    /**
     * These ids must stay final with constant initializers so they can be case labels, and must
     * differ from AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID and 10001 used in the same switch.
     */
    private final int menuCopySummary = 14;
    private final int menuCopyThink = 15;
    private final int menuCopyQuestion = 16;
    private final int menuCopySuggest = 17;
    private final int menuCopyPlan = 18;

    /**
     * Buckets filled by fillViews from summaryBean.files by attach type; they are cleared at the
     * start of each fill so a reload does not append duplicates.
     */
    private List<AttachFileBean> pictures = new ArrayList<>();
    private List<AttachFileBean> files = new ArrayList<>();
    private List<AttachFileBean> voices = new ArrayList<>();
    private List<AttachFileBean> movies = new ArrayList<>();

    private boolean isEditable = false; // 是否可以编辑 false:不可编辑 true:可以编辑
    private boolean resultChanged = false; // 评论列表页是否需要刷新

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_summery_info;
    }

    @Override
    protected void initView() {
        // Stretches the window to full screen and tints the status bar before ButterKnife binds
        // the fields; every later use of the bound views depends on bind running first.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        ButterKnife.bind(this);

        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        tvTitle.setText(R.string.summery);
        tvPost.setText(R.string.daily_score);

        tvBack.setVisibility(View.VISIBLE);

        // A long press opens the view's context menu explicitly; onCreateContextMenu then adds a
        // copy item only when that text view is non-empty.
        tvSummery.setOnLongClickListener(view -> {
            tvSummery.showContextMenu();
            return true;
        });

        tvThink.setOnLongClickListener(view -> {
            tvThink.showContextMenu();
            return true;
        });

        tvQuestion.setOnLongClickListener(view -> {
            tvQuestion.showContextMenu();
            return true;
        });

        tvPlan.setOnLongClickListener(view -> {
            tvPlan.showContextMenu();
            return true;
        });

        tvSugestion.setOnLongClickListener(view -> {
            tvSugestion.showContextMenu();
            return true;
        });

        // The activity builds the menu for all five text blocks, telling them apart by view id.
        tvSummery.setOnCreateContextMenuListener(DailySummeryActivity.this);
        tvThink.setOnCreateContextMenuListener(DailySummeryActivity.this);
        tvQuestion.setOnCreateContextMenuListener(DailySummeryActivity.this);
        tvPlan.setOnCreateContextMenuListener(DailySummeryActivity.this);
        tvSugestion.setOnCreateContextMenuListener(DailySummeryActivity.this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Missing extras give 0 for mode, position and isRead; userId and date come back null when
        // absent.
        mode = intent.getIntExtra("flag", 0);
        position = intent.getIntExtra("position", 0);
        isRead = intent.getIntExtra("isread", 0);
        userId = intent.getStringExtra("uid");
        date = intent.getStringExtra("date");

        // Shows the date followed by its weekday name, then starts the network load that fills the
        // rest of the screen.
        tvDate.setText(date + " " + AppUtils.getChineseWeekday(date));
        loadSummary(userId, date);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each copy id puts the current text of its view on the clipboard as plain text; returning
        // true marks the item as handled so the superclass is not asked.
        switch (item.getItemId()) {
            case menuCopySummary:
                // 拷贝
                ClipData clipData3 = ClipData.newPlainText("Label", tvSummery.getText().toString());
                clipboardManager.setPrimaryClip(clipData3);
                return true;
            case menuCopyThink:
                // 拷贝
                ClipData clipData = ClipData.newPlainText("Label", tvThink.getText().toString());
                clipboardManager.setPrimaryClip(clipData);
                return true;
            case menuCopyQuestion:
                // 拷贝
                ClipData clipData1 = ClipData.newPlainText("Label", tvQuestion.getText().toString());
                clipboardManager.setPrimaryClip(clipData1);
                return true;
            case menuCopySuggest:
                // 拷贝
                ClipData clipData4 = ClipData.newPlainText("Label", tvSugestion.getText().toString());
                clipboardManager.setPrimaryClip(clipData4);
                return true;
            case menuCopyPlan:
                // 拷贝
                ClipData clipData2 = ClipData.newPlainText("Label", tvPlan.getText().toString());
                clipboardManager.setPrimaryClip(clipData2);
                return true;
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                // 保存语音文件
                VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"), context);
                return true;
            // Copies the text stored under the "summerycontent" preference rather than any view's
            // text.
            case 10001:
                // 拷贝总结内容
                ClipData clipData5 = ClipData.newPlainText("Label", mSharedPreferencesHelper.getString("summerycontent"));
                clipboardManager.setPrimaryClip(clipData5);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    // 长按监听
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Each case adds at most one item, and only for a non-empty view, so long-pressing an
        // empty block yields an empty menu.
        switch (v.getId()) {
            case R.id.daily_summery_info_tv_summery:
                //创建菜单条目
                if (!TextUtils.isEmpty(tvSummery.getText().toString())) {
                    menu.add(0, menuCopySummary, 0, context.getString(R.string.copy));
                }
                break;
            case R.id.daily_summery_info_tv_think:
                //创建菜单条目
                if (!TextUtils.isEmpty(tvThink.getText().toString())) {
                    menu.add(0, menuCopyThink, 0, context.getString(R.string.copy));
                }
                break;
            case R.id.daily_summery_info_tv_question:
                //创建菜单条目
                if (!TextUtils.isEmpty(tvQuestion.getText().toString())) {
                    menu.add(0, menuCopyQuestion, 0, context.getString(R.string.copy));
                }
                break;
            case R.id.daily_summery_info_tv_sugestion:
                //创建菜单条目
                if (!TextUtils.isEmpty(tvSugestion.getText().toString())) {
                    menu.add(0, menuCopySuggest, 0, context.getString(R.string.copy));
                }
                break;
            case R.id.daily_summery_info_tv_tommerow_plan:
                //创建菜单条目
                if (!TextUtils.isEmpty(tvPlan.getText().toString())) {
                    menu.add(0, menuCopyPlan, 0, context.getString(R.string.copy));
                }
                break;
        }

        // The superclass call comes after the items are added, letting it contribute any items it
        // builds for the same view.
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @OnClick({R.id.daily_summery_info_tv_interaction, R.id.include_topbar_iv_motify,
            R.id.include_topbar_tv_right_button, R.id.include_topbar_tv_back})
    public void onViewClicked(View view) {
        // One click handler for the back label, discussion entry, edit/add icon and score button,
        // dispatched by view id.
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.daily_summery_info_tv_interaction:
                // The first open of an unread discussion clears the unread indicator drawables and
                // sets resultChanged, so goBack will return the position to the caller.
                if (isRead == 0) {
                    isRead = 1;
                    // 1为已打开 0为未打开
                    tvInteraction.setCompoundDrawables(null, null, null, null);
                    resultChanged = true;
                }
                // Passes the daily id, the date as title and the whole bean to the discussion
                // screen; this assumes summaryBean was loaded.
                Intent intent = new Intent(context, MarketReplyActivity.class);
                intent.putExtra("did", summaryBean.daily_id);
                intent.putExtra("title",date);
                intent.putExtra("bean",summaryBean);
                // Discussion flag is 1 for mode 0 and 2 for any other mode.
                if (mode == 0) {
                    intent.putExtra("flag", 1);
                } else {
                    intent.putExtra("flag", 2);
                }
                context.startActivity(intent);
                break;
            case R.id.include_topbar_iv_motify:
                // 编辑
                Intent motifyIntent = new Intent(context, DailySummeryAddActivity.class);
                // isEditable is set by fillViews: true opens the editor with the current bean
                // (flag 1), false opens an empty add form (flag 0).
                if (isEditable) {
                    motifyIntent.putExtra("flag", 1);
                    motifyIntent.putExtra("bean", summaryBean);
                } else {
                    motifyIntent.putExtra("flag", 0);
                }
                motifyIntent.putExtra("date",date);
                // Started for a result so onActivityResult can reload the summary when the screen
                // returns data.
                startActivityForResult(motifyIntent, requestCodeAdd);
                break;
            case R.id.include_topbar_tv_right_button:
                // 评分
                showScoreDialog();
                break;
        }
    }

    /**
     * 评分
     */
    private void confirmScore() {
        // 发表评分
        String s = scoreEdit.getText().toString();
        // Empty input only shows a notice; non-empty input is parsed and compared with the team's
        // maximum from the "score_setting" preference.
        if (!TextUtils.isEmpty(s)) {
            try {
                // For example, with a setting of "10", input "12" shows the limit notice and keeps
                // the dialog open, while "8" hides the keyboard, closes the dialog and posts the
                // score.
                if (Double.parseDouble(s) > Double.parseDouble(mSharedPreferencesHelper.getString("score_setting"))) {
                    ToastCompat.makeToast(context, context.getString(R.string.dialog_daily_score_notice) + mSharedPreferencesHelper.getString("score_setting") + context.getString(R.string.mins_text), Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden through the dialog's focused view before cancel,
                    // because the dialog's window goes away on cancel.
                    inputMethodManager.hideSoftInputFromWindow(scoreDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    scoreDialog.cancel();
                    postScore(s);
                }
            } catch (NumberFormatException e) {
                // Non-numeric text in either the input or the stored setting lands here and shows
                // the format notice instead of posting.
                e.printStackTrace();
                ToastCompat.makeToast(context, R.string.dialog_daily_score_error_notice, Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastCompat.makeToast(context, R.string.dialog_daily_score_empty_notice, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 控制评分按钮显示，并隐藏tvScore
     */
    private void updateScoreVisibility(){
        // 如果看的是别人的日志
        if (!userId.equals(mSharedPreferencesHelper.getString("user_id"))){
            // 团队评分规则不为0
            if (!"0".equals(mSharedPreferencesHelper.getString("score_setting"))){
                // 日志
                if (summaryBean!=null && summaryBean.isCanscore==0){
                    // The scoring button shows only when viewing another user's summary, the team
                    // setting is not "0", and the bean is either null or has isCanscore other than
                    // 0; every other case hides it.
                    tvPost.setVisibility(View.GONE);
                }else {
                    tvPost.setVisibility(View.VISIBLE);
                }
            }else {
                tvPost.setVisibility(View.GONE);
            }
        }else {
            tvPost.setVisibility(View.GONE);
        }
        // The score line is always hidden here, so callers use this only when nobody has scored
        // yet.
        tvScore.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code reloads as long as the add screen returned an Intent; a null Intent goes
        // to the superclass.
        if (requestCode == requestCodeAdd && data != null) {
            loadSummary(userId, date);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 弹出评分 Dialog
     */
    public void showScoreDialog() {
        // A new dialog is built on each call, replacing the previous scoreDialog and scoreEdit
        // references.
        scoreDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        scoreDialog.setContentView(R.layout.dialog_daily_score);
        // Full-size window with the keyboard shown at once and panning so the input stays visible
        // above it.
        scoreDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        scoreDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Views are looked up on the dialog because they live in the dialog's layout, not the
        // activity's.
        scoreEdit = (MyEditText) scoreDialog.findViewById(R.id.dialog_daily_score_et);
        TextView title = (TextView) scoreDialog.findViewById(R.id.dialog_daily_score_title);
        Button confimButton = (Button) scoreDialog.findViewById(R.id.dialog_daily_score_btn_confirm);
        Button cancelButton = (Button) scoreDialog.findViewById(R.id.dialog_daily_score_btn_cancle);
        // Pre-fills the previous score only when one greater than zero exists, so a first-time
        // score starts empty.
        if (summaryBean != null && summaryBean.score > 0) {
            scoreEdit.setText(String.valueOf(summaryBean.score));
        }
        // The title includes the maximum score read from "score_setting".
        title.setText(context.getString(R.string.dialog_daily_score_title) + "（" + mSharedPreferencesHelper.getString("score_setting") + context.getString(R.string.daily_score_rule) + "）");
        // Confirm and the keyboard's Done action (via onEditorAction) both go through
        // confirmScore.
        confimButton.setOnClickListener((View view) -> confirmScore());

        // 取消
        cancelButton.setOnClickListener((View view) -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(scoreDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            scoreDialog.cancel();
        });
        // The activity is the editor listener, so onEditorAction below receives the Done key.
        scoreEdit.setOnEditorActionListener(DailySummeryActivity.this);
        scoreDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back goes through goBack so the system back key also returns the position result.
        goBack();
    }

    public void goBack() {
        // Result code 11 with the position is set only after the discussion was opened from
        // unread; otherwise the activity finishes without setting a result.
        if (resultChanged) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(11, intent);
        }
        finish();
    }

    /**
     * 填充数据
     */
    private void fillViews() {
        // 清除数据
        pictures.clear();
        // Clears the buckets from any previous fill; the adapters receive these same list objects.
        voices.clear();
        files.clear();
        movies.clear();


        // codeitem_id 0 is treated as no summary written: the summary block is hidden and the
        // empty notice shown.
        if (summaryBean.codeitem_id == 0) {
            // 未写日志
            llSummery.setVisibility(View.GONE);
            tvNoSummeryText.setVisibility(View.VISIBLE);
            if (mode == 0) {
                // 已评分
                if (!TextUtils.isEmpty(summaryBean.scoreUser.name)) {
                    // 显示评分
                    tvScore.setVisibility(View.VISIBLE);
                    // The red span starts at name length + 3 to skip "by", the name and the space;
                    // for name "abc" and score 7 the text is "byabc 7", length 7, so the span
                    // covers index 6 to 7, just the score.
                    tvScore.setText("by" + summaryBean.scoreUser.name + " " + summaryBean.score);
                    SpannableStringBuilder spanBuilder = new SpannableStringBuilder(tvScore.getText().toString());
                    spanBuilder.setSpan(new ForegroundColorSpan(Color.RED), summaryBean.scoreUser.name.length() + 3, tvScore.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvScore.setText(spanBuilder);
                    // The unread indicator is cleared only when already read; otherwise the
                    // drawables from the layout stay.
                    if (isRead == 1) {
                        tvInteraction.setCompoundDrawables(null, null, null, null);
                    }
                    tvInteraction.setVisibility(View.VISIBLE);
                } else {
                    tvScore.setVisibility(View.GONE);
                    tvInteraction.setVisibility(View.GONE);
                }
                // 自己的页面显示新增键
                ivMotify.setImageResource(R.drawable.topbar_right_plus_selector);
                // In mode 0 with no summary, the icon turns into an add button and the add screen
                // is opened at once; when it returns data the reload runs this branch again if the
                // summary is still empty.
                ivMotify.setVisibility(View.VISIBLE);
                isEditable = false;
                Intent motifyIntent = new Intent(context, DailySummeryAddActivity.class);
                motifyIntent.putExtra("flag", 0);
                motifyIntent.putExtra("date",date);
                startActivityForResult(motifyIntent, requestCodeAdd);
            } else {
                // 未写日志情况下
                if (!TextUtils.isEmpty(summaryBean.scoreUser.name)) {
                    // 显示评分
                    tvScore.setVisibility(View.VISIBLE);
                    tvScore.setText("by" + summaryBean.scoreUser.name + " " + summaryBean.score);
                    SpannableStringBuilder spanBuilder = new SpannableStringBuilder(tvScore.getText().toString());
                    spanBuilder.setSpan(new ForegroundColorSpan(Color.RED), summaryBean.scoreUser.name.length() + 3, tvScore.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvScore.setText(spanBuilder);
                    // Same rule as updateScoreVisibility except that the button shows only when
                    // isCanscore is exactly 1.
                    if (!userId.equals(mSharedPreferencesHelper.getString("user_id"))){
                        // 团队评分规则不为0
                        if (!"0".equals(mSharedPreferencesHelper.getString("score_setting"))){
                            // 日志
                            if (summaryBean.isCanscore==1){
                                tvPost.setVisibility(View.VISIBLE);
                            }else {
                                tvPost.setVisibility(View.GONE);
                            }
                        }else {
                            tvPost.setVisibility(View.GONE);
                        }
                    }else {
                        tvPost.setVisibility(View.GONE);
                    }
                    // 讨论入口是否显示
                    if (isRead == 1) {
                        // Clears the unread indicator when this discussion is already marked as
                        // read.
                        tvInteraction.setCompoundDrawables(null, null, null, null);
                    }
                    tvInteraction.setVisibility(View.VISIBLE);
                } else {
                    // Nobody has scored: hide the score line and let updateScoreVisibility decide
                    // the scoring button.
                    updateScoreVisibility();
                    tvInteraction.setVisibility(View.GONE);
                }
            }
        } else {
            // 已写日志
            llSummery.setVisibility(View.VISIBLE);
            // A written summary always shows the discussion entry, whether or not anyone scored
            // it.
            tvNoSummeryText.setVisibility(View.GONE); // “无总结”提示语不显示
            // 讨论入口是否显示
            if (isRead == 1) {
                // 1为已打开 0为未打开
                tvInteraction.setCompoundDrawables(null, null, null, null);
            }
            tvInteraction.setVisibility(View.VISIBLE);
            if (mode == 0) {
                // Mode 0 with a written summary makes the icon an edit button, so a click opens
                // the editor with the current bean.
                isEditable = true;
                // 自己的页面显示编辑键
                ivMotify.setImageResource(R.drawable.topbar_right_motify_selector);
                ivMotify.setVisibility(View.VISIBLE);
                // 已经被打分
                if (!TextUtils.isEmpty(summaryBean.scoreUser.name)) {
                    // 显示评分
                    tvScore.setVisibility(View.VISIBLE);
                    tvScore.setText("by" + summaryBean.scoreUser.name + " " + summaryBean.score);
                    SpannableStringBuilder spanBuilder = new SpannableStringBuilder(tvScore.getText().toString());
                    spanBuilder.setSpan(new ForegroundColorSpan(Color.RED), summaryBean.scoreUser.name.length() + 3, tvScore.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvScore.setText(spanBuilder);
                } else {
                    tvScore.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(summaryBean.scoreUser.name)) {
                    tvScore.setVisibility(View.VISIBLE);
                    tvScore.setText("by" + summaryBean.scoreUser.name + " " + summaryBean.score);
                    SpannableStringBuilder spanBuilder = new SpannableStringBuilder(tvScore.getText().toString());
                    spanBuilder.setSpan(new ForegroundColorSpan(Color.RED), summaryBean.scoreUser.name.length() + 3, tvScore.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvScore.setText(spanBuilder);
                    // Mirrors the no-summary branch: the scoring button shows only for another
                    // user's summary, a non-"0" setting and isCanscore exactly 1.
                    if (!userId.equals(mSharedPreferencesHelper.getString("user_id"))){
                        // 团队评分规则不为0
                        if (!"0".equals(mSharedPreferencesHelper.getString("score_setting"))){
                            // 日志
                            if (summaryBean.isCanscore==1){
                                tvPost.setVisibility(View.VISIBLE);
                            }else {
                                tvPost.setVisibility(View.GONE);
                            }
                        }else {
                            tvPost.setVisibility(View.GONE);
                        }
                    }else {
                        tvPost.setVisibility(View.GONE);
                    }
                } else {
                    // With no scorer name, updateScoreVisibility hides the score line and applies
                    // its own button rule.
                    updateScoreVisibility();
                }
            }

            // daily_type 2 shows the server-defined fields; removing the old views first keeps a
            // reload from stacking duplicate field rows.
            if (summaryBean.daily_type == 2) {
                // 如果是自定义总结
                llDefault.setVisibility(View.GONE);
                llDefine.setVisibility(View.VISIBLE);
                // 清除旧数据
                llDefine.removeAllViews();
                // 新增数据
                com.pelvelix.idaoweiv7.definedutil.DefineEditUtil.addFieldViews(context, summaryBean.fields, llDefine);
            } else {
                // Fixed layout: each of the five blocks and its label are shown only when the
                // bean's text is non-empty.
                llDefault.setVisibility(View.VISIBLE);
                llDefine.setVisibility(View.GONE);

                // 日报总结
                if (!TextUtils.isEmpty(summaryBean.summary)) {
                    tvSummery.setVisibility(View.VISIBLE);
                    tvSummeryText.setVisibility(View.VISIBLE);
                    tvSummery.setText(summaryBean.summary);
                } else {
                    tvSummery.setVisibility(View.GONE);
                    tvSummeryText.setVisibility(View.GONE);
                }
                // 日报心得
                if (!TextUtils.isEmpty(summaryBean.think)) {
                    tvThink.setVisibility(View.VISIBLE);
                    tvThinkText.setVisibility(View.VISIBLE);
                    tvThink.setText(summaryBean.think);
                } else {
                    tvThink.setVisibility(View.GONE);
                    tvThinkText.setVisibility(View.GONE);
                }
                // 问题
                if (!TextUtils.isEmpty(summaryBean.problem)) {
                    tvQuestion.setVisibility(View.VISIBLE);
                    tvQuestionText.setVisibility(View.VISIBLE);
                    tvQuestion.setText(summaryBean.problem);
                } else {
                    tvQuestion.setVisibility(View.GONE);
                    tvQuestionText.setVisibility(View.GONE);
                }
                // 建议
                if (!TextUtils.isEmpty(summaryBean.suggest)) {
                    tvSugestion.setVisibility(View.VISIBLE);
                    tvSugestionText.setVisibility(View.VISIBLE);
                    tvSugestion.setText(summaryBean.suggest);
                } else {
                    tvSugestion.setVisibility(View.GONE);
                    tvSugestionText.setVisibility(View.GONE);
                }
                // 明日计划
                if (!TextUtils.isEmpty(summaryBean.plan)) {
                    tvPlan.setVisibility(View.VISIBLE);
                    tvPlanText.setVisibility(View.VISIBLE);
                    tvPlan.setText(summaryBean.plan);
                } else {
                    tvPlan.setVisibility(View.GONE);
                    tvPlanText.setVisibility(View.GONE);
                }
                // 分类附件文件以显示
                List<AttachFileBean> subFiles = summaryBean.files;
                // The attachment section is hidden entirely when the list is empty; otherwise each
                // attachment is sorted by type.
                if (subFiles.size() != 0) {
                    llFiles.setVisibility(View.VISIBLE);
                    tvFiles.setVisibility(View.VISIBLE);
                    for (int i = 0; i < subFiles.size(); i++) {
                        AttachFileBean bean = subFiles.get(i);
                        // Type 1 goes to voices, 2 to pictures, 4 to movies, and any other value
                        // to the file list.
                        if (bean.getAttach_type() == 1) {
                            voices.add(bean);
                        } else if (bean.getAttach_type() == 2) {
                            pictures.add(bean);
                        } else if (bean.getAttach_type() == 4) {
                            movies.add(bean);
                        } else {
                            files.add(bean);
                        }
                    }
                    // 显示图片，语音，视频
                    if (pictures.size() == 0 && voices.size() == 0 && movies.size() == 0) {
                        // The grid is hidden when there are no pictures, voices or videos, leaving
                        // only the file list.
                        mGridView.setVisibility(View.GONE);
                    } else {
                        mGridView.setVisibility(View.VISIBLE);
                        AttachPicVoiceVideoShowAdapter adapter1 = new AttachPicVoiceVideoShowAdapter(context);
                        // Four cells fit the width left after a 67dp margin; for example a
                        // 1080-pixel screen with the margin at 201 pixels gives (1080 - 201) / 4,
                        // about 219 pixels per cell.
                        adapter1.setItemSize((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 67.0F)) / 4);
                        adapter1.setAttachLists(movies, voices, pictures);
                        mGridView.setAdapter(adapter1);
                        adapter1.notifyDataSetChanged();
                    }
                    // 文件
                    tvFileLine.setVisibility(View.GONE);
                    // Files get their own list adapter; with none the list is hidden while the
                    // grid may still show.
                    if (files.size() != 0) {
                        fileListView.setVisibility(View.VISIBLE);
                        AttachFileAdapter adapter2 = new AttachFileAdapter(context, 0);
                        adapter2.setFiles(files);
                        fileListView.setAdapter(adapter2);
                        adapter2.notifyDataSetChanged();
                    } else {
                        fileListView.setVisibility(View.GONE);
                    }

                } else {
                    llFiles.setVisibility(View.GONE);
                    tvFiles.setVisibility(View.GONE);
                }
            }
            // 创建与更新时间
            String createTime = summaryBean.create_date;
            String updateTime = summaryBean.update_date;
            StringBuilder builder = new StringBuilder();
            // Cuts from after the first '-' up to before the last ':', so a "year-month-day
            // hour:minute:second" value shows as "month-day hour:minute"; values lacking either
            // character are skipped.
            if (!TextUtils.isEmpty(createTime)&&createTime.contains("-")&&createTime.contains(":")){
                String subData = createTime.substring(createTime.indexOf("-")+1, createTime.lastIndexOf(":"));
                builder.append(subData);
                builder.append(" "+context.getString(R.string.post));
            }
            // The update time is appended after a separator only when it is present and well
            // formed, so a summary never updated shows just the post time.
            if (!TextUtils.isEmpty(updateTime)&&updateTime.contains("-")&&updateTime.contains(":")){
                String subUpdateTime = updateTime.substring(updateTime.indexOf("-")+1, updateTime.lastIndexOf(":"));
                builder.append("；");
                builder.append(subUpdateTime);
                builder.append(" "+context.getString(R.string.update_text));
            }
            // Both times missing or malformed leave the line empty.
            tvCreateDate.setText(builder.toString());
        }
    }

    //查询总结
    private void loadSummary(String uid, String date) {
        // Without a network connection only a notice is shown and the current views are left as
        // they are.
        if (NetworkUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            params.put("date", date);
            params.put("readstatus", "0");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");
            // The saved cookies are formatted into a browser-compatible Cookie header and sent
            // with the request.
            CookieSpecBase bcSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dailyInfoDetailUrl, bcSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    // The progress dialog is shown on start and dismissed in onFinish.
                    AppUtils.showDialog(mProgressDialog, DailySummeryActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    // After finishing, all requests tied to this context are cancelled as well.
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Non-200 statuses show a failure notice; a 200 whose body is not a success
                    // result changes nothing on screen.
                    if (HttpStatus.SC_OK == statusCode) {
                        if (JsonDataParser.isResultOk(response)) {
                            // The parsed bean replaces the previous one before fillViews reads it.
                            summaryBean = JsonUtils.parseDataObject(response, DailySummeryBean.class);
                            if (summaryBean != null) {
                                fillViews();
                            } else {
                                // No bean in a successful response: mode 0 opens the add screen as
                                // for an empty summary, and any other mode only updates the
                                // scoring button.
                                if (mode == 0) {
                                    // 如果是自己的页面,则没有总结就新增
                                    isEditable = false;
                                    ivMotify.setImageResource(R.drawable.topbar_right_plus_selector);
                                    Intent motifyIntent = new Intent(context, DailySummeryAddActivity.class);
                                    motifyIntent.putExtra("flag", 0);
                                    motifyIntent.putExtra("date", DailySummeryActivity.this.date);
                                    startActivityForResult(motifyIntent, requestCodeAdd);
                                    ivMotify.setVisibility(View.VISIBLE);
                                } else {
                                    updateScoreVisibility();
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

    /**
     * Posts the score text unchanged as "s" along with the summary's date and owner; confirmScore
     * has already checked it against the maximum.
     */
    private void postScore(String s) {
        if (NetworkUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams();
            params.put("dailydate", date);
            params.put("uid", userId);
            params.put("s", s);
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");
            CookieSpecBase bcSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dailyScoreUrl, bcSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, DailySummeryActivity.this);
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
                    if (HttpStatus.SC_OK == statusCode) {
                        // The server's message is shown for any 200 response, success or not.
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            // A successful score reloads the summary so the scorer name and value
                            // are redrawn.
                            loadSummary(userId, date);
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

    @Override
    protected void onDestroy() {
        // Clears Universal Image Loader's shared in-memory cache when this screen is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the Done action submits; returning false for other actions leaves them to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            confirmScore();
            return true;
        }
        return false;
    }
}
