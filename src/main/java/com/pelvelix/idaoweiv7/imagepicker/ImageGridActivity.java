/*
 * Shows a three-column grid of device images for picking, lets the user switch buckets through a
 * popup, and returns the choice with result code 11. initData uses imageSelector and rightButton,
 * which initView sets, so initView must run first. ImageDataSource reports buckets through
 * onBucketsLoaded, which fills both adapters. In mode 1 a tap returns one path at once; in other
 * modes a tap opens ImagePreviewActivity, and selection changes reach onSelectionChanged, which
 * refreshes the done and preview labels. Any result that comes back from the preview is passed
 * straight on to the caller.
 */
package com.pelvelix.idaoweiv7.imagepicker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.util.AppUtils;
import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseAppCompatActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/******************************************************************
 * 类描    述：  图片选择界面
 ******************************************************************/
public class ImageGridActivity extends BaseAppCompatActivity implements View.OnClickListener,
        ImageDataSource.OnBucketsLoadedListener, ImageGridAdapter.OnItemClickListener,
        ImageSelector.OnSelectionChangedListener {

    private FolderAdapter folderAdapter; // 文件夹的适配器
    private FolderPopupWindow folderPopup; // 文件夹弹出框
    private ImageGridAdapter gridAdapter; // 图片列表适配器
    private ImageSelector imageSelector; // 图片选择类对象
    private SystemBarTintManager statusBar;

    private TextView backButton; // 返回按钮
    private TextView rightButton; // 右边按钮
    private TextView dirText; // 目录名称展示
    private TextView previewText; // 预览文本

    private RecyclerView recyclerView; // 列表视图
    private RelativeLayout footerBar; // 底部
    private RelativeLayout dirLayout; // 底部文件日夹

    private List<ImageBucket> bucketList; // 图片集合

    /**
     * Request code for every ImagePreviewActivity launch; onActivityResult compares against it to
     * forward the preview's result.
     */
    private final int requestCode = 1001;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                Intent intent = new Intent();
                // Returns the selected paths under "imagelist" with result code 11, the same key
                // and code the preview uses, so callers handle both screens alike.
                intent.putStringArrayListExtra("imagelist", imageSelector.getSelectedImagePaths());
                setResult(11, intent);
                finish();
                break;
            case R.id.picture_footer_rel_dir:
                // Buckets arrive later through onBucketsLoaded; until then taps on the folder bar
                // do nothing.
                if (bucketList == null) {
                    return;
                }
                // The popup is rebuilt on each tap, and the folder adapter is reloaded with the
                // current bucket list before it is shown.
                showFolderPopup();
                folderAdapter.refreshData(bucketList);
                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                } else {
                    // Status bar gets a darker tint while the popup is open; the dismiss listener
                    // set in showFolderPopup restores the normal tint.
                    statusBar.setTintResource(R.color.video_person_bg_color);
                    folderPopup.showAtLocation(footerBar, Gravity.NO_GRAVITY, 0, 0);
                    int index = folderAdapter.getSelectIndex();
                    // Scrolls the list to one row above the selected bucket, stopping at zero: a
                    // selected index of 4 scrolls to 3, and 0 stays 0.
                    index = index == 0 ? index : index - 1;
                    folderPopup.setSelection(index);
                }
                break;
            case R.id.picture_footer_tv_preview:
                // Previews only the current selection, starting at its first image. extraFromItems
                // tells the preview to build its list from these paths rather than from
                // DataHolder.
                Intent intent2 = new Intent(context, ImagePreviewActivity.class);
                intent2.putExtra("position", 0);
                intent2.putStringArrayListExtra("imagelist", imageSelector.getSelectedImagePaths());
                intent2.putExtra("extraFromItems", true);
                startActivityForResult(intent2, requestCode);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the shared ImageSelector so later selection changes no longer call into
        // this finished activity.
        imageSelector.removeOnSelectionChangedListener(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The "flag" extra picks the mode and defaults to 0. Mode 1 is a single pick: no done or
        // preview buttons and no preselected paths.
        int mode = intent.getIntExtra("flag", 0);
        imageSelector.setSelectMode(mode);

        if (mode != 1) {
            ArrayList<String> tmp = intent.getStringArrayListExtra("imagelist");
            // Paths passed in by the caller restore the earlier selection so it shows as already
            // ticked.
            imageSelector.setSelectedImages(tmp);
            rightButton.setVisibility(View.VISIBLE);
            previewText.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new ActivityClickListener(this));
            previewText.setOnClickListener(new ActivityClickListener(this));
        }
        imageSelector.init(context);
        folderAdapter = new FolderAdapter(this, null);
        gridAdapter = new ImageGridAdapter(ImageGridActivity.this, null);
        // Runs the selection callback once with a null path so the labels show the starting count.
        // A null path matches no grid cell, so no cell is refreshed.
        onSelectionChanged(0, null, false);

        // Starts loading image buckets; this activity, the third argument, receives them in
        // onBucketsLoaded.
        new ImageDataSource(this, null, this);
    }

    @Override
    protected void initView() {
        statusBar = new SystemBarTintManager(this);
        statusBar.setStatusBarTintEnabled(true);
        statusBar.setTintResource(R.color.main_listtitle_color);
        TextView topbar_tv_title = (TextView) findViewById(R.id.include_topbar_tv_title);
        backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        dirText = (TextView) findViewById(R.id.picture_footer_tv_dir);
        previewText = (TextView) findViewById(R.id.picture_footer_tv_preview);
        recyclerView = (RecyclerView) findViewById(R.id.picture_recyclerview);
        footerBar = (RelativeLayout) findViewById(R.id.picture_footer_rel_bar);
        dirLayout = (RelativeLayout) findViewById(R.id.picture_footer_rel_dir);
        topbar_tv_title.setText(R.string.chat_pic);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ActivityClickListener(this));
        dirLayout.setOnClickListener(new ActivityClickListener(this));
        imageSelector = ImageSelector.getInstance();
        // The selector is shared, so it is reset before this screen registers for its selection
        // changes.
        imageSelector.reset();
        imageSelector.addOnSelectionChangedListener((ImageSelector.OnSelectionChangedListener) this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A preview result that carries data is forwarded with code 11 and the grid closes. The
        // preview's back button sets no result, so data is null and the grid stays open.
        if (requestCode == this.requestCode && data != null) {
            setResult(11, data);
            finish();
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 展示文件夹窗口
     */
    private void showFolderPopup() {
        folderPopup = new FolderPopupWindow(ImageGridActivity.this, folderAdapter);
        folderPopup.setOnItemClickListener((parent, view, position, id) -> {
            // Stores the chosen index in both the adapter and ImageSelector, then shows that
            // bucket's images in the grid and its name in the footer.
            folderAdapter.setSelectIndex(position);
            imageSelector.setCurrentImageFolderPosition(position);
            folderPopup.dismiss();

            ImageBucket imageBucket = (ImageBucket) parent.getAdapter().getItem(position);
            if (null != imageBucket) {
                gridAdapter.refreshData(imageBucket.images);
                dirText.setText(imageBucket.bucketName);
            }
        });
        folderPopup.setMargin(footerBar.getHeight());
        folderPopup.setOnDismissListener(() -> statusBar.setTintResource(R.color.main_listtitle_color));
    }

    @Override
    public void onBucketsLoaded(List<ImageBucket> bucketList) {
        // Kept for the folder-bar click and handed to the selector.
        this.bucketList = bucketList;
        imageSelector.setImageFolders(bucketList);
        // An empty list gives the grid null data; otherwise the first bucket is shown at first.
        if (bucketList.size() == 0) {
            gridAdapter.refreshData((ArrayList<ImageItem>) null);
        } else {
            gridAdapter.refreshData(bucketList.get(0).images);
        }
        gridAdapter.setOnItemClickListener(this);
        // Three columns, with 2dp spacing converted to pixels. Layout, spacing and adapter are
        // attached only once the buckets have arrived.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, AppUtils.dpToPx(this, 2), false));
        recyclerView.setAdapter(gridAdapter);
        folderAdapter.refreshData(bucketList);
    }

    @Override
    public void onItemClick(View view, ImageItem item, int position) {
        // Single mode clears any selection and returns the tapped item's path under "path". The
        // position indexes the selector's current bucket items.
        if (imageSelector.getSelectMode() == 1) {
            imageSelector.clearSelectedImages();
            Intent intent = new Intent();
            intent.putExtra("path", imageSelector.getCurrentImageFolderItems().get(position).path);
            setResult(11, intent);
            finish();
        } else {
            // Multi mode passes the current bucket's items through DataHolder under
            // "dh_current_image_folder_items" instead of the intent. The preview reads that key
            // when extraFromItems is absent.
            Intent intent2 = new Intent(context, ImagePreviewActivity.class);
            intent2.putExtra("position", position);
            DataHolder.getInstance().save("dh_current_image_folder_items", imageSelector.getCurrentImageFolderItems());
            startActivityForResult(intent2, requestCode);
        }

    }

    @Override
    @SuppressLint("ResourceType")
    public void onSelectionChanged(int position, String path, boolean isCheck) {
        int selectionCount = imageSelector.getSelectImageCount();
        // With a count of 3, both labels get "(3)" appended and are enabled with the selector
        // colours; a count of 0 shows the plain labels, disabled and greyed.
        if (selectionCount > 0) {
            rightButton.setText(context.getString(R.string.done) + "(" + imageSelector.getSelectImageCount() + ")");
            rightButton.setEnabled(true);
            previewText.setEnabled(true);
            previewText.setText(context.getString(R.string.picture_preview) + "(" + imageSelector.getSelectImageCount() + ")");
            rightButton.setTextColor(ContextCompat.getColorStateList(context, R.drawable.topbar_right_text_selector));
            previewText.setTextColor(ContextCompat.getColorStateList(context, R.drawable.topbar_right_text_selector));
        } else {
            rightButton.setText(context.getString(R.string.done));
            rightButton.setEnabled(false);
            previewText.setEnabled(false);
            previewText.setText(context.getString(R.string.picture_preview));
            rightButton.setTextColor(ContextCompat.getColor(context, R.color.white_secondary_inverted));
            previewText.setTextColor(ContextCompat.getColor(context, R.color.white_secondary_inverted));
        }
        // Refreshes only the first grid cell whose path equals the changed path, then stops; a
        // null path matches none.
        for (int i = 0; i < gridAdapter.getItemCount(); i++) {
            if (gridAdapter.getItem(i).path != null && gridAdapter.getItem(i).path.equals(path)) {
                gridAdapter.notifyItemChanged(i);
                return;
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture;
    }

}
