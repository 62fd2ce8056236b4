package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.gardanex.a_2;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.definedutil.CustomerFieldList;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.service.TrackUploadService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

public class CustomerAddActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private boolean addressEdited;

    private AddressTextWatcher addressWatcher;

    private int mode;

    private CustomerInfoBean customerInfo;

    private a_2 ocrHelper;

    private String exId;

    private String provinceId;

    private String cityId;

    private String country;

    private EditText et_customer_add_name;

    private EditText et_customer_add_address;

    private IDaoweiApplication app;

    private double latitude;

    private double longitude;

    private final int selectRequestCode;

    private Map<Integer, DefinedBean> definedBeanMap;

    private Map<Integer, EditText> definedEditTexts;

    private List<String> contactIds;

    private Map<String, EditText> editTextByNameMap;

    private Map<String, String> fieldValues;

    private Map<Integer, String> definedValues;

    private Map<Integer, ArrayList<String>> definedFileIds;

    private List<ContactInfoBean> contacts;

    private Map<String, Object> extraParams;

    private boolean isScan;

    @SuppressLint("HandlerLeak")
    private Handler handler;

    /**
     * Fills params with the customer form, each key prefixed by param. In edit mode the
     * customer_id is sent; otherwise a TrackUploadService start is requested with pointtype 18.
     * Attachment fields are taken out of definedEditTexts and definedValues, so a second call on
     * the same activity sees those maps already reduced.
     */
    public void addCustomerParams(RequestParams params, String param){
        // Only mode 1 sends customer_id; every other mode takes the else branch and starts the
        // service instead.
        if (mode == 1) {
            params.put(param + "customer_id", customerInfo.customer_id);
        } else {
            Intent startIntent = new Intent(mContext, TrackUploadService.class);
            startIntent.putExtra("pointtype", 18);
            startService(startIntent);
        }
        params.put(param + "customer_name", et_customer_add_name.getText().toString().trim());
        params.put(param + "bd_lat", String.valueOf(latitude));
        params.put(param + "bd_lng", String.valueOf(longitude));
        params.put(param + "address", et_customer_add_address.getText().toString().trim());
        params.put(param + "province_id", provinceId);
        params.put(param + "city_id", cityId);
        // country_id is left out entirely when empty or null, while province_id and city_id are
        // always put, even when null.
        if (!TextUtils.isEmpty(country)) {
            params.put(param + "country_id", country);
        }
        params.put(param + "ex_id", exId);
        params.put(param + "useType", "1");
        // These maps are held by app and keyed by defined field id; the per-field lists are read
        // and, for delete ids, shortened in place below.
        Map<Integer, List<UploadBitmapBean>> bitmaps = app.getUploadBitmaps();
        Map<Integer, List<String>> bitmapdells = app.getBitmapDelIds();
        Map<Integer, List<UploadFileBean>> fileBeanList = app.getUploadFiles();
        Map<Integer, List<String>> filedells = app.getFileDelIds();
        Map<Integer, List<UploadVoiceBean>> voices = app.getUploadVoices();
        Map<Integer, List<String>> voicedells = app.getVoiceDelIds();
        // Each defined field yields upload parts named "defined_field_<fieldId>_<index>" and an
        // optional "<fieldId>_dels" list of comma-joined ids, both after the param prefix.
        for (Map.Entry<Integer, DefinedBean> entry : definedBeanMap.entrySet()){
            DefinedBean definedBean = entry.getValue();
            int fieldId = definedBean.getField_id();
            StringBuffer buffer;
            // pictures (11, 12), voice (13) and files (14) are uploaded apart from the text fields
            if (definedBean.getFtype() != 11 && definedBean.getFtype() != 12) {
                if (definedBean.getFtype() == 13) {
                    // Attachment fields are dropped from both maps so they never reach the
                    // defined_fields JSON built after this loop.
                    definedEditTexts.remove(fieldId);
                    definedValues.remove(fieldId);
                    // With no voice map at all, only pending delete ids for this field can be
                    // sent, which the else branch below handles.
                    if (voices != null && voices.size() != 0) {
                        List<UploadVoiceBean> voiceBeans = voices.get(fieldId);
                        List<String> delIds = voicedells.get(fieldId);
                        if (voiceBeans == null || voiceBeans.size() == 0) {
                            if (delIds == null || delIds.size() == 0) {
                            } else {
                                buffer = new StringBuffer();
                                for (int i = 0; delIds != null && i < delIds.size(); i++) {
                                    buffer.append(delIds.get(i)).append(",");
                                }
                                if (!TextUtils.isEmpty(buffer.toString())) {
                                    // Joining with a trailing comma and cutting at the last one
                                    // gives, e.g., ["5","9"] -> "5,9". The non-empty check keeps a
                                    // list with no ids from sending a dels key.
                                    params.put(param + fieldId + "_" + "dels", buffer.substring(0, buffer.lastIndexOf(",")));
                                }
                            }
                        } else {
                            for (int i = 0; i < voiceBeans.size(); i++) {
                                UploadVoiceBean bean = voiceBeans.get(i);
                                // A bean whose id is also listed for deletion is neither uploaded
                                // nor reported. Its id is removed from the shared list, so only
                                // ids matching no current bean go into dels.
                                if (delIds != null && delIds.contains(bean.getId())) {
                                    delIds.remove(bean.getId());
                                } else {
                                    try {
                                        // For voice beans the id doubles as the local file path.
                                        File voiceFile = new File(bean.getId());
                                        FileInputStream inputStream = new FileInputStream(voiceFile);
                                        // The index is the bean's position in the list, not a
                                        // count of sent parts. With beans 0 and 2 kept and bean 1
                                        // skipped, the parts end in _0 and _2.
                                        params.put(param + "defined_field_" + fieldId + "_" + i, inputStream, voiceFile.getName());
                                    } catch (FileNotFoundException e) {
                                        // A missing file skips only that part; the rest of the
                                        // request is still built.
                                        e.printStackTrace();
                                    }
                                }
                            }
                            StringBuffer buffer2 = new StringBuffer();
                            for (int j = 0; delIds != null && j < delIds.size(); j++) {
                                buffer2.append(delIds.get(j)).append(",");
                            }
                            if (!TextUtils.isEmpty(buffer2.toString())) {
                                params.put(param + fieldId + "_" + "dels", buffer2.substring(0, buffer2.lastIndexOf(",")));
                            }
                        }
                    } else {
                        List<String> delIds2 = voicedells.get(fieldId);
                        StringBuffer buffer3 = new StringBuffer();
                        for (int k = 0; delIds2 != null && k < delIds2.size(); k++) {
                            buffer3.append(delIds2.get(k)).append(",");
                        }
                        if (!TextUtils.isEmpty(buffer3.toString())) {
                            params.put(param + fieldId + "_" + "dels", buffer3.substring(0, buffer3.lastIndexOf(",")));
                        }
                    }
                } else if (definedBean.getFtype() == 14) {
                    definedEditTexts.remove(fieldId);
                    definedValues.remove(fieldId);
                    if (fileBeanList != null && fileBeanList.size() != 0) {
                        List<UploadFileBean> fileBeans = fileBeanList.get(fieldId);
                        List<String> fileDelIds = filedells.get(fieldId);
                        if (fileBeans == null || fileBeans.size() == 0) {
                            if (fileDelIds == null || fileDelIds.size() == 0) {
                            } else {
                                buffer = new StringBuffer();
                                for (int i = 0; fileDelIds != null && i < fileDelIds.size(); i++) {
                                    buffer.append(fileDelIds.get(i)).append(",");
                                }
                                if (!TextUtils.isEmpty(buffer.toString())) {
                                    params.put(param + fieldId + "_" + "dels", buffer.substring(0, buffer.lastIndexOf(",")));
                                }
                            }
                        } else {
                            for (int i = 0; i < fileBeans.size(); i++) {
                                UploadFileBean bean2 = fileBeans.get(i);
                                // Same rule as for voice: a matched delete id cancels both the
                                // upload and the delete, and is removed from the list held by app.
                                if (fileDelIds != null && fileDelIds.contains(bean2.getId())) {
                                    fileDelIds.remove(bean2.getId());
                                } else {
                                    try {
                                        // File beans carry their own File; the id is used only to
                                        // match delete ids.
                                        File attachFile = bean2.getFile();
                                        FileInputStream inputStream2 = new FileInputStream(attachFile);
                                        params.put(param + "defined_field_" + fieldId + "_" + i, inputStream2, attachFile.getName());
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            StringBuffer buffer4 = new StringBuffer();
                            for (int i = 0; fileDelIds != null && i < fileDelIds.size(); i++) {
                                buffer4.append(fileDelIds.get(i)).append(",");
                            }
                            if (!TextUtils.isEmpty(buffer4.toString())) {
                                params.put(param + fieldId + "_" + "dels", buffer4.substring(0, buffer4.lastIndexOf(",")));
                            }
                        }
                    } else {
                        List<String> fileDelIds2 = filedells.get(fieldId);
                        StringBuffer buffer5 = new StringBuffer();
                        for (int i = 0; fileDelIds2 != null && i < fileDelIds2.size(); i++) {
                            buffer5.append(fileDelIds2.get(i)).append(",");
                        }
                        if (!TextUtils.isEmpty(buffer5.toString())) {
                            params.put(param + fieldId + "_" + "dels", buffer5.substring(0, buffer5.lastIndexOf(",")));
                        }
                    }
                }
            } else {
                definedEditTexts.remove(fieldId);
                definedValues.remove(fieldId);
                if (bitmaps != null && bitmaps.size() != 0) {
                    List<UploadBitmapBean> bitmapBeans = bitmaps.get(fieldId);
                    List<String> delBitIds = bitmapdells.get(fieldId);
                    // Pictures use the same scheme as voice and files, but the bitmap is held in
                    // memory. It is encoded here as JPEG at quality 80, and a null bitmap sends no
                    // part.
                    if (bitmapBeans != null && bitmapBeans.size() != 0) {
                        for (int i = 0; i < bitmapBeans.size(); i++) {
                            UploadBitmapBean bean3 = bitmapBeans.get(i);
                            if (delBitIds != null && delBitIds.contains(bean3.getId())) {
                                delBitIds.remove(bean3.getId());
                            } else {
                                Bitmap bitmap = bean3.getBitmap();
                                if (bitmap != null) {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                    // The file name is the current time in milliseconds, so two
                                    // pictures may share a name; the part names still differ by
                                    // index.
                                    params.put(param + "defined_field_" + fieldId + "_" + i, new ByteArrayInputStream(baos.toByteArray()), System.currentTimeMillis() + ".jpg");
                                }
                            }
                        }
                        StringBuffer buffer6 = new StringBuffer();
                        for (int i = 0; delBitIds != null && i < delBitIds.size(); i++) {
                            buffer6.append(delBitIds.get(i)).append(",");
                        }
                        if (!TextUtils.isEmpty(buffer6.toString())) {
                            params.put(param + fieldId + "_" + "dels", buffer6.substring(0, buffer6.lastIndexOf(",")));
                        }
                    } else if (delBitIds == null || delBitIds.size() == 0) {
                    } else {
                        StringBuffer buffer7 = new StringBuffer();
                        for (int i = 0; i < delBitIds.size(); i++) {
                            buffer7.append(delBitIds.get(i)).append(",");
                        }
                        if (!TextUtils.isEmpty(buffer7.toString())) {
                            params.put(param + fieldId + "_" + "dels", buffer7.substring(0, buffer7.lastIndexOf(",")));
                        }
                    }
                } else {
                    List<String> delBitIds2 = bitmapdells.get(fieldId);
                    if (delBitIds2 == null || delBitIds2.size() == 0) {
                    } else {
                        StringBuffer buffer8 = new StringBuffer();
                        for (int i = 0; delBitIds2 != null && i < delBitIds2.size(); i++) {
                            buffer8.append(delBitIds2.get(i)).append(",");
                        }
                        if (!TextUtils.isEmpty(buffer8.toString())) {
                            params.put(param + fieldId + "_" + "dels", buffer8.substring(0, buffer8.lastIndexOf(",")));
                        }
                    }
                }
            }
        }
        try {
            // Stored values go in first, and their keys are kept in fids. An edit text for the
            // same field id is then skipped, so the stored value wins.
            JSONArray jsonArray = new JSONArray();
            List fids = new ArrayList();
            if (definedValues != null && definedValues.size() != 0) {
                for (Map.Entry<Integer, String> entry2 : definedValues.entrySet()) {
                    JSONObject obj = new JSONObject();
                    obj.put("field_id", String.valueOf(entry2.getKey()));
                    obj.put("value", entry2.getValue());
                    jsonArray.put(obj);
                    fids.add(entry2.getKey());
                }
            }
            if (definedEditTexts != null && definedEditTexts.size() != 0) {
                for (Map.Entry<Integer, EditText> entry3 : definedEditTexts.entrySet()) {
                    if (!fids.contains(entry3.getKey())) {
                        JSONObject obj2 = new JSONObject();
                        obj2.put("field_id", String.valueOf(entry3.getKey()));
                        // Edit text values are trimmed; the field id is sent as a string, e.g. 7
                        // -> "7".
                        obj2.put("value", entry3.getValue().getText().toString().trim());
                        jsonArray.put(obj2);
                    }
                }
            }
            params.put(param + "defined_fields", jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            params.put(param + "defined_fields", "");
        }
        CustomerFieldList fieldList = new CustomerFieldList();
        // Names listed in contactIds are removed before the loop, so those fields are never sent
        // by it. Names matching none of the branches below send nothing either.
        List definedFieldsTemp = fieldList.getFieldNames();
        definedFieldsTemp.removeAll(contactIds);
        for (int field=0; field<definedFieldsTemp.size(); field++) {
            // Plain text fields are read from their edit text; a field with no edit text is sent
            // as "" so the key is always present.
            if ("cs_intro".equals(definedFieldsTemp.get(field)) || "remark".equals(definedFieldsTemp.get(field)) || "cs_tele".equals(definedFieldsTemp.get(field)) || "cs_fax".equals(definedFieldsTemp.get(field)) || "cs_website".equals(definedFieldsTemp.get(field)) || "cs_employ".equals(definedFieldsTemp.get(field)) || "cs_income".equals(definedFieldsTemp.get(field)) || "code".equals(definedFieldsTemp.get(field))) {
                if (editTextByNameMap.containsKey(definedFieldsTemp.get(field))) {
                    params.put(param + definedFieldsTemp.get(field), editTextByNameMap.get(definedFieldsTemp.get(field)).getText().toString().trim());
                } else {
                    params.put(param + definedFieldsTemp.get(field), "");
                }
            } else if ("level".equals(definedFieldsTemp.get(field)) || "area_id".equals(definedFieldsTemp.get(field)) || "center_id".equals(definedFieldsTemp.get(field)) || "cs_Industry".equals(definedFieldsTemp.get(field)) || "cs_id".equals(definedFieldsTemp.get(field))) {
                if (fieldValues.containsKey(definedFieldsTemp.get(field))) {
                    params.put(param + definedFieldsTemp.get(field), fieldValues.get(definedFieldsTemp.get(field)));
                } else {
                    params.put(param + definedFieldsTemp.get(field), "");
                }
            } else if ("customer_type".equals(definedFieldsTemp.get(field))) {
                if (fieldValues.containsKey("cs_type")) {
                    params.put(param + "cs_type", fieldValues.get("cs_type"));
                } else {
                    params.put(param + "cs_type", "");
                }
                if (fieldValues.containsKey("cs_type2")) {
                    params.put(param + "cs_type2", fieldValues.get("cs_type2"));
                } else {
                    params.put(param + "cs_type2", "");
                }
                if (fieldValues.containsKey("cs_type3")) {
                    params.put(param + "cs_type3", fieldValues.get("cs_type3"));
                } else {
                    params.put(param + "cs_type3", "");
                }
            } else if ("customer_contacts".equals(definedFieldsTemp.get(field))) {
                // With no contacts, customer_contacts is sent as "" rather than an empty JSON
                // array.
                if (contacts.size() != 0) {
                    try {
                        JSONArray newContactArr = new JSONArray();
                        for (int contactIndex = 0; contactIndex < contacts.size(); contactIndex++) {
                            JSONObject contactObj = new JSONObject();
                            contactObj.put("type", 2);
                            contactObj.put("name", contacts.get(contactIndex).name);
                            contactObj.put("title", contacts.get(contactIndex).title);
                            contactObj.put("phone", contacts.get(contactIndex).phone);
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).tags)) {
                                contactObj.put("tags", contacts.get(contactIndex).tags);
                            }
                            // Birth city and country are sent only together with a birth province.
                            // The country is further omitted when empty.
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).birthProvinceId)) {
                                contactObj.put("birth_province_id", contacts.get(contactIndex).birthProvinceId);
                                contactObj.put("birth_city_id", contacts.get(contactIndex).birthCityId);
                                if (!TextUtils.isEmpty(contacts.get(contactIndex).birthCountryId)) {
                                    contactObj.put("birth_country_id", contacts.get(contactIndex).birthCountryId);
                                }
                            }
                            // The address is wrapped as a one-element JSON array with lat and lng
                            // fixed at "0". It is then stored as a string inside the contact, not
                            // as a nested array.
                            JSONArray jsonAddress = new JSONArray();
                            JSONObject obj3 = new JSONObject();
                            obj3.put("address", contacts.get(contactIndex).address);
                            obj3.put("lat", "0");
                            obj3.put("lng", "0");
                            jsonAddress.put(obj3);
                            contactObj.put("address", jsonAddress.toString());
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).postcode)) {
                                contactObj.put("postcode", contacts.get(contactIndex).postcode);
                            }
                            // sex is always put, even when empty, unlike the optional fields
                            // around it.
                            contactObj.put("sex", contacts.get(contactIndex).sex);
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).school)) {
                                contactObj.put("school", contacts.get(contactIndex).school);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).birthday)) {
                                contactObj.put("birthday", contacts.get(contactIndex).birthday);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).email)) {
                                contactObj.put("email", contacts.get(contactIndex).email);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).officeFax)) {
                                contactObj.put("office_fax", contacts.get(contactIndex).officeFax);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).contactTel)) {
                                contactObj.put("contact_tel", contacts.get(contactIndex).contactTel);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).weixin)) {
                                contactObj.put("weixin", contacts.get(contactIndex).weixin);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).qq)) {
                                contactObj.put("qq", contacts.get(contactIndex).qq);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).groupName)) {
                                contactObj.put("group_name", contacts.get(contactIndex).groupName);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).remark)) {
                                contactObj.put("remark", contacts.get(contactIndex).remark);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).headPhoto)) {
                                String path2 = "file://" + contacts.get(contactIndex).headPhoto;
                                Bitmap bit = this.mImageLoader.loadImageSync(path2, ImageOptions.getDefaultOptions());
                                if (bit != null) {
                                    ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                                    bit.compress(Bitmap.CompressFormat.JPEG, 80, baos2);
                                    params.put(param + "head_photo_" + contactIndex, new ByteArrayInputStream(baos2.toByteArray()), System.currentTimeMillis() + ".jpg");
                                }
                            }
                            JSONArray jsonDefined = new JSONArray();
                            // defined fields are stored as "kind=data" entries joined by '&';
                            // several fields within one entry are joined by ";;"
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).definedFields)) {
                                // Each entry must split on '=' into exactly two parts. An entry
                                // whose data is empty or holds another '=' is skipped silently.
                                for (String string : contacts.get(contactIndex).definedFields.split("&")) {
                                    String[] nameValue = string.split("=");
                                    if (nameValue.length == 2) {
                                        if ("edit".equals(nameValue[0]) || "value".equals(nameValue[0])) {
                                            // Each piece must be "fieldId,,value" with text after
                                            // ",,". split drops trailing empty strings, so "12,,"
                                            // has no second element and throws, and that is not
                                            // caught here. Example: "edit=12,,abc;;13,,def" gives
                                            // field 12 = "abc" and field 13 = "def".
                                            if (!nameValue[1].contains(";;")) {
                                                JSONObject defObj = new JSONObject();
                                                defObj.put("field_id", nameValue[1].split(",,")[0]);
                                                defObj.put("value", nameValue[1].split(",,")[1]);
                                                jsonDefined.put(defObj);
                                            } else {
                                                for (String ss : nameValue[1].split(";;")) {
                                                    JSONObject defObj2 = new JSONObject();
                                                    defObj2.put("field_id", ss.split(",,")[0]);
                                                    defObj2.put("value", ss.split(",,")[1]);
                                                    jsonDefined.put(defObj2);
                                                }
                                            }
                                        } else if ("bitmap".equals(nameValue[0])) {
                                            // Bitmap data is "key:path[,path...]", with several
                                            // keys joined by ";;". Only the parts before and after
                                            // the first ':' are used, so text after a second ':'
                                            // is dropped. Example:
                                            // "bitmap=3:/a.jpg,/b.jpg;;4:/c.jpg" sends
                                            // connection_defined_file_<contactIndex>_3_0, _3_1 and
                                            // _4_0.
                                            if (nameValue[1].contains(";;")) {
                                                for (String s : nameValue[1].split(";;")) {
                                                    if (s.split(":")[1].contains(",")) {
                                                        String[] bitValues = s.split(":")[1].split(",");
                                                        for (int index = 0; index < bitValues.length; index++) {
                                                            try {
                                                                File bFile = new File(bitValues[index]);
                                                                FileInputStream bIns = new FileInputStream(bFile);
                                                                params.put(param + "connection_defined_file_" + contactIndex + "_" + s.split(":")[0] + "_" + index, bIns, bFile.getName());
                                                            } catch (Exception ee) {
                                                                ee.printStackTrace();
                                                            }
                                                        }
                                                    } else {
                                                        try {
                                                            File bitFile = new File(s.split(":")[1]);
                                                            FileInputStream bitIns = new FileInputStream(bitFile);
                                                            params.put(param + "connection_defined_file_" + contactIndex + "_" + s.split(":")[0] + "_" + 0, bitIns, bitFile.getName());
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            } else if (nameValue[1].split(":")[1].contains(",")) {
                                                String[] bitValues2 = nameValue[1].split(":")[1].split(",");
                                                for (int index = 0; index < bitValues2.length; index++) {
                                                    try {
                                                        File nFile = new File(bitValues2[index]);
                                                        FileInputStream nIns = new FileInputStream(nFile);
                                                        params.put(param + "connection_defined_file_" + contactIndex + "_" + nameValue[1].split(":")[0] + "_" + index, nIns, nFile.getName());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                try {
                                                    File nFile2 = new File(nameValue[1].split(":")[1]);
                                                    FileInputStream nIns2 = new FileInputStream(nFile2);
                                                    params.put(param + "connection_defined_file_" + contactIndex + "_" + nameValue[1].split(":")[0] + "_" + 0, nIns2, nFile2.getName());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else if ("file".equals(nameValue[0])) {
                                            // File entries follow the same "key:path[,path...]"
                                            // layout and part naming as bitmap entries.
                                            if (nameValue[1].contains(";;")) {
                                                for (String s2 : nameValue[1].split(";;")) {
                                                    if (s2.split(":")[1].contains(",")) {
                                                        String[] fileValues = s2.split(":")[1].split(",");
                                                        for (int index = 0; index < fileValues.length; index++) {
                                                            try {
                                                                File fFile = new File(fileValues[index]);
                                                                FileInputStream fIns = new FileInputStream(fFile);
                                                                params.put(param + "connection_defined_file_" + contactIndex + "_" + s2.split(":")[0] + "_" + index, fIns, fFile.getName());
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    } else {
                                                        try {
                                                            File fFile2 = new File(s2.split(":")[1]);
                                                            FileInputStream fIns2 = new FileInputStream(fFile2);
                                                            params.put(param + "connection_defined_file_" + contactIndex + "_" + s2.split(":")[0] + "_" + 0, fIns2, fFile2.getName());
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            } else if (nameValue[1].split(":")[1].contains(",")) {
                                                String[] fileValues2 = nameValue[1].split(":")[1].split(",");
                                                for (int index = 0; index < fileValues2.length; index++) {
                                                    try {
                                                        File nFile3 = new File(fileValues2[index]);
                                                        FileInputStream nIns3 = new FileInputStream(nFile3);
                                                        params.put(param + "connection_defined_file_" + contactIndex + "_" + nameValue[1].split(":")[0] + "_" + index, nIns3, nFile3.getName());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                try {
                                                    File nFile4 = new File(nameValue[1].split(":")[1]);
                                                    FileInputStream nIns4 = new FileInputStream(nFile4);
                                                    params.put(param + "connection_defined_file_" + contactIndex + "_" + nameValue[1].split(":")[0] + "_" + 0, nIns4, nFile4.getName());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else if ("voice".equals(nameValue[0])) {
                                            // voice entries carry extra data after a space behind the path
                                            if (nameValue[1].contains(";;")) {
                                                for (String s3 : nameValue[1].split(";;")) {
                                                    if (s3.split(":")[1].contains(",")) {
                                                        // Each element is cut at the first space, so only
                                                        // the path is opened, e.g. "/v.amr 12" -> "/v.amr".
                                                        String[] voiValues = s3.split(":")[1].split(",");
                                                        for (int index = 0; index < voiValues.length; index++) {
                                                            try {
                                                                File voiceFile = new File(voiValues[index].split(" ")[0]);
                                                                FileInputStream voiIns = new FileInputStream(voiceFile);
                                                                params.put(param + "connection_defined_file_" + contactIndex + "_" + s3.split(":")[0] + "_" + index, voiIns, voiceFile.getName());
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    } else {
                                                        try {
                                                            File voiceFile2 = new File(s3.split(":")[1].split(" ")[0]);
                                                            FileInputStream voiIns2 = new FileInputStream(voiceFile2);
                                                            params.put(param + "connection_defined_file_" + contactIndex + "_" + s3.split(":")[0] + "_" + 0, voiIns2, voiceFile2.getName());
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            } else if (nameValue[1].split(":")[1].contains(",")) {
                                                String[] voiValues2 = nameValue[1].split(":")[1].split(",");
                                                for (int index = 0; index < voiValues2.length; index++) {
                                                    try {
                                                        File nFile5 = new File(voiValues2[index].split(" ")[0]);
                                                        FileInputStream nIns5 = new FileInputStream(nFile5);
                                                        params.put(param + "connection_defined_file_" + contactIndex + "_" + nameValue[1].split(":")[0] + "_" + index, nIns5, nFile5.getName());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                try {
                                                    File nFile6 = new File(nameValue[1].split(":")[1].split(" ")[0]);
                                                    FileInputStream nIns6 = new FileInputStream(nFile6);
                                                    params.put(param + "connection_defined_file_" + contactIndex + "_" + nameValue[1].split(":")[0] + "_" + 0, nIns6, nFile6.getName());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Unlike address, defined_fields is put as a nested JSON array, so it
                            // serializes as an array inside the contact object.
                            contactObj.put("defined_fields", jsonDefined);
                            newContactArr.put(contactObj);
                        }
                        // The key is the field name itself, i.e. param + "customer_contacts".
                        params.put(param + definedFieldsTemp.get(field), newContactArr.toString());
                    } catch (JSONException e) {
                        // A JSON failure for any contact replaces the whole list with "", but
                        // parts already put for earlier contacts stay in params.
                        e.printStackTrace();
                        params.put(param + definedFieldsTemp.get(field), "");
                    }
                } else {
                    params.put(param + definedFieldsTemp.get(field), "");
                }
            } else if ("customer_logo".equals(definedFieldsTemp.get(field))) {
                // In edit mode the ids from joinSelectedIds are also sent as customer_logo_dels; a
                // new customer never sends them.
                addLogoParams(params, param);
                if (mode == 1) {
                    params.put(param + "customer_logo_dels", joinSelectedIds());
                }
            }
        }
    }

    /**
     * Runs ocrHelper on one bitmap and reports back through handler as message 33, with the text
     * under "result". The result is "" if the call throws.
     */
    public class BitmapRecognizeTask implements Runnable {

        private Bitmap bitmap;

        /**
         * The task takes ownership of bmp: it is recycled at the end of run, so the caller must
         * not draw or reuse it afterwards.
         */
        public BitmapRecognizeTask(Bitmap bmp) {
            this.bitmap = bmp;
        }

        @Override
        public void run() {
            String result = "";
            try {
                result = CustomerAddActivity.this.ocrHelper.a("auto", this.bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle data = new Bundle();
            data.putString("result", result);
            Message msg = new Message();
            msg.what = 33;
            msg.setData(data);
            // The message is sent before the bitmap is recycled, so the handler gets only the
            // string and never the bitmap.
            CustomerAddActivity.this.handler.sendMessage(msg);
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    /**
     * Copies the latest location from app into the form. It acts only on the
     * "com.pelvelix.idaoweiv7.location" action, and only when app has a location.
     */
    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location") && CustomerAddActivity.this.app.getLocation() != null) {
                BDLocation location = CustomerAddActivity.this.app.getLocation();
                // Coordinates are taken even when no address can be formatted, so bd_lat and
                // bd_lng can update while the address text stays as it was.
                CustomerAddActivity.this.latitude = location.getLatitude();
                CustomerAddActivity.this.longitude = location.getLongitude();
                String address = LocationRecord.formatAddress(location);
                if (!TextUtils.isEmpty(address)) {
                    // keep the watcher from treating the located address as a manual edit
                    CustomerAddActivity.this.et_customer_add_address.removeTextChangedListener(CustomerAddActivity.this.addressWatcher);
                    CustomerAddActivity.this.et_customer_add_address.setText(address);
                    CustomerAddActivity.this.et_customer_add_address.addTextChangedListener(CustomerAddActivity.this.addressWatcher);
                }
                // Message 20 is sent before selectRegion, whatever the outcome of the address
                // formatting.
                CustomerAddActivity.this.handler.sendEmptyMessage(20);
                CustomerAddActivity.this.selectRegion(location.getProvince(), location.getCity(), location.getDistrict(), 0);
            }
        }
    }

    /**
     * Marks the address as edited on any change. Nothing in this class sets the flag back to
     * false, so it stays true once set.
     */
    class AddressTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            CustomerAddActivity.this.addressEdited = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return com.pelvelix.idaoweiv7.R.layout.activity_customer_add;
    }
}
