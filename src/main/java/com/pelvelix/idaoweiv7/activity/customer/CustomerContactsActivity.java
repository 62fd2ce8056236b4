/*
 * Shows one customer's contacts in two lists and lets the user open, add, change or remove them.
 * initData reads the intent extras and starts two network calls: loadContacts splits the returned
 * items into contacts (type 2) and cards (any other type), and checkAddButton may reveal the plus
 * button. An item can be added by manual entry, by picking from the address book, or by
 * photographing a business card; the photo is read on a background thread whose result comes back
 * to the main thread through ocrHandler. onActivityResult picks its branch by request code, and
 * most branches end in a reload or an in-place list update. Several steps share state:
 * cardSelected is set when an item is opened and read when its detail page returns, and photoFile
 * and photoTimestamp carry from launchCamera to the camera result.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager2;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.gardanex.AppConfig;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoActivity;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoBean;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionListItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.sales.ScanResultBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 客户的联系人页面。
 */
public class CustomerContactsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Sent as customer_id to the permission check, as link_cid to the list request, and passed on
     * to every add page.
     */
    private String customerId;              // 客户id
    /**
     * Defaults to 0 when the extra is missing. It goes to both adapters, lets loadContacts store
     * call-show rows when it is 0, and is sent to the detail page plus 6.
     */
    private int flag;                       // 来源页面标记
    /**
     * Read from the "isBelong" extra. It is passed to the contacts adapter and also lets
     * loadContacts store call-show rows.
     */
    private boolean belongsToCustomer = false;      // 客户标记，表示客户是否属于自己
    /**
     * Passed to the contacts adapter with belongsToCustomer, and it also lets loadContacts store
     * call-show rows.
     */
    private boolean isLooker = false;       // 是否为查看者
    /**
     * Holds only items whose type is 2. It is cleared and refilled on each successful load, and
     * goBack returns its size plus the size of cards.
     */
    private List<ContactItemBean> contacts; // 列表数据集
    /**
     * Holds every loaded item whose type is not 2, and is refilled together with contacts.
     */
    private List<ContactItemBean> cards;    // 名片列表数据集
    /**
     * Both adapters are built with the same flag and differ only in the list they are given.
     */
    private ContactsAdapter contactsAdapter;// 列表适配器
    private ContactsAdapter cardAdapter;    // 名片列表适配器
    /**
     * Rebuilt on each plus click. The dialog buttons call cancel() on it, so they only work while
     * it exists.
     */
    private Dialog addDialog;               // 添加联系人选择框
    private ScrollView scrollView;          // 页面滚动容器
    private MyListView contactsList;        // 列表
    private MyListView cardList;            // 名片列表
    private TextView backButton;            // 返回按钮
    private ImageView addButton;            // 加号按钮
    private TextView titleView;             // 标题
    /**
     * Shown when a load returns no items, or when deletions leave both lists empty.
     */
    private TextView noDataView;            // 无数据提示
    /**
     * Shown, together with cardLineView, only while the card list has items.
     */
    private TextView cardTitleView;         // 名片标题
    private TextView cardLineView;          // 名片横线
    /**
     * Request codes 11 to 17 must stay distinct, because onActivityResult picks its branch by
     * request code alone.
     */
    private final int addRequestCode = 11;  // 添加联系人请求码
    /**
     * The picker returns a contact Uri, which the matching branch reads for a name and one phone
     * number.
     */
    private final int pickContactRequestCode = 12;  // 从通讯录添加请求码
    private final int detailRequestCode = 13;       // 查看联系人详情请求码
    private final int cameraRequestCode = 14;       // 拍照请求码
    /**
     * Used as Message.what for the handler, not as an activity request code. It only has to match
     * the case label in ocrHandler.
     */
    private final int ocrRequestCode = 15;          // 识别名片结果消息标识
    /**
     * Passed to PermissionUtils. onPermissionsGranted compares against it to launch the camera
     * once camera and storage access are given.
     */
    private final int scanPermissionRequestCode = 16;       // 扫描读写权限请求码
    /**
     * Passed to EasyPermissions for READ_CONTACTS. onPermissionsGranted compares against it to
     * open the picker.
     */
    private final int contactsPermissionRequestCode = 17;   // 联系人权限请求码
    /**
     * A path is added only after a photo loads; onDestroy deletes every file listed here.
     */
    private List<String> photoPaths;        // 拍照图片的路径集合
    /**
     * Created on first use in launchCamera if it does not exist yet.
     */
    private File photoDir;                  // 拍照图片存储目录
    /**
     * Set by launchCamera. It is null again if the activity was recreated while the camera was
     * open, and the camera branch then rebuilds it from photoTimestamp.
     */
    private File photoFile;                 // 拍照图片文件
    /**
     * Milliseconds that name the photo file, e.g. 123 gives "123.jpg". It is saved and restored
     * with the instance state so the same name can be rebuilt.
     */
    private long photoTimestamp = 0;        // 拍照图片的时间戳
    /**
     * Written by onItemClick and read by the detail branch of onActivityResult, so the returned
     * position is applied to the list that was clicked.
     */
    private boolean cardSelected = false;   // 名片选中标记，true表示是名片列表中的项选中了，否是列表中的项选中了

    /**
     * 初始化数据。
     */
    @Override
    protected void initData() {

        // A missing customer_id leaves customerId null, and that null is sent to both requests.
        Intent intent = getIntent();
        customerId = intent.getStringExtra("customer_id");
        flag = intent.getIntExtra("flag", 0);
        belongsToCustomer = intent.getBooleanExtra("isBelong",false);
        isLooker = intent.getBooleanExtra("isLooker",false);

        // The lists are created before any request starts, so callbacks and goBack never see null
        // lists.
        contacts = new ArrayList<>();
        cards = new ArrayList<>();
        photoPaths = new ArrayList<>();
        // The path comes from FileUtils; the directory itself may not exist until launchCamera
        // creates it.
        photoDir = new File(FileUtils.getImageDir());

        contactsAdapter = new ContactsAdapter(context,flag);
        cardAdapter = new ContactsAdapter(context,flag);

        // This uses views found in initView, so initData has to run after initView.
        titleView.setText(R.string.customer_contacts_text);
        // checkAddButton can only make this button visible; no code here hides it again.
        addButton.setOnClickListener(new ActivityClickListener(this));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ActivityClickListener(this));

        // Both lists report to the same onItemClick, which tells them apart by the parent's id.
        contactsList.setOnItemClickListener(new ItemClickListener(this));
        cardList.setOnItemClickListener(new ItemClickListener(this));

        // 加载联系人列表
        loadContacts(customerId);
        // 检查是否可以添加联系人，可以则显示加号按钮
        checkAddButton(customerId);

    }

    /**
     * Tints the status bar and looks up each view that initData and the callbacks rely on later.
     */
    @Override
    protected void initView() {

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        backButton = (TextView) findView(R.id.include_topbar_tv_back);
        addButton = (ImageView) findView(R.id.include_topbar_iv_plus);
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        noDataView = (TextView) findView(R.id.customer_contacts_tv_no_data);
        scrollView = (ScrollView) findView(R.id.customer_contacts_scrollview);
        contactsList = (MyListView) findView(R.id.customer_contacts_contacts_list);
        cardList = (MyListView) findView(R.id.customer_contacts_card_list);
        cardTitleView = (TextView) findView(R.id.customer_contacts_tv_card);
        cardLineView = (TextView) findView(R.id.customer_contacts_tv_card_line);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_contacts;
    }

    /**
     * 返回并回传联系人数量。
     */
    private void goBack() {
        // The caller receives result code 11 with the combined number of contacts and cards as
        // "count". The back button and the system back key both return this way.
        Intent intent = new Intent();
        intent.putExtra("count",contacts.size() + cards.size());
        setResult(11,intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called; goBack finishes the activity itself, after setting the result.
        goBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null result from an add page reloads the whole list, whichever of the three add
        // paths started it. resultCode is not checked here.
        if(requestCode == addRequestCode && data != null){

            loadContacts(customerId);
            return;

        } else if(requestCode == detailRequestCode && data != null){

            // position indexes whichever list cardSelected names. It defaults to 0 when the extra
            // is missing.
            int position = data.getIntExtra("position",0);
            boolean isDelete = data.getBooleanExtra("isDelete", false);
            boolean isChange = data.getBooleanExtra("isChange", false);
            boolean isRemove = data.getBooleanExtra("isRemove", false);
            // isDelete takes precedence: the item is removed locally with no reload, and isRemove
            // and isChange are then ignored.
            if(isDelete){
                if(cardSelected){
                    cards.remove(position);
                } else {
                    contacts.remove(position);
                }
            } else {
                // isRemove reloads from the server instead of editing the list locally.
                if(isRemove){
                    loadContacts(customerId);
                } else {
                    if(isChange){
                        // A changed item is rebuilt from the returned ConnectionInfoBean fields
                        // and put back at the same position.
                        ConnectionInfoBean bean = (ConnectionInfoBean) data.getSerializableExtra("bean");
                        ContactItemBean contactItemBean = new ContactItemBean(bean.phone,bean.name,bean.photo,bean.connect_id,bean.title,bean.contact_tel,bean.group_name);
                        if(cardSelected){
                            cards.set(position,contactItemBean);
                        } else {
                            contacts.set(position,contactItemBean);
                        }
                    }
                }
            }

            // Both adapters are refreshed, because the detail result may have changed either list.
            contactsAdapter.notifyDataSetChanged();
            cardAdapter.notifyDataSetChanged();
            // The empty state is only turned on here. A non-empty result leaves the views as they
            // are.
            if(contacts.size() + cards.size() == 0){
                noDataView.setVisibility(View.VISIBLE);
                cardTitleView.setVisibility(View.GONE);
                cardLineView.setVisibility(View.GONE);
            }
            return;

        } else if(requestCode == pickContactRequestCode && resultCode == Activity.RESULT_OK){
            // 获取联系人信息
            if (data == null) { return;}
            // A null result or a null Uri ends the branch without opening the add page.
            Uri contactData = data.getData();
            if (contactData == null) {  return; }
            // managedQuery hands the cursor to the activity to manage, so the cursor is not closed
            // here.
            Cursor cursor = managedQuery(contactData, null, null, null,null);
            if (cursor == null) { return;}

            String phoneNumber = null;
            String displayName = null;
            // Only the first row is read. An empty cursor leaves both name and phone null.
            if (cursor.moveToFirst()) {
                displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

                // Becomes true only when HAS_PHONE_NUMBER is the string "1"; any other value,
                // including null, gives false.
                boolean isHasPhone = Boolean.parseBoolean("1".equalsIgnoreCase(hasPhone) ? "true" : "false") ;
                if (isHasPhone) {
                    // Looks up the phone rows for this contact id and keeps only the first number.
                    Cursor phonesCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                            +" = " + contactId,null,null);
                    if (phonesCursor != null) {
                        if (phonesCursor.moveToNext()) {
                            phoneNumber = phonesCursor.getString( phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }

                        // This cursor comes from the ContentResolver and is not managed by the
                        // activity, so it is closed here.
                        phonesCursor.close();
                    }
                }
            }

            // Name and phone may still be null here, and the add page receives them as they are.
            Intent intent = new Intent(context, CustomerContactAddActivity.class);
            intent.putExtra("customer_id",customerId);
            intent.putExtra("name", displayName);
            intent.putExtra("phone", phoneNumber);
            // Flag 3 tells the add page that the data came from the address book. addRequestCode
            // routes its result to the reload branch above.
            intent.putExtra("flag", 3);
            startActivityForResult(intent,addRequestCode);
            return;
        } else if(requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK){
            // photoFile is null after the activity was recreated. Rebuilding it from the restored
            // timestamp gives the same name launchCamera chose.
            if(photoFile == null){
                photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
            }
            // A missing or zero-length file ends the branch without a message or recognition.
            if(photoFile.exists() && photoFile.length() != 0){
                // Loads the photo asynchronously. On completion a second bitmap is fetched
                // synchronously from the same URI, and only that bitmap goes to recognition.
                mImageLoader.loadImage("file://" + photoFile.getAbsolutePath(),ImageOptions.getDisplayOptions(),new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        Bitmap newBitmap = mImageLoader.loadImageSync(s);
                        if(newBitmap != null) {
                            // The path is recorded only when a bitmap was obtained, so onDestroy
                            // deletes only those photos.
                            photoPaths.add(photoFile.getPath());
                            recognizeBusinessCard(newBitmap);
                        }
                    }
                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }
            return;
        }
        else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // 从应用设置页返回
            if (EasyPermissions.hasPermissions(CustomerContactsActivity.this,
                    PermissionUtils.allPermissions)) {
                // If every permission is now granted, the return from the settings page is
                // ignored.
                return;
            }

            // 权限仍未授予时提示用户
            ToastCompat.makeToast(CustomerContactsActivity.this,
                    context.getString(R.string.permission_denied_notice1) + "，"
                    + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            return;
        }

        // Any other request code, or an add or detail result with null data, reaches the base
        // class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Item点击事件。
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The detail page gets flag plus 6 and the clicked position. It sends that position back,
        // and the detail branch uses it to edit the list.
        Intent intent = new Intent(context, ConnectionInfoActivity.class);
        intent.putExtra("flag",flag + 6);
        intent.putExtra("position",position);

        // Clicks from any other list id match no case, and the prepared intent is dropped.
        switch (parent.getId()){
            case R.id.customer_contacts_contacts_list:
                // This must be set before the detail page opens, because its result branch reads
                // it to pick the list.
                cardSelected = false;
                intent.putExtra("connect_id",contacts.get(position).connect_id);
                startActivityForResult(intent, detailRequestCode);
                break;
            case R.id.customer_contacts_card_list:
                cardSelected = true;
                intent.putExtra("connect_id",cards.get(position).connect_id);
                startActivityForResult(intent, detailRequestCode);
                break;
        }


    }

    /**
     * 按钮的点击事件。
     */
    @Override
    public void onClick(View v) {
        // Handles both the top-bar buttons and the three buttons in the add dialog.
        switch (v.getId()) {

            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.include_topbar_iv_plus:
                showAddChoiceDialog();
                break;

            case R.id.dialog_customer_contact_add_write:   // 手动录入跳转
                // The dialog is dismissed before any path starts, so it is not left showing behind
                // the next screen.
                addDialog.cancel();
                Intent intent = new Intent(context, CustomerContactAddActivity.class);
                intent.putExtra("customer_id",customerId);
                // Manual entry sends flag 1. Its result goes through addRequestCode and reloads
                // the list.
                intent.putExtra("flag",1);
                startActivityForResult(intent,addRequestCode);
                break;
            case R.id.dialog_customer_contact_add_scan:
                addDialog.cancel();
                // The camera starts at once if camera and storage access are already held.
                // Otherwise the request is made with code 16, and onPermissionsGranted starts the
                // camera later.
                if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
                    launchCamera();
                } else {
                    PermissionUtils.requestPermissions(CustomerContactsActivity.this, context,
                            1, scanPermissionRequestCode);
                }
                break;
            case R.id.dialog_customer_contact_add_contacts:  // 从通讯录跳转
                addDialog.cancel();
                // The address book needs READ_CONTACTS. If it is missing, it is requested with a
                // rationale built from the app name, and onPermissionsGranted opens the picker
                // later.
                if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
                    pickContact();
                } else {
                    EasyPermissions.requestPermissions(CustomerContactsActivity.this, context.getString(R.string.app_name) +
                            context.getString(R.string.permission_notice_title), contactsPermissionRequestCode, Manifest.permission.READ_CONTACTS);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 拍照。
     */
    private void launchCamera() {
        // The current time names the file, and the same value is kept for rebuilding the name
        // after the activity is recreated.
        photoTimestamp = System.currentTimeMillis();
        photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
        if(!photoDir.exists()){
            photoDir.mkdirs();
        }
        // A file left over with the same name would pass the exists-and-non-empty check in the
        // camera branch, so it is deleted first.
        if(photoFile.exists()){
            photoFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // Android 7.0 及以上通过 FileProvider 提供文件 Uri
            uri = FileProvider.getUriForFile(this, "android.file.path", photoFile);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        // With EXTRA_OUTPUT the camera writes the image to the file. The camera branch therefore
        // reads the file and never the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, cameraRequestCode);
    }

    /**
     * 从通讯录添加。
     */
    private void pickContact(){
        // Picks from Contacts.CONTENT_URI, so the result is a contact Uri, not a phone-row Uri.
        Intent intent = new Intent(Intent.ACTION_PICK);
        Uri uriContact = ContactsContract.Contacts.CONTENT_URI;
        intent.setData(uriContact);
        startActivityForResult(intent, pickContactRequestCode);
    }

    /**
     * Activity的权限回调监听方法。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The full permission set is checked again, since the granted list may hold only part of
        // what was asked for.
        if (requestCode == scanPermissionRequestCode && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
            launchCamera();
            return;
        }

        if (requestCode == contactsPermissionRequestCode && EasyPermissions.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            pickContact();
        }
    }

    /**
     * Runs for any denied request code. Returning from the settings screen arrives in
     * onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // 弹出引导用户去设置中开启权限的对话框
        new AppSettingsDialog.Builder(CustomerContactsActivity.this)
                .setTitle(context.getString(R.string.permission_notice))
                .setRationale(context.getString(R.string.permission_denied_notice1) + "，"
                        + context.getString(R.string.app_name)
                        + context.getString(R.string.permission_denied_notice2) + "？")
                .build().show();
    }

    /**
     * 弹出添加方式选择框。
     */
    private void showAddChoiceDialog(){
        // A new dialog is built on every call and assigned to addDialog, which onClick later
        // cancels. It uses the bottom style and is stretched to full width.
        addDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        addDialog.setContentView(R.layout.dialog_customer_contact_add_choice);
        addDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        addDialog.setCanceledOnTouchOutside(true);
        Button writeButton = (Button) addDialog.findViewById(R.id.dialog_customer_contact_add_write);
        Button contactsButton = (Button) addDialog.findViewById(R.id.dialog_customer_contact_add_contacts);
        Button scanButton = (Button) addDialog.findViewById(R.id.dialog_customer_contact_add_scan);

        // The button ids are handled in onClick, which cancels the dialog before acting.
        writeButton.setOnClickListener(new ActivityClickListener(this));
        contactsButton.setOnClickListener(new ActivityClickListener(this));
        scanButton.setOnClickListener(new ActivityClickListener(this));

        addDialog.show();

    }

    /**
     * 识别名片
     * @param bitmap
     */
    private void recognizeBusinessCard(Bitmap bitmap){
        // The progress dialog shown here is dismissed in ocrHandler. With no network only a toast
        // appears, and the photo path stays in photoPaths for deletion.
        if(NetworkUtil.isNetworkAvailable(context)) {
            AppUtils.showDialog(mProgressDialog, this);
            final OcrTask ocrTask = new OcrTask(bitmap);
            // Recognition runs on a plain thread. Its result reaches the UI only through
            // ocrHandler.
            new Thread(ocrTask).start();
        } else {
            ToastCompat.makeToast(context, R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断是否可以添加联系人，可以则显示加号按钮
     */
    private void checkAddButton(String customer_id) {
        // With no network nothing happens, so the plus button stays as it is.
        if(NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("customer_id", customer_id);
            params.put("info_str", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+
                    mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase specBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.judgeCuOprtUrl,
                    specBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Outstanding requests for this context are cancelled when this one
                            // finishes.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int code, JSONObject response) {
                            if (code == 200) {
                                if(JsonDataParser.isResultOk(response)){
                                    CustomerRelationJudgeBean bean = JsonUtils.parseDataObject(response, CustomerRelationJudgeBean.class);
                                    // The plus button is shown only when the customer is not
                                    // shared and contact creation is allowed.
                                    if(!bean.isshare && bean.connection_create)
                                        addButton.setVisibility(View.VISIBLE);
                                }
                            }
                            super.onSuccess(code, response);
                        }
                    });
        }
    }

    /**
     * 获取列表数据。
     */
    private void loadContacts(final String customer_id){
        // Sends type "2,3" and asks for page 1 with a page size of 999999. With no network it
        // shows a toast and keeps the lists as they are.
        if(NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("type", "2,3");
            params.put("link_cid", customer_id);
            params.put("card_uid_type", "1");
            params.put("customer_connection_uid_type", "2");
            params.put("connection_ex_info", "1,2,3,4");
            params.put("isPutCustomer", "1");
            params.put("transfer_type", "1");
            params.put("currentPage", "1");
            params.put("pageSize", "999999");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+
                    mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase specBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.connectionListUrl,
                    specBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,CustomerContactsActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int code, JSONObject response) {
                            if (code == 200) {
                                if(JsonDataParser.isResultOk(response)){
                                    // The lists are cleared only after a result that passes
                                    // isResultOk, so a failed reload keeps the old items on
                                    // screen.
                                    contacts.clear();
                                    cards.clear();
                                    ContactItemBean bean;
                                    List<ContactItemBean> listContacts;
                                    listContacts = JsonUtils.parsePaginationData(response, ContactItemBean.class);

                                    if(listContacts.size() != 0){
                                        noDataView.setVisibility(View.GONE);

                                        for (int i = 0,len = listContacts.size(); i < len; i++) {
                                            bean = listContacts.get(i);
                                            // Each loaded item is stamped with the customer id it
                                            // was loaded for.
                                            bean.link_cid = customer_id;
                                            // Type 2 goes to contacts; every other type, such as
                                            // 3, goes to cards.
                                            if (bean.type == 2) {
                                                contacts.add(bean);
                                            } else {
                                                cards.add(bean);
                                            }
                                        }

                                        // The adapter gets the list, the flags and a refresh on
                                        // each load, so reloads reuse the same adapter.
                                        contactsAdapter.setContacts(contacts);
                                        contactsAdapter.setConnectFlags(belongsToCustomer,isLooker);
                                        contactsList.setAdapter(contactsAdapter);
                                        contactsAdapter.notifyDataSetChanged();

                                        // 将联系人入库
                                        if((flag == 0 || isLooker || belongsToCustomer) && contacts.size() != 0){
                                            // Only the contacts list is stored, never the cards.
                                            // It runs when flag is 0, the user is a looker, or the
                                            // customer belongs to the user.
                                            for (int i = 0,len = contacts.size(); i < len; i++) {
                                                bean = contacts.get(i);
                                                if(!TextUtils.isEmpty(bean.phone)){
                                                    // A comma-separated value is stored one number at a
                                                    // time, e.g. "111,222" gives two rows. Numbers that
                                                    // hasCallShow already finds are skipped.
                                                    if(bean.phone.contains(",")){
                                                        String [] phones = bean.phone.split(",");
                                                        ConnectionListItemBean listItemBean;
                                                        for(String phone : phones){
                                                            if(!DatabaseManager2.getInstance(context).hasCallShow(phone)){
                                                                listItemBean = new ConnectionListItemBean("", bean.name, bean.company_name, bean.title, phone, "", bean.photo);
                                                                DatabaseManager2.getInstance(context).insertCallShow(listItemBean);
                                                            }
                                                        }
                                                    } else {
                                                        if(!DatabaseManager2.getInstance(context).hasCallShow(bean.phone)){
                                                            ConnectionListItemBean listItemBean = new ConnectionListItemBean("", bean.name, bean.company_name, bean.title, bean.phone, "", bean.photo);
                                                            DatabaseManager2.getInstance(context).insertCallShow(listItemBean);
                                                        }
                                                    }
                                                }

                                                // contact_tel is stored the same way as phone, with
                                                // each number checked on its own.
                                                if(!TextUtils.isEmpty(bean.contact_tel)){
                                                    if(bean.contact_tel.contains(",")){
                                                        String [] phones = bean.contact_tel.split(",");
                                                        ConnectionListItemBean listItemBean;
                                                        for(String phone : phones){
                                                            if(!DatabaseManager2.getInstance(context).hasCallShow(phone)){
                                                                listItemBean = new ConnectionListItemBean("", bean.name, bean.company_name, bean.title, phone, "", bean.photo);
                                                                DatabaseManager2.getInstance(context).insertCallShow(listItemBean);
                                                            }
                                                        }
                                                    } else {
                                                        if(!DatabaseManager2.getInstance(context).hasCallShow(bean.contact_tel)){
                                                            ConnectionListItemBean listItemBean = new ConnectionListItemBean("", bean.name, bean.company_name, bean.title, bean.contact_tel, "", bean.photo);
                                                            DatabaseManager2.getInstance(context).insertCallShow(listItemBean);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // The card section and its divider appear only when cards
                                        // exist. Otherwise they are hidden, and the adapter is
                                        // still refreshed for the cleared list.
                                        if(cards.size() != 0){
                                            cardTitleView.setVisibility(View.VISIBLE);
                                            cardLineView.setVisibility(View.VISIBLE);
                                            cardAdapter.setContacts(cards);
                                            cardList.setAdapter(cardAdapter);
                                            cardAdapter.notifyDataSetChanged();
                                        } else {
                                            cardTitleView.setVisibility(View.GONE);
                                            cardLineView.setVisibility(View.GONE);
                                            cardAdapter.notifyDataSetChanged();
                                        }

                                        // Jumps straight to the top and also asks for a smooth
                                        // scroll to the top, so the view starts at the top after
                                        // the lists change height.
                                        scrollView.scrollTo(0,0);
                                        scrollView.smoothScrollTo(0,0);
                                    } else {
                                        // No items shows the empty text, hides the card section
                                        // and refreshes both adapters for the cleared lists.
                                        noDataView.setVisibility(View.VISIBLE);
                                        cardTitleView.setVisibility(View.GONE);
                                        cardLineView.setVisibility(View.GONE);
                                        contactsAdapter.notifyDataSetChanged();
                                        cardAdapter.notifyDataSetChanged();
                                    }

                                }
                            } else {
                                // A non-200 code shows a toast. A 200 code whose result fails
                                // isResultOk shows nothing.
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(code, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so the camera branch can rebuild the photo file name if the activity is recreated
        // while the camera is open.
        outState.putLong("photoTimestamp", photoTimestamp);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // If the key is missing, the current value is kept.
        photoTimestamp = savedInstanceState.getLong("photoTimestamp", photoTimestamp);
    }

    @Override
    protected void onDestroy() {
        // Every photo taken and loaded on this page is deleted when the page is destroyed.
        FileUtils.deleteFiles(photoPaths);
        super.onDestroy();
    }

    /**
     * 识别名片任务。
     */
    public class OcrTask implements Runnable {

        /**
         * Set to null after the result is posted, so the task no longer holds the bitmap.
         */
        private Bitmap bitmap;

        public OcrTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // Stays an empty string if recognition throws, and the handler then shows the
            // scan-failed toast.
            String result = "";
            Bundle data = new Bundle();
            try {
                // A recognizer client is built with the key resource on each run, then called with
                // "auto" and the bitmap.
                AppConfig ocrClient = new AppConfig(context, getString(R.string.gardanex_key));
                result = ocrClient.recognize("auto", bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            data.putString("result", result);
            Message message = new Message();
            // Tagged with ocrRequestCode, the only case that handleMessage acts on.
            message.what = ocrRequestCode;
            message.setData(data);
            ocrHandler.sendMessage(message);
            bitmap = null;
        }
    }

    /**
     * A Handler made with no looper argument binds to the thread that creates it. As a field
     * initializer it is created with the activity, so handleMessage runs on that thread and can
     * update views.
     */
    private Handler ocrHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ocrRequestCode:
                    // Dismisses the progress dialog that recognizeBusinessCard showed, whatever
                    // the result.
                    AppUtils.dismissDialog(mProgressDialog);
                    Bundle data = msg.getData();
                    String result = data.getString("result");
                    // The result must pass isSuccessCode and then parse to a non-null
                    // ScanResultBean. Either failure shows the same scan-failed toast.
                    if(JsonDataParser.isSuccessCode(result)){
                        ScanResultBean scanResultBean = JsonDataParser.parseScanResult(result);
                        if(scanResultBean != null){
                            Intent intent = new Intent(context, CustomerContactAddActivity.class);
                            intent.putExtra("customer_id",customerId);
                            intent.putExtra("bean",scanResultBean);
                            // A scanned card sends flag 7 with the parsed bean. addRequestCode
                            // makes its result reload the list.
                            intent.putExtra("flag",7);
                            startActivityForResult(intent,addRequestCode);
                        } else {
                            // 解析失败
                            ToastCompat.makeToast(context, R.string.scan_fail, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //识别失败
                        ToastCompat.makeToast(context, R.string.scan_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

}
