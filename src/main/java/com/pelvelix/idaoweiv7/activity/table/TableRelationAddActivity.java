/*
 * Builds a data-entry screen for one row of a related sub-table, then hands the filled row to the
 * application object. Field definitions come from the application's cache for `fieldId`, or from a
 * server request; `buildForm` turns each definition into a labelled widget. Each widget is stored
 * in maps keyed by its relation id, and that id is also the widget's view id. Clicks go through
 * `onClick`, which opens pickers or child screens; their results come back in `onActivityResult`
 * and are written into the same maps. Calculated fields are evaluated by JavaScript in a hidden
 * WebView, which calls `setCalculate`; the result is posted to `handler` so widgets are updated on
 * the main thread. On confirm, every widget is read back into a `RelationDataItemBean`, which is
 * either appended or written over the row being edited in the application's saved or unsaved
 * lists.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.customer.SelectLocationActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddFileActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddPictrueActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddVoiceActivity;
import com.pelvelix.idaoweiv7.definedutil.DefineEditUtil;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.definedutil.RelationDataItemBean;
import com.pelvelix.idaoweiv7.definedutil.RelationItemBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity that also acts as the single click listener for every dynamically built widget, the top
 * bar and the exit dialog. It also receives permission results through EasyPermissions' callback
 * interface.
 */
public class TableRelationAddActivity extends SwipeBackActivity implements View.OnClickListener , EasyPermissions.PermissionCallbacks {
    /**
     * Holds this activity itself; used wherever a Context is needed, including inside the
     * anonymous listeners and the HTTP handler.
     */
    private Context                                         context;
    private IDaoweiApplication                              app;							            // 全局application
    private PrefsStore prefs;                               // 配置文件操作类
    /**
     * Table id read from the "tid" extra and sent as "tid" when definitions must be fetched from
     * the server.
     */
    private String                                          tableId;                                    // 表单ID
    private String                                          title;                                      // 详情界面标题
    /**
     * Key into every per-field cache on the application object: definitions, attachment maps, and
     * the saved and unsaved row lists. It is also sent as "fid".
     */
    private int                                             fieldId;                                    // 字段ID
    /**
     * Read from the "flag" extra. Value 1 makes onCreate pick `editingBean`, makes `buildForm`
     * call `restoreEditData`, and makes confirm overwrite a row instead of appending one.
     */
    private int                                             mode;                                       // 模式，0为新建，1为修改
    /**
     * Index into the saved rows followed by the unsaved rows, in that order, as concatenated in
     * onCreate and split again on confirm.
     */
    private int                                             position;                                   // 修改文件的position
    private ImageLoader                                     imageLoader = ImageLoader.getInstance(); 	// 获取ImageLoader的实例
    /**
     * Directory for camera captures; `takePhoto` creates it on demand before writing a file there.
     */
    private File                                            photoDir;                                   // 照片目录
    /**
     * Target file of the current camera capture. It can be null after the activity is recreated,
     * in which case `photoTimestamp` is used to rebuild it.
     */
    private File                                            photoFile;                                  // 照片File
    /**
     * Exit-confirmation dialog. `onClick` cancels it for both of its buttons and finishes only for
     * the confirm button.
     */
    private Dialog                                          noticeDialog;                               // 提示弹出框
    private AsyncHttpClient                                 httpClient; 			                    // 异步请求客服端
    private LoadingDialog                                   loadingDialog; 	                            // 自定义加载提示对话框
    private Drawable                                        arrowDrawable;                              // 向右箭头drawable
    private LocationHelper locationHelper;                  // 定位辅助类
    /**
     * Never added to the layout; it exists only to run the JavaScript `Calculate` function from
     * the bundled asset page.
     */
    private WebView                                         webView;                                    // 隐藏的WebView
    private LocationReceiver locationReceiver;              // 定位广播接收者
    /**
     * LinkedHashMap, so iteration keeps the order in which definitions were inserted. `buildForm`,
     * `restoreEditData` and confirm all walk it in that order, so the form layout and the saved
     * item order follow it.
     */
    private Map<Integer, DefinedBean>                        definedBeans;                               // 关联项定义记录
    /**
     * Text inputs for types 1–4, type 2 with a source, and type 25 when not in handle mode 2. They
     * are read back on confirm and filled by scan and query results.
     */
    private Map<Integer, EditText>                           editTexts;                                  // 文本输入控件集合
    /**
     * Buttons for picker, attachment and location types. Their text is what the user sees, while
     * `values` holds the matching raw value.
     */
    private Map<Integer, Button>                             buttons;                                    // 按钮控件
    /**
     * Calculator icons, which share the relation id of the field they compute. `onClick` reaches
     * this map only when the id is not in `buttons` or `imageViews`.
     */
    private Map<Integer, ImageView>                          calculatorViews;                            // 计算器控件集合
    private Map<Integer, ImageView>                          sourceArrowViews;                           // 查询表单选择按钮
    private Map<Integer, ImageView>                          scanCodeViews;                              // 识别条形码控件集合
    private Map<Integer, ImageView>                          imageViews;                                 // 图片控件集合
    private Map<Integer, TextView>                           textViews;                                  // 显示控件集合
    /**
     * Raw selected value per relation id for button-type fields, for example an id string, as
     * opposed to the label shown on the button.
     */
    private Map<Integer, String>                             values;                                     // 值项集合
    /**
     * Quantity per type-28 field, taken from the "num" extra of the stock picker. It is saved in
     * the item's title slot and restored from there.
     */
    private Map<Integer, String>                             quantities               = new HashMap<>(); // 货品数量
    /**
     * Dependency data between fields, passed into DefinedFieldViews. `restoreEditData` rebuilds it
     * for handle type 4 through `buildMasterRelation`.
     */
    private Map<Integer, Set<Integer>>                       dependencyMap;                              // 计算方式控件依赖数据集合
    /**
     * Ids already chosen for multi-select fields. `restoreEditData` fills it from ';'-separated
     * values so the picker can show the prior selection.
     */
    private Map<Integer, ArrayList<String>>                  selectedValuesMap;                          // 已选择的值项集合
    private Map<Integer, ArrayList<String>>                  fromSelectedMap;                            // 在表选择方式值项集合
    private Map<Integer, ArrayList<String>>                  fromNameSelectedMap;                        // 在表选择方式名称集合
    /**
     * For "from"-style multi-selects: one map per chosen record, keyed by the raw edit-data string
     * and holding that record's parsed columns.
     */
    private Map<Integer, List<Map<String, Map<String, String>>>> selectListMap;                              // 在表选择方式中查询出的所有数据集合
    private Map<Integer, Map<String, List<Object>>>              relationSelectMap;                          // 一级联查方式中查询出的所有数据集合
    private Map<Integer, Map<String, Object>>                secondarySelectMap;                         // 二级联查方式中查询出的所有数据集合
    private Map<Integer, String>                             imageUrlMap;                                // 图片Url集合
    /**
     * Row being edited when mode is 1, taken from the combined saved and unsaved list at
     * `position`. Its dataid decides which list confirm writes back to.
     */
    private RelationDataItemBean                             editingBean;                                // 表单关联数据修改记录
    private TextView titleView,backView, confirmView;       // 标题、返回、确定
    private LinearLayout contentLayout;                     // 内容布局
    /**
     * Relation id and ename of the image field last opened. Camera, gallery and image-view results
     * use them to know which button and which attachment key to update.
     */
    private int pendingRelationId;                          // 待添加的关联项ID
    private String pendingEname;                            // 待添加的关联ename
    /**
     * Public static handle to the live screen. It is set in onCreate and cleared in onDestroy, so
     * it is null whenever no instance exists.
     */
    public static TableRelationAddActivity instance;        // 该界面实例
    /**
     * Last known position. It is used to watermark and tag camera photos, and stays null until a
     * location arrives.
     */
    private BDLocation currentLocation;                     // 当前的位置
    /**
     * Request codes and handler message codes, 11 through 32, all distinct. `onActivityResult`,
     * the permission callbacks and `handleMessage` each tell cases apart by these values alone.
     */
    private final int pictureRequest = 11;                  // 拍照
    private final int voiceRequest = 12;                    // 语音
    private final int fileRequest = 13;                     // 文件
    private final int cameraRequest = 14;                   // 相机
    private final int selectRequest = 15;                   // 选择列表
    private final int selectRequest2 = 16;                  // 行政选择
    private final int galleryRequest = 17;                  // 相册
    private final int locationRequest = 18;                 // 定位
    private final int imageShowRequest = 19;                // 图片显示
    private final int calculateMessage = 20;                // 计算
    private final int scanRequest = 21;                     // 扫一扫
    private final int pickRequest = 22;                     // 在表选择最后一级
    private final int pickRequest2 = 23;                    // 在表选择父级
    private final int selectRequest3 = 24;                  // 一级联查
    private final int selectRequest4 = 25;                  // 二级联查
    private final int selectRequest5 = 26;                  // 查询表单列表
    private final int locationMessage = 27;                 // 定位消息
    private final int cameraPermission = 28;                // 相机权限请求
    private final int galleryPermission = 29;               // 存储权限请求
    private final int selectedRequest = 30;                 // 选择库存
    private final int valueRequest = 31;                    // 取值
    private final int valueRequest2 = 32;                    // 货品分类
    /**
     * Milliseconds when the last capture started; it names the photo file. It is kept across
     * instance-state save and restore, so the file name can be rebuilt if the process is recreated
     * while the camera app is open.
     */
    private long photoTimestamp = 0;                        // 拍照时的时间戳

    /**
     * Accessors over the per-field selection maps, all keyed by relation id. The getters return
     * the stored list itself, or null when nothing was recorded for that id.
     */
    public ArrayList<String> getFromselectedList(int relationId) {
        return fromSelectedMap.get(relationId);
    }

    public void setFromselectedMap(int id, ArrayList<String> selectedId) {
        this.fromSelectedMap.put(id, selectedId);
    }

    public ArrayList<String> getFromnameselectedList(int relationId) {
        return fromNameSelectedMap.get(relationId);
    }

    public void setFromnameselectedMap(int id, ArrayList<String> selectedName) {
        this.fromNameSelectedMap.put(id, selectedName);
    }

    public List<Map<String, Map<String, String>>> getSelectList(int relationId) {
        return selectListMap.get(relationId);
    }

    public void setSelectMaps(int id, List<Map<String, Map<String, String>>> selectList) {
        this.selectListMap.put(id, selectList);
    }

    public ArrayList<String> getSelectedList(int relationId) {
        return selectedValuesMap.get(relationId);
    }

    public void setSelectedMap(int id, ArrayList<String> value) {
        this.selectedValuesMap.put(id, value);
    }

    /**
     * Reads the intent extras, resolves the edited row in edit mode, and creates every widget map.
     * It then loads the calculator page and builds the form, either at once from cached
     * definitions or after the server replies.
     */
    @Override
    @SuppressLint({"UseSparseArrays", "SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_relation_add);
        // The window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // Swipe-to-close is turned off. Leaving the screen goes through the back key or the
        // top-bar back button, both of which open the exit dialog, or through confirm.
        setSwipeBackEnable(false);

        ((IDaoweiApplication) getApplication()).addActivity(this);
        app = (IDaoweiApplication) getApplication();
        Intent intent = getIntent();
        tableId = intent.getStringExtra("tid");
        title = intent.getStringExtra("title");
        fieldId = intent.getIntExtra("field_id", 0);
        mode = intent.getIntExtra("flag",0);
        // Saved rows come first, then unsaved ones, so `position` indexes the joined list. For
        // example, with 3 saved and 2 unsaved rows, position 4 is the second unsaved row. Confirm
        // reverses this by subtracting the saved count.
        if (mode == 1){
            position = intent.getIntExtra("position", 0);
            List<RelationDataItemBean> itemBeans = new ArrayList<>();
            if (app.getSavedRelationData(fieldId) != null) {
                itemBeans.addAll(app.getSavedRelationData(fieldId));
            }
            if (app.getUnsavedRelationData(fieldId) != null) {
                itemBeans.addAll(app.getUnsavedRelationData(fieldId));
            }
            editingBean = itemBeans.get(position);
        }
        this.context = this;
        // Published only after the context is set and before the form exists, so code reaching
        // this instance early can find the widget maps empty.
        instance = TableRelationAddActivity.this;
        loadingDialog = LoadingDialog.createDialog(context);
        // Shared client instance. `onPause` cancels requests tagged with this context on it.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(context, "IDaoweiV7");
        photoDir = new File(FileUtils.getImageDir());
        locationHelper = new LocationHelper(getApplicationContext(), app, null);

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        confirmView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        contentLayout = (LinearLayout) findViewById(R.id.table_relation_add_ll);
        ScrollView scrollView = (ScrollView) findViewById(R.id.table_relation_add_sv);
        // The ScrollView takes focus ahead of its children and grabs focus on touch, so touching
        // outside a field pulls focus away from an EditText. The listener returns false so the
        // scroll still happens.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener((view, motionEvent) -> {
            view.requestFocusFromTouch();
            return false;
        });

        titleView.setText(title);
        backView.setVisibility(View.VISIBLE);
        confirmView.setText(R.string.confirm);
        confirmView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        confirmView.setOnClickListener(new ActivityClickListener(this));

        // 箭头drawable
        arrowDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
        // Bounds must be set because buttons attach this drawable with `setCompoundDrawables`,
        // which draws nothing without bounds. The same bounded instance is shared by every arrow
        // button.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        // All maps start empty. `definedBeans` may be replaced below by the application's cached
        // map object, so both share one instance afterwards.
        definedBeans = new LinkedHashMap<>();
        editTexts = new HashMap<>();
        buttons = new HashMap<>();
        imageUrlMap = new HashMap<>();
        imageViews = new HashMap<>();
        textViews = new HashMap<>();
        values = new HashMap<>();
        calculatorViews = new HashMap<>();
        sourceArrowViews = new HashMap<>();
        scanCodeViews = new HashMap<>();
        dependencyMap = new HashMap<>();
        selectedValuesMap = new HashMap<>();
        fromSelectedMap = new HashMap<>();
        fromNameSelectedMap = new HashMap<>();
        selectListMap = new HashMap<>();
        relationSelectMap = new HashMap<>();
        secondarySelectMap = new HashMap<>();

        // JavaScript is enabled and this activity is exposed as "ProxyBridge", so the bundled page
        // can call `setCalculate`. The cache is disabled so the asset page is loaded fresh each
        // time.
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        //不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(this, "ProxyBridge");   //绑定接口，ProxyBridge在页面中被调用
        webView.loadUrl("file:///android_asset/android_js.html");

        // A non-empty cached definition map for this field is reused as is and the form is built
        // at once. Otherwise the definitions are requested, and `buildForm` runs later from the
        // response callback.
        if (app.getRelationDefines(fieldId) != null && app.getRelationDefines(fieldId).size() != 0) {
            definedBeans = app.getRelationDefines(fieldId);
            buildForm();
        } else { // 没有关联项定义记录则向服务器请求
            loadRelationDefinitions();
        }
    }

    /**
     * The callback can fire when only part of a group is granted, so the full set is checked
     * again. Camera capture or the gallery opens only when every required permission is held.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == cameraPermission && EasyPermissions.hasPermissions(context, PermissionUtils.cameraStoragePermissions)) { // 拍照权限获取成功
            takePhoto();
        } else if (requestCode == galleryPermission && EasyPermissions.hasPermissions(context, PermissionUtils.storagePermissions)) { // 相册权限获取成功
            openGallery();
        }
    }

    /**
     * Any denial, for either request code, leads to the system-settings prompt. Returning from
     * settings is handled in `onActivityResult` under
     * `AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE`.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        new AppSettingsDialog.Builder(this).setTitle(context.getString(R.string.permission_notice))
                .setRationale(context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2) + "？")
                .build().show();
    }

    /**
     * Passes the raw result to EasyPermissions, which decides between `onPermissionsGranted` and
     * `onPermissionsDenied`.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only the capture timestamp is kept. Without it, a recreated activity could not locate the
     * photo the camera wrote.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("photoTimestamp", photoTimestamp);
    }

    /**
     * Falls back to the current value if the key is absent, which leaves 0 on a fresh instance.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoTimestamp = savedInstanceState.getLong("photoTimestamp", photoTimestamp);
    }

    /**
     * Routes each returning screen by request code. Most branches need non-null data; the camera
     * branch instead needs RESULT_OK, since its output goes to the file given in EXTRA_OUTPUT. The
     * argument 1 passed to the DefinedFieldViews helpers is the same constant this screen uses for
     * every helper call. Unmatched codes go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == locationRequest && data != null) { // 位置选择
            DefinedFieldViews.applyLocationSelection(data, buttons, values);
        } else if (requestCode == pictureRequest && data != null) { // 添加图片
            DefinedFieldViews.updateBitmapButtonState(data, 1, buttons, null, app, fieldId);
        } else if (requestCode == voiceRequest && data != null) { // 添加语音文件
            DefinedFieldViews.updateVoiceButtonState(data, 1, buttons, null, app, fieldId);
        } else if (requestCode == fileRequest && data != null) { // 添加其他文件
            DefinedFieldViews.setFileResult(data, 1, buttons, app, fieldId);
        } else if (requestCode == selectRequest && data != null) { // 列表选择赋值
            DefinedFieldViews.applyBundleResult(this, data, values, 1, definedBeans, buttons, editTexts, imageViews, imageUrlMap, textViews, dependencyMap, selectedValuesMap);
        } else if (requestCode == selectRequest2 && data != null) {
            DefinedFieldViews.applyMultiSelectResult(this, data, values, 1, definedBeans, buttons, editTexts, imageViews, imageUrlMap, textViews, dependencyMap, selectedValuesMap, fromSelectedMap, fromNameSelectedMap, selectListMap);
        } else if (requestCode == cameraRequest && resultCode == RESULT_OK) {
            // After recreation `photoFile` is null. Rebuilding it from the restored timestamp
            // gives the same name `takePhoto` used, for example 12345 gives "12345.jpg" in
            // `photoDir`.
            if (photoFile == null) {
                photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
            }
            // A missing or zero-length file means no picture was written, as on cancel, and
            // nothing is recorded.
            if (photoFile.exists() && photoFile.length() != 0) {
                // The asynchronous load only confirms the file decodes. The bitmap actually saved
                // is decoded again synchronously inside the completion callback.
                imageLoader.loadImage("file://" + photoFile.getAbsolutePath(), ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show(); // 图片加载失败
                    }

                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                        // The bitmap returned by drawLocation is what gets saved over photoFile at
                        // quality 80 and what is handed to the application. The location EXIF is
                        // written to the same path after that save.
                        Bitmap bitmap = imageLoader.loadImageSync(uri); // 根据uri获取保存下来图片的Bitmap
                        // The watermarked bitmap overwrites the capture at quality 80 before the
                        // location EXIF is written to the same path. It is recorded under
                        // `pendingEname` for this field, its path is appended to the application's
                        // string list, and the button shows "added".
                        if (bitmap != null) {
                            Bitmap modifyBitmap = ImageOptions.addWatermark(bitmap, currentLocation, context);
                            ImageOptions.saveBitmap(modifyBitmap, photoFile.getPath(), 80);
                            ImageOptions.writeLocationExif(photoFile.getPath(), currentLocation);
                            List<UploadBitmapBean> picList = new ArrayList<>();
                            picList.add(new UploadBitmapBean(photoFile.getPath(), modifyBitmap));
                            app.addRelationBitmaps(fieldId, pendingEname, picList);
                            app.getStringList().add(photoFile.getPath());
                            buttons.get(pendingRelationId).setText(R.string.added); // 修改按钮显示文字
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        } else if (requestCode == galleryRequest && data != null) {
            // The picked path comes from the image picker's "path" extra. The decoded bitmap is
            // kept together with that path for upload.
            String path = data.getStringExtra("path");
            // 根据路径获取图片
            Bitmap bitmap = imageLoader.loadImageSync("file://" + path, ImageOptions.getLocalImageOptions());
            if (bitmap != null) {
                // The picked image is recorded under the pending field; its file is left as it was.
                List<UploadBitmapBean> picList = new ArrayList<>();
                picList.add(new UploadBitmapBean(path, bitmap));
                app.addRelationBitmaps(fieldId, pendingEname, picList);
                buttons.get(pendingRelationId).setText(R.string.added); // 修改按钮显示文字
            }
        } else if (requestCode == imageShowRequest && data != null) { // 图片删除后，清空控件
            // Returning from the image viewer with data counts as deletion. Bitmaps are set to
            // null before the list is removed, so held beans no longer reference them, and the
            // button text is cleared so its hint shows again.
            if (app.getRelationBitmapMap(fieldId).containsKey(pendingEname)) {
                List<UploadBitmapBean> pictures = app.getRelationBitmapMap(fieldId).get(pendingEname);
                if (pictures != null) {
                    for (UploadBitmapBean picture : pictures) {
                        picture.setBitmap(null);
                    }
                }
            }
            app.getRelationBitmapMap(fieldId).remove(pendingEname);
            buttons.get(pendingRelationId).setText("");
        } else if (requestCode == scanRequest && data != null) {
            DefinedFieldViews.fillDecodedText(data, editTexts);
        } else if (requestCode == pickRequest && data != null) { // 在表选择方式最后一级
            // First stage of the table pick: the helper starts a second screen with
            // `pickRequest2`, whose result is applied like `selectRequest`.
            DefinedFieldViews.startSelectAction(1, data, pickRequest2, this, definedBeans);
        } else if (requestCode == pickRequest2 && data != null) { // 在表选择方式父级
            DefinedFieldViews.applyBundleResult(this, data, values, 1, definedBeans, buttons, editTexts, imageViews, imageUrlMap, textViews, dependencyMap, selectedValuesMap);
        }else if (requestCode == selectRequest3 && data != null) { // 一级联查
            DefinedFieldViews.handlePersonSelectResult(data, buttons, values, relationSelectMap);
        } else if (requestCode == selectRequest4 && data != null) { // 二级联查
            DefinedFieldViews.applyMenuTreeSelection(data, buttons, values, secondarySelectMap);
        } else if (requestCode == selectRequest5 && data != null) { //查询表单
            DefinedFieldViews.showSelectedTextInEdit(data, editTexts, selectedValuesMap, fromSelectedMap);
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) { // 从系统设置界面返回
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string
                        .app_name) + context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == selectedRequest && data != null) { // 选择库存
            // The "id" extra names the button to update, "did" becomes the raw value, and "num"
            // the quantity saved for type 28. A result without "id" falls back to 0.
            int id = data.getIntExtra("id", 0);
            buttons.get(id).setText(R.string.selected);
            values.put(id, data.getStringExtra("did"));
            quantities.put(id, data.getStringExtra("num"));
        } else if (requestCode == valueRequest && data != null) { // 取值
            DefinedFieldViews.handleSignatureResult(data, buttons, app, 1, fieldId);
        } else if (requestCode == valueRequest2 && data != null) {
            DefineEditUtil.setAreaData(data, buttons, values);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Single dispatcher for fixed views and generated widgets. Generated widgets use their
     * relation id as view id, so the default branch finds the widget type by checking the maps in
     * order: buttons, image views, calculator icons, scan icons, then source arrows. A calculator
     * and its EditText share an id, but EditTexts have no listener, so only the icon lands here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                break;
            case R.id.dialog_notice_confirm:
                noticeDialog.cancel();
                finish();
                break;
            case R.id.include_topbar_tv_back:
                showExitDialog();
                break;
            case R.id.include_topbar_tv_right_button:
                // With no definitions there is nothing to save and the screen stays open. A failed
                // required-field or format check also keeps it open, without saving.
                if (definedBeans == null || definedBeans.size() == 0) { // 没有关联项则直接返回
                    break;
                }
                // 判断关联项原字段必填项是否为空及数据格式是否正确
                if (!DefinedFieldViews.checkRequiredFields(context, 1, definedBeans, app, editTexts, values, "", -1, fieldId)) {
                    break;
                }
                // Attachment maps are taken from the application by reference for this field. What
                // the bean holds depends on those objects, not on a snapshot.
                RelationDataItemBean dataItemBean = new RelationDataItemBean();
                // 图片Map
                dataItemBean.setRelationBitmapMap(app.getRelationBitmapMap(fieldId));
                // 文件Map
                dataItemBean.setRelationFileMap(app.getRelationFileMap(fieldId));
                // 语音Map
                dataItemBean.setRelationVoiceMap(app.getRelationVoiceMap(fieldId));
                // One RelationItemBean per definition, in definition order. The fourth argument is
                // read back as `getTitle`, the fifth as `getValue`, and the seventh as
                // `getEditdata` in `restoreEditData`; the final flag is `isIspost`. Text types put
                // the same text in all three string slots.
                Map<Integer, RelationItemBean> relationItemBeanMap = new LinkedHashMap<>();
                for (Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()) {
                    DefinedBean relationDefine = entry.getValue();
                    int fType = relationDefine.getFtype();
                    int relationId = relationDefine.getRelation_id();
                    if (fType == 1) { // 文本框
                        relationItemBeanMap.put(relationId, new RelationItemBean(relationId, fType, relationDefine.getEname(), editTexts.get(relationId).getText().toString(),
                                editTexts.get(relationId).getText().toString(), "", editTexts.get(relationId).getText().toString(), true));
                    } else if (fType == 2) { // 多行文本框
                        relationItemBeanMap.put(relationId, new RelationItemBean(relationId, fType, relationDefine.getEname(), editTexts.get(relationId).getText().toString(),
                                editTexts.get(relationId).getText().toString(), "", editTexts.get(relationId).getText().toString(), true));
                    } else if (fType == 3) { // 数字框
                        relationItemBeanMap.put(relationId, new RelationItemBean(relationId, fType, relationDefine.getEname(), editTexts.get(relationId).getText().toString(),
                                editTexts.get(relationId).getText().toString(), "", editTexts.get(relationId).getText().toString(), true));
                    } else if (fType == 4) { // 金额框
                        relationItemBeanMap.put(relationId, new RelationItemBean(relationId, fType, relationDefine.getEname(), editTexts.get(relationId).getText().toString(),
                                editTexts.get(relationId).getText().toString(), "", editTexts.get(relationId).getText().toString(), true));
                    } else if (fType == 5 || fType == 6 || fType == 7 || fType == 8 || fType == 9 || fType == 20 || fType ==
                            21 || fType == 22 || fType == 10 || fType == 18 || fType == 26 || fType == 27 || fType == 32) { // 按钮选择项
                        // Picker types store the button label as title and the raw value as value;
                        // the definition data goes in the sixth slot. A field never picked gives a
                        // null value from `values`.
                        relationItemBeanMap.put(relationId, new RelationItemBean(relationId, fType, relationDefine.getEname(), buttons.get(relationId).getText().toString(),
                                values.get(relationId), relationDefine.getData(), values.get(relationId), true));
                    } else if (fType == 28) { // 货品选择
                        // Stock selection stores the picked quantity in the title slot.
                        // `restoreEditData` puts it back into `quantities` from `getTitle`.
                        relationItemBeanMap.put(relationId, new RelationItemBean(relationId, fType, relationDefine.getEname(), quantities.get(relationId),
                                values.get(relationId), relationDefine.getData(), values.get(relationId), true));
                    } else if (fType == 16) { // 图片展示
                        // Image display is not posted (flag false); it only keeps the shown URL
                        // with the row.
                        relationItemBeanMap.put(relationId, new RelationItemBean(relationId, fType, relationDefine.getEname(), relationDefine.getTitle(), imageUrlMap.get(relationId), "", relationDefine.getTitle(), false));
                    } else if (fType == 17) {
                        // For computed fields, or a "source:kehu" lookup, the label prefix is cut
                        // from the shown text. For example, title "Total" and text "Total：12.50"
                        // contain the full-width colon, so substring(5 + 1) gives "12.50". Without
                        // a colon, only the title length is removed.
                        if ((relationDefine.getHandle_type() == 2 && relationDefine.getData().startsWith("source:kehu")) || relationDefine.getHandle_type() == 3) {
                            String title = textViews.get(relationId).getText().toString();
                            if (TextUtils.isEmpty(title)) {
                                relationItemBeanMap.put(relationId, new RelationItemBean(relationId, fType, relationDefine.getEname(), title, values.get(relationId),
                                        relationDefine.getData(), relationDefine.getValue(), true));
                            } else {
                                if (title.contains("：")) {
                                    relationItemBeanMap.put(relationId, new RelationItemBean(relationId, fType, relationDefine.getEname(), title.substring(relationDefine.getTitle().length() + 1), values.get(relationId),
                                            relationDefine.getData(), relationDefine.getValue(), true));
                                } else {
                                    relationItemBeanMap.put(relationId, new RelationItemBean(relationId, fType, relationDefine.getEname(), title.substring(relationDefine.getTitle().length()), values.get(relationId),
                                            relationDefine.getData(), relationDefine.getValue(), true));
                                }
                            }
                        } else {
                            // Other type-17 fields are display only: they keep the whole shown
                            // text as value and are not posted.
                            relationItemBeanMap.put(relationId, new RelationItemBean(relationId, fType, relationDefine.getEname(), relationDefine.getTitle(), textViews.get(relationId).getText().toString(), "", relationDefine.getTitle(), false));
                        }
                    } else if (fType == 25) { // 查询表单
                        // Query form in handle mode 2: a "source" lookup posts the button label
                        // and raw value, while a "from" field is kept as display text and not
                        // posted. Other handle modes read the text input.
                        if (relationDefine.getHandle_type() == 2) {
                            if (relationDefine.getData().startsWith("source")) {
                                relationItemBeanMap.put(relationId, new RelationItemBean(relationId, fType, relationDefine.getEname(), buttons.get(relationId).getText().toString(),
                                        values.get(relationId), relationDefine.getData(), relationDefine.getValue(), true));
                            } else if (relationDefine.getData().startsWith("from")) {
                                relationItemBeanMap.put(relationId, new RelationItemBean(relationId, fType, relationDefine.getEname(), relationDefine.getTitle(), textViews.get(relationId).getText().toString(), "", relationDefine.getTitle(), false));
                            }
                        } else {
                            relationItemBeanMap.put(relationId, new RelationItemBean(relationId, fType, relationDefine.getEname(), editTexts.get(relationId).getText().toString(),
                                    editTexts.get(relationId).getText().toString(), "", editTexts.get(relationId).getText().toString(), true));
                        }
                    }
                }
                dataItemBean.setRelationItemBeansMap(relationItemBeanMap);

                // 对比是否有填写的数据
                boolean postFlag = true; // 是否提交数据的标志
                // The row counts as filled once any posted item has a non-empty value.
                // Display-only items (image display, static text, "from" text) never count.
                for (Map.Entry<Integer, RelationItemBean> map : relationItemBeanMap.entrySet()) {
                    RelationItemBean itemBean = map.getValue();
                    if (itemBean.isIspost() && !TextUtils.isEmpty(itemBean.getValue())) {
                        postFlag = false;
                    }
                }

                // A row with no posted values and no pictures, voice or files is dropped, and
                // closing behaves like cancel. Any attachment on its own is enough to keep the
                // row.
                if (postFlag) { // 都没有数据时则无提交，相当于取消操作
                    if ((dataItemBean.getRelationBitmapMap() == null || dataItemBean.getRelationBitmapMap().size() == 0)
                            && (dataItemBean.getRelationVoiceMap() == null || dataItemBean.getRelationVoiceMap().size() == 0)
                            && (dataItemBean.getRelationFileMap() == null || dataItemBean.getRelationFileMap().size() == 0)) {
                        finish();
                        break;
                    }
                }
                // The edited row keeps its dataid. An empty dataid means it came from the unsaved
                // list, whose index is shifted by the saved count: with 3 saved rows, position 4
                // becomes unsaved index 1. A non-empty dataid means `position` indexes the saved
                // list directly.
                if (mode == 1) { // 修改状态更新修改的关联项数据
                    dataItemBean.setDataid(editingBean.getDataid());
                    if (TextUtils.isEmpty(dataItemBean.getDataid())) { // 待提交集合
                        if (app.getSavedRelationData(fieldId) != null) {
                            app.getUnsavedRelationData(fieldId).set(position - app.getSavedRelationData(fieldId).size(), dataItemBean);
                        } else {
                            app.getUnsavedRelationData(fieldId).set(position, dataItemBean);
                        }
                    } else {
                        app.getSavedRelationData(fieldId).set(position, dataItemBean);
                    }
                } else {
                    // A new row is appended through the application, which owns the per-field
                    // lists.
                    app.addRelationData(fieldId, dataItemBean);
                }
                finish();
                break;
            default:
                // Dynamic buttons dispatch on the definition's ftype. Date, time, spinner,
                // year-month and duration pickers write their label into the button and their
                // value into `values`.
                if (buttons.containsKey(view.getId())) {
                    DefinedBean relationDefine = definedBeans.get(view.getId());
                    int type = relationDefine.getFtype();
                    if (type == 9) {
                        DefinedFieldViews.pickTimeIntoButton(context, view.getId(), buttons, values);
                    } else if (type == 8) {
                        DefinedFieldViews.pickMonthDayIntoButton(context, view.getId(), buttons, values);
                    } else if (type == 10) {
                        DefinedFieldViews.pickDateTimeIntoButton(context, view.getId(), buttons, values);
                    } else if (type == 20) {
                        DefinedFieldViews.pickSpinnerIntoButton(context, view.getId(), buttons, values);
                    } else if (type == 21) {
                        DefinedFieldViews.pickYearMonthIntoButton(context, view.getId(), buttons, values);
                    } else if (type == 22) {
                        DefinedFieldViews.pickDurationIntoButton(context, view.getId(), buttons, values);
                    } else if (type == 11 || type == 12) { // 图片
                        // A length of 1 means a single-image field. Its pending id and ename are
                        // recorded before any launch so the camera, gallery or viewer result can
                        // find the right button and attachment key.
                        if (relationDefine.getLength() == 1) { // 单张图片
                            pendingRelationId = view.getId();
                            pendingEname = relationDefine.getEname();
                            // When a picture already exists, tapping opens it full screen instead
                            // of adding another. The viewer's return is treated as deletion in
                            // `onActivityResult`.
                            if (app.getRelationBitmapMap(fieldId).get(relationDefine.getEname()) != null && app.getRelationBitmapMap(fieldId).
                                    get(relationDefine.getEname()).size() != 0) {  // 查看大图
                                List<UploadBitmapBean> pictures = app.getRelationBitmapMap(fieldId).get(pendingEname);
                                ArrayList<String> imageList = new ArrayList<>();
                                imageList.add(pictures.get(0).getId());
                                Intent intent = new Intent(context, ImageShowActivity.class);
                                intent.putStringArrayListExtra("imagelist", imageList);
                                intent.putExtra("position", 0);
                                intent.putExtra("flag", 6);
                                startActivityForResult(intent, imageShowRequest);
                            } else { // 拍照或选择相册中照片
                                // Type 11 goes straight to the camera, asking for camera and
                                // storage permission first if needed. Type 12 lets the user choose
                                // camera or gallery.
                                if (type == 11) { // 拍照
                                    if (EasyPermissions.hasPermissions(context, PermissionUtils.cameraStoragePermissions)) {
                                        takePhoto();
                                    } else {
                                        PermissionUtils.requestPermissions(this, context, 1, cameraPermission);
                                    }
                                } else {
                                    showPhotoChooser();
                                }
                            }
                        } else { // 多张图片
                            // Multi-image fields use a separate screen: flag 4 for type 11, flag 5
                            // for type 12. The relation id, ename and field id are passed so that
                            // screen can store its pictures under this field. Its result comes
                            // back as `pictureRequest`.
                            Intent intent = new Intent(context, DefinedAddPictrueActivity.class);
                            if (type == 11) {
                                intent.putExtra("flag", 4);
                            } else {
                                intent.putExtra("flag", 5);
                            }
                            intent.putExtra("relation_id", view.getId());
                            intent.putExtra("ename", relationDefine.getEname());
                            intent.putExtra("fid", fieldId);
                            intent.putExtra("isLocation", true);
                            startActivityForResult(intent, pictureRequest);
                        }
                    } else if (type == 13) { // 添加语音文件
                        // Voice and file fields open their own screens with the field's id and
                        // ename. Those screens' results update only the button text here.
                        Intent intent = new Intent(context, DefinedAddVoiceActivity.class);
                        intent.putExtra("relation_id", view.getId());
                        intent.putExtra("ename", relationDefine.getEname());
                        intent.putExtra("fid", fieldId);
                        intent.putExtra("flag", 1);
                        startActivityForResult(intent, voiceRequest);
                    } else if (type == 14) { // 添加其他文件
                        Intent intent = new Intent(context, DefinedAddFileActivity.class);
                        intent.putExtra("relation_id", view.getId());
                        intent.putExtra("ename", relationDefine.getEname());
                        intent.putExtra("fid", fieldId);
                        intent.putExtra("flag", 1);
                        startActivityForResult(intent, fileRequest);
                    } else if (type == 5 || type == 6) {
                        // Types 5 and 6 share one request code, while type 7 uses another, so its
                        // result goes through `applyMultiSelectResult` together with the
                        // table-selection maps.
                        DefinedFieldViews.openDefinedChoice(relationDefine, 1, selectRequest, this, definedBeans, values, dependencyMap);
                    } else if (type == 7) {
                        DefinedFieldViews.openDefinedChoice(relationDefine, 1, selectRequest2, this, definedBeans, values, dependencyMap);
                    } else if (type == 18) { // 定位
                        // Location picking needs location, phone and storage permissions. Without
                        // them the user only gets a toast and no permission request is made. The
                        // current "latlng" value is passed so the map can start from it.
                        boolean hasPermissions = EasyPermissions.hasPermissions(this, PermissionUtils.locationPhoneStoragePermissions);
                        if (hasPermissions) {
                            Intent intent = new Intent(context, SelectLocationActivity.class);
                            intent.putExtra("flag", 1);
                            intent.putExtra("latlng", values.get(view.getId()));
                            intent.putExtra("id", view.getId());
                            startActivityForResult(intent, locationRequest);
                        } else {
                            ToastCompat.makeToast(this, R.string.permission_location_denied_hint, Toast.LENGTH_SHORT).show();
                        }
                    } else if(type==25){ // 查询表单
                        // Query-form buttons start the capture flow with `pickRequest`. Its result
                        // then chains into a second selection screen.
                        DefinedFieldViews.startCaptureWithPermission(TableRelationAddActivity.this, pickRequest, view.getId());
                    }else if(type==26){ // 一级联查
                        DefinedFieldViews.startCheckPersonActivity(selectRequest3, TableRelationAddActivity.this, view.getId(), relationDefine.getTitle(),relationSelectMap);
                    }else if(type==27){ // 二级联查
                        DefinedFieldViews.startCheckDepart(selectRequest4, TableRelationAddActivity.this, view.getId(), relationDefine.getTitle(), secondarySelectMap);
                    }else if(type==28){ // 选择库存
                        DefinedFieldViews.startRelatedListActivity(selectedRequest, TableRelationAddActivity.this, view.getId(), relationDefine.getData(), relationDefine.getTitle());
                    }else if(type==31){ // 取值字段图片
                        // A value-field image shows the existing picture when there is one;
                        // otherwise it opens the signature screen under `valueRequest`. Here the
                        // pending id and ename are set only on the viewing path.
                        if (app.getRelationBitmapMap(fieldId).get(relationDefine.getEname()) != null && app.getRelationBitmapMap(fieldId).
                                get(relationDefine.getEname()).size() != 0) {  // 查看大图
                            pendingRelationId = view.getId();
                            pendingEname = relationDefine.getEname();
                            List<UploadBitmapBean> pictures = app.getRelationBitmapMap(fieldId).get(pendingEname);
                            ArrayList<String> imageList = new ArrayList<>();
                            imageList.add(pictures.get(0).getId());
                            Intent intent = new Intent(context, ImageShowActivity.class);
                            intent.putStringArrayListExtra("imagelist", imageList);
                            intent.putExtra("position", 0);
                            intent.putExtra("flag", 6);
                            startActivityForResult(intent, imageShowRequest);
                        } else {
                            DefinedFieldViews.startReviewSignature(valueRequest, TableRelationAddActivity.this, view.getId(), relationDefine.getEname());
                        }
                    }else if(type==32){
                        DefinedFieldViews.startSelectCityActivity(valueRequest2, TableRelationAddActivity.this, view.getId(), relationDefine.getTitle());
                    }
                } else if (imageViews.containsKey(view.getId())) {
                    // Opens the image stored in `imageUrlMap` for this id. The map holds a URL
                    // only when the field's data or restored value supplied one.
                    DefinedFieldViews.openImagePreview(context, imageUrlMap, view.getId());
                } else if (calculatorViews.containsKey(view.getId())) {
                    // Builds an expression from the other fields' current contents. A null result
                    // means no calculation is run. The expression is spliced directly into a
                    // JavaScript call together with the ftype and relation id; the page returns
                    // these through `setCalculate` so the handler knows which widget to fill.
                    DefinedBean relationDefine = definedBeans.get(view.getId());
                    String expression = DefinedFieldViews.formatDefinedData(1, context, relationDefine, definedBeans, editTexts, buttons, values, textViews);
                    if (expression != null) {
                        webView.loadUrl("javascript:Calculate(" + expression + "," + relationDefine.getFtype() + "," + relationDefine.getRelation_id()
                                + ")");
                    }
                } else if (scanCodeViews.containsKey(view.getId())) {
                    // Scanning fills the EditText that shares this id, through `fillDecodedText`.
                    DefinedFieldViews.startCaptureWithPermission(this, scanRequest, view.getId());
                } else if (sourceArrowViews.containsKey(view.getId())) { // 查询表单列表
                    // The source arrow of a multi-line field opens the query-form list. Its result
                    // goes into the text input through `selectRequest5`.
                    DefinedFieldViews.startDefinedCheckAction(definedBeans.get(view.getId()), 1, selectRequest5, this, definedBeans, values);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // A stored location accepted by `isWithinFiveMinutes` is reused without starting the
        // locator. Otherwise a receiver is registered and location starts in mode 0; the first
        // broadcast then stops it through the handler.
        if (app.getCurrentLocation() != null && AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
            currentLocation = app.getCurrentLocation();
        } else {
            registerLocationReceiver();
            locationHelper.setMode(0);
            locationHelper.startLocation(); // 定位开始
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops location updates and releases the receiver, which `registerLocationReceiver`
        // creates again on resume. It also closes the loading dialog, cancels this context's HTTP
        // requests and hides the keyboard.
        unregisterLocationReceiver(); // 注销定位广播
        locationHelper.stopLocation(0); // 停止定位
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context, true);
        AppUtils.hideKeyboard(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle and the application's picture, voice and file maps for every
        // field, so the next opening of this screen starts with no attachments. Edit mode puts
        // them back from the stored row.
        instance = null;
        app.getRelationBitmapMaps().clear();
        app.getRelationVoiceMaps().clear();
        app.getRelationFileMaps().clear();
        ImageLoader.getInstance().clearMemoryCache(); // 清空图片缓存
        super.onDestroy();
    }

    @JavascriptInterface
    public void setCalculate(double result, int type, int relation_id) {
        // Called by the WebView on its JavaScript bridge thread, not the main thread, so the
        // result is copied into a message and the handler updates the widgets.
        Message message = new Message();
        message.what = calculateMessage;
        Bundle bundle = new Bundle();
        bundle.putDouble("result", result);
        bundle.putInt("type", type);
        bundle.putInt("relation_id", relation_id);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 处理数据的handle
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // The handler was created on the main thread, so these cases run there. The calculation
        // result is rounded half-up through BigDecimal: types 1 and 4 keep two decimals (12.3456
        // gives 12.35), type 3 keeps none (7.5 gives 8), and type 17 keeps two decimals and also
        // stores the number in `values`. Other types get no update.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case calculateMessage: // 计算方式计算结果
                    int type = msg.getData().getInt("type");
                    int relationId = msg.getData().getInt("relation_id");
                    double result = msg.getData().getDouble("result");
                    BigDecimal b = new BigDecimal(result);
                    if (type == 1 || type == 4) {
                        b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                        editTexts.get(relationId).setText(String.valueOf(b));
                    } else if (type == 3) { // 整数位
                        b = b.setScale(0, BigDecimal.ROUND_HALF_UP);
                        editTexts.get(relationId).setText(String.valueOf(b));
                    } else if (type == 17) { // 前面为字段名称，后面为计算结果
                        // Type 17 shows "title：result" and keeps the bare number in `values`.
                        // Confirm later cuts the title back off to post the number.
                        b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                        values.put(relationId, String.valueOf(b));
                        textViews.get(relationId).setText(definedBeans.get(relationId).getTitle() + "：" + String.valueOf(b));
                    }
                    break;
                case locationMessage:
                    // One fix is enough. The time is recorded so `onResume` can reuse the
                    // location, and updates stop right away.
                    app.setLocationTime(System.currentTimeMillis());
                    unregisterLocationReceiver(); // 注销
                    locationHelper.stopLocation(0);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the app's location action, and only when the application already
            // holds a location, which it copies into `currentLocation`.
            String action = intent.getAction();
            if (action.equals("com.pelvelix.idaoweiv7.location")) {
                if (app.getCurrentLocation() != null) {
                    currentLocation = app.getCurrentLocation();
                    handler.sendEmptyMessage(locationMessage);
                }
            }
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Each capture gets a fresh timestamp and file, so `onActivityResult` can find it even
        // after recreation. A file of the same name is deleted first, so a zero length or missing
        // file afterwards reliably means nothing was captured.
        photoTimestamp = System.currentTimeMillis(); // 获取当前的时间戳
        photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
        if (!photoDir.exists()) { // 文件夹不存在，创建文件夹
            photoDir.mkdirs();
        }
        if (photoFile.exists()) { // 文件存在时，删除
            photoFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri;
        //判断当前系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this,
                    "android.file.path", photoFile);
        } else {
            //将file转译为Uri地址
            imageUri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, cameraRequest);
    }

    private void restoreEditData() {
        // Requires `editingBean` and all widgets built; `buildForm` calls it only in edit mode.
        // The row's attachment maps are first put back on the application, so the attachment
        // branches below read them from there.
        app.setRelationBitmapMap(fieldId, editingBean.getRelationBitmapMap());
        app.setRelationVoiceMap(fieldId, editingBean.getRelationVoiceMap());
        app.setRelationFileMap(fieldId, editingBean.getRelationFileMap());
        // Rows never sent to the server have an empty dataid and hold exactly what confirm stored
        // (title and value). Rows with a dataid carry server-shaped data, so many branches below
        // handle the two cases differently.
        Map<Integer, RelationItemBean> itemBeanMap = editingBean.getRelationItemBeansMap();
        String dataid = editingBean.getDataid();
        for (Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()) {
            DefinedBean relationDefine = entry.getValue();
            int ftype = relationDefine.getFtype();
            int handleType = relationDefine.getHandle_type();
            int relationId = relationDefine.getRelation_id();
            String eName = relationDefine.getEname();
            RelationItemBean itemBean = itemBeanMap.get(relationId);
            // Text types restore the stored value into their EditText; a missing item leaves the
            // hint or static text from `buildForm`.
            if (ftype == 1) { // 文本框
                if (itemBean != null) editTexts.get(relationId).setText(itemBean.getValue()); // 设置值
            } else if (ftype == 2) { // 多行文本框
                if (itemBean != null) editTexts.get(relationId).setText(itemBean.getValue()); // 设置值
            } else if (ftype == 3) { // 数字框
                if (itemBean != null) editTexts.get(relationId).setText(itemBean.getValue()); // 设置值
            } else if (ftype == 4) { // 金额框
                if (itemBean != null) editTexts.get(relationId).setText(itemBean.getValue()); // 设置值
            } else if (ftype == 5 || ftype == 6) {
                // An unsaved single-choice row shows its stored label and keeps its stored raw
                // value, mirroring what confirm wrote.
                if (TextUtils.isEmpty(dataid)) {
                    if (itemBean != null) {
                        buttons.get(relationId).setText(itemBean.getTitle());
                        values.put(relationId, itemBean.getValue());
                    }
                } else if (handleType == 1 || handleType == 4) {
                    // For server rows in handle modes 1 and 4, the value is both shown and stored.
                    // Mode 4 also rebuilds the dependency links for this field.
                    if (itemBean != null) {
                        buttons.get(relationId).setText(itemBean.getValue());
                        values.put(relationId, itemBean.getValue());
                    }
                    if (handleType == 4) {
                        DefinedFieldViews.buildMasterRelation(1, relationDefine, definedBeans, dependencyMap);
                    }
                } else if (handleType == 2) {
                    // Server rows from a "source" lookup keep JSON records in edit data. Empty or
                    // the literal "null" edit data falls back to the stored title and value.
                    if (relationDefine.getData().startsWith("source")) {
                        if (itemBean != null) {
                            if (TextUtils.isEmpty(itemBean.getEditdata()) || "null".equals(itemBean.getEditdata())) {
                                buttons.get(relationId).setText(itemBean.getTitle());
                                values.put(relationId, itemBean.getValue());
                            } else {
                                // The definition data is split on ':' and parts 2 and 3 name the
                                // display column(s) and the id column(s). For example, column
                                // "name,code" shows "name", and identifier "id,type" joins that
                                // record's values as "5,A" once the trailing comma is removed.
                                String[] split = relationDefine.getData().split(":");
                                String column = split[2];
                                String identifier = split[3];
                                String[] ids;
                                String name = column;
                                if (column.contains(",")) {
                                    name = column.split(",")[0];
                                }
                                // Only the first parsed record is used for a single choice. When
                                // nothing parses, the raw edit data is shown and stored unchanged.
                                List<Map<String, String>> selectList = JsonDataParser.parseJsonRecords(itemBean.getEditdata(), column, identifier);
                                if (selectList != null && selectList.size() != 0) {
                                    Map<String, String> map = selectList.get(0);
                                    buttons.get(relationId).setText(map.get(name));
                                    List<String> identifiers = new ArrayList<>();
                                    if (identifier.contains(",")) {
                                        ids = identifier.split(",");
                                        identifiers.addAll(Arrays.asList(ids));
                                    } else {
                                        identifiers.add(identifier);
                                    }
                                    StringBuffer bufferId = new StringBuffer();
                                    for (int j = 0; j < identifiers.size(); j++) {
                                        bufferId.append(map.get(identifiers.get(j)));
                                        bufferId.append(",");
                                    }
                                    String idStr = bufferId.substring(0, bufferId.lastIndexOf(","));
                                    values.put(relationId, idStr);
                                } else {
                                    buttons.get(relationId).setText(itemBean.getEditdata());
                                    values.put(relationId, itemBean.getEditdata());
                                }
                            }
                        }
                    } else if (relationDefine.getData().startsWith("from")) {
                        if (itemBean != null) {
                            buttons.get(relationId).setText(itemBean.getValue());
                            values.put(relationId, itemBean.getValue());
                        }
                    }
                }
            } else if (ftype == 7) {
                // For an unsaved multi-choice row in handle mode 1 or 4, the value is split on ';'
                // into the selected-id list, so reopening the picker shows the earlier choices.
                // For example, "3;7" becomes ["3", "7"].
                if (TextUtils.isEmpty(dataid)) {
                    if (itemBean != null) {
                        buttons.get(relationId).setText(itemBean.getTitle());
                        values.put(relationId, itemBean.getValue());
                        if (handleType == 1 || handleType == 4) {
                            if (!TextUtils.isEmpty(itemBean.getValue())) {
                                ArrayList<String> selectIds = new ArrayList<>();
                                if (itemBean.getValue().contains(";")) {
                                    Collections.addAll(selectIds, itemBean.getValue().split(";"));
                                } else {
                                    selectIds.add(itemBean.getValue());
                                }
                                setSelectedMap(relationId, selectIds);
                            }
                            if (handleType == 4) {
                                DefinedFieldViews.buildMasterRelation(1, relationDefine, definedBeans, dependencyMap);
                            }
                        }
                    }
                } else if (handleType == 1 || handleType == 4) {
                    if (itemBean != null) {
                        buttons.get(relationId).setText(itemBean.getValue());
                        values.put(relationId, itemBean.getValue());
                        // Server multi-choice rows take the selected ids from edit data rather
                        // than from the value, skipping empty or literal "null" edit data.
                        if (!TextUtils.isEmpty(itemBean.getEditdata()) && !"null".equals(itemBean.getEditdata())) {
                            ArrayList<String> selectIds = new ArrayList<>();
                            if (itemBean.getEditdata().contains(";")) {
                                Collections.addAll(selectIds, itemBean.getEditdata().split(";"));
                            } else {
                                selectIds.add(itemBean.getEditdata());
                            }
                            setSelectedMap(relationId, selectIds);
                        }
                    }
                    if (handleType == 4) {
                        DefinedFieldViews.buildMasterRelation(1, relationDefine, definedBeans, dependencyMap);
                    }
                } else if (handleType == 2) {
                    if (relationDefine.getData().startsWith("source")) {
                        if (itemBean != null) {
                            if (TextUtils.isEmpty(itemBean.getEditdata()) || "null".equals(itemBean.getEditdata())) {
                                buttons.get(relationId).setText(itemBean.getTitle());
                                values.put(relationId, itemBean.getValue());
                            } else {
                                // Each parsed record gives one comma-joined id and one name. Ids
                                // are then joined with ';' and names with ','. For example,
                                // records (1, "A") and (2, "B") give value "1;2" and button text
                                // "A,B".
                                String[] split = relationDefine.getData().split(":");
                                String column = split[2];
                                String identifier = split[3];
                                String[] ids;
                                String name = column;
                                if (column.contains(",")) {
                                    name = column.split(",")[0];
                                }
                                List<String> identifiers = new ArrayList<>();
                                if (identifier.contains(",")) {
                                    ids = identifier.split(",");
                                    identifiers.addAll(Arrays.asList(ids));
                                } else {
                                    identifiers.add(identifier);
                                }
                                List<Map<String, String>> selectList = JsonDataParser.parseJsonRecords(itemBean.getEditdata(), column, identifier);
                                ArrayList<String> selectIds = new ArrayList<>();
                                ArrayList<String> selectNames = new ArrayList<>();
                                List<Map<String, Map<String, String>>> selectMaps = new ArrayList<>();
                                // The selection maps are rebuilt even when empty, so the picker
                                // starts from this row's records. Each map entry is keyed by the
                                // whole edit-data string.
                                for (int i = 0; selectList != null && i < selectList.size(); i++) {
                                    Map<String, String> map = selectList.get(i);
                                    StringBuffer bufferId = new StringBuffer();
                                    for (int j = 0; j < identifiers.size(); j++) {
                                        bufferId.append(map.get(identifiers.get(j)));
                                        bufferId.append(",");
                                    }
                                    selectIds.add(bufferId.substring(0, bufferId.lastIndexOf(",")));
                                    selectNames.add(map.get(name));
                                    Map<String, Map<String, String>> selectMap = new HashMap<>();
                                    selectMap.put(itemBean.getEditdata(), map);
                                    selectMaps.add(selectMap);
                                }
                                setFromselectedMap(relationId, selectIds);
                                setFromnameselectedMap(relationId, selectNames);
                                setSelectMaps(relationId, selectMaps);
                                if (selectIds.size() != 0) {
                                    StringBuffer buffer = new StringBuffer();
                                    for (int i = 0; i < selectNames.size(); i++) {
                                        buffer.append(selectNames.get(i));
                                        buffer.append(",");
                                    }
                                    String nameStr = buffer.substring(0, buffer.lastIndexOf(","));
                                    StringBuffer bufferId = new StringBuffer();
                                    for (int j = 0; j < selectIds.size(); j++) {
                                        bufferId.append(selectIds.get(j));
                                        bufferId.append(";");
                                    }
                                    String idStr = bufferId.substring(0, bufferId.lastIndexOf(";"));
                                    buttons.get(relationId).setText(nameStr);
                                    values.put(relationId, idStr);
                                } else {
                                    // No parsed records means the raw edit data is both shown and
                                    // stored.
                                    buttons.get(relationId).setText(itemBean.getEditdata());
                                    values.put(relationId, itemBean.getEditdata());
                                }
                            }
                        }
                    } else if (relationDefine.getData().startsWith("from")) {
                        if (itemBean != null) {
                            buttons.get(relationId).setText(itemBean.getValue());
                            values.put(relationId, itemBean.getValue());
                        }
                    }
                }
            } else if (ftype == 8 || ftype == 9 || ftype == 10 || ftype == 20 || ftype == 21 || ftype == 22 || ftype == 26 || ftype == 27) {
                // Date, time, spinner and lookup buttons store the same string as label and value.
                if (itemBean != null) {
                    buttons.get(relationId).setText(itemBean.getValue());
                    values.put(relationId, itemBean.getValue());
                }
            } else if (ftype == 11 || ftype == 12 || ftype == 31) { // 图片
                // Attachment buttons reflect the maps just put back on the application: "added"
                // when the list is non-empty, otherwise empty so the hint shows.
                List<UploadBitmapBean> pictures = app.getRelationBitmapMap(fieldId).get(eName);
                if (pictures != null && pictures.size() != 0) {
                    buttons.get(relationId).setText(R.string.added);
                } else {
                    buttons.get(relationId).setText("");
                }
            } else if (ftype == 13) { // 语音文件
                List<UploadVoiceBean> voiceList = app.getRelationVoiceMap(fieldId).get(eName);
                if (voiceList != null && voiceList.size() != 0) {
                    buttons.get(relationId).setText(R.string.added);
                } else {
                    buttons.get(relationId).setText("");
                }
            } else if (ftype == 14) { // 其他文件
                List<UploadFileBean> fileList = app.getRelationFileMap(fieldId).get(eName);
                if (fileList != null && fileList.size() != 0) {
                    buttons.get(relationId).setText(R.string.added);
                } else {
                    buttons.get(relationId).setText("");
                }
            } else if (ftype == 16) { // 图片显示
                if (itemBean != null) {
                    // `imageUrlMap` keeps the URL as stored. Only the displayed copy gets the
                    // prefs "headphotosrc" prefix when it is not an absolute http URL.
                    String imageUrl = itemBean.getValue();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        imageUrlMap.put(relationId, imageUrl);
                        if (!imageUrl.startsWith("http")) {
                            imageUrl = prefs.getString("headphotosrc") + imageUrl;
                        }
                        imageLoader.displayImage(imageUrl, imageViews.get(relationId), ImageOptions.getDisplayOptions());
                    }
                }
            } else if (ftype == 17) {
                if (itemBean != null) {
                    if (handleType == 2) {
                        // For "source:kehu", the shown text is rebuilt as "title：name" and the raw
                        // value is restored. For other sources, unsaved rows already contain the
                        // label (confirm saved the whole text), so only server rows get the title
                        // prefix here.
                        if (relationDefine.getData().startsWith("source:kehu")) {
                            textViews.get(relationId).setText(relationDefine.getTitle() + "：" + itemBean.getTitle());
                            values.put(relationId, itemBean.getValue());
                        } else {
                            if (TextUtils.isEmpty(dataid)) {
                                textViews.get(relationId).setText(itemBean.getValue());
                            } else {
                                textViews.get(relationId).setText(relationDefine.getTitle() + "：" + itemBean.getValue());
                            }
                        }
                    } else if (handleType == 3) {
                        // Computed display fields show "title：value" and store the bare value,
                        // ready for confirm to cut the label off again.
                        textViews.get(relationId).setText(relationDefine.getTitle() + "：" + itemBean.getValue());
                        values.put(relationId, itemBean.getValue());
                    } else if (handleType == 1) { // 静态值
                        // 以|分隔的值换行显示
                        String itemValue = itemBean.getValue();
                        // Pipe-separated static text is shown one part per line: "a|b" becomes
                        // "|a|b" and then "\na\nb", so each part starts on a new line after the
                        // label.
                        if (!TextUtils.isEmpty(itemValue) && itemValue.contains("|")) {
                            itemValue = "|" + itemValue;
                            itemValue = itemValue.replaceAll("\\|", "\n");
                        }
                        textViews.get(relationId).setText(relationDefine.getTitle() + "：" + itemValue);
                    } else {
                        textViews.get(relationId).setText(relationDefine.getTitle() + "：" + itemBean.getValue());
                    }
                }
            } else if (ftype == 18) { // 定位
                if (itemBean != null) {
                    // An unsaved location row shows the stored address label. A server row shows
                    // only "selected", and only when it has a non-empty coordinate value.
                    if (TextUtils.isEmpty(dataid)) {
                        buttons.get(relationId).setText(itemBean.getTitle());
                        values.put(relationId, itemBean.getValue());
                    } else {
                        if (!TextUtils.isEmpty(itemBean.getValue())) {
                            buttons.get(relationId).setText(R.string.selected);
                            values.put(relationId, itemBean.getValue());
                        }
                    }
                }
            } else if (ftype == 25) { // 查询表单
                // Unsaved query-form rows restore exactly what confirm stored: the button label
                // and value for "source", the display text for "from", the typed text otherwise.
                if (TextUtils.isEmpty(dataid)) {
                    if (itemBean != null) {
                        if (handleType == 2) {
                            if (relationDefine.getData().startsWith("source")) {
                                buttons.get(relationId).setText(itemBean.getTitle());
                                values.put(relationId, itemBean.getValue());
                            } else if (relationDefine.getData().startsWith("from")) {
                                textViews.get(relationId).setText(itemBean.getValue());
                            }
                        } else {
                            editTexts.get(relationId).setText(itemBean.getValue());
                        }
                    }
                } else {
                    // Server query-form rows in handle mode 2 follow the same edit-data parsing as
                    // single choice. "From" fields get the title prefix; other modes restore the
                    // typed text.
                    if (handleType == 2) {
                        if (relationDefine.getData().startsWith("source")) {
                            if (itemBean != null) {
                                if (TextUtils.isEmpty(itemBean.getEditdata()) || "null".equals(itemBean.getEditdata())) {
                                    buttons.get(relationId).setText(itemBean.getTitle());
                                    values.put(relationId, itemBean.getValue());
                                } else {
                                    String[] split = relationDefine.getData().split(":");
                                    String column = split[2];
                                    String identifier = split[3];
                                    String[] ids;
                                    String name = column;
                                    if (column.contains(",")) {
                                        name = column.split(",")[0];
                                    }
                                    List<Map<String, String>> selectList = JsonDataParser.parseJsonRecords(itemBean.getEditdata(), column, identifier);
                                    if (selectList != null && selectList.size() != 0) {
                                        Map<String, String> map = selectList.get(0);
                                        buttons.get(relationId).setText(map.get(name));
                                        List<String> identifiers = new ArrayList<>();
                                        if (identifier.contains(",")) {
                                            ids = identifier.split(",");
                                            identifiers.addAll(Arrays.asList(ids));
                                        } else {
                                            identifiers.add(identifier);
                                        }
                                        StringBuffer bufferId = new StringBuffer();
                                        for (int j = 0; j < identifiers.size(); j++) {
                                            bufferId.append(map.get(identifiers.get(j)));
                                            bufferId.append(",");
                                        }
                                        String idStr = bufferId.substring(0, bufferId.lastIndexOf(","));
                                        values.put(relationId, idStr);
                                    } else {
                                        buttons.get(relationId).setText(itemBean.getEditdata());
                                        values.put(relationId, itemBean.getEditdata());
                                    }
                                }
                            }
                        } else if (relationDefine.getData().startsWith("from")) {
                            if (itemBean != null) textViews.get(relationId).setText(relationDefine.getTitle() + "：" + itemBean.getValue());
                        }
                    } else {
                        if (itemBean != null) editTexts.get(relationId).setText(itemBean.getValue());
                    }
                }
            } else if (ftype == 28){ // 选择库存
                // Stock selection is restored only with a non-empty value; the quantity comes from
                // the title slot, where confirm stored it.
                if (itemBean != null && !TextUtils.isEmpty(itemBean.getValue())) {
                    buttons.get(relationId).setText(R.string.selected);
                    values.put(relationId, itemBean.getValue());
                    quantities.put(relationId, itemBean.getTitle());
                }
            }else if (ftype == 32){
                // Type 32 restores its stored label and raw value as they were saved.
                if (itemBean != null) {
                    buttons.get(relationId).setText(itemBean.getTitle());
                    values.put(relationId, itemBean.getValue());
                }
            }
        }
    }

    private void buildForm() {
        // Lays out every definition in order as a label row with a red "* " when `ismust` is 1, a
        // 1-pixel separator, the input widget and a second separator. Each widget takes its
        // relation id as view id, goes into its map, and clicks go through ActivityClickListener
        // to `onClick`. It must run after the maps are created in onCreate; it ends by restoring
        // the edited row or applying the helper's defaults.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // Margins and paddings throughout are raw pixel values, not dp.
        textParams.setMargins(22, 20, 22, 0);
        for (Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()) {
            DefinedBean relationDefine = entry.getValue();
            LinearLayout.LayoutParams layoutParams;
            // A fresh TextView per definition. It is normally the label, but for type 17 and
            // "from" query fields it is itself the value view stored in `textViews`.
            TextView textView = new TextView(TableRelationAddActivity.this);
            textView.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
            textView.setTextSize(13);
            int fType = relationDefine.getFtype();
            int relationId = relationDefine.getRelation_id();
            if (fType == 1) { // 文本框
                // 标题
                LinearLayout titleLayout = new LinearLayout(TableRelationAddActivity.this);
                titleLayout.setOrientation(LinearLayout.HORIZONTAL);
                titleLayout.setGravity(Gravity.CENTER_VERTICAL);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (relationDefine.getIsmust() == 1) {
                    TextView isMustTextView = new TextView(TableRelationAddActivity.this);
                    isMustTextView.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    isMustTextView.setTextSize(14);
                    isMustTextView.setText("* ");
                    titleLayout.addView(isMustTextView, layoutParams);
                }
                textView.setText(relationDefine.getTitle() + "：");
                titleLayout.addView(textView, layoutParams);
                contentLayout.addView(titleLayout, textParams);
                TextView lineTextView = new TextView(TableRelationAddActivity.this); // 分隔线
                lineTextView.setBackgroundResource(R.color.line);
                contentLayout.addView(lineTextView, lineParams);

                // Handle type 3 means computed: a calculator icon sharing the field's id sits
                // beside the input, and the input gets no static text or hint.
                if (relationDefine.getHandle_type() == 3) { // 显示计算方式项
                    LinearLayout linearLayout = new LinearLayout(TableRelationAddActivity.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.setBackgroundResource(R.color.white);

                    EditText editText = new EditText(TableRelationAddActivity.this);
                    editText.setBackgroundResource(R.color.white);
                    editText.setId(relationId);
                    editText.setSingleLine(true);
                    editText.setPadding(22, 20, 22, 20);
                    editText.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    editText.setTextSize(15);
                    // Input length is capped by the definition's length value.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(relationDefine.getLength())});
                    editTexts.put(relationId, editText);
                    linearLayout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                    // 计算按钮
                    ImageView calculationView = new ImageView(TableRelationAddActivity.this);
                    calculationView.setPadding(22, 0, 22, 0);
                    calculationView.setImageResource(R.drawable.btn_calculation_selector);
                    calculationView.setId(relationId);
                    linearLayout.addView(calculationView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
                    calculatorViews.put(relationId, calculationView); // 计算按钮的集合，方便添加点击事件
                    calculationView.setOnClickListener(new ActivityClickListener(this)); // 添加点击事件

                    // 添加
                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentLayout.addView(linearLayout, editParams);
                } else {
                    EditText editText = new EditText(TableRelationAddActivity.this);
                    editText.setBackgroundResource(R.color.white);
                    editText.setId(relationId);
                    editText.setSingleLine(true);
                    editText.setPadding(22, 20, 22, 20);
                    editText.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    editText.setTextSize(15);
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(relationDefine.getLength())});
                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentLayout.addView(editText, editParams);
                    // Handle type 1 pre-fills fixed text from the definition data; handle type 0
                    // only shows that data as a hint, which is not saved.
                    if(relationDefine.getHandle_type() == 1){//静态值
                        editText.setText(relationDefine.getData());
                    }else if(relationDefine.getHandle_type() == 0 ){//默认值
                        editText.setHint(relationDefine.getData());
                    }
                    editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                    editTexts.put(relationId, editText);
                }

                TextView editLineTextView = new TextView(TableRelationAddActivity.this); // 内容下的分隔线
                editLineTextView.setBackgroundResource(R.color.line);
                contentLayout.addView(editLineTextView, lineParams);
            } else if (fType == 2) { // 多行文本框
                // 标题
                LinearLayout titleLayout = new LinearLayout(TableRelationAddActivity.this);
                titleLayout.setOrientation(LinearLayout.HORIZONTAL);
                titleLayout.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams textParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (relationDefine.getIsmust() == 1) {
                    TextView isMustTextView = new TextView(TableRelationAddActivity.this);
                    isMustTextView.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    isMustTextView.setTextSize(14);
                    isMustTextView.setText("* ");
                    titleLayout.addView(isMustTextView, textParams1);
                }
                textView.setText(relationDefine.getTitle() + "：");
                titleLayout.addView(textView, textParams1);
                contentLayout.addView(titleLayout, textParams);
                TextView lineTextView = new TextView(TableRelationAddActivity.this);
                lineTextView.setBackgroundResource(R.color.line);
                contentLayout.addView(lineTextView, lineParams);

                // A multi-line field with a "source" lookup gets an arrow icon. Tapping it opens
                // the query-form list, whose result is written into this input.
                if (relationDefine.getHandle_type() == 2 && !TextUtils.isEmpty(relationDefine.getData()) && relationDefine.getData().startsWith("source")) { // 显示查询表单选项
                    LinearLayout linearLayout = new LinearLayout(TableRelationAddActivity.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.setBackgroundResource(R.color.white);

                    EditText editText = new EditText(TableRelationAddActivity.this);
                    editText.setBackgroundResource(R.color.white);
                    editText.setId(relationId);
                    editText.setMinLines(4);
                    editText.setPadding(22, 20, 22, 20);
                    editText.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    editText.setTextSize(15);
                    editText.setGravity(Gravity.LEFT | Gravity.TOP);
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(relationDefine.getLength())});
                    editTexts.put(relationId, editText); // 集合，当保存关联项数据时可以取值
                    linearLayout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                    // 箭头按钮
                    ImageView arrowView = new ImageView(TableRelationAddActivity.this);
                    arrowView.setPadding(22, 0, 22, 0);
                    arrowView.setImageResource(R.mipmap.icon_arrow);
                    arrowView.setId(relationId);
                    linearLayout.addView(arrowView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0));
                    sourceArrowViews.put(relationId, arrowView); // 箭头按钮集合
                    arrowView.setOnClickListener(new ActivityClickListener(this)); // 点击事件

                    // 添加
                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentLayout.addView(linearLayout, editParams);
                } else {
                    EditText editText = new EditText(TableRelationAddActivity.this);
                    editText.setBackgroundResource(R.color.white);
                    editText.setId(relationId);
                    editText.setMinLines(4);
                    editText.setPadding(22, 20, 22, 20);
                    editText.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    editText.setTextSize(15);
                    editText.setGravity(Gravity.LEFT | Gravity.TOP);
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(relationDefine.getLength())});
                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentLayout.addView(editText, editParams);
                    if(relationDefine.getHandle_type() == 1){ // 静态值
                        editText.setText(relationDefine.getData());
                    }else if(relationDefine.getHandle_type() == 0 ){ // 默认值
                        editText.setHint(relationDefine.getData());
                    }
                    editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                    editTexts.put(relationId, editText);
                }

                TextView editLineTextView = new TextView(TableRelationAddActivity.this); // 分隔线
                editLineTextView.setBackgroundResource(R.color.line);
                contentLayout.addView(editLineTextView, lineParams);
            } else if (fType == 3) { // 数字框
                // 标题
                LinearLayout titleLayout = new LinearLayout(TableRelationAddActivity.this);
                titleLayout.setOrientation(LinearLayout.HORIZONTAL);
                titleLayout.setGravity(Gravity.CENTER_VERTICAL);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (relationDefine.getIsmust() == 1) {
                    TextView isMustTextView = new TextView(TableRelationAddActivity.this);
                    isMustTextView.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    isMustTextView.setTextSize(14);
                    isMustTextView.setText("* ");
                    titleLayout.addView(isMustTextView, layoutParams);
                }
                textView.setText(relationDefine.getTitle() + "：");
                titleLayout.addView(textView, layoutParams);
                contentLayout.addView(titleLayout, textParams);
                TextView lineTextView = new TextView(TableRelationAddActivity.this);
                lineTextView.setBackgroundResource(R.color.line);
                contentLayout.addView(lineTextView, lineParams);

                if (relationDefine.getHandle_type() == 3) { // 显示计算方式项
                    LinearLayout linearLayout = new LinearLayout(TableRelationAddActivity.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.setBackgroundResource(R.color.white);

                    EditText editText = new EditText(TableRelationAddActivity.this);
                    editText.setBackgroundResource(R.color.white);
                    editText.setId(relationId);
                    editText.setSingleLine(true);
                    editText.setPadding(22, 20, 22, 20);
                    editText.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    editText.setTextSize(15);
                    // Number fields accept only digits and '-'; amount fields below also accept
                    // '.'.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER); // 只能输入数字的键盘
                    editText.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(relationDefine.getLength())});
                    editTexts.put(relationId, editText);
                    linearLayout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                    ImageView calculationView = new ImageView(TableRelationAddActivity.this);
                    calculationView.setImageResource(R.drawable.btn_calculation_selector);
                    calculationView.setPadding(22, 0, 22, 0);
                    calculationView.setId(relationId);
                    linearLayout.addView(calculationView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
                    calculatorViews.put(relationId, calculationView);
                    calculationView.setOnClickListener(new ActivityClickListener(this));

                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentLayout.addView(linearLayout, editParams);
                } else {
                    EditText editText = new EditText(TableRelationAddActivity.this);
                    editText.setBackgroundResource(R.color.white);
                    editText.setId(relationId);
                    editText.setSingleLine(true);
                    editText.setPadding(22, 20, 22, 20);
                    editText.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    editText.setTextSize(15);
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER); // 只能输入数字的键盘
                    editText.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(relationDefine.getLength())});
                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentLayout.addView(editText, editParams);
                    if(relationDefine.getHandle_type() == 1){ // 静态值
                        editText.setText(relationDefine.getData());
                    }else if(relationDefine.getHandle_type() == 0 ){ // 默认值
                        editText.setHint(relationDefine.getData());
                    }
                    editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                    editTexts.put(relationId, editText);
                }

                TextView editLineTextView = new TextView(TableRelationAddActivity.this);
                editLineTextView.setBackgroundResource(R.color.line);
                contentLayout.addView(editLineTextView, lineParams);
            } else if (fType == 4) { // 金额框
                // 标题
                LinearLayout titleLayout = new LinearLayout(TableRelationAddActivity.this);
                titleLayout.setOrientation(LinearLayout.HORIZONTAL);
                titleLayout.setGravity(Gravity.CENTER_VERTICAL);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (relationDefine.getIsmust() == 1) {
                    TextView isMustTextView = new TextView(TableRelationAddActivity.this);
                    isMustTextView.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    isMustTextView.setTextSize(14);
                    isMustTextView.setText("* ");
                    titleLayout.addView(isMustTextView, layoutParams);
                }
                textView.setText(relationDefine.getTitle() + "：");
                titleLayout.addView(textView, layoutParams);
                contentLayout.addView(titleLayout, textParams);
                TextView lineTextView = new TextView(TableRelationAddActivity.this);
                lineTextView.setBackgroundResource(R.color.line);
                contentLayout.addView(lineTextView, lineParams);

                if (relationDefine.getHandle_type() == 3) { // 显示计算方式项
                    LinearLayout linearLayout = new LinearLayout(TableRelationAddActivity.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.setBackgroundResource(R.color.white);

                    EditText editText = new EditText(TableRelationAddActivity.this);
                    editText.setBackgroundResource(R.color.white);
                    editText.setId(relationId);
                    editText.setSingleLine(true);
                    editText.setPadding(22, 20, 22, 20);
                    editText.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    editText.setTextSize(15);
                    editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    editText.setKeyListener(DigitsKeyListener.getInstance("1234567890.-"));
                    // The ename is kept as the view tag on amount inputs.
                    editText.setTag(relationDefine.getEname()); // 设置ename
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(relationDefine.getLength())});
                    editTexts.put(relationId, editText);
                    linearLayout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                    ImageView calculationView = new ImageView(TableRelationAddActivity.this);
                    calculationView.setImageResource(R.drawable.btn_calculation_selector);
                    calculationView.setPadding(22, 0, 22, 0);
                    calculationView.setId(relationId);
                    linearLayout.addView(calculationView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
                    calculatorViews.put(relationId, calculationView);
                    calculationView.setOnClickListener(new ActivityClickListener(this));

                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentLayout.addView(linearLayout, editParams);
                } else {
                    EditText editText = new EditText(TableRelationAddActivity.this);
                    editText.setBackgroundResource(R.color.white);
                    editText.setSingleLine(true);
                    editText.setId(relationId);
                    editText.setPadding(22, 20, 22, 20);
                    editText.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    editText.setTextSize(15);
                    editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    editText.setKeyListener(DigitsKeyListener.getInstance("1234567890.-"));
                    editText.setTag(relationDefine.getEname()); // 设置ename
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(relationDefine.getLength())});
                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentLayout.addView(editText, editParams);
                    if(relationDefine.getHandle_type() == 1){ // 静态值
                        editText.setText(relationDefine.getData());
                    }else if(relationDefine.getHandle_type() == 0 ){ // 默认值
                        editText.setHint(relationDefine.getData());
                    }
                    editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                    editTexts.put(relationId, editText);
                }

                TextView editLineTextView = new TextView(TableRelationAddActivity.this);
                editLineTextView.setBackgroundResource(R.color.line);
                contentLayout.addView(editLineTextView, lineParams);
            } else if (fType == 5 || fType == 6 || fType == 7 || fType == 8 || fType == 9 || fType == 10 || fType == 18 || fType == 20 || fType == 21 || fType == 22 ||
                    fType == 26 || fType == 27 || fType == 28 || fType == 32) { // 选择按钮项
                // 标题
                LinearLayout titleLayout = new LinearLayout(TableRelationAddActivity.this);
                // Shared layout for every picker type. These all become buttons with a "please
                // choose" hint and a right arrow, and picking results are written into the
                // button's text.
                titleLayout.setOrientation(LinearLayout.HORIZONTAL);
                titleLayout.setGravity(Gravity.CENTER_VERTICAL);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (relationDefine.getIsmust() == 1) {
                    TextView isMustTextView = new TextView(TableRelationAddActivity.this);
                    isMustTextView.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    isMustTextView.setTextSize(14);
                    isMustTextView.setText("* ");
                    titleLayout.addView(isMustTextView, layoutParams);
                }
                textView.setText(relationDefine.getTitle() + "：");
                titleLayout.addView(textView, layoutParams);
                contentLayout.addView(titleLayout, textParams);
                TextView lineTextView = new TextView(TableRelationAddActivity.this);
                lineTextView.setBackgroundResource(R.color.line);
                contentLayout.addView(lineTextView, lineParams);

                Button button = new Button(TableRelationAddActivity.this);
                button.setBackgroundResource(R.drawable.main_item_selector);
                button.setCompoundDrawables(null, null, arrowDrawable, null); // 设置箭头
                button.setCompoundDrawablePadding(10); // 箭头和文字的间隔
                button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                button.setPadding(22, 20, 22, 20);
                button.setSingleLine(true);
                button.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                button.setTextSize(15);
                button.setHint(R.string.please_choice);
                button.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                contentLayout.addView(button, bParams);
                // The ripple wraps the button where it already sits in the layout, so the button
                // is added to `contentLayout` first.
                MaterialRippleLayout.on(button).rippleAlpha(0.2f).rippleOverlay(true).rippleHover(true).create();
                TextView buttonLineTextview = new TextView(TableRelationAddActivity.this);
                buttonLineTextview.setBackgroundResource(R.color.line);
                contentLayout.addView(buttonLineTextview, lineParams);
                // Picker buttons get their id and listener only after the ripple wrap; `onClick`
                // maps the id back to the definition.
                button.setId(relationId);
                buttons.put(relationId, button);
                button.setOnClickListener(new ActivityClickListener(this));

            } else if (fType == 11 || fType == 12 || fType == 13 || fType == 14 || fType == 31) { // 添加附件的按钮项
                // 标题
                LinearLayout titleLayout = new LinearLayout(TableRelationAddActivity.this);
                titleLayout.setOrientation(LinearLayout.HORIZONTAL);
                titleLayout.setGravity(Gravity.CENTER_VERTICAL);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (relationDefine.getIsmust() == 1) {
                    TextView isMustTextView = new TextView(TableRelationAddActivity.this);
                    isMustTextView.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    isMustTextView.setTextSize(14);
                    isMustTextView.setText("* ");
                    titleLayout.addView(isMustTextView, layoutParams);
                }
                textView.setText(relationDefine.getTitle() + "：");
                titleLayout.addView(textView, layoutParams);
                contentLayout.addView(titleLayout, textParams);
                TextView lineTextView = new TextView(TableRelationAddActivity.this);
                lineTextView.setBackgroundResource(R.color.line);
                contentLayout.addView(lineTextView, lineParams);

                // Attachment fields reuse the button style with an "add" hint. The button text
                // changes to "added" once something is attached.
                Button button = new Button(TableRelationAddActivity.this);
                button.setBackgroundResource(R.drawable.main_item_selector);
                button.setCompoundDrawables(null, null, arrowDrawable, null);
                button.setCompoundDrawablePadding(10); // 箭头和文字的间隔
                button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                button.setId(relationId);
                button.setPadding(22, 20, 22, 20);
                button.setSingleLine(true);
                button.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                button.setTextSize(15);
                button.setHint(R.string.add);
                button.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                contentLayout.addView(button, bParams);
                MaterialRippleLayout.on(button).rippleAlpha(0.2f).rippleOverlay(true).rippleHover(true).create();
                TextView buttonLineTextview = new TextView(TableRelationAddActivity.this);
                buttonLineTextview.setBackgroundResource(R.color.line);
                contentLayout.addView(buttonLineTextview, lineParams);
                buttons.put(relationId, button);
                button.setOnClickListener(new ActivityClickListener(this));
            } else if (fType == 16) {
                LinearLayout titleLayout = new LinearLayout(TableRelationAddActivity.this);
                titleLayout.setOrientation(LinearLayout.HORIZONTAL);
                titleLayout.setGravity(Gravity.CENTER_VERTICAL);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (relationDefine.getIsmust() == 1) {
                    TextView isMustTextView = new TextView(TableRelationAddActivity.this);
                    isMustTextView.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    isMustTextView.setTextSize(14);
                    isMustTextView.setText("* ");
                    titleLayout.addView(isMustTextView, layoutParams);
                }
                textView.setText(relationDefine.getTitle() + "：");
                titleLayout.addView(textView, layoutParams);
                contentLayout.addView(titleLayout, textParams);

                // 显示项(图片)
                ImageView imageView = new ImageView(TableRelationAddActivity.this);
                // Unless the handle type is 2, the definition data is shown as the image right
                // away. Relative paths get the prefs "headphotosrc" prefix, and the prefixed URL
                // is recorded for preview.
                imageView.setId(relationId);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                pParams.setMargins(22, 15, 22, 15);
                String value = relationDefine.getData();
                if (relationDefine.getHandle_type() != 2) {
                    if (!TextUtils.isEmpty(value)) {
                        if (!value.startsWith("http")) {
                            value = prefs.getString("headphotosrc") + value;
                        }
                        imageLoader.displayImage(value, imageView, ImageOptions.getDisplayOptions());
                        imageUrlMap.put(relationId, value);
                    }
                }
                contentLayout.addView(imageView, pParams);
                MaterialRippleLayout.on(imageView).rippleAlpha(0.2f).rippleOverlay(true).rippleHover(true).create();
                imageViews.put(relationId, imageView);
                imageView.setOnClickListener(new ActivityClickListener(this));

            } else if (fType == 17) {
                // Handle type 2 leaves only the label, to be filled by restore or defaults. Type 3
                // adds a calculator icon, type 1 shows static pipe-split text, and other types
                // show the data after the label.
                if (relationDefine.getHandle_type() == 2) {
                    textView.setText(relationDefine.getTitle() + "：");
                    textView.setId(relationId);
                    textViews.put(relationId, textView);
                    contentLayout.addView(textView, textParams);
                } else if (relationDefine.getHandle_type() == 3) {
                    // Weight 0 keeps the star and icon at their natural width, while the label
                    // with weight 1 takes the remaining space.
                    LinearLayout.LayoutParams textParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                    LinearLayout linearLayout = new LinearLayout(TableRelationAddActivity.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    if (relationDefine.getIsmust() == 1) {
                        TextView isMustTextView = new TextView(TableRelationAddActivity.this);
                        isMustTextView.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                        isMustTextView.setTextSize(14);
                        isMustTextView.setText("* ");
                        linearLayout.addView(isMustTextView, textParams1);
                    }
                    textView.setText(relationDefine.getTitle() + "：");
                    textViews.put(relationId, textView);
                    linearLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                    ImageView calculationView = new ImageView(TableRelationAddActivity.this);
                    calculationView.setImageResource(R.drawable.btn_calculation_selector);
                    calculationView.setPadding(22, 0, 22, 0);
                    calculationView.setId(relationId);
                    linearLayout.addView(calculationView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
                    calculatorViews.put(relationId, calculationView);
                    calculationView.setOnClickListener(new ActivityClickListener(this));

                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll.setMargins(22, 20, 0, 20);
                    contentLayout.addView(linearLayout, ll);
                } else if (relationDefine.getHandle_type() == 1) {
                    // 以|分隔的值换行显示
                    String itemValue = relationDefine.getData();
                    // Same line-splitting as in `restoreEditData`: each '|' becomes a line break,
                    // with one added before the first part.
                    if (!TextUtils.isEmpty(itemValue) && itemValue.contains("|")) {
                        itemValue = "|" + itemValue;
                        itemValue = itemValue.replaceAll("\\|", "\n");
                    }
                    textView.setText(relationDefine.getTitle() + "：" + itemValue);
                    textViews.put(relationId, textView);
                    contentLayout.addView(textView, textParams);
                } else {
                    textView.setText(relationDefine.getTitle() + "：" + relationDefine.getData());
                    textViews.put(relationId, textView);
                    contentLayout.addView(textView, textParams);
                }
            } else if (fType == 25) { // 查询表单
                // Query fields in handle mode 2 need non-empty data. "source:" gives a picker
                // button, "from:" a text view, and any other data adds nothing. Other handle modes
                // get a text input with a scan icon.
                if (relationDefine.getHandle_type() == 2) {
                    if (!TextUtils.isEmpty(relationDefine.getData())) {
                        if (relationDefine.getData().startsWith("source:")) {
                            // 标题
                            LinearLayout titleLayout = new LinearLayout(TableRelationAddActivity.this);
                            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
                            titleLayout.setGravity(Gravity.CENTER_VERTICAL);
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            if (relationDefine.getIsmust() == 1) {
                                TextView isMustTextView = new TextView(TableRelationAddActivity.this);
                                isMustTextView.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                                isMustTextView.setTextSize(14);
                                isMustTextView.setText("* ");
                                titleLayout.addView(isMustTextView, layoutParams);
                            }
                            textView.setText(relationDefine.getTitle() + "：");
                            titleLayout.addView(textView, layoutParams);
                            contentLayout.addView(titleLayout, textParams);
                            TextView lineTextView = new TextView(TableRelationAddActivity.this);
                            lineTextView.setBackgroundResource(R.color.line);
                            contentLayout.addView(lineTextView, lineParams);

                            Button button = new Button(TableRelationAddActivity.this);
                            button.setBackgroundResource(R.drawable.main_item_selector);
                            button.setCompoundDrawables(null, null, arrowDrawable, null);
                            button.setCompoundDrawablePadding(10);
                            button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            button.setId(relationId);
                            button.setPadding(22, 20, 22, 20);
                            button.setSingleLine(true);
                            button.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                            button.setTextSize(15);
                            button.setHint(R.string.please_choice);
                            button.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                            LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            contentLayout.addView(button, bParams);
                            MaterialRippleLayout.on(button).rippleAlpha(0.2f).rippleOverlay(true).rippleHover(true).create();
                            TextView buttonLineTextview = new TextView(TableRelationAddActivity.this);
                            buttonLineTextview.setBackgroundResource(R.color.line);
                            contentLayout.addView(buttonLineTextview, lineParams);
                            buttons.put(relationId, button);
                            button.setOnClickListener(new ActivityClickListener(this));

                        } else if (relationDefine.getData().startsWith("from:")) {
                            textView.setText(relationDefine.getTitle() + "：");
                            textView.setId(relationId);
                            textViews.put(relationId, textView);
                            contentLayout.addView(textView, textParams);
                        }
                    }
                } else {
                    // 标题
                    LinearLayout titleLayout = new LinearLayout(TableRelationAddActivity.this);
                    titleLayout.setOrientation(LinearLayout.HORIZONTAL);
                    titleLayout.setGravity(Gravity.CENTER_VERTICAL);
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (relationDefine.getIsmust() == 1) {
                        TextView isMustTextView = new TextView(TableRelationAddActivity.this);
                        isMustTextView.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                        isMustTextView.setTextSize(14);
                        isMustTextView.setText("* ");
                        titleLayout.addView(isMustTextView, layoutParams);
                    }
                    textView.setText(relationDefine.getTitle() + "：");
                    titleLayout.addView(textView, layoutParams);
                    contentLayout.addView(titleLayout, textParams);
                    TextView lineTextView = new TextView(TableRelationAddActivity.this);
                    lineTextView.setBackgroundResource(R.color.line);
                    contentLayout.addView(lineTextView, lineParams);

                    LinearLayout linearLayout = new LinearLayout(TableRelationAddActivity.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.setBackgroundResource(R.color.white);

                    // 显示项
                    EditText editText = new EditText(TableRelationAddActivity.this);
                    editText.setBackgroundResource(R.color.white);
                    editText.setId(relationId);
                    editText.setSingleLine(true);
                    editText.setPadding(22, 20, 22, 20);
                    editText.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    editText.setTextSize(15);
                    // The ename is kept as the view tag on query inputs.
                    editText.setTag(relationDefine.getEname());
                    editTexts.put(relationId, editText);
                    linearLayout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                    // The scan icon shares the input's id; a scan result is written into the
                    // matching EditText.
                    ImageView scanView = new ImageView(TableRelationAddActivity.this);
                    scanView.setImageResource(R.drawable.btn_scancode_selector);
                    scanView.setPadding(22, 0, 22, 0);
                    scanView.setId(relationId);
                    linearLayout.addView(scanView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
                    scanCodeViews.put(relationId, scanView);
                    scanView.setOnClickListener(new ActivityClickListener(this));

                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentLayout.addView(linearLayout, editParams);

                    TextView editTextLineTextview = new TextView(TableRelationAddActivity.this);
                    editTextLineTextview.setBackgroundResource(R.color.line);
                    contentLayout.addView(editTextLineTextview, lineParams);
                }
            }
        }
        // Edit mode restores the chosen row. A new row gets the defaults applied by
        // `DefineEditUtil.setVisitCustomerFields`.
        if (mode == 1) restoreEditData(); // 回显时的数据设置
        else {
            DefineEditUtil.setVisitCustomerFields(this, 1, prefs, values, buttons, definedBeans, editTexts, imageViews, imageUrlMap, textViews);
        }
    }

    private void registerLocationReceiver() {
        // Guarded so repeated resumes never register twice. `unregisterLocationReceiver` sets the
        // field back to null so the next resume registers again.
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.pelvelix.idaoweiv7.location");

            registerReceiver(locationReceiver, intentFilter);
        }
    }

    private void showExitDialog() {
        // A new dialog is built on every call and replaces the field. Its buttons are routed to
        // `onClick` by their fixed ids, where confirm finishes without saving.
        noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(R.layout.dialog_notice);
        noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeDialog.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
        Button confirmButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
        TextView contentTextView = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);

        contentTextView.setText(context.getString(R.string.table_exit_notice));
        confirmButton.setText(context.getString(R.string.exit));

        confirmButton.setOnClickListener(new ActivityClickListener(this));
        cancelButton.setOnClickListener(new ActivityClickListener(this));
        noticeDialog.show();
    }

    private void showPhotoChooser() {
        // Full-screen bottom dialog with camera, album and cancel buttons; tapping the background
        // cancels as well.
        Dialog photoChooserDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        photoChooserDialog.setContentView(R.layout.dialog_photo_chooseing);
        photoChooserDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button cameraButton = (Button) photoChooserDialog.findViewById(R.id.chooseimg_btn_camare);
        Button photosButton = (Button) photoChooserDialog.findViewById(R.id.chooseimg_btn_photos);
        Button cancleButton = (Button) photoChooserDialog.findViewById(R.id.chooseimg_btn_canle);
        TextView backgroudView = (TextView) photoChooserDialog.findViewById(R.id.chooseimg_tv_bg);
        // Each choice closes the dialog first, then checks the permission group it needs. The
        // camera path needs camera and storage, the album path storage only; missing permissions
        // are requested under a separate code for each.
        cameraButton.setOnClickListener(v -> {
            // 隐藏弹出窗口
            photoChooserDialog.cancel();
            if (EasyPermissions.hasPermissions(context, PermissionUtils.cameraStoragePermissions)) {
                takePhoto();
            } else {
                PermissionUtils.requestPermissions(this, context, 1, cameraPermission);
            }
        });
        photosButton.setOnClickListener(v -> {
            // 隐藏弹出窗口
            photoChooserDialog.cancel();
            if (EasyPermissions.hasPermissions(context, PermissionUtils.storagePermissions)) {
                openGallery();
            } else {
                PermissionUtils.requestPermissions(this, context, 3, galleryPermission);
            }
        });
        cancleButton.setOnClickListener(v -> photoChooserDialog.cancel());
        backgroudView.setOnClickListener(v -> photoChooserDialog.cancel());
        // 显示图片选择
        photoChooserDialog.show();
    }

    private void unregisterLocationReceiver() {
        // Safe to call repeatedly: it does nothing when no receiver is held.
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    /**
     * 获取关联项字段表单定义信息
     */
    private void loadRelationDefinitions() {
        // Without a network the user only sees a toast, and no form is built.
        if (NetworkUtil.isNetworkConnected(context)) { // 检查网络状态：有网络
            RequestParams params = new RequestParams();
            params.put("tid", tableId);
            params.put("fid", String.valueOf(fieldId));
            // 设置os参数标识
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // token由token和modelid拼接
            String token = prefs.getString("token");
            String modelId = prefs.getString("modelid");
            params.put("token", token + modelId);
            // Cookies saved by the persistent store are formatted into a header value and sent
            // with the request.
            CookieSpecBase compatSpec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.defRelationListUrl,compatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {

                        // The loading dialog shown in `onStart` is closed here, whether the
                        // request succeeded or failed.
                        @Override
                        public void onFinish() {
                            // 销毁加载提示对话框
                            AppUtils.dismissDialog(loadingDialog);
                            // 取消http请求
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // 显示加载提示对话框
                            AppUtils.showDialog(loadingDialog, TableRelationAddActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int status, JSONObject object) {
                            // Only HTTP 200 with an OK result is used. Definitions are keyed by
                            // relation id, so duplicate ids keep the last entry. A non-empty
                            // result is cached on the application for this field and the form is
                            // then built; an empty list leaves the screen blank.
                            if (status == 200) {
                                if (JsonDataParser.isResultOk(object)) {
                                    List<DefinedBean> definedList = (List<DefinedBean>) JsonUtils.parseDataArray(object, DefinedBean.class);
                                    for (int i = 0; i < definedList.size(); i++) {
                                        definedBeans.put(definedList.get(i).getRelation_id(), definedList.get(i));
                                    }
                                    if (definedBeans.size() != 0) {
                                        app.putRelationDefines(fieldId, definedBeans);
                                        buildForm(); // 构建表单
                                    }
                                }
                            }
                            super.onSuccess(status, object);
                        }
                    });
        } else { // 无网络
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void openGallery() {
        // Opens the image picker in mode 1. It returns the chosen file's path in the "path" extra,
        // which is handled under `galleryRequest`.
        Intent intent = new Intent(context, ImageGridActivity.class);
        intent.putExtra("flag", 1);
        startActivityForResult(intent, galleryRequest);
    }
}
