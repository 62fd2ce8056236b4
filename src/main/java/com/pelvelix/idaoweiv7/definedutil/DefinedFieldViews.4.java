package com.pelvelix.idaoweiv7.definedutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ReviewSignatureActivity;
import com.pelvelix.idaoweiv7.activity.customer.MenuTreeNode;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.table.CheckDepartActivity;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义字段创建添加与初始化赋值工具类。
 */
public class DefinedFieldViews {

    /**
     * Copies values from rows of another module into the fields that name that module and record
     * as their source. Only fields with handle_type 2 and data starting with "from" take part.
     * Views are looked up as edit text, button, image, then text view, and the first map holding
     * the fid wins.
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
            // The view and value maps must be keyed the same way as chosen here: field_id when
            // useMode is 0, relation_id otherwise.
            if (useMode == 0) {
                fid = definedBean.getField_id();
            } else {
                fid = definedBean.getRelation_id();
            }
            // data has the form from:ename:id:fids
            if (definedBean.getHandle_type() == 2//来源于其他模块
                    && data.startsWith("from")) {
                String[] containObject = data.split(":");
                // A null fromId skips every field. fromEname must be non-null, and data must have
                // at least four ':'-separated parts, or this throws.
                if (fromId != null
                        && fromEname.equals(containObject[1])
                        && fromId.equals(containObject[2])) {
                    String[] fromFids = containObject[3].split(",");
                    List<Map<String, Map<String, String>>> listData = getExpensesSourceData.get(groupPos);
                    // With no source rows for this group, the dependent field is cleared. Its
                    // stored value is removed and its text emptied, an image and its URL are
                    // dropped, and a plain text view falls back to the bare title.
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
                    List<String> fFidsList = new ArrayList<String>();
                    if (containObject[3].contains(",")) {
                        fFidsList.addAll(Arrays.asList(fromFids));
                    } else {
                        fFidsList.add(containObject[3]);
                    }
                    // each source row becomes its values joined by "," and rows are joined by ";"
                    StringBuffer tmp = new StringBuffer();
                    String fieldData = null;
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
                            // Each inner entry appends its values for the listed fids with commas.
                            // The trailing comma is then turned into ";" and tmp restarts from the
                            // result, so rows build up one after another. Example: fids "a,b" with
                            // rows {a=1,b=2} and {a=3,b=4} give "1,2;" and then "1,2;3,4;". A fid
                            // missing from a row appends the text "null".
                            fieldData = tmp.substring(0, tmp.lastIndexOf(",")) + ";";
                            tmp = new StringBuffer(fieldData);
                        }
                    }
                    // This is reached only when every row was null or empty. The field then keeps
                    // its current content, unlike the empty-list case above, which clears it.
                    if(TextUtils.isEmpty(fieldData)){
                        continue;
                    }
                    // Drops the final ";", so the example becomes "1,2;3,4".
                    fieldData = fieldData.substring(0, fieldData.lastIndexOf(";"));
                    if (tagEditTextsByFid.containsKey(fid)) {
                        tagEditTextsByFid.get(fid).setText(fieldData);
                    } else if (tagButtonsByFid.containsKey(fid)) {
                        // Only the button branch records the text in tagValuesByFid. An image
                        // records its URL in tagImageUrlsByFid instead, and edit and text views
                        // store nothing in either map.
                        tagValuesByFid.put(fid, fieldData);
                        tagButtonsByFid.get(fid).setText(fieldData);
                    } else if (tagImageViewByFid.containsKey(fid)) {
                        // Relative paths get the stored "headphotosrc" prefix. Values starting
                        // with "http" are used as they are.
                        if (!fieldData.startsWith("http")) {
                            fieldData = mPrefsUtil.getString("headphotosrc") + fieldData;
                        }
                        imageLoader.displayImage(fieldData,
                                tagImageViewByFid.get(fid), ImageOptions.getDefaultOptions());
                        tagImageUrlsByFid.put(fid, fieldData);
                    } else if (tagTextViewByFid.containsKey(fid)) {
                        // Text views show the title, a full-width colon and the value together.
                        tagTextViewByFid.get(fid).setText(definedBean.getTitle() + "\uff1a" + fieldData);
                    }
                }
            }
        }
    }

    /**
     * Applies a person-picker result. The "field_id" extra (0 when absent) selects the field, and
     * the raw selection is kept in definedPerson. The field shows the selected names joined by
     * ",". fieldsButton must hold a view for that fid. Only names go into fieldsValues; the ids
     * serve just for removing duplicates.
     */
    public static void applyPersonSelection(Intent data,
                                            Map<Integer, EditText> fieldsButton,
                                            Map<Integer, String> fieldsValues,
                                            Map<Integer, Map<String, List<Object>>> definedPerson) {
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
                // Wrapping both sides in commas makes this a whole-id match, so id 1 is not found
                // inside ",11,". A person listed under several keys is shown once.
                if (!("," + selectId + ",").contains("," + childitem.getId() + ",")) {
                    selectName.append(childitem.getName() + ",");
                    selectId.append(childitem.getId() + ",");
                }
            }
        }
        // An empty selection clears both the text and the stored value.
        if (TextUtils.isEmpty(selectName)) {
            button.setText("");
            fieldsValues.remove(fid);
        } else {
            button.setText(selectName.substring(0, selectName.lastIndexOf(",")));
            fieldsValues.put(fid, selectName.substring(0, selectName.lastIndexOf(",")));
        }
    }

    /**
     * Opens the department picker for one field, using the same "field_id" and "map" keys that
     * applyMenuSelection reads. The previous selection for the fid is passed in, or an empty map,
     * so the picker never receives null.
     */
    public static void startCheckDepart(int resultCode, Activity context, int fid, String moduleName,
                                        Map<Integer, Map<String, Object>> definedObject) {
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

	/**
	 * Department counterpart of applyPersonSelection. Every value in the "map" extra must be a
	 * MenuTreeNode. Nodes are de-duplicated by id with the same comma-wrapped match, and their
	 * names are joined by ",".
	 */
	public static void applyMenuSelection(Intent data,
			Map<Integer, EditText> personButton,
			Map<Integer, String> definedSelectedValue, Map<Integer,Map<String,Object>> selectDepartData) {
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

	/**
	 * The result arrives in the caller's onActivityResult under resultCode.
	 */
	public static void startReviewSignature(int resultCode, Activity context,
			int id, String moduleName) {
		Intent intent = new Intent(context, ReviewSignatureActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("ename", moduleName);
		context.startActivityForResult(intent, resultCode);
	}

	/**
	 * Appends one read-only label/value row per field to lldDefined. Field types not handled here
	 * add no row.
	 */
	public static void addDefinedViews(Context context,
			Map<Integer, DefinedBean> definedInfoList, LinearLayout lldDefined) {
		LinearLayout.LayoutParams lldParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// One lldParams2 instance is shared by every value view, so its margins must stay the same
		// for all of them.
		LinearLayout.LayoutParams lldParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
				// Labels longer than five characters are cut to five plus "...", and every label
				// ends with a full-width colon. For example, "ABCDEFG" shows as "ABCDE...：".
				if(!TextUtils.isEmpty(definedBean.getTitle()) && definedBean.getTitle().length() > 5){
					tabName.setText(definedBean.getTitle().substring(0,5)+"...\uff1a");
				}else{
					tabName.setText(definedBean.getTitle() + "\uff1a");
				}
				TextView tabContent = new TextView(context);
				tabContent.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				tabContent.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				tabContent.setTextSize(15);
				tabContent.setLineSpacing(0f, Float.parseFloat("1.1"));
				// Types 1, 2, 3 and 17 turn phone numbers in the value into tappable links.
				if(field_type == 1
						|| field_type == 2
						|| field_type == 3
						|| field_type == 17){
					tabContent.setAutoLinkMask(Linkify.PHONE_NUMBERS);
				}
				// The hint shows only while the value is empty. Types 1 to 4 and 30 use no_edit,
				// the selection types use no_choice, and 17 and 32 get no hint.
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
				String values = definedBean.getFieldData();
				values = JsonDataParser.parseFieldValue(values);
				// Type 17 shows the raw data string instead of the parsed value. Type 29 with a
				// value shows the procedure name from extMap.
				if (field_type == 17) {
					values = definedBean.getData();
				} else if (field_type == 29 && !TextUtils.isEmpty(values)) {
					values = definedBean.extMap.procedureName;
				}
				// Type 2 values longer than 50 characters are cut to 50 plus "...".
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
				// For types 5 to 7, only handle_type 1 and 2 add rows; other handle types add
				// nothing.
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
					// A "source:kehu" value expands into one row per recognised key, labelled from
					// string resources. customer_name uses the field's own title, and keys not
					// listed are dropped.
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
							// An empty map still shows the title row, with an empty value and the
							// no_choice hint.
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
						// Child fields in extobj follow the expanded rows, and extobj must not be
						// null. A type 17 child with handle_type 1 shows each '|' as a line break.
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
						// Any other "source" data shows one row with the parsed value. Data not
						// starting with "source" adds no row.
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
				// Type 16 shows an image. Without a value the row still appears, with an empty
				// image view.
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
				String fieldData = JsonDataParser.parseFieldValue(definedBean.getFieldData());
				if (!TextUtils.isEmpty(fieldData)) {
					// Same prefix rule as for related images: only values not starting with "http"
					// get "headphotosrc" in front.
					if (!fieldData.startsWith("http")) {
						fieldData = mPrefsUtil.getString("headphotosrc")
								+ fieldData;
					}
					imageLoader.displayImage(fieldData,
							tabContent, ImageOptions.getDefaultOptions());
				}
				lldParams2.setMargins(15, 0, 0, 0);
				llTmp.addView(tabContent, lldParams2);
				lldDefined.addView(llTmp, lldParams);
			}
		}
	}
}
