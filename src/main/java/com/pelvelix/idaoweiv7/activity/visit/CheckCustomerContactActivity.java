/*
 * Lets the user tick contacts linked to a customer and return their ids and names. It also adds
 * new contacts by hand, from the phone's address book, or by photographing a business card and
 * running OCR on it. onCreate reads the customer id, mode and preselected lists from the intent,
 * then sends two POST requests: one fills the checkable list, the other decides whether the add
 * row is shown. Each add path ends by starting CustomerContactAddActivity with
 * REQUEST_ADD_CONTACT, and its return reloads the list. The card path runs camera, image load, a
 * worker thread for OCR, and a Handler that brings the result back to the main thread.
 */
package com.pelvelix.idaoweiv7.activity.visit;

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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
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
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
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
 * Clicks reach onClick and onItemClick through the wrapper listeners set in onCreate and
 * showAddChoiceDialog, and EasyPermissions reports permission outcomes through the
 * PermissionCallbacks methods.
 */
public class CheckCustomerContactActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {
	private Context context;
	private AsyncHttpClient httpClient;
	private LoadingDialog loadingDialog;
	private PrefsStore sharedPrefs;
	private ImageLoader imageLoader=ImageLoader.getInstance();

	private TextView backView;
	private TextView rightButtonView;
	private TextView titleView;
	private LinearLayout addLayout;
	private MyListView contactListView;
	private TextView addLine1View;
	private TextView addLine2View;

	private String customerId;
	/**
	 * selectedIds and selectedNames are parallel lists: onItemClick adds or removes an id and its
	 * name together, and confirm returns both; onCreate replaces these lists with the ones passed
	 * in the intent.
	 */
	private ArrayList<String> selectedIds;
	private ArrayList<String> selectedNames;
	private List<ContactItemBean> contactItems;
	private ContactAdapter contactAdapter;
	/**
	 * Read from the "flag" extra, defaulting to 0; 1 picks the contact-list title and requests
	 * only type 2, and any other value picks the select title and requests types 2,3 with
	 * card_uid_type.
	 */
	private int mode;

	/**
	 * REQUEST_ADD_CONTACT, REQUEST_PICK_CONTACT and REQUEST_CAPTURE come back in onActivityResult,
	 * the two permission codes in onPermissionsGranted, and MSG_OCR_RESULT is the Message.what
	 * that ocrHandler checks.
	 */
	private final int REQUEST_ADD_CONTACT = 11;
	private final int REQUEST_PICK_CONTACT = 12;
	private final int REQUEST_CAPTURE = 13;
	private final int MSG_OCR_RESULT = 14;
	private final int REQUEST_SCAN_PERMISSION = 15;
	private final int REQUEST_CONTACTS_PERMISSION = 16;

	/**
	 * captureTime names the photo file (milliseconds plus ".jpg") and is saved in instance state,
	 * so onActivityResult can rebuild photoFile if the activity was recreated while the camera was
	 * open.
	 */
	private long captureTime = 0;
	private File photoDir;
	private File photoFile;
	/**
	 * Paths of captured photos that loaded into a bitmap; onDestroy deletes them.
	 */
	private List<String> photoPaths;

	/**
	 * Rebuilt on every tap of the add row; its three buttons route back into onClick, which
	 * cancels it before acting.
	 */
	private Dialog chooserDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contact);
		//设置状态栏颜色
		SystemBarTintManager tintManager=new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication) getApplication()).addActivity(this);
		context=this;
		httpClient= SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog=LoadingDialog.createDialog(context);
		sharedPrefs=new PrefsStore(context,"IDaoweiV7");
		selectedIds=new ArrayList<>();
		selectedNames=new ArrayList<>();
		contactItems = new ArrayList<>();
		photoPaths = new ArrayList<>();
		photoDir = new File(FileUtils.getImageDir());
		backView=(TextView) findViewById(R.id.include_topbar_tv_back);
		rightButtonView=(TextView)findViewById(R.id.include_topbar_tv_right_button);
		titleView=(TextView)findViewById(R.id.include_topbar_tv_title);
		addLayout=(LinearLayout)findViewById(R.id.select_contact_ll_add);
		contactListView=(MyListView)findViewById(R.id.select_contact_listview);
		addLine1View=(TextView)findViewById(R.id.select_contact_tv_add_line1);
		addLine2View=(TextView)findViewById(R.id.select_contact_tv_add_line2);
		backView.setVisibility(View.VISIBLE);
		rightButtonView.setText(R.string.confirm);
		rightButtonView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButtonView.setOnClickListener(new ActivityClickListener(this));
		addLayout.setOnClickListener(new ActivityClickListener(this));
		contactListView.setOnItemClickListener(new ItemClickListener(this));
		Intent intent=getIntent();
		mode=intent.getIntExtra("flag",0);
		customerId=intent.getStringExtra("customer_id");
		selectedIds=intent.getStringArrayListExtra("cidlist");
		selectedNames=intent.getStringArrayListExtra("cnamelist");
		if (mode==1) {
			titleView.setText(R.string.contact_list_title);
		} else {
			titleView.setText(R.string.select_contact_title);
		}
		// The adapter is created here but only attached to the list once the contact request
		// succeeds.
		contactAdapter=new ContactAdapter(context);
		// The two requests run independently; only the list load shows the loading dialog.
		loadConnectedContacts(customerId);
		loadCustomerRelation(customerId);
	}

	@Override
	protected void onDestroy() {
		// Removes the captured card photos so they do not stay in the image directory after the
		// screen closes.
		FileUtils.deleteFiles(photoPaths);
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_tv_right_button:
				//返回结果
				Intent intent=new Intent();
				intent.putStringArrayListExtra("cidlist",selectedIds);
				intent.putStringArrayListExtra("cnamelist",selectedNames);
				// Only confirm returns the lists, with result code 11; the back button finishes
				// without setting a result.
				setResult(11, intent);
				finish();
				break;
			case R.id.select_contact_ll_add:
				showAddChoiceDialog();
				break;
			case R.id.dialog_customer_contact_add_write:
				chooserDialog.cancel();
				//手动添加
				Intent addIntent = new Intent(context, CustomerContactAddActivity.class);
				addIntent.putExtra("customer_id", customerId);
				addIntent.putExtra("flag", 1);
				startActivityForResult(addIntent, REQUEST_ADD_CONTACT);
				break;
			case R.id.dialog_customer_contact_add_contacts:
				chooserDialog.cancel();
				//从通讯录中选择
				if(EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.READ_CONTACTS})){
					openContactPicker();
				}else{
					EasyPermissions.requestPermissions(this, context.getString(R.string.app_name)
									+ context.getString(R.string.permission_notice_title), REQUEST_CONTACTS_PERMISSION,
							Manifest.permission.READ_CONTACTS);
				}
				break;
			case R.id.dialog_customer_contact_add_scan:
				chooserDialog.cancel();
				//手机扫描
				if(EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)){
					openCamera();
				}else{
					PermissionUtils.requestPermissions(this, context,
							1, REQUEST_SCAN_PERMISSION);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes contactItems directly, so the rows must stay in the order of the list
		// handed to the adapter in loadConnectedContacts.
		ContactItemBean item=contactItems.get(position);
		CheckBox checkView=(CheckBox) view.findViewById(R.id.check_customer_contact_item_cb);
		// Toggle: tapping an unticked row with connect_id "7" marks the item, ticks the box and
		// appends "7" and its name; tapping it again clears both and removes the first equal entry
		// from each list.
		if (!item.isChecked) {
			item.isChecked=true;
			checkView.setChecked(true);
			selectedIds.add(item.connect_id);
			selectedNames.add(item.name);
		} else {
			item.isChecked=false;
			checkView.setChecked(false);
			selectedIds.remove(item.connect_id);
			selectedNames.remove(item.name);
		}
	}

	@Override
	protected void onPause() {
		// Closes the loading dialog and cancels pending requests for this context whenever the
		// screen leaves the foreground.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context,true);
		super.onPause();
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// Any denial, whatever the request code, offers the app-settings dialog; coming back from
		// it lands in onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
		new AppSettingsDialog.Builder(this)
				.setTitle(context.getString(R.string.permission_notice))
				.setRationale(context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) +
						context.getString(R.string.permission_denied_notice2) + "？")
				.build()
				.show();
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// The full permission set is checked again, so a partial grant does not open the camera or
		// picker.
		if(requestCode==REQUEST_SCAN_PERMISSION && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)){
			openCamera();
		}else if(requestCode==REQUEST_CONTACTS_PERMISSION && EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.READ_CONTACTS})){
			openContactPicker();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwarding the raw result lets EasyPermissions call onPermissionsGranted or
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("captureTime", captureTime);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Keeps the current value if the key is absent, so photoFile can be rebuilt with the same
		// name openCamera used.
		captureTime = savedInstanceState.getLong("captureTime", captureTime);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the add screen that carries data reloads the list, whatever the result
		// code.
		if (requestCode == REQUEST_ADD_CONTACT && data != null) {
			loadConnectedContacts(customerId);
		} else if (requestCode == REQUEST_PICK_CONTACT && Activity.RESULT_OK == resultCode) {
			if (data == null) {
				return;
			}
			Uri contactData = data.getData();
			if (contactData == null) {
				return;
			}
			// Only the first row of the picked contact is read for its name, id and phone flag.
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			if (cursor == null) {
				return;
			}
			String contactName = null;
			String contactPhone = null;
			if (cursor.moveToFirst()) {
				contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				// HAS_PHONE_NUMBER is compared with "1", ignoring case; for "0" the flag is false,
				// the phone query is skipped and contactPhone stays null.
				boolean isHasPhone = Boolean.parseBoolean("1".equalsIgnoreCase(hasPhone) ? "true" : "false");
				//判断是否存在号码
				if (isHasPhone) {
					// Selects phone rows by contact id and keeps only the first number from the
					// DATA1 column, closing the cursor afterwards.
					Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
					if (phones != null) {
						if (phones.moveToNext()) {
							contactPhone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
						}
						phones.close();
					}
				}
			}

			// The add screen opens with flag 3 even when no row or number was found, so name and
			// phone may be null.
			Intent addIntent = new Intent(context, CustomerContactAddActivity.class);
			addIntent.putExtra("customer_id", customerId);
			addIntent.putExtra("name", contactName);
			addIntent.putExtra("phone", contactPhone);
			addIntent.putExtra("flag", 3);
			startActivityForResult(addIntent, REQUEST_ADD_CONTACT);
		} else if (requestCode == REQUEST_CAPTURE && Activity.RESULT_OK == resultCode) {
			// photoFile is null after a recreate; rebuilding it from the restored captureTime
			// gives the same path openCamera handed to the camera.
			if (photoFile == null) {
				photoFile = new File(photoDir.getPath(), captureTime + ".jpg");
			}
			// A missing or zero-length file, such as when the camera wrote nothing, gets no
			// loading and no OCR.
			if (photoFile.exists() && photoFile.length() != 0) {
				imageLoader.loadImage(ImageDownloader.Scheme.FILE.wrap(photoFile.getAbsolutePath()), ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The image is loaded again synchronously from the same URI; only a
						// non-null bitmap has its path recorded for deletion and goes to OCR.
						Bitmap bitmap = imageLoader.loadImageSync(imageUri);
						if (bitmap != null) {
							photoPaths.add(photoFile.getPath());
							//识别名片
							recognizeCard(bitmap);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				});
			}
		}else if(requestCode==AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE){
			// After the settings screen, a long toast appears only if any permission in the full
			// set is still missing.
			if(!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)){
				ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) +
						context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
			}
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	//打开相机
	private void openCamera() {
		// A fresh timestamp gives each capture its own file name; an old file at that path is
		// deleted and the directory created before the camera writes to it.
		captureTime = System.currentTimeMillis();
		photoFile = new File(photoDir.getPath(), captureTime + ".jpg");
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}
		if (photoFile.exists()) {
			photoFile.delete();
		}
		Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "android.file.path", photoFile));
		}else{
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		}
		startActivityForResult(getImageByCamera, REQUEST_CAPTURE);
	}

	//打开通讯录选择联系人
	private void openContactPicker(){
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, REQUEST_PICK_CONTACT);
	}

	//添加方式对话框
	private void showAddChoiceDialog() {
		chooserDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		chooserDialog.setContentView(R.layout.dialog_customer_contact_add_choice);
		// Full width and content height for the bottom-styled dialog; a touch outside closes it.
		chooserDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		chooserDialog.setCanceledOnTouchOutside(true);
		Button writeButton = (Button) chooserDialog.findViewById(R.id.dialog_customer_contact_add_write);
		Button contactsButton = (Button) chooserDialog.findViewById(R.id.dialog_customer_contact_add_contacts);
		Button scanButton = (Button) chooserDialog.findViewById(R.id.dialog_customer_contact_add_scan);
		writeButton.setOnClickListener(new ActivityClickListener(this));
		contactsButton.setOnClickListener(new ActivityClickListener(this));
		scanButton.setOnClickListener(new ActivityClickListener(this));
		chooserDialog.show();
	}

	//识别名片
	private void recognizeCard(Bitmap bitmap) {
		// Without a network only a toast appears; with one, the loading dialog is shown here and
		// ocrHandler dismisses it when the worker thread posts its result.
		if (NetworkUtil.isNetworkAvailable(context)) {
			//显示进度框
			AppUtils.showDialog(loadingDialog, this);
			OcrRecognizeTask task = new OcrRecognizeTask(bitmap);
			new Thread(task).start();
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	//加载联系人列表
	private void loadConnectedContacts(String customerId) {
		if(NetworkUtil.isNetworkAvailable(context)){
			RequestParams params = new RequestParams();
			params.put("link_cid", customerId);
			// The "type" filter depends on mode; the remaining parameters are the same for both
			// modes.
			if (mode == 1) {
				params.put("type", "2");
			} else {
				params.put("type", "2,3");
				params.put("card_uid_type", "1");
			}
			params.put("customer_connection_uid_type", "2");
			params.put("connection_ex_info", "1,2,3,4");
			params.put("isPutCustomer", "1");
			params.put("transfer_type", "1");
			//当前页
			params.put("currentPage", "1");
			//每页显示数
			params.put("pageSize", "999999");

			//token
			params.put("productid",sharedPrefs.getString("productid"));
			// The token sent is the stored token with modelid appended; loadCustomerRelation
			// builds it the same way.
			params.put("token",sharedPrefs.getString("token") + sharedPrefs.getString("modelid"));
			//操作系统
			params.put("os","1");
			//版本号
			params.put("ver","9.55");

			//获取cookie
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// Cookies from the persistent store are formatted by BrowserCompatSpec and passed with
			// the request.
			httpClient.post(null,ApiUrls.siteBaseUrl+ApiUrls.connectionListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params,null, new JsonHttpResponseHandler(context) {
				@Override
				public void onStart() {
					//显示进度框
					AppUtils.showDialog(loadingDialog, CheckCustomerContactActivity.this);
					super.onStart();
				}

				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(context,true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// A non-200 status shows a failure toast; a 200 whose result is not OK changes
					// nothing on screen.
					if (statusCode==200) {
						if (JsonDataParser.isResultOk(response)) {
							// contactItems is replaced, so onItemClick indexes this new list; the
							// adapter also receives selectedIds along with the rows.
							contactItems = JsonUtils.parsePaginationData(response,ContactItemBean.class);
							contactAdapter.setData(contactItems, selectedIds);
							contactListView.setAdapter(contactAdapter);
							contactAdapter.notifyDataSetChanged();
						}
					} else {
						//获取失败
						ToastCompat.makeToast(context,R.string.data_fail,Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		}else{
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	//判断权限
	private void loadCustomerRelation(String customerId){
		if(NetworkUtil.isNetworkAvailable(context)){
			RequestParams params = new RequestParams();
			//客户ID
			params.put("customer_id", customerId);
			params.put("info_str", "1");
			//操作系统
			params.put("os", "1");
			//版本号
			params.put("ver", "9.55");
			//token
			params.put("productid",sharedPrefs.getString("productid"));
			params.put("token",sharedPrefs.getString("token") + sharedPrefs.getString("modelid"));

			//获取cookie
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// Same cookie and token handling as the list request, but with no loading dialog; a
			// missing network skips it silently.
			httpClient.post(null,ApiUrls.siteBaseUrl+ApiUrls.judgeCuOprtUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params,null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					httpClient.cancelRequests(context,true);
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode==200) {
						if (JsonDataParser.isResultOk(response)) {
							CustomerRelationJudgeBean bean = JsonUtils.parseDataObject(response,CustomerRelationJudgeBean.class);
							// The add row and its two divider lines are made visible only when the
							// customer is not shared and connection_create is true; otherwise
							// their visibility is left unchanged.
							if (!bean.isshare) {
								if (bean.connection_create) {
									//可添加联系人
									addLine1View.setVisibility(View.VISIBLE);
									addLine2View.setVisibility(View.VISIBLE);
									addLayout.setVisibility(View.VISIBLE);
								}
							}
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		}
	}

	//识别名片任务
	public class OcrRecognizeTask implements Runnable {
		private Bitmap bitmap;

		public OcrRecognizeTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			// Stays empty if recognition throws, and is still posted so the handler always closes
			// the loading dialog.
			String sysCardResult="";
			//调用汉王OCR
			try {
				// The key comes from a string resource and recognition runs in "auto" mode on the
				// captured bitmap.
				com.gardanex.AppConfig config = new com.gardanex.AppConfig(context, getString(R.string.gardanex_key));
				sysCardResult = config.recognize("auto", bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Bundle bundle = new Bundle();
			bundle.putString("result", sysCardResult);
			Message message = new Message();
			message.what = MSG_OCR_RESULT;
			message.setData(bundle);
			// Posting to ocrHandler moves the result to the main thread, where the dialog and
			// intents are handled.
			ocrHandler.sendMessage(message);
			// Drops the bitmap reference once the result has been posted.
			bitmap = null;
		}
	}

	//名片识别结果
	private Handler ocrHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_OCR_RESULT) {
				//关闭进度框
				AppUtils.dismissDialog(loadingDialog);
				String result = msg.getData().getString("result");
				// A success code is parsed into a ScanResultBean that opens the add screen with
				// flag 7; a parse returning null or a failed code both show the scan-failure
				// toast.
				if (JsonDataParser.isSuccessCode(result)) {
					ScanResultBean resultBean=JsonDataParser.parseScanResult(result);
					if (resultBean != null) {
						Intent i = new Intent(context, CustomerContactAddActivity.class);
						i.putExtra("customer_id", customerId);
						i.putExtra("bean", resultBean);
						i.putExtra("flag", 7);
						startActivityForResult(i, REQUEST_ADD_CONTACT);
					} else {
						ToastCompat.makeToast(context, R.string.scan_fail, Toast.LENGTH_SHORT).show();
					}
				} else {
					ToastCompat.makeToast(context, R.string.scan_fail, Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}
	};
}
