/*
 * Lets the user set up a video meeting: pick a room, a duration and invitees, enter a title and
 * passwords, then post it and join. initView binds views and click listeners. initData seeds
 * state, prefilled from a passed bean when the flag extra is 1, and fetches rooms. onClick routes
 * taps to the room query, the duration picker, the invitee selector, or validation plus submit.
 * Invitees come back through onActivityResult into three lists, which submitMeeting encodes as
 * join_uids. After a successful post, the returned listId goes to VideoJoinHelper and this screen
 * and the info screen are closed.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionListItemBean;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sms.SmsSelectReceiverActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class VideoConferencingAddActivity extends BaseActivity implements View.OnClickListener{

    private List<ContactItemBean> contactList;
    /**
     * Selected staff, grouped by key as the selector returns them. Each value holds
     * SelectPersonChildItemBean items, which onActivityResult flattens into personList.
     */
    private Map<String,List<Object>> personMap;
    /**
     * Flat staff list used for the invitee count and for the type-1 group of join_uids. It is
     * rebuilt from personMap after each selection.
     */
    private List<SelectPersonChildItemBean> personList;
    private List<ConnectionListItemBean> connectionList;
    /**
     * Rooms from the last query. The list is replaced on each OK response and is indexed by the
     * room picker's position.
     */
    private List<VideoRoomInfo> meetingRooms;

    private TextView titleView;
    private TextView backView;
    private TextView rightButtonView;

    private LinearLayout meetingLayout;
    private LinearLayout durationLayout;
    private LinearLayout personLayout;

    private TextView meetingRoomView;
    private TextView durationView;
    private EditText titleEdit;
    private EditText controlPwdEdit;
    private EditText joinPwdEdit;
    private TextView personCountView;

    /**
     * Value of the flag extra, 0 when absent. A value of 1 prefills the form from a meeting bean,
     * and the value is also passed to VideoJoinHelper.enterMeeting.
     */
    private int mode;

    /**
     * Room sent on submit. It stays null until a room query or the room picker sets it, and
     * checkInput rejects it while empty.
     */
    private String meetingId;

    private String[] hourValues;
    private String[] minuteValues;
    /**
     * Minutes sent as duration: hour index times 60 plus minute index times 15. It starts at 60,
     * and 0 fails checkInput.
     */
    private int durationMinutes;

    /**
     * Request code for the invitee selector. This field shadows the onActivityResult parameter of
     * the same name, which is why the check there uses this.requestCode.
     */
    private final int requestCode = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for the selector request that carries data is consumed. The result code is
        // not checked, so any returned data replaces the selection; every other result goes to the
        // superclass.
        if(requestCode == this.requestCode && data != null){
            contactList = (List<ContactItemBean>) data.getSerializableExtra("contactlist");
            connectionList = (List<ConnectionListItemBean>) data.getSerializableExtra("connectionlist");
            personMap = ((SerializableMap)data.getExtras().get("personmap")).getListMap();

            // Clearing first keeps staff removed in the selector from lingering. Every map value
            // is cast to SelectPersonChildItemBean, so any other type would throw
            // ClassCastException.
            personList.clear();
            for (Map.Entry<String, List<Object>> entry : personMap.entrySet()) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    SelectPersonChildItemBean selectPerson = (SelectPersonChildItemBean) entry.getValue().get(i);
                    personList.add(selectPerson);
                }
            }

            // Total across all three groups. For example, 2 staff, 1 contact and 0 connections
            // show 3 followed by R.string.a.
            int count = contactList.size() + personList.size() + connectionList.size();
            personCountView.setText(String.valueOf(count) + getResources().getString(R.string.a));
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                if(checkInput()) {
                    submitMeeting();
                }
                break;
            case R.id.videoconferencing_add_ll_meeting:
                // Queries rooms again with isFirst false, so the picker opens only after a
                // non-empty response arrives.
                loadMeetingRooms(false);
                break;
            case R.id.videoconferencing_add_ll_durtion:
                showDurationDialog();
                break;
            case R.id.videoconferencing_add_ll_person:
                // Passes the current selection with flag 1 so the selector can start from it.
                // Results return to onActivityResult under requestCode.
                Intent intent = new Intent(mContext,SmsSelectReceiverActivity.class);
                intent.putExtra("flag", 1);
                SerializableMap tmpmap=new SerializableMap();
                tmpmap.setListMap(personMap);
                intent.putExtra("personmap", tmpmap);
                intent.putExtra("contactlist", (Serializable)contactList);
                intent.putExtra("connectionlist", (Serializable)connectionList);
                startActivityForResult(intent, requestCode);
                break;
        }
    }

    /**
     * Builds the launch request from the form and posts it with the stored cookies. On an OK
     * result it joins the meeting and closes this screen and the info screen. Callers run
     * checkInput first.
     */
    private void submitMeeting() {
        if(NetworkUtil.isNetworkAvailable(mContext)){

            RequestParams params = new RequestParams();

            // join_uids: groups of "type:id,id,..." separated by ';' (1 = staff, 3 = contacts, 4 = connections)
            StringBuffer sbJoinUids = new StringBuffer();

            // Each non-empty group adds its type prefix, the comma-joined ids and a closing ';'.
            // Empty groups add nothing.
            if(personList.size() != 0){
                for (int i = 0; i < personList.size(); i++) {
                    if(i == 0){
                        sbJoinUids.append("1:" + personList.get(i).getUserId());
                    }else{
                        sbJoinUids.append("," + personList.get(i).getUserId());
                    }
                }
                sbJoinUids.append(";");
            }

            if(contactList.size() != 0) {
                for (int i = 0; i < contactList.size(); i++) {
                    if(i == 0){
                        sbJoinUids.append("3:" + contactList.get(i).connect_id);
                    }else{
                        sbJoinUids.append("," + contactList.get(i).connect_id);
                    }
                }
                sbJoinUids.append(";");
            }

            if(connectionList.size() != 0) {
                for (int i = 0; i < connectionList.size(); i++) {
                    if(i == 0){
                        sbJoinUids.append("4:" + connectionList.get(i).connect_id);
                    }else {
                        sbJoinUids.append("," + connectionList.get(i).connect_id);
                    }
                }
                sbJoinUids.append(";");
            }

            // The last ';' is cut off: staff 5 and 7 plus contact 9 build 1:5,7;3:9; and send
            // 1:5,7;3:9. With no invitees, join_uids is left out entirely.
            if(!TextUtils.isEmpty(sbJoinUids)) {
                params.put("join_uids", sbJoinUids.substring(0, sbJoinUids.lastIndexOf(";")));
            }

            params.put("meeting_id",meetingId);

            // Title and control password are sent only when non-empty. The join password is always
            // sent, since checkInput has required it.
            String title = titleEdit.getText().toString().trim();
            if(!TextUtils.isEmpty(title)){
                params.put("title",title);
            }
            String controlPwd = controlPwdEdit.getText().toString();
            if(!TextUtils.isEmpty(controlPwd)){
                params.put("control_pwd",controlPwd);
            }
            params.put("join_pwd",joinPwdEdit.getText().toString());
            params.put("duration",String.valueOf(durationMinutes));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies from the persistent store are formatted in browser-compatible form and sent
            // as a header value with the request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ ApiUrls.meetingLaunchUrl, cookieSpecBase.formatCookies(
                    new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext){
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // The server message is toasted for every 200 response, whether or not the
                    // result is OK. Only an OK result goes on to join and close screens.
                    if(statusCode == 200){
                        ToastCompat.makeToast(mContext,JsonDataParser.getMessage(response),Toast.LENGTH_SHORT).show();
                        if(JsonDataParser.isResultOk(response)){
                            String listId = JsonDataParser.getDataString(response,"listId");
                            // The listId returned by the launch call is passed to
                            // VideoJoinHelper.enterMeeting, along with the current user id, the
                            // mode and the trimmed title.
                            VideoJoinHelper.enterMeeting(
                                    listId,
                                    mSharedPreferencesHelper,
                                    mAsyncHttpClient,
                                    mProgressDialog,
                                    mode,
                                    VideoConferencingAddActivity.this,
                                    mSharedPreferencesHelper.getString("user_id"),
                                    titleEdit.getText().toString().trim());
                            // Every activity in the application's list whose component matches the
                            // static info instance is finished too. The static reference is then
                            // cleared so it does not outlive that screen.
                            if(VideoConferencingInfoActivity.instance != null){
                                List<Activity> activityList = ((IDaoweiApplication)getApplication()).getActivities();
                                for (int i = 0; i < activityList.size(); i++) {
                                    if(VideoConferencingInfoActivity
                                            .instance.getComponentName()
                                            .equals(activityList.get(i).getComponentName())){
                                        activityList.get(i).finish();
                                    }
                                }
                                VideoConferencingInfoActivity.instance.finish();
                                VideoConferencingInfoActivity.instance = null;
                            }
                            // This screen closes only after an OK launch; otherwise it stays open
                            // with the entered values.
                            finish();
                        }
                    }else{
                        ToastCompat.makeToast(mContext,R.string.data_fail,Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onStart() {
                    // The progress dialog is shown at start and dismissed in onFinish, so it
                    // closes after both success and failure.
                    AppUtils.showDialog(mProgressDialog, VideoConferencingAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    // Once this request finishes, any remaining requests tied to mContext are
                    // cancelled.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });

        }else{
            ToastCompat.makeToast(mContext, R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("InflateParams")
    private void showDurationDialog(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_meeting_durtion,null);

        final NumberPicker npHour = (NumberPicker) view.findViewById(R.id.meeting_durtion_hour);
        npHour.setMinValue(0);
        npHour.setMaxValue(hourValues.length - 1);
        npHour.setDisplayedValues(hourValues);
        npHour.setValue(0);

        final NumberPicker npMinute = (NumberPicker) view.findViewById(R.id.meeting_durtion_minute);
        npMinute.setMinValue(0);
        npMinute.setMaxValue(minuteValues.length - 1);
        npMinute.setDisplayedValues(minuteValues);
        npMinute.setValue(0);

        DialogUtils.createAlertDialogBuilder(mContext)
                .setTitle(mContext.getString(R.string.meeting_durtion_select_notice))
                .setView(view)
                .setPositiveButton(mContext.getString(R.string.confirm),
                        (dialog, which) -> {
                            durationView.setText(hourValues[npHour.getValue()]
                                    + minuteValues[npMinute.getValue()]);
                            // Each hour step counts 60 minutes and each minute step 15, so indices
                            // 2 and 1 give 135. Indices 0 and 0 give 0, which checkInput later
                            // rejects.
                            durationMinutes = npHour.getValue() * 60 + npMinute.getValue() * 15;
                        })
                .setNegativeButton(mContext.getString(R.string.canle), null)
                .create()
                .show();
    }

    /**
     * Shows meetingRooms in a single picker. It must run only with a non-empty list, as
     * loadMeetingRooms ensures, because otherwise the max value would be -1.
     */
    private void showMeetingRoomDialog() {
        List<String> roomValues = new ArrayList<>();
        for (VideoRoomInfo room : meetingRooms) {
            // Each label joins the room name, a dash, the capacity label, the capacity and the
            // person label.
            roomValues.add(room.name + " - " + mContext.getString(R.string.meeting_capacity)
                    + room.capacity + mContext.getString(R.string.person));
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_y, null);

        final NumberPicker npHour = view.findViewById(R.id.y_date);
        npHour.setMinValue(0);
        npHour.setMaxValue(meetingRooms.size() - 1);
        npHour.setDisplayedValues(roomValues.toArray(new String[meetingRooms.size()]));
        npHour.setValue(0);

        DialogUtils.createAlertDialogBuilder(mContext)
                .setTitle(mContext.getString(R.string.meeting_room_select_notice))
                .setView(view)
                .setPositiveButton(mContext.getString(R.string.confirm),
                        (dialog, which) -> {
                            meetingRoomView.setText(meetingRooms.get(npHour.getValue()).name);
                            // The picker position indexes meetingRooms directly, and both the
                            // visible name and meetingId are taken from that one entry.
                            meetingId = meetingRooms.get(npHour.getValue()).meeting_id;
                        })
                .setNegativeButton(mContext.getString(R.string.canle), null)
                .create()
                .show();
    }

    /**
     * Checks in order that a room is chosen, the duration is not zero, a join password is present,
     * and it has at least 4 characters. The first failure toasts its hint and returns false; for
     * example, abc fails only the last check.
     */
    private boolean checkInput(){
        if(TextUtils.isEmpty(meetingId)){
            ToastCompat.makeToast(mContext, R.string.meeting_room_select_notice,Toast.LENGTH_SHORT).show();
            return false;
        }
        if(durationMinutes == 0){
            ToastCompat.makeToast(mContext, R.string.meeting_durtion_select_notice,Toast.LENGTH_SHORT).show();
            return false;
        }
        String joinPwd = joinPwdEdit.getText().toString();
        if(TextUtils.isEmpty(joinPwd)){
            ToastCompat.makeToast(mContext,R.string.meeting_join_pwd_hint,Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!TextUtils.isEmpty(joinPwd) && joinPwd.length() < 4){
            ToastCompat.makeToast(mContext, R.string.meeting_join_pwd_notice,Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void initData() {
        mode = getIntent().getIntExtra("flag",0);
        meetingRooms = new ArrayList<>();
        contactList = new ArrayList<>();
        personMap = new HashMap<>();
        personList = new ArrayList<>();
        connectionList = new ArrayList<>();

        hourValues = getResources().getStringArray(R.array.meeting_durtion_hour);
        minuteValues = getResources().getStringArray(R.array.meeting_durtion_minute);

        // In mode 1 the three lists are filled from the passed bean. Staff also go into personMap
        // under key 0, so the selector receives them as its starting selection.
        if(mode == 1){
            VideoConferencingInfoBean bean = (VideoConferencingInfoBean) getIntent().getSerializableExtra("bean");
            titleEdit.setText(bean.title);
            List<Object> childList = new ArrayList<>();
            for (VideoConferencingInfoBean.CompUserVo compUserVo : bean.compUserVoList) {
                SelectPersonChildItemBean person = new SelectPersonChildItemBean(compUserVo.name,compUserVo.user_id,compUserVo.extInfo.photo);
                personList.add(person);
                childList.add(person);
            }
            for (VideoConferencingInfoBean.CustomerContactVo customerContactVo : bean.customerContactList) {
                ContactItemBean contact = new ContactItemBean(customerContactVo.name,customerContactVo.connect_id,customerContactVo.photo);
                contactList.add(contact);
            }
            for (VideoConferencingInfoBean.ConnectionVo connectionVo : bean.connectionList) {
                ConnectionListItemBean connectionListItemBean = new ConnectionListItemBean(connectionVo.connect_id,connectionVo.name,connectionVo.photo);
                connectionList.add(connectionListItemBean);
            }


            int count = contactList.size() + personList.size() + connectionList.size();
            personMap.put("0",childList);
            personCountView.setText(String.valueOf(count) + getResources().getString(R.string.a));
        }

        // Default duration is hour index 1 and minute index 0, which matches durationMinutes of
        // 60.
        durationView.setText(hourValues[1]+minuteValues[0]);
        durationMinutes = 60;

        // With isFirst true, the first room returned is selected without opening the picker.
        loadMeetingRooms(true);
    }

    @Override
    protected void initView() {
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        meetingRoomView = (TextView) findViewById(R.id.videoconferencing_add_tv_meeting);
        durationView = (TextView) findViewById(R.id.videoconferencing_add_tv_durtion);
        personCountView = (TextView) findViewById(R.id.videoconferencing_add_tv_person);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButtonView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        meetingLayout = (LinearLayout) findViewById(R.id.videoconferencing_add_ll_meeting);
        durationLayout = (LinearLayout) findViewById(R.id.videoconferencing_add_ll_durtion);
        personLayout = (LinearLayout) findViewById(R.id.videoconferencing_add_ll_person);
        titleEdit = (EditText) findViewById(R.id.videoconferencing_add_et_title);
        controlPwdEdit = (EditText) findViewById(R.id.videoconferencing_add_et_control_pwd);
        joinPwdEdit = (EditText) findViewById(R.id.videoconferencing_add_et_join_pwd);

        titleView.setText(R.string.meeting_add_title);
        rightButtonView.setText(R.string.post);
        backView.setVisibility(View.VISIBLE);
        rightButtonView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new ActivityClickListener(this));
        rightButtonView.setOnClickListener(new ActivityClickListener(this));
        meetingLayout.setOnClickListener(new ActivityClickListener(this));
        durationLayout.setOnClickListener(new ActivityClickListener(this));
        personLayout.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * Fetches the company's rooms for today with status_str 1. isFirst true preselects the first
     * room, and false opens the room picker. An empty list toasts a notice and leaves meetingId
     * unchanged.
     */
    private void loadMeetingRooms(boolean isFirst){
        if(NetworkUtil.isNetworkAvailable(mContext)){
            RequestParams params = new RequestParams();
            params.put("comp_id", mSharedPreferencesHelper.getString("compid"));
            params.put("status_str", "1");
            params.put("start_end_date", AppUtils.getToday());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ ApiUrls.meetingQueryUrl, cookieSpecBase.formatCookies(
                    new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext){
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if(statusCode == 200){
                        // For a non-OK result nothing is replaced or shown here.
                        if(JsonDataParser.isResultOk(response)){
                            meetingRooms = JsonUtils.parseDataArray(response,VideoRoomInfo.class);
                            if (meetingRooms.size() != 0){
                                if(isFirst){
                                    meetingRoomView.setText(meetingRooms.get(0).name);
                                    meetingId = meetingRooms.get(0).meeting_id;
                                }else{
                                    showMeetingRoomDialog();
                                }
                            }else {
                                ToastCompat.makeToast(mContext,R.string.no_meeting_room_data,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        ToastCompat.makeToast(mContext, R.string.data_fail,Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, VideoConferencingAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
        }else{
            ToastCompat.makeToast(mContext, R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_videoconferencing_add;
    }
}
