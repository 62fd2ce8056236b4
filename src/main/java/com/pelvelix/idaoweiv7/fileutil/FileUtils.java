package com.pelvelix.idaoweiv7.fileutil;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.FileDisplayActivity;
import com.pelvelix.idaoweiv7.service.DownloadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件目录、文件大小、附件草稿解析及文件打开工具类。
 * 文本文件的读写（工作日志、备注、草稿、上传记录）继承自 util.FileUtils。
 * 所有目录都位于外部存储的 SAVE_DIR_NAME 目录下，返回的目录路径以分隔符结尾。
 */
public class FileUtils extends com.pelvelix.idaoweiv7.util.FileUtils {

    /** 外部存储中应用目录的名称 */
    public static final String SAVE_DIR_NAME = "idaowei";

    /**
     * SD卡是否可用
     */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外部存储根目录
     */
    public static String getSaveRootDir() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    private static String getAppRootDir() {
        return getSaveRootDir() + SAVE_DIR_NAME + File.separator;
    }

    /**
     * 图片目录（拍照、图片缓存、签名）
     */
    public static String getImageDir() {
        return getAppRootDir() + "image" + File.separator;
    }

    /**
     * 语音目录
     */
    public static String getVoiceDir() {
        return getAppRootDir() + "voice" + File.separator;
    }

    /**
     * 附件文件目录（聊天文件、导出文件）
     */
    public static String getFileDir() {
        return getAppRootDir() + "file" + File.separator;
    }

    /**
     * 下载目录（知识库、在线文件、安装包）
     */
    public static String getDownloadDir() {
        return getAppRootDir() + "download" + File.separator;
    }

    /**
     * 启动图目录（第二组图片信息对应的图片）
     */
    public static String getPrimaryDir() {
        return getAppRootDir() + "startup1" + File.separator;
    }

    /**
     * 启动图目录（第一组图片信息对应的图片）
     */
    public static String getSecondaryDir() {
        return getAppRootDir() + "startup2" + File.separator;
    }

    /**
     * 工作日志目录
     */
    public static String getWorkLogDir() {
        return getAppRootDir() + "log" + File.separator;
    }

    /**
     * 轨迹数据目录
     */
    public static String getTrackDir() {
        return getAppRootDir() + "track" + File.separator;
    }

    /**
     * 上传记录目录
     */
    public static String getUploadDir() {
        return getAppRootDir() + "upload" + File.separator;
    }

    /**
     * 工作日志文件路径
     */
    public static String getWorkLogPath(String fileName) {
        return getWorkLogDir() + fileName;
    }

    /**
     * 用户工作备注文件路径
     */
    public static String getNotePath(String userId) {
        return getAppRootDir() + "note" + File.separator + userId + ".txt";
    }

    /**
     * 用户上传记录文件路径
     */
    public static String getSdFilePath(String userId) {
        return getUploadDir() + userId + ".txt";
    }

    /**
     * 用户草稿文件路径
     */
    public static String getRecordFilePath(String userId) {
        return getAppRootDir() + "draft" + File.separator + userId + ".txt";
    }

    /**
     * 启动图信息文件（SD卡）
     */
    public static String getSdTextPath() {
        return getAppRootDir() + "tip0.txt";
    }

    /**
     * 启动图信息文件（普通文件夹）
     */
    public static String getLocalTextPath() {
        return getAppRootDir() + "tip1.txt";
    }

    /**
     * 未上传的轨迹数据文件路径
     */
    public static String getPendingDataPath() {
        return getTrackDir() + "pending.txt";
    }

    /**
     * 创建目录
     */
    public static void makeDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 清空目录下的所有文件，保留目录本身
     */
    public static void clearDir(String dirPath) {
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }

    /**
     * 删除目录及其中的所有文件
     */
    public static void deleteDir(String dirPath) {
        deleteRecursively(new File(dirPath));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * 删除多个文件
     *
     * @param paths 文件路径列表
     */
    public static void deleteFiles(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                new File(path).delete();
            }
        }
    }

    /**
     * 清除缓存的图片、语音和附件
     */
    public static void clearCache() {
        clearDir(getImageDir());
        clearDir(getVoiceDir());
        clearDir(getFileDir());
    }

    /**
     * 删除下载中断留下的空文件
     */
    public static void cleanupTempFiles() {
        String[] dirs = {getDownloadDir(), getFileDir()};
        for (String dirPath : dirs) {
            File[] children = new File(dirPath).listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isFile() && child.length() == 0) {
                        child.delete();
                    }
                }
            }
        }
    }

    /**
     * 文件是否存在
     */
    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 是否为网络地址
     */
    public static boolean isHttpUrl(String url) {
        return url != null && url.startsWith(ApiUrls.httpScheme);
    }

    /**
     * 文件字节数，文件不存在时为0
     */
    public static long getFileLength(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * 格式化的文件大小，如 "12.50KB"
     */
    public static String formatFileSize(File file) {
        return formatFileSize(getFileLength(file));
    }

    /**
     * 格式化的文件大小，如 "12.50KB"
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 路径中最后一个分隔符之后的文件名
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * 网络地址中的文件名（去掉参数）
     */
    public static String getFileNameFromUrl(String url) {
        String name = getFileName(url);
        int query = name.indexOf("?");
        return query >= 0 ? name.substring(0, query) : name;
    }

    /**
     * 解析草稿中以","分隔的图片（本地路径、网络地址或附件id），本地图片带缩略图
     */
    public static List<UploadBitmapBean> parseBitmapBeans(String ids) {
        List<UploadBitmapBean> beans = new ArrayList<>();
        if (TextUtils.isEmpty(ids)) {
            return beans;
        }
        for (String id : ids.split(",")) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            Bitmap bitmap = fileExists(id) ? decodeThumbnail(id) : null;
            beans.add(new UploadBitmapBean(id, bitmap));
        }
        return beans;
    }

    private static Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / sampleSize > 400 || options.outHeight / sampleSize > 400) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 解析草稿中以","分隔的语音，每项为 "id 时长"
     */
    public static List<UploadVoiceBean> parseVoiceBeans(String voices) {
        List<UploadVoiceBean> beans = new ArrayList<>();
        if (TextUtils.isEmpty(voices)) {
            return beans;
        }
        for (String voice : voices.split(",")) {
            if (TextUtils.isEmpty(voice)) {
                continue;
            }
            String[] parts = voice.split(" ");
            beans.add(new UploadVoiceBean(parts[0], parts.length > 1 ? parts[1] : "0"));
        }
        return beans;
    }

    /**
     * 解析草稿中以","分隔的本地文件路径，已不存在的文件被略过
     */
    public static List<UploadFileBean> parseFileBeans(String paths) {
        List<UploadFileBean> beans = new ArrayList<>();
        if (TextUtils.isEmpty(paths)) {
            return beans;
        }
        for (String path : paths.split(",")) {
            if (fileExists(path)) {
                File file = new File(path);
                beans.add(new UploadFileBean(path, file.getName(), formatFileSize(file), file));
            }
        }
        return beans;
    }

    /**
     * 打开网络附件
     *
     * @param flag   0：id为附件id，1：id为完整的下载地址，2：后台下载附件（不显示通知，不打开）
     * @param id     附件id或下载地址
     * @param name   文件名
     * @param isdown 1：允许下载到本地
     */
    public static void openFile(Context context, int flag, String id, String name, int isdown) {
        Intent intent;
        if (flag == 2) {
            intent = new Intent(context, DownloadService.class);
            intent.putExtra("flag", 2);
            intent.putExtra("id", id);
            intent.putExtra("name", name);
            context.startService(intent);
            return;
        }
        intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("isdown", isdown);
        startActivity(context, intent);
    }

    /**
     * 打开本地文件
     *
     * @param inApp true：在应用内查看，false：交给其他应用打开
     */
    public static void openFile(Context context, String name, File file, boolean inApp) {
        Intent intent;
        if (inApp) {
            intent = new Intent(context, FileDisplayActivity.class);
            intent.putExtra("islocal", true);
            intent.putExtra("name", name);
            intent.putExtra("path", file.getPath());
        } else {
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, "android.file.path", file) : Uri.fromFile(file);
            String extension = new FileTypeHelper().getExtension(name);
            String mimeType = extension == null ? null
                    : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(context, intent);
    }

    private static void startActivity(Context context, Intent intent) {
        // Services and the application context have no task of their own.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastCompat.makeToast(context, R.string.open_file_fail_text, Toast.LENGTH_SHORT).show();
        }
    }
}
