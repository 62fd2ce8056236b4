/*
 * PagerAdapter that turns each list entry into a zoomable PhotoView and resolves where the image
 * comes from according to sourceType. A source can be a local file, an avatar URL, a server
 * attachment download URL built from stored token and product id, or, for chat items, either. Each
 * page's long-press context menu rebuilds the same URL to find the image in the loader's disk
 * cache or a local file. Only when one exists does it record that file in imagePath and add menu
 * entries, which ImageShowActivity handles by the shared static ids. Tapping a page closes the
 * activity. The loading listener reports failures and saves downloaded chat images as "<id>.jpg"
 * for later menus.
 */
package com.pelvelix.idaoweiv7.activity.colleaguecircle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.wechat.ChatItemBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.photoview.PhotoView;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageShowAdapter extends PagerAdapter {
    private Activity activity;
    /**
     * Holds Strings for source types 3, 4 and 6, AttachFileBean for 0 and 2, and ChatItemBean for
     * 5. instantiateItem casts entries accordingly.
     */
    private List<?> items = new ArrayList<>();
    // 图片来源类型：0、2为附件，3、4、6为图片地址，5为聊天
    private int sourceType;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PrefsStore prefs;
    /**
     * Taken once at construction. onLoadingComplete compares bitmap heights against it.
     */
    private int screenHeight;

    public ImageShowAdapter(Activity activity, int sourceType) {
        this.activity = activity;
        this.sourceType = sourceType;
        prefs = new PrefsStore(this.activity, "IDaoweiV7");
        screenHeight = AppUtils.getScreenHeight(activity);
    }

    /**
     * Item ids shared with ImageShowActivity.onContextItemSelected, which matches on them to run
     * the chosen action.
     */
    public static int SAVE_MENU_ID = 101;
    public static int CHAT_MENU_ID = 102;
    public static int PRINT_MENU_ID = 103;
    public static int WEIXIN_MENU_ID = 104;
    public static int CIRCLE_MENU_ID = 105;
    public static int WEIXIN_CIRCLE_MENU_ID = 106;

    /**
     * Local path of the page whose context menu was built last. It is set just before the menu
     * items are added and read back by the activity when an item is picked.
     */
    private String imagePath;
    /**
     * Written in instantiateItem for sourceType 5. Empty means the page was shown from a local
     * path.
     */
    private String chatImageId;

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager discard and recreate every page whenever the data set
        // is reported as changed.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final PhotoView view = new PhotoView(activity);

        // 列表项为字符串：本地路径、头像地址或附件id
        if (sourceType == 3 || sourceType == 4 || sourceType == 6) {
            final String imageId = (String) items.get(position);
            if (FileUtils.fileExists(imageId)) {
                imageLoader.displayImage("file://" + imageId, view, ImageOptions.getDisplayOptions(), loadingListener);
            } else if (sourceType == 4) {
                String headPic = imageId;
                if (!TextUtils.isEmpty(headPic)) {
                    // Strips the ".100." size marker, so "p/a.100.jpg" becomes "p/a.jpg". A
                    // relative result then gets the stored "headphotosrc" prefix.
                    if (headPic.contains(".100.")) {
                        headPic = headPic.replace(".100.", ".");
                    }
                    if (!headPic.startsWith("http")) {
                        headPic = prefs.getString("headphotosrc") + headPic;
                    }
                }
                imageLoader.displayImage(headPic, view, ImageOptions.getDisplayOptions(), loadingListener);
            } else {
                String url = ApiUrls.siteBaseUrl
                        + ApiUrls.attachDownloadUrl + "token=" + prefs.getString("token") + "&os=1&ver=9.55&productid="
                        + prefs.getString("productid") + "&id=" + imageId;
                imageLoader.displayImage(url, view, ImageOptions.getDisplayOptions(), loadingListener);
            }
        } else if (sourceType == 0) {
            final AttachFileBean file = (AttachFileBean) items.get(position);
            // File type 0 is downloaded by attachment id. Other types use the stored
            // attach_storage path, normalized like an avatar path.
            if (file.getFileType() == 0) {
                String url = ApiUrls.siteBaseUrl
                        + ApiUrls.attachDownloadUrl + "token=" + prefs.getString("token") + "&os=1&ver=9.55&productid="
                        + prefs.getString("productid") + "&id=" + file.getAttach_id();
                imageLoader.displayImage(url, view, ImageOptions.getDisplayOptions(), loadingListener);
            } else {
                String url = file.getAttach_storage();
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains(".100.")) {
                        url = url.replace(".100.", ".");
                    }
                    if (!url.startsWith("http")) {
                        url = prefs.getString("headphotosrc") + url;
                    }
                }
                imageLoader.displayImage(url, view, ImageOptions.getDisplayOptions(), loadingListener);
            }
        } else if (sourceType == 2) {
            final String id = ((AttachFileBean) items.get(position)).getAttach_id();
            // For type 2 the attach_id field may hold a local file path, which is checked first.
            if (FileUtils.fileExists(id)) {
                imageLoader.displayImage("file://" + id, view, ImageOptions.getDisplayOptions(), loadingListener);
            } else {
                String url = ApiUrls.siteBaseUrl
                        + ApiUrls.attachDownloadUrl + "token=" + prefs.getString("token") + "&os=1&ver=9.55&productid="
                        + prefs.getString("productid") + "&id=" + id;
                imageLoader.displayImage(url, view, ImageOptions.getDisplayOptions(), loadingListener);
            }
        } else if (sourceType == 5) {
            chatImageId = "";
            ChatItemBean chatItemBean = (ChatItemBean) items.get(position);
            // A chat item with top 1 and no summary is a locally held image whose path is in
            // getTime(). Otherwise the summary is the server attachment id.
            if (chatItemBean.getTop() == 1 && TextUtils.isEmpty(chatItemBean.getSummary())) {
                imageLoader.displayImage("file://" + chatItemBean.getTime(), view, ImageOptions.getDisplayOptions(), loadingListener);
            } else {
                chatImageId = chatItemBean.getSummary();
                String url = ApiUrls.siteBaseUrl
                        + ApiUrls.attachDownloadUrl + "token=" + prefs.getString("token") + "&os=1&ver=9.55&productid="
                        + prefs.getString("productid") + "&id=" + chatImageId;
                imageLoader.displayImage(url, view, ImageOptions.getDisplayOptions(), loadingListener);
            }
        }
        // Each branch rebuilds exactly the URL used for display above, because the disk cache is
        // keyed by that URL. A different string would miss the cached file and the menu would stay
        // empty.
        view.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
            if (sourceType == 0) {
                AttachFileBean attachFileBean = (AttachFileBean) items.get(position);
                File imageFile;
                if (attachFileBean.getFileType() == 0) {
                    String url = ApiUrls.siteBaseUrl
                            + ApiUrls.attachDownloadUrl + "token=" + prefs.getString("token") + "&os=1&ver=9.55&productid="
                            + prefs.getString("productid") + "&id=" + attachFileBean.getAttach_id();
                    imageFile = imageLoader.getDiskCache().get(url);
                } else {
                    String url = attachFileBean.getAttach_storage();
                    if (!TextUtils.isEmpty(url)) {
                        if (url.contains(".100.")) {
                            url = url.replace(".100.", ".");
                        }
                        if (!url.startsWith("http")) {
                            url = prefs.getString("headphotosrc") + url;
                        }
                    }
                    imageFile = imageLoader.getDiskCache().get(url);
                }
                // Menu entries appear only once the image is on disk, so actions always get a real
                // file path.
                if (imageFile.exists()) {
                    imagePath = imageFile.getPath();
                    menu.add(0, SAVE_MENU_ID, 0, activity.getString(R.string.save));
                    menu.add(0, PRINT_MENU_ID, 0, activity.getString(R.string.print));
                }
            } else if (sourceType == 2) {
                final String id = ((AttachFileBean) items.get(position)).getAttach_id();
                if (FileUtils.fileExists(id)) {
                    imagePath = id;
                    menu.add(0, SAVE_MENU_ID, 0, activity.getString(R.string.save));
                    menu.add(0, PRINT_MENU_ID, 0, activity.getString(R.string.print));
                } else {
                    String url = ApiUrls.siteBaseUrl
                            + ApiUrls.attachDownloadUrl + "token=" + prefs.getString("token") + "&os=1&ver=9.55&productid="
                            + prefs.getString("productid") + "&id=" + id;
                    File imageFile = imageLoader.getDiskCache().get(url);
                    if (imageFile.exists()) {
                        imagePath = imageFile.getPath();
                        menu.add(0, SAVE_MENU_ID, 0, activity.getString(R.string.save));
                        menu.add(0, PRINT_MENU_ID, 0, activity.getString(R.string.print));
                    }
                }
            } else if (sourceType == 3 || sourceType == 4 || sourceType == 6) {
                final String imageId = (String) items.get(position);
                if (FileUtils.fileExists(imageId)) {
                    imagePath = imageId;
                    menu.add(0, SAVE_MENU_ID, 0, activity.getString(R.string.save));
                    menu.add(0, PRINT_MENU_ID, 0, activity.getString(R.string.print));
                } else if (sourceType == 4) {
                    String headPic = imageId;
                    if (!TextUtils.isEmpty(headPic)) {
                        if (headPic.contains(".100.")) {
                            headPic = headPic.replace(".100.", ".");
                        }
                        if (!headPic.startsWith("http")) {
                            headPic = prefs.getString("headphotosrc") + headPic;
                        }
                    }
                    File imageFile = imageLoader.getDiskCache().get(headPic);
                    if (imageFile.exists()) {
                        imagePath = imageFile.getPath();
                        menu.add(0, SAVE_MENU_ID, 0, activity.getString(R.string.save));
                        menu.add(0, PRINT_MENU_ID, 0, activity.getString(R.string.print));
                    }
                } else {
                    String url = ApiUrls.siteBaseUrl
                            + ApiUrls.attachDownloadUrl + "token=" + prefs.getString("token") + "&os=1&ver=9.55&productid="
                            + prefs.getString("productid") + "&id=" + imageId;
                    File imageFile = imageLoader.getDiskCache().get(url);
                    if (imageFile.exists()) {
                        imagePath = imageFile.getPath();
                        menu.add(0, SAVE_MENU_ID, 0, activity.getString(R.string.save));
                        menu.add(0, PRINT_MENU_ID, 0, activity.getString(R.string.print));
                    }
                }
            } else if (sourceType == 5) {
                ChatItemBean chatItemBean = (ChatItemBean) items.get(position);
                if (chatItemBean.getTop() == 1 && TextUtils.isEmpty(chatItemBean.getSummary())) {
                    String filePath = chatItemBean.getTime();
                    if (FileUtils.fileExists(filePath)) {
                        imagePath = filePath;
                        menu.add(0, CHAT_MENU_ID, 0, activity.getString(R.string.chat_transfer_weixin));
                        menu.add(0, CIRCLE_MENU_ID, 0, activity.getString(R.string.chat_transfer_circle));
                        menu.add(0, WEIXIN_MENU_ID, 0, activity.getString(R.string.chat_transfer_wechat));
                        menu.add(0, WEIXIN_CIRCLE_MENU_ID, 0, activity.getString(R.string.chat_transfer_wechat_circle));
                        menu.add(0, SAVE_MENU_ID, 0, activity.getString(R.string.save));
                        menu.add(0, PRINT_MENU_ID, 0, activity.getString(R.string.print));
                    }
                } else {
                    // Server chat images are looked up as "<summary>.jpg" in the image directory,
                    // the file onLoadingComplete writes after the first download.
                    File folder = new File(FileUtils.getImageDir());
                    File file = new File(folder.getPath(), chatItemBean.getSummary() + ".jpg");
                    if (file.exists()) {
                        imagePath = file.getPath();
                        menu.add(0, CHAT_MENU_ID, 0, activity.getString(R.string.chat_transfer_weixin));
                        menu.add(0, CIRCLE_MENU_ID, 0, activity.getString(R.string.chat_transfer_circle));
                        menu.add(0, WEIXIN_MENU_ID, 0, activity.getString(R.string.chat_transfer_wechat));
                        menu.add(0, WEIXIN_CIRCLE_MENU_ID, 0, activity.getString(R.string.chat_transfer_wechat_circle));
                        menu.add(0, SAVE_MENU_ID, 0, activity.getString(R.string.save));
                        menu.add(0, PRINT_MENU_ID, 0, activity.getString(R.string.print));
                    }
                }
            }
        });
        // A single tap on a page closes the viewer.
        view.setOnViewTapListener((view1, v, v1) -> activity.finish());

        // Long press opens the context menu built above. Returning true consumes the event.
        view.setOnLongClickListener(v -> {
            view.showContextMenu();
            return true;
        });

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setItems(List<?> items) {
        // Replaces the list reference without copying it.
        this.items = items;
    }

    public String getImagePath() {
        return imagePath;
    }

    private ImageLoadingListener loadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            String message = null;
            // OUT_OF_MEMORY reuses the decoding-error text.
            switch (failReason.getType()) {
                case IO_ERROR:
                    message = activity.getString(R.string.image_io_error);
                    break;
                case DECODING_ERROR:
                    message = activity.getString(R.string.image_decoding_error);
                    break;
                case NETWORK_DENIED:
                    message = activity.getString(R.string.data_fail);
                    break;
                case OUT_OF_MEMORY:
                    message = activity.getString(R.string.image_decoding_error);
                    break;
                case UNKNOWN:
                    message = activity.getString(R.string.image_unknown_error);
                    break;
            }
            ToastCompat.makeToast(activity, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // Fetches the bitmap again by the same URI. This is synchronous and runs on the thread
            // delivering the callback.
            Bitmap bmp = imageLoader.loadImageSync(s);
            if (bmp != null) {
                // Images taller than the screen get a translation of twice their size and
                // CENTER_INSIDE. A 1000×4000 image is moved by (2000, 8000).
                if (bmp.getHeight() > screenHeight) {
                    Matrix matrix = new Matrix();
                    matrix.postTranslate(bmp.getWidth() * 2, bmp.getHeight() * 2);
                    ((PhotoView) view).setDisplayMatrix(matrix);
                    ((PhotoView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                // The first completed load of a server chat image is stored as "<attachId>.jpg"
                // at quality 100, the id being taken from the loaded URL. That file is what lets
                // the context menu offer forwarding and sharing for it.
                int idIndex = s.lastIndexOf("&id=");
                String loadedImageId = sourceType == 5 && !s.startsWith("file://") && idIndex >= 0
                        ? s.substring(idIndex + 4) : "";
                if (!TextUtils.isEmpty(loadedImageId)) {
                    File folder = new File(FileUtils.getImageDir());
                    File file = new File(folder.getPath(), loadedImageId + ".jpg");
                    // Existing files are kept, so repeat loads do not rewrite the image.
                    if (!file.exists()) {
                        ImageOptions.saveBitmap(loadedImageId + ".jpg", bmp, 100);
                    }
                }
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };
}
