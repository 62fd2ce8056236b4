/*
 * Shows the details of one video conference, loaded from the server by the list id passed in the
 * launch intent. initData stores this screen in the static instance field and starts the request.
 * When the JSON data parses into a VideoConferencingInfoBean, the response handler stores it in
 * info and calls bindData. bindData fills the room, start time, duration, topic and participant
 * views, and splits the attachments between a media grid and a plain file list. The right top-bar
 * button then opens VideoConferencingAddActivity for editing, carrying the loaded bean. initView
 * must have looked up the views before bindData writes to them.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.audio.VoicePlayer;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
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
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**视频会议详情*/
public class VideoConferencingInfoActivity extends BaseActivity implements View.OnClickListener{

    /** 当前详情页实例，销毁时置空 */
    public static VideoConferencingInfoActivity instance;

    /**
     * Set only when a successful response parses to a non-null bean. bindData reads it, and the
     * edit click passes it on as the "bean" extra.
     */
    private VideoConferencingInfoBean info;

    //回退按钮
    private TextView backButton;
    //标题
    private TextView titleView;
    // 右上方按钮
    private TextView rightButton;
    // 会议名称
    private TextView meetingRoomView;
    // 开始时间
    private TextView startTimeView;
    // 时长
    private TextView durationView;
    // 会议主题
    private TextView meetingTitleView;
    // 参与人
    private TextView personView;

    // 附件（线）
    private TextView filesLineView;
    // 附件布局
    private LinearLayout fileLayout;
    // 附件（底部布局）
    private LinearLayout filesLayout;
    // 附件图片视频语音（线）
    private TextView fileShowLineView;
    // 附件图片视频语音（布局）
    private MyGridView picVoiceVideoGridView;
    // 附件文件列表（布局）
    private MyListView fileListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_videoconferencing_info;
    }

    @Override
    protected void initData() {
        // Publishes this screen through the static field; onDestroy sets it back to null.
        instance = this;
        // The caller must put the meeting id under the "list_id" extra; it is sent unchanged as
        // the request's list_id parameter.
        String listId = getIntent().getStringExtra("list_id");
        requestInfo(listId);
    }

    @Override
    protected void initView() {
        //沉浸时标题栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        //会议室
        meetingRoomView = (TextView) findView(R.id.videoconferencing_info_tv_meeting_room);
        //开始时间
        startTimeView = (TextView) findView(R.id.videoconferencing_info_tv_starttime);
        //时长
        durationView = (TextView) findView(R.id.videoconferencing_info_tv_durtion);
        //会议主题
        meetingTitleView = (TextView) findView(R.id.videoconferencing_info_tv_meetingtitle);
        //参与人
        personView = (TextView) findView(R.id.videoconferencing_info_tv_person);
        // 文件线
        filesLineView = (TextView) findView(R.id.videoconferencing_info_tv_files_line);
        //标题
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        //回退按钮
        backButton = (TextView) findView(R.id.include_topbar_tv_back);
        //右上方按钮
        rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
        fileLayout = (LinearLayout) findView(R.id.videoconferencing_info_ll_file);

        //设置标题
        titleView.setText(R.string.videoconferencing_info_title);
        // The button only gets its text here; bindData makes it visible once the details have been
        // bound.
        rightButton.setText(R.string.videoconferencing_info_second_add);

        backButton.setVisibility(View.VISIBLE);
        //图片、视频及语音
        filesLayout = findViewById(R.id.videoconferencing_info_ll_files);
        //图片/语音/视频线
        fileShowLineView = filesLayout.findViewById(R.id.file_show_file_line);
        //图片/语音/视频布局
        picVoiceVideoGridView = filesLayout.findViewById(R.id.file_show_pic_voice_video_gridview);
        //文件列表布局
        fileListView = filesLayout.findViewById(R.id.file_show_file_listview);
        backButton.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                // The path of the voice file to save is read from shared preferences under
                // "willSaveVoicePath", so that key must be written before this menu entry is
                // chosen.
                String destFileName = mSharedPreferencesHelper.getString("willSaveVoicePath");
                VoicePlayer.saveToExternal(destFileName, context);
                return true;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference before the base class tears down, so the field never
        // outlives this screen.
        VideoConferencingInfoActivity.instance = null;
        super.onDestroy();
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        rightButton.setVisibility(View.VISIBLE);
        //会议室
        meetingRoomView.setText(info.meetingBasicVo.name);
        //开始时间
        String time = info.create_date;
        // Keeps everything before the last colon, so "12:30:45" is shown as "12:30". Empty values
        // and values without a colon are shown as received.
        if (!TextUtils.isEmpty(time)&&time.contains(":")) {
            time = time.substring(0, time.lastIndexOf(":"));
        }
        startTimeView.setText(time);
        //时长
        durationView.setText(info.durationDesc);
        //会议主题
        meetingTitleView.setText(info.title);
        //参与人
        List<VideoConferencingInfoBean.CompUserVo> compUserVoList = info.compUserVoList; //系统用户
        List<VideoConferencingInfoBean.CustomerContactVo> customerContactList = info.customerContactList; //客户联系人
        List<VideoConferencingInfoBean.ConnectionVo> connectionList = info.connectionList; //连接人
        // Names are joined in a fixed order: system users, then customer contacts, then connection
        // contacts. Each name is followed by the 、 separator.
        StringBuffer stringBuffer = new StringBuffer();
        for(int i = 0; i < compUserVoList.size(); i ++) {
            VideoConferencingInfoBean.CompUserVo cibean = compUserVoList.get(i);
            stringBuffer.append(cibean.name);
            stringBuffer.append("、");
        }
        for(int i = 0; i < customerContactList.size(); i ++) {
            VideoConferencingInfoBean.CustomerContactVo ccbean = customerContactList.get(i);
            stringBuffer.append(ccbean.name);
            stringBuffer.append("、");
        }
        for(int i = 0; i < connectionList.size(); i ++) {
            VideoConferencingInfoBean.ConnectionVo cbean = connectionList.get(i);
            stringBuffer.append(cbean.name);
            stringBuffer.append("、");
        }
        // Cuts at the last separator to drop the trailing one: names A and B build "A、B、", which
        // is shown as "A、B". The buffer is empty only when all three lists are empty.
        if(!TextUtils.isEmpty(stringBuffer)) {
            String userNames = stringBuffer.substring(0, stringBuffer.lastIndexOf("、"));
            personView.setText(userNames);
        } else {
            personView.setText("");
        }
        // 绑定上方文件数据
        List<AttachFileBean> fileBeans = info.sysAttachs;
        // The bean starts sysAttachs as an empty list and its setter turns null into an empty
        // list, so a size check decides whether the attachment area is shown.
        if (fileBeans.size() != 0) {
            fileLayout.setVisibility(View.VISIBLE);
            filesLineView.setVisibility(View.VISIBLE); //线
            List<AttachFileBean> mPhotoFileLists = new ArrayList<>();
            List<AttachFileBean> mFileLists = new ArrayList<>();
            List<AttachFileBean> mVoiceFileLists = new ArrayList<>();
            List<AttachFileBean> mViodeFileLists = new ArrayList<>();
            // Type 1 goes to the voice list, 2 to the photo list and 4 to the video list. Every
            // other type goes to the plain file list.
            for (int i = 0; i < fileBeans.size(); i++) {
                AttachFileBean bean = fileBeans.get(i);
                if (bean.getAttach_type() == 1) {
                    mVoiceFileLists.add(bean);
                } else if (bean.getAttach_type() == 2) {
                    mPhotoFileLists.add(bean);
                } else if (bean.getAttach_type() == 4) { // 视频文件
                    mViodeFileLists.add(bean);
                }else {
                    mFileLists.add(bean);
                }
            }

            // 图片、视频和音频
            if (mPhotoFileLists.size() != 0 || mVoiceFileLists.size() != 0 || mViodeFileLists.size() != 0) {
                picVoiceVideoGridView.setVisibility(View.VISIBLE);
                picVoiceVideoGridView.setNumColumns(3);
                AttachPicVoiceVideoShowAdapter attachPhotoVideoVoiceGridAdapter = new AttachPicVoiceVideoShowAdapter(
                        context); // 图片视频和语音适配器
                // Each cell is a third of the screen width left after subtracting 145dp. On a
                // 1080px-wide screen at density 3 that is (1080 - 435) / 3 = 215px, using integer
                // division.
                attachPhotoVideoVoiceGridAdapter.setItemSize((AppUtils.getScreenWidth(context)
                        - AppUtils.dpToPx(context, 145)) / 3);
                attachPhotoVideoVoiceGridAdapter.setAttachLists(mViodeFileLists, mVoiceFileLists, mPhotoFileLists);
                picVoiceVideoGridView.setAdapter(attachPhotoVideoVoiceGridAdapter);
                attachPhotoVideoVoiceGridAdapter.notifyDataSetChanged();
                // The divider between the grid and the file list appears only when both media and
                // plain files exist.
                if (mFileLists.size() != 0) {
                    fileShowLineView.setVisibility(View.VISIBLE); //线
                }else {
                    fileShowLineView.setVisibility(View.GONE); //线
                }
            }else {
                picVoiceVideoGridView.setVisibility(View.GONE);
                fileShowLineView.setVisibility(View.GONE); //线
            }
            // 其他文件
            if (mFileLists.size() != 0) {
                fileListView.setVisibility(View.VISIBLE);
                AttachFileAdapter adapter = new AttachFileAdapter(context, 0);
                adapter.setFiles(mFileLists);
                fileListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }else {
                fileListView.setVisibility(View.GONE);
            }

        }else {
            // With no attachments at all, the whole attachment block and its top line are hidden.
            fileLayout.setVisibility(View.GONE);
            filesLineView.setVisibility(View.GONE); //线
        }
    }

    /**
     * 按钮点击事件
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 回退按钮
            case R.id.include_topbar_tv_back:
                finish();
                break;
            // 编辑
            case R.id.include_topbar_tv_right_button:
                Intent intent = new Intent(context, VideoConferencingAddActivity.class);
                intent.putExtra("flag",1); //点编辑按钮跳转到“新建”页面的标识旗
                // The bean travels as a Serializable extra, so it and every nested type it holds
                // must stay Serializable.
                intent.putExtra("bean",info); //点编辑按钮跳转到“新建”页面携带的数据
                context.startActivity(intent);
                break;
        }
    }

    /**
     * 请求详情
     */
    private void requestInfo(String listId) {
        // Without a network the request is skipped and only a toast is shown, leaving every field
        // empty.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // 参数设置
            RequestParams params = new RequestParams();
            params.put("list_id", listId);
            params.put("extend_info", "1,3,4");
            params.put("transfer_type", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended directly, with
            // no separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            // Cookies held in PersistentCookieStore are turned into Cookie headers with the
            // browser-compatible spec. When the store is empty, an empty header list is sent
            // instead.
            List<Header> cookies = myCookieStore.getCookies().isEmpty() ? new ArrayList<Header>()
                    : cookieSpecBase.formatCookies(myCookieStore.getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.meetingGetUrl,
                    cookies, params, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onStart() {
                            // The progress dialog covers the request from start to finish;
                            // onFinish dismisses it.
                            AppUtils.showDialog(mProgressDialog, VideoConferencingInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // After the response, any requests still tied to this context are
                            // cancelled, with interruption allowed.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject jsonObject) {
                            // A 200 status with a failed result, or with data that parses to null,
                            // leaves the screen unchanged and shows no toast. Only a non-200
                            // status shows the data_fail toast.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(jsonObject)) {
                                    info = JsonUtils.parseDataObject(jsonObject, VideoConferencingInfoBean.class);
                                    if(info != null) {
                                        bindData();
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, jsonObject);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

}
