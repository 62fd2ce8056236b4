/*
 * Screen for writing a project log entry or a node reply, chosen by the "flag" extra. Flag 0
 * creates a log for project oid, 1 edits an existing log, 2 adds a reply to a node, and any other
 * value edits an existing node reply. In the edit modes the existing attachments are loaded into
 * the same upload lists that hold new picks, and their ids are kept in parallel id lists. New
 * attachments are chosen in SelectFileActivity and read back from lists kept on the application
 * object, which onDestroy empties. On confirm, submitReport uploads the new files and sends the
 * ids of old attachments that were removed.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 项目日志 新建日志
 */
public class ProjectReportAddActivity extends SwipeBackActivity implements View.OnClickListener {
    private Context context;//上下文
    private IDaoweiApplication app;//应用
    private AsyncHttpClient httpClient;//网络请求
    private PrefsStore preferences;//首选项存储
    private LoadingDialog loadingDialog;//加载提示框
    private TextView titleView;//标题
    private TextView backButton;//返回
    private TextView rightButton;//确定
    private TextView hintView;//提示框
    private TextView fileCountView;//添加文件数
    private EditText contentEdit;//内容
    private LinearLayout fileLayout;//添加文件
    /**
     * Selects the mode; it drives the switch in onCreate and the choice of URL and parameters in
     * submitReport.
     */
    private int flag;//请求标记
    private String oid;//项目ID
    private String nodeId;//节点ID
    private ProjectReportItemBean reportItem;//日志内容
    private VisitReplyItemBean replyItem;//回复对象
    //待上传的文件集合
    private List<UploadFileBean> fileList;//待上传文件集合
    private List<UploadFileBean> movieList;//待上传视频集合
    private List<UploadBitmapBean> bitmapList;//待上传图片集合
    private List<UploadVoiceBean> voiceList;//待上传音频集合
    /**
     * Filled only from the application after a selection result; the files it lists are deleted in
     * onDestroy.
     */
    private List<String> pathList;//路径集合
    //已有附件id
    private List<String> bitmapAttachIds;//已上传图片附件ID集合
    /**
     * Each id list starts with the ids of attachments the edited entry already had. attachFiles
     * works through them to find which ones were removed.
     */
    private List<String> voiceAttachIds;//已上传音频附件ID集合
    private List<String> fileAttachIds;//已上传文件附件ID集合
    private List<String> movieAttachIds;//已上传视频附件ID集合
    //请求码
    private final int requestCode = 11;

    /**
     * A result for request code 11 that carries an Intent replaces all five local lists with the
     * application's lists, whatever the result code. It then refreshes the count line, which joins
     * each count with its label using full-width commas in the order pictures, voices, movies,
     * files.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && data != null) {
            //恢复返回结果
            bitmapList = app.getPendingBitmaps();
            pathList = app.getUploadPaths();
            fileList = app.getUploadFiles();
            voiceList = app.getUploadVoices();
            //即将上传的所有视频
            movieList = app.getPendingFiles();
            //显示文件数量
            fileCountView.setText(bitmapList.size() + context.getString(R.string.upload_pic_count) + "，"
                    + voiceList.size() + context.getString(R.string.upload_voice_count) + "，"
                    + movieList.size() + context.getString(R.string.upload_movie_count) + "，"
                    + fileList.size() + context.getString(R.string.upload_file_count));
        } else {
            // Other request codes, or a result without data, go to the default handling and leave
            // the lists unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the three views whose click listeners are set in onCreate.
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // Text is trimmed and required: an entry that has only attachments and blank text
                // shows the hint toast and is not sent.
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastCompat.makeToast(context, R.string.project_report_add_hint, Toast.LENGTH_SHORT).show();
                } else {
                    submitReport(content);
                }
                break;
            case R.id.project_report_add_ll_file:
                // Opens the file picker with flag 18 and isLocation true; its result comes back to
                // onActivityResult under request code 11.
                Intent intent = new Intent(context, SelectFileActivity.class);
                intent.putExtra("flag", 18);
                intent.putExtra("isLocation", true);
                startActivityForResult(intent, requestCode);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_report_add);
        //设置状态栏着色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //添加Activity到堆栈
        app = (IDaoweiApplication) getApplication();
        app.addActivity(this);
        //获取请求标记
        flag = getIntent().getIntExtra("flag", 0);
        app = (IDaoweiApplication) getApplication();
        context = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        preferences = new PrefsStore(context, "IDaoweiV7");
        //初始化视图
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        hintView = (TextView) findViewById(R.id.project_report_add_tv_hint);
        fileCountView = (TextView) findViewById(R.id.project_report_add_tv_file);
        contentEdit = (EditText) findViewById(R.id.project_report_add_et_content);
        fileLayout = (LinearLayout) findViewById(R.id.project_report_add_ll_file);
        rightButton.setText(R.string.confirm);
        backButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        //初始化监听
        backButton.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        fileLayout.setOnClickListener(new ActivityClickListener(this));
        //待上传文件集合
        bitmapList = new ArrayList<>();
        pathList = new ArrayList<>();
        fileList = new ArrayList<>();
        movieList = new ArrayList<>();
        voiceList = new ArrayList<>();
        //已有附件id
        bitmapAttachIds = new ArrayList<>();
        voiceAttachIds = new ArrayList<>();
        fileAttachIds = new ArrayList<>();
        movieAttachIds = new ArrayList<>();
        switch (flag) {
            case 0:
                titleView.setText(R.string.project_report_add_title);
                // Create mode needs only the project id from the "oid" extra.
                oid = getIntent().getStringExtra("oid");
                break;
            case 1:
                titleView.setText(R.string.project_report_motify_title);
                //获取数据
                reportItem = (ProjectReportItemBean) getIntent().getSerializableExtra("bean");
                contentEdit.setText(reportItem.content);
                if (reportItem.files != null && reportItem.files.size() != 0) {
                    for (int index = 0; index < reportItem.files.size(); index++) {
                        AttachFileBean fileBean = reportItem.files.get(index);
                        if (fileBean.getAttach_type() == 1) {//音频
                            voiceList.add(new UploadVoiceBean(fileBean.getAttach_id(), fileBean.getAudio_duration()));
                            voiceAttachIds.add(fileBean.getAttach_id());
                        } else if (fileBean.getAttach_type() == 2) {//图片
                            bitmapList.add(new UploadBitmapBean(fileBean.getAttach_id(), null));
                            bitmapAttachIds.add(fileBean.getAttach_id());
                        } else if (fileBean.getAttach_type() == 4) {//视频
                            movieList.add(new UploadFileBean(fileBean.getAttach_id(), fileBean.getFilename(), fileBean.getFilesize(), new File("http")));
                            movieAttachIds.add(fileBean.getAttach_id());
                        } else {//文件
                            fileList.add(new UploadFileBean(fileBean.getAttach_id(), fileBean.getFilename(), fileBean.getFilesize(), new File("http")));
                            fileAttachIds.add(fileBean.getAttach_id());
                        }
                    }
                    // The filled lists are stored on the application, the same store that
                    // onActivityResult reads back and onDestroy empties; upload paths are not set
                    // here.
                    app.setPendingBitmaps(bitmapList);
                    app.setUploadFiles(fileList);
                    app.setUploadVoices(voiceList);
                    app.setPendingFiles(movieList);
                }
                break;
            // Case 2 sets the add title and falls through into default, where the flag != 2 check
            // skips loading a reply; both node modes then share the node hint below.
            case 2:
                titleView.setText(R.string.project_report_add_title);
                //继续显示节点提示
            default:
                if (flag != 2) {
                    titleView.setText(R.string.project_report_motify_title);
                    //获取数据
                    replyItem = (VisitReplyItemBean) getIntent().getSerializableExtra("bean");
                    contentEdit.setText(replyItem.content);
                    if (replyItem.files != null && replyItem.files.size() != 0) {
                        for (int index = 0; index < replyItem.files.size(); index++) {
                            AttachFileBean fileBean = replyItem.files.get(index);
                            if (fileBean.getAttach_type() == 1) {//音频
                                voiceList.add(new UploadVoiceBean(fileBean.getAttach_id(), fileBean.getAudio_duration()));
                                voiceAttachIds.add(fileBean.getAttach_id());
                            } else if (fileBean.getAttach_type() == 2) {//图片
                                bitmapList.add(new UploadBitmapBean(fileBean.getAttach_id(), null));
                                bitmapAttachIds.add(fileBean.getAttach_id());
                            } else if (fileBean.getAttach_type() == 4) {//视频
                                movieList.add(new UploadFileBean(fileBean.getAttach_id(), fileBean.getFilename(), fileBean.getFilesize(), new File("http")));
                                movieAttachIds.add(fileBean.getAttach_id());
                            } else {//文件
                                fileList.add(new UploadFileBean(fileBean.getAttach_id(), fileBean.getFilename(), fileBean.getFilesize(), new File("http")));
                                fileAttachIds.add(fileBean.getAttach_id());
                            }
                        }
                        app.setPendingBitmaps(bitmapList);
                        app.setUploadFiles(fileList);
                        app.setUploadVoices(voiceList);
                        app.setPendingFiles(movieList);
                    }
                }
                // The node modes show which node the entry belongs to. E.g. node_no 3 with name N
                // gives for_text, then "3：N" in quotes, then the hint string. node_no defaults to
                // 0, and nodeId is kept for the request.
                int node_no = getIntent().getIntExtra("node_no", 0);
                String node_name = getIntent().getStringExtra("node_name");
                nodeId = getIntent().getStringExtra("node_id");
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(context.getString(R.string.for_text) + "\"" + node_no + "："
                        + node_name + "\"" + context.getString(R.string.project_node_rate_add_tv_hint));
                break;
        }
        // Shows the starting counts: zeros in the create modes, or the loaded attachment counts in
        // the edit modes.
        fileCountView.setText(bitmapList.size() + context.getString(R.string.upload_pic_count) + "，"
                + voiceList.size() + context.getString(R.string.upload_voice_count) + "，"
                + movieList.size() + context.getString(R.string.upload_movie_count) + "，"
                + fileList.size() + context.getString(R.string.upload_file_count));

    }

    /**
     * Deletes the picked files listed in pathList and drops the bitmap references. It then empties
     * every shared list on the application so the next screen that uses them starts empty, and
     * clears the image loader's memory cache.
     */
    @Override
    protected void onDestroy() {
        /* clear all */
        FileUtils.deleteFiles(pathList);
        for (UploadBitmapBean bean : app.getPendingBitmaps()) {
            bean.setBitmap(null);
        }
        app.getPendingBitmaps().clear();
        app.getUploadPaths().clear();
        app.getUploadFiles().clear();
        app.getUploadVoices().clear();
        app.getPendingFiles().clear();
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * Pausing dismisses the loading dialog and cancels this context's requests, so a submit still
     * in flight is dropped when the screen pauses.
     */
    @Override
    protected void onPause() {
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context, true);
        AppUtils.hideKeyboard(this);
        super.onPause();
    }

    /**
     * 功能：提交日志或回复
     *
     * @param content 日志内容
     */
    private void submitReport(String content) {
        // Without a network only a toast is shown and nothing is sent.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Starts the track upload service with point type 70 on each attempt that has a
            // network.
            Intent intent = new Intent(context, TrackUploadService.class);
            intent.putExtra("pointtype", 70);
            startService(intent);
            String url = "";
            RequestParams params = new RequestParams();
            // attachFiles empties the id lists as it matches kept attachments, so copies are taken
            // first and put back after the URL branch. A failed or repeated submit then starts
            // again from the full original id lists.
            List<String> originalBitmapIds = new ArrayList<>(bitmapAttachIds);
            List<String> originalVoiceIds = new ArrayList<>(voiceAttachIds);
            List<String> originalFileIds = new ArrayList<>(fileAttachIds);
            List<String> originalMovieIds = new ArrayList<>(movieAttachIds);
            // Afterwards each id list holds only the original ids no longer present in the upload
            // lists, i.e. the removed ones. E.g. ids [a, b] with only b still listed leave [a], so
            // the deleted-ids value is "a".
            attachFiles(params);
            // Flags 0 and 1 post to the log create-or-update URL, and only the update adds rid and
            // delids. Flag 2 posts a reply of type 24 to node did. Any other flag updates reply
            // reply_id and sends del_attachIds.
            if (flag == 1) {
                url = ApiUrls.siteBaseUrl + ApiUrls.projectReportCrtOrUptUrl;
                params.put("oid", reportItem.project_id);
                params.put("rid", reportItem.report_id);
                params.put("delids", joinAttachIds());
            } else if (flag == 0) {
                url = ApiUrls.siteBaseUrl + ApiUrls.projectReportCrtOrUptUrl;
                params.put("oid", oid);
            } else if(flag==2){
                url = ApiUrls.siteBaseUrl + ApiUrls.replyAddUrl;
                params.put("did", nodeId);
                params.put("type", "24");
            } else {
                url = ApiUrls.siteBaseUrl + ApiUrls.replyUpdateUrl;
                params.put("reply_id", replyItem.reply_id);
                params.put("del_attachIds", joinAttachIds());
            }
            bitmapAttachIds = originalBitmapIds;
            voiceAttachIds = originalVoiceIds;
            fileAttachIds = originalFileIds;
            movieAttachIds = originalMovieIds;
            // Common fields follow; token is the stored token with the stored model id appended
            // directly after it.
            params.put("content", content);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", preferences.getString("productid"));
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));
            // Stored cookies are formatted with the browser-compatible cookie spec and passed with
            // the post.
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            httpClient.post(null, url, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            // The dialog is dismissed and requests are cancelled on finish,
                            // whatever the outcome.
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // The loading dialog is shown when the request starts and stays up
                            // until onFinish.
                            AppUtils.showDialog(loadingDialog, ProjectReportAddActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, final JSONObject response) {
                            // Any 200 response toasts the server message. Only when the result is
                            // ok does the screen return ispost=true, with result code 11 (the
                            // value of requestCode), and close.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("ispost", true);
                                    setResult(requestCode, intent);
                                    finish();
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // With no network the entry stays on screen, so the user can submit again later.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 功能：添加新附件到请求参数
     */
    public void attachFiles(RequestParams params) {
        //bitmaps
        for (int i = 0; i < bitmapList.size(); i++) {
            // An entry whose id is in the id list is a kept original: its id is removed from that
            // list and it is not uploaded again. Other entries are new picks whose id is a local
            // path. The part name uses the list index, so with [kept, new] the new picture goes up
            // as bitmapdocument1.
            UploadBitmapBean bitmapBean = bitmapList.get(i);
            if (!bitmapAttachIds.contains(bitmapBean.getId())) {
                File file = new File(bitmapBean.getId());
                // A picture path that does not exist is skipped silently, and an open failure is
                // only printed, so the post goes ahead without that picture.
                if (file.exists()) {
                    try {
                        FileInputStream inputStream = new FileInputStream(file);
                        params.put("bitmapdocument" + i, inputStream, file.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                bitmapAttachIds.remove(bitmapBean.getId());
            }
        }
        //files
        for (int i = 0; i < fileList.size(); i++) {
            UploadFileBean fileBean = fileList.get(i);
            if (!fileAttachIds.contains(fileBean.getId())) {
                try {
                    // Files and movies open the File held in the bean; a failure is only printed,
                    // and that part is left out of the request.
                    File file = fileBean.getFile();
                    FileInputStream inputStream = new FileInputStream(file);
                    params.put("filedocument" + i, inputStream, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                fileAttachIds.remove(fileBean.getId());
            }
        }
        //movies
        for (int i = 0; i < movieList.size(); i++) {
            UploadFileBean fileBean = movieList.get(i);
            if (!movieAttachIds.contains(fileBean.getId())) {
                try {
                    File file = fileBean.getFile();
                    FileInputStream inputStream = new FileInputStream(file);
                    params.put("moviedocument" + i, inputStream, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                movieAttachIds.remove(fileBean.getId());
            }
        }
        //voices
        for (int i = 0; i < voiceList.size(); i++) {
            UploadVoiceBean voiceBean = voiceList.get(i);
            if (!voiceAttachIds.contains(voiceBean.getId())) {
                try {
                    // Voices, like pictures, use the bean id as the local file path.
                    File file = new File(voiceBean.getId());
                    FileInputStream inputStream = new FileInputStream(file);
                    params.put("voicedocument" + i, inputStream, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                voiceAttachIds.remove(voiceBean.getId());
            }
        }
    }

    //已有的附件id
    public String joinAttachIds() {
        // Must run after attachFiles, since it joins what that method left in the id lists:
        // pictures, then voices, files and movies, each followed by a comma, then it cuts at the
        // last comma. E.g. pictures [7] and files [9] give "7,9,", returned as "7,9". With no ids
        // left it returns "".
        StringBuffer buffer = new StringBuffer();
        //已有附件id
        for (int i = 0; i < bitmapAttachIds.size(); i++) {
            buffer.append(bitmapAttachIds.get(i));
            buffer.append(",");
        }
        for (int i = 0; i < voiceAttachIds.size(); i++) {
            buffer.append(voiceAttachIds.get(i));
            buffer.append(",");
        }
        for (int i = 0; i < fileAttachIds.size(); i++) {
            buffer.append(fileAttachIds.get(i));
            buffer.append(",");
        }
        for (int i = 0; i < movieAttachIds.size(); i++) {
            buffer.append(movieAttachIds.get(i));
            buffer.append(",");
        }
        if (!TextUtils.isEmpty(buffer.toString())) {
            return buffer.substring(0, buffer.lastIndexOf(","));
        }
        return "";
    }
}
