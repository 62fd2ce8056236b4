/*
 * Builds Android views for server-defined form fields and moves user choices between those views,
 * picker activities and caller-owned maps. Each DefinedBean's ftype picks the widget, while its
 * handle_type and data string decide prefill, source conditions and master links. Most helpers
 * take a flag where 0 keys views and values by field_id and other values by relation_id. Launch
 * helpers start a picker for a result, and the matching apply or update helper reads the returned
 * Intent, relabels the view and records the value. Those value maps then drive linked-field
 * filling, cascading clears, formula registers and required-field checks.
 */
package com.pelvelix.idaoweiv7.definedutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView.ScaleType;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ApplyOffListActivity;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.apply.PayoutListActivity;
import com.pelvelix.idaoweiv7.activity.apply.ReissueClockListActivity;
import com.pelvelix.idaoweiv7.activity.apply.RequestListActivity;
import com.pelvelix.idaoweiv7.activity.apply.ReviewSignatureActivity;
import com.pelvelix.idaoweiv7.activity.apply.TravelListActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.apply.WorkOvertimeListActivity;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionQuotaItem;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customer.ContactInfoBean;
import com.pelvelix.idaoweiv7.activity.customer.CustomerFieldSpec;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoBean;
import com.pelvelix.idaoweiv7.activity.customer.MenuTreeNode;
import com.pelvelix.idaoweiv7.activity.customer.SelectCityActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.CaptureActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceInfoBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueInfoBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractInfoBean;
import com.pelvelix.idaoweiv7.activity.table.CheckDepartActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitInfoAdapter;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.FormulaParser;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.HourMinuteDialog;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MonthPickerDialog;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.YearPickerDialog;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.YmdhmPickerDialog;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Small UI dialogs, activity launches and view-state updates for custom fields.
public class DefinedFieldViews {

	/**
	 * Opens an hour-and-minute picker seeded with the current time. When a time is confirmed, the
	 * listener formats it once with AppUtils.formatHourMinute and writes the same string to the
	 * field's EditText and to fieldIdValueMap, so the visible text and the value later submitted
	 * cannot drift apart. The EditText must already be registered in fieldEditMap under fieldId,
	 * because the listener calls setText on the lookup result without a null check. Values are
	 * written only from inside the listener, so the maps change only after the user confirms a
	 * time.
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
	 * Same flow as pickDateIntoEdit, but with the combined year-month-day-hour-minute picker, and
	 * the confirmed value is formatted by AppUtils.formatDateMinute. The EditText and
	 * fieldIdValueMap both receive that formatted string. Any value already stored for fieldId is
	 * overwritten, and nothing else in the maps is touched.
	 */
	public static void pickTimeIntoEdit(Context context, int fieldId, Map<Integer, EditText> fieldEditMap, Map<Integer, String> fieldIdValueMap) {
		YmdhmPickerDialog d = new YmdhmPickerDialog(context, System.currentTimeMillis());
		d.setDateTimeSetListener((view, time) -> {
			fieldEditMap.get(fieldId).setText(AppUtils.formatDateMinute(time));// 显示选择好的日期
			fieldIdValueMap.put(fieldId, AppUtils.formatDateMinute(time));
		});
		d.show();
	}

	/**
	 * Year-month-day variant for an EditText field: the picker starts at today, and the chosen
	 * date is formatted with AppUtils.formatDate before it is shown and stored under fieldId. As
	 * with the other pickers, the EditText must exist in fieldEditMap before the user confirms.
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
	 * Button counterpart of pickDateIntoEdit: it uses the same hour-and-minute picker and
	 * AppUtils.formatHourMinute, but the text goes onto the Button registered in fieldButtonMap,
	 * which createFormFields and addFormViews fill for choice-style fields. The value map receives
	 * the identical string.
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
	 * Month-only picker for a button field. The confirmed date passes through
	 * AppUtils.formatMonth, and that one string becomes both the button label and the stored
	 * value, replacing any earlier value for fieldId.
	 */
	public static void pickSpinnerIntoButton(Context context, int fieldId, Map<Integer, Button> fieldButtonMap, Map<Integer, String> fieldIdValueMap) {
		MonthPickerDialog d = new MonthPickerDialog(context, System.currentTimeMillis());// 日期选择对话框
		d.setOnDateSetListener((view, date) -> {
			fieldButtonMap.get(fieldId).setText(AppUtils.formatMonth(date));// 显示选择好的日期
			fieldIdValueMap.put(fieldId, AppUtils.formatMonth(date));
		});
		d.show();
	}

	/**
	 * Button version of pickTimeIntoEdit: the full date-and-minute picker is seeded with the
	 * current time, and the result formatted by AppUtils.formatDateMinute is written to the button
	 * and to fieldIdValueMap.
	 */
	public static void pickTimeIntoButton(Context context, int fieldId, Map<Integer, Button> fieldButtonMap, Map<Integer, String> fieldIdValueMap) {
		YmdhmPickerDialog d = new YmdhmPickerDialog(context, System.currentTimeMillis());
		d.setDateTimeSetListener((view, time) -> {
			fieldButtonMap.get(fieldId).setText(AppUtils.formatDateMinute(time));
			fieldIdValueMap.put(fieldId, AppUtils.formatDateMinute(time));
		});
		d.show();
	}

	/**
	 * Button version of pickMonthDayIntoEdit: it uses the year-month-day picker and
	 * AppUtils.formatDate, and writes the formatted date to the button label and to the value map
	 * under fieldId.
	 */
	public static void pickMonthDayIntoButton(Context context, int fieldId, Map<Integer, Button> fieldButtonMap, Map<Integer, String> fieldIdValueMap) {
		YmdPickerDialog d = new YmdPickerDialog(context, System.currentTimeMillis());
		d.setDateSetListener((view, date) -> {
			fieldButtonMap.get(fieldId).setText(AppUtils.formatDate(date));
			fieldIdValueMap.put(fieldId, AppUtils.formatDate(date));
		});
		d.show();
	}

	/**
	 * Year-and-month picker for a button field. The result is formatted by
	 * AppUtils.formatYearMonth, and the same string is shown and stored, so a later required-field
	 * or formula check sees exactly what the user sees.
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
	 * Year-only picker for a button field. The chosen value is formatted by AppUtils.formatYear
	 * and written to both the button and the value map. Like every picker helper here, it relies
	 * on the button being registered first, since the listener dereferences the map lookup
	 * directly.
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
		// Opens the option picker for a field whose allowed options depend on what another, master
		// field already holds. The bean's data parses into an OptionGroup whose name reads
		// "relation:master:<master ename>" and whose items map a master value (item title) to the
		// option keys allowed for it (item keys). A null group, an empty name or a name with any
		// other prefix ends the call with no toast and no picker.
		OptionGroup group = JsonDataParser.parseFilterGroups(bean.getData());
		if (group == null) {
			return;
		}

		String fieldNameStr = group.name;
		if (TextUtils.isEmpty(fieldNameStr) || !fieldNameStr.startsWith("relation:master:")) {
			return;
		}

		// Splitting "relation:master:region" on ':' gives three parts, and the third is the
		// master's ename. A bare "relation:master:" yields only two parts, because Java drops
		// trailing empty strings, so nothing happens for it.
		String[] fieldNameStrArr = fieldNameStr.split(":");
		if (fieldNameStrArr.length > 2) {// 子表关联主表
			// 找到第二个具体的主表关联bean
			DefinedBean masterDefinedBean = null;
			// Finds the master by a linear search on ename, and the first match in the map's
			// iteration order wins. Every bean in the map must return a non-null ename, because
			// equals is called on it.
			for (Map.Entry<Integer, DefinedBean> g : definedBeanMap.entrySet()) {
				DefinedBean b = g.getValue();
				if (b.getEname().equals(fieldNameStrArr[2])) {
					masterDefinedBean = b;
					break;
				}
			}
			// 获取第二个具体的主表关联bean id对应的值，判断里面的值是否符合第一个bean的条件
			if (masterDefinedBean != null) {
				// idValueList collects the master's current selection. A multi-valued selection is
				// stored as one ';'-joined string, so "A;B" becomes [A, B] and a single "A"
				// becomes [A].
				List<String> idValueList = new ArrayList<>();
				String fieldIdValue;// 取已选中值
				// Main-table forms key stored values by field_id and sub-table forms by
				// relation_id. A master with no stored value, or with an empty one, triggers a
				// "please choose first" toast that names the master's title, and the picker is not
				// opened.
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
				// When the master is itself linked to a further master, appendRelationValues
				// rewrites every selected value into a chained "parent-child" form. For example,
				// [B] with a grandparent holding "X" becomes [X-B], so item titles below are
				// compared against the chained text rather than the bare value.
				if (masterDefinedBean.getHandle_type() == 4) {// 第二个具体的主表关联bean可能又关联了其他地方,直接将这个主表关联的其他地方做为了筛选的数据
					appendRelationValues(typeFlag, masterDefinedBean, definedBeanMap, fieldIdValueMap, idValueList, activity);
				}
				// Gathers the option keys of every item whose title equals one of the selected
				// master values. When several values match, their keys are concatenated in
				// selection order and duplicates are kept. A null item list is skipped, which
				// leaves listAll empty.
				List<String> listAll = new ArrayList<>();
				if (group.items != null) {
					for (String itemId : idValueList) {
						for (int m = 0; m < group.items.size(); m++) {
							if (group.items.get(m).title.equals(itemId)) {
								listAll.addAll(group.items.get(m).keys);
							}
						}
					}
				}
				// If no item matched, the method returns quietly: no toast, no dependency is
				// recorded and no picker opens.
				if (listAll.size() == 0) return;
				// Records master to dependent in definedFieldRelationMap so that
				// clearDependentValues can wipe this field when the master's choice changes. A
				// HashSet per master means opening the picker twice does not register the
				// dependent twice. Main tables link field_id to field_id, and sub-tables link
				// relation_id to relation_id.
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
				// Joins the collected keys with '|', for example [k1, k2, k3] becomes "k1|k2|k3".
				// The first key is written without a separator, so the string never starts or ends
				// with '|'.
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
				// Builds a fresh DefinedBean from the original's getters plus the joined key
				// string, so the picker receives a filtered copy while the caller's map entry
				// stays as it was. The main-table form uses the constructor that carries ex_id and
				// field data; the sub-table form uses the one that carries relation_id.
				if (typeFlag == 0) {
					definedBean = new DefinedBean(bean.getTitle(), bean.getMemo(), bean.getEname(), sb.toString(), bean.getValue(), bean.getLength(), bean.getTable_id(), 1, bean.getFtype(), bean.getField_id(), bean.getIsmust(), bean.getEx_id(), bean.getFieldData());
				} else {
					definedBean = new DefinedBean(bean.getTitle(), bean.getMemo(), bean.getEname(), sb.toString(), bean.getValue(), bean.getLength(), bean.getTable_id(), 1, bean.getFtype(), bean.getField_id(), bean.getRelation_id(), bean.getIsmust());
				}

				// The picker is chosen by ftype: 5 or 6 opens DefinedAddSelectActionActivity and 7
				// opens DefinedAddCheckActionActivity. The extras carry typeFlag as choiceFlag
				// plus the filtered bean, and the result comes back to the caller's
				// onActivityResult under requestCode.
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
		// Opens the picker for a choice field, routed by handle_type. As in the master-linked
		// path, ftype 5 or 6 picks DefinedAddSelectActionActivity and 7 picks
		// DefinedAddCheckActionActivity. handle_type 1 launches immediately, 2 may first resolve a
		// source condition built from other fields, 4 hands over to openRelationMasterChoice, and
		// any other handle_type launches nothing at all.
		Intent intent = new Intent();
		if (bean.getFtype() == 6 || bean.getFtype() == 5) {// 单选或者多选
			intent = new Intent(activity, DefinedAddSelectActionActivity.class);
		} else if (bean.getFtype() == 7) {// 检索
			intent = new Intent(activity, DefinedAddCheckActionActivity.class);
		}
		intent.putExtra("choiceFlag", typeFlag);// typeFlag=0：主表;typeFlag=1：子表
		intent.putExtra("bean", bean);
		switch (bean.getHandle_type()) {
			case 1:
				activity.startActivityForResult(intent, requestCode);
				break;
			case 2:
				// Data that does not start with "source" launches nothing. Otherwise the ':'-split
				// needs a fifth part to carry a condition; with four or fewer parts the picker
				// opens without any filter.
				if (bean.getData().startsWith("source")) {
					String[] strArr = bean.getData().split(":");
					if (strArr.length > 4) {
						// The condition part reads "value|<list>", where each comma-separated
						// entry is either "field!<ename>", meaning take another field's current
						// value, or "val!<literal>". For example, "value|field!region,val!3" with
						// region holding "12" produces the cond "12,3". A left side other than
						// "value" launches nothing.
						String cond = strArr[4];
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
								// For a field reference, the matching bean is found by ename, and
								// its stored value is read under field_id, or under relation_id
								// when typeFlag is 1. The first match ends the search.
								if ("field".equals(rightValue.split("!")[0])) {
									for (Map.Entry<Integer, DefinedBean> d : definedBeanMap.entrySet()) {
										DefinedBean b = d.getValue();
										// 找到一个就跳出
										if (rightValue.split("!")[1].equals(b.getEname())) {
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
									// An ename with no matching bean shows the relation-error
									// toast and aborts. A found field that is unset, empty or
									// holds the literal text "null" shows a toast naming that
									// field and aborts. In both cases no partial condition is ever
									// sent to the picker.
									if (fieldId != -1) {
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
							// The trailing comma is cut before the condition is sent, and flag 1
							// travels alongside cond. If every entry was skipped, the buffer is
							// empty and no picker opens.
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
			// Master-linked options need a dependency map to record the link. With a null map, or
			// with empty data, the method does nothing and gives the user no feedback.
			case 4:// 关联主表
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
	 * Refreshes an image field's button after the image screen returns. The field id comes from
	 * the field_id extra for flag 0 and from relation_id otherwise. The returned "list" of paths
	 * is appended to the caller's pending-upload list for the main table, or to the application's
	 * sub-table upload paths. The label reads "added" only while the application still holds
	 * stored bitmaps for this field.
	 */
	public static void updateBitmapButtonState(Intent data, int flag, Map<Integer, Button> fieldButtonMap, List<String> bitmapFieldPathList, IDaoweiApplication iDaoweiApplication, int itemPosition) {
		int fieldId;
		if (flag == 0) {
			fieldId = data.getIntExtra("field_id", 0);
		} else {
			fieldId = data.getIntExtra("relation_id", 0);
		}

		Button button = fieldButtonMap.get(fieldId);

		ArrayList<String> photoUrls = data.getStringArrayListExtra("list");

		List<UploadBitmapBean> photoBeans = new ArrayList<>();
		if (flag == 0) {// 主表
			// Paths are appended rather than replaced, so repeated returns accumulate. The result
			// must carry a "list" extra, since addAll does not accept null.
			bitmapFieldPathList.addAll(photoUrls);

			photoBeans = iDaoweiApplication.getBitmapFieldMap().get(fieldId);
		} else {// 子表
			iDaoweiApplication.getSubTableUploadPaths().addAll(photoUrls);

			// Sub-table bitmaps are kept per row (itemPosition) and keyed by the field's ename,
			// which the returned Intent must carry.
			String addFieldName = data.getStringExtra("ename");
			photoBeans = iDaoweiApplication.getSubTableBitmapMap(itemPosition).get(addFieldName);
		}
		// The label follows the application's stored bitmaps, not the returned path list. If the
		// user removed every image, the text is cleared even though paths came back.
		if (photoBeans == null || photoBeans.size() == 0) {
			button.setText("");
		} else {
			button.setText(R.string.added);
		}
	}

	/**
	 * Voice counterpart of updateBitmapButtonState. Returned paths go to voicePathDefinedList for
	 * the main table or to the application's sub-table upload paths, and the button shows "added"
	 * only when the application's voice list for this field (by id for flag 0, by row and ename
	 * otherwise) is non-empty.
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
	 * Shows a choice result in an EditText. The result names the field by its "id" extra and the
	 * kind of choice by "flag": 1 reads multiSelectedDefinedMap, 2 reads checkSelectedDefinedMap,
	 * and any other flag leaves the EditText unchanged. Entries are joined one per line, each
	 * followed by a full-width semicolon.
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
				// Cuts everything from the last full-width semicolon to the end, which drops the
				// final separator and its newline. For example, [A, B] builds "A；\nB；\n" and ends
				// as "A；\nB".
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
	 * flag 0 is keyed by field_id, any other flag by relation_id. The label is "added" only when the
	 * video attachments kept by DefinedAddVideoActivity are found for the field.
	 */
	public static void updateFileButtonState(Intent data, int flag, Map<Integer, Button> addActivityBtnSelectImgMap, IDaoweiApplication iDaoweiApplication, int itemPosition) {
		// Only the EditText-free button is touched here; no value map is written, so this method
		// changes the visible label and nothing that is submitted.
		int fieldId;
		if (flag == 0) {
			fieldId = data.getIntExtra("field_id", 0);
		} else {
			fieldId = data.getIntExtra("relation_id", 0);
		}

		Button button = addActivityBtnSelectImgMap.get(fieldId);

		List<UploadFileBean> fileBeans = new ArrayList<UploadFileBean>();
		if (flag == 0) {
			fileBeans = iDaoweiApplication.getAttachmentsById().get(fieldId);
		} else {
			String addFieldName = data.getStringExtra("ename");
		}
		// For flag 0, the label follows the application's attachment list for this field id: an
		// absent or empty list clears the text, and any entry shows "added".
		if (fileBeans == null || fileBeans.size() == 0) {
			button.setText("");
		} else {
			button.setText(R.string.added);
		}
	}

	/**
	 * Applies a menu-tree selection returned as a SerializableMap under the "map" extra. The whole
	 * node map is saved in fieldMap in the same shape that startCheckDepart sends back to the
	 * picker. Node names are joined with ',' for the button text and for the stored value.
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
			// Skips a node whose id has already been taken. Wrapping both sides in commas makes
			// the check match whole ids, so id 1 is not found inside "11,". Example: ids 3, 5, 3
			// produce names for 3 and 5 only.
			if (("," + idBuf + ",").contains("," + mNode.getId() + ",")) {
				continue;
			}
			nameBuf.append(mNode.getName() + ",");
			idBuf.append(mNode.getId() + ",");
		}
		// No names means the selection was emptied: the button is cleared and the value removed,
		// so a required check sees the field as unset. Otherwise the trailing comma is cut, for
		// example "North,South," becomes "North,South".
		if (TextUtils.isEmpty(nameBuf)) {
			button.setText("");
			fieldIdValueMap.remove(fieldId);
		} else {
			button.setText(nameBuf.substring(0, nameBuf.lastIndexOf(",")));
			fieldIdValueMap.put(fieldId, nameBuf.substring(0, nameBuf.lastIndexOf(",")));
		}
	}

	/**
	 * Stores the "latlng" extra as the field's value, keyed by the "id" extra. The button shows
	 * the fixed "selected" label rather than the coordinates themselves.
	 */
	public static void applyLocationSelection(Intent data, Map<Integer, Button> fieldButtonMap, Map<Integer, String> fieldIdValueMap) {
		int fieldId = data.getIntExtra("id", 0);
		String latitude = data.getStringExtra("latlng");
		Button button = fieldButtonMap.get(fieldId);
		button.setText(R.string.selected);
		fieldIdValueMap.put(fieldId, latitude);
	}

    /**
     * 创建自定义字段表单集合
     *
     * @param context
     * @param map
     * @param ll_fields
     * @param editTextMap
     * @param buttonMap
     * @param imageViewMap
     * @param imgUrlMap
     */
    @SuppressWarnings("deprecation")
    public static void createFormFields(Context context,
                                        final Map<Integer, DefinedBean> map,
                                        LinearLayout ll_fields,
                                        final Map<Integer, EditText> editTextMap,
                                        final Map<Integer, Button> buttonMap,
                                        final Map<Integer, ImageView> imageViewMap,
                                        final Map<Integer, String> imgUrlMap) {
        // Builds one block per bean into ll_fields, in the map's iteration order: a title row, a
        // 1-px separator, the input widget and another separator. ftype decides the widget. The
        // widget gets fieldId as its view id and is recorded in editTextMap, buttonMap or
        // imageViewMap, so callers can read values and attach click listeners. Beans whose ftype
        // is not handled below add nothing.
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The preferences hold the "headphotosrc" prefix that is used to turn relative image paths
        // into full URLs.
        PrefsStore prefsStore = new PrefsStore(context, "IDaoweiV7");
        LinearLayout.LayoutParams layoutParams_wrap = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams_line = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
        LinearLayout.LayoutParams layoutParams_field = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setCompoundDrawables draws a drawable only within its own bounds, so the bounds must be
        // set here or the arrow on choice buttons stays invisible. One drawable instance is shared
        // by every button in the loop.
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        layoutParams_line.setMargins(0, 0, 0, 0);    // 0像素边距
        // The left margin scales with density (15 dp), while the top, right and bottom margins are
        // raw pixels. The same LayoutParams object is reused for every title row.
        layoutParams_wrap.setMargins(AppUtils.dpToPx(context, 15), 30, 22, 15);
        for (Map.Entry<Integer, DefinedBean> entry : map.entrySet()) {
            final DefinedBean definedBean = entry.getValue();
            TextView tv_title = new TextView(context);
            tv_title.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            tv_title.setTextSize(15);
            int ftype = definedBean.getFtype();
            final int fieldId = definedBean.getField_id();
            //文本输入框
            if (ftype == 1) {
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A red "* " precedes the title only when ismust is 1. checkRequiredFields
                // enforces the same flag when the form is submitted.
                if (definedBean.getIsmust() == 1) { // if has *
                    TextView tv_star = new TextView(context);
                    tv_star.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    tv_star.setTextSize(14);
                    tv_star.setText("* ");
                    ll.addView(tv_star, temp);
                }
                tv_title.setText(definedBean.getTitle());
                ll.addView(tv_title, temp);
                ll_fields.addView(ll, layoutParams_wrap);
                TextView tv_line = new TextView(context);
                tv_line.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line, layoutParams_line);
                EditText editText = new EditText(context);
                editText.setBackgroundResource(R.color.white);
                // The view id equals the field id, so the widget can be found by id as well as
                // through editTextMap.
                editText.setId(fieldId);
                editText.setSingleLine(true);
                editText.setPadding(AppUtils.dpToPx(context, 15), 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                ll_fields.addView(editText, layoutParams_field);
                // handle_type 1 prefills data as editable text, and 0 shows data only as a hint
                // that vanishes once the user types. Other handle types leave the box empty.
                if (definedBean.getHandle_type() == 1) {                    //已有数据
                    editText.setText(definedBean.getData());
                } else if (definedBean.getHandle_type() == 0) {            //无数据
                    editText.setHint(definedBean.getData());
                }
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                editTextMap.put(fieldId, editText);
                TextView tv_line2 = new TextView(context);
                tv_line2.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line2, layoutParams_line);
            } else if (ftype == 2) {        //2, 多行输入框
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (definedBean.getIsmust() == 1) { // if has *
                    TextView tv_star = new TextView(context);
                    tv_star.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    tv_star.setTextSize(14);
                    tv_star.setText("* ");
                    ll.addView(tv_star, temp);
                }
                tv_title.setText(definedBean.getTitle());
                ll.addView(tv_title, temp);
                ll_fields.addView(ll, layoutParams_wrap);
                TextView tv_line = new TextView(context);
                tv_line.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line, layoutParams_line);
                EditText editText = new EditText(context);
                editText.setBackgroundResource(R.color.white);
                editText.setId(fieldId);
                // The multi-line box keeps at least four lines and starts text at the top-left,
                // unlike the single-line box.
                editText.setMinLines(4);
                editText.setPadding(AppUtils.dpToPx(context, 15), 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                editText.setGravity(Gravity.LEFT | Gravity.TOP);
                ll_fields.addView(editText, layoutParams_field);
                if (definedBean.getHandle_type() == 1) {            //已有数据
                    editText.setText(definedBean.getData());
                } else if (definedBean.getHandle_type() == 0) {    //无数据
                    editText.setHint(definedBean.getData());
                }
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                TextView tv_line2 = new TextView(context);
                tv_line2.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line2, layoutParams_line);
                editTextMap.put(fieldId, editText);
            } else if (ftype == 3) {            //3, 手机号码 | 电话号码
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (definedBean.getIsmust() == 1) {
                    TextView tv_star = new TextView(context);
                    tv_star.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    tv_star.setTextSize(14);
                    tv_star.setText("* ");
                    ll.addView(tv_star, temp);
                }
                tv_title.setText(definedBean.getTitle());
                ll.addView(tv_title, temp);
                ll_fields.addView(ll, layoutParams_wrap);
                TextView tv_line = new TextView(context);
                tv_line.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line, layoutParams_line);
                EditText editText = new EditText(context);
                editText.setBackgroundResource(R.color.white);
                editText.setId(fieldId);
                editText.setSingleLine(true);
                editText.setPadding(AppUtils.dpToPx(context, 15), 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                // The number input type raises a numeric keyboard, and the digits listener limits
                // typed characters to digits and '-'. The listener is set last so it governs what
                // is accepted.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
                if (definedBean.getHandle_type() == 1) {            //已有数据
                    editText.setText(definedBean.getData());
                } else if (definedBean.getHandle_type() == 0) {    //无数据
                    editText.setHint(definedBean.getData());
                }
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                ll_fields.addView(editText, layoutParams_field);
                editTextMap.put(fieldId, editText);
                TextView tv_line2 = new TextView(context);
                tv_line2.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line2, layoutParams_line);
            } else if (ftype == 4) {            //4, 数字
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (definedBean.getIsmust() == 1) { // if has *
                    TextView tv_star = new TextView(context);
                    tv_star.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    tv_star.setTextSize(14);
                    tv_star.setText("* ");
                    ll.addView(tv_star, temp);
                }
                tv_title.setText(definedBean.getTitle());
                ll.addView(tv_title, temp);
                ll_fields.addView(ll, layoutParams_wrap);
                TextView tv_line = new TextView(context);
                tv_line.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line, layoutParams_line);
                EditText editText = new EditText(context);
                editText.setBackgroundResource(R.color.white);
                editText.setSingleLine(true);
                editText.setId(fieldId);
                editText.setPadding(AppUtils.dpToPx(context, 15), 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                // Digits, '.' and '-' are accepted, so negative and decimal numbers can be typed;
                // the digits listener set after the input type decides what is accepted.
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);                //4, 数字
                editText.setKeyListener(DigitsKeyListener.getInstance("1234567890.-"));
                if (definedBean.getHandle_type() == 1) {        //已有数据
                    editText.setText(definedBean.getData());
                } else if (definedBean.getHandle_type() == 0) {    //无数据
                    editText.setHint(definedBean.getData());
                }
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                ll_fields.addView(editText, layoutParams_field);
                editTextMap.put(fieldId, editText);
                TextView tv_line2 = new TextView(context);
                tv_line2.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line2, layoutParams_line);
            } else if (ftype == 16) {             //16 图片
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (definedBean.getIsmust() == 1) { // if has *
                    TextView tv_star = new TextView(context);
                    tv_star.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    tv_star.setTextSize(14);
                    tv_star.setText("* ");
                    ll.addView(tv_star, temp);
                }
                tv_title.setText(definedBean.getTitle());
                ll.addView(tv_title, temp);
                ll_fields.addView(ll, layoutParams_wrap);
                ImageView imageView = new ImageView(context);
                imageView.setId(fieldId);
                imageView.setScaleType(ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(AppUtils.dpToPx(context, 15), 15, 22, 15);
                String url = definedBean.getData();

                // Images with handle_type 2 are not preloaded. For other handle types, a non-empty
                // path is loaded; a path not starting with "http" is prefixed with the stored
                // "headphotosrc" value, so "upload/a.png" becomes that prefix followed by
                // "upload/a.png". The full URL is kept in imgUrlMap under fieldId.
                if (definedBean.getHandle_type() != 2) {
                    if (!TextUtils.isEmpty(url)) {
                        if (!url.startsWith("http")) {
                            String http_mobiles = prefsStore.getString("headphotosrc");
                            url = http_mobiles + url;
                        }
                        imageLoader.displayImage(url, imageView, ImageOptions.getDisplayOptions());
                        imgUrlMap.put(fieldId, url);//记录图片路径
                    }
                }
                ll_fields.addView(imageView, layoutParams);
                // Adds a ripple touch effect to the image once it is in the layout, matching the
                // buttons below.
                MaterialRippleLayout.on(imageView).rippleAlpha(0.2f).rippleOverlay(true).rippleHover(true).create();
                imageViewMap.put(fieldId, imageView);
            } else if (ftype == 17) {            //17 功能说明
                // Read-only text with no input widget and no map entry. handle_type 2 shows the
                // title alone. handle_type 1 shows the title, a full-width colon and data with
                // every '|' turned into a line break, so "a|b" shows as two lines. Any other
                // handle type shows data unchanged after the colon.
                if (definedBean.getHandle_type() == 2) {//创建
                    tv_title.setText(definedBean.getTitle());
                } else if (definedBean.getHandle_type() == 1) {//编辑
                    //如果内容中有 "|" 替换为 "\n"换行
                    String text = definedBean.getData();
                    if (!TextUtils.isEmpty(text) && text.contains("|")) {
                        text = text.replaceAll("\\|", "\n");
                    }
                    tv_title.setText(definedBean.getTitle() + "：" + text);
                } else {
                    tv_title.setText(definedBean.getTitle() + "：" + definedBean.getData());
                }
                ll_fields.addView(tv_title, layoutParams_wrap);
            } else if (ftype == 30) {//外系统
                // Read-only: the value is extracted from the bean's field-data JSON and shown
                // after the title. No widget is registered, so this field never reaches the value
                // maps.
                String text = JsonDataParser.getValueField(definedBean.getFieldData());
                tv_title.setText(definedBean.getTitle() + "：" + text);
                ll_fields.addView(tv_title, layoutParams_wrap);
            } else if (ftype == 5 || ftype == 6 || ftype == 7 || ftype == 8 || ftype == 9 || ftype == 10 || ftype == 18
                    || ftype == 26 || ftype == 27 || ftype == 29
                    || ftype == 11 || ftype == 12 || ftype == 13 || ftype == 14 || ftype == 33) {
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (definedBean.getIsmust() == 1) { // if has *
                    TextView tv_star = new TextView(context);
                    tv_star.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    tv_star.setTextSize(14);
                    tv_star.setText("* ");
                    ll.addView(tv_star, temp);
                }
                tv_title.setText(definedBean.getTitle());
                ll.addView(tv_title, temp);
                ll_fields.addView(ll, layoutParams_wrap);
                TextView tv_line = new TextView(context);
                tv_line.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line, layoutParams_line);
                Button button = new Button(context);
                // The button hint is "add" for the attachment-style ftypes 11 to 14 and 33 and "no
                // choice" for the rest. The text itself stays empty until a result handler fills
                // it.
                if (ftype == 11 || ftype == 12 || ftype == 13 || ftype == 14 || ftype == 33) {
                    button.setHint(R.string.add);
                } else {
                    button.setHint(R.string.no_choice);
                }
                button.setBackgroundResource(R.drawable.main_item_selector);
                button.setCompoundDrawables(null, null, drawable, null);
                button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                button.setId(fieldId);
                button.setPadding(AppUtils.dpToPx(context, 15), 30, 30, 30);
                button.setSingleLine(true);
                button.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                button.setTextSize(14);
                button.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                ll_fields.addView(button, layoutParams_field);
                MaterialRippleLayout.on(button).rippleAlpha(0.2f).rippleOverlay(true).rippleHover(true).create();
                TextView tv_line2 = new TextView(context);
                tv_line2.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line2, layoutParams_line);
                buttonMap.put(fieldId, button);
            }
        }
    }

    /**
     * 设置语音列表展示(0,自定义；非0，其他模板)
     *
     * @param intent
     * @param type
     * @param editTextMap
     * @param voiceList
     * @param ida
     * @param menuId
     */
    public static void setVoiceResult(Intent intent, int type, Map<Integer, EditText> editTextMap, List<String> voiceList, IDaoweiApplication ida, int menuId) {
        // EditText counterpart of updateVoiceButtonState. type 0 appends the returned paths to
        // voiceList and checks the application's voice map by field id. Other types append to the
        // relation voice list and check the per-menuId map by the returned ename. The box reads
        // "added" while that list is non-empty and is cleared otherwise.
        int fieldId;
        if (type == 0) {
            fieldId = intent.getIntExtra("field_id", 0);
        } else {
            fieldId = intent.getIntExtra("relation_id", 0);
        }
        EditText editText = editTextMap.get(fieldId);
        ArrayList<String> voiceResults = intent.getStringArrayListExtra("list");
        List<UploadVoiceBean> voiceBeans = new ArrayList<UploadVoiceBean>();
        if (type == 0) {
            voiceList.addAll(voiceResults);
            voiceBeans = (List) ida.getVoiceMap().get(fieldId);
        } else {
            String ename = intent.getStringExtra("ename");
            ida.getRelationVoiceList().addAll(voiceResults);
            voiceBeans = (List) ida.getRelationVoiceMap(menuId).get(ename);
        }
        if (voiceBeans != null && voiceBeans.size() != 0) {        //已录音
            editText.setText(R.string.added);
        } else {                                    //无录音
            editText.setText("");
        }
    }

    /**
     * 设置附件列表展示
     *
     * @param intent
     * @param type
     * @param buttonMap
     * @param ida
     * @param menuId
     */
    public static void setFileResult(Intent intent, int type, Map<Integer, Button> buttonMap, IDaoweiApplication ida, int menuId) {
        // Button label refresh after the file screen returns. type 0 reads the application's file
        // map by field id, and other types read the per-menuId relation file map by ename. The
        // label shows "added" only while that list has entries, and no path list is touched here.
        int fieldId;
        if (type == 0) {
            fieldId = intent.getIntExtra("field_id", 0);
        } else {
            fieldId = intent.getIntExtra("relation_id", 0);
        }
        Button button = buttonMap.get(fieldId);
        List<UploadFileBean> fileBeans = new ArrayList<UploadFileBean>();
        if (type == 0) {
            fileBeans = (List) ida.getFileMap().get(fieldId);
        } else {
            String ename = intent.getStringExtra("ename");
            fileBeans = (List) ida.getRelationFileMap(menuId).get(ename);
        }
        if (fileBeans != null && fileBeans.size() != 0) {        //已存在附件
            button.setText(R.string.added);
        } else {                                    //还没添加附件
            button.setText("");
        }
    }

    /**
     * 用上一级字段已选的值拼接选项值
     *
     * @param type
     * @param definedBean
     * @param values
     * @param definedValues
     * @param lastValuesList
     * @param context
     */
    private static void appendRelationValues(int type,
                                             DefinedBean definedBean,
                                             final Map<Integer, DefinedBean> values,
                                             final Map<Integer, String> definedValues,
                                             List<String> lastValuesList, Activity context) {
        // Prefixes each entry of lastValuesList with the values selected in this bean's own
        // master, recursing up the chain of masters. It reads "relation:master:<ename>" from the
        // parsed group, as openRelationMasterChoice does, finds that master by ename, and reads
        // its ';'-separated selection by field_id for type 0 or by relation_id otherwise.
        OptionGroup groups = JsonDataParser.parseFilterGroups(definedBean.getData());
        if (TextUtils.isEmpty(groups.name)) {
            return;
        }
        if (!groups.name.startsWith("relation:master:")) {
            return;
        }
        String[] names = groups.name.split(":");
        // A name such as "relation:master:" splits into two parts and carries no master ename, so
        // the list is left untouched.
        if (names.length <= 2) {
            return;
        }
        String ename = names[2];
        DefinedBean tempDefinedBean = null;
        for (Map.Entry<Integer, DefinedBean> entry : values.entrySet()) {
            DefinedBean item = entry.getValue();
            if (item.getEname().equals(ename)) {
                tempDefinedBean = item;
                break;
            }
        }
        // If no bean has the named ename, the list is left as it is and the caller matches
        // unprefixed values.
        if (null != tempDefinedBean) {
            //完善上一级选项值
            List<String> optionValues = new ArrayList<String>();
            if (type == 0) {
                // An unset or empty master shows a "please choose first" toast and returns with
                // lastValuesList unchanged. The caller then goes on matching the unprefixed
                // values.
                if (!definedValues.containsKey(tempDefinedBean.getField_id())) {
                    ToastCompat.makeToast(context, context.getString(R.string.please_choice_first) + tempDefinedBean.getTitle(), Toast.LENGTH_SHORT).show();
                    return;
                }
                String tempStr = definedValues.get(tempDefinedBean.getField_id());
                if (TextUtils.isEmpty(tempStr)) {
                    ToastCompat.makeToast(context, context.getString(R.string.please_choice_first) + tempDefinedBean.getTitle(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tempStr.contains(";")) {
                    Collections.addAll(optionValues, tempStr.split(";"));
                } else {
                    optionValues.add(tempStr);
                }
            } else {
                if (!definedValues.containsKey(tempDefinedBean.getRelation_id())) {
                    ToastCompat.makeToast(context, context.getString(R.string.please_choice_first) + tempDefinedBean.getTitle(), Toast.LENGTH_SHORT).show();
                    return;
                }
                String tempStr = definedValues.get(tempDefinedBean.getRelation_id());
                if (TextUtils.isEmpty(tempStr)) {
                    ToastCompat.makeToast(context, context.getString(R.string.please_choice_first) + tempDefinedBean.getTitle(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tempStr.contains(";")) {
                    Collections.addAll(optionValues, tempStr.split(";"));
                } else {
                    optionValues.add(tempStr);
                }
            }
            // Builds every combination as "master-entry", looping over the existing entries in the
            // outer loop. For example, [a, b] with the master holding "p;q" gives [p-a, q-a, p-b,
            // q-b].
            List<String> newOptionValues = new ArrayList<String>();
            for (String item : lastValuesList) {
                for (String tempItem : optionValues) {
                    String newItem = tempItem + "-" + item;
                    newOptionValues.add(newItem);
                }
            }
            // The list is replaced in place because the caller keeps using the same reference
            // after this call returns.
            lastValuesList.clear();
            lastValuesList.addAll(newOptionValues);
            //上一级 handle_type 为 4 时，继续向上拼接
            if (tempDefinedBean.getHandle_type() == 4) {
                // Each further level adds another prefix, so [p-a] becomes [g-p-a] when the
                // grandparent holds "g".
                appendRelationValues(type, tempDefinedBean, values, definedValues, lastValuesList, context);
            }
        }
    }

    /**
     * 设置位置结果
     *
     * @param intent
     * @param editTextMap
     * @param definedValues
     */
    public static void setLocationResult(Intent intent, Map<Integer, EditText> editTextMap, Map<Integer, String> definedValues) {
        // EditText counterpart of applyLocationSelection: it stores "latlng" under the "id" extra
        // and shows the "selected" label, not the coordinates.
        int fieldId = intent.getIntExtra("id", 0);
        String latlng = intent.getStringExtra("latlng");
        EditText editText = editTextMap.get(fieldId);
        editText.setText(R.string.selected);
        definedValues.put(fieldId, latlng);
    }

    public static void addFormViews(Context context, Map<Integer, DefinedBean> map, LinearLayout forms_llt,
                                    Map<Integer, EditText> editTexts, Map<Integer, Button> buttons,
                                    Map<Integer, ImageView> imageViews, Map<Integer, String> imageHeadSrc) {
        // Builds editable field rows like createFormFields, but without required-field stars and
        // with zero left margins. ftypes 5 to 10, 18, 26, 27, 29 and 32 get "no choice" buttons,
        // and 11 to 14 and 33 get "add" buttons. A separator follows an input only when another
        // bean remains, so the last row has none; image, text-only and ftype 30 rows never add a
        // trailing separator.
        ImageLoader imageLoader = ImageLoader.getInstance();
        PrefsStore mPrefsStore = new PrefsStore(context, "IDaoweiV7");

        LinearLayout.LayoutParams mViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams mTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams mEditTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        Drawable drawable = ContextCompat.getDrawable(context,
                R.mipmap.icon_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());

        // TextView的布局
        mViewParams.setMargins(0, 0, 0, 0);
        // Titles get a 30 px top gap and 15 px below, in raw pixels, so spacing varies with screen
        // density here.
        mTextParams.setMargins(0, 30, 22,
                15);

        // An explicit iterator is used so that hasNext() can tell whether the current bean is the
        // last one and its separator should be skipped.
        Iterator<Map.Entry<Integer, DefinedBean>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            // 获取表单内自定义字段
            DefinedBean bean = iterator.next().getValue();
            TextView mTextView = new TextView(context);
            mTextView.setTextColor(ContextCompat.getColor(context,
                    R.color.main_title_color));
            mTextView.setTextSize(15);

            int ftype = bean.getFtype();
            final int field_id = bean.getField_id();
            if (ftype == 1) {
                mTextView.setText(bean.getTitle());
                forms_llt.addView(mTextView, mTextParams);

                TextView mView = new TextView(context);
                mView.setBackgroundResource(R.color.line);
                forms_llt.addView(mView, mViewParams);

                final EditText et_forms = new EditText(context);
                et_forms.setBackgroundResource(R.color.white);
                et_forms.setId(field_id);
                et_forms.setSingleLine(true);
                et_forms.setPadding(0, 30, 22, 30);
                et_forms.setTextColor(ContextCompat.getColor(context,
                        R.color.attancemanage_color));
                et_forms.setTextSize(14);
                forms_llt.addView(et_forms, mEditTextParams);

                // Same prefill rule as createFormFields: handle_type 1 sets editable text, 0 shows
                // data only as a hint, and others leave the box empty.
                if (bean.getHandle_type() == 1) {
                    et_forms.setText(bean.getData());
                } else if (bean.getHandle_type() == 0) {
                    et_forms.setHint(bean.getData());
                }

                et_forms.setHintTextColor(ContextCompat.getColor(context,
                        R.color.location_hint_color));

                editTexts.put(field_id, et_forms);

                if (iterator.hasNext()) {
                    TextView view = new TextView(context);
                    view.setBackgroundResource(R.color.line);
                    forms_llt.addView(view, mViewParams);
                }
            } else if (ftype == 2) {
                mTextView.setText(bean.getTitle());
                forms_llt.addView(mTextView, mTextParams);

                TextView mView = new TextView(context);
                mView.setBackgroundResource(R.color.line);
                forms_llt.addView(mView, mViewParams);

                final EditText et_forms = new EditText(context);
                et_forms.setBackgroundResource(R.color.white);
                et_forms.setId(field_id);
                et_forms.setMinLines(4);
                et_forms.setPadding(0, 30, 22, 30);
                et_forms.setTextColor(ContextCompat.getColor(context,
                        R.color.attancemanage_color));
                et_forms.setTextSize(14);
                et_forms.setGravity(Gravity.LEFT | Gravity.TOP);
                forms_llt.addView(et_forms, mEditTextParams);

                if (bean.getHandle_type() == 1) {
                    et_forms.setText(bean.getData());
                } else if (bean.getHandle_type() == 0) {
                    et_forms.setHint(bean.getData());
                }

                et_forms.setHintTextColor(ContextCompat.getColor(context,
                        R.color.location_hint_color));

                if (iterator.hasNext()) {
                    TextView view = new TextView(context);
                    view.setBackgroundResource(R.color.line);
                    forms_llt.addView(view, mViewParams);
                }

                editTexts.put(field_id, et_forms);
            } else if (ftype == 3) {
                mTextView.setText(bean.getTitle());
                forms_llt.addView(mTextView, mTextParams);

                TextView mView = new TextView(context);
                mView.setBackgroundResource(R.color.line);
                forms_llt.addView(mView, mViewParams);

                final EditText et_forms = new EditText(context);
                et_forms.setBackgroundResource(R.color.white);
                et_forms.setId(field_id);
                et_forms.setSingleLine(true);
                et_forms.setPadding(0, 30, 22, 30);
                et_forms.setTextColor(ContextCompat.getColor(context,
                        R.color.attancemanage_color));
                et_forms.setTextSize(14);
                // Numeric keyboard with only digits and '-' accepted, the same rule as the
                // phone-style field in createFormFields.
                et_forms.setInputType(InputType.TYPE_CLASS_NUMBER);
                et_forms.setKeyListener(DigitsKeyListener
                        .getInstance("1234567890-"));

                if (bean.getHandle_type() == 1) {
                    et_forms.setText(bean.getData());
                } else if (bean.getHandle_type() == 0) {
                    et_forms.setHint(bean.getData());
                }

                et_forms.setHintTextColor(ContextCompat.getColor(context,
                        R.color.location_hint_color));

                forms_llt.addView(et_forms, mEditTextParams);

                editTexts.put(field_id, et_forms);

                if (iterator.hasNext()) {
                    TextView view = new TextView(context);
                    view.setBackgroundResource(R.color.line);
                    forms_llt.addView(view, mViewParams);
                }
            } else if (ftype == 4) {
                mTextView.setText(bean.getTitle());
                forms_llt.addView(mTextView, mTextParams);

                TextView mView = new TextView(context);
                mView.setBackgroundResource(R.color.line);
                forms_llt.addView(mView, mViewParams);

                final EditText et_forms = new EditText(context);
                et_forms.setBackgroundResource(R.color.white);
                et_forms.setSingleLine(true);
                et_forms.setId(field_id);
                et_forms.setPadding(0, 30, 22, 30);
                et_forms.setTextColor(ContextCompat.getColor(context,
                        R.color.attancemanage_color));
                et_forms.setTextSize(14);
                // Decimal-flag input with digits, '.' and '-' accepted; the listener set last
                // decides the allowed characters.
                et_forms.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                et_forms.setKeyListener(DigitsKeyListener
                        .getInstance("1234567890.-"));

                if (bean.getHandle_type() == 1) {
                    et_forms.setText(bean.getData());
                } else if (bean.getHandle_type() == 0) {
                    et_forms.setHint(bean.getData());
                }

                et_forms.setHintTextColor(ContextCompat.getColor(context,
                        R.color.location_hint_color));

                forms_llt.addView(et_forms, mEditTextParams);

                editTexts.put(field_id, et_forms);

                if (iterator.hasNext()) {
                    TextView view = new TextView(context);
                    view.setBackgroundResource(R.color.line);
                    forms_llt.addView(view, mViewParams);
                }
            } else if (ftype == 5 || ftype == 6 || ftype == 7 || ftype == 8
                    || ftype == 9 || ftype == 10 || ftype == 18 || ftype == 26
                    || ftype == 27 || ftype == 29 || ftype == 32) {
                mTextView.setText(bean.getTitle());
                forms_llt.addView(mTextView, mTextParams);

                TextView mView = new TextView(context);
                mView.setBackgroundResource(R.color.line);
                forms_llt.addView(mView, mViewParams);

                final Button btn_forms = new Button(context);
                btn_forms.setBackgroundResource(R.drawable.main_item_selector);
                btn_forms.setCompoundDrawables(null, null, drawable, null);
                // Choice buttons start empty with a "no choice" hint and an arrow on the right;
                // the text arrives later from result handlers such as applyBundleResult.
                btn_forms.setGravity(Gravity.LEFT | Gravity.CENTER);
                btn_forms.setId(field_id);
                btn_forms.setPadding(0, 30, 30, 30);
                btn_forms.setSingleLine(true);
                btn_forms.setTextColor(ContextCompat.getColor(context,
                        R.color.attancemanage_color));
                btn_forms.setTextSize(14);
                btn_forms.setHint(R.string.no_choice);
                btn_forms.setHintTextColor(ContextCompat.getColor(context,
                        R.color.location_hint_color));
                forms_llt.addView(btn_forms, mEditTextParams);
                MaterialRippleLayout.on(btn_forms)
                        .rippleAlpha(0.2f)
                        .rippleOverlay(true)
                        .rippleHover(true)
                        .create();

                buttons.put(field_id, btn_forms);

                if (iterator.hasNext()) {
                    TextView view = new TextView(context);
                    view.setBackgroundResource(R.color.line);
                    forms_llt.addView(view, mViewParams);
                }
            } else if (ftype == 11 || ftype == 12 || ftype == 13 || ftype == 14 || ftype == 33) {
                mTextView.setText(bean.getTitle());
                forms_llt.addView(mTextView, mTextParams);

                TextView mView = new TextView(context);
                mView.setBackgroundResource(R.color.line);
                forms_llt.addView(mView, mViewParams);

                final Button btn_forms = new Button(context);
                btn_forms.setBackgroundResource(R.drawable.main_item_selector);
                btn_forms.setId(field_id);
                btn_forms.setCompoundDrawables(null, null, drawable, null);
                btn_forms.setGravity(Gravity.LEFT | Gravity.CENTER);
                btn_forms.setPadding(0, 30, 30, 30);
                btn_forms.setSingleLine(true);
                btn_forms.setTextColor(ContextCompat.getColor(context,
                        R.color.attancemanage_color));
                btn_forms.setTextSize(14);
                btn_forms.setHint(R.string.add);
                btn_forms.setHintTextColor(ContextCompat.getColor(context,
                        R.color.location_hint_color));
                forms_llt.addView(btn_forms, mEditTextParams);
                MaterialRippleLayout.on(btn_forms)
                        .rippleAlpha(0.2f)
                        .rippleOverlay(true)
                        .rippleHover(true)
                        .create();

                buttons.put(field_id, btn_forms);

                if (iterator.hasNext()) {
                    TextView view = new TextView(context);
                    view.setBackgroundResource(R.color.line);
                    forms_llt.addView(view, mViewParams);
                }
            } else if (ftype == 16) {
                mTextView.setText(bean.getTitle());
                forms_llt.addView(mTextView, mTextParams);

                final ImageView imageView_forms = new ImageView(context);
                imageView_forms.setId(field_id);
                imageView_forms.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams mImageParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                mImageParams.setMargins(0, 15, 22,
                        15);

                String headsrc = bean.getData();
                // Images load only when handle_type is not 2 and a path exists. Relative paths get
                // the "headphotosrc" prefix, and the full URL is remembered in imageHeadSrc.
                if (bean.getHandle_type() != 2) {
                    if (!TextUtils.isEmpty(headsrc)) {
                        if (!headsrc.startsWith("http")) {
                            headsrc = mPrefsStore.getString("headphotosrc") + headsrc;
                        }
                        imageLoader.displayImage(headsrc, imageView_forms, ImageOptions.getDisplayOptions());
                        imageHeadSrc.put(field_id, headsrc);
                    }
                }

                forms_llt.addView(imageView_forms, mImageParams);
                MaterialRippleLayout.on(imageView_forms)
                        .rippleAlpha(0.2f)
                        .rippleOverlay(true)
                        .rippleHover(true)
                        .create();

                imageViews.put(field_id, imageView_forms);
            } else if (ftype == 17) {
                // Same three cases as in createFormFields: the title alone, the title with '|'
                // turned into line breaks, or the raw data.
                if (bean.getHandle_type() == 2) {
                    mTextView.setText(bean.getTitle());
                } else if (bean.getHandle_type() == 1) {
                    String data = bean.getData();
                    if (!TextUtils.isEmpty(data) && data.contains("|")) {
                        data = data.replaceAll("\\|", "\n");
                    }
                    mTextView.setText(bean.getTitle() + "：" + data);
                } else {
                    mTextView.setText(bean.getTitle() + "：" + bean.getData());
                }
                forms_llt.addView(mTextView, mTextParams);
            } else if (ftype == 30) {
                String value = JsonDataParser.getValueField(bean.getFieldData());
                mTextView.setText(bean.getTitle() + "：" + value);
                forms_llt.addView(mTextView, mTextParams);

            }
        }
    }

    public static void applyBundleResult(Activity activity, Intent data, Map<Integer, String> ids, int isFrom, Map<Integer, DefinedBean> imapBeans,
                                         Map<Integer, Button> btnMaps, Map<Integer, EditText> editMaps,
                                         Map<Integer, ImageView> imageMaps, Map<Integer, String> headImages,
                                         Map<Integer, TextView> tvMaps, Map<Integer, Set<Integer>> linkages,
                                         Map<Integer, ArrayList<String>> multiResults) {
        // Applies a single-choice result to a button field. The chosen "value" is stored under the
        // "id" extra before anything else. When a "bundle" extra is present, the button shows its
        // "name" and, unless isFrom is 2, the comma-separated "keys" are read from the bundle into
        // nameMap and passed to fillRelatedFields so that fields sourced from this one get filled.
        // Without a bundle the raw value is shown.
        int id = data.getIntExtra("id", 0);
        String value = data.getStringExtra("value");
        ids.put(id, value);

        Button btn = btnMaps.get(id);
        Bundle bundle = data.getBundleExtra("bundle");
        if (bundle != null) {
            btn.setText(data.getStringExtra("name"));

            // 联动其它字段赋值
            if (isFrom != 2) {
                Map<String, String> nameMap = new HashMap<>();
                String keys = data.getStringExtra("keys");
                String field = data.getStringExtra("field");
                List<String> keyList = new ArrayList<>();
                // keys "phone,addr" becomes [phone, addr], and each key maps to the bundle's
                // string under that key. Missing entries come back as null, and fillRelatedFields
                // skips them as empty.
                if (keys.contains(",")) {
                    String[] ks = keys.split(",");
                    keyList.addAll(Arrays.asList(ks));
                } else {
                    keyList.add(keys);
                }

                for (int i = 0; i < keyList.size(); i++) {
                    nameMap.put(keyList.get(i), bundle.getString(keyList.get(i)));
                }

                // The source is identified by this field's ename together with the "field" extra.
                // isFrom 0 addresses target views by field_id, and any other value by relation_id.
                fillRelatedFields(activity, isFrom, imapBeans.get(id).getEname(), field, nameMap, imapBeans, ids, btnMaps, editMaps, imageMaps, headImages, tvMaps);
            }
        } else {
            btn.setText(value);
        }
        // 清空关联字段选中的值
        if (isFrom != 2)
            clearDependentValues(id, linkages, ids, btnMaps, multiResults);
    }

    public static void applyTextResult(Activity activity, Intent data, Map<Integer, String> ids, Map<Integer, EditText> editMaps) {
        // EditText variant with no linked-field filling and no cascade. The value map always
        // receives "value", while the visible text is the "name" extra when a bundle came back and
        // the value itself otherwise.
        int id = data.getIntExtra("id", 0);
        String value = data.getStringExtra("value");
        ids.put(id, value);

        EditText et = editMaps.get(id);
        Bundle bundle = data.getBundleExtra("bundle");

        if (bundle != null) {
            et.setText(data.getStringExtra("name"));
        } else {
            et.setText(value);
        }
    }
    /**
     * Copies values from a just-chosen source record into every field configured to take them. A
     * target bean has handle_type 2 and data "from:<source ename>:<name>:<keys>", and it matches
     * when the source ename equals the second part and filedName equals the third. Its
     * comma-separated keys are looked up in idNameMap, non-empty values are joined with ',', and
     * the text is written to whichever view map holds the target id.
     */
    static void fillRelatedFields(Activity activity, int isFrom, String filed, String filedName, Map<String, String> idNameMap,
                                          Map<Integer, DefinedBean> imapBeans,
                                          Map<Integer, String> strMap, Map<Integer, Button> btnMaps,
                                          Map<Integer, EditText> editMaps, Map<Integer, ImageView> imageMaps,
                                          Map<Integer, String> headImages, Map<Integer, TextView> tvMaps) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        PrefsStore mPrefsStore = new PrefsStore(activity, "IDaoweiV7");

        Iterator<Map.Entry<Integer, DefinedBean>> iterator = imapBeans.entrySet().iterator();
        while (iterator.hasNext()) {
            DefinedBean bean = iterator.next().getValue();
            String data = bean.getData();
            // isFrom 0 addresses targets by field_id and other values by relation_id, matching how
            // the views were registered by the form builders.
            int id = isFrom == 0? bean.getField_id() : bean.getRelation_id();
            // Once data starts with "from", it needs at least four ':' parts. For example,
            // "from:kehu:cust:phone,addr" with idNameMap {phone=123, addr=""} produces "123",
            // because the empty addr is skipped.
            if (bean.getHandle_type() == 2 && data.startsWith("from")) {
                String[] split = data.split(":");
                String field = split[1];
                String name = split[2];
                String keys = split[3];

                // 关联字段的value
                if (filedName != null && filed.equals(field) && filedName.equals(name)) {
                    // 根据key获取value
                    List<String> keyList = new ArrayList<>();
                    if (keys.contains(",")) {
                        String[] ks = keys.split(",");
                        keyList.addAll(Arrays.asList(ks));
                    } else {
                        keyList.add(keys);
                    }

                    StringBuffer strBuffer = new StringBuffer();
                    for (int i = 0; i < keyList.size(); i++) {
                        if (idNameMap.containsKey(keyList.get(i)) && !TextUtils.isEmpty(idNameMap.get(keyList.get(i)))) {
                            strBuffer.append(idNameMap.get(keyList.get(i)));
                            strBuffer.append(",");
                        }
                    }
                    // With no non-empty value the target keeps whatever it showed before; nothing
                    // is cleared here.
                    if (!TextUtils.isEmpty(strBuffer)) {
                        String str = strBuffer.substring(0, strBuffer.lastIndexOf(","));
                        // The view maps are tried in order EditText, Button, ImageView, TextView,
                        // and only the first one holding the id is written. Only the button branch
                        // also writes the value map; the image branch records the full URL in
                        // headImages.
                        if (editMaps.containsKey(id)) {
                            editMaps.get(id).setText(str);
                        } else if (btnMaps.containsKey(id)) {
                            strMap.put(id, str);
                            btnMaps.get(id).setText(str);
                        } else if (imageMaps.containsKey(id)) {
                            // Relative image paths are prefixed with the stored "headphotosrc"
                            // value before loading, the same rule the form builders use.
                            if (!str.startsWith("http")) {
                                str = mPrefsStore.getString("headphotosrc") + str;
                            }
                            imageLoader.displayImage(str, imageMaps.get(id), ImageOptions.getDisplayOptions());
                            headImages.put(id, str);
                        } else if (tvMaps.containsKey(id)) {
                            // A TextView shows the title, a full-width colon and the joined text.
                            tvMaps.get(id).setText(bean.getTitle() + "：" + str);
                        }
                    }
                }
            }
        }
    }

    /**
     * 级联关系上级变化后清空下级字段的值
     */
    private static void clearDependentValues(int id, Map<Integer, Set<Integer>> linkages, Map<Integer, String> context, Map<Integer, Button> btnMaps, Map<Integer, ArrayList<String>> multiResults) {
        // Walks the dependency map from the changed field. Each dependent loses its stored value
        // and its list entry in multiResults, its button (if any) is blanked, and its own
        // dependents are cleared the same way. So in a chain A→B→C, changing A empties both B and
        // C. The changed field itself is left as it is.
        Set<Integer> linkageIds = linkages.get(id);
        if (linkageIds != null) {
            for (Integer linkageId : linkageIds) {
                context.remove(linkageId);
                multiResults.remove(linkageId);
                if (btnMaps.get(linkageId) != null)
                    btnMaps.get(linkageId).setText("");
                clearDependentValues(linkageId, linkages, context, btnMaps, multiResults);
            }
        }
    }

    public static void updateImageAddedHint(Intent data, int mark, Map<Integer, EditText> editMaps, List<String> uploadFiles,
                                            IDaoweiApplication application, int counter) {
        // EditText variant of updateBitmapButtonState. mark 0 appends returned paths to
        // uploadFiles and checks the application's field bitmaps by field id; other marks append
        // to the application's upload paths and check the per-counter relation bitmaps by ename.
        // The box shows "added" only while that list is non-empty.
        int field_id = 0;
        if (mark == 0) {
            field_id = data.getIntExtra("field_id", 0);
        } else {
            field_id = data.getIntExtra("relation_id", 0);
        }

        EditText view = editMaps.get(field_id);
        ArrayList<String> strlist = data.getStringArrayListExtra("list");
        List<UploadBitmapBean> list = new ArrayList<>();
        if (mark == 0) {
            uploadFiles.addAll(strlist);

            list = application.getFieldBitmaps()
                    .get(field_id);
        } else {
            application.getUploadPaths().addAll(
                    strlist);

            String ename = data.getStringExtra("ename");
            list = application.getRelationBitmaps(counter)
                    .get(ename);
        }

        if (list == null || list.size() == 0) {
            view.setText("");
        } else {
            view.setText(R.string.added);
        }
    }

    public static void updateFileAddedHint(Intent data, int mark, Map<Integer, EditText> editMaps,
                                           IDaoweiApplication application, int counter) {
        // EditText variant of the file label refresh. mark 0 reads the application's field files
        // by id, and other marks read the per-counter relation files by ename. No path list is
        // changed; only the box text follows the stored list.
        int field_id = 0;
        if (mark == 0) {
            field_id = data.getIntExtra("field_id", 0);
        } else {
            field_id = data.getIntExtra("relation_id", 0);
        }

        EditText view = editMaps.get(field_id);
        List<UploadFileBean> list = new ArrayList<>();
        if (mark == 0) {
            list = application.getFieldFiles()
                    .get(field_id);
        } else {
            String ename = data.getStringExtra("ename");
            list = application.getRelationFiles(counter)
                    .get(ename);
        }

        if (list == null || list.size() == 0) {
            view.setText("");
        } else {
            view.setText(R.string.added);
        }
    }
    public static void applyMultiSelectResult(Activity activity, Intent data, Map<Integer, String> ids, int isFrom, Map<Integer, DefinedBean> imapBeans,
                                              Map<Integer, Button> btnMaps, Map<Integer, EditText> editMaps,
                                              Map<Integer, ImageView> imageMaps, Map<Integer, String> headImages,
                                              Map<Integer, TextView> tvMaps, Map<Integer, Set<Integer>> linkages,
                                              Map<Integer, ArrayList<String>> singleResults, Map<Integer, ArrayList<String>> multiResults,
                                              Map<Integer, ArrayList<String>> multiJobResults, Map<Integer, List<Map<String, Map<String, String>>>> multiFieldResults) {
        // Applies a multi-choice result to a button. flag 1 joins singleResults for the field with
        // ';' and stores that same string as the value, so [A, B] becomes "A;B". flag 2 shows
        // multiJobResults joined with ',' but stores multiResults joined with ';', so the label
        // and the submitted value can differ, for example shown "Sales,Ops" but stored "3;7".
        // Other flags change neither.
        int id = data.getIntExtra("id", 0);
        int flag = data.getIntExtra("flag", 0);

        Button btn = btnMaps.get(id);
        if (flag == 1) {
            ArrayList<String> list = singleResults.get(id);
            // A missing or empty list clears the label and removes the stored value, so a
            // required-field check then treats the field as unset.
            if (list == null || list.size() == 0) {
                btn.setText("");
                ids.remove(id);
            } else {
                StringBuffer names = new StringBuffer();
                for (int j = 0; j < list.size(); j++) {
                    names.append(list.get(j));
                    names.append(";");
                }
                // The last ';' is cut, so only separators between items remain.
                String s = names.substring(0, names.lastIndexOf(";"));
                btn.setText(s);
                ids.put(id, s);
            }
        } else if (flag == 2) {
            ArrayList<String> list = multiResults.get(id);
            ArrayList<String> nlist = multiJobResults.get(id);
            if (list == null || list.size() == 0) {
                btn.setText("");
                ids.remove(id);
            } else {
                StringBuffer name = new StringBuffer();
                for (int j = 0; j < nlist.size(); j++) {
                    name.append(nlist.get(j));
                    name.append(",");
                }
                String s = name.substring(0, name.lastIndexOf(","));

                StringBuffer names = new StringBuffer();
                for (int j = 0; j < list.size(); j++) {
                    names.append(list.get(j));
                    names.append(";");
                }
                String s2 = names.substring(0, names.lastIndexOf(";"));

                btn.setText(s);
                ids.put(id, s2);
            }

            // 联动其它字段赋值
            if (isFrom != 2) {
                String field = data.getStringExtra("field");
                // Only flag 2 triggers linked filling, through the overload that reads source rows
                // from multiFieldResults under this field's id. The "field" extra identifies the
                // source together with this field's ename. Afterwards, unless isFrom is 2,
                // dependents are cleared, and their entries are removed from singleResults.
                fillRelatedFields(activity, isFrom, id, imapBeans.get(id).getEname(), field, imapBeans, ids, btnMaps, editMaps, imageMaps, headImages, tvMaps, multiFieldResults);
            }
        }
        // 清空关联字段选中的值
        if (isFrom != 2)
            clearDependentValues(id, linkages, ids, btnMaps, singleResults);
    }

    public static void applyMultiSelectText(Intent data, Map<Integer, String> names, Map<Integer, EditText> editMaps,
                                            Map<Integer, ArrayList<String>> singleResults, Map<Integer, ArrayList<String>> multiResults,
                                            Map<Integer, ArrayList<String>> multiJobResults) {
        // EditText variant of applyMultiSelectResult, with the same joining rules for flag 1 and
        // flag 2 but no linked filling and no cascade. The text shows the joined names, while
        // names receives the value string.
        int id = data.getIntExtra("id", 0);
        int flag = data.getIntExtra("flag", 0);

        EditText et = editMaps.get(id);
        if (flag == 1) {
            ArrayList<String> list = singleResults.get(id);

            if (list == null || list.size() == 0) {
                et.setText("");
                names.remove(id);
            } else {
                StringBuffer strnames = new StringBuffer();
                for (int j = 0; j < list.size(); j++) {
                    strnames.append(list.get(j));
                    strnames.append(";");
                }
                String s = strnames.substring(0, strnames.lastIndexOf(";"));
                et.setText(s);
                names.put(id, s);
            }
        } else if (flag == 2) {
            ArrayList<String> list = multiResults.get(id);
            ArrayList<String> nlist = multiJobResults.get(id);
            if (list == null || list.size() == 0) {
                et.setText("");
                names.remove(id);
            } else {
                StringBuffer name = new StringBuffer();
                for (int j = 0; j < nlist.size(); j++) {
                    name.append(nlist.get(j));
                    name.append(",");
                }
                String s = name.substring(0, name.lastIndexOf(","));

                StringBuffer names2 = new StringBuffer();
                for (int j = 0; j < list.size(); j++) {
                    names2.append(list.get(j));
                    names2.append(";");
                }
                String s2 = names2.substring(0, names2.lastIndexOf(";"));

                et.setText(s);
                names.put(id, s2);
            }
        }
    }

    /**
     * Fills fields sourced from a multi-row selection. Targets are matched as in the other
     * overload, on the second and third data parts, but against fromEname and fromId. The source
     * rows come from getExpensesSourceData under groupPos, which the caller passes as the id of
     * the field that changed.
     */
    private static void fillRelatedFields(Activity activity,
                                         int useMode,
                                         int groupPos,
                                         String fromEname,
                                         String fromId,
                                         Map<Integer, DefinedBean> definedByFid,
                                         Map<Integer, String> tagValuesByFid,
                                         Map<Integer, Button> tagButtonsByFid,
                                         Map<Integer, EditText> tagEditTextsByFid,
                                         Map<Integer, ImageView> tagImageViewByFid,
                                         Map<Integer, String> tagImageUrlsByFid,
                                         Map<Integer, TextView> tagTextViewByFid,
                                         Map<Integer, List<Map<String, Map<String, String>>>> getExpensesSourceData) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        PrefsStore mPrefsUtil = new PrefsStore(activity, "IDaoweiV7");
        for (Map.Entry<Integer, DefinedBean> entrySet : definedByFid.entrySet()) {
            DefinedBean definedBean = entrySet.getValue();
            String data = definedBean.getData();
            int fid = 0;
            // useMode 0 addresses target views by field_id, and any other mode by relation_id.
            if (useMode == 0) {
                fid = definedBean.getField_id();
            } else {
                fid = definedBean.getRelation_id();
            }
            // data has the form from:ename:id:fids
            if (definedBean.getHandle_type() == 2//来源于其他模块
                    && data.startsWith("from")) {
                String[] containObject = data.split(":");
                // fromId is null when the result carried no "field" extra; then no target matches
                // and nothing is filled.
                if (fromId != null
                        && fromEname.equals(containObject[1])
                        && fromId.equals(containObject[2])) {
                    String[] fromFids = containObject[3].split(",");
                    List<Map<String, Map<String, String>>> listData = getExpensesSourceData.get(groupPos);
                    // With no rows the target is reset: its value is removed, its text or image
                    // cleared, and a TextView goes back to showing its bare title. This undoes an
                    // earlier fill when the selection is emptied.
                    if (listData == null || listData.size() == 0) {
                        tagValuesByFid.remove(fid);
                        if (tagEditTextsByFid.containsKey(fid)) {
                            tagEditTextsByFid.get(fid).setText("");
                        } else if (tagButtonsByFid.containsKey(fid)) {
                            tagButtonsByFid.get(fid).setText("");
                        } else if (tagImageViewByFid.containsKey(fid)) {
                            tagImageViewByFid.get(fid).setImageDrawable(null);
                            tagImageUrlsByFid.remove(fid);
                        } else if (tagTextViewByFid.containsKey(fid)) {
                            tagTextViewByFid.get(fid).setText(definedBean.getTitle());
                        }
                        continue;
                    }
                    // A key list without a comma becomes a one-element list, so single-key and
                    // multi-key targets use the same loop.
                    List<String> fFidsList = new ArrayList<String>();
                    if (containObject[3].contains(",")) {
                        fFidsList.addAll(Arrays.asList(fromFids));
                    } else {
                        fFidsList.add(containObject[3]);
                    }
                    // each source row becomes its values joined by "," and rows are joined by ";"
                    StringBuffer tmp = new StringBuffer();
                    String fieldData = null;
                    // Example: keys [amt, memo] and rows {amt=5, memo=x} and {amt=7, memo=y}.
                    // After the first row tmp is "5,x;", after the second "5,x;7,y;", and the
                    // final trim gives "5,x;7,y". Every entry of each row's map is handled as a
                    // row of its own.
                    for (int i = 0; i < listData.size(); i++) {
                        Map<String, Map<String, String>> va = listData.get(i);
                        if (va == null || va.size() == 0) {
                            continue;
                        }
                        for (Map.Entry<String, Map<String, String>> entry : va.entrySet()) {
                            Map<String, String> value = entry.getValue();
                            for (int j = 0; j < fFidsList.size(); j++) {
                                tmp.append(value.get(fFidsList.get(j)));
                                tmp.append(",");
                            }
                            // tmp is rebuilt from the trimmed text on each pass, so only the last
                            // comma of the current row is dropped and the earlier rows stay
                            // intact.
                            fieldData = tmp.substring(0, tmp.lastIndexOf(",")) + ";";
                            tmp = new StringBuffer(fieldData);
                        }
                    }
                    // If every row was null or empty, fieldData is still null and the target keeps
                    // its current content.
                    if(TextUtils.isEmpty(fieldData)){
                        continue;
                    }
                    fieldData = fieldData.substring(0, fieldData.lastIndexOf(";"));
                    // The text goes to the first view map containing fid. Only buttons also record
                    // the value, and images store the full URL after the "headphotosrc" prefix is
                    // added.
                    if (tagEditTextsByFid.containsKey(fid)) {
                        tagEditTextsByFid.get(fid).setText(fieldData);
                    } else if (tagButtonsByFid.containsKey(fid)) {
                        tagValuesByFid.put(fid, fieldData);
                        tagButtonsByFid.get(fid).setText(fieldData);
                    } else if (tagImageViewByFid.containsKey(fid)) {
                        if (!fieldData.startsWith("http")) {
                            fieldData = mPrefsUtil.getString("headphotosrc") + fieldData;
                        }
                        imageLoader.displayImage(fieldData,
                                tagImageViewByFid.get(fid), ImageOptions.getDisplayOptions());
                        tagImageUrlsByFid.put(fid, fieldData);
                    } else if (tagTextViewByFid.containsKey(fid)) {
                        tagTextViewByFid.get(fid).setText(definedBean.getTitle() + "\uff1a" + fieldData);
                    }
                }
            }
        }
    }

    public static void applyPersonSelection(Intent data,
                                            Map<Integer, EditText> fieldsButton,
                                            Map<Integer, String> fieldsValues,
                                            Map<Integer, Map<String, List<Object>>> definedPerson) {
        // Applies a person selection to an EditText. The returned list map is saved in
        // definedPerson so it can be handed back when the picker reopens. Child items are walked
        // group by group, and names are joined with ',' after dropping ids already seen, so a
        // person listed in two groups appears once.
        int fid = data.getIntExtra("field_id", 0);
        EditText button = fieldsButton.get(fid);
        SerializableMap personMap = (SerializableMap) data.getExtras().get("map");
        Map<String, List<Object>> keyChild = personMap.getListMap();
        definedPerson.put(fid, keyChild);
        StringBuffer selectName = new StringBuffer();
        StringBuffer selectId = new StringBuffer();
        for (Map.Entry<String, List<Object>> entry2 : keyChild.entrySet()) {
            for (int j = 0; j < entry2.getValue().size(); j++) {
                SelectPersonChildItemBean childitem = (SelectPersonChildItemBean) entry2.getValue()
                        .get(j);
                if (!("," + selectId + ",").contains("," + childitem.getId() + ",")) {
                    selectName.append(childitem.getName() + ",");
                    selectId.append(childitem.getId() + ",");
                }
            }
        }
        // An empty result clears the box and removes the stored value; otherwise the joined names,
        // minus their trailing comma, are both shown and stored.
        if (TextUtils.isEmpty(selectName)) {
            button.setText("");
            fieldsValues.remove(fid);
        } else {
            button.setText(selectName.substring(0, selectName.lastIndexOf(",")));
            fieldsValues.put(fid, selectName.substring(0, selectName.lastIndexOf(",")));
        }
    }

    public static void startCheckDepart(int resultCode, Activity context, int fid, String moduleName,
                                        Map<Integer, Map<String, Object>> definedObject) {
        // Opens CheckDepartActivity for a result, sending the field id, the module ename and the
        // field's earlier selection, or an empty map, wrapped in a SerializableMap under "map".
        // That is the same key applyMenuSelection and applyMenuTreeSelection read back.
        Intent intent = new Intent(context, CheckDepartActivity.class);
        intent.putExtra("field_id", fid);
        intent.putExtra("ename", moduleName);
        SerializableMap serializableMap = new SerializableMap();
        if (definedObject.containsKey(fid)) {
            serializableMap.setObjectMap(definedObject.get(fid));
        } else {
            serializableMap.setObjectMap(new HashMap<String, Object>());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", serializableMap);
        intent.putExtras(bundle);
		context.startActivityForResult(intent, resultCode);
	}

	public static void applyMenuSelection(Intent data,
			Map<Integer, EditText> personButton,
			Map<Integer, String> definedSelectedValue, Map<Integer,Map<String,Object>> selectDepartData) {
		// EditText variant of applyMenuTreeSelection: the node map is saved in selectDepartData,
		// duplicate node ids are dropped with the same comma-wrapped check, and the joined names
		// are shown and stored.
		int fid = data.getIntExtra("field_id", 0);
		EditText button = personButton.get(fid);
		SerializableMap serializableMap = (SerializableMap) data
				.getExtras().get("map");
		Map<String, Object> map = serializableMap.getObjectMap();
		selectDepartData.put(fid, map);
		StringBuffer selectName = new StringBuffer();
		StringBuffer selectIds = new StringBuffer();
		for (Map.Entry<String, Object> entrySet : map.entrySet()) {
			MenuTreeNode node = (MenuTreeNode)entrySet.getValue();
			if (!("," + selectIds + ",").contains("," + node.getId()
					+ ",")) {
				selectName.append(node.getName()+ ",");
				selectIds.append(node.getId() + ",");
			}
		}
		if (TextUtils.isEmpty(selectName)) {
			button.setText("");
			definedSelectedValue.remove(fid);
		} else {
			button.setText(selectName.substring(0,
					selectName.lastIndexOf(",")));
			definedSelectedValue.put(fid, selectName.substring(0,
					selectName.lastIndexOf(",")));
		}

	}

	public static void startReviewSignature(int resultCode, Activity context,
			int id, String moduleName) {
		// Opens ReviewSignatureActivity with the field id under "id"; handleSignatureResult reads
		// that id back to find the button.
		Intent intent = new Intent(context, ReviewSignatureActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("ename", moduleName);
		context.startActivityForResult(intent, resultCode);
	}

	public static void addDefinedViews(Context context,
			Map<Integer, DefinedBean> definedInfoList, LinearLayout lldDefined) {
		// Builds read-only label-and-value rows for a detail screen. Labels longer than five
		// characters are cut to five plus "..." and a full-width colon, so "Contract amount"
		// becomes "Contr...：". Text-like and several choice ftypes show parsed field data. ftypes
		// 5 to 7 show data only for handle_type 1, or for customer sources as one row per known
		// key plus child beans. ftype 16 shows an image, and other ftypes add nothing.
		LinearLayout.LayoutParams lldParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lldParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The row margins are raw pixels, and lldParams2 is shared, its left margin reset to 15 px
		// before every use.
		lldParams.setMargins(0, 3, 20, 3);
		ImageLoader imageLoader = ImageLoader.getInstance();
		PrefsStore mPrefsUtil = new PrefsStore(context, "IDaoweiV7");
		for (Map.Entry<Integer, DefinedBean> entrySet : definedInfoList.entrySet()) {
			DefinedBean definedBean = entrySet.getValue();
			int field_type = definedBean.getFtype();
			if (field_type == 1
					|| field_type == 2
					|| field_type == 3
					|| field_type == 4
					|| field_type == 25
					|| field_type == 8
					|| field_type == 9
					|| field_type == 10
					|| field_type == 17
					|| field_type == 18
					|| field_type == 26
					|| field_type == 27
					|| field_type == 30
					|| field_type == 29
					|| field_type == 32) {
				LinearLayout llTmp = new LinearLayout(context);
				TextView tabName = new TextView(context);
				tabName.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				tabName.setTextSize(13);
				if(!TextUtils.isEmpty(definedBean.getTitle()) && definedBean.getTitle().length() > 5){
					tabName.setText(definedBean.getTitle().substring(0,5)+"...\uff1a");
				}else{
					tabName.setText(definedBean.getTitle() + "\uff1a");
				}
				TextView tabContent = new TextView(context);
				tabContent.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				tabContent.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				tabContent.setTextSize(15);
				// Line spacing uses a 1.1 multiplier with no extra pixels, giving slightly looser
				// lines.
				tabContent.setLineSpacing(0f, Float.parseFloat("1.1"));
				if(field_type == 1
						|| field_type == 2
						|| field_type == 3
						|| field_type == 17){
					// Phone numbers in free-text values become tappable links.
					tabContent.setAutoLinkMask(Linkify.PHONE_NUMBERS);
				}
				// Hints appear only when the value is empty: "no edit" for typed ftypes and ftype
				// 30, and "no choice" for selection ftypes.
				if (field_type == 1
						|| field_type == 2
						|| field_type == 3
						|| field_type == 4
						|| field_type == 30) {
					tabContent.setHint(R.string.no_edit);
				} else if (field_type == 25
						|| field_type == 8
						|| field_type == 9
						|| field_type == 10
						|| field_type == 18
						|| field_type == 26
						|| field_type == 27
						|| field_type == 29) {
					tabContent.setHint(R.string.no_choice);
				}
				// Field data is parsed from its JSON. ftype 17 shows its static data instead, and
				// ftype 29 with a non-empty value shows the procedure name from extMap rather than
				// the parsed value.
				String values = definedBean.getFieldData();
				values = JsonDataParser.parseFieldValue(values);
				if (field_type == 17) {
					values = definedBean.getData();
				} else if (field_type == 29 && !TextUtils.isEmpty(values)) {
					values = definedBean.extMap.procedureName;
				}
				// Long multi-line values are shortened to 50 characters plus "...", so a
				// 120-character note shows only its first 50 characters.
				if (field_type == 2 && values.length() > 50) {
					values = values.substring(0, 50) + "...";
				}
				tabContent.setText(values);
				llTmp.addView(tabName);
				lldParams2.setMargins(15, 0, 0, 0);
				llTmp.addView(tabContent, lldParams2);
				lldDefined.addView(llTmp, lldParams);
			} else if (field_type == 5
					|| field_type == 6
					|| field_type == 7) {
				LinearLayout llTmp = new LinearLayout(context);
				TextView tabName = new TextView(context);
				tabName.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				tabName.setTextSize(13);
				TextView tabContent = new TextView(context);
				tabContent.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				tabContent.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				tabContent.setTextSize(15);
				tabContent.setLineSpacing(0f, Float.parseFloat("1.1"));
				tabContent.setHint(R.string.no_choice);
				// handle_type 1 shows the parsed value under the shortened title in a single row.
				if (definedBean.getHandle_type() == 1) {
					if(!TextUtils.isEmpty(definedBean.getTitle()) && definedBean.getTitle().length() > 5){
						tabName.setText(definedBean.getTitle().substring(0,5)+"...\uff1a");
					}else{
						tabName.setText(definedBean.getTitle() + "\uff1a");
					}
					String values = JsonDataParser.parseFieldValue(definedBean.getFieldData());
					if (field_type == 17 && definedBean.getHandle_type() == 1 && !TextUtils.isEmpty(values)
							&& values.contains("|")) {
						values = values.replaceAll("\\|", "\n");
					}
					tabContent.setText(values);
					llTmp.addView(tabName);
					lldParams2.setMargins(15, 0, 0, 0);
					llTmp.addView(tabContent, lldParams2);
					lldDefined.addView(llTmp, lldParams);
				} else if (definedBean.getHandle_type() == 2) {
					// A field whose source data starts with "source:kehu" expands into one row per
					// recognised key of the parsed field map, each labelled from a string
					// resource. Unknown keys are skipped, and customer_name takes the field's own
					// shortened title.
					if(definedBean.getData().startsWith("source:kehu")){
						Map<String, String> companyMap = JsonDataParser.parseFieldMap(definedBean.getFieldData());
						if(companyMap.size()!=0){
							for (Map.Entry<String, String> entryCompanySet : companyMap.entrySet()) {
								LinearLayout llItem = new LinearLayout(context);
								TextView itemName = new TextView(context);
								itemName.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
								itemName.setTextSize(13);
								TextView itemContent = new TextView(context);
								itemContent.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
								itemContent.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
								itemContent.setTextSize(15);
								itemContent.setLineSpacing(0f, Float.parseFloat("1.1"));
								if("cs_intro".equals(entryCompanySet.getKey())
										|| "remark".equals(entryCompanySet.getKey())
										|| "cs_tele".equals(entryCompanySet.getKey())
										|| "phone".equals(entryCompanySet.getKey())
										|| "cs_fax".equals(entryCompanySet.getKey())
										|| "cs_website".equals(entryCompanySet.getKey())
										|| "cs_employ".equals(entryCompanySet.getKey())
										|| "cs_income".equals(entryCompanySet.getKey())
										|| "code".equals(entryCompanySet.getKey())
										|| "title".equals(entryCompanySet.getKey())
										|| "department".equals(entryCompanySet.getKey())
										|| "address".equals(entryCompanySet.getKey())
										|| "customer_name".equals(entryCompanySet.getKey())
										|| "level".equals(entryCompanySet.getKey())
										|| "area_id".equals(entryCompanySet.getKey())
										|| "center_id".equals(entryCompanySet.getKey())
										|| "cs_Industry".equals(entryCompanySet.getKey())
										|| "cs_id".equals(entryCompanySet.getKey())
										|| "customer_type".equals(entryCompanySet.getKey())
										|| "sex".equals(entryCompanySet.getKey())
										|| "province_city_country".equals(entryCompanySet.getKey())
										|| "customer_contacts".equals(entryCompanySet.getKey())){
									if ("cs_intro".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.cs_intro)+"\uff1a");
									} else if ("remark".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.customer_remark)+"\uff1a");
									} else if ("cs_tele".equals(entryCompanySet.getKey())
											|| "phone".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.visit_phone)+"\uff1a");
									} else if ("cs_fax".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.customer_fax)+"\uff1a");
									} else if ("cs_website".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.cs_website)+"\uff1a");
									} else if ("cs_employ".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.cs_employ)+"\uff1a");
									} else if ("cs_income".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.cs_income)+"\uff1a");
									} else if ("code".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.good_barcode_text)+"\uff1a");
									} else if ("title".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.sales_clue_position_text)+"\uff1a");
									} else if ("department".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.selfinfo_group)+"\uff1a");
									} else if ("address".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.customer_address)+"\uff1a");
									} else if ("customer_name".equals(entryCompanySet.getKey())) {
										if(!TextUtils.isEmpty(definedBean.getTitle()) && definedBean.getTitle().length() > 5){
											itemName.setText(definedBean.getTitle().substring(0,5)+"...\uff1a");
										}else{
											itemName.setText(definedBean.getTitle() + "\uff1a");
										}
									} else if ("level".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.customer_level)+"\uff1a");
									} else if ("area_id".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.colleague_area)+"\uff1a");
									} else if ("center_id".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.customer_center)+"\uff1a");
									} else if ("cs_Industry".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.customer_industy)+"\uff1a");
									} else if ("cs_id".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.status)+"\uff1a");
									} else if ("customer_type".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.customer_type_text)+"\uff1a");
									} else if ("sex".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.sales_clue_sex_text)+"\uff1a");
									} else if ("province_city_country".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.sales_clue_city_text)+"\uff1a");
									} else if ("customer_contacts".equals(entryCompanySet.getKey())) {
										itemName.setText(context.getString(R.string.customer_contacts_text)+"\uff1a");
									}
									itemContent.setText(entryCompanySet.getValue());
									llItem.addView(itemName);
									lldParams2.setMargins(15, 0, 0, 0);
									llItem.addView(itemContent, lldParams2);
									lldDefined.addView(llItem, lldParams);
								}
							}
						}else {
							if(!TextUtils.isEmpty(definedBean.getTitle()) && definedBean.getTitle().length() > 5){
								tabName.setText(definedBean.getTitle().substring(0,5)+"...\uff1a");
							}else{
								tabName.setText(definedBean.getTitle() + "\uff1a");
							}
							llTmp.addView(tabName);
							lldParams2.setMargins(15, 0, 0, 0);
							llTmp.addView(tabContent, lldParams2);
							lldDefined.addView(llTmp, lldParams);
						}
						// Child beans in extobj add their own rows for the listed ftypes, with the
						// same shortened titles, hints and '|' to line-break rule.
						if (definedBean.extobj.size() != 0) {
							for (int j = 0; j < definedBean.extobj.size(); j++) {
								DefinedBean definedBeanChild = definedBean.extobj.get(j);
								int field_typeChild = definedBeanChild.getFtype();
								if (field_typeChild == 1
										|| field_typeChild == 2
										|| field_typeChild == 3
										|| field_typeChild == 4
										|| field_typeChild == 5
										|| field_typeChild == 6
										|| field_typeChild == 25
										|| field_typeChild == 7
										|| field_typeChild == 8
										|| field_typeChild == 9
										|| field_typeChild == 10
										|| field_typeChild == 17
										|| field_typeChild == 18
										|| field_typeChild == 26
										|| field_typeChild == 27) {
									LinearLayout llTmpContent = new LinearLayout(context);
									TextView tabNameContent = new TextView(context);
									tabNameContent.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
									tabNameContent.setTextSize(13);
									if(!TextUtils.isEmpty(definedBeanChild.getTitle()) && definedBeanChild.getTitle().length() > 5){
										tabNameContent.setText(definedBeanChild.getTitle().substring(0,5)+"...\uff1a");
									}else{
										tabNameContent.setText(definedBeanChild.getTitle() + "\uff1a");
									}
									TextView tabContentContent = new TextView(context);
									tabContentContent.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
									tabContentContent.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
									tabContentContent.setTextSize(15);
									tabContentContent.setLineSpacing(0f, Float.parseFloat("1.1"));
									if(field_typeChild == 1
											|| field_typeChild == 2
											|| field_typeChild == 3
											|| field_typeChild == 17){
										tabContentContent.setAutoLinkMask(Linkify.PHONE_NUMBERS);
									}
									if (field_typeChild == 1
											|| field_typeChild == 2
											|| field_typeChild == 3
											|| field_typeChild == 4) {
										tabContentContent.setHint(R.string.no_edit);
									} else if (field_typeChild == 5
											|| field_typeChild == 6
											|| field_typeChild == 25
											|| field_typeChild == 7
											|| field_typeChild == 8
											|| field_typeChild == 9
											|| field_typeChild == 10
											|| field_typeChild == 18
											|| field_typeChild == 26
											|| field_typeChild == 27) {
										tabContentContent.setHint(R.string.no_choice);
									}
									String valuesAll = definedBeanChild.getFieldData();
									valuesAll = JsonDataParser.parseFieldValue(valuesAll);
									if(field_typeChild == 17 && definedBeanChild.getHandle_type() == 1
											&& !TextUtils.isEmpty(valuesAll) && valuesAll.contains("|")){
										valuesAll = valuesAll.replaceAll("\\|", "\n");
									}
									tabContentContent.setText(valuesAll);
									llTmpContent.addView(tabNameContent);
									lldParams2.setMargins(15, 0, 0, 0);
									llTmpContent.addView(tabContentContent, lldParams2);
									lldDefined.addView(llTmpContent, lldParams);
								}
							}
						}
					} else if(definedBean.getData().startsWith("source")){
						if(!TextUtils.isEmpty(definedBean.getTitle()) && definedBean.getTitle().length() > 5){
							tabName.setText(definedBean.getTitle().substring(0,5)+"...\uff1a");
						}else{
							tabName.setText(definedBean.getTitle() + "\uff1a");
						}
						String values = definedBean.getFieldData();
						values = JsonDataParser.parseFieldValue(values);
						tabContent.setText(values);
						llTmp.addView(tabName);
						lldParams2.setMargins(15, 0, 0, 0);
						llTmp.addView(tabContent, lldParams2);
						lldDefined.addView(llTmp, lldParams);
					}
				}
			} else if(field_type == 16){
				LinearLayout llTmp = new LinearLayout(context);
				TextView tabName = new TextView(context);
				tabName.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				tabName.setTextSize(13);
				if(!TextUtils.isEmpty(definedBean.getTitle()) && definedBean.getTitle().length() > 5){
					tabName.setText(definedBean.getTitle().substring(0,5)+"...\uff1a");
				}else{
					tabName.setText(definedBean.getTitle() + "\uff1a");
				}
				llTmp.addView(tabName);
				ImageView tabContent = new ImageView(context);
				tabContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Empty image data leaves an empty ImageView beside the title. A relative path
				// gets the "headphotosrc" prefix before loading.
				String fieldData = JsonDataParser.parseFieldValue(definedBean.getFieldData());
				if (!TextUtils.isEmpty(fieldData)) {
					if (!fieldData.startsWith("http")) {
						fieldData = mPrefsUtil.getString("headphotosrc")
								+ fieldData;
					}
					imageLoader.displayImage(fieldData,
							tabContent, ImageOptions.getDisplayOptions());
				}
				lldParams2.setMargins(15, 0, 0, 0);
				llTmp.addView(tabContent, lldParams2);
				lldDefined.addView(llTmp, lldParams);
			}
		}
	}

    /**
     * 查看原图
     */
    public static void openImagePreview(Context context, Map<Integer, String> selectedPhoto, int relationFieldId) {
        // Opens ImageShowActivity on a single image: the path stored for relationFieldId becomes a
        // one-item list shown from position 0 with flag 4. An empty or missing path opens nothing.
        List<String> imagePaths = new ArrayList<>();
        String path = selectedPhoto.get(relationFieldId);
        if (!TextUtils.isEmpty(path)) {
            imagePaths.add(path);
            Intent intent = new Intent(context, ImageShowActivity.class);
            // The cast holds because the list was created as an ArrayList just above.
            intent.putStringArrayListExtra("imagelist", (ArrayList<String>) imagePaths);
            intent.putExtra("position", 0);
            intent.putExtra("flag", 4);
            context.startActivity(intent);
        }
    }

    /**
     * 构造主从关系表
     */
    public static void buildMasterRelation(int mode, DefinedBean bean, Map<Integer, DefinedBean> map, Map<Integer, Set<Integer>> relationFieldIdMap) {
        // Registers the master-to-dependent link for a master-linked field in advance, using the
        // same parsing and master lookup as openRelationMasterChoice but without reading
        // selections or opening anything. mode 0 uses field_id for both ends, and other modes
        // relation_id. Unparseable data, another prefix, a missing ename part or an unknown master
        // leaves the map unchanged.
        OptionGroup groupsData = JsonDataParser.parseFilterGroups(bean.getData());
        if(groupsData != null) {
            String data = groupsData.name;
            if(!TextUtils.isEmpty(data) && data.startsWith("relation:master:")) {
                String[] ename = data.split(":");
                if(ename.length > 2) {
                    //找到相关字段控件
                    DefinedBean masterFieldId = null;
                    for (Map.Entry<Integer, DefinedBean> map_entry : map.entrySet()) {
                        if(map_entry.getValue().getEname().equals(ename[2])){
                            masterFieldId = map_entry.getValue();
                            break;
                        }
                    }
                    if(masterFieldId != null){
                        int main_field_id = mode == 0 ? masterFieldId.getField_id() : masterFieldId.getRelation_id();
                        // A HashSet per master keeps each dependent only once, even when this runs
                        // repeatedly for the same bean.
                        if(relationFieldIdMap.containsKey(main_field_id)) {
                            if(mode == 0) {
                                relationFieldIdMap.get(main_field_id).add(bean.getField_id());
                            } else {
                                relationFieldIdMap.get(main_field_id).add(bean.getRelation_id());
                            }
                        } else {
                            Set<Integer> idList = new HashSet<>();
                            if(mode == 0) {
                                idList.add(bean.getField_id());
                            } else {
                                idList.add(bean.getRelation_id());
                            }
                            relationFieldIdMap.put(main_field_id, idList);
                        }
                    }
                }
            }
        }
    }

    /**
     * 开启扫码
     */
    public static void startCaptureWithPermission(Activity activity, int requestCode, int id) {
        // Opens the scanner only when the camera and storage permissions are already granted.
        // Otherwise a toast is shown, and no permission request is made here. The field id travels
        // as "id" so fillDecodedText can find the box.
        if(EasyPermissions.hasPermissions(activity, PermissionUtils.cameraStoragePermissions)) {
            Intent intent = new Intent(activity, CaptureActivity.class);
            intent.putExtra("id", id);
            activity.startActivityForResult(intent, requestCode);
        } else {
            ToastCompat.makeToast(activity, R.string.permission_photo_denied_hint, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 扫码填充文本框
     */
    public static void fillDecodedText(Intent data, Map<Integer, EditText> editText) {
        // Writes the scanner's "decode" text into the EditText registered under the returned "id".
        // It does not touch any value map, so the text is read from the box when the form is
        // submitted.
        int id = data.getIntExtra("id", 0);
        String decode = data.getStringExtra("decode");
        editText.get(id).setText(decode);
    }

    /**
     * 选择
     */
    public static void startSelectAction(int type, Intent data, int requestCode, Activity activity, Map<Integer, DefinedBean> definedBeanMap) {
        // Uses a scan result as a search condition: the decoded text is sent as "cond" with flag 1
        // to DefinedAddSelectActionActivity for the bean registered under "id". choiceFlag is 7
        // for type 0 and 8 for type 1; other types send no choiceFlag.
        int id = data.getIntExtra("id", 0);
        String cond = data.getStringExtra("decode");
        DefinedBean bean = definedBeanMap.get(id);
        Intent intent = new Intent(activity, DefinedAddSelectActionActivity.class);
        if(type == 0) {
            intent.putExtra("choiceFlag", 7);
        } else if(type == 1) {
            intent.putExtra("choiceFlag", 8);
        }
        intent.putExtra("bean", bean);
        intent.putExtra("flag", 1);
        intent.putExtra("cond", cond);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 设置自定义字段表单数据（公式）
     */
    public static String formatDefinedData(int mode, Context context, DefinedBean bean, Map<Integer, DefinedBean> definedBeanMap
            , Map<Integer, EditText> editText
            , Map<Integer, Button> button
            , Map<Integer, String> productDataInputAllPriceViewMap
            , Map<Integer, TextView> textView) {
        //1.构建registers 数据
        Map<String, String> registers = new HashMap<>();//公式中引用的字段数据
        Map<String, String> regnames = new HashMap<>();//字段名称
        // Every bean contributes a register named "f:"+ename, so the formula in bean.getData() can
        // refer to any field by its ename. regnames maps the same key to the field's title, and
        // both maps go to FormulaParser.buildExpression.
        for (Map.Entry<Integer, DefinedBean> map_entry : definedBeanMap.entrySet()) {
            DefinedBean definedBean = map_entry.getValue();
            int ftype = definedBean.getFtype();
            // Typed ftypes 1 to 4 read trimmed EditText text, and choice ftypes 5 to 7 read the
            // button label. mode 0 looks views up by field_id and other modes by relation_id, and
            // the view must exist in that map.
            if (ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4) {
                registers.put("f:" + definedBean.getEname(), mode == 0 ?
                        editText.get(definedBean.getField_id()).getText().toString().trim() :
                        editText.get(definedBean.getRelation_id()).getText().toString().trim());
                regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
            } else if (ftype == 5 || ftype == 6 || ftype == 7) {
                registers.put("f:" + definedBean.getEname(),
                        mode == 0 ? button.get(definedBean.getField_id()).getText().toString() : button.get(definedBean.getRelation_id()).getText().toString());
                regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
            } else if (ftype == 25) {
                // ftype 25 depends on its source. "source" data reads the button, "from" data
                // reads the linked TextView or an empty string when none is registered, and handle
                // types other than 2 read the EditText. Data under handle_type 2 with any other
                // prefix adds no register.
                if (definedBean.getHandle_type() == 2) {
                    if (definedBean.getData().startsWith("source")) {
                        registers.put("f:" + definedBean.getEname(),
                                mode == 0 ? button.get(definedBean.getField_id()).getText().toString() : button.get(definedBean.getRelation_id()).getText().toString());
                        regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                    } else if (definedBean.getData().startsWith("from")) {
                        if(mode == 0){
                            if(!textView.containsKey(definedBean.getField_id())){
                                registers.put("f:" + definedBean.getEname(), "");
                                regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                            }else {
                                registers.put("f:" + definedBean.getEname(), textView.get(definedBean.getField_id()).getText().toString());
                                regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                            }
                        }else {
                            if(!textView.containsKey(definedBean.getRelation_id())){
                                registers.put("f:" + definedBean.getEname(), "");
                                regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                            }else {
                                registers.put("f:" + definedBean.getEname(), textView.get(definedBean.getRelation_id()).getText().toString());
                                regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                            }
                        }
                    }
                } else {
                    registers.put("f:" + definedBean.getEname(),
                            mode == 0 ? editText.get(definedBean.getField_id()).getText().toString().trim() :
                                    editText.get(definedBean.getRelation_id()).getText().toString().trim());
                    regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                }
            }else if (ftype == 17) {
                // Read-only text fields register their TextView's current text, or an empty string
                // when none is registered, so a formula referencing them still resolves.
                if(mode == 0){
                    if(!textView.containsKey(definedBean.getField_id())){
                        registers.put("f:" + definedBean.getEname(), "");
                        regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                    }else {
                        registers.put("f:" + definedBean.getEname(), textView.get(definedBean.getField_id()).getText().toString());
                        regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                    }
                }else {
                    if(!textView.containsKey(definedBean.getRelation_id())){
                        registers.put("f:" + definedBean.getEname(), "");
                        regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                    }else {
                        registers.put("f:" + definedBean.getEname(), textView.get(definedBean.getRelation_id()).getText().toString());
                        regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                    }
                }
            }else {
                //公式引用了该字段的 _allprice 时取其合计值
                if(bean.getData().contains("f:"+definedBean.getEname() + "_allprice")){
                    registers.put("f:"+definedBean.getEname() + "_allprice", productDataInputAllPriceViewMap.get(definedBean.getField_id()));
                    regnames.put("f:"+definedBean.getEname() + "_allprice", definedBean.getTitle());
                }
            }
        }
        // The expression is built from the formula text with the registers substituted, and the
        // caller receives the returned string.
        return FormulaParser.buildExpression(context, bean.getData(), registers, regnames);
    }

    /*
     * 检查必填字段
     * return false:必填字段没有填写完整
     *        true:必填字段已填写完整
     */
    public static boolean checkRequiredFields(Context context, int mode, Map<Integer, DefinedBean> definedBeanMap
            , IDaoweiApplication application
            , Map<Integer, EditText> editText
            , Map<Integer, String> productDataInputAllPriceViewMap
            , String bill_type, int bill_action_type, int relationFieldId) {
        // Walks the beans in map order and stops at the first required field (ismust 1) that has
        // no value, showing a toast of its title plus the must-fill text and returning false. true
        // means every required field has something. tableFieldId follows mode: field_id for 0,
        // relation_id otherwise.
        for (Map.Entry<Integer, DefinedBean> map_entry : definedBeanMap.entrySet()) {
            DefinedBean definedBean = map_entry.getValue();
            int tableFieldId = mode == 0 ? definedBean.getField_id() : definedBean.getRelation_id();
            if (definedBean.getIsmust() == 1) {
                // Typed fields need a non-blank trimmed EditText text; a field with no registered
                // EditText counts as empty.
                if (definedBean.getFtype() == 1 || definedBean.getFtype() == 2 || definedBean.getFtype() == 3 || definedBean.getFtype() == 4) {
                    if(!editText.containsKey(tableFieldId) || TextUtils.isEmpty(editText.get(tableFieldId).getText().toString().trim())){
                        ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else if (definedBean.getFtype() == 5 || definedBean.getFtype() == 6 || definedBean.getFtype() == 7
                        || definedBean.getFtype() == 8
                        || definedBean.getFtype() == 9 || definedBean.getFtype() == 10
                        || definedBean.getFtype() == 18
                        || definedBean.getFtype() == 20
                        || definedBean.getFtype() == 21 || definedBean.getFtype() == 22 || definedBean.getFtype() == 23
                        || definedBean.getFtype() == 26 || definedBean.getFtype() == 27 || definedBean.getFtype() == 24
                        || definedBean.getFtype() == 28 || definedBean.getFtype() == 32) {
                    // Selection-style ftypes are checked in productDataInputAllPriceViewMap by id;
                    // a missing or empty entry fails the check.
                    if(!productDataInputAllPriceViewMap.containsKey(tableFieldId) || TextUtils.isEmpty(productDataInputAllPriceViewMap.get(tableFieldId))){
                        ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else if (definedBean.getFtype() == 25) {
                    // ftype 25 with handle_type 2 is checked only when its data starts with
                    // "source", and then in the value map. Other handle types are checked through
                    // their EditText.
                    if (definedBean.getHandle_type() == 2) {
                        if (definedBean.getData().startsWith("source")) {
                            if (!productDataInputAllPriceViewMap.containsKey(tableFieldId) || TextUtils.isEmpty(productDataInputAllPriceViewMap.get(tableFieldId))) {
                                ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                        Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        }
                    } else {
                        if(!editText.containsKey(tableFieldId) || TextUtils.isEmpty(editText.get(tableFieldId).getText().toString().trim())){
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }  else if (definedBean.getFtype() == 11 || definedBean.getFtype() == 12 || definedBean.getFtype() == 31) {
                    //图片
                    if (mode == 0) {
                        // Image fields on the main table need a non-empty list in the
                        // application's image map under the field id. Sub-tables look in the row's
                        // table image map (relationFieldId) under the ename.
                        if(application.getImageListMap() == null
                            || application.getImageListMap().size() == 0
                            || application.getImageListMap().get(tableFieldId) == null
                            || ((List) application.getImageListMap().get(tableFieldId)).size() == 0) {
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        List<UploadBitmapBean> images = (List) application.getTableImageMap(relationFieldId).get(definedBean.getEname());
                        if(images == null || images.size() == 0) {
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                } else if (definedBean.getFtype() == 13) {
                    //语音
                    if (mode == 0) {
                        // Voice fields use the same two lookups: by id in the voice list map for
                        // the main table, or by ename in the row's table voice map.
                        if(application.getVoiceListMap() == null
                                || application.getVoiceListMap().size() == 0
                                || application.getVoiceListMap().get(tableFieldId) == null
                                || ((List) application.getVoiceListMap().get(tableFieldId)).size() == 0) {
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        List<UploadVoiceBean> voices = (List) application.getTableVoiceMap(relationFieldId).get(definedBean.getEname());
                        if(voices == null || voices.size() == 0) {
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                } else if (definedBean.getFtype() == 14) {
                    //附件
                    if (mode == 0) {
                        // Attachment fields follow the same pattern with the file list map and the
                        // row's table file map.
                        if(application.getFileListMap() == null
                                || application.getFileListMap().size() == 0
                                || application.getFileListMap().get(tableFieldId) == null
                                || ((List) application.getFileListMap().get(tableFieldId)).size() == 0) {
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        List<UploadFileBean> files = (List) application.getTableFileMap(relationFieldId).get(definedBean.getEname());
                        if(files == null || files.size() == 0) {
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                } else if (definedBean.getFtype() == 33) {
                    // ftype 33 is enforced only for the main table; in sub-tables a required field
                    // of this type passes empty.
                    if (mode == 0) {
                        if(application.getExtraFieldListMap() == null
                                || application.getExtraFieldListMap().size() == 0
                                || application.getExtraFieldListMap().get(tableFieldId) == null
                                || ((List) application.getExtraFieldListMap().get(tableFieldId)).size() == 0) {
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                } else if (definedBean.getFtype() == 15) {
                    // ftype 15 is looked up by tableFieldId in the field list map in both modes.
                    if(application.getFieldListMap() == null
                            || application.getFieldListMap().size() == 0
                            || application.getFieldListMap().get(tableFieldId) == null
                            || ((List) application.getFieldListMap().get(tableFieldId)).size() == 0) {
                        ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else if (definedBean.getFtype() == 17) {
                    // ftype 17 is enforced only for customer-sourced data under handle_type 2 or
                    // for handle_type 3, both checked in the value map; other text-only fields
                    // always pass.
                    if((definedBean.getHandle_type() == 2 && !TextUtils.isEmpty(definedBean.getData()) && definedBean.getData().startsWith("source:kehu")) || definedBean.getHandle_type() == 3){
                        if(!productDataInputAllPriceViewMap.containsKey(tableFieldId) || TextUtils.isEmpty(productDataInputAllPriceViewMap.get(tableFieldId))){
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                } else if (definedBean.getFtype() == 19) {
                    // When bill_action_type is 0 or 2, or is 3, 4, 6 or 7 with no bill_type, the
                    // field needs at least one selected item or group. In every other case it
                    // fails only when nothing is selected while candidates exist.
                    if(bill_action_type == 0
                            || bill_action_type == 2
                            || (bill_action_type == 3 && TextUtils.isEmpty(bill_type))
                            || (bill_action_type == 6 && TextUtils.isEmpty(bill_type))
                            || (bill_action_type == 7 && TextUtils.isEmpty(bill_type))
                            || (bill_action_type == 4 && TextUtils.isEmpty(bill_type))) {
                        if((application.getSelectedList(tableFieldId) == null
                                || application.getSelectedList(tableFieldId).size() == 0)
                                && (application.getSelectedGroupList(tableFieldId) == null
                                || application.getSelectedGroupList(tableFieldId).size() == 0)) {
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        // 只有存在可选项时才要求选择
                        if((application.getSelectedList(tableFieldId) == null
                                || application.getSelectedList(tableFieldId).size() == 0)
                                && (application.getSelectedGroupList(tableFieldId) == null
                                || application.getSelectedGroupList(tableFieldId).size() == 0)) {
                            if( (application.getCandidateList(tableFieldId) != null
                                    && application.getCandidateList(tableFieldId).size() != 0)) {
                                ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                        Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * 验证自定义字段必填
     *
     * @param context
     * @param requestFields   自定义字段key
     * @param filedEdittexts  自定义控件
     * @return true 表示验证通过，false 表示验证失败
     */
    public static boolean validateRequiredFields(int type, Context context, List<String> requestFields,
                                                 Map<String, EditText> filedEdittexts, Map<String, String> mapIds, List<ContactInfoBean> mapContacts,
                                                 int sourceType, IDaoweiApplication application) {
        // Checks built-in fields named in requestFields, in list order, and returns false at the
        // first one lacking a value after a toast with its label. Text keys are read from
        // filedEdittexts, selection keys from mapIds under their own name, and customer_type from
        // mapIds under "cs_type".
        for (int i = 0; i < requestFields.size(); i++) { // 必填项输入判断提示
            if ("cs_intro".equals(requestFields.get(i)) || "remark".equals(requestFields.get(i)) || "cs_tele".equals(requestFields.get(i)) || "cs_fax".equals(requestFields.get(i)) || "cs_website".equals(requestFields.get(i)) || "cs_employ".equals(requestFields.get(i)) || "cs_income".equals(requestFields.get(i)) || "code".equals(requestFields.get(i)) || "title".equals(requestFields.get(i)) || "department".equals(requestFields.get(i)) || "phone".equals(requestFields.get(i)) || "address".equals(requestFields.get(i)) || "content".equals(requestFields.get(i)) || "friend".equals(requestFields.get(i)) || "customer_sign_user".equals(requestFields.get(i)) || "ex_desc".equals(requestFields.get(i)) || "problem".equals(requestFields.get(i)) || "solution".equals(requestFields.get(i))) {
                // A listed text key with no registered EditText counts as empty, the same as blank
                // text.
                if (!filedEdittexts.containsKey(requestFields.get(i)) || TextUtils.isEmpty(filedEdittexts.get(requestFields.get(i)).getText().toString().trim())) {
                    if ("cs_intro".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.cs_intro) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    } else if ("remark".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.customer_remark) + context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("cs_tele".equals(requestFields.get(i))||"phone".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.visit_phone) + context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT)
                                .show();
                    } else if ("cs_fax".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.customer_fax) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT)
                                .show();
                    } else if ("cs_website".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.cs_website) + context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("cs_employ".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.cs_employ) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT)
                                .show();
                    } else if ("cs_income".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.cs_income) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT)
                                .show();
                    } else if ("code".equals(requestFields.get(i))) {
                        // The "code" label depends on type: 3 uses the contract-code label and
                        // everything else the barcode label. "content" has three labels, for type
                        // 2, 3 and the rest.
                        if(type == 3){
                            ToastCompat.makeToast(context, context.getString(R.string.sales_contract_add_code) + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                        } else{
                            ToastCompat.makeToast(context, context.getString(R.string.good_barcode_text) +
                                            context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if ("title".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.sales_clue_position_text) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("department".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.selfinfo_group) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("address".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.customer_address) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("content".equals(requestFields.get(i))) {
                        if(type == 2){
                            ToastCompat.makeToast(context, context.getString(R.string.marketchance_add_desc_text) +
                                            context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                        }else if(type == 3){
                            ToastCompat.makeToast(context, context.getString(R.string.sales_remark_text) +
                                            context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                        }else {
                            ToastCompat.makeToast(context, context.getString(R.string.sales_clue_remark_text) +
                                            context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if ("friend".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.marketchance_add_parter_text) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("customer_sign_user".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.sales_contract_add_csignperson) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("ex_desc".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.visit_tv_result_hint) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("problem".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.visit_tv_problem_text) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("solution".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.visit_tv_solution_hint) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    }

                    return false;

                }
            } else if ("level".equals(requestFields.get(i)) || "area_id".equals(requestFields.get(i)) || "center_id".equals(requestFields.get(i)) || "cs_Industry".equals(requestFields.get(i)) || "cs_id".equals(requestFields.get(i)) || "sex".equals(requestFields.get(i)) || "province_city_country".equals(requestFields.get(i)) || "clue_source".equals(requestFields.get(i)) || "contacts_ids".equals(requestFields.get(i)) || "opponent".equals(requestFields.get(i)) || "chance_source".equals(requestFields.get(i)) || "chance_id".equals(requestFields.get(i)) || "number".equals(requestFields.get(i)) || "meetwith".equals(requestFields.get(i))) {
                // Selection keys fail when mapIds has no entry or an empty one. meetwith shows a
                // dedicated prompt rather than its label plus the must-fill text.
                if (!mapIds.containsKey(requestFields.get(i)) || TextUtils.isEmpty(mapIds.get(requestFields.get(i)))) {
                    if ("level".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.customer_level) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT)
                                .show();
                    } else if ("area_id".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.colleague_area) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT)
                                .show();
                    } else if ("center_id".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.customer_center) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT)
                                .show();
                    } else if ("cs_Industry".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.customer_industy) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT)
                                .show();
                    } else if ("cs_id".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.status) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    } else if ("sex".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.sales_clue_sex_text) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    } else if ("province_city_country".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.sales_clue_city_text) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    } else if ("clue_source".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.sales_clue_source_text) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    } else if ("contacts_ids".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.customer_contacts_text) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    } else if ("opponent".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.marketchance_add_complete_text) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("chance_source".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.marketchance_add_source_text) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("chance_id".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.sales_chance_add_name_text) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("number".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.sales_contract_add_paydurtion) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("meetwith".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, R.string.visit_select_meetwith, Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            } else if ("customer_type".equals(requestFields.get(i))) { // 选择客户类型为必填时
                if (!mapIds.containsKey("cs_type") || TextUtils.isEmpty(mapIds.get("cs_type"))) {
                    ToastCompat.makeToast(context, context.getString(R.string.customer_type_text) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else if ("customer_contacts".equals(requestFields.get(i))) {
                // 选择客户联系人为必填时
                if (type == 0 && (sourceType == 0 || sourceType == 2 || sourceType == 3 || sourceType == 4 || sourceType == 5 || sourceType == 6)) {
                    if (mapContacts.size() == 0) {
                        ToastCompat.makeToast(context, context.getString(R.string.customer_contacts_text) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                        return false;

                    }
                }
            }else if ("customer_logo".equals(requestFields.get(i))) {
                // 客户logo为必填时
                if (application.getPendingBitmaps().size() == 0) {
                    // A required logo is satisfied by any pending bitmap in the application, not
                    // by one tied to this key.
                    ToastCompat.makeToast(context, context.getString(R.string.customer_photo) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }else if("attachment".equals(requestFields.get(i))){
                // A required attachment passes if any of the four pending lists (bitmaps, upload
                // files, voices, files) has an entry.
                if(application.getPendingBitmaps().size() == 0 && application.getUploadFiles().size() == 0
                        && application.getUploadVoices().size() == 0 && application.getPendingFiles().size() == 0) {
                    ToastCompat.makeToast(context, context.getString(R.string.daily_summery_file) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    public static void buildFormViews(Context context, Map<Integer, DefinedBean> mapDefinedBean, LinearLayout container, Map<Integer, EditText> filedEdittexts, Map<Integer, TextInputLayout> filedTextinputlayouts, Map<Integer, ImageView> filedLogo, Map<Integer, String> filedLogoUrl) {

        // Builds a floating-hint variant of the form. Each typed ftype is an EditText inside a
        // TextInputLayout whose hint is the title, followed by a 1-px line. Only handle_type 1
        // prefills; there is no hint-only mode here. Choice and attachment ftypes get a disabled
        // EditText with an arrow inside a clickable, focusable layout, which is recorded in
        // filedTextinputlayouts for the caller's tap handling.
        ImageLoader imageLoader = ImageLoader.getInstance();

        PrefsStore prefsStore = new PrefsStore(context, "IDaoweiV7");

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        lineParams.setMargins(0, 0, 0, 0);
        layoutParams.setMargins(0, 0, 0, 0);
        params.setMargins(0, 0, 0, 0);

        for (Map.Entry<Integer, DefinedBean> entry : mapDefinedBean.entrySet()) {
            DefinedBean definedBean = entry.getValue();
            int ftype = definedBean.getFtype();
            int fieldId = definedBean.getField_id();
            if (ftype == 1) { // 文本框
                final TextInputLayout mTextInputLayout = new TextInputLayout(context);
                mTextInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                // Null backgrounds remove the default EditText underline, so the 1-px line added
                // after each field is the only divider.
                mTextInputLayout.setBackgroundDrawable(null);
                mTextInputLayout.setHint(definedBean.getTitle());
                mTextInputLayout.setOrientation(LinearLayout.HORIZONTAL);
                mTextInputLayout.setPadding(0, AppUtils.dpToPx(context, 5.0F), 0, AppUtils.dpToPx(context, 5.0F));
                mTextInputLayout.setHintTextAppearance(R.style.TextInputLayoutHintAppearance);

                final EditText mEditText = new EditText(context);
                mEditText.setBackgroundDrawable(null);
                mEditText.setId(fieldId);
                mEditText.setGravity(Gravity.CENTER_VERTICAL);
                mEditText.setPadding(0, 0, AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 5.0F));
                mEditText.setSingleLine(true);
                mEditText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                mEditText.setTextSize(16);
                mEditText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                if (definedBean.getHandle_type() == 1) {
                    mEditText.setText(definedBean.getData());
                }
                mTextInputLayout.addView(mEditText, params);
                filedEdittexts.put(fieldId, mEditText);
                container.addView(mTextInputLayout, layoutParams);

                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                container.addView(line, lineParams);

            } else if (ftype == 2) { // 文本域
                final TextInputLayout mTextInputLayout = new TextInputLayout(context);
                mTextInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                mTextInputLayout.setBackgroundDrawable(null);
                mTextInputLayout.setHint(definedBean.getTitle());
                mTextInputLayout.setOrientation(LinearLayout.HORIZONTAL);
                mTextInputLayout.setPadding(0, AppUtils.dpToPx(context, 5.0F), 0, AppUtils.dpToPx(context, 5.0F));
                mTextInputLayout.setHintTextAppearance(R.style.TextInputLayoutHintAppearance);

                final EditText mEditText = new EditText(context);
                mEditText.setBackgroundDrawable(null);
                mEditText.setId(fieldId);
                mEditText.setMinLines(4);
                mEditText.setGravity(Gravity.TOP | Gravity.LEFT);
                mEditText.setPadding(0, 0, AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 5.0F));
                mEditText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                mEditText.setTextSize(16);
                mEditText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                if (definedBean.getHandle_type() == 1) {
                    mEditText.setText(definedBean.getData());

                }
                mTextInputLayout.addView(mEditText, params);
                filedEdittexts.put(fieldId, mEditText);
                container.addView(mTextInputLayout, layoutParams);

                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                container.addView(line, lineParams);

            } else if (ftype == 3) { // 手机
                final TextInputLayout mTextInputLayout = new TextInputLayout(context);
                mTextInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                mTextInputLayout.setBackgroundDrawable(null);
                mTextInputLayout.setHint(definedBean.getTitle());
                mTextInputLayout.setOrientation(LinearLayout.HORIZONTAL);
                mTextInputLayout.setPadding(0, AppUtils.dpToPx(context, 5.0F), 0, AppUtils.dpToPx(context, 5.0F));
                mTextInputLayout.setHintTextAppearance(R.style.TextInputLayoutHintAppearance);

                final EditText mEditText = new EditText(context);
                mEditText.setBackgroundDrawable(null);
                mEditText.setId(fieldId);
                mEditText.setGravity(Gravity.CENTER_VERTICAL);
                mEditText.setPadding(0, 0, AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 5.0F));
                mEditText.setSingleLine(true);
                mEditText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                mEditText.setTextSize(16);
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);// 手机号
                mEditText.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
                mEditText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                if (definedBean.getHandle_type() == 1) {
                    mEditText.setText(definedBean.getData());
                }
                mTextInputLayout.addView(mEditText, params);
                filedEdittexts.put(fieldId, mEditText);
                container.addView(mTextInputLayout, layoutParams);

                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                container.addView(line, lineParams);

            } else if (ftype == 4) { // 数字
                final TextInputLayout mTextInputLayout = new TextInputLayout(context);
                mTextInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                mTextInputLayout.setBackgroundDrawable(null);
                mTextInputLayout.setHint(definedBean.getTitle());
                mTextInputLayout.setOrientation(LinearLayout.HORIZONTAL);
                mTextInputLayout.setPadding(0, AppUtils.dpToPx(context, 5.0F), 0, AppUtils.dpToPx(context, 5.0F));
                mTextInputLayout.setHintTextAppearance(R.style.TextInputLayoutHintAppearance);

                final EditText mEditText = new EditText(context);
                mEditText.setBackgroundDrawable(null);
                mEditText.setId(fieldId);
                mEditText.setGravity(Gravity.CENTER_VERTICAL);
                mEditText.setPadding(0, 0, AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 5.0F));
                mEditText.setSingleLine(true);
                mEditText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                mEditText.setTextSize(16);
                mEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);// 数字
                mEditText.setKeyListener(DigitsKeyListener.getInstance("1234567890.-"));
                mEditText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                if (definedBean.getHandle_type() == 1) {
                    mEditText.setText(definedBean.getData());
                }
                mTextInputLayout.addView(mEditText, params);
                filedEdittexts.put(fieldId, mEditText);

                container.addView(mTextInputLayout, layoutParams);
                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                container.addView(line, lineParams);
            } else if (ftype == 5 || ftype == 6 || ftype == 7 || ftype == 8 || ftype == 9 || ftype == 10 || ftype == 18 || ftype == 26 || ftype == 27 || ftype == 11 || ftype == 12 || ftype == 13 || ftype == 14 || ftype == 33) { // 选择类字段
                final TextInputLayout mTextInputLayout = new TextInputLayout(context);
                mTextInputLayout.setId(fieldId);
                mTextInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                mTextInputLayout.setBackgroundResource(R.drawable.main_item_selector);
                mTextInputLayout.setHint(definedBean.getTitle());
                mTextInputLayout.setOrientation(LinearLayout.HORIZONTAL);
                mTextInputLayout.setPadding(0, AppUtils.dpToPx(context, 5.0F), 0, AppUtils.dpToPx(context, 5.0F));
                mTextInputLayout.setHintTextAppearance(R.style.TextInputLayoutHintAppearance);
                mTextInputLayout.setClickable(true);
                mTextInputLayout.setFocusable(true);

                final EditText mEditText = new EditText(context);
                mEditText.setBackgroundDrawable(null);
                mEditText.setId(fieldId);
                mEditText.setGravity(Gravity.CENTER_VERTICAL);
                mEditText.setPadding(0, 0, AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 5.0F));
                mEditText.setSingleLine(true);
                // Disabled so the user cannot type into it; the text comes from result handlers,
                // and the tap is taken by the enclosing layout, which has the same id.
                mEditText.setEnabled(false);
                mEditText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                mEditText.setTextSize(16);
                mEditText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                // The arrow needs the bounds set above, because setCompoundDrawables draws only
                // within them.
                mEditText.setCompoundDrawables(null, null, drawable, null);
                mEditText.setCompoundDrawablePadding(AppUtils.dpToPx(context, 10.0F));
                mTextInputLayout.addView(mEditText, params);
                filedEdittexts.put(fieldId, mEditText);
                container.addView(mTextInputLayout, layoutParams);
                filedTextinputlayouts.put(fieldId, mTextInputLayout);

                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                container.addView(line, lineParams);
                MaterialRippleLayout.on(mTextInputLayout).rippleAlpha(0.2F).rippleOverlay(true).rippleHover(true).create();
            } else if (ftype == 16) {// 图片展示
                TextView textview = new TextView(context);
                textview.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                textview.setTextSize(12);
                textview.setText(definedBean.getTitle());
                textview.setPadding(0, AppUtils.dpToPx(context, 5.0F), 0, AppUtils.dpToPx(context, 5.0F));
                container.addView(textview, layoutParams);

                final ImageView imageview = new ImageView(context);
                imageview.setId(fieldId);
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(0, AppUtils.dpToPx(context, 5.0F), AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 5.0F));
                String item_logo = definedBean.getData();
                // Same image rule as the other builders: skipped for handle_type 2, relative paths
                // prefixed with "headphotosrc", and the full URL saved in filedLogoUrl.
                if (definedBean.getHandle_type() != 2 && !TextUtils.isEmpty(item_logo)) {
                    if (!item_logo.startsWith("http")) {
                        item_logo = prefsStore.getString("headphotosrc") + item_logo;
                    }
                    imageLoader.displayImage(item_logo, imageview, ImageOptions.getDisplayOptions());
                    filedLogoUrl.put(fieldId, item_logo);
                }
                container.addView(imageview, params1);
                filedLogo.put(fieldId, imageview);
                MaterialRippleLayout.on(imageview).rippleAlpha(0.2F).rippleOverlay(true).rippleHover(true).create();
            } else if (ftype == 17) {// 文字展示

                TextView textview = new TextView(context);
                textview.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                textview.setTextSize(12);
                textview.setPadding(0, AppUtils.dpToPx(context, 5.0F), 0, AppUtils.dpToPx(context, 5.0F));
                // Only the handle_type 2 text view gets the field id as its view id, so it can
                // later be found and filled; the other forms are plain labels.
                if (definedBean.getHandle_type() == 2) {
                    textview.setText(definedBean.getTitle());
                    textview.setId(fieldId);
                } else {
                    if (definedBean.getHandle_type() == 1) {
                        String text = definedBean.getData();
                        if (!TextUtils.isEmpty(text) && text.contains("|")) {
                            text = text.replaceAll("\\|", "\n");
                        }
                        textview.setText(definedBean.getTitle() + "：" + text);
                    } else {
                        textview.setText(definedBean.getTitle() + "：" + definedBean.getData());
                    }
                }
                container.addView(textview, layoutParams);
            }
        }
    }

    public static void addFormRows(int formType, Context context, List<String> prefixList, LinearLayout defined_cs_layout, TextView defined_cs_line, Map<String, EditText> editTexts, Map<String, Button> buttons){
        // Builds rows for built-in customer and sales fields from a list of keys, registered in
        // editTexts or buttons under the key itself. Free-text keys get EditTexts, multi-line for
        // cs_intro, remark and content. Selection keys get "no choice" buttons, and
        // customer_contacts and customer_logo get "add" buttons. Each button carries its key as
        // its tag, and unknown keys add nothing.
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        labelParams.setMargins(0, 30, 22, 15);
        lineParams.setMargins(0, 0, 0, 0);
        for (int i = 0; i < prefixList.size(); i++){
            TextView defined = new TextView(context);
            defined.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            defined.setTextSize(15);
            if ("cs_intro".equals(prefixList.get(i)) || "remark".equals(prefixList.get(i))|| "content".equals(prefixList.get(i))){
                if ("cs_intro".equals(prefixList.get(i))){
                    defined.setText(R.string.cs_intro);
                } else if ("remark".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_remark);
                } else if ("content".equals(prefixList.get(i))){
                    // formType picks the label for content: 2 uses the chance description label, 3
                    // the contract remark label, and anything else the clue remark label.
                    if (formType==2){
                        defined.setText(R.string.marketchance_add_desc_text);
                    }else if (formType==3) {
                        defined.setText(R.string.sales_remark_text);
                    }else {
                        defined.setText(R.string.sales_clue_remark_text);
                    }
                }
                defined_cs_layout.addView(defined, labelParams);
                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                defined_cs_layout.addView(line, lineParams);

                EditText editText = new EditText(context);
                editText.setBackgroundResource(R.color.white);
                editText.setMinLines(4);
                editText.setPadding(0, 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                editText.setHint(R.string.please_edit);
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                editText.setGravity(Gravity.TOP| Gravity.LEFT);
                defined_cs_layout.addView(editText, editParams);

                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.color.line);
                // The last key reveals the caller's own defined_cs_line instead of adding a
                // separator, so the block ends with exactly one line.
                if (i == prefixList.size()-1){
                    defined_cs_line.setVisibility(View.VISIBLE);
                }else {
                    defined_cs_layout.addView(textView, lineParams);
                }
                editTexts.put(prefixList.get(i), editText);
            }else if ("cs_tele".equals(prefixList.get(i))|| "cs_fax".equals(prefixList.get(i))
                    || "cs_website".equals(prefixList.get(i)) || "cs_employ".equals(prefixList.get(i))
                    || "cs_income".equals(prefixList.get(i))|| "code".equals(prefixList.get(i))
                    || "title".equals(prefixList.get(i)) || "department".equals(prefixList.get(i))
                    || "phone".equals(prefixList.get(i)) || "address".equals(prefixList.get(i))
                    || "friend".equals(prefixList.get(i)) || "customer_sign_user".equals(prefixList.get(i))){
                if ("cs_tele".equals(prefixList.get(i)) || "phone".equals(prefixList.get(i))){
                    defined.setText(R.string.visit_phone);
                } else if ("cs_fax".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_fax);
                } else if ("cs_website".equals(prefixList.get(i))){
                    defined.setText(R.string.cs_website);
                } else if ("cs_employ".equals(prefixList.get(i))){
                    defined.setText(R.string.cs_employ);
                } else if ("cs_income".equals(prefixList.get(i))){
                    defined.setText(R.string.cs_income);
                } else if ("code".equals(prefixList.get(i))) {
                    if (formType==3) {
                        defined.setText(R.string.sales_contract_add_code);
                    } else {
                        defined.setText(R.string.good_barcode_text);
                    }
                } else if ("title".equals(prefixList.get(i))) {
                    defined.setText(R.string.sales_clue_position_text);
                } else if ("department".equals(prefixList.get(i))) {
                    defined.setText(R.string.selfinfo_group);
                } else if ("address".equals(prefixList.get(i))) {
                    defined.setText(R.string.customer_address);
                } else if ("friend".equals(prefixList.get(i))) {
                    defined.setText(R.string.marketchance_add_parter_text);
                } else if ("customer_sign_user".equals(prefixList.get(i))) {
                    defined.setText(R.string.sales_contract_add_csignperson);
                }
                defined_cs_layout.addView(defined, labelParams);
                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                defined_cs_layout.addView(line, lineParams);

                EditText editText = new EditText(context);
                editText.setBackgroundResource(R.color.white);
                editText.setSingleLine(true);
                editText.setPadding(0, 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                editText.setHint(R.string.please_edit);
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                defined_cs_layout.addView(editText, editParams);

                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.color.line);
                if (i == prefixList.size() - 1) {
                    defined_cs_line.setVisibility(View.VISIBLE);
                }else {
                    defined_cs_layout.addView(textView, lineParams);
                }
                editTexts.put(prefixList.get(i), editText);
            }else if ("level".equals(prefixList.get(i))
                    || "area_id".equals(prefixList.get(i))
                    || "center_id".equals(prefixList.get(i))
                    || "cs_Industry".equals(prefixList.get(i))
                    || "cs_id".equals(prefixList.get(i))
                    || "customer_type".equals(prefixList.get(i))
                    || "sex".equals(prefixList.get(i))
                    || "province_city_country".equals(prefixList.get(i))
                    || "clue_source".equals(prefixList.get(i))
                    || "attachment".equals(prefixList.get(i))
                    || "contacts_ids".equals(prefixList.get(i))
                    || "opponent".equals(prefixList.get(i))
                    || "chance_source".equals(prefixList.get(i))
                    || "chance_id".equals(prefixList.get(i))
                    || "number".equals(prefixList.get(i))){
                if ("level".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_level);
                }else if ("area_id".equals(prefixList.get(i))){
                    defined.setText(R.string.colleague_area);
                }else if ("center_id".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_center);
                }else if ("cs_Industry".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_industy);
                }else if ("cs_id".equals(prefixList.get(i))){
                    defined.setText(R.string.status);
                }else if ("customer_type".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_type_text);
                }else if ("sex".equals(prefixList.get(i))){
                    defined.setText(R.string.sales_clue_sex_text);
                }else if ("province_city_country".equals(prefixList.get(i))){
                    defined.setText(R.string.sales_clue_city_text);
                }else if ("clue_source".equals(prefixList.get(i))){
                    defined.setText(R.string.sales_clue_source_text);
                }else if ("attachment".equals(prefixList.get(i))){
                    defined.setText(R.string.daily_summery_file);
                }else if ("contacts_ids".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_contacts_text);
                }else if ("opponent".equals(prefixList.get(i))){
                    defined.setText(R.string.marketchance_add_complete_text);
                }else if ("chance_source".equals(prefixList.get(i))){
                    defined.setText(R.string.marketchance_add_source_text);
                }else if ("chance_id".equals(prefixList.get(i))){
                    defined.setText(R.string.sales_chance_add_name_text);
                }else if ("number".equals(prefixList.get(i))){
                    defined.setText(R.string.sales_contract_add_paydurtion);
                }
                defined_cs_layout.addView(defined, labelParams);
                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                defined_cs_layout.addView(line, lineParams);

                Button button = new Button(context);
                button.setBackgroundResource(R.drawable.main_item_selector);
                button.setCompoundDrawables(null, null, drawable, null);
                button.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
                // The key is stored as the button's tag so one shared click handler can tell which
                // field was tapped.
                button.setTag(prefixList.get(i));
                button.setPadding(0, 30, 30, 30);
                button.setSingleLine(true);
                button.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                button.setTextSize(14);
                button.setHint(R.string.no_choice);
                button.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                defined_cs_layout.addView(button, editParams);
                MaterialRippleLayout.on(button).rippleAlpha(0.2F).rippleOverlay(true).rippleHover(true).create();

                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.color.line);
                if (i == prefixList.size() - 1) {
                    defined_cs_line.setVisibility(View.VISIBLE);
                }else {
                    defined_cs_layout.addView(textView, lineParams);
                }
                buttons.put(prefixList.get(i), button);
            } else if ("customer_contacts".equals(prefixList.get(i))
                    || "customer_logo".equals(prefixList.get(i))){
                if ("customer_contacts".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_contacts_text);
                }else if ("customer_logo".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_photo);
                }
                defined_cs_layout.addView(defined, labelParams);
                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                defined_cs_layout.addView(line, lineParams);

                Button button = new Button(context);
                button.setBackgroundResource(R.drawable.main_item_selector);
                button.setCompoundDrawables(null, null, drawable, null);
                button.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
                button.setTag(prefixList.get(i));
                button.setPadding(0, 30, 30, 30);
                button.setSingleLine(true);
                button.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                button.setTextSize(14);
                button.setHint(R.string.add);
                button.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                defined_cs_layout.addView(button, editParams);
                MaterialRippleLayout.on(button).rippleAlpha(0.2F).rippleOverlay(true).rippleHover(true).create();

                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.color.line);
                if (i == prefixList.size()-1){
                    defined_cs_line.setVisibility(View.VISIBLE);
                }else {
                    defined_cs_layout.addView(textView, lineParams);
                }
                buttons.put(prefixList.get(i), button);
            }
        }
    }

    public static void addFieldRows(Context context, List<CustomerFieldSpec> fieldList, LinearLayout defined_cs_layout, Map<String, EditText> editTexts, Map<String, Button> buttons){
        // Builds rows from CustomerFieldSpec entries. ex_desc, problem and solution become
        // multi-line EditTexts showing up to five lines, and meetwith becomes a selection button
        // tagged with its field name. A red "* " precedes the label when the spec's type is "1".
        // Every row ends with a separator, and other field names are skipped.
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        labelParams.setMargins(AppUtils.dpToPx(context,15), 30, 22, 15);
        lineParams.setMargins(0, 0, 0, 0);
        for (int i = 0; i < fieldList.size(); i++){
            TextView defined = new TextView(context);
            defined.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            defined.setTextSize(15);
            if ("ex_desc".equals(fieldList.get(i).field_name)|| "problem".equals(fieldList.get(i).field_name) || "solution".equals(fieldList.get(i).field_name)){
                if ("ex_desc".equals(fieldList.get(i).field_name)){
                    defined.setText(R.string.visit_tv_result_hint);
                } else if ("problem".equals(fieldList.get(i).field_name)){
                    defined.setText(R.string.visit_tv_problem_text);
                } else if ("solution".equals(fieldList.get(i).field_name)){
                    defined.setText(R.string.visit_tv_solution_hint);
                }
                LinearLayout cs_layout = new LinearLayout(context);
                cs_layout.setOrientation(LinearLayout.HORIZONTAL);
                cs_layout.setGravity(Gravity.CENTER_VERTICAL);

                LinearLayout.LayoutParams csParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if ("1".equals(fieldList.get(i).type)){
                    TextView mast = new TextView(context);
                    mast.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    mast.setTextSize(14);
                    mast.setText("* ");
                    cs_layout.addView(mast, csParams);
                }

                cs_layout.addView(defined, csParams);

                defined_cs_layout.addView(cs_layout, labelParams);

                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                defined_cs_layout.addView(line, lineParams);

                EditText editText = new EditText(context);
                editText.setBackgroundResource(R.color.white);
                editText.setMaxLines(5);
                editText.setPadding(AppUtils.dpToPx(context, 15), 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                editText.setHint(R.string.no_edit);
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                editText.setGravity(Gravity.TOP| Gravity.LEFT);
                defined_cs_layout.addView(editText, editParams);

                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.color.line);
                defined_cs_layout.addView(textView, lineParams);
                editTexts.put(fieldList.get(i).field_name, editText);
            }else if ("meetwith".equals(fieldList.get(i).field_name)){
                if ("meetwith".equals(fieldList.get(i).field_name)){
                    defined.setText(R.string.select_contact_title);
                }
                LinearLayout cs_layout = new LinearLayout(context);
                cs_layout.setOrientation(LinearLayout.HORIZONTAL);
                cs_layout.setGravity(Gravity.CENTER_VERTICAL);

                LinearLayout.LayoutParams csParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if ("1".equals(fieldList.get(i).type)){
                    TextView mast = new TextView(context);
                    mast.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    mast.setTextSize(14);
                    mast.setText("* ");
                    cs_layout.addView(mast, csParams);
                }

                cs_layout.addView(defined, csParams);

                defined_cs_layout.addView(cs_layout, labelParams);

                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                defined_cs_layout.addView(line, lineParams);

                Button button = new Button(context);
                button.setBackgroundResource(R.drawable.main_item_selector);
                button.setCompoundDrawables(null, null, drawable, null);
                button.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
                button.setTag(fieldList.get(i).field_name);
                button.setPadding(AppUtils.dpToPx(context, 15), 30, 30, 30);
                button.setSingleLine(true);
                button.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                button.setTextSize(14);
                button.setHint(R.string.no_choice);
                button.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                defined_cs_layout.addView(button, editParams);
                MaterialRippleLayout.on(button).rippleAlpha(0.2F).rippleOverlay(true).rippleHover(true).create();

                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.color.line);
                defined_cs_layout.addView(textView, lineParams);
                buttons.put(fieldList.get(i).field_name, button);
            }
        }
    }

    public static void addFormFields(Context context, List<String> formFieldsName, LinearLayout parentLayout
            , TextView tvFixedBottom, Map<String, EditText> editTextMap, Map<String, TextInputLayout> textInputLayoutMap) {
        // TextInputLayout version of addFormRows for customer keys: multi-line boxes for cs_intro
        // and remark, single-line boxes for the contact and number keys, and disabled-text
        // selection layouts for the rest. Selection layouts are tagged with their key and recorded
        // in textInputLayoutMap. The last field reveals tvFixedBottom in place of a separator.
        TextView textView;
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        layoutParams1.setMargins(0, 0, 0, 0);
        layoutParams2.setMargins(0, 0, 0, 0);
        layoutParams3.setMargins(0, 0, 0, 0);

        for (int i = 0; i < formFieldsName.size(); i++) {
            if ("cs_intro".equals(formFieldsName.get(i)) || "remark".equals(formFieldsName.get(i))) {
                // multi-line text fields
                TextInputLayout textInputLayout = new TextInputLayout(context);
                textInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                textInputLayout.setBackgroundDrawable(null);
                if ("cs_intro".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.cs_intro));
                } else if ("remark".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.customer_remark));
                }
                textInputLayout.setOrientation(LinearLayout.HORIZONTAL);
                textInputLayout.setPadding(0, AppUtils.dpToPx(context, 5.0F), 0, AppUtils.dpToPx(context, 5.0F));
                textInputLayout.setHintTextAppearance(R.style.TextInputLayoutHintAppearance);

                EditText editText = new EditText(context);
                editText.setBackgroundDrawable(null);
                editText.setMinLines(4);
                editText.setGravity(Gravity.TOP | Gravity.LEFT);
                editText.setPadding(0, 0, AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 5.0F));
                editText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                editText.setTextSize(16f);
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                textInputLayout.addView(editText, layoutParams3);

                editTextMap.put(formFieldsName.get(i), editText);
                parentLayout.addView(textInputLayout, layoutParams2);

                if (i == formFieldsName.size() - 1) {
                    tvFixedBottom.setVisibility(View.VISIBLE);
                } else {
                    textView = new TextView(context);
                    textView.setBackgroundResource(R.color.line);
                    parentLayout.addView(textView, layoutParams1);
                }
            } else if ("cs_tele".equals(formFieldsName.get(i)) || "cs_fax".equals(formFieldsName.get(i))
                    || "cs_website".equals(formFieldsName.get(i)) || "cs_employ".equals(formFieldsName.get(i))
                    || "cs_income".equals(formFieldsName.get(i)) || "code".equals(formFieldsName.get(i))) {
                // single-line editable text fields
                TextInputLayout textInputLayout = new TextInputLayout(context);
                textInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                textInputLayout.setBackgroundDrawable(null);
                if ("cs_tele".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.visit_phone));
                } else if ("cs_fax".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.customer_fax));
                } else if ("cs_website".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.cs_website));
                } else if ("cs_employ".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.cs_employ));
                } else if ("cs_income".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.cs_income));
                } else if ("code".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.good_barcode_text));
                }
                textInputLayout.setOrientation(LinearLayout.HORIZONTAL);
                textInputLayout.setPadding(0, AppUtils.dpToPx(context, 5.0F), 0, AppUtils.dpToPx(context, 5.0F));
                textInputLayout.setHintTextAppearance(R.style.TextInputLayoutHintAppearance);

                EditText editText = new EditText(context);
                editText.setBackgroundDrawable(null);
                editText.setGravity(Gravity.CENTER_VERTICAL);
                editText.setPadding(0, 0, AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 5.0F));
                editText.setSingleLine();
                editText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                editText.setTextSize(16f);
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                textInputLayout.addView(editText, layoutParams3);

                editTextMap.put(formFieldsName.get(i), editText);
                parentLayout.addView(textInputLayout, layoutParams2);

                if (i == formFieldsName.size() - 1) {
                    tvFixedBottom.setVisibility(View.VISIBLE);
                } else {
                    textView = new TextView(context);
                    textView.setBackgroundResource(R.color.line);
                    parentLayout.addView(textView, layoutParams1);
                }
            } else if ("level".equals(formFieldsName.get(i)) || "area_id".equals(formFieldsName.get(i))
                    || "center_id".equals(formFieldsName.get(i)) || "cs_Industry".equals(formFieldsName.get(i))
                    || "cs_id".equals(formFieldsName.get(i)) || "customer_type".equals(formFieldsName.get(i))
                    || "customer_contacts".equals(formFieldsName.get(i)) || "customer_logo".equals(formFieldsName.get(i))) {
                // clickable selection fields with a disabled text and an arrow
                TextInputLayout textInputLayout = new TextInputLayout(context);
                // The tag lets a shared click handler identify the key, since these layouts have
                // no view id.
                textInputLayout.setTag(formFieldsName.get(i));
                textInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                textInputLayout.setBackgroundResource(R.drawable.main_item_selector);
                if ("level".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.customer_level));
                } else if ("area_id".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.colleague_area));
                } else if ("center_id".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.customer_center));
                } else if ("cs_Industry".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.customer_industy));
                } else if ("cs_id".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.status));
                } else if ("customer_type".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.customer_type_text));
                } else if ("customer_contacts".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.customer_contacts_text));
                } else if ("customer_logo".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.customer_photo));
                }
                textInputLayout.setOrientation(LinearLayout.HORIZONTAL);
                textInputLayout.setPadding(0, AppUtils.dpToPx(context, 5.0F), 0, AppUtils.dpToPx(context, 5.0F));
                textInputLayout.setHintTextAppearance(R.style.TextInputLayoutHintAppearance);
                textInputLayout.setClickable(true);
                textInputLayout.setFocusable(true);

                EditText editText = new EditText(context);
                editText.setBackgroundDrawable(null);
                editText.setGravity(Gravity.CENTER_VERTICAL);
                editText.setPadding(0, 0, AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 5.0F));
                editText.setSingleLine();
                editText.setEnabled(false);
                editText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                editText.setTextSize(16f);
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                editText.setCompoundDrawables(null, null, drawable, null);
                editText.setCompoundDrawablePadding(AppUtils.dpToPx(context, 10.0F));
                textInputLayout.addView(editText, layoutParams3);

                editTextMap.put(formFieldsName.get(i), editText);
                parentLayout.addView(textInputLayout, layoutParams2);
                textInputLayoutMap.put(formFieldsName.get(i), textInputLayout);
                if (i == formFieldsName.size() - 1) {
                    tvFixedBottom.setVisibility(View.VISIBLE);
                } else {
                    textView = new TextView(context);
                    textView.setBackgroundResource(R.color.line);
                    parentLayout.addView(textView, layoutParams1);
                }
                MaterialRippleLayout.on(textInputLayout)
                        .rippleAlpha(0.2f)
                        .rippleOverlay(true)
                        .rippleHover(true)
                        .create();
            }
        }
    }

        /**
         * 添加自定义字段显示
         * @param mContext       上下文
         * @param fields         字段名集合
         * @param fieldViewsLl   整体布局
         * @param type           0客户 1销售线索 2销售机会 3销售合同
         * @param bean           对应类型的数据bean
         */
        public static void addFieldViews(Context mContext, List<String> fields, LinearLayout fieldViewsLl, int type, Object bean) {
            // Shows built-in field values for one record: a label-and-value row for each known key
            // in fields, plus an attachment block. type picks which bean the Object is cast to,
            // and each key reads from the bean its branch expects, so the caller must pass keys
            // that match the type.
            LinearLayout.LayoutParams layoutParamsMW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams layoutParamsMM = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsMW.setMargins(0, 0, 0, 0);

            //客户
            CustomerInfoBean customerInfoBean = null;
            //销售线索
            SalesClueInfoBean salesClueInfoBean = null;
            //销售机会
            SalesChanceInfoBean salesChanceInfoBean = null;
            //销售合同
            SalesContractInfoBean salesContractInfoBean = null;
            if (type == 0) {
                // Only the bean matching type is assigned; the others stay null, so a key read
                // from another type's bean cannot be shown for this record.
                customerInfoBean = (CustomerInfoBean) bean;
            } else if (type == 1) {
                salesClueInfoBean = (SalesClueInfoBean) bean;
            }  else if (type == 2) {
                salesChanceInfoBean = (SalesChanceInfoBean) bean;
            }  else if (type == 3) {
                salesContractInfoBean = (SalesContractInfoBean) bean;
            }

            for (int i = 0; i < fields.size(); i++) {
                if ("cs_Industry".equals(fields.get(i)) ||
                        "customer_type".equals(fields.get(i)) ||
                        "level".equals(fields.get(i)) ||
                        "cs_fax".equals(fields.get(i)) ||
                        "cs_intro".equals(fields.get(i)) ||
                        "cs_website".equals(fields.get(i)) ||
                        "cs_employ".equals(fields.get(i)) ||
                        "cs_income".equals(fields.get(i)) ||
                        "remark".equals(fields.get(i)) ||
                        "area_id".equals(fields.get(i)) ||
                        "center_id".equals(fields.get(i)) ||
                        "code".equals(fields.get(i)) ||
                        "sex".equals(fields.get(i)) ||
                        "title".equals(fields.get(i)) ||
                        "department".equals(fields.get(i)) ||
                        "phone".equals(fields.get(i)) ||
                        "province_city_country".equals(fields.get(i)) ||
                        "address".equals(fields.get(i)) ||
                        "clue_source".equals(fields.get(i)) ||
                        "content".equals(fields.get(i)) ||
                        "opponent".equals(fields.get(i)) ||
                        "friend".equals(fields.get(i)) ||
                        "chance_source".equals(fields.get(i)) ||
                        "chance_id".equals(fields.get(i)) ||
                        "customer_sign_user".equals(fields.get(i)) ||
                        "number".equals(fields.get(i))) {
                    LinearLayout fieldViewLl = new LinearLayout(mContext);
                    fieldViewLl.setPadding(AppUtils.dpToPx(mContext, 15),0, AppUtils.dpToPx(mContext, 10),AppUtils.dpToPx(mContext, 5));
                    TextView titleFieldViewTv = new TextView(mContext);//字段标题显示
                    titleFieldViewTv.setTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
                    titleFieldViewTv.setTextSize(14);
                    fieldViewLl.addView(titleFieldViewTv);

                    TextView valueFieldViewTv = new TextView(mContext);//字段value显示
                    valueFieldViewTv.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    valueFieldViewTv.setHintTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
                    valueFieldViewTv.setTextSize(14);

                    if ("cs_Industry".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.customer_industy);
                        valueFieldViewTv.setHint(R.string.no_choice);
                        valueFieldViewTv.setText(customerInfoBean.industry_name);
                    } else if ("customer_type".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.customer_type_text);
                        valueFieldViewTv.setHint(R.string.no_choice);

                        // Up to three type names are joined with ';', skipping empty ones: "A", ""
                        // and "C" give "A;C". If all three are empty, the value stays blank and
                        // the hint shows.
                        StringBuffer sbType_name = new StringBuffer();
                        if (!TextUtils.isEmpty(customerInfoBean.cs_type_name)) {
                            sbType_name.append(customerInfoBean.cs_type_name + ";");
                        }
                        if (!TextUtils.isEmpty(customerInfoBean.cs_type2_name)) {
                            sbType_name.append(customerInfoBean.cs_type2_name + ";");
                        }
                        if (!TextUtils.isEmpty(customerInfoBean.cs_type3_name)) {
                            sbType_name.append(customerInfoBean.cs_type3_name + ";");
                        }
                        if (!TextUtils.isEmpty(sbType_name)) {
                            valueFieldViewTv.setText(sbType_name.substring(0, sbType_name.lastIndexOf(";")));
                        }
                    } else if ("level".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.customer_level);
                        valueFieldViewTv.setHint(R.string.no_choice);
                        valueFieldViewTv.setText(customerInfoBean.levelName);
                    } else if ("cs_fax".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.customer_fax);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(customerInfoBean.cs_fax);
                    } else if ("cs_intro".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.cs_intro);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(customerInfoBean.cs_intro);
                        valueFieldViewTv.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                    } else if ("cs_website".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.cs_website);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(customerInfoBean.cs_website);
                    } else if ("cs_employ".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.cs_employ);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(customerInfoBean.cs_employ);
                    } else if ("cs_income".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.cs_income);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(customerInfoBean.cs_income);
                    } else if ("remark".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.customer_remark);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(customerInfoBean.remark);
                        valueFieldViewTv.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                    } else if ("area_id".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.colleague_area);
                        valueFieldViewTv.setHint(R.string.no_choice);
                        valueFieldViewTv.setText(customerInfoBean.area_name);
                    } else if ("center_id".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.customer_center);
                        valueFieldViewTv.setHint(R.string.no_choice);
                        valueFieldViewTv.setText(customerInfoBean.center_name);
                    } else if ("code".equals(fields.get(i))) {
                        valueFieldViewTv.setHint(R.string.no_edit);
                        if (type == 0) {
                            titleFieldViewTv.setText(R.string.good_barcode_text);
                            valueFieldViewTv.setText(customerInfoBean.code);
                        } else if (type == 3) {
                            titleFieldViewTv.setText(R.string.sales_contract_add_code);
                            valueFieldViewTv.setText(salesContractInfoBean.code);
                        }
                    } else if ("sex".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.sales_clue_sex_text);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        // sex 1 and 2 pick fixed labels; any other value leaves the value empty
                        // with its hint.
                        int sexType = salesClueInfoBean.sex;
                        if (sexType == 1) {
                            valueFieldViewTv.setText(R.string.boy);
                        } else if (sexType == 2) {
                            valueFieldViewTv.setText(R.string.girl);
                        }
                    } else if ("title".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.sales_clue_position_text);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(salesClueInfoBean.title);
                    } else if ("department".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.selfinfo_group);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(salesClueInfoBean.department);
                    } else if ("phone".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.visit_phone);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(salesClueInfoBean.phone);
                    } else if ("province_city_country".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.sales_clue_city_text);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        String provinceName = salesClueInfoBean.provinceName;
                        String cityName = salesClueInfoBean.cityName;
                        // When the province and city names are equal, the name is shown once, so
                        // "X", "X" and county "Y" give "XY" rather than "XXY".
                        if (provinceName.equals(cityName)) {
                            valueFieldViewTv.setText(provinceName + salesClueInfoBean.countryName);
                        } else {
                            valueFieldViewTv.setText(provinceName+cityName+ salesClueInfoBean.countryName);
                        }
                    } else if ("address".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.customer_address);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(salesClueInfoBean.address);
                    } else if ("clue_source".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.sales_clue_source_text);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(salesClueInfoBean.sourceName);
                    } else if ("content".equals(fields.get(i))) {
                        valueFieldViewTv.setHint(R.string.no_edit);
                        if (type == 1) {
                            titleFieldViewTv.setText(R.string.sales_clue_remark_text);
                            valueFieldViewTv.setText(salesClueInfoBean.content);
                        } else if (type == 2) {
                            titleFieldViewTv.setText(R.string.marketchance_add_desc_text);
                            valueFieldViewTv.setText(salesChanceInfoBean.content);
                        } else if (type == 3) {
                            titleFieldViewTv.setText(R.string.sales_remark_text);
                            valueFieldViewTv.setText(salesContractInfoBean.content);
                        }
                    } else if ("opponent".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.marketchance_add_complete_text);
                        valueFieldViewTv.setHint(R.string.no_choice);
                        StringBuffer sb = new StringBuffer();
                        // Opponent titles are joined with ',' and no trailing separator; an empty
                        // list leaves the hint visible.
                        for (int j = 0; j<salesChanceInfoBean.opponents.size(); j++) {
                            if (j == 0) {
                                sb.append(salesChanceInfoBean.opponents.get(j).title);
                            } else {
                                sb.append("," + salesChanceInfoBean.opponents.get(j).title);
                            }
                        }
                        valueFieldViewTv.setText(sb.toString());
                    } else if ("friend".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.marketchance_add_parter_text);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(salesChanceInfoBean.friend);
                    }else if ("chance_source".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.marketchance_add_source_text);
                        valueFieldViewTv.setHint(R.string.no_choice);
                        valueFieldViewTv.setText(salesChanceInfoBean.sourceName);
                    }else if ("chance_id".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.sales_chance_add_name_text);
                        valueFieldViewTv.setHint(R.string.no_choice);
                        valueFieldViewTv.setText(salesContractInfoBean.chance.title);
                    } else if ("customer_sign_user".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.sales_contract_add_csignperson);
                        valueFieldViewTv.setHint(R.string.no_edit);
                        valueFieldViewTv.setText(salesContractInfoBean.customer_sign_user);
                    } else if ("number".equals(fields.get(i))) {
                        titleFieldViewTv.setText(R.string.sales_contract_add_paydurtion);
                        valueFieldViewTv.setHint(R.string.no_choice);
                        valueFieldViewTv.setText(salesContractInfoBean.number);
                    }
                    // layoutParamsMM is shared by every row, so the 40 px left margin is set again
                    // each time before use.
                    layoutParamsMM.setMargins(40, 0, 0, 0);
                    fieldViewLl.addView(valueFieldViewTv, layoutParamsMM);

                    fieldViewsLl.addView(fieldViewLl,layoutParamsMW);
                } else if ("attachment".equals(fields.get(i))) {
                    //目前包含所有类型文件
                    LinearLayout fieldViewLl = new LinearLayout(mContext);//图片语音视频的整体包含最外层布局
                    fieldViewLl.setPadding(AppUtils.dpToPx(mContext, 15),0, AppUtils.dpToPx(mContext, 10),AppUtils.dpToPx(mContext, 5));
                    TextView valueFieldViewTv = new TextView(mContext);//附件标题显示
                    valueFieldViewTv.setTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
                    valueFieldViewTv.setTextSize(14);
                    valueFieldViewTv.setText(R.string.daily_summery_file);
                    fieldViewLl.addView(valueFieldViewTv);
                    // Attachments come from the clue, chance or contract bean. For other types the
                    // list stays empty and only the label is shown.
                    List<AttachFileBean> attachFileBeanList = new ArrayList<>();
                    if (type == 1) {
                        attachFileBeanList = salesClueInfoBean.files;
                    } else if (type == 2) {
                        attachFileBeanList = salesChanceInfoBean.files;
                    }  else if (type == 3) {
                        attachFileBeanList = salesContractInfoBean.files;
                    }
                    if (attachFileBeanList.size() != 0) {
                        //图片语音的显示最外层布局
                        LinearLayout picVoiceLl = new LinearLayout(mContext);
                        picVoiceLl.setOrientation(LinearLayout.VERTICAL);

                        List<AttachFileBean> attachVoicList = new ArrayList<>();//录音文件
                        List<AttachFileBean> attachOtherList = new ArrayList<>();//其他类型文件
                        List<AttachFileBean> attachImgList = new ArrayList<>();//图片文件
                        List<AttachFileBean> attachVedioList = new ArrayList<>();//视频文件
                        AttachFileBean attachFileBeanTemp; //临时bean
                        // Attachments are split by attach_type: 1 images, 2 voice, 4 video, and
                        // anything else goes to the generic file list.
                        for (int n = 0; n<attachFileBeanList.size(); n++) {
                            attachFileBeanTemp = attachFileBeanList.get(n);
                            if (attachFileBeanTemp.getAttach_type() == 1) {
                                attachImgList.add(attachFileBeanTemp);
                            } else if (attachFileBeanTemp.getAttach_type() == 2) {
                                attachVoicList.add(attachFileBeanTemp);
                            }  else if (attachFileBeanTemp.getAttach_type() == 4) {
                                attachVedioList.add(attachFileBeanTemp);
                            } else {
                                attachOtherList.add(attachFileBeanTemp);
                            }
                        }
                        if (attachVoicList.size() != 0 || attachImgList.size() != 0|| attachVedioList.size() != 0) {
                            MyGridView pic_voice_gridView= new MyGridView(mContext);
                            pic_voice_gridView.setNumColumns(3);
                            pic_voice_gridView.setHorizontalSpacing(AppUtils.dpToPx(mContext,10));
                            pic_voice_gridView.setVerticalSpacing(AppUtils.dpToPx(mContext,10));
                            // Shared width for each grid cell: screen width minus 40 px, minus 79
                            // dp, split over the three columns with integer division. For example,
                            // a 1080 px screen where dpToPx(79) returns 237 gives (1080 - 40 -
                            // 237) / 3 = 267 px per item.
                            int item_voice_width = (AppUtils.getScreenWidth(mContext) - 40 - AppUtils.dpToPx(mContext,79))/3;//gridView的公用宽度
                            picVoiceLl.addView(pic_voice_gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            AttachPicVoiceVideoShowAdapter voiceImgAdapter = new AttachPicVoiceVideoShowAdapter(mContext);
                            voiceImgAdapter.setItemSize(item_voice_width);
                            voiceImgAdapter.setAttachLists(attachVedioList,attachImgList,attachVoicList);
                            pic_voice_gridView.setAdapter(voiceImgAdapter);
                            voiceImgAdapter.notifyDataSetChanged();
                        }
                        if (attachOtherList.size() != 0) {
                            MyListView attach_other_listView=new MyListView(mContext);
                            attach_other_listView.setCacheColorHint(ContextCompat.getColor(mContext, R.color.none));
                            attach_other_listView.setDivider(null);
                            attach_other_listView.setSelector(R.color.none);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Negative 12 dp side margins let the file list extend past the row's
                            // inner edges on both sides.
                            layoutParams.setMargins(-AppUtils.dpToPx(mContext,12),0,-AppUtils.dpToPx(mContext,12),0);
                            picVoiceLl.addView(attach_other_listView,layoutParams);
                            AttachFileAdapter otherAdapter = new AttachFileAdapter(mContext,0);
                            otherAdapter.setFiles(attachOtherList);
                            attach_other_listView.setAdapter(otherAdapter);
                            otherAdapter.notifyDataSetChanged();
                        }

                        LinearLayout.LayoutParams layoutParamsMM1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParamsMM1.setMargins(40, 0, 0, 0);
                        fieldViewLl.addView(picVoiceLl, layoutParamsMM1);
                    }
                    fieldViewsLl.addView(fieldViewLl,layoutParamsMW);
                }
            }
        }

	/**
	 * 添加自定义字段UI
	 */
	public static void addDefinedFieldViews(Context context,Map<Integer, DefinedBean> definedLists,LinearLayout ll_content,int type){
		// Shows custom field values in one of several styles chosen by type. Types 1 and 4 use
		// grey titles, 3 dark titles with a colon, 2 full titles with a colon, and others plain
		// titles. Titles longer than five characters are cut to five plus "..." except in type 2.
		// With type 4, empty fields are skipped and values get a long-press copy menu.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(AppUtils.dpToPx(context,15), 0, AppUtils.dpToPx(context,10), AppUtils.dpToPx(context,5));
		ImageLoader imageLoader = ImageLoader.getInstance();
		PrefsStore preferences = new PrefsStore(context, "IDaoweiV7");
		for(Map.Entry<Integer,DefinedBean> entry: definedLists.entrySet()){
			DefinedBean definedBean = entry.getValue();
			int ftype = definedBean.getFtype();
			if(ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4 || ftype == 5 || ftype == 6 || ftype == 25 || ftype == 7
					|| ftype == 8 || ftype == 9 || ftype == 10 || ftype == 17 ||ftype == 18 || ftype == 26 || ftype == 27){

				// Values are parsed from field-data JSON, except ftype 17, whose static data is
				// shown instead.
				String field_data = JsonDataParser.getValueField(definedBean.getFieldData());
				if(definedBean.getFtype() == 17){
					field_data = definedBean.getData();
				}
				if(type == 4 && TextUtils.isEmpty(field_data)){
					continue;
				}
				LinearLayout lineLayout=new LinearLayout(context);

				TextView tv_title = new TextView(context);
				tv_title.setTextSize(14);
				if(type == 1 || type == 4) {
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				} else if (type == 3) {
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				} else {//其它
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
				}
				// Title forms, for example "Contract amount": type 2 gives "Contract amount：",
				// type 3 "Contr...：", and the others "Contr...".
				if(type ==2) {
					tv_title.setText(definedBean.getTitle()+"：");
				} else if(!TextUtils.isEmpty(definedBean.getTitle()) && definedBean.getTitle().length()>5){
					if(type == 3) {
						tv_title.setText(definedBean.getTitle().substring(0,5)+"...：");
					} else {
						tv_title.setText(definedBean.getTitle().substring(0,5)+"...");
					}
				} else {
					if(type == 3) {
						tv_title.setText(definedBean.getTitle()+"：");
					} else {
						tv_title.setText(definedBean.getTitle());
					}
				}

				lineLayout.addView(tv_title);

				TextView tv_content = new TextView(context);

				if(type == 1 || type == 3){
					tv_content.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
				}else{
					tv_content.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));//其它
				}
				tv_content.setHintTextColor(ContextCompat.getColor(context,R.color.location_hint_color));
				tv_content.setTextSize(14);

				if(ftype == 1 || ftype == 2 || ftype == 3 || ftype == 17) {
					tv_content.setAutoLinkMask(Linkify.PHONE_NUMBERS);
				}
				if(ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4) {
					tv_content.setHint(R.string.no_edit);
				}else if(ftype == 5 || ftype == 6 || ftype == 25 || ftype == 7 || ftype == 8 || ftype == 9 || ftype == 10 || ftype == 18 || ftype == 26
						|| ftype == 27){
					tv_content.setHint(R.string.no_choice);
				}
				if(ftype == 17) {
					int handle_type = definedBean.getHandle_type();
					if(handle_type == 1  && !TextUtils.isEmpty(field_data) && field_data.contains("|")){//显示换行，替换“|”
						field_data = field_data.replaceAll("\\|","\n");
					}
				}
				tv_content.setText(field_data);

				// lp is shared by every row, so its left margin is set on each pass: 0 for type 2
				// and 40 px otherwise.
				if(type == 2){
					lp.setMargins(0, 0, 0, 0);

				}else {
					lp.setMargins(40, 0, 0, 0);
				}

				lineLayout.addView(tv_content, lp);
				ll_content.addView(lineLayout,params);

				// The value is copied to a final local for the menu listener. When the menu opens,
				// it is saved in preferences under "visititemcontent". The copy item id is 16 when
				// VisitInfoAdapter.copyMode is 0 or 1 and 26 when it is 2; other modes add no
				// item.
				final String temp = field_data;
				if(type == 4){
					tv_content.setBackground(ContextCompat.getDrawable(context, R.drawable.main_item_selector));
					tv_content.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// A long press opens the context menu directly and returns true,
							// consuming the event.
							tv_content.showContextMenu();
							return true;
						}
					});
					tv_content.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
						@Override
						public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
							preferences.putString("visititemcontent", temp);
							if(VisitInfoAdapter.copyMode == 0){
								menu.add(0, 16,0, context.getString(R.string.copy));
							}else if(VisitInfoAdapter.copyMode == 1){
								menu.add(0, 16,0, context.getString(R.string.copy));
							}else if(VisitInfoAdapter.copyMode == 2){
								menu.add(0, 26,0, context.getString(R.string.copy));
							}
						}
					});
				}
			}else if(ftype == 11 || ftype == 12 || ftype == 13 || ftype == 14 || ftype == 33){
				// Attachments are parsed from the "value" entry of the field data. Type 4 skips
				// fields that have none.
				List<AttachFileBean> file_data = JsonUtils.parseNamedListFromString(definedBean.getFieldData(),"value", AttachFileBean.class);
				if(type == 4 && file_data.size()==0){
					continue;
				}

				LinearLayout lineLayout=new LinearLayout(context);

				TextView tv_title = new TextView(context);
				tv_title.setTextSize(14);
				if(type == 1 || type == 4) {
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				} else if (type == 3) {
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				} else {//其它
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
				}
				if(type ==2) {
					tv_title.setText(definedBean.getTitle()+"：");
				}else if(!TextUtils.isEmpty(definedBean.getTitle()) && definedBean.getTitle().length()>5){
					if(type == 3) {
						tv_title.setText(definedBean.getTitle().substring(0, 5) + "...：");
					}else{
						tv_title.setText(definedBean.getTitle().substring(0,5)+"...");
					}
				} else {
					if(type == 3) {
						tv_title.setText(definedBean.getTitle()+"：");
					}else{
						tv_title.setText(definedBean.getTitle());
					}
				}

				lineLayout.addView(tv_title);

				if(file_data.size()!=0){
					// Media ftypes use a 3-column grid, and ftype 14 uses a list. The item width
					// subtracts a dp allowance that grows with the title's shown length: 10 dp per
					// character for type 2, and 12 dp plus 40 px otherwise. Example: shown title
					// "Site ..." (8 characters), type 1, a 1080 px screen and dpToPx(151)
					// returning 453 give (1080 − 40 − 453) / 3 = 195 px.
					if(ftype == 11 || ftype == 12 || ftype == 13 || ftype == 33){
						GridView mGridView = new MyGridView(context);
						mGridView.setNumColumns(3);//设置列数
						mGridView.setHorizontalSpacing(AppUtils.dpToPx(context,10));
						mGridView.setVerticalSpacing(AppUtils.dpToPx(context,10));
						LinearLayout.LayoutParams lp_gv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						int item_width = 0;
						if(type == 2){
							lp_gv.setMargins(0, 0, 0, 0);
							item_width = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context,(55+10*tv_title.getText().toString().length())))/3;
						}else {
							lp_gv.setMargins(40, 0, 0, 0);
							item_width = (AppUtils.getScreenWidth(context) - 40 - AppUtils.dpToPx(context,(55+12*tv_title.getText().toString().length())))/3;
						}
						lineLayout.addView(mGridView,lp_gv);

						AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(context);
						adapter.setItemSize(item_width);
						// ftype 13 fills the adapter's second list, 33 fills the first after every
						// item is set to file type 1, and 11 and 12 fill the third.
						if(ftype == 13){
							adapter.setAttachLists(new ArrayList<AttachFileBean>(),file_data,new ArrayList<AttachFileBean>());
						} else if (ftype == 33){
							for (int i=0;i<file_data.size();i++){
								file_data.get(i).setFileType(1);
							}
							adapter.setAttachLists(file_data,new ArrayList<AttachFileBean>(),new ArrayList<AttachFileBean>());
						} else {
							adapter.setAttachLists(new ArrayList<AttachFileBean>(),new ArrayList<AttachFileBean>(),file_data);
						}
						mGridView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						ListView listView = new MyListView(context);
						//设置参数
						listView.setCacheColorHint(ContextCompat.getColor(context,R.color.none));
						listView.setDivider(null);
						listView.setSelector(R.color.none);
						//将ListView添加到LinearLayout
						LinearLayout.LayoutParams lis = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						if(type == 2){
							lis.setMargins(-AppUtils.dpToPx(context,12), 0, -AppUtils.dpToPx(context,12), 0);
						}else {
							// Outside type 2, the left margin is the 40 px value indent minus 12
							// dp, and the right margin is −12 dp, as in the other list layouts.
							lis.setMargins(40-AppUtils.dpToPx(context,12), 0, -AppUtils.dpToPx(context,12), 0);
						}
						lineLayout.addView(listView,lis);

						AttachFileAdapter adapter = new AttachFileAdapter(context,0);
						adapter.setFiles(file_data);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}

				}
				ll_content.addView(lineLayout,params);
			}else if(ftype == 16){
				String field_data = JsonDataParser.getValueField(definedBean.getFieldData());
				if(type == 4 && TextUtils.isEmpty(field_data)){
					continue;
				}
				LinearLayout lineLayout=new LinearLayout(context);

				TextView tv_title = new TextView(context);
				tv_title.setTextSize(14);
				if(type == 1 || type == 4) {
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				} else if (type == 3) {
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				} else {//其它
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
				}
				if(type ==2) {
					tv_title.setText(definedBean.getTitle()+"：");
				} else if(!TextUtils.isEmpty(definedBean.getTitle()) && definedBean.getTitle().length()>5){
					if(type == 3) {
						tv_title.setText(definedBean.getTitle().substring(0,5)+"...：");
					} else {
						tv_title.setText(definedBean.getTitle().substring(0,5)+"...");
					}
				} else {
					if(type == 3) {
						tv_title.setText(definedBean.getTitle()+"：");
					} else {
						tv_title.setText(definedBean.getTitle());
					}
				}

				lineLayout.addView(tv_title);

				// An image is added only for a non-empty path; otherwise the row shows just its
				// title. Relative paths get the "headphotosrc" prefix.
				if(!TextUtils.isEmpty(field_data)){
					//相对路径时拼接图片地址前缀
					if(!field_data.startsWith("http")){
						field_data = preferences.getString("headphotosrc") + field_data;
					}
					ImageView iv_content = new ImageView(context);
					iv_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageLoader.displayImage(field_data, iv_content, ImageOptions.getDisplayOptions());
					if(type == 2){
						lp.setMargins(0, 0, 0, 0);
					}else {
						lp.setMargins(40, 0, 0, 0);
					}
					lineLayout.addView(iv_content, lp);
				}
				ll_content.addView(lineLayout,params);
			}
		}

	}

	/**
	 * 启动CheckPersonActivity
	 */
	public static void startCheckPersonActivity(int requestCode,Activity activity,int field_id,String name,Map<Integer, Map<String, List<Object>>> personMap){
		// Opens CheckPersonActivity with flag 14, the field id, a name and the field's earlier
		// selection, or an empty map, under "map". handlePersonSelectResult reads the same key
		// back.
		Intent intent = new Intent(activity,CheckPersonActivity.class);
		intent.putExtra("flag",14);
		intent.putExtra("field_id",field_id);
		intent.putExtra("name",name);
		SerializableMap myMap=new SerializableMap();
		if(personMap.containsKey(field_id)){
			myMap.setListMap(personMap.get(field_id));
		}else{
			myMap.setListMap(new HashMap<String, List<Object>>());
		}
		Bundle bundle=new Bundle();
		bundle.putSerializable("map", myMap);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent,requestCode);
	}

	/**
	 * 处理选择人返回数据
	 */
	public static void handlePersonSelectResult(Intent data, Map<Integer, Button> buttonMap , Map<Integer, String> personTextMap , Map<Integer, Map<String, List<Object>>> personMap){
		// Button version of applyPersonSelection. The returned map is saved in personMap, names
		// are joined with ',' after dropping user ids already seen, and an empty result clears
		// both the button and the stored text.
		int field_id=data.getIntExtra("field_id", 0);
		Button bt=buttonMap.get(field_id);
		Map<String, List<Object>> refer_user_map=((SerializableMap)data.getExtras().get("map")).getListMap();
		personMap.put(field_id, refer_user_map);
		StringBuffer sb_checkPersons=new StringBuffer();
		StringBuffer id_sb_checkPersons=new StringBuffer();
		for (Map.Entry<String, List<Object>> entry : refer_user_map.entrySet()) {
			for (int j = 0; j < entry.getValue().size(); j++) {
				SelectPersonChildItemBean selectPerson = (SelectPersonChildItemBean) entry.getValue().get(j);
				// Ids are compared comma-wrapped, so user 2 is not taken as a duplicate of user
				// 12.
				if (("," + id_sb_checkPersons + ",").contains("," + selectPerson.getUserId() + ",")) {
					continue;
				}
				sb_checkPersons.append(selectPerson.getName() + ",");
				id_sb_checkPersons.append(selectPerson.getUserId() + ",");

			}
		}
		if(TextUtils.isEmpty(sb_checkPersons)){
			bt.setText("");
			personTextMap.remove(field_id);
		}else{
			bt.setText(sb_checkPersons.substring(0, sb_checkPersons.lastIndexOf(",")));
			personTextMap.put(field_id, sb_checkPersons.substring(0, sb_checkPersons.lastIndexOf(",")));
		}
	}

	/**
	 * 处理签名板返回数据
	 */
	public static void handleSignatureResult(Intent data, Map<Integer, Button> buttonMap , IDaoweiApplication app, int flag, int field_id){
		// Records a signature image. The button under the "id" extra shows "added"
		// unconditionally, and a one-item bitmap list holding the returned path replaces whatever
		// was stored. flag 0 stores it by that id; other flags store it under the field_id
		// argument and the returned ename, so the button id and the storage key come from
		// different sources.
		String path = data.getStringExtra("signaturePath");
		int id = data.getIntExtra("id", 0);
		Button button = buttonMap.get(id);
		button.setText(R.string.added);
		List<UploadBitmapBean> bitmap_list = new ArrayList<>();
		bitmap_list.add(new UploadBitmapBean(path, null));
		if(flag == 0){
			app.putBitmapsById(id, bitmap_list);
		}else{
			String fileKey = data.getStringExtra("ename");
			app.putBitmapMap(field_id, fileKey, bitmap_list);
		}

	}

	/**
	 * 添加自定义字段UI，可选分割线
	*/
	public static void addDefinedFieldViewsWithDividers(Context context, Map<Integer, DefinedBean> definedLists, LinearLayout ll_content, boolean isNeedSplit, int picColumn, int needJianWidth){
		// Stacks title-over-value blocks for custom fields, with an optional 1-px divider after
		// each. A text block's value is added only when non-empty, though its title is always
		// shown. ftypes 11 and 12 show a picColumn-wide grid when attachments exist, and otherwise
		// only the title with wider margins.
		LinearLayout.LayoutParams params_tv_split = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 20, 0, 20);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins(0, 20, 0, 10);
		for(Map.Entry<Integer,DefinedBean> entry: definedLists.entrySet()){
			DefinedBean definedBean = entry.getValue();
			int ftype = definedBean.getFtype();
			if(ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4 || ftype == 5 || ftype == 6 || ftype == 25 || ftype == 7
					|| ftype == 8 || ftype == 9 || ftype == 10 || ftype == 17 ||ftype == 18 || ftype == 20 || ftype == 21 || ftype == 22){
				TextView tv_title = new TextView(context);
				tv_title.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				tv_title.setTextSize(12);
				tv_title.setText(definedBean.getTitle());
				ll_content.addView(tv_title,params2);

				TextView tv_content = new TextView(context);
				tv_content.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
				tv_content.setTextSize(15);
				if(ftype == 1 || ftype == 2 || ftype == 3 || ftype == 17) {
					tv_content.setAutoLinkMask(Linkify.PHONE_NUMBERS);
				}
				String field_data = JsonDataParser.getValueField(definedBean.getFieldData());
				//显示换行，替换“|”
				if(definedBean.getFtype() == 17) {
					int handle_type = definedBean.getHandle_type();
					// With handle_type 1, '|' in ftype 17 text becomes a line break, so "a|b"
					// shows on two lines.
					if(handle_type == 1  && !TextUtils.isEmpty(field_data) && field_data.contains("|")){
						field_data = field_data.replaceAll("\\|","\n");
					}
				}
				tv_content.setText(field_data);
				LinearLayout.LayoutParams lp_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp_content.setMargins(0, 0, 0, 20);
				if(!TextUtils.isEmpty(field_data)) {
					ll_content.addView(tv_content,lp_content);
				}

				if(isNeedSplit){//添加分割线
					TextView tv_split = new TextView(context);
					tv_split.setBackgroundResource(R.color.line);
					ll_content.addView(tv_split, params_tv_split);
				}
			}else if(ftype == 11 || ftype == 12){
				TextView tv_title = new TextView(context);
				tv_title.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				tv_title.setTextSize(12);
				tv_title.setText(definedBean.getTitle());

				List<AttachFileBean> file_data = JsonUtils.parseNamedListFromString(definedBean.getFieldData(),"value", AttachFileBean.class);
				if(file_data != null && file_data.size()!=0){
					ll_content.addView(tv_title,params2);
					GridView mGridView = new MyGridView(context);
					mGridView.setNumColumns(picColumn);//设置列数
					mGridView.setHorizontalSpacing(AppUtils.dpToPx(context,10));
					mGridView.setVerticalSpacing(AppUtils.dpToPx(context,10));
					LinearLayout.LayoutParams lp_gv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp_gv.setMargins(0, 0, 0, 20);
					int item_width = 0;
					// The item width splits the screen, minus needJianWidth dp, evenly across
					// picColumn columns: a 1080 px screen, dpToPx(40) returning 120 and 4 columns
					// give (1080 − 120) / 4 = 240 px. picColumn must not be zero.
					item_width = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context,needJianWidth))/picColumn;
					ll_content.addView(mGridView,lp_gv);

					AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(context);
					adapter.setItemSize(item_width);
					adapter.setAttachLists(new ArrayList<AttachFileBean>(),new ArrayList<AttachFileBean>(),file_data);
					mGridView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					ll_content.addView(tv_title,params);
				}

				if(isNeedSplit){//添加分割线
					TextView tv_split = new TextView(context);
					tv_split.setBackgroundResource(R.color.line);
					ll_content.addView(tv_split, params_tv_split);
				}
			}
		}
	}

	/**
	 * 动态添加指标编辑字段
	 */
	public static void addQuotaEditFields(Context context, Map<String, ConnectionQuotaItem> connectionQuotaMap, LinearLayout llBox, Map<String, EditText> connectionQuotaEditMap, int booleanquota){
		// Builds an editable row per quota item: grey title, line, EditText, line. The EditText's
		// view id is quota_id parsed as an int, so quota_id must be decimal digits or parseInt
		// throws. The EditText is also recorded in connectionQuotaEditMap under the string id.
		// booleanquota 1 switches to numeric input, and a stored answer prefills the box.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params_tv_split = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		Drawable drawable_sub_choice = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
		drawable_sub_choice.setBounds(0, 0, drawable_sub_choice.getMinimumWidth(), drawable_sub_choice.getMinimumHeight());

		params_tv_split.setMargins(0, 0, 0, 0);
		params.setMargins(30, 24, 22, 15);

		for(Map.Entry<String, ConnectionQuotaItem> entry: connectionQuotaMap.entrySet()){
			ConnectionQuotaItem quotaItem = entry.getValue();
			TextView tvField = new TextView(context);
			tvField.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
			tvField.setTextSize(12);
			String quota_id = quotaItem.quota_id;
			tvField.setText(quotaItem.title);
			llBox.addView(tvField, params);

			TextView tv_split = new TextView(context);
			tv_split.setBackgroundResource(R.color.line);
			llBox.addView(tv_split, params_tv_split);

			EditText etEdit = new EditText(context);
			etEdit.setBackgroundResource(R.color.white);
			etEdit.setId(Integer.parseInt(quota_id));
			etEdit.setSingleLine(true);
			etEdit.setPadding(30, 30, 22, 30);
			etEdit.setHint(R.string.please_edit);
			etEdit.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
			etEdit.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
			etEdit.setTextSize(15);
			if(booleanquota == 1) {
				etEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			if(!TextUtils.isEmpty(quotaItem.answer)){
				etEdit.setText(quotaItem.answer);
			}
			llBox.addView(etEdit, params2);
			etEdit.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
			connectionQuotaEditMap.put(quota_id, etEdit);

			TextView tv_split2 = new TextView(context);
			tv_split2.setBackgroundResource(R.color.line);
			llBox.addView(tv_split2, params_tv_split);
		}
	}

	/**
	 * 动态添加指标问答字段
	 */
	public static void addQuotaAnswerViews(Context context, Map<String, ConnectionQuotaItem> connectionQuotasMap, LinearLayout llBox, TextView tv_no_connection_quota_items){
		// Lists only quota items that have an answer. If none do, the empty-state view is shown
		// and the container hidden, and otherwise the reverse; both visibilities are set on every
		// call, so a reused screen updates correctly.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 20, 0, 10);

		boolean isDisplay = false;
		for(Map.Entry<String, ConnectionQuotaItem> entry: connectionQuotasMap.entrySet()){
			ConnectionQuotaItem quotaItem = entry.getValue();

			if(!TextUtils.isEmpty(quotaItem.answer)){
				isDisplay = true;
				TextView tvField = new TextView(context);
				tvField.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				tvField.setTextSize(12);
				tvField.setText(quotaItem.title);
				llBox.addView(tvField, params);

				TextView tvAnswer = new TextView(context);
				tvAnswer.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				tvAnswer.setTextSize(15);
				tvAnswer.setText(quotaItem.answer);

				LinearLayout.LayoutParams paramsAnswer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramsAnswer.setMargins(0, 0, 0, 20);
				llBox.addView(tvAnswer, paramsAnswer);
			}
		}
		if(!isDisplay){//无问答，显示无数据
			tv_no_connection_quota_items.setVisibility(View.VISIBLE);
			llBox.setVisibility(View.GONE);
		}else{
			tv_no_connection_quota_items.setVisibility(View.GONE);
			llBox.setVisibility(View.VISIBLE);
		}
	}

    /***
     * 添加自定义字段视图
     */
    public static void addFieldViews(final Context mContext, Map<Integer, DefinedBean> valueMap, LinearLayout linearLayout) {
        // Read-only detail view for custom fields with copy support. Each row is a small grey
        // title followed by its value. Non-empty values get a selectable background and a
        // long-press context menu whose copy item (id 101) appears after the value is saved to
        // preferences under "guaranteecontent". Customer-sourced choices and ftype 29 become
        // tappable rows that open CustomerInfoActivity or GuaranteeInfoActivity.
        PrefsStore preferences = new PrefsStore(mContext, "IDaoweiV7");
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);//分割线
        LinearLayout.LayoutParams matchContentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams customTitleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        customTitleLp.setMargins(0, 20, 0, 10);

        LinearLayout.LayoutParams itemTitleLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemTitleLP.setMargins(0, 20, 0, 20);
        // i counts entries, so the separator after a tappable row is left out for the map's last
        // entry.
        int i = 0;
        for (Map.Entry<Integer, DefinedBean> entry : valueMap.entrySet()) {
            i++;
            DefinedBean customerFieldModel = entry.getValue();
            switch (customerFieldModel.getFtype()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 25:
                case 8:
                case 9:
                case 10:
                case 17:
                case 18:
                case 20:
                case 21:
                case 22:
                case 30:
                case 32:
                    TextView customerTitle = new TextView(mContext);
                    customerTitle.setTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
                    customerTitle.setTextSize(12f);
                    customerTitle.setText(customerFieldModel.getTitle());
                    linearLayout.addView(customerTitle, customTitleLp);
                    TextView valueTv = new TextView(mContext);
                    valueTv.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    valueTv.setTextSize(15f);
                    valueTv.setLineSpacing(0, Float.parseFloat("1.1"));
                    if (customerFieldModel.getFtype() == 1 || customerFieldModel.getFtype() == 2 || customerFieldModel
                            .getFtype() == 3 || customerFieldModel.getFtype() == 17) {
                        valueTv.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                    }
                    // The value comes from field-data JSON, except ftype 17, which shows its
                    // static data; an empty value leaves only the title.
                    String value = JsonDataParser.getValueField(customerFieldModel
                            .getFieldData());
                    if(customerFieldModel.getFtype() == 17) {
                        value = customerFieldModel.getData();
                    }
                    valueTv.setText(value);
                    LinearLayout.LayoutParams valueTvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    valueTvLp.setMargins(0, 0, 0, 20);
                    if (!TextUtils.isEmpty(value)) {
                        valueTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.main_item_selector));
                        linearLayout.addView(valueTv, valueTvLp);
                        valueTv.setOnLongClickListener(v -> {
                                    valueTv.showContextMenu();
                                    return true;
                                }
                        );
                        // copyValue is an effectively final copy that the menu lambda can capture.
                        String copyValue = value;
                        valueTv.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                            preferences.putString("guaranteecontent", copyValue);
                            menu.add(0, 101, 0, mContext.getString(R.string.copy));
                        });
                    }
                    break;
                case 5:
                case 6:
                    Drawable arrows = ContextCompat.getDrawable(mContext, R.mipmap.icon_arrow);
                    arrows.setBounds(0, 0, arrows.getMinimumWidth(), arrows.getMinimumHeight());
                    TextView customerTitle2 = new TextView(mContext);
                    customerTitle2.setTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
                    customerTitle2.setTextSize(12f);
                    customerTitle2.setText(customerFieldModel.getTitle());
                    linearLayout.addView(customerTitle2, customTitleLp);
                    String customerValue = JsonDataParser.getValueField(customerFieldModel.getFieldData());
                    // A single customer-sourced choice with a value becomes a tappable row framed
                    // by separators; other fields fall back to plain copyable text.
                    if (customerFieldModel.getHandle_type() == 2 && customerFieldModel.getData().startsWith("source:kehu")
                            && !TextUtils.isEmpty(customerValue)) {//客户
                        TextView line = new TextView(mContext);
                        line.setBackgroundResource(R.color.line);
                        linearLayout.addView(line, lineParams);
                        TextView textView = new TextView(mContext);
                        textView.setBackgroundResource(R.drawable.main_item_selector);
                        textView.setCompoundDrawables(null, null, arrows, null);
                        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        textView.setId(customerFieldModel.getField_id());
                        textView.setPadding(0, 30, 0, 30);
                        textView.setSingleLine(true);
                        textView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                        textView.setTextSize(15f);
                        textView.setLineSpacing(0, Float.parseFloat("1.1"));
                        // A value containing "[{" is parsed as a list of entries, and the row
                        // shows the customer_name entry; if that key is absent, the row stays
                        // blank.
                        if (customerValue.contains("[{")) {//判断字段的类型是不是包含[{ 判断的属性是customer_name
                            Map<String, String> linkedHashMap = JsonDataParser.parseValueMap(customerFieldModel.getFieldData());
                            for (Map.Entry<String, String> stringStringEntry : linkedHashMap.entrySet()) {
                                if ("customer_name".equals(stringStringEntry.getKey())) {
                                    textView.setText(stringStringEntry.getValue());
                                    break;
                                }
                            }
                        } else {
                            textView.setText(customerValue);
                        }
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap opens the customer only when the field data yields an ext
                                // id; that id is sent as "customerid" with flag 10.
                                if (!TextUtils.isEmpty(JsonDataParser.parseExt(customerFieldModel.getFieldData()))) {
                                    Intent intent = new Intent(mContext, CustomerInfoActivity.class);
                                    intent.putExtra("flag", 10);
                                    intent.putExtra("customerid", JsonDataParser.parseExt
                                            (customerFieldModel.getFieldData()));
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                        linearLayout.addView(textView, matchContentLp);
                        MaterialRippleLayout.on(textView)
                                .rippleAlpha(0.2f)
                                .rippleOverlay(true)
                                .rippleHover(true)
                                .create();
                        textView.setOnLongClickListener(v -> {
                                    textView.showContextMenu();
                                    return true;
                                }
                        );
                        textView.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                            preferences.putString("guaranteecontent", textView.getText()
                                    .toString());
                            menu.add(0, 101, 0, mContext.getString(R.string.copy));
                        });
                        if (i != valueMap.size()) {
                            TextView line2 = new TextView(mContext);
                            line2.setBackgroundResource(R.color.line);
                            linearLayout.addView(line2, lineParams);
                        }
                    }else {//其他字段
                        TextView valueTv1 = new TextView(mContext);
                        valueTv1.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                        valueTv1.setTextSize(15f);
                        valueTv1.setLineSpacing(0, Float.parseFloat("1.1"));
                        if (customerFieldModel.getFtype() == 17 && customerFieldModel.getHandle_type() == 1
                                && !TextUtils.isEmpty(customerValue) && customerValue.contains("|")) {
                            customerValue = customerValue.replaceAll("\\|", "\n");
                        }
                        valueTv1.setText(customerValue);
                        valueTvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        valueTvLp.setMargins(0, 0, 0, 20);
                        if (!TextUtils.isEmpty(customerValue)) {
                            valueTv1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.main_item_selector));
                            linearLayout.addView(valueTv1, valueTvLp);
                            valueTv1.setOnLongClickListener(v -> {
                                        valueTv1.showContextMenu();
                                        return true;
                                    }
                            );
                            String copyValue = customerValue;
                            valueTv1.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                                preferences.putString("guaranteecontent", copyValue);
                                menu.add(0, 101, 0, mContext.getString(R.string.copy));
                            });
                        }
                    }
                    break;
                case 7:
                    Drawable arrows1 = ContextCompat.getDrawable(mContext, R.mipmap.icon_arrow);
                    arrows1.setBounds(0, 0, arrows1.getMinimumWidth(), arrows1.getMinimumHeight());
                    TextView customerTitle4 = new TextView(mContext);
                    customerTitle4.setTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
                    customerTitle4.setTextSize(12f);
                    customerTitle4.setText(customerFieldModel.getTitle());
                    linearLayout.addView(customerTitle4, customTitleLp);
                    String customersValue = JsonDataParser.getValueField(customerFieldModel.getFieldData());
                    if (customerFieldModel.getHandle_type() == 2 && customerFieldModel.getData().startsWith("source:kehu")
                            && !TextUtils.isEmpty(customersValue)) {//客户,可多个
                        // For multi-customer fields, ids come from the ext part split on ';' and
                        // names from the value. Row k opens customerIds[k], so the two lists are
                        // paired by position. A separator follows the last row unless this is the
                        // map's last entry.
                        List<String> customerIds = new ArrayList<>();
                        String ids = JsonDataParser.parseExt(customerFieldModel.getFieldData());
                        List<String> customerNames = JsonDataParser.parseNameList(customersValue);
                        if (ids.contains(";")) {
                            Collections.addAll(customerIds, ids.split(";"));
                        } else {
                            customerIds.add(ids);
                        }
                        for (int k = 0; k < customerNames.size(); k++) {
                            TextView line = new TextView(mContext);
                            line.setBackgroundResource(R.color.line);
                            linearLayout.addView(line, lineParams);
                            TextView textView = new TextView(mContext);
                            textView.setBackgroundResource(R.drawable.main_item_selector);
                            textView.setCompoundDrawables(null, null, arrows1, null);
                            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                            textView.setId(customerFieldModel.getField_id());
                            textView.setPadding(0, 30, 0, 30);
                            textView.setSingleLine(true);
                            textView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                            textView.setTextSize(15f);
                            textView.setLineSpacing(0, Float.parseFloat("1.1"));
                            textView.setText(customerNames.get(k));
                            // index is a per-iteration copy of k, so each row's click lambda keeps
                            // its own position.
                            int index = k;
                            textView.setOnClickListener(v -> {
                                Intent intent = new Intent(mContext, CustomerInfoActivity.class);
                                intent.putExtra("flag", 10);
                                intent.putExtra("customerid", customerIds.get(index));
                                mContext.startActivity(intent);
                            });
                            linearLayout.addView(textView, matchContentLp);
                            MaterialRippleLayout.on(textView)
                                    .rippleAlpha(0.2f)
                                    .rippleOverlay(true)
                                    .rippleHover(true)
                                    .create();
                            textView.setOnLongClickListener(v -> {
                                        textView.showContextMenu();
                                        return true;
                                    }
                            );
                            textView.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                                preferences.putString("guaranteecontent", textView.getText()
                                        .toString());
                                menu.add(0, 101, 0, mContext.getString(R.string.copy));
                            });
                            if (k == customerNames.size() - 1 && i != valueMap.size()) {
                                TextView line2 = new TextView(mContext);
                                line2.setBackgroundResource(R.color.line);
                                linearLayout.addView(line2, lineParams);
                            }
                        }
                    } else {//其他字段
                        TextView valueTv2 = new TextView(mContext);
                        valueTv2.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                        valueTv2.setTextSize(15f);
                        valueTv2.setLineSpacing(0, Float.parseFloat("1.1"));
                        valueTv2.setText(customersValue);
                        LinearLayout.LayoutParams valueTv2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        valueTv2Lp.setMargins(0, 0, 0, 20);
                        if (!TextUtils.isEmpty(customersValue)) {
                            valueTv2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.main_item_selector));
                            linearLayout.addView(valueTv2, valueTv2Lp);
                            valueTv2.setOnLongClickListener(v -> {
                                        valueTv2.showContextMenu();
                                        return true;
                                    }
                            );
                            valueTv2.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                                preferences.putString("guaranteecontent", customersValue);
                                menu.add(0, 101, 0, mContext.getString(R.string.copy));
                            });
                        }
                    }
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                case 33:
                    TextView customerTitle3 = new TextView(mContext);
                    customerTitle3.setTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
                    customerTitle3.setTextSize(12f);
                    customerTitle3.setText(customerFieldModel.getTitle());
                    // Attachments are parsed from the "value" entry; without any, only the title
                    // is shown, with the wider margins.
                    List<AttachFileBean> files = JsonUtils.parseNamedListFromString(customerFieldModel.getFieldData(), "value", AttachFileBean.class);
                    if (files == null || files.size() == 0) {
                        linearLayout.addView(customerTitle3, itemTitleLP);
                    } else {
                        linearLayout.addView(customerTitle3, customTitleLp);
                        // Media ftypes use a 4-column grid whose cell width is (screen width − 70
                        // dp) / 4: a 1080 px screen with dpToPx(70) returning 210 gives 217 px. 11
                        // and 12 fill the adapter's third list, 33 the first after every item is
                        // set to file type 1, and 13 the second. ftype 14 uses a list.
                        if (customerFieldModel.getFtype() == 11 || customerFieldModel.getFtype() == 12 || customerFieldModel
                                .getFtype() == 13 ||customerFieldModel
                                .getFtype() == 33) {
                            GridView gridView = new MyGridView(mContext);
                            gridView.setNumColumns(4);
                            gridView.setHorizontalSpacing(AppUtils.dpToPx(mContext, 10f));
                            gridView.setVerticalSpacing(AppUtils.dpToPx(mContext, 10f));
                            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            ll1.setMargins(0, 0, 0, 20);
                            linearLayout.addView(gridView, ll1);
                            AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(mContext);
                            int width = AppUtils.getScreenWidth(mContext) - AppUtils
                                    .dpToPx(mContext, 70f);
                            adapter.setItemSize(width / 4);
                            if(customerFieldModel.getFtype() == 11 || customerFieldModel.getFtype() == 12) {
                                adapter.setAttachLists(new ArrayList<>(), new ArrayList<>(),
                                        files);
                            } else if(customerFieldModel.getFtype() == 33) {
                                for(int k = 0; k < files.size(); k++) {
                                    files.get(k).setFileType(1);
                                }
                                adapter.setAttachLists(files, new ArrayList<>(),
                                        new ArrayList<>());
                            } else {
                                adapter.setAttachLists(new ArrayList<>(), files,
                                        new ArrayList<>());
                            }
                            gridView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            ListView listView = new MyListView(mContext);
                            listView.setCacheColorHint(ContextCompat.getColor(mContext, R.color.none));
                            listView.setDivider(null);
                            listView.setSelector(R.color.none);
                            LinearLayout.LayoutParams lp = new LinearLayout
                                    .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(-AppUtils.dpToPx(mContext, 12f), 0, -AppUtils.dpToPx
                                    (mContext, 12f), 0);
                            linearLayout.addView(listView, lp);
                            AttachFileAdapter adapter = new AttachFileAdapter(mContext, 0);
                            adapter.setFiles(files);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 29://担保
                    Drawable arrows4 = ContextCompat.getDrawable(mContext, R.mipmap.icon_arrow);
                    arrows4.setBounds(0, 0, arrows4.getMinimumWidth(), arrows4.getMinimumHeight
                            ());
                    TextView customerTitle6 = new TextView(mContext);
                    customerTitle6.setTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
                    customerTitle6.setTextSize(12f);
                    customerTitle6.setText(customerFieldModel.getTitle());
                    linearLayout.addView(customerTitle6, customTitleLp);
                    // ftype 29 shows the procedure name from extMap, and a tap opens
                    // GuaranteeInfoActivity with the parsed value as "data_id" and flag 1. An
                    // empty value shows only the title.
                    String guaranteeid = JsonDataParser.getValueField(customerFieldModel
                            .getFieldData());
                    if (!TextUtils.isEmpty(guaranteeid)) {
                        String procedureName = customerFieldModel.extMap.procedureName;
                        TextView line = new TextView(mContext);
                        line.setBackgroundResource(R.color.line);
                        linearLayout.addView(line, lineParams);
                        TextView textView = new TextView(mContext);
                        textView.setBackgroundResource(R.drawable.main_item_selector);
                        textView.setCompoundDrawables(null, null, arrows4, null);
                        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        textView.setId(customerFieldModel.getField_id());
                        textView.setPadding(0, 30, 0, 30);
                        textView.setSingleLine(true);
                        textView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                        textView.setTextSize(15f);
                        textView.setLineSpacing(0, Float.parseFloat("1.1"));
                        textView.setText(procedureName);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, GuaranteeInfoActivity.class);
                                intent.putExtra("flag", 1);
                                intent.putExtra("data_id", guaranteeid);
                                mContext.startActivity(intent);
                            }
                        });
                        linearLayout.addView(textView, matchContentLp);
                        MaterialRippleLayout.on(textView)
                                .rippleAlpha(0.2f)
                                .rippleOverlay(true)
                                .rippleHover(true)
                                .create();
                        if (i != valueMap.size()) {
                            TextView line2 = new TextView(mContext);
                            line2.setBackgroundResource(R.color.line);
                            linearLayout.addView(line2, lineParams);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 跳转选择条件页面
     */
    public static void startDefinedCheckAction(DefinedBean bean, int flag, int code, Activity
            mActivity, Map<Integer, DefinedBean> all, Map<Integer, String> fieldList) {
        // Check-picker counterpart of openDefinedChoice: it always targets
        // DefinedAddCheckActionActivity, launches directly for handle_type 1, resolves the same
        // "value|field!…,val!…" condition for handle_type 2, and ignores other handle types,
        // including master links.
        Intent intent;
        intent = new Intent(mActivity, DefinedAddCheckActionActivity.class);
        intent.putExtra("choiceFlag", flag);
        intent.putExtra("bean", bean);
        switch (bean.getHandle_type()) {
            case 1:
                mActivity.startActivityForResult(intent, code);
                break;
            case 2:
                if (bean.getData().startsWith("source")) {
                    String[] parts = bean.getData().split(":");
                    if (parts.length > 4) {
                        String dataStr = parts[4];
                        String[] valueParts = dataStr.split("\\|");
                        if ("value".equals(valueParts[0])) {
                            String condition = valueParts[1];
                            List<String> conditionList = new ArrayList<>();
                            if (condition.contains(",")) {
                                String[] conditionArray = condition.split(",");
                                Collections.addAll(conditionList, conditionArray);
                            } else {
                                conditionList.add(condition);
                            }
                            StringBuffer sb = new StringBuffer();
                            for (int k = 0; k < conditionList.size(); k++) {
                                // flag 1 looks field values up by relation_id, other flags by
                                // field_id. Missing, empty or "null" values abort with a toast
                                // naming the field, and an unknown ename aborts with the
                                // relation-error toast.
                                if ("field".equals(conditionList.get(k).split("!")[0])) {//字段
                                    int j = -1;
                                    String label = "";
                                    for (Map.Entry<Integer, DefinedBean> keys : all.entrySet()) {
                                        DefinedBean definedBean2 = keys.getValue();
                                        if (conditionList.get(k).split("!")[1].equals
                                                (definedBean2.getEname())) {
                                            if (flag != 1) {
                                                j = definedBean2.getField_id();
                                            } else {
                                                j = definedBean2.getRelation_id();
                                            }
                                            label = definedBean2.getTitle();
                                            break;
                                        }
                                    }
                                    if (j != -1) {
                                        if (fieldList.containsKey(j) && !"null".equals(fieldList
                                                .get(j)) && !TextUtils.isEmpty(fieldList
                                                .get(j))) {
                                            sb.append(fieldList.get(j) + ",");
                                        } else {
                                            ToastCompat.makeToast(mActivity, mActivity
                                                            .getString(R.string
                                                                    .table_relation_null) + label,
                                                    Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } else {
                                        ToastCompat.makeToast(mActivity, R.string
                                                .table_relation_error, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } else if ("val".equals(conditionList.get(k).split("!")[0])) {
                                    sb.append(conditionList.get(k).split("!")[1] + ",");
                                }
                            }
                            // An all-skipped condition leaves sb empty, and no picker opens.
                            if (!TextUtils.isEmpty(sb)) {
                                intent.putExtra("flag", 1);
                                intent.putExtra("cond", sb.substring(0, sb.lastIndexOf(",")));
                                mActivity.startActivityForResult(intent, code);
                            }
                        }
                    } else {
                        mActivity.startActivityForResult(intent, code);
                    }
                }
                break;
        }
    }

    /***
     *跳转到关联字段所展示的页面
     *
     */
    public static void startRelatedListActivity(int requestCode, Activity mActivity, int
            id, String baseData, String title) {
        // Opens the list screen for the bill kind in baseData, "1" to "6", passing the field id,
        // the title and a flag (2 for "3", 1 for the rest). Empty or other values open nothing.
        if (!TextUtils.isEmpty(baseData)) {
            // 按单据类型打开对应的列表页面
            switch (baseData) {
                case "1":
                    Intent i6 = new Intent(mActivity, ApplyOffListActivity
                            .class);
                    i6.putExtra("id", id);
                    i6.putExtra("title", title);
                    i6.putExtra("flag", 1);
                    mActivity.startActivityForResult(i6, requestCode);
                    break;
                case "2":
                    Intent i1 = new Intent(mActivity, RequestListActivity
                            .class);
                    i1.putExtra("id", id);
                    i1.putExtra("title", title);
                    i1.putExtra("flag", 1);
                    mActivity.startActivityForResult(i1, requestCode);
                    break;
                case "3":
                    Intent i2 = new Intent(mActivity, TravelListActivity
                            .class);
                    i2.putExtra("id", id);
                    i2.putExtra("title", title);
                    i2.putExtra("flag", 2);
                    mActivity.startActivityForResult(i2, requestCode);
                    break;
                case "4":
                    Intent i4 = new Intent(mActivity, PayoutListActivity
                            .class);
                    i4.putExtra("id", id);
                    i4.putExtra("title", title);
                    i4.putExtra("flag", 1);
                    mActivity.startActivityForResult(i4, requestCode);
                    break;
                case "5":
                    Intent i5 = new Intent(mActivity, WorkOvertimeListActivity
                            .class);
                    i5.putExtra("id", id);
                    i5.putExtra("title", title);
                    i5.putExtra("flag", 1);
                    mActivity.startActivityForResult(i5, requestCode);
                    break;
                case "6":
                    Intent i7 = new Intent(mActivity, ReissueClockListActivity
                            .class);
                    i7.putExtra("id", id);
                    i7.putExtra("title", title);
                    i7.putExtra("flag", 1);
                    mActivity.startActivityForResult(i7, requestCode);
                    break;
            }
        }
    }

    /***
     *跳转到城市所展示的页面
     *
     */
    public static void startSelectCityActivity(int requestCode, Activity mActivity, int
            id, String title) {
        Intent intent;
        // Opens SelectCityActivity for a result with the field id, the title and flag 5.
        intent = new Intent(mActivity, SelectCityActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("flag", 5);
        mActivity.startActivityForResult(intent, requestCode);
    }

}
