/*
 * Shows a customer's status history as a plain list: an entry for the creation, built locally from
 * the constructor's name, date and photo, followed by every status log entry fetched in one
 * request. onCreateView restores the arguments and prepares the client, dialog and adapter. The
 * first onActivityCreated builds the creation entry and calls loadStatusData; later calls only
 * rebind the held list. On an ok response the fetched entries are appended after the creation
 * entry and the whole list is reversed, so [create, a, b] is shown as b, a, create.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;

public class CustomerLifeStatusFragment extends Fragment {
    private AsyncHttpClient mClient;
    private PrefsStore mPrefs;
    private LoadingDialog mDialog;
    private Activity mActivity;
    private ListView mListView ;
    private List<CustomerStatusBean> mList;
    private CustomerStatusAdapter mAdapter;
    private String customerid;
    private String u_name;
    private String u_date;
    private String u_photo;

    public CustomerLifeStatusFragment(){
    }

    @SuppressLint("ValidFragment")
    public CustomerLifeStatusFragment(String uid,String name,String date,String userphoto)
    {
        this.customerid = uid;
        this.u_name = name;
        this.u_date = date;
        this.u_photo = userphoto;
        Bundle args = new Bundle();
        args.putString("customerid", customerid);
        args.putString("u_name", u_name);
        args.putString("u_date", u_date);
        args.putString("u_photo", u_photo);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // On the first call for this instance, the list starts with one entry labelled with the
        // create string; these writes need updateUser and its extInfo to already exist on a new
        // bean.
        if (null == mList) {
            mList = new ArrayList<>();
            CustomerStatusBean item = new CustomerStatusBean();
            item.update_date = u_date;
            item.status_name = mActivity.getString(R.string.create);
            item.updateUser.name = u_name;
            item.updateUser.extInfo.photo = u_photo;
            mList.add(item);
            loadStatusData();
        } else {
            // The list was built earlier, so it is rebound without another request.
            mAdapter.setItems(mList);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast fails.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the framework rebuilds gets its values back from the arguments.
        if (getArguments() != null) {
            customerid = getArguments().getString("customerid");
            u_name = getArguments().getString("u_name");
            u_date = getArguments().getString("u_date");
            u_photo = getArguments().getString("u_photo");
        }
        mClient = SingleAsyncHttpClient.getAsyncHttpClient();
        mPrefs = new PrefsStore(mActivity,"IDaoweiV7");
        mDialog = LoadingDialog.createDialog(mActivity);
        View rootView = inflater.inflate(R.layout.activity_customer_life_status_list_fragment, container, false);
        mListView = (ListView) rootView.findViewById(R.id.customer_life_status_list_fragment_listview);
        // The adapter is attached to the list only when data is shown, either after an ok load or
        // on a later onActivityCreated.
        mAdapter = new CustomerStatusAdapter(mActivity);
        return rootView;
    }

    private void loadStatusData(){
        if(NetworkUtil.isNetworkAvailable(mActivity)){
            RequestParams params = new RequestParams();
            params.put("currentPage", 1 + "");
            // Requesting page 1 with a page size of 9999999 fetches the log in a single request,
            // so this fragment has no paging.
            params.put("pageSize", 9999999 + "");
            params.put("customer_id", customerid);
            params.put("productid", mPrefs.getString("productid"));
            // token is the stored token followed by the stored modelid.
            params.put("token",mPrefs.getString("token")+ mPrefs.getString("modelid"));
            params.put("os", 1+"");
            params.put("ver","9.55");

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mActivity);
            // Cookies from the persistent store are formatted as headers and sent with the form
            // parameters.
            mClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.statusLogFindUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(mActivity) {

                @Override
                public void onStart() {
                    // Unlike the paged lists, this fragment shows the dialog for its single
                    // request.
                    AppUtils.showDialog(mDialog,mActivity);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode,org.json.JSONObject response) {
                    if(statusCode == 200){
                        if (JsonDataParser.isResultOk(response)) {
                            List<CustomerStatusBean> list = JsonUtils.parsePaginationData(response, CustomerStatusBean.class);
                            // Entries are appended after the creation entry, and then the whole
                            // list is reversed in place.
                            mList.addAll(list);
                            Collections.reverse(mList);
                            mAdapter.setItems(mList);
                            mListView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    // The dialog is dismissed and cancelRequests is called for this activity
                    // whether the request succeeded or failed.
                    AppUtils.dismissDialog(mDialog);
                    mClient.cancelRequests(mActivity,true);
                    super.onFinish();
                }
            });
        }
        else if(isAdded()){
            ToastCompat.makeToast(mActivity, R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }
}
