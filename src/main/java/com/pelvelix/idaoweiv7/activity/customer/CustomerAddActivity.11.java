package com.pelvelix.idaoweiv7.activity.customer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

public class CustomerAddActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private final int locationRequestCode, cityRequestCode;

    private TextView submitButton;

    private String companyName;

    //所属地区
    private String provinceId, cityId, country;
    private String cityName, cityName2;
    private boolean submitting;
    private int mode;

    private Map<String, Object> extraParams;
    private boolean addressResolved;

    private EditText addressEdit, cityEdit;
    private AddressTextWatcher addressWatcher;

    /**
     * Marks the address as edited on any change while it is attached.
     */
    class AddressTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            addressEdited = true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    private void selectRegion(String province, String city, String district, int mode) {
        // Does nothing once submitting is set.
        if (!submitting) {
            String provincetype = mSharedPreferencesHelper.getString("provincetype");
            // The city tree is read from preferences. If it is missing or cannot be parsed, it is
            // fetched with requestCityInfo.
            if (!TextUtils.isEmpty(provincetype)) {
                SelectCityNode rootNode = JsonDataParser.parseCityTree(provincetype);
                if (rootNode != null) {
                    setRegionFromNode(province, city, district, rootNode, mode);
                } else {
                    requestCityInfo(province, city, district, mode);
                }
            } else {
                requestCityInfo(province, city, district, mode);
            }
        }
    }

    private void setRegionFromNode(String province, String city, String district, SelectCityNode node, int mode) {
        // Mode 0 clears the form before matching. Any mismatch clears it whatever the mode.
        if (mode == 0) {
            clearFormFields();
        }
        if (matchRegion(node, province, city, district, mode)) {
            // companyName holds the district name here. A null value is turned into "" so it is
            // not appended as "null".
            if (TextUtils.isEmpty(companyName)) {
                companyName = "";
            }
            // When the city name equals the province name it is written once. Province "A", city
            // "A", district "B" gives "AB", not "AAB".
            if (cityName.equals(cityName2)) {
                cityEdit.setText(cityName + companyName);
            } else {
                cityEdit.setText(cityName + cityName2 + companyName);
            }
            // After a mode 1 match, selectRegion ignores all further calls.
            if (mode == 1) {
                submitting = true;
            }
        } else {
            clearFormFields();
        }
    }

    // mode 0 matches nodes whose name contains the given text, mode 1 matches nodes by exact id
    private boolean matchRegion(SelectCityNode root, String province, String city, String district, int mode) {
        // An empty province, or a tree with no children, fails without touching any region field.
        if (TextUtils.isEmpty(province)) return false;
        if (root.getChildren().size() == 0) return false;

        for (int i = 0; i < root.getChildren().size(); i++) {
            // Fields are written as each level matches and are not rolled back. A false return can
            // still leave provinceId, cityName, cityId or cityName2 set from the last province
            // tried. In mode 0 a later province may also match, because a missed city does not end
            // the loop.
            SelectCityNode provinceNode = (SelectCityNode) root.getChildren().get(i);
            // Mode 0 uses contains, so a node named "AB" matches the text "A". Mode 1 requires an
            // exact id.
            boolean provinceMatch = (mode == 0 && provinceNode != null && !TextUtils.isEmpty(provinceNode.getName()) && provinceNode.getName().contains(province))
                    || (mode == 1 && provinceNode != null && !TextUtils.isEmpty(provinceNode.getId()) && provinceNode.getId().equals(province));
            if (provinceMatch) {
                provinceId = provinceNode.getId();
                cityName = provinceNode.getName();
                // A leaf province counts as a full match even when city and district were given.
                // Deeper names are then ignored.
                if (provinceNode.isLeaf()) return true;
                if (TextUtils.isEmpty(city)) return false;

                for (int j = 0; j < provinceNode.getChildren().size(); j++) {
                    SelectCityNode cityNode = (SelectCityNode) provinceNode.getChildren().get(j);
                    boolean cityMatch = (mode == 0 && cityNode != null && !TextUtils.isEmpty(cityNode.getName()) && cityNode.getName().contains(city))
                            || (mode == 1 && cityNode != null && !TextUtils.isEmpty(cityNode.getId()) && cityNode.getId().equals(city));
                    if (cityMatch) {
                        cityId = cityNode.getId();
                        cityName2 = cityNode.getName();
                        if (cityNode.isLeaf()) return true;
                        if (TextUtils.isEmpty(district)) return false;

                        for (int k = 0; k < cityNode.getChildren().size(); k++) {
                            SelectCityNode districtNode = (SelectCityNode) cityNode.getChildren().get(k);
                            boolean districtMatch = (mode == 0 && districtNode != null && !TextUtils.isEmpty(districtNode.getName()) && districtNode.getName().contains(district))
                                    || (mode == 1 && districtNode != null && !TextUtils.isEmpty(districtNode.getId()) && districtNode.getId().equals(district));
                            if (districtMatch) {
                                country = districtNode.getId();
                                companyName = districtNode.getName();
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    // mode 0 fills the address field silently, mode 1 shows progress and errors and saves once an address is found
    private void requestAddressByLocation(double latitude, double longitude, final int mode) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Reset before every request so an earlier successful lookup cannot keep the dialog
            // open after a later one fails.
            addressResolved = false;
            RequestParams params = new RequestParams();
            params.put("lng", String.valueOf(longitude));
            params.put("lat", String.valueOf(latitude));
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.locationDescUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    if (mode == 1) {
                        AppUtils.showDialogSafely(mProgressDialog, CustomerAddActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Once an address has been resolved in mode 1, saveCustomer has already been
                    // called, so the dialog is left open here. Only empty, rejected or failed
                    // lookups close it.
                    if (!addressResolved) {
                        AppUtils.dismissDialog(mProgressDialog);
                    }
                    // Cancels every request tied to this context when this one finishes, not just
                    // this lookup.
                    mAsyncHttpClient.cancelRequests(CustomerAddActivity.this.mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int dataStatus, JSONObject response) {
                    // Only status 200 is parsed. Any other status shows data_fail in mode 1.
                    if (dataStatus == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            String address = JsonDataParser.getDataString(response, "address");
                            if (!TextUtils.isEmpty(address)) {
                                if (mode == 0) {
                                    // Removing the watcher around setText keeps a filled-in
                                    // address from firing afterTextChanged, so addressEdited only
                                    // turns true when the user types.
                                    addressEdit.removeTextChangedListener(addressWatcher);
                                    addressEdit.setText(address);
                                    addressEdit.addTextChangedListener(addressWatcher);
                                } else {
                                    addressResolved = true;
                                    saveCustomer();
                                }
                            } else {
                                if (mode == 1) {
                                    ToastCompat.makeToast(CustomerAddActivity.this.mContext, R.string.customer_add_address_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if (mode == 1) {
                                ToastCompat.makeToast(CustomerAddActivity.this.mContext, R.string.customer_add_address_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (mode == 1) {
                            ToastCompat.makeToast(CustomerAddActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                    super.onSuccess(dataStatus, response);
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                    if (mode == 1) {
                        ToastCompat.makeToast(CustomerAddActivity.this.mContext, R.string.customer_add_address_error, Toast.LENGTH_SHORT).show();
                    }
                    super.onFailure(throwable, errorResponse);
                }

                @Override
                public void onFailure(Throwable throwable, String responseString) {
                    if (mode == 1) {
                        ToastCompat.makeToast(CustomerAddActivity.this.mContext, R.string.customer_add_address_error, Toast.LENGTH_SHORT).show();
                    }
                    super.onFailure(throwable, responseString);
                }
            });
        } else {
            // Without a network, mode 0 fails silently and only mode 1 tells the user.
            if (mode == 1) {
                ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.pelvelix.idaoweiv7.location")) {
                // Broadcasts that arrive before a location is available are ignored.
                if (app.getLocation() != null) {
                    BDLocation location = app.getLocation();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    String address = LocationRecord.formatAddress(location);
                    if (!TextUtils.isEmpty(address)) {
                        // Detached for the same reason as in requestAddressByLocation: an address
                        // filled in from the location fix must not count as a user edit.
                        addressEdit.removeTextChangedListener(addressWatcher);
                        addressEdit.setText(address);
                        addressEdit.addTextChangedListener(addressWatcher);
                    }
                    // Sent whether or not an address could be formatted from the fix.
                    handler.sendEmptyMessage(20);
                    selectRegion(location.getProvince(), location.getCity(), location.getDistrict(), 0);
                }
            }
        }
    }
    public class BitmapRecognizeTask implements Runnable {

        private Bitmap bitmap;

        public BitmapRecognizeTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // Stays "" if recognition throws, so message 33 is always sent.
            String result = "";
            try {
                String language = "auto";
                result = ocrHelper.recognize(language, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle b = new Bundle();
            b.putString("result", result);
            Message m = new Message();
            m.what = 33;
            m.setData(b);
            handler.sendMessage(m);

            // Recycled only after recognition has returned. The handler receives the text, not the
            // bitmap.
            bitmap.recycle();
            bitmap = null;
        }
    }

}
