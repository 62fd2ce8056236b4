/*
 * Shows one customer's contacts and electronic business cards in two lists and lets the user add
 * new contacts by hand, from the phone address book, or by photographing a business card.
 * onCreateView starts two server requests. loadContacts fills both lists and, depending on flag
 * and the permission flags, copies contact phone numbers into a local call-show table.
 * loadConnectionState decides whether the add row appears. Screens launched with
 * startActivityForResult report back through onActivityResult, which reloads the lists or patches
 * them in place. The card photo is decoded, recognized on a worker thread, and handed back to the
 * main thread through messageHandler before the add-contact screen opens.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;
import app.database.DatabaseManager2;

import com.gardanex.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoActivity;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoBean;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionListItemBean;
import com.pelvelix.idaoweiv7.activity.sales.ScanResultBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as item-click, view-click and EasyPermissions callback target at once, so every list,
 * button and permission result is routed back into this single object.
 */
@SuppressLint("HandlerLeak")
public class CustomerContactsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, EasyPermissions.PermissionCallbacks
{
	private Activity						activity;
	private PrefsStore prefs;
	private String customerId;// 客户id
	private AsyncHttpClient				httpClient;
	private LoadingDialog				progressDialog;
	private TextView					noDataView;//无数据背景
	private TextView					cardTitleView;//名片标题‘’电子名片“
	private TextView					cardLineView;//名片listview下面的分割线
	private TextView					line1View;//’新增联系人‘上面的线
	private TextView					line2View;//’新增联系人‘下面的线
	private TextView					contactsLineView;//联系人listviiew下面的分割线
	private LinearLayout				addLayout;//新增联系人的布局
	private MyListView					contactsListView;
	private MyListView					cardListView;
	private List<ContactItemBean>		contactItems;//存放从联系人数组里面拿出来的联系人数据
	private List<ContactItemBean>		cardItems;//电子名片
	private ContactsAdapter				contactsAdapter;
	private ContactsAdapter				cardAdapter;
	private Dialog						choiceDialog;
	/**
	 * Read from the arguments in onCreate. It is passed to both adapters, lets loadContacts sync
	 * phone numbers when it is 0, and is offset by 6 before it reaches the detail screen.
	 */
	private int							flag;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean						canEdit = false;//是否有编辑权限
	private boolean						canAdd = false;//是否有新增权限

	/**
	 * photoFile is the camera output target; imageDir is the folder it lives in.
	 */
	private File photoFile, imageDir;
	/**
	 * Paths of card photos that were loaded successfully; onDestroy deletes these files.
	 */
	private List<String> imagePaths;
	private final int requestEditContact = 31;
	private final int requestPickContact = 32;
	private final int requestConnectionInfo = 33;
	private final int requestTakePhoto = 34;
	/**
	 * Not an activity request code: it is the Message.what value that CardRecognizeTask posts to
	 * messageHandler.
	 */
	private final int requestScanResult = 35;
	private final int requestScanPermission = 36;//相机摄影权限
	private final int requestContactsPermission = 37;//获取手机联系人权限
	/**
	 * Names the camera file. It is saved in onSaveInstanceState so onActivityResult can rebuild
	 * photoFile if the fragment was recreated while the camera was open.
	 */
	private long photoTimestamp = 0;
	/**
	 * Records which list the last detail screen was opened from, so a returned position is applied
	 * to the right list.
	 */
	private boolean inCardList = false;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState)
	{
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		// activity is assigned in onAttach, which the framework calls before onCreateView, so it
		// is set by this point.
		progressDialog = LoadingDialog.createDialog(activity);
		prefs = new PrefsStore(activity, "IDaoweiV7");//存储键值对
		contactItems = new ArrayList<>();
		cardItems = new ArrayList<>();
		imagePaths = new ArrayList<>();
		imageDir = new File(FileUtils.getImageDir());
		View view = inflater.inflate(R.layout.activity_customer_info_contact_fragment, container, false);
		noDataView = (TextView) view.findViewById(R.id.customer_info_contact_fragment_tv_no_data);
		contactsListView = (MyListView) view.findViewById(R.id.customer_info_contact_fragment_contacts_listview);
		cardListView = (MyListView) view.findViewById(R.id.customer_info_contact_fragment_card_listview);
		cardTitleView = (TextView) view.findViewById(R.id.customer_info_contact_fragment_tv_card);
		cardLineView = (TextView) view.findViewById(R.id.customer_info_contact_fragment_tv_card_line);
		line1View = (TextView) view.findViewById(R.id.customer_info_contact_fragment_tv_line1);
		line2View = (TextView) view.findViewById(R.id.customer_info_contact_fragment_tv_line2);
		contactsLineView = (TextView) view.findViewById(R.id.customer_info_contact_fragment_tv_contacts_line);
		addLayout = (LinearLayout) view.findViewById(R.id.customer_info_contact_fragment_ll_add);

		// flag was already read in onCreate, so both adapters receive the value from the
		// arguments.
		contactsAdapter = new ContactsAdapter(activity, flag);
		cardAdapter = new ContactsAdapter(activity, flag);

		contactsListView.setOnItemClickListener(new ItemClickListener(this));
		cardListView.setOnItemClickListener(new ItemClickListener(this));
		addLayout.setOnClickListener(new ActivityClickListener(this));

		// Both requests are started every time the view is created, and they run independently of
		// each other.
		loadContacts(customerId);
		loadConnectionState(customerId);

		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Assumes the host context is an Activity; any other context would fail this cast.
		this.activity = (Activity) context;
	}

	/**
	 * Stores the values in the arguments Bundle rather than in fields, so onCreate can read them
	 * again after the fragment is recreated.
	 */
	public static CustomerContactsFragment newInstance(int flag, String customerId) //创建实例
	{
		CustomerContactsFragment fragment = new CustomerContactsFragment();
		Bundle args = new Bundle();
		args.putInt("flag", flag);
		args.putString("customerId", customerId);//设置id
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null) 
		{
			// flag falls back to 0 when missing, and 0 is also the value that turns on the
			// call-show sync in loadContacts.
			flag = getArguments().getInt("flag", 0);
			customerId = getArguments().getString("customerId");
		}
		if (savedInstanceState != null)
		{
			photoTimestamp = savedInstanceState.getLong("photoTimestamp", 0);
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putLong("photoTimestamp", photoTimestamp);
	}

	@Override
	public void onDestroy() 
	{
		// Deletes only photos that reached imagePaths; a photo that failed to load stays on disk.
		FileUtils.deleteFiles(imagePaths);
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		AppUtils.dismissDialog(progressDialog);//销毁弹出框
		// Cancels every request tied to this activity context on the shared client, including any
		// still-running contact or permission load.
		httpClient.cancelRequests(activity, true);//取消请求
		super.onPause();
	}

	/**
	 * 加载客户的联系人
	 * @param customerId 客户ID
	 */
	private void loadContacts(final String customerId) 
	{
		// When offline, no request is sent and the lists keep their current state; a toast appears
		// only if the fragment is attached.
		if (NetworkUtil.isNetworkAvailable(activity)) 
		{
			RequestParams params = new RequestParams();
			params.put("type", "2,3");// 2：客户联系人 3：电子名片 筛选客户下联系人
			params.put("link_cid",customerId);
			params.put("card_uid_type", "1");
			params.put("customer_connection_uid_type", "2");
			params.put("connection_ex_info", "1,2,3,4");
			params.put("isPutCustomer", "1");
			params.put("transfer_type", "1");
			params.put("currentPage", "1");
			// Requests the first page with a very large page size, so the whole list arrives in
			// one response.
			params.put("pageSize", "999999");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// The token value sent is the stored token with the stored modelid appended directly
			// after it.
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			
			// Sends the cookies from the persistent store as formatted cookie headers with the
			// request.
			final CookieSpecBase sp = new BrowserCompatSpec();//返回cookie对象
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.connectionListUrl,//返回联系人数据
					sp.formatCookies(new PersistentCookieStore(activity).getCookies()),
					params, null,
					new JsonHttpResponseHandler(activity) 
			{
				@Override
				public void onStart()
				{
					AppUtils.showDialog(progressDialog, activity);//加载动画
					super.onStart();
				}
				
				@Override
				public void onSuccess(int statusCode, JSONObject response)
				{
					switch (statusCode) 
					{
						case 200:
						{
							// When the result is not OK, neither list is cleared, so the
							// previously shown data stays on screen.
							if (JsonDataParser.isResultOk(response)) 
							{
								// Clearing first means a reload replaces the lists rather than
								// appending duplicates.
								contactItems.clear();
								cardItems.clear();
								List<ContactItemBean> tempList = null;
								// 解析联系人和电子名片信息
								if ((tempList = JsonUtils.parsePaginationData(response, ContactItemBean.class)).size() != 0) 
								{
									noDataView.setVisibility(View.GONE);
									for(ContactItemBean bean : tempList)
									{
										// Each parsed item is tagged with the customer id this
										// fragment was loaded for.
										bean.link_cid = customerId;
										// Items of type 2 go to the contacts list; every other
										// type goes to the card list.
										if (bean.type == 2) {
											contactItems.add(bean);
										} else {
											cardItems.add(bean);
										}
									}
									if(contactItems.size() != 0 )
									{
										contactsLineView.setVisibility(View.VISIBLE);
										contactsListView.setVisibility(View.VISIBLE);
										contactsAdapter.setContacts(contactItems);
										contactsListView.setAdapter(contactsAdapter);
										contactsAdapter.notifyDataSetChanged();
										// 遍历联系人列表，数据库中没有的号码就添加
										if (flag == 0 || canAdd || canEdit) 
										{
											for(ContactItemBean bean : contactItems)
											{
												// 存在多个手机号的情况
												if(TextUtils.isEmpty(bean.phone) == false)
												{
													// A comma-separated field yields one database entry
													// per piece, e.g. "a,b" gives "a" and "b". Pieces
													// are used exactly as split, with no trimming.
													// Numbers hasCallShow already finds are skipped.
													if(bean.phone.contains(","))
													{
														String[] phones = bean.phone.split(",");
														for(String phone : phones)
														{
															if(DatabaseManager2.getInstance(activity).hasCallShow(phone) == false)
															{
																ConnectionListItemBean item = new ConnectionListItemBean("",bean.name,bean.company_name,bean.title,phone,"",bean.photo);
																DatabaseManager2.getInstance(activity).insertCallShow(item);
															}
														}
													}
													else if (DatabaseManager2.getInstance(activity).hasCallShow(bean.phone) == false)
													{
														ConnectionListItemBean item = new ConnectionListItemBean("",bean.name,bean.company_name,bean.title,bean.phone,"",bean.photo);
														DatabaseManager2.getInstance(activity).insertCallShow(item);
													}
												}
												
												// contact_tel follows the same rules as phone:
												// pieces are split on commas, not trimmed, and only
												// pieces hasCallShow does not find are inserted.
												if(TextUtils.isEmpty(bean.contact_tel) == false)
												{
													if(bean.contact_tel.contains(","))
													{// 存在多个手机号的情况
														String[] contactTels = bean.contact_tel.split(",");
														for(String contactTel : contactTels)
														{
															if(DatabaseManager2.getInstance(activity).hasCallShow(contactTel) == false)
															{
																ConnectionListItemBean item = new ConnectionListItemBean("",bean.name,bean.company_name,bean.title,contactTel,"",bean.photo);
																DatabaseManager2.getInstance(activity).insertCallShow(item);
															}
														}
													}
													else if (DatabaseManager2.getInstance(activity).hasCallShow(bean.contact_tel) == false)
													{
														ConnectionListItemBean item = new ConnectionListItemBean("",bean.name,bean.company_name,bean.title,bean.contact_tel,"",bean.photo);
														DatabaseManager2.getInstance(activity).insertCallShow(item);
													}
												}
											}
										}
									}
									else {
										// With no type-2 items, the contacts list and its divider
										// are hidden while the cards may still show.
										contactsListView.setVisibility(View.GONE);
										contactsLineView.setVisibility(View.GONE);
									}
									if (cardItems.size() != 0) 
									{
										cardTitleView.setVisibility(View.VISIBLE);
										cardLineView.setVisibility(View.VISIBLE);
										cardListView.setVisibility(View.VISIBLE);
										cardAdapter.setContacts(cardItems);
										cardListView.setAdapter(cardAdapter);
										cardAdapter.notifyDataSetChanged();
									}
									else 
									{
										cardTitleView.setVisibility(View.GONE);
										cardLineView.setVisibility(View.GONE);
										cardListView.setVisibility(View.GONE);
									}
								}
								else 
								{
									// An empty response hides both lists and shows the no-data
									// view. The adapters are only notified here and keep whatever
									// list they held before.
									noDataView.setVisibility(View.VISIBLE);
									cardTitleView.setVisibility(View.GONE);
									cardLineView.setVisibility(View.GONE);
									contactsListView.setVisibility(View.GONE);
									contactsLineView.setVisibility(View.GONE);
									cardListView.setVisibility(View.GONE);
									contactsAdapter.notifyDataSetChanged();
									cardAdapter.notifyDataSetChanged();
								}
							}
							break;
						}
						// Any status other than 200 only shows a failure toast, and only while the
						// fragment is attached.
						default:
						{
							if (isAdded())
							{
								ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							break;
						}
					}
					super.onSuccess(statusCode, response);
				}
				
				@Override
				public void onFinish() 
				{
					AppUtils.dismissDialog(progressDialog);
					// Cancels the remaining requests on this context once this one finishes. A
					// slower request started alongside it, such as loadConnectionState, can be cut
					// off as a result.
					httpClient.cancelRequests(activity, true);
					super.onFinish();
				}
			});
		} 
		else
		{
			if (isAdded())
			{
				ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 加载联系人权限
	 * @param customerId 客户ID
	 */
	private void loadConnectionState(String customerId) 
	{
		// Unlike loadContacts, this does nothing at all when offline, so the add row is not
		// changed.
		if (NetworkUtil.isNetworkAvailable(activity)) 
		{
			RequestParams params = new RequestParams();
			params.put("customer_id", customerId);
			params.put("info_str", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase sp = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.judgeCuOprtUrl, sp.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) 
			{            
				@Override
				public void onSuccess(int statusCode, JSONObject response) 
				{
					switch (statusCode) 
					{
						// Status 0 is ignored without any message.
						case 0: 
						{
							break;
						}
						case 200:
						{
							if (JsonDataParser.isResultOk(response)) 
							{
								// The views are touched only while the fragment is attached,
								// because the response can arrive after it has been detached.
								if (isAdded()) 
								{
									CustomerRelationJudgeBean connectionJudge = JsonUtils.parseDataObject(response, CustomerRelationJudgeBean.class);
									// The add row is shown only when the customer is not shared
									// and creating contacts is allowed. Nothing here hides it
									// again.
									if (!connectionJudge.isshare && connectionJudge.connection_create) 
									{
										line1View.setVisibility(View.VISIBLE);
										line2View.setVisibility(View.VISIBLE);
										addLayout.setVisibility(View.VISIBLE);
									}
								}
							}
							break;
						}
						default: 
						{
							break;
						}
					}
					super.onSuccess(statusCode, response);
				}
				
				@Override
				public void onFinish() 
				{
					// As in loadContacts, this cancels every request still pending on this context
					// once this one finishes.
					httpClient.cancelRequests(activity, true);
					super.onFinish();
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any return with data reloads the full list; the result code is not checked.
		if(requestCode == requestEditContact && data != null)
		{
			loadContacts(customerId);
			return;
		}
		else if(requestCode == requestConnectionInfo  && data != null)
		{
			// Position defaults to 0 when the extra is missing, and it indexes the list chosen by
			// inCardList.
			int position = data.getIntExtra("position", 0);
			boolean isDelete = data.getBooleanExtra("isDelete", false);
			boolean isChange = data.getBooleanExtra("isChange", false);
			boolean isRemove = data.getBooleanExtra("isRemove", false);
			// The flags are checked in order: delete first, then remove, then change. For example,
			// if both isDelete and isChange are true, only the delete is applied.
			if (isDelete)
			{
				if(inCardList)
				{
					cardItems.remove(position);
				}else{
					contactItems.remove(position);
				}
			}
			else if(isRemove)
			{
				loadContacts(customerId);
			}
			else if (isChange) 
			{
				ConnectionInfoBean bean = (ConnectionInfoBean) data.getSerializableExtra("bean");
				// Replaces the item at that position with a new ContactItemBean built from the
				// fields of the returned detail bean.
				ContactItemBean item = new ContactItemBean(bean.phone, bean.name
						,bean.photo,bean.connect_id,bean.title,bean.contact_tel,bean.group_name);
				if(inCardList)
				{
					cardItems.set(position, item);
				}else{
					contactItems.set(position, item);
				}
			}
			// Both adapters are notified because inCardList decides which of the two lists was
			// modified.
			contactsAdapter.notifyDataSetChanged();
			cardAdapter.notifyDataSetChanged();
			// When both lists are empty, the no-data view and card header are shown as after an
			// empty load; the list views' own visibility is not changed here.
			if(contactItems.size() + cardItems.size() == 0)
			{
				noDataView.setVisibility(View.VISIBLE);
				cardTitleView.setVisibility(View.GONE);
				cardLineView.setVisibility(View.GONE);
			}
			return;
		}
		// 系统通讯录选择联系人
		else if (requestCode == requestPickContact && resultCode == Activity.RESULT_OK)
		{
			String name = null;
			if (null == data) 
			{
				return;
			}
			Uri uri = data.getData();
			if (null == uri) 
			{
				return;
			}
			String phoneNumber = null;
			String contactID = null;
			ContentResolver cr = activity.getContentResolver();
			@SuppressWarnings("deprecation")
			Cursor cursor = activity.managedQuery(uri, null, null, null, null);
			if (null == cursor)
			{
				return;
			}
			if (cursor.moveToFirst()) 
			{
				name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));  // 获取联系人姓名
				String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)); // 获取联系人是否拥有电话
				contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				// HAS_PHONE_NUMBER counts as true only when it is the string "1". For example, "0"
				// or null gives false, and the phone lookup is skipped.
				boolean isHasPhone = Boolean.parseBoolean(("1".equalsIgnoreCase(hasPhone) ? "true" : "false"));
				if(isHasPhone)
				{
					// Looks up phone rows by the contact id; only the first number found is used,
					// even when the contact has several.
					Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactID, null, null);
					if (null != phoneCursor) 
					{
						if (phoneCursor.moveToNext()) 
						{
							phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));  //获取联系人手机号
						}
						phoneCursor.close();
					}
				}
			}
			// 获取到姓名和电话之后，跳转到录入电话号码页进行录入
			Intent intent1 = new Intent(activity, CustomerContactAddActivity.class);
			intent1.putExtra("customer_id", customerId);
			intent1.putExtra("name", name);
			intent1.putExtra("phone", phoneNumber);
			intent1.putExtra("flag", 3);
			startActivityForResult(intent1, requestEditContact);
			return;
		}
		else if (requestCode == requestTakePhoto && resultCode == Activity.RESULT_OK)
		{
			// photoFile is null after the fragment has been recreated; rebuilding it from the
			// saved timestamp gives the same path that takePhoto chose.
			if (photoFile == null) 
			{
				 photoFile = new File(imageDir.getPath(), photoTimestamp + ".jpg");
			}
			// A missing or empty file means the camera wrote nothing, so recognition is skipped.
			if (!photoFile.exists() || photoFile.length() == 0) 
			{
				return;
			}

			// Loads the image asynchronously; the completion callback then loads it again
			// synchronously from the loader and passes that bitmap to recognition.
			imageLoader.loadImage("file://" + photoFile.getAbsolutePath(),
					ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							ToastCompat.makeToast(activity, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							Bitmap bitmap = imageLoader.loadImageSync(imageUri);
							if (null != bitmap) {
								// The path is recorded before recognition so the file is removed
								// in onDestroy whatever the recognition result is.
								imagePaths.add(photoFile.getPath());
								recognizeCard(bitmap);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
			return;
		}else if(requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE){
			if (!EasyPermissions.hasPermissions(activity, PermissionUtils.allPermissions)) {
				ToastCompat.makeToast(activity,activity.getString(R.string.permission_denied_notice1)+"，"+activity.getString(R.string.app_name)+activity.getString(R.string.permission_denied_notice3)+"。",Toast.LENGTH_LONG).show();
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		Intent intent = new Intent(activity, ConnectionInfoActivity.class);
        // The detail screen receives the fragment flag offset by 6; for example, flag 0 sends 6.
        intent.putExtra("flag", flag + 6);
		intent.putExtra("position", position);
		// Both lists share this handler, so the list's view id decides which list's item is used
		// and sets inCardList for onActivityResult.
		switch (parent.getId()) 
		{
			case R.id.customer_info_contact_fragment_contacts_listview: // 联系人列表
			{
				inCardList = false;
				intent.putExtra("connect_id", contactItems.get(position).connect_id);
				startActivityForResult(intent, requestConnectionInfo);
				break;
			}
			case R.id.customer_info_contact_fragment_card_listview: // 电子名片列表
			{
				inCardList = true;
				intent.putExtra("connect_id", cardItems.get(position).connect_id);
				startActivityForResult(intent, requestConnectionInfo);
				break;
			}
			default:
			{
				break;
			}
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId()) 
		{
			// Handles the add row and the three buttons of the choice dialog; the button cases
			// assume showAddChoice has already created choiceDialog.
			case R.id.customer_info_contact_fragment_ll_add: // 新增联系人
			{
				showAddChoice();
				break;
			}
			case R.id.dialog_customer_contact_add_write: // 手动录入
			{
				choiceDialog.cancel();
				Intent intent = new Intent(activity, CustomerContactAddActivity.class);
				intent.putExtra("customer_id", customerId);
				intent.putExtra("flag", 1);
				startActivityForResult(intent, requestEditContact);
				break;
			}
			case R.id.dialog_customer_contact_add_contacts: // 从手机通讯录中导入
			{
				choiceDialog.cancel();
				// Requesting through the fragment delivers the result to this fragment's
				// onRequestPermissionsResult, which forwards it to EasyPermissions.
				if (!EasyPermissions.hasPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS})) {
					// a support-library Fragment asks itself, so the result comes back to onRequestPermissionsResult here
					requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, requestContactsPermission);
				}else{
					pickContact();
				}
				break;
			}
			case R.id.dialog_customer_contact_add_scan: // 扫描录入
				choiceDialog.cancel();
				if (!EasyPermissions.hasPermissions(activity, PermissionUtils.cameraStoragePermissions)) {
					// On a grant, onPermissionsGranted checks the permissions again before taking
					// the photo.
					PermissionUtils.requestPermissionsForFragment(this, activity, 1, requestScanPermission);
				}else{
					takePhoto();
				}
				break;
		}		
	}

	/**
	 * 新增联系人方式选择
	 */
	private void showAddChoice() 
	{
		// A new dialog is built on every tap, and the field keeps only the latest one for onClick
		// to cancel.
		choiceDialog = new Dialog(activity, R.style.MyDialogStyleBottom);
		choiceDialog.setContentView(R.layout.dialog_customer_contact_add_choice);
		choiceDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		choiceDialog.setCanceledOnTouchOutside(true);//点击空白布局的时候关闭当前弹框
		Button writeButton = (Button) choiceDialog.findViewById(R.id.dialog_customer_contact_add_write);
		Button contactsButton = (Button) choiceDialog.findViewById(R.id.dialog_customer_contact_add_contacts);
		Button scanButton = (Button) choiceDialog.findViewById(R.id.dialog_customer_contact_add_scan);
		writeButton.setOnClickListener(new ActivityClickListener(this));
		contactsButton.setOnClickListener(new ActivityClickListener(this));
		scanButton.setOnClickListener(new ActivityClickListener(this));
		choiceDialog.show();
	}

	/**
	 * 设置适配器标志（权限）
	 * @param canEdit 是否可以编辑
	 * @param canAdd 是否可以添加
	 */
	public void setAdapterFlags(boolean canEdit, boolean canAdd) {
		// contactsAdapter is still null before onCreateView. The flags are stored in any case, and
		// loadContacts reads them when its response arrives.
		if (contactsAdapter != null) {
			contactsAdapter.setConnectFlags(canEdit, canAdd);
		}
		this.canEdit = canEdit;
		this.canAdd = canAdd;
	}

	/**
	 * Runs recognition on a background thread and never touches views; the result always goes back
	 * through messageHandler, even after a failure.
	 */
	public class CardRecognizeTask implements Runnable {

		private Bitmap bitmap;

		public CardRecognizeTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			// If recognition throws, info stays an empty string and is still posted, so the
			// handler's success check decides what happens next.
			String info = "";
			try {
				AppConfig configModel = new AppConfig(activity, getString(R.string.gardanex_key));
				info = configModel.recognize("auto", bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Bundle data = new Bundle();
			data.putString("result", info);

			Message message = new Message();
			message.what = requestScanResult;
			message.setData(data);
			messageHandler.sendMessage(message);

			// Drops the bitmap reference once the message has been sent.
			bitmap = null;
		}
	}

	/**
	 * The Handler is bound to the looper of the thread that builds this fragment, and
	 * handleMessage runs there, so view and navigation work stays off the worker thread.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				// 名片识别results
				case requestScanResult: {
					// Closes the progress dialog that recognizeCard opened, whatever the result
					// was.
					AppUtils.dismissDialog(progressDialog);
					Bundle bundle = message.getData();
					String result = bundle.getString("result");
					// Two separate failures show the same scan_fail toast: a result without the
					// success code, and one that parses to null.
					if (JsonDataParser.isSuccessCode(result)) {
						ScanResultBean scanResult = JsonDataParser.parseScanResult(result);
						if (null != scanResult) {
							//跳转到新建联系人页面
							Intent intent = new Intent(activity, CustomerContactAddActivity.class);
							intent.putExtra("customer_id", customerId);
							intent.putExtra("bean", scanResult);
							intent.putExtra("flag", 7);
							// The add screen opens only while the fragment is attached; otherwise
							// the recognized result is dropped.
							if (isAdded()) {
								startActivityForResult(intent, requestEditContact);
							}
						} else {
							ToastCompat.makeToast(activity, R.string.scan_fail, Toast.LENGTH_SHORT).show();
						}
					} else {
						ToastCompat.makeToast(activity, R.string.scan_fail, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				default: {
					break;
				}
			}
			super.handleMessage(message);
		}
	};

	/**
	 * 识别名片
	 */
	private void recognizeCard(Bitmap bitmap) {
		// Recognition needs the network; when offline, only a toast is shown and the photo stays
		// listed for deletion.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			AppUtils.showDialog(progressDialog, activity);
			CardRecognizeTask task = new CardRecognizeTask(bitmap);
			new Thread(task).start();
		} else {
			ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 拍照，在拍照之前先申请到文件目录
	 */
	private void takePhoto() {
		// The timestamp both names the file and is saved in the instance state, so the two must
		// stay in step.
		photoTimestamp = System.currentTimeMillis();
		photoFile = new File(imageDir.getPath(), photoTimestamp + ".jpg");
		// The folder must exist before the camera writes into it.
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}
		// Removes any old file with the same name so the existence and size check in
		// onActivityResult only sees the new photo.
		if (photoFile.exists()) {
			photoFile.delete();
		}
		// From Android N on, the camera gets a content URI from FileProvider under the authority
		// "android.file.path"; older versions get a plain file URI.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 启动系统相机
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, "android.file.path", photoFile) : Uri.fromFile(photoFile));
		// 启动Activity
		startActivityForResult(intent, requestTakePhoto);
	}

	private void pickContact(){
		// Picks from the Contacts table, so the URI that comes back is a contact row, which is why
		// onActivityResult reads Contacts columns from it.
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		// 开启系统通讯录并取得返回的联系人
		startActivityForResult(intent, requestPickContact);
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// Permissions are checked again because this callback can report a partial grant; the
		// action runs only once every needed permission is held.
		if(requestCode == requestScanPermission && EasyPermissions.hasPermissions(activity, PermissionUtils.cameraStoragePermissions)){
			//同意相机和读写权限
			takePhoto();
		}else if(requestCode == requestContactsPermission && EasyPermissions.hasPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS})){
			//同意获取联系人
			pickContact();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// Any denial, for any request code, shows the app-settings dialog; its result comes back
		// to onActivityResult under DEFAULT_SETTINGS_REQ_CODE.
		new AppSettingsDialog.Builder(activity)
				.setTitle(activity.getString(R.string.permission_notice))
				.setRationale(activity.getString(R.string.permission_denied_notice1)+"，"+activity.getString(R.string.app_name)+activity.getString(R.string.permission_denied_notice2)+"？")
				.build()
				.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forward results to EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		// EasyPermissions first routes the result to onPermissionsGranted or onPermissionsDenied,
		// then the base class gets it.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
