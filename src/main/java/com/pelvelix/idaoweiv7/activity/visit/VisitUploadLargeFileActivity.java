/*
 * Lets the user pick one file and upload it for a visit in fixed-size chunks on a pool thread,
 * with progress shown and a server-side cleanup call on failure or early exit. The picker result
 * fills selectedFiles. Post resets the chunk state and starts startUpload, which submits
 * uploadChunks. uploadChunks loops over postForm calls, keeping the server's attach_id and
 * file_name for each next chunk. The worker reports back only through the handler's message codes,
 * and the handler updates the UI, finishes with a result, or calls notifyServer to discard a
 * partial upload.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.fileutil.FileAccessI;
import com.pelvelix.idaoweiv7.fileutil.FileTypeHelper;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class VisitUploadLargeFileActivity extends BaseActivity  implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private TextView backView;

    private TextView titleView;

    private TextView postButton;

    private LinearLayout fileInfoLayout;

    private LinearLayout progressLayout;

    private TextView selectFileButton;

    private ImageView deleteButton;

    private TextView fileNameView;

    private TextView fileSizeView;

    private TextView progressText;

    private ProgressBar progressBar;

    private Dialog noticeDialog;

    private Drawable arrowIcon;
    private Drawable addIcon;

    /* 上传接口返回的数据 */
    private String response;

    /* 拜访 id */
    private String visitId;

    /**
     * The picker button is disabled once this holds one file, and every reader uses index 0, so
     * the screen works with a single file at a time.
     */
    private List<UploadFileBean> selectedFiles = new ArrayList<UploadFileBean>();

    /**
     * Request code for the file picker; onActivityResult matches it before reading the chosen
     * file.
     */
    private final int requestCodeFile = 11;

    /**
     * Request code passed to the storage permission request; onPermissionsGranted opens the picker
     * only for this code.
     */
    private final int requestCodePermission = 12; //存储权限请求码

    private FileTypeHelper fileHelper = new FileTypeHelper();

    /* 分段上传 begin */
    private boolean finished = false;
    private boolean uploading = false; //正在分段上传过程中
    private Long offset = 0L;
    /**
     * 409,600 bytes per chunk. The same value advances offset after each accepted chunk.
     */
    private int chunkSize = 1024 * 400; //每段字节数
    /**
     * Number of chunks, computed by uploadChunks as ceil(file length / chunkSize) with a minimum
     * of one.
     */
    private int chunkCount;
    /**
     * One-based index of the chunk being sent; when it equals chunkCount, the request is marked as
     * the last.
     */
    private int chunkIndex = 1;
    private byte[] chunkData = new byte[chunkSize];
    private String duration = "0";
    private String fileName; //本次上传的文件名
    /**
     * "0" means the server has not yet created a record, so there is nothing to clean up. A "-1"
     * returned by the server makes the loop stop as cancelled.
     */
    private String attachId = "0"; //服务器生成的唯一标识
    private int lastProgress; //上一次进度，避免重复更新
    /**
     * One retry budget shared by the recursive postForm calls of a single chunk; it goes back to
     * 10 when the chunk's request finally returns.
     */
    private int retryCount = 10; //重试次数
    /* 分段上传 end */

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    uploading = false;
                    // With no server record, a failure only needs the local reset. Otherwise
                    // notifyServer is asked to discard the partial upload, and its onFinish does
                    // the same UI reset.
                    if("0".equals(attachId) || "-1".equals(attachId)) {
                        resetState();
                        ToastCompat.makeToast(mContext, mContext.getString(R.string.data_fail), Toast.LENGTH_SHORT).show();
                        postButton.setEnabled(true);
                        deleteButton.setEnabled(true);
                        progressLayout.setVisibility(View.GONE);
                        return;
                    }
                    notifyServer(attachId, 0);
                    break;
                case 1:
                    try {
                        // response still holds the last chunk's reply, which uploadChunks stored
                        // before sending this code.
                        ToastCompat.makeToast(mContext, JsonDataParser.getMessage(new JSONObject(response)), Toast.LENGTH_SHORT).show();
                    } catch (JSONException ee) {
                        ee.printStackTrace();
                    }
                    resetState();
                    Intent intent = new Intent();
                    intent.putExtra("ispost",true);
                    // Tells the calling screen, with result code 11 and ispost=true, that a file
                    // was posted.
                    setResult(11, intent);
                    finish();
                    break;
                case 2:
                    progressBar.setProgress(msg.arg1);
                    progressText.setText(msg.arg1 + "%");
                    break;
                // Restores the idle screen after a cancel; it falls into default, which only
                // breaks.
                case 3:
                    resetState();
                    postButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                    progressLayout.setVisibility(View.GONE);
                default:
                    break;
            }
        };
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visit_upload_largefile;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        visitId = intent.getStringExtra("visit_id");//拜访ID
    }

    @Override
    protected void initView() {
        // Makes the activity window fill the screen.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);// 布局充满屏幕

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        arrowIcon = ContextCompat.getDrawable(mContext,R.mipmap.icon_arrow);
        addIcon = ContextCompat.getDrawable(mContext,R.mipmap.icon_file_add);
        arrowIcon.setBounds(0, 0, arrowIcon.getMinimumWidth(), arrowIcon.getMinimumHeight());
        addIcon.setBounds(0, 0, addIcon.getMinimumWidth(), addIcon.getMinimumHeight());

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        postButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        fileInfoLayout = (LinearLayout) findViewById(R.id.visit_upload_largefile_ll_file);
        progressLayout = (LinearLayout) findViewById(R.id.visit_upload_largefile_ll_progress);
        selectFileButton = (TextView) findViewById(R.id.visit_upload_largefile_tv_file);
        deleteButton = (ImageView) findViewById(R.id.visit_upload_largefile_iv_delete);
        fileNameView = (TextView) findViewById(R.id.visit_upload_largefile_tv_filename);
        fileSizeView = (TextView) findViewById(R.id.visit_upload_largefile_tv_filesize);
        progressText = (TextView) findViewById(R.id.visit_upload_largefile_tv_progress);
        progressBar = (ProgressBar) findViewById(R.id.visit_upload_largefile_progress);

        titleView.setText(R.string.upload_file);
        postButton.setText(R.string.post);

        backView.setVisibility(View.VISIBLE);
        postButton.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new ActivityClickListener(VisitUploadLargeFileActivity.this));
        postButton.setOnClickListener(new ActivityClickListener(VisitUploadLargeFileActivity.this));
        deleteButton.setOnClickListener(new ActivityClickListener(VisitUploadLargeFileActivity.this));
        selectFileButton.setOnClickListener(new ActivityClickListener(VisitUploadLargeFileActivity.this));
    }

    private void goBack() {
        // The exit prompt only appears when a partial upload exists on the server that would need
        // deleting. In every other case the screen closes at once, and an upload whose first chunk
        // is still on its way stops after it.
        if(uploading && !"0".equals(attachId) && !"-1".equals(attachId)) {
            showExitDialog();
        } else {
            uploading = false;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.include_topbar_tv_right_button:
                // Post does nothing without a file. resetState clears any earlier attempt, so the
                // new upload starts at offset 0 with attachId "0".
                if(selectedFiles.size() == 0) {
                    return;
                }
                resetState();
                startUpload();
                break;
            case R.id.visit_upload_largefile_iv_delete:
                // Clears the upload state before dropping the only file. refreshFileView then
                // shows and enables the picker row again.
                resetState();
                selectedFiles.remove(0);
                refreshFileView();
                break;
            case R.id.visit_upload_largefile_tv_file:
                // Opens the picker right away when storage access is already granted; otherwise it
                // asks first, and onPermissionsGranted opens the picker later.
                if(EasyPermissions.hasPermissions(VisitUploadLargeFileActivity.this, PermissionUtils.storagePermissions)) {
                    openFilePicker();
                } else {
                    PermissionUtils.requestPermissions(VisitUploadLargeFileActivity.this, mContext, 3, requestCodePermission);
                }
                break;
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                break;
            case R.id.dialog_notice_confirm:
                noticeDialog.cancel();
                // Confirming exit stops the loop and tells the server to discard the partial
                // upload with showError 1, so no failure toast is shown while the screen closes.
                if(uploading && !"0".equals(attachId) && !"-1".equals(attachId)) {
                    uploading = false;
                    notifyServer(attachId, 1);
                }
                finish();
                break;
        }
    }

    private void openFilePicker(){
        // Asks for any openable content; the chosen Uri comes back to onActivityResult under
        // requestCodeFile.
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.setType("*/*");
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(fileIntent, requestCodeFile);
    }

    private void refreshFileView() {
        // Handles only empty and one-file lists. With one file, the picker is disabled and shows
        // no arrow, and the file's name is copied into fileName for the first chunk.
        if(selectedFiles.size() == 0) {
            fileInfoLayout.setVisibility(View.GONE);
            selectFileButton.setEnabled(true);
            selectFileButton.setCompoundDrawables(addIcon, null, arrowIcon, null);
        } else if(selectedFiles.size() == 1) {
            fileInfoLayout.setVisibility(View.VISIBLE);
            selectFileButton.setEnabled(false);
            selectFileButton.setCompoundDrawables(addIcon, null, null, null);
            fileNameView.setText(selectedFiles.get(0).getFileName());
            fileSizeView.setText(selectedFiles.get(0).getFileSize());
            fileName = selectedFiles.get(0).getFileName();
        }
    }

    private void startUpload() {
        // Without a network nothing changes except a toast, so the buttons stay enabled.
        if(NetworkUtil.isNetworkAvailable(mContext)) {
            postButton.setEnabled(false);
            deleteButton.setEnabled(false);
            progressLayout.setVisibility(View.VISIBLE);
            final UploadFileBean bean = selectedFiles.get(0);
            // The extension is lowercased before comparison, so "MP4" matches. Only the listed
            // audio and video types get a duration; every other file keeps "0", and no duration
            // parameter is sent for it.
            String ext = fileHelper.getExtension(bean.getFileName().toLowerCase(fileHelper.locale));
            if(!TextUtils.isEmpty(ext)) {
                if ("mp3".equals(ext) || "amr".equals(ext) || "wav".equals(ext) || "ogg".equals(ext)
                        || "avi".equals(ext) || "mp4".equals(ext) || "3gp".equals(ext)
                        || "mov".equals(ext)|| "rmvb".equals(ext) || "wmv".equals(ext) ||
                        "rm".equals(ext) || "mpg".equals(ext) || "asf".equals(ext) || "mpeg".equals(ext)) {
                    duration = fileHelper.getDuration(bean.getId());
                }
            }
            // Set before the pool thread starts, so a back press in between stops the loop.
            uploading = true;
            // The upload runs at high priority on the shared pool, so the network calls stay off
            // the UI thread.
            ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
                @Override
                public void run() {
                    uploadChunks(duration, bean);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the file one chunk per request until the last is accepted, one fails, or uploading
     * turns false. It talks to the UI only through handler messages. Any exception, including a
     * JSON parse error, ends as message 0.
     */
    private void uploadChunks(String times, UploadFileBean bean) {
        try {
            FileAccessI fileAccess = new FileAccessI(bean.getId(), 0L);
            long totalLen = fileAccess.getLength(); //文件总长度
            // For a 1,000,000-byte file, 1,000,000 / 409,600 = 2.44, which rounds up to 3 chunks
            // starting at offsets 0, 409,600 and 819,200.
            double count = totalLen / (double)chunkSize;
            chunkCount = (int) Math.ceil(count);
            // An empty file still gets one request, which is both the first and the last chunk.
            if(chunkCount == 0) chunkCount++;

            // Locks on the activity, so two upload loops started at once run one after the other
            // rather than interleaving shared fields.
            synchronized (this) {
                int cnt = 0;
                // The loop ends when goBack, the exit dialog or the handler clears uploading, or
                // when all chunkCount requests have been made.
                while(uploading) {
                    if(cnt < chunkCount) {
                        if("-1".equals(attachId)) { //取消上传
                            uploading = false;
                            handler.sendEmptyMessage(3);
                            break;
                        }

                        // The bytes at the current offset are read from the file on each pass, so
                        // only one chunk is held at a time.
                        chunkData = fileAccess.readBlock(offset).data;

                        RequestParams map = new RequestParams();
                        map.put("start", String.valueOf(offset));
                        // A random value makes every request body differ.
                        map.put("rand", String.valueOf(Math.random()));
                        map.put("attach_id", attachId);
                        InputStream in = new ByteArrayInputStream(chunkData);
                        map.put("file", in, fileName);
                        map.put("os", "1");//客户端类型
                        map.put("ver", "9.55");
                        map.put("productid", mSharedPreferencesHelper.getString("productid"));
                        // The token sent is the stored token with the stored modelid appended.
                        map.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

                        // offset == 0 unboxes the Long, so only the first chunk carries the visit
                        // id, data type 20 and any media duration.
                        if(offset == 0) { //首次请求，其它请求则不需要上传
                            map.put("data_id", visitId);
                            map.put("data_type", "20");
                            if(!"0".equals(times)) {//音频视频时长
                                map.put("duration", times);
                            }
                        }
                        // With 3 chunks, the third pass has chunkIndex 3, so finished is set and
                        // status=1 tells the server this is the final piece.
                        if(chunkIndex == chunkCount) { //最后一次请求
                            finished = true;
                            map.put("status", "1");//标记最后一段
                        }

                        // Null or empty means postForm ran out of retries or got a non-200 reply,
                        // and that is treated as a failure.
                        response = postForm(ApiUrls.biBaseUrl+ ApiUrls.uploadBigFileUrl, map);

                        if(!TextUtils.isEmpty(response)) {
                            if (JsonDataParser.isResultOk(new JSONObject(response))) {
                                // offset advances by the full chunkSize even when the last chunk
                                // is shorter; that is harmless, because the loop ends after it.
                                offset += chunkSize; //计算下次上传偏移量
                                chunkIndex++;
                                // The final chunk skips updateProgress, so the bar may never show
                                // 100; code 1 closes the screen instead.
                                if (finished) {
                                    handler.sendEmptyMessage(1); //上传完毕
                                    break;
                                }
                                // The server's file name and attach_id replace the local values
                                // and are sent with the next chunk. That ties later chunks to the
                                // record the first one created.
                                fileName = JsonDataParser.getDataString(new JSONObject(response), "file_name");
                                attachId = JsonDataParser.getDataString(new JSONObject(response), "attach_id"); //唯一标识
                                updateProgress(totalLen);
                            } else {
                                handler.sendEmptyMessage(0);
                                break;
                            }
                        } else {
                            handler.sendEmptyMessage(0);
                            break;
                        }
                        cnt++;
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(0);
        }
    }

    private void updateProgress(long totalLen) {
        // The percent is truncated, so after chunk 1 of a 1,000,000-byte file it is 409,600 /
        // 1,000,000 × 100 = 40.96, giving 40. A message is sent only when the value rises, which
        // skips repeated values.
        int currentProgress = (int) (offset / (double)totalLen * 100);
        if(currentProgress > lastProgress) {
            lastProgress = currentProgress;
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.arg1 = lastProgress;
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts the form synchronously and returns the reply body on HTTP 200, or null once retries
     * are used up. It must run off the UI thread.
     */
    private String postForm(String url, RequestParams map) {
        String serverResponse = null;
        try {
            HttpPost httpRequest = new HttpPost(url);
            httpRequest.setEntity(map.getEntity());

            HttpParams httpParams = new BasicHttpParams();
            // A 30-second limit for connecting and for waiting on data; a timeout arrives as an
            // IOException and uses the retry path below.
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
            // Sends only the first stored cookie, built by hand as name=value.
            httpRequest.setHeader("cookie", new PersistentCookieStore(mContext).getCookies().get(0).getName() + "=" + new PersistentCookieStore(mContext).getCookies().get(0).getValue());

            HttpClient client = new DefaultHttpClient(httpParams);
            HttpResponse response = client.execute(httpRequest);

            if (200 == response.getStatusLine().getStatusCode()) {
                serverResponse = EntityUtils.toString(response.getEntity());
                serverResponse.replaceAll("\r\n|\n\r|\r|\n", "");
            } else {
                // A non-200 reply is retried after a 500 ms pause by calling postForm again, with
                // up to 10 retries per chunk.
                if (retryCount > 0) {
                    retryCount--;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return postForm(url, map);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException is retried at once, with no pause, from the same shared budget.
            if (retryCount > 0) {
                retryCount--;
                return postForm(url, map);
            }
        }
        // Only the call that finally returns reaches this line, because retrying frames return the
        // recursive result directly. So after 10 failed retries the budget resets to 10 for the
        // next chunk.
        retryCount = 10;

        return serverResponse;
    }

    /**
     * Posts the record id to the bigFileDeleteUrl endpoint with all stored cookies. showError 0
     * restores the idle UI with a failure toast when the request finishes; 1 is used while the
     * screen is closing and shows nothing. With no network, nothing is sent and the UI is not
     * reset.
     */
    private void notifyServer(String dataId, final int showError) {
        if(NetworkUtil.isNetworkAvailable(mContext)) {
            final RequestParams map = new RequestParams();
            map.put("data_id", dataId);
            map.put("data_type", "20");
            map.put("os", "1");//客户端类型
            map.put("productid", "1"); //产品ID
            map.put("ver", "9.55");
            map.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.bigFileDeleteUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), 
                    map, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    // Cancels any other requests of this context once this one ends, whether it
                    // succeeded or failed.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    if(showError == 0){
                        resetState();
                        ToastCompat.makeToast(mContext, mContext.getString(R.string.data_fail), Toast.LENGTH_SHORT).show();
                        postButton.setEnabled(true);
                        deleteButton.setEnabled(true);
                        progressLayout.setVisibility(View.GONE);
                    }
                   super.onFinish();
                }
            });
        }
    }

    /**
     * Clears only the chunk and progress state. The selected file, fileName, response and
     * retryCount stay, so Post can restart the same file from offset 0.
     */
    private void resetState() {
        finished = false;
        uploading = false;
        offset = 0L;
        chunkIndex = 1;
        chunkCount = 0;
        lastProgress = 0;
        duration = "0";
        attachId = "0";
        progressBar.setProgress(lastProgress);
        progressText.setText(lastProgress + "%");
    }

    /**
     * The confirm and cancel buttons route to this activity's onClick, which handles the
     * dialog_notice ids.
     */
    private void showExitDialog() {
        noticeDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(R.layout.dialog_notice);
        noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        noticeDialog.setCanceledOnTouchOutside(true); // 外部点击取消

        TextView contentView = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
        Button confirmButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
        Button cancelButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);

        contentView.setText(R.string.visit_upload_largefile_exit_notice);
        confirmButton.setOnClickListener(new ActivityClickListener(VisitUploadLargeFileActivity.this));
        cancelButton.setOnClickListener(new ActivityClickListener(VisitUploadLargeFileActivity.this));

        noticeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a null Intent leaves the selection unchanged.
        if (requestCode == requestCodeFile && resultCode == Activity.RESULT_OK && data != null) { //选择文件
            Uri fileUri = data.getData();
            String filePath = AppUtils.getFilePath(mContext, fileUri);
            if(!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                // The entry keeps the path, display name, formatted size and File; a Uri that
                // AppUtils cannot resolve to a path is ignored.
                selectedFiles.add(new UploadFileBean(filePath, file.getName(), FileUtils.formatFileSize(file), file));
                refreshFileView();
            }
        } else if(requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE){ //从应用程序详情页返回
            //点击权限或点击返回键，都会在此处运行，所以要再次检测是否已获权限
            if(!EasyPermissions.hasPermissions(VisitUploadLargeFileActivity.this, PermissionUtils.allPermissions)) {
                // This return from the settings screen checks allPermissions, not only storage,
                // and only warns; it does not open the picker.
                ToastCompat.makeToast(VisitUploadLargeFileActivity.this,mContext.getString(R.string.permission_denied_notice1)
                        +"，"+mContext.getString(R.string.app_name)+mContext.getString(R.string.permission_denied_notice3)+"。", Toast.LENGTH_LONG).show();
            }
        } else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Opens the picker only for the storage request and only if every storage permission is
        // now held.
        if(requestCode == requestCodePermission && EasyPermissions.hasPermissions(VisitUploadLargeFileActivity.this, PermissionUtils.storagePermissions)) {
            openFilePicker();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial, whatever the request code, offers the app's settings page. The return from
        // that page lands in onActivityResult under DEFAULT_SETTINGS_REQ_CODE.
        new AppSettingsDialog.Builder(VisitUploadLargeFileActivity.this).setTitle(mContext.getString(R.string.permission_notice)).setRationale(mContext.getString(R.string.permission_denied_notice1)
                +"，"+mContext.getString(R.string.app_name)+mContext.getString(R.string.permission_denied_notice2)+"？").build().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        // EasyPermissions reports the outcome back through onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
