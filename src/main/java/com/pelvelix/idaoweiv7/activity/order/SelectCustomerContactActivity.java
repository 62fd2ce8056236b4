/*
 * Shows a customer's contacts in a list and returns the tapped one to the caller. It also offers
 * three ways to add a contact: typing it in, picking from the device address book, or
 * photographing a business card for recognition. On create it posts a contact-list request and,
 * unless flag is 2, a relation check that decides whether the add controls appear. Each add path
 * ends in CustomerContactAddActivity under request code 11, and that screen's return reloads the
 * list. The card path runs takePhoto, then onActivityResult loads the file, then RecognizeTask
 * recognizes it on a worker thread, then handler reads the result back on the main thread.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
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
import android.view.View;
import android.view.ViewGroup;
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
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 选择客户联系人、名片
 * 
 */
public class SelectCustomerContactActivity extends SwipeBackActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {
	/**
	 * Set to this activity in onCreate, so anonymous HTTP handlers, the recognition task and
	 * dialogs can reach it.
	 */
	private Context context;
	private LoadingDialog loadingDialog;
	private PrefsStore preferences;
	private AsyncHttpClient httpClient;

	/**
	 * Read from the "flag" extra with default 0: 4 switches the title, 3 or 4 widen the contact
	 * query types, and 2 skips the relation check.
	 */
	private int flag; // 来源
	/**
	 * Taken from the "customerid" extra, but forwarded to the add screen under "customer_id" and
	 * to the server under "link_cid" or "customer_id".
	 */
	private String customerId;
	/**
	 * Replaced wholesale on each successful load; onItemClick indexes it by list position, so it
	 * must be the same list the adapter shows.
	 */
	private List<ContactItemBean> contactList;
	private ContactAdapter contactAdapter;

	private TextView backView, titleView, addLine1View, addLine2View;
	private MyListView listView;
	private LinearLayout addLayout;
	/**
	 * Rebuilt on every showAddChoiceDialog; the dialog-button cases in onClick cancel it, which
	 * works because those clicks can only come from a dialog already shown.
	 */
	private Dialog chooseDialog;

	/**
	 * photoDir comes from FileUtils.getImageDir; photoFile is the camera output, named after
	 * photoTimestamp.
	 */
	private File photoDir, photoFile;
	/**
	 * Photos that decoded and were sent for recognition; onDestroy deletes them.
	 */
	private List<String> tempImagePaths;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private final int requestPickContact = 11;// 新增联系人的请求码
	private final int requestPickPhoto = 12;// 从联系人列表选择的请求码
	private final int requestTakePhoto = 13; // 拍摄照片的请求码
	/**
	 * Not an activity request code in practice: RecognizeTask uses it as the Message.what value
	 * that handler switches on.
	 */
	private final int requestScan = 14; // 图片识别的请求码
	private final int requestScanPermission = 15; // 名片识别权限请求码
	private final int requestContactPermission = 16; // 读取联系人权限请求码

	/**
	 * Saved and restored with instance state so the camera output name can be rebuilt if the
	 * activity is recreated while the camera app is open.
	 */
	private long photoTimestamp = 0;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("photoTimestamp", photoTimestamp);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The default keeps the current value when the key is absent.
		photoTimestamp = savedInstanceState.getLong("photoTimestamp", photoTimestamp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only checks that an intent came back, not the result code, so any return carrying data
		// reloads the list.
		if ((requestCode == requestPickContact) && (data != null)) {
			loadContactList(customerId);
		} else if ((requestCode == requestPickPhoto) && (resultCode == RESULT_OK)) {
			String name = null;
			String phone = null;
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			if (uri == null) {
				return;
			}
			// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here,
			// unlike the phone cursor below.
			Cursor cursor = managedQuery(uri, null, null, null, null);
			if (cursor == null) {
				return;
			}
			if (cursor.moveToFirst()) {
				name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				// HAS_PHONE_NUMBER "1" gives true; any other value, such as "0" or null, gives
				// false and no phone lookup is made.
				boolean isPhone = Boolean.parseBoolean(("1".equalsIgnoreCase(hasPhone) ? "true" : "false"));
				if (isPhone && contactId != null) {
					ContentResolver cr = getContentResolver();
					// Looks up numbers by contact id; only the first row is read, so a contact
					// with several numbers contributes just one.
					Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId },
							null);
					if (phones != null) {
						if (phones.moveToNext()) {
							phone = phones.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						}
						phones.close();
					}
				}
			}
			// Runs even when the cursor had no row, in which case name and phone are null and the
			// add screen gets flag 3 with empty fields.
			Intent intent = new Intent(context, CustomerContactAddActivity.class);
			intent.putExtra("customer_id", customerId);
			intent.putExtra("name", name);
			intent.putExtra("phone", phone);
			intent.putExtra("flag", 3);
			startActivityForResult(intent, requestPickContact);
		} else if ((requestCode == requestTakePhoto) && (resultCode == RESULT_OK)) {
			// photoFile is null after recreation; rebuilding it from the restored timestamp gives
			// the same name takePhoto used, e.g. timestamp 12345 gives "12345.jpg" in photoDir.
			if (photoFile == null) {
				photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
			}
			// A missing or zero-length file, as when the camera wrote nothing, makes this branch
			// do nothing at all.
			if (photoFile.exists() && photoFile.length() != 0) {
				imageLoader.loadImage("file://" + photoFile.getAbsolutePath(), ImageOptions.getDisplayOptions(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
								ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
								// Fetches the bitmap again with loadImageSync on the same URI
								// rather than using the one passed in; only a non-null result is
								// recorded and recognized.
								Bitmap bitmap = imageLoader.loadImageSync(arg0);
								if (bitmap != null) {
									tempImagePaths.add(photoFile.getPath());
									recognizeBitmap(bitmap);
								}
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {

							}
						});
			}
		} else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			// Do something after user returned from app settings screen, like
			// showing a Toast.
			if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
				// Reached on return from the settings screen that onPermissionsDenied opens; it
				// checks the whole PermissionUtils.allPermissions set, not only the one that was
				// denied.
				ToastCompat
						.makeToast(
								this,
								context.getString(R.string.permission_denied_notice1)
										+ "，"
										+ context.getString(R.string.app_name)
										+ context.getString(R.string.permission_denied_notice3)
										+ "。",
								Toast.LENGTH_LONG).show();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks arrive through the ActivityClickListener wrappers set in onCreate and
		// showAddChoiceDialog.
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.select_contact_ll_add:
			showAddChoiceDialog();
			break;
		case R.id.dialog_customer_contact_add_write:
			chooseDialog.cancel();
			Intent intent1 = new Intent(context, CustomerContactAddActivity.class);
			intent1.putExtra("customer_id", customerId);
			intent1.putExtra("flag", 1);
			// Literal 11 equals requestPickContact, so this return also reloads the list.
			startActivityForResult(intent1, 11);
			break;
		case R.id.dialog_customer_contact_add_contacts:
			chooseDialog.cancel();
			// With the permission already held it goes straight on; otherwise the request's answer
			// continues in onPermissionsGranted under requestContactPermission.
			if (EasyPermissions.hasPermissions(this, new String[] { Manifest.permission.READ_CONTACTS })) {
				pickContact();
			} else {
				EasyPermissions.requestPermissions(this, context.getString(R.string.app_name)
						+ context.getString(R.string.permission_notice_title), requestContactPermission,
						Manifest.permission.READ_CONTACTS);
			}
			break;
		case R.id.dialog_customer_contact_add_scan:
			chooseDialog.cancel();
			if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
				takePhoto();
			} else {
				// The answer comes back through onRequestPermissionsResult to onPermissionsGranted
				// with requestScanPermission, which then calls takePhoto.
				PermissionUtils.requestPermissions(this, context, 1, requestScanPermission);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contact);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);// 通知栏所需改变的背景
		((IDaoweiApplication) getApplication()).addActivity(this);
		flag = getIntent().getIntExtra("flag", 0);
		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		// Supplies productid, token and modelid for both server requests.
		preferences = new PrefsStore(context, "IDaoweiV7");
		contactList = new ArrayList<ContactItemBean>();
		contactAdapter = new ContactAdapter(context);
		tempImagePaths = new ArrayList<String>();
		photoDir = new File(FileUtils.getImageDir());

		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		addLine1View = (TextView) findViewById(R.id.select_contact_tv_add_line1);
		addLine2View = (TextView) findViewById(R.id.select_contact_tv_add_line2);
		addLayout = (LinearLayout) findViewById(R.id.select_contact_ll_add);
		listView = (MyListView) findViewById(R.id.select_contact_listview);

		if (flag == 4) {
			titleView.setText(R.string.meetwith_list_title);
		} else {
			titleView.setText(R.string.contact_list_title);
		}
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		addLayout.setOnClickListener(new ActivityClickListener(this));
		// Row taps go through ItemClickListener to onItemClick.
		listView.setOnItemClickListener(new ItemClickListener(this));

		customerId = getIntent().getStringExtra("customerid");
		// The contact list is always loaded; the add controls are only made visible by
		// loadCustomerRelation, which flag 2 skips.
		loadContactList(customerId);
		if (flag != 2) {
			loadCustomerRelation(customerId);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the card photos taken here and frees the image loader's decoded bitmaps.
		FileUtils.deleteFiles(tempImagePaths);
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped position, used directly as an index into contactList.
		ContactItemBean bean = contactList.get(arg2);
		Intent intent = new Intent();
		intent.putExtra("id", bean.connect_id);
		intent.putExtra("name", bean.name);
		// Hands the contact back to the caller with result code 11 and the "id" and "name" extras.
		setResult(11, intent);
		finish();
	}

	@Override
	protected void onPause() {
		// Dismisses the loading dialog and cancels every request tied to this context; a cancelled
		// load is not restarted when the activity resumes.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	/***** 权限申请回调，设置结果处理 *****/

	// 权限被拒绝时，提示前往设置开启
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// Shown for any denied request code; leaving the settings screen lands in the
		// DEFAULT_SETTINGS_REQ_CODE branch of onActivityResult.
		new AppSettingsDialog.Builder(this)
				.setTitle(context.getString(R.string.permission_notice))
				.setRationale(context.getString(R.string.permission_denied_notice1) + "，"
						+ context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2)
						+ "？").build().show();
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// The callback can fire when only some permissions were granted, so the full set is
		// checked again before going on.
		if (requestCode == requestScanPermission) {
			// 判断是否权限已全部获得
			if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
				takePhoto();
			}
		} else if (requestCode == requestContactPermission) {
			// 判断是否权限已全部获得
			if (EasyPermissions.hasPermissions(this, new String[] { Manifest.permission.READ_CONTACTS })) {
				pickContact();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// 将权限结果反馈给EasyPermissions工具类，该工具类根据上面的回调方法自动执行
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		// EasyPermissions reads the results and calls onPermissionsGranted or onPermissionsDenied
		// on this activity.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		// 用来获取拍得的照片
		photoTimestamp = System.currentTimeMillis();
		// The millisecond timestamp gives each shot its own name, and photoTimestamp is kept in
		// instance state to rebuild it.
		photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}
		if (photoFile.exists()) {
			// Removes any file left at this name so a stale file can't pass the non-empty check in
			// onActivityResult.
			photoFile.delete();
		}
		// 调用相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri mImageCaptureUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mImageCaptureUri = FileProvider.getUriForFile(SelectCustomerContactActivity.this, "android.file.path",
					photoFile);
		} else {
			mImageCaptureUri = Uri.fromFile(photoFile);
		}
		// "output" is the value of MediaStore.EXTRA_OUTPUT, telling the camera where to write the
		// full image.
		intent.putExtra("output", mImageCaptureUri);
		startActivityForResult(intent, requestTakePhoto);
	}

	/**
	 * 选择联系人
	 */
	private void pickContact() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setData(ContactsContract.Contacts.CONTENT_URI);
		// The chosen contact comes back to the requestPickPhoto branch of onActivityResult.
		startActivityForResult(intent, requestPickPhoto);
	}

	/**
	 * 显示增加联系人方式选择对话框
	 */
	private void showAddChoiceDialog() {
		chooseDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		chooseDialog.setContentView(R.layout.dialog_customer_contact_add_choice);
		chooseDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		chooseDialog.setCanceledOnTouchOutside(true);
		Button writeBtn = (Button) chooseDialog.findViewById(R.id.dialog_customer_contact_add_write);
		Button contactsBtn = (Button) chooseDialog.findViewById(R.id.dialog_customer_contact_add_contacts);
		Button scanBtn = (Button) chooseDialog.findViewById(R.id.dialog_customer_contact_add_scan);
		writeBtn.setOnClickListener(new ActivityClickListener(this));
		contactsBtn.setOnClickListener(new ActivityClickListener(this));
		scanBtn.setOnClickListener(new ActivityClickListener(this));
		chooseDialog.show();
	}

	/**
	 * 识别bitmap中的人名片
	 */
	private void recognizeBitmap(Bitmap bitmap) {
		// Checks the network before showing the loading dialog, which the handler dismisses when
		// the result arrives.
		if (NetworkUtil.isNetworkAvailable(context)) {
			AppUtils.showDialog(loadingDialog, this);
			RecognizeTask task = new RecognizeTask(bitmap);
			// Recognition runs on a plain thread so the UI thread doesn't block; the result comes
			// back only through handler.
			new Thread(task).start();
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	public class RecognizeTask implements Runnable {
		private Bitmap bitmap;

		public RecognizeTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			// If recognition throws, the empty string is still posted so the handler runs and the
			// loading dialog is dismissed.
			String result = "";
			String lang = "auto";
			try {
				// The recognition key is read from a string resource.
				com.gardanex.AppConfig config = new com.gardanex.AppConfig(context, getString(R.string.gardanex_key));
				result = config.recognize(lang, bitmap);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			Message msg = new Message();
			msg.what = requestScan;
			msg.setData(bundle);
			handler.sendMessage(msg);
			// Drops the task's reference to the bitmap once the result has been posted.
			bitmap = null;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case requestScan:
				AppUtils.dismissDialog(loadingDialog);
				String result = msg.getData().getString("result");
				// Two checks: the result must carry a success code and then parse into a bean;
				// either failure shows the same scan_fail toast.
				if (JsonDataParser.isSuccessCode(result)) {
					ScanResultBean bean = JsonDataParser.parseScanResult(result);
					if (bean != null) {
						Intent intent = new Intent(context, CustomerContactAddActivity.class);
						intent.putExtra("customer_id", customerId);
						intent.putExtra("bean", bean);
						intent.putExtra("flag", 7);
						// Passes the parsed card with flag 7; the add screen's return reloads the
						// list through requestPickContact.
						startActivityForResult(intent, requestPickContact);
					} else {
						ToastCompat.makeToast(context, R.string.scan_fail, Toast.LENGTH_SHORT).show();
					}
				} else {
					ToastCompat.makeToast(context, R.string.scan_fail, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取客户相关联系人
	 */
	private void loadContactList(String customerId) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("link_cid", customerId);
			// Flags 3 and 4 ask for types "2,3" plus card_uid_type; other flags ask only for type
			// "2".
			if (flag == 3 || flag == 4) {
				params.put("type", "2,3");
				params.put("card_uid_type", "1");
				params.put("customer_connection_uid_type", "2");
			} else {
				params.put("type", "2");
				params.put("customer_connection_uid_type", "2");
			}
			params.put("connection_ex_info", "1,2,3,4");
			params.put("isPutCustomer", "1");
			params.put("transfer_type", "1");
			params.put("currentPage", "1");
			// Page 1 with pageSize 999999 fetches the whole list in one response; there is no
			// further paging.
			params.put("pageSize", "999999");
			params.put("productid", preferences.getString("productid"));
			// The token is sent as the stored token followed directly by the model id.
			params.put("token", preferences.getString("token") + preferences.getString("modelid"));
			params.put("os", "1");
			params.put("ver", "9.55");
			// Stored cookies are formatted into request headers with BrowserCompatSpec and sent
			// with the post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore cookieStore = new PersistentCookieStore(context);
			List<Header> sCookie = cookieSpecBase.formatCookies(cookieStore.getCookies());
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.connectionListUrl, sCookie, params, null,
					new JsonHttpResponseHandler(context) {

						@Override
						public void onStart() {
							AppUtils.showDialog(loadingDialog, SelectCustomerContactActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject resultObj) {
							// A non-200 status shows data_fail; a 200 whose result is not ok
							// leaves the current list unchanged with no message.
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(resultObj)) {
									// The adapter gets the new list before setAdapter, so the rows
									// and onItemClick's indexing match.
									contactList = JsonUtils.parsePaginationData(resultObj, ContactItemBean.class);
									contactAdapter.setItems(contactList);
									listView.setAdapter(contactAdapter);
									contactAdapter.notifyDataSetChanged();
								}
							} else {
								ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, resultObj);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取客户关系判断信息
	 */
	private void loadCustomerRelation(String customerId) {
		// Unlike loadContactList, no toast is shown when offline; the add controls simply stay as
		// the layout left them.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("customer_id", customerId);
			params.put("info_str", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferences.getString("productid"));
			params.put("token", preferences.getString("token") + preferences.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore cookieStore = new PersistentCookieStore(context);
			List<Header> sCookie = cookieSpecBase.formatCookies(cookieStore.getCookies());
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.judgeCuOprtUrl, sCookie, params, null,
					new JsonHttpResponseHandler(context) {

						@Override
						public void onFinish() {
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject resultObj) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(resultObj)) {
									CustomerRelationJudgeBean bean = JsonUtils.parseDataObject(resultObj,
											CustomerRelationJudgeBean.class);
									// The add controls are shown only when the customer is not
									// shared and contact creation is allowed; otherwise their
									// visibility is left unchanged.
									if (!bean.isshare && bean.connection_create) {
										addLine1View.setVisibility(View.VISIBLE);
										addLine2View.setVisibility(View.VISIBLE);
										addLayout.setVisibility(View.VISIBLE);
									}
								}
							}
							super.onSuccess(statusCode, resultObj);
						}
					});
		}
	}
}
