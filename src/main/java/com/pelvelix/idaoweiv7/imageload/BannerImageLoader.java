package com.pelvelix.idaoweiv7.imageload;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;

/**
 * 图片轮播（Banner）中附件图片的加载
 */
public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {

    /** 0：按附件id下载；1：按附件存储路径显示 */
    private int sourceType;

    public BannerImageLoader(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        AttachFileBean file = (AttachFileBean) path;
        PrefsStore prefs = new PrefsStore(context, "IDaoweiV7");
        String url;
        if (sourceType == 0) {
            url = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "token=" + prefs.getString("token")
                    + "&os=1&ver=9.55&productid=" + prefs.getString("productid") + "&id=" + file.getAttach_id();
        } else {
            // 与查看大图相同：去掉缩略图标记 ".100."，相对路径加上 headphotosrc 前缀
            url = file.getAttach_storage();
            if (!TextUtils.isEmpty(url)) {
                url = url.replace(".100.", ".");
                if (!url.startsWith("http")) {
                    url = prefs.getString("headphotosrc") + url;
                }
            }
        }
        ImageLoader.getInstance().displayImage(url, imageView, ImageOptions.getDisplayOptions());
    }
}
