/*
 * Shows one work plan's details and lets the user edit, delete and discuss it. initView reads
 * planId and flag from the launching intent and binds the views, and initData builds the summary
 * and reply pages before posting to the plan-info endpoint. On success, fillPlanInfo renders the
 * parsed PlanInfoBean, and flag decides the manager header, the attachment grid shape, the reply
 * mode, the customer screen mode and whether a result goes back. Edits and the progress screen
 * return through request code 101 and trigger a reload, which sets ispost. Back navigation or a
 * delete then hands result code 11 to the caller.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.PendingIntent;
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

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.activity.task.PlanTaskSummeryActivity;
import com.pelvelix.idaoweiv7.activity.task.ProgressBean;
import com.pelvelix.idaoweiv7.activity.task.TaskPlanCustomerAdapter;
import com.pelvelix.idaoweiv7.activity.task.TaskPlanCustomerItemBean;
import com.pelvelix.idaoweiv7.activity.task.TaskReplyFragment;
import com.pelvelix.idaoweiv7.activity.task.TaskSummeryFragment;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.recevier.AlarmClockReceiver;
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

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/*
 * 工作计划详情
 */
public class PlanInfoActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnLayoutChangeListener
{
    /**
     * Request code for both the edit screen and the progress screen; onActivityResult reloads the
     * plan when either returns with data.
     */
    private final int   requestCode = 101;//工作计划详情中编辑工作计划列表返回刷新

    /**
     * Set once a child screen has returned data and the plan was reloaded; finishWithResult reads
     * it to decide whether the caller gets result code 11.
     */
    private boolean ispost  = false;

    /**
     * Launch mode read from the intent. Values 5 and 6 show the manager header and a three-column
     * grid. Values 3, 4 and 6 never send a result back.
     */
    private int                             flag;
    private String                          planId;

    /**
     * The four attachment lists are cleared and refilled by type on every fillPlanInfo, so a
     * reload never shows duplicate entries.
     */
    private List<AttachFileBean> movieAttachs = new ArrayList<>();//视频附件
    private List<AttachFileBean> fileAttachs = new ArrayList<>();//文件附件
    private List<AttachFileBean> imageAttachs = new ArrayList<>();//图片附件
    private List<AttachFileBean> voiceAttachs = new ArrayList<>();//语音附件
    //客户列表
    private List<TaskPlanCustomerItemBean> customers = new ArrayList<TaskPlanCustomerItemBean>();
    /**
     * Reassigned to the plan's own list in fillPlanInfo, not copied, so the summary fragment holds
     * the same list object.
     */
    private List<ProgressBean>         progressList = new ArrayList<ProgressBean>();//进展列表
    private List<ProgressBean>           replyList = new ArrayList<ProgressBean>();//回复列表

    //顶部布局
    private ImageView modifyButton;
    private ImageView deleteButton;
    private ImageView statusIcon;
    // 计划信息
    private LinearLayout managerLayout;
    private ImageView    cameraButton;
    private TextView     sendButton;
    private TextView     voiceButton;
    private TextView      titleText;
    private TextView      planTimeText;
    private TextView      endTimeText;
    private CoordinatorLayout rootLayout;
    private TextView      nameText;
    private TextView      createDateText;

    private TextView    contentText;//内容
    private TextView    customerLine;
    private LinearLayout filesLayout;

    //语音/键盘切换按钮
    private ImageView    voiceToggle;
    private CircleImageView headImage;
    private EditText         replyEdit;

    // 标签页布局
    private LinearLayout replyLayout;
    private TextView     tabLine;
    private TextView     replyTab;
    private TextView     summeryTab;

    private MyListView     fileList;
    private TextView       fileLineText;//分隔线
    private MyGridView     picGrid;
    private MyListView     customerList;
    private TextView     relationAddressText;//关联地址

    // 标签页切换
    private ViewPager                     viewPager;
    private MyFragmentPagerAdapter        pagerAdapter;
    private ArrayList<Fragment>           fragments;
    private TaskSummeryFragment           summaryFragment;
    private TaskReplyFragment             replyFragment;
    private final int              initialTab = 1;;
    /**
     * Page index 0 is the summary tab and 1 is the reply tab. It is written both by the tab clicks
     * and by onPageSelected, and the indicator animation starts from its old value.
     */
    private int                    currentTab = 0;// 当前选中的标签页
    private TextView summaryLink;//进展链接 点击进入进展页面
    private TextView backButton;//返回按钮

    private PlanInfoBean plan;
    /**
     * Set on ACTION_DOWN over the content text and compared with touchUpTime on ACTION_UP, so a
     * hold of 500 ms or more is treated as a long press.
     */
    private long touchDownTime;
    private long touchUpTime;

    private int screenHeight = 0;// 屏幕高度
    /**
     * Set to one third of the screen height in initView. For a 1920 px screen that is 640 px, so
     * only a layout bottom change above 640 px counts as the keyboard opening or closing.
     */
    private int keyboardThreshold = 0;// 软键盘弹出阀值,当布局高度变化大于该阀值时认为软键盘弹出或收起
    private Dialog              dialog;
    private TextView dimView;//背景阴影
    /**
     * Half the screen width, for example 540 px on a 1080 px screen; the indicator moves by one
     * tabWidth per page.
     */
    private int tabWidth;//标签指示线宽度
    private LinearLayout tabLayout;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The field is qualified with this because the parameter of the same name hides it. Any
        // result code is accepted as long as the child returned an intent.
        if(requestCode == this.requestCode && data != null)
        {
            ispost = true;
            loadPlanDetail(planId);
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed()
    {
        finishWithResult();
    }


    @Override
    public void onClick(View v)
    {
        // The dialog_notice ids belong to the dialog built in showDeleteDialog, so those two cases
        // are only reached while that dialog exists.
        switch(v.getId())
        {
            case R.id.dialog_notice_cancle://取消
                dialog.cancel();
                break;
            case R.id.dialog_notice_confirm://确定
                dialog.cancel();
                deletePlan(planId);
                break;
            case R.id.plan_info_iv_delete://删除操作
                showDeleteDialog();
                break;
            case R.id.plan_info_iv_motify://修改计划
                // Opens the editor with flag 3 and the current bean; its return lands in
                // onActivityResult and reloads the plan.
                Intent intent = new Intent(context, PlanAddActivity.class);
                intent.putExtra("flag", 3);
                intent.putExtra("bean", plan);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.plan_info_tv_bg:
                AppUtils.hideKeyboard(PlanInfoActivity.this);
                break;
            case R.id.plan_info_tv_back://返回操作
                finishWithResult();
                break;
            case R.id.plan_info_tv_summery://进展页面
                Intent summuery = new Intent(context, PlanTaskSummeryActivity.class);
                summuery.putExtra("flag", 5);
                summuery.putExtra("planId", planId);
                startActivityForResult(summuery, requestCode);
                break;
            case R.id.planinfo_tv_summery://summery 页面
                // Returning early on the current tab avoids a redundant setCurrentItem. Only the
                // summary path hides the keyboard, because the reply tab is where typing happens.
                if(currentTab == 0)
                    return;
                AppUtils.hideKeyboard(PlanInfoActivity.this);
                currentTab = 0;
                // setCurrentItem fires MyViewPagerChangeListener.onPageSelected, which updates tab
                // colours, the reply bar and the indicator.
                viewPager.setCurrentItem(currentTab);
                break;
            case R.id.planinfo_tv_reply://reply 页面
                if(currentTab == 1)
                    return;
                currentTab = 1;
                viewPager.setCurrentItem(currentTab);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Handles two menus. SAVE_MENU_ID comes from the attachment adapter's menu and saves the
        // voice file whose path was stored under willSaveVoicePath. Item 1 comes from
        // onCreateContextMenu and copies the plan content. Both return true to mark the event
        // consumed.
        ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        switch(item.getItemId())
        {
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"), context);
                break;
            case 1:
                // 设置剪切板的内容
                ClipData mClipData = ClipData.newPlainText("Label", contentText.getText().toString());
                clipboardManager.setPrimaryClip(mClipData);
                break;
            default:
                return super.onContextItemSelected(item);
        }


        return true;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Item id 1 here must match case 1 in onContextItemSelected. The menu is only shown for
        // views registered with setOnCreateContextMenuListener, which is the content text in
        // fillPlanInfo.
        menu.add(0, 1, 0, context.getString(R.string.copy));
        super.onCreateContextMenu(menu, v, menuInfo);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(context, CustomerInfoActivity.class);
        // position indexes into customers, which fillPlanInfo set to the same list the customer
        // adapter displays.
        intent.putExtra("customerid", customers.get(position).customer_id);
        // Manager modes 5 and 6 open the customer screen with flag 4, and every other mode uses
        // flag 3.
        if(flag == 5 || flag == 6)
        {
            intent.putExtra("flag", 4);
        }
        else
        {
            intent.putExtra("flag", 3);
        }
        context.startActivity(intent);
    }


    /**
     * 软键盘弹出或收起时回调
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // Screen positions of the tab bar and the back button, read fresh on each layout pass,
        // give the scroll distance that places the tab bar just under the header.
        int[] location = new int[2];//两个控件的坐标
        int[] location2 = new int[2];
        tabLayout.getLocationInWindow(location);
        backButton.getLocationInWindow(location2);
        // 软键盘弹起
        if(oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold))
        {
            // scrollTo is absolute. With the tab bar at y 800, the back button at y 50 and height
            // 100, the root scrolls to 650.
            rootLayout.scrollTo(0, location[1] - location2[1] - backButton.getHeight());

            // Keeps the newest reply visible above the keyboard. The dim overlay is shown so that
            // a tap on it (plan_info_tv_bg in onClick) hides the keyboard.
            replyFragment.scrollToBottom();
            dimView.setVisibility(View.VISIBLE);
            return;
        }

        // 软键盘关闭
        if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold))
        {
            rootLayout.scrollTo(0, -location[1] + location2[1] + backButton.getHeight());
            dimView.setVisibility(View.GONE);
            return;
        }
    }


    /**
     * Activity暂停时停止播放音频
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // 停止播放音频
        VoicePlayer.getInstance(context).stop();
    }


    /**
     * 恢复活动
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // 监听根布局改变事件，用来在软键盘弹出或收起时调整布局位置
        rootLayout.addOnLayoutChangeListener(this);
    }


    /**
     * 进行返回操作，根据是否修改来更新列表
     */
    private void finishWithResult()
    {
        // The result is only sent when a child screen changed the plan. Callers that opened this
        // screen with flag 3, 4 or 6 get no result even then.
        if(ispost)
        {
            if(flag != 3 && flag != 4 && flag != 6)
            {
                Intent intent = new Intent();
                intent.putExtra("ispost", true);
                // Result code 11 with the ispost extra is the same signal deletePlan sends after a
                // successful delete.
                setResult(11, intent);
            }
        }
        finish();
    }


    /*
     * 删除操作提示
     */
    private void showDeleteDialog()
    {
        // Stored in the field so onClick can cancel it. Both buttons route through this activity's
        // onClick via ActivityClickListener.
        dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);

        Button cancle = (Button)dialog.findViewById(R.id.dialog_notice_cancle);
        Button confirm = (Button)dialog.findViewById(R.id.dialog_notice_confirm);
        TextView contenttv = (TextView)dialog.findViewById(R.id.dialog_notice_content);

        contenttv.setText(context.getString(R.string.delete_content));
        confirm.setOnClickListener(new ActivityClickListener(this));
        cancle.setOnClickListener(new ActivityClickListener(this));
        dialog.show();
    }


    /*
     * 填入计划信息
     */
    private void fillPlanInfo()
    {
        // The attachment lists are rebuilt below. customers, progressList and replyList are
        // cleared here and later replaced by the plan's own lists.
        movieAttachs.clear();
        imageAttachs.clear();
        fileAttachs.clear();
        voiceAttachs.clear();
        customers.clear();
        progressList.clear();
        replyList.clear();


        //判断根据不同的flag 设置显示出来的东西

        if(flag == 5 || flag == 6)
        {
            managerLayout.setVisibility(View.VISIBLE);
            String headpic = plan.getNumber();
            if(!TextUtils.isEmpty(headpic) && !headpic.startsWith("http"))
            {
                headpic = mSharedPreferencesHelper.getString("headphotosrc") + headpic;
            }
            mImageLoader.displayImage(headpic, headImage, ImageOptions.getHeadPhotoOptions());

            nameText.setText(plan.getTitle());
        }
        else
        {
            managerLayout.setVisibility(View.GONE);
        }

        //设置头部状态按钮
        switch(plan.getState())
        {
            case 0:
            case 2:
                statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_undone));
                break;
            case 1:
                statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_arrangment));
                break;
            case 3:
                statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_done));
                break;
        }

        titleText.setText(plan.getEndTime());

        // The plan time is cut from just after the first '-' to just before the last ':'. A value
        // shaped like yyyy-MM-dd HH:mm:ss becomes MM-dd HH:mm. This value must contain both
        // characters, since it is not checked first as the creation time below is.
        String planTimetxt = plan.getContent();
        String planTime = planTimetxt.substring(planTimetxt.indexOf("-") + 1, planTimetxt.lastIndexOf(":"));
        planTimeText.setText(planTime);

        // The same trimming applies to the optional end time, but only the empty check guards it.
        // When it is empty the line is hidden entirely.
        String endTime = plan.getAddress();//结束时间
        if(!TextUtils.isEmpty(endTime))
        {
            endTimeText.setVisibility(View.VISIBLE);
            endTime = endTime.substring(endTime.indexOf("-") + 1, endTime.lastIndexOf(":"));
            endTimeText.setText(context.getString(R.string.project_date_at) + "  " + endTime);
        }
        else
        {
            endTimeText.setVisibility(View.GONE);
        }

        String datetime = plan.getRemark();//创建时间
        // If the creation time lacks either separator, the raw value is shown followed by the
        // create label.
        if(!TextUtils.isEmpty(datetime) && datetime.contains("-") && datetime.contains(":"))
        {
            datetime = datetime.substring(datetime.indexOf("-") + 1, datetime.lastIndexOf(":"));
        }
        createDateText.setText(datetime + " " + context.getString(R.string.create));
        //填写工作内容
        String content = plan.getCreator();
        if(!TextUtils.isEmpty(content))
        {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
            contentText.setOnCreateContextMenuListener(this);//注册复制控件
            // On ACTION_UP after a hold of 500 ms or more, returning true consumes the release so
            // no ordinary click follows the long press. All other events return false and reach
            // the normal handlers.
            contentText.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    switch(event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            touchDownTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            touchUpTime = System.currentTimeMillis();
                            return touchUpTime - touchDownTime >= 500;
                    }
                    return false;
                }
            });
            // A long press opens the copy menu built in onCreateContextMenu.
            contentText.setOnLongClickListener(new View.OnLongClickListener()
            {

                @Override
                public boolean onLongClick(View view)
                {
                    contentText.showContextMenu();
                    return true;
                }
            });
        }
        else
        {
            contentText.setVisibility(View.GONE);
        }
        //填写关联地址
        String relationAddress = plan.getOwnerName();
        if(!TextUtils.isEmpty(relationAddress))
        {
            relationAddressText.setVisibility(View.VISIBLE);
            relationAddressText.setText(context.getString(R.string.taskplan_add_relationaddress) + "：" + relationAddress);
        }
        else
        {
            relationAddressText.setVisibility(View.GONE);
        }

        // 填写附件
        List<AttachFileBean> datas = plan.getAttachments();
        // Both a null list and an empty list hide the whole attachment block.
        if(datas == null || datas.size() == 0)
        {
            filesLayout.setVisibility(View.GONE);
        }
        else
        {
            filesLayout.setVisibility(View.VISIBLE);
            AttachFileBean data;

            for(int i = 0; i < datas.size(); i++)
            {
                data = datas.get(i);
                // Type codes: 1 is an image, 2 a video, 4 a voice note. Every other code,
                // including unknown ones, is listed as a file.
                if(data.getAttach_type() == 1)
                {
                    imageAttachs.add(data);//图片
                }
                else if(data.getAttach_type() == 2)
                {
                    movieAttachs.add(data);//视频
                }
                else if(data.getAttach_type() == 4)
                {
                    voiceAttachs.add(data);//语音
                }
                else
                {
                    fileAttachs.add(data);//文件
                }
            }
            // 显示多媒体
            if(movieAttachs.size() == 0 && imageAttachs.size() == 0 && voiceAttachs.size() == 0)
            {
                picGrid.setVisibility(View.GONE);
            }
            else
            {
                picGrid.setVisibility(View.VISIBLE);
                AttachPicVoiceVideoShowAdapter picAdapter = new AttachPicVoiceVideoShowAdapter(context);
                // The grid cell size is the screen width minus fixed margins, divided by the
                // column count. At 1080 px and density 3, normal mode gives (1080 - 201) / 4,
                // about 219 px. Manager mode switches to three columns and gives (1080 - 384) / 3
                // = 232 px.
                if(flag != 5 && flag != 6)
                {
                    picAdapter.setItemSize((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 67.0F)) / 4);
                }
                else
                {
                    picGrid.setNumColumns(3);
                    picAdapter.setItemSize((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 128.0F)) / 3);
                }
                // One grid adapter shows voice, image and video items together, receiving the
                // three lists in that order.
                picAdapter.setAttachLists(voiceAttachs, imageAttachs, movieAttachs);
                picGrid.setAdapter(picAdapter);
                picAdapter.notifyDataSetChanged();
            }

            // 显示文件
            if(fileAttachs.size() != 0)
            {
                fileLineText.setVisibility(View.VISIBLE);
                fileList.setVisibility(View.VISIBLE);
                AttachFileAdapter fileAdapter = new AttachFileAdapter(context, 0);
                fileAdapter.setFiles(fileAttachs);
                fileList.setAdapter(fileAdapter);
                fileAdapter.notifyDataSetChanged();
            }
            else
            {
                fileLineText.setVisibility(View.GONE);
                fileList.setVisibility(View.GONE);
            }
        }

        //填写客户信息
        customers = plan.getCustomers();
        if(customers == null || customers.size() == 0)
        {
            customerLine.setVisibility(View.GONE);
            customerList.setVisibility(View.GONE);
        }
        else
        {
            customerLine.setVisibility(View.VISIBLE);
            customerList.setVisibility(View.VISIBLE);
            TaskPlanCustomerAdapter customerAdapter = new TaskPlanCustomerAdapter(context);
            customerAdapter.setItems(customers);
            customerList.setAdapter(customerAdapter);
            customerAdapter.notifyDataSetChanged();
        }

        // The plan field compared against the stored user_id marks the current user as the owner.
        // Owners see the progress link, and type 0 additionally shows edit and delete. For
        // non-owners these views keep whatever visibility they already had.
        if(mSharedPreferencesHelper.getString("user_id").equals(plan.getDate()))
        {
            summaryLink.setVisibility(View.VISIBLE);
            if(plan.getType() == 0)//是否可以修改
            {
                deleteButton.setVisibility(View.VISIBLE);
                modifyButton.setVisibility(View.VISIBLE);
            }
            else
            {
                deleteButton.setVisibility(View.GONE);
                modifyButton.setVisibility(View.GONE);
            }
        }


        //填充进展和讨论
        progressList = plan.getProgressList();
        replyList = plan.getReplyList();
        // The reply tab label carries the reply count in full-width parentheses, and it is
        // refreshed on every reload.
        replyTab.setText(context.getString(R.string.interaction) + "（" + replyList.size() + "）");
        summaryFragment.setProgressList(progressList);
        replyFragment.setProgressList(replyList);
        // Reapplies the selected page, so a reload after editing keeps the tab the user was on.
        viewPager.setCurrentItem(currentTab);
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_plan_info;
    }


    /**
     * 初始化page
     */
    @Override
    protected void initData()
    {
        // 讨论页面
        fragments = new ArrayList<Fragment>();
        // The reply fragment gets mode 2 in manager modes 5 and 6 and mode 1 otherwise. It also
        // receives the input controls bound in initView, so initView must have run first.
        summaryFragment = new TaskSummeryFragment();
        if(flag == 5 || flag == 6)
        {
            replyFragment = new TaskReplyFragment(replyTab, 2, cameraButton, voiceToggle, sendButton, voiceButton, replyEdit);
        }
        else
        {
            replyFragment = new TaskReplyFragment(replyTab, 1, cameraButton, voiceToggle, sendButton, voiceButton, replyEdit);
        }
        // Passes the plan id and this activity to the reply fragment, so it can post replies for
        // this plan and reach methods such as simulateTouchEvents.
        replyFragment.setDeviceId(planId);
        replyFragment.setPlanActivity(this);
        fragments.add(summaryFragment);
        fragments.add(replyFragment);

        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so fillPlanInfo can push lists into either fragment
        // whichever page is visible.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(currentTab);
        viewPager.addOnPageChangeListener(new MyViewPagerChangeListener());
        // The first detail request is sent only after both fragments exist, since fillPlanInfo
        // writes into them.
        loadPlanDetail(planId);
    }


    /**
     * 初始化view
     */
    @Override
    protected void initView()
    {
        // 设置系统状态栏和头部颜色一致
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        Intent intent = getIntent();
        // planId and flag must be read here, because initData and every request use them.
        planId = intent.getStringExtra("planId");
        flag = intent.getIntExtra("flag", 0);

        backButton = (TextView)findView(R.id.plan_info_tv_back);
        modifyButton = (ImageView)findView(R.id.plan_info_iv_motify);
        deleteButton = (ImageView)findView(R.id.plan_info_iv_delete);
        summaryLink = (TextView)findView(R.id.plan_info_tv_summery);
        managerLayout = (LinearLayout)findView(R.id.plan_info_ll_manager_show);
        headImage = (CircleImageView)findView(R.id.plan_info_logo);
        nameText = (TextView)findView(R.id.plan_info_name);
        statusIcon = (ImageView)findView(R.id.planinfo_iv_status);
        titleText = (TextView)findView(R.id.planinfo_title);
        planTimeText = (TextView)findView(R.id.planinfo_plantime);
        endTimeText = (TextView)findView(R.id.planinfo_endtime);
        contentText = (TextView)findView(R.id.planinfo_content);
        createDateText = (TextView)findView(R.id.planinfo_createdate);
        relationAddressText = (TextView)findView(R.id.planinfo_relation_address);
        filesLayout = (LinearLayout)findView(R.id.planinfo_ll_files);
        fileLineText = (TextView)filesLayout.findViewById(R.id.file_show_file_line);
        picGrid = (MyGridView)filesLayout.findViewById(R.id.file_show_pic_voice_video_gridview);
        fileList = (MyListView)filesLayout.findViewById(R.id.file_show_file_listview);
        customerLine = (TextView)findView(R.id.planinfo_customerline);
        // 讨论中头部
        summeryTab = (TextView)findView(R.id.planinfo_tv_summery);
        replyTab = (TextView)findView(R.id.planinfo_tv_reply);
        tabLine = (TextView)findView(R.id.planinfo_viewpager_line);
        customerList = (MyListView)findView(R.id.planinfo_customers_listview);
        viewPager = (ViewPager)findView(R.id.plan_info_viewpager);

        // 讨论中控件
        voiceToggle = (ImageView)findView(R.id.info_reply_iv_voiceorkeyborad);
        cameraButton = (ImageView)findView(R.id.info_reply_iv_camera);
        replyEdit = (EditText)findView(R.id.info_reply_edit);
        voiceButton = (TextView)findView(R.id.info_reply_voice);
        sendButton = (TextView)findView(R.id.info_reply_send);
        replyLayout = (LinearLayout)findView(R.id.plan_info_ll_reply);
        rootLayout = (CoordinatorLayout)findView(R.id.plan_info_ctl);
        tabLayout = (LinearLayout)findView(R.id.plan_info_ll_tab);
        dimView = (TextView)findView(R.id.plan_info_tv_bg);

        // 设置控件监听
        dimView.setOnClickListener(new ActivityClickListener(this));
        backButton.setOnClickListener(new ActivityClickListener(this));
        modifyButton.setOnClickListener(new ActivityClickListener(this));
        deleteButton.setOnClickListener(new ActivityClickListener(this));
        summaryLink.setOnClickListener(new ActivityClickListener(this));
        summeryTab.setOnClickListener(new ActivityClickListener(this));
        replyTab.setOnClickListener(new ActivityClickListener(this));
        customerList.setOnItemClickListener(new ItemClickListener(this));

        // 设置指示线宽度
        tabWidth = (int)(AppUtils.getScreenWidth(this) / 2.0);
        ViewGroup.LayoutParams lp = tabLine.getLayoutParams();
        lp.width = tabWidth;
        tabLine.setLayoutParams(lp);
        // 获取屏幕高度
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // 屏幕高度的1/3
        keyboardThreshold = screenHeight / 3;
    }


    /**
     * 模拟一次从标签栏下方拖动到返回按钮高度的触摸事件
     */
    public void simulateTouchEvents()
    {
        // Runs on a pool thread because Instrumentation.sendPointerSync blocks until the event is
        // handled and may not be called from the main thread.
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.IMMEDIATE)
        {
            @Override
            public void run()
            {
                Instrumentation instrumentation = new Instrumentation();
                int[] location = new int[2];
                tabLayout.getLocationInWindow(location);
                // A drag starting 10 px below the tab bar and ending at the back button's height,
                // used here as a window y coordinate, with x fixed at 0. It replays the scroll
                // that brings the tab bar up under the header.
                instrumentation.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, location[1] + tabLayout.getHeight() + 10, 0));
                instrumentation.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0, backButton.getHeight(), 0));
                instrumentation.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, backButton.getHeight(), 0));
            }
        });
    }

    //删除工作计划
    private void deletePlan(final String pId)
    {
        if(NetworkUtil.isNetworkAvailable(context))
        {
            RequestParams params = new RequestParams();
            // Both requests send the same fixed os and ver values. The token is the stored token
            // with the modelid appended.
            params.put("pId", pId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Stored cookies are formatted into Cookie request headers in browser-compatible style
            // and sent with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Cookie> list = new PersistentCookieStore(context).getCookies();
            List<Header> cookies = cookieSpecBase.formatCookies(list);

            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.deletePlanUrl, cookies, params, null, new JsonHttpResponseHandler(context)
            {

                @Override
                public void onFinish()
                {
                    AppUtils.dismissDialog(mProgressDialog);
                    // Besides closing the progress dialog, this cancels every request tied to this
                    // context once the call finishes.
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }


                @Override
                public void onStart()
                {
                    AppUtils.showDialog(mProgressDialog, PlanInfoActivity.this);
                    super.onStart();
                }


                @Override
                public void onSuccess(int statusCode, JSONObject response)
                {
                    if(statusCode == 200)
                    {
                        // The server's message is shown whether or not the result is ok. A failed
                        // delete only shows that toast and keeps the screen open.
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if(JsonDataParser.isResultOk(response))
                        {
                            // 取消提醒
                            Intent intent = new Intent(context, AlarmClockReceiver.class);
                            // The alarm is matched by request code and intent target, so pId must
                            // parse as an integer and equal the code used when the reminder was
                            // scheduled. FLAG_UPDATE_CURRENT returns the existing PendingIntent
                            // for cancel.
                            PendingIntent sender = PendingIntent.getBroadcast(context, Integer.parseInt(pId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                            am.cancel(sender);

                            // The same result rule as finishWithResult, applied directly because
                            // the screen closes without going through it.
                            if(flag != 3 && flag != 4 && flag != 6)
                            {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("ispost", true);
                                setResult(11, resultIntent);
                            }
                            finish();
                        }
                    }
                    else
                    {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }

                    super.onSuccess(statusCode, response);
                }
            });
        }
        else
        {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    //获取工作计划详情
    private void loadPlanDetail(final String planId)
    {
        if(NetworkUtil.isNetworkAvailable(context))
        {
            RequestParams params = new RequestParams();
            params.put("pId", planId);

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Cookie> list = new PersistentCookieStore(context).getCookies();
            List<Header> cookies = cookieSpecBase.formatCookies(list);

            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.planInfoUrl, cookies, params, null, new JsonHttpResponseHandler(context)
            {

                @Override
                public void onFinish()
                {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }


                @Override
                public void onStart()
                {
                    AppUtils.showDialog(mProgressDialog, PlanInfoActivity.this);
                    super.onStart();
                }


                @Override
                public void onSuccess(int statusCode, JSONObject response)
                {
                    if(statusCode == 200)
                    {
                        if(JsonDataParser.isResultOk(response))
                        {
                            // A null parse or a non-ok result changes nothing on screen and shows
                            // no message. Only a non-200 status shows the failure toast.
                            plan = JsonDataParser.parsePlanInfo(response);
                            if(plan != null)
                            {
                                // Rendering happens in this callback, so plan is non-null whenever
                                // fillPlanInfo runs.
                                fillPlanInfo();
                            }
                        }
                    }
                    else
                    {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }

                    super.onSuccess(statusCode, response);
                }
            });
        }
        else
        {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * PageChange监听
     */
    public class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }


        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }


        @Override
        public void onPageSelected(int index)
        {
            AppUtils.hideKeyboard(PlanInfoActivity.this);
            // The indicator slides from the previous page's offset to the new one, for example
            // from 0 to 540 px when moving from summary to reply on a 1080 px screen. fillAfter
            // keeps it at the end position.
            Animation animation = new TranslateAnimation(currentTab * tabWidth, index * tabWidth, 0, 0);
            currentTab = index;
            animation.setFillAfter(true);
            animation.setDuration(300);

            // The selected tab takes the highlight colour. The reply input bar is only visible on
            // the reply page, so it is hidden on summary.
            if(currentTab == 0)
            {
                summeryTab.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));
                replyTab.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                replyLayout.setVisibility(View.GONE);
            }
            else if(currentTab == 1)
            {
                summeryTab.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                replyTab.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));
                replyLayout.setVisibility(View.VISIBLE);
            }
            tabLine.startAnimation(animation);
        }
    }
}
