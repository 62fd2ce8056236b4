/*
 * Shows the members of one video meeting in a grid and leads on to inviting more members or to the
 * meeting's identification-code screen. initData reads list_id and video_title from the launching
 * intent and calls loadMembers. loadMembers posts to the meeting-get endpoint and merges three
 * person lists from the response into one StatusBean list for VideoJoinPersonAdapter. initView
 * must run before initData, since initData and the response handler use the views it finds. The
 * static instance field points at this activity from initData until onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.sms.SmsSelectReceiverActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/*
 * 	邀请：
 * 	Activity类
 */
public class VideoInviteActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Set in initData and cleared in onDestroy, so it is null whenever no live invite screen
     * exists.
     */
    public static VideoInviteActivity instance = null; //给外部提供实例对象

    private TextView titleView;
    private TextView backView;
    private LinearLayout inviteCodeLayout;
    private TextView membersView;
    private MyGridView memberGridView;
    private VideoJoinPersonAdapter memberAdapter;
    /**
     * From the launching intent; passed on to both the code screen and the member picker.
     */
    private String listId; //会议list_id
    private String videoTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_videoconferencing_invite;
    }

    @Override
    protected void initView() {
        // Tints the system bar with the list title color.
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);

        titleView = findView(R.id.include_topbar_tv_title);
        backView = findView(R.id.include_topbar_tv_back);
        inviteCodeLayout = findView(R.id.videoconferencing_invite_ll_code);
        membersView = findView(R.id.videoconferencing_invite_tv_members);
        memberGridView = findView(R.id.videoconferencing_invite_gridview);

        titleView.setText(R.string.videoconferencing_invite_title);
        backView.setVisibility(View.VISIBLE);

        // Back and the code row both route to onClick.
        backView.setOnClickListener(new ActivityClickListener(this));
        inviteCodeLayout.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        instance = this; //给外部提供实例对象
        // Null if the launching intent has no list_id extra.
        listId = getIntent().getStringExtra("list_id");
        videoTitle = getIntent().getStringExtra("video_title");
        memberAdapter = new VideoJoinPersonAdapter(mContext);
        // Taps on grid cells go to onItemClick, where only the last cell reacts.
        memberGridView.setOnItemClickListener(new ItemClickListener(this));
        loadMembers(listId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back: //返回上一页
                finish();
                break;
            case R.id.videoconferencing_invite_ll_code: //跳转到识别码界面
                Intent intent = new Intent(mContext, VideoInviteCodeActivity.class);
                // The code screen receives both the list_id and the title.
                intent.putExtra("list_id",listId);
                intent.putExtra("video_title",videoTitle);
                mContext.startActivity(intent);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the static reference so it does not keep pointing at a destroyed activity.
        instance = null; //清空静态实例
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the last cell opens the member picker, e.g. with 5 cells only position 4 does; taps
        // on other cells do nothing.
        if (position == memberAdapter.getCount()-1) { //跳转到选择邀请成员界面
            Intent intent = new Intent(mContext, SmsSelectReceiverActivity.class);
            // flag 2 tells the picker it is choosing meeting invitees; list_id goes with it.
            intent.putExtra("flag",2); //标记邀请成员
            intent.putExtra("list_id",listId);
            mContext.startActivity(intent);
        }
    }

    /**
     * 视频会议成员详情
     * @param listId 会议list_id
     */
    private void loadMembers(String listId){
        // Offline, no request is made and only a no-network toast is shown.
        if(NetworkUtil.isNetworkAvailable(mContext)){
            RequestParams params = new RequestParams();
            params.put("list_id",listId);
            params.put("extend_info","1,3,4");
            params.put("transfer_type","1");
            params.put("os","1");
            params.put("ver","9.55");
            params.put("productid",mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));

            // 进行cookies设置
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Header> cookies = cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.meetingGetUrl, cookies, params, null,new JsonHttpResponseHandler(mContext){
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    // Dismisses the progress dialog, then cancels any requests still registered
                    // for this context.
                    mAsyncHttpClient.cancelRequests(mContext,true);
                    super.onFinish();
                }
                @Override
                public void onStart() {
                    // The progress dialog stays up from request start until onFinish.
                    AppUtils.showDialog(mProgressDialog, VideoInviteActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if(statusCode == 200){
                        // A rejected result or a null info object leaves the grid unchanged and
                        // shows no toast; only a non-200 status shows the failure toast.
                        if(JsonDataParser.isResultOk(response)){
                            VideoConferencingInfoBean info = JsonUtils.parseDataObject(response,VideoConferencingInfoBean.class);
                            if(info != null){
                                // compUserVoList, connectionList and customerContactList are added
                                // in that order and must all be non-null; users supply user_id and
                                // extInfo.photo, the other two connect_id and photo.
                                List<StatusBean> personBeans = new ArrayList<>();
                                if(info.compUserVoList.size() != 0){
                                    for(int i = 0;i<info.compUserVoList.size();i++){
                                        personBeans.add(new StatusBean(info.compUserVoList.get(i).name,info.compUserVoList.get(i).user_id,info.compUserVoList.get(i).extInfo.photo));
                                    }
                                }
                                if(info.connectionList.size() != 0){
                                    for(int i = 0;i<info.connectionList.size();i++){
                                        personBeans.add(new StatusBean(info.connectionList.get(i).name,info.connectionList.get(i).connect_id,info.connectionList.get(i).photo));
                                    }
                                }
                                if(info.customerContactList.size() != 0){
                                    for(int i = 0;i<info.customerContactList.size();i++){
                                        personBeans.add(new StatusBean(info.customerContactList.get(i).name,info.customerContactList.get(i).connect_id,info.customerContactList.get(i).photo));
                                    }
                                }

                                // The heading shows the merged count, e.g. 2 users, 1 connection
                                // and 0 contacts give "（ 3 ）".
                                membersView.setText(VideoInviteActivity.this.getString(R.string.videoconferencing_invite_tv_members) + "（ " + personBeans.size() + " ）");
                                // The adapter gets the merged list and is attached to the grid
                                // only after the first successful load.
                                memberAdapter.setUsers(personBeans);
                                memberGridView.setAdapter(memberAdapter);

                                memberAdapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        // Non-200 responses only show the data-failure toast; the grid keeps
                        // whatever it showed before.
                        ToastCompat.makeToast(mContext,R.string.data_fail,Toast.LENGTH_SHORT).show();
                    }

                    super.onSuccess(statusCode, response);
                }
            });
        }else{
            ToastCompat.makeToast(mContext,R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }

}
