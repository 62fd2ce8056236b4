/*
 * Shows images full screen in a pager, lets the user tick or untick each one in the shared
 * ImageSelector, and returns the selected paths. The list comes either from intent paths when
 * extraFromItems is true, or from the bucket items that ImageGridActivity stored in DataHolder.
 * initView binds views and registers for selection changes. initData then builds the adapter,
 * jumps to the start position, and keeps the checkbox and the "n/total" title in step with each
 * page. Done returns the paths with code 11; a photo tap slides both bars in or out.
 */
package com.pelvelix.idaoweiv7.imagepicker;

import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseAppCompatActivity;
import com.pelvelix.idaoweiv7.photoview.HackyViewPager;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;

/******************************************************************
 * 类描    述：  阅读附件大图
 ******************************************************************/
public class ImagePreviewActivity extends BaseAppCompatActivity implements ImageSelector.OnSelectionChangedListener {
    @BindView(R.id.image_preview_viewpager)
    HackyViewPager mViewpager; // 图片翻页控件
    @BindView(R.id.image_preview_tv_done)
    TextView tvDone; // 完成按钮
    @BindView(R.id.image_preview_tv_title)
    TextView tvTitle; // 标题title
    @BindView(R.id.image_preview_cb_check)
    CheckBox cbCheck; // 选中按钮
    /**
     * 标题
     */
    @BindView(R.id.image_preview_rel_title)
    RelativeLayout relTitle;
    /**
     * 底部
     */
    @BindView(R.id.image_preview_ll_botoom)
    LinearLayout llBotoom;

    private ArrayList<ImageItem> imageItems; // 图片集合
    /**
     * Zero-based; the title shows it plus one.
     */
    private int currentPosition = 0; // 当前预览图片位置
    private ImageSelector imageSelector; // 图片选择类
    private boolean extraFromItems = false; // 是否由传入的路径集合预览

    private ImagePageAdapter pageAdapter; // 图片适配器

    /**
     * 图片上下标题显示与不显示切换事件
     */
    private void toggleBars() {
        // The title bar's visibility decides both bars, so they always hide or show together, each
        // with its slide animation.
        if (relTitle.getVisibility() == View.VISIBLE) {
            relTitle.setAnimation(AnimationUtils.loadAnimation(ImagePreviewActivity.this, R.anim.anim_top_out));
            llBotoom.setAnimation(AnimationUtils.loadAnimation(ImagePreviewActivity.this, R.anim.anim_bottom_out));
            relTitle.setVisibility(View.GONE);
            llBotoom.setVisibility(View.GONE);
        } else {
            relTitle.setAnimation(AnimationUtils.loadAnimation(ImagePreviewActivity.this, R.anim.anim_top_in));
            llBotoom.setAnimation(AnimationUtils.loadAnimation(ImagePreviewActivity.this, R.anim.anim_bottom_in));
            relTitle.setVisibility(View.VISIBLE);
            llBotoom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        imageSelector.removeOnSelectionChangedListener(this);
        super.onDestroy();
    }

    @OnClick({R.id.image_preview_tv_back, R.id.image_preview_ll_check, R.id.image_preview_tv_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_preview_tv_back:
                finish();
                break;
            case R.id.image_preview_ll_check:
                // Flips the checkbox by hand, then reports the new state with position and path.
                // The selector's callback then updates the done label.
                ImageItem imageItem = imageItems.get(currentPosition);
                if (cbCheck.isChecked()) {
                    cbCheck.setChecked(false);
                } else {
                    cbCheck.setChecked(true);
                }
                imageSelector.updateSelectedImage(currentPosition, imageItem.path, cbCheck.isChecked());
                break;
            case R.id.image_preview_tv_done:
                // Same key and result code as the grid's done button, so the grid forwards this
                // result unchanged.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("imagelist", imageSelector.getSelectedImagePaths());
                setResult(11, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        currentPosition = intent.getIntExtra("position", 0);
        extraFromItems = intent.getBooleanExtra("extraFromItems", false);
        if (extraFromItems) {
            // 由传入的图片路径集合构建图片列表
            imageItems = new ArrayList<>();
            ArrayList<String> array = intent.getStringArrayListExtra("imagelist");
            for (int i = 0; i < array.size(); i++) {
                ImageItem item = new ImageItem();
                item.path = array.get(i);
                imageItems.add(item);
            }
        } else {
            // Reads the list ImageGridActivity.onItemClick saved under the same key.
            imageItems = (ArrayList<ImageItem>) DataHolder.getInstance().retrieve("dh_current_image_folder_items");
        }

        pageAdapter = new ImagePageAdapter(ImagePreviewActivity.this, imageItems);
        pageAdapter.setOnPhotoTapListener((view, x, y) -> toggleBars());
        mViewpager.setAdapter(pageAdapter);
        mViewpager.setCurrentItem(currentPosition, false);
        // Position 2 of 5 items shows "3/5".
        tvTitle.setText(currentPosition + 1 + "/" + imageItems.size());
        // A null path triggers only the done label update, showing the current count.
        onSelectionChanged(0, null, false);

        ImageItem item = imageItems.get(currentPosition);
        // One checkbox serves all pages, so its state is reloaded from the selector here and on
        // every page change.
        boolean isSelect = imageSelector.isSelected(item.path);
        cbCheck.setChecked(isSelect);
        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                ImageItem item = imageItems.get(currentPosition);
                boolean isSelect = imageSelector.isSelected(item.path);
                cbCheck.setChecked(isSelect);
                tvTitle.setText(currentPosition + 1 + "/" + imageItems.size());
            }
        });
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // On KitKat and later the status bar is translucent, so the title bar is made taller by
        // its height. A 24dp status bar gives 48 + 24 = 72dp; heights under 20dp leave it
        // unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager.setTranslucentFlags(this);
            SystemBarTintManager bar = new SystemBarTintManager(this);
            int barHigh = AppUtils.pxToDp(context,bar.getConfig().getStatusBarHeight());
            if(barHigh >= 20){
                ViewGroup.LayoutParams layoutParams = relTitle.getLayoutParams();
                layoutParams.height =  AppUtils.dpToPx(context,(float) (48 +barHigh));
                relTitle.setLayoutParams(layoutParams);
            }
        }
        imageSelector = ImageSelector.getInstance();
        imageSelector.addOnSelectionChangedListener((ImageSelector.OnSelectionChangedListener) this);
    }

    @Override
    public void onSelectionChanged(int position, String path, boolean isCheck) {
        // With two selected the label becomes done followed by "(2)"; at zero it is the plain
        // text.
        if (imageSelector.getSelectImageCount() > 0) {
            tvDone.setText(context.getString(R.string.done) + "(" + imageSelector.getSelectImageCount() + ")");
        } else {
            tvDone.setText(context.getString(R.string.done));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }
}
