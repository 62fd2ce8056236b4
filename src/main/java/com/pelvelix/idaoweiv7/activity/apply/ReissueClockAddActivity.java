/*
 * Runs the form for a make-up clock-in request (group, date, time, punch type, reason and
 * attachments), checks it, and passes the values to ApprovalFlowActivity. initData fills the form
 * in one of three ways chosen by the "flag" extra: a blank form, an existing request bean, or a
 * pipe-separated draft record. Picking a date asks the server for that day's attendance rule, and
 * the answer decides whether a date is accepted and which punch types can be chosen. The
 * attachment lists are handed to the application object so the file picker can change them.
 * addAttachmentParams must run before getAttachmentIds, because the second restores the id lists
 * that the first copied and then trimmed.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.DialogUtils;

import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.HourMinuteDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 描述:发起补卡申请页面
 */
public class ReissueClockAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ButterKnife.bind in initView fills these view fields, so they are null until that call has
     * run.
     */
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvNext;

    @BindView(R.id.reissue_clock_add_ll_group)
    LinearLayout llGroup;
    @BindView(R.id.reissue_clock_add_ll_date)
    LinearLayout llDate;
    @BindView(R.id.reissue_clock_add_ll_time)
    LinearLayout llTime;
    @BindView(R.id.reissue_clock_add_ll_type)
    LinearLayout llType;
    @BindView(R.id.reissue_clock_add_tv_group)
    TextView tvGroup;
    @BindView(R.id.reissue_clock_add_tv_date)
    TextView tvDate;
    @BindView(R.id.reissue_clock_add_tv_time)
    TextView tvTime;
    @BindView(R.id.reissue_clock_add_tv_type)
    TextView tvType;
    @BindView(R.id.reissue_clock_add_ll_file)
    LinearLayout llFile;
    @BindView(R.id.reissue_clock_add_tv_file)
    TextView tvFile;
    @BindView(R.id.reissue_clock_add_et_reason)
    EditText etReason;

    /**
     * The application object holds the shared attachment lists that this screen and the file
     * picker both use.
     */
    private IDaoweiApplication app;

    /**
     * An empty string means no group is chosen yet, and isInputValid blocks submission in that
     * case.
     */
    private String groupId = "";
    /**
     * The text "null" is used instead of a null reference so that date.equals() in the date picker
     * needs no null check. Putting it back after a rejected date lets the user pick that same day
     * again and trigger a new rule request.
     */
    private String date = "null"; // 补打卡日期
    /**
     * 0 means the rule is not known, 1 means the day offers two punch types (on and off), and 2
     * means it offers four. loadDateRule sets this value and the type picker reads it.
     */
    private int dateRuleType = 0; // 日期有班规标志
    private int mode; // 标记进入页面的目的：0：直接进入，1：修改已发出申请，2：从草稿箱进入再修改

    /**
     * These two request codes tell onActivityResult whether a result came from the file picker or
     * from the group picker.
     */
    private final int fileRequestCode = 11;
    private final int groupRequestCode = 12;

    /**
     * These lists hold the attachments now attached to the request, including any that already
     * exist on the server.
     */
    private List<UploadBitmapBean> pictures;
    private List<UploadFileBean> files;
    private List<UploadFileBean> movies;
    private List<UploadVoiceBean> voices;
    /**
     * These lists hold the server ids of attachments loaded from an existing request in mode 1. An
     * entry in the lists above whose id appears here is not uploaded again.
     */
    private List<String> pictureIds;
    private List<String> voiceIds;
    private List<String> fileIds;
    private List<String> movieIds;
    // Copies taken by addAttachmentParams and put back by getAttachmentIds, so a later submit sees every server id again.
    private List<String> originalPictureIds, originalVoiceIds, originalFileIds, originalMovieIds;
    /**
     * This is set only in mode 1. loadDateRule and submitToApproval read it as well.
     */
    private ReissueClockInfoBean clockInfo;
    private Dialog noticeDialog;

    /**
     * This value counts from 1 by position in the picker list, not by the name of the string
     * resource.
     */
    private String orderType; //签到类型：所选项的序号加1

    /**
     * initData sets this and onDestroy clears it, so other code can reach the open form while it
     * exists.
     */
    public static ReissueClockAddActivity instance = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reissue_clock_add;
    }
    @Override
    protected void initView() {
        // This bind call has to run before initData, because every view field is used there.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initData() {
        // Every list starts out empty here, so the counts and the goBack checks work the same in
        // all three modes.
        instance = this;
        app = (IDaoweiApplication) getApplication();
        pictures = new ArrayList<UploadBitmapBean>();
        files = new ArrayList<UploadFileBean>();
        movies = new ArrayList<UploadFileBean>();
        voices = new ArrayList<UploadVoiceBean>();
        pictureIds = new ArrayList<String>();
        voiceIds = new ArrayList<String>();
        fileIds = new ArrayList<String>();
        movieIds = new ArrayList<String>();
        tvTitle.setText(R.string.reissue_clock_add_tv_title);
        tvNext.setText(R.string.next_step);
        tvBack.setVisibility(View.VISIBLE);
        Intent data = getIntent();
        // 0 opens a blank form, 1 edits a request that was already sent, and 2 reopens a draft.
        mode = data.getIntExtra("flag", 0);
        tvNext.setVisibility(View.VISIBLE);
        // The date is not shown right away. loadDateRule writes tvDate only after the server
        // accepts the date, and it also restores the punch type from clockInfo.
        if(mode == 1){
            clockInfo = (ReissueClockInfoBean) data.getSerializableExtra("bean");
            etReason.setText(clockInfo.memo);
            groupId = clockInfo.depart_id;
            String time = clockInfo.add_datetime;
            // Removing the text after the last colon drops the seconds. For example, "<day>
            // 08:05:00" becomes "<day> 08:05", and splitting on the space then gives the date and
            // "08:05".
            if(!TextUtils.isEmpty(time) && time.contains(":")){
                time = time.substring(0, time.lastIndexOf(":"));
            }
            date = time.split(" ")[0];
            loadDateRule(date, 1);

            tvTime.setText(time.split(" ")[1]);
            // 获取附件
            List<AttachFileBean> attaches = clockInfo.sysAttaches;
            // Each server attachment goes into both its item list and its id list. Because of
            // that, addAttachmentParams skips it when uploading, and getAttachmentIds reports it
            // only if the user removes it.
            if(attaches != null && attaches.size() != 0) {
                for (int i = 0; i < attaches.size(); i++) {
                    AttachFileBean bean = attaches.get(i);
                    // Type 1 is a voice clip, 2 is a picture and 4 is a movie, and any other type
                    // is treated as a general file.
                    if (bean.getAttach_type() == 1) {
                        voices.add(new UploadVoiceBean(bean.getAttach_id(), bean.getAudio_duration()));
                        voiceIds.add(bean.getAttach_id());
                    } else if (bean.getAttach_type() == 2) {
                        pictures.add(new UploadBitmapBean(bean.getAttach_id(), null));
                        pictureIds.add(bean.getAttach_id());
                    } else if (bean.getAttach_type() == 4) {
                        movies.add(new UploadFileBean(bean.getAttach_id(), bean.getFilename(), bean.getFilesize(), new File("http")));
                        movieIds.add(bean.getAttach_id());
                    } else {
                        files.add(new UploadFileBean(bean.getAttach_id(), bean.getFilename(), bean.getFilesize(), new File("http")));
                        fileIds.add(bean.getAttach_id());
                    }
                }
                // The lists are handed to the application so that SelectFileActivity can show and
                // edit the attachments that were loaded.
                app.setPendingBitmaps(pictures);
                app.setUploadFiles(files);
                app.setUploadVoices(voices);
                app.setPendingFiles(movies);
            }
        }else if(mode == 2){ // 草稿箱获取值
            // Draft records are stored as 24|type|time|params|images|voices|files|mp4, the
            // attachment fields possibly empty. Typed text may hold '|', '&' or '=': params run up
            // to the four attachment fields at the end.
            String[] record = AppUtils.splitDraft(data.getStringExtra("data"), 4);
            String param = record[3]; // groupId=&time=&reason=
            // Pairs are split only before a key that saveDraft writes, and each at its first '='.
            String[] params = param.split("&(?=(time|groupId|reason)=)");
            for(int i = 0; i<params.length; i++){
                String p = params[i];
                // The limit of 2 splits only at the first '='. For example, "reason=a=b" keeps
                // "a=b" whole as the value.
                String[] g = p.split("=", 2);
                if(g.length == 2){
                    if("groupId".equals(g[0])) {
                        // saveDraft stores the group as "id,name", so only the id is kept here.
                        // loadGroups later fills in the group name.
                        groupId = g[1].split(",")[0];
                    }else if("reason".equals(g[0])){
                        etReason.setText(g[1]);
                    }else if("time".equals(g[0])){
                        tvTime.setText(g[1]);
                    }
                }
            }
            // The record length shows how many attachment fields are present. A length of 5 has
            // only pictures, and each length after that adds voices, then files, then movies, in
            // that order.
            if(record.length == 5){
                String pictureIds = record[4];
                if (!TextUtils.isEmpty(pictureIds)) {
                    pictures.addAll(FileUtils.parseBitmapBeans(pictureIds));
                    app.setPendingBitmaps(pictures);
                }
            }else if(record.length == 6){
                String pictureIds = record[4];
                if (!TextUtils.isEmpty(pictureIds)) {
                    pictures.addAll(FileUtils.parseBitmapBeans(pictureIds));
                    app.setPendingBitmaps(pictures);
                }
                String voiceId = record[5];
                if (!TextUtils.isEmpty(voiceId)) {
                    voices.addAll(FileUtils.parseVoiceBeans(voiceId));
                    app.setUploadVoices(voices);
                }
            }else if(record.length == 7){
                String pictureIds = record[4];
                if (!TextUtils.isEmpty(pictureIds)) {
                    pictures.addAll(FileUtils.parseBitmapBeans(pictureIds));
                    app.setPendingBitmaps(pictures);
                }
                String voiceId = record[5];
                if (!TextUtils.isEmpty(voiceId)) {
                    voices.addAll(FileUtils.parseVoiceBeans(voiceId));
                    app.setUploadVoices(voices);
                }
                String filePath = record[6];
                if (!TextUtils.isEmpty(filePath)) {
                    files.addAll(FileUtils.parseFileBeans(filePath));
                    app.setUploadFiles(files);
                }
            }else if(record.length == 8){
                String pictureIds = record[4];
                if (!TextUtils.isEmpty(pictureIds)) {
                    pictures.addAll(FileUtils.parseBitmapBeans(pictureIds));
                    app.setPendingBitmaps(pictures);
                }
                String voiceId = record[5];
                if (!TextUtils.isEmpty(voiceId)) {
                    voices.addAll(FileUtils.parseVoiceBeans(voiceId));
                    app.setUploadVoices(voices);
                }
                String filePath = record[6];
                if (!TextUtils.isEmpty(filePath)) {
                    files.addAll(FileUtils.parseFileBeans(filePath));
                    app.setUploadFiles(files);
                }
                String mp4Path = record[7];
                if (!TextUtils.isEmpty(mp4Path)) {
                    movies.addAll(FileUtils.parseFileBeans(mp4Path));
                    app.setPendingFiles(movies);
                }
            }
        }
        // ActivityClickListener is given this activity, and the clicks end up in onClick below.
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvNext.setOnClickListener(new ActivityClickListener(this));
        llGroup.setOnClickListener(new ActivityClickListener(this));
        llDate.setOnClickListener(new ActivityClickListener(this));
        llTime.setOnClickListener(new ActivityClickListener(this));
        llType.setOnClickListener(new ActivityClickListener(this));
        llFile.setOnClickListener(new ActivityClickListener(this));
        // The label shows four counts in the order pictures, voices, movies, files, and
        // onActivityResult rebuilds it in the same order.
        tvFile.setText(pictures.size() + mContext.getString(R.string.upload_pic_count)
                + "，" + voices.size() + mContext.getString(R.string.upload_voice_count)
                + "，" + movies.size() + mContext.getString(R.string.upload_movie_count)
                + "，" + files.size() + mContext.getString(R.string.upload_file_count));
        // This runs in every mode. In modes 1 and 2 it checks whether the restored groupId still
        // belongs to the user.
        loadGroups();
        // 考勤规则不是今天获取的，重新获取
        if(!AppUtils.getToday().equals(mSharedPreferencesHelper.getString("work_rule_date"))) {
            AppUtils.syncWorkRules(mContext, mSharedPreferencesHelper);
        }
    }

    /**
     * @Description: 添加附件参数
     */
    public void addAttachmentParams(RequestParams params) {
        // These copies keep the full id lists, because the loops below remove from the live lists
        // every id that is still attached.
        originalPictureIds = new ArrayList<>(pictureIds);
        originalVoiceIds = new ArrayList<>(voiceIds);
        originalFileIds = new ArrayList<>(fileIds);
        originalMovieIds = new ArrayList<>(movieIds);
        // 图片
        for (int i = 0; i < pictures.size(); i++) {
            UploadBitmapBean bean = pictures.get(i);
            // If the id is already on the server, nothing is uploaded. Removing the id instead
            // means that, once the loop ends, pictureIds holds only attachments the user has
            // dropped. For example, with ids [a,b] and pictures a and new c, c is uploaded and [b]
            // is left.
            if(!pictureIds.contains(bean.getId())) {
                Bitmap bitmap = bean.getBitmap();
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                    // The part name uses the list index, so numbers can skip. In the example
                    // above, c is sent as "bitmapdocument1".
                    params.put("bitmapdocument" + i, bais, System.currentTimeMillis() + ".jpg");
                }
            }else{
                pictureIds.remove(bean.getId());
            }
        }
        // 文件
        for (int i = 0; i < files.size(); i++) {
            UploadFileBean bean = files.get(i);
            if(!fileIds.contains(bean.getId())) {
                try {
                    File file = bean.getFile();
                    FileInputStream fis = new FileInputStream(file);
                    // If a file cannot be opened, only the stack trace is printed, and the
                    // remaining attachments are still added.
                    params.put("filedocument" + i, fis, file.getName());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }else{
                fileIds.remove(bean.getId());
            }
        }
        // Movies follow the same rules as files, but under the "moviedocument" part names.
        for (int i = 0; i < movies.size(); i++) {
            UploadFileBean bean = movies.get(i);
            if(!movieIds.contains(bean.getId())){
                try {
                    File file = bean.getFile();
                    FileInputStream fis = new FileInputStream(file);
                    params.put("moviedocument" + i, fis, file.getName());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }else{
                movieIds.remove(bean.getId());
            }
        }
        // 语音
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < voices.size(); i++) {
            UploadVoiceBean bean = voices.get(i);
            // Local voice clips use their file path as the id, which is why the id is used to
            // build the File below.
            if(!voiceIds.contains(bean.getId())) {
                try {
                    File file = new File(bean.getId());
                    sb.append(bean.getDurtion());
                    sb.append(",");
                    FileInputStream fis = new FileInputStream(file);
                    params.put("voicedocument" + i, fis, file.getName());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }else{
                voiceIds.remove(bean.getId());
            }
        }
        // The durations of the uploaded clips are sent as one value with the trailing comma
        // removed. For example, clips of 3 and 7 give "3,7".
        if(!TextUtils.isEmpty(sb.toString())){
            params.put("durationList", sb.substring(0, sb.lastIndexOf(",")));
        }
    }

    /**
     * 获取附件ids
     */
    public String getAttachmentIds() {
        // This collects the ids that addAttachmentParams left behind in all four lists, which are
        // the existing attachments no longer in the form, joined with commas.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pictureIds.size(); i++) {
            sb.append(pictureIds.get(i));
            sb.append(",");
        }
        for (int i = 0; i < voiceIds.size(); i++) {
            sb.append(voiceIds.get(i));
            sb.append(",");
        }
        for (int i = 0; i < fileIds.size(); i++) {
            sb.append(fileIds.get(i));
            sb.append(",");
        }
        for (int i = 0; i < movieIds.size(); i++) {
            sb.append(movieIds.get(i));
            sb.append(",");
        }
        // The fields are set back to the copies made in addAttachmentParams. If that method has
        // not been called first, these copies are null.
        pictureIds = originalPictureIds;
        voiceIds = originalVoiceIds;
        fileIds = originalFileIds;
        movieIds = originalMovieIds;
        // If nothing is left, the result is an empty string, not a lone comma.
        if(!TextUtils.isEmpty(sb.toString())){
            return sb.substring(0, sb.lastIndexOf(","));
        }
        return "";
    }

    /**
     * 拦截返回键，保存草稿
     */
    @Override
    public void onBackPressed(){
        // The system back key and the top-bar back button both go through goBack, so both can
        // offer to save a draft.
        goBack();
    }

    private void goBack(){
        // When editing a request that was already sent, the screen always closes without a prompt.
        // In the other modes, a non-blank reason or any attachment is enough to ask about saving a
        // draft; a chosen time or group alone does not trigger the prompt.
        boolean flag = false;
        if(mode == 1){ //修改已发出的补打卡申请，直接返回
            flag = false;
        }else if(!TextUtils.isEmpty(etReason.getText().toString().trim()) || pictures.size() != 0 || files.size() != 0 || voices.size() != 0 || movies.size() != 0) {
            flag = true;
        }
        if(flag){
            noticeDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
            noticeDialog.setContentView(R.layout.dialog_notice);
            noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            noticeDialog.setCanceledOnTouchOutside(true);
            Button btnCancle = (Button)noticeDialog.findViewById(R.id.dialog_notice_cancle);
            Button btnConfirm = (Button)noticeDialog.findViewById(R.id.dialog_notice_confirm);
            TextView tvContent = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
            tvContent.setText(mContext.getString(R.string.drafts_dialog_text));
            // Confirming saves the draft, and saveDraft closes the screen itself. Cancelling only
            // closes the screen.
            btnConfirm.setOnClickListener(v -> {
                noticeDialog.cancel();
                saveDraft();
            });
            btnCancle.setOnClickListener(v -> {
                noticeDialog.cancel();
                finish();
            });
            noticeDialog.show();
        }else{
            finish();
        }
    }

    /**
     * 保存草稿箱
     * 24|类型|时间|数据|图片|语音|文件|视频
     */
    private void saveDraft(){
        // The params are turned into the fourth draft field as text. The date and punch type are
        // not written, so a reopened draft starts with neither.
        RequestParams params = new RequestParams();
        params.put("time", tvTime.getText().toString());
        if (!TextUtils.isEmpty(groupId)) {
            // The group name is stored after the id so the draft keeps it. initData reads back
            // only the part before the first comma.
            params.put("groupId", groupId + "," + tvGroup.getText().toString());
        }
        params.put("reason", etReason.getText().toString().trim());
        StringBuffer file = new StringBuffer();
        StringBuffer voice = new StringBuffer();
        StringBuffer mp4 = new StringBuffer();
        StringBuffer images = new StringBuffer();
        for (int i = 0; i < pictures.size(); i++) {
            images.append(pictures.get(i).getId());
            images.append(",");
        }
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i).getFile();
            // Only files that exist on disk are written, so a file that is not on disk is left out
            // of the draft.
            if(f.exists()) {
                file.append(f.getPath());
                file.append(",");
            }
        }
        for (int i = 0; i < movies.size(); i++) {
            File f = movies.get(i).getFile();
            if(f.exists()) {
                mp4.append(f.getPath());
                mp4.append(",");
            }
        }
        // Each voice clip is stored as "id duration", and the clips are separated by commas.
        // FileUtils.parseVoiceBeans reads this format back.
        if(voices.size() !=  0) {
            for (int i = 0; i < voices.size(); i++) {
                voice.append(voices.get(i).getId());
                voice.append(" ");
                voice.append(voices.get(i).getDurtion());
                voice.append(",");
            }
        }
        String imageStr = "";
        // Each list that is not empty loses its trailing comma. An empty list leaves its field
        // empty, so the record always has eight '|' fields.
        if(!TextUtils.isEmpty(images)){
            imageStr = images.substring(0, images.lastIndexOf(","));
        }
        String voiceStr = "";
        if(!TextUtils.isEmpty(voice)){
            voiceStr = voice.substring(0, voice.lastIndexOf(","));
        }
        String fileStr = "";
        if(!TextUtils.isEmpty(file)){
            fileStr = file.substring(0, file.lastIndexOf(","));
        }
        String mp4Str = "";
        if(!TextUtils.isEmpty(mp4)){
            mp4Str = mp4.substring(0, mp4.lastIndexOf(","));
        }
        // The leading "24" and the localized type name come first, followed by the time the draft
        // was saved, in the order that initData reads back.
        String a = "24" + "|" + mContext.getString(R.string.drafts_reissue_clock) + "|" + AppUtils.getDateHourMinute() + "|" + params.toString() + "|" + imageStr + "|" + voiceStr +  "|" + fileStr + "|" + mp4Str;
        // The record is stored under the current user id. The toast appears only on success, but
        // the screen closes either way.
        if(FileUtils.appendRecord(mContext, mSharedPreferencesHelper.getString("user_id"), a)){
            ToastCompat.makeToast(mContext, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * 获取部门
     */
    private void loadGroups() {
        // Without a network the group is cleared, so the user has to pick one through
        // ApplySelectGroupActivity before submitting.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupRelationUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    // When the request finishes, every request tied to this context is cancelled.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<GroupBean> groups = JsonUtils.parseDataArray(response, GroupBean.class);
                            // 过滤不属于我的部门
                            if (groups.size() > 0) {
                                // The loop runs backward so that removing an item does not shift
                                // the ones still to be checked. Only groups with ismine equal to 1
                                // are kept.
                                for (int i = groups.size() - 1; i >= 0; i--) {
                                    if (groups.get(i).ismine != 1) {
                                        groups.remove(i);
                                    }
                                }
                            }
                            // On a blank form, a group is chosen automatically only when exactly
                            // one group remains.
                            if(mode == 0) { // 直接进入
                                if (groups.size() == 1) {
                                    groupId = groups.get(0).group_id;
                                    tvGroup.setText(groups.get(0).groupname);
                                }
                            }else{ // 修改进入
                                // A stored groupId is kept only if it is still among the user's
                                // groups, and if it matches more than once the last match wins.
                                // Otherwise the rule falls back to the single group, if there is
                                // exactly one, and clears the choice if not.
                                if (!TextUtils.isEmpty(groupId)) {
                                    boolean flag = false;
                                    int j = -1;
                                    for (int i = 0; i < groups.size(); i++) {
                                        if (groupId.equals(groups.get(i).group_id)) {
                                            flag = true;
                                            j = i;
                                        }
                                    }
                                    if (flag) {
                                        groupId = groups.get(j).group_id;
                                        tvGroup.setText(groups.get(j).groupname);
                                    } else {
                                        if (groups.size() == 1) {
                                            groupId = groups.get(0).group_id;
                                            tvGroup.setText(groups.get(0).groupname);
                                        } else {
                                            groupId = "";
                                            tvGroup.setText("");
                                        }
                                    }
                                } else {
                                    if (groups.size() == 1) {
                                        groupId = groups.get(0).group_id;
                                        tvGroup.setText(groups.get(0).groupname);
                                    } else {
                                        groupId = "";
                                        tvGroup.setText("");
                                    }
                                }
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            groupId = "";
        }
    }

    /**
     * 获取补打卡日在考勤规则日期
     * @param date 日期
     * @param mode 0:新建申请，1：修改申请
     */
    private void loadDateRule(String date, int mode){
        // The mode parameter hides the field of the same name. Only the mode 1 call from initData
        // sets it to 1, while the date picker always passes 0.
        if(NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            params.put("date", date);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.attendsByClientDateUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    // The progress dialog shown in onStart is closed here, whether the request
                    // succeeds or fails.
                    AppUtils.dismissDialog(mProgressDialog);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, ReissueClockAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // The "count" value decides the case. "0" rejects the date, "2" allows
                            // two punch types and "4" allows four. Any other value leaves the form
                            // as it is.
                            String code = JsonDataParser.getDataString(response, "count");
                            if (!TextUtils.isEmpty(code)) {
                                switch(code){
                                    case "0":
                                        // A rejected date resets the field to "null" and leaves
                                        // tvDate empty, so the type picker and isInputValid keep
                                        // asking for a date.
                                        ReissueClockAddActivity.this.date = "null";
                                        ToastCompat.makeToast(mContext, mContext.getString(R.string.reissue_clock_add_tv_rule_hint), Toast.LENGTH_SHORT).show();
                                        break;
                                    // tvDate is filled only after the server accepts the date.
                                    // This is why a filled tvDate is treated as proof that a rule
                                    // was found.
                                    case "2":
                                        dateRuleType = 1;
                                        tvDate.setText(ReissueClockAddActivity.this.date);
                                        if(mode == 1){
                                            orderType = clockInfo.clock_order;
                                            tvType.setText(clockInfo.clockOrderName);
                                        }
                                        break;
                                    // When editing, the type saved on the request is put back. A
                                    // fresh pick has already cleared it in the date listener.
                                    case "4":
                                        dateRuleType = 2;
                                        tvDate.setText(ReissueClockAddActivity.this.date);
                                        if(mode == 1){
                                            orderType = clockInfo.clock_order;
                                            tvType.setText(clockInfo.clockOrderName);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else {
                            // A failed result clears the date in the same way as a "0" count, but
                            // shows a different hint.
                            ReissueClockAddActivity.this.date = "null";
                            ToastCompat.makeToast(mContext, mContext.getString(R.string.reissue_clock_add_tv_rule_hint1), Toast.LENGTH_SHORT).show();
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch is reached through the ActivityClickListener instances set up in initData.
        switch (v.getId()){
            case R.id.include_topbar_tv_back: // 返回
                goBack();
                break;
            case R.id.include_topbar_tv_right_button: // 下一步
                if(isInputValid()){
                    submitToApproval();
                }
                break;
            case R.id.reissue_clock_add_ll_group:
                // The chosen group returns in onActivityResult as the "group_id" and "group_name"
                // extras.
                startActivityForResult(new Intent(mContext, ApplySelectGroupActivity.class), groupRequestCode);
                break;
            case R.id.reissue_clock_add_ll_date:
                // 弹出日期选择框
                final YmdPickerDialog dateDialog = new YmdPickerDialog(
                        mContext,
                        System.currentTimeMillis());
                // The picker opens on the current time. Picking the same day again does nothing,
                // while a new day clears the date label, the rule and the punch type before asking
                // the server.
                dateDialog.setDateSetListener((timePickerView, millseconds) -> {
                    String dateStamp = AppUtils.formatDate(millseconds); // 年月日
                    if(!date.equals(dateStamp)) {
                        tvDate.setText("");
                        dateRuleType = 0;
                        date = AppUtils.formatDate(millseconds);
                        loadDateRule(date, 0);
                        orderType = "";
                        tvType.setText("");
                    }
                });
                dateDialog.show();
                break;
            // 签到类型
            case R.id.reissue_clock_add_ll_type:
                if(TextUtils.isEmpty(tvDate.getText().toString())){
                    ToastCompat.makeToast(mContext, mContext.getString(R.string.reissue_clock_add_tv_date_hint), Toast.LENGTH_SHORT).show();
                }else{
                    // 弹框选择签到类型
                    List<String> tags = new ArrayList<String>();
                    // Rule type 1 offers two options (on and off). Rule type 2, or a date with no
                    // known rule, offers the four options.
                    if(dateRuleType == 1){
                        tags.add(mContext.getString(R.string.clock_workon));
                        tags.add(mContext.getString(R.string.clock_workoff));
                    }else{
                        tags.add(mContext.getString(R.string.reissue_clock_add_tv_type1));
                        tags.add(mContext.getString(R.string.reissue_clock_add_tv_type3));
                        tags.add(mContext.getString(R.string.reissue_clock_add_tv_type2));
                        tags.add(mContext.getString(R.string.reissue_clock_add_tv_type4));
                    }
                    View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_y, null);
                    NumberPicker number = (NumberPicker) view.findViewById(R.id.y_date);
                    number.setMinValue(0);
                    // The picker's range is 0 to size minus 1, and its position is shown through
                    // the display strings.
                    number.setMaxValue(tags.size() - 1);
                    number.setDisplayedValues(tags.toArray(new String[tags.size()]));
                    number.setValue(0);
                    DialogUtils.createAlertDialogBuilder(mContext)
                            .setView(view)
                            .setPositiveButton(mContext.getString(R.string.confirm), (dialog, which) -> {
                                // The stored type is the position plus 1. For example, in the
                                // four-option list the second entry, which uses the type3 string,
                                // gives "2".
                                orderType = String.valueOf(number.getValue() + 1);
                                tvType.setText(tags.get(number.getValue()));
                            })
                            .setNegativeButton(mContext.getString(R.string.canle), null)
                            .create()
                            .show();
                }
                break;
            case R.id.reissue_clock_add_ll_time:
                // Only hour and minute are kept. The date comes from the separate date picker.
                final HourMinuteDialog timeDialog = new HourMinuteDialog(
                        mContext,
                        System.currentTimeMillis());
                timeDialog.setOnTimeSetListener((timePickerView, millseconds) -> {
                    String timeStamp = AppUtils.formatHourMinute(millseconds); // 时分
                    tvTime.setText(timeStamp);
                });
                timeDialog.show();
                break;
            case R.id.reissue_clock_add_ll_file:
                startActivityForResult(new Intent(mContext, SelectFileActivity.class), fileRequestCode);
                break;
        }
    }

    /**
     * 提交申请
     */
    private void submitToApproval(){
        // "motify" carries the mode, and the bean is added only when editing, so the next screen
        // knows which kind of request it is finishing.
        Intent intent = new Intent(mContext, ApprovalFlowActivity.class);
        intent.putExtra("flag", 6);
        intent.putExtra("motify", mode);
        if(mode == 1){
            intent.putExtra("bean", clockInfo);
        }
        intent.putExtra("group_id", groupId);
        intent.putExtra("type", orderType);
        // The date field is used here, not tvDate, because it holds the value the server accepted.
        // For example, date "D" and time "09:30" give "D 09:30".
        intent.putExtra("time", date + " " + tvTime.getText().toString());
        intent.putExtra("reason", etReason.getText().toString().trim());
        mContext.startActivity(intent);
    }

    /**
     * 检验输入是否有效
     */
    private boolean isInputValid() {
        // The checks run in order and stop at the first failure, so only one hint is shown each
        // time.
        if(TextUtils.isEmpty(tvDate.getText().toString())) {
            ToastCompat.makeToast(mContext, R.string.reissue_clock_add_tv_date_hint, Toast.LENGTH_SHORT).show();
            return false;
        } else if(AppUtils.getDaysBetweenDates(tvDate.getText().toString(), AppUtils.getToday()) < 0) {
            ToastCompat.makeToast(mContext, R.string.reissue_clock_add_tv_date_hint1, Toast.LENGTH_SHORT).show();
            return false;
        } else if(TextUtils.isEmpty(orderType)) {
            ToastCompat.makeToast(mContext, R.string.reissue_clock_add_tv_type_hint, Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(tvTime.getText().toString())) {
            ToastCompat.makeToast(mContext, R.string.goods_tv_shopping_send_date_hint, Toast.LENGTH_SHORT).show();
            return false;
        }else if(!AppUtils.isDateTimeEarlier(AppUtils.getDateHourMinute(), tvDate.getText().toString() + " " + tvTime.getText().toString())) {
            ToastCompat.makeToast(mContext, R.string.reissue_clock_add_tv_time_hint, Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(groupId)) {
            ToastCompat.makeToast(mContext, R.string.approval_flow_depart_notice_hint, Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(etReason.getText().toString())) {
            ToastCompat.makeToast(mContext, R.string.guarantee_info_review_et_input_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 销毁图片
     */
    @Override
    protected void onDestroy() {
        // The bitmaps are released first, and then every shared list in the application is
        // emptied, so the next form starts with no attachments.
        instance = null;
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
     * 返回操作
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed without a result sends null data and falls through to super.
        if(requestCode == groupRequestCode && data != null) {
            groupId = data.getStringExtra("group_id");
            tvGroup.setText(data.getStringExtra("group_name"));
        }else if(requestCode == fileRequestCode && data != null) {
            // The application's lists replace the local ones, so counts, uploads and drafts all
            // use what the file picker left there.
            pictures = app.getPendingBitmaps();
            files = app.getUploadFiles();
            voices = app.getUploadVoices();
            movies = app.getPendingFiles();
            tvFile.setText(pictures.size() + mContext.getString(R.string.upload_pic_count)
                    + "，" + voices.size() + mContext.getString(R.string.upload_voice_count)
                    + "，" + movies.size() + mContext.getString(R.string.upload_movie_count)
                    + "，" + files.size() + mContext.getString(R.string.upload_file_count));
        }else {
            // Request codes that this screen does not handle are passed on to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
