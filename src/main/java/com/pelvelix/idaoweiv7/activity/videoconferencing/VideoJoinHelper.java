/*
 * Decides how the user enters a video meeting and then opens the meeting screen. enterMeeting asks
 * the server for the meeting's type. Depending on the answer it starts VideoActivity at once with
 * the password from the response, opens a four-digit keypad dialog whose input verifyPassword
 * checks with the server, or shows a toast for an ended or full meeting. Every request sends the
 * same list_id, os, ver, productid and token fields, plus the cookies from the persistent store.
 * When the typed password is accepted, the meeting screen starts and a further request goes to the
 * member-handling URL.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.XNumberKeyboardView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Holds only static helpers and keeps no state of its own. Callers pass the HTTP client, the
 * preferences, the loading dialog and the activity into every call, and these are handed on from
 * step to step.
 */
public class VideoJoinHelper {
    // 调到会议界面
    private static void startVideoActivity(Context context,String listId, String name, String vmrNumber, String password,String meetName,String userId,String contrlPass,String onlineTitle){
        // Every meeting detail goes into the intent as a String extra. The password extra holds
        // whichever password let the user in: the one returned by the server, or the four digits
        // typed on the keypad.
        Intent intent=new Intent(context,VideoActivity.class);
        intent.putExtra("list_id",listId);
        intent.putExtra("name",name);
        intent.putExtra("vmrNumber",vmrNumber);
        intent.putExtra("password",password);
        intent.putExtra("controlPwd",contrlPass);
        intent.putExtra("meetName",meetName);
        intent.putExtra("userid",userId);
        intent.putExtra("title",onlineTitle);
        context.startActivity(intent);
    }

    // 判断会议类型
    public static void enterMeeting(final String listId, final PrefsStore prefsStore, final AsyncHttpClient asyncHttpClient, final LoadingDialog loadingDialog, final int requestType, final Activity mContext, final String userId, final String title){
        // Without a network the loading dialog is never shown; only the no_net toast appears and
        // no request is made.
        if (NetworkUtil.isNetworkAvailable(mContext)){
            RequestParams params = new RequestParams();
            // The dialog is shown before the delayed branch so it is already visible during the
            // wait.
            AppUtils.showDialog(loadingDialog,mContext);
            // Request types 0 and 1 wait 1500 ms before the request is built, on the main looper so
            // the screen keeps drawing, then take this step again as a type that posts at once.
            if(requestType==0||requestType==1){
                // The recursive call always passes 2, so the delay happens at most once: type 0
                // waits 1500 ms, re-enters as type 2 and then posts. Any type other than 0 or 1
                // posts straight away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enterMeeting(listId, prefsStore, asyncHttpClient, loadingDialog, 2, mContext, userId, title);
                    }
                }, 1500);
                return;
            }

            params.put("list_id", listId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefsStore.getString("productid"));
            // The token field is the stored token with the stored modelid appended and no
            // separator; for example, token "ab" and modelid "7" send "ab7".
            params.put("token", prefsStore.getString("token") + prefsStore.getString("modelid"));
            // Cookies saved in PersistentCookieStore are turned into request headers by the Apache
            // BrowserCompatSpec and sent with the post.
            final CookieSpecBase myCookieSpecBase = new BrowserCompatSpec();
            final String meetingJudgeUrl = ApiUrls.siteBaseUrl + ApiUrls.meetingJudgeUrl ;
            asyncHttpClient.post(null, meetingJudgeUrl, myCookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A non-200 status that still reaches onSuccess shows the generic data_fail
                    // toast instead of reading the body.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // The type arrives as a long and is narrowed to int. Values 1 to 4
                            // choose a branch, and any other value falls through to the server's
                            // own message.
                            int meetingType = (int) JsonDataParser.getDataLong(response, "type");
                            final String name = JsonDataParser.getDataString(response, "name");
                            final String vmrNumber = JsonDataParser.getDataString(response, "vmrNumber");
                            String meetName = JsonDataParser.getDataString(response, "meetingName");
                            String contrlPass = JsonDataParser.getDataString(response, "controlPwd");
                            //有密码
                            if(meetingType==1){
                                // Type 1 needs no input from the user, because the server's
                                // password goes straight into the intent.
                                String RoomPwd = JsonDataParser.getDataString(response, "password");
                                startVideoActivity(mContext,listId,name,vmrNumber,RoomPwd,meetName,userId,contrlPass,title);
                            }
                            // 输入密码进入会议
                            else if (meetingType == 2) {
                                // The details already fetched are carried into the dialog so they
                                // reach the meeting screen once the typed password is accepted.
                                showPasswordDialog(listId, prefsStore, asyncHttpClient, loadingDialog, mContext, name, vmrNumber, meetName, userId,contrlPass,title);
                            }
                            // 会议结束
                            else if(meetingType==3){
                                ToastCompat.makeToast(mContext, R.string.videoconferencing_ended_notice, Toast.LENGTH_SHORT).show();
                            }
                            // 人数达到上限
                            else if(meetingType==4){
                                ToastCompat.makeToast(mContext, R.string.videoconferencing_full_notice, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
                @Override
                public void onFinish() {
                    // Closes the loading dialog opened before the request and cancels any requests
                    // still tied to this activity.
                    AppUtils.dismissDialog(loadingDialog);
                    asyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
        }else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the typed password with type "1" to the password-check URL. Unlike enterMeeting, it
     * shows the loading dialog in onStart rather than before posting. When the data field parses
     * to 1, the meeting screen opens with the typed password and the member request follows; any
     * other value shows the server's message.
     */
    public static void verifyPassword(final String RoomPwd, final String listId, final PrefsStore prefsStore, final AsyncHttpClient asyncHttpClient, final LoadingDialog loadingDialog, final Activity mContext, final String name, final String vmrNumber, final String meetName, final String userId, final String contrlPass, final String title){
        if (NetworkUtil.isNetworkAvailable(mContext)){
        RequestParams params = new RequestParams();
            params.put("list_id", listId);
        params.put("password", RoomPwd);
        params.put("type", String.valueOf(1));
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", prefsStore.getString("productid"));
        // Same concatenated token as in enterMeeting, so both requests identify the user the same
        // way.
        params.put("token", prefsStore.getString("token") + prefsStore.getString("modelid"));
        final CookieSpecBase myCookieSpecBase = new BrowserCompatSpec();
        final String meetingValidatePwdUrl = ApiUrls.siteBaseUrl + ApiUrls.meetingValidatePwdUrl ;
        asyncHttpClient.post(null, meetingValidatePwdUrl, myCookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),params, null, new JsonHttpResponseHandler(mContext) {
            @Override
            public void onStart() {
                AppUtils.showDialog(loadingDialog,mContext);
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (statusCode == 200) {
                    if (JsonDataParser.isResultOk(response)) {
                        // The result is read from the response's data field as an int, and only
                        // the value 1 counts as a correct password.
                        int Valid = JsonDataParser.parseIntData(response);
                        // 会议密码正确
                        if(Valid==1){
                            startVideoActivity(mContext,listId,name,vmrNumber,RoomPwd,meetName,userId,contrlPass,title);
                            // Posted right after startActivity. Its response is never read, so
                            // entering the meeting does not wait for it or depend on it.
                            leaveMeeting(listId,mContext, prefsStore, asyncHttpClient);
                        }
                        // 会议密码错误
                        else {
                            ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(statusCode, response);

            }
            @Override
            public void onFinish() {
                // Runs after the check whatever branch was taken, so the spinner shown in onStart
                // does not stay on screen.
                AppUtils.dismissDialog(loadingDialog);
                asyncHttpClient.cancelRequests(mContext, true);
                super.onFinish();
            }
        });
        }else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }
    // 弹出输密框
    private static void showPasswordDialog(final String listId,final PrefsStore prefsStore, final AsyncHttpClient asyncHttpClient, final LoadingDialog loadingDialog,final Activity mContext,final String name,final String vmrNumber,final String meetName,final String userId,final String contrlPass,final String title){
        // A full-screen dialog in the bottom style. Tapping the background text view or the back
        // arrow cancels it without sending anything.
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_video_join_password);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        TextView tv_bg = (TextView) dialog.findViewById(R.id.dialog_video_join_password_tv_bg);
        ImageView iv_back = (ImageView) dialog.findViewById(R.id.dialog_video_join_password_iv_back);
        XNumberKeyboardView keyboard = (XNumberKeyboardView) dialog.findViewById(R.id.dialog_video_join_password_keyboard);
        final EditText et_password1 = (EditText) dialog.findViewById(R.id.dialog_video_join_password_et1);
        final EditText et_password2 = (EditText) dialog.findViewById(R.id.dialog_video_join_password_et2);
        final EditText et_password3 = (EditText) dialog.findViewById(R.id.dialog_video_join_password_et3);
        final EditText et_password4 = (EditText) dialog.findViewById(R.id.dialog_video_join_password_et4);
        tv_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // passwordList holds the typed digits in order, and etList holds the four boxes in the
        // same order, so digit i always shows in box i.
        final List<String> passwordList = new ArrayList<>();
        final List<EditText> etList = new ArrayList<>();
        etList.add(et_password1);
        etList.add(et_password2);
        etList.add(et_password3);
        etList.add(et_password4);
        keyboard.setIOnKeyboardListener(new XNumberKeyboardView.NumberKeyListener() {
            @Override
            public void onNumberKey(String number) {
                // The size check stops a fifth digit from being added, which would also have no
                // box to show in.
                if(passwordList.size()<4){
                    passwordList.add(number);
                    // Every filled box is rewritten, not just the newest one, so the boxes always
                    // match the list.
                    for(int i=0;i<passwordList.size();i++){
                        etList.get(i).setText(passwordList.get(i));
                    }
                    // The fourth digit submits on its own, with no confirm key. For example, 3, 0,
                    // 7, 1 joins into "3071", the dialog closes and the server check starts.
                    if(passwordList.size()==4){
                        StringBuffer buffer=new StringBuffer();
                        for(String text:passwordList){
                            buffer.append(text);
                        }
                        //校验密码
                        dialog.cancel();
                        verifyPassword(buffer.toString(),listId, prefsStore, asyncHttpClient, loadingDialog, mContext, name, vmrNumber, meetName, userId,contrlPass,title);
                    }
                }
            }
            @Override
            public void onDeleteKey() {
                // Clears the last filled box and then drops its digit. The box index must be read
                // before the removal shrinks the list, and nothing happens when no digit has been
                // entered.
                if(passwordList.size()>0){
                    etList.get(passwordList.size()-1).setText("");
                    passwordList.remove(passwordList.size()-1);
                }
            }
        });
        dialog.show();
    }

    // 离开会议
    private static void leaveMeeting(final String listId,final Context mContext,final PrefsStore prefsStore, final AsyncHttpClient asyncHttpClient){
        // Without a network the request is skipped silently, with no toast.
        if (NetworkUtil.isNetworkAvailable(mContext)){
            RequestParams params = new RequestParams();
            params.put("list_id", listId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefsStore.getString("productid"));
            params.put("token", prefsStore.getString("token") + prefsStore.getString("modelid"));
            final CookieSpecBase myCookieSpecBase = new BrowserCompatSpec();
            final String meetingHandleEnterMemberUrl = ApiUrls.siteBaseUrl + ApiUrls.meetingHandleEnterMemberUrl ;
            // Only onFinish is overridden, so the server's answer to this request is never
            // examined.
            asyncHttpClient.post(null, meetingHandleEnterMemberUrl, myCookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onFinish() {
                    asyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
        }
    }

}
