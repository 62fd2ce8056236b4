/*
 * Shows one customer's plan entries in a pull-to-refresh list, loaded ten at a time from the
 * progress-list endpoint. onCreateView builds the view, and onActivityCreated then either makes
 * the first request or rebinds rows already held; onRefresh, onLoadMore and a result for request
 * code 31 all lead back into loadData. loadData shares page, totalPage and isRequesting with the
 * list callbacks: its response handler appends to or replaces mList, steps page back when a
 * load-more fails, and in onFinish stops the list indicators and marks the fragment idle again.
 * When mList is empty, the adapter is given mEmptyList, a one-item list holding the no-data text.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;

public class CustomerLifePlanFragment extends Fragment implements XListView.XListViewListener {
    private AsyncHttpClient mClient;
    private PrefsStore mPrefsStore;
    private LoadingDialog mDialog;
    private Activity mActivity;
    private XListView mListView ;
    /**
     * Holds only the no-data string; it is filled once in onActivityCreated and swapped into the
     * adapter whenever mList is empty.
     */
    private List<String> mEmptyList ;
    private List<CustomerLifePlanBean> mList;
    private CustomerLifePlanAdapter2 mAdapter;
    /**
     * 1-based number of the last page requested; load-more raises it before the request, and the
     * handler steps it back when that page fails or comes back empty.
     */
    private int page = 1;

    public CustomerLifePlanFragment(){
    }

    @SuppressLint("ValidFragment")
    public CustomerLifePlanFragment(int type,String uid){
        this.type = type;
        this.customerid = uid;
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("customerid", customerid);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // A null list means this instance has not loaded yet, so both lists are created and page 1
        // is fetched as a first load, which shows the dialog.
        if (null == mList) {
            mList = new ArrayList<>();
            mEmptyList = new ArrayList<>();
            mEmptyList.add(getString(R.string.no_data));
            loadData(page,0);
        } else {
            // Here the instance kept its data while its view was rebuilt, so the held rows, or the
            // no-data item when none are held, are rebound without a new request.
            if(mList.size() == 0){
                mAdapter.setItems(mEmptyList);
            }
            else{
                mAdapter.setItems(mList);
            }
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 31 that carries data restarts paging at page 1 with a
        // first-load request; every other result goes to the superclass.
        if (requestCode == 31 && data != null) {
            page = 1;
            loadData(page,0);
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires an Activity host; mActivity then serves as the context for the prefs,
        // dialog, adapter and requests.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the framework rebuilds gets its values back from the arguments.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            customerid = getArguments().getString("customerid");
        }
        mClient = SingleAsyncHttpClient.getAsyncHttpClient();
        mPrefsStore = new PrefsStore(mActivity,"IDaoweiV7");
        mDialog = LoadingDialog.createDialog(mActivity);
        View rootView = inflater.inflate(R.layout.activity_customer_life_visitrecord_list_fragment, container, false);
        mListView = (XListView) rootView.findViewById(R.id.customer_life_visitrecord_list_fragment_listview);
        mAdapter = new CustomerLifePlanAdapter2(mActivity,mListView,type,this);
        // Enables both pull to refresh and load more, with this fragment receiving the onRefresh
        // and onLoadMore callbacks.
        mListView.setPullLoadEnable(true,true);
        mListView.setXListViewListener(this);
        return rootView;
    }

    @Override
    public void onLoadMore() {
        // isRequesting is true only while no request is outstanding, so scrolls during a request
        // are ignored. With totalPage 3, from page 2 the check 3 >= 3 passes and page 3 is loaded;
        // from page 3 the check 3 >= 4 fails and the no-more message is posted.
        if(isRequesting){
            if(totalPage  >= page + 1){
                page++;
                loadData(page,1);
            }
            else
                mHandler.sendEmptyMessage(noMoreMessage);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh always asks for page 1 with pagetype 2; page itself is reset only once that
        // request returns an ok result.
        if(isRequesting){
            loadData(1,2);
        }
    }

    /**
     * Stops both the refresh header and the load-more footer and stamps the refresh time; it runs
     * after every request and for the no-more message.
     */
    private void finishLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    private int type;
    private String customerid ;
    /**
     * Page count from the last response that replaced the list; it starts at 1, so load-more does
     * nothing until a first load or refresh reports more pages.
     */
    private int totalPage = 1;
    private boolean isRequesting = true;
    private final int noMoreMessage = 11;
    /**
     * Acts only on noMoreMessage, showing the no-more-plans toast and stopping the list
     * indicators.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == noMoreMessage){
                ToastCompat.makeToast(mActivity,R.string.no_more_plan,Toast.LENGTH_SHORT).show();
                finishLoad();
            }
            super.handleMessage(msg);
        }
    };


    // pagetype: 0 first load, 1 load more, 2 pull to refresh
    private void loadData(int pageNo,final int pagetype){
        if(NetworkUtil.isNetworkAvailable(mActivity)){
            isRequesting = false;

            RequestParams params = new RequestParams();
            // Type 0 sends the stored clientid as oids; any other type sends "-1".
            if(type == 0){
                params.put("oids", mPrefsStore.getString("clientid"));
            }
            else
                params.put("oids","-1");
            params.put("customerid",customerid);
            params.put("isprogress", "0");
            params.put("type", "0");
            params.put("pageNo", pageNo + "");
            params.put("pageSize", "10");
            params.put("desc","1");
            params.put("os", 1 + "");
            params.put("ver","9.55");
            params.put("productid", mPrefsStore.getString("productid"));
            // The token field is the stored token with the stored modelid appended.
            params.put("token", mPrefsStore.getString("token") + mPrefsStore.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mActivity);
            // Cookies from the persistent store are formatted as headers with BrowserCompatSpec
            // and passed to post along with the form parameters.
            mClient.post(null,ApiUrls.siteBaseUrl+ApiUrls.progressListUrl,cookieSpecBase.formatCookies(myCookieStore.getCookies()),params,null,new JsonHttpResponseHandler(mActivity) {

                @Override
                public void onStart() {
                    // Only a first load shows the dialog; refresh and load-more rely on the list's
                    // own indicators.
                    if(pagetype == 0)
                        AppUtils.showDialog(mDialog,mActivity);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode,org.json.JSONObject response) {
                    if(statusCode == 200){
                        if (JsonDataParser.isResultOk(response)) {
                            List<CustomerLifePlanBean> list = JsonUtils.parsePaginationList(response, CustomerLifePlanBean.class);
                            // An ok refresh puts paging back at page 1, whatever page had been
                            // reached.
                            if(pagetype == 2)
                                page = 1;
                            if(list.size() != 0) {
                                // Load-more appends to the list already given to the adapter, so
                                // only a change notification is needed.
                                if (pagetype == 1) {
                                    mList.addAll(list);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // First load and refresh take the page count from this
                                    // response and make the parsed list the new backing list.
                                    totalPage = JsonDataParser.getNestedPageAmount(response);
                                    mList.clear();
                                    mList = list;
                                    mAdapter.setItems(mList);
                                    mListView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            else{
                                // An empty load-more page steps page back so the same page is
                                // requested next time; an empty first load or refresh clears the
                                // rows and shows the no-data item.
                                if(pagetype == 1)
                                    page--;
                                else{
                                    mList.clear();
                                    showEmptyMessage();}
                            }
                        }
                        else{
                            // For a non-ok result or a non-200 status, the rows are kept, a
                            // load-more step is undone, and the no-data item appears only if the
                            // list is empty.
                            if(pagetype == 1)
                                page--;
                            showEmptyMessage();
                        }
                    }
                    else{
                        if(pagetype == 1)
                            page--;
                        showEmptyMessage();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable throwable, org.json.JSONObject object) {
                    // Both failure callbacks roll back the same way as the error branches of
                    // onSuccess.
                    if(pagetype == 1)
                        page--;
                    showEmptyMessage();
                    super.onFailure(throwable, object);
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    if(pagetype == 1)
                        page--;
                    showEmptyMessage();
                    super.onFailure(throwable, s);
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure, stopping the indicators and setting
                    // isRequesting back to true so new scroll and refresh events are accepted.
                    finishLoad();
                    isRequesting = true;
                    AppUtils.dismissDialog(mDialog);
                    mClient.cancelRequests(mActivity,true);
                    super.onFinish();
                }
            });
        }
        else{
            // Without a network no request is made, so the rollback and indicator reset happen
            // here directly; the toast appears only while the fragment is attached.
            if(pagetype == 1)
                page--;
            showEmptyMessage();
            finishLoad();
            if(isAdded()){
                ToastCompat.makeToast(mActivity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showEmptyMessage(){
        // Leaves the display alone when rows are held, so a failed refresh or load-more keeps the
        // existing data visible.
        if(mList.size() == 0){
            mAdapter.setItems(mEmptyList);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();}
    }

}
