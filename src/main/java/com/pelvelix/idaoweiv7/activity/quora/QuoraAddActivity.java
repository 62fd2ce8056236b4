/*
 * Lets a user write a question post with a title, body, attachments, people to notify and tags,
 * then either send it to the server or save it as a local draft. The flag extra picks the mode: 0
 * starts empty, 1 edits an existing post from a QuoraInfoBean, and 2 refills the form from a draft
 * record string. Attachments are shared with the file picker through list fields on the
 * application object, and this activity reads them back after the picker returns. In edit mode the
 * attachment ID lists hold the IDs that already exist, so at submit time any ID not kept in the
 * lists is sent as deleted. Leaving with unsaved input outside edit mode offers a dialog that
 * either discards the input or appends a pipe-separated draft record.
 */
package com.pelvelix.idaoweiv7.activity.quora;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.market.KeywordLabelAdapter;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;

import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuoraAddActivity extends BaseActivity implements View.OnClickListener
{
	// 弹出框
	private Dialog noticeDialog;
	// 附件集合
	private List<UploadBitmapBean> bitmapList;
	/**
	 * The movieList holds video attachments. Its ID list, and the other ID lists below, are filled
	 * only in edit mode, with the server IDs of attachments that existed before editing.
	 */
	private List<UploadFileBean> fileList;
	private List<UploadFileBean> movieList;
	private List<UploadVoiceBean> voiceList;
	// 附件ID集合
	private List<String> bitmapIds;
	private List<String> voiceIds;
	private List<String> fileIds;
	private List<String> movieIds;
	// 消息抄送人员集合
	private Map<String, List<Object>> selectedUsers;
	/**
	 * The map keys are department keys that are written as "key:" in the draft. Each value is a
	 * list of SelectPersonChildItemBean entries, cast back from Object wherever it is read.
	 */
	private Map<String, List<Object>> selectedLineUsers;
	// 消息抄送人员ID集合
	private String userIds;
	// 标签集合
	private ArrayList<QuoraTagBean> tagList;
	private KeywordLabelAdapter tagAdapter;
	// 模式：新建 0 修改 1 草稿 2
	private int mode;
	// 问答数据
	private QuoraInfoBean info;
	// application
	private IDaoweiApplication application;
	// title
	private TextView titleView, backView, rightButton;
	/**
	 * Only the edit branch of initData disables titleEdit, because a post's title cannot change
	 * once it has been created.
	 */
	private EditText titleEdit, contentEdit;
	// 其他
	private LinearLayout fileLayout, notifyLayout;
	private TextView fileCountView, notifyView;
	private MyListView tagListView;
	// intent返回信息码
	private final int REQUEST_FILE = 11;
	/**
	 * These request codes are the only values that onActivityResult handles itself. Any other code
	 * is passed to super.
	 */
	private final int REQUEST_PERSON = 12;
	private final int REQUEST_TAG = 13;
	// 是否正在提交
	private boolean submitting = false;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_quora_add;
	}

	@Override
	protected void initView()
	{
		// Stretches the window to full width and height. Without this, the window may keep the
		// size its theme gives it.
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		application = (IDaoweiApplication)getApplication();
		titleView = (TextView)findViewById(R.id.include_topbar_tv_title);
		backView = (TextView)findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView)findViewById(R.id.include_topbar_tv_right_button);
		titleEdit = (EditText)findViewById(R.id.quora_add_et_title);
		contentEdit = (EditText)findViewById(R.id.quora_add_et_content);
		fileLayout = (LinearLayout)findViewById(R.id.quora_add_ll_file);
		notifyLayout = (LinearLayout)findViewById(R.id.quora_add_ll_notify_person);
		fileCountView = (TextView)findViewById(R.id.quora_add_tv_file);
		notifyView = (TextView)findViewById(R.id.quora_add_tv_notify_person);
		tagListView = (MyListView)findViewById(R.id.quora_add_tags_listview);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData()
	{
		titleView.setText(R.string.quora_ask);
		rightButton.setText(R.string.post);
		backView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		fileLayout.setOnClickListener(new ActivityClickListener(this));
		notifyLayout.setOnClickListener(new ActivityClickListener(this));
		// 零数据加载
		bitmapList = new ArrayList<UploadBitmapBean>();
		fileList = new ArrayList<UploadFileBean>();
		movieList = new ArrayList<UploadFileBean>();
		voiceList = new ArrayList<UploadVoiceBean>();
		bitmapIds = new ArrayList<String>();
		voiceIds = new ArrayList<String>();
		fileIds = new ArrayList<String>();
		movieIds = new ArrayList<String>();
		selectedUsers = new HashMap<String, List<Object>>();
		selectedLineUsers = new HashMap<String, List<Object>>();
		tagList = new ArrayList<QuoraTagBean>();
		Intent intent = getIntent();
		// When the flag extra is missing, the mode defaults to 0 (new post), so both the edit and
		// draft branches below are skipped.
		mode = intent.getIntExtra("flag", 0);
		if (mode == 1)// 修改
		{
			info = (QuoraInfoBean)intent.getSerializableExtra("bean");
			titleEdit.setText(info.title);
			titleEdit.setEnabled(false);
			contentEdit.setText(info.content);
			// 添加附件
			List<AttachFileBean> fileBeans = info.files;
			// Sorts each existing attachment by attach_type: 1 goes to voice, 2 to image, 4 to
			// video, and any other value to documents. Each ID is also recorded so that
			// attachUploadFiles can later tell which attachments were kept and which were dropped.
			if (fileBeans.size() != 0)
			{
				for (int i = 0; i < fileBeans.size(); i++)
				{
					AttachFileBean bean = fileBeans.get(i);
					if (bean.getAttach_type() == 1)
					{
						voiceList
								.add(new UploadVoiceBean(bean.getAttach_id(),
										bean.getAudio_duration()));
						voiceIds.add(bean.getAttach_id());
					}
					else if (bean.getAttach_type() == 2)
					{
						bitmapList.add(new UploadBitmapBean(bean
								.getAttach_id(), null));
						bitmapIds.add(bean.getAttach_id());
					}
					else if (bean.getAttach_type() == 4)
					{
						movieList.add(new UploadFileBean(bean.getAttach_id(),
								bean.getFilename(), bean.getFilesize(),
								new File("http")));
						movieIds.add(bean.getAttach_id());
					}
					else
					{
						fileList.add(new UploadFileBean(bean.getAttach_id(),
								bean.getFilename(), bean.getFilesize(),
								new File("http")));
						fileIds.add(bean.getAttach_id());
					}
				}
				// Publishes the lists on the application so the file picker opened with
				// REQUEST_FILE starts with the post's current attachments.
				application.setPendingBitmaps(bitmapList);
				application.setUploadFiles(fileList);
				application.setUploadVoices(voiceList);
				application.setPendingFiles(movieList);
			}
			// 添加通知人员
			List<CommonUserBean> userBeans = info.alertUsers;
			StringBuffer nameBuffer = new StringBuffer();
			StringBuffer idBuffer = new StringBuffer();
			for (int i = 0; i < userBeans.size(); i++)
			{
				if (i == 0)
				{
					nameBuffer.append(userBeans.get(i).name);
					idBuffer.append(userBeans.get(i).user_id);
				}
				else
				{
					nameBuffer.append("," + userBeans.get(i).name);
					idBuffer.append("," + userBeans.get(i).user_id);
				}
			}
			userIds = idBuffer.toString();
			if (TextUtils.isEmpty(nameBuffer))
				notifyView.setText("");
			else
				notifyView.setText(nameBuffer.toString());
			// 添加标签
			tagList = info.tagList;
		}
		else if (mode == 2)// 草稿
		{
			// In the draft branch, qids[3] holds the saved params, and qids[4] to qids[7] hold the
			// photo, voice, file and video fields in the order saveDraft writes them.
			String qid = getIntent().getStringExtra("data");
			// 18|标题|时间|title=xxx&content=xxx（&a_uids=deps:uid name,...;...&a_uidsLine=deps:uid name,...;...）（&tags=id1,name1;id2,name2）|图片|语音|文件|视频
			// Typed text may hold '|', '&' or '=': the params run up to the four attachment fields
			// at the end, pairs are split only before a key that saveDraft writes, and each at its
			// first '='.
			String qids[] = AppUtils.splitDraft(qid, 4);
			String[] strings = qids[3].split("&(?=(title|content|a_uids|a_uidsLine|tags)=)");
			// 零数据
			List<String> list = new ArrayList<String>();
			StringBuffer names = new StringBuffer();
			StringBuilder ids = new StringBuilder();
			for (String s : strings)
			{
				// A pair without "=" is ignored. A key with an empty value such as "content="
				// leaves its field blank.
				String[] temps = s.split("=", 2);
				if (temps.length == 2)
				{
					if ("title".equals(temps[0]))
					{
						titleEdit.setText(temps[1]);
					}
					else if ("content".equals(temps[0]))
					{
						contentEdit.setText(temps[1]);
					}
					else if ("a_uids".equals(temps[0]))
					{
						// Each department entry has the form "key:uid name,uid name", and entries
						// are joined by ';'. For each person, split(" ")[0] is the user ID and [1]
						// is the name. Names and IDs are shared across a_uids and a_uidsLine
						// through list, so a person saved under both is counted once.
						String[] deps = temps[1].split(";");
						for (String dep : deps)
						{
							String[] objs = dep.split(":");
							List<Object> chList = new ArrayList<Object>();
							// Only entries with exactly one ':' are kept. For example, "d1:7 Ann,8
							// Bo" maps d1 to two children, and it adds "Ann," and "Bo," to names
							// and 7 and 8 to list.
							if (objs.length == 2)
							{
								String[] ids1 = objs[1].split(",");
								for (String id : ids1)
								{
									SelectPersonChildItemBean childItemBean = new SelectPersonChildItemBean(
											id.split(" ")[1],
											id.split(" ")[0], "", "", "", "");
									if (!list.contains(id.split(" ")[0]))
									{
										names.append(id.split(" ")[1]);
										names.append(",");
										list.add(id.split(" ")[0]);
									}
									chList.add(childItemBean);
								}
								selectedUsers.put(objs[0], chList);
							}
						}
					}
					else if ("a_uidsLine".equals(temps[0]))
					{
						// The a_uidsLine value uses the same format and the same deduplication as
						// a_uids, but it fills selectedLineUsers, so each map is rebuilt exactly
						// as saveDraft wrote it.
						String[] deps = temps[1].split(";");
						for (String dep : deps)
						{
							String[] objs = dep.split(":");
							List<Object> chList = new ArrayList<Object>();
							if (objs.length == 2)
							{
								String[] ids1 = objs[1].split(",");
								for (String id : ids1)
								{
									SelectPersonChildItemBean childItemBean = new SelectPersonChildItemBean(
											id.split(" ")[1],
											id.split(" ")[0], "", "", "", "");
									if (!list.contains(id.split(" ")[0]))
									{
										names.append(id.split(" ")[1]);
										names.append(",");
										list.add(id.split(" ")[0]);
									}
									chList.add(childItemBean);
								}
								selectedLineUsers.put(objs[0], chList);
							}
						}
					}
					else if ("tags".equals(temps[0]))
					{
						// Tags are stored as "id,name", and pairs are joined by ';'. The
						// QuoraTagBean constructor receives the name first and the ID second.
						if (temps[1].contains(";"))
						{
							String[] tags = temps[1].split(";");
							for (String tag : tags)
							{
								QuoraTagBean bean = new QuoraTagBean(
										tag.split(",")[1], tag.split(",")[0]);
								tagList.add(bean);
							}
						}
						else
						{
							QuoraTagBean bean = new QuoraTagBean(temps[1]
									.split(",")[1], temps[1].split(",")[0]);
							tagList.add(bean);
						}
					}
				}
			}
			// Joins the unique user IDs with commas and no trailing comma. For example, list [7,
			// 8] gives "7,8".
			for (int i = 0; i < list.size(); i++)
			{
				if (i == 0)
				{
					ids.append(list.get(i));
				}
				else
				{
					ids.append(",");
					ids.append(list.get(i));
				}
			}
			userIds = ids.toString();
			// The names buffer always ends with a comma, so the substring up to lastIndexOf(",")
			// removes it. The isEmpty check ensures the substring runs only when a comma exists.
			if (TextUtils.isEmpty(names))
				notifyView.setText("");
			else
				notifyView.setText(names.substring(0, names.lastIndexOf(",")));
			// 添加附件
			if (qids.length == 5)
			{
				String photos = qids[4];
				if (!TextUtils.isEmpty(photos))
				{
					bitmapList.addAll(FileUtils.parseBitmapBeans(photos));
					application.setPendingBitmaps(bitmapList);
				}
			}
			else if (qids.length == 6)
			{
				String photos = qids[4];
				if (!TextUtils.isEmpty(photos))
				{
					bitmapList.addAll(FileUtils.parseBitmapBeans(photos));
					application.setPendingBitmaps(bitmapList);
				}
				String voices = qids[5];
				if (!TextUtils.isEmpty(voices))
				{
					voiceList.addAll(FileUtils.parseVoiceBeans(voices));
					application.setUploadVoices(voiceList);
				}
			}
			else if (qids.length == 7)
			{
				String photos = qids[4];
				if (!TextUtils.isEmpty(photos))
				{
					bitmapList.addAll(FileUtils.parseBitmapBeans(photos));
					application.setPendingBitmaps(bitmapList);
				}
				String voices = qids[5];
				if (!TextUtils.isEmpty(voices))
				{
					voiceList.addAll(FileUtils.parseVoiceBeans(voices));
					application.setUploadVoices(voiceList);
				}
				String files = qids[6];
				if (!TextUtils.isEmpty(files))
				{
					fileList.addAll(FileUtils.parseFileBeans(files));
					application.setUploadFiles(fileList);
				}
			}
			else if (qids.length == 8)
			{
				String photos = qids[4];
				if (!TextUtils.isEmpty(photos))
				{
					bitmapList.addAll(FileUtils.parseBitmapBeans(photos));
					application.setPendingBitmaps(bitmapList);
				}
				String voices = qids[5];
				if (!TextUtils.isEmpty(voices))
				{
					voiceList.addAll(FileUtils.parseVoiceBeans(voices));
					application.setUploadVoices(voiceList);
				}
				String files = qids[6];
				if (!TextUtils.isEmpty(files))
				{
					fileList.addAll(FileUtils.parseFileBeans(files));
					application.setUploadFiles(fileList);
				}
				String movies = qids[7];
				if (!TextUtils.isEmpty(movies))
				{
					movieList.addAll(FileUtils.parseFileBeans(movies));
					application.setPendingFiles(movieList);
				}
			}
		}
		// The summary shows the four counts in the order image, voice, video, document, joined by
		// full-width commas. This same text is rebuilt in onActivityResult.
		fileCountView.setText(bitmapList.size()
				+ context.getString(R.string.upload_pic_count) + "，"
				+ voiceList.size()
				+ context.getString(R.string.upload_voice_count) + "，"
				+ movieList.size()
				+ context.getString(R.string.upload_movie_count) + "，"
				+ fileList.size()
				+ context.getString(R.string.upload_file_count));
		// The adapter receives this activity along with the tag list. Any later change to tagList
		// must call setItems or notifyDataSetChanged to show up on screen.
		tagAdapter = new KeywordLabelAdapter(context, 4, this, 1);
		tagAdapter.setItems(tagList);
		tagListView.setAdapter(tagAdapter);
		tagAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A null data Intent means the picker was closed without a result, so the current lists
		// are kept. Otherwise the lists are replaced with the application's lists, because the
		// picker records its changes there.
		if (requestCode == REQUEST_FILE && data != null)
		{
			bitmapList = application.getPendingBitmaps();
			fileList = application.getUploadFiles();
			voiceList = application.getUploadVoices();
			movieList = application.getPendingFiles();
			fileCountView
					.setText(bitmapList.size()
							+ context.getString(R.string.upload_pic_count)
							+ "，"
							+ voiceList.size()
							+ context
									.getString(R.string.upload_voice_count)
							+ "，"
							+ movieList.size()
							+ context
									.getString(R.string.upload_movie_count)
							+ "，"
							+ fileList.size()
							+ context
									.getString(R.string.upload_file_count));
		}
		else if (requestCode == REQUEST_PERSON && data != null)
		{
			// Both maps are replaced as a whole by what the person picker returns. userIds and the
			// displayed names are then rebuilt from the maps, reading selectedUsers first and then
			// selectedLineUsers.
			SerializableMap serializableMap = (SerializableMap)data
					.getExtras().get("map");
			SerializableMap serializableLineMap = (SerializableMap)data
					.getExtras().get("lineMap");
			selectedUsers = serializableMap.getListMap();
			selectedLineUsers = serializableLineMap.getListMap();
			List<String> list = new ArrayList<String>();
			StringBuffer value = new StringBuffer();
			StringBuilder ids = new StringBuilder();
			for (Map.Entry<String, List<Object>> entry : selectedUsers
					.entrySet())
			{
				for (int i = 0; i < entry.getValue().size(); i++)
				{
					SelectPersonChildItemBean bean = (SelectPersonChildItemBean)entry
							.getValue().get(i);
					// Deduplicates by user ID across both maps, so a person chosen in both maps
					// appears once. For example, Ann(7) in both maps plus Bo(8) gives "7,8" and
					// "Ann,Bo".
					if (!list.contains(bean.getId()))
					{
						list.add(bean.getId());
						value.append(bean.getName());
						value.append(",");
					}
				}
			}
			for (Map.Entry<String, List<Object>> entry : selectedLineUsers
					.entrySet())
			{
				for (int i = 0; i < entry.getValue().size(); i++)
				{
					SelectPersonChildItemBean bean = (SelectPersonChildItemBean)entry
							.getValue().get(i);
					if (!list.contains(bean.getId()))
					{
						list.add(bean.getId());
						value.append(bean.getName());
						value.append(",");
					}
				}
			}
			for (int i = 0; i < list.size(); i++)
			{
				if (i == 0)
				{
					ids.append(list.get(i));
				}
				else
				{
					ids.append("," + list.get(i));
				}
			}
			userIds = ids.toString();
			if (TextUtils.isEmpty(value))
				notifyView.setText("");
			else
				notifyView.setText(value.substring(0,
						value.lastIndexOf(",")));
		}
		else if (requestCode == REQUEST_TAG && data != null)
		{
			// Replaces tagList with the list returned by the tag selector and points the adapter
			// at it, because the old list object no longer belongs to tagList.
			tagList = (ArrayList<QuoraTagBean>)data
					.getSerializableExtra("list");
			tagAdapter.setItems(tagList);
			tagListView.setAdapter(tagAdapter);
			tagAdapter.notifyDataSetChanged();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Sends the system back action through goBack, so it runs the same draft check as the
		// top-bar back button.
		goBack();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.include_topbar_tv_back:
			goBack();
			break;
		case R.id.include_topbar_tv_right_button:
			// An empty or whitespace-only title blocks submission. The submitting flag then stops
			// a second tap from sending another request until onFinish, or the no-network branch,
			// clears it.
			if (TextUtils.isEmpty(titleEdit.getText().toString().trim()))
			{
				ToastCompat.makeToast(context, R.string.quora_add_title_notice,
						Toast.LENGTH_SHORT).show();
				titleEdit.requestFocus();
			}
			else if (!submitting)
			{
				submitting = true;
				submitPost();
			}
			break;
		case R.id.quora_add_ll_file:
			Intent intentFile = new Intent(context, SelectFileActivity.class);
			intentFile.putExtra("flag", 23);
			startActivityForResult(intentFile, REQUEST_FILE);
			break;
		// Passes the current selection to the person picker, wrapped in SerializableMap so it can
		// travel in the Bundle. The picker therefore opens with these users already chosen.
		case R.id.quora_add_ll_notify_person:
			Intent intentPerson = new Intent(context,
					CheckPersonActivity.class);
			intentPerson.putExtra("flag", 17);
			SerializableMap serializableMap = new SerializableMap();
			serializableMap.setListMap(selectedUsers);
			SerializableMap serializableLineMap = new SerializableMap();
			serializableLineMap.setListMap(selectedLineUsers);
			Bundle bundle = new Bundle();
			bundle.putSerializable("map", serializableMap);
			bundle.putSerializable("lineMap", serializableLineMap);
			intentPerson.putExtras(bundle);
			startActivityForResult(intentPerson, REQUEST_PERSON);
			break;
		// These two cases belong to the buttons of the draft dialog built in goBack. Cancel
		// discards the input and closes the screen, while confirm saves a draft, and saveDraft
		// also closes the screen.
		case R.id.dialog_notice_cancle:
			noticeDialog.cancel();
			finish();
			break;
		case R.id.dialog_notice_confirm:
			noticeDialog.cancel();
			saveDraft();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Clears the application's shared attachment lists and releases the bitmaps, so the next
		// screen that uses these lists starts empty. Without this, stale images would stay in
		// memory after the screen closes.
		for (UploadBitmapBean bean : application.getPendingBitmaps())
		{
			bean.setBitmap(null);
		}
		application.getPendingBitmaps().clear();
		application.getUploadPaths().clear();
		application.getUploadFiles().clear();
		application.getUploadVoices().clear();
		application.getPendingFiles().clear();
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	// 提交草稿箱
	private void saveDraft()
	{
		// The RequestParams object is used here only to build the string for the params field. The
		// draft branch of initData splits that string on '&' before known keys and on the first
		// '='.
		RequestParams params = new RequestParams();
		params.put("title", titleEdit.getText().toString().trim());
		params.put("content", contentEdit.getText().toString().trim());
		// People are saved only when userIds is non-empty. Each map is written as "key:uid
		// name,uid name;" for every department with at least one person, so each entry ends with
		// ';' and keys with an empty list are skipped.
		if (!TextUtils.isEmpty(userIds))
		{
			if (selectedUsers.size() != 0)
			{
				// handleParams a_uids
				StringBuilder result = new StringBuilder();
				for (Map.Entry<String, List<Object>> entry : selectedUsers
						.entrySet())
				{
					if (entry.getValue().size() != 0)
					{
						result.append(entry.getKey());
						result.append(":");
						for (int i = 0; i < entry.getValue().size(); i++)
						{
							SelectPersonChildItemBean bean = (SelectPersonChildItemBean)entry
									.getValue().get(i);
							if (i == (entry.getValue().size() - 1))
							{
								result.append(bean.getId());
								result.append(" ");
								result.append(bean.getName());
								result.append(";");
							}
							else
							{
								result.append(bean.getId());
								result.append(" ");
								result.append(bean.getName());
								result.append(",");
							}
						}
					}
				}
				params.put("a_uids", result.toString());
			}
			if (selectedLineUsers.size() != 0)
			{
				// handleParams a_uidsLine
				StringBuilder result = new StringBuilder();
				for (Map.Entry<String, List<Object>> entry : selectedLineUsers
						.entrySet())
				{
					if (entry.getValue().size() != 0)
					{
						result.append(entry.getKey());
						result.append(":");
						for (int i = 0; i < entry.getValue().size(); i++)
						{
							SelectPersonChildItemBean bean = (SelectPersonChildItemBean)entry
									.getValue().get(i);
							if (i == (entry.getValue().size() - 1))
							{
								result.append(bean.getId());
								result.append(" ");
								result.append(bean.getName());
								result.append(";");
							}
							else
							{
								result.append(bean.getId());
								result.append(" ");
								result.append(bean.getName());
								result.append(",");
							}
						}
					}
				}
				params.put("a_uidsLine", result.toString());
			}
		}
		// Tags are written as "id,name", with ';' only between tags. For example, two tags give
		// "3,java;5,ui", which the tags branch of initData reads back.
		if (tagList.size() != 0)
		{
			StringBuilder tags = new StringBuilder();
			for (int i = 0; i < tagList.size(); i++)
			{
				if (i != 0)
				{
					tags.append(";");
					tags.append(tagList.get(i).tag_id);
					tags.append(",");
					tags.append(tagList.get(i).tag_name);
				}
				else
				{
					tags.append(tagList.get(i).tag_id);
					tags.append(",");
					tags.append(tagList.get(i).tag_name);
				}
			}
			params.put("tags", tags.toString());
		}
		StringBuffer photoString = new StringBuffer();
		StringBuffer recordString = new StringBuffer();
		StringBuffer attactString = new StringBuffer();
		StringBuffer videoString = new StringBuffer();
		// Photos and voices are saved by ID, with voices written as "id duration". Documents and
		// videos are saved by file path, and only if the File exists at save time.
		for (int i = 0; i < bitmapList.size(); i++)
		{
			photoString.append(bitmapList.get(i).getId());
			photoString.append(",");
		}
		for (int i = 0; i < fileList.size(); i++)
		{
			File file = fileList.get(i).getFile();
			if (file.exists())
			{
				attactString.append(file.getPath());
				attactString.append(",");
			}
		}
		for (int i = 0; i < movieList.size(); i++)
		{
			File file = movieList.get(i).getFile();
			if (file.exists())
			{
				videoString.append(file.getPath());
				videoString.append(",");
			}
		}
		if (voiceList.size() != 0)
		{
			for (int i = 0; i < voiceList.size(); i++)
			{
				recordString.append(voiceList.get(i).getId());
				recordString.append(" ");
				recordString.append(voiceList.get(i).getDurtion());
				recordString.append(",");
			}
		}
		// Each field is built with a trailing comma, which is cut at lastIndexOf(",") here. An
		// empty field stays empty, so the record still has the same number of '|'-separated
		// fields.
		if (!TextUtils.isEmpty(photoString))
			photoString = new StringBuffer(photoString.substring(0,
					photoString.lastIndexOf(",")));
		if (!TextUtils.isEmpty(recordString))
			recordString = new StringBuffer(recordString.substring(0,
					recordString.lastIndexOf(",")));
		if (!TextUtils.isEmpty(attactString))
			attactString = new StringBuffer(attactString.substring(0,
					attactString.lastIndexOf(",")));
		if (!TextUtils.isEmpty(videoString))
			videoString = new StringBuffer(videoString.substring(0,
					videoString.lastIndexOf(",")));
		// The record has the form "18|label|time|params|photos|voices|files|videos". It is
		// appended for the current user_id. The toast appears only if appendRecord returns true,
		// but the screen closes either way.
		String contents = 18 + "|"
				+ context.getString(R.string.drafts_quora_post) + "|"
				+ AppUtils.getDateHourMinute() + "|" + params.toString() + "|"
				+ photoString + "|" + recordString + "|" + attactString + "|"
				+ videoString;
		boolean result = FileUtils.appendRecord(context,
				mSharedPreferencesHelper.getString("user_id"), contents);
		if (result)
		{
			ToastCompat.makeToast(context, R.string.drafts_saved_hint,
					Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	// 发问答保存
	private void submitPost()
	{
		// 检查网络
		if (NetworkUtil.isNetworkAvailable(context))
		{
			AppUtils.showDialog(mProgressDialog, this);
			RequestParams params = new RequestParams();
			// 附件
			List<String> originalBitmapIds = new ArrayList<String>(bitmapIds);
			List<String> originalVoiceIds = new ArrayList<String>(voiceIds);
			List<String> originalFileIds = new ArrayList<String>(fileIds);
			List<String> originalMovieIds = new ArrayList<String>(movieIds);
			attachUploadFiles(params);
			if (mode == 1)
			{
				// In edit mode the leftover IDs are the attachments the user removed. For example,
				// if the original images were [a, b] and only a is kept, delids is "b".
				params.put("delids", getDeletedIds());
				params.put("qid", info.quora_id);
			}
			bitmapIds = originalBitmapIds;
			voiceIds = originalVoiceIds;
			fileIds = originalFileIds;
			movieIds = originalMovieIds;
			params.put("title", titleEdit.getText().toString().trim());
			String content = contentEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(content))
				params.put("content", content);
			if (!TextUtils.isEmpty(userIds))
			{
				// a_uids is sent as the comma-joined unique user IDs, unlike the department-keyed
				// form that saveDraft writes.
				params.put("a_uids", userIds);
			}
			// 标签
			if (tagList.size() != 0)
			{
				try
				{
					// Tags are sent as a JSON array of objects with "id" and "name" keys, for
					// example [{"id":"3","name":"java"}].
					JSONArray array = new JSONArray();
					for (int i = 0; i < tagList.size(); i++)
					{
						QuoraTagBean bean = tagList.get(i);
						JSONObject object = new JSONObject();
						object.put("id", bean.tag_id);
						object.put("name", bean.tag_name);
						array.put(object);
					}
					params.put("tags", array.toString());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token followed directly by modelid, with no
			// separator.
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			PersistentCookieStore cookieStore = new PersistentCookieStore(context);
			// Formats the cookies from PersistentCookieStore into request headers using the
			// browser-compatible cookie spec, so they are sent with the post.
			CookieSpecBase specBase = new BrowserCompatSpec();
			List<Header> cookies = specBase.formatCookies(cookieStore.getCookies());
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
					+ ApiUrls.quoraGenerateUrl, cookies, params, null,
					new JsonHttpResponseHandler(context)
					{
						@Override
						public void onFinish()
						{
							// onFinish clears the submit guard and the progress dialog, so a new
							// submit is possible once a request has finished.
							submitting = false;
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int StatusCode,
											  JSONObject resultObject)
						{
							if (StatusCode == 200)
							{
								ToastCompat.makeToast(context,
										JsonDataParser.getMessage(resultObject),
										Toast.LENGTH_SHORT).show();
								// The server message is shown as a toast first. Only a result that
								// passes isResultOk closes the screen, so an error reply leaves
								// the form open for another try.
								if (JsonDataParser.isResultOk(resultObject))
								{
									// 进入详情界面
									Intent intent = new Intent(context,
											QuoraInfoActivity.class);
									// In edit mode, result code 11 with ispost=true is returned to
									// the screen that opened this one. A new post instead sends
									// the broadcast and opens QuoraInfoActivity with the new ID
									// taken from the response data.
									if (mode == 1)
									{
										// 修改->刷新
										intent.putExtra("ispost", true);
										setResult(11, intent);
									}
									else
									{
										// 发表->刷新
										Intent intentBroadcast = new Intent(
												"com.pelvelix.idaoweiv7.activity.quora.delete");
										context.sendBroadcast(intentBroadcast);
										intent.putExtra("id",
												JsonDataParser
														.getDataString(resultObject));
										context.startActivity(intent);
									}
									finish();
								}
							}
							else
							{
								ToastCompat.makeToast(context,
										R.string.data_fail, Toast.LENGTH_SHORT)
										.show();
							}
							super.onSuccess(StatusCode, resultObject);
						}
					});
		}
		else
		{
			// The guard must be reset here because no request was sent, so onFinish will never run
			// to clear it.
			submitting = false;
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 打开选择标签页面
	 */
	public void openTagSelector()
	{
		// Opens the tag selector with the current tags. Its result replaces tagList in the
		// REQUEST_TAG branch. This method is public and is not called elsewhere in this class.
		Intent intent = new Intent(context, QuoraSelectLableActivity.class);
		intent.putExtra("list", tagList);
		startActivityForResult(intent, REQUEST_TAG);
	}

	/**
	 * 获取删除的ID
	 */
	public String getDeletedIds()
	{
		// Joins every remaining ID from the four lists in the order image, voice, document, video,
		// then trims the trailing comma. With no IDs left, it returns an empty string.
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < bitmapIds.size(); i++)
		{
			ids.append(bitmapIds.get(i));
			ids.append(",");
		}
		for (int i = 0; i < voiceIds.size(); i++)
		{
			ids.append(voiceIds.get(i));
			ids.append(",");
		}
		for (int i = 0; i < fileIds.size(); i++)
		{
			ids.append(fileIds.get(i));
			ids.append(",");
		}
		for (int i = 0; i < movieIds.size(); i++)
		{
			ids.append(movieIds.get(i));
			ids.append(",");
		}
		String value = "";
		if (!TextUtils.isEmpty(ids.toString()))
		{
			value = ids.substring(0, ids.lastIndexOf(","));
		}
		return value;
	}

	/**
	 * 移除TAG
	 */
	public void removeTag(QuoraTagBean bean)
	{
		// Removes the tag from tagList and refreshes the adapter, which shows the same list
		// object. This method is public and is not called elsewhere in this class.
		tagList.remove(bean);
		tagAdapter.notifyDataSetChanged();
	}

	// 附件上传，已有附件的ID从ID集合中移除，剩下的即为删除的附件
	private void attachUploadFiles(RequestParams params)
	{
		// 图片上传
		for (int i = 0; i < bitmapList.size(); i++)
		{
			// An image whose ID is already in bitmapIds is kept, so its ID is removed from
			// bitmapIds and nothing is uploaded. A new image is compressed to JPEG at quality 80.
			// An entry with a null Bitmap is skipped.
			UploadBitmapBean item = bitmapList.get(i);
			if (!bitmapIds.contains(item.getId()))
			{
				Bitmap bitmap = item.getBitmap();
				if (bitmap != null)
				{
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
					ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(
							outputStream.toByteArray());
					// Part names use the list index, so they can skip numbers. For example, if the
					// image at index 0 already exists and the one at index 1 is new, only
					// "bitmapdocument1" is sent.
					params.put("bitmapdocument"
							+ i, arrayInputStream, System
							.currentTimeMillis() + ".jpg");
				}
			}
			else
			{
				bitmapIds.remove(item.getId());
			}
		}
		// 文档上传
		for (int i = 0; i < fileList.size(); i++)
		{
			UploadFileBean bean = fileList.get(i);
			if (!fileIds.contains(bean.getId()))
			{
				try
				{
					File file = bean.getFile();
					FileInputStream fileInputStream = new FileInputStream(file);
					// If the file cannot be opened, the exception is printed and that document is
					// left out, while the rest of the upload continues. The video and voice loops
					// below behave the same way.
					params.put("filedocument" + i, fileInputStream, file.getName());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				fileIds.remove(bean.getId());
			}
		}
		// 视频上传
		for (int i = 0; i < movieList.size(); i++)
		{
			UploadFileBean bean = movieList.get(i);
			if (!movieIds.contains(bean.getId()))
			{
				try
				{
					File file = bean.getFile();
					FileInputStream fileInputStream = new FileInputStream(file);
					params.put("moviedocument" + i, fileInputStream, file.getName());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				movieIds.remove(bean.getId());
			}
		}
		// 音频上传
		for (int i = 0; i < voiceList.size(); i++)
		{
			UploadVoiceBean bean = voiceList.get(i);
			if (!voiceIds.contains(bean.getId()))
			{
				try
				{
					// For a new voice attachment, the bean's ID is used as the local file path
					// that is opened for upload.
					File file = new File(bean.getId());
					FileInputStream fileInputStream = new FileInputStream(file);
					params.put("voicedocument" + i, fileInputStream, file.getName());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				voiceIds.remove(bean.getId());
			}
		}
	}

	/**
	 * 离开
	 */
	private void goBack()
	{
		// In edit mode the screen always closes without prompting. In the other modes, the prompt
		// appears if any text, attachment, person or tag is present, and otherwise the screen just
		// closes.
		if (mode != 1 && (!TextUtils.isEmpty(titleEdit.getText().toString().trim())
				|| !TextUtils.isEmpty(contentEdit.getText().toString().trim()) || bitmapList.size() != 0
				|| fileList.size() != 0 || movieList.size() != 0 || voiceList.size() != 0
				|| selectedUsers.size() != 0 || selectedLineUsers.size() != 0 || tagList.size() != 0))
		{
			// 加载Dialog布局
			noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
			noticeDialog.setContentView(R.layout.dialog_notice);
			noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			noticeDialog.setCanceledOnTouchOutside(true);
			Button cancel = (Button)noticeDialog.findViewById(R.id.dialog_notice_cancle);
			Button confirm = (Button)noticeDialog.findViewById(R.id.dialog_notice_confirm);
			TextView titleView = (TextView)noticeDialog.findViewById(R.id.dialog_notice_content);
			titleView.setText(context.getString(R.string.drafts_dialog_text));
			// The dialog's buttons are handled by the dialog_notice_cancle and
			// dialog_notice_confirm cases in onClick.
			confirm.setOnClickListener(new ActivityClickListener(this));
			cancel.setOnClickListener(new ActivityClickListener(this));
			noticeDialog.show();
		}
		else
		{
			finish();
		}
	}
}
