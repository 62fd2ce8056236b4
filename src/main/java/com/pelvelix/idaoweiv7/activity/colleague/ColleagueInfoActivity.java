/*
 * Shows one colleague's profile and links from it to their records. initView binds the views and
 * listeners and makes the header taller by the status-bar height. initData reads the "flag",
 * "invalid" and "user_id" extras, attaches the quick-view adapter and calls loadColleagueInfo.
 * That method posts to the server and, when the result is OK, stores the parsed bean in
 * colleagueInfo and calls showColleagueInfo, which fills the text and turns rows and buttons
 * visible. Click and item-click handlers read colleagueInfo to start other screens, so most of
 * them depend on that load having completed.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendancemanage.AttendancePersonMonthActivity;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoBean;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionShareActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerListActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageRecordActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.locationmanage.LocationManageMapActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderListActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanManageListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesProgressActivity;
import com.pelvelix.idaoweiv7.activity.tablemanage.TableManageListDefineListActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskAddActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskManageListActivity;
import com.pelvelix.idaoweiv7.activity.track.TrackActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatJoinPersonDetailActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.BitmapLoader;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.HorizontalListView;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.WTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 同事详情
 */
public class ColleagueInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
        /**
         * Quick-view strip whose item positions 0 to 10 are mapped to target screens in
         * onItemClick; it is shown only when the loaded colleague has isCanManage == 1.
         */
        private HorizontalListView horizontalList;
        /**
         * Created in initData with this activity's context and attached to horizontalList before
         * the network request starts, so the strip has its items even if the load fails.
         */
        private ColleagueInfoAdapter listAdapter;
        /**
         * Decoded from a local resource in initData and blurred into topImage whenever no loaded
         * photo can be used. onDestroy drops the reference.
         */
        private Bitmap topBackground;//默认背景图
        /**
         * Stays null until loadColleagueInfo parses a successful response; every click handler
         * except share and avatar dereferences it without a null check.
         */
        private ColleagueInfoBean colleagueInfo;//用户信息详情
        /**
         * Read from the "invalid" extra, default 0. When it is 1 the load request carries
         * is_invalid=1, no action buttons are turned on and the share icon is hidden.
         */
        private int invalid;//是否无效人员 0：否 1：是
        /**
         * Read from the "flag" extra, default 0. Only the chat action reads it: at 0 this screen
         * finishes itself after opening the chat.
         */
        private int flag;
        private TextView backText;//返回
        private TextView moreInfoText, moreInfoLine, moreInfoLine2;//更多
        private ImageView shareIcon;//分享
        /**
         * taskRipple is the task-assignment icon found under id colleague_info_task, not a ripple
         * layout. smsIcon, phoneIcon and telIcon each start a system intent in onClick.
         */
        private ImageView smsIcon, telIcon, phoneIcon, chatIcon, taskRipple, locationIcon, salesProgressIcon;//发送短信，拨打电话,聊天，分配任务，请求实时位置,销售进度
        private CircleImageView logoImage;//头像
        private TextView nameText, titleText, quickScanText;//姓名，职务，快速查看
        private WTextView groupNameTextView;//所属部门
        /**
         * Header label for the contact block, made visible only when at least one of the nine
         * detail fields is non-empty.
         */
        private TextView contactText;
        private TextView phoneText, telText, emailText, qqText, weixinText, birthdayText, areaText, centerText, remarkText;//手机，微话，电邮，QQ，微信，生日，所属区域，所属中心，备注
        private TextView phoneLine, telLine, emailLine, qqLine, weixinLine, birthdayLine, areaLine, centerLine;//分隔线
        private TextView contactTopLine, contactBottomLine, topLine, bottomLine;//分隔线
        /**
         * Each row becomes visible only when its value is non-empty; the text fields above are
         * filled inside the same checks.
         */
        private LinearLayout phoneLayout, telLayout, emailLayout, qqLayout, weixinLayout, birthdayLayout, areaLayout, centerLayout, remarkLayout;//手机，微话，电邮，QQ，微信，生日，所属区域，所属中心，备注
        private RelativeLayout topRelativeLayout;//头像背景
        private ImageView topImage;//头像高斯背景
        /**
         * Wrappers found by the ids colleague_info_chat_mrl, colleague_info_task_mrl and
         * colleague_info_curruntlocation_mrl. showColleagueInfo turns each on together with its
         * icon.
         */
        private MaterialRippleLayout taskRipple1, taskRipple2, locationRipple;
        /**
         * BaseActivity uses this layout, so every id looked up in initView must exist in
         * activity_colleague_info or findViewById returns null there.
         */
        @Override
        protected int getLayoutId()
        {
                return R.layout.activity_colleague_info;
        }

        /**
         * Runs before initData, so every view field is assigned before the load is started.
         * showColleagueInfo only turns views VISIBLE, apart from the share icon, so rows whose
         * data is empty keep the visibility set in the layout.
         */
        @Override
        protected void initView()
        {
                // Translucent status bar on KitKat and later, so the header image can draw under
                // the system bar; the height adjustment below uses the same version check.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                        SystemBarTintManager.setTranslucentFlags(this);
                }
                phoneLayout = (LinearLayout) findViewById(R.id.colleague_info_ll_phone);
                telLayout = (LinearLayout) findViewById(R.id.colleague_info_ll_tel);
                emailLayout = (LinearLayout) findViewById(R.id.colleague_info_ll_email);
                qqLayout = (LinearLayout) findViewById(R.id.colleague_info_ll_qq);
                weixinLayout = (LinearLayout) findViewById(R.id.colleague_info_ll_weixin);
                birthdayLayout = (LinearLayout) findViewById(R.id.colleague_info_ll_birthday);
                areaLayout = (LinearLayout) findViewById(R.id.colleague_info_ll_area);
                centerLayout = (LinearLayout) findViewById(R.id.colleague_info_ll_center);
                remarkLayout = (LinearLayout) findViewById(R.id.colleague_info_ll_remark);

                // topRelativeLayout and topImage both get the enlarged height below, so the
                // blurred background keeps covering the whole header block.
                topRelativeLayout = (RelativeLayout) findViewById(R.id.colleague_info_rel_top);
                backText = (TextView) findViewById(R.id.colleague_info_tv_back);
                shareIcon = (ImageView) findViewById(R.id.colleague_info_iv_share);
                logoImage = (CircleImageView) findViewById(R.id.colleague_info_logo);
                topImage = (ImageView) findViewById(R.id.colleague_info_iv_top);
                chatIcon = (ImageView) findViewById(R.id.colleague_info_chat);
                taskRipple = (ImageView) findViewById(R.id.colleague_info_task);
                taskRipple1 = (MaterialRippleLayout) findViewById(R.id.colleague_info_chat_mrl);
                taskRipple2 = (MaterialRippleLayout) findViewById(R.id.colleague_info_task_mrl);
                locationRipple = (MaterialRippleLayout) findViewById(R.id.colleague_info_curruntlocation_mrl);
                locationIcon = (ImageView) findViewById(R.id.colleague_info_curruntlocation);
                salesProgressIcon = (ImageView) findViewById(R.id.colleague_info_sales_progress);
                nameText = (TextView) findViewById(R.id.colleague_info_name);
                titleText = (TextView) findViewById(R.id.colleague_info_title);
                groupNameTextView = (WTextView) findViewById(R.id.colleague_info_groupname);
                quickScanText = (TextView) findViewById(R.id.colleague_info_tv_quickscan);

                contactText = (TextView) findViewById(R.id.colleague_info_tv_contact);
                contactTopLine = (TextView) findViewById(R.id.colleague_info_tv_contact_topline);
                contactBottomLine = (TextView) findViewById(R.id.colleague_info_tv_contact_bottomline);
                phoneText = (TextView) findViewById(R.id.colleague_info_tv_phone);
                phoneIcon = (ImageView) findViewById(R.id.colleague_info_iv_phone);
                smsIcon = (ImageView) findViewById(R.id.colleague_info_iv_sms);
                telIcon = (ImageView) findViewById(R.id.colleague_info_iv_tel);
                phoneLine = (TextView) findViewById(R.id.colleague_info_tv_phone_line);
                telText = (TextView) findViewById(R.id.colleague_info_tv_tel);
                telLine = (TextView) findViewById(R.id.colleague_info_tv_tel_line);
                emailText = (TextView) findViewById(R.id.colleague_info_tv_email);
                emailLine = (TextView) findViewById(R.id.colleague_info_tv_email_line);
                qqText = (TextView) findViewById(R.id.colleague_info_tv_qq);
                qqLine = (TextView) findViewById(R.id.colleague_info_tv_qq_line);
                weixinText = (TextView) findViewById(R.id.colleague_info_tv_weixin);
                weixinLine = (TextView) findViewById(R.id.colleague_info_tv_weixin_line);
                birthdayText = (TextView) findViewById(R.id.colleague_info_tv_birthday);
                birthdayLine = (TextView) findViewById(R.id.colleague_info_tv_birthday_line);
                areaText = (TextView) findViewById(R.id.colleague_info_tv_area);
                areaLine = (TextView) findViewById(R.id.colleague_info_tv_area_line);
                centerText = (TextView) findViewById(R.id.colleague_info_tv_center);
                centerLine = (TextView) findViewById(R.id.colleague_info_tv_center_line);
                remarkText = (TextView) findViewById(R.id.colleague_info_tv_remark);

                topLine = (TextView) findViewById(R.id.colleague_info_hlistview_topline);
                bottomLine = (TextView) findViewById(R.id.colleague_info_hlistview_bootomline);

                moreInfoText = (TextView) findViewById(R.id.colleague_info_tv_more_info);
                moreInfoLine = (TextView) findViewById(R.id.colleague_info_tv_more_info_line);
                moreInfoLine2 = (TextView) findViewById(R.id.colleague_info_tv_more_info_line2);

                // Last lookup; the height and listener steps below need every field assigned,
                // topImage and topRelativeLayout included.
                horizontalList = (HorizontalListView) findViewById(R.id.colleague_info_hlistview);
                //根据状态栏高度调整顶部高度
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
                        SystemBarTintManager tintManager = new SystemBarTintManager(this);
                        // The status-bar height comes in pixels and is converted to dp here, so it
                        // can be added to the 210 dp base header height.
                        int statusBarHeight = AppUtils.pxToDp(context, tintManager.getConfig().getStatusBarHeight());
                        // Bars shorter than 20 dp leave the layout heights unchanged. For example,
                        // a 24 dp bar gives 210 + 24 = 234 dp, which is turned back into pixels
                        // for the layout params.
                        if(statusBarHeight >= 20){
                                //获取主题布局上参数
                                ViewGroup.LayoutParams layoutParams = topImage.getLayoutParams();
                                // dpToPx turns the summed dp value back into pixels, because
                                // LayoutParams.height is in pixels. The params object is changed
                                // in place and then set again so the view is laid out anew.
                                layoutParams.height = AppUtils.dpToPx(context, 210 + statusBarHeight);
                                topImage.setLayoutParams(layoutParams);

                                //获取主题布局上参数
                                layoutParams = topRelativeLayout.getLayoutParams();
                                // Gets the same height as topImage so the two stacked header views
                                // stay the same size.
                                layoutParams.height = AppUtils.dpToPx(context, 210 + statusBarHeight);
                                topRelativeLayout.setLayoutParams(layoutParams);
                        }
                }

                // Each wrapper gets this activity, which implements View.OnClickListener; the view
                // ids are then matched in onClick. A view that has no listener here never reaches
                // onClick.
                backText.setOnClickListener(new ActivityClickListener(this));
                shareIcon.setOnClickListener(new ActivityClickListener(this));
                chatIcon.setOnClickListener(new ActivityClickListener(this));
                taskRipple.setOnClickListener(new ActivityClickListener(this));
                locationIcon.setOnClickListener(new ActivityClickListener(this));
                salesProgressIcon.setOnClickListener(new ActivityClickListener(this));
                phoneIcon.setOnClickListener(new ActivityClickListener(this));
                smsIcon.setOnClickListener(new ActivityClickListener(this));
                telIcon.setOnClickListener(new ActivityClickListener(this));
                logoImage.setOnClickListener(new ActivityClickListener(this));
                moreInfoText.setOnClickListener(new ActivityClickListener(this));

                // Item clicks on the strip reach onItemClick through ItemClickListener, which is
                // given this activity; the target screen is chosen only by the position.
                horizontalList.setOnItemClickListener(new ItemClickListener(this));
        }

        /**
         * Sets up local state first, then fires the single network load; nothing is shown from
         * colleagueInfo until that response calls showColleagueInfo.
         */
        @Override
        protected void initData()
        {
                Intent mIntent = getIntent();
                flag = mIntent.getIntExtra("flag", 0);
                invalid = mIntent.getIntExtra("invalid", 0);
                // Can be null if the caller sent no "user_id" extra; it is passed to the request
                // as-is.
                String userId = mIntent.getStringExtra("user_id");
                //本地默认背景
                topBackground = BitmapLoader.decodeResource(context, R.mipmap.maintopbg);
                listAdapter = new ColleagueInfoAdapter(context);
                horizontalList.setAdapter(listAdapter);
                // Selects the first quick-view item before any colleague data exists; the
                // adapter's items do not depend on the loaded bean.
                horizontalList.setSelection(0);//设置默认选中第一条
                listAdapter.notifyDataSetChanged();
                // Without a network this only shows a toast, and colleagueInfo stays null for the
                // rest of the screen's life.
                loadColleagueInfo(userId);
        }

        /**
         * Dispatches on the clicked view's id. Only the share and avatar cases check colleagueInfo
         * for null, so the others assume the load has finished.
         */
        @Override
        public void onClick(View v)
        {
                Intent intent;
                switch(v.getId())
                {
                        case R.id.colleague_info_tv_back://返回
                                finish();
                                break;
                        case R.id.colleague_info_iv_share://分享
                                // A share tapped before the load finishes does nothing.
                                if(colleagueInfo != null){
                                        List<String> addrsList = new ArrayList<>();
                                        // The share bean always gets a list, with zero or one
                                        // address.
                                        if(!TextUtils.isEmpty(colleagueInfo.extInfo.address))
                                        {
                                                addrsList.add(colleagueInfo.extInfo.address);
                                        }
                                        // Builds the share payload from the extInfo fields,
                                        // placing contact_tel after the photo as the bean's
                                        // contact-phone argument.
                                        ConnectionInfoBean bean = new ConnectionInfoBean(
                                                colleagueInfo.extInfo.connect_id,
                                                colleagueInfo.extInfo.phone,
                                                colleagueInfo.extInfo.photo,
                                                colleagueInfo.extInfo.contact_tel, //联系电话
                                                colleagueInfo.extInfo.name,
                                                colleagueInfo.extInfo.company_name,
                                                colleagueInfo.extInfo.title,
                                                addrsList
                                        );
                                        intent = new Intent(context, ConnectionShareActivity.class);
                                        // Flag 2 is sent to the share screen together with the
                                        // bean.
                                        intent.putExtra("flag", 2);
                                        intent.putExtra("bean", bean);
                                        context.startActivity(intent);
                                }
                                break;
                        case R.id.colleague_info_chat://聊天
                                // Chat receives a one-element array of ColleagueItemBean, built
                                // from the ids and extInfo fields; list.toArray() yields an Object
                                // array under the "list" key.
                                List<ColleagueItemBean> list = new ArrayList<>();
                                list.add(new ColleagueItemBean(colleagueInfo.user_id,
                                        colleagueInfo.client_id,
                                        colleagueInfo.extInfo.photo,
                                        colleagueInfo.extInfo.title,
                                        colleagueInfo.extInfo.name,
                                        colleagueInfo.extInfo.company_name,
                                        colleagueInfo.extInfo.firstName));
                                intent = new Intent(context, ChatActivity.class);
                                intent.putExtra("flag", 1);
                                // Flag 1 with the one-person list is what this screen passes to
                                // ChatActivity.
                                intent.putExtra("list", list.toArray());
                                context.startActivity(intent);
                                // Closes any open participant-detail screen: each activity in the
                                // application's list with the same component name is finished,
                                // then the remembered instance itself.
                                if(ChatJoinPersonDetailActivity.currentInstance != null)
                                {
                                        List<Activity> activityList = ((IDaoweiApplication) getApplication()).getActivities();
                                        for(int i = 0; i < activityList.size(); i++)
                                        {
                                                if(ChatJoinPersonDetailActivity.currentInstance.getComponentName().equals(activityList.get(i).getComponentName()))
                                                {
                                                        activityList.get(i).finish();
                                                }
                                        }
                                        ChatJoinPersonDetailActivity.currentInstance.finish();
                                }
                                // Same closing pass for a chat screen that is already open.
                                // startActivity only queues the launch, so the chat just requested
                                // is not yet created or in this list while the loop runs.
                                if(ChatActivity.instance != null)
                                {
                                        List<Activity> activityList = ((IDaoweiApplication) getApplication()).getActivities();
                                        for(int i = 0; i < activityList.size(); i++)
                                        {
                                                if(ChatActivity.instance.getComponentName().equals(activityList.get(i).getComponentName()))
                                                {
                                                        activityList.get(i).finish();
                                                }
                                        }
                                        ChatActivity.instance.finish();
                                }
                                // With the default flag 0 this screen also finishes, so going back
                                // from the chat skips it; any other flag keeps it on the stack.
                                if(flag == 0)
                                {
                                        finish();
                                }
                                break;
                        case R.id.colleague_info_task://分配任务
                                // Task creation is opened with flag 2 and this colleague's user_id
                                // and name.
                                Intent intent1 = new Intent(context, TaskAddActivity.class);
                                intent1.putExtra("flag", 2);
                                intent1.putExtra("user_id", colleagueInfo.user_id);
                                intent1.putExtra("username", colleagueInfo.extInfo.name);
                                context.startActivity(intent1);
                                break;
                        case R.id.colleague_info_curruntlocation://请求实时位置
                                // Reads user_id directly, so it needs a loaded colleagueInfo; the
                                // location button is only made visible by showColleagueInfo
                                // anyway.
                                requestCurrentLocation(colleagueInfo.user_id);
                                break;
                        case R.id.colleague_info_sales_progress://销售进度
                                // This target uses the camelCase keys userId and userName, unlike
                                // most other screens here, which use user_id or userid with
                                // username.
                                Intent intent2 = new Intent(context, SalesProgressActivity.class);
                                intent2.putExtra("flag", 1);
                                intent2.putExtra("userId", colleagueInfo.user_id);
                                intent2.putExtra("userName", colleagueInfo.extInfo.name);//名称
                                context.startActivity(intent2);
                                break;
                        case R.id.colleague_info_iv_phone://拨打电话
                                // ACTION_DIAL only opens the dialer with the mobile number filled
                                // in; the user still has to place the call, so no call permission
                                // is involved.
                                Uri uri = Uri.parse("tel:" + colleagueInfo.extInfo.phone);
                                intent = new Intent(Intent.ACTION_DIAL,uri);
                                context.startActivity(intent);
                                break;
                        case R.id.colleague_info_iv_sms://发送短信
                                // ACTION_SENDTO with an smsto: URI opens an SMS composer addressed
                                // to the mobile number.
                                Uri smsToUri = Uri.parse("smsto:" + colleagueInfo.extInfo.phone);
                                intent = new Intent(Intent.ACTION_SENDTO,smsToUri);
                                context.startActivity(intent);
                                break;
                        case R.id.colleague_info_iv_tel://拨打电话
                                // The second phone icon dials contact_tel instead of the mobile
                                // number; both cases reuse the uri and intent variables.
                                uri = Uri.parse("tel:" + colleagueInfo.extInfo.contact_tel);
                                intent = new Intent(Intent.ACTION_DIAL,uri);
                                context.startActivity(intent);
                                break;
                        case R.id.colleague_info_tv_more_info:
                                // Passes the whole loaded bean under "bean"; this case starts the
                                // screen from the activity itself, not through context.
                                intent = new Intent(context, ColleagueMoreInfoActivity.class);
                                intent.putExtra("bean", colleagueInfo);
                                startActivity(intent);
                                break;
                        case R.id.colleague_info_logo:
                                if(colleagueInfo != null)
                                {
                                        // The avatar viewer opens only when a photo value exists;
                                        // a tap before the load finishes does nothing.
                                        String imgUrl = colleagueInfo.extInfo.photo;//已存在的用户信息头像
                                        if(!TextUtils.isEmpty(imgUrl))
                                        {
                                                ArrayList<String> imgList = new ArrayList<String>();
                                                imgList.add(imgUrl);
                                                Intent intent2Img = new Intent(context, ImageShowActivity.class);
                                                // The viewer gets a one-image list, starting
                                                // position 0 and flag 4.
                                                intent2Img.putStringArrayListExtra("imagelist", imgList);
                                                intent2Img.putExtra("position", 0);
                                                intent2Img.putExtra("flag", 4);
                                                context.startActivity(intent2Img);
                                        }
                                }
                                break;
                        default:
                                break;
                }
        }

        /**
         * Drops the default-background reference and clears the image loader's memory cache before
         * the base teardown runs.
         */
        @Override
        protected void onDestroy()
        {
                topBackground = null;
                mImageLoader.clearMemoryCache();
                super.onDestroy();
        }

        /**
         * The position is read as an index into the quick-view adapter's items, so reordering
         * those items changes which screen each entry opens; positions above 10 do nothing. Every
         * case reads colleagueInfo without a null check.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
                switch(position)
                {
                        // Task list for this colleague: flag 1, user_id and username.
                        case 0://任务
                                Intent intent = new Intent(context, TaskManageListActivity.class);
                                intent.putExtra("flag", 1);
                                intent.putExtra("user_id", colleagueInfo.user_id);
                                intent.putExtra("username", colleagueInfo.extInfo.name);
                                context.startActivity(intent);
                                break;
                        // Plan and track (cases 1 and 3) are keyed by client_id, under "clientid"
                        // and "clientId" respectively; the other cases send user_id.
                        case 1://计划
                                Intent intent1 = new Intent(context, PlanManageListActivity.class);
                                intent1.putExtra("flag", 1);
                                intent1.putExtra("clientid", colleagueInfo.client_id);
                                intent1.putExtra("username", colleagueInfo.extInfo.name);
                                context.startActivity(intent1);
                                break;
                        case 2://行动
                                // The action-record screen gets no flag, only user_id and
                                // username.
                                Intent intent2 = new Intent(context, CustomerManageRecordActivity.class);
                                intent2.putExtra("user_id", colleagueInfo.user_id);
                                intent2.putExtra("username", colleagueInfo.extInfo.name);
                                context.startActivity(intent2);
                                break;
                        case 3://轨迹
                                //点击查看轨迹详情
                                Intent intent3 = new Intent(context, TrackActivity.class);
                                intent3.putExtra("flag", 1);
                                intent3.putExtra("clientId", colleagueInfo.client_id);
                                intent3.putExtra("user_id", colleagueInfo.user_id);
                                intent3.putExtra("name", colleagueInfo.extInfo.name);
                                context.startActivity(intent3);
                                break;
                        case 4:
                                // Customer list with flag 2 and the colleague's user_id.
                                Intent intent4 = new Intent(context, CustomerListActivity.class);
                                intent4.putExtra("flag", 2);
                                intent4.putExtra("user_id", colleagueInfo.user_id);
                                intent4.putExtra("username", colleagueInfo.extInfo.name);
                                context.startActivity(intent4);
                                break;
                        case 5:
                                // Monthly attendance uses the key "userid", without the underscore
                                // used by the task and customer cases.
                                Intent intent5 = new Intent(context, AttendancePersonMonthActivity.class);
                                intent5.putExtra("userid", colleagueInfo.user_id);
                                intent5.putExtra("username", colleagueInfo.extInfo.name);
                                context.startActivity(intent5);
                                break;
                        case 6://订单
                                // Order list with flag 2; there is no case that builds an intent6,
                                // and the order entry sits at position 6.
                                Intent intent7 = new Intent(context, OrderListActivity.class);
                                intent7.putExtra("flag", 2);
                                intent7.putExtra("userid", colleagueInfo.user_id);
                                intent7.putExtra("username", colleagueInfo.extInfo.name);
                                context.startActivity(intent7);
                                break;
                        case 7:
                                // The form list gets only userid and flag 1, no name.
                                Intent intent8 = new Intent(context, TableManageListDefineListActivity.class);
                                intent8.putExtra("userid", colleagueInfo.user_id);
                                intent8.putExtra("flag", 1);
                                context.startActivity(intent8);
                                break;
                        case 8:
                                // Positions 8 to 10 open the sales clue, chance and contract lists
                                // with flags 2, 5 and 4 in turn, each with username and userid.
                                Intent intent91 = new Intent(context, SalesClueListActivity.class);
                                intent91.putExtra("username", colleagueInfo.extInfo.name);
                                intent91.putExtra("userid", colleagueInfo.user_id);
                                intent91.putExtra("flag", 2);
                                context.startActivity(intent91);
                                break;
                        case 9://销售机会
                                Intent intent92 = new Intent(context, SalesChanceListActivity.class);
                                intent92.putExtra("username", colleagueInfo.extInfo.name);
                                intent92.putExtra("userid", colleagueInfo.user_id);
                                intent92.putExtra("flag", 5);
                                context.startActivity(intent92);
                                break;
                        case 10://销售合同
                                Intent intent10 = new Intent(context, SalesContractListActivity.class);
                                intent10.putExtra("username", colleagueInfo.extInfo.name);
                                intent10.putExtra("userid", colleagueInfo.user_id);
                                intent10.putExtra("flag", 4);
                                context.startActivity(intent10);
                                break;
                        default:
                                break;
                }
        }

        /**
         * 显示同事详情
         */
        private void showColleagueInfo()
        {
                //头像
                String imgUrl = colleagueInfo.extInfo.photo;//已存在的用户信息头像
                // Called only after a non-null colleagueInfo is parsed. A photo value that is
                // non-empty and does not start with "http" is treated as a relative path and
                // prefixed with the stored "headphotosrc" string; for example prefix P and photo
                // "u/1.jpg" give P + "u/1.jpg". Empty, null or absolute values are passed through
                // unchanged.
                String imgUrl_new = "";//完整头像地址
                if(!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http"))
                {
                        imgUrl_new = mSharedPreferencesHelper.getString("headphotosrc") + imgUrl;
                }else
                {
                        imgUrl_new = imgUrl;
                }
                // The loading listener also drives the header: the outcome of the avatar load
                // decides which bitmap is blurred into topImage.
                mImageLoader.displayImage(imgUrl_new, logoImage, ImageOptions.getHeadPhotoOptions(), new ImageLoadingListener()
                {
                        @Override
                        public void onLoadingStarted(String imgUrl, View view)
                        {
                        }

                        @Override
                        public void onLoadingFailed(String imgUrl, View view, FailReason failReason)
                        {
                                // On failure the local default background is blurred instead, with
                                // the same argument 50 used on every blur in this class.
                                topImage.setImageBitmap(ImageOptions.blur(topBackground, 50));
                        }

                        @Override
                        public void onLoadingComplete(String imgUrl, View view, Bitmap loadedImage)
                        {
                                //同步加载图片
                                Bitmap bitmap = mImageLoader.loadImageSync(imgUrl);
                                // A null result falls back to the default background, so the
                                // header always ends up with a blurred image on this path.
                                if(bitmap != null)
                                {
                                        topImage.setImageBitmap(ImageOptions.blur(bitmap, 50));
                                }else
                                {
                                        topImage.setImageBitmap(ImageOptions.blur(topBackground, 50));
                                }
                        }

                        @Override
                        public void onLoadingCancelled(String imgUrl, View view)
                        {
                        }
                });
                //名字
                nameText.setText(colleagueInfo.extInfo.name);
                //职位
                String title = colleagueInfo.extInfo.title;
                // Title and department are shown only when non-empty; otherwise they keep their
                // layout visibility.
                if(!TextUtils.isEmpty(title)){
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(title);
                }
                //分组
                String groupParentNames = colleagueInfo.groupParentNames;
                if(!TextUtils.isEmpty(groupParentNames)){
                        groupNameTextView.setVisibility(View.VISIBLE);
                        groupNameTextView.setText(groupParentNames);
                }
                //快速查看
                String user_id = colleagueInfo.user_id;
                int isHaveAccount = colleagueInfo.isHaveAccount;
                // Buttons show only for valid colleagues with an account. Anyone else's profile
                // shows chat; isCanManage == 1 adds the quick view, task, location, sales and
                // more-info. Your own profile adds task, sales and more-info but not chat or
                // location. Example: a valid, unmanaged colleague who is not you shows only chat.
                if(invalid != 1){
                        if(isHaveAccount == 1){
                                // user_id is compared with equals, so the loaded bean must carry a
                                // non-null user_id when isHaveAccount is 1.
                                if(!user_id.equals(mSharedPreferencesHelper.getString("user_id"))){//非自己
                                        taskRipple1.setVisibility(View.VISIBLE);
                                        chatIcon.setVisibility(View.VISIBLE);
                                }
                                // The only branch that turns on the quick-view strip and location
                                // request, and the only one that turns on taskRipple1 even for
                                // your own profile.
                                if(colleagueInfo.isCanManage == 1){
                                        quickScanText.setVisibility(View.VISIBLE);
                                        horizontalList.setVisibility(View.VISIBLE);
                                        topLine.setVisibility(View.VISIBLE);
                                        bottomLine.setVisibility(View.VISIBLE);

                                        taskRipple1.setVisibility(View.VISIBLE);
                                        taskRipple2.setVisibility(View.VISIBLE);
                                        taskRipple.setVisibility(View.VISIBLE);
                                        locationRipple.setVisibility(View.VISIBLE);
                                        locationIcon.setVisibility(View.VISIBLE);
                                        salesProgressIcon.setVisibility(View.VISIBLE);
                                        moreInfoText.setVisibility(View.VISIBLE);
                                        moreInfoLine.setVisibility(View.VISIBLE);
                                        moreInfoLine2.setVisibility(View.VISIBLE);
                                }
                                // Repeats part of the managed set for the signed-in user's own
                                // profile; chat stays off because the earlier check skipped it.
                                if(mSharedPreferencesHelper.getString("user_id").equals(colleagueInfo.user_id)){
                                        taskRipple2.setVisibility(View.VISIBLE);
                                        taskRipple.setVisibility(View.VISIBLE);
                                        salesProgressIcon.setVisibility(View.VISIBLE);
                                        moreInfoLine.setVisibility(View.VISIBLE);
                                        moreInfoLine2.setVisibility(View.VISIBLE);
                                        moreInfoText.setVisibility(View.VISIBLE);
                                }
                        }
                }

                // Invalid colleagues cannot be shared. This is the one place the class hides a
                // view, which stays hidden whatever the data.
                if(invalid == 1)
                {
                        shareIcon.setVisibility(View.GONE);
                }

                //联系方式，至少有一条
                String phone = colleagueInfo.extInfo.phone;
                // The nine values below decide the contact block; each may be null or empty, and
                // TextUtils.isEmpty treats both the same.
                String tel = colleagueInfo.extInfo.contact_tel;
                String email = colleagueInfo.extInfo.email;
                String qq = colleagueInfo.extInfo.qq;
                String weixin = colleagueInfo.extInfo.weixin;
                String birthday = colleagueInfo.extInfo.birthday;
                String area_names = colleagueInfo.area_names;
                String center_names = colleagueInfo.center_names;
                String remark = colleagueInfo.extInfo.remark;

                // The block header and its two lines appear when any of the nine fields has a
                // value.
                if(!TextUtils.isEmpty(phone) || !TextUtils.isEmpty(tel) || !TextUtils.isEmpty(email)
                    || !TextUtils.isEmpty(qq) || !TextUtils.isEmpty(weixin) || !TextUtils.isEmpty(birthday)
                    || !TextUtils.isEmpty(area_names) || !TextUtils.isEmpty(center_names) || !TextUtils.isEmpty(remark))
                {
                        contactText.setVisibility(View.VISIBLE);
                        contactTopLine.setVisibility(View.VISIBLE);
                        contactBottomLine.setVisibility(View.VISIBLE);
                }
                //手机
                if(!TextUtils.isEmpty(phone))
                {
                        // Each row's separator shows only when some later field in the fixed order
                        // phone, tel, email, QQ, WeChat, birthday, area, center, remark is
                        // non-empty. With only phone and remark, the phone line shows and remark
                        // has none, so the last visible row never gets a divider.
                        phoneLayout.setVisibility(View.VISIBLE);
                        phoneText.setText(phone);
                        if(!TextUtils.isEmpty(tel) || !TextUtils.isEmpty(email)
                                || !TextUtils.isEmpty(qq) || !TextUtils.isEmpty(weixin) || !TextUtils.isEmpty(birthday)
                                || !TextUtils.isEmpty(area_names) || !TextUtils.isEmpty(center_names) || !TextUtils.isEmpty(remark))
                        {
                                phoneLine.setVisibility(View.VISIBLE);//添加分隔线
                        }
                }
                //联系电话
                if(!TextUtils.isEmpty(tel))
                {
                        // Same rule as the phone row, now checking the seven fields after tel.
                        telLayout.setVisibility(View.VISIBLE);
                        telText.setText(tel);
                        if(!TextUtils.isEmpty(email)
                                || !TextUtils.isEmpty(qq) || !TextUtils.isEmpty(weixin) || !TextUtils.isEmpty(birthday)
                                || !TextUtils.isEmpty(area_names) || !TextUtils.isEmpty(center_names) || !TextUtils.isEmpty(remark))
                        {
                                telLine.setVisibility(View.VISIBLE);//添加分隔线
                        }
                }
                //邮箱
                if(!TextUtils.isEmpty(email))
                {
                        // The email row's divider depends on the six fields from QQ through
                        // remark.
                        emailLayout.setVisibility(View.VISIBLE);
                        emailText.setText(email);
                        if(!TextUtils.isEmpty(qq) || !TextUtils.isEmpty(weixin) || !TextUtils.isEmpty(birthday)
                                || !TextUtils.isEmpty(area_names) || !TextUtils.isEmpty(center_names) || !TextUtils.isEmpty(remark))
                        {
                                emailLine.setVisibility(View.VISIBLE);//添加分隔线
                        }
                }
                //QQ
                if(!TextUtils.isEmpty(qq))
                {
                        // The QQ row's divider depends on the five fields from WeChat through
                        // remark.
                        qqLayout.setVisibility(View.VISIBLE);
                        qqText.setText(qq);
                        if(!TextUtils.isEmpty(weixin) || !TextUtils.isEmpty(birthday)
                                || !TextUtils.isEmpty(area_names) || !TextUtils.isEmpty(center_names) || !TextUtils.isEmpty(remark))
                        {
                                qqLine.setVisibility(View.VISIBLE);//添加分隔线
                        }
                }
                //微信
                if(!TextUtils.isEmpty(weixin))
                {
                        // The WeChat row's divider depends on birthday, area, center or remark.
                        weixinLayout.setVisibility(View.VISIBLE);
                        weixinText.setText(weixin);
                        if(!TextUtils.isEmpty(birthday)
                                || !TextUtils.isEmpty(area_names) || !TextUtils.isEmpty(center_names) || !TextUtils.isEmpty(remark))
                        {
                                weixinLine.setVisibility(View.VISIBLE);//添加分隔线
                        }
                }
                //生日
                if(!TextUtils.isEmpty(birthday))
                {
                        // The birthday row's divider depends on area, center or remark.
                        birthdayLayout.setVisibility(View.VISIBLE);
                        birthdayText.setText(birthday);
                        if(!TextUtils.isEmpty(area_names) || !TextUtils.isEmpty(center_names) || !TextUtils.isEmpty(remark))
                        {
                                birthdayLine.setVisibility(View.VISIBLE);//添加分隔线
                        }
                }
                //所属区域
                if(!TextUtils.isEmpty(area_names))
                {
                        // Area and center names come from the bean's top level, not from extInfo
                        // like the other contact fields.
                        areaLayout.setVisibility(View.VISIBLE);
                        areaText.setText(area_names);
                        if(!TextUtils.isEmpty(center_names) || !TextUtils.isEmpty(remark))
                        {
                                areaLine.setVisibility(View.VISIBLE);//添加分隔线
                        }
                }
                //所属中心
                if(!TextUtils.isEmpty(center_names))
                {
                        // The center row's divider shows only when a remark follows.
                        centerLayout.setVisibility(View.VISIBLE);
                        centerText.setText(center_names);
                        if(!TextUtils.isEmpty(remark))
                        {
                                centerLine.setVisibility(View.VISIBLE);//添加分隔线
                        }
                }
                //备注
                if(!TextUtils.isEmpty(remark))
                {
                        // Remark is always last, so it has no separator of its own.
                        remarkLayout.setVisibility(View.VISIBLE);
                        remarkText.setText(remark);
                }
        }

        /**
         * 请求当前位置
         */
        private void requestCurrentLocation(final String user_id)
        {
                // Without a network only a toast is shown and nothing is posted; the map screen is
                // reached only through the success path below.
                if(!NetworkUtil.isNetworkAvailable(context))
                {
                        ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
                }else
                {
                        RequestParams params = new RequestParams();
                        // The colleague's id is sent as push_user_id along with type 1 and os 1.
                        params.put("push_user_id", user_id);//查询人员id
                        params.put("type", "1");
                        params.put("os", "1");
                        params.put("ver", "9.55");
                        params.put("productid", mSharedPreferencesHelper.getString("productid"));
                        // The token sent is the stored "token" string with the stored "modelid"
                        // string appended to it.
                        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
                        BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
                        // Cookies from the persistent store are formatted into a header value and
                        // passed with the post; the handler callbacks below run the dialog, toasts
                        // and navigation.
                        mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.liveLocationUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context)
                        {
                                @Override
                                public void onSuccess(int statusCode, JSONObject jsonObject)
                                {
                                        // A non-200 status and a result that is not OK are told
                                        // apart: the first shows the generic failure text, the
                                        // second shows the server's own message.
                                        if(statusCode == 200)
                                        {
                                                if(JsonDataParser.isResultOk(jsonObject))
                                                {
                                                        //跳转到实时地图定位界面
                                                        ToastCompat.makeToast(context, R.string.currunt_location_notice, Toast.LENGTH_SHORT).show();

                                                        // On success the map screen opens with "uids" set to
                                                        // this one user id, after a notice toast.
                                                        Intent intent = new Intent(context,LocationManageMapActivity.class);
                                                        intent.putExtra("uids",user_id);
                                                        context.startActivity(intent);

                                                }else
                                                {
                                                        ToastCompat.makeToast(context, JsonDataParser.getMessage(jsonObject), Toast.LENGTH_SHORT).show();
                                                }
                                        }else
                                        {
                                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                                        }
                                        // Each override calls the base handler after its own work,
                                        // so the base behavior still runs on every path.
                                        super.onSuccess(statusCode, jsonObject);
                                }

                                @Override
                                public void onFailure(Throwable throwable, String body)
                                {
                                        // Both failure overloads show the same generic toast,
                                        // whether the error body came back as text or as JSON.
                                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                                        super.onFailure(throwable, body);
                                }

                                @Override
                                public void onFailure(Throwable throwable, JSONObject jsonObject)
                                {
                                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                                        super.onFailure(throwable, jsonObject);
                                }

                                @Override
                                public void onStart()
                                {
                                        // The progress dialog is shown when the request starts and
                                        // dismissed in onFinish.
                                        AppUtils.showDialog(mProgressDialog, ColleagueInfoActivity.this);
                                        super.onStart();
                                }

                                @Override
                                public void onFinish()
                                {
                                        // After dismissing the dialog, cancelRequests is called
                                        // with this context and true.
                                        AppUtils.dismissDialog(mProgressDialog);
                                        mAsyncHttpClient.cancelRequests(context, true);
                                        super.onFinish();
                                }
                        });
                }
        }

        /**
         * 获取同事详情
         */
        private void loadColleagueInfo(String user_id)
        {
                // The loaded bean reaches the screen only through this method: with a network the
                // post is sent, and the fields are filled only when the status is 200, the result
                // is OK and parsing yields a non-null bean.
                if(!NetworkUtil.isNetworkAvailable(context))
                {
                        ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
                }else
                {
                        RequestParams params = new RequestParams();
                        // is_invalid is sent only for invalid colleagues; for others the parameter
                        // is left out, not sent as 0.
                        if(invalid == 1)
                        {
                                params.put("is_invalid", "1");
                        }
                        params.put("user_id", user_id);
                        params.put("os", "1");
                        params.put("ver", "9.55");
                        params.put("productid", mSharedPreferencesHelper.getString("productid"));
                        // The token is built the same way as in requestCurrentLocation.
                        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
                        BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();
                        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.addrInfoByUserIdUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context)
                        {
                                @Override
                                public void onSuccess(int statusCode, JSONObject jsonObject)
                                {
                                        if(statusCode == 200)
                                        {
                                                if(JsonDataParser.isResultOk(jsonObject))
                                                {
                                                        // colleagueInfo is replaced only on an OK result; if
                                                        // parsing returns null, nothing on screen changes
                                                        // and the action buttons stay hidden.
                                                        colleagueInfo = JsonUtils.parseDataObject(jsonObject, ColleagueInfoBean.class);
                                                        if(colleagueInfo != null)
                                                        {
                                                                showColleagueInfo();
                                                        }
                                                } else
                                                {
                                                        ToastCompat.makeToast(context, JsonDataParser.getMessage(jsonObject), Toast.LENGTH_SHORT).show();
                                                        // On a server-side error the header still gets the
                                                        // blurred default background; a non-200 status
                                                        // leaves the header untouched.
                                                        topImage.setImageBitmap(ImageOptions.blur(topBackground, 50));
                                                }
                                        } else
                                        {
                                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                                        }
                                        super.onSuccess(statusCode, jsonObject);
                                }

                                @Override
                                public void onStart()
                                {
                                        AppUtils.showDialog(mProgressDialog, ColleagueInfoActivity.this);
                                        super.onStart();
                                }

                                @Override
                                public void onFinish()
                                {
                                        // Same teardown as the location request: dismiss the
                                        // dialog, then call cancelRequests for this context.
                                        AppUtils.dismissDialog(mProgressDialog);
                                        mAsyncHttpClient.cancelRequests(context, true);
                                        super.onFinish();
                                }
                        });
                }
        }
}
