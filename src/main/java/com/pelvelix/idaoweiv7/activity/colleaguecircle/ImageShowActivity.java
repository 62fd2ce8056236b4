/*
 * Full-screen pager of images handed in through the launching Intent, with the list kind chosen by
 * the "flag" extra. initView binds views and enlarges the delete bar above a visible navigation
 * bar, and initData then needs those views. initData loads the list and builds an
 * ImageShowAdapter, which draws the pages and fills the long-press context menu.
 * onContextItemSelected then acts on the adapter's getImagePath, the local file resolved when that
 * menu was built: save, forward to chat or the colleague circle, share to WeChat through the UMeng
 * SDK, or print. For flag 6 a delete button returns a result to the caller.
 */
package com.pelvelix.idaoweiv7.activity.colleaguecircle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.print.PrintHelper;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.wechat.SelectChatColleaguesActivity;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.photoview.HackyViewPager;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageShowActivity extends BaseActivity implements View.OnClickListener {
    private HackyViewPager viewPager;
    private TextView indicatorText;
    /**
     * Current page index, taken from the "position" extra and then updated on every page change.
     * It drives the "n/total" indicator.
     */
    private int position;
    private ImageShowAdapter adapter;
    /**
     * Starts empty, so a flag outside the handled values shows zero pages and hides the indicator.
     */
    private List<?> imageList = new ArrayList<>();
    private int dialogId;
    // 图片来源类型，为6时可删除
    private int flag;
    private RelativeLayout deleteLayout;
    private ImageView deleteButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_show;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageshow_iv_delete) {
            Intent intent = new Intent();
            intent.putExtra("isdelete", true);
            // Hands result code 11 and isdelete=true back to the starting screen, then closes. The
            // listener is attached only when flag is 6, so only that mode reaches this.
            setResult(11, intent);
            finish();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // 保存
        if (item.getItemId() == ImageShowAdapter.SAVE_MENU_ID) {
            // getImagePath is whatever the adapter stored while building this menu, so it always
            // refers to the long-pressed page's local file.
            ImageOptions.saveImage(adapter.getImagePath(), mContext, true);
            return true;
        }
        // 聊天转发
        else if (item.getItemId() == ImageShowAdapter.CHAT_MENU_ID) {
            Intent intent = new Intent(mContext, SelectChatColleaguesActivity.class);
            // Forwards the local image path as "content" along with the dialog id read in
            // initData.
            intent.putExtra("flag", 7);
            intent.putExtra("dialog_id", dialogId);
            intent.putExtra("content", adapter.getImagePath());
            startActivity(intent);
            return true;
        }
        // 转发同事圈
        else if (item.getItemId() == ImageShowAdapter.CIRCLE_MENU_ID) {
            Intent intent = new Intent(mContext, CreateColleagueCircleShareActivity.class);
            intent.putExtra("flag", 5);
            intent.putExtra("delete", false);
            intent.putExtra("path", adapter.getImagePath());
            mContext.startActivity(intent);
            return true;
        }
        // 微信
        else if (item.getItemId() == ImageShowAdapter.WEIXIN_MENU_ID) {
            String imagePath = adapter.getImagePath();
            // Sharing to a WeChat chat needs the WeChat app present. If it is missing, only a
            // toast is shown.
            if (UMShareAPI.get(mContext).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                UMImage image = new UMImage(this, new File(imagePath));
                //加入一张缩略图
                UMImage thumb = new UMImage(this, new File(imagePath));
                image.setThumb(thumb);
                //分享图片(本地或网络)
                new ShareAction(this)
                        .withMedia(image)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener).share();
            } else {
                ToastCompat.makeToast(mContext, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
            }

            return true;
        }
        // 微信朋友圈
        else if (item.getItemId() == ImageShowAdapter.WEIXIN_CIRCLE_MENU_ID) {
            String imagePath = adapter.getImagePath();
            // The timeline share checks the same WEIXIN install state as the chat share.
            if (UMShareAPI.get(mContext).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                UMImage image = new UMImage(this, new File(imagePath));
                UMImage thumb = new UMImage(this, new File(imagePath));
                image.setThumb(thumb);

                new ShareAction(this).withMedia(image)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).
                        setCallback(shareListener).share();

            } else {
                ToastCompat.makeToast(mContext, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
            }

            return true;
            // 打印
        } else if (item.getItemId() == ImageShowAdapter.PRINT_MENU_ID) {
            // The hint toast appears before loading. If the bitmap cannot be decoded, nothing is
            // printed and the hint has already been shown.
            ToastCompat.makeToast(mContext, mContext.getString(R.string.print_hint_text), Toast.LENGTH_LONG).show();
            String imagePath = adapter.getImagePath();
            Bitmap bitmap = mImageLoader.loadImageSync("file://" + imagePath);
            if (bitmap != null) {
                PrintHelper photoPrinter = new PrintHelper(mContext);
                // SCALE_MODE_FIT scales the whole bitmap to fit the page without cropping.
                photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                photoPrinter.printBitmap("print - bitmap", bitmap);
            }
            return true;
        }

        return super.onContextItemSelected(item);
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastCompat.makeToast(mContext, R.string.share_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastCompat.makeToast(mContext, "2131627099" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastCompat.makeToast(mContext, R.string.market_spread_share_cancle, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onDestroy() {
        // Frees the share SDK's hold on this activity before the base teardown.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    protected void initData() {
        final Intent intent = getIntent();
        // All three extras default to 0 when absent, and flag 0 selects the serializable
        // attachment list.
        position = intent.getIntExtra("position", 0);
        dialogId = intent.getIntExtra("dialog_id", 0);
        flag = intent.getIntExtra("flag", 0);

        // Flags 3, 4 and 6 carry plain strings (paths, avatar paths or attachment ids), while 0, 2
        // and 5 carry serialized bean lists. The adapter receives the same flag to know how to
        // cast items.
        if (flag == 3 || flag == 4 || flag == 6) {
            imageList = intent.getStringArrayListExtra("imagelist");
            if (flag == 6) {
                // deleteLayout is assigned in initView, so this relies on initView having run
                // first.
                deleteLayout.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new ActivityClickListener(this));
            }
        } else if (flag == 0 || flag == 2 || flag == 5) {
            imageList = (List) intent.getSerializableExtra("imagelist");
        }

        adapter = new ImageShowAdapter(this, flag);
        adapter.setItems(imageList);

        viewPager.setAdapter(adapter);
        // Passing false jumps straight to the requested page without a scroll animation.
        viewPager.setCurrentItem(position, false);
        if (imageList.size() > 1) {
            // Position is zero-based, so position 0 of 5 images shows "1/5". A single image hides
            // the indicator entirely.
            indicatorText.setText((position + 1) + "/" + imageList.size());
        } else {
            indicatorText.setVisibility(View.GONE);
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            position = i;
            // With one image the indicator stays hidden, so it is not updated.
            if (imageList.size() > 1) {
                indicatorText.setText((position + 1) + "/" + imageList.size());
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    protected void initView() {
        viewPager = (HackyViewPager) findViewById(R.id.imageshow_viewpager);
        indicatorText = (TextView) findViewById(R.id.imageshow_tv_indicator);
        deleteButton = (ImageView) findViewById(R.id.imageshow_iv_delete);
        deleteLayout = (RelativeLayout) findViewById(R.id.imageshow_rel_delete);
        // 判断底部虚拟键是不是是否显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager.setTranslucentFlags(this);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 一般虚拟键高度为48dp
            int virtualHeight = AppUtils.pxToDp(mContext, tintManager.getConfig().getNavigationBarHeight(this));
            if (virtualHeight >= 20) {
                ViewGroup.LayoutParams layoutParams = deleteLayout.getLayoutParams();
                // Grows the delete bar so its 48 dp of content clears the navigation bar. A 48 dp
                // bar gives 96 dp.
                layoutParams.height = AppUtils.dpToPx(mContext, virtualHeight + 48);
                deleteLayout.setLayoutParams(layoutParams);
            }
        }
    }
}
