/*
 * Shows one approval record of six kinds (leave, request, travel, payout, overtime and reissued
 * clock-in, going by the inline labels) and lets the viewer withdraw, edit, delete, print, review
 * or hand it on. The int extra "flag" fixes both the kind and the viewer's role. initData turns
 * the flag into a title, a detail endpoint, a delete endpoint and one id read from the intent.
 * loadDetail posts that id, parses the reply into the bean field for that kind and calls
 * fillDetailViews, which paints it and points the progress fragment at the record. Edits and
 * withdrawals set changed and reload the detail, and finishWithResult reports it to the list
 * screen the flag names.
 */
package com.pelvelix.idaoweiv7.activity.apply;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.ClockReasonAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Implements both click and layout-change listening on the activity itself. Every click target
 * wired through ActivityClickListener ends up in the single onClick switch, and the layout
 * callback is used only to notice the soft keyboard opening or closing above the reply bar.
 */
public class PayoutInfoActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnLayoutChangeListener {

    private TextView tvTravelTimeTitle;
    /**
     * The plain layouts and text views below are shared by all record kinds; fillDetailViews
     * decides per flag which of them are shown and what they hold, so a view left untouched keeps
     * whatever visibility the layout file gives it.
     */
    private LinearLayout llFile,llPayee,llTravelTime,llTravelRemark,llMemo,llNumber;
    private TextView tvTravelTime,tvRemarkTitle,tvTravelRemark,tvRequestInfo,tvFileLine,tvCustomer,tvOrderPost;
    private MyGridView picGridView;
    private MyListView fileListView;
    private MyListView detailListView;
    private PayoutDetailAdapter payoutAdapter;
    private ImageView ivState,ivVoiceKeyboard,ivCamera;
    private TextView tvStatus,tvCauseDesc,tvGroup,tvBelonger,tvProject,tvTravel,tvPayee,tvSecret,tvLine1,tvLine2,tvCreateTime,tvMemo,tvCreateTimeLine,tvBg;
    private LinearLayout llHour,llCreateTime,llDesc,llInfoShow,llApplyOffDetail;
    private TextView tvHourStartDate,tvHourEndDate,tvHourDetail,tvOvertimeDetail,tvApprovalCustomer,tvApprovalBelonger,tvApprovalMemo,tvApprovalPost,tvApprovalSecret,tvApprovalPayee,
                     tvApprovalTravel,tvApprovalGroup,tvApprovalProject,tvApprovalTravelLine1,tvApprovalTravelLine2;
    /**
     * tabLineWidth is half the screen width in pixels and sets how far the tab underline slides
     * per page; keyboardThreshold is a third of screenHeight and is the smallest bottom-edge jump
     * onLayoutChange treats as the keyboard.
     */
    private int tabLineWidth,keyboardThreshold,screenHeight;
    /**
     * Of these ids only the one matching the flag's kind is read from the intent in initData, and
     * reviewId only for flags 9 to 13, 21 and 25; the rest stay null for the life of the page.
     */
    private String requestId;// 请示id
    private String payoutId;// 报销id
    private String holidayId;// 请假id
    private String travelId;// 行程id
    private String overtimeId;// 加班id
    private String reviewId;// 消息id
    private String addId;// 补卡id

    private TextView tvBack, tvCancel, titleView, tvNumber,tvType,tvApprovalName,tvApprovalGroupName,tvApprovalTime,
                     tvApprovalNumber,tvApprovalStatus,tvReply,tvProcess,tvReplyVoice,tvReplySend,viewPagerLine;
    private CoordinatorLayout coordinatorLayout;
    private EditText replyEdit;
    private LinearLayout llReply,llTab,llApprovalUser,llApprovalPayee,llApprovalMemo,llApprovalTravel,llApprovalInfo;

    private CircleImageView avatar;
    private ImageView ivModify;
    private ImageView ivDelete;
    private ImageView ivPrint;

    /**
     * loadDetail assigns exactly one of these beans, picked by flag, and fillDetailViews only runs
     * after that bean parsed non-null. The click handlers, withdrawApply and loadModifyInfo read
     * the same bean later, so they act on the most recently loaded detail.
     */
    private ApplyOffInfoBean applyOffBean; //  请假详情
    private RequestInfoBean requestBean; // 请示详情
    private PayoutInfoBean payoutBean;// 报销详情
    private TravelInfoBean travelBean;// 差旅详情
    /**
     * Read once from the intent in initData and never changed afterwards. Flags 1, 2, 3, 4, 19 and
     * 23 are the submitter's own records, 5, 6, 7, 8, 20 and 24 get a reply button, 9 to 13, 21
     * and 25 may carry a review_id, 13 alone can get the handle action, and 14 to 17, 22 and 26
     * finish without setting a result.
     */
    private int flag; // 当前页的标志
    /**
     * Captured each time the request text's context menu opens and copied to the clipboard by
     * onContextItemSelected when item 101 is picked, so it holds the text as shown when the menu
     * appeared.
     */
    private String copiedText;
    private final int copyMenuItemId = 101;

    private WorkOvertimeInfoBean overtimeBean;// 加班详情
    private ReissueClockInfoBean reissueBean;// 补卡详情

    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private PayoutInfoProgressFragment progressFragment;
    private PayoutInfoReplyFragment replyFragment;
    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * 0 is the progress page and 1 the reply page. The tab clicks and the page-change listener
     * keep it in step with the pager, and fillDetailViews re-applies it after every reload so a
     * refresh does not jump back to page 0.
     */
    private int currentPage = 0;// 标识页号

    /**
     * Both are built in initData from ApiUrls.siteBaseUrl plus a per-kind path; progressUrl is the
     * endpoint loadDetail posts to and deleteUrl the one deleteRecord posts to.
     */
    private String progressUrl, deleteUrl;
    /**
     * Each dialog is rebuilt every time it is shown; the field keeps the latest instance so that
     * its own button listeners, and for deleteDialog the onClick cases, can cancel it.
     */
    private Dialog cancelDialog, deleteDialog, reasonsDialog,modifyDialog,ruleDialog;

    /**
     * Starts collapsed; each tap on the create-time row flips it and shows or hides the payout
     * description block and cost list together.
     */
    private boolean createTimeExpanded = false;

    /**
     * Request code passed by every edit screen launch; onActivityResult matches on it.
     */
    private final int requestCodeEdit = 103;
    /**
     * Public static handle to the live page, set in initView and cleared in onDestroy.
     */
    public static PayoutInfoActivity instance = null;

    /**
     * Turns true after an edit screen returns data or a withdrawal succeeds; finishWithResult then
     * adds isChange to the result so the list screen can refresh.
     */
    private boolean changed = false;  // 操作是否发生改变

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payout_info;
    }

    /**
     * Any result for the edit request code that carries a data intent counts as a change and
     * triggers a reload, whatever resultCode is. A null data intent, even for that request code,
     * is passed to the base class instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCodeEdit && data != null) {
            changed = true;
            loadDetail(); // 修改之后需要重新加载详情
        } else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back is routed through finishWithResult so the calling list receives the same result as the
     * title-bar back button gives.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Single dispatcher for every view wired with ActivityClickListener in initView and for the
     * delete dialog's buttons. Views bound with lambdas, such as the cancel, modify, hour-detail
     * and rule dialog buttons, never reach this switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payout_info_title_tv_cancel:// 取消按钮
                // For the submitter's own kinds this title-bar button is the withdraw action;
                // fillDetailViews makes it visible only when the record's state is 1, and the
                // confirm button of the dialog calls withdrawApply.
                if(flag == 1 || flag == 2 || flag == 3|| flag == 4 || flag == 19|| flag == 23){// 提交审批--申请中-状态
                    showCancelDialog();
                }else if (flag == 5 || flag == 6 || flag == 7 || flag == 8 || flag == 20|| flag == 24){// 再次回复
                    Intent intent = new Intent(context, ReviewActivity.class);
                    intent.putExtra("flag", flag);
                    if (flag == 5){// 请假
                        intent.putExtra("bean", applyOffBean);
                    }else if (flag == 6){// 请示
                        intent.putExtra("bean", requestBean);
                    }else if (flag == 7){// 差旅
                        intent.putExtra("bean", travelBean);
                    }else if (flag == 8 ){// 报销
                        intent.putExtra("bean", payoutBean);
                    }else if (flag == 20){// 加班
                        intent.putExtra("bean", overtimeBean);
                    }else if (flag == 24){// 补卡
                        intent.putExtra("bean", reissueBean);
                    }
                    context.startActivity(intent);
                }else if (flag == 13 && payoutBean != null){// 付款
                    // Needs payoutBean to be loaded, so a tap before the detail arrives does
                    // nothing. The button for flag 13 only becomes visible after loadHandleState
                    // succeeds.
                    Intent intent = new Intent(context, PayoutHandleActivity.class);
                    // PayoutHandleActivity gets the applicant's user_id and the payout_id from the
                    // loaded payout bean rather than from the intent extras.
                    intent.putExtra("user_id", payoutBean.user_id);
                    intent.putExtra("payout_id", payoutBean.payout_id);
                    context.startActivity(intent);
                }
                break;

            case R.id.payout_info_tv_process:// 流程信息
                // Tapping the tab that is already showing returns at once, skipping the keyboard
                // hide and the pager call; the underline and colours are updated by the
                // page-change listener, not here.
                if (currentPage == 0)// 如果当前已是第一项,返回
                    return;
                AppUtils.hideKeyboard(this);
                currentPage = 0;//显示流程信息页
                viewPager.setCurrentItem(currentPage);
                break;

            case R.id.payout_info_tv_reply:// 互动信息
                if (currentPage == 1)// 如果当前已是第二项,返回
                    return;
                // Unlike the progress tab, switching to the reply tab leaves the keyboard alone,
                // since the reply bar lives on this page.
                currentPage = 1; //显示互动消息页
                viewPager.setCurrentItem(currentPage);
                break;
            case R.id.payout_info_title_iv_motify://修改
                // Leave edits first ask the server for the leave type's unit through
                // loadModifyInfo before opening the form. The other kinds open their add screen in
                // edit mode with the loaded bean; payout passes flag 3 where the others pass 1,
                // and overtime also hands over the rule parsed during the last fill.
                if(flag == 1){
                    loadModifyInfo();
                }else if (flag == 2){// 请示
                    Intent intent = new Intent(context, RequestAddActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("bean", requestBean);
                    startActivityForResult(intent,requestCodeEdit);
                }else if (flag == 3){// 差旅
                    Intent intent = new Intent(context, TravelAddActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("bean", travelBean);
                    startActivityForResult(intent,requestCodeEdit);
                }else if (flag == 4){// 报销
                    Intent intent = new Intent(context, PayoutAddActivity.class);
                    intent.putExtra("flag", 3);
                    intent.putExtra("bean", payoutBean);
                    startActivityForResult(intent,requestCodeEdit);
                } else if (flag == 19){// 加班
                    Intent intent = new Intent(context, WorkOvertimeAddActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("bean", overtimeBean);
                    intent.putExtra("ruleBean", overtimeRule);
                    startActivityForResult(intent,requestCodeEdit);
                } else if (flag == 23){// 补卡
                    Intent intent = new Intent(context, ReissueClockAddActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("bean", reissueBean);
                    startActivityForResult(intent,requestCodeEdit);
                }
                break;
            case R.id.payout_info_title_iv_delete://删除
                // Only builds and shows the confirmation; the actual delete happens when its
                // confirm button reaches the dialog_notice_confirm case.
                showDeleteDialog();
                break;
            case R.id.payout_info_title_tv_back://返回
                finishWithResult();
                break;
            case R.id.payout_info_title_iv_print: // 打印
                // Builds the query tail for the print page from the flag's kind and the id read in
                // initData, with type codes 1 leave, 2 request, 3 travel, 4 payout, 12 overtime
                // and 6 reissue. Example: flag 16 with payoutId "88" gives
                // "type=4&obj_id=88&is_table=0". A flag outside these groups leaves id empty and
                // opens the bare print URL. fillDetailViews shows the print icon only for states
                // 2, 4 and 5.
                String id = "";
                switch (flag) {
                    case 1:  // 请假
                    case 5:
                    case 9:
                    case 14:
                        id = "type=1&obj_id=" + holidayId + "&is_table=0";
                        break;
                    case 2:  // 请示
                    case 6:
                    case 10:
                    case 17:
                        id = "type=2&obj_id=" + requestId + "&is_table=0";
                        break;
                    case 3:  // 差旅
                    case 7:
                    case 11:
                    case 15:
                        id = "type=3&obj_id=" + travelId + "&is_table=0";
                        break;
                    case 4:  // 报销
                    case 8:
                    case 12:
                    case 13:
                    case 16:
                        id = "type=4&obj_id=" + payoutId + "&is_table=0";
                        break;
                    case 19: // 加班
                    case 20:
                    case 21:
                    case 22:
                        id = "type=12&obj_id=" + overtimeId + "&is_table=0";
                        break;
                    case 23: // 补卡
                    case 24:
                    case 25:
                    case 26:
                        id = "type=6&obj_id=" + addId + "&is_table=0";
                        break;
                    default:
                        break;
                }
                // 打印申请
                AppUtils.openPrintPage(this,ApiUrls.reviewPrintUrl + id, context.getString(R.string.print_apply));
                break;
            // tvBg is shown by onLayoutChange while the keyboard is up, so tapping the dimmed area
            // above the reply bar closes the keyboard.
            case R.id.payout_info_tv_bg:
                // 隐藏键盘
                AppUtils.hideKeyboard(this);
                break;
            case R.id.dialog_notice_cancle:
                // These two ids belong to the delete dialog, whose buttons use
                // ActivityClickListener; the cancel and modify dialogs share the same layout but
                // bind lambdas, so these cases only ever act on deleteDialog.
                deleteDialog.cancel();
                break;
            case R.id.dialog_notice_confirm:
                // The notice is dismissed before the delete request starts so the progress dialog
                // shown in onStart is not layered over it.
                deleteDialog.cancel();
                deleteRecord();// 确定删除之后
                break;
            case R.id.payout_info_ll_create_time:
                // Used by the own payout view, where fillDetailViews makes the create-time row
                // visible; the description block and the cost list open and close together, and
                // the arrow icon flips to match.
                if (createTimeExpanded){
                    createTimeExpanded = false;
                    llDesc.setVisibility(View.GONE);
                    detailListView.setVisibility(View.GONE);
                    ivState.setImageResource(R.mipmap.icon_arrow);
                }else{
                    createTimeExpanded = true;
                    llDesc.setVisibility(View.VISIBLE);
                    detailListView.setVisibility(View.VISIBLE);
                    ivState.setImageResource(R.mipmap.icon_arrow_up);

                }
                break;
            case R.id.payout_info_tv_hour_detail:
                // Builds one dialog line per day from applyOffBean.holidy_info plus a final total
                // line. Any malformed entry, or a tap before the detail has loaded, throws inside
                // the try; the exception is printed and no dialog appears.
                List<String> dialogList = new ArrayList<>();
                try {
                    // Entries are comma separated and each holds colon fields: field 0 is a date
                    // cut after its first "-", field 1 equal to "5" prints the holiday label,
                    // otherwise field 2 holds space separated "start-end" pairs of HHmm numbers,
                    // and field 3 is the hour count.
                    String [] time = applyOffBean.holidy_info.split(",");
                    for (String aTime : time) {
                        String [] date = aTime.split(":");
                        StringBuilder dateSB = new StringBuilder();
                        dateSB.append(date[0].substring(date[0].indexOf("-")+1, date[0].length())).append(" ");
                        if ("5".equals(date[1])) {
                            dateSB.append(context.getString(R.string.attendance_holiday));
                        } else {
                            // Trace: field 2 "900-1200 1330-1800" with date part "q" builds "q
                            // 09:00-12:00 13:30-18:00 ", then the line ends with a space, the
                            // detail label, field 3 and the hour unit.
                            String[] times = date[2].split(" ");
                            for (String itemTime : times) {
                                String [] Time2 = itemTime.split("-");
                                appendTimeSegment(Time2[0], 0, dateSB);
                                appendTimeSegment(Time2[1], 1, dateSB);
                            }
                        }
                        // date[3] is required even for the holiday case, so an entry with fewer
                        // than four fields throws here and drops the whole dialog.
                        dateSB.append(" ").append(context.getString(R.string.applyoff_add_detail_text1)).append(date[3]).append(context.getString(R.string.hour));
                        dialogList.add(dateSB.toString());
                    }
                    dialogList.add(context.getString(R.string.goodstore_totle_text) + applyOffBean.holidyDayCount);
                    showHourDetailDialog(dialogList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.payout_info_tv_overtime_detail:
                // overtimeRule is only set when an overtime fill parsed overtime_info
                // successfully; until then it is null and the tap does nothing.
                if (overtimeRule != null){
                    showOvertimeRuleDialog();
                }
                break;
            case R.id.payout_info_approval_ll_travel:// 差旅报销
                // Opens a second copy of this activity on the linked travel record in flag 11
                // mode. No review_id is passed, so that copy never calls markReviewRead, and on
                // finishing it sets its result for ApprovedListActivity. The row is only shown in
                // payout reviewer views that have a travelname.
                Intent travelIntent = new Intent(context, PayoutInfoActivity.class);
                travelIntent.putExtra("travel_id",payoutBean.travel_id);
                travelIntent.putExtra("flag", 11);
                context.startActivity(travelIntent);
                break;
        }
    }

    /**
     * Sets result code 11 with an intent naming the list screen for the flag, then finishes. Flags
     * 14 to 17, 22 and 26 finish without any result, and isChange is added only when changed is
     * true.
     */
    private void finishWithResult() {
        if(flag!=14 && flag!=15 && flag!=16 && flag!=17 && flag!=22 && flag!=26){// 这些标志不设置返回结果
            Intent requestIntent = null;
            switch (flag){
                case 1:
                    requestIntent = new Intent(context, ApplyOffListActivity.class);
                    break;
                case 2:
                    requestIntent = new Intent(context, RequestListActivity.class);
                    break;
                case 3:
                    requestIntent = new Intent(context, TravelListActivity.class);
                    break;
                case 4:
                    requestIntent = new Intent(context, PayoutListActivity.class);
                    break;
                case 19:
                    requestIntent = new Intent(context, WorkOvertimeListActivity.class);
                    break;
                case 23:
                    requestIntent = new Intent(context, ReissueClockListActivity.class);
                    break;
                // Flags that may arrive with a review_id all report back to the approved list,
                // whichever record kind they show.
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 21:
                case 25:
                    requestIntent = new Intent(context, ApprovedListActivity.class);
                    break;
            }
            if (changed) {
                requestIntent.putExtra("isChange", true);
            }
            // Result code 11 is also what deleteRecord returns on success, so the list screens see
            // one code for both paths.
            setResult(11, requestIntent);
        }
        finish();
    }

    /**
     * Binds every view, wires the click targets and measures the tab underline and keyboard
     * threshold. initData uses several of these views afterwards, handing the reply bar views to
     * the reply fragment and setting the title, so they must be bound first.
     */
    @Override
    protected void initView() {
        // Tints the status bar with the list title colour before any content is shown.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        instance = this;

        titleView = (TextView) findView(R.id.payout_info_title_tv_title);
        tvBack = (TextView) findView(R.id.payout_info_title_tv_back);
        tvCancel = (TextView) findView(R.id.payout_info_title_tv_cancel);
        ivModify = (ImageView) findView(R.id.payout_info_title_iv_motify);
        ivDelete = (ImageView) findView(R.id.payout_info_title_iv_delete);
        ivPrint = (ImageView) findView(R.id.payout_info_title_iv_print);
        tvNumber = (TextView) findView(R.id.payout_info_tv_number);
        tvType =(TextView) findView(R.id.payout_info_tv_type);
        tvStatus =(TextView) findView(R.id.payout_info_tv_status);
        tvCauseDesc = (TextView) findView(R.id.payout_info_tv_cause_desc);
        tvGroup = (TextView) findView(R.id.payout_info_tv_group);
        tvCustomer = (TextView) findView(R.id.payout_info_tv_customer);
        tvOrderPost = (TextView) findView(R.id.payout_info_tv_order_post);
        tvBelonger = (TextView) findView(R.id.payout_info_tv_belonger);
        tvMemo = (TextView) findView(R.id.payout_info_tv_memo);
        tvProject = (TextView) findView(R.id.payout_info_tv_project);
        tvTravel = (TextView) findView(R.id.payout_info_tv_travel);
        tvPayee = (TextView) findView(R.id.payout_info_tv_payee);
        tvSecret = (TextView) findView(R.id.payout_info_tv_secret);
        tvLine1 = (TextView) findView(R.id.payout_info_tv_line1);
        tvLine2 = (TextView) findView(R.id.payout_info_tv_line2);
        tvCreateTime = (TextView) findView(R.id.payout_info_tv_create_time);
        tvCreateTimeLine = (TextView) findView(R.id.payout_info_tv_create_time_line);
        tvProcess = (TextView) findView(R.id.payout_info_tv_process);
        tvReply = (TextView) findView(R.id.payout_info_tv_reply);
        viewPagerLine = (TextView) findView(R.id.payout_info_viewpager_line);
        llCreateTime = (LinearLayout) findView(R.id.payout_info_ll_create_time);
        llDesc = (LinearLayout) findView(R.id.payout_info_ll_desc);
        llPayee= (LinearLayout) findView(R.id.payout_info_ll_payee);
        llMemo= (LinearLayout) findView(R.id.payout_info_ll_memo);
        llInfoShow = (LinearLayout) findView(R.id.payout_info_ll_info_show);
        llNumber = (LinearLayout) findView(R.id.payout_info_ll_number);
        llTravelTime = (LinearLayout) findView(R.id.payout_info_travel_ll_time);
        llTravelRemark = (LinearLayout) findView(R.id.payout_info_travel_ll_remark);
        llHour = (LinearLayout) findView(R.id.payout_info_ll_hour);
        tvTravelTime =(TextView) findView(R.id.payout_info_travel_tv_time);
        tvTravelTimeTitle = (TextView) findView(R.id.payout_info_travel_tv_time_title);
        tvTravelRemark =(TextView) findView(R.id.payout_info_travel_tv_remark);
        tvRemarkTitle =(TextView) findView(R.id.payout_info_travel_tv_remark_title);
        tvRequestInfo =(TextView) findView(R.id.payout_info_request_tv_info);
        tvHourStartDate =(TextView) findView(R.id.payout_info_tv_hour_start_date);
        tvHourEndDate =(TextView) findView(R.id.payout_info_tv_hour_end_date);
        tvHourDetail = (TextView) findView(R.id.payout_info_tv_hour_detail);
        llFile =(LinearLayout) findView(R.id.payout_info_request_ll_file);
        // The attachment widgets are looked up inside llFile, whose layout supplies a divider, a
        // grid for images, voice and video, and a list for all other files.
        tvFileLine = (TextView) llFile.findViewById(R.id.file_show_file_line);
        picGridView = (MyGridView) llFile.findViewById(R.id.file_show_pic_voice_video_gridview);
        fileListView = (MyListView) llFile.findViewById(R.id.file_show_file_listview);
        detailListView = (MyListView) findView(R.id.payout_info_detaillistview);
        ivState = (ImageView) findView(R.id.payout_info_iv_state);
        llApprovalUser= (LinearLayout) findView(R.id.payout_info_approval_ll_user);
        llApprovalPayee= (LinearLayout) findView(R.id.payout_info_approval_ll_payee);
        llApprovalMemo= (LinearLayout) findView(R.id.payout_info_approval_ll_memo);
        llApprovalTravel= (LinearLayout) findView(R.id.payout_info_approval_ll_travel);
        llApprovalInfo= (LinearLayout) findView(R.id.payout_info_approval_ll_info);
        avatar = (CircleImageView) findView(R.id.payout_info_approval_ci_logo);
        tvApprovalName = (TextView) findView(R.id.payout_info_approval_tv_name);
        tvApprovalGroupName = (TextView) findView(R.id.payout_info_approval_tv_groupName);
        tvApprovalTime = (TextView) findView(R.id.payout_info_approval_tv_time);
        tvApprovalNumber = (TextView) findView(R.id.payout_info_approval_tv_number);
        tvApprovalStatus = (TextView) findView(R.id.payout_info_approval_tv_status);
        tvApprovalTravel = (TextView) findView(R.id.payout_info_approval_tv_travel);
        tvApprovalGroup = (TextView) findView(R.id.payout_info_approval_tv_group);
        tvApprovalCustomer = (TextView) findView(R.id.payout_info_approval_tv_customer);
        tvApprovalProject = (TextView) findView(R.id.payout_info_approval_tv_project);
        tvApprovalBelonger = (TextView) findView(R.id.payout_info_approval_tv_belonger);
        tvApprovalMemo = (TextView) findView(R.id.payout_info_approval_tv_memo);
        tvApprovalPost = (TextView) findView(R.id.payout_info_approval_tv_order_post);
        tvApprovalSecret = (TextView) findView(R.id.payout_info_approval_tv_secret);
        tvApprovalPayee = (TextView) findView(R.id.payout_info_approval_tv_payee);
        tvApprovalTravelLine1 = (TextView) findView(R.id.payout_info_approval_tv_travel_line1);
        tvApprovalTravelLine2 = (TextView) findView(R.id.payout_info_approval_tv_travel_line2);
        viewPager  = (ViewPager) findView(R.id.payout_info_viewpager);
        llTab = (LinearLayout) findView(R.id.payout_info_ll_tab);
        tvBg = (TextView) findView(R.id.payout_info_tv_bg);
        coordinatorLayout = (CoordinatorLayout) findView(R.id.payout_info_ctl);
        ivVoiceKeyboard = (ImageView) findView(R.id.info_reply_iv_voiceorkeyborad);
        ivCamera = (ImageView) findView(R.id.info_reply_iv_camera);
        replyEdit = (EditText) findView(R.id.info_reply_edit);
        tvReplyVoice =(TextView) findView(R.id.info_reply_voice);
        tvReplySend =(TextView) findView(R.id.info_reply_send);
        llReply = (LinearLayout) findView(R.id.payout_info_ll_reply);
        llApplyOffDetail = (LinearLayout) findView(R.id.payout_info_ll_applyoff_detail);
        tvOvertimeDetail = (TextView) findView(R.id.payout_info_tv_overtime_detail);

        // The cost adapter starts with no list; fillDetailViews gives it payoutBean.payouts when a
        // payout has items and then attaches it to the list view.
        payoutAdapter = new PayoutDetailAdapter(context, null);
        payoutAdapter.setMode(1);
        // Default label for the title-bar button; fillDetailViews and loadHandleState relabel it
        // as reply or handle for the other roles.
        tvCancel.setText(R.string.apply_table_info_tv_cancel);
        tvBack.setVisibility(View.VISIBLE);
        // Each view gets its own ActivityClickListener wrapping this activity, so every one of
        // these taps lands in onClick.
        ivModify.setOnClickListener(new ActivityClickListener(this));
        ivPrint.setOnClickListener(new ActivityClickListener(this));
        tvBg.setOnClickListener(new ActivityClickListener(this));
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvCancel.setOnClickListener(new ActivityClickListener(this));
        ivDelete.setOnClickListener(new ActivityClickListener(this));
        llCreateTime.setOnClickListener(new ActivityClickListener(this));
        tvProcess.setOnClickListener(new ActivityClickListener(this));
        tvReply.setOnClickListener(new ActivityClickListener(this));
        tvHourDetail.setOnClickListener(new ActivityClickListener(this));
        llApprovalTravel.setOnClickListener(new ActivityClickListener(this));
        tvOvertimeDetail.setOnClickListener(new ActivityClickListener(this));

        // 标签页线的宽度
        tabLineWidth = (int)(AppUtils.getScreenWidth(this) * 1.0 / 2);
        // 设置标签页线的宽度
        ViewGroup.LayoutParams layoutParams = viewPagerLine.getLayoutParams();
        // The underline is as wide as one tab: a 1080 px wide screen gives 540 px, which is also
        // the distance it slides per page change.
        layoutParams.width = tabLineWidth;
        viewPagerLine.setLayoutParams(layoutParams);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // A bottom edge that moves by more than a third of the screen, for example over 640 px on
        // a 1920 px tall display, is read as the keyboard opening or closing.
        keyboardThreshold = screenHeight / 3;
    }

    /**
     * Parsed from overtimeBean.overtime_info during each overtime fill; read by the rule dialog
     * and handed to the overtime edit screen.
     */
    private OvertimeRuleBean overtimeRule;

    /**
     * Paints the loaded bean in three stages: a per-flag block that sets texts and visibility,
     * then one status label chosen by state, then the progress fragment's URL. It is called only
     * from loadDetail after the flag's bean parsed non-null, and again after every reload, so each
     * branch sets views instead of adding to them.
     */
    private void fillDetailViews() {
        llInfoShow.setVisibility(View.VISIBLE);
        llTab.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        // state stays 0 when no branch matches the flag, and the status block then shows it as
        // loading; timeHour is only used by the own leave branch.
        int state = 0;
        String timeHour = "";
        if (flag == 1){// 请假
            // The order number is a kind prefix, the create_time date part with its dashes
            // removed, then the record id: a create_time shaped yyyy-MM-dd HH:mm:ss with id 7
            // gives "QJ", "yyyyMMdd" and "7" joined. A time with no space is used whole.
            String time  = applyOffBean.create_time;
            if(!TextUtils.isEmpty(time) && time.contains(" ")){
                time = time.substring(0, time.indexOf(" ")).replaceAll("-","");
            }
            tvNumber.setText(context.getString(R.string.payout_info_tv_order_num) + "QJ"+ time+applyOffBean.holidy_id);

            tvType.setText(applyOffBean.type_name + " - " + context.getString(R.string.totle_text) + applyOffBean.holidyDayCount);
            if (!TextUtils.isEmpty(applyOffBean.memo)){
                llTravelRemark.setVisibility(View.VISIBLE);
                tvRemarkTitle.setText(context.getString(R.string.customer_remark)+"：");
                tvTravelRemark.setText(applyOffBean.memo);
            }else{
                llTravelRemark.setVisibility(View.GONE);
            }
            state = applyOffBean.status;
            timeHour = applyOffBean.holidy_date;

            // Types 1 and 2 show a list of dates; every other type is treated as hour based and
            // fills the start and end time lines instead.
            if(applyOffBean.type == 1 || applyOffBean.type == 2 ){// 天，半天 显示时间范围
                llTravelTime.setVisibility(View.VISIBLE);
                llHour.setVisibility(View.GONE);
                String [] time1 = timeHour.split(",");
                StringBuffer dateSb = new StringBuffer();
                for (String aTime1 : time1) {
                    // Only entries holding both "-" and "周" are shown: the text between the first
                    // "-" and "周" comes first and the rest follows in brackets, so "a-b周c" becomes
                    // "b[周c]" plus four spaces. Other entries are skipped without a message.
                    if (!TextUtils.isEmpty(aTime1) && aTime1.contains("-") && aTime1.contains("周")) {
                        String date1 = aTime1.substring(aTime1.indexOf("-") + 1, aTime1.indexOf("周"));
                        String date2 = aTime1.substring(aTime1.indexOf("周"));
                        dateSb.append(date1).append("[").append(date2).append("]    ");
                    }
                }
                tvTravelTimeTitle.setText(context.getString(R.string.date_colon));
                tvTravelTime.setText(dateSb.toString());
            } else {// 小时
                llTravelTime.setVisibility(View.GONE);
                llHour.setVisibility(View.VISIBLE);
                String[] hourTime = timeHour.split(",");
                for (int j = 0; j < hourTime.length; j++) {
                    // Each entry's colon field 2 is an HHmm integer: 905 shows as "9:05" and 1430
                    // as "14:30", with minutes padded to two digits but not the hour. A
                    // non-numeric field throws out of fillDetailViews.
                    String[] hourTime1 = hourTime[j].split(":");
                    StringBuilder hour = new StringBuilder();
                    hour.append("：").append(hourTime1[0].substring(hourTime1[0].indexOf("-") + 1, hourTime1[0].length())).append(" ");
                    hour.append(Integer.parseInt(hourTime1[2]) / 100).append(":");
                    if((Integer.parseInt(hourTime1[2])%100) < 10){
                        hour.append("0");
                    }
                    hour.append(Integer.parseInt(hourTime1[2])%100);
                    // The first entry fills the start line and each later entry overwrites the end
                    // line, so with three entries the third one is shown as the end.
                    if(j == 0){
                        tvHourStartDate.setText(context.getString(R.string.plan_add_tv_starttime) + hour);
                    }else {
                        tvHourEndDate.setText(context.getString(R.string.plan_add_tv_endtime) + hour);
                    }
                }
            }
            // The reply count in the tab label is rewritten on every reload, so it follows replies
            // added from the reply page.
            tvReply.setText(getString(R.string.interaction) + "（" + applyOffBean.replyCount + "）");
            showAttachments(applyOffBean.sysAttaches);
        } else if (flag == 2){// 请示
            String time  = requestBean.create_time;
            if(!TextUtils.isEmpty(time) && time.contains(" ")){
                time = time.substring(0, time.indexOf(" ")).replaceAll("-","");
            }
            tvNumber.setText(context.getString(R.string.payout_info_tv_order_num) + "QS"+ time+requestBean.request_id);

            tvType.setText(requestBean.type_name);
            tvRequestInfo.setVisibility(View.VISIBLE);
            tvRequestInfo.setText(requestBean.request_info);

            // 文本添加长按复制
            tvRequestInfo.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                // The menu listener runs each time a context menu opens on the request text;
                // copiedText is captured then, and onContextItemSelected copies it when item 101
                // is chosen.
                copiedText = tvRequestInfo.getText().toString();
                menu.add(Menu.NONE, copyMenuItemId, Menu.NONE, context.getString(R.string.copy));
            });

            state = requestBean.status;
            tvReply.setText(getString(R.string.interaction) + "（" + requestBean.replyCount + "）");
            showAttachments(requestBean.sysAttaches);
        } else if (flag == 3){ // 差旅
            llTravelTime.setVisibility(View.VISIBLE);
            llTravelRemark.setVisibility(View.VISIBLE);

            String time  = travelBean.create_time;
            if(!TextUtils.isEmpty(time) && time.contains(" ")){
                time = time.substring(0, time.indexOf(" ")).replaceAll("-","");
            }
            tvNumber.setText(context.getString(R.string.payout_info_tv_order_num) + "CC"+ time+travelBean.travel_id);

            // A day count that is empty, "0" or "0.0" shows just the two city names; any other
            // value adds the total and the day unit.
            if (TextUtils.isEmpty(travelBean.daynum) || "0".equals(travelBean.daynum) || "0.0".equals(travelBean.daynum)){
                tvType.setText(travelBean.fromcityname + " → " + travelBean.cityname);
            }else{
                tvType.setText(travelBean.fromcityname + " → " + travelBean.cityname+" "+context.getString(R.string.totle_text)+travelBean.daynum+context.getString(R.string.day));
            }
            // go_date uses the same comma separated "a-b周c" form as the leave dates, and entries
            // without "-" or "周" are dropped.
            String [] time1 = travelBean.go_date.split(",");
            StringBuffer dateSb = new StringBuffer();
            for (String aTime1 : time1) {
                if (!TextUtils.isEmpty(aTime1) && aTime1.contains("-") && aTime1.contains("周")) {
                    String date1 = aTime1.substring(aTime1.indexOf("-") + 1, aTime1.indexOf("周"));
                    String date2 = aTime1.substring(aTime1.indexOf("周"));
                    dateSb.append(date1).append("[").append(date2).append("]    ");
                }
            }
            tvTravelTime.setText(dateSb.toString());
            tvTravelRemark.setText(travelBean.memo);
            state = travelBean.status;
            tvReply.setText(getString(R.string.interaction) + "（" + travelBean.replyCount + "）");
            showAttachments(travelBean.sysAttaches);
        } else if (flag == 4){// 报销
            String time  = payoutBean.create_time;
            if(!TextUtils.isEmpty(time) && time.contains(" ")){
                time = time.substring(0, time.indexOf(" ")).replaceAll("-","");
            }
            tvNumber.setText(context.getString(R.string.payout_info_tv_order_num) + "BX"+ time+payoutBean.payout_id);

            // The payout total goes through AppUtils.formatDecimal before the currency unit is
            // appended.
            tvType.setText(payoutBean.type_name + " "+context.getString(R.string.totle_text)+AppUtils.formatDecimal(payoutBean.payout_sum)+context.getString(R.string.yuan));
            // Cutting at the last colon drops the seconds, so HH:mm:ss shows as HH:mm; a value
            // without ":" is shown as it is.
            String time1 = payoutBean.create_time;
            if(!TextUtils.isEmpty(time1) && time1.contains(":")){
                time1 = time1.substring(0, time1.lastIndexOf(":"));
            }
            // Only the own payout view shows the create-time row; tapping it toggles the
            // description block and cost list in onClick.
            llCreateTime.setVisibility(View.VISIBLE);
            tvCreateTimeLine.setVisibility(View.VISIBLE);
            tvCreateTime.setText(context.getString(R.string.createtime) + " " + time1);

            if(!TextUtils.isEmpty(payoutBean.cause_desc)){
                tvCauseDesc.setText(context.getString(R.string.visit_reason_text)+" "+payoutBean.cause_desc);
                tvCauseDesc.setVisibility(View.VISIBLE);
            }else{
                tvCauseDesc.setVisibility(View.GONE);
            }
            // Each optional line below is shown with its label only when its source text is
            // non-empty and is hidden otherwise, so a reload that clears a field also hides its
            // line.
            if(!TextUtils.isEmpty(payoutBean.user.name)){
                tvOrderPost.setText(context.getString(R.string.payout_info_tv_order_post)+" "+payoutBean.user.name);
                tvOrderPost.setVisibility(View.VISIBLE);
            }else{
                tvOrderPost.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(payoutBean.haveUser.name)){
                tvBelonger.setText(context.getString(R.string.payout_info_tv_belonger)+" "+payoutBean.haveUser.name);
                tvBelonger.setVisibility(View.VISIBLE);
            }else{
                tvBelonger.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(payoutBean.group.name)){
                tvGroup .setText(context.getString(R.string.payout_info_tv_group)+" "+payoutBean.group.name);
                tvGroup.setVisibility(View.VISIBLE);
            }else{
                tvGroup.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(payoutBean.customer.customer_name)){
                tvCustomer.setText(context.getString(R.string.payout_info_tv_customer)+" "+payoutBean.customer.customer_name);
                tvCustomer.setVisibility(View.VISIBLE);
            }else{
                tvCustomer.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(payoutBean.project.project_name)){
                tvProject.setText(context.getString(R.string.payout_info_tv_project)+" "+payoutBean.project.project_name);
                tvProject.setVisibility(View.VISIBLE);
            }else{
                tvProject.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(payoutBean.travelname)){
                tvTravel.setText(context.getString(R.string.payout_info_tv_travel)+" "+payoutBean.travelname);
                tvTravel.setVisibility(View.VISIBLE);
            }else{
                tvTravel.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(payoutBean.payee_name)){
                // Payee info uses "||||" as a separator; each run becomes one space, so "x||||y"
                // shows as "x y".
                tvPayee.setText(payoutBean.payee_name+" "+payoutBean.payee_info.replaceAll("\\|\\|\\|\\|"," "));
                llPayee.setVisibility(View.VISIBLE);
            }else{
                llPayee.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(payoutBean.secret_desc)){
                tvSecret.setText(context.getString(R.string.payout_info_tv_secret)+" "+payoutBean.secret_desc);
                tvSecret.setVisibility(View.VISIBLE);
            }else{
                tvSecret.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(payoutBean.memo)){
                tvMemo.setText(payoutBean.memo);
                llMemo.setVisibility(View.VISIBLE);
            }else{
                llMemo.setVisibility(View.GONE);
            }
            // The cost list is bound only when the payout has items; in this own view its
            // visibility still follows the create-time toggle, so it stays hidden until the row is
            // opened.
            if(payoutBean.payouts.size()!= 0){
                tvLine1.setVisibility(View.VISIBLE);
                tvLine2.setVisibility(View.GONE);
                payoutAdapter.setCostList(payoutBean.payouts);
                detailListView.setAdapter(payoutAdapter);
                payoutAdapter.notifyDataSetChanged();
            }
            state = payoutBean.status;
            tvReply.setText(getString(R.string.interaction) + "（" + payoutBean.replyCount + "）");
            LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the 16 above and -20 below the attachment block change
            // in physical size with screen density.
            llparams.setMargins(0, 16, 0, -20);
            llFile.setLayoutParams(llparams);
            showAttachments(payoutBean.sysAttaches);
        } else if (flag == 19){// 加班
            String time  = overtimeBean.create_time;
            if(!TextUtils.isEmpty(time) && time.contains(" ")){
                time = time.substring(0, time.indexOf(" ")).replaceAll("-","");
            }
            tvNumber.setText(context.getString(R.string.payout_info_tv_order_num) + "JB"+ time+overtimeBean.overtime_id);

            // The stored duration is divided by 60 and shown with two decimals: "150" gives
            // "2.50". A value that fails to parse, including a missing one, is logged and leaves
            // 0, shown as "0.00".
            DecimalFormat df = new DecimalFormat("0.00");
            double totalMinutes = 0;
            try {
                totalMinutes = Double.parseDouble(overtimeBean.duration) / 60 ;
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvType.setText(context.getString(R.string.work_overtime) +" - " +context.getString(R.string.totle_text) + df.format(totalMinutes)+context.getString(R.string.hour));

            if (!TextUtils.isEmpty(overtimeBean.memo)){
                llTravelRemark.setVisibility(View.VISIBLE);
                tvRemarkTitle.setText(context.getString(R.string.customer_remark)+"：");
                tvTravelRemark.setText(overtimeBean.memo);
            }else{
                llTravelRemark.setVisibility(View.GONE);
            }
            state = overtimeBean.status;
            llHour.setVisibility(View.VISIBLE);
            // Overtime reuses the hour block but hides the leave detail link and shows the rule
            // link; start_time and end_time are shown exactly as delivered.
            llApplyOffDetail.setVisibility(View.GONE);
            tvOvertimeDetail.setVisibility(View.VISIBLE);
            tvHourStartDate.setText(context.getString(R.string.plan_add_tv_starttime) + "："+overtimeBean.start_time);
            tvHourEndDate.setText(context.getString(R.string.plan_add_tv_endtime) + "："+overtimeBean.end_time);
            tvReply.setText(getString(R.string.interaction) + "（" + overtimeBean.replyCount + "）");
            try {
                // overtime_info is itself a JSON string holding an "overtimeRule" object. A parse
                // failure is only logged, and overtimeRule then keeps whatever it held before.
                JSONObject joRule = new JSONObject(overtimeBean.overtime_info);
                overtimeRule = JsonUtils.parseNamedObject(joRule, "overtimeRule", OvertimeRuleBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showAttachments(overtimeBean.sysAttaches);
        } else if (flag == 23){// 补卡
            String time  = reissueBean.create_time;
            if(!TextUtils.isEmpty(time) && time.contains(" ")){
                time = time.substring(0, time.indexOf(" ")).replaceAll("-","");
            }
            tvNumber.setText(context.getString(R.string.payout_info_tv_order_num) + "BK"+ time+reissueBean.add_id);
            tvType.setText(R.string.apply_list_attendance_clock);
            if (!TextUtils.isEmpty(reissueBean.memo)){
                llTravelRemark.setVisibility(View.VISIBLE);
                tvRemarkTitle.setText(context.getString(R.string.reissue_clock_add_tv_reason)+"：");
                tvTravelRemark.setText(reissueBean.memo);
            }else{
                llTravelRemark.setVisibility(View.GONE);
            }
            llTravelTime.setVisibility(View.VISIBLE);
            tvTravelTimeTitle.setText(context.getString(R.string.reissue_clock_add_tv_time)+"：");
            String theTime1 = reissueBean.add_datetime;
            // As with create times, the clock-in time is shown without its seconds field.
            if(!TextUtils.isEmpty(theTime1) && theTime1.contains(":")){
                theTime1 = theTime1.substring(0, theTime1.lastIndexOf(":"));
            }
            tvTravelTime.setText(reissueBean.clockOrderName+" "+theTime1);
            state = reissueBean.status;
            tvReply.setText(getString(R.string.interaction) + "（" + reissueBean.replyCount + "）");
            showAttachments(reissueBean.sysAttaches);
        } else if (flag == 24 || flag == 25 || flag == 26){// 补卡
            llApprovalUser.setVisibility(View.VISIBLE);
            llNumber.setVisibility(View.GONE);
            String url = reissueBean.userphoto;
            // Relative photo paths are prefixed with the stored headphotosrc base; values starting
            // with "http" are used as they are.
            if(!TextUtils.isEmpty(url) && !url.startsWith("http")){
                url = mSharedPreferencesHelper.getString("headphotosrc") + url;
            }
            mImageLoader.displayImage(url, avatar, ImageOptions.getDisplayOptions());

            String time  = reissueBean.create_time;
            if(!TextUtils.isEmpty(time) && time.contains(" ")){
                time = time.substring(0, time.indexOf(" ")).replaceAll("-","");
            }
            tvApprovalNumber.setText(context.getString(R.string.payout_info_tv_order_num) + "BK"+ time+reissueBean.add_id);
            tvApprovalName.setText(reissueBean.username);
            tvApprovalGroupName.setText(reissueBean.userGroupname);
            String time1 = reissueBean.create_time;
            if(!TextUtils.isEmpty(time1) && time1.contains(":")){
                time1 = time1.substring(0, time1.lastIndexOf(":"));
            }
            tvApprovalTime.setText(time1);
            tvType.setText(R.string.apply_list_attendance_clock);
            if (!TextUtils.isEmpty(reissueBean.memo)){
                llTravelRemark.setVisibility(View.VISIBLE);
                tvRemarkTitle.setText(context.getString(R.string.reissue_clock_add_tv_reason)+"：");
                tvTravelRemark.setText(reissueBean.memo);
            }else{
                llTravelRemark.setVisibility(View.GONE);
            }
            llTravelTime.setVisibility(View.VISIBLE);
            tvTravelTimeTitle.setText(context.getString(R.string.reissue_clock_add_tv_time)+"：");
            String theTime1 = reissueBean.add_datetime;
            if(!TextUtils.isEmpty(theTime1) && theTime1.contains(":")){
                theTime1 = theTime1.substring(0, theTime1.lastIndexOf(":"));
            }
            tvTravelTime.setText(reissueBean.clockOrderName+" "+theTime1);
            state = reissueBean.status;
            tvReply.setText(getString(R.string.interaction) + "（" + reissueBean.replyCount + "）");
            showAttachments(reissueBean.sysAttaches);

            // Only flag 24 turns the title-bar button into the reply action; flags 25 and 26 show
            // the same record read-only.
            if (flag == 24){
                tvCancel.setText(context.getString(R.string.reply_text));
                tvCancel.setVisibility(View.VISIBLE);
            }
        } else if (flag == 20 || flag == 21 || flag == 22){// 加班
            llApprovalUser.setVisibility(View.VISIBLE);
            llNumber.setVisibility(View.GONE);
            String url = overtimeBean.userphoto;
            if(!TextUtils.isEmpty(url) && !url.startsWith("http")){
                url = mSharedPreferencesHelper.getString("headphotosrc") + url;
            }
            mImageLoader.displayImage(url, avatar, ImageOptions.getDisplayOptions());
            String time  = overtimeBean.create_time;
            if(!TextUtils.isEmpty(time) && time.contains(" ")){
                time = time.substring(0, time.indexOf(" ")).replaceAll("-","");
            }
            tvApprovalNumber.setText(context.getString(R.string.payout_info_tv_order_num) + "JB"+ time+overtimeBean.overtime_id);
            tvApprovalName.setText(overtimeBean.username);
            tvApprovalGroupName.setText(overtimeBean.userGroupname);
            String time1 = overtimeBean.create_time;
            if(!TextUtils.isEmpty(time1) && time1.contains(":")){
                time1 = time1.substring(0, time1.lastIndexOf(":"));
            }
            tvApprovalTime.setText(time1);
            DecimalFormat df = new DecimalFormat("0.00");
            double totalMinutes1 = 0;
            try {
                totalMinutes1 = Double.parseDouble(overtimeBean.duration) / 60 ;
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvType.setText(context.getString(R.string.work_overtime) +" - " +context.getString(R.string.totle_text) + df.format(totalMinutes1)+context.getString(R.string.hour));
            if (!TextUtils.isEmpty(overtimeBean.memo)){
                llTravelRemark.setVisibility(View.VISIBLE);
                tvRemarkTitle.setText(context.getString(R.string.customer_remark)+"：");
                tvTravelRemark.setText(overtimeBean.memo);
            }else{
                llTravelRemark.setVisibility(View.GONE);
            }
            state = overtimeBean.status;
            llHour.setVisibility(View.VISIBLE);
            llApplyOffDetail.setVisibility(View.GONE);
            tvOvertimeDetail.setVisibility(View.VISIBLE);
            tvHourStartDate.setText(context.getString(R.string.plan_add_tv_starttime) + "："+overtimeBean.start_time);
            tvHourEndDate.setText(context.getString(R.string.plan_add_tv_endtime) + "："+overtimeBean.end_time);
            tvReply.setText(getString(R.string.interaction) + "（" + overtimeBean.replyCount + "）");
            try {
                JSONObject joRule = new JSONObject(overtimeBean.overtime_info);
                overtimeRule = JsonUtils.parseNamedObject(joRule, "overtimeRule", OvertimeRuleBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showAttachments(overtimeBean.sysAttaches);
            // Only flag 20 gets the reply button; 21 and 22 show the same overtime record without
            // it.
            if (flag == 20){
                tvCancel.setText(context.getString(R.string.reply_text));
                tvCancel.setVisibility(View.VISIBLE);// 审核加班状态
            }
        }else if(flag == 5 || flag == 9 || flag == 14){// 请假
            llApprovalUser.setVisibility(View.VISIBLE);
            llNumber.setVisibility(View.GONE);
            String url = applyOffBean.userphoto;
            if(!TextUtils.isEmpty(url) && !url.startsWith("http")){
                url = mSharedPreferencesHelper.getString("headphotosrc") + url;
            }
            mImageLoader.displayImage(url, avatar, ImageOptions.getDisplayOptions());
            String time  = applyOffBean.create_time;
            if(!TextUtils.isEmpty(time) && time.contains(" ")){
                time = time.substring(0, time.indexOf(" ")).replaceAll("-","");
            }
            tvApprovalNumber.setText(context.getString(R.string.payout_info_tv_order_num) + "QJ"+ time+applyOffBean.holidy_id);
            tvApprovalName.setText(applyOffBean.username);
            tvApprovalGroupName.setText(applyOffBean.userGroupname);
            String time1 = applyOffBean.create_time;
            if(!TextUtils.isEmpty(time1) && time1.contains(":")){
                time1 = time1.substring(0, time1.lastIndexOf(":"));
            }
            tvApprovalTime.setText(time1);

            tvType.setText(applyOffBean.type_name + " - " + context.getString(R.string.totle_text) + applyOffBean.holidyDayCount);

            String time2 = applyOffBean.holidy_date;
            // Same date and hour parsing as the own leave view, applied here to the reviewer
            // header layout.
            if (applyOffBean.type == 1 || applyOffBean.type ==2 ){// 天、半天
                llTravelTime.setVisibility(View.VISIBLE);
                llHour.setVisibility(View.GONE);
                String [] time1Temp = time2.split(",");
                StringBuffer dateSb = new StringBuffer();
                for (String aTime1Temp : time1Temp) {
                    if (!TextUtils.isEmpty(aTime1Temp) && aTime1Temp.contains("-") && aTime1Temp.contains("周")) {
                        String date1 = aTime1Temp.substring(aTime1Temp.indexOf("-") + 1, aTime1Temp.indexOf("周"));
                        String date2 = aTime1Temp.substring(aTime1Temp.indexOf("周"));
                        dateSb.append(date1).append("[").append(date2).append("]    ");
                    }
                }
                tvTravelTimeTitle.setText(context.getString(R.string.date_colon));
                tvTravelTime.setText(dateSb.toString());
            }
            else {// 小时
                llTravelTime.setVisibility(View.GONE);
                llHour.setVisibility(View.VISIBLE);
                String[] hourTime = time2.split(",");
                for (int j = 0; j < hourTime.length; j++) {
                    String[] hourTime1 = hourTime[j].split(":");
                    StringBuilder hour = new StringBuilder();
                    hour.append("：").append(hourTime1[0].substring(hourTime1[0].indexOf("-") + 1, hourTime1[0].length())).append(" ");
                    hour.append(Integer.parseInt(hourTime1[2]) / 100).append(":");
                    if((Integer.parseInt(hourTime1[2])%100) < 10){
                        hour.append("0");
                    }
                    hour.append(Integer.parseInt(hourTime1[2])%100);
                    if(j == 0){
                        tvHourStartDate.setText(context.getString(R.string.plan_add_tv_starttime) + hour);
                    }else {
                        tvHourEndDate.setText(context.getString(R.string.plan_add_tv_endtime) + hour);
                    }
                }
            }

            if (!TextUtils.isEmpty(applyOffBean.memo)){
                llTravelRemark.setVisibility(View.VISIBLE);
                tvRemarkTitle.setText(context.getString(R.string.customer_remark)+"：");
                tvTravelRemark.setText(applyOffBean.memo);
            }else{
                llTravelRemark.setVisibility(View.GONE);
            }
            state = applyOffBean.status;
            tvReply.setText(getString(R.string.interaction) + "（" + applyOffBean.replyCount + "）");
            showAttachments(applyOffBean.sysAttaches);
            // Only flag 5 gets the reply button; flags 9 and 14 show the leave read-only.
            if (flag == 5){
                tvCancel.setText(context.getString(R.string.reply_text));
                tvCancel.setVisibility(View.VISIBLE);// 审核状态
            }
        }else if (flag == 6 || flag == 10 || flag == 17){// 请示
            llApprovalUser.setVisibility(View.VISIBLE);
            llNumber.setVisibility(View.GONE);
            tvApprovalName.setText(requestBean.username);
            tvApprovalGroupName.setText(requestBean.userGroupname);
            String url = requestBean.userphoto;
            if(!TextUtils.isEmpty(url) && !url.startsWith("http")){
                url = mSharedPreferencesHelper.getString("headphotosrc") + url;
            }
            mImageLoader.displayImage(url, avatar, ImageOptions.getDisplayOptions());
            String time1 = requestBean.create_time;
            if(!TextUtils.isEmpty(time1) && time1.contains(":")){
                time1 = time1.substring(0, time1.lastIndexOf(":"));
            }
            tvApprovalTime.setText(time1);
            String time  = requestBean.create_time;
            if(!TextUtils.isEmpty(time) && time.contains(" ")){
                time = time.substring(0, time.indexOf(" ")).replaceAll("-","");
            }
            tvApprovalNumber.setText(context.getString(R.string.payout_info_tv_order_num) + "QS"+ time+requestBean.request_id);

            tvType.setText(requestBean.type_name);
            tvRequestInfo.setVisibility(View.VISIBLE);
            tvRequestInfo.setText(requestBean.request_info);
            // 文本添加长按复制
            tvRequestInfo.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                copiedText = tvRequestInfo.getText().toString();
                menu.add(Menu.NONE, copyMenuItemId, Menu.NONE, context.getString(R.string.copy));
            });
            state = requestBean.status;
            tvReply.setText(getString(R.string.interaction) + "（" + requestBean.replyCount + "）");
            showAttachments(requestBean.sysAttaches);
            if (flag == 6){
                tvCancel.setText(context.getString(R.string.reply_text));
                tvCancel.setVisibility(View.VISIBLE);// 审核状态
            }
        } else if (flag == 7 || flag ==11 || flag ==15){// 差旅
            llTravelTime.setVisibility(View.VISIBLE);
            llTravelRemark.setVisibility(View.VISIBLE);
            llApprovalUser.setVisibility(View.VISIBLE);
            llNumber.setVisibility(View.GONE);
            tvApprovalName.setText(travelBean.username);
            tvApprovalGroupName.setText(travelBean.userGroupname);
            String url = travelBean.userphoto;
            if(!TextUtils.isEmpty(url) && !url.startsWith("http")){
                url = mSharedPreferencesHelper.getString("headphotosrc") + url;
            }
            mImageLoader.displayImage(url, avatar, ImageOptions.getDisplayOptions());
            String time = travelBean.create_time;
            String time1 = time;
            if(!TextUtils.isEmpty(time1) && time1.contains(":")){
                time1 = time1.substring(0, time1.lastIndexOf(":"));
            }
            tvApprovalTime.setText(time1);
            if(!TextUtils.isEmpty(time) && time.contains(" ")){
                time = time.substring(0, time.indexOf(" ")).replaceAll("-","");
            }
            tvApprovalNumber.setText(context.getString(R.string.payout_info_tv_order_num) + "CC"+ time+travelBean.travel_id);
            // In this reviewer view only an empty or "0" day count hides the total; "0.0" is shown
            // with the day unit.
            if (TextUtils.isEmpty(travelBean.daynum) || "0".equals(travelBean.daynum)){
                tvType.setText(travelBean.fromcityname + " → " + travelBean.cityname);
            }else{
                tvType.setText(travelBean.fromcityname + " → " + travelBean.cityname+" "+context.getString(R.string.totle_text)+travelBean.daynum+context.getString(R.string.day));
            }
            String [] time1Temp = travelBean.go_date.split(",");
            StringBuffer dateSb = new StringBuffer();
            for (String aTime1Temp : time1Temp) {
                if (!TextUtils.isEmpty(aTime1Temp) && aTime1Temp.contains("-") && aTime1Temp.contains("周")) {
                    String date1 = aTime1Temp.substring(aTime1Temp.indexOf("-") + 1, aTime1Temp.indexOf("周"));
                    String date2 = aTime1Temp.substring(aTime1Temp.indexOf("周"));
                    dateSb.append(date1).append("[").append(date2).append("]    ");
                }
            }
            tvTravelTime.setText(dateSb.toString());
            tvTravelRemark.setText(travelBean.memo);
            state = travelBean.status;
            tvReply.setText(getString(R.string.interaction) + "（" + travelBean.replyCount + "）");
            showAttachments(travelBean.sysAttaches);
            if (flag == 7){
                tvCancel.setText(context.getString(R.string.reply_text));
                tvCancel.setVisibility(View.VISIBLE);// 审核状态
            }
        } else if (flag ==8 || flag == 12 || flag == 13 || flag == 16){ // 报销
            llApprovalUser.setVisibility(View.VISIBLE);
            llApprovalInfo.setVisibility(View.VISIBLE);
            llNumber.setVisibility(View.GONE);
            String time  = payoutBean.create_time;
            if(!TextUtils.isEmpty(time) && time.contains(" ")){
                time = time.substring(0, time.indexOf(" ")).replaceAll("-","");
            }
            String url = payoutBean.user.extInfo.photo;
            if(!TextUtils.isEmpty(url) && !url.startsWith("http")){
                url = mSharedPreferencesHelper.getString("headphotosrc") + url;
            }
            mImageLoader.displayImage(url, avatar, ImageOptions.getDisplayOptions());
            tvApprovalNumber.setText(context.getString(R.string.payout_info_tv_order_num) + "BX" + time + payoutBean.payout_id);
            tvApprovalName.setText(payoutBean.user.name);
            tvApprovalGroupName.setText(payoutBean.userGroupname);
            tvType.setText(payoutBean.type_name + " "+context.getString(R.string.totle_text)+AppUtils.formatDecimal(payoutBean.payout_sum)+context.getString(R.string.yuan));
            String time1  = payoutBean.create_time;
            if(!TextUtils.isEmpty(time1) && time1.contains(":")){
                time1 = time1.substring(0, time1.lastIndexOf(":"));
            }
            tvApprovalTime.setText(time1);
            state = payoutBean.status;

            if(!TextUtils.isEmpty(payoutBean.cause_desc)){
                tvCauseDesc.setText(context.getString(R.string.visit_reason_text)+" "+payoutBean.cause_desc);
                tvCauseDesc.setVisibility(View.VISIBLE);
            }else{
                tvCauseDesc.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(payoutBean.user.name)){
                tvApprovalPost.setText(context.getString(R.string.payout_info_tv_order_post)+" "+payoutBean.user.name);
                tvApprovalPost.setVisibility(View.VISIBLE);
            }else{
                tvApprovalPost.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(payoutBean.haveUser.name)){
                tvApprovalBelonger.setText(context.getString(R.string.payout_info_tv_belonger)+" "+payoutBean.haveUser.name);
                tvApprovalBelonger.setVisibility(View.VISIBLE);
            }else{
                tvApprovalBelonger.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(payoutBean.group.name)){
                tvApprovalGroup .setText(context.getString(R.string.payout_info_tv_group)+" "+payoutBean.group.name);
                tvApprovalGroup.setVisibility(View.VISIBLE);
            }else{
                tvApprovalGroup.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(payoutBean.customer.customer_name)){
                tvApprovalCustomer.setText(context.getString(R.string.payout_info_tv_customer)+" "+payoutBean.customer.customer_name);
                tvApprovalCustomer.setVisibility(View.VISIBLE);
            }else{
                tvApprovalCustomer.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(payoutBean.project.project_name)){
                tvApprovalProject.setText(context.getString(R.string.payout_info_tv_project)+" "+payoutBean.project.project_name);
                tvApprovalProject.setVisibility(View.VISIBLE);
            }else{
                tvApprovalProject.setVisibility(View.GONE);
            }
            // A payout tied to a trip shows the travel row and both its divider lines; tapping the
            // row opens that travel record through onClick.
            if(!TextUtils.isEmpty(payoutBean.travelname)){
                tvApprovalTravel.setText(payoutBean.travelname);
                llApprovalTravel.setVisibility(View.VISIBLE);
                tvApprovalTravelLine1.setVisibility(View.VISIBLE);
                tvApprovalTravelLine2.setVisibility(View.VISIBLE);
            }else{
                llApprovalTravel.setVisibility(View.GONE);
                tvApprovalTravelLine1.setVisibility(View.GONE);
                tvApprovalTravelLine2.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(payoutBean.payee_name)){
                tvApprovalPayee.setText(payoutBean.payee_name+" "+payoutBean.payee_info.replaceAll("\\|\\|\\|\\|"," "));
                llApprovalPayee.setVisibility(View.VISIBLE);
            }else{
                llApprovalPayee.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(payoutBean.secret_desc)){
                tvApprovalSecret.setText(context.getString(R.string.payout_info_tv_secret)+" "+payoutBean.secret_desc);
                tvApprovalSecret.setVisibility(View.VISIBLE);
            }else{
                tvApprovalSecret.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(payoutBean.memo)){
                tvApprovalMemo.setText(payoutBean.memo);
                llApprovalMemo.setVisibility(View.VISIBLE);
            }else{
                llApprovalMemo.setVisibility(View.GONE);
            }
            if(payoutBean.payouts.size()!= 0){
                tvLine1.setVisibility(View.VISIBLE);
                tvLine2.setVisibility(View.GONE);
                // This view never makes the create-time toggle visible, so the cost list is shown
                // directly when it has items.
                detailListView.setVisibility(View.VISIBLE);
                payoutAdapter.setCostList(payoutBean.payouts);
                detailListView.setAdapter(payoutAdapter);
                payoutAdapter.notifyDataSetChanged();
            }
            tvReply.setText(getString(R.string.interaction) + "（" + payoutBean.replyCount + "）");
            showAttachments(payoutBean.sysAttaches);
            if (flag == 8){
                tvCancel.setText(context.getString(R.string.reply_text));
                tvCancel.setVisibility(View.VISIBLE);// 审核状态
            }
        }
        // Status label: the own kinds write to tvStatus in the number row and every other flag
        // writes to tvApprovalStatus in the applicant header. For the owner, states -1 and 0 also
        // expose delete and modify and state 1 exposes withdraw; states 2, 4 and 5 expose print
        // for every flag. Any other state leaves the label as it was.
        if(state == -3){// 已撤回
            if (flag == 1 || flag == 2 || flag == 3 || flag == 4 || flag == 19|| flag == 23){
                tvStatus.setText(context.getString(R.string.apply_status_retract));
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
            }else{
                tvApprovalStatus.setText(context.getString(R.string.apply_status_retract));
                tvApprovalStatus.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
            }
        }else if(state == -2){// 已转交
            if (flag == 1 || flag == 2 || flag == 3 || flag == 4 || flag == 19|| flag == 23){
                tvStatus.setText(context.getString(R.string.apply_status_transfered));
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.task_done_time_color));
            }else{
                tvApprovalStatus.setText(context.getString(R.string.apply_status_transfered));
                tvApprovalStatus.setTextColor(ContextCompat.getColor(context, R.color.task_done_time_color));
            }
        }else if(state == -1){// 被拒绝
            if (flag == 1 || flag == 2 || flag == 3 || flag == 4 || flag == 19|| flag == 23){
                // A rejected own record can be deleted or edited and resubmitted; these icons are
                // never hidden again by this method.
                ivDelete.setVisibility(View.VISIBLE);
                ivModify.setVisibility(View.VISIBLE);
                tvStatus.setText(context.getString(R.string.apply_status_refrused));
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
            }else{
                tvApprovalStatus.setText(context.getString(R.string.apply_status_refrused));
                tvApprovalStatus.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
            }
        } else if(state == 0){// 加载中
            if (flag == 1 || flag == 2 || flag == 3 || flag == 4 || flag == 19|| flag == 23){
                ivDelete.setVisibility(View.VISIBLE);
                ivModify.setVisibility(View.VISIBLE);
                tvStatus.setText(context.getString(R.string.apply_status_loading));
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.plan_top_count_color));
            }else{
                tvApprovalStatus.setText(context.getString(R.string.apply_status_loading));
                tvApprovalStatus.setTextColor(ContextCompat.getColor(context, R.color.plan_top_count_color));
            }
        } else if(state == 1){// 审批中
            if (flag == 1 || flag == 2 || flag == 3 || flag == 4 || flag == 19|| flag == 23){
                // Withdrawal is offered only while the record is in state 1; withdrawApply hides
                // the button again after a successful call.
                tvCancel.setVisibility(View.VISIBLE);
                tvStatus.setText(context.getString(R.string.apply_status_handling));
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.apply_status_handling));
            }else{
                tvApprovalStatus.setText(context.getString(R.string.apply_status_handling));
                tvApprovalStatus.setTextColor(ContextCompat.getColor(context, R.color.apply_status_handling));
            }
        } else if(state == 2 ||  state == 5){// 已审核
            ivPrint.setVisibility(View.VISIBLE);
            if (flag == 1 || flag == 2 || flag == 3 || flag == 4 || flag == 19|| flag == 23){
                tvStatus.setText(context.getString(R.string.apply_status_done));
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
            }else{
                tvApprovalStatus.setText(context.getString(R.string.apply_status_done));
                tvApprovalStatus.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
            }
        } else if(state == 4){// 已付款
            ivPrint.setVisibility(View.VISIBLE);
            if (flag == 1 || flag == 2 || flag == 3 || flag == 4 || flag == 19|| flag == 23){
                tvStatus.setText(context.getString(R.string.apply_status_payed));
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
            }else{
                tvApprovalStatus.setText(context.getString(R.string.apply_status_payed));
                tvApprovalStatus.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
            }
        }

        // Gives the progress fragment a kind code and the record id: 1 leave, 2 request, 3 travel,
        // 4 payout, 12 overtime, 9 reissue. The call is skipped when the bean's id is empty.
        if (flag == 1 || flag == 5 || flag == 9 || flag == 14){
            if (!TextUtils.isEmpty(applyOffBean.holidy_id) && progressFragment != null)
                progressFragment.loadUrl(1, applyOffBean.holidy_id);
        }else if (flag == 2 || flag == 6 || flag == 10 || flag == 17){
            if (!TextUtils.isEmpty(requestBean.request_id) && progressFragment != null)
                progressFragment.loadUrl(2, requestBean.request_id);
        }else if (flag == 3 || flag == 7 || flag ==11 || flag ==15){
            if (!TextUtils.isEmpty(travelBean.travel_id) && progressFragment != null)
                progressFragment.loadUrl(3, travelBean.travel_id);

        }else if (flag == 4 || flag == 8 || flag == 12 || flag == 13 || flag == 16){
            if (!TextUtils.isEmpty(payoutBean.payout_id) && progressFragment != null)
                progressFragment.loadUrl(4, payoutBean.payout_id);// 设置流程url
        }else if (flag == 19 || flag == 20 || flag == 21 || flag == 22){// 加班
            if (!TextUtils.isEmpty(overtimeBean.overtime_id) && progressFragment != null)
                progressFragment.loadUrl(12, overtimeBean.overtime_id);// 设置流程url
        }else if (flag == 23 || flag == 24 || flag == 25 || flag == 26){// 补卡
            if (!TextUtils.isEmpty(reissueBean.add_id) && progressFragment != null)
                progressFragment.loadUrl(9, reissueBean.add_id);// 设置流程url
        }
        // Puts the pager back on the page that was showing before the reload.
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * 显示删除dialog
     */
    private void showDeleteDialog() {
        // Builds a new bottom-style notice on each request; its buttons go through onClick, whose
        // notice cases act on this deleteDialog field.
        deleteDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        deleteDialog.setContentView(R.layout.dialog_notice);
        deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 设置窗口的大小
        deleteDialog.setCanceledOnTouchOutside(true);
        Button btnCancle = (Button) deleteDialog.findViewById(R.id.dialog_notice_cancle);
        Button btnConfirm = (Button) deleteDialog.findViewById(R.id.dialog_notice_confirm);
        TextView tvContent = (TextView) deleteDialog.findViewById(R.id.dialog_notice_content);
        tvContent.setText(context.getString(R.string.delete_content));
        btnConfirm.setOnClickListener(new ActivityClickListener(this));
        btnCancle.setOnClickListener(new ActivityClickListener(this));
        deleteDialog.show();
    }

    /**
     * 删除记录
     */
    private void deleteRecord() {
        // Deletes the own record: the id for flags 1, 2, 3, 4, 19 or 23 is posted to deleteUrl,
        // and other flags post no id. Without a network only a toast is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams rp = new RequestParams();
            if (flag == 1) {// 请假
                rp.put("holidy_id", holidayId);
            } else if (flag == 2) {// 请示
                rp.put("request_id", requestId);
            } else if (flag == 3) {// 差旅
                rp.put("travel_id", travelId);
            } else if (flag == 4) {// 报销
                rp.put("payout_id", payoutId);
            } else if (flag == 19){// 加班
                rp.put("overtime_id", overtimeId);
            } else if (flag == 23){// 补卡
                rp.put("add_id", addId);
            }
            // Every request on this page carries fixed os and ver values, the stored productid,
            // and a token made by appending the stored modelid to the stored token.
            rp.put("os", "1");
            rp.put("ver", "9.55");
            rp.put("productid", mSharedPreferencesHelper.getString("productid"));
            rp.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies held in PersistentCookieStore are formatted in browser-compatible form and
            // sent with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, deleteUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    rp, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, PayoutInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server's message is toasted on any 200 reply, whether the
                                // result is ok or not.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent intent = new Intent();
                                    // On success the page returns result 11 with isChange and
                                    // closes directly, without going through finishWithResult.
                                    intent.putExtra("isChange", true);
                                    setResult(11, intent);
                                    finish();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                    });

        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 取消提交审批--申请中-状态 dialog
     */
    private void showCancelDialog() {
        // Confirming withdraws the submitted record; both buttons use lambdas, so this dialog
        // never passes through onClick.
        cancelDialog = new Dialog(context, R.style.MyDialogStyleBottom);

        cancelDialog.setContentView(R.layout.dialog_notice);
        cancelDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 设置窗口的大小
        // 点击 空白 处 弹出框消失
        cancelDialog.setCanceledOnTouchOutside(true);

        Button btnCancel = (Button) cancelDialog.findViewById(R.id.dialog_notice_cancle);
        Button btnConfirm = (Button) cancelDialog.findViewById(R.id.dialog_notice_confirm);
        TextView tvContent = (TextView) cancelDialog.findViewById(R.id.dialog_notice_content);
        tvContent.setText(context.getString(R.string.payout_info_cancel_text));

        btnConfirm.setOnClickListener(v -> {
            cancelDialog.cancel();
            withdrawApply();
        });
        btnCancel.setOnClickListener(v -> cancelDialog.cancel());

        cancelDialog.show();
    }

    /**
     * 提交审批--撤回 提交审批--申请中-状态
     */
    private void withdrawApply() {
        // Withdraws the submitter's own pending record: the kind code (1, 2, 3, 4, 12 or 9,
        // matching the progress codes), the id and the bean's version are posted to the withdraw
        // endpoint. The version comes from the bean last loaded by loadDetail.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams rp = new RequestParams();
            if (flag == 1) {// 请假
                rp.put("reviewType", "1");
                rp.put("obj_id", holidayId);
                rp.put("version", String.valueOf(applyOffBean.version));
            } else if (flag == 2) {// 请示
                rp.put("reviewType", "2");
                rp.put("obj_id", requestId);
                rp.put("version", String.valueOf(requestBean.version));
            } else if (flag == 3) {// 差旅
                rp.put("reviewType", "3");
                rp.put("obj_id", travelId);
                rp.put("version", String.valueOf(travelBean.version));
            } else if (flag == 4) {// 报销
                rp.put("reviewType", "4");
                rp.put("obj_id", payoutId);
                rp.put("version", String.valueOf(payoutBean.version));
            } else if (flag == 19) {// 加班
                rp.put("reviewType", "12");
                rp.put("obj_id", overtimeId);
                rp.put("version", String.valueOf(overtimeBean.version));
            } else if (flag == 23) {// 补卡
                rp.put("reviewType", "9");
                rp.put("obj_id", addId);
                rp.put("version", String.valueOf(reissueBean.version));
            }
            rp.put("os", "1");
            rp.put("ver", "9.55");
            rp.put("productid", mSharedPreferencesHelper.getString("productid"));
            rp.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.backReviewBySubmitterUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    rp, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, PayoutInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // On an ok reply the page is marked changed, the withdraw
                                    // button is hidden and the detail is reloaded so the new
                                    // status shows.
                                    changed = true;
                                    tvCancel.setVisibility(View.GONE);
                                    loadDetail();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                    });

        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reuses the clock-reason picker layout as a full-screen list of the lines built in onClick,
     * with display mode 2 set on its adapter; both the close button and the background dismiss it.
     */
    private void showHourDetailDialog(List<String> dialogData) {
        reasonsDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        reasonsDialog.setContentView(R.layout.dialog_clock_reasons_picker);
        reasonsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        reasonsDialog.setCanceledOnTouchOutside(true);
        ListView listView = (ListView) reasonsDialog.findViewById(R.id.dialog_clcok_reasons_listview);
        Button cancelBtn = (Button) reasonsDialog.findViewById(R.id.dialog_clcok_reasons_btn_cancle);
        TextView title = (TextView) reasonsDialog.findViewById(R.id.dialog_clcok_reasons_tv_title);
        TextView bg = (TextView) reasonsDialog.findViewById(R.id.dialog_clcok_reasons_tv_bg);
        title.setText(R.string.account_customer_info_detail);
        cancelBtn.setText(R.string.sales_status_shut_off);
        // 给ListView设置adapter
        ClockReasonAdapter adapter = new ClockReasonAdapter(context);
        adapter.setItems(dialogData);
        adapter.setDisplayMode(2);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        cancelBtn.setOnClickListener(v -> reasonsDialog.cancel());
        bg.setOnClickListener(v -> reasonsDialog.cancel());
        reasonsDialog.show();
    }


    /**
     * 显示加班规则 dialog
     */
    private void showOvertimeRuleDialog() {

        // Renders the workday and holiday rules from overtimeRule, which the caller has checked is
        // non-null. isOvertime 0 gives a single "no" title and hides the body; otherwise isRest 1
        // picks one title text and any other value the other.
        ruleDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        ruleDialog.setContentView(R.layout.dialog_overtime_add_rule);

        // 设置窗口的大小
        ruleDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 点击 空白 处 弹出框消失
        ruleDialog.setCanceledOnTouchOutside(true);

        Button btnCancel = (Button) ruleDialog.findViewById(R.id.dialog_overtime_add_rule_btn_cancel);
        TextView dialogWorkTitle = (TextView) ruleDialog.findViewById(R.id.dialog_overtime_add_rule_tv_workday_title);
        TextView dialogWorkContent = (TextView) ruleDialog.findViewById(R.id.dialog_overtime_add_rule_tv_workday_content);
        TextView dialogHolidayTitle = (TextView) ruleDialog.findViewById(R.id.dialog_overtime_add_rule_tv_holiday_title);
        TextView dialogHolidayContent = (TextView) ruleDialog.findViewById(R.id.dialog_overtime_add_rule_tv_holiday_content);
        TextView dialogBg = (TextView) ruleDialog.findViewById(R.id.dialog_overtime_add_rule_tv_bg);

        // 工作日规则
        if (overtimeRule.workdayInfoObj.isOvertime == 0){// 工作日不允许加班
            dialogWorkTitle.setText(context.getString(R.string.work_overtime_dialog_workday_title) + "："
                    + context.getString(R.string.work_overtime_dialog_text_no));

            dialogWorkContent.setVisibility(View.GONE);
        }else{
            dialogWorkContent.setVisibility(View.VISIBLE);
            if (overtimeRule.workdayInfoObj.isRest == 1) {// 表示可以换休
                dialogWorkTitle.setText(context.getString(R.string.work_overtime_dialog_workday_title) + "："
                        + context.getString(R.string.work_overtime_dialog_text1));
            } else {
                dialogWorkTitle.setText(context.getString(R.string.work_overtime_dialog_workday_title) + "："
                        + context.getString(R.string.work_overtime_dialog_text2));
            }
            StringBuilder workLeft = new StringBuilder();
            // durationType 1 shows one fixed text; type 2 adds the start minute and minimum
            // duration on separate lines; any other type leaves the body empty.
            if (overtimeRule.workdayInfoObj.durationType == 1){
                workLeft.append(context.getString(R.string.work_overtime_dialog_text4));
            }else if (overtimeRule.workdayInfoObj.durationType == 2){
                workLeft.append(context.getString(R.string.work_overtime_dialog_text3))
                        .append("\n").append(context.getString(R.string.work_overtime_dialog_text5))
                        .append(" ").append(overtimeRule.workdayInfoObj.startMinute)
                        .append(" ").append(context.getString(R.string.work_overtime_dialog_text6))
                        .append("\n")
                        .append(context.getString(R.string.work_overtime_dialog_text7))
                        .append(" ").append(overtimeRule.workdayInfoObj.minDuration)
                        .append(" ").append(context.getString(R.string.mins));
            }
            dialogWorkContent.setText(workLeft.toString());
        }

        // 节假日规则
        if (overtimeRule.holidayInfoObj.isOvertime == 0){// 节假日不允许加班
            dialogHolidayTitle.setText(context.getString(R.string.work_overtime_dialog_holiday_title) + "："
                    + context.getString(R.string.work_overtime_dialog_text_no));

            dialogHolidayContent.setVisibility(View.GONE);
        }else{
            dialogHolidayContent.setVisibility(View.VISIBLE);
            if (overtimeRule.holidayInfoObj.isRest == 1) {// 表示可以换休
                dialogHolidayTitle.setText(context.getString(R.string.work_overtime_dialog_holiday_title) + "："
                        + context.getString(R.string.work_overtime_dialog_text1));
            } else {
                dialogHolidayTitle.setText(context.getString(R.string.work_overtime_dialog_holiday_title) + "："
                        + context.getString(R.string.work_overtime_dialog_text2));
            }
            StringBuilder HolidayLeft = new StringBuilder();
            // The holiday rule's type 2 body lists only the minimum duration, with no start
            // minute.
            if (overtimeRule.holidayInfoObj.durationType == 1){
                HolidayLeft.append(context.getString(R.string.work_overtime_dialog_text4));
            }else if (overtimeRule.holidayInfoObj.durationType == 2){
                HolidayLeft.append(context.getString(R.string.work_overtime_dialog_text3))
                        .append("\n")
                        .append(context.getString(R.string.work_overtime_dialog_text7))
                        .append(" ").append(overtimeRule.holidayInfoObj.minDuration)
                        .append(" ").append(context.getString(R.string.mins));
            }
            dialogHolidayContent.setText(HolidayLeft.toString());
        }

        btnCancel.setOnClickListener(v -> ruleDialog.cancel());
        dialogBg.setOnClickListener(v -> ruleDialog.cancel());
        ruleDialog.show();
    }


    /**
     * 加载详情数据
     */
    private void loadDetail() {
        // Loads the record named by the flag's id from progressUrl, parses the data into that
        // kind's bean and paints it. A non-ok result or a null parse leaves the page as it was,
        // and without a network only a toast is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams rp = new RequestParams();
            if (flag == 1 || flag == 5 || flag == 9|| flag == 14) {// 请假
                rp.put("holidy_id", holidayId);
            } else if (flag == 2 || flag == 6 || flag == 10|| flag == 17) {// 请示
                rp.put("request_id", requestId);
            }else if (flag == 3 || flag == 7 || flag == 11|| flag == 15) {// 差旅
                rp.put("travel_id", travelId);
            } else if (flag == 4 || flag == 8 || flag == 12 || flag == 13|| flag == 16) {// 报销
                rp.put("payout_id", payoutId);
            } else if (flag == 19 || flag == 20 || flag == 21|| flag == 22) {// 加班
                rp.put("overtime_id", overtimeId);
            } else if (flag == 23 || flag == 24 || flag == 25|| flag == 26) {// 补卡
                rp.put("add_id", addId);
            }
            rp.put("os", "1");
            rp.put("ver", "9.55");
            rp.put("productid", mSharedPreferencesHelper.getString("productid"));
            rp.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, progressUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    rp, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, PayoutInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The bean is replaced only when parsing succeeds; fillDetailViews
                                // always reads the bean for the current flag's kind.
                                if (JsonDataParser.isResultOk(response)) {
                                    if (flag == 1 || flag == 5 || flag == 9 || flag == 14) {// 请假
                                        applyOffBean = JsonUtils.parseDataObject(response, ApplyOffInfoBean.class);
                                        if (applyOffBean != null) {
                                            fillDetailViews();
                                        }
                                    } else if (flag == 2 || flag == 6 || flag == 10 || flag == 17) {// 请示
                                        requestBean = JsonUtils.parseDataObject(response, RequestInfoBean.class);
                                        if (requestBean != null) {
                                            fillDetailViews();
                                        }
                                    } else if (flag == 3 || flag == 7 || flag == 11 || flag == 15) {// 差旅
                                        travelBean = JsonUtils.parseDataObject(response, TravelInfoBean.class);
                                        if (travelBean != null) {
                                            fillDetailViews();
                                        }
                                    } else if (flag == 4 || flag == 8 || flag == 12 || flag == 13 || flag == 16) {// 报销
                                        payoutBean = JsonUtils.parseDataObject(response, PayoutInfoBean.class);
                                        if (payoutBean != null) {
                                            fillDetailViews();
                                        }
                                    } else if (flag == 19 || flag == 20 || flag == 21 || flag == 22) {// 加班
                                        overtimeBean = JsonUtils.parseDataObject(response, WorkOvertimeInfoBean.class);
                                        if (overtimeBean != null) {
                                            fillDetailViews();
                                        }
                                    } else if (flag == 23 || flag == 24 || flag == 25 || flag == 26) {// 补卡
                                        reissueBean = JsonUtils.parseDataObject(response, ReissueClockInfoBean.class);
                                        if (reissueBean != null) {
                                            fillDetailViews();
                                        }
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            // After the detail request finishes, a page opened from a review
                            // message also marks that message read.
                            if (!TextUtils.isEmpty(reviewId)) {
                                markReviewRead();
                            }
                            super.onFinish();
                        }

                    });

        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 转交经办获得此记录的下一阶段操作
     */
    private void loadHandleState() {
        // Called only for flag 13, beside loadDetail: posts defined_types 11 to isTurnUrl and,
        // when the data's isTurn is 0, relabels the title-bar button as handle and shows it. No
        // progress dialog is used, and without a network nothing happens and no message is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {

            RequestParams rp = new RequestParams();
            rp.put("defined_types", "11");
            rp.put("os", "1");
            rp.put("ver", "9.55");
            rp.put("productid", mSharedPreferencesHelper.getString("productid"));
            rp.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.isTurnUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    rp, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // isTurn is read as a long and narrowed to int; any other
                                    // value leaves the button as fillDetailViews set it.
                                    if ((int) JsonDataParser.getDataLong(response, "isTurn") == 0) {
                                        tvCancel.setText(context.getString(R.string.handle));
                                        tvCancel.setVisibility(View.VISIBLE);// 转交经办流程
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                    });

        }
    }

    /**
     * 设置消息已读
     */
    private void markReviewRead() {
        // Marks the review message read with ispush 0; unlike the other requests it sends
        // productid "1" instead of the stored value, and the reply is not inspected.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams rp = new RequestParams();
            rp.put("review_id", reviewId);
            rp.put("ispush", "0");
            rp.put("os", "1");
            rp.put("ver", "9.55");
            rp.put("productid", "1");
            rp.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.updateReviewUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    rp, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                    });

        }
    }

    /**
     * Reads the flag, builds the two-page pager, then chooses the title, endpoints and record id
     * for the kind before any request starts. The reply fragment receives the reply bar views
     * bound in initView together with the flag, and setDeviceId gives it the record id.
     */
    @Override
    protected void initData() {
        flag = getIntent().getIntExtra("flag", 0);

        fragments = new ArrayList<>();// 初始化fragment集合
        progressFragment = new PayoutInfoProgressFragment();
        replyFragment = new PayoutInfoReplyFragment(tvReply, flag, ivCamera, ivVoiceKeyboard,
                tvReplySend, tvReplyVoice, replyEdit);
        replyFragment.setPayoutActivity(this);
        fragments.add(progressFragment);
        fragments.add(replyFragment);

        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both the progress and reply pages alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(new MyViewPagerChangeListener());

        if (flag == 1 || flag == 5 || flag == 9|| flag == 14) {// 请假id
            titleView.setText(R.string.applyoff_info_title);
            progressUrl = ApiUrls.siteBaseUrl + ApiUrls.holidayDetailUrl;
            deleteUrl = ApiUrls.siteBaseUrl + ApiUrls.deleteHolidayUrl;
            holidayId = getIntent().getStringExtra("holidy_id");
            replyFragment.setDeviceId(holidayId);
        } else if (flag == 2 || flag == 6 || flag == 10|| flag == 17) {// 请示
            titleView.setText(R.string.request_info_title);
            progressUrl = ApiUrls.siteBaseUrl + ApiUrls.requestDetailUrl;
            deleteUrl = ApiUrls.siteBaseUrl + ApiUrls.deleteRequestUrl;
            requestId = getIntent().getStringExtra("request_id");
            replyFragment.setDeviceId(requestId);
        } else if (flag == 3 || flag == 7 || flag == 11|| flag == 15) {// 差旅
            titleView.setText(R.string.travel_title);
            progressUrl = ApiUrls.siteBaseUrl + ApiUrls.travelDetailUrl;
            deleteUrl = ApiUrls.siteBaseUrl + ApiUrls.deleteTravelUrl;
            travelId = getIntent().getStringExtra("travel_id");
            replyFragment.setDeviceId(travelId);
        } else if (flag == 4 || flag == 8 || flag == 12 || flag == 13|| flag == 16) {// 报销
            titleView.setText(R.string.payout_info_tv_title);
            progressUrl = ApiUrls.siteBaseUrl + ApiUrls.payoutDetailUrl;
            deleteUrl = ApiUrls.siteBaseUrl + ApiUrls.deletePayoutReviewUrl;
            payoutId = getIntent().getStringExtra("payout_id");
            replyFragment.setDeviceId(payoutId);
        } else if (flag == 19 || flag == 20 || flag == 21|| flag == 22) {// 加班
            titleView.setText(R.string.work_overtime_info_tv_title);
            progressUrl = ApiUrls.siteBaseUrl + ApiUrls.overtimeDetailUrl;
            deleteUrl = ApiUrls.siteBaseUrl + ApiUrls.deleteOvertimeUrl;
            overtimeId = getIntent().getStringExtra("overtime_id");
            replyFragment.setDeviceId(overtimeId);
        } else if (flag == 23 || flag == 24 || flag == 25|| flag == 26) {// 补卡
            titleView.setText(R.string.reissue_clock_info_text);
            progressUrl = ApiUrls.siteBaseUrl + ApiUrls.attendAddDetailUrl;
            deleteUrl = ApiUrls.siteBaseUrl + ApiUrls.deleteAttendAddUrl;
            addId = getIntent().getStringExtra("add_id");
            replyFragment.setDeviceId(addId);
        }

        // Only these flags read a review_id, so only they call markReviewRead after loading.
        if (flag == 9 || flag == 10 || flag == 11 || flag == 12 || flag == 13 || flag == 21|| flag == 25) {
            reviewId = getIntent().getStringExtra("review_id");
        }

        if (flag == 13) {
            loadHandleState();
        }
        // loadDetail must stay last, since it posts the progressUrl and id set above.
        loadDetail();
    }

    /**
     * Handles the context menu items: 101 copies the captured request text to the clipboard under
     * the label "Label", and the attachment adapter's save id copies the voice file whose path is
     * stored under willSaveVoicePath to external storage.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case copyMenuItemId:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", copiedText));
                return true;
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"),context);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 页卡监听器
     */
    public class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Scrolling callbacks are left empty; only page selection matters here.
         */
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Hides the keyboard, slides the underline and swaps tab colours on each page change; the
         * reply bar is shown only on page 1.
         */
        @Override
        public void onPageSelected(int arg0) {
            AppUtils.hideKeyboard(PayoutInfoActivity.this);
            // The animation's start offset uses currentPage before it is overwritten, so these two
            // lines must stay in this order: page 0 to 1 with a 540 px line moves from x 0 to 540,
            // and fillAfter keeps the line there.
            Animation animation = new TranslateAnimation(tabLineWidth * currentPage, tabLineWidth * arg0, 0, 0);
            currentPage = arg0;
            animation.setFillAfter(true);
            animation.setDuration(300);
            if (currentPage == 0) {
                tvProcess.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));
                tvReply.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                llReply.setVisibility(View.GONE);
            } else if (currentPage == 1) {
                tvProcess.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                tvReply.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));
                llReply.setVisibility(View.VISIBLE);
            }
            viewPagerLine.startAnimation(animation);
        }

    }

    /**
     * Watches the coordinator's bottom edge: a shrink larger than keyboardThreshold is taken as
     * the keyboard opening, a growth larger than it as the keyboard closing. Zero old or new
     * bottoms, as on a first layout, are ignored.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int[] location = new int[2];
        int[] location2 = new int[2];
        llTab.getLocationInWindow(location);
        tvBack.getLocationInWindow(location2);
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {// 监测到键盘弹起
            // Scrolls so the tab row sits right under the back button: tab row at y 900, back
            // button at y 60 with height 120 scrolls to 720. The reply list is scrolled to its end
            // and tvBg appears as a tap-to-hide area.
            coordinatorLayout.scrollTo(0, location[1] - location2[1] - tvBack.getHeight());
            replyFragment.scrollToBottom();
            tvBg.setVisibility(View.VISIBLE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {//监测到键盘隐藏
            // scrollTo is absolute: while scrolled, the tab row sits at 180 in the example above,
            // so this computes -180 + 60 + 120 = 0 and restores the unscrolled position.
            coordinatorLayout.scrollTo(0, -location[1] + location2[1] + tvBack.getHeight());
            tvBg.setVisibility(View.GONE);
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The layout listener is added on each resume so keyboard detection works whenever the
        // page is in front.
        coordinatorLayout.addOnLayoutChangeListener(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Any voice attachment still playing is stopped when the page leaves the foreground.
        VoicePlayer.getInstance(context).stop();
    }
    @Override
    protected void onDestroy() {
        // Clears the static handle before the base class tears the page down.
        instance = null;
        super.onDestroy();
    }

    /**
     * Injects a synthetic drag through Instrumentation: down just below the tab row, then move and
     * up at the back button's height, all at x 0. It runs on a pool thread because sendPointerSync
     * blocks until the event is handled and may not be called from the main thread.
     */
    public void simulateTouchScroll() {
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {

            @Override
            public void run() {
                Instrumentation instrumentation = new Instrumentation();
                int []location = new int[2];
                llTab.getLocationInWindow(location);
                instrumentation.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, location[1] + llTab.getHeight() + 10, 0));
                instrumentation.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0, tvBack.getHeight(), 0));
                instrumentation.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, tvBack.getHeight(), 0));
            }

        });
    }

    /**
     * 拼接时间段（HH:mm），type为0时后接"-"，否则后接空格
     */
    private void appendTimeSegment(String time, int type, StringBuilder sb) {
        // Example: "905" with type 0 appends "09:05-" and "1800" with type 1 appends "18:00 ". A
        // non-numeric time throws NumberFormatException to the caller, whose catch drops the whole
        // hour dialog.
        if (Integer.parseInt(time) / 100 < 10) {
            sb.append("0");
        }
        sb.append(Integer.parseInt(time) / 100).append(":");
        if (Integer.parseInt(time) % 100 < 10) {
            sb.append("0");
        }
        sb.append(Integer.parseInt(time) % 100);
        if (type == 0) {
            sb.append("-");
        } else {
            sb.append(" ");
        }
    }

    /**
     * 显示附件
     */
    private void showAttachments(List<AttachFileBean> attachFileList) {
        // Sorts the attachments by type: 1 images, 2 voice, 4 video, anything else files. An empty
        // or null list hides the whole attachment block.
        if (null != attachFileList && attachFileList.size() != 0) {
            llFile.setVisibility(View.VISIBLE);

            // 获取文件
            List<AttachFileBean> pathList = new ArrayList<>();// 语音list
            List<AttachFileBean> imageList = new ArrayList<>();// 图片list
            List<AttachFileBean> fileList = new ArrayList<>();// 文件List
            List<AttachFileBean> videoList = new ArrayList<>();// 视频List

            AttachFileBean attachFileBean;
            for (int i = 0; i < attachFileList.size(); i++) {
                attachFileBean = attachFileList.get(i);
                if (attachFileBean.getAttach_type() == 1) {
                    imageList.add(attachFileBean);
                } else if (attachFileBean.getAttach_type() == 2) {
                    pathList.add(attachFileBean);
                } else if (attachFileBean.getAttach_type() == 4){
                    videoList.add(attachFileBean);// 视频List
                }else {
                    fileList.add(attachFileBean);
                }
            }

            // The media grid appears only when at least one image, voice or video exists,
            // independent of the file list below it.
            if (pathList.size() == 0 && imageList.size() == 0 && videoList.size() == 0) {
                picGridView.setVisibility(View.GONE);
            } else {
                picGridView.setVisibility(View.VISIBLE);
                AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(context);
                // Four tiles per row after 64 dp of padding: a 1080 px screen at density 3 loses
                // 192 px, giving (1080 - 192) / 4 = 222 px tiles.
                adapter.setItemSize((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 64.0F)) / 4);
                adapter.setAttachLists(videoList, pathList, imageList);
                picGridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            // The file divider and list show only when some attachment is not an image, voice or
            // video.
            if (fileList.size() != 0) {// 有文件附件
                tvFileLine.setVisibility(View.VISIBLE);
                fileListView.setVisibility(View.VISIBLE);
                AttachFileAdapter fileAdapter = new AttachFileAdapter(context, 0);
                fileAdapter.setFiles(fileList);
                fileListView.setAdapter(fileAdapter);
                fileAdapter.notifyDataSetChanged();
            } else {
                tvFileLine.setVisibility(View.GONE);
                fileListView.setVisibility(View.GONE);
            }
        } else {
            llFile.setVisibility(View.GONE);
        }
    }



    /**
     * 显示修改dialog
     */
    private void showModifyDialog() {
        // Shown when the leave type's unit no longer matches the record's type; confirming opens
        // the leave form with change set to true, cancelling just closes.
        modifyDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        modifyDialog.setContentView(R.layout.dialog_notice);
        modifyDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 设置窗口的大小
        modifyDialog.setCanceledOnTouchOutside(true);
        Button btnCancle = (Button) modifyDialog.findViewById(R.id.dialog_notice_cancle);
        Button btnConfirm = (Button) modifyDialog.findViewById(R.id.dialog_notice_confirm);
        TextView tvContent = (TextView) modifyDialog.findViewById(R.id.dialog_notice_content);
        tvContent.setText(context.getString(R.string.applyoff_info_motify_hint));
        btnConfirm.setText(context.getString(R.string.applyoff_info_motify_confirm));

        // 确认
        btnConfirm.setOnClickListener(v -> {
            modifyDialog.cancel();
            Intent intent = new Intent(context, ApplyOffAddActivity.class);
            intent.putExtra("flag", 1);
            intent.putExtra("change", true);
            intent.putExtra("bean", applyOffBean);
            startActivityForResult(intent,requestCodeEdit);
        });
        // 取消
        btnCancle.setOnClickListener(v -> modifyDialog.cancel());

        modifyDialog.show();
    }

    /**
     * 加载修改的数据
     */
    private void loadModifyInfo() {
        // Asks codeItemGetUrl for the leave type's extension info and compares its unit with
        // applyOffBean.type. Without a network nothing happens and no message is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams rp = new RequestParams();
            rp.put("code_item_id", applyOffBean.holidy_type);
            rp.put("isExtInfo", "1");
            rp.put("transfer_type", "2");// 写死
            rp.put("os", "1");
            rp.put("ver", "9.55");
            rp.put("productid", mSharedPreferencesHelper.getString("productid"));
            rp.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(context, ApiUrls.siteBaseUrl + ApiUrls.codeItemGetUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    rp, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,PayoutInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    PayoutExtInfo payoutExtInfo = JsonUtils.parseDataObject(response, PayoutExtInfo.class);
                                    if (payoutExtInfo != null) {
                                        int situation = 1;
                                        // The unit defaults to 1 and is replaced by the first
                                        // codeItemExtends entry's extinfo parsed as an int.
                                        // Example: extinfo "3" against a record of type 1 differs,
                                        // so the warning dialog opens; equal values open the form
                                        // directly with change false.
                                        if (payoutExtInfo.codeItemExtends.size() != 0){
                                            situation = Integer.parseInt(payoutExtInfo.codeItemExtends.get(0).extinfo);
                                        }

                                        if (situation != applyOffBean.type){// 当前假的单位与获取状态的不一致
                                            showModifyDialog();
                                        }else{
                                            Intent intent = new Intent(context, ApplyOffAddActivity.class);
                                            intent.putExtra("flag", 1);
                                            intent.putExtra("change", false);
                                            intent.putExtra("bean", applyOffBean);
                                            startActivityForResult(intent,requestCodeEdit);
                                        }
                                    }
                                }
                            }else{
                                // Any status other than 200 toasts a generic data failure; an ok
                                // check failing on a 200 reply shows nothing.
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                    });

        }
    }
}
