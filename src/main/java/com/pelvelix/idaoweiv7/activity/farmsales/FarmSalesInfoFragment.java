/*
 * Loads and shows the detail of one farm-sales development record. onCreateView binds the views
 * and, when a list item was passed in, calls loadData, which posts the record's developId with
 * session params and stored cookies. A 200 response with an ok result is parsed into designInfo,
 * and fillViews then fills the page. fillViews fills the customer, the attachments (split into a
 * media grid and a file list), the status grid built from normal_type, the creation date, the
 * creator and the joined users. fillViews also copies join users, stage and start date back into
 * the list item and toggles the host's edit view. The public setters edit designInfo in place only
 * while attached, so getDesignInfo returns the edited values.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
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
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class FarmSalesInfoFragment extends Fragment implements View.OnClickListener{
    /**
     * Request code that onActivityResult checks before writing the returned "size" extra into the
     * currently selected status item.
     */
    public static final int REQUEST_SIZE = 21;
    private Activity             activity;
    private LoadingDialog        loadingDialog;
    private AsyncHttpClient      httpClient;
    private PrefsStore           prefs;
    private TextView             tvCustomer;//客户
    private TextView             tvType;//开发状态
    private TextView             tvFileLine;  //附件上面线
    private TextView             tvCreateTime;//创建时间
    private TextView             tvCreater;  //创建人
    private TextView             tvOwner;//开发人
    private TextView             tvNoData;//数据为空
    private TextView             tvShowFileLine;//文件上面线
    private LinearLayout         llCustomer;   //客户信息
    private LinearLayout         llFile;     //附件
    private LinearLayout         llFiles;   //附件
    private RecyclerView         recyclerView;  //农事记录
    private MyGridView           picVoiceVideoGrid;  //图片、语音、视频
    private MyListView           fileListView;  //其他文件
    private FarmSalesSectionAdapter statusAdapter;
    private List<StatusBean>     statusList     = new ArrayList<>();
    private FarmSalesDesignInfoBean designInfo;
    /**
     * 1 when the current user's id is among designInfo.join_user_ids, else 0; fillViews sets it
     * and hands it to the status adapter.
     */
    private int                  joinFlag       = 0;
    /**
     * List row this page was opened for; fillViews writes join users, stage and start date into
     * this same object, so whoever holds it sees the refreshed values.
     */
    private FarmSalesListItemBean listItem;
    /**
     * Edit view owned by the host; fillViews shows it only for joined users.
     */
    private TextView             tvEdit;


    /**
     * With this constructor listItem stays null, so onCreateView makes no request and the page
     * stays empty.
     */
    public FarmSalesInfoFragment() {
    }

    /**
     * Fields set here are lost if the system re-creates the fragment through the no-arg
     * constructor, which is why the lint check is suppressed.
     */
    @SuppressLint("ValidFragment")
    public FarmSalesInfoFragment(FarmSalesListItemBean listItem, TextView tvEdit) {
        this.listItem = listItem;
        this.tvEdit = tvEdit;
    }

    /**
     * 跳转返回数据
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //返回判断
        if (requestCode == REQUEST_SIZE && data != null) {
            // statusAdapter exists only after fillViews found at least one status, and its
            // selected position indexes statusList, which fillViews keeps equal to the adapter's
            // items.
            String size = data.getStringExtra("size");
            StatusBean statusBean = statusList.get(statusAdapter.getSelectedPosition());
            statusBean.setKey(size);
            // Only the edited cell is refreshed, not the whole grid.
            statusAdapter.notifyItemChanged(statusAdapter.getSelectedPosition());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 绑定所在的Activity
     *
     * @param context 内容
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; it is cached for dialogs, prefs, toasts and
        // request cancellation.
        activity = (Activity) context;
    }

    /**
     * 页面点击事件
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.farmsales_info_ll_customer:
                // designInfo is null until the first successful load, so clicks before that do
                // nothing.
                if(designInfo == null) return;
                Intent intent = new Intent(activity,CustomerInfoActivity.class);
                intent.putExtra("customerid",designInfo.customer_tmp.customer_id);
                // Wrapping both sides in commas makes contains match whole ids only: with
                // belong_user_id "3,12", user "1" looks for ",1," in ",3,12," and fails, where a
                // bare contains("1") would wrongly match "12". An owner gets flag 0, anyone else
                // gets 10.
                String userIds = "," + designInfo.customer_tmp.belong_user_id + ",";
                if (userIds.contains("," + prefs.getString("user_id") + ",")) {
                    intent.putExtra("flag", 0);
                } else {
                    intent.putExtra("flag", 10);
                }
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * 保存语音
     *
     * @param item 菜单项
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                // The path comes from prefs under "willSaveVoicePath", not from the menu item.
                VoicePlayer.saveToExternal(prefs.getString("willSaveVoicePath"), activity);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * 页面基本信息
     *
     * @param inflater           填充器
     * @param container          视图
     * @param savedInstanceState 页面信息
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The client, prefs and dialog must exist before loadData runs below, since it reads all
        // three.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(activity, "IDaoweiV7");
        loadingDialog = LoadingDialog.createDialog(activity);
        //当前页面
        View view = inflater.inflate(R.layout.activity_farmsales_fragment_info, container, false);
        //设置当前页面
        bindViews(view);
        // Without a list item there is no developId to request.
        if (listItem != null) {
            loadData(listItem);
        }
        return view;
    }

    /**
     * 关闭加载框并取消请求
     */
    @Override
    public void onPause() {
        // Cancelling the activity's requests on pause stops a late response from driving the
        // dialog or views after the page has left the foreground.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(activity, true);
        super.onPause();
    }

    /**
     * These setters change designInfo in place only while attached. getDesignInfo then returns the
     * edited values; the views are not refreshed.
     */
    public void setCsName(String cs_name) {
        if (!isAdded()||activity==null) {
            return;
        }
        designInfo.customer_tmp.cs_name = cs_name;
    }
    public void setEndDate(String end_date){
        if (!isAdded()||activity==null) {
            return;
        }
        designInfo.end_date = end_date;
    }

    public FarmSalesDesignInfoBean  getDesignInfo(){
        return designInfo;
    }

    public void setDataStatus(int status){
        if (!isAdded()||activity==null) {
            return;
        }
        designInfo.data_status = status;
    }
    public void setStage(String stageIds,String stageNames){
        if (!isAdded()||activity==null) {
            return;
        }
        // stageIds must be a single integer string, such as "3"; a value like "3,4" makes parseInt
        // throw NumberFormatException.
        designInfo.stage = Integer.parseInt(stageIds);
        designInfo.stage_name = stageNames;
    }

    /**
     * 找到当前页面的属性
     *
     * @param view 当前页面
     */
    private void bindViews(View view) {
        tvCustomer = (TextView) view.findViewById(R.id.farmsales_info_tv_customer);  //客户
        tvType = (TextView) view.findViewById(R.id.farmsales_info_tv_type);      //开发状态
        tvFileLine = (TextView) view.findViewById(R.id.farmsales_info_tv_file_line); //附件
        tvCreateTime = (TextView) view.findViewById(R.id.farmsales_info_tv_createtime); //创建时间
        tvCreater = (TextView) view.findViewById(R.id.farmsales_info_tv_creater);//创建人
        tvOwner = (TextView) view.findViewById(R.id.farmsales_info_tv_owner);//开发人
        tvNoData = (TextView) view.findViewById(R.id.farmsales_info_tv_no_data);//暂无数据

        llCustomer = (LinearLayout) view.findViewById(R.id.farmsales_info_ll_customer);//客户信息
        llFile = (LinearLayout) view.findViewById(R.id.farmsales_info_ll_file); //附件信息
        recyclerView = (RecyclerView) view.findViewById(R.id.farmsales_info_listView);//农事记录
        llFiles = (LinearLayout)view.findViewById(R.id.farmsales_info_ll_files);//附件信息
        // The attachment grid, file list and their divider are looked up inside llFiles, not the
        // whole page.
        tvShowFileLine = (TextView) llFiles.findViewById(R.id.file_show_file_line); //上面线
        picVoiceVideoGrid = (MyGridView) llFiles.findViewById(R.id.file_show_pic_voice_video_gridview);
        fileListView = (MyListView) llFiles.findViewById(R.id.file_show_file_listview);

        //设置布局管理器
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));

        // The customer row's click goes through ActivityClickListener with this fragment, whose
        // onClick handles farmsales_info_ll_customer.
        llCustomer.setOnClickListener(new ActivityClickListener(this)); //页面跳转

    }

    /**
     * 填充属性
     */
    private void fillViews( ) {
        // Syncs the list row with the freshly loaded detail before the views are filled.
        listItem.join_user_ids = designInfo.join_user_ids;
        List<FarmSalesListItemBean.UserTmp> userTmpList2 = new ArrayList<>();
        FarmSalesListItemBean tempBean = new FarmSalesListItemBean();
        for(int i =0; i < designInfo.join_users_tmp.size();i++){
            // UserTmp is an inner class of FarmSalesListItemBean, so each copy needs an outer
            // instance; tempBean serves only that purpose.
            FarmSalesListItemBean.UserTmp userList = tempBean.new UserTmp();
            userList.name = designInfo.join_users_tmp.get(i).name;
            userList.groupsname = designInfo.join_users_tmp.get(i).groupsname;
            userTmpList2.add(userList);
        }
        listItem.join_users_tmp=userTmpList2;
        listItem.stage = designInfo.stage;
        listItem.stage_name = designInfo.stage_name;
        listItem.start_date =  designInfo.start_date ;
        // Same comma-wrapped whole-id match as in onClick, here against the joined users; it
        // drives joinFlag and whether the host's edit view shows.
        String userIds = "," + designInfo.join_user_ids + ",";
        //数据操作
        if (userIds.contains("," + prefs.getString("user_id") + ",")) {
            joinFlag =1;
            tvEdit.setVisibility(View.VISIBLE);
        }else {
            joinFlag =0;
            tvEdit.setVisibility(View.GONE);
        }

        tvType.setText(designInfo.develop_type_name);//开发类型
        tvCustomer.setText(designInfo.customer_tmp.customer_name);//客户
        //全部文件
        List<AttachFileBean> assetsAllList = designInfo.sysFiles;
        // With no attachments, both the section and its top divider are hidden.
        if (assetsAllList == null || assetsAllList.size() == 0) {
            tvFileLine.setVisibility(View.GONE);
            llFile.setVisibility(View.GONE);
        } else {
            tvFileLine.setVisibility(View.VISIBLE);
            llFile.setVisibility(View.VISIBLE);
            //显示在列表里的资产
            List<AttachFileBean> assetsList = new ArrayList<>();
            //显示在九宫格的图片、语音、视频
            List<AttachFileBean> pvvList = new ArrayList<>();

            //视频
            List<AttachFileBean> video = new ArrayList<>();
            //语音
            List<AttachFileBean> voice = new ArrayList<>();
            //图片
            List<AttachFileBean> photo = new ArrayList<>();

            // attach_type 1 is photo, 2 is voice and 4 is video; every other type goes to the
            // plain file list.
            for (int j = 0; j < assetsAllList.size(); j++) {
                AttachFileBean fileBean = assetsAllList.get(j);
                if (fileBean.getAttach_type() == 1) {   //图片
                    photo.add(fileBean);
                } else if (fileBean.getAttach_type() == 2) {  //语音
                    voice.add(fileBean);
                } else if (fileBean.getAttach_type() == 4) {
                    video.add(fileBean);
                } else {
                    assetsList.add(fileBean);
                }
            }

            // The divider between the grid and the file list shows only when both have entries.
            if (video.size() == 0 && photo.size() == 0 && voice.size() == 0) {
                picVoiceVideoGrid.setVisibility(View.GONE);
                tvShowFileLine.setVisibility(View.GONE);
            } else {
                //设置九宫格的数量
                picVoiceVideoGrid.setVisibility(View.VISIBLE);
                picVoiceVideoGrid.setNumColumns(3);
                AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(activity);
                // Cell size is the screen width minus 95dp, split over three columns: on a 1080px
                // screen at density 3, 95dp is 285px, so (1080 - 285) / 3 = 265px.
                adapter.setItemSize((AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 95.0F)) / 3);
                adapter.setAttachLists(video, photo, voice);
                picVoiceVideoGrid.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                if (assetsList.size() != 0) {
                    tvShowFileLine.setVisibility(View.VISIBLE);
                } else {
                    tvShowFileLine.setVisibility(View.GONE);
                }
            }
            // The file list is shown independently of the media grid.
            if (assetsList.size() == 0) {
                fileListView.setVisibility(View.GONE);
            } else {
                fileListView.setVisibility(View.VISIBLE);
                AttachFileAdapter adapter = new AttachFileAdapter(activity, 0);
                adapter.setFiles(assetsList);
                fileListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
        // normal_type holds comma-separated "a:b" pairs, each becoming StatusBean(b, a): "x:1,y:2"
        // gives ("1","x") and ("2","y"). An entry without a colon makes keyValue[1] throw
        // ArrayIndexOutOfBoundsException.
        List<StatusBean> statusBeandata = new ArrayList<>();
        String normalType = designInfo.normal_type;
        if (!TextUtils.isEmpty(normalType)) {
            if (normalType.contains(",")) {
                String[] typeArr = normalType.split(",");
                String[] keyValue;
                StatusBean data;
                for (int i = 0; i < typeArr.length; i++) {
                    keyValue = typeArr[i].split(":");
                    data = new StatusBean(keyValue[1], keyValue[0]);
                    statusBeandata.add(data);
                }
            } else {
                String[] keyValue = normalType.split(":");
                StatusBean data = new StatusBean(keyValue[1], keyValue[0]);
                statusBeandata.add(data);
            }
        }
        // statusList is replaced wholesale on each load so onActivityResult indexes the same list
        // the new adapter holds.
        statusList  = statusBeandata;

        if (statusList.size() != 0) {
            tvNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter is built per load with the customer id, develop id, joinFlag and
            // develop type.
            statusAdapter = new FarmSalesSectionAdapter(activity, this,designInfo.customer_tmp.customer_id,designInfo.develop_id);
            statusAdapter.setItems(statusList);
            statusAdapter.setDevelopInfo(joinFlag,designInfo.develop_type);
            recyclerView.setAdapter(statusAdapter);
            statusAdapter.notifyDataSetChanged();
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        String createDatetime = designInfo.create_datetime;
        // Keeps the text before the first space, so "d t" shows "d"; a value with no space gives
        // indexOf -1 and substring throws.
        tvCreateTime.setText(createDatetime.substring(0, createDatetime.indexOf(" ")));	 //创建时间
        tvCreater.setText(designInfo.user_tmp.name);//创建人
        StringBuilder stringBuilder = new StringBuilder();
        // Joined users' names are comma-joined with no trailing comma: A and B give "A,B".
        for(int i =0; i < designInfo.join_users_tmp.size(); i++){
            if(i ==0){
                stringBuilder.append(designInfo.join_users_tmp.get(i).name);
            }else {
                stringBuilder.append(",");
                stringBuilder.append(designInfo.join_users_tmp.get(i).name);
            }
        }
        tvOwner.setText(stringBuilder.toString());//开发人
    }

    /**
     * 从网络加载详情数据
     *
     */
    public void loadData(FarmSalesListItemBean listItem) {
        // Without a network no request is made; the toast is shown only while attached.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.put("developId", listItem.develop_id);
        params.put("isReply", "1");
        params.put("isFiles", "1");
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", prefs.getString("productid"));
        // The token sent is the stored token with the model id appended.
        params.put("token", prefs.getString("token") + prefs.getString("modelid"));
        // 设置cookie
        CookieSpecBase cookies = new BrowserCompatSpec();
        String url = ApiUrls.siteBaseUrl + ApiUrls.developGetUrl;
        httpClient.post(null, url, cookies.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null,
                new JsonHttpResponseHandler(activity) {
                    @Override
                    public void onFinish() {
                        // onFinish closes the dialog and cancels any remaining requests for the
                        // activity.
                        AppUtils.dismissDialog(loadingDialog);
                        httpClient.cancelRequests(activity, true);
                        super.onFinish();
                    }

                    @Override
                    public void onStart() {
                        AppUtils.showDialog(loadingDialog, activity);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // A non-200 status toasts data_fail, while a 200 whose result is not ok
                        // shows nothing.
                        if (statusCode == 200) {
                            if (JsonDataParser.isResultOk(response)) {  //拿到数据
                                designInfo = JsonUtils.parseDataObject(response, FarmSalesDesignInfoBean.class);
                                // The isAdded check keeps a response that arrives after detaching
                                // from touching views or prefs.
                                if (designInfo != null && isAdded()) {
                                    fillViews();
                                }
                            }
                        } else {
                            if (isAdded()) {
                                ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                        super.onSuccess(statusCode, response);
                    }
                });
    }

}
