/*
 * Shows one customer's tasks in a pull-to-refresh list, paged ten at a time from the same
 * progress-list endpoint as the plan list but with type "1". onRefresh, onLoadMore and onResume
 * call loadData, whose handler replaces or extends mList, steps page back when a load-more fails,
 * and in onFinish resets isRequesting and isNeedRefresh. A broadcast receiver, registered in
 * onActivityCreated and removed in onDestroy, sets isNeedRefresh when a task-delete broadcast
 * arrives, and the next onResume then reloads from page 1. An empty mList is displayed through
 * mEmptyList, a one-item list holding the no-data text.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class CustomerLifeTaskFragment extends Fragment implements XListView.XListViewListener {
    private AsyncHttpClient mClient;
    private PrefsStore mPrefsStore;
    private LoadingDialog mDialog;
    private Activity mActivity;
    private XListView mListView ;
    private List<String> mEmptyList ;
    private List<CustomerTask> mList;
    private CustomerTaskAdapter mAdapter;
    private int page = 1;
    /**
     * The delete receiver sets it, onResume reads it, and every request's onFinish clears it.
     */
    private boolean isNeedRefresh ;
    /**
     * Non-null exactly while registered with the activity; the register and unregister helpers
     * test it to avoid registering or unregistering twice.
     */
    private TaskDeleteReceiver deleteReceiver;

    public CustomerLifeTaskFragment(){
    }

    /**
     * A fragment re-created through the empty constructor reads these values back from the
     * arguments.
     */
    @SuppressLint("ValidFragment")
    public CustomerLifeTaskFragment(int type,String uid){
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
        // is fetched as a first load, with the dialog.
        if (null == mList) {
            mList = new ArrayList<>();
            mEmptyList = new ArrayList<>();
            mEmptyList.add(getString(R.string.no_data));
            loadData(page,0);
        } else {
            // Otherwise the view was rebuilt over retained data, which is rebound without a
            // request.
            if(mList.size() == 0){
                mAdapter.setItems(mEmptyList);
            }
            else{
                mAdapter.setItems(mList);
            }
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        // Runs on every onActivityCreated; the null check inside keeps this to a single
        // registration until onDestroy.
        registerTaskDeleteReceiver();
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The receiver is registered and removed through this activity, so the host must be an
        // Activity.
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
        mAdapter = new CustomerTaskAdapter(mActivity,mListView,type);
        mListView.setPullLoadEnable(true,true);
        mListView.setXListViewListener(this);
        return rootView;
    }
    @Override
    public void onDestroy() {
        // Unregisters before the superclass call, so the activity keeps no receiver after this
        // fragment is destroyed.
        unRegisterTaskDeleteReceiver();
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // isRequesting is true only while idle. With totalPage 2, from page 1 the check 2 >= 2
        // loads page 2; from page 2 the check 2 >= 3 fails and the no-more message is posted
        // instead.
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
        // Refresh always asks for page 1; page is set back to 1 only once an ok response arrives.
        if(isRequesting){
            loadData(1,2);
        }
    }

    @Override
    public void onResume() {
        // A delete broadcast received since the last completed request forces a first-page reload,
        // with the dialog, when the fragment resumes.
        if(isNeedRefresh){
            page = 1;
            loadData(page,0);
        }
        super.onResume();
    }

    private int type;
    private String customerid ;
    /**
     * Updated only by first-load and refresh responses that return rows; it starts at 1, so
     * load-more posts the no-more message until then.
     */
    private int totalPage = 1;
    private boolean isRequesting = true;
    private final int noMoreMessage = 11;
    /**
     * Acts only on noMoreMessage, showing the no-more-tasks toast and stopping the list
     * indicators.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == noMoreMessage){
                ToastCompat.makeToast(mActivity,R.string.no_more_task,Toast.LENGTH_SHORT).show();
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
            // Type 0 sends the stored user_id as oids, where the plan list sends clientid; other
            // types send "-1".
            if(type == 0){
                params.put("oids", mPrefsStore.getString("user_id"));
            }
            else
                params.put("oids","-1");
            params.put("customerid",customerid);
            params.put("isprogress", "0");
            // Sends type "1" where the plan list sends "0"; apart from the oids source, the other
            // fields match that request.
            params.put("type", "1");
            params.put("pageNo", pageNo + "");
            params.put("pageSize", "10");
            params.put("desc","1");
            params.put("os", 1 + "");
            params.put("ver","9.55");
            params.put("productid", mPrefsStore.getString("productid"));
            // token is the stored token with modelid appended.
            params.put("token", mPrefsStore.getString("token") + mPrefsStore.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mActivity);
            mClient.post(null,ApiUrls.siteBaseUrl+ApiUrls.progressListUrl,cookieSpecBase.formatCookies(myCookieStore.getCookies()),params,null,new JsonHttpResponseHandler(mActivity) {

                @Override
                public void onStart() {
                    // The dialog appears only for first loads, which include the onResume reload.
                    if(pagetype == 0)
                        AppUtils.showDialog(mDialog,mActivity);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {
                    if(statusCode == 200){
                        if (JsonDataParser.isResultOk(response)) {
                            List<CustomerTask> list = JsonUtils.parsePaginationList(response, CustomerTask.class);
                            // An ok refresh puts paging back at page 1.
                            if(pagetype == 2)
                                page = 1;
                            if(list.size() != 0) {
                                // Load-more appends to the backing list already handed to the
                                // adapter.
                                if (pagetype == 1) {
                                    mList.addAll(list);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // Other page types take the new page count and swap in the
                                    // parsed list as the adapter's data.
                                    totalPage = JsonDataParser.getNestedPageAmount(response);
                                    mList.clear();
                                    mList = list;
                                    mAdapter.setItems(mList);
                                    mListView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            else{
                                // An empty load-more page steps page back; an empty first load or
                                // refresh clears the rows and shows the no-data item.
                                if(pagetype == 1)
                                    page--;
                                else{
                                    mList.clear();
                                    showEmptyMessage();}
                            }
                        }
                        else{
                            // A non-ok result or a non-200 status keeps the rows, undoes a
                            // load-more step, and shows the no-data item only for an empty list.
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
                public void onFailure(Throwable throwable, String s) {
                    // Both failure callbacks roll back the same way as the error branches of
                    // onSuccess.
                    if(pagetype == 1)
                        page--;
                    showEmptyMessage();
                    super.onFailure(throwable, s);
                }

                @Override
                public void onFailure(Throwable throwable, org.json.JSONObject object) {
                    if(pagetype == 1)
                        page--;
                    showEmptyMessage();
                    super.onFailure(throwable, object);
                }

                @Override
                public void onFinish() {
                    finishLoad();
                    isRequesting = true;
                    // Because the flag is cleared here, any completed request, not only the
                    // onResume reload, settles a pending delete refresh.
                    isNeedRefresh = false;
                    AppUtils.dismissDialog(mDialog);
                    mClient.cancelRequests(mActivity,true);
                    super.onFinish();
                }
            });
        }
        else{
            // Without a network the page step is undone and the indicators are stopped at once;
            // the toast needs the fragment to be attached.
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
        // Nothing changes when rows are held, so a failed refresh keeps the old data on screen.
        if(mList.size() == 0){
            mAdapter.setItems(mEmptyList);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();}
    }

    private void finishLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());}

    /**
     * Listens only for the task delete action, registered on the host activity.
     */
    private void registerTaskDeleteReceiver(){
        if(deleteReceiver == null){
            deleteReceiver = new TaskDeleteReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.activity.task.delete");
            mActivity.registerReceiver(deleteReceiver,filter);}
    }

    private void unRegisterTaskDeleteReceiver(){
        if(deleteReceiver != null){
            mActivity.unregisterReceiver(deleteReceiver);
            deleteReceiver = null;}
    }

    /**
     * Only marks the list stale; the reload waits for onResume.
     */
    private class TaskDeleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.pelvelix.idaoweiv7.activity.task.delete")){
                isNeedRefresh = true;}
        }
    }

}
