/*
 * Shows one section of a farm-sales development record and edits it through server calls. The
 * "flag" extra selects the section as mode. initData picks a title and a loader for the mode.
 * Modes 0 and 5 load a field list, modes 1 and 2 load the chosen types, mode 3 loads the follow-up
 * list directly, and mode 4 loads the photo fields. Those loaders then call loadDetail to fill
 * each group's items or attachments. The adapters call the public methods to record the selected
 * position, item or attachment, and the dialog handlers and onActivityResult later read those
 * fields to delete, edit or upload. goBack returns whether any data is present, but only if a
 * detail load has succeeded since the latest one was started.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * <p>农资销售信息分类详情</p>
 */
public class FarmSalesInfoOperateInfoActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request code for FarmSalesInfoDefinedAddActivity, used both by the top-bar plus button and
     * by openDefinedAdd. onActivityResult reloads the affected data when it comes back with
     * non-null data.
     */
    public static final int REQUEST_DEFINED_ADD = 13;

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_iv_plus)
    ImageView ivAdd;
    @BindView(R.id.farmsales_info_operate_info_listview)
    MyListView mListView;
    @BindView(R.id.farmsales_info_operate_info_tv_no_data)
    TextView tvNoData;
    @BindView(R.id.farmsales_info_breeding_ll_type)
    LinearLayout breedingLlType;
    @BindView(R.id.farmsales_info_breeding_tv_title)
    TextView breedingTvTitle;
    @BindView(R.id.farmsales_info_breeding_iv_add)
    ImageView breedingIvAdd;
    @BindView(R.id.farmsales_info_breeding_iv_motify)
    ImageView breedingIvMotify;
    @BindView(R.id.farmsales_info_breeding_tv_type)
    TextView breedingTvType;
    @BindView(R.id.farmsales_info_breeding_tv_type_line)
    TextView breedingTvTypeLine;
    @BindView(R.id.farmsales_info_breeding_tv_time)
    TextView breedingTvTime;
    @BindView(R.id.farmsales_info_breeding_tv_time_line)
    TextView breedingTvTimeLine;
    @BindView(R.id.farmsales_info_operate_scrollview)
    ScrollView scrollView;

    /**
     * photoDialog is rebuilt on each showPhotoDialog call and cancelled by every chooser button in
     * onClick. noticeDialog is shared by showDeleteDialog and showNoticeDialog, and its confirm
     * button is routed by mode in onClick.
     */
    private Dialog photoDialog;
    private Dialog noticeDialog;

    /**
     * Each group's summary holds the field or code item id, which is sent as exid to loadDetail
     * and parsed as the field id for photo uploads. In mode 4, note holds the master_id of the
     * photo record. loadDetail fills items or attachFiles. followItems is used only in mode 3,
     * where fieldGroups stays unused.
     */
    private List<FarmSalesOperateInfoGroup> fieldGroups = new ArrayList<>();
    private List<FarmSalesInfoOperateInfoItemBean> followItems = new ArrayList<>();

    /**
     * Both adapters are created in initData before any loader runs, because the network callbacks
     * call setItems and notifyDataSetChanged on them. itemAdapter backs the list in mode 3 and
     * fieldAdapter in every other mode.
     */
    private FarmSalesInfoOperateInfoAdapter itemAdapter;
    private OperateInfoAdapter fieldAdapter;

    /**
     * captureFile is the file the camera app writes into. After the process is recreated this
     * field is null, and onActivityResult rebuilds the same path from captureTimeMillis, which
     * onRestoreInstanceState puts back.
     */
    private File captureFile;

    private File imageDir;
    private long captureTimeMillis = 0;

    private int mode; // 0=《运营情况》，1=《饲养情况》, 2=《喂饲料》, 3=《农资跟进决策》, 4=《产品照片》, 5=《其他》
    /**
     * isOwner decides whether the add and modify icons are shown. It is also passed to both
     * adapters.
     */
    private int isOwner; // 0=没有编辑权限，1=有编辑权限

    private String developId;
    private String developType;

    /**
     * selectedPosition is an index into fieldGroups, set by the adapter callbacks before a dialog
     * or a sub-screen opens. uploadImages, deleteAttach, deleteItem and the REQUEST_DEFINED_ADD
     * branch all index fieldGroups with it, so it must still be in range when they run.
     */
    private int selectedPosition;
    /**
     * selectedFieldIds holds the code item ids of the currently chosen types. It is rebuilt on
     * each successful loadBreedingInfo and sent as "list" to the type selection screen, so that
     * screen can preselect them.
     */
    private ArrayList<String> selectedFieldIds = new ArrayList<>();
    /**
     * These request codes and REQUEST_DEFINED_ADD must stay distinct, because onActivityResult and
     * onPermissionsGranted dispatch only on the code.
     */
    private final int REQUEST_CAMERA = 11;
    private final int REQUEST_IMAGE_PICK = 12;
    private final int REQUEST_SELECT_TYPE = 14;

    private final int REQUEST_PICK_PERMISSION = 15;
    private final int REQUEST_CAMERA_PERMISSION = 16;

    /**
     * selectedItem and selectedAttach are the targets of a pending delete, read when the confirm
     * button is pressed. hasChanged is cleared at the start of every loadDetail and set on its
     * success, and goBack reads it to decide whether to set a result.
     */
    private FarmSalesInfoOperateInfoItemBean selectedItem;
    private AttachFileBean selectedAttach;
    private boolean hasChanged;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_farmsales_info_operate_info;
    }

    @Override
    protected void initView() {
        // Binding must happen first, because every later line and every callback uses the bound
        // views.
        ButterKnife.bind(this);

        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));

        // The directory comes from FileUtils. takePhoto creates it on demand before the camera
        // needs it.
        imageDir = new File(FileUtils.getImageDir());

        // Missing extras fall back to 0, which means the operate section (mode 0) with no edit
        // rights.
        mode = getIntent().getIntExtra("flag", 0);
        isOwner = getIntent().getIntExtra("isOwner", 0);
        developId = getIntent().getStringExtra("develop_id");
        developType = getIntent().getStringExtra("develop_type");
    }

    @Override
    protected void initData() {
        // Only modes 1 and 2 show the type header and wire its add and modify icons. Only mode 3
        // wires the top-bar plus button, whose visibility depends on isOwner.
        if (mode == 0) {
            tvTitle.setText(R.string.farmsales_info_tv_operate_title);
        } else if (mode == 1) {
            tvTitle.setText(R.string.farmsales_info_tv_breeding_title);
            breedingLlType.setVisibility(View.VISIBLE);
            breedingTvTitle.setText(R.string.farmsales_info_tv_breeding_type);

            breedingIvAdd.setOnClickListener(new ActivityClickListener(this));
            breedingIvMotify.setOnClickListener(new ActivityClickListener(this));
        } else if (mode == 2) {
            tvTitle.setText(R.string.farmsales_info_tv_feed_title);
            breedingLlType.setVisibility(View.VISIBLE);
            breedingTvTitle.setText(R.string.farmsales_info_tv_feed_type);

            breedingIvAdd.setOnClickListener(new ActivityClickListener(this));
            breedingIvMotify.setOnClickListener(new ActivityClickListener(this));
        } else if (mode == 3) {
            tvTitle.setText(R.string.farmsales_follow_decision);
            if (isOwner == 1) {
                ivAdd.setVisibility(View.VISIBLE);
            } else {
                ivAdd.setVisibility(View.GONE);
            }
            ivAdd.setOnClickListener(new ActivityClickListener(this));
        } else if (mode == 4) {
            tvTitle.setText(R.string.farmsales_info_tv_photos_title);
        } else if (mode == 5) {
            tvTitle.setText(R.string.farmsales_info_tv_other_title);
        }

        itemAdapter = new FarmSalesInfoOperateInfoAdapter(context, FarmSalesInfoOperateInfoActivity.this, 0, isOwner);
        fieldAdapter = new OperateInfoAdapter(mode, context, FarmSalesInfoOperateInfoActivity.this, developId, developType, isOwner);

        // A mode outside 0 to 5 starts no loader, so the list stays unset and the screen stays
        // empty.
        if (mode == 0 || mode == 5) {
            loadFieldList();
        } else if (mode == 1 || mode == 2) {
            loadBreedingInfo();
        } else if (mode == 3) {
            loadDetail(0, "");
        } else if (mode == 4) {
            loadPhotoFields();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.include_topbar_iv_plus:
                // Only mode 3 wires this button, so the flag sent is always 3 + 3 = 6.
                // openDefinedAdd uses the same mode + 3 rule, so mode 0 sends 3 and mode 5 sends
                // 8.
                Intent timeIntent = new Intent(context, FarmSalesInfoDefinedAddActivity.class);
                timeIntent.putExtra("flag", mode + 3);
                timeIntent.putExtra("develop_id", developId);
                timeIntent.putExtra("develop_type", developType);
                startActivityForResult(timeIntent, REQUEST_DEFINED_ADD);
                break;
            case R.id.farmsales_info_breeding_iv_add:
            case R.id.farmsales_info_breeding_iv_motify:
                // Add and modify open the same selection screen. The flag sent is 0 for breeding
                // (mode 1) and 1 for feed (mode 2), and the current ids are passed so the screen
                // can preselect them.
                Intent addIntent = new Intent(context, FarmSalesInfoSelectTypeActivity.class);
                if (mode == 1) {
                    addIntent.putExtra("flag", 0);
                } else {
                    addIntent.putExtra("flag", 1);
                }
                addIntent.putExtra("develop_id", developId);
                addIntent.putExtra("list", selectedFieldIds);
                startActivityForResult(addIntent, REQUEST_SELECT_TYPE);
                break;
            // The dialog is cancelled first, then the delete runs. In mode 4 the target is
            // selectedAttach, set by setSelectedAttach. In every other mode it is selectedItem's
            // master_id. The null checks skip the delete when no target was recorded, for example
            // when showNoticeDialog ran without a prior selection.
            case R.id.dialog_notice_confirm:
                noticeDialog.cancel();
                if (mode == 4) {
                    if (selectedAttach != null) {
                        deleteAttach();
                    }
                } else {
                    if (selectedItem != null) {
                        deleteItem(selectedItem.master_id);
                    }
                }
                break;
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                break;
            // The camera path needs both camera and storage permission. If they are missing, the
            // request is made with REQUEST_CAMERA_PERMISSION, and onPermissionsGranted checks
            // again before calling takePhoto.
            case R.id.chooseimg_btn_camare:
                photoDialog.cancel();
                if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
                    takePhoto();
                }else {
                    PermissionUtils.requestPermissions(this , context , 1 , REQUEST_CAMERA_PERMISSION);
                }
                break;
            // Picking from the gallery needs only storage permission. A grant comes back through
            // onPermissionsGranted with REQUEST_PICK_PERMISSION, which opens the picker.
            case R.id.chooseimg_btn_photos:
                photoDialog.cancel();
                if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
                    openImagePicker();
                } else {
                    PermissionUtils.requestPermissions(this , context , 3 , REQUEST_PICK_PERMISSION);
                }

                break;
            case R.id.chooseimg_btn_canle:
            case R.id.chooseimg_tv_bg:
                photoDialog.cancel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result is handled only when the result is OK. A cancelled capture falls through
        // the other branches, because none of them matches this request code.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // 从相机返回的数据
            if (captureFile == null)
                captureFile = new File(imageDir.getPath(), captureTimeMillis + ".jpg");
            // A missing or zero-length file means the camera wrote nothing. Then nothing is
            // uploaded and the progress dialog is never shown.
            if (captureFile.exists() && captureFile.length() != 0) {
                AppUtils.showDialog(mProgressDialog, this);
                // The file is first loaded asynchronously to confirm it decodes. onLoadingComplete
                // then reloads it synchronously and scales it with ImageOptions.scaleBitmap. The
                // result goes into a single-item list keyed by the file path, and uploadImages
                // dismisses the progress dialog in its onFinish.
                mImageLoader.loadImage("file://" + captureFile.getAbsolutePath(), ImageOptions.getDisplayOptions(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // No upload follows a failed load, so the dialog shown above must be
                        // dismissed here.
                        ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                        AppUtils.dismissDialog(mProgressDialog);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        Bitmap bm = mImageLoader.loadImageSync(s);
                        if (bm != null) {
                            Bitmap rotatedbitmap = ImageOptions.scaleBitmap(bm, context);
                            List<UploadBitmapBean> list = new ArrayList<UploadBitmapBean>();
                            list.add(new UploadBitmapBean(captureFile.getPath(), rotatedbitmap));
                            uploadImages(list);
                        } else {
                            // uploadImages will not run in this case, so its onFinish cannot
                            // dismiss the dialog; it is dismissed here instead.
                            AppUtils.dismissDialog(mProgressDialog);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        } else if (requestCode == REQUEST_IMAGE_PICK && data != null) {
            // The picker result is handled whenever data is present, without checking resultCode.
            // Each path is decoded synchronously on this thread, and a path whose bitmap is null
            // is dropped. For example, 3 picked images with 1 failing to decode upload only 2
            // images.
            AppUtils.showDialog(mProgressDialog, this);
            List<String> imageList = data.getStringArrayListExtra("imagelist");
            List<UploadBitmapBean> myList = new ArrayList<UploadBitmapBean>();
            List<UploadBitmapBean> list = new ArrayList<UploadBitmapBean>();
            synchronized (FarmSalesInfoOperateInfoActivity.this) {
                for (int i = 0; i < imageList.size(); i++) {
                    String imagePath = imageList.get(i);
                    UploadBitmapBean bitmapBean = null;
                    for (int j = 0; j < myList.size(); j++) {
                        if (imagePath.equals(myList.get(j).getId())) {
                            bitmapBean = myList.get(j);
                            break;
                        }
                    }
                    if (bitmapBean == null) {
                        Bitmap bm = mImageLoader.loadImageSync("file://" + imagePath, ImageOptions.getDisplayOptions());
                        if (bm != null) {
                            bitmapBean = new UploadBitmapBean(imagePath, bm);
                            list.add(bitmapBean);
                        }
                    } else {
                        list.add(bitmapBean);
                    }
                }
            }
            myList.addAll(list);
            uploadImages(myList);
        } else if (requestCode == REQUEST_DEFINED_ADD && data != null) {
            if (mode == 0 || mode == 1 || mode == 2 || mode == 5) {
                loadDetail(selectedPosition, fieldGroups.get(selectedPosition).summary);
            } else if (mode == 3) {
                loadDetail(0, "");
            }
        } else if (requestCode == REQUEST_SELECT_TYPE && data != null) {
            // A changed type selection rebuilds the groups. loadBreedingInfo's onFinish then
            // reloads the details of every group.
            loadBreedingInfo();
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE){//设置界面权限开启
            // Returning from the system settings screen only warns when some of the app's
            // permissions are still missing. It does not retry the camera or picker action.
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)){
                ToastCompat.makeToast(this,context.getString(R.string.permission_denied_notice1) + "，"
                        + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice3) + "。",
                        Toast.LENGTH_LONG).show();
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("captureTimeMillis", captureTimeMillis);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        captureTimeMillis = savedInstanceState.getLong("captureTimeMillis", captureTimeMillis);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                ImageOptions.saveImage(mSharedPreferencesHelper.getString("farmsalesimage"), context, true);
                return true;
            case 2:
                showNoticeDialog();
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_PICK_PERMISSION) {
            if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)){
                openImagePicker();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
                takePhoto();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        new AppSettingsDialog.Builder(this).setTitle(context.getString(R.string.permission_notice))
                .setRationale(context.getString(R.string.permission_denied_notice1)+ "，"
                        + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2) + "？")
                .build().show();
    }

    /**
     * The adapter calls this before opening a sub-screen, so the result handler reloads the right
     * group.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * The position recorded here decides which group the photos are uploaded to. The dialog fills
     * the screen, so taps on its chooseimg_tv_bg background reach onClick and cancel it.
     */
    public void showPhotoDialog(int position) {
        this.selectedPosition = position;
        photoDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        photoDialog.setContentView(R.layout.dialog_photo_chooseing);
        Window window1 = photoDialog.getWindow();
        window1.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        Button camareBtn = (Button) photoDialog.findViewById(R.id.chooseimg_btn_camare);
        Button photosBtn = (Button) photoDialog.findViewById(R.id.chooseimg_btn_photos);
        Button canleBtn = (Button) photoDialog.findViewById(R.id.chooseimg_btn_canle);
        TextView bgTv = (TextView) photoDialog.findViewById(R.id.chooseimg_tv_bg);

        camareBtn.setOnClickListener(new ActivityClickListener(this));
        photosBtn.setOnClickListener(new ActivityClickListener(this));
        canleBtn.setOnClickListener(new ActivityClickListener(this));
        bgTv.setOnClickListener(new ActivityClickListener(this));

        photoDialog.show();
    }

    /**
     * This records both the group position and the item, because deleteItem's success handler
     * removes selectedItem from the group at selectedPosition.
     */
    public void showDeleteDialog(int position, FarmSalesInfoOperateInfoItemBean item) {
        this.selectedPosition = position;
        this.selectedItem = item;

        noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(R.layout.dialog_notice);
        Window window1 = noticeDialog.getWindow();
        window1.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        noticeDialog.setCanceledOnTouchOutside(true);

        Button cancleBt = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
        Button confirmBt = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
        TextView contentTv = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
        contentTv.setText(context.getString(R.string.delete_content));

        confirmBt.setOnClickListener(new ActivityClickListener(this));
        cancleBt.setOnClickListener(new ActivityClickListener(this));

        noticeDialog.show();
    }

    /**
     * This shows the same confirmation dialog but leaves the selection untouched. The confirm path
     * relies on a target set earlier, for example by setSelectedAttach in mode 4.
     */
    public void showNoticeDialog() {
        noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(R.layout.dialog_notice);
        Window window1 = noticeDialog.getWindow();
        window1.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        noticeDialog.setCanceledOnTouchOutside(true);

        Button cancleBt = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
        Button confirmBt = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
        TextView contentTv = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
        contentTv.setText(context.getString(R.string.delete_content));

        confirmBt.setOnClickListener(new ActivityClickListener(this));
        cancleBt.setOnClickListener(new ActivityClickListener(this));

        noticeDialog.show();
    }

    /**
     * Opens the add screen in edit mode (type 1) for an existing record identified by master_id.
     * item_id is the group's summary, and it is omitted in mode 3 because fieldGroups is not used
     * there. The return is handled by the REQUEST_DEFINED_ADD branch.
     */
    public void openDefinedAdd(int position, FarmSalesInfoOperateInfoItemBean item) {
        this.selectedPosition = position;
        this.selectedItem = item;

        Intent intent = new Intent(context, FarmSalesInfoDefinedAddActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("flag", mode + 3);
        intent.putExtra("develop_id", developId);
        if (mode != 3) {
            intent.putExtra("item_id", fieldGroups.get(position).summary);
        }
        intent.putExtra("develop_type", developType);
        intent.putExtra("master_id", item.master_id);
        startActivityForResult(intent, REQUEST_DEFINED_ADD);
    }

    private void takePhoto() {
        // A new millisecond-based name is used for each shot, for example 12345 gives "12345.jpg".
        // The value is saved in onSaveInstanceState so the path can be rebuilt if the activity is
        // recreated while the camera is open.
        captureTimeMillis = System.currentTimeMillis();
        captureFile = new File(imageDir.getPath(), captureTimeMillis + ".jpg");

        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // A file left over with the same name is removed, so the size check in onActivityResult
        // only sees what the camera writes.
        if (captureFile.exists()) {
            captureFile.delete();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            uri = FileProvider.getUriForFile(this, "android.file.path", captureFile);
        } else {
            uri = Uri.fromFile(captureFile);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * This records the attachment and its group, which deleteAttach uses for the item_id, the
     * master_id and the local removal.
     */
    public void setSelectedAttach(int position, AttachFileBean attach) {
        this.selectedPosition = position;
        this.selectedAttach = attach;
    }

    /**
     * isOK is true when anything is present: follow items in mode 3, attachments in any group in
     * mode 4, or items in any group otherwise. For example, with two groups holding 0 and 1 items,
     * isOK is true and "size" is "1".
     */
    private void goBack() {
        boolean isOK = false;
        if (mode == 3) {
            if (followItems.size() != 0) {
                isOK = true;
            }
        } else {
            if (fieldGroups.size() != 0) {
                for (int i = 0; i < fieldGroups.size(); i++) {
                    if (mode == 4) {
                        if (fieldGroups.get(i).attachFiles.size() != 0) {
                            isOK = true;
                            break;
                        }
                    } else {
                        if (fieldGroups.get(i).items.size() != 0) {
                            isOK = true;
                            break;
                        }
                    }
                }
            }
        }

        // A result is set only when hasChanged is true; otherwise the caller receives no result.
        // The intent is only returned through setResult with code 11 and is never started.
        if (hasChanged) {
            Intent intent = new Intent(context, FarmSalesInfoFragment.class);
            if (isOK) {
                intent.putExtra("size", "1");
            } else {
                intent.putExtra("size", "0");
            }
            setResult(11, intent);
        }
        finish();
    }

    /**
     * 加载可选字段列表
     */
    private void loadFieldList() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            final RequestParams params = new RequestParams();
            // Modes 0 and 5 ask for different code sets under the same parent type. Only these two
            // modes call this method.
            if (mode == 0) {
                params.put("parent", developType);
                params.put("setid", String.valueOf(35));
            } else if (mode == 5) {
                params.put("parent", developType);
                params.put("setid", String.valueOf(38));
            }

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, FarmSalesInfoOperateInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // This relies on onSuccess having filled fieldGroups. It starts one loadDetail
                    // per group and leaves the progress dialog open for them, because each
                    // loadDetail dismisses it in its own onFinish. With no groups, nothing else
                    // would close the dialog, so it is closed here.
                    if (fieldGroups.size() != 0) {
                        for (int i = 0; i < fieldGroups.size(); i++) {
                            loadDetail(i, fieldGroups.get(i).summary);
                        }
                    } else {
                        AppUtils.dismissDialog(mProgressDialog);
                    }

                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // The groups are rebuilt only on an OK result. A failed result leaves
                            // the old groups in place, and onFinish then reloads their details.
                            fieldGroups.clear();
                            List<FieldBean> list = JsonUtils.parseDataArray(response, FieldBean.class);
                            if (list.size() != 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Each group takes the code item name as its title and the
                                    // code item id as its summary, and starts with an empty item
                                    // list that loadDetail fills.
                                    FarmSalesOperateInfoGroup bean = new FarmSalesOperateInfoGroup(list.get(i).codeitem_name, list.get(i).code_item_id, new ArrayList<>());
                                    fieldGroups.add(bean);
                                }
                                tvNoData.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                fieldAdapter.setItems(fieldGroups);
                                mListView.setAdapter(fieldAdapter);
                                fieldAdapter.notifyDataSetChanged();
                            } else {
                                mListView.setVisibility(View.GONE);
                                tvNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载饲养或者喂饲料信息
     */
    private void loadBreedingInfo() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            final RequestParams params = new RequestParams();

            // The type value sent depends on the mode: 1 for breeding or 2 for feed. The same
            // split appears as the d_type in loadDetail.
            if (mode == 1) {
                params.put("type", "9");
            } else if (mode == 2) {
                params.put("type", "10");
            }
            params.put("develop_id", developId);

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.developGetExtInfoUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, FarmSalesInfoOperateInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    if (fieldGroups.size() != 0) {
                        for (int i = 0; i < fieldGroups.size(); i++) {
                            loadDetail(i, fieldGroups.get(i).summary);
                        }
                    } else {
                        AppUtils.dismissDialog(mProgressDialog);
                    }

                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            FarmSalesRecordBean bean = JsonUtils.parseDataObject(response, FarmSalesRecordBean.class);
                            // The groups and selected ids are cleared together, so
                            // selectedFieldIds always matches the groups built in the loop below.
                            fieldGroups.clear();
                            selectedFieldIds.clear();
                            if (bean != null) {
                                StringBuilder stringBuilder = new StringBuilder();
                                if (bean.fields_list.size() != 0) {
                                    // For owners, the add icon shows when no types are chosen and
                                    // the modify icon shows once some are. Non-owners see neither
                                    // icon change.
                                    if (isOwner == 1) {
                                        breedingIvAdd.setVisibility(View.GONE);
                                        breedingIvMotify.setVisibility(View.VISIBLE);
                                    }
                                    for (int i = 0; i < bean.fields_list.size(); i++) {
                                        FarmSalesOperateInfoGroup groupBean = new FarmSalesOperateInfoGroup(bean.fields_list.get(i).codeitem_name, bean.fields_list.get(i).code_item_id, new ArrayList<>());
                                        fieldGroups.add(groupBean);
                                        selectedFieldIds.add(bean.fields_list.get(i).code_item_id);
                                        stringBuilder.append(bean.fields_list.get(i).codeitem_name).append(",");
                                    }
                                } else {
                                    if (isOwner == 1) {
                                        breedingIvAdd.setVisibility(View.VISIBLE);
                                        breedingIvMotify.setVisibility(View.GONE);
                                    }
                                }

                                if (!TextUtils.isEmpty(stringBuilder)) {
                                    breedingTvType.setVisibility(View.VISIBLE);
                                    breedingTvTypeLine.setVisibility(View.VISIBLE);
                                    breedingTvTime.setVisibility(View.VISIBLE);
                                    breedingTvTimeLine.setVisibility(View.VISIBLE);

                                    // The names are joined with a trailing comma, which is cut off
                                    // here. For example, "A,B," becomes "A,B".
                                    breedingTvType.setText(stringBuilder.substring(0, stringBuilder.length() - 1));
                                    String time = bean.create_time;
                                    if (!TextUtils.isEmpty(time)) {
                                        // Only the part of create_time before the first space is
                                        // kept. For example, "d t" shows as "d", and a value
                                        // without a space is shown whole.
                                        if (time.contains(" ")) {
                                            time = time.substring(0, time.indexOf(" "));
                                        }
                                    }
                                    breedingTvTime.setText(bean.username + " " + time);
                                }
                                fieldAdapter.setItems(fieldGroups);
                                mListView.setAdapter(fieldAdapter);
                                fieldAdapter.notifyDataSetChanged();
                            } else {
                                if (isOwner == 1) {
                                    breedingIvAdd.setVisibility(View.VISIBLE);
                                    breedingIvMotify.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载产品照片可选字段
     */
    private void loadPhotoFields() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            final RequestParams params = new RequestParams();
            // This requests field definitions for d_type 13 under the development type. onSuccess
            // keeps only fields of ftype 12, which loadDetail later matches to attachment data.
            params.put("d_type", "13");

            params.put("exid", developType);

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, FarmSalesInfoOperateInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    if (fieldGroups.size() != 0) {
                        // A single loadDetail fetches the photo data for every group at once. The
                        // position argument is not used in mode 4, and the development type is
                        // sent as exid.
                        loadDetail(0, developType);
                    } else {
                        AppUtils.dismissDialog(mProgressDialog);
                    }

                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // Keying the map by field id keeps one definition per id; a later
                            // duplicate replaces an earlier one. Because the map is a HashMap, the
                            // groups follow its iteration order, not the server's order.
                            Map<Integer, DefinedBean> definedMap = new HashMap<>();
                            List<DefinedBean> privateDefinedList;
                            privateDefinedList = JsonUtils.parseDataArray(response, DefinedBean.class);
                            for (int i = 0; i < privateDefinedList.size(); i++) {
                                definedMap.put(privateDefinedList.get(i).getField_id(), privateDefinedList.get(i));
                            }
                            if (definedMap.size() != 0) {
                                for (Map.Entry<Integer, DefinedBean> entry : definedMap.entrySet()) {
                                    DefinedBean bean = entry.getValue();
                                    if (bean.getFtype() == 12) {
                                        FarmSalesOperateInfoGroup beanGroup = new FarmSalesOperateInfoGroup(bean.getTitle(), String.valueOf(bean.getField_id()), new ArrayList<>());
                                        fieldGroups.add(beanGroup);
                                    }
                                }
                            }
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载详情
     */
    private void loadDetail(final int position, String exId) {
        // Clearing hasChanged here means goBack sets a result only if a load succeeds after this
        // call.
        hasChanged = false;
        if (NetworkUtil.isNetworkAvailable(context)) {
            final RequestParams params = new RequestParams();
            params.put("obj_id", developId);
            if (mode == 0) {
                params.put("d_type", "8");
            } else if (mode == 1) {
                params.put("d_type", "9");
            } else if (mode == 2) {
                params.put("d_type", "10");
            } else if (mode == 3) {
                // Only mode 3 sends "desc".
                params.put("d_type", "11");
                params.put("desc", "1");
            } else if (mode == 4) {
                params.put("d_type", "13");
            } else if (mode == 5) {
                params.put("d_type", "14");
            }
            // exid is the group's summary in modes 0, 1, 2 and 5, an empty string in mode 3, and
            // the development type in mode 4.
            params.put("exid", exId);
            params.put("isGetValue", "1");

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldGroupListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onFinish() {
                    // Each loadDetail dismisses the shared progress dialog when it finishes. When
                    // several run at once, the first one to finish closes it.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            hasChanged = true;
                            List<FarmSalesInfoOperateInfoItemBean> list = JsonUtils.parsePaginationData(response, FarmSalesInfoOperateInfoItemBean.class);
                            if (mode == 0 || mode == 1 || mode == 2 || mode == 5) {
                                // The result replaces the items of the group at the position
                                // captured when this call was made. The position must still be
                                // valid when the response arrives.
                                fieldGroups.get(position).items = list;
                                fieldAdapter.notifyDataSetChanged();
                            } else if (mode == 3) {
                                followItems = list;
                                if (followItems.size() != 0) {
                                    mListView.setVisibility(View.VISIBLE);
                                    tvNoData.setVisibility(View.GONE);
                                    itemAdapter.setItems(followItems);
                                    mListView.setAdapter(itemAdapter);
                                    itemAdapter.notifyDataSetChanged();
                                } else {
                                    mListView.setVisibility(View.GONE);
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (list.size() != 0) {
                                    // Only the first record is read in mode 4. For each ftype 12
                                    // field, the "value" list in its field data is parsed into
                                    // attachments and stored on the group whose summary matches
                                    // the field id. The record's master_id is saved in note so
                                    // later uploads and deletes target this record. Groups without
                                    // a match keep their previous attachments.
                                    Map<Integer, DefinedBean> definedMap = list.get(0).privateDefinedMap;
                                    if (definedMap != null) {
                                        if (definedMap.size() != 0) {
                                            for (Map.Entry<Integer, DefinedBean> entry : definedMap.entrySet()) {
                                                DefinedBean dbean = entry.getValue();
                                                if (dbean.getFtype() == 12) {
                                                    List<AttachFileBean> item = JsonUtils.parseNamedListFromString(dbean.getFieldData(), "value", AttachFileBean.class);
                                                    for (int j = 0; j < fieldGroups.size(); j++) {
                                                        if (fieldGroups.get(j).summary.equals(String.valueOf(dbean.getField_id()))) {
                                                            fieldGroups.get(j).note = list.get(0).master_id;
                                                            fieldGroups.get(j).attachFiles = item;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                fieldAdapter.setItems(fieldGroups);
                                mListView.setAdapter(fieldAdapter);
                                fieldAdapter.notifyDataSetChanged();
                            }
                            // After every successful load the scroll view jumps back to the top,
                            // both immediately and smoothly.
                            scrollView.scrollTo(0,0);
                            scrollView.smoothScrollTo(0,0);
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除条目
     */
    private void deleteItem(String masterId) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            final RequestParams params = new RequestParams();
            params.put("master_id", masterId);

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.datamDeleteUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, FarmSalesInfoOperateInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // The selection is cleared only in onFinish, after onSuccess has used it for
                    // the removal.
                    selectedItem = null;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        // The server message is shown for every 200 response, whether or not the
                        // result is OK.
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            if (mode == 0 || mode == 1 || mode == 2 || mode == 5) {
                                // On success the item is removed locally without a reload. The
                                // removal goes through the list's remove by object, so it relies
                                // on selectedItem being an element of that list.
                                fieldGroups.get(selectedPosition).items.remove(selectedItem);
                                fieldAdapter.notifyDataSetChanged();
                            } else {
                                followItems.remove(selectedItem);
                                if (followItems.size() != 0) {
                                    mListView.setVisibility(View.VISIBLE);
                                    tvNoData.setVisibility(View.GONE);
                                    itemAdapter.notifyDataSetChanged();
                                } else {
                                    mListView.setVisibility(View.GONE);
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上传照片
     */
    private void uploadImages(final List<UploadBitmapBean> bitmapList) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // Starts TrackUploadService with a point type before the request is built. This
            // happens only when the network is available.
            Intent intent = new Intent(context, TrackUploadService.class);
            intent.putExtra("pointtype", 107);
            startService(intent);

            params.put("obj_id", developId);
            params.put("d_type", "13");
            params.put("item_id", developType);
            // A group without a note has no photo record yet, so master_id is left out. The first
            // upload therefore creates the record, and later uploads add to it.
            if (!TextUtils.isEmpty(fieldGroups.get(selectedPosition).note)) {
                params.put("master_id", fieldGroups.get(selectedPosition).note);
            }
            // The group's summary must be numeric. In mode 4 it comes from String.valueOf of an
            // int field id, so it parses.
            int fieldId = Integer.parseInt(fieldGroups.get(selectedPosition).summary);
            if (bitmapList.size() != 0) {
                for (int i = 0; i < bitmapList.size(); i++) {
                    Bitmap bitmap = bitmapList.get(i).getBitmap();
                    if (bitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Each bitmap is JPEG-compressed at quality 80 into memory and sent as a
                        // stream part named after the field and the list index. For example, the
                        // second image for field 7 becomes "defined_field_7_1". A null bitmap
                        // leaves a gap in the index numbers.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);  //质量压缩方法
                        InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
                        params.put("defined_field_" + fieldId + "_" + i, isBm, System.currentTimeMillis() + ".jpg");
                    }
                }
            }

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.datamAddOrUpdateUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            // On success, the photo data of all groups is reloaded, which
                            // refreshes attachments and note.
                            loadDetail(0, developType);
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开图库
     */
    private void openImagePicker() {
        Intent intent = new Intent(context, ImageGridActivity.class);
        // The picker starts with an empty preselection, so every pick is treated as new images.
        intent.putStringArrayListExtra("imagelist", new ArrayList<String>());
        startActivityForResult(intent, REQUEST_IMAGE_PICK);
    }
    
    /**
     * 删除图片
     */
    private void deleteAttach() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            final RequestParams params = new RequestParams();
            params.put("obj_id", developId);
            params.put("d_type", "13");
            // This uses the same endpoint as uploadImages. The key "<field id>_dels" carries the
            // attachment id to remove, for example "7_dels" for field 7, and the record is
            // identified by the group's note.
            params.put("item_id", fieldGroups.get(selectedPosition).summary);
            params.put("master_id", fieldGroups.get(selectedPosition).note);
            params.put(Integer.parseInt(fieldGroups.get(selectedPosition).summary) + "_dels", selectedAttach.getAttach_id());

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.datamAddOrUpdateUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, FarmSalesInfoOperateInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            // On success the attachment is removed from the local list without
                            // reloading from the server.
                            fieldGroups.get(selectedPosition).attachFiles.remove(selectedAttach);
                            fieldAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
