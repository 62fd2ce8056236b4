package com.pelvelix.idaoweiv7.activity.table;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ApplyTableInfoBean;
import com.pelvelix.idaoweiv7.activity.apply.ReviewLogsBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.apply.ApplyDetailResult;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeNodeInfoBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.VideoUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 创建表、修改表
 */ 
public class TableAddActivity extends SwipeBackActivity implements View.OnClickListener,EasyPermissions.PermissionCallbacks {

	private RecyclerView deleteUserRecycler;
	private LinearLayout contentLayout;
	private LinearLayout checkLayoutC;
	//担保/放款节点信息
	private GuaranteeNodeInfoBean guaranteeNodeInfo;
	private LinearLayout optionLayout;
	//指定下一节点处理人
	private CheckBox personCheckBox;
	//放弃
	private CheckBox motifyCheckBox;
	//表单类型
	private int mode;
	private int applicationMode;
	private int permFlag;
	// 所有字段（field_id,DefinedBean）
	private Map<Integer, DefinedBean> definedBeans;
	private Map<Integer,ArrayList<String>> fieldIdToStrings;
	private String tableId;
	private Map<Integer,EditText> editTexts;
	//已有数据id，为空时为新建
	private String dataId2;
	private String definedVisitId;
	private Map<Integer, DefinedBean> definedBeanMap;
	//流程id
	private String processTableId;
	private String processDataId;
	private Context context;
	private WebView webView;
	/**
	 * 异步网络请求类
	 */
	private AsyncHttpClient httpClient;
	private Map<Integer,String> valueMap;
	//下一节点处理人
	private String nextUserId;
	private LoadingDialog loadingDialog;
	//审批人ID
	private String applyUserId;
	private PrefsStore preferences;
	// 审批备注
	private String applyRemark;
	private IDaoweiApplication app;
	// 部门id
	private String departId;
	//审批
	private ApplyDetailResult applyData;
	//申请的实体
	private ApplyTableInfoBean applyTableInfoBean;
	//回复人ID
	private String applyUserId;
	private String processId;
	private TextView tvTitle;
	//日志ID
	private String logId;
	private RecyclerView guaranteeRecycler;
	//签名上传路径
	private String signaturePath;
	private int currentIndex = 0;
	private final int addUrlIndex;
	private final int updateUrlIndex;
	//请求是否已成功返回
	private boolean isLocating;
	//是否接收位置广播
	private boolean locationPending;
	private int addType;

	/**
	 * 监听定位广播
	 */
	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 定位信息改变
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
				// The receiver acts only while locationPending is armed and a location is known.
				// Clearing the flag before sending message 17 means each arming produces at most
				// one message.
				if (locationPending && app.getLocation() != null) {
					// 停止接收位置广播
					locationPending = false;
					handler.sendEmptyMessage(17);
				}
			}
		}
	}

	//验证必填项并提交
	private void submitForm3() {
		// Reset on every submit. onSuccess sets it only on a 200 response, and onFinish uses it to
		// decide whether to show the generic failure toast.
		isLocating = false;
		// 验证必填项
		boolean flag = DefinedFieldViews.checkRequiredFields(context, 0, definedBeans, app, editTexts, valueMap, dataId2, mode, 0);
		// 新建时校验部门及节点处理人
		if (mode == 7 && TextUtils.isEmpty(dataId2)) {
			// A needGroup of exactly "," counts as no group required. A department is demanded
			// only for a non-empty value other than ",".
			if (!TextUtils.isEmpty(guaranteeNodeInfo.other_obj.needGroup)
					&& !",".equals(guaranteeNodeInfo.other_obj.needGroup)
					&& TextUtils.isEmpty(departId)) {
				ToastCompat.makeToast(context,context.getString(R.string.approval_flow_depart_notice_hint), Toast.LENGTH_SHORT).show();
				flag = false;
			} else if (guaranteeNodeInfo.needAllot != null) {
				// Each node to be allotted needs at least one user. The first empty node stops the
				// check with a toast naming it.
				for (int i = 0; i < guaranteeNodeInfo.needAllot.size(); i++) {
					if (guaranteeNodeInfo.needAllot.get(i).node.userList.size() == 0) {
						ToastCompat.makeToast(context,context.getString(R.string.guarantee_dispatch_tv_user_hint)+guaranteeNodeInfo.needAllot.get(i).node.name
								+context.getString(R.string.guarantee_dispatch_tv_name_text), Toast.LENGTH_SHORT).show();
						flag = false;
						break;
					}
				}
			} else if (guaranteeNodeInfo.allinone.needInvalidUser != null) {
				// Reached only when needAllot is null. So needInvalidUser is never checked when a
				// needAllot list exists.
				for (int i = 0; i < guaranteeNodeInfo.allinone.needInvalidUser.size(); i++) {
					if (guaranteeNodeInfo.allinone.needInvalidUser.get(i).node.userList.size() == 0) {
						ToastCompat.makeToast(context,context.getString(R.string.guarantee_dispatch_tv_user_hint)+ guaranteeNodeInfo.allinone.needInvalidUser.get(i).node.name
								+context.getString(R.string.guarantee_dispatch_tv_delete_user_hint), Toast.LENGTH_SHORT).show();
						flag = false;
						break;
					}
				}
			}
		}
		// 校验未通过
		if (!flag) {
			// 关闭加载框
			AppUtils.dismissDialog(loadingDialog);
			// 开始接收位置广播
			locationPending = true;
			// Nothing is sent on failure, and broadcast handling is re-armed so the next location
			// update can trigger again.
			return;
		}
		// request参数
		RequestParams requestParams = new RequestParams();
		// 关联单据字段
		if (mode == 3 && !TextUtils.isEmpty(dataId2) ||
				mode == 4 && !TextUtils.isEmpty(dataId2) ||
				mode == 6 && !TextUtils.isEmpty(dataId2) || mode == 1 || mode == 5 || (mode==7 && !TextUtils.isEmpty(dataId2)) || (mode == 7 &&  addType == 1)) {
			// Only ftype 15 fields contribute here, sent as ename_defined_order_id with the bean
			// data.
			for (Map.Entry<Integer, DefinedBean> entry : definedBeanMap.entrySet()) {
				DefinedBean bean = entry.getValue();
				String ename = bean.getEname();
				if (bean.getFtype() == 15) {
					requestParams.put(ename + "_defined_order_id", bean.getData());
				}
			}
		} else if (mode == 2) {
			requestParams.put("defined_visit_id", definedVisitId);
		}
		// 商品数据
		Map<Integer, List<GoodItemBean>> goodsItemsById = app.getGoodItemsById();
		// 上传商品数据
		if (goodsItemsById != null && goodsItemsById.size() != 0) {
			for (Map.Entry<Integer, List<GoodItemBean>> entry : goodsItemsById.entrySet()) {
				List<GoodItemBean> items = entry.getValue();
				int num = entry.getKey();
				JSONArray itemsArray = new JSONArray();
				// A null item list is treated as empty, so only an empty array results.
				for (int i = 0; items != null && i < items.size(); i++) {
					GoodItemBean item = items.get(i);
					JSONObject itemObj = new JSONObject();
					try {
						// A parse failure is only logged, and the partly filled object is still
						// appended to the array.
						itemObj.put("commodity_id", Integer.parseInt(item.getCommodity_id()));
						itemObj.put("count", Double.parseDouble(item.getCount()));
						itemObj.put("remark", item.getRemark());
						itemObj.put("unit_id", Integer.parseInt(item.getUnit_id()));
						itemObj.put("price", item.getReal_price());
					} catch (Exception e) {
						e.printStackTrace();
					}
					itemsArray.put(itemObj);
				}
				String name = definedBeans.get(num).getEname();
				// Empty goods lists are not sent at all.
				if (!"[]".equals(itemsArray.toString())) {
					requestParams.put(name, itemsArray.toString());
				}
				// Removing the total here keeps the select-value loop below from sending it again
				// under the bare field name. The removal stays in valueMap for any later submit.
				if (valueMap.containsKey(num)) {
					String goodsPrice = valueMap.get(num);
					requestParams.put(name + "_allprice", goodsPrice);
					valueMap.remove(num);
				}
			}
		}
		// 图片数据
		Map<Integer, List<UploadBitmapBean>> bitmapsById = app.getBitmapsById();
		Map<Integer, List<String>> delematesById = app.getStringListsById();
		// 附件数据
		Map<Integer, List<UploadFileBean>> filesById = app.getFilesById();
		Map<Integer, List<String>> delematesByKey = app.getStringListsByKey();
		// 语音数据
		Map<Integer, List<UploadVoiceBean>> voicesById = app.getVoicesById();
		Map<Integer, List<String>> delematesByType = app.getStringListsByType();
		// 视频数据
		Map<Integer, List<UploadFileBean>> attachmentsById = app.getAttachmentsById();
		Map<Integer, List<String>> delematesByCode = app.getStringListsByCode();
		// 待加入视频上传队列的文件
		Map filesByIds = new HashMap<Integer, List<UploadFileBean>>();
		// 遍历字段，处理图片、语音、附件、视频
		for (Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()) {
			DefinedBean bean = entry.getValue();
			int fieldId = bean.getField_id();
			String ename = bean.getEname();
			// Types 11, 12 and 31 all read the image map and image delete lists.
			if (bean.getFtype() == 11 || bean.getFtype() == 12 || bean.getFtype() == 31) {
				if (bitmapsById != null && bitmapsById.size() != 0) {
					List<UploadBitmapBean> items = bitmapsById.get(fieldId);
					List<String> delematesList = delematesById.get(fieldId);
					if (items != null && items.size() != 0) {
						for (int i = 0; i < items.size(); i++) {
							UploadBitmapBean image = items.get(i);
							// 已有图片不再上传，从删除列表中移除
							if (delematesList != null && delematesList.contains(image.getId())) {
								delematesList.remove(image.getId());

							} else {
								File file = new File(image.getId());
								// 文件存在时上传
								if (file.exists()) {
									FileInputStream inputStream = null;
									try {
										inputStream = new FileInputStream(file);
										// The key uses the position in the full list, so kept
										// entries leave gaps. For example, [kept, new] sends the
										// new file as ename_1.
										requestParams.put(ename + "_"+ i, inputStream, file.getName());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
						StringBuffer delematesSb = new StringBuffer();
						for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
							delematesSb.append(delematesList.get(i));
							delematesSb.append(",");
						}
						if (!TextUtils.isEmpty(delematesSb.toString())){
							// Joins the ids and drops the trailing comma. For example, ["a","b"]
							// becomes "a,b". An empty or null list sends no _dels key.
							requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
						}

					}
					// 没有图片时只上传删除列表
					else if (delematesList != null && delematesList.size() != 0) {
						StringBuffer delematesSb = new StringBuffer();
						for (int i = 0; i < delematesList.size(); i++) {
							delematesSb.append(delematesList.get(i));
							delematesSb.append(",");
						}
						if (!TextUtils.isEmpty(delematesSb.toString())){
							requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
						}
					}
				} else {
					// With no image map at all, only deletions can be sent for this field.
					List<String> delematesList = delematesById.get(fieldId);
					StringBuffer delematesSb = new StringBuffer();
					//拼接
					for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
						delematesSb.append(delematesList.get(i));
						delematesSb.append(",");
					}
					if (!TextUtils.isEmpty(delematesSb.toString())){
						requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
					}
				}
			} else if (bean.getFtype() == 13) {
				if (voicesById != null && voicesById.size() != 0) {
					List<UploadVoiceBean> items = voicesById.get(fieldId);
					List<String> delematesList = delematesByType.get(fieldId);
					// 音频持续时间
					StringBuffer voicesSb = new StringBuffer();

					if (items != null && items.size() != 0) {
						for (int i = 0; i < items.size(); i++) {
							UploadVoiceBean uploadVoice = items.get(i);

							if (delematesList != null && delematesList.contains(uploadVoice.getId())) {
								delematesList.remove(uploadVoice.getId());
							} else {
								File file = new File(uploadVoice.getId());
								// Durations are appended only for entries being uploaded, in the
								// same order. So _durations lines up with the uploaded parts, for
								// example "3,5".
								voicesSb.append(uploadVoice.getDurtion());
								voicesSb.append(",");
								FileInputStream inputStream = null;
								try {
									inputStream = new FileInputStream(file);
									requestParams.put(ename + "_"+ i, inputStream,file.getName());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
						if (!TextUtils.isEmpty(voicesSb.toString())){
							requestParams.put(ename + "_durations", voicesSb.substring(0, voicesSb.lastIndexOf(",")));
						}
						StringBuffer delematesSb = new StringBuffer();

						for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
							delematesSb.append(delematesList.get(i));
							delematesSb.append(",");
						}
						if (!TextUtils.isEmpty(delematesSb.toString())){
							requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
						}

					} else if (delematesList != null && delematesList.size() != 0) {
						StringBuffer delematesSb = new StringBuffer();
						for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
							delematesSb.append(delematesList.get(i));
							delematesSb.append(",");
						}
						if (!TextUtils.isEmpty(delematesSb.toString())){
							requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
						}
					}
				} else {
					// 只上传删除列表
					List<String> delematesList = delematesByType.get(fieldId);
					StringBuffer delematesSb = new StringBuffer();
					for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
						delematesSb.append(delematesList.get(i));
						delematesSb.append(",");
					}
					if (!TextUtils.isEmpty(delematesSb.toString())){
						requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
					}
				}
			} else if (bean.getFtype() == 14) {
				if (filesById != null && filesById.size() != 0) {
					List<UploadFileBean> items = filesById.get(fieldId);
					List<String> delematesList = delematesByKey.get(fieldId);
					if (items != null && items.size() != 0) {
						for (int i = 0; i < items.size(); i++) {
							UploadFileBean uploadFile = items.get(i);
							if (delematesList != null && delematesList.contains(uploadFile.getId())) {
								delematesList.remove(uploadFile.getId());
							} else {
								File file = uploadFile.getFile();
								FileInputStream inputStream = null;
								try {
									inputStream = new FileInputStream(file);
									requestParams.put(ename + "_" + i, inputStream,file.getName());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
						StringBuffer delematesSb = new StringBuffer();
						for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
							delematesSb.append(delematesList.get(i));
							delematesSb.append(",");
						}
						if (!TextUtils.isEmpty(delematesSb.toString())){
							requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
						}

					} else if (delematesList != null && delematesList.size() != 0) {
						StringBuffer delematesSb = new StringBuffer();
						for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
							delematesSb.append(delematesList.get(i));
							delematesSb.append(",");
						}
						if (!TextUtils.isEmpty(delematesSb.toString())){
							requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
						}
					}
				} else {
					List<String> delematesList = delematesByKey.get(fieldId);
					StringBuffer delematesSb = new StringBuffer();
					for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
						delematesSb.append(delematesList.get(i));
						delematesSb.append(",");
					}
					if (!TextUtils.isEmpty(delematesSb.toString())){
						requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
					}
				}
			} else if (bean.getFtype() == 33) {
				if (attachmentsById != null && attachmentsById.size() != 0) {
					//存取视频信息
					List<UploadFileBean> items = attachmentsById.get(fieldId);
					//存取删除视频的信息
					List<String> delematesList = delematesByCode.get(fieldId);
					if (items != null && items.size() != 0) {
						for (int i = 0; i < items.size(); i++) {
							UploadFileBean uploadFile = items.get(i);
							// Videos are never attached to this request. New ones whose file
							// exists are collected in filesByIds and queued after the server
							// returns a data id.
							if (delematesList != null && delematesList.contains(uploadFile.getId())) {
								delematesList.remove(uploadFile.getId());
							} else if (uploadFile.getFile().exists()) {
								// The same "rand" key is written once per queued video, so at most
								// one value is sent.
								requestParams
										.put("rand", String.valueOf(new Random().nextDouble()));
								// 将拿到的file存进装视频的集合中
								if (filesByIds.containsKey(fieldId)) {
									((List<UploadFileBean>) filesByIds.get(fieldId)).add(uploadFile);
								} else {
									List<UploadFileBean> fileList = new ArrayList<>();
									fileList.add(uploadFile);
									filesByIds.put(fieldId, fileList);
								}
							}
						}
						StringBuffer delematesSb = new StringBuffer();
						for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
							delematesSb.append(delematesList.get(i));
							delematesSb.append(",");
						}
						if (!TextUtils.isEmpty(delematesSb.toString())){
							requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
						}
					} else if (delematesList != null && delematesList.size() != 0) {
						StringBuffer delematesSb = new StringBuffer();
						for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
							delematesSb.append(delematesList.get(i));
							delematesSb.append(",");
						}
						if (!TextUtils.isEmpty(delematesSb.toString())){
							requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
						}
					}
				} else {
					//存取视频删除的字段
					List<String> delematesList = delematesByCode.get(fieldId);
					StringBuffer delematesSb = new StringBuffer();
					for (int i = 0; delematesList != null && i < delematesList.size(); i++) {
						delematesSb.append(delematesList.get(i));
						delematesSb.append(",");
					}
					if (!TextUtils.isEmpty(delematesSb.toString())){
						requestParams.put(ename + "_dels", delematesSb.substring(0, delematesSb.lastIndexOf(",")));
					}
				}
			}

		}
		// 数据信息
		JSONObject dataJson = new JSONObject();
		// 上传选择类字段的值
		if (valueMap != null && valueMap.size() != 0) {
			for (Map.Entry<Integer, String> entry : valueMap.entrySet()) {
				// A new reply in mode 6 gathers field values into dataJson, which later travels as
				// defined_table_map instead of as top-level params.
				if (mode == 6 && TextUtils.isEmpty(dataId2)) {
					try {
						dataJson.put(definedBeans.get(entry.getKey()).getEname(),entry.getValue());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					requestParams.put(definedBeans.get(entry.getKey()).getEname(),entry.getValue());
				}
			}
		}
		// 上传editText的内容
		if (editTexts != null && editTexts.size() != 0) {
			for (Map.Entry<Integer, EditText> entry : editTexts.entrySet()) {
				EditText et = entry.getValue();
				String value = et.getText().toString().trim();
				// 字段名
				String eName = definedBeans.get(entry.getKey()).getEname();
				// Fields tagged ename_allprice are skipped because the goods block already sent
				// the total.
				if (!TextUtils.isEmpty(value) && !(eName + "_allprice").equals(et.getTag())) {
					if (mode == 6 && TextUtils.isEmpty(dataId2)) {
						try {
							dataJson.put(eName, value);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						requestParams.put(eName, value);
					}
				}
			}
		}
		// For edits in modes 3, 4, 6 and 7, and always in modes 1 and 5, an empty parameter set
		// means nothing changed. The request is then skipped and the existing data id is handed
		// on. Order-id params added above count as changes.
		if ((mode == 1 || mode == 5 || (mode == 3 && !TextUtils.isEmpty(dataId2)) || (mode == 6 && !TextUtils.isEmpty(dataId2)) || (mode == 7 && !TextUtils.isEmpty(dataId2)) || (mode == 4 && !TextUtils.isEmpty(dataId2))) && requestParams.getParamsSize() == 0) {// 当未修改数据直接退出
			handleSubmitResult(dataId2);
			// 开始接收位置广播
			locationPending = true;
		} else {
			if ((mode == 0) || (mode == 2)) {
				// 附带定位记录
				LocationRecord record;
				//获取定位
				BDLocation bdLocation = app.getLocation();
				if (bdLocation != null) {
					record = new LocationRecord().recordLocation(bdLocation, preferences);
				} else {
					// 录入无定位信息记录
					record = new LocationRecord().recordUnknownLocation(preferences);
				}

				requestParams.put("data", record.toString());
				requestParams.put("offset", "0");
				requestParams.put("pointtype", "5");
			} else if (mode == 3) {
				// 流程提交
				requestParams.put("process_tableid", processTableId);// 流程表id
				requestParams.put("process_dataid", processDataId);// 流程表单id
				//批量处理
				if (processDataId.contains(",")) {
					requestParams.put("isbatch", "1");
				} else {
					requestParams.put("isbatch", "0");
				}
				if (personCheckBox.isChecked() && !TextUtils.isEmpty(nextUserId)){
					requestParams.put("defined_handle_nextuid", nextUserId);
					requestParams.put("nextopt", "0");// 指定下一节点处理人
				}
				// This runs after the next-user block, so when both boxes are checked, "-1" is the
				// later value put for nextopt.
				if (motifyCheckBox.isChecked()){
					requestParams.put("nextopt", "-1");// 放弃
				}
				// 修改已有数据
				if (!TextUtils.isEmpty(dataId2)) {
					requestParams.put("dataid", dataId2);
				} else {
					// 获取定位
					BDLocation bdLocation = app.getLocation();
					LocationRecord record;
					if (bdLocation != null) {
						record = new LocationRecord().recordLocation(bdLocation, preferences);
					} else {
						// 录入无定位信息记录
						record = new LocationRecord().recordUnknownLocation(preferences);
					}
					requestParams.put("data", record.toString());
					requestParams.put("offset", "0");
					requestParams.put("pointtype", "5");

				}
			} else if (mode == 4) {// 申请模块
				// Type 3 is a review and sends only the reviewer. Otherwise it is an application
				// with the perm, an optional remark and the department.
				if (applyData.type == 3){//审批
					requestParams.put("review_user_id", applyUserId);
				}else {//申请
					requestParams.put("perm_id", applyData.perm_id);
					if (!TextUtils.isEmpty(applyRemark)){
						requestParams.put("node_param", applyRemark);
					}
					requestParams.put("select_group_id", departId); // 部门id
				}

				if (!TextUtils.isEmpty(dataId2)) {
					requestParams.put("dataid", dataId2);
				} else {
					BDLocation bdLocation = app.getLocation();
					LocationRecord record;
					if (bdLocation != null) {
						record = new LocationRecord().recordLocation(bdLocation, preferences);
					} else {
						// 录入无定位信息记录
						record = new LocationRecord().recordUnknownLocation(preferences);
					}

					requestParams.put("data", record.toString());
					requestParams.put("offset", "0");
					requestParams.put("pointtype", "5");

				}
			} else if (mode == 6) {
				// 修改已有回复
				if (!TextUtils.isEmpty(dataId2)) {
					requestParams.put("dataid", dataId2);
				} else {
					List<ReviewLogsBean> logs = applyTableInfoBean.reviewLogs;
					requestParams.put("type_id", "6");
					requestParams.put("isAgree", "1");
					// 回复表id
					requestParams.put("handle_table_id", tableId);
					requestParams.put("process_id", processId);
					requestParams.put("user_id", applyUserId);
					// 查找当前用户待处理的审批记录
					if (logs.size() != 0) {
						// 从最新的记录开始查找
						for (int i = logs.size()-1; i >= 0; i--) {
							// Searches from the newest log for the first record that belongs to
							// the current user and has status 0. If none matches, obj_id and
							// review_id are left out.
							if (logs.get(i).user_id.equals(preferences.getString("user_id"))
									&& logs.get(i).status == 0 ) {
								requestParams.put("obj_id",logs.get(i).obj_id);
								requestParams.put("review_id", logs.get(i).review_id);
								break;
							}
						}
					}
					BDLocation bdLocation = app.getLocation();
					LocationRecord record;
					if (bdLocation != null) {
						record = new LocationRecord().recordLocation(bdLocation, preferences);
					} else {
						// 录入无定位信息记录
						record = new LocationRecord().recordUnknownLocation(preferences);
					}
					// 以json的格式进行传递
					try {
						dataJson.put("data", record.toString());
						dataJson.put("offset", "0");
						dataJson.put("pointtype", "5");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// For a new reply, the field values and the location record are all inside
					// this JSON string.
					requestParams.put("defined_table_map",dataJson.toString());
				}

					// 上传签名
					if (!TextUtils.isEmpty(signaturePath)){
						try {
							File signature = new File(signaturePath);
							requestParams.put("sign_0", new FileInputStream(signature),signature.getName());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

			} else if (mode == 7) {
				requestParams.put("tid", tableId);
				if (TextUtils.isEmpty(dataId2)) {
					BDLocation bdlocation = app.getLocation();
					LocationRecord record;
					if (bdlocation != null) {
						record = new LocationRecord().recordLocation(bdlocation, preferences);
					} else {
						record = new LocationRecord().recordUnknownLocation(preferences);
					}
					requestParams.put("data", record.toString());
					requestParams.put("offset", "0");
					requestParams.put("pointtype", "5");
				} else {
					requestParams.put("dataid", dataId2);
					requestParams.put("isItemTable", "1");
					requestParams.put("log_id", logId);
				}

			} else {
				// 修改表信息
				requestParams.put("dataid", dataId2);
			}

			// 生成POST请求的URL地址
			String actionUrl;
			// Mode 4 and edited mode 6 also send tid. New replies and mode 7 rely on tid put
			// earlier or send none.
			if (mode == 4) {
				if (!TextUtils.isEmpty(dataId2)) {
					//申请的修改
					actionUrl = ApiUrls.siteBaseUrl + ApiUrls.updateTableUrl;
				} else {
					//申请的保存
					actionUrl = ApiUrls.siteBaseUrl + ApiUrls.addTableUrl;
				}
				requestParams.put("tid", tableId);
			} else if (mode == 6) {
				if (!TextUtils.isEmpty(dataId2)) {
					actionUrl = ApiUrls.siteBaseUrl + ApiUrls.reviewTableHandleUrl;
					requestParams.put("tid", tableId);
				} else {
					//回复时
					actionUrl = ApiUrls.siteBaseUrl + ApiUrls.reviewAdaptUrl;
				}

			} else if (mode == 7) {
				if (TextUtils.isEmpty(dataId2)) {
					actionUrl = ApiUrls.siteBaseUrl + ApiUrls.defTableCrtOrUptUrl;
				} else {
					actionUrl = ApiUrls.siteBaseUrl + ApiUrls.procedureUpdateTableUrl;
				}
			} else {
				actionUrl = ApiUrls.siteBaseUrl + ApiUrls.defTableCrtOrUptUrl;
				requestParams.put("tid", tableId);
			}

			requestParams.put("os", "1");
			requestParams.put("ver", "9.55");
			requestParams.put("productid", preferences.getString("productid"));
			// The token parameter is the stored token immediately followed by the model id.
			requestParams.put("token", preferences.getString("token") + preferences.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

			// Cookies from the persistent store are formatted into a header with the
			// browser-compatible spec.
			httpClient.post(
					null,
					actionUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
					requestParams,
					null,
					new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							// If no 200 response set isLocating, the dialog is closed and the
							// generic failure toast is shown.
							if (!isLocating) {
								// 关闭加载框
								AppUtils.dismissDialog(loadingDialog);
								ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}
							// 开始接收位置广播
							locationPending = true;
							// 停止HttpClient
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								isLocating = true;
								// 返回成功
								if (JsonDataParser.isResultOk(response)) {
									String data_id = JsonDataParser.getDataString(response);

									// Queued videos are uploaded separately under the data id the
									// server just returned.
									if (filesByIds.size() != 0) {
										Map<Integer, List<UploadFileBean>> videosById = filesByIds;
										String t_name = JsonDataParser.getStringField(response, "t_name");
										String t_time = JsonDataParser.getStringField(response, "t_time");
										int i = 0;
										StringBuilder stringBuilder = new StringBuilder();
										for (Map.Entry<Integer, List<UploadFileBean>> entry : videosById.entrySet()) {
											List<UploadFileBean> list = entry.getValue();
											int j;
											for (j = 0; j < list.size(); j++) {
												// 格式：表名;;;;提交时间;;;;表id;;;;dataid;;;;field_id;;;;视频本地地址;;;;时间戳+i+j!!!!
												stringBuilder.append(t_name);
												stringBuilder.append(";;;;");
												stringBuilder.append(t_time);
												stringBuilder.append(";;;;");
												stringBuilder.append(tableId);
												stringBuilder.append(";;;;");
												stringBuilder.append(data_id);
												stringBuilder.append(";;;;");
												stringBuilder.append(entry.getKey());
												stringBuilder.append(";;;;");
												stringBuilder.append(list.get(j).getId());
												stringBuilder.append(";;;;");
												// The last field is the current millis followed by
												// the field index i and the file index j. For
												// example, timestamp T, field 1, file 2 gives "T12".
												stringBuilder.append(System.currentTimeMillis());
												// 保证唯一
												stringBuilder.append(i);
												stringBuilder.append(j);
												stringBuilder.append("!!!!");
											}
											i++;
										}
										// 写入视频上传队列
										boolean result = FileUtils.writeSdFile(context, preferences.getString("user_id"), stringBuilder.toString());

										if (result) {
											ToastCompat.makeToast(context, R.string.video_add_upload_queue_text, Toast.LENGTH_SHORT).show();
											// The upload service is started only if it is not
											// already running. Otherwise the existing run is left
											// to pick up the newly written queue entries.
											if (!VideoUploadService.running) {
												Intent service = new Intent(context, VideoUploadService.class);
												context.startService(service);
											}
										}


									}

									//进行提交返回方法
									TableAddActivity.this.handleSubmitResult(data_id);
								} else {
									// 关闭加载框
									AppUtils.dismissDialog(loadingDialog);
									if (mode == 0 || mode == 2) {
										ToastCompat.makeToast(context, R.string.add_fail,Toast.LENGTH_SHORT).show();
									} else if (mode == 3 || mode == 4 || mode == 7) {
										// dataId2 decides between the add-failure and
										// modify-failure messages.
										if (TextUtils.isEmpty(dataId2)) {
											ToastCompat.makeToast(context, R.string.add_fail, Toast.LENGTH_SHORT).show();
										} else {
											ToastCompat.makeToast(context, R.string.motify_fail, Toast.LENGTH_SHORT).show();
										}

									} else if (mode == 6) {
										if (TextUtils.isEmpty(dataId2)) {
											ToastCompat.makeToast(context, R.string.reply_success_text, Toast.LENGTH_SHORT).show();
										} else {
											ToastCompat.makeToast(context, R.string.motify_fail, Toast.LENGTH_SHORT).show();
										}

									} else {
										ToastCompat.makeToast(context, R.string.motify_fail, Toast.LENGTH_SHORT).show();
									}
								}
							}
							super.onSuccess(statusCode, response);
						}

					});
		}
	}
}
