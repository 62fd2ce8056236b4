/*
 * Fragment that loads and lists the follow-up records of a clue, chance or contract. The
 * constructor takes the header TextView, the item bean and a type of 1, 2 or 3. onCreateView
 * prepares the HTTP client, dialog, prefs and adapter, and onActivityCreated then calls
 * loadRecords when an item is set. loadRecords posts type-specific parameters to thingLogAllUrl;
 * on success it replaces followItems, writes the count into the header and shows or hides the
 * list. A context menu copies the adapter's remark or saves the voice file named in prefs.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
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
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 线索、机会、合同的跟进记录
 */

public class SalesClueFollowRecordFragment<T> extends Fragment{
    /**
     * Assigned in onAttach and used as the Context for every request, toast and dialog, so
     * loadRecords depends on the fragment being attached first.
     */
    private Activity activity;

    /**
     * Leaves followTitle and itemData null and itemType 0; onActivityCreated then skips loading
     * because itemData is null.
     */
    public SalesClueFollowRecordFragment() {
    }

    // 公共UI
    private TextView followTitle;

    // 跟进记录信息
    private List<RemarkBean> followItems = new ArrayList<>();

    // 线索、机会、合同数据类
    private T itemData;

    // 1、线索；2、机会；3、合同
    private int itemType;

    // 跟进记录
    private ClueFollowAdapter followAdapter;
    private MyListView listView;
    private ImageView topDivider,bottomDivider;

    // 加载提示框
    private LoadingDialog loadingDialog;

    // 请求接口
    private AsyncHttpClient httpClient;

    // 轻量级数据存储
    private PrefsStore prefs;

    /**
     * The header view and item are kept as plain fields instead of fragment arguments, which is
     * why the lint warning is suppressed.
     */
    @SuppressLint("ValidFragment")
    public SalesClueFollowRecordFragment(TextView followTitle, T itemData, int itemType) {
        this.followTitle = followTitle;
        this.itemData = itemData;
        this.itemType = itemType;

    }

    @Override
    public void onAttach(Context context) {
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 跟进记录UI
        View followView = inflater.inflate(R.layout.activity_sales_clue_info_follow_fragment,container,false);
        listView = (MyListView) followView.findViewById(R.id.sales_clue_info_follow_fragment_listview);
        topDivider = (ImageView) followView.findViewById(R.id.sales_clue_info_follow_fragment_line1);
        bottomDivider = (ImageView) followView.findViewById(R.id.sales_clue_info_follow_fragment_line2);

        // 网络请求
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        // 加载提示框
        loadingDialog = LoadingDialog.createDialog(activity);
        // Uses the same "IDaoweiV7" preference file as the sales activities, where token,
        // productid and modelid are read.
        prefs = new PrefsStore(activity, "IDaoweiV7");

        // 适配器
        followAdapter = new ClueFollowAdapter(activity);

        return followView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // 跟进记录
        if(itemData !=null){
            // Runs before super.onActivityCreated and depends on onCreateView having already
            // created httpClient, prefs and followAdapter.
            loadRecords(itemData);
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // 复制备注或保存语音
        switch (item.getItemId()) {
            case 1:// 复制
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is whatever followAdapter.getRemark returns at the moment the
                // menu item is chosen.
                ClipData clip = ClipData.newPlainText("Label", followAdapter.getRemark());
                clipboard.setPrimaryClip(clip);
                return true;
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:// 保存
                // The file path is read from the "willSaveVoicePath" preference rather than from
                // the menu item.
                VoicePlayer.saveToExternal(prefs.getString("willSaveVoicePath"), activity);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // 销毁Dialog
        AppUtils.dismissDialog(loadingDialog);
        // 取消该context相关的网络访问任务
        httpClient.cancelRequests(activity, true);
        // 停止声音播放
        VoicePlayer.getInstance(activity).stop();
        // Stops any voice playback as well, so audio does not keep running after the fragment
        // leaves the foreground.
        super.onPause();
    }

    /** 加载跟进记录 */
    public void loadRecords(final T item){
        // item must be the bean class matching itemType: 1 is SalesClueItemBean, 2 is
        // SalesChanceItemBean and 3 is SalesContractItemBean; any other type sends only the common
        // parameters.
        if(NetworkUtil.isNetworkAvailable(activity)){
            RequestParams params = new RequestParams();

            // Clues ask for c_type "1" only, while chances and contracts ask for "1,2".
            if(itemType ==1){
                params.put("type", "1");
                params.put("c_type","1");
                params.put("oid", ((SalesClueItemBean)item).clue_id);
            }else if(itemType ==2){
                params.put("type", "2");
                params.put("c_type","1,2");
                params.put("oid", ((SalesChanceItemBean)item).chance_id);
            }else if(itemType ==3){
                params.put("type", "3");
                params.put("c_type","1,2");
                params.put("oid", ((SalesContractItemBean)item).contract_id);
            }

            // 客户端类型：1：android版本
            params.put("os", "1");
            // 版本号
            params.put("ver", "9.55");
            // 当前用户产品ID
            params.put("productid", prefs.getString("productid"));
            // 用户身份凭证
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted into request headers here.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.thingLogAllUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()),
                    params, null, new JsonHttpResponseHandler(activity){

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog,activity);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // 销毁Dialog
                            AppUtils.dismissDialog(loadingDialog);
                            // 取消该context相关的网络访问任务
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }
                        @Override
                        public void onSuccess(int statusCode, JSONObject jsonobj) {
                            if(statusCode == 200){
                                if(JsonDataParser.isResultOk(jsonobj)){
                                    // Replaces the list reference with the parsed array, and the
                                    // adapter receives the new list through setItems below.
                                    followItems = JsonUtils.parseDataArray(jsonobj,RemarkBean.class);

                                    // 显示标题
                                    if(isAdded()){
                                        followTitle.setText(activity.getString(R.string.farmsales_info_follow)
                                                +"("+ followItems.size() +")");
                                    }

                                    // 设置个数
                                    if(itemType ==1){
                                        ((SalesClueItemBean)item).thingsCount = String.valueOf(followItems.size());
                                    }

                                    // 展示跟进记录
                                    if(followItems.size() !=0){
                                        listView.setVisibility(View.VISIBLE);
                                        topDivider.setVisibility(View.VISIBLE);
                                        bottomDivider.setVisibility(View.VISIBLE);
                                        followAdapter.setItems(followItems);
                                        listView.setAdapter(followAdapter);
                                        followAdapter.notifyDataSetChanged();
                                    }else {
                                        listView.setVisibility(View.GONE);
                                        topDivider.setVisibility(View.GONE);
                                        bottomDivider.setVisibility(View.GONE);
                                    }
                                }
                            }else{
                                // A non-200 reply toasts a failure only while attached, since
                                // activity may no longer be showing.
                                if(isAdded()){
                                    ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                            super.onSuccess(statusCode, jsonobj);
                        }
                    });
        }else {
            if(isAdded()){
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
