/*
 * Lets the user mark one or more of a customer's contacts as decision makers of a chosen role and
 * posts them to the server. On create it loads the customer's contact list and asks the server
 * whether contacts may be added. When they may, a bottom dialog offers three ways to add one:
 * manual entry, picking a phone contact, or photographing a business card. Each way opens
 * CustomerContactAddActivity, and its return reloads the list. Card photos are decoded by
 * ImageLoader and recognized on a worker thread, and the result comes back to the UI thread
 * through recognizeHandler. Tapped rows toggle ids in a list shared with the adapter; confirm
 * validates the role and the selection, submits, and on success finishes with result code 11.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.activity.customer.CustomerContactAddActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerRelationJudgeBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sales.ScanResultBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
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

public class FarmSalesDecisionMakerAddActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Same object as the activity, kept so the anonymous HTTP handlers, the worker task and
     * recognizeHandler can pass it to toasts, intents and the request client.
     */
    private Context context;
    /**
     * Supplies productid, token and modelid to every request; the token sent is the stored token
     * with modelid appended.
     */
    private PrefsStore prefs;
    /**
     * Shared client from SingleAsyncHttpClient; onPause and the handlers' onFinish cancel every
     * request tied to this context.
     */
    private AsyncHttpClient httpClient;
    /**
     * Shown while the contact list loads, while a submit runs and while a card is being
     * recognized.
     */
    private LoadingDialog loadingDialog;
    //组件
    private TextView titleText;
    private TextView listLine1Text;
    private TextView listLine2Text;
    private TextView backButton;
    private TextView confirmButton;
    private TextView contactLine1Text;
    private TextView contactLine2Text;
    private LinearLayout charLayout;
    private TextView charText;
    private LinearLayout contactLayout;
    private MyListView contactListView;
    /**
     * Receives the same selectedContactIds list in initViews, so toggling ids in onItemClick
     * changes its check marks once notifyDataSetChanged runs.
     */
    private FarmSalesDecisionMakerAdapter contactAdapter;
    /**
     * Replaced as a whole on each successful load; onItemClick indexes it by row position, so it
     * must be the list the adapter is showing.
     */
    private List<ContactItemBean> contactItems;
    /**
     * connect_id values of checked rows, kept in tap order, which is the order submit joins them
     * in.
     */
    private List<String> selectedContactIds;
    // 角色
    private String decisionMakerType;
    //image file
    private File imageDir;
    /**
     * Output file handed to the camera; it is null again after the activity is recreated, so
     * onActivityResult rebuilds it from photoTimestamp.
     */
    private File photoFile;
    /**
     * Card photos that decoded successfully; onDestroy deletes these files.
     */
    private List<String> imagePaths;

    /**
     * Rebuilt on every showChoiceDialog call; each of its three buttons cancels it in onClick
     * before acting.
     */
    private Dialog choiceDialog;

    /**
     * Read from the launching intent; used by the contact list request and the relation check, and
     * passed to every CustomerContactAddActivity launch.
     */
    private String customerId;
    /**
     * Only used as develop_id in submit.
     */
    private String developId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmsales_decision_maker_add);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) getApplication()).addActivity(this);
        context = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        prefs = new PrefsStore(context, "IDaoweiV7");
        customerId = getIntent().getStringExtra("customer_id");
        developId = getIntent().getStringExtra("develop_id");
        // Views and lists must exist before the two requests below, because their response
        // handlers change the header texts, the list and the contact layout.
        initViews();
        loadContacts();
        checkCustomerRelation(customerId);
    }

    /**
     * Only the photo timestamp is saved, because photoFile itself is lost if the activity is
     * destroyed while the camera app runs, and the timestamp is enough to rebuild its path.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("photoTimestamp", photoTimestamp);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The current value is the default, so it stays unchanged when the bundle has no saved
        // timestamp.
        photoTimestamp = savedInstanceState.getLong("photoTimestamp", photoTimestamp);
    }

    @Override protected void onActivityResult(int requestcode, int resultcode, Intent intent) {
        // Role selection and contact-add results are acted on whenever an intent comes back,
        // whatever the result code; the contact-pick and camera branches require RESULT_OK.
        if (requestcode == requestCodeSelectChar && null != intent) {
            charText.setText(intent.getStringExtra("name"));
            decisionMakerType = intent.getStringExtra("position");
        } else if (requestcode == requestCodeAddContact && null != intent) {
            // Any returned intent reloads the whole list so that a newly added contact shows up.
            loadContacts();
        } else if (requestcode == requestCodePickContact && resultcode == Activity.RESULT_OK) {
            if (intent == null) {
                return;
            }
            Uri result = intent.getData();
            if (result == null) {
                return;
            }
            // The activity manages this cursor, which is why it is not closed here, unlike phones
            // below.
            Cursor cursor = managedQuery(result, null, null, null, null);
            if (cursor == null)
                return;
            String name = null;
            String phone = null;
            // Only the first row is read; if there is none, name and phone stay null and the form
            // still opens.
            if (cursor.moveToFirst()) {
                // 获得联系人的ID
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // True only when HAS_PHONE_NUMBER reads "1", ignoring case; any other value,
                // including null, skips the phone lookup and leaves phone null.
                if (Boolean.parseBoolean("1".equalsIgnoreCase(hasPhone) ? "true" : "false")) {
                    // Selects the phone rows whose CONTACT_ID equals the picked contact's id,
                    // built by string concatenation.
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                            null, null);
                    if (phones != null) {
                        // The break keeps only the first number the cursor returns; a contact with
                        // a mobile and an office number passes whichever row comes first.
                        while (phones.moveToNext()) {
                            phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            break;
                        }
                        phones.close();
                    }
                }
            }
            // Opens the add form prefilled with the picked name and phone, either of which may be
            // null, using flag 3.
            Intent intentContact = new Intent(context, CustomerContactAddActivity.class);
            intentContact.putExtra("customer_id", customerId);
            intentContact.putExtra("name", name);
            intentContact.putExtra("phone", phone);
            intentContact.putExtra("flag", 3);
            startActivityForResult(intentContact, requestCodeAddContact);
        } else if (requestcode == requestCodeCamera && resultcode == Activity.RESULT_OK) {
            // Covers the case where the activity was recreated during capture; the restored
            // timestamp gives the same file name takePhoto chose.
            if (photoFile == null) {
                photoFile = new File(imageDir.getPath(), photoTimestamp + ".jpg");
            }
            // The camera can report OK without writing anything, so a missing or empty file is
            // ignored with no message.
            if (photoFile.exists() && photoFile.length() != 0) {
                // The asynchronous load checks that the file decodes; onLoadingComplete then
                // fetches the bitmap again synchronously and uses that copy rather than
                // loadedImage.
                imageLoader.loadImage("file://" + photoFile.getAbsolutePath(), ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
                    @Override public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Bitmap bitmap = imageLoader.loadImageSync(imageUri);
                        if (bitmap != null) {
                            // The path is recorded only when a bitmap was obtained, so only these
                            // photos are deleted in onDestroy.
                            imagePaths.add(photoFile.getPath());
                            //recognize card
                            recognizeCard(bitmap);
                        }
                    }

                    @Override public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        } else if (requestcode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // 从应用设置页返回
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                // Back from the system settings screen: if any permission in
                // PermissionUtils.allPermissions is still missing, a warning is shown and nothing
                // is retried.
                ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name)
                                + context.getString(R.string.permission_denied_notice3) + "。",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // Codes not handled above go to the superclass.
            super.onActivityResult(requestcode, resultcode, intent);
        }
    }

    /**
     * Clicks arrive through the ActivityClickListener wrappers set in initViews and
     * showChoiceDialog.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.farmsales_decision_maker_add_ll_char:
                Intent intentChar = new Intent(this, FarmSalesDecisionMakerSelectActivity.class);
                intentChar.putExtra("flag", 0);
                // The chosen role returns in onActivityResult as the "name" extra for display and
                // the "position" extra for decisionMakerType.
                startActivityForResult(intentChar, requestCodeSelectChar);
                break;
            case R.id.farmsales_decision_maker_add_ll_contact:
                showChoiceDialog();
                break;
            case R.id.dialog_customer_contact_add_contacts:
                choiceDialog.cancel();
                // Picking a phone contact needs READ_CONTACTS; if it is missing, the request is
                // made and onPermissionsGranted calls pickContact once it is granted.
                if(EasyPermissions.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
                    pickContact();
                } else {
                    EasyPermissions.requestPermissions(this, context.getString(R.string.app_name) + context.getString(R.string.permission_notice_title),
                        requestCodeContactPermission, Manifest.permission.READ_CONTACTS);
                }
                break;
            case R.id.dialog_customer_contact_add_write:
                choiceDialog.cancel();
                Intent intent = new Intent(context, CustomerContactAddActivity.class);
                intent.putExtra("customer_id", customerId);
                // Opens a blank add form (flag 1); its return reloads the list.
                intent.putExtra("flag", 1);
                startActivityForResult(intent, requestCodeAddContact);
                break;
            case R.id.dialog_customer_contact_add_scan:
                choiceDialog.cancel();
                // The camera flow needs the camera and storage set; once the request made under
                // requestCodeCameraPermission is granted, onPermissionsGranted starts the camera.
                if(EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
                    takePhoto();
                } else {
                    PermissionUtils.requestPermissions(this, context, 1, requestCodeCameraPermission);
                }
                break;
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // On a failed check, checkInput has already shown its toast and nothing is sent.
                if (!checkInput())
                    return;
                submit();
                break;
            default:
                break;
        }
    }

    @Override protected void onDestroy() {
        // Removes only the card photos recorded in imagePaths; a photo that failed to decode is
        // not in that list.
        FileUtils.deleteFiles(imagePaths);
        super.onDestroy();
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped row's connect_id: a first tap adds it, a second tap on the same row
        // removes it again.
        if (selectedContactIds.contains(contactItems.get(position).connect_id)) {
            selectedContactIds.remove(contactItems.get(position).connect_id);
        } else {
            selectedContactIds.add(contactItems.get(position).connect_id);
        }
        contactAdapter.notifyDataSetChanged();
    }

    @Override protected void onPause() {
        // Leaving the screen hides the loading dialog and cancels every pending request for this
        // context, including a submit that is in flight.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context, true);
        super.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial, for contacts or camera, offers the app settings screen; coming back from it
        // lands in the DEFAULT_SETTINGS_REQ_CODE branch of onActivityResult.
        new AppSettingsDialog.Builder(this)
                .setTitle(context.getString(R.string.permission_notice))
                .setRationale(context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name)
                        + context.getString(R.string.permission_denied_notice2) + "？")
                .build()
                .show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The whole set is checked again because EasyPermissions reports a grant even when only
        // some of the requested permissions were granted.
        if(requestCode == requestCodeCameraPermission && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
            takePhoto();
        } else if(requestCode == requestCodeContactPermission && EasyPermissions.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            pickContact();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * network get contacts list from server
     */
    private void loadContacts() {
        // Without a network only a toast is shown, and the current list and selection stay as they
        // are.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("type", "2");
            params.put("link_cid", customerId);
            params.put("card_uid_type", "0");
            params.put("customer_connection_uid_type", "2");
            params.put("connection_ex_info", "1,2,3,4");
            params.put("isPutCustomer", "1");
            params.put("transfer_type", "1");
            params.put("currentPage", "1");
            // Asks for page 1 with a very large page size, so the whole contact list comes back in
            // one response.
            params.put("pageSize", "999999");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            // Cookies from PersistentCookieStore are formatted as browser-compatible headers and
            // sent with the post; submit and checkCustomerRelation do the same.
            CookieSpecBase compatSpec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.connectionListUrl,
                    compatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                        @Override public void onStart() {
                            AppUtils.showDialog(loadingDialog, FarmSalesDecisionMakerAddActivity.this);
                            super.onStart();
                        }

                        @Override public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // Only contactItems is replaced; selectedContactIds is kept
                                    // across reloads, so earlier choices stay checked.
                                    contactItems = JsonUtils.parsePaginationData(response, ContactItemBean.class);
                                    // An empty list hides both header lines, and the adapter keeps
                                    // its previous items.
                                    if (contactItems.size() != 0) {
                                        listLine1Text.setVisibility(View.VISIBLE);
                                        listLine2Text.setVisibility(View.VISIBLE);
                                        contactAdapter.setItems(contactItems);
                                        contactListView.setAdapter(contactAdapter);
                                        contactAdapter.notifyDataSetChanged();
                                    } else {
                                        listLine1Text.setVisibility(View.GONE);
                                        listLine2Text.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // A non-200 status shows data_fail; a 200 response whose result is
                                // not OK shows nothing.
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
     * Millisecond time of the most recent takePhoto call, used as the photo file name; it is 0
     * until the first photo.
     */
    private long photoTimestamp = 0;

    private void takePhoto() {
        // A call at time t writes to imageDir/t.jpg, so each capture gets its own file.
        photoTimestamp = System.currentTimeMillis();
        photoFile = new File(imageDir.getPath(), photoTimestamp + ".jpg");
        // The directory must exist before the camera app writes into it.
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // Removing an existing file makes the exists and length check in onActivityResult reflect
        // only this capture.
        if(photoFile.exists()) {
            photoFile.delete();
        }
        Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri=(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)? FileProvider.getUriForFile(this,"android.file.path",photoFile):Uri.fromFile(photoFile);
        take.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(take, requestCodeCamera);
    }

    /**
     * call system contacts activity
     */
    private void pickContact() {
        // The picked contact's URI comes back in onActivityResult under requestCodePickContact.
        Intent I = new Intent(Intent.ACTION_PICK);
        I.setData(ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(I, requestCodePickContact);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        charText = (TextView) findViewById(R.id.farmsales_decision_maker_add_tv_char);
        listLine1Text = (TextView) findViewById(R.id.farmsales_decision_maker_add_tv_line1);
        listLine2Text = (TextView) findViewById(R.id.farmsales_decision_maker_add_tv_line2);
        backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
        confirmButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        charLayout = (LinearLayout) findViewById(R.id.farmsales_decision_maker_add_ll_char);
        contactLayout = (LinearLayout) findViewById(R.id.farmsales_decision_maker_add_ll_contact);
        contactLine1Text = (TextView) findViewById(R.id.farmsales_decision_maker_add_tv_contact_line1);
        contactLine2Text = (TextView) findViewById(R.id.farmsales_decision_maker_add_tv_contact_line2);
        contactListView = (MyListView) findViewById(R.id.farmsales_decision_maker_add_listview);
        contactAdapter = new FarmSalesDecisionMakerAdapter(context);
        // Rows show check marks driven by the shared selectedContactIds list.
        contactAdapter.setCheckable(true);
        contactItems = new ArrayList<ContactItemBean>();
        selectedContactIds = new ArrayList<String>();
        // The list is handed over by reference and never reassigned, which keeps the adapter and
        // onItemClick in step.
        contactAdapter.setSelectedIds(selectedContactIds);
        imagePaths = new ArrayList<String>();
        imageDir = new File(FileUtils.getImageDir());
        // 设置标题栏控件
        backButton.setVisibility(View.VISIBLE);
        confirmButton.setText(getResources().getText(R.string.confirm));
        confirmButton.setVisibility(View.VISIBLE);// 确定按钮
        titleText.setText(getResources().getString(R.string.farmsales_info_decision_makers));

        // All click and item-click events are routed through wrappers back to this activity's
        // onClick and onItemClick.
        backButton.setOnClickListener(new ActivityClickListener(this));
        confirmButton.setOnClickListener(new ActivityClickListener(this));
        charLayout.setOnClickListener(new ActivityClickListener(this));
        contactLayout.setOnClickListener(new ActivityClickListener(this));
        contactListView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * check user input info
     */
    private boolean checkInput() {
        // The role is checked first and the contacts second; only the first failure is reported.
        if (TextUtils.isEmpty(decisionMakerType)) {
            ToastCompat.makeToast(context, R.string.farmsales_decision_maker_select_char_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedContactIds.size() == 0) {
            ToastCompat.makeToast(context, R.string.farmsales_decision_maker_select_contacts_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void submit() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            StringBuffer sb = new StringBuffer();
            // Joins the ids in tap order with commas, with no trailing comma; for example,
            // selecting "7" and then "3" gives "7,3".
            for (int i = 0; i < selectedContactIds.size(); i++) {
                if (i == 0)
                    sb.append(selectedContactIds.get(i));
                else
                    sb.append("," + selectedContactIds.get(i));
            }
            params.put("develop_id", developId);
            params.put("type", decisionMakerType);
            params.put("contacts_id", sb.toString());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase compatSpec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.developResolveUserAddUrl,
                    compatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                        @Override public void onStart() {
                            AppUtils.showDialog(loadingDialog, FarmSalesDecisionMakerAddActivity.this);
                            super.onStart();
                        }

                        @Override public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                //message
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                // Only an OK result returns code 11 with isPost=true and closes
                                // the screen; otherwise the screen stays open so the user can try
                                // again.
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent i = new Intent(context, FarmSalesDecisionMakerActivity.class);
                                    i.putExtra("isPost", true);
                                    setResult(11, i);
                                    finish();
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
     * show add contact choice dialog
     */
    private void showChoiceDialog() {
        // A new dialog is built on each tap, and the field then points to the newest one.
        choiceDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        choiceDialog.setContentView(R.layout.dialog_customer_contact_add_choice);
        choiceDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        choiceDialog.setCanceledOnTouchOutside(true);
        // send is the manual-entry button, agree the phone-contacts button and reject the
        // card-scan button; all three are handled in onClick.
        Button send = (Button) choiceDialog.findViewById(R.id.dialog_customer_contact_add_write);
        Button agree = (Button) choiceDialog.findViewById(R.id.dialog_customer_contact_add_contacts);
        Button reject = (Button) choiceDialog.findViewById(R.id.dialog_customer_contact_add_scan);
        send.setOnClickListener(new ActivityClickListener(this));
        agree.setOnClickListener(new ActivityClickListener(this));
        reject.setOnClickListener(new ActivityClickListener(this));
        choiceDialog.show();
    }

    /**
     * Runs recognition on a new thread because the recognizer call blocks until it returns a
     * result; the loading dialog shown here is dismissed by recognizeHandler.
     */
    private void recognizeCard(Bitmap bitmap) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            AppUtils.showDialog(loadingDialog, FarmSalesDecisionMakerAddActivity.this);
            GardanexRecognizeTask task = new GardanexRecognizeTask(bitmap);
            Thread thread = new Thread(task);
            thread.start();
        } else {
            // Without a network the photo stays in imagePaths, and nothing is recognized.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Singleton Universal Image Loader instance, used to decode card photos.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The request codes are distinct so that onActivityResult and the permission callbacks can
     * tell the flows apart; msgRecognizeResult is the what code of the recognition Handler
     * message.
     */
    private final int requestCodeAddContact = 11;
    private final int requestCodeSelectChar = 12;
    private final int requestCodePickContact = 13;
    private final int requestCodeCamera = 14;
    private final int msgRecognizeResult = 15;
    private final int requestCodeCameraPermission = 16;
    private final int requestCodeContactPermission = 17;

    /**
     * Worker for card recognition; it always posts exactly one message, with an empty result if
     * recognition throws, so the loading dialog is always dismissed.
     */
    public class GardanexRecognizeTask implements Runnable {
        private Bitmap bitmap;

        public GardanexRecognizeTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override public void run() {
            String result = "";
            try {
                // The recognizer is configured with a key taken from a string resource and called
                // with mode "auto".
                com.gardanex.AppConfig config = new com.gardanex.AppConfig(context, getString(R.string.gardanex_key));
                result = config.recognize("auto", bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            Message msg = new Message();
            msg.what = msgRecognizeResult;
            msg.setData(bundle);
            recognizeHandler.sendMessage(msg);
            // Drops the bitmap reference once the result has been posted.
            bitmap = null;
        }
    }

    /**
     * judge customer relation(share or not, create contact or not)
     */
    private void checkCustomerRelation(final String customerId1) {
        // Decides whether the contact-add row and the list headers are shown; without a network it
        // is silently skipped, and there is no loading dialog here.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("customer_id", customerId1);
            params.put("info_str", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase compatSpec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.judgeCuOprtUrl,
                    compatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                        @Override public void onFinish() {
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    CustomerRelationJudgeBean relation = JsonUtils.parseDataObject(response, CustomerRelationJudgeBean.class);
                                    // The add row and headers are made visible only when the
                                    // customer is not shared and connection creation is allowed;
                                    // in every other case their visibility is left unchanged.
                                    if (!relation.isshare && relation.connection_create) {
                                        listLine1Text.setVisibility(View.VISIBLE);
                                        listLine2Text.setVisibility(View.VISIBLE);
                                        contactLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and may touch views and start activities.
     */
    private Handler recognizeHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            if (msg.what == msgRecognizeResult) {
                AppUtils.dismissDialog(loadingDialog);
                Bundle bundle = msg.getData();
                String result = bundle.getString("result");
                // A failed success-code check and an unparsable result both end in the same
                // scan_fail toast.
                if (JsonDataParser.isSuccessCode(result)) {
                    ScanResultBean bean = JsonDataParser.parseScanResult(result);
                    if (bean != null) {
                        // Opens the add form prefilled from the recognized card with flag 7; its
                        // return reloads the list through requestCodeAddContact.
                        Intent intent = new Intent(context, CustomerContactAddActivity.class);
                        intent.putExtra("customer_id", customerId);
                        intent.putExtra("bean", bean);
                        intent.putExtra("flag", 7); //名片识别
                        startActivityForResult(intent, requestCodeAddContact);
                    } else {
                        // 解析失败
                        ToastCompat.makeToast(context, R.string.scan_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 解析失败
                    ToastCompat.makeToast(context, R.string.scan_fail, Toast.LENGTH_SHORT).show();
                }
            }
            super.handleMessage(msg);
        }
    };
}
