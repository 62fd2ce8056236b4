/*
 * Lets the user create or edit a customer location made of a name, a free-text address and a
 * coordinate pair, then posts it to the server. initData picks add or edit mode from the launching
 * intent and wires the GeoCoder listener. Tapping the coordinate label either geocodes the typed
 * address to seed SelectLocationActivity or opens that picker directly, and only the picker's
 * reply in onActivityResult marks the coordinates as set. The confirm button runs checkInput and
 * then saveAddress, which on an accepted reply returns result code 11 with an "ispost" extra and
 * closes. The fields lat, lng, hasLatLng and resumed are shared across all these steps.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CustomerAddressAddActivity extends BaseActivity {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;

    @BindView(R.id.customer_address_add_et_name)
    EditText etName;
    @BindView(R.id.customer_address_add_et_desc)
    EditText etDesc;
    @BindView(R.id.customer_address_add_tv_latlng)
    TextView tvLatlng;
    /**
     * Coordinates sent to the server and handed to the picker; both stay 0 until edit mode, a
     * geocode result or the picker fills them.
     */
    private double lat, lng;
    //百度地图
    private GeoCoder geoCoder;
    /**
     * hasLatLng turns true only when edit mode loads stored coordinates or the picker replies;
     * resumed lets a failed geocode open the picker once, and is re-armed by onResume and by each
     * geocode tap.
     */
    private boolean hasLatLng, resumed;
    //application
    private IDaoweiApplication app;
    /**
     * Any flag other than 0 posts to the update URL in saveAddress, but only 1 loads the bean in
     * initData.
     */
    private int mode;//0新增，1修改
    private String customerId;
    private CustomerLocationAddressItemBean locationBean;
    /**
     * Used both as the picker's request code and as the result code this screen returns to its
     * caller after a save.
     */
    private final int requestCodeSelectLocation = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's reply is taken, and resultCode is not checked, so any reply with data
        // counts; missing extras give 0, which checkInput rejects when both values are at most 1.
        if (requestCode == requestCodeSelectLocation && data != null) {
            hasLatLng = true;
            lat = data.getDoubleExtra("lat", 0);
            lng = data.getDoubleExtra("lng", 0);
            tvLatlng.setText(R.string.customer_address_add_corrected_text);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_address_add;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏
        tintManager.setTintVisible(true);
        // 设置系统栏设置颜色
        tintManager.setTintResource(R.color.main_listtitle_color);

        tvRightButton.setText(R.string.confirm);

        tvBack.setVisibility(View.VISIBLE);
        tvRightButton.setVisibility(View.VISIBLE);

        // Released in onDestroy; its result listener is attached in initData, so geocode results
        // are handled only after initData has run.
        geoCoder = GeoCoder.newInstance();
        app = (IDaoweiApplication) getApplication();
    }

    @Override
    protected void onDestroy() {
        geoCoder.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Re-arms the one-shot fallback in the geocode listener each time the screen comes back,
        // for example after returning from the picker.
        resumed = true;
        super.onResume();
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button, R.id.customer_address_add_tv_latlng})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                if (checkInput()) {
                    saveAddress();
                }
                break;
            case R.id.customer_address_add_tv_latlng:
                if (EasyPermissions.hasPermissions(mContext, PermissionUtils.locationPhoneStoragePermissions)) {
                    // Geocode the typed address only while no coordinate is set; once hasLatLng is
                    // true a tap reopens the picker at the current point instead. The trimmed text
                    // is passed as both city and address.
                    if (!hasLatLng && !TextUtils.isEmpty(etDesc.getText().toString().trim())) {
                        AppUtils.showDialog(mProgressDialog, this);
                        // Armed again so that a failed lookup can still fall back to opening the
                        // picker.
                        resumed = true;
                        geoCoder.geocode(new GeoCodeOption().city(etDesc.getText().toString().trim()).address(etDesc.getText().toString().trim()));
                    } else {
                        Intent selectIntent = new Intent(mContext, SelectLocationActivity.class);
                        selectIntent.putExtra("lat", lat);
                        selectIntent.putExtra("lng", lng);
                        selectIntent.putExtra("flag", 2);
                        startActivityForResult(selectIntent, requestCodeSelectLocation);
                    }
                } else {
                    ToastCompat.makeToast(mContext, R.string.permission_location_denied_hint, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Posts the form to the add URL keyed by customer_id when mode is 0, otherwise to the update
     * URL keyed by the loaded bean's location_id, with coordinates sent as decimal strings.
     */
    private void saveAddress() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            String url;
            if (mode == 0) {
                url = ApiUrls.siteBaseUrl + ApiUrls.locationAddUrl;
                params.put("customer_id", customerId);
            } else {
                url = ApiUrls.siteBaseUrl + ApiUrls.locationUpdateUrl;
                params.put("location_id", locationBean.location_id);
            }
            params.put("name", etName.getText().toString().trim());
            params.put("address", etDesc.getText().toString().trim());
            params.put("lat", String.valueOf(lat));
            params.put("lng", String.valueOf(lng));
            params.put("offset", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended, so "abc" and
            // "7" give "abc7".
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Cookie> cookies = new PersistentCookieStore(mContext).getCookies();
            // Stored cookies are formatted into request headers; when there are none, an empty
            // header list is sent.
            mAsyncHttpClient.post(null, url, cookies.isEmpty() ? new ArrayList<Header>() : cookieSpecBase.formatCookies(cookies), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, CustomerAddressAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    // Cancels every request still tied to this context once the post completes.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A 200 reply always toasts the server message, but the screen closes only
                    // when JsonDataParser.isResultOk accepts it; any other status shows the
                    // generic failure toast and keeps the form open.
                    if (statusCode == 200) {
                        ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            Intent intent = new Intent();
                            intent.putExtra("ispost", true);
                            setResult(requestCodeSelectLocation, intent);
                            finish();
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks name, then address, then coordinates, stopping at the first failure with a toast; the
     * first two also move focus to the empty field.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            ToastCompat.makeToast(mContext, getString(R.string.customer_address_add_name_hint), Toast.LENGTH_SHORT).show();
            etName.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(etDesc.getText().toString().trim())) {
            ToastCompat.makeToast(mContext, getString(R.string.customer_address_add_desc_hint), Toast.LENGTH_SHORT).show();
            etDesc.requestFocus();
            return false;
        } else if (!hasLatLng || (lat <= 1 && lng <= 1)) {
            ToastCompat.makeToast(mContext, getString(R.string.customer_address_add_latlng_hint), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void initData() {
        //处理界面跳转参数
        Intent intent = getIntent();
        // flag defaults to 0, so a launch without it opens in add mode.
        mode = intent.getIntExtra("flag", 0);
        customerId = intent.getStringExtra("customer_id");
        if (mode == 1) {//修改地址信息
            tvTitle.setText(R.string.customer_motify_address);
            locationBean = (CustomerLocationAddressItemBean) intent.getSerializableExtra("bean");
            etName.setText(locationBean.name);
            etDesc.setText(locationBean.address);
            // The stored coordinate strings must parse as numbers; they count as set straight
            // away, so a tap on the coordinate label opens the picker rather than geocoding.
            lat = Double.parseDouble(locationBean.cs_lat);
            lng = Double.parseDouble(locationBean.cs_lng);
            tvLatlng.setText(R.string.customer_address_add_corrected_text);
            hasLatLng = true;
        } else {
            tvTitle.setText(R.string.customer_add_new_address);
        }
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // Closes the dialog shown by the geocode tap before any branch runs.
                AppUtils.dismissDialog(mProgressDialog);
                if (EasyPermissions.hasPermissions(mContext, PermissionUtils.locationPhoneStoragePermissions)) {
                    if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        // A successful lookup's location goes through BdCoordConverter.toGcj
                        // before being stored and used to centre the picker; hasLatLng stays false
                        // until the picker replies.
                        CoordinatePair coordinatePair = BdCoordConverter.toGcj(geoCodeResult.getLocation().latitude, geoCodeResult.getLocation().longitude);
                        lat = coordinatePair.getLatitude();
                        lng = coordinatePair.getLongitude();
                        Intent selectIntent = new Intent(mContext, SelectLocationActivity.class);
                        selectIntent.putExtra("lat", lat);
                        selectIntent.putExtra("lng", lng);
                        selectIntent.putExtra("flag", 2);
                        startActivityForResult(selectIntent, requestCodeSelectLocation);
                    } else {
                        // On a failed or empty lookup the picker opens once per arming of resumed,
                        // centred on the application's last BDLocation, or on the current lat and
                        // lng when there is none.
                        if (resumed) {
                            resumed = false;
                            Intent selectIntent = new Intent(mContext, SelectLocationActivity.class);
                            BDLocation bdLocation = app.getBdLocation();
                            selectIntent.putExtra("lat", bdLocation == null ? lat : bdLocation.getLatitude());
                            selectIntent.putExtra("lng", bdLocation == null ? lng : bdLocation.getLongitude());
                            selectIntent.putExtra("flag", 2);
                            startActivityForResult(selectIntent, requestCodeSelectLocation);
                        }
                    }
                } else {
                    ToastCompat.makeToast(mContext, R.string.permission_location_denied_hint, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            }
        });
    }
}
