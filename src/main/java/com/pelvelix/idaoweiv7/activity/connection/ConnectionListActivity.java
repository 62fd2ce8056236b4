/*
 * Shows a paged, searchable list of contact cards loaded from the server. New cards can come from
 * a photographed business card sent to a recognizer, manual input, the phone's address book, a
 * code scan or a tag search. The list supports batch Excel export, calling, email, chat and
 * sharing. The launch extra "flag" sets the mode. With 2 it is a tag search that starts empty and
 * reports back whether contacts were saved. With 5 it lists given ids within date and group
 * bounds. Other values get sort, filter and add popups. Every reload resets counters and goes
 * through loadPage, and background work reports back through handler messages so the UI changes
 * run on the main thread.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.ClockReasonAdapter;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.customer.CustomerNoteItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.CaptureActivity;
import com.pelvelix.idaoweiv7.activity.sales.ScanResultBean;
import com.pelvelix.idaoweiv7.activity.sms.SmsActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PinyinUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;
import app.database.DatabaseManager2;
import excel.util.helper.CellFormatBuilder;
import excel.util.helper.ExcelHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class ConnectionListActivity extends BaseActivity implements
		XListView.XListViewListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener,
		View.OnClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Paths of photos captured for card recognition; onDestroy deletes every file listed here.
	 */
	private List<String> picPaths;
	private ConnectionListAdapter adapter;
	private XListView listView;
	private ImageView addImage, notifyImage, flagImage, sortImage;
	private PopupWindow addPopup, sortPopup, titlePopup;
	private View sortView, addView, checkPersonView;
	/**
	 * Rows currently shown. A first-page load replaces this reference with the parsed page, so the
	 * adapter is handed the new list each time. List position i+1 maps to items.get(i).
	 */
	private List<ConnectionListItemBean> items;
	/**
	 * Holds a single "no data" string; showEmptyList gives it to the adapter in place of items so
	 * the list shows a placeholder row.
	 */
	private List<String> emptyList = null;
	private SearchTextWatcher searchWatcher;
	/**
	 * searchType 1 means the trimmed search text is sent with each request, and 0 means a plain
	 * listing. currentPage and totalPages decide whether onLoadMore fetches another page.
	 */
	private int searchType,
	/** 页数 */
	currentPage = 1, totalPages = 1, totalCount = 0;
	/** 加载常量 */
	private final int MSG_NO_MORE = 11, REQUEST_TAG = 12, REQUEST_INFO = 13,
			REQUEST_PHOTO = 14, MSG_OCR_RESULT = 15, REQUEST_ADD = 16,
			REQUEST_CONTACT = 17, REQUEST_LABEL = 18, REQUEST_SCAN = 19,
			REQUEST_NOTIFY = 20, MSG_EXPORT = 21;
	/**
	 * clickTime and previousClickTime detect a double tap on the title bar. photoTime is the
	 * millisecond stamp used to name the capture file, so the file can be rebuilt if photoFile is
	 * null.
	 */
	private long clickTime, previousClickTime, photoTime = 0;
	/** 是否能加载更多 */
	private boolean canLoadMore = true;
	private TextView cancelText, selectAllText, exportText, addAllText,
			addCardScanText, addLabelSearchText, addInputText,
			addAddressBookText, addCodeScanText, addSendSmsText, sortBgText,
			addBgText, titleText, backText, countText, timeSortText, compSortText, surnameSortText;
	private MyEditText searchEdit;
	/**
	 * Chooses what the shared notice dialog's confirm button adds. True adds every unsaved row,
	 * false adds only currentBean. The add-all button sets it to true and showAddDialog sets it to
	 * false.
	 */
	private boolean selectAllMode = false;
	/** 提示框 */
	private Dialog noticeDialog, callDialog, excelDialog;
	/**
	 * Bounds are set in initData because setCompoundDrawables draws nothing for a drawable without
	 * bounds.
	 */
	private Drawable checkedDrawable;
	/** 待添加至通讯录的item */
	private ConnectionListItemBean currentBean;
	/** 排序方式 */
	private int sortType = 1;
	/** 筛选方式 */
	private int filterType = 1;
	/** 来自哪个页面的标识 */
	private int flag;
	private RelativeLayout titleLayout;
	private LinearLayout sortLayout, operateLayout;
	/*
	 * 批量操作变量
	 */
	private boolean selectMode = false;
	/**
	 * Kept in step with selectedBeans: every add or remove touches both lists. The ids are
	 * connect_id values as strings and are handed to the adapter when select mode starts, so it
	 * can draw the check marks.
	 */
	private List<String> selectedIds = new ArrayList<>();
	private List<ConnectionListItemBean> selectedBeans = new ArrayList<>();
	/**
	 * Excel header row, filled from a string array only in the default mode, where the export
	 * button is wired.
	 */
	private List<String> excelTitles = new ArrayList<>();
	/**
	 * Target of the export. initView builds it from the file directory, a name string and today's
	 * date plus ".xls". MSG_EXPORT attaches the file only when it exists and is non-empty.
	 */
	private String excelPath = "";
	/**
	 * Set after a successful add. In tag-search mode goBack returns it to the caller as "isAdd".
	 */
	private boolean hasSavedContacts = false;
	/**
	 * photoDir comes from FileUtils in initData. takePhoto creates photoFile anew for each
	 * capture.
	 */
	private File photoDir, photoFile;
	/*
	 * 接口参数
	 */
	private String startDate, endDate, groupId;
	/**
	 * Only sent to the server in flag 5 mode, together with startDate, endDate and groupId.
	 */
	private String connectIds;
	/**
	 * Request codes handed to the permission helpers. The requests are made through getParent(),
	 * not this activity.
	 */
	public static int REQUEST_CARD_SCAN_PERMISSION = 22, REQUEST_CONTACTS_PERMISSION = 23,
	REQUEST_CAMERA_PERMISSION = 24, REQUEST_EXCEL_PERMISSION = 25;
    /**
     * Set in initView and cleared in onDestroy.
     */
    public static ConnectionListActivity instance;
	/**
	 * Created with no Looper argument, so it handles messages on the thread that built the
	 * activity, the main thread. The OCR thread and the export pool task can therefore post
	 * results here to touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by onLoadMore when the next page would pass totalPages. It stops the footer's
			// loading state.
			case MSG_NO_MORE:
				ToastCompat.makeToast(mContext, R.string.connection_tv_no_more, Toast.LENGTH_SHORT).show();
				finishRefresh();
				break;
			case MSG_OCR_RESULT:
				// Closes the progress dialog that recognizeCard opened before starting the
				// recognizer thread.
				AppUtils.dismissDialog(mProgressDialog);
				String result = msg.getData().getString("result");
				// The result is an empty string when the recognizer threw. flag 3 tells the add
				// screen the data came from a card scan, and its REQUEST_ADD result reloads the
				// list.
				if (JsonDataParser.isValidResult(result)) {
					ScanResultBean bean = JsonDataParser.parseScanResult(result);
					if (bean != null) {
						Intent intent = new Intent(mContext,
								ConnectionAddActivity.class);
						intent.putExtra("bean", bean);
						intent.putExtra("flag", 3);
						startActivityForResult(intent, REQUEST_ADD);
					} else {
						ToastCompat.makeToast(mContext, R.string.scan_fail, Toast.LENGTH_SHORT).show();
					}
				} else {
					ToastCompat.makeToast(mContext, R.string.scan_fail, Toast.LENGTH_SHORT).show();
				}
				break;
				case MSG_EXPORT:
					// Leaves select mode the same way the cancel button does, then offers the
					// exported file for sending.
					selectedIds.clear();
					selectedBeans.clear();
					cancelText.setVisibility(View.GONE);
					operateLayout.setVisibility(View.GONE);
					addImage.setVisibility(View.VISIBLE);
					notifyImage.setVisibility(View.VISIBLE);
					selectMode = false;
					adapter.setSelectMode(selectMode);
					adapter.notifyDataSetChanged();
					((ConnectionActivity)getParent()).showBottomBar();
					// The intent starts with no action. Only when the file exists and is non-empty
					// does it become ACTION_SEND_MULTIPLE with the file Uri as a stream.
					Intent intent2 = new Intent();
					intent2.putExtra(Intent.EXTRA_SUBJECT,mContext.getString(R.string.connection_list_tv_output_text));
					ArrayList<Uri> list=new ArrayList<>();
					if(FileUtils.fileExists(excelPath)){
						if(FileUtils.getFileLength(new File(excelPath))>0){
							Uri uri;
							File file=new File(excelPath);
							// From API 24 on, a content Uri is built through FileProvider with the
							// authority string shown. Read and write access are granted to each
							// package the intent resolves to. Older versions use a plain file Uri.
							if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
								intent2.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);//对目标应用临时授权该Uri所代表的文件
								uri=FileProvider.getUriForFile(mContext,"android.file.path",file);
								List<ResolveInfo> resInfoList=mContext.getPackageManager().queryIntentActivities(intent2,PackageManager.MATCH_DEFAULT_ONLY);
								for (ResolveInfo resolveInfo:resInfoList){
									String packageName=resolveInfo.activityInfo.packageName;
									ConnectionListActivity.this.grantUriPermission(packageName,uri,Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
								}
							}else{
								uri=Uri.fromFile(file);
								intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
							list.add(uri);
						}
					}
					if(list.size()!=0){
						intent2.setAction(Intent.ACTION_SEND_MULTIPLE);
						intent2.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
						intent2.setType("application/octet-stream");
					}
					// A missing target activity is caught and reported with a toast instead of
					// crashing.
					try
					{
						Intent.createChooser(intent2, getString(R.string.please_choice));
						startActivity(intent2);
					}catch (ActivityNotFoundException ex)
					{
						ToastCompat.makeToast(mContext, R.string.open_email_fail, Toast.LENGTH_SHORT).show();
					}
					break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Back handling. In select mode it clears the selection and restores the header icons and the
	 * parent's bottom bar. In tag-search mode it finishes, passing isAdd under result code
	 * MSG_NO_MORE (11) when contacts were saved. Mode 5 just finishes, and otherwise the parent is
	 * asked to open its home screen.
	 */
	public void goBack() {
		if (selectMode) {
			selectedIds.clear();
			selectedBeans.clear();
			cancelText.setVisibility(View.GONE);
			operateLayout.setVisibility(View.GONE);
			addImage.setVisibility(View.VISIBLE);
			notifyImage.setVisibility(View.VISIBLE);
			selectMode = false;
			adapter.setSelectMode(selectMode);
			adapter.notifyDataSetChanged();
			((ConnectionActivity)getParent()).showBottomBar();
		} else {
			if (flag == 2) {
				if (hasSavedContacts) {
					Intent intent = new Intent(mContext, ConnectionListActivity.class);
					intent.putExtra("isAdd", hasSavedContacts);
					setResult(MSG_NO_MORE, intent);
				}
				finish();
			} else if (flag == 5) {
				finish();
			} else {
				((ConnectionActivity)getParent()).openHome();
			}
		}
	}
	
	/**
	 * Dispatches on the request code. Most branches need a non-null result intent.
	 * onActivityResult runs before onResume, so the search watcher removed in onPause is not
	 * attached when these branches clear the search box.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_TAG && intent != null) {
			// Position comes back from the tag editor as given by openLabelEditor. The row's tags
			// are updated in place without a reload.
			int position = intent.getIntExtra("position", 0);
			items.get(position).tags = intent.getStringExtra("tags");
			adapter.resetExpanded();
			adapter.notifyDataSetChanged();
		} else if (requestCode == REQUEST_INFO && intent != null) {
			boolean isChange = intent.getBooleanExtra("isChange", false);
			boolean isDelete = intent.getBooleanExtra("isDelete", false);
			boolean isAdd = intent.getBooleanExtra("isAdd", false);
			int position = intent.getIntExtra("position", 0);
			ConnectionListItemBean bean = (ConnectionListItemBean) intent
					.getSerializableExtra("bean");
			// Checked in order: an added contact clears the search and reloads page 1, a delete
			// reloads page 1, and an edit swaps the returned bean into its position.
			if (isAdd) {
				searchEdit.setText("");
				searchType = 0;
				currentPage = 1;
				loadPage(currentPage, 0);
			} else if (isDelete) {
				currentPage = 1;
				loadPage(currentPage, 0);
			} else if (isChange) {
				items.set(position, bean);
				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
			// Rebuilds the capture path from photoDir and photoTime when photoFile is null,
			// matching the name takePhoto chose.
			if (photoFile == null) {
				photoFile = new File(photoDir.getPath(), photoTime + ".jpg");
			}
			// Only a non-empty file is used. After the async load completes, the bitmap is fetched
			// again synchronously and passed to recognizeCard, and the file path is kept for
			// deletion on destroy.
			if (photoFile.exists() && photoFile.length() != 0) {
				mImageLoader.loadImage("file://" + photoFile.getAbsolutePath(),
						ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								ToastCompat.makeToast(mContext, R.string.load_pic_fail,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								Bitmap bitmap = mImageLoader
										.loadImageSync(imageUri);
								if (bitmap != null) {
									picPaths.add(photoFile.getPath());
									recognizeCard(bitmap);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}
		} else if (requestCode == REQUEST_ADD && intent != null) {
			boolean isPost = intent.getBooleanExtra("isPost", false);
			boolean isAdd = intent.getBooleanExtra("isAdd", false);
			if (isPost || isAdd) {
				searchEdit.setText("");
				searchType = 0;
				currentPage = 1;
				loadPage(currentPage, 0);
			}
		} else if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
			// Address-book pick: reads the display name, then looks up phone numbers only if
			// HAS_PHONE_NUMBER is "1". "1" maps to "true" and anything else to "false".
			if (intent == null) {
				return;
			}
			Uri contactData = intent.getData();
			if (contactData == null) {
				return;
			}
			Cursor c = managedQuery(contactData, null, null, null, null);
			if (c == null) {
				return;
			}
			String name = null;
			String phone = null;
			if (c.moveToFirst()) {
				name = c.getString(c.getColumnIndex(Contacts.DISPLAY_NAME));
				String hasPhone = c.getString(c
						.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
				String contactId = c.getString(c.getColumnIndex(Contacts._ID));
				boolean isPhoneExist = Boolean.parseBoolean("1"
						.equalsIgnoreCase(hasPhone) ? "true" : "false");
				if (isPhoneExist) {
					Cursor phones = getContentResolver().query(
							Phone.CONTENT_URI,
							null,
							Phone.CONTACT_ID + " = " + contactId,
							null,
							null);
					if (phones != null) {
						// Breaks after the first row, so only the contact's first number is used.
						while (phones.moveToNext()) {
							phone = phones.getString(phones
									.getColumnIndex(Phone.NUMBER));
							break;
						}
						phones.close();
					}
				}
			}
			// Opens the add form in mode 1 prefilled with the name and phone. Either may be null
			// if the cursor was empty or no number was found.
			Intent intent2 = new Intent(mContext, ConnectionAddActivity.class);
			intent2.putExtra("name", name);
			intent2.putExtra("phone", phone);
			intent2.putExtra("flag", 1);
			startActivityForResult(intent2, REQUEST_ADD);
		} else if (requestCode == REQUEST_LABEL && intent != null) {
			// The tag-search screen (this activity in mode 2) returns isAdd when it saved
			// contacts, which triggers a fresh unfiltered reload.
			boolean isChange = intent.getBooleanExtra("isAdd", false);
			if (isChange) {
				searchEdit.setText("");
				searchType = 0;
				currentPage = 1;
				loadPage(currentPage, 0);
			}
		} else if (requestCode == REQUEST_SCAN && intent != null) {
			String code = intent.getStringExtra("decode");
            // Codes with the expected prefix are split on ':' and the fourth field is taken as the
            // connect id. For example "prefix:a:b:123" splits into 4 parts and opens the info
            // screen for "123". Fewer than four fields, or an empty fourth field, does nothing.
            if (code != null && code.startsWith("idaowei")) {
                String[] strArray = code.split(":");
                if (strArray.length > 3 && !TextUtils.isEmpty(strArray[3])) {
                    Intent intent2 = new Intent(mContext, ConnectionInfoActivity.class);
                    intent2.putExtra("connect_id", strArray[3]);
                    intent2.putExtra("flag", 5);
                    startActivityForResult(intent2, REQUEST_ADD);
                }
            } else if (code != null && code.startsWith("http")) {
                Uri uri = Uri.parse(code);
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent2);
            } else {
                ToastCompat.makeToast(mContext, R.string.connection_add_tv_code_scan_error, Toast.LENGTH_SHORT).show();
            }
		} else if(requestCode == REQUEST_NOTIFY && intent != null){
			boolean isChange = intent.getBooleanExtra("isChange", false);
			if(isChange){
				currentPage = 1;
				loadPage(currentPage, 0);
			}
		}else {
			// Reached for unmatched codes, and also for a photo result that was not RESULT_OK or a
			// contact pick that failed.
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * Single click handler for the header, the popups and the notice dialog. Views are routed here
	 * through ActivityClickListener wrappers set in initView and the dialog builders.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.connection_list_tv_back:
			goBack();
			break;
		case R.id.connection_list_iv_add:
			// Places the full-width add popup so its top sits just below the add button: y is the
			// button's screen top plus its height.
			int[] location = new int[2];
			addImage.getLocationOnScreen(location);
			addPopup.showAtLocation(addImage, Gravity.NO_GRAVITY, 0, location[1]
					+ addImage.getHeight());
			break;
		case R.id.connection_list_iv_notify:
			Intent intent = new Intent(mContext, ConnectionNotifyListActivity.class);
			startActivityForResult(intent, REQUEST_NOTIFY);
			break;
		case R.id.connection_list_title:
			previousClickTime = clickTime;
			clickTime = System.currentTimeMillis();
			// Two title taps less than 300 ms apart scroll to the top. For example, taps at 1000
			// and 1250 ms differ by 250, so the list jumps. The first tap compares against 0 and
			// never matches.
			if ((clickTime - previousClickTime) < 300) {
				listView.setSelection(0);
			}
			break;
		case R.id.connection_list_iv_sort:
			int[] location2 = new int[2];
			sortLayout.getLocationOnScreen(location2);
			sortPopup.showAtLocation(sortLayout, Gravity.NO_GRAVITY, 0, location2[1]+sortLayout.getHeight());
			break;
		case R.id.connection_list_tv_addAll:
			// The add-all dialog is shown only when at least one row is not yet saved (isHaveSave
			// not 1). An empty or fully saved list does nothing.
			if(items.size()!=0){
			boolean isBatch = false;
			for (ConnectionListItemBean bean : items) {
				// 还没保存至通讯录
				if (bean.isHaveSave != 1) {
					isBatch = true;
					break;
				}
			}
			if(isBatch){
				// 弹出提示框
				selectAllMode = true;
				showAddAllDialog();
			}
			}
			break;
		case R.id.connection_list_tv_cancel:
			selectedIds.clear();
			selectedBeans.clear();
			cancelText.setVisibility(View.GONE);
			operateLayout.setVisibility(View.GONE);
			addImage.setVisibility(View.VISIBLE);
			notifyImage.setVisibility(View.VISIBLE);
			selectMode = false;
			adapter.setSelectMode(selectMode);
			adapter.notifyDataSetChanged();
			((ConnectionActivity)getParent()).showBottomBar();
			break;
		case R.id.connection_list_tv_select_all:
			// Toggles select-all. With 3 of 10 rows selected, the 7 missing ones are added and the
			// label switches to cancel. With all selected, both lists are cleared. The export
			// label then shows the new count.
			if (selectedIds.size() < items.size()) {
				for (ConnectionListItemBean bean : items) {
					if (!selectedIds.contains(String.valueOf(bean.connect_id))) {
						selectedIds.add(String.valueOf(bean.connect_id));
						selectedBeans.add(bean);
					}
				}
				selectAllText.setText(R.string.select_all_cancel);
			} else {
				selectedIds.clear();
				selectedBeans.clear();
				selectAllText.setText(R.string.select_all);
			}
			adapter.notifyDataSetChanged();
			exportText.setText(mContext.getString(R.string.connection_list_tv_excel)
					+ " (" + selectedIds.size() + ")");
			break;
		case R.id.connection_list_tv_post:
			// Export is offered only with at least one selected row.
			if (selectedIds.size() != 0) {
				showExcelDialog();
			}
			break;
		case R.id.connection_list_tv_title:
			// The filter popup is blocked while selecting, and a hint toast is shown instead.
			if (!selectMode) {
				int[] location1 = new int[2];
				titleLayout.getLocationOnScreen(location1);
				titlePopup.showAtLocation(titleLayout, Gravity.NO_GRAVITY, 0, location1[1]
						+ titleLayout.getHeight());
			} else {
				ToastCompat.makeToast(mContext, mContext.getString(R.string.connection_list_tv_operate_hint), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.dialog_notice_confirm:
			noticeDialog.cancel();
			// Builds comma-separated connect_ids and user_ids. In add-all mode it takes every
			// unsaved row, so rows 5 and 9 give "5,9". Otherwise it takes only currentBean.
			// Emptiness of sb decides whether a comma goes first.
			StringBuffer sb = new StringBuffer();
			StringBuilder sb2 = new StringBuilder();
			if (selectAllMode) {
				for (int i = 0; i < items.size(); i++) {
					ConnectionListItemBean bean = items.get(i);
					if (bean.isHaveSave != 1) {
						if (TextUtils.isEmpty(sb)) {
							sb.append(bean.connect_id);
							sb2.append(bean.user_id);
						} else {
							sb.append(",").append(bean.connect_id);
							sb2.append(",").append(bean.user_id);
						}
					}
				}
			} else {
				sb.append(currentBean.connect_id);
				sb2.append(currentBean.user_id);
			}
			addConnections(sb.toString(), sb2.toString());
			break;
		case R.id.dialog_notice_cancle:
			noticeDialog.cancel();
			break;

		case R.id.popview_connection_sort_tv_time:
			sortPopup.dismiss();
			// Each sort choice reloads only when it differs from the current sortType. It
			// highlights its own entry with colour and the check drawable, and clears the search
			// state. sortType is sent as orderBy_type.
			if (sortType != 1) {
				sortType = 1;
				timeSortText.setTextColor(ContextCompat.getColor(mContext, R.color.task_done_time_color));
				compSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
				surnameSortText.setTextColor(ContextCompat.getColor(mContext,R.color.main_title_color));
				timeSortText.setCompoundDrawables(null,null,checkedDrawable,null);
				compSortText.setCompoundDrawables(null,null,null,null);
				surnameSortText.setCompoundDrawables(null,null,null,null);
				searchType = 0;
				currentPage = 1;
				loadPage(currentPage, 0);
			}
			break;
		case R.id.popview_connection_sort_tv_comp:
			sortPopup.dismiss();
			if (sortType != 2) {
				sortType = 2;
				timeSortText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
				compSortText.setTextColor(ContextCompat.getColor(mContext, R.color.task_done_time_color));
				surnameSortText.setTextColor(ContextCompat.getColor(mContext,R.color.main_title_color));
				timeSortText.setCompoundDrawables(null,null,null,null);
				compSortText.setCompoundDrawables(null,null,checkedDrawable,null);
				surnameSortText.setCompoundDrawables(null,null,null,null);
				searchType = 0;
				currentPage = 1;
				loadPage(currentPage, 0);
			}
			break;
		case R.id.popview_connection_sort_tv_surnames:
			sortPopup.dismiss();
			if (sortType != 3) {
				sortType = 3;
				timeSortText.setTextColor(ContextCompat.getColor(mContext,R.color.main_title_color));
				compSortText.setTextColor(ContextCompat.getColor(mContext,R.color.main_title_color));
				surnameSortText.setTextColor(ContextCompat.getColor(mContext,R.color.task_done_time_color));
				timeSortText.setCompoundDrawables(null,null,null,null);
				compSortText.setCompoundDrawables(null,null,null,null);
				surnameSortText.setCompoundDrawables(null,null,checkedDrawable,null);
				searchType = 0;
				currentPage = 1;
				loadPage(currentPage, 0);
			}
			break;
		case R.id.popview_connection_sort_tv_bg:
			sortPopup.dismiss();
			break;
		case R.id.popview_connection_add_tv_card_scan:
			addPopup.dismiss();
			// Card scanning needs camera and storage permissions. Without them a request is made
			// through the parent under REQUEST_CARD_SCAN_PERMISSION.
			if(EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)){
				takePhoto();
			}else {
				PermissionUtils.requestPermissions(getParent(), mContext, 1, REQUEST_CARD_SCAN_PERMISSION);
			}
			break;
		case R.id.popview_connection_add_tv_label_search:
			addPopup.dismiss();
			// Tag search opens another instance of this activity in mode 2. Its REQUEST_LABEL
			// result can trigger a reload here.
			intent = new Intent(mContext, ConnectionListActivity.class);
			intent.putExtra("flag", 2);
			startActivityForResult(intent, REQUEST_LABEL);
			break;
		case R.id.popview_connection_add_tv_input:
			addPopup.dismiss();
			intent = new Intent(mContext, ConnectionAddActivity.class);
			intent.putExtra("flag", 0);
			startActivityForResult(intent, REQUEST_ADD);
			break;
		case R.id.popview_connection_add_tv_address_book:
			addPopup.dismiss();
			// Both branches request permissions on the parent activity under their own request
			// codes.
			if(EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.READ_CONTACTS})){
				pickContact();
			}else {
				EasyPermissions.requestPermissions(this.getParent(), mContext.getString(R.string.app_name)
								+ mContext.getString(R.string.permission_notice_title),
						REQUEST_CONTACTS_PERMISSION,Manifest.permission.READ_CONTACTS);
			}
			break;
		case R.id.popview_connection_add_tv_code_scan:
			addPopup.dismiss();
			if(EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.CAMERA})){
				openCodeScanner();
			}else {
				EasyPermissions.requestPermissions(this.getParent(), mContext.getString(R.string.app_name)
								+ mContext.getString(R.string.permission_notice_title),
						REQUEST_CAMERA_PERMISSION,Manifest.permission.CAMERA);
			}
			break;
		case R.id.popview_connection_add_tv_send_sms:
			addPopup.dismiss();
			// The stored "models" value is a comma list. Wrapping it in commas makes the check
			// match a whole element: "1,46,7" becomes ",1,46,7," and matches, while "146" does
			// not.
			if (("," + mSharedPreferencesHelper.getString("models") + ",").contains(",46,")){
				intent = new Intent(mContext, SmsActivity.class);
				intent.putExtra("flag", 2);
				mContext.startActivity(intent);
			}else {
				ToastCompat.makeToast(mContext, R.string.no_permissions, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.popview_connection_add_tv_bg:
			addPopup.dismiss();
			break;
		case R.id.announcement_checkperson_pop_tv_company:
			titlePopup.dismiss();
			// Filter 1 lists types 2 and 3. Filter 2 also sends not_link_cid. Filter 3 sends type
			// 3 with link_cid 0. Each choice reloads from page 1 only if it changed.
			if (filterType != 1) {
				titleText.setText(R.string.all);
				filterType = 1;
				currentPage = 1;
				loadPage(currentPage, 0);
			}
			break;
		case R.id.announcement_checkperson_pop_tv_agent:
			titlePopup.dismiss();
			if (filterType != 2) {
				titleText.setText(R.string.customer_contact_title);
				filterType = 2;
				currentPage = 1;
				loadPage(currentPage, 0);
			}
			break;
		case R.id.announcement_checkperson_pop_tv_customer:
			titlePopup.dismiss();
			if (filterType != 3) {
				titleText.setText(R.string.connection_tv_connection_title);
				filterType = 3;
				currentPage = 1;
				loadPage(currentPage, 0);
			}
			break;
		case R.id.announcement_checkperson_pop_tv_bg:
			titlePopup.dismiss();
			break;
			default:
				break;
		}

	}

	@Override
	protected void onDestroy() {
	    // Clears the static reference before deleting the captured photos listed in picPaths.
	    instance = null;
		FileUtils.deleteFiles(picPaths);
		super.onDestroy();
	}
	/**
	 * EditText 的点击搜索事件
	 */
	@Override
	public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
		// Searches only on the keyboard's search action with non-blank text. It returns true for
		// that action even when the text is blank, so the key is consumed either way.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
				searchType = 1;
				currentPage = 1;
				canLoadMore = true;
				loadPage(currentPage, 0);
			}
			return true;
		} else {
			return false;
		}
	}
	/**
	 * ListView 的item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,long l) {
		// Position 0 is skipped and item i sits at position i+1. The size check keeps taps on the
		// empty placeholder row from indexing items.
		if (position > 0 && items.size()!=0) {
			if (selectMode) {
				// In select mode a tap toggles the row in both selection lists, then refreshes the
				// select-all label and the export count.
				if (selectedIds.contains(String.valueOf(items.get(position - 1).connect_id))) {
					selectedIds.remove(String.valueOf(items.get(position - 1).connect_id));
					selectedBeans.remove(items.get(position - 1));
				} else {
					selectedIds.add(String.valueOf(items.get(position - 1).connect_id));
					selectedBeans.add(items.get(position - 1));
				}
				adapter.notifyDataSetChanged();
				if (selectedIds.size() < items.size()) {
					selectAllText.setText(R.string.select_all);
				} else {
					selectAllText.setText(R.string.select_all_cancel);
				}
				exportText.setText(mContext.getString(R.string.connection_list_tv_excel) + " (" + selectedIds.size() + ")");
			} else {
				Intent intent = new Intent(mContext, ConnectionInfoActivity.class);
				// The info screen gets flag 19 from tag search and 0 otherwise. REQUEST_INFO
				// brings back add, delete or change flags.
				if (flag == 2) {
					intent.putExtra("flag", 19);
				} else {
					intent.putExtra("flag", 0);
				}
				intent.putExtra("connect_id", items.get(position - 1).connect_id);
				intent.putExtra("position", position - 1);
				startActivityForResult(intent, REQUEST_INFO);
			}
		}
	}
	/**
	 * ListView 的item长按事件
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Long press enters select mode: it hides the add and notify icons, shows the operate bar
		// and hides the parent's bottom bar. It is only wired in the default mode. When already
		// selecting it returns false and changes nothing.
		if (!selectMode) {
			cancelText.setVisibility(View.VISIBLE);
			operateLayout.setVisibility(View.VISIBLE);
			addImage.setVisibility(View.GONE);
			notifyImage.setVisibility(View.GONE);
			selectAllText.setText(R.string.select_all);
			selectMode = true;
			exportText.setText(mContext.getString(R.string.connection_list_tv_excel) + " (" + selectedIds.size() + ")");
			adapter.setSelectMode(selectMode);
			adapter.setCheckedIds(selectedIds);
			adapter.notifyDataSetChanged();
			((ConnectionActivity)getParent()).hideBottomBar();
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// canLoadMore stays false while a request is in flight, so overlapping loads are ignored.
		// With currentPage 2 of totalPages 2 the no-more message is posted instead.
		if (canLoadMore) {
			if (currentPage + 1 <= totalPages) {
				currentPage++;
				loadPage(currentPage, 1);
			} else {
				handler.sendEmptyMessage(MSG_NO_MORE);
			}
		}
	}

	@Override
	protected void onPause() {
		// Removing the watcher stops setText calls made while paused from triggering reloads.
		// Pending requests for this context are cancelled.
		AppUtils.dismissDialog(mProgressDialog);
		searchEdit.removeTextChangedListener(searchWatcher);
		mImageLoader.clearMemoryCache();
		mAsyncHttpClient.cancelRequests(mContext, true);
		AppUtils.hideKeyboard(this);
		super.onPause();
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// loadType 2 fetches page 1 without the progress dialog. Success resets currentPage to 1
		// and replaces items.
		if (canLoadMore) {
			loadPage(1, 2);
		}
	}

	@Override
	protected void onResume() {
		searchEdit.addTextChangedListener(searchWatcher);
		// The badge check is skipped in tag-search mode.
		if (flag != 2) {
			checkFlagBadge();
		}
		super.onResume();
	}

	/**
	 * Asks the home-count endpoint for the count of model id 49 and shows the flag icon when that
	 * count is above zero. A missing key hides it, and a failed response leaves it unchanged.
	 */
	private void checkFlagBadge() {
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			return;
		}
		RequestParams params = new RequestParams();
		List<String> modelIds = new ArrayList<>();
		modelIds.add(String.valueOf(49));
		params.put("model_ids",String.valueOf(49));
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid",mSharedPreferencesHelper.getString("productid"));
        // The token parameter is the stored token with the stored modelid appended. Every request
        // in this class builds it the same way.
        params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
		CookieSpecBase cookieSpec = new BrowserCompatSpec();
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.homePageCountUrl, cookieSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext){
			@Override
			public void onFinish() {
				mAsyncHttpClient.cancelRequests(mContext, true);
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				if (statusCode == 200) {
					if (JsonDataParser.isSuccess(response)) {
						Map<String, String> map = JsonDataParser.parseModelCounts(response, modelIds);
						if (map.containsKey(String.valueOf(49))) {
							int count = Integer.parseInt(map.get(String.valueOf(49)));
							if (count > 0) {
								flagImage.setVisibility(View.VISIBLE);
							} else {
								flagImage.setVisibility(View.GONE);
							}
						} else {
							flagImage.setVisibility(View.GONE);
						}
					}
				}
				super.onSuccess(statusCode,response);
			}
		});
	}

	/**
	 * Ends both the pull-to-refresh and the load-more states and stamps the refresh time.
	 */
	private void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}
	/**
	 * 显示空数据提示框的方法
	 */
	private void showEmptyList() {
		// Only acts when items is empty. It gives the adapter the one-row placeholder and
		// reattaches it to the list.
		if (items.size() == 0) {
			adapter.setItems(emptyList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 生成Excel数据的提示框
	 */
	private void showExcelDialog() {
		// Confirming checks storage permissions. Export runs at once if granted; otherwise a
		// request is made through the parent under REQUEST_EXCEL_PERMISSION.
		excelDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
		excelDialog.setContentView(R.layout.dialog_notice);
		excelDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		excelDialog.setCanceledOnTouchOutside(true);

		Button dialog_notice_cancle = (Button) excelDialog.findViewById(R.id.dialog_notice_cancle);
		Button dialog_notice_confirm = (Button) excelDialog.findViewById(R.id.dialog_notice_confirm);
		TextView dialog_notice_content = (TextView) excelDialog.findViewById(R.id.dialog_notice_content);

		dialog_notice_content.setText(mContext.getString(R.string.connection_list_tv_excel_hint));
		dialog_notice_confirm.setOnClickListener(v -> {
            excelDialog.cancel();
            if(EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)){
                exportExcel();
            }else {
                PermissionUtils.requestPermissions(getParent(), mContext, 3, REQUEST_EXCEL_PERMISSION);
            }
		});
		dialog_notice_cancle.setOnClickListener(v -> excelDialog.cancel());
		excelDialog.show();
	}
	/**
	 * 打开二维码扫描
	 */
	public void openCodeScanner() {
		Intent intent = new Intent(mContext, CaptureActivity.class);
		startActivityForResult(intent, REQUEST_SCAN);
	}
	/**
	 * 打开通讯录并返回选择的信息
	 */
	public void pickContact() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setData(Contacts.CONTENT_URI);
		startActivityForResult(intent, REQUEST_CONTACT);
	}
	/**
	 * Excel的导出
	 */
	public void exportExcel() {
		// Runs on a high-priority pool thread. It writes header row 0 from excelTitles and one row
		// per selected bean, then posts MSG_EXPORT. Any exception is only printed, so no share
		// follows a failed export.
		ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(
				Priority.HIGH) {
			@Override
			public void run() {
				try {
					// Removes the previous file at excelPath before a workbook of the same
					// directory, name and date is created with one empty sheet.
					File file = new File(excelPath);
					if (file.exists()) {
						file.delete();
					}
					ExcelHelper excelHelper = ExcelHelper.getInstance();
					excelHelper.createExcel(FileUtils.getFileDir(),
							mContext.getString(R.string.connection_tv_connection) + AppUtils.getToday()).createSheet("sheet1").close();

					// 设置工作表格的第一行字体格式代码
					WritableCellFormat cellFormat = CellFormatBuilder.create().setFont(WritableFont.ARIAL).setAlignment(Alignment.LEFT, VerticalAlignment.CENTRE)
							.setFontSize(10).setColour(jxl.format.Colour.BLACK).build();
					cellFormat.setWrap(true);
					// 创建可写入的Excel工作薄
					excelHelper.openExcel(new File(FileUtils.getFileDir() + mContext.getString(R.string.connection_tv_connection) + AppUtils.getToday() + ".xls"))
							.selectSheet(0).setRowHeight(0, 400);
					// 插入第一页的第一行表头
					for (int i = 0; i < excelTitles.size(); i++) {
						excelHelper.setColumnWidth(i, 20);
						excelHelper.addCell(i, 0, excelTitles.get(i), cellFormat);
					}
					int row = 0;
					ConnectionListItemBean bean;
					while (row < selectedBeans.size()) {
						excelHelper.setRowHeight(row + 1, 400);
						bean = selectedBeans.get(row);
						// Always writes 19 columns per bean. Each column index picks one field,
						// with the order set by this switch.
						for (int column = 0; column < 19; column++) {
							String value = "";
							switch (column) {
							case 0:
								value = bean.name;
								break;
							case 1:
								value = bean.title;
								break;
							case 2:
								value = bean.company_name;
								break;
							case 3:
								// Multi-value fields store comma lists, written with semicolons
								// instead: "123,456" becomes "123;456".
								value = bean.phone.contains(",") ? bean.phone.replaceAll(",", ";") : bean.phone;
								break;
							case 4:
								// sex 0 and 1 map to the two gender strings; any other value
								// writes the "secret" string.
								value = bean.sex == 0 ? mContext.getString(R.string.boy) : (bean.sex == 1 ? mContext.getString(R.string.girl) : mContext.getString(R.string.connection_add_tv_sex_secret));
								break;
							case 5:
								value = bean.basic.customer_name;
								break;
							case 6:
								value = bean.contact_tel.contains(",") ? bean.contact_tel.replaceAll(",", ";") : bean.contact_tel;
								break;
							case 7:
								// Addresses are joined with ';' and the trailing separator is
								// dropped: ["A","B"] gives "A;B", and an empty list leaves the
								// cell blank.
								StringBuilder sb3 = new StringBuilder();
								if (bean.addressLists.size() != 0) {
									for (int i = 0; i < bean.addressLists.size(); i++) {
										sb3.append(bean.addressLists.get(i)).append(";");
									}
								}
								if (!TextUtils.isEmpty(sb3)) {
									value = sb3.substring(0, sb3.toString().lastIndexOf(";"));
								}
								break;
							case 8:
								value = bean.website;
								break;
							case 9:
								value = bean.email;
								break;
							case 10:
								value = bean.qq;
								break;
							case 11:
								value = bean.weixin;
								break;
							case 12:
								value = bean.postcode;
								break;
							case 13:
								value = bean.office_fax;
								break;
							case 14:
								value = bean.birthday;
								break;
							case 15:
								// Birthplace joins province, city and country names. When province
								// equals city, the city is left out: "P","P","C" gives "PC". An
								// empty province writes an empty cell.
								String province = bean.birth_province.name;
								String city = bean.birth_city.name;
								String country = bean.birth_country.name;
								country = TextUtils.isEmpty(country) ? "" : country;
								if (TextUtils.isEmpty(bean.birth_province.name)) {
									value = "";
								} else {
									value = province.equals(city) ? province+country : province+city+country;
								}
								break;
							case 16:
								value = bean.school;
								break;
							case 17:
								value = bean.tags.contains(",") ? bean.tags.replaceAll(",", ";") : bean.tags;
								break;
							case 18:
								// Each note becomes its record_time up to the first space,
								// followed by a voice or picture label for each attachment (type 1
								// is voice), or by the note text when there are none. Notes are
								// joined with ';', for example "D1text;D2".
								List<CustomerNoteItemBean> customerNotes = bean.userRecordVoList;
								StringBuilder sb2 = new StringBuilder();
								for (int i = 0; i < customerNotes.size(); i++) {
									CustomerNoteItemBean customerNote = customerNotes.get(i);
									String date = customerNote.record_time;
									if (date.contains(" ")) {
										date = date.substring(0, date.indexOf(" "));
									}
									sb2.append(date);
									if (customerNote.files.size() != 0) {
										for (int t = 0; t < customerNote.files.size(); t++) {
											if (customerNote.files.get(t).getAttach_type() == 1) {
												sb2.append(mContext.getString(R.string.chat_voice));
											} else {
												sb2.append(mContext.getString(R.string.chat_pic));
											}
										}
									} else {
										sb2.append(customerNote.content);
									}
									sb2.append(";");
								}
								if (sb2.toString().contains(";")) {
									value = sb2.substring(0, sb2.lastIndexOf(";"));
								}
								break;
							}
							excelHelper.addCell(column, row + 1, value, cellFormat);
						}
						row++;
					}
					excelHelper.close();
					handler.sendEmptyMessage(MSG_EXPORT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 启动相机
	 */
	public void takePhoto() {
		// Names the capture file after the current milliseconds, creates photoDir if needed and
		// deletes any same-named file, so the camera writes to a fresh path. onActivityResult
		// reads it under REQUEST_PHOTO.
		photoTime = System.currentTimeMillis();
		photoFile = new File(photoDir.getPath(), photoTime + ".jpg");
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}
		if (photoFile.exists()) {
			photoFile.delete();
		}
		Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// From API 24 on, the output Uri comes from FileProvider with the same authority used for
		// export. Older versions get a plain file Uri.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//通过FileProvider创建一个content类型的Uri
			Uri outputUri = FileProvider.getUriForFile(this, "android.file.path", photoFile);
			intent2.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		} else {
			intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		}
		startActivityForResult(intent2, REQUEST_PHOTO);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
        instance = this;
		addImage = (ImageView) findView(R.id.connection_list_iv_add);
		notifyImage = (ImageView) findView(R.id.connection_list_iv_notify);
		flagImage = (ImageView) findView(R.id.connection_list_iv_flag);
		sortImage = (ImageView) findView(R.id.connection_list_iv_sort);
		countText = (TextView) findView(R.id.connection_list_tv_count);
		titleText = (TextView) findView(R.id.connection_list_tv_title);
		backText = (TextView) findView(R.id.connection_list_tv_back);
		cancelText = (TextView) findView(R.id.connection_list_tv_cancel);
		operateLayout = (LinearLayout) findView(R.id.connection_list_ll_operate);
		selectAllText = (TextView) findView(R.id.connection_list_tv_select_all);
		exportText = (TextView) findView(R.id.connection_list_tv_post);
		addAllText = (TextView) findView(R.id.connection_list_tv_addAll);
		searchEdit = (MyEditText) findView(R.id.connection_list_et_search);
		titleLayout = (RelativeLayout) findView(R.id.connection_list_title);
		sortLayout = (LinearLayout) findView(R.id.connection_list_ll_sort);
		listView = (XListView) findView(R.id.connection_list_listview);
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		titleLayout.setOnClickListener(this);
		// flag defaults to 0, which selects the full-featured branch below.
		flag = getIntent().getIntExtra("flag", 0);
		// 条目点击事件设置
		listView.setOnItemClickListener(new ItemClickListener(this));
		// Tag-search mode shows a back button and the add-all button, with a tag-specific search
		// hint. Sort, add and filter popups are not built, and long-press selection is not wired.
		if (flag == 2) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
			backText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.connection_list_tv_title_add);
			addAllText.setVisibility(View.VISIBLE);
			backText.setOnClickListener(new ActivityClickListener(this));
			addAllText.setOnClickListener(new ActivityClickListener(this));
			searchEdit.setHint(R.string.connection_find_connection_search_hint);
		}else if(flag == 5){
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
			startDate = this.getIntent().getStringExtra("startDate");
			endDate = this.getIntent().getStringExtra("endDate");
			groupId = this.getIntent().getStringExtra("groupId");
			connectIds = this.getIntent().getStringExtra("connectIds");
			backText.setVisibility(View.VISIBLE);
			sortLayout.setVisibility(View.GONE);
			titleText.setText(R.string.customer_dynamic_new_contacts);
			backText.setOnClickListener(new ActivityClickListener(this));
		}else {

			// Each popup is full width and as tall as the screen with a transparent background.
			// onClick shows it with its top just below its anchor; tapping the background view
			// dismisses it.
			sortView = getLayoutInflater().inflate(R.layout.popview_connection_list_sort, null);
			timeSortText = (TextView) sortView.findViewById(R.id.popview_connection_sort_tv_time);
			compSortText = (TextView) sortView.findViewById(R.id.popview_connection_sort_tv_comp);
			surnameSortText = (TextView) sortView.findViewById(R.id.popview_connection_sort_tv_surnames);
			sortBgText = (TextView) sortView.findViewById(R.id.popview_connection_sort_tv_bg);
			sortPopup = new PopupWindow(sortView, LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this), true);
			sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			sortPopup.setOutsideTouchable(true);
			sortPopup.setClippingEnabled(false);

			addView = getLayoutInflater().inflate(R.layout.popview_connection_list_add, null);
			addBgText = (TextView) addView.findViewById(R.id.popview_connection_add_tv_bg);
			addCardScanText = (TextView) addView.findViewById(R.id.popview_connection_add_tv_card_scan);
			addLabelSearchText = (TextView) addView.findViewById(R.id.popview_connection_add_tv_label_search);
			addInputText = (TextView) addView.findViewById(R.id.popview_connection_add_tv_input);
			addAddressBookText = (TextView) addView.findViewById(R.id.popview_connection_add_tv_address_book);
			addCodeScanText = (TextView) addView.findViewById(R.id.popview_connection_add_tv_code_scan);
			addSendSmsText = (TextView) addView.findViewById(R.id.popview_connection_add_tv_send_sms);
			addPopup = new PopupWindow(addView, LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this), true);
			addPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			addPopup.setOutsideTouchable(true);
			addPopup.setClippingEnabled(false);

			titleText.setText(R.string.all);
			// The arrow needs explicit bounds for setCompoundDrawables to draw it.
			Drawable d = ContextCompat.getDrawable(mContext, R.mipmap.track_title_arrow_down);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			titleText.setCompoundDrawables(null, null, d, null);
			titleText.setOnClickListener(new ActivityClickListener(this));
			// 标题下显示的内容
			checkPersonView = super
					.getLayoutInflater()
					.inflate(
							R.layout.popview_announcement_checkperson_pop,
							null);
			TextView check_company_name = (TextView) checkPersonView.findViewById(R.id.announcement_checkperson_pop_tv_company);
			TextView check_agent_name = (TextView) checkPersonView.findViewById(R.id.announcement_checkperson_pop_tv_agent);
			TextView check_customer_name = (TextView) checkPersonView.findViewById(R.id.announcement_checkperson_pop_tv_customer);
			TextView check_cancle = (TextView) checkPersonView.findViewById(R.id.announcement_checkperson_pop_tv_bg);
			check_company_name.setText(R.string.all);
			check_agent_name.setText(R.string.customer_contact_title);
			check_customer_name.setText(R.string.connection_tv_connection_title);
			titlePopup = new PopupWindow(checkPersonView, LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this), true);
			titlePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			titlePopup.setOutsideTouchable(true);
			titlePopup.setFocusable(true);
			titlePopup.setClippingEnabled(false);
			// 设置监听
			check_company_name.setOnClickListener(new ActivityClickListener(this));
			check_agent_name.setOnClickListener(new ActivityClickListener(this));
			check_customer_name.setOnClickListener(new ActivityClickListener(this));
			check_cancle.setOnClickListener(new ActivityClickListener(this));

			sortBgText.setOnClickListener(new ActivityClickListener(this));

			notifyImage.setVisibility(View.VISIBLE);
			addImage.setVisibility(View.VISIBLE);
			sortImage.setVisibility(View.VISIBLE);
			addImage.setOnClickListener(new ActivityClickListener(this));
			notifyImage.setOnClickListener(new ActivityClickListener(this));
			sortImage.setOnClickListener(new ActivityClickListener(this));
			timeSortText.setOnClickListener(new ActivityClickListener(this));
			compSortText.setOnClickListener(new ActivityClickListener(this));
			surnameSortText.setOnClickListener(new ActivityClickListener(this));
			addCardScanText.setOnClickListener(new ActivityClickListener(this));
			addLabelSearchText.setOnClickListener(new ActivityClickListener(this));
			addInputText.setOnClickListener(new ActivityClickListener(this));
			addAddressBookText.setOnClickListener(new ActivityClickListener(this));
			addCodeScanText.setOnClickListener(new ActivityClickListener(this));
			addSendSmsText.setOnClickListener(new ActivityClickListener(this));
			addBgText.setOnClickListener(new ActivityClickListener(this));
			cancelText.setOnClickListener(new ActivityClickListener(this));
			selectAllText.setOnClickListener(new ActivityClickListener(this));
			exportText.setOnClickListener(new ActivityClickListener(this));
			// Long-press selection and the export controls are wired only in this default branch.
			listView.setOnItemLongClickListener(this);
			searchEdit.setHint(R.string.connection_list_et_search_hint);
			String[] titles = getResources().getStringArray(R.array.connection_list_excel_title);
			Collections.addAll(excelTitles, titles);
		}
		// Built in every mode, but only used by the default-mode export.
		excelPath = FileUtils.getFileDir() + mContext.getString(R.string.connection_tv_connection) + AppUtils.getToday() + ".xls";
		searchEdit.setOnEditorActionListener(this);
		countText.setText(mContext.getString(R.string.find) + totalCount + mContext.getString(R.string.a));
	}

	@Override
	protected void initData() {
		// Uses listView and flag set in initView, so it must run after initView.
		checkedDrawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_checked);
		checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
		items = new ArrayList<>();
		emptyList = new ArrayList<>();
		emptyList.add(this.getResources().getString(R.string.no_data));
		searchWatcher = new SearchTextWatcher();
		picPaths = new ArrayList<>();
		photoDir = new File(FileUtils.getImageDir());
		adapter = new ConnectionListAdapter(mContext, listView, mSharedPreferencesHelper, mImageLoader, this, flag);
		// Tag search starts with the placeholder and waits for a query. Mode 1 goes straight to
		// the card camera before the first page loads, and every other mode loads page 1 with the
		// progress dialog.
		if (flag == 2) {
			showEmptyList();
		} else {
			if(flag == 1){
				if(EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)){
					takePhoto();
				}else {
					PermissionUtils.requestPermissions(getParent(), mContext, 1, REQUEST_CARD_SCAN_PERMISSION);
				}
			}
			loadPage(currentPage, 0);
		}
	}
	/**
	 * 打开聊天窗口
	 * */
	public void openChat(ConnectionListItemBean bean) {
		// A type-3 card with isHaveSaveMy 0 opens a message screen for link_uid instead of chat.
		// Otherwise the contact is recorded as recent with action type 2 and a one-person chat is
		// opened.
		if (bean.type == 3 && bean.isHaveSaveMy == 0) {
			Intent intent = new Intent(mContext, ConnectionNotifyMessageInfoActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("recvUid", bean.link_uid);
			mContext.startActivity(intent);
		} else {
			ConnectionRecentlyItemBean bean2 = new ConnectionRecentlyItemBean(0, bean.connect_id, 2,
                            mSharedPreferencesHelper.getString("user_id"), bean.name, bean.title, bean.company_name,
                            bean.basic.customer_name, AppUtils.getDateTime(), bean.phone, bean.contact_tel, "", bean.isHaveAccount,
                            bean.photo, bean.create_date, bean.create_address, bean.link_uid, bean.type, "", bean.isHaveSaveMy,bean.basic.customer_id);
			//保存到最近联系人
			DatabaseManager2.getInstance(mContext).insertConnection(bean2);
			// 封装聊天相关数据
			List<ColleagueItemBean> chatList = new ArrayList<>();
			String nameEnglish = PinyinUtil.toPinyin(bean.name);
			String nameEnglish2 = "";
			if (!TextUtils.isEmpty(nameEnglish)) {
				// Takes the upper-cased first letter of the pinyin name, so "zhang" gives "Z".
				// Null is passed when the conversion is empty.
				nameEnglish2 = nameEnglish.substring(0, 1).toUpperCase();
			} else {
				nameEnglish2 = null;
			}
			ColleagueItemBean newBean = new ColleagueItemBean(
					bean.link_uid,
					bean.connect_id,
					bean.photo,
					bean.title,
					bean.name,
					bean.company_name, nameEnglish2);
			chatList.add(newBean);

			Intent intent2 = new Intent(mContext, ChatActivity.class);
			intent2.putExtra("flag", 1);
			intent2.putExtra("list", chatList.toArray());
			mContext.startActivity(intent2);
		}
	}
	/**
	 *  联系人分享
	 * */
	public void shareConnection(ConnectionListItemBean bean) {
		// The share screen expects an address list, so the single address becomes a one-element
		// list, or an empty one when blank.
		List<String> addressList = new ArrayList<>();
		if (!TextUtils.isEmpty(bean.address)) {
			addressList.add(bean.address);
		}
		ConnectionInfoBean bean2 = new ConnectionInfoBean(
				bean.connect_id,
				bean.phone, bean.photo, bean.contact_tel, bean.name,
				bean.company_name,
				bean.title,
				addressList);
		Intent intent = new Intent(mContext, ConnectionShareActivity.class);
		intent.putExtra("flag", 3);
		intent.putExtra("bean", bean2);
		mContext.startActivity(intent);
	}
	/**
	 * 联系跟进记录上报
	 * */
	private void reportVisit(ConnectionListItemBean bean) {

		// Records a visit of type 2 against the card's customer. Nothing is done with the
		// response; the request is only cleaned up when it finishes.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("customer_id", bean.basic.customer_id);
		params.put("visit_type", String.valueOf(2));
		params.put("meetwith", bean.connect_id);
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid",mSharedPreferencesHelper.getString("productid"));
		params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
		CookieSpecBase cookieSpec = new BrowserCompatSpec();
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitAddUrl, cookieSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params,
				null, new JsonHttpResponseHandler(mContext) {
					@Override
					public void onFinish() {
						mAsyncHttpClient.cancelRequests(mContext, true);
						super.onFinish();
					}
				});
	}
	/**
	 * 拨打电话提示框
	 * */
	public void showCallDialog(final ConnectionListItemBean bean) {
		// Builds one labelled entry per number, with phone and contact_tel each split on commas:
		// "111,222" gives two phone entries. With no numbers, the title changes and the divider is
		// hidden.
		if (!isFinishing()) {
			String phone = bean.phone;
			String tel = bean.contact_tel;
			List<String> beans = new ArrayList<>();
			if (!TextUtils.isEmpty(phone)) {
				if (phone.contains(",")) {
					String[] phones = phone.split(",");
					if (phones.length != 0) {
						for (String s : phones) {
							String phone2 = mContext.getString(R.string.connection_list_call_tv_phone) + s;
							beans.add(phone2);
						}
					}
				} else {
					beans.add(mContext.getString(R.string.connection_list_call_tv_phone)+phone);
				}
			}
			if (!TextUtils.isEmpty(tel)) {
				if (tel.contains(",")) {
					String[] tels = tel.split(",");
					if (tels.length != 0) {
						for (String s : tels) {
							String tel2 = mContext.getString(R.string.connection_list_call_tv_tel) + s;
							beans.add(tel2);
						}
					}
				} else {
					beans.add(mContext.getString(R.string.connection_list_call_tv_tel)+tel);
				}
			}
			callDialog = new Dialog(mContext,
					R.style.MyDialogStyleBottom);
			callDialog.setContentView(R.layout.dialog_clock_reasons_picker);
			callDialog.getWindow().setLayout(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			callDialog.setCanceledOnTouchOutside(true);

			ListView reasonsListView = (ListView) callDialog
					.findViewById(R.id.dialog_clcok_reasons_listview);
			Button cancle = (Button) callDialog
					.findViewById(R.id.dialog_clcok_reasons_btn_cancle);
			ImageView line = (ImageView) callDialog
					.findViewById(R.id.dialog_clcok_reasons_iv_line);
			TextView clock_reasons_title = (TextView) callDialog
					.findViewById(R.id.dialog_clcok_reasons_tv_title);
			TextView bg = (TextView) callDialog.findViewById(R.id.dialog_clcok_reasons_tv_bg);

			if(beans.size()!=0){
				clock_reasons_title.setText(R.string.connection_list_tv_choose_number);
				line.setVisibility(View.VISIBLE);
			}else{
				clock_reasons_title.setText(R.string.connection_list_call_tv_no_phone);
				line.setVisibility(View.GONE);
			}
			cancle.setText(R.string.canle);
			ClockReasonAdapter adapter = new ClockReasonAdapter(mContext);
			adapter.setDisplayMode(1);
			adapter.setItems(beans);
			reasonsListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			// 号码列表点击事件
			reasonsListView.setOnItemClickListener((adapterView, view, position, id) -> {
                // The dialled number is the text after the first ':' in the entry. If the label
                // has no colon, indexOf returns -1 and the whole entry is used. A visit is
                // reported only when the card has a customer_id.
                String phoneTemp = beans.get(position);
                if (!TextUtils.isEmpty(bean.basic.customer_id)) {
                    reportVisit(bean);
                }
                ConnectionRecentlyItemBean bean2 = new ConnectionRecentlyItemBean(0, bean.connect_id, 1,
                        mSharedPreferencesHelper.getString("user_id"), bean.name, bean.title, bean.company_name,
                        bean.basic.customer_name, AppUtils.getDateTime(), bean.phone, bean.contact_tel, phoneTemp.substring(
                        phoneTemp.indexOf(":") + 1, phoneTemp.length()), bean.isHaveAccount, bean.photo, bean.create_date,
                        bean.create_address, bean.link_uid, bean.type, "", bean.isHaveSaveMy,bean.basic.customer_id);
                // 保存到最近电话本
                DatabaseManager2.getInstance(mContext).insertConnection(bean2);
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call. The contact is saved to recent contacts with action type 1 first.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phoneTemp.substring(
                                phoneTemp.indexOf(":") + 1,
                                phoneTemp.length())));
                mContext.startActivity(intent);
                callDialog.cancel();
            });
			// 取消监听事件
			cancle.setOnClickListener(v -> callDialog.cancel());
			bg.setOnClickListener(v -> callDialog.cancel());
			callDialog.show();
		}
	}
	/**
	 * 打开标签编辑页面
	 * */
	public void openLabelEditor(String name, String connectId, String tags, int position) {
		// Tags arrive as one comma list and are passed as an ArrayList. position comes back in the
		// REQUEST_TAG result to update that row.
		List<String> tagsList = new ArrayList<>();
		if (!TextUtils.isEmpty(tags)) {
			if (tags.contains(",")) {
				Collections.addAll(tagsList, tags.split(","));
			} else {
				tagsList.add(tags);
			}
		}
		Intent intent2 = new Intent(mContext, ConnectionLabelActivity.class);
		intent2.putExtra("flag", 0);
		intent2.putExtra("name", name);
		intent2.putExtra("connect_id", connectId);
		intent2.putExtra("position", position);
		intent2.putStringArrayListExtra("tags", (ArrayList<String>) tagsList);
		startActivityForResult(intent2, REQUEST_TAG);
	}
	/**
	 * 删除指定项
	 * */
	public void removeItem(ConnectionListItemBean bean) {
		// Removes by equality and refreshes without a server reload or any change to totalCount.
		items.remove(bean);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 批量点击添加事件
	 * */
	public void showAddAllDialog() {
		// Its buttons route to onClick's dialog ids. The confirm branch reads selectAllMode, which
		// the add-all click sets to true before calling this.
		if (!isFinishing()) {
			noticeDialog = new Dialog(mContext,
					R.style.MyDialogStyleBottom);
			noticeDialog.setContentView(R.layout.dialog_notice);
			noticeDialog.getWindow().setLayout(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			noticeDialog.setCanceledOnTouchOutside(true);

			Button cancle = (Button) noticeDialog
					.findViewById(R.id.dialog_notice_cancle);
			Button confirm = (Button) noticeDialog
					.findViewById(R.id.dialog_notice_confirm);
			TextView notice_content = (TextView) noticeDialog
					.findViewById(R.id.dialog_notice_content);

			notice_content.setText(mContext
					.getString(R.string.connection_list_item_tv_addall_hint));
			confirm.setOnClickListener(new ActivityClickListener(this));
			cancle.setOnClickListener(new ActivityClickListener(this));
			noticeDialog.show();
		}
	}
	/**
	 * 发送通知
	 * */
	private void sendNotice(String recvUid) {
		// Sends a type-2 notice to the comma-separated user ids from addConnections; the response
		// is not inspected.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("noticeType", "2");
		params.put("recvUid", recvUid);
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", mSharedPreferencesHelper.getString("productid"));
		params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
		CookieSpecBase cookieSpec = new BrowserCompatSpec();
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.compNoticeAddUrl, cookieSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext){
			@Override
			public void onFinish() {
				mAsyncHttpClient.cancelRequests(mContext, true);
				super.onFinish();
			}
		});
	}
	/**
	 *  Item添加点击事件
	 * */
	public void showAddDialog(final ConnectionListItemBean bean) {
		// Sets currentBean and clears selectAllMode before showing the dialog, so confirm adds
		// only this row.
		if (!isFinishing()) {
			selectAllMode = false;
			currentBean = bean;
			noticeDialog = new Dialog(mContext,
					R.style.MyDialogStyleBottom);
			noticeDialog.setContentView(R.layout.dialog_notice);
			noticeDialog.getWindow().setLayout(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			noticeDialog.setCanceledOnTouchOutside(true);

			Button cancle = (Button) noticeDialog
					.findViewById(R.id.dialog_notice_cancle);
			Button confirm = (Button) noticeDialog
					.findViewById(R.id.dialog_notice_confirm);
			TextView notice_content = (TextView) noticeDialog
					.findViewById(R.id.dialog_notice_content);

			notice_content.setText(mContext
					.getString(R.string.connection_list_item_tv_add_hint));
			confirm.setOnClickListener(new ActivityClickListener(this));
			cancle.setOnClickListener(new ActivityClickListener(this));
			noticeDialog.show();
		}
	}
	/**
	 * 页面加载失败后的操作
	 * */
	private void handleLoadFailure(int loadType) {
		// Load-more has already advanced currentPage, so a failed append rolls it back: failing on
		// page 3 returns to 2. The placeholder appears only if no rows are loaded.
		if (loadType == 1) {
			currentPage--;
		}
		showEmptyList();
	}

	/**
	 * 将联系人信息保存至近期联系人
	 */
	private void saveRecentContacts(List<ConnectionListItemBean> contacts) {
		// Refreshes only cards already stored as recent contacts, under action type 0. New cards
		// from the server are not inserted here.
		for (int i = 0; i < contacts.size(); i++) {
			ConnectionListItemBean bean = contacts.get(i);
			// Only contacts already in the recent list (hasConnection) are refreshed.
			boolean canSave = DatabaseManager2.getInstance(mContext).hasConnection(bean.connect_id, bean.user_id);
			if (canSave) {
				ConnectionRecentlyItemBean bean2 = new ConnectionRecentlyItemBean(0, bean.connect_id, 0,
						mSharedPreferencesHelper.getString("user_id"), bean.name, bean.title, bean.company_name,
						bean.basic.customer_name, "", bean.phone, bean.contact_tel, "", 0, "", "", "", "", 0, bean.email, bean.isHaveSaveMy,bean.basic.customer_id);
				DatabaseManager2.getInstance(mContext).updateConnection(bean2);
			}
		}
	}

	/**
	 * 识别名片
	 */
	private void recognizeCard(Bitmap bitmap) {
		// Offline use gives a toast and no progress dialog. Otherwise recognition runs on a plain
		// thread and reports through MSG_OCR_RESULT.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			AppUtils.showDialog(mProgressDialog, this);
			Runnable runnable = new BitmapRecognizeTask(bitmap);
			new Thread(runnable).start();
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 多个添加到通讯录
	 */
	private void addConnections(final String connect_ids, final String userIds) {
		// Posts the ids with type 3 and reset 1. The server message is shown as a toast for any
		// 200 response. On success, rows are marked saved and their numbers are cached for caller
		// display, then the ids' users are notified.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("connect_ids", connect_ids);
			params.put("type", "3");
			params.put("reset", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.connectionChangeTypeUrl, cookieSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params,
					null, new JsonHttpResponseHandler(mContext) {
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, ConnectionListActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject dataJson) {
							if (statusCode == 200) {
								ToastCompat.makeToast(mContext, JsonDataParser.getMessage(dataJson), Toast.LENGTH_SHORT).show();
								if (JsonDataParser.isSuccess(dataJson)) {
									// In add-all mode every row is marked saved, including rows
									// that were already saved. Each phone and contact_tel number,
									// split on commas, is inserted only if not already cached.
									if (selectAllMode) {
										for (ConnectionListItemBean bean : items) {
											bean.isHaveSave = 1;
											if (!TextUtils.isEmpty(bean.phone)) {
												if (bean.phone.contains(",")) {
													String[] phones = bean.phone.split(",");
													if (phones.length != 0) {
														for (String phone : phones) {
															if (!DatabaseManager2.getInstance(
																	mContext).hasCallShow(phone)) {
																ConnectionListItemBean bean2 =
																		new ConnectionListItemBean(
																			"",
																			bean.name,
																			bean.company_name,
																			bean.title,
																			phone,
																			"",
																			bean.photo);
																DatabaseManager2.getInstance(
																		mContext).insertCallShow(bean2);
															}
														}
													}
												} else {
													if (!DatabaseManager2.getInstance(mContext).hasCallShow(bean.phone)) {
														ConnectionListItemBean bean2 = new ConnectionListItemBean(
																"",
																bean.name,
																bean.company_name,
																bean.title,
																bean.phone,
																"",
																bean.photo);
														DatabaseManager2.getInstance(mContext).insertCallShow(bean2);
													}
												}
											}
											if (!TextUtils.isEmpty(bean.contact_tel)) {
												if (bean.contact_tel.contains(",")) {
													String[] phones = bean.contact_tel.split(",");
													if (phones.length != 0) {
														for (String phone : phones) {
															if (!DatabaseManager2.getInstance(mContext).hasCallShow(phone)) {
																ConnectionListItemBean bean2 =
																		new ConnectionListItemBean(
																				"",
																				bean.name,
																				bean.company_name,
																				bean.title,
																				phone,
																				"",
																				bean.photo);
																DatabaseManager2.getInstance(mContext).insertCallShow(bean2);
															}
														}
													}
												} else {
													if (!DatabaseManager2.getInstance(mContext).hasCallShow(bean.contact_tel)) {
														ConnectionListItemBean bean2 = new ConnectionListItemBean(
																"",
																bean.name,
																bean.company_name,
																bean.title,
																bean.contact_tel,
																"",
																bean.photo);
														DatabaseManager2.getInstance(mContext).insertCallShow(bean2);
													}
												}
											}
										}
									} else {
										// Single-add path: the same number caching as above,
										// applied to currentBean only.
										currentBean.isHaveSave = 1;
										if (!TextUtils.isEmpty(currentBean.phone)) {
											if (currentBean.phone.contains(",")) {
												String[] phones = currentBean.phone.split(",");
												if (phones.length != 0) {
													for (String phone : phones) {
														if (!DatabaseManager2.getInstance(mContext).hasCallShow(phone)) {
															ConnectionListItemBean bean = new ConnectionListItemBean(
																	"",
																	currentBean.name,
																	currentBean.company_name,
																	currentBean.title,
																	phone,
																	"",
																	currentBean.photo);
															DatabaseManager2.getInstance(mContext).insertCallShow(bean);
														}
													}
												}
											} else {
												if (!DatabaseManager2.getInstance(mContext).hasCallShow(currentBean.phone)) {
													ConnectionListItemBean bean = new ConnectionListItemBean(
															"",
															currentBean.name,
															currentBean.company_name,
															currentBean.title,
															currentBean.phone,
															"",
															currentBean.photo);
													DatabaseManager2.getInstance(mContext).insertCallShow(bean);
												}
											}
										}
										if (!TextUtils.isEmpty(currentBean.contact_tel)) {
											if (currentBean.contact_tel.contains(",")) {
												String[] phones = currentBean.contact_tel.split(",");
												if (phones.length != 0) {
													for (String phone : phones) {
														if (!DatabaseManager2.getInstance(
																mContext).hasCallShow(phone)) {
															ConnectionListItemBean bean = new ConnectionListItemBean(
																	"",
																	currentBean.name,
																	currentBean.company_name,
																	currentBean.title,
																	phone,
																	"",
																	currentBean.photo);
															DatabaseManager2.getInstance(mContext).insertCallShow(bean);
														}
													}
												}
											} else {
												if (!DatabaseManager2.getInstance(
														mContext).hasCallShow(currentBean.contact_tel)) {
													ConnectionListItemBean bean = new ConnectionListItemBean(
															"",
															currentBean.name,
															currentBean.company_name,
															currentBean.title,
															currentBean.contact_tel,
															"",
															currentBean.photo);
													DatabaseManager2.getInstance(mContext).insertCallShow(bean);
												}
											}
										}
									}
									adapter.notifyDataSetChanged();
									// Lets goBack in tag-search mode report that contacts were
									// added.
									hasSavedContacts = true;
									sendNotice(userIds);
								}
							} else {
								ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(statusCode, dataJson);
						}
					});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Records the card as recent with action type 4 and its email, then opens a mail composer
	 * through a mailto Uri.
	 */
	public void sendEmail(ConnectionListItemBean bean) {
		ConnectionRecentlyItemBean bean2 = new ConnectionRecentlyItemBean(0,
				bean.connect_id, 4, mSharedPreferencesHelper.getString("user_id"),
				bean.name, bean.title, bean.company_name,
				bean.basic.customer_name, AppUtils.getDateTime(),
				bean.phone, bean.contact_tel, "", bean.isHaveAccount,
				bean.photo, bean.create_date, bean.create_address,
				bean.link_uid, bean.type, bean.email, bean.isHaveSaveMy,bean.basic.customer_id);
		// 保存到最近电话本
		DatabaseManager2.getInstance(mContext).insertConnection(bean2);

		// 打开邮件
		Intent email = new Intent(Intent.ACTION_SENDTO);
		email.setData(Uri.parse("mailto:" + bean.email));
		mContext.startActivity(email);
	}
	/**
	 * 多次加载Listview数据的方法
	 * */
	private void loadPage(final int page, final int loadType) {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			// Cleared here and set back in onFinish, which blocks onLoadMore and onRefresh while a
			// request runs.
			canLoadMore = false;
			RequestParams params = new RequestParams();
			// Search text is sent as tags in tag-search mode and as cond otherwise, only when
			// searchType is 1 and the text is not blank.
			if (searchType == 1) {
				if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
					if (flag == 2) {
						params.put("tags", searchEdit.getText().toString().trim());
					} else {
						params.put("cond", searchEdit.getText().toString().trim());
					}
				}
			}
			String url = ApiUrls.siteBaseUrl;
			if (flag == 2) {
				url += ApiUrls.queryByTagsUrl;
				// The adapter switches to list type 3 for tag-search results; the watcher resets
				// it to 2 when the box is cleared.
				if (searchType == 1) {
					adapter.setListType(3);
				}
			} else {
				url += ApiUrls.connectionListUrl;
				params.put("orderBy_type", String.valueOf(sortType));
				if (flag == 5) {
					params.put("connIds", connectIds);
					params.put("type", "-1");
					params.put("start_date", startDate);
					params.put("end_date", endDate);
					params.put("group_id", groupId);
					params.put("customer_connection_uid_type", "1");
				} else {
					// Filter 3 sends type 3 with link_cid 0. Filters 1 and 2 send types "2,3", and
					// filter 2 also sends not_link_cid.
					if (filterType == 3) {
						params.put("type", "3");
						params.put("link_cid", "0");
					} else {
						if (filterType == 2) {
							params.put("not_link_cid", "0");
						}
						params.put("type", "2,3");
					}
					params.put("customer_connection_uid_type", "0");
					params.put("card_uid_type", "0");
				}
			}
			// Pages hold 10 rows. currentPage is the 1-based page requested.
			params.put("connection_ex_info", "1,2,3,4,5");
			params.put("transfer_type", "1");
			params.put("currentPage", String.valueOf(page));
			params.put("pageSize", "10");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpec = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, url, cookieSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
						@Override
						public void onFinish() {
							// Runs after success or failure, so the list spinners stop and loading
							// is re-enabled either way.
							finishRefresh();
							canLoadMore = true;
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							if (loadType == 0) {
								AppUtils.showDialog(mProgressDialog, ConnectionListActivity.this);
							}
							super.onStart();
						}

						@Override
						public void onFailure(Throwable e, JSONObject response) {
							handleLoadFailure(loadType);
							super.onFailure(e, response);
						}

						@Override
						public void onFailure(Throwable e, String response) {
							handleLoadFailure(loadType);
							super.onFailure(e, response);
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isSuccess(response)) {
									@SuppressWarnings("unchecked")
									List<ConnectionListItemBean> datas = JsonUtils.parsePaginationData(response,ConnectionListItemBean.class);
									// A refresh always asks for page 1, so the counter is reset to
									// match.
									if (loadType == 2) {
										currentPage = 1;
									}
									if (datas.size() != 0) {
										// 保存最近联系人
										saveRecentContacts(datas);
										// Appends keep totalPages and totalCount from the first
										// load. Other loads update both and replace items, then
										// reattach the adapter.
										if (loadType == 1) {
											items.addAll(datas);
											adapter.notifyDataSetChanged();
										} else {
											totalPages = JsonDataParser.getTotalPages(response);
											totalCount = JsonDataParser.getTotalCount(response);
											countText.setText(mContext.getString(R.string.find)+totalCount+mContext.getString(R.string.a));
											// The old list is emptied before items points to the
											// new page list, so the adapter must be handed the new
											// reference.
											items.clear();
											items = datas;
											adapter.setItems(items);
											adapter.resetExpanded();
											listView.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									} else {
										// An empty appended page rolls currentPage back. An empty
										// first page zeroes the count and shows the placeholder.
										if (loadType == 1) {
											currentPage--;
										} else {
											totalCount = 0;
											countText.setText(mContext.getString(R.string.find)+totalCount+mContext.getString(R.string.a));
											items.clear();
											showEmptyList();
										}
									}
									// 全选按钮文字
									if (selectedIds.size() < items.size()) {
										selectAllText.setText(R.string.select_all);
									} else {
										selectAllText.setText(R.string.select_all_cancel);
									}
								} else {
									handleLoadFailure(loadType);
								}
							} else {
								handleLoadFailure(loadType);
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			// Offline: rolls back a load-more, stops the spinners and shows a no-network toast.
			// canLoadMore is not touched in this path.
			handleLoadFailure(loadType);
			finishRefresh();
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_connection_list;
	}

	/**
	 * 搜索监听类
	 */
	private class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable et) {
			// Acts only when the box becomes empty after a search. Tag search clears the rows back
			// to the placeholder; other modes reload page 1 unfiltered.
			if (TextUtils.isEmpty(et.toString())) {
				if (searchType == 1) {
					if (flag == 2) {
						searchType = 0;
						totalCount = 0;
						countText.setText(mContext.getString(R.string.find)+totalCount+mContext.getString(R.string.a));
						items.clear();
						adapter.setListType(2);
						showEmptyList();
					} else {
						searchType = 0;
						currentPage = 1;
						canLoadMore = true;
						loadPage(currentPage, 0);
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
								  int arg3) {

		}
	}
	/**
	 * Runs the card recognizer off the main thread and always posts MSG_OCR_RESULT. The result is
	 * an empty string when recognition throws.
	 */
	public class BitmapRecognizeTask implements Runnable {
		private Bitmap bitmap;

		BitmapRecognizeTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			String jsonData = "";
			try {
				// The recognizer is built with the context and a key read from string resources.
				com.gardanex.AppConfig recognizer = new com.gardanex.AppConfig(mContext, ConnectionListActivity.
						this.getString(R.string.gardanex_key));
				jsonData = recognizer.recognize("auto", bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Bundle bd = new Bundle();
			bd.putString("result", jsonData);
			Message msg = new Message();
			msg.what = MSG_OCR_RESULT;
			msg.setData(bd);
			handler.sendMessage(msg);
			// Drops the bitmap reference once the result is posted.
			bitmap = null;
		}
	}
}
