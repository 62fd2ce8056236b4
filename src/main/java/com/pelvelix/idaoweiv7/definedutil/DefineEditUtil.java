/*
 * Static helpers for a custom-field form screen. They write a picked area result onto the matching
 * button and value map, prefill customer-linked fields from a cached preference string, and build
 * read-only views for a list of field definitions. The maps passed in are keyed by field id and
 * belong to the caller's form. setVisitCustomerFields hands all of them on to
 * DefinedFieldViews.fillRelatedFields so dependent fields can be filled too. Each id that is
 * looked up must already have its view in the map, because the returned view is used without a
 * null check.
 */
package com.pelvelix.idaoweiv7.definedutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefineEditUtil {

    /**
     * Reads the field id plus province, city and county ids and names from a picker result. It
     * stores the ids joined by commas as the field value and shows the names joined by dashes on
     * that field's button.
     */
    public static void setAreaData(Intent data, Map<Integer, Button> dataTv, Map<Integer, String> fieldDatas) {
        int id = data.getIntExtra("id", 0);
        String pid = data.getStringExtra("pid");
        String cid = data.getStringExtra("cid");
        String countyid = data.getStringExtra("countyid");
        String pname = data.getStringExtra("pname");
        String cname = data.getStringExtra("cname");
        String countyname = data.getStringExtra("countyname");
        String value;
        String text;
        // With no county id the value has two parts; for example pid "11" and cid "1101" give
        // "11,1101", and adding countyid "110105" gives "11,1101,110105".
        if (TextUtils.isEmpty(countyid)) {
            value = pid + "," + cid;
        } else {
            value = pid + "," + cid + "," + countyid;
        }
        // pname must be present in the intent, since equals is called on it. When province and
        // city names match, the name is shown once: "Beijing", "Beijing", "Chaoyang" becomes
        // "Beijing-Chaoyang" rather than "Beijing-Beijing-Chaoyang".
        if (pname.equals(cname)) {
            text = pname;
            if (!TextUtils.isEmpty(countyname)) {
                text += "-" + countyname;
            }
        } else {
            if (TextUtils.isEmpty(countyname)) {
                text = pname + "-" + cname;
            } else {
                text = pname + "-" + cname + "-" + countyname;
            }
        }
        // dataTv must already hold a button for this id.
        dataTv.get(id).setText(text);
        fieldDatas.put(id, value);
    }

    /**
     * Prefills fields linked to a visited customer. Only fields with handle_type 2 and data
     * starting with "source:kehu" are touched. Types 5 and 6 write their result to a button in
     * dataTv, and type 17 writes it to a label in fieldTv.
     */
    public static void setVisitCustomerFields(Activity activity, int requestCode, PrefsStore prefsStore
            , Map<Integer, String> fieldDatas, Map<Integer, Button> dataTv
            , Map<Integer, DefinedBean> fieldBeans, Map<Integer, EditText> dataEt
            , Map<Integer, ImageView> clickIv, Map<Integer, String> valueIds
            , Map<Integer, TextView> fieldTv) {
        for (Map.Entry<Integer, DefinedBean> beanMap : fieldBeans.entrySet()) {
            DefinedBean defined = beanMap.getValue();
            int ftype = defined.getFtype();
            int fieldId = 0;
            // requestCode 0 keys every map by field_id; any other code keys them by relation_id,
            // so the caller's maps must use the same key scheme.
            if (requestCode == 0) {
                fieldId = defined.getField_id();
            } else {
                fieldId = defined.getRelation_id();
            }
            if ((ftype == 5 || ftype == 6) && defined.getHandle_type() == 2) {
                if (!TextUtils.isEmpty(defined.getData())) {
                    // The data string is split on ":". Segment 1 is the table id, segment 2 the
                    // key names and segment 3 the value names, so at least four segments are
                    // needed or the array indexing throws.
                    if (defined.getData().startsWith("source:kehu")) {
                        // The cache is read fresh for each matching field. When it is empty, types
                        // 5 and 6 are left unchanged.
                        String data = prefsStore.getString("visitcustomerdatacache");
                        Map<String, String> dataCacheMap = new HashMap<>();
                        if (!TextUtils.isEmpty(data)) {
                            // cached customer data: "key=value" entries joined by "!!!!"
                            String[] dataAll = data.split("!!!!");
                            // Only entries that split into exactly two parts are kept. An entry
                            // such as "a=" splits to one part and is dropped, and so is a value
                            // that itself contains "=".
                            for (String aDataAll : dataAll) {
                                String[] dataOne = aDataAll.split("=");
                                if (dataOne.length == 2) {
                                    dataCacheMap.put(dataOne[0], dataOne[1]);
                                }
                            }
                            String keys = defined.getData().split(":")[2];
                            String values = defined.getData().split(":")[3];
                            List<String> valueList = new ArrayList<>();
                            List<String> keyList = new ArrayList<>();
                            // A name list without commas becomes a one-item list, the same result
                            // split would give.
                            if (values.contains(",")) {
                                valueList.addAll(Arrays.asList(values.split(",")));
                            } else {
                                valueList.add(values);
                            }
                            if (keys.contains(",")) {
                                keyList.addAll(Arrays.asList(keys.split(",")));
                            } else {
                                keyList.add(keys);
                            }
                            // The text shown on screen comes from the first key name only, for
                            // example "name" from "name,phone".
                            if (keys.contains(",")) {
                                keys = keys.split(",")[0];
                            }
                            // valueone is null when the cache has no entry for that key.
                            String valueone = dataCacheMap.get(keys);
                            StringBuffer keyssb = new StringBuffer();
                            // Collects cached values for each value name that is present, keeping
                            // their order. For example, value names "id,code" with cache id=7 and
                            // code=A1 build "7,A1,".
                            for (int i = 0; i < valueList.size(); i++) {
                                if (dataCacheMap.containsKey(valueList.get(i))) {
                                    keyssb.append(dataCacheMap.get(valueList.get(i)) + ",");
                                }
                            }
                            // The field value and button text change only when at least one value
                            // name was found; otherwise the field keeps its previous contents.
                            if (!TextUtils.isEmpty(keyssb)) {
                                // Drops the trailing comma, turning "7,A1," into "7,A1".
                                fieldDatas.put(fieldId, keyssb.substring(0, keyssb.lastIndexOf(",")));
                                dataTv.get(fieldId).setText(valueone);
                            }
                            // Every key name gets an entry, mapped to null where the cache lacks
                            // it, so the related-field filler sees the full key set.
                            Map<String, String> dataMap = new HashMap<>();
                            for (int i = 0; i < keyList.size(); i++) {
                                dataMap.put(keyList.get(i), dataCacheMap.get(keyList.get(i)));
                            }
                            String nameen = defined.getEname();
                            String tableid = defined.getData().split(":")[1];
                            // Passes the field's ename and table id with all shared maps so other
                            // fields tied to this source can be filled from dataMap.
                            DefinedFieldViews.fillRelatedFields(activity, requestCode, nameen, tableid
                                    , dataMap, fieldBeans, fieldDatas, dataTv, dataEt, clickIv, valueIds, fieldTv);
                        }
                    }
                }
            } else if ((ftype == 17) && defined.getHandle_type() == 2) {
                if (!TextUtils.isEmpty(defined.getData())) {
                    if (defined.getData().startsWith("source:kehu")) {
                        String data = prefsStore.getString("visitcustomerdatacache");
                        if (!TextUtils.isEmpty(data)) {
                            String[] dataAll = data.split("!!!!");
                            Map<String, String> dataCacheMap = new HashMap<>();
                            for (String info : dataAll) {
                                String[] dataOne = info.split("=");
                                if (dataOne.length == 2) {
                                    dataCacheMap.put(dataOne[0], dataOne[1]);
                                }
                            }
                            String keys = defined.getData().split(":")[2];
                            String values = defined.getData().split(":")[3];
                            List<String> valueList = new ArrayList<>();
                            List<String> keyList = new ArrayList<>();
                            if (values.contains(",")) {
                                valueList.addAll(Arrays.asList(values.split(",")));
                            } else {
                                valueList.add(values);
                            }
                            if (keys.contains(",")) {
                                keyList.addAll(Arrays.asList(keys.split(",")));
                            } else {
                                keyList.add(keys);
                            }
                            if (keys.contains(",")) {
                                keys = keys.split(",")[0];
                            }
                            String valueone = dataCacheMap.get(keys);
                            StringBuffer keyssb = new StringBuffer();
                            for (int i = 0; i < valueList.size(); i++) {
                                if (dataCacheMap.containsKey(valueList.get(i))) {
                                    keyssb.append(dataCacheMap.get(valueList.get(i)) + ",");
                                }
                            }
                            if (!TextUtils.isEmpty(keyssb)) {
                                fieldDatas.put(fieldId, keyssb.substring(0, keyssb.lastIndexOf(",")));
                                // The label reads the title, a full-width colon and the display
                                // value; with no matching values it falls back to the bare title.
                                fieldTv.get(fieldId).setText(defined.getTitle() + "：" + valueone);
                            } else {
                                fieldTv.get(fieldId).setText(defined.getTitle());
                            }
                            Map<String, String> dataMap = new HashMap<>();
                            for (int i = 0; i < keyList.size(); i++) {
                                dataMap.put(keyList.get(i), dataCacheMap.get(keyList.get(i)));
                            }
                            String nameen = defined.getEname();
                            String tableid = defined.getData().split(":")[1];
                            DefinedFieldViews.fillRelatedFields(activity, requestCode, nameen, tableid
                                    , dataMap, fieldBeans, fieldDatas, dataTv, dataEt, clickIv, valueIds, fieldTv);
                        } else {//没有关联数据
                            // Unlike types 5 and 6, a type 17 field with an empty cache still gets
                            // a label showing the no-customer message.
                            fieldTv.get(fieldId).setText(defined.getTitle() + "：" + activity.getString(R.string.no_visit_customer));
                        }
                    }
                }
            }
        }
    }


    /**
     * Appends a read-only block for each field definition to fieldLl: a small grey title followed
     * by its content. Fields whose value is empty or whose attachment list is empty add nothing.
     * Types outside the listed groups are skipped.
     */
    public static void addFieldViews(Context context, List<DefinedBean> fieldBeans, LinearLayout fieldLl) {
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams attachTvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Titles get 15dp side margins with 12dp above and 4dp below; content views get only the
        // 15dp side margins.
        textViewParams.setMargins(AppUtils.dpToPx(context, 15), AppUtils.dpToPx(context, 12), AppUtils.dpToPx(context, 15), AppUtils.dpToPx(context, 4));
        attachTvParams.setMargins(AppUtils.dpToPx(context, 15), 0, AppUtils.dpToPx(context, 15), 0);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // This preference store supplies the copy buffer for long-pressed text and the prefix for
        // relative image paths.
        PrefsStore prefsStore = new PrefsStore(context, "IDaoweiV7");
        for (DefinedBean fieldBean : fieldBeans
                ) {
            int ftype = fieldBean.getFtype();
            if (ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4 || ftype == 25 || ftype == 8 || ftype == 9
                    || ftype == 10 || ftype == 17 || ftype == 18 || ftype == 20 || ftype == 21 || ftype == 22 || ftype == 26 || ftype == 27
                    || ftype == 5 || ftype == 6 || ftype == 7) {
                String value = JsonDataParser.parseFieldValue(fieldBean.getFieldData());
                // Type 17 shows the raw data string instead of the parsed field data.
                if (ftype == 17) {
                    value = fieldBean.getData();
                }
                if (!TextUtils.isEmpty(value)) {
                    TextView titleTv = new TextView(context);
                    titleTv.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                    titleTv.setTextSize(12);
                    titleTv.setText(fieldBean.getTitle());
                    fieldLl.addView(titleTv, textViewParams);
                    TextView urlTv = new TextView(context);
                    urlTv.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                    urlTv.setBackground(ContextCompat.getDrawable(context, R.drawable.main_item_selector));
                    urlTv.setTextSize(15);
                    urlTv.setLineSpacing(0, Float.parseFloat("1.1"));
                    urlTv.setText(value);
                    fieldLl.addView(urlTv, attachTvParams);
                    // A long press opens the view's context menu directly, which triggers the menu
                    // listener below.
                    urlTv.setOnLongClickListener((View v) -> {
                        urlTv.showContextMenu();
                        return true;
                    });
                    // value may be reassigned above, so it cannot be captured by the lambda; this
                    // copy can.
                    String copyValue = value;
                    urlTv.setOnCreateContextMenuListener((ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) -> {
                        // The text is saved under "summerycontent" as the menu is built, so a
                        // handler for menu item 10001 can read it from that key.
                        prefsStore.putString("summerycontent", copyValue);
                        menu.add(0, 10001, 0, context.getString(R.string.copy));
                    });
                }
            } else if (ftype == 11 || ftype == 12 || ftype == 13 || ftype == 14 || ftype == 33) {
                // Attachment entries are parsed from the "value" array of the field data.
                List<AttachFileBean> fields = JsonUtils.parseNamedListFromString(fieldBean.getFieldData(), "value", AttachFileBean.class);
                if (fields.size() > 0) {
                    TextView titleTv = new TextView(context);
                    titleTv.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                    titleTv.setTextSize(12);
                    titleTv.setText(fieldBean.getTitle());
                    fieldLl.addView(titleTv, textViewParams);
                    // Types 11, 12, 13 and 33 show a four-column thumbnail grid; type 14 shows a
                    // vertical file list.
                    if (ftype == 11 || ftype == 12 || ftype == 13 || ftype == 33) {
                        MyGridView attachGv = new MyGridView(context);
                        attachGv.setNumColumns(4);
                        attachGv.setHorizontalSpacing(AppUtils.dpToPx(context, 10));
                        attachGv.setVerticalSpacing(AppUtils.dpToPx(context, 10));
                        LinearLayout.LayoutParams grideParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        grideParam.setMargins(AppUtils.dpToPx(context, 15), 0, AppUtils.dpToPx(context, 15), 0);
                        fieldLl.addView(attachGv, grideParam);
                        AttachPicVoiceVideoShowAdapter attachAdapter = new AttachPicVoiceVideoShowAdapter(context);
                        // Splits the screen width, minus 67dp, into four cells using integer
                        // division. For example, a 1080px screen at density 3 gives (1080 - 201) /
                        // 4 = 219px per cell.
                        attachAdapter.setItemSize((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 67)) / 4);
                        // The adapter takes three lists, and the type decides which slot holds the
                        // files. Type 13 fills the second slot, type 33 the first slot after each
                        // item is marked as file type 1, and types 11 and 12 the third slot.
                        if (ftype == 13) {
                            attachAdapter.setAttachLists(new ArrayList<>(), fields, new ArrayList<>());
                        } else if (ftype == 33) {
                            for (int i = 0; i < fields.size(); i++) {
                                fields.get(i).setFileType(1);
                            }
                            attachAdapter.setAttachLists(fields, new ArrayList<>(), new ArrayList<>());
                        } else {
                            attachAdapter.setAttachLists(new ArrayList<>(), new ArrayList<>(), fields);
                        }
                        attachGv.setAdapter(attachAdapter);
                        attachAdapter.notifyDataSetChanged();
                    } else {
                        // Type 14 files go into a list with no divider and a transparent selector,
                        // using AttachFileAdapter with mode 0.
                        MyListView attachLv = new MyListView(context);
                        attachLv.setCacheColorHint(ContextCompat.getColor(context, R.color.none));
                        attachLv.setDivider(null);
                        attachLv.setSelector(R.color.none);
                        LinearLayout.LayoutParams getttitleTvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        getttitleTvParams.setMargins(AppUtils.dpToPx(context, 3), 0, AppUtils.dpToPx(context, 3), 0);
                        fieldLl.addView(attachLv, getttitleTvParams);
                        AttachFileAdapter attachAdapter = new AttachFileAdapter(context, 0);
                        attachAdapter.setFiles(fields);
                        attachLv.setAdapter(attachAdapter);
                        attachAdapter.notifyDataSetChanged();
                    }
                }
            } else if (ftype == 16) {
                String value = JsonDataParser.parseFieldValue(fieldBean.getFieldData());
                if (!TextUtils.isEmpty(value)) {
                    TextView titleTv = new TextView(context);
                    titleTv.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                    titleTv.setTextSize(12);
                    titleTv.setText(fieldBean.getTitle());
                    fieldLl.addView(titleTv, textViewParams);
                    // A path that does not start with "http" is treated as relative and prefixed
                    // with the stored "headphotosrc" base; "/u/a.jpg" becomes that base followed
                    // by "/u/a.jpg".
                    if (!value.startsWith("http")) {
                        value = prefsStore.getString("headphotosrc") + value;
                    }
                    ImageView urlTv = new ImageView(context);
                    urlTv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Universal Image Loader fetches the image asynchronously and sets it on the
                    // view once loaded, so the view is added before the image arrives.
                    imageLoader.displayImage(value, urlTv, ImageOptions.getDisplayOptions());
                    fieldLl.addView(urlTv, attachTvParams);
                }
            }
        }
    }
}
