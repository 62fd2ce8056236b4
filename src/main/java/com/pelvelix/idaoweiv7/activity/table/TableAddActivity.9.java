package com.pelvelix.idaoweiv7.activity.table;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.RelationDataItemBean;
import com.pelvelix.idaoweiv7.definedutil.RelationDataHolder;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

public class TableAddActivity extends SwipeBackActivity  implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

	private Context context;
	private PrefsStore preferences;
	private LoadingDialog loadingDialog;			// loading
	private TextView textViewR;
	private LinearLayout contentLayout;
	private Map<Integer,DefinedBean> definedBeanMap;
	private int dataCount;

	private String processTableId;
	private String processDataId;
	private int mode;
	private String dataId2;
	private String definedVisitId;	// 自定義拜訪編號（自定義拜訪）
	private String tableId;			// 自定義表單編號
	private String departId;
	private int homeFlag;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private IDaoweiApplication app;

	private TextView departNameView;
	private Map<Integer,EditText> editTexts;
	private Map<Integer,TextView> textViews;
	private Map<Integer,Button> buttonMap;
	private Map<Integer,ImageView> deleteImageViews;
	private Map<Integer,String> valueMap;		// Button點擊彈框後的對應多值id
	private Map<Integer,String> imageUrls;

	private Map<Integer, DefinedBean> definedBeans;

	private int currentIndex = 0;

	private File photoFile, photoDir;
	private long photoTimestamp;

	private AsyncHttpClient httpClient;

	/**
	 *  监听器，监听位置更新
	 */
	private LocationReceiver locationReceiver;
	private class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
				// The flag is cleared before sending, so each pending location request posts
				// message 0x11 only once, and only after a location is actually available.
				if(locationPending && app.getLocation() != null) {
					locationPending = false;
					handler.sendEmptyMessage(0x11);
				}
			}
		}
	}

	/**
	 * 注册监听器，监听是否重新定位
	 */
	private void registerLocationReceiver(){
		// The null check keeps the receiver from being registered twice;
		// unregisterLocationReceiver resets it to null so it can be registered again.
		if(locationReceiver == null){
			locationReceiver = new LocationReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.pelvelix.idaoweiv7.location");
			registerReceiver(locationReceiver, filter);
		}
	}

	/**
	 * 草稿箱
	 */
	private Dialog noticeDialog;	// 草稿箱弹框
	private void saveDraft(){
		RequestParams params = new RequestParams();
		Iterator iter = definedBeans.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			DefinedBean value = (DefinedBean) entry.getValue();
			switch (value.getFtype()){
				case 1 :
				case 2 :
				case 3 :
				case 4 :
					params.put(String.valueOf(value.getField_id()),
							editTexts.get(value.getField_id()).getText().toString().trim());
					break;
				case 5 :
				case 6 :
				case 7 :
				case 18 :
				case 23 :
				case 24 :
				case 26 :
				case 27 :
				case 28 :
				case 32 :
					String buttonText = buttonMap.get(value.getField_id()).getText().toString();
					// The value is the shown text, then ",,", then the selected ids from valueMap;
					// with no entry in valueMap, Java string concatenation writes the text "null"
					// after the separator.
					params.put(String.valueOf(value.getField_id()), buttonText +",,"+valueMap.get(value.getField_id()));
					break;
				case 8 :
				case 9 :
				case 10 :
				case 20 :
				case 21 :
				case 22 :
					String dateText = buttonMap.get(value.getField_id()).getText().toString();
					params.put(String.valueOf(value.getField_id()), dateText);
					break;
				case 11 :
				case 12 :// 图片
				case 31 :
					List<UploadBitmapBean> bitmapBeans = app.getBitmapMap().get(value.getField_id());
					if(bitmapBeans != null && bitmapBeans.size() != 0){
						StringBuilder builder = new StringBuilder();
						for(UploadBitmapBean bitmapBean: bitmapBeans){
							builder.append(bitmapBean.getId()).append(",,");
						}
						if(!TextUtils.isEmpty(builder.toString())){
							// Ids are joined with ",," and the trailing separator is cut off, e.g.
							// ids 5 and 7 give "5,,7,," and then "5,,7". An empty list adds no
							// parameter for the field.
							params.put(String.valueOf(value.getField_id()), builder.substring(0,builder.lastIndexOf(",,")));
						}
					}
					break;
				case 13 :// 音频
					List<UploadVoiceBean> voiceBeans = app.getVoiceMap().get(value.getField_id());
					if(voiceBeans != null && voiceBeans.size() != 0){
						StringBuilder builder = new StringBuilder();
						for(UploadVoiceBean voiceBean: voiceBeans){
							// Each voice entry is the id and the duration separated by a space,
							// e.g. "12 30,,14 8".
							builder.append(voiceBean.getId()).append(" ").append(voiceBean.getDurtion()).append(",,");
						}
						if(!TextUtils.isEmpty(builder.toString())){
							params.put(String.valueOf(value.getField_id()), builder.substring(0,builder.lastIndexOf(",,")));
						}
					}
					break;
				case 14 :// 附件
					List<UploadFileBean> fileBeans = app.getFileMap().get(value.getField_id());
					if(fileBeans != null && fileBeans.size() != 0){
						StringBuilder builder = new StringBuilder();
						for(UploadFileBean fileBean: fileBeans){
							builder.append(fileBean.getId()).append(",,");
						}
						if(!TextUtils.isEmpty(builder.toString())){
							params.put(String.valueOf(value.getField_id()), builder.substring(0,builder.lastIndexOf(",,")));
						}
					}
					break;
				case 15 :// 商品
					List<GoodItemBean> goodItemBeans = app.getGoodsMap().get(value.getField_id());
					if(goodItemBeans != null && goodItemBeans.size() != 0){
						params.put(String.valueOf(value.getField_id()), JSON.toJSONString(goodItemBeans));
					}
					break;
				case 16 :
					params.put(String.valueOf(value.getField_id()), imageUrls.get(value.getField_id()));
					break;
				case 17 :
					String rangeText = textViews.get(value.getField_id()).getText().toString();
					params.put(String.valueOf(value.getField_id()), rangeText+",,"+valueMap.get(value.getField_id()));
					break;
				case 19 :// 关联数据
					List<RelationDataItemBean> mDatalist1 = new ArrayList<RelationDataItemBean>();
					if(app.getRelationItems(value.getField_id()) != null && app.getRelationItems(value.getField_id()).size() != 0){
						mDatalist1.addAll(app.getRelationItems(value.getField_id()));
					}
					if(mDatalist1.size() != 0){
						List<RelationDataHolder> holders = new ArrayList<RelationDataHolder>();
						for(int i = 0; i < mDatalist1.size(); i++) {
							Map<String,String> innerMap = new HashMap<String,String>();
							for (Map.Entry<Integer, String> entry1 : mDatalist1.get(i).getRelationItemBeansMap().entrySet()) {
								innerMap.put(String.valueOf(entry1.getKey()),entry1.getValue());
							}
							holders.add(
									new RelationDataHolder(mDatalist1.get(i).getRelationBitmapMap(),
											mDatalist1.get(i).getRelationVoiceMap(),
											mDatalist1.get(i).getRelationFileMap(),
											innerMap,
											mDatalist1.get(i).getDataid()));
						}
						params.put(String.valueOf(value.getField_id()), JSON.toJSONString(holders));
					}
					break;
				case 25 :
					// With handle_type 2, only data starting with "source:" or "from:" is saved;
					// any other data saves nothing for the field. Every other handle_type reads
					// the edit box.
					if(value.getHandle_type() == 2){
						if(!TextUtils.isEmpty(value.getData())){
							if(value.getData().startsWith("source:")){
								String sourceText = buttonMap.get(value.getField_id()).getText().toString();
								params.put(String.valueOf(value.getField_id()), sourceText+",,"+valueMap.get(value.getField_id()));
							}else if(value.getData().startsWith("from:")){
								params.put(String.valueOf(value.getField_id()),
										textViews.get(value.getField_id()).getText().toString());
							}
						}
					}else{
						params.put(String.valueOf(value.getField_id()),
								editTexts.get(value.getField_id()).getText().toString().trim());
					}
					break;
				case 33 :// 文件
					List<UploadFileBean> mAttachmentss = app.getAttachmentsById().get(value.getField_id());
					if(mAttachmentss != null && mAttachmentss.size() != 0){
						StringBuilder builder = new StringBuilder();
						for(UploadFileBean mAttachment: mAttachmentss){
							builder.append(mAttachment.getId()).append(",,");
						}
						if(!TextUtils.isEmpty(builder.toString())){
							params.put(String.valueOf(value.getField_id()), builder.substring(0,builder.lastIndexOf(",,")));
						}
					}
					break;
			}
		}
		params.put("tid",tableId);
		params.put("mFlag",String.valueOf(mode));
		// Mode 2 also sends defined_visit_id; mode 4 sends depart_id as "id,name" only when a
		// department id is set.
		if(mode == 2){
			params.put("defined_visit_id", definedVisitId);
		}else if(mode == 4 && !TextUtils.isEmpty(departId)){
			params.put("depart_id",departId+","+departNameView.getText().toString());
		}
		// A draft is stored as one line of fixed prefix "22", title, save time and the request
		// parameters, joined by "|", and appended to the file for the current user_id.
		String data = "22|" +
				titleText.getText().toString() + "|" + AppUtils.getDateHourMinute() +
				"|" + params.toString();

		boolean result = FileUtils.appendRecord(context,preferences.getString("user_id"),data);
		if(result){
			ToastCompat.makeToast(context, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
		}
		// The screen closes whether or not the draft was written; only the success toast depends
		// on the result.
		finish();
	}

	/**
	 * 草稿箱弹框
	 */
	private void showDraftDialog() {
		noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		noticeDialog.setContentView(R.layout.dialog_notice);
		noticeDialog.getWindow().setLayout(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		noticeDialog.setCanceledOnTouchOutside(true);
		Button cancle = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
		Button confirm = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
		TextView textView = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);

		textView.setText(context.getString(R.string.drafts_dialog_text));
		confirm.setOnClickListener(new ActivityClickListener(this));
		cancle.setOnClickListener(new ActivityClickListener(this));
		noticeDialog.show();
	}

	private void showPhotoChooser() {
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_photo_chooseing);
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		Button btnCamare = dialog.findViewById(R.id.chooseimg_btn_camare);
		Button btnPhotos = dialog.findViewById(R.id.chooseimg_btn_photos);
		Button btnCanle = dialog.findViewById(R.id.chooseimg_btn_canle);
		TextView strip = dialog.findViewById(R.id.chooseimg_tv_bg);
		// The chooser is closed before the permission check, so a permission request is not shown
		// over it.
		btnCamare.setOnClickListener(v -> {
			dialog.cancel();
			if(EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
				takePhoto();
			} else {
				PermissionUtils.requestPermissions(this, context, 1, 35);
			}
		});
		btnPhotos.setOnClickListener(v -> {
			dialog.cancel();
			if(EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
				openImagePicker();
			} else {
				PermissionUtils.requestPermissions(this, context, 3, 36);
			}
		});
		btnCanle.setOnClickListener(v -> dialog.cancel());
		strip.setOnClickListener(v -> dialog.cancel());
		dialog.show();
	}

	private void takePhoto() {
		photoTimestamp = System.currentTimeMillis();
		// The file name comes from the current time in milliseconds; any file with that name is
		// deleted, so the camera writes to an empty target.
		photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}
		if (photoFile.exists()) {
			photoFile.delete();
		}
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, "android.file.path", photoFile);
		} else {
			uri = Uri.fromFile(photoFile);
		}
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(cameraIntent, 0x1a);
	}

	/**
	 * 获取自定义表单字段字典
	 */
	private void loadFormData(final String mTag) {
		if(NetworkUtil.isNetworkAvailable(context)) {// 检测网络是否
			RequestParams params = new RequestParams();
			params.put("tid", mTag);
			params.put("type", "0");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferences.getString("productid"));
			// The token parameter is the stored token with the modelid appended directly, with no
			// separator.
			params.put("token", preferences.getString("token") + preferences.getString("modelid"));

			BrowserCompatSpec cookieSpec = new BrowserCompatSpec();
			String cookies = cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies());

			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fSetGetUrl,
					cookies, params, null, new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							// With dataId2 set in modes 3, 4, 6 or 7, the loading dialog is left
							// showing here.
							if(mode == 0 || mode == 2 || (mode == 4 && TextUtils.isEmpty(dataId2)) ||
									(mode == 3 && TextUtils.isEmpty(dataId2)) || (mode == 6 && TextUtils.isEmpty(dataId2)) || (mode == 7 && TextUtils.isEmpty(dataId2))) {
								AppUtils.dismissDialog(loadingDialog);
							}
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialogSafely(loadingDialog, TableAddActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// A non-200 status or a result that is not ok builds no form.
							if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
								List<DefinedBean> result = JsonUtils.parseDataArray(response, DefinedBean.class);
								for(int i = 0; i < result.size(); i++){
									// Fields are keyed by field_id, so a duplicate id keeps the
									// last bean. The map is not cleared first, so beans from an
									// earlier load stay in it.
									definedBeans.put(result.get(i).getField_id(), result.get(i));
								}
								if(definedBeans.size() != 0){
									fillFieldViews();
								}
							}
							super.onSuccess(statusCode, response);
						}

					});
		}else{
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	private void handleSubmitResult(String dataId) {
		List<Boolean> isOnLines = new ArrayList<Boolean>();
		List<Integer> relationKeys = new ArrayList<Integer>();				// 存放关联表单字段id集合
		Map<Integer,List<RelationDataItemBean>> mDatalist1 = app.getRelationItemsP();
		Map<Integer, List<RelationDataItemBean>> mDatalist2 = app.getRelationItemsX();
		Map<Integer, List<RelationDataItemBean>> mDatalist3 = app.getRelationItemsMap();
		// Relation data from all three maps has to be sent before the screen can finish.
		if((mDatalist1 != null && mDatalist1.size() != 0) || (mDatalist2 != null && mDatalist2.size() != 0) || (mDatalist3 != null && mDatalist3.size() != 0)){	// 存在关联数据控件,提交网络进行关联表单数据提交
			// Without a network the screen is closed and the relation data is not sent.
			if(!NetworkUtil.isNetworkAvailable(context)){
				AppUtils.dismissDialog(loadingDialog);
				ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
				goBack();
			}else {
				// Field ids are gathered from the three maps in order, each id once. isOnLines
				// stays the same length as relationKeys, with every entry starting false, and
				// sending starts at index 0.
				if (mDatalist1 != null && mDatalist1.size() != 0) {
					for (Map.Entry<Integer, List<RelationDataItemBean>> entry : mDatalist1.entrySet()) {
						if (!relationKeys.contains(entry.getKey())) {
							relationKeys.add(entry.getKey());
							isOnLines.add(false);
						}
					}
				}
				if (mDatalist2 != null && mDatalist2.size() != 0) {
					for (Map.Entry<Integer, List<RelationDataItemBean>> entry : mDatalist2.entrySet()) {
						if (!relationKeys.contains(entry.getKey())) {
							relationKeys.add(entry.getKey());
							isOnLines.add(false);
						}
					}
				}
				if (mDatalist3 != null && mDatalist3.size() != 0) {
					for (Map.Entry<Integer, List<RelationDataItemBean>> entry : mDatalist3.entrySet()) {
						if (!relationKeys.contains(entry.getKey())) {
							relationKeys.add(entry.getKey());
							isOnLines.add(false);
						}
					}
				}
				submitRelationData(dataId, relationKeys,isOnLines, mDatalist1, mDatalist2, mDatalist3, 0);
			}
		}else{	// 不存在关联数据控件,不需要反复提交网络
			if(mode == 0 || mode == 2){
				AppUtils.dismissDialog(loadingDialog);
				ToastCompat.makeToast(context, R.string.add_success, Toast.LENGTH_SHORT).show();
			}else if(mode == 6){
				AppUtils.dismissDialog(loadingDialog);
				// In mode 6, an empty dataId2 shows the reply message and a set one shows the edit
				// message.
				if(TextUtils.isEmpty(dataId2)){
					ToastCompat.makeToast(context, R.string.reply_success_text, Toast.LENGTH_SHORT).show();
				}else{
					ToastCompat.makeToast(context, R.string.motify_success, Toast.LENGTH_SHORT).show();
				}
			}else if(mode == 3 || mode == 4 || mode == 7){
				if(!TextUtils.isEmpty(dataId2)){
					AppUtils.dismissDialog(loadingDialog);
					ToastCompat.makeToast(context, R.string.motify_success, Toast.LENGTH_SHORT).show();
				}else{
					// A new record in mode 7 goes on to submitReply and keeps the loading dialog
					// showing; that case is the only one that does not call goBack below.
					if(mode == 7){
						submitTableData(dataId);
					}else{
						AppUtils.dismissDialog(loadingDialog);
						ToastCompat.makeToast(context, R.string.add_success, Toast.LENGTH_SHORT).show();
					}
				}
			}else{// 编辑
				AppUtils.dismissDialog(loadingDialog);
				ToastCompat.makeToast(context, R.string.motify_success, Toast.LENGTH_SHORT).show();
			}

			if(mode != 7 || !TextUtils.isEmpty(dataId2)){
				goBack();
			}
		}
	}

	private void unregisterLocationReceiver() {
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

}
