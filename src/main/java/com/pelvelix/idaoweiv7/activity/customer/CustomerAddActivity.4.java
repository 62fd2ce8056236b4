package com.pelvelix.idaoweiv7.activity.customer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeAddTaskNextActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeNodeInfoBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueInfoBean;
import com.pelvelix.idaoweiv7.definedutil.CustomerFieldList;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedGroupBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

public class CustomerAddActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

	private LocationHelper dialogHelper;

	private Map<String, Object> extraParams;

	private TextView submitButton;
	private EditText nameEdit;
	private EditText addressEdit;
	private EditText cityEdit;

	private CustomerInfoBean customerInfo;

	// 模块类型
	private int mode;
    private boolean addressFixed;
	private boolean addressEdited;

	private SalesClueInfoBean clueInfo;

	private int geocodeStatus;
	private double latitude;
	private double longitude;

    private boolean flagOne;
	private String exId;

    private List<String> listOne;
    private List<String> contactIds;
    private List<String> bottomTags;

	private Map<Integer, ArrayList<String>> fromSelectedMap;

    /**
     * 流程审批
     */
    private GuaranteeNodeInfoBean nodeInfo;
	private String procedureId;
	private String dataId;
	private String logId;
	private int dataMode;

	private Map<Integer, DefinedBean> definedBeanMap;
	private Map<Integer, DefinedBean> definedBeans;
	private Map<Integer, DefinedBean> optionalFieldMap;
	private List<DefinedGroupBean> definedGroups;

    private File captureFile;
    private final int requestLimit;
    private final int requestCode;
    private File imageDir;
    private GeoCoder geoCoder;
    private boolean firstLocate;
    private long captureTime;

    /**
     * Runs text recognition on a captured bitmap and posts the text to the handler as message 33.
     * The task owns the bitmap and recycles it, so the caller must not use it after handing it
     * over.
     */
    public class BitmapRecognizeTask implements Runnable {

        private Bitmap bitmap;

        public BitmapRecognizeTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            String result;
            try {
                // A failed recognition becomes an empty string, so the handler always gets exactly
                // one message 33 and never a null result.
                result = ocrHelper.recognize("auto", bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            Message message = new Message();
            message.what = 33;
            message.setData(bundle);
            handler.sendMessage(message);

            // Recycling happens only after the message is sent. The message carries only the text,
            // not the bitmap.
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Acts only on the app's own location broadcast and only once the app holds a location. It
     * fills the coordinates, the address field and the region.
     */
    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location") && app.getLocation() != null) {
                BDLocation location = app.getLocation();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                String address = LocationRecord.formatAddress(location);
                if (!TextUtils.isEmpty(address)) {
                    // avoid marking the address as edited by the user
                    addressEdit.removeTextChangedListener(addressWatcher);
                    addressEdit.setText(address);
                    addressEdit.addTextChangedListener(addressWatcher);
                }
                // Message 20 is sent even when the formatted address is empty and the field was
                // left unchanged.
                handler.sendEmptyMessage(20);
                setRegion(location.getProvince(), location.getCity(), location.getDistrict(), 0);
            }
        }
    }

	/**
	 * Runs the server's duplicate check first. The customer is submitted, or the approval step
	 * opened, only when the check passes.
	 */
	private void saveCustomer() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
            // flagOne stays false unless the check passes, so onFinish dismisses the progress
            // dialog on every failure path. When it passes, the dialog stays open for the next
            // step.
            flagOne = false;
			final RequestParams params = new RequestParams();
			if (mode == 1) {
				// Only mode 1 sends an existing customer_id with the check.
				params.put("customer_id", customerInfo.customer_id);
			}

			params.put("customer_name", nameEdit.getText().toString().trim());
			params.put("is_put_user", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			// The token is the stored token with the model id appended directly, with no
			// separator.
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            //去重校验
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                    + ApiUrls.verifyCusUrl,
                    cookieSpecBase
                            .formatCookies(new PersistentCookieStore(mContext)
                                    .getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialogSafely(mProgressDialog, CustomerAddActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              JSONObject response) {
                            if (statusCode == 200) {
                                int resultCode = JsonDataParser.parseResultCode(response);

                                // Result codes: 0 is failure, 1 means no duplicate, 2 means
                                // possible duplicates follow as a page of customers. Any other
                                // code shows the server's message.
                                if (resultCode == 0) {
                                    ToastCompat.makeToast(mContext, R.string.data_fail,
                                            Toast.LENGTH_SHORT).show();
                                } else if (resultCode == 1) {
                                    flagOne = true;
                                    if (mode == 6) {
                                        // && binds tighter than ||. The needGroup test counts only
                                        // when needGroup is non-empty and is not a bare ",". Any
                                        // one of the five conditions sends the user to the extra
                                        // approval screen instead of submitting here.
                                        if (!TextUtils.isEmpty(nodeInfo.other_obj.needGroup) && !",".equals(nodeInfo.other_obj.needGroup) || nodeInfo.needAllot != null || nodeInfo.allinone.needInvalidUser != null || nodeInfo.is_relate_customer == 1 || nodeInfo.is_relate_project == 1) {
                                            Intent intent = new Intent(mContext, GuaranteeAddTaskNextActivity.class);
                                            intent.putExtra("flag", 1);
                                            intent.putExtra("bean", nodeInfo);
                                            intent.putExtra("procedure_id", procedureId);
                                            intent.putExtra("data_id", dataId);
                                            intent.putExtra("log_id", logId);
                                            intent.putExtra("type", dataMode);
                                            mContext.startActivity(intent);
                                        } else {
                                            submitCustomer();
                                        }
                                    } else {
                                        submitCustomer();
                                    }
                                } else if (resultCode == 2) {
                                    // A code 2 with an empty list is handled exactly like code 1.
                                    List<CustomerBean> customers = JsonUtils.parsePaginationData(response, CustomerBean.class);
                                    if (customers.size() != 0) {
                                        // Non-empty duplicates go to a notice dialog, and flagOne
                                        // stays false, so the progress dialog is dismissed.
                                        showNoticeDialog(customers, 0, 0);
                                    } else {
                                        flagOne = true;
                                        if (mode == 6) {
                                            if (!TextUtils.isEmpty(nodeInfo.other_obj.needGroup) && !",".equals(nodeInfo.other_obj.needGroup) || nodeInfo.needAllot != null || nodeInfo.allinone.needInvalidUser != null || nodeInfo.is_relate_customer == 1 || nodeInfo.is_relate_project == 1) {
                                                Intent intent = new Intent(mContext, GuaranteeAddTaskNextActivity.class);
                                                intent.putExtra("flag", 1);
                                                intent.putExtra("bean", nodeInfo);
                                                intent.putExtra("procedure_id", procedureId);
                                                intent.putExtra("data_id", dataId);
                                                intent.putExtra("log_id", logId);
                                                intent.putExtra("type", dataMode);
                                                mContext.startActivity(intent);
                                            } else {
                                                submitCustomer();
                                            }
                                        } else {
                                            submitCustomer();
                                        }
                                    }
                                } else {
                                    ToastCompat.makeToast(mContext,
                                            JsonDataParser.getMessage(response),
                                            Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            ToastCompat.makeToast(mContext, R.string.data_fail,
                                    Toast.LENGTH_SHORT).show();
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, String res) {
                            ToastCompat.makeToast(mContext, R.string.data_fail,
                                    Toast.LENGTH_SHORT).show();
                            super.onFailure(e, res);
                        }

                        @Override
                        public void onFinish() {
                            // The dialog is left open only when the check passed and the next step
                            // takes over.
                            if (!flagOne) {
                                AppUtils.dismissDialog(mProgressDialog);
                            }
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            // The submit button is re-enabled whatever the outcome, so the user
                            // can try again.
                            submitButton.setEnabled(true);
                            super.onFinish();
                        }

                    });
		} else {
			// With no network nothing is sent, but the button is still re-enabled.
			submitButton.setEnabled(true);
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Sorts the configured field names by type: "1" into listOne, "2" into contactIds, "3" into
	 * bottomTags. Other types are dropped.
	 */
	private void loadFieldConfig() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("exid", exId);
			params.put("type", "-1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                    + ApiUrls.customerFieldListUrl,
                    cookieSpecBase
                            .formatCookies(new PersistentCookieStore(mContext)
                                    .getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            // The progress dialog shown by the field-definition requests is always
                            // closed here, after success or failure.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<CustomerFieldSpec> result = JsonUtils.parseDataArray(response, CustomerFieldSpec.class);
                                    if (result.size() != 0) {
                                        for (int i = 0; i < result.size(); i++) {
                                            if ("1".equals(result.get(i).type)) {
                                                // The lists are appended to and never cleared here,
                                                // so each run of this method adds its names again.
                                                listOne.add(result.get(i).field_name);
                                            } else if ("2".equals(result.get(i).type)) {
                                                contactIds.add(result.get(i).field_name);
                                            } else if ("3".equals(result.get(i).type)) {
                                                bottomTags.add(result.get(i).field_name);
                                            }
                                        }
                                    } else {
                                        // An empty configuration falls back to the default names
                                        // from CustomerFieldList, and only bottomTags gets them.
                                        bottomTags = new CustomerFieldList().getFieldNames();
                                    }
                                    // The layout is rebuilt only for a response the server marks
                                    // as OK. On any other response the lists stay as they were.
                                    layoutFieldGroups();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
		} else {
			AppUtils.dismissDialog(mProgressDialog);
			mAsyncHttpClient.cancelRequests(mContext, true);
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Loads the custom field definitions and splits them into required and optional maps keyed by
	 * field id.
	 */
	private void loadDefinedFields() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("exid", exId);
			params.put("d_type", "1");
			// In mode 1 the request names the existing customer and asks for its current values.
			if (mode == 1) {
				params.put("obj_id", customerInfo.customer_id);
				params.put("isGetValue", "1");
				params.put("isEdit", "1");
			}
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                    + ApiUrls.fieldDefineListUrl,
                    cookieSpecBase
                            .formatCookies(new PersistentCookieStore(mContext)
                                    .getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            // Mode 6 shows no progress dialog for this request.
                            if(mode!= 6) {
								AppUtils.showDialogSafely(mProgressDialog, CustomerAddActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // The field configuration loads after this request ends, whether it
                            // succeeded or failed.
                            loadFieldConfig();
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<DefinedBean> dbeans = JsonUtils.parseDataArray(response, DefinedBean.class);
                                    for (int i = 0; i < dbeans.size(); i++) {
                                        // Keyed by field id, so a repeated id keeps only the last
                                        // definition received.
                                        definedBeanMap.put(dbeans.get(i).getField_id(), dbeans.get(i));
                                    }
                                    if (definedBeanMap.size() != 0) {
                                        for (Map.Entry<Integer, DefinedBean> entry : definedBeanMap
                                                .entrySet()) {
                                            // ismust equal to 1 marks a required field. Every
                                            // other value counts as optional.
                                            if (entry.getValue().getIsmust() == 1) {
                                                definedBeans.put(entry.getValue().getField_id(), entry.getValue());
                                            } else {
                                                optionalFieldMap.put(entry.getValue().getField_id(), entry.getValue());
                                            }
                                        }
                                        // Required fields are laid out only when at least one
                                        // definition came back.
                                        layoutRequiredFields();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void loadDefinedGroups() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("exid", exId);
			params.put("d_type", "1");
			if (mode == 1) {
				params.put("obj_id", customerInfo.customer_id);
				params.put("isGetValue", "1");
				params.put("isEdit", "1");
			}
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                    + ApiUrls.fieldGroupQueryUrl,
                    cookieSpecBase
                            .formatCookies(new PersistentCookieStore(mContext)
                                    .getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
							if(mode!= 6) {
								AppUtils.showDialogSafely(mProgressDialog, CustomerAddActivity.this);
							}
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // This request also triggers loadFieldConfig when it ends,
                            // independently of loadDefinedFields.
                            loadFieldConfig();
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // The group list is replaced only on an OK response. Otherwise
                                    // the previous value is kept.
                                    definedGroups = JsonUtils.parseDataArray(response, DefinedGroupBean.class);
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

    private void openCamera() {
        // The capture time names the file, so a shot taken at 1234567 ms is saved as
        // "1234567.jpg".
        captureTime = System.currentTimeMillis();
        captureFile = new File(imageDir.getPath(), captureTime + ".jpg");
        // The camera app writes into this directory, so it must exist before the intent is sent.
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // A file left over with the same name is removed so the new capture does not mix with it.
        if (captureFile.exists()) {
            captureFile.delete();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "android.file.path", captureFile) : Uri.fromFile(captureFile));

        // The photo is returned under request code 32.
        startActivityForResult(intent, 32);
    }

	/**
	 * Geocodes the typed address only when the user changed it, it is not fixed and it is
	 * non-blank. In every other case the map picker opens at the current coordinates, with request
	 * code 21.
	 */
	private void locateAddress() {
		if (addressEdited && !addressFixed && !TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
			// Resets the geocode status before each new geocode request.
			geocodeStatus = 0;
			AppUtils.showDialogSafely(mProgressDialog, this);
			geoCoder.geocode(new GeoCodeOption()
					.city(cityEdit.getText().toString())
					.address(addressEdit.getText().toString().trim()));
		} else {
			Intent intent = new Intent(mContext, SelectLocationActivity.class);
			intent.putExtra("lat", latitude);
			intent.putExtra("lng", longitude);
			startActivityForResult(intent, 21);
		}
	}

	/**
	 * The receiver is registered before location starts so the first location broadcast is not
	 * missed.
	 */
	private void refreshLayout() {
		registerLocationReceiver();
		dialogHelper.setMode(0);
		dialogHelper.startLocation();
	}

	/**
	 * Any change to the address text marks it as edited by the user. Programmatic updates must
	 * detach this watcher first to avoid that.
	 */
	class AddressTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The flag is only ever set to true here, never cleared.
			addressEdited = true;
		}
	}
}
