/*
 * Shows one project in four swipeable tabs: progress (reports or nodes), replies, documents and
 * details. The top-bar plus icon and operate button act on whichever tab is current. onCreate
 * reads the project bean, open flag and list position from the launching intent and builds the
 * four fragments in that fixed order. It also decides whether the plus icon shows by checking if
 * the user_id in preferences is among the project's handle or join users. The pager listener keeps
 * currentTab, the title, tab colours and icons, and the indicator line in step with the visible
 * page. Child screens started for result report back through onActivityResult, and status and
 * change operations post to the same endpoint, told apart by a type field.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;
import app.notification.PushNotifier;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sales.OrderChoiceAdapter;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackFragmentActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 项目详情页
 */
public class ProjectInfoActivity  extends SwipeBackFragmentActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks{

    private TextView backTv;
    private TextView titleTv;
    private TextView rightButtonTv;
    private ImageView plusIv;
    private TextView rateTv;
    private TextView replyTv;
    private TextView documentTv;
    private TextView infoTv;
    private TextView indicatorLine;
    private ViewPager viewPager;

    /**
     * Read from the intent extra "flag", defaulting to 0. A value of 1 opens on the reply tab with
     * the plus icon and operate button hidden. A value of 2 makes the node-type plus check use the
     * comma-separated handle_user_ids string. Any other value takes the default path.
     */
    private int openFlag;//项目打开标识

    /**
     * Page index from 0 to 3, matching the order of the fragments list. The plus-icon click and
     * onCreateOptionsMenu branch on it, and onPageSelected uses it as the indicator animation's
     * start slot before overwriting it.
     */
    private int currentTab = 0;

    /**
     * A quarter of the screen width, used as both the indicator width and the step between tab
     * slots. For example, a 1080-pixel-wide screen gives 270, so tab 2 sits at x = 540.
     */
    private int tabWidth;

    private Context context;
    private PrefsStore sharedPrefs;
    private LoadingDialog loadingDialog;
    private AsyncHttpClient httpClient;


    /**
     * Insertion order in onCreate fixes the page indices: 0 is rate, 1 is reply, 2 is document and
     * 3 is info.
     */
    private ArrayList<Fragment> fragments;
    private ProjectRateFragment rateFragment;
    private ProjectReplyFragment replyFragment;
    private ProjectDocumentFragment documentFragment;
    private ProjectInfoFragment infoFragment;
    private MyFragmentPagerAdapter pagerAdapter;

    /**
     * Bounds are set once in onCreate because setCompoundDrawables draws with each drawable's
     * existing bounds. The same instances are then swapped between tab labels on every page
     * change.
     */
    public Drawable rateNormalIcon;
    public Drawable ratePressIcon;
    public Drawable replyNormalIcon;
    public Drawable replyPressIcon;
    public Drawable documentNormalIcon;
    public Drawable documentPressIcon;
    public Drawable infoNormalIcon;
    public Drawable infoPressIcon;

    /**
     * Created afresh by each showOperateDialog call. The cancel cases in onClick call cancel() on
     * this field, so they depend on it having been assigned there.
     */
    private Dialog chooseImgDialog;

    /**
     * Request codes 101 to 105 tell the child screens apart in onActivityResult. Code 106 is
     * passed with the storage permission request and checked again in onPermissionsGranted.
     */
    private final int requestCodeAdd = 101;//新增

    private final int requestCodeFile = 102;
    private final int requestCodeEdit = 103;//编辑
    private final int requestCodeCancel = 104;//取消
    private final int requestCodeChangeSelect = 105;//变更
    private final int requestCodePermission = 106;

    /**
     * Taken from the intent and handed to all four fragments. refreshProjectInfo overwrites its
     * user lists, and finishWithResult returns it to the caller.
     */
    private ProjectListItemBean projectBean;
    /**
     * The project's index in the caller's list. It is only echoed back in the result intent, so
     * the caller can find the row to refresh.
     */
    private int position;

    /**
     * The add, edit, cancel and change branches test only that data is non-null, not the result
     * code. The file branch also needs RESULT_OK. Codes not matched here fall through to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reload target follows project_type: 1 reloads the report list, and any other value
        // reloads the node list.
        if (requestCode == requestCodeAdd && data != null) {//新增
            if(this.projectBean.project_type==1){//报告型重新加载最新报告列表
                rateFragment.loadReports(this.projectBean);
            }else{//节点型重新加载最新节点列表
                rateFragment.loadNodes(this.projectBean);
            }
        } else if (requestCode == requestCodeFile && resultCode == RESULT_OK && data != null) {//选择文件
            Uri uri = data.getData();
            // The chosen content Uri is resolved to a file path. An empty or null path skips the
            // upload without any message.
            String path = AppUtils.getFilePath(context, uri);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                documentFragment.uploadFile(file);
            }
        } else if (requestCode == requestCodeEdit && data != null) {//编辑
            infoFragment.loadProjectInfo(this.projectBean,true);
        } else if (requestCode == requestCodeCancel && data != null) {//取消
            // No request is made here. The cancel screen received the project id, and on its
            // return both fragments are set to status 2 locally.
            infoFragment.updateStatus(2);
            rateFragment.updateStatus(2);
        } else if (requestCode == requestCodeChangeSelect && data != null) {//变更
            // The project id picked on the selection screen is posted by changeProject, which
            // closes this screen when the server reports success.
            String pid = data.getStringExtra("pid");
            changeProject(pid);
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {//从权限设置页返回
            // This runs on return from the system settings page opened by onPermissionsDenied. If
            // any of the full permission set is still missing, a long toast repeats the notice.
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(this, context.getString(R.string
                                .permission_denied_notice1) + "，"
                                + context.getString(R.string.app_name)
                                + context.getString(R.string
                                .permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The system back key returns the same result as the top-bar back button.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Every listener set in onCreate and showOperateDialog is wrapped in ActivityClickListener and
     * arrives here, so view ids from both the activity layout and the dialog layout are handled in
     * one switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back://返回
                finishWithResult();
                break;
            case R.id.include_topbar_tv_right_button://显示操作的dialog
                // showOperateDialog reads the status from the info fragment's loaded bean, so the
                // dialog waits until that bean exists.
                if (infoFragment.getProjectInfo() != null) {
                    showOperateDialog();
                }
                break;
            case R.id.include_topbar_iv_plus://加号
                // On tab 0 the plus icon adds a report or node, and on tab 2 it picks a file to
                // upload. On the other tabs it does nothing.
                if(currentTab==0){//添加报告或节点
                    if(this.projectBean.project_type==1){//报告型
                        Intent intent = new Intent(context, ProjectReportAddActivity.class);
                        intent.putExtra("oid",this.projectBean.project_id);
                        startActivityForResult(intent, requestCodeAdd);
                    }else{//节点
                        Intent intent = new Intent(context, ProjectInfoNodeAddActivity.class);
                        intent.putExtra("bean",infoFragment.getProjectInfo());

                        // The node_no of every existing node is collected so the node-add screen
                        // receives the numbers already in use.
                        ArrayList<Integer> noList = new ArrayList<>();
                        for (int i = 0; i < rateFragment.getNodeItems().size(); i++) {
                            noList.add(rateFragment.getNodeItems().get(i).node_no);
                        }
                        intent.putIntegerArrayListExtra("noList",noList);
                        startActivityForResult(intent, requestCodeAdd);
                    }
                }else if(currentTab==2){
                    // If storage permission is held, the chooser opens at once. Otherwise the
                    // request uses code 106, and granting it continues in onPermissionsGranted.
                    if(EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)){
                        openFileChooser();
                    }else{
                        PermissionUtils.requestPermissions(this,context,3,
                                requestCodePermission);
                    }
                }
                break;
            // Tapping the current tab's label returns early. Otherwise setCurrentItem triggers
            // onPageSelected, which restyles the tabs and top bar.
            case R.id.project_info_tv_rate:
                if(currentTab==0){
                    return;
                }
                currentTab = 0;
                viewPager.setCurrentItem(currentTab);
                break;
            case R.id.project_info_tv_reply:
                if(currentTab==1){
                    return;
                }
                currentTab = 1;
                viewPager.setCurrentItem(currentTab);
                break;
            case R.id.project_info_tv_document:
                if(currentTab==2){
                    return;
                }
                currentTab = 2;
                viewPager.setCurrentItem(currentTab);
                break;
            case R.id.project_info_tv_info:
                if(currentTab==3){
                    return;
                }
                currentTab = 3;
                viewPager.setCurrentItem(currentTab);
                break;
            // Both the cancel button and the full-screen background view in the operate dialog
            // close it.
            case R.id.sales_clue_info_chooseimg_btn_cancle://操作弹出框取消
            case R.id.sales_clue_info_chooseimg_tv_bg:
                chooseImgDialog.cancel();
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The cast relies on the context menu having been opened from an AdapterView, whose menu
        // info carries the pressed row's position.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        switch (item.getItemId()) {
            case 1://删除
                // Menu item id 1 removes the document at the long-pressed row. Any other id goes
                // to super.
                documentFragment.removeFileAt(info.position);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Setup order matters. The context, preferences and views must exist before the permission
     * checks and fragment construction below, and the fixed page order must be set before the
     * adapter is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_info);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        ((IDaoweiApplication) getApplication()).addActivity(this);
        // A missing flag or position defaults to 0. The bean is used right away, for example its
        // project_type, so the launching intent must supply it.
        this.openFlag = getIntent().getIntExtra("flag",0);
        this.projectBean = (ProjectListItemBean) getIntent().getSerializableExtra("bean");
        this.position = getIntent().getIntExtra("position", 0);
        this.context = this;
        this.httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        this.loadingDialog = LoadingDialog.createDialog(this.context);
        this.sharedPrefs = new PrefsStore(this.context, "IDaoweiV7");

        this.titleTv = (TextView) findViewById(R.id.include_topbar_tv_title);
        this.backTv = (TextView) findViewById(R.id.include_topbar_tv_back);
        this.rightButtonTv = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        this.plusIv = (ImageView) findViewById(R.id.include_topbar_iv_plus);
        this.rateTv = (TextView) findViewById(R.id.project_info_tv_rate);
        this.replyTv = (TextView) findViewById(R.id.project_info_tv_reply);
        this.documentTv = (TextView) findViewById(R.id.project_info_tv_document);
        this.infoTv = (TextView) findViewById(R.id.project_info_tv_info);
        this.indicatorLine = (TextView) findViewById(R.id.project_info_viewpager_line);
        this.viewPager = (ViewPager) findViewById(R.id.project_info_viewpager);

        this.rightButtonTv.setText(R.string.operate);

        this.backTv.setVisibility(View.VISIBLE);
        this.backTv.setOnClickListener(new ActivityClickListener(this));
        this.rightButtonTv.setOnClickListener(new ActivityClickListener(this));
        this.plusIv.setOnClickListener(new ActivityClickListener(this));
        this.rateTv.setOnClickListener(new ActivityClickListener(this));
        this.replyTv.setOnClickListener(new ActivityClickListener(this));
        this.documentTv.setOnClickListener(new ActivityClickListener(this));
        this.infoTv.setOnClickListener(new ActivityClickListener(this));

        // The indicator line is resized to exactly one tab's width so its translation lines up
        // with the four equal tab labels.
        this.tabWidth = AppUtils.getScreenWidth(this) / 4;
        ViewGroup.LayoutParams param = indicatorLine.getLayoutParams();
        param.width = tabWidth;
        indicatorLine.setLayoutParams(param);

        this.rateNormalIcon = ContextCompat.getDrawable(context,R.mipmap.project_info_rate_normal);
        this.ratePressIcon = ContextCompat.getDrawable(context,R.mipmap.project_info_rate_press);
        this.replyNormalIcon = ContextCompat.getDrawable(context,R.mipmap.sales_clue_reply_normal);
        this.replyPressIcon = ContextCompat.getDrawable(context,R.mipmap.sales_clue_reply_press);
        this.documentNormalIcon = ContextCompat.getDrawable(context,R.mipmap.project_info_document_normal);
        this.documentPressIcon = ContextCompat.getDrawable(context,R.mipmap.project_info_document_press);
        this.infoNormalIcon = ContextCompat.getDrawable(context,R.mipmap.sales_info_normal);
        this.infoPressIcon = ContextCompat.getDrawable(context,R.mipmap.sales_info_press);

        // Each drawable gets bounds equal to its intrinsic minimum size, because
        // setCompoundDrawables does not size drawables itself.
        rateNormalIcon.setBounds(0, 0, rateNormalIcon.getMinimumWidth(), rateNormalIcon.getMinimumHeight());
        ratePressIcon.setBounds(0, 0, ratePressIcon.getMinimumWidth(), ratePressIcon.getMinimumHeight());
        replyNormalIcon.setBounds(0, 0, replyNormalIcon.getMinimumWidth(), replyNormalIcon.getMinimumHeight());
        replyPressIcon.setBounds(0, 0, replyPressIcon.getMinimumWidth(), replyPressIcon.getMinimumHeight());
        documentNormalIcon.setBounds(0, 0, documentNormalIcon.getMinimumWidth(), documentNormalIcon.getMinimumHeight());
        documentPressIcon.setBounds(0, 0, documentPressIcon.getMinimumWidth(), documentPressIcon.getMinimumHeight());
        infoNormalIcon.setBounds(0, 0, infoNormalIcon.getMinimumWidth(), infoNormalIcon.getMinimumHeight());
        infoPressIcon.setBounds(0, 0, infoPressIcon.getMinimumWidth(), infoPressIcon.getMinimumHeight());

        // The first three fragments receive their tab label view along with the shared bean. The
        // info fragment receives only the bean.
        this.rateFragment = new ProjectRateFragment(rateTv,projectBean);
        this.replyFragment = new ProjectReplyFragment(replyTv,projectBean);
        this.documentFragment = new ProjectDocumentFragment(documentTv,projectBean);
        this.infoFragment = new ProjectInfoFragment(projectBean);

        this.fragments = new ArrayList<>();
        this.fragments.add(rateFragment);
        this.fragments.add(replyFragment);
        this.fragments.add(documentFragment);
        this.fragments.add(infoFragment);

        // Flag 1 opens straight on the reply tab and hides both top-bar actions, matching what
        // onPageSelected does for tab 1.
        if(this.openFlag == 1){//直接打开第二个标签页
            this.plusIv.setVisibility(View.GONE);
            this.rightButtonTv.setVisibility(View.GONE);
            this.titleTv.setText(R.string.project_info_reply);
            this.replyTv.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));
            this.replyTv.setCompoundDrawables(null, replyPressIcon, null, null);

            this.currentTab = 1;

            // With currentTab set to 1, the start offset tabWidth × 1 equals the end offset
            // tabWidth. The line therefore appears at the second slot without sliding, and
            // fillAfter keeps it there.
            float curTabWidth = tabWidth * currentTab;
            Animation translateAnimation = new TranslateAnimation(
                    curTabWidth, tabWidth, 0, 0);
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(300);
            indicatorLine.startAnimation(translateAnimation);
        }else{
            // For report projects, the plus icon shows when the current user id matches any handle
            // user or any join user. Otherwise it keeps its layout visibility.
            if(this.projectBean.project_type==1){//报告
                boolean flag = false;
                for (int i = 0; i < this.projectBean.handleUsers.size(); i++) {
                    if(sharedPrefs.getString("user_id").equals(this.projectBean.handleUsers.get(i).user_id)){
                        flag = true;
                        break;
                    }
                }

                for (int i = 0; i < this.projectBean.joinUsers.size(); i++) {
                    if(sharedPrefs.getString("user_id").equals(this.projectBean.joinUsers.get(i).user_id)){
                        flag = true;
                        break;
                    }
                }
                if(flag){
                    this.plusIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.topbar_right_plus_selector));
                    this.plusIv.setVisibility(View.VISIBLE);
                }
            }else{
                if(openFlag==2){
                    // Both sides are wrapped in commas so only whole ids match. For example, ids
                    // "12,34" become ",12,34,", which does not contain ",3,", so user 3 is not
                    // matched by the "34" entry.
                    if((","+this.projectBean.handle_user_ids+",").contains(","+sharedPrefs.getString("user_id")+",")){
                        this.plusIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.project_info_add_node_selector));
                        this.plusIv.setVisibility(View.VISIBLE);
                    }
                }else{
                    // For node projects opened without flag 2, only handle users get the add-node
                    // icon.
                    for (int i = 0; i < this.projectBean.handleUsers.size(); i++) {
                        if(sharedPrefs.getString("user_id").equals(this.projectBean.handleUsers.get(i).user_id)){
                            this.plusIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.project_info_add_node_selector));
                            this.plusIv.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }

            // The default path opens on the progress tab, so its title, label colour and pressed
            // icon are set here.
            this.titleTv.setText(R.string.project_info_rate);
            this.rateTv.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));
            this.rateTv.setCompoundDrawables(null, ratePressIcon, null, null);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new MyFragmentPagerAdapter(fragmentManager,fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all four pages alive at once. This lets onActivityResult and the
        // click handlers call any fragment field directly.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter.notifyDataSetChanged();
        // The listener is added after the initial setCurrentItem, so onPageSelected does not run
        // for the starting tab. onCreate has already styled that tab itself.
        viewPager.setCurrentItem(currentTab);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Showing the operate dialog here works only on the info tab with loaded project info.
     * Returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (currentTab == 3 && infoFragment.getProjectInfo() != null) {
            showOperateDialog();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Clears the image loader's in-memory bitmap cache when the screen is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing dismisses the loading dialog, cancels every request tied to this context and
        // stops voice playback, so no callback or audio outlives the visible screen.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context,true);
        VoicePlayer.getInstance(context).stop();
        super.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial opens a dialog that leads to the app's system settings. The return from there
        // is handled by the DEFAULT_SETTINGS_REQ_CODE branch of onActivityResult.
        new AppSettingsDialog.Builder(this)
                .setTitle(context.getString(R.string.permission_notice))
                .setRationale(context.getString(R.string
                        .permission_denied_notice1) + "，"
                        + context.getString(R.string.app_name)
                        + context.getString(R.string
                        .permission_denied_notice2) + "？").build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only the upload request code is acted on, and storage permission is checked again before
        // the chooser opens.
        if(requestCode==requestCodePermission){
            if(EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)){
                openFileChooser();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The raw result is handed to EasyPermissions, which calls back into onPermissionsGranted
        // or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // PushNotifier.cancelProject is called each time the screen comes to the front.
        PushNotifier.cancelProject();
        super.onResume();
    }

    /**
     * 返回并回传结果
     */
    private void finishWithResult() {
        // Result code 11 carries the bean, including any user lists replaced by
        // refreshProjectInfo, plus the original list position.
        Intent intent = new Intent();
        intent.putExtra("bean", this.projectBean);
        intent.putExtra("position", this.position);
        setResult(11, intent);
        finish();
    }

    /**
     * 调用系统文件管理器选择文件
     */
    private void openFileChooser() {
        // Any MIME type is accepted, limited to openable content. The result returns under
        // requestCodeFile for upload by the document fragment.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCodeFile);
    }

    /**
     * 显示操作的dialog
     */
    private void showOperateDialog() {

        // Setting the window to MATCH_PARENT lets the background view cover the whole screen, so a
        // tap outside the grid reaches onClick and cancels.
        this.chooseImgDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        this.chooseImgDialog.setContentView(R.layout.dialog_sales_clue_info_chooseimg);
        // The dialog fills the window. Its background view
        // chooseBgTv then acts as tap-outside-to-cancel through onClick.
        this.chooseImgDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button chooseCancelBtn = (Button) this.chooseImgDialog.findViewById(R.id.sales_clue_info_chooseimg_btn_cancle);
        GridView actionGv = (MyGridView) this.chooseImgDialog.findViewById(R.id.sales_clue_info_chooseimg_gv_gridview);
        TextView chooseBgTv = (TextView) this.chooseImgDialog.findViewById(R.id.sales_clue_info_chooseimg_tv_bg);
        // The action codes depend on the loaded status. Status 0 offers 10 (edit), 11 (change
        // status) and 12 (change project). Status 1 or 2 offers only 11, and any other status
        // leaves the grid empty.
        final List<Integer> actionList = new ArrayList<Integer>();
        int curStatus = infoFragment.getProjectInfo().status;
        if (curStatus == 0) {
            actionList.add(10);//编辑
            actionList.add(11);//修改项目状态
            actionList.add(12);//变更

        } else if (curStatus == 1||curStatus==2) {
            actionList.add(11);//修改项目状态
        }

        OrderChoiceAdapter actionAdapter = new OrderChoiceAdapter(context);
        actionAdapter.setActions(actionList);
        actionGv.setAdapter(actionAdapter);
        actionAdapter.notifyDataSetChanged();
        chooseCancelBtn.setOnClickListener(new ActivityClickListener(this));
        chooseBgTv.setOnClickListener(new ActivityClickListener(this));
        // The tapped cell's action code, not its grid position, decides what runs, so the order in
        // actionList only affects layout.
        actionGv.setOnItemClickListener((parent, view, position, id) -> {
            if (actionList.get(position) == 10) {//编辑
                // isCanModifyType is written onto the shared info bean before it goes to the edit
                // screen. It is 0 when any report or node already exists and 1 when the list is
                // empty.
                if(projectBean.project_type==1){//对于报告，如果已经添加了报告则不能修改项目类型
                    if(rateFragment.getReportItems().size()!=0){//已添加了报告
                        infoFragment.getProjectInfo().isCanModifyType = 0;
                    }else{
                        infoFragment.getProjectInfo().isCanModifyType = 1;
                    }
                }else{
                    if(rateFragment.getNodeItems().size()!=0){//已添加了节点
                        infoFragment.getProjectInfo().isCanModifyType = 0;
                    }else{
                        infoFragment.getProjectInfo().isCanModifyType = 1;
                    }
                }

                chooseImgDialog.cancel();
                Intent intent = new Intent(context, ProjectAddActivity.class);
                // Flag 2 with the info bean puts the add screen in edit mode. Its return reloads
                // the details through loadProjectInfo(bean, true).
                intent.putExtra("flag", 2);
                intent.putExtra("bean", infoFragment.getProjectInfo());
                startActivityForResult(intent, requestCodeEdit);
            } else if (actionList.get(position) == 11) {//修改项目状态
                chooseImgDialog.cancel();
                showStatusPicker();
            } else if (actionList.get(position) == 12) {//变更
                chooseImgDialog.cancel();
                Intent intent = new Intent(context, ProjectChangeSelectActivity.class);
                intent.putExtra("project_id",  infoFragment.getProjectInfo().project_id);
                startActivityForResult(intent, requestCodeChangeSelect);
            }
        });
        this.chooseImgDialog.show();
    }

    /**
     * 选择项目状态dialog
     */
    @SuppressLint("InflateParams")
    private void showStatusPicker() {
        // The picker shows the project_status string array by index. Indexes 0 and 1 are posted
        // directly. Any higher index opens the cancel screen, and its return sets status 2
        // locally.
        LayoutInflater inflater = LayoutInflater.from(context);
        final View timepickerView = inflater.inflate(R.layout.dialog_date_y, null);

        final String[] status = getResources().getStringArray(R.array.project_status);
        final NumberPicker statusPicker = (NumberPicker) timepickerView.findViewById(R.id.y_date);
        statusPicker.setMinValue(0);
        // The range is 0 to length − 1. For example, a three-entry array gives values 0 to 2, and
        // choosing 2 goes to the cancel screen.
        statusPicker.setMaxValue(status.length - 1);
        statusPicker.setDisplayedValues(status);
        // The picker always starts at index 0, whatever the project's current status.
        statusPicker.setValue(0);
        DialogUtils.createAlertDialogBuilder(context).setTitle(context.getString(R.string.project_info_update_status)).setView(timepickerView)
                .setPositiveButton(context.getString(R.string.confirm), (dialog, whichButton) -> {
                    int attrIndex = statusPicker.getValue();
                    if (attrIndex == 0 || attrIndex == 1) {
                        updateStatus(attrIndex);
                    } else {//立即取消
                        Intent intent = new Intent(context, ProjectCancleActivity.class);
                        intent.putExtra("oid",projectBean.project_id);
                        startActivityForResult(intent, requestCodeCancel);
                    }
                }).setNegativeButton(context.getString(R.string.canle), null)
                .create().show();
    }

    /**
     * 刷新projectBean中的负责人和相关人
     * @param projectInfo 项目详情
     */
    public void refreshProjectInfo(ProjectInfoBean projectInfo){
        // The fresh handle and join lists are copied into projectBean. The plus-icon checks in
        // onPageSelected and the bean returned by finishWithResult then use the current
        // membership.
        projectBean.handleUsers = projectInfo.handleUsers;
        projectBean.joinUsers = projectInfo.joinUsers;

        //是否显示操作按钮
        boolean isShow = false;
        // The operate button is shown only when the current user is a handle user. It is set
        // regardless of which tab is visible.
        for (int i = 0; i < projectInfo.handleUsers.size(); i++) {
            if(sharedPrefs.getString("user_id").equals(projectInfo.handleUsers.get(i).user_id)){
                isShow = true;
                break;
            }
        }
        if(isShow){
           rightButtonTv.setVisibility(View.VISIBLE);
        }else{
            rightButtonTv.setVisibility(View.GONE);
        }
    }


    /**
     * Only onPageSelected does any work. The scroll callbacks are left empty.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            AppUtils.hideKeyboard(ProjectInfoActivity.this);
            // The slide runs from the old tab's slot to the new one before currentTab is
            // overwritten. For example, with tabWidth 270, moving from tab 0 to tab 2 animates
            // from 0 to 540.
            float curPage = tabWidth * currentTab;
            Animation translateAnimation = new TranslateAnimation(
                    curPage, position * tabWidth, 0, 0);
            currentTab = position;
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(300);
            // Tab 0 scrolls progress to the top and recomputes the plus icon. Report projects
            // allow handle or join users, node projects allow handle users only, and the operate
            // button is hidden.
            if (currentTab == 0) {
                rateFragment.scrollToTop();
                if(projectBean.project_type==1){
                    boolean isShow = false;
                    for (int i = 0; i < projectBean.handleUsers.size(); i++) {
                        if(sharedPrefs.getString("user_id").equals(projectBean.handleUsers.get(i).user_id)){
                            isShow = true;
                            break;
                        }
                    }
                    if(!isShow){
                        for (int i = 0; i < projectBean.joinUsers.size(); i++) {
                            if(sharedPrefs.getString("user_id").equals(projectBean.joinUsers.get(i).user_id)){
                                isShow = true;
                                break;
                            }
                        }
                    }
                    if(isShow){
                        plusIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.topbar_right_plus_selector));
                        plusIv.setVisibility(View.VISIBLE);
                    }else{
                        plusIv.setVisibility(View.GONE);
                    }
                }else{
                    boolean isShow = false;
                    for (int i = 0; i < projectBean.handleUsers.size(); i++) {
                        if(sharedPrefs.getString("user_id").equals(projectBean.handleUsers.get(i).user_id)){
                            isShow = true;
                            break;
                        }
                    }
                    if(isShow){
                        plusIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.project_info_add_node_selector));
                        plusIv.setVisibility(View.VISIBLE);
                    }else{
                        plusIv.setVisibility(View.GONE);
                    }
                }

                rightButtonTv.setVisibility(View.GONE);
                titleTv.setText(R.string.project_info_rate);
                rateTv.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));
                replyTv.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                documentTv.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                infoTv.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));

                rateTv.setCompoundDrawables(null, ratePressIcon, null, null);
                replyTv.setCompoundDrawables(null, replyNormalIcon, null, null);
                documentTv.setCompoundDrawables(null, documentNormalIcon, null, null);
                infoTv.setCompoundDrawables(null, infoNormalIcon, null, null);
            } else if (currentTab == 1) {
                plusIv.setVisibility(View.GONE);
                rightButtonTv.setVisibility(View.GONE);

                titleTv.setText(R.string.project_info_reply);

                rateTv.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                replyTv.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));
                documentTv.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                infoTv.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));

                rateTv.setCompoundDrawables(null, rateNormalIcon, null, null);
                replyTv.setCompoundDrawables(null, replyPressIcon, null, null);
                documentTv.setCompoundDrawables(null, documentNormalIcon, null, null);
                infoTv.setCompoundDrawables(null, infoNormalIcon, null, null);
            } else if (currentTab == 2) {//负责人和相关人可以上传文件
                boolean isShow = false;
                for (int i = 0; i < projectBean.handleUsers.size(); i++) {
                    if(sharedPrefs.getString("user_id").equals(projectBean.handleUsers.get(i).user_id)){
                        isShow = true;
                        break;
                    }
                }
                if(!isShow){
                    for (int i = 0; i < projectBean.joinUsers.size(); i++) {
                        if(sharedPrefs.getString("user_id").equals(projectBean.joinUsers.get(i).user_id)){
                            isShow = true;
                            break;
                        }
                    }
                }
                if(isShow){
                    plusIv.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.topbar_right_plus_selector));
                    plusIv.setVisibility(View.VISIBLE);
                }else{
                    plusIv.setVisibility(View.GONE);
                }

                rightButtonTv.setVisibility(View.GONE);
                titleTv.setText(R.string.project_info_document);

                rateTv.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                replyTv.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                documentTv.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));
                infoTv.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));

                rateTv.setCompoundDrawables(null, rateNormalIcon, null, null);
                replyTv.setCompoundDrawables(null, replyNormalIcon, null, null);
                documentTv.setCompoundDrawables(null, documentPressIcon, null, null);
                infoTv.setCompoundDrawables(null, infoNormalIcon, null, null);
            } else if (currentTab == 3) {//详情 只有负责人才能操作
                plusIv.setVisibility(View.GONE);
                //是否显示操作按钮
                boolean isAdd = false;
                for (int i = 0; i < projectBean.handleUsers.size(); i++) {
                    if(sharedPrefs.getString("user_id").equals(projectBean.handleUsers.get(i).user_id)){
                        isAdd = true;
                        break;
                    }
                }
                if(isAdd){
                    rightButtonTv.setVisibility(View.VISIBLE);
                }else{
                    rightButtonTv.setVisibility(View.GONE);
                }

                titleTv.setText(R.string.project_info_info);

                rateTv.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                replyTv.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                documentTv.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                infoTv.setTextColor(ContextCompat.getColor(context, R.color.plan_reply_text_color));

                rateTv.setCompoundDrawables(null, rateNormalIcon, null, null);
                replyTv.setCompoundDrawables(null, replyNormalIcon, null, null);
                documentTv.setCompoundDrawables(null, documentNormalIcon, null, null);
                infoTv.setCompoundDrawables(null, infoPressIcon, null, null);
            }

            // The indicator animation starts only after all the tab styling has been applied.
            // setFillAfter keeps the line at its end slot.
            indicatorLine.startAnimation(translateAnimation);
        }
    }

    /**
     * 获取projectinfofragment里面保存的bean
     */
    public ProjectInfoBean getInfoBean(){
        // Returns null when the info fragment has not been created yet. Otherwise it returns
        // whatever bean that fragment currently holds, which may itself be null before loading.
        if(infoFragment!=null){
          return  infoFragment.getProjectInfo();
        }
        return null;
    }

    /**
     * 修改项目状态
     */
    public void updateStatus(final int attr) {
        // With no network, only a toast is shown and nothing is sent. Otherwise a tracking service
        // is started with point type 75 before the post.
        if (NetworkUtil.isNetworkAvailable(context)) {
            Intent pointIntent = new Intent(context, TrackUploadService.class);
            pointIntent.putExtra("pointtype",75);
            context.startService(pointIntent);

            RequestParams params = new RequestParams();
            params.put("oid", projectBean.project_id);//项目id
            // attr is sent as a string. Type "1" marks a status update at this endpoint, whereas
            // changeProject sends type "3".
            params.put("attr",String.valueOf(attr));//状态
            params.put("type", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", sharedPrefs.getString("productid"));
            // The token parameter is the stored token followed directly by the stored modelid.
            params.put("token", sharedPrefs.getString("token") + sharedPrefs.getString("modelid"));

            // Cookies from the persistent store are formatted as Cookie headers with
            // BrowserCompatSpec and passed with the post.
            CookieSpecBase spec = new BrowserCompatSpec();
            httpClient.post( null, ApiUrls.siteBaseUrl + ApiUrls.projectUptPropertyUrl, spec.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null ,new JsonHttpResponseHandler(this.context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(loadingDialog);
                    // onFinish runs after success or failure. It hides the loading dialog and
                    // cancels any other request still tied to this context.
                    httpClient.cancelRequests(context,true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog,ProjectInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // An HTTP 200 shows the server's message. Only a response that JsonDataParser
                    // marks as OK updates the details and progress fragments to the new status.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast
                                .LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            infoFragment.updateStatus(attr);
                            rateFragment.updateStatus(attr);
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
     * 变更项目
     *
     * @param attr 项目id
     */
    private void changeProject(final String attr) {
        // With no network, only a toast is shown. Otherwise tracking point type 76 is started and
        // the chosen project id is posted as attr with type "3".
        if (NetworkUtil.isNetworkAvailable(context)) {
            Intent pointIntent = new Intent(context, TrackUploadService.class);
            pointIntent.putExtra("pointtype",76);
            context.startService(pointIntent);

            RequestParams params = new RequestParams();
            params.put("oid", projectBean.project_id);
            params.put("attr", attr);
            params.put("type", "3");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", sharedPrefs.getString("productid"));
            params.put("token", sharedPrefs.getString("token") + sharedPrefs.getString("modelid"));

            CookieSpecBase spec = new BrowserCompatSpec();
            httpClient.post( null, ApiUrls.siteBaseUrl + ApiUrls.projectUptPropertyUrl, spec.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null ,new JsonHttpResponseHandler(this.context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(context,true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog,ProjectInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast
                                .LENGTH_SHORT).show();
                        // A successful change returns the same result code 11, bean and position
                        // as finishWithResult and closes this screen. A failed result only shows
                        // the server message.
                        if (JsonDataParser.isResultOk(response)) {//变更
                            Intent intent = new Intent();
                            intent.putExtra("bean", projectBean);
                            intent.putExtra("position", ProjectInfoActivity.this.position);
                            setResult(11, intent);
                            finish();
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
