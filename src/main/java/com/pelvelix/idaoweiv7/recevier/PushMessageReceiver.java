/*
 * Handles Tencent XG push callbacks; only two of them do any work. After a successful
 * registration, the push token and device details are posted to the server, and the token is saved
 * as "pushUserid" once the server reports success. Pass-through text messages are parsed as JSON,
 * an escaped "content" field is unwrapped, and the result goes to
 * PushNotifier.dispatchPushMessage. The prefs field is set only in onRegisterResult and is read by
 * registerPush and its response callback.
 */
package com.pelvelix.idaoweiv7.recevier;

import android.content.Context;
import android.text.TextUtils;

import app.notification.PushNotifier;

import com.alibaba.fastjson.JSON;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 信鸽推送接收器
 *
 */
public class PushMessageReceiver extends XGPushBaseReceiver {
    /**
     * Stays null until a registration succeeds with a non-empty token.
     */
    private PrefsStore prefs;

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // Only error code 0 with a non-empty token leads to the server registration.
        if (context != null && message != null && errorCode == 0 &&
                !TextUtils.isEmpty(message.getToken())) {
            // 初始化自定义数据存储类
            prefs = new PrefsStore(context,"IDaoweiV7");
            registerPush(SingleAsyncHttpClient.getAsyncHttpClient(), message.getToken(), context);
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        //处理透传消息
        try {
            if (message.getContent() != null) {//判空
                // A parse failure, or a "content" value that is not a string, is caught below and
                // the message is dropped.
                Map pushMap = JSON.parseObject(message.getContent());//将Json对象转换map对象
                String messageContent;//消息内容
                if (pushMap.containsKey("content")) {
                    // Parsing and re-serializing turns an escaped string into plain JSON; for
                    // example, content "{\"a\":1}" becomes {"a":1}. Without a "content" key, the
                    // whole map is re-serialized instead.
                    messageContent = JSON.parseObject((String) pushMap.get("content")).toString();//去掉转义字符
                } else {
                    messageContent = JSON.toJSONString(pushMap);
                }
                PushNotifier.getInstance(context).dispatchPushMessage(messageContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult message) {

    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult message) {

    }

    @Override
    public void onSetAccountResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteAccountResult(Context context, int i, String s) {

    }

    @Override
    public void onSetAttributeResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteAttributeResult(Context context, int i, String s) {

    }


    //设置用户推送信息的方法
    private void registerPush(AsyncHttpClient client, String token, Context context) {
        // Without a network connection, no request is sent and nothing here retries it.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // 请求参数
            RequestParams requestParams = new RequestParams();
            // "uid" carries the push token, while "token" below carries the token stored for the
            // logged-in session.
            requestParams.put("uid", token);// 推送token
            requestParams.put("push_imei", AppUtils.getDeviceId2(context));
            requestParams.put("pushtype", "2");// 推送方式
            requestParams.put("os_version", android.os.Build.VERSION.RELEASE);// 操作系统版本
            requestParams.put("os", "1");// 操作系统
            requestParams.put("productid", "1");
            requestParams.put("ver", "9.55");
            requestParams.put("token", prefs.getString("token"));

            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            CookieSpecBase cookieSpec = new BrowserCompatSpec();

            // Stored cookies are formatted into request headers, or an empty header list is sent
            // when there are none.
            client.post(null, ApiUrls.siteBaseUrl + ApiUrls.genUidUrl,
                    myCookieStore.getCookies().isEmpty() ? new ArrayList<Header>()
                            : cookieSpec.formatCookies(myCookieStore.getCookies()), requestParams, null,
                    new JsonHttpResponseHandler(context) {
                        // 成功
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The token is saved only when the status is 200 and JsonDataParser
                            // accepts the response body.
                            if (statusCode == 200) {
                                if (JsonDataParser.isSuccess(response)) {
                                    prefs.putString("pushUserid", token);
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            // 取消请求
                            client.cancelRequests(context, true);
                            super.onFinish();
                        }
                    });
        }
    }
}
