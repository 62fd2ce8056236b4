/*
 * Uploads a user's queued files to the server in 400 KB chunks, one file at a time. The queue
 * comes from a per-user record file. startUpload runs uploadFile on a pool thread; it posts chunks
 * through postChunk and reports back by Handler messages 0 (failure), 1 (done), 2 (progress) and 3
 * (deleted). The handler broadcasts the matching action inside the app, then moves to the next
 * record or stops the service. Failures, deletes and onDestroy ask the server through notifyServer
 * to drop a partial upload; for failures and deletes, onUploadFinished then resumes the queue.
 * chunkInFlight, attachId and currentIndex are shared by the upload thread and the handler.
 */
package com.pelvelix.idaoweiv7.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelvelix.idaoweiv7.fileutil.FileAccessI;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 上传视频
 */
public class VideoUploadService extends Service {
    private Context context;                        // 上下文
    private PrefsStore prefs;
    /**
     * Each broadcast carries the queue record as the "data" extra and is limited to this app's
     * package. The update broadcast also carries an int "progress", which is always between 1 and
     * 99, because the final chunk reports completion instead.
     */
    public static final String ACTION_UPLOAD_UPDATE = "com.pelvelix.idaoweiv7.service.video.upload.update";     // 上传进度相关消息
    public static final String ACTION_UPLOAD_EXCEPTION = "com.pelvelix.idaoweiv7.service.video.upload.exception";   // 上传出现异常
    public static final String ACTION_UPLOAD_DONE = "com.pelvelix.idaoweiv7.service.video.upload.done";             // 上传完成
    public static final String ACTION_UPLOAD_DELETE = "com.pelvelix.idaoweiv7.service.video.upload.delete";         // 删除上传
    /**
     * In-memory copy of the queue. It is rebuilt from the record file after a file finishes, fails
     * or is deleted, so a record's index can shift when others are removed.
     */
    private List<String> uploadList = new ArrayList<>(); //文件上传队列
    private DeleteReceiver deleteReceiver;
    private String token;
    private AsyncHttpClient httpClient;
    /**
     * Set just before the final chunk is posted, so that a successful answer to that post is
     * treated as completion rather than progress.
     */
    private boolean lastChunkSent = false; //判断是否是最后一段
    /**
     * True while a file's chunk loop may keep posting. Clearing it from another thread stops the
     * loop before the next chunk, and the loop drops the answer to a post already under way.
     */
    private boolean chunkInFlight = false; //判断当前是否正在上传
    /**
     * Byte position of the next chunk, sent as "start". It grows by chunkSize after each chunk the
     * server accepts.
     */
    private Long offset = 0L; //文件偏移量
    /**
     * 400 × 1024 = 409,600 bytes per chunk.
     */
    private int chunkSize = 1024 * 400; //切割块大小 = 400K
    private byte[] chunkBuffer = new byte[chunkSize];
    /**
     * One-based number of the chunk being posted. When it equals totalChunks, the post is marked
     * as the last one.
     */
    private int chunkIndex = 1; //当前上传文件切割段
    private int totalChunks; //总切割段数
    private int lastProgress; //上一次进度
    /**
     * Stays "0" until the server answers the first chunk. Any value other than "0" or "-1" means
     * the server holds part of the file, so failures and deletes must ask it to drop that file.
     */
    private String attachId = "0"; //文件ID
    private String response; //返回的结果
    private String fileName; //文件名
    private int currentIndex = 0; //当前文件下标
    /**
     * Public static flag, true from onStartCommand until the service stops itself or is destroyed.
     */
    public static boolean running = false;
    /**
     * Retries left for postChunk; it goes back to 10 whenever a postChunk call returns.
     */
    private int retryCount = 10; //max retry count

    /**
     * 上传状态消息处理
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The service object is built on the main thread, so this handler runs there. Queue moves
        // and broadcasts therefore happen off the upload thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Failure keeps the record in the file and moves past it by raising currentIndex.
                // When the server already holds chunks, that move is left to notifyServer, whose
                // onUploadFinished(0) repeats the same steps.
                case 0:
                    // 上传出现异常
                    chunkInFlight = false;
                    Intent exceptionIntent = new Intent(ACTION_UPLOAD_EXCEPTION);
                    exceptionIntent.setPackage(context.getPackageName());
                    exceptionIntent.putExtra("data", uploadList.get(currentIndex));
                    context.sendBroadcast(exceptionIntent);
                    if (!"0".equals(attachId) && !"-1".equals(attachId)) {
                        //通知服务器删除文件
                        notifyServer(attachId, 0);
                    } else {
                        //接着下一条上传
                        resetState();
                        uploadList = loadUploadList();
                        // Example: with three records and currentIndex 2, 2 + 1 is not below 3, so
                        // the service stops instead of wrapping round to the first record.
                        if (currentIndex + 1 < uploadList.size()) {
                            currentIndex++;
                            startUpload(currentIndex);
                        } else {
                            running = false;
                            stopSelf();
                        }
                    }
                    break;
                // The guard drops a message whose record is no longer current, for example when a
                // delete or onDestroy cleared chunkInFlight after the last chunk was accepted. In
                // that case the delete path drives the queue.
                case 1:
                    // 上传完成
                    if (!chunkInFlight || currentIndex >= uploadList.size() || !uploadList.get(currentIndex).equals(msg.obj)) {
                        break;//该文件已被删除，由删除流程继续下一条
                    }
                    Intent doneIntent = new Intent(ACTION_UPLOAD_DONE);
                    doneIntent.setPackage(context.getPackageName());
                    doneIntent.putExtra("data", uploadList.get(currentIndex));
                    context.sendBroadcast(doneIntent);
                    resetState();
                    // The record is read before the list is reloaded, because removeRecord uses it
                    // as the key.
                    FileUtils.removeRecord(context, prefs.getString("user_id"), uploadList.get(currentIndex));
                    uploadList = loadUploadList();
                    // currentIndex is not raised, because removing the finished record moves the
                    // next one into the same slot. Example: A, B, C at index 0 become B, C, and
                    // index 0 now names B.
                    if (currentIndex < uploadList.size()) {
                        startUpload(currentIndex);
                    } else {
                        running = false;
                        stopSelf();
                    }
                    break;
                case 2:
                    // 上传进度
                    Intent updateIntent = new Intent(ACTION_UPLOAD_UPDATE);
                    updateIntent.setPackage(context.getPackageName());
                    updateIntent.putExtra("data", uploadList.get(currentIndex));
                    updateIntent.putExtra("progress", msg.arg1);
                    context.sendBroadcast(updateIntent);
                    break;
                // Sent by the chunk loop when attachId is "-1": the queue is reloaded and the
                // upload restarts at the same index.
                case 3:
                    // 删除文件
                    resetState();
                    uploadList = loadUploadList();
                    if (currentIndex < uploadList.size()) {
                        startUpload(currentIndex);
                    } else {
                        running = false;
                        stopSelf();
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 开启服务
     *
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The shared async client is used only for the delete request; chunks go through
        // postChunk's own client.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(context, "IDaoweiV7");
        token = prefs.getString("token");
        registerDeleteReceiver();
    }

    /**
     * 关闭服务
     *
     */
    @Override
    public void onDestroy() {
        // The receiver is removed first. The server is then asked to drop a partial upload, and
        // result 1 leaves the queue alone. Clearing chunkInFlight last stops a running loop after
        // its current post.
        running = false;
        unregisterDeleteReceiver();
        if (chunkInFlight && !"0".equals(attachId) && !"-1".equals(attachId)) {
            notifyServer(attachId, 1);
        }
        chunkInFlight = false;//the upload thread posts no more pieces
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command reloads the queue and begins again at the first record, with all
        // per-file state reset.
        running = true;
        uploadList = loadUploadList();
        if (uploadList.size() > 0) {
            currentIndex = 0;
            resetState();
            startUpload(currentIndex);//上传第一条
        } else {
            running = false;
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 解除广播
     *
     */
    private void unregisterDeleteReceiver() {
        if (deleteReceiver != null) {
            context.unregisterReceiver(deleteReceiver);
            deleteReceiver = null;
        }
    }

    /**
     * 重置上传状态
     *
     */
    private void resetState() {
        // Returns every per-file field to its starting value. uploadFile starts from offset and
        // chunkIndex as they stand, so this has to run before each new file. It also clears
        // chunkInFlight.
        lastChunkSent = false;
        chunkInFlight = false;
        offset = 0L;
        chunkIndex = 1;
        totalChunks = 0;
        lastProgress = 0;
        attachId = "0";
        fileName = "";
    }

    /**
     * Passes the "data" record of a delete broadcast to deleteUpload. Matching uses equals, so the
     * record must be exactly the same as a queue line.
     */
    private class DeleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_UPLOAD_DELETE.equals(intent.getAction())) {
                String data = intent.getStringExtra("data");
                deleteUpload(data);
            }
        }
    }

    /**
     * 删除文件
     *
     */
    private void deleteUpload(String data) {
        // When the current record is deleted, clearing chunkInFlight stops the chunk loop. The
        // queue then either waits for notifyServer's onUploadFinished(2) or drops the record here
        // and continues with the record that slides into currentIndex.
        if (data.equals(uploadList.get(currentIndex))) {//判断当前上传的文件是否是删除的文件
            //停止上传当前文件
            chunkInFlight = false;//上传停止下次就不再上传了
            FileUtils.removeRecord(context, prefs.getString("user_id"), data);//移除缓存的这条文件
            if (!"0".equals(attachId) && !"-1".equals(attachId)) {//如果已经上传了部分分片给服务器，文件有id。这时就需要通知下服务器删除文件，通知删除完毕，就继续下一条上传
                notifyServer(attachId, 2);
            } else {//如果没上传分片，就移除该item，继续下一条上传
                resetState();
                uploadList.remove(currentIndex);//移除删除的文件
                if (currentIndex < uploadList.size()) {//如果此时还有没上传完毕的文件就接着current位置开始
                    startUpload(currentIndex);
                } else {//没有文件了，就不再上传了
                    running = false;
                    stopSelf();
                }
            }
        } else {//如果是删除的队列中某条
            // When another record is deleted, the current upload goes on. The queue is re-parsed
            // with loadUploadList's rules, which also picks up records added since the last load,
            // and currentIndex follows the current record to its new position.
            String currentData = uploadList.get(currentIndex);//记录下当前正在上传的信息
            FileUtils.removeRecord(context, prefs.getString("user_id"), data);//移除缓存的这条文件
            //移除文件后，重新检查缓存的文件，是否有刚刚加入的文件
            String dataInfo = FileUtils.readSdFile(context, prefs.getString("user_id"));
            if (!TextUtils.isEmpty(dataInfo) && dataInfo.contains("!!!!")) {
                List<String> strList = new ArrayList<>();
                String[] array = dataInfo.split("!!!!");
                for (String aStr : array) {
                    if (!TextUtils.isEmpty(aStr) && aStr.contains(";;;;")) {
                        String[] detailArray = aStr.split(";;;;");
                        if (detailArray.length == 7) {//防abc这种没有值不规范的格式
                            File file = new File(detailArray[5]);
                            if (file.exists()) {//文件存在
                                strList.add(aStr);
                            }
                        }
                    }
                }
                if (strList.size() > 0) {
                    for (int i = 0; i < strList.size(); i++) {
                        // Example: while C uploads at index 2 of A, B, C, deleting A leaves B, C,
                        // so C is found at index 1. If the current record is not found,
                        // currentIndex keeps its old value.
                        if (currentData.equals(strList.get(i))) {//current上传文件位置可能被该删除的文件影响变化，找下变化后的位置
                            currentIndex = i;
                            break;
                        }
                    }
                    uploadList.clear();
                    uploadList.addAll(strList);
                } else {//没有文件了，就不再上传了
                    running = false;
                    stopSelf();
                }
            } else {//没有文件了，就不再上传了
                running = false;
                stopSelf();
            }
        }
    }

    /**
     * 加载上传列表
     *
     */
    private List<String> loadUploadList() {
        // Keeps only records with exactly seven fields whose sixth field names an existing file.
        // An empty record file, or one with no "!!!!" separator, gives an empty list.
        List<String> strList = new ArrayList<>();
        String dataInfo = FileUtils.readSdFile(context, prefs.getString("user_id"));
        if (!TextUtils.isEmpty(dataInfo) && dataInfo.contains("!!!!")) {
            String[] array = dataInfo.split("!!!!");
            for (String aStr : array) {
                if (!TextUtils.isEmpty(aStr) && aStr.contains(";;;;")) {
                    String[] detailArray = aStr.split(";;;;");
                    if (detailArray.length == 7) {//防abc这种没有值不规范的格式
                        File file = new File(detailArray[5]);
                        if (file.exists()) {//文件存在
                            strList.add(aStr);
                        }
                    }
                }
            }
        }
        return strList;
    }

    /**
     * 分片上传文件
     */
    private void uploadFile(String data) {
        // Fields 2 to 5 of the record are the data id, type, name and file path. Any exception,
        // from parsing the record to reading the JSON answer, ends in message 0.
        try {
            String[] detailArray = data.split(";;;;");
            String dataId = detailArray[2];
            String dataType = detailArray[3];
            String dataName = detailArray[4];
            String filePath = detailArray[5];
            File file = new File(filePath);
            fileName = file.getName();
            FileAccessI fileAccessI = new FileAccessI(filePath, 0);
            long length = fileAccessI.getLength();
            // Example: a 1,000,000-byte file gives ceil(1,000,000 / 409,600) = 3 chunks, at
            // offsets 0, 409,600 and 819,200. An empty file still gets one chunk, so the server
            // sees a last post.
            totalChunks = (int) Math.ceil((double) length / chunkSize);
            if (totalChunks == 0) totalChunks += 1;
            // Holding the service lock keeps a second upload task waiting until this loop ends.
            // The pool task already holds the same lock, and Java lets a thread take its own lock
            // again.
            synchronized (this) {
                // Makes at most totalChunks posts. It ends early on completion, failure, delete or
                // a cleared chunkInFlight.
                for (int count = 0; chunkInFlight && count < totalChunks; count++) {
                    if (!"-1".equals(attachId)) {//如果没有删除当前文件，就继续上传
                        chunkBuffer = fileAccessI.readBlock(offset).data;
                        RequestParams params = new RequestParams();
                        params.put("start", String.valueOf(offset));
                        params.put("rand", String.valueOf(Math.random()));
                        params.put("attach_id", attachId);
                        params.put("file", new ByteArrayInputStream(chunkBuffer), fileName);
                        params.put("os", "1");
                        params.put("ver", "9.55");
                        params.put("productid", "1");
                        String tempToken = prefs.getString("token");
                        if (!TextUtils.isEmpty(tempToken)) token = tempToken;
                        params.put("token", token);
                        // Only the first chunk names the record, as id_name_type, together with
                        // the data type; later chunks are tied to it by attach_id.
                        if (offset == 0) {
                            params.put("data_id", dataId + "_" + dataName + "_" + dataType);
                            params.put("data_type", "110");
                        }
                        if (chunkIndex == totalChunks) {
                            lastChunkSent = true;
                            params.put("status", "1");//是最后一片
                        }
                        // Blocks this pool thread for the whole post, retries included.
                        response = postChunk(ApiUrls.siteBaseUrl + ApiUrls.uploadBigFileUrl, params);
                        if (!chunkInFlight) {//the file was deleted or the service stopped meanwhile: the answer is dropped
                            return;
                        }
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject json = new JSONObject(response);
                            if (JsonDataParser.isResultOk(json)) {
                                // offset grows by the full chunk size even after a short final
                                // block; the loop ends after the last chunk, so that value is not
                                // used.
                                offset += chunkSize;
                                chunkIndex++;
                                if (lastChunkSent) {//上传最后一段数据成功
                                    handler.obtainMessage(1, data).sendToTarget();
                                    return;
                                } else {
                                    // The file name and attach id from this answer are sent with
                                    // the next chunk.
                                    fileName = JsonDataParser.getDataString(json, "file_name");
                                    attachId = JsonDataParser.getDataString(json, "attach_id");
                                    reportProgress(length);
                                }
                            } else {
                                //结果不是OK，按上传异常处理
                                handler.sendEmptyMessage(0);
                                return;
                            }
                        } else {//json为空
                            handler.sendEmptyMessage(0);
                            return;
                        }
                    } else {//如果正好点击了删除
                        chunkInFlight = false;
                        handler.sendEmptyMessage(3);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 注册删除广播
     */
    private void registerDeleteReceiver() {
        // The null check makes a repeat call do nothing. unregisterDeleteReceiver sets the field
        // back to null, which allows registering again.
        if (deleteReceiver == null) {
            deleteReceiver = new DeleteReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_UPLOAD_DELETE);
            // From API 33 the receiver is not exported: only this app's upload list can delete.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(deleteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(deleteReceiver, filter);
            }
        }
    }

    /**
     * 开始上传
     */
    private void startUpload(final int index) {
        // Without a network, message 0 is sent at once and the handler skips to the next record.
        if (NetworkUtil.isNetworkAvailable(context)) {
            ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
                @Override
                public void run() {
                    // The record is taken from uploadList when the task runs, not when it is
                    // submitted. chunkInFlight is raised only after any older loop has released
                    // the lock.
                    synchronized (VideoUploadService.this) {//starts once the previous upload thread has ended
                        chunkInFlight = true;
                        uploadFile(uploadList.get(index));
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 上报上传进度
     */
    private void reportProgress(long total) {
        // Example: after two of three chunks of a 1,000,000-byte file, offset is 819,200 and
        // progress is 81. Only values above the last one sent are posted.
        int progress = (int) (100 * (((double) offset) / total));
        if (progress > lastProgress) {
            lastProgress = progress;
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.arg1 = lastProgress;
            handler.sendMessage(msg);
        }
    }
    /**
     * 提交一个分片，失败时重试
     */
    private String postChunk(String url, RequestParams params) {
        // Returns the answer body for HTTP 200, or null once the retries run out; uploadFile
        // treats a null answer as message 0.
        String result = null;
        HttpResponse httpResponse = null;
        try {
            HttpPost post = new HttpPost(url);
            //添加数据体
            post.setEntity(params.getEntity());
            // Connection and socket timeouts are each 60 seconds per attempt.
            BasicHttpParams httpParams = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
            HttpConnectionParams.setSoTimeout(httpParams, 60000);
            PersistentCookieStore cookies = new PersistentCookieStore(context);
            // Only the first stored cookie is sent, as name=value. With an empty store get(0)
            // throws, which is not an IOException, so it reaches uploadFile's catch.
            post.setHeader("cookie", cookies.getCookies().get(0).getName()+"="+cookies.getCookies().get(0).getValue());
            DefaultHttpClient client = new DefaultHttpClient(httpParams);
            httpResponse = client.execute(post);
            //取得响应状态码
            int code = httpResponse.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == code) {
                //取得返回的字符串,即JSON字符串
                result = EntityUtils.toString(httpResponse.getEntity());
                result.replaceAll("\r\n|\n\r|\r|\n", "");
            } else {//连接错误
                // A non-200 answer waits 500 ms before retrying, while an I/O error retries at
                // once. Starting from 10, one chunk gets at most 11 attempts in all.
                if (retryCount > 0) {//重复调用
                    retryCount--;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    result = postChunk(url, params);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(retryCount>0){//重复调用
                retryCount--;
                result = postChunk(url, params);
            }
        }
        // The innermost call resets the count, so the next chunk again gets the full 10 retries.
        retryCount=10;
        return result;
    }

    /**
     * 通知服务器删除文件
     *
     * 分为三种情况：
     * 0：数据上传失败
     * 1：服务销毁时
     * 2：删除当前上传的文件时
     */
    private void notifyServer(String dataId, final int result) {
        // result is 0 after a failure, 1 from onDestroy and 2 after deleting the current record.
        // It reaches onUploadFinished once the request finishes, or at once when there is no
        // network.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // The server's attach id goes in data_id here, the field the first chunk used for its
            // own id string.
            params.put("data_id", dataId);
            params.put("data_type", "110");
            params.put("os", "1");
            params.put("productid", "1");
            params.put("ver", "9.55");
            String tempToken = prefs.getString("token");
            if (!TextUtils.isEmpty(tempToken)) token = tempToken;
            params.put("token", token);

            final CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Every stored cookie is formatted into headers for this request, whereas postChunk
            // sends only the first one.
            List<Header> cookieString = cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies());

            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.bigFileDeleteUrl, cookieString, params,null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    // Cancels this context's requests on the shared client before the queue moves
                    // on.
                    httpClient.cancelRequests(context, true);
                    onUploadFinished(result);
                    super.onFinish();
                }
            });
        } else {
            onUploadFinished(result);
        }
    }

    /**
     * 通知服务器后的操作
     *
     *  0：数据上传失败，继续上传下一条
     *  2：删除当前文件，从队列移除后继续上传
     *  其他：不处理
     */
    private void onUploadFinished(int result) {
        // Result 1 matches neither case, so onDestroy's request changes nothing here.
        switch (result) {
            case 0:
                resetState();
                uploadList = loadUploadList();
                if (currentIndex + 1 < uploadList.size()) {
                    currentIndex++;
                    startUpload(currentIndex);
                } else {
                    running = false;
                    stopSelf();
                }
                break;
            case 2:
                resetState();
                // Drops the record from the in-memory list by index without reloading; the next
                // record slides into currentIndex.
                uploadList.remove(currentIndex);
                if (currentIndex < uploadList.size()) {
                    startUpload(currentIndex);
                } else {
                    running = false;
                    stopSelf();
                }
                break;
        }
    }

}
