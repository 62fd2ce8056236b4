package com.pelvelix.idaoweiv7.activity.customer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeNodeInfoBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedGroupBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

public class CustomerAddActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private TextView multiplicityView,countView,leftTagView,mustTextView;
    private int mode;
    private int dataMode;
    private String dataId,procedureId,logId;
    private GuaranteeNodeInfoBean nodeInfo;
    private CustomerInfoBean customerInfo;
    private EditText nameEdit,addressEdit,cityEdit;
    private String provinceId,provinceName,cityId,cityName;
    private String cityId2,cityName2;
    private LocationReceiver locationReceiver;
    private boolean isGroup;
    private Map<Integer, DefinedBean> definedBeanMap;
    private List<DefinedGroupBean> definedGroups;
    // required fields
    private Map<Integer, DefinedBean> definedBeans;
    // optional fields
    private Map<Integer, DefinedBean> optionalFieldMap;
    private List<String> listOne,bottomTags;
    private LinearLayout containerLayout,secondContainer,thirdContainer;
    private final int defaultValue;
    private Map<String, Object> extraParams;
    private boolean submitting;

    /**
     * In group mode, every section is stacked into containerLayout and thirdContainer stays
     * hidden. Otherwise listOne goes to containerLayout and bottomTags to secondContainer, shown
     * through thirdContainer. Empty lists leave their container untouched.
     */
    private void layoutFieldGroups() {

        if(isGroup){
            mustTextView.setVisibility(View.GONE);
            thirdContainer.setVisibility(View.GONE);
            if(listOne.size()!=0){
                containerLayout.setVisibility(View.VISIBLE);
                bindFields(listOne, containerLayout, countView);
                // One-pixel divider that separates the listOne block from the groups or bottom
                // tags that follow.
                LinearLayout.LayoutParams layoutParamsLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                layoutParamsLine.setMargins(0,0,0,0);
                TextView line = new TextView(mContext);
                line.setBackgroundResource(R.color.line);
                containerLayout.addView(line,layoutParamsLine);
            }
            if(definedGroups.size()!=0){
                containerLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams layoutParamsLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                layoutParamsLine.setMargins(0,0,0,0);
                for (int i = 0; i < definedGroups.size(); i++) {
                    // group title
                    TextView topTitle = new TextView(mContext);
                    topTitle.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    topTitle.setTextSize(15);
                    topTitle.setPadding(0, AppUtils.dip2px(mContext, 8), AppUtils.dip2px(mContext, 10), AppUtils.dip2px(mContext, 8));
                    topTitle.setText(definedGroups.get(i).title);
                    containerLayout.addView(topTitle, layoutParams);

                    TextView line = new TextView(mContext);
                    line.setBackgroundResource(R.color.line);
                    containerLayout.addView(line,layoutParamsLine);
                    List<DefinedBean> fieldList  = definedGroups.get(i).fieldList;
                    Map<Integer, DefinedBean> definedGroupBeans = new LinkedHashMap<>();
                    for (int j = 0; j < fieldList.size(); j++) {
                        // Entries are keyed by field_id. A field id repeated in a later group
                        // replaces the earlier bean, but LinkedHashMap keeps the key's first
                        // position.
                        definedBeanMap.put(fieldList.get(j).getField_id(),fieldList.get(j));
                        definedGroupBeans.put(fieldList.get(j).getField_id(),fieldList.get(j));
                        // sort into required and optional fields
                        if(fieldList.get(j).getIsmust()==1)
                            definedBeans.put(fieldList.get(j).getField_id(),fieldList.get(j));
                        else
                            optionalFieldMap.put(fieldList.get(j).getField_id(),fieldList.get(j));
                    }
                    fillFields(definedGroupBeans, containerLayout);
                }
            }
            if(bottomTags.size()!=0){
                containerLayout.setVisibility(View.VISIBLE);
                bindFields(bottomTags, containerLayout, leftTagView);
            }
        }else{
           mustTextView.setVisibility(View.VISIBLE);
            if(listOne.size()!=0){
                containerLayout.setVisibility(View.VISIBLE);
                bindFields(listOne, containerLayout, leftTagView);
            }
            if(bottomTags.size()!=0){
                thirdContainer.setVisibility(View.VISIBLE);
                bindFields(bottomTags, secondContainer, countView);
            }
        }
    }
    /**
     * Required fields fill the top container and optional ones fill secondContainer. Either
     * section stays hidden when its map is empty.
     */
    private void layoutRequiredFields() {
            mustTextView.setVisibility(View.VISIBLE);
        if(definedBeans.size()!=0){
            containerLayout.setVisibility(View.VISIBLE);
            fillFields(definedBeans, containerLayout);
        }
        if(optionalFieldMap.size()!=0){
            thirdContainer.setVisibility(View.VISIBLE);
            fillFields(optionalFieldMap, secondContainer);
        }
    }
    /**
     * Mode 6 sends the fields with the "p_task_" prefix. In that mode, dataMode 0 adds under the
     * node and procedure, while any other dataMode edits the existing data_id/log_id. All other
     * modes use the plain customer-add endpoint.
     */
    private void submitCustomer() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            AppUtils.showProgressDialog(mProgressDialog,this);
            RequestParams params = new RequestParams();
            String url = "";
            if(mode==6){
                addCustomerParams(params,"p_task_");
                if(dataMode==0){
                    url = ApiUrls.BASE_URL + ApiUrls.TASK_NODE_CUSTOMER_ADD;
                    params.put("node_id", nodeInfo.node_id);
                    params.put("procedure_id",procedureId);
                }else{
                    url = ApiUrls.BASE_URL + ApiUrls.TASK_DATA_CUSTOMER_EDIT;
                    params.put("data_id", dataId);
                    params.put("log_id", logId);
                }
            }else{
                addCustomerParams(params,"");
                url = ApiUrls.BASE_URL + ApiUrls.CUSTOMER_ADD;
            }
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with modelid appended, the same as in
            // checkCustomerName.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");
            // Cookies from the persistent store are formatted in the browser-compatible way and
            // passed along with the request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        // The server message is shown whether or not the request succeeded; only a
                        // non-200 status falls back to the generic failure text.
                        ToastCompat.makeText(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isSuccess(response)) {
                            // Modes 1, 3 and 6 return result code 11 with "ispost" so the caller
                            // can refresh. Modes 2 and 5 just close. Any other mode opens the new
                            // customer's detail page and leaves this screen open.
                            if (mode == 1||mode==3||mode==6) {
                                Intent data = new Intent();
                                data.putExtra("ispost", true);
                                setResult(11, data);
                                finish();
                            }else if(mode==2||mode==5){
                                finish();
                            } else {
                                Intent intent = new Intent(mContext, CustomerInfoActivity.class);
                                intent.putExtra("isAdd", true);
                                intent.putExtra("customerid", JsonDataParser.getDataId(response));
                                mContext.startActivity(intent);
                            }
                        }
                    } else {
                        ToastCompat.makeText(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissProgressDialog(mProgressDialog);
                    // Cancels any remaining requests tied to this context once the call ends, so a
                    // late duplicate response cannot trigger the success path again.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
        } else {
            ToastCompat.makeText(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Asks the server for customers with the trimmed name. In mode 1 the current customer_id is
     * sent as well.
     */
    private void checkCustomerName(){
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            if (mode == 1) {
                params.put("customer_id", customerInfo.customer_id);
            }
            params.put("customer_name", nameEdit.getText().toString().trim());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.BASE_URL + ApiUrls.CUSTOMER_NAME_CHECK, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onStart() {
                    AppUtils.showProgressDialog(mProgressDialog,CustomerAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissProgressDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    List<CustomerBean> beans = null;
                    if (statusCode == 200) {
                        if (JsonDataParser.isSuccess(response)) {
                            beans = JsonUtils.parseList(response, CustomerBean.class);
                            // A non-empty list opens the notice dialog with the server's total. An
                            // empty list only shows the check notice toast.
                            if (beans.size() != 0) {
                                showNoticeDialog(beans,1, JsonDataParser.getTotal(response));
                            } else {
                                ToastCompat.makeText(mContext, R.string.customer_add_name_check_notice, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            ToastCompat.makeText(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastCompat.makeText(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    ToastCompat.makeText(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    ToastCompat.makeText(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    super.onFailure(e, errorResponse);
                }
            });
        } else {
            ToastCompat.makeText(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
    private void registerLocationReceiver() {
        // Guarded so the receiver is registered at most once, however often this is called.
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.location");
            registerReceiver(locationReceiver, filter);
        }
    }

    private void clearFormFields() {
        // Region fields are left alone while a submit is in progress, so the values being sent are
        // not wiped.
        if (!submitting) {
            provinceName = provinceId = "";
            cityName = cityId = "";
            cityName2 = cityId2 = "";
            cityEdit.setText("");

        }
    }

    // Recognizes the bitmap off the UI thread and posts the result to the handler
    public class BitmapRecognizeTask implements Runnable {
        private Bitmap bitmap;

        public BitmapRecognizeTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            String result;
            try {
                result = ocrHelper.recognize("auto", bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                // On any recognition error the result becomes an empty string, so the handler
                // still receives message 33 and can end its waiting state.
                result = "";
            }
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            Message msg = new Message();
            msg.what = 33;
            msg.setData(bundle);
            handler.sendMessage(msg);
            // Recycled only after the message is sent, because the recognizer has finished with it
            // by then. The field is nulled, so each task instance can run only once.
            bitmap.recycle();
            bitmap = null;
        }
    }

    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored when the app has no cached location yet.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
                if (app.getLocation() != null) {
                    BDLocation location = app.getLocation();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    String address = LocationRecord.formatAddress(location);
                    if (!TextUtils.isEmpty(address)) {
                        // Detach the watcher while filling in the located address so this
                        // programmatic text does not set addressEdited; it is re-attached right
                        // after, so later typing still counts as an edit.
                        addressEdit.removeTextChangedListener(addressWatcher);
                        addressEdit.setText(address);
                        addressEdit.addTextChangedListener(addressWatcher);
                    }
                    // Message 20 is sent before the region lookup. The location's province, city
                    // and district are then matched with a trailing argument of 0.
                    handler.sendEmptyMessage(20);
                    selectRegion(location.getProvince(), location.getCity(), location.getDistrict(), 0);
                }
            }
        }
    }

    /**
     * Any change to the address text, including deletion, marks the address as edited by the user.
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
            addressEdited = true;
        }
    }
}
