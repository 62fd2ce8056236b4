package com.pelvelix.idaoweiv7.imageload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 图片加载参数（universal-image-loader 的 DisplayImageOptions）与图片处理：
 * 保存、缩放、模糊、截图、定位水印、定位信息写入Exif、保存到相册
 */
public class ImageOptions {

    /** 加载中、地址为空、加载失败时显示的底色 */
    private static final int PLACEHOLDER_COLOR = 0xFFEEEEEE;

    private static DisplayImageOptions displayOptions;
    private static DisplayImageOptions headPhotoOptions;
    private static DisplayImageOptions localImageOptions;

    /**
     * 网络图片：内存与磁盘缓存，加载中与失败时显示灰色底
     */
    public static DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            ColorDrawable placeholder = new ColorDrawable(PLACEHOLDER_COLOR);
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(placeholder)
                    .showImageForEmptyUri(placeholder)
                    .showImageOnFail(placeholder)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return displayOptions;
    }

    /**
     * 头像：内存与磁盘缓存，加载中与失败时显示默认头像
     */
    public static DisplayImageOptions getHeadPhotoOptions() {
        if (headPhotoOptions == null) {
            headPhotoOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.default_logo)
                    .showImageForEmptyUri(R.mipmap.default_logo)
                    .showImageOnFail(R.mipmap.default_logo)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return headPhotoOptions;
    }

    /**
     * 本地图片（file://）：只用内存缓存，按照片的Exif方向显示
     */
    public static DisplayImageOptions getLocalImageOptions() {
        if (localImageOptions == null) {
            localImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return localImageOptions;
    }

    /**
     * 媒体资源的图片：公众号类（1、3）和自媒体账号（4）显示为头像，网站类显示为普通图片
     */
    public static DisplayImageOptions getMediaOptions(String mediaType) {
        if ("1".equals(mediaType) || "3".equals(mediaType) || "4".equals(mediaType)) {
            return getHeadPhotoOptions();
        }
        return getDisplayOptions();
    }

    /**
     * 图片地址中的中文和空格等字符按UTF-8编码，其余字符不变
     */
    public static String getImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > 0x7F || c == ' ') {
                try {
                    sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 从内存和磁盘缓存中删除地址里含有 name 的图片（如更换后的头像文件名）
     */
    public static void clearCachedImage(String name) {
        if (TextUtils.isEmpty(name) || !ImageLoader.getInstance().isInited()) {
            return;
        }
        MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        List<String> keys = new ArrayList<>(memoryCache.keys());
        for (String key : keys) {
            if (key.contains(name)) {
                memoryCache.remove(key);
                // 内存缓存的键是 "地址_宽x高"，磁盘缓存的键是地址本身
                int end = key.lastIndexOf('_');
                diskCache.remove(end > 0 ? key.substring(0, end) : key);
            }
        }
    }

    /**
     * 以JPEG格式、给定质量把图片写入 path（覆盖原文件）
     */
    public static void saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 以 fileName 为文件名把图片保存到图片目录（FileUtils.getImageDir()）
     */
    public static void saveBitmap(String fileName, Bitmap bitmap, int quality) {
        saveBitmap(bitmap, FileUtils.getImageDir() + fileName, quality);
    }

    /**
     * 宽或高超过屏幕时按比例缩小到屏幕以内，否则原样返回
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        int maxHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1 || maxWidth <= 0) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 模糊：先缩小到八分之一，再做横竖两遍半径为 radius（缩小后像素）的均值模糊，最后放大回原尺寸
     */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, bitmap.getWidth() / 8);
        int height = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int r = Math.max(1, Math.min(radius, Math.max(width, height)));
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = boxBlur(pixels, width, height, r, true);
        pixels = boxBlur(pixels, width, height, r, false);
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    private static int[] boxBlur(int[] src, int width, int height, int r, boolean horizontal) {
        int[] dst = new int[src.length];
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = src[horizontal ? line * width + k : k * width + line];
                    a += Color.alpha(c);
                    red += Color.red(c);
                    green += Color.green(c);
                    blue += Color.blue(c);
                    count++;
                }
                dst[horizontal ? line * width + i : i * width + line] =
                        Color.argb(a / count, red / count, green / count, blue / count);
            }
        }
        return dst;
    }

    /**
     * 把视图当前的内容画成图片；视图还没有尺寸时按包裹内容测量布局；宽或高为0时返回null
     */
    public static Bitmap captureView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 签到照片水印：姓名、地址、时间（从上到下）画在左下角
     */
    public static Bitmap addWatermark(Context context, Bitmap bitmap, String name, String address, String time) {
        return drawLines(bitmap, name, address, time);
    }

    /**
     * 定位水印：时间和定位地址画在左下角；没有定位时只画时间
     */
    public static Bitmap addWatermark(Bitmap bitmap, BDLocation location, Context context) {
        return addWatermark(bitmap, location, context, null);
    }

    /**
     * 定位水印：客户名称（有时）、时间和定位地址画在左下角
     */
    public static Bitmap addWatermark(Bitmap bitmap, BDLocation location, Context context, String customerName) {
        String time = location == null || TextUtils.isEmpty(location.getTime())
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                : location.getTime();
        String address = location == null ? null : location.getAddrStr();
        return drawLines(bitmap, customerName, time, address);
    }

    /**
     * 在图片的可变副本左下角自上而下画出非空的各行文字，字号为图片宽度的1/25，带阴影
     */
    private static Bitmap drawLines(Bitmap bitmap, String... lines) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12, result.getWidth() / 25f));
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        float margin = paint.getTextSize() / 2;
        float lineHeight = paint.getTextSize() * 1.3f;
        List<String> texts = new ArrayList<>();
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                texts.add(line);
            }
        }
        float y = result.getHeight() - margin - lineHeight * (texts.size() - 1);
        for (String text : texts) {
            canvas.drawText(text, margin, y, paint);
            y += lineHeight;
        }
        return result;
    }

    /**
     * 把定位的经纬度、时间写入 path 处照片的Exif；没有定位时不写
     */
    public static void writeLocationExif(String path, BDLocation location) {
        if (location == null || TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toExifDegrees(latitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude >= 0 ? "N" : "S");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toExifDegrees(longitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude >= 0 ? "E" : "W");
            if (!TextUtils.isEmpty(location.getTime())) {
                exif.setAttribute(ExifInterface.TAG_DATETIME, location.getTime().replace('-', ':'));
            }
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 度数写成Exif的“度/1,分/1,秒*1000/1000”形式 */
    private static String toExifDegrees(double value) {
        value = Math.abs(value);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        int seconds = (int) Math.round((value - minutes) * 60 * 1000);
        return degrees + "/1," + minutes + "/1," + seconds + "/1000";
    }

    /**
     * 把 path 处的图片复制到应用的保存目录并通知相册扫描；showToast 为 true 时提示保存位置（或失败）
     */
    public static void saveImage(String path, Context context, boolean showToast) {
        File source = TextUtils.isEmpty(path) ? null : new File(path);
        if (source == null || !source.exists()) {
            if (showToast) {
                ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        String dirPath = FileUtils.getSaveRootDir() + FileUtils.SAVE_DIR_NAME + File.separator;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = source.getName();
        if (!name.contains(".")) {
            name = name + ".jpg";
        }
        File target = new File(dir, name);
        InputStream in = null;
        OutputStream out = null;
        try {
            if (!target.getCanonicalFile().equals(source.getCanonicalFile())) {
                in = new FileInputStream(source);
                out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (showToast) {
                ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
            }
            return;
        } finally {
            close(in);
            close(out);
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        if (showToast) {
            ToastCompat.makeToast(context, context.getString(R.string.pic_save_text1) + dirPath
                    + context.getString(R.string.file_save_text2), Toast.LENGTH_SHORT).show();
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
