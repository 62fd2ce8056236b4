/*
 * Lets the user build the list of videos attached to one dynamic-form field and saves it into the
 * application's attachment store, keyed by field id. initView binds the views, creates the adapter
 * and fetches the application object. initData then reads field_id from the intent and fills the
 * adapter with a copy of the stored list, so it needs initView to have run first. Videos come back
 * through onActivityResult, either recorded by MovieRecorderActivity or picked from the media
 * store, and are appended to the adapter's list. Confirm writes that list back, or removes the
 * entry when it is empty, and finishes with result code 11.
 */
package com.pelvelix.idaoweiv7.definedutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadMovieAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.movierecorder.MovieRecorderActivity;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 动态表单的视频选取Activity
 */
public class DefinedAddVideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;
    @BindView(R.id.table_add_video_tv_video)
    TextView tvVideo;
    @BindView(R.id.table_add_video_gridview)
    MyGridView mGridView;

    /**
     * Key into the application's attachment map; it is 0 when the opening intent carries no
     * field_id extra.
     */
    private int fieldId; //字段id
    private UploadMovieAdapter adapter;
    /**
     * onActivityResult compares against the literals 11 and 12 rather than these fields, so the
     * two pairs must stay equal.
     */
    private final int videoRecordRequest = 11;
    private final int videoPickRequest = 12;
    /**
     * Passed to PermissionUtils.requestPermissions; onPermissionsGranted opens the pick dialog
     * only for this code.
     */
    private final int permissionRequest = 13;
    /**
     * Shared store that holds the attachment lists between this screen and the form that opened
     * it.
     */
    private IDaoweiApplication app;

    /**
     * 选择录制视频/选取视频的对话框
     */
    private void showPickDialog(){
        //自定义
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        // The photo chooser layout is reused here, and its two buttons are relabelled for video
        // below.
        dialog.setContentView(R.layout.dialog_photo_chooseing);
        // Filling the whole window lets the background text view catch taps outside the buttons,
        // and those taps cancel the dialog.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        final Button btnCamera = (Button) dialog.findViewById(R.id.chooseimg_btn_camare);
        final Button btnPhotos = (Button) dialog.findViewById(R.id.chooseimg_btn_photos);
        final Button btnCancel = (Button) dialog.findViewById(R.id.chooseimg_btn_canle);
        TextView photoTextView = (TextView) dialog.findViewById(R.id.chooseimg_tv_bg);
        btnCamera.setText(R.string.video_take_text);
        btnPhotos.setText(R.string.video_select_text);
        // The dialog is cancelled before the recorder or picker is started, so it is not still
        // showing when the user comes back.
        btnCamera.setOnClickListener(new ActivityClickListener(view -> {
            dialog.cancel();
            // 录制视频
            recordVideo();
        }));

        btnPhotos.setOnClickListener(new ActivityClickListener(view -> {
            dialog.cancel();
            // 选取视频
            pickVideo();
        }));

        btnCancel.setOnClickListener(new ActivityClickListener(view -> dialog.cancel()));
        photoTextView.setOnClickListener(new ActivityClickListener(view -> dialog.cancel()));
        dialog.show();
    }

    @Override
    protected void initData() {
        // 打开时，获取ui中附带的查找key(fielid)
        Intent mIntent = getIntent();
        fieldId = mIntent.getIntExtra("field_id",0);

        // A new list is handed to the adapter, so additions change the stored list only when the
        // user confirms; pressing back discards them.
        List<UploadFileBean> list = new ArrayList<>();
        if (app.getAttachmentsById().get(fieldId)!=null){
            list.addAll(app.getAttachmentsById().get(fieldId));
        }
        adapter.setFiles(list);
        mGridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {

        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        app = (IDaoweiApplication) getApplication();

        // Starting at index 2, the label is shrunk to 12dp and greyed, while its first two
        // characters keep the layout style. setSpan rejects a start past the end, so the label
        // needs at least two characters.
        SpannableStringBuilder builder = new SpannableStringBuilder(tvVideo.getText().toString());
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        //设置文字大小（绝对大小）
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12,true);
        builder.setSpan(absoluteSizeSpan, 2, tvVideo.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0xff999999), 2, tvVideo.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvVideo.setText(builder);
        // The adapter gets the already styled label.
        adapter = new UploadMovieAdapter(context,tvVideo);

        tvTitle.setText(R.string.file_add_text);
        tvRightButton.setText(R.string.confirm);

        tvBack.setVisibility(View.VISIBLE);
        tvRightButton.setVisibility(View.VISIBLE);

        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvRightButton.setOnClickListener(new ActivityClickListener(this));
        tvVideo.setOnClickListener(new ActivityClickListener(this));
        mGridView.setOnItemClickListener(new ItemClickListener(this));

    }

    /**
     * 录制视频
     */
    private void recordVideo(){
        // The recorder is expected to return the file path in the "movie_path" extra, which the
        // value-11 branch of onActivityResult reads.
        Intent intent = new Intent(DefinedAddVideoActivity.this,MovieRecorderActivity.class);
        startActivityForResult(intent,videoRecordRequest);
    }

    /**从相册选取视频*/
    private void pickVideo(){
        Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(getAlbum, videoPickRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This branch handles the return from the system settings screen opened by
        // onPermissionsDenied. If any permission in allPermissions is still missing, a long toast
        // is shown and nothing is added.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(this,context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice3) +  "。",Toast.LENGTH_LONG).show();

            }
            return;
        }
        //视频录制回调
        if (requestCode==11 && data!=null){
            String path = data.getStringExtra("movie_path");
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                adapter.getFiles().add(new UploadFileBean(path,file.getName(),FileUtils.formatFileSize(file),file));
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // A picked video is mapped from its content Uri to a file path. A zero-length file still
        // gets added, but the user sees a file error toast first.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK && data!=null) {
            // 非相机视频
            Uri uri = data.getData();
            String path = AppUtils.getFilePath(context,uri);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (FileUtils.getFileLength(file)==0) {
                    ToastCompat.makeToast(context,R.string.file_error,Toast.LENGTH_SHORT).show();
                }
                adapter.getFiles().add(new UploadFileBean(path,file.getName(),FileUtils.formatFileSize(file),file));
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // Request codes other than these three fall through to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.include_topbar_tv_back: // 左上角返回按钮:直接关闭页面
                finish();
                break;
            case R.id.include_topbar_tv_right_button: // 保存视频列表，关闭页面并回调
                // A non-empty list replaces the stored list for fieldId. An empty or null list
                // removes the entry, so the form sees no videos for this field.
                if (adapter.getFiles()!=null&&adapter.getFiles().size()!=0) {
                    app.putAttachments(fieldId,adapter.getFiles());
                } else {
                    app.getAttachmentsById().remove(fieldId);
                }

                Intent intent = new Intent();
                intent.putExtra("field_id",fieldId);
                // The caller gets result code 11 with field_id, which tells it which field to
                // refresh.
                setResult(11,intent);
                finish();
                break;
            case R.id.table_add_video_tv_video: // 添加视频

                // The pick dialog opens only when camera, audio and storage permissions are all
                // held; otherwise they are requested with permissionRequest, and
                // onPermissionsGranted finishes the step.
                if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraAudioStoragePermissions)) {
                    showPickDialog();
                } else {
                    PermissionUtils.requestPermissions(this, context, 5, permissionRequest);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_table_add_video;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Position equal to the file count is the cell after the last file, and it acts like the
     * add-video label. Any other position opens that file. The file opens locally only if getId()
     * names an existing, non-empty file; otherwise it is requested through FileUtils.openFile.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<UploadFileBean> list = adapter.getFiles();
        if (position==list.size()){
            if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraAudioStoragePermissions)) {
                showPickDialog();
            } else {
                PermissionUtils.requestPermissions(this, context, 5, permissionRequest);
            }
        } else {
            UploadFileBean bean = list.get(position);
            if (FileUtils.fileExists(bean.getId())&&FileUtils.getFileLength(new File(bean.getId())) > 0) {
                FileUtils.openFile(context,bean.getFileName(),bean.getFile(),true);
            } else {
                // 尝试请求文件流
                FileUtils.openFile(context,1,bean.getFileSize(),bean.getFileName(),1);
            }
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial opens the app settings dialog. Coming back from it lands in the
        // DEFAULT_SETTINGS_REQ_CODE branch of onActivityResult.
        new AppSettingsDialog.Builder(this)
                .setTitle(context.getString(R.string.permission_notice))
                .setRationale(context.getString(R.string.permission_denied_notice1) +"，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2)+"？")
                .build()
                .show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        // A grant callback may cover only some of the requested permissions, so the full set is
        // checked again before the dialog opens.
        if (requestCode == permissionRequest && EasyPermissions.hasPermissions(this, PermissionUtils.cameraAudioStoragePermissions)) {
            showPickDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
