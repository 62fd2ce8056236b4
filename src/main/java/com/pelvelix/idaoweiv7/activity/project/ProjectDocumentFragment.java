/*
 * Lists a project's attachments in two lists, p_files and r_files, and keeps the total count in a
 * TextView owned by the host. Once the activity is created it posts the project id and loads both
 * lists, shown newest-reversed; the r_files section is shown only when that list has entries.
 * uploadFile puts a placeholder at the top of p_files, posts the file and always reloads when the
 * request finishes. removeFileAt either drops a p_files row locally or deletes it on the server
 * first. The long-press delete menu is attached to the p_files list only when the saved user id
 * matches a handle or join user of the project.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileTypeHelper;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * description：项目文件列表
 */

public class ProjectDocumentFragment extends Fragment implements AdapterView.OnItemClickListener {
    private MyListView pListView, rListView;//p_files 与 r_files 附件列表
    private LinearLayout attachLayout;//如果r_files附件的个数为0 隐藏该部分，反之显示
    private Activity activity;// activity
    /**
     * Replaced by a new parsed list on every successful load; upload and delete then change it in
     * place.
     */
    private List<ProjectAttachment> pFiles = new ArrayList<>();//p_files附件
    private List<ProjectAttachment> rFiles = new ArrayList<>();//r_files附件
    private AsyncHttpClient httpClient;
    private ProjectDocumentAdapter pAdapter, rAdapter;//附件adapter
    private LoadingDialog loadingDialog;//dialog
    private PrefsStore prefs;
    /**
     * Supplied by the host; every path writes it as the documentation label plus "(n)", where n =
     * pFiles.size() + rFiles.size(), for example 3 + 2 gives "(5)".
     */
    private TextView countText;//附件个数
    /**
     * Null when the no-argument constructor is used, which skips both the load and the
     * edit-permission check.
     */
    private ProjectListItemBean projectItem;//项目bean

    /**
     * Leaves countText and projectItem null.
     */
    public ProjectDocumentFragment() {}

    @SuppressLint("ValidFragment")
    public ProjectDocumentFragment(TextView countText, ProjectListItemBean projectItem) {
        this.countText = countText;
        this.projectItem = projectItem;
    }

    /**
     * Runs after onCreateView, so the list views and adapters the load callback fills already
     * exist.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (projectItem != null) {
            loadDocuments();//请求
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for use as the context for dialogs, prefs, cookies, toasts and request
        // cancellation.
        this.activity = (Activity) context;
    }

    // 长按上下文菜单
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // One item, id 1, labelled delete; it is only reachable on views registered in
        // onCreateView.
        menu.add(0, 1, 0, activity.getString(R.string.delete));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The client, dialog and prefs are created here, before the early return, so loadDocuments
        // can use them even without edit rights.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(activity);
        // This preference file supplies user_id for the permission check and productid, token and
        // modelid for every request.
        prefs = new PrefsStore(activity, "IDaoweiV7");
        View view = inflater.inflate(R.layout.activity_project_info_document_fragment, container, false);
        pListView = (MyListView) view.findViewById(R.id.project_info_document_fragment_plistview);
        rListView = (MyListView) view.findViewById(R.id.project_info_document_fragment_rlistview);
        attachLayout = (LinearLayout) view.findViewById(R.id.project_info_document_fragment_ll);
        pAdapter = new ProjectDocumentAdapter(activity);
        rAdapter = new ProjectDocumentAdapter(activity);

        pListView.setOnItemClickListener(new ItemClickListener(this));
        rListView.setOnItemClickListener(new ItemClickListener(this));
        boolean isModify = false;
        // Without a project the item listeners are set but no context menu is attached.
        if (projectItem == null) {
            return view;
        }
        // Each loop breaks at its first match; isModify ends up true if the user is in either
        // list.
        for (int i = 0; i < projectItem.handleUsers.size(); i++) {
            if (prefs.getString("user_id").equals(projectItem.handleUsers.get(i).user_id)) {
                isModify = true;
                break;
            }
        }
        for (int i = 0; i < projectItem.joinUsers.size(); i++) {
            if (prefs.getString("user_id").equals(projectItem.joinUsers.get(i).user_id)) {
                isModify = true;
                break;
            }
        }
        //如果有编辑权限，启动长按删除
        if (isModify) {
            // Only p_files rows offer delete; r_files rows never get the menu.
            pListView.setOnCreateContextMenuListener(this);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's id picks which backing list the position indexes into.
        ProjectAttachment attachment;
        switch (parent.getId()) {
            case R.id.project_info_document_fragment_plistview:// p_files附件
                attachment = pFiles.get(position);
                // Rows whose attach_id is empty are ignored on tap.
                if (!TextUtils.isEmpty(attachment.attach_id))//如果有附件id 就下载，预览
                {
                    //本地不存在，先下载在预览
                    FileUtils.openFile(activity, 0,
                            attachment.attach_id,
                            attachment.filename,
                            attachment.isdown);
                }
                break;
            case R.id.project_info_document_fragment_rlistview:// r_files附件
                attachment = rFiles.get(position);
                if (!TextUtils.isEmpty(attachment.attach_id))//如果有附件id 就下载，预览
                {
                    //本地不存在，先下载在预览
                    FileUtils.openFile(activity, 0,
                            attachment.attach_id,
                            attachment.filename,
                            attachment.isdown);
                }
                break;

        }
    }

    @Override
    public void onPause() {
        // Dismisses any open loading dialog and cancels requests tied to the activity when the
        // fragment pauses.
        AppUtils.dismissDialog(loadingDialog);
        this.httpClient.cancelRequests(activity, true);
        super.onPause();
    }

    /* 网络请求 */
    private void loadDocuments() {
        // Without a network only a toast appears, and only while the fragment is added.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            // "oid" is the project id; "more" is sent as "1".
            params.put("oid", projectItem.project_id);
            params.put("more", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            // The token is the stored token and modelid joined, for example "abc" and "7" give
            // "abc7"; the same joining is used for delete and upload.
            params.put("token", prefs.getString("token")+prefs.getString("modelid"));
            params.put("productid", prefs.getString("productid"));

            // Stored cookies are formatted into header form by BrowserCompatSpec and passed with
            // the request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(
                    null,
                    ApiUrls.siteBaseUrl + ApiUrls.projectDocumentsUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()),
                    params, null, new JsonHttpResponseHandler(activity) {

                        @Override
                        public void onFinish() {
                            // The dialog opened in onStart is closed here whatever the outcome.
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
                            // Status 200 with a failed result check changes nothing and shows no
                            // toast; any other status only shows a toast.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    pFiles = JsonUtils.parseDataNamedList(response, "p_files", ProjectAttachment.class);
                                    rFiles = JsonUtils.parseDataNamedList(response, "r_files", ProjectAttachment.class);

                                    // Reversed before display, so a server order of a, b, c shows
                                    // as c, b, a.
                                    Collections.reverse(pFiles);
                                    pAdapter.setAttachments(pFiles);
                                    pListView.setAdapter(pAdapter);
                                    pAdapter.notifyDataSetChanged();

                                    // With no r_files the whole section is hidden and rAdapter is
                                    // not updated.
                                    if (rFiles.size() != 0) {
                                        attachLayout.setVisibility(View.VISIBLE);
                                        Collections.reverse(rFiles);
                                        rAdapter.setAttachments(rFiles);
                                        rListView.setAdapter(rAdapter);
                                        rAdapter.notifyDataSetChanged();
                                    } else {
                                        attachLayout.setVisibility(View.GONE);
                                    }

                                    // isAdded guards getString, which needs the fragment attached
                                    // to its activity.
                                    if (isAdded()) countText.setText(getString(R.string.documentation) + "(" + (pFiles.size() + rFiles.size()) + ")");
                                }
                            } else {
                                if (isAdded()) ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            if (isAdded()) ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /* 删除选中的附件 */

    public void removeFileAt(int position) {
        if (isAdded()) {
            // The position indexes pFiles, so this only works for the p_files list.
            ProjectAttachment attaches = pFiles.get(position);
            // sendFlag 1 makes the server confirm before the row goes away; any other value is
            // removed locally at once.
            if (attaches.sendFlag == 1) {
                deleteRemoteFile(attaches);
            } else {
                pFiles.remove(attaches);
                pAdapter.notifyDataSetChanged();
                countText.setText(getString(R.string.documentation) + "(" + (pFiles.size() + rFiles.size()) + ")");
            }
        }
    }

    // 网络删除选中的附件
    private void deleteRemoteFile(final ProjectAttachment attaches) {
        if (NetworkUtil.isNetworkAvailable(activity)) {

            RequestParams params = new RequestParams();
            // The attachment id is sent as "ids".
            params.put("ids", attaches.attach_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token")+prefs.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.attachDeleteUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()),
                    params, null, new JsonHttpResponseHandler(activity) {

                        @Override
                        public void onFinish() {
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // Removes by object rather than by index, so the row is found
                                    // even if positions shifted while the request ran.
                                    pFiles.remove(attaches);
                                    pAdapter.notifyDataSetChanged();

                                    if (isAdded()) countText.setText(getString(R.string.documentation) + "(" + (pFiles.size() + rFiles.size()) + ")");
                                }
                            } else {
                                if (isAdded()) ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            if (isAdded()) ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /* 上传附件 */
    public void uploadFile(File file) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams param = new RequestParams();

            // A zero-length file only shows a toast; the upload still goes ahead.
            if (FileUtils.getFileLength(file) == 0) {
                ToastCompat.makeToast(activity, R.string.file_error, Toast.LENGTH_SHORT).show();
            }
            // The placeholder goes in at index 0 so it shows at the top; the reload on finish
            // replaces it with the server list.
            pFiles.add(0, new ProjectAttachment(
                    file.getName(), "",
                    FileUtils.formatFileSize(file),
                    AppUtils.getDateTime(), 0));
            pAdapter.setAttachments(pFiles);
            pListView.setAdapter(pAdapter);
            pAdapter.notifyDataSetChanged();
            countText.setText(getString(R.string.documentation) + "(" + (pFiles.size() + rFiles.size()) + ")");

            try {
                // If the stream cannot be opened, the catch below removes this same index-0
                // placeholder and returns before any request or service starts.
                FileInputStream fid = new FileInputStream(file);
                // The match is case-sensitive, so only these four lower-case audio extensions add
                // "durationList".
                if (file.getName().endsWith(".amr")
                        || file.getName().endsWith(".mp3")
                        || file.getName().endsWith(".wav")
                        || file.getName().endsWith(".ogg")) {
                    param.put("durationList", new FileTypeHelper().getDuration(file.getPath()));//得到音频时长
                }
                param.put("document", fid, file.getName());
            } catch (Exception e) {
                // 删除加进去的文档
                pFiles.remove(0);
                pAdapter.notifyDataSetChanged();
                countText.setText(getString(R.string.documentation) + "("+
                        (pFiles.size() + rFiles.size())+ ")");
                return;
            }
            // The tracking service starts only after the file stream opened.
            Intent it = new Intent(activity, TrackUploadService.class);
            it.putExtra("pointtype", 73);
            activity.startService(it);

            param.put("oid", projectItem.project_id);
            param.put("os", "1");
            param.put("ver", "9.55");
            param.put("productid", prefs.getString("productid"));
            param.put("token", prefs.getString("token")+prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null,ApiUrls.siteBaseUrl + ApiUrls.projectAddDocumentUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()),
                    param, null, new JsonHttpResponseHandler(activity) {

                        @Override
                        public void onFinish() {
                            // Runs after both success and failure, and the reload restores the
                            // list to the server's state.
                            httpClient.cancelRequests(activity, true);
                            if (isAdded()) {
                                loadDocuments();
                            }
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A 200 response is not checked for a result flag; the reload in
                            // onFinish shows whether the file arrived.
                            if (statusCode != 200) {
                                if (isAdded()) ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            if (isAdded()) ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

}
