/*
 * Shows the list of ongoing video meetings (the request sends status_str 1) and, on tap, passes
 * the chosen meeting to VideoJoinHelper.enterMeeting. onResume, pull-to-refresh and load-more all
 * go through requestList with a loadType of 0, 2 or 1. The response callbacks replace or extend
 * items, keep currentPage and totalPages in step, and show a one-row hint when nothing is loaded.
 * canRequest is false while a request runs and gates refresh and load-more, but not onResume.
 * onAttach and onCreateView must run before the rest, since they set every field the other methods
 * use.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/*
 * 视频会议列表--进行中
 */
public class VideoConferencingListOnGoingFragment extends Fragment implements AdapterView.OnItemClickListener,XListView.XListViewListener{
    /**
     * Host activity from onAttach; it is the context for prefs, dialog, adapter, network checks,
     * toasts and the join helper.
     */
    private Activity activity;
    private XListView listView;

    private VideoListAdapter adapter;
    /**
     * Current rows: replaced with a new list on first-page loads, appended to in place on
     * load-more.
     */
    private List<VideoMeetingInfo> items;  	//list的数据
    /**
     * Single-entry list with the no-data string, shown by the adapter when items is empty.
     */
    private List<String> emptyHint;//提示

    private AsyncHttpClient httpClient;	        //异步请求
    private PrefsStore preferencesHelper;	    //sp存储工具类
    private LoadingDialog loadingDialog;        //请求时的加载框

    /**
     * Page last requested or loaded; load-more raises it before the request and lowers it again on
     * any load-more failure or empty page.
     */
    private int currentPage = 1;
    /**
     * Page count from the latest first-page response; while it is 1, load-more never sends a
     * request.
     */
    private int totalPages = 1;
    /**
     * Cleared while a request runs and reset in onFinish; onRefresh and onLoadMore do nothing
     * while it is false.
     */
    private boolean canRequest = true;
    /**
     * No-argument constructor used by the fragment framework to create or re-create this fragment.
     */
    public VideoConferencingListOnGoingFragment(){
    }
    @Override
    public void onAttach(Context context) {
        // Throws ClassCastException if the host context is not an Activity.
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {

        View fragment = inflater.inflate(R.layout.activity_quora_mine_referme_list_fragment, container, false);
        // 得到ListView对象
        listView = (XListView) fragment.findViewById(R.id.quora_mine_referme_list_fragment_listview);
        // 创建http连接对象
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        // 创建sp存储对象
        preferencesHelper = new PrefsStore(activity, "IDaoweiV7");
        // 创建加载对话框
        loadingDialog = LoadingDialog.createDialog(activity);
        // 初始化适配器
        adapter = new VideoListAdapter(activity, listView,preferencesHelper);
        // 初始化数据列表
        items = new ArrayList<>();
        emptyHint = new ArrayList<>();
        emptyHint.add(activity.getString(R.string.no_data));
        // 设置上下拉listview刷新
        listView.setPullLoadEnable(true, true);
        // Makes this fragment receive the list's pull-refresh and load-more callbacks.
        listView.setXListViewListener(this);
        // 设置listview点击事件
        listView.setOnItemClickListener(new ItemClickListener(this));

        return fragment;

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Position 0 never holds a meeting, so position p selects items[p-1], e.g. position 1
        // gives items.get(0); with only the hint showing, items is empty and taps are ignored.
        if (position > 0 && items.size() != 0) {
            VideoMeetingInfo bean = items.get(position-1);
            // Passes the meeting id, title and creator's user_id together with this fragment's
            // prefs store, client and dialog; bean.createUserVo must be non-null or this throws
            // NullPointerException.
            VideoJoinHelper.enterMeeting(bean.list_id,preferencesHelper,httpClient,loadingDialog,2,activity,bean.createUserVo.user_id,bean.title);
        }
    }
    @Override
    public void onLoadMore() {
        // Ignored while a request is in flight. With currentPage 2 and totalPages 2, 3 > 2, so the
        // no-more-data toast is shown instead of a request.
        if (canRequest) {
            if (currentPage + 1 <= totalPages) {
                // Raised first so requestList asks for the next page; failures lower it again.
                currentPage++;
                requestList(currentPage, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE_DATA);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canRequest) {
            // Page 1 with loadType 2: it replaces items like the resume load but without the
            // loading dialog.
            requestList(1, 2);
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the first, so the initial load happens here.
        // Page 1 replaces the list; currentPage follows only once it has come.
        requestList(1,0);
        super.onResume();
    }

    /**
     * Stops both pull indicators and records the current time as the last refresh time.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // 设置更新时间
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    private void handleLoadFailure(int loadType) {
        // loadType = 1表示上拉，上拉失败时页码减一，恢复上拉之前的状态
        if (loadType == 1) {
            currentPage--;
        }
        // Puts up the hint only if no rows are loaded, so a failed refresh keeps the rows already
        // shown.
        showEmptyView();
    }

    /**
     * Requests one page of 10 meetings. loadType 0 (resume) shows the loading dialog, 1
     * (load-more) appends, 2 (pull-refresh) replaces like 0.
     */
    private void requestList(int page, final int loadType) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // Set false here and true only in onFinish, which blocks overlapping refresh and
            // load-more requests.
            canRequest = false;
            RequestParams params = new RequestParams();
            // status_str 1 here; the history list sends 0 to the same endpoint.
            params.put("status_str","1");
            params.put("transfer_type","1");
            params.put("extend_info","1,2,4");
            params.put("currentPage", String.valueOf(page));
            params.put("pageSize", "10");
            params.put("os","1");
            params.put("ver", "9.55");
            params.put("productid", preferencesHelper.getString("productid"));
            // The token parameter is the stored token followed by the stored modelid.
            params.put("token", preferencesHelper.getString("token") + preferencesHelper.getString("modelid"));

            // 进行cookies设置
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies saved earlier are formatted into request headers for this post.
            List<Header> cookies = cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies());
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.meetingListFindUrl, cookies, params, null,new JsonHttpResponseHandler(activity) {
                @Override
                public void onFailure(Throwable e, String strResult) {
                    // Failure callbacks use the same rollback as a rejected response.
                    handleLoadFailure(loadType);
                    super.onFailure(e, strResult);
                }

                @Override
                public void onFinish() {
                    // Closes indicators and re-enables requests; leaving out canRequest = true
                    // would block refresh and load-more permanently.
                    finishLoading();
                    canRequest = true;
                    AppUtils.dismissDialog(loadingDialog);
                    // Then cancels any requests still registered for this activity on the client.
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    // The blocking dialog appears only for the resume load.
                    if (loadType == 0) {
                        AppUtils.showDialog(loadingDialog, activity);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Both a non-200 status and a result the parser rejects count as a load
                    // failure.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<VideoMeetingInfo> array = JsonUtils.parsePaginationData(response, VideoMeetingInfo.class);
                            if (array.size() != 0) {
                                // Load-more appends in place and only notifies; page fields stay
                                // as they were.
                                if (loadType == 1) {
                                    items.addAll(array);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // First-page load: currentPage becomes the requested page,
                                    // totalPages comes from the response, items points at the
                                    // parsed list, and the adapter is given it and reattached.
                                    currentPage = page;
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    items.clear();
                                    items = array;
                                    adapter.setData(items,0);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (loadType == 1) {
                                    // An empty load-more page undoes the increment, e.g. an empty
                                    // page 3 returns currentPage to 2.
                                    currentPage--;
                                } else {
                                    currentPage = page;
                                    // An empty first page empties items so the hint is shown.
                                    items.clear();
                                    showEmptyView();
                                }
                            }
                        } else {
                            handleLoadFailure(loadType);
                        }
                    } else {
                        handleLoadFailure(loadType);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    handleLoadFailure(loadType);
                    super.onFailure(e, errorResponse);
                }


            });
        } else {
            // No network: no request and no callbacks, so the rollback and indicator reset run
            // here; canRequest was never cleared.
            handleLoadFailure(loadType);
            finishLoading();
            // The toast is skipped when the fragment is not added to its activity.
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces the list with the one-line hint only when items is empty.
     */
    private void showEmptyView() {
        if (items.size() == 0) {
            adapter.setData(emptyHint,0);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    // handler处理机制
    private final int MSG_NO_MORE_DATA = 11;
    /**
     * Created without a looper argument, so it runs on the looper of the thread that created the
     * fragment; used by onLoadMore for the no-more-data toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NO_MORE_DATA) {
                ToastCompat.makeToast(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                finishLoading();
            }
            super.handleMessage(msg);
        }
    };
}
