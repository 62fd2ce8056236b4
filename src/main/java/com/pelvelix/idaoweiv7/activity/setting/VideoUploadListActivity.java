/*
 * Lists pending video uploads for the current user and lets the user start the upload service or
 * delete single entries. Records are read from a per-user file whose text is split into items by
 * "!!!!" and into seven fields by ";;;;". Only records whose sixth field names an existing file
 * are kept. Each kept record's full text is stored as displayName and serves as the key that the
 * service's broadcasts match on. While the activity is resumed, a receiver applies progress,
 * failure and completion broadcasts to the shared list, and updateEmptyState switches between the
 * list and the empty layout after each change.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.service.VideoUploadService;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频上传列表
 */
public class VideoUploadListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;                    //返回
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;                   //标题
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvPost;                    //发送
    @BindView(R.id.video_upload_list_ll_top)
    LinearLayout llTop;                 //头部
    @BindView(R.id.video_upload_list_ll_empty)
    LinearLayout llEmpty;               //空背景
    @BindView(R.id.video_upload_list_recyclerview)
    RecyclerView mRecyclerView;         //上传列表
    /**
     * Each entry keeps the raw record string in displayName and an upload state in sortOrder: 0
     * when loaded, a progress value from update broadcasts, or -100 after an exception broadcast.
     */
    private List<StatusBean> uploadList = new ArrayList();
    private VideoUploadAdapter adapter;
    /**
     * Context-menu item id that onContextItemSelected treats as a delete.
     */
    private final int deleteItemId = 11;
    /**
     * Non-null only between registerUploadReceiver and unregisterUploadReceiver.
     */
    private UploadStatusReceiver receiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_upload_list;
    }

    @Override
    protected void initData() {
        //获取文件
        String data = FileUtils.readSdFile(context, mSharedPreferencesHelper.getString("user_id"));
        // Parsing runs only when the text contains at least one "!!!!" separator; otherwise the
        // list stays empty and the state set in initView remains.
        if (!TextUtils.isEmpty(data) && data.contains("!!!!")) {
            for (String itemData : data.split("!!!!")) {
                if (!TextUtils.isEmpty(itemData) && itemData.contains(";;;;")) {
                    String[] infos = itemData.split(";;;;");
                    // String.split drops trailing empty strings, so a record such as
                    // "a;;;;b;;;;c;;;;d;;;;e;;;;/v.mp4;;;;" splits into only six parts and is
                    // skipped.
                    if (infos.length == 7) {
                        // infos[5] is used as a file path, and records whose file no longer exists
                        // are left out of the list.
                        File file = new File(infos[5]);
                        if (file.exists()) {
                            StatusBean statusBean = new StatusBean("", "");
                            // The whole record, separators included, is stored so it can be
                            // compared exactly with the "data" extra in broadcasts and passed back
                            // when deleting.
                            statusBean.displayName = itemData;
                            statusBean.sortOrder = 0;
                            uploadList.add(statusBean);
                        }
                    }
                }
            }
            // Uses the adapter built in initView, so initView must have run before this point.
            adapter.notifyDataSetChanged();
            updateEmptyState();
        }
    }

    @Override
    protected void initView() {
        // Fills the @BindView fields; every view access below depends on this running first.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);//开启沉浸效果
        //改变沉浸效果的颜色
        tintManager.setTintResource(R.color.main_listtitle_color);

        tvTitle.setText(R.string.video_upload_text);
        tvPost.setText(R.string.upload_text);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvPost.setOnClickListener(new ActivityClickListener(this));
        // The adapter is given uploadList, and the activity calls notify methods itself after each
        // change it makes to the list.
        adapter = new VideoUploadAdapter(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.setItems(uploadList);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button: {
                //启动上传
                if (!VideoUploadService.running) {
                    Intent service = new Intent(context, VideoUploadService.class);
                    context.startService(service);
                } else {
                    ToastCompat.makeToast(context, R.string.video_add_uploading_text, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case deleteItemId:
                // The selected position is checked against the list bounds. An out-of-range
                // position does nothing, but the item is still reported as handled.
                if (adapter.getSelectedPosition() >= 0 && adapter.getSelectedPosition() < uploadList.size()) {
                    String selectedItem = uploadList.get(adapter.getSelectedPosition()).displayName;
                    //删除这项
                    if (VideoUploadService.running) {
                        Intent delete = new Intent("com.pelvelix.idaoweiv7.service.video.upload.delete");
                        delete.putExtra("data", selectedItem);
                        //上传中
                        context.sendBroadcast(delete);
                    } else {
                        //上传结束了
                        //文件内删除当前这项
                        FileUtils.removeRecord(context, mSharedPreferencesHelper.getString("user_id"), selectedItem);
                    }
                    //界面删除这项
                    uploadList.remove(adapter.getSelectedPosition());
                    adapter.notifyDataSetChanged();
                    //判断是否要显示状态的布局
                    updateEmptyState();
                }
                // Returning true stops the menu event from being passed on further.
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so broadcasts sent while this screen is paused
        // are not received by it.
        unregisterUploadReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerUploadReceiver();
    }

    private class UploadStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "data" extra is the record string, matched against displayName in each case
            // below.
            final String data = intent.getStringExtra("data");
            switch (intent.getAction()) {
                case "com.pelvelix.idaoweiv7.service.video.upload.exception": {
                    int index = -1;
                    for (int i = 0; i < uploadList.size(); i++) {
                        if (data.equals(uploadList.get(i).displayName)) {
                            index = i;
                            // Marks only the first matching entry as failed with -100, and redraws
                            // just that row.
                            uploadList.get(i).sortOrder = -100;
                            break;
                        }
                    }
                    if (index != -1) {
                        adapter.notifyItemChanged(index);
                    }
                    break;
                }
                case "com.pelvelix.idaoweiv7.service.video.upload.done": {
                    List<StatusBean> deleteList = new ArrayList();
                    for (int i = 0; i < uploadList.size(); i++) {
                        if (data.equals(uploadList.get(i).displayName)) {
                            deleteList.add(uploadList.get(i));
                            // Only the first matching record is removed; the row is found first
                            // and then removed after the loop.
                            break;
                        }
                    }
                    uploadList.removeAll(deleteList);
                    //页面更新
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                    break;
                }
                case "com.pelvelix.idaoweiv7.service.video.upload.update": {
                    //刷新进度
                    int percent = intent.getIntExtra("progress", 0);
                    //序号
                    int index = -1;
                    for (int i = 0; i < uploadList.size(); i++) {
                        if (data.equals(uploadList.get(i).displayName)) {
                            index = i;
                            uploadList.get(i).sortOrder = percent;
                            break;
                        }
                    }
                    if (index != -1) {
                        adapter.notifyItemChanged(index);
                    }
                    break;
                }
            }
        }
    }

    /**
     * The upload button, the header and the list are shown only when there is at least one entry;
     * otherwise only the empty layout is shown.
     */
    private void updateEmptyState() {
        if (uploadList.size() > 0) {
            tvPost.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            llTop.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        } else {
            tvPost.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            llTop.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void registerUploadReceiver() {
        // The null check keeps repeated onResume calls from registering a second receiver.
        if (receiver == null) {
            receiver = new UploadStatusReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.service.video.upload.exception");
            filter.addAction("com.pelvelix.idaoweiv7.service.video.upload.done");
            filter.addAction("com.pelvelix.idaoweiv7.service.video.upload.update");
            context.registerReceiver(receiver, filter);
        }
    }

    private void unregisterUploadReceiver() {
        if (receiver != null) {
            this.unregisterReceiver(receiver);
            // Cleared so that the next onResume creates and registers a new receiver.
            receiver = null;
        }
    }
}
