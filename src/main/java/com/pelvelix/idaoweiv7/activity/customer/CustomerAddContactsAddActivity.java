/*
 * Lets the user build a customer's list of contact cards, starting from the contacts held by the
 * shared CustomerAddActivity.instance and handing the edited list back to it on confirm. New cards
 * come from one of three entries in a bottom dialog: manual entry, picking a phone contact, or
 * photographing a card and sending it to an OCR service on a background thread. Each path ends in
 * CustomerContactAddActivity launched for a result, and onActivityResult adds or replaces the
 * returned bean in the adapter's list. Captured photo paths are kept so onDestroy can delete them,
 * and captureTime survives recreation so the photo file can be found again.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.gardanex.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sales.ScanResultBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 销售联系人名片添加展示界面
 * @ClassName: CustomerAddContactsAddActivity
 */
public class CustomerAddContactsAddActivity extends SwipeBackActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
	/**
	 * Set to this activity in onCreate; the handler, dialogs and background task all use it, so
	 * none of them may run before onCreate.
	 */
	private Context hostContext;
	private TextView backButton;
	private TextView titleText;
	private TextView rightButton;
	private MyListView contactListView;
	private LinearLayout addButtonLayout;

	private LoadingDialog loadingDialog;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	// 添加联系人请求码
	private final int requestAdd = 11;
	private CustomerContactsAdapter contactAdapter;//名片适配器
	//弹出底部选择框
	private Dialog choiceDialog;
	//选择通讯录联系人请求码
	private final int requestPickContact = 12;
	//删除并修改请求参数
	private final int menuDelete = 13;                    //删除
	private final int menuEdit = 14;                     //编辑
	/**
	 * Written in onContextItemSelected just before the edit screen opens, and read back in
	 * onActivityResult to know which list entry the returned bean replaces.
	 */
	private int editPosition;							 //位置
	private final int requestEdit = 15;
	//拍照相关
	private File photoFile;
	private File photoDir;
	/**
	 * Saved in onSaveInstanceState so that, if the activity is recreated while the camera is open,
	 * the same file name can be rebuilt from it.
	 */
	private long captureTime;							//拍照时间，用作图片文件名
	private final int requestCapture = 16;
	private final int msgOcrResult = 17;
	private List<String>photoPaths;						//拍摄的名片图片路径，退出时删除

	/**
	 * Request codes handed to the permission helpers and matched again in onPermissionsGranted to
	 * decide whether to open the camera or the contact picker.
	 */
	private final int requestScanPermission = 18;
	private final int requestContactsPermission = 19;

	/**
	 * The handler is created in the constructor, so it binds to the looper of the thread that
	 * builds the activity, the main thread, which lets RecognizeTask post its OCR result back to
	 * the UI from a worker thread.
	 */
	public CustomerAddContactsAddActivity() {
		captureTime = 0;
		// 识别消息处理
		ocrHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 名片识别完成消息
				case msgOcrResult:
					// The spinner is dismissed before the result is checked, so it closes whether
					// the scan succeeds, fails to parse or returns an empty string.
					AppUtils.dismissDialog(loadingDialog);
					Bundle bundle = msg.getData();
					String result = bundle.getString("result");

					if (JsonDataParser.isSuccessCode(result)) {
						ScanResultBean scanResult = JsonDataParser.parseScanResult(result);
						if (scanResult != null) {
							// A parsed scan opens the contact form with flag 8 and the current
							// list; the saved bean comes back through the requestAdd branch of
							// onActivityResult.
							Intent intent = new Intent(hostContext, CustomerContactAddActivity.class);
							intent.putExtra("bean", scanResult);
							intent.putExtra("list", (Serializable) contactAdapter.getContacts());
							intent.putExtra("flag", 8);
							startActivityForResult(intent, requestAdd);
						} else
							ToastCompat.makeToast(hostContext, R.string.scan_fail, Toast.LENGTH_SHORT).show();
					} else
						ToastCompat.makeToast(hostContext, R.string.scan_fail, Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@SuppressLint("HandlerLeak")
	private Handler ocrHandler;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//添加请求
		if(requestCode == requestAdd && data != null){
			// The result code is not checked here, so any returning intent carrying data is
			// appended; the edit branch below instead overwrites the entry at editPosition.
			contactAdapter.getContacts().add((ContactInfoBean) data.getSerializableExtra("bean"));
			contactAdapter.notifyDataSetChanged();
		}else if(requestCode == requestEdit && data != null) {
			//更新请求
			contactAdapter.getContacts().set(editPosition, (ContactInfoBean) data.getSerializableExtra("bean"));
			contactAdapter.notifyDataSetChanged();
		}else if (requestCode == requestPickContact && resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK with a non-null contact Uri and cursor goes on; any other case
			// returns without opening the form.
			if (data == null)
				return;
			//获取联系人Uri
			Uri contactData = data.getData();
			if (contactData == null)
				return;
			//查询选中的联系人
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			if (cursor == null) {
				return;
			}
			// Both stay null when the cursor is empty, and the form is still opened with null name
			// and phone.
			String username = null;
			String userphone = null;
			//该游标的游标移至第一位
			if (cursor.moveToFirst()) {
				// 获取联系人的姓名、是否有号码及ID
				String phoneNum = null;
				username = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				String hasPhone = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
				String contactsIds = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
				// The has-phone column holds "1" when the contact has a number, so only then are
				// phone rows queried.
				boolean isPhoto = Boolean.parseBoolean( "1".equalsIgnoreCase(hasPhone) ? "true" : "false");
				// 获取联系人的电话号码
				if (isPhoto) {
					// Phone rows are selected whose CONTACT_ID equals the _ID read from the picked
					// row.
					Cursor phone = getContentResolver()
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = " + contactsIds, null, null);
					if (phone != null) {
						// The loop breaks after the first row, so only the first phone number is
						// used even when the contact has several.
						while (phone.moveToNext()) {
							phoneNum = phone
									.getString(phone
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						}
						phone.close();
					}
				}
				userphone = phoneNum;
			}
			// Picked contacts open the form with flag 6, manual entry uses 4, editing 5 and
			// scanning 8.
			Intent intent = new Intent(hostContext, CustomerContactAddActivity.class);
			intent.putExtra("name", username);
			intent.putExtra("phone", userphone);
			intent.putExtra("flag", 6);
			intent.putExtra("list", (Serializable) contactAdapter.getContacts());
			startActivityForResult(intent, requestAdd);
		} else if (requestCode == requestCapture
				&& resultCode == Activity.RESULT_OK) {
			// After recreation photoFile is null, so it is rebuilt from the saved captureTime and
			// the image directory.
			if (photoFile == null) {

				photoFile = new File(photoDir.getPath(), captureTime + ".jpg");
			}
			// A missing or zero-length file means the camera wrote no picture, and nothing is
			// recognised.
			if (photoFile.exists() && photoFile.length() != 0) {
				imageLoader.loadImage("file://" + photoFile.getAbsolutePath(),
						ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								ToastCompat.makeToast(hostContext,
										R.string.load_pic_fail,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								// The bitmap is loaded again synchronously from the same file Uri,
								// and recognition runs only if that load returns a bitmap.
								Bitmap tempBitmap = imageLoader.loadImageSync(arg0);
								if (tempBitmap != null){
									// 识别
									photoPaths.add(photoFile.getPath());
									recognizeBitmap(tempBitmap);
								}
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
							}
						});
			}
		}else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE){
			// 从权限设置页返回后仍未授予权限时提示
			if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
				// On return from the system settings page the toast shows only if some permission
				// in PermissionUtils.allPermissions is still missing.
				ToastCompat.makeToast(this, hostContext.getString(R.string.permission_denied_notice1) + "，" + hostContext.getString(R.string.app_name)
						+ hostContext.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();

			}
		}else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_tv_right_button:{
				//我选联系人
				Intent intentAdd = new Intent(hostContext, CustomerAddActivity.class);
				intentAdd.putExtra("ispost", true);
				// The edited list is written back to the shared CustomerAddActivity instance
				// before finishing; the caller receives result code requestAdd (11) with the
				// "ispost" flag.
				CustomerAddActivity.instance.setContacts( contactAdapter.getContacts());
				setResult(requestAdd, intentAdd);
				finish();
				break;
			}
			case R.id.customer_add_contact_add_ll_add:
				showChoiceDialog();
				break;
			case R.id.dialog_customer_contact_add_write:
				// Each dialog choice first cancels the bottom dialog created by showChoiceDialog,
				// which must have been shown for these buttons to exist.
				choiceDialog.cancel();
				Intent intent = new Intent(hostContext, CustomerContactAddActivity.class);
				intent.putExtra("flag", 4);
				intent.putExtra("list", (Serializable) contactAdapter.getContacts());
				startActivityForResult(intent, requestAdd);
				break;
			case R.id.dialog_customer_contact_add_scan:
				choiceDialog.cancel();
				// The camera starts at once when camera and storage permissions are held;
				// otherwise onPermissionsGranted starts it after the grant.
				if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions))
					startCamera();
				else
					PermissionUtils.requestPermissions(this, hostContext, 1, requestScanPermission);
				break;
			case R.id.dialog_customer_contact_add_contacts:
				choiceDialog.cancel();
				// Same pattern for reading contacts: pick now, or wait for onPermissionsGranted
				// with requestContactsPermission.
				if (EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}))
					pickContact();
				else
					EasyPermissions.requestPermissions(this, hostContext.getString(R.string.app_name) +
							hostContext.getString(R.string.permission_notice_title), requestContactsPermission, new String[]{Manifest.permission.READ_CONTACTS});
				break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 编辑动作
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The position is the list row the context menu was opened on, and it indexes the
		// adapter's contact list directly.
		int position = info.position;

		switch (item.getItemId()) {
			case menuEdit: {
				editPosition = position;
				Intent intent = new Intent(hostContext, CustomerContactAddActivity.class);
				intent.putExtra("bean", contactAdapter.getContacts().get(editPosition));
				intent.putExtra("list", (Serializable) contactAdapter.getContacts());
				intent.putExtra("flag", 5);
				startActivityForResult(intent, requestEdit);
				return true;
			}
			case menuDelete:
				// Deletion changes only this screen's list; the shared instance sees it only after
				// confirm.
				contactAdapter.getContacts().remove(position);
				contactAdapter.notifyDataSetChanged();
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_add_contact_add);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		((IDaoweiApplication) getApplication()).addActivity(this);

		// Must be set before the dialog, adapter and listeners below are built, since they all
		// receive this context.
		hostContext = this;
		loadingDialog = LoadingDialog.createDialog(hostContext);
		List<ContactInfoBean> infoBeans = new ArrayList<>();
		photoPaths = new ArrayList<>();
		photoDir = new File(FileUtils.getImageDir());
		// Restores the capture time so a photo taken before recreation can still be located in
		// onActivityResult.
		if (savedInstanceState != null)
			captureTime = savedInstanceState.getLong("captureTime", 0);
		contactAdapter = new CustomerContactsAdapter(hostContext);

		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		contactListView = (MyListView) findViewById(R.id.customer_add_contact_add_listview);
		addButtonLayout = (LinearLayout) findViewById(R.id.customer_add_contact_add_ll_add);

		titleText.setText(R.string.customer_contacts_text);
		rightButton.setText(R.string.confirm);
		backButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(new ActivityClickListener(this));//回退
		rightButton.setOnClickListener(new ActivityClickListener(this));//保存
		addButtonLayout.setOnClickListener(new ActivityClickListener(this));  //添加名片

		// The contacts are added to a new list, so adding or removing entries here leaves the
		// shared list unchanged until confirm.
		infoBeans.addAll(CustomerAddActivity.instance.getContacts());
		contactAdapter.setContacts(infoBeans);
		contactListView.setAdapter(contactAdapter);
		contactAdapter.notifyDataSetChanged();
		//创建弹出菜单；
		contactListView.setOnCreateContextMenuListener(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The item ids are the menuDelete and menuEdit constants that onContextItemSelected
		// switches on.
		menu.add(0, menuDelete, 0, hostContext.getString(R.string.delete_contact));
		menu.add(0, menuEdit, 0, hostContext.getString(R.string.motify));
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Paired with the restore in onCreate.
		outState.putLong("captureTime", captureTime);
	}

	@Override
	protected void onDestroy() {
		// Deletes every card photo taken during this screen's life.
		FileUtils.deleteFiles(photoPaths);
		super.onDestroy();
	}

	/**
	 * Any denial, for the camera or contacts request, shows a dialog leading to the settings page,
	 * whose return is handled by the DEFAULT_SETTINGS_REQ_CODE branch of onActivityResult.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// 权限被拒绝时，弹框引导用户进入设置页面
		new AppSettingsDialog.Builder(this).setTitle(hostContext.getString(R.string.permission_notice))
				.setRationale(hostContext.getString(R.string.permission_denied_notice1) + "，" + hostContext.getString(R.string.app_name)
						+ hostContext.getString(R.string.permission_denied_notice2) + "？").build().show();
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// Permissions are checked again so the action starts only once all of its permissions are
		// held.
		if (requestCode == requestScanPermission && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions))
			startCamera();
		else if (requestCode == requestContactsPermission && EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}))
			pickContact();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// 将结果转发到EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		// EasyPermissions receives the result first and then calls onPermissionsGranted or
		// onPermissionsDenied.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Names the photo after the current time in milliseconds, removes any old file of that name
	 * and asks the camera app to write the full image there.
	 */
	private void startCamera()
	{
		//调取图片拍照
		captureTime = System.currentTimeMillis();
		photoFile = new File(photoDir.getPath(), captureTime + ".jpg");
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}
		if (photoFile.exists()) {
			photoFile.delete();
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri photoUri = null;
		// From Android N on, file Uris can't be passed to other apps, so a FileProvider content
		// Uri is used; its authority string must match the provider declared for the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			photoUri = FileProvider.getUriForFile(this, "android.file.path", photoFile);
		} else {
			photoUri = Uri.fromFile(photoFile);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		// The result comes back in the requestCapture branch of onActivityResult.
		startActivityForResult(intent, requestCapture);
	}

	private void pickContact()
	{
		// Opens the system contact picker, which returns the chosen contact's Uri under
		// requestPickContact.
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setData(ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(i, requestPickContact);
	}

	/**
	 * 选择联系人：扫描名片、我选联系人、我来填写
	 */
	private void showChoiceDialog() {
		// A new dialog is built on each tap, and its three buttons route back to onClick through
		// ActivityClickListener.
		choiceDialog = new Dialog(hostContext, R.style.MyDialogStyleBottom);
		choiceDialog.setContentView(R.layout.dialog_customer_contact_add_choice);
		// 宽度铺满
		int width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		// 高度自适应
		int heigth = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		choiceDialog.getWindow().setLayout(width, heigth);
		choiceDialog.setCanceledOnTouchOutside(true);

		Button writeBtn = (Button) choiceDialog.findViewById(R.id.dialog_customer_contact_add_write);
		Button contactsBtn = (Button) choiceDialog.findViewById(R.id.dialog_customer_contact_add_contacts);
		Button scanBtn = (Button) choiceDialog.findViewById(R.id.dialog_customer_contact_add_scan);
		writeBtn.setOnClickListener(new ActivityClickListener(this));
		contactsBtn.setOnClickListener(new ActivityClickListener(this));
		scanBtn.setOnClickListener(new ActivityClickListener(this));
		choiceDialog.show();
	}

	/**
	 * Runs on a worker thread, sends the bitmap to the OCR service and posts the result string to
	 * ocrHandler as a msgOcrResult message under the "result" key.
	 */
	public class RecognizeTask implements Runnable{
		private Bitmap bitmap;

		public RecognizeTask(Bitmap bitmap){
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			Bundle bundle = new Bundle();
			String result = "";
			// Any exception during recognition is caught and turned into an empty result, so the
			// handler always receives a message and closes the spinner.
			try{
				AppConfig config = new AppConfig(hostContext,
						getString(R.string.gardanex_key));
				result = config.recognize("auto", bitmap);
			}catch (Exception e){
				e.printStackTrace();
				result = "";
			}
			bundle.putString("result", result);
			Message message = new Message();
			message.what = msgOcrResult;
			message.setData(bundle);
			ocrHandler.sendMessage(message);
			// Drops the bitmap reference once the message is sent.
			bitmap = null;
		}
	}

	private void recognizeBitmap(Bitmap bitmap){
		// 网络连接判断
		if (NetworkUtil.isNetworkAvailable(hostContext)) {
			// 显示旋转框
			AppUtils.showDialog(loadingDialog, this);
			// The spinner shown above stays up until the handler receives the result; one new
			// thread is started per photo.
			RecognizeTask task = new RecognizeTask(bitmap);
			Thread thread = new Thread(task);
			thread.start();
		} else {
			// Without a network no thread is started and the spinner is never shown.
			ToastCompat.makeToast(hostContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

}
