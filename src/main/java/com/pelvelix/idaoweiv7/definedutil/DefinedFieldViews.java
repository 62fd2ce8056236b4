package com.pelvelix.idaoweiv7.definedutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customer.MenuTreeNode;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MonthPickerDialog;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.YmdhmPickerDialog;
import com.pelvelix.idaoweiv7.view.HourMinuteDialog;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Small UI dialogs, activity launches and view-state updates for custom fields.
public class DefinedFieldViews {

	/**
	 * Opens an hour-minute picker starting at the current time. The formatted result goes to both
	 * the EditText and fieldIdValueMap, so the shown and stored values always match. fieldEditMap
	 * must hold an entry for fieldId.
	 */
	public static void pickDateIntoEdit(Context context, int fieldId, Map<Integer, EditText> fieldEditMap, Map<Integer, String> fieldIdValueMap) {
		HourMinuteDialog d = new HourMinuteDialog(context, System.currentTimeMillis());
		d.setOnTimeSetListener((view, time) -> {
			fieldEditMap.get(fieldId).setText(AppUtils.formatHourMinute(time));// 显示选择好的日期
			fieldIdValueMap.put(fieldId, AppUtils.formatHourMinute(time));
		});
		d.show();
	}

	/**
	 * Opens a date-time picker. Display and stored value use the same formatDateTime output.
	 */
	public static void pickTimeIntoEdit(Context context, int fieldId, Map<Integer, EditText> fieldEditMap, Map<Integer, String> fieldIdValueMap) {
		YmdhmPickerDialog d = new YmdhmPickerDialog(context, System.currentTimeMillis());
		d.setDateTimeSetListener((view, time) -> {
			fieldEditMap.get(fieldId).setText(AppUtils.formatDateTime(time));// 显示选择好的日期
			fieldIdValueMap.put(fieldId, AppUtils.formatDateTime(time));
		});
		d.show();
	}

	/**
	 * Opens a year-month-day picker. Display and stored value use the same formatDate output.
	 */
	public static void pickMonthDayIntoEdit(Context context, int fieldId, Map<Integer, EditText> fieldEditMap, Map<Integer, String> fieldIdValueMap) {
		YmdPickerDialog d = new YmdPickerDialog(context, System.currentTimeMillis());
		d.setDateSetListener((view, date) -> {
			fieldEditMap.get(fieldId).setText(AppUtils.formatDate(date));// 显示选择好的日期
			fieldIdValueMap.put(fieldId, AppUtils.formatDate(date));
		});
		d.show();
	}

	/**
	 * Uses the same hour-minute picker as pickDateIntoEdit, but writes to a Button. fieldButtonMap
	 * must hold fieldId.
	 */
	public static void pickDateTimeIntoButton(Context context, int fieldId, Map<Integer, Button> fieldButtonMap, Map<Integer, String> fieldIdValueMap) {
		HourMinuteDialog d = new HourMinuteDialog(context, System.currentTimeMillis());
		d.setOnTimeSetListener((view, time) -> {
			fieldButtonMap.get(fieldId).setText(AppUtils.formatHourMinute(time));// 显示选择好的日期
			fieldIdValueMap.put(fieldId, AppUtils.formatHourMinute(time));
		});
		d.show();
	}

	/**
	 * Opens a month picker and stores the formatMonth text.
	 */
	public static void pickSpinnerIntoButton(Context context, int fieldId, Map<Integer, Button> fieldButtonMap, Map<Integer, String> fieldIdValueMap) {
		MonthPickerDialog d = new MonthPickerDialog(context, System.currentTimeMillis());// 日期选择对话框
		d.setOnDateSetListener((view, date) -> {
			fieldButtonMap.get(fieldId).setText(AppUtils.formatMonth(date));// 显示选择好的日期
			fieldIdValueMap.put(fieldId, AppUtils.formatMonth(date));
		});
		d.show();
	}

	public static void pickTimeIntoButton(Context context, int fieldId, Map<Integer, Button> fieldButtonMap, Map<Integer, String> fieldIdValueMap) {
		YmdhmPickerDialog d = new YmdhmPickerDialog(context, System.currentTimeMillis());
		d.setDateTimeSetListener((view, time) -> {
			fieldButtonMap.get(fieldId).setText(AppUtils.formatDateTime(time));
			fieldIdValueMap.put(fieldId, AppUtils.formatDateTime(time));
		});
		d.show();
	}

	public static void pickMonthDayIntoButton(Context context, int fieldId, Map<Integer, Button> fieldButtonMap, Map<Integer, String> fieldIdValueMap) {
		YmdPickerDialog d = new YmdPickerDialog(context, System.currentTimeMillis());
		d.setDateSetListener((view, date) -> {
			fieldButtonMap.get(fieldId).setText(AppUtils.formatDate(date));
			fieldIdValueMap.put(fieldId, AppUtils.formatDate(date));
		});
		d.show();
	}

	/**
	 * Opens a year-month picker and stores the formatYearMonth text.
	 */
	public static void pickYearMonthIntoButton(Context context, int fieldId, Map<Integer, Button> fieldButtonMap, Map<Integer, String> fieldIdValueMap) {
		YmPickerDialog d = new YmPickerDialog(context, System.currentTimeMillis());
		d.setYearMonthSetListener((view, date) -> {
			fieldButtonMap.get(fieldId).setText(AppUtils.formatYearMonth(date));
			fieldIdValueMap.put(fieldId, AppUtils.formatYearMonth(date));
		});
		d.show();
	}

	/**
	 * Opens a year picker and stores the formatYear text.
	 */
	public static void pickDurationIntoButton(Context context, int fieldId, Map<Integer, Button> fieldButtonMap, Map<Integer, String> fieldIdValueMap) {
		YearPickerDialog d = new YearPickerDialog(context, System.currentTimeMillis());
		d.setOnYearSetListener((view, time) -> {
			fieldButtonMap.get(fieldId).setText(AppUtils.formatYear(time));// 显示选择好的日期
			fieldIdValueMap.put(fieldId, AppUtils.formatYear(time));
		});
		d.show();
	}

	// typeFlag=0：主表;typeFlag=1：子表
	private static void openRelationMasterChoice(DefinedBean bean, int typeFlag, int requestCode, Activity activity,
	                                             Map<Integer, DefinedBean> definedBeanMap, Map<Integer, String> fieldIdValueMap, Map<Integer, Set<Integer>> definedFieldRelationMap) {
		// Only a group named "relation:master:<ename>" is handled. For example
		// "relation:master:abc" splits to ["relation","master","abc"], and "abc" is the ename of
		// the master field. A bare "relation:master:" splits to two parts, so nothing opens.
		OptionGroup group = JsonDataParser.parseOptionGroup(bean.getData());
		if (group == null) {
			return;
		}

		String fieldNameStr = group.name;
		if (TextUtils.isEmpty(fieldNameStr) || !fieldNameStr.startsWith("relation:master:")) {
			return;
		}

		String[] fieldNameStrArr = fieldNameStr.split(":");
		if (fieldNameStrArr.length > 2) {// 子表关联主表
			// 找到第二个具体的主表关联bean
			DefinedBean masterDefinedBean = null;
			// The first bean whose ename matches is taken as the master. If none matches, nothing
			// opens and no relation is recorded.
			for (Map.Entry<Integer, DefinedBean> g : definedBeanMap.entrySet()) {
				DefinedBean b = g.getValue();
				if (b.getEname().equals(fieldNameStrArr[2])) {
					masterDefinedBean = b;
					break;
				}
			}
			// 获取第二个具体的主表关联bean id对应的值，判断里面的值是否符合第一个bean的条件
			if (masterDefinedBean != null) {
				List<String> idValueList = new ArrayList<>();
				String fieldIdValue;// 取已选中值
				// Main-table values are keyed by field_id and sub-table values by relation_id. The
				// same split applies to definedFieldRelationMap below.
				if (typeFlag == 0) {
					if (!fieldIdValueMap.containsKey(masterDefinedBean.getField_id())) {
						ToastCompat.makeToast(activity, activity.getString(R.string.please_choice_first) + masterDefinedBean.getTitle(), Toast.LENGTH_SHORT).show();
						return;
					}
					fieldIdValue = fieldIdValueMap.get(masterDefinedBean.getField_id());
					if (TextUtils.isEmpty(fieldIdValue)) {
						ToastCompat.makeToast(activity, activity.getString(R.string.please_choice_first) + masterDefinedBean.getTitle(), Toast.LENGTH_SHORT).show();
						return;
					}

					// A multi-value selection is ";"-separated, so "3;7" gives the ids ["3","7"].
					if (fieldIdValue.contains(";")) {
						Collections.addAll(idValueList, fieldIdValue.split(";"));
					} else {
						idValueList.add(fieldIdValue);
					}
				} else {
					if (!fieldIdValueMap.containsKey(masterDefinedBean.getRelation_id())) {
						ToastCompat.makeToast(activity, activity.getString(R.string.please_choice_first) + masterDefinedBean.getTitle(), Toast.LENGTH_SHORT).show();
						return;
					}
					fieldIdValue = fieldIdValueMap.get(masterDefinedBean.getRelation_id());
					if (TextUtils.isEmpty(fieldIdValue)) {
						ToastCompat.makeToast(activity, activity.getString(R.string.please_choice_first) + masterDefinedBean.getTitle(), Toast.LENGTH_SHORT).show();
						return;
					}
					if (fieldIdValue.contains(";")) {
						Collections.addAll(idValueList, fieldIdValue.split(";"));
					} else {
						idValueList.add(fieldIdValue);
					}
				}
				// This runs before the item match, so the match sees whatever findRelationMaster
				// leaves in idValueList.
				if (masterDefinedBean.getHandle_type() == 4) {// 第二个具体的主表关联bean可能又关联了其他地方,直接将这个主表关联的其他地方做为了筛选的数据
					findRelationMaster(typeFlag, masterDefinedBean, definedBeanMap, fieldIdValueMap, idValueList, activity);
				}
				// This collects the values of every option item whose key equals a selected master
				// id. Duplicates are kept, and ids with no matching item add nothing.
				List<String> listAll = new ArrayList<>();
				if (group.items != null) {
					for (String itemId : idValueList) {
						for (int m = 0; m < group.items.size(); m++) {
							if (group.items.get(m).key.equals(itemId)) {
								listAll.addAll(group.items.get(m).values);
							}
						}
					}
				}
				// With no allowed options, it returns before the relation is recorded or the
				// picker opens.
				if (listAll.size() == 0) return;
				// This records that the master field drives this field. The Set keeps repeated
				// openings from adding the same dependent twice.
				if (typeFlag == 0) {
					if (definedFieldRelationMap.containsKey(masterDefinedBean.getField_id())) {
						definedFieldRelationMap.get(masterDefinedBean.getField_id()).add(bean.getField_id());
					} else {
						Set<Integer> definedSet = new HashSet<>();
						definedSet.add(bean.getField_id());
						definedFieldRelationMap.put(masterDefinedBean.getField_id(), definedSet);
					}
				} else {
					if (definedFieldRelationMap.containsKey(masterDefinedBean.getRelation_id())) {
						definedFieldRelationMap.get(masterDefinedBean.getRelation_id()).add(bean.getRelation_id());
					} else {
						Set<Integer> definedSet = new HashSet<>();
						definedSet.add(bean.getRelation_id());
						definedFieldRelationMap.put(masterDefinedBean.getRelation_id(), definedSet);
					}
				}
				// The allowed values are joined with "|", so ["a","b","c"] becomes "a|b|c".
				StringBuffer sb = new StringBuffer();
				for (int k = 0; k < listAll.size(); k++) {
					if (k == 0) {
						sb.append(listAll.get(k));
					} else {
						sb.append("|" + listAll.get(k));
					}
				}
				// 创建副本
				DefinedBean definedBean;
				// The picker gets a copy whose data is the filtered list. The bean held in
				// definedBeanMap keeps its full option data.
				if (typeFlag == 0) {
					definedBean = new DefinedBean(bean.getTitle(), bean.getMemo(), bean.getEname(), sb.toString(), bean.getValue(), bean.getLength(), bean.getTable_id(), 1, bean.getFtype(), bean.getField_id(), bean.getIsmust(), bean.getEx_id(), bean.getFieldData());
				} else {
					definedBean = new DefinedBean(bean.getTitle(), bean.getMemo(), bean.getEname(), sb.toString(), bean.getValue(), bean.getLength(), bean.getTable_id(), 1, bean.getFtype(), bean.getField_id(), bean.getRelation_id(), bean.getIsmust());
				}

				Intent intent = new Intent();
				if (definedBean.getFtype() == 6 || definedBean.getFtype() == 5) {// 单选或者多选
					intent = new Intent(activity, DefinedAddSelectActionActivity.class);
				} else if (definedBean.getFtype() == 7) {// 检索
					intent = new Intent(activity, DefinedAddCheckActionActivity.class);
				}
				intent.putExtra("choiceFlag", typeFlag);// typeFlag=0：主表;typeFlag=1：子表
				intent.putExtra("bean", definedBean);
				activity.startActivityForResult(intent, requestCode);
			}
		}
	}

	// typeFlag=0：主表;typeFlag=1：子表
	public static void openDefinedChoice(DefinedBean bean, int typeFlag, int requestCode, Activity activity,
	                                     Map<Integer, DefinedBean> definedBeanMap, Map<Integer, String> fieldIdValueMap, Map<Integer, Set<Integer>> definedFieldRelationMap) {
		Intent intent = new Intent();
		if (bean.getFtype() == 6 || bean.getFtype() == 5) {// 单选或者多选
			intent = new Intent(activity, DefinedAddSelectActionActivity.class);
		} else if (bean.getFtype() == 7) {// 检索
			intent = new Intent(activity, DefinedAddCheckActionActivity.class);
		}
		intent.putExtra("choiceFlag", typeFlag);// typeFlag=0：主表;typeFlag=1：子表
		intent.putExtra("bean", bean);
		// Handle type 1 opens the picker as is, 2 filters by a "source" condition, and 4 filters
		// by a master field. Other types open nothing.
		switch (bean.getHandle_type()) {
			case 1:
				activity.startActivityForResult(intent, requestCode);
				break;
			case 2:
				// The data is ":"-separated, and the condition is its fifth segment. Data not
				// starting with "source" opens nothing.
				if (bean.getData().startsWith("source")) {
					String[] strArr = bean.getData().split(":");
					// With five or more segments and a left side other than "value", nothing
					// opens. With fewer than five segments, the picker opens unfiltered.
					if (strArr.length > 4) {
						String cond = strArr[4];
						// Worked example: "value|field!size,val!5" gives the right side
						// "field!size,val!5". "field!size" is replaced by the current value of the
						// field with ename "size" (say "12"), and "val!5" stays literal, so cond
						// becomes "12,5".
						String sourceLeft = cond.split("\\|")[0];
						if ("value".equals(sourceLeft)) {
							String sourceRight = cond.split("\\|")[1];
							List<String> rightValueList = new ArrayList<>();
							if (sourceRight.contains(",")) {
								Collections.addAll(rightValueList, sourceRight.split(","));
							} else {
								rightValueList.add(sourceRight);
							}
							StringBuffer rightValueBuffer = new StringBuffer();
							for (int z = 0; z < rightValueList.size(); z++) {
								String filedValue = "";
								int fieldId = -1;
								String fieldTitle = "";
								String rightValue = rightValueList.get(z);
								// Entries with any other prefix are skipped silently.
								if ("field".equals(rightValue.split("!")[0])) {
									for (Map.Entry<Integer, DefinedBean> d : definedBeanMap.entrySet()) {
										DefinedBean b = d.getValue();
										// 找到一个就跳出
										if (rightValue.split("!")[1].equals(b.getEname())) {
											// A sub-table field is read by its relation_id,
											// matching how sub-table values are keyed in
											// fieldIdValueMap.
											if (typeFlag != 1) {
												fieldId = b.getField_id();
											} else {
												// 子表
												fieldId = b.getRelation_id();
											}
											fieldTitle = b.getTitle();
											break;
										}
									}
									if (fieldId != -1) {
										// The literal string "null" counts as unset. One unset
										// referenced field stops the whole open.
										if (fieldIdValueMap.containsKey(fieldId) && !"null".equals(fieldIdValueMap.get(fieldId)) && !TextUtils.isEmpty(fieldIdValueMap.get(fieldId))) {
											filedValue = fieldIdValueMap.get(fieldId);
											rightValueBuffer.append(filedValue + ",");
										} else {
											ToastCompat.makeToast(activity, activity.getString(R.string.table_relation_null) + fieldTitle, Toast.LENGTH_SHORT).show();
											return;
										}
									} else {
										ToastCompat.makeToast(activity, R.string.table_relation_error, Toast.LENGTH_SHORT).show();
										return;
									}
								} else if ("val".equals(rightValue.split("!")[0])) {
									filedValue = rightValue.split("!")[1];
									rightValueBuffer.append(filedValue + ",");
								}
							}
							// If every entry was skipped, nothing opens. Otherwise the trailing
							// comma is cut before "cond" is passed.
							if (!TextUtils.isEmpty(rightValueBuffer)) {
								intent.putExtra("flag", 1);
								intent.putExtra("cond", rightValueBuffer.substring(0, rightValueBuffer.lastIndexOf(",")));
								activity.startActivityForResult(intent, requestCode);
							}
						}
					} else {
						activity.startActivityForResult(intent, requestCode);
					}
				}
				break;
			case 4:// 关联主表
				// The map of relations must be given, because openRelationMasterChoice writes to
				// it.
				if (definedFieldRelationMap != null) {
					if (TextUtils.isEmpty(bean.getData())) {
						return;
					}
					openRelationMasterChoice(bean, typeFlag, requestCode, activity, definedBeanMap, fieldIdValueMap, definedFieldRelationMap);
				}
				break;
		}
	}

	/**
	 * flag 0 means the main table (the button is keyed by field_id); any other flag means a
	 * sub-table row (keyed by relation_id, with photos looked up by ename and itemPosition).
	 */
	public static void updateBitmapButtonState(Intent data, int flag, Map<Integer, Button> fieldButtonMap, List<String> bitmapFieldPathList, IDaoweiApplication iDaoweiApplication, int itemPosition) {
		int fieldId;
		if (flag == 0) {
			fieldId = data.getIntExtra("field_id", 0);
		} else {
			fieldId = data.getIntExtra("relation_id", 0);
		}

		Button button = fieldButtonMap.get(fieldId);

		// The returned paths are appended for upload. The button label, however, reflects the
		// photos the application holds for the field, not this list.
		ArrayList<String> photoUrls = data.getStringArrayListExtra("list");

		List<UploadBitmapBean> photoBeans = new ArrayList<>();
		if (flag == 0) {// 主表
			bitmapFieldPathList.addAll(photoUrls);

			photoBeans = iDaoweiApplication.getBitmapFieldMap().get(fieldId);
		} else {// 子表
			iDaoweiApplication.getSubTableUploadPaths().addAll(photoUrls);

			String addFieldName = data.getStringExtra("ename");
			photoBeans = iDaoweiApplication.getSubTableBitmapMap(itemPosition).get(addFieldName);
		}
		if (photoBeans == null || photoBeans.size() == 0) {
			button.setText("");
		} else {
			button.setText(R.string.added);
		}
	}

	/**
	 * Uses the same keying and labelling rules as updateBitmapButtonState.
	 */
	public static void updateVoiceButtonState(Intent data, int flag, Map<Integer, Button> addActivityBtnSelectImgMap, List<String> voicePathDefinedList, IDaoweiApplication iDaoweiApplication, int itemPosition) {
		int fieldId;
		if (flag == 0) {
			fieldId = data.getIntExtra("field_id", 0);
		} else {
			fieldId = data.getIntExtra("relation_id", 0);
		}
		Button button = addActivityBtnSelectImgMap.get(fieldId);

		ArrayList<String> voiceUrls = data.getStringArrayListExtra("list");

		List<UploadVoiceBean> voiceBeans = new ArrayList<UploadVoiceBean>();
		if (flag == 0) {// 主表
			voicePathDefinedList.addAll(voiceUrls);

			voiceBeans = iDaoweiApplication.getVoiceFieldMap().get(fieldId);
		} else {// 子表
			String addFieldName = data.getStringExtra("ename");
			iDaoweiApplication.getSubTableUploadPaths().addAll(voiceUrls);

			voiceBeans = iDaoweiApplication.getSubTableVoiceMap(itemPosition).get(addFieldName);
		}

		if (voiceBeans == null || voiceBeans.size() == 0) {
			button.setText("");
		} else {
			button.setText(R.string.added);
		}
	}

	/**
	 * flag 1 shows the multi-select list and flag 2 the search list. Any other flag leaves the
	 * text unchanged.
	 */
	public static void showSelectedTextInEdit(Intent data, Map<Integer, EditText> fieldEditMap, Map<Integer, ArrayList<String>> multiSelectedDefinedMap, Map<Integer, ArrayList<String>> checkSelectedDefinedMap) {
		int fieldId = data.getIntExtra("id", 0);
		int flag = data.getIntExtra("flag", 0);

		EditText editText = fieldEditMap.get(fieldId);
		if (flag == 1) {
			ArrayList<String> multiDefinedStringList = multiSelectedDefinedMap.get(fieldId);
			StringBuffer sb = new StringBuffer();
			if (multiDefinedStringList != null && multiDefinedStringList.size() != 0) {
				for (int j = 0; j < multiDefinedStringList.size(); j++) {
					sb.append(multiDefinedStringList.get(j));
					sb.append("；\n");
				}
				// This cuts the last "；\n", so ["a","b"] shows as "a；\nb".
				sb = sb.delete(sb.lastIndexOf("；"), sb.length());// 该方法的做用是移除字符序列的子字符串中的字符。
				editText.setText(sb.toString());
			} else {
				editText.setText("");
			}
		} else if (flag == 2) {
			ArrayList<String> checkDefinedStringList = checkSelectedDefinedMap.get(fieldId);

			StringBuffer sb = new StringBuffer();
			if (checkDefinedStringList != null && checkDefinedStringList.size() != 0) {
				for (int j = 0; j < checkDefinedStringList.size(); j++) {
					sb.append(checkDefinedStringList.get(j));
					sb.append("；\n");
				}
				sb = sb.delete(sb.lastIndexOf("；"), sb.length());// 该方法的做用是移除字符序列的子字符串中的字符。
				editText.setText(sb.toString());
			} else {
				editText.setText("");
			}
		}
	}

	/**
	 * flag 0 is keyed by field_id, any other flag by relation_id. The label is "added" only when
	 * file beans are found for the field.
	 */
	public static void updateFileButtonState(Intent data, int flag, Map<Integer, Button> addActivityBtnSelectImgMap, IDaoweiApplication iDaoweiApplication, int itemPosition) {
		int fieldId;
		if (flag == 0) {
			fieldId = data.getIntExtra("field_id", 0);
		} else {
			fieldId = data.getIntExtra("relation_id", 0);
		}

		Button button = addActivityBtnSelectImgMap.get(fieldId);

		List<UploadFileBean> fileBeans = new ArrayList<UploadFileBean>();
		if (flag == 0) {
			fileBeans = iDaoweiApplication.getFileFieldMap().get(fieldId);
		} else {
			String addFieldName = data.getStringExtra("ename");
		}
		if (fileBeans == null || fileBeans.size() == 0) {
			button.setText("");
		} else {
			button.setText(R.string.added);
		}
	}

	/**
	 * The full node map is stored in fieldMap. The display and value then list each node id once.
	 */
	public static void applyMenuTreeSelection(Intent data, Map<Integer, Button> fieldButtonMap, Map<Integer, String> fieldIdValueMap, Map<Integer, Map<String, Object>> fieldMap) {
		int fieldId = data.getIntExtra("field_id", 0);
		Button button = fieldButtonMap.get(fieldId);
		SerializableMap map = (SerializableMap) data.getExtras().get("map");
		Map<String, Object> nodeMap = map.getObjectMap();
		fieldMap.put(fieldId, nodeMap);

		StringBuffer nameBuf = new StringBuffer();
		StringBuffer idBuf = new StringBuffer();
		for (Map.Entry<String, Object> node : nodeMap.entrySet()) {
			MenuTreeNode mNode = (MenuTreeNode) node.getValue();
			// The id buffer is wrapped in commas so that id 1 does not match inside 12. For
			// example, ",3,12,," contains ",12," but not ",1,".
			if (("," + idBuf + ",").contains("," + mNode.getId() + ",")) {
				continue;
			}
			nameBuf.append(mNode.getName() + ",");
			idBuf.append(mNode.getId() + ",");
		}
		// An empty selection clears the button and removes the value, rather than storing an empty
		// string.
		if (TextUtils.isEmpty(nameBuf)) {
			button.setText("");
			fieldIdValueMap.remove(fieldId);
		} else {
			// Only node names, with the trailing comma cut, are stored as the field value. The ids
			// serve only for de-duplication.
			button.setText(nameBuf.substring(0, nameBuf.lastIndexOf(",")));
			fieldIdValueMap.put(fieldId, nameBuf.substring(0, nameBuf.lastIndexOf(",")));
		}
	}

	/**
	 * The button shows a generic "selected" label, while the "latlng" string from the result is
	 * what gets stored as the value.
	 */
	public static void applyLocationSelection(Intent data, Map<Integer, Button> fieldButtonMap, Map<Integer, String> fieldIdValueMap) {
		int fieldId = data.getIntExtra("id", 0);
		String latitude = data.getStringExtra("latlng");
		Button button = fieldButtonMap.get(fieldId);
		button.setText(R.string.selected);
		fieldIdValueMap.put(fieldId, latitude);
	}
}
