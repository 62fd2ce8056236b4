package com.pelvelix.idaoweiv7.activity.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.activity.apply.ApprovalFlowActivity;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.apply.ApplyDetailResult;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Form screen for adding or editing a table record. Views and values are kept in maps keyed by
 * field id, and every field handled below must already have its view in the map its ftype reads,
 * or the lookup returns null and the call on it throws.
 */
public class TableAddActivity extends SwipeBackActivity implements View.OnClickListener,
		EasyPermissions.PermissionCallbacks {
	/**
	 * Set while a location fix is awaited under the 10 second timeout posted as message 24.
	 */
	private boolean awaitingLocationTimeout;// Waiting for the positioning timeout
	private int applyLayoutType;
	private LocationHelper mHelper;// Positioning utility
	private int mode;
	private Map<Integer, DefinedBean> definedBeans;
	private Map<Integer, ArrayList<String>> fieldIdToStrings;
	private String tableId;
	private Map<Integer, EditText> editTexts;
	private Map<Integer, ArrayList<String>> fieldOptionLists;
	private String dataId2;
	private Map<Integer, Button> buttonMap;
	private Map<Integer, ArrayList<String>> audioPaths;
	private Map<Integer, List<Map<String, Map<String, String>>>> fieldNestedValues;
	private Map<Integer, DefinedBean> definedBeanMap;
	private Map<Integer, ImageView> headImageMap;
	private Context context;
	private Map<Integer, TextView> textViews;
	private Map<Integer, String> valueMap;
	private LoadingDialog loadingDialog;
	private Map<Integer, String> headImageValueMap;
	private String applyTitle;
	private PrefsStore preferences;
	private IDaoweiApplication app;
	private String departId;
	private ApplyDetailResult applyDetailResult;
	private Map<Integer, Set<Integer>> linkedFieldIds;
	private String applyUserId;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set while the location result is still being listened for, so only one result is acted on.
	 */
	private boolean locationPending;// Listening for positioning results
	@SuppressLint("HandlerLeak")
	private Handler handler;

	/**
	 * JavaScript interface methods run on a WebView background thread, so the result is passed to
	 * the UI thread as message 20 rather than touching views here.
	 */
	@JavascriptInterface
	public void setCalculate(double result, int type, int field_id) {// Called from Javascript
		Message message = new Message();
		message.what = 20;
		Bundle bundle = new Bundle();
		bundle.putDouble("result", result);
		bundle.putInt("type", type);
		bundle.putInt("field_id", field_id);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * Stores the display names of the selected rows for a multi-select field, replacing any
	 * earlier list for that field id.
	 */
	public void setFromnameselectedMap(int field_id,ArrayList<String> list) {
		audioPaths.put(field_id, list);
	}
	/**
	 * Stores the submitted values of the selected rows, one entry per row, for a multi-select
	 * field.
	 */
	public void setFromselectedMap(int field_id,ArrayList<String> list) {
		fieldOptionLists.put(field_id, list);
	}
	public void setSelectMaps(int field_id,List<Map<String, Map<String, String>>> list) {
		fieldNestedValues.put(field_id, list);
	}
	public void setSelectedMap(int field_id,ArrayList<String> list) {
		fieldIdToStrings.put(field_id, list);
	}

	/**
	 * Entry point for submitting. A new record needs a fresh location before it can be sent, while
	 * an existing record is sent straight away.
	 */
	public void tableApplyPost(LoadingDialog loadingDialog, String applyUserId, ApplyDetailResult applyDetailResult, String applyRemark) {
		this.applyUserId = applyUserId;
		this.loadingDialog = loadingDialog;
		this.applyData = applyDetailResult;
		this.applyRemark = applyRemark;
		if(TextUtils.isEmpty(dataId2)) {// If the page is the default page without data, the positioning must be re-run.
			// A recent enough location result can be used directly
			if(app.getLocation() != null && AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
				locationPending = false;
				awaitingLocationTimeout = false;
				handler.removeMessages(24);
				submitForm3();
			} else {
				// The flag is set before the timeout is posted, so the timeout handler can tell
				// that it is still waiting.
				awaitingLocationTimeout = true;
				submitForm();
				// Set a timeout of 10 seconds for positioning
				handler.sendEmptyMessageDelayed(24, 10000L);
			}
		}else {//Modify page
			submitForm3();
		}
	}
	/**
	 * Opens the approval flow only when a department is set and the required field check passes.
	 * Otherwise a hint is shown, or nothing happens.
	 */
	private void startApprovalFlow() {
		String  tableData;
		// Initiate approval
		if(!TextUtils.isEmpty(departId)) {
			if(DefinedFieldViews.checkRequiredFields(context, 0, definedBeans, app, editTexts, valueMap, dataId2, mode, 0)) {
				Intent flowIntent = new Intent(context, ApprovalFlowActivity.class);
				flowIntent.putExtra("flag", 3);
				flowIntent.putExtra("table_id", tableId);
				flowIntent.putExtra("group_id", departId);
				// Built as "value;ename#" for each field, with the last "#" cut off below. Two
				// fields 12/price and 3/qty give "12;price#3;qty". The extra is left out when no
				// field qualifies.
				StringBuilder tableDataBuilder = new StringBuilder();
				// Get the title for approval
				for(Map.Entry<Integer, DefinedBean> entry:definedBeans.entrySet()){
					DefinedBean definedBean = entry.getValue();
					// Typed number fields are read from their edit text, while ftype 5 and ftype 6
					// with handle_type 1 are read from valueMap, where a missing value is sent as
					// "".
					if(definedBean.getFtype() == 3 || definedBean.getFtype() == 4) {
						int field_id = definedBean.getField_id();
						String newValue = editTexts.get(field_id).getText().toString().trim();
						tableDataBuilder.append(newValue).append(";").append(definedBean.getEname()).append("#");
					}
					if(definedBean.getFtype() == 5 ||
							(definedBean.getFtype() == 6 && definedBean.getHandle_type() == 1)) {
						int field_id = definedBean.getField_id();
						String newValue = valueMap.get(field_id);
						if(TextUtils.isEmpty(newValue)) {
							newValue = "";
						}
						tableDataBuilder.append(newValue).append(";").append(definedBean.getEname()).append("#");
					}
				}
				tableData = tableDataBuilder.toString();
				if(!TextUtils.isEmpty(tableData)) {
					flowIntent.putExtra("table_data", tableData.substring(0, tableData.length() - 1));
				}
				context.startActivity(flowIntent);
			}
		}else {
			ToastCompat.makeToast(context, com.pelvelix.idaoweiv7.R.string.approval_flow_depart_notice_hint, Toast.LENGTH_SHORT).show();
		}
	}
	private void submitForm(){
		// The receiver is registered before the location request starts, so a fast result is not
		// missed.
		registerLocationReceiver();
		loadingHelper.setMode(0);
		loadingHelper.startLocation();
	}
	private void openImagePicker() {
		Intent intent = new Intent(context, ImageGridActivity.class);
		intent.putExtra("flag", 1);
		startActivityForResult(intent, 27);
	}
	/**
	 * Edit mode. Copies each saved field value into its view and into valueMap, which holds what
	 * is submitted and can differ from the text on screen.
	 */
	private void fillFieldValues(){
		for(Map.Entry<Integer, DefinedBean> entry: definedBeanMap.entrySet()){
			DefinedBean definedBean = entry.getValue();
			int ftype = definedBean.getFtype();//type of field
			int field_id = definedBean.getField_id();
			int handle_type=definedBean.getHandle_type();
			String value = definedBean.getValue();
			switch (ftype) {
				case 1:
				case 2:
				case 3:
					editTexts.get(field_id).setText(value);
					break;
				// A total price field writes into the edit text tagged "<ename>_allprice" when one
				// exists, and only then records the value in valueMap. Otherwise it writes into
				// its own edit text and leaves valueMap unchanged.
				case 4:// Total price
					Iterator<Map.Entry<Integer, EditText>> iter=editTexts.entrySet().iterator();
					EditText editText=null;
					while(iter.hasNext()){
						editText = iter.next().getValue();
						String setCal =definedBean.getEname()+"_allprice";
						if(setCal.equals(editText.getTag())){
							break;
						}else{
							editText=null;
						}
					}
					if(editText!=null){
						editText.setText(value);
						valueMap.put(field_id, value);
					}else{
						editTexts.get(field_id).setText(value);
					}
					break;
				case 26:
				case 27:
					buttonMap.get(field_id).setText(value);
					valueMap.put(field_id, value);
					break;
				case 5:
				case 6:
					if(handle_type==1||handle_type==4){
						buttonMap.get(field_id).setText(value);
						valueMap.put(field_id, value);
						if(handle_type==4){
							// Master fields are linked to their dependent fields only after their
							// own value is set.
							DefinedFieldViews.buildMasterRelation(0, definedBean, definedBeans, linkedFieldIds);
						}
					}else if(handle_type == 2) {// Data pull: single selection
						// The data is "source:…:title:formValue", split on ":". Title and
						// formValue may be comma lists, and the first title key is the one shown.
						// For data "source:x:name,code:id,code" and the row {name:A,id:7,code:K},
						// the button shows "A" and the submitted value is "7,K".
						if(definedBean.getData().startsWith("source")) {
							String dataStr[] = definedBean.getData().split(":");
							String sourceTitle = dataStr[2];
							String formValue = dataStr[3];
							String sourceTitleKey = sourceTitle.contains(",") ? sourceTitle.split(",")[0] : sourceTitle;
							List<Map<String, String>> dataSource = JsonDataParser.parseSourceRows(value, sourceTitle, formValue);
							if(dataSource != null && dataSource.size() != 0) {
								Map<String, String> singleMap = dataSource.get(0);
								buttonMap.get(field_id).setText(singleMap.get(sourceTitleKey));
								List<String> formValueArr = new ArrayList<>();
								if(formValue.contains(",")) {
									formValueArr.addAll(Arrays.asList(formValue.split(",")));
								}else {
									formValueArr.add(formValue);
								}
								StringBuffer valueBuffer = new StringBuffer();
								for (int j = 0; j < formValueArr.size(); j++) {
									valueBuffer.append(singleMap.get(formValueArr.get(j))).append(",");
								}
								// formValueArr always has at least one entry, so the buffer always
								// ends in a comma that can be trimmed.
								String valueStr = valueBuffer.substring(0, valueBuffer.lastIndexOf(","));
								valueMap.put(field_id, valueStr);
							}else {
								buttonMap.get(field_id).setText(value);
								valueMap.put(field_id, value);
							}
						}else if(definedBean.getData().startsWith("from")) {
							buttonMap.get(field_id).setText(value);
							valueMap.put(field_id, value);
						}
					}
					break;
				case 7:// drop down box
					if(handle_type==1||handle_type==4){
						buttonMap.get(field_id).setText(value);
						valueMap.put(field_id, value);
						if(!TextUtils.isEmpty(value)){
							ArrayList<String> list = new ArrayList<String>();
							// A saved multi-select value lists its choices separated by ";", and
							// that list becomes the initial selection for the picker.
							if(value.contains(";")){
								String[] selectedNumsList = value.split(";");
								Collections.addAll(list, selectedNumsList);
							}else{
								list.add(value);
							}
							setSelectedMap(field_id, list);
						}
						if(handle_type==4){
							DefinedFieldViews.buildMasterRelation(0, definedBean, definedBeans, linkedFieldIds);
						}
					}else if(handle_type == 2) {// Data pull: multiple selection
						if(definedBean.getData().startsWith("source")) {
							String dataStr[] = definedBean.getData().split(":");
							String sourceTitle = dataStr[2];
							String formValue = dataStr[3];
							String sourceTitleKey = sourceTitle.contains(",") ? sourceTitle.split(",")[0] : sourceTitle;
							List<String> formValueArr = new ArrayList<>();
							if(formValue.contains(",")) {
								formValueArr.addAll(Arrays.asList(formValue.split(",")));
							}else {
								formValueArr.add(formValue);
							}
							List<Map<String, String>> dataSource = JsonDataParser.parseSourceRows(value, sourceTitle, formValue);
							// Each row contributes one comma-joined value and one display name.
							// Rows are joined with ";" for submitting and with "," for display, so
							// the rows 7,K and 8,L are submitted as "7,K;8,L".
							ArrayList<String> valueArr = new ArrayList<>();
							ArrayList<String> strArr = new ArrayList<>();
							List<Map<String, Map<String, String>>> selectColor = new ArrayList<>();
							for (int i = 0; dataSource != null && i < dataSource.size(); i++) {
								Map<String, String> singleMap = dataSource.get(i);
								StringBuffer valueBuffer = new StringBuffer();
								for (int j = 0; j < formValueArr.size(); j++) {
									valueBuffer.append(singleMap.get(formValueArr.get(j))).append(",");
								}
								valueArr.add(valueBuffer.substring(0, valueBuffer.lastIndexOf(",")));
								strArr.add(singleMap.get(sourceTitleKey));

								Map<String, Map<String, String>> nestedMap = new HashMap<>();
								// Every row is keyed by the whole raw saved value, not by its own
								// value.
								nestedMap.put(value, singleMap);
								selectColor.add(nestedMap);
							}
							setFromselectedMap(field_id, valueArr);
							setFromnameselectedMap(field_id, strArr);
							setSelectMaps(field_id, selectColor);
							if(valueArr.size() != 0) {
								StringBuffer textBuffer = new StringBuffer();
								for (int i = 0; i < strArr.size(); i++) {
									textBuffer.append(strArr.get(i)).append(",");
								}
								String textStr = textBuffer.substring(0, textBuffer.lastIndexOf(","));
								StringBuffer valueBuffer = new StringBuffer();
								for (int i = 0; i < valueArr.size(); i++) {
									valueBuffer.append(valueArr.get(i)).append(";");
								}
								String valueStr = valueBuffer.substring(0, valueBuffer.lastIndexOf(";"));
								buttonMap.get(field_id).setText(textStr);
								valueMap.put(field_id, valueStr);
							}else {
								buttonMap.get(field_id).setText(value);
								valueMap.put(field_id, value);
							}
						}else if(definedBean.getData().startsWith("from")) {
							buttonMap.get(field_id).setText(value);
							valueMap.put(field_id, value);
						}
					}
					break;
				case 23:
					buttonMap.get(field_id).setText(value);
					// The submitted value comes from the field data, while the button shows the
					// saved value. With handle_type 1 the field is read-only, and its arrow
					// drawable is removed.
					valueMap.put(field_id, definedBean.getData());
					if(handle_type==1){
						buttonMap.get(field_id).setEnabled(false);
						buttonMap.get(field_id).setClickable(false);
						buttonMap.get(field_id).setCompoundDrawables(null,null,null,null);
					}
					break;
				case 24: {
					String data = definedBean.getData();
					// The data "a,b" submits "b". Data without a second part leaves the field
					// unselected.
					if(!TextUtils.isEmpty(data)&&data.contains(",")&&data.split(",").length>1){
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.selected);
						valueMap.put(field_id, data.split(",")[1]);
					}
					break;
				}
				case 28:
					// The value "a;b" submits "b".
					if(!TextUtils.isEmpty(value)&&value.contains(";")&&value.split(";").length>1){
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.selected);
						valueMap.put(field_id, value.split(";")[1]);
					}
					break;
				case 8:
				case 9:
				case 10:
				case 20:
				case 21:
				case 22:
					buttonMap.get(field_id).setText(value);
					valueMap.put(field_id, value);
					break;
				case 11:
				case 12:
				case 31: {// Image attachments
					// Existing attachments are stored in the application by field id as ids only,
					// with no bitmap. Nothing is stored, and the button keeps its text, when the
					// list is empty or cannot be parsed.
					List<AttachFileBean> atdFileBeanList = JsonUtils.parseArray(value, AttachFileBean.class);
					List<UploadBitmapBean> atdAttachmentBeans =new ArrayList<UploadBitmapBean>();
					List<String> attachmentList=new ArrayList<String>();
					for(int i = 0; atdFileBeanList !=null&&i<atdFileBeanList.size(); i++){
						AttachFileBean atdFileBean = atdFileBeanList.get(i);
						atdAttachmentBeans.add(new UploadBitmapBean(atdFileBean.getAttach_id(),null));
						attachmentList.add(atdFileBean.getAttach_id());
					}
					if(atdAttachmentBeans.size()!=0){
						app.putImageAttachIds(field_id, attachmentList);
						app.putImageBeans(field_id, atdAttachmentBeans);
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
					}
					break;
				}
				case 13: {// Voice attachments
					List<AttachFileBean> atdFileBeanList = JsonUtils.parseArray(value, AttachFileBean.class);
					List<UploadVoiceBean> atdVoiceBeans =new ArrayList<UploadVoiceBean>();
					List<String> voicelist =new ArrayList<String>();
					for(int i = 0; atdFileBeanList !=null&&i<atdFileBeanList.size(); i++){
						AttachFileBean atdFileBean = atdFileBeanList.get(i);
						atdVoiceBeans.add(new UploadVoiceBean(atdFileBean.getAttach_id(),atdFileBean.getAudio_duration()));
						voicelist.add(atdFileBean.getAttach_id());
					}
					if(atdVoiceBeans.size()!=0){
						app.putVoiceAttachIds(field_id, voicelist);
						app.putVoiceBeans(field_id, atdVoiceBeans);
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
					}
					break;
				}
				case 14: {// File attachments
					List<AttachFileBean> fileBeanList = JsonUtils.parseArray(value, AttachFileBean.class);
					List<UploadFileBean> uploadFileBeans =new ArrayList<UploadFileBean>();
					List<String> filelist =new ArrayList<String>();
					for(int i = 0; fileBeanList !=null&&i<fileBeanList.size(); i++){
						AttachFileBean fileBean = fileBeanList.get(i);
						uploadFileBeans.add(new UploadFileBean(fileBean.getAttach_id(), fileBean.getFilename(),
								fileBean.getFilesize(), new File("http")));
						filelist.add(fileBean.getAttach_id());
					}
					if(uploadFileBeans.size()!=0) {
						app.putFileAttachIds(field_id, filelist);
						app.putFileBeans(field_id, uploadFileBeans);
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
					}
					break;
				}
				case 33: {// File attachments with storage info
					List<AttachFileBean> fileBeanList = JsonUtils.parseArray(value, AttachFileBean.class);
					List<UploadFileBean> uploadFileBeans =new ArrayList<UploadFileBean>();
					List<String> filelist =new ArrayList<String>();
					for(int i = 0; fileBeanList !=null&&i<fileBeanList.size(); i++){
						AttachFileBean fileBean = fileBeanList.get(i);
						uploadFileBeans.add(new UploadFileBean(fileBean.getAttach_id(), fileBean.getFilename(),
								fileBean.getAttach_storage(), new File("http")));
						filelist.add(fileBean.getAttach_id());
					}
					if(uploadFileBeans.size()!=0) {
						app.putStorageAttachIds(field_id, filelist);
						app.putStorageFileBeans(field_id, uploadFileBeans);
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
					}
					break;
				}
				case 15: {// Goods
					List<GoodItemBean> goodItemBeanList = JsonDataParser.parseGoodItems(value, context);
					if(goodItemBeanList.size() != 0 ){
						app.putGoodItems(field_id, goodItemBeanList);
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.selected);
					}
					break;
				}
				case 16:// Image
					if(!TextUtils.isEmpty(value)) {
						if(!value.startsWith("http")){
							// A relative path is prefixed with the stored "headphotosrc" base, and
							// the full URL is what gets remembered.
							value= preferences.getString("headphotosrc")+value;
						}
						imageLoader.displayImage(value, fieldImageViews.get(field_id), ImageOptions.getDisplayOptions());
						imageUrls.put(field_id, value);
					}
					break;
				case 17:
					if(handle_type == 2) {
						// Only "source:kehu" data is parsed into rows here. Other data is shown as
						// raw text and is not put into valueMap.
						if(!TextUtils.isEmpty(definedBean.getData()) && definedBean.getData().startsWith("source:kehu")) {
							String dataStr[] = definedBean.getData().split(":");
							String sourceTitle = dataStr[2];
							String formValue = dataStr[3];
							String sourceTitleKey = sourceTitle.contains(",") ? sourceTitle.split(",")[0] : sourceTitle;
							List<String> formValueArr = new ArrayList<>();
							if(formValue.contains(",")) {
								formValueArr.addAll(Arrays.asList(formValue.split(",")));
							}else {
								formValueArr.add(formValue);
							}
							List<Map<String, String>> dataSource = JsonDataParser.parseSourceRows(value, sourceTitle, formValue);
							if(dataSource != null && dataSource.size() != 0) {
								Map<String, String> singleMap = dataSource.get(0);
								String showValue = singleMap.get(sourceTitleKey);
								StringBuffer valueBuffer = new StringBuffer();
								for (int j = 0; j < formValueArr.size(); j++) {
									valueBuffer.append(singleMap.get(formValueArr.get(j))).append(",");
								}
								if(!TextUtils.isEmpty(showValue)) {
									textViews.get(field_id).setText(definedBean.getTitle() + "："
											+ showValue);
								}else {
									textViews.get(field_id).setText(definedBean.getTitle());
								}
								// The value is recorded only when the buffer is not empty, so the
								// substring always has a comma to cut at.
								if(!TextUtils.isEmpty(valueBuffer)) {
									valueMap.put(field_id, valueBuffer.substring(0, valueBuffer.lastIndexOf(",")));
								}
							}else {
								textViews.get(field_id).setText(definedBean.getTitle());
							}
						}else {
							textViews.get(field_id).setText(definedBean.getTitle() + "："
									+ value);
						}
					}else if(handle_type == 3) {
						textViews.get(field_id).setText(definedBean.getTitle() + "："
								+ value);
						valueMap.put(field_id, value);
					}else if(handle_type == 1) {// Multiline text: "|" separates lines
						if(!TextUtils.isEmpty(value) && value.contains("|")){
							// The leading "|" makes the text start on a new line below the title,
							// so "a|b" becomes "\na\nb". The "|" is escaped because replaceAll
							// takes a regex.
							value = ("|" + value).replaceAll("\\|", "\n");
						}
						textViews.get(field_id).setText(definedBean.getTitle() + "："
								+ value);
					}else {
						textViews.get(field_id).setText(definedBean.getTitle() + "："
								+ value);
					}
					break;
				case 18: {
					String data = definedBean.getData();
					if(!TextUtils.isEmpty(data) && data.contains(";")){
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.selected);
						// The part of the data before ";" is submitted with ",1,0" appended, so
						// "5;abc" gives "5,1,0".
						valueMap.put(field_id, data.split(";")[0] + ",1,0");
					}
					break;
				}
				case 19:
					// An empty value or "0" leaves the button with its default text.
					if(!TextUtils.isEmpty(value) && !"0".equals(value)){
						buttonMap.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.edited);
					}
					break;
				case 25:
					if(handle_type == 2) {
						if(definedBean.getData().startsWith("source")) {
							String dataStr[] = definedBean.getData().split(":");
							String sourceTitle = dataStr[2];
							String formValue = dataStr[3];
							String sourceTitleKey = sourceTitle.contains(",") ? sourceTitle.split(",")[0] : sourceTitle;
							List<Map<String, String>> dataSource = JsonDataParser.parseSourceRows(value, sourceTitle, formValue);
							if(dataSource != null && dataSource.size() != 0) {
								Map<String, String> singleMap = dataSource.get(0);
								buttonMap.get(field_id).setText(singleMap.get(sourceTitleKey));
								List<String> formValueArr = new ArrayList<>();
								if(formValue.contains(",")) {
									formValueArr.addAll(Arrays.asList(formValue.split(",")));
								}else {
									formValueArr.add(formValue);
								}
								StringBuffer valueBuffer = new StringBuffer();
								for (int j = 0; j < formValueArr.size(); j++) {
									valueBuffer.append(singleMap.get(formValueArr.get(j))).append(",");
								}
								String valueStr = valueBuffer.substring(0, valueBuffer.lastIndexOf(","));
								valueMap.put(field_id, valueStr);
							}else {
								buttonMap.get(field_id).setText(value);
								valueMap.put(field_id, value);
							}
						}else if(definedBean.getData().startsWith("from")) {
							textViews.get(field_id).setText(definedBean.getTitle() + "："
									+ value);
						}
					}else {
						editTexts.get(field_id).setText(value);
					}
					break;
				case 32:
					buttonMap.get(field_id).setText(value);
					// As with ftype 23, the field data is what gets submitted, not the value
					// shown.
					valueMap.put(field_id, definedBean.getData());
					break;
				default:
					break;
			}
		}

	}
}
