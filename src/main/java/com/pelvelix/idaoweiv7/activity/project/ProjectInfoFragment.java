/*
 * Shows the information tab of one project and keeps a caller-supplied list-item bean in step with
 * the server's detail record. The bean-taking constructor stores the list item. onActivityCreated
 * then calls loadProjectInfo, whose success handler parses a ProjectInfoBean, runs bindProjectInfo
 * to copy fields back and fill the views, and then starts loadDefinedFields. That second request
 * fills definedFieldMap and renders it through refreshDefinedSection and addDefinedFields. Both
 * responses write into views created in onCreateView, and both share one loading dialog and one
 * HTTP client. The host can push a status through updateStatus or reload with requiredFresh set,
 * which makes the next bind call back into ProjectInfoActivity.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeRelationListActivity;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 项目详情 - 项目信息
 */
public class ProjectInfoFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set in onAttach and used as the Context for every view, request and Intent. When
     * pendingRefresh is set, bindProjectInfo casts it to ProjectInfoActivity.
     */
    private Activity activity;
    /**
     * 统一网络连接对象（一个异步请求的封装）
     */
    private AsyncHttpClient httpClient;
    /**
     * Shared by both requests: each handler shows it in onStart and dismisses it in onFinish, and
     * onPause dismisses it too.
     */
    private LoadingDialog loadingDialog;
    private PrefsStore prefs;
    /**
     * Drawn beside the status text only while status is 2 (cancelled), the one state in which the
     * status row is also enabled.
     */
    private Drawable arrowDrawable;
    private Drawable levelNormalDrawable;
    private Drawable levelImportantDrawable;
    private Drawable levelUrgentDrawable;
    private Drawable levelImportantUrgentDrawable;

    /**
     * Supplied through the constructor and null after a no-arg construction. bindProjectInfo
     * writes the fresh detail values into this same object, so anyone holding the reference sees
     * them.
     */
    private ProjectListItemBean listItem;//传递过来的项目 bean
    /**
     * Null until a detail response parses successfully. The click handlers and onItemClick check
     * it before they read any field.
     */
    private ProjectInfoBean projectInfo;//本页面的项目 bean

    private TextView projectNameView;//项目名称
    private TextView projectExNameView;//项目原名
    private TextView statusView;//项目状态
    private TextView orgView;//相关组织结构
    private TextView childCountView;//子项目个数
    private TextView descView;//项目描述
    private TextView startTimeView;//开始日期
    private TextView endTimeView;//结束日期
    private TextView codeView;//项目编号
    private MyListView customerListView;//关联客户
    private TextView personCountView;//相关人员个数
    private TextView guaranteeView;//相关担保
    private TextView definedEmptyView;//自定义字段暂无数据提示
    private LinearLayout statusLayout;//状态布局
    private LinearLayout childLayout;//子项目容器布局
    private LinearLayout personLayout;//项目人员容器布局
    private LinearLayout filesLayout;//附件容器布局
    private LinearLayout definedLayout;//自定义字段布局

    private TextView fileLineView;//附件中的 细线view
    private MyGridView picVoiceVideoGridView; // 图片、语音、视频 Grid
    private MyListView fileListView;    // 其它 File

    /**
     * Copied from requiredFresh when a load starts, then read and cleared once in bindProjectInfo,
     * so the host activity is notified at most once per load.
     */
    private boolean pendingRefresh = false;
    /**
     * Passed to startActivityForResult for the child-project list, and matched in onActivityResult
     * to trigger a reload.
     */
    private final int childListRequestCode = 31;//子项目列表的请求码
    /**
     * Keyed by field id. LinkedHashMap keeps the order in which fields arrive, and if the same id
     * arrives twice, the later bean replaces the earlier one but keeps the first one's position.
     */
    private Map<Integer, DefinedBean> definedFieldMap = new LinkedHashMap<>(); // 自定义字段

    /**
     * The framework needs a public no-arg constructor to recreate the fragment. Built that way,
     * listItem stays null, so onActivityCreated starts no load.
     */
    public ProjectInfoFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so every view the response handlers write to already exists.
        if (listItem != null) {
            loadProjectInfo(listItem, false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data from the child list reloads the detail, which refreshes the
        // child count; resultCode is not checked. A child-list result without data, or any other
        // request code, goes to super.
        if (requestCode == childListRequestCode && data != null) {
            loadProjectInfo(listItem, false);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity.
        activity = (Activity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // bindProjectInfo and updateStatus enable this row only while status is 2 (cancelled).
            case R.id.project_info_info_fragment_ll_status://项目状态
                if (projectInfo != null) {
                    Intent intent = new Intent(activity, ProjectCancleListActivity.class);
                    intent.putExtra("oid", listItem.project_id);
                    startActivity(intent);
                }
                break;
            case R.id.project_info_info_fragment_ll_child://子项目列表
                if (projectInfo != null) {
                    Intent intent = new Intent(activity, ProjectChildListActivity.class);
                    intent.putExtra("pid", projectInfo.project_id);
                    // Marks the current user as a handler when the "user_id" preference equals any
                    // handler's id. For example, with "7" stored and handler ids "3" and "7", the
                    // loop stops at index 1 with true. It reads listItem.handleUsers, which
                    // bindProjectInfo has set to the same list as projectInfo.handleUsers.
                    boolean isHandle = false;
                    for (int i = 0; i < listItem.handleUsers.size(); i++) {
                        if (prefs.getString("user_id").equals(listItem.handleUsers.get(i).user_id)) {
                            isHandle = true;
                            break;
                        }
                    }
                    intent.putExtra("handle", isHandle);
                    // Started for a result so that onActivityResult can reload the project after
                    // the user returns.
                    startActivityForResult(intent, childListRequestCode);
                }
                break;
            case R.id.project_info_info_fragment_ll_person://参与人员列表
                if (projectInfo != null) {
                    Intent intent = new Intent(activity, ProjectInfoPersonActivity.class);
                    // Sends the whole detail bean as a Serializable extra, including its people
                    // lists, customers and attachments.
                    intent.putExtra("bean", projectInfo);
                    startActivity(intent);
                }
                break;
            case R.id.project_info_info_fragment_tv_org://项目部门
                if (projectInfo != null) {
                    Intent intent = new Intent(activity, ProjectInfoOrgActivity.class);
                    intent.putExtra("pid", projectInfo.project_id);
                    startActivity(intent);
                }
                break;
            case R.id.project_info_info_fragment_tv_guarantee://相关担保
                if (projectInfo != null) {
                    Intent intent = new Intent(activity, GuaranteeRelationListActivity.class);
                    intent.putExtra("flag", 1); // 绑定的相关对象：1 项目
                    intent.putExtra("projectId", projectInfo.project_id); // 相关对象id
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 长按保存语音文件的监听事件
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the attachment adapter's save item is handled here; every other menu item goes to
        // super. The voice file path is read from the "willSaveVoicePath" preference.
        if (item.getItemId() != AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID) {
            return super.onContextItemSelected(item);
        }
        VoicePlayer.saveToExternal(prefs.getString("willSaveVoicePath"), activity);
        return true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_project_info_info_fragment, container, false);
        projectNameView = (TextView) view.findViewById(R.id.project_info_info_fragment_project_name);
        projectExNameView = (TextView) view.findViewById(R.id.project_info_info_fragment_project_exname);
        statusView = (TextView) view.findViewById(R.id.project_info_info_fragment_tv_status);
        orgView = (TextView) view.findViewById(R.id.project_info_info_fragment_tv_org);
        childCountView = (TextView) view.findViewById(R.id.project_info_info_fragment_tv_child);
        descView = (TextView) view.findViewById(R.id.project_info_info_fragment_tv_desc);
        startTimeView = (TextView) view.findViewById(R.id.project_info_info_fragment_tv_starttime);
        endTimeView = (TextView) view.findViewById(R.id.project_info_info_fragment_tv_endtime);
        codeView = (TextView) view.findViewById(R.id.project_info_info_fragment_tv_code);
        customerListView = (MyListView) view.findViewById(R.id.project_info_info_fragment_listview);
        personCountView = (TextView) view.findViewById(R.id.project_info_info_fragment_tv_person);
        guaranteeView = (TextView) view.findViewById(R.id.project_info_info_fragment_tv_guarantee);
        definedEmptyView = (TextView) view.findViewById(R.id.project_info_info_fragment_tv_defined_empty);
        statusLayout = (LinearLayout) view.findViewById(R.id.project_info_info_fragment_ll_status);
        childLayout = (LinearLayout) view.findViewById(R.id.project_info_info_fragment_ll_child);
        personLayout = (LinearLayout) view.findViewById(R.id.project_info_info_fragment_ll_person);
        filesLayout = (LinearLayout) view.findViewById(R.id.project_info_info_fragment_ll_files);
        definedLayout = (LinearLayout) view.findViewById(R.id.project_info_info_fragment_ll_defined);

        fileLineView = (TextView) filesLayout.findViewById(R.id.file_show_file_line);
        picVoiceVideoGridView = (MyGridView) filesLayout.findViewById(R.id.file_show_pic_voice_video_gridview);
        fileListView = (MyListView) filesLayout.findViewById(R.id.file_show_file_listview);

        // One shared client object from SingleAsyncHttpClient, so the cancelRequests calls with
        // this activity reach requests started from anywhere that uses it.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(activity);
        prefs = new PrefsStore(activity, "IDaoweiV7");

        arrowDrawable = ContextCompat.getDrawable(activity, R.mipmap.icon_arrow);
        // setCompoundDrawables draws a drawable at its current bounds, so each drawable is given
        // its minimum size here before it is used.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());

        levelNormalDrawable = ContextCompat.getDrawable(activity, R.mipmap.icon_project_level_normal);
        levelImportantDrawable = ContextCompat.getDrawable(activity, R.mipmap.icon_project_level_important);
        levelUrgentDrawable = ContextCompat.getDrawable(activity, R.mipmap.icon_project_level_urgent);
        levelImportantUrgentDrawable = ContextCompat.getDrawable(activity, R.mipmap.icon_project_level_important_urgent);

        levelNormalDrawable.setBounds(0, 0, levelNormalDrawable.getMinimumWidth(), levelNormalDrawable.getMinimumHeight());
        levelImportantDrawable.setBounds(0, 0, levelImportantDrawable.getMinimumWidth(), levelImportantDrawable.getMinimumHeight());
        levelUrgentDrawable.setBounds(0, 0, levelUrgentDrawable.getMinimumWidth(), levelUrgentDrawable.getMinimumHeight());
        levelImportantUrgentDrawable.setBounds(0, 0, levelImportantUrgentDrawable.getMinimumWidth(), levelImportantUrgentDrawable.getMinimumHeight());

        // Each listener wrapper is given this fragment. onClick then picks the action by view id.
        statusLayout.setOnClickListener(new ActivityClickListener(this));
        childLayout.setOnClickListener(new ActivityClickListener(this));
        personLayout.setOnClickListener(new ActivityClickListener(this));
        orgView.setOnClickListener(new ActivityClickListener(this));
        guaranteeView.setOnClickListener(new ActivityClickListener(this));
        customerListView.setOnItemClickListener(new ItemClickListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        // Clears the process-wide Universal Image Loader memory cache, not only images this
        // fragment loaded.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes projectInfo.customers directly, in the same order as the list given to
        // ProjectCustomerAdapter in bindProjectInfo.
        if (projectInfo != null && projectInfo.customers.size() > 0) {
            Intent intent = new Intent(activity, CustomerInfoActivity.class);
            intent.putExtra("customerid", projectInfo.customers.get(position).customer_id);
            intent.putExtra("flag", 4);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        AppUtils.dismissDialog(loadingDialog);
        // Cancels the shared client's in-flight requests for this activity, with interruption
        // allowed, whenever the fragment pauses.
        httpClient.cancelRequests(activity, true);
        super.onPause();
    }


    /**
     * 刷新自定义字段部分
     */
    private void refreshDefinedSection() {
        // An empty map shows the empty hint and leaves definedLayout's visibility as it was.
        if (definedFieldMap.size() != 0) {
            definedLayout.setVisibility(View.VISIBLE);
            definedEmptyView.setVisibility(View.GONE);

            addDefinedFields(definedFieldMap, definedLayout);
        } else {
            definedEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定项目详情
     */
    private void bindProjectInfo() {
        // Copies the fresh detail back into the shared list-item bean before any view is touched.
        // That keeps onClick's handler check and later reloads in step with the server data.
        listItem.project_name = projectInfo.project_name;//更新项目名称
        listItem.level = projectInfo.level;//更新等级
        listItem.handleUsers = projectInfo.handleUsers;//更新经办人
        listItem.joinUsers = projectInfo.joinUsers;//更新参与人
        listItem.startdate = projectInfo.startdate;
        listItem.enddate = projectInfo.enddate;
        listItem.rate = projectInfo.rate;
        listItem.status = projectInfo.status;
        listItem.time_desc = projectInfo.time_desc;
        listItem.project_type = projectInfo.project_type;//更新项目类型

        projectNameView.setText(listItem.project_name);

        // The host activity is called before the views below are filled, and only when the load
        // was requested with requiredFresh set to true.
        if (pendingRefresh) {
            ((ProjectInfoActivity) activity).refreshProjectInfo(projectInfo);//回调刷新主activity
            pendingRefresh = false;
        }

        // 等级
        if (projectInfo.level == 1) {
            projectNameView.setCompoundDrawables(null, null, levelNormalDrawable, null);
        } else if (projectInfo.level == 2) {
            projectNameView.setCompoundDrawables(null, null, levelImportantDrawable, null);
        } else if (projectInfo.level == 3) {
            projectNameView.setCompoundDrawables(null, null, levelUrgentDrawable, null);
        } else if (projectInfo.level == 4) {
            projectNameView.setCompoundDrawables(null, null, levelImportantUrgentDrawable, null);
        }

        // 原项目
        if (TextUtils.isEmpty(projectInfo.item_id) || "50138".equals(projectInfo.item_id)) {
            projectExNameView.setVisibility(View.GONE);
        } else {
            projectExNameView.setVisibility(View.VISIBLE);
            projectExNameView.setText("（" + projectInfo.item_name + "）");
        }

        // 项目状态：0 进行中，1 已完成，2 已取消
        if (projectInfo.status == 0) {// 进行中
            statusView.setText(R.string.project_status_loading);
            statusView.setCompoundDrawables(null, null, null, null);
            statusLayout.setEnabled(false);
        } else if (projectInfo.status == 1) {// 已完成
            statusView.setText(R.string.plantask_done);
            statusView.setCompoundDrawables(null, null, null, null);
            statusLayout.setEnabled(false);
        } else if (projectInfo.status == 2) {// 已取消
            statusView.setText(R.string.project_status_cancle);
            statusView.setCompoundDrawables(null, null, arrowDrawable, null);
            statusLayout.setEnabled(true);
        }
        childCountView.setText(projectInfo.childCount);//子项目个数
        descView.setText(projectInfo.project_desc);//项目描述
        startTimeView.setText(projectInfo.startdate);//开始时间
        endTimeView.setText(projectInfo.enddate);//结束时间
        codeView.setText(projectInfo.project_code);//项目编号

        // 关联客户列表
        ProjectCustomerAdapter adapter = new ProjectCustomerAdapter(activity);
        adapter.setCustomers(projectInfo.customers);
        customerListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // 附件文档
        if (projectInfo.files != null && projectInfo.files.size() != 0) {
            filesLayout.setVisibility(View.VISIBLE);
            List<AttachFileBean> picFiles = new ArrayList<>();
            List<AttachFileBean> otherFiles = new ArrayList<>();
            List<AttachFileBean> voiceFiles = new ArrayList<>();
            List<AttachFileBean> videoFiles = new ArrayList<>();
            for (int i = 0; i < projectInfo.files.size(); i++) {
                AttachFileBean bean = projectInfo.files.get(i);
                if (bean.getAttach_type() == 1) {
                    voiceFiles.add(bean);
                } else if (bean.getAttach_type() == 2) {
                    picFiles.add(bean);
                } else if (bean.getAttach_type() == 4) {
                    videoFiles.add(bean);
                } else {
                    otherFiles.add(bean);
                }
            }
            // With no media the grid and separator are hidden, and only the plain file list, if
            // any, remains.
            if (picFiles.size() == 0 && voiceFiles.size() == 0 && videoFiles.size() == 0) {
                picVoiceVideoGridView.setVisibility(View.GONE);
                fileLineView.setVisibility(View.GONE);
            } else {
                picVoiceVideoGridView.setVisibility(View.VISIBLE);
                picVoiceVideoGridView.setNumColumns(3);

                AttachPicVoiceVideoShowAdapter picVoiceVideoShowAdapter = new AttachPicVoiceVideoShowAdapter(activity);
                // Cell size is (screen width minus 95 dp) divided by 3, in pixels. For example, a
                // 1080 px screen at density 3 gives 95 dp = 285 px, so each cell is (1080 - 285) /
                // 3 = 265 px.
                picVoiceVideoShowAdapter.setItemSize((AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 95F)) / 3);
                picVoiceVideoShowAdapter.setAttachLists(videoFiles, voiceFiles, picFiles);
                picVoiceVideoGridView.setAdapter(picVoiceVideoShowAdapter);
                picVoiceVideoShowAdapter.notifyDataSetChanged();
                // The separator appears only when the media grid and the plain file list are both
                // shown.
                if (otherFiles.size() != 0) {
                    fileLineView.setVisibility(View.VISIBLE);
                } else {
                    fileLineView.setVisibility(View.GONE);
                }
            }

            if (otherFiles.size() != 0) {
                fileListView.setVisibility(View.VISIBLE);
                AttachFileAdapter fileAdapter = new AttachFileAdapter(activity, 0);
                fileAdapter.setFiles(otherFiles);
                fileListView.setAdapter(fileAdapter);
                fileAdapter.notifyDataSetChanged();
            } else {
                fileListView.setVisibility(View.GONE);
            }
        } else {
            // The attachment section is hidden when files is null or empty.
            filesLayout.setVisibility(View.GONE);
        }

        // 相关人
        List<String> ids = new ArrayList<>();
        for (CommonUserBean bean : projectInfo.handleUsers) {
            if (!ids.contains(bean.user_id)) {
                ids.add(bean.user_id);
            }
        }
        for (CommonUserBean bean : projectInfo.joinUsers) {
            if (!ids.contains(bean.user_id)) {
                ids.add(bean.user_id);
            }
        }
        for (CommonUserBean bean : projectInfo.followUsers) {
            if (!ids.contains(bean.user_id)) {
                ids.add(bean.user_id);
            }
        }
        personCountView.setText(String.valueOf(ids.size()));
    }

    public ProjectInfoBean getProjectInfo() {
        return projectInfo;
    }

    /**
     * 更新项目状态
     *
     * @param status 状态值
     */
    public void updateStatus(int status) {
        // Skipped while the fragment is detached, because the status views may not be usable then.
        // When it runs, it updates both beans, so later clicks and binds see the new status.
        if (isAdded() && activity != null) {
            listItem.status = status;
            // projectInfo is still null if the detail has not loaded yet; in that case only
            // listItem gets the new status.
            if (projectInfo != null) {
                projectInfo.status = status;
            }

            if (status == 0) {// 进行中
                statusView.setText(R.string.project_status_loading);
                statusView.setCompoundDrawables(null, null, null, null);
                statusLayout.setEnabled(false);
            } else if (status == 1) {// 已完成
                statusView.setText(R.string.plantask_done);
                statusView.setCompoundDrawables(null, null, null, null);
                statusLayout.setEnabled(false);
            } else if (status == 2) {// 已取消
                statusView.setText(R.string.project_status_cancle);
                statusView.setCompoundDrawables(null, null, arrowDrawable, null);
                statusLayout.setEnabled(true);
            }
        }
    }


    /**
     * 获取项目详情接口
     *
     * @param bean          传递项目 bean
     * @param requiredFresh 是否需要刷新
     */
    public void loadProjectInfo(final ProjectListItemBean bean, final boolean requiredFresh) {
        // Without a network connection only a toast is shown. pendingRefresh keeps its previous
        // value and no request starts.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            pendingRefresh = requiredFresh;

            RequestParams params = new RequestParams();
            params.put("oid", bean.project_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token parameter is the stored token with the stored model id appended.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            // Cookies saved in PersistentCookieStore are formatted into request headers with the
            // Apache browser-compatible cookie spec.
            BrowserCompatSpec bcs = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.projectDetailUrl,
                    bcs.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null,
                    new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog, activity);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject obj) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(obj)) {
                                    // A null parse result, or a fragment that is no longer added,
                                    // skips both the binding and the custom-field load.
                                    projectInfo = JsonUtils.parseDataObject(obj, ProjectInfoBean.class);
                                    if (projectInfo != null && isAdded()) {
                                        bindProjectInfo();//绑定项目详情
                                        // Must come after parsing, because the custom-field
                                        // request reads projectInfo.project_id and item_id.
                                        loadDefinedFields();//加载自定义字段
                                    }
                                }
                            } else if (isAdded()) {
                                ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, obj);
                        }
                    });
        } else if (isAdded()) {
            ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 添加自定义字段
     *
     * @param defined 自定义对象 map
     * @param layout  要显示的布局
     */
    private void addDefinedFields(Map<Integer, DefinedBean> defined, LinearLayout layout) {
        // An 8 dp spacer view is added as the first child, ahead of the custom-field views.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(activity, 8F));
        params.setMargins(0, 0, 0, 0);
        TextView emptySpaceView = new TextView(activity);
        layout.addView(emptySpaceView, params);

        DefinedFieldViews.addDefinedFieldViews(activity, defined, layout, 1);
    }

    /**
     * Lint normally flags fragment constructors that take arguments. When the system recreates the
     * fragment, it uses the no-arg constructor instead, so the bean is lost.
     */
    @SuppressLint("ValidFragment")
    public ProjectInfoFragment(ProjectListItemBean bean) {
        this.listItem = bean;
    }

    /**
     * 加载自定义字段数据
     */
    private void loadDefinedFields() {
        // The old fields are cleared before the request so that a reload does not stack a second
        // set. The empty hint stays visible unless non-empty data arrives.
        definedFieldMap.clear();
        definedLayout.removeAllViews();
        definedEmptyView.setVisibility(View.VISIBLE);

        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("obj_id", projectInfo.project_id);
            params.put("exid", projectInfo.item_id);
            params.put("d_type", "20");
            params.put("isGetValue", "1");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");
            BrowserCompatSpec bcs = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl,
                    bcs.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null,
                    new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog, activity);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject obj) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(obj)) {
                                    List<DefinedBean> definedList = JsonUtils.parseDataArray(obj,
                                            DefinedBean.class);
                                    // Entries are added in the order they arrive, keyed by
                                    // getField_id. A repeated id overwrites the earlier bean.
                                    for (int i = 0; i < definedList.size(); i++) {
                                        definedFieldMap
                                                .put(definedList.get(i).getField_id(), definedList.get(i));
                                    }

                                    // 更新自定义字段情况
                                    if (definedFieldMap.size() != 0 && isAdded()) {
                                        refreshDefinedSection();
                                    }
                                }
                            } else if (isAdded()) {
                                ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, obj);
                        }
                    });
        } else {
            // With no network, the dialog is dismissed and a toast shown if the fragment is still
            // added; no request is made.
            AppUtils.dismissDialog(loadingDialog);
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
