/*
 * Lets the user put together the picture options of a vote, with or without a caption for each
 * picture, and returns them to the caller as a serialized list under "list" with result code 11. A
 * switch picks the mode. When it is off, the pictures show as a grid of thumbnails. When it is on,
 * they show as a list where a caption can be typed into each item's memo field. Toggling the
 * switch hands the current items from one adapter to the other. Tapping the trailing add slot
 * first checks storage permission, possibly through the EasyPermissions callbacks, then opens the
 * picker with the current paths. The picker's answer rebuilds the items of whichever adapter is
 * visible, and tapping a picture opens a full-screen viewer at its index.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.suke.widget.SwitchButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity implements the click, switch, grid-item and permission callbacks itself, so one
 * instance handles every event on this screen.
 */
public class VotePicContentAddActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks{
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;//返回
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;//标题
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;//确定
    /**
     * Caption switch; its checked state decides which of the two adapters holds the live items in
     * every handler below.
     */
    @BindView(R.id.vote_pic_content_add_sb_memo)
    SwitchButton sbMemo;
    /**
     * Thumbnail grid, shown while captions are off.
     */
    @BindView(R.id.vote_pic_content_add_gridview)
    MyGridView mGridView;
    /**
     * Captioned list, shown while captions are on.
     */
    @BindView(R.id.vote_pic_content_add_recyclerView)
    RecyclerView mRecyclerView;
    private VotePicContentAddAdapter recyclerAdapter;//适配器
    private VotePicContentAddGridAdapter gridAdapter;//适配器

    /********** 打开相册 **********/
    private final int requestCodeImage = 11;
    /********** 权限处理 **********/
    private final int requestCodePermission = 12;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vote_pic_content_add;
    }

    /**
     *  数据初始化
     */
    @Override
    protected void initData() {

        // Both adapters start from this one empty list, so a new vote begins with no pictures.
        List<VoteItemBean> items = new ArrayList<>();

        // 网格
        gridAdapter = new VotePicContentAddGridAdapter(context);
        gridAdapter.setItems(items);
        mGridView.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();

        // 列表
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerAdapter = new VotePicContentAddAdapter(context);
        recyclerAdapter.setItems(items);
        mRecyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();

        /********** 列表图片点击事件 **********/
        recyclerAdapter.setListener(position -> {

            // The code treats the slot one past the last picture as the add tile. With 2 pictures,
            // position 2 opens the picker and positions 0 or 1 open the viewer.
            if(position == recyclerAdapter.getItems().size()) {// 点击加号
                if(EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
                    openImagePicker();
                } else {
                    // Without storage permission, the request goes through PermissionUtils with
                    // requestCodePermission. The outcome comes back via onRequestPermissionsResult
                    // to onPermissionsGranted or onPermissionsDenied.
                    PermissionUtils.requestPermissions(this, context, 3, requestCodePermission);
                }
            } else {// 点击查看图片
                List<VoteItemBean> list = recyclerAdapter.getItems();
                // The viewer gets every picture path in list order plus the tapped index, so it
                // can start at that picture.
                ArrayList<String> lists = new ArrayList<String>();
                for(int i = 0; i < list.size(); i++) {
                    lists.add(list.get(i).item_obj);
                }
                Intent intentShow = new Intent(context, ImageShowActivity.class);
                intentShow.putStringArrayListExtra("imagelist", lists);
                intentShow.putExtra("position", position);
                intentShow.putExtra("flag", 4);
                context.startActivity(intentShow);
            }
        });


        Intent intent = getIntent();
        // flag 1 means an existing set is being edited and is passed in under "list". Any other
        // value, including the default 0, keeps the empty start.
        int flag = intent.getIntExtra("flag", 0);
        if(flag == 1) {// 编辑
            List<VoteItemBean> lstPics = (List<VoteItemBean>) intent.getSerializableExtra("list");
            boolean isChecked = false;
            if(null != lstPics && lstPics.size() > 0) {
                // Caption mode is inferred from the first item only: a non-empty memo there
                // switches the screen to the captioned list.
                isChecked = !TextUtils.isEmpty(lstPics.get(0).memo);
            }
            sbMemo.setChecked(isChecked);
            if(isChecked) {
                mGridView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                recyclerAdapter.setItems(lstPics);
                recyclerAdapter.notifyDataSetChanged();
            } else {
                mGridView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                gridAdapter.setItems(lstPics);
                gridAdapter.notifyDataSetChanged();
            }
        }

        // The listener is registered after the setChecked call above. This way the state restored
        // in edit mode does not run onCheckedChanged and copy items between adapters a second
        // time.
        sbMemo.setOnCheckedChangeListener(this);
    }

    /**
     *  视图初始化
     */
    @Override
    protected void initView() {
        // initData reads these view fields, so they must be bound before it runs.
        ButterKnife.bind(this);

        // Colours the status bar area with the title bar colour.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        tvTitle.setText(R.string.vote_add_content_title);
        tvRightButton.setText(R.string.confirm);
        tvBack.setVisibility(View.VISIBLE);
        tvRightButton.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvRightButton.setOnClickListener(new ActivityClickListener(this));

        mGridView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     *  按钮点击事件处理
     */
    @Override
    public void onClick(View v) {
        // The two top-bar buttons are told apart by view id.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:// 返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button:// 确定
                List<VoteItemBean> list = new ArrayList<>();
                // In caption mode every item needs a non-empty memo; the first empty one shows a
                // toast and keeps the screen open.
                if(sbMemo.isChecked()) {// 带说明
                    list = recyclerAdapter.getItems();
                    for(int i = 0; i < list.size(); i++) {
                        if(TextUtils.isEmpty(list.get(i).memo)) {
                            ToastCompat.makeToast(context, R.string.vote_add_content_memo_empty_notice, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else {// 不带说明
                    // Without captions, any memo typed earlier in caption mode is cleared to an
                    // empty string on the beans themselves before they are returned.
                    list = gridAdapter.getItems();
                    for(int i = 0; i < list.size(); i++) {
                        list.get(i).memo = "";
                    }
                }
                // An empty selection is refused with a toast. Otherwise the items go under "list"
                // and the screen closes with result code 11.
                if(list.size() != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("list", (Serializable) list);
                    setResult(11, intent);
                    finish();
                } else {
                    ToastCompat.makeToast(context, R.string.vote_add_content_empty_notice, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Toggling swaps the visible view and hands the current items to the adapter that becomes
        // visible, so pictures and typed memos carry over between modes.
        switch (view.getId()) {
            case R.id.vote_pic_content_add_sb_memo:
                if(isChecked) {
                    mGridView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    recyclerAdapter.setItems(gridAdapter.getItems());
                    recyclerAdapter.notifyDataSetChanged();
                } else {
                    mGridView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    gridAdapter.setItems(recyclerAdapter.getItems());
                    gridAdapter.notifyDataSetChanged();
                    // Hides the keyboard left open from typing captions when leaving caption mode.
                    AppUtils.hideKeyboard(this);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Same add-tile rule as the list: the grid adapter reports one cell more than there are
        // items, and that last position opens the picker.
        if(position == gridAdapter.getItems().size()) {// 点击加号
            if(EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
                openImagePicker();
            } else {
                PermissionUtils.requestPermissions(this, context, 3, requestCodePermission);
            }
        } else {// 点击查看图片
            List<VoteItemBean> list = gridAdapter.getItems();
            ArrayList<String> lists = new ArrayList<String>();
            for(int i = 0; i < list.size(); i++) {
                lists.add(list.get(i).item_obj);
            }
            Intent intentShow = new Intent(context, ImageShowActivity.class);
            intentShow.putStringArrayListExtra("imagelist", lists);
            intentShow.putExtra("position", position);
            intentShow.putExtra("flag", 4);
            context.startActivity(intentShow);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 图片选择回调
        if (requestCode == requestCodeImage && data != null) {

            // imagelist holds the picker's full selection in its own order, not only the newly
            // added pictures.
            List<String> lstPic = data.getStringArrayListExtra("imagelist");
            final List<VoteItemBean> lstPicsNew = new ArrayList<VoteItemBean>();
            List<VoteItemBean> lstPics = new ArrayList<VoteItemBean>();
            if(sbMemo.isChecked()) {// 带说明
                lstPics = recyclerAdapter.getItems();
            } else {// 不带说明
                lstPics = gridAdapter.getItems();
            }

            synchronized (this) {
                for(int i = 0; i < lstPic.size(); i++) {
                    // 当前图片地址
                    String url = lstPic.get(i);
                    // A picture already present keeps its bean, so its memo survives a re-pick; a
                    // path not seen before gets a fresh bean. For example, current [a with memo x,
                    // b] and returned [b, c] give [b, new c]: a is dropped and b keeps its memo.
                    VoteItemBean pic = null;
                    // 遍历原始列表
                    for(int j = 0; j < lstPics.size(); j++) {
                        // 原始图片已存在
                        if(url.equals(lstPics.get(j).item_obj)) {
                            pic = lstPics.get(j);
                            break;
                        }
                    }
                    if(pic == null) {
                        pic = new VoteItemBean();
                        pic.item_obj = url;
                    }
                    lstPicsNew.add(pic);
                }
            }

            // The rebuilt list replaces the items of whichever adapter the switch state says is
            // visible.
            if(sbMemo.isChecked()) {// 带说明
                recyclerAdapter.setItems(lstPicsNew);
                recyclerAdapter.notifyDataSetChanged();
            } else {// 不带说明
                gridAdapter.setItems(lstPicsNew);
                gridAdapter.notifyDataSetChanged();
            }

        } else if(requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {// AppSettingsDialog权限回调
            // Back from the system settings screen opened by the denial dialog: a toast is shown
            // unless every permission in PermissionUtils.allPermissions is now granted.
            if(!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name)
                        + context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            }
        }else {
            // Any other request code goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions reads the result and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 成功获得权限
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // The storage set is checked again because this callback can report only part of the
        // requested permissions as granted.
        if(requestCode == requestCodePermission &&
                EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
            openImagePicker();
        }
    }

    // 权限同意拒绝同意，并选中不再询问或者第一次拒绝时触发
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        // For any request code, a denial shows a dialog that leads to the app's system settings.
        // Returning from there lands in onActivityResult with
        // AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE.
        new AppSettingsDialog.Builder(this)
                .setTitle(context.getString(R.string.permission_notice))
                .setRationale(context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name)
                        + context.getString(R.string.permission_denied_notice2) + "？")
                .build().show();
    }

    /**
     * 打开图片选择页面
     */
    private void openImagePicker() {
        // The paths already chosen in the visible mode are passed along. The picker's reply comes
        // back to onActivityResult under requestCodeImage, where it replaces the visible adapter's
        // items.
        Intent intent = new Intent(context, ImageGridActivity.class);
        ArrayList<String> list = new ArrayList<String>();
        List<VoteItemBean> lists = new ArrayList<VoteItemBean>();
        if(sbMemo.isChecked()) {// 带说明
            lists = recyclerAdapter.getItems();
        } else {// 不带说明
            lists = gridAdapter.getItems();
        }
        for(int i = 0; i < lists.size(); i++) {
            list.add(lists.get(i).item_obj);
        }
        intent.putStringArrayListExtra("imagelist", list);
        startActivityForResult(intent, requestCodeImage);
    }
}
