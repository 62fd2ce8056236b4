/*
 * Shows a document inside an embedded TbsReaderView and lets the user hand it to another app,
 * either from a local path or after downloading it into the app's download directory. initData
 * reads intent extras to choose the source and sets targetFile and tempDir. A local or already
 * cached file goes straight to openFile; anything else goes to downloadFile, which streams the
 * body on a pool thread. The worker writes the shared fields fileSize and downloadedBytes and
 * signals progressHandler or resultHandler, whose messages run on the UI thread; progress code 1
 * triggers openFile. openFile renames the file to carry an extension for the reader, and onDestroy
 * renames it back.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileTypeHelper;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import pub.devrel.easypermissions.EasyPermissions;

/**
 *  文件查看类，适用于本地文件和网络文件
 */
public class FileDisplayActivity extends BaseActivity implements View.OnClickListener, TbsReaderView.ReaderCallback {

    @BindView(R.id.file_display_tv_back)
    TextView tvBack;
    @BindView(R.id.file_display_tv_title)
    TextView tvTitle;
    @BindView(R.id.file_display_iv_fileopen)
    ImageView ivFileOpen;
    @BindView(R.id.file_display_tv_download_hint)
    TextView tvDownloadHint;
    @BindView(R.id.file_display_pb_progress)
    ProgressBar pbProgress;
    @BindView(R.id.file_display_title)
    RelativeLayout relTitle;
    @BindView(R.id.file_display_rel_tbsView)
    RelativeLayout relTbsView;

    /**
     * Created in initView and added to relTbsView; it renders the file and reports reader actions
     * back through onCallBackAction.
     */
    private TbsReaderView readerView;

    // 临时文件存放目录
    private File tempDir = null;
    // 需要打开的文件
    private File targetFile = null;
    // 打开后的文件
    private File openedFile = null;
    // 文件大小
    private int fileSize;
    // 已下载的字节数
    private int downloadedBytes;
    // 每次读取的字节数
    private int bytesRead;

    // 跳转的文件名
    private String fileName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_display;
    }

    @Override
    protected void initView() {
        // ButterKnife.bind must run before any bound view field below is used, otherwise those
        // fields are still null.
        ButterKnife.bind(this);
        // 沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar
            SystemBarTintManager.setTranslucentFlags(this);
            // With translucent flags the content is drawn under the status bar, so the title bar
            // is made taller by the status bar height to keep its 48 dp content below it.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 获取系统状态栏高度
            int topMargin = AppUtils.pxToDp(mContext, tintManager.getConfig().getStatusBarHeight());
            // Only a status bar of at least 20 dp enlarges the title: for a 24 dp bar the title
            // becomes 72 dp, converted back to pixels for the layout params.
            if (topMargin >= 20) {
                ViewGroup.LayoutParams params = relTitle.getLayoutParams();
                // 48 标题栏固定高度
                params.height = AppUtils.dpToPx(mContext, topMargin + 48);
                relTitle.setLayoutParams(params);
            }
        }

        // Passing this as the callback routes reader events to onCallBackAction.
        readerView = new TbsReaderView(this, this);
        // 把tbsReaderView添加进rel_tbsView中
        relTbsView.addView(readerView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        tvBack.setOnClickListener(new ActivityClickListener(this));
        ivFileOpen.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        tvDownloadHint.setText(R.string.open_file_text);
        // 检查存储权限
        if (EasyPermissions.hasPermissions(mContext, PermissionUtils.storagePermissions)) {
            // Reached only when storage permission is granted; without it nothing is loaded and
            // only a toast is shown.
            Intent intent = getIntent();
            // islocal defaults to false, so an intent without it is treated as a network file.
            boolean islocal = intent.getBooleanExtra("islocal", false);
            // 加载本地文件
            if (islocal) {
                fileName = intent.getStringExtra("name");
                // 文件路径
                String path = intent.getStringExtra("path");

                // For a local file the parent directory becomes tempDir, so the containment check
                // in openFile is made against the file's own folder.
                targetFile = new File(path);
                tempDir = targetFile.getParentFile();
                // 设置文件名
                tvTitle.setText(fileName);
                ivFileOpen.setVisibility(View.VISIBLE);
                openFile();
            }
            // 加载网络文件
            else {
                tempDir = new File(FileUtils.getDownloadDir());
                // flag chooses how id is read: 1 means id is the whole download URL and the local
                // name comes from fileName, 0 means id is an attachment id that also names the
                // cached file, and any other value loads nothing.
                int flag = intent.getIntExtra("flag", 0);
                // isdown defaults to 1, so the open icon is shown unless the caller passes another
                // value.
                int isdown = intent.getIntExtra("isdown", 1);
                String id = intent.getStringExtra("id");
                fileName = intent.getStringExtra("name");
                // An empty or missing name is replaced by the current time in milliseconds, so
                // later steps always have a non-empty fileName.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = String.valueOf(System.currentTimeMillis());
                }
                tvTitle.setText(fileName);
                // 如果没有下载权限则不显示下载图标
                if (isdown == 1) {
                    //有下载权限
                    ivFileOpen.setVisibility(View.VISIBLE);
                }
                switch (flag) {
                    case 1:
                        // 此时 id 为完整的下载地址
                        targetFile = new File(tempDir.getPath(), FileUtils.getFileName(fileName));
                        // Rejects names that canonicalize outside tempDir, such as one containing
                        // "../", before anything is written there.
                        if (!isInsideDir(tempDir, targetFile)) {
                            ToastCompat.makeToast(mContext, R.string.open_file_fail_text, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // 如果文件存在直接打开否则下载文件
                        if (targetFile.exists()) {
                            // 文件存在直接打开
                            openFile();
                        } else {
                            // 下载文件
                            downloadFile(id);
                        }
                        break;
                    case 0:
                        // The cached copy is stored under the bare id with no extension; openFile
                        // adds the extension only while the file is displayed.
                        targetFile = new File(tempDir.getPath(), id);
                        if (!isInsideDir(tempDir, targetFile)) {
                            ToastCompat.makeToast(mContext, R.string.open_file_fail_text, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // 如果文件存在直接打开否则下载文件
                        if (targetFile.exists()) {
                            // 文件存在直接打开
                            openFile();
                        } else {
                            // 下载文件
                            String url = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "id=" + id + "&token=" + mSharedPreferencesHelper.getString("token") + "&os=1&ver=9.55&productid=1";
                            // The token is read from shared preferences each time, so the URL
                            // carries the currently stored token.
                            downloadFile(url);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // 没有存储权限
        else {
            ToastCompat.makeToast(mContext, getString(R.string.permission_save_denied_hint), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下载并打开文件
     *
     */
    private void downloadFile(final String url) {
        // 在优先级线程池进行该操作
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                // The counters are reset before each download because progressHandler reads them
                // to draw the bar.
                fileSize = 0;
                bytesRead = 0;
                downloadedBytes = 0;

                FileOutputStream output = null;
                InputStream stream = null;
                try {
                    if (!tempDir.exists()) {
                        tempDir.mkdirs();
                    }
                    // Any existing file is replaced by a fresh empty one, so a download never
                    // appends to old contents.
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    targetFile.createNewFile();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // This takes only the first stored cookie, and sends none when the store is
                    // empty.
                    if (!new PersistentCookieStore(mContext).getCookies().isEmpty()) {
                        connection.setRequestProperty("cookie", new PersistentCookieStore(mContext).getCookies().get(0).getName()
                                + "=" + new PersistentCookieStore(mContext).getCookies().get(0).getValue());
                    }
                    connection.connect();
                    // getContentLength returns -1 when the server sends no length; the value is
                    // used only as the progress denominator and in the hint text.
                    fileSize = connection.getContentLength();
                    stream = connection.getInputStream();
                    if (stream == null) {
                        throw new RuntimeException("stream is null");
                    }
                    output = new FileOutputStream(targetFile);
                    // The buffer is 1 MB; read returns -1 at end of stream, which ends the loop,
                    // and each chunk written sends one progress update.
                    byte buffer[] = new byte[1024 * 1024];
                    while ((bytesRead = stream.read(buffer)) > 0) {
                        output.write(buffer, 0, bytesRead);
                        downloadedBytes += bytesRead;
                        progressHandler.sendEmptyMessage(0);
                    }
                    // Message 1 is sent only after the loop finishes without an exception, so
                    // openFile runs only on a complete file.
                    progressHandler.sendEmptyMessage(1);
                } catch (MalformedURLException e) {
                    // MalformedURLException is caught before IOException, its superclass; it and
                    // any non-IO exception report code 0, while other IO errors report code 1.
                    resultHandler.sendEmptyMessage(0);
                    // delete file if exist
                    if (targetFile.exists()) {
                        // Removing the partial file keeps a later visit's exists() check from
                        // opening a truncated download.
                        targetFile.delete();
                    }
                } catch (IOException e) {
                    resultHandler.sendEmptyMessage(1);
                    // delete file if exist
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                } catch (Exception e) {
                    resultHandler.sendEmptyMessage(0);
                    // delete file if exist
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                } finally {
                    // The output is closed before the input; an IOException from either close is
                    // only printed and not shown to the user.
                    try {
                        if (output != null) {
                            output.close();
                        }
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 调用文档查看工具进行查看
     */
    private void openFile() {
        // Hides the download hint once the file is ready to show.
        tvDownloadHint.setVisibility(View.GONE);
        // 给目标文件最后添加后缀名
        openedFile = new File(targetFile.getPath() + "." + new FileTypeHelper().getExtension(fileName));
        // Example: with targetFile /dl/123 and an extension of pdf, openedFile is /dl/123.pdf; it
        // must still lie inside tempDir, otherwise openedFile is cleared so the open button and
        // onDestroy skip it.
        if (!isInsideDir(tempDir, openedFile)) {
            openedFile = null;
            ToastCompat.makeToast(mContext, R.string.open_file_fail_text, Toast.LENGTH_SHORT).show();
            return;
        }
        // 加完后缀名重新命名
        targetFile.renameTo(openedFile);
        // The reader receives the renamed path plus tempDir as its working directory.
        Bundle localBundle = new Bundle();
        localBundle.putString("filePath", openedFile.getPath());
        localBundle.putString("tempPath", tempDir.getPath());
        // 看是否支持读取
        boolean result = readerView.preOpen(new FileTypeHelper().getExtension(fileName), false);
        // preOpen tells whether the reader supports the extension; openFile is called on the
        // reader only if it does, otherwise a failure toast is shown.
        if (result) {
            readerView.openFile(localBundle);
        } else {
            // 提示无法打开此文件
            ToastCompat.makeToast(mContext, R.string.open_file_fail_text, Toast.LENGTH_SHORT).show();
        }
    }

    // 判断文件是否位于指定目录内
    private boolean isInsideDir(File dir, File file) {
        try {
            // Appending the separator makes "/a/bc" fail against the directory "/a/b" and also
            // rejects the directory itself; canonical paths resolve "..", so /dl/../x becomes /x
            // and fails, and a path that cannot be resolved counts as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    // 下载文件进度处理
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        // Runs on the thread that created the handler, the UI thread here, so it may touch views
        // while the worker keeps reading.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 更新进度条
                    tvDownloadHint.setText(mContext.getString(R.string.open_file_progress_text) + " (" + FileUtils.formatFileSize(downloadedBytes) + "/" + FileUtils.formatFileSize(fileSize) + ")");
                    // Example: 512,000 of 2,048,000 bytes gives 25.0, set as progress 25.
                    double percentage = (double) downloadedBytes / (double) fileSize * 100.0;
                    pbProgress.setProgress((int) percentage);
                    break;
                case 1:
                    // 文件下载完毕
                    openFile();
                    break;
            }
        }
    };

    // 下载文件回调处理
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        // Code 0 covers bad URLs and unexpected exceptions, code 1 covers IO failures during
        // connect or read; the partial file has already been deleted when either arrives.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 连接失败
                    ToastCompat.makeToast(mContext, R.string.download_connect_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // 下载失败
                    ToastCompat.makeToast(mContext, R.string.download_file_io_exception, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_display_tv_back:
                finish();
                break;
            case R.id.file_display_iv_fileopen:
                // The open button does nothing until openFile has produced openedFile and it still
                // exists on disk.
                if (openedFile != null && openedFile.exists()) {
                    FileUtils.openFile(mContext, fileName, openedFile, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reader is stopped before the displayed file is renamed back.
        readerView.onStop();
        // 还原为不带后缀名的文件名
        if (openedFile != null && targetFile != null) {
            // Restoring the extension-less name lets the next visit's targetFile.exists() check
            // find the cached download and skip downloading.
            openedFile.renameTo(targetFile);
        }
    }

    @Override
    public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {
        // Only reader action code 5000 is handled; all other actions are ignored.
        if (arg0 == 5000) {
            // 隐藏/显示标题栏
            toggleTitleBar();
        }
    }

    // 隐藏/显示标题栏
    private void toggleTitleBar() {
        // Hiding the title also enters full screen, hiding the status bar and letting the layout
        // extend past the screen bounds; showing it clears both flags again.
        if (relTitle.getVisibility() == View.VISIBLE) {
            relTitle.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_top_out));
            relTitle.setVisibility(View.GONE);
            // 进入沉浸式
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            relTitle.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_top_in));
            relTitle.setVisibility(View.VISIBLE);
            // 退出沉浸式
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
