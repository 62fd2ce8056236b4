/*
 * Collects another express company's shipment details and returns them to the caller packed in an
 * OrderSendBean with send_type 2 and result code 11. The company is chosen in
 * SelectExpressActivity. The tracking id is typed, or scanned through CaptureActivity once the
 * camera permission is granted through EasyPermissions. The three request codes route each child
 * screen's result through onActivityResult. initData dereferences the view fields assigned in
 * initView, so it needs initView to have run first.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.CaptureActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderSendBean;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SelectOrderOtherCompanySenderActivity extends BaseActivity implements
		View.OnClickListener, EasyPermissions.PermissionCallbacks{

	private TextView titleView;
	private TextView backButton;
	private TextView rightButton;
	private TextView decodeButton;
	private EditText idEditText;
	private EditText sendNameEditText;
	private EditText sendPhoneEditText;
	private LinearLayout companyNameLayout;
	private TextView companyNameView;

	/**
	 * Set only from the company picker result. While it is empty, confirm shows a hint and returns
	 * nothing.
	 */
	private String companyId;

	/**
	 * Request codes that let onActivityResult and onPermissionsGranted tell the scanner, the
	 * company picker and the camera permission request apart.
	 */
	private final int decodeRequestCode=11;
	private final int expressRequestCode=12;
	private final int cameraRequestCode=13;

	@Override
	protected void initData() {
		titleView.setText(R.string.order_send_other_company_add_title);
		rightButton.setText(R.string.confirm);
		backButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		// Listeners go on the back, confirm, scan and company-picker views, which are the four ids
		// onClick switches on.
		backButton.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		decodeButton.setOnClickListener(new ActivityClickListener(this));
		companyNameLayout.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);

		decodeButton = (TextView) findViewById(R.id.select_other_company_sender_tv_decode);
		idEditText = (EditText) findViewById(R.id.select_other_company_sender_et_id);
		sendNameEditText = (EditText) findViewById(R.id.select_other_company_sender_et_sendname);
		sendPhoneEditText = (EditText) findViewById(R.id.select_other_company_sender_et_sendphone);
		companyNameLayout = (LinearLayout) findViewById(R.id.select_other_company_sender_ll_companyname);
		companyNameView = (TextView) findViewById(R.id.select_other_company_sender_tv_companyname);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_other_company_sender;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The scanner's "decode" extra replaces the tracking id text. With null data the call
		// falls through to the later checks and finally to super.
		if (requestCode == decodeRequestCode && data != null) {
			idEditText.setText(data.getStringExtra("decode"));
			return;
		}
		// Stores the picked company's id and shows its name. A result without data keeps the
		// previous choice.
		if (requestCode == expressRequestCode && data != null) {
			companyId = data.getStringExtra("cs_id");
			companyNameView.setText(data.getStringExtra("cs_name"));
			return;
		}
		// Returning from the settings screen opened by AppSettingsDialog re-checks every
		// permission in PermissionUtils.allPermissions, not just the camera, and shows a long
		// toast if any is still missing.
		if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			if (!EasyPermissions.hasPermissions(this,PermissionUtils.allPermissions)) {
				ToastCompat.makeToast(SelectOrderOtherCompanySenderActivity.this,
		    			mContext.getString(R.string.permission_denied_notice1)+"，"
		    					+mContext.getString(R.string.app_name)+mContext.getString(R.string.permission_denied_notice3)+"。",
		    			Toast.LENGTH_LONG).show();
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			SelectOrderOtherCompanySenderActivity.this.finish();
			break;
		case R.id.include_topbar_tv_right_button:
			// Only the company is required. The id, name and phone may be blank.
			if(TextUtils.isEmpty(companyId)){
				ToastCompat.makeToast(mContext, R.string.orderhandle_othersend_company_hint, Toast.LENGTH_SHORT).show();
			}else{
				OrderSendBean bean = new OrderSendBean();
				bean.send_type = 2;//他人快递
				// Four comma-joined fields: company "SF", id " 123 ", name "Li" and phone "555"
				// give "SF,123,Li,555". Blank fields leave empty slots, as in "SF,,,". The company
				// name is not trimmed.
				bean.send_memo = companyNameView.getText().toString()+","+
						idEditText.getText().toString().trim()+","+
						sendNameEditText.getText().toString().trim()+","+
						sendPhoneEditText.getText().toString().trim();
				bean.send_uid=companyId;
				// The intent only carries the bean back through setResult and is never started, so
				// its target class has no effect here.
				Intent intent = new Intent(mContext,OrderSendActivity.class);
				intent.putExtra("bean", bean);
				// The literal 11 is returned rather than RESULT_OK. The other-person sender screen
				// returns the same code.
				SelectOrderOtherCompanySenderActivity.this.setResult(11, intent);
				SelectOrderOtherCompanySenderActivity.this.finish();
			}
			break;
		case R.id.select_other_company_sender_tv_decode:
			// The scanner needs the camera. Without the permission a request is made, and
			// onPermissionsGranted opens the scanner once it is granted.
			if (EasyPermissions.hasPermissions(this,Manifest.permission.CAMERA)) {
				startCaptureActivity();
			} else {
				EasyPermissions.requestPermissions(this,
						mContext.getString(R.string.app_name)+mContext.getString(R.string.permission_notice_title),
						cameraRequestCode, Manifest.permission.CAMERA);
			}
			break;
		case R.id.select_other_company_sender_ll_companyname:
			Intent intent = new Intent(mContext,SelectExpressActivity.class);
			this.startActivityForResult(intent, expressRequestCode);
			break;
		}
	}

	/**
	 * 二维码条码解码
	 */
	private void startCaptureActivity(){
		Intent intent = new Intent();
		intent.setClass(mContext, CaptureActivity.class);
		this.startActivityForResult(intent, decodeRequestCode);
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// Any denial, whatever its request code, offers the app settings screen. Coming back from
		// it lands in onActivityResult under DEFAULT_SETTINGS_REQ_CODE.
		new AppSettingsDialog.Builder(this)
				.setTitle(mContext.getString(R.string.permission_notice))
				.setRationale(mContext.getString(R.string.permission_denied_notice1)
						+"，"+mContext.getString(R.string.app_name)
						+mContext.getString(R.string.permission_denied_notice2)+"？")
				.build()
				.show();
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// Opens the scanner only for the camera request and only if the camera permission is
		// actually held now.
		if (requestCode == cameraRequestCode && EasyPermissions.hasPermissions(this,
				Manifest.permission.CAMERA)) {
			startCaptureActivity();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// Hands the system result to EasyPermissions, which dispatches it to onPermissionsGranted
		// or onPermissionsDenied. Without this those callbacks never fire.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
