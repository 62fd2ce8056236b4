/*
 * Shows one record of a form whose fields are defined on the server, and offers actions on it that
 * depend on how the screen was opened. loadDetail posts the table and data ids and receives a list
 * of field beans. renderContent then builds one label, value and separator group per field inside
 * mLlContent. While building, it records clickable field views in maps keyed by their view id, and
 * onClick later looks a tapped id up in those maps to pick the screen to open. Editing, handling
 * and copying run as child activities, and their results trigger a reload or further requests.
 * Copying first obtains a fresh or recent location, coordinated by the dialog, a broadcast
 * receiver and mHandler, before requestCopy posts.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;
import app.notification.PushNotifier;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ApplyTableInfoActivity;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.apply.PayoutInfoActivity;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.activity.order.GoodsSelectedAdapter2;
import com.pelvelix.idaoweiv7.activity.tablehandle.FieldConfig;
import com.pelvelix.idaoweiv7.activity.tablehandle.TableHandleSelectPrcListActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Most behavior branches on mFlag from the launching intent. Flag 0 offers the operate menu, flags
 * 2 and 3 offer handling, and flags 5 and 6 hide the status, id and process sections. Flags 6 and
 * 7 may show the edit icon. Nested detail screens are opened with flag 4 or 5.
 */
public class TableInfoActivity extends BaseActivity implements View.OnClickListener {
	private LocationHelper mLocationHelper;
	private Drawable mArrowDrawable;
	/**
	 * Comma-prefixed user ids gathered from fields of ftype 23 with handle_type 1, for example
	 * ",u5,u7". showOperateDialog matches the current user against this list to decide whether to
	 * offer editing.
	 */
	private StringBuilder mUserIdsBuilder=new StringBuilder();
	private ScrollView mSvScrollView;
	private TextView mTvBack;
	private ImageView mIvEdit;
	private ImageView mIvPrint;
	private TextView mTvOperate;
	private TextView mTvTitle;
	private TextView mTvStatus;
	private TextView mTvTableId;
	private TextView mTvCreateTime;
	private TextView mTvUserName;
	private TextView mTvProcPeopleLine;
	private TextView mTvProcPeople;
	private LinearLayout mLlProcPeople;
	private LinearLayout mLlContent;
	private LinearLayout mLlProc;
	private MyListView mLvProc;
	private Dialog mChooseImageDialog;
	private TableProcessedAdapter mProcessedAdapter;
	private Dialog mDeleteNoticeDialog;
	/**
	 * Entry mode read from the "flag" extra, defaulting to 0. It selects the toolbar buttons, the
	 * hidden sections and the extras forwarded to the editor.
	 */
	private int mFlag;
	/**
	 * Read from the "modelflag" extra and only forwarded unchanged to the editor and to nested
	 * detail screens.
	 */
	private int mModelFlag;
	/**
	 * Read only when mFlag is 6 or 7, and forwarded to the editor only when mFlag is 6.
	 */
	private int mNeedSign;
	private boolean mIsEdit;
	private String mTid;
	private String mDataId;
	/**
	 * The data of the "defined_status" field from the last render. It is sent as "status" to the
	 * handle screen when mFlag is 2, and it gates the flag-7 edit icon.
	 */
	private String mStatusValue;
	private String mLogId;
	private String mOwnerUserId;
	/**
	 * Set only when mFlag is 0. showOperateDialog reads it, so that dialog must not open before a
	 * render has found a "defined_status" field.
	 */
	private DefinedBean mStatusBean;
	/**
	 * Touch-down and touch-up times of a value view, compared in its touch listener to detect a
	 * hold of 500 ms or more.
	 */
	private long mTouchDownTime;
	private long mTouchUpTime;
	private IDaoweiApplication mApp;
	/**
	 * Text of the value view whose context menu was built last. The copy menu item puts this text
	 * on the clipboard.
	 */
	private String mCopyContent;
	private List<DefinedBean> mDatas=new ArrayList<DefinedBean>();
	/**
	 * Maps a view id, which is the field's field_id, to its bean. This map holds ftype 24 detail
	 * links; mPayoutDatas holds ftype 28 document links and mRelationDatas holds ftype 19 relation
	 * lists. onClick's default branch searches them in that order, and renderContent clears all
	 * three before each rebuild.
	 */
	private Map<Integer,DefinedBean> mDetialDatas=new HashMap<Integer,DefinedBean>();
	private Map<Integer,DefinedBean> mPayoutDatas=new HashMap<Integer,DefinedBean>();
	private Map<Integer,DefinedBean> mRelationDatas=new HashMap<Integer,DefinedBean>();
	/**
	 * Request codes and message ids must differ from each other because onActivityResult and
	 * mHandler dispatch on them.
	 */
	private final int REQUEST_EDIT=11;
	private final int REQUEST_HANDLE=12;
	private final int MSG_LOCATION=13;
	private final int MSG_LOCATION_TIMEOUT=14;
	private final int REQUEST_COPY=15;
	/**
	 * Context-menu item id for the copy action, added by each value view's context menu listener.
	 */
	private final int COPY_MENU_ID=106;
	/**
	 * Set once anything on the server may have changed. goBack then reports "ispost" to the
	 * caller.
	 */
	private boolean mDataChanged=false;
	/**
	 * Guard for one copy attempt. While it is true, the first location broadcast that arrives with
	 * a location is turned into a single MSG_LOCATION. It is cleared by that broadcast or by the
	 * timeout, and reset to true when the copy request finishes.
	 */
	private boolean mIsFrist=true;
	/**
	 * Non-null only while registered. Register and unregister both check it, so neither runs
	 * twice.
	 */
	private LocationReceiver mLocationReceiver=null;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_table_info;
	}
	@Override
	protected void initView() {
		//状态栏的颜色
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		// The application object holds the last location and its timestamp, which the copy flow
		// reads and updates.
		mApp=(IDaoweiApplication) getApplication();
		mSvScrollView=(ScrollView) findView(R.id.table_info_ll_sv);
		mTvBack=(TextView) findView(R.id.table_info_title_tv_back);
		mIvEdit=(ImageView) findView(R.id.table_info_title_iv_motify);
		mIvPrint=(ImageView) findView(R.id.table_info_title_iv_print);
		mTvOperate=(TextView) findView(R.id.table_info_title_tv_operate);
		mTvTitle=(TextView) findView(R.id.table_info_title_tv_title);
		mTvStatus=(TextView) findView(R.id.table_info_tv_status);
		mTvTableId=(TextView) findView(R.id.table_info_tv_tableid);
		mTvCreateTime=(TextView) findView(R.id.table_info_tv_createtime);
		mTvUserName=(TextView) findView(R.id.table_info_tv_username);
		mTvProcPeopleLine=(TextView) findView(R.id.table_info_tv_prced_people_line);
		mTvProcPeople=(TextView) findView(R.id.table_info_tv_prced_people);
		mLlProcPeople=(LinearLayout) findView(R.id.table_info_ll_prced_people);
		mLlContent=(LinearLayout) findView(R.id.table_info_ll_content);
		mLlProc=(LinearLayout) findView(R.id.table_info_ll_prc);
		mLvProc=(MyListView) findView(R.id.table_info_prc_listview);

		mTvTitle.setText(R.string.table_info_title);
		mTvBack.setVisibility(View.VISIBLE);
		// The back button, the operate button and the print icon all route through onClick by view
		// id.
		mTvBack.setOnClickListener(new ActivityClickListener(this));
		mTvOperate.setOnClickListener(new ActivityClickListener(this));
		mIvPrint.setOnClickListener(new ActivityClickListener(this));
    	
	}
	@Override
	protected void initData() {
		// The "tid" and "did" extras identify the record. Every request and every child screen
		// built here reuses them.
		Intent intent=getIntent();
		mFlag=intent.getIntExtra("flag", 0);
		mModelFlag=intent.getIntExtra("modelflag", 0);
    	mTid=intent.getStringExtra("tid");
    	mDataId=intent.getStringExtra("did");
    	// Only flags 6 and 7 carry edit permission and signing extras; flag 7 also carries a log
    	// id for the editor.
    	if(mFlag==6||mFlag==7) {
    		mIsEdit=intent.getBooleanExtra("isEdit", false);
        	mNeedSign=intent.getIntExtra("need_sign", 0);
        	if(mFlag==7) {
        		mLogId=intent.getStringExtra("log_id");
        	}
        	// With flag 7 the edit icon is not shown here. renderContent shows it later, only if
        	// the record's status data is "0".
        	if(mFlag==6&&mIsEdit) {
        		mIvEdit.setVisibility(View.VISIBLE);
        		mIvEdit.setOnClickListener(new ActivityClickListener(this));
        	}
    	}

		// setCompoundDrawables draws a drawable only after its bounds are set, so the shared arrow
		// gets its intrinsic size here before relation and link rows use it.
		mArrowDrawable=ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
		mArrowDrawable.setBounds(0, 0, mArrowDrawable.getMinimumWidth(), mArrowDrawable.getMinimumHeight());

    	// The adapter must exist before loadDetail because renderContent fills it from the
    	// "defined_proc_list" field. It is also given the process-people text view.
    	mProcessedAdapter=new TableProcessedAdapter(context,mTvProcPeople,mFlag);
		// A location helper, used only by the copy flow in showOperateDialog and stopped in
		// onPause and in mHandler.
		mLocationHelper = new LocationHelper(getApplicationContext(),mApp,null);
    	loadDetail(mTid, mDataId);
	}
	
	/**
	 * Dispatches clicks from fixed toolbar and dialog buttons by id. Any other id is treated as a
	 * field view created in renderContent and looked up in the three field maps.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.table_info_title_tv_back:
			goBack();
			break;
		case R.id.table_info_title_iv_motify:
			// Editing is refused while a local pending upload exists for this record.
			if (hasNoPendingUpload()) {
				Intent intent=new Intent(context, TableAddActivity.class);
				intent.putExtra("flag", mFlag);
				intent.putExtra("tid", mTid);
				intent.putExtra("did", mDataId);
				if(mFlag==6) {
					intent.putExtra("need_sign", mNeedSign);
				} else if(mFlag==7) {
					intent.putExtra("log_id", mLogId);
				}
				startActivityForResult(intent, REQUEST_EDIT);
			} else {
				ToastCompat.makeToast(context, R.string.table_motify_with_video_upload_text,Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.table_info_title_iv_print:
			// Builds the print address from the table id and the data id as query parameters.
			AppUtils.openPrintPage(TableInfoActivity.this, ApiUrls.tablePrintUrl+"tid="+mTid+"&dataid="+mDataId,context.getString(R.string.print_table));
			break;
		// Both the cancel button and the dimmed background dismiss the operate dialog.
		case R.id.orderinfo_chooseimg_btn_cancle:
		case R.id.orderinfo_chooseimg_tv_bg:
			mChooseImageDialog.cancel();
			break;
		case R.id.table_info_title_tv_operate:
			// Flag 0 opens the local operate menu. Flags 2 and 3 open the handle screen, and only
			// flag 2 also passes the current status value.
			if(mFlag==0) {
				showOperateDialog();
			} else if(mFlag==2||mFlag==3) {
				Intent intent=new Intent(context, TableHandleSelectPrcListActivity.class);
				intent.putExtra("tid", mTid);
				intent.putExtra("dataid", mDataId);
				if(mFlag==2) {
					intent.putExtra("status", mStatusValue);
				}
				startActivityForResult(intent, REQUEST_HANDLE);
			}
			break;
		case R.id.dialog_notice_cancle:
			mDeleteNoticeDialog.cancel();
			break;
		// Confirm in the delete dialog acts on the process item that was selected last. For
		// viewType 0 it deletes a review by its regex id. Otherwise the item's third child holds
		// "tid,dataid"; for example "t1,d9" deletes table t1, record d9 in mode 1, which then
		// removes that item from the list.
		case R.id.dialog_notice_confirm:
			mDeleteNoticeDialog.cancel();
			if(mProcessedAdapter.getSelected().getViewType()==0) {
				requestDeleteReview();
			} else {
				requestOperation(mProcessedAdapter.getSelected().getChildren().get(2).getValue().split(",")[0], mProcessedAdapter.getSelected().getChildren().get(2).getValue().split(",")[1], 1);
			}
			break;
		default:
			// Views registered in renderContent use the field_id as their view id, so the id alone
			// finds the bean.
			if(mDetialDatas.containsKey(v.getId())) {
				DefinedBean data=mDetialDatas.get(v.getId());
				// Memo "2" marks a link to an apply record. Its data "tid,…" supplies the tid from
				// the first part, and a log id with commas turned to dashes; "a,b" becomes "a-b".
				if("2".equals(data.getMemo())) {
				  Intent intent = new Intent(context, ApplyTableInfoActivity.class);
				  intent.putExtra("tid", data.getData().split(",")[0]);
				  intent.putExtra("log_id", data.getData().replaceAll(",", "-"));
				  intent.putExtra("flag", 3);
				  context.startActivity(intent);
				} else {
					// Any other memo opens another form record in this activity with flag 4,
					// taking tid and dataid from data "tid,did".
					Intent intent = new Intent(context, TableInfoActivity.class);
				  intent.putExtra("tid", data.getData().split(",")[0]);
				  intent.putExtra("did", data.getData().split(",")[1]);
				  intent.putExtra("modelflag", mModelFlag);
				  intent.putExtra("flag", 4);
					context.startActivity(intent);
				}
			} else if(mRelationDatas.containsKey(v.getId())){
				// The relation bean is handed over through a static field instead of intent
				// extras, so it must be set before the activity starts.
				TableRelationInfoActivity.relationInfo = mRelationDatas.get(v.getId());
				Intent intent = new Intent(context, TableRelationInfoActivity.class);
				context.startActivity(intent);
			} else if(mPayoutDatas.containsKey(v.getId())) {
				DefinedBean data=mPayoutDatas.get(v.getId());
				// The ftype 28 value has the form "label;id". The part after the first ";" is the
				// target document id; for example "P-12;88" gives "88".
				String id=data.getValue().split(";")[1];
				Intent intent = new Intent(context, PayoutInfoActivity.class);
				// Document type codes "1" to "6" choose PayoutInfoActivity's flag and the extra
				// name for the id. Any other code starts the activity with neither extra.
				switch (data.getData()) {
				case "1":
					intent.putExtra("flag", 9);
					intent.putExtra("holidy_id", id);
					break;
				case "2":
					intent.putExtra("flag", 10);
					intent.putExtra("request_id", id);
					break;
				case "3":
					intent.putExtra("flag", 11);
					intent.putExtra("travel_id", id);
					break;
				case "4":
					intent.putExtra("flag", 12);
					intent.putExtra("payout_id", id);
					break;
				case "5":
					intent.putExtra("flag", 21);
					intent.putExtra("overtime_id", id);
					break;
				case "6":
					intent.putExtra("flag", 25);
					intent.putExtra("add_id", id);
					break;
				default:
					break;
				}
				context.startActivity(intent);
			}
			break;
		}
	}
	/**
	 * Any result carrying data from the editor or the handle screen counts as a change and reloads
	 * the record. A result without data falls through to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data!=null&&requestCode==REQUEST_EDIT) {
			mDataChanged=true;
			loadDetail(mTid,mDataId);
		} else if(data!=null&&requestCode==REQUEST_HANDLE) {
			mDataChanged=true;
			loadDetail(mTid,mDataId);
		} else if(data!=null&&requestCode==REQUEST_COPY) {
			String dataId=data.getStringExtra("dataid");
			if(!TextUtils.isEmpty(dataId)) {
				requestOperation(mTid, dataId, 2);
			} else {
				mDataChanged=true;
				goBack();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onBackPressed() {
		goBack();
	}
    /**
     * Used for both the back button and system back. The caller receives REQUEST_HANDLE as the
     * result code with "ispost" true only when mDataChanged is set; otherwise no result is set.
     */
    private void goBack() {
    	if (mDataChanged) {
			Intent intent = new Intent();
			intent.putExtra("ispost", true);
			setResult(REQUEST_HANDLE, intent);
		}
	    finish();
	}
	/**
	 * Opens the operate dialog in place of an options menu, only once data has loaded, the mode is
	 * 0 and the operate button is showing. Returning false keeps the system menu from appearing.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(mDatas.size()!=0&&mFlag==0&&mTvOperate.getVisibility()==View.VISIBLE) {
			showOperateDialog();
		}
		return false;
	}
	/**
	 * Item 31 reopens the selected process entry: a review (viewType 0) opens TablePrcActivity
	 * with its review id, and other entries open the editor on the linked record. Item 32 asks for
	 * delete confirmation. The copy and save items act on values stored beforehand.
	 */
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
			case 31:
				if(mProcessedAdapter.getSelected().getViewType()==0) {
					Intent intent=new Intent(context, TablePrcActivity.class);
			    	intent.putExtra("flag", 1);
			    	intent.putExtra("tid", mTid);
			    	intent.putExtra("dataid", mDataId);
			    	intent.putExtra("review_id",mProcessedAdapter.getSelected().getRegex());
			    	startActivityForResult(intent, REQUEST_HANDLE);
				} else {
					Intent intent=new Intent(context, TableAddActivity.class);
					intent.putExtra("flag", 3);
					intent.putExtra("process_tableid", mTid);
			    	intent.putExtra("process_dataid", mDataId);
					intent.putExtra("tid", mProcessedAdapter.getSelected().getChildren().get(2).getValue().split(",")[0]);
					intent.putExtra("did", mProcessedAdapter.getSelected().getChildren().get(2).getValue().split(",")[1]);
					startActivityForResult(intent, REQUEST_HANDLE);
				}
				return true;
			case 32:
				showDeleteDialog();
				return true;
			case COPY_MENU_ID:
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText("Label", mCopyContent));
				return true;
			case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
				// The voice file path comes from preferences under "willSaveVoicePath", which this
				// method only reads.
				VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"), context);
				return true;
			default:
				break;
        }
        return super.onContextItemSelected(item);
    }
	@Override
	protected void onResume() {
		// Clears any notification about handled tables whenever this screen comes to the front.
		PushNotifier.cancelTableHandled();
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Leaving the screen ends any copy location attempt and stops voice playback, so the
		// receiver is not left registered while paused.
		unregisterLocationReceiver();
		mLocationHelper.stopLocation(0);
		 //停止播放
        VoicePlayer.getInstance(context).stop();
		super.onPause();
	}
	/**
	 * Builds the bottom operate sheet from numeric choices. 1 edits, 2 deletes, 3 copies, 4
	 * prints, and 3 and 4 are always offered. Edit and delete appear only when the status data is
	 * "0". Edit also needs the user to own the record or to be in mUserIdsBuilder, while delete
	 * needs ownership.
	 */
	private void showOperateDialog() {
		mChooseImageDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		mChooseImageDialog.setContentView(R.layout.dialog_order_info_chooseimg);
		Window dialogWindow = mChooseImageDialog.getWindow();
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);// 设置宽高
		Button btnCancle = (Button) mChooseImageDialog.findViewById(R.id.orderinfo_chooseimg_btn_cancle);
		GridView gvChoiceGridView=(MyGridView)mChooseImageDialog.findViewById(R.id.orderinfo_chooseimg_gv_gridview);
		TextView tvBg=(TextView) mChooseImageDialog.findViewById(R.id.orderinfo_chooseimg_tv_bg);
		final List<Integer> choices=new ArrayList<Integer>();
		if("0".equals(mStatusBean.getData())) {
			// Wrapping both sides in commas makes the match exact. The ids ",u5,u7" become
			// ",,u5,u7," which contains ",u7," but not ",u," for a user "u".
			if(mSharedPreferencesHelper.getString("user_id").equals(mOwnerUserId)||("," + mUserIdsBuilder.toString() + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) {
				choices.add(1);
			}
			if(mSharedPreferencesHelper.getString("user_id").equals(mOwnerUserId)) {
				choices.add(2);
			}
		}
		choices.add(3);
		choices.add(4);
		OrderChoiceAdapter adapter = new OrderChoiceAdapter(context);
		adapter.setChoices(choices);
		gvChoiceGridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		btnCancle.setOnClickListener(new ActivityClickListener(this));
		tvBg.setOnClickListener(new ActivityClickListener(this));
		// Each handler first cancels the dialog, then checks for pending uploads, except print,
		// which never checks.
		gvChoiceGridView.setOnItemClickListener((parent, view, position, id) -> {
			if(choices.get(position)==1) {
				mChooseImageDialog.cancel();
				if(hasNoPendingUpload()){
					Intent intent=new Intent(context, TableAddActivity.class);
					intent.putExtra("flag", 1);
					intent.putExtra("tid", mTid);
					intent.putExtra("did", mDataId);
					intent.putExtra("modelflag",mModelFlag);
					startActivityForResult(intent, REQUEST_EDIT);
				} else{
					ToastCompat.makeToast(context, R.string.table_motify_with_video_upload_text,Toast.LENGTH_SHORT).show();
				}
			} else if(choices.get(position)==2) {
				mChooseImageDialog.cancel();
				if(hasNoPendingUpload()){
					// Mode 0 deletes the whole record. On success the screen returns REQUEST_EDIT
					// with "ispost" and finishes.
					requestOperation(mTid, mDataId,0);
					} else {
					ToastCompat.makeToast(context, R.string.table_delete_with_video_upload_text,Toast.LENGTH_SHORT).show();
					}
					} else if(choices.get(position)==3) {
					mChooseImageDialog.cancel();
					if (hasNoPendingUpload()){
					if (!NetworkUtil.isNetworkAvailable(context)){
					ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
					} else {
					AppUtils.showDialog(mProgressDialog, TableInfoActivity.this);
					// A cached location counts only if it exists and AppUtils.isWithinFiveMinutes accepts
					// its time. Otherwise a fresh fix is started and raced against a 10000 ms
					// timeout. Either path ends in exactly one requestCopy, and the timeout path
					// sends it even if no location arrived.
					if (mApp.getLocation()==null||(!AppUtils.isWithinFiveMinutes(mApp.getLocationTime()))){
						mIsFrist=true;
						registerLocationReceiver();
						mLocationHelper.setMode(0);
						mLocationHelper.startLocation();
						mHandler.sendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT, 10000);
					} else {
						// Clearing a leftover timeout and marking the attempt done before
						// requesting keeps an old timeout or a late broadcast from sending a
						// second copy.
						mHandler.removeMessages(MSG_LOCATION_TIMEOUT);
						mIsFrist=false;
						requestCopy();
					}
					}
					} else {
					ToastCompat.makeToast(context, R.string.table_copy_with_video_upload_text,Toast.LENGTH_SHORT).show();

					}
					} else if(choices.get(position)==4) {
					mChooseImageDialog.cancel();
					AppUtils.openPrintPage(TableInfoActivity.this,ApiUrls.tablePrintUrl + "tid=" + mTid + "&dataid=" + mDataId,context.getString(R.string.print_table));

					}
        	});
		mChooseImageDialog.show();
	}
	/**
	 * Confirm and cancel come back through onClick. Confirm then acts on the process item that
	 * mProcessedAdapter reports as selected.
	 */
	private void showDeleteDialog() {
		mDeleteNoticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		mDeleteNoticeDialog.setContentView(R.layout.dialog_notice);
		Window dialogWindow = mDeleteNoticeDialog.getWindow();
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 设置宽高
		mDeleteNoticeDialog.setCanceledOnTouchOutside(true);// 点击边缘可消失
		Button btnCancle = (Button) mDeleteNoticeDialog.findViewById(R.id.dialog_notice_cancle);
		Button btnConfirm = (Button) mDeleteNoticeDialog.findViewById(R.id.dialog_notice_confirm);
		TextView tvContent = (TextView) mDeleteNoticeDialog.findViewById(R.id.dialog_notice_content);
		tvContent.setText(context.getString(R.string.delete_content));
		btnConfirm.setOnClickListener(new ActivityClickListener(this));
		btnCancle.setOnClickListener(new ActivityClickListener(this));
		mDeleteNoticeDialog.show();
	}
    /**
     * Accepts only the location action, and only while mIsFrist is true and the application
     * already holds a location, so at most one MSG_LOCATION is sent per attempt.
     */
    private class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location") && mIsFrist && mApp.getLocation() != null) {
				mIsFrist = false;
				mHandler.sendEmptyMessage(MSG_LOCATION);
			}
		}

	}
	/**
	 * Called on each copy attempt that needs a fresh fix. The null check keeps a second attempt
	 * from registering a second receiver.
	 */
	private void registerLocationReceiver() {
		if (mLocationReceiver == null) {
			mLocationReceiver = new LocationReceiver();
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("com.pelvelix.idaoweiv7.location");
			//注册广播
			registerReceiver(mLocationReceiver, myIntentFilter);
		}
	}

	/**
	 * 注销广播
	 */
	private void unregisterLocationReceiver() {
		// Safe to call repeatedly from onPause and from both handler paths, because the field is
		// cleared after unregistering.
		if (null != mLocationReceiver) {
			unregisterReceiver(mLocationReceiver);
			mLocationReceiver = null;
		}
	}
	/**
	 * Ends a copy attempt on the main thread. Both messages stop location updates and drop the
	 * pending timeout before calling requestCopy. Only MSG_LOCATION stamps the application's
	 * location time, so a later copy within the allowed age can reuse that fix.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOCATION_TIMEOUT:
				unregisterLocationReceiver();
				mLocationHelper.stopLocation(0); // 停止定位
				mHandler.removeMessages(MSG_LOCATION_TIMEOUT);
				// Clearing the flag on timeout stops a fix that arrives later from sending another
				// MSG_LOCATION.
				mIsFrist = false;
				requestCopy();
				break;
	        case MSG_LOCATION:
				unregisterLocationReceiver();
				mLocationHelper.stopLocation(0); // 停止定位
				mApp.setLocationTime(System.currentTimeMillis()); //设置定位的时间
				mHandler.removeMessages(MSG_LOCATION_TIMEOUT);
				requestCopy();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};

	
	/**
	 * Loads all field beans for one record. Without network it only shows a toast and leaves the
	 * current views unchanged. The token parameter is the stored token with the model id appended,
	 * and cookies from the persistent store are sent as a formatted header.
	 */
	private void loadDetail(String tid, String dataid) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastCompat.makeToast(context, R.string.no_net,Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tid", tid);
		params.put("dataid", dataid);
		params.put("edit", "0");
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", mSharedPreferencesHelper.getString("productid"));
		params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
		CookieSpecBase cookieSpecBase=new BrowserCompatSpec();
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.defTableDataInfoUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

			@Override
			public void onStart() {
		    	AppUtils.showDialog(mProgressDialog, TableInfoActivity.this);
				super.onStart();
			}
					
			@Override
			public void onFinish() {
		    	AppUtils.dismissDialog(mProgressDialog);
		    	// Cancels every request still tied to this context once this one finishes.
		    	mAsyncHttpClient.cancelRequests(context, true);
				super.onFinish();
			}
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				if(statusCode==200) {
					if(JsonDataParser.isResultOk(response)) {
						// mDatas is replaced only when the result is OK. An empty list skips
						// rendering, so the previous views stay on screen.
						mDatas=JsonUtils.parseDataArray(response, DefinedBean.class);
						if(mDatas.size()!=0) {
							renderContent();
						}
					}
				} else {
		    		ToastCompat.makeToast(context,R.string.data_fail,Toast.LENGTH_SHORT).show();
		    	}
				super.onSuccess(statusCode, response);
			}
			
		});
	}
	/**
	 * Creates a server-side copy of this record, attaching a location record, or an
	 * unknown-location record when the application has no location. On success the editor opens on
	 * the new id with flag 5, and its result arrives under REQUEST_COPY.
	 */
	private void requestCopy(){
		RequestParams params = new RequestParams();
		params.put("tableId", mTid);
		params.put("dataId", mDataId);
		LocationRecord record=null;
		BDLocation location=mApp.getLocation();
		if (null != location) {
			record=new LocationRecord().recordLocation(location, mSharedPreferencesHelper);
		} else {
			record=new LocationRecord().recordUnknownLocation(mSharedPreferencesHelper);
		}
		// The location record is sent as a string in the "data" parameter. Its format is defined
		// by LocationRecord.
		params.put("data", record.toString());
		params.put("offset", "0");
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", mSharedPreferencesHelper.getString("productid"));
		params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
		CookieSpecBase cookieSpecBase=new BrowserCompatSpec();
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.defTableCopyUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

			@Override
			public void onFinish() {
				// Resetting the flag here re-arms the location guard for the next copy attempt,
				// whether this request succeeded or failed.
				mIsFrist = true;
				AppUtils.dismissDialog(mProgressDialog);
				mAsyncHttpClient.cancelRequests(context, true);
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				if(statusCode==200) {
					if(JsonDataParser.isResultOk(response)) {
						Intent intent=new Intent(context, TableAddActivity.class);
						intent.putExtra("flag", 5);
						intent.putExtra("tid", mTid);
						// The response's data string is the id of the newly created copy.
						intent.putExtra("did", JsonDataParser.getDataString(response));
						intent.putExtra("modelflag", mModelFlag);
						startActivityForResult(intent, REQUEST_COPY);
					} else {
						ToastCompat.makeToast(context,JsonDataParser.getMessage(response),Toast.LENGTH_SHORT).show();
		    		}
				} else {
					ToastCompat.makeToast(context, R.string.data_fail,Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(statusCode, response);
			}
			
		});
	}
	/**
	 * Posts a delete for the given record. Mode 0 deletes this screen's record and closes it, and
	 * mode 1 deletes a linked process record and removes its row. Mode 2 is silent: no network
	 * toast, no progress dialog and no handling of the result. It is used to discard an unsaved
	 * copy.
	 */
	private void requestOperation(String tid,String dataid,final int mode) {
		if(!NetworkUtil.isNetworkAvailable(context)) {
			if(mode!=2) {
				ToastCompat.makeToast(context, R.string.no_net,Toast.LENGTH_SHORT).show();
			}
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tid", tid);
		params.put("dataid", dataid);
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", mSharedPreferencesHelper.getString("productid"));
		params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
		CookieSpecBase cookieSpecBase=new BrowserCompatSpec();
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.defTableDataDelUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

			@Override
			public void onStart() {
				if(mode!=2) {
		    		AppUtils.showDialog(mProgressDialog, TableInfoActivity.this);
				}
				super.onStart();
			}

			@Override
			public void onFinish() {
		    	AppUtils.dismissDialog(mProgressDialog);
		    	mAsyncHttpClient.cancelRequests(context, true);
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				if(mode!=2) {
		    		if(statusCode==200) {
			    		// For modes 0 and 1 the server's message is shown whether or not the
			    		// result is OK.
			    		ToastCompat.makeToast(context,JsonDataParser.getMessage(response),Toast.LENGTH_SHORT).show();
			    		if(JsonDataParser.isResultOk(response)) {
			    			if(mode==0) {
			    				Intent intent = new Intent(context, TableListActivity.class);  
								intent.putExtra("ispost", true);  
								setResult(REQUEST_EDIT, intent);
								finish();
			    			} else {
			    				removeCurrentProcItem();
			    			}
			    		}
			    	} else {
			    		ToastCompat.makeToast(context,R.string.data_fail,Toast.LENGTH_SHORT).show();
			    	}
				}
				super.onSuccess(statusCode, response);
			}

		});
	}
	/**
	 * Deletes the selected review entry using the selected item's regex as the review id. On
	 * success the row is removed locally, with no reload.
	 */
	private void requestDeleteReview() {
		if(!NetworkUtil.isNetworkAvailable(context)) {
			ToastCompat.makeToast(context, R.string.no_net,Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("review_id", mProcessedAdapter.getSelected().getRegex());
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", mSharedPreferencesHelper.getString("productid"));
		params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
		CookieSpecBase cookieSpecBase=new BrowserCompatSpec();
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.defReviewDelUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

			@Override
			public void onStart() {
				AppUtils.showDialog(mProgressDialog, TableInfoActivity.this);
				super.onStart();
			}
			
			@Override
			public void onFinish() {
		    	AppUtils.dismissDialog(mProgressDialog);
		    	mAsyncHttpClient.cancelRequests(context, true);
				super.onFinish();
			}
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
	    		if(statusCode==200) {
		    		ToastCompat.makeToast(context,JsonDataParser.getMessage(response),Toast.LENGTH_SHORT).show();
		    		if(JsonDataParser.isResultOk(response)) {
		    			removeCurrentProcItem();
		    		}
		    	} else {
		    		ToastCompat.makeToast(context,R.string.data_fail,Toast.LENGTH_SHORT).show();
		    	}
				super.onSuccess(statusCode, response);
			}
		});
	}
	/**
	 * Rebuilds the whole field area from mDatas. It first sets toolbar visibility by mode, then
	 * adds views per field according to ftype, and finally scrolls to the top. It can run many
	 * times after edits, so the link maps are cleared first and mLlContent is emptied.
	 */
	private void renderContent() {
		mDetialDatas.clear();
		mPayoutDatas.clear();
		mRelationDatas.clear();
		// The print icon is shown for every mode except 0, where printing is offered in the
		// operate menu instead.
		mIvPrint.setVisibility(View.VISIBLE);
		switch (mFlag) {
		  case 0:
			  mIvPrint.setVisibility(View.GONE);
			  mTvOperate.setText(R.string.operate);
			  mTvOperate.setVisibility(View.VISIBLE);
			  break;
		  case 2:
		  case 3:
			  mTvOperate.setText(R.string.handle);
			  mTvOperate.setVisibility(View.VISIBLE);
			  break;
		  case 5:
		  case 6:
			  mTvStatus.setVisibility(View.GONE);
			  mTvTableId.setVisibility(View.GONE);
			  mLlProc.setVisibility(View.GONE);
			  mLlProcPeople.setVisibility(View.GONE);
			  mTvProcPeopleLine.setVisibility(View.GONE);
			  break;
		   default:
			  break;
		}
		mLlContent.removeAllViews();
		// lp5 is a full-width 1 px separator. lp6 is a label with no value below it (20 px above
		// and below), and lp8 is a label above a value (20 px above, 10 px below).
		LinearLayout.LayoutParams lp5=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams lp6=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp6.setMargins(0,20,0,20);
		LinearLayout.LayoutParams lp8=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp8.setMargins(0,20,0,10);
		TextView line=new TextView(this);
		line.setBackgroundResource(R.color.line);
		mLlContent.addView(line,lp5);
		for(int i=0;i<mDatas.size();i++) {
			DefinedBean data=mDatas.get(i);
			switch (data.getFtype()) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 25:
			case 7:
			case 8:
			case 9:
			case 10:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 26:
			case 27:
			case 32:
				// Some enames are not drawn in the content area. Instead they fill the header
				// views or feed state: the status, the display id, the creation date, the owner
				// and the process list.
				if("defined_status".equals(data.getEname())) {
					mStatusValue=data.getData();
					if(mFlag==7 && mIsEdit && "0".equals(mStatusValue)) {// 状态为0且可编辑时显示编辑按钮
						mIvEdit.setVisibility(View.VISIBLE);
						mIvEdit.setOnClickListener(new ActivityClickListener(this));
					}
					// With flags 5 and 6 the status view is hidden, so setting its text is
					// skipped. This break leaves only the switch for this field, and the loop
					// continues.
					if(mFlag==5||mFlag==6){
						break;
					}
					mTvStatus.setText(data.getValue());
					if(mFlag==0) {
						mStatusBean=data;
					}
				} else if("defined_data_id".equals(data.getEname())) {
					if(mFlag==5||mFlag==6){
						break;
					}
					mTvTableId.setText(data.getTitle()+"："+data.getValue());
				} else if("defined_create_date".equals(data.getEname())) {
					mTvCreateTime.setText(data.getTitle()+"："+data.getValue());
				} else if("defined_user_id".equals(data.getEname())) {
					mTvUserName.setText(data.getTitle()+"："+data.getValue());
					// The owner's user id in data is what showOperateDialog compares with the
					// current user to offer deletion.
					mOwnerUserId=data.getData();
				} else if("defined_proc_list".equals(data.getEname())) {
					if(mFlag==5||mFlag==6){
						// With flags 5 and 6 the process list section stays hidden, so this field
						// is skipped.
						continue;
					}
					List<FieldConfig> procList=JsonDataParser.parseHandleItems(data.getValue());
					mProcessedAdapter.setItems(procList);
					mLvProc.setAdapter(mProcessedAdapter);
					mProcessedAdapter.notifyDataSetChanged();
					if(procList.size()!=0) {
						mLlProcPeople.setVisibility(View.VISIBLE);
						mTvProcPeopleLine.setVisibility(View.VISIBLE);
						mLlProc.setVisibility(View.VISIBLE);
						// Only entries of viewType 1 open anything. Their third child holds
						// "tid,dataid", which is opened read-only in this activity with flag 5.
						mLvProc.setOnItemClickListener((parent, view, position, id) -> {
							FieldConfig pro=procList.get(position);
							if(pro.getViewType()==1) {
								Intent intent = new Intent(context, TableInfoActivity.class);
								intent.putExtra("tid", pro.getChildren().get(2).getValue().split(",")[0]);
								intent.putExtra("did", pro.getChildren().get(2).getValue().split(",")[1]);
								intent.putExtra("modelflag", mModelFlag);
								intent.putExtra("flag", 5);
								context.startActivity(intent);
							}
						});
					} else {
						mLlProcPeople.setVisibility(View.GONE);
						mTvProcPeopleLine.setVisibility(View.GONE);
						mLlProc.setVisibility(View.GONE);
					}
				} else {
					// Appends to the builder on every render without clearing it first.
					if(data.getFtype()==23&&data.getHandle_type()==1){
						mUserIdsBuilder.append(","+data.getData());
					}
					TextView title=new TextView(this);
					title.setTextColor(ContextCompat.getColor(context,R.color.location_hint_color));
					title.setTextSize(12);//表格字段名
					title.setText(data.getTitle());
					String value=data.getValue();
					// An empty value renders only the label with the tighter lp6 margins, and no
					// value view or copy menu.
					if(!TextUtils.isEmpty(value)) {
						mLlContent.addView(title, lp8);
						TextView tv=new TextView(this);
                        tv.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                        tv.setBackground(ContextCompat.getDrawable(context,R.drawable.main_item_selector));
						tv.setTextSize(15);//表格字段值
						// Text-like ftypes 1, 2, 3 and 17 make phone numbers in the value tappable
						// links.
						if(data.getFtype()==1||data.getFtype()==2||data.getFtype()==3||data.getFtype()==17) {
							tv.setAutoLinkMask(Linkify.PHONE_NUMBERS);//电话号码显示为链接
						}
						// For ftype 17 with handle_type 1, "|" separates entries shown one per
						// line; "a|b" becomes "a" and "b" on two lines.
						if(data.getFtype()==17&&data.getHandle_type()==1) {
							if(value.contains("|")){
								value = value.replaceAll("\\|",
                                            "\n");
							}
						}
						tv.setText(value);
						LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp1.setMargins(0,0,0,20);
						mLlContent.addView(tv, lp1);
						// A long press opens this view's own context menu, which offers copy.
						tv.setOnLongClickListener(view -> {
							tv.showContextMenu();
							return true;
						});
						// 长按(按下超过500毫秒)时拦截抬起事件
						tv.setOnTouchListener((v, event) -> {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    mTouchDownTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    mTouchUpTime = System.currentTimeMillis();
                                    // With down at 1000 ms and up at 1600 ms the gap is 600, so
                                    // the up event is consumed and a phone link is not triggered
                                    // after the long press opened the menu.
                                    if ( mTouchUpTime - mTouchDownTime >= 500 ) {
                                        return true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        });
						// A final copy is needed because the lambda cannot capture value, which is
						// reassigned above.
						String copyValue=value;
						tv.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                            // Records which value to copy at menu creation, so the COPY_MENU_ID
                            // handler copies the text of the view that was long-pressed.
                            mCopyContent=copyValue;
                            menu.add(0, COPY_MENU_ID ,0,context.getString(R.string.copy));
                        });
					} else {
						mLlContent.addView(title, lp6);
					}
					TextView line1=new TextView(this);
					line1.setBackgroundResource(R.color.line);
					mLlContent.addView(line1,lp5);
				}
				break;
			case 6:
				Drawable drawable=ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				TextView title6=new TextView(context);
				title6.setTextColor(ContextCompat.getColor(context,R.color.location_hint_color));
				title6.setTextSize(12);//表格字段名
				title6.setText(data.getTitle());
				final String value6=data.getValue();
				// Only a non-empty ftype 6 value whose handle_type is 2 and whose data starts with
				// "source:kehu" becomes a tappable customer row with an arrow. Other ftype 6
				// values render as plain copyable text.
				if(data.getHandle_type()==2&&data.getData().startsWith("source:kehu")&&!TextUtils.isEmpty(value6)) {
					mLlContent.addView(title6, lp8);
					TextView line6=new TextView(context);
					line6.setBackgroundResource(R.color.line);
					mLlContent.addView(line6,lp5);
					TextView tv=new TextView(context);
                    tv.setBackgroundResource(R.drawable.main_item_selector);
                    tv.setCompoundDrawables(null, null, drawable, null);
					tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					// The field id becomes the view id so the ripple wrapper and click handling
					// keep a stable id, although this row has its own click listener.
					tv.setId(data.getField_id());
					tv.setPadding(0, 30, 0, 30);
					tv.setSingleLine(true);
					tv.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
					tv.setTextSize(15);//表格字段值
					tv.setLineSpacing(0.0f, Float.parseFloat("1.1"));//设置行间距
					tv.setText(value6);
					tv.setOnClickListener(v -> {
                        // The customer screen opens only when the bean carries a customer id;
                        // otherwise the tap does nothing.
                        if(!TextUtils.isEmpty(data.customer_id)) {
                            Intent intent = new Intent(context, CustomerInfoActivity.class);
                            intent.putExtra("flag", 10);
                            intent.putExtra("customerid", data.customer_id);
                            context.startActivity(intent);
                        }
                    });
					LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					mLlContent.addView(tv, lp1);
					MaterialRippleLayout.on(tv).rippleAlpha(0.2f).rippleOverlay(true).rippleHover(true).create();
					tv.setOnLongClickListener(v -> {
                        tv.showContextMenu();
                        return true;
                    });
					tv.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                            mCopyContent=value6;
                            menu.add(0, COPY_MENU_ID ,0,context.getString(R.string.copy));
                        });
				} else {
					if(!TextUtils.isEmpty(value6)) {
						mLlContent.addView(title6, lp8);
						TextView tv=new TextView(this);
                        tv.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                        tv.setBackground(ContextCompat.getDrawable(context,R.drawable.main_item_selector));
						tv.setTextSize(15);//表格字段值
						tv.setText(value6);
						LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp1.setMargins(0,0,0,20);
						mLlContent.addView(tv, lp1);
						tv.setOnLongClickListener(view -> {
							tv.showContextMenu();
							return true;
						});
						tv.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                            mCopyContent=value6;
                            menu.add(0, COPY_MENU_ID ,0,context.getString(R.string.copy));
                        });
					} else {
						mLlContent.addView(title6, lp6);
					}
				}
				TextView line6=new TextView(this);
				line6.setBackgroundResource(R.color.line);
				mLlContent.addView(line6,lp5);
				break;
			case 11:
			case 12:
			case 13:
			case 14:
			case 31:
			case 33:
				TextView title14=new TextView(this);
                title14.setTextColor(ContextCompat.getColor(context,R.color.location_hint_color));
                title14.setTextSize(12);//表格字段名
                title14.setText(data.getTitle());
                // Attachment ftypes keep a JSON array of files in value. A null or empty parse
                // renders only the label.
                List<AttachFileBean> files=JsonUtils.parseJsonArrayFromString(data.getValue(), AttachFileBean.class);
                if(files!=null&&files.size()!=0) {
                    mLlContent.addView(title14, lp8);
                    // Every listed attachment ftype except 14 uses a four-column grid of
                    // thumbnails. Ftype 14 uses a plain file list.
                    if(data.getFtype()==11||data.getFtype()==12||data.getFtype()==13||data.getFtype()==31||data.getFtype()==33) {
                    	GridView gvPics=new MyGridView(this);
            			gvPics.setNumColumns(4);
            			gvPics.setHorizontalSpacing(AppUtils.dpToPx(context, 10));
            			gvPics.setVerticalSpacing(AppUtils.dpToPx(context, 10));
            			LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            			lp2.setMargins(0,0,0,20);
            			mLlContent.addView(gvPics, lp2);

            			AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(context);
            			// Item size is the screen width minus 64 dp, divided by four columns. A
            			// 1080 px screen where 64 dp is 192 px gives (1080 - 192) / 4 = 222 px per
            			// item.
            			adapter.setItemSize((AppUtils.getScreenWidth(context)-AppUtils.dpToPx(context, 64))/4);
            			// The adapter takes three lists. Ftype 13 fills the second list, ftype 33
            			// fills the first list after every file is set to fileType 1, and the
            			// remaining grid ftypes fill the third list.
            			if(data.getFtype()==13) {
            				adapter.setAttachLists(new ArrayList<>(), files, new ArrayList<>());
            			} else if(data.getFtype()==33) {
            				for(int j=0;j<files.size();j++) {
            					files.get(j).setFileType(1);
            				}
            				adapter.setAttachLists(files, new ArrayList<>(), new ArrayList<>());
            			}  else {
            				adapter.setAttachLists(new ArrayList<>(), new ArrayList<>(), files);
            			}
            			gvPics.setAdapter(adapter);
            			adapter.notifyDataSetChanged();
                    } else {
                    	ListView lvAttavhFile=new MyListView(this);
            			lvAttavhFile.setCacheColorHint(ContextCompat.getColor(context,R.color.none));
            			lvAttavhFile.setDivider(null);
            			lvAttavhFile.setSelector(R.color.none);
            			LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            			// Negative side margins of 12 dp let the file list extend past the content
            			// padding on both sides.
            			lp2.setMargins(-AppUtils.dpToPx(context, 12),0,-AppUtils.dpToPx(context, 12),0);
						mLlContent.addView(lvAttavhFile, lp2);

            			AttachFileAdapter adapter = new AttachFileAdapter(context,0);
						adapter.setFiles(files);
						lvAttavhFile.setAdapter(adapter);
						adapter.notifyDataSetChanged();
                    }
                } else {
                    mLlContent.addView(title14, lp6);
                }
                TextView line14=new TextView(this);
                line14.setBackgroundResource(R.color.line);
                mLlContent.addView(line14,lp5);
				break;
			case 15: // 物品选择
				TextView title15=new TextView(this);
                title15.setTextColor(ContextCompat.getColor(context,R.color.location_hint_color));
                title15.setTextSize(12);//表格字段名
                title15.setText(data.getTitle());
                // Ftype 15 values are parsed into goods lines and shown in a disabled list, so
                // rows cannot be tapped. A separator is added only when the list is empty.
                List<GoodItemBean> goodItemBeans=JsonDataParser.parseGoodItems(data.getValue(),context);
                if(goodItemBeans.size()!=0) {
                	mLlContent.addView(title15, lp8);
                	ListView lvGoods=new MyListView(this);
        			lvGoods.setBackgroundResource(R.color.login_bg);
        			lvGoods.setCacheColorHint(ContextCompat.getColor(context,R.color.none));
        			lvGoods.setDivider(null);
        			lvGoods.setSelector(R.color.none);
        			lvGoods.setEnabled(false);
        			LinearLayout.LayoutParams lp3=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        			lp3.setMargins(0,0,0,0);
					mLlContent.addView(lvGoods, lp3);

        			GoodsSelectedAdapter2 adapter = new GoodsSelectedAdapter2(context,2);
        			adapter.addGoods(goodItemBeans);
        			lvGoods.setAdapter(adapter);
        			adapter.notifyDataSetChanged();
                } else {
                	mLlContent.addView(title15, lp6);
                	TextView line15=new TextView(this);
            		line15.setBackgroundResource(R.color.line);
            		mLlContent.addView(line15,lp5);
                }
				break;
			case 16: // 头像
				TextView title16=new TextView(this);
				title16.setTextColor(ContextCompat.getColor(context,R.color.location_hint_color));
				title16.setTextSize(12);//表格字段名
				title16.setText(data.getTitle());
				mLlContent.addView(title16, lp8);


				ImageView iv=new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0,0,0,20);
				String imagePath=data.getValue();
				// A relative image path gets the "headphotosrc" prefix from preferences; a value
				// starting with "http" is used as is. An empty value still adds an empty image
				// view.
				if(!TextUtils.isEmpty(imagePath)) {
					if(!imagePath.startsWith("http")) {
						imagePath=mSharedPreferencesHelper.getString("headphotosrc")+imagePath;
					}
					mImageLoader.displayImage(imagePath, iv,ImageOptions.getDisplayOptions());
		    	}
		    	mLlContent.addView(iv, lp);

        		TextView line16=new TextView(this);
				line16.setBackgroundResource(R.color.line);
				mLlContent.addView(line16,lp5);
				break;
			case 19: // 关联列表
				TextView title19=new TextView(this);
                title19.setText(data.getTitle());
                title19.setPadding(0, 20, 0, 20);
                // Ftype 19 is only tappable when its value is neither empty nor "[]". In that case
                // it uses the larger style with an arrow and is registered in mRelationDatas under
                // its field id.
                if(TextUtils.isEmpty(data.getValue())||"[]".equals(data.getValue())) {
                	title19.setTextColor(ContextCompat.getColor(context,R.color.location_hint_color));
                    title19.setTextSize(12);//表格字段名
                } else {
                	title19.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
                    title19.setTextSize(15);//表格字段名
                    title19.setCompoundDrawables(null, null, mArrowDrawable, null);
                    title19.setCompoundDrawablePadding(10);
                    title19.setId(data.getField_id());
                    mRelationDatas.put(data.getField_id(), data);
                    title19.setOnClickListener(new ActivityClickListener(this));
                }
                LinearLayout.LayoutParams lp19=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLlContent.addView(title19, lp19);
                TextView line19=new TextView(this);
                line19.setBackgroundResource(R.color.line);
                mLlContent.addView(line19,lp5);
                if(!TextUtils.isEmpty(data.getValue())&&!"[]".equals(data.getValue())) {
                	MaterialRippleLayout.on(title19).rippleAlpha(0.2f).rippleOverlay(true).rippleHover(true).create();
                }
				break;
			case 24:
				TextView title24 = new TextView(this);
				title24.setTextColor(ContextCompat.getColor(context,R.color.location_hint_color));
				title24.setTextSize(12);//表格字段名
				title24.setText(data.getTitle());
				// Ftype 24 shows a tappable value row only when the value is neither empty nor
				// "[]". The row is registered in mDetialDatas, and onClick reads its memo and
				// data.
				if (TextUtils.isEmpty(data.getValue()) || "[]".equals(data.getValue())) {
					mLlContent.addView(title24, lp6);
				} else {
					LinearLayout.LayoutParams lpTitle24 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lpTitle24.setMargins(0, 20, 0, 0);
					mLlContent.addView(title24, lpTitle24);

					TextView value24 = new TextView(this);
					value24.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
					value24.setTextSize(15);//表格字段值
					value24.setCompoundDrawables(null, null, mArrowDrawable, null);
					value24.setCompoundDrawablePadding(10);
					value24.setPadding(0, 10, 0, 20);
					value24.setId(data.getField_id());
					value24.setText(data.getValue());
					mDetialDatas.put(data.getField_id(), data);
					value24.setOnClickListener(new ActivityClickListener(this));
					LinearLayout.LayoutParams lpValue24 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					mLlContent.addView(value24, lpValue24);
					MaterialRippleLayout.on(value24).rippleAlpha(0.2f).rippleOverlay(true).rippleHover(true).create();
				}
				TextView line24 = new TextView(this);
				line24.setBackgroundResource(R.color.line);
				mLlContent.addView(line24, lp5);
				break;
			case 28: //单据
				TextView title28=new TextView(this);
                title28.setTextColor(ContextCompat.getColor(context,R.color.location_hint_color));
                title28.setTextSize(12);//表格字段名
                title28.setText(data.getTitle());
                String value28=data.getValue();
                // Ftype 28 values lacking ";" render only the label. Otherwise data "1" to "6"
                // picks the document type name, and the part before ";" is shown in brackets. Data
                // "4" with value "P-12;88" shows the payout name followed by "（P-12）". An unknown
                // code leaves the row text empty but still tappable.
                if(TextUtils.isEmpty(value28)||!value28.contains(";")) {
					mLlContent.addView(title28, lp6);
                } else {
                	LinearLayout.LayoutParams lpTitle28 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lpTitle28.setMargins(0,20,0,0);
					mLlContent.addView(title28,lpTitle28);
                    String titleStr="";
                    switch (data.getData()) {
					case "1":
						titleStr=context.getString(R.string.applyoff)+"（"+value28.split(";")[0]+"）";
						break;
					case "2":
						titleStr=context.getString(R.string.request)+"（"+value28.split(";")[0]+"）";
						break;
					case "3":
						titleStr=context.getString(R.string.travel)+"（"+value28.split(";")[0]+"）";
						break;
					case "4":
						titleStr=context.getString(R.string.payout)+"（"+value28.split(";")[0]+"）";
						break;
					case "5":
						titleStr=context.getString(R.string.work_overtime)+"（"+value28.split(";")[0]+"）";
						break;
					case "6":
						titleStr=context.getString(R.string.apply_list_attendance_clock)+"（"+value28.split(";")[0]+"）";
						break;
					default:
						break;
					}

                    TextView value29=new TextView(this);
                    value29.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
					value29.setTextSize(15);//表格字段值
					value29.setCompoundDrawables(null, null, mArrowDrawable, null);
					value29.setCompoundDrawablePadding(10);
					value29.setPadding(0, 10, 0, 20);
					value29.setId(data.getField_id());
					value29.setText(titleStr);
					mPayoutDatas.put(data.getField_id(), data);
					value29.setOnClickListener(new ActivityClickListener(this));
					LinearLayout.LayoutParams lp9=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					mLlContent.addView(value29, lp9);
					MaterialRippleLayout.on(value29).rippleAlpha(0.2f).rippleOverlay(true).rippleHover(true).create();
                }
				TextView line28=new TextView(this);
                line28.setBackgroundResource(R.color.line);
                mLlContent.addView(line28,lp5);
                break;
			default:
				break;
			}
		}
		// Both calls are made so the view jumps to the top at once and also stops any fling still
		// in progress.
		mSvScrollView.scrollTo(0, 0);
		mSvScrollView.smoothScrollTo(0, 0);
	}
	// 本地存有该表单数据的待上传记录时返回false
    private boolean hasNoPendingUpload() {
		// The file named by the user id holds records separated by "!!!!", each with fields
		// separated by ";;;;". A record blocks this form only if it has exactly 7 fields, with
		// field 2 equal to the table id and field 3 equal to the data id. An empty or missing file
		// allows the action.
		String result=FileUtils.readSdFile(context, mSharedPreferencesHelper.getString("user_id"));
    	if(!TextUtils.isEmpty(result)&&result.contains("!!!!")) {
    		String[] tempStrs=result.split("!!!!");
    		for(String tempStr:tempStrs) {
    			if(!TextUtils.isEmpty(tempStr)&&tempStr.contains(";;;;")) {
    				String[] tempData=tempStr.split(";;;;");
        			if(tempData.length==7&&mTid.equals(tempData[2])&&mDataId.equals(tempData[3])) {
        				return false;
        			}
    			}
    		}
    	}
    	return true;
	}
	/**
	 * Removes the selected row after a successful delete and marks the data changed. Once the list
	 * is empty, the whole process section is hidden.
	 */
	private void removeCurrentProcItem() {
		mDataChanged=true;
		mProcessedAdapter.getItems().remove(mProcessedAdapter.getSelected());
		mProcessedAdapter.notifyDataSetChanged();
		if(mProcessedAdapter.getItems().size()==0) {
    		mLlProcPeople.setVisibility(View.GONE);
    		mTvProcPeopleLine.setVisibility(View.GONE);
    		mLlProc.setVisibility(View.GONE);
    	}
		mSvScrollView.scrollTo(0, 0);
		mSvScrollView.smoothScrollTo(0,0);
	}

}
