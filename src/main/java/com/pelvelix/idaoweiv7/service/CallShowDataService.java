/*
 * Downloads a paged connection list from the server and stores each phone number with the person's
 * name, company, title and photo in a local call-show table. onStartCommand loads the current
 * page. When each request finishes, a runnable posted one second later either loads the next page
 * or stops the service once currentPage reaches totalPages. Only a successful page 1 sets
 * totalPages and clears the table before rows are added. The public static running flag is set
 * when a load starts and cleared on destroy or after the last page.
 */
package com.pelvelix.idaoweiv7.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.database.DatabaseManager2;

import com.pelvelix.idaoweiv7.activity.connection.ConnectionListItemBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/*
 * 获取手机来电显示的数据服务
 */
public class CallShowDataService extends Service {

    /**
     * Set to the service itself in onCreate and used for the network check, the cookie store,
     * database access and the response handler.
     */
    private Context context;
    /**
     * Shared client from SingleAsyncHttpClient, assigned in onCreate, so loadPage needs onCreate
     * to have run first.
     */
    private AsyncHttpClient client;
    /**
     * One-based page index, advanced only in the delayed runnable after a response finishes, so
     * pages are requested one after another, never in parallel.
     */
    private int currentPage = 1;
    /**
     * Starts at 1, so if page 1 fails or is not a success the runnable sees 1 + 1 > 1 and stops
     * the service.
     */
    private int totalPages = 1;
    /**
     * Static, so its value is readable without a reference to the service instance.
     */
    public static boolean running = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

        }
    };

    @Override
    public void onCreate() {
        context = this;
        client = SingleAsyncHttpClient.getAsyncHttpClient();
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // requests.
        return null;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent reaches this method when the system restarts the service after killing it;
        // in that case no page is loaded.
        if(null != intent){
            running = true;
            loadPage(currentPage);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /*
     * 加载分页数据
     */
    public void loadPage(final int pageNo){
        // With no network the method returns without a request, so no onFinish runs and no next
        // step is scheduled.
        if(NetworkUtil.isNetworkAvailable(context)){
            String url = ApiUrls.connectionListUrl;

            RequestParams params = new RequestParams();
            params.put("type", "2,3");
            params.put("customer_connection_uid_type", "0");
            params.put("card_uid_type", "0");
            params.put("transfer_type", "3");
            // Up to 50 entries per page; the total page count from page 1 decides how many
            // requests follow.
            params.put("pageSize", "50");
            params.put("currentPage", String.valueOf(pageNo));
            params.put("os", "1");
            params.put("productid", "1");
            params.put("ver", "9.55");

            // Saved cookies are turned into Cookie request headers with browser-compatible rules;
            // an empty store skips formatting because formatCookies rejects an empty list.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
            List<Header> cookieHeader = cookies.isEmpty() ? new ArrayList<Header>() : cookieSpecBase.formatCookies(cookies);

            client.post(null, ApiUrls.siteBaseUrl + url, cookieHeader, params , null, new JsonHttpResponseHandler(context){
                @Override
                public void onFinish() {
                    // Cancels any requests still tied to this context before the next step is
                    // scheduled.
                    client.cancelRequests(context,true);

                    // onFinish runs after both success and failure, so the chain advances even
                    // past a failed page. Example: with totalPages 3 and currentPage 3, 3 + 1 > 3
                    // clears running and stops the service.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(currentPage + 1 <= totalPages){
                                currentPage ++;
                                loadPage(currentPage);
                            }else{
                                running = false;
                                stopSelf();
                            }
                        }
                    },1000);

                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if(statusCode == 200) {
                        if(JsonDataParser.isSuccess(response)){
                            // Only page 1 reads the page total and clears stored entries, so each
                            // full sync replaces the old table instead of adding to it.
                            if(currentPage == 1){
                                totalPages = JsonDataParser.getTotalPages(response);
                                DatabaseManager2.getInstance(context).clearCallShow();
                            }

                            // Each item can carry numbers in two fields, phone and contact_tel,
                            // and both are stored the same way.
                            List<ConnectionListItemBean> connectionList = JsonUtils.parsePaginationData(response, ConnectionListItemBean.class);

                            for (int i = 0; i < connectionList.size(); i++) {
                                if(!TextUtils.isEmpty(connectionList.get(i).phone)){
                                    // A comma-joined value such as "a,b" becomes one row per
                                    // number, each copying the item's name, company, title and
                                    // photo. split keeps empty parts between commas but drops
                                    // trailing ones.
                                    if(connectionList.get(i).phone.contains(",")){
                                        String[] phoneS = connectionList.get(i).phone.split(",");
                                        for (int k = 0; k < phoneS.length; k++){
                                            String phone = phoneS[k];
                                            // The hasCallShow check prevents duplicate rows
                                            // across pages and across the phone and contact_tel
                                            // fields. Split parts are stored exactly as they
                                            // appear, without trimming.
                                            if(!DatabaseManager2.getInstance(context).hasCallShow(phone)){
                                                // 新增电话
                                                ConnectionListItemBean bean = new ConnectionListItemBean("",connectionList.get(i).name,connectionList.get(i).company_name,connectionList.get(i).title,phone,"",connectionList.get(i).photo);
                                                DatabaseManager2.getInstance(context).insertCallShow(bean);
                                            }
                                        }
                                    }else{
                                        // A single number is stored as one row unless hasCallShow
                                        // already reports it.
                                        if(!DatabaseManager2.getInstance(context).hasCallShow(connectionList.get(i).phone)){
                                            // 新增电话
                                            ConnectionListItemBean bean = new ConnectionListItemBean("",connectionList.get(i).name,connectionList.get(i).company_name,connectionList.get(i).title,connectionList.get(i).phone,"",connectionList.get(i).photo);
                                            DatabaseManager2.getInstance(context).insertCallShow(bean);
                                        }
                                    }
                                }

                                // contact_tel follows the same steps as phone, so a number that
                                // appears in both fields is checked against rows already written
                                // from the first.
                                if(!TextUtils.isEmpty(connectionList.get(i).contact_tel)){
                                    if(connectionList.get(i).contact_tel.contains(",")){
                                        String[] phoneS = connectionList.get(i).contact_tel.split(",");
                                        for (int k = 0; k < phoneS.length; k++){
                                            String phone = phoneS[k];
                                            if(!DatabaseManager2.getInstance(context).hasCallShow(phone)){
                                                // 新增电话
                                                ConnectionListItemBean bean = new ConnectionListItemBean("",connectionList.get(i).name,connectionList.get(i).company_name,connectionList.get(i).title,phone,"",connectionList.get(i).photo);
                                                DatabaseManager2.getInstance(context).insertCallShow(bean);
                                            }
                                        }
                                    }else{
                                        if(!DatabaseManager2.getInstance(context).hasCallShow(connectionList.get(i).contact_tel)){
                                            // 新增电话
                                            ConnectionListItemBean bean = new ConnectionListItemBean("",connectionList.get(i).name,connectionList.get(i).company_name,connectionList.get(i).title,connectionList.get(i).contact_tel,"",connectionList.get(i).photo);
                                            DatabaseManager2.getInstance(context).insertCallShow(bean);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The parent handler runs only after all rows for this page have been written.
                    super.onSuccess(statusCode,response);
                }
            });
        }
    }
}
