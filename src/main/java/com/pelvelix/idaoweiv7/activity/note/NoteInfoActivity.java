/*
 * Shows one note record, with its time, text and attached voice and image files, and lets the user
 * edit, delete or copy it. initView binds the views and click handlers. initData then reads the
 * note and its list position from the launching intent and renders them through showNote, so it
 * depends on views set in initView. An edit starts NoteAddActivity with REQUEST_CODE_EDIT; when it
 * returns data the note is fetched again from the server and marked changed, so leaving the screen
 * reports the new bean and position with result code 11. A delete posts a status update and, on an
 * ok result, returns isDelete with the position and finishes. A long press on the text opens a
 * context menu whose copy item puts the content on the clipboard.
 */
package com.pelvelix.idaoweiv7.activity.note;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.customer.CustomerNoteItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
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
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class NoteInfoActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {
    private ImageView deleteView;
    private MyGridView gridView;
    private ImageView editView;
    private TextView titleView;
    private TextView backView;
    private TextView timeView;
    private TextView contentView;
    /**
     * The record being shown; it is replaced by the freshly loaded bean after an edit and is sent
     * back to the caller on exit.
     */
    private CustomerNoteItemBean note;

    /**
     * Press and release timestamps that onTouch uses to measure how long the content was held.
     */
    private long touchDownTime;
    private long touchUpTime;
    private NoteFileAdapter adapter;
    /**
     * Index of this note in the caller's list, read from the intent and echoed back so the caller
     * can update or remove that row.
     */
    private int position;
    /**
     * Set once an edit comes back; goBack uses it to decide whether to set a result.
     */
    private boolean changed;
    private final  int RESULT_CODE = 11;
    private final int REQUEST_CODE_EDIT  = 12;
    public NoteInfoActivity() {
        changed = false;
    }

    /**
     * With no change no result is set, so the caller gets the default canceled result.
     */
    private void goBack(){
      if(changed){
          Intent intent = new Intent(mContext,NoteActivity.class);
          intent.putExtra("isChange",changed);
          intent.putExtra("position",position);
          intent.putExtra("bean",note);
          setResult(RESULT_CODE,intent);
      }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the request code and non-null data are checked, not resultCode, so any return that
        // carries data counts as an edit.
        if(requestCode == REQUEST_CODE_EDIT && data !=null ){
          changed = true;
          // The note is fetched again from the server rather than read from the returned intent.
          loadNoteDetail();
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {

        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.note_info_iv_delete : deleteNote(note);break;
            case R.id.note_info_iv_edit : {
                Intent intent = new Intent(mContext, NoteAddActivity.class);
                // Passes flag 1 and the current bean to the editor, and waits for its result under
                // REQUEST_CODE_EDIT.
                intent.putExtra("flag",1);
                intent.putExtra("bean",note);
                startActivityForResult(intent, REQUEST_CODE_EDIT);
                break;
            }
            case R.id.include_topbar_tv_back :
                goBack();
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item id 11 matches the copy case in onContextItemSelected.
        menu.add(0, 11, 0, mContext.getString(R.string.copy));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2://保存
                // Item 2 saves the image at the path stored under "noteimagepath" in shared
                // preferences, and item 3 does the same for the voice path.
                ImageOptions.saveImage(
                        mSharedPreferencesHelper.getString("noteimagepath"),
                        mContext, true);
                return true;
            case 3:
                VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("notevoicepath"), mContext);
                return true;
            case 11:
                // Copies the current note content, which is the reloaded text if an edit has
                // happened.
                ClipData clipData = ClipData.newPlainText("Label", note.content);
                ClipboardManager clipboardManager = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(clipData);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                touchUpTime = System.currentTimeMillis();
                return (touchUpTime - touchDownTime) >= 500;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_info;
    }
    /**
     * Posts the record id with the session fields and stored cookies. When the network is down,
     * only a toast is shown and no request is made.
     */
    private void loadNoteDetail() {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastCompat.makeToast(mContext,
                    R.string.no_net, Toast.LENGTH_SHORT)
                    .show();
        } else {
            RequestParams params = new RequestParams();
            params.put("record_id", note.record_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from the persistent store are formatted in browser-compatible style and
            // passed with the request.
            CookieSpecBase spec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.recordGetUrl,
                    spec.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            // When the request ends, all requests tied to this context are
                            // cancelled and the progress dialog is dismissed.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,NoteInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status shows data_fail. A 200 whose result is not ok, or
                            // whose bean fails to parse, leaves the current note as it was with no
                            // message.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    CustomerNoteItemBean bean = JsonUtils.parseObject(response,CustomerNoteItemBean.class);
                                    if(bean != null){
                                     note = bean;
                                     showNote();
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(mContext,
                                        R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }
    /**
     * Renders the current note. It is called from initData and again after each reload, so the
     * file list is rebuilt from scratch every time.
     */
    private void showNote(){
        String time = note.record_time;
        // Cuts the time at its last colon, dropping the seconds, so "10:30:45" shows as "10:30". A
        // time with no colon is shown unchanged.
        if (!TextUtils.isEmpty(time) && time.contains(":")) {
            int index = time.lastIndexOf(":");
            time = time.substring(0, index);
        }
     timeView.setText(time);
      contentView.setText(note.content);
      List<AttachFileBean> filesInfo = note.files;
        List<NoteFileBean> imageList = new ArrayList<>();
        List<NoteFileBean> voiceList = new ArrayList<>();


        // attach_type 1 becomes a voice entry (kind 1); every other type becomes an image entry
        // (kind 0).
        for(int i = 0; i < filesInfo.size(); i ++){
            if(filesInfo.get(i).getAttach_type() == 1){
                voiceList.add(new NoteFileBean(1,filesInfo.get(i).getAttach_id(),filesInfo.get(i).getAudio_duration()));
            }else{
                imageList.add(new NoteFileBean(0,filesInfo.get(i).getAttach_id(),filesInfo.get(i).getAudio_duration()));
            }
        }
        // Voice entries come before image entries in the grid order.
        List<NoteFileBean> entity  = new ArrayList<>();
        entity.addAll(voiceList);
        entity.addAll(imageList);

        adapter.setFiles(entity);
        // The same adapter is re-attached to the grid on each render.
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The long-press menu and touch listener are attached only when there is text to copy; the
        // menu itself is built by this activity's onCreateContextMenu.
        if(!TextUtils.isEmpty(note.content)) {
            contentView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    contentView.showContextMenu();
                    return true;
                }
            });
            contentView.setOnCreateContextMenuListener(this);
            contentView.setOnTouchListener(this);
        }
    }
    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The "bean" extra must be a serialized CustomerNoteItemBean, and position defaults to 0
        // when absent.
        note = (CustomerNoteItemBean)intent.getSerializableExtra("bean");
        position = intent.getIntExtra("position",0);
        titleView.setText(R.string.note);
        // The adapter is created once here and reused by every later showNote.
        adapter = new NoteFileAdapter(mContext,1);
        showNote();



    }

    @Override
    protected void initView() {
        //透明状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        timeView = (TextView) findViewById(R.id.note_info_time);
        contentView = (TextView) findViewById(R.id.note_info_content);
        gridView = (MyGridView) findViewById(R.id.note_info_gv);
        deleteView = (ImageView) findViewById(R.id.note_info_iv_delete);
        editView = (ImageView) findViewById(R.id.note_info_iv_edit);
        backView.setVisibility(View.VISIBLE);
        // Each clickable view is given an ActivityClickListener built around this activity;
        // onClick dispatches on the view id.
        backView.setOnClickListener(new ActivityClickListener(this));
        deleteView.setOnClickListener(new ActivityClickListener(this));
        editView.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * Sends status "2" for the record to the update endpoint. On an ok result it sets result 11
     * with isDelete and the position, then finishes.
     */
    private void deleteNote(final CustomerNoteItemBean bean){
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastCompat.makeToast(mContext,
                    R.string.no_net, Toast.LENGTH_SHORT)
                    .show();
        } else {
            RequestParams params = new RequestParams();
            params.put("record_id", bean.record_id);
            params.put("status", "2");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase spec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.recordUpdateUrl,
                    spec.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,NoteInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server's message is toasted for any 200 response, before the
                                // result is checked.
                                ToastCompat.makeToast(mContext,JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent intent = new Intent(mContext,NoteActivity.class);
                                    intent.putExtra("isDelete",true);
                                    intent.putExtra("position",position);
                                    setResult(RESULT_CODE, intent);
                                    finish();
                                }
                            } else {
                                ToastCompat.makeToast(mContext,
                                        R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }
}
