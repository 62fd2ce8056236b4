/*
 * Lets the user build a list of files for a custom field or a form entity, kept in shared
 * application maps. onCreate reads the launch extras and copies any stored list into the adapter.
 * The add button checks storage permission before opening the system picker, and each picked file
 * is appended in onActivityResult. Confirm writes the list back to the map, or removes the entry
 * if the list is empty, then returns the keys to the caller. Permission results go through
 * EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied.
 */
package com.pelvelix.idaoweiv7.definedutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileAdapter;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 自定义字段-选择文件页面
 *
 */

public class DefinedAddFileActivity extends SwipeBackActivity implements OnClickListener, EasyPermissions.PermissionCallbacks {
	/**界面控件**/
	private TextView titleView;
	private TextView backView;
	private TextView rightButtonView;
	private TextView addFileView;
	private MyListView listView;
	private UploadFileAdapter adapter;
	/**变量参数*/
	private Context context;
	/**
	 * Storage mode from the flag extra: 0 keys the list by fieldId in the field map; any other
	 * value keys it by entityName in the map for formId.
	 */
	private int mode;
	private int fieldId;
	private int relationId;
	private int formId;
	private String entityName;
	private IDaoweiApplication app;

	/**请求码参数**/
	private final int fileRequestCode = 11;
	/**
	 * permissionRequestCode tags the storage request so that onPermissionsGranted opens the picker
	 * only for it; fileRequestCode above is also the result code sent back on confirm.
	 */
	private final int permissionRequestCode = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 指定该Activity的主界面
		setContentView(R.layout.activity_table_add_file);
		// 顶部状态栏颜色控制
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

		((IDaoweiApplication) getApplication()).addActivity(this);
		app = (IDaoweiApplication) getApplication();
		context = this;
		// 获取启动参数
		Intent intent = getIntent();
		mode = intent.getIntExtra("flag", 0);
		fieldId = intent.getIntExtra("field_id", 0);
		relationId = intent.getIntExtra("relation_id", 0);
		formId = intent.getIntExtra("fid", 0);
		entityName = intent.getStringExtra("ename");
		
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButtonView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		addFileView = (TextView) findViewById(R.id.table_add_file_tv_file);
		listView = (MyListView) findViewById(R.id.table_add_file_listview);
		// A new list is filled from the shared map, so picks made here reach the map only through
		// the confirm branch of onClick; a missing key leaves the list empty.
		List<UploadFileBean> files = new ArrayList<>();
		if(mode == 0){
			if(app.getFieldFileMap().get(fieldId) != null)
				files.addAll(app.getFieldFileMap().get(fieldId));
		}
		else{
			if(app.getFormFileMap(formId).get(entityName) != null)
				files.addAll(app.getFormFileMap(formId).get(entityName));
		}
		titleView.setText(R.string.file_add_text);
		rightButtonView.setText(R.string.confirm);
		backView.setVisibility(View.VISIBLE);
		rightButtonView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButtonView.setOnClickListener(new ActivityClickListener(this));
		addFileView.setOnClickListener(new ActivityClickListener(this));
		adapter = new UploadFileAdapter(context);
		adapter.setFiles(files);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_tv_right_button:
				Intent intent = new Intent();
				// An empty or null list removes the stored entry instead of saving it, so that key
				// then holds no files.
				if(adapter.getFiles() != null && adapter.getFiles().size() != 0){
					if(mode == 0){
						app.putFieldFiles(fieldId, adapter.getFiles());
					}
					else{
						app.putFormFiles(formId, entityName, adapter.getFiles());
					}
				}
				else if(mode == 0){
					app.getFieldFileMap().remove(fieldId);
				}
				else{
					app.getFormFileMap(formId).remove(entityName);
				}
				// The reply carries only the keys the caller needs to find the list again:
				// field_id in field mode, relation_id and ename otherwise.
				if(mode == 0)
				intent.putExtra("field_id",fieldId);
				else{
					intent.putExtra("relation_id",relationId);
					intent.putExtra("ename",entityName);
				}
				setResult(fileRequestCode, intent);
				finish();
				break;
			case R.id.table_add_file_tv_file:
				// With permission already held, the picker opens at once; otherwise the outcome
				// arrives later through onPermissionsGranted or onPermissionsDenied.
				if(EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
					openFilePicker();
				}
				else{
					PermissionUtils.requestPermissions(this, context, 3, permissionRequestCode);
				}
				break;
		}

	}

	/**
	 * 打开文件选择
	 */
	private void openFilePicker(){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent,fileRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == fileRequestCode && resultCode == RESULT_OK && intent != null){
			Uri uri = intent.getData();
			// The content Uri is turned into a filesystem path; an empty path means nothing is
			// added.
			String filePath = AppUtils.getFilePath(context, uri);
			if (!TextUtils.isEmpty(filePath)){
				File file = new File(filePath);
				double fileSize = FileUtils.getFileLength(file);
				// A zero-length file only raises a toast; it is still appended to the list below.
				if (fileSize == 0){
					ToastCompat.makeToast(context, R.string.file_error, Toast.LENGTH_SHORT).show();
				}
				adapter.getFiles().add(new UploadFileBean(filePath, file.getName(), FileUtils.formatFileSize(file), file));
				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			// This is the return from the app settings screen opened by onPermissionsDenied; here
			// the full permission set is checked, not just storage.
			if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
				ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，"
						+ context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// EasyPermissions inspects the grant results and calls onPermissionsGranted or
		// onPermissionsDenied on this activity.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// The request code and a fresh storage check make sure the picker opens only when every
		// storage permission is now held, not after a partial grant.
		if (requestCode == permissionRequestCode && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
			openFilePicker();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// Any denial shows a dialog leading to the app settings; its return is handled in
		// onActivityResult under DEFAULT_SETTINGS_REQ_CODE.
		new AppSettingsDialog.Builder(DefinedAddFileActivity.this)
				.setTitle(context.getString(R.string.permission_notice))
				.setRationale(context.getString(R.string.permission_denied_notice1) + "，"
						+ context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2) + "？")
				.build().show();
	}
}
