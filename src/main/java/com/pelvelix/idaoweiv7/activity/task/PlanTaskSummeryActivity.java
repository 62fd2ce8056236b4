/*
 * Screen where the user reports progress on a task or a plan: a status, required text, and picked
 * pictures, voices, videos and files. onCreate reads the intent extras, and when opened from a
 * draft it restores the fields and attachments. It also hands the restored attachments to the
 * application object, which the picker's result handler reads back. Confirm checks the input and
 * calls submitSummary, which posts a multipart request and closes the screen with a result on
 * success. Leaving with unsent input offers saveDraft, which writes the draft record that onCreate
 * parses. onDestroy empties the attachment lists held by the application object.
 */
package com.pelvelix.idaoweiv7.activity.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.plan.PlanInfoActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanTodayActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanUndoneActivity;
import com.pelvelix.idaoweiv7.activity.setting.DraftsListActivity;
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
 * 计划/任务进展
 */

public class PlanTaskSummeryActivity extends SwipeBackActivity implements View.OnClickListener {
    private Context context;
    private LoadingDialog loadingDialog;

    /**
     * Requests started here are cancelled by context in onPause and in the response's onFinish.
     */
    private AsyncHttpClient httpClient;

    private LinearLayout arrangementsLayout;
    private RadioButton arrangementsRadio;

    private LinearLayout doneLayout;
    private RadioButton doneRadio;

    private LinearLayout undoneLayout;
    private RadioButton undoneRadio;

    private LinearLayout fileLayout;

    private TextView titleView;
    private TextView backView;
    private TextView rightButton;

    private EditText explainEdit;
    private TextView fileText;

    private TextView statusView;
    private TextView summaryView;

    private IDaoweiApplication app;

    /**
     * Used as the request code when starting the picker, and matched again in onActivityResult.
     */
    private final int requestCode = 11;
    /**
     * Supplies user_id for draft storage, and clientid, productid, token and modelid for the
     * upload request.
     */
    private PrefsStore prefs;

    private String recvId;// 列表id
    private String mainUid;// 列表mainuid
    private String planId; // 计划id

    /**
     * These four references are replaced by the application object's lists in onActivityResult, so
     * they can point to different lists than the ones created in onCreate.
     */
    private List<UploadBitmapBean> pictures;// 上传图片的数据集合
    private List<UploadFileBean> attachFiles;// 上传附件的数据集合
    private List<UploadVoiceBean> voiceFiles;// 上传语音的数据集合
    private List<UploadFileBean> movieFiles;// 上传视频的数据集合

    private int selectFlag = -1;// 未完成0，按计划1，完成3，未选择-1
    private int flag; // 来源：0、1、2、6为任务，其余为计划；6、7为草稿
    private Dialog noticeDialog;// 放弃发送提示的对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plantask_summery);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        // recv_id and mainuid are used for tasks, planId for plans; a draft may overwrite all
        // three further down.
        Intent i = getIntent();
        recvId = i.getStringExtra("recv_id");
        mainUid = i.getStringExtra("mainuid");
        planId = i.getStringExtra("planId");
        flag = i.getIntExtra("flag", 0);
        ((IDaoweiApplication) getApplication()).addActivity(PlanTaskSummeryActivity.this);
        app = (IDaoweiApplication) getApplication();

        context = PlanTaskSummeryActivity.this;
        // Taken from SingleAsyncHttpClient instead of being constructed here.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        prefs = new PrefsStore(context, "IDaoweiV7");

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);

        doneLayout = (LinearLayout) findViewById(R.id.plantask_summery_ll_done);
        arrangementsLayout = (LinearLayout) findViewById(R.id.plantask_summery_ll_arrangements);
        undoneLayout = (LinearLayout) findViewById(R.id.plantask_summery_ll_undone);
        fileLayout = (LinearLayout) findViewById(R.id.plantask_summery_ll_file);

        doneRadio = (RadioButton) findViewById(R.id.plantask_summery_rb_done);
        arrangementsRadio = (RadioButton) findViewById(R.id.plantask_summery_rb_arrangements);
        undoneRadio = (RadioButton) findViewById(R.id.plantask_summery_rb_undone);

        explainEdit = (EditText) findViewById(R.id.plantask_summery_explain);
        fileText = (TextView) findViewById(R.id.plantask_summery_tv_file);

        statusView = (TextView) findViewById(R.id.plantask_summery_tv_status);
        summaryView = (TextView) findViewById(R.id.plantask_summery_tv_summery);

        // flag 0, 1, 2 or 6 means task, and any other value means plan; the same test picks the
        // toasts, the draft keys and the request fields later.
        if (flag == 0 || flag == 1 || flag == 2 || flag == 6) {// 任务
            titleView.setText(R.string.task_summery_title);
            explainEdit.setHint(R.string.task_summery_et_hint);
            statusView.setHint(R.string.task_summery_status);
            summaryView.setHint(R.string.task_summery_text);
        } else {// 计划
            titleView.setText(R.string.plan_summery_title);
            explainEdit.setHint(R.string.plan_summery_et_hint);
            statusView.setHint(R.string.plan_summery_status);
            summaryView.setHint(R.string.plan_summery_text);
        }
        rightButton.setText(R.string.confirm);

        backView.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        doneLayout.setOnClickListener(new ActivityClickListener(this));
        arrangementsLayout.setOnClickListener(new ActivityClickListener(this));
        undoneLayout.setOnClickListener(new ActivityClickListener(this));
        fileLayout.setOnClickListener(new ActivityClickListener(this));

        // Created before draft loading because the draft branch adds into them.
        pictures = new ArrayList<UploadBitmapBean>();
        attachFiles = new ArrayList<UploadFileBean>();
        voiceFiles = new ArrayList<UploadVoiceBean>();
        movieFiles = new ArrayList<UploadFileBean>();

        // A draft string has the layout saveDraft writes:
        // type|title|time|params|photos|voices|files|movies. Field 3 holds key=value pairs joined
        // by '&', with the same keys saveDraft puts in. Typed text may hold '|', '&' or '=':
        // field 3 runs up to the four attachment fields at the end, pairs are split only before a
        // key that saveDraft writes, and each at its first '='.
        if (flag == 6 || flag == 7) {// 草稿列表
            String data = i.getStringExtra("data");
            String[] tempData = AppUtils.splitDraft(data, 4);

            // The lookahead keeps the key inside each piece, so "content=a&b&selectFlag=3" splits
            // into "content=a&b" and "selectFlag=3". Splitting at the first '=' below then keeps
            // any '=' inside the text.
            String[] tempData1 = tempData[3].split("&(?=(content|selectFlag|recv_id|mainuid|planId)=)");
            String tempStr = "";
            for (int j = 0; j < tempData1.length; j++) {
                String[] keyvalues = tempData1[j].split("=", 2);
                if (keyvalues.length == 2) {
                    if ("content".equals(keyvalues[0])) {
                        explainEdit.setText(keyvalues[1]);
                    } else if ("selectFlag".equals(keyvalues[0])) {
                        // Only 3, 1 and 0 check a radio; the value is parsed as an integer, so a
                        // non-numeric saved value would throw.
                        selectFlag = Integer.parseInt(keyvalues[1]);
                        if (selectFlag == 3) {
                            doneRadio.setChecked(true);
                        } else if (selectFlag == 1) {
                            arrangementsRadio.setChecked(true);
                        } else if (selectFlag == 0) {
                            undoneRadio.setChecked(true);
                        }
                    } else if ("recv_id".equals(keyvalues[0])) {
                        recvId = keyvalues[1];
                    } else if ("mainuid".equals(keyvalues[0])) {
                        mainUid = keyvalues[1];
                    } else if ("planId".equals(keyvalues[0])) {
                        planId = keyvalues[1];
                    }
                }
            }
            // A draft from saveDraft has 8 fields, the attachment groups possibly empty; a record
            // of only 4 fields loads no attachments.
            if (tempData.length == 5) {
                tempStr = tempData[4];
                if (!TextUtils.isEmpty(tempStr)) {
                    pictures.addAll(FileUtils.parseBitmapBeans(tempStr));
                    app.setPendingBitmaps(pictures);
                }
            } else if (tempData.length == 6) {
                tempStr = tempData[4];
                if (!TextUtils.isEmpty(tempStr)) {
                    pictures.addAll(FileUtils.parseBitmapBeans(tempStr));
                    app.setPendingBitmaps(pictures);
                }
                tempStr = tempData[5];
                if (!TextUtils.isEmpty(tempStr)) {
                    voiceFiles.addAll(FileUtils.parseVoiceBeans(tempStr));
                    app.setUploadVoices(voiceFiles);
                }
            } else if (tempData.length == 7) {
                tempStr = tempData[4];
                if (!TextUtils.isEmpty(tempStr)) {
                    pictures.addAll(FileUtils.parseBitmapBeans(tempStr));
                    app.setPendingBitmaps(pictures);
                }
                tempStr = tempData[5];
                if (!TextUtils.isEmpty(tempStr)) {
                    voiceFiles.addAll(FileUtils.parseVoiceBeans(tempStr));
                    app.setUploadVoices(voiceFiles);
                }
                tempStr = tempData[6];
                if (!TextUtils.isEmpty(tempStr)) {
                    attachFiles.addAll(FileUtils.parseFileBeans(tempStr));
                    app.setUploadFiles(attachFiles);
                }
            } else if (tempData.length == 8) {
                tempStr = tempData[4];
                if (!TextUtils.isEmpty(tempStr)) {
                    pictures.addAll(FileUtils.parseBitmapBeans(tempStr));
                    app.setPendingBitmaps(pictures);
                }
                tempStr = tempData[5];
                if (!TextUtils.isEmpty(tempStr)) {
                    voiceFiles.addAll(FileUtils.parseVoiceBeans(tempStr));
                    app.setUploadVoices(voiceFiles);
                }
                tempStr = tempData[6];
                if (!TextUtils.isEmpty(tempStr)) {
                    attachFiles.addAll(FileUtils.parseFileBeans(tempStr));
                    app.setUploadFiles(attachFiles);
                }
                tempStr = tempData[7];
                if (!TextUtils.isEmpty(tempStr)) {
                    movieFiles.addAll(FileUtils.parseFileBeans(tempStr));
                    app.setPendingFiles(movieFiles);
                }
            }
        }
        // Shows the counts in the order pictures, voices, videos, files; for example, one picture
        // and two files read "1" + picture label, "0" voice, "0" video, "2" file.
        fileText.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，" + voiceFiles.size() + context.getString(R.string.upload_voice_count)
                + "，" + movieFiles.size() + context.getString(R.string.upload_movie_count) + "，" + attachFiles.size() + context.getString(R.string.upload_file_count));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.include_topbar_tv_right_button:// 确定
                String content = explainEdit.getText().toString().trim();
                // A status must be chosen first; -1 means no row has been tapped yet.
                if (selectFlag == -1) {
                    ToastCompat.makeToast(context, R.string.plantask_summery_notice, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The text is trimmed before this check, so text of only spaces is rejected with
                // the task or plan notice and focus returns to the field.
                if (TextUtils.isEmpty(content)) {
                    if (flag == 0 || flag == 1 || flag == 2 || flag == 6) {// 任务
                        ToastCompat.makeToast(context, R.string.task_summery_et_notice, Toast.LENGTH_SHORT).show();
                    } else {// 计划
                        ToastCompat.makeToast(context, R.string.plan_summery_et_notice, Toast.LENGTH_SHORT).show();
                    }
                    explainEdit.requestFocus();
                    return;
                }

                submitSummary(content);
                break;
            case R.id.plantask_summery_ll_done:// 完成
                // The three rows set selectFlag and check exactly one radio by hand; the value is
                // later sent as status or stored in the draft.
                selectFlag = 3;
                doneRadio.setChecked(true);
                arrangementsRadio.setChecked(false);
                undoneRadio.setChecked(false);
                break;
            case R.id.plantask_summery_ll_arrangements:// 按计划
                selectFlag = 1;
                doneRadio.setChecked(false);
                arrangementsRadio.setChecked(true);
                undoneRadio.setChecked(false);
                break;
            case R.id.plantask_summery_ll_undone:// 未完成
                selectFlag = 0;
                doneRadio.setChecked(false);
                arrangementsRadio.setChecked(false);
                undoneRadio.setChecked(true);
                break;
            case R.id.plantask_summery_ll_file:// 添加新图...附件
                // The picker result comes back through onActivityResult with this same request
                // code.
                intent = new Intent(context, SelectFileActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("isLocation", true);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.dialog_notice_confirm: // 弹窗确认按钮
                // Buttons of the dialog built in goBack; confirm stores a draft and then closes,
                // cancel closes without storing.
                noticeDialog.cancel();
                saveDraft();
                break;
            case R.id.dialog_notice_cancle: // 弹窗取消按钮
                noticeDialog.cancel();
                finish();
                break;
            default:
                break;
        }
    }

    private void goBack() {
        // Leaves at once only when nothing was chosen or entered. The text here is not trimmed, so
        // whitespace alone still brings up the draft dialog.
        if (selectFlag == -1 && TextUtils.isEmpty(explainEdit.getText().toString())
                && pictures.size() == 0 && attachFiles.size() == 0
                && voiceFiles.size() == 0 && movieFiles.size() == 0) {
            finish();
        } else {
            //针对当前添加内容进行提醒，提示保存至草稿
            noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
            noticeDialog.setContentView(R.layout.dialog_notice);
            noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            noticeDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
            Button btnCancle = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
            Button btnConfirm = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
            TextView tv = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
            tv.setText(context.getString(R.string.drafts_dialog_text));
            // Both buttons route to this activity's onClick, which handles them by their view ids.
            btnConfirm.setOnClickListener(new ActivityClickListener(this));
            btnCancle.setOnClickListener(new ActivityClickListener(this));
            noticeDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        // A result without data, or for another request code, goes to the superclass and leaves
        // the counts as they were.
        if (requestCode == this.requestCode && i != null) {
            // The picker's selections are read back from the application object, where onCreate
            // placed any draft attachments.
            pictures = app.getPendingBitmaps();
            attachFiles = app.getUploadFiles();
            voiceFiles = app.getUploadVoices();
            movieFiles = app.getPendingFiles();
            fileText.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，" + voiceFiles.size() + context.getString(R.string.upload_voice_count)
                    + "，" + movieFiles.size() + context.getString(R.string.upload_movie_count) + "，" + attachFiles.size() + context.getString(R.string.upload_file_count));
        } else {
            super.onActivityResult(requestCode, resultCode, i);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        // The bitmaps are released before the shared lists are cleared, because clearing drops the
        // beans that hold them.
        for (UploadBitmapBean bitmapInfo : app.getPendingBitmaps()) {
            bitmapInfo.setBitmap(null);
        }
        // These lists are held by the application object, so clearing them here keeps this
        // screen's picks from showing up on the next screen that uses them.
        app.getPendingBitmaps().clear();
        app.getUploadPaths().clear();
        app.getUploadFiles().clear();
        app.getUploadVoices().clear();
        app.getPendingFiles().clear();
        ImageLoader.getInstance().clearMemoryCache();// 清除内存中的缓存数据及内存编码缓存
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Hides the loading dialog and cancels requests in flight, so a submission is dropped if
        // the screen is paused before a reply arrives.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context, true);
        AppUtils.hideKeyboard(PlanTaskSummeryActivity.this);
        super.onPause();
    }

    private void saveDraft() {
        RequestParams requestParams = new RequestParams();
        // content and selectFlag are written first, and the task or plan ids are added below;
        // onCreate's key split depends on these key names.
        requestParams.put("content", explainEdit.getText().toString().trim());
        requestParams.put("selectFlag", String.valueOf(selectFlag));
        StringBuffer photos = new StringBuffer();
        StringBuffer attaches = new StringBuffer();
        StringBuffer voice = new StringBuffer();
        StringBuffer movie = new StringBuffer();
        String photoItems = "";// 最终写入的图片内容记录
        String fileItems = "";// 最终写入的文件内容记录
        String attachItem = "";// 最终写入的语音内容记录
        String movieItem = "";// 最终写入的视频内容记录
        // Picture ids are written without an existence check, while files and videos below keep
        // only paths that still exist.
        for (int i = 0; i < pictures.size(); i++) {
            photos.append(pictures.get(i).getId());// 存放路径
            photos.append(",");
        }
        for (int i = 0; i < attachFiles.size(); i++) {
            File f = attachFiles.get(i).getFile();// 存放路径
            if (f.exists()) {
                attaches.append(f.getPath());
                attaches.append(",");
            }
        }
        for (int i = 0; i < movieFiles.size(); i++) {
            File f = movieFiles.get(i).getFile();// 存放路径
            if (f.exists()) {
                movie.append(f.getPath());
                movie.append(",");
            }
        }
        // Each voice is stored as "id duration", so two voices become "a 5,b 8,", and the trailing
        // comma is cut off below.
        if (voiceFiles.size() != 0) {
            for (int i = 0; i < voiceFiles.size(); i++) {// 存放路径和时长
                voice.append(voiceFiles.get(i).getId());
                voice.append(" ");
                voice.append(voiceFiles.get(i).getDurtion());
                voice.append(",");
            }
        }

        // Trims the final comma, so "a,b," becomes "a,b"; an empty buffer leaves the field empty,
        // which keeps the record at eight '|' fields.
        if (!TextUtils.isEmpty(photos)) {
            photoItems = photos.substring(0, photos.lastIndexOf(","));// 去掉末尾","
        }
        if (!TextUtils.isEmpty(voice)) {
            attachItem = voice.substring(0, voice.lastIndexOf(","));// 去掉末尾","
        }
        if (!TextUtils.isEmpty(attaches)) {
            fileItems = attaches.substring(0, attaches.lastIndexOf(","));// 去掉末尾","
        }
        if (!TextUtils.isEmpty(movie)) {
            movieItem = movie.substring(0, movie.lastIndexOf(","));// 去掉末尾","
        }

        String comment = "";
        // The record starts with type 2 and the task title for tasks, or type 4 and the plan title
        // for plans, followed by the time, params and the four attachment fields.
        if (flag == 0 || flag == 1 || flag == 2 || flag == 6) {// 任务
            requestParams.put("recv_id", recvId);
            requestParams.put("mainuid", mainUid);
            comment = "2|" + context.getString(R.string.drafts_task_summery) + "|" + AppUtils.getDateHourMinute() + "|" + requestParams.toString() + "|" + photoItems + "|"
                    + attachItem + "|" + fileItems + "|" + movieItem;
            // 草稿格式：类型|标题|存入时间|真正数据|photo ids|语音地址和时长|附件地址|视频地址
        } else {// 计划
            requestParams.put("planId", planId);
            comment = "4|" + context.getString(R.string.plan_summery_title) + "|" + AppUtils.getDateHourMinute() + "|" + requestParams.toString() + "|" + photoItems + "|"
                    + attachItem + "|" + fileItems + "|" + movieItem;
        }

        // The record goes into the current user's draft store, and the toast appears only if
        // appending succeeds. The screen closes either way.
        if (FileUtils.appendRecord(context, prefs.getString("user_id"), comment)) {
            ToastCompat.makeToast(context, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
        }
        finish();

    }

    private void submitSummary(String content) {
        // Without network only a toast is shown, and nothing is sent or started.
        if (NetworkUtil.isNetworkAvailable(context)) {
            AppUtils.showDialog(loadingDialog, PlanTaskSummeryActivity.this);
            RequestParams requestParams = new RequestParams();
            // The part name uses the list index, so a missing picture leaves a gap: with the
            // second of three missing, the parts are bitmapdocument0 and bitmapdocument2.
            for (int i = 0; i < pictures.size(); i++) {
                File f = new File(pictures.get(i).getId());
                if (f.exists()) {
                    try {
                        FileInputStream fis = new FileInputStream(f);
                        // A file that fails to open is logged and left out; the request still goes
                        // ahead with the remaining parts.
                        requestParams.put("bitmapdocument" + i, fis, f.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            for (int i = 0; i < attachFiles.size(); i++) {
                try {
                    File file = attachFiles.get(i).getFile();
                    FileInputStream fis = new FileInputStream(file);
                    requestParams.put("filedocument" + i, fis, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < movieFiles.size(); i++) {
                try {
                    File f = movieFiles.get(i).getFile();
                    FileInputStream fis = new FileInputStream(f);
                    requestParams.put("moviedocument" + i, fis, f.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (int i = 0; i < voiceFiles.size(); i++) {
                try {
                    File file = new File(voiceFiles.get(i).getId());
                    FileInputStream fis = new FileInputStream(file);
                    requestParams.put("voicedocument" + i, fis, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            requestParams.put("content", content);
            // The service is started before the response arrives, whatever the outcome. Its point
            // type tells a task (11) from a plan (16).
            Intent intent = new Intent(context, TrackUploadService.class);
            if (flag == 0 || flag == 1 || flag == 2 || flag == 6) {// 任务
                intent.putExtra("pointtype", 11);
                requestParams.put("type", String.valueOf(1));// 0：计划，1：任务
                requestParams.put("oid", recvId);
                requestParams.put("mainuid", mainUid);
            } else {// 计划
                intent.putExtra("pointtype", 16);
                requestParams.put("type", String.valueOf(0));
                requestParams.put("oid", planId);
                // For a plan, mainuid comes from the stored clientid instead of the intent extra.
                requestParams.put("mainuid", prefs.getString("clientid"));
            }
            startService(intent);

            // Sends selectFlag unchanged, already checked in onClick to be 0, 1 or 3.
            requestParams.put("status", String.valueOf(selectFlag));
            requestParams.put("os", "1");
            requestParams.put("ver", "9.55");
            requestParams.put("productid", prefs.getString("productid"));
            // The token is the stored token with the stored modelid appended.
            requestParams.put("token", prefs.getString("token") + prefs.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted into request headers in
            // browser-compatible form and sent with the multipart post.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.progressUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), requestParams, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Runs after success or failure, so the loading dialog always closes
                            // and leftover requests for this context are cancelled.
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The server message is shown on any 200 reply, but the screen closes
                            // only when the result is OK.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent intent;
                                    // The result target follows flag: 1 and 2 go to task screens,
                                    // 3 to 5 to plan screens, 6 and 7 to the drafts list. Anything
                                    // else, including 0, goes to TaskTodayActivity.
                                    if (flag == 1) {// 任务
                                        intent = new Intent(context, TaskUndoneActivity.class);
                                    } else if (flag == 2) {
                                        intent = new Intent(context, TaskInfoActivity.class);
                                    } else if (flag == 3) {// 计划
                                        intent = new Intent(context, PlanTodayActivity.class);
                                    } else if (flag == 4) {// 计划
                                        intent = new Intent(context, PlanUndoneActivity.class);
                                    } else if (flag == 5) {// 计划
                                        intent = new Intent(context, PlanInfoActivity.class);
                                    } else if (flag == 6 || flag == 7) {
                                        intent = new Intent(context, DraftsListActivity.class);
                                    } else {
                                        intent = new Intent(context, TaskTodayActivity.class);
                                    }
                                    intent.putExtra("ispost", true);
                                    // The request code is reused as the result code, and
                                    // ispost=true marks a completed submission for the caller.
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
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
